/*
 * Shows a feedback form for the category passed in the launching intent, lets the user type or
 * dictate text and attach pictures, and sends the report with device details. On send, onClick
 * checks the input, then either calls commit_data directly or enters uploadFeedBackPic. That
 * method compresses and uploads one picture at a time and calls itself until every selected path
 * has a server URL. The static servicePicPaths map is saved to preferences by saveAllPicUrl and
 * reloaded by initServicePicUrl in onCreate, so pictures uploaded before are sent by URL rather
 * than uploaded again. Upload failures reach the UI through MyHandler, and two layout listeners
 * hide or show the picture strip as the keyboard opens and closes.
 */
package com.oblalio.settings.update;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.recognizer.RecognizerUtils;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_bitmap;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_json;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.library.interface_ex.i_http_client_uploading_status;
import com.oblalio.message.picselector.SelectPicActivity;
import com.oblalio.message.reply.holder.HorizontalScrollViewHolder;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 问题反馈页
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Preference key under which saveAllPicUrl stores the path-to-URL pairs and initServicePicUrl
     * reads them back.
     */
    public String SAVE_BUG_PIC_URL = "save_bug_pic_url";
    /**
     * The type codes are compared with the "bug_type" intent extra to pick the title suffix; the
     * raw extra itself is what gets sent to the server.
     */
    public String BUG_TYPE_GAG          = "1"; // 表情
    public String BUG_TYPE_PRIZE        = "2"; // 兑奖
    public String BUG_TYPE_ACTIVITY     = "3"; // 活动/ 赛事
    public String BUG_TYPE_APP          = "4"; // app
    public String BUG_TYPE_PRODUCTS     = "5"; // 产品
    public String BUG_TYPE_OTHERS       = "6"; // 其他
    private String bug_type             = "";  // 反馈问题的类型
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, so the failure message 102 is handled on that thread.
     */
    private Handler mHandler            = new MyHandler(this);
    /**
     * Static, so the double-tap window is shared by every instance of this page in the process.
     */
    private static long lastClickTime;
    Resources rs;
    private ImageButton mTitle_back_ImgB;
    private TextView mTitle_title_Tv;                               // 头部title
    private FrameLayout optionsFl;                                  // 右上角 按钮 布局
    private TextView optionsTv;                                     // 右上角 按钮    
    private EditText mEditContent;                                  // 反馈内容输入框
    private RelativeLayout mgs_input_reward_relat;
    private EditText contactEdt;                                    // 联系方式
    private ImageView id_iv_select_img_icon;                        // 选择图片
    private TextView selectImgNumber;                               // 选择图片数量
    private HorizontalScrollViewHolder picHolder;                   // 底部选择的图片放在这里
    /**
     * Maps a local picture path to the URL the server returned for it. It is static and persisted,
     * so entries outlive this activity and are reused by later reports.
     */
    private static Map<String, String> servicePicPaths  = new HashMap<String, String>();
    /**
     * Local paths of the currently selected pictures, in selection order; replaced as a whole by
     * picker results.
     */
    private ArrayList<String> selectPicPaths            = new ArrayList<String>();
    private LoadingDialog loadingDialog;
    /**
     * Path being uploaded; the background task, the completion callback and retries all read this
     * shared field.
     */
    private String now_upload_path                      = "";
    private boolean now_upload_statue                   = true;          // 图片上传状态(true 成功  false 失败) 当前次
    /**
     * Counts attempts for the current picture. It is incremented before each attempt and reset to
     * zero only when an upload completes.
     */
    private int upload_count                            = 0;             // 上传失败次数
    private String bugPics                              = "";            // 反馈图片的url 集合串
    public ExecutorService m_o_executorService          = Executors.newFixedThreadPool(5);
    /**
     * Used only by KeyboardLinster: the first measured height of the text box and, in heightDif,
     * the last measured height.
     */
    public  int rootViewHeight     = 0;
    public  int heightDif          = 0;
    private View speakerBtn;                                            // 语音识别按钮
    /**
     * Set by the layout listener in initView; onClick reads it to decide between closing the
     * keyboard and showing the picture strip.
     */
    private boolean isKeyBoardShow;                                     // 键盘是否弹起
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        CommHelper.enableTintStatusbar(this);
        // Resizing the window for the keyboard is what makes the content height shrink, which both
        // layout listeners measure.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rs = getResources();
        // The stored URL map is loaded before any send can happen, and getIntentData must run
        // before initView because the title is built from bug_type.
        initServicePicUrl();
        getIntentData();
        initView();
        KeyboardLinster();
    }
    /**
     * 获取上个界面被传递过来的参数
     */
    public void getIntentData ( ){
    	Intent intent = getIntent ( ) ;
    	if ( null != intent){
    		// Stays null when the extra is absent; then no type matches in initView, the title
    		// gets only the dash, and null is sent as bug_type.
    		bug_type = intent.getStringExtra ( "bug_type" ) ;
    	}
    }
    /**
     * 初始化控件及显示数据
     */
    private void initView() {
        mTitle_back_ImgB = (ImageButton) findViewById(R.id.title_back_iv);
        mTitle_title_Tv = (TextView)findViewById(R.id.title_title_tv);
        optionsFl = (FrameLayout)findViewById(R.id.title_options_fl);
        optionsTv = (TextView)findViewById(R.id.title_options_tv);
        optionsTv.setText(R.string.send_btn);
        contactEdt = (EditText)findViewById(R.id.edit_contact_edt);
        mEditContent = (EditText) findViewById(R.id.msg_input_editTextV);
        speakerBtn = findViewById(R.id.speaker_imageBtn);
        mEditContent.setHint(R.string.feed_input_hint);
        mgs_input_reward_relat = (RelativeLayout) findViewById(R.id.msg_input_reward_relat);
        selectImgNumber = (TextView) findViewById(R.id.id_tv_input_select_img_number);        // 选中图片张数
        selectImgNumber.setVisibility(View.GONE);
        id_iv_select_img_icon = (ImageView) findViewById(R.id.id_iv_select_img_icon);          // 选图片
        //底部选择的图片放在这里
        picHolder = new HorizontalScrollViewHolder(this, findViewById(R.id.id_view_input_img_layout));
        picHolder.setFromeType(2);
        mTitle_back_ImgB.setOnClickListener(this);
        optionsFl.setOnClickListener(this);
        mEditContent.setOnClickListener(this);
        id_iv_select_img_icon.setOnClickListener(this);
        mgs_input_reward_relat.setVisibility(View.GONE);
        // Example: bug_type "2" gives debug_title_top + "—" + prize_tx; an unknown type gives
        // debug_title_top + "—".
        String titile_Str = "—";
        if ( BUG_TYPE_GAG.equals(bug_type) ){
        	titile_Str = titile_Str + rs.getString(R.string.gag_tx);
        }else if ( BUG_TYPE_PRIZE.equals(bug_type) ){
        	titile_Str = titile_Str + rs.getString(R.string.prize_tx);
        }else if ( BUG_TYPE_ACTIVITY.equals(bug_type) ){
        	titile_Str = titile_Str + rs.getString(R.string.activity_tx);
        }else if ( BUG_TYPE_APP.equals(bug_type) ){
        	titile_Str = titile_Str + rs.getString(R.string.app_tx);
        }else if ( BUG_TYPE_PRODUCTS.equals(bug_type) ){
        	titile_Str = titile_Str + rs.getString(R.string.products_tx);
        }else if ( BUG_TYPE_OTHERS.equals(bug_type) ){
        	titile_Str = titile_Str + rs.getString(R.string.others_tx);
        }
        mTitle_title_Tv.setText(rs.getString(R.string.debug_title_top) +titile_Str);
        // Keeps the badge on the picture icon in step with the strip: a count of 0 hides it, and
        // any positive count is shown as text.
        picHolder.setUpdateSelectedNumListener(new HorizontalScrollViewHolder.IUpdateSelectNumListener() {
            @Override
            public void onSelected(int num) {
                if (num > 0 ) {
                    selectImgNumber.setVisibility(View.VISIBLE);
                    selectImgNumber.setText(num +"");
                }else {
                    selectImgNumber.setVisibility(View.GONE);
                    selectImgNumber.setText("");
                }
            }
        });
        
        findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // This private field shadows the activity's rootViewHeight, so this listener keeps its
            // own baseline and leaves the activity fields to KeyboardLinster.
            private int rootViewHeight;
            @Override
            public void onGlobalLayout() {
                if ( rootViewHeight <= 0) {
                    rootViewHeight = findViewById(android.R.id.content).getHeight();
                }
                int heightDif = rootViewHeight - findViewById(android.R.id.content).getHeight();
                // The keyboard counts as open when the content shrinks by more than 140 dp.
                // Example: a baseline of 1800 px and a current height of 1100 px give a difference
                // of 700 px, which exceeds 420 px at density 3.
                if ( heightDif > c_helper.c_fun.screen_dp_2_px(FeedbackActivity.this, 140.0F)) {
                    picHolder.hide();
                    isKeyBoardShow = true;
                }else if ( isKeyBoardShow ){
                    isKeyBoardShow = false;
                    picHolder.show();
                }
            }
        });
        
        speakerBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The recognizer opens only when the network check passes. It receives the current
                // text and cursor end, and its text comes back in onActivityResult under
                // RECOGNIXER_REQUEST_CODE_5.
                if(HttpUtil.checkNetWorkStatus(mActivity)){
                    RecognizerUtils.enterRecognizerActivity(FeedbackActivity.this, "FeedbackActivity", mEditContent.getText().toString(), mEditContent.getSelectionEnd());
                    StatisticsUtil.statisticsDataHelper(FeedbackActivity.this, AppDefine.NA, StatisticsConstant.FEADBACK_AUDIO_INPUT_BUTTON_ACTION_3204, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                }
            }
        });
    }

    /** 提交数据*/
    public void commit_data( ){
    	// Callers must set bugPics first and must have opened loadingDialog through
    	// showProgressDialog, because both response callbacks dismiss it.
    	String equipment_id = DataUtils.getEquipmentId(this);     //设备id 
    	String os_type = DataUtils.getOsType(this);               //平台类型
    	String os_version = DataUtils.getOsVersion(this);         //平台系统版本号
    	//获取电话号码
    	String mobile_phone_numbers = "";
    	// The phone number comes from the local user database only for a logged-in user; otherwise
    	// an empty string is sent.
    	if(LoginActivity.getLoginState(this)){
			UserInfoBean userBean = UserInfoDbUtil.getUserInfo(this, UserInfoBean.getUserId(this));
			if (userBean != null && !TextUtils.isEmpty(userBean.getPhoneNumber())) {
				mobile_phone_numbers = userBean.getPhoneNumber();
			}
		}
    	//电话IMEI
    	String imeiStr = DataUtils.getImei(this);
    	//MAC
    	String macStr = DataUtils.getMac(this);
    	//DID
    	String didStr = DataUtils.getDid(this);
    	//版本号
    	String app_version = DataUtils.getVersionName();
    	//联网类型
    	String networkType = DataUtils.getNetType(this);
    	//设备IP地址
    	String device_ip = "";
    	// Network type "2" reports the mobile IP; every other value, including an empty one,
    	// reports the Wi-Fi IP.
    	if ("2".equals(networkType)) {
    		device_ip = DataUtils.getMobileIp(this);
		}else {
			device_ip = DataUtils.getWifiIP(this);
		}
    	String contactStr = contactEdt.getText().toString();
    	HashMap<String, Object> k_map = new HashMap<String, Object>();
        k_map.put("userid", UserInfoBean.getUserId(this));               //  所属用户id
        k_map.put("bug_info", mEditContent.getText().toString() );                      //  String      Bug描述
        k_map.put("bug_type", bug_type);          //  Bug类型
        k_map.put("bug_pic", bugPics);            //  String  Bug相关图片，可以为空
        k_map.put("equipment_id", equipment_id);  //  String  用于标志设备的唯一性
        k_map.put("os_type",os_type);             //  String  操作系统类型         
        k_map.put("os_version",os_version);       //  String  操作系统版本          
        k_map.put("mobile_phone_numbers",mobile_phone_numbers);  //  String  用户手机号码         可以为空       
        k_map.put("imei", imeiStr);                              //  String  IMEI地址          
        k_map.put("mac", macStr);                                //  String  Mac地址         
        k_map.put("did", didStr);                                //  String  Did地址          
        k_map.put("app_version", app_version);                   //  String  APP版本号          
        k_map.put("network_type", networkType);                  //  String  网络类型
        k_map.put("device_ip", device_ip);                       //  String  设备IP地址   
        k_map.put("contact", contactStr);
        
        // Both callbacks end the send. Each closes the dialog on the success path, and on failure
        // the page stays open so the user can tap send again.
        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_UPDATE_FEEDBACK_40), k_map, new i_http_client_post_ok() {

            @Override
            public void hcpo_error() {
                loadingDialog.dismiss();
                // Connectivity is checked again when the error arrives, choosing between the
                // time-out and no-network messages.
                if ( c_helper.c_fun.is_network_ok(FeedbackActivity.this) ){
                        WemeDialogs.showToast(FeedbackActivity.this, 0, 13, rs.getString(R.string.comm_error_time_out));
                    }else{
                        WemeDialogs.showToast(FeedbackActivity.this, 0, 14,rs.getString(R.string.comm_error_no_network));
                    }
            }

            @Override
            public void hcpo_ok(String str_ok) {
                try {
                    JSONObject jo = c_json.get_json_by_string(str_ok);
                    loadingDialog.dismiss();
                    // optString returns an empty string when "status" is missing, so only an
                    // explicit "0" closes the page with the success toast.
                    String success_status = jo.optString("status");
                    if ( null != success_status && success_status.equals("0")){
                        finishActivity( );
                        WemeDialogs.showToast(FeedbackActivity.this, 0, 13,rs.getString(R.string.feedback_success_title));
                    }else{
                        WemeDialogs.showToast(FeedbackActivity.this, 0, 13,rs.getString(R.string.feed_bug_fail));
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 显示加载dialog
     */
    private void showProgressDialog() {
        // A new dialog is created on every send and replaces the field, so callbacks dismiss the
        // latest one.
        loadingDialog = new LoadingDialog(this, true);
        loadingDialog.showProgress(rs.getString(R.string.commit_loading));
    }
    /**
     * 是否是快速点击操作 true 为快速点击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean b_flag = false;
        // Example: taps at 10000 ms and 10500 ms give 500, so the second tap counts as fast. The
        // very first call compares against 0, gets a huge gap and returns false.
        if ( 0 < timeD && timeD < 800) {
            b_flag = true;
        }
        // The time is updated even for a rejected tap, so taps that keep coming less than 800 ms
        // apart are all rejected.
        lastClickTime = time;
        return b_flag;
    }
    @Override
    protected void onResume() {
    	super.onResume();
    RelativeLayout bar_relat = (RelativeLayout) findViewById(R.id.group_title_bar_relat);
        bar_relat.setVisibility(RelativeLayout.GONE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the selection and the text unchanged.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        switch (requestCode) {
            case MsgConstants.REQUEST_CODE_FROM_PREVIEW_PHOTO:
                if(data != null){
                    // The returned list replaces the selection and is registered with
                    // SelectPicActivity under this class name, the same key that clearInputContent
                    // removes.
                    selectPicPaths = data.getStringArrayListExtra("selectPicPaths");
                    SelectPicActivity.resetSelectPaths(FeedbackActivity.class.getName(),selectPicPaths);
                    picHolder.setSelectPic(selectPicPaths);
                }
                break;
            case MsgConstants.REQUEST_CODE_19:
                if ( null != data )
                {
                    selectPicPaths = data.getStringArrayListExtra("selectPicPaths");
                    picHolder.setSelectPic( selectPicPaths);
                    SelectPicActivity.resetSelectPaths(FeedbackActivity.class.getName(),selectPicPaths);
                }
                break;
            case RecognizerUtils.RECOGNIXER_REQUEST_CODE_5:
                if ( null != data )
                {
                    String text = data.getStringExtra("text");
                    // The recognizer was given the existing text, so its result replaces the whole
                    // box, and the cursor moves to the end.
                    mEditContent.setText(text);
                    mEditContent.setSelection(mEditContent.length());
       
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // shutdown stops the pool from accepting new tasks; an upload already submitted keeps
        // running.
        clearInputContent();
        this.m_o_executorService.shutdown();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.msg_input_editTextV:
            // Tapping the text box hides the picture strip while typing; the statistics event is
            // recorded either way.
            findViewById(R.id.id_view_input_img_layout).setVisibility(View.GONE);           // 隐藏图片布局
            StatisticsUtil.statisticsDataHelper(this, AppDefine.NA,StatisticsConstant.FEADBACK_IDEA_P_EDT_ACTION_3201, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
            break;
        case R.id.id_iv_select_img_icon:
            // With pictures selected, an open keyboard is closed and the layout listener then
            // shows the strip; with the keyboard closed the strip is shown directly. With no
            // pictures the multi-picker opens and returns under REQUEST_CODE_19.
            if(selectPicPaths != null && selectPicPaths.size() > 0){
                if ( isKeyBoardShow) {
                	c_helper.c_fun.input_method_hide(mActivity, mEditContent);
                }else {
                    picHolder.show();
                }
            }else {
                MessageActivityEntry.enterPicSeletorForMulti(this, MsgConstants.REQUEST_CODE_19, FeedbackActivity.class.getName(),"");
            }
            StatisticsUtil.statisticsDataHelper(this, AppDefine.NA,StatisticsConstant.FEADBACK_ADD_PIC_ACTION_3203, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
            break;
        case R.id.title_back_iv:
        	c_helper.c_fun.input_method_hide_secode(this);
            finishActivity( );
            break;
        case R.id.title_options_fl:
            StatisticsUtil.statisticsDataHelper(this, AppDefine.NA,StatisticsConstant.FEADBACK_IDEA_P_SEND_ACTION_3202, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
            // A fast tap skips the whole send path and falls through to default; only the
            // statistics event above is recorded.
            if ( !isFastDoubleClick( ) ){
                // 检测输入内容是否为空
                if ( (TextUtils.isEmpty(mEditContent.getText().toString()) && selectPicPaths.size( ) <= 0) ){
                    // A report is rejected only when both the text and the picture list are empty;
                    // pictures without text go on to upload.
                    WemeDialogs.showToast(this, 0, 13, rs.getString(R.string.please_input_txt));
                    return;
                }
                //收起软键盘
                c_helper.c_fun.input_method_hide_secode(this);
                //检查网络是否连接
                if(!c_helper.c_fun.is_network_ok(this)){
                    WemeDialogs.showToast(this, 0, 14, rs.getString(R.string.comm_error_no_network));
                    return;
                }
                //输入的内容是否包含表情等非法字符
				if (MyselfDataHelper.isEmojiCharacter(mEditContent.getText().toString())) {
					// Only the feedback text is checked for emoji; the contact field is sent as
					// typed.
					WemeDialogs.showToast(this, 0, 13,
							 rs.getString(R.string.name_protect));
					return;
				}
                //显示加载动画
                showProgressDialog( );
                /**选择图片集合为空时获取反馈问题内容和联系方式上传信息服务器*/
                if ( !TextUtils.isEmpty(mEditContent.getText().toString()) && selectPicPaths.size( ) == 0){
                    // Text with no pictures is sent at once with an empty bug_pic. Every case that
                    // has pictures goes through uploadFeedBackPic.
                    bugPics = "";
                    commit_data( );
                    return;
                }
                now_upload_statue = true;          // 图片上传状态(true 成功  false 失败) 每轮上传都重置成 成功
                // 去重图片的提交 存在服务器图片不提交
                uploadFeedBackPic(  );
                break;
            }
        default:
            break;
        }
    }

    
    /**上传反馈图片*/
    public void uploadFeedBackPic( ){
    	// The flag stays true only when servicePicPaths is non-empty and holds every selected
    	// path; then nothing needs uploading and the report is sent straight away.
    	boolean b_upload_flag = true;
    	 /**map集合没有都是新图片，都需要上传到服务器*/
        if ( servicePicPaths.size() > 0  ){
        	// 循环整个图片集合，如果有一张不在map 里面，那么 需要上传
            for ( int i = 0 ; i < selectPicPaths.size( ) ; i++ ){
            	if ( !servicePicPaths.containsKey(selectPicPaths.get(i)) ){
            		b_upload_flag = false;
            		break;
            	}
            }
        }else{
        	b_upload_flag = false;
        }
        // Example: selection [p1, p2] with p1 and p2 both mapped sends at once; with only p1
        // mapped, p2 becomes the next upload.
        if ( b_upload_flag  ){
        	 bugPics = getPicUrl( );
        	 commit_data();
        	 return;
        }else{
        	/**判断是否是重新上传的图片*/
        	if ( now_upload_statue ){
        		/**判断服务器保留成的图片集合是否大于0 .  等于0 说明都是新图片*/
        		if ( servicePicPaths.size() > 0 ){
        			// 循环整个图片集合，如果map 里面 有一个没有存在，那么 代表哪一个是新图片
        			for ( int i = 0 ; i < selectPicPaths.size( ) ; i++ ){
        				if ( !servicePicPaths.containsKey( selectPicPaths.get(i) ) ){
        					// The first selected path without a URL is uploaded next, so pictures
        					// go up in selection order.
        					now_upload_path = selectPicPaths.get(i);
        					break;
        				}
        			}
        		}else{
    				/** 等于0 说明都是新图片  默认第一张去上传图片*/
    				now_upload_path = selectPicPaths.get(0);
        		}
        		
        	}
        	// When now_upload_statue is false, set by the error callback, the path choice above is
        	// skipped and the same now_upload_path is tried again. Example: attempts raise the
        	// count to 1, 2 and 3, and the third error fails the send, because 3 < 3 is false.
        	upload_count++;
        	AsyncTask<Void, Void, String[]>  upateMyAvatarHeadImgAsyncTask = new AsyncTask<Void, Void, String[]>() {
        		@Override
        		protected String[] doInBackground(Void... params) {
        			String result[] = null;

        			// The picture is scaled to at most 250000 pixels and saved as a JPEG at
        			// quality 80 in a new cache file, all off the main thread. The result stays
        			// null when no file path comes back.
        			Bitmap bm = ImageUtils.scaleBitmapWithMaxPixels(now_upload_path, 250000);
        			String file_path = c_helper.c_file.cache_create_cache_file_by_file_name_for_pic();
        			
        			file_path = c_bitmap.save_bitmap_to_disk_file_by_jpeg(bm, file_path, 80) ;
        			if ( !TextUtils.isEmpty( file_path ) ) {
        				result = new String[] {file_path} ;
        			}
        			return result;
        		}

        		@Override
        		protected void onPostExecute(final String[] result) {
        			// onPostExecute runs on the main thread and hands the network upload to the
        			// five-thread pool. A null result calls uploadFeedBackPic again with the state
        			// unchanged, so the same path is chosen again.
        			if( result != null && result.length > 0 ) {
        				m_o_executorService.execute(new Runnable() {

        					@Override
        					public void run() {
        							CommHelper.hc_post_file(result[0], new i_http_client_uploading_status() {

        							@Override
        							public void hcus_uploading(Long l_current_uploaed_bytes, Long l_total_bytes, Object o) {
        							}

        							@Override
        							public void hcus_uploading_completed(String str_ok, Object o) {
        								try{
        									upload_count = 0;
        									if(str_ok != null && !TextUtils.isEmpty( str_ok ) ) {
        										JSONObject json_obj = new JSONObject(str_ok);
        										// A missing status defaults to 0 and is treated as
        										// success. If "content" or "url" is then missing,
        										// getJSONObject or getString throws, and the catch
        										// reports the failure.
        										int status = json_obj.optInt("status", 0);
        										if(status == 0) {
        											String picUrl = json_obj.getJSONObject("content").getString("url").toString();
        											// The mapping is recorded in the static map, so
        											// later rounds and later reports skip this picture;
        											// getPicUrl persists it when the report is sent.
        											servicePicPaths.put(now_upload_path, picUrl );
        											now_upload_statue = true;
        											upload_count = 0;
        											// Otherwise the recursive call picks the next
        											// unmapped path, because now_upload_statue has just
        											// been set to true.
        											if ( isAlldown() ){
        												bugPics = getPicUrl( );
        												commit_data();
        											}else{
        												uploadFeedBackPic();
        											}
        										}else {
        											comitPicFail( );
        										}
        									}else{
        									    comitPicFail( );
        									}
        								}catch ( Exception e ){
        								    comitPicFail( );
        									e.printStackTrace();
        								}
        							}

        							@Override
        							public void hcus_uploading_error(Object o) {
        								// The count was already raised for this attempt, so
        								// retries go on while fewer than three attempts have been
        								// made.
        								if(upload_count < 3) {
        									now_upload_statue = false;
        									uploadFeedBackPic();
        								}else {
        									comitPicFail( );
        								}
        							}
        						}, null);
        					}
        				});
        			}else {
                        uploadFeedBackPic( );
                    }
        		}
        	};
        	upateMyAvatarHeadImgAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
        }
    }
    /**
     * 图片提交失败
     */
    private void comitPicFail( ){
        // The next send tap sets the status back to true, so it picks the first unmapped path
        // rather than retrying this one. Message 102 is handled by MyHandler on the handler's
        // looper thread.
        now_upload_statue = false;      // 标志修改状态
        mHandler.sendEmptyMessage(102);
    }
    /**关闭页面*/
    public void finishActivity( ){
        finish( );
    }
    /**
     * 获取 所有被存储图片的存储路径
     */
    public String getPicUrl( ){
        // Selected paths without a server URL are left out. The call also persists the whole map
        // as a side effect, so the URLs are saved whenever a report with pictures is about to be
        // sent.
        String picUrlPath = "";
        for ( int i = 0 ; i < selectPicPaths.size( ) ; i++ ){
        	if ( servicePicPaths.containsKey( selectPicPaths.get(i) ) ) {
        		// With exactly one selected picture the URL is sent without a separator. Otherwise
        		// each URL is followed by '|', for example "u1|u2|". Only selected pictures are
        		// included, in selection order.
        		if ( selectPicPaths.size() == 1 ){
        			picUrlPath = servicePicPaths.get(selectPicPaths.get(i));
        		}else {
        			picUrlPath += servicePicPaths.get(selectPicPaths.get(i)) + "|";
        		}
        	}
        }
        saveAllPicUrl( );
        return picUrlPath; 
    }
    
    /**
     *  存储 本地图片 网络中上传的路径
     */
    public void saveAllPicUrl( ){
    	// Pairs are written in HashMap iteration order as key|url|key|url. Example: {p1=u1, p2=u2}
    	// builds "p1|u1|p2|u2|", then drops the last separator.
    	if ( null != servicePicPaths && servicePicPaths.size() > 0  ){
    		 String keyPic = "";
             for ( String key : servicePicPaths.keySet() ){
                 keyPic += key + "|" + servicePicPaths.get(key) + "|"; 
             }
             keyPic = keyPic.substring(0, keyPic.length() - 1 );
             c_preference.set(this, SAVE_BUG_PIC_URL, keyPic);
    	}
    }
    /**
     * 初始化上传了服务器了的图片集合
     */
    public void initServicePicUrl(){
    	// split takes a regular expression, so the pipe is escaped. Example: "p1|u1|p2|u2" splits
    	// into four parts and restores p1→u1 and p2→u2.
    	String pic_UrlStr = c_preference.get(this, SAVE_BUG_PIC_URL) ;
    	if ( !TextUtils.isEmpty(pic_UrlStr) ){
        	String[] splitUrl = pic_UrlStr.split("\\|");
    		String key = "";
        	for ( int i = 0 ; i < splitUrl.length ; i++ ){
        		// Even indexes are keys and odd ones their URLs. A trailing key with no URL is
        		// dropped, and a repeated key keeps its last URL.
        		if ( i % 2  == 0 ){
        			key = splitUrl[i];
        		}else{
        			servicePicPaths.put(key, splitUrl[i]);
        		}
        	}
        } 
    }
    
    /**清空输入*/
    private void clearInputContent( ){
        // Clears the selection and removes its SelectPicActivity registration under this class
        // name; uploaded URLs stay in servicePicPaths.
        if(selectPicPaths != null){
            selectPicPaths.clear();
            SelectPicActivity.removeSelectPaths(FeedbackActivity.class.getName());
        }
    }
    
    /**
     * 
     * @描述：判断所有图片是否都上传到了服务器
     */
    public boolean isAlldown(){
    	// Each selected path found in servicePicPaths stores an entry under the single key true,
    	// and the result compares the selection size with the size of that map. When it returns
    	// false, the caller falls back to uploadFeedBackPic, whose own check sends the report once
    	// every path has a URL.
    	boolean b_down_statue = false;
    	int i_size = selectPicPaths.size( );
    	int i_size_select = servicePicPaths.size( );
    	Map<Boolean, Integer> map = new HashMap<Boolean, Integer>();
    	for ( int i = 0 ; i < i_size ; i++ ){
    		for ( int j = 0 ; j < i_size_select ; j++ ){
    			if ( servicePicPaths.containsKey(selectPicPaths.get(i)) ){
    				map.put(true, i);
    				break;
    			}
    		}
    	}
    	if ( i_size == map.size() ){
    		b_down_statue = true;
    	}
    	return b_down_statue;
    }
    
    /**
     * Watches the height of the text box rather than the window. Whenever it changes, the picture
     * strip is hidden, then shown again only if the height is back to at least the first value
     * measured.
     */
    public void KeyboardLinster(){
    	findViewById(R.id.id_feekback_relat).
    	getViewTreeObserver().addOnGlobalLayoutListener
    	(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if ( rootViewHeight <= 0 ){
               	 rootViewHeight = mEditContent.getHeight();
                }
                int newHeight = mEditContent.getHeight();
                // heightDif holds the last measured height here, so the body runs only on an
                // actual change in the text box's height.
                if ( heightDif != newHeight ){
               	 findViewById(R.id.id_view_input_img_layout).setVisibility(View.GONE);
               	 if ( rootViewHeight > mEditContent.getHeight() ){
               		findViewById(R.id.id_view_input_img_layout).setVisibility(View.GONE);
               	 }else{
               		findViewById(R.id.id_view_input_img_layout).setVisibility(View.VISIBLE);
               	 }
               	heightDif = newHeight;
                }
            }
        });
    }
    /**
     * 自定义的handler类
     */
    private static class MyHandler extends Handler {
        /**
         * The activity is held through a weak reference, so a message handled after the activity
         * is collected or finishing does nothing.
         */
        private final WeakReference<FeedbackActivity> mActivity;
        public MyHandler(FeedbackActivity activity) {
            mActivity = new WeakReference<FeedbackActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            if (mActivity != null) {
                FeedbackActivity theActivity = mActivity.get();
                if (theActivity != null && !theActivity.isFinishing()) {
                    switch (msg.what) {
                        case 102 : // 图片提交失败
                            // Closes the dialog opened by showProgressDialog and reports the
                            // picture failure with the time-out message.
                            theActivity.loadingDialog.dismiss();
                            WemeDialogs.showToast(theActivity, 0, 13, theActivity.rs.getString(R.string.comm_error_time_out));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        
    }
}
