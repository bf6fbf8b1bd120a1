/*
 * Splits a flat array of emoji image ids and names into pages of eight (two rows by four columns).
 * It builds one GridView per page and wraps each in an EmojiHolderBean tagged with this holder's
 * type and typePages. Each page's GridView gets its own EmojiGridviewAdapter bound to the channel
 * id. getViews builds fresh views on every call.
 */
package com.oblalio.message.reply.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.GridView;

import com.oblalio.group.R;
import com.oblalio.message.bean.EmojiHolderBean;
import com.oblalio.message.reply.adapter.EmojiGridviewAdapter;

import java.util.ArrayList;

public class EmoJiViewHolder {

	private int type;
	private int typePages;
	private int[] imageIds;
	private LayoutInflater mInflater;
	private Context context;
	private String channelId;

	private final int numLines = 2;// 显示的行
	private final int numColumns = 4;// 显示列
	/**
	 * Items per page, 8, used both to count pages and to compute offsets into the source arrays.
	 */
	private int numPages = numLines * numColumns;
	
	private String[] imageNames;
	
	public EmoJiViewHolder(Context con, int[] imagesIds,
			String[] imageNames, String chanelId, int type, int typePages) {
		this.context = con;
		this.imageIds = imagesIds;
		this.imageNames = imageNames;
		this.channelId = chanelId;
		this.type = type;
		this.typePages = typePages;
		this.mInflater = LayoutInflater.from(context);
	}

	public ArrayList<EmojiHolderBean> getViews() {
		return generateViewpagerViews();
	}

	private ArrayList<EmojiHolderBean> generateViewpagerViews() {
		ArrayList<EmojiHolderBean> viewList = new ArrayList<EmojiHolderBean>();
		// Float division followed by ceil rounds a partial page up: 20 ids give ceil(2.5) = 3
		// pages, while an empty array gives 0 pages and an empty list.
		int viewPagerNums = (int) (Math.ceil((float) imageIds.length
				/ numPages));
		for (int i = 0; i < viewPagerNums; i++) {
			int length = numPages;
			if (i == viewPagerNums - 1) {
				// Only the last page can be short: with 20 ids it holds 20 - 8*2 = 4 items.
				// imageNames must be at least as long as imageIds, or the copy below throws.
				length = imageIds.length - numPages * i;
			}
			Integer[] onePageImageIds = new Integer[length];
			String[] onePageImageNames = new String[length];
			for (int j = 0; j < length; j++) {
				onePageImageIds[j] = imageIds[numPages * i + j];
				onePageImageNames[j] = imageNames[numPages * i + j];
			}
			GridView view = genarateSmallImageGridView(onePageImageIds, onePageImageNames);
			EmojiHolderBean holderBean = new EmojiHolderBean(view, type, typePages);
			viewList.add(holderBean);
		}
		return viewList;
	}

	@SuppressLint("InflateParams")
	private GridView genarateSmallImageGridView(Integer[] imageIds, String[] imageNames) {
		// Inflated without a parent, so the returned GridView is detached and takes its layout
		// params from whatever adds it.
		GridView gridView = (GridView)mInflater.inflate(R.layout.message_reply_emoji_card_gridview, null);
		EmojiGridviewAdapter bigEmojiAdapter = new EmojiGridviewAdapter(context, imageIds, imageNames, channelId);
		gridView.setAdapter(bigEmojiAdapter);
		return gridView;
	}

}
