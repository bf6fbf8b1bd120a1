/*
 * Describes one float-window quick-entry button: name, icon URL, jump type and arguments, sort
 * key, channel and server ids and red-dot flag, plus local enable, loading and sign-in state.
 * Factory methods build the two locally made entries: a sign-in button marked by jump type "-1"
 * and a chat button marked by "-2". Both take their icons from app drawables through the image
 * loader's drawable scheme. addChatGroupMenu slots the chat entry into a received list, and
 * getUUID pulls a uuid out of the jump arguments.
 */
package com.oblalio.floatwindow.bean;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.oblalio.group.R;

import java.util.List;

public class FloatMenuBean  {


    /**
     * 快捷入口名称
     */
    private String fw_name;
    
    /**
     * 快捷入口按钮上图标的URL
     */
    private String fw_icon;
    
    /**
     * 跳转类型
     */
    private String fw_goto_type;
    
    /**
     * 跳转参数
     */
    private String fw_goto_args;
    
    /**
     * 快捷按钮的排序参数
     */
    private String fw_sort_id;
    
    /**
     * 每一个快捷入口所属频道id
     */
    private String fw_channel_id;
    
    /**
     * 每一个快捷入口的id
     */
    private String fw_id;
    
    /**
     * 每一个快捷入口是否需要加红点
     */
    private String fw_red_dot;
    
    /**
     * 每一个快捷入口所属频道的服务器id
     */
    private String fw_server_id;
    
    /**
     * 是否可用
     */
    private boolean enable = true;
    
    /**
     * 是否在加载
     */
    private boolean isLoading;
    
    /**
     * 是否为签到状态
     */
    private boolean isSignIn;
    
	public String getFw_name() {
		return fw_name;
	}

	public void setFw_name(String fw_name) {
		this.fw_name = fw_name;
	}

	public String getFw_icon() {
		return fw_icon;
	}

	public void setFw_icon(String fw_icon) {
		this.fw_icon = fw_icon;
	}

	public String getFw_goto_type() {
		return fw_goto_type;
	}

	public void setFw_goto_type(String fw_goto_type) {
		this.fw_goto_type = fw_goto_type;
	}

	public String getFw_goto_args() {
		return fw_goto_args;
	}

	public void setFw_goto_args(String fw_goto_args) {
		this.fw_goto_args = fw_goto_args;
	}

	public String getFw_sort_id() {
		return fw_sort_id;
	}

	public void setFw_sort_id(String fw_sort_id) {
		this.fw_sort_id = fw_sort_id;
	}

	public String getFw_channel_id() {
		return fw_channel_id;
	}

	public void setFw_channel_id(String fw_channel_id) {
		this.fw_channel_id = fw_channel_id;
	}

	public String getFw_id() {
		return fw_id;
	}
	
	public void setFw_id(String fw_id) {
		this.fw_id = fw_id;
	}

	public String getFw_red_dot() {
		return fw_red_dot;
	}

	public void setFw_red_dot(String fw_red_dot) {
		this.fw_red_dot = fw_red_dot;
	}

	public String getFw_server_id() {
		return fw_server_id;
	}

	public void setFw_server_id(String fw_server_id) {
		this.fw_server_id = fw_server_id;
	}
   
	/**
	 * Splits the jump arguments on '^' into key:value pairs and returns the value of the last pair
	 * whose key is uuid; for example, "id:7^uuid:ab12" gives "ab12". fw_goto_args must be set
	 * before calling.
	 */
	public String getUUID() {
		String uuid = "";
		final String[] strarray = getFw_goto_args().split("\\^");
		for (int i = 0; i < strarray.length; i++) {
			final String str_itme[] = strarray[i].split(":");
			if (str_itme[0].equals("uuid")) {
				uuid = str_itme[1];
			}
		}
		return uuid;

	}
	
	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}
	
	public boolean isSignIn() {
		return isSignIn;
	}

	public void setSignIn(boolean isSignIn) {
		this.isSignIn = isSignIn;
	}

	/**
	 * There are three outcomes. With server data and signed in, the button reads "签到成功" and is
	 * disabled. With server data and not signed in, it reads "签到", is enabled and has red dot "1".
	 * Without server data, it reads "签到" and is disabled.
	 */
	public static FloatMenuBean createSignInMenu(boolean isSignIn, boolean isServerData){
    	FloatMenuBean menuBean = new FloatMenuBean();
    	menuBean.setSignIn(isSignIn);
    	// The drawable scheme wraps the resource id so the image loader reads the icon from app
    	// resources instead of from a network URL.
    	menuBean.setFw_icon(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.float_sign_in)));
    	menuBean.setFw_goto_type("-1");
    	if(isServerData){
    		if(isSignIn){
        		menuBean.setFw_name("签到成功");
        		menuBean.setEnable(false);
        	}else{
        		menuBean.setFw_name("签到");
        		menuBean.setEnable(true);
        		menuBean.setFw_red_dot("1");   //还没签到显示小红点
        	}
    	}else{
    		menuBean.setFw_name("签到");
    		menuBean.setEnable(false);
    	}
    	
    	return menuBean;
    }
    
	/**
     * 创建聊天大厅快捷入口的对象
     * 
     * @param context
     * @return
     */
    private static FloatMenuBean createChatGroupMenu(Context context){
    	FloatMenuBean menu = new FloatMenuBean();
    	menu.setSignIn(false);
    	menu.setFw_icon(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.float_nav_main_chat)));
    	menu.setFw_goto_type("-2");
    	menu.setFw_name(context.getString(R.string.float_nav_chat));
    	menu.setEnable(true);
    	
    	return menu;
    }
    
    /**
     * Does nothing for a null or empty list; otherwise inserts the chat entry at index 1, after
     * the first entry. For example, [A, B] becomes [A, chat, B], and a one-entry list gets it
     * appended. The list must allow adding.
     */
    public static void addChatGroupMenu(Context context,List<FloatMenuBean> menus)
    {
    	if(menus==null || menus.isEmpty())
    	{
    		return;
    	}
    	else
    	{
    		menus.add(1, createChatGroupMenu(context));
    	}
    }
}
