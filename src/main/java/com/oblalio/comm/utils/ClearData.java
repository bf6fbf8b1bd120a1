/*
 * Resets three stored preference values: the registration time to AppDefine.NA, the IS5MAO entry
 * to "2", and the invite code to an empty string; no other stored user data is touched.
 */
package com.oblalio.comm.utils;

import android.content.Context;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.library.helper.c_preference;

public class ClearData {

    /**
     * 清除用户信息
     *
     * @param con
     */
    public static void clearData(Context con) {
        c_preference.set(con, AppDefine.REGISTER_TIME, AppDefine.NA);
        c_preference.set(con, AppDefine.IS5MAO, "2");
        c_preference.set(con, UserInfoBean.USER_INVITE_CODE_KEY, "");
    }
}
