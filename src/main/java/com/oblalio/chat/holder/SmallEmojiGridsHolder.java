/*
 * Splits an array of emoji drawable ids into pages and builds one 7-column GridView for each page,
 * with a delete key added after that page's emojis. Each grid is wrapped in an EmojiHolderBean
 * that carries the holder's type and typePages. getViews rebuilds every grid each time it is
 * called. A click on a cell posts an EventBus event: the delete key posts a delete event, and any
 * other cell posts an add event with the adapter's item.
 */
package com.oblalio.chat.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.oblalio.chat.adapter.SmallEmojiAdapter;
import com.oblalio.chat.bean.ChatEventBusBean;
import com.oblalio.chat.utils.ChatConstants;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.EmojiHolderBean;
import com.oblalio.message.util.ImageUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 小表情栅格
 */

public class SmallEmojiGridsHolder {

	private int[] imageIds;
	private final int numLines = 3;
	private final int numColumns = 7;
	/**
	 * Despite its name, this is the number of emojis per page: 3 lines × 7 columns gives 21 cells,
	 * and one is kept for the delete key, leaving 20.
	 */
	private int numPages = numLines * numColumns - 1;
	private Context context;
	/**
	 * Cell width is the screen width split across the 7 columns, computed once when the holder is
	 * created.
	 */
	private int itemWidth = ImageUtils.SCREEN_WIDTH / numColumns;
	private boolean isQAChat = false;
	private int type;
	private int typePages;

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param imageIds
	 *            图片资源id数组
	 * @param isQAChat
	 *            是否是问答聊天
	 * @param type
	 *            类型-大，小-表情
	 * @param typePages
	 *            翻页类型
	 */
	public SmallEmojiGridsHolder(Context context, int[] imageIds, boolean isQAChat, int type, int typePages) {
		this.context = context;
		this.imageIds = imageIds;
		this.isQAChat = isQAChat;
		this.type = type;
		this.typePages = typePages;
	}

	/**
	 * 获取所有View
	 * 
	 * @return 所有页面
	 */
	public ArrayList<EmojiHolderBean> getViews() {
		return generateViewpagerViews();
	}

	/**
	 * 对imageIds进行分页处理，并根据数据生成对应的views
	 * 
	 * @return 所有页面
	 */
	private ArrayList<EmojiHolderBean> generateViewpagerViews() {
		ArrayList<EmojiHolderBean> viewList = new ArrayList<EmojiHolderBean>();
		// 根据每页的表情数，进行分页
		int viewPagerNums = (int) Math.ceil(imageIds.length / (float) numPages);
		for (int i = 0; i < viewPagerNums; i++) {
			int length = numPages;
			if (i == viewPagerNums - 1) {
				// The last page takes the remainder, for example 45 - 20 × 2 = 5 ids.
				length = imageIds.length - numPages * i;
			}
			// One extra slot holds the delete key, so a full page has 21 entries.
			Integer[] onePageImageIds = new Integer[length + 1];
			for (int j = 0; j < length; j++) {
				onePageImageIds[j] = imageIds[numPages * i + j];
				if (j == length - 1) {
					onePageImageIds[j + 1] = R.drawable.small_emoji_delete;
				}
			}

			// 生成每一个栅格
			GridView view = genarateSmallImageGridView(onePageImageIds);
			EmojiHolderBean holderBean = new EmojiHolderBean(view, this.type, this.typePages);
			viewList.add(holderBean);
		}
		return viewList;
	}

	/**
	 * 生成小图片gridview
	 * 
	 * @param imageIds
	 *            图片资源id数组
	 * @return 栅格
	 */
	private GridView genarateSmallImageGridView(Integer[] imageIds) {
		GridView gridView = new GridView(context);
		gridView.setNumColumns(numColumns);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		SmallEmojiAdapter smallEmojiAdapter = new SmallEmojiAdapter(context, imageIds, itemWidth);
		gridView.setLayoutParams(layoutParams);
		gridView.setAdapter(smallEmojiAdapter);
		// The value is 5 dp converted to pixels and is used for both spacings.
		int px2Dp = c_helper.c_fun.screen_dp_2_px(context, 5.0F);
		gridView.setHorizontalSpacing(px2Dp);
		gridView.setVerticalSpacing(px2Dp);
		gridView.setSelector(R.color.transparent);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Here imageIds is this page's array, including the delete key, so the last
				// position is the delete cell; on a 6-entry page, position 5 deletes.
				if (position == imageIds.length - 1) {
					// 最后一项为删除键
					EventBus.getDefault().post(new ChatEventBusBean(ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_DEL_1, null));
				} else {
					// 插入所点的表情
					EventBus.getDefault().post(new ChatEventBusBean(ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_ADD_2, parent.getAdapter().getItem(position)));
				}
				// The statistics event is recorded for both add and delete clicks, but only in QA
				// chat.
				if (isQAChat) { //如果是问答聊天
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5816_CHAT_QA_MYSELF_CLICK_SMALL_EMOJI, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				}
			}
		});
		return gridView;
	}

}
