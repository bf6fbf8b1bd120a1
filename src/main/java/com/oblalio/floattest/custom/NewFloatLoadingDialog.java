/*
 * Wraps a Dialog that shows a spinning image with optional text in a TYPE_PHONE window. The
 * constructors build everything once. showProgress restarts the spin and shows the dialog,
 * showResult stops the spin and swaps in a result image and text, and dismissDialog hides the
 * dialog but keeps it for reuse. dismiss hides the dialog and nulls all fields, so afterwards only
 * showProgress, dismissDialog and dialogIsShowIng can still run.
 */
package com.oblalio.floattest.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.group.R;

public class NewFloatLoadingDialog {


    private Dialog loadingDialog;
    private ImageView loadingImg;
    private TextView loadingTxt;
    private RotateAnimation rotateAnimation;

    public NewFloatLoadingDialog(Context context) {
        loadingDialog(context,true);
    }

    public NewFloatLoadingDialog(Context context, boolean isCancelable) {
        loadingDialog(context,isCancelable);
    }

    /**
     * @return the loadingDialog
     */
    public Dialog getLoadingDialog() {
        return loadingDialog;
    }

    @SuppressLint("InflateParams")
    private void loadingDialog(Context context,boolean isCancelable) {

        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);

        loadingImg = (ImageView) view.findViewById(R.id.loading_img);

        // Rotates about the view's centre, one linear turn every 800 ms, restarting forever.
        rotateAnimation = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF,0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(800L);
        rotateAnimation.setRepeatCount(Animation.INFINITE); // 无限循环
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator()); // 匀速

        loadingTxt = (TextView) view.findViewById(R.id.loading_txt);

        loadingDialog = new Dialog(context, R.style.GameDialogStyle_alpha);
        // A system-level window type, so the dialog can be shown without an Activity window; on
        // Android this requires the overlay permission.
        loadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        loadingDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingDialog.setCancelable(isCancelable);
        loadingDialog.setCanceledOnTouchOutside(false); // 不让点击屏幕外边自动消失
    }

    public void setDialogTouchOutside(boolean b_flag) {
        loadingDialog.setCanceledOnTouchOutside(b_flag);
    }

    public void showProgress(String txt) {

        if (loadingDialog != null) {

            try {
                // The dialog is dismissed first so that a repeated call re-shows it instead of
                // stacking; exceptions from dismissing are printed.
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            loadingImg.startAnimation(rotateAnimation);

            // The text is made visible only when it is non-empty; empty text is not hidden again,
            // only cleared.
            if (!TextUtils.isEmpty(txt)) {
                loadingTxt.setVisibility(View.VISIBLE);
            }
            loadingTxt.setText(txt);
            loadingDialog.show();
        }
    }

    public void showResult(int imgId, String txt) {
        rotateAnimation.cancel();
        // The spinner image stays replaced; a later showProgress restarts the animation on this
        // result image.
        loadingImg.setImageResource(imgId);
        loadingTxt.setText(txt);
        loadingDialog.show();
    }

    public void dismiss() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Dropping every reference ends this object's use.
        rotateAnimation = null;
        loadingImg = null;
        loadingTxt = null;
        loadingDialog = null;
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void postDelayed(Runnable r, long delayMillis) {
        // Runs r on the text view's UI thread after the delay; this fails once dismiss has cleared
        // loadingTxt.
        loadingTxt.postDelayed(r, delayMillis);
    }

    public boolean dialogIsShowIng() {
        return loadingDialog != null && loadingDialog.isShowing();
    }
}
