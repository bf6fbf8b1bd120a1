/*
 * Type of the tabs held by GroupPagerAdapter; adds nothing to HomeTabInterface.
 */
package com.oblalio.group;

import com.oblalio.home.HomeTabInterface;

public interface GroupTabInterface extends HomeTabInterface {

}
