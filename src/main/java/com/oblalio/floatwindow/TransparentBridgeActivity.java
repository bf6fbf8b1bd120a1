/*
 * Short-lived bridge screen whose action depends on the string flag in its launch intent. "0" runs
 * a login check and closes at once, and "2" opens the home screen after 300 ms and then closes.
 * "1" starts a web share and keeps the screen open to hear the share-result broadcasts. Only the
 * share path registers shareResultReceiver, and onDestroy unregisters it. The share screen closes
 * when a result broadcast arrives, or when it is restarted with share flag 6.
 */
package com.oblalio.floatwindow;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.oblalio.aini.xsdk.XSdkUtil;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.view.WemeDialogs;

/**
 * 功能描述：中转Activity，根据启动标识执行登录检查、分享或进入首页
 */
public class TransparentBridgeActivity extends BaseActivity {
    public final static String START_BRIDGE_FLAG = "start_bridge_flag";
    /**
     * The array must hold at least five strings: indices 0 to 3 go to sharedWeb unchanged, and
     * index 4 is parsed as the int flag.
     */
    public final static String START_BRIDGE_PARAMETERS = "start_bridge_parameters";
    public final static String START_BRIDGE_FLAG_LOGIN = "0";
    public final static String START_BRIDGE_FLAG_SHARE = "1";
    public final static String START_BRIDGE_FLAG_START_HOME = "2";
    private BroadcastReceiver shareResultReceiver;

    /**
     * This stays 0 unless the share path sets it from the parameters, and onRestart reads it to
     * decide whether to close.
     */
    private int flag;
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WeLog.i("Wind", "TransparentBridgeActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The constant is the receiver of equals, so a missing flag extra (null) matches no branch
        // and the activity stays open having done nothing.
        if(START_BRIDGE_FLAG_LOGIN.equals(intent.getStringExtra(START_BRIDGE_FLAG))){
            MsgUtils.checkLoginStatus(mActivity);
            finish();
        }else if(START_BRIDGE_FLAG_START_HOME.equals(intent.getStringExtra(START_BRIDGE_FLAG))){
            // The Handler is created in onCreate on the main thread, so the runnable runs there
            // 300 ms later and then closes the bridge.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EnterActivityUtil.enterHomeNormally(TransparentBridgeActivity.this);
                    finish();
                }
            },300);
        }else if(START_BRIDGE_FLAG_SHARE.equals(intent.getStringExtra(START_BRIDGE_FLAG))){
            iniShareResultReceiver();
            String [] paras = intent.getStringArrayExtra(START_BRIDGE_PARAMETERS);
            // parseInt throws NumberFormatException when the fifth parameter is not integer text,
            // for example "abc".
            flag = Integer.parseInt(paras[4]);
            XSdkUtil.sharedWeb(mActivity, paras[0], paras[1], paras[2], paras[3], flag);
        }
    }

    /**
     * 方法描述：创建微信分享成功与失败的监听接收器
     */
    private void iniShareResultReceiver() {
        shareResultReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action=intent.getAction();
                // Broadcasts that arrive after finish has been called are ignored, so a closing
                // screen shows no toast.
                if(isFinishing()){
                    return ;
                }
                if ("weChate_share_success_Boradcast".equals(action)) {
                    WemeDialogs.showToast(mActivity,
                            0,
                            13,
                            mActivity.getString(R.string.share_result_success)
                    );
                } else if ("weChate_share_fail_Boradcast".equals(action)) {
                    WemeDialogs.showToast(mActivity,
                            0,
                            13,
                            mActivity.getString(R.string.share_result_failure)
                    );
                }
                // Any of the three registered actions ends the bridge. Cancel reaches here too,
                // with no toast.
                finish();
            }
        };
        //动态注册微信分享成功与失败的广播
        IntentFilter intentFilter3 = new IntentFilter("weChate_share_success_Boradcast");
        intentFilter3.addAction("weChate_share_fail_Boradcast");
        intentFilter3.addAction("weChate_share_cancel_Boradcast");
        // RECEIVER_NOT_EXPORTED exists from API 33 on, and with it only broadcasts sent from this
        // app reach the receiver. Older versions fall back to the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(shareResultReceiver, intentFilter3, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(shareResultReceiver, intentFilter3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        WeLog.i("Wind", "TransparentBridgeActivity", "onActivityResult()");
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // With share flag 6, coming back to this screen closes it. Other flags keep it open until
        // a result broadcast arrives.
        if(this.flag==6){
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        WeLog.i("Wind", "TransparentBridgeActivity", "onDestroy()");
        // The null check is needed because only the share path registers a receiver, and
        // unregistering one that was never registered throws IllegalArgumentException.
        if(shareResultReceiver!=null){
            unregisterReceiver(shareResultReceiver);
        }
        super.onDestroy();
    }
}
