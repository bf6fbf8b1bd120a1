/*
 * Splits one set of large emoji images and their labels into pages of at most eight, builds a
 * four-column GridView for each page, and wraps each grid in an EmojiHolderBean tagged with the
 * set's type and page count. Tapping a cell turns the image resource into a key through
 * EmoJiCardDefine and posts it on the default EventBus as a send-big-emoji event; in QA chats the
 * tap also records a statistic.
 */
package com.oblalio.chat.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.oblalio.chat.adapter.BigEmojiAdapter;
import com.oblalio.chat.bean.ChatEventBusBean;
import com.oblalio.chat.utils.ChatConstants;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.EmojiHolderBean;
import com.oblalio.message.util.EmoJiCardDefine;
import com.oblalio.message.util.OnItemClickAvoidForceListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BigEmojiGridsHolder {

	/**
	 * 行数
	 */
	private final int numLines = 2;
	/**
	 * 列数
	 */
	private final int numColumns = 4;
	/**
	 * 一页的表情数
	 */
	private int numPages = (numColumns * numLines);
	private Context context;
	private int[] imageIds;
	private String[] imageNames;
	private boolean isQAChat = false;
	private int type;
	/**
	 * typePages is only stored in each EmojiHolderBean; the page count used for splitting is
	 * computed again from imageIds.
	 */
	private int typePages;

	public BigEmojiGridsHolder(Context context, int[] imageIds, String[] imageNames, boolean isQAChat, int type, int typePages) {
		this.context = context;
		this.imageIds = imageIds;
		this.imageNames = imageNames;
		this.isQAChat = isQAChat;
		this.type = type;
		this.typePages = typePages;
	}
	
	/**
	 * 获取这类表情对应的生成的一堆holder
	 * @return
	 */
	public ArrayList<EmojiHolderBean> getViews() {
		return generateViewpagerViews();
	}

	/**
	 * 生成大表情的分页视图
	 * 
	 * @return
	 */
	private ArrayList<EmojiHolderBean> generateViewpagerViews() {

		ArrayList<EmojiHolderBean> viewList = new ArrayList<EmojiHolderBean>();

		// Float division before ceil keeps a partial last page: 20 images give ceil(20 / 8.0) = 3
		// pages, while an empty imageIds gives 0 pages and an empty list.
		final int viewPagerNums = (int) Math.ceil(imageIds.length / (float) numPages);
		for (int i = 0; i < viewPagerNums; i++) {
			int length = numPages;
			// Only the last page can be short: with 20 images it gets 20 - 8 * 2 = 4 cells.
			// imageNames must be at least as long as imageIds, since it is read at the same
			// indexes.
			if (i == (viewPagerNums - 1)) {
				length = imageIds.length - numPages * i;
			}

			final Integer[] onePageImageIds = new Integer[length];
			final String[] onePageImageNames = new String[length];

			for (int j = 0; j < length; j++) {
				onePageImageIds[j] = imageIds[numPages * i + j];
				onePageImageNames[j] = imageNames[numPages * i + j];
			}

			final GridView view = genarateSmallImageGridView(onePageImageIds, onePageImageNames);
			final EmojiHolderBean holderBean = new EmojiHolderBean(view, type, typePages);
			viewList.add(holderBean);
		}

		return viewList;
	}

	/**
	 * 通过当前emoji资源的id获取对应的GridView
	 * 
	 * @param emojiIds
	 *            标识某一页的emoji
	 * @return
	 */
	private GridView genarateSmallImageGridView(final Integer[] emojiIds, final String[] imageNames) {
		GridView gridView = new GridView(context);
		gridView.setNumColumns(numColumns);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		BigEmojiAdapter bigEmojiAdapter = new BigEmojiAdapter(context, emojiIds, imageNames);
		gridView.setLayoutParams(params);
		gridView.setAdapter(bigEmojiAdapter);
		gridView.setHorizontalSpacing(c_helper.c_fun.screen_dp_2_px(context, 5f));
		gridView.setVerticalSpacing(c_helper.c_fun.screen_dp_2_px(context, 5f));
		gridView.setOnItemClickListener(new OnItemClickAvoidForceListener() {
			@Override
			public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id) {
				//获取当前大表情对应的小表情的channerKey
				int emojiId = EmoJiCardDefine.getInstance().getSmallEmojiKeyByResId(emojiIds[position] );
				// position indexes this page's own array, not the whole set, and the key travels
				// in the event as a string.
				EventBus.getDefault().post(new ChatEventBusBean(ChatConstants.EVENTBUS_TYPE_SEND_BIG_EMOJI_3,String.valueOf(emojiId)));
				// 统计
				if (isQAChat) {
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5817_CHAT_QA_MYSELF_CLICK_BIG_EMOJI, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				}
			}
		});
		return gridView;
	}
}
