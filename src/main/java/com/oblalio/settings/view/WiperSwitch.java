/*
 * Draws a two-state toggle from three drawable bitmaps: an on or off background with a slider
 * image on top. The view registers itself as its own touch listener, so each press flips the
 * checked state, tells the SwitchListener, and redraws. setChecked changes the state from code and
 * redraws without calling the listener. Layout width and height are forced to the size of the
 * on-state background bitmap.
 */
package com.oblalio.settings.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oblalio.group.R;

public class WiperSwitch extends View implements View.OnTouchListener {
    private boolean dragging = false;// 是否在点击状态
    /**
     * Touch x in view pixels, set on press and by setChecked; onDraw centres the slider on it only
     * while dragging is true.
     */
    private float slideX;
    private float downX;
    private Bitmap onBitmap,offBitmap, sliderBitmap;
    /**
     * Read from onBitmap in loadBitmaps and stay 0 before that; setLayoutParams copies them into
     * the layout size.
     */
    private int bitmapWidth = 0, bitmapHeight = 0;
    private boolean checked = false;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    private SwitchListener listener;

    public WiperSwitch(Context context) {
        this(context, null);
    }

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    public WiperSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps();
    }

    /**
     * Runs from both the two- and three-argument constructors (the one-argument one delegates), so
     * every instance decodes its own three bitmaps before first layout.
     */
    private void loadBitmaps() {
        onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_on_btn);
        offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_off_btn);
        sliderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.white_slipper_btn);
        bitmapWidth = onBitmap.getWidth();   
        bitmapHeight = onBitmap.getHeight(); 
        setOnTouchListener(this);
    }
    
    
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
    	//强制设置布局.防止设置布局为0
    	params.width = bitmapWidth;
    	params.height = bitmapHeight;
    	super.setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left;
        if (onBitmap != null && sliderBitmap != null) {
        	// Backgrounds are drawn at the origin with an identity matrix, so no scaling is
        	// applied.
        	if (checked) {
        		canvas.drawBitmap(onBitmap, matrix, paint);
			}else{
				canvas.drawBitmap(offBitmap, matrix, paint);
			}
            if (dragging) {
                if (slideX >= onBitmap.getWidth()) {
                    // sliderBitmap.getWidth() / 2 is integer division. Example with background 100
                    // and slider 40: slideX 60 gives left 40, and slideX 120 gives 80, which the
                    // clamp below cuts to 60.
                    left = onBitmap.getWidth() - sliderBitmap.getWidth() / 2;
                } else {
                    left = slideX - sliderBitmap.getWidth() / 2;
                }
            } else {
                if (checked) {
                    left = onBitmap.getWidth() - sliderBitmap.getWidth();
                } else {
                    left = 0;
                }
            }
            // Keeps the slider fully inside the background, in the range 0 to background width
            // minus slider width (0..60 in the example above).
            if (left < 0) {
                left = 0;
            } else if (onBitmap != null && sliderBitmap != null && left > onBitmap.getWidth() - sliderBitmap.getWidth()) {
                left = onBitmap.getWidth() - sliderBitmap.getWidth();
            }
            canvas.drawBitmap(sliderBitmap, left, 0, paint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Only ACTION_DOWN acts; move and up events fall to default but still redraw and return
        // true, so the whole gesture is consumed here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = ev.getX();
                slideX = downX;
                // The listener receives the new value after the flip.
                if (checked) {
                    checked = false;
                } else {
                    checked = true;
                }
                if (listener != null) {
                    listener.onCheckedChanged(checked);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    public final void setListener(SwitchListener listener) {
        this.listener = listener;
    }

    /**
     * 设置状态
     */
    public final void setChecked(boolean checked) {
        if (checked) {
            // slideX moves to the right edge or to 0 to match the new state.
            slideX = offBitmap.getWidth();
        } else {
            slideX = 0;
        }
        // No listener call here, so SwitchListener hears only about touch-driven changes.
        this.checked = checked;
        invalidate();
    }

    /** 开关状态被触摸改变时的回调 */
    public interface SwitchListener {
        void onCheckedChanged(boolean checked);
    }
}
