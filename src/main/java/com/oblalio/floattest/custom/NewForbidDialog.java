/*
 * Shows a floating list dialog with one text row per ForbidMenuBean and passes the tapped entry to
 * a listener set by the caller before closing. The caller builds it with the data and a background
 * view, then calls show(listener), which stores the listener and sets the window type first.
 * onCreate then sizes and places the window against the background view and connects the list to
 * the inner adapter.
 */
package com.oblalio.floattest.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.chat.command.ForbidMenuBean;
import com.oblalio.group.R;

import java.util.List;

public class NewForbidDialog extends AlertDialog {

	
	private NewForbidDialog.OnMenuClickListener clickListener;
	private Context mActivity;
	private List<ForbidMenuBean> mData;
	private ForbidAdapter mAdapter;
	
	private ListView mListView;
	private int mWidth;
	private View mBackgroudView;
	

	/**
	 * The adapter reads this same data list by reference. mWidth is resolved here so that the
	 * adapter, created later in onCreate, can size its rows from it.
	 */
	public NewForbidDialog(Context context,List<ForbidMenuBean> data,View backgroudView) {
		super(context);
		
		this.mData = data;
		this.mActivity = context;
		this.mBackgroudView = backgroudView;
		mWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_160);
		
	}

	private void setOnMenuItemClickListener(NewForbidDialog.OnMenuClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * The window type must be set before show() adds the window to the window manager.
	 */
	public void show(NewForbidDialog.OnMenuClickListener listener) {
		setOnMenuItemClickListener(listener);
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		show();
	}

	@Override
	public void show() {
		super.show();
	}

	private void initSize() {
		// 垂直居中靠右，再按背景宽度与对话框宽度之差的一半水平偏移
		int gravity = Gravity.CENTER_VERTICAL | Gravity.END;
		// This reads the background view's width after layout, so that view must already be
		// measured. For example, a 600px background with a 480px dialog gives x = 60, counted in
		// from the right edge because of END gravity.
		getWindow().getAttributes().x =(mBackgroudView.getWidth() - mWidth)/2;
		getWindow().setGravity(gravity);
		
		getWindow().getAttributes().width = mWidth;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSize();
		setContentView(R.layout.float_chat_forbid_dialog);

		mListView = (ListView) findViewById(R.id.forbid_list);
		mAdapter = new ForbidAdapter();
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				WeLog.leary_print(this, "onItemClick # === " + mAdapter.getItem(position).getDescription());
				
				// With no listener, a tap only logs the entry and closes the dialog.
				if (clickListener != null) {
					clickListener.onMenuItemClick(mAdapter.getItem(position));
				}

				dismiss();
			}
		});

	}
	


	private class ForbidAdapter extends BaseAdapter{

	    /**
	     * One params object, built once, is shared by every row, so all rows are mWidth wide and
	     * dp_40 tall.
	     */
	    private AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth,
                mActivity.getResources().getDimensionPixelSize(R.dimen.dp_40));
			
			@Override
			public int getCount() {
				return mData != null ? mData.size() : 0;
			}

			@Override
			public ForbidMenuBean getItem(int position) {
				return mData.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				// A recycled convertView is always a TextView, because this adapter creates no
				// other row type.
				if(null == convertView){
					
					TextView mTv = new TextView(mActivity);
					mTv.setLayoutParams(params);
					mTv.setGravity(Gravity.CENTER);
					mTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					mTv.setTextColor(getContext().getResources().getColor(R.color.color_555555));
					convertView = mTv;
				}
				
				ForbidMenuBean item  = getItem(position);
				((TextView)convertView).setText(item.getDescription());
				
				return convertView;
			}
			
		}

	
	public interface OnMenuClickListener {
		void onMenuItemClick(ForbidMenuBean bean);
	}
}
