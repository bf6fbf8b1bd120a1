package com.oblalio.message.photo_preview;

import android.view.View;

public class SDK16
{
    /**
     * Uses a fixed 200 ms delay, much longer than one frame.
     */
    public static void postOnAnimation(View view, Runnable runnable)
    {
    	view.postDelayed(runnable, 200);
    }
}
