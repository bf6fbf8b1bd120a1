/*
 * Builds pager pages of small emoji grids. generateViewpagerViews splits the image id array into
 * chunks of 20 and appends a delete icon to each chunk. Each chunk becomes a 7-column GridView
 * wrapped in an EmojiHolderBean tagged with type and typePages. A click on the last cell posts a
 * delete event on EventBus, any other cell posts an add event, and QA chats also record a
 * statistic.
 */
package com.oblalio.floatwindow.chat;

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

public class FloatSmallEmojiGridsHolder {

	private Context context;
	private int[] imageIds;
	private final int numLines = 3;
	private final int numColumns = 7;
	/**
	 * Despite the name, this is the emoji count per page: 3 * 7 - 1 = 20, leaving one of the 21
	 * cells for the delete key.
	 */
	private int numPages = numLines * numColumns-1;
	
	/**
	 * Each cell width is the float screen width divided by 7.
	 */
	private int itemWidth =  ImageUtils.FLOAT_SCREEN_WIDTH/numColumns;
	private boolean isQAChat = false;
	private int type;
	private int typePages = 1;
 
    public FloatSmallEmojiGridsHolder(Context context, int[] imageIds, boolean isQAChat, int type, int typePages) {
        super();
        this.context = context;
        this.imageIds = imageIds;
        this.isQAChat = isQAChat;
        this.type = type;
        this.typePages = typePages;
    }

    public ArrayList<EmojiHolderBean> getViews() {
        return generateViewpagerViews();
    }
    
    private ArrayList<EmojiHolderBean> generateViewpagerViews() {
    	ArrayList<EmojiHolderBean> viewList= new ArrayList<EmojiHolderBean>();
        
        // Example: 45 ids give ceil(45 / 20) = 3 pages; an empty array gives 0 pages and an empty
        // list.
        int viewPagerNums = (int) Math.ceil((float) imageIds.length / (float) numPages);
        
        for (int i = 0; i < viewPagerNums; i++) {
            int length = numPages;
            // The last page takes the remainder, 45 - 2 * 20 = 5 in the example.
            if (i == viewPagerNums - 1) {
                length = imageIds.length - numPages * i;
            }

            // One extra slot holds the delete icon, written right after the last emoji of the
            // page.
            Integer[] onePageImageIds = new Integer[length+1];
            for (int j = 0; j < length; j++) {
                onePageImageIds[j] = imageIds[numPages * i + j];
                if (j == length - 1) {
                    onePageImageIds[j + 1] = R.drawable.small_emoji_delete;
                }
            }
            GridView view=genarateSmallImageGridView(onePageImageIds);
            EmojiHolderBean holderBean = new EmojiHolderBean(view, type, typePages);
            viewList.add(holderBean);
        }
        return viewList;
    }
    
    private GridView genarateSmallImageGridView(final Integer[] imageIds) {
    	GridView gridView=new GridView(context);

        gridView.setNumColumns(numColumns);
        
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
        
        SmallEmojiAdapter smallEmojiAdapter = new SmallEmojiAdapter(context, imageIds, itemWidth);
        gridView.setLayoutParams(lp);
        gridView.setAdapter(smallEmojiAdapter);
        gridView.setHorizontalSpacing(c_helper.c_fun.screen_dp_2_px(context, 5f));
        gridView.setVerticalSpacing(c_helper.c_fun.screen_dp_2_px(context, 5f));
        gridView.setSelector(R.color.transparent);
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The delete icon is always the last element of the page array, so this position
            	// means delete.
            	if (position == imageIds.length - 1) {
            		EventBus.getDefault().post(new ChatEventBusBean(ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_DEL_1, null));
				}else{
					// The add event carries whatever the adapter returns for the clicked position.
					EventBus.getDefault().post(new ChatEventBusBean(ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_ADD_2, parent.getAdapter().getItem(position)));
				}
                if (isQAChat) {
                    StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
                            StatisticsConstant.N5816_CHAT_QA_MYSELF_CLICK_SMALL_EMOJI, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                }
            }
        });
        
        return gridView;
    }
}
