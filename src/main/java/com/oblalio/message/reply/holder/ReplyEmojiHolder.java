/*
 * Builds an emoji picker card that shows one small-emoji set and four big-emoji sets as pages of a
 * single ViewPager. The constructor inflates and finds the views, sets up the pager and tab
 * listeners, then builds each set's pages. These pages are joined in a fixed order into
 * mViewPageViews, the list the adapter shows. A tab click jumps to its set's first page by adding
 * up the sizes of the sets before it. A page change recolors the tabs and redraws the dot row for
 * the page's place within its own set. setBigEmojiTabStatus can drop or restore the four big sets,
 * which changes that shared list and the adapter's page count.
 */
package com.oblalio.message.reply.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.chat.holder.SmallEmojiGridsHolder;
import com.oblalio.group.R;
import com.oblalio.message.bean.EmojiHolderBean;
import com.oblalio.message.reply.adapter.ViewPageAdapterEmoji;
import com.oblalio.message.reply.view.DotLayout;
import com.oblalio.message.reply.view.EmoJiViewHolder;
import com.oblalio.message.util.EmoJiCardDefine;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ReplyEmojiHolder {
	private Context mContext;
	/**
	 * Values for setBigEmojiTabStatus. Only BIG_EMOJI_STATUS_GONE is tested there, so any other
	 * value shows the big tabs.
	 */
	public static final int BIG_EMOJI_STATUS_VISIBLE = 0;
	public static final int BIG_EMOJI_STATUS_GONE = 1;
	private ViewPager mViewPager;
	private LinearLayout mELayoutZero;
	private LinearLayout mELayoutTwo;
	private LinearLayout mELayoutThree;
	private LinearLayout mELayoutFour;
	private LinearLayout mELayoutFive;
	private TextView describeTxt;
	private View smallEmojiLine;
	private DotLayout mDotLayout;
	/**
	 * Page type tags. Each page bean carries one, and updateDotViews and switchEmojiTab branch on
	 * it to pick the set's tab, page count and list.
	 */
	private final int TAB_SMALL_EMOJI_0 = 0;
	private final int TAB_EMOJI_2 = 2;
	private final int TAB_EMOJI_3 = 3;
	private final int TAB_EMOJI_4 = 4;
	private final int TAB_EMOJI_5 = 5;
	/**
	 * Pages of each set as built by initTabs. Nothing in this class changes them after initData,
	 * and the tab offsets and the per-set dot index are computed from them.
	 */
	private ArrayList<EmojiHolderBean> mViewPageViewsGvZero;

	private ArrayList<EmojiHolderBean> mViewPageViewsGvTwo;
	private ArrayList<EmojiHolderBean> mViewPageViewsGvThree;
	private ArrayList<EmojiHolderBean> mViewPageViewsGvFour;
	private ArrayList<EmojiHolderBean> mViewPageViewsGvFive;

	// 每个加载出来的页面(每个gridview代表一个页面)
	private ArrayList<EmojiHolderBean> mViewPageViews = new ArrayList<EmojiHolderBean>();

	// 每个页面详情
	private ViewPageAdapterEmoji mViewPageAdapter;
	/**
	 * Root of the inflated card, the one returned by getView.
	 */
	private View view;

	private String channelId = "";

	/**
	 * Emojis per page for the big sets and the small set. initTabs divides each set's emoji count
	 * by these to get its page count.
	 */
	private int bigEmojiNumPages = 8;
	private int smallEmojiNumPages = 21;
	/**
	 * Page counts per set, written by initTabs and used to size the dot row.
	 */
	private int totalPages0;
	private int totalPages2;
	private int totalPages3;
	private int totalPages4;
	private int totalPages5;
	private int totalpages1LastTime;
	/**
	 * Type tag and pager index of the last selected page. They are updated from onPageSelected and
	 * through the public setters.
	 */
	private int type;
	private int position;

	public ReplyEmojiHolder(Context context, String channelId) {
		mContext = context;
		this.channelId = channelId;
		// The three calls must run in this order. addListen needs the views found by findView, and
		// initData needs the pager to attach the adapter and select the first page.
		findView();
		addListen();
		initData();

	}

	public View getView(boolean mIsCanSpeek) {

		return view;

	}

	public void setBigEmojiTabStatus(int visibilityStatus) {
		// Any value other than BIG_EMOJI_STATUS_GONE takes the else branch and shows the four big
		// tabs again.
		if (visibilityStatus == BIG_EMOJI_STATUS_GONE) {
			mELayoutTwo.setVisibility(View.GONE);
			mELayoutThree.setVisibility(View.GONE);
			mELayoutFour.setVisibility(View.GONE);
			mELayoutFive.setVisibility(View.GONE);
			smallEmojiLine.setVisibility(View.GONE);
			describeTxt.setVisibility(View.VISIBLE);
			// Removing the big-set pages leaves only the small pages, which still start at index
			// 0. The pager's adapter must be notified whenever this list changes.
			mViewPageViews.removeAll(mViewPageViewsGvTwo);
			mViewPageViews.removeAll(mViewPageViewsGvThree);
			mViewPageViews.removeAll(mViewPageViewsGvFour);
			mViewPageViews.removeAll(mViewPageViewsGvFive);
			mViewPageAdapter.notifyDataSetChanged();
			// Jumps back to the first small page, since the current page may have been one of the
			// removed ones.
			switchEmojiTab(TAB_SMALL_EMOJI_0, 0);
		} else {
			mELayoutTwo.setVisibility(View.VISIBLE);
			mELayoutThree.setVisibility(View.VISIBLE);
			mELayoutFour.setVisibility(View.VISIBLE);
			mELayoutFive.setVisibility(View.VISIBLE);
			smallEmojiLine.setVisibility(View.VISIBLE);
			describeTxt.setVisibility(View.GONE);
			// The four lists are appended after the small pages in tab order. The tab click
			// offsets depend on this order. The list is rebuilt from the small pages first, so
			// these lists are never present twice.
			mViewPageViews.clear();
			mViewPageViews.addAll(mViewPageViewsGvZero);
			mViewPageViews.addAll(mViewPageViewsGvTwo);
			mViewPageViews.addAll(mViewPageViewsGvThree);
			mViewPageViews.addAll(mViewPageViewsGvFour);
			mViewPageViews.addAll(mViewPageViewsGvFive);
			mViewPageAdapter.notifyDataSetChanged();
		}

	}

	private void findView() {
		// The card is inflated without a parent, so its root layout params take effect only once a
		// caller adds it to a container.
		view = LayoutInflater.from(mContext).inflate(R.layout.message_reply_emoji_card, null);
		mViewPager = (ViewPager) view.findViewById(R.id.reply_msg_expression_viewpager);
		mELayoutZero = (LinearLayout) view.findViewById(R.id.reply_msg_small_emoji_layout);
		mELayoutTwo = (LinearLayout) view.findViewById(R.id.reply_msg_expression_lin_two);
		mELayoutThree = (LinearLayout) view.findViewById(R.id.reply_msg_expression_lin_three);
		mELayoutFour = (LinearLayout) view.findViewById(R.id.reply_msg_expression_lin_four);
		mELayoutFive = (LinearLayout) view.findViewById(R.id.reply_msg_expression_lin_five);
		mDotLayout = (DotLayout) view.findViewById(R.id.reply_msg_expression_check_icon_lin);
		smallEmojiLine = view.findViewById(R.id.reply_msg_small_emoji_split_lin);
		describeTxt = (TextView) view.findViewById(R.id.reply_msg_emoji_describe_txt);
	}

	private void addListen() {

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The page's bean is looked up by pager index, so mViewPageViews must match
				// exactly what the adapter shows.
				updateDotViews(position);
				setType(mViewPageViews.get(position).getType());
				setPosition(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mELayoutZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = 0;
				switchEmojiTab(TAB_SMALL_EMOJI_0, position);
			}
		});
		mELayoutTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The second tab opens the first page after all the small pages.
				int position = mViewPageViewsGvZero.size();
				switchEmojiTab(TAB_EMOJI_2, position);
			}
		});
		mELayoutThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab's start index is the total page count of the sets before it. For
				// example, with 3 small pages and 4 pages in set two, this tab opens index 3 + 4 =
				// 7.
				int position = mViewPageViewsGvZero.size() + mViewPageViewsGvTwo.size();
				switchEmojiTab(TAB_EMOJI_3, position);
			}
		});

		mELayoutFour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = mViewPageViewsGvZero.size() + mViewPageViewsGvTwo.size() + mViewPageViewsGvThree.size();
				switchEmojiTab(TAB_EMOJI_4, position);
			}
		});

		mELayoutFive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = mViewPageViewsGvZero.size() + mViewPageViewsGvTwo.size() + mViewPageViewsGvThree.size() + mViewPageViewsGvFour.size();
				switchEmojiTab(TAB_EMOJI_5, position);
			}
		});

	}

	/** 更新点的位置 */
	private void updateDotViews(int dotPosition) {
		// The dot row is rebuilt for the set the page belongs to, then the page's index within
		// that set's own list is marked. For example, combined index 4 with 3 small pages is index
		// 1 of set two.
		switch (mViewPageViews.get(dotPosition).getType()) {
		case TAB_SMALL_EMOJI_0:
			setTabItemColor(TAB_SMALL_EMOJI_0);
			mDotLayout.initViews(totalPages0, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			int indexZero = mViewPageViewsGvZero.indexOf(mViewPageViews.get(dotPosition));
			mDotLayout.updateDotViews(indexZero);
			break;
		case TAB_EMOJI_2:
			setTabItemColor(TAB_EMOJI_2);
			mDotLayout.initViews(totalPages2, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			int indexTwo = mViewPageViewsGvTwo.indexOf(mViewPageViews.get(dotPosition));
			mDotLayout.updateDotViews(indexTwo);
			break;
		case TAB_EMOJI_3:
			setTabItemColor(TAB_EMOJI_3);
			mDotLayout.initViews(totalPages3, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			int indexThree = mViewPageViewsGvThree.indexOf(mViewPageViews.get(dotPosition));
			mDotLayout.updateDotViews(indexThree);
			break;
		case TAB_EMOJI_4:
			setTabItemColor(TAB_EMOJI_4);
			mDotLayout.initViews(totalPages4, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			int indexFour = mViewPageViewsGvFour.indexOf(mViewPageViews.get(dotPosition));
			mDotLayout.updateDotViews(indexFour);
			break;
		case TAB_EMOJI_5:
			setTabItemColor(TAB_EMOJI_5);
			mDotLayout.initViews(totalPages5, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			int indexFive = mViewPageViewsGvFive.indexOf(mViewPageViews.get(dotPosition));
			mDotLayout.updateDotViews(indexFive);
			break;

		default:
			break;
		}

	}

	private void initData() {
		// The small set has no labels, so an empty array is passed. The small branch of initTabs
		// does not use labels.
		mViewPageViewsGvZero = initTabs(EmoJiCardDefine.getEmojiResourceIds(), new String[0], TAB_SMALL_EMOJI_0);
		mViewPageViewsGvTwo = initTabs(EmoJiCardDefine.emojiDomokoResIds, EmoJiCardDefine.emojiDomokoLabels, TAB_EMOJI_2);
		mViewPageViewsGvThree = initTabs(EmoJiCardDefine.emojiBigPearResIds, EmoJiCardDefine.emojiBigPearLabels, TAB_EMOJI_3);
		mViewPageViewsGvFour = initTabs(EmoJiCardDefine.emojiZombiesCatResIds, EmoJiCardDefine.emojiZombiesCatLabels, TAB_EMOJI_4);
		mViewPageViewsGvFive = initTabs(EmoJiCardDefine.emojiPanstResIds, EmoJiCardDefine.emojiPanstLabes, TAB_EMOJI_5);
		// This joining order is what the tab offsets in addListen assume.
		mViewPageViews.clear();
		mViewPageViews.addAll(mViewPageViewsGvZero);
		mViewPageViews.addAll(mViewPageViewsGvTwo);
		mViewPageViews.addAll(mViewPageViewsGvThree);
		mViewPageViews.addAll(mViewPageViewsGvFour);
		mViewPageViews.addAll(mViewPageViewsGvFive);
		mViewPageAdapter = new ViewPageAdapterEmoji(mViewPageViews);
		mViewPager.setAdapter(mViewPageAdapter);
		// Starts on the first small page and highlights its tab.
		switchEmojiTab(TAB_SMALL_EMOJI_0, 0);
	}

	private ArrayList<EmojiHolderBean> initTabs(int[] emojiIds, String[] emojiLables, int type) {
		ArrayList<EmojiHolderBean> mViewPageViewsGvTemp = new ArrayList<EmojiHolderBean>();
		EmoJiViewHolder emojiGridsHolderTemp = null;
		SmallEmojiGridsHolder smallEmojiGridsHolderTemp = null;
		switch (type) {
		case TAB_SMALL_EMOJI_0:
			// Ceiling division: 50 emojis at 21 per page gives 50 / 21 = 2.38, rounded up to 3
			// pages. The float cast keeps the fraction so Math.ceil can round up.
			totalPages0 = (int) Math.ceil(emojiIds.length / (float) smallEmojiNumPages);
			smallEmojiGridsHolderTemp = new SmallEmojiGridsHolder(mContext, emojiIds, false, TAB_SMALL_EMOJI_0, totalPages0);
			break;
		case TAB_EMOJI_2:
			// Same for the big sets at 8 per page: 20 emojis give 2.5, so 3 pages.
			totalPages2 = (int) Math.ceil(emojiIds.length / (float) bigEmojiNumPages);
			emojiGridsHolderTemp = new EmoJiViewHolder(mContext, emojiIds, emojiLables, channelId, TAB_EMOJI_2, totalPages2);
			break;
		case TAB_EMOJI_3:
			totalPages3 = (int) Math.ceil(emojiIds.length / (float) bigEmojiNumPages);
			emojiGridsHolderTemp = new EmoJiViewHolder(mContext, emojiIds, emojiLables, channelId, TAB_EMOJI_3, totalPages3);
			break;
		case TAB_EMOJI_4:
			totalPages4 = (int) Math.ceil(emojiIds.length / (float) bigEmojiNumPages);
			emojiGridsHolderTemp = new EmoJiViewHolder(mContext, emojiIds, emojiLables, channelId, TAB_EMOJI_4, totalPages4);
			break;
		case TAB_EMOJI_5:
			totalPages5 = (int) Math.ceil(emojiIds.length / (float) bigEmojiNumPages);
			emojiGridsHolderTemp = new EmoJiViewHolder(mContext, emojiIds, emojiLables, channelId, TAB_EMOJI_5, totalPages5);
			break;
		// An unknown type creates no holder, so the method returns the empty list made at the
		// start.
		default:
			break;
		}
		if (emojiGridsHolderTemp != null) {
			mViewPageViewsGvTemp = emojiGridsHolderTemp.getViews();
		} else if (smallEmojiGridsHolderTemp != null) {
			mViewPageViewsGvTemp = smallEmojiGridsHolderTemp.getViews();
		}

		return mViewPageViewsGvTemp;
	}

	/**
	 * 设置tab栏目的颜色
	 */
	private void setTabItemColor(int num) {
		// The chosen tab gets the darker color and the other four get the lighter one. A number
		// that matches no tab changes nothing.
		if (num == TAB_SMALL_EMOJI_0) {
			mELayoutZero.setBackgroundColor(mContext.getResources().getColor(R.color.color_a8a8a8));
			mELayoutTwo.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
			mELayoutThree.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
			mELayoutFour.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
			mELayoutFive.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
		}
		if (num == TAB_EMOJI_2) {
			mELayoutTwo.setBackgroundColor(mContext.getResources().getColor(R.color.color_a8a8a8));
			mELayoutZero.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
			mELayoutThree.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
			mELayoutFour.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
			mELayoutFive.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
		} else if (num == TAB_EMOJI_3) {
			mELayoutThree.setBackgroundColor(mContext.getResources().getColor(R.color.color_a8a8a8));
			mELayoutZero.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
			mELayoutTwo.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
			mELayoutFour.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
			mELayoutFive.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
		} else if (num == TAB_EMOJI_4) {
			mELayoutFour.setBackgroundColor(mContext.getResources().getColor(R.color.color_a8a8a8));
			mELayoutZero.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
			mELayoutThree.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
			mELayoutTwo.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
			mELayoutFive.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
		} else if (num == TAB_EMOJI_5) {
			mELayoutFive.setBackgroundColor(mContext.getResources().getColor(R.color.color_a8a8a8));
			mELayoutZero.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
			mELayoutThree.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
			mELayoutTwo.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
			mELayoutFour.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
		}
	}

	public void switchEmojiTab(int type, int position) {
		// Highlights the tab and rebuilds the dot row for the given type, then moves the pager to
		// position without a scroll animation. The position must be the set's first index in the
		// combined list, as the tab listeners compute it. An unknown type does nothing.
		switch (type) {
		case TAB_SMALL_EMOJI_0:
			setTabItemColor(TAB_SMALL_EMOJI_0);
			mDotLayout.initViews(totalPages0, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			mViewPager.setCurrentItem(position, false);
			break;
		case TAB_EMOJI_2:
			setTabItemColor(TAB_EMOJI_2);
			mDotLayout.initViews(totalPages2, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			mViewPager.setCurrentItem(position, false);
			break;
		case TAB_EMOJI_3:
			setTabItemColor(TAB_EMOJI_3);
			mDotLayout.initViews(totalPages3, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			mViewPager.setCurrentItem(position, false);
			break;
		case TAB_EMOJI_4:
			setTabItemColor(TAB_EMOJI_4);
			mDotLayout.initViews(totalPages4, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			mViewPager.setCurrentItem(position, false);
			break;
		case TAB_EMOJI_5:
			setTabItemColor(TAB_EMOJI_5);
			mDotLayout.initViews(totalPages5, 0, R.drawable.expression_normal_shape, R.drawable.expression_checked_shape);
			mViewPager.setCurrentItem(position, false);
			break;

		default:
			break;
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
