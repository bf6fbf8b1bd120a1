/*
 * Models one row of an answerer's question-and-answer list: the question, its group and server,
 * the answer text and time, the type, the solve state, the rating and a SimpleUserInfoBean for the
 * user shown. The same object is stored in and read from the local userQaInfo table.
 * toContentValues writes each field under the column constants, and fromDatabase reads the
 * cursor's current row back into a new bean. patterType is passed in at save time rather than held
 * in the bean, and fromDatabase does not read it back.
 */
package com.oblalio.question.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.oblalio.comm.bean.SimpleUserInfoBean;

/**
 * 回答者主页的列表的adapter的item的实体类
 */
public class UserQaInfoBean {

	/** 默认的与我相关的问答*/
	public static final int QUESTIONPATTERTYPE = 1;
	/** 与我相关的问答是从我回答的问答初始化的*/
	public static final int ANSWERPATTERTYPE = 2;

	/** 本地数据库表NAME */
	public static final String TABLENAME = "userQaInfo";

	/** 自己的问题id字段 */
	public static final String QUESTIONID = "questionsId";
	/** 自己的问题的用户id字段 */
	public static final String QUESTIONIDUSERID = "questionsUserId";
	/** 自己的channelId */
	public static final String CHANNELID = "channelId";
	/** 数据库字段serverId */
	public static final String SERVERID = "serverId";
	/**回答者的分组调成获得问题和答案的相关数据 */
	public static final String ANSWERCHANNELID = "answerChannelId";
	/** 初始化页面数据的表示，与我相关和我回答的 */
	public static final String PATTERTYPE = "patterType";
	/** 回答者的user_id字段 */
	public static final String ANSWERUSERID = "answerUserId";
	/** 回答者的content字段 */
	public static final String CONTENT = "content";
	/** 回答者的answerTime字段流逝的时间 */
	public static final String ANSERTIME = "answerTime";
	/** 回答者的typeId字段 */
	public static final String TYPEID = "typeId";
	/** 回答者的typeName字段 */
	public static final String TYPENAME = "typeName";
	/** 回答者的solveStatue字段解决状态 */
	public static final String SOLVERSTATUE = "solveStatue";
	/** 数据库字段score回答者的评价得分 */
	public static final String SCORE = "score";

	/** 数据库字段userId保存用户的用户id */
	public static final String USERID = "userId";
	/** 数据库字段userName保存用户的用户userName */
	public static final String USERNAME = "userName";
	/** 数据库字段userHeadUrl保存用户的用户userHeadUrl */
	public static final String USERHEADURL = "userHeadUrl";

	/** 数据库字段adate保存用户的本地时间 */
	public static final String ADATE = "adate";
	/** 数据库ID主键 */
	public static final String ID = "id";

	/** 回答者的问答表的本地数据库的id主键 */
	private String id;
	/** 回答者的用户自己的问题id */
	private String questionsId;
	/** 回答者的用户自己的问题id用户id */
	private String questionUserId;
	/** 回答者的用户自己的问题群id */
	private String channelId;
	/** 服务器id */
	private String serverId;
	/** 回答者的回答群id */
	private String answerChannelId;
	/** 回答者的用户id */
	private String answerUserId;
	/** 回答者的回复内容 */
	private String content;
	/** 回答者的回答时间流逝的时间 */
	private String answerTime;
	/** 回答者的问题type */
	private String typeId;
	/** 回答者的问题名字 */
	private String typeName;
	/** 回答者的问答的解决状态 */
	private int solveStatue;
	/** 回答者的问答的回答的评价星级 */
	private float score;
	/** 问答的简单的用户信息 */
	private SimpleUserInfoBean simpleUser;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuestionsId() {
		return questionsId;
	}

	public void setQuestionsId(String questionsId) {
		this.questionsId = questionsId;
	}

	public String getQuestionUserId() {
		return questionUserId;
	}

	public void setQuestionUserId(String questionUserId) {
		this.questionUserId = questionUserId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getAnswerChannelId() {
		return answerChannelId;
	}

	public void setAnswerChannelId(String answerChannelId) {
		this.answerChannelId = answerChannelId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getAnswerUserId() {
		return answerUserId;
	}

	public void setAnswerUserId(String answerUserId) {
		this.answerUserId = answerUserId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public SimpleUserInfoBean getSimpleUser() {
		return simpleUser;
	}

	public void setSimpleUser(SimpleUserInfoBean simpleUser) {
		this.simpleUser = simpleUser;
	}

	public int getSolveStatue() {
		return solveStatue;
	}

	public void setSolveStatue(int solveStatue) {
		this.solveStatue = solveStatue;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	/**
	 * 把用户问答相关实体累转换成contentvalues
	 * 
	 * @param userBean
	 * @return
	 */
	public static ContentValues toContentValues(UserQaInfoBean userBean,int patterType) {
		// A null bean gives null. A bean whose simpleUser is null throws NullPointerException when
		// the user columns are filled, so simpleUser must be set first.
		if (userBean == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		// Every field except id is written, so the ID column never gets a value from the bean.
		values.put(QUESTIONID, userBean.getQuestionsId());
		values.put(QUESTIONIDUSERID, userBean.getQuestionUserId());
		values.put(CHANNELID, userBean.getChannelId());
		values.put(SERVERID, userBean.getServerId());
		values.put(ANSWERCHANNELID, userBean.getAnswerChannelId());
		// answerUserId is stored, and fromDatabase reads ANSWERUSERID back.
		values.put(ANSWERUSERID, userBean.getAnswerUserId());
		values.put(CONTENT, userBean.getContent());
		values.put(ANSERTIME, userBean.getAnswerTime());
		values.put(TYPEID, userBean.getTypeId());
		values.put(TYPENAME, userBean.getTypeName());
		values.put(SOLVERSTATUE, userBean.getSolveStatue());
		values.put(SCORE, userBean.getScore());
		// patterType comes from the argument, for example ANSWERPATTERTYPE (2) for rows built from
		// the user's own answers.
		values.put(PATTERTYPE, patterType);
		// The three user columns come from simpleUser. A null user id, nickname or avatar URL is
		// stored as SQL NULL.
		values.put(USERID, userBean.getSimpleUser().getUserId());
		values.put(USERNAME, userBean.getSimpleUser().getNickName());
		values.put(USERHEADURL, userBean.getSimpleUser().getHeadUrl());
		return values;
	}

	/**
	 * 获取数据库的数据到实体类
	 * 
	 * @param cursor
	 * @return
	 */
	public static UserQaInfoBean fromDatabase(Cursor cursor) {
		// Reads the row the cursor currently points at, so the caller must position the cursor
		// first and keep it open. id and patterType are not read into the bean.
		UserQaInfoBean userBean = new UserQaInfoBean();
		// 获取用户的问题id
		userBean.setQuestionsId(cursor.getString(cursor.getColumnIndex(QUESTIONID)));
		// 获取用户的问题id的用户id
		userBean.setQuestionUserId(cursor.getString(cursor.getColumnIndex(QUESTIONIDUSERID)));
		// 获取用户的问题的群id
		userBean.setChannelId(cursor.getString(cursor.getColumnIndex(CHANNELID)));
		// 获取服务器id
		userBean.setServerId(cursor.getString(cursor.getColumnIndex(SERVERID)));
		// 获取用户的回答的分组id
		userBean.setAnswerChannelId(cursor.getString(cursor.getColumnIndex(ANSWERCHANNELID)));
		// 获取回答者的用户id
		userBean.setAnswerUserId(cursor.getString(cursor.getColumnIndex(ANSWERUSERID)));
		// 获取回答的内容
		userBean.setContent(cursor.getString(cursor.getColumnIndex(CONTENT)));
		// 获取回答的时间
		userBean.setAnswerTime(cursor.getString(cursor.getColumnIndex(ANSERTIME)));
		// 获取问题的类型id
		userBean.setTypeId(cursor.getString(cursor.getColumnIndex(TYPEID)));
		// 获取问题的类型的名字
		userBean.setTypeName(cursor.getString(cursor.getColumnIndex(TYPENAME)));
		// 获取解决状态
		userBean.setSolveStatue(cursor.getInt(cursor.getColumnIndex(SOLVERSTATUE)));
		// The score is read as text so that SQL NULL, an empty value or the literal "null" can be
		// replaced with "0.0". For example, "4.5" becomes 4.5f, while any other non-numeric text
		// makes Float.parseFloat throw NumberFormatException.
		String socreStr = cursor.getString(cursor.getColumnIndex(SCORE));
		if (TextUtils.isEmpty(socreStr) || "null".equals(socreStr)) {
			socreStr = "0.0";
		}
		// 获取简单用户信息
		SimpleUserInfoBean bean = new SimpleUserInfoBean();
		bean.setUserId(cursor.getString(cursor.getColumnIndex(USERID)));
		bean.setNickName(cursor.getString(cursor.getColumnIndex(USERNAME)));
		bean.setHeadUrl(cursor.getString(cursor.getColumnIndex(USERHEADURL)));
		// 存入简单用户信息
		userBean.setSimpleUser(bean);
		// 获取回答者的评价星数
		userBean.setScore(Float.parseFloat(socreStr));
		return userBean;
	}
}
