/*
 * Base for tab fragments that show pages of data in a NewMyListView and fetch them through a
 * GroupUpdateListener. onAttach takes the host activity as a data source or as a tab notifier.
 * onViewCreated stacks the header views and installs the refresh listener, and onActivityCreated
 * then runs the subclass load and add-view hooks through a PageTask. Pull-to-refresh and load-more
 * call updateListener.onUpdate with TYPE_UPDATE or TYPE_LOAD. The listener answers through
 * comeback with status bits that clear the busy flags, move currentPage and set hasMore. Refresh
 * is skipped until setUpdateListener has supplied a listener.
 */
package com.oblalio.group;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.home.HomeScrollFragment;
import com.oblalio.home.OnTabNotify;
import com.oblalio.library.helper.c_helper;
import com.oblalio.settings.ScrollTabHolder;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.WemeDialogs;

public abstract class GroupBaseFragment extends HomeScrollFragment implements GroupTabInterface,ScrollTabHolder,
GroupUpdateListener.UpdateCallback,GroupUpdateListener {
    /**
     * Set in onAttach only when the activity implements GroupTabDataInterface and cleared in
     * onDetach, so the channel and user getters return null outside that window.
     */
    protected GroupTabDataInterface dataInterface;

    /**
     * Set when a refresh request starts and cleared by comeback; while it is true both a second
     * refresh and any load-more are ignored.
     */
    private boolean isRefreshing;
    private boolean isLoading;
    /**
     * Becomes false when a successful result carries FLAG_END, which stops onLoadMore until a
     * later success without FLAG_END.
     */
    private boolean hasMore=true;
    /**
     * Reset to 1 when a refresh starts and on any successful result without TYPE_LOAD, and
     * incremented on each successful TYPE_LOAD; for example, a refresh success followed by two
     * load successes leaves it at 3.
     */
    protected int currentPage=1;
    /**
     * The first failed result is silent and only clears this flag; every later failure shows the
     * timeout toast.
     */
    private boolean firstUpdate=true;
    /**
     * Only assigned when the activity is not a GroupTabDataInterface, because onAttach checks the
     * two types with else-if.
     */
    private OnTabNotify onTabNotify;

    /**
     * Cached from getListView in onViewCreated; comeback and the refresh listener cast it to
     * NewMyListView.
     */
    private ListView content;
    private GroupUpdateListener updateListener;

    protected ChannelBean getCurrentChannel(){
        if(dataInterface==null){
            return null;
        }
        return dataInterface.getCurrentChannel();
    }

    protected UserInfoBean getCurrentUserInfo(){
        if(dataInterface==null){
            return null;
        }
        return dataInterface.getCurrentUserInfo();
    }

    @Override
	public void onUpdate(UpdateCallback callback, int type) {

	}

    /**
     * Runs onCreateTaskLoadData on a background thread, then onCreateTaskAddView on the UI thread
     * once loading returns; the context argument is not kept.
     */
    protected class PageTask extends AsyncTask<String, Integer, String> {

        public PageTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            onCreateTaskLoadData();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onCreateTaskAddView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so toggleTabNotify can report which tab the hint number belongs to.
        mPosition = getTabIndex();

        Bundle data=getArguments();
        if(data==null){
            data=new Bundle();
        }
        data.putInt("position",mPosition);

    }

    /**
     * Called off the UI thread by PageTask, so an implementation must not touch views here.
     */
    protected abstract void onCreateTaskLoadData();

    /**
     * Called on the UI thread after onCreateTaskLoadData has finished, so loaded data can be bound
     * to the list here.
     */
    protected abstract void onCreateTaskAddView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Network-change registration is paired with the unregister in onDestroyView.
        if(content!=null && content instanceof NewMyListView){
            ((NewMyListView)content).registerNetworkChange(getActivity());
        }
        // Started only here, after onViewCreated has set content and its headers, so the add-view
        // hook finds a prepared list.
        PageTask ptask = new PageTask(getActivity());
        CommHelper.executeParallel(ptask);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(content!=null && content instanceof NewMyListView){
            ((NewMyListView)content).unregisterNetworkChange(getActivity());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        content = getListView();

        if(content!=null){
            // Headers are added in this order: a blank view, the optional subclass header, the
            // placeholder, then the list's own refresh head view.
            View headView = new View(getActivity());
            content.addHeaderView(headView);

            //增加占位的头部
            View placeHolder = LayoutInflater.from(getActivity()).inflate(
                    R.layout.activity_group_header_placeholder, content, false);

            // Hook that lets a subclass insert a header between the blank view and the
            // placeholder; null adds nothing.
            View beforePlaceholder=addHeaderBeforeHolder(content);
            if(beforePlaceholder!=null){
                content.addHeaderView(beforePlaceholder);
            }
            content.addHeaderView(placeHolder);

            if(content instanceof NewMyListView){
                ((NewMyListView)content).setMoreBackground(R.color.color_eaeaea);
                ((NewMyListView)content).changeLoadMoreView(NewMyListView.VISIBLE_GONE);
            }
            if(content instanceof NewMyListView){

                // The refresh listener is installed only when the update flag holds TYPE_LOAD or
                // TYPE_UPDATE; the default flag 0x03 holds both.
                if((getUpdateFlag()&(GroupUpdateListener.UpdateCallback.TYPE_LOAD | GroupUpdateListener.UpdateCallback.TYPE_UPDATE))>0){
                    //初始化头部的刷新视图
                    if((getUpdateFlag()&GroupUpdateListener.UpdateCallback.TYPE_UPDATE)>0){
                        ((NewMyListView)content).setIsRefresh(false);
                    }

                    ((NewMyListView)content).setOnRefreshListener(onRefreshListener);// 点击刷新后的监听器
                }

                content.addHeaderView(((NewMyListView) content).getHeadView()); // 头部加头
            }
            //头部视图初始化
            if(dataInterface!=null){
                // Hands the list to the host activity with the refresh container toggle off.
                dataInterface.setRefreshTargetView(getTabIndex(),content,false);
            }
        }
    }

    protected View addHeaderBeforeHolder(ListView content) {
        return null;
    }

    /**
     * Scroll callbacks are ignored; only onRefresh and onLoadMore drive requests.
     */
    private NewMyListView.OnRefreshListener onRefreshListener = new NewMyListView.OnRefreshListener() {
        @Override
        public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStatesChanged(AbsListView view, int scrollState) {}
        @Override
        public void onRefresh() {
            // A refresh needs a listener and the TYPE_UPDATE bit and is dropped while one is
            // already running; when offline it only closes the refresh header.
            if (updateListener != null && (getUpdateFlag()& GroupUpdateListener.UpdateCallback.TYPE_UPDATE) >0) {
                if (!isRefreshing) {
                	if( c_helper.c_fun.is_network_ok(getActivity())){
                		isRefreshing = true;
                		// The page is reset, host progress is shown and the footer is hidden
                		// before the request goes out.
                		currentPage=1;
                		if(dataInterface!=null){
                			dataInterface.showProgress(true);
                        }
                		((NewMyListView)content).changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                		updateListener.onUpdate(GroupBaseFragment.this,GroupUpdateListener.UpdateCallback.TYPE_UPDATE);
                	}else{
                		((NewMyListView)content).onRefreshComplete();
                	}
                }
            }
        }

        @Override
        public void onLoadMore() {
            // Load-more needs the TYPE_LOAD bit, no refresh or load in progress, more pages and a
            // network; if any check fails nothing happens.
            if((getUpdateFlag()&GroupUpdateListener.UpdateCallback.TYPE_LOAD)>0){
                if (!isRefreshing) {
                    if (!isLoading) {
                        if (hasMore) {
                            if(c_helper.c_fun.is_network_ok(getActivity())){
                                // Set before the request so repeated scroll callbacks issue no
                                // duplicate load until comeback clears it.
                                isLoading = true;
                                ((NewMyListView)content).changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
                                updateListener.onUpdate(GroupBaseFragment.this,GroupUpdateListener.UpdateCallback.TYPE_LOAD);
                            }else if(!firstUpdate) {
                            }
                        }
                    }
                }
            }

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof GroupTabDataInterface){
            dataInterface = (GroupTabDataInterface)activity;
        }else if(activity instanceof OnTabNotify){
            onTabNotify = (OnTabNotify)activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the getters return null and no later callback reaches a detached
        // activity.
        dataInterface = null;
        onTabNotify = null;
    }

    protected void toggleTabNotify(int hintNumber) {
        if(onTabNotify!=null) onTabNotify.onTabNotify(mPosition,hintNumber);
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        ListView mListView = getListView();
        if (mListView != null) {
            // Position 2 is the target row; when scrollHeight is 0 and the list is already at or
            // past it, the list keeps its offset; for scrollHeight 120, position 2 is placed 120
            // pixels below the top.
            int headerViewCount=2;
            if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= headerViewCount) {
                return;
            }
            mListView.setSelectionFromTop(headerViewCount,scrollHeight);
        }
    }

    @Override
    protected ListView getListView() {
        return null;
    }

    @Override
    public int getTabIcons() {
        return 0;
    }

    @Override
    public int getTabIndicators() {
        return 0;
    }

    @Override
    public int getTabTextColors() {
        return R.color.group_tab_textcolor;
    }

    /**
     * @return 首次是否刷新
     */
    protected boolean isRefresh(){
        return false;
    }

    /**
     * @return 是否可刷新
     */
    protected int getUpdateFlag(){
        // Subclasses can return a narrower set of bits to turn off pull-to-refresh or load-more.
        return GroupUpdateListener.UpdateCallback.TYPE_LOAD|GroupUpdateListener.UpdateCallback.TYPE_UPDATE;

    }

    /**
     * When isUpdate is true and the network is up, a refresh starts at once, still subject to the
     * TYPE_UPDATE bit and the isRefreshing check.
     */
    public void setUpdateListener(GroupUpdateListener listener,boolean isUpdate) {
        this.updateListener = listener;
        if(c_helper.c_fun.is_network_ok(getActivity()) && isUpdate){
        	onRefreshListener.onRefresh();
        }
    }

    @Override
    public void comeback(int flag) {
        // Results that arrive after the fragment is no longer added are ignored.
        if(isAdded()){
            // For example, the flag STATUS_SUCCEED|TYPE_LOAD|FLAG_END (0x16) increments
            // currentPage, clears isLoading, sets hasMore false and shows the no-more footer.
            if((flag&STATUS_SUCCEED)>0){
                    if((flag&TYPE_LOAD)>0){
                        currentPage++;
                    }else{
                        currentPage=1;
                    }
                    if((flag&TYPE_UPDATE)>0){
                        isRefreshing=false;
                        ((NewMyListView)content).onRefreshComplete();
                        if(dataInterface!=null){
                            dataInterface.showProgress(false);
                        }
                    }else if((flag&TYPE_LOAD)>0){
                        isLoading=false;
                    }
                // FLAG_END is read only on success, so a failure leaves hasMore unchanged.
                if((flag&UpdateCallback.FLAG_END)>0){
                    hasMore=false;
                    ((NewMyListView)content).changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                }else{
                    hasMore=true;
                    ((NewMyListView)content).changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                }
            }else if((flag&UpdateCallback.STATUS_FAILED)>0){
                // A failed refresh closes the header; a failed load only clears isLoading; both
                // hide the footer and the host progress.
                if((flag&TYPE_UPDATE)>0){
                    isRefreshing=false;
                    ((NewMyListView)content).onRefreshComplete();
                }else{
                    if((flag&TYPE_LOAD)>0){
                        isLoading=false;
                    }
                }
                ((NewMyListView)content).changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                if(dataInterface!=null){
                    dataInterface.showProgress(false);
                }
                if(!firstUpdate){
                    WemeDialogs.showToast(getActivity(), 0, 13, getActivity().getResources().getString(R.string.comm_error_time_out));
                }else{
                    firstUpdate=false;
                }
            }
        }
    }
}
