package com.oblalio.floattest.custom.toastcompat;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Makes the IToast the float dialogs show; this one is backed by the system Toast.
 */
public class ToastCompat implements IToast {

    private static final long LONG_DELAY = 3500;

    private final Toast mToast;

    private ToastCompat(Toast toast) {
        this.mToast = toast;
    }

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static IToast makeText(Context context, String text, int duration) {
        return new ToastCompat(Toast.makeText(context.getApplicationContext(), text, duration));
    }

    @Override
    public IToast setText(String text) {
        mToast.setText(text);
        return this;
    }

    @Override
    public IToast setView(View view) {
        mToast.setView(view);
        return this;
    }

    @Override
    public IToast setDuration(long duration) {
        // The system toast knows only its two lengths: from 3.5 s up it shows long.
        mToast.setDuration(duration >= LONG_DELAY ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        return this;
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        mToast.setMargin(horizontalMargin, verticalMargin);
        return this;
    }

    @Override
    public void show() {
        mToast.show();
    }

    @Override
    public void cancel() {
        mToast.cancel();
    }
}
