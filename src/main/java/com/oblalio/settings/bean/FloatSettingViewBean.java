/*
 * Wraps four child views of one float dialog item, found by id when constructed, and switches the
 * item between showing its image and showing its button.
 */
package com.oblalio.settings.bean;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.group.R;

/**
 * @Package : com.oblalio.settings.bean
 * @ClassName : FloatSettingViewBean
 */
public class FloatSettingViewBean {

	private TextView numberTx;
	private TextView nameTx;
	private ImageView imgView;
	private Button btnView;

	/**
	 * v must contain all four ids, since the toggles below use the image and button without null
	 * checks.
	 */
	public FloatSettingViewBean(View v) {
		numberTx = (TextView) v.findViewById(R.id.float_dialog_number_tv);
		nameTx = (TextView) v.findViewById(R.id.float_dialog_item_tv);
		imgView = (ImageView) v.findViewById(R.id.float_dialog_item_img);
		btnView = (Button) v.findViewById(R.id.float_dialog_item_btn);
	}

	public TextView getNumberTx() {
		return numberTx;
	}

	public void setNumberTx(TextView numberTx) {
		this.numberTx = numberTx;
	}

	public TextView getNameTx() {
		return nameTx;
	}

	public void setNameTx(TextView nameTx) {
		this.nameTx = nameTx;
	}

	public ImageView getImgView() {
		return imgView;
	}

	public void setImgView(ImageView imgView) {
		this.imgView = imgView;
	}

	public Button getBtnView() {
		return btnView;
	}

	public void setBtnView(Button btnView) {
		this.btnView = btnView;
	}
	
	/**
	 * Image and button are always set opposite, so exactly one of them is visible after either
	 * call.
	 */
	public void hiddenBtn(){
		imgView.setVisibility(View.VISIBLE);
		btnView.setVisibility(View.GONE);
	}
	
	public void showBtn(){
		imgView.setVisibility(View.GONE);
		btnView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reports the active mode from the image alone; before any toggle it reflects the layout's
	 * initial visibility.
	 */
	public boolean isImgFlag(){
		boolean flag= false;
		if(imgView.getVisibility() == View.VISIBLE){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Paired with setBtnInfoNoSelect; each swaps the button's background selector and text colour
	 * resource.
	 */
	public void setBtnInfoSelect(Activity mActivity){
		btnView.setBackgroundResource(R.drawable.sure_dailog_bg_selector);
		btnView.setTextColor(mActivity.getResources().getColor(R.color.white));
	}
	
	public void setBtnInfoNoSelect(Activity mActivity){
		btnView.setBackgroundResource(R.drawable.register_sms_btn_selector);
		btnView.setTextColor(mActivity.getResources().getColor(R.color.color_c9c9c9));
	}
}
