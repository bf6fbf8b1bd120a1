/*
 * Renders a list of MessageTagsBean as stacked fixed-height rows, each showing a nickname, an
 * identity badge and a tag description. showView stores the context and beans, builds the
 * highlight color span, clears old rows and, for a non-empty list, has reloadView create one row
 * per bean through initView. initView inflates the row, lets setData fill it and places it below
 * the previous row by view id. The context, color span, string builder and line params are fields
 * shared by these steps, so showView must run first.
 */
package com.oblalio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.message.bean.MessageTagsBean;

import java.util.List;

public class MainMsgTagsView extends RelativeLayout
{
	/**
	 * Beans from the latest showView call, read by reloadView in list order.
	 */
	private List<MessageTagsBean> list;

	private LayoutParams linParams;

	/**
	 * One slot per bean, sized by showView before reloadView fills it.
	 */
	private RelativeLayout[] tagsLayouts;

	private Context context;

	private SpannableStringBuilder stringBuilder;

	private ForegroundColorSpan sColorSpan;
	public MainMsgTagsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MainMsgTagsView(Context context)
	{
		super(context);
	}

	public void showView(Context context, List<MessageTagsBean> beans)
	{
		this.context = context;
		this.list = beans;
		WeLog.log_print("tony", "MainMsgTagsView  showView   beans.size = " + (beans == null ? 0 : beans.size()));
		// Created once per showView call and reused by every reward row built in that call.
		sColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff9d35));
		// 移除所有子View
		removeAllViews();

		// A null or empty list leaves no rows, since the children were already removed above.
		if (this.list != null && this.list.size() > 0)
		{
			tagsLayouts = new RelativeLayout[this.list.size()];
			reloadView();
		}

	}

	private void reloadView()
	{
		for (int i = 0; i < list.size(); i++)
		{
			tagsLayouts[i] = initView(i, list.get(i));
			this.addView(tagsLayouts[i]);
		}
	}

	@SuppressLint("InflateParams")
	private RelativeLayout initView(int positon, MessageTagsBean bean)
	{
		WeLog.log_print("tony", "MainMsgTagsView	initView   positon =" + positon);
		final ViewHolder holder = new ViewHolder();
		// Inflated without a parent, so the row's size comes only from the params set below.
		holder.rootRl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.msg_tag_layout, null);
		holder.line = holder.rootRl.findViewById(R.id.parting_line);
		holder.identityTxt = (TextView) holder.rootRl.findViewById(R.id.user_tag_txt);
		holder.nickNameTxt = (TextView) holder.rootRl.findViewById(R.id.user_nickname_txt);
		holder.descriptionTxt = (TextView) holder.rootRl.findViewById(R.id.description_txt);

		setData(positon, bean, holder);
		// Ids start at 10: row 0 gets 10 and no rule, so it sits at the top, while row 2 gets 12
		// and is placed below id 11, which is row 1.
		int id = 10;
		id = id + positon;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dp_42));
		holder.rootRl.setId(id);
		if (positon != 0)
			params.addRule(RelativeLayout.BELOW, id - 1);
		holder.rootRl.setLayoutParams(params);
		return holder.rootRl;
	}

	private void setData(int positon, MessageTagsBean bean, ViewHolder holder)
	{
		stringBuilder = new SpannableStringBuilder();
		// The first row's parting line runs full width, while later rows inset it by dp_13 on each
		// side; the cast needs the line's parent in msg_tag_layout to be a RelativeLayout.
		if (positon == 0)
		{
			linParams = (LayoutParams) holder.line.getLayoutParams();
			linParams.setMargins(0, 0, 0, 0);
			holder.line.setLayoutParams(linParams);
		}
		else
		{
			linParams = (LayoutParams) holder.line.getLayoutParams();
			linParams.setMargins((int) context.getResources().getDimension(R.dimen.dp_13), 0, (int) context.getResources().getDimension(R.dimen.dp_13), 0);
			holder.line.setLayoutParams(linParams);
		}
		holder.nickNameTxt.setText(bean.getNickName());
		// 官方身份
		if (bean.getUserOfficialFlag() == UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL_INT)
		{
			holder.identityTxt.setVisibility(View.VISIBLE);
			holder.identityTxt.setText(R.string.official_str);
			holder.identityTxt.setBackgroundResource(R.drawable.user_withheld_red);

		}
		// 主笔身份
		else if (bean.getUserOfficialFlag() == 2)
		{
			holder.identityTxt.setVisibility(View.VISIBLE);
			holder.identityTxt.setText(R.string.withheld_str);
			holder.identityTxt.setBackgroundResource(R.drawable.user_official_blue);

		}
		// 普通身份
		else if (bean.getUserOfficialFlag() == UserInfoBean.USER_IDENTITY_TYPE_NORMAL_INT)
		{
			holder.identityTxt.setVisibility(View.GONE);
			holder.identityTxt.setText(R.string.withheld_str);
			holder.identityTxt.setBackgroundResource(R.drawable.user_official_blue);
		}

		// Any tag id other than 1 or 3 leaves the description as it was inflated.
		if (bean.getMessageTagId() == 1) // 精华主题
		{
			holder.descriptionTxt.setText(context.getResources().getString(R.string.set_topic_essence));
		}
		else if (bean.getMessageTagId() == 3) // 悬赏
		{
			String rewardCoinsString = String.valueOf(bean.getRewardCoin());
			stringBuilder = stringBuilder.append(context.getResources().getString(R.string.reward_owner));
			stringBuilder = stringBuilder.append(rewardCoinsString);
			stringBuilder = stringBuilder.append(context.getResources().getString(R.string.gold));
			// The span covers only the number: with a reward_owner text of length 4 and 50 coins,
			// the text is owner, "50", gold, and indices 4 and 5 take color_ff9d35.
			stringBuilder.setSpan(sColorSpan, context.getResources().getString(R.string.reward_owner).length(), context.getResources().getString(R.string.reward_owner).length() + rewardCoinsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.descriptionTxt.setText(stringBuilder);
		}
	}

	/**
	 * Holds one row's views between inflation and setData; a new one is made per row and not kept
	 * afterwards.
	 */
	private class ViewHolder
	{
		private View line;

		private TextView identityTxt;

		private TextView nickNameTxt;

		private TextView descriptionTxt;

		private RelativeLayout rootRl;
	}
}
