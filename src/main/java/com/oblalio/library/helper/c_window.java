/*
 * Static helpers for Android screens: toasts, starting and finishing activities with optional
 * transition animations, title and fullscreen window settings, translucent or immersive system
 * bars, and a two-button alert dialog. Each method acts only on the Activity or Context passed in
 * and keeps no state of its own. Methods that call requestWindowFeature must run before the
 * activity's setContentView, because Android rejects feature requests once content has been added.
 */
package com.oblalio.library.helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import com.oblalio.home.utils.SystemBarTintManager;

/*
 * 窗体类
 */
public class c_window {
	/*
	 * 提示消息
	 */
	public static void show_tips(Context c,String s,Boolean b_long)
	{
		
		// b_long picks LENGTH_LONG when true and LENGTH_SHORT when false; it is unboxed here, so
		// it must not be null.
		Toast.makeText(c,s,b_long?Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
	}
	public static void show_tips(Context c,String s)
	{
		show_tips(c, s, false);
	}
	/*
	 * 显示activity
	 */
	public static void show_activity(Activity activity_current,Class<?> activity_jump_to,Boolean b_finish_old)
	{
		Intent i = new Intent(activity_current, activity_jump_to);
		activity_current.startActivity(i);
		// Finishing after the start removes the calling activity, so pressing back does not return
		// to it.
		if(b_finish_old){
			activity_current.finish();
		}
	}
	public static void show_activity(Activity activity_current,Class<?> activity_jump_to,Boolean b_finish_old,int id_anim_from,int id_anim_out)
	{
		Intent i = new Intent(activity_current, activity_jump_to);
		// Builds an explicit intent for the target class and hands it to the Intent overload,
		// which also applies the animations.
		show_activity(activity_current, b_finish_old, i,id_anim_from, id_anim_out);
	}
	public static void show_activity(Activity activity_current,Boolean b_finish_old,Intent i,int id_anim_from,int id_anim_out)
	{
		activity_current.startActivity(i);
		
		if(b_finish_old){
			activity_current.finish();
		}
		// The transition is overridden right after startActivity or finish, which is when Android
		// applies it; id_anim_from animates the incoming screen and id_anim_out the outgoing one.
		activity_current.overridePendingTransition(id_anim_from,id_anim_out);
	}
	/*
	 * 窗体提交传回到上级页面
	 */
	public static void show_activity_result(Activity activity_current,Boolean b_finish_old,Intent i,int n_request_code,int id_anim_from,int id_anim_out)
	{
		// The started screen's result comes back through onActivityResult, tagged with
		// n_request_code.
		activity_current.startActivityForResult(i,n_request_code);
		
		if(b_finish_old){
			activity_current.finish();
		}
		activity_current.overridePendingTransition(id_anim_from,id_anim_out);
	}
	/*
	 * 窗体结束时自定义动画
	 */
	public static void activity_finsh_animation(Activity activity,int n_anim_enter,int n_anim_exit)
	{
		activity.finish();
		// Called after finish, so n_anim_enter animates the screen being revealed and n_anim_exit
		// the one closing.
		activity.overridePendingTransition(n_anim_enter, n_anim_exit);
	}
	/*
	 * 显示全屏的消息,或者可以说是取消标题
	 */
	public static void activity_title_remove_fullscreen(Activity activity)
	{
		// Both calls belong before setContentView; the feature request fails once content exists,
		// and the flag hides the status bar.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	/*
	 * 想显示标题，但是又不想占全屏
	 */
	public static void activity_title_show_no_fullscreen(Activity activity)
	{
		activity.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		// Keeps a title bar with a left icon and forces the status bar to stay visible even if a
		// theme asks for fullscreen.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}
	/*
	 * 取消标题，同时又非全屏
	 */
	public static void activity_titile_remove_no_fullscreen(Activity activity)
	{
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}
	
	
	
	
	/*
	 * 全屏窗体
	 */
	public static class c_full_screen{
		/*
		 * 去掉标题栏
		 */
		public static void remove_window_title(Activity act)
		{
			act.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		/*
		 * 设置全屏
		 */
		public static void enable(Activity act)
		{
			// Window flags can change at any time, so enable and disabled can toggle the status
			// bar after the layout is shown.
			act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		}
		/*
		 * 取消全屏
		 */
		public static void disabled(Activity act)
		{
			act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		/*
		 * 全屏窗体，必须放在窗体的setContent前面
		 */
		public static void ini(Activity act)
		{
			//不要标题
			remove_window_title(act);
		}
		public static void capture()
		{
			
		}
	}
	/*
	 * 沉浸窗体
	 */
	public static class c_sticky_immersive{
		/*
		 * 透明状态栏和透明导航栏
		 */
		@TargetApi(19)
		public static void create_19_ex(Activity act)
		{
			// These flags make the status and navigation bars translucent so the layout draws
			// behind them; @TargetApi marks them as API 19 and up.
			act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		@SuppressLint("NewApi") 
		public static void create_19(Activity act)
		{
			// Guarded because the immersive flags exist only from API 19; older devices keep their
			// bars as they are.
			if(Build.VERSION.SDK_INT >= 19) {
				// With the sticky immersive flag, bars hidden by the other flags come back only
				// briefly after an edge swipe and then hide again.
				int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 0x00001000;
				act.getWindow().getDecorView().setSystemUiVisibility(
										View.SYSTEM_UI_FLAG_LAYOUT_STABLE|  //保持内容会全屏
										View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | //隐藏虚拟键盘
										View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | //全屏，隐藏状态栏
										View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | //隐藏系统的导航
										View.SYSTEM_UI_FLAG_FULLSCREEN | //全屏，隐藏状态栏
										SYSTEM_UI_FLAG_IMMERSIVE_STICKY );// 沉浸式
										
			}
		}
		
		@TargetApi(19)
		public static void create_10(Activity act,int n_color_status_bar)
		{
			Window o_win = act.getWindow();
			WindowManager.LayoutParams winParams = o_win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// OR-ing keeps the window's existing flags; setAttributes then applies the changed
			// parameters to the window.
			winParams.flags |= bits;
			o_win.setAttributes(winParams);
			// With the status bar translucent, the tint manager is enabled and colours the status
			// bar area with n_color_status_bar.
			SystemBarTintManager tintManager = new SystemBarTintManager(act);
			//状态栏透明消息设置
			tintManager.setStatusBarTintEnabled(true);
			//设置状态栏背景颜色
			tintManager.setStatusBarTintColor(n_color_status_bar);
		}
	}

	/*
	 * 警告
	 */
	public static class c_dialog_message{
		public static void show(Context c,String str_title,String str_message,DialogInterface.OnClickListener listen_ok_button,DialogInterface.OnClickListener listen_cancel_button)
		{
			AlertDialog.Builder o_dialog_builder = new AlertDialog.Builder(c);
			o_dialog_builder.setTitle(str_title);
			o_dialog_builder.setMessage(str_message);
			o_dialog_builder.setPositiveButton("Ok",listen_ok_button);
			o_dialog_builder.setNegativeButton("Cancel",listen_cancel_button);
			// Button labels are fixed English text; a null listener leaves its button simply
			// dismissing the dialog.
			o_dialog_builder.show();
		}
	}
}
