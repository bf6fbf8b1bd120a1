/*
 * Builds and shows this app's dialogs, toasts and popups, mostly as TYPE_SYSTEM_ALERT windows. The
 * static helpers each inflate a layout, fill it from their arguments and show a new Dialog or
 * IToast, and some dismiss it later from a Handler. The instance methods instead share one Dialog
 * and one PopupWindow. The constructor ties the shared Dialog to FloatWindowManager: subscribed
 * while it shows, closed on HIDE or CLOSE, unsubscribed on dismiss. The float-permission prompts
 * are gated by version strings stored through c_preference, so a prompt already handled under the
 * current version name is skipped. showUpdateProDialog turns a reward JSON into a progress dialog
 * or toast, can hand off to showLevelAnimaDialog, and reports through OnDialogResult.
 */
package com.oblalio.floattest.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.MenuItemBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CompatibleUtils;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floattest.custom.toastcompat.IToast;
import com.oblalio.floattest.custom.toastcompat.ToastCompat;
import com.oblalio.floatwindow.until.FloatWindowManager;
import com.oblalio.floatwindow.until.FloatWindowManager.FloatWindowStatus;
import com.oblalio.floatwindow.until.FloatWindowManager.OnFloatWindowStatusChange;
import com.oblalio.group.GroupActivity;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.helper.c_window;
import com.oblalio.message.main.interfaces.IExpectTimeCallBack;
import com.oblalio.message.reply.adapter.RewardDmDialogAdapter;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.view.ChoiceGridView;
import com.oblalio.view.ChoiceGridView.OnSingleChoiceListener;
import com.oblalio.view.TextProgressBar;
import com.oblalio.view.TextProgressBar.OnLevelUpListener;
import com.oblalio.view.TextProgressBar.ProgressInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对话框类
 */
public class FloatWemeDialogs implements OnFloatWindowStatusChange {

    /**
     * Used only by showToastNetwork, which cancels the toast held here before making the next one,
     * so back-to-back network errors replace the visible toast instead of waiting behind it. Being
     * static, it is shared across all instances and contexts.
     */
    private static IToast toast;

    /**
     * Set while the 20-character warning of the delete-reason dialog is showing. It keeps the
     * warning toast from repeating on every extra keystroke, and a runnable posted on the edit box
     * clears it 2000 ms later.
     */
    boolean isShowMaxTips;
    /**
     * Created on the first showMenuListPopupWindow call and reused by later calls, which only swap
     * its content view; dimssPop hides it.
     */
    private PopupWindow mPopupwindow;

    /**
     * Creates the shared dialog used by getDialog, showMenuListDialog, showDeleteReasonDialog and
     * dismiss. The show and dismiss listeners keep this object subscribed to FloatWindowManager
     * only while that dialog is on screen, so onFloatWindowStatusChange can close it when the
     * float window hides or closes.
     */
    public FloatWemeDialogs(Context context) {
        dialog = new Dialog(context, R.style.MyDialogStyle_alpha);
        dialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface subscribe) {
                // Subscribing at show time, not in the constructor, means an instance whose dialog
                // never appears is never subscribed.
                FloatWindowManager.getDefault().subscribe(FloatWemeDialogs.this);
            }
        });
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Pairs with the subscribe in onShow. showDeleteReasonDialog later replaces this
                // listener with one that also unsubscribes and additionally hides the keyboard.
                FloatWindowManager.getDefault().unsubscribe(
                        FloatWemeDialogs.this);
            }
        });
    }

    /**
     * Prepares the shared dialog with the given layout, centered, as a system alert window, with
     * content width dp_267 and wrapped height, and returns it unshown, so the caller must call
     * show(). Each call replaces the content of the same dialog, so an earlier layout is
     * discarded. mContext is used only for inflating and the dimension lookup; the dialog keeps
     * the context passed to the constructor.
     */
    public Dialog getDialog(Context mContext, int res_id_layout) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        // TYPE_SYSTEM_ALERT places the window in the system overlay layer, so it can appear from a
        // non-activity context. On Android this needs the overlay (SYSTEM_ALERT_WINDOW)
        // permission, and each Dialog built in this class sets the same type before it is shown.
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        View view = LayoutInflater.from(mContext).inflate(res_id_layout, null);
        // The content is inflated with a null root, so the width and height come only from the
        // LayoutParams given here rather than from the layout's own root attributes.
        dialog.setContentView(view, new LayoutParams(mContext.getResources()
                .getDimensionPixelSize(R.dimen.dp_267),
                LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    /**
     * 创建发送成功提示对话框
     *
     * @param context     上下文对象
     * @param imgResId    图片资源ID
     * @param tipText     提示内容
     * @param stopMillTim 终止时间
     */
    @SuppressLint("InflateParams")
    public static void showSendOkDialog(final Context context, int imgResId,
                                        String tipText, int stopMillTim) {
        // The layout is inflated with the application context, while the Dialog below is built on
        // the caller's context.
        View v = LayoutInflater.from(context.getApplicationContext()).inflate(
                R.layout.weme_send_ok_toast, null);

        ImageView img = (ImageView) v.findViewById(R.id.toast_send_ok_img);
        final TextView textView = (TextView) v
                .findViewById(R.id.toast_send_ok_txt);

        textView.setText(tipText);
        // An imgResId of 0 hides the image so only the text remains; any other value is used as a
        // drawable resource id. The same rule holds in the other toast and timed-dialog helpers
        // here.
        if (0 == imgResId) {
            img.setVisibility(View.GONE);
        } else {
            img.setImageResource(imgResId);
        }

        final Dialog dialog_bottom = new Dialog(context, R.style.dialog);

        dialog_bottom.setContentView(v);
        Window window = dialog_bottom.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog_bottom.show();
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread; the dismiss runs stopMillTim milliseconds after
        // show on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // When the context is a GroupActivity and GroupActivity.finished is true, the flag
                // is reset to false and this dialog is left showing. The timed dismiss runs only
                // when that flag is false, or for any other kind of context.
                if ((context instanceof GroupActivity)) {
                    if (GroupActivity.finished) {
                        GroupActivity.finished = false;
                    } else {
                        // isShowing skips a dialog the user already closed. The try/catch absorbs
                        // an exception from dismiss, such as when the window is no longer
                        // attached, so the posted runnable never crashes the main thread.
                        if (dialog_bottom.isShowing()) {
                            try {
                                dialog_bottom.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    if (dialog_bottom.isShowing()) {
                        try {
                            dialog_bottom.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, stopMillTim);
    }

    /**
     * 创建屏蔽的自定义的toast
     *
     * @param context     上下文对象
     * @param imgResId    图片资源ID
     * @param tipText     提示内容
     * @param stopMillTim 终止时间
     */
    @SuppressLint("InflateParams")
    public static void showShieldToast(final Context context, int imgResId,
                                       String tipText, int stopMillTim) {
        // Uses the same timed-dialog pattern as showSendOkDialog, with the chat_shield_toast
        // layout and no GroupActivity check: after stopMillTim the dialog is dismissed if it is
        // still showing.
        View v = LayoutInflater.from(context).inflate(
                R.layout.chat_shield_toast, null);

        ImageView img = (ImageView) v.findViewById(R.id.toast_send_ok_img);
        final TextView textView = (TextView) v
                .findViewById(R.id.toast_send_ok_txt);

        textView.setText(tipText);
        if (0 == imgResId) {
            img.setVisibility(View.GONE);
        } else {
            img.setImageResource(imgResId);
        }

        final Dialog dialog = new Dialog(context, R.style.dialog);
        Window window = dialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setContentView(v);

        dialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same guard as in showSendOkDialog: dismiss only a dialog still showing, and
                // swallow any exception from dismiss.
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, stopMillTim);
    }

    /**
     * 创建自定义的toast
     *
     * @param text 提示内容
     */
    public static void showToast(Context context, String text) {
        // Delegates with no image and maxEms 13. The overload below chooses maxEms itself and
        // still adds an image when the text equals the time-out or server error string.
        showToast(context, 0, 13, text);
    }

    /**
     * 创建自定义的toast
     *
     * @param context 上下文对象
     * @param imgResId 图片资源ID
     * @param text 提示内容
     */
    @SuppressLint("InflateParams")
    public static void showToast(Context context, int imgResId, int maxEms,
                                 String text) {
        boolean isErrorServer = false;
        View v = LayoutInflater.from(context).inflate(R.layout.weme_toast,
                null);
        ImageView toastImg = (ImageView) v.findViewById(R.id.toast_img);
        // The text is compared with two resource strings. An exact match on the time-out string
        // swaps in expression_cared_20 and one on the server string swaps in expression_cared_26,
        // overriding imgResId. The server check runs only when the time-out check fails.
        boolean isErrorTimeout = context.getString(R.string.comm_error_time_out).equals(text);
        if (isErrorTimeout) {
            imgResId = R.drawable.expression_cared_20;
        } else {
            isErrorServer = context.getString(R.string.comm_error_server).equals(text);
            if (isErrorServer) {
                imgResId = R.drawable.expression_cared_26;
            }
        }
        // The maxEms argument is replaced here: 6 ems when one of the two error images is used, 13
        // otherwise. Example: showToast(ctx, 0, 7, s) with an ordinary s ends with maxEms 13; with
        // s equal to the server error string it ends with 6 and expression_cared_26.
        if (imgResId == R.drawable.expression_cared_20 || imgResId == R.drawable.expression_cared_26) {
            maxEms = 6;
        } else {
            maxEms = 13;
        }
        if (0 == imgResId) {
            toastImg.setVisibility(View.GONE);
        } else {
            toastImg.setImageResource(imgResId);
        }
        //统计App数据
        if (isErrorServer) {
            // Only the two recognised error texts are counted, each under its own statistics
            // constant, with every other field set to AppDefine.NA.
            StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.SPECIAL_TOAST_ERROR_SERVER_5207, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        } else if (isErrorTimeout) {
            StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.SPECIAL_TOAST_ERROR_TIMEOUT_5208, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        }
        TextView toastTxt = (TextView) v.findViewById(R.id.toast_txt);
        toastTxt.setMaxEms(maxEms);
        toastTxt.setText(text);
        // makeText gets empty text because setView replaces the toast's view with the inflated
        // one. A new IToast is made on each call, and, unlike showToastNetwork, no earlier toast
        // is cancelled.
        IToast toast = ToastCompat.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(v);
        toast.show();

    }

    /**
     * 创建自定义的toast
     *
     * @param context 上下文对象
     */
    @SuppressLint("InflateParams")
    public static void showToast(Context context) {

        // Shows the anto_install_show_dialog layout as a long, centered toast. Any exception from
        // inflating or showing is printed and swallowed, so the caller never sees a failure.
        try {
            View v = LayoutInflater.from(context).inflate(R.layout.anto_install_show_dialog,
                    null);
            IToast toast = ToastCompat.makeText(context,"", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(v);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建任务完成通知toast
     *
     * @param text 提示内容
     */
    @SuppressLint("InflateParams")
    public static void showTaskToast(Context context, String text) {

        View v = LayoutInflater.from(context).inflate(R.layout.weme_toast,
                null);
        ImageView toastImg = (ImageView) v.findViewById(R.id.toast_img);
        // A text-only variant of weme_toast: the image is always hidden and the text is set to 14
        // sp, the unit TextView.setTextSize uses by default.
        toastImg.setVisibility(View.GONE);
        boolean isErrorServer = false;
        boolean isErrorTimeout = false;
        //统计App数据
        if (isErrorServer) {
            StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.SPECIAL_TOAST_ERROR_SERVER_5207, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        } else if (isErrorTimeout) {
            StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.SPECIAL_TOAST_ERROR_TIMEOUT_5208, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        }
        TextView toastTxt = (TextView) v.findViewById(R.id.toast_txt);
        toastTxt.setTextSize(14);
        toastTxt.setText(text);
        IToast toast = ToastCompat.makeText(context, "", Toast.LENGTH_SHORT);
        // Centered horizontally at the bottom, with the vertical offset set to the value
        // c_helper.c_fun.screen_dp_2_px returns for 100 in this context.
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, c_helper.c_fun.screen_dp_2_px(context, 100));
        toast.setView(v);
        toast.show();
    }

    /**
     * 描述：创建自定义的网络加载错误的toast
     */
    @SuppressLint("InflateParams")
    public static void showToastNetwork(Context context, int imgResId, int maxEms,
                                        String text) {
        boolean isErrorServer = false;
        // Cancelling the toast held in the static field before creating the next one stops a new
        // network toast from waiting behind the previous one. The new toast is then stored back
        // into the field for the next call.
        if (toast != null) {
            toast.cancel();
        }
        toast = ToastCompat.makeText(context, "", Toast.LENGTH_SHORT);

        View v = LayoutInflater.from(context).inflate(R.layout.weme_toast,
                null);
        ImageView toastImg = (ImageView) v.findViewById(R.id.toast_img);
        // Uses the same image and maxEms rules as showToast(Context, int, int, String): an exact
        // error-string match picks the image, and maxEms becomes 6 with an error image or 13
        // otherwise, whatever was passed.
        boolean isErrorTimeout = context.getString(R.string.comm_error_time_out).equals(text);
        if (isErrorTimeout) {
            imgResId = R.drawable.expression_cared_20;
        } else {
            isErrorServer = context.getString(R.string.comm_error_server).equals(text);
            if (isErrorServer) {
                imgResId = R.drawable.expression_cared_26;
            }
        }
        if (imgResId == R.drawable.expression_cared_20 || imgResId == R.drawable.expression_cared_26) {
            maxEms = 6;
        } else {
            maxEms = 13;
        }
        if (0 == imgResId) {
            toastImg.setVisibility(View.GONE);
        } else {
            toastImg.setImageResource(imgResId);
        }
        //统计App数据
        if (isErrorServer) {
            StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.SPECIAL_TOAST_ERROR_SERVER_5207, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        } else if (isErrorTimeout) {
            StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.SPECIAL_TOAST_ERROR_TIMEOUT_5208, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        }
        TextView toastTxt = (TextView) v.findViewById(R.id.toast_txt);
        toastTxt.setMaxEms(maxEms);
        toastTxt.setText(text);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 创建带标题列表Dialog
     *
     * @param context  上下文对象
     * @param titleStr 标题内容
     * @param objList  显示列表
     */
    @SuppressLint("InflateParams")
    public static void showListDialog(final Context context, String titleStr,
                                      final List<Object> objList, final GetViewCallBack gvCallBack) {
        // Builds a new dialog on each call, unlike showMenuListDialog which reuses the shared one.
        // The row views come entirely from gvCallBack.
        final Dialog listDialog = new Dialog(context, R.style.MyDialogStyle_alpha);
        Window window = listDialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        View view = LayoutInflater.from(context).inflate(
                R.layout.c_group_list_dialog, null);
        TextView cgld_tv_title = (TextView) view.findViewById(R.id.cgld_tv_title);

        // An empty or null title does not hide the title view. Instead its height shrinks to 2.5
        // dp, leaving a thin strip above the list.
        if (TextUtils.isEmpty(titleStr)) {
            LayoutParams lParams = cgld_tv_title.getLayoutParams();
            lParams.height = c_helper.c_fun.screen_dp_2_px(context, 2.5f);
            cgld_tv_title.setLayoutParams(lParams);
        } else {
            cgld_tv_title.setText(titleStr);
        }

        ListView cgld_lv_list = (ListView) view
                .findViewById(R.id.cgld_lv_list);

        // The adapter reads objList directly on every call, without a copy, and reports each row's
        // id as its position.
        cgld_lv_list.setAdapter(new BaseAdapter() {
            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return objList.get(position);
            }

            @Override
            public int getCount() {
                return objList.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // gvCallBack also receives the dialog, so row views it builds can act on the
                // dialog, for example dismiss it from a click handler. It must return a view for
                // every position.
                return gvCallBack.getView(listDialog, objList, position, convertView, parent);
            }

        });
        // Width is getDimension(dp_260) truncated to int, and height wraps the content.
        listDialog.setContentView(
                view,
                new LayoutParams((int) context.getResources().getDimension(
                        R.dimen.dp_260), LayoutParams.WRAP_CONTENT));
        listDialog.show();
    }


    /**
     * Shared dialog created in the constructor. getDialog, showMenuListDialog and
     * showDeleteReasonDialog put new content into it on each call, and dismiss and
     * onFloatWindowStatusChange close it.
     */
    private Dialog dialog;

    /**
     * 创建列表Dialog
     *
     * @param context  上下文对象
     * @param titleStr 标题内容
     * @param listArr  列表资源
     * @param listener 列表监听者
     * @param lisKey   取消监听
     */
    @SuppressLint("InflateParams")
    public void showMenuListDialog(final Context context, String titleStr,
                                   final List<String> listArr, final OnItemClickListener listener,
                                   final OnCancelListener lisKey) {
        // A null context only logs and returns. A null or empty list, or a null listener, shows
        // the dialog_menu_paras_error text through c_window.show_tips instead of an empty menu.
        if (context == null) {
            WeLog.i("Wind", "show menu dialog error", "context is null");
            return;
        }
        if (listArr == null || listArr.size() == 0 || listener == null) {
            c_window.show_tips(context, context
                    .getString(R.string.dialog_menu_paras_error));
            return;
        }
        // Captured for getView, which inflates rows with it.
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = LayoutInflater.from(context).inflate(
                R.layout.c_group_list_dialog, null);
        // A non-empty title is made visible; otherwise the title view is GONE, unlike
        // showListDialog which shrinks it.
        if (!TextUtils.isEmpty(titleStr)) {
            ((TextView) view.findViewById(R.id.cgld_tv_title))
                    .setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.cgld_tv_title))
                    .setText(titleStr);
        } else {
            ((TextView) view.findViewById(R.id.cgld_tv_title))
                    .setVisibility(View.GONE);
        }

        ListView cgld_lv_list = (ListView) view
                .findViewById(R.id.cgld_lv_list);

        // The caller's listener receives the ListView position, which is also the index into
        // listArr because getItemId returns the position.
        cgld_lv_list.setOnItemClickListener(listener);

        cgld_lv_list.setAdapter(new BaseAdapter() {

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return listArr.get(position);
            }

            @Override
            public int getCount() {
                return listArr.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only
                // when a row is first inflated. Every field is still rebound below, because a
                // recycled row may have shown another position.
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(
                            R.layout.c_group_list_dialog_lv_item, null);
                    holder = new ViewHolder();
                    holder.rootFrm = (FrameLayout) convertView
                            .findViewById(R.id.cgld_lv_item_content_root_frm);
                    holder.strTxt = (TextView) convertView
                            .findViewById(R.id.cgld_lv_item_content_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.strTxt.setText(listArr.get(position).toString());

                // 末尾的item的背景需要特殊处理
                if (position == listArr.size() - 1) {
                    // Example with three items: position 2 gets item_select_bottom_borders, and
                    // positions 0 and 1 get user_info_item_selector_bg. Both branches set a
                    // background, so a recycled row never keeps the last-row look at another
                    // position.
                    holder.rootFrm
                            .setBackgroundResource(R.drawable.item_select_bottom_borders);
                } else {
                    holder.rootFrm
                            .setBackgroundResource(R.drawable.user_info_item_selector_bg);
                }

                return convertView;

            }

            // Per-row cache of the two views looked up on first inflation, stored as the row's
            // tag.
            class ViewHolder {
                TextView strTxt = null;
                FrameLayout rootFrm = null;
            }

        });
        // The constructor has already created the dialog, so this branch creates one only if the
        // field is null. Reusing the shared dialog means this call replaces the content set by any
        // earlier call.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.MyDialogStyle_alpha);
        }
        Window window = dialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setContentView(
                view,
                new LayoutParams((int) context.getResources()
                        .getDimension(R.dimen.dp_280),
                        LayoutParams.WRAP_CONTENT));

        // A touch outside cancels the dialog, which triggers lisKey when it has been set.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // When lisKey is null, the shared dialog keeps whatever cancel listener an earlier call
        // set on it.
        if (lisKey != null) {
            dialog.setOnCancelListener(lisKey);
        }
        dialog.show();
    }

    /**
     * Closes the shared dialog if there is one; its dismiss listener then unsubscribes from
     * FloatWindowManager. The popup window is left alone, since dimssPop closes that.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 创建一个特殊的toast
     *
     * @param context     上下文对象
     * @param imgResId    图片资源ID
     * @param maxEms      最长的文字长度
     * @param toastShowTx 提示文字内容
     */
    @SuppressLint("InflateParams")
    public static void showSpecialToast(Context context, int imgResId,
                                        int maxEms, String toastShowTx) {
        // Unlike showToast, maxEms is used as given, and 0 leaves the layout's own limit in place.
        // No error-text matching or statistics happen here.
        View v = LayoutInflater.from(context).inflate(
                R.layout.weme_special_toast, null);
        ImageView toastImg = (ImageView) v.findViewById(R.id.weme_special_img);
        if (0 == imgResId) {
            toastImg.setVisibility(View.GONE);
        } else {
            toastImg.setImageResource(imgResId);
        }
        TextView toastTxt = (TextView) v.findViewById(R.id.weme_special_txt);

        if (0 != maxEms) {
            toastTxt.setMaxEms(maxEms);
        }
        toastTxt.setText(toastShowTx);
        IToast toast = ToastCompat.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(v);
        toast.show();

    }

    /**
     * 创建喇叭弹出框
     *
     * @param context 上下文对象
     * @param imgRes  图片资源
     * @param info    弹出内容
     * @param nick    弹出标题
     */
    @SuppressLint("InflateParams")
    public static void showNoiceTrumpet(final Context context, int imgRes,
                                        String info, String nick, int maxLines) {

        View v = LayoutInflater.from(context).inflate(
                R.layout.weme_notice_trumpet_detail, null);
        ImageView imageView = (ImageView) v
                .findViewById(R.id.notice_trumpet_dialog_img);

        final TextView txtTitle = (TextView) v
                .findViewById(R.id.notice_trumpet_title_txt);

        final TextView txtContent = (TextView) v
                .findViewById(R.id.notice_trumpet_content_txt);
        // An empty nick, an imgRes of 0 or a maxLines of 0 each leave the value from
        // weme_notice_trumpet_detail untouched rather than clearing it.
        if (!TextUtils.isEmpty(nick)) {
            txtTitle.setText(nick);
        }
        if (0 != imgRes) {
            imageView.setImageResource(imgRes);
        }
        if (0 != maxLines) {
            txtContent.setMaxLines(maxLines);
        }
        txtContent.setText(info);
        // Can be cancelled both with the back key and by touching outside.
        final Dialog dialog = new Dialog(context, R.style.notice_trumpte_dialog);
        dialog.setContentView(v);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // The line count is read in onShow, once the text sits in a showing window. Text
                // of six lines or fewer gets a scroll area fixed at dp_140, while longer text
                // keeps the layout's own height. Example: 4 lines gives a 140 dp box, and 9 lines
                // keeps the layout height.
                int lines = txtContent.getLineCount();
                if (lines <= 6) {
                    ScrollView scrollView = (ScrollView) v
                            .findViewById(R.id.notice_trumpet_content_scroll);

                    LayoutParams lParams = scrollView.getLayoutParams();
                    lParams.height = (int) context.getResources().getDimension(
                            R.dimen.dp_140);
                    scrollView.setLayoutParams(lParams);
                }

            }
        });

        dialog.show();

    }

    /**
     * 描述：显示获取游米奖励的toast
     */
    @SuppressLint("InflateParams")
    public static void showAwardToast(Context context, int imgResId,
                                      String toastShowNum, String toastTipTx, int duration) {

        View v = LayoutInflater.from(context).inflate(
                R.layout.weme_award_toast, null);
        ImageView toastImg = (ImageView) v.findViewById(R.id.toast_award_img);
        TextView toastNum = (TextView) v.findViewById(R.id.toast_award_coins_txt);
        TextView toastTip = (TextView) v.findViewById(R.id.toast_award_descirp_txt);
        // The number line is the plus_sign resource followed by toastShowNum, which is shown
        // exactly as passed and is not parsed.
        toastNum.setText(context.getResources().getString(R.string.plus_sign)
                + toastShowNum);
        toastTip.setText(toastTipTx);
        if (0 == imgResId) {
            toastImg.setVisibility(View.GONE);
        } else {
            toastImg.setImageResource(imgResId);
        }
        IToast toast = ToastCompat.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(v);
        toast.show();
    }

    /**
     * 向导被关闭的提示
     *
     * @param context     上下文对象
     * @param imgResId    图片资源ID
     * @param maxEms      最长的字符长度
     * @param text        提示文字内容
     * @param stopMillTim 消失的时间
     */
    @SuppressLint("InflateParams")
    public static void showQaClosed(final Context context, int imgResId, int maxEms,
                                    String text, int stopMillTim) {
        // Same as showShieldToast, except that maxEms is applied to the text unconditionally, so a
        // value of 0 also reaches setMaxEms.
        View v = LayoutInflater.from(context).inflate(
                R.layout.chat_shield_toast, null);

        ImageView img = (ImageView) v.findViewById(R.id.toast_send_ok_img);
        TextView textView = (TextView) v.findViewById(R.id.toast_send_ok_txt);
        textView.setMaxEms(maxEms);

        textView.setText(text);
        if (0 == imgResId) {
            img.setVisibility(View.GONE);
        } else {
            img.setImageResource(imgResId);
        }
        final Dialog dialog = new Dialog(context, R.style.dialog);

        Window window = dialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setContentView(v);

        dialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, stopMillTim);
    }

    /**
     * Completion callbacks for showUpdateProDialog and showLevelAnimaDialog. Wherever this class
     * calls onSuccess or onFailure, onFinish follows it at once. An empty task_info calls onFinish
     * alone.
     */
    public interface OnDialogResult {
        public void onSuccess();

        public void onFailure();

        public void onFinish();
    }

    public static void showFloagSettingWindowDialog(Context context) {
    }

    /**
     * Key that the usage-access prompt's close button sets to AppDefine.APP_VERSION_NAME_DIAPLAY.
     */
    private static String SHOWTIPSKEY = "my_show_tips_dialog";

    @SuppressLint("InflateParams")
    public static void showUsagePopupWindowDialog(final Context activity, final boolean isFLag) {
        // Settings.ACTION_USAGE_ACCESS_SETTINGS, opened below, exists from Android 5.0 (API 21),
        // so older versions return at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Returns when either MyselfDataHelper check is true, so the prompt appears only when both
        // are false.
        if (MyselfDataHelper.isUsageExist(activity)
                || MyselfDataHelper.isUsageStatue(activity)) {
            return;
        }
        // A title-less NoBgDialog that cannot be cancelled, so the back key does not close it;
        // only the close or open button does.
        final Dialog dialog = new Dialog(activity, R.style.NoBgDialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(false);

        View view = LayoutInflater.from(activity).inflate(
                R.layout.miui_popup_window_dialog, null);
        // Reuses the MIUI popup layout, replacing its title, description and button text and
        // hiding the reward view.
        TextView titleTxt = (TextView) view.findViewById(R.id.miui_popup_tx);
        titleTxt.setText(R.string.dialog_float_permission);
        view.findViewById(R.id.miui_popup_reward).setVisibility(View.GONE);
        TextView desTxt = (TextView) view.findViewById(R.id.miui_popup_des);
        desTxt.setText(R.string.dialog_float_permission_des);
        Button openBtn = (Button) view.findViewById(R.id.miui_popup_open_btn);
        openBtn.setText(R.string.dialog_float_perission_btn);
        view.findViewById(R.id.miui_popup_close).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closing stores the display version name under SHOWTIPSKEY before
                        // dismissing and recording the statistics event.
                        c_preference.set(activity, SHOWTIPSKEY,
                                AppDefine.APP_VERSION_NAME_DIAPLAY);
                        dialog.dismiss();
                        StatisticsUtil.statisticsDataHelper(activity, AppDefine.NA, "9404", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                    }
                });

        view.findViewById(R.id.miui_popup_open_btn).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opening dismisses first, then starts the system usage-access screen and
                        // shows a hint toast. That toast ends with maxEms 13, because showToast
                        // replaces the 7 passed here.
                        dialog.dismiss();
                        activity.startActivity(new Intent(
                                Settings.ACTION_USAGE_ACCESS_SETTINGS));
                        FloatWemeDialogs.showToast(activity, 0, 7, activity.getResources().getString(R.string.setting_float_usage_show));
                        StatisticsUtil.statisticsDataHelper(activity, AppDefine.NA, "9403", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                    }
                });
        dialog.setContentView(view);
        dialog.show();
        // These writes run right after show, whatever button is pressed later. With isFLag true,
        // the float close flag is set to the current version name, which makes the MIUI, Huawei
        // and Meizu gates skip the float-setting dialog for this version.
        // showFloatOpenSettingDialog passes false because it has already written that flag.
        if (isFLag) {
            c_preference.set(activity, SHOW_FLOAT_DIALOG_FLOAT_CLOSE, AppDefine.APP_VERSION_NAME);
        }
        // Stamped with the display version name every time this prompt is shown.
        c_preference.set(activity, SHOW_FLOAT_USAGE_FLAG, AppDefine.APP_VERSION_NAME_DIAPLAY);
    }

    /**
     * Preference key that showUsagePopupWindowDialog stamps with
     * AppDefine.APP_VERSION_NAME_DIAPLAY each time the prompt shows.
     */
    public static final String SHOW_FLOAT_USAGE_FLAG = "show_float_usage_flag";


    /**
     * 当前版本miui的提示标识
     */
    public static final String SHOW_MIUI_DIALOG_FLAG = "show_miui_dialog_flag_" + AppDefine.APP_VERSION_CODE;

    /**
     * 不在显示miui内提示
     */
    public static final String SHOW_MIUI_DIALOG_FLAG_NEVER = "show_miui_dialog_flag_never";

    /**
     * float提示标识
     */
    public static final String SHOW_FLOAT_DIALOG_FLOAT = "show_float_dialog_flag";

    /**
     * float提示关闭标识
     */
    public static final String SHOW_FLOAT_DIALOG_FLOAT_CLOSE = "show_float_dialog_flag_close";

    /**
     * Gate for the MIUI float-setting prompt. It returns early for any of four reasons: a stored
     * never flag, a stored value under SHOW_MIUI_DIALOG_FLAG (whose key includes the version
     * code), an empty CompatibleUtils.getMIUIVer result, or
     * CompatibleUtils.checkPopUpWindowOpenStatus returning true. Otherwise it shows type 1 under
     * the close-flag rules below.
     */
    @SuppressLint("InflateParams")
    public static void showMiuiPopupWindowDialog(final Context context, final String gID) {
        if (context == null) {
            return;
        }
        // length() is called on the result directly, so these keys must come back from
        // c_preference.get as a non-null string, empty when unset.
        String str = c_preference
                .get(context, SHOW_MIUI_DIALOG_FLAG_NEVER);
        if (str.length() != 0) {
            return;
        }

        str = c_preference
                .get(context, SHOW_MIUI_DIALOG_FLAG);
        if (str.length() != 0) {
            return;
        }

        String miuiInfo = CompatibleUtils.getMIUIVer();
        if (miuiInfo.length() == 0) { //不是ＭＩＵＩ
            return;
        }
        if (CompatibleUtils.checkPopUpWindowOpenStatus(context)) {
            return;
        }
        // The close flag decides the rest. If it holds a version name other than the current one,
        // the dialog shows again; if it holds the current one, nothing shows; if it is empty, the
        // dialog shows only when SHOW_FLOAT_DIALOG_FLOAT is empty too. Example: a close flag
        // written under an earlier version name, with the app now on a newer one, shows the
        // dialog.
        String closeStr = c_preference
                .get(context, SHOW_FLOAT_DIALOG_FLOAT_CLOSE);
        if (!TextUtils.isEmpty(closeStr)) {
            if (!AppDefine.APP_VERSION_NAME.equals(closeStr)) {
                showFloatOpenSettingDialog(context, 1);
            }
        } else {
            String floatFlag = c_preference.get(context, SHOW_FLOAT_DIALOG_FLOAT);
            if (TextUtils.isEmpty(floatFlag)) {
                showFloatOpenSettingDialog(context, 1);
            }
        }
    }

    /**
     * Uses the same close-flag rules as the MIUI gate, without the never, version-code or MIUI
     * checks, and opens the dialog as type 2.
     */
    public static void showHuaWeiPopupWindowDialog(final Context context) {
        if (context == null) {
            return;
        }

        if (CompatibleUtils.checkPopUpWindowOpenStatus(context)) {
            return;
        }

        String closeStr = c_preference
                .get(context, SHOW_FLOAT_DIALOG_FLOAT_CLOSE);
        if (!TextUtils.isEmpty(closeStr)) {
            if (!AppDefine.APP_VERSION_NAME.equals(closeStr)) {
                showFloatOpenSettingDialog(context, 2);
            }
        } else {
            String floatFlag = c_preference.get(context, SHOW_FLOAT_DIALOG_FLOAT);
            if (TextUtils.isEmpty(floatFlag)) {
                showFloatOpenSettingDialog(context, 2);
            }
        }
    }

    /**
     * Uses the same close-flag rules as the Huawei gate and opens the dialog as type 3.
     */
    public static void showHMeiZuPopupWindowDialog(final Context context) {
        if (context == null) {
            return;
        }

        if (CompatibleUtils.checkPopUpWindowOpenStatus(context)) {
            return;
        }

        String closeStr = c_preference
                .get(context, SHOW_FLOAT_DIALOG_FLOAT_CLOSE);
        if (!TextUtils.isEmpty(closeStr)) {
            if (!AppDefine.APP_VERSION_NAME.equals(closeStr)) {
                showFloatOpenSettingDialog(context, 3);
            }
        } else {
            String floatFlag = c_preference.get(context, SHOW_FLOAT_DIALOG_FLOAT);
            if (TextUtils.isEmpty(floatFlag)) {
                showFloatOpenSettingDialog(context, 3);
            }
        }
    }

    /**
     * 显示开启悬浮窗设置的对话框
     *
     * @param type 1为MIUI，2为华为，3为魅族
     */
    @SuppressLint("InflateParams")
    public static void showFloatOpenSettingDialog(final Context context, final int type) {
        // Both flags are stamped with the current version name before the dialog is built. Any
        // gate call later in the same version therefore finds the close flag equal to
        // APP_VERSION_NAME and returns without showing the dialog again.
        c_preference.set(context, SHOW_FLOAT_DIALOG_FLOAT,
                AppDefine.APP_VERSION_NAME);
        c_preference
                .set(context, SHOW_FLOAT_DIALOG_FLOAT_CLOSE, AppDefine.APP_VERSION_NAME);
        final Dialog dialog = new Dialog(context, R.style.NoBgDialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cannot be cancelled, so only the close or open button dismisses it.
        dialog.setCancelable(false);

        // All three types use miui_popup_window_dialog with the layout's default text.
        View view = LayoutInflater.from(context).inflate(
                R.layout.miui_popup_window_dialog, null);
        view.findViewById(R.id.miui_popup_close).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Re-stamps the close flag already written above, then dismisses and
                        // records the statistics event.
                        c_preference.set(context,
                                SHOW_FLOAT_DIALOG_FLOAT_CLOSE, AppDefine.APP_VERSION_NAME);
                        dialog.dismiss();
                        StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "9402", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                    }
                });

        view.findViewById(R.id.miui_popup_open_btn).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opening dismisses and then chains into the usage-access prompt, which
                        // still applies its own API-level and MyselfDataHelper checks. It then
                        // shows a hint chosen by MyselfDataHelper.isHuaWeiVersionFloat and opens
                        // the screen for type. Both hints end with maxEms 13 inside showToast.
                        dialog.dismiss();
                        showUsagePopupWindowDialog(context, false);
                        if (MyselfDataHelper.isHuaWeiVersionFloat(context)) { //华为用户处理
                            FloatWemeDialogs.showToast(context, 0, 7, context.getResources().getString(R.string.huawei_version2_float_show));
                        } else {
                            FloatWemeDialogs.showToast(context, 0, 7, context.getResources().getString(R.string.setting_float_show));
                        }

                        // type 1 opens CompatibleUtils.toPopUpWindowOpenActivity, 2 opens
                        // MyselfDataHelper.gotoHuaweiFloat and 3 opens gotoMeiZuFloat. Any other
                        // value opens nothing but still records the event.
                        if (type == 1) {
                            CompatibleUtils.toPopUpWindowOpenActivity(context);
                        } else if (type == 2) {
                            MyselfDataHelper.gotoHuaweiFloat(context);
                        } else if (type == 3) {
                            MyselfDataHelper.gotoMeiZuFloat(context);
                        }
                        StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "9401", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                    }
                });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Called by FloatWindowManager while this object is subscribed, that is, between show and
     * dismiss of the shared dialog. HIDE and CLOSE close the dialog, which also unsubscribes; any
     * other status leaves it open.
     */
    @Override
    public void onFloatWindowStatusChange(FloatWindowStatus status) {
        switch (status) {
            case HIDE:
            case CLOSE:
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Row factory for showListDialog. It is called for each row the ListView asks for, with the
     * dialog, the whole list and the row position, and returns the row view, possibly reusing
     * convertView.
     */
    public interface GetViewCallBack {
        public View getView(Dialog dialog, List<Object> objList, int position,
                            View convertView, ViewGroup parent);
    }

    /**
     * 显示必做任务的对话框
     *
     * @param context
     * @param content
     * @param centerContent
     * @param buttonText
     * @param listener
     */
    @SuppressLint("InflateParams")
    public static void showMustDoDialog(Context context, String content, boolean centerContent,
                                        String buttonText, OnClickListener listener) {
        // A new dialog that cannot be cancelled, so its button is the only way to close it. The
        // button runs listener, if one is given, before dismissing.
        final Dialog listDialog = new Dialog(context, R.style.NoBgDialog);
        Window window = listDialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        View view = LayoutInflater.from(context).inflate(
                R.layout.comm_must_do_dialog, null);
        TextView cmdd_tv_content = (TextView) view.findViewById(R.id.cmdd_tv_content);
        // content is parsed as HTML, so markup styles the text and plain newlines do not break
        // lines; null shows empty text.
        cmdd_tv_content.setText(content == null ? "" : Html.fromHtml(content));
        if (centerContent) {
            cmdd_tv_content.setGravity(Gravity.CENTER);
        }
        Button cmdd_btn_do = (Button) view.findViewById(R.id.cmdd_btn_do);
        cmdd_btn_do.setText(buttonText == null ? "" : buttonText);
        cmdd_btn_do.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                listDialog.dismiss();
            }
        });
        listDialog.setContentView(view);
        listDialog.setCancelable(false);
        listDialog.show();
    }

    /**
     * 描述：更新奖励弹窗的输出
     */
    @SuppressLint("InflateParams")
    public static void showUpdateProDialog(final Context context, final String action_id, JSONObject info, OnDialogResult result) {
        // A null context, action_id or info only logs and returns, without calling result.
        if (context == null || action_id == null || info == null) {
            WeLog.i("Wind", "update progress dialog error", "method params error");
            return;
        }
        WeLog.i("Wind", "update progress dialog--->" + action_id, info.toString());
        try {
            // Expected shape: info.content.task_info as an array, and info.content.user_info
            // holding level_info.before_level_info, level_info.after_level_info and upgrade_info.
            // The get* calls throw JSONException when a key is missing, which reaches the catch
            // below that calls onFailure and onFinish.
            JSONObject content_ = info.getJSONObject("content");

            final JSONArray task_info = content_.optJSONArray("task_info");

            // No tasks: only onFinish is reported, and nothing is shown or counted.
            if (task_info == null || task_info.length() == 0) {
                if (result != null) {
                    result.onFinish();
                }
                return;
            }

            JSONObject user_info = content_.getJSONObject("user_info");

            String nickName = context.getString(R.string.task_dialog_title);
            int exp = 0; //经验累计
            int gold = 0;//金币累计
            // Sums gold and exp over all tasks. The title becomes the name of the last task that
            // has one, falling back to task_dialog_title. Example: {name A, task_gold 5, task_exp
            // 20} then {task_gold 10} gives gold 15, exp 20 and title A.
            for (int ii = 0; ii < task_info.length(); ii++) {
                JSONObject json = task_info.getJSONObject(ii);
                nickName = json.optString("name", nickName);
                gold += json.optInt("task_gold");
                exp += json.optInt("task_exp");
            }

            JSONObject level_info = user_info.getJSONObject("level_info");
            JSONObject before_level_info = level_info.getJSONObject("before_level_info");
            // level_exp is the size of the level before the reward and exp_ the progress within
            // it; together they seed the bar and its percentage.
            final int level_exp = before_level_info.optInt("level_exp");
            final int exp_ = before_level_info.optInt("exp");
            final JSONObject after_level_info = level_info.getJSONObject("after_level_info");

            if (exp == 0) {  //签到到的离线经验没有任务数，使用离线经验的总数作对比
                // Example: after total_exp 560 and before total_exp 500 give exp 60, and 560 is
                // stored under last_offline_exp_ plus the userid. A difference of 0 ends the
                // method with no dialog, statistics or callback.
                int afterNum = after_level_info.optInt("total_exp");
                int beforeNum = before_level_info.optInt("total_exp");
                exp = afterNum - beforeNum;
                if (exp == 0) {
                    return;
                }
                c_preference.set(context, "last_offline_exp_"
                        + user_info.optString("userid"), String.valueOf(afterNum));
            }

            // upgrade_info is read before branching, so a missing key fails both paths. Its length
            // decides how the progress segments are built.
            final JSONArray array = user_info.getJSONArray("upgrade_info");

            // Five action ids get the full progress dialog. Every other id, including offline exp,
            // post, reply, share, praise, read and float window, gets the task toast instead.
            if (EXP_ACTION_ID_SIGNATURE.equals(action_id) || EXP_ACTION_ID_MODIFY_NICKNAME.equals(action_id)
                    || EXP_ACTION_ID_BIND_PHONE.equals(action_id) || EXP_ACTION_ID_ZOME_BG.equals(action_id)
                    || EXP_ACTION_ID_MODIFY_AVATAR.equals(action_id)) {

                final Dialog progressDialog = new Dialog(context, R.style.MyDialogStyle_alpha);

                // 创建内容View
                View contentView = LayoutInflater.from(context).inflate(R.layout.comm_update_pro_dialog, null);

                // 标题
                TextView cppd_tv_title_invisible = (TextView) contentView.findViewById(R.id.cppd_tv_title_invisible);
                TextView cppd_tv_title = (TextView) contentView.findViewById(R.id.cppd_tv_title);
                // Both title views receive the same text.
                cppd_tv_title_invisible.setText(nickName);
                cppd_tv_title.setText(nickName);

                // 经验
                TextView cppd_tv_exp = (TextView) contentView.findViewById(R.id.cppd_tv_exp);
                cppd_tv_exp.setText("+" + exp + context.getString(R.string.task_dialog_exp));

                // 金币
                TextView cppd_tv_coin = (TextView) contentView.findViewById(R.id.cppd_tv_coin);
                // A zero gold sum hides the coin line. exp is always shown, and it is nonzero at
                // this point.
                if (gold == 0) {
                    cppd_tv_coin.setVisibility(View.GONE);
                } else {
                    cppd_tv_coin.setText("+" + gold + context.getString(R.string.task_dialog_golden));
                }

                // 等级
                final TextView cppd_tv_level = (TextView) contentView.findViewById(R.id.cppd_tv_level);
                final TextProgressBar cppd_tpb = (TextProgressBar) contentView.findViewById(R.id.cppd_tpb);
                final TextView cppd_tv_percentage = (TextView) contentView.findViewById(R.id.cppd_tv_percentage);
                cppd_tv_level.setText(context.getString(R.string.lv_dot) + String.valueOf(before_level_info.optInt("level")));

                // The bar starts at the pre-reward state. The percentage uses integer math: exp_
                // 30 of level_exp 120 gives 3000 / 120 = 25%.
                cppd_tpb.setMax(level_exp);
                cppd_tpb.setProgress(exp_);
                cppd_tv_percentage.setText(exp_ * 100 / level_exp + "%");


                if (exp == 0) {
                    cppd_tv_exp.setText("+" + exp + context.getString(R.string.task_dialog_exp));
                }

                // Each ProgressInfo is one bar segment: max is the level size, from and to are the
                // fill range, level is the label and url is the small level icon. One of three
                // shapes is built below.
                final List<ProgressInfo> progressInfos = new ArrayList<TextProgressBar.ProgressInfo>();
                int from = before_level_info.optInt("exp");
                if (array.length() == 0) {
                    // No upgrade_info and the same level: one segment on the new level's bar, from
                    // the old exp to the new exp. Example: level 3 going from 30 to 50 of 120
                    // gives {max 120, from 30, to 50}.
                    if (after_level_info.optInt("level") - before_level_info.optInt("level") == 0) {
                        ProgressInfo progressInfo = new ProgressInfo();
                        progressInfo.max = after_level_info.optInt("level_exp");
                        progressInfo.level = after_level_info.optInt("level");
                        progressInfo.from = from;
                        progressInfo.to = after_level_info.optInt("exp");
                        progressInfo.url = after_level_info.optString("level_small_icon");
                        progressInfos.add(progressInfo);
                    } else {
                        // 升级，在tag中标记需要显示升级动画
                        contentView.setTag(1);
                        // Level changed without upgrade_info: the old level fills from its exp to
                        // full, then the new level fills from 0 to its exp. Only the second
                        // segment carries an icon url.
                        ProgressInfo progressInfo = new ProgressInfo();
                        progressInfo.max = before_level_info.optInt("level_exp");
                        progressInfo.level = before_level_info.optInt("level");
                        progressInfo.from = from;
                        progressInfo.to = progressInfo.max;
                        progressInfo.url = "";
                        progressInfos.add(progressInfo);

                        ProgressInfo progressInfo1 = new ProgressInfo();
                        progressInfo1.max = after_level_info.optInt("level_exp");
                        progressInfo1.level = after_level_info.optInt("level");
                        progressInfo1.from = 0;
                        progressInfo1.to = after_level_info.optInt("exp");
                        progressInfo1.url = after_level_info.optString("level_small_icon");
                        progressInfos.add(progressInfo1);
                    }
                } else {
                    // With n entries in upgrade_info, n segments are built. Entries 0 to n-2 fill
                    // their own level to full, with entry 0 starting from the old exp. The last
                    // slot uses after_level_info from 0 to the new exp, so the array's last entry
                    // is not read. With n = 1 the only segment is after_level_info from 0.
                    contentView.setTag(1);
                    for (int ii = 0; ii < array.length(); ii++) {
                        ProgressInfo progressInfo = new ProgressInfo();
                        if (ii == array.length() - 1) {
                            progressInfo.max = after_level_info.optInt("level_exp");
                            progressInfo.level = after_level_info.optInt("level");
                            progressInfo.from = 0;
                            progressInfo.to = after_level_info.optInt("exp");
                            progressInfo.url = after_level_info.optString("level_small_icon");
                            progressInfos.add(progressInfo);
                        } else {
                            JSONObject obj = array.getJSONObject(ii);
                            progressInfo.max = obj.optInt("level_exp");
                            progressInfo.level = obj.optInt("level");
                            progressInfo.from = (ii == 0) ? from : 0;
                            progressInfo.to = progressInfo.max;
                            progressInfo.url = "";
                            progressInfos.add(progressInfo);
                        }
                    }
                }

                // 签到提示
                TextView cppd_tv_hint = (TextView) contentView.findViewById(R.id.cppd_tv_hint);
                // The sign-in hint reads next_sign_gold and next_sign_exp from
                // task_info[0].others.sign_info; a missing others or sign_info throws and ends in
                // the failure callbacks. Other ids hide the hint and show cppd_v_8 instead.
                if (EXP_ACTION_ID_SIGNATURE.equals(action_id)) {
                    cppd_tv_hint.setVisibility(View.VISIBLE);
                    JSONObject other_own_data = task_info.getJSONObject(0)
                            .getJSONObject("others").getJSONObject("sign_info");
                    cppd_tv_hint.setText(context.getString(R.string.task_dialog_next_sign)
                            + other_own_data.optInt("next_sign_gold")
                            + context.getString(R.string.task_dialog_golden2)
                            + other_own_data.optInt("next_sign_exp")
                            + context.getString(R.string.task_dialog_exp));
                } else {
                    cppd_tv_hint.setVisibility(View.GONE);
                    contentView.findViewById(R.id.cppd_v_8).setVisibility(View.VISIBLE);
                }
                Window window = progressDialog.getWindow();
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                // Width is 76% of the screen width, truncated: 1080 px gives 820 px.
                progressDialog.setContentView(
                        contentView,
                        new LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels * 0.76), LayoutParams.WRAP_CONTENT));

                // Ends the progress dialog. It dismisses it, then either chains to
                // showLevelAnimaDialog when the content view was tagged for a level change,
                // passing result along so that dialog reports completion, or reports onSuccess and
                // onFinish itself.
                final Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (contentView.getTag() != null) {
                                showLevelAnimaDialog(context, action_id, after_level_info.optInt("level"),
                                        after_level_info.optString("level_big_icon"), result);
                            } else {
                                if (result != null) {
                                    result.onSuccess();
                                    result.onFinish();
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                };

                // The bar animation starts once the dialog is visible. On each TextProgressBar
                // notification the level label follows the segment's level. A segment with a
                // non-empty url, which only the ones built from after_level_info can have, also
                // sets the final percentage, makes the dialog cancelable and schedules the finish
                // runnable 1000 ms later.
                progressDialog.setOnShowListener(new OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        cppd_tpb.levelUpAnimation(progressInfos, new OnLevelUpListener() {

                            @Override
                            public void onLevelUpNotify(ProgressInfo progressInfo) {
                                cppd_tv_level.setText(context.getString(R.string.lv_dot) + String.valueOf(progressInfo.level));
                                if (progressInfo.url.length() != 0) {
                                    cppd_tv_percentage.setText(progressInfo.to * 100 / progressInfo.max + "%");
                                    progressDialog.setCancelable(true);
                                    contentView.postDelayed(runnable, 1000);
                                }
                            }
                        });
                    }
                });
                // Cancel, possible once the last segment is reached, removes the pending finish
                // runnable and runs it at once, so the finish steps do not run a second time from
                // the queue.
                progressDialog.setOnCancelListener(
                        new OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                contentView.removeCallbacks(runnable);
                                runnable.run();
                            }
                        });
                // Starts non-cancelable, so the back key cannot close the dialog before the final
                // segment.
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else {

                String fisrtTaskDescri = "\"" + nickName + "\" ";
                if (exp > 0) {
                    // Toast path: the text is the quoted name, followed by the exp and gold parts
                    // only when they are positive. Example: name Daily, exp 20, gold 0 gives the
                    // quoted Daily, then the exp label and +20.
                    fisrtTaskDescri += " " + context.getString(R.string.task_dialog_exp) + "+" + exp;
                }

                if (gold > 0) {
                    fisrtTaskDescri += " " + context.getString(R.string.task_dialog_golden) + "+" + gold;
                }

                showTaskToast(context, fisrtTaskDescri);

                // A level change, shown by a non-empty upgrade_info or a higher after level,
                // schedules the level dialog 2000 ms later, after the toast. Otherwise result is
                // not called on this path.
                if (array.length() > 0 || after_level_info.optInt("level")
                        - before_level_info.optInt("level") > 0) {
                    new Handler().postDelayed(
                            new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        showLevelAnimaDialog(context, action_id, after_level_info.optInt("level"),
                                                after_level_info.optString("level_big_icon"), result);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 2000);
                }
            }

            // Statistics run after either path and are keyed by action_id alone.
            if (EXP_ACTION_ID_SIGNATURE.equals(action_id)) { //签到统计
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.UPDATE_DIALOG_ACTION_5210, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
            } else if (EXP_ACTION_ID_OFFLINE_EXP.equals(action_id)) { //离线经验统计
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.UPDATE_DIALOG_ACTION_5211, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
            } else if (EXP_ACTION_ID_POST.equals(action_id)) { //发帖统计
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.UPDATE_DIALOG_ACTION_5212, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
            } else if (EXP_ACTION_ID_REPLY.equals(action_id)) { //回复统计
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.UPDATE_DIALOG_ACTION_5213, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
            } else if (EXP_ACTION_ID_MODIFY_NICKNAME.equals(action_id)) { //修改昵称统计
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.UPDATE_DIALOG_ACTION_5214, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
            } else if (EXP_ACTION_ID_MODIFY_AVATAR.equals(action_id)) { //修改头像统计
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.UPDATE_DIALOG_ACTION_5215, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
            } else if (EXP_ACTION_ID_ZOME_BG.equals(action_id)) { //换个性背景统计
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.UPDATE_DIALOG_ACTION_5216, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
            } else if (EXP_ACTION_ID_SHARE_CALLBACK.equals(action_id)) { //分享统计
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.UPDATE_DIALOG_ACTION_5217, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
            } else if (EXP_ACTION_ID_REPLY.equals(action_id)) { //后台回帖任务
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.UPDATE_DIALOG_ACTION_5219, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
            } else if (EXP_ACTION_ID_MAIN_PRAISE.equals(action_id) || EXP_ACTION_ID_REPLY_PRAISE.equals(action_id)) { //点赞
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.UPDATE_DIALOG_ACTION_5221, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
            } else if (EXP_ACTION_ID_READ.equals(action_id)) { //帖子阅读
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.UPDATE_DIALOG_ACTION_5222, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
            } else if (EXP_ACTION_ID_USE_FLOATWINDOW.equals(action_id)) { //浮窗
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.UPDATE_DIALOG_ACTION_5223, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
            }

        } catch (Exception e) {
            // Any exception in the block above reports onFailure and then onFinish when result is
            // given.
            e.printStackTrace();

            if (result != null) {
                result.onFailure();
                result.onFinish();
            }
        }

    }

    /**
     * 描述：奖励升级的弹窗输出
     */
    @SuppressLint("InflateParams")
    public static void showLevelAnimaDialog(final Context context, final String action_id, int level,
                                            final String url, final OnDialogResult result) {
        // A null url returns without calling result, while the exception path below still reports
        // onSuccess and onFinish.
        if (context == null || url == null) {
            WeLog.i("Wind", "show update progress dialog error", "method params error");
            return;
        }
        try {
            final Dialog levelDialog = new Dialog(context, R.style.MyDialogStyle_alpha);
            Window window = levelDialog.getWindow();
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            // 创建内容View
            final View contentView = LayoutInflater.from(context).inflate(R.layout.comm_level_anim_dialog, null);

            final View clad_iv_rota = contentView.findViewById(R.id.clad_iv_rota);

            // 旋转动画
            RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // The rotating image turns a full circle every 2000 ms around its own center, linearly
            // and without end, until the finish runnable clears the animation.
            animation.setDuration(2000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            animation.setInterpolator(new LinearInterpolator());

            final ImageView clad_iv_alph = (ImageView) contentView.findViewById(R.id.clad_iv_alph);

            // 背景明暗交替
            final Runnable alphRunnable = new Runnable() {

                @Override
                public void run() {
                    // Flips between the dark and light images every 500 ms, using the view tag as
                    // a state bit: null becomes dark with tag 1, and 1 becomes light with tag
                    // null. The first flip, 500 ms after show, also makes the dialog cancelable.
                    if (clad_iv_alph.getTag() == null) {
                        clad_iv_alph.setTag(1);
                        clad_iv_alph.setImageResource(R.drawable.clad_iv_alph_dark);
                        levelDialog.setCancelable(true);
                    } else {
                        clad_iv_alph.setTag(null);
                        clad_iv_alph.setImageResource(R.drawable.clad_iv_alph_light);
                    }
                    // Reposts itself, so the blinking continues until the finish runnable or the
                    // cancel listener removes it.
                    contentView.postDelayed(this, 500);
                }
            };


            // 等级图标
            ImageView clad_iv_level = (ImageView) contentView.findViewById(R.id.clad_iv_level);
            ImageLoaderUtil.loadUserAvatarRoundImage(clad_iv_level, url, true, false);

            TextView clad_tv_level = (TextView) contentView.findViewById(R.id.clad_tv_level);
            // The level number appears beside the big level icon loaded from url just above.
            clad_tv_level.setText(String.valueOf(level));
            levelDialog.setContentView(contentView);

            // Stops the blinking and the rotation, reports onSuccess and onFinish, then dismisses
            // the dialog. It runs either 3000 ms after show or at once on cancel.
            final Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        contentView.removeCallbacks(alphRunnable);
                        clad_iv_rota.clearAnimation();
                        if (result != null) {
                            result.onSuccess();
                            result.onFinish();
                        }
                        if (levelDialog.isShowing()) {
                            levelDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            levelDialog.setOnShowListener(new OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    // Blinking starts 500 ms after show and the finish runnable fires at 3000 ms,
                    // so with no cancel the dialog stays about three seconds.
                    clad_iv_rota.startAnimation(animation);
                    contentView.postDelayed(alphRunnable, 500);
                    contentView.postDelayed(runnable, 3000);
                }
            });
            levelDialog.setOnCancelListener(
                    new OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Both posted runnables are removed before running finish directly, so
                            // neither the blink loop nor a second finish runs afterwards.
                            contentView.removeCallbacks(alphRunnable);
                            contentView.removeCallbacks(runnable);
                            runnable.run();
                        }
                    });
            // Starts non-cancelable; the first blink flip enables cancelling with the back key.
            levelDialog.setCancelable(false);
            levelDialog.show();
            StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.UPDATE_DIALOG_ACTION_5209, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        } catch (Exception e2) {
            // Even when building the dialog fails, result receives onSuccess and onFinish, so a
            // caller waiting on onFinish is still notified.
            e2.printStackTrace();
            if (result != null) {
                result.onSuccess();
                result.onFinish();
            }
        }
    }

    // 默认
    public static final String EXP_ACTION_ID_DEFAULT = "exp_action_id_default";

    // 离线经验
    public static final String EXP_ACTION_ID_OFFLINE_EXP = "exp_action_id_offline_exp";

    // 签到
    public static final String EXP_ACTION_ID_SIGNATURE = "exp_action_id_signature";

    // 发帖
    public static final String EXP_ACTION_ID_POST = "exp_action_id_post";

    // 回复
    public static final String EXP_ACTION_ID_REPLY = "exp_action_id_reply";

    // 修改昵称
    public static final String EXP_ACTION_ID_MODIFY_NICKNAME = "exp_action_id_modify_nickname";

    // 绑定手机
    public static final String EXP_ACTION_ID_BIND_PHONE = "exp_action_id_bind_phone";

    // 修改头像
    public static final String EXP_ACTION_ID_MODIFY_AVATAR = "exp_action_id_modify_avatar";

    // 设置个性背景
    public static final String EXP_ACTION_ID_ZOME_BG = "exp_action_id_zome_bg";

    // 分享
    public static final String EXP_ACTION_ID_SHARE_CALLBACK = "exp_action_id_share_callback";

    // 浮窗使用奖励
    public static final String EXP_ACTION_ID_USE_FLOATWINDOW = "exp_action_id_use_floatwindow";

    // 帖子点赞
    public static final String EXP_ACTION_ID_MAIN_PRAISE = "exp_action_id_main_praise";

    // 回复点赞
    public static final String EXP_ACTION_ID_REPLY_PRAISE = "exp_action_id_reply_praise";

    // 帖子阅读
    public static final String EXP_ACTION_ID_READ = "exp_action_id_read";

    /**
     * 显示删除原因的dialog
     *
     * @param context        上下文对象
     * @param delReason      原因字符串
     * @param dmStr          扣除的数量
     * @param type           0为默认已选中，1为其它原因
     * @param delListener    点击删除监听
     * @param cancelListener 点击对话框取消监听
     * @return 原因输入框
     */
    @SuppressLint("InflateParams")
    public EditText showDeleteReasonDialog(final Context context, String delReason, String dmStr, int type, OnClickListener delListener, OnClickListener cancelListener) {
        // Fills the shared dialog with delete_reason_dialog in one of two modes chosen by type;
        // any other type skips both branches and shows the layout as inflated. Returns the reason
        // EditText for the caller to read when delete is pressed.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.MyDialogStyle_alpha);
        }
        Window window = dialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        View view = LayoutInflater.from(context).inflate(
                R.layout.delete_reason_dialog, null);
        final View contentView;
        final TextView titleTxt;
        final TextView delReasonTxt;
        final TextView dmTxt;
        final EditText reasonEdt;
        Button cancelBtn;
        final Button delBtn;
        contentView = (RelativeLayout) view
                .findViewById(R.id.delete_reason_middle_rl);

        titleTxt = (TextView) view.findViewById(R.id.delete_reason_title);
        delReasonTxt = (TextView) view.findViewById(R.id.delete_reason_txt);
        dmTxt = (TextView) view.findViewById(R.id.delete_reason_duomi_txt);
        reasonEdt = (EditText) view.findViewById(R.id.delete_reason_edt);
        cancelBtn = (Button) view.findViewById(R.id.delete_reason_cancel_btn);
        delBtn = (Button) view.findViewById(R.id.delete_reason_del_btn);
        if (type == 0) {
            // Preset-reason mode: the middle area is dp_80 tall, the given reason and the deducted
            // amount are shown, and both buttons get the caller's listeners.
            contentView
                    .getLayoutParams().height = context.getResources()
                    .getDimensionPixelSize(R.dimen.dp_80);
            delReasonTxt.setVisibility(View.VISIBLE);
            dmTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(context.getResources().getString(
                    R.string.delete_reason));
            delReasonTxt.setText(delReason);

            // The deducted line is deduct, a space, dmStr and the gold unit. The colour span runs
            // from the first space in the whole string to its end, so with a deduct text
            // containing no space and dmStr 5 it colours the space, 5 and the unit.
            String str = context.getResources().getString(
                    R.string.deduct)
                    + " " + dmStr + context.getResources()
                    .getString(R.string.my_space_gold_tv);
            SpannableString sbStr = new SpannableString(str);
            sbStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff9d35)),
                    str.indexOf(" "), sbStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            dmTxt.setText(sbStr);
            cancelBtn.setText(context.getResources().getString(
                    R.string.register_error_exist_cancel));
            delBtn.setText(context.getResources().getString(
                    R.string.delete_str));
            cancelBtn.setOnClickListener(cancelListener);
            delBtn.setOnClickListener(delListener);
        } else if (type == 1) {
            // Free-text mode: the middle area is dp_120 tall, the divider and cancel button are
            // hidden, and the edit box is shown and focused. Only the delete button remains,
            // stretched to full width with item_select_bottom_borders.
            contentView.getLayoutParams().height = context.getResources()
                    .getDimensionPixelSize(R.dimen.dp_120);
            view.findViewById(R.id.delete_reason_cut_view).setVisibility(
                    View.GONE);
            cancelBtn.setVisibility(View.GONE);
            reasonEdt.setVisibility(View.VISIBLE);
            reasonEdt.requestFocus();
            // The cast requires delBtn's parent in delete_reason_dialog to be a LinearLayout.
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) delBtn
                    .getLayoutParams();
            lParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            delBtn.setLayoutParams(lParams);
            delBtn.setBackgroundResource(R.drawable.item_select_bottom_borders);
            delBtn.setText(context.getResources().getString(
                    R.string.del_topic_str));
            titleTxt.setText(context.getResources().getString(
                    R.string.other_reason));
            delBtn.setOnClickListener(delListener);
            // The soft keyboard is requested for the edit box 500 ms later through MsgUtils.
            MsgUtils.showSoftKeyBoardDelay(context, reasonEdt, 500);
            reasonEdt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Caps the reason at 20 characters. Longer text is cut to its first 20, and
                    // the cursor stays where it was or moves to the new end. reasonEdt.setText
                    // re-enters this watcher with the trimmed text. Example: typing a 21st
                    // character with the cursor at 21 gives 20 characters with the cursor at 20.
                    Editable editable = reasonEdt.getText();
                    int len = editable.length();
                    if (len > 20) {
                        delBtn.setClickable(false);
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        //截取新字符串
                        String newStr = str.substring(0, 20);
                        reasonEdt.setText(newStr);
                        editable = reasonEdt.getText();
                        //新字符串的长度
                        int newLen = editable.length();
                        //旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);
                        // The tip toast shows once per 2000 ms window; later overflows within that
                        // window only trim the text.
                        if (!isShowMaxTips) {
                            isShowMaxTips = true;
                            showToast(context, "删除原因不能超过20个字哦 亲");
                            reasonEdt.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // After 2000 ms the flag clears and the delete button is made
                                    // clickable again.
                                    isShowMaxTips = false;
                                    delBtn.setClickable(true);
                                }
                            }, 2000);

                        }
                    } else if (len > 0 && len <= 20) {
                        // An empty box leaves the button's clickable state as it was.
                        delBtn.setClickable(true);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // Width is getDimension(dp_280) truncated to int, height wraps the content, and a touch
        // outside cancels the dialog.
        dialog.setContentView(
                view,
                new LayoutParams((int) context.getResources()
                        .getDimension(R.dimen.dp_280),
                        LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        // Registers the edit box for a context menu through the dialog's activity-style
        // context-menu support.
        dialog.registerForContextMenu(reasonEdt);
        // A dialog holds one dismiss listener, so this replaces the constructor's listener and
        // repeats its unsubscribe from FloatWindowManager.
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                FloatWindowManager.getDefault().unsubscribe(
                        FloatWemeDialogs.this);
                // Hides the soft keyboard raised for the reason box, using the inflated content
                // view's window token.
                InputMethodManager im = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view
                                .getWindowToken(),
                        0);

            }
        });
        return reasonEdt;
    }

    /**
     * 显示选择奖励多米的dialog
     *
     * @param context                  上下文对象
     * @param title                    标题
     * @param datasList                适配器显示的集合
     * @param onSingleChoiceListener   单选的监听
     * @param rewardListener           确认奖励的监听
     * @param cancelListener           取消的监听
     */
    @SuppressLint("InflateParams")
    public static Dialog showRewarddmDialog(final Context context, String title, List<String> datasList, OnSingleChoiceListener onSingleChoiceListener,
                                            OnClickListener rewardListener, OnClickListener cancelListener) {
        // Reuses delete_reason_dialog as a reward picker. The grid is made visible and filled with
        // a RewardDmDialogAdapter over datasList, the middle area wraps its content, and the
        // confirm button shows the essence text. A new dialog is returned on each call, and
        // neither button dismisses it here, so the caller's listeners must.
        final Dialog delDialog = new Dialog(context, R.style.MyDialogStyle_alpha);
        Window window = delDialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        View view = LayoutInflater.from(context).inflate(
                R.layout.delete_reason_dialog, null);
        final View contentView;
        final TextView titleTxt;
        Button cancelBtn;
        final Button delBtn;
        final ChoiceGridView gridView;

        contentView = view
                .findViewById(R.id.delete_reason_middle_rl);

        titleTxt = (TextView) view.findViewById(R.id.delete_reason_title);
        cancelBtn = (Button) view.findViewById(R.id.delete_reason_cancel_btn);
        delBtn = (Button) view.findViewById(R.id.delete_reason_del_btn);
        gridView = (ChoiceGridView) view.findViewById(R.id.reward_dm_gv);
        gridView.setVisibility(View.VISIBLE);
        contentView
                .getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        RewardDmDialogAdapter adapter = new RewardDmDialogAdapter(context, datasList);
        gridView.setAdapter(adapter);
        titleTxt.setText(title);
        cancelBtn.setText(context.getResources().getString(R.string.register_error_exist_cancel));
        delBtn.setText(context.getResources().getString(R.string.essence));
        cancelBtn.setOnClickListener(cancelListener);
        delBtn.setOnClickListener(rewardListener);
        // The caller hears each single choice made in the grid, separately from the confirm click.
        gridView.setOnSingleChoiceListener(onSingleChoiceListener);
        delDialog.setContentView(
                view,
                new LayoutParams((int) context.getResources().getDimension(R.dimen.dp_260),
                        LayoutParams.WRAP_CONTENT));
        delDialog.setCanceledOnTouchOutside(true);
        delDialog.getWindow().setGravity(Gravity.CENTER);
        delDialog.show();
        return delDialog;
    }

    /**
     * 安装某个应用时，等待时显示的对话框
     *
     * @param displayView 显示的内容View
     * @param minLoadTime 最短显示时间
     */
    public static Dialog installShowDialog(Context context, View displayView, long minLoadTime) {
        // Shows displayView centered and sized to its content for at least minLoadTime, then
        // dismisses it. A touch outside does not close it.
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle_alpha);
        Window win = dialog.getWindow();
        win.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        // The same WindowManager.LayoutParams serve as the window attributes and as the content's
        // layout params. This works because it extends ViewGroup.LayoutParams, so the content
        // wraps both ways.
        dialog.setContentView(displayView, params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes back-key events whose repeat count is 0, which covers both the press
                // and the release, so back does not cancel the dialog; other keys get default
                // handling.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        dialog.show();
        // The start time is taken right after show, and the callback dismisses the dialog. The
        // returned dialog also lets the caller close it earlier.
        MsgUtils.doWithMinTime(System.currentTimeMillis(), minLoadTime, new IExpectTimeCallBack() {
            @Override
            public void callBack() {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 描述：显示菜单列表弹窗
     *
     * @param context    上下文对象
     * @param showAtView 弹窗依附的View
     * @param list       列表资源
     * @param listener   列表监听者
     */
    @SuppressLint({"InflateParams", "NewApi"})
    public void showMenuListPopupWindow(final Context context, View showAtView, int popX, int popY, List<MenuItemBean> list
            , final OnItemClickListener listener) {
        // Same guards as showMenuListDialog: a null context logs and returns, and a missing list
        // or listener shows the error text through c_window.show_tips.
        if (context == null) {
            WeLog.i("Wind", "show menu dialog error", "context is null");
            return;
        }
        if (list == null || list.size() == 0 || listener == null) {
            c_window.show_tips(context, context
                    .getString(R.string.dialog_menu_paras_error));
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = LayoutInflater.from(context).inflate(
                R.layout.menu_popup, null);
        ListView cgld_lv_list = (ListView) view
                .findViewById(R.id.menu_popu_list);

        // Positions passed to the listener index straight into list, since getItemId returns the
        // position.
        cgld_lv_list.setOnItemClickListener(listener);

        cgld_lv_list.setAdapter(new BaseAdapter() {

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Same ViewHolder pattern as the menu dialog: rows are found once on inflation,
                // then rebound for every position.
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(
                            R.layout.menu_popup_item, null);
                    holder = new ViewHolder();
                    holder.itemRelat = (RelativeLayout) convertView
                            .findViewById(R.id.menu_popup_item_relat);
                    holder.nameTx = (TextView) convertView
                            .findViewById(R.id.menu_popu_name_tv);
                    holder.numberTx = (TextView) convertView
                            .findViewById(R.id.menu_popu_number_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.nameTx.setText(list.get(position).getName());
                // An empty content hides the number text. Visibility is set in both branches
                // because a recycled row may have shown it for another item.
                if (TextUtils.isEmpty(list.get(position).getContent())) {
                    holder.numberTx.setVisibility(View.GONE);
                } else {
                    holder.numberTx.setVisibility(View.VISIBLE);
                    holder.numberTx.setText(list.get(position).getContent());
                }

                return convertView;
            }

            class ViewHolder {
                RelativeLayout itemRelat;
                TextView nameTx = null;
                TextView numberTx = null;
            }
        });
        // The popup is created on the first call only, with width ImageUtils.POPUP_WIDTH. Later
        // calls replace its content.
        if (mPopupwindow == null) {
            mPopupwindow = new PopupWindow(view, ImageUtils.POPUP_WIDTH, LayoutParams.WRAP_CONTENT);
        } else {
            mPopupwindow.setContentView(view);
        }
        // A background drawable together with setOutsideTouchable lets a touch outside close the
        // popup, and setFocusable lets the popup take key events such as back.
        mPopupwindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupwindow.setFocusable(true);
        mPopupwindow.setTouchable(true);
        mPopupwindow.setOutsideTouchable(true);
        // Shown below showAtView, shifted by popX and popY pixels.
        mPopupwindow.showAsDropDown(showAtView, popX, popY);
    }

    /**
     * 描述：隐藏菜单弹窗
     */
    public void dimssPop() {
        // Hides the popup only when it is showing. The PopupWindow object is kept for the next
        // showMenuListPopupWindow call.
        if (mPopupwindow != null && mPopupwindow.isShowing()) {
            mPopupwindow.dismiss();
        }
    }

}
