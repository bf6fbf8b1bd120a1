/*
 * Numbered stack of History entries; Flow keeps one per id, with the main path at -1. getHistory
 * returns the live stack, which Flow and the transaction wrapper change in place.
 */
package com.oblalio.floatwindow.flow;

import java.util.Stack;

/**
 * 路径,用于标识不同组的 Fragment 历史
 */
public class Path {

    public final static int MAIN_PATH_ID = -1;

    private int pathId;

    private Stack<History> history;

    public int getPathId() {
        return pathId;
    }

    private void setPathId(int pathId) {
        this.pathId = pathId;
    }

    /**
     * Leaves the id at 0; createPath sets it.
     */
    public Path() {
        this.history = new Stack<History>();
    }

    public boolean addHistory(History item) {
        return this.history.add(item);
    }

    public static Path createPath(int pathId) {
        Path stack = new Path();
        stack.setPathId(pathId);
        return stack;
    }

    public static Path createMainPath() {
        return createPath(MAIN_PATH_ID);
    }

    public History getCurrent() {
        // Throws NoSuchElementException on an empty path.
        return this.history.lastElement();
    }

    public void clear() {
        this.history.clear();
    }

    public Stack<History> getHistory() {
        return history;
    }

    @Override
    public String toString() {
        return "Path [pathId=" + pathId + ", history=" + history + "]";
    }

}
