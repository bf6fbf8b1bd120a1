/*
 * Shows a list of RedGameBean, each in a red_item_game row. Each row is bound through a
 * RedGameHolder that is given the download manager and the download page tag. The holder is
 * created once per inflated row, kept in the view's tag, and given the bean for the current
 * position on every call.
 */
package com.oblalio.game.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.game.adapter.holder.RedGameHolder;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;

import java.util.List;

public class GameDownLoadListAdapter extends BaseAdapter{

	private List<RedGameBean> gameBeans;
	private Activity mActivity;
	private GameDownloadManager downloadManager;
	private String downloadPage;
	/**
	 * 下载列表中的adapter
	 * @param mActiviti
	 * @param gameBeans 数据源
	 * @param downloadManager 管理下载
	 * @param downloadPage 下载页面标识
	 */
	public GameDownLoadListAdapter(Activity mActiviti,List<RedGameBean> gameBeans,GameDownloadManager downloadManager,String downloadPage){
		// All four references are stored as passed, and the bean list is not copied.
		this.mActivity = mActiviti;
		this.gameBeans = gameBeans;
		this.downloadManager = downloadManager;
		this.downloadPage = downloadPage;
	}
	@Override
	public int getCount() {
		return gameBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return gameBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RedGameHolder holder = null;
		
		if (convertView == null) {
			// The inflater is taken from the activity only when a new row is needed, and recycled
			// rows skip this step.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.red_item_game, parent, false);
			holder = new RedGameHolder(mActivity, convertView, downloadManager, downloadPage);
			convertView.setTag(holder);
		}else {
			holder = (RedGameHolder) convertView.getTag();
		}
		
		// Data is bound on both paths, so a recycled row is refreshed with the bean at its new
		// position.
		holder.setData(gameBeans.get(position));
		return convertView;
	}

}
