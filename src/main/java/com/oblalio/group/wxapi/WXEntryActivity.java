/*
 * Passes itself to TencentWeChat.wechatCallback once BaseActivity's onCreate has run; it sets up
 * no layout or state here.
 */
package com.oblalio.group.wxapi;

import android.os.Bundle;

import com.oblalio.aini.xsdk.TencentWeChat;
import com.oblalio.comm.BaseActivity;

/**
 * 这里为微信的回调处理
 */
public class WXEntryActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TencentWeChat.wechatCallback(this);
	}
}
