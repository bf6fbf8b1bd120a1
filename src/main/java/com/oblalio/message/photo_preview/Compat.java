/*
 * Posts a runnable to a view after 16 ms, roughly one frame at 60 fps.
 */
package com.oblalio.message.photo_preview;

import android.view.View;

public class Compat
{
    private static final int SIXTY_FPS_INTERVAL = 16;

    public static void postOnAnimation(View view, Runnable runnable)
    {
    	view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }

}
