/*
 * Shows a dialog-styled screen where the user either picks and crops a custom image to upload, or
 * chooses a default head from DefaultHeadActivity, and returns the resulting URLs to the caller. A
 * cropped image goes through dealWithCropSuccessImage, which sizes the file on a pool thread and
 * then starts one of two upload flows chosen by the "upload_type" extra: "0" posts the file twice
 * (small then big) with one combined percentage, and "1" posts it once with a stall watchdog.
 * Upload callbacks and results reach the screen through MyHandler messages: 7 updates the
 * percentage, 2 marks an upload success, and 3 marks a picked head. Every end path finishes the
 * activity, either through finishLive with result code 10 or through the failure toast.
 */
package com.oblalio.settings.head;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_json;
import com.oblalio.library.helper.c_window;
import com.oblalio.library.interface_ex.i_http_client_uploading_status;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.view.WemeDialogs;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/*
 * 應用裡更新頭像狀態的彈出框頁面
 */
public class UpdateHeadActivity extends BaseActivity {
    private Resources rs;

    /**
     * Worker pool used only to compute file sizes off the calling thread; onDestroy shuts it down.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Delay before a stall check in uploadHeadImage runs; progress unchanged after 10 000 ms
     * counts as a failed attempt.
     */
    private static final int UPLOAD_TIMEOUT = 10 * 1000;// 10s
    public static final String CROP_START_IMAGE_PATH = "crop_start_image_path";

    /**
     * Set to true only by message 3, so finishLive reports flag 1 for a picked head and 0 for an
     * uploaded image.
     */
    public boolean activityFlag;

    /**
     * Both paths are set to the same cropped file in dealWithCropSuccessImage, so the "big" upload
     * posts that file a second time.
     */
    private String beforeCropSrcImagePath; // 大圖上傳的地址（選圖只回傳修切後的圖，同小圖）
    private String afterCropSmallHeadImagePath;// 修切之後小圖的地址

    public static final int PHOTO_PICKED_WITH_SRC_DATA = 3000; // 調用系統圖庫裁剪返回值
    public static final int PHOTO_CAMERA_WITH_DATA = 3002; // 拍照裁剪的返回值
    public static final int PHOTO_PICKED_MYSELF_CROP_WITH_DATA = 3003; // 用自定義裁剪的返回值
    /**
     * Results with this code must carry a non-negative "index" plus "url_small" and "url_big"
     * extras to count as a picked head.
     */
    private static final int ACTIVITY_AVATAR_REQUEST_CODE = 257;

    public static final int DEFAULT_HEAD_DATA = 3004; // 默认头像

    /**
     * When "1", the big-upload success in flow "0" also requires both returned URLs to be http
     * links.
     */
    private String gotoFlag = "";
    /**
     * Failure counters for the small and big uploads; each allows three retries, so four attempts
     * in total before giving up.
     */
    private int statusFlagSmall = 0;// 上传头像失败次数
    private int statuFlagBig = 0;
    private boolean isSuccessSmall = false;// 上传小图

    /**
     * Last percentage actually shown; progress callbacks below it are dropped so the number never
     * moves backwards on screen.
     */
    private int currentUploadPercentage = 0;// 头像上传百分比
    private long uploadHeadSmallSize;// 上传小头像大小
    private long uploadHeadBigSize;// 上传大图大小
    private long uploadHeadTotalSize;// 上传总大小

    private String smallHeadImageUrl;
    private String bigHeadImageUrl;

    /**
     * Overwritten from the intent extra, so it may end up null, in which case neither upload flow
     * starts.
     */
    private String uploadType = "0";// 上传类型,默认为0
    private String topTitleType = "0"; // 头部显示不同样式,1为背景,2为头像

    private int cropType; //裁剪图片类型
    private TextView commTakeTextV;

    /**
     * Used as the Message.what code for a progress update, not as a percentage.
     */
    public static final int updateHeadPercentage = 7;
    private int lastimeUploadPercentage = 0;
    /**
     * Set when an upload starts and never cleared, so once uploading, an outside tap no longer
     * closes the dialog.
     */
    private boolean isUploading = false;

    private View setHeadLayout;// 头像选择布局
    private LinearLayout userDefineHeadLayout;// 自定义头像布局
    private LinearLayout duoduoHeadLayout;// 默认头像布局
    private View optionsLayout;// 选择界面
    private View progressLayout;// 进度条界面
    private TextView percentTextV;
    private String headUrl = "";//原头像url
    /**
     * Created during construction on the main thread, so its messages and delayed checks run on
     * the UI thread.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * 创建时执行的代码。主要在此处设置控件和相关参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme is applied before setContentView so the dialog style takes effect on the inflated
        // layout.
        setTheme(R.style.MyDialog_alph_Style);
        setContentView(R.layout.update_head_activity);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        /* 允许在主线程执行所有操作 */
        if (Build.VERSION.SDK_INT > 9) {
            // StrictMode.ThreadPolicy exists from API 9, hence the check; all thread-policy checks
            // are turned off for this screen.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        rs = getResources();
        activityFlag = false;
        // Intent data must be read before initViews, which styles the header from topTitleType.
        getIntentData();
        initViews();
        addListeners();
    }

    /**
     * 获取启动时带过来的参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // Each string extra is null when the caller omits it.
        gotoFlag = intent.getStringExtra("goto_flag");
        uploadType = intent.getStringExtra("upload_type");
        topTitleType = intent.getStringExtra("top_title_type");
        // 裁剪图片类型
        cropType = intent.getIntExtra("cropType", 0);
        // Passed on to DefaultHeadActivity when the default-head option is opened.
        headUrl = intent.getStringExtra("head_url");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        setHeadLayout = this.findViewById(R.id.set_head_layout);
        userDefineHeadLayout = (LinearLayout) this.findViewById(R.id.user_define_head_Layout);
        duoduoHeadLayout = (LinearLayout) this.findViewById(R.id.duoduo_head_layout);
        commTakeTextV = (TextView) this.findViewById(R.id.comm_take_text);
        optionsLayout = this.findViewById(R.id.options_layout);
        progressLayout = this.findViewById(R.id.progress_layout);
        percentTextV = (TextView) progressLayout.findViewById(R.id.text);

        // "1" sets background-image wording and hides the default-head option, "2" sets head
        // wording and shows it; any other value keeps the layout's defaults.
        if (topTitleType != null) {
            if ("1".equals(topTitleType)) {
                commTakeTextV.setText(rs.getString(R.string.comm_take_text_up));
                ((TextView) findViewById(R.id.id_tv_update_img_txt)).setText(R.string.user_bg_text);
                duoduoHeadLayout.setVisibility(View.GONE);
            } else if ("2".equals(topTitleType)) {
                commTakeTextV.setText(rs.getString(R.string.comm_take_text_set));
                ((TextView) findViewById(R.id.id_tv_update_img_txt)).setText(R.string.head_btn_picture);
                duoduoHeadLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 添加控件监听器
     */
    private void addListeners() {
        // 自定义头像
        userDefineHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Counters, percentage and small-success flag are reset so a new pick starts a
                // fresh set of attempts.
                statusFlagSmall = 0;
                statuFlagBig = 0;
                currentUploadPercentage = 0;
                isSuccessSmall = false;
                // The picker returns the cropped file path in the "SelectPicPath" extra, handled
                // in onActivityResult.
                MessageActivityEntry.enterPicSeletorForSingleNeedCut(UpdateHeadActivity.this, PHOTO_PICKED_WITH_SRC_DATA,
                        "no_channel_id", cropType);
            }
        });
        // 系统头像
        duoduoHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The current head URL goes along, and the chosen URL comes back under
                // "defaultHeadUrl".
                Intent intent = new Intent(UpdateHeadActivity.this, DefaultHeadActivity.class);
                intent.putExtra("head_url", headUrl);
                startActivityForResult(intent, UpdateHeadActivity.DEFAULT_HEAD_DATA);
            }
        });
    }

    /**
     * 允许点击返回按钮退出
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        boolean isExit = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always closes the dialog, even while an upload is running, unlike an outside
            // tap.
            isExit = true;
            finish();
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }

    /**
     * 計算上傳大小
     */
    private void caculateUploadHeadSize() {
        // Sizes are kept from the previous call when a path is empty or the file is missing. The
        // total adds 50 bytes to both sizes; for a 20 000-byte file used as both images it is 40
        // 050, which keeps the combined percentage below 100 until message 2 sets it.
        Logg.i("afterCropSmallHeadImagePath: " + afterCropSmallHeadImagePath);
        if (afterCropSmallHeadImagePath != null && !"".equals(afterCropSmallHeadImagePath)) {
            File file_small = new File(afterCropSmallHeadImagePath);
            uploadHeadTotalSize = 0;
            if (file_small != null && file_small.exists()) {
                uploadHeadSmallSize = file_small.length();
            }
        }
        // 大图大小
        if (beforeCropSrcImagePath != null && !"".equals(beforeCropSrcImagePath)) {
            File file_src = new File(beforeCropSrcImagePath);
            if (file_src != null && file_src.exists()) {
                uploadHeadBigSize = file_src.length();
            }
        }

        /**
         * 总数
         */
        uploadHeadTotalSize = uploadHeadSmallSize + uploadHeadBigSize + 50L;
    }

    /**
     * 数据接收
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is not checked here; any returned Intent counts as a pick, and message 3
        // returns only the small URL.
        if (requestCode == DEFAULT_HEAD_DATA) { // 选择默认头像
            if (data != null) {
                smallHeadImageUrl = data.getStringExtra("defaultHeadUrl");
                mHandler.sendEmptyMessage(3);
            }
        } else if (requestCode == PHOTO_PICKED_WITH_SRC_DATA) {
            // A cancelled picker leaves the dialog open on its options.
            if (resultCode == Activity.RESULT_OK) {
                String imagePath = null;
                if (data != null) {
                    imagePath = data.getStringExtra("SelectPicPath");
                    if (!TextUtils.isEmpty(imagePath)) {
                        // 收到的是单个裁切图片的回调。
                        dealWithCropSuccessImage(imagePath);
                    } else {
                        // An OK result without a path ends the screen through the failure toast.
                        showUploadHeadImageFailedTips(R.string.upload_small_head_failed);
                    }
                }
            }
        } else if (requestCode == ACTIVITY_AVATAR_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // index -1 is the fallback when the extra is absent, so only an explicit
                // non-negative index is accepted.
                int index = data.getIntExtra("index", -1);
                if (index >= 0) {
                    smallHeadImageUrl = data.getStringExtra("url_small");
                    bigHeadImageUrl = data.getStringExtra("url_big");
                    mHandler.sendEmptyMessage(3);
                }
            }
        }
    }

    /**
     * 处理一张图片，从裁剪收回来的裁剪图，准备上传.
     */
    private void dealWithCropSuccessImage(final String pathStr) {
        File fi = new File(pathStr);
        // A path whose file does not exist is ignored and the options stay visible.
        if (fi.exists()) {
            // Progress is reset to 0% and shown before the worker starts, so the view is ready
            // when the first callback arrives.
            headShowPercentage(0);
            showProgress();
            isUploading = true;
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Both fields are assigned on the worker thread and read later by the upload
                    // methods on the UI thread.
                    afterCropSmallHeadImagePath = pathStr;
                    beforeCropSrcImagePath = pathStr;
                    if (!"".equals(afterCropSmallHeadImagePath)) {
                        caculateUploadHeadSize();
                        // Uploads start back on the UI thread once sizes are known, because the
                        // percentage formulas divide by them.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateHandler(updateHeadPercentage, 0); // 以百分比为0刷新一次进度
                                // "0" runs the two-step small-then-big flow; "1" runs the single
                                // upload with its stall check.
                                if ("0".equals(uploadType)) {
                                    uploadCropSmallHeadToSvr();
                                } else if ("1".equals(uploadType)) {
                                    uploadHeadImage();
                                }

                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUploadHeadImageFailedTips(R.string.crop_head_failed);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 上传大图
     */
    private void uploadCropBigHeadToSvr() {
        // Called only after the small upload in flow "0" succeeds, so its progress continues from
        // where the small part stopped.
        CommHelper.hc_post_file(beforeCropSrcImagePath, new i_http_client_uploading_status() {
            @Override
            public void hcus_uploading(Long l_current_uploaed_bytes, Long l_total_bytes, Object obj) {
                // Bytes already sent for the small part are added first. With a 20 000-byte file
                // and a total of 40 050, 10 000 big bytes give (20 000 + 10 000) × 100 / 40 050 =
                // 74.
                int pt = (int) ((uploadHeadSmallSize + l_current_uploaed_bytes) * 100 / uploadHeadTotalSize);
                // Values above 100 or below the shown percentage are dropped.
                if (pt <= 100 && pt >= currentUploadPercentage) {
                    updateHandler(updateHeadPercentage, pt);
                }
            }

            @Override
            public void hcus_uploading_completed(String s_ok, Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(s_ok);
                    JSONObject updateHeadOnj = jsonObject.getJSONObject("content");
                    // A reply without a "content.url" throws and is treated like a network error,
                    // leading to a retry.
                    bigHeadImageUrl = updateHeadOnj.getString("url").toString();
                    currentUploadPercentage = 0;
                    // Both URLs must look like http links before success is reported; otherwise
                    // the failure toast closes the screen.
                    if (gotoFlag.equals("1")) {
                        if (HttpUtil.isHttpLink(smallHeadImageUrl) && HttpUtil.isHttpLink(bigHeadImageUrl)) {
                            mHandler.sendEmptyMessage(2);
                        } else {
                            showUploadHeadImageFailedTips(R.string.update_show_fail_error);
                        }
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }  catch (Exception e) {
                    // A parse failure counts against statuFlagBig just like a transport error.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadCropSrcBigFailed();
                        }
                    });
                }
            }

            @Override
            public void hcus_uploading_error(Object obj) {
                // Retries run on the UI thread because they touch views and start another post.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadCropSrcBigFailed();
                    }
                });
            }
        }, null);
    }

    /**
     * 上传头像
     */
    private void uploadHeadImage() {
        if (isSuccessSmall == false) {
            // The guard keeps a second post from starting once the small upload has already
            // succeeded.
            CommHelper.hc_post_file(afterCropSmallHeadImagePath, new i_http_client_uploading_status() {
                @Override
                public void hcus_uploading(Long l_current_uploaed_bytes, Long l_total_bytes, Object obj) {
                    // A zero size would divide by zero, so progress is ignored until the size is
                    // known.
                    if (0 != uploadHeadSmallSize) {
                        // Progress here covers only this one file: 5 000 of 20 000 bytes gives 25.
                        final int pt = (int) (100 * l_current_uploaed_bytes / uploadHeadSmallSize);
                        lastimeUploadPercentage = pt;
                        // While no small-upload failure has been counted, every progress callback
                        // posts another check that runs 10 s later. A check counts a stall when
                        // the shown percentage is still the pt it was posted with, is not 100, and
                        // the small upload has not succeeded.
                        if (0 == statusFlagSmall) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    Log.d("c_user_head_dialog",
                                            "upload_crop_small_head_to_svr_single 检查上传进度 lasttime:" + lastimeUploadPercentage + ", current: "
                                                    + currentUploadPercentage + ", is_success_small: " + isSuccessSmall);

                                    // 上传失败
                                    // 如果百分比已经是100 则不走超时发起上传请求
                                    if (currentUploadPercentage != 100 && pt == currentUploadPercentage && !isSuccessSmall) {
                                        // Clears every pending check and queued message before
                                        // retrying, so older checks from the failed attempt cannot
                                        // trigger another retry.
                                        mHandler.removeCallbacksAndMessages(null);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                uploadCropSmallFailed();
                                            }
                                        });
                                    } else {
                                        // A passing check makes no further change; the upload
                                        // continues.
                                        mHandler.removeCallbacks(this);
                                    }
                                }
                            }, UPLOAD_TIMEOUT);
                        }
                        Log.d("c_user_head_dialog", "upload_crop_small_head_to_svr_single pt:" + pt);
                        // Only progress at or above the shown value is forwarded, through message
                        // 7.
                        if (pt <= 100 && pt >= currentUploadPercentage) {
                            updateHandler(updateHeadPercentage, pt);
                        }
                    }
                }

                @Override
                public void hcus_uploading_completed(String s_ok, Object obj) {
                    try {
                        if (!"".equals(s_ok)) {
                            JSONObject json_obj = new JSONObject(s_ok);
                            // A missing "status" defaults to 0 and so counts as success.
                            int status = json_obj.optInt("status", 0);
                            if (status == 0) {
                                isSuccessSmall = true;
                                JSONObject updateHeadOnj = json_obj.getJSONObject("content");
                                smallHeadImageUrl = updateHeadOnj.getString("url").toString();
                                // The success message is sent only for an http link; any other URL
                                // ends the screen with the failure toast.
                                if (HttpUtil.isHttpLink(smallHeadImageUrl)) {
                                    mHandler.sendEmptyMessage(2);
                                } else {
                                    showUploadHeadImageFailedTips(R.string.update_show_fail_error);
                                }
                            } else {
                                showUploadHeadImageFailedTips(R.string.upload_small_head_failed);
                            }
                        } else {
                            showUploadHeadImageFailedTips(R.string.update_show_fail_error);
                        }
                    } catch (Exception e) {
                        showUploadHeadImageFailedTips(R.string.update_show_fail_error);
                    }
                }

                @Override
                public void hcus_uploading_error(Object obj) {
                    // In this flow a transport error ends the screen at once; only the stall check
                    // leads to a retry.
                    showUploadHeadImageFailedTips(R.string.update_show_fail_error);
                }
            }, null);
        }
    }

    /**
     * 上传小头像
     */
    private void uploadCropSmallHeadToSvr() {
        if (isSuccessSmall == false) {
            // Flow "0": percentages are taken over the combined total, so this part tops out near
            // 50%.
            CommHelper.hc_post_file(afterCropSmallHeadImagePath, new i_http_client_uploading_status() {
                @Override
                public void hcus_uploading(Long l_current_uploaed_bytes, Long l_total_bytes, Object obj) {
                    // With a 20 000-byte file and a 40 050 total, the whole small part gives 20
                    // 000 × 100 / 40 050 = 49.
                    int pt = (int) (100 * l_current_uploaed_bytes / uploadHeadTotalSize);
                    Log.d("c_user_head_dialog", "upload_crop_small_head_to_svr pt:" + pt);
                    if (pt <= 100 && pt >= currentUploadPercentage) {
                        updateHandler(updateHeadPercentage, pt);
                    }
                }

                @Override
                public void hcus_uploading_completed(String s_ok, Object obj) {
                    try {
                        if (!"".equals(s_ok)) {
                            JSONObject json_obj = c_json.get_json_by_string(s_ok);
                            if (json_obj != null) {
                                // A "cmd" of "-1" is a server-side refusal and ends the screen; a
                                // missing "cmd" throws and reaches the catch.
                                if (json_obj.getString("cmd").equals("-1")) {
                                    showUploadHeadImageFailedTips(R.string.upload_small_head_failed);
                                    return;
                                } else {
                                    isSuccessSmall = false;// 重置小图标记为false
                                    JSONObject updateHeadOnj = json_obj.getJSONObject("content");
                                    smallHeadImageUrl = updateHeadOnj.getString("url").toString();
                                }
                            } else {
                                showUploadHeadImageFailedTips(R.string.upload_small_head_failed);
                                return;
                            }

                            // The big-upload counter is cleared so the follow-up post gets all
                            // four attempts.
                            statuFlagBig = 0;
                            uploadCropBigHeadToSvr();
                        } else {
                            showUploadHeadImageFailedTips(R.string.upload_small_head_failed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showUploadHeadImageFailedTips(R.string.upload_small_head_failed);
                    }
                }

                @Override
                public void hcus_uploading_error(Object obj) {
                    // Transport errors here are retried through uploadCropSmallFailed, unlike in
                    // uploadHeadImage.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadCropSmallFailed();
                        }
                    });
                }
            }, null);
        }
    }

    /**
     * 上傳小圖片失敗
     */
    private void uploadCropSmallFailed() {
        statusFlagSmall++;// 失败一次则加1，超过3次后不再上传
        // Counts 1, 2 and 3 retry; the fourth failure resets the state and closes the screen.
        if (statusFlagSmall > 3) {
            statusFlagSmall = 0;
            currentUploadPercentage = 0;
            showUploadHeadImageFailedTips(R.string.upload_small_head_failed);
        } else {
            updateHandler(updateHeadPercentage, 0); // 以百分比为0刷新一次进度
            // The retry uses the same flow as the first attempt, after showing 0% again.
            if ("0".equals(uploadType)) {
                uploadCropSmallHeadToSvr();
            } else if ("1".equals(uploadType)) {
                uploadHeadImage();
            }
        }
    }

    /**
     * 上传大图失败
     */
    private void uploadCropSrcBigFailed() {
        statuFlagBig++;
        // Same limit as the small upload: a fourth failure gives up; otherwise the big file is
        // posted again.
        if (statuFlagBig > 3) {
            statuFlagBig = 0;
            currentUploadPercentage = 0;
            showUploadHeadImageFailedTips(R.string.upload_big_head_failed);
        } else {
            uploadCropBigHeadToSvr();
        }
    }

    /**
     * 頭像上傳進度
     */
    private void headShowPercentage(int pt) {
        // Updates the stored percentage along with the label, which is what the progress filters
        // and the stall check compare against.
        String tx = String.valueOf(pt) + "%";
        currentUploadPercentage = pt;
        percentTextV.setText(tx);
    }

    /**
     * 显示进度
     */
    private void showProgress() {
        // Hides the choice buttons so no second pick can start during an upload.
        optionsLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 头像上传失败，显示失败通知并关闭页面
     */
    private void showUploadHeadImageFailedTips(final int resId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Runs on the UI thread because it may be called from upload callbacks.
                currentUploadPercentage = 0;
                setHeadLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                // The toast text depends only on the current network state: time-out when the
                // network is up, no-network otherwise.
                if (c_helper.c_fun.is_network_ok(getApplicationContext())) {
                    WemeDialogs.showToast(getApplicationContext(), Toast.LENGTH_SHORT, 13, rs.getString(R.string.comm_error_time_out));
                } else {
                    WemeDialogs.showToast(getApplicationContext(), Toast.LENGTH_SHORT, 14, rs.getString(R.string.comm_error_no_network));
                }
                // Every failure path ends the dialog without setting a result.
                UpdateHeadActivity.this.finish();
            }
        });
    }

    /**
     * 上傳頭像成功則結束頁面
     */
    private void showUploadHeadImageSuccessTips() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted through runOnUiThread; from handleMessage it runs at once, so
                // activityFlag still holds the value set for this message.
                finishLive();
            }
        });
    }

    /**
     * 為handler發送消息
     */
    private void updateHandler(int what, int arg1) {
        // A new Message is built for each update because a Message cannot be queued twice.
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        // When the network is down, no progress is sent; a tip is shown and the screen closes
        // instead.
        if (c_helper.c_fun.is_network_ok(getApplicationContext())) {
            mHandler.sendMessage(msg);
        } else {
            c_window.show_tips(getApplicationContext(), rs.getString(R.string.upload_head_fail_show));
            finish();
        }
    }

    /**
     * 結束當前activity
     */
    private void finishLive() {
        // The caller receives both URLs; for a default head only the small one is set, so the big
        // one may be null.
        Intent datas = new Intent();
        datas.putExtra("head_url_small", smallHeadImageUrl);
        datas.putExtra("head_url_big", bigHeadImageUrl);
        if (activityFlag) {
            datas.putExtra("flag", 1);
        } else {
            datas.putExtra("flag", 0);
        }
        // Result code 10 is used instead of RESULT_OK, so the caller must check for 10.
        setResult(10, datas);
        // Pending stall checks are dropped so none can fire a retry after the screen has closed.
        mHandler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 屏幕高
        final int height = c_helper.c_fun.get_screen_height(UpdateHeadActivity.this);
        // The dialog is treated as a 317 × 178 dp box centred on the screen, converted to pixels
        // by the helper.
        final int width = c_helper.c_fun.get_screen_width(UpdateHeadActivity.this);
        // 定义变量 接受坐标值
        int x_center = width / 2;
        int y_center = height / 2;
        // 定义变量 接受切换并转化坐标值
        int x_width = c_helper.c_fun.screen_dp_2_px(UpdateHeadActivity.this, 317) / 2;
        int y_height = c_helper.c_fun.screen_dp_2_px(UpdateHeadActivity.this, 178) / 2;

        // The conditions below together match any point outside the box; the last two right-side
        // clauses cover every y between them. Say the helpers give a 1080 × 1920 screen and a
        // half-size of 475 × 267 px; a release at (30, 900) has x < 540 − 475 and closes the
        // dialog.
        int y = (int) event.getY();
        int x = (int) event.getX();

        // 点击对话框区域外且未在上传时关闭页面
        if (event.getAction() == MotionEvent.ACTION_UP && (y_center - y_height > y || y_center + y_height < y
                || (x_center - x_width > x && y_center - y_height <= y)
                || (x_center + x_width < x && y_center + y_height <= y)
                || (x_center + x_width < x && y_center + y_height >= y))
                && !isUploading
                ) {
            finish();
        }
        // Returning false leaves the touch unconsumed, even when the dialog closes.
        return false;
    }

    /**
     * Static, with a weak reference, so a pending delayed check does not keep a finished activity
     * alive; messages arriving after collection are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UpdateHeadActivity activity = (UpdateHeadActivity) mActivity.get();
            if (activity != null) {
                // Cleared on every message, so only message 3 leaves the flag true when finishLive
                // reads it.
                activity.activityFlag = false;
                if (updateHeadPercentage == msg.what) {
                    activity.headShowPercentage(msg.arg1);
                } else if (2 == msg.what) {
                    // 2 means an upload succeeded: show 100% and return the URLs. 3 means a head
                    // was picked with no upload.
                    activity.headShowPercentage(100);
                    activity.showUploadHeadImageSuccessTips();
                } else if (3 == msg.what) {
                    activity.activityFlag = true;
                    activity.showUploadHeadImageSuccessTips();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only the cropped file is deleted. The big upload posts that same file, since the
        // picker returns no other.
        deletePicFile();
        // shutdown lets an already queued size calculation finish but accepts no new tasks.
        executorService.shutdown();
        super.onDestroy();
    }

    /**
     * 删除图片
     */
    private void deletePicFile() {
        try {
            // Removes the cropped file from disk; the same file served as the big upload.
            if (afterCropSmallHeadImagePath != null && !"".equals(afterCropSmallHeadImagePath)) {
                File file = new File(afterCropSmallHeadImagePath);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
