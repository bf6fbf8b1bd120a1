/*
 * Keeps one process-wide registry of navigation paths, each a stack of fragment History entries
 * keyed by an int id, plus the path that new entries go to. The transaction wrapper pushes and
 * pops entries through currentPath() and addToCurrentStack. switchCurrentStack changes the target
 * path, creating it on first use, and posts a PathSwitchEvent on the default EventBus. clear
 * empties every stack and drops the singleton, so the next getInstance call starts again with only
 * an empty main path.
 */
package com.oblalio.floatwindow.flow;

import android.support.v4.app.FragmentManager;
import android.support.v4.util.SparseArrayCompat;

import com.oblalio.comm.utils.WeLog;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.Stack;

public class Flow {

    private static final String TAG = Flow.class.getSimpleName();

    /**
     * Created lazily by getInstance and set back to null by clear.
     */
    private static Flow instance;

    /**
     * Maps path id to Path; entries are only ever put here, so a path keeps its id once created.
     */
    private SparseArrayCompat<Path> paths;

    private Path currentPath;

    /**
     * Starts with the main path, id -1, both registered and current.
     */
    private Flow() {
        paths = new SparseArrayCompat<Path>();
        Path mainPath = Path.createMainPath();
        this.currentPath = mainPath;
        paths.put(mainPath.getPathId(), mainPath);
        log();
    }

    private void log() {
        WeLog.i(TAG, "paths # " + paths.size() + ", currentStack # " + currentPath);
    }

    public Flow addToCurrentStack(History history) {
        ensureCurrentPath();
        currentPath.addHistory(history);
        log();
        return this;
    }

    public Flow switchCurrentStack(int stackId) {
        PathSwitchEvent event = new PathSwitchEvent();
        event.from = this.currentPath.getPathId();
        event.to = stackId;

        // The event is posted only when the id changes, and before currentPath moves. Example:
        // with current -1, switchCurrentStack(3) posts from -1 to 3, and a second call with 3
        // posts nothing.
        if (event.from != event.to) {
            EventBus.getDefault().post(event);
        }

        // An id not seen before gets a new empty path, registered under that id and made current.
        this.currentPath = paths.get(stackId);
        if (this.currentPath == null) {
            this.currentPath = Path.createPath(stackId);
            paths.put(stackId, this.currentPath);
        }

        log();
        return this;
    }

    public Path getMainPath() {
        return getPathById(Path.MAIN_PATH_ID);
    }

    public Path getPathById(int pathId) {
        return this.paths.get(pathId);
    }

    public Path currentPath() {
        ensureCurrentPath();
        return this.currentPath;
    }

    private void ensureCurrentPath() {
        // A null currentPath is replaced by a fresh main path stored under -1, which replaces any
        // main path already there.
        if (this.currentPath == null) {
            this.currentPath = Path.createMainPath();
            this.paths.put(this.currentPath.getPathId(), this.currentPath);
        }
    }

    public static Flow getInstance() {
        if (instance == null) {
            synchronized (Flow.class) {
                if (instance == null) {
                    instance = new Flow();
                }
            }
        }
        return instance;
    }

    /**
     * Matching uses History.equals, which compares only the fragment class name.
     * Stack.remove(Object) drops just the first, lowest match in each path, and objects that are
     * not History match nothing.
     */
    public void removeFromAllPaths(Object target) {
        if (this.paths.size() > 0) {
            for (int i = 0, j = this.paths.size(); i < j; i++) {
                Path path = this.paths.valueAt(i);
                path.getHistory().remove(target);
            }
        }
    }

    public void clear() {
        // The new main path becomes current but is not put into paths; the loop below only empties
        // the stacks of registered paths.
        currentPath = Path.createMainPath();
        if (this.paths != null) {
            if (this.paths.size() > 0) {
                for (int i = 0, size = this.paths.size(); i < size; i++) {
                    Path path = this.paths.valueAt(i);
                    path.clear();
                }
            }
        }
        log();
        // Dropping the singleton makes the next getInstance build a new Flow; this object stays
        // usable by anyone still holding it.
        instance = null;
    }

    /**
     * Hides every fragment of the current path that is still reachable, each in its own
     * transaction committed with state loss allowed. Entries whose fragment has been collected are
     * skipped, and the given manager is used directly, so the path itself is not changed.
     */
    public void hideCurrentStack(FragmentManager fm) {
        ensureCurrentPath();
        Stack<History> h = currentPath.getHistory();
        if (!h.isEmpty()) {
            Iterator<History> iterator = h.iterator();
            while (iterator.hasNext()) {
                History item = iterator.next();
                if (item.getFragment() != null) {
                    fm.beginTransaction().hide(item.getFragment()).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Returns the first entry whose class name equals fname, scanning paths in ascending id order
     * (main path -1 before non-negative ids) and each stack from bottom to top; null when nothing
     * matches.
     */
    public History findPathByFragment(String fname) {
        if (this.paths.size() > 0) {
            for (int i = 0, j = this.paths.size(); i < j; i++) {
                Path path = this.paths.valueAt(i);
                Stack<History> stack = path.getHistory();
                for (History history : stack) {
                    if (history.getFname().equals(fname)) {
                        return history;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Posted by switchCurrentStack with the previous and the new path id.
     */
    public static class PathSwitchEvent {
        public int from;
        public int to;
    }

}
