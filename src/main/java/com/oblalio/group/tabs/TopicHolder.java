/*
 * Binds one channel topic entry to a list-row view. The constructor looks up every child view once
 * and wires the avatar and delete click handlers; refreshData is then called for each entry to
 * fill the row. refreshData stores the entry, admin ids, channel and sort mode in fields that the
 * click handlers, the async callback and the helper methods read. It resolves the author from the
 * in-memory cache, then the local database, then a server request, and finally runs
 * resetTopicStatus and refreshTopic. refreshTopic picks a text, thumbnail or large-image layout by
 * content type, and computeImgWHSize sizes the large image before loading it.
 */
package com.oblalio.group.tabs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.GameIdentityBean;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.comm.bean.SimpleUserInfoBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.home.HomeItemTagHolder;
import com.oblalio.home.adapter.ImageViewHolder;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.util.MessageType;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.LevelImageView;
import com.oblalio.view.MedalTagsView;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeTipsDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Holds references to one row's child views and only the entry last passed to refreshData, which
 * is the one the avatar click, delete dialog and user-info callback act on.
 */
public class TopicHolder {
    
    private Context context;
    
    private View view;
    
    /**
     * Upper bounds in pixels for the large image: computeImgWHSize clamps each reported side to
     * these, or uses them as they are when the entry has no size.
     */
    private int bigImgWidth;
    private int bigImgHeight;
    
    private ImageView headImg;
    private TextView nameTex;
    
    private LevelImageView levelImg;
    private TextView headTagTex;
    private MedalTagsView medalView;
    private TextView gameInfoTex;
    private TextView giftReceiveTex;
    private HomeItemTagHolder tags;
    private View contentImg;
    private ImageViewHolder contentImgHolder;
    private View bigContentImg;
    private ImageViewHolder bigContentImgHolder;
    private TextView titleTex;
    private TextView contentTex;
    private TextView timeTex;
    private TextView scanTex;
    private TextView replyTex;
    private TextView typeTex;
    
    private TextView groupNameTex;
    
    private View sendStatusLayout;
    private TextView sendStatusTex;
    private TextView sendFailDelTex;
    
    /**
     * Admin user ids of the channel, checked in refreshUserInfo to decide whether the author gets
     * the admin tag.
     */
    private String[] channelAdminUsers;
    
    /**
     * Read at click or callback time rather than captured, so handlers act on whatever refreshData
     * set most recently.
     */
    private ChannelMessageDetail detail;
    
    /**
     * When false, refreshTopic hides the type label instead of filling it; it is only read during
     * refreshData, so set it before binding.
     */
    private boolean isShwoTypeTips=true;
    
    /**
     * May be null; the video case then loads it from the local database and stores it here until
     * the next refreshData.
     */
    private ChannelBean mChannel;
    /**
     * 0 shows the interaction time and 1 the server time; any other value leaves the time label as
     * it was.
     */
    private int sortMode;
    
    private DisplayImageOptions roundOptions;
    
    
    /**
     * Takes effect on the next refreshData call.
     */
    public void setIsShowTypeTips(boolean isShow){
        isShwoTypeTips=isShow;
    }
    
    /**
     * Expects a view inflated from a layout that has every id looked up below and a context that
     * is an Activity, because the avatar click casts it.
     */
    public TopicHolder(Context context, View view) {
        assert(context != null && view != null);
        
        this.context = context;
        this.view = view;
        // Converted once from dimension resources to pixels so computeImgWHSize can compare them
        // directly with the sizes parsed from the entry.
        bigImgWidth=context.getResources().getDimensionPixelSize(R.dimen.dp_328);
        bigImgHeight=context.getResources().getDimensionPixelSize(R.dimen.dp_172);
        headImg = (ImageView) view.findViewById(R.id.head_img);
        nameTex = (TextView) view.findViewById(R.id.name_tex);
        levelImg = (LevelImageView) view.findViewById(R.id.level_img);
        headTagTex = (TextView) view.findViewById(R.id.head_tag_tex);
        medalView = (MedalTagsView) view.findViewById(R.id.medal_tags_view);
        gameInfoTex = (TextView) view.findViewById(R.id.game_info_tex);
        giftReceiveTex = (TextView) view.findViewById(R.id.gift_receive_tex);
        
        // The tag holder and both image holders wrap sub-views and are built once per row, not on
        // every bind.
        tags = new HomeItemTagHolder(view.findViewById(R.id.tags_stub));
        contentImg = view.findViewById(R.id.content_img);
        contentImgHolder = new ImageViewHolder(context, contentImg);
        bigContentImg = view.findViewById(R.id.big_content_img);
        bigContentImgHolder = new ImageViewHolder(context, bigContentImg);
        
        titleTex = (TextView) view.findViewById(R.id.title_tex);
        contentTex = (TextView) view.findViewById(R.id.content_tex);
        
        timeTex = (TextView) view.findViewById(R.id.time_tex);
        scanTex = (TextView) view.findViewById(R.id.scan_tex);
        replyTex = (TextView) view.findViewById(R.id.reply_tex);
        typeTex = (TextView) view.findViewById(R.id.type_tex);
        
        groupNameTex = (TextView) view.findViewById(R.id.group_name_tex);
        
        // Nothing later in this class changes these three, so game info and level stay hidden and
        // the view count stays visible for every entry.
        gameInfoTex.setVisibility(View.GONE);
        scanTex.setVisibility(View.VISIBLE);
        levelImg.setVisibility(View.GONE);
        
        sendStatusLayout = view.findViewById(R.id.send_status_layout);
        sendStatusTex = (TextView) view.findViewById(R.id.send_status_tex);
        sendFailDelTex=(TextView) view.findViewById(R.id.send_failed_del_tex);
        // The delete link is only made visible for failed sends, status -1 in resetTopicStatus.
        sendFailDelTex.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                showDeleteDialog();
            }
        });
        
        // The same placeholder covers loading, empty URI and failure; a corner radius of 500
        // exceeds half the size of small avatars, so they come out round, and images are cached in
        // memory and on disk as RGB_565.
        roundOptions =new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.register_avatar_iv_ex)
        .showImageForEmptyUri(R.drawable.register_avatar_iv_ex)
        .showImageOnFail(R.drawable.register_avatar_iv_ex)
        .displayer(new RoundedBitmapDisplayer(500))
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .build();
        
        headImg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Uses the author of the entry bound most recently, since detail is read when the
                // click happens.
                SettingsEnterActivity.enterMySpaceActivity((Activity) context, detail.getSendUserId(), false);
            }
        });
        
        // The thumbnail is fixed to a square from the dp_92 dimension; only the large image view
        // is resized per entry.
        contentImg.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dp_92);
        contentImg.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dp_92);
        
    }
    
    
    
    /**
     * All four fields are assigned even when detail is null, in which case no view is touched and
     * the row keeps its previous content.
     */
    public void refreshData(int position, ChannelMessageDetail detail,  String[] channelAdminUsers, ChannelBean mChannel,boolean showChannelName,int sortMode) {
        this.detail = detail;
        this.channelAdminUsers = channelAdminUsers;
        this.mChannel=mChannel;
        this.sortMode=sortMode;
        if (detail != null) {
            // The channel name appears only when the caller asks for it and the channel has a
            // non-empty name.
            if(!showChannelName||mChannel==null||TextUtils.isEmpty(mChannel.getChannelName())){
                groupNameTex.setVisibility(View.GONE);
            }else {
                groupNameTex.setVisibility(View.VISIBLE);
                groupNameTex.setText(mChannel.getChannelName());
            }
            // The author is looked up in the in-memory cache, then the local database, then the
            // server; the first two fill the header immediately, the last one later.
            SimpleUserInfoBean user = WemeApplication.simpleUserInfoCaches.get(detail.getSendUserId());
            if (user != null) {
                refreshUserInfo(user);
            } else {
                UserInfoBean userInfo = UserInfoDbUtil.getUserInfo(context, detail.getSendUserId());
                if (userInfo != null) {
                    refreshUserInfo(new SimpleUserInfoBean(userInfo));
                } else {
                    // Captured so the callback can tell whether this row has since been bound to
                    // another entry; a late response for an old entry is dropped instead of
                    // overwriting the newer author.
                    final ChannelMessageDetail requestDetail = detail;
                    MessageHttpHelper.getUserInfoServer(context, detail.getSendUserId(), new AsyncTaskCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            if (object != null && object instanceof UserInfoBean && TopicHolder.this.detail == requestDetail) {
                                UserInfoBean userInfo = (UserInfoBean) object;
                                refreshUserInfo(new SimpleUserInfoBean(userInfo));
                            }
                        }

                        // On failure the header keeps whatever the previous bind left in it.
                        @Override
                        public void onFailure(Object object) {
                        }
                    });
                }

            }
            // Order matters: status 0 makes the type and reply labels visible, and refreshTopic
            // may then hide the type label or the reply count for message type 10.
            resetTopicStatus(detail);
            refreshTopic(detail);
        }
    }
    
    /**
     * Status 0 shows the normal row with type, time and reply labels; -1 shows the failure text,
     * its icon and the delete link; 1 shows the sending text and icon without the link. Any other
     * value changes nothing, so the row keeps the previous bind's state.
     */
    private void resetTopicStatus(ChannelMessageDetail detail){
        if(detail!=null){
            switch (detail.getSendStatus()) {
            case 0:
                // INVISIBLE rather than GONE keeps each view's space, so the row layout does not
                // shift between statuses.
                sendStatusLayout.setVisibility(View.INVISIBLE);
                setFlagVisibility(View.VISIBLE);
                view.setBackgroundResource(R.drawable.user_info_item_selector_bg);
                sendFailDelTex.setVisibility(View.INVISIBLE);
                break;
            case -1:
                sendStatusLayout.setVisibility(View.VISIBLE);
                setFlagVisibility(View.INVISIBLE);
                view.setBackgroundResource(R.drawable.send_message_fail_item_selector_bg);
                sendFailDelTex.setVisibility(View.VISIBLE);
                sendStatusTex.setText(R.string.message_send_failed_text);
                sendStatusTex.setCompoundDrawables(getLeftDrawable(R.drawable.message_send_fail_icon), null, null, null);
                break;
            case 1:
                sendStatusLayout.setVisibility(View.VISIBLE);
                setFlagVisibility(View.INVISIBLE);
                view.setBackgroundResource(R.drawable.send_message_fail_item_selector_bg);
                sendFailDelTex.setVisibility(View.INVISIBLE);
                sendStatusTex.setText(R.string.message_sending_text);
                sendStatusTex.setCompoundDrawables(getLeftDrawable(R.drawable.message_sending_icon), null, null, null);
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
     * the drawable's minimum size before it is returned.
     */
    private Drawable getLeftDrawable(int res){
        Drawable drawable=CommHelper.getDrawable(context, res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }
    
    /**
     * On OK, the bound entry is deleted from the local channel message table, and a delete event
     * with its main uuid is posted on the default EventBus; cancel does nothing.
     */
    private void showDeleteDialog(){
        WemeTipsDialog wemeTipsDialog=new WemeTipsDialog(context,context.getResources().getString(R.string.delete_msg_sure_text),new WemeAlertDialog.AlertDialogListener() {
            
            @Override
            public void onOK() {
                // detail is read when OK is pressed, not when the dialog opens.
                ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().deleteChannelMessage(context, detail.getMainUuid());
                EventBus.getDefault().post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_DELETE_MSG_9, detail.getMainUuid()));
            }
            
            @Override
            public void onCancel() {
            }
        });
        wemeTipsDialog.setOkString(context.getResources().getString(R.string.delete_str));
        wemeTipsDialog.setCancelString(context.getResources().getString(R.string.set_btn_cancelbtn_text));
        wemeTipsDialog.show();
    }

    /**
     * The type, time and reply labels always show or hide together for the send states.
     */
    private void setFlagVisibility(int Visibility){
        typeTex.setVisibility(Visibility);
        timeTex.setVisibility(Visibility);
        replyTex.setVisibility(Visibility);
    }
    
    
    /**
     * Medals and identity are chosen for the bound entry's channel; with no bound entry they stay
     * null, and the medal view is hidden.
     */
    private void refreshUserInfo(SimpleUserInfoBean user) {
        List<MedalBean> medalBeans = null;
        GameIdentityBean currentIdentityBean = null;
        if (user != null && detail != null) {
            medalBeans = user.getCurrentMedalBeans(detail.getChannelId());
            currentIdentityBean = user.getCurrentIdentityBean(detail.getChannelId());
        }
        refreshUserInfo(user, medalBeans, currentIdentityBean);
    }

    private void refreshUserInfo(SimpleUserInfoBean user, List<MedalBean> medalBeans, GameIdentityBean identityBean) {
        if (user != null) {
            // Only one tag is shown, in priority order official, then channel admin, then great;
            // for example, an official user who is also an admin gets the official tag.
            if (UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL.equals(user.getUserIdentification())) {// 官方
                headTagTex.setVisibility(View.VISIBLE);
                headTagTex.setText(R.string.official_str);
                headTagTex.setBackgroundResource(R.drawable.user_withheld_red);
            } else if (MsgUtils.isAdmin(channelAdminUsers, user.getUserId())) {// 管理员
                headTagTex.setVisibility(View.VISIBLE);
                headTagTex.setText(R.string.withheld_str);
                headTagTex.setBackgroundResource(R.drawable.user_official_blue);
            } else if (UserInfoBean.USER_IDENTITY_TYPE_GREAT.equals(user.getUserIdentification())) {// 认证
                headTagTex.setVisibility(View.VISIBLE);
                headTagTex.setText(R.string.great_str);
                headTagTex.setBackgroundResource(R.drawable.user_great_orange);
            } else {
                headTagTex.setVisibility(View.GONE);
            }
            // The URL is kept as the view's tag so rebinding the same author skips a new load
            // request; the head URL must not be null for this comparison.
            if(!user.getHeadUrl().equals(headImg.getTag())){
                ImageLoader.getInstance().displayImage(user.getHeadUrl(), headImg,roundOptions);
                headImg.setTag(user.getHeadUrl());
            }
            nameTex.setText(user.getNickName());
            // A null or empty medal list hides the view rather than showing an empty strip.
            if (medalBeans != null && medalBeans.size() > 0) {
                medalView.setVisibility(View.VISIBLE);
                medalView.showView(context, medalBeans);
            } else {
                medalView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The restored text is written back into the entry, so every later read of getMessageText in
     * this method, and by any other holder of the same object, sees the restored form.
     */
    private void refreshTopic(ChannelMessageDetail detail) {
        if (detail != null) {
           if(!TextUtils.isEmpty(detail.getMessageText())){
               String text=StringUtil.restoreAllSpecialChar(detail.getMessageText());
               text=StringUtil.resroreAllHideChai(text);
               detail.setMessageText(text);
           }

            // Message type 10 shows the gift-receive label and hides the reply count; other types
            // fill the reply count text.
            if (detail.getMessageType() == 10) {
                giftReceiveTex.setVisibility(View.VISIBLE);
                replyTex.setVisibility(View.INVISIBLE);
            } else {
                giftReceiveTex.setVisibility(View.INVISIBLE);
                replyTex.setText(MsgUtils.getReplyStr(context, detail.getReplyNums()));
            }
            // The empty-string concatenation turns the count into text; an int passed to setText
            // would be taken as a resource id.
            scanTex.setText("" + detail.getScanNums());
            // sortMode picks which entry timestamp is passed; the second argument is the current
            // time from ServerTimeHelper.
            if(sortMode==0){
                timeTex.setText(c_helper.c_fun.change_chat_time(detail.getInteractTime(),ServerTimeHelper.getInstance(context).getServerTimeInMillis()));
            }else if(sortMode==1){
                timeTex.setText(c_helper.c_fun.change_chat_time(detail.getServerTime(),ServerTimeHelper.getInstance(context).getServerTimeInMillis()));
            }
            if(isShwoTypeTips){
                typeTex.setText(MessageType.getResByType(detail.getMessageType()));
            }else {
                typeTex.setVisibility(View.GONE);
            }
            tags.updateStatus(detail);
            // Read entries use one grey for both title and body; unread ones use two other
            // colours.
            if (detail.isTopicIsRead()) {
                int color = context.getResources().getColor(R.color.color_a8a8a8);
                titleTex.setTextColor(color);
                contentTex.setTextColor(color);
            } else {
                titleTex.setTextColor(context.getResources().getColor(R.color.color_555555));
                contentTex.setTextColor(context.getResources().getColor(R.color.color_7c7c7c));
            }
            // Without a title the body gets three lines; with one, the runnable below gives one
            // body line when the title wraps and two otherwise, e.g. a two-line title leaves one
            // body line.
            if(TextUtils.isEmpty(detail.getTitle())){
                titleTex.setVisibility(View.GONE);
                contentTex.setMaxLines(3);
            }else{
                titleTex.setVisibility(View.VISIBLE);
                titleTex.setText(detail.getTitle());
                // The line count is only known after layout
                titleTex.post(new Runnable() {
                    @Override
                    public void run() {
                        int line = titleTex.getLineCount();
                        if(line>1){
                            contentTex.setMaxLines(1);
                        }else {
                            contentTex.setMaxLines(2);
                        }
                    }
                });
            }
            // Each handled content type sets the visibility of the body text, thumbnail and large
            // image itself; an unknown type changes none of them.
            switch (detail.getContentType()) {
            // Text only: both image views are hidden, and emoji codes in the text become spans.
            case 3001:
                contentImg.setVisibility(View.GONE);
                contentTex.setVisibility(View.VISIBLE);
                bigContentImg.setVisibility(View.GONE);
                contentTex.setText(EmojiUtils.getEmojiSpannableString(context, detail.getMessageText()));
                break;
            // Image only, so the body text is hidden.
            case 3002:
                bigContentImg.setVisibility(View.GONE);
                contentTex.setVisibility(View.GONE);
                // The large image is used only when the show mode is 3 and the message type is 1;
                // in every other case the square thumbnail is used.
                if (detail.getShowViewMode() == 3&&detail.getMessageType()==1) {
                    contentImg.setVisibility(View.GONE);
                    bigContentImg.setVisibility(View.VISIBLE);
                    computeImgWHSize(bigContentImg, detail);
                } else {
                    bigContentImg.setVisibility(View.GONE);
                    contentImg.setVisibility(View.VISIBLE);
                    contentImgHolder.showImage(detail, StatisticsConstant.N7900_HOME_CHANNEL);
                }
                break;
            case 3004:
                contentTex.setVisibility(View.VISIBLE);
                if (detail.getShowViewMode() == 3&&detail.getMessageType()==1) {
                    contentImg.setVisibility(View.GONE);
                    // In large-image mode the body is hidden when a title exists; trimming makes a
                    // whitespace-only title count as none.
                    if(!TextUtils.isEmpty(detail.getTitle().trim())){//当有标题时
                        contentTex.setVisibility(View.GONE);
                    }else{
                        contentTex.setText(EmojiUtils.getEmojiSpannableString(context, detail.getMessageText()));
                    }
                    bigContentImg.setVisibility(View.VISIBLE);
                    computeImgWHSize(bigContentImg, detail);
                } else {
                    contentImg.setVisibility(View.VISIBLE);
                    bigContentImg.setVisibility(View.GONE);
                    contentTex.setText(EmojiUtils.getEmojiSpannableString(context, detail.getMessageText()));
                    contentImgHolder.showImage(detail, StatisticsConstant.N7900_HOME_CHANNEL);
                }
                break;
                
            // Video: the thumbnail shows the channel's video icon URL, or a fixed default when the
            // channel or its icon URL is missing; a missing channel is first looked up in the
            // local database for the current user.
            case 3005:
                contentTex.setVisibility(View.VISIBLE);
                contentImg.setVisibility(View.VISIBLE);
                bigContentImg.setVisibility(View.GONE);
                contentTex.setText(EmojiUtils.getEmojiSpannableString(context, detail.getMessageText()));
                if(this.mChannel==null){
                    this.mChannel=ChannelInfoDbUtil.getChannelInfo(context, detail.getChannelId(), UserInfoBean.getUserId(context));
                }
                String url="http://pic.cdn.example/video_icon.jpg";
                if(mChannel!=null&&!TextUtils.isEmpty(mChannel.getChannelVideoIconUrl())){
                    url=mChannel.getChannelVideoIconUrl();
                }
                contentImgHolder.showVideo(url, StatisticsConstant.N7900_HOME_CHANNEL,detail.getChannelId(),detail.getMessageType());
                               
                break;
            // Rich text with topic image markers: the markers are replaced by blanks to test
            // whether any words remain, and by new lines for display.
            case 3007:
                String htmlStr = detail.getMessageText();
                contentTex.setVisibility(View.VISIBLE);
                if (StringUtil.containTopicImageSymbol(htmlStr)) {
                    if (detail.getShowViewMode() == 3&&detail.getMessageType()==1) {
                        contentImg.setVisibility(View.GONE);
                        
                        String tempStr = StringUtil.replaceTopicSymbolToBlank(htmlStr);
                        if (!TextUtils.isEmpty(detail.getTitle().trim())||TextUtils.isEmpty(tempStr)) {//有标题那么隐藏,或者去掉图片html后没有文字那么也隐藏
                            contentTex.setVisibility(View.GONE);
                        }else{
                            // The HTML is rendered first, then its plain text goes through the
                            // emoji conversion, so the second setText replaces the first and only
                            // the text content of the HTML carries over.
                            contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToNewLine(htmlStr)));
                            contentTex.setText(EmojiUtils.getEmojiSpannableString(context, contentTex.getText().toString()));
                        }
                        
                        
                        bigContentImg.setVisibility(View.VISIBLE);
                        computeImgWHSize(bigContentImg, detail);
                    } else {
                        // Outside large-image mode the body is hidden only when nothing but
                        // markers remains; a title does not hide it here.
                        String tempStr = StringUtil.replaceTopicSymbolToBlank(htmlStr);
                        if (TextUtils.isEmpty(tempStr)) {
                            contentTex.setVisibility(View.GONE);
                        }else{
                            contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToNewLine(htmlStr)));
                            contentTex.setText(EmojiUtils.getEmojiSpannableString(context, contentTex.getText().toString()));
                        }
                        bigContentImg.setVisibility(View.GONE);
                        contentImg.setVisibility(View.VISIBLE);
                        contentImgHolder.showImage(detail, StatisticsConstant.N7900_HOME_CHANNEL);
                    }
                } else {
                    // Without image markers neither image view is shown, only the rendered text.
                    bigContentImg.setVisibility(View.GONE);
                    contentImg.setVisibility(View.GONE);
                    contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToNewLine(htmlStr)));
                    contentTex.setText(EmojiUtils.getEmojiSpannableString(context, contentTex.getText().toString()));
                }
                break;
            // Unlike 3007, the text is not parsed as HTML: markers become new lines and emoji
            // codes become spans directly.
            case 3008:
                htmlStr = detail.getMessageText();
                bigContentImg.setVisibility(View.GONE);
                if (StringUtil.containTopicImageSymbol(htmlStr)) {
                    String tempStr = StringUtil.replaceTopicSymbolToBlank(htmlStr);
                    if (TextUtils.isEmpty(tempStr)) {
                        contentTex.setVisibility(View.GONE);
                    }else{
                        contentTex.setVisibility(View.VISIBLE);
                        SpannableString ss = EmojiUtils.getEmojiSpannableString(context, StringUtil.replaceTopicSymbolToNewLine(htmlStr));
                        contentTex.setText(ss);
                    }
                    // With markers but no image URLs, no image is shown and the switch ends here,
                    // leaving the text as set above.
                    if(detail.getImgUrls()==null||detail.getImgUrls().length==0){
                        contentImg.setVisibility(View.GONE);
                        break;
                    }
                    if (detail.getShowViewMode() == 3&&detail.getMessageType()==1) {
                        // Same rule as 3007: a title, or text that is empty once the markers are
                        // removed, hides the body beside the large image.
                        if (!TextUtils.isEmpty(detail.getTitle().trim())||TextUtils.isEmpty(tempStr)) {
                            contentTex.setVisibility(View.GONE);
                        }else{
                            contentTex.setVisibility(View.VISIBLE);
                        }
                        contentImg.setVisibility(View.GONE);
                        bigContentImg.setVisibility(View.VISIBLE);
                        computeImgWHSize(bigContentImg, detail);
                    } else {
                        contentImg.setVisibility(View.VISIBLE);
                        contentImgHolder.showImage(detail, StatisticsConstant.N7900_HOME_CHANNEL);
                    }
                } else {
                    contentImg.setVisibility(View.GONE);
                    contentTex.setVisibility(View.VISIBLE);
                    SpannableString ss = EmojiUtils.getEmojiSpannableString(context, StringUtil.replaceTopicSymbolToNewLine(htmlStr));
                    contentTex.setText(ss);
                }
                break;

            default:
                break;
            }
        }
    }
    
    /**
     * Sizes the large image from the first getImgWHs entry in the form width&height, clamping each
     * side to its bound separately, so the aspect ratio can change. Example: bounds 600 by 300 and
     * entry 800&200 give 600 by 200; no entry gives 600 by 300. The view's params must be
     * RelativeLayout ones, and the same size is passed to the image holder.
     */
    private void computeImgWHSize(View imgView,ChannelMessageDetail detail){
        // A null entry hides the view instead of loading anything.
        if(detail==null){
            imgView.setVisibility(View.GONE);
        }else{
            int w=bigImgWidth;
            int h=bigImgHeight;
            if(detail.getImgWHs()!=null&&detail.getImgWHs().length>0){
                String[] whs=detail.getImgWHs()[0].split("&");
                w=Integer.parseInt(whs[0]);
                h=Integer.parseInt(whs[1]);
                if(bigImgWidth<w){
                    w=bigImgWidth;
                }
                if(bigImgHeight<h){
                    h=bigImgHeight;
                }
            }
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) imgView.getLayoutParams();
            lp.width=w;
            lp.height=h;
            imgView.setLayoutParams(lp);
            bigContentImgHolder.showBigImage(detail, StatisticsConstant.N7900_HOME_CHANNEL,w,h);
        }
    }
    
}
