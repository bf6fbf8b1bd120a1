/*
 * Turns the JSON reply of the user question-and-answer request into a UserQaTotalBean. The
 * "content.user_info" object becomes a MyQaInfoBean, and each entry of "content.group_list"
 * becomes a UserQaInfoBean that holds a SimpleUserInfoBean for the group. userType "1" or "2"
 * decides whether total_num is stored as the question count or the answer count. It also decides
 * whether the current user's id, read through the context, is recorded as the asker or the
 * answerer of each entry. A parse error is printed, and the bean filled so far is returned.
 */
package com.oblalio.question.helper;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.comm.bean.SimpleUserInfoBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.question.bean.MyQaInfoBean;
import com.oblalio.question.bean.UserQaInfoBean;
import com.oblalio.question.bean.UserQaTotalBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题助手    <br>
 */
public class QuestionHelper {

	/**
	 * 获取用户我的问答信息<br>
	 * @param context
	 * @param res
	 * @param userType
	 * @return 
	 */
	public static UserQaTotalBean getUserQaInfo(Context context ,String res ,String userType){
		// The bean is returned even when parsing stops partway, so it may hold only the parts set
		// before the exception; with no "content" object it stays empty.
		UserQaTotalBean userQatotal = new UserQaTotalBean();
		try {
			JSONObject total = new JSONObject(res);
			JSONObject content = total.optJSONObject("content");
			if (content!=null) {
				JSONObject user_info = content.optJSONObject("user_info");
				if (user_info!=null) {
					MyQaInfoBean myQaInfoBean = new MyQaInfoBean();
					myQaInfoBean.setUserId(user_info.optString("userid"));

					String tempScore = user_info.optString("user_star");
					// optString gives "" for a missing key and "null" for a JSON null; both become
					// "0" so that parseFloat does not throw, e.g. {"user_star":null} gives a score
					// of 0.0.
					if (TextUtils.isEmpty(tempScore) || "null".equals(tempScore)) {
						tempScore = "0";
					}
					
					myQaInfoBean.setScore(Float.parseFloat(tempScore));

					// Any userType other than "1" or "2" leaves both counts unset.
					if ("1".equals(userType)) {
						myQaInfoBean.setQuestionNumber(user_info.optInt("total_num"));
					}else if ("2".equals(userType)) {
						myQaInfoBean.setAnswerNumber

(user_info.optInt("total_num"));
					}
					
					myQaInfoBean.setHasNoEvaluate(user_info.optInt("has_no_evaluate"));
					
					userQatotal.setMyQaInfo(myQaInfoBean);
				}
				JSONArray group_list = content.optJSONArray("group_list");
				// A missing or empty list leaves the list field unset instead of storing an empty
				// list.
				if (group_list!=null && group_list.length()>0) {
					List<UserQaInfoBean> listUserQaInfo = new ArrayList<UserQaInfoBean>();
					for (int i = 0; i < group_list.length(); i++) {
						JSONObject jsonArray = group_list.optJSONObject(i);
						UserQaInfoBean userQaInfoBean = new UserQaInfoBean();
						userQaInfoBean.setQuestionsId(jsonArray.optString("question_id"));
						userQaInfoBean.setChannelId(jsonArray.optString("channel_id"));
						userQaInfoBean.setAnswerChannelId(jsonArray.optString("group_id"));
						userQaInfoBean.setServerId(jsonArray.optString("group_server_id"));
						SimpleUserInfoBean	simpleUserInfoBean = new SimpleUserInfoBean();
						simpleUserInfoBean.setHeadUrl(jsonArray.optString("group_icon"));
						simpleUserInfoBean.setNickName(jsonArray.optString("group_name"));
						simpleUserInfoBean.setUserId(jsonArray.optString("group_userid"));
						userQaInfoBean.setAnswerTime(jsonArray.optString("adate"));
						if ("1".equals(userType)) {
							// The user id here comes from the context, not from the reply, so
							// every entry gets the same asker or answerer id.
							userQaInfoBean.setQuestionUserId(UserInfoBean.getUserId(context));
						}else if ("2".equals(userType)) {
							userQaInfoBean.setAnswerUserId(UserInfoBean.getUserId(context));
						}
						userQaInfoBean.setSolveStatue(jsonArray.optInt("group_qa_status"));
						
						String tempScoreInfo = jsonArray.optString("group_evaluation_star");
						//筛选数据，如果评分信息为null ---》设置为0
						if (TextUtils.isEmpty(tempScoreInfo) || "null".equals(tempScoreInfo)) {
							tempScoreInfo = "0";
						}
						
						// A score that is neither blank nor "null" but not a number throws
						// NumberFormatException here; the outer catch ends the loop, and the list
						// is never stored.
						userQaInfoBean.setScore(Float.parseFloat(tempScoreInfo));
						userQaInfoBean.setTypeId(jsonArray.optString("group_type_id"));
						userQaInfoBean.setTypeName(jsonArray.optString("group_type_name"));
						
						userQaInfoBean.setSimpleUser(simpleUserInfoBean);
						listUserQaInfo.add(userQaInfoBean);
					}
					userQatotal.setListUserQaInfo(listUserQaInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userQatotal;
	}

}
