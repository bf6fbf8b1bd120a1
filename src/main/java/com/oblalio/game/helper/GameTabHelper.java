/*
 * Turns game-tab JSON from the server into bean lists, and rebuilds the same lists from strings
 * kept through c_preference. The recommend, category and download-page ad parsers each store their
 * raw input under a key before parsing it. The matching getters read that key back and run the
 * same parse, so a getter returns data only after its parser has run at least once. Head events,
 * hot channels and the hot-channel count are only read here, from keys this class never writes.
 * getAppLauncherActivity asks the PackageManager for launcher activities.
 */
package com.oblalio.game.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.oblalio.game.data.bean.GameCategoryBean;
import com.oblalio.game.data.bean.IRecommendBean;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.home.bean.AttenTionChannelInfoBean;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.GameGroupEventsMessage;
import com.oblalio.message.helper.MessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameTabHelper {

	/**
	 * Preference keys shared by the parsers and getters below; a getter only finds data stored
	 * under the same key.
	 */
	public static final String	HOT_CHANNEL_NUM			= "hot_channel_num";
	public static final String	TAG_HOT_HEAD_DATA		= "hot_head_data";
	public static final String	TAG_HOT_LIST_DATA		= "hot_list_data";
	public static final String	TAG_HOT_INFO_DATA		= "hot_info_data";
	
	public static final int		ITEMMAXHOTCHANNELNUM	= 8;
	
	/**
	 * 解析服务器返回的游戏数据
	 * 
	 * @param mContext
	 * @param data
	 * @return
	 */
	public static List<List<IRecommendBean>> parseRecommendData(Context mContext, JSONObject data) {
		// A null input returns null, but any failure after this point returns a list, possibly
		// partial, so callers must handle both.
		if (data == null) return null;
		
		// The raw object is stored before parsing, so getRedLocalData can rebuild the lists even
		// if parsing below throws.
		c_preference.set(mContext, TAG_HOT_LIST_DATA, data.toString());
		
		// Holds up to two sections in fixed order, new games then best games, and an empty section
		// is left out. With no new games, the best games land at index 0, so an index alone does
		// not identify the section.
		List<List<IRecommendBean>> mList = new ArrayList<>();
		
		try {
			
			// 新游数据
			int newGameNum = data.optInt("new_game_num");
			JSONArray newGameArray = data.optJSONArray("new_game");
			List<IRecommendBean> newGame = new ArrayList<>();
			if (newGameArray != null && newGameArray.length() > 0) {
				
				// New games use type 23. The flag is true when the array is shorter than
				// new_game_num: for example, 3 entries with new_game_num 5 gives true.
				newGame.addAll(RedGameBean.parseJsonGameInfos(
						newGameArray.toString(), 23, newGameArray.length() < newGameNum));
				
				mList.add(newGame);
			}
			
			// 精品数据
			data.optInt("best_game_num");
			JSONArray recomGameArray = data.optJSONArray("best_game");
			List<IRecommendBean> recomGame = new ArrayList<>();
			if (recomGameArray != null && recomGameArray.length() > 0) {
				
				for (int i = 0; i < recomGameArray.length(); i++) {
					// getJSONObject throws if an element is not an object. The catch below then
					// returns the list with the new-game section only.
					JSONObject item = recomGameArray.getJSONObject(i);
					RedGameBean gameBean = new RedGameBean(item, 24, false);
					recomGame.add(gameBean);
				}
				
				mList.add(recomGame);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mList;
	}
	
	public static void displayButton(Context mContext, String pkgName, String url, ViewGroup mButton) {
	}
	
	/** 获取游戏列表缓存数据 */
	public static List<List<IRecommendBean>> getRedLocalData(Context mContext) {
		String userData = c_preference.get(mContext, TAG_HOT_LIST_DATA);
		
		// A missing cache yields an empty list rather than null, unlike parseRecommendData on null
		// input.
		List<List<IRecommendBean>> mList = new ArrayList<>();
		
		if (TextUtils.isEmpty(userData)) return mList;
		try {
			// A malformed cached string throws here and is caught below, returning an empty list.
			JSONObject data = new JSONObject(userData);
			
			if (data != null) {
				
				// 新游数据
				int newGameNum = data.optInt("new_game_num");
				JSONArray newGameArray = data.optJSONArray("new_game");
				List<IRecommendBean> newGame = new ArrayList<>();
				if (newGameArray != null && newGameArray.length() > 0) {
					
					newGame.addAll(RedGameBean.parseJsonGameInfos(
							newGameArray.toString(), 23, newGameArray.length() < newGameNum));
					
					mList.add(newGame);
				}
				
				// 精品数据
				data.optInt("best_game_num");
				JSONArray recomGameArray = data.optJSONArray("best_game");
				List<IRecommendBean> recomGame = new ArrayList<>();
				if (recomGameArray != null && recomGameArray.length() > 0) {
					
					// Best games are parsed in bulk here, while parseRecommendData builds each one
					// with the RedGameBean constructor. Both use type 24 with false.
					recomGame.addAll(RedGameBean.parseJsonGameInfos(
							recomGameArray.toString(), 24, false));
					
					mList.add(recomGame);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mList;
	}
	
	/** 获取获取新游头部消息
	 * 
	 * @param mContext
	 * @return */
	public static List<GameGroupEventsMessage> parseEventsMessages(Context mContext) {
		String hot_head = c_preference.get(mContext, TAG_HOT_HEAD_DATA);
		
		List<GameGroupEventsMessage> beans = null;
		// No cached head data returns null; cached but malformed data returns an empty list.
		if (TextUtils.isEmpty(hot_head)) return beans;
		
		beans = new ArrayList<>();
		try {	
			JSONArray hotNews = new JSONArray(hot_head);
			if (hotNews != null && hotNews.length() > 0) {
				JSONObject jObj = null;
				for (int i = 0; i < hotNews.length(); i++) {
					// A non-object element throws and ends the loop, keeping the messages already
					// added.
					jObj = hotNews.getJSONObject(i);
					GameGroupEventsMessage message = new GameGroupEventsMessage();
					message.setGroupID(jObj.optString("head_id"));
					// Missing fields fall back to colour type 1, goto type 1 and sort id "0".
					message.setColorType(jObj.optInt("head_title_color", 1));
					message.setEventsName(jObj.optString("head_title"));
					message.setEventsTitleTxt(jObj.optString("head_content"));
					message.setGotoUrl(jObj.optString("head_goto_args"));
					message.setType(jObj.optInt("head_goto_type", 1));
					message.setSortId(jObj.optString("head_sort_id", "0"));
					beans.add(message);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return beans;
	}
	
	public static String getAppLauncherActivity(Context context, String packageName) {
		String ret = null;
		PackageManager pm = context.getPackageManager();
		// Matches every activity declaring MAIN with LAUNCHER, that is, every app icon shown in a
		// launcher.
		Intent allAppsIntent = new Intent(Intent.ACTION_MAIN, null);
		allAppsIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos = pm.queryIntentActivities(allAppsIntent, 0);
		// Sorted by display label, so when several packages match, the one whose label sorts first
		// wins.
		Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));
		
		for (ResolveInfo res : infos) {
			String cmp = res.activityInfo.packageName;
			// The match is by prefix: "com.x" also matches "com.xy". The first hit's activity
			// class name is returned, or null if nothing matches.
			if (!TextUtils.isEmpty(cmp) && cmp.startsWith(packageName)) {
				ret = res.activityInfo.name;
				break;
			}
		}
		
		return ret;
	}
	
	/** 获取缓存的热门频道数据
	 * 
	 * @param mContext
	 * @return */
	public static List<AttenTionChannelInfoBean> getHotChannelsData(Context mContext) {
		String hotInfo = c_preference.get(mContext, TAG_HOT_INFO_DATA);
		
		List<AttenTionChannelInfoBean> beans = null;
		try {
			if (!TextUtils.isEmpty(hotInfo)) {
				JSONArray hotChannels = new JSONArray(hotInfo);
				if (hotChannels != null && hotChannels.length() > 0) {
					// The array is parsed only to check that it is non-empty, then handed back as
					// text. Missing, empty or malformed data all yield null.
					beans = MessageHelper.parseAttentionChannelBeans(mContext, hotChannels.toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return beans;
	}
	
	/** 获取热门频道的个数
	 * 
	 * @param mContext
	 * @return */
	public static int getHotChannelNum(Context mContext) {
		String hotChannelNum = c_preference.get(mContext, HOT_CHANNEL_NUM);
		// A stored value that is not numeric makes parseInt throw NumberFormatException to the
		// caller; a missing value gives 0.
		return !TextUtils.isEmpty(hotChannelNum) ? Integer.parseInt(hotChannelNum) : 0;
	}
	
	/** 获取游戏类别数据
	 * 
	 * @param mContext
	 * @param content
	 * @return */
	public static List<GameCategoryBean> parseGameCategoryListData(Context mContext, JSONObject content) {
		
		// content must be non-null. The category text is stored before parsing, which is what
		// getGameCategoryListData later reads.
		String category_info = content.optString("category_info");
		c_preference.set(mContext, "game_category_list", category_info);
		
		return GameCategoryBean.resolveJsonArrayData(category_info);
	}
	
	/** 获取缓存的游戏类别数据
	 * 
	 * @param mContext
	 * @return */
	public static List<GameCategoryBean> getGameCategoryListData(Context mContext) {
		
		String category_info = c_preference.get(mContext, "game_category_list");
		if (TextUtils.isEmpty(category_info)) { return null; }
		return GameCategoryBean.resolveJsonArrayData(category_info);
	}
	
	/** 解析下载页面广告游戏信息的数据
	 * 
	 * @param mContext
	 * @param data
	 * @return */
	public static List<RedGameBean> parseAdRedGameListDataInDownloadPage(Context mContext, String data) {
		// Empty input returns null without touching the stored list, so the previous copy stays
		// readable.
		if (TextUtils.isEmpty(data)) return null;
		
		c_preference.set(mContext, "download_page_game_list", data);
		// Ad games are parsed with type -1 and false, both here and when read back from the store.
		return RedGameBean.parseJsonGameInfos(data, -1, false);
		
	}
	
	/** 获取缓存的下载页广告游戏数据
	 * 
	 * @param mContext
	 * @return */
	public static List<RedGameBean> getLocalAdRedGameListDataInDownloadPage(Context mContext) {
		String jsonStr = c_preference.get(mContext, "download_page_game_list");
		if (TextUtils.isEmpty(jsonStr)) { return null; }
		return RedGameBean.parseJsonGameInfos(jsonStr, -1, false);
	}
	
}
