/*
 * Single-method callback that takes a show-or-hide flag.
 */
package com.oblalio.home;

public interface OnLocalGameShow {

    public void onLocalGameShow(boolean isShow);
}
