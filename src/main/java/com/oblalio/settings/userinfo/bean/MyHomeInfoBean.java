/*
 * Turns a UserInfoBean into a flat, ordered list of rows for a profile screen. Each row pairs a
 * type constant with a content string and an optional parsed payload. buildByUser adds a
 * TYPE_EMPTY title row and then the content row or rows for each section. It calls private helpers
 * that read JSON arrays from the user's fields into the nested item classes, storing them in
 * parseContent. The game, medal and community sections appear only under conditions; the level and
 * wealth section always appears. JSON failures are printed and turned into placeholder rows or a
 * null payload rather than thrown.
 */
package com.oblalio.settings.userinfo.bean;

import android.text.TextUtils;

import com.oblalio.comm.bean.ShowInfoBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.message.helper.MessageHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的，我的资料实体类
 * 
 * 
 */
public final class MyHomeInfoBean implements Serializable {
	private static final long serialVersionUID = 7688206264181927944L;
	/**认证信息*/
	public static final int TYPE_IDENTI = 0;
	/**游戏身份*/
	public static final int TYPE_GAME = 1;
	/**等级财富*/
	public static final int TYPE_LV_WEALTH = 2;
	/**荣誉勋章*/
	public static final int TYPE_MEDAL = 3;
	/**所属社区*/
	public static final int TYPE_TEAM = 4;
	/**分区标题，标题文字存放在content中*/
	public static final int TYPE_EMPTY = 5;

	// 类型
	private int type;
	// 兼容其他使用content
	private String content;
	// 解析后的内容
	private Object parseContent;
	
	// 兼容其他使用的额外参数，可根据type不同设为不同的值
	public String exParam;

	public int getType() {
		return type;
	}

	/**
	 * Both constructors are private, so rows are created only by the static builders in this
	 * class.
	 */
	private MyHomeInfoBean() {
	}

	/**
	 * Every helper uses this constructor; parseContent stays null until a helper assigns it.
	 */
	private MyHomeInfoBean(int type, String content) {
		super();
		this.type = type;
		this.content = content;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Object getParseContent() {
		return parseContent;
	}

	public void setParseContent(Object parseContent) {
		this.parseContent = parseContent;
	}

	/**
	 * 游戏id实体
	 */
	public static class GameItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String gameName;
		public String gameIconUrl;
		public String nickName;
		public String areaName;
	}

	/**
	 * 用户等级，财富实体
	 */
	public static class WealthLv implements Serializable {
		private static final long serialVersionUID = 1L;
		public int lv;
		// 大的等级图标
		public String lvUrl;
		public int exp;
		public int lvExp;
		public int totalExp;
		public String gold;
	}

	/**
	 * 用户勋章实体
	 */
	public static class MedalItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String medalName;
		/**
		 * Set to true only when the source field has_medal equals 1.
		 */
		public boolean hasMedal;
		public String medalIconUrl;
		/**
		 * parseMedal fills medalIconUrl1 with the same big icon as medalIconUrl and fills
		 * medalIconUrl2 with the dark icon.
		 */
		public String medalIconUrl1;
		public String medalIconUrl2;
	}

	/**
	 * 组（社区）实体
	 */
	public static class TeamItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String teamName;
		public String teamIconUrl;
		//频道id
		public int channelId;
		//服务器id
		public int channelServerId;
	}

	/**
	 * @param user
	 * @return 我的，我的资料界面传入用户实体解析成bean对象
	 */
	public static List<MyHomeInfoBean> buildByUser(UserInfoBean user,
			boolean isMyself,boolean isEx) {
		// Rows are appended in display order, so each title row comes directly before the rows it
		// heads.
		List<MyHomeInfoBean> result = new ArrayList<MyHomeInfoBean>();

		MyHomeInfoBean temp;
		// 身份认证
		if (!TextUtils.isEmpty(user.getManitoReason())) {
			// The identification section is added only when the reason text is non-empty; the
			// reason goes into content unparsed.
			result.add(new MyHomeInfoBean(TYPE_EMPTY, "认证信息"));
			result.add(parseIdenti(user.getManitoReason()));
		}

		// 游戏
		temp = new MyHomeInfoBean(TYPE_EMPTY, "游戏身份");
		// On every path it handles, parseGameInfo returns at least one row, so game.get(0) below
		// has an element.
		List<MyHomeInfoBean> game = parseGameInfo(user.getGameInfoJson(),
				"立即关联身份");
		// The section shows on the user's own profile, where a bare placeholder row still appears,
		// or when there is real game data. For another user with empty game JSON, the list holds
		// one row with null parseContent and isMyself is false, so the section is skipped.
		if (isMyself || game.size() > 1 || game.get(0).parseContent != null) {
			result.add(temp);
			result.addAll(game);
		}

		// 等级财富
		result.add(new MyHomeInfoBean(TYPE_EMPTY, "等级财富"));
		// The level and wealth row is added with no content check, even when all values are zero
		// or null.
		temp = parseWealthLv(user.getExp(), user.getLevelExp(),
				user.getTotalExp(), user.getUserLevel(),user.getLevelBigIcon(), user.getUserGold());
		result.add(temp);

		// 荣誉勋章,有内容才显示
		if (!TextUtils.isEmpty(user.getMedalInfoJson())) {
			// parseMedal never returns null; a non-null parseContent means the array had at least
			// one medal and no element failed.
			temp = parseMedal(user.getMedalInfoJson());
			if (temp != null && temp.parseContent != null) {
				result.add(new MyHomeInfoBean(TYPE_EMPTY, "荣誉勋章"));
				result.add(temp);
			}
		}

		// 所属社区，有内容才显示
		if (!TextUtils.isEmpty(user.getGroupInfoJson())) {
			// isEx only makes parseTeam mark the row with exParam "1".
			temp = parseTeam(user.getGroupInfoJson(), isEx);
			if (temp != null && temp.parseContent != null) {
				String title;
				if (isMyself) {
					title = "我的社区";
				} else {
					title = "他的社区";
				}
				result.add(new MyHomeInfoBean(TYPE_EMPTY, title));
				result.add(temp);
			}
		}
		return result;
	}

	/**
	 * @param content
	 * @return 解析身份认证信息后将用户身份认证内容传进来返回显示到界面格式Bean对象
	 */
	private static MyHomeInfoBean parseIdenti(String content) {
		return new MyHomeInfoBean(TYPE_IDENTI, content);
	}

	/**
	 * @param content
	 * @param defalutContent 默认显示字段
	 * @return 解析游戏信息，每个游戏身份对应一项；
	 * 			如果content为空或解析失败就返回一个只有默认内容的size=1的list
	 */
	private static List<MyHomeInfoBean> parseGameInfo(String content,
			String defalutContent) {
		List<MyHomeInfoBean> result = new ArrayList<MyHomeInfoBean>();
		try {
			if (!TextUtils.isEmpty(content)) {
				JSONArray ja = new JSONArray(content);
				if (ja.length() > 0) {
					MyHomeInfoBean temp;
					JSONObject newJo;
					GameItem gameItem;
					List<ShowInfoBean> showInfoList;
					String area;
					for (int i = 0, count = ja.length(); i < count; i++) {
						// Each game row also carries the placeholder text in content, so content
						// alone cannot tell a parsed row from a placeholder row.
						temp = new MyHomeInfoBean(TYPE_GAME, defalutContent);
						// Every element must hold a "game_info" object. If one lacks it, a
						// JSONException is thrown and the whole list becomes a single placeholder
						// row.
						newJo = ja.getJSONObject(i).getJSONObject("game_info");
						gameItem = new GameItem();
						gameItem.gameName = newJo.optString("game_name");
						gameItem.gameIconUrl = newJo.optString("game_icon");
						gameItem.nickName = newJo.optString("game_role");
						showInfoList = MessageHelper.parseShowInfoJson(newJo
								.optString("show_info"));
						// Each show value is followed by two spaces. For example, values "S1" and
						// "Z2" give "S1  Z2  ", with a trailing gap.
						area = "";
						if (showInfoList != null && !showInfoList.isEmpty()) {
							for (ShowInfoBean sib : showInfoList) {
								area += sib.getValue() + "  ";
							}
						}
						gameItem.areaName = area;
						temp.parseContent = gameItem;
						result.add(temp);
					}
				} else {
					result.add(new MyHomeInfoBean(TYPE_GAME, defalutContent));
				}
			} else {
				result.add(new MyHomeInfoBean(TYPE_GAME, defalutContent));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Clearing drops the rows parsed before the failing element, so a partly parsed list
			// is never returned.
			result.clear();
			result.add(new MyHomeInfoBean(TYPE_GAME, defalutContent));
		}
		return result;
	}

	/**
	 * @param exp
	 * @param lvExp
	 * @param totalExp
	 * @param level
	 * @param levelUrl
	 * @param gold
	 * @return 解析财富
	 */
	private static MyHomeInfoBean parseWealthLv(int exp, int lvExp,
			int totalExp, int level, String levelUrl, String gold) {
		// No content is set; readers use only parseContent for this row.
		MyHomeInfoBean wa = new MyHomeInfoBean(TYPE_LV_WEALTH, null);
		WealthLv wealth = new WealthLv();
		wealth.exp = exp;
		wealth.lvExp = lvExp;
		wealth.totalExp = totalExp;
		wealth.lv = level;
		wealth.gold = gold;
		wealth.lvUrl = levelUrl;
		wa.parseContent = wealth;
		return wa;
	}

	/**
	 * @param content
	 * @return 解析勋章，如果content为空或解析失败，parseContent为null，
	 * 由调用者自行判断合法性
	 */
	private static MyHomeInfoBean parseMedal(String content) {
		// content keeps the raw JSON. parseContent stays null for an empty array or any parse
		// failure, because it is assigned only after the loop finishes.
		MyHomeInfoBean result = new MyHomeInfoBean(TYPE_MEDAL, content);
		try {
			JSONArray ja = new JSONArray(content);
			if (ja.length() > 0) {
				List<MedalItem> temp = new ArrayList<MyHomeInfoBean.MedalItem>();
				MedalItem item;
				JSONObject newJo;
				for (int i = 0, count = ja.length(); i < count; i++) {
					// A missing "medal_info" object in any element throws, and the medals parsed
					// so far are discarded.
					newJo = ja.getJSONObject(i).getJSONObject("medal_info");
					item = new MedalItem();
					item.medalName = newJo.optString("medal_name");
					item.medalIconUrl = newJo.optString("medal_big_icon");
					item.medalIconUrl1 = item.medalIconUrl;
					item.medalIconUrl2 = newJo.optString("medal_dark_icon");
					item.hasMedal = newJo.optInt("has_medal") == 1;
					temp.add(item);
				}
				result.parseContent = temp;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @param content
	 * @return 解析社区，如果content为空或解析失败，parseContent为null，
	 * 由调用者自行判断合法性
	 */
	private static MyHomeInfoBean parseTeam(String content,boolean isEx) {
		// As with medals, parseContent is assigned only after every element parses, so an empty
		// array or a failure leaves it null.
		MyHomeInfoBean result = new MyHomeInfoBean(TYPE_TEAM, content);
		try {
			JSONArray ja = new JSONArray(content);
			if (ja.length() > 0) {
				List<TeamItem> temp = new ArrayList<MyHomeInfoBean.TeamItem>();
				TeamItem item;
				JSONObject newJo;
				for (int i = 0, count = ja.length(); i < count; i++) {
					newJo = ja.getJSONObject(i).getJSONObject("channel_info");
					item = new TeamItem();
					item.teamName = newJo.optString("channel_name");
					item.teamIconUrl = newJo.optString("channel_url_for_icon");
					// optInt yields 0 when the key is absent or not numeric.
					item.channelId = newJo.optInt("channel_id");
					item.channelServerId = newJo.optInt("channel_server_id");
					temp.add(item);
				}
				result.parseContent = temp;
				// exParam is set only when at least one team parsed and isEx is true; otherwise it
				// stays null.
				if(isEx){
					result.exParam = "1";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
