/*
 * Hosts one trading screen at a time inside a RelativeLayout, picking the screen from a numeric
 * function code. The constructor loads accounts, chooses a starting function, registers
 * stockHandler with StockService and asks for broker status and broker version. Replies on
 * stockHandler may start background update threads. A static flag in OrderManager lets only one of
 * these threads run at a time, and each thread reports back through mainHandler. Child views and
 * the login controller send messages to messageHandler. It forwards some codes to clickHandler
 * and, for the rest, tears down the current view and calls switchFunction and refreshTitle in that
 * order.
 */
package com.syronex.ui.orderview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syronex.config.AppInfo;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_STATUS;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.ProtocolDef;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.StatusDialog;

import java.util.Vector;

import org.json.JSONObject;

public class OrderPanel extends RelativeLayout {
	
	/**
	 * The child view now shown. switchFunction replaces it and releaseCurrentView tears it down,
	 * and both use currentFunction to decide which concrete class it is.
	 */
	ViewGroup contentView;
		
    /**
     * Passed to several query views. In the report path of switchFunction (code 1) it also skips
     * the first refresh of the order list.
     */
    boolean suppressLoad = false;
    
	/**
	 * Shared with every child view and the login controller, so account selection made anywhere is
	 * seen by all of them.
	 */
	OrderManager accountManager = null;

	Context context = null;
	AccountLogin controller = null;
	
	/**
	 * The same vector is handed to every loader method, so its contents reflect whichever loader
	 * ran last; the loaders return its size as the account count.
	 */
	Vector<AccountInfo> accountList = new Vector<AccountInfo>();
	
	int stkActiveAccount = -1;
	/**
	 * Filled by accountManager with the active stock account; its certType is parsed as an integer
	 * to choose between the standard and alternative stock views.
	 */
	CertificateChecker stkAccountInfo = new CertificateChecker();

	int futActiveAccount = -1;
	CertificateChecker futAccountInfo = new CertificateChecker();

	/**
	 * Function code of the shown screen; refreshTitle lists the codes that carry a menu title.
	 */
	int currentFunction = -1;
	/**
	 * Holds the code that was current before the latest switchFunction call.
	 */
	int lastFunction = -1;

    /**
     * Integer.MIN_VALUE marks that stockHandler has not yet been registered with StockService.
     */
    int handlerId = Integer.MIN_VALUE;


	/**
	 * Data code, broker count and broker id list taken from a message 2000 reply;
	 * updateBrokerCompany reads all three on its worker thread.
	 */
	int dataCode = 0;
    int brokerCount = 0;
    int[] brokerIds;
    int reserved = 0;
    
    
    
    /**
     * Received version code offset by 200000000; for example a dwDataCode of 1234 gives 200001234,
     * which is saved as the string "200001234".
     */
    int brokerDataCode = 0;
    /**
     * Shared by both update methods. It is created lazily, then hidden and cleared in the worker's
     * finally block, so the next update builds a new one.
     */
    private StatusDialog progressDialog = null;
    /**
     * Written by a worker thread and read later by the callback that the worker posts to
     * mainHandler.
     */
    int resultCode = 0;
    /**
     * Output holders passed to the accountManager update calls; errorMessage is logged when an
     * update fails.
     */
    private MyString brokerCode  = new MyString("");
    private MyString pendingAccount    = new MyString("");
    private MyString errorMessage = new MyString("");
    private MyString pendingValue = new MyString("");
    
    /**
     * Created without a looper argument, so it is bound to the thread that builds the panel;
     * worker threads post their result callbacks through it.
     */
    final Handler mainHandler = new Handler();

    Order order;

    TabSelectorLayout lastView = null;

    Dialog dialog = null;
    
	/**
	 * Receives what codes 1000 to 1003 through dispatchMessage, which runs them at once on the
	 * calling thread; it must be set before any of those paths run.
	 */
	Handler clickHandler = null;
	
	
	//fast order list
    int orderSide = -1;
    /**
     * -1 means no fast order is pending; setOrderParams fills these, and switchFunction reads them
     * when arg2 is 103.
     */
    int orderQuantity = -1;
    int orderPrice = -1;
    int orderType = -1;
    int orderExtra = -1;

	/**
	 * Keeps a reference to the futures order panel built for function 30, alongside contentView.
	 */
	OrderPanel3 futureView = null;
	
	
	/**
	 * Public sizes defaulting to 18; setTextSizes passes its values straight to accountManager and
	 * does not write these fields.
	 */
	public float headerTextSize = 18;
	public float labelTextSize = 18;
	public float valueTextSize = 18;
	public float buttonTextSize = 18;
	public float titleTextSize = 18;
	public float hintTextSize = 18;
	public float footerTextSize = 18;
	public float tableTextSize = 18;
	public float summaryTextSize = 18;
	
	
	int width = 0;
	int height = 0;
	/**
	 * Built by setLayoutSize and used by switchFunction each time it adds a new child view.
	 */
	RelativeLayout.LayoutParams layoutParams;
	
	ConfigSetter functionMenu;
	

	/**
	 * Order matters here: the controller starts login before accounts are read, the starting
	 * function is picked from the first account type found, and then the broker requests go out.
	 * connectServicesIfAny runs last and refills accountList with international accounts.
	 */
	public OrderPanel(Context orderContext, ConfigSetter configSetter, Order order, boolean suppressLoad) {
		super(orderContext);
		this.suppressLoad = suppressLoad;
		this.order = order;
		//initialize account manager
		context = orderContext;
		accountManager = new OrderManager(context);

        orderSide = -1;
        orderQuantity = -1;
        orderPrice = -1;
        orderType = -1;
        orderExtra = -1;

        functionMenu = configSetter;
		initController();

        refreshAccounts();

        // Example: with no trade accounts but two futures accounts, loadTradeAccounts returns 0,
        // loadFutureAccounts returns 2, and the panel starts on 30. With neither kind it falls
        // back to 60, account management.
        if (loadTradeAccounts() > 0) {
			currentFunction = 0;
		} else if (loadFutureAccounts() > 0){
			currentFunction = 30;
		} else {
			currentFunction = 60;
		}

        // register Handler for StockService
        if (handlerId == Integer.MIN_VALUE) {
            handlerId = StockService.AddHandler(stockHandler);
        }

        // The two requests below are answered as messages 2002 and 2000 on stockHandler, which may
        // start the background update threads.
        accountManager.uploadAccounts();
        requestBrokerVersion();
        requestBrokerDataCode();
		
		connectServicesIfAny();
	}
	
	
	
	/**
	 * Only stores the values; they take effect when switchFunction later handles function 0 or 30
	 * with arg2 103.
	 */
	public void setOrderParams(int side, int quantity, int price, int orderType, int orderExtra) {
		orderSide = side;
		orderQuantity = quantity;
		orderPrice = price;
		this.orderType = orderType;
		this.orderExtra = orderExtra;
	}
	
	
	
	/**
	 * Turns dragging off on every call, then sets a menu item whose id equals the function code.
	 * Codes with no case, such as 1, leave the current item as it is.
	 */
	public void refreshTitle() {
		if (functionMenu != null) {
            functionMenu.setDraggable(false);
			switch(currentFunction) {
			case 0:
                functionMenu.setItem(new ConfigSetter.ItemInfo(0, "證券下單", true));
                break;
			case 10:
                functionMenu.setItem(new ConfigSetter.ItemInfo(10, "委託查詢", true));
                break;
			case 11:
                functionMenu.setItem(new ConfigSetter.ItemInfo(11, "成交查詢", true));
                break;
			case 30:
                functionMenu.setItem(new ConfigSetter.ItemInfo(30, "期權下單", true));
                break;
			case 40:
                functionMenu.setItem(new ConfigSetter.ItemInfo(40, "委託查詢", true));
                break;
			case 41:
                functionMenu.setItem(new ConfigSetter.ItemInfo(41, "成交查詢", true));
                break;
			case 50:
                functionMenu.setItem(new ConfigSetter.ItemInfo(50, "未平倉", true));
                break;
			case 51:
                functionMenu.setItem(new ConfigSetter.ItemInfo(51, "財務查詢", true));
                break;
			case 60:
                functionMenu.setItem(new ConfigSetter.ItemInfo(60, "帳戶管理", true));
                break;
			case 70:
                functionMenu.setItem(new ConfigSetter.ItemInfo(70, "憑證管理", true));
                break;
			case 80:
                functionMenu.setItem(new ConfigSetter.ItemInfo(80, "功能設定", true));
                break;
			case 20:
                functionMenu.setItem(new ConfigSetter.ItemInfo(20, "庫存", true));
                break;
			case 21:
                functionMenu.setItem(new ConfigSetter.ItemInfo(21, "對帳單", true));
                break;
			case 22:
                functionMenu.setItem(new ConfigSetter.ItemInfo(22, "維持率", true));
                break;
			case 23:
                functionMenu.setItem(new ConfigSetter.ItemInfo(23, "未實損益", true));
                break;
			case 24:
                functionMenu.setItem(new ConfigSetter.ItemInfo(24, "當日已實", true));
                break;
				
			case 1100:
                functionMenu.setItem(new ConfigSetter.ItemInfo(1100, "複委託下單", true));
                break;
			case 1101:
                functionMenu.setItem(new ConfigSetter.ItemInfo(1101, "委託查詢", true));
                break;
			case 1102:
                functionMenu.setItem(new ConfigSetter.ItemInfo(1102, "成交查詢", true));
                break;
			case 1103:
                functionMenu.setItem(new ConfigSetter.ItemInfo(1103, "庫存", true));
                break;
			case 1104:
                functionMenu.setItem(new ConfigSetter.ItemInfo(1104, "對帳單", true));
                break;
			case 1105:
                functionMenu.setItem(new ConfigSetter.ItemInfo(1105, "帳戶餘額", true));
                break;
			case 1106:
                functionMenu.setItem(new ConfigSetter.ItemInfo(1106, "GTC查詢", true));
                break;
			case 1107:
                functionMenu.setItem(new ConfigSetter.ItemInfo(1107, "出金查詢", true));
                break;
			case 1108:
                functionMenu.setItem(new ConfigSetter.ItemInfo(1108, "歷史委託", true));
                break;
			case 1109:
                functionMenu.setItem(new ConfigSetter.ItemInfo(1109, "歷史成交", true));
                break;
			}
		}
	}
	
	
	/**
	 * Builds new params each time; a child that is already shown keeps its old params until the
	 * next switchFunction adds a fresh view.
	 */
	public void setLayoutSize(int w, int h) {
		width = w;
		height = h;
				
		layoutParams = new RelativeLayout.LayoutParams(width, height);
	}
	
	/**
	 * All ten sizes are forwarded unchanged to accountManager.
	 */
	public void setTextSizes(float headerTextSize, float xlableTextSize,
			float valueTextSize, float buttonTextSize, float titleTextSize,
			float hintTextSize, float footerTextSize, float tableTextSize,
			float summaryTextSize, float sprinTextSize) {

		
		accountManager.setTextSizes(headerTextSize, xlableTextSize, valueTextSize, buttonTextSize, titleTextSize,
				hintTextSize, footerTextSize, tableTextSize, summaryTextSize, sprinTextSize);
	}
	
	public int getCurrentFunction() {
			return currentFunction;
	}
	
	
	
	

    /**
     * Shows the progress dialog on the calling thread, then does the network update on a new
     * thread. The worker retries every second until it gets the shared update flag, and posts
     * brokerVersionDone so the result is handled on mainHandler's thread.
     */
    public void updateBrokerVersion() {
        if (progressDialog == null) {
            progressDialog = new StatusDialog(context, "更新支援券商中...");
        }
        progressDialog.show2();

        new Thread() {
            @Override
            public void run() {
                resultCode = 0;
                try {
                    // Spins until tryAcquireBrokerUpdate succeeds. The flag is cleared only by the
                    // main-thread callbacks, so a second update waits here until the first one's
                    // callback has run.
                    while (true) {
                        // wait until no other broker update is running
                        if (tryAcquireBrokerUpdate()) {
                            AppLog.logDebug("Order", "[更新支援券商]");
                            // The success check in onBrokerVersionUpdated compares this return
                            // value with PubsDef.ET_RETURN_SUCESS.
                            resultCode = accountManager.updateSupportedBrokers(pendingAccount, pendingValue);
                            mainHandler.post(brokerVersionDone);
                            break;
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception ex) {
                                // ignored
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any failure still posts the callback, marked as failed, so the callback
                    // clears the shared flag and shows the failure message.
                    ex.printStackTrace();
                    resultCode = PubsDef.ET_RETURN_FAIL;
                    mainHandler.post(brokerVersionDone);
                } finally {
                    // Runs after the callback has been posted but possibly before it runs; the
                    // callback does not use progressDialog.
                    if (progressDialog != null) {
                        progressDialog.hide2();
                    }
                    progressDialog = null;
                }
            }
        }.start();
    }







	public void setHandlerClick(Handler clickHandler) {
		this.clickHandler = clickHandler;
	}


    /**
     * Test-and-set on the static OrderManager.isTestFlag. Being static and synchronized, it locks
     * on the class, so two panels' workers cannot both see false and both claim the flag.
     */
    private static synchronized boolean tryAcquireBrokerUpdate() {
        if (OrderManager.isTestFlag) {
            return false;
        }
        OrderManager.isTestFlag = true;
        return true;
    }

    /**
     * Runs on mainHandler's thread after the version update. On success it saves brokerDataCode,
     * clears the flag and sends what 1000 to clickHandler; on failure it logs errorMessage and
     * clears the flag without notifying clickHandler.
     */
    private void onBrokerVersionUpdated() {
        if (resultCode == PubsDef.ET_RETURN_SUCESS) {
            accountManager.saveBrokerVersion(String.valueOf(brokerDataCode));
            GradientToast
                    .makeMessage(context, "支援券商更新成功！請重新進入下單系統", Toast.LENGTH_LONG)
                    .show();

            OrderManager.isTestFlag = false;
            Message msg = new Message();
            msg.what = 1000;
            clickHandler.dispatchMessage(msg);
        } else {
            AppLog.logDebug("Talkwith", "[TalkWith][E]" + errorMessage.getValue());
            OrderManager.isTestFlag = false;
            GradientToast
                    .makeMessage(context,
                            "支援券商更新失敗", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Same worker pattern as updateBrokerVersion, but it sends the broker count and id list from
     * the last message 2000 and posts companyCodeDone.
     */
    public void updateBrokerCompany() {
        if (progressDialog == null) {
            progressDialog = new StatusDialog(context, "更新券商代碼中...");
        }
        progressDialog.show2();

        new Thread() {
            @Override
            public void run() {
                resultCode = 0;
                try {
                    while (true) {
                        // wait until no other broker update is running
                        if (tryAcquireBrokerUpdate()) {
                            AppLog.logDebug("Order", "[更新券商分公司代碼]");
                            // brokerCount and brokerIds are read here on the worker thread, as
                            // last stored by stockHandler.
                            resultCode = accountManager.updateBranchCodes(brokerCount, brokerIds, brokerCode, errorMessage);
                            mainHandler.post(companyCodeDone);
                            break;
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception ex) {
                                // ignored
                            }

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    resultCode = PubsDef.ET_RETURN_FAIL;
                    mainHandler.post(companyCodeDone);
                } finally {
                    if (progressDialog != null) {
                        progressDialog.hide2();
                    }
                    progressDialog = null;
                }
            }
        }.start();
    }


    /**
     * On success it stores dataCode and recounts accounts. The shared flag is cleared after either
     * branch, which lets any waiting update thread continue.
     */
    private void onCompanyCodeUpdated() {
        if (resultCode == PubsDef.ET_RETURN_SUCESS) {
            accountManager.saveBranchDataCode(String.valueOf(dataCode));
            GradientToast
                    .makeMessage(context, "券商分公司代碼更新成功", Toast.LENGTH_LONG)
                    .show();

            accountManager.countAccounts();
        } else {
            AppLog.logDebug("Talkwith", "[TalkWith][E]" + errorMessage.getValue());
            GradientToast
                    .makeMessage(context, "券商分公司代碼更新失敗", Toast.LENGTH_LONG)
                    .show();
        }
        OrderManager.isTestFlag = false;
    }


	/**
	 * The controller reports back through messageHandler, so login results go through the same
	 * routing as view messages.
	 */
	private void initController() {
			controller = new AccountLogin(context, accountManager, messageHandler);
			controller.startLogin();
	}
	
	

	// handler for messaging between controller and view
	Handler messageHandler = new Handler() {

		// Overrides dispatchMessage instead of handleMessage, so both direct dispatch calls and
		// looper delivery run this routing. Codes 1001 to 1003 and some 102 and 105 results go to
		// clickHandler, and everything else leads to a screen switch.
		public void dispatchMessage(Message msg) 
		{
			// Other arg2 values fall through with arg1 still 105 and go on to the general switch
			// path.
			if (msg.arg1 == 105) 
			{
				if(msg.arg2 == PubsDef.ET_RETURN_FAIL)
				{
					Message msg2 = new Message();
					msg2.what = 1000;
					clickHandler.dispatchMessage(msg2);
					return;
				}
				else if(msg.arg2 == PubsDef.ET_RETURN_SUCESS)
				{
					GradientToast
					.makeMessage(context,
							"請重新進入下單系統！", Toast.LENGTH_LONG)
							.show();
					Message msg2 = new Message();
					msg2.what = 1000;
					clickHandler.dispatchMessage(msg2);
					return;
				}
				
			}
			// For arg1 102, arg2 0 closes through what 1000, 2 is turned into function 60, 1 is
			// ignored, and any other value falls through unchanged.
			if (msg.arg1 == 102) {
				if (msg.arg2 == 0) {
					Message msg2 = new Message();
					msg2.what = 1000;
					clickHandler.dispatchMessage(msg2);
					return;
				} else if (msg.arg2 == 2) {
					msg.arg1 = 60;
				} else if (msg.arg2 == 1) {
					return;
				}
			}
			
			if (msg.arg1 == 1001) {
				Message msg2 = new Message();
				msg2.what = 1001;
				clickHandler.dispatchMessage(msg2);
				return;
			} else if (msg.arg1 == 1002) {
				Message msg2 = new Message();
				msg2.what = 1002;
				clickHandler.dispatchMessage(msg2);
				return;
			} else if (msg.arg1 == 1003) {
				// For 1003 the result value travels to clickHandler in arg1.
				Message msg2 = new Message();
				msg2.what = 1003;
				msg2.arg1 = msg.arg2;
				clickHandler.dispatchMessage(msg2);
				return;
			}


            // Accounts are reloaded before teardown. releaseCurrentView still sees the old
            // currentFunction, because switchFunction changes it only afterwards.
            refreshAccounts();

			// before reset current view, clear internal values
			releaseCurrentView();
			
			// accountList now holds stock accounts from refreshAccounts; if it is empty, any
			// requested screen is replaced by account management (60). The toast text depends on
			// whether testMode is 1.
			if (accountList.size() == 0) {
				msg.arg1 = 60;
				if (accountManager.testMode == 1) {
					GradientToast
					.makeMessage(context,
							"券商測試環境", Toast.LENGTH_LONG)
							.show();
				} else {
					GradientToast
					.makeMessage(context,
							"目前無可用之帳號", Toast.LENGTH_LONG)
							.show();
				}
			}

			
			switchFunction(msg);
			// Runs after the switch so the menu title matches the new currentFunction, even when
			// the switch exited early.
			refreshTitle();
		}
	};

	
	
	//handler for stock result
	public Handler stockHandler = new Handler() {

		// Only what 1001 with service id 21 is acted on; arg1 packs the service and message ids,
		// which StockMessage splits apart. Every message also reaches super.handleMessage.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1001:
				int serviceId = StockMessage.GetServiceID(msg.arg1);
				int messageId = StockMessage.GetMessageID(msg.arg1);
				if (serviceId != 21) {
					break;
				} else {
					if (messageId == 2000) {
						FS_READ_BROKER_STATUS status = (FS_READ_BROKER_STATUS) msg.obj;
						
						// Stored for updateBrokerCompany; with a count of 0 nothing is started and
						// the stored values simply wait.
						dataCode      = status.dwDataCode;
						brokerCount   = status.dwCount;
						brokerIds      = status.BrokerList;

						if (brokerCount > 0) {
							updateBrokerCompany();
						}
					} else if (messageId == 2002) {
						FS_READ_BROKER_STATUS status = (FS_READ_BROKER_STATUS) msg.obj;

						// The offset value is saved either by the full update callback or directly
						// in the else branch below.
						brokerDataCode = status.dwDataCode + 200000000;

						int       count = status.dwCount;
						int[]  brokers = status.BrokerList;

						if (count > 0) {
							
							int isFound = 0;
							// Scans only the first count entries. If any entry equals
							// AppInfo.getPollIntervalMs(), a full version update starts; otherwise
							// the version code is saved at once. For example, a count of 3 with no
							// match saves brokerDataCode straight away.
							for (int i = 0; i < count; i++) {
								if (brokers[i] == AppInfo.getPollIntervalMs()) {
									isFound = 1;
									break;
								}
							}

							if (isFound == 1) {
								updateBrokerVersion();
							} else {
								accountManager.saveBrokerVersion(String.valueOf(brokerDataCode));
							}

						}
						
						
					} else if (messageId == 2001) {
						// Shows the alternative data code as currently stored by accountManager.
						String newDataCode = accountManager.getDataCodeAlt();
						GradientToast
						.makeMessage(context, "Broker DataCode " + newDataCode, Toast.LENGTH_LONG)
						.show();
					}
					
					
					break;
				}

			}

			super.handleMessage(msg);
		}
	};
	

	/**
	 * Posted from the worker in updateBrokerVersion so that onBrokerVersionUpdated runs on
	 * mainHandler's thread.
	 */
	final Runnable brokerVersionDone = new Runnable() {
		
		public void run() {
			onBrokerVersionUpdated();
		}
	};

	/**
	 * Posted from the worker in updateBrokerCompany for the same thread reason.
	 */
	final Runnable companyCodeDone = new Runnable() {
		public void run() {
			onCompanyCodeUpdated();
		}
	};
	
	
	
	

	

	/**
	 * Sends a lookup result to whichever view is shown. orderType 1 targets the standard or
	 * alternative stock view, 2 the futures panel by its orderKind (0 or 3), and 3 the
	 * international panel. For types 1 and 3, any exception, including a cast failure when another
	 * view is shown, is ignored.
	 */
	public void notifyView(int orderType, int packageIndex, int stockType, int stockIndex) {
		if (orderType == 1) {
			try {
				if (contentView != null) {
					// Same choice as in switchFunction: the alternative view is used only when
					// altViewEnabled is set and the broker mode of the active certificate is 1.
					if (OrderManager.altViewEnabled
                            && accountManager.getBrokerMode(Integer.parseInt(stkAccountInfo.certType)) == 1) {
						((OrderView2) contentView).loadStockBySeq(packageIndex);
					} else {
						((OrderView) contentView).loadStockBySeq(packageIndex);
					}
				}
			} catch (Exception e) {
				// ignored
			}
		} else if (orderType == 2) {
			if (contentView != null) {
				if (((OrderPanel3) contentView).orderKind == 0) { // stock
					((OrderPanel3) contentView).onStockNameResult(packageIndex);
				} else if (((OrderPanel3) contentView).orderKind == 3) {
					((OrderPanel3) contentView).onFutureStockResult(packageIndex, stockType);
				}
			}
		} else {
			try {
				if (orderType == 3 && contentView != null) {
					((OrderPanel2) contentView).selectStock(packageIndex, stockIndex);
				}
			} catch (Exception e) {
				// ignored
			}
		}
	}

	
	
	// query valid trade accounts
	public int loadStockAccounts() {
				
		// Refills the shared accountList and returns its new size.
		accountManager.loadStockAccounts(accountList);
		
		return accountList.size();
	}
	
	
	// query valid trade accounts
	public int loadTradeAccounts() {
		
		// The constructor uses this count to decide whether to start on stock trading (0).
		accountManager.loadTradeAccounts(accountList);
		
		return accountList.size();
	}

    public int loadAccountsForOrder() {
        // A count above 0 makes connectServicesIfAny connect the international services.
        accountManager.loadIntlAccounts(accountList);
        return accountList.size();
    }

    // query futures accounts
	public int loadFutureAccounts() {
		
		accountManager.loadFutureAccounts(accountList);
		
		return accountList.size();
	}

    public int getActiveFutAccountIdx() {
        return accountManager.getActiveFutAccountIdx();
    }

    //switch screen and set valid params
	public void switchFunction(Message msg) {
		lastFunction = currentFunction;
		currentFunction = msg.arg1;
		switch (currentFunction) {
		case 0: // stock trade
			// If certType is not numeric, the exception returns before any child is replaced,
			// while currentFunction already reads 0.
			try {
                if (OrderManager.altViewEnabled && accountManager.getBrokerMode(Integer.parseInt(stkAccountInfo.certType)) == 1) {
					contentView = new OrderView2(context, accountManager, messageHandler);
				} else {
					contentView = new OrderView(context, accountManager, messageHandler);
				}
			} catch (Exception e) {
				return;
			}
			if (msg.arg2 == 106) {
				// For arg2 106, obj must be a StockHolding; its code is resolved to market,
				// sequence and attributes before being pushed into the new view.
				StockHolding stockInfo = (StockHolding) msg.obj;
				OrderStockInfo eachStock = new OrderStockInfo(stockInfo.code);
				if (OrderManager.altViewEnabled
                        && accountManager.getBrokerMode(Integer.parseInt(stkAccountInfo.certType)) == 1) {
					((OrderView2) contentView).onOrderInfoUpdate(1
							, eachStock.getMarketId()
							, eachStock.getStockSeq()
							, stockInfo.quantity
							, stockInfo.getMarginType()
							, eachStock.getStockAttrib());
				} else {
					((OrderView) contentView).applyPushedOrder(1
							, eachStock.getMarketId()
							, eachStock.getStockSeq()
							, stockInfo.quantity
							, stockInfo.getMarginType()
							, eachStock.getStockAttrib());
				}
				order.selectItem(0, 0);
			}

			if (msg.arg2 == 103) {
				if (OrderManager.altViewEnabled
                        && accountManager.getBrokerMode(Integer.parseInt(stkAccountInfo.certType)) == 1) {
					((OrderView2) contentView).onOrderNotify(orderSide, orderQuantity, orderPrice, orderType);
				} else {
					((OrderView) contentView).applyStockSelection(orderSide, orderQuantity, orderPrice, orderType);
				}
			}
			break;
		case 1: // order from other window
			// obj is a JSON report string; all seven keys must be present or the exception handler
			// returns. Only accounttype 1 is handled, and other types break with the view
			// unchanged.
			String json = (String) msg.obj;
			try {
				JSONObject jsonRes = new JSONObject(json);
				String account = jsonRes.getString("account");
				String branchid = jsonRes.getString("branchid");
				int accounttype = jsonRes.getInt("accounttype");
				int reporttype = jsonRes.getInt("reporttype");
				int fieldtype = jsonRes.getInt("exchangecode");
				int orderstate = jsonRes.getInt("orderstate");
				String tradedate = jsonRes.getString("tradedate");

				if (accounttype == 1) {
					// Left-pads the account to seven digits, for example "1234" becomes "0001234";
					// a non-numeric account throws and returns.
					account = String.format("%07d", Integer.parseInt(account));


                    int market = 0;
					// exchangecode 0 or 1 maps to market 0, 2 to 2, 3 to 1, and any other value
					// keeps 0.
					if (fieldtype == 0 || fieldtype == 1) market = 0;
					else if (fieldtype == 2) market = 2;
					else if (fieldtype == 3) market = 1;

					int certificateIdx = accountManager.findAccountIndex(account, branchid);

					String brokerFlag = accountManager.findBrokerId(account, branchid);

					// An unknown account shows a toast and returns before any view is replaced.
					if (certificateIdx == -1) {
						GradientToast.makeMessage(context, "無此回報帳號", Toast.LENGTH_LONG)
								.show();
						return;
					} else {
						accountManager.selectAccount(certificateIdx);
					}

                    // The raw report state is adjusted for the account's broker and market before
                    // it is used as the query type.
                    orderstate = TextInputUtil.resolveOrderFlag(orderstate, brokerFlag, market);
					
					if (reporttype == 3) { //deal query
						currentFunction = 11;
						if (OrderManager.altViewEnabled
                                && accountManager.getBrokerMode(Integer.parseInt(stkAccountInfo.certType)) == 1) {
							contentView = new DealQueryView2(context, accountManager, messageHandler, suppressLoad);
						} else {
							contentView = new DealQueryView(context, accountManager, messageHandler, suppressLoad);
						}
						order.selectItem(1, 1);
					} else { //order query
						currentFunction = 10;
						if (OrderManager.altViewEnabled
                                && accountManager.getBrokerMode(Integer.parseInt(stkAccountInfo.certType)) == 1) {
							contentView = new PlaceOrderView(context, accountManager, messageHandler);
							((PlaceOrderView) contentView).setQueryType(orderstate);

							// The trade date applies only when the broker id equals
							// STOCK_TALKWITH_BROKERID_ENTRUST and the date is non-zero; a
							// non-numeric broker id throws and returns.
							if (Integer.parseInt(brokerFlag) == ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST) {
								if (Integer.parseInt(tradedate) != 0) {
									((PlaceOrderView) contentView).setTradeDate(Integer.parseInt(tradedate));
								}
							}

							if (!suppressLoad) {
                                ((PlaceOrderView) contentView).refreshOrders();
							}
						} else {
							contentView = new OrderView3(context, accountManager, messageHandler);
							((OrderView3) contentView).setQueryType(orderstate);

							if (Integer.parseInt(brokerFlag) == ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST) {
								if (Integer.parseInt(tradedate) != 0) {
									((OrderView3) contentView).setTradeDate(Integer.parseInt(tradedate));
								}
							}

							if (!suppressLoad) {
                                ((OrderView3) contentView).refresh();
							}
						}

                        order.selectItem(1, 0);
					}
				}
			} catch (Exception e) {
				return;
			}
			break;
		case 10: // stock order query
            // arg2 is the query type. The accountManager's brokerIndex is passed as the trade date
            // only for the ENTRUST broker id and only when it is non-zero.
            if (OrderManager.altViewEnabled
					&& accountManager.getBrokerMode(Integer.parseInt(stkAccountInfo.certType)) == 1) {
				contentView = new PlaceOrderView(context, accountManager, messageHandler);
				((PlaceOrderView) contentView).setQueryType(msg.arg2);
				order.selectItem(1, 0);
				if (Integer.parseInt(stkAccountInfo.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST
						&& accountManager.brokerIndex != 0) {
					((PlaceOrderView) contentView).setTradeDate(accountManager.brokerIndex);
				} 
				((PlaceOrderView) contentView).refreshOrders();
			} else {
				contentView = new OrderView3(context, accountManager, messageHandler);
				((OrderView3) contentView).setQueryType(msg.arg2);
				order.selectItem(1, 0);
				if (Integer.parseInt(stkAccountInfo.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST
						&& accountManager.brokerIndex != 0) {
					((OrderView3) contentView).setTradeDate(accountManager.brokerIndex);
				} 
				((OrderView3) contentView).refresh();
			}
			break;
		case 11: // stock deal query
            if (OrderManager.altViewEnabled
                    && accountManager.getBrokerMode(Integer.parseInt(stkAccountInfo.certType)) == 1) {
				contentView = new DealQueryView2(context, accountManager, messageHandler, suppressLoad);
			} else {
				contentView = new DealQueryView(context, accountManager, messageHandler, suppressLoad);
			}
			break;
		case 30: // future trade
			// create new view
			futureView = new OrderPanel3(context, accountManager, messageHandler);
			contentView = futureView;
			((OrderPanel3)contentView).refreshPrices();
			if (msg.arg2 == 106) { // order from inventory
				FindResult findResult = (FindResult) msg.obj;
				order.selectItem(3, 0);
				// FindResult type "F" closes a futures position, "O" closes an options position
				// and "X" places a two-leg option order; any other type only selects the menu
				// item.
				if (findResult.type.equals("F")) {
					((OrderPanel3) contentView).onClosePositionFuturesOrder(6
							, findResult.stockSeq
							, findResult.category
							, 2, findResult.buyFlag, findResult.quantity);
				} else if (findResult.type.equals("O")) {
					((OrderPanel3) contentView).onClosePositionOptionsOrder(findResult.contractIndex
							, findResult.monthIndex
							, findResult.priceIndex
							, findResult.buyFlag
							, findResult.statusFlag
							, 2, findResult.quantity);
				} else if (findResult.type.equals("X")) {
					((OrderPanel3) contentView).onCompoundOptionsOrder(findResult.contractIndex
							, findResult.monthIndex
							, findResult.secondMonthIndex
							, findResult.priceIndex
							, findResult.secondPriceIndex
							, findResult.buyFlag
							, findResult.secondBuyFlag
							, findResult.statusFlag
							, findResult.timeFlag
							, 2, findResult.quantity);
				}
			} else if (msg.arg2 == 103) {
				// Uses the stored fast order: side 6 assigns a stock order, and side 2 assigns an
				// options order only if findFulfillPosition finds a position for orderPrice.
				if (orderSide == 6) {
					((OrderPanel3) contentView).assignStockOrder(orderSide, orderQuantity, orderPrice);
				} else if (orderSide == 2) {
					FindResult findResult = new FindResult();
					if (((OrderPanel3) contentView).findFulfillPosition(orderPrice, findResult)) {
						((OrderPanel3) contentView).assignOptionsOrder(findResult.contractIndex
								, findResult.monthIndex
								, findResult.priceIndex
								, orderExtra);
					}
				}
			}

			break;
		case 40: // future order query
			contentView = new FuturesOrderView(context, accountManager, messageHandler);
			((FuturesOrderView) contentView).setQueryType(msg.arg2);
			order.selectItem(4, 0);
			break;
		case 50: // future open positions
			contentView = new OrderView7(context, accountManager, messageHandler);
			break;
		case 41: // future deal query
			contentView = new OrderView6(context, accountManager, messageHandler);
			break;
		case 51: // future financial query
			contentView = new AccountQueryView(context, accountManager, messageHandler);
			break;
		case 60: // account manage
			contentView = new AccountPanel(context, accountManager, messageHandler);
			break;
		case 70: // certificate manage
			contentView = new CertificateView(context, accountManager, messageHandler);
            ((CertificateView) contentView).loadCertificates();
			break;
		case 80: // function settings
			contentView = new OrderOptionsView(context, accountManager);
			break;
			
		case 20: //inventory 
			contentView = new InventoryView(context, accountManager, messageHandler);
			break;
		case 21: //statement
			contentView = new OrderQueryView4(context, accountManager, messageHandler);
			break;
		case 22: //maintenance rate
			contentView = new MaintenanceRateView(context, accountManager, messageHandler);
			break;
		case 23: //unrealized profit and loss
			contentView = new StockQueryView2(context, accountManager, messageHandler);
			break;
		case 24: //today's realized profit and loss
			contentView = new StockQueryView(context, accountManager, messageHandler);
			break;

		case 1100: //複委託下單
			contentView = new OrderPanel2(context, accountManager, messageHandler);
			// arg2 107 prepares an order from the MarketEntry in obj; arg2 1 switches the panel to
			// the Hong Kong market.
			if (msg.arg2 == 107) {
				MarketEntry marketEntry = (MarketEntry) msg.obj;
				IntlStockQuote stockInfo = new IntlStockQuote(marketEntry.marketCode
                        , marketEntry.marketIndex);
                ((OrderPanel2) contentView).prepareOrder(marketEntry.marketIndex, stockInfo.getStockSeq()
						, marketEntry.capacity);
				order.selectItem(0, 0);
			} else if (msg.arg2 == 1) {
                ((OrderPanel2) contentView).switchToHkMarket();
			}
			break;
		case 1101: //international order query
			contentView = new PlaceOrderView2(context, accountManager, messageHandler);
            ((PlaceOrderView2) contentView).setQueryType(msg.arg2);
            order.selectItem(7, 0);
            ((PlaceOrderView2) contentView).refresh();
			break;
		case 1106: //international GTC query
			contentView = new OrderView6Alt(context, accountManager, messageHandler);
			((OrderView6Alt) contentView).setQueryType(msg.arg2);
			order.selectItem(8, 0);
			((OrderView6Alt) contentView).refreshOrders();
			break;
		case 1102: //international deals
			contentView = new OrderQueryView(context, accountManager, messageHandler, suppressLoad);
			break;
		case 1109: //international historical deals
			contentView = new OrderQueryView2(context, accountManager, messageHandler, suppressLoad);
			break;
		case 1103: //international inventory
			contentView = new OrderQueryView3(context, accountManager, messageHandler);
			break;
		case 1104: //international statement
			contentView = new OrderView4(context, accountManager, messageHandler);
			break;
		case 1107: //international withdrawal query
			// This case selects the menu item before the view is built, unlike the query cases
			// above.
			order.selectItem(9, 3);
			contentView = new OrderView5(context, accountManager, messageHandler, suppressLoad);
			break;
		case 1105: //international account balance
			contentView = new WithdrawView(context, accountManager, messageHandler);
			break;
		case 1108: //international historical orders
			contentView = new OrderPlacementView(context, accountManager, messageHandler);
			((OrderPlacementView) contentView).setQueryType(msg.arg2);
			((OrderPlacementView) contentView).reloadOrders();
			break;
		}
		
		// Replaces every child with the new view using the last params from setLayoutSize.
		if (contentView != null) {
			removeAllViews();
			addView(contentView, layoutParams);
		}
	}
	
	public int getStkActiveAccount() {
		// Each getter passes its info object, which accountManager fills with the active account's
		// details.
		return accountManager.getStkActiveAccount(stkAccountInfo);
	}
	
	public int getFutActiveAccount() {
		return accountManager.getFutActiveAccount(futAccountInfo);
	}
	
	public int getActiveStockAccount() {
		return accountManager.getActiveStockAccount(stkAccountInfo);
	}
	
	public int getActiveFutureAccount() {
		return accountManager.getActiveFutureAccount(futAccountInfo);
	}
	
	
	public void setActiveAccount(int acc) {
		accountManager.setActiveAccount(acc);
	}
	
	public void setActiveFutAccount(int acc) {
		accountManager.setActiveFutAccount(acc);
	}
	
	/**
	 * Tears down the view based on the still-current function code, and only when the view's exact
	 * class matches. An alternative class such as OrderView2, or codes 1 and 1100 onward, leave
	 * contentView set. When contentView is null it returns before disconnecting the international
	 * services.
	 */
	public void releaseCurrentView() {
		if (contentView == null) return;
		switch(currentFunction) {
		case 0: 
			if (contentView.getClass() == OrderView.class) {
				((OrderView) contentView).destroyView();
				contentView = null;
			}
			break;
		case 1: 
			break;
		case 10: 
			if (contentView.getClass() == OrderView3.class) {
				((OrderView3) contentView).onDestroyView();
				contentView = null;
			}
			break;
		case 11: 
			if (contentView.getClass() == DealQueryView.class) {
				((DealQueryView) contentView).clearViews();
				contentView = null;
			}
			break;
		case 30: 
			if (contentView.getClass() == OrderPanel3.class) {
				((OrderPanel3) contentView).destroyView();
				contentView = null;
			}
			break;
		case 40: 
			if (contentView.getClass() == FuturesOrderView.class) {
				((FuturesOrderView) contentView).destroyView();
				contentView = null;
			}
			break;
		case 41: 
			if (contentView.getClass() == OrderView6.class) {
				((OrderView6) contentView).onDestroyView();
				contentView = null;
			}
			break;
		case 51: 
			if (contentView.getClass() == AccountQueryView.class) {
				((AccountQueryView) contentView).clear();
				contentView = null;
			}
			break;
		case 60: 
			if (contentView.getClass() == AccountPanel.class) {
				((AccountPanel) contentView).clearViews();
				contentView = null;
			}
			break;
		case 70: 
			if (contentView.getClass() == CertificateView.class) {
				((CertificateView) contentView).clearViews();
				contentView = null;
			}
			break;
		case 80: 
			if (contentView.getClass() == OrderOptionsView.class) {
				((OrderOptionsView) contentView).clearViews();
				contentView = null;
			}
			break;
		case 50: 
			if (contentView.getClass() == OrderView7.class) {
				((OrderView7) contentView).clearViews();
				contentView = null;
			}
			break;
		case 20: 
			if (contentView.getClass() == InventoryView.class) {
				((InventoryView) contentView).release();
				contentView = null;
			}
			break;
		case 21: 
			if (contentView.getClass() == OrderQueryView4.class) {
				((OrderQueryView4) contentView).clear();
				contentView = null;
			}
			break;
		case 22: 
			if (contentView.getClass() == MaintenanceRateView.class) {
				((MaintenanceRateView) contentView).clearViews();
				contentView = null;
			}
			break;
		case 23: 
			if (contentView.getClass() == StockQueryView2.class) {
				((StockQueryView2) contentView).clearViews();
				contentView = null;
			}
			break;
		case 24: 
			if (contentView.getClass() == StockQueryView.class) {
				((StockQueryView) contentView).clearViews();
				contentView = null;
			}
			break;
		}
		
		

		// Disconnects the two services that connectServicesIfAny connects.
		IntlStockAPI.IntlServiceUnConnected(11);
		IntlStockAPI.IntlServiceUnConnected(10);
	}

	
	void resetAccountState() {
		accountManager.saveTradeState();
	}

	/**
	 * Loads stock accounts into the shared list and refreshes both active indices and their info
	 * objects.
	 */
	void refreshAccounts() {
        accountManager.loadStockAccounts(accountList);
        stkActiveAccount = accountManager.getStkActiveAccount(stkAccountInfo);
        futActiveAccount = accountManager.getFutActiveAccount(futAccountInfo);
    }

    private void requestBrokerDataCode() {
        // A stored code that is not numeric ends the request silently, so no message 2000 follows.
        String dataCode = accountManager.getDataCode();
        AppLog.forceWarning("Order", "[支援分公司 DataCode]" + dataCode);
        FS_READ_BROKER_STATUS s = new FS_READ_BROKER_STATUS();
        try {
            s.dwDataCode = Integer.parseInt(dataCode);
        } catch (Exception e) {
            return;
        }
        s.dwFlag = 1;
        StkBasicApi.ReadBrokerStatus(s);
    }

    private void requestBrokerVersion() {
        // A code that is too short, non-numeric or null throws and returns with no request sent;
        // for example, "ab1234" would be sent as 1234.
        String dataCode = accountManager.getDataCodeAlt();

        FS_READ_BROKER_STATUS s = new FS_READ_BROKER_STATUS();
        try {
            // the stored code carries a two-character prefix
            s.dwDataCode = Integer.parseInt(dataCode.substring(2));
            AppLog.forceError("Order", "[支援券商 DataCode]" + s.dwDataCode);
        } catch (Exception e) {
            return;
        }
        s.dwFlag = 1;
        StkBasicApi.ReadBrokerVersion(s);
    }

    private void connectServicesIfAny() {
        // Also refills accountList with international accounts, replacing whatever the constructor
        // loaded into it.
        if (loadAccountsForOrder() > 0) {
            IntlStockAPI.IntlServiceConnected(11);
            IntlStockAPI.IntlServiceConnected(10);
        }
    }

	
}
