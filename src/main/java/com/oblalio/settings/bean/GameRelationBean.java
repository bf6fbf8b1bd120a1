/*
 * Holds one game's record plus four parallel arrays of entry fields, and converts it to and from a
 * database row. toContentValues flattens each array into a caret-terminated string under its own
 * column, next to the scalar fields and the given user id. fromDatabase reads the same column
 * names back and rebuilds the arrays through splitEntries. The two methods share column names and
 * the separator, so a change to either side must be made in both.
 */
package com.oblalio.settings.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * @describe: 描述：游戏资料
 */
public class GameRelationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored under the column "mId", not "id".
     */
    private String id; //唯一标识
    private String gameId; //游戏id
    private String iconUrl; //游戏图标
    private String gameName; //游戏名称
    private String gameRuleUrl; //游戏规则地址

    private String ruleId; //规则id
    private String ruleContent; //规则内容
    private String bindingStatue; //绑定状态
    /**
     * tvName, tvHit, tvType and value are parallel arrays: index i of each describes the same
     * entry. toContentValues reads the other three at every index of tvName, so they must be at
     * least as long as tvName.
     */
    private String[] tvName; //名称
    private String[] tvHit; //名称编辑的提示
    private String[] tvType; //名称的类型
    private String[] value; //名称类型对应的值

    public static final String ARETYPE = "1";
    public static final String NICKNAMETYPE = "2";
    /**
     * Ends every entry in the joined column strings. An entry that itself contains ^ is read back
     * as two entries, and because ^ is a regex metacharacter, splitEntries escapes it.
     */
    public static final String GEMESPLIT = "^";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameRuleUrl() {
        return gameRuleUrl;
    }

    public void setGameRuleUrl(String gameRuleUrl) {
        this.gameRuleUrl = gameRuleUrl;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleContent() {
        return ruleContent;
    }

    public void setRuleContent(String ruleContent) {
        this.ruleContent = ruleContent;
    }

    public String getBindingStatue() {
        return bindingStatue;
    }

    public void setBindingStatue(String bindingStatue) {
        this.bindingStatue = bindingStatue;
    }

    public String[] getTvName() {
        return tvName;
    }

    public void setTvName(String[] tvName) {
        this.tvName = tvName;
    }

    public String[] getTvHit() {
        return tvHit;
    }

    public void setTvHit(String[] tvHit) {
        this.tvHit = tvHit;
    }

    public String[] getTvType() {
        return tvType;
    }

    public void setTvType(String[] tvType) {
        this.tvType = tvType;
    }

    public String[] getValue() {
        return value;
    }

    public void setValue(String[] value) {
        this.value = value;
    }

    /**
     * @describe: 将GameRelationBean转换为ContentValues数据
     */
    public static ContentValues toContentValues(GameRelationBean gameRelationBean, String userId) {
        // A null bean yields null rather than an empty ContentValues.
        ContentValues cv = null;
        if (gameRelationBean == null) {
            return cv;
        }
        cv = new ContentValues();
        cv.put("mId", gameRelationBean.getId());
        cv.put("gameId", gameRelationBean.getGameId());
        cv.put("iconUrl", gameRelationBean.getIconUrl());
        cv.put("gameName", gameRelationBean.getGameName());
        cv.put("gameRuleUrl", gameRelationBean.getGameRuleUrl());
        cv.put("ruleId", gameRelationBean.getRuleId());
        cv.put("ruleContent", gameRelationBean.getRuleContent());
        cv.put("bindingStatue", gameRelationBean.getBindingStatue());
        cv.put("saveUserId", userId);
        // The joined strings start empty, so a null or empty tvName stores "" in all four array
        // columns; fromDatabase then leaves all four arrays null.
        String tvNameString = "";
        String tvNameHitString = "";
        String tvTypeString = "";
        String valueString = "";
        if (gameRelationBean.getTvName() != null && gameRelationBean.getTvName().length > 0) {
            for (int i = 0; i < gameRelationBean.getTvName().length; i++) {
                // Each entry is followed by the separator, so {"a","b"} becomes "a^b^". A null
                // element is appended as the text "null" by string concatenation.
                tvNameString = tvNameString + gameRelationBean.getTvName()[i] + GEMESPLIT;
                tvNameHitString = tvNameHitString + gameRelationBean.getTvHit()[i] + GEMESPLIT;
                tvTypeString = tvTypeString + gameRelationBean.getTvType()[i] + GEMESPLIT;
                valueString = valueString + gameRelationBean.value[i] + GEMESPLIT;
            }
        }
        cv.put("valueName", valueString);
        cv.put("tvName", tvNameString);
        cv.put("tvNameHit", tvNameHitString);
        cv.put("tvType", tvTypeString);
        return cv;
    }

    /**
     * @describe: 使用Cursor填充数据
     */
    public static GameRelationBean fromDatabase(Cursor cur) {
        // A null cursor yields null; otherwise the cursor must already sit on a row.
        if (cur == null) return null;
        GameRelationBean gameRelationBean = new GameRelationBean();
        gameRelationBean.setId(cur.getString(cur.getColumnIndex("mId")));
        gameRelationBean.setGameId(cur.getString(cur.getColumnIndex("gameId")));
        gameRelationBean.setIconUrl(cur.getString(cur.getColumnIndex("iconUrl")));
        gameRelationBean.setGameName(cur.getString(cur.getColumnIndex("gameName")));
        gameRelationBean.setGameRuleUrl(cur.getString(cur.getColumnIndex("gameRuleUrl")));
        gameRelationBean.setRuleId(cur.getString(cur.getColumnIndex("ruleId")));
        gameRelationBean.setRuleContent(cur.getString(cur.getColumnIndex("ruleContent")));
        gameRelationBean.setBindingStatue(cur.getString(cur.getColumnIndex("bindingStatue")));

        String tvNameString = cur.getString(cur.getColumnIndex("tvName"));
        String tvNameHitString = cur.getString(cur.getColumnIndex("tvNameHit"));
        String tvTypeString = cur.getString(cur.getColumnIndex("tvType"));
        String valueString = cur.getString(cur.getColumnIndex("valueName"));
        // Arrays are rebuilt only when the tvName column is non-empty. The other three columns
        // must then be non-null, because splitEntries calls split on its argument.
        if (!TextUtils.isEmpty(tvNameString)) {
            // split takes a regex, so ^ is escaped. Empty entries are kept and only the piece after
            // the final separator is dropped, so "a^b^" reads back as {"a","b"} and "a^^" as {"a",""}.
            String[] tvNameArray = splitEntries(tvNameString);
            String[] tvNameHitArray = splitEntries(tvNameHitString);
            String[] tvTypeArray = splitEntries(tvTypeString);
            String[] valueArray = splitEntries(valueString);

            gameRelationBean.setTvName(tvNameArray);
            gameRelationBean.setTvHit(tvNameHitArray);
            gameRelationBean.setTvType(tvTypeArray);
            gameRelationBean.setValue(valueArray);
        }

        return gameRelationBean;
    }

    /**
     * The -1 limit keeps every empty piece, and then exactly one trailing empty piece is removed.
     * For example, "" splits to {""} and becomes an empty array, while "x" with no separator stays
     * {"x"}.
     */
    private static String[] splitEntries(String joined) {
        String[] parts = joined.split("\\^", -1);
        if (parts.length > 0 && parts[parts.length - 1].isEmpty()) {
            return Arrays.copyOf(parts, parts.length - 1);
        }
        return parts;
    }
}
