/*
 * Adapter for a user's home-page list that shows six kinds of row, picked by each bean's type: 0
 * identity text, 1 game, 2 level with experience and gold, 3 medal grid, 4 team grid, and 5
 * empty-state text. getView builds a layout and a holder for a row type when no recycled view is
 * given, or reads the holder back from the recycled view's tag, and then binds the bean's content.
 * The holders also serve as click listeners: they report statistics action ids through
 * userInfoActionReporting and open other screens, casting context to Activity. Medal and team rows
 * each hold a nested GridAdapter and size the grid from how many rows of four the items fill. A
 * team row's click toggles between a one-row list and the full list, and records the state in the
 * bean's exParam and in the adapter's isEx.
 */
package com.oblalio.settings.userinfo.adpter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.settings.userinfo.bean.MyHomeInfoBean;
import com.oblalio.settings.userinfo.bean.MyHomeInfoBean.GameItem;
import com.oblalio.settings.userinfo.bean.MyHomeInfoBean.MedalItem;
import com.oblalio.settings.userinfo.bean.MyHomeInfoBean.TeamItem;
import com.oblalio.settings.userinfo.bean.MyHomeInfoBean.WealthLv;
import com.oblalio.view.LevelImageView;

import java.util.ArrayList;
import java.util.List;

public class MyHomeInfoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must match the range of values getItemViewType returns (0 to 5), because the list view
	 * recycles views by type; a bean type outside that range reaches the default branch in getView
	 * and throws.
	 */
	private final static int TYPE_COUNT = 6;
	/**
	 * Columns per grid row, used for both medal and team grids; rows = ceil(size / 4), e.g. 9
	 * items gives 9 / 4 = 2 plus 1 for the remainder, so 3 rows.
	 */
	private final static int TEAM_MAX_COL = 4;
	private List<MyHomeInfoBean> data;
	private String userId;
	/**
	 * Medal cells show medal_default while loading, for an empty URI and on failure; images are
	 * cached in memory and on disk and drawn unscaled.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.medal_default).showImageForEmptyUri(R.drawable.medal_default).showImageOnFail(R.drawable.medal_default).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build();

	/**
	 * userId is the owner of the profile being shown; click handlers compare it with the logged-in
	 * user's id.
	 */
	public MyHomeInfoAdapter(Context context, List<MyHomeInfoBean> data, String userId) {
		this.context = context;
		this.data = data;
		this.userId = userId;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// The view type comes straight from the bean, so every bean's type must lie in [0,
		// TYPE_COUNT).
		return data.get(position).getType();
	}

	@Override
	public MyHomeInfoBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class IdentiHolder {
		TextView identiTex;
		ImageView identiImg;
	}

	class EmptyHolder {
		TextView titleTex;
	}

	/**
	 * Set as the listener of the whole game row; it acts only when the profile belongs to the
	 * logged-in user, reporting action 6722 and then opening the game relation screen.
	 */
	class GameInfoHoder implements OnClickListener {
		View gameItemLayout, line;
		TextView areaNameTex, gameNameTex, nickNameTex, nothingTex;
		ImageView gameImg;
		int position;

		@Override
		public void onClick(View v) {
			if (userId.equals(DataUtils.getUserId(context))) {
				userInfoActionReporting("6722");
				SettingsEnterActivity.enterGameRelationActivity((Activity) context, userId);
			}
		}
	}

	/**
	 * One instance listens to both lvLayout and goldLayout and tells them apart by identity; the
	 * gold path goes on only when the login check (request code 1000) returns true.
	 */
	class WealthLvHolder implements OnClickListener {

		TextView expTex, goldTex;
		LevelImageView lvImg;
		View lvLayout, goldLayout;

		@Override
		public void onClick(View v) {
			if (v == lvLayout) {
				SettingsEnterActivity.enterLevelInfoActivity((Activity) context);
				userInfoActionReporting("6723");
			} else if (v == goldLayout) {
				if (MsgUtils.checkLoginStatus((Activity) context, 1000)) {
					EnterActivityUtil.enterGoldMarketH5(context, 7);
					userInfoActionReporting("6724");
				}
			}
		}

	}

	/**
	 * Listener for the whole medal row; items and adapter stay with the holder, so a recycled row
	 * reuses its GridAdapter.
	 */
	class MedalHolder implements OnClickListener {

		GridView medalGridView;
		LinearLayout medalGridLayout;
		GridAdapter adapter;
		List<?> items;

		@Override
		public void onClick(View v) {
			SettingsEnterActivity.enterMedalDescInfoActivity((Activity) context);
			userInfoActionReporting("6725");
		}

	}

	/**
	 * onClick serves exLayout to toggle how many teams show; onItemClick serves the team grid's
	 * cells.
	 */
	class TeamHolder implements OnClickListener, android.widget.AdapterView.OnItemClickListener {
		GridView teamGridView;
		GridAdapter adapter;
		List<?> items;
		int position;
		TextView exTex;
		View exLayout;

		@Override
		public void onClick(View v) {
			// position is written by getView before any click can arrive; exParam "1" marks the
			// row as expanded.
			MyHomeInfoBean bean = getItem(position);
			if ("1".equals(bean.exParam)) {
				// Collapsing keeps the first four items, one grid row of TEAM_MAX_COL, from a copy
				// of the current list, and switches the label and a down arrow.
				items = new ArrayList<Object>(items).subList(0, 4);
				exTex.setText("展开全部");
				exTex.setCompoundDrawablesWithIntrinsicBounds(CommHelper.getDrawable(context, R.drawable.ic_arrow_down), null, null, null);
				bean.exParam = "0";
				isEx = false;
			} else {
				// Expanding shows the bean's full parsed list with an up arrow.
				items = (List<?>) bean.getParseContent();
				exTex.setText("点击收起");
				exTex.setCompoundDrawablesWithIntrinsicBounds(CommHelper.getDrawable(context, R.drawable.ic_arrow_up), null, null, null);
				bean.exParam = "1";
				isEx = true;
			}
			adapter.refresh(items);
			// Grid height is recomputed from the new list, e.g. 6 items gives 1 + 1 = 2 rows, so
			// height = 2 × dp_93 pixels.
			int col = items.size() / TEAM_MAX_COL + (items.size() % TEAM_MAX_COL == 0 ? 0 : 1);
			teamGridView.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dp_93) * col;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			userInfoActionReporting("6726");
			// This position is the grid cell index, not the list row, and indexes items, the list
			// the grid currently shows.
			TeamItem item = (TeamItem) items.get(position);
			ChannelBean bean = new ChannelBean();
			bean.setChannelId(item.channelId + "");
			MessageActivityEntry.enterMainMsgActivityEx((Activity) context, bean.getChannelId(), false);
		}

	}

	/**
	 * Records the last toggle made on any team row, so it is shared by the whole adapter rather
	 * than kept per row.
	 */
	private boolean isEx;

	public boolean isEx() {
		return isEx;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IdentiHolder identiHolder = null;
		GameInfoHoder gameInfoHoder = null;
		WealthLvHolder wealthLvHolder = null;
		TeamHolder teamHolder = null;
		MedalHolder medalHolder = null;
		EmptyHolder emptyHolder = null;
		// A recycled convertView given by the list view has the same view type as this position,
		// so its tag holds the holder built for that type.
		if (null == convertView) {
			switch (getItemViewType(position)) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(R.layout.user_home_identi_item, null);
				identiHolder = new IdentiHolder();
				identiHolder.identiTex = (TextView) convertView.findViewById(R.id.identi_tex);
				identiHolder.identiImg = (ImageView) convertView.findViewById(R.id.identi_img);
				convertView.setTag(identiHolder);
				break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(R.layout.user_home_game_item, null);
				gameInfoHoder = new GameInfoHoder();
				gameInfoHoder.gameItemLayout = convertView.findViewById(R.id.rl);
				gameInfoHoder.areaNameTex = (TextView) convertView.findViewById(R.id.area_tex);
				gameInfoHoder.gameImg = (ImageView) convertView.findViewById(R.id.game_img);
				gameInfoHoder.gameNameTex = (TextView) convertView.findViewById(R.id.game_tex);
				gameInfoHoder.nickNameTex = (TextView) convertView.findViewById(R.id.nickname_tex);
				gameInfoHoder.nothingTex = (TextView) convertView.findViewById(R.id.nothing_tex);
				gameInfoHoder.line = convertView.findViewById(R.id.line_view);
				convertView.setTag(gameInfoHoder);
				convertView.setOnClickListener(gameInfoHoder);
				break;
			case 2:
				convertView = LayoutInflater.from(context).inflate(R.layout.user_home_lv_item, null);
				wealthLvHolder = new WealthLvHolder();
				wealthLvHolder.expTex = (TextView) convertView.findViewById(R.id.exp_tex);
				wealthLvHolder.lvImg = (LevelImageView) convertView.findViewById(R.id.exp_img);
				wealthLvHolder.goldTex = (TextView) convertView.findViewById(R.id.gold_tex);
				wealthLvHolder.lvLayout = convertView.findViewById(R.id.lv_layout);
				wealthLvHolder.goldLayout = convertView.findViewById(R.id.gold_layout);
				convertView.setTag(wealthLvHolder);
				wealthLvHolder.lvLayout.setOnClickListener(wealthLvHolder);
				wealthLvHolder.goldLayout.setOnClickListener(wealthLvHolder);
				break;
			case 3:
				convertView = LayoutInflater.from(context).inflate(R.layout.user_home_medal_item, null);
				medalHolder = new MedalHolder();
				medalHolder.medalGridLayout = (LinearLayout) convertView.findViewById(R.id.id_medal_grid_layout);
				medalHolder.medalGridView = (GridView) convertView.findViewById(R.id.medal_grid);
				// the grid only shows the medals: a touch on it goes to the row (a list view takes touches while clickable, even disabled)
				medalHolder.medalGridView.setEnabled(false);
				medalHolder.medalGridView.setClickable(false);
				convertView.setTag(medalHolder);
				convertView.setOnClickListener(medalHolder);
				break;
			case 4:
				convertView = LayoutInflater.from(context).inflate(R.layout.user_home_team_item, null);
				teamHolder = new TeamHolder();
				teamHolder.exTex = (TextView) convertView.findViewById(R.id.team_ex_tex);
				teamHolder.exLayout = convertView.findViewById(R.id.team_ex_layout);
				teamHolder.teamGridView = (GridView) convertView.findViewById(R.id.team_grid);
				// Only the expand control is wired here; the grid's item click listener is
				// attached when its adapter is first created during binding.
				teamHolder.exLayout.setOnClickListener(teamHolder);
				convertView.setTag(teamHolder);
				break;
			case 5:
				convertView = LayoutInflater.from(context).inflate(R.layout.user_home_empty_item, null);
				emptyHolder = new EmptyHolder();
				emptyHolder.titleTex = (TextView) convertView.findViewById(R.id.empty_tex);
				convertView.setTag(emptyHolder);
				break;
			default:
				throw new IllegalArgumentException("================类型错误===============");
			}
		} else {
			switch (getItemViewType(position)) {
			case 0:
				identiHolder = (IdentiHolder) convertView.getTag();
				break;
			case 1:
				gameInfoHoder = (GameInfoHoder) convertView.getTag();
				break;
			case 2:
				wealthLvHolder = (WealthLvHolder) convertView.getTag();
				break;
			case 3:
				medalHolder = (MedalHolder) convertView.getTag();
				break;
			case 4:
				teamHolder = (TeamHolder) convertView.getTag();
				break;
			case 5:
				emptyHolder = (EmptyHolder) convertView.getTag();
				break;
			default:
				throw new IllegalArgumentException("================类型错误===============");
			}
		}
		switch (getItemViewType(position)) {
		case 0:
			identiHolder.identiTex.setText(getItem(position).getContent());
			break;
		case 1:
			// A game row with no parsed content hides the game layout and shows the nothing text
			// instead.
			gameInfoHoder.position = position;
			if (getItem(position).getParseContent() != null) {
				gameInfoHoder.nothingTex.setVisibility(View.GONE);
				gameInfoHoder.gameItemLayout.setVisibility(View.VISIBLE);
				MyHomeInfoBean.GameItem game = (GameItem) getItem(position).getParseContent();
				// The image tag holds the last URL loaded into this view, so rebinding the same
				// URL skips a reload; gameIconUrl must not be null because equals is called on it.
				if (!game.gameIconUrl.equals(gameInfoHoder.gameImg.getTag())) {
					gameInfoHoder.gameImg.setTag(game.gameIconUrl);
					ImageLoaderUtil.loadUserGroupAvatarRoundImage(gameInfoHoder.gameImg, game.gameIconUrl, true);
				}
				gameInfoHoder.gameNameTex.setText(game.gameName);
				if (!TextUtils.isEmpty(game.areaName)) {
					gameInfoHoder.areaNameTex.setText(game.areaName);
					gameInfoHoder.areaNameTex.setVisibility(View.VISIBLE);
				} else {
					gameInfoHoder.areaNameTex.setVisibility(View.GONE);
				}
				gameInfoHoder.areaNameTex.setText(game.areaName);
				gameInfoHoder.line.setVisibility(View.VISIBLE);
				// The divider shows only when the next row is also a game row; for the last row or
				// before a row of another type it is hidden.
				if (getCount() > position + 1) {
					if (getItemViewType(position + 1) != 1) {
						gameInfoHoder.line.setVisibility(View.GONE);
					}
				} else {
					gameInfoHoder.line.setVisibility(View.GONE);
				}
				gameInfoHoder.nothingTex.setVisibility(View.GONE);
			} else {
				gameInfoHoder.line.setVisibility(View.GONE);
				gameInfoHoder.gameItemLayout.setVisibility(View.GONE);
				gameInfoHoder.nothingTex.setVisibility(View.VISIBLE);
			}

			break;
		case 2:
			// The level row's parsed content is a WealthLv; numbers become text through string
			// concatenation.
			wealthLvHolder.expTex.setText(((WealthLv) getItem(position).getParseContent()).totalExp + "");
			wealthLvHolder.lvImg.showLevel(((WealthLv) getItem(position).getParseContent()).lvUrl, ((WealthLv) getItem(position).getParseContent()).lv);
			wealthLvHolder.goldTex.setText(((WealthLv) getItem(position).getParseContent()).gold + "");
			break;
		case 3:
			// The medal adapter is created once per holder and later binds only refresh its list.
			medalHolder.items = (List<?>) getItem(position).getParseContent();
			if (medalHolder.adapter == null) {
				medalHolder.adapter = new GridAdapter(medalHolder.items, R.layout.user_home_item_item);
				medalHolder.medalGridView.setAdapter(medalHolder.adapter);
			} else {
				medalHolder.adapter.refresh(medalHolder.items);
			}
			// Medal rows are dp_74 tall, e.g. 5 medals gives 1 + 1 = 2 rows, so height = 2 ×
			// dp_74.
			int col = medalHolder.items.size() / TEAM_MAX_COL + (medalHolder.items.size() % TEAM_MAX_COL == 0 ? 0 : 1);
			medalHolder.medalGridLayout.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dp_74) * col;
			break;
		case 4:
			teamHolder.position = position;
			// th is the tagged holder, the same object as teamHolder.
			TeamHolder th = (TeamHolder) convertView.getTag();
			MyHomeInfoBean team = getItem(position);
			th.items = (List<?>) team.getParseContent();
			// Each bind hides the expand control and shows the full parsed team list.
			th.exLayout.setVisibility(View.GONE);
			if (th.adapter == null) {
				th.adapter = new GridAdapter(th.items, R.layout.user_home_item_item_group);
				th.teamGridView.setAdapter(th.adapter);
				// The grid's item click listener is set once, together with the first adapter.
				th.teamGridView.setOnItemClickListener(th);
			} else {
				th.adapter.refresh(th.items);
			}
			col = th.items.size() / TEAM_MAX_COL + (th.items.size() % TEAM_MAX_COL == 0 ? 0 : 1);
			// Team rows are sized as dp_90 per grid row of four.
			th.teamGridView.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dp_90) * col;
			break;
		case 5:
			emptyHolder.titleTex.setText(getItem(position).getContent());
			break;
		default:
			throw new IllegalArgumentException("================类型错误===============");
		}
		return convertView;
	}

	/**
	 * Cell adapter shared by the medal and team grids; res selects the cell layout, which must
	 * contain item_img and item_tex.
	 */
	class GridAdapter extends BaseAdapter {
		private List<?> items;
		private int res;

		public GridAdapter(List<?> items, int res) {
			this.items = items;
			this.res = res;
		}

		/**
		 * Swaps the list reference and redraws; holders pass each rebind's list here.
		 */
		public void refresh(List<?> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ItemHolder {
			ImageView img;
			TextView tex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(res, null);
				holder = new ItemHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.item_img);
				holder.tex = (TextView) convertView.findViewById(R.id.item_tex);
				convertView.setTag(holder);
			} else
				holder = (ItemHolder) convertView.getTag();
			Object object = getItem(position);
			// Classes are compared exactly, so only MedalItem and TeamItem are bound and any other
			// object leaves the cell as it was.
			if (object.getClass() == MyHomeInfoBean.MedalItem.class) {
				MedalItem medal = (MedalItem) object;
				if (medal.hasMedal) {
					// The chosen URL is written back into the medal bean: medalIconUrl1 when the
					// medal is held, otherwise medalIconUrl2.
					medal.medalIconUrl = medal.medalIconUrl1;
				} else {
					medal.medalIconUrl = medal.medalIconUrl2;
				}
				// Same tag check as the game row: a reload happens only when the URL differs from
				// the one the view last showed.
				if (!medal.medalIconUrl.equals(holder.img.getTag())) {
					holder.img.setTag(medal.medalIconUrl);
					ImageLoader.getInstance().displayImage(medal.medalIconUrl, holder.img, options);
				}
				holder.tex.setText(medal.medalName);
			} else if (object.getClass() == MyHomeInfoBean.TeamItem.class) {
				TeamItem team = (TeamItem) object;
				if (!team.teamIconUrl.equals(holder.img.getTag())) {
					holder.img.setTag(team.teamIconUrl);
					ImageLoaderUtil.loadUserGroupAvatarRoundImage(holder.img, team.teamIconUrl, true);
				}
				holder.tex.setText(team.teamName);
			}
			return convertView;
		}
	}

	/**
	 * Reports only the action id; every other statistics field is AppDefine.NA.
	 */
	protected void userInfoActionReporting(String actionId) {
		StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, actionId, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}
}
