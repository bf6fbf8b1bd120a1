/*
 * Carries one game's detail-page data. Most String getters turn a null field into an empty string
 * and keep it. getGameOrderUrl, getSummaryPicWHs, getGameJSONArray and getGameTagJsonArray instead
 * return null when unset, as does getGameTagLists. Gift and news data are held twice, as the raw
 * JSONArray and as parsed ChannelMessageDetail lists. The JSONArray overloads of setGiftList and
 * setNewsList wrap the array with wrapUpMessageInfoExtra and parse it through MessageHelper with
 * the current user id, so setUserId must come before them.
 */
package com.oblalio.game.data.bean;

import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.helper.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏详情页面bean类
 */
public class GameDetailBean {

    /**
     * Passed to the MessageHelper parse in setGiftList and setNewsList, so it must be set before
     * those are called.
     */
    private String userId;
    private String id;            //游戏Id
    private String background;    //游戏大图
    private String icon;        //游戏图标
    private String name;        //游戏名称
    private String description;    //游戏描述
    private String downloadNum;    //下载数量
    private String apkSize;        //apk大小
    private String serverId;    //服务器Id
    private String groupId;        //群组ID
    private String installedStatus;//游戏本地安装状态
    private String installedPackname;//游戏本地安装包名
    private String downloadUrl;    //下载地址
    private String category;    //游戏类型
    private String version;        //游戏版本
    private String sortId;        //排序Id

    private int    giftNum;        //礼包数量
    private int    bindStatus;     //绑定状态
    private int gameOrderType;//预约类型
    private String gameOrderUrl;//预约

    /**
     * Raw game_category_info string; the parsed tags go in gameTagLists, and the two fields are
     * set separately.
     */
    private String gameTagJsonArray;
    private List<GameCategoryBean> gameTagLists;    // 游戏标签

    private JSONArray     giftJSONArray;    //用于存入数据库===JSONArray格式数据
    private List<ChannelMessageDetail> giftList;        //存放礼包数据
    private String        summaryTxt;        //游戏简介文本
    private String        summaryPics;    //图片组
    private String        summaryPicWHs;    //图片尺寸

    private JSONArray     newsJSONArray;    //用于存入数据库===JSONArray格式数据
    private List<ChannelMessageDetail> newsList;        //存放游戏界面资讯数据

    /**
     * Kept as the raw game_list_show text; gameList is filled from it only through
     * setGameList(String).
     */
    private String 		  gameJSONArray; 	//游戏列表 json
    private List<RedGameBean> gameList; 	//游戏列表

    public static final String GAME_DETAIL_ID = "game_detail_id";

    /**
     * The empty string is stored, not just returned, so later reads of the field also see it; the
     * other defaulting getters do the same.
     */
    public String getUserId() {
        if(null == userId) {
            userId = "";
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        if (null == id) {
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBackground() {
        if (null == background) {
            background = "";
        }
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getIcon() {
        if (null == icon) {
            icon = "";
        }
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        if (null == name) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        if (null == description) {
            description = "";
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadNum() {
        if (null == downloadNum) {
            downloadNum = "";
        }
        return downloadNum;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public String getApkSize() {
        if (null == apkSize) {
            apkSize = "";
        }
        return apkSize;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public String getServerId() {
        if (null == serverId) {
            serverId = "";
        }
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getGroupId() {
        if (null == groupId) {
            groupId = "";
        }
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getInstalledStatus() {
        if (null == installedStatus) {
            installedStatus = "";
        }
        return installedStatus;
    }

    public void setInstalledStatus(String installedStatus) {
        this.installedStatus = installedStatus;
    }

    public String getInstalledPackname() {
        if (null == installedPackname) {
            installedPackname = "";
        }
        return installedPackname;
    }

    public void setInstalledPackname(String installedPackname) {
        this.installedPackname = installedPackname;
    }

    public String getDownloadUrl() {
        if (null == downloadUrl) {
            downloadUrl = "";
        }
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getCategory() {
        if (null == category) {
            category = "";
        }
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVersion() {
        if (null == version) {
            version = "";
        }
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSortId() {
        if (null == sortId) {
            sortId = "";
        }
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public int getGameOrderType() {
        return gameOrderType;
    }
    public void setGameOrderType(int gameOrderType) {
        this.gameOrderType = gameOrderType;
    }

    /**
     * Returns null when unset, unlike most String getters here.
     */
    public String getGameOrderUrl() {
        return gameOrderUrl;
    }
    public void setGameOrderUrl(String gameOrderUrl) {
        this.gameOrderUrl = gameOrderUrl;
    }

    /**
     * Created lazily as an empty array, so callers such as the parser can pass it on even when the
     * reply had no game_gift.
     */
    public JSONArray getGiftJSONArray() {
        if (null == giftJSONArray) {
            try {
                giftJSONArray = new JSONArray();
            } catch (Exception e) {
            }
        }
        return giftJSONArray;
    }

    public void setGiftJSONArray(JSONArray giftJSONArray) {
        this.giftJSONArray = giftJSONArray;
    }

    public List<ChannelMessageDetail> getGiftList() {
        if (null == giftList) {
            giftList = new ArrayList<ChannelMessageDetail>();
        }
        return giftList;
    }

    /**
     * Rebuilds giftList from the array instead of storing the array. The array is wrapped by
     * wrapUpMessageInfoExtra, parsed by MessageHelper for getUserId(), then converted to detail
     * objects. The raw array itself is held only through setGiftJSONArray.
     */
    public void setGiftList(JSONArray giftJsonArray) {
        giftList = MessageHelper.convertChannelInfoToChannelDetail(MessageHelper.parseJson2ChannelMessageInfoListInReply(wrapUpMessageInfoExtra(giftJsonArray), getUserId()));
    }

    public String getSummaryTxt() {
        if (null == summaryTxt) {
            summaryTxt = "";
        }
        return summaryTxt;
    }

    public void setSummaryTxt(String summaryTxt) {
        this.summaryTxt = summaryTxt;
    }

    public String getSummaryPics() {
        if (null == summaryPics) {
            summaryPics = "";
        }
        return summaryPics;
    }

    /**
     * An empty field gives an empty array, where split would have given one empty entry. Example:
     * "a.jpg,b.jpg" gives two entries, and "a.jpg," gives one, since split drops trailing empty
     * strings.
     */
    public String[] getSummaryPicsEx() {
        String tmpStr = getSummaryPics();
        return ((tmpStr.length() == 0) ? new String[0] : tmpStr.split(","));
    }

    public void setSummaryPics(String summaryPics) {
        this.summaryPics = summaryPics;
    }

    /**
     * Returns null when unset; getSummaryPicWHEx handles that case.
     */
    public String getSummaryPicWHs() {
        return summaryPicWHs;
    }

    /**
     * Null or empty gives an empty array; otherwise a value with two commas gives three entries.
     */
    public String[] getSummaryPicWHEx() {
        String tmpStr = getSummaryPicWHs();
        return ((tmpStr == null || tmpStr.length() == 0) ? new String[0] : tmpStr.split(","));
    }

    public void setSummaryPicWHs(String summaryPicWHs) {
        this.summaryPicWHs = summaryPicWHs;
    }

    public JSONArray getNewsJSONArray() {
        if (null == newsJSONArray) {
            try {
                newsJSONArray = new JSONArray();
            } catch (Exception e) {
            }
        }
        return newsJSONArray;
    }

    public void setNewsJSONArray(JSONArray newsJSONArray) {
        this.newsJSONArray = newsJSONArray;
    }

    public List<ChannelMessageDetail> getNewsList() {
        if (null == newsList) {
            newsList = new ArrayList<ChannelMessageDetail>();
        }
        return newsList;
    }

    /**
     * Same pipeline as setGiftList(JSONArray), but writes newsList.
     */
    public void setNewsList(JSONArray newsJSONArray) {
        newsList = MessageHelper.convertChannelInfoToChannelDetail(MessageHelper.parseJson2ChannelMessageInfoListInReply(wrapUpMessageInfoExtra(newsJSONArray), getUserId()));
    }

    /**
     * Stores the list as given, with no parsing and no use of userId.
     */
    public void setGiftList(List<ChannelMessageDetail> giftList) {
        this.giftList = giftList;
    }

    public String getGameJSONArray() {
        return gameJSONArray;
    }

    public void setGameJSONArray(String gameJSONArray) {
        this.gameJSONArray = gameJSONArray;
    }

    /**
     * Stays an empty list unless setGameList(String) was called; IRedListJsonImp sets only the raw
     * gameJSONArray.
     */
    @Deprecated
    public List<RedGameBean> getGameList() {
        if (null == gameList) {
            gameList = new ArrayList<RedGameBean>();
        }
        return gameList;
    }

    @Deprecated
    public void setGameList(String gameJSONArray) {
        // Parses with type 0, the same value IRedListJsonImp passes when it builds its
        // RedGameBean.
        gameList = RedGameBean.parseJsonGameInfos(gameJSONArray, 0, false);
    }

    public String getGameTagJsonArray() {
        return gameTagJsonArray;
    }

    public void setGameTagJsonArray(String gameTagJsonArray) {
        this.gameTagJsonArray = gameTagJsonArray;
    }

    /**
     * Null until setGameTagLists is called.
     */
    public List<GameCategoryBean> getGameTagLists() {
        return gameTagLists;
    }

    public void setGameTagLists(List<GameCategoryBean> gameTagLists) {
        this.gameTagLists = gameTagLists;
    }

    /**
     * Wraps the array as {"content":{"message_info":[...]}} so it can go through MessageHelper's
     * reply parser. If building the JSON throws, the builder is still empty and an empty string is
     * returned.
     */
    public static String wrapUpMessageInfoExtra(JSONArray messageArray) {
        JSONObject json;
        StringBuilder fullJsonStr = new StringBuilder();
        try {
            JSONObject jData = new JSONObject();
            jData.put("message_info", messageArray);
            json = new JSONObject();
            json.put("content", jData);
            fullJsonStr.append(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fullJsonStr.toString();
    }
}
