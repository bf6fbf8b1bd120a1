/*
 * Contract for recording statistics under one page id or several.
 */
package com.oblalio.floatwindow;

public interface FloatStatisticsImpl {

	public void addStatistics(String pageId);

	public void addStatistics(String... pageIds);


}
