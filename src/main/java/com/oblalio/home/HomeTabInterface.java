/*
 * Per-tab metadata that HomePagerAdapter reads to key each tab and fill its side maps.
 */
package com.oblalio.home;

import com.oblalio.home.utils.ParcelableSparseIntArray;

public interface HomeTabInterface {
	
	/** 此Tab的索引 */
	int getTabIndex();

	int getTitleResId(); 

	int getTabIcons();

	int getTabTextColors();

	int getTabIndicators();

	int getTabContainerId();
	
    ParcelableSparseIntArray getHeights();

}
