/*
 * Process-wide singleton that tracks float activities through weak references, closes them all by
 * broadcast, and can bring a background float task forward. taskToBack records the class of the
 * activity it sends back; resumeLastActivity then, only if such a class was recorded and a live
 * activity remains in the list, launches FloatEmptyActivity in a new task.
 */
package com.oblalio.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class FloatActivityHanlder {
	/**
	 * Newest first, since save pushes to the head; weak references let finished activities be
	 * collected, and entries are never removed.
	 */
	private LinkedList<WeakReference<Activity>> mOpenActivitys;
	private Class<?> topActivityClass;
	public static final String COLSE_ACTION = "colse_float";

	private FloatActivityHanlder() {
		mOpenActivitys = new LinkedList<WeakReference<Activity>>();
	}

	private static FloatActivityHanlder mInstance;

	public static FloatActivityHanlder getInstance() {
		if (mInstance == null) {
			synchronized (FloatActivityHanlder.class) {
				if (mInstance == null) {
					mInstance = new FloatActivityHanlder();
				}
			}
		}
		return mInstance;
	}

	public void closeAllFloatActivity(Context context) {
		if (context != null) {
			// This local broadcast reaches each BaseFloatActivity's close receiver.
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(COLSE_ACTION));
			// NewFloatActivity, NewFloatPhotoPreviewPage and PhotoPreviewActivity listen globally
			context.sendBroadcast(new Intent(COLSE_ACTION).setPackage(context.getPackageName()));
		}
	}

	public void taskToBack(Activity activity) {
		if (activity != null) {
			topActivityClass = activity.getClass();
			activity.moveTaskToBack(true);
		}
	}
	
	public boolean resumeLastActivity(Context context) {
		boolean isOk = false;
		if (topActivityClass != null) {
			Activity activity = hasActivityInBack();
			if (activity != null) {
				// Launching FloatEmptyActivity, which finishes right away, brings the float task
				// to the front; the result is false when nothing was sent back or no live activity
				// remains.
				Intent mIntent = new Intent(context, FloatEmptyActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
				isOk = true;
			}
		}
		return isOk;
	}

	public void save(BaseFloatActivity activity) {
		if (activity != null) {
			mOpenActivitys.push(new WeakReference<Activity>(activity));
		}
	}

	/**
	 * Returns the most recently saved activity that is still referenced and not finishing, or
	 * null.
	 */
	private Activity hasActivityInBack() {
		Iterator<WeakReference<Activity>> it = mOpenActivitys.iterator();
		while (it.hasNext()) {
			Activity mActivity = it.next().get();
			if (mActivity != null && !mActivity.isFinishing()) { 
				return mActivity;
			}
		}
		return null;
	}
}
