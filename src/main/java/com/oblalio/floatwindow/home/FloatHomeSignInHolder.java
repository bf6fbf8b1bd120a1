/*
 * Fills and shows a reward panel from a sign-in response. It shows the gold and experience summed
 * over each task entry, the level before sign-in, a hint for the next sign-in, and a list of
 * progress segments that TextProgressBar animates through level by level. The panel starts hidden
 * and hides on tap. show schedules a hide three seconds later unless it returns early on a null
 * response or zero gained experience. A missing required JSON object raises JSONException, which
 * is logged, leaving the panel as far as it got.
 */
package com.oblalio.floatwindow.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.view.TextProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatHomeSignInHolder {
    private Context context;
    private View mView;

    private TextView cppd_tv_exp;
    private TextView cppd_tv_coin;
    private TextView cppd_tv_level;
    private TextView cppd_tv_percentage;
    private TextView cppd_tv_hint;
    private TextProgressBar cppd_tpb;

    /**
     * The root view's click listener and hidden state are set before the child views are looked
     * up; all later visibility changes act on this root.
     */
    public FloatHomeSignInHolder(Context context, View view) {
        mView = view;
        this.context = context;
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        hide();
        initView();
    }

    private void initView() {
        cppd_tv_exp = (TextView) mView.findViewById(R.id.cppd_tv_exp);
        cppd_tv_coin = (TextView) mView.findViewById(R.id.cppd_tv_coin);
        cppd_tv_level = (TextView) mView.findViewById(R.id.cppd_tv_level);
        cppd_tv_percentage = (TextView) mView.findViewById(R.id.cppd_tv_percentage);
        cppd_tv_hint = (TextView) mView.findViewById(R.id.cppd_tv_hint);
        cppd_tpb = (TextProgressBar) mView.findViewById(R.id.cppd_tpb);
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    public void show(JSONObject jo) {
        try {
            if (jo == null) {
                return;
            }
            jo = jo.getJSONObject("content");
            JSONArray task_info = jo.optJSONArray("task_info");
            JSONObject user_info = jo.getJSONObject("user_info");
            mView.setVisibility(View.VISIBLE);
            int gold = 0;
            int exp = 0;
            // Rewards are summed over every entry. For example, entries with gold 5 and 10 and
            // experience 20 and 0 give gold 15 and experience 20.
            if (task_info != null && task_info.length() > 0) {
                for (int i = 0; i < task_info.length(); i++) {
                    JSONObject jo_item = task_info.getJSONObject(i);
                    gold += jo_item.optInt("task_gold");
                    exp += jo_item.optInt("task_exp");
                }
            }
            // The coin view receives the experience text, and the exp view below receives the gold
            // text.
            cppd_tv_coin.setText("+" + exp + context.getString(R.string.task_dialog_exp));
            // The gold line is hidden when no gold was earned, rather than showing +0.
            if (gold == 0) {
                cppd_tv_exp.setVisibility(View.GONE);
            } else {
                cppd_tv_exp.setText("+" + gold + context.getString(R.string.task_dialog_golden));
                cppd_tv_exp.setVisibility(View.VISIBLE);
            }
            /**等级信息**/
            JSONObject level_info = user_info.getJSONObject("level_info");
            JSONObject beforeLv = level_info.getJSONObject("before_level_info");

            cppd_tv_level.setText(context.getString(R.string.lv_dot) + String.valueOf(beforeLv.optInt("level")));
            // Integer percentage of the pre-sign-in level. For example, exp 30 of level_exp 120
            // gives 30*100/120 = 25%.
            int max = beforeLv.optInt("level_exp");
            int progress = beforeLv.optInt("exp");
            cppd_tpb.setMax(max);
            cppd_tpb.setProgress(progress);
            cppd_tv_percentage.setText(progress * 100 / max + "%");
            // When task_info is present, it needs at least one entry with others.sign_info.
            if (task_info != null) {
                // The hint is read only from the first task entry's others.sign_info.
                jo = task_info.getJSONObject(0).getJSONObject("others").getJSONObject("sign_info");
                cppd_tv_hint.setText(context.getString(R.string.task_dialog_next_sign) + jo.optInt("next_sign_gold") + context.getString(R.string.task_dialog_golden2) + jo.optInt("next_sign_exp") + context.getString(R.string.task_dialog_exp));
            }
            List<TextProgressBar.ProgressInfo> infoArrayList = new ArrayList<TextProgressBar.ProgressInfo>();
            JSONObject afterLv = level_info.getJSONObject("after_level_info");
            // With no task experience, the gain is taken from the change in total_exp. For
            // example, 1500 - 1420 = 80. The new total is saved per user id. A gain of 0 returns
            // before the animation and before the delayed hide is scheduled.
            if (exp == 0) {
                int offline_exp = afterLv.optInt("total_exp") - beforeLv.optInt("total_exp");
                exp = offline_exp;
                cppd_tv_coin.setText("+" + exp + context.getString(R.string.task_dialog_exp));
                if (exp == 0) {
                    return;
                }
                c_preference.set(context, "last_offline_exp_" + user_info.optString("userid"), String.valueOf(afterLv.optInt("total_exp")));
            }
            int before_exp = beforeLv.optInt("exp");
            JSONArray upgrade_info = user_info.getJSONArray("upgrade_info");
            /***当前任务等级信息长度为0：如果当前任务等级和之后任务等级不一样，说明经过了一级，有两个进度条 **/
            if (upgrade_info.length() == 0) {
                // The level difference decides the segments. Same level gives one segment from the
                // old exp to the new exp. Otherwise there are two segments: for example, level 3
                // at 90/100 to level 4 at 20/150 gives 90→100 of 100, then 0→20 of 150.
                int cur_exp = afterLv.optInt("level") - beforeLv.optInt("level");
                if (cur_exp == 0) {
                    TextProgressBar.ProgressInfo progressInfo = new TextProgressBar.ProgressInfo();
                    progressInfo.max = afterLv.optInt("level_exp");
                    progressInfo.level = afterLv.optInt("level");
                    progressInfo.from = before_exp;
                    progressInfo.to = afterLv.optInt("exp");
                    progressInfo.url = afterLv.optString("level_small_icon");
                    infoArrayList.add(progressInfo);
                } else {
                    // The tag 1 marks on the root view that a level change happened.
                    mView.setTag(1);/*经过升级了*/
                    TextProgressBar.ProgressInfo progressInfo1 = new TextProgressBar.ProgressInfo();
                    progressInfo1.max = beforeLv.optInt("level_exp");
                    progressInfo1.level = beforeLv.optInt("level");
                    progressInfo1.from = before_exp;
                    progressInfo1.to = progressInfo1.max;
                    progressInfo1.url = "";
                    infoArrayList.add(progressInfo1);

                    /*更新新的一级*/
                    TextProgressBar.ProgressInfo progressInfo2 = new TextProgressBar.ProgressInfo();
                    progressInfo2.max = afterLv.optInt("level_exp");
                    progressInfo2.level = afterLv.optInt("level");
                    progressInfo2.from = 0;
                    progressInfo2.to = afterLv.optInt("exp");
                    progressInfo2.url = afterLv.optString("level_small_icon");
                    infoArrayList.add(progressInfo2);
                }
            }
            /***当前任务等级信息长度不为0：跳级了 **/
            else {
                // One segment per upgrade entry. The first starts at the old exp and each fills to
                // its level_exp; the last entry is replaced by the after-level data, starting from
                // 0. With a single entry, only the after-level segment remains, starting at 0.
                mView.setTag(1);/*经过升级了*/
                for (int i = 0; i < upgrade_info.length(); i++) {
                    TextProgressBar.ProgressInfo progressInfo = new TextProgressBar.ProgressInfo();
                    if (i == upgrade_info.length() - 1) {
                        progressInfo.max = afterLv.optInt("level_exp");
                        progressInfo.level = afterLv.optInt("level");
                        progressInfo.from = 0;
                        progressInfo.to = afterLv.optInt("exp");
                        progressInfo.url = afterLv.optString("level_small_icon");
                        infoArrayList.add(progressInfo);
                    } else {
                        JSONObject jo2 = upgrade_info.getJSONObject(i);
                        progressInfo.max = jo2.optInt("level_exp");
                        progressInfo.level = jo2.optInt("level");
                        progressInfo.from = i == 0 ? before_exp : 0;
                        progressInfo.to = progressInfo.max;
                        progressInfo.url = "";
                        infoArrayList.add(progressInfo);
                    }
                }
            }
            // The level label follows each segment as it finishes. The percentage updates only for
            // segments with a non-empty icon url, which here are only the after-level segments,
            // since the others get "".
            cppd_tpb.levelUpAnimation(infoArrayList, new TextProgressBar.OnLevelUpListener() {
                @Override
                public void onLevelUpNotify(TextProgressBar.ProgressInfo info) {
                    cppd_tv_level.setText(context.getString(R.string.lv_dot) + String.valueOf(info.level));
                    if (info.url.length() != 0) {
                        cppd_tv_percentage.setText(info.to * 100 / info.max + "%");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try block, so an error logged above still leads to the panel hiding after
        // 3000 ms.
        mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				hide();
			}
		}, 3000);
    }
}
