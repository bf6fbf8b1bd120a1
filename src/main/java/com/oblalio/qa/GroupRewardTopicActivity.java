/*
 * Hosts a two-page ViewPager of reward topics, with unsolved topics on page 0 and solved topics on
 * page 1, plus a title bar and a bottom tab bar. onCreate finds views, builds listeners, reads the
 * serializable paramsBean from the intent and then creates both fragments with it. Tab buttons,
 * the unsolved fragment's page listener and swipes all route through lastIndex and switchTabUI,
 * which keeps the highlighted button matched to the visible page. Both fragments receive
 * bottomLayout, and showTabBar and hideTabBar slide that bar in and out.
 */
package com.oblalio.qa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.group.R;
import com.oblalio.message.bean.EnterMainParamsBean;
import com.oblalio.qa.adapter.QuestionViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GroupRewardTopicActivity 
 * @description 话题悬赏Activity	
 */
public class GroupRewardTopicActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

	private View titleLayout;
	private ImageButton backBtn;
	public TextView titleTextV;
	public ProgressBar mTitle_title_progressBar;
	public String titleStr = "";
	private ViewPager viewPager;
	private Button hotBtn;
	private Button newBtn;
	private View bottomLayout;

	private static final int TAB_INDEX_HOT = 0; // 未解决
	private static final int TAB_INDEX_NEW = 1; // 已解决

	private TopicRewardUnSolveFragment unSolveFragment;
	private TopicRewardSolveFragment solveFragment;
	private TopicRewardUnSolveFragment.IPageListener listener;
	private QuestionViewPagerAdapter adapter;
	private EnterMainParamsBean paramsBean;

	/**
	 * Each flag is set only while its own synchronous show or hide body runs, so it blocks
	 * re-entry during that call but not while the animation plays.
	 */
	private boolean isShowing = false;
	private boolean isHiding = false;
	private TranslateAnimation disappearTranslate; // 仿写0.0f-1.0f平移dy=1.0f-h消失动画
	private TranslateAnimation appearTranslate; // 仿写1.0f-h-0.0f平移dy=0.0f-1.0f出现动画
	/**
	 * Milliseconds used by both the appear and the disappear slide.
	 */
	private final long duration = 200;

	/**
	 * Page the tab buttons currently reflect; 0 matches the pager's default first page, and
	 * scrollToTop reads it to pick a fragment.
	 */
	private int lastIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_list_activity);

		// addListeners must run before initViews because initFragment hands the listener it
		// creates to the unsolved fragment, and getIntentData must also come first so paramsBean
		// is set when the bundles are filled.
		findViews();// 引入控件
		addListeners();// 添加监听器
		getIntentData();// 获取上一个Activity传过来的数据
		initViews();// 数据初始化

	}

	/**
	 * @Title: findViews
	 * @Description: 引入控件
	 * @return void 返回类型
	 */
	private void findViews() {
		titleLayout = findViewById(R.id.question_list_activity_title_layout);

		backBtn = (ImageButton) findViewById(R.id.title_back_iv);
		titleTextV = (TextView) findViewById(R.id.title_title_tv);
		mTitle_title_progressBar = (ProgressBar) findViewById(R.id.title_title_progressBar);
		// 隐藏标题右边发话题按钮
		findViewById(R.id.title_options_fl).setVisibility(View.GONE);
		viewPager = (ViewPager) findViewById(R.id.question_list_activity_viewpager);

		bottomLayout = findViewById(R.id.question_fragment_bottom_layout);

		hotBtn = (Button) findViewById(R.id.question_fragment_hot_btn);
		newBtn = (Button) findViewById(R.id.question_fragment_new_btn);
	}

	/**
	 * @Title: addListeners
	 * @Description: 添加监听器
	 * @return void 返回类型
	 */
	private void addListeners() {

		// A tap anywhere on the title bar scrolls the list on the current page back to the top.
		titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollToTop();
			}

		});

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		hotBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchToTab(TAB_INDEX_HOT);
			}

		});

		newBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchToTab(TAB_INDEX_NEW);
			}

		});

		// Lets the unsolved fragment request a tab change: true selects page 1 (solved) and false
		// selects page 0.
		listener = new TopicRewardUnSolveFragment.IPageListener() {

			@Override
			public void switchToNewTab(boolean toNewTab) {
				if (toNewTab) {
					switchToTab(TAB_INDEX_NEW);
				} else {
					switchToTab(TAB_INDEX_HOT);
				}
			}

		};

		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * @Title: getIntentData
	 * @Description: 获取上一个Activity传过来的数据
	 * @return void 返回类型
	 */
	private void getIntentData() {
		// finish() does not stop onCreate, so initViews still runs afterward and both fragments
		// are given a null paramsBean.
		if (getIntent() == null || getIntent().getExtras() == null) {
			finish();
		} else {
			paramsBean = (EnterMainParamsBean) getIntent().getExtras().getSerializable("paramsBean");
		}
	}

	/**
	 * @Title: initViews
	 * @Description: 数据初始化
	 * @return void 返回类型
	 */
	private void initViews() {

		hotBtn.setText(R.string.topic_reward_unsolve);
		newBtn.setText(R.string.topic_reward_solve);

		titleStr = getResources().getString(R.string.topic_reward_window_title_txt);
		titleTextV.setText(titleStr);

		// Slides the bar from its own position down by its full height; for a bar 100 px tall, it
		// moves 0 to 100 px downward over 200 ms.
		disappearTranslate = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		disappearTranslate.setDuration(duration);
		disappearTranslate.setInterpolator(new LinearInterpolator());

		// The reverse slide starts one bar height below and ends at the bar's normal position.
		appearTranslate = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		appearTranslate.setDuration(duration);
		appearTranslate.setInterpolator(new LinearInterpolator());
		initFragment();

		// The order of this list sets the page indexes: the unsolved fragment is index 0
		// (TAB_INDEX_HOT) and the solved fragment is index 1.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(unSolveFragment);
		fragments.add(solveFragment);
		adapter = new QuestionViewPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
	}

	private void initFragment() {
		unSolveFragment = new TopicRewardUnSolveFragment();
		Bundle bundle = new Bundle();
		// Each fragment gets its own Bundle, but both carry the same paramsBean under the key
		// "paramsBean".
		bundle.putSerializable("paramsBean", paramsBean);
		unSolveFragment.setArguments(bundle);

		solveFragment = new TopicRewardSolveFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putSerializable("paramsBean", paramsBean);
		solveFragment.setArguments(bundle2);

		// Only the unsolved fragment can ask for a tab switch; both fragments share the same
		// bottom bar view.
		unSolveFragment.setIPageListener(listener);
		unSolveFragment.setTabLayout(bottomLayout);

		solveFragment.setTabLayout(bottomLayout);
	}

	public void showTabBar() {
		// The bar is made VISIBLE before the appear animation starts so it is drawn during the
		// slide, and clearAnimation first cancels any slide still running.
		if (bottomLayout.getVisibility() == View.GONE && !isShowing) {
			isShowing = true;
			bottomLayout.clearAnimation();
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.startAnimation(appearTranslate);
			isShowing = false;
		}
	}

	public void hideTabBar() {
		if (bottomLayout.getVisibility() == View.VISIBLE && !isHiding) {
			isHiding = true;
			bottomLayout.clearAnimation();
			// Unlike the show path, the bar is set to GONE right after its slide-out starts.
			bottomLayout.startAnimation(disappearTranslate);
			bottomLayout.setVisibility(View.GONE);
			isHiding = false;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int index, float offset, int offsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// This fires for swipes and for setCurrentItem calls, and it updates lastIndex every time.
		lastIndex = index;
		switchTabUI(index);
	}

	private void switchToTab(int index) {
		// A request for the tab already shown does nothing; from page 0, tapping the solved button
		// sets lastIndex to 1, animates the pager and recolors the buttons, and onPageSelected
		// then repeats the same update.
		if (lastIndex != index) {
			lastIndex = index;
			viewPager.setCurrentItem(index, true);
			switchTabUI(index);
		}
	}

	private void scrollToTop() {
		// Any index other than 0 is treated as the solved page.
		if (lastIndex == TAB_INDEX_HOT) {
			unSolveFragment.scrollToTop();
		} else {
			solveFragment.scrollToTop();
		}
	}

	private void switchTabUI(int index) {
		// The selected tab gets color_2dbe60 text on a transparent background, and the other gets
		// color_7c7c7c text over tab_button_selector; an unknown index leaves both buttons
		// unchanged.
		switch (index) {
		case TAB_INDEX_HOT:
			hotBtn.setTextColor(getResources().getColor(R.color.color_2dbe60));
			newBtn.setTextColor(getResources().getColor(R.color.color_7c7c7c));

			hotBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			newBtn.setBackgroundResource(R.drawable.tab_button_selector);
			break;
		case TAB_INDEX_NEW:
			hotBtn.setTextColor(getResources().getColor(R.color.color_7c7c7c));
			newBtn.setTextColor(getResources().getColor(R.color.color_2dbe60));

			hotBtn.setBackgroundResource(R.drawable.tab_button_selector);
			newBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			break;
		default:
			break;
		}
	}

}
