/*
 * Builds the Q&A tab pager inside QaTotalFragmentActivity. Once the activity exists, it creates a
 * QaPagerAdapter for the activity's fromType, attaches it to the ViewPager starting on page 0, and
 * configures the tab strip with a computed offset. A reselect listener scrolls the current tab's
 * page to its top. The page-change callbacks are registered but do nothing.
 */
package com.oblalio.settings.qa.view;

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
import com.oblalio.settings.qa.QaTotalFragmentActivity;
import com.oblalio.settings.qa.adapter.QaPagerAdapter;
import com.oblalio.settings.userinfo.BaseUserInfoFragment;

/**
 * Qa 整体的 Fragment
 * 
 */
public class QaTotalFragment extends Fragment implements OnPageChangeListener {

    QaTotalFragmentActivity activity; // Qa 整体的 Activity
    private View rootView; // 根View
    private QaPagerAdapter pagerAdapter; // Pager 的适配器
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
        // Inflated without a parent, hence the lint suppression, so layout parameters on the XML
        // root are not applied.
        return inflater.inflate(R.layout.qatotal_fragment, null);
    }

    /**
     * Setup happens here rather than in onCreateView because it needs getView() and a host
     * activity that has finished its own onCreate.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        resources = getResources();
        tabWidth = c_helper.c_fun.screen_dp_2_px(getActivity(), 91.0F)  ;
		// Integer math: if screen_dp_2_px gives 273 on a 1080 px wide screen, then (540 - 273) / 2
		// = 133.
		tabOffset = (c_helper.c_fun.get_screen_width(getActivity()) / 2 - tabWidth) / 2;
        
        // Requires the host to be QaTotalFragmentActivity; any other host fails at this cast.
        activity = (QaTotalFragmentActivity) getActivity();
        rootView = getView();
        viewPager = (ViewPager) rootView.findViewById(R.id.qatotal_viewpage);
        viewPager.setOnPageChangeListener(this);
        // Pages are managed by the activity's support FragmentManager, not a child manager of this
        // fragment.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // 0 means the user's own Q&A, otherwise another user's; the adapter receives it unchanged.
        int type = activity.fromType;

        pagerAdapter = new QaPagerAdapter(fragmentManager, activity,type);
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
        tabStrip.a(new QaTabReselectListener(this));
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
    static class QaTabReselectListener implements QaNewPagerSlidingTabStrip.OnTabReselectedListener {
        private final QaTotalFragment fragment;

        QaTabReselectListener(QaTotalFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onTabReselected(int position) {
            // The null check covers a reselect before setup. The cast requires every page the
            // adapter returns to be a BaseUserInfoFragment.
            if (fragment.pagerAdapter != null) {
                ((BaseUserInfoFragment) fragment.pagerAdapter.getItem(position)).scrollToTop();
            }
        }
    }
}
