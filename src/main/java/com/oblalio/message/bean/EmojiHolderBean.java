/*
 * Pairs one page view of the emoji tab with its index and the tab's total page count. The count is
 * kept in totalPage but is read and written only through getTotalViewSize and setTotalViewSize.
 * The view setter is named setViews.
 */
package com.oblalio.message.bean;

import android.view.View;

public class EmojiHolderBean {

    private View view;
    private int type;
    private int totalPage;

    public EmojiHolderBean() {
        super();
    }

    /**
     * 
     * @param view 该item中的view对象。
     * @param type view中当前的index。
     * @param totalViewSize 整个表情Tab中viewPage的数量。
     */
    public EmojiHolderBean(View view, int type, int totalViewSize) {
        super();
        this.view = view;
        this.type = type;
        this.totalPage = totalViewSize;

    }

    public View getView() {
        return view;
    }

    public void setViews(View view) {
        this.view = view;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotalViewSize() {
        return totalPage;
    }

    public void setTotalViewSize(int totalViewSize) {
        this.totalPage = totalViewSize;
    }
}
