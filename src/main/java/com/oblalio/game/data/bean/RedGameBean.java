/*
 * Holds one game's record, both as served in JSON and as stored locally, and acts as a
 * recommendation entry and a home-list title entry. resolveJSonData fills the fields from a JSON
 * object, and parseJsonGameInfos builds a list of beans from array text. toContentValues and
 * cursorToRedGameBean map the bean to and from named database columns, and the raw game JSON can
 * also be kept as one preference string. Both title interfaces report the same type field, which
 * the caller sets at construction or which is read back from the stored type column.
 */
package com.oblalio.game.data.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oblalio.comm.utils.StringUtil;
import com.oblalio.home.bean.HomeGameTitleBean;
import com.oblalio.home.bean.IHomeGameTitleBean;
import com.oblalio.library.helper.c_preference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedGameBean implements IRecommendBean, IHomeGameTitleBean, Serializable
{
    /**
     * A fixed serialVersionUID keeps Java serialization from rejecting earlier serialized
     * instances after compatible changes to the class.
     */
    private static final long serialVersionUID = -1398198191580355059L;

    /**
     * List category code: one of the IRecommendBean constants, or values such as -10 and -20
     * passed in by genRecomGameData. It stays 0 when a constructor does not set it.
     */
    private int               type;

    private String            id;

    private String            name;

    private String            iconUrl;

    private String            bgUrl;

    private String            description;

    private String            apkUrl;

    private String            apkVersion;

    private String            downloadNum;

    private String            apkSize;

    private String            category;

    private String            channelId;

    private String            serverId;

    private String            localApkName;

    /**
     * True only when the JSON field game_local_status is "1" or the stored install column reads
     * back as "1".
     */
    private boolean           userInstalled = false;

    private String            testDate;

    private String            titleName;

    private String            reservationUrl;

    private String           gameServeDes;

    private int               reservationType   = 0;

    private int               giftStatus        = 0;

    private int               bindStatus;

    private String            gameCategoryName;

    private int               gameCategoryId;

    private int               gameRankNum       = 0;

    private int               isBeanner;

    private int               beannerGotoType;

    private String            beannerGotoUrl;
    
    private int               showViewType;

    /**
     * Package-private flag copied into both title beans through setShowMore.
     */
    boolean                   isMore            = false;

    /**
     * Preference key under which saveLocalGameData and getLocalGameData keep the raw game data
     * string.
     */
    private static final String LOCALINFODATA   = "local_game_info_data";

    public RedGameBean()
    {
        super();
    }

    /**
     * Leaves type at 0, isMore false and titleName null; only the JSON fields are set.
     */
    public RedGameBean(JSONObject json)
    {
        resolveJSonData(json);
    }

    /**
     * Sets type, isMore and titleName before parsing; none of these three is read from JSON.
     */
    public RedGameBean(JSONObject json, int type, String titleName, boolean isMore)
    {
        this.type = type;
        this.isMore = isMore;
        this.titleName = titleName;
        resolveJSonData(json);
    }

    /**
     * The form used by parseJsonGameInfos; titleName stays null.
     */
    public RedGameBean(JSONObject json, int type, boolean isMore)
    {
        this.type = type;
        this.isMore = isMore;
        resolveJSonData(json);
    }

    /**
     * Reads every field with optString and optInt, so a missing key becomes "" or 0 instead of
     * throwing; json itself must be non-null. category and gameCategoryName are both read from the
     * same "game_category" key.
     */
    private void resolveJSonData(JSONObject json)
    {
        id = json.optString("game_id");
        name = json.optString("game_name");
        iconUrl = json.optString("game_icon");
        bgUrl = json.optString("game_background");
        category = json.optString("game_category");
        apkSize = json.optString("game_size");
        description = json.optString("game_description");
        serverId = json.optString("game_server_id");
        channelId = json.optString("game_channel_id");
        apkUrl = json.optString("game_url");
        apkVersion = json.optString("game_version");
        downloadNum = json.optString("game_download_num");
        userInstalled = "1".equals(json.optString("game_local_status"));
        localApkName = json.optString("game_local_apk_name");
        // Falls back to game_apk_name only when game_local_apk_name is missing or empty.
        if(TextUtils.isEmpty(localApkName))
        {
            localApkName = json.optString("game_apk_name");
        }
        testDate = json.optString("game_open_test_time");
        reservationType = json.optInt("game_button_type");
        giftStatus = json.optInt("channel_lb_status");
        reservationUrl = json.optString("game_order_url");
        gameServeDes = json.optString("game_fw_desc");
        
        bindStatus = json.optInt("bind_status");
        gameCategoryName = json.optString("game_category");
        gameCategoryId = json.optInt("game_category_id");
        gameRankNum = json.optInt("rank_num");
        isBeanner = json.optInt("is_banner");
        beannerGotoType = json.optInt("goto_type");
        beannerGotoUrl = json.optString("goto_args");
        // view_type is the only field with a non-zero default: a missing key gives 1.
        showViewType = json.optInt("view_type", 1);
    }

    @Override
    public int getType()
    {
        return type;
    }

    @Override
    public TitleBean getTitleBean()
    {
        // Builds a fresh TitleBean from type on every call and copies isMore into it. This bean
        // keeps no reference to the result.
        TitleBean bean = TitleBean.build(type);
        bean.setShowMore(isMore);
        return bean;
    }
    
    @Override
    public int getGameTitleType() 
    {
        // Returns the same value as getType, so both list kinds classify this game the same way.
        return type;
    }    

    @Override
    public HomeGameTitleBean getHomeGameTitleBean() 
    {
        // Like getTitleBean, but also carries titleName, which stays null unless set by the
        // four-argument constructor or by setTitleName.
        HomeGameTitleBean bean = HomeGameTitleBean.build();
        bean.setGameTitleitemType(type);
        bean.setName(titleName);
        bean.setShowMore(isMore);
        return bean;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getTitleName()
    {
        return titleName;
    }

    public void setTitleName(String titleName)
    {
        this.titleName = titleName;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    public String getBgUrl()
    {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl)
    {
        this.bgUrl = bgUrl;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getApkSize()
    {
        return apkSize;
    }

    public void setApkSize(String apkSize)
    {
        this.apkSize = apkSize;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getServerId()
    {
        return serverId;
    }

    public void setServerId(String serverId)
    {
        this.serverId = serverId;
    }

    public String getChannelId()
    {
        return channelId;
    }

    public void setChannelId(String channelId)
    {
        this.channelId = channelId;
    }

    public String getApkUrl()
    {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl)
    {
        this.apkUrl = apkUrl;
    }

    public String getApkVersion()
    {
        return apkVersion;
    }

    public void setApkVersion(String apkVersion)
    {
        this.apkVersion = apkVersion;
    }

    public String getDownloadNum()
    {
        return downloadNum;
    }

    public void setDownloadNum(String downloadNum)
    {
        this.downloadNum = downloadNum;
    }

    public boolean isUserInstalled()
    {
        return userInstalled;
    }

    public void setUserInstalled(boolean userInstalled)
    {
        this.userInstalled = userInstalled;
    }

    public String getLocalApkName()
    {
        return localApkName;
    }

    public void setLocalApkName(String localApkName)
    {
        this.localApkName = localApkName;
    }

    public String getTestDate()
    {
        return testDate;
    }

    public void setTestDate(String testDate)
    {
        this.testDate = testDate;
    }

    public String getReservationUrl()
    {
        return reservationUrl;
    }

    public void setReservationUrl(String reservationUrl)
    {
        this.reservationUrl = reservationUrl;
    }

    public int getReservationType()
    {
        return reservationType;
    }

    public void setReservationType(int reservationType)
    {
        this.reservationType = reservationType;
    }

    public int getGiftStatus()
    {
        return giftStatus;
    }

    public void setGiftStatus(int giftStatus)
    {
        this.giftStatus = giftStatus;
    }

    public String getGameServeDes() 
    {
        return gameServeDes;
    }

    public void setGameServeDes(String gameServeDes) 
    {
        this.gameServeDes = gameServeDes;
    }

    public int getBindStatus()
    {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus)
    {
        this.bindStatus = bindStatus;
    }

    public String getGameCategoryName()
    {
        return gameCategoryName;
    }

    public void setGameCategoryName(String gameCategoryName)
    {
        this.gameCategoryName = gameCategoryName;
    }

    public int getGameCategoryId()
    {
        return gameCategoryId;
    }

    public void setGameCategoryId(int gameCategoryId)
    {
        this.gameCategoryId = gameCategoryId;
    }

    public int getGameRankNum()
    {
        return gameRankNum;
    }

    public void setGameRankNum(int gameRankNum)
    {
        this.gameRankNum = gameRankNum;
    }
    
    public int getBeannerGotoType() 
    {
        return beannerGotoType;
    }

    public void setBeannerGotoType(int beannerGotoType) 
    {
        this.beannerGotoType = beannerGotoType;
    }

    public String getBeannerGotoUrl() 
    {
        return beannerGotoUrl;
    }

    public void setBeannerGotoUrl(String beannerGotoUrl) 
    {
        this.beannerGotoUrl = beannerGotoUrl;
    }

    public int getIsBeanner() 
    {
        return isBeanner;
    }

    public void setIsBeanner(int isBeanner) 
    {
        this.isBeanner = isBeanner;
    }    

    public int getShowViewType() 
    {
        return showViewType;
    }

    public void setShowViewType(int showViewType) 
    {
        this.showViewType = showViewType;
    }

    /**
     * Builds one bean per array element, using the given type and isMore. Null or empty text gives
     * an empty list. Text that does not parse prints a stack trace and also gives an empty list.
     * Each element must be a JSON object, or the cast throws a ClassCastException that is not
     * caught here.
     */
    public static List<RedGameBean> parseJsonGameInfos(String gameData, int type, boolean isMore)
    {
        List<RedGameBean> gameInfos = new ArrayList<RedGameBean>();
        if (!TextUtils.isEmpty(gameData))
        {
            try
            {
                JSONArray array = new JSONArray(gameData);
                JSONObject object;
                for (int i = 0; i < array.length(); i++)
                {
                    object = (JSONObject) array.get(i);
                    RedGameBean redGameBean = new RedGameBean(object, type, isMore);
                    gameInfos.add(redGameBean);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return gameInfos;
    }

    public static ContentValues toContentValues(RedGameBean bean)
    {
        // dataType 0 means the type column is included.
        return toContentValues(bean, 0);
    }

    /**
     * Maps fields to database column names, which differ from the JSON keys. The name passes
     * through StringUtil.replaceSearchFont before it is stored. With any dataType other than 0,
     * the type column is left out of the values. bean must be non-null.
     */
    public static ContentValues toContentValues(RedGameBean bean, int dataType)
    {
        ContentValues cv = new ContentValues();
        cv.put("gameId", bean.getId());
        cv.put("gameName", StringUtil.replaceSearchFont(bean.getName()));
        cv.put("gameIconUrl", bean.getIconUrl());
        cv.put("gameBgUrl", bean.getBgUrl());
        cv.put("gameCategory", bean.getCategory());
        cv.put("gameApkSize", bean.getApkSize());
        cv.put("gameDesc", bean.getDescription());
        cv.put("gameServerId", bean.getServerId());
        cv.put("channelId", bean.getChannelId());
        cv.put("gameApkUrl", bean.getApkUrl());
        cv.put("gameApkVersion", bean.getApkVersion());
        cv.put("gamedownloadNum", bean.getDownloadNum());
        // Stored as 1 or 0. cursorToRedGameBean reads it back as a string and compares it with
        // "1".
        cv.put("gameInstallStatus", bean.isUserInstalled() ? 1 : 0);
        cv.put("gameLocaLApkName", bean.getLocalApkName());
        cv.put("gameTestDate", bean.getTestDate());
        if (dataType == 0)
        {
            cv.put("type", bean.getType());
        }
        cv.put("reservationType", bean.getReservationType());
        cv.put("giftStatus", bean.getGiftStatus());
        cv.put("reservationUrl", bean.getReservationUrl());
        cv.put("channelBindStatus", bean.getBindStatus());
        // The gameFwDesc column is written only for TYPE_LOCAL_GAME beans.
        if(bean.type == TYPE_LOCAL_GAME)
        {
            cv.put("gameFwDesc", bean.getGameServeDes());
        }
        cv.put("gameCategoryName", bean.getGameCategoryName());
        cv.put("gameCategoryId", bean.getGameCategoryId());
        cv.put("gameRankNum", bean.getGameRankNum());
        cv.put("showViewType", bean.getShowViewType());
        // Stamped when the values are built, not when the row is written.
        cv.put("updateTime", System.currentTimeMillis());
        // The download count goes under two column names, gamedownloadNum and downloadNum;
        // cursorToRedGameBean reads only gamedownloadNum.
        cv.put("downloadNum", bean.getDownloadNum());
        return cv;
    }

    /**
     * Reads the cursor's current row by column name. Every column named here must be in the
     * projection, because getColumnIndex returns -1 for a missing column and reading index -1
     * fails. gameCategoryName, gameCategoryId, the banner fields, titleName and isMore are not
     * read, so they keep their defaults.
     */
    public static RedGameBean cursorToRedGameBean(Cursor cur)
    {
        RedGameBean bean = new RedGameBean();
        bean.setId(cur.getString(cur.getColumnIndex("gameId")));
        bean.setName(cur.getString(cur.getColumnIndex("gameName")));
        bean.setIconUrl(cur.getString(cur.getColumnIndex("gameIconUrl")));
        bean.setBgUrl(cur.getString(cur.getColumnIndex("gameBgUrl")));
        bean.setCategory(cur.getString(cur.getColumnIndex("gameCategory")));
        bean.setApkSize(cur.getString(cur.getColumnIndex("gameApkSize")));
        bean.setDescription(cur.getString(cur.getColumnIndex("gameDesc")));
        bean.setServerId(cur.getString(cur.getColumnIndex("gameServerId")));
        bean.setApkUrl(cur.getString(cur.getColumnIndex("gameApkUrl")));
        bean.setApkVersion(cur.getString(cur.getColumnIndex("gameApkVersion")));
        bean.setDownloadNum(cur.getString(cur.getColumnIndex("gamedownloadNum")));
        // The integer 1 written by toContentValues reads back as the string "1" through getString,
        // so the installed flag survives the round trip.
        bean.setUserInstalled("1".equals(cur.getString(cur.getColumnIndex("gameInstallStatus"))));
        bean.setLocalApkName(cur.getString(cur.getColumnIndex("gameLocaLApkName")));
        bean.setTestDate(cur.getString(cur.getColumnIndex("gameTestDate")));
        bean.setType(cur.getInt(cur.getColumnIndex("type")));
        bean.setChannelId(cur.getString(cur.getColumnIndex("channelId")));
        bean.setReservationType(cur.getInt(cur.getColumnIndex("reservationType")));
        bean.setGiftStatus(cur.getInt(cur.getColumnIndex("giftStatus")));
        bean.setReservationUrl(cur.getString(cur.getColumnIndex("reservationUrl")));
        bean.setGameServeDes(cur.getString(cur.getColumnIndex("gameFwDesc")));
        bean.setBindStatus(cur.getInt(cur.getColumnIndex("channelBindStatus")));
        bean.setGameRankNum(cur.getInt(cur.getColumnIndex("gameRankNum")));
        bean.setShowViewType(cur.getInt(cur.getColumnIndex("showViewType")));
        return bean;
    }

    /**
     * Stores the string unparsed under LOCALINFODATA through c_preference; getLocalGameData
     * returns it as stored.
     */
    public static void saveLocalGameData(Context context, String gameData)
    {
        c_preference.set(context, LOCALINFODATA, gameData);
    }

    public static String getLocalGameData(Context context)
    {
        return c_preference.get(context, LOCALINFODATA);
    }
}
