/*
 * Declares a single no-argument callback, localMore, for implementers to supply.
 */
package com.oblalio.settings.interf;

public interface HelperFeedInfter {
    public void localMore();

}
