/*
 * Shared constants: string keys for install-package position, guide display, install-delete and
 * root-install options, the save-location values "sd" and "phone", and the "OK" marker. It also
 * holds two mutable statics, the isDownGame flag and the HELPER_FEED_INFO_KEY string, which any
 * code can reassign.
 */
package com.oblalio.settings.until;

public class SettingConsts {
    
    public static final String SAVE_PACK_SD = "sd";
    public static final String SAVE_PACK_PHONE = "phone";
    public static boolean isDownGame = false;

    public static final String INSTALLATION_PACK_POSITION = "installation_pack_position";
    public static final String SHOW_GUIDE_INSTALL_KEY = "show_guide_install_key";
    public static final String IS_OPEN_INSTALLATION_DELETE = "is_open_installation_delete";
    public static final String SD_PATH_PACK_POSITION_KEY = "sd_path_pacth_position_Key";
    public static final String IS_OPEN_ROOT_INSTALLTION_APK = "is_open_root_installation_apk";
    public static final String OPEN_INSTALLATION_OK = "OK";
    
    public static final String FIRST_OPEN_ROOT_INSTALLTION_APK = "first_open_root_installation_apk";
    
    public static String HELPER_FEED_INFO_KEY = "helper_feed_info_key";
    
    
    
}
