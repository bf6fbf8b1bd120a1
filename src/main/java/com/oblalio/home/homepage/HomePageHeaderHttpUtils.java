/*
 * Static helpers for the home header's HTTP requests. Each puts its identifiers in a parameter map
 * (userid from UserInfoBean, or did from DataUtils). It then builds the URL with HttpUtil.makeURLS
 * from a class and command constant and posts it with HttpExecutor.httpsPost. The result reaches
 * the given listener; the header views pass HttpPostImpl subclasses.
 */
package com.oblalio.home.homepage;

import android.content.Context;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.library.interface_ex.i_http_client_post_ok;

import java.util.HashMap;

public class HomePageHeaderHttpUtils {

    public static void getConfigurationInfos(Context context, i_http_client_post_ok listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", UserInfoBean.getUserId(context));
        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(
                HttpUtil.HTTP_VCLASS_2700, HttpUtil.HTTP_HOME_PAGE_CONFIGURATION), params, listener);
    }

    // 获取banner 接口

    public static void getBannerInfos(Context context, String channel_category_id, i_http_client_post_ok listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", UserInfoBean.getUserId(context));
        // The category is passed through unchanged; the banner view sends "1".
        params.put("channel_category_id", channel_category_id);
        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(
                HttpUtil.HTTP_VCLASS_1100, HttpUtil.HTTP_VCMD_SCAN_GET_BANNER_1106), params, listener);
    }

    public static void getLocalGameInfo(Context mContext, i_http_client_post_ok listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("did", DataUtils.getDid(mContext));
        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(
                HttpUtil.HTTP_VCLASS_3400, HttpUtil.HTTP_VCMD_GET_LOCAL_GAME_DATA_3405), params, listener);
    }
}
