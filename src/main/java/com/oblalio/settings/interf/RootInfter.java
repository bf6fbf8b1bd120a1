/*
 * Declares one callback taking a boxed Boolean, so the flag may be null.
 */
package com.oblalio.settings.interf;

public interface RootInfter {
	public void rootStatue(Boolean flag);
}
