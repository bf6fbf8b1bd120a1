/*
 * Holds one channel staff entry (a user summary, two medal icon URLs and a type code) and maps it
 * to and from rows of the table named by the static column strings. toContentValues flattens the
 * user's game identity for one channel into three columns, and fromDatabase rebuilds a one-entry
 * identity map keyed by the channelId it is given. Empty strings written for missing medal icons
 * come back as null fields. fromDatabase reads neither the pattern nor the type, so a reloaded
 * bean keeps type 0 (GUIDE_TYPE) until setType is called.
 */
package com.oblalio.group.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oblalio.comm.bean.GameIdentityBean;
import com.oblalio.comm.bean.SimpleUserInfoBean;

import java.util.HashMap;

/**
 * 频道版务Bean
 * 
 */
public class BwInfoBean {
	
	/**
	 * Values for type; the adapter gives MODERATOR_TYPE its own layout and renders every other
	 * value the same way.
	 */
	public static final int GUIDE_TYPE = 0;
	public static final int MODERATOR_TYPE = 1;
	public static final int GOD_TYPE = 2;
	// 数据库表名及列名
	public static String TABLE_NAME = "channelBwInfo";
	public static String ID = "id";
	public static String CHANNELID = "channelId";
	public static String USERID = "userId";
	public static String HEADURL = "hearUrl";
	public static String NAME = "name";
	public static String SINGLE = "single";
	public static String MEADELRESON = "medelReson";
	public static String GAMEARECLOTHING = "gameAreaClothing";
	public static String GAMENICKNAME = "gameNickName";
	public static String BANGID = "bangId";
	public static String MEDALBIGICON = "medalBigIcon";
	public static String MEDALICON = "medalIcon";
	public static String PATTERN = "pattern";
	public static String MDATE = "mdata";
	
	/**
	 * toContentValues and the adapter dereference this without a null check, so every bean they
	 * receive must have a user set.
	 */
	private SimpleUserInfoBean simpleBean;
	private String medalBigIcon;
	private String medalIcon;
	/**
	 * Never filled by fromDatabase; callers set it after loading.
	 */
	private int type;
	
	
	public SimpleUserInfoBean getSimpleBean() {
		return simpleBean;
	}
	public void setSimpleBean(SimpleUserInfoBean simpleBean) {
		this.simpleBean = simpleBean;
	}
	public String getMedalBigIcon() {
		return medalBigIcon;
	}
	public void setMedalBigIcon(String medalBigIcon) {
		this.medalBigIcon = medalBigIcon;
	}
	public String getMedalIcon() {
		return medalIcon;
	}
	public void setMedalIcon(String medalIcon) {
		this.medalIcon = medalIcon;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
	/**
	 * data to store values into database
	 * @param con context
	 * @param bean BwInfoBean entity
	 * @param channelId channel id
	 * @param pattern moderator/gm
	 * @return contentValues
	 */
	public static ContentValues toContentValues(Context con, BwInfoBean bean, String channelId, int pattern){
		// Returns null for a null bean, otherwise a new row populated from the bean and the two
		// extra arguments.
		ContentValues value = null;
		if (bean != null){
			value = new ContentValues();
			value.put(CHANNELID, channelId);
			// getSimpleBean() is used unchecked here, so a bean without a user throws
			// NullPointerException.
			value.put(NAME, bean.getSimpleBean().getNickName());
			value.put(USERID, bean.getSimpleBean().getUserId());
			value.put(HEADURL, bean.getSimpleBean().getHeadUrl());
			value.put(SINGLE, bean.getSimpleBean().getSign());
			value.put(MEADELRESON, bean.getSimpleBean().getModerReson());
			// Only the identity stored under this channelId is kept; identities for other channels
			// are dropped.
			GameIdentityBean identityBean = null;
			if (bean.getSimpleBean().getIdentityMap() != null)
				identityBean = bean.getSimpleBean().getIdentityMap().get(channelId);
			// Defaults are used when there is no identity, so the three game columns hold ""
			// rather than null; bangId is copied unguarded below and can still be null if getId()
			// returns null.
			String gameAreaClothing = "";
			String gameNickName = "";
			String bangId = "";
			if (identityBean != null){
				gameAreaClothing = (identityBean.getGameAreaClothing() == null)? "" : identityBean.getGameAreaClothing();
				gameNickName = (identityBean.getGameNickName() == null)? "" : identityBean.getGameNickName();
				bangId = identityBean.getId();
			}
			value.put(GAMEARECLOTHING, gameAreaClothing);
			value.put(GAMENICKNAME, gameNickName);
			value.put(BANGID, bangId);
			value.put(MEDALBIGICON, (bean.getMedalBigIcon() == null)? "" : bean.getMedalBigIcon());
			value.put(MEDALICON, (bean.getMedalIcon() == null)? "" : bean.getMedalIcon());
			// The stored pattern comes from the argument, not from bean.getType().
			value.put(PATTERN, pattern);
		}
		return value;
	}
	
	/**
	 * from database to entity BwInfoBean
	 * @param cur
	 * @param channelId
	 * @return
	 */
	public static BwInfoBean fromDatabase(Cursor cur, String channelId){
		BwInfoBean bean;
		// The cursor must already point at a row; reading an unpositioned cursor throws and falls
		// into the catch below.
		if (cur == null){
			bean = null;
		}else {
			// Any failure, such as a missing column making getColumnIndex return -1, yields null
			// rather than a half-filled bean.
			try {
				bean = new BwInfoBean();
				SimpleUserInfoBean user = new SimpleUserInfoBean();
				user.setUserId(cur.getString(cur.getColumnIndex(USERID)));
				user.setHeadUrl(cur.getString(cur.getColumnIndex(HEADURL)));
				user.setSign(cur.getString(cur.getColumnIndex(SINGLE)));
				user.setNickName(cur.getString(cur.getColumnIndex(NAME)));
				user.setModerReson(cur.getString(cur.getColumnIndex(MEADELRESON)));
				String gameAreaClothing = cur.getString(cur.getColumnIndex(GAMEARECLOTHING));
				String gameNickName = cur.getString(cur.getColumnIndex(GAMENICKNAME));
				String bangId = cur.getString(cur.getColumnIndex(BANGID));
				String meadlbBigIcon = cur.getString(cur.getColumnIndex(MEDALBIGICON));
				String meadlbIcon = cur.getString(cur.getColumnIndex(MEDALICON));
				// Turns the "" written by toContentValues back into a null field, so a missing
				// icon round-trips as null.
				if (!TextUtils.isEmpty(meadlbBigIcon))
					bean.setMedalBigIcon(meadlbBigIcon);
				if (!TextUtils.isEmpty(meadlbIcon))
					bean.setMedalIcon(meadlbIcon);
				// The identity is rebuilt only when bangId is non-empty; a row with bangId "" but
				// gameNickName "x" loads with no identity map at all.
				if (bangId != null && !TextUtils.isEmpty(bangId)){
					HashMap<String, GameIdentityBean> identityMap = new HashMap<String, GameIdentityBean>();
					GameIdentityBean identityBean = new GameIdentityBean();
					identityBean.setId(bangId);
					identityBean.setGameAreaClothing(gameAreaClothing);
					identityBean.setGameNickName(gameNickName);
					// Keyed by the channelId argument rather than the CHANNELID column, so it must
					// be the channel the row was queried for.
					identityMap.put(channelId, identityBean);
					user.setIdentityMap(identityMap);
				}
				bean.setSimpleBean(user);
			} catch (Exception e) {
				e.printStackTrace();
				bean = null;
			}
		}
		return bean;
	}
	
}
