/*
 * Plain holder for one navigation entry's label, icon resource and id.
 */
package com.oblalio.floatwindow.nav;

public class NavItem {
	public CharSequence label;
	public int icon;
	public int id;
}
