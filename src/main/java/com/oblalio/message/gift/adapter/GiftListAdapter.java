/*
 * Feeds a list view with gift-pack rows built from a list of ChannelMessageDetail; each row has a
 * channel group header, the gift title and description, and a claim button. getView reuses rows
 * through a ViewHolder and shows the group header only on the first row of a run of consecutive
 * items with the same channel id. loadGroupHead fills the header icon, checking the shared bitmap
 * cache before asking ImageLoader. Click listeners keep the row position and read details again at
 * click time to report statistics, open a channel screen, open the gift detail page, or claim or
 * copy a gift through GiftListActivity.
 */
package com.oblalio.message.gift.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.gift.GiftListActivity;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.RoundedDrawable;
import com.oblalio.view.WemeDialogs;

import java.util.List;

/**
 * 礼包列表适配器
 * 
 */
public class GiftListAdapter extends BaseAdapter {

	/**
	 * Only the value 1 is tested; with 1, the group info of a channel whose open status is not 1
	 * is hidden on non-first rows.
	 */
	private int enterType;
	/**
	 * Corner radius passed to both RoundedBitmapDisplayer and RoundedDrawable, so icons drawn from
	 * the cache and icons loaded fresh get the same rounding.
	 */
	private int roundSize = 5;
	/**
	 * Set once in the constructor from the dp_24 dimension and used as both requested width and
	 * height in loadGroupHead.
	 */
	private int pictureSize = 0;
	private Activity mActivity;
	/**
	 * Held by reference, as Java assignment does not copy, so getCount, getView and the click
	 * handlers all see later changes to the caller's list.
	 */
	private List<ChannelMessageDetail> details;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsHead;
	public GiftListAdapter(Activity activity,List<ChannelMessageDetail> list){
		mActivity=activity;
		details=list;
		pictureSize = mActivity.getResources().getDimensionPixelOffset(
				R.dimen.dp_24);
		int defIcon = R.drawable.default_channel_icon;
		imageLoader = ImageLoader.getInstance();
		// The default channel icon covers loading, empty URI and failure. Memory caching is off
		// here; the listeners in loadGroupHead store loaded bitmaps in
		// WemeApplication.bmpCacheList instead. RGB_565 uses two bytes per pixel and has no alpha.
		optionsHead = new DisplayImageOptions.Builder()
		.showImageOnLoading(defIcon)
		.showImageForEmptyUri(defIcon)
		.showImageOnFail(defIcon).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.cacheInMemory(false).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(roundSize))
		.build();
	}
	
	public void setEnterType(int type){
		enterType=type;
	}
	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its child views looked up only once; recycled rows get them back
		// from the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mActivity).inflate(R.layout.gift_list_item, parent,false);
			holder.groupItemLayout=convertView.findViewById(R.id.gift_item_group_layout);
			holder.groupInfoItem=convertView.findViewById(R.id.id_rl_gift_item_group_layout);
			holder.intervalLine=convertView.findViewById(R.id.gift_item_interval_line_layout);
			holder.groupHead=(ImageView)convertView.findViewById(R.id.id_iv_gift_item_group_icon);
			holder.groupName=(TextView)convertView.findViewById(R.id.id_iv_gift_item_group_name);
			holder.enterTipsView=convertView.findViewById(R.id.id_iv_gift_item_group_enter_tips);
			holder.giftInfoLayout=convertView.findViewById(R.id.id_rl_gift_info_item_layout);
			holder.giftTitle=(TextView)convertView.findViewById(R.id.id_tv_gift_item_title);
			holder.giftDesc=(TextView)convertView.findViewById(R.id.id_tv_gift_item_desc);
			holder.giftGetBen=(TextView)convertView.findViewById(R.id.id_tv_gift_item_get_btn);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// A null item leaves the row exactly as its recycled view last showed it.
		ChannelMessageDetail info=details.get(position);
		if(info!=null){
			
			// Only the previous item is compared: channel ids A, A, B give headers on rows 0 and 2
			// and none on row 1, so the list must be grouped by channel to get one header per
			// channel.
			if(position>0){
				ChannelMessageDetail detail=details.get(position-1);
				// info.getChannelId() is dereferenced here, so every non-null item at position 1
				// or later needs a channel id.
				if(detail!=null&&info.getChannelId().equals(detail.getChannelId())){
					holder.groupItemLayout.setVisibility(View.GONE);
				}else{
					holder.groupItemLayout.setVisibility(View.VISIBLE);
					// The header layout stays visible, but its info part and interval line are
					// hidden.
					if(info.getChannelOpenStatus()!= 1&&enterType==1){
						holder.groupInfoItem.setVisibility(View.GONE);
						holder.intervalLine.setVisibility(View.GONE);
					}else{
						holder.intervalLine.setVisibility(View.VISIBLE);
						holder.groupInfoItem.setVisibility(View.VISIBLE);
					String name =info.getGiftGroupName();
					String headUrl= info.getGiftGroupHead();
					holder.groupName.setText(name);
					loadGroupHead(headUrl, holder.groupHead);
					// For these items the header is disabled, so it ignores taps, and the enter
					// tip is hidden.
					if (1 == info.getGiftChannelType()||"219".equals(info.getChannelId())) {
						holder.groupItemLayout.setEnabled(false);
						holder.enterTipsView.setVisibility(View.GONE);
					}else {

						holder.enterTipsView.setVisibility(View.VISIBLE);
						holder.groupItemLayout.setEnabled(true);
					}
				}
				}
			}else{
				// On the first row the header is always visible, and its info part is hidden
				// whenever the open status is not 1, whatever enterType is.
				holder.groupItemLayout.setVisibility(View.VISIBLE);
				if(enterType==1&&info.getChannelOpenStatus()!= 1){
					holder.groupInfoItem.setVisibility(View.GONE);
					holder.intervalLine.setVisibility(View.GONE);
				}else{
					if(info.getChannelOpenStatus()!= 1){
						holder.groupInfoItem.setVisibility(View.GONE);
						holder.intervalLine.setVisibility(View.GONE);
					}else{
						holder.intervalLine.setVisibility(View.VISIBLE);
						holder.groupInfoItem.setVisibility(View.VISIBLE);
						loadGroupHead( info.getGiftGroupHead(),holder.groupHead);
						holder.groupItemLayout.setVisibility(View.VISIBLE);
						holder.groupName.setText(info.getGiftGroupName());
						if (1 == info.getGiftChannelType()||"219".equals(info.getChannelId())) {
							holder.groupItemLayout.setEnabled(false);
							holder.enterTipsView.setVisibility(View.GONE);
						}else {
	
							holder.enterTipsView.setVisibility(View.VISIBLE);
							holder.groupItemLayout.setEnabled(true);
						}
					}
				}
			}

			// Done, held and expired gifts show their status label on the default background; only
			// a held gift keeps the button enabled, so its code can still be copied.
			if (info.alreadyDone() || info.alreadyHave() || info.alreadyExpired()) {
				int statusLabel =info.getGiftStatusLabel();
				// The status label is an int, so setText treats it as a string resource id.
				holder.giftGetBen.setText(statusLabel);
				holder.giftGetBen.setBackgroundResource(R.drawable.gift_get_default_bg);
				if(info.alreadyHave()){
					holder.giftGetBen.setEnabled(true);
				}else{
					holder.giftGetBen.setEnabled(false);
				}
			}else {
				holder.giftGetBen.setEnabled(true);
				holder.giftGetBen.setBackgroundResource(R.drawable.gift_get_select_bg);
				holder.giftGetBen.setText("领取");
			}
			holder.giftTitle.setText(info.getTitle());
			holder.giftDesc.setText(StringUtil.restoreAllSpecialChar(info.getMessageText()));
			// Each bind installs new listeners holding this position; they look the item up in
			// details only when tapped.
			holder.groupItemLayout.setOnClickListener(new groupItemOnClick(position));
			holder.giftGetBen.setOnClickListener(new giftGetOnClick(position));
			holder.giftInfoLayout.setOnClickListener(new enterDetail(position));
		}
		return convertView;
	}
	/**
	 * 加载小组头像图片
	 */
	private void loadGroupHead(String url, ImageView headImg) {
		String suitableImgUrl = ImageUtils.getSuitableImgUrl(
				url, pictureSize, pictureSize, 4);
		// The tag holds the URL last shown in this view, so a recycled row whose tag already
		// matches skips reloading. The tag is cleared when a load starts and set again only after
		// the image is shown.
		String strUrl = (String) headImg.getTag();
		// A non-empty tag with a different URL means the view shows another icon: a cache hit
		// cancels any pending ImageLoader task for the view, so a slower load cannot overwrite it,
		// then draws at once; a miss starts a load. An equal tag does nothing.
		if (!TextUtils.isEmpty(strUrl)) {
			if (!suitableImgUrl.equals(strUrl)) {
				Bitmap bmp = WemeApplication.bmpCacheList
						.get(suitableImgUrl);
				if (bmp != null) {
					imageLoader.cancelDisplayTask(headImg);
					headImg.setTag(suitableImgUrl);
					headImg.setImageDrawable(new RoundedDrawable(bmp,roundSize,0));
				} else {
					headImg.setTag(null);
					imageLoader.displayImage(suitableImgUrl, headImg,
							optionsHead, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(
										String imageUri, View view,
										Bitmap loadedImage) {
									( (ImageView) view).setImageDrawable(new RoundedDrawable(loadedImage, roundSize,0));
									// The loaded bitmap goes into the shared cache keyed by its
									// URI, together with the activity's class name, so later binds
									// of any row take the cache-hit path.
									WemeApplication.bmpCacheList.set(imageUri,
											loadedImage,
											mActivity.getClass().getName());
									( (ImageView) view).setTag(imageUri);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
				}
			}
		} else {
			// An empty tag means the view is new or its last load has not completed; the same
			// cache check applies, and on a miss the tag stays empty until onLoadingComplete sets
			// it.
			Bitmap bmp = WemeApplication.bmpCacheList.get(suitableImgUrl);
			if (bmp != null) {
				imageLoader.cancelDisplayTask(headImg);
				headImg.setTag(suitableImgUrl);
				headImg.setImageDrawable(new RoundedDrawable(bmp,roundSize,0));
			} else {

				imageLoader.displayImage(suitableImgUrl, headImg,
						optionsHead, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(
									String imageUri, View view,
									Bitmap loadedImage) {
								((ImageView) view).setImageDrawable(new RoundedDrawable(loadedImage, roundSize,0));
								WemeApplication.bmpCacheList.set(imageUri,
										loadedImage,
										mActivity.getClass().getName());
								((ImageView) view).setTag(imageUri);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}
		}
	}
	
	/**
	 * 进入礼包详情页
	 * 
	 */
	private void enterGiftDetailActivity(int i) {
		// Reads the item at index i three times at call time, so i must still be inside details.
		SettingsEnterActivity.enterGiftDetailActivity(mActivity,
				details.get(i).getMainUuid(),
				details.get(i).getChannelId(), details.get(i).getGameApkId(),false);
	}
	
	/**
	 * 埋点上报
	 * 
	 */
	private void userInfoActionReporting(String actionId,String labelId){
		// Only the action and label vary; every other field is sent as AppDefine.NA.
		StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, actionId,
				AppDefine.NA,labelId,
				AppDefine.NA, AppDefine.NA);
	}
	
	private class groupItemOnClick implements View.OnClickListener {
		int index = 0;

		public groupItemOnClick(int i) {
			index = i;
		}

		@Override
		public void onClick(View arg0) {
			// Reports action 8301 with the gift's main uuid as label, then opens the channel's
			// message screen.
			userInfoActionReporting("8301", details.get(index).getMainUuid());
			MessageActivityEntry.enterMainMsgActivityEx(mActivity, details
					.get(index).getChannelId(),false);
		}
	}
	
	private class giftGetOnClick implements View.OnClickListener {
		int index = 0;

		public giftGetOnClick(int i) {
			index = i;
		}

		@Override
		public void onClick(View arg0) {
			// Taps do nothing unless the adapter is hosted by GiftListActivity.
			if (mActivity instanceof GiftListActivity) {
				// For a gift already held, the value of getAtUserId is turned into text by string
				// concatenation and copied to the clipboard after the copied toast is shown.
				if (details.get(index).alreadyHave()) {
						WemeDialogs.showToast(mActivity,
								mActivity.getString(R.string.float_gift_code_copied));
				        String showStr = ("" + details.get(index).getAtUserId());
				        c_helper.c_fun.copy_text_2_Clipboard(mActivity,showStr);
				}else {
					userInfoActionReporting("8302", details.get(index).getMainUuid());
					// If the game's package is installed the gift is claimed in place through
					// getGifts; otherwise the detail page opens.
					if(FileHelper.checkApkExist(mActivity, details.get(index).getGameApkName())){
						((GiftListActivity) mActivity).getGifts(index);
					}else{
						enterGiftDetailActivity(index);
					}
				}
			}
		}
	}
	
	private class enterDetail implements View.OnClickListener {
		int index = 0;

		public enterDetail(int i) {
			index = i;
		}

		@Override
		public void onClick(View arg0) {
			// A tap on the gift info area opens the detail page whatever the gift's status.
			enterGiftDetailActivity(index);
		}
	}
	
	/**
	 * Holds the child views found when a row is inflated, stored as the row's tag so recycled rows
	 * skip findViewById.
	 */
	private class ViewHolder {
		public View groupItemLayout;
		public View groupInfoItem;
		public View intervalLine;
		public ImageView groupHead;
		public TextView groupName;
		public View enterTipsView;
		public View giftInfoLayout;
		public TextView giftTitle;
		public TextView giftDesc;
		public TextView giftGetBen;
	}
}
