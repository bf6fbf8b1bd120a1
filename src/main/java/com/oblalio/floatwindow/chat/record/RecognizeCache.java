/*
 * Keeps one shared store of recognition results keyed by message UUID. put writes each bean to
 * both maps, get reads only the weak map, and remove drops the bean from both, so a removed UUID
 * is no longer found. Every public method locks on the instance.
 */
package com.oblalio.floatwindow.chat.record;

import android.text.TextUtils;

import com.oblalio.comm.utils.WeLog;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * 语音识别缓存
 * 
 */
public class RecognizeCache {
	private static RecognizeCache instance;
	/**
	 * The strong map keeps entries alive. Remove drops them from both maps.
	 */
	private HashMap<String, RecognizeBean> cacheHolder = new HashMap<>();
	private WeakHashMap<String, RecognizeBean> cache = new WeakHashMap<>();

	private RecognizeCache() {
	}

	/**
	 * Created lazily under the class lock, so every caller gets the same instance.
	 */
	public static synchronized RecognizeCache getInstance() {
		if (instance == null) {
			instance = new RecognizeCache();
		}
		return instance;
	}

	public synchronized void put(RecognizeBean bean) {
		// Null beans and empty UUIDs are ignored; putting the same UUID again replaces the earlier
		// bean in both maps.
		if (bean != null && !TextUtils.isEmpty(bean.getMessageUUID())) {
			WeLog.leary_print(this, "put==>" + bean.getRecognizeMessage());

			cacheHolder.put(bean.getMessageUUID(), bean);
			cache.put(bean.getMessageUUID(), bean);
		}
	}

	public synchronized RecognizeBean remove(RecognizeBean bean) {

		if (bean != null && !TextUtils.isEmpty(bean.getMessageUUID())) {
			return remove(bean.getMessageUUID());
		}
		return null;
	}

	public synchronized RecognizeBean remove(String messageUUID) {

		// The strong hold and the weak entry are both dropped, so get no longer returns the bean.
		RecognizeBean remove = cache.remove(messageUUID);
		removeHold(messageUUID);
		// Logs "null" when nothing was stored under the UUID.
		WeLog.i("", "RecognizeCache # remove"  + (remove == null ? remove : remove.getRecognizeMessage()));
		return remove;
	}

	public synchronized RecognizeBean get(String msid) {
		// Lookup uses string equality, so any equal UUID string finds the entry; an unknown or
		// removed UUID returns null.
		RecognizeBean recognizeBean = cache.get(msid);
		return recognizeBean;
	}

	private synchronized void removeHold(String msid) {
		cacheHolder.remove(msid);
	}
}
