/*
 * Shows the top game group list by placing one TopGameGroupListFragment, created with argument 0,
 * into the top_game_group_list_activity layout.
 */
package com.oblalio.channel.group;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblalio.channel.group.fragment.TopGameGroupListFragment;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.group.R;

public class TopGameGroupListActivity extends BaseFragmentActivity {
	private TopGameGroupListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.top_game_group_list_activity);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores the one it already holds, so a second copy is never stacked. The fragment field
		// is assigned only on this path.
		if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragment = TopGameGroupListFragment.newInstance(0);
			fragmentTransaction.add(R.id.id_top_game_group_list_layout, fragment);		
			fragmentTransaction.commit();
		}
	}
}
