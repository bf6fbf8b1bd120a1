/*
 * Builds the Topic tab pager inside TopicFragmentActivity. Once the activity exists, it creates a
 * TopicPagerAdapter for the activity's fromType and attaches it to the ViewPager starting on page
 * 0. It configures the tab strip with a computed offset and registers a reselect listener that
 * scrolls the current page to its top. The layout and view ids are the Q&A ones, and the
 * page-change callbacks do nothing.
 */
package com.oblalio.settings.topic.view;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.lib.QaNewPagerSlidingTabStrip;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.settings.topic.TopicFragmentActivity;
import com.oblalio.settings.topic.adapter.TopicPagerAdapter;
import com.oblalio.settings.userinfo.BaseUserInfoFragment;

/**
 * Topic 整体的 Fragment
 * 
 */
public class TopicFragment extends Fragment implements OnPageChangeListener {

    TopicFragmentActivity activity; // Topic 整体的 Activity
    private View rootView; // 根View
    private TopicPagerAdapter pagerAdapter; // Pager 的适配器
    private ViewPager viewPager; // ViewPager 用于滑动标签切换
    private QaNewPagerSlidingTabStrip tabStrip; // 标签栏
    private Resources resources;
	// Tabs 宽度
	private int tabWidth = 0;
	// Tabs 与边缘的距离
	private int tabOffset = 0;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Reuses the qatotal_fragment layout, so its ViewPager and tab strip ids are shared with
        // the Q&A screen. It is inflated without a parent, so root layout parameters are not
        // applied.
        return inflater.inflate(R.layout.qatotal_fragment, null);
    }

    /**
     * Setup happens here because it needs getView() and a host activity that has finished its own
     * onCreate.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        resources = getResources();
        tabWidth = c_helper.c_fun.screen_dp_2_px(getActivity(), 91.0F)  ;
		// Integer math: if screen_dp_2_px gives 273 on a 1080 px wide screen, then (540 - 273) / 2
		// = 133.
		tabOffset = (c_helper.c_fun.get_screen_width(getActivity()) / 2 - tabWidth) / 2;
        
        // Requires the host to be TopicFragmentActivity; any other host fails at this cast.
        activity = (TopicFragmentActivity) getActivity();
        rootView = getView();
        viewPager = (ViewPager) rootView.findViewById(R.id.qatotal_viewpage);
        viewPager.setOnPageChangeListener(this);
        // Pages are managed by the activity's support FragmentManager, not a child manager of this
        // fragment.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // 0 means the user's own topics, otherwise another user's; the adapter receives it
        // unchanged.
        int type = activity.fromType;

        pagerAdapter = new TopicPagerAdapter(fragmentManager, activity,type);
        // 设置适配器
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        
        tabStrip = (QaNewPagerSlidingTabStrip) rootView.findViewById(R.id.qanewPagerSlidingTab);
        tabStrip.b();
        tabStrip.a(this.viewPager);
        tabStrip.a(this);
        tabStrip.c();
        tabStrip.c(resources.getColor(R.color.color_32c365));
        tabStrip.a(tabOffset);
        tabStrip.a();
        tabStrip.b(0);
        
        // Reselecting a tab is handled by the nested listener below, which needs pagerAdapter
        // already set.
        tabStrip.a(new TopicTabReselectListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
    	
    }


    /** 再次点击当前标签：列表回到顶部 */
    static class TopicTabReselectListener implements QaNewPagerSlidingTabStrip.OnTabReselectedListener {
        private final TopicFragment fragment;

        TopicTabReselectListener(TopicFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onTabReselected(int position) {
            // The null check covers a reselect before setup. The cast requires every page
            // TopicPagerAdapter returns to be a BaseUserInfoFragment.
            if (fragment.pagerAdapter != null) {
                ((BaseUserInfoFragment) fragment.pagerAdapter.getItem(position)).scrollToTop();
            }
        }
    }
}
