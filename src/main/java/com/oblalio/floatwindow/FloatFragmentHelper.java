/*
 * Adds a fragment into a container through FragmentTransactionWrapper, tagged with the fragment's
 * class name and committed allowing state loss, so a commit after the state is saved does not
 * throw.
 */
package com.oblalio.floatwindow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblalio.floatwindow.flow.FragmentTransactionWrapper;

public class FloatFragmentHelper {

	public static void replaceFragment(FragmentManager fragmentManager, int layout,  Fragment fragment, boolean addBackStack) {
		FragmentTransaction ft = new FragmentTransactionWrapper(fragmentManager);
		ft.add(layout, fragment, fragment.getClass().getName());
		ft.commitAllowingStateLoss();
	}
	/**
	 * Shorthand that passes false for addBackStack.
	 */
	public static void replaceFragment(FragmentManager fragmentManager, int layout,  Fragment fragment) {
		replaceFragment(fragmentManager, layout, fragment, false);
	}


}
