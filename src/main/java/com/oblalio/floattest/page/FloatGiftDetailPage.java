/*
 * Shows one gift's details in a floating-window page, keeping the current gift in the shared
 * `gift` field. On activity creation the field is first filled from the local database row for
 * `giftId`, then from a server request. Each server result replaces the field, redraws the views
 * and is posted on the EventBus so list pages can swap their copy. The claim button either copies
 * the code of a gift already held or, after network and login checks, claims it from the server
 * and copies the code on success. Reload and retry clicks on the StatusView rerun the server load.
 */
package com.oblalio.floattest.page;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.floattest.custom.FloatWemeDialogs;
import com.oblalio.floatwindow.helper.FloatHttpHelper;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.floatwindow.view.FloatGiftFragment;
import com.oblalio.group.R;
import com.oblalio.group.database.GiftDbUtil;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.tasks.HttpPostImplGeneric;
import com.oblalio.view.StatusView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class FloatGiftDetailPage extends FloatFramePageView implements View.OnClickListener {
	
	/**
	 * Both ids come from the page's Bundle in onCreate; `giftId` keys the database query, the
	 * server queries and the local delete on removal codes.
	 */
	private String giftId, serverId;
	private TextView title, desc, usage, status, btnGet;
	private ProgressBar progress;
	/**
	 * Null until the database or server supplies a gift; many branches test it to decide between a
	 * loading, empty or failed state and keeping content already shown.
	 */
	private ChannelMessageDetail gift;
	private StatusView statusView;
	
	private View content, progressContainer;
	/**
	 * A regex matching the literal "^^", which MyURLSpan uses to split a link target into
	 * key=value pairs.
	 */
	private static final String TEXTVIEW_LINE_SPLITE = "\\^\\^";
	
	
	public FloatGiftDetailPage(Context context, Bundle params) {
		super(context, params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The constructor's Bundle reaches here as savedInstanceState, so these keys must be put
		// in by whoever opens the page.
		giftId = savedInstanceState.getString("com.oblalio.floatwindow.GIFT_ID");
		serverId = savedInstanceState.getString("com.oblalio.floatwindow.SERVER_ID");
	}
	
	@Override
	protected int onCreateView() {
		return R.layout.float_activity_gift_detail;
	}
	
	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		setTitle(R.string.title_float_gift_detail);
		title = (TextView) findViewById(R.id.gift_title);
		// Fake bold is drawn by the paint itself, so the title looks bold without a bold typeface.
		TextPaint tp = title.getPaint();
		tp.setFakeBoldText(true);
		progress = (ProgressBar) findViewById(R.id.progress);
		status = (TextView) findViewById(R.id.status);
		desc = (TextView) findViewById(R.id.desc);
		usage = (TextView) findViewById(R.id.usage);
		progressContainer = findViewById(R.id.progress_container);
		btnGet = (TextView) findViewById(R.id.get_gift);
		
		content = findViewById(R.id.content);
		statusView = (StatusView) findViewById(R.id.status_view);
		// The StatusView hides or shows this content view when it switches between its loading,
		// network, empty, failed and content states.
		statusView.setContentView(content);
		// This page's onClick handles both listeners, so reload and retry both call
		// loadFromServer.
		statusView.setOnReloadListener(this);
		statusView.setOnRetryListener(this);
		
		btnGet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setGiftStatus selects the button for done, held or expired gifts, but only a
				// held gift copies its code here. Done or expired gifts fall through to the
				// network, login and claim steps.
				if (btnGet.isSelected() && gift.alreadyHave()) {
					copyGiftCode();
					StatisticsUtil.statisticsDataHelper(
							getContext().getApplicationContext(), "9200",
							"9203", AppDefine.NA, gift.getChannelId(),
							AppDefine.NA, AppDefine.NA);
					FloatWemeDialogs.showToast(getContext().getApplicationContext(),
							getString(R.string.float_gift_code_copied));
					return;
				}
				
				// When the network check fails the click ends here without a request.
				if (!HttpUtil.checkNetWorkStatus(getContext().getApplicationContext())) {
					return;
				}
				
				// After login, onLoginStateChanged reloads the gift, so the user must tap again to
				// claim.
				if (!LoginActivity.getLoginState(getContext().getApplicationContext())) {
        			FloatEnterActivity.gotoFloatLoginPage(FloatGiftDetailPage.this);
					return;
				}
				
				FloatHttpHelper.getGiftById(giftId,
						new HttpPostImplGeneric<ChannelMessageDetail>(
								getContext()) {
							@Override
							protected void onSuccess(
									ChannelMessageDetail result,
									WeakReference<Context> ref,
									Application application) {
								super.onSuccess(result, ref, application);
								StatisticsUtil.statisticsDataHelper(application,
										"9200", "9202", AppDefine.NA,
										gift.getChannelId(), AppDefine.NA,
										AppDefine.NA);
								// A cleared reference means the page's context is gone, so the
								// views are not touched. The statistics call above still runs.
								if(ref.get() == null)return;
								if (result != null) {
									// Order matters here: the view is redrawn and the list
									// notified before copyGiftCode, so the copied code is the
									// claimed gift's.
									gift = result;
									StatisticsUtil.statisticsDataHelper(application,
											"9200", "9201", AppDefine.NA,
											gift.getChannelId(), AppDefine.NA,
											AppDefine.NA);
									updateView();
									refreshGiftList();
									FloatWemeDialogs.showToast(
											application,
											getString(R.string.float_gift_get_and_copy));
									copyGiftCode();
								}

							}
							
							@Override
							protected void onFailureWithExtra(
									WeakReference<Context> ref,
									Application application, String errorCode,
									String description) {
								FloatWemeDialogs.showToast(application,
										description);
								// On this error code the gift is treated as gone: its cached row
								// is deleted and, if the page is still attached, it goes back.
								if ("3201.2".equals(errorCode)) {
									GiftDbUtil.deleteGiftById(application, giftId);
									if (ref.get() != null && isAdded()) {
										backward();
									}
								}
							}
							
							@Override
							protected void onException(
									WeakReference<Context> ref,
									Application application) {
								// A timeout only shows a toast; the view and the gift stay as they
								// were.
								FloatWemeDialogs.showToast(application,
										application.getString(R.string.comm_error_time_out));
							}
							
						});
			}
		});
	}
	
	protected void copyGiftCode() {
		ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);  
		// The clip label is a formatted string holding the gift title, and the copied text is the
		// value of gift.getAtUserId().
		ClipData clip = ClipData.newPlainText(getContext().getString(R.string.float_gift_code, gift.getTitle()), gift.getAtUserId());
		cm.setPrimaryClip(clip);
	}
	
	@Override
	protected void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The database runs first, so a cached gift shows at once; loadFromServer then sees a
		// non-null gift and skips the loading state.
		loadFromDatabase();
		loadFromServer();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels both kinds of request this page starts, so their callbacks do not update a
		// destroyed page.
		FloatHttpHelper.cancelGetGift();
		FloatHttpHelper.cancelGetGiftInfoFromServer();
	}
	
	@Override
	public void onLoginStateChanged(boolean isLogin) {
		super.onLoginStateChanged(isLogin);
		// The held status depends on the user, so a login change refetches the gift.
		loadFromServer();
	}
	
	private void loadFromServer() {
		// Without a network the network state is shown only when nothing is displayed, but the
		// toast always appears.
		if (!c_helper.c_fun.is_network_ok(getContext())) {
			if (gift == null)
				statusView.showNetwork();
			FloatWemeDialogs.showToast(getContext().getApplicationContext(), 0,
					13,
					getResources().getString(R.string.comm_error_no_network));
			return;
		} else if (gift == null) {
			statusView.showLoading();
		}

		// The channel is null and the gift id is given, so the request targets one gift; only the
		// first list element is used.
		FloatHttpHelper.getGiftInfoFromServer(null, serverId, giftId, new HttpPostImplGeneric<List<ChannelMessageDetail>>(getContext()) {
			
			@Override
			protected void onSuccess(List<ChannelMessageDetail> result,
					WeakReference<Context> ref, Application application) {
				super.onSuccess(result, ref, application);
				// An empty result keeps any cached gift on screen and shows the empty state only
				// when there is none.
				if (result == null || result.size() == 0) {
					if (ref.get() == null) return;
					if (gift == null) {
						statusView.showEmpty();
					}
					return;
				}
				
				gift = result.get(0);
				updateView();
				refreshGiftList();
				// The model and event update even without a live context; only the StatusView
				// switch waits for it.
				if (ref.get() != null) statusView.showContentView();
			}
			
			@Override
			protected void onFailureWithExtra(WeakReference<Context> ref,
					Application application, String errorCode, String description) {
				super.onFailureWithExtra(ref, application, errorCode, description);
				FloatWemeDialogs.showToast(application, description);
				// This removal code belongs to the detail query; the claim path checks its own
				// code.
				if ("3202.1".equals(errorCode)) {
					GiftDbUtil.deleteGiftById(application, giftId);
					if (ref.get() != null && isAdded()) {
						backward();
					}
				} else {
					if (ref.get() == null) return;
					if (gift == null) {
						statusView.showFailed();
					}else{
						statusView.showContentView();
					}
				}
			}
			
			@Override
			protected void onException(WeakReference<Context> ref, Application application) {
				super.onException(ref, application);
				// A timeout with a gift on screen keeps the content and only shows the toast.
				if (ref.get() != null) {
					if (gift == null) {
						statusView.showFailed();
					}
				}
				FloatWemeDialogs.showToast(
						application,
						application.getString(R.string.comm_error_time_out));
			}
		});
	}
	
	/**
	 * FloatGiftPage.onEvent receives this event and replaces the list item with the same main
	 * UUID.
	 */
	private void refreshGiftList() {
		FloatGiftFragment.UpdateGiftEvent event = new FloatGiftFragment.UpdateGiftEvent();
		event.gift = gift;
		EventBus.getDefault().post(event);
	}

	private void loadFromDatabase() {
		// The query may return null, in which case updateView leaves the views as they were.
		gift = GiftDbUtil.queryGiftInfo(getContext().getApplicationContext(), giftId);
		updateView();
	}
	
	private void updateView() {
		if (gift != null) {
			title.setText(gift.getTitle());
			String descStr = StringUtil.restoreAllSpecialChar(gift.getMessageText());
			desc.setText(formatText(getString(R.string.float_gift_desc), descStr));
			String usageStr = StringUtil.restoreAllSpecialChar(gift.getGiftUseMode());
			// This usage text is replaced by showLinkText below with an HTML-parsed version, so
			// the header-colored form is not what remains on screen.
			usage.setText(formatText(getString(R.string.float_gift_usage), usageStr));
			setGiftStatus();
			showLinkText();
		}
	}
	
	private void showLinkText() {
		String gift_useMode=StringUtil.restoreHtmlAllSpecialChar(gift.getGiftUseMode());
		// The cast relies on Html.fromHtml returning a Spannable object.
		Spannable useModeSpan = (Spannable) Html.fromHtml(gift_useMode);
		usage.setText(useModeSpan);
		usage.setMovementMethod(LinkMovementMethod.getInstance());
		int length = useModeSpan.length();
		URLSpan[] urlSpans = useModeSpan.getSpans(0, length, URLSpan.class);
		SpannableStringBuilder style = new SpannableStringBuilder(useModeSpan);
		// Clearing every span and re-adding only the converted URLSpans drops any other HTML
		// styling. Links keep their offsets but get MyURLSpan's click handling and color.
		style.clearSpans();// should clear old spans  
		for (URLSpan urlSpan : urlSpans) {
			MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL());
			style.setSpan(myURLSpan, useModeSpan.getSpanStart(urlSpan), useModeSpan.getSpanEnd(urlSpan),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		usage.setText(style);
	}
	
	private void setGiftStatus() {
		// This is a string resource id: it is used as plain text for finished states and as a
		// format with the status number otherwise.
		int str = gift.getGiftStatusLabelFloatWindow();
		if (gift.alreadyDone() || gift.alreadyHave()
				|| gift.alreadyExpired()) {
			progressContainer.setVisibility(View.GONE);
			btnGet.setSelected(true);
			btnGet.setText(str);
		} else {
			progressContainer.setVisibility(View.VISIBLE);
			// The same status number drives both the progress bar and the formatted status label.
			progress.setProgress(gift.getGiftStatus());
			status.setText(getContext().getString(str, gift.getGiftStatus()));
			btnGet.setSelected(false);
			btnGet.setText(R.string.float_gift_get_now);
		}
	}
	
	/**
	 * The header length is taken as the formatted string's length minus the content's length, so
	 * the coloring is right only when the format puts the content last. For example, with a
	 * formatted "Usage: abc" and content "abc", 10 − 3 = 7 characters are colored.
	 */
	private CharSequence formatText(String header, String content) {
		String origin = getContext().getString(R.string.float_gift_span, header, content);
		int headerLength = origin.length() - content.length();
		Spannable result = new SpannableStringBuilder(origin);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources()
				.getColor(R.color.color_555555));
		result.setSpan(span, 0, headerLength,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return result;
	}

	@Override
	public void onClick(View v) {
		// 重试、刷新
		loadFromServer();
	}
	
	/**
	 * Replaces each HTML link in the usage text: a click parses the link target instead of opening
	 * it, and the text is drawn in a fixed color.
	 */
	class MyURLSpan extends ClickableSpan {
		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			try {
				// A target such as "type=1^^url=p?a=b^^title=T" yields type 1, url "p?a=b" and
				// title "T". Splitting on "=" with a limit of 2 keeps later "=" signs in the
				// value.
				String[] strarray = mUrl.split(TEXTVIEW_LINE_SPLITE);
				int type = -1;
				String url = "", title = "";
				for (int i = 0; i < strarray.length; i++) {
					String[] str_itme = strarray[i].split("=", 2);
					if (str_itme[0].equals("type")) {
						// An empty type means -1. A non-numeric type, or a key with no "=", throws
						// and is caught below, so the click does nothing.
						type = Integer.parseInt("".equals(str_itme[1]) ? "-1" : str_itme[1]);
					}else if (str_itme[0].equals("url")) {
						url = str_itme[1];
					}else if (str_itme[0].equals("title")) {
						title = str_itme[1];
					}
				}
				// Only a link that carries a type opens the in-window web page; other links are
				// ignored.
				if (type != -1) {
					FloatEnterActivity.gotoFloatWebViewPage(FloatGiftDetailPage.this, gift.getChannelId(), title, url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Gives links a fixed color and no underline.
			ds.setColor(getContext().getResources().getColor(R.color.color_1c8cfb));
			ds.setUnderlineText(false);
		}
	}

}
