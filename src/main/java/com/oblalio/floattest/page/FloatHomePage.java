/*
 * Shows the floating window's home page: a grid of menu tiles with a sign-in tile first, an
 * optional text ad above and an image ad below, and a search bar shown only for channels that have
 * a group. onViewCreated binds the views and shows ads cached in preferences for the channel.
 * onActivityCreated relies on the fields set there. It loads the menu list stored in the database,
 * wraps it in the adapter and asks the server for fresh menu, ad and task data. The list mData and
 * the sign-in state mStatus are shared by the grid clicks, the server callbacks and the sign-in
 * request, all of which go through signInLoading to change the first tile.
 */
package com.oblalio.floattest.page;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.chat.db.ChatGroupDbManager;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.floattest.custom.FloatWemeDialogs;
import com.oblalio.floatwindow.bean.FloatMenuBean;
import com.oblalio.floatwindow.dbutil.FloatWindowMenuDbUtil;
import com.oblalio.floatwindow.home.FloatHomeAdapter;
import com.oblalio.floatwindow.home.FloatHomeDataHelper;
import com.oblalio.floatwindow.home.FloatHomeSignInHolder;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.home.helper.HomeGameDataHelper;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.settings.update.PrefUtils;
import com.oblalio.tasks.HttpPostImpl;
import com.oblalio.tasks.MyTaskHttpUtil;
import com.oblalio.tasks.dbutil.TaskDbUtil;
import com.oblalio.view.StatusView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatHomePage extends FloatFramePageView {

	/**
	 * These are preference key prefixes; topAdKey and bottomAdKey add "." plus a channel id, so
	 * channel "42" stores its top ad under "FloatHomePage.KEY_TOP_AD.42".
	 */
	public final static String KEY_TOP_AD = FloatHomePage.class.getSimpleName() + ".KEY_TOP_AD";
	public final static String KEY_BOTTOM_AD = FloatHomePage.class.getSimpleName() + ".KEY_BOTTOM_AD";

	/**
	 * The two pairs are all states of the sign-in tile; signInLoading applies one to the tile and
	 * stores it in mStatus.
	 */
	private static final int SIGN_IN_LOADING = 0;
	private static final int SIGN_IN_LOADED = 1;

	private static final int SIGN_IN_ING = 2;
	private static final int SIGN_IN_SUC = 3;

	/**
	 * Each request copies this into resetStatus before changing it, so a failed request can put
	 * the tile back the way it was.
	 */
	private int mStatus = SIGN_IN_LOADED;

	private TextView topAd;
	private StatusView mStatusView;
	private ScrollView scrollContainer;
	private FloatHomeSignInHolder signInHolder;
	private GridView mGridView;
	private ImageView bottomAd;
	private FloatHomeAdapter mAdapter;
	/**
	 * The same list object is handed to FloatHomeAdapter and later changed in place with clear and
	 * addAll, never replaced. Index 0 is expected to be the sign-in tile.
	 */
	private List<FloatMenuBean> mData;

	/**
	 * Built from the sign-in state stored on the device for the current user and put at index 0 of
	 * the database list in onActivityCreated.
	 */
	private FloatMenuBean signMenuBean;

	private View searchLayout;

	private String mChannelId;
	private String mServerId;

	private boolean hasGroup;

	public FloatHomePage(Context context, Bundle args) {
		super(context, args);
		// The literal comes first in the comparison, so a missing argument gives false and the
		// search bar stays hidden.
		hasGroup = "1".equals(args.getString("com.oblalio.floatwindow.CHANNEL_STATUE"));
	}

	@Override
	protected int onCreateView() {
		return R.layout.float_home_fragment;
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		bottomAd = (ImageView) findViewById(R.id.bottom_ad);
		topAd = (TextView) findViewById(R.id.top_ad);
		scrollContainer = (ScrollView) findViewById(R.id.scroll_container);
		mStatusView = (StatusView) findViewById(R.id.status_view);
		// The status view swaps this content layout for its loading, failed or no-network views.
		mStatusView.setContentView(findViewById(R.id.content_layout));
		mStatusView.setBottomPadding(getResources().getDimensionPixelSize(R.dimen.dp_40));
		// Reload and retry both run the full server request again.
		mStatusView.setOnReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestServerData();
			}
		});
		mStatusView.setOnRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestServerData();
			}
		});
		searchLayout = findViewById(R.id.search_layout);
		searchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addActionStatistics("9002");
				FloatEnterActivity.gotoFloatSearchPage(FloatHomePage.this, mChannelId, "");
			}
		});

		searchLayout.setVisibility(hasGroup ? View.VISIBLE : View.GONE);

		signInHolder = new FloatHomeSignInHolder(getContext(), findViewById(R.id.sign_in_layout));

		mGridView = (GridView) findViewById(R.id.grid_view);
		// This has to exist before onActivityCreated, which puts it at the top of the menu list.
		signMenuBean = FloatMenuBean.createSignInMenu(FloatHomeDataHelper.isSignIn(getContext(), UserInfoBean.getUserId(getContext())), false);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						FloatMenuBean bean = (FloatMenuBean) parent.getAdapter().getItem(position);
						if (bean != null) {
							// The red dot is cleared in memory and in the database, so it stays
							// gone when the menu is next loaded from the database.
							if ("1".equals(bean.getFw_red_dot())) {
								bean.setFw_red_dot("0");
								FloatWindowMenuDbUtil.updateClearRedDot(getContext().getApplicationContext(), bean.getFw_id());

								mAdapter.notifyDataSetChanged();
							}

							String channelId = bean.getFw_channel_id();
							String serverId = bean.getFw_server_id();

							// The tile is dispatched on its goto type string. A type that matches
							// no branch only gets its red dot cleared.
							if ("11".equals(bean.getFw_goto_type())) {// 攻略
								FloatWindowMenuDbUtil.updateClearRedDot(getContext().getApplicationContext(), bean.getFw_id());

								FloatEnterActivity.gotoStrategyPage(FloatHomePage.this, channelId, serverId);
								addActionStatistics("9006");
							} else if ("12".equals(bean.getFw_goto_type())) {// 礼包
								addActionStatistics("9008");
								FloatEnterActivity.gotoFloatGiftPage(FloatHomePage.this, channelId, serverId);
							} else if ("13".equals(bean.getFw_goto_type())) {// 资讯
								addActionStatistics("9007");
								FloatEnterActivity.gotoFloatNewsPage(FloatHomePage.this, channelId, serverId);
							} else if ("3".equals(bean.getFw_goto_type())) {// 外链
								addActionStatistics("9009");
								FloatEnterActivity.gotoFloatWebViewPage(FloatHomePage.this, channelId, bean.getFw_name(), bean.getFw_goto_args());
							} else if ("18".equals(bean.getFw_goto_type())) {// 礼包详情
								addActionStatistics("9009");
								FloatEnterActivity.gotoFloatGiftDetailPage(FloatHomePage.this, bean.getUUID(), serverId);
							} else if ("2".equals(bean.getFw_goto_type())) {
								addActionStatistics("9009");
								FloatEnterActivity.gotoFloatTopicDetailPage(FloatHomePage.this, channelId, serverId, bean.getUUID(), 1, bean.getFw_name());
							} else if ("17".equals(bean.getFw_goto_type())) {
								addActionStatistics("9009");
								FloatEnterActivity.gotoFloatTopicDetailPage(FloatHomePage.this, channelId, serverId, bean.getUUID(), 9, bean.getFw_name());
							} else if ("19".equals(bean.getFw_goto_type())) {
								addActionStatistics("9009");
								FloatEnterActivity.gotoFloatTopicDetailPage(FloatHomePage.this, channelId, serverId, bean.getUUID(), 11, bean.getFw_name());
							} else if ("-1".equals(bean.getFw_goto_type())) {// 签到
								if (bean.isEnable()) {
									signIn();
								}
							} else if ("-2".equals(bean.getFw_goto_type())) { // 聊天
								addActionStatistics("9009");

								// The first stored chat group for this channel and user is opened.
								// An empty result only shows a toast.
								List<ChatGroup> groups = ChatGroupDbManager.getInstance().getFloatChatGroups(getContext(), getArgs().getString("com.oblalio.floatwindow.CHANNEL_ID"), UserInfoBean.getUserId(getContext()));

								if (!groups.isEmpty() && groups.get(0) != null) {
									FloatEnterActivity.gotoFloatChatPage(FloatHomePage.this, getArgs().getString("com.oblalio.floatwindow.CHANNEL_ID"), groups.get(0));
								} else {
									FloatWemeDialogs.showToast(getContext(), "没有群聊信息");
								}

							}
						}
					}
				});
		topAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addActionStatistics("9015");
				// The tag is set only by showTopAd, so a tap on a top ad that was never filled
				// only records the statistic.
				if (v.getTag() != null && v.getTag() instanceof GameImgBean) {
					// record the ad click
					FloatHomeDataHelper.clickTopAd(getContext(), mChannelId);
					// remove ad from prefer config.
					PrefUtils.put(getContext(), FloatHomePage.topAdKey(mChannelId), "");
					// The cached ad was set to an empty string just above, which fails the isEmpty
					// check in onViewCreated, so the ad is not restored from cache next time.
					v.setVisibility(View.GONE);
					scrollTop();
					GameImgBean game = (GameImgBean) v.getTag();

					FloatEnterActivity.gotoFloatFromTopAd(FloatHomePage.this, game, mChannelId, mServerId);
				}
			}
		});

		bottomAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addActionStatistics("9014");
				// The tag is set only in showBottomAd, and only when the ad has an image URL.
				if (v.getTag() != null && v.getTag() instanceof BottomAd) {
					BottomAd bottomAd = (BottomAd) v.getTag();
					FloatEnterActivity.gotoFloatWebViewPage(FloatHomePage.this, mChannelId, "", bottomAd.h5);
				}
			}
		});
		// The cached ads are keyed by channel; onActivityCreated sets mChannelId only after this
		mChannelId = getArgs().getString("com.oblalio.floatwindow.CHANNEL_ID");
		// If the cached JSON is malformed, the exception is printed and nothing from the cache is
		// shown.
		String topAdJson = PrefUtils.get(getContext(), FloatHomePage.topAdKey(mChannelId), "");
		if (!TextUtils.isEmpty(topAdJson)) {
			GameImgBean bean = new GameImgBean();
			try {
				bean.resolveJsonData(new JSONObject(topAdJson));
				showTopAd(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String bottomAdJson = PrefUtils.get(getContext(), FloatHomePage.bottomAdKey(mChannelId), "");

		if (!TextUtils.isEmpty(bottomAdJson)) {
			// fromJSON returns null when the string does not parse.
			BottomAd bottom = BottomAd.fromJSON(bottomAdJson);
			showBottomAd(bottom);
		} else {
			bottomAd.setVisibility(View.GONE);
		}

		// Scrolling to the top again keeps the page at its top after the ad views may have become
		// visible.
		scrollTop();
	}

	private void showTopAd(GameImgBean bean) {
		topAd.setText(bean.getTitle());
		topAd.setVisibility(View.VISIBLE);
		topAd.setTag(bean);
	}

	/**
	 * The key is the class prefix, a dot and the suffix; a null suffix becomes the text "null".
	 */
	public static final String topAdKey(String suffix) {
		return KEY_TOP_AD + "." + suffix;
	}

	public static final String bottomAdKey(String suffix) {
		return KEY_BOTTOM_AD + "." + suffix;
	}

	private void scrollTop() {
		// The scroll is posted so it runs later on the UI thread rather than in the middle of the
		// current change to the views.
		scrollContainer.post(new Runnable() {

			@Override
			public void run() {
				scrollContainer.fullScroll(ScrollView.FOCUS_UP);

			}
		});
	}

	@Override
	protected void onActivityCreated(Bundle args) {
		super.onActivityCreated(args);
		// This replaces the channel id taken in onViewCreated with the value from these arguments.
		mChannelId = args.getString("com.oblalio.floatwindow.CHANNEL_ID");
		mServerId = args.getString("com.oblalio.floatwindow.SERVER_ID");

		// A null result means no menu is stored: the page shows loading and starts with an empty
		// list. Otherwise the sign-in tile goes first and a chat menu is added before the content
		// is shown.
		mData = FloatWindowMenuDbUtil.getListFloatWindow(getContext(), mChannelId);
		if (mData != null) {
			mData.add(0, signMenuBean);
			FloatMenuBean.addChatGroupMenu(getContext(), mData);

			mStatusView.showContentView();
		} else {
			mStatusView.showLoading();
			mData = new ArrayList<FloatMenuBean>();
		}

		mAdapter = new FloatHomeAdapter(getContext(), mData);
		if (mAdapter != null) {
			// Every change to the data scrolls back to the top, including each signInLoading
			// update.
			mAdapter.registerDataSetObserver(new DataSetObserver() {

				@Override
				public void onChanged() {
					super.onChanged();
					scrollTop();
				}
			});
		}
		mGridView.setAdapter(mAdapter);

		requestServerData();
	}

	private void requestServerData() {
		// Nothing is requested while the page has no parent.
		if (getParent() != null) {
			if (c_helper.c_fun.is_network_ok(getContext())) {
				// Example: if the tile showed SIGN_IN_SUC and the refresh fails, onFailure
				// restores SIGN_IN_SUC instead of leaving the tile disabled in the loading state.
				final int resetStatus = mStatus;
				signInLoading(SIGN_IN_LOADING);
				FloatHomeDataHelper.requestHomeFloatMenuData(getContext().getApplicationContext(), mChannelId, new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
						// The result array holds the menu list at index 1, the task JSON string at
						// 2, the top ad at 3 and the bottom ad at 4. isAdded stops a late reply
						// from touching views of a detached page.
						if (isAdded() && object instanceof Object[]) {
							Object[] objs = (Object[]) object;

							Object o3 = objs[3];
							if (o3 != null && o3 instanceof GameImgBean) {
								GameImgBean img = (GameImgBean) objs[3];
								showTopAd(img);
							} else {
								// The server decides the top ad: it is hidden when index 3 has
								// none. A missing bottom ad leaves the current bottom ad as it
								// was.
								topAd.setVisibility(View.GONE);
							}

							Object o4 = objs[4];
							if (o4 != null && o4 instanceof BottomAd) {
								BottomAd ad = (BottomAd) objs[4];
								showBottomAd(ad);
							}

							// A non-null list replaces all items. Its first item sets the tile
							// state only when it is a sign-in tile; a null list keeps the current
							// items.
							List<FloatMenuBean> data = (List<FloatMenuBean>) objs[1];
							if (data != null) {
								mData.clear();
								mData.addAll(data);
								mAdapter.notifyDataSetChanged();
								if (!data.isEmpty() && "-1".equals(data.get(0).getFw_goto_type())) {
									if (data.get(0).isSignIn()) {
										signInLoading(SIGN_IN_SUC);
									} else {
										signInLoading(SIGN_IN_LOADED);
									}
								}
							}
							mStatusView.showContentView();
							String task = (String) objs[2];
							try {
								// The server's task data is parsed into a JSON object for the
								// progress dialog; a parse error is only printed.
								FloatWemeDialogs.showUpdateProDialog(getContext().getApplicationContext(),
										"exp_action_id_use_floatwindow", new JSONObject(task), null);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					@TargetApi(17)
					public void onFailure(Object object) {
						if (isAdded()) {
							signInLoading(resetStatus);
							// With nothing on screen the full failure view is shown; otherwise the
							// cached menu stays and only a toast appears.
							if (mData.isEmpty()) {
								mStatusView.showFailed();
							} else {
								FloatWemeDialogs.showToast(getContext(), R.drawable.expression_cared_26, 13, getResources().getString(R.string.comm_error_time_out));
							}
						}
					}
				});
			} else {
				// Without a network the request is skipped, and the previous sign-in state is left
				// as it is.
				if (mData.isEmpty()) {
					mStatusView.showNetwork();
				} else {
					FloatWemeDialogs.showToast(getContext(), 0, 14, getResources().getString(R.string.comm_error_no_network));
				}
			}
		}
	}

	private void signIn() {
		// A logged-out user goes to the login page instead; a later login change calls
		// onLoginStateChanged, which reloads the page.
		if (!LoginActivity.getLoginState(getContext())) {
			FloatEnterActivity.gotoFloatLoginPage(FloatHomePage.this);
		} else {
			addActionStatistics("9001");
			requestSignIn();
		}
	}

	private void requestSignIn() {
		if (c_helper.c_fun.is_network_ok(getContext())) {
			// As in requestServerData, the previous state is kept so any failed outcome can
			// restore it.
			final int resetStatus = mStatus;
			signInLoading(SIGN_IN_ING);
			MyTaskHttpUtil.dailyAttend(getContext().getApplicationContext(), new HttpPostImpl(getContext()) {

						@Override
						protected void onSuccess(String str, WeakReference<Context> ref, Application application) {
							super.onSuccess(str, ref, application);
							try {
								JSONObject json = new JSONObject(str);
								// Status 0 is a successful sign-in. Status -1 shows the server's
								// description; the id "2200.2" also marks the tile as signed in,
								// and every other case restores the previous state.
								int status = json.optInt("status", 0);
								if (status == 0) {
									JSONObject contentObj = json.optJSONObject("content");
									if (contentObj != null) {
										MessageHelper.ResolveTaskInfo(application, contentObj);
									}

									TaskDbUtil.finishDailyAttendTask(application);
									// The holder is shown only while the context held by the weak
									// reference still exists.
									if (ref.get() != null) {
										signInHolder.show(json);
									}

									HomeGameDataHelper.updateSignStatus(application, "1");
									signInLoading(SIGN_IN_SUC);
								} else if (status == -1) {
									FloatWemeDialogs.showToast(application, 0, 13, json.optString("description"));
									if ("2200.2".equals(json.optString("id"))) {// already
										signInLoading(SIGN_IN_SUC);
									} else {// error
										signInLoading(resetStatus);
									}
								} else {
									signInLoading(resetStatus);
								}
							} catch (Exception e) {
								onFailure(ref, application);
							}
						}

						@Override
						protected void onFailure(WeakReference<Context> ref, Application application) {
							super.onFailure(ref, application);
							signInLoading(resetStatus);
							if (ref.get() != null) {
								FloatWemeDialogs.showToast(getContext(), R.drawable.expression_cared_26, 13, getResources().getString(R.string.comm_error_time_out));
							}
						}
					});
		} else {
			FloatWemeDialogs.showToast(getContext(), 0, 14, getResources().getString(R.string.comm_error_no_network));
		}
	}

	/**
	 * The tile changes only when the first item has goto type "-1". In every other case neither
	 * the adapter nor mStatus is touched, so mStatus can stay stale while the list has no sign-in
	 * tile.
	 */
	private void signInLoading(int signInStatus) {
		if (mData != null && !mData.isEmpty() && "-1".equals(mData.get(0).getFw_goto_type())) {
			switch (signInStatus) {
				// LOADING also clears the red dot but keeps the label, while LOADED, ING and SUC
				// each set their own label.
				case SIGN_IN_LOADING :
					mData.get(0).setLoading(true);
					mData.get(0).setEnable(false);
					mData.get(0).setFw_red_dot("0");
					break;
				case SIGN_IN_LOADED :
					mData.get(0).setLoading(false);
					mData.get(0).setEnable(true);// when not sign_in, can click.
					mData.get(0).setFw_name("签到");
					break;
				case SIGN_IN_ING :
					mData.get(0).setLoading(true);
					mData.get(0).setEnable(false);
					mData.get(0).setFw_name("签到中");
					break;
				case SIGN_IN_SUC :
					mData.get(0).setLoading(false);
					mData.get(0).setEnable(false);
					mData.get(0).setFw_name("签到成功");
					break;
			}
			// Notifying the adapter also triggers the observer's scroll to the top.
			mAdapter.notifyDataSetChanged();
			mStatus = signInStatus;
		}
	}

	@Override
	public void onLoginStateChanged(boolean fromApp) {
		super.onLoginStateChanged(fromApp);
		requestServerData();
	}

	@Override
	public void requestDataRefresh() {
		super.requestDataRefresh();
		requestServerData();
	}

	private void showBottomAd(BottomAd ad) {
		// An empty image URL hides the ad. Otherwise the image URL is chosen from the view's
		// current size, which is zero if the view has not been laid out yet.
		if (TextUtils.isEmpty(ad.imgUrl)) {
			bottomAd.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().displayImage(ImageUtils.getSuitableImgUrl(ad.imgUrl, bottomAd.getWidth(), bottomAd.getHeight()), bottomAd);
			bottomAd.setTag(ad);
			bottomAd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds a bottom ad read from JSON: imgUrl comes from "icon" and h5 from "goto_url". The
	 * fields are package-private and read directly by the page.
	 */
	public final static class BottomAd {
		String imgUrl;
		String h5;

		public static BottomAd fromJSON(String json) {
			BottomAd ad = null;
			try {
				JSONObject o = new JSONObject(json);
				ad = new BottomAd();
				// optString gives an empty string for a missing key, so an ad without "icon"
				// parses but is then hidden by showBottomAd.
				ad.imgUrl = o.optString("icon");
				ad.h5 = o.optString("goto_url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ad;
		}
	}
}
