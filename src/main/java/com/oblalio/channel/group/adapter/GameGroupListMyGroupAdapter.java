/*
 * Adapter that shows the user's groups as grid cells, each with a rounded head image and a name.
 * The head is requested at a URL sized for the 57 dp cell and loaded through the shared
 * ImageLoader. Tapping a cell opens the message screen for that group's channel id. updataListData
 * only swaps the list reference, so the grid changes only after notifyDataSetChanged.
 */
package com.oblalio.channel.group.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;

import java.util.List;

/**
 * 热门群组页头部"我的群组"宫格:每格群组头像和名称,点击进入该群组
 */
public class GameGroupListMyGroupAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChannelBean> myGroupObjs;
	/**
	 * Pixel size of the 57 dp cell, used for both sides of the requested image; the corner radius
	 * below uses the same 57.
	 */
	private int pictureSize;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsHead;

	public GameGroupListMyGroupAdapter(Context mContext, List<ChannelBean> myGroupObjs) {
		this.mContext = mContext;
		this.myGroupObjs = myGroupObjs;
		pictureSize = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_57);
		imageLoader = ImageLoader.getInstance();
		// Loading, empty and failed images all show the default channel icon. Images are cached in
		// memory and on disk, and RGB_565 uses half the bytes per pixel of ARGB_8888.
		optionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_channel_icon)
				.showImageForEmptyUri(R.drawable.default_channel_icon)
				.showImageOnFail(R.drawable.default_channel_icon)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(ImageUtils.calculateHeadCornerInPx(57))).build();
	}

	/**
	 * Swaps the reference only and does not notify the view.
	 */
	public void updataListData(List<ChannelBean> myGroupObjs) {
		this.myGroupObjs = myGroupObjs;
	}

	@Override
	public int getCount() {
		// A null list gives 0 cells, so the grid stays empty.
		return myGroupObjs == null ? 0 : myGroupObjs.size();
	}

	@Override
	public ChannelBean getItem(int position) {
		// No null check here; it relies on only being called for positions below getCount.
		return myGroupObjs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the cell's views once per new cell, then keeps the holder in the
		// tag so recycled cells skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.game_group_list_my_group_item, parent, false);
			holder = new ViewHolder();
			holder.item = convertView.findViewById(R.id.id_rl_my_group_item);
			holder.head = (ImageView) convertView.findViewById(R.id.id_iv_my_group_item_head);
			holder.name = (TextView) convertView.findViewById(R.id.id_tv_my_group_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChannelBean bean = getItem(position);
		holder.name.setText(bean.getChannelName());
		// Asks for an image URL sized to the square cell, so the loader does not fetch a larger
		// image than it shows.
		String url = ImageUtils.getSuitableImgUrl(bean.getChannelHeadUrl(), pictureSize, pictureSize, 4);
		imageLoader.displayImage(url, holder.head, optionsHead);
		// Rebound on every call, since a recycled cell would otherwise still open the group it
		// showed before.
		holder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageActivityEntry.enterMainMsgActivityEx(mContext, bean.getChannelId(), false);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		View item;
		ImageView head;
		TextView name;
	}
}
