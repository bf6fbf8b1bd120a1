/*
 * Turns the grid's camera cell into a button. A click first checks the selection for the key: if
 * MAX_NUMBER paths are already selected, it shows the limit message. Otherwise it builds a new
 * .jpeg path, stores it in the static SelectPicActivity.cameraPicPath, and then starts the camera
 * with that path and REQUEST_CODE_31.
 */
package com.oblalio.message.picselector.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.picselector.SelectPicActivity;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.view.WemeDialogs;

public class SelectPicGridCameraHolder {
	
	/**
	 * Shared selection cap, also enforced by the image cells.
	 */
	public static final int MAX_NUMBER=9;
	
	//data
	private Context mContext;
	private String mKey;
	
	public SelectPicGridCameraHolder(Context context,View convertView,AbsListView.LayoutParams params,String key){
		this.mContext=context;
		this.mKey=key;
		convertView.setLayoutParams(params);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The limit is reached only at exactly MAX_NUMBER, and a null selection list
				// counts as none selected.
				if(SelectPicActivity.getSelectPaths(mKey)!=null&&SelectPicActivity.getSelectPaths(mKey).size()==MAX_NUMBER){
					WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.message_input_pic_nums_tips, MAX_NUMBER));
				}else{
					// The file name is a slash, then the value from c_helper.c_fun.uuid_create(),
					// then .jpeg, so it can be appended directly to a folder path.
					String photoName = "/" + c_helper.c_fun.uuid_create() + ".jpeg";
					// The album folder is used when set, and otherwise the photo goes into the
					// folder currently being browsed.
					if (!TextUtils.isEmpty(SelectPicActivity.albumFolderPath)) {
						SelectPicActivity.cameraPicPath = SelectPicActivity.albumFolderPath + photoName;
					} else {
						SelectPicActivity.cameraPicPath = SelectPicActivity.selectFolderPath + photoName;
					}
					// The context must be an Activity, or this cast throws ClassCastException.
					MessageActivityEntry.startCamera((Activity)mContext, SelectPicActivity.cameraPicPath,MsgConstants.REQUEST_CODE_31);
				}
			}
		});
	}
	
}
