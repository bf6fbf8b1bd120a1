/*
 * Modal loading indicator built on FloatDialogView: a spinning image plus an optional text label
 * from float_progress_view. Its views and an endless rotation are prepared in onViewCreated.
 * Attaching to a window restarts the spin, and detaching cancels it. show(page, msg) sets or hides
 * the label and then pushes the dialog onto the given page through the base show. The label and
 * animation exist only after onViewCreated has run, so show and attach depend on it having run
 * first.
 */
package com.oblalio.floattest;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.group.R;

@Deprecated
public class FloatProgressView extends FloatDialogView {

    TextView label;
    ImageView progress;

    private Animation rotateAnimation;

    public FloatProgressView(Context context) {
        super(context);
    }

    @Override
    protected int onCreateView() {
        return R.layout.float_progress_view;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        label = (TextView) findViewById(R.id.loading_txt);
        progress = (ImageView) findViewById(R.id.loading_img);
        // The image rotates a full turn about its own centre every 800 ms, at constant speed,
        // repeating endlessly from 0 degrees.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cancelling first means each attach restarts the spin from its starting angle.
        rotateAnimation.cancel();
        progress.startAnimation(rotateAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        rotateAnimation.cancel();
    }

    public void show(FloatFramePageView current, CharSequence msg) {
        // A null or empty message hides the label, so only the spinner shows.
        label.setText(msg);
        label.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);

        show(current);
    }

}
