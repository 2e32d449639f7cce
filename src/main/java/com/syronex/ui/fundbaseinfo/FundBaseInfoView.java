/*
 * Shows one fund's profile: a header bar with the fund name above one of five swappable pages (net
 * value chart, performance trend, risk and comparison, asset allocation, main holdings). The
 * header arrows let the user step through a list of funds. changeFund looks up the fund's name,
 * requests its latest net price, tells the outer frame, then refreshes the active page through
 * updateView. Pages receive data only once rtSyncEnabled is true, which happens through
 * setFundSyncType(true) or when the stock service reports sync completion to stockHandler. Mode,
 * fund and group list are read and written through a DataFileStore, and onDestroy unregisters the
 * service handler and releases the pages.
 */
package com.syronex.ui.fundbaseinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.fundservicedata.FUND_NPRICE_INFO;
import com.syronex.kernel.serviceapi.FundDataInfo;
import com.syronex.kernel.serviceapi.READ_FUNDNAME_OR_ID;
import com.syronex.kernel.serviceapi.READ_FUND_CLEAR_SINGLE;
import com.syronex.kernel.serviceapi.READ_FUND_NPRICE_INFO;
import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.StatusDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 基金簡介
 */
public class FundBaseInfoView extends RelativeLayout implements
		View.OnTouchListener {
	/**
	 * Shared by every instance; onSizeChanged recomputes it from the available height and never
	 * lets it drop below minRowCount.
	 */
	public static int visibleRowCount = 8;
	public static int syncCounter;
	private Context context = null; //父鏡框
	private int gridWidth = 20; //凱較高寬
	private int gridHeight = 20;
	private float textScale = 0.82f; //字體
	private int viewWidth = 0; //鏡框高寬
	private int viewHeight = 0;
	private int headerHeight = 0; //抬頭高
	private final int minRowCount = 8; //最少行數
	/**
	 * -1 means no page has been built yet; setMode accepts 0 to 4 and compares against this to
	 * skip rebuilding the page already shown.
	 */
	private int currentMode = -1;
	/**
	 * Page to restore, filled by the store reader and applied by restoreMode; the store writer
	 * saves currentMode in its place.
	 */
	private int savedMode = 0;
	private FundNetTrendChart priceView = null; //淨值
	private FundPerformanceTrendUI performanceView = null; //歷史淨值與報酬率
	private FundBaseInfoLayout riskView = null; //風險報酬與績效比較
	private FundPerformanceUI holdingView = null; //基金主要持股
	private LinearLayout contentLayout; //基金資料顯示的容權鏡框
	private RelativeLayout pageContainer; //切不同頁面
	private RelativeLayout.LayoutParams pageLayoutParams; //window排布用
	private TriangleTextBar nameView; //抬頭
	
	public final String logTag = "FundBaseAP";
	private DataFileStore store = null;
	private final int storeFlag = 1;
	/**
	 * Position of the shown fund inside fundServiceIds and fundSeqs; the header arrows wrap it
	 * around at both ends.
	 */
	private int currentIndex = 0;
	private int serviceId = 0;
	private int fundSeq = 0; //基金項目內碼
	/**
	 * Read only by the performance page, as a comparison fund; refresh resets it to 0.
	 */
	private int secondFundSeq = 0; //第2檔基金內碼
	
	private final int defaultSeq = 522;
	private DisplayState selectionState = null;
	
	/**
	 * The store reads or writes the fund fields after this byte only when it is 0.
	 */
	private byte fileState = 0;
	/**
	 * Parallel arrays: entry i of fundServiceIds and entry i of fundSeqs together name one fund in
	 * the navigable group, and the code always replaces them together.
	 */
	private byte fundServiceIds[] = null;
	private int fundSeqs[] = null;
	
	private boolean lightTheme = false;
	/**
	 * Taken from the price or performance page as it is cleared and handed to the next one
	 * created, so the chosen button survives a page switch.
	 */
	private int btnPoint = 0;
	
	/**
	 * Reused request and result for the latest net price; fetchNPrice creates it on first use, and
	 * pages 2 to 4 read its first entry.
	 */
	private READ_FUND_NPRICE_INFO npriceInfo = null;
	private Handler callbackHandler = null; //回傳給外框
	private int stockHandlerId = 0;
	
	private StatusDialog progressDialog = null;
	private int syncTimeout = 15000;
	/**
	 * Written by the sync watcher thread and reset by stockHandler on progress notices, hence
	 * volatile; each reset lengthens the 15-second wait.
	 */
	private volatile int elapsedMillis = 0;
	/**
	 * Set by the sync-complete notice; the watcher thread consumes and clears it to end its wait
	 * early.
	 */
	private volatile boolean syncDone = false;
	/**
	 * Gate for updateView: until this is true, no page receives fund data.
	 */
	private boolean rtSyncEnabled = false;
	private boolean destroyed = false;
	
	
	
	//事件處理
	public Handler stockHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				// Null after onDestroy, so late notices are dropped.
				if (pageContainer == null) {
					return;
				}
				// Only notices for service 40 are handled; arg1 packs the service and message ids,
				// and arg2 carries either a progress flag or the fund sequence the data belongs
				// to.
				int serviceId = StockMessage.GetServiceID(msg.arg1);
				int statusCode = StockMessage.GetMessageID(msg.arg1);
				
				if (serviceId == 40) {
					switch (statusCode) {
					case 2000:
						// Progress notices reset the watcher's clock, so a long but active sync
						// does not time out.
						if (msg.arg2 == 0) {
							elapsedMillis = 0;
							AppLog.logError("FundBaseInfo", "Notify 更新股名中");
						} else if (msg.arg2 == 1) {
							elapsedMillis = 0;
							AppLog.logError("FundBaseInfo", "Notify 更新股名完成");
						}
						break;
						
					case 2005:
						AppLog.logError("FundBaseInfo", "Notify 基金基本資料 arg2 = " + msg.arg2);
						
						// Data for other funds is ignored; only the fund on screen triggers a
						// partial refresh.
						if (fundSeq == msg.arg2) {
							updateView(false);
						}
						break;
						
					case 2009:
						if (msg.arg2 == 0) {
							elapsedMillis = 0;
							AppLog.logError("FundBaseInfo", "Notify 更新風險資料中");
						} else if (msg.arg2 == 1) {
							elapsedMillis = 0;
							AppLog.logError("FundBaseInfo", "Notify 更新風險資料完成");
						}
						break;
						
					case 2010:
						AppLog.logError("FundBaseInfo", "Notify 風險報酬與績效比較 arg2 = " + msg.arg2);
						
						if (fundSeq == msg.arg2) {
							updateView(false);
						}
						break;
						
					case 2002:
						AppLog.logError("FundBaseInfo", "Notify 最新淨值報酬 arg2 = " + msg.arg2);
						
						if (fundSeq == msg.arg2) {
							// Re-reads the net price with PushFlag 0 instead of rebuilding the
							// page.
							fetchNPrice(false, msg.arg2);
						}
						break;
						
					case 2003:
						AppLog.logError("FundBaseInfo", "notify 歷史淨值 or 報酬率 arg2 = " + msg.arg2);
						
						// The history page can also show the comparison fund, so data for either
						// fund refreshes it.
						if (fundSeq == msg.arg2 || secondFundSeq == msg.arg2) {
							updateView(false);
						}
						break;
						
					case 2006:
						AppLog.logError("FundBaseInfo", "Notify 基金主要持股 arg2 = " + msg.arg2);
						
						if (fundSeq == msg.arg2) {
							updateView(false);
						}
						break;
						
					case 2013:
						// Ends the watcher's wait, opens the updateView gate and reloads the
						// current fund so the pages fill in.
						syncDone = true;
						rtSyncEnabled = true;
						AppLog.logError("FundBaseInfo", "notify 基金底層同步完成");
						// A local named serviceId shadows the field in this method, so the field
						// is reached through the outer instance.
						changeFund((byte) FundBaseInfoView.this.serviceId, fundSeq);
						break;
						
					default:
						break;
					}
				}
			}
			
			super.handleMessage(msg);
		};
	};
	
	
	public Handler placeholderHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (pageContainer == null) {
				return;
			}
		}
	};
	
	
	
	/**
	 * Registers stockHandler with the stock service before building the children, and keeps the
	 * returned id for onDestroy to remove. The header bar sits at the top of this layout with
	 * contentLayout under it; onSizeChanged later gives both their real sizes and pushes
	 * contentLayout down by the header height.
	 */
	public FundBaseInfoView(Context context, Handler handler, boolean lightTheme) {
		super(context);
		callbackHandler = handler;
		this.context = context;
		this.lightTheme = lightTheme;
		
		if (this.lightTheme) {
			setBackgroundColor(0xFFFFFFFF);
		} else {
			setBackgroundColor(0xFF000000);
		}
		
		stockHandlerId = StockService.AddHandler(stockHandler);
		
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		
		
		
		//標題顯示(基金名稱)
		nameView = new TriangleTextBar(context, 2) {
			@Override
			protected void onLeftClick() {
				super.onLeftClick();
				
				if (pageContainer == null) {
					return;
				}
				
				// The left arrow steps back and wraps: with three funds, index 0 goes to 2.
				if (fundServiceIds != null) {
					currentIndex--;
					
					if (currentIndex < 0) {
						currentIndex = fundServiceIds.length - 1;
					}
					
					changeFund(fundServiceIds[currentIndex], fundSeqs[currentIndex]);
				}
			}
	
			@Override
			protected void onRightClick() {
				super.onRightClick();
				
				if (fundServiceIds != null) {
					// The right arrow steps forward and wraps from the last fund back to index 0.
					currentIndex++;
					
					if (currentIndex >= fundServiceIds.length) {
						currentIndex = 0;
					}
					
					changeFund(fundServiceIds[currentIndex], fundSeqs[currentIndex]);
				}
				
			}
		};
		
		addView(nameView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(contentLayout);
		
		//切換頁面顯示用
		pageContainer = new RelativeLayout(context);
		pageContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		contentLayout.addView(pageContainer);
		
		pageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		
		
		// Starts on service 40 and fund 522 until the store or a caller supplies another fund;
		// writeHeader writes the same pair as its default.
		serviceId = 40;
		fundSeq = defaultSeq;
		
		// createStore builds the store only once; save is skipped if the store is still null.
		createStore();
		
		if (null != store) {
			store.save();
		}
	}
	
	
	
	/**
	 * The three callbacks share one record layout: mode int, state byte, then, only when the state
	 * is 0, serviceId, fundSeq, secondFundSeq, a count, and that many pairs of service byte and
	 * fund int.
	 */
	private void createStore() {
		if (null == store) {
			store = new DataFileStore(context, "Fund", "FundBase.dat", 1) {
				@Override
				protected void writeHeader() {
					// Writes a default record: savedMode, state 0, service 40, fund 522, no second
					// fund and an empty list.
					try {
						file.writeInt(savedMode);
						file.writeByte(0);
						file.writeInt(40);
						file.writeInt(522);
						file.writeInt(0);
						file.writeInt(0);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				protected void writeBody() {
					// Reads the record back into the fields in the same order; a stored list also
					// sets currentIndex to the slot matching the stored fundSeq, else to 0.
					try {
						savedMode = file.readInt();
						fileState = file.readByte();
						
						if (fileState == 0) {
							serviceId = file.readInt();
							fundSeq = file.readInt();
							secondFundSeq = file.readInt();
							
							int count = file.readInt();
							// A count of 0 or less leaves the existing arrays untouched.
							if (count > 0) {
								fundServiceIds = new byte[count];
								fundSeqs = new int[count];
								
								currentIndex = 0;
								
								for (int i = 0; i < count; i++) {
									fundServiceIds[i] = file.readByte();
									fundSeqs[i] = file.readInt();
									
									if (fundSeq == fundSeqs[i]) {
										currentIndex = i;
									}
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				@Override
		        protected void readBody() {
		        	try {
		        		// Writes the page currently shown, so the next read sets savedMode to it.
		        		file.writeInt(currentMode);
		        		file.writeByte(fileState);
		        		
		        		if (fileState == 0) {
		        			file.writeInt(serviceId);
		        			file.writeInt(fundSeq);
		        			file.writeInt(secondFundSeq);
		        			
		        			// With no list, a count of 0 keeps the record in the layout the reader
		        			// above expects.
		        			if (null != fundSeqs) {
		        				int count = fundSeqs.length;
		        				file.writeInt(count);
		        				
		        				for (int i = 0; i < count; i++) {
		        					file.writeByte(fundServiceIds[i]);
		        					file.writeInt(fundSeqs[i]);
		        				}
		        			} else {
		        				file.writeInt(0);
		        			}
		        		}
		        	} catch (IOException e) {
		        		e.printStackTrace();
		        	}
		        }
			};
		}
	}

	
	
	/**
	 * Returns 1 once the fund's full name is found, and 0 otherwise with nothing changed. On
	 * success it requests the pushed net price, sets the header text, and shows the arrows only
	 * for a list of two or more funds. It then stores the new ids, sends code 6982 with the fund
	 * sequence to the outer frame, and rebuilds the active page.
	 */
	private int changeFund(byte serviceId, int iInternalID) { //基金內碼
		READ_FUNDNAME_OR_ID ReadNameOrID = new READ_FUNDNAME_OR_ID();
		ReadNameOrID.ServiceID = serviceId;
		ReadNameOrID.InternalID = iInternalID;
		
		FundDataInfo.GetNameOrID(ReadNameOrID);
		
		if (ReadNameOrID.FundFullName != null) {
			String FundName = String.valueOf(ReadNameOrID.FundFullName);
			AppLog.logError("FundBaseInfo", "FundID = " + ReadNameOrID.InternalID + " FundFullName = " + FundName);
			
			// Runs before fundSeq is updated, so priceView gets this price only if the fund did
			// not change; once sync is enabled, updateView fetches again on page 0 for the new
			// fund.
			fetchNPrice(true, iInternalID);
			
			if (nameView != null) {
				nameView.setText(FundName);
				
				if (fundSeqs != null) {
					if (fundSeqs.length > 1) {
						nameView.setTriangularVisible(View.VISIBLE);
					} else {
						nameView.setTriangularVisible(View.INVISIBLE);
					}
				} else {
					nameView.setTriangularVisible(View.INVISIBLE);
				}
			}

			//記錄位置，左右滑動看前後的基金
			this.serviceId = serviceId;
			this.fundSeq = iInternalID;
			
			sendMessage(6982, fundSeq, null);
			updateView(true);
			
			//log基金內碼
			AppLog.logError("FundBaseInfo", "ChangeFundSeq ServiceID=" + this.serviceId + " FundSeq=" + this.fundSeq);
		}else{
			String FundName = new String("----");
			return 0;
		}
		
		return 1;
	}
		
	/**
	 * 設定基金內碼(群組用)
	 * @note 群組中的基金會用左右滑動切換
	 * @param serviceId
	 * @param iInternalID
	 * @param Market
	 * @param Instrument
	 */
	public int changeFundAndGroup(byte serviceId, int iInternalID, int Market, int Instrument) { //基金內碼(自選群組用)
		// Checks the full name but logs the simple name. Unlike changeFund, it sets the ids first
		// and leaves the header and page refresh to the changeFund call made through
		// restoreFundSelection.
		READ_FUNDNAME_OR_ID ReadNameOrID = new READ_FUNDNAME_OR_ID();
		ReadNameOrID.ServiceID = serviceId;
		ReadNameOrID.InternalID = iInternalID;
		
		FundDataInfo.GetNameOrID(ReadNameOrID);
		
		if (ReadNameOrID.FundFullName != null) {
			String FundName = String.valueOf(ReadNameOrID.FundSimpleName);
			AppLog.logError("FundBaseInfo", "FundID = " + ReadNameOrID.InternalID + " FundSimpleName = " + FundName);
			
			fetchNPrice(true, iInternalID);
			
			//記錄位置，左右滑動看前後的基金
			this.serviceId = serviceId;
			this.fundSeq = iInternalID;
			
			sendMessage(6982, fundSeq, null);
			
			//建立或更新基金群組清單
			if (this.fundServiceIds != null) {
				this.fundServiceIds = null;
			}
			
			if (this.fundSeqs != null) {
				this.fundSeqs = null;
			}
			
			//更新成使用者選取的群組
			if (!loadUserGroup(Market, Instrument)) {
				this.fundServiceIds = new byte[1];
				this.fundSeqs = new int[1];
				
				this.fundServiceIds[0] = serviceId;
				this.fundSeqs[0] = this.fundSeq;
				
				this.currentIndex = 0;
			}
			
			//恢復群組視窗顯示內容
			if (null != this.fundSeqs) {
				// Re-selects the fund at currentIndex, which loadUserGroup points at this fund
				// when the fund is in the group; that changeFund call updates the header and the
				// page.
				restoreFundSelection(this.fundSeq, this.fundSeqs);
			}
			
			//log基金內碼
			AppLog.logError("FundBaseInfo", "ChangeFundSeq ServiceID=" + this.serviceId + " FundSeq=" + this.fundSeq);
		} else {
			AppLog.logError("FundBaseInfo", "setChangeFundSeq1 Error FundID = " + iInternalID + " FundMarket = " + Market + " FundCategory = " + Instrument );
			
			String FundName = new String("----");
			
			return 0;
		}	
		return 1;
	}
	
	
	
	//選取使用者自選群組
	private boolean loadUserGroup(int Market, int Instrument) {
		// Returns true only when Market is one of five group codes and the group yields at least
		// one usable fund; in that case both arrays are replaced with service 40 entries.
		boolean isSuccess = false;
		
		int group = 0;
		
		boolean correctGroup = false;
		
		//編輯群組
		if ( Market == 2147483647 ) {
			group = 0;
			correctGroup = true;
		} else if ( Market == 2147483646 ) 	{
			group = 1;
			correctGroup = true;
		} else if ( Market == 2147483645 ) 	{
			group = 2;
			correctGroup = true;
		}
		else if ( Market == 2147483644 ) 	{
			group = 3;
			correctGroup = true;
		}
		else if ( Market == 2147483643 ) 	{
			group = 4;
			correctGroup = true;
		}
			
		if (correctGroup) {
			ArrayList<SelectItemPro> list = new ArrayList<SelectItemPro>();
			// Marks this group as the one being edited before its funds are read into the list.
			SelConfig.EDITING_FUND_GROUP = (byte) group;
			USER_SELECT_LIST_DBLOADER.readUserFundsPro(list, group);
			
			if (list.size() > 0) {
				int temSeq[] = new int[list.size()];
				READ_FUNDNAME_OR_ID ReadNameOrID = new READ_FUNDNAME_OR_ID();
				int validCount = 0;

				// Stays 0 if the current fund is not in the group.
				currentIndex = 0;
				
				//將使用者群組物件陣列換成狀態物件陣列
				for (int i = 0; i < list.size(); i++) {
					// The current fund is kept without a lookup. Other entries are kept only if a
					// simple name is found, and skipped entries do not advance validCount.
					// Example: a group of 101, 202 and 303, with fundSeq 202 and no name for 303,
					// gives fundSeqs 101, 202 and currentIndex 1.
					if (this.fundSeq == list.get(i).stockSeq) {
						temSeq[validCount] = this.fundSeq;			
						currentIndex = validCount;
					} else{
						ReadNameOrID = new READ_FUNDNAME_OR_ID();
						
						ReadNameOrID.ServiceID = 40;
						ReadNameOrID.InternalID = list.get(i).stockSeq;
						
						FundDataInfo.GetNameOrID(ReadNameOrID);
						
						if(ReadNameOrID.FundSimpleName != null){
							temSeq[validCount] = list.get(i).stockSeq;
						} else {
							continue;
						}
					}
					
					validCount++;
				}
				
				if(validCount > 0){
					if (fundServiceIds != null) {
						fundServiceIds = null;
					}

					if (fundSeqs != null) {
						fundSeqs = null;
					}
					fundServiceIds = new byte[validCount];
					fundSeqs = new int[validCount];
					
					for (int i = 0; i < validCount; i++){
						fundServiceIds[i] = 40;
						fundSeqs[i] = temSeq[i];
					}
					isSuccess = true;
				}
			}	
		}

		return isSuccess;
	}
	
	
	
	//恢復群組顯示內容
	private void restoreFundSelection(int iInternalID, int []fundSeqs){
		// Returns on a null or empty argument, then indexes the field arrays; an out-of-range
		// index falls back to 0.
		if (fundSeqs == null){
			return;
		} else if(fundSeqs.length == 0) {
			return;
		}
		if (this.fundSeqs != null) {
			if ( currentIndex >= this.fundSeqs.length) {
				currentIndex = 0;
			}
			changeFund(fundServiceIds[currentIndex],this.fundSeqs[currentIndex]);
		}
	}
	
	
	
	
	
	public void setChangeFundSeq2(int iInternalID) //基金內碼
	{
		// Sets the comparison fund only if service 40 knows its full name, then rebuilds the page;
		// an unknown id leaves secondFundSeq unchanged.
		READ_FUNDNAME_OR_ID ReadNameOrID = new READ_FUNDNAME_OR_ID();
		ReadNameOrID.ServiceID = 40;
		ReadNameOrID.InternalID = iInternalID;
		
		FundDataInfo.GetNameOrID(ReadNameOrID);
		
		if (ReadNameOrID.FundFullName != null) {
			String FundName = String.valueOf(ReadNameOrID.FundSimpleName);
			AppLog.logError("FundBaseInfo", "FundID = " + ReadNameOrID.InternalID + " FundSimpleName = " + FundName);
			
			this.secondFundSeq = iInternalID;
			
			updateView(true);
		} else {
			String FundName = new String("----");
			return;
		}
		
		
	}
	
	//刷新
	public void refresh() {
		secondFundSeq = 0;
		updateView(true);
	}
	
	
	private void startRtSync() {
		// Does nothing once sync is enabled. Otherwise it shows the wait dialog and its timeout
		// watcher before asking the data layer to sync; completion arrives as notice 2013.
		if (!rtSyncEnabled) {
			AppLog.logError("FundBaseInfo", "基金底層同步開始");
			startSyncWait();
			FundDataInfo.FundRTSync();
		}
	}
	
	
	public boolean getFundRTSync() {
		return rtSyncEnabled;
	}
	
	
	
	public void setFundSyncType(boolean rt) {
		// Resets fileState to 0 so the next store write includes the fund fields. With rt false it
		// starts a sync and shows the saved page, whose data waits for the sync; with rt true it
		// reloads the current fund at once, then shows the saved page.
		fileState = 0;
		rtSyncEnabled = rt;
		
		if (!rtSyncEnabled) {
			startRtSync();
			restoreMode();
		} else {
			changeFund((byte) serviceId, fundSeq);
			restoreMode();
		}
	}
	
	
	
	
	
	/**
	 * 設定基金清單
	 * 建立一個物件陣列(ServiceID, FundSeq)
	 * @param fundSeq
	 * @param listLength
	 * @param iInternalID
	 */
	public void setFundList(int fundSeq, int listLength, int[] iInternalID) {	
		// Builds the list from the non-zero ids only, in order, and selects the entry equal to
		// fundSeq, else index 0; with a null array the existing list is reused. Example: ids 0,
		// 101, 202 with fundSeq 202 give fundSeqs 101, 202 and currentIndex 1.
		if (iInternalID != null) {
			currentIndex = 0;
			
			if (fundServiceIds != null) {
				fundServiceIds = null;
			}
			
			if (fundSeqs != null) {
				fundSeqs= null;
			}
		
			fundServiceIds = new byte[listLength];
			fundSeqs = new int[listLength];
			
			selectionState = null;
			
			selectionState = new DisplayState();
			
			selectionState.count = listLength;
			selectionState.serviceIds = new int[listLength];
			selectionState.stockSeqs = new int[listLength];
			selectionState.serviceId = 40;
			selectionState.stockSeq = fundSeq;
			
			int currentNum = 0;
			
			for (int i = 0; i < listLength; i++) {	
				if(iInternalID[i] != 0){
					fundServiceIds[currentNum] = 40;
					fundSeqs[currentNum] = iInternalID[i] ;
	
					if (fundSeq == fundSeqs[currentNum]) {
						currentIndex = currentNum;
					}
					
					selectionState.serviceIds[i] = fundServiceIds[currentNum];
					selectionState.stockSeqs[i] = fundSeqs[currentNum];
					
					currentNum++;
				}
			}
			
			// Trims both arrays to the ids actually kept.
			fundServiceIds = Arrays.copyOf(fundServiceIds, currentNum);
			fundSeqs = Arrays.copyOf(fundSeqs, currentNum);
		}
		
		// Shows the selected fund only when the list is non-empty.
		if (fundSeqs != null && fundSeqs.length > 0) {
			if ( currentIndex >= fundSeqs.length) {
				currentIndex = 0;
			}
			
			changeFund(fundServiceIds[currentIndex],fundSeqs[currentIndex]);
		}	
	}
	
	
	
	//儲存狀態
	public boolean onSaveState(Bundle outState)
	{
		//記錄內碼(ServiceID, FundSeq)
		outState.putInt("ServiceID", serviceId);
		// Always returns false after storing the two ids under ServiceID and FundSeq.
		outState.putInt("FundSeq", fundSeq);
		
		return false;
	}
	
	
	
	private void restoreMode() {
		setMode(savedMode);
	}
	
	
	
	/**
	 * 釋放資源
	 * @param miPage
	 */
	private void clearPage(int miPage) {
		// Detaches every page first, then frees only the view for miPage; the price and
		// performance pages hand over their btnPoint before going. Modes 3 and 4 share
		// holdingView, so switching between them rebuilds it, and -1 just empties the container.
		pageContainer.removeAllViews();

		switch (miPage) {
		case 0:
			if (priceView != null) {
				btnPoint = priceView.getBtnPoint();
				priceView.removeAllViews();
				priceView = null;
			}
			break;

		case 1:
			if (performanceView != null) {
				btnPoint = performanceView.getBtnPoint();
				performanceView.removeAllViews();
				performanceView = null;
			}
			break;

		case 2:
			if (riskView != null) {
				riskView.removeAllViews();
				riskView.releaseViews();
				riskView = null;
			}
			break;
			
		case 3:
		case 4:
			if (holdingView != null) {
				holdingView.removeAllViews();
				holdingView.destroy();
				holdingView = null;
			}
			break;
			
		default:
			break;
		}

	}
	
	
	//頁面換顯示
	public void setMode(int mode) {
		AppLog.logError("FundBaseInfo", "SetMode miCurPage=" + currentMode + " iMode=" + mode);
		
		// Ignored outside 0 to 4, after destroy, or when the page is already shown, so repeated
		// calls do not rebuild it.
		if (mode < 0 || mode > 4) {
			return;
		}
		
		if (pageContainer == null) {
			return;
		}
		
		if (mode == currentMode) {
			return;
		}
		
		clearPage(currentMode);
		currentMode = mode;
		
		switch (mode) {
		case 0: //淨值
			if (priceView == null) {
				priceView = new FundNetTrendChart(context, callbackHandler, btnPoint, lightTheme);
				priceView.setTextStyle(gridHeight, textScale);
				// Every page gets the full width and the height below the header minus 5 pixels,
				// the same size onSizeChanged puts into pageLayoutParams.
				priceView.setSize(viewWidth, viewHeight - headerHeight - 5);
				pageContainer.addView(priceView, pageLayoutParams);
				priceView.setVisibility(View.VISIBLE);
				
				sendMessage(6980, 0, null);
			}
			break;
			
		case 1: //績效走勢
			if (performanceView == null) {
				performanceView = new FundPerformanceTrendUI(context, callbackHandler, btnPoint, lightTheme);
				performanceView.setFontSize(gridHeight, textScale, false);
				performanceView.setSize(viewWidth, viewHeight - headerHeight - 5);
				pageContainer.addView(performanceView, pageLayoutParams);
				performanceView.setVisibility(View.VISIBLE);
				
				sendMessage(6980, 0, null);
			}
			break;
			
		case 2: //風險報酬與績效比較
			if (riskView == null) {
				riskView = new FundBaseInfoLayout(context, callbackHandler, lightTheme);
				riskView.setTextMetrics(gridWidth, gridHeight, textScale);
				riskView.setLayoutSize(viewWidth, viewHeight - headerHeight - 5);
				pageContainer.addView(riskView, pageLayoutParams);
				riskView.setOnTouchListener(this);
				riskView.setVisibility(View.VISIBLE);
				
				sendMessage(6980, 3, null);
			}
			break;
			
		case 3: //資產配置
			if(holdingView == null){
				// Same page class as mode 4, differing only in the final byte argument.
				holdingView = new FundPerformanceUI(context, callbackHandler, lightTheme, (byte) 0);
				holdingView.configure(gridWidth, gridHeight, textScale);
				holdingView.resizeTo(viewWidth, viewHeight - headerHeight - 5);
				holdingView.setVisibility(View.VISIBLE);
				pageContainer.addView(holdingView, pageLayoutParams);
				
				sendMessage(6980, 0, null);
			}
			break;
		case 4: //基金主要持股
			if (holdingView == null){
				holdingView = new FundPerformanceUI(context, callbackHandler, lightTheme, (byte) 1);
				holdingView.configure(gridWidth, gridHeight, textScale);
				holdingView.resizeTo(viewWidth, viewHeight - headerHeight - 5);
				holdingView.setVisibility(View.VISIBLE);
				pageContainer.addView(holdingView, pageLayoutParams);
				
				sendMessage(6980, 0, null);
			}
			break;
		default:
			break;
		}
		
		
		// With no fund chosen, a toast replaces the data load; either way the outer frame then
		// receives code 6979 with the new page.
		if(fundSeq == 0){
			showNoInfoToast();
		}else{
			updateView(true);
		}
		
		sendMessage(6979, currentMode, null);
	}
	
	
	
	//尺寸設定
	public void setItemSize(int x, int y, int width, int height, float scale) {
		// Stores the cell size and text scale that pages use when next created and that
		// onSizeChanged uses for its heights; the header text takes gridHeight in pixels, since
		// unit 0 is TypedValue.COMPLEX_UNIT_PX.
		if (pageContainer == null) {
			return;
		}
		
		gridWidth = width;
		gridHeight = height;
		textScale = scale;
		
		if (nameView != null) {
			nameView.setTextSize(0, (float) gridHeight);
			nameView.setTextScaleX(scale);
		}
	}
	
	
	
	/**
	 * 取頁面編號
	 */
	public int getMode() {
		return currentMode;
	}
	
	
	
	public void onSizeChanged(int width, int height) {
		// Skips all work when the size is unchanged.
		if (viewWidth == width && viewHeight == height) {
			return;
		}
		
		viewWidth = width;
		viewHeight = height;
		// Header and row heights come from gridHeight and FundBaseInfo.scaleRatio: with gridHeight
		// 20 and a ratio of 0.5, headerHeight is 30 and rowHeight 10, and a height of 330 gives
		// (330 - 30) / 10 = 30 visible rows.
		headerHeight = gridHeight + (int) (gridHeight * FundBaseInfo.scaleRatio); //標題高
		int rowHeight = (int) (gridHeight * FundBaseInfo.scaleRatio); //資料區塊行高
		
		if (nameView != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewWidth, headerHeight);
			nameView.setLayoutParams(lp);
			nameView.layoutArrows(lp.width, lp.height);
		}
		
		visibleRowCount = (viewHeight - headerHeight) / rowHeight;
		// Short screens still report at least eight rows.
		if (visibleRowCount <= minRowCount) {
			visibleRowCount = minRowCount;
		}
		
		
		int width2 = viewWidth;
		int height2 = viewHeight - headerHeight - 5;
		
		if (contentLayout != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width2, height2);
			lp.topMargin = headerHeight;
			contentLayout.setLayoutParams(lp);
		}
		
		// Changes the shared params object that setMode passes to each new page, so pages created
		// later get this size; existing pages are only invalidated.
		pageLayoutParams.width = width2;
		pageLayoutParams.height = height2;
		
		if (priceView != null) {
			priceView.invalidate();
		}
		
		if (performanceView != null) {
			performanceView.invalidate();
		}
		
		if (pageContainer != null) {
			pageContainer.invalidate();
		}
		
		if (riskView != null) {
			riskView.invalidate();
		}
		
		if (holdingView != null) {
			holdingView.invalidate();
		}
	}
	
	
	
	//清除基金資料快取用
	public void clearSingle() {
		// Asks the data layer to clear the cached data for the current fund on service 40, then
		// rebuilds the page so it reloads.
		READ_FUND_CLEAR_SINGLE ReadClearSingle = new READ_FUND_CLEAR_SINGLE();
		
		ReadClearSingle.ServiceID = 40;
		ReadClearSingle.InternalID = fundSeq;
		
		FundDataInfo.FundSingleClear(ReadClearSingle);
		
		updateView(true);
	}
	
	
	
	/**
	 * Does nothing until rtSyncEnabled is true. Otherwise it makes sure a net price was fetched,
	 * then feeds only the page matching currentMode, passing full through. Pages 2 to 4 also
	 * receive the first net-price entry, and each page call is skipped when its view does not
	 * exist.
	 */
	private void updateView(boolean full) {
		if (this.rtSyncEnabled) {
			
			// Ensures npriceInfo exists before pages 2 to 4 read it.
			if (npriceInfo == null) {
				fetchNPrice(true, fundSeq);
			}
			
			if (currentMode == 0) {
				if (priceView != null) {
					priceView.loadFund(full, fundSeq);
					fetchNPrice(full, fundSeq);
				}
			} else if (currentMode == 1) {
				if (performanceView != null) {
					performanceView.setFunds(full, fundSeq, secondFundSeq);
				}
			} 
			else if (currentMode == 2) {
				if (riskView != null && npriceInfo.NPrice != null) {
					riskView.updateFund(full, fundSeq, npriceInfo.NPrice[0]);
				}
			}
			//基金資產配置
			else if (currentMode == 3) {
				if (holdingView != null && npriceInfo.NPrice != null) {
					holdingView.updatePrice(full, fundSeq, npriceInfo.NPrice[0]);
				}
			}
			//基金主要持股
			else if (currentMode == 4) {
				if (holdingView != null && npriceInfo.NPrice != null) {
					holdingView.updatePrice(full, fundSeq, npriceInfo.NPrice[0]);
				}
			}
		}
	}
	
	
	private void showNoInfoToast(){
		try
		{
			// Any failure to show the toast is swallowed.
			GradientToast.makeMessage(context, "本商品無此資訊", 1).show();
		}
		catch (Exception e)
		{
		}
	}
	

	/**
	 * Reuses one request object: realTime sets PushFlag 1, else 0, and it always asks service 40
	 * for exactly one fund. The answer reaches priceView only if it belongs to the fund currently
	 * shown; a reply for any other id stays in npriceInfo but is not drawn.
	 */
	private void fetchNPrice(boolean realTime, int internalId) {
		if (npriceInfo == null) {
			npriceInfo = new READ_FUND_NPRICE_INFO();
		}
		
		if (realTime) {
			npriceInfo.PushFlag = 1;
		} else {
			npriceInfo.PushFlag = 0;
		}
		
		npriceInfo.ServiceID = 40;
		npriceInfo.Count = 1;
		npriceInfo.NPrice = new FUND_NPRICE_INFO[npriceInfo.Count];
		npriceInfo.NPrice[0] = new FUND_NPRICE_INFO();
		npriceInfo.NPrice[0].InternalID = internalId;
		
		FundDataInfo.GetFundNPrice(npriceInfo);
		
		if (npriceInfo != null) {
			if (npriceInfo.NPrice != null) {
				
				if (npriceInfo.NPrice[0].InternalID == fundSeq) {
					if (priceView != null) {
						priceView.setNewPrice(npriceInfo.NPrice[0]);
					}
				}
			}
		}
		
	}

	
	//回傳訊息給外框
	public void sendMessage(int controlID, int menuID, Object data) {
		Message msg;
		
		// Puts controlID in arg1, menuID in arg2 and data in obj for the outer frame's handler;
		// nothing is sent without that handler.
		if (callbackHandler != null) {
			msg = Message.obtain();
			msg.arg1 = controlID;
			msg.arg2 = menuID;
			msg.obj = data;
			callbackHandler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Shows the wait dialog, creating it on first use, then starts a watcher thread that polls
	 * once a second.
	 */
	private void startSyncWait() {
		if (null == progressDialog) {
			progressDialog = new StatusDialog(this.context, "資料同步中...");
		} else {
			progressDialog.setMessage("資料同步中...");
		}
		
		progressDialog.show2();

		new Thread() {
			@Override
			public void run() {
				// Counts up in 1000 ms steps to syncTimeout (15000) and stops early when syncDone
				// is set; stockHandler's progress notices reset the count, which lengthens the
				// wait.
				elapsedMillis = 0;

				try {
					while (elapsedMillis < syncTimeout) {
						if (syncDone) {
							syncDone = false;
							break;
						}

						sleep(1000);
						elapsedMillis += 1000;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (progressDialog != null) {
						progressDialog.hide2();
					}

					//逾時才通知
					if (elapsedMillis == syncTimeout) {
						syncDone = false;
						Message msg = new Message();
						msg.what = 99;
						// Hands the toast to syncTimeoutHandler, whose looper is the thread that
						// built this view, not this worker.
						syncTimeoutHandler.sendMessage(msg);
					}
				}
			}
		}.start();
	}
	
	
	Handler syncTimeoutHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Drops the toast once onDestroy has run.
			if (!destroyed) {
				if (msg.what == 99) {
					AppLog.logDebug("FundBaseInfo", "基金底層同步逾時無回應");
					GradientToast.makeMessage(context, "同步逾時無回應", 1).show();
				}
			}

			super.handleMessage(msg);
		};
	};
	
	
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch on the risk page, the only view it is attached to.
		return true;
	}
	
	
	
	public void onScreenOn() {
		AppLog.logDebug("FundBaseInfo", "onActionScreenOn RegStk FundSeq = " + fundSeq);
	}
	
	
	
	public void onScreenOff() {
		AppLog.logDebug("FundBaseInfo", "onActionScreenOff");
	}

	
	//刪除時清除資料
	public void onDestroy() {
		// Sets destroyed first so a pending timeout toast is dropped, unregisters from the stock
		// service, and calls load on the store before closing it. pageContainer becoming null
		// makes the handlers and setMode return early.
		AppLog.logDebug("FundBaseInfo", "onDestroy");
		destroyed = true;

		StockService.RemoveHandler(stockHandlerId);
		stockHandler = null;

		if (null != store) {
			store.load();

			if (null != store) {
				store.close();
				store = null;
			}
		}

		// Views are detached before each page releases its own resources.
		this.removeAllViews();
		contentLayout = null;

		if (pageContainer != null) {
			pageContainer = null;
		}

		pageLayoutParams = null;

		if (priceView != null) {
			priceView.removeAllViews();
			priceView.release();
			priceView = null;
		}

		if (performanceView != null) {
			performanceView.removeAllViews();
			performanceView.release();
			performanceView = null;
		}

		if (riskView != null) {
			riskView.removeAllViews();
			riskView.releaseViews();
			riskView = null;
		}

		if (holdingView != null) {
			holdingView.removeAllViews();
			holdingView.destroy();
			holdingView = null;
		}

		if (progressDialog != null) {
			progressDialog.hide2();
			progressDialog = null;
		}

		fundServiceIds = null;
		fundSeqs = null;
	}
	
}
