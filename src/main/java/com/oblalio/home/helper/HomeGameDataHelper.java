/*
 * Turns the game zone's server JSON into display rows and keeps it in preferences so the screen
 * can be rebuilt from local data. parseServerGameData stores the raw section array and resolves it
 * with database saving on. getGameLocalData re-reads that stored string and resolves it with
 * saving off. resolveHomeGameJsonData makes one inner list per section that has games, with each
 * entry a HomeGameMainListData. saveHomeGameBeanner stores the banner, recommend and category
 * strings plus the sign status, which the get methods later read back and parse.
 */
package com.oblalio.home.helper;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.bean.GameCategoryBean;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.home.bean.HomeGameMainListData;
import com.oblalio.home.bean.IHomeGameTitleBean;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_preference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *游戏专区数据处理
 *
 */
public class HomeGameDataHelper {

	/**
	 * 游戏专区新列表数据本地存储，上层id存储
	 */
	public static final String TAG_HOME_GAME_DATA = "home_game_data_infos";
	
	/**
	 * 游戏专区轮播数据
	 */
	public static final String TAG_HOME_GAME_BEANNER_DATA = "home_game_beanner_data_infos";
	
	/**
	 * 游戏专区推荐数据
	 */
	public static final String TAG_HOME_GAME_RECOMMEND_DATA = "home_game_recommend_data_infos";
	
	/**
	 * 游戏专区分类数据
	 */
	public static final String TAG_HOME_GAME_CATEGORY_DATA = "home_game_category_data_infos";
	
	/**
	 * 游戏专区签到状态存储
	 */
	public static final String TAG_HOME_GAME_SIGN_STATUS_DATA = "home_game_sign_status_data";
	
	/**
	 * 热门头部
	 */
	public static final String TAG_HOT_HEAD_DATA = "hot_head_data";
	
	/**
	 * 热门列表
	 */
	public static final String TAG_HOT_LIST_DATA = "hot_list_data";

	/**
	 * 热门信息
	 */
	public static final String TAG_HOT_INFO_DATA = "hot_info_data";
	
	
	/**
	 * 获取服务器游戏数据处理
	 * @param context
	 * @param datas
	 * @return
	 */
	public static List<List<IHomeGameTitleBean>>  parseServerGameData(final Context context, JSONArray datas){
		// Stays null when the server array is null or empty, so callers get null here but an empty
		// list from getGameLocalData.
		List<List<IHomeGameTitleBean>> gameData = null;
		if(datas != null && datas.length() != 0){
			//before的数据需要清掉
			if(!TextUtils.isEmpty(c_preference.get(context, TAG_HOT_LIST_DATA))){
				c_preference.set(context, TAG_HOT_HEAD_DATA, "");
				c_preference.set(context, TAG_HOT_LIST_DATA, "");
				c_preference.set(context, "hot_channel_num", "");
				c_preference.set(context, TAG_HOT_INFO_DATA, "");
			}
			//存储游戏数据为json直接返回无需框架转化
			c_preference.set(context, TAG_HOME_GAME_DATA, datas.toString());
			gameData =new ArrayList<List<IHomeGameTitleBean>>();
			gameData.addAll(resolveHomeGameJsonData(context, datas,true));
		}
		return gameData; 
	}

	
	/**
	 * 获取本地游戏数据处理
	 *
	 * 本地的数据存储的还是服务器数据处理OK之后获取的
	 * @param context
	 * @return
	 */
	public static List<List<IHomeGameTitleBean>>  getGameLocalData(final Context context){
		String jsonStr = c_preference.get(context, TAG_HOME_GAME_DATA);
		List<List<IHomeGameTitleBean>> gameData = new ArrayList<List<IHomeGameTitleBean>>();
		if(!TextUtils.isEmpty(jsonStr)){
			try {
				JSONArray jsonDatas = new JSONArray(jsonStr);
				gameData.addAll(resolveHomeGameJsonData(context, jsonDatas,false));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gameData;
	}


	
	/**
	 * 解析具体游戏json数据
	 * 出于本地存储（game_info表）的原因，解析的类型以及各自数据存放都是不同的
	 * @param context                
	 * @param jsons
	 * @param isSaveDb       拉取服务器解析时为true、
	 * @return
	 */
	private static List<List<IHomeGameTitleBean>> resolveHomeGameJsonData(final Context context, JSONArray jsons,boolean isSaveDb) {
		// An inner list is added only for a section whose game array is non-empty and whose type
		// is 0 or 1. Other sections leave no entry, so outer indexes can differ from section
		// indexes.
		List<List<IHomeGameTitleBean>> gameData = new ArrayList<List<IHomeGameTitleBean>>();
		try {
			for(int i = 0; i < jsons.length(); i++){
				//每次新的解析都需要清掉本地之前绑定的gameinfo
				JSONObject obj = (JSONObject) jsons.get(i);
				// Every row of a section carries the section's id, name and is_more flag; optInt
				// and optString give 0 or an empty string when a key is absent.
				int titleType = obj.optInt("id");
				String titleName = obj.optString("name");
				boolean isMore = obj.optInt("is_more") == 1;
				int dataType = obj.optInt("type");
				// The delete runs on the calling thread once, for the first section, while the saves
				// below are queued to ThreadPool.getSingleThreadPool().
				if(isSaveDb && i == 0){
					GameInfoDbUtil.deleteGameInfo(context);
				}
				// Type 0 entries pick their row kind from is_banner: 0 gives a grid row built from
				// the entry's game_list, and any other value gives a single banner bean.
				if(dataType == 0){
					//运营活动
					JSONArray gameArr = obj.optJSONArray("game");
					if (gameArr != null && gameArr.length() > 0) {
						List<IHomeGameTitleBean> titleBeans = new ArrayList<IHomeGameTitleBean>();
						for (int k = 0; k < gameArr.length(); k++) {
							JSONObject objStr = (JSONObject) gameArr.get(k);
							final int isBeanner =  objStr.optInt("is_banner");
							HomeGameMainListData data = new HomeGameMainListData(titleType, titleName, isMore);;
							if(isBeanner == 0){
								final List<RedGameBean> gameBeans = RedGameBean.parseJsonGameInfos(objStr.optString("game_list"),titleType,isMore);
								data.setObjData(gameBeans);
								data.setDataType(HomeGameMainListData.LATTICEDATATYEP);
								//六个字以内的两个平铺，其他的全部一个平铺
								int itemHeightType = HomeGameMainListData.ITEMHEIGHTSMALL;
								for (RedGameBean redGameBean : gameBeans) {
									if(redGameBean == null || redGameBean.getName().trim().length() > 6){
										itemHeightType = HomeGameMainListData.ITEMHEIGHTLARGE;
										break;
									}
								}
								data.setItemHeightType(itemHeightType);
								if(isSaveDb){//拉取服务器解析需要保存，刷新的解析不需要保存
									// Saves run on the single-thread pool; the delete above has
									// already finished on the calling thread, so this call's
									// queued saves all land after it.
									ThreadPool.getSingleThreadPool().execute(new Runnable() {
										@Override
										public void run() {
											//存储游戏的信息  以便搜索用
											GameInfoDbUtil.saveGameInfos(context,gameBeans);
										}
									});
								}
							}else{
								final RedGameBean bean = new RedGameBean(objStr, titleType, titleName, isMore);
								data.setObjData(bean);
								data.setDataType(HomeGameMainListData.BEANNERDATATYEP);
							}
							titleBeans.add(data);
						}
						gameData.add(titleBeans);
					}
				}else if(dataType == 1){
					//普通游戏
					JSONArray gameArr = obj.optJSONArray("game");
				if (gameArr != null && gameArr.length() > 0) {
					List<IHomeGameTitleBean> titleBeans = new ArrayList<IHomeGameTitleBean>();
					for (int k = 0; k < gameArr.length(); k++) {
						JSONObject objStr = (JSONObject) gameArr.get(k);
						// Type 1 builds one bean per entry. A bean whose is_banner is 1 becomes a
						// banner row and is not saved; any other becomes a normal row that is
						// saved for search.
						final RedGameBean bean = new RedGameBean(objStr,titleType,titleName,isMore);
						HomeGameMainListData data = new HomeGameMainListData(titleType, titleName, isMore);
						//上层数据id 和名字在行
						if(bean.getIsBeanner() == 1){
							//1为倒计时的头部
							data.setDataType(HomeGameMainListData.BEANNERDATATYEP);
						}else{
							data.setDataType(HomeGameMainListData.NORMALDATATYEP);
							if(isSaveDb){//拉取服务器解析需要保存，刷新的解析不需要保存
							  ThreadPool.getSingleThreadPool().execute(new Runnable() {
	                @Override
	                public void run() {
	                  //存储游戏的信息  以便搜索用 
	                  GameInfoDbUtil.saveGameInfo(context,bean);
	                }
	              });
							}
						}
						data.setObjData(bean);
						titleBeans.add(data);
					}
					gameData.add(titleBeans);
				}
			}
	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameData;
		}
	


	
	/**
	 * banner游戏接口
	 * 存储签到状态、轮播、推荐、分类数据
	 * @param jsonObj
	 * @return
	 */
	public static Object saveHomeGameBeanner(final Context mContext, JSONObject jsonObj){
		// optString reads missing keys as empty strings, which are stored and overwrite earlier
		// values; the method always returns the Integer 1.
		String signStatus = jsonObj.optString("sign_status");
		updateSignStatus(mContext,signStatus);
		String bannerStr = jsonObj.optString("banner_info");
		c_preference.set(mContext, TAG_HOME_GAME_BEANNER_DATA, bannerStr);
		
		String recommendStr = jsonObj.optString("recommend_info");
		c_preference.set(mContext, TAG_HOME_GAME_RECOMMEND_DATA, recommendStr);
		
		String gameCategoryStr = jsonObj.optString("category_info");
		c_preference.set(mContext, TAG_HOME_GAME_CATEGORY_DATA, gameCategoryStr);
		return 1;
	}
	
	
	/**
	 * 更新游戏专区签到
	 * @param mContext
	 * @param signStatus
	 */
	public static void updateSignStatus(Context mContext,String signStatus){
		c_preference.set(mContext, TAG_HOME_GAME_SIGN_STATUS_DATA, signStatus);
	}
	
	/**
	 * 游戏专区签到状态
	 * 1已签到
	 * @param mContext
	 */
	public static boolean getSignStatus(Context mContext){
		String signStatus = c_preference.get(mContext, TAG_HOME_GAME_SIGN_STATUS_DATA);
		// Only a stored value of exactly "1" counts as signed in; an empty or any other value
		// returns false.
		if(!TextUtils.isEmpty(signStatus) && "1".equals(signStatus)){
			return true;
		}
		return false;
	}
	
	
	/**
	 * 获取游戏专区自动轮播数据
	 * @param mContext
	 * @return
	 */
	public static List<GameImgBean> getHomeGameBeannerInfos(final Context mContext){
		// Each getter parses the string that saveHomeGameBeanner last stored under its key.
		String dataStr = c_preference.get(mContext, TAG_HOME_GAME_BEANNER_DATA);
		return GameImgBean.resolveJsonArrayData(dataStr);
	}
	
	/**
	 * 获取游戏专区推荐数据
	 * @param mContext
	 * @return
	 */
	public static List<GameImgBean> getHomeGameRecommendInfos(final Context mContext){
		String dataStr = c_preference.get(mContext, TAG_HOME_GAME_RECOMMEND_DATA);
		return GameImgBean.resolveJsonArrayData(dataStr);
	}
	
	
	/**
	 * 获取游戏专区分类数据
	 * @param mContext
	 * @return
	 */
	public static List<GameCategoryBean> getHomeGameCategoryInfos(final Context mContext){
		String dataStr = c_preference.get(mContext, TAG_HOME_GAME_CATEGORY_DATA);
		return GameCategoryBean.resolveJsonArrayData(dataStr);
	}
}
