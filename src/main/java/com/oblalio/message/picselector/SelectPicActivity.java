/*
 * Lets the user pick gallery images from a grid and returns them as the activity result. In
 * multi-pick mode the picks are kept in a static map of per-key lists; in single-pick mode one
 * path is returned, optionally after a crop screen. onCreate wires the views, the animator and the
 * listeners, loads the gallery folders with an "all pictures" entry in front, and then builds the
 * grid. The selection count arrives as EventBus SelectPicNums events, which show or hide the next
 * button, pulse it and relabel it. The folder popup swaps the grid contents, and every exit path
 * clears the whole static map.
 */
package com.oblalio.message.picselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_window;
import com.oblalio.message.bean.SelectPicNums;
import com.oblalio.message.picselector.adapter.PopupListAdapter;
import com.oblalio.message.picselector.adapter.SelectPicGridAdapter;
import com.oblalio.message.picselector.adapter.SelectPicGridImageHolder;
import com.oblalio.message.picselector.bean.ImageFolderInfo;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.settings.head.PhotoCutActivity;
import com.oblalio.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * 图片选择页面
 * 
 */
public class SelectPicActivity extends BaseActivity {

	// 公开
	public static final String NO_CHANNEL_ID = "no_channel_id";

	// 静态
	private static HashMap<String, ArrayList<String>> listMap = new HashMap<String, ArrayList<String>>();

	/**
	 * Static, so it outlives this instance; it holds the parent directory of the chosen folder
	 * entry's path, set in initData and again on each popup pick.
	 */
	public static String selectFolderPath = "";
	public static String selectFolderPathName = "";
	/**
	 * Set only when a camera folder is found during initData.
	 */
	public static String albumFolderPath; 
	/**
	 * Read but not written in this class: after a REQUEST_CODE_31 result, this is the file that is
	 * rotated and then selected.
	 */
	public static String cameraPicPath; 
	/**
	 * Path of the first gallery folder entry whose upper-cased path contains /DCIM/CAMERA; stays
	 * null if none matches.
	 */
	private String cameraPath; 

	private PopupWindow popupWindow;

	// Views
	private Button titleBtn;
	private View cancelBtn;
	private View topBarView;
	private TextView nextBtn;
	private GridView mGridview;
	private View blankView; 

	// Datas
	private SelectPicGridAdapter selectPicGridAdapter;
	/**
	 * Synthetic "all pictures" entry that initData inserts at index 0 of folderInfos.
	 */
	private ImageFolderInfo imageFolderInfo;
	private Context mContext;
	/**
	 * Chooses which list in listMap this screen edits; the value "chat" turns on comeFromChat.
	 */
	private String key;
	private String channelId;
	/**
	 * Forwarded to PhotoCutActivity as the img_type extra.
	 */
	private int cropType;

	/**
	 * Set in initViews and used for the grid cell size and the popup width, so the popup must be
	 * built after initViews.
	 */
	private int screenWidth = 0;

	private ArrayList<ImageFolderInfo> folderInfos;
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Copy of this key's list as it stood when the screen opened.
	 */
	private ArrayList<String> oldSelectPaths = new ArrayList<String>();

	/**
	 * Pulses the next button each time the selection count changes.
	 */
	private ValueAnimator nextBtnAnimator;

	/**
	 * Single-pick mode: camera results and nums == -1 events go to dealWithSinglePic instead of
	 * the shared list.
	 */
	private boolean selectSiglePic = false;
	private boolean needCutPhoto = false;
	private boolean comeFromChat = false;

	// 来自聊天表示不需要保存上一次选图的路径
	// 来自群聊其他界面表示需要预先选择好聊天输入界面选中的图片，并且如果上一次选择了图片则再次进来后预先选中
	// 每一个key都有一个list来单独保存，防止选择了多张图片之后点击其他界面时一下子全选中了

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_activity);
		// Order matters: initAnimators needs nextBtn from findViews, and initViews calls
		// updateSendButtonText, which needs nextBtnAnimator and the key and comeFromChat values
		// from initData.
		findViews();
		initAnimators();
		addListeners();
		initData();
		initViews();
		EventBus.getDefault().register(this);
	}
	
	private void initAnimators(){
		// Scales 1 to 1.4 and back to 1 on both axes over the platform's short animation time.
		PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.4f, 1f);
		PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.4f, 1f);
		nextBtnAnimator = ObjectAnimator.ofPropertyValuesHolder(nextBtn, pvh1, pvh2).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null channelId also fails the equals check, so the page view is recorded unless the
		// sentinel was passed explicitly.
		if(!NO_CHANNEL_ID.equals(channelId)){
			StatisticsUtil.statisticsDataHelper(getApplicationContext(),
					StatisticsConstant.PHOTO_PICKER_PAGE_1600, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == MsgConstants.REQUEST_CODE_31) {
				// Rotates the captured file off the UI thread behind a loading dialog; the Bitmap
				// result is always null and unused.
				new AsyncTask<String, Integer, Bitmap>() {

					LoadingDialog loadingDialog = new LoadingDialog(
							mActivity);

					@Override
					protected Bitmap doInBackground(String... params) {
						ImageUtils.rotateImageFile(cameraPicPath); 
						return null;
					}

					@Override
					protected void onPreExecute() {
						loadingDialog.showProgress("\t" + getString(R.string.deletechat_clear_loading)+ "\t\t");
						super.onPreExecute();
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						loadingDialog.dismiss();
						// Single-pick goes to crop or return. Multi-pick registers the photo with
						// the media store, and for chat first drops the old list so the new photo
						// is the only pick.
						if (selectSiglePic) {
							dealWithSinglePic(cameraPicPath);
						} else {
							try {
								// Two scans, a broadcast and a MediaScannerConnection request; a
								// failure is only printed and the selection continues.
								scanPhotos(cameraPicPath, getApplicationContext());
								scanFile(cameraPicPath, getApplicationContext());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (comeFromChat) {
								removeSelectPaths(key);
							}
							addSelectPath(key, cameraPicPath);
							exit();
						}

						super.onPostExecute(result);
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			} else if (requestCode == MsgConstants.REQUEST_CODE_28) {
				// Whatever is in this key's list at this point is returned by exit.
				exit();
			} else if (requestCode == MsgConstants.REQUEST_CODE_32) {// 裁切完成之后返回结果
				if (data != null) {
					// The crop screen reports the cropped file under crop_finish_image_path, and
					// that path is returned in place of the original.
					String cropImagePath = data.getStringExtra("crop_finish_image_path");
					returnSinglePic(cropImagePath);

				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (requestCode == MsgConstants.REQUEST_CODE_28) {
				// On cancel, the returned list size becomes the button count and the grid is
				// redrawn to reflect any changes.
				ArrayList<String> selectPicPaths = data.getStringArrayListExtra("selectPicPaths");
				selectPicGridAdapter.notifyDataSetChanged();
				updateSendButtonText(selectPicPaths.size());
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Clears every key's list, not only this key's, before cancelling.
		clearSelectStatus();
		clearAllSelectedPictures();
		Intent intent = new Intent();
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}

	// 寻找View
	private void findViews() {
		titleBtn = (Button) findViewById(R.id.title_title_btn);
		cancelBtn = findViewById(R.id.title_cancel_btn);
		topBarView = findViewById(R.id.select_pic_title_layout);
		nextBtn = (TextView) findViewById(R.id.select_pic_next_btn);
		blankView = findViewById(R.id.select_pic_blank_view);
	}

	// 添加监听器
	private void addListeners() {
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearSelectStatus();
				clearAllSelectedPictures();
				Intent intent = new Intent();
				SelectPicActivity.this.setResult(Activity.RESULT_CANCELED, intent);
				SelectPicActivity.this.finish();

			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});

		titleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title button toggles the folder popup.
				if (popupWindow!=null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					showSelectPicPopWindow();
				}
			}
		});
	}

	// 初始化数据
	private void initData() {
		mContext = this;
		if (getIntent() != null) {
			key = getIntent().getStringExtra("Key");
			channelId = getIntent().getStringExtra("ChannelId");
			selectSiglePic = getIntent().getBooleanExtra("SelectSinglePic", false);
			needCutPhoto = getIntent().getBooleanExtra("NeedCutPhoto", false);
			cropType = getIntent().getIntExtra("cropType", 0);
			// Chat gets no list here; any other key gets an empty list if it has none, so later
			// getSelectPaths(key) calls return a list.
			if ("chat".equals(key)) { // 来自聊天
				comeFromChat = true;
			} else {

				comeFromChat = false;

				if (getSelectPaths(key) == null) { //如果之前没有对应的key去创建对应的集合
					listMap.put(key, new ArrayList<String>());
				}
			}
		}
		folderInfos = ImageUtils.queryGallery(this);
		if (folderInfos != null && folderInfos.size() > 0) {

			for(ImageFolderInfo folderInfo : folderInfos){
				// Upper-casing with a fixed locale makes the match case-insensitive, e.g.
				// .../DCIM/Camera/x.jpg matches.
				if (folderInfo.path.toUpperCase(Locale.CHINA).contains("/DCIM/CAMERA")) {
					cameraPath = folderInfo.path;
					selectFolderPath = new File(cameraPath).getParent();
					break;
				}
			}
			
			// getParent strips the last path segment, e.g. .../DCIM/Camera/x.jpg gives
			// .../DCIM/Camera; the camera folder is preferred, otherwise the first folder.
			File file = null;
			if (!TextUtils.isEmpty(cameraPath)) {
				file = new File(cameraPath);
				albumFolderPath = file.getParent();
				
			} else {
				file = new File(folderInfos.get(0).path);
			}
			selectFolderPath = file.getParent();

		}
		// 按时间查询全部图片
		imagePaths = ImageUtils.queryGalleryAllPicturesByTime(getApplicationContext());
		// The "all pictures" entry uses the newest-first list: its first image is the cover and
		// its size is the count.
		if (imagePaths.size() > 0) { // 有图片

			imageFolderInfo = new ImageFolderInfo();
			imageFolderInfo.path = imagePaths.get(0);
			imageFolderInfo.pisNum = imagePaths.size();
			imageFolderInfo.file_name = mContext.getResources().getString(R.string.all_pics);
			folderInfos.add(0, imageFolderInfo);
			titleBtn.setText(imageFolderInfo.file_name);
			selectFolderPathName = imageFolderInfo.file_name;
			
		} else { // 一幅图片都没有

			// With no images, a weme_pic directory under the app root becomes the fallback folder
			// when nothing else set one.
			if (c_helper.c_file.is_sdcard_ok()) {
				String path = c_helper.c_file.get_app_dir_for_root();
				File weme_picFile = new File(path, "weme_pic");
				if (!weme_picFile.exists()) {
					weme_picFile.mkdir();
					path = weme_picFile.getAbsolutePath(); //设置了默认选中路径
				}
				
				if(TextUtils.isEmpty(selectFolderPath)) { //自然相机路径为空 默认
					selectFolderPath = path;
				}
				
			}
			
			// The entry is added even when empty, so index 0 of folderInfos is the "all pictures"
			// entry in both branches.
			imageFolderInfo = new ImageFolderInfo();
			imageFolderInfo.path = "";
			imageFolderInfo.pisNum = 0;
			imageFolderInfo.file_name = mContext.getResources().getString(R.string.all_pics);
			folderInfos.add(0, imageFolderInfo);
			titleBtn.setText(imageFolderInfo.file_name);
			selectFolderPathName = imageFolderInfo.file_name;

		}

	}

	// 初始化界面
	private void initViews() {
		// Chat starts at zero; other keys start from the size of the list kept from an earlier
		// visit.
		if (comeFromChat ) {
			updateSendButtonText(0);
		}else if (getSelectPaths(key)!= null ) {
			updateSendButtonText(getSelectPaths(key).size());
			oldSelectPaths.addAll(getSelectPaths(key));
		}

		Drawable rightDrawable = CommHelper.getDrawable(getApplicationContext(), R.drawable.select_pic_arrow);
		rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
		titleBtn.setCompoundDrawables(null, null, rightDrawable, null);
		titleBtn.setCompoundDrawablePadding(c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 3f));
		mGridview = (GridView) findViewById(R.id.select_pic_gridV);
		screenWidth = c_helper.c_fun.get_screen_width(this);
		// Square cell side is a quarter of the screen width after an 18dp margin, e.g. if 18dp is
		// 54px on a 1080px screen, (1080 - 54) / 4 = 256px.
		int imageWidth = screenWidth - c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 18f); 
		imageWidth /= 4;

		mGridview.setHorizontalSpacing(c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 3f));//间距调整
		mGridview.setVerticalSpacing(c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 3f));

		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
		AbsListView.LayoutParams cameraParams = new AbsListView.LayoutParams(imageWidth, imageWidth);
		
		selectPicGridAdapter = new SelectPicGridAdapter(this, imagePaths,imageParams,cameraParams, key, selectSiglePic,channelId);

		// Re-numbers only the on-screen cells: for each selected path it finds the adapter
		// position, turns it into a child index, skips cells that are not visible, and shows the
		// 1-based order, so the third pick shows "3".
		selectPicGridAdapter.setOnSelectionChangeListener(new SelectPicGridImageHolder.OnSelectionChangeListener() {
			@Override
			public void onSelectionChange() {
				ArrayList<String> selected = getSelectPaths(key);
				int j = selected.size();
				for (int i = 0; i < j; i++) {
					String url = selected.get(i);
					int wantedPosition = selectPicGridAdapter.getIndexOfImage(url);
					if (wantedPosition < 0)
						continue;
					int firstPosition = mGridview.getFirstVisiblePosition();
					int wantedChild = wantedPosition - firstPosition;
					// Say, first visible position is 8, you want position 10,
					// wantedChild will now be 2
					// So that means your view is child #2 in the ViewGroup:
					if (wantedChild < 0 || wantedChild >= mGridview.getChildCount())
						continue;
					View wantedView = mGridview.getChildAt(wantedChild);
					if (wantedView != null) {
						TextView selectFlag=(TextView) wantedView.findViewById(R.id.select_pic_grid_item_flag);
						if(selectFlag!=null){
							selectFlag.setSelected(true);
							selectFlag.setText(String.valueOf(getSelectPaths(key).indexOf(url)+1));
						}
					}
				}

			}
		});
		mGridview.setAdapter(selectPicGridAdapter);
		// blankView acts as a dim overlay that is visible only while the popup is open.
		blankView.setVisibility(View.GONE);

	}

	// 显示PopWindow
	private void showSelectPicPopWindow() {

		// Built on first use only, so it lists folderInfos as they were when the popup was first
		// opened.
		if (popupWindow == null) {
			getPoupWindow();
		}

		popupWindow.setOutsideTouchable(true);
		// A background drawable, together with outside-touchable and focusable, lets a tap outside
		// or the back key dismiss the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(topBarView);
		blankView.setVisibility(View.VISIBLE);
	}

	@SuppressLint("InflateParams")
	private void getPoupWindow() {
		ListView listView = (ListView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.select_pic_listview, null);
		PopupListAdapter adapter = new PopupListAdapter(this, folderInfos, key);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(listView, screenWidth, calclateHeight(adapter));
		addPopListener(listView);
	}

	/**
	 * Height grows with the folder count: 5 or more entries get a fixed 315dp, 2 to 4 get 68.6dp
	 * each truncated to int (3 entries give 205dp), and fewer get 68dp.
	 */
	private int calclateHeight(PopupListAdapter adapter) {
		int height;
		int size = adapter.getCount();
		if (size >= 5) {
			height = c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 315f);
		} else if (size >= 2) {

			height = c_helper.c_fun.screen_dp_2_px(getApplicationContext(), (int) (68.6 * size));
		} else {

			height = c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 68f);
		}
		return height;
	}

	private void addPopListener(ListView listView) {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					
					// Row 0 reloads all pictures only if another folder is showing, compared by
					// name; any other row always re-queries its own directory.
					if (position == 0 && !selectFolderPathName.equals(folderInfos.get(position).file_name)) {
						selectFolderPathName = folderInfos.get(position).file_name;
						selectFolderPath = new File(folderInfos.get(position).path).getParent();
						titleBtn.setText(folderInfos.get(position).file_name);
						imagePaths = ImageUtils.queryGalleryAllPicturesByTime(getApplicationContext());
						selectPicGridAdapter.setImagePaths(imagePaths);
						selectPicGridAdapter.notifyDataSetChanged();
					}else if(position!=0) {
						selectFolderPathName = folderInfos.get(position).file_name;
						selectFolderPath = new File(folderInfos.get(position).path).getParent();
						titleBtn.setText(folderInfos.get(position).file_name);
						imagePaths = ImageUtils.queryGalleryPicture(getApplicationContext(),selectFolderPath);
						selectPicGridAdapter.setImagePaths(imagePaths);
						selectPicGridAdapter.notifyDataSetChanged();
					}
					
					// Reached only if the reload did not throw; an exception is printed and leaves
					// the popup open.
					popupWindow.dismiss();
					blankView.setVisibility(View.GONE);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				blankView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Strips null, empty and whitespace-only paths from the key's list in place, returns that
	 * list, then clears the map; the intent still holds the list object.
	 */
	private void exit() {
		Intent intent = new Intent();
		// 去掉空的路径
		ArrayList<String> selected = getSelectPaths(key);
		Iterator<String> iter = selected.iterator();
		while (iter.hasNext()) {
			String text = iter.next();
			if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
				iter.remove();
			}
		}
		intent.putStringArrayListExtra("selectPicPaths", selected);
		this.setResult(Activity.RESULT_OK, intent);
		clearAllSelectedPictures();
		finish();
	}

	private void clearSelectStatus() {
		updateSendButtonText(0);
	}

	/**
	 * nums == -1 with a path in single-pick mode signals that a picture was picked; otherwise nums
	 * is the new selection count.
	 */
	public void onEvent(SelectPicNums selectPicNums) {
		if (selectPicNums.nums == -1 && !TextUtils.isEmpty(selectPicNums.selectPicPath) && selectSiglePic) {
			
			dealWithSinglePic(selectPicNums.selectPicPath);
		} else {
			updateSendButtonText(selectPicNums.nums);
			
		}
	}

	
	//处理单张图片的选择（进入剪切界面或返回结果）
	private void dealWithSinglePic(String imagePath) {
		// With cropping, the result comes back to onActivityResult under REQUEST_CODE_32.
		if (needCutPhoto) {
			goToPhotoCutActivity(imagePath, MsgConstants.REQUEST_CODE_32);
		} else {
			returnSinglePic(imagePath);

		}
	}

	//选中一张图片目前只返回地址 
	private void returnSinglePic(String imagePath) {
		Intent intent = new Intent();
		// Single-pick result key SelectPicPath differs from the multi-pick key selectPicPaths.
		intent.putExtra("SelectPicPath", imagePath);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Returns null for a missing key or a key mapped to null.
	 */
	public static ArrayList<String> getSelectPaths(String key) {
		if (listMap != null && listMap.get(key) != null) {
			return listMap.get(key);
		}
		return null;
	}

	/**
	 * 存储图片地址列表 （即完整的替代）
	 * 
	 * @param key
	 * @param selectPaths
	 */
	public static void resetSelectPaths(String key, ArrayList<String> selectPaths) {
		// Passing null deletes the key instead of storing a null entry.
		if (listMap != null) {
			listMap.remove(key);
			if (selectPaths != null) {
				listMap.put(key, selectPaths);
			}
		}
	}
	
	public static void clearAllSelectedPictures(){
		if(listMap!=null){
			listMap.clear();
			
		}
	}

	/**
	 * Creates the list on first use and appends without checking for duplicates.
	 */
	public static void addSelectPath(String key, String path) {
		if (listMap != null) {
			if (listMap.get(key) == null) {
				listMap.put(key, new ArrayList<String>());
			}
			listMap.get(key).add(path);
		}
	}

	/**
	 * Installs the given list only when the key has none; an existing list is kept and the
	 * argument ignored.
	 */
	public static void addSelectPath(String key, ArrayList<String> list) {
		if (listMap != null && listMap.get(key) == null) {
			listMap.put(key, list);
		}
	}

	/** 设置图片地址列表
	 * @param key
	 * @param selectPaths
	 */
	public static void setSelectPaths(String key, ArrayList<String> selectPaths) {
		// Overwrites any existing list; a null value then makes getSelectPaths report the key as
		// absent.
		if (listMap != null) {
			listMap.put(key, selectPaths);
		}

	}

	/**移除指定图片地址列表
	 * @param key
	 */
	public static void removeSelectPaths(String key) {
		if (listMap != null) {
			listMap.remove(key);
		}

	}

	// 照相或录制视频后，使其出现在图库中
	private void scanPhotos(String filePath, Context context) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File file = new File(filePath);
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			context.sendBroadcast(intent);
		
	}

	private void scanFile(String path, final Context context) {
		// Second registration with no MIME types and no completion callback.
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}

	private void updateSendButtonText(int selectNums) {
		// A count of 0 hides the button, and the animator is not started for a hidden button.
		nextBtn.setVisibility(selectNums == 0 ? View.GONE : View.VISIBLE);
		// The label is written when the pulse ends, so the text changes only after the animation.
		nextBtnAnimator.addListener(new UpdateSelectNumberListener(selectNums));
		if (nextBtn.getVisibility() != View.GONE) {
			nextBtnAnimator.start();
		}
	}

	private void goToPhotoCutActivity(String cropPicturePath ,int requestcode) {
		Intent in = new Intent(this, PhotoCutActivity.class);
		in.putExtra("path", cropPicturePath);
		in.putExtra("img_type", cropType);
		// Opens the crop screen with the image path and cropType; its result returns through
		// onActivityResult with requestcode.
		c_window.show_activity_result(this, false, in, requestcode, R.anim.activity_open_enter, R.anim.activity_close_exit);
	}
	
	/**
	 * Blocks clicks on the next button during the pulse and re-enables them on end or cancel.
	 */
	class UpdateSelectNumberListener extends AnimatorListenerAdapter {
		private int number;

		public UpdateSelectNumberListener(int number) {
			this.number = number;
		}

		@Override
		public void onAnimationStart(Animator animation) {
			super.onAnimationStart(animation);
			nextBtn.setClickable(false);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			super.onAnimationCancel(animation);
			nextBtn.setClickable(true);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			nextBtn.setClickable(true);
			WeLog.i("SELECT_NUMBER", String.valueOf(number));
			// Chat uses the send label and other callers the next label, both formatted with the
			// count.
			if (comeFromChat) {
				nextBtn.setText(getString(R.string.select_picture_send,number));
			} else {
				nextBtn.setText(getString(R.string.select_picture_next, number));
			}
		}
	}

}
