/*
 * Shows an H5 page in an embedded WebView inside a floating-window fragment, starting from the URL
 * in a serialized GameImgBean passed through the fragment arguments. Loading progress is tracked
 * by firstInit and shown by switching between the WebView and a StatusView overlay. WebView
 * callbacks post messages to a weak-referenced Handler, which reveals the WebView and updates the
 * floating title. The page's JavaScript calls back into the app through an object registered as
 * "getStrategyInfo", used for statistics, navigation, sharing, clipboard and encrypted
 * identifiers. onCreate reads the arguments before onViewCreated wires views, listeners, WebView
 * settings and a share-result receiver; onDestroy unregisters the receiver and destroys the
 * WebView.
 */
package com.oblalio.floatwindow.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.oblalio.aini.xsdk.XSdkUtil;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.floatwindow.FloatBaseFragment;
import com.oblalio.group.GroupActivity;
import com.oblalio.group.R;
import com.oblalio.library.crypt.AES;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.notify.ShopNotifyActivity;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.strategy.helper.StrategyHelper;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import java.lang.ref.WeakReference;

@SuppressLint({"NewApi", "InflateParams"})
public class FloatGameBannerFragment extends FloatBaseFragment {
    public static final String SHAPP_START = "http://www.mall.example/events/mall/gift_list";
    public static final int FROM_ACTIVITY_TYPE_BANNER_CLICKER = 0;//banner点击
    public static final int FROM_ACTIVITY_TYPE_NOTIFY = 1;//消息点击
    public static final int FROM_ACTIVITY_TYPE_MALL = 2;//商城
    public static final int FROM_ACTIVITY_TYPE_TOPIC_CLICKER = 3;//话题
    public static final int FROM_ACTIVITY_TYPE_VIDEO = 4;//视频
    public static final int FROM_ACTIVITY_TYPE_APPGUIDE = 5;
    public static final int FROM_ACTIVITY_TYPE_CHANNEL_EVENT = 6;  //频道活动
    public static final int FROM_ACTIVITY_TYPE_USERINFO_WORK = 7;  //个人中心 -个人作品
    public static final int FROM_ACTIVITY_TYPE_USERINFO = 8;  //个人中心 -个人信息
    public static final int FROM_ACTIVITY_TYPE_BINDGAME_EXPLAN = 9;  //绑定游戏
    public static final int FROM_ACTIVITY_TYPE_NEW_FUNCTION = 10;  //新功能
    // Has the same value 10 as FROM_ACTIVITY_TYPE_NEW_FUNCTION, so changTitle's check on this
    // constant also matches that type.
    public static final int FROM_HOME_PAGE_CONFIG = 10;  //首页配置信息
    // Message codes posted by webviewShow and handled by MyHandler: 1 reveals the WebView, 2
    // refreshes the title.
    public static final int WEB_LOAD_SUCCESS_WHAT = 1;
    public static final int CHANGE_TITILE = 2;

    // Page states understood by setPageStute; any other value is ignored there.
    private static final int PAGE_STATUS_WEBVIEW_1 = 1;
    private static final int PAGE_STATUS_LOAD_FAILED_2 = 2;
    private static final int PAGE_STATUS_LOADING_3 = 3;
    private static final int PAGE_STATUS_NETWORK_ERROR_4 = 4;
    //作品商城首页 id
    private static final String WORKS_H5_ID = "mall_daily_0";
    //无限金币id
    private static final String GOLDS_H5_ID = "mall_package_0";
    //金币大礼包详情id
    private static final String SHOPPING_DETATIL = "mall_detail_";
    // Stays null when the arguments carry no "bean"; initViews then configures nothing and no URL
    // is loaded.
    GameImgBean bean;
    private WebView webView;
    private StatusView loadingLayout;
    private Context context;
    private WebViewClient mViewCallback;
    private WebSettings webSetting;
    private String homeUrl = "";
    // True while the first load is in progress behind the loading overlay; onReceivedError shows
    // the failure view and webviewLoadSuccess reveals the WebView only while it is true.
    private boolean firstInit = false;
    // goToUrl runs the loading overlay and network check only while this is true; it is cleared
    // once a first attempt passes the network check.
    private boolean isFirstStart = true;
    // Last page id reported by the page's getH5Id; attached to statistics events and re-sent from
    // onResume for mall pages.
    private String bannerId_Str = "";
    private int from_activity_type = FROM_ACTIVITY_TYPE_BANNER_CLICKER;
    private BroadcastReceiver shareResultReceiver;
    private Activity activity;
    private String titileStr = "";
    // Reset to 0 after onPageFinish reports, so one load time is sent per start mark.
    private long startTime; //统计
    private Handler mHandler = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must exist before initViews, because WebView callbacks post to it from the first load
        // onward.
        mHandler = new MyHandler(this);
        activity = getActivity();
        findView(view);
        // Runs before initViews because initViews installs mViewCallback on the WebView; reversed,
        // a null client would be set.
        addListeners();
        initData();
        initViews();
        iniShareResultReceiver();
        startTime = System.currentTimeMillis();
        // The bean title is shown first; for some source types changTitle later replaces it with
        // the page title.
        if (bean != null) {
            setFloatTitle(bean.getTitle());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.float_gamebanner_activity, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bean = (GameImgBean) getArguments().getSerializable("bean");
            from_activity_type = getArguments().getInt("from_activity_type", FROM_ACTIVITY_TYPE_BANNER_CLICKER);
        } else {
            // Without arguments the host activity is finished, but onCreate still goes on to store
            // the context.
            getActivity().finish();
        }
        context = getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and leaves the page only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (shareResultReceiver != null) {
            // shareResultReceiver is only assigned in onViewCreated, so the null check covers a
            // fragment destroyed before its view was created.
            getActivity().unregisterReceiver(shareResultReceiver);
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to a mall page re-sends its page-view statistic, using the id the page last
        // reported.
        if (from_activity_type == FROM_ACTIVITY_TYPE_MALL && !TextUtils.isEmpty(bannerId_Str)) {
            checkWorkGoldShoopingStatistics(bannerId_Str);
        }

        webView.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result for request code 1001 while opened from a topic sets
        // GroupActivity.shouldStartHome.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            if (from_activity_type == FROM_ACTIVITY_TYPE_TOPIC_CLICKER) {
                GroupActivity.shouldStartHome = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Consumes the back key while web history exists; any exception falls through to the
            // default key handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void findView(View view) {
        webView = (WebView) view.findViewById(R.id.gamebanner_webview);
        loadingLayout = (StatusView) view.findViewById(R.id.gameBanner_loading_layout);
        // Network images stay blocked until the first page finishes, so text appears first;
        // onPageFinished lifts the block.
        webView.getSettings().setBlockNetworkImage(true);
    }

    private void addListeners() {
        mViewCallback = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Errors only switch to the failure view during the first load; once content is
                // shown, failed later navigations leave the page visible.
                if (firstInit) {
                    setPageStute(PAGE_STATUS_LOAD_FAILED_2);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webView.getSettings().getBlockNetworkImage()) {
                    webView.getSettings().setBlockNetworkImage(false);
                }

                // 回到首页时清空历史，避免返回到旧页面
                if ((StrategyHelper.Cfun.httpUrlToHttpsUrl(homeUrl).equals(url) || StrategyHelper.Cfun.httpsUrlToHttpUrl(homeUrl).equals(url) || homeUrl.equals(url)) && view.canGoBack()) {
                    view.clearHistory();
                }
                // Reveals the WebView if hidden and updates the title, whether or not the home
                // page was reached.
                webviewShow(view);
                // Stores the finish time in preferences with the URL itself as the key.
                c_preference.set(context, url, String.valueOf(System.currentTimeMillis()));

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every load whose certificate check fails is cancelled, so such pages are not
                // shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routing: video-player URLs go to the app's video screen, same-host URLs stay in
                // this WebView, anything else goes to an external app through ACTION_VIEW;
                // returning true keeps the WebView from loading the URL itself.
                if (url.contains("http://player.youku.com/")) {
                    // 播放新视频
                    MessageActivityEntry.enterVideo(context, url, FloatGameBannerFragment.class.getName());
                } else if (StrategyHelper.Cfun.isSameHost(homeUrl, url)) {
                    goToUrl(url);
                } else {
                    try {
                        // The exception is caught when no installed app handles the URL, so the
                        // tap simply does nothing.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        };

        loadingLayout.setOnReloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens while the network check fails, so the overlay keeps its current
                // state.
                if (HttpUtil.checkNetWorkStatus(context)) {
                    setPageStute(PAGE_STATUS_LOADING_3);
                    goToUrl(homeUrl);
                }
            }
        });

        loadingLayout.setOnRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same action as the reload listener above: show loading and load homeUrl again.
                if (HttpUtil.checkNetWorkStatus(context)) {
                    setPageStute(PAGE_STATUS_LOADING_3);
                    goToUrl(homeUrl);
                }
            }
        });
    }

    private void initData() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        if (bean != null) {

            webSetting = webView.getSettings();

            MyselfDataHelper.webviewFontSize(webSetting);
            webSetting.setJavaScriptEnabled(true);
            // A cached copy is used when present, even a stale one, and the network only
            // otherwise.
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            homeUrl = bean.getGotoUrl();
            goToUrl(homeUrl);
            // Exposes the public @JavascriptInterface methods of ClickJavaScriptInterface to page
            // scripts under the name "getStrategyInfo".
            webView.addJavascriptInterface(new ClickJavaScriptInterface(), "getStrategyInfo");

            webView.setWebViewClient(mViewCallback);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // A received title also calls webviewShow, so the WebView can be revealed
                    // before onPageFinished fires.
                    webviewShow(view);
                    super.onReceivedTitle(view, title);

                }

                // Both overrides are empty, so requests to show a full-screen custom view are not
                // acted on.
                @Override
                public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                }

                @Override
                public void onHideCustomView() {
                }
            });

        }
    }

    private void iniShareResultReceiver() {
        shareResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Broadcasts are ignored once the host activity is finishing, so no toast is shown
                // on a closing screen.
                if (!getActivity().isFinishing()) {
                    if ("weChate_share_success_Boradcast".equals(action)) {
                        WemeDialogs.showToast(activity, 0, 13, activity.getString(R.string.share_result_success));
                    } else if ("weChate_share_fail_Boradcast".equals(action)) {
                        WemeDialogs.showToast(activity, 0, 13, activity.getString(R.string.share_result_failure));
                    }
                }
            }
        };
        // Only the two share-result actions reach the receiver.
        IntentFilter intentFilter = new IntentFilter("weChate_share_success_Boradcast");
        intentFilter.addAction("weChate_share_fail_Boradcast");
        // From API 33 the receiver is registered as not exported, so other apps' broadcasts do not
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(shareResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(shareResultReceiver, intentFilter);
        }
    }

    private void goToUrl(String url) {
        try {
            if (isFirstStart) {
                firstInit = true;
                setPageStute(PAGE_STATUS_LOADING_3);
                // Offline on the first attempt, the network-error view is shown and the method
                // returns before isFirstStart is cleared, so the next reload repeats the check.
                if (firstInit && !c_helper.c_fun.is_network_ok(context)) {
                    setPageStute(PAGE_STATUS_NETWORK_ERROR_4);
                    return;
                }
                isFirstStart = false;
            }
            // After the first successful attempt, URLs load directly without showing the loading
            // overlay.
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Only the loading state sets firstInit true; the shown, failed and network-error states all
    // clear it.
    private void setPageStute(int stute) {
        switch (stute) {
            case PAGE_STATUS_WEBVIEW_1:
                firstInit = false;
                webView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case PAGE_STATUS_LOAD_FAILED_2:
                firstInit = false;
                webView.setVisibility(View.INVISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingLayout.showFailed();
                break;
            case PAGE_STATUS_LOADING_3:
                firstInit = true;
                webView.setVisibility(View.INVISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingLayout.showLoading();
                break;
            case PAGE_STATUS_NETWORK_ERROR_4:
                firstInit = false;
                webView.setVisibility(View.INVISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingLayout.showNetwork();
                break;

            default:
                break;
        }
    }

    /**
     * 统计
     */
    public void checkWorkGoldShoopingStatistics(String h5Id) {

        // Three page kinds are counted: the works home, the gold package, and any id containing
        // the detail prefix, as in "mall_detail_12"; other ids send nothing.
        if (from_activity_type == FROM_ACTIVITY_TYPE_MALL) {
            if (WORKS_H5_ID.equals(h5Id)) {
                StatisticsUtil.statisticsDataHelper(getActivity(), StatisticsConstant.WORKS_PAGE_5000, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, h5Id);
            } else if (GOLDS_H5_ID.equals(h5Id)) {
                StatisticsUtil.statisticsDataHelper(getActivity(), StatisticsConstant.GOLDS_PAGE_5100, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, h5Id);
            } else if (h5Id.contains(SHOPPING_DETATIL)) {
                StatisticsUtil.statisticsDataHelper(getActivity(), StatisticsConstant.SHOPPING_DETATIL_PAGE_5200, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, h5Id);
            }
        }
    }

    public void changTitle() {
        // Only these source types take the page title; the others keep the title set from the
        // bean.
        if (from_activity_type == FROM_ACTIVITY_TYPE_MALL || from_activity_type == FROM_ACTIVITY_TYPE_VIDEO || from_activity_type == FROM_ACTIVITY_TYPE_APPGUIDE
                ||
                from_activity_type == FROM_ACTIVITY_TYPE_USERINFO_WORK || from_activity_type == FROM_ACTIVITY_TYPE_USERINFO || from_activity_type == FROM_HOME_PAGE_CONFIG) {
            setFloatTitle(titileStr);
        }
    }

    // Called through MyHandler; the firstInit guard makes the reveal happen once per loading
    // phase.
    public void webviewLoadSuccess() {
        if (firstInit) {
            setPageStute(PAGE_STATUS_WEBVIEW_1);
            firstInit = false;
        }
    }

    public void goToShopNotifyActivity() {
        // The login check's result decides whether the notification screen opens; when not logged
        // in nothing is started here.
        boolean bflag = MsgUtils.checkLoginStatus(getActivity());
        if (bflag) {
            startActivity(new Intent(context, ShopNotifyActivity.class));
        }
    }

    public void webviewShow(WebView view) {
        titileStr = view.getTitle();
        // The reveal message is only posted while the WebView is hidden, but the title message is
        // posted on every call.
        if (webView.getVisibility() != View.VISIBLE) {
            mHandler.sendEmptyMessage(WEB_LOAD_SUCCESS_WHAT);
        }
        mHandler.sendEmptyMessage(CHANGE_TITILE);

    }

    final class ClickJavaScriptInterface {
        @JavascriptInterface
        public void clickEvent(String type, String strategyId, String gotoUrl, String strategy_type, String strateguTag) {

        }

        @JavascriptInterface
        public void getH5Id(String h5Id) {
            // Stored before the statistic is sent so onResume, clickWebView and onPageFinish use
            // the same id.
            bannerId_Str = h5Id;
            if (from_activity_type == FROM_ACTIVITY_TYPE_MALL) {
                checkWorkGoldShoopingStatistics(h5Id);
            }
        }

        @JavascriptInterface
        public void clickWebView(int type, String title, String gotoUrl) {
            if (!TextUtils.isEmpty(gotoUrl)) {
                GameImgBean gameBean = new GameImgBean();
                gameBean.setType(type);
                gameBean.setTitle(title);
                gameBean.setGotoUrl(gotoUrl);
                // The new bean carries only type, title and URL; GameEnterActivity decides which
                // screen to open.
                GameEnterActivity.logicEnterActivity(getActivity(), "", gameBean, false);
                if (gameBean.getType() == 19 || gameBean.getType() == 2 || gameBean.getType() == 17) {
                    // gotoUrl 形如 key:value^key:value，从中取出 uuid
                    String[] strarray = gotoUrl.split("\\^");
                    String uuid = "";
                    // Example: gotoUrl "id:5^uuid:abc" splits into "id:5" and "uuid:abc", giving
                    // uuid "abc"; when several uuid parts appear, the last one wins, and parts
                    // without a colon are skipped.
                    for (int i = 0; i < strarray.length; i++) {
                        String[] str_itme = strarray[i].split(":");
                        if (str_itme.length > 1 && str_itme[0].equals("uuid")) {
                            uuid = str_itme[1];
                        }
                    }
                    // Sent with the extracted uuid, empty when none was found, and the current
                    // page id.
                    StatisticsUtil.statisticsDataHelper(getActivity(), AppDefine.NA, "2025", AppDefine.NA, uuid, AppDefine.NA, bannerId_Str);
                }
            }
        }

        @JavascriptInterface
        public void copyContent(String contentStr) {
            c_helper.c_fun.copy_text_2_Clipboard(activity, contentStr);
            WemeDialogs.showToast(activity, 0, 10, activity.getString(R.string.copy_success));
        }

        @JavascriptInterface
        public String methodForLuan() {
            String userID = UserInfoBean.getUserId(getActivity());
            // The user id is joined with "^" and the current time, so id "42" at time t encrypts
            // "42^t"; when the id is empty no time suffix is added.
            String strEncryptData = AES.encrypt("YOUR_AES_KEY_16B", userID + (TextUtils.isEmpty(userID) ? "" : "^" + System.currentTimeMillis()));
            return strEncryptData;
        }

        @JavascriptInterface
        public String methodEncryption(String didValue) {
            // Encrypts the value handed in by the page with the same key as methodForLuan and
            // returns the result to the script.
            String encryptData = AES.encrypt("YOUR_AES_KEY_16B", didValue);
            return encryptData;
        }

        @JavascriptInterface
        public void goToLogin() {
            // The login check's result is ignored; the call is only made for its side effects.
            MsgUtils.checkLoginStatus(getActivity());
        }

        @JavascriptInterface
        public void goToTreasure() {
            goToShopNotifyActivity();
        }

        @JavascriptInterface
        public void goToFeedBack(String url) {
            SettingsEnterActivity.enterFeekBackActivity(getActivity(), url, false);
        }

        @JavascriptInterface
        public void shareWeb(String title, String description, String iconUrl, String webPageUrl, int shareFlag) {
            // Share outcomes come back as broadcasts handled by shareResultReceiver, which shows
            // the toast.
            XSdkUtil.sharedWeb(activity, title, description, iconUrl, webPageUrl, shareFlag);
        }

        @JavascriptInterface
        public void downThink(String downUrl) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(downUrl);
            intent.setData(content_url);
            // Opens the given URL in whatever app handles ACTION_VIEW.
            startActivity(intent);
        }

        @JavascriptInterface
        public void updateStatisticsTime() {
            // Lets the page restart the load-time measurement before its next onPageFinish report.
            startTime = System.currentTimeMillis();
        }

        @JavascriptInterface
        public void onPageFinish(String h5Type) {
            // Reports only while a start mark is set; e.g. start 1000 and now 3500 sends "2500"
            // under the H5_LOAD_TIME_ACTION_M prefix plus h5Type, then clears the mark.
            if (startTime > 0) {
                String action = StatisticsConstant.H5_LOAD_TIME_ACTION_M + h5Type;
                StatisticsUtil.statisticsDataHelper(activity, AppDefine.NA, action, AppDefine.NA, System.currentTimeMillis() - startTime + "", AppDefine.NA, bannerId_Str);
                startTime = 0;
            }
        }

        @JavascriptInterface
        public String getDidData() {
            // Returns the device id from DataUtils to the page script as it is.
            String didStr = DataUtils.getDid(context);
            return didStr;
        }
    }

    // Holds the fragment only through a WeakReference, so pending messages do not keep it alive,
    // and skips messages once the host activity is finishing.
    private static class MyHandler extends Handler {
        private final WeakReference<FloatGameBannerFragment> mActivity;

        public MyHandler(FloatGameBannerFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FloatGameBannerFragment floatGame = mActivity.get();
            if (floatGame != null && (floatGame == null || !floatGame.activity.isFinishing())) {
                if (msg.what == WEB_LOAD_SUCCESS_WHAT) {
                    floatGame.webviewLoadSuccess();
                } else if (msg.what == CHANGE_TITILE) {
                    floatGame.changTitle();
                }
            }

        }
    }
}
