/*
 * Flattens a game detail bean into an ordered list of typed rows for a detail page, and turns the
 * recommendation JSON inside it into grid and list rows for the home game list. Each wrapper pairs
 * an integer row type with a map keyed by the TYPE_ strings, so a renderer reads the row type
 * first and then pulls values by key. genGameDetailWrappers emits the summary, gift and news
 * sections in that fixed order and marks each news post as read along the way. genRecomGameData
 * groups recommended games into rows of three, appends one "more" row, can cache both lists on a
 * background thread, and then sets each row's height.
 */
package com.oblalio.game.data.bean;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.comm.utils.WeLog;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.home.bean.HomeGameMainListData;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.message.TopicIsReadDbHelper;
import com.oblalio.message.bean.ChannelMessageDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailWrapperBean
{
    /**
     * Keys into specialItem. The value type depends on the row: the gift header count is a String,
     * while gift and news rows hold a ChannelMessageDetail under TYPE_GIFT_NEWS_ITEM_OBJ.
     */
    public static final String    TYPE_GIFT_HEADER_COUNT       = "type_gift_header_count";
    public static final String    TYPE_GAME_TAG_LIST           = "type_game_tag_list";
    public static final String    TYPE_GIFT_NEWS_ITEM_OBJ      = "type_gift_news_item_obj";
    public static final String    TYPE_RELATED_GAME_ITEM_TXT   = "type_related_game_item_txt";
    
    public static final String    TYPE_SUMMARY_ITEM_IMGS       = "type_summary_item_imgs";
    public static final String    TYPE_SUMMARY_PIC_WHS         = "type_summary_pic_img_whs";
    public static final String    TYPE_SUMMARY_ITEM_TXT        = "type_summary_item_txt";
    
    public static final int       LIST_ITEM_TYPE_GIFT_HEADER   = 1;
    public static final int       LIST_ITEM_TYPE_GIFT_ITEM     = 2;
    
    public static final int       LIST_ITEM_TYPE_SUMMARY_HEADER= 3;
    public static final int       LIST_ITEM_TYPE_SUMMARY_ITEM  = 4;
    
    public static final int       LIST_ITEM_TYPE_NEWS_HEADER   = 5;
    public static final int       LIST_ITEM_TYPE_NEWS_ITEM     = 6;
    
    public static final int       LIST_ITEM_TYPE_RELATED_GAME_HEADER    = 7;
    public static final int       LIST_ITEM_TYPE_RELATED_GAME_ITEM      = 8;
    
    public static final int       LIST_ITEM_TYPE_COUNT         = 6;
    
    private int                   itemType;
    /**
     * Payload for the row, null until set or first read through getSpecialItem. The summary and
     * news header rows built below never set it.
     */
    private Map<String, Object> specialItem;
    
    public int getItemType()
    {
        return itemType;
    }

    public void setItemType(int itemType)
    {
        this.itemType = itemType;
    }

    public Map<String, Object> getSpecialItem()
    {
        // Creating the map lazily means callers always get a non-null map, so a header with no
        // payload yields an empty map rather than null.
        if (specialItem == null)
        {
            specialItem = new HashMap<String, Object>();
        }
        return specialItem;
    }

    public void setSpecialItem(Map<String, Object> specialItem)
    {
        this.specialItem = specialItem;
    }
    
    /**
     * Rows come in this order: summary header, optional summary item, optional gift header plus
     * one row per gift, optional news header plus one row per post. A null gameDetail is logged
     * and yields an empty list. Example: summary text, three gifts and no news give six rows:
     * summary header, summary item, gift header and three gift items.
     */
    public static List<GameDetailWrapperBean> genGameDetailWrappers(final Context context , GameDetailBean gameDetail)
    {
        GameDetailWrapperBean wrapperBean = null;
        List<GameDetailWrapperBean> wrappers = new ArrayList<GameDetailWrapperBean>();
        if (gameDetail == null)
        {
            WeLog.i("Wind", "genGameDetailWrappers error", "gameDetail is null");
        }
        else
        {
            // The summary header is added in both branches. Only the summary item row, with
            // images, sizes, text and tags, depends on there being pictures or text.
            if (gameDetail.getSummaryPics().length() == 0 && gameDetail.getSummaryTxt().length() == 0)
            {
                wrapperBean = new GameDetailWrapperBean();
                wrapperBean.setItemType(LIST_ITEM_TYPE_SUMMARY_HEADER);
                wrappers.add(wrapperBean);
            }
            else
            {
                wrapperBean = new GameDetailWrapperBean();
                wrapperBean.setItemType(LIST_ITEM_TYPE_SUMMARY_HEADER);
                wrappers.add(wrapperBean);
                
                wrapperBean = new GameDetailWrapperBean();
                wrapperBean.setItemType(LIST_ITEM_TYPE_SUMMARY_ITEM);
                Map<String, Object> mapItem = new HashMap<String, Object>();
                mapItem.put(TYPE_SUMMARY_ITEM_IMGS, gameDetail.getSummaryPicsEx());
                mapItem.put(TYPE_SUMMARY_PIC_WHS, gameDetail.getSummaryPicWHEx());
                mapItem.put(TYPE_SUMMARY_ITEM_TXT, gameDetail.getSummaryTxt());
                mapItem.put(TYPE_GAME_TAG_LIST, gameDetail.getGameTagLists());
                wrapperBean.setSpecialItem(mapItem);
                wrappers.add(wrapperBean);
            }
            
            List<ChannelMessageDetail> posts = gameDetail.getGiftList();
            // Gift and news sections are left out entirely when their lists are empty, so a header
            // never appears without items.
            if (posts.size() != 0)
            {
                wrapperBean = new GameDetailWrapperBean();
                wrapperBean.setItemType(LIST_ITEM_TYPE_GIFT_HEADER);
                
                Map<String, Object> mapItem = new HashMap<String, Object>();
                // The count comes from getGiftNum, not from posts.size(), and is stored as a
                // string.
                mapItem.put(TYPE_GIFT_HEADER_COUNT, gameDetail.getGiftNum() + "");
                wrapperBean.setSpecialItem(mapItem);
                wrappers.add(wrapperBean);
                
                for (ChannelMessageDetail post : posts)
                {
                    wrapperBean = new GameDetailWrapperBean();
                    wrapperBean.setItemType(LIST_ITEM_TYPE_GIFT_ITEM);
                    mapItem = new HashMap<String, Object>();
                    mapItem.put(TYPE_GIFT_NEWS_ITEM_OBJ, post);
                    wrapperBean.setSpecialItem(mapItem);
                    wrappers.add(wrapperBean);
                }
            }
            
            List<ChannelMessageDetail> posts1 = gameDetail.getNewsList();
            if (posts1.size() != 0)
            {
                wrapperBean = new GameDetailWrapperBean();
                wrapperBean.setItemType(LIST_ITEM_TYPE_NEWS_HEADER);
                wrappers.add(wrapperBean);
                
                for (ChannelMessageDetail post : posts1)
                {
                    //已读
                    TopicIsReadDbHelper.getIntance().saveReadData(context, post);
                    
                    wrapperBean = new GameDetailWrapperBean();
                    wrapperBean.setItemType(LIST_ITEM_TYPE_NEWS_ITEM);
                    Map<String, Object> mapItem = new HashMap<String, Object>();
                    mapItem.put(TYPE_GIFT_NEWS_ITEM_OBJ, post);
                    wrapperBean.setSpecialItem(mapItem);
                    wrappers.add(wrapperBean);
                }
            }
        }
        return wrappers;
    }
    
    /**
     * Parses the JSON object text returned by getGameJSONArray into home list rows; an empty or
     * null string gives an empty list. gameDetail is dereferenced without a null check, so it must
     * be non-null. On a JSONException the stack trace is printed and the rows built so far are
     * returned.
     */
    public static List<HomeGameMainListData> genRecomGameData(final Context context , int isSave , GameDetailBean gameDetail)
    {
        List<HomeGameMainListData> gameList = new ArrayList<HomeGameMainListData>();
        
        HomeGameMainListData gameData = null;
        if (!TextUtils.isEmpty(gameDetail.getGameJSONArray()))
        {
            try 
            {
                JSONObject object = new JSONObject(gameDetail.getGameJSONArray());
                if (object != null)
                {
                    //推荐游戏
                    JSONArray recomArray = object.optJSONArray("game_recommend");
                    // A missing "game_recommend" array is parsed as an empty array, so recomGames
                    // is never null. These beans get type -10 and the "more" beans below get -20.
                    final List<RedGameBean> recomGames = RedGameBean.parseJsonGameInfos(recomArray == null ? new JSONArray().toString() : recomArray.toString(), -10, false);
                    
                    List<RedGameBean> itemGame = null;
                    for (int i = 0 ; i < recomGames.size() ; i++)
                    {
                        // Starts a new grid row every third game, so seven games become rows of 3,
                        // 3 and 1. itemGame is always assigned at i == 0, before the first add.
                        if (i%3==0)
                        {
                            itemGame = new ArrayList<RedGameBean>();
                            gameData = new HomeGameMainListData();
                            gameData.setDataType(HomeGameMainListData.LATTICEDATATYEP);
                            gameData.setObjData(itemGame);
                            gameList.add(gameData);
                        }
                        itemGame.add(recomGames.get(i));
                    }
                    
                    //猜你喜欢
                    JSONArray moreArray = object.optJSONArray("game_more");
                    final List<RedGameBean> moreGames = RedGameBean.parseJsonGameInfos(moreArray == null ? new JSONArray().toString() : moreArray.toString(), -20, false);
                    gameData = new HomeGameMainListData();
                    gameData.setDataType(HomeGameMainListData.NORMALDATATYEP);
                    gameData.setObjData(moreGames);
                    // Adding at index size appends, so the single "more" row always comes last,
                    // and it is added even when moreGames is empty.
                    gameList.add(gameList.size(), gameData);
                    
                    //缓存
                    if (isSave == 1)
                    {
                        // The database writes run on the single-thread pool, off the calling
                        // thread. The lists are final so the Runnable can capture them, and the
                        // method returns without waiting for the save.
                        ThreadPool.getSingleThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                GameInfoDbUtil.saveGameInfos(context, recomGames);
                                GameInfoDbUtil.saveGameInfos(context, moreGames);
                            }
                        });
                    }
                    
                    //计算每一个行的Item高度
                    for (int i = 0 ; i < gameList.size() ; i++)
                    {
                        gameData = gameList.get(i);
                        List<RedGameBean> games = (List<RedGameBean>) gameData.getObjData();
                        // A row is small unless any of its games is null or has a trimmed name
                        // longer than six characters, which makes the whole row large. For
                        // example, names of 4, 5 and 8 characters make the row large.
                        int itemHeightType = HomeGameMainListData.ITEMHEIGHTSMALL;
                        for (RedGameBean bean : games)
                        {
                            if (bean == null || bean.getName().trim().length() > 6)
                            {
                            	itemHeightType = HomeGameMainListData.ITEMHEIGHTLARGE;
                            }
                        }
                        gameData.setItemHeightType(itemHeightType);
                    }
                }
            } 
            catch (JSONException e) 
            {
                e.printStackTrace();
            }
        }
        return gameList;
    }
}
