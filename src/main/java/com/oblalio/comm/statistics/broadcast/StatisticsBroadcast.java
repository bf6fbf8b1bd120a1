/*
 * Relays three statistics trigger actions as the action names the reporting side listens for. Only
 * the new-statistics branch carries data along, by copying the incoming extras; the other two
 * relays send bare intents. An unmatched action does nothing.
 */
package com.oblalio.comm.statistics.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StatisticsBroadcast extends BroadcastReceiver {

	public StatisticsBroadcast() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction()
				.equals("define_for_statistics_action")) {
			
			Intent agreeIntent = new Intent(
					"com.oblalio.groupdefine_broadcast_report_data_svr_action");
			context.sendBroadcast(agreeIntent);
		}else if( intent.getAction().equals("define_for_new_statistics_action") ){
			
			Intent newIntent = new Intent(
					"com.oblalio.groupdefine_broadcast_report_new_data_svr_action");
			// Copies all extras of the incoming intent, such as a report_type, onto the relayed
			// one, so the sender controls what the report receiver sees.
			newIntent.putExtras(intent);
			context.sendBroadcast(newIntent);
		}else if(intent.getAction().equals("define_for_data_time_action")){
			// Sent with no extras, even if the incoming intent had some.
			Intent newIntent = new Intent("com.oblalio.groupdefine_broadcast_create_new_report_data_action");
			context.sendBroadcast(newIntent);
		}

	}

}
