/*
 * Opens the strategy screen with the given parameters and collect flag under the extras
 * "strategyParamBean" and "isCollectFlag", setting MyCollectFragment.isNowActivity to false first
 * so the flag is already cleared when the new screen starts.
 */
package com.oblalio.strategy.helper;

import android.app.Activity;
import android.content.Intent;

import com.oblalio.settings.userinfo.view.MyCollectFragment;
import com.oblalio.strategy.StrategyActivity;
import com.oblalio.strategy.bean.StrategyParamBean;

public class StrategyEnterActivity {


    public static void enterStrategyActivity(Activity activity, StrategyParamBean paramBean,boolean isCollectFlag){



        MyCollectFragment.isNowActivity=false;
        Intent intent=new Intent(activity, StrategyActivity.class);
        intent.putExtra("strategyParamBean",paramBean);
        intent.putExtra("isCollectFlag",isCollectFlag);
        activity.startActivity(intent);
    }
}
