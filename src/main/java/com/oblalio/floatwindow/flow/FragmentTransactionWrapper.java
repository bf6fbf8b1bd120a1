/*
 * Wraps a FragmentTransaction so that every call goes to a delegate, while add, replace and remove
 * of FloatBaseFragment instances are mirrored into the current Flow path. The path changes at the
 * moment the method is called, not at commit, and each entry is built from the fragment's flow
 * tag, class and arguments. Other fragments, and detach and attach, only reach the delegate.
 * Builder methods return this wrapper rather than the delegate's result, so chained calls keep
 * passing through the mirroring.
 */
package com.oblalio.floatwindow.flow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.oblalio.floatwindow.FloatBaseFragment;

import java.util.Stack;

public class FragmentTransactionWrapper extends FragmentTransaction {

    /**
     * All fragment work is forwarded here; the wrapper holds no fragment state of its own.
     */
    private FragmentTransaction delegate;

    public FragmentTransactionWrapper(FragmentTransaction ft) {
        this.delegate = ft;
    }

    /**
     * Begins a new transaction on the given manager and wraps it.
     */
    public FragmentTransactionWrapper(FragmentManager fm) {
        this.delegate = fm.beginTransaction();
    }

    @Override
    public FragmentTransaction add(Fragment fragment, String tag) {
        // Pushes onto the current path without hiding the previous top, unlike the three-argument
        // add.
        if (fragment instanceof FloatBaseFragment) {
            Flow.getInstance().addToCurrentStack(History.create(((FloatBaseFragment) fragment).getFlowTag(), fragment,
                    fragment.getArguments()));
        }
        delegate.add(fragment, tag);
        return this;
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        // Same push-only mirroring as the tag-only add.
        if (fragment instanceof FloatBaseFragment) {
            Flow.getInstance().addToCurrentStack(History.create(((FloatBaseFragment) fragment).getFlowTag(), fragment,
                    fragment.getArguments()));
        }
        delegate.add(containerViewId, fragment);
        return this;
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        if (fragment instanceof FloatBaseFragment) {
            // The top is read before pushing, so the fragment hidden is the previous top, not the
            // one being added. Example: path [A, B] plus C hides B in this transaction and leaves
            // [A, B, C].
            Stack<History> stack = Flow.getInstance().currentPath().getHistory();
            if (!stack.isEmpty()) {
                History top = stack.peek();
                if (top.getFragment() != null) {
                    // Goes through this wrapper's own hide, which forwards to the delegate, so the
                    // hide is committed together with the add.
                    hide(top.getFragment());
                }
            }
            Flow.getInstance().addToCurrentStack(History.create(((FloatBaseFragment) fragment).getFlowTag(), fragment,
                    fragment.getArguments()));
        }
        delegate.add(containerViewId, fragment, tag);
        return this;
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        if (fragment instanceof FloatBaseFragment) {
            // Swaps the top entry, so path depth is unchanged. On an empty current path the
            // fragment is only pushed.
            Stack<History> stack = Flow.getInstance().currentPath().getHistory();
            if (!stack.isEmpty()) {
                stack.pop();
            }
            Flow.getInstance().addToCurrentStack(History.create(((FloatBaseFragment) fragment).getFlowTag(), fragment,
                    fragment.getArguments()));
        }
        delegate.replace(containerViewId, fragment);
        return this;
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        // Same top swap as the two-argument replace: pop when the path is not empty, then push.
        // Example: [A, B] replaced by C gives [A, C].
        if (fragment instanceof FloatBaseFragment) {
            Stack<History> stack = Flow.getInstance().currentPath().getHistory();
            if (!stack.isEmpty()) {
                stack.pop();
            }
            Flow.getInstance().addToCurrentStack(History.create(((FloatBaseFragment) fragment).getFlowTag(), fragment,
                    fragment.getArguments()));
        }
        delegate.replace(containerViewId, fragment, tag);
        return this;
    }

    @Override
    public FragmentTransaction remove(Fragment fragment) {
        if (fragment instanceof FloatBaseFragment) {
            // Drops the entry that holds this fragment, searched from the top of the current
            // path. A fragment not in the current path leaves it unchanged.
            Stack<History> stack = Flow.getInstance().currentPath().getHistory();
            for (int i = stack.size() - 1; i >= 0; i--) {
                // Compared by identity, not History.equals, so another instance of the same class
                // in the path is left alone.
                if (stack.get(i).getFragment() == fragment) {
                    stack.remove(i);
                    break;
                }
            }
        }
        // The delegate gets the remove whether or not a matching entry was found.
        delegate.remove(fragment);
        return this;
    }

    @Override
    public FragmentTransaction hide(Fragment fragment) {
        if (fragment instanceof FloatBaseFragment) {

        }
        delegate.hide(fragment);
        return this;
    }

    @Override
    public FragmentTransaction show(Fragment fragment) {
        if (fragment instanceof FloatBaseFragment) {

        }
        delegate.show(fragment);
        return this;
    }

    @Override
    public FragmentTransaction detach(Fragment fragment) {
        // Forwarded only; the path keeps its entry for the detached fragment.
        delegate.detach(fragment);
        return this;
    }

    @Override
    public FragmentTransaction attach(Fragment fragment) {
        // Forwarded only; attaching pushes nothing onto the path.
        delegate.attach(fragment);
        return this;
    }

    @Override
    public boolean isEmpty() {
        // Reports on the delegate alone; path changes mirrored so far do not count.
        return delegate.isEmpty();
    }

    @Override
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        // Like the other setters, forwards and returns this wrapper, so a chain such as
        // setCustomAnimations(...).add(...) still records the add.
        delegate.setCustomAnimations(enter, exit);
        return this;
    }

    @Override
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        delegate.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    @Override
    public FragmentTransaction setTransition(int transit) {
        delegate.setTransition(transit);
        return this;
    }

    @Override
    public FragmentTransaction setTransitionStyle(int styleRes) {
        delegate.setTransitionStyle(styleRes);
        return this;
    }

    @Override
    public FragmentTransaction addToBackStack(String name) {
        // Only the delegate's fragment back stack gets this entry; the Flow path is kept apart
        // from it.
        delegate.addToBackStack(name);
        return this;
    }

    @Override
    public boolean isAddToBackStackAllowed() {
        return delegate.isAddToBackStackAllowed();
    }

    @Override
    public FragmentTransaction disallowAddToBackStack() {
        delegate.disallowAddToBackStack();
        return this;
    }

    @Override
    public FragmentTransaction setBreadCrumbTitle(int res) {
        delegate.setBreadCrumbTitle(res);
        return this;
    }

    @Override
    public FragmentTransaction setBreadCrumbTitle(CharSequence text) {
        delegate.setBreadCrumbTitle(text);
        return this;
    }

    @Override
    public FragmentTransaction setBreadCrumbShortTitle(int res) {
        delegate.setBreadCrumbShortTitle(res);
        return this;
    }

    @Override
    public FragmentTransaction setBreadCrumbShortTitle(CharSequence text) {
        delegate.setBreadCrumbShortTitle(text);
        return this;
    }

    @Override
    public int commit() {
        // Returns the delegate's commit id; the Flow path was already updated when add, replace or
        // remove was called and is not touched here.
        return delegate.commit();
    }

    @Override
    public int commitAllowingStateLoss() {
        return delegate.commitAllowingStateLoss();
    }

    @Override
    public void commitNow() {
        delegate.commitNow();
    }

    @Override
    public void commitNowAllowingStateLoss() {
        delegate.commitNowAllowingStateLoss();
    }

    @Override
    public FragmentTransaction setPrimaryNavigationFragment(Fragment fragment) {
        delegate.setPrimaryNavigationFragment(fragment);
        return this;
    }

    @Override
    public FragmentTransaction addSharedElement(View sharedElement, String name) {
        delegate.addSharedElement(sharedElement, name);
        return this;
    }

    @Override
    public FragmentTransaction setReorderingAllowed(boolean reorderingAllowed) {
        delegate.setReorderingAllowed(reorderingAllowed);
        return this;
    }

    @Override
    public FragmentTransaction setAllowOptimization(boolean allowOptimization) {
        delegate.setAllowOptimization(allowOptimization);
        return this;
    }

    @Override
    public FragmentTransaction runOnCommit(Runnable runnable) {
        // The runnable is registered with the delegate and runs when the delegate commits.
        delegate.runOnCommit(runnable);
        return this;
    }

}
