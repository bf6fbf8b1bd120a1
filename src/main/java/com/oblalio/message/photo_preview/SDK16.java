package com.oblalio.message.photo_preview;

import android.view.View;

public class SDK16
{
    /**
     * Runs the runnable on the next animation frame.
     */
    public static void postOnAnimation(View view, Runnable runnable)
    {
    	view.postOnAnimation(runnable);
    }
}
