/*
 * Carries an answerer's summary totals (rating, answers, coin reward, questions received and
 * unrated count) and names the columns of the myQaHistoryInfo table. toContentValues maps a bean
 * onto those columns so it can be written to that table.
 */
package com.oblalio.question.bean;

import android.content.ContentValues;

/**
 * 回答者详情实体类
 */
public class MyQaInfoBean {
	/** 本地数据库表NAME */
	public static final String TABLENAME = "myQaHistoryInfo";
	
	/** 数据库字段id主键*/
	public static final String ID = "Id";
	/** 数据库字段userId保存用户的用户id*/
	public static final String USERID = "userId";
	/** 数据库字段score回答者的评价得分*/
	public static final String SCORE = "score";
	/** 数据库字段answerNumber回答者一共回答的问题数量*/
	public static final String ANSERNUMBER = "answerNumber";
	/** 数据库字段rewardMoney回答者一共获得的奖励的多米币*/
	public static final String REWARDMONEY = "rewardMoney";
	/** 数据库字段questionNumber回答者一共被提出的问题数量*/
	public static final String QUESTIONNUMBER = "questionNumber";
	/** 数据库字段adate回答者本地保存的时间*/
	public static final String ADATE = "adate";
	
	/**回答者的用户userId*/
	private String userId;
	/**回答者的评价得分*/
	private float score;
	/**回答者一共回答的问题数量*/
	private int answerNumber;
	/**回答者一共获得的多米币*/
	private int rewardMoney;
	/**回答者一共被提出的问题数量*/
	private int questionNumber;
	/**回答者没被评价的*/
	private int hasNoEvaluate;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getAnswerNumber() {
		return answerNumber;
	}

	public void setAnswerNumber(int answerNumber) {
		this.answerNumber = answerNumber;
	}

	public int getRewardMoney() {
		return rewardMoney;
	}

	public void setRewardMoney(int rewardMoney) {
		this.rewardMoney = rewardMoney;
	}

	public int getQuestionNumber() {
		return questionNumber;
	}

	public void setQuestionNumber(int questionNumber) {
		this.questionNumber = questionNumber;
	}
	
	public int getHasNoEvaluate() {
		return hasNoEvaluate;
	}

	public void setHasNoEvaluate(int hasNoEvaluate) {
		this.hasNoEvaluate = hasNoEvaluate;
	}

	/**
	 * 把回答者详情页实体累转换成contentvalues
	 * @param myQaInfoBean
	 * @return
	 */
	public static ContentValues toContentValues(MyQaInfoBean myQaInfoBean) {
		// A null bean yields null rather than an empty set of values.
		if (myQaInfoBean == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		// Five columns are written: userId, score, answerNumber, rewardMoney and questionNumber.
		// hasNoEvaluate, Id and adate get no value from this method.
		values.put (USERID, myQaInfoBean.getUserId());
		// The float score is boxed to Float, so a score such as 4.5 is stored as a real number and
		// not as text.
		values.put (SCORE, myQaInfoBean.getScore());
		values.put (ANSERNUMBER, myQaInfoBean.getAnswerNumber());
		values.put (REWARDMONEY, myQaInfoBean.getRewardMoney());
		values.put (QUESTIONNUMBER, myQaInfoBean.getQuestionNumber());
		return values;
	}
	
}
