/*
 * Broadcast receiver that forwards the text in the extra key_for_weme_group_notify to
 * main.receive_network_data. If main has no context yet, it first stores the application context
 * there, because that method reads it.
 */
package com.oblalio.jni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class c_broadcast_for_jni_notify_by_core extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context p_content_app, Intent p_intent) {
		String str_network_data = p_intent.getStringExtra("key_for_weme_group_notify");
		if (str_network_data != null) {
			if (main.getM_app_content() == null) {
				main.set_m_app_context(p_content_app.getApplicationContext());
			} 
			main.receive_network_data(str_network_data);
		}
	}
}
