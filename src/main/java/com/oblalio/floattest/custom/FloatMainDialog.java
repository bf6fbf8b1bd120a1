/*
 * A full-screen dialog shown as a phone-type system window that hosts the shared FloatMainView
 * instance and ties its lifetime to the floating-window status stream. Showing subscribes to
 * FloatWindowManager, and dismissing unsubscribes and releases the shared view; a HIDE status
 * hides the dialog and a CLOSE status dismisses it. Hide and show also switch the visibility of
 * the top page of the current branch held by FloatContainerManager. A back press first closes the
 * fullscreen container, then steps back inside the current branch, and dismisses only when the
 * branch cannot go back.
 */
package com.oblalio.floattest.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.oblalio.floattest.FloatContainerManager;
import com.oblalio.floattest.FloatMainView;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floatwindow.until.FloatWindowManager;
import com.oblalio.group.R;

public class FloatMainDialog extends Dialog
    implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener,
    FloatWindowManager.OnFloatWindowStatusChange {

  private FloatMainView content;
  private OnFloatMainDialogStateListener onFloatMainDialogStateListener;

  public FloatMainDialog(Context context, Bundle args) {
    super(context, R.style.NewFloatMainDialog);
    // Android requires the overlay permission for TYPE_PHONE windows, which let the dialog appear
    // outside an activity's window.
    getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
    content = FloatMainView.getInstance(getContext());

    // A single tap on the content hides rather than dismisses, so the shared view and the status
    // subscription stay alive; onDown returns true so the detector keeps receiving the gesture.
    content.setMainViewGestureDetector(new GestureDetector(getContext(),
        new GestureDetector.SimpleOnGestureListener() {
          @Override public boolean onDown(MotionEvent e) {
            return true;
          }

          @Override public boolean onSingleTapUp(MotionEvent e) {
            hide();
            return true;
          }
        }));
    content.setArgs(args);
    setOnDismissListener(this);
    setOnShowListener(this);
    // The view is a shared instance and may still sit in an earlier parent; a View can have only
    // one parent, so setContentView would throw without this detach.
    if (content.getParent() != null) {
      ((ViewGroup) content.getParent()).removeView(content);
    }
    setContentView(content);

    // Starts from the current window attributes and changes only size and gravity, so anything set
    // by the dialog style is kept.
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    lp.copyFrom(getWindow().getAttributes());
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    lp.gravity = Gravity.CENTER;

    getWindow().setAttributes(lp);
  }

  @Override public void onDismiss(DialogInterface dialog) {
    FloatWindowManager.getDefault().unsubscribe(this);
    if (onFloatMainDialogStateListener != null) {
      onFloatMainDialogStateListener.onDialogStateChange(OnFloatMainDialogStateListener.DISMISS,
          dialog);
    }
    // Runs after the listener is told about DISMISS, so the listener is notified while the shared
    // view has not yet been released.
    FloatMainView.releaseInstance();
  }

  @Override public void onShow(DialogInterface dialog) {
    FloatWindowManager.getDefault().subscribe(this);
    if (onFloatMainDialogStateListener != null) {
      onFloatMainDialogStateListener.onDialogStateChange(OnFloatMainDialogStateListener.SHOW,
          dialog);
    }
  }


  public void setOnFloatMainDialogStateListener(
      OnFloatMainDialogStateListener onFloatMainDialogStateListener) {
    this.onFloatMainDialogStateListener = onFloatMainDialogStateListener;
  }

  @Override public void onFloatWindowStatusChange(FloatWindowManager.FloatWindowStatus status) {
    switch (status) {
      case HIDE:
        hide();
        break;
      case CLOSE:
        dismiss();
        break;
      default:
        break;
    }
  }

  /**
   * Makes visible again the top page that hide set to GONE, before the window reappears.
   */
  @Override public void show() {
    if (content != null) {
      FloatBranchView current = FloatContainerManager.getDefault().getCurrentBranch();
      if (current != null) {
        FloatFramePageView currentPage = current.getTopPage();
        if (currentPage != null) {
          currentPage.setVisibility(View.VISIBLE);
        }
      }
    }
    super.show();
  }

  @Override public void onBackPressed() {
    // An open fullscreen overlay is handled first: only its first child is removed, the container
    // is hidden and focus returns to the content, without touching the branch.
    int fullSreenFrgChildCount = FloatContainerManager.getDefault().getFullscreenContainer().getChildCount();
    if (fullSreenFrgChildCount > 0){
      FloatContainerManager.getDefault().getFullscreenContainer().removeViewAt(0);
      FloatContainerManager.getDefault().getFullscreenContainer().setVisibility(View.GONE);
      content.requestFocus();
      return;
    }
    if (!canGoBack()) {
      dismiss();
    } else {
        // The last child is the branch's topmost view; a page handles back itself, and any other
        // view is simply removed.
        FloatBranchView current = FloatContainerManager.getDefault().getCurrentBranch();
        View childAt = current.getChildAt(current.getChildCount() - 1);
        if (childAt instanceof FloatFramePageView) {
            ((FloatFramePageView) childAt).onBackPressed();
        }else {
            current.removeView(childAt);
        }

    }
  }

  /**
   * With no content the dialog reports no back history, so a back press dismisses it.
   */
  private boolean canGoBack() {
    if (content != null) {
      return FloatContainerManager.getDefault().getCurrentBranch().canGoBack();
    }
    return false;
  }

  @Override public void hide() {
    super.hide();
    if (content != null) {
      FloatBranchView current = FloatContainerManager.getDefault().getCurrentBranch();
      if (current != null) {
        FloatFramePageView currentPage = current.getTopPage();
        if (currentPage != null) {
          currentPage.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * State codes passed to onDialogStateChange; this class sends only DISMISS and SHOW.
   */
  public interface OnFloatMainDialogStateListener {
    //@formatter:off
    public static final int CANCEL=0;
    public static final int DISMISS=1;
    public static final int SHOW=2;
    //@formatter:on

    public void onDialogStateChange(int state, DialogInterface dialog);
  }
}
