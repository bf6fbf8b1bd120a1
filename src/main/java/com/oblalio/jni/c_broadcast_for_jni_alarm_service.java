/*
 * Broadcast receiver that defines a public action string for its intent and ignores every
 * broadcast it receives.
 */
package com.oblalio.jni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class c_broadcast_for_jni_alarm_service extends BroadcastReceiver {
	public final static String define_broadcast_action_for_c_broadcast_for_jni_alarm_service = "com.oblalio.jni.c_broadcast_for_jni_alarm_service.define_broadcast_action_for_c_broadcast_for_jni_alarm_service";

	@Override
	public void onReceive(Context p_content_app, Intent p_intent) {
	}

}
