/*
 * Shows the 20 built-in avatar drawables in a grid and highlights the one whose number appears in
 * the incoming "head_url" extra. Static helpers convert between a 0-based grid position, the
 * 1-based two-digit number inside a default-head URL, and the drawable in imgs. Building a URL
 * from a tap and reading one back therefore use the same numbering.
 */
package com.oblalio.settings.head;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.group.R;
import com.oblalio.settings.head.adapter.DefaultHeadAdapter;

public class DefaultHeadActivity extends BaseActivity {
	public static final String DEFAULTheadNameFLGA = "duoduo_default_head_";
	/**
	 * Index i holds avatar number i+1, so position 0 maps to the "_01" image.
	 */
	public static Integer[] imgs = { R.drawable.duoduo_default_head_01,R.drawable.duoduo_default_head_02,
		R.drawable.duoduo_default_head_03, R.drawable.duoduo_default_head_04,
		R.drawable.duoduo_default_head_05, R.drawable.duoduo_default_head_06,
		R.drawable.duoduo_default_head_07, R.drawable.duoduo_default_head_08,
		R.drawable.duoduo_default_head_09, R.drawable.duoduo_default_head_10,
		R.drawable.duoduo_default_head_11, R.drawable.duoduo_default_head_12,
		R.drawable.duoduo_default_head_13, R.drawable.duoduo_default_head_14,
		R.drawable.duoduo_default_head_15, R.drawable.duoduo_default_head_16,
		R.drawable.duoduo_default_head_17, R.drawable.duoduo_default_head_18,
		R.drawable.duoduo_default_head_19, R.drawable.duoduo_default_head_20};
	private ImageButton mTitle_back_ImgB;
	private TextView mTitle_title_Tv;
	private FrameLayout mTitle_options_Fl;
	private GridView default_head_Gridview;
	private DefaultHeadAdapter defaultAdapter;
	/**
	 * The %s receives the two-digit number produced by defaultHeadUrl.
	 */
	private String head_url = AppDefine.HTTP_URL_DNS_EX+"pic.x/duoduo_default_head_%s.png";
	/**
	 * Grid position to highlight; -1 means nothing is selected.
	 */
	private int select_id = -1;
	private String defalult_head_url="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.defaulthead_activity);
		findview();
		initData();
		setEventClick();
	}
	
	public void findview(){
		
		mTitle_back_ImgB = (ImageButton) findViewById(R.id.title_back_iv);
		this.mTitle_title_Tv = (TextView) findViewById(R.id.title_title_tv);
		this.mTitle_options_Fl = (FrameLayout) findViewById(R.id.title_options_fl);
		mTitle_options_Fl.setVisibility(View.GONE);
		default_head_Gridview = (GridView)findViewById(R.id.default_head_gridview);
	}
	
	public void initData(){
		defalult_head_url =getIntent().getStringExtra("head_url");
		if (!TextUtils.isEmpty(defalult_head_url)) {
			// URL numbers are 1-based, so one is subtracted to get the grid position: "..._07.png"
			// gives 7 and then position 6. A -1 result is left alone so no cell is highlighted.
			select_id = getDefaultId(defalult_head_url);
			if (select_id!=-1) {
				select_id-=1;
			}
		}
		this.mTitle_title_Tv.setText(R.string.defaulthead_top_tx);
		defaultAdapter = new DefaultHeadAdapter(this, imgs, select_id,head_url);
		default_head_Gridview.setAdapter(defaultAdapter);
	}
	
	public void setEventClick(){
		this.mTitle_back_ImgB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	};
	
	
	public static String defaultHeadUrl(int position_id,String head_url_str){
		int head_id = position_id + 1;
		String str = "";
		// Pads to two digits: position 3 gives head 4 and "04", while position 9 gives head 10 and
		// "10".
		if (head_id<10) {
			str = String.format(head_url_str, "0"+head_id);
		}else {
			str = String.format(head_url_str, head_id);
		}
		return str;
	}
	
	public static boolean isCheckDefaultUrl(String url){
		boolean b_flag = false;
		if (!TextUtils.isEmpty(url)) {
			if (url.contains(DEFAULTheadNameFLGA)) {
				b_flag= true;
			}
		}
		return b_flag;
	}
	
	public static int getDefaultId(String url){
		int id = -1;
		try {
			int i_index = url.indexOf(DEFAULTheadNameFLGA);
			// Takes the text between the marker and the last four characters, which assumes the
			// URL ends in ".png". Any exception here falls through to the -1 default.
			String str = url.substring(i_index+DEFAULTheadNameFLGA.length(), url.length()-".png".length());
			// The pattern also accepts dots, so "1.5" passes this check, parseInt throws, and the
			// catch turns it into -1.
			if (isNumber(str)) {
				id = Integer.parseInt(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public static int getdefaultResId(String url){
		int head_id = -1;
		head_id = getDefaultId(url);
		if (head_id!=-1) {
			int id = head_id-1;
			// A URL number of 0 is clamped to the first drawable.
			if (id<0) {
				id=0;
			}
			head_id =imgs[id];
		} 	
		return head_id;
	}
	
	//判断是否是数字
	public static boolean isNumber(String str){
		return str.matches("[\\d.]+");
	}
	
	/**
	 * id is a 0-based index into imgs, not the 1-based number found in URLs.
	 */
	public static int getIdHeadResId(int id){
		return imgs[id];
	}
	
	
}
