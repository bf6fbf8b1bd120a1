/*
 * Produces a persistent device identifier and its digest. DeviceInfo.getDid first looks for a
 * stored id in the default SharedPreferences, then in a file on external storage named by the
 * package-name digest; if neither has one, it builds a JSON-shaped string from Build fields and
 * the Android ID. Whichever store lacked the value is then written, so the id survives clearing
 * one store as long as the other remains. DataUtilsEx and its inner DeviceInfo are both lazily
 * created singletons held in holder classes, and each caches its results in fields, so storage is
 * read at most once per process in the normal path.
 */
package com.oblalio.comm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_helper.c_fun;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DataUtilsEx {

    private static class DeviceInfoer{
        /**
         * DeviceInfo is an inner (non-static) class, so it is created through the DataUtilsEx
         * singleton. Loading this holder forces DataUtilsExer to initialise first.
         */
        private static DeviceInfo instance = DataUtilsExer.instance.new DeviceInfo();
    }

    private static class DataUtilsExer{
        private static DataUtilsEx instance = new DataUtilsEx();
    }

    public class DeviceInfo {

        private final String DEVICEINFOEX_DID_KEY = "deviceinfoex_did_key";
        /**
         * Directory appended to the external-storage root. The file inside it is named by
         * getPackageNameMD5.
         */
        private final String DEVICEINFOEX_DID_FILE = "/system/settings";
        private String did;
        private String didMD5;

        private DeviceInfo(){}

        public String getDid(Context context) {
            // The first computed id is cached on the shared instance, so later calls skip storage
            // even when their context differs or is null.
            if(did != null) {
                return did;
            }
            String did_sharedPreference;
            String did_file;
            SharedPreferences sharedPreferences = null;
            if(context == null){
                did_sharedPreference = "";
            }else{
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                did_sharedPreference = sharedPreferences.getString(DEVICEINFOEX_DID_KEY, "");
            }
            // External storage is used only when it is fully mounted; otherwise the file is
            // neither read nor created.
            boolean isSdCardAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            File file = null;
            if (isSdCardAvailable){
                file = new File(Environment.getExternalStorageDirectory() + DEVICEINFOEX_DID_FILE, DataUtilsEx.this.getPackageNameMD5(context));
                if( file.exists() ){
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file);
                        // The buffer is sized by available() and filled by a single read, and the
                        // bytes are decoded with the default charset.
                        byte[] buffer = new byte[fis.available()];
                        fis.read(buffer);
                        did_file = new String(buffer);
                    }catch (Exception e) {
                        did_file = "";
                        e.printStackTrace();
                    } finally{
                        if( fis != null ){
                            try {
                                fis.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    did_file = "";
                    // When the file is missing, it is created empty together with its directories,
                    // and the chosen id is written into it further down.
                    file.getParentFile().mkdirs();
                    try {
                        file.createNewFile();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }else{
                did_file = "";
            }

            // A preference value takes priority over the file value, and a new id is built only
            // when both are empty.
            if( did_sharedPreference.length() != 0 ){
                did = did_sharedPreference;
            }else if( did_file.length() != 0 ){
                did = did_file;
            }else if( did_sharedPreference.length() == 0 && did_file.length() == 0 ){
                StringBuilder sb = new StringBuilder();
                // Values are joined without escaping, so the result is valid JSON only when no
                // Build field contains a quote. With a null context, android_id is empty.
                sb.append("{\"manufacturer\":\"" + Build.MANUFACTURER + "\", ");
                sb.append("\"brand\":\"" + Build.BRAND + "\", ");
                sb.append("\"device\":\"" + Build.DEVICE + "\", ");
                sb.append("\"model\":\"" + Build.MODEL + "\", ");
                sb.append("\"serial\":\"" + Build.SERIAL + "\", ");
                sb.append("\"fingerprint\":\"" + Build.FINGERPRINT + "\", ");
                sb.append("\"version_sdk_int\":\"" + Build.VERSION.SDK_INT + "\", ");
                sb.append("\"version_release\":\"" + Build.VERSION.RELEASE + "\", ");
                sb.append("\"android_id\":\"" + (context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)) + "\"}");
                did = sb.toString();
            }

            // Each store that was empty receives the chosen id, so an id found in only one store
            // is copied to the other. commit writes synchronously.
            if( did_sharedPreference.length() == 0 && sharedPreferences != null){
                sharedPreferences.edit().putString(DEVICEINFOEX_DID_KEY, did).commit();
            }

            // A read failure also leaves did_file empty, so an unreadable file is overwritten with
            // the chosen id as well.
            if( did_file.length() == 0 ){
                if( isSdCardAvailable ){
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        fos.write(did.getBytes());
                        fos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally{
                        if( fos != null ){
                            try {
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            return did;
        }

        public String getDidMD5(Context context) {
            if( didMD5 != null ){
                return didMD5;
            }else{
                // getDid also sets the did field, which is the value hashed here. A null digest
                // becomes "" and is cached, so it is not computed again.
                if( getDid(context) != null ){
                    didMD5 = c_helper.c_fun.get_md5_str(did);
                }
                if( didMD5 == null ){
                    didMD5 = "";
                }
            }
            return didMD5;
        }
    }

    private DataUtilsEx(){}

    public static DeviceInfo getDeviceInfo() {
        return DeviceInfoer.instance;
    }

    /**
     * The package name and its digest are cached for the process and also persisted in default
     * preferences.
     */
    private String packageName;

    private String packageNameMD5;

    private final String DATAUTILS_EX_PACKAGE_NAME = "datautils_ex_package_name";

    private final String DATAUTILS_EX_PACKAGE_NAME_MD5 = "datautils_ex_package_name_md5";

    /**
     * Once a package name is stored in preferences, it is used instead of the current one, so the
     * file name stays the same after the first run. With a null context the name falls back to a
     * fixed string and nothing is stored. That cached value is then kept for later calls, even
     * when they pass a context.
     */
    private String getPackageNameMD5(Context context){
        if( packageName == null ){
            if(context == null){
                packageName = "com.oblalio.group";
            }else{
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                packageName = sharedPreferences.getString(DATAUTILS_EX_PACKAGE_NAME, "");
                if( packageName.length() == 0 ){
                    packageName = context.getPackageName();
                    sharedPreferences.edit().putString(DATAUTILS_EX_PACKAGE_NAME, packageName).commit();
                }
            }
        }
        // The digest is cached separately, and a stored digest is used instead of hashing
        // packageName again.
        if( packageNameMD5 == null ){
            if(context == null){
                packageNameMD5 = c_fun.get_md5_str(packageName);
            }else{
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                packageNameMD5 = sharedPreferences.getString(DATAUTILS_EX_PACKAGE_NAME_MD5, "");
                if( packageNameMD5.length() == 0 ){
                    packageNameMD5 = c_fun.get_md5_str(packageName);
                    sharedPreferences.edit().putString(DATAUTILS_EX_PACKAGE_NAME_MD5, packageNameMD5).commit();
                }
            }
        }
        return packageNameMD5;
    }

}
