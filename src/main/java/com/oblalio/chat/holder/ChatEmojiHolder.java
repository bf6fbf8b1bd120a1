/*
 * Builds an emoji panel whose ViewPager holds the pages of a small-emoji set followed by four
 * big-emoji sets, with a tab row and a DotLayout showing the page within the current set. getView
 * runs findViews, addListeners and initData in that order, since the later steps read the views
 * findViews assigns; getSmallEmojiView loads only the small set and hides the tab row. A tab click
 * jumps to its set's first page by summing the page counts of the sets before it, and each page
 * change reads the page's type to choose the highlighted tab and dots.
 */
package com.oblalio.chat.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.message.bean.EmojiHolderBean;
import com.oblalio.message.reply.adapter.ViewPageAdapterEmoji;
import com.oblalio.message.reply.view.DotLayout;
import com.oblalio.message.util.EmoJiCardDefine;

import java.util.ArrayList;

public class ChatEmojiHolder {

	/**
	 * Root of the inflated layout; each getView or getSmallEmojiView call replaces it and every
	 * view field found from it.
	 */
	private View view;

	/**
	 * 表情显示面板
	 */
	private LinearLayout emojiTabLayout;

	/**
	 * 小黄豆
	 */
	private LinearLayout smallEmojiLayout;

	/**
	 * 多姆
	 */
	private LinearLayout bigEmojiLayout1;

	/**
	 * BigPear表情
	 */
	private LinearLayout bigEmojiLayout2;

	/**
	 * 僵尸猫
	 */
	private LinearLayout bigEmojiLayout3;

	/**
	 * Panst表情
	 */
	private LinearLayout bigEmojiLayout4;

	/**
	 * 表情下的viewPager
	 */
	private ViewPager viewPager;

	/**
	 * 表情滑动需要展现的那些点控件
	 */
	private DotLayout dotLayout;

	/**
	 * 装来自表情包的小表情的holder的集合
	 */
	private ArrayList<EmojiHolderBean> smallEmojiViews;

	/**
	 * viewpager的适配器
	 */
	private ViewPageAdapterEmoji emoJiViewPageAdapter;

	/**
	 * 显示到viewPager上的内容集合
	 */
	private ArrayList<EmojiHolderBean> mViewPageViews;

	/**
	 * 点击表情tab_0
	 */
	private final int TAB_INDEX_SMALL_EMOJI = 0;

	/**
	 * 点击表情tab_1
	 */
	private final int TAB_INDEX_BIG_EMOJI_1 = 1;
	/**
	 * 点击表情tab_2
	 */
	private final int TAB_INDEX_BIG_EMOJI_2 = 2;
	/**
	 * 点击表情tab_3
	 */
	private final int TAB_INDEX_BIG_EMOJI_3 = 3;
	/**
	 * 点击表情tab_4
	 */
	private final int TAB_INDEX_BIG_EMOJI_4 = 4;

	/**
	 * Page counts per set, set as a side effect of initTabs and read by swithToTab and
	 * updateDotViews for the dot count, so initTabs must run for a set before its tab is shown.
	 * For 50 small emoji at 21 per page, totalPages0 = ceil(50 / 21.0) = 3.
	 */
	private int totalPages0;
	private int totalPages1;
	private int totalPages2;
	private int totalPages3;
	private int totalPages4;

	private Context context;

	/**
	 * When true, tab switches here and big-emoji taps in BigEmojiGridsHolder record a statistics
	 * event.
	 */
	private boolean isQAChat = false;

	/**
	 * 装来自表情包1的表情的holder的集合
	 */
	private ArrayList<EmojiHolderBean> bigEmojiViews1;

	/**
	 * 装来自表情包2的表情的holder的集合
	 */
	private ArrayList<EmojiHolderBean> bigEmojiViews2;

	/**
	 * 装来自表情包3的表情的holder的集合
	 */
	private ArrayList<EmojiHolderBean> bigEmojiViews3;

	/**
	 * 装来自表情包4的表情的holder的集合
	 */
	private ArrayList<EmojiHolderBean> bigEmojiViews4;

	/**
	 * 一页的显示的大表情数
	 */
	private int bigEmojiNumPages = (4 * 2);

	/**
	 * 一页展示的小表情数
	 */
	private int smallEmojiNumPages = (7 * 3);

	/**
	 * Only the page list is created here; the views exist only after getView or getSmallEmojiView.
	 */
	public ChatEmojiHolder(Context context, boolean isQAChat) {
		this.mViewPageViews = new ArrayList<EmojiHolderBean>();
		this.context = context;
		this.isQAChat = isQAChat;
	}

	@SuppressLint("InflateParams")
	public View getView() {
		// Inflated without a parent, so the caller must attach the returned view itself.
		view = LayoutInflater.from(context).inflate(R.layout.chat_emoji_layout, null);
		findViews();
		addListeners();
		// initData runs last because it fills the pager and selects the small-emoji tab, which
		// uses the views and listeners set up above.
		initData();

		return view;
	}

	@SuppressLint("InflateParams")
	public View getSmallEmojiView() {
		view = LayoutInflater.from(context).inflate(R.layout.chat_emoji_layout, null);
		findViews();
		// The tab row is hidden and only the small-emoji tab gets a listener, so the big-emoji
		// lists stay null on this path.
		hideEmojiTab();
		addListForSmall();
		initDataForSmall();
		return view;
	}

	private void initDataForSmall() {
		// Small emoji carry no labels, so an empty array is passed; SmallEmojiGridsHolder does not
		// take it.
		smallEmojiViews = initTabs(EmoJiCardDefine.getEmojiResourceIds(), new String[] {}, TAB_INDEX_SMALL_EMOJI);
		// updateDotViews indexes into this same list, so it is cleared and refilled; on this path
		// it holds only small-emoji pages.
		mViewPageViews.clear();
		mViewPageViews.addAll(smallEmojiViews);
		emoJiViewPageAdapter = new ViewPageAdapterEmoji(mViewPageViews);
		viewPager.setAdapter(emoJiViewPageAdapter);
		swithToTab(TAB_INDEX_SMALL_EMOJI, 0);
	}

	private void addListForSmall() {
		// Same page listener as in addListeners: each selected page updates the tab color and the
		// dots.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				updateDotViews(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		smallEmojiLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				swithToTab(TAB_INDEX_SMALL_EMOJI, 0);
			}
		});
	}

	private void hideEmojiTab() {
		emojiTabLayout.setVisibility(View.GONE);
	}

	/**
	 * Hides the four big-emoji tabs; it can be called only after a view has been built, since
	 * these fields are null before findViews.
	 */
	public void hidBigEmojiViews() {
		bigEmojiLayout1.setVisibility(View.GONE);
		bigEmojiLayout2.setVisibility(View.GONE);
		bigEmojiLayout3.setVisibility(View.GONE);
		bigEmojiLayout4.setVisibility(View.GONE);
	}

	/**
	 * Must run before any other setup, because every later method uses these fields.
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

	private void addListeners() {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				updateDotViews(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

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
				// Big set 1 starts right after the small pages: with 3 small pages its first page
				// is index 3.
				int position = smallEmojiViews.size();
				swithToTab(TAB_INDEX_BIG_EMOJI_1, position);
			}
		});

		bigEmojiLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The start of set 2 is the sum of the page counts before it, e.g. 3 small plus 2
				// from set 1 gives index 5. Sets 3 and 4 follow the same pattern, so the order of
				// addAll in initData must match these sums.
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
	 * Maps a global pager index to its set through the bean's type, redraws the dots with that
	 * set's page count, then passes the page's position within the set, found by indexOf in that
	 * set's list. With 3 small pages and index 4, the page is type 1 and the second of set 1, so
	 * updateDotViews receives 1.
	 */
	private void updateDotViews(int index) {
		// Types match the TAB_INDEX values because initTabs hands each grids holder its tab index
		// as the type.
		switch (mViewPageViews.get(index).getType()) {
		case TAB_INDEX_SMALL_EMOJI:
			setTabItemColor(TAB_INDEX_SMALL_EMOJI);
			dotLayout.initViews(totalPages0, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			int indexOne = smallEmojiViews.indexOf(mViewPageViews.get(index));
			dotLayout.updateDotViews(indexOne);
			break;
		case TAB_INDEX_BIG_EMOJI_1:
			setTabItemColor(TAB_INDEX_BIG_EMOJI_1);
			dotLayout.initViews(totalPages1, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			int indexTwo = bigEmojiViews1.indexOf(mViewPageViews.get(index));
			dotLayout.updateDotViews(indexTwo);
			break;
		case TAB_INDEX_BIG_EMOJI_2:
			setTabItemColor(TAB_INDEX_BIG_EMOJI_2);
			dotLayout.initViews(totalPages2, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			int indexThree = bigEmojiViews2.indexOf(mViewPageViews.get(index));
			dotLayout.updateDotViews(indexThree);
			break;
		case TAB_INDEX_BIG_EMOJI_3:
			setTabItemColor(TAB_INDEX_BIG_EMOJI_3);
			dotLayout.initViews(totalPages3, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			int indexFour = bigEmojiViews3.indexOf(mViewPageViews.get(index));
			dotLayout.updateDotViews(indexFour);
			break;
		case TAB_INDEX_BIG_EMOJI_4:
			setTabItemColor(TAB_INDEX_BIG_EMOJI_4);
			dotLayout.initViews(totalPages4, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			int indexFive = bigEmojiViews4.indexOf(mViewPageViews.get(index));
			dotLayout.updateDotViews(indexFive);
			break;
		// Any other type leaves the tabs and dots as they were.
		default:
			break;
		}

	}

	/**
	 * Builds all five sets, each initTabs call also setting that set's totalPages field, then
	 * joins them into mViewPageViews in tab order.
	 */
	private void initData() {
		// init emoji folder
		smallEmojiViews = initTabs(EmoJiCardDefine.getEmojiResourceIds(), new String[] {}, TAB_INDEX_SMALL_EMOJI);
		bigEmojiViews1 = initTabs(EmoJiCardDefine.emojiDomokoResIds, EmoJiCardDefine.emojiDomokoLabels, TAB_INDEX_BIG_EMOJI_1);
		bigEmojiViews2 = initTabs(EmoJiCardDefine.emojiBigPearResIds, EmoJiCardDefine.emojiBigPearLabels, TAB_INDEX_BIG_EMOJI_2);
		bigEmojiViews3 = initTabs(EmoJiCardDefine.emojiZombiesCatResIds, EmoJiCardDefine.emojiZombiesCatLabels, TAB_INDEX_BIG_EMOJI_3);
		bigEmojiViews4 = initTabs(EmoJiCardDefine.emojiPanstResIds, EmoJiCardDefine.emojiPanstLabes, TAB_INDEX_BIG_EMOJI_4);
		mViewPageViews.clear();
		mViewPageViews.addAll(smallEmojiViews);
		mViewPageViews.addAll(bigEmojiViews1);
		mViewPageViews.addAll(bigEmojiViews2);
		mViewPageViews.addAll(bigEmojiViews3);
		mViewPageViews.addAll(bigEmojiViews4);
		// A new adapter is built over the filled list, and the panel opens on page 0 with the
		// small tab selected.
		emoJiViewPageAdapter = new ViewPageAdapterEmoji(mViewPageViews);
		viewPager.setAdapter(emoJiViewPageAdapter);
		swithToTab(TAB_INDEX_SMALL_EMOJI, 0);
	}

	/**
	 * 使用不同的表情资源，生成不同的page的集合
	 * 
	 * @param emojiIds
	 * @return
	 */
	private ArrayList<EmojiHolderBean> initTabs(int[] emojiIds, String[] emojiLabels, int type) {

		SmallEmojiGridsHolder smallEmojiGridsHolderTemp = null;
		BigEmojiGridsHolder emojiGridsHolderTemp = null;

		ArrayList<EmojiHolderBean> mViewPageViewsGvTemp = new ArrayList<EmojiHolderBean>();
		// The page size differs by set, 21 cells for small emoji and 8 for big, so 20 big emoji
		// make ceil(20 / 8.0) = 3 pages. An unknown type leaves both holders null and returns an
		// empty list.
		switch (type) {
		case TAB_INDEX_SMALL_EMOJI:
			totalPages0 = (int) Math.ceil(emojiIds.length / (float) smallEmojiNumPages);
			smallEmojiGridsHolderTemp = new SmallEmojiGridsHolder(context, emojiIds, isQAChat, TAB_INDEX_SMALL_EMOJI, totalPages0);
			break;
		case TAB_INDEX_BIG_EMOJI_1:
			totalPages1 = (int) Math.ceil(emojiIds.length / (float) bigEmojiNumPages);
			emojiGridsHolderTemp = new BigEmojiGridsHolder(context, emojiIds, emojiLabels, isQAChat, TAB_INDEX_BIG_EMOJI_1, totalPages1);
			break;
		case TAB_INDEX_BIG_EMOJI_2:
			totalPages2 = (int) Math.ceil(emojiIds.length / (float) bigEmojiNumPages);
			emojiGridsHolderTemp = new BigEmojiGridsHolder(context, emojiIds, emojiLabels, isQAChat, TAB_INDEX_BIG_EMOJI_2, totalPages2);
			break;
		case TAB_INDEX_BIG_EMOJI_3:
			totalPages3 = (int) Math.ceil(emojiIds.length / (float) bigEmojiNumPages);
			emojiGridsHolderTemp = new BigEmojiGridsHolder(context, emojiIds, emojiLabels, isQAChat, TAB_INDEX_BIG_EMOJI_3, totalPages3);
			break;
		case TAB_INDEX_BIG_EMOJI_4:
			totalPages4 = (int) Math.ceil(emojiIds.length / (float) bigEmojiNumPages);
			emojiGridsHolderTemp = new BigEmojiGridsHolder(context, emojiIds, emojiLabels, isQAChat, TAB_INDEX_BIG_EMOJI_4, totalPages4);
			break;
		default:
			break;
		}
		if (type == TAB_INDEX_SMALL_EMOJI) {
			if (smallEmojiGridsHolderTemp != null) {
				mViewPageViewsGvTemp = smallEmojiGridsHolderTemp.getViews();
			}
		} else {
			if (emojiGridsHolderTemp != null) {
				mViewPageViewsGvTemp = emojiGridsHolderTemp.getViews();
			}
		}

		return mViewPageViewsGvTemp;
	}

	/**
	 * Highlights the tab, redraws the dots for that set's page count and jumps to position without
	 * smooth scrolling; when the page really changes, the pager's page listener then updates the
	 * dots for the new page.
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
		// The statistic is recorded on every call, including the first switch made by initData and
		// initDataForSmall.
		if (isQAChat) {
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5815_CHAT_QA_MYSELF_CLICK_EMOJI_TAB, AppDefine.NA, AppDefine.NA,
					AppDefine.NA, AppDefine.NA);
		}
	}

	/**
	 * Exactly one tab gets color_a8a8a8 and the other four get color_f7f7f7; any other num changes
	 * nothing.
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
