/*
 * Backs a list of channel staff entries grouped by type. A row shows its section header only when
 * its type differs from the previous row's, and hides its divider on the last row and before a
 * type change, so same-type entries must be adjacent. Moderator rows show online state and the
 * channel's game identity; all other types show two medal images and the reason text. Avatars load
 * through the image loader or, for recognised default URLs, directly from app resources. Clicking
 * a row logs a statistics event and opens that user's space.
 */
package com.oblalio.group.channelbw.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.GameIdentityBean;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.group.bean.BwInfoBean;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.help.SettingsEnterActivity;

import java.util.List;

@SuppressLint("InflateParams")
public class ChannelBwAdapter extends BaseAdapter{

	/**
	 * Labels are read once from resources in the constructor and reused for every row.
	 */
	private String moderator = "";
	private String godStr = "";
	private String online = "";
	private String onLeave = "";
	private String channelId = "";
	/**
	 * The list is held by reference, not copied, so changes to it show only after
	 * notifyDataSetChanged.
	 */
	private List<BwInfoBean> mList;
	private Activity mActivity;
	// image loader
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsHead;
	private DisplayImageOptions options;
	private DisplayImageOptions madelOptions;
	
	public ChannelBwAdapter(Activity activity, List<BwInfoBean> list, String channelId)
	{
		this.mActivity = activity;
		this.mList = list;
		this.channelId = channelId;
		
		moderator = activity.getResources().getString(R.string.now_moderator);
		godStr = activity.getResources().getString(R.string.channel_god);
		online = activity.getResources().getString(R.string.online_statue);
		onLeave = activity.getResources().getString(R.string.onleave_statue);
		
		imageLoader = ImageLoader.getInstance();
		// Avatar options: default_head covers loading, empty URI and failure, and the image is
		// drawn with rounded corners of radius 100.
		optionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100))
				.build();
		
		// Small medal icon options, using a flat colour as the placeholder.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.color_efefef)
				.showImageForEmptyUri(R.color.color_efefef)
				.showImageOnFail(R.color.color_efefef)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		// Large medal options: drawn without scaling, with medal_default as the placeholder.
		madelOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.medal_default)
				.showImageForEmptyUri(R.drawable.medal_default)
				.showImageOnFail(R.drawable.medal_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.build();
	}
	
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never reached with a null list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public BwInfoBean getItem(int position) {
		// Null-safe for the list only; a position outside the list still throws from List.get.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled through the tag, so each branch below sets the visibility of every
		// widget it toggles to clear state left by the previous row.
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.channel_bw_item, null);
			viewHolder.topLabelItem = convertView.findViewById(R.id.top_label_item);
			viewHolder.itemTv = (TextView)convertView.findViewById(R.id.edit_item_tv);
			viewHolder.itemLinear = (LinearLayout)convertView.findViewById(R.id.bw_item_linear);
			viewHolder.headImg = (ImageView)convertView.findViewById(R.id.bw_head_img);
			viewHolder.nameTv = (TextView)convertView.findViewById(R.id.bw_name_tv);
			viewHolder.officialStatus = (TextView)convertView.findViewById(R.id.bw_official_status);
			viewHolder.medalInfoView = (ImageView)convertView.findViewById(R.id.bw_medal_info_view);
			viewHolder.descriptionTv = (TextView)convertView.findViewById(R.id.bw_description_tv);
			viewHolder.onlineTv = (TextView)convertView.findViewById(R.id.bw_online_tv);
			viewHolder.madelImg = (ImageView)convertView.findViewById(R.id.bw_madel_img);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder)convertView.getTag();
		
		// Only MODERATOR_TYPE takes this branch; GUIDE_TYPE and GOD_TYPE both fall to the else
		// branch and get the godStr label.
		if (mList.get(position).getType() == BwInfoBean.MODERATOR_TYPE){
			viewHolder.itemTv.setText(moderator);
			viewHolder.officialStatus.setVisibility(View.VISIBLE);
			viewHolder.onlineTv.setVisibility(View.VISIBLE);
			viewHolder.medalInfoView.setVisibility(View.GONE);
			viewHolder.madelImg.setVisibility(View.GONE);
			// A value of 1 means online; any other value shows the on-leave text.
			if (mList.get(position).getSimpleBean().getOnline() == 1){
				viewHolder.onlineTv.setText(online);
				viewHolder.onlineTv.setTextColor(mActivity.getResources().getColor(R.color.color_2dbe60));
			}
			else
			{
				viewHolder.onlineTv.setText(onLeave);
				viewHolder.onlineTv.setTextColor(mActivity.getResources().getColor(R.color.color_a8a8a8));
			}
			
			GameIdentityBean identityBean = null;
			if (mList.get(position).getSimpleBean().getIdentityMap() != null)
				identityBean = mList.get(position).getSimpleBean().getIdentityMap().get(channelId);
			if(identityBean != null){
				String mEdalKindTxt = identityBean.getGameAreaClothing() == null ? "" : identityBean.getGameAreaClothing();
				// A tab always joins the two parts, so the text is never empty: with both fields
				// null it is "\t", and the description stays visible whenever an identity exists.
				String mEdalTxt = "\t";
				mEdalTxt += identityBean.getGameNickName() == null ? "" : identityBean.getGameNickName();
				mEdalTxt = mEdalKindTxt + mEdalTxt;
				if (!TextUtils.isEmpty(mEdalTxt))
				{
					viewHolder.descriptionTv.setVisibility(View.VISIBLE);
					viewHolder.descriptionTv.setText(mEdalTxt);
				}
				else
				{
					viewHolder.descriptionTv.setVisibility(View.GONE);
				}
			}
			else
			{
				viewHolder.descriptionTv.setVisibility(View.GONE);
			}
		}else {
			viewHolder.medalInfoView.setVisibility(View.VISIBLE);
			viewHolder.itemTv.setText(godStr);
			viewHolder.officialStatus.setVisibility(View.GONE);
			viewHolder.onlineTv.setVisibility(View.GONE);
			viewHolder.madelImg.setVisibility(View.VISIBLE);
			// The medal URLs may be null; the placeholders set in the options cover loading, empty
			// and failed images.
			imageLoader.displayImage(mList.get(position).getMedalIcon(),
					viewHolder.medalInfoView, options, null);
			imageLoader.displayImage(mList.get(position).getMedalBigIcon(),
					viewHolder.madelImg, madelOptions, null);
			String moderReson = (mList.get(position).getSimpleBean().getModerReson() == null)? "" : mList.get(position).getSimpleBean().getModerReson();
			if (!TextUtils.isEmpty(moderReson)){
				viewHolder.descriptionTv.setVisibility(View.VISIBLE);
				viewHolder.descriptionTv.setText(moderReson);
			}else{
				viewHolder.descriptionTv.setVisibility(View.GONE);
			}
		}
		
		// Both values depend on the neighbouring rows' types, so they are recomputed on every
		// bind.
		viewHolder.topLabelItem.setVisibility(getHeaderVisibility(position));
		viewHolder.divider.setVisibility(getDividerVisibility(position));
		
		// Assumes every row has a user; a null getSimpleBean() throws here.
		loadHead(viewHolder.headImg, mList.get(position).getSimpleBean().getHeadUrl());
		viewHolder.nameTv.setText(mList.get(position).getSimpleBean().getNickName());
		
		// A new listener is bound on every call, so a recycled row opens the user it now shows.
		viewHolder.itemLinear.setOnClickListener(new ItemLinearClicker(mList.get(position).getSimpleBean().getUserId()));
		
		return convertView;
	}
	
	/**
	 * A URL that DefaultHeadActivity recognises and maps to a resource id is shown straight from
	 * resources; -1 means no mapping, so the image loader is used as for any other URL.
	 */
	public void loadHead(ImageView headImageV, String imageUrl){
		if (DefaultHeadActivity.isCheckDefaultUrl(imageUrl)){
			int default_head_id = DefaultHeadActivity.getdefaultResId(imageUrl);
			if (default_head_id != -1){
				headImageV.setImageResource(default_head_id);
			}else {
				imageLoader.displayImage(imageUrl, headImageV, optionsHead);
			}
		}else{
			imageLoader.displayImage(imageUrl, headImageV, optionsHead);
		}
	}
	
	/**
	 * 此视图的显示
	 * @param position 位置
	 * @return
	 */
	private int getHeaderVisibility(int position)
	{
		// Example with types [1,1,2]: position 0 is visible, position 1 matches its predecessor
		// and is gone, and position 2 differs and is visible.
		if (position == 0)
			return View.VISIBLE;
		BwInfoBean bw = getItem(position);
		BwInfoBean bewHeader = getItem(position - 1);
		if(bw.getType() == bewHeader.getType())
			return View.GONE;
		else
			return View.VISIBLE;
	}
	
	private int getDividerVisibility(int position)
	{
		// Position 0 is checked first, so a one-row list still shows its divider. Example with
		// types [1,1,2,2]: position 0 is visible, position 1 is gone because the next type
		// differs, position 2 is visible and position 3 is the last row and is gone.
		if (position == 0)
			return View.VISIBLE;
		if (position == (getCount() - 1))
			return View.GONE;
		BwInfoBean bw = getItem(position);
		int nextPosition = position + 1;
		if (nextPosition < getCount())
		{
			BwInfoBean bewHeader = getItem(nextPosition);
			if(bw.getType() != bewHeader.getType())
				return View.GONE;
			else
				return View.VISIBLE;
		}
		else
			return View.VISIBLE;
	}
	
	/**
	 * Caches the row's child views in the row's tag so findViewById runs only when a row is
	 * inflated.
	 */
	class ViewHolder{
		private View topLabelItem;
		private TextView itemTv;
		private LinearLayout itemLinear;
		private ImageView headImg;
		private TextView nameTv;
		private TextView officialStatus;
		private ImageView medalInfoView;
		private TextView descriptionTv;
		private TextView onlineTv;
		private ImageView madelImg;
		private View divider;
	}
	
	/**
	 * Captures the user id at bind time rather than looking up the position on click.
	 */
	class ItemLinearClicker implements View.OnClickListener {

		private String userId;
		
		public ItemLinearClicker(String userId) {
			this.userId = userId;
		}
		
		@Override
		public void onClick(View v) {
			// Logs event "8201" with the adapter's channelId, with AppDefine.NA in every other
			// slot.
			StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, "8201", AppDefine.NA, AppDefine.NA,
					channelId, AppDefine.NA);
			SettingsEnterActivity.enterMySpaceActivity(mActivity, userId, false);
		}
		
	}

}
