/*
 * Callback asking an implementer to refresh its data.
 */
package com.oblalio.floattest.custom;

public interface FloatWindowAction {
    public void requestDataRefresh();
}
