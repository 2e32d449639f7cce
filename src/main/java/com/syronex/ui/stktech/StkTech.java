/*
 * Shows a technical chart for one item of a stock or option list, with a strip of switch buttons,
 * an optional title bar for moving between items, and an operations menu for chart settings. At
 * init the list comes from SelectionStore, or else from a small binary file under the app's files
 * directory. A menu group id derived from listIndex then decides the subtitle, the buttons and the
 * voice button. Every change of item (title-bar fling, spinner pick, page result) writes into the
 * shared `selection` and then calls refreshChart, which passes a SignalState to frameState. The
 * menu edits working copies of the frame settings, and only its confirm button applies them. On
 * hide the list is written back to file, and teardown releases views, handlers and dialogs.
 */
package com.syronex.ui.stktech;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.syronex.config.AppInfo;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.alanservicedata.ALAN_PDF_LINK;
import com.syronex.kernel.alanservicedata.ALAN_TICKER_EXIST;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_MP3_URL;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.dialog.FunctionSettingDialog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.ImageShareHelper;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.common.StockSelectionLoader;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.AudioPlayerDialog;
import com.syronex.ui.etenwidget.ButtonDialogView;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.PhoneOrderDialog;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBarView;
import com.syronex.ui.facebookmanager.FaceBookManager;
import com.syronex.ui.stklist.TraceListSaver;
import com.syronex.ui.stockpage.TrialManager;
import com.syronex.ui.stktech.baseframe.BaseStockPageContext;
import com.syronex.ui.stktech.baseframe.ChartConfig;
import com.syronex.ui.stktech.queenfutures.TtsSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

public class StkTech extends BaseStockPageContext {
	
	//檔案儲存路徑
	private final String dataDir = "data/data/";
	/**
	 * Path pieces joined in onPageHidden as dataDir + package name + filesDir + file name.
	 * loadStockSeq and loadOptionSeq build the same directory from their own literals, so a change
	 * here must also be made there.
	 */
	private final String filesDir = "/files/StkTech/";
	private final String stockSeqFile = "StockSeq.dat"; //個股
	private final String optionSeqFile = "OptionSeq.dat"; //選擇權
	/**
	 * Written as the first int of both files. A reader that finds any other value deletes the file
	 * (loadStockSeq also rewrites it with defaults), so raising this number discards every saved
	 * list.
	 */
	private final int fileVersion = 1;
	/* 檔案內容皆以4位元組整數依序寫入
	 * [-----------------StockSeq.dat-------------------------------]
	 * 版本, 市場別, 商品序號, 紀錄個數, 之後每筆為 市場別, 商品序號
	 * 
	 * [-----------------OptionSeq.dat------------------------------]
	 * 版本, 市場別, 商品序號, 資料類別, 紀錄個數, 之後每筆為 市場別, 商品序號, 資料類別
	 */
	
	private Context context = null;
	
	/**
	 * Root view handed to renderView. It is also the view captured into a bitmap for sharing and
	 * upload, and it is emptied and nulled in onPageTeardown.
	 */
	private RelativeLayout rootLayout = null;
	
	/*
	 * 標題列
	 */
	private FlingTitleBar flingTitleBar = null;			//標題列
	/**
	 * buildLayout creates at most one of titleBarView and flingTitleBar: titleBarView when
	 * serviceId is 10, flingTitleBar for any other service, and neither when showList is false.
	 */
	private FlingTitleBarView titleBarView = null;
	
	/*
	 * 畫面轉換參數
	 */
	private DisplayState selection = null;			//記錄清單資料
	/**
	 * Code of the list entry the page was opened from, read from SelectionStore at init.
	 * MenuConfig maps it to the group id that picks the subtitle, the buttons and the voice
	 * button's visibility. It is written back to SelectionStore on refresh and after a page
	 * result.
	 */
	private int listIndex = -1;
	
	/*
	 * 操作選單內容
	 */
	private StkTechExpandableList.GroupItem[] groupItems = null;
	/**
	 * childCounts[g] is the number of valid entries in childItems[g], and dispatchSwitch and the
	 * child click listener loop up to that bound. getStartAction rebuilds both arrays each time
	 * the operations menu opens or a child is clicked.
	 */
	private int[] childCounts = null;
	private StkTechExpandableList.ChildItem[][] childItems = null;
	
	/**
	 * Expandable list shown inside menuDialog. showOperationMenu creates a new one on each call,
	 * and the child click listener pushes rebuilt items into it through setItems.
	 */
	private StkTechExpandableList optionList = null;
	
	private AlertDialog2 alarmDialog = null;
	private PhoneOrderDialog orderDialog = null;
	
	/**
	 * Set only when SelectionStore mode is 4 at init. It decides whether optionCp takes part in
	 * item comparisons and in the SignalState, and which of the two files onPageHidden writes.
	 */
	private boolean isOption = false; 			//true:顯示選擇權初始畫面
	
	private AlertDialog paramDialog = null;
	private ParamPanel paramPanel = null; 		//參數表
	/**
	 * Copied from the page params' rowIndex at init when params exist; otherwise it stays -1.
	 */
	private int launchMode = -1;
	private boolean showList = false; 			// true:開啟上方List, false:關閉上方List
	
	/**
	 * Id returned by StockService.AddHandler for the voice-link reply handler. Only positive ids
	 * are removed, both in onVoicePrepare and in onPageTeardown, so MIN_VALUE means that no
	 * handler is registered.
	 */
	private int handlerId = Integer.MIN_VALUE;	
	
	/**
	 * Created once and reused. Each showOperationMenu call replaces its window content with a new
	 * QuestionDialogView.
	 */
	private AlertDialog menuDialog = null;
	
	private TrialManager trialManager;
	/**
	 * Assigned only in buildLayout, as a TtsSettings, when the variant is 5 and the level is -1.
	 * onAddPrepare casts and dereferences it, so that handler relies on this branch having run.
	 */
	private ChartContentProvider uiSettingData;
	private AudioPlayerDialog audioPlayer = null;
	/**
	 * One listener shared by both title-bar kinds. It updates `selection` in place before the
	 * chart is refreshed.
	 */
	private FlingListener flingListener = new FlingListener() {
		@Override
		public void onStockChanged(FlingEvent event, int serviceId, int stockSeq) {
			// Nothing to compare against until a list has been set.
			if (selection == null) {
				return;
			}

			// In stock mode a fling to the pair already shown is ignored. For a new pair, the page
			// settings mode follows the new service id first.
			if (false == isOption) {
				if (!(selection.serviceId == serviceId && selection.stockSeq == stockSeq)) {
					pageSettings.setMode(serviceId);
					selection.serviceId = serviceId;
					selection.stockSeq = stockSeq;
					
					// Only list entry 803 swaps its button set by item: pair (1, 5) gets
					// indexButtons and pair (1, 26) gets realtimeButtons. Any other pair keeps the
					// current buttons.
					if (803 == listIndex) {
						ListDataSource listSource = getSelector();
						if (selection.serviceId == 1 && selection.stockSeq == 5) {
							if (listSource != null) {
								listSource.setItems(MenuConfig.indexButtons);
								listSource.setMode(MenuConfig.indexOfButton(listIndex));
							}
						} else if (selection.serviceId == 1 && selection.stockSeq == 26) {
							if (listSource != null) {
								listSource.setItems(MenuConfig.realtimeButtons);
								listSource.setMode(MenuConfig.indexOfButton(listIndex));
							}
						}
					}
				} else {
					return;
				}
			} else {
				// Option mode also compares optionCp against event.index, so a fling that changes
				// only that field still refreshes the chart.
				if (selection.serviceId == serviceId && selection.stockSeq == stockSeq && selection.optionCp == event.index) {
					return;
				} else {
					selection.serviceId = serviceId;
					selection.stockSeq = stockSeq;
					selection.optionCp = event.index;
				}
			}
			
			// refreshChart reads `selection`, so the fields above must already hold the new
			// values. The voice button is then checked again for the new service id.
			refreshChart();
			updateVoiceButton(selection.serviceId);
		}

		@Override
		public void onAlarmClick(FlingEvent event, int serviceId, int stockSeq) {
			showOperationMenu();
		}
		
	};

	/**
	 * Working copies of frame settings. showOperationMenu loads them from frameState, child clicks
	 * and checkboxes change them, and the confirm button pushes them back in one applySettings
	 * call. Cancel just leaves them to be reloaded next time.
	 */
	private byte cycle;
	private byte viewCount;
	private byte sensitivity;
	private boolean indicatorFlag;
	private boolean offsetMark;
	
	/**
	 * Passed to TraceListSaver in onCommandPrepare. Its callback returns false for every message,
	 * and its pending messages are removed at teardown.
	 */
	private Handler callbackHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			return false;
		}
	});
	
	public StkTech() {
		super();
	}

	/**
	 * Init order matters. `selection` must be filled (from the store, or from file through
	 * loadSelection) before updateVoiceButton dereferences it. trialManager must exist before
	 * setupSubtitle, which uses it for groups 17 to 19. getStyleType must set showList before
	 * buildLayout reads it.
	 */
	@Override
	protected void onStockPageInit(int resultCode) {
		super.onStockPageInit(resultCode);
		/*
		 * 主畫面Layer
		 */
		updatePageOnTradeGuarded();
		context = getPageContext();
		
		trialManager = new TrialManager(context);
		trialManager.setCallback(new TrialManager.TrialCallback() {
			@Override
			public void onTrialActive() {
				// On trial activation two navigations are issued in order: page 5 with the current
				// page type, then page 34 with cell (5, 1).
				navigateTo(5, new GridCell(getPageType(), 0));
				navigateTo(34, new GridCell(5, 1));
			}
			
			@Override
			public void onTrialInactive() { }
		});
		
		/*
		 * 選股清單
		 */
		if(SelectionStore.isReady()) {
			// The stored snapshot is copied into a fresh DisplayState. When the store is not
			// ready, `selection` stays null, and loadSelection later fills it from file.
			selection = new DisplayState();
			SelectionStore.copySnapshotTo(selection);
			//是否為上下切換選擇權
			if (SelectionStore.getMode() == 4) {
				isOption = true;
			}
			
			//初始資料
			pageSettings.setMode(selection.serviceId);
		}
		
		if (getPageParams() != null) {
			// launchMode keeps -1 when the page was opened without params.
			launchMode = getPageParams().rowIndex;
		}
		
		//記錄上次清單指標
		listIndex = SelectionStore.getIndex();
		
		// getStyleType must run before buildLayout, because showList decides whether a title bar
		// is built and how much height the chart frame gets.
		getStyleType();
		loadSelection();
		//小標題
		setupSubtitle();
		//按鈕選單設定 
		updateVoiceButton(selection.serviceId);
		//按鈕選單設置
		setupButtons();
		buildLayout();
	}
	
	private void getStyleType() {
		// The tech-view setting overrides the list choice. Otherwise the top list is shown
		// only outside full screen.
		showList = !hostAllowsPage();
		
		// showList is recomputed on every call, but the layout is not rebuilt; only the page mode
		// follows it. Callers are init, the end of audio playback and page results.
		if (FunctionSettingDialog.isTechViewEnabled(getPageContext())) {
			setPageMode(4);
		} else if (showList) {
			setPageMode(1);
		} else {
			setPageMode(0);
		}
	}
	
	/**
	 * One AudioPlayerDialog is reused between calls. Its handler reacts only to message 5001: it
	 * shows an error toast when arg1 is nonzero, closes the player, restores the page mode through
	 * getStyleType, and clears the field so the next call builds a new player.
	 */
	private void playAudio(String url, String txt, String title) {
		if (audioPlayer == null) {
			audioPlayer = new AudioPlayerDialog(context, new android.os.Handler(
					new android.os.Handler.Callback() {

						@Override
						public boolean handleMessage(Message message) {
							switch (message.what) {
							case 5001:
								/*
								 * 顯示播放錯誤訊息
								 */
								if (message.arg1 != 0) {
									GradientToast.makeMessage(
											StkTech.this.context,
											AudioPlayerDialog
													.errorText(message.arg1),
											0).show();
								}
								if (StkTech.this.audioPlayer != null) {
									StkTech.this.audioPlayer.close();
									getStyleType();
								}
								StkTech.this.audioPlayer = null;
								break;
							}
							return false;
						}
					}));
		}
		audioPlayer.startPlayback(url, txt, title, getPageViewWidth(), getPageViewHeight());
		// Page mode 1 holds during playback. getStyleType restores the mode once the player
		// reports 5001.
		setPageMode(1);
	}

	
	/**
	 * Service 1 gets its audio link in one synchronous GetStockMP3URL call. Service 10 looks up
	 * the international name, checks that the ticker exists, asks for the PDF link with OperType
	 * true, and then waits for a StockService reply. Other services do nothing.
	 */
	@Override
	protected void onVoicePrepare() {
		//資料播放
		if (selection.serviceId == 1) {
			STOCK_MP3_URL stkMp3 = new STOCK_MP3_URL();
			stkMp3.ServiceID = (byte)selection.serviceId;
			stkMp3.StkSeq = selection.stockSeq;
			RTStockNameInfo.GetStockMP3URL(stkMp3);
			// NoData and an empty MP3 URL both lead to the same "no information" toast.
			if(false == stkMp3.NoData) {
				if (stkMp3.MP3URL.length() > 0) {
					//標題
					String title = stkMp3.StockName + " " + stkMp3.StockID;
					playAudio(stkMp3.MP3URL, stkMp3.TxtURL, title);
				} else { 
					GradientToast.makeMessage(context, "此商品無此資訊", 0).show();
				}
			} else {
				GradientToast.makeMessage(context, "此商品無此資訊", 0).show();
			}
		} else if (selection.serviceId == 10) {
			final INTL_STOCK_NAME intlName = new INTL_STOCK_NAME();
			intlName.ServiceID = selection.serviceId;
			intlName.InternalID = selection.stockSeq;
			IntlStockAPI.GetIntlStockName(intlName);
			final ALAN_PDF_LINK pdfLink = new ALAN_PDF_LINK();
			ALAN_TICKER_EXIST exist = new ALAN_TICKER_EXIST();
			exist.Ticker = intlName.StockID;
			AlanAPI.GetTickerExist(exist);
			if (exist.Exist) {
				//mp3 url
				Handler handler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message message) {
						// The reply must carry service 42 and message 2009, and its obj must equal
						// this ticker. Only then is the link read again with OperType false and
						// played.
						if (message.what == 1001) {
							int serviceId = StockMessage.GetServiceID(message.arg1);
							int messageId = StockMessage.GetMessageID(message.arg1);
							if (serviceId == 42) {
								if (messageId == 2009) {
									String filter = (String) message.obj;
									// A 2009 reply for a different ticker shows the "no
									// information" toast.
									if (filter.equals(intlName.StockID)) {
										//mp3 url, txt url
										pdfLink.Ticker = intlName.StockID;
										pdfLink.OperType = false;
										AlanAPI.GetPDFLink(pdfLink);
										if(false == pdfLink.NoData) {
											if (pdfLink.MP3.length() > 0) {
												//標題
												String title = intlName.StockName + " " + intlName.StockID;
												playAudio(pdfLink.MP3, pdfLink.Txt, title);
											} else { 
												GradientToast.makeMessage(context, "此商品無此資訊", 0).show();
											}
										} else {
											GradientToast.makeMessage(context, "此商品無此資訊", 0).show();
										}
									} else {
										GradientToast.makeMessage(context, "此商品無此資訊", 0).show();
									}
								}
							}
						}
						return false;
					}
				});
				
				// Only one reply handler is kept registered: an earlier one is removed before the
				// new id is stored.
				if (handlerId > 0) {
					StockService.RemoveHandler(handlerId);
				}
				handlerId = StockService.AddHandler(handler);
				//mp3 url
				pdfLink.Ticker = intlName.StockID;
				// This request with OperType true is sent before any reply arrives. The MP3 and
				// Txt fields are read later in the handler above.
				pdfLink.OperType = true;
				AlanAPI.GetPDFLink(pdfLink);
			} else {
				GradientToast.makeMessage(context, "此商品無此資訊", 0).show();
			}
		}
	}
	
	@Override
	protected void onRefreshPrepare() {
		//重新載入
		SelectionStore.setSnapshot(selection);
		SelectionStore.setIndex(listIndex);
		navigateToWithFlag(73, null, 1);
	}
	
	/**
	 * The button is hidden for groups 1, 3, 5, 7, 8, 13 and 52. Any other group shows it only when
	 * getMaxRetryCount() returns 12 and the service is 1 or 10. Example: group 2 with service 10
	 * shows it when the count is 12 and hides it when the count is 11.
	 */
	private void updateVoiceButton(int serviceId) {
		ConfigSetter config = getStockView();
		if (config == null) {
			return;
		}
		
		int groupId = MenuConfig.getGroupId(listIndex);
		switch (groupId) {
			case 3:
			case 1:
			case 5:
			case 8:
			case 7:
			case 13:
			case 52: {
				config.setVisible(false);
				break;
			}
			default: {
				if (12 == AppInfo.getMaxRetryCount()) {
					if ((serviceId == 1) || (serviceId == 10)) {
						config.setVisible(true);
					} else {
						config.setVisible(false);
					}
				} else {
					config.setVisible(false);
				}
				break;
			}
		}
	}

	/**
	 * Each group id sets a fixed label in slot 0 plus style flags. Groups 9 and 14, and any group
	 * not listed, use SelectionStore.getLabel(). Groups 17, 18 and 19 also request a daily trial
	 * with 5, 8 and 11, which is why trialManager is created before this runs.
	 */
	private void setupSubtitle() {
		ConfigSetter config = getStockView();
		if (config == null) {
			return;
		}
		
		/*
		 * 設定小標題
		 */
		int groupId = MenuConfig.getGroupId(listIndex);
		if (3 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "承銷個股"));
		} else if (16 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "個股資訊"));
			config.setReadOnly(true);
			config.setMultiline(true);
		} else if (2 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "個股資訊"));
			config.setAnimated(true);
			config.setReadOnly(true);
		} else if (51 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "個股資訊"));
			config.setShadowed(true);
		} else if ((1 == groupId) || (5 == groupId) || (8 == groupId)) {
			config.setItem(new ConfigSetter.ItemInfo(0, "指數資訊"));
		} else if (4 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "商品資訊"));
			config.setReadOnly(true);
		} else if (13 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "權證資訊"));
			config.setShadowed(true);
			config.setReadOnly(true);
			config.setSlot15State(true);
		} else if (6 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "商品資訊"));
			config.setShadowed(true);
			config.setReadOnly(true);
		} else if (7 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "商品資訊"));
			config.setShadowed(true);
		} else if (9 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, SelectionStore.getLabel()));
			config.setOutlined(true);
			config.setReadOnly(true);
		} else if (10 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "選股資訊"));
			config.setOutlined(true);
			config.setReadOnly(true);
		} else if (11 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "追蹤資訊"));
			config.setShadowed(true);
			config.setReadOnly(true);
		} else if (53 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "追蹤資訊"));
			config.setShadowed(true);
			config.setReadOnly(true);
		} else if (54 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "追蹤資訊"));
			config.setShadowed(true);
		} else if (14 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, SelectionStore.getLabel()));
			config.setOutlined(true);
		} else if (55 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "追蹤列表"));
			config.setShadowed(true);
			config.setReadOnly(true);
		} else if (17 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "商品資訊"));
			config.setAnimated(true);
			trialManager.requestDailyTrial(5);
		} else if (18 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "商品資訊"));
			config.setAnimated(true);
			trialManager.requestDailyTrial(8);
		} else if (19 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "商品資訊"));
			config.setAnimated(true);
			trialManager.requestDailyTrial(11);
		} else if (52 == groupId) {
			config.setItem(new ConfigSetter.ItemInfo(0, "個股資訊"));
			config.setShadowed(true);
		} else {
			//正常內容
			config.setItem(new ConfigSetter.ItemInfo(0, SelectionStore.getLabel()));
			config.setOutlined(true);
		}
	}

	/**
	 * Loads the buttons for listIndex and selects the one at listIndex's position. refreshChart
	 * may later replace this set for groups 2 and 6.
	 */
	private void setupButtons() {
		/*
		 * 切換按鈕Layer
		 */
		ListDataSource listSource = getSelector();
		// Nothing to fill when the host provides no selector.
		if (listSource == null) {
			return;
		}
		
		listSource.setItems(MenuConfig.getButtons(listIndex));
		listSource.setMode(MenuConfig.indexOfButton(listIndex));
	}

	private void showOperationMenu() {
		// The frame's current values are snapshotted first. getStartAction reads offsetMark and
		// indicatorFlag for the checkboxes, and dispatchSwitch marks the children whose index
		// equals cycle, viewCount and sensitivity.
		cycle = frameState.getCycle();
		viewCount = frameState.getViewCount();
		sensitivity = frameState.getSensitivity();
		
		indicatorFlag = frameState.isIndicatorFlagOn();
		offsetMark = frameState.getOffsetMarkState();
		
		getStartAction();
		dispatchSwitch();
		
		if (null == menuDialog) {
			menuDialog = new AlertDialog.Builder(context).create();
		}   
		QuestionDialogView qdv = new QuestionDialogView(context);
		
		//建立List內容
		optionList = null;
		// A new list is built over the freshly built arrays on every call. The listeners read
		// groupItems and childItems directly, so the arrays must not be replaced while the dialog
		// is open, except through setItems.
		optionList = new StkTechExpandableList(context, null, groupItems, childItems);
		optionList.setOnChildClickListener(childClickListener);
		optionList.setOnGroupClickListener(groupClickListener);
		optionList.setGroupIndicator(null);
		optionList.setBackgroundColor(Color.BLACK);
		
		menuDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before qdv is configured and installed as its window content at the
		// end of this method.
		menuDialog.show();
		
		qdv.setMenuTitle("操作選單");
		qdv.setView(optionList);
		qdv.setTwoButton(true);
		qdv.setPositiveBtnText("確定");
		qdv.setNegativeBtnText("取消");
		qdv.setPositiveBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					menuDialog.dismiss();				// 關閉
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The checkbox positions follow the layout getStartAction built. For stock types
				// 10, 11 and 4, group 4 is offsetMark and group 5 is showAllKbar. Otherwise group
				// 4 is indicatorFlag, group 5 offsetMark and group 6 showAllKbar. The variant-5,
				// level -1 layout reads offsetMark from group 2.
				if ((5 != pageSettings.getVariant()) || (pageSettings.getLevel() != -1)) {
					if (groupItems == null) {
						return;
					}
					
					if (null == groupItems[4]) {
						return;
					}
					
					if (frameState.getSettingAgent().stockRef.type == 10) {
						offsetMark = groupItems[4].checked;
						frameState.getSettingAgent().showAllKbar = groupItems[5].checked;
					} else if (frameState.getSettingAgent().stockRef.type == 11) {
						offsetMark = groupItems[4].checked;
						frameState.getSettingAgent().showAllKbar = groupItems[5].checked;
					} else if (frameState.getSettingAgent().stockRef.type == 4) {
						offsetMark = groupItems[4].checked;
						frameState.getSettingAgent().showAllKbar = groupItems[5].checked;
					} else {
						indicatorFlag = groupItems[4].checked;
						offsetMark = groupItems[5].checked;
						frameState.getSettingAgent().showAllKbar = groupItems[6].checked;
					}
					
					// An eight-group list exists only when the stock is valid. A changed showPlate
					// reloads the current stock and reapplies its data before applySettings runs.
					if (groupItems.length == 8) {
						if (frameState.getSettingAgent().isStockValid()) {
							if (frameState.getSettingAgent().showPlate != groupItems[7].checked) {
								frameState.getSettingAgent().showAllKbar = groupItems[6].checked;
								frameState.getSettingAgent().showPlate = groupItems[7].checked;
								frameState.changeStock(frameState.currStock);
								frameState.reapplyData();
							}
						}
					}
				} else {
					offsetMark = groupItems[2].checked;
				}
				
				// Unless one of the early returns above fired, all five working values reach the
				// frame in one call.
				frameState.applySettings(cycle, viewCount, sensitivity, indicatorFlag, offsetMark);
			}
			
		});
		
		qdv.setNegativeBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Cancelling drops the edited working values; the next menu opening reloads
					// them from frameState.
					menuDialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		
		qdv.onBackPressed();
		Window dialogWindow = menuDialog.getWindow();  
		if (null != dialogWindow) {
			dialogWindow.setContentView(qdv);
		}
	}
	
	@Override
	protected void onMenuPrepare() {
		super.onMenuPrepare();
		byte group = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
		showDialog(selection.serviceId, selection.stockSeq, group);
	}
	
	@Override
	protected void onAddPrepare() {
		super.onAddPrepare();
		// Flips the stored TTS flag and makes item 13 match it. Example: content true becomes
		// false, and item 13 is disabled.
		boolean status = (Boolean)uiSettingData.getContent();
		((TtsSettings)uiSettingData).setTtsEnabled(Boolean.valueOf(!status));
		getStockView().setItemEnabled(13, !status);
	}
	
	@Override
	protected void onCommandPrepare() {
		// A one-item list whose serviceID is fixed to 1 and whose stockSeq is cast to short is
		// saved through TraceListSaver before the base handler runs.
		ArrayList<SelectItem> list = new ArrayList<SelectItem>();
		SelectItem item = new SelectItem();
		item.serviceID = 1;
		item.stockSeq = (short)selection.stockSeq;
		list.add(item);
		new TraceListSaver(getPageContext(), callbackHandler).addSelectedItems(list);
		super.onCommandPrepare();
	}
	
	private void createTitleBarView() {
		// Variant used for service 10. It receives the same list and the same shared listener as
		// the fling bar.
		titleBarView = new FlingTitleBarView(context, null);
		titleBarView.setStockList(selection, true);
		
		titleBarView.setListener(flingListener);
	}
	
	private void createFlingTitleBar() {
		// Variant used for every service other than 10.
		flingTitleBar = new FlingTitleBar(context, null);
		
		flingTitleBar.loadSelectList(selection, true);
		
		flingTitleBar.setListener(flingListener);
	}
	

	/**
	 * The optional bar takes the top getBarHeight pixels with id 1, and the chart frame fills the
	 * rest below it. The step range is 12/12/13 in scaled units, and its end becomes 14 in the
	 * variant-5, level -1 case. That case also creates the TtsSettings and passes variant 7 to the
	 * frame.
	 */
	private void buildLayout() {
		rootLayout = new RelativeLayout(getHostContext());
		
		int listHeight = 0;
		if (showList) {
			listHeight = FlingTitleBar.getBarHeight(context);
			
			if (10 == selection.serviceId) {
				createTitleBarView();
			} else {
				createFlingTitleBar();
			}
			
			// Full width at exactly the bar's height. The id of 1 set on the bar below is what the
			// chart's BELOW rule refers to.
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				listHeight);
			
			if (null != flingTitleBar) {
				flingTitleBar.setGravity(Gravity.CENTER);
				flingTitleBar.setId(1);
				rootLayout.addView(flingTitleBar, p);
			} else if (null != titleBarView) {
				p.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				p.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				
				titleBarView.setId(1);
				rootLayout.addView(titleBarView, p);
			}
		}
		
		StkTechUtils.StepRange step = new StkTechUtils.StepRange();
		step.start = (int)getScaledSize(12);
		step.end = (int)getScaledSize(12);
		step.step = (int)getScaledSize(13);
		
		// The earlier frame reference is dropped before a new frame is built.
		if (frameState != null) {
			frameState = null;
		}

		int groupId = MenuConfig.getGroupId(listIndex);
		
		/*
		 * 取得Settings
		 */
		pageSettings.updateLevel(groupId);

		byte variant = 0;
		if ((5 == pageSettings.getVariant()) && (pageSettings.getLevel() == -1)) {
			step.end = (int)getScaledSize(14);
			
			uiSettingData = new TtsSettings(context);
			
			if (getStockView() != null) {
				getStockView().setItemEnabled(13, ((TtsSettings)uiSettingData).getTtsEnabled().booleanValue());
			}
			variant = 7;
		}
		
		// The frame height excludes the title bar so the frame fits beneath it. Example: an 800 px
		// page with a 60 px bar gives a 740 px frame. Market mode 1 and showList are passed as
		// flags.
		frameState = new TechChartBaseFrame(context, getPageViewWidth(), getPageViewHeight()
				- listHeight, variant, step,
				selection.serviceId, getMarketMode() == 1, showList);
		
		// handler16 is shared with ParamPanel and the alarm dialog, so all three report to the
		// same handler.
		frameState.setFrameHandler(handler16);
		frameState.setUISettingData(uiSettingData);
		
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		// With no list shown, no rule is added and the frame fills the layout from the top.
		if (showList) {
			// 圖表緊貼於股票選單下方
			if (null != titleBarView) {
				p.addRule(RelativeLayout.BELOW, titleBarView.getId());
			} else {
				p.addRule(RelativeLayout.BELOW, flingTitleBar.getId());
			}
		}
		
		rootLayout.addView(frameState, p);
		
		renderView(rootLayout, new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
			}
		});
		
		// Pushes the current item into the new frame.
		refreshChart();
	}
	
	/**
	 * Reads a file only when init found no SelectionStore snapshot. The file, chosen by isOption,
	 * then fills the empty DisplayState.
	 */
	private void loadSelection() {
		if (selection == null) {
			selection = new DisplayState();
			
			if (false == isOption) {
				loadStockSeq();
			} else {
				loadOptionSeq();
			}
		}
	}
	
	@Override
	protected void refreshChart() {
		StkTechUtils.SignalState state;
		
		if (false == isOption) {
			state = new StkTechUtils.SignalState((byte)selection.serviceId, (short)selection.stockSeq);
			
			SelectionStore.setBounds(selection.serviceId, selection.stockSeq);
			
			if (2 == MenuConfig.getGroupId(listIndex)) {
				// Group 2 with type 5 keeps only the buttons that pageSettings reports as enabled.
				// The mode is then the button's position among the visible ones.
				if (5 == state.type) { //期貨
					ListDataSource listSource = getSelector();
					if (listSource != null) {
						boolean[] enabledIndicators = pageSettings.getEnabledIndicators();
						listSource.setItemsWithFlags(MenuConfig.getButtons(listIndex), enabledIndicators);
						listSource.setMode(MenuConfig.indexOfVisibleButton(listIndex, enabledIndicators));
					}
				} else {
					ListDataSource listSource = getSelector();
					if (listSource != null) {
						listSource.setItems(MenuConfig.getButtons(listIndex));
						listSource.setMode(MenuConfig.indexOfButton(listIndex));
					}
				}
			} else if (6 == MenuConfig.getGroupId(listIndex)) {
				// Type 1 filters the buttons only when StockAttrib is 2. Any other attribute
				// leaves the current buttons unchanged.
				if (1 == state.type) {
					ListDataSource listSource = getSelector();
					
					if (listSource != null) {
						// Only positions 0, 1, 2, 4 and 5 stay enabled. Example: with 7 futures
						// buttons the flags are true, true, true, false, true, true, false.
						boolean[] enabledButton = new boolean[MenuConfig.futuresButtons.length];
						STOCK_NAME_INFO stock = new STOCK_NAME_INFO();
						stock.ServiceID = state.type;
						stock.StockSeq = state.value;
						RTStockNameInfo.GetStockNameInfo(stock);
						
						if (2 == stock.StockName.StockAttrib) {
							Arrays.fill(enabledButton, false);

							for (int i=0; i<enabledButton.length; i++) {
								if ((i == 0) ||
									(i == 1) ||
									(i == 2) ||
									(i == 4) ||
									(i == 5) ) {
									enabledButton[i] = true;
								}
							}
							
							listSource.setItemsWithFlags(MenuConfig.getButtons(listIndex), enabledButton);
							listSource.setMode(MenuConfig.indexOfVisibleButton(listIndex, enabledButton));
						}
					}
				} else if (5 == state.type) {
					ListDataSource listSource = getSelector();
					
					if (listSource != null) {
						boolean[] enabledButton = new boolean[MenuConfig.futuresButtons.length];
						
						Arrays.fill(enabledButton, false);

						for (int i=0; i<enabledButton.length; i++) {
							if ((i == 0) ||
								(i == 1) ||
								(i == 2) ||
								(i == 4) ||
								(i == 5) ) {
								enabledButton[i] = true;
							}
						}
						
						listSource.setItemsWithFlags(MenuConfig.getButtons(listIndex), enabledButton);
						listSource.setMode(MenuConfig.indexOfVisibleButton(listIndex, enabledButton));
					}
				} else {
					ListDataSource listSource = getSelector();
					if (listSource != null) {
						listSource.setItems(MenuConfig.getButtons(listIndex));
						listSource.setMode(MenuConfig.indexOfButton(listIndex));
					}
				}
			}
		} else { //選擇權
			// Option mode also carries optionCp and records a triple of bounds, without touching
			// the buttons.
			state = new StkTechUtils.SignalState((byte)selection.serviceId, (short)selection.stockSeq, (byte)selection.optionCp);
			
			SelectionStore.setTripleBounds(selection.serviceId, selection.stockSeq, selection.optionCp);
		}
		
		frameState.changeStock(state);
	}
	
	/**
	 * Writes from offset 0 without truncating. A shorter list leaves older bytes after its end,
	 * which the reader never reaches because it reads exactly count entries.
	 */
	private void writeStockSeqFile(String path) {
		RandomAccessFile raf = null;

		try {
			raf = new RandomAccessFile(path, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (null != raf) {
			try {
				raf.seek(0);
				// Stock layout: four header ints, then two per entry. For example, 3 entries take
				// 4*4 + 3*8 = 40 bytes.
				raf.writeInt(fileVersion);
				raf.writeInt(selection.serviceId);
				raf.writeInt(selection.stockSeq);
				int count = selection.count;
				raf.writeInt(count);
				// Both arrays must hold at least count entries.
				for (int i = 0; i < count; ++i) {
					raf.writeInt(selection.serviceIds[i]);
					raf.writeInt(selection.stockSeqs[i]);
				}
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void writeOptionSeqFile(String path) {
		RandomAccessFile raf = null;

		try {
			raf = new RandomAccessFile(path, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (null != raf) {
			try {
				raf.seek(0);
				// The option layout is version, serviceId, stockSeq, optionCp and count, then a
				// triple per entry. For example, 3 entries take 5*4 + 3*12 = 56 bytes.
				raf.writeInt(fileVersion);

				raf.writeInt(selection.serviceId);
				raf.writeInt(selection.stockSeq);
				raf.writeInt(selection.optionCp);
				int count = selection.count;
				raf.writeInt(count);
				for (int i = 0; i < count; ++i) {
					raf.writeInt(selection.serviceIds[i]);
					raf.writeInt(selection.stockSeqs[i]);
					raf.writeInt(selection.optionCps[i]);
				}

				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An "Error" toast appears when deletion fails; the callers continue either way.
	 */
	private void deleteFile(String path) {
		File f = new File(path);
		boolean result = f.delete();
		if (false == result) {
			GradientToast.makeMessageNoIcon(context, "Error", 1).show();
		}
	}

	/**
	 * Cases: no file loads the default list and writes it. A file of 4 bytes or fewer, or one with
	 * another version, is reset (the latter also deleted) and rewritten. Otherwise the header and
	 * count pairs are read into `selection`.
	 */
	private void loadStockSeq() {
		String pathStr = "data/data/";
		pathStr += context.getPackageName();
		pathStr += "/files/StkTech/";

		File path = new File(pathStr);
		// mkdir creates only the last directory, so when a parent is missing the method returns
		// without loading anything.
		if (path.exists() || (!path.exists() && path.mkdir())) {
			pathStr += "StockSeq.dat";
			File file = new File(pathStr);
			RandomAccessFile raf = null;
			boolean fileExists = file.exists();

			int fSeq = 0, stkMarket = 0, stkCode = 0, varCount = 0;

			if (fileExists == false) {
				// These default loads run when selection is null or holds no list, as it does
				// when loadSelection has just created it.
				if (null == selection || 0 == selection.count) {
					loadStockSelect(-1, -1, 1, 5);
				}

				writeStockSeqFile(pathStr);
			} else {
				try {
					raf = new RandomAccessFile(pathStr, "rw");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				if (raf != null) {
					try {
						// Four bytes or fewer can hold at most the version, so no header can be
						// read.
						if (raf.length() <= 4) {
							raf.close();
							if (null == selection) {
								loadStockSelect(-1, -1, 1, 5);
							}

							writeStockSeqFile(pathStr);
						} else {
							fSeq = raf.readInt();
							if (fileVersion != fSeq) {
								raf.close();
								deleteFile(pathStr);

								if (null == selection) {
									loadStockSelect(-1, -1, 1, 5);
								}

								writeStockSeqFile(pathStr);
							} else {
								stkMarket = raf.readInt();
								stkCode = raf.readInt();
								varCount = raf.readInt();

								// The arrays are reallocated only when the count is nonzero and
								// differs from the current one. Example: current count 5 and file
								// count 3 give new arrays of 3, while equal counts are overwritten
								// in place.
								if ((0 != varCount) && (selection.count != varCount)) {
									selection.serviceIds = null;
									selection.serviceIds = new int[varCount];

									selection.stockSeqs = null;
									selection.stockSeqs = new int[varCount];
								}

								selection.count = varCount;
								selection.serviceId = stkMarket;
								selection.stockSeq = stkCode;
								for (int i = 0; i < varCount; ++i) {
									stkMarket = raf.readInt();
									stkCode = raf.readInt();

									selection.serviceIds[i] = stkMarket;
									selection.stockSeqs[i] = stkCode;
								}

								raf.close();
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// When the file cannot be opened, the default list is loaded instead.
					loadStockSelect(-1, -1, 1, 5);
				}

				if (null == selection) {
					loadStockSelect(-1, -1, 1, 5);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Same checks as loadStockSeq, plus an optionCp per entry. A missing file just returns, and a
	 * short or wrong-version file is deleted without writing defaults.
	 */
	private void loadOptionSeq() {
		String pathStr = "data/data/";
		pathStr += context.getPackageName();
		pathStr += "/files/StkTech/";

		File path = new File(pathStr);
		if (path.exists() || (!path.exists() && path.mkdir())) {
			pathStr += "OptionSeq.dat";
			File file = new File(pathStr);
			if (false == file.exists()) {
				return;
			} else {
				RandomAccessFile raf = null;

				try {
					raf = new RandomAccessFile(pathStr, "rw");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				if (raf != null) {
					try {
						if (raf.length() <= 4) {
							raf.close();
							deleteFile(pathStr);
						} else {
							int fSeq, stkMarket, stkCode, stkDataType, varCount;

							fSeq = raf.readInt();
							if (fileVersion != fSeq) {
								raf.close();
								deleteFile(pathStr);
							} else {
								stkMarket = raf.readInt();
								stkCode = raf.readInt();
								stkDataType = raf.readInt();
								varCount = raf.readInt();

								// optionCps is reallocated under the same condition as the other
								// two arrays, so all three keep the same length.
								if ((0 != varCount) && (selection.count != varCount)) {
									selection.serviceIds = null;
									selection.serviceIds = new int[varCount];

									selection.stockSeqs = null;
									selection.stockSeqs = new int[varCount];

									selection.optionCps = null;
									selection.optionCps = new int[varCount];
								}

								selection.count = varCount;
								selection.serviceId = stkMarket;
								selection.stockSeq = stkCode;
								selection.optionCp = stkDataType;
								for (int i = 0; i < varCount; ++i) {
									stkMarket = raf.readInt();
									stkCode = raf.readInt();
									stkDataType = raf.readInt();

									selection.serviceIds[i] = stkMarket;
									selection.stockSeqs[i] = stkCode;
									selection.optionCps[i] = stkDataType;
								}

								raf.close();
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			return;
		}
	}
	
	@Override
	public void onMessage(Message message) {
		// 2001 refreshes the fling bar. 24 opens the spinner at the rect's lower-left corner when
		// the variant is 0. 61 resets frame conditions. 66 sets the page mode to 0 with a list and
		// 1 without. 4 sets the move-price mode.
		switch (message.what) {
			
		case 2001: {
			if (flingTitleBar != null) {
				flingTitleBar.refresh();
			}
			
			break;
		}
		
		case 24: {
			if (0 == pageSettings.getVariant()) {
				Rect tempa = (Rect)message.obj;
				
				showStockSpinner(tempa.left, tempa.bottom);
			}
			
			break;
		}
		
		case 61: {
			if (null != frameState) {
				frameState.resetConditions();
			}
			
			break;
		}
		
		case 66: {
			if (showList) {
				setPageMode(0);
			} else {
				setPageMode(1);
			}
			
			break;
		}
		
		case 4: {
			// Only arg1 values 0 to 2 are applied; any other value is ignored.
			if ((message.arg1 >= 0) && (message.arg1 <= 2)) {
				frameState.setMovePriceMode((byte)message.arg1);
			}
			break;
		}
		}
	}
	
	/**
	 * Rows are the page height divided by 1.3 times the label text size. Example: 1000 px and 20
	 * px text give 1000/26, so 38 rows. The menu is one fifth of the page wide and runs from y to
	 * the bottom.
	 */
	private void showStockSpinner(int x, int y) {
		double height = getPageViewHeight();
		double textSize = frameState.getSettingAgent().labelTextSize;
		int row = (int)(height / (textSize * 1.3));
		
		// Sized to the array length, not count, so entries past count stay null.
		String[] choices = new String[selection.serviceIds.length];
		int select = 0;
		
		for (int i=0; i<selection.count; i++) {
			
			int serviceID = selection.serviceIds[i];
			choices[i] = frameState.getSettingAgent().getStockName(serviceID, selection.stockSeqs[i]);
			
			// Only stockSeq is compared, so the last entry with that seq wins even if its service
			// differs.
			if (selection.stockSeqs[i] == selection.stockSeq) {
				select = i;
			}
		}
		MenuDialogSpinner spinner = new MenuDialogSpinner(context);
		spinner.setSpinnerType(0);
		spinner.setMenuRow(row);
		spinner.setAbsolutePosition(x, y);
		spinner.setMenuTextSize(frameState.getSettingAgent().labelTextSize);
		spinner.setMenuLabels(0, choices);
		spinner.setMenuSelected(select);
		spinner.setMenuWidth(getPageViewWidth() / 5);
		spinner.setMenuHeight(getPageViewHeight() - y);
		spinner.setMenuIsDivider(true);
		spinner.setMenuIsMarquee(true);
		spinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// msg.what carries the picked index and is used directly as the array position.
				int selectedIndex = msg.what;
				
				int serviceID = selection.serviceIds[selectedIndex];
				int seq = selection.stockSeqs[selectedIndex];
				
				selection.serviceId = serviceID;
				selection.stockSeq = seq;
				
				refreshChart();
				return false;
			}
			
		}));
		spinner.openMenu();
	}
	
	/**
	 * When serviceId or code1 is -1, the group is looked up first from defaultServiceId and code2.
	 * Example: (-1, -1, 1, 5) finds the group holding seq 5 of service 1, loads its members, and
	 * makes seq 5 current if it is among them.
	 */
	private void loadStockSelect(int serviceId, int code1, int defaultServiceId, int code2) {
		if (null == selection) {
			selection = new DisplayState();
		}
		
		if ((-1 == serviceId) || (-1 == code1)) {
		    STOCK_GROUP_INFO sgi = new STOCK_GROUP_INFO();
			sgi.ServiceID = (byte)defaultServiceId;
			sgi.StkSeq = code2;
			RTStockNameInfo.GetGroupSeqInfoByStkSeq(sgi);

			serviceId = sgi.MarketID;
			code1 = sgi.GroupSeq;
		}
		
		STOCK_NAME_SELECT select = new STOCK_NAME_SELECT();
	    select.ServiceID = (byte)defaultServiceId;       
	    select.SelectMarket = (short)serviceId;        
	    select.SelectNo = (short)code1;           
	    select.SelectSort = 0;
	    RTStockNameInfo.GetStockSelect(select);
		
	    boolean search = false;
	    // The arrays are reused when the member count is unchanged and reallocated otherwise.
	    if(selection.count != select.SelectCount) {
		    selection.serviceIds = null;
		    selection.serviceIds = new int[select.SelectCount];

		    selection.stockSeqs = null;
		    selection.stockSeqs = new int[select.SelectCount];
	    }
	    
	    selection.count = select.SelectCount;
	    for(int j = 0; j < select.SelectCount; j++) {
	    	// Every entry gets the request's ServiceID, so a loaded list holds a single service.
	    	selection.serviceIds[j] = select.ServiceID;
	    	selection.stockSeqs[j] = select.SelectID[j];
	    	
	    	if((select.ServiceID == defaultServiceId) && (select.SelectID[j] == code2)) {
	        	selection.serviceId = select.ServiceID;
	        	selection.stockSeq = select.SelectID[j];
	    		search = true;
	    	}
	    }
	    
	    // With no match, the first member becomes the current item.
	    if(false == search) {
	    	selection.serviceId = selection.serviceIds[0];
	    	selection.stockSeq = selection.stockSeqs[0];
	    }
	}
	
	/**
	 * Drops the menu arrays at teardown. getStartAction rebuilds them whenever the menu opens.
	 */
	private void dispatchUpdate() {
		if (groupItems != null) {
			Arrays.fill(groupItems, null);
			
			groupItems = null;
		}
		childItems = null;
		childCounts = null;
	}
	
	/**
	 * Marks the chosen entries: the child whose index equals the working value is enabled and gets
	 * "  √", and the group title gets "-" plus the child text. Example: cycle 2 turns "週期" into
	 * "週期-月線". It must follow a fresh getStartAction, or the suffixes stack.
	 */
	private void dispatchSwitch() {
		StringBuilder strBuffer = new StringBuilder();
		
		// The variant-5, market -1 layout has cycle in group 0 and sensitivity in group 1. The
		// standard layout uses groups 1, 2 and 3 for cycle, split and sensitivity.
		if ((5 == frameState.getSettingAgent().getServiceId()) && (-1 == frameState.getSettingAgent().getMarketId())) {
			//抓取清單索引來顯示週期
			for (int i=0; i<childCounts[0]; i++) {
				if (childItems[0][i].index == cycle) {
					groupItems[0].title = strBuffer.append(groupItems[0].title).append("-").append(childItems[0][i].text).toString();
					strBuffer.setLength(0);
					childItems[0][i].enabled = true;
					childItems[0][i].text = strBuffer.append(childItems[0][i].text).append("  √").toString();
					strBuffer.setLength(0);
				}
			}
			
			//抓取清單索引來顯示靈敏度
			for (int i=0; i<childCounts[1]; i++) {
				if (childItems[1][i].index == sensitivity) {
					groupItems[1].title = strBuffer.append(groupItems[1].title).append("-").append(childItems[1][i].text).toString();
					strBuffer.setLength(0);
					childItems[1][i].enabled = true;
					childItems[1][i].text = strBuffer.append(childItems[1][i].text).append("  √").toString();
					strBuffer.setLength(0);
				}
			}
		} else {
			//抓取清單索引來顯示週期
			for (int i=0; i<childCounts[1]; i++) {
				if (childItems[1][i].index == cycle) {
					groupItems[1].title = strBuffer.append(groupItems[1].title).append("-").append(childItems[1][i].text).toString();
					strBuffer.setLength(0);
					childItems[1][i].enabled = true;
					childItems[1][i].text = strBuffer.append(childItems[1][i].text).append("  √").toString();
					strBuffer.setLength(0);
				}
			}
			
			//抓取清單索引來顯示視窗分割
			for (int i=0; i<childCounts[2]; i++) {
				if (childItems[2][i].index == viewCount) {
					groupItems[2].title = strBuffer.append(groupItems[2].title).append("-").append(childItems[2][i].text).append("視窗").toString();
					strBuffer.setLength(0);
					childItems[2][i].enabled = true;
					childItems[2][i].text = strBuffer.append(childItems[2][i].text).append("  √").toString();
					strBuffer.setLength(0);
				}
			}
			
			//抓取清單索引來顯示靈敏度
			for (int i=0; i<childCounts[3]; i++) {
				if (childItems[3][i].index == sensitivity) {
					groupItems[3].title = strBuffer.append(groupItems[3].title).append("-").append(childItems[3][i].text).toString();
					strBuffer.setLength(0);
					childItems[3][i].enabled = true;
					childItems[3][i].text = strBuffer.append(childItems[3][i].text).append("  √").toString();
					strBuffer.setLength(0);
				}
			}
		}
	}

	/*
	 * 重建操作選單內容
	 */
	private void getStartAction() {
		// Service 5 with market -1 takes counts, children and groups from pageSettings'
		// PeriodOptions. Otherwise it builds a cycle group, a split group with indexes 1 to 4, a
		// sensitivity group with indexes 0 to 2, and checkbox groups.
		int marketId = frameState.getSettingAgent().getMarketId();
		int serviceId = frameState.getSettingAgent().getServiceId();
		
		if (childCounts == null) {
			childCounts = new int[6];
		}
		
		if ((serviceId == 5) && (marketId == -1)) {
			ChartConfig.PeriodOptions store = pageSettings.getPeriodOptions();
			
			childCounts = store.getPeriodCodes();

			childItems = store.getOptionGroups();
			
			groupItems = store.getOptionItems(offsetMark);
			
			return;
		} else {
			childCounts[0] = 0;
			childCounts[1] = 8;
			childCounts[2] = 4;
			childCounts[3] = 3;
			childCounts[4] = 0;
			childCounts[5] = 0;
			
			// The cycle count depends on the market: 3 gives 8 (7 for service 5), 2 gives 7 and 1
			// gives 3. Example: market 2 skips 1 minute, so the "5分" entry sits at position 3 with
			// index 4. cycle stores the index, not the position.
			if (3 == marketId) {
				childCounts[1] = 8;
				
				if (5 == selection.serviceId) {
					childCounts[1] = 7;
				}
			} else if (2 == marketId) {
				childCounts[1] = 7;
			} else if (1 == marketId) {
				childCounts[1] = 3;
			}
			
			if (childItems != null) {
				childItems = null;
			}
			
			childItems = new StkTechExpandableList.ChildItem[6][];
			childItems[0] = null;
			childItems[1] = new StkTechExpandableList.ChildItem[childCounts[1]];
			childItems[2] = new StkTechExpandableList.ChildItem[childCounts[2]];
			childItems[3] = new StkTechExpandableList.ChildItem[childCounts[3]];
			childItems[4] = null;
			childItems[5] = null;
			
			childItems[1][0] = new StkTechExpandableList.ChildItem();
			childItems[1][0].text = "日線";
			childItems[1][0].index = 0;
			
			childItems[1][1] = new StkTechExpandableList.ChildItem();
			childItems[1][1].text = "週線";
			childItems[1][1].index = 1;
			
			childItems[1][2] = new StkTechExpandableList.ChildItem();
			childItems[1][2].text = "月線";
			childItems[1][2].index = 2;
			
			if (1 < marketId) { //有分鐘線
				
				int count = 3;
				
				// One minute is added only when the market is above 2, the service is not 5 and
				// the count is 8.
				if ((5 != selection.serviceId) && (8 == childCounts[1]) && (2 < marketId)) {
					childItems[1][3] = new StkTechExpandableList.ChildItem();
					childItems[1][3].text = "1分";
					childItems[1][3].index = 3;
					
					++count;
				}
				
				childItems[1][count] = new StkTechExpandableList.ChildItem();
				childItems[1][count].text = "5分";
				childItems[1][count].index = 4;
				
				++count;
				childItems[1][count] = new StkTechExpandableList.ChildItem();
				childItems[1][count].text = "15分";
				childItems[1][count].index = 5;
				
				++count;
				childItems[1][count] = new StkTechExpandableList.ChildItem();
				childItems[1][count].text = "30分";
				childItems[1][count].index = 6;
				
				++count;
				childItems[1][count] = new StkTechExpandableList.ChildItem();
				childItems[1][count].text = "60分";
				childItems[1][count].index = 7;
			}
			
			childItems[2][0] = new StkTechExpandableList.ChildItem();
			childItems[2][0].text = "1";
			childItems[2][0].index = 1;
			
			childItems[2][1] = new StkTechExpandableList.ChildItem();
			childItems[2][1].text = "2";
			childItems[2][1].index = 2;
			
			childItems[2][2] = new StkTechExpandableList.ChildItem();
			childItems[2][2].text = "3";
			childItems[2][2].index = 3;
			
			childItems[2][3] = new StkTechExpandableList.ChildItem();
			childItems[2][3].text = "4";
			childItems[2][3].index = 4;
			
			childItems[3][0] = new StkTechExpandableList.ChildItem();
			childItems[3][0].text = "靈敏";
			childItems[3][0].index = 0;
			
			childItems[3][1] = new StkTechExpandableList.ChildItem();
			childItems[3][1].text = "正常";
			childItems[3][1].index = 1;
			
			childItems[3][2] = new StkTechExpandableList.ChildItem();
			childItems[3][2].text = "緩慢";
			childItems[3][2].index = 2;
			
			// Eight groups when the stock is valid (the last one is showPlate). Otherwise types
			// 10, 11 and 4 get six groups and all other types seven.
			if (frameState.getSettingAgent().isStockValid()) {
				groupItems = new StkTechExpandableList.GroupItem[8];
			} else {
				if (frameState.getSettingAgent().stockRef.type == 10) {
					groupItems = new StkTechExpandableList.GroupItem[6];
				} else if (frameState.getSettingAgent().stockRef.type == 11) {
					groupItems = new StkTechExpandableList.GroupItem[6];
				} else if (frameState.getSettingAgent().stockRef.type == 4) {
					groupItems = new StkTechExpandableList.GroupItem[6];
				} else {
					groupItems = new StkTechExpandableList.GroupItem[7];
				}
			}
			
			for (int i=0; i<groupItems.length; i++) {
				groupItems[i] = new StkTechExpandableList.GroupItem();
			}
			
			// Types 10, 11 and 4 use the six-item layout without indicatorFlag, which matches the
			// indexes the confirm button reads.
			if (frameState.getSettingAgent().stockRef.type == 10) {
				dispatchSelect();
			} else if (frameState.getSettingAgent().stockRef.type == 11) {
				dispatchSelect();
			} else if (frameState.getSettingAgent().stockRef.type == 4) {
				dispatchSelect();
			} else {
				groupItems[0].title = "指標參數設定";
				groupItems[0].style = 0;
				
				groupItems[1].title = "週期";

				groupItems[2].title = "視窗分割";

				groupItems[3].title = "操作靈敏度";
				
				groupItems[4].title = "資料還權";
				groupItems[4].style = 2;
				groupItems[4].checked = indicatorFlag;
				
				groupItems[5].title = "抵扣值";
				groupItems[5].style = 2;
				groupItems[5].checked = offsetMark;
				
				groupItems[6].title = "資料區間顯示(長城)";
				groupItems[6].style = 2;
				groupItems[6].checked = frameState.getSettingAgent().showAllKbar;
				
				if (frameState.getSettingAgent().isStockValid()) {	
					groupItems[7].title = "日盤/盤後合併顯示";
					groupItems[7].style = 2;
					groupItems[7].checked = frameState.getSettingAgent().showPlate;
				}
			}
		}
	}

	/**
	 * Groups 4 and 5 are checkboxes for offsetMark and showAllKbar. Any groups past 5 keep their
	 * default fields.
	 */
	private void dispatchSelect() {
		groupItems[0].title = "指標參數設定";
		groupItems[0].style = 0;
		
		groupItems[1].title = "週期";

		groupItems[2].title = "視窗分割";

		groupItems[3].title = "操作靈敏度";
		
		groupItems[4].title = "抵扣值";
		groupItems[5].title = "資料區間顯示(長城)";
		
		groupItems[4].style = 2;
		groupItems[4].checked = offsetMark;
		
		groupItems[5].style = 2;
		groupItems[5].checked = frameState.getSettingAgent().showAllKbar;
		
		groupItems[5].checked = frameState.getSettingAgent().showAllKbar;
	}
	
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(
				ExpandableListView parent,
				View v, int groupPosition, 
				int childPosition,long id) {

			// Stores the clicked child's index in the working field its group maps to. The level
			// -1 test here selects the two-group layout.
			if ((5 == frameState.getSettingAgent().getServiceId()) && (-1 == pageSettings.getLevel())) {
				if (0 == groupPosition) {
					cycle = (byte)childItems[groupPosition][childPosition].index;
				} else if (1 == groupPosition) {
					sensitivity = (byte)childItems[groupPosition][childPosition].index;
				}
			} else {
				if (1 == groupPosition) {
					cycle = (byte)childItems[groupPosition][childPosition].index;
				} else if (2 == groupPosition) {
					viewCount = (byte)childItems[groupPosition][childPosition].index;
				} else if (3 == groupPosition) {
					sensitivity = (byte)childItems[groupPosition][childPosition].index;
				}
			}
			
			// Rebuild all items from the updated fields so titles lose their old suffixes. The
			// checkboxes keep what was ticked, which reaches the frame only when the menu is applied.
			// The clicked child is then checked and everything is re-marked.
			boolean[] ticked = new boolean[groupItems.length];
			for (int i=0; i<ticked.length; i++) {
				ticked[i] = (null != groupItems[i]) && groupItems[i].checked;
			}
			getStartAction();
			for (int i=0; (i<ticked.length) && (i<groupItems.length); i++) {
				if (2 == groupItems[i].style) {
					groupItems[i].checked = ticked[i];
				}
			}
			
			// The first enabled child in the clicked group is cleared before the clicked child is
			// enabled, so one child per group stays marked.
			for (int i=0; i<childCounts[groupPosition]; i++) {
				if (childItems[groupPosition][i].enabled) {
					childItems[groupPosition][i].enabled = false;
					break;
				}
			}
			
			childItems[groupPosition][childPosition].enabled = true;
			
			dispatchSwitch();
			
			// The list receives the rebuilt arrays. Returning false leaves the click unconsumed.
			optionList.setItems(groupItems, childItems);

			return false;
		}
	};
	
	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(
				ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning true consumes the click, so a group expands only when its style is 1. In
			// the standard layout a tap on group 0 opens the parameter dialog, while the variant-5
			// layout opens nothing.
			if (groupItems == null) {
				return true;
			}
			
			if ((5 == frameState.getSettingAgent().getServiceId()) && (-1 == frameState.getSettingAgent().getMarketId())) {
				return 1 != groupItems[groupPosition].style;
			}

			if (0 == groupPosition) {
				dispatchMenu();
			}
			
			return 1 != groupItems[groupPosition].style;
		}
		
	};
	
	/**
	 * Each call builds a new dialog and a new ParamPanel, and the earlier references are simply
	 * dropped. The dialog is shown, then filled, and it takes the full window size.
	 */
	private void dispatchMenu() {
		if (null != paramDialog) {
			paramDialog = null;
		}
		
		if (null != paramPanel) {
			paramPanel = null;
		}
		
		paramDialog = new AlertDialog.Builder(context).create();
		ButtonDialogView bdv = new ButtonDialogView(context);
		
		paramDialog.setCanceledOnTouchOutside(false);
		paramDialog.show();
		
		bdv.setMenuTitle("指標參數設定");
		
		paramPanel = new ParamPanel(context, bdv.getUserViewWidth(), bdv.getUserViewHeight(), frameState.getSettingAgent());
		paramPanel.setFrameHandler(handler16);
		
		bdv.setView(paramPanel);
		bdv.setThreeButton(true);
		bdv.setPositiveBtnText("設定");
		bdv.setNegativeBtnText("取消");
		bdv.setDefaultBtnText("預設");
		bdv.setPositiveBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					paramDialog.dismiss();					// 關閉
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (null == paramPanel) {
					return;
				}
				
				// The panel's items are loaded after dismissal, then frame conditions are reset as
				// message 61 does.
				paramPanel.loadItems();
				if (null != frameState) {
					frameState.resetConditions();
				}
			}
			
		});
		
		bdv.setNegativeBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					paramDialog.cancel();					// 關閉
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		
		bdv.setDefaultBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the default parameters from getTekParams(true), then reloads the panel so
				// its fields show them.
				TechIndicatorConfig.saveParams(frameState.getSettingAgent().getTekParams(true));
				
				paramPanel.refreshItems();
				paramPanel.notifyDataChanged();
			}
			
		});
		
		bdv.build();
		Window dialogWindow = paramDialog.getWindow();
		if (null != dialogWindow) {
			dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			dialogWindow.setContentView(bdv); // 放入自定義的View
		}
	}

	@Override
	protected void onPageTeardown() {
		// Release order: views, title bar, trial manager, frame and stock-service handler, then
		// queued messages on both handlers. Dialogs, the player and the menu arrays follow.
		rootLayout.removeAllViews();
		rootLayout = null;
		
		/*
		 * 標題列
		 */
		if (flingTitleBar != null) {
			flingTitleBar.release();
		}
		
		if (trialManager != null) {
			trialManager.release();
			trialManager = null;
		}
		flingTitleBar = null;
		titleBarView = null;

		if (null != frameState) {
			frameState.release();
		}

		if (handlerId > 0) {
			StockService.RemoveHandler(handlerId);
		}
		frameState = null;
		// handler16 is cleared of messages before it is nulled, so nothing queued runs after
		// teardown.
		handler16.removeCallbacksAndMessages(null);
		callbackHandler.removeCallbacksAndMessages(null);
		handler16 = null;
		selection = null;
		optionList = null;
		orderDialog = null;
		
		if (null != alarmDialog) {
			alarmDialog.dismissDialog();
		}
		alarmDialog = null;
		if (null != audioPlayer) {
			audioPlayer.close();
			audioPlayer = null;
		}
		
		//釋放記憶體
		dispatchUpdate();
		
		if (null != paramDialog) {
			try {
				paramDialog.cancel();					// 關閉
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			paramDialog = null;
		}
		
		if (null != paramPanel) {
			paramPanel.release();
			paramPanel = null;
		}
		
		if (null != uiSettingData) {
			uiSettingData.refresh();
		}
		
		// A page without the list leaves page mode 1 behind.
		if (false == showList) {
			setPageMode(1);
		}
	}

	@Override
	protected void onPageHidden() {
		/*
		 * 暫停
		 */
		frameState.pause();
		
		// Pauses the frame, then saves the list to the file matching isOption, so the next start
		// without a snapshot reloads it.
		String pathStr = dataDir + context.getPackageName() + filesDir;
		if (false == isOption) {
			pathStr += stockSeqFile;
			writeStockSeqFile(pathStr);
		} else {
			pathStr += optionSeqFile;
			writeOptionSeqFile(pathStr);
		}
		
		frameState.onSettingsChanged();
	}

	@Override
	protected void onPageShown() {
		/*
		 * 開始
		 */
		frameState.resume();
	}
	
	@Override
	protected boolean onSelectionChanged(int source, ListDataSource.RecordInfo info) { 
		// The listed codes are ignored without navigating. Any other code becomes the new list
		// index and leads to the page MenuConfig maps it to. The method always returns false.
		int code = info.getCode();
		
		if (
			(203 == code) ||
			(103 == code) ||
			(803 == code) ||
			(503 == code) ||
			(303 == code) ||
			(403 == code) ||
			(904 == code) ||
			(1004 == code) ||
			(5103 == code) ||
			(1603 == code)) {
			return false;
		}

		SelectionStore.setIndex(code);
		navigateTo(MenuConfig.getPageType(code), new GridCell(getPageType()));
		
		return false;
	}
	
	@Override
	protected void onUpdatePrepare() {
		short[] filter = new short[] { -1, 2 };
		Bundle store = new Bundle();
		// MODE follows the stock type: 10 gives 13, 11 gives 17, 4 gives 20 and any other type
		// gives 3. The ATTRIBUTE filter is {-1, 2}.
		if (frameState.getSettingAgent().stockRef.type == 10) {
			store.putInt("MODE", 13);
		} else if (frameState.getSettingAgent().stockRef.type == 11) {
			store.putInt("MODE", 17);
		} else if (frameState.getSettingAgent().stockRef.type == 4) {
			store.putInt("MODE", 20);
		} else {
			store.putInt("MODE", 3);
		}
		
		store.putShortArray("ATTRIBUTE", filter);
		
		navigateToWithFlag(4, new GridCell(13, 0, 0, 0, store), 2);
		super.onUpdatePrepare();
	}

	@Override
	protected void onRefreshDonePrepare() {
		super.onRefreshDonePrepare();
		
		/*
		 * 上傳圖檔
		 */
		FaceBookManager fbManager = new FaceBookManager(getPageContext(), getHostActivity());
		// The cache is destroyed, disabled and rebuilt so the bitmap reflects the current view
		// tree before it is uploaded.
		rootLayout.destroyDrawingCache();
		rootLayout.setDrawingCacheEnabled(false);
		rootLayout.buildDrawingCache();
		fbManager.UploadPhoto(rootLayout.getDrawingCache());
	}
	
	@Override
	protected void onPrintPrepare() {
		// The same capture is used for menu item 11, which calls this method directly. The bitmap
		// goes to ImageShareHelper.
		super.onPrintPrepare();
		
		{
			rootLayout.destroyDrawingCache();

			rootLayout.setDrawingCacheEnabled(false);
			rootLayout.buildDrawingCache();

			Bitmap dc = rootLayout.getDrawingCache();

			ImageShareHelper shareHelper = new ImageShareHelper(getPageContext());

			shareHelper.shareBitmap(dc);
		}
	}
	
	@Override
	protected void onPageResult(int result, int code, Bundle data) {
		// Any code other than RESULT_OK leaves the page unchanged.
		if (Activity.RESULT_OK != code) {
			return;
		}
		
		getStyleType();
		int serviceId = data.getInt("ServiceID");
		int stockCode = data.getInt("StockSeq");
		
		int type = data.getInt("stockMarket");
		int symbol = data.getInt("stockCategory");
		
		int subType = data.getInt("stockMarket");
		
		// Service 11 loads with options and reads conceptCategory as an int group. stockMarket 253
		// loads an industry list by the conceptCategory string. Everything else loads with
		// category 1.
		if (selection.serviceId == 11) {
			int groupId = data.getInt("conceptCategory");
			//類別固定為1
			selection = StockSelectionLoader.loadSelectionWithOptions((short)1, serviceId, stockCode, type, symbol, groupId);
		} else if (subType == 253) {
			String symbolName = data.getString("conceptCategory");
			
			selection = StockSelectionLoader.loadIndustrySelection(serviceId, stockCode, symbolName); 
		} else {
			//類別固定為1
			selection = StockSelectionLoader.loadSelection((short)1, serviceId, stockCode, type, symbol);
		}
		
		// Each existing bar gets the new list; the reference held in `selection` replaces the old
		// one.
		if (flingTitleBar != null) {
			flingTitleBar.loadSelectList(selection, true);
		}
		
		if (titleBarView != null) {
			titleBarView.setStockList(selection, true);
		}
		
		SelectionStore.setSnapshot(selection);
		refreshChart();
		
		super.onPageResult(result, code, data);
		
		/*
		 * 修改索引為上次之索引位置
		 */
		SelectionStore.setIndex(listIndex);
	}
	
	@Override
	protected void onCreateMenu(FlagPair pair, Menu menu) {
		// The side-menu state follows SelectionStore mode: 1 gives 1, 6 gives 6, 8, 10 and 16 give
		// 8, 5 gives 4 with futureSpread and 3 without, 19 to 21 give 10, and any other mode 3.
		// Option mode always gives 4.
		menu.clear();
		
		if (false == isOption) {
			int mode = SelectionStore.getMode();
			
			if (1 == mode) {
				SideMenuBuilder.buildMenuForState(getHostContext(), menu, 1);
			} else if (6 == mode) {
				SideMenuBuilder.buildMenuForState(getHostContext(), menu, 6);
			} else if (10 == mode) {
				SideMenuBuilder.buildMenuForState(getHostContext(), menu, 8);
			} else if (9 == mode) {
				SideMenuBuilder.buildMenuForState(getHostContext(), menu, 3);
			} else if (8 == mode) {
				SideMenuBuilder.buildMenuForState(getHostContext(), menu, 8);
			} else if (16 == mode) {
				SideMenuBuilder.buildMenuForState(getHostContext(), menu, 8);
			} else if (5 == mode) {
				if (frameState.getSettingAgent().futureSpread) {
					SideMenuBuilder.buildMenuForState(getHostContext(), menu, 4);
				} else {
					SideMenuBuilder.buildMenuForState(getHostContext(), menu, 3);
				}
			} else if (19 == mode) {
				SideMenuBuilder.buildMenuForState(getHostContext(), menu, 10);
			} else if (20 == mode) {
				SideMenuBuilder.buildMenuForState(getHostContext(), menu, 10);
			} else if (21 == mode) {
				SideMenuBuilder.buildMenuForState(getHostContext(), menu, 10);
			} else {
				SideMenuBuilder.buildMenuForState(getHostContext(), menu, 3);
			}
		} else {
			SideMenuBuilder.buildMenuForState(getHostContext(), menu, 4);
		}
		
		// Hints start with 11, followed by the id of each item just built. Example: ids a, b and c
		// give [11, a, b, c].
		int[] hints = new int[menu.size() + 1];
		hints[0] = 11;
		for (int i=0; i<menu.size(); i++) {
			hints[i + 1] = menu.getItem(i).getItemId();
		}
		
		SideMenuBuilder.addMenuItems(getHostContext(), menu, hints);
		
		pair.setExpanded(true);
	}
	
	@Override
	protected void onPrepareMenu(FlagPair pair, Menu menu) {
		pair.setExpanded(true);
	}
	
	@Override
	protected void onMenuItemSelected(FlagPair pair, MenuItem item) {
		// 2 navigates, 3 requests the stock data again, and 4, 10 and 13 open the list dialog. 5
		// and 6 create their dialogs on first use and then reuse them; 11 shares the capture.
		switch (item.getItemId()) {
		
		case 2: {
			navigateTo(5, new GridCell(13));
			break;
		}
		
		case 3: {
			frameState.requestStockData();
			GradientToast.makeMessage(context, "清除完成資料回補中, 請稍待!", 0).show();
			
			break;
		}
		
		case 4: {
			byte group = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
			showDialog(selection.serviceId, selection.stockSeq, group);
			
			break;
		}
		
		case 5: {
			if (orderDialog == null) {
				orderDialog = new PhoneOrderDialog(context);
			}
		    orderDialog.show();
		    
			break;
		}
		
		case 6: {
			if (alarmDialog == null) { 
		    	alarmDialog = new AlertDialog2(context);
		    }
		    
			// The result handler is set after each show, so the alarm dialog reports to handler16.
			alarmDialog.showAlertDialog(selection.serviceId, selection.stockSeq);
			alarmDialog.setResultHandler(handler16);
			
			break;
		}
		
		case 10: {
			byte group = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
			showDialog(selection.serviceId, selection.stockSeq, group);
			
			break;
		}
		
		case 11: {
			onPrintPrepare();
			break;
		}
		
		case 13: {
			byte group = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
			showDialog(selection.serviceId, selection.stockSeq, group);
			
			break;
		}
		
		}
		
		pair.setExpanded(true);
	}
	
	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo info) {
		
	}
}
