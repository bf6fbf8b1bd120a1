/*
 * Records one fragment visit: a flow tag, the fragment's class name, its argument bundle and a
 * weak reference to the live instance. Paths store these entries, and rebuildFragment recreates an
 * instance from the class name and arguments once the original has been collected. Equality and
 * hash use only the class name.
 */
package com.oblalio.floatwindow.flow;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public class History {

    private String tag;

    /**
     * Weak, so a path does not keep its fragment alive; getFragment then returns null.
     */
    private WeakReference<Fragment> fragmentRef;

    private Bundle extras;

    private String fname;

    public String getTag() {
        return tag;
    }

    private void setTag(String tag) {
        this.tag = tag;
    }

    public Fragment getFragment() {
        // fragmentRef is set by create and by rebuildFragment, so this returns the live fragment,
        // or null once it has been collected.
        return fragmentRef.get();
    }

    private void setFragment(Fragment fragment) {
        // Only the first call takes effect; rebuildFragment assigns the field directly instead.
        if (fragmentRef == null)
            fragmentRef = new WeakReference<Fragment>(fragment);
    }

    public Bundle getExtras() {
        return extras;
    }

    private void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    private History() {
    }

    public static History create(String tag, Fragment fragment, Bundle extras) {
        History history = new History();
        history.setTag(tag);
        history.setFname(fragment.getClass().getName());
        history.setExtras(extras);
        history.setFragment(fragment);
        return history;
    }

    public Fragment rebuildFragment(Context context) {
        // Uses the stored class name, with extras as the arguments; the new instance becomes the
        // referenced fragment.
        Fragment fragment = Fragment.instantiate(context, this.fname, this.extras);
        this.fragmentRef = new WeakReference<Fragment>(fragment);
        return fragment;
    }

    @Override
    public String toString() {
        return "History [tag=" + tag + ", fragment=" + fragmentRef.get() + ", extras=" + extras
                + ", fname=" + fname + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hash comes from fname alone, matching equals.
        result = prime * result + ((fname == null) ? 0 : fname.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class check, so a subclass instance never equals a History.
        if (getClass() != obj.getClass())
            return false;
        History other = (History) obj;
        if (fname == null) {
            if (other.fname != null)
                return false;
        } else if (!fname.equals(other.fname))
            return false;
        return true;
    }

}
