/*
 * Holds one home page entry (name, icon, type code, link) and converts it between a database row,
 * ContentValues, JSON and the GameImgBean used for navigation. Lists arrive as a JSON array
 * through fromJSONArray. HomePageConfigDbUtil stores and reads them through toContentValues and
 * fromDatabase, and doAction opens the entry's target.
 */
package com.oblalio.home.homepage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.tasks.bean.Task;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageConfig {

	private String name;
	private String icon;
	/**
	 * Defaults to Action.NONE, so an entry whose JSON has no type does nothing in doAction.
	 */
	private int type = -1;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Uses the same four fields that equals compares, so equal configs get equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((icon == null) ? 0 : icon.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + type;
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HomePageConfig other = (HomePageConfig) obj;
		if (icon == null) {
			if (other.icon != null)
				return false;
		} else if (!icon.equals(other.icon))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (type != other.type)
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}

	/**
	 * 从数据库中生成数据对象
	 * 
	 * @param cursor
	 *            数据源
	 * @return HomePageConfig对象
	 */
	public static HomePageConfig fromDatabase(Cursor cursor) {

		// The cursor must already sit on a row; the id column is not read.
		HomePageConfig config = new HomePageConfig();
		int index = -1;
		index = cursor.getColumnIndex(Meta.ICON);
		config.setIcon(cursor.getString(index));
		index = cursor.getColumnIndex(Meta.NAME);
		config.setName(cursor.getString(index));
		index = cursor.getColumnIndex(Meta.TYPE);
		config.setType(cursor.getInt(index));
		index = cursor.getColumnIndex(Meta.URL);
		config.setUrl(cursor.getString(index));

		return config;
	}

	/**
	 * Writes every field, nulls included, and leaves out the id; the result is never null.
	 */
	public static ContentValues toContentValues(HomePageConfig config) {
		ContentValues values = new ContentValues();

		values.put(Meta.NAME, config.getName());
		values.put(Meta.ICON, config.getIcon());
		values.put(Meta.TYPE, config.getType());
		values.put(Meta.URL, config.getUrl());

		return values;
	}

	public static HomePageConfig fromJson(JSONObject json) {
		HomePageConfig config = null;

		// A null object yields null, not an empty config.
		if (null == json) {
			return config;
		}

		config = new HomePageConfig();

		// Each field is set only when Task.jsonHasValue accepts its key, so missing keys leave
		// null and a type of -1.
		if (Task.jsonHasValue(json, Meta.NAME)) {
			config.setName(json.optString(Meta.NAME));
		}

		if (Task.jsonHasValue(json, Meta.URL)) {
			config.setUrl(json.optString(Meta.URL));
		}

		if (Task.jsonHasValue(json, Meta.ICON)) {
			config.setIcon(json.optString(Meta.ICON));
		}

		if (Task.jsonHasValue(json, Meta.TYPE)) {
			config.setType(json.optInt(Meta.TYPE));
		}

		return config;
	}

	public static HomePageConfig fromJson(final String input) {
		HomePageConfig config = null;

		// Malformed text returns null after the exception is printed.
		try {
			JSONObject jsonObject = new JSONObject(input);
			config = HomePageConfig.fromJson(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return config;
	}

	public static ArrayList<HomePageConfig> fromJSONArray(final String input) {
		ArrayList<HomePageConfig> list = null;
		try {
			JSONArray array = new JSONArray(input);
			// Never returns null. Null elements are skipped, but an element that is not an object,
			// or any parse error, turns the whole result into an empty list.
			if (null == array || 0 == array.length()) {
				list = new ArrayList<HomePageConfig>(0);
			} else {
				list = new ArrayList<HomePageConfig>(array.length());
				for (int i = 0, count = array.length(); i < count; i++) {
					if (!array.isNull(i)) {
						list.add(HomePageConfig.fromJson(array.getJSONObject(i)));
					}
				}
			}
		} catch (JSONException e) {
			list = new ArrayList<HomePageConfig>(0);
			e.printStackTrace();
		}
		return list;
	}

	public GameImgBean toGameImgBean() {
		GameImgBean result = new GameImgBean();
		// The icon is not carried into the bean.
		result.setGotoUrl(url);
		result.setTitle(name);
		result.setType(type);

		return result;
	}

	public void doAction(Context context) {
		// Only an Activity can be used for navigation; other contexts and NONE entries return
		// without doing anything.
		if (!(context instanceof Activity)) {
			return;
		}

		Activity activity = (Activity) context;

		if (HomePageConfig.Action.NONE == this.type) {
			return;
		}

		GameImgBean bean = toGameImgBean();

		// The bean goes to logicEnterActivity with a null source tag.
		GameEnterActivity.logicEnterActivity(activity, null, bean, false);

	}

	/**
	 * Column names of the home_page_config table, also used as the JSON keys in fromJson; the link
	 * is goto_url in both.
	 */
	public static class Meta {

		public static final String TABLE_NAME = "home_page_config";

		public static final String ID = "id";

		public static final String NAME = "name";
		public static final String ICON = "icon";
		public static final String TYPE = "type";
		public static final String URL = "goto_url";

	}

	public static class Action {

		/**
		 * Matches the default of the type field.
		 */
		public static final int NONE = -1;
		public static final int GROUP = 1;
		public static final int NORMAL_TOPIC = 2;
		public static final int H5 = 3;
		public static final int BUG_REPORT = 4;
		public static final int REWARD_TPOIC = 5;
		public static final int PROFILE = 8;
		public static final int TASK = 9;
	}
}
