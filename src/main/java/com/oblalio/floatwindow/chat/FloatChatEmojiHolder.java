/*
 * Builds the chat emoji picker panel. One small-emoji set and four big-emoji sets are each cut
 * into grid pages by a holder, and all pages are joined into one list that backs a single
 * ViewPager. A tab click jumps the pager to the offset where that set's pages begin. Each page
 * change reads the page's type to highlight the matching tab and rebuild the dot indicator for
 * that set. getView builds the full panel; getSmallEmojiView builds a reduced panel with the tab
 * strip hidden and only the small set. Both find views first, because the listener and data steps
 * that follow use them.
 */
package com.oblalio.floatwindow.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalio.chat.holder.BigEmojiGridsHolder;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.message.bean.EmojiHolderBean;
import com.oblalio.message.reply.adapter.ViewPageAdapterEmoji;
import com.oblalio.message.reply.view.DotLayout;
import com.oblalio.message.util.EmoJiCardDefine;

import java.util.ArrayList;

public class FloatChatEmojiHolder {

	private Context context;
	private View view;
	private ViewPager viewPager;
	private ViewPageAdapterEmoji emoJiViewPageAdapter;
	private LinearLayout smallEmojiLayout, bigEmojiLayout1, bigEmojiLayout2, bigEmojiLayout3, bigEmojiLayout4, emojiTabLayout;
	private DotLayout dotLayout;

	/**
	 * Pages of every set joined in tab order; pager positions index into this list, so each tab's
	 * start offset is the sum of the earlier sets' sizes.
	 */
	private ArrayList<EmojiHolderBean> mViewPageViews = new ArrayList<EmojiHolderBean>();
	private ArrayList<EmojiHolderBean> bigEmojiViews1, bigEmojiViews2, bigEmojiViews3, bigEmojiViews4, smallEmojiViews;
	/**
	 * Page count per set, filled by initTabs and used to size the dot indicator; the digit matches
	 * the tab index.
	 */
	private int totalPages0, totalPages1, totalPages2, totalPages3, totalPages4;
	private final int TAB_INDEX_SMALL_EMOJI = 0, TAB_INDEX_BIG_EMOJI_1 = 1, TAB_INDEX_BIG_EMOJI_2 = 2, TAB_INDEX_BIG_EMOJI_3 = 3, TAB_INDEX_BIG_EMOJI_4 = 4;

	/**
	 * Used as the number of big emoji per page when counting pages, e.g. 20 emoji give ceil(20 /
	 * 8) = 3 pages.
	 */
	private int bigEmojiNumPages = 8;
	/**
	 * Same role for the small set, e.g. 45 emoji give ceil(45 / 21) = 3 pages.
	 */
	private int smallEmojiNumPages = 21;
	
	/**
	 * Passed to every grid holder; when true, each tab switch logs a statistics event.
	 */
	private boolean isQAChat = false;

	public FloatChatEmojiHolder(Context context,boolean isQAChat) {
		this.context = context;
		this.isQAChat = isQAChat;
	}

	/**
	 * Each call inflates a new view and replaces every found reference, so the returned view is
	 * the one the listeners and pager are bound to.
	 */
	@SuppressLint("InflateParams")
	public View getView() {
		view =LayoutInflater.from(context).inflate(R.layout.chat_emoji_layout, null);
		findViews();
		addListeners();
		initData();
		return view;
	}
	
	/**
	 * Reduced panel: the tab strip is hidden, only small-emoji pages are built, and only the
	 * page-change and small-tab listeners are set.
	 */
	@SuppressLint("InflateParams")
	public View getSmallEmojiView() {
		view =LayoutInflater.from(context).inflate(R.layout.float_chat_emoji_layout, null);
		findViews();
		hideEmojiTab();
		addListForSmall();
		initDataForSmall();
		return view;
	}

	private void initDataForSmall() {
		// Only the small set's page list and totalPages0 are filled on this path.
		smallEmojiViews = initTabs(EmoJiCardDefine.getEmojiResourceIds(), new String[]{}, TAB_INDEX_SMALL_EMOJI);
		mViewPageViews.clear();
		mViewPageViews.addAll(smallEmojiViews);
		emoJiViewPageAdapter = new ViewPageAdapterEmoji(mViewPageViews);
		viewPager.setAdapter(emoJiViewPageAdapter);
		swithToTab(TAB_INDEX_SMALL_EMOJI, 0);
	}

	private void addListForSmall() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateDotViews(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		smallEmojiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swithToTab(TAB_INDEX_SMALL_EMOJI, 0);
			}
		});
	}

	private void hideEmojiTab(){
		emojiTabLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏大表情
	 */
	public void hidBigEmojiViews() {
		// Hides only the four big-emoji tab buttons; their pages stay in the pager list and can
		// still be reached by swiping.
		bigEmojiLayout1.setVisibility(View.GONE);
		bigEmojiLayout2.setVisibility(View.GONE);
		bigEmojiLayout3.setVisibility(View.GONE);
		bigEmojiLayout4.setVisibility(View.GONE);

	}
	

	/**
	 * Must run right after inflation and before listeners or data are set, since those steps read
	 * these fields.
	 */
	private void findViews() {
		viewPager = (ViewPager) view.findViewById(R.id.chat_emoji_viewpager);
		dotLayout = (DotLayout) view.findViewById(R.id.chat_emoji_dotLayout);
		emojiTabLayout = (LinearLayout) view.findViewById(R.id.chat_emoji_layout);
		smallEmojiLayout = (LinearLayout) view.findViewById(R.id.chat_small_emoji_layout_one);
		bigEmojiLayout1 = (LinearLayout) view.findViewById(R.id.chat_big_emoji_layout_one);
		bigEmojiLayout2 = (LinearLayout) view.findViewById(R.id.chat_big_emoji_layout_two);
		bigEmojiLayout3 = (LinearLayout) view.findViewById(R.id.chat_big_emoji_layout_three);
		bigEmojiLayout4 = (LinearLayout) view.findViewById(R.id.chat_big_emoji_layout_four);
		
	}


	/**
	 * The big-tab offsets are summed at click time from the lists built later by initData, so they
	 * follow the current set sizes.
	 */
	private void addListeners() {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateDotViews(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		smallEmojiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swithToTab(TAB_INDEX_SMALL_EMOJI, 0);
			}
		});
		bigEmojiLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Big set 1 starts right after all small pages.
				int position = smallEmojiViews.size();
				swithToTab(TAB_INDEX_BIG_EMOJI_1, position);
			}
		});
		bigEmojiLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// E.g. 3 small pages and 2 pages of set 1 put set 2's first page at position 5.
				int position = smallEmojiViews.size() + bigEmojiViews1.size();
				swithToTab(TAB_INDEX_BIG_EMOJI_2, position);
			}
		});
		bigEmojiLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = smallEmojiViews.size() + bigEmojiViews1.size() + bigEmojiViews2.size();
				swithToTab(TAB_INDEX_BIG_EMOJI_3, position);
			}
		});
		bigEmojiLayout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = smallEmojiViews.size() + bigEmojiViews1.size() + bigEmojiViews2.size() + bigEmojiViews3.size();
				swithToTab(TAB_INDEX_BIG_EMOJI_4, position);
			}
		});
	}


	/**
	 * Finds the set of the shown page from its type (0 for small, 1 to 4 for the big sets,
	 * matching the tab indices). It then highlights that tab, rebuilds the dots for that set's
	 * page count and selects the page's index within its own set, found by indexOf. E.g. with 3
	 * small pages, position 4 is set 1's second page, so dot 1 is selected. Any other type changes
	 * nothing.
	 */
	private void updateDotViews(int position) {
		switch (mViewPageViews.get(position).getType()) {
		case 0:
			setTabItemColor(TAB_INDEX_SMALL_EMOJI);
			dotLayout.initViews(totalPages0, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			int indexOne = smallEmojiViews.indexOf(mViewPageViews.get(position));
			dotLayout.updateDotViews(indexOne);
			break;
		case 1:
			setTabItemColor(TAB_INDEX_BIG_EMOJI_1);
			dotLayout.initViews(totalPages1, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			int indexTwo = bigEmojiViews1.indexOf(mViewPageViews.get(position));
			dotLayout.updateDotViews(indexTwo);
			break;
		case 2:
			setTabItemColor(TAB_INDEX_BIG_EMOJI_2);
			dotLayout.initViews(totalPages2, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			int indexThree = bigEmojiViews2.indexOf(mViewPageViews.get(position));
			dotLayout.updateDotViews(indexThree);
			break;
		case 3:
			setTabItemColor(TAB_INDEX_BIG_EMOJI_3);
			dotLayout.initViews(totalPages3, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			int indexFour = bigEmojiViews3.indexOf(mViewPageViews.get(position));
			dotLayout.updateDotViews(indexFour);
			break;
		case 4:
			setTabItemColor(TAB_INDEX_BIG_EMOJI_4);
			dotLayout.initViews(totalPages4, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			int indexFive = bigEmojiViews4.indexOf(mViewPageViews.get(position));
			dotLayout.updateDotViews(indexFive);
			break;
		default:
			break;
		}
	}

	private void initData() {
		// Each initTabs call also stores that set's page count in its totalPages field.
		smallEmojiViews = initTabs(EmoJiCardDefine.getEmojiResourceIds(), new String[]{}, TAB_INDEX_SMALL_EMOJI);
		bigEmojiViews1 = initTabs(EmoJiCardDefine.emojiDomokoResIds, EmoJiCardDefine.emojiDomokoLabels, TAB_INDEX_BIG_EMOJI_1);
		bigEmojiViews2 = initTabs(EmoJiCardDefine.emojiBigPearResIds, EmoJiCardDefine.emojiBigPearLabels, TAB_INDEX_BIG_EMOJI_2);
		bigEmojiViews3 = initTabs(EmoJiCardDefine.emojiZombiesCatResIds, EmoJiCardDefine.emojiZombiesCatLabels, TAB_INDEX_BIG_EMOJI_3);
		bigEmojiViews4 = initTabs(EmoJiCardDefine.emojiPanstResIds, EmoJiCardDefine.emojiPanstLabes, TAB_INDEX_BIG_EMOJI_4);
		// Cleared first so calling getView again does not append a second copy; the add order must
		// match the offsets summed in the tab listeners.
		mViewPageViews.clear();
		mViewPageViews.addAll(smallEmojiViews);
		mViewPageViews.addAll(bigEmojiViews1);
		mViewPageViews.addAll(bigEmojiViews2);
		mViewPageViews.addAll(bigEmojiViews3);
		mViewPageViews.addAll(bigEmojiViews4);
		emoJiViewPageAdapter = new ViewPageAdapterEmoji(mViewPageViews);
		viewPager.setAdapter(emoJiViewPageAdapter);
		// Starts on the first small page; with isQAChat set this already logs one tab event.
		swithToTab(TAB_INDEX_SMALL_EMOJI, 0);
	}

	/**
	 * Computes the set's page count, then builds a small-grid holder for the small set or a
	 * big-grid holder with labels for the others, and returns the holder's pages. The small set
	 * ignores labels. An unknown type leaves both holders null and returns an empty list.
	 */
	private ArrayList<EmojiHolderBean> initTabs(int[] resIds, String[] labels, int type) {
		FloatSmallEmojiGridsHolder smallEmojiGridsHolderTemp = null;
		BigEmojiGridsHolder emojiGridsHolderTemp = null;
		ArrayList<EmojiHolderBean> mViewPageViewsGvTemp = new ArrayList<EmojiHolderBean>();
		switch (type) {
		case TAB_INDEX_SMALL_EMOJI:
			// The float casts keep the division from truncating, and ceil counts a partly filled
			// last page, e.g. 22 / 21 gives 2 pages.
			totalPages0 = (int)Math.ceil((float) resIds.length / (float) smallEmojiNumPages);
			smallEmojiGridsHolderTemp = new FloatSmallEmojiGridsHolder(context, resIds, isQAChat, TAB_INDEX_SMALL_EMOJI, totalPages0);
			break;
		case TAB_INDEX_BIG_EMOJI_1:
			totalPages1 = (int) Math.ceil((float) resIds.length / (float) bigEmojiNumPages);
			emojiGridsHolderTemp = new BigEmojiGridsHolder(context, resIds, labels, isQAChat, TAB_INDEX_BIG_EMOJI_1, totalPages1);
			break;
		case TAB_INDEX_BIG_EMOJI_2:
			totalPages2 = (int) Math.ceil((float) resIds.length / (float) bigEmojiNumPages);
			emojiGridsHolderTemp = new BigEmojiGridsHolder(context, resIds, labels, isQAChat, TAB_INDEX_BIG_EMOJI_2, totalPages2);
			break;
		case TAB_INDEX_BIG_EMOJI_3:
			totalPages3 = (int) Math.ceil((float) resIds.length / (float) bigEmojiNumPages);
			emojiGridsHolderTemp = new BigEmojiGridsHolder(context, resIds, labels, isQAChat, TAB_INDEX_BIG_EMOJI_3, totalPages3);
			break;
		case TAB_INDEX_BIG_EMOJI_4:
			totalPages4 = (int) Math.ceil((float) resIds.length / (float) bigEmojiNumPages);
			emojiGridsHolderTemp = new BigEmojiGridsHolder(context, resIds, labels, isQAChat, TAB_INDEX_BIG_EMOJI_4, totalPages4);
			break;
		default:
			break;
		}

		if (type == TAB_INDEX_SMALL_EMOJI) {
			if (null != smallEmojiGridsHolderTemp) {
				mViewPageViewsGvTemp = smallEmojiGridsHolderTemp.getViews();
			}
		} else {
			if (null != emojiGridsHolderTemp) {
				mViewPageViewsGvTemp = emojiGridsHolderTemp.getViews();
			}
		}
		return mViewPageViewsGvTemp;
	}

	/**
	 * Highlights the tab, resets the dots to that set's page count with the first dot selected,
	 * and jumps to the position without animation. Starting the dots at 0 fits because every
	 * caller passes the first page of its set.
	 */
	private void swithToTab(int type, int position) {
		switch (type) {
		case TAB_INDEX_SMALL_EMOJI:
			setTabItemColor(TAB_INDEX_SMALL_EMOJI);
			dotLayout.initViews(totalPages0, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			viewPager.setCurrentItem(position, false);
			break;
		case TAB_INDEX_BIG_EMOJI_1:
			setTabItemColor(TAB_INDEX_BIG_EMOJI_1);
			dotLayout.initViews(totalPages1, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			viewPager.setCurrentItem(position, false);
			break;
		case TAB_INDEX_BIG_EMOJI_2:
			setTabItemColor(TAB_INDEX_BIG_EMOJI_2);
			dotLayout.initViews(totalPages2, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			viewPager.setCurrentItem(position, false);
			break;
		case TAB_INDEX_BIG_EMOJI_3:
			setTabItemColor(TAB_INDEX_BIG_EMOJI_3);
			dotLayout.initViews(totalPages3, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			viewPager.setCurrentItem(position, false);
			break;
		case TAB_INDEX_BIG_EMOJI_4:
			setTabItemColor(TAB_INDEX_BIG_EMOJI_4);
			dotLayout.initViews(totalPages4, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			viewPager.setCurrentItem(position, false);
			break;
		default:
			break;
		}
		
		// Logged on every call, including the initial one from initData or initDataForSmall, not
		// only on user clicks.
		if(isQAChat){//问答聊天中表情tab点击统计
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5815_CHAT_QA_MYSELF_CLICK_EMOJI_TAB, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		}
	}

	/**
	 * Gives the selected tab the a8a8a8 background and the other four f7f7f7; an index outside 0
	 * to 4 leaves all colors unchanged.
	 */
	private void setTabItemColor(int num) {
		if (num == TAB_INDEX_SMALL_EMOJI) {
			smallEmojiLayout.setBackgroundColor(context.getResources().getColor(R.color.color_a8a8a8));
			bigEmojiLayout1.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
			bigEmojiLayout2.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
			bigEmojiLayout3.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
			bigEmojiLayout4.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
		} else if (num == TAB_INDEX_BIG_EMOJI_1) {
			bigEmojiLayout1.setBackgroundColor(context.getResources().getColor(R.color.color_a8a8a8));
			smallEmojiLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
			bigEmojiLayout2.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
			bigEmojiLayout3.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
			bigEmojiLayout4.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
		} else if (num == TAB_INDEX_BIG_EMOJI_2) {
			bigEmojiLayout2.setBackgroundColor(context.getResources().getColor(R.color.color_a8a8a8));
			smallEmojiLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
			bigEmojiLayout1.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
			bigEmojiLayout3.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
			bigEmojiLayout4.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));

		} else if (num == TAB_INDEX_BIG_EMOJI_3) {
			bigEmojiLayout3.setBackgroundColor(context.getResources().getColor(R.color.color_a8a8a8));
			bigEmojiLayout2.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
			smallEmojiLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
			bigEmojiLayout1.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
			bigEmojiLayout4.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
		} else if (num == TAB_INDEX_BIG_EMOJI_4) {
			bigEmojiLayout4.setBackgroundColor(context.getResources().getColor(R.color.color_a8a8a8));
			bigEmojiLayout2.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
			smallEmojiLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
			bigEmojiLayout1.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
			bigEmojiLayout3.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
		}
	}
}
