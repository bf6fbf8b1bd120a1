/*
 * Turns a game-detail reply into a GameDetailBean. Gift, news and game-list data come from the
 * content object, the game's own fields from content.game_info, and the summary from a JSON string
 * nested inside game_info. As a side effect, the game_info object is also stored as a RedGameBean
 * through GameInfoDbUtil.
 */
package com.oblalio.game.data;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.game.data.bean.GameCategoryBean;
import com.oblalio.game.data.bean.GameDetailBean;
import com.oblalio.game.data.bean.RedGameBean;

import org.json.JSONObject;

/**
 * 得到游戏详情信息
 */
class IRedListJsonImp implements IRedListJson {

    /**
     * Returns null when context is null, json is empty, or the text or its content object cannot
     * be read, because the bean is created only after those steps. A later failure returns the
     * bean filled up to that point. Example: with game_summary absent, the nested parse at the end
     * throws. The bean then comes back complete except for the summary fields, and the database
     * save has already been done.
     */
    @Override
    public GameDetailBean parseJson2GameDetailBean(Context context, String json) {
        GameDetailBean gameDetail = null;
        if (context != null && !TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONObject content = obj.getJSONObject("content");
                gameDetail = new GameDetailBean();
                // Set first because the two list setters below parse with getUserId().
                gameDetail.setUserId(UserInfoBean.getUserId(context));
                // 礼包列表数据
                gameDetail.setGiftJSONArray(content.optJSONArray("game_gift"));
                // Read back through the getter, which substitutes an empty array when game_gift is
                // missing.
                gameDetail.setGiftList(gameDetail.getGiftJSONArray());
                // 游戏界面资讯数据
                gameDetail.setNewsJSONArray(content.optJSONArray("game_news"));
                gameDetail.setNewsList(gameDetail.getNewsJSONArray());
                gameDetail.setGameJSONArray(content.optString("game_list_show"));

                // From here on, content points at game_info. If that object is missing, parsing
                // stops with only the list data filled.
                content = content.getJSONObject("game_info");
                gameDetail.setId(content.optString("game_id"));
                gameDetail.setBackground(content.optString("game_background"));
                gameDetail.setIcon(content.optString("game_icon"));
                gameDetail.setName(content.optString("game_name"));
                gameDetail.setDescription(content.optString("game_description"));
                gameDetail.setDownloadNum(content.optString("game_download_num"));
                gameDetail.setApkSize(content.optString("game_size"));
                gameDetail.setServerId(content.optString("game_server_id"));
                gameDetail.setGroupId(content.optString("game_channel_id"));
                gameDetail.setInstalledStatus(content.optString("game_local_status"));
                gameDetail.setInstalledPackname(content.optString("game_local_apk_name"));
                if (TextUtils.isEmpty(gameDetail.getInstalledPackname())) {
                    gameDetail.setInstalledPackname(content.optString("game_apk_name"));
                }
                gameDetail.setDownloadUrl(content.optString("game_url"));
                gameDetail.setCategory(content.optString("game_category"));
                gameDetail.setVersion(content.optString("game_version"));
                gameDetail.setSortId(content.optString("game_sort_id"));

                gameDetail.setGiftNum(content.optInt("gift_num", 0));
                gameDetail.setBindStatus(content.optInt("bind_status", 0));

                gameDetail.setGameOrderType(content.optInt("game_button_type",0));//预约
                gameDetail.setGameOrderUrl(content.optString("game_order_url"));//预约

                gameDetail.setGameTagJsonArray(content.optString("game_category_info"));
                gameDetail.setGameTagLists(GameCategoryBean.resolveJsonArrayData(gameDetail.getGameTagJsonArray()));

                // 将详情信息存入数据库
                RedGameBean gameInfo = new RedGameBean(content, 0, false);
                GameInfoDbUtil.saveGameInfo(context, gameInfo);

                // game_summary holds JSON as a string, so it is parsed a second time.
                content = new JSONObject(content.optString("game_summary"));
                gameDetail.setSummaryTxt(content.optString("content"));
                // Spaces are removed so the comma split in getSummaryPicsEx yields clean entries.
                gameDetail.setSummaryPics(content.optString("imgurls").replaceAll(" ", ""));
                gameDetail.setSummaryPicWHs(content.optString("imgWHs").replaceAll(" ", ""));
            } catch (Exception e) {
                WeLog.i("Wind", "parse json to GameDetailBean error", "unknown error");
                e.printStackTrace();
            }
        } else {
            WeLog.i("Wind", "parse json to GameDetailBean error", "method params error");
        }
        return gameDetail;
    }
}
