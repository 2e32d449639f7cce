package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.syronex.kernel.serviceapi.FUTURE_CONTRACT;
import com.syronex.kernel.serviceapi.FUTURE_DISPLAY_DATA;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.talkwith.FutOrderDetail;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.orderview.OrderRecord2;
import com.syronex.ui.database.trSimple;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.option.OptionDataManager;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class OrderPanel3 extends LinearLayout
 {
	 private Context				context;
	 private Context				parentContext;

	 OrderManager orderManager = null;
	 private Handler eventHandler = null;//事件處理函式
	 private EditText productInput;
	 private EditText fullNameEditText;//商品全名輸入框
	 private EditText diffPriceEdit;
	
	 private TextView blankLabel;
	 private TextView contractLabelA;

	 private LinearLayout contentLayout;
	 private LinearLayout contentLayout4;
	 private LinearLayout lotContainer;
	 private LinearLayout diffPriceContainer;
	 AlertDialog dialog = null;
	 int sessionType = 1;
	 PasswordVerifier listener = null;
	 
	 private boolean directSubmit = false;
	 boolean isBusy = false;
	 boolean diffPricePending = false;
	 boolean closeOnDone = false;
	 boolean submitPending = false;
	 boolean futuresSelected = false;

	 boolean quotePending = false;
	 boolean changing = false;
	 CertificateChecker orderData = new CertificateChecker();
	 Vector<OrderRecord2> orderList = new Vector<OrderRecord2>();
	 int selectedIndex = -1;
	 public int defaultColumns = 35;
	 int resultCode = 0;
	 FutOrderDetail orderDetail = null;
	 final Handler futureIntegralHandler = new Handler();
	 MyString resultMessage = null;
	 MyString errorMessage = null;
	 byte messageCode = 0;
	 int lastIndex = -1;

	public int orderKind = 0;

	 long lastPriceB = 0, lastPriceC = 0, lastOrderTime = 0;
	 int contractCount = 0;
	 byte bidAskMode = 0;
	 byte contractIndex = 0;
	 int contractIndex3 = 0;

	 boolean buyEnabled = false;
	 int futureSeq = -1;
	 int diffPriceStockSeq = -1;
	private int minWidth = 640;//最小寬度
	private int minHeight = 400;//最小高度
	/**
	 * Integer.MIN_VALUE means the quote handler is not registered yet; the check before each
	 * AddHandler call keeps the constructor and refreshPrices from registering it twice.
	 */
	private int handlerId = Integer.MIN_VALUE;//報價候補處理函式編號與特殊值
	 float baseTextSize = 18;
	 float textSize = 18;
	float editTextSize = 18;
	 float spinnerTextSize = 18;
	int labelWidth = 45;
	int buttonHeight = 35;
	int rowHeight = 40;
	int editWidth = 90;
	int confirmWidth = 100;
	int labelWidth2 = 40;

	ComboSpinner buyLegMenu=null;
	ComboSpinner monthSpinner2=null;
	String[] yearMonths = null;
	int yearMonthCount = 0;
	String[] nearYearMonths = null;
	String[] farYearMonths = null;
	TreeMap<String, Integer> yearMonthSeqMap =new TreeMap<String, Integer>();	
	int buySellIndex=0;
	int rangeIndex=0;		

	boolean changed=false;
	private Handler eventHandlerUnusedGuard = null;
	ComboSpinner contractSpinner=null;
	ComboSpinner orderListView = null;
	ComboSpinner spinnerC=null;
	ArrayList<OrderItem> decimalsList = null;
	OptionDataManager optionContractHelper = null;
	String reserveText = "保留";
	boolean isReserved = false;

	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Message 1 re-syncs the selected account index, but only when at least one account is
			// loaded.
			if (message.what == 1 && OrderPanel3.this.orderList.size() > 0) {
				OrderPanel3.this.selectedIndex = orderManager.updateSelectedIndex(OrderPanel3.this.orderData);
			}
			super.handleMessage(message);
		}
	};


	 public OrderPanel3  (Context Context,OrderManager manager,Handler eventH ) {
         super (Context);
         this.context = Context;
         this.parentContext = Context;
		 this.orderManager = manager;
		 this.setOrientation(LinearLayout.VERTICAL);
		 this.eventHandler = eventH;
		 this.setMinimumWidth(minWidth);
		 this.setMinimumHeight(minHeight);

		 if (optionContractHelper == null) {
			 optionContractHelper = new OptionDataManager(Context); //只開一次,才不會重複開啟
		 }



		 baseTextSize = this.orderManager.baseFontSize;
		 textSize = this.orderManager.screenFontSize;
		 editTextSize = this.orderManager.fontStepSize-1;
		 spinnerTextSize = this.orderManager.labelFontSize;

		 // Sizes scale with the manager's font sizes. With textSize 18: labelWidth 41,
		 // confirmWidth 90, labelWidth2 28 (28.8 truncated), rowHeight 36, buttonHeight 32 (32.4
		 // truncated).
		 editWidth = (int) (editTextSize * 4);
		 labelWidth = (int) (2 * textSize ) + 5;
		 confirmWidth = (int) (5 * textSize );

		 labelWidth2 = (int) (1.6 * textSize );
		 rowHeight = (int) (2 * textSize );
		 buttonHeight = (int) (1.8 * textSize );


		 orderManager.loadAccounts(orderList);
		 selectedIndex = orderManager.findSelectedIndex(orderData);

		 decimalsList = new ArrayList<OrderItem>();

		 getContractList();

		buildOptionContracts(decimalsList);

		buildCallContractNames();
		buildCallFulfillPrices();
		buildCompoundContractCodes();
		buildCompoundContractCodesAlt();
		buildCompoundFulfillPrices();
		buildCompoundFulfillPricesAlt();

 		 buildLayout3();
		 buildViews();
		 buildLayout();
		 buildLayout2();

		 if (handlerId == Integer.MIN_VALUE) {//註冊報價候補
			 handlerId = StockService.AddHandler(quoteHandler);
		 }

		 if (orderList.size() <= 0) { //若沒有可交易的帳號，則no order
			 GradientToast.makeMessage(parentContext, "請至帳務管理新增帳號", Toast.LENGTH_LONG).show();
		 }

		 refreshOrderFilters();
		 resetPriceFields();
		 directSubmit = this.orderManager.isFirstRun();

		 if (listener == null) {
			 listener = new PasswordVerifier(parentContext, this.orderManager);
			 listener.setResultListener(selectionCallbackImpl);
		 }

		 lastIndex = this.orderManager.registerHandler(messageHandler);


     }

	public void refreshPrices() {
		orderList.clear();
		orderManager.loadAccounts(orderList);
		selectedIndex = orderManager.findSelectedIndex(orderData);
		if (handlerId == Integer.MIN_VALUE) {//註冊報價候補
			handlerId = StockService.AddHandler(quoteHandler);
		}

		if (orderList.size() <= 0) { //若沒有可交易的帳號，則no order
			GradientToast.makeMessage(parentContext, "請至帳務管理新增帳號", Toast.LENGTH_LONG).show();
		}

		refreshOrderFilters();
		reloadPriceFields();
		directSubmit = this.orderManager.isFirstRun();

		if (listener == null) {
			listener = new PasswordVerifier(parentContext, this.orderManager);
			listener.setResultListener(selectionCallbackImpl);
		}

		lastIndex = this.orderManager.registerHandler(messageHandler);

		String[] array1 = new String[orderList.size()];
		String infoStr = "";

		if (orderList.size() > 0) {
			for (int i = 0; i < orderList.size(); i++) {
				String certTag = "";

				// Accounts with unitPrice 1 are tagged (證); every other value is tagged (期).
				if (orderList.get(i).unitPrice == 1) {
					certTag = "(證)";
				} else {
					certTag = "(期)";
				}
				infoStr = orderList.get(i).orderNo + " " + orderList.get(i).priceValue + " " +
						orderList.get(i).tradeType + certTag;
				array1[i] = infoStr;
			}
		}

		// If any spinner fails to take the menu, the method returns here. Selection, visibility,
		// orderKind and the limit prices are then left as they were.
		try {
			contractSpinner.setMenu(array1);
			orderListView.setMenu(array1);
			spinnerC.setMenu(array1);
		} catch (Exception ex) {
			return;
		}

		contractSpinner.setSelected(selectedIndex);
		orderListView.setSelected(selectedIndex);
		spinnerC.setSelected(selectedIndex);

		reserveText = "保留";
		isReserved = false;

		contentLayout.setVisibility(View.VISIBLE);
		contentLayout4.setVisibility(View.INVISIBLE);
		lotContainer.setVisibility(View.INVISIBLE);
		diffPriceContainer.setVisibility(View.INVISIBLE);

		AppLog.logDebug("Order", "[Init_FuturesOptionsOrderView]");

		orderKind = 0;
		contractIndex3 = 0;

		refreshLimitPrices();
	}

	public void onStockNameResult(int iStockSeq)
	{
		AppLog.logDebug("Order", "[ChangeStockResult]");
		AppLog.forceWarning("Order", "[iStockSeq]" + iStockSeq);
		STOCK_NAME_INFO objStockNameInfo = new STOCK_NAME_INFO();

		objStockNameInfo.ServiceID = 6;
		objStockNameInfo.StockSeq = iStockSeq;
		RTStockNameInfo.GetStockNameInfo(objStockNameInfo);

		// A record flagged StockDel 1 is ignored, and the panel keeps its previous product.
		if (objStockNameInfo.StockName.StockDel == 1 ) return;

		productInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.editTextSize);
		String StockName = new String(objStockNameInfo.StockName.StockName);
		productInput.setText(StockName);
		String tempStockID;

		if (objStockNameInfo.StockName.NearestFlag == true)
		{
			tempStockID = new String(objStockNameInfo.StockName.FStockName);
		}
		else
		{
			tempStockID = new String(objStockNameInfo.StockName.StockID);
		}

		// The stock ID must have at least 7 characters. From the end, character -7 is the
		// contract's year digit, -6..-4 is the two-digit month, and the last 4 are logged.
		AppLog.logDebug("Order", "[FuturePriceDiff]" + tempStockID.substring(tempStockID.length()-4, tempStockID.length()));

		// An unsupported spread is rejected before futureSeq changes, so the previous selection
		// stays in force.
		if (objStockNameInfo.StockName.FutureSpread == true && BrokerCodes.supportsFutureSpread(Integer.parseInt(orderData.certType)) == 0)
		{
			GradientToast.makeMessage(parentContext, "未支援期貨價差委託！", Toast.LENGTH_LONG).show();
			productInput.setText("");
			return;
		}

		String tempContract = tempStockID.substring(tempStockID.length() - 7, tempStockID.length() - 6);

		String tempYear = trSimple.getTradeDateString().substring(0, 4); //現在時間4位元年

		// Any mismatch between the contract's year digit and the last digit of the trade-date year
		// is treated as next year. For example, a trade year of 2024 with digit '5' becomes 2025.
		if (tempYear.charAt(3) !=  tempContract.charAt(0)) //避免跨年度
		{
			tempYear = String.valueOf(Integer.parseInt(tempYear) + 1);
		}

		String tempMonth = tempStockID.substring(tempStockID.length() - 6, tempStockID.length() - 4);

		String strProductID = null;

		if (objStockNameInfo.StockName.ExtID == true)
		{
			FUTURE_CONTRACT objFUTURE_CONTRACT = new FUTURE_CONTRACT();
			objFUTURE_CONTRACT.ServiceID = 6;
			objFUTURE_CONTRACT.StockID = ((tempStockID.substring(0, 4)).toCharArray());

			if (RTStockNameInfo.GetContractData(objFUTURE_CONTRACT) == true && objFUTURE_CONTRACT.cContractID != null)
			{
				strProductID = new String(objFUTURE_CONTRACT.cContractID);
			}
		}
		else
		{
			if (objStockNameInfo.StockName.cContractID != null)
			{
				strProductID = new String(objStockNameInfo.StockName.cContractID);
			}

			AppLog.logDebug("Order", "[ContractID]" + strProductID);
			AppLog.logDebug("Order", "[strStockID]" + tempStockID);

			// For MXF, a digit 1–9 at index 3 marks a weekly contract, which is shown as "MX" plus
			// that digit.
			if ("MXF".equals(strProductID) == true)
			{
				char cTargetWeek = tempStockID.charAt(3);

				if (cTargetWeek >= '1' && cTargetWeek <= '9')
				{
					strProductID = "MX" + cTargetWeek;
				}
			}
		}

		if (strProductID != null)
		{
			contractLabelA.setText(strProductID + "&" + tempYear + tempMonth);
		}

		// The label is hidden whether or not its text was set. When strProductID is null, the
		// label keeps its earlier text.
		contractLabelA.setVisibility(View.INVISIBLE);

		 futureSeq = iStockSeq;

		 resetFirstGroup();
		 registerOptionsStock();
		 buyEnabled = true;
		 refreshBuyButton();
	}

	public void onFutureStockResult(int iStockSeq, int contractType)
	{
		AppLog.logDebug("Order", "[ChangeStockResult]");
		AppLog.logDebug("Order", String.format("seq:%d", iStockSeq));

		STOCK_NAME_INFO objStockNameInfo = new STOCK_NAME_INFO();
		objStockNameInfo.ServiceID = 6;
		objStockNameInfo.StockSeq = iStockSeq;
		RTStockNameInfo.GetStockNameInfo(objStockNameInfo);

		if (objStockNameInfo.StockName.StockDel == 1 ) return;
		fullNameEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.editTextSize);
		String tempStockName;
		String caption;

		AppLog.logDebug("Order", "[StockName]" + (new String(objStockNameInfo.StockName.StockName)));
		tempStockName = new String(objStockNameInfo.StockName.StockName);
		caption = new String(objStockNameInfo.StockName.FullName);
		// The full name gets a "+" suffix whenever the short name contains one.
		if (tempStockName.contains("+"))
			caption  = caption + "+";
		fullNameEditText.setText(caption);

		String tempStockID;

		if (objStockNameInfo.StockName.NearestFlag == true)
		{
			tempStockID = new String(objStockNameInfo.StockName.FStockName);
		}
		else
		{
			tempStockID = new String(objStockNameInfo.StockName.StockID);
		}

		AppLog.logDebug("Order", "[FuturePriceDiff]" + tempStockID.substring(tempStockID.length()-4, tempStockID.length()));
		AppLog.forceError("Order", "[strStockID]" + tempStockID);
		AppLog.forceError("Order", "[iStockCategory]" + contractType);

			// This rebuilds yearMonths, yearMonthCount and yearMonthSeqMap for contractType. It
			// must run before the matching below, which reads them.
			applyOptionSelection(iStockSeq, contractType);

		// No rollover is applied here. The code takes the first three digits of today's integer
		// date plus the contract's year digit, so a date starting 2024 with digit '5' gives
		// "2025".
		String tempYear = String.valueOf(trSimple.getTodayAsInt());

		String tempContract  = tempYear.substring(0, 3) + tempStockID.substring(tempStockID.length()-7, tempStockID.length()-6);

		String tempMonth = tempStockID.substring(tempStockID.length()-6, tempStockID.length()-4);

		String strProductID = null;

		if (objStockNameInfo.StockName.cContractID != null)
		{
			strProductID = new String(objStockNameInfo.StockName.cContractID);
		}

		if (("MXF".equals(strProductID)) == true) //週契約以W加週別表示
		{
			char cTargetWeek = tempStockID.charAt(3);

			if (cTargetWeek >= '1' && cTargetWeek <= '9') {
				strProductID = tempMonth + "W" + cTargetWeek;
			}
			else {
				strProductID = tempContract + tempMonth;
			}
		}
		else {
			strProductID = tempContract + tempMonth;
		}

		boolean isMatch = false;

		// Only the first yearMonthCount-1 months can match. The last month cannot be the first
		// leg, because the second leg must come later; clearSelections builds the first-leg menu
		// the same way.
		buySellIndex = 0;

		//check prodcutID match which contract.相符就中斷
		for (int i = 0; i < yearMonthCount-1; i++) {
			if (yearMonths[buySellIndex].equals(strProductID) == true)
			{
				isMatch = true;
				break;
			}
			buySellIndex++;
		}

		if (isMatch == false) { //若無符合,重新選商品且報警告
			buySellIndex = -1;
			GradientToast.makeMessage(parentContext, "該到期月份無價差商品，請重新選擇！" , Toast.LENGTH_LONG).show();
			resetSpreadSelection();
			return;
		}

		if (objStockNameInfo.StockName.FutureSpread == true)
		{
			// For a spread, characters -3..-2 hold the second leg's year digit and the last two
			// characters hold its month.
			String tempCode  = tempYear.substring(0, 3) + tempStockID.substring(tempStockID.length()-3, tempStockID.length()-2);

			String tempMonth2 = tempCode + tempStockID.substring(tempStockID.length()-2);

			isMatch = false;
			rangeIndex=0;

			//check prodcutID match which contract.相符就中斷
			for (int i = 0; i < yearMonthCount; i++) {
				if (yearMonths[rangeIndex].equals(tempMonth2) == true)
				{
					isMatch = true;
					break;
				}
				rangeIndex++;
			}

			if (isMatch == false) { //若無符合,重新選商品且報警告
				rangeIndex=-1;
				GradientToast.makeMessage(parentContext, "該到期月份無價差商品，請重新選擇！" , Toast.LENGTH_LONG).show();
				fullNameEditText.setText("");
				return;
			}
		}
		else {
			rangeIndex=0;
		}

		String strProductID1 = null;

		if (objStockNameInfo.StockName.ExtID == true)
		{
			FUTURE_CONTRACT objFUTURE_CONTRACT = new FUTURE_CONTRACT();
			objFUTURE_CONTRACT.ServiceID = 6;
			objFUTURE_CONTRACT.StockID = ((tempStockID.substring(0, 4)).toCharArray());

			if (RTStockNameInfo.GetContractData(objFUTURE_CONTRACT) == true && objFUTURE_CONTRACT.cContractID != null)
			{
				strProductID1 = new String(objFUTURE_CONTRACT.cContractID);
			}
		}
		else
		{
			if (objStockNameInfo.StockName.cContractID != null)
			{
				strProductID1 = new String(objStockNameInfo.StockName.cContractID);
			}

			if ("MXF".equals(strProductID1) == true)
			{
				char cTargetWeek = tempStockID.charAt(3);

				if (cTargetWeek >= '1' && cTargetWeek <= '9')
				{
					strProductID1 = "MX" + cTargetWeek;
				}
			}
		}

		if (strProductID1 != null)
		{
			blankLabel.setText(strProductID1 + "&" + tempContract + tempMonth);
		}

		blankLabel.setVisibility(View.INVISIBLE);

		diffPriceStockSeq = iStockSeq;
		diffPriceEdit.setText("");
		clearSelections();
		registerDiffPriceStock();
		changed = true;
		refreshSellButton();
	}


	/**
	 * Collects the year-months and spread pairs for one contract. Flags 0–2 are skipped. Flag 3
	 * entries with a matching PM flag are mapped from "near/far" to their sequence number. Every
	 * other entry counts as a single month.
	 */
	void applyOptionSelection(int seqValue, int kindValue)
	{
		boolean bPMFlag = false;

		STOCK_NAME_INFO objStockNameInfo = new STOCK_NAME_INFO();
		objStockNameInfo.ServiceID = 6;
		objStockNameInfo.StockSeq = seqValue;
		RTStockNameInfo.GetStockNameInfo(objStockNameInfo);
		bPMFlag = objStockNameInfo.StockName.FuturePMFlag;
		AppLog.logError("Order", "[bPMFlag]" + bPMFlag);
		String tempStockID;
		FUTURE_DISPLAY_DATA objFUTURE_DISPLAY_DATA = new FUTURE_DISPLAY_DATA();
		objFUTURE_DISPLAY_DATA.ServiceID = 6;
		objFUTURE_DISPLAY_DATA.ContractIdx = (short)kindValue;
		objFUTURE_DISPLAY_DATA.Mode = 0;
		RTStockNameInfo.GetFutureInfo(objFUTURE_DISPLAY_DATA);
		String strYearMonth;
		int i;
		int iOrgCount = 0;

		yearMonthSeqMap.clear();

		for (i = 0; i < objFUTURE_DISPLAY_DATA.StkCnt; i++)
		{
			objStockNameInfo.ServiceID = 6;
			objStockNameInfo.StockSeq = objFUTURE_DISPLAY_DATA.StkSeq[i];
			RTStockNameInfo.GetStockNameInfo(objStockNameInfo);

			if (objFUTURE_DISPLAY_DATA.FutureFlag[i] == 0 || objFUTURE_DISPLAY_DATA.FutureFlag[i] == 1 || objFUTURE_DISPLAY_DATA.FutureFlag[i] == 2) continue;

			if (objFUTURE_DISPLAY_DATA.FutureFlag[i] == 3)
			{
				tempStockID = new String(objStockNameInfo.StockName.StockID);

				String strProductID = null;
				String tempYear = trSimple.getTradeDateString().substring(0, 4); //現在時間4位元年

				// This is the same year rollover as for a single contract, applied separately to
				// each leg of the spread.
				if (tempYear.charAt(3) != tempStockID.substring(tempStockID.length()-7, tempStockID.length()-6).charAt(0)) //避免跨年度
				{
					tempYear = String.valueOf(Integer.parseInt(tempYear) + 1);
				}

				String tempContract  = tempYear.substring(0, 3) + tempStockID.substring(tempStockID.length()-7, tempStockID.length()-6);

				String tempMonth = tempStockID.substring(tempStockID.length()-6, tempStockID.length()-4);

				tempYear = trSimple.getTradeDateString().substring(0, 4); //現在時間4位元年

				if (tempYear.charAt(3) != tempStockID.substring(tempStockID.length()-3, tempStockID.length()-2).charAt(0)) //避免跨年度
				{
					tempYear = String.valueOf(Integer.parseInt(tempYear) + 1);
				}

				String tempCode = tempYear.substring(0, 3) + tempStockID.substring(tempStockID.length()-3, tempStockID.length()-2);

				String tempFarMonth = tempStockID.substring(tempStockID.length()-2);

				String tempMonth2 = tempCode + tempFarMonth;

				if (objStockNameInfo.StockName.cContractID != null)
				{
					strProductID = new String(objStockNameInfo.StockName.cContractID);
				}
				else
				{
					strProductID = "";
				}

				if ((strProductID.equals("MXF")) == true) //週契約以W加週別表示
				{
					char cTargetWeek = tempStockID.charAt(3);

					if (cTargetWeek >= '1' && cTargetWeek <= '9') {
						char cTargetWeek2 = tempStockID.charAt(7);

						if (cTargetWeek2 >= '1' && cTargetWeek2 <= '9') {
							// A weekly leg is written as month + "W" + week; otherwise the leg
							// uses the full year+month code. For example, weeks 2 and 4 in months
							// 08 and 09 give "08W2/09W4".
							strYearMonth = tempMonth + "W" + cTargetWeek + "/" +tempFarMonth + "W" + cTargetWeek2;
						} else {
							strYearMonth = tempMonth + "W" + cTargetWeek + "/" +tempMonth2;
						}
					} else {
						strYearMonth = tempContract + tempMonth + "/" +tempMonth2;
					}
				} else {
					strYearMonth = tempContract + tempMonth + "/" +tempMonth2;
				}

				// Only spreads whose PM flag matches the selected product are added, so day and
				// night sessions are not mixed.
				if (bPMFlag == objFUTURE_DISPLAY_DATA.PMFlag[i])
				{
					AppLog.logError("Order", "[strYearMonth]" + strYearMonth +  "[StkSeq]" + objFUTURE_DISPLAY_DATA.StkSeq[i] + "[PMFlag]" + objFUTURE_DISPLAY_DATA.PMFlag[i]);
					yearMonthSeqMap.put(strYearMonth, objFUTURE_DISPLAY_DATA.StkSeq[i]);
				}
			}
			else {
				AppLog.forceWarning("Order default", new String(objStockNameInfo.StockName.StockName));
				iOrgCount += 1;
			 }
		}

		yearMonthCount = iOrgCount;
		yearMonths = new String[iOrgCount];
		iOrgCount = 0;

		// This pass reads StkSeq[0..yearMonthCount-1]. It relies on the single-month entries being
		// listed first in the display data.
		for (i = 0; i < yearMonthCount; i++) {
			objStockNameInfo.ServiceID = 6;
			objStockNameInfo.StockSeq = objFUTURE_DISPLAY_DATA.StkSeq[i];
			RTStockNameInfo.GetStockNameInfo(objStockNameInfo);
			strYearMonth="";

			tempStockID = new String(objStockNameInfo.StockName.StockID);

			String strProductID = null;
			String tempYear = trSimple.getTradeDateString().substring(0, 4); //現在時間4位元年

			if (tempYear.charAt(3) != tempStockID.substring(tempStockID.length()-7, tempStockID.length()-6).charAt(0)) //避免跨年度
			{
				tempYear = String.valueOf(Integer.parseInt(tempYear) + 1);
			}

			String tempContract  = tempYear.substring(0, 3) + tempStockID.substring(tempStockID.length()-7, tempStockID.length()-6);

			String tempMonth = tempStockID.substring(tempStockID.length()-6, tempStockID.length()-4);

   		 	if (objStockNameInfo.StockName.cContractID != null) {
				strProductID = new String(objStockNameInfo.StockName.cContractID);
			} else {
				strProductID = "";
			}

			if ((strProductID.equals("MXF")) == true) //週契約以W加週別表示
			{
				char cTargetWeek = tempStockID.charAt(3);

				if (cTargetWeek >= '1' && cTargetWeek <= '9') {
					strYearMonth = tempMonth + "W" + cTargetWeek;
				}
				else {
					strYearMonth = tempContract + tempMonth;
				}
			}
			else {
				strYearMonth = tempContract + tempMonth;
			}

			if (bPMFlag == objStockNameInfo.StockName.FuturePMFlag ) {
				yearMonths[iOrgCount] = strYearMonth;
				AppLog.logError("Order", "[m_TMFuturesYearMonth]" + yearMonths[i]);
				iOrgCount += 1;
			}
		}

		// yearMonthCount is reduced to the entries with a matching PM flag. Slots past it in
		// yearMonths stay null.
		yearMonthCount = iOrgCount;
	}


	//依所選月份重建兩個月份選單
	private void clearSelections()
		{
		// Requires yearMonthCount of at least 1; with 0 the array size would be -1 and
		// construction throws. The first-leg menu holds every month except the last.
		String [] array = null;
		            array = new String[yearMonthCount-1];

		for (int i = 0; i < yearMonthCount-1; i++) {
			array[i] = yearMonths[i];
		}

		farYearMonths = array;

		buyLegMenu.setMenu(array);
		buyLegMenu.setSelected(buySellIndex);

		int iCount = 0;
		int k = 0;
		boolean bFound = false;

		// The second-leg menu holds only the months after the chosen first leg. For example, with
		// [A,B,C,D] and first leg B, the menu is [C,D].
		for (int j = 0; j < yearMonthCount; j++) {
			if (bFound == true) iCount += 1;
			if (yearMonths[j].equals(farYearMonths[buySellIndex]) == true) bFound = true;
		}

		array = new String[iCount];
		nearYearMonths = array;

		if (iCount > 0) {
			 k = 0;
			 bFound = false;

			 for (int j = 0; j < yearMonthCount; j++) {
					if (bFound == true) {
						array[k] = yearMonths[j];
						k += 1;
					}

					if (yearMonths[j].equals(farYearMonths[buySellIndex]) == true) bFound = true;
			 }

				monthSpinner2.setMenu(array);

			 // A nonzero rangeIndex is a position in yearMonths, so it is converted to a position
			 // in nearYearMonths. With first leg B, rangeIndex 3 (D) becomes 1. If the month is
			 // absent, the result equals iCount.
			 if (rangeIndex == 0) {
				monthSpinner2.setSelected(rangeIndex);
			 }
			 else {
					int m = 0;

					for (k = 0; k < iCount && nearYearMonths[k].equals(yearMonths[rangeIndex]) == false; k++) {
						m += 1;
					}
					rangeIndex = m;
					monthSpinner2.setSelected(rangeIndex);
				}
		}
		else {
			monthSpinner2.setMenu(array);
			rangeIndex = -1;
		}

		findSelectedSeq();
	}

	//找出所選價差組合的商品序號
	private void findSelectedSeq()
	{
		// The key must use the "near/far" format built in applyOptionSelection. diffPriceStockSeq
		// stays -1 when no pair matches.
		String strYearMonth = farYearMonths[buySellIndex] + "/" + nearYearMonths[rangeIndex];

		Iterator<Map.Entry<String, Integer>> i = yearMonthSeqMap.entrySet().iterator();
		diffPriceStockSeq = -1;

		while (i.hasNext())   {
			Map.Entry<String, Integer> me = i.next();

			if (me.getKey().equals(strYearMonth) == true) {
				me.getValue().toString();

				diffPriceStockSeq = Integer.parseInt(me.getValue().toString());
				break;
			}
		}
	}

	public interface OrderChangeListener extends EventListener {

	}

}
