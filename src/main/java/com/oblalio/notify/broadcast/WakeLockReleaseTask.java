/*
 * TimerTask that releases the wake lock it was given when the timer runs it. It skips a null lock
 * and a lock that is no longer held.
 */
package com.oblalio.notify.broadcast;

import android.os.PowerManager;

import java.util.TimerTask;

/**
 * 唤醒闹钟处理完成后释放CPU唤醒锁（由NotificationBroadcast定时执行一次）
 */
class WakeLockReleaseTask extends TimerTask {

	private NotificationBroadcast broadcast;
	private PowerManager.WakeLock wakeLock;

	WakeLockReleaseTask(NotificationBroadcast broadcast, PowerManager.WakeLock wakeLock) {
		this.broadcast = broadcast;
		this.wakeLock = wakeLock;
	}

	@Override
	public void run() {
		// The isHeld check keeps release from being called on a lock that is already released,
		// which the platform rejects with an exception.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
