/*
 * Stand-in for MIUI's com.miui.powerkeeper.provider.UserConfigureHelper: the per-app battery
 * saver settings that the app hands, as a Serializable extra, to MIUI's power keeper screens.
 * Those screens exist only on MIUI; here it just carries the values the app sets.
 */
package com.miui.powerkeeper.provider;

import java.io.Serializable;

public class UserConfigureHelper implements Serializable {

    private static final long serialVersionUID = 1L;

    private String packageName;
    private String bgData;
    private String bgLocation;
    private String miuiSuggest;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setBgData(String bgData) {
        this.bgData = bgData;
    }

    public void setBgLocation(String bgLocation) {
        this.bgLocation = bgLocation;
    }

    public void setMiuiSuggest(String miuiSuggest) {
        this.miuiSuggest = miuiSuggest;
    }
}
