/*
 * Shows a title-less dialog that lists reward tiers fetched from the server, each with a star
 * rating and a gold value. show() opens the dialog at once. On the first call for an instance it
 * shows the spinner and runs request(), whose inner callback parses the reply into descrptions and
 * then hands off to show()'s callback, which inflates one row per tier into starLayout. hasData
 * then makes later show() calls reuse the rows already added instead of requesting again.
 */
package com.oblalio.question.answer;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardDialog {
	private Dialog dialog;
	private LinearLayout starLayout;
	View progress;
	private Context context;
	private List<StarDescrption> descrptions;
	private boolean hasData;

	public static final RewardDialog build(Context context) {
		return new RewardDialog(context);
	}

	/**
	 * init works only from its parameter, so it does not matter that the context field is set
	 * after it.
	 */
	private RewardDialog(Context context) {
		this.init(context);
		this.context = context;
	}

	/**
	 * Returns the id when status is 0 or absent (optInt falls back to -1), otherwise -1. For
	 * example, {"status":0,"id":5} gives 5.0 and {"status":3,"id":5} gives -1. A missing id yields
	 * NaN from optDouble.
	 */
	public static final double parseJson(JSONObject json) {
		int status = json.optInt("status", -1);
		double id = json.optDouble("id");
		if (status == 0 || status == -1) {
			return id;
		} else {
			return -1;
		}
	}

	private void request(final Context context, final i_http_client_post_ok callback) {
		String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2000, HttpUtil.HTTP_VCM_GET_REVIEW_REWARD_DES);
		HttpExecutor.httpsPost(null, url, null, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				if (!TextUtils.isEmpty(str_ok) && context != null) {
					try {
						JSONObject json = new JSONObject(str_ok);
						// Only status 0 rebuilds the list. Any other status still reaches the
						// caller's hcpo_ok, with descrptions left as it was.
						if (json.optInt("status", -1) == 0) {
							descrptions = new ArrayList<RewardDialog.StarDescrption>();
							JSONArray array = json.getJSONArray("content");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								StarDescrption des = new StarDescrption();
								des.gold = item.optString("qa_manito_award_duomi");
								des.star = item.optInt("qa_manito_award_star");
								descrptions.add(des);
							}
						}
						callback.hcpo_ok(str_ok);
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply goes through this callback's own hcpo_error, so the
						// user sees the time-out toast and the caller's error path runs.
						hcpo_error();
					}
				}
			}

			@Override
			public void hcpo_error() {
				if (context != null) {
					WemeDialogs.showToast(context, 0, 13, context.getResources().getString(R.string.comm_error_time_out));
					callback.hcpo_error();
				}

			}
		});
	}

	private void init(Context context) {
		dialog = new Dialog(context, R.style.NoBgDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.question_reward_dialog);
		progress = dialog.findViewById(R.id.progress);
		starLayout = (LinearLayout) dialog.findViewById(R.id.star_layout);
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * true shows the spinner and hides the rows; INVISIBLE keeps their space so the dialog size
	 * holds. false removes the spinner from the layout and reveals the rows.
	 */
	private void showView(boolean show) {
		if (show) {
			progress.setVisibility(View.VISIBLE);
			starLayout.setVisibility(View.INVISIBLE);
		} else {
			progress.setVisibility(View.GONE);
			starLayout.setVisibility(View.VISIBLE);
		}
	}

	public RewardDialog show() {
		dialog.show();
		// 本地内存已有数据就直接显示
		if (hasData) {
			showView(false);
		} else {
			showView(true);
			request(context, new i_http_client_post_ok() {

				@Override
				public void hcpo_ok(String str_ok) {
					// This is set even when no rows get added, so any later show() reuses whatever
					// starLayout holds instead of requesting and appending again.
					hasData = true;
					if (context != null) {
						showView(false);
						LayoutInflater inflater = LayoutInflater.from(context);
						if (null != descrptions && !descrptions.isEmpty()) {
							for (StarDescrption des : descrptions) {
								View layout = inflater.inflate(R.layout.question_reward_dialog_item1, starLayout, false);
								((TextView) layout.findViewById(R.id._tex))
										.setText(Html.fromHtml("<p>回答获得<font color='#ff9d35'>" + des.star + "星</font>评价，多米<font color='#ff9d35'>" + des.gold
												+ "</font></p>"));
								starLayout.addView(layout);
							}
						}
					}
				}

				@Override
				public void hcpo_error() {
					// On failure the whole dialog closes rather than leaving the spinner up.
					// hasData stays false, so the next show() retries.
					if (context != null)
						dialog.dismiss();

				}
			});
		}
		return this;
	}

	private class StarDescrption {
		String gold;
		int star;
	}
}
