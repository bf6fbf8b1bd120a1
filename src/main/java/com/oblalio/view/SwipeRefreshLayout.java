package com.oblalio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.oblalio.comm.utils.CommHelper;
import com.oblalio.group.R;

/**
 * The app's pull-to-refresh container, on the support library's. A pull made without network ends
 * at once with the no-network toast, unless isNeedNotwork(false) says the screen refreshes from
 * local data too.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    private boolean needNetwork = true;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether a pull needs the network.
     */
    public void isNeedNotwork(boolean needNetwork) {
        this.needNetwork = needNetwork;
    }

    @Override
    public void setOnRefreshListener(final OnRefreshListener listener) {
        if (listener == null) {
            super.setOnRefreshListener(null);
            return;
        }
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (needNetwork && !CommHelper.isNetworkConnected(getContext())) {
                    setRefreshing(false);
                    WemeDialogs.showToastNetwork(getContext(), 0, 13,
                            getResources().getString(R.string.comm_error_no_network));
                    return;
                }
                listener.onRefresh();
            }
        });
    }

    /**
     * Offset (px) where the spinner rests while refreshing.
     */
    public int getProgressViewEndTarget() {
        return getProgressViewEndOffset();
    }
}
