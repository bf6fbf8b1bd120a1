/*
 * Feeds a grid of emoji cells from two parallel arrays, drawable resource ids and names, both
 * indexed by position. getView inflates or reuses a cell, shows the name and image, and attaches a
 * click listener. That listener maps the resource id back to an emoji key and posts an add-emoji
 * event on the default EventBus. updateAdapter swaps both arrays and asks the grid to redraw.
 */
package com.oblalio.message.reply.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.group.R;
import com.oblalio.message.bean.EmoJiCardBean;
import com.oblalio.message.util.EmoJiCardDefine;

import de.greenrobot.event.EventBus;

/**
 * 聊天的gridView 表情Adapter
 * 
 */

public class EmojiGridviewAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * 表情的图片
	 */
	public Integer[] mExpressionIds;
	/**
	 * 表情的名字
	 */
	public String[] mExpressionNames;
	public int mExpressionIndex = -1;
	private LayoutInflater mInflater;
	/**
	 * Shared field rather than a local: each getView call reassigns it before use, so it only ever
	 * refers to the row currently being bound.
	 */
	ViewHolder vholder = null;
	private String channelId;


	
	public EmojiGridviewAdapter(Context context, Integer[] expresionIds,
			String[] expressionNames, String channId) {
		this.mContext = context;
		this.mExpressionIds = expresionIds;
		this.mExpressionNames = expressionNames;
		this.channelId = channId;
		
		mInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		// The count comes from the id array alone, but getView also indexes the name array with
		// the same position, so that array must be at least as long.
		return mExpressionIds != null ? mExpressionIds.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; getView reads the two arrays directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		
		// Only non-null observers are passed to the base class, so unregistering null is silently
		// ignored.
		if (observer != null) {

			super.unregisterDataSetObserver(observer);

		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated against parent for its layout params but not attached, and its
		// three views are looked up once and stored in the tag so recycled cells skip
		// findViewById.
		if (convertView == null) {
			vholder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.message_reply_emoji_card_item, parent, false);
			vholder.expressionLin = (LinearLayout) convertView
					.findViewById(R.id.expresion_item_lin);
			vholder.expressionTxt = (TextView) convertView
					.findViewById(R.id.expression_item_text);
			vholder.expressionImg = (ImageView) convertView
					.findViewById(R.id.expression_item_img);
			convertView.setTag(vholder);
		} else {
			vholder = (ViewHolder) convertView.getTag();
		}
		vholder.expressionTxt.setText(mExpressionNames[position]);
		vholder.expressionImg.setImageResource(mExpressionIds[position]);
		// A new listener is built on every bind, so a recycled cell always posts the emoji at its
		// current position, not the one it first showed.
		vholder.expressionLin.setOnClickListener(new ExpressionCardItemClick(
				mContext, mExpressionIds[position], mExpressionNames[position]));
		return convertView;
	}

	public final class ViewHolder {
		private LinearLayout expressionLin;
		private TextView expressionTxt;
		private ImageView expressionImg;
	}

	private class ExpressionCardItemClick implements View.OnClickListener {
		int expressionId;
		String expressionName;
		public ExpressionCardItemClick(Context context, int expresionId,
				String expressionName) {
			this.expressionId = expresionId;
			this.expressionName = expressionName;
		}

		@Override
		public void onClick(View v) {
			// Converts the drawable resource id back to the key that EmoJiCardDefine uses for
			// small emojis; the posted event carries that key, the name and the add type.
			int positionId = EmoJiCardDefine.getInstance().getSmallEmojiKeyByResId(expressionId);
			EventBus.getDefault().post(new EmoJiCardBean(positionId,expressionName,EmoJiCardBean.TYPE_ADD_EMOJI));
			Log.d("devlog", "Expressiononclick     expresionId = " + expressionId+"expressionName =   " + expressionName);
		}

	}
	
	public void updateAdapter(Integer[] mExpressionIds, String[] mExpressionNames){
		this.mExpressionIds = mExpressionIds;
		this.mExpressionNames = mExpressionNames;
		// Both arrays are replaced before notifying, so getCount and getView see matching data on
		// the next layout pass.
		notifyDataSetChanged();
	}

}
