/*
 * Static navigation helpers for the floating window. Most of them put their arguments into a
 * Bundle under fixed string keys. They then either build a new page and pass it to the current
 * page's forward(), or, in the deprecated variants, set the Bundle on a fragment and swap it into
 * R.id.right_content of a FragmentActivity. The key strings are a contract with the receiving page
 * or fragment, which must read the same names, so renaming one side breaks the hand-off. A few
 * helpers add routing: one starts the main Activity, one keeps the login fragment in the Flow
 * history, and two pick web, topic or gift pages from a numeric type.
 */
package com.oblalio.floatwindow.until;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.floattest.FloatContainerManager;
import com.oblalio.floattest.page.FloatChatPage;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floattest.page.FloatGameBannerPage;
import com.oblalio.floattest.page.FloatGiftDetailPage;
import com.oblalio.floattest.page.FloatGiftPage;
import com.oblalio.floattest.page.FloatLoginPage;
import com.oblalio.floattest.page.FloatNewsPage;
import com.oblalio.floattest.page.FloatSearchDetailPage;
import com.oblalio.floattest.page.FloatSearchPage;
import com.oblalio.floattest.page.FloatStrategyPage;
import com.oblalio.floattest.page.FloatTopicDetailPage;
import com.oblalio.floattest.page.FloatVideoPage;
import com.oblalio.floattest.page.FloatWebViewPage;
import com.oblalio.floatwindow.FloatBaseFragment;
import com.oblalio.floatwindow.FloatFragmentHelper;
import com.oblalio.floatwindow.flow.Flow;
import com.oblalio.floatwindow.flow.History;
import com.oblalio.floatwindow.flow.Path;
import com.oblalio.floatwindow.home.NewFloatActivity;
import com.oblalio.floatwindow.search.FloatMoreSearchFragment;
import com.oblalio.floatwindow.search.FloatSerarchFragment;
import com.oblalio.floatwindow.strategy.FloatStrategyFragment;
import com.oblalio.floatwindow.topic.FloatGameBannerFragment;
import com.oblalio.floatwindow.topic.FloatTopicDetailFragment;
import com.oblalio.floatwindow.topic.FloatVideoGameFragment;
import com.oblalio.floatwindow.view.FloatGiftDetailFragment;
import com.oblalio.floatwindow.view.FloatGiftFragment;
import com.oblalio.floatwindow.view.FloatLoginFragment;
import com.oblalio.floatwindow.view.FloatNewsFragment;
import com.oblalio.floatwindow.view.FloatWebViewFragment;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.strategy_new.bean.StrategySubType;
import com.oblalio.strategy_new.bean.StrategyType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Has no fields of its own; every method is static and works on its arguments, apart from the Flow
 * and FloatContainerManager singletons used by the login and preview helpers.
 */
public class FloatEnterActivity {

	/**
	 * fromPage must be non-null, because both the new page's Context and the forward() call come
	 * from it; the same precondition holds for every page helper below.
	 */
	public static void gotoFloatChatPage(FloatFramePageView fromPage, String channelId, ChatGroup chatGroup) {
		Bundle bundle = new Bundle();
		bundle.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
		bundle.putSerializable("com.oblalio.floatwindow.CHAT_GROUP", chatGroup);

		FloatFramePageView page = new FloatChatPage(fromPage.getContext(), bundle);
		fromPage.forward(page);
	}
    
	/**
	 * Starts NewFloatActivity instead of forwarding a page, so this entry point works from any
	 * Context, not only from inside the float window.
	 */
	public static void gotoFloatMain(Context context, String channelId, String serverId, String channelStatue) {
		Intent intent = new Intent(context, NewFloatActivity.class);
		// startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; without it the
		// platform refuses the launch with an exception.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
			// When AppDefine.APP_DEBUG_SWITCH is on, fixed channel and server ids replace the
			// caller's, so a debug build always opens the same channel; the status is passed
			// through unchanged in both modes.
			intent.putExtra("com.oblalio.floatwindow.CHANNEL_ID", AppDefine.APP_DEBUG_SWITCH ? "131" : channelId);
			intent.putExtra("com.oblalio.floatwindow.SERVER_ID", AppDefine.APP_DEBUG_SWITCH ? "1" : serverId);
		
		intent.putExtra("com.oblalio.floatwindow.CHANNEL_STATUE", channelStatue);

		
		context.startActivity(intent);
	}

	/**
	 * The keys channelId and keyWord differ from the prefixed keys that gotoFloatSearchPage uses,
	 * so this fragment and the search page read different names.
	 */
	@Deprecated
	public static void gotoFloatSerarchFragment(FragmentActivity fa, String channelId, String keyWord) {
		FloatSerarchFragment fragment = new FloatSerarchFragment();
		Bundle bundle = new Bundle();
		bundle.putString("channelId", channelId);
		bundle.putString("keyWord", keyWord);
		fragment.setArguments(bundle);

		// fa's layout must contain R.id.right_content, or the fragment transaction finds no
		// container view.
		FloatFragmentHelper.replaceFragment(fa.getSupportFragmentManager(),
				R.id.right_content, fragment, true);
	}

	/**
	 * The channel id and keyword keys are shared with gotoFloatSearchDetailPage, so a search page
	 * and its detail page read them the same way.
	 */
	public static void gotoFloatSearchPage(FloatFramePageView fromPage, String channelId, String keyword) {
		Bundle bundle = new Bundle();
		bundle.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
		bundle.putString("com.oblalio.floatwindow.KEY_SEARCH_KEYWORD", keyword);

		FloatFramePageView page = new FloatSearchPage(fromPage.getContext(), bundle);
		fromPage.forward(page);
	}

	/**
	 * The bean travels as a Serializable, so SearchBean must stay serializable for the Bundle to
	 * hold it.
	 */
	public static void gotoFloatSearchDetailPage(FloatFramePageView fromPage, String channelId, SearchBean bean, String keyword, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
		bundle.putString("com.oblalio.floatwindow.KEY_SEARCH_KEYWORD", keyword);
		bundle.putSerializable("com.oblalio.floatwindow.KEY_SEARCH_BEAN", bean);
		bundle.putString("com.oblalio.floatwindow.KEY_SEARCH_TYPE", type);

		FloatFramePageView page = new FloatSearchDetailPage(fromPage.getContext(), bundle);
		fromPage.forward(page);
	}

	/**
	 * Acts only when aty is a FragmentActivity; any other Activity makes the call a silent no-op,
	 * as in the other deprecated helpers that test the type.
	 */
	@Deprecated
	public static void gotoFloatMoreSearchAcitivity(Activity aty,String channelId,SearchBean bean , String keyword ,String type){
		
		if (aty instanceof FragmentActivity) {
			FragmentActivity fa = (FragmentActivity) aty;
			FloatMoreSearchFragment fragment = new FloatMoreSearchFragment();
			Bundle bundle = new Bundle();
			bundle.putString("channelId", channelId);
			bundle.putSerializable("beanobj", bean);
			bundle.putString("type", type);
			bundle.putString("keyword", keyword);
			fragment.setArguments(bundle);

			FloatFragmentHelper.replaceFragment(fa.getSupportFragmentManager(),
					R.id.right_content, fragment, true);
		}
	}

	/**
	 * News, gift and strategy pages all take the same channel and server id keys.
	 */
	public static void gotoFloatNewsPage(FloatFramePageView fromPage, String channelId, String serverId) {
		Bundle bundle = new Bundle();
		bundle.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
		bundle.putString("com.oblalio.floatwindow.SERVER_ID", serverId);

		FloatFramePageView page = new FloatNewsPage(fromPage.getContext(), bundle);
		fromPage.forward(page);
	}

	public static void gotoFloatGiftPage(FloatFramePageView fromPage, String channelId, String serverId) {
		Bundle bundle = new Bundle();
		bundle.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
		bundle.putString("com.oblalio.floatwindow.SERVER_ID", serverId);

		FloatFramePageView page = new FloatGiftPage(fromPage.getContext(), bundle);
		fromPage.forward(page);
	}
	
	/**
	 * Keyed by gift id instead of channel id; the receiving detail page must read GIFT_ID.
	 */
	public static void gotoFloatGiftDetailPage(FloatFramePageView fromPage, String giftId, String serverId) {
		Bundle bundle = new Bundle();
		bundle.putString("com.oblalio.floatwindow.GIFT_ID", giftId);
		bundle.putString("com.oblalio.floatwindow.SERVER_ID", serverId);

		FloatFramePageView page = new FloatGiftDetailPage(fromPage.getContext(), bundle);
		fromPage.forward(page);
	}
	
	/**
	 * Uses the same prefixed keys as gotoFloatNewsPage, so the old fragment and the new page read
	 * identical arguments.
	 */
	@Deprecated
	public static void gotoFloatNew(Context context, String channelId, String serverId) {
		if (context instanceof FragmentActivity) {
			FragmentActivity activity = (FragmentActivity) context;
			FloatNewsFragment fragment = new FloatNewsFragment();
			Bundle bundle = new Bundle();
			bundle.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
			bundle.putString("com.oblalio.floatwindow.SERVER_ID", serverId);
			fragment.setArguments(bundle);

			FloatFragmentHelper.replaceFragment(activity.getSupportFragmentManager(),
					R.id.right_content, fragment, true);
		}
	}

   @Deprecated
 public static void gotoFloatGift(Context context, String channelId, String serverId) {
		// Fragment counterpart of gotoFloatGiftPage with the same keys; it does nothing unless
		// context is a FragmentActivity.
		if (context instanceof FragmentActivity) {
			FragmentActivity activity = (FragmentActivity) context;
			FloatGiftFragment fragment = new FloatGiftFragment();
			Bundle bundle = new Bundle();
			bundle.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
			bundle.putString("com.oblalio.floatwindow.SERVER_ID", serverId);
			fragment.setArguments(bundle);

			FloatFragmentHelper.replaceFragment(activity.getSupportFragmentManager(),
					R.id.right_content, fragment, true);
		}
	}

   @Deprecated
	public static void gotoFloatGiftDetail(Context context, String giftId, String serverId) {
		if (context instanceof FragmentActivity) {
			FragmentActivity activity = (FragmentActivity) context;
			FloatGiftDetailFragment fragment = new FloatGiftDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("com.oblalio.floatwindow.GIFT_ID", giftId);
			bundle.putString("com.oblalio.floatwindow.SERVER_ID", serverId);
			fragment.setArguments(bundle);

			FloatFragmentHelper.replaceFragment(activity.getSupportFragmentManager(),
					R.id.right_content, fragment, true);
		}
	}
    
	/**
	 * Leaves out the strategy type keys, so reading them from the page's Bundle yields null.
	 */
	public static void gotoStrategyPage(FloatFramePageView fromPage, String channelId, String serverId) {
		Bundle bundle = new Bundle();
		bundle.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
		bundle.putString("com.oblalio.floatwindow.SERVER_ID", serverId);

		FloatFramePageView page = new FloatStrategyPage(fromPage.getContext(), bundle);
		fromPage.forward(page);
	}

	@Deprecated
	public static void gotoStrategyFragment(FragmentActivity fa, String channelId, String serverId) {
		FloatStrategyFragment fragment = new FloatStrategyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
		bundle.putString("com.oblalio.floatwindow.SERVER_ID", serverId);
		fragment.setArguments(bundle);

		FloatFragmentHelper.replaceFragment(fa.getSupportFragmentManager(),
				R.id.right_content, fragment, true);
	}

	/**
	 * Builds the same FloatStrategyPage as gotoStrategyPage but adds a type and sub-type; both are
	 * stored as Serializable, so StrategyType and StrategySubType must stay serializable.
	 */
	public static void gotoStrategySubPage(FloatFramePageView fromPage, String channelId, String serverId, StrategyType strategyType, StrategySubType subStrategyType) {
		Bundle bundle = new Bundle();
		bundle.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
		bundle.putString("com.oblalio.floatwindow.SERVER_ID", serverId);
		bundle.putSerializable("com.oblalio.floatwindow.STRATEGY_TYPE", strategyType);
		bundle.putSerializable("com.oblalio.floatwindow.STRATEGY_SUB_TYPE", subStrategyType);

		FloatFramePageView page = new FloatStrategyPage(fromPage.getContext(), bundle);
		fromPage.forward(page);
	}
	
	@Deprecated
	public static void gotoStrategyFragment(FragmentActivity fa, String channelId, String serverId, StrategyType strategyType, StrategySubType subStrategyType) {
		FloatStrategyFragment fragment = new FloatStrategyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
		bundle.putString("com.oblalio.floatwindow.SERVER_ID", serverId);
		bundle.putSerializable("com.oblalio.floatwindow.STRATEGY_TYPE", strategyType);
		bundle.putSerializable("com.oblalio.floatwindow.STRATEGY_SUB_TYPE", subStrategyType);
		fragment.setArguments(bundle);

		FloatFragmentHelper.replaceFragment(fa.getSupportFragmentManager(),
				R.id.right_content, fragment, true);
	}

	/**
	 * Uses the short keys channelId, nameTitle and homeUrl rather than the prefixed ones, and the
	 * web page must read these exact names. Search, H5 message and top-ad web routes in this class
	 * all end here.
	 */
	public static void gotoFloatWebViewPage(FloatFramePageView fromPage, String channelId, String nameTitle, String homeUrl) {
		Bundle bundle = new Bundle();
		bundle.putString("channelId", channelId);
		bundle.putString("nameTitle", nameTitle);
		bundle.putString("homeUrl", homeUrl);

		FloatFramePageView page = new FloatWebViewPage(fromPage.getContext(), bundle);
		fromPage.forward(page);
	}

	@Deprecated
	public static void gotoFloatWebViewActivity(Activity aty, String channelId, String nameTitle, String homeUrl) {
		if (aty instanceof FragmentActivity) {
			FragmentActivity fa = (FragmentActivity) aty;
			FloatWebViewFragment fragment = new FloatWebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("channelId", channelId);
			bundle.putString("nameTitle", nameTitle);
			bundle.putString("homeUrl", homeUrl);
			fragment.setArguments(bundle);

			FloatFragmentHelper.replaceFragment(fa.getSupportFragmentManager(), R.id.right_content, fragment, true);
		}
	}

	/**
	 * Builds a search query URL and opens it in the web page. URLEncoder form-encodes the keyword,
	 * so "a b&c" becomes "a+b%26c". A null keyword makes URLEncoder throw NullPointerException,
	 * which is not caught here.
	 */
	public static void gotoFloatBaiduPage(FloatFramePageView fromPage, String channelId, String nameTitle, String keyword) {
		try {
			gotoFloatWebViewPage(fromPage, channelId, nameTitle, "https://www.baidu.com/s?wd=" + URLEncoder.encode(keyword, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this branch is not expected to run; if it did, no
			// page would open and only the stack trace is printed.
			e.printStackTrace();
		}
	}
	
	@Deprecated
	public static void gotoFloatBaidu(Activity aty, String channelId, String nameTitle, String keyword) {
		try {
			// The statistics event is recorded before encoding, so it is logged even when the
			// later encode step throws.
			StatisticsUtil.statisticsDataHelper(aty, AppDefine.NA, "9106", AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
			String keyWorld = "https://www.baidu.com/s?wd=" + URLEncoder.encode(keyword, "utf-8");
			gotoFloatWebViewActivity(aty, channelId, nameTitle, keyWorld);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Omits the title key, so the topic page reads null for TOPIC_TITLE; the overload below adds
	 * it.
	 */
	public static void gotoFloatTopicDetailPage(FloatFramePageView fromPage, String channelId, String serverId, String uuid, int type) {
		Bundle bundle = new Bundle();
		bundle.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
		bundle.putString("com.oblalio.floatwindow.SERVER_ID", serverId);
		bundle.putString("com.oblalio.floatwindow.TOPIC_UUID", uuid);
		bundle.putInt("com.oblalio.floatwindow.TOPIC_TYPE", type);

		FloatFramePageView page = new FloatTopicDetailPage(fromPage.getContext(), bundle);
		fromPage.forward(page);
	}

	/**
	 * Fragment counterpart of gotoFloatTopicDetailPage with identical keys, including TOPIC_TYPE
	 * as an int.
	 */
	@Deprecated
	public static void gotoFloatTopicDetailActivity(Activity aty, String channelId, String serverId, String uuid, int type) {
		if (aty instanceof FragmentActivity) {
			FragmentActivity fa = (FragmentActivity) aty;
			FloatTopicDetailFragment fragment = new FloatTopicDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
			bundle.putString("com.oblalio.floatwindow.SERVER_ID", serverId);
			bundle.putString("com.oblalio.floatwindow.TOPIC_UUID", uuid);
			bundle.putInt("com.oblalio.floatwindow.TOPIC_TYPE", type);
			fragment.setArguments(bundle);

			FloatFragmentHelper.replaceFragment(fa.getSupportFragmentManager(),
					R.id.right_content, fragment, true);
		}
	}

	public static void gotoFloatTopicDetailPage(FloatFramePageView fromPage, String channelId, String serverId, String uuid, int type, String title) {
		Bundle bundle = new Bundle();
		bundle.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
		bundle.putString("com.oblalio.floatwindow.SERVER_ID", serverId);
		bundle.putString("com.oblalio.floatwindow.TOPIC_UUID", uuid);
		bundle.putInt("com.oblalio.floatwindow.TOPIC_TYPE", type);
		bundle.putString("com.oblalio.floatwindow.TOPIC_TITLE", title);

		FloatFramePageView page = new FloatTopicDetailPage(fromPage.getContext(), bundle);
		fromPage.forward(page);
	}
	
	@Deprecated
	public static void gotoFloatTopicDetailActivity(Activity aty, String channelId, String serverId, String uuid, int type, String title) {
		if (aty instanceof FragmentActivity) {
			FragmentActivity fa = (FragmentActivity) aty;
			FloatTopicDetailFragment fragment = new FloatTopicDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
			bundle.putString("com.oblalio.floatwindow.SERVER_ID", serverId);
			bundle.putString("com.oblalio.floatwindow.TOPIC_UUID", uuid);
			bundle.putInt("com.oblalio.floatwindow.TOPIC_TYPE", type);
			bundle.putString("com.oblalio.floatwindow.TOPIC_TITLE", title);
			fragment.setArguments(bundle);

			FloatFragmentHelper.replaceFragment(fa.getSupportFragmentManager(),
					R.id.right_content, fragment, true);
		}
	}

	/**
	 * Both no-argument page helpers pass operation 1; the deprecated gotoFloatLoginActivity(aty)
	 * passes -1 instead.
	 */
	public static void gotoFloatLoginPageChat(FloatFramePageView fromPage) {
		gotoFloatLoginPage(fromPage, 1);
	}

	public static void gotoFloatLoginPage(FloatFramePageView fromPage) {
		gotoFloatLoginPage(fromPage, 1);
	}

	/**
	 * The login page reads the operation back from KEY_LOGIN_OPERATION.
	 */
	public static void gotoFloatLoginPage(FloatFramePageView fromPage, int loginOperation) {
		Bundle bundle = new Bundle();
		bundle.putInt("com.oblalio.floatwindow.KEY_LOGIN_OPERATION", loginOperation);

		FloatFramePageView page = new FloatLoginPage(fromPage.getContext(), bundle);
		fromPage.forward(page);
	}

	@Deprecated
	public static void gotoFloatLoginActivity(Activity aty) {
		gotoFloatLoginActivity(aty, -1);
	}

	@Deprecated
	public static void gotoFloatLoginActivityChat(Activity aty) {
		gotoFloatLoginActivity(aty, 1);

	}
	
	/**
	 * Shows the login fragment without replacing the container. It hides whatever sits on top of
	 * the current Flow path, then either reuses a login fragment that some path still holds or
	 * adds a new one. Finally it pushes the chosen fragment onto the current path's history.
	 */
	@Deprecated
	public static void gotoFloatLoginActivity(Activity aty, int loginOperation) {
		if (aty instanceof FragmentActivity) {
			FragmentActivity fa = (FragmentActivity) aty;
			FragmentManager fm = fa.getSupportFragmentManager();

			Flow flow = Flow.getInstance();
			Path flowCurrentPath = flow.currentPath();
			// The empty check guards the peek, and peek reads the top entry without removing it,
			// so the hidden fragment stays recorded in the history.
			if (!flowCurrentPath.getHistory().isEmpty()) {
				History p = flowCurrentPath.getHistory().peek();
				if (p.getFragment() != null)
					fm.beginTransaction().hide(p.getFragment()).commitAllowingStateLoss();
			}
			// Looks up an entry by the login fragment's class name across the paths; removing it
			// before re-adding below keeps the same fragment from being recorded twice.
			History r = flow.findPathByFragment(FloatLoginFragment.class.getName());
			if (r != null) {
				flow.removeFromAllPaths(r);
			}

			FloatBaseFragment m = null;
			// Starts from the host activity's intent extras so a newly created login fragment
			// inherits them; a fresh Bundle is used when the intent carries none.
			Bundle bundle = fa.getIntent().getExtras() != null ? fa.getIntent().getExtras() : new Bundle();
			// Reuse branch: the existing instance only receives the new operation and is shown
			// again, keeping its state instead of creating a second fragment.
			if (r != null && r.getFragment() != null) {
				m = (FloatBaseFragment) r.getFragment();
				bundle.putInt("com.oblalio.floatwindow.KEY_LOGIN_OPERATION", loginOperation);
				m.refreshLoginOperation(loginOperation);
				// commitAllowingStateLoss lets the transaction run even after the activity has
				// saved its state, at the cost of losing it if that state is later restored.
				fm.beginTransaction().show(m).commitAllowingStateLoss();
			} else {
				// A new fragment is added rather than replaced, under its flow tag, so other
				// fragments in the container stay alive, only hidden.
				m = new FloatLoginFragment();
				bundle.putInt("com.oblalio.floatwindow.KEY_LOGIN_OPERATION", loginOperation);
				m.setArguments(bundle);
				m.refreshLoginOperation(loginOperation);
				fm.beginTransaction().add(R.id.right_content, m, m.getFlowTag()).commitAllowingStateLoss();
			}
			// Recorded after show or add, using whichever instance was chosen, so the top of the
			// current path's history matches the fragment now visible.
			flow.currentPath().addHistory(History.create(m.getFlowTag(), m, m.getArguments()));
		}
	}
	
	
	
	/**
	 * Puts the banner bean and caller type under the short keys bean and from_activity_type, which
	 * gotoFloatGameBannerPage also uses.
	 */
	public static void enterGameBannerFragment(Activity aty, GameImgBean bean,boolean b_finish, int from_activity_type) {
		if (aty instanceof FragmentActivity) {
			FragmentActivity fa = (FragmentActivity) aty;
			FloatGameBannerFragment fragment = new FloatGameBannerFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", bean);
			bundle.putInt("from_activity_type", from_activity_type);
			fragment.setArguments(bundle);

			FloatFragmentHelper.replaceFragment(fa.getSupportFragmentManager(),
					R.id.right_content, fragment, true);
		}
	}

	public static void gotoFloatGameBannerPage(FloatFramePageView fromPage, GameImgBean bean,boolean b_finish, int from_activity_type) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		bundle.putInt("from_activity_type", from_activity_type);

		FloatFramePageView page = new FloatGameBannerPage(fromPage.getContext(), bundle);		
		fromPage.forward(page);
	}

	@Deprecated
	public static void enterVideoFragment(Context aty, String url, String type) {
		// On API 11 and above the video opens as a fragment inside the float window; older devices
		// use MessageActivityEntry's video browser instead. On API 11+ a Context that is not a
		// FragmentActivity does nothing.
		if (Build.VERSION.SDK_INT >= 11) {
			if (aty instanceof FragmentActivity) {
				FragmentActivity fa = (FragmentActivity) aty;
				FloatVideoGameFragment fragment = new FloatVideoGameFragment();
				Bundle bundle = new Bundle();
				bundle.putString("video_url", url);
				bundle.putString("ComeFrom", type);
				fragment.setArguments(bundle);

				FloatFragmentHelper.replaceFragment(fa.getSupportFragmentManager(),
						R.id.right_content, fragment, true);
			}

		} else {
            MessageActivityEntry.enterVideoBrowser(aty, url, type);
		}
	}

	/**
	 * Uses the same video_url and ComeFrom keys as enterVideoFragment.
	 */
	public static void gotoFloatVideoPage(FloatFramePageView fromPage, String url, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("video_url", url);
		bundle.putString("ComeFrom", type);

		FloatFramePageView page = new FloatVideoPage(fromPage.getContext(), bundle);
		fromPage.forward(page);
	}

	public static void gotoFloatPicturePreviewPage(FloatFramePageView fromPage, EnterScanPicsParamsBean params) {
		// Replaces the bean's URL list with a shallow clone before handing it off, so later
		// changes to the caller's list do not reach the preview. getImgUrls must return a non-null
		// ArrayList, or the cast or clone fails.
		params.setImgUrls((ArrayList<String>) params.getImgUrls().clone());
		// Opens in the fullscreen container from FloatContainerManager instead of through
		// fromPage.forward like the other page helpers.
		FloatContainerManager.getDefault().getFullscreenContainer().gotoFloatPicturePreviewPage(fromPage, params);
	}
	
	/**
	 * 悬浮窗打开搜索到的消息
	 */
	public static void gotoFloatSearchMessage(FloatFramePageView page, ChannelMessageDetail searchMessage) {
		// Type 6 messages open their H5 topic URL in the web page; every other type goes to topic
		// detail, with the message type passed on as the topic type.
		if (searchMessage.getMessageType()== 6) {
			// h5 的处理
			ChannelBean mChannelInfo = ChannelInfoDbUtil.getChannelInfo(
					page.getContext(),
					searchMessage.getChannelId(),
					UserInfoBean.getUserId(page.getContext()));
			// The title is the channel name from the local channel table for the current user,
			// followed by the strategy string; when no channel row is found, the title is the
			// strategy string alone.
			String title = (mChannelInfo != null ? mChannelInfo.getChannelName() : "")
					+ page.getContext().getResources().getString(R.string.strategy);
			FloatEnterActivity.gotoFloatWebViewPage(page, searchMessage.getChannelId(), title, searchMessage.getH5TopicUrl());
		} else {
			FloatEnterActivity.gotoFloatTopicDetailPage(page, searchMessage.getChannelId(), searchMessage.getServerHostId(), searchMessage.getMainUuid(), searchMessage.getMessageType());
		}
	}

	/**
	 * Routes a top-ad banner by bean.getType(); a type not listed matches no case and opens
	 * nothing.
	 */
	public static void gotoFloatFromTopAd(FloatFramePageView page, GameImgBean bean, String channelId, String serverId) {
		switch(bean.getType()) {
		case 2:
		case 17:
		case 19:
			// Types 2, 17 and 19 share one route and always open topic detail with topic type 11,
			// whatever the banner's own type was.
			FloatEnterActivity.gotoFloatTopicDetailPage(page, channelId, serverId, bean.getUUID(), 11);
			break;
		case 3:
			// Type 3 opens bean.getGotoUrl() in the web page with an empty title.
			FloatEnterActivity.gotoFloatWebViewPage(page, channelId, "", bean.getGotoUrl());
            break;
		case 10:
			FloatEnterActivity.gotoFloatGiftPage(page, channelId, serverId);
            break;
		case 18:
			// Type 18 passes the bean's UUID as the gift id of the detail page.
			FloatEnterActivity.gotoFloatGiftDetailPage(page, bean.getUUID(), serverId);
			break;
		}
	}
}
