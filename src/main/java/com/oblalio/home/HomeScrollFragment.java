/*
 * Base for home pages that show a list and pass its scroll events, tagged with the page's
 * position, to a host activity implementing ScrollCallbacks. The position comes from the
 * "position" argument. The callbacks are taken in onAttach and dropped in onDetach. onViewCreated
 * hands the subclass's list either to NewMyListView's own registration or to this fragment as
 * scroll listener.
 */
package com.oblalio.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.oblalio.comm.utils.WeLog;
import com.oblalio.view.NewMyListView;

/**
 * @Description: 滚动的基类，把列表的滑动转发给ScrollCallbacks
 */
public abstract class HomeScrollFragment extends BaseFragment implements
        AbsListView.OnScrollListener {
    protected static final String ARG_POSITION = "position";

    /**
     * Stays 0 when the fragment has no arguments.
     */
    protected int mPosition;

    protected ScrollCallbacks mScrollCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement ScrollCallbacks leaves this null, and both
        // forwarders below then do nothing.
        if (activity instanceof ScrollCallbacks) {
            mScrollCallbacks = (ScrollCallbacks) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mScrollCallbacks = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A subclass may return null, in which case no listener is set. onAttach has already run,
        // so the callbacks passed on are the current ones.
        ListView listView = getListView();
        if (listView != null) {
            if (listView instanceof NewMyListView) {
                NewMyListView newMyListView = (NewMyListView) listView;
                newMyListView.setIsRefresh(false);
                newMyListView.registerScrollCallbacks(mPosition,
                        mScrollCallbacks);
            } else {
                // A plain list gets this fragment as its listener, replacing any scroll listener
                // set on it earlier.
                listView.setOnScrollListener(this);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
                WeLog.i("roman", "onScroll base fragment # " + mPosition);
                if (mScrollCallbacks != null) { 
                    mScrollCallbacks.onScrollCallbacks(view, firstVisibleItem,
                            visibleItemCount, totalItemCount, mPosition);
                }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        WeLog.i("roman", "pagePosition base fragment # " + mPosition);
        if (mScrollCallbacks != null) {
            mScrollCallbacks.onScrollStateChanged(view, scrollState, mPosition);
        }
    }

    /**
     * Child of this class have to implement this method which should return the
     * {@link ListView} object
     * 
     * @return {@link ListView} object
     */
    protected abstract ListView getListView();
}
