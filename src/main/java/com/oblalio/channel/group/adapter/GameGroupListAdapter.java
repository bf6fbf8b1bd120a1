/*
 * Binds a list of ChannelBean entries into rows showing name, description, member and topic
 * counts, an optional activity label, a gift icon, a follow button and a preview of the latest
 * topic. Rows are reused through a ViewHolder stored in each view's tag. Tapping a row opens the
 * channel through ChannelClicker. Tapping follow sends a subscribe request; on success it marks
 * the bean followed, saves the relation locally and posts an EventBus event. Avatars come from the
 * shared bitmap cache first, then ImageLoader, and the ImageView's tag records the URL last shown
 * so a recycled row with the same URL is not reloaded.
 */
package com.oblalio.channel.group.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelRelatDbUtil;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.view.ProgressButton;
import com.oblalio.view.RoundedDrawable;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GameGroupListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so changes made by the caller or by ChannelClicker to these beans appear
     * on the next bind.
     */
    private List<ChannelBean> gameHotGateGroup;
    /**
     * Corner size passed to calculateHeadCornerInPx. It is 57 by default and lowered to 15 on
     * narrow screens in the constructor.
     */
    private int roundSize = 57;
    /**
     * Pixel value of dp_57, used as both requested width and height when building the avatar URL.
     */
    private int pictureSize = 0;
    
    // 图片加载相关
    private ImageLoader imageLoader;
    /**
     * Memory caching is off here. Loaded bitmaps are kept instead in WemeApplication.bmpCacheList
     * by the load listeners in getView.
     */
    private DisplayImageOptions optionsHead;

    public GameGroupListAdapter(Context con, List<ChannelBean> gameHotGateGroup) {
        this.mContext = con;
        this.gameHotGateGroup = gameHotGateGroup;
        
        // The cast means the adapter must be built with an Activity; any other Context throws
        // ClassCastException. Example: width 480 gives roundSize 15, while width 720 keeps 57.
        int width = c_helper.c_fun.get_screen_width((Activity) con);
        if (width <= 480) {
            roundSize = 15;
        }
        pictureSize = con.getResources().getDimensionPixelOffset(R.dimen.dp_57);
        // 图片加载相关
        imageLoader = ImageLoader.getInstance();
        optionsHead = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_channel_icon) // 还未开始加载时显示的图片
                .showImageForEmptyUri(R.drawable.default_channel_icon) // 加载的地址为空时显示的图片
                .showImageOnFail(R.drawable.default_channel_icon) // 加载失败时显示的图片
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(false) // 不在内存中缓存
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(ImageUtils.calculateHeadCornerInPx(roundSize))).build();  
    }
    

    @Override
    public int getCount() {
        // The row count follows the list directly. getItem and getItemId return fixed
        // placeholders, so code needing a bean must read it from the list.
        return gameHotGateGroup.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	if (null == convertView) {
    		holder = new ViewHolder();
            // Inflated with a null parent, which the lint suppression covers. Layout params
            // declared on the XML root are therefore not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.game_group_list_hot_gate_item_view, null);
    		holder.groupItem = convertView.findViewById(R.id.id_ll_hot_gate_group_item);
    		holder.groupHead = (ImageView) convertView.findViewById(R.id.id_iv_hot_gate_group_item_head);
    		holder.groupName = (TextView) convertView.findViewById(R.id.id_tv_hot_gate_group_item_name);
    		holder.groupConfigName = (TextView) convertView.findViewById(R.id.id_tv_hot_gate_group_config_name);
    		holder.groupSummary = (TextView) convertView.findViewById(R.id.id_tv_hot_gate_item_summary_txt);
    		holder.groupAttentionNumber = (TextView) convertView.findViewById(R.id.id_tv_hot_gate_group_item_attention_number);
    		holder.groupTopicNumber = (TextView) convertView.findViewById(R.id.id_tv_hot_gate_group_item_topic_number);
    		holder.attentionBtn = (ProgressButton) convertView.findViewById(R.id.id_btn_hot_gate_group_item_attention);
    		holder.topicShowArea = convertView.findViewById(R.id.id_rl_hot_gate_group_item_topic_area);
    		holder.topicMsgTxt = (TextView) convertView.findViewById(R.id.id_tv_hot_gate_group_item_topic_msg_txt);
    		holder.topicBrowseTxt = (TextView) convertView.findViewById(R.id.id_tv_hot_gate_group_item_browse_number);
    		holder.topicTimeTxt = (TextView) convertView.findViewById(R.id.id_tv_hot_gate_group_item_topic_time);
    		holder.giftLinear = (LinearLayout) convertView.findViewById(R.id.game_group_list_item_gift_linear);
    		holder.gameGroupLine = convertView.findViewById(R.id.game_group_line);
    		holder.giftIcon = convertView.findViewById(R.id.id_tv_hot_gate_group_gift_icon);
    		// Storing the holder lets recycled views skip the findViewById lookups.
    		convertView.setTag(holder);
    	}else{
    		holder = (ViewHolder) convertView.getTag();
    	}
    	
    	// 分割线
		if (position < gameHotGateGroup.size() - 1) {
			holder.gameGroupLine.setVisibility(View.VISIBLE);
		} else {
			holder.gameGroupLine.setVisibility(View.GONE);
		}
    	
        // Binding is skipped for a position past the end of the list.
        if(gameHotGateGroup.size() > position){
        	final ChannelBean bean = gameHotGateGroup.get(position);
        	
            holder.groupName.setText(bean.getChannelName());
            holder.groupSummary.setText(bean.getChannelDescribe());
            // Appending "" turns the count into text; passing an int to setText would be read as a
            // resource id.
            holder.groupAttentionNumber.setText(bean.getPeopleNumbers() + "");
            holder.groupTopicNumber.setText(bean.getTopicNumbers() + "");
            // 0表示关闭，1表示显示
            if (bean.getChannelActivity_Describe_Status() == 1) {
            	holder.groupConfigName.setVisibility(View.VISIBLE);
            	holder.groupConfigName.setText(bean.getChannelActivity_Describe());
			} else {
				holder.groupConfigName.setVisibility(View.GONE);
			}
            // 是否含有群礼物功能
     		if (bean.hasTab(8)) {
     			holder.giftIcon.setVisibility(View.VISIBLE);
     		} else {
     			holder.giftIcon.setVisibility(View.GONE);
     		}

            // A fresh listener is set on every bind so the click uses this row's current position.
            // Passing 0 selects the normal channel entry rather than the gift screen.
            holder.groupItem.setOnClickListener(new ChannelClicker(position, 0));
            
            // 0表示未关注；1为已关注
            if (bean.getStatue() == 1) {
            	holder.attentionBtn.setVisibility(View.GONE);
            } else {
            	 holder.attentionBtn.setVisibility(View.VISIBLE);
            	 // The button state is reset on every bind because a recycled view may still carry
            	 // progress or a result label from another row.
            	 holder.attentionBtn.showResultLabel(false);
                 holder.attentionBtn.setEnabled(true);
                 holder.attentionBtn.disableButton(false);
                 final ProgressButton btn = holder.attentionBtn;
                 holder.attentionBtn.setOnClickListener(new View.OnClickListener() {

                     @Override
                     public void onClick(View v) {
                         // Taps while offline are ignored without feedback.
                         if (!HttpUtil.checkNetWorkStatus(mContext)) {

                             return;
                         }
                         //群组关注点这里
                         StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, "7918", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                         if (TextUtils.isEmpty(UserInfoBean.getUserId(mContext))) {// 未登录
                             Intent intent = new Intent(mContext, LoginActivity.class);
                             mContext.startActivity(intent);
                             return;
                         }
     					// Progress stays shown until the request answers. On success the bean's
     					// status becomes 1, so the next bind of this row hides the button.
     					btn.beginProgress();
     					MessageHttpHelper.commitUserAddChannel(mContext, bean.getChannelId(), bean.getChannelServerId(),  new AsyncTaskCallback() {
     						
     						@Override
     						public void onSuccess(Object object) {
     							// Marks the bean followed with no unread messages, saves that
     							// relation under the current user id, then posts a refresh event
     							// carrying the bean to EventBus subscribers.
     							bean.setStatue(1);
     							bean.setUnReadNumbers(0);
     							ChannelRelatDbUtil.saveChannelRelation(mContext, UserInfoBean.getUserId(mContext), bean.getStatue(), bean.getChannelId(),  bean.getUnReadNumbers());
     	                        MainMsgSimpleEventBusBean eventBusBean = new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_REFRESH_CHANNEL_BEAN_3,bean);
     	                        EventBus.getDefault().post(eventBusBean);
     						}
     						
     						@Override
     						public void onFailure(Object object) {
     							 // The failure object is cast to RelationHttpError, so a non-null
     							 // object of any other type throws ClassCastException. A null
     							 // object only resets the label, with no toast.
     							 btn.showResultLabel(false);
                                  if (object != null) {                                          
                                      RelationHttpHelper.RelationHttpError error = (RelationHttpHelper.RelationHttpError) object;
                                          WemeDialogs.showToast(mContext, 0, 6, error.desc);
                                      if (error.code == 5) {
                                     	
                                      }
                                  }
                                  
     						}
     					});
                     }});
			}
            // Requests an avatar sized pictureSize by pictureSize.
            String url = ImageUtils.getSuitableImgUrl(bean.getChannelHeadUrl(), pictureSize, pictureSize, 4);
            // The tag holds the URL last placed on this ImageView. An empty tag means the view has
            // not yet shown an avatar.
            String strUrl = (String) holder.groupHead.getTag();
            if (TextUtils.isEmpty(strUrl)) {
                // On a cache hit the rounded drawable and the tag are set at once, with no loader
                // call.
                Bitmap bmp = WemeApplication.bmpCacheList.get(url);
                if (bmp != null) {
                    holder.groupHead.setTag(url);
                    holder.groupHead.setImageDrawable(new RoundedDrawable(bmp,ImageUtils.calculateHeadCornerInPx(roundSize),0));
                } else {
                    // On a miss, ImageLoader shows default_channel_icon while loading or on
                    // failure. The tag is set only on completion, so a failed load leaves it
                    // unchanged and the next bind tries again.
                    imageLoader.displayImage(url, holder.groupHead, optionsHead, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            ImageView image = ((ImageView) view);
                            image.setImageDrawable(new RoundedDrawable(loadedImage,ImageUtils.calculateHeadCornerInPx(roundSize),0));
                            // The bitmap is cached under an owner key built from the context's
                            // class name plus its toString value.
                            WemeApplication.bmpCacheList.set(imageUri, loadedImage, mContext.getClass().getName()+mContext.toString());
                            image.setTag(imageUri);                            	
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            } else {
                // A different tag means the view was recycled from another channel, so the lookup
                // runs again. When the tag equals the URL, the image is already showing and
                // nothing is done.
                if( !url.equals(strUrl)) {                  
                    Bitmap bmp = WemeApplication.bmpCacheList.get(url);
                    if (bmp != null) {
                        holder.groupHead.setTag(url);
                        holder.groupHead.setImageDrawable(new RoundedDrawable(bmp,ImageUtils.calculateHeadCornerInPx(roundSize),0));
                    } else {
                        imageLoader.displayImage(url, holder.groupHead, optionsHead, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                    View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                    View view, Bitmap loadedImage) {
                            	ImageView iv = ((ImageView) view);
                            	iv.setImageDrawable(new RoundedDrawable(loadedImage,ImageUtils.calculateHeadCornerInPx(roundSize),0));
                                // In this branch the owner key is the context's class name alone.
                                WemeApplication.bmpCacheList.set(imageUri, loadedImage, mContext.getClass().getName());
                                ((ImageView) view).setTag(imageUri);                                	
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                }
            }
            
            // The topic area is hidden when there is no main topic id or no topic message.
            if(TextUtils.isEmpty(bean.getMainTopicUuId()) || bean.getTopicMsg() == null) {
            	holder.topicShowArea.setVisibility(View.GONE);
                
            } else {
            	ChannelMessageDetail msgDetail = bean.getTopicMsg();
            	
            	holder.topicShowArea.setVisibility(View.VISIBLE);
            	holder.topicBrowseTxt.setText(MsgUtils.getScanNumStr(msgDetail.getScanNums()));
            	// Formats the message's server time relative to the current server time.
            	holder.topicTimeTxt.setText(c_helper.c_fun.change_chat_time(msgDetail.getServerTime(), ServerTimeHelper.getInstance(mContext).getServerTimeInMillis()));
            	String text = msgDetail.getMessageText();
                if(!TextUtils.isEmpty(text)){
                    // Decoding restores special and hidden characters. For content types 3007 and
                    // 3008 it also blanks topic symbols. The result is written back into the
                    // message object held by the bean.
                    text = StringUtil.restoreAllSpecialChar(text);
                    text = StringUtil.resroreAllHideChai(text);
                    if(msgDetail.getContentType() == 3007 || msgDetail.getContentType() == 3008){
                        text = StringUtil.replaceTopicSymbolToBlank(text);
                    }
                    msgDetail.setMessageText(text);
                }
                // If the text is empty after decoding, it is cleared and the whole topic area is
                // hidden.
                if(!TextUtils.isEmpty(text)){
                    holder.topicMsgTxt.setText(text);
                }else{
                    holder.topicMsgTxt.setText("");
                    holder.topicShowArea.setVisibility(View.GONE);
                }
            }
            
        }
        return convertView;
    }
    
    /**
     * Opens the channel at a fixed list index. The tab key chooses between the gift screen and the
     * main message screen.
     */
    class ChannelClicker implements View.OnClickListener {
        private int index;
        private int mTabkey;

        /**
         * 用于在不同地方进入频道列表，会有不同的打点
         * @param index 频道的位置
         * @param tabKey 入口标识，8 表示群礼物
         */
        public ChannelClicker(int index, int tabKey) {
            this.index = index;
            this.mTabkey = tabKey;
        }

        @Override
        public void onClick(View v) {
        	// When the user is not logged in, the bean is reset to not followed, so the follow
        	// button shows on the next bind.
        	if(!LoginActivity.getLoginState(mContext)){
    			gameHotGateGroup.get(index).setStatue(0);
    		}
        	// Key 8 records a gift statistics event and opens the group gift screen; any other key
        	// opens the main message screen. This adapter only passes 0.
        	if (8 == mTabkey) {
        		// 群礼物打点
        		StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.TAB_CHANNEL_GIFT_1894, AppDefine.NA, AppDefine.NA, gameHotGateGroup.get(index).getChannelId(), AppDefine.NA);            	
            	// Both paths cast mContext to Activity, which relies on the constructor's Activity
            	// requirement.
            	MessageActivityEntry.enterGroupGift((Activity) mContext, gameHotGateGroup.get(index).getChannelId(),false);
        	} else {
        		MessageActivityEntry.enterMainMsgActivityEx((Activity) mContext, gameHotGateGroup.get(index).getChannelId(), false);
        	}
        }
    }
    
	private class ViewHolder {
    	View groupItem;
    	ImageView groupHead;
    	TextView groupName;
    	TextView groupConfigName;
    	TextView groupSummary;
    	TextView groupAttentionNumber;
    	TextView groupTopicNumber;
    	ProgressButton attentionBtn;
    	View topicShowArea;
    	TextView topicMsgTxt;
    	TextView topicBrowseTxt;
    	TextView topicTimeTxt;
    	View giftIcon;
    	LinearLayout giftLinear;
    	View gameGroupLine;
    }
}
