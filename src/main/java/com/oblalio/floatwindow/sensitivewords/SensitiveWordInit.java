/*
 * Builds an in-memory character trie of sensitive words, first from the words stored in the local
 * database and again later from a list fetched over the network. initKeyWord returns the trie
 * built from the stored words at once and starts the background fetch. When that fetch yields
 * words, it rebuilds sensitiveWordMap and passes it to the callback. Each trie node is a map from
 * Character to a child node, plus a string "isEnd" entry.
 */
package com.oblalio.floatwindow.sensitivewords;

import android.content.Context;

import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.WeLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SensitiveWordInit {
	@SuppressWarnings("rawtypes")
	public HashMap sensitiveWordMap;

	private Context context;
	public SensitiveWordInit(Context context) {
		this.context = context.getApplicationContext();
	}
	
	@SuppressWarnings("rawtypes")
	public Map initKeyWord(final UpdateCallback callback) {
		try {
			long time = System.currentTimeMillis();
			 List<String> keywords = SensitivewordDataHelper.getKeywords(context);
			 WeLog.leary_print(this, "SensitiveWordInit #"
					 + (System.currentTimeMillis()-time)
					 + "=================find keywords by db");
			addSensitiveWordHashMap(keywords);
			WeLog.leary_print(this, "SensitiveWordInit #"
					+ (System.currentTimeMillis() - time)
					+ "=========create====cache========="
					+ (sensitiveWordMap != null ? ("" + sensitiveWordMap.size())
							: "null")
					);	
			// With no trie built from stored words, the update id sent is empty; otherwise the id
			// saved in preferences is sent.
			SensitivewordDataHelper.requestSensitiveWords(context,
					sensitiveWordMap != null ? SensitivewordDataHelper
							.getUpdateTime(context) : "", 1, new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							WeLog.leary_print(this, "SensitiveWordInit #onSuccess");
							if(object instanceof List){
								@SuppressWarnings("unchecked")
								List<String> list =  (List<String>) object;
								// An empty fetched list leaves the current trie in place, and the
								// callback is not called.
								if(!list.isEmpty()){
									addSensitiveWordHashMap(list);
									if(callback!=null)
									callback.onSuccess(sensitiveWordMap);
									WeLog.leary_print(this, "SensitiveWordInit #sensitive_words_ update----------");
								}
							}
						}

						@Override
						public void onFailure(Object object) {
							
						}
					});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sensitiveWordMap;
	}
	
	@SuppressWarnings("rawtypes")
	private void addSensitiveWordHashMap(List<String> keywords){
		if (null == keywords || keywords.isEmpty()) {
			return;
		}
		sensitiveWordMap = new HashMap(keywords.size());// 初始化敏感词容器，减少扩容操作
		String key = null;
		Map nowMap = null;
		Map<String, String> newWorMap = null;
		// 迭代keywords
		Iterator<String> iterator = keywords.iterator();
		while (iterator.hasNext()) {
			key = iterator.next();

			// Worked example: adding "ab" then "abc" gives root {a: {isEnd 0, b: {isEnd 1, c:
			// {isEnd 1}}}}. Adding "a" afterwards only flips the a node's isEnd to "1". An empty
			// string adds nothing, and a repeated word reuses the same nodes.
			nowMap = sensitiveWordMap;
			for (int i = 0; i < key.length(); i++) {
				char keyChar = key.charAt(i); // 转换成char型
				Object wordMap = nowMap.get(keyChar); // 获取
				if (wordMap != null) { // 如果存在该key，直接赋值
					nowMap = (Map) wordMap;
				} else { // 不存在则，则构建一个map，同时将isEnd设置为0，因为他不是最后一个
					newWorMap = new HashMap<String, String>();
					newWorMap.put("isEnd", "0"); // 不是最后一个
					nowMap.put(keyChar, newWorMap);
					nowMap = newWorMap;
				}

				if (i == key.length() - 1) {
					nowMap.put("isEnd", "1"); // 最后一个
				}
			}
		}
	}
	
	/**
	 * 敏感词更新回调
	 */
	public static class UpdateCallback implements AsyncTaskCallback{

		@Override
		public void onSuccess(Object object) {
			
		}

		@Override
		public void onFailure(Object object) {
			
		}
		
	}

}
