/*
 * Shows one gift's details in the floating window and lets the user claim it, or copy the code of
 * a gift they already hold. onCreate reads the gift and server ids from the arguments and closes
 * the window if either is empty. onActivityCreated binds the views, then fills the shared gift
 * field first from the local gift database and then from the server; each source redraws through
 * updateView. A claim or a fresh server copy also posts an UpdateGiftEvent, so the gift list can
 * swap in the new copy. Links in the usage text are rebuilt as MyURLSpan, so a tap opens the
 * in-window web page with parameters parsed from the link.
 */
package com.oblalio.floatwindow.view;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.floatwindow.FloatBaseFragment;
import com.oblalio.floatwindow.helper.FloatHttpHelper;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.group.database.GiftDbUtil;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.helper.LoadingDialogHelper;
import com.oblalio.tasks.HttpPostImplGeneric;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 礼包详情
 * 
 */
public class FloatGiftDetailFragment extends FloatBaseFragment implements OnClickListener {

	/** 超链接参数分隔符 */
	private static final String TEXTVIEW_LINE_SPLITE = "\\^\\^";

	/**
	 * The gift on screen. It stays null until the database or the server supplies one, and the
	 * status view only switches to loading, empty, failed or no-network while it is still null.
	 */
	ChannelMessageDetail gift;

	String giftId;

	ProgressBar progress;
	TextView status;
	TextView title;
	TextView desc;
	TextView usage;
	TextView btnGet;
	View content;
	StatusView statusView;
	View progressContainer;
	LoadingDialog loadingDialog;
	
	/**
	 *  超链接点击事件
	 *
	 */
	class MyURLSpan extends ClickableSpan {

		private String mUrl;

		/**
		 * Keeps the raw href of one link in the usage HTML; onClick parses it when tapped.
		 */
		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			try {
				// The href is a list of key=value pairs joined by "^^". For example
				// "type=1^^url=u^^title=t" gives type 1, gotoUrl u and title t; keys other than
				// these three are ignored.
				String[] strarray = mUrl.split(TEXTVIEW_LINE_SPLITE);
				int type = -1;
				String gotoUrl = "";
				String title = "";
				for (int i = 0; i < strarray.length; i++) {
					// Each pair is split on the first "=" only, so the value keeps any further "="
					// characters. A pair with no "=" throws here, and the catch below turns the click
					// into a no-op.
					String[] str_itme = strarray[i].split("=", 2);
					if (str_itme[0].equals("type")) {
						// An empty type value becomes -1, the same as a missing type, so the link
						// does nothing. A non-numeric value throws, and the catch swallows it.
						type = Integer.parseInt("".equals(str_itme[1]) ? "-1" : str_itme[1]);
					} else if (str_itme[0].equals("url")) {
						gotoUrl = str_itme[1];
					} else if (str_itme[0].equals("title")) {
						title = str_itme[1];
					}
				}
				// Only a link with a type other than -1 navigates; a missing url or title is
				// passed on as an empty string. The channel id comes from the gift currently
				// shown.
				if (type != -1) {
					FloatEnterActivity.gotoFloatWebViewActivity(getActivity(), gift.getChannelId(), title, gotoUrl);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws links in the blue link colour with no underline. This reads resources through
			// getActivity(), so it needs the fragment to be attached.
			ds.setColor(getActivity().getResources().getColor(R.color.color_1c8cfb));
			ds.setUnderlineText(false);
		}
	}

	private String serverId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.float_activity_gift_detail, container, false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getArguments();
		if (extras != null) {
			giftId = extras.getString("com.oblalio.floatwindow.GIFT_ID");
			serverId = extras.getString("com.oblalio.floatwindow.SERVER_ID");
		}
		// Both ids must be non-empty; otherwise the window closes, with a toast only in debug
		// builds.
		if (!checkData()) {
			if (AppDefine.APP_DEBUG_SWITCH) {
				WemeDialogs.showToast(getActivity().getApplication(), "参数传入错误，请检查是否有传入正确的礼包ID");
			}
			close();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setFloatTitle(R.string.title_float_gift_detail);
		title = (TextView) getView().findViewById(R.id.gift_title);
		title.getPaint().setFakeBoldText(true);
		progress = (ProgressBar) getView().findViewById(R.id.progress);
		status = (TextView) getView().findViewById(R.id.status);
		desc = (TextView) getView().findViewById(R.id.desc);
		usage = (TextView) getView().findViewById(R.id.usage);
		progressContainer = getView().findViewById(R.id.progress_container);
		btnGet = (TextView) getView().findViewById(R.id.get_gift);
		content = getView().findViewById(R.id.content);

		// StatusView wraps the content view. This fragment listens for both reload and retry, so
		// either button reruns loadFromServer through onClick.
		statusView = (StatusView) getView().findViewById(R.id.status_view);
		statusView.setContentView(content);
		statusView.setOnReloadListener(this);
		statusView.setOnRetryListener(this);
		btnGet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// setGiftStatus selects the button when the gift is done, already held or expired.
				// Of these, only the already-held case reacts here, by copying the code; the other
				// two do nothing on a tap.
				if (btnGet.isSelected()) {
					if (gift.alreadyHave()) {
						// 已领取的礼包，直接复制到剪切板
						copyGiftCode();
						// 统计点击复制礼包兑换码
						StatisticsUtil.statisticsDataHelper(getActivity().getApplication(),
								"9200", "9203",
								AppDefine.NA, gift.getChannelId(), AppDefine.NA, AppDefine.NA);
						WemeDialogs.showToast(getActivity().getApplication(),
								getString(R.string.float_gift_code_copied));
					}
				} else {
					// The claim path needs network and a logged-in user. A logged-out user is sent
					// to the login page instead.
					if (!HttpUtil.checkNetWorkStatus(getActivity().getApplication())) {
						return;
					}
					if (!LoginActivity.getLoginState(getActivity().getApplication())) {
						FloatEnterActivity.gotoFloatLoginActivity(getActivity());
						return;
					}
					loadingDialog = LoadingDialogHelper.getLoadingDialog(getActivity());
					// 领取礼包
					FloatHttpHelper.getGiftById(giftId, new HttpPostImplGeneric<ChannelMessageDetail>(getActivity()) {
						@Override
						protected void onSuccess(ChannelMessageDetail result, WeakReference<Context> ref,
								Application application) {
							super.onSuccess(result, ref, application);
							// 统计领取礼包成功
							StatisticsUtil.statisticsDataHelper(application, "9200",
									"9202", AppDefine.NA, gift.getChannelId(),
									AppDefine.NA, AppDefine.NA);
							// A cleared reference means the context is gone, so the dialog and
							// view updates are skipped.
							if (ref.get() != null) {
								if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
									loadingDialog.dismiss();
								}
								// The claimed copy replaces gift, so copyGiftCode below copies the
								// newly issued code and refreshGiftList posts it to the list.
								gift = result;
								// 刷新详情
								if (result != null) {
									// 统计领取礼包完成
									StatisticsUtil.statisticsDataHelper(application,
											"9200",
											"9201", AppDefine.NA,
											gift.getChannelId(), AppDefine.NA, AppDefine.NA);
									updateView();
									refreshGiftList();

									WemeDialogs.showToast(application, getString(R.string.float_gift_get_and_copy));
									copyGiftCode();
								}
							}
						}

						@Override
						protected void onFailureWithExtra(WeakReference<Context> ref, Application application,
								String errorCode, String description) {
							WemeDialogs.showToast(application, description);
							if (ref.get() != null) {
								if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
									loadingDialog.dismiss();
								}
							}
							// 从数据库中删除该礼包记录
							if ("3201.2".equals(errorCode)) {
								// When the claim fails with error code 3201.2, the gift's local
								// row is deleted and the window closes, but only while the
								// fragment is still added.
								GiftDbUtil.deleteGiftById(application, giftId);
								if (ref.get() != null) {
									if (isAdded()) {
										close();
									}
								}
							}

						}

						@Override
						protected void onException(WeakReference<Context> ref, Application application) {
							if (ref.get() != null) {
								if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
									loadingDialog.dismiss();
								}
							}
							// A timeout toast is shown whether or not the context is still alive.
							WemeDialogs.showToast(application, application.getString(R.string.comm_error_time_out));
						}
					});
				}
			}
		});

		// 先加载数据库数据
		loadFromDatabase();
		// 从网络中加载最新数据
		loadFromServer();
	}

	/** 显示超连接文字 */
	private void showLinkText() {
		// The usage text is parsed as HTML, and its result replaces the prefixed usage text that
		// updateView set just before.
		String text = StringUtil.restoreHtmlAllSpecialChar(gift.getGiftUseMode());
		Spannable htmlSpan = (Spannable) Html.fromHtml(text);
		usage.setText(htmlSpan);
		usage.setMovementMethod(LinkMovementMethod.getInstance());

		// 获取当前textview中所有超链接
		int end = htmlSpan.length();
		URLSpan[] urls = htmlSpan.getSpans(0, end, URLSpan.class);
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(htmlSpan);
		// clearSpans drops every span the HTML produced. Because the text itself is unchanged, the
		// saved link ranges still line up when only the links are re-added as MyURLSpan.
		spannableStringBuilder.clearSpans();

		for (URLSpan url : urls) {
			MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
			spannableStringBuilder.setSpan(myURLSpan, htmlSpan.getSpanStart(url), htmlSpan.getSpanEnd(url),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The movement method set earlier stays on the view, which keeps the new spans clickable.
		usage.setText(spannableStringBuilder);
	}

	/**
	 * 复制到剪切板
	 */
	protected void copyGiftCode() {
		ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip label is the formatted gift-code string with the title; the clip text is
		// gift.getAtUserId().
		ClipData clip = ClipData.newPlainText(
				getString(R.string.float_gift_code, gift.getTitle()), gift.getAtUserId());
		cm.setPrimaryClip(clip);
	}

	private void loadFromServer() {
		// With no network, the offline toast always shows, but the no-network page appears only if
		// nothing is cached. Cached content stays visible the same way while loading.
		if (!c_helper.c_fun.is_network_ok(getActivity())) {
			if (gift == null) {
				statusView.showNetwork();
			}
			WemeDialogs.showToast(getActivity().getApplicationContext(), 0, 13,
					getResources().getString(R.string.comm_error_no_network));
			return;
		} else {
			if (gift == null) {
				statusView.showLoading();
			}
		}
		// 加载服务器最新礼包信息
		FloatHttpHelper.getGiftInfoFromServer(null, serverId, giftId,
				new HttpPostImplGeneric<List<ChannelMessageDetail>>(getActivity()) {

					@Override
					protected void onSuccess(List<ChannelMessageDetail> result, WeakReference<Context> ref,
							Application application) {
						super.onSuccess(result, ref, application);
						// Only the first element of the list is used. An empty result keeps any
						// cached gift and shows the empty page only when nothing is cached.
						if (result != null && result.size() != 0) {
							gift = result.get(0);
							updateView();
							refreshGiftList();
							if (ref.get() != null) {
								statusView.showContentView();
							}
						} else {
							if (ref.get() != null) {
								if (gift == null) {
									statusView.showEmpty();
								}
							}
						}
					}

					@Override
					protected void onFailureWithExtra(WeakReference<Context> ref, Application application,
							String errorCode, String description) {
						super.onFailureWithExtra(ref, application, errorCode, description);
						WemeDialogs.showToast(application, description);
						// 从数据库中删除该礼包记录
						if ("3202.1".equals(errorCode)) {
							GiftDbUtil.deleteGiftById(application, giftId);
							if (ref.get() != null) {
								if (isAdded()) {
									close();
								}
							}
						} else {
							if (ref.get() != null) {
								if (gift == null) {
									statusView.showFailed();
								} else {
									statusView.showContentView();
								}
							}
						}
					}

					@Override
					protected void onException(WeakReference<Context> ref, Application application) {
						super.onException(ref, application);
						if (ref.get() != null) {
							// With cached data the content stays as it is; the timeout toast
							// always shows.
							if (gift == null) {
								statusView.showFailed();
							}
						}
						WemeDialogs.showToast(application, application.getString(R.string.comm_error_time_out));
					}
				});

	}

	/**
	 * 从数据库加载数据
	 */
	private void loadFromDatabase() {
		// The query may return null, in which case updateView leaves the views untouched.
		gift = GiftDbUtil.queryGiftInfo(getActivity().getApplication(), giftId);
		updateView();
	}

	private void updateView() {
		if (gift != null) {
			title.setText(gift.getTitle());
			desc.setText(formatText(getString(R.string.float_gift_desc),
					StringUtil.restoreAllSpecialChar(gift.getMessageText())));
			usage.setText(formatText(getString(R.string.float_gift_usage),
					StringUtil.restoreAllSpecialChar(gift.getGiftUseMode())));
			setGiftStatus();
			showLinkText();
		}
	}

	private CharSequence formatText(String prefix, String content) {
		String src = getString(R.string.float_gift_span, prefix, content);
		// Everything except the content is treated as the prefix to colour, which assumes the
		// content ends the formatted string. For example, "Usage: abc" with content "abc" gives
		// adjust 10 - 3 = 7, so characters 0 to 6 are grey.
		int adjust = src.length() - content.length();
		Spannable ret = new SpannableStringBuilder(src);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_555555));
		ret.setSpan(span, 0, adjust, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ret;
	}

	private void setGiftStatus() {
		// The label resource serves both branches: as the button text when the gift is finished,
		// or as a format filled with getGiftStatus() otherwise.
		int res = gift.getGiftStatusLabelFloatWindow();

		if (gift.alreadyDone() || gift.alreadyHave() || gift.alreadyExpired()) {
			progressContainer.setVisibility(View.GONE);
			btnGet.setSelected(true);
			btnGet.setText(res);
		} else {
			progressContainer.setVisibility(View.VISIBLE);
			// getGiftStatus() drives both the progress bar and the number in the status text.
			progress.setProgress(gift.getGiftStatus());
			status.setText(getString(res, gift.getGiftStatus()));
			btnGet.setSelected(false);
			btnGet.setText(R.string.float_gift_get_now);
		}
	}

	private boolean checkData() {
		return !TextUtils.isEmpty(giftId) && !TextUtils.isEmpty(serverId);
	}

	@Override
	public void onClick(View v) {
		loadFromServer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending claim and detail requests are cancelled through the helper when the fragment is
		// destroyed.
		FloatHttpHelper.cancelGetGift();
		FloatHttpHelper.cancelGetGiftInfoFromServer();
	}

	@Override
	protected boolean changeWhenLoginStateChanged() {
		return true;
	}

	@Override
	public void onLoginStateChanged(boolean isAppShow) {
		super.onLoginStateChanged(isAppShow);
		// 每次登录状态变化时刷新一次最新的数据
		loadFromServer();
	}

	private void refreshGiftList() {
		// The local variable shadows the field, so this.gift is the gift being sent.
		// FloatGiftFragment.onEvent receives it.
		FloatGiftFragment.UpdateGiftEvent gift = new FloatGiftFragment.UpdateGiftEvent();
		gift.gift = this.gift;
		EventBus.getDefault().post(gift);
	}
}
