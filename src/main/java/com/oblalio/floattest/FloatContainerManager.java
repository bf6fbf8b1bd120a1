/*
 * Process-wide singleton that owns the tab containers shown in the floating window's right-hand
 * area, keyed by navigation id. switchContainer creates a container through FloatContainerFactory
 * on first use, adds it to the given parent, and then makes it the only visible one. currentBranch
 * tracks the shown container for callers such as FloatMainView. releaseAllBranches empties the
 * map, so the next switch rebuilds each container. The manager also holds the fullscreen container
 * that FloatMainView registers.
 */
package com.oblalio.floattest;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.oblalio.floattest.custom.FloatBranchView;

public final class FloatContainerManager {

    /**
     * Volatile so that the double-checked locking in getDefault publishes a fully constructed
     * instance.
     */
    private static volatile FloatContainerManager instance;

    /**
     * Branch containers keyed by navigation resource id, with at most one per id.
     */
    private SparseArray<FloatBranchView> containers;
    private FloatBranchView currentBranch;
    private FloatFullscreenContainerView fullscreenContainer;

    private FloatContainerManager() {
        ensureContainers();
    }

    public static FloatContainerManager getDefault() {
        if (instance == null) {
            synchronized (FloatContainerManager.class) {
                if (instance == null) {
                    instance = new FloatContainerManager();
                }
            }
        }
        return instance;
    }

    /**
     * An existing container is only re-shown: it is not re-added to parent, and args are not
     * applied again. A new container is registered before being added to parent, because
     * showContainer only hides children that have a parent.
     */
    public void switchContainer(ViewGroup parent, Context context, int id, Bundle args) {
        ensureContainers();
        FloatBranchView container = containers.get(id);
        if (container != null) {
            showContainer(id);
        } else {
            container = FloatContainerFactory.make(context, id, args);
            addContainer(id, container);
            parent.addView(container);

            showContainer(id);
        }
    }

    public FloatBranchView getBranchById(int id) {
        return containers.get(id);
    }

    private void addContainer(int key, FloatBranchView container) {
        ensureContainers();
        containers.put(key, container);
    }

    /**
     * Every attached container is first set INVISIBLE, which keeps its layout while hiding it,
     * then the requested one is made visible and raised. If id has no entry, all are hidden and
     * currentBranch becomes null.
     */
    private void showContainer(int id) {
        ensureContainers();
        FloatBranchView container;
        int size = containers.size();
        for (int i = 0; i < size; i++) {
            container = containers.valueAt(i);
            if (container != null && attached(container)) {
                container.setVisibility(View.INVISIBLE);
            }
        }

        container = containers.get(id);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
            container.bringToFront();
        }
        currentBranch = container;
    }

    /**
     * A container counts as attached when it has any parent view.
     */
    private boolean attached(FloatBranchView view) {
        ViewParent parent = view.getParent();
        return parent != null;
    }

    private void ensureContainers() {
        if (containers == null) {
            containers = new SparseArray<FloatBranchView>();
        }
    }

    /**
     * Each branch loses its child views, but the branch views stay in their parent; only the map
     * forgets them. A later switchContainer for the same id builds a new container and adds it
     * alongside.
     */
    public void releaseAllBranches() {
        FloatBranchView branch;
        for (int i = 0, j = containers.size(); i < j; i++) {
            branch = containers.valueAt(i);
            if (branch != null) {
                branch.removeAllViews();
            }
        }
        containers.clear();
        currentBranch = null;
    }

    public FloatBranchView getCurrentBranch() {
        return currentBranch;
    }

    public FloatFullscreenContainerView getFullscreenContainer() {
        return fullscreenContainer;
    }

    public void setFullscreenContainer(FloatFullscreenContainerView fullscreenContainer) {
        this.fullscreenContainer = fullscreenContainer;
    }
}
