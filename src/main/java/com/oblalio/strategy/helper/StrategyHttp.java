/*
 * Declares the network calls for strategy status, error reports, collecting, uncollecting,
 * retitling, counting and listing collected strategies, and submitting the share task. Results
 * come back asynchronously through AsyncTaskCallback, and StrategyData supplies the StrategyImp
 * instance.
 */
package com.oblalio.strategy.helper;

import android.app.Activity;
import android.content.Context;

import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.strategy.bean.StrategyParamBean;

/**
 * 数据获取接口
 *
 */
public interface StrategyHttp {

	void getStrategyStatus(Context con, String userId, String channelId, AsyncTaskCallback callBack);
	void ErrorStrategy(Context con, String strategy_id, String strategy_url, String strategy_type, String correct_content,
                       String correct_pic, String channel_id, AsyncTaskCallback callBack);
	void collectStrategy(Activity activity, StrategyParamBean paramBean, AsyncTaskCallback callBack);
	void cancelCollectStrategy(Activity activity, String strategy_url, AsyncTaskCallback callBack);
    //修改标题
    void updateCollectTitle(Context con, String userId, String strategy_url, String strategy_title, AsyncTaskCallback callBack);
	void getCollectCount(Context con, String userId, AsyncTaskCallback callBack);
	/**
	 * Page 1 is the page the implementation caches; numPerPage is sent to the server as the
	 * "limit" field.
	 */
	void getCollectInfo(Context con, String userId, int page, int numPerPage, AsyncTaskCallback callBack);

	void commitShareWork(Context con);

}
