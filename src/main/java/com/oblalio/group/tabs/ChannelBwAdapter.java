/*
 * Renders a channel's member list from BwInfoBean entries, with each row styled by the entry's
 * type. Type 1 rows get the moderator label, a colored online/leave status and optional game
 * identity text for this channel. Every other type gets the god label, two medal images and an
 * optional reason text. Label strings and image options are built once in the constructor and
 * reused by every bind. A row shows its header only when its type differs from the row before it,
 * so the list must be grouped by type to get one header per group. Tapping a row records a
 * statistics event and then opens that user's space.
 */
package com.oblalio.group.tabs;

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
public class ChannelBwAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<BwInfoBean> mList;
	private String moderator = "";
	private String godStr = "";
	private String online = "";
	private String onLeave = "";
	/**
	 * Used both as the key into each member's identity map and as the channel value in the click
	 * statistics.
	 */
	private String channelId = "";
	private ImageLoader imageLoader;
	/**
	 * Head avatars use a rounded displayer (radius 100) and show default_head while loading, for
	 * an empty URI and on failure.
	 */
	private DisplayImageOptions optionsHead;
	/**
	 * The small medal icon uses a flat color placeholder and is stretched to the view.
	 */
	private DisplayImageOptions options;
	/**
	 * The big medal is drawn unscaled, with medal_default covering the loading, empty-URI and
	 * failure cases.
	 */
	private DisplayImageOptions madelOptions;

	public ChannelBwAdapter(Activity activity, List<BwInfoBean> list, String channelId) {
		mActivity = activity;
		mList = list;
		this.channelId = channelId;
		moderator = activity.getResources().getString(R.string.now_moderator);
		godStr = activity.getResources().getString(R.string.channel_god);
		online = activity.getResources().getString(R.string.online_statue);
		onLeave = activity.getResources().getString(R.string.onleave_statue);
		imageLoader = ImageLoader.getInstance();
		optionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(100)).build();
		// The same color resource serves as the placeholder for all three image states.
		int resId = R.color.color_efefef;
		options = new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
		madelOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.medal_default)
				.showImageForEmptyUri(R.drawable.medal_default).showImageOnFail(R.drawable.medal_default)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before data is attached.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public BwInfoBean getItem(int position) {
		// Returns null only for a null list; an out-of-range position still throws from List.get.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated once and their lookups cached in the tag, so recycled rows reuse
		// them. Because a row may hold state left by another row, each branch below sets the
		// visibility of every view it toggles.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.channel_bw_item, null);
			viewHolder.topLabelItem = convertView.findViewById(R.id.top_label_item);
			viewHolder.itemTv = (TextView) convertView.findViewById(R.id.edit_item_tv);
			viewHolder.itemLinear = (LinearLayout) convertView.findViewById(R.id.bw_item_linear);
			viewHolder.headImg = (ImageView) convertView.findViewById(R.id.bw_head_img);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.bw_name_tv);
			viewHolder.officialStatus = (TextView) convertView.findViewById(R.id.bw_official_status);
			viewHolder.medalInfoView = (ImageView) convertView.findViewById(R.id.bw_medal_info_view);
			viewHolder.descriptionTv = (TextView) convertView.findViewById(R.id.bw_description_tv);
			viewHolder.onlineTv = (TextView) convertView.findViewById(R.id.bw_online_tv);
			viewHolder.madelImg = (ImageView) convertView.findViewById(R.id.bw_madel_img);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only type 1 takes the moderator branch; any other type value falls through to the god
		// branch.
		if (mList.get(position).getType() == 1) {
			viewHolder.itemTv.setText(moderator);
			viewHolder.officialStatus.setVisibility(View.VISIBLE);
			viewHolder.onlineTv.setVisibility(View.VISIBLE);
			viewHolder.medalInfoView.setVisibility(View.GONE);
			viewHolder.madelImg.setVisibility(View.GONE);
			// Only online == 1 counts as online (green); any other value shows the leave text in
			// gray.
			if (mList.get(position).getSimpleBean().getOnline() == 1) {
				viewHolder.onlineTv.setText(online);
				viewHolder.onlineTv.setTextColor(mActivity.getResources().getColor(R.color.color_2dbe60));
			} else {
				viewHolder.onlineTv.setText(onLeave);
				viewHolder.onlineTv.setTextColor(mActivity.getResources().getColor(R.color.color_a8a8a8));
			}

			// Identity is looked up per channel; a missing map or a missing entry for channelId
			// hides the description.
			GameIdentityBean identityBean = null;
			if (mList.get(position).getSimpleBean().getIdentityMap() != null) {
				identityBean = mList.get(position).getSimpleBean().getIdentityMap().get(channelId);
			}

			if (identityBean != null) {
				String gameStr = identityBean.getGameAreaClothing() == null ? "" : identityBean.getGameAreaClothing();

				String gameNickName = identityBean.getGameNickName() == null ? "" : identityBean.getGameNickName();

				// Area/server text and nickname are joined by a tab, with null parts turned into
				// empty strings; for example "Area1" and "Bob" become "Area1\tBob".
				gameStr += "\t" + gameNickName;
				if (!TextUtils.isEmpty(gameStr)) {
					viewHolder.descriptionTv.setVisibility(View.VISIBLE);
					viewHolder.descriptionTv.setText(gameStr);
				} else {
					viewHolder.descriptionTv.setVisibility(View.GONE);
				}
			} else {
				viewHolder.descriptionTv.setVisibility(View.GONE);
			}

		} else {
			viewHolder.medalInfoView.setVisibility(View.VISIBLE);

			viewHolder.itemTv.setText(godStr);
			viewHolder.officialStatus.setVisibility(View.GONE);
			viewHolder.onlineTv.setVisibility(View.GONE);
			viewHolder.madelImg.setVisibility(View.VISIBLE);

			// Both medal images are reloaded on every bind, so a recycled row never keeps another
			// member's medal.
			imageLoader.displayImage(mList.get(position).getMedalIcon(), viewHolder.medalInfoView, options, null);
			imageLoader.displayImage(mList.get(position).getMedalBigIcon(), viewHolder.madelImg, madelOptions, null);
			// A null reason is treated as empty, which hides the description line.
			String moderReson = mList.get(position).getSimpleBean().getModerReson() == null ? ""
					: mList.get(position).getSimpleBean().getModerReson();

			if (!TextUtils.isEmpty(moderReson)) {
				viewHolder.descriptionTv.setVisibility(View.VISIBLE);
				viewHolder.descriptionTv.setText(moderReson);
			} else {
				viewHolder.descriptionTv.setVisibility(View.GONE);
			}

		}

		// Header and divider depend on neighbouring rows, so they are recomputed on every bind.
		viewHolder.topLabelItem.setVisibility(getHeaderVisibility(position));
		viewHolder.divider.setVisibility(getDividerVisibility(position));

		loadHead(viewHolder.headImg, mList.get(position).getSimpleBean().getHeadUrl());
		viewHolder.nameTv.setText(mList.get(position).getSimpleBean().getNickName());
		// A new listener is built per bind to capture this row's user id; reusing the old one
		// would open the previous occupant's space.
		viewHolder.itemLinear.setOnClickListener(new ItemLinearClicker(mList.get(position).getSimpleBean().getUserId()));
		return convertView;
	}

	/**
	 * 获取头像
	 * 
	 * @param headImageV
	 * @param imageUrl
	 */
	public void loadHead(ImageView headImageV, String imageUrl) {
		// A URL recognised as a built-in default head is drawn from a local resource when it maps
		// to one. A result of -1 means no mapping, so the URL goes through the image loader like
		// any other head URL.
		if (DefaultHeadActivity.isCheckDefaultUrl(imageUrl)) {
			int default_head_id = DefaultHeadActivity.getdefaultResId(imageUrl);
			if (default_head_id != -1) {
				headImageV.setImageResource(default_head_id);
			} else {
				imageLoader.displayImage(imageUrl, headImageV, optionsHead);
			}
		} else {
			imageLoader.displayImage(imageUrl, headImageV, optionsHead);
		}
	}

	class ItemLinearClicker implements View.OnClickListener {
		private String userId;

		public ItemLinearClicker(String userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {
			// The statistics event is recorded before navigating, with the channel id as its only
			// non-NA value besides the event code.
			StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, "8201", AppDefine.NA,
					AppDefine.NA, channelId, AppDefine.NA);
			SettingsEnterActivity.enterMySpaceActivity(mActivity, userId, false);
		}
	}

	class ViewHolder {
		private View topLabelItem;// 最上面的headerview
		private TextView itemTv;// 分类tv
		private LinearLayout itemLinear;/* 点击跳转个人空间 */
		private ImageView headImg;/* 头像 */
		private TextView nameTv;// 群内昵称
		private TextView officialStatus;// 是否为官方人员
		private ImageView medalInfoView;
		private TextView descriptionTv;// 描述
		private TextView onlineTv; // 在线离线状态
		private ImageView madelImg;

		private View divider;
	}

	/**
	 * Position 0 always shows its header; later rows hide it when their type matches the previous
	 * row's. For example, types [1,1,2] give visible, gone, visible.
	 */
	private int getHeaderVisibility(int position) {
		int header = View.VISIBLE;
		if (position != 0) {
			BwInfoBean bw = getItem(position);
			BwInfoBean lastBw = getItem(position - 1);
			if (bw.getType() == lastBw.getType()) {
				header = View.GONE;
			}
		}
		return header;
	}

	/**
	 * Position 0 always shows its divider, even in a one-row list. The last row never shows one,
	 * and any other row hides it when the next row has a different type. For example, types
	 * [1,1,2,2] give visible, gone, visible, gone.
	 */
	private int getDividerVisibility(int position) {
		int visible = View.VISIBLE;
		if (position != 0) {
			if (position == getCount() - 1) {
				visible = View.GONE;
			} else {
				BwInfoBean bw = getItem(position);
				if ((position + 1) < getCount()) {
					BwInfoBean nextBw = getItem(position + 1);
					if (bw.getType() != nextBw.getType()) {
						visible = View.GONE;
					}
				}
			}
		}
		return visible;
	}

}
