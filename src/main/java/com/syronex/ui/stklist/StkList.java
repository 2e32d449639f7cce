/*
 * List page for the user's self-selected stock groups, with optional voice reading of the list.
 * Init restores saved preferences and may handle a push payload by finding the stock's group and
 * jumping straight to a detail page. Otherwise it builds the StockListView, sets the title and
 * attaches a shared handler that relays group changes, level refresh and navigation to chart or
 * detail pages through SelectionStore. Many branches depend on whether AppInfo.getMaxRetryCount()
 * returns 12, 22 or 23. onPageTeardown writes preferences back and releases the TTS player and
 * list view.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.AppInfo;
import com.syronex.config.AppServices;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StkList extends BaseStockPage implements VoiceBroadcaster.VoiceListener {
	/**
	 * Static, so it is created only when null and later instances reuse it; onPageTeardown clears
	 * it so the next init builds a new one.
	 */
	private static Handler sharedHandler;

	private Context context;

	private int[] seqIds;
	private int[] serviceIds;
	private StockListView listView;
	/**
	 * Starts at 1 and becomes 0 only in the 12 branch of init. It is passed to setVersion, decides
	 * whether the title item is enabled and gates the custom group dialog.
	 */
	private int menuMode = 1;
	/**
	 * Indexes DAREN_GROUP_NAME or JUSTIN_GROUP_NAME in onExit and is saved as MORERICH_SELF_GROUP.
	 */
	private int groupIndex = 0;
	private VoiceBroadcaster ttsPlayer;
	private boolean voiceBroadcast;
	/**
	 * Read and saved only when the value is 23.
	 */
	private byte sortField;

	@Override
	protected void onStockPageInit(int pageId) {
		// context must be set before getStyleType, which returns -1 while it is null.
		this.context = getPageContext();
		updatePageOnTradeGuarded();

		int savedGroup = getStyleType();

		// menuMode stays 1 if service type two or type one reports state 1; it becomes 0 only when
		// neither does and typeNone does.
		if (AppInfo.getMaxRetryCount() == 12) {
			if (BmsData.GetServiceState(AppServices.getTypeTwo()) == 1) {
				// 其他服務可用時不切換
			} else if (BmsData.GetServiceState(AppServices.getTypeOne()) == 1) {
			} else if (BmsData.GetServiceState(AppServices.getTypeNone()) == 1) {
				menuMode = 0;
			}

		} else if (AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23) {
			// With no params or itemId 36 the saved group is restored, and -1 (nothing saved)
			// becomes group 0.
			if (getPageParams() == null || getPageParams().itemId == 36) {
				groupIndex = savedGroup == -1 ? 0 : savedGroup;

			} else {
				GridCell cell = getPageParams();
				groupIndex = cell.colorKind;

				if (1001 == cell.rowIndex) { // 收到 FCM Push
					int kind = 0;
					int seqNo = 0;
					// If parsing fails, the field that failed and any after it stay 0, and a zero
					// in either value skips the search below.
					try {
						JSONObject json = new JSONObject((String) cell.payload);
						kind = json.getInt("stksrvid");
						seqNo = json.getInt("stkseq");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AppLog.logError("JaneDoe", "收到 FCM: " + cell.payload);

					// break findGroup abandons push handling and falls through to the normal list
					// build. The return after navigation skips that build.
					findGroup:
					if (kind != 0 && seqNo != 0) {
						Boolean find = false;
						// With 22, only group colorKind is searched; if the stock is missing, the
						// page opens normally on that group.
						if (AppInfo.getMaxRetryCount() == 22) { // 搜尋股票是否在目前分區
							groupIndex = cell.colorKind;
							USER_SELECT_LIST_DBLOADER.init(context);
							ArrayList<SelectItem> drItems = USER_SELECT_LIST_DBLOADER.readGroupList(1, (byte) groupIndex);
							for (SelectItem item : drItems) {
								if (item.serviceID == kind && item.stockSeq == seqNo) {
									find = true;
									break;
								}
							}
							if (!find) {
								break findGroup;
							}
						} else { // 搜尋股票所在分區
							// With 23, groups are scanned in order and the first one holding the
							// stock wins. The inner break leaves the item loop and the groupIndex
							// check leaves the group loop; if no group has it, group 0 is used.
							groupIndex = -1;
							USER_SELECT_LIST_DBLOADER.init(context);
							for (int i = 0; i < SelConfig.JUSTIN_GROUP_NAME.length; i++) {
								ArrayList<SelectItem> items = USER_SELECT_LIST_DBLOADER.readGroupList(1, (byte) i);
								for (SelectItem item : items) {
									if (item.serviceID == kind && item.stockSeq == seqNo) {
										groupIndex = i;
										break;
									}
								}

								if (groupIndex >= 0) {
									break;
								}
							}
							if (groupIndex == -1) {
								groupIndex = 0;
								break findGroup;
							}
						}

						// The snapshot holds the pushed stock plus every stock of its group in
						// stored order, so a group of 3 items gives count 3.
						DisplayState pojo = new DisplayState();
						pojo.serviceId = kind;
						pojo.stockSeq = seqNo;

						ArrayList<SelectItem> items = USER_SELECT_LIST_DBLOADER.readGroupList(1, (byte) groupIndex);
						pojo.count = items.size();
						pojo.serviceIds = new int[pojo.count];
						pojo.stockSeqs = new int[pojo.count];
						for (int i = 0; i < pojo.count; i++) {
							SelectItem item = items.get(i);
							pojo.serviceIds[i] = item.serviceID;
							pojo.stockSeqs[i] = item.stockSeq;
						}

						// Mode 1 is then replaced. With 22, group 0 uses 25 and other groups 26,
						// then page 102 opens. With 23 the modes are 28 and 29 and page 106 opens.
						SelectionStore.setMode(1);
						SelectionStore.setSnapshot(pojo);
						if (AppInfo.getMaxRetryCount() == 22) {
							if (groupIndex == 0) {
								SelectionStore.setMode(25);
							} else {
								SelectionStore.setMode(26);
							}
							SelectionStore.setSnapshot(pojo);
							navigateTo(102, new GridCell(getPageType()));

						} else if (AppInfo.getMaxRetryCount() == 23) {
							if (groupIndex == 0) {
								SelectionStore.setMode(28);
							} else {
								SelectionStore.setMode(29);
							}
							SelectionStore.setSnapshot(pojo);
							navigateTo(106, new GridCell(getPageType()));
						}
						return;
					}
				}
			}
		}

		// Order matters: dispatchBack creates listView, which onExit and setRefreshInterval use.
		getStart();
		dispatchBack();
		ConfigSetter stockView = getStockView();
		if (stockView != null) {
			stockView.setVisible(true);
		}
		onExit();
		updateAdBanner();

		if (!hostAllowsPage()) {
			listView.setRefreshInterval(getSelector().getCount(), 0);
		}

		if (sharedHandler == null) {
			sharedHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					default: break;

					case 10010:
						// Resets the begin row to 0; Special uses 7 for the same message.
						listView.setField_BeignRow(0);
						break;

					case 6001:
						// With 22/23, arg1 carries the chosen group. The title is then rebuilt and
						// the voice list refreshed.
						if (AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23) {
							groupIndex = msg.arg1;
						}
						onExit();
						dispatchRefreshDone();
						break;

					case 6029:
						if (listView != null) {
							listView.refreshLevel();
						}
						break;

					case 6003:
					case 6004:
						serviceIds = listView.getServiceList();
						seqIds = listView.getSeqList();

						DisplayState pojo = new DisplayState();
						if (msg.arg1 > 0 && serviceIds != null && seqIds != null) {	// arg1 為 0 時送出空的 DisplayState
							// An index past either buffer is logged and the message dropped
							// without navigating.
							if (msg.arg2 >= serviceIds.length || msg.arg2 >= seqIds.length) {
								AppLog.logError("stklist", String.format(Locale.TAIWAN,
																"Change to Chart error: Msg(%d, %d, %d) bufsize=%d",
																 msg.what, msg.arg1, msg.arg2, serviceIds.length));
								return false;
							}

							pojo.serviceId = serviceIds[msg.arg2];
							pojo.stockSeq = seqIds[msg.arg2];

							pojo.count = msg.arg1;
							pojo.serviceIds = new int[pojo.count];
							pojo.stockSeqs = new int[pojo.count];
							for (int i = 0; i < pojo.count; i++) { // 再Cache相關的StockSeq
								pojo.serviceIds[i] = serviceIds[i];
								pojo.stockSeqs[i] = seqIds[i];
							}
						}

						SelectionStore.setMode(1);
						SelectionStore.setSnapshot(pojo);
						// 22 and 23 navigate as in the push path of init. Otherwise 6004 stores
						// mode 1 and opens page 10, and 6003 stores mode 2 and opens page 6.
						if (AppInfo.getMaxRetryCount() == 22) {
							if (groupIndex == 0) {
								SelectionStore.setMode(25);
							} else {
								SelectionStore.setMode(26);
							}
							SelectionStore.setSnapshot(pojo);
							navigateTo(102, new GridCell(getPageType()));

						} else if (AppInfo.getMaxRetryCount() == 23) {
							if (groupIndex == 0) {
								SelectionStore.setMode(28);
							} else {
								SelectionStore.setMode(29);
							}
							SelectionStore.setSnapshot(pojo);
							navigateTo(106, new GridCell(getPageType()));

						} else {
							if (msg.what == 6004) {
								SelectionStore.setMode(1);
								SelectionStore.setSnapshot(pojo);
								navigateTo(10, new GridCell(getPageType()));
							} else {
								SelectionStore.setMode(2);
								SelectionStore.setSnapshot(pojo);
								navigateTo(6, new GridCell(getPageType()));
							}
						}
						break;
					}
					return false;
				}
			});
		}
		listView.setStkListHandler(sharedHandler);
	}

	/**
	 * Title text comes from the group name tables for 22/23, or from the list view otherwise,
	 * where it is enabled only when menuMode is 1. Item 13 always mirrors voiceBroadcast.
	 */
	private void onExit() {
		ConfigSetter view = getStockView();
		if (view != null) {
			if (AppInfo.getMaxRetryCount() == 22) {
				view.setItem(new ConfigSetter.ItemInfo(listView.getActionTitleBarID(), SelConfig.DAREN_GROUP_NAME[groupIndex], true));
			} else if (AppInfo.getMaxRetryCount() == 23) {
				view.setItem(new ConfigSetter.ItemInfo(listView.getActionTitleBarID(), SelConfig.JUSTIN_GROUP_NAME[groupIndex], true));
			} else {
				view.setItem(new ConfigSetter.ItemInfo(listView.getActionTitleBarID(), listView.getActionTitleBarStr(), (menuMode == 1)));
			}
			view.setUnderlined(true);
			view.setItemEnabled(13, voiceBroadcast);
		}
	}

	@Override
	protected void onAlertPrepare() {
		navigateTo(36, new GridCell(getPageType()));
	}

	@Override
	protected void onAddPrepare() {
		// Toggles voice reading, updates item 13, then starts or stops playback through
		// dispatchRefreshDone.
		voiceBroadcast = !voiceBroadcast;
		ConfigSetter view = getStockView();
		if (view != null) {
			view.setItemEnabled(13, voiceBroadcast);
		}
		dispatchRefreshDone();
		super.onAddPrepare();
	}

	@Override
	protected void onPageTeardown() {
		// Preferences are saved before the handler and player are cleared.
		getSelectedIndex();
		sharedHandler = null;

		if (ttsPlayer != null) {
			ttsPlayer.release();
		}
		if (listView != null) {
			listView.unregisterStockHandler();
			listView.saveState();
			// The range is set to 0 before the list view's resources are released.
			listView.refreshRange(0);
			listView.releaseResources();
		}
	}

	/**
	 * Loads the voice flag and, for 23, the sort field, then returns the saved group or -1 when
	 * none is stored.
	 */
	private int getStyleType() {
		if (context == null) {
			return -1;
		}
		SharedPreferences sp = context.getSharedPreferences("StkList",
				Context.MODE_PRIVATE);
		voiceBroadcast = sp.getBoolean("IS_VOICE_BROADCAST", false);
		if (AppInfo.getMaxRetryCount() == 23) {
			sortField = (byte) sp.getInt("FIELD", 2);
		}

		return sp.getInt("MORERICH_SELF_GROUP", -1);
	}

	private void getSelectedIndex() {
		SharedPreferences sp = context.getSharedPreferences("StkList",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if (AppInfo.getMaxRetryCount() == 23) {
			editor.putInt("FIELD", sortField);
		}

		editor.putInt("PAGE_FROM", getPageType());
		editor.putBoolean("IS_VOICE_BROADCAST", voiceBroadcast);
		editor.putInt("MORERICH_SELF_GROUP", groupIndex);
		// apply() commits the edits in the background without blocking the caller.
		editor.apply();
	}

	private void getStart() {
		ListDataSource selector = getSelector();
		if (selector != null) {
			selector.setItems(MenuConfig.getHomeButtons());
			selector.setItems(MenuConfig.getButtons(2));
		}
	}

	private void dispatchBack() {
		// Builds the list with range 999, show mode 2 and begin row 0. It loads the group chosen
		// in init via syncGroupFile, and starts voice reading if the restored flag is on.
		listView = new StockListView(context);

		float f1 = ScreenScaleManager.getInstance().getTextSize(9);
		float f2 = ScreenScaleManager.getInstance().getTextSize(14);
		float f3 = ScreenScaleManager.getInstance().getTextSize(16);
		float f4 = ScreenScaleManager.getInstance().getTextSize(17);
		listView.setMetrics(f1, f2, f3, f4, f2 / 4, (float) 0.82, (float) 13);

		listView.initStates();
		listView.setVersion(menuMode);
		listView.refreshRange(999);
		listView.syncGroupFile(0, groupIndex);
		listView.setShowMode(2);
		listView.refreshLevel();
		listView.setField_BeignRow(0);
		dispatchRefreshDone();

		renderView(listView, new ViewClickListener() {
			@Override
			public void onViewClick(View host) {
			}
		});
	}

	@Override
	protected void onPageShown() {
		if (listView != null) {
			listView.registerStockHandler();
		}
	}

	@Override
	protected void onPageHidden() {
		if (listView != null) {
			listView.unregisterStockHandler();
		}
	}

	@Override
	protected boolean onSelectionChanged(int pos, ListDataSource.RecordInfo info) {
		int id = info.getCode();
		// Code 2 is the value passed to MenuConfig.getButtons in getStart; selecting it does not
		// navigate.
		if (id != 2) {
			navigateTo(MenuConfig.getPageType(id),
					new GridCell(getPageType()));
		}
		return false;
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {
		// Each of 22 and 23 has its own group dialog; otherwise the custom group dialog opens only
		// when menuMode is 1, and nothing happens for mode 0.
		if (AppInfo.getMaxRetryCount() == 22) {
			listView.showDarenGroupDialog();
		} else if (AppInfo.getMaxRetryCount() == 23) {
			listView.showJustinGroupDialog();
		} else if (menuMode == 1) {
			listView.showCustomGroupDialog();
		}
	}

	@Override
	protected void onCreateMenu(FlagPair flag, Menu menu) {
		menu.clear();
		SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
		flag.setExpanded(true);
	}

	@Override
	protected void onPrepareMenu(FlagPair flag, Menu menu) {
		flag.setExpanded(true);
	}

	@Override
	protected void onMenuItemSelected(FlagPair flag, MenuItem item) {
		switch (item.getItemId()) {
		default:
			break;

		case 2:
			navigateTo(5, new GridCell(getPageType()));
			break;

		case 1:
			(new DataResetDialog(context, 0)).show();
			break;

		case 101:
			notifyDrawn();
			break;
		}
		flag.setExpanded(true);
	}

	/**
	 * The player is created lazily once and given the current stock sequence list before each
	 * start. Turning voice off only stops it; release happens at teardown.
	 */
	private void dispatchRefreshDone() {
		if (voiceBroadcast) {
			if (ttsPlayer == null) {
				ttsPlayer = new VoiceBroadcaster(context, this);
			}
			if (listView != null) {
				ttsPlayer.setItems(listView.getStockSeqList());
			}
			ttsPlayer.start();
		} else {
			if (ttsPlayer != null) {
				ttsPlayer.stop();
			}
		}
	}

	@Override
	public void onVoiceReady(String id, String name) {
		// Playback progress is forwarded to event tracking, and stopping flushes it.
		trackEvent(id, name);
	}

	@Override
	public void onVoiceStop() {
		flushTracking();
	}

	/**
	 * Counts consecutive TTS errors. The first two restart playback. The third turns
	 * voiceBroadcast off, stops the player and resets the count. A completed utterance resets the
	 * count.
	 */
	private int ttsErrorCount;
	@Override
	public void onSpeechEvent(String msgId, int what) {
		switch (what) {
		case 2: // 播放錯誤
			AppLog.logError("stklist", "EtenTTS.TTS_PROGRESS_ONERROR, " + msgId);
			ttsErrorCount++;
			if (ttsErrorCount < 3) {
				if (ttsPlayer != null && voiceBroadcast) {
					ttsPlayer.start();
				}
			} else {
				voiceBroadcast = false;
				ttsErrorCount = 0;
				ConfigSetter view = getStockView();
				if (view != null) {
					view.setItemEnabled(13, voiceBroadcast);
				}
				// With voiceBroadcast now false, this call stops the player. The cleared flag is
				// saved only at teardown.
				dispatchRefreshDone();
			}
			break;

		case 1: // 播放完成
			AppLog.logInfo("stklist", "EtenTTS.TTS_PROGRESS_ONDONE, " + msgId);
			ttsErrorCount = 0;
			if (ttsPlayer != null && voiceBroadcast) {
				// Playback advances only when the completed ID matches the player's current
				// message ID.
				if (ttsPlayer.getMsgId().equals(msgId)) {
					ttsPlayer.playNext();
				}
			}
			break;
		}

		// The base page receives every speech event after local handling.
		super.onSpeechEvent(msgId, what);
	}

}
