/*
 * Lays out games two to a row, each row drawn from one ListChooseBean's game list. getView reuses
 * rows through a ViewHolder stored as the view tag. It always fills the first game and fills the
 * second only when the list has at least two entries, hiding that slot otherwise. A tap on a game
 * opens the bind-game-info screen with that game and problemStr, but only when fromName is the
 * class name of BindGameInfoActivity or GameRelationActivity; from any other caller the tap does
 * nothing.
 */
package com.oblalio.settings.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.settings.BindGameInfoActivity;
import com.oblalio.settings.GameRelationActivity;
import com.oblalio.settings.bean.GameBean;
import com.oblalio.settings.bean.ListChooseBean;
import com.oblalio.settings.help.SettingsEnterActivity;

import java.util.List;

/**
 * 游戏选择界面的Adapter
 */
public class ChooseGameAdapter extends BaseAdapter {

	private Activity activity;
	private List<ListChooseBean> listBeans;
	private String problemStr;
	private String fromName;

	public ChooseGameAdapter(Activity activity, List<ListChooseBean> listBean, int selectPosition, String problemStr, String fromName) {

		this.activity = activity;
		this.listBeans = listBean;
		this.problemStr = problemStr;
		this.fromName = fromName;

	}

	@Override
	public int getCount() {
		return listBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.choose_game_adapter, null);
			viewHolder.choose_game_first_Relat = (RelativeLayout) convertView.findViewById(R.id.choose_game_first_relat);
			viewHolder.choose_game_first_Img = (ImageView) convertView.findViewById(R.id.choose_game_first_img);
			viewHolder.choose_game_first_Tv = (TextView) convertView.findViewById(R.id.choose_game_first_tv);
			viewHolder.choose_game_second_Relat = (RelativeLayout) convertView.findViewById(R.id.choose_game_second_relat);
			viewHolder.choose_game_second_Img = (ImageView) convertView.findViewById(R.id.choose_game_second_img);
			viewHolder.choose_game_second_Tv = (TextView) convertView.findViewById(R.id.choose_game_second_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each row's game list needs at least one entry, since get(0) is read unconditionally; the
		// value 43 goes through calculateHeadCornerInPx before use.
		ImageLoaderUtil.loadSearchPicture(viewHolder.choose_game_first_Img, listBeans.get(position).getList().get(0).getGameIcon(), true, ImageUtils.calculateHeadCornerInPx(43));

		viewHolder.choose_game_first_Tv.setText(listBeans.get(position).getList().get(0).getGameName());

		// A new clicker is created on every bind, so a recycled row always opens the game it
		// currently shows.
		viewHolder.choose_game_first_Relat.setOnClickListener(new ChooseGameClicker(listBeans.get(position).getList().get(0)));

		// Entries beyond the second in a row's list are never displayed.
		if (listBeans.get(position).getList().size() >= 2) {

			viewHolder.choose_game_second_Relat.setVisibility(View.VISIBLE);

			ImageLoaderUtil.loadSearchPicture(viewHolder.choose_game_second_Img, listBeans.get(position).getList().get(1).getGameIcon(), true, ImageUtils.calculateHeadCornerInPx(43));

			viewHolder.choose_game_second_Tv.setText(listBeans.get(position).getList().get(1).getGameName());

			viewHolder.choose_game_second_Relat.setOnClickListener(new ChooseGameClicker(listBeans.get(position).getList().get(1)));

		} else {

			// INVISIBLE rather than GONE keeps the empty slot's space, so a lone first game stays
			// in its place.
			viewHolder.choose_game_second_Relat.setVisibility(View.INVISIBLE);

		}

		return convertView;

	}

	class ChooseGameClicker implements View.OnClickListener {

		private GameBean mChooseGameBean;

		public ChooseGameClicker(GameBean chooseGameBean) {

			this.mChooseGameBean = chooseGameBean;

		}

		@Override
		public void onClick(View v) {

			// Comparing class names lets one adapter serve several screens, while only these two
			// callers lead on to the next screen.
			if (BindGameInfoActivity.class.getName().equals(ChooseGameAdapter.this.fromName) || GameRelationActivity.class.getName().equals(ChooseGameAdapter.this.fromName)) {

				SettingsEnterActivity.enterBindGameInfoActivity(activity, mChooseGameBean, problemStr);

			}

		}

	}

	public class ViewHolder {
		private RelativeLayout choose_game_first_Relat;
		private ImageView choose_game_first_Img;
		private TextView choose_game_first_Tv;
		private RelativeLayout choose_game_second_Relat;
		private ImageView choose_game_second_Img;
		private TextView choose_game_second_Tv;
	}

}
