/*
 * Callback that row holders invoke after a click to record statistics.
 */
package com.oblalio.search.adapter.more;

public interface SearchMoreItemInterface {
 
	public void clickerCommitStatistics();
}
