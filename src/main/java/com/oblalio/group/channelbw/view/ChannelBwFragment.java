/*
 * Shows a channel's guide text and a list of BwInfoBean entries in a list view with a collapsible
 * header. onViewCreated first fills the shared list and guideStr from the local database and binds
 * them to a ChannelBwAdapter. It then requests fresh data over the network, and a successful parse
 * replaces both and saves them back to the database on a thread pool. The header limits the guide
 * to five lines with a toggle for full display. Links in the guide are rebuilt as MyURLSpan
 * instances that parse "^^"-separated key=value pairs to open a target screen.
 */
package com.oblalio.group.channelbw.view;

import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.group.R;
import com.oblalio.group.bean.BwInfoBean;
import com.oblalio.group.bean.BwJSONBean;
import com.oblalio.group.channelbw.ChannelBwActivity;
import com.oblalio.group.database.BwInfoDBHelper;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChannelBwFragment extends Fragment {
	private ChannelBwActivity myActivity;
	private NewMyListView groupListView;
	private View headView;
	private LinearLayout headerTotalLinear;
	private TextView nameItemTv;
	private TextView guidTv;
	private RelativeLayout expansionRelat;
	private TextView expansionTv;
	private SwipeRefreshLayout refreshContainer;
	private static final int DEFAULT_MAX_LINE_COUNT = 5;
	private List<BwInfoBean> list=new ArrayList<BwInfoBean>();
	private String guideStr="";
	/**
	 * True while the guide is fully expanded; both the pre-draw listener and the expansion click
	 * read it.
	 */
	private boolean isGuidOpen=false;
	private ChannelBwAdapter bwAdapter;
	private String channelId;
	/**
	 * Regex for the literal separator "^^", escaped because ^ is an anchor in Java regular
	 * expressions.
	 */
	private static final String TEXTVIEW_LINE_SPLITE = "\\^\\^";
	Resources rs;
	/**
	 * Set while a network request is pending, so a pull-to-refresh during that time only ends the
	 * refresh animation instead of sending a second request.
	 */
	private boolean isReflush=false;
	/**
	 * Runs the database saves off the main thread; onDestroy shuts it down, after which
	 * savechannelBwInfo schedules nothing.
	 */
	public  ExecutorService m_o_executorService = Executors.newFixedThreadPool(5);
	/**
	 * create BWActivity with given channelId
	 * 
	 */
	public static ChannelBwFragment newInstance(String channelId) {
		ChannelBwFragment mBwFragment = new ChannelBwFragment();
		Bundle args = new Bundle();
		args.putString("channelId", channelId);
		mBwFragment.setArguments(args);
		return mBwFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v_view = inflater.inflate(R.layout.channel_bw_activity, container,
				false);
		groupListView = (NewMyListView) v_view.findViewById(R.id.bw_list);
		refreshContainer = (SwipeRefreshLayout) v_view.findViewById(R.id.refresh_container);
		groupListView.setId(R.id.group_tab_notice);
		return v_view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rs=getResources();
		if(getArguments()!=null){
			channelId=getArguments().getString("channelId");
		}
		// Order matters: initView sets myActivity, which getBwDbData needs. initData and setData
		// then use the cached list and guideStr before the network call can replace them.
		initView();
		
		getBwDbData();
		
		initData();
		setData();
		addListeners();
		
		getBwService();
	}
	//初始化view
	private void initView() {
		myActivity = (ChannelBwActivity) getActivity();
		//返回布局文件对应的View（根布局的）对象
		headView = LayoutInflater.from(myActivity).inflate(
				R.layout.bwn_header_listview, groupListView, false);
		//以下是将各个控件于布局文件中的id建立引用
		headerTotalLinear=(LinearLayout) headView.findViewById(R.id.bw_header_total_linear);
		nameItemTv = (TextView) headView.findViewById(R.id.edit_item_tv);
		guidTv=(TextView) headView.findViewById(R.id.bw_head_guid_tv);
		expansionRelat=(RelativeLayout) headView.findViewById(R.id.bw_expansion_relat);
		expansionTv=(TextView) headView.findViewById(R.id.bw_expansion_tv);
		groupListView.addHeaderView(headView);
	}
	/**
	 * 初始化相关数据
	 */
	private void initData() {
		// With no cached entries and an empty guide, the activity's status view stays visible
		// until the network result arrives; otherwise the cached data is shown with the no-more
		// footer.
		int listSize=list==null?0:list.size();
		groupListView.setMoreBackground(R.color.color_eaeaea);
		if(listSize==0&&"".equals(guideStr)){
			myActivity.getStatusView().setVisibility(View.VISIBLE);
		}else{
			myActivity.hiddenStatusView();
			groupListView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
		}
		nameItemTv.setText(R.string.bw_user_guid);
		setGuidTv(guideStr);
		//使用ViewTreeObserver的OnPreDrawListener在绘制前获取文本行数
		final ViewTreeObserver viewTreeObserver =guidTv.getViewTreeObserver();
		viewTreeObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						//当该组件不是处在完成展开状态时候,才开始获取行数,因为onPreDraw多次循环调用
						if (!isGuidOpen) {
						 // Example: a guide that wraps to 8 lines shows the expand row and is cut
						 // to 5 lines, while a 3-line guide hides the row.
						 int lineCount = guidTv.getLineCount();
							if (lineCount > DEFAULT_MAX_LINE_COUNT) {
								// 表示超过默认的限制行数
								expansionRelat.setVisibility(View.VISIBLE);
								guidTv.setMaxLines(DEFAULT_MAX_LINE_COUNT);
								// 设置显示行数为默认设置行数
							} else {
								expansionRelat.setVisibility(View.GONE);
								// 未超过默认的限制行数,不缩放
							}
						}
						// Returning true lets the current draw go ahead.
						return true;
					}
				});
	}
	/**
	 * 获取本地数据库中的bw数据
	 */
	public void getBwDbData() {
		// Database type 0 holds the guide string, and types 1 and 2 hold entries. They are
		// appended in that order, so type 1 entries come first in the list.
		guideStr=BwInfoDBHelper.getGuidStr(myActivity, channelId, 0);
		List<BwInfoBean> moderatorList=BwInfoDBHelper.getAllChannelBwInfo(myActivity, channelId, 1);
		List<BwInfoBean> godList=BwInfoDBHelper.getAllChannelBwInfo(myActivity, channelId, 2);
		list.clear();
		if(moderatorList!=null&&moderatorList.size()>0){
			list.addAll(moderatorList);
		}
		if(godList!=null&&godList.size()>0){
			list.addAll(godList);
		}
	}
	/**
	 * 给组件设置数据
	 */
	private void setData() {
		bwAdapter=new ChannelBwAdapter(myActivity,list,channelId);
		groupListView.setAdapter(bwAdapter);
		groupListView.setIsRefresh(false);
		refreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				if(!isReflush){
					getBwService();
				}else{
					groupListView.onRefreshComplete();
				}
			}
		});
	}
	

	private void addListeners() {
		expansionRelat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between full and five-line display and swaps the arrow icon and label to
				// match the new state.
				Drawable drawable=null;
				if(!isGuidOpen){
					isGuidOpen=true;
					drawable=  CommHelper.getDrawable(getActivity(), R.drawable.topic_manager_up);
					expansionTv.setText(R.string.expansion_close_tv);
					guidTv.setMaxLines(Integer.MAX_VALUE);
				}else{
					drawable=  CommHelper.getDrawable(getActivity(), R.drawable.topic_manager_down);
					isGuidOpen=false;
					expansionTv.setText(R.string.expansion_tv);
					guidTv.setMaxLines(DEFAULT_MAX_LINE_COUNT);
				}
				  // setCompoundDrawables draws with the drawable's own bounds, so they are set to
				  // its minimum size first.
				  drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
		            //设置箭头资源  
				  expansionTv.setCompoundDrawables(null, null, drawable,null); 
			}
		});
	}
	
	/**
	 * 获取网络bw数据
	 */
	public void getBwService() {
		// The network check only chooses the status view shown when nothing is cached; the request
		// below is sent either way.
		if (!c_helper.c_fun.is_network_ok(myActivity)) {
			int listSize=list==null?0:list.size();
			if(listSize==0&&"".equals(guideStr)){
				myActivity.getStatusView().showNetwork();
			}
		}
		isReflush=true;
		MessageHttpHelper.getBwInfo(getActivity(), channelId, new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object aty) {
				isReflush=false;
				String json=(String) aty;
				BwJSONBean bwJSONBean=MessageHelper.paraseBwJSONBean(myActivity, json);
				refreshContainer.setRefreshing(false);
				groupListView.onRefreshComplete();
				// The list is cleared only when the parse succeeds, so a failed parse keeps the
				// previous list and guide text.
				if(bwJSONBean!=null){
					list.clear();
					guideStr=bwJSONBean.getGuide();
					setGuidTv(guideStr);
					list.addAll(bwJSONBean.getList());
					groupListView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
				}
				// After the update, an empty list together with an empty guide shows the empty
				// state; any content hides the status view.
				int listSize=list==null?0:list.size();
				if(listSize==0&&"".equals(guideStr)){
					myActivity.getStatusView().showEmpty();
					myActivity.showStatusView();
				}else{
					myActivity.hiddenStatusView();
				}
				bwAdapter.notifyDataSetChanged();
				// The save runs on the thread pool with copies of list and guideStr taken here.
				savechannelBwInfo();
			}

			@Override
			public void onFailure(Object aty) {
				isReflush=false;
				refreshContainer.setRefreshing(false);
				groupListView.onRefreshComplete();
				// On failure the cached content stays on screen; only when there is none does the
				// status view switch to the failed state.
				int listSize=list==null?0:list.size();
				if(listSize==0&&"".equals(guideStr)){
					myActivity.getStatusView().showFailed();
				}
			}
			
		});

	}
	/**
	 * 为TextView的超链接个性话处理
	 * 
	 * @param htmlLinkText
	 */
	private void setGuidTv(String htmlLinkText){
		// An empty or null guide hides the whole header block.
		if(TextUtils.isEmpty(htmlLinkText)){
			headerTotalLinear.setVisibility(View.GONE);
			guidTv.setText("");
		}else{
			headerTotalLinear.setVisibility(View.VISIBLE);
		Spannable spanText = (Spannable) Html.fromHtml(htmlLinkText);
		guidTv.setText(spanText);

		guidTv.setMovementMethod(LinkMovementMethod.getInstance());

		int end = spanText.length();
		Spannable sp = spanText;

		URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

		// The builder keeps the text, but clearSpans drops every span produced by Html.fromHtml,
		// including styling. Only the URLSpan ranges are added back, as MyURLSpan, so clicks reach
		// onClick below instead of URLSpan's default handling.
		SpannableStringBuilder style = new SpannableStringBuilder(spanText);

		style.clearSpans();
		for (URLSpan url : urls) {
			MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
			style.setSpan(myURLSpan, spanText.getSpanStart(url),
					spanText.getSpanEnd(url),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		guidTv.setText(style);
		}
	}

	/**
	 * 自定义ClickableSpan点击处理
	 * 
	 * 
	 */
	class MyURLSpan extends ClickableSpan {

		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			try {
				// Example: "type=3^^url=abc^^title=Hi" gives type 3, gotoUrl "abc" and title "Hi".
				// A split limit of 2 keeps any later '=' inside the value, and unknown keys are
				// ignored.
				String[] strarray = mUrl.split(TEXTVIEW_LINE_SPLITE);

				int type = -1;
				String gotoUrl = "";
				String title = "";

				for (int i = 0; i < strarray.length; i++) {

					String str_itme[] = strarray[i].split("=", 2);

					if (str_itme[0].equals("type")) {
						// An empty type value becomes -1. A piece with no '=' or a non-numeric
						// type throws, and the catch below ends the click with nothing opened.
						type = Integer.parseInt("".equals(str_itme[1]) ? "-1"
								: str_itme[1]);

					} else if (str_itme[0].equals("url")) {
						gotoUrl = str_itme[1];

					} else if (str_itme[0].equals("title")) {
						title = str_itme[1];
					}
				}



				// Only a link that sets a type opens a screen; url and title alone do nothing.
				if (type != -1) {
					GameImgBean gameTopicInfo = new GameImgBean();
					gameTopicInfo.setType(type);
					gameTopicInfo.setTitle(title);
					gameTopicInfo.setGotoUrl(gotoUrl);
					gameTopicInfo.setShowReplyTopInfo(false);

					GameEnterActivity.logicEnterActivity(myActivity, "",
							gameTopicInfo, false);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// 设置文字的颜色
			ds.setColor(myActivity.getResources().getColor(R.color.color_1c8cfb));

			// 去掉下划线
			ds.setUnderlineText(false);
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		m_o_executorService.shutdown();
	}
	private void savechannelBwInfo(){
		// Once onDestroy has shut down the pool, it would reject new tasks, so the save is
		// skipped.
		if(m_o_executorService.isShutdown()){
			return;
		}
		final String saveGuide=guideStr;
		final List<BwInfoBean> saveList=new ArrayList<BwInfoBean>(list);
		m_o_executorService.execute(new Runnable() {
			@Override
			public void run() {
				// The channel's stored rows are replaced. The old rows are deleted first, then the
				// guide is written as type 0 when non-empty and each entry under its own getType
				// value, matching what getBwDbData reads back.
				BwInfoDBHelper.deleteAllChannelBwInfo(myActivity, channelId);
				if(saveGuide!=null&&!TextUtils.isEmpty(saveGuide)){
					BwInfoDBHelper.saveChannelBwInfoGuide(myActivity, saveGuide, channelId, 0);
				}
				int listSize=saveList.size();
				for(int i=0;i<listSize;i++){
					BwInfoDBHelper.saveChannelBwInfo(myActivity, saveList.get(i), channelId, saveList.get(i).getType());
				}
			}
		});
		
	}



}
