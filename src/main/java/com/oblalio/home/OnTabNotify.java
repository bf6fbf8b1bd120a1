/*
 * Single-method callback carrying a tab index and a number.
 */
package com.oblalio.home;

public interface OnTabNotify {
    public void onTabNotify(int tabIndex, int number);
}
