/*
 * Builds and shows the app's transient UI: toasts with an optional icon, dialogs that dismiss
 * themselves after a delay, list and menu dialogs, permission prompts gated on stored preference
 * values, experience and level-up animations, delete-reason and reward pickers, and install
 * prompts. Most methods are static and build a new Dialog or Toast on each call. Instances instead
 * share one Dialog, made in the constructor, across getDialog, showMenuListDialog and
 * showDeleteReasonDialog, plus one lazily made PopupWindow. The experience flow parses a server
 * JSON reply in showUpdateProDialog, animates a progress bar, then chains into
 * showLevelAnimaDialog, reporting back through OnDialogResult. The permission prompts chain from
 * the gate methods into showFloatOpenSettingDialog and then showUsagePopupWindowDialog.
 */
package com.oblalio.view;

import static com.oblalio.comm.AppDefine.NA;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.group.GroupActivity;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.helper.c_window;
import com.oblalio.message.main.interfaces.IExpectTimeCallBack;
import com.oblalio.message.reply.adapter.RewardDmDialogAdapter;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.settings.bean.FloatSettingViewBean;
import com.oblalio.settings.help.MyselfBroadcastHelper;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.settings.install.help.InstallHelper;
import com.oblalio.view.ChoiceGridView.OnSingleChoiceListener;
import com.oblalio.view.TextProgressBar.OnLevelUpListener;
import com.oblalio.view.TextProgressBar.ProgressInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static members can be called from any context, but the Handler-based ones need a thread with a
 * Looper. Instance members share the dialog and mPopupwindow fields, so an instance shows one
 * dialog and one popup at a time.
 */
public class WemeDialogs {

    /**
     * Action ids passed as actionId to showUpdateProDialog. That method compares actionId against
     * string literals with these same values, not against the constants, so renaming a value here
     * without changing those literals changes which branch runs.
     */
    public static final String EXP_ACTION_ID_BIND_PHONE = "exp_action_id_bind_phone";
    public static final String EXP_ACTION_ID_DEFAULT = "exp_action_id_default";
    public static final String EXP_ACTION_ID_MAIN_PRAISE = "exp_action_id_main_praise";
    public static final String EXP_ACTION_ID_MODIFY_AVATAR = "exp_action_id_modify_avatar";
    public static final String EXP_ACTION_ID_MODIFY_NICKNAME = "exp_action_id_modify_nickname";
    public static final String EXP_ACTION_ID_OFFLINE_EXP = "exp_action_id_offline_exp";
    public static final String EXP_ACTION_ID_POST = "exp_action_id_post";
    public static final String EXP_ACTION_ID_READ = "exp_action_id_read";
    public static final String EXP_ACTION_ID_REPLY = "exp_action_id_reply";
    public static final String EXP_ACTION_ID_REPLY_PRAISE = "exp_action_id_reply_praise";
    public static final String EXP_ACTION_ID_SHARE_CALLBACK = "exp_action_id_share_callback";
    public static final String EXP_ACTION_ID_SIGNATURE = "exp_action_id_signature";
    public static final String EXP_ACTION_ID_USE_FLOATWINDOW = "exp_action_id_use_floatwindow";
    public static final String EXP_ACTION_ID_ZOME_BG = "exp_action_id_zome_bg";

    /**
     * Shared by getDialog, showMenuListDialog and showDeleteReasonDialog. Each of them calls
     * setContentView on it, replacing whatever the previous call put there, and dismiss() closes
     * whichever content it holds at that moment.
     */
    private Dialog dialog;

    public WemeDialogs(Context context) {
        dialog = new Dialog(context, R.style.MyDialogStyle_alpha);
    }

    /**
     * Centres the shared dialog's window and sets the inflated layout as its content, with a width
     * from the dp_267 dimension and a wrap-content height. It does not show the dialog, so the
     * caller must call show(). mContext is used for inflation and the dimension, and it may differ
     * from the constructor's context.
     */
    public Dialog getDialog(Context mContext , int res_id_layout) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);
        // Inflated with a null parent, so the root's own layout params are ignored and the params
        // passed to setContentView decide the size.
        View dialogView = LayoutInflater.from(mContext).inflate(
                res_id_layout, null);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(mContext.getResources()
                .getDimensionPixelSize(R.dimen.dp_267),
                LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    /**
     * Shows a short-lived dialog with text and an optional icon, then dismisses it duration
     * milliseconds later. new Handler() binds to the calling thread's Looper, so this must run on
     * a thread that has one, normally the main thread.
     */
    @SuppressLint("InflateParams")
    public static void showSendOkDialog(final Context context, int imgResId,
            String text, int duration) {

        // Inflation goes through the application context, not the passed context, so the view is
        // styled without the calling Activity's theme.
        LayoutInflater inflater = LayoutInflater.from(context
                .getApplicationContext());
        View view = inflater.inflate(R.layout.weme_send_ok_toast, null);

        ImageView img = (ImageView) view.findViewById(R.id.toast_send_ok_img);
        TextView textView = (TextView) view.findViewById(R.id.toast_send_ok_txt);

        textView.setText(text);

        // An image resource id of 0 means no icon: the ImageView is hidden rather than left
        // showing the layout's default image.
        if (0 == imgResId) {
            img.setVisibility(View.GONE);
        } else {
            img.setImageResource(imgResId);
        }

        final Dialog dialog_bottom = new Dialog(context, R.style.dialog);
        dialog_bottom.setContentView(view);
        dialog_bottom.show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // When the context is a GroupActivity and its static finished flag is set, the
                // flag is cleared and the dismissal is skipped for this one call. Any other
                // context, or a clear flag, falls through to the normal dismissal.
                if (context instanceof GroupActivity
                        && GroupActivity.finished) {
                    GroupActivity.finished = false;
                } else {
                    // dismiss() is guarded by isShowing() and wrapped in try, since the delayed
                    // call may run after the host window is gone, and dismissing then can throw.
                    // Any such error is printed and dropped.
                    if (dialog_bottom.isShowing()) {
                        try {
                            dialog_bottom.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, duration);
    }

    /**
     * Same timed dialog as showSendOkDialog, using the chat_shield_toast layout and the given
     * context for inflation. There is no GroupActivity check, so the dialog is dismissed after
     * duration milliseconds if it is still showing.
     */
    @SuppressLint("InflateParams")
    public static void showShieldToast(Context context, int imgResId,
            String text, int duration) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.chat_shield_toast, null);

        ImageView img = (ImageView) view.findViewById(R.id.toast_send_ok_img);
        TextView textView = (TextView) view.findViewById(R.id.toast_send_ok_txt);

        textView.setText(text);

        if (0 == imgResId) {
            img.setVisibility(View.GONE);
        } else {
            img.setImageResource(imgResId);
        }

        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.show();

        // Posted on a Handler bound to the calling thread, so a duration of 0 still defers the
        // dismissal until after the current message finishes.
        new Handler().postDelayed(new Runnable() {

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
        }, duration);

    }

    /**
     * Shortcut that passes image id 0, so an icon appears only if the text matches one of the two
     * error strings that showToast recognises.
     */
    public static void showToast(Context context, String text) {
        showToast(context, 0, 13, text);
    }

    /**
     * Centred short toast with a custom view. Before building it, the text is compared with the
     * timeout and server error strings, and a match forces a matching icon and reports a
     * statistics event. Example: text equal to comm_error_time_out with imgResId 0 sets imgResId
     * to expression_cared_20, maxEms to 6, shows the icon and reports
     * SPECIAL_TOAST_ERROR_TIMEOUT_5208.
     */
    @SuppressLint("InflateParams")
    public static void showToast(Context context, int imgResId, int textEms,
            String text) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.weme_toast, null);

        ImageView toastImg = (ImageView) view.findViewById(R.id.toast_img);

        boolean isErrorServer = false;
        boolean isErrorTimeout = false;

        // equals is called on the resource string, so a null text gives false for both checks and
        // keeps the caller's imgResId.
        if (context.getString(R.string.comm_error_time_out).equals(text)) {
            imgResId = R.drawable.expression_cared_20;
            isErrorTimeout = true;
        } else if (context.getString(R.string.comm_error_server).equals(text)) {
            imgResId = R.drawable.expression_cared_26;
            isErrorServer = true;
        }

        int maxEms = 13;

        // The text is narrowed to 6 ems whenever one of the two error icons is used, including
        // when the caller passes that icon id directly. Otherwise it is 13 ems.
        if (imgResId == R.drawable.expression_cared_20 || imgResId == R.drawable.expression_cared_26) {
            maxEms = 6;
        }

        if (0 == imgResId) {
            toastImg.setVisibility(View.GONE);
        } else {
            toastImg.setImageResource(imgResId);
        }

        if (isErrorServer) {
            StatisticsUtil.statisticsDataHelper(
                    context,
                    AppDefine.NA,
                    StatisticsConstant.SPECIAL_TOAST_ERROR_SERVER_5207,
                    AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        } else if (isErrorTimeout) {
            StatisticsUtil.statisticsDataHelper(
                    context,
                    AppDefine.NA,
                    StatisticsConstant.SPECIAL_TOAST_ERROR_TIMEOUT_5208,
                    AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        }

        TextView toastTxt = (TextView) view.findViewById(R.id.toast_txt);
        toastTxt.setMaxEms(maxEms);
        toastTxt.setText(text);
        // The toast is created with empty text and then given the custom view, so only the
        // inflated layout is shown.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    /**
     * Used only by showToastNetwork to cancel its previous toast. showToast(Context) declares a
     * local variable of the same name, which hides this field inside that method.
     */
    private static Toast toast;

    /**
     * Shows the fixed anto_install_show_dialog layout as a long, centred toast. Any error while
     * inflating or showing is printed and swallowed, so a failure shows nothing and throws
     * nothing.
     */
    @SuppressLint("InflateParams")
    public static void showToast(Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.anto_install_show_dialog,
                    null);
            Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Short toast without an icon, text size 14, placed at the bottom centre. The view is the same
     * weme_toast layout that showToast uses.
     */
    @SuppressLint("InflateParams")
    public static void showTaskToast(Context context, String text) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.weme_toast, null);

        ImageView toastImg = (ImageView) view.findViewById(R.id.toast_img);

        boolean isErrorServer = false;
        boolean isErrorTimeout = false;

        toastImg.setVisibility(View.GONE);

        if (isErrorServer) {
            StatisticsUtil.statisticsDataHelper(
                    context,
                    AppDefine.NA,
                    StatisticsConstant.SPECIAL_TOAST_ERROR_SERVER_5207,
                    AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        } else if (isErrorTimeout) {
            StatisticsUtil.statisticsDataHelper(
                    context,
                    AppDefine.NA,
                    StatisticsConstant.SPECIAL_TOAST_ERROR_TIMEOUT_5208,
                    AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        }

        TextView toastTxt = (TextView) view.findViewById(R.id.toast_txt);
        toastTxt.setTextSize(14);
        toastTxt.setText(text);
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

        // The vertical offset is 100dp converted to pixels by c_helper.c_fun.screen_dp_2_px, which
        // lifts the toast above the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                c_helper.c_fun.screen_dp_2_px(context, 100f));
        toast.setView(view);
        toast.show();

    }

    /**
     * Same icon and width rules as showToast, but the static toast field keeps the last toast so
     * it can be cancelled. Repeated calls replace the visible toast instead of queueing behind it.
     */
    @SuppressLint("InflateParams")
    public static void showToastNetwork(Context context, int imgResId,
            int textEms, String text) {
        // Cancel comes before makeText, so the field always holds the toast built by the latest
        // call.
        if (null != toast) {
            toast.cancel();
        }
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.weme_toast, null);

        ImageView toastImg = (ImageView) view.findViewById(R.id.toast_img);

        boolean isErrorServer = false;
        boolean isErrorTimeout = false;

        if (context.getString(R.string.comm_error_time_out).equals(text)) {
            imgResId = R.drawable.expression_cared_20;
            isErrorTimeout = true;
        } else if (context.getString(R.string.comm_error_server).equals(text)) {
            imgResId = R.drawable.expression_cared_26;
            isErrorServer = true;
        }

        int maxEms = 13;

        if (imgResId == R.drawable.expression_cared_20 || imgResId == R.drawable.expression_cared_26) {
            maxEms = 6;
        }

        if (0 == imgResId) {
            toastImg.setVisibility(View.GONE);
        } else {
            toastImg.setImageResource(imgResId);
        }

        if (isErrorServer) {
            StatisticsUtil.statisticsDataHelper(
                    context,
                    AppDefine.NA,
                    StatisticsConstant.SPECIAL_TOAST_ERROR_SERVER_5207,
                    AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        } else if (isErrorTimeout) {
            StatisticsUtil.statisticsDataHelper(
                    context,
                    AppDefine.NA,
                    StatisticsConstant.SPECIAL_TOAST_ERROR_TIMEOUT_5208,
                    AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        }

        TextView toastTxt = (TextView) view.findViewById(R.id.toast_txt);
        toastTxt.setMaxEms(maxEms);
        toastTxt.setText(text);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Generic list dialog whose rows are built by the caller's GetViewCallBack. The callback gets
     * the dialog itself, so a row can dismiss it. The adapter reads the caller's list directly for
     * count and items. The content width comes from the dp_260 dimension.
     */
    @SuppressLint("InflateParams")
    public static void showListDialog(
            Context context, String title, final List<Object> objects,
            final GetViewCallBack callBack) {

        final Dialog listDialog = new Dialog(context, R.style.MyDialogStyle_alpha);
        View view = LayoutInflater.from(context).inflate(R.layout.c_group_list_dialog, null);

        TextView cgld_tv_title = (TextView) view.findViewById(R.id.cgld_tv_title);
        // An empty or null title keeps the title view but shrinks it to 2.5dp high, so it only
        // adds a small top spacing. A non-empty title is shown as text.
        if (TextUtils.isEmpty(title)) {
            LayoutParams layoutParams = cgld_tv_title.getLayoutParams();
            layoutParams.height = c_helper.c_fun.screen_dp_2_px(context, 2.5f);
            cgld_tv_title.setLayoutParams(layoutParams);
        } else {
            cgld_tv_title.setText(title);
        }

        ListView cgld_lv_list = (ListView) view.findViewById(R.id.cgld_lv_list);
        cgld_lv_list.setAdapter(new BaseAdapter() {

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return objects.get(position);
            }

            @Override
            public int getCount() {
                return objects.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Row creation and recycling are left entirely to the callback, which receives the
                // same convertView the ListView offers.
                return callBack.getView(listDialog, objects, position, convertView, parent);
            }
        });

        listDialog.setContentView(view, new ViewGroup.LayoutParams((int) context.getResources().getDimension(
                R.dimen.dp_260), LayoutParams.WRAP_CONTENT));

        listDialog.show();
    }

    /**
     * The implementation must return a row view for the given position. It may reuse convertView,
     * and it receives the list and the dialog so it can act on a selection.
     */
    public interface GetViewCallBack {
        public View getView(Dialog dialog, List<Object> objects, int position, View convertView, ViewGroup parent);
    }

    /**
     * Menu dialog on the shared dialog field. A null context is logged and ignored. An empty or
     * null list, or a null click listener, shows the dialog_menu_paras_error tip instead. Item
     * clicks go straight to the caller's listener; this method does not dismiss the dialog on
     * click.
     */
    @SuppressLint("InflateParams")
    public void showMenuListDialog(Context context, String title,
            final List<String> list,
            android.widget.AdapterView.OnItemClickListener clickListener,
            OnCancelListener cancelListener) {
        if (context == null) {
            WeLog.i("Wind", "show menu dialog error", "context is null");
            return;
        }
        if (list == null || list.size() == 0 || clickListener == null) {
            c_window.show_tips(context, context.getString(R.string.dialog_menu_paras_error));
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = LayoutInflater.from(context).inflate(
                R.layout.c_group_list_dialog, null);
        // Unlike showListDialog, an empty title hides the title view completely.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.cgld_tv_title))
                    .setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.cgld_tv_title)).setText(title);
        } else {
            ((TextView) view.findViewById(R.id.cgld_tv_title))
                    .setVisibility(View.GONE);
        }
        ListView cgld_lv_list = (ListView) view
                .findViewById(R.id.cgld_lv_list);
        cgld_lv_list.setOnItemClickListener(clickListener);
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

                // Holder pattern: the text view and the frame are looked up once per inflated row
                // and kept in its tag, then reused when the ListView recycles the row.
                ViewHolder holder;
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
                holder.strTxt.setText((list.get(position)).toString());

                // The last row gets the bottom-border background and the others get the selector.
                // The background is set on every bind because a recycled row may have been the
                // last one before.
                if (position==list.size()-1) {
                    holder.rootFrm.setBackgroundResource(R.drawable.item_select_bottom_borders);
                }else {
                    holder.rootFrm.setBackgroundResource(R.drawable.user_info_item_selector_bg);
                }
                return convertView;
            }

            class ViewHolder {
                TextView strTxt = null;
                FrameLayout rootFrm = null;
            }
        });
      // Reuses the instance dialog. setContentView replaces any previous content, for example a
      // delete-reason layout shown earlier by the same instance.
      if (dialog == null) {
          dialog = new Dialog(context, R.style.MyDialogStyle_alpha);
      }
      dialog.setContentView(
              view,
              new ViewGroup.LayoutParams((int) context.getResources()
                      .getDimension(R.dimen.dp_280),
                      LayoutParams.WRAP_CONTENT));
      dialog.setCanceledOnTouchOutside(true);
      Window dialogWindow = dialog.getWindow();
      dialogWindow.setGravity(Gravity.CENTER);
      // The listener is set only when it is non-null, so a listener set by an earlier call on the
      // same instance stays attached otherwise.
      if (cancelListener != null) {
          dialog.setOnCancelListener(cancelListener);
      }
      dialog.show();

    }

    /**
     * Closes the shared dialog whatever it currently shows. The popup from showMenuListPopupWindow
     * is closed separately by dimssPop.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Centred toast built from weme_special_toast. An image id of 0 hides the icon, and a textEms
     * of 0 leaves the layout's own width limit in place.
     */
    @SuppressLint("InflateParams")
    public static void showSpecialToast(Context context, int imgResId,
            int textEms, String text) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.weme_special_toast, null);

        ImageView toastImg = (ImageView) view.findViewById(R.id.weme_special_img);

        if (0 == imgResId) {
            toastImg.setVisibility(View.GONE);
        } else {
            toastImg.setImageResource(imgResId);
        }

        TextView toastTxt = (TextView) view.findViewById(R.id.weme_special_txt);

        if (0 != textEms) {
            toastTxt.setMaxEms(textEms);
        }

        toastTxt.setText(text);
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    /**
     * Cancelable dialog with an optional title, icon and line limit over scrollable content. A
     * title that is empty, or a zero imgResId or maxLines, leaves that part as the layout defines
     * it.
     */
    @SuppressLint("InflateParams")
    public static void showNoiceTrumpet(final Context context, int imgResId,
            String text, String title, int maxLines) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.weme_notice_trumpet_detail,
                null);

        ImageView imageView = (ImageView) view.findViewById(R.id.notice_trumpet_dialog_img);
        TextView txtTitle = (TextView) view.findViewById(R.id.notice_trumpet_title_txt);
        final TextView txtContent = (TextView) view.findViewById(R.id.notice_trumpet_content_txt);

        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
        }

        if (0 != imgResId) {
            imageView.setImageResource(imgResId);
        }

        if (0 != maxLines) {
            txtContent.setMaxLines(maxLines);
        }

        txtContent.setText(text);
        final Dialog dialog = new Dialog(context, R.style.notice_trumpte_dialog);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The line count is read in the show listener instead of before show, because a TextView
        // reports no lines until it has been laid out. Content of up to 6 lines gets a fixed
        // dp_140 scroll height. Longer content keeps the layout's height.
        dialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (txtContent.getLineCount() <= 6) {
                    ScrollView scrollView = (ScrollView) view.findViewById(R.id.notice_trumpet_content_scroll);
                    LayoutParams layoutParams = scrollView.getLayoutParams();
                    layoutParams.height = (int) context.getResources().getDimension(
                            R.dimen.dp_140);
                    scrollView.setLayoutParams(layoutParams);
                }
            }
        });

        dialog.show();
    }

    /**
     * Centred award toast. The coins line is the plus_sign string followed by txtCoins, so "10" is
     * shown after the plus sign. An image id of 0 hides the icon.
     */
    @SuppressLint("InflateParams")
    public static void showAwardToast(Context context, int imgResId,
            String txtCoins, String txtDescrip, int duration) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.weme_award_toast, null);

        ImageView img = (ImageView) view.findViewById(R.id.toast_award_img);
        TextView textViewCoins = (TextView) view.findViewById(R.id.toast_award_coins_txt);
        TextView textViewContent = (TextView) view.findViewById(R.id.toast_award_descirp_txt);

        // txtCoins is joined as given, without any number check or formatting.
        String strCoins = context.getResources().getString(R.string.plus_sign)
                + txtCoins;
        textViewCoins.setText(strCoins);
        textViewContent.setText(txtDescrip);

        if (0 == imgResId) {
            img.setVisibility(View.GONE);
        } else {
            img.setImageResource(imgResId);
        }

        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    /**
     * Timed dialog like showShieldToast, but the text width is limited to the caller's maxEms
     * before the text is set. It is dismissed after duration milliseconds if it is still showing.
     */
    @SuppressLint("InflateParams")
    public static void showQaClosed(Context context, int imgResId,
            int maxEms, String text, int duration) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.chat_shield_toast, null);

        ImageView img = (ImageView) view.findViewById(R.id.toast_send_ok_img);
        TextView textView = (TextView) view.findViewById(R.id.toast_send_ok_txt);

        textView.setMaxEms(maxEms);
        textView.setText(text);

        if (0 == imgResId) {
            img.setVisibility(View.GONE);
        } else {
            img.setImageResource(imgResId);
        }

        final Dialog dialog = new Dialog(context, R.style.dialog);

        dialog.setContentView(view);
        dialog.show();

        new Handler().postDelayed(new Runnable() {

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
        }, duration);

    }

    /**
     * 悬浮窗设置界面
     * 
     * @param mActivity
     */
    public static Dialog showFloagSettingWindowDialog(final Activity mActivity) {

        // Non-cancelable checklist of four numbered permission steps, each held in a
        // FloatSettingViewBean over its row. A step's button is hidden when its condition is
        // already met. A shown button uses the selected style only when the previous step's
        // isImgFlag is true, so the highlight passes down from step 1 to step 4. The dialog is
        // returned so the caller can dismiss it or inspect it.
        final Dialog dialog = new Dialog(mActivity, R.style.NoBgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.float_setting_dialog, null);
        // 辅助功能
        View assistView = view.findViewById(R.id.float_view_assist);
        final FloatSettingViewBean assistBean = new FloatSettingViewBean(assistView);
        assistBean.getNumberTx().setText("1.");
        assistBean.getNameTx().setText(mActivity.getResources().getString(R.string.float_dialog_assist));
        // Step 1 hides its button when InstallHelper reports accessibility enabled. Otherwise its
        // button is always shown in the selected style, since it has no previous step.
        if (InstallHelper.isAccessibiltiyEnable(mActivity)) {
            assistBean.hiddenBtn();
        } else {
            assistBean.setBtnInfoSelect(mActivity);
            assistBean.showBtn();
        }
        assistBean.getBtnView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsEnterActivity.enterAccessibilitySettings(mActivity);
            }
        });
        // 使用统计权限
        View userageView = view.findViewById(R.id.float_view_userage);
        final FloatSettingViewBean userageBean = new FloatSettingViewBean(userageView);
        userageBean.getNumberTx().setText("2.");
        userageBean.getNameTx().setText(mActivity.getResources().getString(R.string.float_dialog_userage));
        // Step 2 is hidden when MyselfDataHelper.isUsageExist is true, and also when it is false
        // but isUsageStatue is true. Only when both are false is the button shown, styled by step
        // 1's isImgFlag.
        if (!MyselfDataHelper.isUsageExist(mActivity)) {
            if (MyselfDataHelper.isUsageStatue(mActivity)) {
                userageBean.hiddenBtn();
            } else {
                if (assistBean.isImgFlag()) {
                    userageBean.setBtnInfoSelect(mActivity);
                } else {
                    userageBean.setBtnInfoNoSelect(mActivity);
                }
                userageBean.showBtn();
            }
        } else {
            userageBean.hiddenBtn();
        }
        // 开启悬浮窗权限
        View floatView = view.findViewById(R.id.float_view_float);
        final FloatSettingViewBean floatBean = new FloatSettingViewBean(floatView);
        floatBean.getNumberTx().setText("3.");
        floatBean.getNameTx().setText(mActivity.getResources().getString(R.string.float_dialog_open));
        // Step 3 is hidden below API 19, and also when CompatibleUtils reports the popup window
        // permission open. Otherwise it is styled by step 2's isImgFlag.
        if (Build.VERSION.SDK_INT < 19) {
            floatBean.hiddenBtn();
        } else {
            if (CompatibleUtils.checkPopUpWindowOpenStatus(mActivity)) {
                floatBean.hiddenBtn();
            } else {
                if (userageBean.isImgFlag()) {
                    floatBean.setBtnInfoSelect(mActivity);
                } else {
                    floatBean.setBtnInfoNoSelect(mActivity);
                }
                floatBean.showBtn();
            }
        }

        // 隐藏App
        View hiddenView = view.findViewById(R.id.float_view_hidden);
        final FloatSettingViewBean hiddenBean = new FloatSettingViewBean(hiddenView);
        hiddenBean.getNumberTx().setText("4.");
        hiddenBean.getNameTx().setText(mActivity.getResources().getString(R.string.float_dialog_hidden));
        // Step 4 has the opposite sense: its button is shown only when isHiddenAppsConfigActivity
        // is true, styled by step 3's isImgFlag, and hidden otherwise.
        if (MyselfDataHelper.isHiddenAppsConfigActivity(mActivity)) {
            if (floatBean.isImgFlag()) {
                hiddenBean.setBtnInfoSelect(mActivity);
            } else {
                hiddenBean.setBtnInfoNoSelect(mActivity);
            }
            hiddenBean.showBtn();
        } else {
            hiddenBean.hiddenBtn();
        }

        Button finishBtn = (Button) view.findViewById(R.id.float_dialog_finish_btn);
        // The finish button is enabled, white and labelled done only when all four beans report
        // isImgFlag. Otherwise it stays disabled and grey with no click listener, so only the
        // close icon can dismiss the dialog.
        if (assistBean.isImgFlag() && userageBean.isImgFlag() && floatBean.isImgFlag() && hiddenBean.isImgFlag()) {
            finishBtn.setEnabled(true);
            finishBtn.setTextColor(mActivity.getResources().getColor(R.color.white));
            finishBtn.setText(R.string.task_status_done);
            finishBtn.setBackgroundResource(R.drawable.sure_dailog_bg_selector);
            finishBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 完成按钮
                    dialog.dismiss();
                }
            });

        } else {
            finishBtn.setEnabled(false);
            finishBtn.setTextColor(mActivity.getResources().getColor(R.color.color_c9c9c9));
            finishBtn.setBackgroundResource(R.drawable.register_sms_btn_selector);
        }
        view.findViewById(R.id.float_dialog_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭按钮
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * Each app version code gets its own key, so a value stored under it by one version code is
     * not seen under a different one.
     */
    public static final String SHOW_MIUI_DIALOG_FLAG = "show_miui_dialog_flag_" + AppDefine.APP_VERSION_CODE;
    /**
     * Any non-empty value stored under this key stops the first gate method before any other
     * check.
     */
    public static final String SHOW_MIUI_DIALOG_FLAG_NEVER = "show_miui_dialog_flag_never";
    /**
     * Holds the version name, set when showFloatOpenSettingDialog runs. The gate methods read it
     * only while the close key is empty.
     */
    public static final String SHOW_FLOAT_DIALOG_FLOAT = "show_float_dialog_flag";
    /**
     * Holds the version name, set when the float prompt is shown or closed, and by
     * showUsagePopupWindowDialog when isFLag is true. Gates compare it with APP_VERSION_NAME to
     * prompt once per version name.
     */
    public static final String SHOW_FLOAT_DIALOG_FLOAT_CLOSE = "show_float_dialog_flag_close";

    /**
     * 检测MIUI弹窗权限
     * 
     * @param context
     */
    @SuppressLint("InflateParams")
    public static void showMiuiPopupWindowDialog(final Context context, String groupId) {
        // Checks run in this order, each able to return early: null context, a non-empty never
        // flag, a non-empty per-version-code flag, an empty result from
        // CompatibleUtils.getMIUIVer, and an already open popup permission. After that the close
        // key decides. If it holds the current version name, nothing happens. A different name
        // shows prompt type 1. Example: stored "2.0" with current "2.1" shows it and rewrites both
        // keys to "2.1", so the next call returns at the equality check.
        if (context != null) {
            if (!(c_preference.get(context, SHOW_MIUI_DIALOG_FLAG_NEVER).length() == 0)) {
                return;
            }
            if (!(c_preference.get(context, SHOW_MIUI_DIALOG_FLAG).length() == 0)) {
                return;
            }
            // 如果不是miui系统
            if (CompatibleUtils.getMIUIVer().length() == 0) {
                return;
            }
            boolean openStatus01 = CompatibleUtils.checkPopUpWindowOpenStatus(context);
            if (openStatus01) {
                return;
            }
            // 不再提示 不再提示更换版本
            String closeStr = c_preference.get(context, SHOW_FLOAT_DIALOG_FLOAT_CLOSE);
            if (!TextUtils.isEmpty(closeStr)) {
                if (AppDefine.APP_VERSION_NAME.equals(closeStr)) {
                    return;
                } else {
                    // 如果当前的版本版本不和记录中的一样，则需要重新提示框提示
                    showFloatOpenSettingDialog(context, 1);
                }
            } else {
                // With no close key, the prompt is shown only when the float key is also empty.
                // groupId plays no part in the decision.
                String miuiStr = c_preference.get(context, SHOW_FLOAT_DIALOG_FLOAT);
                if (TextUtils.isEmpty(miuiStr)) {
                    // 显示系统权限提示框
                    showFloatOpenSettingDialog(context, 1);
                }
            }
        }
    }

    /**
     * Same close-key and float-key gate as the method above, but with no flag or system checks
     * before it. When it passes, it opens prompt type 2.
     */
    public static void showHuaWeiPopupWindowDialog(final Context context) {
        if (context != null) {
            boolean openStatus01 = CompatibleUtils.checkPopUpWindowOpenStatus(context);
            if (openStatus01) {
                return;
            }
            // 不再提示 不再提示更换版本
            String closeStr = c_preference.get(context, SHOW_FLOAT_DIALOG_FLOAT_CLOSE);
            if (!TextUtils.isEmpty(closeStr)) {
                if (AppDefine.APP_VERSION_NAME.equals(closeStr)) {
                    return;
                } else {
                    // 如果当前的版本版本不和记录中的一样，则需要重新提示框提示
                    showFloatOpenSettingDialog(context, 2);
                }
            } else {
                String miuiStr = c_preference.get(context, SHOW_FLOAT_DIALOG_FLOAT);
                if (TextUtils.isEmpty(miuiStr)) {
                    // 显示系统权限提示框
                    showFloatOpenSettingDialog(context, 2);
                }
            }
        }
    }

    /**
     * Same gate as the previous method, opening prompt type 3 instead.
     */
    public static void showHMeiZuPopupWindowDialog(final Context context) {
        if (context != null) {
            boolean openStatus01 = CompatibleUtils.checkPopUpWindowOpenStatus(context);
            if (openStatus01) {
                return;
            }
            // 不再提示 不再提示更换版本
            String closeStr = c_preference.get(context, SHOW_FLOAT_DIALOG_FLOAT_CLOSE);
            if (!TextUtils.isEmpty(closeStr)) {
                if (AppDefine.APP_VERSION_NAME.equals(closeStr)) {
                    return;
                } else {
                    // 如果当前的版本版本不和记录中的一样，则需要重新提示框提示
                    showFloatOpenSettingDialog(context, 3);
                }
            } else {
                String miuiStr = c_preference.get(context, SHOW_FLOAT_DIALOG_FLOAT);
                if (TextUtils.isEmpty(miuiStr)) {
                    // 显示系统权限提示框
                    showFloatOpenSettingDialog(context, 3);
                }
            }
        }
    }

    /**
     * 显示提示框
     * 
     * @param context
     * @param type 1小米 2华为 3魅族
     */
    @SuppressLint("InflateParams")
    public static void showFloatOpenSettingDialog(final Context context, final int type) {
        // 只提示一次，不管是否关闭
        c_preference.set(context, SHOW_FLOAT_DIALOG_FLOAT, AppDefine.APP_VERSION_NAME);
        // Both keys get the current version name before the dialog is even built. The gate methods
        // therefore return early for this version on later calls, whether or not the user taps a
        // button. The dialog cannot be cancelled, so only its two buttons close it.
        c_preference.set(context, SHOW_FLOAT_DIALOG_FLOAT_CLOSE, AppDefine.APP_VERSION_NAME);
        final Dialog dialog = new Dialog(context, R.style.NoBgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.miui_popup_window_dialog, null);
        // Writes the close key again, which it already holds from above, dismisses the dialog, and
        // reports statistics event 9402.
        view.findViewById(R.id.miui_popup_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭按钮
                c_preference.set(context, SHOW_FLOAT_DIALOG_FLOAT_CLOSE, AppDefine.APP_VERSION_NAME);
                dialog.dismiss();
                StatisticsUtil.statisticsDataHelper(context, NA, "9402", NA, NA, NA, NA);
            }
        });
        // The context is cast to Activity here, so this dialog must be shown from an Activity or
        // the tap throws ClassCastException. The tap first offers the usage prompt with isFLag
        // false, then shows a 7-em toast whose text depends on a MyselfDataHelper check.
        view.findViewById(R.id.miui_popup_open_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 显示系统权限提示框
                dialog.dismiss();
                // 统一提示使用统计权限
                WemeDialogs.showUsagePopupWindowDialog((Activity) context, false);
                if (MyselfDataHelper.isHuaWeiVersionFloat(context)) {
                    WemeDialogs.showToast(context, 0, 7,
                            context.getResources().getString(R.string.huawei_version2_float_show));
                } else {
                    WemeDialogs.showToast(context, 0, 7,
                            context.getResources().getString(R.string.setting_float_show));
                }
                // type picks the settings screen: 1 goes through CompatibleUtils, 2 and 3 through
                // two different MyselfDataHelper helpers. Any other value opens no screen but
                // still reports event 9401.
                if (type == 1) {
                    CompatibleUtils.toPopUpWindowOpenActivity(context);
                } else if (type == 2) {
                    MyselfDataHelper.gotoHuaweiFloat(context);
                } else if (type == 3) {
                    MyselfDataHelper.gotoMeiZuFloat(context);
                }
                StatisticsUtil.statisticsDataHelper(context, NA, "9401", NA, NA, NA, NA);
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Set to the display version name each time the usage dialog is actually shown.
     */
    public static final String SHOW_FLOAT_USAGE_FLAG = "show_float_usage_flag";

    /**
     * 如果检测到没有使用统计权限，则显示弹框提示
     * 
     * @param activity
     */
    @SuppressLint("InflateParams")
    public static void showUsagePopupWindowDialog(final Activity activity, boolean isFLag) {
        // Returns below API 21, where the usage access settings action used below does not exist.
        // It also returns when either MyselfDataHelper check reports the permission present.
        // Otherwise it reuses the float prompt layout with the usage texts, hides the reward view
        // and makes the dialog non-cancelable.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        if (MyselfDataHelper.isUsageExist(activity)) {
            // 权限存在
            return;
        }
        if (MyselfDataHelper.isUsageStatue(activity)) {
            // 权限存在
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.NoBgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.miui_popup_window_dialog, null);
        ((TextView)view.findViewById(R.id.miui_popup_tx)).setText(R.string.dialog_float_permission);
        view.findViewById(R.id.miui_popup_reward).setVisibility(View.GONE);
        ((TextView)view.findViewById(R.id.miui_popup_des)).setText(R.string.dialog_float_permission_des);
        ((Button) view.findViewById(R.id.miui_popup_open_btn)).setText(R.string.dialog_float_perission_btn);

        view.findViewById(R.id.miui_popup_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing stores the display version name under SHOWTIPSKEY and reports event
                // 9404.
                c_preference.set(activity, SHOWTIPSKEY, AppDefine.APP_VERSION_NAME_DIAPLAY);
                dialog.dismiss();
                StatisticsUtil.statisticsDataHelper(activity, NA, "9404", NA, NA, NA, NA);
            }
        });
        // Opens the system usage access settings from the activity, then shows a 7-em hint toast
        // and reports event 9403.
        view.findViewById(R.id.miui_popup_open_btn).setOnClickListener(new OnClickListener() {

            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.startActivity(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
                WemeDialogs.showToast(activity, 0, 7,
                        activity.getResources().getString(R.string.setting_float_usage_show));
                StatisticsUtil.statisticsDataHelper(activity, NA, "9403", NA, NA, NA, NA);
            }
        });

        dialog.setContentView(view);
        dialog.show();
        // With isFLag true, showing this dialog also sets the float close key, so the float gate
        // methods treat this version as already prompted.
        if (isFLag) {
            c_preference.set(activity, SHOW_FLOAT_DIALOG_FLOAT_CLOSE, AppDefine.APP_VERSION_NAME);
        }
        c_preference.set(activity, SHOW_FLOAT_USAGE_FLAG, AppDefine.APP_VERSION_NAME_DIAPLAY);
    }

    /**
     * Key written with the display version name when the usage dialog is closed with its close
     * button.
     */
    private static String SHOWTIPSKEY = "my_show_tips_dialog";

    /**
     * 必须要执行的对话框
     */
    @SuppressLint("InflateParams")
    public static void showMustDoDialog(final Context context, String content, boolean centerText, String buttonText,
            final OnClickListener listener) {

        // Dialog with HTML content and one button. The button runs the caller's listener first and
        // then dismisses. The dialog is non-cancelable, so back and outside touches do nothing and
        // the button is the only way out. A null content or button text is shown as empty, and a
        // null listener just dismisses.
        final Dialog listDialog = new Dialog(context, R.style.NoBgDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.comm_must_do_dialog, null);

        TextView cmdd_tv_content = (TextView) view.findViewById(R.id.cmdd_tv_content);
        cmdd_tv_content.setText(content == null ? "" : Html.fromHtml(content));
        if (centerText) {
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
     * 更新进度对话框
     */
    @SuppressLint("InflateParams")
    public static void showUpdateProDialog(final Context context, String actionId, JSONObject json,
            final OnDialogResult result) {
        // Shows the reward for finished tasks from a reply shaped as content.task_info[] plus
        // content.user_info containing level_info.before_level_info and after_level_info,
        // upgrade_info[] and userid. A null argument is logged and returns without any callback. A
        // missing required object throws inside the try and ends in onFailure then onFinish.
        if (context == null || actionId == null || json == null) {
            WeLog.i("Wind", "update progress dialog error", "method params error");
            return;
        }
        WeLog.i("Wind", "update progress dialog--->" + actionId, json.toString());

        try {

            JSONObject jsonObject = json.getJSONObject("content");
            JSONArray tasks = jsonObject.optJSONArray("task_info");
            // No tasks: only onFinish is called, and neither dialog nor statistics.
            if (tasks == null || tasks.length() == 0) {
                if (result != null) {
                    result.onFinish();
                }
                return;
            }

            // From here jsonObject is user_info, so level_info, upgrade_info and userid are read
            // relative to it.
            jsonObject = jsonObject.getJSONObject("user_info");

            String taskName = context.getString(R.string.task_dialog_title);
            int taskGold = 0;
            int taskExp = 0;

            int i = 0;
            // Gold and exp are summed over all tasks, and the name ends as the last task's name,
            // falling back to the previous value. Example:
            // [{name:"A",task_gold:5,task_exp:10},{task_gold:2}] gives name "A", gold 7, exp 10.
            for (i = 0; i < tasks.length(); i++) {
                JSONObject object = tasks.getJSONObject(i);
                taskName = object.optString("name", taskName);
                taskGold += object.optInt("task_gold");
                taskExp += object.optInt("task_exp");
            }

            JSONObject levelInfo = jsonObject.getJSONObject("level_info");

            JSONObject beforeLevelInfo = levelInfo.getJSONObject("before_level_info");
            final int beforeLevelExp = beforeLevelInfo.optInt("level_exp");
            final int beforeExp = beforeLevelInfo.optInt("exp");

            JSONObject upgradeLevelInfo = levelInfo.getJSONObject("after_level_info");

            // With zero task exp, the gain is the after total_exp minus the before total_exp, e.g.
            // 350 − 300 = 50. If that is still 0, the method returns with no dialog, no statistics
            // and no callback. Otherwise the after total is stored under "last_offline_exp_" plus
            // the userid.
            if (taskExp == 0) {

                // 经验值为零时，用升级后与升级前的总经验值之差作为获得的经验值
                int local_total_exp = upgradeLevelInfo.optInt("total_exp");
                taskExp = local_total_exp - beforeLevelInfo.optInt("total_exp");
                if (taskExp == 0) {
                    return;
                }

                // 记录最新的总经验值
                String finalKey = "last_offline_exp_" + jsonObject.optString("userid");
                String finalStr = String.valueOf(local_total_exp);
                c_preference.set(context, finalKey, finalStr);
            }

            // 升级信息
            final JSONArray upgradeInfos = jsonObject.getJSONArray("upgrade_info");

            // These five action ids get the full progress dialog. Every other id gets a text
            // toast, followed by a delayed level dialog when the level rose.
            if ("exp_action_id_signature".equals(actionId) || "exp_action_id_modify_nickname".equals(actionId)
                    || "exp_action_id_bind_phone".equals(actionId) || "exp_action_id_zome_bg".equals(actionId)
                    || "exp_action_id_modify_avatar".equals(actionId)) {

                final Dialog dialogx = new Dialog(context, R.style.MyDialogStyle_alpha);
                View view = LayoutInflater.from(context).inflate(R.layout.comm_update_pro_dialog, null);

                TextView cppd_tv_title_invisible = (TextView) view.findViewById(R.id.cppd_tv_title_invisible);
                TextView cppd_tv_title = (TextView) view.findViewById(R.id.cppd_tv_title);
                cppd_tv_title_invisible.setText(taskName);
                cppd_tv_title.setText(taskName);

                TextView cppd_tv_exp = (TextView) view.findViewById(R.id.cppd_tv_exp);
                cppd_tv_exp.setText("+" + taskExp + context.getString(R.string.task_dialog_exp));

                TextView cppd_tv_coin = (TextView) view.findViewById(R.id.cppd_tv_coin);
                // The coin line is shown only for a non-zero gold total.
                if (taskGold == 0) {
                    cppd_tv_coin.setVisibility(View.GONE);
                } else {
                    cppd_tv_coin.setText("+" + taskGold + context.getString(R.string.task_dialog_golden));
                }

                final TextView cppd_tv_level = (TextView) view.findViewById(R.id.cppd_tv_level);

                final TextProgressBar cppd_tpb = (TextProgressBar) view.findViewById(R.id.cppd_tpb);
                final TextView cppd_tv_percentage = (TextView) view.findViewById(R.id.cppd_tv_percentage);

                // The bar starts at the level before the tasks. Example: exp 30 of level_exp 120
                // shows 25%. A level_exp of 0 makes the integer division throw, which the outer
                // catch reports as onFailure then onFinish.
                cppd_tv_level.setText(context.getString(R.string.lv_dot) + String.valueOf(beforeLevelInfo.optInt("level")));
                cppd_tpb.setMax(beforeLevelExp);
                cppd_tpb.setProgress(beforeExp);
                cppd_tv_percentage.setText(beforeExp * 100 / beforeLevelExp + "%");

                if (taskExp == 0) {
                    cppd_tv_exp.setText("+" + taskExp + context.getString(R.string.task_dialog_exp));
                }

                // Each ProgressInfo is one segment of the bar animation: fill from from to to out
                // of max at level. A non-empty url marks the segment where the animation ends.
                List<ProgressInfo> progressInfos = new ArrayList<ProgressInfo>();

                int upgradeFrom = beforeLevelInfo.optInt("exp");
                // Without upgrade_info and with the same level, one segment runs from the before
                // exp to the after exp. With a level change there are two: the old level filled to
                // its max, then the new level from 0 to the after exp. Example: before level 3 at
                // 80/100, after level 4 at 20/150 gives 80→100 at level 3, then 0→20 at level 4.
                // The view tag is set to 1 to mark the level-up.
                if (upgradeInfos.length() == 0) {
                    if ((upgradeLevelInfo.optInt("level") - beforeLevelInfo.optInt("level")) == 0) {
                        ProgressInfo progressInfo = new ProgressInfo();
                        progressInfo.max = upgradeLevelInfo.optInt("level_exp");
                        progressInfo.level = upgradeLevelInfo.optInt("level");
                        progressInfo.from = upgradeFrom;
                        progressInfo.to = upgradeLevelInfo.optInt("exp");
                        progressInfo.url = upgradeLevelInfo.optString("level_small_icon");
                        progressInfos.add(progressInfo);
                    } else {
                        // 跨级
                        view.setTag(1);
                        ProgressInfo progressInfo = new ProgressInfo();
                        progressInfo.max = beforeLevelInfo.optInt("level_exp");
                        progressInfo.level = beforeLevelInfo.optInt("level");
                        progressInfo.from = upgradeFrom;
                        progressInfo.to = progressInfo.max;
                        progressInfo.url = "";
                        progressInfos.add(progressInfo);

                        progressInfo = new ProgressInfo();
                        progressInfo.max = upgradeLevelInfo.optInt("level_exp");
                        progressInfo.level = upgradeLevelInfo.optInt("level");
                        progressInfo.from = 0;
                        progressInfo.to = upgradeLevelInfo.optInt("exp");
                        progressInfo.url = upgradeLevelInfo.optString("level_small_icon");
                        progressInfos.add(progressInfo);
                    }
                } else {
                    // With upgrade_info, there is one segment per entry. The last entry is
                    // replaced by the after_level_info values and starts at 0. The first starts at
                    // the before exp only when it is not also the last, and middle ones start at
                    // 0. So a single entry yields just the after-level segment.
                    view.setTag(1);
                    for (i = 0; i < upgradeInfos.length(); i++) {
                        ProgressInfo progressInfo = new ProgressInfo();
                        if (i == (upgradeInfos.length() - 1)) {
                            progressInfo.max = upgradeLevelInfo.optInt("level_exp");
                            progressInfo.level = upgradeLevelInfo.optInt("level");
                            progressInfo.from = 0;
                            progressInfo.to = upgradeLevelInfo.optInt("exp");
                            progressInfo.url = upgradeLevelInfo.optString("level_small_icon");
                            progressInfos.add(progressInfo);
                        } else {
                            JSONObject object = upgradeInfos.getJSONObject(i);
                            progressInfo.max = object.optInt("level_exp");
                            progressInfo.level = object.optInt("level");
                            progressInfo.from = i == 0 ? upgradeFrom : 0;
                            progressInfo.to = progressInfo.max;
                            progressInfo.url = "";
                            progressInfos.add(progressInfo);
                        }
                    }
                }

                // Ends the progress dialog. A tagged view means the level changed, so the level
                // animation dialog follows and reports to result itself. Otherwise onSuccess and
                // onFinish are called here.
                final Runnable now_runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialogx.isShowing()) {
                                dialogx.dismiss();
                            }

                            if (view.getTag() != null) {
                                WemeDialogs.showLevelAnimaDialog(context, actionId,
                                        upgradeLevelInfo.optInt("level"),
                                        upgradeLevelInfo.optString("level_big_icon"), result);
                            } else {
                                if (result != null) {
                                    result.onSuccess();
                                    result.onFinish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                TextView cppd_tv_hint = (TextView) view.findViewById(R.id.cppd_tv_hint);
                // The signature action reads the next sign-in gold and exp from
                // task_info[0].others.sign_info for the hint line. Other actions hide the hint and
                // show the cppd_v_8 view in its place.
                if ("exp_action_id_signature".equals(actionId)) {
                    cppd_tv_hint.setVisibility(View.VISIBLE);
                    JSONObject sign_info = tasks.getJSONObject(0).getJSONObject("others").getJSONObject("sign_info");
                    cppd_tv_hint.setText(context.getString(R.string.task_dialog_next_sign)
                            + sign_info.optInt("next_sign_gold") + context.getString(R.string.task_dialog_golden2)
                            + sign_info.optInt("next_sign_exp") + context.getString(R.string.task_dialog_exp));
                } else {
                    cppd_tv_hint.setVisibility(View.GONE);
                    view.findViewById(R.id.cppd_v_8).setVisibility(View.VISIBLE);
                }

                // The width is 76% of the screen width, truncated. Example: 1080 px gives 820.
                dialogx.setContentView(view, new ViewGroup.LayoutParams((int) (context.getResources()
                        .getDisplayMetrics().widthPixels
                        * 0.76), LayoutParams.WRAP_CONTENT));

                dialogx.setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                        // The bar animates through the segments after the dialog appears, and the
                        // level text follows each notified segment. The dialog becomes cancelable,
                        // and the close is scheduled 1 second later, only when a segment with a
                        // non-empty url is reached. Of the segments built above, only the last can
                        // carry one.
                        cppd_tpb.levelUpAnimation(progressInfos, new OnLevelUpListener() {
                            @Override
                            public void onLevelUpNotify(ProgressInfo progressInfo) {

                                cppd_tv_level.setText(context.getString(R.string.lv_dot)
                                        + String.valueOf(progressInfo.level));

                                if (progressInfo.url.length() != 0) {

                                    // The final percentage is to*100/max in integer math. Example:
                                    // 20 of 150 gives 13%.
                                    cppd_tv_percentage.setText(progressInfo.to * 100 / progressInfo.max + "%");
                                    dialogx.setCancelable(true);
                                    view.postDelayed(now_runnable, 1000);
                                }
                            }
                        });
                    }
                });

                // Once cancelable, a back press or outside touch removes the pending close and
                // runs it at once, so it runs only one time.
                dialogx.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        view.removeCallbacks(now_runnable);
                        now_runnable.run();
                    }
                });

                // The dialog stays non-cancelable until the animation reaches its final segment.
                dialogx.setCancelable(false);
                dialogx.show();

            } else {

                // Builds the toast text: the quoted name, then the exp label with "+exp" and the
                // gold label with "+gold", each only when positive. Example: name Post, exp 10,
                // gold 0 gives the quoted name, then the exp label and +10.
                String note = "\"" + taskName + "\" ";
                if (taskExp > 0) {
                    note = note + " " + context.getString(R.string.task_dialog_exp) + "+" + taskExp;
                }

                if (taskGold > 0) {
                    note = note + " " + context.getString(R.string.task_dialog_golden) + "+" + taskGold;
                }

                showTaskToast(context, note);

                // The level dialog follows 2 seconds after the toast when upgrade_info is
                // non-empty or the level number rose. Without a level change, this branch calls no
                // method on result.
                if ((upgradeInfos.length() > 0)
                        || ((upgradeLevelInfo.optInt("level") - beforeLevelInfo.optInt("level")) > 0)) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                WemeDialogs.showLevelAnimaDialog(context, actionId,
                                        upgradeLevelInfo.optInt("level"),
                                        upgradeLevelInfo.optString("level_big_icon"), result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 2000);
                }
            }

            // One statistics event per known action id, sent only after the dialog or toast has
            // been set up without an exception. Ids not listed send nothing.
            if ("exp_action_id_signature".equals(actionId)) {
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
                        StatisticsConstant.UPDATE_DIALOG_ACTION_5210, AppDefine.NA, AppDefine.NA, AppDefine.NA,
                        AppDefine.NA);
            } else if ("exp_action_id_offline_exp".equals(actionId)) {
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
                        StatisticsConstant.UPDATE_DIALOG_ACTION_5211, AppDefine.NA, AppDefine.NA, AppDefine.NA,
                        AppDefine.NA);
            } else if ("exp_action_id_post".equals(actionId)) {
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
                        StatisticsConstant.UPDATE_DIALOG_ACTION_5212, AppDefine.NA, AppDefine.NA, AppDefine.NA,
                        AppDefine.NA);
            } else if ("exp_action_id_reply".equals(actionId)) {
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
                        StatisticsConstant.UPDATE_DIALOG_ACTION_5213, AppDefine.NA, AppDefine.NA, AppDefine.NA,
                        AppDefine.NA);
            } else if ("exp_action_id_modify_nickname".equals(actionId)) {
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
                        StatisticsConstant.UPDATE_DIALOG_ACTION_5214, AppDefine.NA, AppDefine.NA, AppDefine.NA,
                        AppDefine.NA);
            } else if ("exp_action_id_modify_avatar".equals(actionId)) {
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
                        StatisticsConstant.UPDATE_DIALOG_ACTION_5215, AppDefine.NA, AppDefine.NA, AppDefine.NA,
                        AppDefine.NA);
            } else if ("exp_action_id_zome_bg".equals(actionId)) {
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
                        StatisticsConstant.UPDATE_DIALOG_ACTION_5216, AppDefine.NA, AppDefine.NA, AppDefine.NA,
                        AppDefine.NA);
            } else if ("exp_action_id_share_callback".equals(actionId)) {
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
                        StatisticsConstant.UPDATE_DIALOG_ACTION_5217, AppDefine.NA, AppDefine.NA, AppDefine.NA,
                        AppDefine.NA);
            } else if ("exp_action_id_reply".equals(actionId)) {
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
                        StatisticsConstant.UPDATE_DIALOG_ACTION_5219, AppDefine.NA, AppDefine.NA, AppDefine.NA,
                        AppDefine.NA);
            } else if ("exp_action_id_main_praise".equals(actionId)
                    || "exp_action_id_reply_praise".equals(actionId)) {
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
                        StatisticsConstant.UPDATE_DIALOG_ACTION_5221, AppDefine.NA, AppDefine.NA, AppDefine.NA,
                        AppDefine.NA);
            } else if ("exp_action_id_read".equals(actionId)) {
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
                        StatisticsConstant.UPDATE_DIALOG_ACTION_5222, AppDefine.NA, AppDefine.NA, AppDefine.NA,
                        AppDefine.NA);
            } else if ("exp_action_id_use_floatwindow".equals(actionId)) {
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
                        StatisticsConstant.UPDATE_DIALOG_ACTION_5223, AppDefine.NA, AppDefine.NA, AppDefine.NA,
                        AppDefine.NA);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                result.onFailure();
                result.onFinish();
            }
        }
    }

    /**
     * 显示等级上升动画提示框
     *
     */
    @SuppressLint("InflateParams")
    public static void showLevelAnimaDialog(final Context context, final String actionId, int level, String url,
            final OnDialogResult result) {

        // Level-up dialog: a rotating ring, a blinking glow, the level icon loaded from url and
        // the level number. It closes itself 3 seconds after showing and calls onSuccess then
        // onFinish. A null context or url is logged and returns with no callback.
        if (context == null || url == null) {
            WeLog.i("Wind", "show update progress dialog error", "method params error");
            return;
        }
        try {
            final Dialog dialogx = new Dialog(context, R.style.MyDialogStyle_alpha);
            View view = LayoutInflater.from(context).inflate(R.layout.comm_level_anim_dialog, null);
            final View clad_iv_rota = view.findViewById(R.id.clad_iv_rota);

            // One full turn every 2 seconds around the view's centre, linear and repeating until
            // cleared.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(2000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setInterpolator(new LinearInterpolator());

            final ImageView clad_iv_alph = (ImageView) view.findViewById(R.id.clad_iv_alph);

            // Flips the glow image every 500 ms, using the view tag as the toggle. The first flip
            // also makes the dialog cancelable, about half a second after it shows. It reposts
            // itself until the closing runnable removes it.
            final Runnable nowRun = new Runnable() {

                @Override
                public void run() {
                    if (clad_iv_alph.getTag() == null) {
                        clad_iv_alph.setTag(1);
                        clad_iv_alph.setImageResource(R.drawable.clad_iv_alph_dark);
                        dialogx.setCancelable(true);
                    } else {
                        clad_iv_alph.setTag(null);
                        clad_iv_alph.setImageResource(R.drawable.clad_iv_alph_light);
                    }

                    view.postDelayed(this, 500);
                }
            };

            ImageView clad_iv_level = (ImageView) view.findViewById(R.id.clad_iv_level);
            ImageLoaderUtil.loadUserAvatarRoundImage(clad_iv_level, url, true, false);
            TextView clad_tv_level = (TextView) view.findViewById(R.id.clad_tv_level);
            clad_tv_level.setText(String.valueOf(level));

            dialogx.setContentView(view);

            // Stops the blink and the rotation, reports onSuccess and onFinish, then dismisses if
            // the dialog is still showing. Any error is printed and swallowed.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        view.removeCallbacks(nowRun);
                        clad_iv_rota.clearAnimation();

                        if (result != null) {
                            result.onSuccess();
                            result.onFinish();
                        }

                        if (dialogx.isShowing()) {
                            dialogx.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // All timers start only once the dialog is on screen: the first blink at 500 ms and
            // the close at 3000 ms.
            dialogx.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    clad_iv_rota.startAnimation(rotateAnimation);
                    view.postDelayed(nowRun, 500);
                    view.postDelayed(runnable, 3000);
                }
            });

            // Cancelling removes both pending runnables and closes at once, so the result
            // callbacks run once rather than again at 3 seconds.
            dialogx.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    view.removeCallbacks(nowRun);
                    view.removeCallbacks(runnable);
                    runnable.run();
                }
            });

            dialogx.setCancelable(false);
            dialogx.show();

            // Reports UPDATE_DIALOG_ACTION_5209 right after show, before the animation finishes.
            StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
                    StatisticsConstant.UPDATE_DIALOG_ACTION_5209, AppDefine.NA, AppDefine.NA, AppDefine.NA,
                    AppDefine.NA);
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                result.onSuccess();
                result.onFinish();
            }
        }
    }

    /**
     * Callbacks for the experience dialogs. In the paths above, onFinish comes last whenever the
     * result is reported, and the empty-task path calls onFinish alone.
     */
    public interface OnDialogResult {
        public void onSuccess();

        public void onFailure();

        public void onFinish();
    }

    /**
     * 删除原因对话框：type 为 0 时显示删除原因和扣除多米，type 为 1 时显示填写其他原因的输入框
     * 
     * @param delListener 删除或者扣多米按钮监听器
     * @param cancelListener 取消按钮监听器
     */
    @SuppressLint("InflateParams")
    public EditText showDeleteReasonDialog(final Context context, String delReason, String dmStr, int type,
            OnClickListener delListener, OnClickListener cancelListener) {
        // Shows a delete-reason dialog on the shared instance dialog and returns its EditText so
        // the caller can read a typed reason. Type 0 shows a reason with a highlighted deduction
        // and Cancel and Delete buttons. Type 1 shows only the input and one full-width button.
        // Any other type leaves the layout as inflated, with no listeners set. The dismiss
        // listener casts the context to Activity, so it must be one.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.MyDialogStyle_alpha);
        }
        LayoutInflater inflater = LayoutInflater.from(context); // 调出inflater
        // 初始化视图
        View view = inflater.inflate(R.layout.delete_reason_dialog, null);

        // Local class holding the views the two layouts touch, so they are looked up once.
        class ViewHolder {
            RelativeLayout contentRl;
            TextView titleTxt;
            TextView delReasonTxt;
            TextView dmTxt;
            EditText reasonEdt;
            Button cancelBtn;
            Button delBtn;
        }
        final ViewHolder holder = new ViewHolder();
        holder.contentRl = (RelativeLayout) view.findViewById(R.id.delete_reason_middle_rl);
        holder.titleTxt = (TextView) view.findViewById(R.id.delete_reason_title);
        holder.delReasonTxt = (TextView) view.findViewById(R.id.delete_reason_txt);
        holder.dmTxt = (TextView) view.findViewById(R.id.delete_reason_duomi_txt);
        holder.reasonEdt = (EditText) view.findViewById(R.id.delete_reason_edt);
        holder.cancelBtn = (Button) view.findViewById(R.id.delete_reason_cancel_btn);
        holder.delBtn = (Button) view.findViewById(R.id.delete_reason_del_btn);
        if (type == 0) {
            holder.contentRl.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dp_80);
            holder.delReasonTxt.setVisibility(View.VISIBLE);
            holder.dmTxt.setVisibility(View.VISIBLE);
            holder.titleTxt.setText(context.getResources().getString(R.string.delete_reason));
            holder.delReasonTxt.setText(delReason);
            // The deduction reads as the deduct string, a space, dmStr, then the gold unit. The
            // colour span runs from the first space to the end, so it covers dmStr and the unit,
            // or starts earlier if the deduct string itself has a space.
            String str = context.getResources().getString(R.string.deduct) + " " + dmStr
                    + context.getResources().getString(R.string.my_space_gold_tv);
            SpannableString sbStr = new SpannableString(str);
            sbStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff9d35)),
                    str.indexOf(" "), sbStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.dmTxt.setText(sbStr);
            holder.cancelBtn.setText(context.getResources().getString(R.string.register_error_exist_cancel));
            holder.delBtn.setText(context.getResources().getString(R.string.delete_str));
            holder.cancelBtn.setOnClickListener(cancelListener);
            holder.delBtn.setOnClickListener(delListener);

        } else if (type == 1) {
            // Input mode makes the middle area taller, hides the divider and Cancel, widens the
            // delete button to the parent's width and opens the keyboard after 500 ms.
            holder.contentRl.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dp_120);
            view.findViewById(R.id.delete_reason_cut_view).setVisibility(View.GONE);
            holder.cancelBtn.setVisibility(View.GONE);
            holder.reasonEdt.setVisibility(View.VISIBLE);
            holder.reasonEdt.requestFocus();
            LinearLayout.LayoutParams lParams = (android.widget.LinearLayout.LayoutParams) holder.delBtn
                    .getLayoutParams();
            lParams.width = LayoutParams.MATCH_PARENT;
            holder.delBtn.setLayoutParams(lParams);
            holder.delBtn.setBackgroundResource(R.drawable.item_select_bottom_borders);
            holder.delBtn.setText(context.getResources().getString(R.string.del_topic_str));
            holder.titleTxt.setText(context.getResources().getString(R.string.other_reason));
            holder.delBtn.setOnClickListener(delListener);
            MsgUtils.showSoftKeyBoardDelay(context, holder.reasonEdt, 500);
            // Keeps the reason at 20 characters at most. Example: pasting 25 characters with the
            // cursor at 25 leaves the first 20 and moves the cursor to 20. setText re-enters this
            // watcher with the shortened text. Empty text leaves the button's clickability
            // unchanged.
            holder.reasonEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Editable editable = holder.reasonEdt.getText();
                    int len = editable.length();
                    if (len > 20) {
                        holder.delBtn.setClickable(false);
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        String newStr = str.substring(0, 20);
                        holder.reasonEdt.setText(newStr);
                        editable = holder.reasonEdt.getText();
                        int newLen = editable.length();
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        Selection.setSelection(editable, selEndIndex);
                        // The instance flag isShowMaxTips allows one limit toast per 2 seconds,
                        // and the delete button is made clickable again when the delay ends.
                        if (!isShowMaxTips) {
                            isShowMaxTips = true;
                            WemeDialogs.showToast(context, "删除原因不能超过20个字哦 亲");
                            holder.reasonEdt.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isShowMaxTips = false;
                                    holder.delBtn.setClickable(true);
                                }
                            }, 2000);
                        }
                    } else if (len > 0 && len <= 20) {
                        holder.delBtn.setClickable(true);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        }

        dialog.setContentView(view,
                new ViewGroup.LayoutParams((int) context.getResources().getDimension(R.dimen.dp_280),
                        LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
        // The EditText is registered for a context menu in both types, including type 0 where it
        // stays hidden.
        dialog.registerForContextMenu(holder.reasonEdt);

        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hiding the keyboard on dismiss needs the context to be an Activity, because of
                // the cast.
                c_helper.c_fun.input_method_hide_secode((Activity) context);
            }
        });

        return holder.reasonEdt;
    }

    /**
     * One flag per instance, shared by every delete-reason dialog it shows. It limits the
     * 20-character tip to one per 2 seconds.
     */
    boolean isShowMaxTips;

    /**
     * 打赏多米对话框
     * 
     * @param context
     * @param title
     * @param datasList
     * @param onSingleChoiceListener
     * @param rewardListener
     * @param cancelListener
     */
    @SuppressLint("InflateParams")
    public static Dialog showRewarddmDialog(final Context context, String title, List<String> datasList,
            OnSingleChoiceListener onSingleChoiceListener, OnClickListener rewardListener, OnClickListener cancelListener) {
        // Reuses the delete-reason layout as a reward picker: the grid is shown with a
        // RewardDmDialogAdapter over datasList, the middle area wraps its content, and the delete
        // button is relabelled with the essence string. A new Dialog is made on each call and
        // returned. The caller's listeners must dismiss it, since the buttons do not.
        Dialog delDialog = new Dialog(context, R.style.MyDialogStyle_alpha);
        LayoutInflater inflater = LayoutInflater.from(context); // 调出inflater
        // 初始化视图
        View view = inflater.inflate(R.layout.delete_reason_dialog, null);

        class ViewHolder {
            View contentView;
            TextView titleTxt;
            Button cancelBtn;
            Button delBtn;
            ChoiceGridView gridView;
        }
        final ViewHolder holder = new ViewHolder();
        holder.contentView = view.findViewById(R.id.delete_reason_middle_rl);
        holder.titleTxt = (TextView) view.findViewById(R.id.delete_reason_title);
        holder.cancelBtn = (Button) view.findViewById(R.id.delete_reason_cancel_btn);
        holder.delBtn = (Button) view.findViewById(R.id.delete_reason_del_btn);
        holder.gridView = (ChoiceGridView) view.findViewById(R.id.reward_dm_gv);
        holder.gridView.setVisibility(View.VISIBLE);
        holder.contentView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

        RewardDmDialogAdapter adapter = new RewardDmDialogAdapter(context, datasList);
        holder.gridView.setAdapter(adapter);

        holder.titleTxt.setText(title);
        holder.cancelBtn.setText(context.getResources().getString(R.string.register_error_exist_cancel));
        holder.delBtn.setText(context.getResources().getString(R.string.essence));
        holder.cancelBtn.setOnClickListener(cancelListener);
        holder.delBtn.setOnClickListener(rewardListener);
        holder.gridView.setOnSingleChoiceListener(onSingleChoiceListener);

        delDialog.setContentView(view,
                new ViewGroup.LayoutParams((int) context.getResources().getDimension(R.dimen.dp_260),
                        LayoutParams.WRAP_CONTENT));
        delDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = delDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        delDialog.show();

        return delDialog;
    }

    /**
     * 显示安装提示框，至少显示 minLoadTime 毫秒后关闭
     * 
     * @param context
     * @param view
     * @param minLoadTime
     * @return
     */
    public static Dialog installShowDialog(Context context, View view, long minLoadTime) {
        // Shows a caller-supplied view in a TYPE_PHONE system window, which needs the overlay
        // permission to be shown. Back presses and outside touches are ignored.
        // MsgUtils.doWithMinTime is given the current time and minLoadTime, and its callback
        // dismisses the dialog. The dialog is returned.
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle_alpha);
        Window window = dialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_PHONE);
        WindowManager.LayoutParams mWlp = window.getAttributes();
        mWlp.gravity = Gravity.CENTER;
        mWlp.width = LayoutParams.WRAP_CONTENT;
        mWlp.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(mWlp);
        dialog.setContentView(view, mWlp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the down and up events of a first back press have repeat count 0, so both
                // are consumed and back does nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        dialog.show();
        MsgUtils.doWithMinTime(System.currentTimeMillis(), minLoadTime, new IExpectTimeCallBack() {
            @Override
            public void callBack() {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Made on first use with width ImageUtils.POPUP_WIDTH. Later calls keep that size and only
     * replace its content view.
     */
    private PopupWindow mPopupwindow;

    @SuppressLint({"InflateParams","NewApi"})
    public void showMenuListPopupWindow(Context context, View showAtView, int popX, int popY, final List<MenuItemBean> list,
            android.widget.AdapterView.OnItemClickListener clickListener) {
        // Drop-down menu anchored to showAtView at offset popX, popY, with the same argument
        // checks and error tip as showMenuListDialog. Item clicks go to the caller's listener, and
        // the popup is closed with dimssPop.
        if (context == null) {
            WeLog.i("Wind", "show menu dialog error", "context is null");
            return;
        }
        if (list == null || list.size() == 0 || clickListener == null) {
            c_window.show_tips(context, context.getString(R.string.dialog_menu_paras_error));
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.menu_popup, null);
        ListView cgld_lv_list = (ListView) view.findViewById(R.id.menu_popu_list);
        cgld_lv_list.setOnItemClickListener(clickListener);
        ListItemBase baseAdapter = new ListItemBase(context, list);
        cgld_lv_list.setAdapter(baseAdapter);
        baseAdapter.notifyDataSetChanged();
        if (mPopupwindow == null) {
            mPopupwindow = new PopupWindow(view, ImageUtils.POPUP_WIDTH, LayoutParams.WRAP_CONTENT);
        }
        mPopupwindow.setContentView(view);
        // A non-null background together with outside-touchable and focusable lets a tap outside,
        // or back, dismiss the popup.
        mPopupwindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupwindow.setFocusable(true);
        mPopupwindow.setTouchable(true);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.showAsDropDown(showAtView, popX, popY);

    }
    /**
     * Adapter for the popup menu. Each row shows the item's name, and its content as a second text
     * when that is not empty.
     */
    class ListItemBase extends BaseAdapter {
        private Context context;
        private List<MenuItemBean> list;
        private LayoutInflater inflater;

        public ListItemBase(Context context, List<MenuItemBean> list) {
            super();
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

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
            ViewHolder holder = null;
             if (convertView == null) {
                    convertView = inflater.inflate(R.layout.menu_popup_item, null);
                    holder = new ViewHolder();
                    holder.itemRelat = (RelativeLayout)convertView.findViewById(R.id.menu_popup_item_relat);
                    holder.nameTx = (TextView) convertView.findViewById(R.id.menu_popu_name_tv);
                    holder.numberTx = (TextView) convertView.findViewById(R.id.menu_popu_number_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

            holder.nameTx.setText(list.get(position).getName());
            // Visibility is set in both branches because a recycled row may have hidden or shown
            // the content text for a previous item.
            if(TextUtils.isEmpty(list.get(position).getContent())){
                holder.numberTx.setVisibility(View.GONE);
            }else{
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
    }
    
    /**
     * Closes the menu popup only when it exists and is showing, so calling it at other times is
     * harmless.
     */
    public void dimssPop(){
        if(mPopupwindow != null && mPopupwindow.isShowing()){
            mPopupwindow.dismiss();
        }
    }
    
    @SuppressLint("InflateParams")
    public static Dialog showExistInstall(Activity activity, List<GameDownloadInfo> listGame, String apkName){
        // Non-cancelable prompt over downloaded games. Both the close icon and the install button
        // store "ok" under exist_keycode_back_statue before dismissing. The install button sends
        // an install broadcast for each game, from the last list entry to the first, using its
        // local path, package name and download id. A null or empty list just dismisses.
        final Dialog dialogx = new Dialog(activity,R.style.MyDialogStyle_alpha);
        View view = LayoutInflater.from(activity).inflate(R.layout.exist_install_dialog_view, null);
        ImageView deleteBtn = (ImageView) view.findViewById(R.id.exist_dialog_delete_btn);
        TextView nameTv = (TextView) view.findViewById(R.id.exist_dialog_tv);
        final Button installBtn = (Button) view.findViewById(R.id.exist_dialog_install_btn);
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                c_preference.set(activity, "exist_keycode_back_statue", "ok");
                dialogx.dismiss();
            }
        });
        installBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                c_preference.set(activity, "exist_keycode_back_statue", "ok");
                if (listGame != null&&!listGame.isEmpty()) {
                    for (int i = listGame.size()-1; i >= 0; i--) {
                        MyselfBroadcastHelper.installByBroadcast(activity.getApplicationContext(),
                                listGame.get(i).getLocalPath(), listGame.get(i).getPackageName(),
                                listGame.get(i).getDownloadId());
                    }
                }
                dialogx.dismiss();
            }
        });
        // The name is bolded over the first apkName.length() characters of the formatted text,
        // which lines up with the name only when the format string starts with it. A null apkName
        // throws here.
        String nameStr = String.format(activity.getResources().getString(R.string.exist_install_show), apkName);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(nameStr);
        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
        spannableString.setSpan(bss,0, apkName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        nameTv.setText(spannableString);
        dialogx.setContentView(view);
        dialogx.setCancelable(false);
        dialogx.show();
        return dialogx;
    }

}
