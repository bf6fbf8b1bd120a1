/*
 * Holds one game category, built only by resolveJsonArrayData from the category_id, category_name
 * and category_icon keys of each object in a JSON array.
 */
package com.oblalio.game.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏类别(也用作游戏详情的标签)
 */
public class GameCategoryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String categoryId;
	private String categoryName;
	private String categoryIconUrl;

	/** 解析类别 JSON 数组文本,空文本或出错时返回已解析的部分 */
	public static List<GameCategoryBean> resolveJsonArrayData(String json) {
		List<GameCategoryBean> list = new ArrayList<GameCategoryBean>();
		// A null or malformed text makes the JSONArray constructor throw, and the empty list is
		// returned; the result is never null.
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// Elements that are not objects are skipped, and a missing key becomes an empty
				// string through optString.
				JSONObject obj = array.optJSONObject(i);
				if (obj == null) {
					continue;
				}
				GameCategoryBean bean = new GameCategoryBean();
				bean.categoryId = obj.optString("category_id");
				bean.categoryName = obj.optString("category_name");
				bean.categoryIconUrl = obj.optString("category_icon");
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCategoryIconUrl() {
		return categoryIconUrl;
	}
}
