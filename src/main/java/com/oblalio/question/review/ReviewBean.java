/*
 * Holds the state of one star review between two users on a question. It keeps the reviewed user's
 * display data and current score, the reviewer's id, the question and group ids, the direction of
 * the review and the stars chosen. Its status runs from WAIT through SENDING to END. checkType
 * checks the direction as bit flags, and checkReview and isPositive judge the stars chosen.
 */
package com.oblalio.question.review;

import java.util.List;

/**
 * 评价的数据．
 * 
 */
public class ReviewBean {
	
	/** 大神评价提问 */
	public static final int TYPE_ANSWERER_COMMENT_ASKER = 1;
	
	/** 提问评价大神 */
	public static final int TYPE_ASKER_COMMNET_ANSWERER = 2;
	
	/**
	 * TYPES is 1 | 2 = 3, so checkType accepts any int that shares a bit with 3 (1, 2, 3, 5 and so
	 * on) and rejects values such as 0 or 4.
	 */
	private static final int TYPES = TYPE_ANSWERER_COMMENT_ASKER | TYPE_ASKER_COMMNET_ANSWERER;
	
	public static final int MAX_STARS = 5;
	

	/**等待评星*/
	public static final int WAIT = 0;
	/**发送评星*/
	public static final int SENDING =1;
	/**完成*/
	public static final int END = 2;
	
	
	private String headUrl;
	private String nickName;
	private String userId;
	private float stars;
	private int type;
	/**
	 * A new bean starts in WAIT, ready for stars to be picked.
	 */
	private int status = WAIT;
	
	private List<ReviewDescription> descriptions;
	private ReviewDescription currentDes;
	
	/**
	 * stars is the reviewed user's shown score, while reviewStars is the whole number of stars
	 * being given; 0 means none chosen yet.
	 */
	private int reviewStars;
	
	private String myUserId;
	private String qaId;
	private String groupId;

	public ReviewBean() {

	}
	
	public ReviewBean(String userId, String headUrl, String nickName, float stars,
			String myUserId,String qaId,String groupId, int type) {
		setUserId(userId);
		setNickName(nickName);
		setHeadUrl(headUrl);
		setStars(stars);
		setMyUserId(myUserId);
		setQaId(qaId);
		setGroupId(groupId);
		setType(type);
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<ReviewDescription> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List<ReviewDescription> descriptions) {
		this.descriptions = descriptions;
	}

	public ReviewDescription getCurrentDes() {
		return currentDes;
	}

	public void setCurrentDes(ReviewDescription currentDes) {
		this.currentDes = currentDes;
	}

	public int getReviewStars() {
		return reviewStars;
	}

	public void setReviewStars(int reviewStars) {
		this.reviewStars = reviewStars;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public float getStars() {
		return stars;
	}

	public void setStars(float stars) {
		this.stars = stars;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String wrapReview() {

		return null;
	}

	/** 是否为积极评论
	 * @return
	 */
	public boolean isPositive() {
		// MAX_STARS/2 is integer division and gives 2, so 3, 4 and 5 stars count as positive and 1
		// or 2 do not.
		return reviewStars > MAX_STARS/2;
	}
	
	/** 检查有效性
	 * @return
	 */
	public boolean checkReview() {
		// checkType throws instead of returning false, so checkReview raises
		// IllegalArgumentException for a bad type; otherwise it needs at least one star.
		return checkType(type) && reviewStars>0;
	}
	
	/**  检查类型是否正确
	 * @param type
	 * @return
	 */
	public static boolean checkType(int type) {
		if((type & (TYPES))  <=0) {
			throw new IllegalArgumentException("-----------类型有问题----------");
		}
		return true;
	}
	
	public static class ReviewDescription{
		public String description;
		/**
		 * code starts at -1 until it is set.
		 */
		public int code= -1;
	}

	public String getMyUserId() {
		return myUserId;
	}

	public void setMyUserId(String myUserId) {
		this.myUserId = myUserId;
	}

	public String getQaId() {
		return qaId;
	}

	public void setQaId(String qaId) {
		this.qaId = qaId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	

	
	
}
