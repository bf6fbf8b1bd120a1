/*
 * Callback for a long press on an item in an AdapterView, returning a boolean result.
 */
package com.oblalio.search.view;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemLongClickListener {
	boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
