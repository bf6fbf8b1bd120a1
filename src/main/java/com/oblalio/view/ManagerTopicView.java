/*
 * Runs moderator actions on one channel message: a drop-down popup for a main topic (delete, set
 * or cancel digest, reward as essence, lock, sink and their undo forms) and a menu dialog for a
 * reply (delete, essence, collect or uncollect, copy). Each click is routed by the row's label
 * text, passes checkLoginAndNet, then calls a MessageHttpHelper request. Success callbacks change
 * the shared messageDetail, save it to the local database, swap the row's label in managerDatas so
 * the same row later triggers the opposite action, and refresh the host ReplyActivity or
 * QADetailActivity. Failures go through dealWithErrorCode.
 */
package com.oblalio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.bean.MessageTagsBean;
import com.oblalio.message.bean.ReplyItemBean;
import com.oblalio.message.db.IChannelMsgDBHelper;
import com.oblalio.message.db.MsgTagsDBHelper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.message.reply.adapter.TopicManagerPopupAdapter;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.message.util.OnClickAvoidForceListener;
import com.oblalio.qa.QADetailActivity;
import com.oblalio.settings.help.MyselfBroadcastHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版主管理view
 *
 */
public class ManagerTopicView {
	
	/**加载中状态*/
	private static final int LOADING 	= 1;
	/**成功状态*/
	private static final int SUCCESS 	= 2;
	/**失败状态*/
	private static final int FAILED 	= 3;
	
	/**删除原因:常规*/
	public static final int DEL_REASON_NORMAL = 0;
	/**删除原因：其它*/
	public static final int DEL_REASON_OTHER = 1;
	
	//来自消息回复页
	public static final String COME_REOM_REPLY = "ReplyActivity";
	//来自妙答页面
	public static final String COME_FROM_QA = "QADetailActivity";
	
	/**
	 * Must be the hosting Activity: it is cast to Activity for the login check and the collect
	 * requests, and tested against ReplyActivity and QADetailActivity to push UI updates back.
	 */
	private Context mContext;
	/**
	 * Shared by the reply menu and the delete-reason menu. It is created lazily and reused, so
	 * dismissDialog closes whichever menu is currently showing.
	 */
	private WemeDialogs dialogs;
	//重新定义一个dialog,不用dialogs
	Dialog rewardDialog;
	/**
	 * Backs the popup list with managerDatas; every label swap in that list is followed by
	 * notifyDataSetChanged so the row text matches the list.
	 */
	TopicManagerPopupAdapter popuAdapter;
	/**
	 * Built once on the first showManagerTopicPop and reused afterwards, so label changes made by
	 * earlier actions are still there when it is shown again.
	 */
	private PopupWindow popupWindow;
	/**
	 * Anchor for the drop-down. It is set only by the first constructor, so showManagerTopicPop
	 * needs that constructor.
	 */
	private LinearLayout topicManagerLin;
	/**
	 * Its right-hand arrow icon flips up while the popup is open and back down in the popup's
	 * dismiss listener.
	 */
	private TextView topicManagerTxt;
	/**
	 * Shared state for every action; success callbacks change its lock, sink, gold, tag and love
	 * fields, and the menus read those fields to choose labels.
	 */
	private ChannelMessageDetail messageDetail;
	//判断是否正在操作赞数据中
	private boolean isOperateLove = false;
	//列表数据
	private List<String> managerDatas,replyManagerDatas,deleteDatas, rewardDMList;
	//数据库助理
	private IChannelMsgDBHelper dbHelper;
	//来自话题回复页还是妙答话题回复页
	private String comeFrom;
	//选中的删除原因
	String delClickName;
	//删除原因对话框
	private WemeDialogs delReasonDialogs;
	//删除原因输入框
	private EditText delReasonEdt;
	//是否正在显示删除原因为空的提示，防止重复提示
	boolean isShowMaxTips = false;
	//多米数
	int delDuoMi = 0;
	//打赏的多米数
	int rewardDM = 0;
	//删除类型。0、多选项。1、其它
	int delType = DEL_REASON_NORMAL;
	//检测原因输入框
	boolean result = false;
	
	/**
	 * Constructor for the topic popup path; it needs both anchor views because showManagerTopicPop
	 * and the dismiss listener use them.
	 */
	public ManagerTopicView(Context mContext, 
			LinearLayout topicManageerLin, 
			TextView topicManagerTxt, 
			ChannelMessageDetail mMessageDetail,
			String comeFrom) {
		this.mContext = mContext;
		this.topicManagerLin = topicManageerLin;
		this.topicManagerTxt = topicManagerTxt;
		this.messageDetail = mMessageDetail;
		this.comeFrom = comeFrom;
		dbHelper = new ChannelMsgDBlHelperImpl();		
	}
	
	/**
	 * Constructor without anchor views, for the reply menu, deletion handling and error handling;
	 * it leaves topicManagerLin and topicManagerTxt null.
	 */
	public ManagerTopicView(Context mContext, 
			ChannelMessageDetail mMessageDetail,
			String comeFrom) {
		this.mContext = mContext;
		this.messageDetail = mMessageDetail;
		this.comeFrom = comeFrom;
		dbHelper = new ChannelMsgDBlHelperImpl();		
	}
	
	/**
	 * 显示版主操作对话框
	 */
	public void showManagerTopicPop() {
		// Builds the popup and its label list on first use; later calls show the same instance.
		if(popupWindow == null) {
			getPoupWindow();
		}
		
		// Outside-touchable plus a non-null background lets a tap outside dismiss the popup, and
		// focusable lets its list take clicks and the back key.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setFocusable(true);
		// Drops below topicManagerLin with an x offset of twice the gap between the screen width
		// and the popup width held in ImageUtils, and no vertical offset.
		popupWindow.showAsDropDown(topicManagerLin,(ImageUtils.SCREEN_WIDTH - ImageUtils.POPUP_WIDTH)*2, 0);
		// Points the arrow up while open; the OnDismissListener set in getPoupWindow puts the down
		// arrow back.
		topicManagerTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.topic_manager_up, 0);//设置一张图标
	}
	
	
	/**
	 * Arrays.asList returns a fixed-size list backed by the resource array; set() works on it,
	 * which is all this method needs to swap labels for the message's current state.
	 */
	public void showManagerReplyDialog() {
		replyManagerDatas = Arrays.asList(mContext.getResources().getStringArray(R.array.reply_managers));
		
		//已经设置过精华
		if(messageDetail.getGiftGold() > 0) {
			// A message that already has gift gold shows the "has essence" label, which the click
			// handler deliberately ignores. The essence string must be present in the array for
			// indexOf to find a valid position.
			replyManagerDatas.set(replyManagerDatas.indexOf(mContext.getResources().getString(R.string.essence)), mContext.getResources().getString(R.string.has_essence));
		}
		
		// If the user already collected this reply, the collect label is swapped for the remove
		// label, so the same row leads to dealWithCancelLoveReply instead of dealWithAddLoveReply.
		if(messageDetail.isMeHadLove()) {
			replyManagerDatas.set(replyManagerDatas.indexOf(mContext.getResources().getString(R.string.more_collect_tx)), mContext.getResources().getString(R.string.collect_dialog_delete));
		}
		if(dialogs == null) {
			dialogs = new WemeDialogs(mContext);
		}
		dialogs.showMenuListDialog(mContext, 
				mContext.getResources().getString(R.string.topic_reply_str), 
				replyManagerDatas,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
						// Dispatch compares the label text, not the position, so swapped labels
						// choose the action regardless of where they sit in the list.
						String clickName = replyManagerDatas.get(position);
						
						if(mContext.getResources().getString(R.string.delete_str).equals(clickName)) {
							// The menu is left open here; showDeleteDialog reuses the same dialogs
							// object for the reason list, and that handler dismisses it.
							if(checkLoginAndNet()) {
								showDeleteDialog();
							}
						} else if(mContext.getResources().getString(R.string.essence).equals(clickName)) {
							if(checkLoginAndNet()) {
								dismissDialog();
								// The menu is closed first because rewardTopic opens its own
								// reward dialog.
								rewardTopic();
							}
						} else if(mContext.getResources().getString(R.string.has_essence).equals(clickName)) {
							//已设为精华帖，无需任何操作
						} else if(mContext.getResources().getString(R.string.more_collect_tx).equals(clickName)) {
							// isOperateLove blocks a second collect request while one is in
							// flight; it is set after the request starts and cleared in both
							// callbacks.
							if(checkLoginAndNet() && !isOperateLove) {
								dismissDialog();
								dealWithAddLoveReply();
								isOperateLove = true;
							}
						} else if(mContext.getResources().getString(R.string.collect_dialog_delete).equals(clickName)) {
							if(checkLoginAndNet() && !isOperateLove) {
								dismissDialog();
								dealWithCancelLoveReply();
							}
						} else if(mContext.getResources().getString(R.string.copy_str).equals(clickName)) {
							dismissDialog();
							// For the three content types listed, a toast is shown instead of
							// copying. Otherwise only non-empty message text is copied.
							if(messageDetail.getContentType() == 3003 || messageDetail.getContentType() == 3002 || 
									messageDetail.getContentType() == 3006) {
								WemeDialogs.showToast(mContext.getApplicationContext(), 0, 12, mContext.getResources().getString(R.string.copy_content_show));
							} else if(!TextUtils.isEmpty(messageDetail.getMessageText())) {
								MessageHelper.copyContent(mContext, messageDetail.getMessageText());
							}
						}
					}
				}, 
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				});
	}
	
	/**
	 * 创建PopupWindow
	 */
	@SuppressLint("InflateParams")
	private void getPoupWindow() {
		// The resource list is copied into an ArrayList because the delete entry is inserted
		// below, and a fixed-size list from Arrays.asList would reject add.
		List<String> strs = Arrays.asList(mContext.getResources().getStringArray(R.array.topic_managers));
		managerDatas = new ArrayList<String>();
		managerDatas.addAll(strs);
		
		/**
		 * 不是资讯帖就可以删除
		 */
		if(!messageDetail.isNews()) {
			String delete = mContext.getResources().getString(R.string.topic_delete);
			// Inserted at index 0, so for non-news topics every later row sits one position lower;
			// the click handler does not depend on positions because it dispatches by label.
			managerDatas.add(0, delete);
		}
		
		//已经锁帖
		if(messageDetail.isLock()) {
			// Each swap below relies on the base label being in the topic_managers array; indexOf
			// returns -1 otherwise, and set would then throw.
			managerDatas.set(managerDatas.indexOf(mContext.getResources().getString(R.string.lock_topic)), mContext.getResources().getString(R.string.topic_has_lock));
		}
		//已经拉黑
		if(messageDetail.isSink()) {
			managerDatas.set(managerDatas.indexOf(mContext.getResources().getString(R.string.sink_topic)), mContext.getResources().getString(R.string.topic_has_sink));
		}
		//已设为精帖
		if(messageDetail.getEliteGold() > 0) {
			// Elite gold above zero means the topic is already a digest, so the row offers
			// cancelling instead.
			managerDatas.set(managerDatas.indexOf(mContext.getResources().getString(R.string.add_to_digest)), mContext.getResources().getString(R.string.has_stickyize));
		}
		//已设为精华帖
		if(messageDetail.getGiftGold() > 0) {
			managerDatas.set(managerDatas.indexOf(mContext.getResources().getString(R.string.essence)), mContext.getResources().getString(R.string.has_essence));
		}
		
		View view 				= LayoutInflater.from(mContext).inflate(R.layout.manager_topic_listview, null);
		ListView listView 		= (ListView) view.findViewById(R.id.manager_lv);
		popuAdapter = new TopicManagerPopupAdapter(mContext, managerDatas);
		listView.setAdapter(popuAdapter);
		
		// Fixed width from ImageUtils.POPUP_WIDTH and wrap-content height, matching the width used
		// for the drop-down offset.
		popupWindow = new PopupWindow(view, ImageUtils.POPUP_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
		addPopListener(listView);
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				topicManagerTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.topic_manager_down, 0);//添加一张图标
			}
		});
		
	}
	
	/**
	 * 添加点击事件
	 * @param listView
	 */
	private void addPopListener(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the current label, which the success handlers replace, so a row toggles
				// between the set and the cancel action after each successful request.
				String clickName = managerDatas.get(position);
				
				if(mContext.getResources().getString(R.string.delete_str).equals(clickName)) {
					if(checkLoginAndNet()) {
						dismissPopuw();
						showDeleteDialog();
					}
				}else if(mContext.getResources().getString(R.string.add_to_digest).equals(clickName)) {//设为精帖
					if(checkLoginAndNet()) {
						// The popup stays open during the request; the clicked row shows a spinner
						// until the callback dismisses it.
						stickyizeTopic(view);
					}
				} else if(mContext.getResources().getString(R.string.has_stickyize).equals(clickName)) {//已经设过精帖,点击后变成取消设置
					if(checkLoginAndNet()) {
						cancelStickyizeTopic(view);
					}
				} else if(mContext.getResources().getString(R.string.essence).equals(clickName)) {
					if(checkLoginAndNet()) {
						dismissPopuw();
						// The popup closes first because rewarding opens a separate dialog.
						rewardTopic();
					}
				} else if(mContext.getResources().getString(R.string.lock_topic).equals(clickName)) {//设为锁帖
					if(checkLoginAndNet()) {
						// Type 1 is lock and type 2 is sink; the same two values are passed to
						// cancelConfineTopic and to the success handlers.
						confineTopic(view, 1);
					}
				} else if(mContext.getResources().getString(R.string.topic_has_lock).equals(clickName)) {//已锁帖,点击后进入取消锁定
					if(checkLoginAndNet()) {
						cancelConfineTopic(view, 1);
					}
				} else if(mContext.getResources().getString(R.string.sink_topic).equals(clickName)) {//设为黑帖
					if(checkLoginAndNet()) {
						confineTopic(view, 2);
					}
				}else if(mContext.getResources().getString(R.string.topic_has_sink).equals(clickName)) {//已黑帖,点取消封禁变成正常
					if(checkLoginAndNet()) {
						cancelConfineTopic(view, 2);
					}
				}
			}
		});
	}
	
	/**
	 * 设置view状态
	 * @param type
	 */
	private void setItemViewStatus(int type, View view, boolean needChangeColor) {
		// view is the clicked list row, so both child views are looked up inside it.
		TextView textView = (TextView) view.findViewById(R.id.cgld_lv_item_content_tv);
		ProgressBar pgBar = (ProgressBar) view.findViewById(R.id.cgld_lv_item_prg);
		switch (type) {
		// LOADING hides the label and shows the row's progress bar until the request returns.
		case LOADING:
			textView.setVisibility(View.GONE);
			pgBar.setVisibility(View.VISIBLE);
			break;
		case SUCCESS:
			pgBar.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			// Green marks an action now in effect (set digest, lock, sink); grey is used after a
			// cancel restores the normal state.
			if(needChangeColor) {
				textView.setTextColor(mContext.getResources().getColor(R.color.color_2dbe60));
			} else {
				textView.setTextColor(mContext.getResources().getColor(R.color.color_555555));
			}
			break;
		case FAILED:
			// FAILED only restores visibility, leaving the label text and color as they were
			// before the request.
			textView.setVisibility(View.VISIBLE);
			pgBar.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 锁帖或拉黑
	 * @param view 点击的列表项
	 * @param type 类型，1：锁帖 2：拉黑
	 */
	private void confineTopic(final View view, final int type) {
		// The row shows the spinner immediately; the request uses the server host id and the main
		// uuid, since lock and sink apply to the topic.
		setItemViewStatus(LOADING, view, false);
		MessageHttpHelper.confineTopic(mContext, 
				messageDetail.getServerHostId(), 
				messageDetail.getMainUuid(), 
				type, 
				new AsyncTaskCallback() {
					
					@Override
					public void onSuccess(Object object) {
						confineSuccess(type, view);
					}
					
					@Override
					public void onFailure(Object object) {
						// On failure the row is restored, the popup closed, and the error code
						// mapped to a toast or deletion in dealWithErrorCode.
						setItemViewStatus(FAILED, view, false);
						dismissPopuw();
						dealWithErrorCode(object);
					}
				});
	}
	
	/**
	 * 取消锁帖或拉黑
	 * @param view 点击的列表项
	 * @param type 类型，1：锁帖 2：拉黑
	 */
	private void cancelConfineTopic(final View view, final int type) {
		// Same flow as confineTopic, but success goes to cancelConfineSuccess, which resets the
		// flags and labels.
		setItemViewStatus(LOADING, view, false);
		MessageHttpHelper.cancelConfineTopic(mContext, 
				messageDetail.getServerHostId(),
				messageDetail.getMainUuid(), 
				type, 
				new AsyncTaskCallback() {
					
					@Override
					public void onSuccess(Object object) {
						cancelConfineSuccess(type, view);
					}
					
					@Override
					public void onFailure(Object object) {
						setItemViewStatus(FAILED, view, false);
						dismissPopuw();
						dealWithErrorCode(object);
					}
				});
	}
	
	/**
	 * 打赏
	 */
	private void rewardTopic() {
		// Users cannot reward their own message; the comparison is by the sender id against the
		// logged-in user id.
		if(messageDetail.getSendUserId().equals(UserInfoBean.getUserId(mContext))) {
			WemeDialogs.showToast(mContext.getApplicationContext(), mContext.getString(R.string.cannot_reward_yourself));
		} else {
			// Kept as a field so the grid choice listener can map a selected position back to its
			// amount.
			rewardDMList = Arrays.asList(mContext.getResources().getStringArray(R.array.reward_dms));
			rewardDialog = WemeDialogs.showRewarddmDialog(mContext, 
					mContext.getResources().getString(R.string.choose_reward_nums), 
					Arrays.asList(mContext.getResources().getStringArray(R.array.reward_dms)),
					new ChoiceGridView.OnSingleChoiceListener() {
						
						@Override
						public void onSingleChoice(int position, long id, boolean checked) {
							// The selected entry is parsed as an integer. rewardDM is a field, so
							// it holds the last choice made and starts at 0.
							rewardDM = Integer.valueOf(rewardDMList.get(position));
						}
					},
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 0 means no amount has been chosen yet; the dialog stays open with a
							// prompt.
							if(rewardDM == 0) {
								WemeDialogs.showToast(mContext.getApplicationContext(), mContext.getString(R.string.please_select_coin_num));
							}else{
								if(rewardDialog != null) {
									rewardDialog.dismiss();
								}
								String uuid = null;
								int msgType = 0;
								// A main message is rewarded by its main uuid with type 1 and a
								// reply by its reply uuid with type 2. If neither check matches,
								// uuid stays null and type 0 is sent.
								if(MsgUtils.isMainMessage(messageDetail.getMessageType())) {
									msgType = 1;
									uuid = messageDetail.getMainUuid();
								} else if(MsgUtils.isReplyMessage(messageDetail.getMessageType())) {
									msgType = 2;
									uuid = messageDetail.getReplyUuid();
								}
								MessageHttpHelper.rewardTopic(mContext, 
										messageDetail.getServerHostId(), 
										messageDetail.getChannelId(), 
										uuid, 
										msgType, 
										rewardDM, 
										new AsyncTaskCallback() {
											
											@Override
											public void onSuccess(Object object) {
												// The server result is a MessageTagsBean; its reward
												// coin becomes giftGold, which makes both menus show
												// the "has essence" label the next time they are
												// built.
												MessageTagsBean bean = (MessageTagsBean) object;
												messageDetail.setGiftGold(bean.getRewardCoin());
												// The updated detail is saved locally and the host
												// view refreshed so list and detail agree.
												dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, messageDetail, false), 0);
												updateView(messageDetail, true);
											}
											
											@Override
											public void onFailure(Object object) {
												dealWithErrorCode(object);
											}
										});
								
							}
						}
					}, 
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(rewardDialog != null) {
								rewardDialog.dismiss();
							}
						}
					});
		}
	
		
	}
	
	/**
	 * 设为精帖
	 * @param view
	 */
	private void stickyizeTopic(final View view) {
		setItemViewStatus(LOADING, view, false);
		// Uses the main uuid, since digest status belongs to the topic.
		MessageHttpHelper.stickizeTopic(mContext, 
				messageDetail.getServerHostId(),
				messageDetail.getMainUuid(), 
				new AsyncTaskCallback() {
					
					@Override
					public void onSuccess(Object object) {
						setItemViewStatus(SUCCESS, view, true);
						((TextView) view.findViewById(R.id.cgld_lv_item_content_tv)).setText(mContext.getResources().getString(R.string.has_stickyize));
						// The label is swapped only if the base label is still in the list,
						// avoiding set with -1.
						if(managerDatas.indexOf(mContext.getResources().getString(R.string.add_to_digest)) >= 0) {
							managerDatas.set(managerDatas.indexOf(mContext.getResources().getString(R.string.add_to_digest)), mContext.getResources().getString(R.string.has_stickyize));
						}
						popuAdapter.notifyDataSetChanged();
						dismissPopuw();
						MessageTagsBean bean = (MessageTagsBean) object;
						// The server's reward coin becomes eliteGold; a value above zero makes
						// getPoupWindow offer cancelling next time. The returned tag id is stored
						// on the message as well.
						messageDetail.setEliteGold(bean.getRewardCoin());
						messageDetail.setTags(bean.getTagsId());
						dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, messageDetail, false), 0);
						
						updateView(messageDetail, true);
						
					}
					
					@Override
					public void onFailure(Object object) {
						dismissPopuw();
						setItemViewStatus(FAILED, view, false);
						dealWithErrorCode(object);
					}
				});
	}
	
	/**
	 * 取消设为精帖
	 * @param view
	 */
	private void cancelStickyizeTopic(final View view) {
		setItemViewStatus(LOADING, view, false);
		MessageHttpHelper.cancelStickizeTopic(mContext, 
				messageDetail.getServerHostId(), 
				messageDetail.getMainUuid(), 
				new AsyncTaskCallback() {
					
					@Override
					public void onSuccess(Object object) {
						setItemViewStatus(SUCCESS, view, false);
						((TextView) view.findViewById(R.id.cgld_lv_item_content_tv)).setText(mContext.getResources().getString(R.string.add_to_digest));
						if(managerDatas.indexOf(mContext.getResources().getString(R.string.has_stickyize)) >= 0) {
							managerDatas.set(managerDatas.indexOf(mContext.getResources().getString(R.string.has_stickyize)), mContext.getResources().getString(R.string.add_to_digest));
						}
						popuAdapter.notifyDataSetChanged();
						dismissPopuw();
						
						// Removes the stored tag entry for this topic before clearing the tags and
						// elite gold locally, so both the tag table and the message row stop
						// showing it.
						MsgTagsDBHelper.getIntance().deleteSingleData(mContext, messageDetail.getMainUuid(), 1);
						// Zero elite gold makes getPoupWindow show the add-digest label again.
						messageDetail.setEliteGold(0);
						messageDetail.setTags("");
						dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, messageDetail, false), 0);
						
						updateView(messageDetail, true);
					}
					
					@Override
					public void onFailure(Object object) {
						dismissPopuw();
						setItemViewStatus(FAILED, view, false);
						dealWithErrorCode(object);
					}
				});
	}
	
	
	/**
	 * 删除帖子
	 */
	
	private void showDeleteDialog() {
		// Reason labels are the list rows; the chosen label is sent as the delete reason unless
		// the "others" entry is picked.
		deleteDatas = Arrays.asList(mContext.getResources().getStringArray(R.array.del_topic_reason));
		if(dialogs == null) {
			dialogs = new WemeDialogs(mContext);
		}
		dialogs.showMenuListDialog(mContext, 
				mContext.getResources().getString(R.string.del_action), 
				deleteDatas, 
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
						// The reason menu closes before the input dialog opens.
						dismissDialog();
						
						delClickName = deleteDatas.get(position);
						// Only the "others" label switches to free-text mode; any other row uses
						// its label as the reason.
						if(delClickName.equals(mContext.getResources().getString(R.string.others_tx))) {
							delType = DEL_REASON_OTHER;
						} else {
							delType = DEL_REASON_NORMAL;
						}
						
						// The amount depends on position alone: position 0 gives 100, 1 gives 50,
						// 2 gives 30, 3 gives 20, and anything later gives 0. For example, picking
						// the second row shows "50" in the dialog and sends 50 with the request.
						if(position == 0) {
							delDuoMi = 100;
						} else if(position == 1) {
							delDuoMi = 50;
						} else if(position == 2) {
							delDuoMi = 30;
						} else if(position == 3) {
							delDuoMi = 20;
						} else {
							delDuoMi = 0;
						}
						
						if(delReasonDialogs == null) {
							delReasonDialogs = new WemeDialogs(mContext);
						}
						
						// The dialog returns its input field, kept in delReasonEdt so the confirm
						// handler and checkDelReasonEdt can read it.
						delReasonEdt = delReasonDialogs.showDeleteReasonDialog(mContext, delClickName, String.valueOf(delDuoMi), delType, 
								new OnClickAvoidForceListener() {
									
									@Override
									public void onClickAvoidForce(View v) {
										// Same uuid choice as rewarding: the main uuid for a main
										// message, the reply uuid for a reply, otherwise null.
										String uuId = null;
										
										
										if(MsgUtils.isMainMessage(messageDetail.getMessageType())) {
											uuId = messageDetail.getMainUuid();
										} else if(MsgUtils.isReplyMessage(messageDetail.getMessageType())) {
											uuId = messageDetail.getReplyUuid();
										}
										// In free-text mode the typed text replaces the selected
										// label, and invalid input returns early, leaving the
										// dialog open.
										if(delType == ManagerTopicView.DEL_REASON_OTHER) {
											delClickName = delReasonEdt.getText().toString();
											if(!checkDelReasonEdt(v)) {
												return;
											}
										}
										
										// The dialog closes before the request; a failure only
										// produces a toast or the deletion handling in
										// dealWithErrorCode.
										dismissDelReasonDailog();
										MessageHttpHelper.delDelTopic(mContext, 
												messageDetail.getServerHostId(), 
												uuId, 
												delClickName, 
												delDuoMi, 
												messageDetail.getMessageType(), 
												new AsyncTaskCallback() {
													
													@Override
													public void onSuccess(Object object) {
														// isNeedSpread false means a deleted main message
														// sends no broadcast here, while a deleted reply
														// still gets the toast, local removal and event.
														deleteSuccess(messageDetail, false);
													}
													
													@Override
													public void onFailure(Object object) {
														dealWithErrorCode(object);
													}
												});
									}
								}, new OnClickAvoidForceListener() {
									
									@Override
									public void onClickAvoidForce(View v) {
										dismissDelReasonDailog();
									}
								});
					}
				}, 
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
	}
	
	
	/**处理用户赞回复的请求*/
	private void dealWithAddLoveReply() {
		// The love flag and count change before the request so the UI responds at once; onFailure
		// calls updateLoveData(false) to undo it.
		updateLoveData(true);
		MessageHttpHelper.commitUserClickReplyLove( (Activity) mContext,
				messageDetail.getChannelId(), 
				messageDetail.getServerHostId(), 
				messageDetail.getReplyUuid(), 
				new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
						
						// Saved with the reply page's current page number, unlike the moderator
						// actions, which pass 0.
						dbHelper.saveChannelMsg(mContext, 
								MessageHelper.convertChannelDetailToChannelInfo(mContext, messageDetail, false), 
								ReplyActivity.getCurrentPageNum());
						
						isOperateLove = false;
						WemeDialogs.showToast(mContext.getApplicationContext(), 
								0, 
								5, 
								mContext.getResources().getString(R.string.collect_strategy_success));
						
						try {
							// Reads content.base_info.task_info from the response; a non-empty
							// value other than "0" shows an award toast with that amount. A JSON
							// error only prints its trace, after the success toast has already
							// appeared.
							String taskCoins = new JSONObject(object.toString()).getJSONObject("content").getJSONObject("base_info").optString("task_info");
							if(!TextUtils.isEmpty(taskCoins) && !taskCoins.equals("0")) {
								WemeDialogs.showAwardToast(mContext.getApplicationContext(), R.drawable.coin_icon_big, taskCoins, mContext.getApplicationContext().getResources().getString(R.string.store_topic_success), MsgConstants.AWARD_TOAST_SHOW_TIME);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					}

					@Override
					public void onFailure(Object object) {
						isOperateLove = false;
						
						// Rolls back the optimistic change so the count and flag match the server
						// again.
						updateLoveData(false);//赞失败，回滚赞数据
						
						if(object != null) {
							String errorCode = (String) object;
							if(errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1) 
									||errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)
									||errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
							} else if(errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_DENIED_USER_8)) {
							}
						} else {
							// A null failure object gets the generic failure toast; non-null codes
							// show nothing here.
							WemeDialogs.showToast(mContext.getApplicationContext(), 0, 5, mContext.getResources().getString(R.string.collect_strategy_fail));
						}
					}
				});
	}
	
	/**处理用户取消赞回复的请求*/
	private void dealWithCancelLoveReply() {
		// Optimistic removal; onFailure re-adds it with updateLoveData(true).
		updateLoveData(false);
		MessageHttpHelper.commitUserCancelReplyLove((Activity) mContext, 
				messageDetail.getChannelId(), 
				messageDetail.getServerHostId(), 
				messageDetail.getReplyUuid(), 
				new AsyncTaskCallback() {
					
					@Override
					public void onSuccess(Object object) {
						WemeDialogs.showToast(mContext, 0, 
								5, 
								mContext.getResources().getString(R.string.cancel_collect_strategy_success));
						dbHelper.saveChannelMsg(mContext.getApplicationContext(), 
								MessageHelper.convertChannelDetailToChannelInfo(mContext, messageDetail, false), 
								ReplyActivity.getCurrentPageNum());
						isOperateLove = false;
					}
					
					@Override
					public void onFailure(Object object) {
						
						isOperateLove = false;
						
						updateLoveData(true);
						
						if(object != null) {
							String errorCode = (String) object;
							if(errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1) 
									||errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)
									||errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
							} else if(errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_DENIED_USER_8)) {
							}
						}
					}
				});
	}
	
	/**
	 * 成功删除帖子
	 * @param mMessageDetail
	 */
	public void deleteSuccess(ChannelMessageDetail mMessageDetail, boolean isNeedSpread) {
		// A main message only broadcasts its deletion when isNeedSpread is true, which happens
		// when dealWithErrorCode learns the message is gone. A reply is removed locally and
		// announced on EventBus so the user's reply list drops it.
		if(MsgUtils.isMainMessage(mMessageDetail.getMessageType()) && isNeedSpread) {
			MyselfBroadcastHelper.deleteMessageBroadcast(mContext, mMessageDetail.getMainUuid());
		} else if(MsgUtils.isReplyMessage(mMessageDetail.getMessageType())) {
			WemeDialogs.showToast(mContext.getApplicationContext(), mContext.getResources().getString(R.string.reply_msg_has_del));
			dbHelper.deleteChannelMessage(mContext, messageDetail.getReplyUuid());
			//将删除数据更新到 我的回复列表中
			MainMsgSimpleEventBusBean bean = new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_REPLY_MSG_DELETED_108,new ReplyItemBean(0, messageDetail));
			EventBus.getDefault().post(bean);
		}
	}
	
	/**
	 * 删除失败后toast提示
	 */
	public void deleteTopicFailed(Object object) {
		// The two "not exist" codes for channel and main message stay silent; any other code, and
		// a null object, shows the failure toast.
		if(object != null) {
			String errorCode = (String) object;
			if(errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)
					||errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
				return;
			}
		}
		WemeDialogs.showToast(mContext, 0, 
				5, 
				mContext.getResources().getString(R.string.delete_message_topic_fail));
	}
	
		
	/**
	 * 更新赞数据并刷新界面
	 */
	private void updateLoveData(boolean isAddLove) {
		//更新用户对主题feed值
		messageDetail.setMeHadLove(isAddLove);
		// The count moves by exactly one in either direction; calling add then remove leaves it
		// unchanged, which is how failures roll back.
		if(isAddLove) {
			messageDetail.setLoveNums(messageDetail.getLoveNums() + 1);
		} else {
			messageDetail.setLoveNums(messageDetail.getLoveNums() - 1);
		}
		
		// Only the two known host activities are refreshed; any other context sees just the model
		// change.
		if(mContext instanceof ReplyActivity) {
			((ReplyActivity) mContext).updateSingleReplyMsg(messageDetail,false);
		} else if(mContext instanceof QADetailActivity) {
			((QADetailActivity) mContext).updateSingleReplyMsg(messageDetail);
		}
	}
	
	/**
	 * 更新布局
	 * 
	 * @param messageDetail 频道主贴
	 * @param isNeedUpdate 是否需要刷新列表
	 */
	private void updateView(ChannelMessageDetail messageDetail, boolean isNeedUpdate) {
		// Main messages refresh the topic header, passing isNeedUpdate, while replies refresh a
		// single reply row; an unknown message type refreshes nothing.
		if(mContext instanceof ReplyActivity) {
			if(MsgUtils.isMainMessage(messageDetail.getMessageType())) {//主贴时
				((ReplyActivity) mContext).updateChannMessageDetail(messageDetail,isNeedUpdate);
			} else if(MsgUtils.isReplyMessage(messageDetail.getMessageType())) {//回贴时
				((ReplyActivity) mContext).updateSingleReplyMsg(messageDetail,false);
			}
		} else if(mContext instanceof QADetailActivity) {
			if(MsgUtils.isMainMessage(messageDetail.getMessageType())) {//主贴时
				((QADetailActivity) mContext).updateChannMessageDetail(messageDetail,isNeedUpdate);
			} else if(MsgUtils.isReplyMessage(messageDetail.getMessageType())) {//回贴时
				((QADetailActivity) mContext).updateSingleReplyMsg(messageDetail);
			}
		}
	}
	
	/**
	 * 锁帖或拉黑成功处理
	 * @param type 类型，1：锁帖 2：拉黑
	 * @param view 
	 */
	private void confineSuccess(int type, View view) {
		// Green marks the new state as active before the label is swapped.
		setItemViewStatus(SUCCESS, view, true);
		if(type == 1) {
			messageDetail.setLock(true);
			((TextView) view.findViewById(R.id.cgld_lv_item_content_tv)).setText(mContext.getResources().getString(R.string.topic_has_lock));
			if(managerDatas.indexOf(mContext.getResources().getString(R.string.lock_topic)) >= 0) {
				managerDatas.set(managerDatas.indexOf(mContext.getResources().getString(R.string.lock_topic)), mContext.getResources().getString(R.string.topic_has_lock));
			}
			//来自消息回复页
			if(mContext instanceof ReplyActivity) {
				// Stores "1" under the main uuid so the lock state can be read from preferences,
				// then refreshes the host's bottom bar. Sink does not touch the preference and
				// refreshes through updateView instead.
				c_preference.set(mContext, messageDetail.getMainUuid(), "1");//是否锁帖，0否1是
				((ReplyActivity) mContext).setBottomBarStatus();
			} else if(mContext instanceof QADetailActivity) {
				c_preference.set(mContext, messageDetail.getMainUuid(), "1");//是否锁帖，0否1是
				((QADetailActivity) mContext).setBottomBarStatus();
			}
			
		} else if(type == 2) {
			messageDetail.setSink(true);
			((TextView) view.findViewById(R.id.cgld_lv_item_content_tv)).setText(mContext.getResources().getString(R.string.topic_has_sink));
			if(managerDatas.indexOf(mContext.getResources().getString(R.string.sink_topic)) >= 0) {
				managerDatas.set(managerDatas.indexOf(mContext.getResources().getString(R.string.sink_topic)), mContext.getResources().getString(R.string.topic_has_sink));
			}
			
			updateView(messageDetail, false);
		}
		// Runs for both types so the adapter picks up the swapped label before the popup closes.
		popuAdapter.notifyDataSetChanged();
		dismissPopuw();
	}
	
	/**
	 * 锁帖或拉黑失败处理
	 * @param type 类型，1：锁帖 2：拉黑
	 * @param view 
	 */
	private void confineFailed(int type, View view) {
	}
	
	/**
	 * 取消锁帖或拉黑成功处理
	 * @param type 类型，1：锁帖 2：拉黑
	 * @param view 
	 */
	private void cancelConfineSuccess(int type, View view) {
		// Grey, because the topic is back to normal.
		setItemViewStatus(SUCCESS, view, false);
		if(type == 1) {
			messageDetail.setLock(false);
			//来自消息回复页
			if(mContext instanceof ReplyActivity) {
				// Stores "0" under the main uuid to clear the lock state before refreshing the
				// host's bottom bar.
				c_preference.set(mContext, messageDetail.getMainUuid(), "0");//是否锁帖，0否1是
				((ReplyActivity) mContext).setBottomBarStatus();
			} else if(mContext instanceof QADetailActivity) {
				c_preference.set(mContext, messageDetail.getMainUuid(), "0");//是否锁帖，0否1是
				((QADetailActivity) mContext).setBottomBarStatus();
			}
			
			((TextView) view.findViewById(R.id.cgld_lv_item_content_tv)).setText(mContext.getResources().getString(R.string.lock_topic));
			// Swapping back to the base label makes the row offer lock again next time.
			if(managerDatas.indexOf(mContext.getResources().getString(R.string.topic_has_lock)) >= 0) {
				managerDatas.set(managerDatas.indexOf(mContext.getResources().getString(R.string.topic_has_lock)), mContext.getResources().getString(R.string.lock_topic));
			}
			
		} else if(type == 2) {
			messageDetail.setSink(false);
			((TextView) view.findViewById(R.id.cgld_lv_item_content_tv)).setText(mContext.getResources().getString(R.string.sink_topic));
			if(managerDatas.indexOf(mContext.getResources().getString(R.string.topic_has_sink)) >= 0) {
				managerDatas.set(managerDatas.indexOf(mContext.getResources().getString(R.string.topic_has_sink)), mContext.getResources().getString(R.string.sink_topic));
			}
			updateView(messageDetail, false);
		}
		popuAdapter.notifyDataSetChanged();
		dismissPopuw();
	}
	
	/**
	 * 取消锁帖或拉黑失败处理
	 * @param type 类型，1：锁帖 2：拉黑
	 * @param view 
	 */
	private void cancelConfineFailed(int type, View view) {
	}
	
	/**
	 * 检测用户是否已经登录和网络是否已经连接
	 * @return
	 */
	private boolean checkLoginAndNet() {
		// Both checks always run, so a login failure does not skip the network check; the result
		// is false if either fails.
		boolean result = true;
		if(!MsgUtils.checkLoginStatus((Activity) mContext, 1001)) {
			result = false;
		}
		if(!HttpUtil.checkNetWorkStatus(mContext)) {
			result = false;
		}
		return result;
	}
	
	/**
	 * 取消漂浮框
	 */
	private void dismissPopuw() {
		// Null-safe because the popup exists only after showManagerTopicPop has run.
		if(popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 取消对话框
	 */
	private void dismissDialog() {
		if(dialogs != null) {
			dialogs.dismiss();
		}
	}
	
	/**
	 * 取消删除原因对话框
	 */
	private void dismissDelReasonDailog() {
		if(delReasonDialogs != null) {
			delReasonDialogs.dismiss();
		}
	}
	
	private boolean checkDelReasonEdt(final View v) {
		// Leading and trailing spaces are trimmed, so a reason of only spaces counts as empty.
		int strLen = delReasonEdt.getText().toString().trim().length();
		if(strLen <= 0) {
			result = false;
			// An empty reason disables the confirm view and shows the toast once; the delayed task
			// re-enables it and allows the toast again after 2000 ms, so repeated taps do not
			// stack toasts.
			v.setClickable(false);
			if(!isShowMaxTips) {
				isShowMaxTips = true;
				WemeDialogs.showToast(mContext.getApplicationContext(), mContext.getResources().getString(R.string.del_reason_cannot_empty));
				v.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						isShowMaxTips = false;
						v.setClickable(true);
					}
				}, 2000);
			}
		} else if(strLen > 0 && strLen <= 20) {
			// Valid reasons are 1 to 20 trimmed characters; for example, 12 characters returns
			// true and keeps the view clickable.
			result = true;
			v.setClickable(true);
		} else {
			// Over 20 characters returns false and disables the view; only the empty case
			// schedules re-enabling.
			result = false;
			v.setClickable(false);
		}
		return result;
	}
	
	/**
	 * 处理异步刷新返回错误码
	 * @param object
	 */
	private void dealWithErrorCode(Object object) {
		// The failure object is compared by equals against AppErrorCode constants; a null object
		// means no server reply and gets the time-out toast.
		if(object != null) {
			if(object.equals(AppErrorCode.HTTP_ERROR_CODE_ESSENCE_TO_MUCH_30)) {//打赏次数过多
				WemeDialogs.showToast(mContext.getApplicationContext(), mContext.getResources().getString(R.string.reward_to_much));
			} else if(object.equals(AppErrorCode.HTTP_ERROR_CODE_MISSING_PARAM_32)) {//缺少必要参数
			} else if(object.equals(AppErrorCode.HTTP_ERROR_CODE_MSG_NOT_EXIT_33)) {//帖子已经被删除
				// The server reports the message as already deleted, so it is handled as a
				// deletion with isNeedSpread true, which broadcasts a main-message removal.
				deleteSuccess(messageDetail, true);
			} else if(object.equals(AppErrorCode.HTTP_ERROR_CODE_USER_NOT_ADMIN_34)) {//非管理员
			} else if(object.equals(AppErrorCode.HTTP_ERROR_CODE_MSG_IS_ESSENCED_35)) {
				WemeDialogs.showToast(mContext.getApplicationContext(), mContext.getResources().getString(R.string.topic_has_essence));
			} else if(object.equals(AppErrorCode.HTTP_ERROR_CODE_HAS_REWARD_36)) {
				WemeDialogs.showToast(mContext.getApplicationContext(), mContext.getResources().getString(R.string.content_has_reward));
			}
		} else {
			WemeDialogs.showToast(mContext.getApplicationContext(), R.drawable.expression_cared_26, 13, mContext.getResources().getString(R.string.comm_error_time_out));
		}
	}
}
