/*
 * Static helpers for the floating window cover a per-user on/off check read from preferences,
 * starting FloatWindowService, saving menu trees to the database on a background thread, resolving
 * the window's saved position, screen orientation, punctuation filtering and a spinner animation.
 * getPositionXY ties preferences and the position database together: it merges a pending
 * '&'-separated record from preferences into the given position list, saves it, and then searches
 * the list for the page being shown. listPackName is shared static state that
 * FloatWindowHttpHelper refills after each successful package upload.
 */
package com.oblalio.floatwindow.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.floatwindow.bean.FloatMenuBean;
import com.oblalio.floatwindow.bean.FloatMenuMain;
import com.oblalio.floatwindow.bean.FloatPositionBean;
import com.oblalio.floatwindow.dbutil.FloatPositionDbUtil;
import com.oblalio.floatwindow.dbutil.FloatWindowMenuDbUtil;
import com.oblalio.floatwindow.service.FloatWindowService;
import com.oblalio.library.helper.c_preference;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FloatWindowHelper {

	/**
	 * Number of milliseconds in one second; it is public and not final.
	 */
	public static int ONE_SECOND=1000;
	/**
	 * Prefix of the preference key; the user id is appended so each user has a separate switch.
	 */
	public static final String FLOAT_WINDO_OPEN_STATUS_KEY="float_window_open_status_key";

	
	/**
	 * Holds the package names from the game_apk_info array of the last accepted upload reply;
	 * FloatWindowHttpHelper.commitFloatAllPackageService clears and refills it on a background
	 * thread.
	 */
	public static List<String> listPackName=new ArrayList<String>();
	/**
	 * 浮窗开关状态
	 * @param con
	 * @return
	 */
	public static boolean isNeedFloatWindowshow(Context con){
		boolean b_flag=true;
		// Any non-empty stored value for this user switches the window off; a null or empty value,
		// including the case where nothing was ever stored, leaves it on.
		String voice_str=c_preference.get(con,FLOAT_WINDO_OPEN_STATUS_KEY+UserInfoBean.getUserId(con));
		if(voice_str!=null&&voice_str.length()>0){
			b_flag=false;
		}
		return b_flag;
	};
	
	
	/**
	 * 启动悬浮窗服务
	 */
	public static void startFloatWindowServicer(Context con){
		Intent intent=new Intent(con,FloatWindowService.class);
		con.startService(intent);
	}
	/**
	 * Replaces the stored menus of channelId: a new thread first deletes them, then saves each
	 * top-level menu followed by its submenus in list order. The method returns before the writes
	 * finish; a null context or a null or empty list does nothing.
	 */
	public static void saveFloatMenDb(final Context con, final String channelId, final List<FloatMenuMain> list){
		if(con==null||list==null||list.size()<=0){
			return;
		}
		// The catch only covers creating and starting the thread; exceptions thrown inside run()
		// are not caught here.
		try {
			new Thread(new Runnable() {
				public void run() {
					FloatWindowMenuDbUtil.deleteFloatWindowMenu(con,channelId);
					for (FloatMenuMain menuMain : list) {
						FloatWindowMenuDbUtil.saveFloatWindowMenu(con, menuMain.getMenuBean(),"");
						if(menuMain.getListMenuBean()!=null&&menuMain.getListMenuBean().size()>0){
							for (FloatMenuBean menuBeanItem : menuMain.getListMenuBean()) {
								FloatWindowMenuDbUtil.saveFloatWindowMenu(con, menuBeanItem,"");
							}
						}
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**************浮窗菜单记录位置***************/
	/**
	 * 返回数据库位置 
	 * @param positionData
	 * @return
	 */
	public static FloatPositionBean getFloatPositionBean(String[] positionData){
		// Maps a split position record where index 0 is the package name, 1 the channel id, 2 x, 3
		// y and the optional 4 the icon state; e.g. {"p","c","40","300","1"} gives x 40, y 300 and
		// icon state 1. Returns null for a null or empty array.
		FloatPositionBean beanPosition=null;
		if(positionData!=null&&positionData.length>0){
			beanPosition=new FloatPositionBean();
			beanPosition.setPackName(positionData[0]);
			beanPosition.setChannelId(positionData[1]);
			beanPosition.setPositionX(Integer.parseInt(positionData[2]));
			beanPosition.setPositionY(Integer.parseInt(positionData[3]));
			if(positionData.length>4){
				beanPosition.setIconState(Integer.parseInt(positionData[4]));
			}
		}
		return beanPosition;
		
	}
	
	/**
	 * Returns {x, y, iconState} for showPageNameStr, defaulting to {20, 150, 0} when no stored
	 * position has that package name. A pending record under the RECORDPOSITION preference is
	 * merged first, and a non-null listPosition is changed in place by that merge.
	 */
	public static int[] getPositionXY(Context con, String showPageNameStr, List<FloatPositionBean> listPosition){
		int[] xy=new int[3];
		String recordPosition=c_preference.get(con,"come.weme.floatwindow.RECORDPOSITION");
		int initX=20,initY=150;
		int initStatus=0;
		boolean isPosition=true;
		//有没安装，
		//如果安装了先查询数据库，有没这个记录，有记录更新数据，没记录新增
		//如果没安装记录位置
		int positionSize=listPosition==null?0:listPosition.size();
		if(recordPosition!=null&&!TextUtils.isEmpty(recordPosition)){
			// The record holds package name, channel id, x, y and an optional icon state separated
			// by '&', e.g. "p&c&40&300&1".
			String[] positionData=recordPosition.split("\\&");
			if(positionData!=null&&positionData.length>0){
				for (int i=0; i<positionSize; i++) {
					// A matching entry is updated from the record and saved, and the preference is
					// emptied so the record is merged only once.
					if (listPosition.get(i).getPackName().equals(positionData[0])) {
						isPosition=false;
						initX = Integer.parseInt(positionData[2]);
						initY = Integer.parseInt(positionData[3]);
						listPosition.get(i).setPositionX(Integer.parseInt(positionData[2]));
						listPosition.get(i).setPositionY(Integer.parseInt(positionData[3]));
						if(positionData.length>4){
							listPosition.get(i).setIconState(Integer.parseInt(positionData[4]));
						}
						FloatPositionDbUtil.getFloatPositionDb().saveFloatPosition(con, listPosition.get(i));
						c_preference.set(con,"come.weme.floatwindow.RECORDPOSITION","");
						break;
					}
				}
				// When no entry matched, the record becomes a new position that is saved and
				// appended; if listPosition was null, the new list exists only inside this call.
				// positionSize is refreshed so the lookup below sees the new entry.
				if(isPosition){
					FloatPositionBean beanPosition=getFloatPositionBean(positionData);
					if(beanPosition!=null){
						FloatPositionDbUtil.getFloatPositionDb().saveFloatPosition(con, beanPosition);
						if(listPosition==null){
							listPosition=new ArrayList<FloatPositionBean>();
						}
						listPosition.add(beanPosition);
						positionSize=listPosition.size();
					}
				}
			}
		}
		//如果当前页是频道页，SHOWPAGENAME做为频道id，设置默认位置
		for (int m=0; m<positionSize; m++) {
			if(listPosition.get(m).getPackName().equals(showPageNameStr)){
				initX=listPosition.get(m).getPositionX();
				initY=listPosition.get(m).getPositionY();
				initStatus=listPosition.get(m).getIconState();
				break;
			}
		}
		xy[0]=initX;
		xy[1]=initY;
		xy[2]=initStatus;
		return xy;
	}
	
	
	/**
	 * Returns 0 when the default display is wider than it is tall and 1 otherwise, so a square
	 * display gives 1; a null context or an exception also gives 0.
	 */
	public static int getScreenOrientation(Context con){
		int i_flag=0;
		try {
			if(con!=null){
				WindowManager windowManager = (WindowManager)con.getSystemService(Context.WINDOW_SERVICE);
		        Display display = windowManager.getDefaultDisplay();
		        int screenWidth  = display.getWidth();
		        int screenHeight = display.getHeight();
		        if(screenWidth>screenHeight)
		         {
		             i_flag=0;//横屏
		         }
		         else
		         {
		        	 i_flag=1;
		         }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i_flag;
	}
	
	/**
	 * True when keyword contains at least one character from the punctuation class in
	 * getMatcherFilter.
	 */
	public static boolean isCheckStringFilter(String keyword){
		boolean b_flag=false;
		Matcher m=getMatcherFilter(keyword);
		if(m.find()){
			b_flag=true;
		}
		return b_flag;
	}
	
	public static String replaceFilter(String keyword){
		// Removes every such character, then trims whitespace at both ends.
		return getMatcherFilter(keyword).replaceAll("").trim();
	}
	
	public static Matcher getMatcherFilter(String keyword){
		// A single character class of ASCII and full-width punctuation; the pattern is compiled
		// again on every call.
		String regEx="[`~!@#$%^&*_()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);  
		Matcher m=p.matcher(keyword);
		return m;
	}

	
	/**
	 * 旋转动画
	 * @return
	 */
	public static RotateAnimation getRoateAnimation(){
		// One full turn about the view's centre every 800 ms, repeating without end at constant
		// speed; the caller has to cancel or clear it to stop it.
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(800);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		return rotateAnimation;
	}
	
	
}
