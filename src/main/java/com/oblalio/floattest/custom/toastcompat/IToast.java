package com.oblalio.floattest.custom.toastcompat;

import android.view.View;

/**
 * Toast 接口
 */
public interface IToast {
    /** 显示文本 */
    IToast setText(String text);

    /** 显示视图 */
    IToast setView(View view);

    /** 设置显示时长 */
    IToast setDuration(long duration);

    /** 设置 Gravity */
    IToast setGravity(int gravity, int xOffset, int yOffset);

    /** 设置间距 */
    IToast setMargin(float horizontalMargin, float verticalMargin);

    /** 显示 Toast */
    void show();

    /** 取消 Toast */
    void cancel();
}
