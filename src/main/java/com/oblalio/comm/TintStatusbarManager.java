/*
 * Keeps a process-wide list of weakly referenced listeners and sends them a status bar height.
 * getInstance lazily creates the single instance; subscribe, unsubscribe and tintNotify all run
 * under one ReentrantLock. Because the references are weak, a listener that is no longer reachable
 * elsewhere is skipped rather than kept alive.
 */
package com.oblalio.comm;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * TintStatusbar管理器
 */
public class TintStatusbarManager {

	public interface OnTintStatusbarEnabled {
		public void onTintStatusbarEnabled(int statusbarHeight);
	}

	private static volatile TintStatusbarManager manager;

	/**
	 * Entries may be cleared by garbage collection; all three methods skip cleared ones.
	 */
	private ArrayList<WeakReference<OnTintStatusbarEnabled>> observers;
	private Lock lock;

	/**
	 * The volatile field plus the second null check inside the class lock ensure only one instance
	 * is built under concurrent first calls.
	 */
	public static TintStatusbarManager getInstance() {
		if (manager == null) {
			synchronized (TintStatusbarManager.class) {
				if (manager == null) {
					manager = new TintStatusbarManager();
				}
			}
		}
		return manager;
	}

	private TintStatusbarManager() {
		observers = new ArrayList<WeakReference<OnTintStatusbarEnabled>>();
		lock = new ReentrantLock();
	}

	public void subscribe(OnTintStatusbarEnabled observer) {
		try {
			lock.lock();
			if (observers != null) {
				for (WeakReference<OnTintStatusbarEnabled> ref : observers) {
					OnTintStatusbarEnabled o = ref.get();
					if (o == null)
						continue;
					// An observer already present by equals is not added a second time.
					if (o.equals(observer))
						return;
				}
			}
			observers.add(new WeakReference<OnTintStatusbarEnabled>(observer));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	public void unsubscribe(OnTintStatusbarEnabled observer) {
		try {
			lock.lock();
			if (observers != null) {
				Iterator<WeakReference<OnTintStatusbarEnabled>> iter = observers.iterator();
				while (iter.hasNext()) {
					WeakReference<OnTintStatusbarEnabled> ref = iter.next();
					OnTintStatusbarEnabled o = ref.get();
					if (o == null)
						continue;
					// Removes every live entry equal to the observer.
					if (o.equals(observer)) {
						iter.remove();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	public void tintNotify(int statusbarHeight) {
		try {
			lock.lock();
			// Iterates over a copy, so a callback that subscribes or unsubscribes on the same
			// thread (the lock is reentrant) does not disturb the loop.
			for (WeakReference<OnTintStatusbarEnabled> ref : new ArrayList<WeakReference<OnTintStatusbarEnabled>>(observers)) {
				OnTintStatusbarEnabled o = ref.get();
				if (o != null) {
					o.onTintStatusbarEnabled(statusbarHeight);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}
}
