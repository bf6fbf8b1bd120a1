/*
 * Builds the tab fragments for a channel and gives them to a ViewPager. Each fragment is keyed by
 * its tab index in a SparseArrayCompat, whose keys stay in ascending order. initTabByChannel
 * always adds the topic tab, plus the strategy, gift and news tabs when channelBean.hasTab accepts
 * 4, 8 or 16. init then copies each tab's title, icon, text color, indicator and container id into
 * sparse arrays under the same key. Pager positions index the sorted key order, so getItem,
 * getPageTitle and the array getters list tabs in key order, not insertion order.
 */
package com.oblalio.group;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.util.SparseIntArray;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.tabs.GiftFragment;
import com.oblalio.group.tabs.NewsFragment;
import com.oblalio.group.tabs.StrategyFragment;
import com.oblalio.group.tabs.TopicFragment;
import com.oblalio.home.HomeTabInterface;

public class GroupPagerAdapter extends FragmentPagerAdapter{

    private static final String TAG = GroupPagerAdapter.class.getSimpleName();

    /**
     * A put under a key that is already present replaces that fragment, so tabs need distinct tab
     * indexes.
     */
    private SparseArrayCompat<GroupTabInterface> tabs=new SparseArrayCompat<>();
    private SparseArrayCompat<CharSequence> titles=new SparseArrayCompat<>();
    private SparseIntArray icons=new SparseIntArray();
    private SparseIntArray tabTextColors =new SparseIntArray();
    private SparseIntArray tabIndicatorColor=new SparseIntArray();
    private SparseIntArray tabContainerIds=new SparseIntArray();

    public GroupPagerAdapter(Context context,FragmentManager fm,ChannelBean channelBean) {
        super(fm);
        initTabByChannel(context,channelBean);
    }

    /**
     * channelBean is dereferenced without a check, so it must not be null.
     */
    public void initTabByChannel(Context context,ChannelBean channelBean){
        TopicFragment topicFragment=new TopicFragment();
        tabs.put(topicFragment.getTabIndex(),topicFragment);

        if(channelBean.hasTab(4)){
            StrategyFragment strategyFragment=new StrategyFragment();
            tabs.put(strategyFragment.getTabIndex(), strategyFragment);
        }
        if(channelBean.hasTab(8)){
            GiftFragment giftFragment = new GiftFragment();
            tabs.put(giftFragment.getTabIndex(), giftFragment);
        }

        if(channelBean.hasTab(16)){
            NewsFragment newsFragment=new NewsFragment();
            tabs.put(newsFragment.getTabIndex(),newsFragment);
        }
        if(channelBean.hasTab(32)){

        }

        init(context);
    }

    /**
     * Every tab's attributes are stored under its own key, so position i in each array matches
     * pager position i.
     */
    private void init(Context context) {
        for (int i = 0, size = tabs.size(); i < size; i++) {
            int key=tabs.keyAt(i);
            HomeTabInterface tabItem=tabs.valueAt(i);
            titles.put(key, context.getString(tabItem.getTitleResId()));
            icons.put(key, tabItem.getTabIcons());
            tabTextColors.put(key, tabItem.getTabTextColors());
            tabIndicatorColor.put(key, tabItem.getTabIndicators());
            tabContainerIds.put(key,tabItem.getTabContainerId());
        }
    }
    
    /**
     * Values come out in ascending key order, matching the pager positions of the tabs.
     */
    public int[] getIcons(){
    	int[] i=new int[icons.size()];
    	for (int j = 0,length=icons.size(); j < length; j++) {
    		i[j]=icons.valueAt(j);
		}
    	return i;
    }

    public int[] getTabTextColors() {
        int[] i=new int[tabTextColors.size()];
        for (int j = 0,length= tabTextColors.size(); j < length; j++) {
            i[j]= tabTextColors.valueAt(j);
        }
        return i;
    }

    public int[] getTabIndicatorColor(){
    	int[] i=new int[tabIndicatorColor.size()];
        for (int j = 0,length=tabIndicatorColor.size(); j < length; j++) {
            i[j]=tabIndicatorColor.valueAt(j);
        }
        return i;
    }

    @Override
    public GroupBaseFragment getItem(int position) {
        int key=getTabKeyByIndexOfTab(position);
        GroupTabInterface tabItem = tabs.get(key);
        WeLog.i(TAG,"KEY AND FRAGMENT # "+key+","+tabItem+",,"+position);
        if( !(tabItem instanceof  GroupBaseFragment)){
            throw new ClassCastException(tabItem.getClass().getSimpleName()+" should extends GroupBaseFragment ");
        }
        return (GroupBaseFragment)tabItem;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int key=tabs.keyAt(position);
        return titles.get(key);
    }

    /**
     * With keys 0, 2 and 3, position 1 gives key 2; getIndexOfTabByKey(2) gives 1, and a key that
     * is absent gives a negative index.
     */
    public int getTabKeyByIndexOfTab(int indexOfTab){
        return tabs.keyAt(indexOfTab);
    }

    public int getIndexOfTabByKey(int key){
        return tabs.indexOfKey(key);
    }

    public SparseArrayCompat<GroupTabInterface> getTabs() {
        return tabs;
    }

    public int[] getContainerIds() {
        int size=tabs.size();
        int[] ids=new int[size];
        for (int i = 0; i < size; i++) {
            ids[i]=tabContainerIds.valueAt(i);
        }
        return ids;
    }

    /**
     * SparseIntArray.get returns 0 for a key that is absent.
     */
    public int getContainerIdByTabKey(int tabKey){
        return tabContainerIds.get(tabKey);
    }
}
