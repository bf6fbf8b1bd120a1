/*
 * Shows a channel's strategy tab in one of three modes: a list of strategy types, a plain list of
 * one sub-type's posts, or the same posts packed into grid rows. loadLocalData fills mData from
 * the local database before onCreateTaskAddView builds the adapter, and onUpdate then replaces or
 * extends it from the server, choosing the mode from the reply. Posts the user creates or resends
 * are tracked by uuid in sendingCache and sendList. EventBus events and the send OK/FAILED
 * broadcasts change the send status on the same detail objects the adapter shows, and write them
 * back to the database. Event and send-broadcast handling acts only while a sub-type's posts are
 * shown, never in the type list.
 */
package com.oblalio.group.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.GroupBaseFragment;
import com.oblalio.group.GroupUpdateListener;
import com.oblalio.group.R;
import com.oblalio.home.utils.ParcelableSparseIntArray;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.BroadcastData;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.SendMsgBroadcastHelper;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.bean.UpdateMsgStatusEventBusBean;
import com.oblalio.strategy_new.StrategyItemsActivity;
import com.oblalio.strategy_new.adapter.StrategyAdapter;
import com.oblalio.strategy_new.bean.StrategyItemWrapper;
import com.oblalio.strategy_new.bean.StrategySingleWrapper;
import com.oblalio.strategy_new.bean.StrategySubType;
import com.oblalio.strategy_new.bean.StrategyType;
import com.oblalio.strategy_new.bean.StrategyWrapper;
import com.oblalio.strategy_new.helper.StrategyDataHelper;
import com.oblalio.strategy_new.helper.StrategyTypeDao;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also receives row clicks from StrategyAdapter; a position equal to DEL_POSITION is treated as a
 * delete request rather than a row index.
 */
public class StrategyFragment extends GroupBaseFragment implements StrategyAdapter.OnStrategyItemClickListener {

	/**
	 * Rows whose posts have a non-zero send status, collected by sort and spliced back ahead of
	 * server results in onUpdate; a row leaves it when its send succeeds.
	 */
	private List<StrategyWrapper> sendList;
	/**
	 * Details keyed by main uuid whose send result is still awaited, filled by the comparator,
	 * resend and new-post events and emptied entry by entry by the send OK/FAILED broadcasts.
	 * These are the same objects the adapter rows hold, so setting a status on one changes its
	 * row.
	 */
	private Map<String, ChannelMessageDetail> sendingCache;
	/**
	 * Orders item rows so status 1 comes first, then -1, then 0, and within one status by
	 * ascending gift sort id; the first argument is the one named rhs.
	 */
	private Comparator<StrategyWrapper> comparator = new Comparator<StrategyWrapper>() {

		@Override
		public int compare(StrategyWrapper rhs, StrategyWrapper lhs) {

			int i = 0;
			try {
				StrategyItemWrapper lhsItem = (StrategyItemWrapper) lhs.obj;
				StrategyItemWrapper rhsItem = (StrategyItemWrapper) rhs.obj;

				// Example: a first argument with sort id 3 and a second with sort id 5, both at
				// status 0, give 3 - 5 = -2, so the first goes ahead.
				if (lhsItem.detail.getSendStatus() == rhsItem.detail
						.getSendStatus()) {
					// 发送状态相同时按排序号排列
					i = rhsItem.detail.getGiftSortId()
							- lhsItem.detail.getGiftSortId();
				} else {
					// Different statuses compare by absolute value, so any non-zero status sorts
					// before 0: a first argument at status 0 against a second at -1 gives 1 - 0 =
					// 1, placing the first after.
					i = Math.abs(lhsItem.detail.getSendStatus())
							- Math.abs(rhsItem.detail.getSendStatus());

					// Only statuses 1 and -1 reach here with equal absolute values; whichever
					// argument has status 1 is placed first.
					if (i == 0) {
						if (lhsItem.detail.getSendStatus() == 1) {
							i = 1;
						} else {
							i = -1;
						}
					}
				}

				// Side effect of sorting: every non-zero-status item seen in a comparison
				// is remembered by uuid. The send result broadcasts can then find it.
				if (rhsItem.detail.getSendStatus() != 0
						&& !sendingCache.containsKey(rhsItem.detail
								.getMainUuid())) {
					sendingCache.put(rhsItem.detail.getMainUuid(),
							rhsItem.detail);
				}
				if (lhsItem.detail.getSendStatus() != 0
						&& !sendingCache.containsKey(lhsItem.detail
								.getMainUuid())) {
					sendingCache.put(lhsItem.detail.getMainUuid(),
							lhsItem.detail);
				}
			} catch (Exception e) {
				// A failed cast or a null detail lands here, and the comparison returns whatever i
				// held, 0 if it failed before any arithmetic.
				e.printStackTrace();
			}

			return i;
		}
	};

	/**
	 * Bundle key under which the heights array survives instance-state saves.
	 */
	private static final String KEY_HEIGHTS = "com.oblalio.group.tabs.StrategyFragment.KEY_HEIGHTS";

	/**
	 * Passed to StrategyDataHelper each time items are packed into grid rows or appended to them.
	 */
	private static final int COUNTS = 4;
	public static final int DEL_POSITION = -100;
	public static final String STRAT_RECIVER_QUESTION_ACTION = "STRAT_RECIVER_QUESTION_ACTION";
	public static final String STOP_RECIVER_QUESTION_ACTION = "STOP_RECIVER_QUESTION_ACTION";
	private NewMyListView mList;
	private QuestionHead questionHead;
	private int mPageType; // 页面模式
	private ChannelBean mChannel;
	private BroadcastReceiver msgReceiver;
	/**
	 * Page size for server requests; a reply with fewer rows than this sets the 0x10 bit that adds
	 * the footer.
	 */
	public static final int LIMIT = 20;
	private ImageView banner;
	/**
	 * Adapter's backing list; once the adapter exists, later code clears and refills this same
	 * instance instead of replacing it.
	 */
	private List<StrategyWrapper> mData;

	View footerView;

	@Override
	public int getTitleResId() {
		return R.string.group_tab_strategy;
	}

	@Override
	public int getTabIndex() {
		return 4;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.group_news_fragment, container,
				false);
		mList = (NewMyListView) view.findViewById(R.id.group_tab_content);

		// Restores the row heights saved by onSaveInstanceState; otherwise the empty array from
		// the field initialiser stays.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_HEIGHTS)) {
			heights = savedInstanceState.getParcelable(KEY_HEIGHTS);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The default load-more view is hidden here; addFooterView later swaps it for the strategy
		// footer.
		mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
		mList.getMoreView().setBackgroundResource(R.color.color_eaeaea);
	}

	public static final int PAGE_TYPE_DESC = 1; // 攻略模式
	private int mShowType = 0;// 展示类型：类型列表 / 攻略列表 / 攻略九宫格
	private TextView typeHeadView;
	private View addHeadView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Channel, header, cache, send list, EventBus and receiver are all set up before
		// super.onActivityCreated. With no channel nothing is registered, and onDestroyView skips
		// unregistering under the same test.
		mChannel = getCurrentChannel();
		mPageType = PAGE_TYPE_DESC;
		if (mChannel != null) {

			addHead();

			sendingCache = new HashMap<>();
			sendList = new ArrayList<>();
			EventBus.getDefault().register(this);

			registerReceiver();
		}

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void onCreateTaskLoadData() {
		if (mChannel != null) {
			// Fills mData and initShowType from the local database; onCreateTaskAddView then
			// applies them.
			loadLocalData();
		}
	}

	@Override
	protected void onCreateTaskAddView() {
		if (mChannel != null) {
			// Switches headers to the mode loadLocalData chose; mData can still be null when the
			// type query gave nothing, so an empty list is made for the adapter.
			resetShowType(this.initShowType);

			if (mData == null) {
				mData = new ArrayList<>();
			}

			mAdapter = new StrategyAdapter(getActivity(), mData);
			mList.setIsRefresh(false);
			mList.setAdapter(mAdapter);
			mAdapter.setListener(this);

			setUpdateListener(this, true);
		}
	}

	/**
	 * Builds the question header at most once per view.
	 */
	private void addHead() {
		if (questionHead == null) {
			questionHead = new QuestionHead(getActivity(), mList);
			questionHead.update(mChannel);
		}
	}

	/**
	 * Runs at most once per view: takes the list's load-more view out and adds a footer that opens
	 * the channel's strategy screen.
	 */
	void addFooterView() {
		if (footerView == null) {
			View moveView = mList.getMoreView();
			mList.removeFooterView(moveView);
			footerView = LayoutInflater.from(getActivity()).inflate(
					R.layout.strategy_footer, mList, false);
			footerView.findViewById(R.id.item).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MessageActivityEntry.enterStrategy(getActivity(),
									mChannel);
						}
					});
			mList.addFooterView(footerView);
		}
	}

	/**
	 * Moves list headers to match a mode. For an unchanged mode only the add header in the plain
	 * list is rechecked, so a refresh can show or hide it. The type list drops both headers; the
	 * post modes add a title header once when a sub-type is known.
	 */
	private void resetShowType(int type) {
		if (mShowType == type) {
			if (type == STRATEGY_ALL_HOT) {
				initAddHeader();
			}
		} else {

			if (type == STRATEGY_ALL) {
				if (typeHeadView != null) {
					mList.removeHeaderView(typeHeadView);
					typeHeadView = null;
				}

				if (addHeadView != null) {
					mList.removeHeaderView(addHeadView);
					addHeadView = null;
				}

			} else {

				if (typeHeadView == null) {
					if (mSubType != null) {
						typeHeadView = (TextView) LayoutInflater.from(
								getActivity()).inflate(
								R.layout.strategy_list_head, mList, false);
						typeHeadView.setText(mSubType.getTypeName());
						mList.addHeaderView(typeHeadView);
					}
				}

				// In grid mode adding is offered by an empty grid cell instead, so the header is
				// removed.
				if (type == STRATEGY_ALL_GRID) {
					if (addHeadView != null) {
						mList.removeHeaderView(addHeadView);
						addHeadView = null;
					}
				} else if (type == STRATEGY_ALL_HOT) {
					initAddHeader();
				}
			}

			mShowType = type;
		}

	}

	/**
	 * Keeps the add header in step with isShowAdd: creates it once when adding is allowed and
	 * removes it otherwise.
	 */
	private void initAddHeader() {
		if (isShowAdd()) { // 添加攻略
			if (addHeadView == null) {
				addHeadView = LayoutInflater.from(getActivity()).inflate(
						R.layout.strategy_list_add_head, mList, false);
				addHeadView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toAddStrategy();
					}
				});
				mList.addHeaderView(addHeadView);
			}
		} else {
			if (addHeadView != null) {
				mList.removeHeaderView(addHeadView);
				addHeadView = null;
			}
		}
	}

	/**
	 * Needs mType and mSubType, which are set only when the channel has a single sub-type; the
	 * detail is pre-filled with their ids and names so the input screen posts under that sub-type.
	 */
	private void toAddStrategy() {
		StatisticsUtil.statisticsDataHelper(getActivity()
				.getApplicationContext(), AppDefine.NA, "1347", AppDefine.NA,
				AppDefine.NA, AppDefine.NA, AppDefine.NA);

		ChannelMessageDetail detail = new ChannelMessageDetail();
		detail.setCategoryId(mSubType.getTypeId());
		detail.setBigCategoryId(mType.getTypeId());
		detail.setBigCategoryName(mType.getTypeName());
		detail.setCategoryName(mSubType.getTypeName());

		MessageActivityEntry.enterMainMsgInput(getActivity(), mChannel, detail,
				"comefrom_strategy",false);
	}

	/**
	 * Null until local data or a server StrategySingleWrapper shows that the channel has a single
	 * sub-type.
	 */
	private StrategySubType mSubType;
	private StrategyType mType;
	private StrategyAdapter mAdapter;
	/**
	 * Row heights handed to the base class through getHeights and kept across instance-state
	 * saves.
	 */
	private ParcelableSparseIntArray heights = new ParcelableSparseIntArray();

	/**
	 * Mode picked by loadLocalData and applied later by onCreateTaskAddView.
	 */
	private int initShowType;

	/**
	 * Starts from the current mode, then reads the types stored for the channel. Exactly one type
	 * with exactly one sub-type switches to that sub-type's posts; any other count keeps the type
	 * list. Returns true when mData ends up non-empty.
	 */
	private boolean loadLocalData() {

		initShowType = mShowType;
		mData = StrategyTypeDao.getTypesByChannelId(getActivity(),
				mChannel.getChannelId());
		if (mData != null && mData.size() == 1) {
			if (((StrategyType) mData.get(0).obj).getDetailTypes() != null
					&& ((StrategyType) mData.get(0).obj).getDetailTypes().size() == 1) {// 攻略下级只有1个
				mType = (StrategyType) mData.get(0).obj;
				mSubType = ((StrategyType) mData.get(0).obj).getDetailTypes()
						.get(0);
				// Show mode "1" selects the grid; any other value selects the plain list.
				initShowType = mSubType.getShowMode().equals("1") ? STRATEGY_ALL_GRID
						: STRATEGY_ALL_HOT;
				mData = ChannelMsgDBlHelperImpl.getStrategyByTypeId(
						getActivity(), MsgConstants.MSG_CLASS_STRATEGY, mSubType.getTypeId(),
						isShowAdd(), initShowType);

				// Sorting also fills sendingCache through the comparator and sendList through the
				// loop in sort.
				sort(mData);
				if (initShowType == STRATEGY_ALL_GRID) { // 九宫格展示
					if (isShowAdd()) { // 添加攻略
						if (mData == null) {
							mData = new ArrayList<>();
						}
						// An item wrapper with no detail is the add cell, which onItemClick turns
						// into the add screen. It sits at index 0 before packing, and onEvent
						// inserts new posts at index 1, behind it.
						mData.add(0, new StrategyWrapper(
								StrategyWrapper.TYPE_GRID,
								new StrategyItemWrapper()));
					}

					mData = StrategyDataHelper.parseItemsToGridItems(mData,
							COUNTS);
				}
			} else {
				initShowType = STRATEGY_ALL;
			}
		} else {
			initShowType = STRATEGY_ALL;
		}

		return !isEmpty() ? true : false;
	}

	/**
	 * After sorting, copies the first sendingCache.size() rows into sendList. Non-zero statuses
	 * sort to the front, so with two cached uuids from this list the first two rows are the
	 * sending or failed ones.
	 */
	private void sort(List<StrategyWrapper> data) {
		if (data == null || data.isEmpty()) {
			return;
		}

		Collections.sort(data, comparator);

		for (int i = 0; i < sendingCache.size(); i++) {
			sendList.add(data.get(i));
		}

	}

	private boolean isEmpty() {
		return mData == null || mData.isEmpty();
	}

	/**
	 * Adding is allowed only when a sub-type is shown and reports itself editable.
	 */
	private boolean isShowAdd() {
		return mSubType != null && mSubType.isEditAble();
	}

	/**
	 * Mode values: type list, plain list of posts, grid of posts.
	 */
	private static final int STRATEGY_ALL = 0; // 类型列表
	private static final int STRATEGY_ALL_HOT = STRATEGY_ALL + 1; // 攻略列表
	private static final int STRATEGY_ALL_GRID = STRATEGY_ALL_HOT + 1; // 九宫格

	/**
	 * Bit 1 of type means refresh: a refresh reloads the types from the server, otherwise the next
	 * page of the current sub-type is appended. The callback gets the incoming type plus 4 on
	 * success or 8 on failure, plus 0x10 when the reply was the type list or shorter than LIMIT.
	 */
	@Override
	public void onUpdate(final GroupUpdateListener.UpdateCallback callback, final int type) {
		super.onUpdate(callback, type);

		boolean isRefresh = (type & 1) > 0;
		if (mPageType == PAGE_TYPE_DESC) {
			if (isRefresh) {
				StrategyDataHelper.requestStrategyTypes(getActivity(),
						mChannel, LIMIT, new AsyncTaskCallback() {
							// Copied so each callback can add bits without changing the caller's
							// value.
							int backType = type;

							@Override
							public void onSuccess(Object object) {

								toggleTabNotify(0);

								int sType = mShowType;
								// A List reply is the full type list: the mode returns to
								// STRATEGY_ALL and the footer is always added.
								if (object instanceof List) {
									sType = STRATEGY_ALL;
									List<StrategyWrapper> types = (List<StrategyWrapper>) object;
									mData.clear();
									mData.addAll(types);
									mAdapter.notifyDataSetChanged();

									addFooterView();
									backType |= 0x10;

								} else if (object.getClass() == StrategySingleWrapper.class) {
									// A single wrapper carries one type, its sub-type and its
									// first page of posts; the sub-type's show mode decides grid
									// or list.
									StrategySingleWrapper wrapper = (StrategySingleWrapper) object;
									mType = wrapper.type;
									mSubType = wrapper.subType;

									if (wrapper.details.size() < LIMIT) {
										backType |= 0x10;
									}

									sType = mSubType.getShowMode().equals("1") ? STRATEGY_ALL_GRID
											: STRATEGY_ALL_HOT;
									mData.clear();
									if (sType == STRATEGY_ALL_GRID) {
										// Example with LIMIT 20: 19 server rows set 0x10 at the
										// first check; the add cell brings the count to 20, so
										// this second check adds nothing.
										if (isShowAdd()) { // 添加攻略

											wrapper.details
													.add(0,
															new StrategyWrapper(
																	StrategyWrapper.TYPE_GRID,
																	new StrategyItemWrapper()));
											if (wrapper.details.size() < LIMIT) {
												backType |= 0x10;
											}
											// Pending and failed local rows go right behind the
											// add cell, ahead of the server rows.
											wrapper.details.addAll(1, sendList);
										}

										wrapper.details = StrategyDataHelper
												.parseItemsToGridItems(
														wrapper.details, COUNTS);
									} else {
										// In list mode the local rows go first; without edit
										// rights sendList is not merged in either layout.
										if (isShowAdd()) {
											wrapper.details.addAll(0, sendList);
										}
									}

									mData.addAll(wrapper.details);
									mAdapter.notifyDataSetChanged();
								}

								// Headers change only after mData is filled, so a title header can
								// use the new mSubType.
								resetShowType(sType);

								if ((backType & 0x10) > 0) {
									addFooterView();
								}

								callback.comeback(backType
										| 4);
							}

							@Override
							public void onFailure(Object object) {
								callback.comeback(backType
										| 8);
							}
						});

			} else {
				// Without a sub-type no page is requested and the callback is not called.
				if (mSubType != null) {
					StrategyDataHelper.requestStrategyItems(getActivity(),
							mChannel, mSubType.getTypeId(), currentPage,
							LIMIT, mShowType, new AsyncTaskCallback() {
								int backType = type;

								@Override
								public void onSuccess(Object object) {

									// currentPage and mShowType were sent with the request; the
									// reply is cast straight to a list.
									List<StrategyWrapper> serverData = (ArrayList<StrategyWrapper>) object;
									if (serverData.size() < LIMIT) {
										backType |= 0x10;
									}

									int i = mSubType.getShowMode().equals("1") ? STRATEGY_ALL_GRID
											: STRATEGY_ALL_HOT;

									// mData is cleared before serverData is added, so in grid mode
									// the helper's returned list is all that remains shown.
									if (i == STRATEGY_ALL_GRID) {
										serverData = StrategyDataHelper
												.parseITemsToGridItemsByAppend(
														serverData, mData,
														COUNTS);
										mData.clear();
									}

									// In list mode the new rows are appended after the existing
									// ones.
									mData.addAll(serverData);

									mAdapter.notifyDataSetChanged();
									if ((backType & 0x10) > 0) {
										addFooterView();
									}

									callback.comeback(backType
											| 4);
								}

								@Override
								public void onFailure(Object object) {
									callback.comeback(backType
											| 8);
								}
							});
				}
			}
		}
	}

	@Override
	protected ListView getListView() {
		return mList;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters only under the same channel test as the registration in onActivityCreated.
		if (mChannel != null) {
			EventBus.getDefault().unregister(this);
			unregisterReceiver();
		}
		questionHead = null;
	}

	/**
	 * Menu dialog created on first use and reused for later failed-grid-cell taps.
	 */
	WemeDialogs dislogs;

	/**
	 * Asks for confirmation; OK runs delete and cancel does nothing.
	 */
	private void showDeleteDialog(final ChannelMessageDetail detail) {
		WemeTipsDialog wemeTipsDialog = new WemeTipsDialog(getActivity(),
				getResources().getString(R.string.delete_msg_sure_text),
				new WemeAlertDialog.AlertDialogListener() {

					@Override
					public void onOK() {
						delete(detail);
					}

					@Override
					public void onCancel() {

					}
				});
		wemeTipsDialog.setOkString(getResources().getString(
				R.string.delete_str));
		wemeTipsDialog.setCancelString(getResources().getString(
				R.string.set_btn_cancelbtn_text));

		wemeTipsDialog.show();
	}

	/**
	 * Dispatches by row kind; a null wrapper is ignored.
	 */
	@Override
	public void onItemClick(View view, int position, StrategyWrapper wrapper) {
		if (wrapper == null) {
			return;
		}

		switch (wrapper.type) {
		case StrategyWrapper.TYPE_ALL:
			StrategySubType subType = (StrategySubType) wrapper.obj;
			WeLog.leary_print(this, "TYPE_ALL====" + subType.getTypeName());
			// A gotoType of 1 opens the reply page for the sub-type's post uuid instead of its
			// post list.
			if (subType.getGotoType() == 1) {// 跳转到攻略贴
				EnterReplyParamsBean eParamsBean = new EnterReplyParamsBean(
						mChannel, subType.getMsgUuid(),
						"channelStrategyList", false);
				MessageActivityEntry.enterReplyActivityFromHomePage(getActivity(),
						eParamsBean, mChannel.getChannelId(), null, false,false);
			} else {
				// The type comes from mData.get(position), so position must index mData, where
				// type-list rows hold a StrategyType.
				StrategyItemsActivity.entryStrategyItemsActivity(getActivity(),
						mChannel, (StrategyType) mData.get(position).obj, subType);
			}
			break;
		case StrategyWrapper.TYPE_LIST:
			StrategyItemWrapper itemWrapper = (StrategyItemWrapper) wrapper.obj;
			WeLog.leary_print(this,
					"TYPE_LIST====" + ((StrategyItemWrapper) wrapper.obj).detail.getTitle());
			// Checked before the status, so a delete is offered whatever the post's send status.
			if (position == DEL_POSITION) { // 若position等于这个值说明是删除
				showDeleteDialog(itemWrapper.detail);
				return;
			}

			// Status 0 opens the post, -1 resends straight away, and any other status, such as 1
			// while sending, does nothing.
			if (itemWrapper.detail.getSendStatus() == 0) {// 跳转详情
				EnterReplyParamsBean replyParamsBean = new EnterReplyParamsBean(
						mChannel, itemWrapper.detail.getMainUuid(),
						"ChannelMainList", false);
				MessageActivityEntry.enterReplyActivity(getActivity(),
						replyParamsBean, false);
			} else if (itemWrapper.detail.getSendStatus() == -1) {// 重新发送
				resend(itemWrapper.detail);
			}

			break;
		case StrategyWrapper.TYPE_GRID:
			StrategyItemWrapper gridItemWrapper = ((StrategyItemWrapper) wrapper.obj);
			// The add cell inserted before grid packing is the only kind of grid item built
			// without a detail here.
			if(gridItemWrapper.detail == null){
				WeLog.leary_print(this, "TYPE_GRID====" + "TO ADD===============");
				toAddStrategy();
				return;
			}
			
			WeLog.leary_print(this,
					"TYPE_GRID====" + gridItemWrapper.detail.getTitle());
			// Status 0 opens the post and logs a statistic; -1 offers delete or resend; other
			// statuses do nothing.
			if (gridItemWrapper.detail.getSendStatus() == 0) {// 跳转详情

				EnterReplyParamsBean replyParamsBean = new EnterReplyParamsBean(
						mChannel, gridItemWrapper.detail.getMainUuid(),
						"ChannelMainList", false);
				MessageActivityEntry.enterReplyActivity(getActivity(),
						replyParamsBean, false);

				StatisticsUtil
						.statisticsDataHelper(getActivity().getApplication(),
								AppDefine.NA, "1874", AppDefine.NA,
								AppDefine.NA, AppDefine.NA, AppDefine.NA);
			} else if (gridItemWrapper.detail.getSendStatus() == -1) {// 发送失败，弹出删除/重发菜单
				showDialog(gridItemWrapper.detail);
			}

			break;

		}
	}

	/**
	 * Menu item 0 deletes and item 1 resends; either way the dialog closes afterwards.
	 */
	private void showDialog(final ChannelMessageDetail detail) {
		if (dislogs == null) {
			dislogs = new WemeDialogs(getActivity());
		}
		List<String> list = new ArrayList<>();
		list.add("删除");
		list.add("重发");
		dislogs.showMenuListDialog(getActivity(), "发送失败", list,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position == 0) {// 删除
							delete(detail);
						} else if (position == 1) {// 重发
							resend(detail);
						}

						dislogs.dismiss();
					}

				}, null);
	}

	/**
	 * Retries a failed post. Stops silently when the network check fails, and with a toast when
	 * the user's prohibit preference is "1" or the user is banned from the channel.
	 */
	private void resend(ChannelMessageDetail mainMessageDetail) {
		Context context = getActivity();

		// 判断用户状态。是否网络通畅
		if (!HttpUtil.checkNetWorkStatus(context))
			return;

		// 判断用户禁言状态
		String prohibitStatus = c_preference.get(context,
				"user_prohibit_status");
		if ("1".equals(prohibitStatus)) {
			WemeDialogs.showToast(context, 0, 30, context.getResources()
					.getString(R.string.shut_up_str));
			return;
		}

		// 判断用户是否被频道封禁
		if (MsgUtils.isBanned(context, mChannel.getChannelId())) {
			WemeDialogs.showToast(context, 0, 30, context.getResources()
					.getString(R.string.banned_tips_text));
			return;
		}

		// The post is stamped with the current server time, and its stored row is set to status 1
		// before the send is broadcast.
		long serverTimeLong = ServerTimeHelper.getInstance(context)
				.getServerTimeInMillis();
		mainMessageDetail.setServerTime(serverTimeLong);
		ChannelMsgDBlHelperImpl
				.getIntanceMsgDBlHelperImpl()
				.updateChannelMessageStatusAndServertime(context,
						mainMessageDetail.getMainUuid(),
						ChannelMessageDetail.toJsonString(mainMessageDetail,false),
						serverTimeLong, 1);

		EventBus.getDefault().post(
				new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_RESEND_MSG_8,
						mainMessageDetail));

		SendMsgBroadcastHelper.sendMsgToSvrBroadcast(context,
				mainMessageDetail.getMainUuid(),
				mainMessageDetail.getMessageType());

		// The local strategy row for this uuid is then removed.
		ChannelMsgDBlHelperImpl.deleteStrategyById(getActivity(),
				mainMessageDetail.getMainUuid());

		// The displayed row gets status 1 through the same path as an EventBus status event, and
		// the detail is cached so the OK/FAILED broadcast for its uuid can find it.
		mainMessageDetail.setSendStatus(1);
		onEvent(new UpdateMsgStatusEventBusBean(mainMessageDetail));
		sendingCache.put(mainMessageDetail.getMainUuid(), mainMessageDetail);
	}

	private void delete(ChannelMessageDetail mainMessageDetail) {
		// Calls the delete handler directly instead of posting on EventBus, so only this fragment
		// reacts: it removes the row and the stored strategy.
		onEvent(new MainMsgSimpleEventBusBean(
				MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6,
				mainMessageDetail.getMainUuid()));
	}

	private void unregisterReceiver() {
		if (msgReceiver != null) {
			getActivity().unregisterReceiver(msgReceiver);
		}
	}

	/**
	 * True while a sub-type's posts are shown in either layout; the event handlers and send-result
	 * broadcasts do nothing while the type list is shown.
	 */
	private boolean isHandlerSynch() {
		return mShowType == STRATEGY_ALL_GRID || mShowType == STRATEGY_ALL_HOT;
	}

	private void registerReceiver() {
		msgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null) {
					return;
				}

				if (STRAT_RECIVER_QUESTION_ACTION.equals(intent.getAction())
						|| STOP_RECIVER_QUESTION_ACTION.equals(intent
								.getAction())) {
					// 根据 channel_id 判断是否是当前频道
					if (mChannel.getChannelId().equals(
							intent.getStringExtra("channel_id"))) {
						if (questionHead != null) {
							if (STRAT_RECIVER_QUESTION_ACTION.equals(intent
									.getAction())) {

							}
						}
					}
				} else if ((ConnectivityManager.CONNECTIVITY_ACTION)
						.equals(intent.getAction())) {
					// With the network back the list's pull view is folded away; otherwise
					// pullLoadNetWork is called on the list.
					WeLog.leary_print(StrategyFragment.this,
							"CONNECTIVITY_ACTION ==== === == ");
					if (c_helper.c_fun.is_network_ok(context)) {
						mList.packUpPullView();
					} else {
						mList.pullLoadNetWork();
					}
				} else if (isHandlerSynch()) {
					// Send results are handled only in the post modes.
					int messageType;
					if ("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_OK"
							.equals(intent.getAction())) {
						messageType = intent.getIntExtra(
								"msg_type", 0);

						// Any successful main message shows a dialog built from the task_info
						// JSON.
						if (MsgUtils.isMainMessage(messageType)
							) {// 主贴发布成功
							String taskInfo = intent
									.getStringExtra("task_info");
							showExpDialog(taskInfo);
						}

						// Type 9 results are matched by the BroadcastData uuid; a uuid missing
						// from sendingCache is ignored.
						if (messageType == 9) {
							BroadcastData broadcastData = (BroadcastData) intent
									.getSerializableExtra("content");
							if (broadcastData != null) {
								// remove both finds and clears the entry, so a repeated broadcast
								// for the same uuid does nothing.
								ChannelMessageDetail detail = sendingCache
										.remove(broadcastData.getMsgUuId());
								if (detail != null) {
									WeLog.leary_print(StrategyFragment.this,
											"send====suceess========================");
									detail.setSendStatus(0);
									// Status 0 on the shared object updates the displayed row; the
									// row then leaves sendList and is saved back under the
									// strategy class.
									sendList.remove(getItemByUUID(sendList, detail.getMainUuid()));

									List<ChannelMessageInfo> saveInfos = new ArrayList<>();
									saveInfos.add(MessageHelper
											.convertChannelDetailToChannelInfo(
													getActivity(), detail,
													false));
									ChannelMsgDBlHelperImpl
											.saveChannelMsgInfoListByClasses(
													getActivity(), saveInfos,
													MsgConstants.MSG_CLASS_STRATEGY, 0, 0);
									mAdapter.notifyDataSetChanged();
								}
							}
						}

					} else if ("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_FAILED"
							.equals(intent.getAction())) {
						messageType = intent.getIntExtra(
								"msg_type", 0);

						if (messageType == 9) {
							BroadcastData broadcastData = (BroadcastData) intent
									.getSerializableExtra("content");
							if (broadcastData != null) {
								WeLog.leary_print(StrategyFragment.this,
										"send====fail");
								ChannelMessageDetail detail = sendingCache
										.remove(broadcastData.getMsgUuId());
								if (detail != null) {
									// On failure the status becomes -1 and is saved; the row stays
									// in sendList, so a refresh still shows it ahead of the server
									// rows.
									detail.setSendStatus(-1);
									List<ChannelMessageInfo> saveInfos = new ArrayList<>();
									saveInfos.add(MessageHelper
											.convertChannelDetailToChannelInfo(
													getActivity(), detail,
													false));
									ChannelMsgDBlHelperImpl
											.saveChannelMsgInfoListByClasses(
													getActivity(), saveInfos,
													MsgConstants.MSG_CLASS_STRATEGY, 0, 0);
									mAdapter.notifyDataSetChanged();
								}

							}
						}

					}
				}

			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_FAILED");
		filter.addAction("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_OK");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(STRAT_RECIVER_QUESTION_ACTION);
		filter.addAction(STOP_RECIVER_QUESTION_ACTION);
		// From API 33 the receiver is registered as not exported, so other apps cannot send it
		// these actions, while system broadcasts such as the connectivity change still arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(msgReceiver, filter);
		}
	}

	/**
	 * EventBus handler for a posted detail of type 9 in the post modes. A positive edit time is
	 * treated as an edit and routed to the status update handler. Otherwise the post is new: it is
	 * cached for its send result, shown first, or right behind the add cell in the grid, and saved
	 * locally.
	 */
	public void onEvent(ChannelMessageDetail detail) {

		if (isHandlerSynch() && detail != null
				&& detail.getMessageType() == 9) {
			if (detail.getEditTime() > 0) {
				onEvent(new UpdateMsgStatusEventBusBean(detail));
			} else {
				sendingCache.put(detail.getMainUuid(), detail);

				if (detail != null) {
					if (mShowType == STRATEGY_ALL_HOT) {
						StrategyItemWrapper item = new StrategyItemWrapper();
						item.detail = detail;
						item.user = WemeApplication.simpleUserInfoCaches.get(detail.getSendUserId());
						StrategyWrapper wrapper = new StrategyWrapper(
								StrategyWrapper.TYPE_LIST, item);
						wrapper.isSend = true;
						mData.add(0, wrapper);
						mAdapter.notifyDataSetChanged();
					} else if (mShowType == STRATEGY_ALL_GRID) {
						StrategyItemWrapper item = new StrategyItemWrapper();
						item.detail = detail;
						item.user = WemeApplication.simpleUserInfoCaches.get(detail.getSendUserId());
						StrategyWrapper wrapper = new StrategyWrapper(
								StrategyWrapper.TYPE_LIST, item);
						wrapper.isSend = true;
						// Grid rows are flattened into items, the new row is inserted and all rows
						// are packed again, so each cell after it moves one place along.
						List<StrategyWrapper> wrappers = StrategyDataHelper
								.parseGridItemsToItems(mData);

						if (wrappers != null) {
							// With the add cell present at index 0, the new post goes to index 1,
							// right behind it.
							if (isShowAdd()) {
								wrappers.add(1, wrapper);
							} else {
								wrappers.add(0, wrapper);
							}
							mData.clear();
							mData.addAll(StrategyDataHelper
									.parseItemsToGridItems(wrappers, COUNTS));
							mAdapter.notifyDataSetChanged();
						}

					}

					List<ChannelMessageInfo> saveInfos = new ArrayList<>();
					saveInfos.add(MessageHelper
							.convertChannelDetailToChannelInfo(getActivity(),
									detail, false));
					ChannelMsgDBlHelperImpl.saveChannelMsgInfoListByClasses(
							getActivity(), saveInfos, MsgConstants.MSG_CLASS_STRATEGY, 0, 0);
				}
			}
		}
	}

	/**
	 * Handles deletion events of type 6 only in the post modes: removes the matching row,
	 * flattening and repacking in the grid, and then deletes the stored strategy for the uuid even
	 * when no row matched.
	 */
	public void onEvent(MainMsgSimpleEventBusBean simpleBean) {
		if (isHandlerSynch()) {
			if (simpleBean.getType() == MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6) {
				String uuid = (String) simpleBean.getObject();
				if (mShowType == STRATEGY_ALL_HOT) {
					StrategyWrapper delItem = getItemByUUID(mData, uuid);
					if (delItem != null) {
						mData.remove(delItem);
						mAdapter.notifyDataSetChanged();
					}
				} else if (mShowType == STRATEGY_ALL_GRID) {
					List<StrategyWrapper> itemWrappers = StrategyDataHelper
							.parseGridItemsToItems(mData);
					StrategyWrapper delItem = getItemByUUID(itemWrappers, uuid);
					if (delItem != null) {
						itemWrappers.remove(delItem);
						mData.clear();
						List<StrategyWrapper> data = StrategyDataHelper
								.parseItemsToGridItems(itemWrappers, COUNTS);
						mData.addAll(data);
						mAdapter.notifyDataSetChanged();
					}
				}

				ChannelMsgDBlHelperImpl.deleteStrategyById(getActivity(), uuid);
			}

		}
	}

	/**
	 * Returns the first row whose detail has the given main uuid, or null for an empty uuid or no
	 * match. Rows without a detail, such as the add cell, are skipped; obj is cast to
	 * StrategyItemWrapper, so grid rows must be flattened first.
	 */
	private StrategyWrapper getItemByUUID(List<StrategyWrapper> data,
			String uuid) {
		StrategyWrapper currentItem = null;
		if (TextUtils.isEmpty(uuid)) {
			return currentItem;
		}
		for (StrategyWrapper item : data) {
			StrategyItemWrapper itemWrapper = (StrategyItemWrapper) item.obj;
			if (itemWrapper == null || itemWrapper.detail == null) {
				continue;
			}
			if (uuid.equals(itemWrapper.detail.getMainUuid())) {
				currentItem = item;
				break;
			}
		}

		return currentItem;
	}

	/**
	 * Copies a changed post of type 9 onto the displayed one with the same uuid, in the post modes
	 * only. Title, text and images overwrite only when the new value is non-empty; praise count
	 * and send status always overwrite.
	 */
	public void onEvent(UpdateMsgStatusEventBusBean updateMsgStatusEventBusBean) {
		if (isHandlerSynch()) {
			ChannelMessageDetail messageDetail = updateMsgStatusEventBusBean
					.getChannelMessageDetailBean();
			if (messageDetail != null) {
				int type = messageDetail.getMessageType();
				if (type == 9) {
					if (mShowType == STRATEGY_ALL_HOT) {
						StrategyWrapper updateItem = getItemByUUID(mData,
								messageDetail.getMainUuid());
						if (updateItem != null) {
							ChannelMessageDetail myDetail = ((StrategyItemWrapper) updateItem.obj).detail;

							if (!TextUtils.isEmpty(messageDetail.getTitle()))
								myDetail.setTitle(messageDetail.getTitle());
							if (!TextUtils.isEmpty(messageDetail
									.getMessageText()))
								myDetail.setMessageText(messageDetail
										.getMessageText());
							if (messageDetail.getImgUrls() != null
									&& messageDetail.getImgUrls().length > 0)
								myDetail.setImgUrls(messageDetail.getImgUrls());

							myDetail.setPraiseNums(messageDetail
									.getPraiseNums());
							myDetail.setSendStatus(messageDetail.getSendStatus());
							// Only the plain list marks the post read.
							myDetail.setTopicIsRead(true);

							mAdapter.notifyDataSetChanged();
						}
					} else if (mShowType == STRATEGY_ALL_GRID) {
						ChannelMessageDetail myDetail = null;
						// Grid rows hold lists of items; the outer loop stops once a match has
						// been found.
						for(StrategyWrapper item : mData){
							if(myDetail != null){
								break;
							}
							List<StrategyItemWrapper> itemWrappers = (List<StrategyItemWrapper>) item.obj;
							for(StrategyItemWrapper itemw : itemWrappers){
								if(itemw.detail != null && messageDetail.getMainUuid().equals(itemw.detail.getMainUuid())){
									myDetail = itemw.detail;
									break;
								}
							}
						}
						
						// Grid cells take title, images, praise count and status, but not the text
						// or the read flag.
						if (myDetail != null) {
							if (!TextUtils.isEmpty(messageDetail.getTitle()))
								myDetail.setTitle(messageDetail.getTitle());
							myDetail.setPraiseNums(messageDetail.getPraiseNums());
							myDetail.setSendStatus(messageDetail.getSendStatus());
							if (messageDetail.getImgUrls() != null
									&& messageDetail.getImgUrls().length > 0)
								myDetail.setImgUrls(messageDetail.getImgUrls());

							mAdapter.notifyDataSetChanged();
						}
					}
				}

			}
		}
	}

	/**
	 * A missing or malformed JSON string throws inside the try, so only the stack trace is printed
	 * and no dialog is shown.
	 */
	private void showExpDialog(String json) {
		try {
			JSONObject object = new JSONObject(json);
			WemeDialogs.showUpdateProDialog(getActivity(),
					"exp_action_id_post", object, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getTabContainerId() {
		return R.id.group_tab_content;
	}

	@Override
	public ParcelableSparseIntArray getHeights() {
		return heights;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreateView.
		outState.putParcelable(KEY_HEIGHTS, heights);
	}

}
