/*
 * Adds an after-stop flag and a no-action counter to scrolling home pages. onScroll is overridden
 * with an empty body, so scroll positions stop being forwarded while scroll-state changes still
 * are.
 */
package com.oblalio.home;

import android.annotation.SuppressLint;
import android.widget.AbsListView;

/**
 * @Description: 首页基类
 */
@SuppressLint("ClickableViewAccessibility")
public abstract class HomeBaseFragment extends HomeScrollFragment implements
        HomeTabInterface {

    private int zeroTime = 0; // 无操作次数
    private boolean afterStop;// onStop之后为true

    private final static int MAX_ZERO_TIME = 5;

    @Override
    public void onStop() {
        super.onStop();
        afterStop = true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
   
    }

    private void resetZeroTime() {
        this.zeroTime = 0;
        this.afterStop = false;
    }
}
