/*
 * Binds gift items into list rows using one of two layouts, with or without a progress bar.
 * getItemViewType picks the layout from each gift's done, held and expired flags. getView inflates
 * or reuses the row, then fills in the text, a status colour from getStatusColor, and a section
 * header and divider. The header and divider are shown or hidden by whether neighbouring gifts
 * share the same expiry state. A row click logs a statistics event and opens the gift's detail
 * screen.
 */
package com.oblalio.floatwindow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;

import java.util.List;

/**
 * 
 * <br>
 * 类描述:礼包列表的适配器 <br>
 * 功能详细描述:
 */
public class FloatGiftAdapter extends BaseFloatAdapter<ChannelMessageDetail> {

	private static final int TYPE_PROGRESS = 0;
	
	private static final int TYPE_NONE_PROGRESS = 1;
	
	/**
	 * 构造
	 * @param context
	 */
	public FloatGiftAdapter(Context context,List<ChannelMessageDetail> datas) {
		super(context,datas);		
	}
    
	 @Override
		public int getViewTypeCount() {
			// Must equal the number of row types so the list hands a recycled view only to rows of
			// the same type, which keeps each holder's layout matched to its row.
			return 2;
		}
	 
	@Override
	public int getItemViewType(int position) {
		ChannelMessageDetail bean = getItem(position);
		assert bean != null;
		return bean.alreadyDone() || bean.alreadyHave() || bean.isGiftExpired() ? TYPE_NONE_PROGRESS : TYPE_PROGRESS;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		int type = getItemViewType(position);
		ViewHolder holder ;
		if (convertView == null){
			holder = new ViewHolder();
			if (type == TYPE_PROGRESS){
				convertView = LayoutInflater.from(context).inflate(R.layout.group_gift_list_item_with_progress, parent, false);
			}else {
				convertView = LayoutInflater.from(context).inflate(R.layout.group_gift_list_item, parent, false);
			}			
			holder.title = (TextView)convertView.findViewById(R.id.title_tex);
			holder.content = (TextView)convertView.findViewById(R.id.content_tex);
			holder.status = (TextView)convertView.findViewById(R.id.status_tex);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progress);
			holder.sectionTitle = (TextView) convertView.findViewById(R.id.section_title);
			holder.newGift = (TextView) convertView.findViewById(R.id.new_gift);
			holder.line = convertView.findViewById(R.id.line);
			holder.title.getPaint().setFakeBoldText(true);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		final ChannelMessageDetail gift = getItem(position);
		if (gift != null){
			holder.title.setText(gift.getTitle());
			holder.content.setText(StringUtil.restoreAllSpecialChar(gift.getMessageText()));
			holder.sectionTitle.setVisibility(getSectionTitleVisibility(position));
			holder.sectionTitle.setText(gift.getGiftSectionTitle());			
			holder.line.setVisibility(getLineVisible(position));
			int resName = gift.getGiftStatusLabel();
			// This is the same test as getItemViewType, so the progress bar is set only on rows
			// built from the progress layout. Here the label resource serves as a format string
			// filled with the status value, and that value also becomes the progress.
			if (!gift.alreadyDone() && !gift.alreadyHave() && !gift.isGiftExpired()){
				holder.status.setText(context.getString(resName, gift.getGiftStatus()));
				holder.progressBar.setProgress(gift.getGiftStatus());				
			}else {
				holder.status.setText(resName);
			}			
			holder.newGift.setVisibility(gift.isNewGift() ? View.VISIBLE : View.GONE);
			holder.status.setTextColor(context.getResources().getColor(getStatusColor(gift)));
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StatisticsUtil.statisticsDataHelper(context.getApplicationContext(), AppDefine.NA, AppDefine.NA, AppDefine.NA, 
							gift.getMainUuid(), AppDefine.NA, AppDefine.NA);
			    	FloatEnterActivity.gotoFloatGiftDetail(context, gift.getMainUuid(), gift.getServerHostId());				
				}
			});
		}
		
		
		
		return convertView;
	}
	
	
	/**
	 * A done gift gets color_7c7c7c whatever else holds. Otherwise a held gift gets color_2dbe60,
	 * an expired one color_7c7c7c, and any other color_ff9d35. For example, a gift both held and
	 * expired gets color_2dbe60.
	 */
	public static int getStatusColor(ChannelMessageDetail gift){
		int color = R.color.color_ff9d35;
		if (!gift.alreadyDone()){
			if (gift.alreadyHave()){
				color = R.color.color_2dbe60;
			}else {
				if (gift.isGiftExpired()){
					color = R.color.color_7c7c7c;
				}				
			}
		}else {
			color = R.color.color_7c7c7c;
		}
	
		return color;
	}
	
	/**
	 * Shows a header on row 0 and wherever a row's expiry state differs from the row above, so
	 * each run of same-state rows gets one header. For expiry states F,F,T,T the headers show at
	 * rows 0 and 2; a negative position gives GONE.
	 */
	public int getSectionTitleVisibility(int position){
		int visibility = View.GONE;
		if (position == 0){
			visibility = View.VISIBLE;
		}else if (position > 0){
			ChannelMessageDetail bean = getItem(position);
			boolean expire = bean.isGiftExpired();
			ChannelMessageDetail preBean = getItem(position-1);
			boolean pre = preBean.isGiftExpired();
			if (expire != pre){
				visibility = View.VISIBLE;
			}
		}
		return visibility;
	}
	
	/**
	 * Shows the divider only when the next row has the same expiry state, so no line sits just
	 * above a new section header and the last row never gets one. For F,F,T,T the lines are
	 * visible, gone, visible, gone.
	 */
	public int getLineVisible(int position){
		int visibility = View.GONE;
		if (position < this.getCount()-1){
			ChannelMessageDetail bean = getItem(position);
			boolean expire = bean.isGiftExpired();
			ChannelMessageDetail preBean = getItem(position+1);
			boolean pre = preBean.isGiftExpired();
			visibility = expire == pre ? View.VISIBLE : View.GONE;
		}		
		return visibility;
	}
	
	 private class ViewHolder{
        TextView title;
        TextView content;
        TextView status;
        ProgressBar progressBar;
        TextView sectionTitle;
        TextView newGift;
        View line;
	}
	
}
