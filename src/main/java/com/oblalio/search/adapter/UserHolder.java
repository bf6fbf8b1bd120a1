/*
 * Shows the player section of search results: up to three users, each with an avatar, a nickname
 * rendered from HTML and an optional signature. A "more" entry appears once more than three users
 * exist. Tapping a user opens that user's space page, logs event 6404 and commits statistics.
 * "More" copies the full list into a new SearchBean of player type, opens the "user" more screen
 * and logs event 6405. An avatar is either a bundled default head resource or an image loaded at
 * the avatar size.
 */
package com.oblalio.search.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.helper.SearchEnterActivity;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.help.SettingsEnterActivity;

import java.util.ArrayList;
import java.util.List;

public class UserHolder extends SearchItemHolderImpl {

	/**
	 * Full user list from the last fillData; it drives the "more" visibility and is the list
	 * copied on "more".
	 */
	private List<UserInfoBean> beans;

	@Override
	public void fillData(SearchBean bean, String searchKey, int type, int callType) {
		beans = bean.getListUserInfoBean();
		content.setAdapter(new UserAdapter(context, getAdapterDatasource(beans)));
		super.fillData(bean, searchKey, type, callType);
	}

	@Override
	public int getMoreViewVisibility() {
		// Null or up to three users hide "more", and four or more show it.
		return (beans == null ? 0 : beans.size()) <= 3 ? View.GONE : View.VISIBLE;
	}

	@Override
	public int getMoreText() {
		return R.string.search_player_more;
	}

	@Override
	public int getHolderTitle() {
		return R.string.search_player_tv;
	}

	@Override
	public void onMoreClick(View view) {
		SearchBean bean = new SearchBean();
		// A fresh list keeps the handed-on bean from sharing the list object held in beans.
		List<UserInfoBean> list = new ArrayList<UserInfoBean>();
		list.addAll(beans);
		bean.setListUserInfoBean(list);
		bean.setType(SearchBean.PLAYER_TYPE);
		SearchEnterActivity.enterSearchMoreActivity(ref.get(), bean, keyword, "user",
				false);

		StatisticsUtil.statisticsDataHelper(
				context, AppDefine.NA, "6405",
				AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);

		commitStatistics();

	}
	
	class UserAdapter extends BaseAdapter {

		private List<UserInfoBean> datas;
		private LayoutInflater inflater;
		
		private int pictureSize;

		public UserAdapter(Context context, List<UserInfoBean> datas) {
			this.inflater = LayoutInflater.from(context);
			this.datas = datas;
			
			// Avatar edge in pixels, read once per adapter and used as both the width and the
			// height of the requested image.
			pictureSize = context.getResources().getDimensionPixelOffset(R.dimen.dimen_search_user_avatar);

		}

		@Override
		public int getCount() {
			// Caps the rows at three; a null list gives zero.
			return Math.min(3, datas == null ? 0 : datas.size());
		}

		@Override
		public UserInfoBean getItem(int position) {
			return datas == null ? null : datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserViewHolder holder;
			// View lookups happen only when a row is inflated, and recycled rows reuse the tagged
			// holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_search_result_user, parent, false);
				holder = new UserViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				convertView.setTag(holder);
			} else {
				holder = (UserViewHolder) convertView.getTag();
			}

			final UserInfoBean bean = getItem(position);
			if (bean != null) {
				setHeadIcon(holder.icon,bean.getHeadSmallUrl());
				// Parsed as HTML, so markup in the nickname is rendered rather than shown as text.
				holder.name.setText(Html.fromHtml(bean.getNickname()));
				// An empty or null signature hides the line. Otherwise it is made visible again,
				// because a recycled row may have hidden it.
				if (TextUtils.isEmpty(bean.getSignature())) {
					holder.desc.setVisibility(View.GONE);
				} else {
					holder.desc.setVisibility(View.VISIBLE);
					holder.desc.setText(Html.fromHtml(bean.getSignature()));
				}
			}
			// A fresh listener on each bind makes the click use this row's current user id.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoMySpaceActivity(bean.getUserId());
				}

				private void gotoMySpaceActivity(final String userId) {

					// Opens the space page first, then logs the event, then commits statistics.
					SettingsEnterActivity.enterMySpaceActivity(ref.get(), userId, false);
					StatisticsUtil.statisticsDataHelper(
							context, AppDefine.NA, "6404",
							AppDefine.NA   , AppDefine.NA, AppDefine.NA, AppDefine.NA);
					commitStatistics();
				}
			});

			return convertView;

		}

		private class UserViewHolder {
			ImageView icon;
			TextView name;
			TextView desc;
		}
		
		private void setHeadIcon(ImageView head_img, String head_url) {
			// A default-head URL maps to a bundled drawable. If the lookup returns -1, the URL is
			// loaded like any other.
			if (DefaultHeadActivity.isCheckDefaultUrl(head_url)) {
				int default_head_id = DefaultHeadActivity.getdefaultResId(head_url);
				if (default_head_id != -1) {
					head_img.setImageResource(default_head_id);
				} else {
					loadHeadUrl(head_img, head_url);
				}
			} else {
				loadHeadUrl(head_img, head_url);
			}
		}
		
		private void loadHeadUrl(ImageView headImg,String url){
			// Loads the avatar from a URL fitted to pictureSize in both width and height.
			ImageLoaderUtil.loadSpaceUserAvatarDefaultRoundImage(
					headImg,
					ImageUtils.getSuitableImgUrl(url, pictureSize, pictureSize, 4), true,
					null);
		}

	}
}
