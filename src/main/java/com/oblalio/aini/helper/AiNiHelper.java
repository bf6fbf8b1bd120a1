/*
 * Keeps the shared account SDK's stored accounts in step with this app. updateSDKAccountInfo saves
 * an entry holding the account, the password passed through c_rsa.encoder, the app name and the
 * current server time. removeSDKAccountInfo drops the entry for a given account.
 */
package com.oblalio.aini.helper;

import android.content.Context;

import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.group.R;
import com.oblalio.library.account.WemeAccount;
import com.oblalio.library.account.WemeAccountHelper;
import com.oblalio.library.crypt.c_rsa;

public class AiNiHelper {

    public static void updateSDKAccountInfo(Context context,String account,String pwd){
        
        /* 将账号添加到SDK中管理 */
		long serverTime = ServerTimeHelper.getInstance(context).getServerTimeInMillis();
		WemeAccount wemeAccount = new WemeAccount(account, c_rsa.encoder(pwd), context.getResources().getString(R.string.app_name),serverTime);
		WemeAccountHelper.getInstance().putWemeAccount(wemeAccount);
    }
    
    public static void removeSDKAccountInfo(String account){
        WemeAccountHelper.getInstance().removeWemeAccount(account);
    }
}
