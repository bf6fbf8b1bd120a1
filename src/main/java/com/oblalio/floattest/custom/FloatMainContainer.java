/*
 * A LinearLayout that paints corner decoration from a FloatWindowCornerDrawer over its normal
 * content on each draw pass, but only in portrait. Every constructor runs init, which creates the
 * drawer and posts an invalidate so a draw happens after layout; onFinishInflate asks for one more
 * redraw once XML inflation ends.
 */
package com.oblalio.floattest.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build.VERSION_CODES;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.WeLog;

public class FloatMainContainer extends LinearLayout {

  //@formatter:off
  private static final String TAG = FloatMainContainer.class.getSimpleName();
  //@formatter:on


  private FloatWindowCornerDrawer drawer;

  @TargetApi(VERSION_CODES.LOLLIPOP) public FloatMainContainer(Context context, AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  public FloatMainContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public FloatMainContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public FloatMainContainer(Context context) {
    super(context);
    init();
  }

  /**
   * Called from every constructor, so the drawer exists before any draw call can reach it.
   */
  void init() {
    drawer = new FloatWindowCornerDrawer(this);
    post(new Runnable() {
      @Override public void run() {
        invalidate();
      }
    });
  }

  @Override public void draw(Canvas canvas) {
    // The corner is drawn after super.draw, so it lands on top of the background and children.
    super.draw(canvas);
    if (!CommHelper.landscape(getResources())) {
      drawer.drawCorner(canvas);
      WeLog.i(TAG,"draw");
    }
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    WeLog.i(TAG,"onFinishInflate");
    postInvalidate();
  }

}
