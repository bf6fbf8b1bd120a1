/*
 * Shows a read-only preview of a post and publishes it when the title bar's send option is tapped.
 * The post arrives in the launching Intent as a serializable ChannelMessageDetail under
 * topic_msg_data. onCreate loads that data first and stops setup if none arrived, then binds the
 * views, renders them by content type and wires the listeners. Sending escapes special characters,
 * may refresh the edit time and rebuild the detail from its images, and hands it to MessageHelper.
 * It then broadcasts the post's main uuid and closes the screen.
 */
package com.oblalio.message.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.reply.view.NewArticleView;
import com.oblalio.message.reply.view.ShowImageViewForMain;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.view.WemeDialogs;

/** 
 * @注释 帖子增加预览界面
 */
public class PreviewsTopicActivity extends BaseActivity{
	//主界面控件
	private View titleBack;
	private TextView titleName;
	private TextView titleSend;
	private TextView titleTxt;
	private TextView topicContentTv;
	private NewArticleView textImageView;
	private ShowImageViewForMain topicMainImg;
	
	private Activity mActivity;
	
	/**
	 * Holds the text with escaping undone while previewing; the text is escaped again just before
	 * sending, and the field is cleared in onDestroy.
	 */
	private ChannelMessageDetail messageDetail;
	
	//防连击的标识符
	private boolean isSend = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.previews_topic_activity);
		
		mActivity = this;
		initData();
		// initData has already called finish() here, but finish does not end onCreate, so this
		// return keeps the view setup away from the null detail.
		if (messageDetail == null) {
			return;
		}
		findView();
		initView();
		addListener();
	}
	
	//初始化数据
	private void initData() {
		if (getIntent() != null) {
			// A missing extra leaves the detail null, which initData turns into finish().
			messageDetail = (ChannelMessageDetail) getIntent().getSerializableExtra("topic_msg_data");
		}
		if (messageDetail == null) {
			finish();
		}
	}
	
	//获取控件
	private void findView() {
		titleBack = findViewById(R.id.title_back_iv);
		titleName = (TextView) findViewById(R.id.title_title_tv);
		titleSend = (TextView) findViewById(R.id.title_options_tv);
		titleTxt = (TextView) findViewById(R.id.id_previews_msg_title_txt);
		topicContentTv = (TextView) findViewById(R.id.id_previews_topic_content_txt);
		textImageView = (NewArticleView) findViewById(R.id.id_previews_topic_textImageView);
		topicMainImg = (ShowImageViewForMain) findViewById(R.id.id_previews_topic_showImageView);
	}
	
	//初始化界面
	private void initView() {
		titleName.setText(R.string.previews_txt);
		titleSend.setText(R.string.msg_input_send);
		
		// All three content views start hidden, and the content-type branch below shows only the
		// ones it fills. Any other content type shows just the title.
		topicContentTv.setVisibility(View.GONE);
		textImageView.setVisibility(View.GONE);
		topicMainImg.setVisibility(View.GONE);
		//需要把转义的数据还原一下
		if (messageDetail != null && messageDetail.getMessageText() != null
				&& !messageDetail.getMessageText().isEmpty()) {
			// Reverses StringUtil's special-character escaping for display; sendMainMsg applies
			// replaceAllSpecialChar again before the post is sent.
			messageDetail.setMessageText(StringUtil.restoreAllSpecialChar(messageDetail.getMessageText()));
		}
		if (TextUtils.isEmpty(messageDetail.getTitle())) {
			titleTxt.setVisibility(View.GONE);
		}else{
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setText(messageDetail.getTitle());
		}
		if (messageDetail.getContentType() == 3001) {
			//文本
			topicContentTv.setVisibility(View.VISIBLE);
			topicContentTv.setText(EmojiUtils.getEmojiSpannableString(mActivity, messageDetail.getMessageText().toString()));
		} else if (messageDetail.getContentType() == 3004) {
			//图文
			topicContentTv.setVisibility(View.VISIBLE);
			topicMainImg.setVisibility(View.VISIBLE);
			topicContentTv.setText(EmojiUtils.getEmojiSpannableString(mActivity, messageDetail.getMessageText().toString()));
			topicMainImg.showView(mActivity, messageDetail, StatisticsConstant.TOPIC_DETAIL_PAGE_1900);
		} else if (messageDetail.getContentType() == 3007
				|| messageDetail.getContentType() == 3008) {
			//文章
			titleTxt.setVisibility(View.GONE);
			textImageView.setVisibility(View.VISIBLE);
			textImageView.showView(messageDetail, StatisticsConstant.TOPIC_DETAIL_PAGE_1900, mActivity, true);
		}
	}
	
	//设置监听
	private void addListener() {
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The click target is the title_options_fl container, not the titleSend TextView inside
		// it.
		findViewById(R.id.title_options_fl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before sending and cleared only when the send stops early, so a
				// completed send runs at most once per screen.
				if (!isSend) {
					isSend = true;
					sendMainMsg();
				}
			}
		});
	}
	
	/**
	 * 发布内容
	 */
	private void sendMainMsg() {
		//发送之前先看看网络状态是否正常
		if (HttpUtil.checkNetWorkStatus(mActivity)) {
			//检查内容是否可用
			if (MyselfDataHelper.isEmojiCharacter(messageDetail.getMessageText())) {
				WemeDialogs.showToast(mActivity, 0, 7, getResources().getString(R.string.name_protect));
				// Clearing the flag after the rejection toast lets the user tap send again.
				isSend = false;
				return;
			}
			//需要把特殊字符进行转义
			messageDetail.setMessageText(StringUtil.replaceAllSpecialChar(messageDetail.getMessageText()));
			// Only a detail that already has a positive edit time gets the current server time;
			// zero or a negative value is left as it is.
			if (messageDetail.getEditTime() > 0) {
				//更新为最新的服务器时间
				long editTime = ServerTimeHelper.getInstance(mActivity).getServerTimeInMillis();
				messageDetail.setEditTime(editTime);
			}
			//有图片时根据预览数据重新生成消息
			if (messageDetail.getImgUrls() != null && messageDetail.getImgUrls().length > 0) {
				// The returned object replaces messageDetail, so the send and the broadcast below
				// both use the rebuilt detail.
				messageDetail = MessageHelper.generateNewMessageDetailFormPreview(mActivity.getApplicationContext(), messageDetail);
			}
			MessageHelper.sendMainTopicMsg(mActivity, messageDetail);
			//发送广播，通知帖子已发送
			Intent intent = new Intent("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_REFRESH_SEND_TOPIC_MSG");
			// Listeners receive only the main uuid of the sent post.
			intent.putExtra("main_uuid", messageDetail.getMainUuid());
			sendBroadcast(intent);
			finish();
		} else {
			// With no network nothing is sent and no message is shown here; the flag is cleared so
			// a later tap tries again.
			isSend = false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to the post detail once the screen is destroyed.
		messageDetail = null;
	}
}
