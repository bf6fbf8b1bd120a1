/*
 * Overlay branch that hosts full-screen pages, such as the photo preview, above the regular tab
 * content. It listens to its own page traversals and hides itself with GONE once no child pages
 * remain, so an empty overlay takes no space and receives no touches. FloatMainView finds it in
 * its layout and registers it with FloatContainerManager, where pages can retrieve it to open the
 * preview.
 */
package com.oblalio.floattest;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.oblalio.floattest.custom.FloatBranchView;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floattest.page.NewFloatPhotoPreviewPage;
import com.oblalio.message.bean.EnterScanPicsParamsBean;

public class FloatFullscreenContainerView extends FloatBranchView implements FloatBranchView.OnTravesalComplete {

    public FloatFullscreenContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public FloatFullscreenContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FloatFullscreenContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatFullscreenContainerView(Context context, Bundle args) {
        super(context, args);
        init();
    }

    private void init() {
        // Every constructor registers this view as its own traversal listener, so the visibility
        // rule applies however it was created.
        setOnTraversalComplete(this);
    }

    /**
     * The preview page takes its context from the calling page and reads the parameters from the
     * Bundle key "ENTER_SCAN_PICS". It is pushed by adding it as a child of this container.
     */
    public void gotoFloatPicturePreviewPage(FloatFramePageView current, EnterScanPicsParamsBean params) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ENTER_SCAN_PICS", params);
        NewFloatPhotoPreviewPage previewPage = new NewFloatPhotoPreviewPage(current.getContext(), bundle);
        addView(previewPage);
    }

    @Override
    public void onTraversalComplete(View from, View to, Direction direction) {
        // This runs after each page transition: with zero children the container becomes GONE, and
        // with one or more it is VISIBLE.
        int count = getChildCount();
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
