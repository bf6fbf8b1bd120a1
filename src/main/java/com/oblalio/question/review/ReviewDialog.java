/*
 * Shows a dialog at the bottom of the screen where the user rates the other side of a solved
 * question with a StarView, and sends that rating when the dialog is dismissed. Callers build it,
 * load data with putReviewData, and then call show or showDone; each change of state goes through
 * resetData, which redraws the views from the current ReviewBean. On dismiss, a WAIT bean with a
 * valid rating moves to SENDING and is posted. Success sets END with the server's star count, and
 * any failure puts it back to WAIT so a later dismiss can send again. The optional listener hears
 * each status change along with the current stars.
 */
package com.oblalio.question.review;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.view.WemeDialogs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewDialog implements DialogInterface.OnDismissListener {
	private Dialog dialog;
	private ReviewBean reviewBean;
	private ReivewHolder holder;
	private OnReviewListener listener;
	private Context context;

	/**
	 * The constructor is private, so both build methods create the views and the holder through
	 * init before any data is loaded.
	 */
	private ReviewDialog(Context context, OnReviewListener listener) {
		this.listener = listener;
		this.context = context;
		init(context);
	}

	public final static ReviewDialog build(Context context) {
		return new ReviewDialog(context, null);
	}

	public final static ReviewDialog build(Context context, OnReviewListener listener) {
		return new ReviewDialog(context, listener);
	}

	private void init(Context context) {
		dialog = new Dialog(context, R.style.review_dialog);
		dialog.setContentView(R.layout.question_review_fragment);

		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);

		// Removing the decor padding and using a MATCH_PARENT width lets the content fill the full
		// width at the bottom.
		win.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		// Dismissal is the submit trigger, handled in onDismiss.
		dialog.setOnDismissListener(this);

		holder = new ReivewHolder();
		holder.headImg = (ImageView) dialog.findViewById(R.id.head_img);
		holder.nickNameTex = (TextView) dialog.findViewById(R.id.nickname_tex);
		holder.starTex = (TextView) dialog.findViewById(R.id.review_star_tex);
		holder.statusTex = (TextView) dialog.findViewById(R.id.review_des_tex);
		holder.typeTex = (TextView) dialog.findViewById(R.id.review_type_tex);
		holder.starView = (StarView) dialog.findViewById(R.id.star_view);
		// Star taps only write into the bean; nothing is sent until the dialog is dismissed, and
		// taps before any data is loaded are ignored.
		holder.starView.setOnSelectedStarsChangedListener(new StarView.OnSelectedStarsChangedListener() {

			@Override
			public void onChanged(int selectedStars) {
				if (reviewBean != null) {
					reviewBean.setReviewStars(selectedStars);
				}
			}
		});
	}

	public ReviewDialog putReviewData(    String otherUserId, String headUrl, String nickname, float stars,
			String myUserId,String qaId,String groupId,int reviewType){
		// checkType throws for a bad type instead of returning false, so this branch is never
		// skipped; an invalid type raises IllegalArgumentException and keeps the earlier bean.
		if(ReviewBean.checkType(reviewType)) {
			reviewBean = new ReviewBean();
			reviewBean.setUserId(otherUserId);
			reviewBean.setNickName(nickname);
			reviewBean.setHeadUrl(headUrl);
			reviewBean.setStars(stars);
			reviewBean.setMyUserId(myUserId);
			reviewBean.setQaId(qaId);
			reviewBean.setGroupId(groupId);
			reviewBean.setType(reviewType);
			resetData();
		}
		return this;
	}
	
	/**
	 * The bean is used unchecked: resetData needs it to be non-null and to have a non-null
	 * headUrl.
	 */
	public ReviewDialog putReviewData(ReviewBean reveiewBean) {
		this.reviewBean = reveiewBean;
		resetData();
		return this;
	}

	private void resetData() {
		// The avatar URL is kept as the view's tag, so the image is loaded again only when the URL
		// changes, not on every redraw.
		if (!reviewBean.getHeadUrl().equals(holder.headImg.getTag())) {
			ImageLoaderUtil.loadSpaceUserAvatarRoundImage(holder.headImg, reviewBean.getHeadUrl(), true, null);
			holder.headImg.setTag(reviewBean.getHeadUrl());
		}

		holder.nickNameTex.setText(reviewBean.getNickName());
		// Float concatenation shows 4.5f as "4.5" and 4f as "4.0".
		holder.starTex.setText(reviewBean.getStars() + "");

		if (reviewBean.getType() == ReviewBean.TYPE_ANSWERER_COMMENT_ASKER) {
			holder.typeTex.setText("评价玩家");
		} else if (reviewBean.getType() == ReviewBean.TYPE_ASKER_COMMNET_ANSWERER) {
			holder.typeTex.setText("评价大神");
		}

		holder.starView.setSelect(reviewBean.getReviewStars());

		// SENDING and END look the same; only WAIT lets the user change the stars.
		switch (reviewBean.getStatus()) {
		case ReviewBean.WAIT:
			if (reviewBean.getType() == ReviewBean.TYPE_ANSWERER_COMMENT_ASKER) {
				holder.statusTex.setText("问题已解决，请评价我的提问");
			} else if (reviewBean.getType() == ReviewBean.TYPE_ASKER_COMMNET_ANSWERER) {
				holder.statusTex.setText("问题已解决，请评价我的解答");
			}
			holder.starView.setSelectAble(true);
			break;

		case ReviewBean.SENDING:
			holder.statusTex.setText("已评价");
			holder.starView.setSelectAble(false);
			break;
		case ReviewBean.END:
			holder.statusTex.setText("已评价");
			holder.starView.setSelectAble(false);
			break;
		}
	}

	public ReviewDialog show() {
		dialog.show();
		return this;
	}

	/**
	 * Marking the bean END with the given stars means a later dismiss sends nothing; with no bean
	 * loaded, the dialog is simply shown.
	 */
	public ReviewDialog showDone(int star) {
		if (reviewBean != null) {
			reviewBean.setReviewStars(star);
			reviewBean.setStatus(ReviewBean.END);
			resetData();
		}
		dialog.show();
		return this;
	}

	private class ReivewHolder {
		private ImageView headImg;
		private TextView nickNameTex;
		private TextView starTex;
		private TextView typeTex;
		private TextView statusTex;
		private StarView starView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only a dismiss in WAIT with at least one star submits; checkReview throws for a bad
		// type. Setting SENDING first means a second dismiss during the request does not send it
		// again.
		if (reviewBean != null && reviewBean.getStatus() == ReviewBean.WAIT && reviewBean.checkReview()) {
			
			reviewBean.setStatus(ReviewBean.SENDING);
			resetData();
			if (listener != null) {
				listener.onReview(ReviewBean.SENDING, reviewBean.getReviewStars());
			}

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userid_myself",reviewBean.getMyUserId());
			map.put("userid_other", reviewBean.getUserId());
			map.put("qa_id", reviewBean.getQaId());
			map.put("star", reviewBean.getReviewStars());
			map.put("group_id", reviewBean.getGroupId());
			
			String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2000, HttpUtil.HTTP_VCM_REVIEW); 
			HttpExecutor.httpsPost(context, url, map,new i_http_client_post_ok() {
				
				@Override
				public void hcpo_ok(String result) {
					// An empty body or a null context is handled as an error, so the bean goes back
					// to WAIT.
					if(!TextUtils.isEmpty(result) && ReviewDialog.this.context!=null) {
						try {
							JSONObject json = new JSONObject(result);
							// A missing status defaults to -1 here, so it counts as failure.
							if (json.optInt("status", -1)==0) {
								//提交成功
								json =json.getJSONObject("content");
								int lastStar = 	reviewBean.getReviewStars();
								// The server's star count replaces the local one, with the local
								// one as the fallback. If they differ (local 4, server 2), the
								// toast says it was already reviewed; if they match, the review
								// counts as new and a statistics event is logged.
								reviewBean.setReviewStars(json.optInt("star", lastStar));
								if(lastStar!=reviewBean.getReviewStars()) {
									WemeDialogs.showToast(ReviewDialog.this.context, 0, 13, "已经评价过了");
								}else {
									WemeDialogs.showToast(ReviewDialog.this.context, 0, 13, "评价成功");
									StatisticsUtil.statisticsDataHelper(ReviewDialog.this.context,
											AppDefine.NA,"7706",AppDefine.NA,AppDefine.NA,AppDefine.NA,AppDefine.NA);
								}
								// Both toast branches end in END, which locks the stars and stops
								// any resend.
								reviewBean.setStatus(ReviewBean.END);
								resetData();
								if (listener != null) {
									listener.onReview(ReviewBean.END, reviewBean.getReviewStars());
								}
							}else {
								hcpo_error();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hcpo_error();
						}
					} else {
						hcpo_error();
					}
				}
				
				@Override
				public void hcpo_error() {
					// Going back to WAIT turns star selection back on and lets the next dismiss
					// send again.
					reviewBean.setStatus(ReviewBean.WAIT);
					resetData();
					if (listener != null) {
						listener.onReview(ReviewBean.WAIT, reviewBean.getReviewStars());
					}
					if(ReviewDialog.this.context!=null) {
						WemeDialogs.showToast(ReviewDialog.this.context, 0, 13,
								ReviewDialog.this.context.getResources().getString(R.string.comm_error_time_out));
					}
				}
			});
			
		}
	}

	/**
	 * status is one of ReviewBean.WAIT, SENDING or END, and stars is the bean's reviewStars at
	 * that time.
	 */
	public interface OnReviewListener {
		void onReview(int status, int stars);
	}

}
