/*
 * Branch container for the home tab; it creates its FloatHomePage when attached to a window and
 * passes data-refresh requests down to that page.
 */
package com.oblalio.floattest;

import android.content.Context;
import android.os.Bundle;

import com.oblalio.floattest.custom.FloatBranchView;
import com.oblalio.floattest.page.FloatHomePage;

public class FloatHomeContainerView extends FloatBranchView {

    private FloatHomePage page;
    
    public FloatHomeContainerView(Context context, Bundle args) {
        super(context, args);
    }

    /**
     * The page is built on attach from the inherited args; until then page is null and
     * requestDataRefresh reaches only the base class.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        page = new FloatHomePage(getContext(), args);
        addView(page);
    }

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        if (page != null) {
            page.requestDataRefresh();
        }
    }
}
