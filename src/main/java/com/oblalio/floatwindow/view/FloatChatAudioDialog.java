/*
 * Shows the recording state of a voice message as one icon that cross-fades between a recording
 * image and a cancel image. Checking the view runs the fade toward the cancel image and unchecking
 * runs it back, each over 100 ms, and a repeated state starts no fade.
 */
package com.oblalio.floatwindow.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblalio.comm.utils.CommHelper;
import com.oblalio.group.R;
import com.oblalio.view.CheckableLinearLayout;

public class FloatChatAudioDialog extends CheckableLinearLayout {

    /**
     * Length of each fade in milliseconds.
     */
    private static final int DURATION = 100;

    private ImageView icon;
    private TransitionDrawable layer;

    public FloatChatAudioDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatChatAudioDialog(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
        // Vertical orientation is applied after the layout has been inflated into this view; the
        // order has no effect on where the children go.
        setOrientation(LinearLayout.VERTICAL);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(
                R.layout.fragment_float_chat_audio, this, true);

        icon = (ImageView) findViewById(R.id.audio_icon);
        // Layer 0 is the recording image shown at rest, and layer 1 is the cancel image reached by
        // startTransition.
        layer = new TransitionDrawable(
                new Drawable[]{
                        CommHelper.getDrawable(context,
                                R.drawable.chat_recorder_animation1),
                        CommHelper.getDrawable(context,
                                R.drawable.chat_audio_cancel)});
        // With cross-fade on, layer 0 fades out while layer 1 fades in; without it, layer 0 would
        // stay drawn underneath the cancel image.
        layer.setCrossFadeEnabled(true);
        icon.setImageDrawable(layer);
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged state keeps the icon; reverseTransition would otherwise fade the cancel
        // image in while the view stays unchecked.
        if (checked == isChecked()) {
            return;
        }
        super.setChecked(checked);
        if (checked) {
            layer.startTransition(DURATION);
        } else {
            layer.reverseTransition(DURATION);
        }
    }

    public void registerControlView(View control) {
    }
}
