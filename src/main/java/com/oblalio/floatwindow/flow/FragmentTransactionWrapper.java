package com.oblalio.floatwindow.flow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.oblalio.floatwindow.FloatBaseFragment;

import java.util.Stack;

/**
 * Mirrors add, replace and remove of FloatBaseFragment into the current Flow path, then delegates.
 * Other fragments, and all other calls, pass straight through. History changes at call time, so a
 * transaction that is never committed still alters the path.
 */
public class FragmentTransactionWrapper extends FragmentTransaction {

    private FragmentTransaction delegate;

    public FragmentTransactionWrapper(FragmentTransaction ft) {
        this.delegate = ft;
    }

    /**
     * Opens its own transaction on fm, which is committed through this wrapper.
     */
    public FragmentTransactionWrapper(FragmentManager fm) {
        this.delegate = fm.beginTransaction();
    }

    @Override
    public FragmentTransaction add(Fragment fragment, String tag) {
        if (fragment instanceof FloatBaseFragment) {
            Flow.getInstance().addToCurrentStack(History.create(((FloatBaseFragment) fragment).getFlowTag(), fragment,
                    fragment.getArguments()));
        }
        return delegate.add(fragment, tag);
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        if (fragment instanceof FloatBaseFragment) {
            Flow.getInstance().addToCurrentStack(History.create(((FloatBaseFragment) fragment).getFlowTag(), fragment,
                    fragment.getArguments()));
        }
        return delegate.add(containerViewId, fragment);
    }

    /**
     * Only this overload hides the previous top fragment before pushing the new one. The
     * two-argument add methods leave it visible. hide goes through this class, which only
     * delegates.
     */
    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        if (fragment instanceof FloatBaseFragment) {
            Stack<History> stack = Flow.getInstance().currentPath().getHistory();
            if (!stack.isEmpty()) {
                History top = stack.peek();
                if (top.getFragment() != null) {
                    hide(top.getFragment());
                }
            }
            Flow.getInstance().addToCurrentStack(History.create(((FloatBaseFragment) fragment).getFlowTag(), fragment,
                    fragment.getArguments()));
        }
        return delegate.add(containerViewId, fragment, tag);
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
        return delegate.replace(containerViewId, fragment);
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        if (fragment instanceof FloatBaseFragment) {
            Stack<History> stack = Flow.getInstance().currentPath().getHistory();
            if (!stack.isEmpty()) {
                stack.pop();
            }
            Flow.getInstance().addToCurrentStack(History.create(((FloatBaseFragment) fragment).getFlowTag(), fragment,
                    fragment.getArguments()));
        }
        return delegate.replace(containerViewId, fragment, tag);
    }

    @Override
    public FragmentTransaction remove(Fragment fragment) {
        if (fragment instanceof FloatBaseFragment) {
            // Drops the entry that holds this fragment, searched from the top of the current
            // path. A fragment not in the current path leaves it unchanged.
            Stack<History> stack = Flow.getInstance().currentPath().getHistory();
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).getFragment() == fragment) {
                    stack.remove(i);
                    break;
                }
            }
        }
        return delegate.remove(fragment);
    }

    @Override
    public FragmentTransaction hide(Fragment fragment) {
        if (fragment instanceof FloatBaseFragment) {

        }
        return delegate.hide(fragment);
    }

    @Override
    public FragmentTransaction show(Fragment fragment) {
        if (fragment instanceof FloatBaseFragment) {

        }
        return delegate.show(fragment);
    }

    @Override
    public FragmentTransaction detach(Fragment fragment) {
        return delegate.detach(fragment);
    }

    @Override
    public FragmentTransaction attach(Fragment fragment) {
        return delegate.attach(fragment);
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return delegate.setCustomAnimations(enter, exit);
    }

    @Override
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return delegate.setCustomAnimations(enter, exit, popEnter, popExit);
    }

    @Override
    public FragmentTransaction setTransition(int transit) {
        return delegate.setTransition(transit);
    }

    @Override
    public FragmentTransaction setTransitionStyle(int styleRes) {
        return delegate.setTransitionStyle(styleRes);
    }

    @Override
    public FragmentTransaction addToBackStack(String name) {
        return delegate.addToBackStack(name);
    }

    @Override
    public boolean isAddToBackStackAllowed() {
        return delegate.isAddToBackStackAllowed();
    }

    @Override
    public FragmentTransaction disallowAddToBackStack() {
        return delegate.disallowAddToBackStack();
    }

    @Override
    public FragmentTransaction setBreadCrumbTitle(int res) {
        return delegate.setBreadCrumbTitle(res);
    }

    @Override
    public FragmentTransaction setBreadCrumbTitle(CharSequence text) {
        return delegate.setBreadCrumbTitle(text);
    }

    @Override
    public FragmentTransaction setBreadCrumbShortTitle(int res) {
        return delegate.setBreadCrumbShortTitle(res);
    }

    @Override
    public FragmentTransaction setBreadCrumbShortTitle(CharSequence text) {
        return delegate.setBreadCrumbShortTitle(text);
    }

    @Override
    public int commit() {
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
        return delegate.setPrimaryNavigationFragment(fragment);
    }

    @Override
    public FragmentTransaction addSharedElement(View sharedElement, String name) {
        return delegate.addSharedElement(sharedElement, name);
    }

    @Override
    public FragmentTransaction setReorderingAllowed(boolean reorderingAllowed) {
        return delegate.setReorderingAllowed(reorderingAllowed);
    }

    @Override
    public FragmentTransaction setAllowOptimization(boolean allowOptimization) {
        return delegate.setAllowOptimization(allowOptimization);
    }

    @Override
    public FragmentTransaction runOnCommit(Runnable runnable) {
        return delegate.runOnCommit(runnable);
    }

}
