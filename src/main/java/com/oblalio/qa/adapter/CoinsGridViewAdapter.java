/*
 * Feeds a grid of reward coin amounts, one cell per array entry, reusing each inflated cell
 * through a holder kept in the view tag. Both icons are loaded and sized once in the constructor,
 * and initView picks between them per cell: an amount of zero shows the no-reward choice, and any
 * other amount shows a coin count.
 */
package com.oblalio.qa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.comm.utils.CommHelper;
import com.oblalio.group.R;

public class CoinsGridViewAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private int[] coinNums;

	private Drawable noRewardDrawable;//不提供悬赏的Icon
	private Drawable coinDrawable; // 提供悬赏Icon
	
	public CoinsGridViewAdapter(Context context,int[] coinNums){
		this.context = context;
		this.coinNums = coinNums;
		inflater = LayoutInflater.from(context);
		// setCompoundDrawables draws with the drawable's own bounds, so bounds must be set here;
		// the coin icon is given the same width and height as the no-reward icon.
		noRewardDrawable = CommHelper.getDrawable(context, R.drawable.no_reward_icon);
		noRewardDrawable.setBounds(0,0,noRewardDrawable.getIntrinsicWidth(),noRewardDrawable.getIntrinsicHeight());
		coinDrawable = CommHelper.getDrawable(context, R.drawable.coin_icon_big);
		coinDrawable.setBounds(0,0,noRewardDrawable.getIntrinsicWidth(),noRewardDrawable.getIntrinsicHeight());
	}

	@Override
	public int getCount() {
		// A null array yields an empty grid rather than an exception.
		return coinNums == null ? 0 : coinNums.length;
	}

	@Override
	public Object getItem(int position) {
		return coinNums[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoinItemHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.qa_coin_selector_item, null);
			holder = new CoinItemHolder();
			holder.coinIconTextV = (TextView)convertView.findViewById(R.id.coin_selector_item_textV1);
			holder.coinValueTextV = (TextView)convertView.findViewById(R.id.coin_selector_item_textV2);
			convertView.setTag(holder);
		}else{
			holder = (CoinItemHolder)convertView.getTag();
		}
		initView(holder.coinIconTextV,holder.coinValueTextV,coinNums[position]);		
		return convertView;
	}
	
	/**
	 * For coinNum 0 the icon text is cleared and the fixed give-up string is shown; for 5 the icon
	 * reads "5" and the value line is the format string filled with 5.
	 */
	private void initView(TextView coinIconTextV,TextView coinValueTextV,int coinNum ){
		if(coinNum == 0){
			coinIconTextV.setText("");
			coinValueTextV.setText(context.getResources().getString(R.string.qa_give_up_reward_coins));
			coinIconTextV.setCompoundDrawables(noRewardDrawable, null, null, null);
		}else{
			coinIconTextV.setText(String.valueOf(coinNum));
			coinValueTextV.setText(String.format(context.getResources().getString(R.string.qa_reward_selector_value_text), coinNum));
			coinIconTextV.setCompoundDrawables(coinDrawable, null, null, null);
		}
	}

	private class CoinItemHolder{
		public TextView coinIconTextV;
		public TextView coinValueTextV;		
	}
}
