/*
 * Shows a user's personal page: a header with name, signature, gender, membership flag, gold and
 * works count, a slowly rotating ring of up to six avatars of liked-topic channels, and below it a
 * paged list of the user's channel groups. onActivityCreated looks up the views, fills the header
 * and list from the local store, then requests fresh user info and the first page of groups; the
 * callbacks write into the shared messages list and post codes to MyselfHandler, which switches
 * between list, status panel and footer states. EventBus events and two broadcasts add, update or
 * remove channels in that same list until onDestroy unregisters them. onResume requests the liked
 * topics once while the "myself" tab is current, and their callback rebuilds the avatar ring
 * through a delayed runnable.
 */
package com.oblalio.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.channel.game.bean.GameChannelBean;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameData;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.channel.subscribe.dbutil.ChannelRelatDbUtil;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;
import com.oblalio.home.HomeFragmentActivity;
import com.oblalio.home.helper.HomeBroadCastHelper;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.settings.bean.CollectionOrTopicInfoBean;
import com.oblalio.settings.dbutil.CollectionOrTopicInfoDbUtil;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.MyselfFragmentData;
import com.oblalio.settings.help.MyselfFragmentJson;
import com.oblalio.settings.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 个人
 * 
 */
public class MyselfFragment extends Fragment {

	/**
	 * Read from the local store by loadUserInfo; null means no stored user for channelId, and
	 * several paths use that to choose between the full-screen status panel and the list.
	 */
	public UserInfoBean userInfo;

	/**
	 * Screen width in pixels, filled in loadHeadImages; avatar slots 0, 1, 3 and 5 are placed by
	 * subtracting from it.
	 */
	private int screenWidth = 0;

	/**
	 * Holds the 223dp header height in pixels, set in loadHeadImages; slots 4 and 5 are placed
	 * upward from this bottom edge.
	 */
	private int screenHeight = 0;

	/**
	 * Id of the page owner; every store lookup, server request and adapter in this class is keyed
	 * by it.
	 */
	String channelId = "";

	/**
	 * True only when channelId is non-empty and equals the stored user id; decides whether
	 * onResume re-reads the user and which goto_type the liked ring passes on.
	 */
	private boolean loggedIn = false;

	static int LIKE_STATUS_HIDE = 50;

	static int LIKE_STATUS_SHOW = 51;

	static int LIKE_STATUS_LOADING = 52;

	static int DEFAULT_PAGE_TYPE = 1;

	int pageType = DEFAULT_PAGE_TYPE;

	boolean refreshing = false;

	/**
	 * Channels behind the liked topics in store order; only the first six become avatars.
	 */
	List headUsers = new ArrayList();

	/**
	 * Backing list of ChannelBean shown by the adapter; the callbacks, both EventBus handlers and
	 * both receivers change it in place and then notify the adapter.
	 */
	List messages = new ArrayList();

	/**
	 * 1-based page to request next; loadNextPage raises it before the request, and
	 * MessagesCallback.onFailure lowers it again for pages above 1.
	 */
	int pageNumber = 1;

	/**
	 * With 24 per page, a reply holding fewer than 24 groups marks the list as ended in
	 * applyChannels.
	 */
	int pageSize = 24;

	/* 喜欢的头像 */
	CircleImageView[] headImages;

	/**
	 * Layout params parallel to headImages, one per avatar slot.
	 */
	private RelativeLayout.LayoutParams[] headImageParams;

	/**
	 * Clockwise ring rotation, rebuilt by each loadHeadImages; message 3 starts nothing while it
	 * is still null.
	 */
	RotateAnimation likeRotation = null;

	RotateAnimation likeRotationReverse = null;

	/**
	 * Avatar diameters in dp for slots 0 to 5; the index also picks the slot's fixed position in
	 * loadHeadImages.
	 */
	private int[] headImageSizes = new int[] { 51, 48, 45, 68, 70, 54 };

	/**
	 * Recycled in onDestroy when set and not yet recycled.
	 */
	Bitmap headBitmap = null;

	/**
	 * 800 ms endless spin for the footer progress icon, built in onActivityCreated;
	 * setFooterState(1) needs it to exist.
	 */
	private RotateAnimation loadingRotation;

	Resources resources;

	/**
	 * A MyselfHandler created early in onActivityCreated; every method that sends or posts to it
	 * must run after that.
	 */
	Handler handler;

	int headPage = 1;

	/**
	 * Set by checkRequestTime when a forced load returns too soon after its request;
	 * MessagesTimeoutRunnable clears it and posts 200.
	 */
	boolean noMoreData = false;

	/**
	 * Time in milliseconds when the last forced group load or user request without a stored user
	 * began; MyselfDataHelper.requstTimeout compares against it.
	 */
	long lastRequestTime = 0;

	private View rootView;

	Activity activity;

	/* 头部区域高度 */
	private int headHeight;

	int likeFrameTop;

	/* 加载状态界面 */
	View statusView;

	/* 返回 */
	private ImageButton backButton;

	/**
	 * Title background, text and container are switched together by setTitleVisible as the header
	 * scrolls away.
	 */
	ImageView titleTopBgImg;

	private TextView titleTopText;

	LinearLayout titleTopLinear;

	/**
	 * Its height is subtracted from the header height to get the scroll offset at which the title
	 * appears; a tap on it scrolls to the top.
	 */
	private RelativeLayout titleRelative;

	/* 底部 */
	View footerView;

	/* 列表 */
	ListView listView;

	/**
	 * True while a next-page request is out; it keeps the scroll listener from starting another
	 * and gates the footer check in onEvent.
	 */
	boolean loadingMore = false;

	/**
	 * Set when a page reply is shorter than pageSize; the scroll listener loads no more pages
	 * after that.
	 */
	boolean listEnded = false;

	/* 头部 */
	private View headerView;

	/* 头部背景图片 */
	private ImageView headBgImg;

	/* 用户头像 */
	private ImageView headImg;

	/* 用户昵称 */
	private TextView headNameText;

	/* 用户性别 */
	private ImageView genderImg;

	/* 个人说说 */
	private TextView singleText;

	/* 会籍状态图片 */
	private ImageView flagStatusImg;

	/* 喜欢框 */
	RelativeLayout likeFrame;

	/* 活力值布局 */
	private LinearLayout goldwLinear;

	/* 金币 */
	private TextView goldText;

	/* 小蓝点 */
	private ImageView goldwPointImg;

	/* 金币布局 */
	private LinearLayout goldLinear;

	/* 作品数 */
	private TextView workText;

	/* 作品布局 */
	private LinearLayout workLinear;

	GameChannelBean channelInfo;

	/**
	 * Renders messages for channelId; applyChannels, the EventBus handlers and the receivers
	 * notify it after each change to the list.
	 */
	com.oblalio.settings.adapter.ChannelAdapter adapter;

	/**
	 * Created only when loadUserData is asked for a dialog; either UserInfoCallback outcome
	 * dismisses it.
	 */
	com.oblalio.view.LoadingDialog loadingDialog;

	/**
	 * Set when user info arrives, so UserInfoTimeoutRunnable no longer shows the loading state.
	 */
	boolean headDataLoaded = false;

	boolean messageLoaded = false;

	/**
	 * Set once a page reply has been applied; loadNextPage needs it or a non-empty list.
	 */
	boolean messagesRequested = false;

	/**
	 * Makes onResume request the liked topics only once per fragment instance.
	 */
	boolean headDataRequested = false;

	/**
	 * Merges a channel pushed over EventBus. A statue-1 channel already listed replaces its entry
	 * with unread count 0; an unlisted statue-1 channel goes to the front; any other statue leaves
	 * the list unchanged. Every event is stored, and any exception is printed and swallowed.
	 */
	public void onEvent(ChannelBean event) {
		try {
			if (event != null) {
				// 0 表示需要刷新adapter
				int updateMessage = 0;
				boolean updateable = true;
				// The else branch is reached only with an empty list and statue 1; any other
				// statue always enters here, matches nothing and leaves updateMessage at -1.
				if (messages.size() > 0 || event.getStatue() != 1) {
					int matchResult = -1;
					for (int i = 0; i < messages.size(); i++) {
						if (((ChannelBean) messages.get(i)).getChannelId().equals(event.getChannelId())) {
							if (event.getStatue() == 1) {
								updateable = false;
								// The replacing entry shows as read, whatever count the event
								// carried.
								event.setUnReadNumbers(0);
								messages.set(i, event);
								adapter.notifyDataSetChanged();
								matchResult = 1;
								break;
							}
						}
					}
					// Statue 1 with no match inserts at position 0 and keeps updateMessage 0; a
					// match sets it to 1, so the notify at the end is skipped because the entry
					// was already notified inside the loop.
					if (updateable && event.getStatue() == 1) {
						messages.add(0, event);
					} else {
						updateMessage = matchResult;
					}
				} else {
					messages.add(event);
				}
				// Load more data
				if (footerView.getVisibility() == View.GONE && loadingMore) {
					TextView more = (TextView) footerView.findViewById(R.id.more_data_tv);
					String noMoreResource = resources.getString(R.string.load_no_more);
					if (more.getText().toString().equals(noMoreResource) && messages.size() > 0) {
						setFooterState(2);
					}
				}
				// Stored for every event, including statues that did not change the list.
				ChannelInfoDbUtil.saveChannelInfo(getActivity(), event);
				// 记录消息列表通道
				if (event.getStatue() == 1) {
					// Only statue-1 channels get an owner relation row carrying their unread
					// count.
					ChannelRelatDbUtil.saveChannelRelation(getActivity(), channelId, event.getStatue(), event.getChannelId(), event.getUnReadNumbers());
				}
				adapter.refresh();
				if (updateMessage == 0) {// 已更新的消息不再刷新adapter
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles channel deletion: the stored channel info goes away, and the first list entry with
	 * that id is removed together with its relation row; the adapter is notified even when nothing
	 * matched.
	 */
	public void onEvent(MainMsgSimpleEventBusBean event) {
		try {
			if (event != null) {
				if (event.getType() == MsgConstants.EVENT_BUS_TYPE_CHANNEL_DELETED_4) {
					// This local shadows the field: it is the deleted channel, while
					// this.channelId is the page owner passed as the relation's other key.
					String channelId = (String) event.getObject();
					if (!TextUtils.isEmpty(channelId)) {
						ChannelInfoDbUtil.deleteChanneInfo(getActivity(), channelId);
						for (int i = 0; i < messages.size(); i++) {
							if (((ChannelBean) messages.get(i)).getChannelId().equals(channelId)) {
								ChannelRelatDbUtil.deleteChannelRelation(getActivity(), channelId, this.channelId);
								messages.remove(i);
								break;
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到垂直滚动高度
	 */
	public final int getListScrollY() {
		// Estimate that takes every row above the first visible one to be as tall as the first
		// visible child, and adds the header height once when the header has scrolled off.
		// Example: position 3, child top -20, child height 100, header 600 gives 20 + 600 + 300 =
		// 920.
		View c = listView.getChildAt(0);
		// Before layout or with no rows there is no child, so the offset is 0.
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int top = c.getTop();
		if (firstVisiblePosition > 0) {// 加上头部高度
			top = -top + headerView.getHeight();
		} else {
			top = -top;
		}
		return top + firstVisiblePosition * c.getHeight();
	}

	/**
	 * 显示或隐藏标题
	 * 
	 * @param visible
	 */
	public final void setTitleVisible(int visible) {

		// 0 hides and 1 shows; other values change nothing. headerShown makes the fade run only on
		// a real change, so repeated scroll callbacks with the same value do not restart it.
		if (visible == 0) {
			if (headerShown) {
				titleTopText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out));
				headerShown = false;
			}
			titleTopText.setVisibility(View.GONE);
			titleTopBgImg.setVisibility(View.GONE);
			titleTopLinear.setVisibility(View.GONE);
		}
		if (visible == 1) {
			titleTopText.setVisibility(View.VISIBLE);
			if (!headerShown) {
				titleTopText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in));
				headerShown = true;
			}
			titleTopBgImg.setVisibility(View.VISIBLE);
			titleTopLinear.setVisibility(View.VISIBLE);
		}
	}

	public final void loadHeadImages() {
		// Empty headUsers leaves any existing ring as it is.
		if (headUsers != null && headUsers.size() > 0) {
			int headSize = 0;
			// 清空之前的
			if (headImages != null && headImages.length > 0) {
				likeRotation.cancel();
				likeRotation = null;
				likeFrame.removeAllViews();
			}
			// 限制显示6个头像
			if (headUsers.size() >= 6) {
				headSize = 6;
			} else {
				headSize = headUsers.size();
			}
			screenWidth = c_helper.c_fun.get_screen_width(getActivity());
			screenHeight = c_helper.c_fun.screen_dp_2_px(getActivity(), 223.0F);
			headImages = new CircleImageView[headSize];
			headImageParams = new RelativeLayout.LayoutParams[headSize];
			// If the activity is finishing, that slot stays null and is not added, but the
			// rotation is still built.
			for (int i = 0; i < headSize; i++) {
				// 加载头像
				if (getActivity() != null && !getActivity().isFinishing()) {
					headImages[i] = new CircleImageView(getActivity());
					headImages[i].setBorderColor(resources.getColor(R.color.light));
					headImages[i].applyBorder();
					int headImageSize = c_helper.c_fun.screen_dp_2_px(getActivity(), headImageSizes[i]);
					headImageParams[i] = new RelativeLayout.LayoutParams(headImageSize, headImageSize);
					int top = 0;
					int left = 0;
					// Slots 0, 1, 3 and 5 are measured from the right edge as width minus offset
					// minus size; at density 3 on a 1080 px screen, slot 0 gets 1080 - 582 - 153 =
					// 345. Slots 2 and 4 are offsets from the left, and slots 4 and 5 sit up from
					// the header bottom.
					if (i == 0) {
						top = c_helper.c_fun.screen_dp_2_px(getActivity(), 2.0F);
						left = screenWidth - c_helper.c_fun.screen_dp_2_px(getActivity(), 194.0F) - c_helper.c_fun.screen_dp_2_px(getActivity(), headImageSizes[i]);
					}
					if (i == 1) {
						top = c_helper.c_fun.screen_dp_2_px(getActivity(), 25.0F);
						left = screenWidth - c_helper.c_fun.screen_dp_2_px(getActivity(), 74.0F) - c_helper.c_fun.screen_dp_2_px(getActivity(), headImageSizes[i]);
					}
					if (i == 2) {
						top = c_helper.c_fun.screen_dp_2_px(getActivity(), 59.0F);
						left = c_helper.c_fun.screen_dp_2_px(getActivity(), 54.0F);
					}
					if (i == 3) {
						top = c_helper.c_fun.screen_dp_2_px(getActivity(), 93.0F);
						left = screenWidth - c_helper.c_fun.screen_dp_2_px(getActivity(), 45.0F) - c_helper.c_fun.screen_dp_2_px(getActivity(), headImageSizes[i]);
					}
					if (i == 4) {
						top = screenHeight - c_helper.c_fun.screen_dp_2_px(getActivity(), headImageSizes[i]) - c_helper.c_fun.screen_dp_2_px(getActivity(), 27.0F);
						left = c_helper.c_fun.screen_dp_2_px(getActivity(), 69.0F);
					}
					if (i == 5) {
						top = screenHeight - c_helper.c_fun.screen_dp_2_px(getActivity(), headImageSizes[i]) - c_helper.c_fun.screen_dp_2_px(getActivity(), 5.0F);
						left = screenWidth - c_helper.c_fun.screen_dp_2_px(getActivity(), 113.0F) - c_helper.c_fun.screen_dp_2_px(getActivity(), headImageSizes[i]);
					}
					headImageParams[i].setMargins(left, top, 0, 0);
					headImages[i].setLayoutParams(headImageParams[i]);
					// The tag holds the URL last requested for the view so an unchanged URL is not
					// loaded twice; a freshly created view has no tag, so each new avatar here
					// loads.
					if (headImages[i].getTag() == null || !((ChannelBean) headUsers.get(i)).getChannelHeadUrl().equals(headImages[i].getTag())) {
						ImageLoaderUtil.loadUserAvatarRoundImage(headImages[i], ((ChannelBean) headUsers.get(i)).getChannelHeadUrl(), true, new LikeHeadLoadListener(this));
						headImages[i].setTag(((ChannelBean) headUsers.get(i)).getChannelHeadUrl());
					}
					// 显示
					likeFrame.addView(headImages[i]);
				}
				// 开始滚动
				likeRotation = new RotateAnimation(0F, 360F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
				// 匀速
				likeRotation.setInterpolator(new LinearInterpolator());
				// One turn every 170 s; message 3 gives each avatar a 180 s reverse turn about its
				// own centre, which nearly cancels the ring's turn so faces stay close to upright.
				likeRotation.setDuration(170000L);
				// 设置循环
				likeRotation.setRepeatCount(Animation.INFINITE);
				likeRotation.setFillAfter(true);

				// The start is sent as message 3 so it runs after the views are added, and only
				// when the frame has no animation set.
				if (likeFrame != null && likeFrame.getAnimation() == null) {
					handler.sendEmptyMessage(3);
				}

			}
		}
	}

	/**
	 * Returns a new endless counter-clockwise turn of 180 s about the view's centre; message 3
	 * calls it once per avatar, so each gets its own instance.
	 */
	public static RotateAnimation createReverseRotation() {
		RotateAnimation likeRotationReverse = new RotateAnimation(360F, 0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
		// 匀速
		likeRotationReverse.setInterpolator(new LinearInterpolator());
		likeRotationReverse.setDuration(180000L);
		// 设置循环
		likeRotationReverse.setRepeatCount(Animation.INFINITE);
		likeRotationReverse.setFillAfter(true);
		return likeRotationReverse;
	}

	/**
	 * Reloads only avatars whose URL changed, without rebuilding the ring; headImages must hold at
	 * least min(6, headUsers.size()) entries, which DelayedRefreshRunnable checks before choosing
	 * this path.
	 */
	public final void refreshHeadImages() {
		if (headUsers == null || headUsers.size() <= 0) {
			return;
		} else {
			int count = 0;
			// 限制显示6个头像
			if (headUsers.size() >= 6) {
				count = 6;
			} else {
				count = headUsers.size();
			}
			for (int i = 0; i < count; i++) {
				if (headImages[i].getTag() == null || !((ChannelBean) headUsers.get(i)).getChannelHeadUrl().equals(headImages[i].getTag())) {
					ImageLoaderUtil.loadUserAvatarRoundImage(headImages[i], ((ChannelBean) headUsers.get(i)).getChannelHeadUrl(), true, new LikeHeadRefreshListener(this));
					headImages[i].setTag(((ChannelBean) headUsers.get(i)).getChannelHeadUrl());
				}
			}
		}
	}

	public final void setChannelId(String myChannelId) {
		channelId = myChannelId;
		// Recomputed on every call; for example an empty id gives false, and an id equal to the
		// stored user id gives true.
		loggedIn = !TextUtils.isEmpty(channelId) && channelId.equals(UserInfoBean.getUserId(getActivity()));
	}

	private void loadUserInfo() {
		// Null when the store has no user for channelId.
		userInfo = UserInfoDbUtil.getUserInfo(getActivity(), channelId);
	}

	/**
	 * Appends a channel for each liked topic (cached by 1200/1207) whose channel is found locally;
	 * missing ones are skipped. Calling it twice adds duplicates.
	 */
	private void loadChannelList() {

		// Type 1 selects this owner's liked-topic rows; each row's channel is then looked up in
		// the channel store.
		List answerList = CollectionOrTopicInfoDbUtil.getListCollectionOrTopic(getActivity(), channelId, 1);
		if (answerList == null || answerList.size() <= 0) {
			return;
		} else {
			for (int i = 0; i < answerList.size(); i++) {

				ChannelBean channel = ChannelInfoDbUtil.getChannelInfo(getActivity(), ((CollectionOrTopicInfoBean) answerList.get(i)).getChanneId(), channelId);

				if (channel != null) {
					headUsers.add(channel);
				}

			}
		}
	}

	/**
	 * Precondition: userInfo is non-null; every caller in this class checks that first.
	 */
	public final void fillHeaderInfo() {
		headNameText.setText(userInfo.getNickname() != null ? userInfo.getNickname() : "");
		titleTopText.setText(userInfo.getNickname() != null ? userInfo.getNickname() : "");
		singleText.setText(userInfo.getSignature() != null ? userInfo.getSignature() : "");
		// Gender "0" and "1" choose the two icons; any other value leaves the icon unchanged.
		if (userInfo != null && "0".equals(userInfo.getGender())) {
			genderImg.setImageResource(R.drawable.myself_body);
		}
		if (userInfo != null && "1".equals(userInfo.getGender())) {
			genderImg.setImageResource(R.drawable.myself_girl);
		}
		// 判断是否是会籍会员
		if (userInfo.getUserIdentification() == null) {
			flagStatusImg.setVisibility(View.GONE);
		} else {
			if (!UserInfoBean.USER_IDENTITY_TYPE_NORMAL.equals(userInfo.getUserIdentification())) {
				flagStatusImg.setVisibility(View.VISIBLE);
			} else {
				flagStatusImg.setVisibility(View.GONE);
			}
		}
		goldwLinear.setVisibility(View.VISIBLE);
		String gold = userInfo.getUserGold();
		// 是否有金币数
		if (TextUtils.isEmpty(gold) || "null".equals(gold)) {
			goldText.setText("0");
		} else {
			goldText.setText(gold);
		}
		try {
			// String.valueOf gives "null" for a null value, which the next check catches; a
			// non-numeric value makes parseInt throw, so the catch leaves workText as it was.
			String work = String.valueOf(userInfo.getUserWork());
			// 作品数
			int workInt = 0;
			if (work == null || "null".equals(work)) {
				goldwPointImg.setVisibility(View.GONE);
			} else {
				workInt = Integer.parseInt(work);
				// A non-zero count shows the blue dot; for example "3" shows the dot and the text
				// 3.
				if (workInt != 0) {
					goldwPointImg.setVisibility(View.VISIBLE);
				} else {
					goldwPointImg.setVisibility(View.GONE);
				}
			}
			workText.setText(workInt + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadData() {
		// With a stored user the header comes from the store, a silent refresh is requested,
		// stored channels fill the list and the unread dot is updated; without one the list is
		// hidden and a refresh with a progress dialog is requested.
		loadUserInfo();
		if (userInfo != null) {
			fillHeaderInfo();
			// 加载背景图
			loadBackground(userInfo.getUserCenterBackground());
			// 加载头像
			loadHeadImage(userInfo.getHeadSmallUrl());
			loadUserData(false, false);
			List channelList = ChannelInfoDbUtil.getListChannelInfo(getActivity(), channelId);
			// Stored channels are appended; a page-1 reply later clears them in applyChannels.
			messages.addAll(channelList);
			updateUnreadIndicator();
		} else {
			listView.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			loadUserData(true, false);
		}
	}

	public final void loadBackground(String br) {
		String url = br;
		// A failed load falls back to the default background.
		ImageLoaderUtil.loadUserBgImage(headBgImg, url, true, new HeadBackgroundLoadListener(this));
	}

	public final void loadHeadImage(String hur) {
		String url = hur;
		// URLs recognised as default heads map to bundled drawables; -1 means no drawable matched,
		// so the URL goes through the image loader.
		if (DefaultHeadActivity.isCheckDefaultUrl(url)) {
			int headRes = DefaultHeadActivity.getdefaultResId(url);
			if (headRes != -1) {
				headImg.setImageResource(headRes);
			} else {
				loadHeadImageUrl(url);
			}
		} else {
			loadHeadImageUrl(url);
		}
	}

	private void loadHeadImageUrl(String url) {
		// 加载头像
		if (headImg.getTag() == null || !url.equals(headImg.getTag())) {
			// 加载头像
			ImageLoaderUtil.loadUserAvatarRoundImage(headImg, url, true, new HeadImageLoadListener(this));
			headImg.setTag(url);
		}
	}

	public final void loadUserData(boolean showDialog, boolean noFromCache) {
		// Each call with showDialog builds a new dialog.
		if (showDialog) {
			loadingDialog = new com.oblalio.view.LoadingDialog(getActivity());
			loadingDialog.showProgress(resources.getString(R.string.loading_text));
		}
		// 用户信息不存在时记录请求时间
		if (userInfo == null) {
			// With no stored user, a check one second later shows the loading state if no reply
			// has come yet.
			handler.postDelayed(new UserInfoTimeoutRunnable(this), 1000);
			lastRequestTime = System.currentTimeMillis();
		}
		// Asks for the page owner's info as seen by the stored user; noFromCache only decides
		// whether a failure is reported.
		MessageHttpHelper.getUserInfosFromServer(getActivity(), UserInfoBean.getUserId(getActivity()), channelId, new UserInfoCallback(this, noFromCache));
	}

	public final void loadMessages() {
		// Always asks for page 1 whatever pageNumber holds; FirstPageCallback applies the reply as
		// page 1 and treats it as a forced load, without the timer or lastRequestTime update that
		// loadChannelMessages adds.
		GameData.getSubscrubeHttp().getAllGameMyAndHotGateGroup(getActivity(), channelId, "", 1, pageSize, new FirstPageCallback(this));
	}

	public final void loadChannelMessages(boolean noFromCache) {

		// For a forced load, the request time is recorded and a runnable posted for one second
		// later; with checkRequestTime the result appears either on arrival or when that runnable
		// fires. A cached load posts 200 on success directly.
		if (noFromCache) {
			handler.postDelayed(new MessagesTimeoutRunnable(this), 1000);
			lastRequestTime = System.currentTimeMillis();
			noMoreData = false;
		}
		GameData.getSubscrubeHttp().getAllGameMyAndHotGateGroup(getActivity(), channelId, "", pageNumber, pageSize, new MessagesCallback(this, noFromCache));
	}

	/**
	 * When MyselfDataHelper.requstTimeout reports the last request as too recent, noMoreData is set and message 200
	 * is not sent.
	 */
	public final void checkRequestTime() {
		if (MyselfDataHelper.requstTimeout(lastRequestTime)) {
			noMoreData = true;
			return;
		}
		handler.sendEmptyMessage(200);
	}

	/**
	 * Set footer view state.
	 * 
	 * @param state
	 *            Footer state
	 */
	private void setFooterState(int state) {
		// 1 shows loading, 2 the finished list, 3 hides the footer, 4 only changes the text; other
		// values do nothing.
		if (state == 1) {// 加载中
			footerView.setPadding(0, 0, 0, 0);
			footerView.setVisibility(View.VISIBLE);

			((LinearLayout) footerView.findViewById(R.id.more_loading_linear)).setVisibility(View.VISIBLE);
			footerView.findViewById(R.id.iggl_vi_bottom_linear).setVisibility(View.GONE);
			((TextView) footerView.findViewById(R.id.more_data_tv)).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_data_tv)).setText(R.string.pull_to_refresh_refreshing_label);
			footerView.findViewById(R.id.more_data_progress).setVisibility(View.VISIBLE);
			// Spins with loadingRotation, so state 1 must not run before onActivityCreated has
			// built it.
			footerView.findViewById(R.id.more_data_progress).startAnimation(loadingRotation);
		} else if (state == 2) {// 加载完成
			footerView.setPadding(0, 0, 0, 0);
			footerView.setVisibility(View.VISIBLE);

			((LinearLayout) footerView.findViewById(R.id.more_loading_linear)).setVisibility(View.VISIBLE);
			((LinearLayout) footerView.findViewById(R.id.more_no_bottom_linear)).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_data_tv)).setText(R.string.load_no_more);
			((TextView) footerView.findViewById(R.id.more_data_tv)).setVisibility(View.GONE);
			footerView.findViewById(R.id.more_data_progress).setVisibility(View.GONE);
			footerView.findViewById(R.id.more_data_progress).clearAnimation();
		} else if (state == 3) {// 默认
			footerView.setVisibility(View.GONE);
			// Negative top padding equal to the footer's measured height pulls its content out of
			// its slot; before first layout the height is 0 and nothing shifts.
			footerView.setPadding(0, -footerView.getHeight(), 0, 0);

			footerView.findViewById(R.id.more_data_progress).clearAnimation();
		} else if (state == 4) {// 没有更多
			((TextView) footerView.findViewById(R.id.more_data_tv)).setText(R.string.load_no_more);
		}
	}

	public final void loadNextPage() {
		// Nothing happens until a page reply has been applied or the list has content.
		if (messagesRequested || messages.size() > 0) {
			// 判断网络是否可用
			if (!c_helper.c_fun.is_network_ok(getActivity())) {
				// Offline, message 202 resets the footer and shows a toast without touching
				// pageNumber.
				handler.sendEmptyMessage(202);
			} else {// 加载更多数据
				loadingMore = true;
				setFooterState(1);
				// Advanced before the request; MessagesCallback.onFailure steps it back.
				pageNumber++;
				loadChannelMessages(true);
			}
		}
	}

	public final void scheduleHeadAnimation() {
		// Skips when there is no handler or no stored user id; otherwise the ring is rebuilt or
		// refreshed one second later on the handler.
		if (handler == null || TextUtils.isEmpty(UserInfoBean.getUserId(getActivity()))) {
			return;
		}
		handler.postDelayed(new DelayedRefreshRunnable(this), 1000);
	}

	/**
	 * Latest value of getListScrollY, written on each scroll callback.
	 */
	int scrollOffset = 0;

	/**
	 * 显示网络状态
	 */
	public final void showNetworkStatus(int status) {
		// Status 1 always reports a server failure (203); otherwise the network check picks
		// timeout (204) or no network (202). Every caller in this class passes 0.
		if (status == 1) {
			handler.sendEmptyMessage(203);
		} else {
			if (c_helper.c_fun.is_network_ok(getActivity())) {
				handler.sendEmptyMessage(204);
			} else {
				handler.sendEmptyMessage(202);
			}
		}
	}

	/**
	 * Whether the title text is currently faded in.
	 */
	boolean headerShown = false;

	/**
	 * Passes 0 to the home point broadcast when any channel has an unread count above 0, and 1 when none do,
	 * including an empty list.
	 */
	public final void updateUnreadIndicator() {
		// 是否有未读消息
		boolean unread = false;
		for (int i = 0; i < messages.size(); i++) {
			if (((ChannelBean) messages.get(i)).getUnReadNumbers() > 0) {
				unread = true;
				break;
			}
		}
		if (unread) {
			HomeBroadCastHelper.pointChannelBroadCast(getActivity(), 0);
		} else {
			HomeBroadCastHelper.pointChannelBroadCast(getActivity(), 1);
		}
	}

	@Override public void onResume() {
		super.onResume();
		// For the own page with a user already loaded, the header and head image are read again
		// from the store on each resume.
		if (loggedIn && userInfo != null && !TextUtils.isEmpty(UserInfoBean.getUserId(getActivity()))) {
			loadUserInfo();
			if (userInfo != null) {
				fillHeaderInfo();
				loadHeadImage(userInfo.getHeadSmallUrl());
			}
		}
		// 如果当前在单页面，开始动画
		if ("myself".equals(HomeFragmentActivity.currentTab)) {
			startLikeAnimation();
			// Uses the stored user's id, page 1 and pageSize; the flag is set before sending, so a
			// failed request is not repeated on later resumes.
			if (!headDataRequested) {
				headDataRequested = true;
				MyselfFragmentData.getMyselfFragmentHttp().getLikeTopicInfo(getActivity(), UserInfoBean.getUserId(getActivity()), 1, pageSize, new UserTopicsCallback(this));
			}
		}
	}

	@Override public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		// The ring is stopped only when the "myself" tab is current, matching the start in
		// onResume.
		if ("myself".equals(HomeFragmentActivity.currentTab)) {
			stopLikeAnimation();
		}
		super.onStop();
	}

	public final void stopLikeAnimation() {
		// Clears the ring and every avatar only when the ring is animating.
		if (likeFrame != null && likeFrame.getAnimation() != null) {
			likeFrame.clearAnimation();
			if (headImages != null && headImages.length > 0) {
				for (int i = 0; i < headImages.length; i++) {
					headImages[i].clearAnimation();
				}
			}
		}
	}

	public final void startLikeAnimation() {
		// Needs an existing ring and an idle frame; the start itself runs as message 3.
		if (headImages != null && headImages.length > 0) {
			if (likeFrame != null && likeFrame.getAnimation() == null) {
				handler.sendEmptyMessage(3);
			}
		}
	}

	public final void setStatusView(int statusType) {
		// 1 shows the loading text, 2 the no-network panel with reload, 3 the failure panel with
		// retry; each makes the status view visible but none hides the list.
		if (statusType == 1) {
			statusView.setVisibility(View.VISIBLE);
			((ImageView) statusView.findViewById(R.id.loading_status_img)).setImageResource(R.drawable.loading_img);
			((TextView) statusView.findViewById(R.id.loading_statues_loading_tv)).setText(resources.getString(R.string.pull_to_refresh_refreshing_label));
			((TextView) statusView.findViewById(R.id.loading_statues_loading_tv)).setVisibility(View.VISIBLE);
			statusView.findViewById(R.id.loading_no_netwrok_linear).setVisibility(View.GONE);
			statusView.findViewById(R.id.loading_fail_linear).setVisibility(View.GONE);
		}
		if (statusType == 2) {
			statusView.setVisibility(View.VISIBLE);
			((ImageView) statusView.findViewById(R.id.loading_status_img)).setImageResource(R.drawable.loading_nonetwork_img);
			((TextView) statusView.findViewById(R.id.loading_statues_loading_tv)).setVisibility(View.GONE);
			statusView.findViewById(R.id.loading_no_netwrok_linear).setVisibility(View.VISIBLE);
			statusView.findViewById(R.id.loading_fail_linear).setVisibility(View.GONE);
		}
		if (statusType == 3) {
			statusView.setVisibility(View.VISIBLE);
			((ImageView) statusView.findViewById(R.id.loading_status_img)).setImageResource(R.drawable.loading_fail_img);
			((TextView) statusView.findViewById(R.id.loading_statues_loading_tv)).setVisibility(View.GONE);
			statusView.findViewById(R.id.loading_no_netwrok_linear).setVisibility(View.GONE);
			statusView.findViewById(R.id.loading_fail_linear).setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment's container attaches the view.
		return inflater.inflate(R.layout.myspace_fragment, null);
	}

	@Override public void onDestroy() {
		// Pairs with onActivityCreated, which registers the bus and both receivers; unregistering
		// a receiver that was never registered throws IllegalArgumentException.
		EventBus.getDefault().unregister(this);
		getActivity().unregisterReceiver(deleteChannelReceiver);
		getActivity().unregisterReceiver(reflushMessageReceiver);
		if (headBitmap != null && !headBitmap.isRecycled()) {
			headBitmap.recycle();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Resources and handler come first because the lookups, loadData and the requests below
		// use them.
		resources = getResources();

		handler = new MyselfHandler(this);

		EventBus.getDefault().register(this);

		rootView = getView();
		activity = getActivity();
		// Header area height in pixels, 223dp.
		headHeight = c_helper.c_fun.screen_dp_2_px(getActivity(), 223.0F);
		likeFrameTop = -headHeight + c_helper.c_fun.screen_dp_2_px(getActivity(), 47.0F);
		// 返回
		backButton = (ImageButton) rootView.findViewById(R.id.title_back_imgBtn);
		// 标题背景图片
		titleTopBgImg = (ImageView) rootView.findViewById(R.id.title_top_bg_img);
		// 标题区域
		titleTopText = (TextView) rootView.findViewById(R.id.title_top_tv);
		titleTopLinear = (LinearLayout) rootView.findViewById(R.id.title_top_linear);
		titleRelative = (RelativeLayout) rootView.findViewById(R.id.mysapce_title_relat);
		backButton.setVisibility(View.GONE);
		// 状态界面
		statusView = rootView.findViewById(R.id.loading_status_view);
		// 列表
		listView = (ListView) rootView.findViewById(R.id.myself_listview);
		listView.setOnScrollListener(new ListScrollListener(this));
		// 底部
		footerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.more_data, null);
		((ImageView) footerView.findViewById(R.id.iggl_iv_bottom)).setImageResource(R.drawable.load_more_end);
		// The footer starts hidden.
		setFooterState(3);
		// 我的空间头部view

		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.myself_listview_head, listView, false);
		// 获取头部数据
		headBgImg = (ImageView) headerView.findViewById(R.id.myself_head_bg_img);
		headImg = (ImageView) headerView.findViewById(R.id.myself_head_img);
		headNameText = (TextView) headerView.findViewById(R.id.myself_head_name_tv);
		genderImg = (ImageView) headerView.findViewById(R.id.myself_head_gender_img);
		singleText = (TextView) headerView.findViewById(R.id.myself_head_single_tv);
		likeFrame = (RelativeLayout) headerView.findViewById(R.id.myself_like_frame);// 圆形动画布局

		flagStatusImg = (ImageView) headerView.findViewById(R.id.myself_flag_status_img);// 会籍状态图片
		goldwLinear = (LinearLayout) headerView.findViewById(R.id.myself_head_goldw_linear);// 活力值布局
		goldLinear = (LinearLayout) headerView.findViewById(R.id.myself_head_gold_linear);// 金币布局
		goldText = (TextView) headerView.findViewById(R.id.myself_head_gold_tv);// 金币

		workLinear = (LinearLayout) headerView.findViewById(R.id.myself_head_work_linear);// 作品布局
		workText = (TextView) headerView.findViewById(R.id.myself_head_work_tv);// 作品

		goldwPointImg = (ImageView) headerView.findViewById(R.id.myself_head_goldw_point_img);// 小蓝点
		// Header and footer are added before setAdapter, which ListView needs on older Android
		// versions.
		listView.addFooterView(footerView);
		listView.addHeaderView(headerView);
		// 刷新动画
		loadingRotation = new RotateAnimation(0F, 360F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
		loadingRotation.setDuration(800L);
		loadingRotation.setRepeatCount(Animation.INFINITE);
		loadingRotation.setRepeatMode(Animation.RESTART);
		loadingRotation.setInterpolator(new LinearInterpolator());

		// Needs the header views and statusView looked up above.
		loadData();

		likeFrame.setOnClickListener(new LikeFrameClickListener(this));

		backButton.setOnClickListener(new BackClickListener(this));

		titleRelative.setOnClickListener(new TitleClickListener(this));

		statusView.findViewById(R.id.reload_data_btn).setOnClickListener(new ReloadClickListener(this));
		statusView.findViewById(R.id.again_data_btn).setOnClickListener(new RetryClickListener(this));

		goldLinear.setOnClickListener(new GoldClickListener(this));
		// 作品列表
		workLinear.setOnClickListener(new WorkClickListener(this));
		// Cached-mode request for pageNumber, which is 1 at this point.
		loadChannelMessages(false);
		// 加载频道列表
		loadChannelList();
		// 频道适配器
		adapter = new com.oblalio.settings.adapter.ChannelAdapter(getActivity(), messages, channelId, true, 0);

		listView.setAdapter(adapter);

		// Receivers are registered last; onDestroy unregisters both.
		getActivity().registerReceiver(deleteChannelReceiver, new IntentFilter("delete_channel_broadcast"));
		getActivity().registerReceiver(reflushMessageReceiver, new IntentFilter("reflush_message_number_channel_broadcast"));
	}

	/* 删除频道广播监听器 */
	BroadcastReceiver deleteChannelReceiver = new DeleteChannelReceiver(this);

	/* 刷新未读消息数量 */
	BroadcastReceiver reflushMessageReceiver = new RefreshMessageCountReceiver(this);

	/** Refills the header from the stored user; HomeFragmentActivity calls it on entering the tab. */
	public final void updateHeader() {
		// Skips calls before view setup, since headNameText is found in onActivityCreated.
		if (getActivity() == null || headNameText == null) {
			return;
		}
		// Points the page at the stored user, so loggedIn becomes true whenever an id is stored.
		setChannelId(UserInfoBean.getUserId(getActivity()));
		loadUserInfo();
		if (userInfo != null) {
			fillHeaderInfo();
			loadBackground(userInfo.getUserCenterBackground());
			loadHeadImage(userInfo.getHeadSmallUrl());
		}
	}

	/** Loads the user and the first page of channels again from the server. */
	public final void reloadData() {
		if (getActivity() == null || handler == null) {
			return;
		}
		// Reset so later pages continue from 2; loadMessages asks for page 1 anyway.
		pageNumber = 1;
		loadUserData(false, true);
		loadMessages();
		scheduleHeadAnimation();
	}

	/** Puts the channels of a page result into the list; page 1 replaces what is shown. */
	final void applyChannels(List<ChannelBean> channels, int page) {
		if (page == 1) {
			messages.clear();
		}
		if (channels != null) {
			// A channel whose id is already listed replaces that entry in place; new ids are
			// appended. Example: list [A, B] and page 2 bringing [B', C] gives [A, B', C].
			for (ChannelBean channel : channels) {
				boolean exists = false;
				for (int i = 0; i < messages.size(); i++) {
					if (((ChannelBean) messages.get(i)).getChannelId().equals(channel.getChannelId())) {
						messages.set(i, channel);
						exists = true;
						break;
					}
				}
				if (!exists) {
					messages.add(channel);
				}
			}
		}
		messagesRequested = true;
		messageLoaded = true;
		loadingMore = false;
		// The user's groups come in one page, so a short page ends the list.
		listEnded = channels == null || channels.size() < pageSize;
		// A short page with content shows the finished footer (2); a short page with an empty
		// list, or a full page, hides it (3). Example with pageSize 24: 10 channels set listEnded
		// and show state 2.
		if (channels == null || channels.size() < pageSize) {
			setFooterState(messages.size() > 0 ? 2 : 3);
		} else {
			setFooterState(3);
		}
		adapter.refresh();
		adapter.notifyDataSetChanged();
		updateUnreadIndicator();
	}

	/** 3 starts the like ring, 200 shows loaded channels, 202 no network, 203 failed, 204 timeout. */
	static class MyselfHandler extends Handler {
		private final MyselfFragment fragment;

		MyselfHandler(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages that arrive after the fragment has left its activity are dropped.
			if (fragment.getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 3:
				// Before the first ring build likeRotation is null and nothing starts.
				if (fragment.likeRotation != null && fragment.likeFrame != null) {
					fragment.likeFrame.startAnimation(fragment.likeRotation);
					if (fragment.headImages != null) {
						for (int i = 0; i < fragment.headImages.length; i++) {
							if (fragment.headImages[i] != null) {
								fragment.headImages[i].startAnimation(createReverseRotation());
							}
						}
					}
				}
				break;
			case 200:
				fragment.adapter.notifyDataSetChanged();
				// The list replaces the status panel only when a user is known.
				if (fragment.userInfo != null) {
					fragment.statusView.setVisibility(View.GONE);
					fragment.listView.setVisibility(View.VISIBLE);
				}
				break;
			case 202:
				fragment.loadingMore = false;
				fragment.setFooterState(3);
				// Without a user the status panel fills the screen; with one, only the toast
				// appears.
				if (fragment.userInfo == null) {
					fragment.listView.setVisibility(View.GONE);
					fragment.setStatusView(2);
				}
				com.oblalio.view.WemeDialogs.showToast(fragment.getActivity(), 0, 14, fragment.resources.getString(R.string.comm_error_no_network));
				break;
			case 203:
			case 204:
				fragment.loadingMore = false;
				fragment.setFooterState(3);
				if (fragment.userInfo == null) {
					fragment.listView.setVisibility(View.GONE);
					fragment.setStatusView(3);
				}
				com.oblalio.view.WemeDialogs.showToast(fragment.getActivity(), 0, 14, fragment.resources.getString(
						msg.what == 204 ? R.string.comm_error_time_out : R.string.comm_error_server));
				break;
			default:
				break;
			}
		}
	}

	/** A liked avatar that fails to load shows the default head. */
	static class LikeHeadLoadListener extends SimpleImageLoadingListener {
		final MyselfFragment fragment;

		LikeHeadLoadListener(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(R.drawable.default_head);
			}
		}
	}

	/**
	 * Same default-head fallback, used for avatars reloaded by refreshHeadImages.
	 */
	static class LikeHeadRefreshListener extends LikeHeadLoadListener {
		LikeHeadRefreshListener(MyselfFragment fragment) {
			super(fragment);
		}
	}

	/** A background that fails to load shows the default background. */
	static class HeadBackgroundLoadListener extends SimpleImageLoadingListener {
		private final MyselfFragment fragment;

		HeadBackgroundLoadListener(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (fragment.headBgImg != null) {
				fragment.headBgImg.setImageResource(R.drawable.user_default_background_img);
			}
		}
	}

	/** A head that fails to load shows the default head, and may be tried again. */
	static class HeadImageLoadListener extends SimpleImageLoadingListener {
		private final MyselfFragment fragment;

		HeadImageLoadListener(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (fragment.headImg != null) {
				fragment.headImg.setImageResource(R.drawable.default_head);
				// Clearing the tag lets loadHeadImageUrl request the same URL again.
				fragment.headImg.setTag(null);
			}
		}
	}

	/** One second after a user request without a stored user: the loading state is shown. */
	static class UserInfoTimeoutRunnable implements Runnable {
		private final MyselfFragment fragment;

		UserInfoTimeoutRunnable(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Shows loading only if the page is still attached, no user is stored and no reply has
			// arrived.
			if (fragment.getActivity() != null && fragment.userInfo == null && !fragment.headDataLoaded) {
				fragment.setStatusView(1);
			}
		}
	}

	/** User info (0/130) arrived: it is stored, then the header is filled from the store. */
	static class UserInfoCallback implements AsyncTaskCallback {
		private final MyselfFragment fragment;
		private final boolean noFromCache;

		UserInfoCallback(MyselfFragment fragment, boolean noFromCache) {
			this.fragment = fragment;
			this.noFromCache = noFromCache;
		}

		@Override
		public void onSuccess(Object result) {
			if (fragment.getActivity() == null) {
				return;
			}
			if (fragment.loadingDialog != null) {
				fragment.loadingDialog.dismiss();
			}
			// Set before the reload so the pending UserInfoTimeoutRunnable no longer shows
			// loading.
			fragment.headDataLoaded = true;
			// The result object is ignored; the header is read again from the store.
			fragment.loadUserInfo();
			if (fragment.userInfo != null) {
				fragment.fillHeaderInfo();
				fragment.loadBackground(fragment.userInfo.getUserCenterBackground());
				fragment.loadHeadImage(fragment.userInfo.getHeadSmallUrl());
				fragment.statusView.setVisibility(View.GONE);
				fragment.listView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure(Object code) {
			if (fragment.getActivity() == null) {
				return;
			}
			if (fragment.loadingDialog != null) {
				fragment.loadingDialog.dismiss();
			}
			// Reported for forced loads or when no user is shown; a background refresh over a
			// stored user fails silently.
			if (noFromCache || fragment.userInfo == null) {
				fragment.showNetworkStatus(0);
			}
		}
	}

	/** A page of the user's groups (1100/1130) arrived. */
	static class MessagesCallback implements AsyncTaskCallback {
		final MyselfFragment fragment;
		final boolean noFromCache;

		MessagesCallback(MyselfFragment fragment, boolean noFromCache) {
			this.fragment = fragment;
			this.noFromCache = noFromCache;
		}

		/**
		 * Reads pageNumber when the reply arrives, not when the request was sent.
		 */
		int page() {
			return fragment.pageNumber;
		}

		@Override
		public void onSuccess(Object result) {
			if (fragment.getActivity() == null) {
				return;
			}
			// Any other result counts as an empty page, which ends the list, and on page 1 clears
			// it.
			List<ChannelBean> channels = result instanceof GameChannelBean ? ((GameChannelBean) result).getMyGameGroup() : null;
			fragment.applyChannels(channels, page());
			// Forced loads go through checkRequestTime; cached loads are shown at once.
			if (noFromCache) {
				fragment.checkRequestTime();
			} else {
				fragment.handler.sendEmptyMessage(200);
			}
		}

		@Override
		public void onFailure(Object code) {
			if (fragment.getActivity() == null) {
				return;
			}
			if (page() > 1) {
				// The page was advanced before the request.
				fragment.pageNumber--;
			}
			fragment.loadingMore = false;
			fragment.setFooterState(3);
			// Only forced loads report the failure; the footer is reset either way.
			if (noFromCache) {
				fragment.showNetworkStatus(0);
			}
		}
	}

	/** The first page of the user's groups. */
	static class FirstPageCallback extends MessagesCallback {
		FirstPageCallback(MyselfFragment fragment) {
			super(fragment, true);
		}

		@Override
		int page() {
			return 1;
		}
	}

	/** One second after a network load: shows its result if checkRequestTime held it back. */
	static class MessagesTimeoutRunnable implements Runnable {
		private final MyselfFragment fragment;

		MessagesTimeoutRunnable(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// noMoreData is set only when checkRequestTime held back a result, so otherwise this
			// does nothing.
			if (fragment.noMoreData) {
				fragment.noMoreData = false;
				fragment.handler.sendEmptyMessage(200);
			}
		}
	}

	/** Rebuilds or refreshes the ring of liked avatars and starts its rotation. */
	static class DelayedRefreshRunnable implements Runnable {
		private final MyselfFragment fragment;

		DelayedRefreshRunnable(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			if (fragment.getActivity() == null) {
				return;
			}
			// Rebuilds when there is no ring or it has fewer avatars than needed, e.g. a ring of 3
			// with 5 users; a ring of 6 with 10 users is only refreshed.
			if (fragment.headImages == null || fragment.headImages.length < Math.min(6, fragment.headUsers.size())) {
				fragment.loadHeadImages();
			} else {
				fragment.refreshHeadImages();
			}
			fragment.startLikeAnimation();
		}
	}

	/** The user's liked topics (1200/1207) arrived: they are cached and the ring is rebuilt. */
	static class UserTopicsCallback implements AsyncTaskCallback {
		private final MyselfFragment fragment;

		UserTopicsCallback(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(Object result) {
			if (fragment.getActivity() == null) {
				return;
			}
			String json = result == null ? null : result.toString();
			// Only a reply that isCheckJsonOk rates 1 is used; failures and other replies keep the
			// current ring.
			if (TextUtils.isEmpty(json) || MyselfFragmentJson.isCheckJsonOk(json) != 1) {
				return;
			}
			List<CollectionOrTopicInfoBean> topics = MyselfFragmentJson.parseJsonCollectionTopic(json);
			// All stored type-1 rows for this owner are replaced by the new list.
			CollectionOrTopicInfoDbUtil.delelteCollectionTopic(fragment.getActivity(), fragment.channelId, 1);
			CollectionOrTopicInfoDbUtil.saveListCollectionAndOrTopic(fragment.getActivity(), topics, fragment.channelId, 1);
			// Cleared first because loadChannelList only appends.
			fragment.headUsers.clear();
			fragment.loadChannelList();
			if (fragment.likeFrame != null) {
				fragment.likeFrame.removeAllViews();
			}
			// Null makes DelayedRefreshRunnable take the rebuild path through loadHeadImages.
			fragment.headImages = null;
			fragment.scheduleHeadAnimation();
		}

		@Override
		public void onFailure(Object code) {
		}
	}

	/** Shows the title once the header has scrolled away, and loads more at the end. */
	static class ListScrollListener implements AbsListView.OnScrollListener {
		private final MyselfFragment fragment;

		ListScrollListener(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more when scrolling stops with the last row visible; getCount includes header
			// and footer, e.g. header, 24 groups and footer give 26, so position 25 must show.
			if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
					&& !fragment.loadingMore && !fragment.listEnded) {
				fragment.loadNextPage();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (fragment.headerView == null || fragment.titleRelative == null) {
				return;
			}
			fragment.scrollOffset = fragment.getListScrollY();
			// The title appears once the offset passes header height minus title bar height; for
			// example a 669 px header and 144 px bar show it above 525.
			int limit = fragment.headerView.getHeight() - fragment.titleRelative.getHeight();
			fragment.setTitleVisible(fragment.scrollOffset > limit ? 1 : 0);
		}
	}

	/** The liked ring opens the liked topics. */
	static class LikeFrameClickListener implements View.OnClickListener {
		private final MyselfFragment fragment;

		LikeFrameClickListener(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			if (fragment.getActivity() == null) {
				return;
			}
			Intent intent = new Intent(fragment.getActivity(), LikeTopicActivity.class);
			intent.putExtra("userId", fragment.channelId);
			// goto_type 0 for the stored user's own page, 1 for anyone else's.
			intent.putExtra("goto_type", fragment.loggedIn ? 0 : 1);
			fragment.startActivity(intent);
		}
	}

	/**
	 * Finishes the host activity; the back button is hidden at setup.
	 */
	static class BackClickListener implements View.OnClickListener {
		private final MyselfFragment fragment;

		BackClickListener(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			if (fragment.getActivity() != null) {
				fragment.getActivity().finish();
			}
		}
	}

	/** A tap on the title scrolls the list back to the top. */
	static class TitleClickListener implements View.OnClickListener {
		private final MyselfFragment fragment;

		TitleClickListener(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.listView.setSelection(0);
		}
	}

	/** No-network state: the user and the groups are requested again. */
	static class ReloadClickListener implements View.OnClickListener {
		private final MyselfFragment fragment;

		ReloadClickListener(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Shows loading, restarts from page 1 and forces both the user and the group requests.
			fragment.setStatusView(1);
			fragment.pageNumber = 1;
			fragment.loadUserData(false, true);
			fragment.loadChannelMessages(true);
		}
	}

	/** Failed state: same as reload. */
	static class RetryClickListener extends ReloadClickListener {
		RetryClickListener(MyselfFragment fragment) {
			super(fragment);
		}
	}

	/** Gold opens the mall page. */
	static class GoldClickListener implements View.OnClickListener {
		private final MyselfFragment fragment;

		GoldClickListener(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			if (fragment.getActivity() == null) {
				return;
			}
			GameImgBean bean = new GameImgBean();
			// Type 3 with a goto URL from MyselfDataHelper is handed to GameEnterActivity, which
			// decides how to open it.
			bean.setType(3);
			bean.setGotoUrl(MyselfDataHelper.getGoldH5Url(fragment.getActivity()));
			GameEnterActivity.logicEnterActivity(fragment.getActivity(), null, bean, false);
		}
	}

	/** Works open the daily works page. */
	static class WorkClickListener implements View.OnClickListener {
		private final MyselfFragment fragment;

		WorkClickListener(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			if (fragment.getActivity() == null) {
				return;
			}
			GameImgBean bean = new GameImgBean();
			bean.setType(3);
			// Same hand-off as the gold link, with the works URL.
			bean.setGotoUrl(MyselfDataHelper.getWorkUrlStr(fragment.getActivity()));
			GameEnterActivity.logicEnterActivity(fragment.getActivity(), null, bean, false);
		}
	}

	/** "delete_channel_broadcast": the group (extra "channelId") leaves the list. */
	static class DeleteChannelReceiver extends BroadcastReceiver {
		private final MyselfFragment fragment;

		DeleteChannelReceiver(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String id = intent.getStringExtra("channelId");
			if (TextUtils.isEmpty(id)) {
				return;
			}
			// Only the first matching entry leaves the list; stored rows are left as they are,
			// unlike the EventBus deletion.
			for (int i = 0; i < fragment.messages.size(); i++) {
				if (id.equals(((ChannelBean) fragment.messages.get(i)).getChannelId())) {
					fragment.messages.remove(i);
					break;
				}
			}
			fragment.adapter.notifyDataSetChanged();
			fragment.updateUnreadIndicator();
		}
	}

	/** "reflush_message_number_channel_broadcast": the group's topic count ("message_number") changed. */
	static class RefreshMessageCountReceiver extends BroadcastReceiver {
		private final MyselfFragment fragment;

		RefreshMessageCountReceiver(MyselfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String id = intent.getStringExtra("channelId");
			if (TextUtils.isEmpty(id)) {
				return;
			}
			for (int i = 0; i < fragment.messages.size(); i++) {
				ChannelBean channel = (ChannelBean) fragment.messages.get(i);
				if (id.equals(channel.getChannelId())) {
					// A missing "message_number" extra keeps the current count; the adapter is
					// notified only on a match.
					channel.setTopicNumbers(intent.getIntExtra("message_number", channel.getTopicNumbers()));
					fragment.adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
