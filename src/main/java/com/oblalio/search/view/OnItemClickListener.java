/*
 * Callback for a click on an item in an AdapterView, with Android's parameter list.
 */
package com.oblalio.search.view;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
	void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
