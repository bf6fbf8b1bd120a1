/*
 * Holds the preference and intent keys shared by the sign-in helpers, and routes a web-page share
 * to one channel chosen by a numeric flag. sharedWeb checks its inputs, then calls the WeChat, QQ,
 * Qzone, Sina or SMS path. The QQ and Qzone paths report their outcome through
 * StrategyBroadcastHelper, while the SMS path reports only a cancel or a failure itself.
 */
package com.oblalio.aini.xsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.strategy.helper.StrategyBroadcastHelper;
import com.oblalio.view.WemeDialogs;

public class XSdkUtil {

    public static final String OAUTH_SWITCH_TRUE = "1";
    public static final String OAUTH_BANDING_TRUE = "1";

    public static final String OAUTH_SWITCH_FALSE = "0";
    public static final String OAUTH_BANDING_FALSE = "0";

    public static final String OAUTHER_FLAG_TRUE = "0";
    /**
     * Intent extra key whose value names an OAUTH_BANDING_* channel; TencentQQ sends it with
     * OAUTH_BANDING_QQ after a bind succeeds.
     */
    public static final String OAUTH_BANDING_FLAG = "oauth_banding_flag";

    public static final String OAUTHER_TYPE_WECHAT = "oauther_type_wechat";
    public static final String OAUTHER_TYPE_WEIBO = "oauther_type_weibo";
    public static final String OAUTHER_TYPE_QQ = "oauther_type_qq";

    public static final String OAUTH_BANDING_WECHAT = "oauth_banding_wechat";
    public static final String OAUTH_BANDING_WEIBO = "oauth_banding_weibo";
    public static final String OAUTH_BANDING_QQ = "oauth_banding_qq";

    public static final String OAUTH_BANDING_WECHAT_NICKNAME = "oauth_banding_wechat_nickname";
    public static final String OAUTH_BANDING_WEIBO_NICKNAME = "oauth_banding_weibo_nickname";
    public static final String OAUTH_BANDING_QQ_NICKNAME = "oauth_banding_qq_nickname";

    public static final String OAUTH_SWITCH_WECHAT = "oauth_switch_wechat";
    public static final String OAUTH_SWITCH_WEIBO = "oauth_switch_weibo";
    public static final String OAUTH_SWITCH_QQ = "oauth_switch_qq";

    public static final String OAUTH_WEIBO_IDX = "oauth_weibo_idx";
    public static final String OAUTH_WEIBO_NICKNAME = "oauth_weibo_nickname";
    public static final String OAUTH_WEIBO_GENDER = "oauth_weibo_gender";
    public static final String OAUTH_WEIBO_SIGNATURE = "oauth_weibo_signature";
    public static final String OAUTH_WEIBO_AVATAR = "oauth_weibo_avatar";

    public static final String OAUTH_WECHAT_IDX = "oauth_wechat_idx";
    public static final String OAUTH_WECHAT_NICKNAME = "oauth_wechat_nickname";
    public static final String OAUTH_WECHAT_GENDER = "oauth_wechat_gender";
    public static final String OAUTH_WECHAT_SIGNATURE = "oauth_wechat_signature";
    public static final String OAUTH_WECHAT_AVATAR = "oauth_wechat_avatar";

    /**
     * Keys under which TencentQQ saves the last logged-in QQ profile in c_preference and reads it
     * back when a profile fetch fails.
     */
    public static final String OAUTH_QQ_IDX = "oauth_qq_idx";
    public static final String OAUTH_QQ_NICKNAME = "oauth_qq_nickname";
    public static final String OAUTH_QQ_GENDER = "oauth_qq_gender";
    public static final String OAUTH_QQ_SIGNATURE = "oauth_qq_signature";
    public static final String OAUTH_QQ_AVATAR = "oauth_qq_avatar";

    /**
     * The values that sharedWeb's flag accepts; its range check of 1 to 6 relies on them being
     * consecutive.
     */
    private static final int XSDK_SHARE_FLAG_WECHAT = 0x01;
    private static final int XSDK_SHARE_FLAG_WECHAT_TIMELINE = 0x02;
    private static final int XSDK_SHARE_FLAG_QQ = 0x03;
    private static final int XSDK_SHARE_FLAG_QQ_ZONE = 0x04;
    private static final int XSDK_SHARE_FLAG_SINA = 0x05;
    private static final int XSDK_SHARE_FLAG_SMS = 0x06;

    /**
     * 分享网页
     *
     * @param context
     * @param title
     * @param description
     * @param iconUrl
     * @param webPageUrl
     * @param flag
     */
    public static void sharedWeb(final Activity context, String title, String description, String iconUrl, String webPageUrl, int flag) {
        // A null context returns before any toast, since showing the toast needs the context.
        if (context == null) {
            WeLog.i("Wind", "share web error", "context is null");
            return;
        }

        // Any empty field, or a flag outside 1 to 6, gives a failure toast and returns; for
        // example, flag 0 or 7 never reaches a share call.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description)
                || TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(webPageUrl)
                || flag < 1 || flag > 6) {
            WemeDialogs.showToast(context, 0, 13, context.getString(R.string.share_result_failure));
            WeLog.i("Wind", "share web error", "method parameters error");
            return;
        }

        if (XSDK_SHARE_FLAG_WECHAT == flag) {
            // The two WeChat flags differ only in the boolean passed here, and this class sends no
            // broadcast for either of them.
            TencentWeChat.sendWebPageUrl(context, false, iconUrl, title, description, webPageUrl);
        } else if (XSDK_SHARE_FLAG_WECHAT_TIMELINE == flag) {
            TencentWeChat.sendWebPageUrl(context, true, iconUrl, title, description, webPageUrl);
        } else if (XSDK_SHARE_FLAG_QQ == flag) {
            // The QQ listener reuses the weChat* broadcasts, so receivers get QQ outcomes as the
            // same events; if QQ is missing or a field is empty, the listener never fires and no
            // broadcast is sent.
            TencentQQ.shareImgTxt2QQ(context, title, description, iconUrl, webPageUrl, new IUiListener() {
                @Override
                public void onError(UiError arg0) {
                    StrategyBroadcastHelper.weChatFailBroadcast(context);
                }

                @Override
                public void onComplete(Object arg0) {
                    StrategyBroadcastHelper.weChatSuccessBroadcast(context, "ok");
                }

                @Override
                public void onCancel() {
                    StrategyBroadcastHelper.weChatCancelBroadcast(context);
                }
            });
        } else if (XSDK_SHARE_FLAG_QQ_ZONE == flag) {
            // A redirect inside shareToQzone still reports through this listener, while a missing
            // QQ app reports nothing.
            TencentQQ.shareToQzone(context, title, description, iconUrl, webPageUrl, new IUiListener() {
                @Override
                public void onError(UiError arg0) {
                    StrategyBroadcastHelper.weChatFailBroadcast(context);
                }

                @Override
                public void onComplete(Object arg0) {
                    StrategyBroadcastHelper.weChatSuccessBroadcast(context, "ok");
                }

                @Override
                public void onCancel() {
                    StrategyBroadcastHelper.weChatCancelBroadcast(context);
                }
            });
        } else if (XSDK_SHARE_FLAG_SINA == flag) {
            // No listener is passed here, so this method sends no broadcast for this channel.
            SinaWeibo.sharedWebpageToSina(context, title, description, iconUrl, webPageUrl);
        } else if (XSDK_SHARE_FLAG_SMS == flag) {
            try {
                TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                // Only a ready SIM opens the SMS composer, with the title and URL after a fixed
                // prefix; any other SIM state shows a toast and sends a cancel broadcast, and
                // opening the composer sends no success broadcast.
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("smsto:")).putExtra("sms_body", "[乐玩游戏]" + title + " " + webPageUrl).setType("vnd.android-dir/mms-sms"));
                } else {
                    WemeDialogs.showToast(context, 0, 13, context.getString(R.string.share_result_error_sim));
                    StrategyBroadcastHelper.weChatCancelBroadcast(context);
                }
            } catch (Exception e) {
                // Any exception, such as no activity handling the intent or a missing telephony
                // service, becomes a failure broadcast.
                e.printStackTrace();
                StrategyBroadcastHelper.weChatFailBroadcast(context);
            }
        }
    }
}
