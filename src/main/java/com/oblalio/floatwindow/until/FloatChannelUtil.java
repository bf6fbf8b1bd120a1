/*
 * Keeps one process-wide copy of the current channel's details: background image address, admin
 * IDs, name, ID and server ID. refresh() fills the fields from a JSON object, and init() fills
 * them once from the local channel database. Later code reads them through the getters and
 * isAdmin().
 */
package com.oblalio.floatwindow.until;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;

import org.json.JSONObject;

public final class FloatChannelUtil {

    private boolean       isInit;

    private String       videoBgUrl;
    
    private String[]     admins;

    private String       channelName;
    
    private String       channelId;

    private String serverId;
    
    private FloatChannelUtil() {

    }

    private static FloatChannelUtil instance;

    public static FloatChannelUtil getInstance() {
        if (instance == null) {
            instance = new FloatChannelUtil();
        }
        return instance;
    }
    
    /**
     * Overwrites every field from the JSON. optString returns an empty string for a missing key,
     * so absent values become empty strings rather than null. isInit is left unchanged.
     */
    public void refresh(JSONObject subInfo) {
        
        // 背景图地址
        videoBgUrl = subInfo.optString("channel_url_for_video_background_icon");
        
        // 管理员
        String adminUsers = subInfo.optString("channel_admin_users");
        // Admin IDs are split on commas with no trimming, e.g. "7,9" gives {"7","9"}; an empty
        // value leaves admins null.
        admins = TextUtils.isEmpty(adminUsers) ? null : adminUsers.split(",");

        channelName = subInfo.optString("channel_name");
        channelId = subInfo.optString("channel_id");
        serverId = subInfo.optString("channel_server_id");
    }

    /**
     * 初始化频道信息
     * @param context
     */
    public void init(Context context, String channelId) {
        // Only the first successful load takes effect. If no row is found, isInit stays false and
        // the next call queries again; after a successful load, later calls ignore their channelId
        // argument.
        if (!isInit) {
            ChannelBean subInfo = ChannelInfoDbUtil.getChannelInfo(context, channelId);
            if (subInfo != null) {
                
                // 背景图地址
                videoBgUrl = "http://c.pic.wemepi.com/data.x/2016/4/11/18/25/35/6/8/0/c/0/680c0fc1478a1e011a13bc8f2eba208f.jpg";
                // A fixed default background address is kept unless the stored video icon URL is
                // non-empty.
                if (!TextUtils.isEmpty(subInfo.getChannelVideoIconUrl())) {
                    videoBgUrl = subInfo.getChannelVideoIconUrl();
                }
                
                // 管理员
                String adminUsers = subInfo.getChannelAdminUsers();
                admins = TextUtils.isEmpty(adminUsers) ? null : adminUsers.split(",");

                channelName = subInfo.getChannelName();
                this.channelId = subInfo.getChannelId();
                serverId = subInfo.getChannelServerId();
                
                isInit = true;
            }
        }
    }

    public String getChannelId() {
        return channelId;
    }

    public String getVideoBgUrl() {
        return videoBgUrl;
    }

    public String[] getAdmins() {
        return admins;
    }

    public boolean isAdmin(String userId) {
        boolean isAdmin = false;
        if(admins != null) {
            for (String admin : admins) {
                // Matching is exact and case-sensitive, and a null userId never matches.
                if (admin.equals(userId)) {
                    isAdmin = true;
                    break;
                }
            }
        }
        return isAdmin;
    }
    
    public String getChannelName() {
        return channelName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
