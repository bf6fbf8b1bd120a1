/*
 * Declares one no-argument callback for when an animation ends.
 */
package com.oblalio.settings.interf;

public interface GameDownAnimationInfter {
	 public void onAnimationEnd();
}
