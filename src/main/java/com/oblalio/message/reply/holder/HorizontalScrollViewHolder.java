/*
 * Manages a picture strip for reply, post-editing and feedback screens. Up to nine selected image
 * paths appear as thumbnails beside an add button, and a count label is kept in sync with them.
 * setSelectPic hands in the path list, and initPicsThumbnailViewsWithSelectPicPaths rebuilds the
 * whole row from it. Deletions through ScanPicItemHolder edit that same list and report the new
 * count through IUpdateSelectNumListener. The host Context is cast to Activity for launches and
 * screen size, and setFromeType decides which viewer request a thumbnail tap makes.
 */
package com.oblalio.message.reply.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.main.TopicInputActivity;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.message.reply.view.ScanPicItemHolder;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.settings.update.FeedbackActivity;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollViewHolder {
	private View mView;
	private Context mContext;
	
	private TextView mSelectNumsTxt;
	private TextView mAddMoreTxt;
	private LinearLayout mThumbnailViewsLin;
	private int mHeight;
	/**
	 * Holds the caller's own list, not a copy, so removals and Clear also change the list the host
	 * passed in and later reads back through getSelectPic.
	 */
	private ArrayList<String> selectPicPaths;
	/**
	 * True while mAddMoreTxt is a child of mThumbnailViewsLin; the delete callback checks it so
	 * the button is put back only once.
	 */
	private boolean hasAddChild;
	private IUpdateSelectNumListener listener;
	String currentUserId;
	private int from_type = 0;//默认贴子列表跳转过来的0，评论，意见反馈 跳转过来的 为2  用于区分页面显示需求
	private String channelId;

	public HorizontalScrollViewHolder(Context context, View view) {
		this.mView = view;
		this.mContext = context;
		currentUserId = UserInfoBean.getUserId(mContext);
		initView();
	}
	
	/**
	 * Replaces the default handler set in initView, so the picker launch and add-picture
	 * statistics no longer run unless the new listener does them itself.
	 */
	public void setOnAddClickListener(View.OnClickListener l){
		mAddMoreTxt.setOnClickListener(l);
	}
	
	public void setFromeType(int from_type){
		this.from_type = from_type;
	}

	public void addMore() {
		mAddMoreTxt.performClick();
	}
	
	public void show(){
		mView.setVisibility(View.VISIBLE);
	}
	
	public void show(int height){
		if (height > 0) {
			setHeight(height);
		}
		show();
	}
	
	public void hide(){
		mView.setVisibility(View.GONE);
	}
	
	public boolean isShow(){
		return mView.getVisibility() == View.VISIBLE;
	}
	
	private void initView(){
		mSelectNumsTxt = (TextView) mView.findViewById(R.id.reply_msg_input_pic_nums_textV);
		mThumbnailViewsLin = (LinearLayout) mView.findViewById(R.id.reply_msg_input_pic_linearLayout);
		mAddMoreTxt = (TextView) mView.findViewById(R.id.reply_msg_input_pic_add_textV);
		// The host context must be an Activity, or this cast fails when the button is clicked.
		mAddMoreTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statisticsByAddMore();
				MessageActivityEntry.enterPicSeletorForMulti((Activity) mContext,
						19,mContext.getClass().getName(), channelId);

			}
		});
	}

	/**
	 * Compares exact classes, so a subclass of one of these activities, or any other host, logs
	 * nothing.
	 */
	private void statisticsByAddMore() {
		if (mContext!=null) {
			Class<? extends Context> mClass = mContext.getClass();
			if (mClass==ReplyActivity.class) {
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.REPLY_P_CLICK_REPLY_BAR_ADD_PIC_ACTION_1813, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
			}else if (mClass==TopicInputActivity.class) {
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.POST_EDIT_PAGE_CLICK_ADD_PIC_BTN_1406, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
			}else if (mClass==FeedbackActivity.class) {
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.FEADBACK_CLICK_ADD_PIC_3205, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
			}
		}
	}
	private void statisticsByScanImg() {
		if (mContext!=null) {
			Class<? extends Context> mClass = mContext.getClass();
			if (mClass==ReplyActivity.class) {
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.REPLY_P_CLICK_REPLY_BAR_PIC_ACTION_1812, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
			}else if (mClass==TopicInputActivity.class) {
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.POST_EDIT_PAGE_CLICK_PIC_ACTION_1404, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
			}else if (mClass==FeedbackActivity.class) {
				//暂无统计点
			}
		}
	}

	private void setHeight(int height) {
		// Clamps the request between 160 dp and two thirds of the screen height; with a screen
		// height of 1800 px and 160 dp converting to 480 px, a request of 300 becomes 480 and a
		// request of 1500 becomes 1200.
		int real_height = (int) Math.min((c_helper.c_fun.get_screen_height((Activity) mContext) / 3f) * 2,Math.max(height, c_helper.c_fun.screen_dp_2_px(mContext, 160)));
		mView.getLayoutParams().height = real_height;
	}
	
	/**
	 * A null list is ignored and leaves the current thumbnails as they are; any other list
	 * replaces the stored one and rebuilds the row.
	 */
	public void setSelectPic(ArrayList<String> selectPic){
		if (selectPic != null) {
			selectPicPaths = selectPic;
			initPicsThumbnailViewsWithSelectPicPaths();
		}
	}

	/**
	 * Empties the shared list and rebuilds the row, leaving only the add button; the listener
	 * hears a count of 0 from the rebuild and then once more here.
	 */
	public void Clear() {
		if (!isEmpty()) {
			selectPicPaths.clear();
			initPicsThumbnailViewsWithSelectPicPaths();
			if (listener != null)
				listener.onSelected(selectPicPaths.size());
		}
	}

	public List<String> getSelectPic(){
		return selectPicPaths;
	}
	
	public boolean isEmpty(){
		return selectPicPaths == null || selectPicPaths.isEmpty();
	}
	
	/**
	 * 刷新已选图片数量，并通知监听者。
	 * @param nums
	 */
	private void updateSelectNumsTextV(int nums) {
		// Nine is the selection cap, matching the check in the rebuild; with 3 selected, the label
		// reports 3 chosen and 6 left.
		mSelectNumsTxt.setText("已选" + nums + "张，还可添加" + (9 - nums) + "张");
		if (listener != null) {
			listener.onSelected(nums);
		}
	}
	/**
	 * 已选图片数量变化的监听。
	 */
	public interface IUpdateSelectNumListener{
		public void onSelected(int nums);
	}

	public void setUpdateSelectedNumListener(IUpdateSelectNumListener listen){
		listener = listen;
	}
	
	/**
	 * Rebuilds the row from scratch: it clears all children, reports the count, adds the add
	 * button first when there are fewer than nine paths, then appends one 84x92 dp thumbnail per
	 * path in reverse list order, so paths [a, b, c] become add, c, b, a.
	 */
	private void initPicsThumbnailViewsWithSelectPicPaths() {
		mThumbnailViewsLin.removeAllViews();
		LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(
				c_helper.c_fun.screen_dp_2_px(mContext, 84),
				c_helper.c_fun.screen_dp_2_px(mContext, 92));
		int margin = c_helper.c_fun.screen_dp_2_px(mContext, 5);
		_params.setMargins(margin, 0, margin, 0);

		ScanPicItemHolder.IDeletePicCallBack callBack = new ScanPicItemHolder.IDeletePicCallBack() {
			
			@Override
			public void onDeletePic(String imagePath) {
				if (selectPicPaths.contains(imagePath)) {
					selectPicPaths.remove(imagePath);
				}
				updateSelectNumsTextV(selectPicPaths.size());
				// 图片不满9张且“添加”按钮不在时，重新放回“添加”按钮
				if (mThumbnailViewsLin.getChildCount() == 8 && !hasAddChild) {
					mThumbnailViewsLin.addView(mAddMoreTxt,0);
					hasAddChild = true;
				}
			}
		};

		updateSelectNumsTextV(selectPicPaths.size());

		if (selectPicPaths.size() < 9) {//没满9张
			mThumbnailViewsLin.addView(mAddMoreTxt);
			hasAddChild = true;
		} else {
			hasAddChild = false;
		}

		// 向linearlayout中添加imageview,因为从后存到list中，需要逆向添加
		for (int i = selectPicPaths.size() - 1; i >= 0; i--) {
			View temp = new ScanPicItemHolder(mContext,
					selectPicPaths.get(i), callBack,StatisticsConstant.TOPIC_DETAIL_PAGE_1900, channelId).getView();
			temp.setLayoutParams(_params);
			// The id is the list index when built, not the on-screen position; the viewer opens at
			// the path's current index.
			temp.setId(i);
			mThumbnailViewsLin.addView(temp, mThumbnailViewsLin.getChildCount());

			// Captured so that the viewer's start index is looked up at click time, which keeps it
			// right after earlier deletions have shifted the list.
			final String _path = selectPicPaths.get(i);
			//对图片监听
			temp.findViewById(R.id.pic_scan_imageV).setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					
					statisticsByScanImg();
					
					// Types 0 and 2 differ only in request code and statistics page; any other
					// value logs the click and opens nothing.
					if (from_type==0) {//帖子列表跳转过来的
						EnterScanPicsParamsBean params = new EnterScanPicsParamsBean(currentUserId, selectPicPaths,
								EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_THUMBNAIL,
								false, selectPicPaths.indexOf(_path),StatisticsConstant.NEW_REPLY_BIG_PIC_PAGE_3600);
						params.setChannelId(channelId);
						MessageActivityEntry.enterScanPics(
								(Activity) mContext, params,
								MsgConstants.REQUEST_CODE_FROM_PREVIEW_PHOTO,
								false);
					}else if (from_type==2) {//评论，意见反馈 跳转过来的
						EnterScanPicsParamsBean params = new EnterScanPicsParamsBean(currentUserId, selectPicPaths,
								EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_THUMBNAIL,
								false, selectPicPaths.indexOf(_path),"");//没有统计点，暂时留空
						params.setChannelId(channelId);
						MessageActivityEntry.enterScanPics(
								(Activity) mContext, params,
								12,
								false);
					}
				}
			});
		}
	}
}
