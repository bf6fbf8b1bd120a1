/*
 * Static accessors that build the field values for statistics and report records: times, device
 * and user identifiers, OS and network descriptions, and a key string. Most identifier getters
 * follow one pattern. They read a value through c_preference; when it is empty (and in some
 * getters also when it equals the AppDefine.NA marker), they fetch it through c_fun and write it
 * back, so later calls reuse the stored value. Several getters report a missing value as "na" or
 * AppDefine.NA instead of null. The only mutable state here is the cached tempKey, and deriving
 * the device id is delegated to DataUtilsEx.
 */
package com.oblalio.comm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.jni.main;
import com.oblalio.library.helper.c_helper.c_fun;
import com.oblalio.library.helper.c_preference;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class DataUtils {
    /**
     * Cache for getAESKey. It is filled by the first non-empty result and shared by every caller
     * in the process.
     */
    private static String tempKey;

    public static boolean isNumeric(String str) {
        // The * quantifier lets the empty string match, so isNumeric("") is true. Only the digits
        // 0-9 are accepted, so "-1" and "1.5" are false. A null str throws from matcher.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    @SuppressLint("SimpleDateFormat")
    public static String getReportTime(Context mContext) {
        // The time comes from ServerTimeHelper instead of the device clock and is formatted in the
        // device's default time zone.
        long millis = ServerTimeHelper.getInstance(mContext)
                .getServerTimeInMillis();
        // A new formatter is built on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = formatter.format(millis);
        return time;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getRegitTime(Context mContext) {
        // Returns the registration time exactly as stored, without formatting, or "na" when
        // nothing is stored.
        String time = c_preference.get(mContext, AppDefine.REGISTER_TIME);
        if (TextUtils.isEmpty(time)) {
            time = "na";
        }
        return time;
    }

    public static String getUserLevel(Context mContext) {
        return "na";
    }

    public static String getEquipmentId(Context mContext) {
        // Unlike getImei and getMac, only an empty value triggers a refetch; a stored NA marker is
        // returned unchanged. The fetched value is stored even when it is empty, in which case the
        // next call fetches again.
        String imei = c_preference.get(mContext, AppDefine.EQUIPMENT_ID);
        if (TextUtils.isEmpty(imei)) {
            imei = c_fun.getPhoneEquipmentId();
            c_preference.set(mContext, AppDefine.EQUIPMENT_ID, imei);
        }
        return imei;
    }

    public static String getImei(Context context) {
        String imei = "";
        // A null context returns "" before any preference is read.
        if (context == null) return imei;
        imei = c_preference.get(context, AppDefine.IMEI);
        // A stored NA marker counts as missing. The lookup is repeated on each call until a value
        // other than NA is stored.
        if (TextUtils.isEmpty(imei) || imei.equals(AppDefine.NA)) {
            imei = c_fun.getPhoneImei(context);
            c_preference.set(context, AppDefine.IMEI, imei);
        }
        return imei;
    }

    public static String getMac(Context context) {
        String mac = "";
        if (context == null) return mac;
        mac = c_preference.get(context, AppDefine.MAC);
        if (TextUtils.isEmpty(mac) || mac.equals(AppDefine.NA)) {
            mac = c_fun.getPhoneMacAddress(context);
            c_preference.set(context, AppDefine.MAC, mac);
        }
        return mac;
    }

    /**
     * 生成密文Did
     */
    public static String getDid(Context context) {
        // Delegates to the shared DeviceInfo instance, which caches the digest after its first
        // computation.
        return DataUtilsEx.getDeviceInfo().getDidMD5(context);
    }

    public static String getUserId(Context context) {
        String uId = UserInfoBean.getUserId(context);
        if (TextUtils.isEmpty(uId)) {

            uId = "na";
        }
        return uId;
    }

    public static String getTeamTrack(Context mContext) {
        String trackCode = c_preference.get(mContext,
                "new_Statistics_team_track");
        if (TextUtils.isEmpty(trackCode)) {
            // An empty or missing track code is reported as AppDefine.NA.
            trackCode = AppDefine.NA;
        }
        return trackCode;
    }

    /**
     * 设备类型
     */
    public static String getOsType(Context mContext) {
        // Fixed value that does not depend on the context or the device.
        return "2";
    }

    public static String getOsVersion(Context mContext) {
        String info = "";
        // When the StatisticsUtil device flag is set, the ROM detail version is appended after the
        // API number. The version is fetched once and cached in the shared
        // StatisticsUtil.miuiVersion field, which other code can also read.
        if (StatisticsUtil.isXiaomiDevice) {
            if (TextUtils.isEmpty(StatisticsUtil.miuiVersion)) {
                StatisticsUtil.miuiVersion = c_fun.getMiuiDetailVersion();
            }
            info = c_fun.getPhoneApiNum() + "_MIUI_"
                    + StatisticsUtil.miuiVersion;
        } else {
            info = c_fun.getPhoneApiNum();
        }
        return info;
    }

    public static String getMarketId() {
        return "00000020";
    }

    public static String getVersionName() {
        return AppDefine.APP_VERSION_NAME_DIAPLAY;
    }

    public static String getPhoneNum(Context context) {
        if (context == null) return "";
        return c_fun.getPhoneNum(context);
    }

    public static String getNetType(Context context) {
        // A null context gives "na" here, while getPhoneNum gives "" in the same case.
        if (context == null) return "na";
        String netType = c_fun.getNetWorkType(context);
        return netType;
    }

    // 获取wifi的IP地址
    public static String getWifiIP(Context context) {
        WifiManager my = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (!my.isWifiEnabled()) {
        }
        WifiInfo info = my.getConnectionInfo();
        int ipAddress = info.getIpAddress();
        String ip = intToIp(ipAddress);
        return ip;
    }

    private static String intToIp(int i) {
        // The lowest byte is printed first: i = 0x0100A8C0 gives 192.168.0.1. The mask after every
        // shift, including the last, removes the sign extension of the arithmetic shift.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    public static String getMobileType(Context mContext) {
        String typeString = "";
        ConnectivityManager connectMgr = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        // With no active network the result stays "", the same as for a non-mobile connection.
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Radio subtypes are grouped into the codes "5", "6", "7" and "9" (LTE alone). Any
                // subtype not listed, including unknown ones, becomes "11".
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        typeString = "5";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        typeString = "6";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        typeString = "7";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        typeString = "9";
                        break;
                    default:
                        typeString = "11";
                        break;
                }
            } else {
                typeString = "";
            }
        }
        return typeString;
    }

    public static String getMobileIp(Context context) {
        try {
            // Returns the first non-loopback address of the first interface that has one, in
            // enumeration order. That address may be IPv6 or belong to Wi-Fi rather than a mobile
            // interface. The method returns null when no address is found or enumeration fails.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("WifiPreference IpAddress", e.toString());
        }
        return null;
    }

    public static String getIs5Mao(Context context) {
        String status = c_preference.get(context, AppDefine.IS5MAO);
        if (TextUtils.isEmpty(status) || status.equals(AppDefine.NA)) {
            // 读取失败，默认为"2"
            status = "2";
        }
        return status;
    }

    public static String getAppChannelId(Context context) {
        return "00000020";
    }

    /**
     * Holder class: the JVM creates the instance once and lazily, when getInstance first touches
     * DataUtiler.
     */
    private static class DataUtiler {
        private static DataUtils instance = new DataUtils();
    }

    private DataUtils() {

    }

    public static DataUtils getInstance() {
        return DataUtiler.instance;
    }

    /**
     * 获取通知栏高度
     *
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        java.lang.reflect.Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // Reads the internal status_bar_height resource id by reflection and then resolves it
            // to pixels for this context's resources. Any failure leaves the result 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 获取AES密钥
     */
    public static String getAESKey(Context mContext) {
        // jniDDSK is called only while the cache is empty. A null or empty result is not kept, so
        // the next call asks again.
        if (TextUtils.isEmpty(tempKey)) {
            tempKey = main.jniDDSK(mContext);
        }

        return tempKey;
    }
}
