/*
 * Builds the home pager's tabs and the per-tab titles, icons, text colours, indicator colours and
 * container ids that a tab strip reads. Tabs sit in a SparseArrayCompat keyed by tab index, and
 * the notification tab is added only when the user is logged in, so a pager position is an index
 * into the sorted keys, not a key. The side maps use the same keys. Their getters return values in
 * ascending key order, which lines each entry up with its pager position.
 */
package com.oblalio.home;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.util.SparseIntArray;

import com.oblalio.aini.LoginActivity;
import com.oblalio.notify.NotifyFragment;
import com.oblalio.settings.MyUserInfoFragment;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * 类似 key-value
     */
    private SparseArrayCompat<HomeTabInterface> tabs;
    private SparseArrayCompat<CharSequence> titles;
    private SparseIntArray icons;
    private SparseIntArray tabTextColors;
    private SparseIntArray tabIndicatorColor;
    private SparseIntArray tabContainerIds;

    public HomePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        tabs = new SparseArrayCompat<HomeTabInterface>();
        titles = new SparseArrayCompat<CharSequence>();
        icons = new SparseIntArray();
        tabTextColors = new SparseIntArray();
        tabIndicatorColor = new SparseIntArray();
        tabContainerIds = new SparseIntArray();

        HomeGameFragment homeGame = HomeGameFragment.newInstance(0);
        HomePageFragment homepage = HomePageFragment.newInstance(1);
        tabs.put(homeGame.getTabIndex(), homeGame);
        // The keys are homeGame's tab index, 1, 2 (logged in only) and 3. If that index is 0, a
        // logged-out adapter has keys 0, 1 and 3, and position 2 maps to key 3.
        tabs.put(1, homepage);
        if (LoginActivity.getLoginState(context)) {
            NotifyFragment notify = NotifyFragment.newInstance(2);
            tabs.put(2, notify);
        } 
        MyUserInfoFragment my = MyUserInfoFragment.newInstance(3);
        tabs.put(3, my);
        // Must run after every tab is put, because it copies each tab's metadata only once.
        init(context);
    }

    private void init(Context context) {
        // K is the tab key and V its position among the sorted keys. Titles are resolved to
        // strings here through the context.
        int K, V;
        int randomSize = tabs.size();
        for (int i = 0; i < randomSize; i++) {
            K = tabs.keyAt(i);
            V = i;
            HomeTabInterface item = tabs.valueAt(V);
            titles.put(K, context.getString(item.getTitleResId()));
            icons.put(K, item.getTabIcons());
            tabTextColors.put(K, item.getTabTextColors());
            tabIndicatorColor.put(K, item.getTabIndicators());
            tabContainerIds.put(K, item.getTabContainerId());
        }
    }

    /**
     * Entry i belongs to the tab at pager position i, because init copied every key and both
     * arrays iterate keys in ascending order.
     */
    public int[] getIcons() {
        int[] icon = new int[icons.size()];
        int randomSize = icons.size();
        for (int i = 0; i < randomSize; i++) {
            icon[i] = icons.valueAt(i);
        }
        return icon;
    }

    public int[] getTabTextColors() {
        int[] colors = new int[tabTextColors.size()];
        int randomSize = tabTextColors.size();
        for (int i = 0; i < randomSize; i++) {
            colors[i] = tabTextColors.valueAt(i);
        }
        return colors;
    }

    public int[] getTabIndicatorColor() {
        int[] indicators = new int[tabIndicatorColor.size()];
        int randomSize = tabIndicatorColor.size();
        for (int i = 0; i < randomSize; i++) {
            indicators[i] = tabIndicatorColor.valueAt(i);
        }
        return indicators;
    }

    @Override
    public BaseFragment getItem(int position) {
        int index = position;
        // The position is used directly as an index into tabs. A tab that is not a BaseFragment
        // throws ClassCastException instead of being returned.
        HomeTabInterface item = tabs.valueAt(index);
        if (!(item instanceof BaseFragment)) {
            throw new ClassCastException(item.getClass().getSimpleName()
                    + " should extends BaseFragment ");
        }
        return (BaseFragment) item;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Converts the position to a key first, because titles is keyed by tab key, not by
        // position.
        int index = tabs.keyAt(position);
        return titles.get(index);
    }

    public int getTabKeyByIndexOfTab(int indexOfTab) {
        return tabs.keyAt(indexOfTab);
    }

    /**
     * indexOfKey returns a negative value for a key that is not present, such as 2 when the user
     * is logged out.
     */
    public int getIndexOfTabByKey(int key) {
        return tabs.indexOfKey(key);
    }

    public SparseArrayCompat<HomeTabInterface> getTabs() {
        return tabs;
    }

    public void clean() {
        // Only tabs is emptied, so getCount() drops to 0; titles, icons and the colour and
        // container maps keep their entries.
        tabs.clear();
    }
}
