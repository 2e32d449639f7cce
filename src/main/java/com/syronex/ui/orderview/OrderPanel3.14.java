package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syronex.kernel.optionservice.OPTION_CONTRACT_NAME;
import com.syronex.kernel.optionservicedata.OPTION_CONTRACT_INFO;
import com.syronex.kernel.serviceapi.FUTURE_CONTRACT;
import com.syronex.kernel.serviceapi.INDEX_NEAREST_FUTURE;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_SPOT_INFO;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.OrderItem;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.option.OptionDataManager;
import java.util.TreeMap;
import java.util.Vector;

public class OrderPanel3 extends LinearLayout {

	TreeMap<String, TreeMap<String, OPTION_CONTRACT_INFO>> optionContracts;

	private EditText productInput;

	private EditText priceEdit;

	private TextView contractLabelA;

	private SeekBar priceSeekBar;

	private FrameLayout backgroundFrame;

	private LinearLayout[] rowLayouts;

	private LinearLayout[] lotRows;

	private SeekBar diffSeekBar;

	private EditText diffPriceEdit;

	private TextView buyPriceLabel;

	private SeekBar diffSeekBar2;

	private EditText optionsPriceEdit;

	private MenuDialogSpinner putPriceSpinner;

	AlertDialog alertDialog = null;

	int quantity = 1;

	OrderCallback orderCallback = null;

	boolean editing = false;

	boolean priceEdited = false;

	boolean quantityEdited = false;

	boolean confirming = false;

	boolean sending = false;

	boolean initialized = false;

	AccountInfo orderData = new AccountInfo();

	Vector<OrderItem> orderList = new Vector<>();

	int selectedRow = -1;

	FivePriceView fivePriceView = null;

	public int orderKind = 0;

	byte side = 0;

	/**
	 * This is the number of entries in rowLayouts that refreshStockBackground recolours.
	 */
	private int rowCount = 13;

	private int optionRowCount = 14;

	/**
	 * -2147483648 (Integer.MIN_VALUE) marks a price with no data, as the log text STK_DATA_NA
	 * names it. Every price field starts with it, and the setters return early when given it.
	 */
	long orderPrice = -2147483648L;

	long savedPrice = -2147483648L;

	long pendingPrice = -2147483648L;

	long priceMax = 0L;

	long priceMin = 0L;

	byte cpFlag = 0;

	byte optionOrderType = 0;

	int selectedOptionCount = 0;

	TreeMap<String, OPTION_CONTRACT_NAME> contractNames = null;

	int contractIndex = 0;

	int monthIndex = 0;

	int fulfillIndex = 0;

	long optionsPrice = -2147483648L;

	long maxPriceOffset = 0L;

	long minPriceOffset = 0L;

	/**
	 * This value is added to and subtracted from the reference in updateStockQuote to set the diff
	 * seek bar bounds before rounding.
	 */
	int priceStepRange = 20;

	int putPriceIndex = 0;

	int futureSeq = -1;

	int diffPriceStockSeq = -1;

	int spotServiceId = -1;

	int spotStockSeq = -1;

	int nearestFutureServiceId = -1;

	int nearestFutureSeq = -1;

	String refFuturesPriceText = "";

	boolean refFuturesDataRegistered = false;

	boolean m_bRegisterDiffPriceDataDown = false;

	private PriceStepHelper priceConverter = null;

	float editTextSize = 18.0F;

	private PriceTextView bidView2 = null;

	private PriceTextView askView = null;

	private PriceTextView closeView = null;

	long diffPrice = -2147483648L;

	long closePrice = -2147483648L;

	long bidPrice = -2147483648L;

	long askPrice = -2147483648L;

	long lastDiffPrice = 0L;

	long diffMax = 0L;

	long diffMin = 0L;

	long diffUpperLimit = 0L;

	long diffLowerLimit = 0L;

	byte buySellSecond = -1;

	String[] callPrices = null;

	String[] putPrices = null;

	OptionDataManager optionContractHelper = null;

	private Context context;

	public void updateStockQuote() {
		if (diffPriceStockSeq == -1) return;

		STOCK_NAME_INFO info = new STOCK_NAME_INFO();
		info.ServiceID = 6;
		info.StockSeq = diffPriceStockSeq;
		RTStockNameInfo.GetStockNameInfo(info);

		STOCK_DATA stc = new STOCK_DATA();
		stc.ServiceID = info.ServiceID;
		stc.StkSeq = info.StockSeq;
		stc.InfoFlag = -1L;

		boolean rtn = RTStockDataInfo.GetStockData(stc);
		AppLog.logDebug("Order", "[rtn]" + String.valueOf(rtn));
		AppLog.logDebug("Order", "[StockData.Close]" + String.valueOf(stc.Close));

		long lfPriceRef;
		// The last trade price is preferred as the reference, and the reference price is the
		// fallback. lastDiffPrice keeps its old value when neither is available.
		if (rtn && stc.Close != -2147483648L) {
			lfPriceRef = priceConverter.priceToStep((int)stc.Close);
			this.lastDiffPrice = lfPriceRef;
		} else if (rtn && stc.Refp != -2147483648L) {
			lfPriceRef = priceConverter.priceToStep((int)stc.Refp);
			this.lastDiffPrice = lfPriceRef;
		} else {
			lfPriceRef = -2147483648L;
		}
		byte nDotNum = CStkStep.StkGetDotNum(info.ServiceID, info.StockName.StockStep);
		int downstop = CStkStep.StkValidDecimalFromDownStopPrice((int)stc.DownStop, info.StockName.StockStep, 6);

		if (stc.Bid != -2147483648L) {	// Bid
			this.bidPrice = stc.Bid;
			// Quotes are coloured against the reference price: red above it, green below it, and a
			// third colour when equal.
			if (stc.Bid == stc.Refp) {
				bidView2.setScaledValue(stc.Bid, true, nDotNum, -10185235, downstop);
			} else if (stc.Bid > stc.Refp) {
				bidView2.setScaledValue(stc.Bid, true, nDotNum, Color.RED, downstop);
			} else {
				bidView2.setScaledValue(stc.Bid, true, nDotNum, -16740096, downstop);	// -16740096 Green
			}
		} else {					// Bid
			this.bidPrice = -2147483648L;
			bidView2.resetState();
			bidView2.setText("----");
		}

		if (stc.Ask != -2147483648L) {	// Ask
			this.askPrice = stc.Ask;
			if (stc.Ask == stc.Refp) {
				askView.setScaledValue(stc.Ask, true, nDotNum, -10185235, downstop);
			} else if (stc.Ask > stc.Refp) {
				askView.setScaledValue(stc.Ask, true, nDotNum, Color.RED, downstop);
			} else {
				askView.setScaledValue(stc.Ask, true, nDotNum, -16740096, downstop);
			}
		} else {					// Ask
			this.askPrice = -2147483648L;
			askView.resetState();
			askView.setText("----");
		}

		// Unlike bid and ask, the close price is shown only when the reference price is also
		// present.
		if ((stc.Close != -2147483648L) && (stc.Refp != -2147483648L)) {	// Close
			this.closePrice = stc.Close;
			if (stc.Close == stc.Refp) {
				closeView.setScaledValue(stc.Close, true, nDotNum, -10185235, downstop);
			} else if (stc.Close > stc.Refp) {
				closeView.setScaledValue(stc.Close, true, nDotNum, Color.RED, downstop);
			} else {
				closeView.setScaledValue(stc.Close, true, nDotNum, -16740096, downstop);
			}
		} else {					// Close
			this.closePrice = -2147483648L;
			closeView.resetState();
			closeView.setText("----");
		}

		this.fivePriceView.updateBidAsk(stc, info);
		
		AppLog.logDebug("Order", "[m_bRegisterDiffPriceDataDown]" + String.valueOf(m_bRegisterDiffPriceDataDown));
		// The diff range is set up once, after the first usable reference price arrives. Later
		// quote updates move the prices but never the seek bar bounds.
		if (!m_bRegisterDiffPriceDataDown && lfPriceRef != -2147483648L) {
			m_bRegisterDiffPriceDataDown = true;
			
			this.diffUpperLimit = CStkStep.StkPriceToStep((int)stc.UpStop, info.StockName.StockStep, info.ServiceID); 
			this.diffLowerLimit = CStkStep.StkPriceToStep((int)stc.DownStop, info.StockName.StockStep, info.ServiceID);
			
			// Worked case: with a reference of 100 and a range of 20, the bounds are
			// roundToTick(120) and roundToTick(80). The seek bar max is the step count between
			// them.
			this.diffMax = roundToTick(this.priceStepRange + lfPriceRef);	// m_iMaxStep
			// A bound that comes out as zero is moved one unit away, up for the max and down for
			// the min.
			if (this.diffMax == 0) {
				this.diffMax += 1;
			}
			this.diffMin = roundToTick(lfPriceRef - this.priceStepRange);	// m_iMinStep
			if (this.diffMin == 0) {
				this.diffMin -= 1;
			}
			AppLog.logError("Order","[m_iMinStep]" + this.diffMin);

			this.diffSeekBar.setMax((int)(priceToStep(this.diffMax) - priceToStep(this.diffMin)));
			
			TextInputUtil.setupEditText(this.diffPriceEdit, false, 8, 5);

			this.setDiffPricePrice(roundToTick(lfPriceRef));
		}
	}

	private void setPrice(long lPrice) {
		if (lPrice == -2147483648L) return;
		this.orderPrice = lPrice;
		// The seek bar clamps to its ends when the price is outside the range, but the text box
		// still shows the real price.
		if ((lPrice < this.priceMax) && (lPrice > this.priceMin)) {
			priceSeekBar.setProgress((int)(priceToStep(lPrice) - priceToStep(this.priceMin)));
		} else if (lPrice >= this.priceMax) {
			priceSeekBar.setProgress((int)(priceToStep(this.priceMax) - priceToStep(this.priceMin)));
		} else if (lPrice <= this.priceMin) {
			priceSeekBar.setProgress(0);
		}

		int nDigit = priceConverter.getDecimalDigits(); 
		// This builds a format such as "%.2f". With 2 digits, 12345 is shown as "123.45".
		String sDigit = String.format("%%.%df", nDigit);
		String strPrice = String.format(sDigit, (float)lPrice / Math.pow(10.0, nDigit));

		priceEdit.setText(strPrice);
	}

	private void setDiffPricePrice(long lPrice) {
		if (lPrice == -2147483648L) return;
		this.diffPrice = lPrice;
		if ((lPrice < this.diffMax) && (lPrice > this.diffMin)) {
			this.diffSeekBar.setProgress((int)(priceToStep(lPrice) - priceToStep(this.diffMin)));
		} else if (lPrice >= this.diffMax) {
			this.diffSeekBar.setProgress((int)(priceToStep(this.diffMax) - priceToStep(this.diffMin)));
		} else if (lPrice <= this.diffMin) {
			this.diffSeekBar.setProgress(0);
		}

		int nDigit = priceConverter.getDecimalDigits(); 
		String sDigit = String.format("%%.%df", nDigit);
		String strPrice = String.format(sDigit, (float)lPrice / Math.pow(10.0, nDigit));

		this.diffPriceEdit.setText(strPrice);
	}

	private void setOptionsPrice(long lPrice) {
		if (lPrice == -2147483648L) return;
		
		String strCurrentID = getOptionsExecutePriceInternalID();
		
		int digitCount;
		// If the current ID is not numeric or the step lookup fails, the method returns before
		// anything changes, including optionsPrice.
		try {
			digitCount = optionContractHelper.getStockStep(2, Integer.parseInt(strCurrentID));
		} catch (Exception e) {
			return;
		}

		//[[15min SpotPrice
		STOCK_DATA spotData = new STOCK_DATA();
		spotData.ServiceID = 2;
		spotData.StkSeq = Integer.parseInt(strCurrentID);
		spotData.InfoFlag = -1073741825L;
		RTStockDataInfo.GetStockData(spotData);
		//]]

		//[[RefOptionsPrice
		STOCK_DATA refOptionPriceStockData = new STOCK_DATA();
		refOptionPriceStockData.ServiceID = 2;
		refOptionPriceStockData.StkSeq = Integer.parseInt(strCurrentID);
		refOptionPriceStockData.InfoFlag = -536870913L;
		refOptionPriceStockData.Close = -2147483648L;
		RTStockDataInfo.GetStockData(refOptionPriceStockData);
		//]]
		
		this.optionsPrice = lPrice;
		
		String strPrice = String.valueOf(lPrice);
		if (lPrice < this.maxPriceOffset && lPrice > this.minPriceOffset) {
			this.diffSeekBar2.setProgress((int)(priceToStep(lPrice) - priceToStep(this.minPriceOffset)));
		} else if (lPrice >= this.maxPriceOffset) {
			this.diffSeekBar2.setProgress((int)(priceToStep(this.maxPriceOffset) - priceToStep(this.minPriceOffset)));
		} else if (lPrice <= this.minPriceOffset) {
			this.diffSeekBar2.setProgress(0);
		}

		// insert the decimal point digitCount places from the right
		if (strPrice.compareTo("0.0") != 0) {
			if (strPrice.length() == digitCount) {
				// Worked case with digitCount 2: "45" becomes "0.45".
				strPrice = "0." + strPrice;
			} else if (strPrice.length() < digitCount) {
				// Worked case with digitCount 2: "5" becomes "0.05".
				strPrice = "0.0" + strPrice;
			} else if (strPrice.length() > digitCount) {
				// Worked case with digitCount 2: "1234" becomes "12.34".
				strPrice = strPrice.substring(0, strPrice.length() - digitCount) + "."
						+ strPrice.substring(strPrice.length() - digitCount, strPrice.length());
			} else {
				strPrice = "0.0";
			}
		}
		AppLog.logDebug("Order", "[strPrice]" + strPrice);
		this.optionsPriceEdit.setText(strPrice);
	}

	/**
	 * Returns the index of the first strike at or above the nearest futures reference price, or 0
	 * if there is none. This is the nearest strike only when the list is ascending.
	 */
	private int getOptionsExecutePriceNearestIndex() {
		int progress = 0;
		
		if (this.nearestFutureSeq == -1)
			return progress;
		
		PriceStepHelper priceStep = new PriceStepHelper(this.nearestFutureSeq);
		
		STOCK_NAME_INFO info = new STOCK_NAME_INFO();
		info.ServiceID = 6;
		info.StockSeq = this.nearestFutureSeq;
		RTStockNameInfo.GetStockNameInfo(info);
		
		STOCK_DATA stc = new STOCK_DATA();
		stc.ServiceID = info.ServiceID;
		stc.StkSeq = info.StockSeq;
		stc.InfoFlag = 1L;
		if (RTStockDataInfo.GetStockData(stc) && stc.Refp != -2147483648L) {
			AppLog.forceWarning("Order", "[StockData.Refp != STOCK_DATA.STK_DATA_NA]");
			
			// Converting to steps and back puts the reference price on the contract's tick grid
			// before it is formatted.
			long lfPriceConvert = CStkStep.StkStepToPrice(priceStep.priceToStep((int)stc.Refp),
					info.StockName.StockStep, info.ServiceID);
			
			int decimalDigit = priceStep.getDecimalDigits();
			String format = String.format("%%.%df", decimalDigit);
			refFuturesPriceText =
				String.format(format, (float)lfPriceConvert / Math.pow(10.0, decimalDigit));
						
			String[] futureArray = null;
			// Call strikes are used for orderKind 1 and put strikes for orderKind 2.
			if (this.orderKind == 1) {
				futureArray = callPrices;
			}
			if (this.orderKind == 2) {
				futureArray = putPrices;
			}
			
			boolean bInception = false;
			for (int i = 0; i < futureArray.length; i++) {
				if (Float.parseFloat(futureArray[i]) >= Float.parseFloat(refFuturesPriceText)) {
					progress = i;
					bInception = true;
					break;
				}
			}
			
			if (bInception) {			
				AppLog.forceWarning("Order", "[Step 5][m_bRegisterRefFuturesDataDown]" + this.refFuturesDataRegistered);
				// The strike is auto-selected only once. Later calls just return the index and
				// leave the user's choice alone.
				if (!this.refFuturesDataRegistered) {
					this.refFuturesDataRegistered = true;
					AppLog.forceWarning("Order", "[Step 5_1][m_bRegisterRefFuturesDataDown]" + this.refFuturesDataRegistered);
					if (this.orderKind == 1) {
						clearSpinnerSelection();
						this.fulfillIndex = progress;
						buyPriceLabel.setText(callPrices[this.fulfillIndex]);
						this.refreshSeekBars();
						this.refreshOptionsQuotation();
					} else if (this.orderKind == 2) {
						this.putPriceIndex = progress;
						this.putPriceSpinner.setMenuSelected(this.putPriceIndex);
						this.putPriceSpinner.refreshMenu();
					}
				}
			} else {
				progress = 0;
			}
			
			return progress;
		} else {
			AppLog.forceWarning("Order", "[Step 4][StockData.Refp == STOCK_DATA.STK_DATA_NA]");
			// Clearing the text makes findRefFuturesIndex fall back to 0, because parsing fails
			// and is caught.
			refFuturesPriceText = "";
			return progress;
		}
	}

	/**
	 * Any failure, such as an unparsable reference price or a missing strike list, gives index 0.
	 */
	private int findRefFuturesIndex() {
		int progress = 0;
		
		try {
			String[] futureArray = null;
			
			if (this.orderKind == 1) {
				futureArray = callPrices;
			}
			if (this.orderKind == 2) {
				futureArray = putPrices;
			}
			
			AppLog.forceWarning("Order", "[m_sRefFuturesPrice]" + refFuturesPriceText);
			for (int i = 0; i < futureArray.length; i++) {
				if (Float.parseFloat(futureArray[i]) >= Float.parseFloat(refFuturesPriceText)) {
					return i;
				}
			}
		} catch (Exception e) {
			
		}
		
		return progress;
	}

	private void loadOptionSpotInfo(int contract) {
		STOCK_SPOT_INFO spotInfo = new STOCK_SPOT_INFO();
		spotInfo.ServiceID = 2;
		spotInfo.SpotFlag = 0;
		// Contract numbers at or above PM_CONTRACT_OFFSET stand for the PM variant. The offset is
		// removed for the lookup, and PMFlag is set below.
		if (contract >= OptionDataManager.PM_CONTRACT_OFFSET) {
			spotInfo.ContractID = (short)(contract - OptionDataManager.PM_CONTRACT_OFFSET);
		} else {
			spotInfo.ContractID = (short)contract;
		}
		RTStockNameInfo.GetOptionSpotInfo(spotInfo);

		STOCK_NAME_INFO info = new STOCK_NAME_INFO();
		// With SpotFlag 1 there is no spot stock, so the spot IDs are cleared. The nearest future
		// is then found by the first three characters of SpotID instead of by IndexSeq.
		if (spotInfo.SpotFlag == 1) {
			spotServiceId = -1;
			spotStockSeq = -1;
		} else {
			info = new STOCK_NAME_INFO();
			info.ServiceID = spotInfo.SpotServiceID;
			info.StockSeq = spotInfo.SpotStockSeq;
			RTStockNameInfo.GetStockNameInfo(info);
			spotServiceId = info.ServiceID;
			spotStockSeq = info.StockSeq;
		}

		INDEX_NEAREST_FUTURE future = new INDEX_NEAREST_FUTURE();
		future.ServiceID = spotInfo.SpotServiceID;
		if (spotInfo.SpotFlag == 1 && spotInfo.SpotID.toString().length() > 2) {
			future.FutureID[0] = spotInfo.SpotID[0];
			future.FutureID[1] = spotInfo.SpotID[1];
			future.FutureID[2] = spotInfo.SpotID[2];
		} else {
			future.IndexSeq = spotInfo.SpotStockSeq;
		}
		if (contract >= OptionDataManager.PM_CONTRACT_OFFSET) {
			future.PMFlag = true;
		} else {
			future.PMFlag = false;
		}
		RTStockNameInfo.GetIndexMapNearestFuturSeq(future);

		info.ServiceID = future.ServiceID;
		info.StockSeq = future.StkSeq;
		RTStockNameInfo.GetStockNameInfo(info);
		// If the name lookup gives no StockName, the previous nearest-future IDs are kept. A
		// deleted contract clears them.
		if (info.StockName != null) {
			if (info.StockName.StockDel == 1) {
				nearestFutureServiceId = -1;
				nearestFutureSeq = -1;
			} else {
				nearestFutureServiceId = info.ServiceID;
				nearestFutureSeq = info.StockSeq;
				AppLog.forceWarning("Order", "[Step 2][mIntFutureSeq]" + nearestFutureSeq);
			}
		}
	}

	void refreshStockBackground() {
		int backColor = -1;

		// Side 0 and side 1 get distinct row colours. Any other value leaves -1, which is
		// Color.WHITE. Rows that are null are skipped.
		if (side == 0) {
			backColor = -9748;
		} else if (side == 1) {
			backColor = -3874305;
		}

		for (int i = 0; i < rowCount; i++) {
			if (rowLayouts[i] != null) {
				rowLayouts[i].setBackgroundColor(backColor);
			}
		}

		backgroundFrame.setBackgroundColor(Color.BLACK);
	}

	void refreshOptionBackground() {
		int backColor = -1;

		if (buySellSecond == 0) {
			backColor = -9748;
		} else if (buySellSecond == 1) {
			backColor = -3874305;
		}

		// Only the first optionRowCount entries of lotRows are recoloured.
		for (int i = 0; i < optionRowCount; i++) {
			if (lotRows[i] != null) {
				lotRows[i].setBackgroundColor(backColor);
			}
		}

		backgroundFrame.setBackgroundColor(Color.BLACK);
	}

	/**
	 * Nothing is assigned while the order list is empty. Only service 6 with data ID 3 is handled.
	 */
	public void assignStockOrder(int nServiceID, int nDataID, int nStockSeq) {
		AppLog.logError("Order", "OrderStock");
		if (orderList.size() == 0) {
			return;
		}
		
		if (nServiceID == 6 && nDataID == 3) {
			STOCK_NAME_INFO info = new STOCK_NAME_INFO();
			info.ServiceID = 6;
			info.StockSeq = nStockSeq;
			RTStockNameInfo.GetStockNameInfo(info);

			// A spread contract goes to the diff-price path only if the broker supports it.
			// Otherwise the futures selection is cleared and futureSeq is reset, so
			// showFuturesName does nothing.
			if (info.StockName.FutureSpread) {
				if (BrokerCodes.isFutureSpreadSupported(Integer.parseInt(orderData.certType)) == 1) {
					clearDiffPriceSelection();
					diffPriceStockSeq = nStockSeq;
					loadDiffPriceStock();
				} else {
					GradientToast.makeMessage(this.context, "未支援期貨價差委託！", 1).show();
					clearFuturesSelection();
					futureSeq = -1;
					showFuturesName();
				}
			} else {
				clearFuturesSelection();
				futureSeq = nStockSeq;
				showFuturesName(); // Futures
			}
		}
	}

	/**
	 * The indexes are stored first because loadOptionsOrder reads them from the fields. cpflag is
	 * narrowed to a byte.
	 */
	public void assignOptionsOrder(int contractIndex, int monthIndex, int fulfillIndex, int cpflag) {
		AppLog.logError("Order", "AssignOptionsOrder");
		if (orderList.size() == 0) return;
		
		this.contractIndex = contractIndex;
		this.monthIndex = monthIndex;
		this.fulfillIndex = fulfillIndex;
		this.cpFlag = (byte)cpflag;
		
		loadOptionsOrder();
	}

	private void showFuturesName() {
		if (futureSeq == -1) {
			return;
		}
		
		STOCK_NAME_INFO info = new STOCK_NAME_INFO();
		info.ServiceID = 6;
		info.StockSeq = futureSeq;
		RTStockNameInfo.GetStockNameInfo(info);

		productInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		productInput.setText(new String(info.StockName.StockName));

		String strStockName;
		if (info.StockName.NearestFlag) {
			strStockName = new String(info.StockName.FStockName);
		} else {
			strStockName = new String(info.StockName.StockID);
		}

		// The substrings below assume the name is at least 7 characters long. A shorter name
		// throws StringIndexOutOfBoundsException.
		AppLog.logDebug("Order","[FuturePriceDiff]" + strStockName.substring(strStockName.length() - 4, strStockName.length()));
		
		if (info.StockName.FutureSpread
				&& BrokerCodes.isSpreadOrderSupported(Integer.parseInt(orderData.certType)) == 0) {
			GradientToast.makeMessage(this.context, "未支援期貨價差委託！", 1).show();
			productInput.setText("");
			return ;
		}
			
		// the year digit in the name decides whether the contract year is this year or the next
		String strTemp = strStockName.substring(strStockName.length() - 7, strStockName.length() - 6);
		String tempFuture = TextInputUtil.getTradeDateString();		
		tempFuture = tempFuture.substring(0, 4);		
		// Worked case: with a trade date starting "2024" and a name year digit of '5', the year
		// becomes "2025". A matching digit keeps "2024".
		if (tempFuture.charAt(3) != strTemp.charAt(0)) {			
			tempFuture = String.valueOf(Integer.parseInt(tempFuture) + 1);
		}
		
		// These are the two characters just before the last four of the name.
		String strTemp2 = strStockName.substring(strStockName.length() - 6, strStockName.length() - 4);
		
		String strNearestFuturesName = null;
		if (info.StockName.ExtID) {
			FUTURE_CONTRACT fContract = new FUTURE_CONTRACT();
			fContract.ServiceID = 6;
			// For ExtID names, the contract ID comes from a lookup on the first four characters of
			// the name.
			fContract.StockID = strStockName.substring(0, 4).toCharArray();
			if (RTStockNameInfo.GetContractData(fContract) && fContract.cContractID != null) {
				strNearestFuturesName = new String(fContract.cContractID);
			}
		} else {
			strNearestFuturesName = new String(info.StockName.cContractID);
			// MXF contracts are told apart by the digit in the fourth character of the name
			if (strNearestFuturesName.equals("MXF")) {
				char priceChar = strStockName.charAt(3);
				if ((priceChar >= '1') && (priceChar <= '9')) {
					strNearestFuturesName = "MX" + priceChar;
				}
			}
		}

		// Worked case: contract "ABC", year "2025" and "06" give "ABC&202506". The label keeps
		// this text even though it is hidden.
		contractLabelA.setText(strNearestFuturesName + "&" + tempFuture + strTemp2);
		contractLabelA.setVisibility(View.INVISIBLE);
		AppLog.logError("Order","[tvFuturesOptionsName]" + contractLabelA);
		
		loadFuturesPrice();
	}
}
