/*
 * Lets the user create or edit a link between their profile and a game: a "bean" extra opens an
 * existing relation for editing, otherwise the user first picks a game. A picked game arrives
 * through getChooseIntentData, which resets the form and calls getBindGameInfo; the fetched rule
 * becomes input rows in showView. The user adds a screenshot through the picture selector. The
 * commit click validates the form, uploads a local screenshot in uploadPic when needed, then
 * commitData sends an add or update request and posts an EventGameRelation on EventBus. The steps
 * share imagePath, ruleUrl, gameId, gameRuleId, the parallel types/editTexts arrays and a static
 * cache of uploaded picture URLs.
 */
package com.oblalio.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.channel.game.GameBannerActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_bitmap;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.interface_ex.i_http_client_uploading_status;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.settings.bean.EventGameRelation;
import com.oblalio.settings.bean.GameBean;
import com.oblalio.settings.bean.GameRelatRuleBean;
import com.oblalio.settings.bean.GameRelationBean;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.MyselfFragmentData;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/** 绑定游戏信息 */
@SuppressLint("InflateParams")
public class BindGameInfoActivity extends BaseActivity {

	/**
	 * Page opened in the banner screen when the title options area is tapped.
	 */
	public static final String BINDGAME_EXPLAN = "http://www.appsite.example/events/banner/game_associate0812/";

	/**
	 * Request code passed to the picture selector and matched again in onActivityResult.
	 */
	private static final int BINGGAMEINFO_CHOOSE_PIC = 1000;
	/**
	 * Static, so the first onCreate builds it and later instances reuse it; images are cached on
	 * disk but not in memory and decoded as RGB_565.
	 */
	private static DisplayImageOptions options_image;

	private Resources rs;
	public String SAVE_BINDGAMEINFO_PIC_URL = "save_bindgameinfo_pic_url";
	/**
	 * Static map from a local picture path to the URL the server returned for it. It outlives this
	 * activity instance, so committing the same local file again reuses the URL instead of
	 * uploading it again.
	 */
	private static Map<String, String> servicePicPaths = new HashMap<String, String>();

	private ImageButton mTitleBackImgB;
	private TextView mTitleTitleTv;
	private TextView mTitleoptionsTv;
	private FrameLayout mTitleOptionsFl;

	/**
	 * Rule id and rule text, taken from the edited bean or from the fetched rule; the id is sent
	 * with every commit.
	 */
	private String gameRuleId = "";
	private String gameRuleContent = "";
	/**
	 * Field length at which afterTextChanged shows the length toast (at 20 or more characters).
	 */
	private int maxSize = 20;
	/**
	 * Labels longer than this many characters are split over two lines in showView.
	 */
	private final static int MAXSLINGLETV = 4;
	/**
	 * Milliseconds the length toast stays suppressed after it has been shown once.
	 */
	private int showTime = 3000;

	/**
	 * Remote screenshot URL sent on commit; it is set from the bean, from an imagePath that is
	 * already a link, or from the upload response.
	 */
	private String ruleUrl = "";
	/**
	 * Currently chosen game; while it is empty the commit click stops with a toast.
	 */
	private String gameId = "";
	/**
	 * Field type keys, index-aligned with editTexts and joined with their values in getShowInfo.
	 */
	private String[] types;

	/**
	 * Relation being edited; null means add mode, and commitData and the result toasts branch on
	 * it.
	 */
	private GameRelationBean bean;
	private ImageLoader imageLoader;

	private ImageView iconImg;
	private TextView channelNameTv, gameNameTv, reluTv, picAddTv;
	private Button commitBtn;
	private ImageView picImg, deleteImg;
	private TextView updateShowTv;
	private ProgressBar progress;
	private LinearLayout itemLinear, valueLinear;
	private LoadingDialog loadingDialog;

	/**
	 * Failed upload attempts for the current commit; it is reset to 0 on success or after the
	 * final failure.
	 */
	private int upload_count = 0;

	/**
	 * Gate that lets the length toast appear at most once per showTime, across all fields, because
	 * the flag is shared.
	 */
	private boolean isNickname = true;

	/**
	 * Selected screenshot as a local file path or a remote URL; empty means no picture is chosen.
	 */
	private String imagePath;
	/**
	 * Label and input views built by showView; index i of both arrays belongs to the same rule
	 * field.
	 */
	private TextView[] textViews;
	private EditText[] editTexts;
	/**
	 * Scaled bitmap from the latest upload attempt, recycled in onDestroy.
	 */
	private Bitmap bitmap;

	/**
	 * One-element list holding the current picture, passed to the picture viewer.
	 */
	private ArrayList<String> imagePathList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData needs the views from findView, and changBtnBg reads the editTexts and imagePath
		// set by initData, so these calls must keep this order.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindgameinfo_activity);
		rs = getResources();
		imageLoader = ImageLoader.getInstance();
		if (options_image == null) {
			options_image = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.color.uil_failure)
					.showImageForEmptyUri(R.color.uil_failure)
					.showImageOnFail(R.color.uil_failure).cacheInMemory(false)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
					.build();
		}
		findView();
		initData();
		setEventClicker();
		changBtnBg();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent reaching this existing instance is handled like the launching intent in add
		// mode, so a chosen game can be applied here.
		super.onNewIntent(intent);
		getChooseIntentData(intent);
	}

	private void findView() {
		mTitleBackImgB = (ImageButton) findViewById(R.id.title_back_iv);
		mTitleTitleTv = (TextView) findViewById(R.id.title_title_tv);
		mTitleOptionsFl = (FrameLayout) findViewById(R.id.title_options_fl);
		mTitleoptionsTv = (TextView) findViewById(R.id.title_options_tv);
		iconImg = (ImageView) findViewById(R.id.banggameinfo_icon_img);
		channelNameTv = (TextView) findViewById(R.id.bindgameinfo_channel_name_tv);
		gameNameTv = (TextView) findViewById(R.id.bindgameinfo_game_name_tv);
		reluTv = (TextView) findViewById(R.id.bindgameinfo_relu_tv);
		picAddTv = (TextView) findViewById(R.id.bindgameinfo_pic_add_tv);
		picImg = (ImageView) findViewById(R.id.bindgameinfo_pic_img);
		commitBtn = (Button) findViewById(R.id.bindgameinfo_commit_btn);
		updateShowTv = (TextView) findViewById(R.id.bindgameinfo_update_show_tv);
		deleteImg = (ImageView) findViewById(R.id.bindgameinfo_pic_delete_img);
		progress = (ProgressBar) findViewById(R.id.bindgameinfo_progress);
		itemLinear = (LinearLayout) findViewById(R.id.bindgameinfo_item_linear);
		valueLinear = (LinearLayout) findViewById(R.id.bindgameinfo_item_value_linear);
	}

	/**
	 * Applies a chosen game from the "gameBean" extra and mirrors it into the edited bean if one
	 * exists. Only when the game id differs from the current one does it clear the picture, show
	 * the spinner and fetch that game's rule. Picking the same game again keeps the filled fields
	 * and the picture.
	 */
	private void getChooseIntentData(Intent intent) {
		if (intent != null && intent.getSerializableExtra("gameBean") != null) {
			GameBean gameBean = (GameBean) intent
					.getSerializableExtra("gameBean");
			if (null != gameBean) {
				if (bean != null) {
					bean.setGameId(gameBean.getGameId());
					bean.setIconUrl(gameBean.getGameIcon());
					bean.setGameName(gameBean.getGameName());
				}
				setData(gameBean.getGameIcon(), gameBean.getGameName());

				// gameId starts as "", so the first game chosen in add mode always triggers a
				// fetch.
				if (!gameId.equals(gameBean.getGameId())) {
					gameId = gameBean.getGameId();
					imagePath = "";
					initHidden();
					getBindGameInfo();
					showAdd();
				}
			}
		}
	}

	/**
	 * Edit mode fills everything from the bean without any network call. Add mode shows the
	 * spinner and the channel-name placeholder until a game is chosen.
	 */
	private void initData() {
		Intent intent = getIntent();
		mTitleTitleTv.setText(rs.getText(R.string.bindgame_title_tv));
		mTitleoptionsTv.setText(rs.getString(R.string.bindgame_explain_tv));
		if (intent.getSerializableExtra("bean") != null) {
			bean = (GameRelationBean) intent.getSerializableExtra("bean");
			gameId = bean.getGameId();
			gameRuleId = bean.getRuleId();
			gameRuleContent = bean.getRuleContent();
			setGameRule();
			showView(bean.getTvName(), bean.getTvHit(), bean.getTvType(),
					bean.getValue());
			setData(bean.getIconUrl(), bean.getGameName());
			// The bean's picture is a remote URL, so a commit without a new picture skips the
			// upload; the true flag makes localGameRule load it over the network.
			imagePath = bean.getGameRuleUrl();
			localGameRule(bean.getGameRuleUrl(), true);
			itemLinear.setVisibility(View.VISIBLE);
			hiddenAdd();
			progress.setVisibility(View.GONE);
		} else {
			initHidden();
			updateShowTv.setVisibility(View.GONE);
			iconImg.setVisibility(View.GONE);
			channelNameTv.setVisibility(View.VISIBLE);
			getChooseIntentData(intent);
		}
	}

	private void initHidden() {
		progress.setVisibility(View.VISIBLE);
		itemLinear.setVisibility(View.GONE);
		picAddTv.setVisibility(View.VISIBLE);
	}

	private void showView(String[] tvName, String[] tvHit, String[] type,
			String[] value) {
		types = type;
		progress.setVisibility(View.GONE);
		itemLinear.setVisibility(View.VISIBLE);
		valueLinear.removeAllViews();
		if (tvName != null) {
			textViews = new TextView[tvName.length];
			editTexts = new EditText[tvName.length];
			for (int i = 0; i < tvName.length; i++) {
				View view = LayoutInflater.from(BindGameInfoActivity.this)
						.inflate(R.layout.bindgameinfo_item, null);
				textViews[i] = (TextView) view
						.findViewById(R.id.bindgameinfo_item_name_tv);
				editTexts[i] = (EditText) view
						.findViewById(R.id.bindgameinfo_item_name_edt);
				// Label wrapping, traced: "ABCDEF" (6 characters) becomes "ABCD\nEF"; "ABCDEFGHIJ"
				// (10) becomes "ABCD\nEFG..." because substring(4, 7) keeps only characters five
				// to seven.
				if (tvName[i].length() <= MAXSLINGLETV) {
					textViews[i].setText(tvName[i]);
				} else {
					String nameStr;
					if (tvName[i].length() <= 8) {
						nameStr = tvName[i].substring(0, MAXSLINGLETV) + "\n"
								+ tvName[i].substring(4, tvName[i].length());
					} else {
						nameStr = tvName[i].substring(0, MAXSLINGLETV)
								+ "\n" + tvName[i].substring(4, 7) + "...";
					}
					textViews[i].setText(nameStr);
				}

				editTexts[i].setHint(tvHit[i]);
				if (value != null && value.length > 0) {
					editTexts[i].setText(value[i]);
				}
				// Every row shares the one watcher, so the length toast and the button state react
				// to any field.
				editTexts[i].addTextChangedListener(gameNickNameTextWatcher);
				valueLinear.addView(view);
			}
		} else {
			// With no names both arrays become null, and the validation loops then treat the form
			// as having no required fields.
			textViews = null;
			editTexts = null;
		}
	}

	private void setData(String url, String gameName) {
		// The icon is shown only for a non-empty URL; otherwise the earlier icon and placeholder
		// visibility stay as they are.
		if (!TextUtils.isEmpty(url)) {
			iconImg.setVisibility(View.VISIBLE);
			channelNameTv.setVisibility(View.GONE);
			ImageLoaderUtil.loadSearchPicture(iconImg, url, true,
					ImageUtils.calculateHeadCornerInPx(43));
		}
		gameNameTv.setTextColor(rs.getColor(R.color.color_555555));
		gameNameTv.setText(gameName);
		// In edit mode ruleUrl is refreshed from the bean's stored picture URL whenever the game
		// display is set.
		if (bean != null) {
			ruleUrl = bean.getGameRuleUrl();
		}
	}

	private void setGameRule() {
		reluTv.setText(gameRuleContent);
	}

	private void setEventClicker() {
		mTitleBackImgB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeInput();
				finish();
			}
		});
		mTitleOptionsFl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameImgBean gameImgBean = new GameImgBean();
				gameImgBean.setGotoUrl(BINDGAME_EXPLAN);
				gameImgBean.setTitle(rs.getString(R.string.bindgame_explain_tv));
				GameEnterActivity.enterGameBannerActivity(
						BindGameInfoActivity.this, gameImgBean, false, GameBannerActivity.FROM_ACTIVITY_TYPE_BINDGAME_EXPLAN);
			}
		});

		gameNameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the game chooser; the chosen game comes back as a "gameBean" intent extra.
				SettingsEnterActivity.enterChooseGameActivity(
						BindGameInfoActivity.this, "");
				bindGameInfoActionReporting("6901");
			}
		});

		deleteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing imagePath makes the next commit stop at the missing-picture check.
				imagePath = "";
				showAdd();
			}
		});

		commitBtn.setOnClickListener(new View.OnClickListener() {
			// Checks run in this order: network, chosen game, fields, picture. The first failure
			// shows its toast and returns, so nothing is uploaded or sent.
			@Override
			public void onClick(View v) {
				bindGameInfoActionReporting("6905");

				if (!c_helper.c_fun.is_network_ok(BindGameInfoActivity.this)) {
					WemeDialogs.showToast(
							BindGameInfoActivity.this,
							0,
							14,
							rs.getString(R.string.comm_error_no_network));
					return;
				}

				if (TextUtils.isEmpty(gameId)) {
					WemeDialogs.showToast(BindGameInfoActivity.this,
							0, 14,
							rs.getString(R.string.bindgame_choose_empty));
					return;
				}

				// Stays true only when every field is non-blank after trimming and
				// MyselfDataHelper.isEmojiCharacter returns false for it; the first bad field ends
				// the loop.
				boolean bempty = true;
				if (editTexts != null && editTexts.length > 0) {
					for (int i = 0; i < editTexts.length; i++) {
						String edtEmpty = editTexts[i].getText().toString()
								.trim();
						if (TextUtils.isEmpty(edtEmpty)
								|| MyselfDataHelper.isEmojiCharacter(edtEmpty)) {
							bempty = false;
							break;
						}
					}
				}

				if (!bempty) {
					WemeDialogs.showToast(BindGameInfoActivity.this,
							0, 14,
							rs.getString(R.string.bindgame_are_empty));
					return;
				}
				if (TextUtils.isEmpty(imagePath)) {
					WemeDialogs.showToast(BindGameInfoActivity.this,
							0, 14,
							rs.getString(R.string.bindgame_rule_show));
					return;
				}
				// Swaps a local path that was already uploaded for its server URL, so the
				// isHttpLink check below skips a second upload.
				if (servicePicPaths.containsKey(imagePath)) {
					imagePath = servicePicPaths.get(imagePath);
				}
				showProgressDialog(rs.getString(R.string.commit_loading));
				// A local file must be uploaded first, and commitData runs only after the upload
				// succeeds; a link is used as ruleUrl directly.
				if (!HttpUtil.isHttpLink(imagePath)) {
					uploadPic();
				} else {
					ruleUrl = imagePath;
					commitData();
				}
			}
		});
		picAddTv.setOnClickListener(new AddPicChoose());
		picImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imagePathList.clear();
				imagePathList.add(imagePath);
				EnterScanPicsParamsBean scanPicsParamsBean = new EnterScanPicsParamsBean(
						UserInfoBean.getUserId(BindGameInfoActivity.this),
						imagePathList, null,
						EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL,
						true, 0, "");
				MessageActivityEntry.enterScanPics(BindGameInfoActivity.this,
						scanPicsParamsBean, false);
			}
		});
	}

	private void hiddenAdd() {
		picAddTv.setVisibility(View.GONE);
		picImg.setVisibility(View.VISIBLE);
		deleteImg.setVisibility(View.VISIBLE);
	}

	private void showAdd() {
		picAddTv.setVisibility(View.VISIBLE);
		picImg.setVisibility(View.GONE);
		deleteImg.setVisibility(View.GONE);
	}

	/**
	 * Shows the active background only when every field is non-blank after trimming and a picture
	 * is set; no fields counts as filled. The emoji check is done only at commit.
	 */
	private void changBtnBg() {
		boolean bflag = true;
		if (editTexts != null && editTexts.length > 0) {
			for (int i = 0; i < editTexts.length; i++) {
				String valueStr = editTexts[i].getText().toString().trim();
				if (TextUtils.isEmpty(valueStr)) {
					bflag = false;
					break;
				}
			}
		}
		if (bflag && !TextUtils.isEmpty(imagePath)) {
			commitBtn.setBackgroundResource(R.drawable.login_btn_selector);
		} else {
			commitBtn.setBackgroundResource(R.drawable.greybtn_bg);
		}
	}

	// 游戏截图：isFlag 为 true 时按网络地址加载，否则按本地文件加载
	private void localGameRule(String url, boolean isFlag) {
		if (!TextUtils.isEmpty(url)) {
			hiddenAdd();
			if (isFlag) {
				imageLoader.displayImage(url, picImg, options_image);
			} else {
				File file = new File(url);
				if (file.exists()) {
					picImg.setImageBitmap(ImageUtils
							.scaleBitmapWithMaxPixels(url, 640000));
				} else {
					picImg.setImageResource(R.drawable.feed_space_head_img_default_big);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; any returned data with a non-empty "SelectPicPath" replaces
		// the current picture.
		if (requestCode == BINGGAMEINFO_CHOOSE_PIC && data != null) {
			String imagePathStr = data.getStringExtra("SelectPicPath");
			if (!TextUtils.isEmpty(imagePathStr)) {
				imagePath = imagePathStr;
				localGameRule(imagePath, false);
				picAddTv.setVisibility(View.GONE);
				changBtnBg();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the single-picture selector under BINGGAMEINFO_CHOOSE_PIC; the chosen path comes back
	 * in onActivityResult.
	 */
	class AddPicChoose implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MessageActivityEntry.enterPicSeletorForSingle(
					BindGameInfoActivity.this, BINGGAMEINFO_CHOOSE_PIC,
					"no_channel_id");
			bindGameInfoActionReporting("6904");
		}
	}

	/**
	 * Fetches the input rule for gameId. The spinner stays visible until showView hides it on
	 * success or onFailure hides it. On failure the rule text shown is whatever gameRuleContent
	 * already held.
	 */
	public void getBindGameInfo() {
		progress.setVisibility(View.VISIBLE);
		MyselfFragmentData.getMyselfFragmentHttp().getBindGameRule(gameId,
				new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						GameRelatRuleBean ruleBean = (GameRelatRuleBean) object;
						if (null != ruleBean) {
							// A malformed rule is only logged, so the screen stays open instead of
							// crashing.
							try {
								gameRuleId = ruleBean.getRuleId();
								gameRuleContent = ruleBean.getRuleName();
								setGameRule();
								showView(ruleBean.getTvName(),
										ruleBean.getTvHit(),
										ruleBean.getTvType(),
										ruleBean.getValue());

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(Object object) {
						progress.setVisibility(View.GONE);
						setGameRule();
					}
				});
	}

	/**
	 * Creates a new dialog on each call; dismissProgressDialog closes only the most recent one.
	 */
	private void showProgressDialog(String str) {
		loadingDialog = new LoadingDialog(this, true);
		loadingDialog.showProgress(str);
	}

	private void dismissProgressDialog() {
		if (loadingDialog != null && loadingDialog.dialogIsShowIng())
			loadingDialog.dismiss();
	}

	/**
	 * The presence of the edited bean, not the server state, decides between an update and an add
	 * request.
	 */
	private void commitData() {
		if (bean != null) {
			commitUpdateGameInfo();
		} else {
			commitAddGameInfo();
		}
	}

	// 添加游戏信息
	private void commitAddGameInfo() {
		String showInfo = getShowInfo();
		MyselfFragmentData.getMyselfFragmentHttp().addGameRelationInfo(
				UserInfoBean.getUserId(this), gameId, gameRuleId, ruleUrl,
				showInfo, new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						GameRelationBean gameRelatBean = (GameRelationBean) object;
						EventBus.getDefault().post(
								new EventGameRelation(gameRelatBean, EventGameRelation.ADD_GAMERELATION_INFO));
						commitShowSuccess();
					}

					@Override
					public void onFailure(Object object) {
						int fail = (Integer) object;
						if (2 == fail) {
							commitShowEixst();
						} else {
							commitShowFail();
						}
					}
				});
	}

	// 更新游戏信息
	private void commitUpdateGameInfo() {
		String showInfo = getShowInfo();
		MyselfFragmentData.getMyselfFragmentHttp().updateGameRelationInfo(
				bean.getId(), UserInfoBean.getUserId(this), gameId, gameRuleId,
				ruleUrl, showInfo, new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
						GameRelationBean gameRelatBean = (GameRelationBean) object;
						EventBus.getDefault().post(
								new EventGameRelation(gameRelatBean, EventGameRelation.UPDATE_GAMERELATION_INFO));
						commitShowSuccess();
					}

					@Override
					public void onFailure(Object object) {
						int fail = (Integer) object;
						dismissProgressDialog();
						if (10 == fail) {
							WemeDialogs
									.showToast(
											BindGameInfoActivity.this,
											0,
											14,
											rs.getString(R.string.bindgame_update_exist_fail_show));
						} else if (11 == fail) {
							WemeDialogs
									.showToast(
											BindGameInfoActivity.this,
											0,
											14,
											rs.getString(R.string.bindgame_update_no_exist));
							closeInput();
							finish();
						} else {
							WemeDialogs
									.showToast(
											BindGameInfoActivity.this,
											0,
											14,
											rs.getString(R.string.bindgame_update_fail));
						}
					}
				});
	}

	private TextWatcher gameNickNameTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() >= maxSize && isNickname == true) {
				WemeDialogs.showToast(BindGameInfoActivity.this, 0,
						7, rs.getString(R.string.bindgame_edt_max_show));
				isNickname = false;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isNickname = true;
					}
				}, showTime);
			}
			changBtnBg();
		}
	};

	/**
	 * 上传图片
	 */
	private void uploadPic() {
		new AsyncTask<Void, Void, String[]>() {
			@Override
			protected String[] doInBackground(Void... params) {
				String[] result = null;
				// The pixel limit comes from ImageUtils.getUploadMode for this activity.
				bitmap = ImageUtils.scaleBitmapWithMaxPixels(imagePath,
						ImageUtils.getUploadMode(mActivity));
				String newPath = c_helper.c_file
						.cache_create_cache_file_by_file_name_for_pic();
				newPath = c_bitmap.save_bitmap_to_disk_file_by_jpeg(bitmap,
						newPath, 80);
				// An empty saved path means the JPEG could not be written, and onPostExecute then
				// reports failure without uploading.
				if (!TextUtils.isEmpty(newPath)) {
					result = new String[] { newPath };
				}
				return result;
			}

			@Override
			protected void onPostExecute(String[] result) {
				if (result != null && result.length > 0) {
					m_o_executorService.execute(new Runnable() {
						@Override
						public void run() {
							CommHelper.hc_post_file(result[0],
									new i_http_client_uploading_status() {
										@Override
										public void hcus_uploading_error(
												Object o_tag) {
											upload_count++;
											if (upload_count < 3) {
												uploadPic();
											} else {
												upload_count = 0;
												commitShowFail();
											}
										}

										@Override
										public void hcus_uploading_completed(
												String str_ok, Object o_tag) {
											// Only a non-empty body with "status" 0 counts as
											// success. Its "content.url" is cached under
											// imagePath, becomes ruleUrl and triggers commitData;
											// any other body or a parse exception shows the
											// failure toast.
											try {
												upload_count = 0;
												if (str_ok != null
														&& !TextUtils
																.isEmpty(str_ok)) {
													JSONObject json_obj = new JSONObject(
															str_ok);
													int status = json_obj
															.optInt("status", 0);
													if (status == 0) {
														String picUrl = json_obj
																.getJSONObject(
																		"content")
																.optString(
																		"url");
														servicePicPaths.put(
																imagePath,
																picUrl);
														ruleUrl = picUrl;
														upload_count = 0;
														commitData();
													} else {
														commitShowFail();
													}
												} else {
													commitShowFail();
												}
											} catch (Exception e) {
												commitShowFail();
												e.printStackTrace();
											}
										}

										// 上传进度
										@Override
										public void hcus_uploading(
												Long l_current_uploaed_bytes,
												Long l_total_bytes, Object o_tag) {
										}
									}, null);
						}
					});
				} else {
					commitShowFail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Joins each type with its trimmed value, e.g. types {"a","b"} with values "x","y" give
	 * "a=:x^|^b=:y^|^", trailing separator included. Returns "" when there are no fields. types
	 * must be at least as long as editTexts.
	 */
	private String getShowInfo() {
		String showInfoStr = "";
		if (editTexts != null) {
			for (int i = 0; i < editTexts.length; i++) {
				showInfoStr = showInfoStr + types[i] + "=:"
						+ editTexts[i].getText().toString().trim() + "^|^";
			}
		}
		return showInfoStr;
	}

	/**
	 * Chooses the update or add message by mode, then closes the screen because the change has
	 * been saved.
	 */
	private void commitShowSuccess() {
		dismissProgressDialog();
		if (bean != null) {
			WemeDialogs
					.showToast(
							this,
							0,
							14,
							rs.getString(R.string.bindgame_update_success_show));
		} else {
			WemeDialogs
					.showToast(this, 0,
							14,
							rs.getString(R.string.bindgame_add_success_show));
		}
		finish();
	}

	/**
	 * Leaves the screen open with its input, so the user can commit again; a picture that was
	 * already uploaded is reused through servicePicPaths.
	 */
	private void commitShowFail() {
		dismissProgressDialog();
		if (bean != null) {
			WemeDialogs.showToast(this, 0,
					14,
					rs.getString(R.string.bindgame_update_fail_show));
		} else {
			WemeDialogs.showToast(this, 0,
					14,
					rs.getString(R.string.bindgame_add_fail_show));
		}
	}

	/**
	 * Reached only from the add callback on failure code 2.
	 */
	private void commitShowEixst() {
		dismissProgressDialog();
		if (bean != null) {
			WemeDialogs.showToast(this, 0,
					14,
					rs.getString(R.string.bindgame_update_exist_fail_show));
		} else {
			WemeDialogs.showToast(this, 0,
					14,
					rs.getString(R.string.bindgame_add_exist_fail_show));
		}
	}

	@Override
	protected void onResume() {
		// Records a page-view statistic on every resume, not only on the first creation.
		super.onResume();
		StatisticsUtil.statisticsDataHelper(BindGameInfoActivity.this,
				StatisticsConstant.N7000_ADD_GAMERELATION_INFO,
				AppDefine.NA, AppDefine.NA, AppDefine.NA,
				AppDefine.NA, AppDefine.NA);
	}

	@Override
	protected void onDestroy() {
		// shutdown stops new upload tasks from being accepted; tasks that are already queued may
		// still run.
		if (m_o_executorService != null) {
			m_o_executorService.shutdown();
		}
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

	/**
	 * Five-thread pool created with each instance and used only for screenshot uploads.
	 */
	public ExecutorService m_o_executorService = Executors
			.newFixedThreadPool(5);

	public void closeInput() {
		c_helper.c_fun.input_method_hide_secode(this);
	}

	/**
	 * Sends one action id with every other statistic field set to AppDefine.NA; the ids are 6901
	 * for the game chooser, 6904 for the picture selector and 6905 for commit.
	 */
	private void bindGameInfoActionReporting(String actionId) {
		StatisticsUtil.statisticsDataHelper(BindGameInfoActivity.this,
				AppDefine.NA, actionId, AppDefine.NA, AppDefine.NA,
				AppDefine.NA, AppDefine.NA);
	}

}
