package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.ProtocolDef;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.kernel.talkwith.StockOrderDetail;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.Settings2;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.etenwidget.StatusDialog;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * A vertical LinearLayout that owns every widget of the form and all order state. It is built once
 * in the constructor; afterwards only rows 5 to 8 are torn down and rebuilt, by removeDynamicRows
 * and addDynamicRows.
 */
public class OrderView2 extends LinearLayout {

	private Context context = null;
	/**
	 * Supplies font sizes, the account list, the broker id setter and the query, check and submit
	 * calls used throughout this view.
	 */
	private OrderManager tradeManager = null;
	/**
	 * Quote and tick arithmetic for the current symbol. loadStockCode replaces it with a new
	 * instance for each loaded code, so anything that read it before a load sees the previous
	 * symbol.
	 */
	private OrderStockInfo calculator = null;
	/**
	 * Snapshot of the order, filled by setOrderDetail while the confirmation dialog is built and
	 * later handed to submitOrder by the submit thread.
	 */
	private StockOrderDetail orderDetail = null;

	private LinearLayout contentLayout;
	private LinearLayout scrollContentLayout;
	/**
	 * Indexed by display row 0 to 12 as built in buildUi. Entries 5 to 8 are set to null while the
	 * after-hours session hides them, so every loop over this array must skip nulls.
	 */
	private LinearLayout[] rowLayouts;

	private TextView stockCodeLabel;
	private EditText stockCodeInput;
	private TextView stockNameLabel;
	private Button btnSecurities;

	private TextView tradeTypeLabel;
	private Button btnRoundLot;
	private Button btnAfterHours;
	private Button btnOddLot;

	private TextView orderKindLabel;
	private Button btnCashTrade;
	private Button btnSellFirst;
	private Button btnMarginBuy;
	private Button btnShortSell;

	private TextView sideLabel;
	private Button btnBuySide;
	private Button btnSellSide;

	private TextView entrustLabel;
	private Button btnIoc;
	private Button btnFok;
	private Button btnRod;

	private TextView priceLabel;
	private Button btnPriceUp;
	private Button btnPriceDown;
	private EditText priceInput;
	private Button btnLimitPrice;
	private SeekBar priceSeekBar;

	private Button btnLimitDown;
	private Button btnFlatten;
	private Button btnMarketPrice;
	private Button btnLimitUp;

	private TextView unitLabel;
	private Button btnVolumeUp;
	private Button btnVolumeDown;
	private EditText volumeInput;

	private TextView unitHintView;
	private TextView unitHintView2;
	private TextView currencyHintView;

	private Button btnConfirm;

	private LinearLayout quoteRowLayout;
	private LinearLayout quoteButtonRow;
	private TextView buyQuoteView;
	private TextView sellQuoteView;
	private TextView dealQuoteView;

	private LinearLayout fivePriceRow;
	private PriceTextView fivePrice1 = null;
	private PriceTextView fivePrice2 = null;
	private PriceTextView fivePrice3 = null;

	private TextView tipLabel;

	private StatusDialog loadingDialog = null;
	private AlertDialog preDialog = null;
	/**
	 * Result dialog shown after a successful send. It is public and set back to null when either
	 * of its buttons is pressed.
	 */
	public AlertDialog confirmDialog = null;

	// Button style / state flags
	byte tradeSide = 0;
	/**
	 * 0 round lot, 1 after-hours, 2 odd lot, as set by the three session listeners. The tradeSide
	 * field above uses -1 for no side chosen, 0 for buy and 1 for sell.
	 */
	byte orderType = 0;
	/**
	 * 0 cash, 1 margin, 2 short, 3 sell-first, matching the order-kind buttons. Value 3 falls back
	 * to 0 whenever sell-first becomes unavailable, for example in updateLayoutMode or the
	 * after-hours listener.
	 */
	byte orderClass = 0;
	/**
	 * 0 means a numeric price typed in priceInput. 1 limit-down, 2 flat, 3 limit-up and 4 market
	 * put a word in the field instead, so applyPriceInput, validateOrder and setOrderDetail skip
	 * parsing for them.
	 */
	byte priceType = 0;
	/**
	 * -1 means no time condition applies (after-hours, odd lot, market 5), which also hides the
	 * condition row in the confirmation; 0 ROD, 1 FOK, 2 IOC.
	 */
	byte orderCondition = -1;
	/**
	 * Code from computeOrderType, stored after a successful send and passed as arg2 when the user
	 * asks for the follow-up query.
	 */
	byte submitKind = 0;
	/**
	 * Layout level from BrokerCodes.getBrokerLevel. 0 shows all four price shortcuts, 1 collapses
	 * 平盤, and 2 also collapses 限價 and relabels the outer buttons by side.
	 */
	byte limitMode = 0;
	/**
	 * 1 when updateLayoutMode gives the sell-first button a share of its row. Several listeners
	 * only restyle that button when this is 1.
	 */
	byte sellFirstSupported = 0;

	private int minWidth = 640;
	private int minHeight = 400;

	/**
	 * Registration id returned by StockService.AddHandler. Integer.MIN_VALUE means not yet
	 * registered, which the constructor checks before adding kernelHandler.
	 */
	private int serviceHandle = Integer.MIN_VALUE;
	/**
	 * Upper bound applied by setVolume: 499 for round lot and after-hours, or one below the deal
	 * unit for odd lot, for example 999 when a unit is 1000 shares.
	 */
	int maxVolume = 499;

	/**
	 * Last price passed to setPrice, in the scaled integer form of the quote data. The +/- buttons
	 * step from this value.
	 */
	long currentPrice = Integer.MIN_VALUE;
	long upLimitCache = Integer.MIN_VALUE;
	long downLimitCache = Integer.MIN_VALUE;
	long refPriceCache = Integer.MIN_VALUE;
	long statusCode = 0;
	/**
	 * Bounds of the price slider, set by refreshQuote either to the day's stop prices or to
	 * priceOffset ticks around the last price. Both zero means no usable quote, and the +/-
	 * buttons then do nothing.
	 */
	long upperLimit = 0;
	long lowerLimit = 0;
	/**
	 * Step indexes of the stop prices, updated only when the quote carries price limits. The +/-
	 * buttons clamp to them for limit-bound symbols.
	 */
	long upperStep = 0;
	long lowerStep = 0;
	/**
	 * Ceiling for the + button on symbols whose price-limit flag is not 1.
	 */
	long maxPrice = Integer.MAX_VALUE - 1;

	/**
	 * Ticks on each side of the last or reference price that refreshQuote spans when the quote has
	 * no stop prices. With the last price at step 250, the slider runs from step 240 to step 260.
	 */
	int priceOffset = 10;
	int accountHandle = -1;
	/**
	 * Index of the active account in tradeManager. It is refreshed when an account is selected and
	 * when accountHandler receives message 1.
	 */
	int accountIndex = -1;
	/**
	 * Sequence number waiting for loadStockBySeqPending. -1 means nothing is pending, and that
	 * value is restored after each load.
	 */
	int pendingSeq = -1;
	/**
	 * Return code written by the query and submit worker threads, and read by showQueryResult and
	 * onSubmitResult after they are posted back.
	 */
	int resultCode = 0;
	/**
	 * 1 for a same-day order and 0 for a reserved one, as chosen in the pre-dialog. setOrderDetail
	 * stores it as the trade type.
	 */
	int dialogMode = 1;
	/**
	 * Market id of the loaded symbol. Market 5 disables the session, kind, condition and
	 * price-shortcut choices in many listeners and in validateOrder.
	 */
	int marketType = 0;
	/**
	 * Stock attribute of the loaded symbol. Attribute 11 switches the unit text from 股 to 台錢 or 錢,
	 * and disables odd lot on market 5.
	 */
	int stockAttrib = 0;

	/**
	 * True once setPrice has shown a price. Until then the confirm button keeps the plain style
	 * and checkCertAndSubmit returns without sending; it is forced false while there are no
	 * accounts.
	 */
	boolean hasQuote = false;
	/**
	 * Whether refreshQuote has already seeded the price field for this symbol, so later quote
	 * ticks do not overwrite a price the user set.
	 */
	boolean priceInitialized = false;
	boolean stateFlag = false;

	String stockCodeCache = null;
	String packageName = null;
	Resources resources = null;

	/**
	 * Active account's broker id (certType), account, certificate fields and flags. Account
	 * selection replaces it with a fresh instance.
	 */
	CertificateChecker orderParams = new CertificateChecker();
	/**
	 * Filled by tradeManager.setAccounts in the constructor. An empty vector hides the account
	 * row, disables the push handlers and blocks sending.
	 */
	Vector<AccountInfo> accounts = new Vector<AccountInfo>();

	/**
	 * Both handlers are bound to the thread that constructs this view, so work posted from the
	 * query and submit threads runs there.
	 */
	final Handler mainHandler = new Handler();
	final Handler workerHandler = new Handler();

	/**
	 * Output buffers filled by the trade manager calls. onSubmitResult and showQueryResult split
	 * resultBuffer on '@', and toasts show errorBuffer.
	 */
	private MyString resultBuffer = new MyString("");
	private MyString errorBuffer = new MyString("");

	// Font sizes and dimensions
	float titleTextSize = 18F;
	/**
	 * These literals are only starting values. The constructor replaces them from tradeManager
	 * before buildUi reads them.
	 */
	float textSize = 18F;
	float inputTextSize = 18F;
	float priceTextSize = 18F;
	int labelWidth = 45;
	float longNameTextSize = 13F;
	/**
	 * Names longer than this many characters get the smaller font, but only where the 資券 button
	 * shares the symbol row.
	 */
	int maxNameChars = 5;
	/**
	 * buildUi resets this to 13, the length of rowLayouts, and refreshRowColors loops up to it.
	 */
	int rowCount = 10;
	int tabWidth = 40;
	int buttonHeight = 35;
	int inputHeight = 40;
	int inputWidth = 90;
	int confirmWidth = 100;

	float density = 20F;

	/**
	 * Five-level book placed under the form. It also writes into fivePrice1 to 3 and reports taps
	 * through onFivePriceTap.
	 */
	private OrderBookView fivePriceView = null;

	String statusSlot1 = "";
	String statusSlot2 = "";
	String statusSlot3 = "";
	/**
	 * Status text set by onSubmitResult: 已送出 on success, and 傳送中 or 委託失敗 on error.
	 */
	String orderStatus = "保留";

	/**
	 * Set true only at the end of the constructor, after the kernel and account handlers are
	 * registered.
	 */
	public boolean ready = false;
	boolean pendingFlag = false;

	ComboSpinner selectorView = null;

	/**
	 * Decimal places of the current symbol's price tick. applyPriceInput refreshes it, and
	 * validateOrder uses it to scale the typed price.
	 */
	int decimalDigits = 2;
	/**
	 * True after a word price (limit-down, flat, limit-up) is chosen, which stops refreshQuote
	 * from seeding the field. Every numeric price action resets it to false.
	 */
	boolean priceEdited = false;

	// ---- Listeners ----

	private android.view.View.OnClickListener iocListener = new android.view.View.OnClickListener() {
		// The three condition listeners act as a radio group: each highlights its own button,
		// clears the other two and stores 2, 1 or 0 in orderCondition.
		@Override
		public void onClick(View v) {
			styleButton(btnIoc, true, true);
			styleButton(btnFok, false, true);
			styleButton(btnRod, false, true);
			orderCondition = 2;
		}
	};

	private android.view.View.OnClickListener fokListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			styleButton(btnIoc, false, true);
			styleButton(btnFok, true, true);
			styleButton(btnRod, false, true);
			orderCondition = 1;
		}
	};

	private android.view.View.OnClickListener rodListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			styleButton(btnIoc, false, true);
			styleButton(btnFok, false, true);
			styleButton(btnRod, true, true);
			orderCondition = 0;
		}
	};

	/**
	 * Tapping the bid label copies the best bid into the price field. A bid of -999 switches to
	 * 市價, but only for round lot outside market 5. Integer.MIN_VALUE or 0 means there is no bid
	 * and the tap is ignored.
	 */
	private android.view.View.OnClickListener buyQuoteListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (calculator.getBidPrice() == -999) {
				if (orderType == 0 && marketType != 5) {
					enableMarketMode();
				}
			} else {
				if (calculator.getBidPrice() != Integer.MIN_VALUE && calculator.getBidPrice() != 0) {
					priceEdited = false;
					setPrice(calculator.getBidPrice());
				}
			}
		}
	};

	/**
	 * Same handling as the bid label, using the best ask.
	 */
	private android.view.View.OnClickListener sellQuoteListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (calculator.getAskPrice() == -999) {
				if (orderType == 0 && marketType != 5) {
					enableMarketMode();
				}
			} else {
				if (calculator.getAskPrice() != Integer.MIN_VALUE && calculator.getAskPrice() != 0) {
					priceEdited = false;
					setPrice(calculator.getAskPrice());
				}
			}
		}
	};

	/**
	 * Copies the last deal price. Unlike bid and ask, there is no market-price case here.
	 */
	private android.view.View.OnClickListener dealQuoteListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (calculator.getClosePrice() != Integer.MIN_VALUE && calculator.getClosePrice() != 0) {
				priceEdited = false;
				setPrice(calculator.getClosePrice());
			}
		}
	};

	/**
	 * The code field takes no typing. A tap first drops the broadcast filter for the code still in
	 * the field, then asks the host through callbackHandler (arg1 1001) to pick another symbol.
	 */
	private android.view.View.OnClickListener stockCodeClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			unsubscribeStock();
			if (callbackHandler != null) {
				Message msg = Message.obtain();
				msg.arg1 = 1001;
				msg.arg2 = 0;
				callbackHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Receives kernel broadcasts, registered in the constructor. Only what 1001 from service 1
	 * with message types 1013 to 1015 is used. The quote is refreshed only when the sequence maps
	 * to the code now in the field, so late updates for a previous symbol are ignored.
	 */
	public Handler kernelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				int serviceId = StockMessage.GetServiceID(msg.arg1);
				int messageType = StockMessage.GetMessageID(msg.arg1);
				int seq = StockMessage.GetMessageID(msg.arg2);

				if (serviceId == 1 && (messageType == 1013 || messageType == 1014 || messageType == 1015)) {
					String currentCode = stockCodeInput.getText().toString();
					STOCK_NAME_INFO info = new STOCK_NAME_INFO();
					info.ServiceID = 1;
					info.StockSeq = seq;
					RTStockNameInfo.GetStockNameInfo(info);
					String codeFromKernel = new String(info.StockName.StockID);
					if (currentCode.compareTo("") != 0 && seq != 0 && currentCode.compareTo(codeFromKernel) == 0) {
						refreshQuote();
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Selects round lot. On market 5 only cash stays usable among the kinds. Elsewhere, leaving
	 * odd lot restores the kind and condition buttons with ROD preset, and leaving after-hours
	 * resets the condition to ROD. Rows 5 to 8 are re-added if after-hours removed them, then the
	 * volume resets to 1 and the quote is re-applied.
	 */
	private android.view.View.OnClickListener roundLotListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (marketType == 5) {
				orderType = 0;
				styleButton(btnRoundLot, true, true);
				styleButton(btnOddLot, false, true);
				styleButton(btnCashTrade, true, true);
				styleButton(btnMarginBuy, false, false);
				styleButton(btnShortSell, false, false);
				if (sellFirstSupported == 1) {
					styleButton(btnSellFirst, false, false);
				}
				if (stockCodeInput.getText().toString().compareTo("") != 0) {
					// Attribute 11 counts units in 台錢 instead of shares.
					if (stockAttrib == 11) {
						unitHintView
								.setText("1單位為" + String.valueOf(calculator.getDealUnit()) + "台錢");
					} else {
						unitHintView
								.setText("1單位為" + String.valueOf(calculator.getDealUnit()) + "股");
					}
					unitHintView.setTextColor(-65536);
				}
				unitHintView.setVisibility(0);
			} else {
				// Coming from odd lot, the kind and condition buttons were disabled, so they are
				// re-enabled with ROD highlighted.
				if (orderType == 2) {
					styleButton(btnCashTrade, true, true);
					styleButton(btnMarginBuy, false, true);
					styleButton(btnShortSell, false, true);
					styleButton(btnMarketPrice, false, true);
					styleButton(btnIoc, false, true);
					styleButton(btnFok, false, true);
					styleButton(btnRod, true, true);
					orderCondition = 0;
				} else if (orderType == 1) {
					orderCondition = 0;
				}
				if (sellFirstSupported == 1) {
					styleButton(btnSellFirst, false, true);
				}
				orderType = 0;
				styleButton(btnRoundLot, true, true);
				styleButton(btnAfterHours, false, true);
				styleButton(btnOddLot, false, true);
				if (stockCodeInput.getText().toString().compareTo("") != 0) {
					unitHintView.setText("1單位為" + String.valueOf(calculator.getDealUnit()) + "股");
					unitHintView.setTextColor(-65536);
				}
				unitHintView.setVisibility(0);
			}
			// addDynamicRows does nothing when the rows are already present, so this is harmless
			// when switching between round lot and odd lot.
			addDynamicRows();
			setVolume(1);
			refreshQuote();
		}
	};

	/**
	 * Selects after-hours. Coming from odd lot, the kind buttons are re-enabled; sell-first is
	 * disabled and a sell-first kind falls back to cash. The condition becomes -1, and rows 5 to 8
	 * (condition, price, slider, shortcuts) are removed. updateButtonStates then skips its row
	 * work because orderType is 1.
	 */
	private android.view.View.OnClickListener afterHoursListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (orderType == 2) {
				styleButton(btnCashTrade, true, true);
				styleButton(btnMarginBuy, false, true);
				styleButton(btnShortSell, false, true);
			}
			if (sellFirstSupported == 1) {
				styleButton(btnSellFirst, false, false);
				if (orderClass == 3) {
					orderClass = 0;
					styleButton(btnCashTrade, true, true);
					styleButton(btnSellFirst, false, false);
				}
			}
			orderType = 1;
			styleButton(btnRoundLot, false, true);
			styleButton(btnAfterHours, true, true);
			styleButton(btnOddLot, false, true);
			if (stockCodeInput.getText().toString().compareTo("") != 0) {
				unitHintView.setText("1單位為" + String.valueOf(calculator.getDealUnit()) + "股");
				unitHintView.setTextColor(-65536);
			}
			orderCondition = -1;
			// The emptied field becomes "0.00" when confirm runs applyPriceInput, and
			// validateOrder accepts a zero price only for after-hours.
			priceInput.setText("");
			removeDynamicRows();
			setVolume(1);
			updateButtonStates();
		}
	};

	/**
	 * Selects odd lot. The unit becomes one share, only cash trade stays usable, and market price
	 * and all conditions are disabled with the condition set to -1.
	 */
	private android.view.View.OnClickListener oddLotListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (stockCodeInput.getText().toString().compareTo("") != 0) {
				unitHintView.setText("1單位為1股");
				unitHintView.setTextColor(-65536);
			}
			unitHintView.setVisibility(0);
			styleButton(btnRoundLot, false, true);
			if (marketType == 5) {
				styleButton(btnAfterHours, false, false);
			} else {
				styleButton(btnAfterHours, false, true);
			}
			styleButton(btnOddLot, true, true);
			if (sellFirstSupported == 1) {
				styleButton(btnSellFirst, false, false);
				if (orderClass == 3) {
					styleButton(btnSellFirst, false, false);
				}
			}
			orderClass = 0;
			styleButton(btnCashTrade, true, true);
			styleButton(btnMarginBuy, false, false);
			styleButton(btnShortSell, false, false);
			styleButton(btnMarketPrice, false, false);
			styleButton(btnIoc, false, false);
			styleButton(btnFok, false, false);
			styleButton(btnRod, false, false);
			orderCondition = -1;
			// Checked before orderType changes. Coming from after-hours (empty field) or from
			// market price (a word in the field), the field is re-enabled and seeded from the last
			// deal price, else the reference price. If neither exists, setPrice ignores
			// Integer.MIN_VALUE.
			if (orderType == 1 || priceType == 4) {
				priceInput.setEnabled(true);
				btnPriceUp.setEnabled(true);
				btnPriceDown.setEnabled(true);
				priceEdited = false;
				STOCK_DATA stockData = calculator.getStockData();
				int openInt = Integer.MIN_VALUE;
				if (stockData.Close != Integer.MIN_VALUE) {
					openInt = (int) stockData.Close;
				} else if (stockData.Refp != Integer.MIN_VALUE) {
					openInt = (int) stockData.Refp;
				}
				setPrice(openInt);
			}
			orderType = 2;
			// Rows 5 to 8 come back if after-hours had removed them, and setVolume now caps at one
			// below the deal unit.
			addDynamicRows();
			setVolume(1);
			refreshQuote();
		}
	};

	/**
	 * Selects cash trade. Sell-first stays disabled outside round lot. Margin and short are
	 * re-enabled, except in odd lot, where only the cash highlight changes.
	 */
	private android.view.View.OnClickListener cashListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			orderClass = 0;
			if (orderType == 2) {
				styleButton(btnCashTrade, true, true);
			} else {
				styleButton(btnCashTrade, true, true);
				if (orderType == 1 || orderType == 2) {
					styleButton(btnSellFirst, false, false);
				} else {
					styleButton(btnSellFirst, false, true);
				}
				styleButton(btnMarginBuy, false, true);
				styleButton(btnShortSell, false, true);
			}
			if (marketType == 5) {
				styleButton(btnCashTrade, true, true);
			}
		}
	};

	/**
	 * Sell-first forces the sell side and recolours the rows. Under limit mode 2 the outer price
	 * buttons are relabelled for selling and the typed price is re-applied.
	 */
	private android.view.View.OnClickListener sellFirstListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			orderClass = 3;
			styleButton(btnCashTrade, false, true);
			styleButton(btnSellFirst, true, true);
			styleButton(btnMarginBuy, false, true);
			styleButton(btnShortSell, false, true);
			tradeSide = 1;
			styleButton(btnBuySide, false, true);
			styleButton(btnSellSide, true, true);
			refreshRowColors();
			if (limitMode == 2) {
				btnLimitDown.setText("跌停");
				btnLimitUp.setText("現價");
				applyPriceInput();
			}
		}
	};

	/**
	 * Margin and short only move the kind highlight. Sell-first stays disabled unless the session
	 * is round lot.
	 */
	private android.view.View.OnClickListener marginListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			orderClass = 1;
			styleButton(btnCashTrade, false, true);
			if (orderType == 1 || orderType == 2) {
				styleButton(btnSellFirst, false, false);
			} else {
				styleButton(btnSellFirst, false, true);
			}
			styleButton(btnMarginBuy, true, true);
			styleButton(btnShortSell, false, true);
		}
	};

	private android.view.View.OnClickListener shortListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			orderClass = 2;
			styleButton(btnCashTrade, false, true);
			if (orderType == 1 || orderType == 2) {
				styleButton(btnSellFirst, false, false);
			} else {
				styleButton(btnSellFirst, false, true);
			}
			styleButton(btnMarginBuy, false, true);
			styleButton(btnShortSell, true, true);
		}
	};

	/**
	 * Refused while sell-first is the active kind, so the sell side that sell-first forced cannot
	 * be switched back from here.
	 */
	private android.view.View.OnClickListener buySideListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (sellFirstSupported == 1 && orderClass == 3) {
				return;
			}
			tradeSide = 0;
			styleButton(btnBuySide, true, true);
			styleButton(btnSellSide, false, true);
			refreshRowColors();
			if (limitMode == 2) {
				btnLimitDown.setText("漲停");
				btnLimitUp.setText("現價");
				applyPriceInput();
			}
		}
	};

	/**
	 * Sell can always be chosen, and it leaves the current kind unchanged.
	 */
	private android.view.View.OnClickListener sellSideListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			tradeSide = 1;
			styleButton(btnBuySide, false, true);
			styleButton(btnSellSide, true, true);
			refreshRowColors();
			if (limitMode == 2) {
				btnLimitDown.setText("跌停");
				btnLimitUp.setText("現價");
				applyPriceInput();
			}
		}
	};

	/**
	 * Leaving the price field commits its text through applyPriceInput, which reformats a valid
	 * price and moves the slider.
	 */
	private android.view.View.OnFocusChangeListener priceFocusListener = new android.view.View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				priceEdited = false;
				applyPriceInput();
			}
		}
	};

	private android.view.View.OnKeyListener priceKeyListener = new android.view.View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Action 0 with key code 66 is an Enter key going down (ACTION_DOWN, KEYCODE_ENTER).
			// Returning false lets the field still handle the key itself.
			if (event.getAction() == 0 && keyCode == 66) {
				priceEdited = false;
				applyPriceInput();
			}
			return false;
		}
	};

	/**
	 * Limit-down, flat and limit-up put a word in the price field and lock the numeric controls.
	 * priceEdited stays true so a later quote does not overwrite the choice. Outside round lot the
	 * market button is shown disabled.
	 */
	private android.view.View.OnClickListener limitDownListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			stockCodeInput.getText().toString();
			priceEdited = true;
			if (orderType == 0) {
				styleButton(btnMarketPrice, false, true);
				styleButton(btnLimitDown, true, true);
				styleButton(btnFlatten, false, true);
				styleButton(btnLimitPrice, false, true);
				styleButton(btnLimitUp, false, true);
			} else {
				styleButton(btnMarketPrice, false, false);
				styleButton(btnLimitDown, true, true);
				styleButton(btnFlatten, false, true);
				styleButton(btnLimitPrice, false, true);
				styleButton(btnLimitUp, false, true);
			}
			priceInput.setEnabled(false);
			btnPriceUp.setEnabled(false);
			btnPriceDown.setEnabled(false);
			priceSeekBar.setEnabled(false);
			TextInputUtil.setupEditText(priceInput, false, 7, 7);
			priceInput.setText("跌停");
			priceType = 1;
		}
	};

	/**
	 * On market 5 no shortcut is highlighted and only 限價 stays enabled, yet the field still
	 * switches to 平盤 with priceType 2.
	 */
	private android.view.View.OnClickListener flattenListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			stockCodeInput.getText().toString();
			priceEdited = true;
			if (marketType == 5) {
				styleButton(btnMarketPrice, false, false);
				styleButton(btnLimitDown, false, false);
				styleButton(btnFlatten, false, false);
				styleButton(btnLimitPrice, false, true);
				styleButton(btnLimitUp, false, false);
			} else if (orderType == 0) {
				styleButton(btnMarketPrice, false, true);
				styleButton(btnLimitDown, false, true);
				styleButton(btnFlatten, true, true);
				styleButton(btnLimitPrice, false, true);
				styleButton(btnLimitUp, false, true);
			} else {
				styleButton(btnMarketPrice, false, false);
				styleButton(btnLimitDown, false, true);
				styleButton(btnFlatten, true, true);
				styleButton(btnLimitPrice, false, true);
				styleButton(btnLimitUp, false, true);
			}
			priceInput.setEnabled(false);
			btnPriceUp.setEnabled(false);
			btnPriceDown.setEnabled(false);
			priceSeekBar.setEnabled(false);
			TextInputUtil.setupEditText(priceInput, false, 7, 7);
			priceInput.setText("平盤");
			priceType = 2;
		}
	};

	/**
	 * Returns to a numeric price seeded from the last deal price. setPrice resets priceType to 0
	 * and moves the highlight to 限價. Market 5 keeps the step controls disabled.
	 */
	private android.view.View.OnClickListener limitPriceListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (stockCodeInput.getText().toString().compareTo("") == 0) {
				return;
			}
			priceEdited = false;
			STOCK_DATA stockData = calculator.getStockData();
			setPrice(stockData.Close);
			if (priceType != 0) {
				TextInputUtil.setupEditText(priceInput, false, 7, 1);
			}
			priceInput.setEnabled(true);
			if (marketType == 5) {
				btnPriceUp.setEnabled(false);
				btnPriceDown.setEnabled(false);
				priceSeekBar.setEnabled(false);
			} else {
				btnPriceUp.setEnabled(true);
				btnPriceDown.setEnabled(true);
				priceSeekBar.setEnabled(true);
			}
		}
	};

	/**
	 * Same pattern as limit-down, writing 漲停 and priceType 3.
	 */
	private android.view.View.OnClickListener limitUpListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			priceEdited = true;
			if (orderType == 0) {
				styleButton(btnMarketPrice, false, true);
				styleButton(btnLimitDown, false, true);
				styleButton(btnFlatten, false, true);
				styleButton(btnLimitPrice, false, true);
				styleButton(btnLimitUp, true, true);
			} else {
				styleButton(btnMarketPrice, false, false);
				styleButton(btnLimitDown, false, true);
				styleButton(btnFlatten, false, true);
				styleButton(btnLimitPrice, false, true);
				styleButton(btnLimitUp, true, true);
			}
			priceInput.setEnabled(false);
			btnPriceUp.setEnabled(false);
			btnPriceDown.setEnabled(false);
			priceSeekBar.setEnabled(false);
			TextInputUtil.setupEditText(priceInput, false, 7, 7);
			priceInput.setText("漲停");
			priceType = 3;
		}
	};

	private android.view.View.OnClickListener marketPriceListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			enableMarketMode();
		}
	};

	/**
	 * Slider progress is a tick offset from lowerLimit. With lowerLimit at step 240 and progress
	 * 5, setPrice gets the price of step 245. On symbols that are not limit-bound, a user drag
	 * reaching either end shows a toast pointing to +/- or typing, since the slider only spans
	 * priceOffset ticks each way.
	 */
	private SeekBar.OnSeekBarChangeListener priceSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				priceEdited = false;
			}
			if (fromUser && calculator.getPriceLimit() != 1) {
				if (calculator.stepToPrice(calculator.priceToStep(lowerLimit) + progress) >= upperLimit
						|| calculator.stepToPrice(calculator.priceToStep(lowerLimit) + progress) <= lowerLimit) {
					GradientToast.makeMessage(context, "如要其他價格,請使用+-或手動輸入", 1).show();
				}
			}
			setPrice(calculator.stepToPrice(progress + calculator.priceToStep(lowerLimit)));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			AppLog.logDebug("Order", "[onStartTrackingTouch]");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			AppLog.logDebug("Order", "[onStopTrackingTouch]");
		}
	};

	/**
	 * Moves the price up one tick from currentPrice, so at step 100 the new price is that of step
	 * 101. Limit-bound symbols stop at the upper stop step, and others stop at maxPrice. Nothing
	 * happens while both limits are zero.
	 */
	private android.view.View.OnClickListener priceUpListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (upperLimit == 0 && lowerLimit == 0) {
				return;
			}
			priceEdited = false;
			if (calculator.getPriceLimit() == 1) {
				if (currentPrice >= calculator.stepToPrice(upperStep)) {
					setPrice(calculator.stepToPrice(upperStep));
				} else {
					setPrice(calculator.stepToPrice(calculator.priceToStep(currentPrice) + 1));
				}
			} else {
				if (currentPrice >= maxPrice) {
					setPrice(maxPrice);
				} else {
					setPrice(calculator.stepToPrice(calculator.priceToStep(currentPrice) + 1));
				}
			}
		}
	};

	/**
	 * Moves the price down one tick. Limit-bound symbols stop at the lower stop step, and others
	 * stop at price 0.
	 */
	private android.view.View.OnClickListener priceDownListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (upperLimit == 0 && lowerLimit == 0) {
				return;
			}
			priceEdited = false;
			if (calculator.getPriceLimit() == 1) {
				if (currentPrice <= calculator.stepToPrice(lowerStep)) {
					setPrice(calculator.stepToPrice(lowerStep));
				} else {
					setPrice(calculator.stepToPrice(calculator.priceToStep(currentPrice) - 1));
				}
			} else {
				if (currentPrice <= 0) {
					setPrice(0);
				} else {
					setPrice(calculator.stepToPrice(calculator.priceToStep(currentPrice) - 1));
				}
			}
		}
	};

	/**
	 * Commits the typed volume on focus loss; setVolume then caps it.
	 */
	private android.view.View.OnFocusChangeListener volumeFocusListener = new android.view.View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				applyVolumeInput();
			}
		}
	};

	private android.view.View.OnKeyListener volumeKeyListener = new android.view.View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == 0 && keyCode == 66) {
				applyVolumeInput();
			}
			return false;
		}
	};

	/**
	 * Adds one below 999, then setVolume caps at maxVolume, so at 499 in round lot the value stays
	 * 499 with a toast. A non-numeric field becomes 0, which setVolume raises to 1.
	 */
	private android.view.View.OnClickListener volumeUpListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				int currentVol = Integer.parseInt(volumeInput.getText().toString());
				if (currentVol < 999) {
					currentVol++;
				}
				setVolume(currentVol);
			} catch (Exception e) {
				setVolume(0);
			}
		}
	};

	/**
	 * Long press jumps to the session's maximum. Returning true consumes the press, so no click
	 * follows.
	 */
	private android.view.View.OnLongClickListener volumeUpLongListener = new android.view.View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			setVolume(maxVolume);
			return true;
		}
	};

	/**
	 * From 1 the count drops to 0, which setVolume raises back to 1, so the buttons never take the
	 * volume below 1.
	 */
	private android.view.View.OnClickListener volumeDownListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				int currentVol = Integer.parseInt(volumeInput.getText().toString());
				if (currentVol > 0) {
					currentVol--;
				} else {
					currentVol = 1;
				}
				setVolume(currentVol);
			} catch (Exception e) {
				setVolume(0);
			}
		}
	};

	/**
	 * Resets to 1. Returning false leaves the press unconsumed, so the release can still deliver a
	 * click, and that click also ends at 1.
	 */
	private android.view.View.OnLongClickListener volumeDownLongListener = new android.view.View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			setVolume(1);
			return false;
		}
	};

	/**
	 * Commits both fields first, so validateOrder sees normalized text and a current
	 * decimalDigits. Any failed check stops here, possibly after showing a warning dialog.
	 */
	private android.view.View.OnClickListener confirmListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			applyPriceInput();
			applyVolumeInput();
			if (!validateOrder(false)) {
				return;
			}
			showOrderConfirm();
		}
	};

	/**
	 * Item 0 (當日) sets dialogMode 1 and item 1 (預約) sets 0 before the confirmation is built,
	 * because getAlertDialog passes dialogMode into the order detail.
	 */
	private AdapterView.OnItemClickListener preDialogItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (preDialog != null) {
				try {
					preDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (position == 0) {
				dialogMode = 1;
			} else {
				dialogMode = 0;
			}
			AlertDialog dialog = getAlertDialog();
			try {
				dialog.show();
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Result of the password dialog opened by openCertFlow: 0 does nothing, 1 sends the order, and
	 * 2 tells the host the form is closed.
	 */
	private PasswordVerifier.ResultListener certListener = new PasswordVerifier.ResultListener() {
		@Override
		public void onResult(int result) {
			if (result == 0) {
				return;
			}
			if (result == 1) {
				submitAsync();
				return;
			}
			if (result == 2) {
				notifyClosed();
			}
		}
	};

	/**
	 * Posted to mainHandler by the submit thread, so the result dialog is built on the UI thread.
	 */
	final Runnable refreshTask = new Runnable() {
		public void run() {
			onSubmitResult();
		}
	};

	/**
	 * Receives tradeManager notifications, registered in the constructor. Message 1 re-resolves
	 * the active account index when accounts exist.
	 */
	public Handler accountHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1 && accounts.size() > 0) {
				accountIndex = tradeManager.resolveAccount(orderParams);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Queries margin and short quotas for the loaded symbol on a worker thread. With no symbol it
	 * only shows a toast whose text depends on the broker id; an unparsable id skips the toast.
	 * The reply is shown by showQueryResult through workerHandler, and the finally block hides the
	 * loading dialog whether the query returned or threw.
	 */
	private android.view.View.OnClickListener queryListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (stockCodeInput.getText().toString().compareTo("") == 0) {
				try {
					if (Integer.parseInt(orderParams.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_MASTERLINK) {
						GradientToast.makeMessage(context, "請輸入股票代號後重新查詢", 1).show();
					} else {
						GradientToast.makeMessage(context, "請選擇查詢商品", 1).show();
					}
				} catch (Exception e) {
				}
				return;
			}
			loadingDialog = new StatusDialog(context, "查詢資料中...");
			loadingDialog.show2();
			Thread worker = new Thread() {
				@Override
				public void run() {
					try {
						String account = orderParams.issuer;
						String cert = orderParams.commonName + "&" + orderParams.email;
						tradeManager.setBrokerId(orderParams.certType);
						// resultCode and both buffers are fields shared with showQueryResult,
						// which reads them after the post.
						resultCode = tradeManager.queryPosition(account, cert, orderParams.organization,
								calculator.getStockCode(), resultBuffer, errorBuffer);
						workerHandler.post(queryTask);
					} catch (Exception e) {
						e.printStackTrace();
						workerHandler.post(new Runnable() {
							public void run() {
								GradientToast.makeMessage(context, "查詢失敗", 1).show();
							}
						});
					} finally {
						if (loadingDialog != null) {
							loadingDialog.hide2();
						}
						loadingDialog = null;
					}
				}
			};
			worker.start();
		}
	};

	final Runnable queryTask = new Runnable() {
		public void run() {
			showQueryResult();
		}
	};

	/**
	 * Host handler for the messages this view sends: arg1 0 after an account change or a finished
	 * or cancelled send, 1001 to pick a symbol, and 10 with the submit kind after a send.
	 */
	private Handler callbackHandler;

	// ---- Constructor ----

	public OrderView2(Context context, OrderManager tradeManager, Handler callbackHandler) {
		// Order matters here. Font sizes come from tradeManager before buildUi sizes the widgets,
		// setAccounts fills accounts before buildUi decides whether to add the account row, and
		// updateLimitLayout and updateLayoutMode need the buttons that buildUi creates. For
		// example, a body font of 18 gives labelWidth 41, confirmWidth 90, inputHeight 36 and
		// buttonHeight 32.
		super(context);
		// Orientation 1 is vertical.
		setOrientation(1);
		this.context = context;
		this.tradeManager = tradeManager;
		this.callbackHandler = callbackHandler;

		setMinimumWidth(minWidth);
		setMinimumHeight(minHeight);

		Log.d("Order",
				"[m_fDensity]" + this.context.getResources().getDisplayMetrics().density);
		int vWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		int vHeight = this.context.getResources().getDisplayMetrics().heightPixels;
		Log.d("Order", "[vWidth]" + vWidth);
		Log.d("Order", "[vHeight]" + vHeight);

		titleTextSize = tradeManager.titleFontSize;
		textSize = tradeManager.bodyFontSize;
		inputTextSize = tradeManager.inputFontSize - 1;
		longNameTextSize = tradeManager.smallFontSize;
		priceTextSize = tradeManager.priceFontSize;
		inputWidth = (int) (inputTextSize * 4.0F);
		labelWidth = (int) (textSize * 2.0F) + 5;
		confirmWidth = (int) (textSize * 5.0F);
		tabWidth = (int) (textSize * 1.6D);
		inputHeight = (int) (textSize * 2.0F);
		buttonHeight = (int) (textSize * 1.8D);
		density = textSize;

		tradeManager.setAccounts(accounts);
		accountIndex = tradeManager.indexOfAccount(orderParams);
		buildUi();
		updateLimitLayout();
		updateLayoutMode();

		// Registers kernelHandler only once, so broadcasts for the subscribed symbol reach it.
		if (serviceHandle == Integer.MIN_VALUE) {
			serviceHandle = StockService.AddHandler(kernelHandler);
		}
		accountHandle = tradeManager.registerHandler(accountHandler);
		ready = true;
	}

	// ---- Layout ----

	private void updateLayoutMode() {
		// Decides from the active broker whether the sell-first button gets a share of its row.
		// Without it, the button collapses to width 0 and a sell-first kind falls back to cash.
		// With it, the button is visible only for round lot. With no accounts, or an unparsable
		// broker id, the flag ends up 0.
		if (accounts.size() > 0) {
			try {
				sellFirstSupported = BrokerCodes.requiresPasswordChange(
						Integer.parseInt(orderParams.certType));
			} catch (Exception e) {
				sellFirstSupported = 0;
			}
		}
		if (sellFirstSupported == 0) {
			// Weight 81 with MATCH_PARENT (-1) makes the kind buttons share the row equally, while
			// weight 0 with WRAP_CONTENT (-2) and width 0 takes sell-first out of view.
			btnCashTrade.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
			btnSellFirst.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 0.0F));
			btnSellFirst.setWidth(0);
			btnMarginBuy.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
			btnShortSell.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
			if (orderClass == 3) {
				orderClass = 0;
				styleButton(btnCashTrade, true, true);
				styleButton(btnSellFirst, false, true);
				styleButton(btnMarginBuy, false, true);
				styleButton(btnShortSell, false, true);
			}
		} else if (sellFirstSupported == 1) {
			btnCashTrade.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
			LinearLayout.LayoutParams sellFirstParams = new LinearLayout.LayoutParams(-1, -2, 81.0F);
			btnSellFirst.setLayoutParams(sellFirstParams);
			if (orderType == 0) {
				btnSellFirst.setVisibility(0);
			} else {
				btnSellFirst.setVisibility(4);
			}
			btnMarginBuy.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
			btnShortSell.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// ---- UI Construction ----

	private void buildUi() {
		// Creates every row in display order and adds it to contentLayout, then wraps
		// contentLayout and the book view in a ScrollView. Rows 5 to 8 here are the first copies;
		// addDynamicRows later builds replacements with the same ids and listeners. Button ids
		// matter because styleButton picks colours by id range: 7 to 16 are the toggle groups, 0
		// and 1 the sides, and all other ids get the price style.
		packageName = context.getPackageName();
		resources = context.getResources();
		calculator = new OrderStockInfo();

		// Content layouts
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(1);
		contentLayout.setBackgroundColor(-11579569);
		contentLayout.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 17.0F));

		scrollContentLayout = new LinearLayout(context);
		scrollContentLayout.setOrientation(1);
		scrollContentLayout.setBackgroundColor(-11579569);
		scrollContentLayout.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 17.0F));

		// 13 row layouts
		rowCount = 13;
		// The array is sized once; rows removed later are set to null, not dropped.
		rowLayouts = new LinearLayout[rowCount];
		for (int i = 0; i < rowCount; ++i) {
			rowLayouts[i] = new LinearLayout(context);
			rowLayouts[i].setOrientation(0);
			rowLayouts[i].setBackgroundColor(-11579569);
			rowLayouts[i].setLayoutParams(
					new LinearLayout.LayoutParams(-1, -2, 17.0F));
		}

		// Row 0: Account selector
		if (accounts.size() > 0) {
			String[] accountLabels = new String[accounts.size()];
			for (int i = 0; i < accounts.size(); ++i) {
				// Accounts with certFlag 1 get a (證) suffix in the selector text.
				String certSuffix = accounts.get(i).certFlag == 1 ? "(證)" : "";
				accountLabels[i] = accounts.get(i).brokerName
						+ " " + accounts.get(i).accountNo
						+ " " + accounts.get(i).accountType
						+ certSuffix;
			}
			selectorView = new ComboSpinner(context, accountLabels, 2);
			selectorView.setLabelTextSize(0, (int) priceTextSize);
			selectorView.setSelected(accountIndex);
			MenuDialog.SelectionListener accountSelectListener =
					new MenuDialog.SelectionListener() {
						@Override
						public void onItemSelected(int position) {
							tradeManager.setSelectedBranch(position);
							orderParams = new CertificateChecker();
							accountIndex = tradeManager.indexOfAccount(orderParams);
							if (callbackHandler != null) {
								Message msg = Message.obtain();
								msg.arg1 = 0;
								msg.arg2 = 0;
								callbackHandler.sendMessage(msg);
							}
						}
					};
			selectorView.setAction(accountSelectListener);
			selectorView.setLayoutParams(
					new LinearLayout.LayoutParams(-1, -2, 81.0F));
			new LinearLayout.LayoutParams(-1, -2).gravity = 17;
			rowLayouts[0].addView(selectorView);
			contentLayout.addView(rowLayouts[0]);
		}

		// Row 1: Stock code input + name + securities button
		stockCodeLabel = new TextView(context);
		stockCodeLabel.setText("商品");
		stockCodeLabel.setTextColor(-16777216);
		stockCodeLabel.setWidth(labelWidth);
		stockCodeLabel.setPadding(0, 0, 5, 0);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so all sizes in this view are raw pixels taken
		// from tradeManager's font sizes.
		stockCodeLabel.setTextSize(0, textSize);

		stockCodeInput = new EditText(context);
		// Input type 0 (TYPE_NULL) opens no keyboard; the code only changes through the tap
		// handler and the load methods.
		stockCodeInput.setInputType(0);
		stockCodeInput.setOnClickListener(stockCodeClickListener);
		stockCodeInput.setWidth((int) (inputWidth * 1.6D));
		stockCodeInput.setHeight(buttonHeight);
		stockCodeInput.setTextSize(0, inputTextSize);
		stockCodeInput.setPadding(0, 0, 0, 0);
		stockCodeInput.setGravity(17);
		stockCodeInput.setCursorVisible(false);
		stockCodeInput.requestFocus();

		stockNameLabel = new TextView(context);
		stockNameLabel.setText("");
		stockNameLabel.setTextColor(-16776961);
		stockNameLabel.setPadding(0, 0, 5, 0);
		stockNameLabel.setTextSize(0, textSize);

		btnSecurities = new Button(context);
		btnSecurities.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnSecurities.setText("資券");
		btnSecurities.setHeight(buttonHeight);
		btnSecurities.setTextSize(0, textSize);
		btnSecurities.setPadding(0, 0, 5, 0);
		btnSecurities.setOnClickListener(queryListener);
		styleButton(btnSecurities, true, true);

		// The 資券 quota button is visible only for brokers where requiresCertLogin returns 1. An
		// unparsable broker id leaves the button at its default visibility.
		try {
			if (BrokerCodes.requiresCertLogin(
					Integer.parseInt(orderParams.certType)) == 1) {
				btnSecurities.setVisibility(0);
			} else {
				btnSecurities.setVisibility(4);
			}
		} catch (Exception e) {
		}

		rowLayouts[1].setBackgroundColor(-1);
		rowLayouts[1].addView(stockCodeInput);
		LinearLayout.LayoutParams nameLayoutParams =
				new LinearLayout.LayoutParams(-2, -2);
		rowLayouts[1].addView(stockNameLabel, nameLayoutParams);
		rowLayouts[1].addView(btnSecurities);
		rowLayouts[1].setPadding(2, 10, 5, 10);
		contentLayout.addView(rowLayouts[1]);

		// Row 2: Trade type buttons (整股/盤後/零股)
		tradeTypeLabel = new TextView(context);
		tradeTypeLabel.setText("交易");
		tradeTypeLabel.setTextColor(-16777216);
		tradeTypeLabel.setWidth(labelWidth);
		tradeTypeLabel.setPadding(0, 0, 5, 0);
		tradeTypeLabel.setTextSize(0, textSize);

		btnRoundLot = new Button(context);
		btnRoundLot.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnRoundLot.setText("整股");
		btnRoundLot.setHeight(buttonHeight);
		btnRoundLot.setTextSize(0, textSize);
		btnRoundLot.setOnClickListener(roundLotListener);
		btnRoundLot.setId(7);
		styleButton(btnRoundLot, true, true);

		btnAfterHours = new Button(context);
		btnAfterHours.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnAfterHours.setText("盤後");
		btnAfterHours.setHeight(buttonHeight);
		btnAfterHours.setTextSize(0, textSize);
		btnAfterHours.setOnClickListener(afterHoursListener);
		btnAfterHours.setId(8);
		styleButton(btnAfterHours, false, true);

		btnOddLot = new Button(context);
		btnOddLot.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnOddLot.setText("零股");
		btnOddLot.setHeight(buttonHeight);
		btnOddLot.setTextSize(0, textSize);
		btnOddLot.setOnClickListener(oddLotListener);
		btnOddLot.setId(9);
		styleButton(btnOddLot, false, true);

		rowLayouts[2].addView(btnRoundLot);
		rowLayouts[2].addView(btnAfterHours);
		rowLayouts[2].addView(btnOddLot);
		rowLayouts[2].setPadding(2, 10, 5, 10);
		contentLayout.addView(rowLayouts[2]);

		// Row 3: Order kind buttons (現股/現先賣/融資/融券)
		orderKindLabel = new TextView(context);
		orderKindLabel.setText("種類");
		orderKindLabel.setTextColor(-16777216);
		orderKindLabel.setWidth(labelWidth);
		orderKindLabel.setPadding(0, 0, 5, 0);
		orderKindLabel.setTextSize(0, textSize);

		btnCashTrade = new Button(context);
		btnCashTrade.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnCashTrade.setText("現股");
		btnCashTrade.setHeight(buttonHeight);
		btnCashTrade.setTextSize(0, textSize);
		btnCashTrade.setOnClickListener(cashListener);
		btnCashTrade.setId(10);
		styleButton(btnCashTrade, true, true);

		btnSellFirst = new Button(context);
		LinearLayout.LayoutParams sellFirstLayoutParams =
				new LinearLayout.LayoutParams(-1, -2, 81.0F);
		btnSellFirst.setLayoutParams(sellFirstLayoutParams);
		btnSellFirst.setText("現先賣");
		btnSellFirst.setHeight(buttonHeight);
		btnSellFirst.setTextSize(0, textSize);
		btnSellFirst.setOnClickListener(sellFirstListener);
		btnSellFirst.setId(11);
		styleButton(btnSellFirst, false, true);

		btnMarginBuy = new Button(context);
		btnMarginBuy.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnMarginBuy.setText("融資");
		btnMarginBuy.setHeight(buttonHeight);
		btnMarginBuy.setTextSize(0, textSize);
		btnMarginBuy.setOnClickListener(marginListener);
		btnMarginBuy.setId(12);
		styleButton(btnMarginBuy, false, true);

		btnShortSell = new Button(context);
		btnShortSell.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnShortSell.setText("融券");
		btnShortSell.setHeight(buttonHeight);
		btnShortSell.setTextSize(0, textSize);
		btnShortSell.setOnClickListener(shortListener);
		btnShortSell.setId(13);
		styleButton(btnShortSell, false, true);

		rowLayouts[3].addView(btnCashTrade);
		rowLayouts[3].addView(btnSellFirst);
		rowLayouts[3].addView(btnMarginBuy);
		rowLayouts[3].addView(btnShortSell);
		rowLayouts[3].setPadding(2, 10, 5, 10);
		contentLayout.addView(rowLayouts[3]);

		// Row 4: Buy/Sell side buttons
		sideLabel = new TextView(context);
		sideLabel.setText("買賣");
		sideLabel.setTextColor(-16777216);
		sideLabel.setWidth(labelWidth);
		sideLabel.setPadding(0, 0, 5, 0);
		sideLabel.setTextSize(0, textSize);

		btnBuySide = new Button(context);
		btnBuySide.setId(0);
		btnBuySide.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnBuySide.setText("買");
		btnBuySide.setHeight(buttonHeight);
		btnBuySide.setTextSize(0, textSize);
		btnBuySide.setOnClickListener(buySideListener);

		btnSellSide = new Button(context);
		btnSellSide.setId(1);
		btnSellSide.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnSellSide.setText("賣");
		btnSellSide.setHeight(buttonHeight);
		btnSellSide.setTextSize(0, textSize);
		btnSellSide.setOnClickListener(sellSideListener);
		styleButton(btnSellSide, false, true);

		rowLayouts[4].addView(btnBuySide);
		rowLayouts[4].addView(btnSellSide);
		rowLayouts[4].setPadding(2, 10, 5, 10);
		contentLayout.addView(rowLayouts[4]);
		// The saved preference picks the starting side. 0 leaves none chosen (tradeSide -1, which
		// validateOrder rejects until a side is tapped), 1 selects buy and 2 selects sell. Any
		// other value keeps tradeSide 0 and leaves the buy button unstyled.
		int brokerSetting = Settings2.loadPublicOrder(context).getBrokerOrder();
		AppLog.logError("Order", "[IntBrokerOrderSetting]" + brokerSetting);
		if (brokerSetting == 0) {
			tradeSide = -1;
			styleButton(btnBuySide, false, true);
			styleButton(btnSellSide, false, true);
		} else if (brokerSetting == 1) {
			tradeSide = 0;
			styleButton(btnBuySide, true, true);
			styleButton(btnSellSide, false, true);
		} else if (brokerSetting == 2) {
			tradeSide = 1;
			styleButton(btnBuySide, false, true);
			styleButton(btnSellSide, true, true);
		}

		// Row 5: IOC/FOK/ROD buttons
		entrustLabel = new TextView(context);
		entrustLabel.setText("委託");
		entrustLabel.setTextColor(-16777216);
		entrustLabel.setWidth(labelWidth);
		entrustLabel.setPadding(0, 0, 5, 0);
		entrustLabel.setTextSize(0, textSize);

		btnIoc = new Button(context);
		btnIoc.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnIoc.setText("IOC");
		btnIoc.setHeight(buttonHeight);
		btnIoc.setTextSize(0, textSize);
		btnIoc.setOnClickListener(iocListener);
		btnIoc.setId(14);
		styleButton(btnIoc, false, true);

		btnFok = new Button(context);
		btnFok.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnFok.setText("FOK");
		btnFok.setHeight(buttonHeight);
		btnFok.setTextSize(0, textSize);
		btnFok.setOnClickListener(fokListener);
		btnFok.setId(15);
		styleButton(btnFok, false, true);

		btnRod = new Button(context);
		btnRod.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnRod.setText("ROD");
		btnRod.setHeight(buttonHeight);
		btnRod.setTextSize(0, textSize);
		btnRod.setOnClickListener(rodListener);
		btnRod.setId(16);
		styleButton(btnRod, true, true);

		rowLayouts[5].setBackgroundColor(-9748);
		rowLayouts[5].setPadding(0, 5, 0, 0);
		rowLayouts[5].addView(btnIoc);
		rowLayouts[5].addView(btnFok);
		rowLayouts[5].addView(btnRod);
		rowLayouts[5].setPadding(2, 10, 5, 10);
		contentLayout.addView(rowLayouts[5]);

		// Row 6: Price input + buttons
		priceLabel = new TextView(context);
		priceLabel.setText("價格");
		priceLabel.setTextColor(-16777216);
		priceLabel.setWidth(labelWidth);
		priceLabel.setPadding(0, 0, 5, 0);
		priceLabel.setTextSize(0, textSize);

		// Drawables are looked up by name at run time. A missing name yields id 0, which leaves
		// the button without a background.
		int minusResId = context.getResources().getIdentifier(
				"btn_minus", "drawable", context.getPackageName());
		btnPriceDown = new Button(context);
		btnPriceDown.setHeight(buttonHeight);
		btnPriceDown.setWidth(buttonHeight);
		btnPriceDown.setGravity(17);
		btnPriceDown.setPadding(1, 1, 1, 1);
		btnPriceDown.setOnClickListener(priceDownListener);
		btnPriceDown.setBackgroundResource(minusResId);

		priceInput = new EditText(context);
		priceInput.setText("0.0");
		TextInputUtil.setupEditText(priceInput, false, 9, 1);
		priceInput.setOnFocusChangeListener(priceFocusListener);
		priceInput.setOnKeyListener(priceKeyListener);
		priceInput.setWidth((int) (inputWidth * 1.6D));
		priceInput.setHeight(inputHeight);
		priceInput.setTextSize(0, inputTextSize);
		priceInput.setPadding(0, 0, 0, 0);
		priceInput.setGravity(17);
		priceInput.setCursorVisible(true);

		int plusResId = context.getResources().getIdentifier(
				"btn_plus", "drawable", context.getPackageName());
		btnPriceUp = new Button(context);
		btnPriceUp.setHeight(buttonHeight);
		btnPriceUp.setWidth(buttonHeight);
		btnPriceUp.setGravity(17);
		btnPriceUp.setPadding(1, 1, 1, 1);
		btnPriceUp.setOnClickListener(priceUpListener);
		btnPriceUp.setBackgroundResource(plusResId);

		btnLimitPrice = new Button(context);
		btnLimitPrice.setId(4);
		btnLimitPrice.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnLimitPrice.setText("限價");
		btnLimitPrice.setHeight(buttonHeight);
		btnLimitPrice.setTextSize(0, textSize);
		btnLimitPrice.setOnClickListener(limitPriceListener);
		styleButton(btnLimitPrice, false, true);

		rowLayouts[6].addView(btnPriceDown);
		rowLayouts[6].addView(priceInput);
		rowLayouts[6].addView(btnPriceUp);
		rowLayouts[6].addView(btnLimitPrice);
		rowLayouts[6].setPadding(0, 10, 5, 10);
		contentLayout.addView(rowLayouts[6]);

		// Row 7: SeekBar
		priceSeekBar = new SeekBar(context);
		priceSeekBar.setOnSeekBarChangeListener(priceSeekListener);
		priceSeekBar.setPadding(5, 5, 20, 5);
		priceSeekBar.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 1.0F));
		rowLayouts[7].addView(priceSeekBar);
		rowLayouts[7].setPadding(2, 10, 5, 10);
		contentLayout.addView(rowLayouts[7]);

		// Row 8: Price mode buttons (跌停/平盤/市價/漲停)
		btnLimitDown = new Button(context);
		btnLimitDown.setId(2);
		btnLimitDown.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnLimitDown.setText("跌停");
		btnLimitDown.setHeight(buttonHeight);
		btnLimitDown.setTextSize(0, textSize);
		btnLimitDown.setOnClickListener(limitDownListener);
		styleButton(btnLimitDown, false, true);

		btnFlatten = new Button(context);
		btnFlatten.setId(3);
		btnFlatten.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnFlatten.setText("平盤");
		btnFlatten.setHeight(buttonHeight);
		btnFlatten.setTextSize(0, textSize);
		btnFlatten.setOnClickListener(flattenListener);
		styleButton(btnFlatten, false, true);

		btnMarketPrice = new Button(context);
		btnMarketPrice.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnMarketPrice.setText("市價");
		btnMarketPrice.setHeight(buttonHeight);
		btnMarketPrice.setTextSize(0, textSize);
		btnMarketPrice.setOnClickListener(marketPriceListener);
		btnMarketPrice.setId(6);
		styleButton(btnMarketPrice, false, true);

		btnLimitUp = new Button(context);
		btnLimitUp.setId(5);
		btnLimitUp.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnLimitUp.setText("漲停");
		btnLimitUp.setHeight(buttonHeight);
		btnLimitUp.setTextSize(0, textSize);
		btnLimitUp.setOnClickListener(limitUpListener);
		styleButton(btnLimitUp, false, true);

		rowLayouts[8].addView(btnLimitDown);
		rowLayouts[8].addView(btnFlatten);
		rowLayouts[8].addView(btnMarketPrice);
		rowLayouts[8].addView(btnLimitUp);
		rowLayouts[8].setPadding(2, 10, 5, 10);
		contentLayout.addView(rowLayouts[8]);

		// Row 9: Volume input + buttons
		unitLabel = new TextView(context);
		unitLabel.setText("單位");
		unitLabel.setTextColor(-16777216);
		unitLabel.setWidth(labelWidth);
		unitLabel.setPadding(0, 0, 5, 0);
		unitLabel.setTextSize(0, textSize);

		int volMinusResId = context.getResources().getIdentifier(
				"btn_minus", "drawable", context.getPackageName());
		btnVolumeDown = new Button(context);
		btnVolumeDown.setHeight(buttonHeight);
		btnVolumeDown.setWidth(buttonHeight);
		btnVolumeDown.setGravity(17);
		btnVolumeDown.setPadding(1, 1, 1, 1);
		btnVolumeDown.setOnClickListener(volumeDownListener);
		btnVolumeDown.setOnLongClickListener(volumeDownLongListener);
		btnVolumeDown.setBackgroundResource(volMinusResId);

		volumeInput = new EditText(context);
		TextInputUtil.setupEditText(volumeInput, false, 3, 2);
		volumeInput.setOnFocusChangeListener(volumeFocusListener);
		volumeInput.setOnKeyListener(volumeKeyListener);
		volumeInput.setWidth(inputWidth);
		volumeInput.setHeight(inputHeight);
		volumeInput.setTextSize(0, inputTextSize);
		volumeInput.setPadding(0, 0, 0, 0);
		volumeInput.setGravity(17);
		volumeInput.setCursorVisible(true);
		volumeInput.setText("1");

		int volPlusResId = context.getResources().getIdentifier(
				"btn_plus", "drawable", context.getPackageName());
		btnVolumeUp = new Button(context);
		btnVolumeUp.setHeight(buttonHeight);
		btnVolumeUp.setWidth(buttonHeight);
		btnVolumeUp.setGravity(17);
		btnVolumeUp.setPadding(1, 1, 1, 1);
		btnVolumeUp.setOnClickListener(volumeUpListener);
		btnVolumeUp.setOnLongClickListener(volumeUpLongListener);
		btnVolumeUp.setBackgroundResource(volPlusResId);

		rowLayouts[9].addView(btnVolumeDown);
		rowLayouts[9].addView(volumeInput);
		rowLayouts[9].addView(btnVolumeUp);
		rowLayouts[9].setPadding(0, 10, 5, 10);
		contentLayout.addView(rowLayouts[9]);

		// Row 10: Unit hint labels
		unitHintView = new TextView(context);
		unitHintView.setText("");
		unitHintView.setTextColor(-65536);
		unitHintView.setLayoutParams(
				new LinearLayout.LayoutParams(-2, -2, 80.0F));
		unitHintView.setPadding(0, 0, 0, 0);
		unitHintView.setTextSize(0, textSize * 0.75F);
		rowLayouts[10].addView(unitHintView);

		unitHintView2 = new TextView(context);
		unitHintView2.setText("");
		unitHintView2.setTextColor(-65536);
		unitHintView2.setLayoutParams(
				new LinearLayout.LayoutParams(-2, -2, 80.0F));
		unitHintView2.setPadding(5, 0, 0, 0);
		unitHintView2.setTextSize(0, textSize * 0.75F);
		rowLayouts[10].addView(unitHintView2);
		rowLayouts[10].setPadding(0, 10, 5, 10);
		contentLayout.addView(rowLayouts[10]);

		// Currency hint
		currencyHintView = new TextView(context);
		currencyHintView.setText("");
		currencyHintView.setTextColor(-65536);
		currencyHintView.setLayoutParams(
				new LinearLayout.LayoutParams(-2, -2, 80.0F));
		currencyHintView.setPadding(5, 0, 0, 0);
		currencyHintView.setTextSize(0, textSize * 0.75F);
		// The currency hint is attached only when OrderManager.showCurrency is set; updateUnitHint
		// and getAlertDialog check the same flag.
		if (OrderManager.showCurrency) {
			rowLayouts[10].addView(currencyHintView);
		}

		// Row 11: Confirm button + quote layout
		btnConfirm = new Button(context);
		btnConfirm.setTextSize(0, textSize);
		btnConfirm.setWidth(confirmWidth);
		btnConfirm.setHeight((int) (buttonHeight * 1.5D));
		styleButton(btnConfirm, false, true);
		btnConfirm.setText("確認送出");
		// At build time hasQuote is false, so this keeps the plain style until setPrice shows a
		// price.
		updateConfirmStyle();
		btnConfirm.setOnClickListener(confirmListener);
		rowLayouts[11].setPadding(5, 10, 5, 10);
		rowLayouts[11].addView(btnConfirm);
		quoteRowLayout = new LinearLayout(context);
		quoteRowLayout.setOrientation(1);
		quoteRowLayout.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -1, 17.0F));

		quoteButtonRow = new LinearLayout(context);
		quoteButtonRow.setOrientation(0);
		quoteButtonRow.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -1, 17.0F));

		buyQuoteView = new TextView(context);
		buyQuoteView.setText("買進");
		buyQuoteView.setGravity(17);
		buyQuoteView.setTextColor(-16777216);
		buyQuoteView.setOnClickListener(buyQuoteListener);
		buyQuoteView.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 1.0F));
		buyQuoteView.setTextSize(0, textSize);

		sellQuoteView = new TextView(context);
		sellQuoteView.setText("賣出");
		sellQuoteView.setTextColor(-16777216);
		sellQuoteView.setOnClickListener(sellQuoteListener);
		sellQuoteView.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 1.0F));
		sellQuoteView.setGravity(17);
		sellQuoteView.setTextSize(0, textSize);

		dealQuoteView = new TextView(context);
		dealQuoteView.setText("成交");
		dealQuoteView.setGravity(17);
		dealQuoteView.setTextColor(-16777216);
		dealQuoteView.setOnClickListener(dealQuoteListener);
		dealQuoteView.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 1.0F));
		dealQuoteView.setTextSize(0, textSize);

		quoteButtonRow.addView(buyQuoteView);
		quoteButtonRow.addView(sellQuoteView);
		quoteButtonRow.addView(dealQuoteView);

		fivePriceRow = new LinearLayout(context);
		fivePriceRow.setOrientation(0);
		fivePriceRow.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -1, 17.0F));

		fivePrice1 = new PriceTextView(context);
		fivePrice1.setText("");
		fivePrice1.setTextColor(-1);
		fivePrice1.setTextSize(0, textSize);
		// The book cells reuse the quote label listeners, so tapping a cell fills the price in the
		// same way as tapping its label.
		fivePrice1.setOnClickListener(buyQuoteListener);
		fivePrice1.setGravity(17);

		fivePrice2 = new PriceTextView(context);
		fivePrice2.setText("");
		fivePrice2.setTextColor(-1);
		fivePrice2.setOnClickListener(sellQuoteListener);
		fivePrice2.setTextSize(0, textSize);
		fivePrice2.setGravity(17);

		fivePrice3 = new PriceTextView(context);
		fivePrice3.setText("");
		fivePrice3.setTextColor(-1);
		fivePrice3.setOnClickListener(dealQuoteListener);
		fivePrice3.setTextSize(0, textSize);
		fivePrice3.setGravity(17);

		fivePriceRow.addView(fivePrice1, new LinearLayout.LayoutParams(-1, -1, 17.0F));
		fivePriceRow.addView(fivePrice2, new LinearLayout.LayoutParams(-1, -1, 17.0F));
		fivePriceRow.addView(fivePrice3, new LinearLayout.LayoutParams(-1, -1, 17.0F));

		quoteRowLayout.addView(quoteButtonRow);
		quoteRowLayout.addView(fivePriceRow);
		rowLayouts[11].addView(quoteRowLayout);
		contentLayout.addView(rowLayouts[11]);

		// Row 12: Tip label
		tipLabel = new TextView(context);
		tipLabel.setText("小提醒：點選五檔價格該價位可帶入價格欄位");
		tipLabel.setTextColor(-16777216);
		tipLabel.setLayoutParams(
				new LinearLayout.LayoutParams(-2, -2, 80.0F));
		tipLabel.setPadding(0, 0, 0, 0);
		tipLabel.setTextSize(0, textSize * 0.75F);
		rowLayouts[12].addView(tipLabel);
		contentLayout.addView(rowLayouts[12]);

		// Five-price book view
		fivePriceView = new OrderBookView(context, titleTextSize, fivePrice1, fivePrice2, fivePrice3);
		// The listener's first argument, named rowIndex, is passed on as the column parameter of
		// onFivePriceTap.
		fivePriceView.setClickListener(new OrderBookView.OrderClickListener() {
			@Override
			public void onOrderClick(int rowIndex, int columnIndex) {
				Log.d("Order", "[FivePriceOnClick]: " + rowIndex + "," + columnIndex);
				OrderView2.this.onFivePriceTap(rowIndex, columnIndex);
			}
		});

		scrollContentLayout.addView(contentLayout);
		scrollContentLayout.addView(fivePriceView);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		scrollView.setHorizontalScrollBarEnabled(true);
		scrollView.addView(scrollContentLayout);
		addView(scrollView);

		// "input_method" is the InputMethodManager service name. The keyboard is hidden using the
		// volume field's window token.
		InputMethodManager imm = (InputMethodManager)
				context.getSystemService("input_method");
		imm.hideSoftInputFromWindow(volumeInput.getWindowToken(), 0);
		refreshRowColors();
	}

	// ---- Button State Helpers ----

	private void enableMarketMode() {
		// Switches to a market-price order: 市價 is highlighted, priceType becomes 4, the word goes
		// into the field and the numeric controls are locked. The quote taps check round lot and
		// non-market-5 before calling this; the 市價 button relies on being disabled in the other
		// cases.
		styleButton(btnMarketPrice, true, true);
		styleButton(btnLimitDown, false, true);
		styleButton(btnFlatten, false, true);
		styleButton(btnLimitPrice, false, true);
		styleButton(btnLimitUp, false, true);
		priceType = 4;
		TextInputUtil.setupEditText(priceInput, false, 7, 7);
		priceInput.setText("市價");
		priceInput.setEnabled(false);
		btnPriceUp.setEnabled(false);
		btnPriceDown.setEnabled(false);
		priceSeekBar.setEnabled(false);
	}

	/**
	 * Paints a button as active or inactive and as enabled or disabled, choosing colours by id
	 * range. Buttons without an id have View.NO_ID (-1) and fall into the price style. Text colour
	 * starts as the disabled colour and is replaced only when enabled is true. Side buttons read
	 * tradeSide, so tradeSide must be set before they are styled.
	 */
	private void styleButton(Button btn, boolean active, boolean enabled) {
		int textColor = -5395027;  // text color of disabled buttons
		int inactiveTextColor = -5342385;
		if (active) {
			int activeTextColor = -1;
			if (btn.getId() >= 7 && btn.getId() <= 16) {
				// Toggle-group buttons
				btn.setBackgroundColor(-5342385);
			} else if (btn.getId() >= 0 && btn.getId() <= 1) {
				// Buy/Sell side buttons
				byte side = tradeSide;
				if (side == 0) {
					btn.setBackgroundColor(-65536);  // red for buy
				} else if (side == 1) {
					btn.setBackgroundColor(-16776961);  // blue for sell
				} else {
					activeTextColor = 0;  // transparent
				}
			} else {
				// Price mode buttons
				btn.setBackgroundColor(-163831);
			}
			if (enabled) {
				btn.setEnabled(true);
				textColor = activeTextColor;
			} else {
				btn.setEnabled(false);
			}
		} else {
			// Inactive state
			if (btn.getId() >= 7 && btn.getId() <= 16) {
				byte side = tradeSide;
				if (side == 0) {
					btn.setBackgroundResource(context.getResources()
							.getIdentifier("button_bg_stroke_brown", "drawable", context.getPackageName()));
				} else if (side == 1) {
					btn.setBackgroundResource(context.getResources()
							.getIdentifier("button_bg_stroke_brown", "drawable", context.getPackageName()));
				} else {
					btn.setBackgroundResource(context.getResources()
							.getIdentifier("button_bg_stroke_brown", "drawable", context.getPackageName()));
				}
			} else if (btn.getId() >= 0 && btn.getId() <= 1) {
				byte side = tradeSide;
				if (side == 0) {
					btn.setBackgroundResource(context.getResources()
							.getIdentifier("button_bg_stroke_buy", "drawable", context.getPackageName()));
					inactiveTextColor = -65536;
				} else if (side == 1) {
					btn.setBackgroundResource(context.getResources()
							.getIdentifier("button_bg_stroke_sell", "drawable", context.getPackageName()));
					inactiveTextColor = -16776961;
				} else {
					btn.setBackgroundResource(context.getResources()
							.getIdentifier("button_bg_stroke_brown", "drawable", context.getPackageName()));
				}
			} else {
				byte side = tradeSide;
				if (side == 0) {
					btn.setBackgroundResource(context.getResources()
							.getIdentifier("button_bg_stroke_orange", "drawable", context.getPackageName()));
				} else if (side == 1) {
					btn.setBackgroundResource(context.getResources()
							.getIdentifier("button_bg_stroke_orange", "drawable", context.getPackageName()));
				} else {
					btn.setBackgroundResource(context.getResources()
							.getIdentifier("button_bg_stroke_orange", "drawable", context.getPackageName()));
				}
				inactiveTextColor = -163831;
			}
			if (enabled) {
				btn.setEnabled(true);
				textColor = inactiveTextColor;
			} else {
				btn.setEnabled(false);
			}
		}
		btn.setTextColor(textColor);
		btn.setPadding(5, 5, 5, 5);
	}

	/**
	 * Gives the confirm button a rounded gradient background, spanning buttonHeight pixels, plus a
	 * separate pressed look. Only enabled and unfocused states are listed, so a focused state
	 * matches neither entry of the StateListDrawable.
	 */
	private void setOrderButtonStyle(Button btn) {
		float cornerRadius = 5.0F;
		float[] radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, cornerRadius, cornerRadius};

		StateListDrawable stateDrawable = new StateListDrawable();
		LinearGradient bgGradient = new LinearGradient(0.0F, 0.0F, 0.0F, buttonHeight,
				-620407, -53454, Shader.TileMode.CLAMP);
		btn.setTextColor(-1);

		LinearGradient pressedGradient = new LinearGradient(0.0F, 0.0F, 0.0F, buttonHeight,
				new int[]{-576464, -53454, -620407, -48064},
				new float[]{0.0F, 0.5F, 0.5F, 1.0F},
				Shader.TileMode.CLAMP);

		ShapeDrawable pressedDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
		pressedDrawable.getPaint().setShader(pressedGradient);
		pressedDrawable.setPadding(5, 5, 5, 5);

		ShapeDrawable normalDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
		stateDrawable.addState(new int[]{
				android.R.attr.state_enabled,
				-android.R.attr.state_focused,
				-android.R.attr.state_pressed}, normalDrawable);
		stateDrawable.addState(new int[]{
				android.R.attr.state_enabled,
				android.R.attr.state_pressed,
				-android.R.attr.state_focused}, pressedDrawable);
		normalDrawable.getPaint().setShader(bgGradient);
		normalDrawable.setPadding(5, 5, 5, 5);
		btn.setBackgroundDrawable(stateDrawable);
	}

	/**
	 * The confirm button keeps the plain inactive style until setPrice sets hasQuote, and keeps it
	 * always while there are no accounts.
	 */
	private void updateConfirmStyle() {
		if (accounts.size() == 0) {
			hasQuote = false;
		}
		if (hasQuote) {
			setOrderButtonStyle(btnConfirm);
		} else {
			styleButton(btnConfirm, false, true);
		}
	}

	/**
	 * Tints every present row by side, with one colour for buy, one for sell and a third when no
	 * side is chosen. Rows removed for after-hours are null and skipped.
	 */
	void refreshRowColors() {
		int rowColor;
		byte side = tradeSide;
		if (side == 0) {
			rowColor = -9748;
		} else if (side == 1) {
			rowColor = -3874305;
		} else {
			rowColor = -1;
		}
		for (int i = 0; i < rowCount; ++i) {
			if (rowLayouts[i] != null) {
				rowLayouts[i].setBackgroundColor(rowColor);
			}
		}
	}

	// ---- Order Notify ----

	public void onOrderNotify(int action, int tag, int seq, int extra) {
		// Loads a symbol pushed by the host. Only action 1 with market tag 1, 2 or 5 is handled,
		// and nothing happens without accounts. The tag becomes marketType and extra becomes the
		// stock attribute.
		if (accounts.size() == 0) {
			return;
		}
		if (action == 1) {
			if (tag == 1 || tag == 2) {
				pendingSeq = seq;
				marketType = tag;
				stockAttrib = extra;
				loadStockBySeqPending();
			}
			if (tag == 5) {
				pendingSeq = seq;
				marketType = tag;
				stockAttrib = extra;
				loadStockBySeqPending();
			}
		}
	}

	/**
	 * Prefills the form from an existing holding or order. After the symbol loads, extra 0 takes
	 * the side from the sign of rawSide (negative buy, positive sell) and keeps its absolute value
	 * as the share count. Extra 1 presets sell with margin, and extra 2 buy with short. With a
	 * 1000-share unit, rawSide -3000 becomes buy with 3 lots, while rawSide 500 switches to odd
	 * lot with volume 500.
	 */
	public void onOrderInfoUpdate(int action, int tag, int seq, int rawSide, int extra, int orderKind) {
		marketType = tag;
		pendingSeq = seq;
		stockAttrib = orderKind;
		loadStockBySeqPending();
		if (extra == 0) {
			int realSide = rawSide;
			if (rawSide < 0) {
				tradeSide = 0;
				styleButton(btnBuySide, true, true);
				styleButton(btnSellSide, false, true);
				realSide = -rawSide;
			} else {
				tradeSide = 1;
				styleButton(btnBuySide, false, true);
				styleButton(btnSellSide, true, true);
			}
			refreshRowColors();
			if (limitMode == 2) {
				btnLimitDown.setText("跌停");
				btnLimitUp.setText("現價");
				applyPriceInput();
			}
			// From here on, rawSide holds the share count rather than a signed value.
			rawSide = realSide;
		} else if (extra == 1) {
			tradeSide = 1;
			styleButton(btnBuySide, false, true);
			styleButton(btnSellSide, true, true);
			refreshRowColors();
			if (limitMode == 2) {
				btnLimitDown.setText("跌停");
				btnLimitUp.setText("現價");
				applyPriceInput();
			}
			orderClass = 1;
			styleButton(btnCashTrade, false, true);
			styleButton(btnMarginBuy, true, true);
			styleButton(btnShortSell, false, true);
		} else if (extra == 2) {
			tradeSide = 0;
			styleButton(btnBuySide, true, true);
			styleButton(btnSellSide, false, true);
			refreshRowColors();
			if (limitMode == 2) {
				btnLimitDown.setText("漲停");
				btnLimitUp.setText("現價");
				applyPriceInput();
			}
			orderClass = 2;
			styleButton(btnCashTrade, false, true);
			styleButton(btnMarginBuy, false, true);
			styleButton(btnShortSell, true, true);
		}
		// The unit size comes from a new OrderStockInfo keyed by the code now in the field, not
		// from calculator.
		OrderStockInfo stockInfo = new OrderStockInfo(
				stockCodeInput.getText().toString());
		int dealUnit = stockInfo.getDealUnit();
		if (rawSide >= dealUnit) {
			setVolume(rawSide / dealUnit);
		} else {
			// Below one unit the form switches to odd lot directly. The margin, short and
			// sell-first buttons are hidden with INVISIBLE (4), which keeps their space in the
			// row.
			orderType = 2;
			if (stockCodeInput.getText().toString().compareTo("") != 0) {
				unitHintView.setText("1單位為1股");
				unitHintView.setTextColor(-65536);
			}
			unitHintView.setVisibility(0);
			styleButton(btnRoundLot, false, true);
			styleButton(btnAfterHours, false, true);
			styleButton(btnOddLot, true, true);
			orderClass = 0;
			styleButton(btnCashTrade, true, true);
			styleButton(btnSellFirst, false, true);
			btnSellFirst.setVisibility(4);
			styleButton(btnMarginBuy, false, true);
			btnMarginBuy.setVisibility(4);
			styleButton(btnShortSell, false, true);
			btnShortSell.setVisibility(4);
			setVolume(rawSide);
		}
	}

	/**
	 * Loads the symbol for pendingSeq from the kernel name table, then rebuilds rows, subscribes
	 * and resets the buttons. The code text must be set before loadStockCode reads it, and
	 * pendingSeq is cleared before resetButtonsAfterLoad. Does nothing when pendingSeq is -1.
	 */
	private void loadStockBySeqPending() {
		if (pendingSeq != -1) {
			STOCK_NAME_INFO info = new STOCK_NAME_INFO();
			info.ServiceID = 1;
			info.StockSeq = pendingSeq;
			RTStockNameInfo.GetStockNameInfo(info);
			stockCodeInput.setText(new String(info.StockName.StockID));
			String stockName = new String(info.StockName.StockName);
			// Long names shrink only where the 資券 button shares the row.
			if (stockName.length() > maxNameChars) {
				if (BrokerCodes.requiresCertLogin(
						Integer.parseInt(orderParams.certType)) == 1) {
					stockNameLabel.setTextSize(0, longNameTextSize);
				} else {
					stockNameLabel.setTextSize(0, textSize);
				}
			} else {
				stockNameLabel.setTextSize(0, textSize);
			}
			stockNameLabel.setText(new String(info.StockName.StockName));
			addDynamicRows();
			loadStockCode();
			pendingSeq = -1;
			resetButtonsAfterLoad();
		}
	}

	/**
	 * Same load path as loadStockBySeqPending, with these differences: market and attribute come
	 * from the kernel record, seq 0 is ignored, the price field is reset to "0.00", and the
	 * buttons are reset before subscribing.
	 */
	public void loadStockBySeq(int seq) {
		if (seq == 0) {
			return;
		}
		STOCK_NAME_INFO info = new STOCK_NAME_INFO();
		info.ServiceID = 1;
		info.StockSeq = seq;
		RTStockNameInfo.GetStockNameInfo(info);
		marketType = info.StockName.StockMarket;
		stockAttrib = info.StockName.StockAttrib;
		stockCodeInput.setText(new String(info.StockName.StockID));
		String stockName = new String(info.StockName.StockName);
		if (stockName.length() > maxNameChars) {
			if (BrokerCodes.requiresCertLogin(
					Integer.parseInt(orderParams.certType)) == 1) {
				stockNameLabel.setTextSize(0, longNameTextSize);
			} else {
				stockNameLabel.setTextSize(0, textSize);
			}
		} else {
			stockNameLabel.setTextSize(0, textSize);
		}
		stockNameLabel.setText(new String(info.StockName.StockName));
		priceInput.setText("0.00");
		addDynamicRows();
		resetButtonsAfterLoad();
		loadStockCode();
	}

	/**
	 * Odd lot always shows one share per unit. Other sessions show the deal unit from calculator,
	 * for example "1單位為1000股", with 台錢 for attribute 11. The second hint shows the day-trading
	 * status text.
	 */
	private void updateUnitHint() {
		if (orderType != 2) {
			if (stockAttrib == 11) {
				unitHintView.setText("1單位為" + Integer.toString(calculator.getDealUnit()) + "台錢");
			} else {
				unitHintView.setText("1單位為" + Integer.toString(calculator.getDealUnit()) + "股");
			}
		} else {
			unitHintView.setText("1單位為1股");
		}
		unitHintView2.setText(calculator.getDayTradingStatus());
		if (OrderManager.showCurrency) {
			currencyHintView.setText("幣別:" + calculator.getCurrencyName());
		}
		unitHintView.setTextColor(-65536);
	}

	/**
	 * Rebuilds calculator for the code in the field and looks up its sequence. It then sends
	 * service 1 a broadcast filter for that one sequence with value -1, and clears both price
	 * flags so refreshQuote seeds the price from the new quote. unsubscribeStock sends the same
	 * filter with value 0.
	 */
	private void loadStockCode() {
		String strStkID = stockCodeInput.getText().toString();
		calculator = new OrderStockInfo(strStkID);
		updateUnitHint();

		STOCK_SEQ_INFO seqInfo = new STOCK_SEQ_INFO();
		seqInfo.ServiceID = 1;
		seqInfo.StrStkID = strStkID.toCharArray();
		RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);

		StockBroadcastFilter[] filters = {new StockBroadcastFilter()};
		filters[0].nServiceID = 1;
		filters[0].lFilterValue = -1;
		filters[0].sStkCount = 1;
		filters[0].nStkIDList = new int[1];
		filters[0].nStkIDList[0] = seqInfo.StockSeq;
		StockService.BroadcastFilter(1, filters);

		priceInitialized = false;
		priceEdited = false;
		refreshQuote();
	}

	/**
	 * Sends the filter for the code currently in the field with value 0. It runs before the host
	 * is asked for another symbol, while the old code is still in the field.
	 */
	private void unsubscribeStock() {
		String strStkID = stockCodeInput.getText().toString();
		STOCK_SEQ_INFO seqInfo = new STOCK_SEQ_INFO();
		seqInfo.ServiceID = 1;
		seqInfo.StrStkID = strStkID.toCharArray();
		RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);

		StockBroadcastFilter[] filters = {new StockBroadcastFilter()};
		filters[0].nServiceID = 1;
		filters[0].lFilterValue = 0;
		filters[0].sStkCount = 1;
		filters[0].nStkIDList = new int[1];
		filters[0].nStkIDList[0] = seqInfo.StockSeq;
		StockService.BroadcastFilter(1, filters);
	}

	/**
	 * After a symbol loads, puts every choice back to round lot, cash, ROD (or no condition on
	 * market 5) and volume 1, then lets updateButtonStates restyle the price row. setVolume needs
	 * the code already in the field; otherwise it returns without touching the volume.
	 */
	private void resetButtonsAfterLoad() {
		if (marketType == 5) {
			// Market 5 (emerging stocks): round lot and cash trade only
			orderType = 0;
			styleButton(btnRoundLot, true, true);
			styleButton(btnAfterHours, false, false);
			if (stockAttrib == 11) {
				styleButton(btnOddLot, false, false);
			} else {
				styleButton(btnOddLot, false, true);
			}
			orderClass = 0;
			styleButton(btnCashTrade, true, true);
			styleButton(btnMarginBuy, false, false);
			if (sellFirstSupported == 1) {
				styleButton(btnSellFirst, false, false);
			}
			styleButton(btnShortSell, false, false);
			styleButton(btnMarketPrice, false, false);
			styleButton(btnIoc, false, false);
			styleButton(btnFok, false, false);
			styleButton(btnRod, false, false);
			orderCondition = -1;
		} else {
			// Other markets - enable all buttons
			orderType = 0;
			styleButton(btnRoundLot, true, true);
			styleButton(btnAfterHours, false, true);
			styleButton(btnOddLot, false, true);
			orderClass = 0;
			styleButton(btnCashTrade, true, true);
			styleButton(btnMarginBuy, false, true);
			if (sellFirstSupported == 1) {
				styleButton(btnSellFirst, false, true);
			}
			styleButton(btnShortSell, false, true);
			if (orderType == 0) {
				styleButton(btnMarketPrice, false, true);
				styleButton(btnIoc, false, true);
				styleButton(btnFok, false, true);
				styleButton(btnRod, true, true);
				orderCondition = 0;
			} else {
				styleButton(btnMarketPrice, false, false);
				styleButton(btnIoc, false, false);
				styleButton(btnFok, false, false);
				styleButton(btnRod, false, false);
			}
			unitHintView.setVisibility(0);
		}
		setVolume(1);
		updateButtonStates();
	}

	/**
	 * Reads the broker layout level when accounts exist, lays out the price shortcut row for it,
	 * then re-applies the typed price. addDynamicRows calls it again because it recreates these
	 * buttons with default labels and widths.
	 */
	private void updateLimitLayout() {
		if (accounts.size() > 0) {
			limitMode = BrokerCodes.getBrokerLevel(Integer.parseInt(orderParams.certType));
		}

		if (limitMode == 0) {
			// Full mode: show all 4 buttons
			btnLimitDown.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
			btnFlatten.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
			btnLimitPrice.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
			btnLimitUp.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
			btnLimitDown.setText("跌停");
			btnLimitUp.setText("漲停");
		} else if (limitMode == 1) {
			// Hide 平盤 button
			btnLimitDown.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
			btnLimitPrice.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
			btnLimitUp.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
			btnFlatten.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 0.0F));
			btnFlatten.setWidth(0);
			btnLimitDown.setText("跌停");
			btnLimitUp.setText("漲停");
		} else if (limitMode == 2) {
			// Reduced mode: hide 平盤 and 限價, show 現價 on limit button
			btnLimitDown.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
			btnLimitUp.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
			// Mode 2 labels depend on side: the left button reads 漲停 for buy and 跌停 for sell, and
			// the right one always reads 現價. The side listeners repeat this relabelling when the
			// side changes.
			if (tradeSide == 0) {
				btnLimitDown.setText("漲停");
				btnLimitUp.setText("現價");
			} else {
				btnLimitDown.setText("跌停");
				btnLimitUp.setText("現價");
			}
			btnLimitPrice.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 0.0F));
			btnLimitPrice.setWidth(0);
			btnFlatten.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 0.0F));
			btnFlatten.setWidth(0);
		}
		applyPriceInput();
	}

	/**
	 * Parses a typed numeric price and, if it falls exactly on a tick, hands it to setPrice for
	 * reformatting and slider sync. Word prices (priceType not 0) and unparsable text are left
	 * alone, and an empty field becomes "0.00" with price 0. Extra decimals are cut with a toast:
	 * with 2 digits, "12.345" becomes "12.34".
	 */
	private void applyPriceInput() {
		String priceStr = priceInput.getText().toString();
		long priceValue = 0;
		if (priceStr.compareTo("") != 0) {
			if (priceType != 0) {
				return;
			}
			float parsedPrice;
			try {
				parsedPrice = Float.parseFloat(priceStr);
			} catch (Exception e) {
				return;
			}
			STOCK_DATA stockData = calculator.getStockData();
			STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
			nameInfo.ServiceID = 1;
			nameInfo.StockSeq = stockData.StkSeq;
			RTStockNameInfo.GetStockNameInfo(nameInfo);
			// decimalDigits is refreshed here from the symbol's tick table and reused later by
			// validateOrder.
			decimalDigits = CStkStep.StkGetDotNum(1, nameInfo.StockName.StockStep);
			int dotPos = priceStr.indexOf(".");
			if (dotPos != -1) {
				int decimalLen = priceStr.length() - dotPos - 1;
				if (decimalLen > decimalDigits) {
					String truncated = priceStr.substring(0, dotPos + decimalDigits + 1);
					parsedPrice = Float.parseFloat(truncated);
					GradientToast.makeMessage(context, "價格小數位數輸入錯誤！", 1).show();
					AppLog.logDebug("Order", "[fPrice]" + parsedPrice);
				}
			}
			priceValue = OrderStockInfo.toScaledLong(parsedPrice, decimalDigits);
			// A price off a tick boundary is rejected silently, because converting it to a step
			// and back would not return the same value.
			int stepCheck = calculator.priceToStep((int) priceValue);
			if (calculator.stepToPrice(stepCheck) != priceValue) {
				return;
			}
		} else {
			priceInput.setText("0.00");
		}
		setPrice(priceValue);
	}

	/**
	 * An empty field becomes 1. Any other text goes straight to Integer.parseInt, and setVolume
	 * caps the result.
	 */
	private void applyVolumeInput() {
		String volStr = volumeInput.getText().toString();
		int volValue;
		if (volStr.compareTo("") != 0) {
			volValue = Integer.parseInt(volStr);
		} else {
			volumeInput.setText("1");
			volValue = 1;
		}
		setVolume(volValue);
	}

	/**
	 * Clamps the volume to 1..maxVolume and writes the field; nothing happens while no symbol is
	 * loaded. maxVolume is recomputed on each call, so odd lot with a 1000-share unit allows 999
	 * and other sessions allow 499. A value above the cap is cut with a toast, and 0 becomes 1.
	 */
	private void setVolume(int volume) {
		if (stockCodeInput.getText().toString().compareTo("") == 0) {
			return;
		}
		if (orderType == 2) {
			maxVolume = calculator.getDealUnit() - 1;
		} else {
			maxVolume = 499;
		}
		if (volume > maxVolume) {
			GradientToast.makeMessage(context, "超過499，請再確認後，重新輸入！", 1).show();
			volume = maxVolume;
		}
		if (volume == 0) {
			volume = 1;
		}
		volumeInput.setText(String.valueOf(volume));
	}

	/**
	 * Derives the slider range from the current quote, restyles the price controls and feeds the
	 * book view. The price is seeded from the last or reference price only once per symbol, and
	 * only if the user has not chosen a word price.
	 */
	private void refreshQuote() {
		STOCK_DATA stockData = calculator.getStockData();
		STOCK_NAME_INFO nameInfo = calculator.getStockNameInfo();

		if (stockData.PriceLimit == 0) {
			// No price limit: derive a range around the last or reference price
			if (stockData.Close != Integer.MIN_VALUE) {
				upperLimit = calculator.stepToPrice(
						calculator.priceToStep(stockData.Close) + priceOffset);
				lowerLimit = calculator.stepToPrice(
						calculator.priceToStep(stockData.Close) - priceOffset);
			} else if (stockData.Refp != Integer.MIN_VALUE) {
				upperLimit = calculator.stepToPrice(
						calculator.priceToStep(stockData.Refp) + priceOffset);
				lowerLimit = calculator.stepToPrice(
						calculator.priceToStep(stockData.Refp) - priceOffset);
			} else {
				// With neither a last nor a reference price, both limits are zero, which the +/-
				// buttons treat as no quote.
				upperLimit = 0;
				lowerLimit = 0;
			}
			if (lowerLimit < 0) {
				lowerLimit = 0;
			}
		} else {
			// Has limit data from market
			upperLimit = stockData.UpStop;
			// upperStep and lowerStep change only on this branch; the +/- buttons read them only
			// for limit-bound symbols.
			lowerLimit = stockData.DownStop;
			upperStep = CStkStep.StkPriceToStep(
					(int) stockData.UpStop,
					nameInfo.StockName.StockStep,
					nameInfo.ServiceID);
			lowerStep = CStkStep.StkPriceToStep(
					(int) stockData.DownStop,
					nameInfo.StockName.StockStep,
					nameInfo.ServiceID);
		}

		updateButtonStates();

		if (fivePriceView != null) {
			fivePriceView.setTextPriceInfoNew(stockData);
		}

		// The last deal price is preferred, then the reference price. If both are
		// Integer.MIN_VALUE, the field stays unseeded until a later quote.
		int openPrice = Integer.MIN_VALUE;
		if (stockData.Close != Integer.MIN_VALUE) {
			openPrice = (int) stockData.Close;
		} else if (stockData.Refp != Integer.MIN_VALUE) {
			openPrice = (int) stockData.Refp;
		}

		// Runs once per symbol, since loadStockCode and addDynamicRows clear priceInitialized.
		if (!priceInitialized && openPrice != Integer.MIN_VALUE && !priceEdited) {
			priceInitialized = true;
			setPrice(openPrice);
		}
	}

	/**
	 * Restyles the price shortcut buttons and sizes the slider to the number of ticks between the
	 * limits; limits at steps 290 and 310 give a maximum of 20. priceLimit is -1 with no symbol
	 * and forced to 0 on market 5. A value of 0 disables every shortcut, and market 5 also
	 * disables the conditions. Nothing is done for after-hours, whose rows are removed.
	 */
	private void updateButtonStates() {
		int priceLimit = -1;
		if (stockCodeInput.getText().toString().compareTo("") != 0) {
			priceLimit = calculator.getPriceLimit();
		}
		if (marketType == 5) {
			priceLimit = 0;
		}
		if (orderType != 1) {
			if (priceLimit == 0) {
				if (marketType == 5) {
					priceSeekBar.setMax(
							calculator.priceToStep(upperLimit) - calculator.priceToStep(lowerLimit));
					styleButton(btnLimitDown, false, false);
					styleButton(btnFlatten, false, false);
					styleButton(btnMarketPrice, false, false);
					styleButton(btnLimitUp, false, false);
					styleButton(btnIoc, false, false);
					styleButton(btnFok, false, false);
					styleButton(btnRod, false, false);
					orderCondition = -1;
				} else {
					priceSeekBar.setMax(
							calculator.priceToStep(upperLimit) - calculator.priceToStep(lowerLimit));
					styleButton(btnLimitDown, false, false);
					styleButton(btnFlatten, false, false);
					styleButton(btnMarketPrice, false, false);
					styleButton(btnLimitUp, false, false);
				}
			} else {
				priceSeekBar.setMax(
						calculator.priceToStep(upperLimit) - calculator.priceToStep(lowerLimit));
				priceSeekBar.setVisibility(0);
				if (priceType == 1) {
					styleButton(btnLimitDown, true, true);
				} else {
					styleButton(btnLimitDown, false, true);
				}
				if (priceType == 3) {
					styleButton(btnLimitUp, true, true);
				} else {
					styleButton(btnLimitUp, false, true);
				}
				// Odd lot disables market price and the conditions. Otherwise market price is
				// re-enabled unless it is the current choice, so its highlight survives.
				if (orderType == 2) {
					styleButton(btnMarketPrice, false, false);
					styleButton(btnIoc, false, false);
					styleButton(btnFok, false, false);
					styleButton(btnRod, false, false);
					orderCondition = -1;
				} else if (priceType != 4) {
					styleButton(btnMarketPrice, false, true);
				}
				// Makes the price and slider rows visible again. This is reached only when
				// orderType is not 1, so rows 6 and 7 exist.
				int childCount = rowLayouts[6].getChildCount();
				for (int i = 0; i < childCount; ++i) {
					rowLayouts[6].getChildAt(i).setVisibility(0);
				}
				childCount = rowLayouts[7].getChildCount();
				for (int i = 0; i < childCount; ++i) {
					rowLayouts[7].getChildAt(i).setVisibility(0);
				}
			}
		}
	}

	/**
	 * Detaches rows 5 to 8 and sets them to null so addDynamicRows knows to rebuild them. Until
	 * then, the widget fields still point at the detached views.
	 */
	private void removeDynamicRows() {
		if (rowLayouts[5] != null && rowLayouts[6] != null && rowLayouts[7] != null && rowLayouts[8] != null) {
			contentLayout.removeView(rowLayouts[5]);
			contentLayout.removeView(rowLayouts[6]);
			contentLayout.removeView(rowLayouts[7]);
			contentLayout.removeView(rowLayouts[8]);
			rowLayouts[5] = null;
			rowLayouts[6] = null;
			rowLayouts[7] = null;
			rowLayouts[8] = null;
		}
	}

	/**
	 * Rebuilds rows 5 to 8 only when all four are missing, reassigning every widget field in them
	 * with the same ids and listeners as buildUi. They are inserted at child positions 5 to 8;
	 * with the account row present, that puts them back between the side row and the volume row.
	 * The price flags are cleared so the next quote reseeds the price.
	 */
	private void addDynamicRows() {
		if (rowLayouts[5] != null || rowLayouts[6] != null || rowLayouts[7] != null || rowLayouts[8] != null) {
			return;
		}

		// Row 5: IOC/FOK/ROD (dynamic re-add)
		rowLayouts[5] = new LinearLayout(context);
		rowLayouts[5].setOrientation(0);
		rowLayouts[5].setBackgroundColor(-11579569);
		rowLayouts[5].setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 17.0F));

		entrustLabel = new TextView(context);
		entrustLabel.setText("委託");
		entrustLabel.setTextColor(-16777216);
		entrustLabel.setWidth(labelWidth);
		entrustLabel.setPadding(0, 0, 5, 0);
		entrustLabel.setTextSize(0, textSize);

		btnIoc = new Button(context);
		btnIoc.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnIoc.setText("IOC");
		btnIoc.setHeight(buttonHeight);
		btnIoc.setTextSize(0, textSize);
		btnIoc.setOnClickListener(iocListener);
		btnIoc.setId(14);
		styleButton(btnIoc, false, true);

		btnFok = new Button(context);
		btnFok.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnFok.setText("FOK");
		btnFok.setHeight(buttonHeight);
		btnFok.setTextSize(0, textSize);
		btnFok.setOnClickListener(fokListener);
		btnFok.setId(15);
		styleButton(btnFok, false, true);

		btnRod = new Button(context);
		btnRod.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnRod.setText("ROD");
		btnRod.setHeight(buttonHeight);
		btnRod.setTextSize(0, textSize);
		btnRod.setOnClickListener(rodListener);
		btnRod.setId(16);
		styleButton(btnRod, true, true);

		rowLayouts[5].setBackgroundColor(-9748);
		rowLayouts[5].setPadding(0, 5, 0, 0);
		rowLayouts[5].addView(btnIoc);
		rowLayouts[5].addView(btnFok);
		rowLayouts[5].addView(btnRod);
		rowLayouts[5].setPadding(2, 10, 5, 10);
		contentLayout.addView(rowLayouts[5], 5);

		// Row 6: Price input
		rowLayouts[6] = new LinearLayout(context);
		rowLayouts[6].setOrientation(0);
		rowLayouts[6].setBackgroundColor(-11579569);
		rowLayouts[6].setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 17.0F));

		priceLabel = new TextView(context);
		priceLabel.setText("價格");
		priceLabel.setTextColor(-16777216);
		priceLabel.setWidth(labelWidth);
		priceLabel.setPadding(0, 0, 5, 0);
		priceLabel.setTextSize(0, textSize);

		int minusResId = context.getResources().getIdentifier(
				"btn_minus", "drawable", context.getPackageName());
		btnPriceDown = new Button(context);
		btnPriceDown.setHeight(buttonHeight);
		btnPriceDown.setWidth(buttonHeight);
		btnPriceDown.setGravity(17);
		btnPriceDown.setPadding(1, 1, 1, 1);
		btnPriceDown.setOnClickListener(priceDownListener);
		btnPriceDown.setBackgroundResource(minusResId);

		priceInput = new EditText(context);
		priceInput.setText("0.0");
		TextInputUtil.setupEditText(priceInput, false, 7, 1);
		priceInput.setOnFocusChangeListener(priceFocusListener);
		priceInput.setOnKeyListener(priceKeyListener);
		priceInput.setWidth((int) (inputWidth * 1.6D));
		priceInput.setHeight(inputHeight);
		priceInput.setTextSize(0, inputTextSize);
		priceInput.setPadding(0, 0, 0, 0);
		priceInput.setGravity(17);
		priceInput.setCursorVisible(true);

		int plusResId = context.getResources().getIdentifier(
				"btn_plus", "drawable", context.getPackageName());
		btnPriceUp = new Button(context);
		btnPriceUp.setHeight(buttonHeight);
		btnPriceUp.setWidth(buttonHeight);
		btnPriceUp.setGravity(17);
		btnPriceUp.setPadding(1, 1, 1, 1);
		btnPriceUp.setOnClickListener(priceUpListener);
		btnPriceUp.setBackgroundResource(plusResId);

		btnLimitPrice = new Button(context);
		btnLimitPrice.setId(4);
		btnLimitPrice.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnLimitPrice.setText("限價");
		btnLimitPrice.setHeight(buttonHeight);
		btnLimitPrice.setTextSize(0, textSize);
		btnLimitPrice.setOnClickListener(limitPriceListener);
		styleButton(btnLimitPrice, false, true);

		rowLayouts[6].addView(btnPriceDown);
		rowLayouts[6].addView(priceInput);
		rowLayouts[6].addView(btnPriceUp);
		rowLayouts[6].addView(btnLimitPrice);
		rowLayouts[6].setPadding(2, 10, 5, 10);
		contentLayout.addView(rowLayouts[6], 6);

		// Row 7: SeekBar
		rowLayouts[7] = new LinearLayout(context);
		rowLayouts[7].setOrientation(0);
		rowLayouts[7].setBackgroundColor(-11579569);
		rowLayouts[7].setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 17.0F));

		priceSeekBar = new SeekBar(context);
		priceSeekBar.setOnSeekBarChangeListener(priceSeekListener);
		priceSeekBar.setPadding(5, 5, 20, 5);
		priceSeekBar.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 1.0F));
		rowLayouts[7].addView(priceSeekBar);
		rowLayouts[7].setPadding(2, 10, 5, 10);
		contentLayout.addView(rowLayouts[7], 7);

		// Row 8: Limit buttons (跌停/平盤/市價/漲停)
		rowLayouts[8] = new LinearLayout(context);
		rowLayouts[8].setOrientation(0);
		rowLayouts[8].setBackgroundColor(-11579569);
		rowLayouts[8].setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 17.0F));

		btnLimitDown = new Button(context);
		btnLimitDown.setId(2);
		btnLimitDown.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnLimitDown.setText("跌停");
		btnLimitDown.setHeight(buttonHeight);
		btnLimitDown.setTextSize(0, textSize);
		btnLimitDown.setOnClickListener(limitDownListener);
		styleButton(btnLimitDown, true, true);

		btnFlatten = new Button(context);
		btnFlatten.setId(3);
		btnFlatten.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnFlatten.setText("平盤");
		btnFlatten.setHeight(buttonHeight);
		btnFlatten.setTextSize(0, textSize);
		btnFlatten.setOnClickListener(flattenListener);
		styleButton(btnFlatten, false, true);

		btnMarketPrice = new Button(context);
		btnMarketPrice.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnMarketPrice.setText("市價");
		btnMarketPrice.setHeight(buttonHeight);
		btnMarketPrice.setTextSize(0, textSize);
		btnMarketPrice.setOnClickListener(marketPriceListener);
		btnMarketPrice.setId(6);
		// Odd lot keeps market price disabled on the rebuilt row.
		if (orderType == 2) {
			styleButton(btnMarketPrice, false, false);
		} else {
			styleButton(btnMarketPrice, false, true);
		}

		btnLimitUp = new Button(context);
		btnLimitUp.setId(5);
		btnLimitUp.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -2, 81.0F));
		btnLimitUp.setText("漲停");
		btnLimitUp.setHeight(buttonHeight);
		btnLimitUp.setTextSize(0, textSize);
		btnLimitUp.setOnClickListener(limitUpListener);
		styleButton(btnLimitUp, false, true);

		rowLayouts[8].addView(btnLimitDown);
		rowLayouts[8].addView(btnFlatten);
		rowLayouts[8].addView(btnMarketPrice);
		rowLayouts[8].addView(btnLimitUp);
		rowLayouts[8].setPadding(2, 10, 5, 10);
		contentLayout.addView(rowLayouts[8], 8);

		// Reapplies the broker layout and side colours to the new buttons and rows.
		updateLimitLayout();
		refreshRowColors();
		priceInitialized = false;
		priceEdited = false;
	}

	// ---- Price Logic ----

	private void setPrice(long price) {
		// Central price setter. It syncs the slider, writes the formatted price, restores a
		// numeric price (priceType 0) with 限價 highlighted, and sets hasQuote. It is ignored when
		// no symbol is loaded or when price is Integer.MIN_VALUE, the value the quote data uses
		// for a missing price.
		if (calculator.getStockCode().compareTo("") == 0) {
			return;
		}
		if (price == Integer.MIN_VALUE) {
			return;
		}
		// Slider progress is the tick offset from lowerLimit, clamped at both ends: at or above
		// upperLimit it takes the full range, and at or below lowerLimit it goes to 0.
		if (price < upperLimit && price > lowerLimit) {
			priceSeekBar.setProgress(
					calculator.priceToStep(price) - calculator.priceToStep(lowerLimit));
		} else if (price >= upperLimit) {
			priceSeekBar.setProgress(
					calculator.priceToStep(upperLimit) - calculator.priceToStep(lowerLimit));
		} else if (price <= lowerLimit) {
			priceSeekBar.setProgress(0);
		}
		currentPrice = price;

		STOCK_DATA stockData = calculator.getStockData();
		currentPrice = price;
		STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
		nameInfo.ServiceID = 1;
		nameInfo.StockSeq = stockData.StkSeq;
		RTStockNameInfo.GetStockNameInfo(nameInfo);
		// Prices are integers with dotNum implied decimals: with dotNum 2, 12345 prints as
		// "123.45", and with dotNum 1, 125 prints as "12.5". Any other dotNum gives an empty
		// string.
		byte dotNum = CStkStep.StkGetDotNum(1, nameInfo.StockName.StockStep);
		String priceStr;
		if (dotNum == 1) {
			priceStr = String.format("%d.%01d", price / 10L, price % 10L);
		} else if (dotNum == 2) {
			priceStr = String.format("%d.%02d", price / 100L, price % 100L);
		} else if (dotNum == 3) {
			priceStr = String.format("%d.%03d", price / 1000L, price % 1000L);
		} else if (dotNum == 4) {
			priceStr = String.format("%d.%04d", price / 10000L, price % 10000L);
		} else {
			priceStr = "";
		}
		priceInput.setText(TextInputUtil.trimTrailingZeros(priceStr));

		int priceLimit = -1;
		if (stockCodeInput.getText().toString().compareTo("") != 0) {
			priceLimit = calculator.getPriceLimit();
		}
		if (marketType == 5) {
			priceLimit = 0;
		}
		// Without price limits, or on market 5, only 限價 stays usable. In round lot all shortcuts
		// are enabled, and in other sessions market price is disabled.
		if (priceLimit == 0) {
			styleButton(btnMarketPrice, false, false);
			styleButton(btnLimitDown, false, false);
			styleButton(btnFlatten, false, false);
			styleButton(btnLimitPrice, true, true);
			styleButton(btnLimitUp, false, false);
		} else if (orderType == 0) {
			styleButton(btnMarketPrice, false, true);
			styleButton(btnLimitDown, false, true);
			styleButton(btnFlatten, false, true);
			styleButton(btnLimitPrice, true, true);
			styleButton(btnLimitUp, false, true);
		} else {
			styleButton(btnMarketPrice, false, false);
			styleButton(btnLimitDown, false, true);
			styleButton(btnFlatten, false, true);
			styleButton(btnLimitPrice, true, true);
			styleButton(btnLimitUp, false, true);
		}
		priceType = 0;
		priceInput.setEnabled(true);
		// Market 5 allows only a typed price, so the step controls stay disabled.
		if (marketType == 5) {
			btnPriceUp.setEnabled(false);
			btnPriceDown.setEnabled(false);
			priceSeekBar.setEnabled(false);
		} else {
			btnPriceUp.setEnabled(true);
			btnPriceDown.setEnabled(true);
			priceSeekBar.setEnabled(true);
		}
		// Showing any price makes the order sendable, and updateConfirmStyle switches the confirm
		// button to its gradient style.
		hasQuote = true;
		updateConfirmStyle();
	}

	// ---- Five-Price Book ----

	private void onFivePriceTap(int column, int row) {
		// Looks up the tapped level in fresh best-five data read from the kernel by the code in
		// the field, not from calculator. Column 1 reads bid prices, column 2 reads ask prices,
		// and row picks the level.
		String strStkID = stockCodeInput.getText().toString();
		STOCK_SEQ_INFO seqInfo = new STOCK_SEQ_INFO();
		STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();

		seqInfo.ServiceID = 1;
		seqInfo.StrStkID = strStkID.toCharArray();
		RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
		nameInfo.ServiceID = 1;
		nameInfo.StockSeq = seqInfo.StockSeq;
		RTStockNameInfo.GetStockNameInfo(nameInfo);

		STOCK_FIVE_BIDASK fiveBidAsk = new STOCK_FIVE_BIDASK();
		fiveBidAsk.ServiceID = 1;
		fiveBidAsk.StkSeq = nameInfo.StockSeq;
		fiveBidAsk.Option = 0;
		RTStockDataInfo.GetStockBest5Info(fiveBidAsk);

		// -999 marks a market-price best bid/ask
		int selectedPrice = 0;
		if (column == 1) {
			if (row == 0 && fiveBidAsk.OneBidMP) {
				selectedPrice = -999;
			} else {
				selectedPrice = (int) fiveBidAsk.FivBidPrc[row];
			}
		} else if (column == 2) {
			if (row == 0 && fiveBidAsk.OneAskMP) {
				selectedPrice = -999;
			} else {
				selectedPrice = (int) fiveBidAsk.FivAskPrc[row];
			}
		}

		// A market-price level switches to 市價 only for round lot outside market 5. Any other
		// column, or an empty level, leaves no price and is ignored.
		if (selectedPrice == -999) {
			if (orderType == 0 && marketType != 5) {
				enableMarketMode();
			}
		} else {
			if (selectedPrice != Integer.MIN_VALUE && selectedPrice != 0) {
				priceEdited = false;
				setPrice(selectedPrice);
			}
		}
	}

	// ---- Order Dialog ----

	private void showOrderConfirm() {
		// Brokers for which isAlwaysSupported returns 1 first choose same-day or reserved in a
		// list dialog, whose handler builds the confirmation. Other brokers go straight to a
		// same-day confirmation. Errors from show() are swallowed.
		if (BrokerCodes.isAlwaysSupported(
				Integer.parseInt(orderParams.certType)) == 1) {
			preDialog = getPreDialog();
			preDialog.show();
		} else {
			dialogMode = 1;
			AlertDialog dialog = getAlertDialog();
			try {
				dialog.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs the checks in order and stops at the first failure with a toast: account, symbol,
	 * non-empty price, price above zero for numeric prices outside after-hours, non-empty volume,
	 * volume cap, side chosen, then market rules. With silent false, the out-of-limit and no-limit
	 * cases show a warning dialog and return false, and its 確認 button calls showOrderConfirm
	 * without validating again. With silent true those two cases pass.
	 */
	private boolean validateOrder(boolean silent) {
		String msg;
		if (orderParams.issuer.length() == 0) {
			GradientToast.makeMessage(context, "無帳號可下單", 1).show();
			return false;
		}

		if (stockCodeInput.getText().toString().compareTo("") == 0) {
			GradientToast.makeMessage(context, "請選擇下單商品！", 1).show();
			return false;
		}

		String priceStr = priceInput.getText().toString();
		int priceValue = 0;
		if (priceStr.length() == 0) {
			GradientToast.makeMessage(context, "請輸入價格！", 1).show();
			return false;
		}

		// The price is scaled with decimalDigits from the last applyPriceInput, which is why
		// confirmListener runs that first.
		if (priceType == 0) {
			try {
				priceValue = (int) OrderStockInfo.toScaledLong(
						Float.parseFloat(priceStr), decimalDigits);
			} catch (Exception e) {
				return false;
			}
			if (orderType != 1 && priceValue <= 0) {
				GradientToast.makeMessage(context, "價格須為大於零的數字！", 1).show();
				return false;
			}
		}

		String volStr = volumeInput.getText().toString();
		if (volStr.length() == 0) {
			GradientToast.makeMessage(context, "請輸入數量！", 1).show();
			return false;
		}

		int volValue;
		int dealUnit;
		try {
			volValue = Integer.parseInt(volStr);
			dealUnit = calculator.getDealUnit();
		} catch (Exception e) {
			return false;
		}
		// Round lot and after-hours share the 499 cap. Odd lot is capped at one below the deal
		// unit, for example 999 for a 1000-share unit, and the check is skipped when the unit is
		// not positive.
		if (2 != orderType) {
			// Round lot / after-hours orders: max 499 lots
			if (volValue > 499) {
				GradientToast.makeMessage(context, "委託數量不得大於499張！", 1).show();
				return false;
			}
		} else if (dealUnit > 0 && volValue > dealUnit - 1) {
			// Odd lot orders: volume must be less than 1 full lot
			msg = String.format("零股委託數量不得大於%d股！",
					calculator.getDealUnit() - 1);
			GradientToast.makeMessage(context, msg, 1).show();
			return false;
		}

		if (tradeSide == -1) {
			GradientToast.makeMessage(context, "請選擇買賣別！", 1).show();
			return false;
		}

		// Limit-bound symbols warn only when a numeric price falls outside the band; word prices
		// and after-hours are not checked. Symbols without the limit flag on markets other than 5
		// always get the no-limit warning when not silent.
		if (calculator.getPriceLimit() == 1) {
			// Price is restricted to limit-up/limit-down band
			if (orderType != 1 && priceType == 0) {
				if (!calculator.isPriceWithinLimit(priceValue)) {
					msg = String.format("價格超過當日漲跌停價,\n請確認是否送出！\n(如有疑問請洽券商營業員)");
					if (!silent) {
						AlertDialog dialog = buildWarningDialog(msg);
						try {
							dialog.show();
						} catch (Exception e) {
						}
						return false;
					}
				}
			}
		} else if (marketType == 5) {
			// Market 5 (emerging stocks)
			if (BrokerCodes.isAlwaysSupported(
					Integer.parseInt(orderParams.certType)) == 0) {
				// Market 5 orders need a broker for which isAlwaysSupported returns 1, and they
				// never get a warning dialog.
				GradientToast.makeMessage(context, "目前不支援此券商興櫃下單！", 1).show();
				return false;
			}
			if (stockAttrib == 11 && BrokerCodes.isAlwaysSupported(
					Integer.parseInt(orderParams.certType)) == 0) {
				GradientToast.makeMessage(context, "目前不支援此券商黃金現貨下單！", 1).show();
				return false;
			}
		} else {
			msg = String.format("本商品無漲跌幅限制,\n請再次確定是否送出委託單？\n(新上市櫃股票前五日和部份境外ETF無漲跌幅限制)");
			if (!silent) {
				AlertDialog dialog = buildWarningDialog(msg);
				try {
					dialog.show();
				} catch (Exception e) {
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * A warning with 確認, which dismisses it and continues to the order confirmation, and 取消, which
	 * stops.
	 */
	private AlertDialog buildWarningDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("警告");
		builder.setMessage(message);
		builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface p1, int p2) {
				if (p1 != null) {
					try {
						p1.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				showOrderConfirm();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface p1, int p2) {
			}
		});
		return builder.create();
	}

	/**
	 * A single-choice list (choice mode 1 is CHOICE_MODE_SINGLE) with 當日 checked. Picking an item
	 * runs preDialogItemListener, which closes this dialog through the preDialog field.
	 */
	private AlertDialog getPreDialog() {
		ListView listView = new ListView(context);
		listView.setOnItemClickListener(preDialogItemListener);
		String[] items = new String[]{"當日", "預約"};
		listView.setAdapter(new ArrayAdapter(context,
				android.R.layout.simple_list_item_single_choice, items));
		listView.setChoiceMode(1);
		listView.setItemsCanFocus(true);
		listView.setItemChecked(0, true);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(listView);
		builder.setTitle("請選擇當日/預約");
		return builder.create();
	}

	/**
	 * Builds the confirmation as a two-column table of name, code, session, kind, condition,
	 * price, units and, for broker id 20, the same-day or reserved line. The table goes inside a
	 * ScrollView only for broker 20 or the sell-first warning, and getParent() keeps it from being
	 * added twice. It also calls setOrderDetail, so the order sent reflects the form when the
	 * dialog is built; 確認 starts checkCertAndSubmit.
	 */
	private AlertDialog getAlertDialog() {
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(
				new LinearLayout.LayoutParams(-1, -1));
		scrollView.setHorizontalScrollBarEnabled(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		TableLayout tableLayout = new TableLayout(context);
		tableLayout.setStretchAllColumns(true);
		tableLayout.setMinimumWidth(minWidth / 2);

		String orderLabel;
		// Any side other than buy, including -1, takes the sell colour and label here.
		// validateOrder has already rejected -1 before this point.
		if (tradeSide == 0) {
			tableLayout.setBackgroundColor(-9748);
			orderLabel = "買進";
		} else {
			tableLayout.setBackgroundColor(-3874305);
			orderLabel = "賣出";
		}

		TableRow row1 = new TableRow(context);
		TextView label1 = new TextView(context);
		label1.setText("股名:");
		label1.setTextSize(0, textSize);
		label1.setTextColor(-16777216);
		// Gravity 21 is CENTER_VERTICAL | RIGHT, which right-aligns each label against its value.
		label1.setGravity(21);
		row1.addView(label1);
		TextView value1 = new TextView(context);
		value1.setText(calculator.getStockName());
		value1.setTextSize(0, textSize);
		value1.setTextColor(-16777216);
		row1.addView(value1);
		tableLayout.addView(row1);

		TableRow row2 = new TableRow(context);
		TextView label2 = new TextView(context);
		label2.setText("代碼:");
		label2.setTextSize(0, textSize);
		label2.setTextColor(-16777216);
		label2.setGravity(21);
		row2.addView(label2);
		String stkCode = stockCodeInput.getText().toString();
		TextView value2 = new TextView(context);
		value2.setText(stkCode);
		value2.setTextSize(0, textSize);
		value2.setTextColor(-16777216);
		row2.addView(value2);
		tableLayout.addView(row2);

		TableRow row3 = new TableRow(context);
		TextView label3 = new TextView(context);
		label3.setText("交易:");
		label3.setTextSize(0, textSize);
		label3.setTextColor(-16777216);
		label3.setGravity(21);
		row3.addView(label3);
		TextView value3 = new TextView(context);
		value3.setTextSize(0, textSize);
		value3.setTextColor(-16777216);
		if (orderType == 0) {
			value3.setText("整股");
		} else if (orderType == 1) {
			value3.setText("盤後");
		} else if (orderType == 2) {
			value3.setText("零股");
		}
		row3.addView(value3);
		tableLayout.addView(row3);

		TableRow row4 = new TableRow(context);
		TextView label4 = new TextView(context);
		label4.setText("種類:");
		label4.setTextSize(0, textSize);
		label4.setTextColor(-16777216);
		label4.setGravity(21);
		row4.addView(label4);
		TextView value4 = new TextView(context);
		value4.setTextSize(0, textSize);
		value4.setTextColor(-16777216);

		// The order kind replaces the buy/sell label used in the title
		int typeColor = 0;
		// Label and colour come from kind and side together. Sell-first with the buy side matches
		// no case, so it keeps the side label with colour 0.
		if (orderClass == 0 && tradeSide == 0) {
			orderLabel = "現買";
			typeColor = -65536;
		} else if (orderClass == 0 && tradeSide == 1) {
			orderLabel = "現賣";
			typeColor = -16744193;
		} else if (orderClass == 1 && tradeSide == 0) {
			orderLabel = "資買";
			typeColor = -65536;
		} else if (orderClass == 1 && tradeSide == 1) {
			orderLabel = "資賣";
			typeColor = -16744193;
		} else if (orderClass == 2 && tradeSide == 0) {
			orderLabel = "券買";
			typeColor = -65536;
		} else if (orderClass == 2 && tradeSide == 1) {
			orderLabel = "券賣";
			typeColor = -16744193;
		} else if (orderClass == 3 && tradeSide == 1) {
			orderLabel = "現先賣";
			typeColor = -16744193;
		}
		value4.setTextColor(typeColor);
		value4.setText(orderLabel);
		row4.addView(value4);
		tableLayout.addView(row4);

		// The condition row appears only when a condition applies, and never on market 5.
		if (orderCondition != -1 && marketType != 5) {
			TableRow row5 = new TableRow(context);
			TextView label5 = new TextView(context);
			label5.setText("條件:");
			label5.setTextSize(0, textSize);
			label5.setTextColor(-16777216);
			label5.setGravity(21);
			row5.addView(label5);
			TextView value5 = new TextView(context);
			value5.setTextSize(0, textSize);
			value5.setTextColor(-16777216);
			if (orderCondition == 2) {
				value5.setText("IOC");
			} else if (orderCondition == 1) {
				value5.setText("FOK");
			} else {
				value5.setText("ROD");
			}
			row5.addView(value5);
			tableLayout.addView(row5);
		}

		TableRow row6 = new TableRow(context);
		TextView label6 = new TextView(context);
		label6.setText("價格:");
		label6.setTextSize(0, textSize);
		label6.setTextColor(-16777216);
		label6.setGravity(21);
		row6.addView(label6);
		TextView value6 = new TextView(context);
		value6.setTextSize(0, textSize);
		value6.setTextColor(-16777216);

		String priceText;
		// After-hours forces priceType 0 before setOrderDetail runs, so the detail carries a
		// numeric price type with the "0.00" that applyPriceInput left in the field.
		if (orderType == 1) {
			priceType = 0;
			priceText = "盤後定價";
		} else if (calculator.getMarketId() == 5) {
			priceText = priceInput.getText().toString();
		} else {
			if (priceType == 0) {
				priceText = priceInput.getText().toString();
			} else if (priceType == 1) {
				priceText = "跌停價";
			} else if (priceType == 2) {
				priceText = "平盤價";
			} else if (priceType == 3) {
				priceText = "漲停價";
			} else if (priceType == 4) {
				priceText = "市價";
			} else {
				priceText = "";
			}
		}

		if (OrderManager.showCurrency) {
			priceText = priceText + "(" + calculator.getCurrencyName() + ")";
		}
		value6.setText(priceText);
		row6.addView(value6);
		tableLayout.addView(row6);

		TableRow row7 = new TableRow(context);
		TextView label7 = new TextView(context);
		label7.setText("單位:");
		label7.setTextSize(0, textSize);
		label7.setTextColor(-16777216);
		label7.setGravity(21);
		row7.addView(label7);
		TextView value7 = new TextView(context);
		value7.setTextSize(0, textSize);
		value7.setTextColor(-16777216);

		// Odd lot counts single shares. Other sessions show the deal unit, in 錢 for attribute 11.
		if (orderType == 2) {
			value7.setText(volumeInput.getText().toString() + "  (1單位為1股)");
		} else {
			value7.setText(volumeInput.getText().toString()
					+ "  (1單位為" + String.valueOf(calculator.getDealUnit())
					+ (stockAttrib == 11 ? "錢)" : "股)"));
		}
		row7.addView(value7);
		tableLayout.addView(row7);

		if (Integer.parseInt(orderParams.certType) == 20) {
			TableRow row8 = new TableRow(context);
			TextView label8 = new TextView(context);
			label8.setTextSize(0, textSize);
			label8.setTextColor(-16777216);
			label8.setGravity(21);
			label8.setVisibility(0);
			if (dialogMode == 1) {
				label8.setText("當日 ");
			} else if (dialogMode == 0) {
				label8.setText("預約 ");
			}
			row8.addView(label8);

			TextView value8 = new TextView(context);
			value8.setTextSize(0, textSize);
			value8.setTextColor(-16777216);
			value8.setVisibility(0);
			value8.setText("委託單");
			row8.addView(value8);
			tableLayout.addView(row8);
			scrollView.addView(tableLayout);
			builder.setView(scrollView);
		}

		// The same-day reversal warning is added only for a sell-first order at one specific
		// broker id.
		if (orderLabel.equals("現先賣")
				&& Integer.parseInt(orderParams.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_SINOPAC) {
			LinearLayout warningLayout = new LinearLayout(context);
			TextView warningView = new TextView(context);
			warningView.setSingleLine(false);
			warningView.setTextSize(0, textSize);
			warningView.setTextColor(-65536);
			warningView.setVisibility(0);
			warningView.setText("注意! 本筆為先賣後買當日沖銷委託，倘若成交，請務必於本日收盤前完成反向沖銷。");
			warningLayout.addView(warningView);
			tableLayout.addView(warningLayout);
			if (tableLayout.getParent() == null) {
				scrollView.addView(tableLayout);
			}
			builder.setView(scrollView);
		} else if (tableLayout.getParent() == null) {
			builder.setView(tableLayout);
		}

		// The snapshot is taken now; changes made to the form after this dialog appears are not
		// part of the order.
		setOrderDetail((byte) dialogMode);
		builder.setTitle("確認" + orderLabel);
		builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int which) {
				checkCertAndSubmit();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface p1, int p2) {
			}
		});
		return builder.create();
	}

	/**
	 * Copies the form into a new StockOrderDetail that submitAsync later sends. A numeric price is
	 * scaled with 4 decimals whatever the symbol's tick, and a parse failure stores 0. Word prices
	 * leave nPrice at its default and are carried by the price type.
	 */
	private void setOrderDetail(byte nTradeType) {
		orderDetail = new StockOrderDetail();
		orderDetail.m_StockID = stockCodeInput.getText().toString();
		orderDetail.m_strDate = TextInputUtil.getRocDateString();
		orderDetail.nTradeType = nTradeType;
		orderDetail.setBuySell(tradeSide);
		orderDetail.setMarket((byte) calculator.getMarketId());
		orderDetail.setOrderClass(orderClass);
		orderDetail.setOrderType(orderType);
		orderDetail.nUnit = calculator.getDealUnit();
		orderDetail.nVolume = Integer.parseInt(volumeInput.getText().toString());
		if (priceType == 0) {
			try {
				float parsedPrice = Float.parseFloat(priceInput.getText().toString());
				orderDetail.nPrice = OrderStockInfo.toScaledLong(parsedPrice, 4);
			} catch (Exception e) {
				orderDetail.nPrice = 0;
			}
		}
		orderDetail.setPriceType(priceType);
		orderDetail.setOrderCond(orderCondition);
	}

	// ---- Certificate / Submit Flow ----

	private void openCertFlow() {
		// Opens the password dialog for the active account; its result arrives in certListener.
		PasswordVerifier verifier = new PasswordVerifier(context, tradeManager);
		verifier.setResultListener(certListener);
		verifier.setOrderInfo(orderParams);
		verifier.showPasswordDialog();
	}

	/**
	 * Blocks sending with an error dialog when there are no accounts or the certificate status is
	 * 0 or negative; when several checks fail, the last message wins. Without a shown price it
	 * returns silently. On tradeManager's first run the password dialog comes first; otherwise the
	 * order is sent at once.
	 */
	private void checkCertAndSubmit() {
		String errorMsg = "";
		boolean hasError = false;
		if (accounts.size() == 0) {
			errorMsg = "請至帳務管理新增帳號";
			hasError = true;
		}
		int certStatus = orderParams.getCertStatus(context);
		if (certStatus == 0) {
			errorMsg = "憑證不存在，無法下單，請至憑證管理完成憑證操作!";
			hasError = true;
		}
		if (certStatus < 0) {
			errorMsg = "此憑證已過期，無法下單，請至憑證完成憑證操作!";
			hasError = true;
		}
		if (hasError) {
			TextView errorView = new TextView(context);
			errorView.setText(errorMsg);
			errorView.setTextSize(0, tradeManager.bodyFontSize);
			AlertDialog.Builder errorBuilder = new AlertDialog.Builder(context);
			errorBuilder.setTitle("錯誤訊息");
			errorBuilder.setView(errorView)
					.setPositiveButton("確定", null)
					.show();
			return;
		}
		if (!hasQuote) {
			return;
		}
		if (tradeManager.isFirstRun()) {
			openCertFlow();
		} else {
			submitAsync();
		}
	}

	/**
	 * Sends the order on a new thread behind a loading dialog. When orderParams.flags is 0, broker
	 * mode 2 runs placeRemoteOrder and mode 1 runs placeOrder, and their result must be success;
	 * other modes skip that step. checkOrder must then return nonzero. After that, broker id,
	 * locality and certificate data are set on tradeManager before submitOrder fills the shared
	 * buffers, and refreshTask is posted to the UI thread.
	 */
	private void submitAsync() {
		loadingDialog = new StatusDialog(context, "委託單傳送中...");
		loadingDialog.show2();
		Thread submitThread = new Thread() {
			@Override
			public void run() {
				try {
					resultCode = PubsDef.ET_RETURN_SUCESS;
					if (orderParams.flags == 0) {
						int brokerMode = BrokerCodes.isSpecialBroker(
								Integer.parseInt(orderParams.certType));
						if (brokerMode == 2) {
							resultCode = tradeManager.placeRemoteOrder(orderParams, errorBuffer);
						} else if (brokerMode == 1) {
							resultCode = tradeManager.placeOrder(orderParams, errorBuffer);
						}
					}
					if (resultCode == PubsDef.ET_RETURN_SUCESS) {
						String account = orderParams.issuer;
						String cert = orderParams.commonName + "&" + orderParams.email;
						int checkResult = tradeManager.checkOrder(orderParams, orderDetail, true);
						if (checkResult == 0) {
							// Returning here skips refreshTask, so no result dialog appears, but
							// the finally block still hides the loading dialog.
							return;
						}
						tradeManager.setBrokerId(orderParams.certType);
						tradeManager.setCertLocality(orderParams.locality);
						Log.d("Order", "[mCurActiveAccount.m_MyCertKeySet]");
						tradeManager.setCertData(orderParams.certData);
						resultCode = tradeManager.submitOrder(account, cert, orderParams.organization,
								orderParams.certPath, orderParams.certPassword,
								orderDetail, resultBuffer, errorBuffer);
					}
					mainHandler.post(refreshTask);
				} catch (Exception e) {
					e.printStackTrace();
					mainHandler.post(new Runnable() {
						public void run() {
							GradientToast.makeMessage(context, "委託失敗!", 1).show();
						}
					});
				} finally {
					// Runs on every exit path, including the early return and exceptions.
					if (loadingDialog != null) {
						loadingDialog.hide2();
					}
					loadingDialog = null;
				}
			}
		};
		submitThread.start();
	}

	/**
	 * Turns the submit outcome into a follow-up dialog on the UI thread. On success resultBuffer
	 * is split on '@': two known rejection prefixes get their own text, four or more fields count
	 * as accepted, and anything else is shown raw. On failure a toast is shown and the host is
	 * told the form is closed.
	 */
	private void onSubmitResult() {
		String message;
		if (resultCode == PubsDef.ET_RETURN_SUCESS) {
			String response = resultBuffer.getValue();
			Log.d("Order", "[onOrderReturn][S]" + response);
			String[] responseFields = Pattern.compile("@").split(response);
			// The length checks come first so substring cannot throw; 11 and 10 are the character
			// counts of the two prefixes.
			if (responseFields[0].length() >= 11
					&& responseFields[0].substring(0, 11).compareTo("非該盤別盤中或預約時間") == 0) {
				message = "非該盤別盤中或預約時間\n是否進行委託查詢?";
			} else if (responseFields[0].length() >= 10
					&& responseFields[0].substring(0, 10).compareTo("該股票非上市上櫃股票") == 0) {
				message = "該股票非上市上櫃股票\n是否進行委託查詢?";
			} else if (responseFields.length > 3) {
				if (responseFields[3].compareTo("0!") == 0) {
					submitKind = computeOrderType(0);
				} else {
					submitKind = computeOrderType(1);
				}
				// For this broker id, field 1 is parsed as an integer and offset by 19110000 into
				// tradeManager.brokerIndex. A non-numeric field throws here.
				if (Integer.parseInt(orderParams.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST) {
					String rawEntrustNo = responseFields[1];
					tradeManager.brokerIndex = Integer.parseInt(rawEntrustNo) + 19110000;
				}
				message = "委託單已傳送\n是否進行委託查詢?";
			} else {
				message = response + "\n是否進行委託查詢?";
			}
			orderStatus = "已送出";
		} else {
			String errorStr = errorBuffer.getValue();
			Log.d("Order", "[onOrderReturn][E]" + errorStr);
			if (errorStr.indexOf("委託單傳送中!!") != -1) {
				orderStatus = "傳送中";
				GradientToast.makeMessage(context, errorStr, 1).show();
			} else {
				orderStatus = "委託失敗";
				GradientToast.makeMessage(context, "委託失敗!" + errorStr, 1).show();
			}
			notifyClosed();
			return;
		}

		// Show query dialog asking if user wants to check order status
		DialogInterface.OnClickListener queryClickListener =
				new DialogInterface.OnClickListener() {
					// which -2 is BUTTON_NEGATIVE (否) and closes the form; -1 is BUTTON_POSITIVE
					// (是) and sends arg1 10 with submitKind. Both clear confirmDialog.
					public void onClick(DialogInterface dlg, int which) {
						if (which == -2) {
							confirmDialog = null;
							notifyClosed();
							return;
						}
						if (which == -1) {
							confirmDialog = null;
							if (callbackHandler != null) {
								Message msg = Message.obtain();
								msg.arg1 = 10;
								msg.arg2 = submitKind;
								callbackHandler.sendMessage(msg);
							}
						}
					}
				};
		AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(context);
		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setTextSize(0, textSize);
		messageView.setTextColor(-1);
		TableLayout tableLayout = new TableLayout(context);
		tableLayout.setStretchAllColumns(true);
		tableLayout.addView(messageView);
		confirmBuilder.setView(tableLayout);
		try {
			confirmDialog = confirmBuilder
					.setPositiveButton("是", queryClickListener)
					.setNegativeButton("否", queryClickListener)
					.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Maps session and the argument to a code for the host, depending on broker class. For class 0
	 * and class 2, argument 0 gives 1, 3 or 5 for round lot, after-hours or odd lot, and a nonzero
	 * argument gives 0, 2 or 4. Class 2 overrides with 7 or 6 when the order's market char is 'X'.
	 * Class 1 returns 1 only for odd lot, and every other case returns 0.
	 */
	private byte computeOrderType(int isFailed) {
		byte brokerSubtype = BrokerCodes.getBrokerClass(Integer.parseInt(orderParams.certType));
		if (brokerSubtype == 0) {
			if (isFailed != 0) {
				if (orderType == 0) {
					return 0;
				} else if (orderType == 1) {
					return 2;
				} else if (orderType == 2) {
					return 4;
				} else {
					return 0;
				}
			} else if (orderType == 0) {
				return 1;
			} else if (orderType == 1) {
				return 3;
			} else if (orderType == 2) {
				return 5;
			}
			return 0;
		}
		if (brokerSubtype == 2) {
			// Type 2 broker
			if (isFailed == 0) {
				byte result = 0;
				if (orderType == 0) {
					result = 1;
				} else if (orderType == 1) {
					result = 3;
				} else if (orderType == 2) {
					result = 5;
				}
				if (orderDetail.cMarket == 'X') {
					result = 7;
				}
				return result;
			} else {
				byte result = 0;
				if (orderType == 0) {
					result = 0;
				} else if (orderType == 1) {
					result = 2;
				} else if (orderType == 2) {
					result = 4;
				}
				if (orderDetail.cMarket == 'X') {
					result = 6;
				}
				return result;
			}
		}
		if (brokerSubtype == 1) {
			// Type 1 broker
			if (orderType == 2) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Sends arg1 0 and arg2 0 to the host, the same message the account selector sends.
	 */
	private void notifyClosed() {
		if (callbackHandler != null) {
			Message msg = Message.obtain();
			msg.arg1 = 0;
			msg.arg2 = 0;
			callbackHandler.sendMessage(msg);
		}
	}

	// ---- Balance Query ----

	public void showQueryResult() {
		// Shows the reply of the 資券 query. On failure the error text is toasted. Otherwise '!' is
		// removed, the reply is split on '@', and fields 0 to 7 are read with any missing field
		// becoming "", so a short reply still renders.
		if (resultCode != PubsDef.ET_RETURN_SUCESS) {
			GradientToast.makeMessage(context, errorBuffer.getValue(), 1).show();
			return;
		}

		Pattern pattern = Pattern.compile("@");
		String cleanResult = resultBuffer.getValue().replace("!", "");
		String[] resultFields = pattern.split(cleanResult);
		String stockCode;
		try {
			stockCode = resultFields[0];
		} catch (Exception e) {
			stockCode = new String("");
		}
		String marginBalance;
		try {
			marginBalance = resultFields[1];
		} catch (Exception e) {
			marginBalance = new String("");
		}
		String shortBalance;
		try {
			shortBalance = resultFields[2];
		} catch (Exception e) {
			shortBalance = new String("");
		}
		String maxMarginBuy;
		try {
			maxMarginBuy = resultFields[3];
		} catch (Exception e) {
			maxMarginBuy = new String("");
		}

		// For this broker id, a margin ratio of "-1" is shown as 資0 and an empty one as 停資.
		if (Integer.parseInt(orderParams.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_MASTERLINK) {
			if (maxMarginBuy.equals("-1")) {
				maxMarginBuy = "資0";
			} else if (maxMarginBuy.equals("")) {
				maxMarginBuy = "停資";
			}
		}

		String maxShortSell;
		try {
			maxShortSell = resultFields[4];
		} catch (Exception e) {
			maxShortSell = new String("");
		}
		String shortSellingAvailable;
		try {
			shortSellingAvailable = resultFields[5];
		} catch (Exception e) {
			shortSellingAvailable = new String("");
		}
		String settlementStatus;
		try {
			settlementStatus = resultFields[6];
		} catch (Exception e) {
			settlementStatus = new String("");
		}
		String forceSellable;
		try {
			forceSellable = resultFields[7];
		} catch (Exception e) {
			forceSellable = new String("");
		}
		new String("");

		// Build the display message
		StringBuilder sb = new StringBuilder();
		// Fields 1 to 4 fill the balance and ratio lines. The Y/N lines follow in the order field
		// 7, field 5, field 6, and each is added only for the codes listed; any other code omits
		// its line.
		sb.append(stockCode).append(" ").append(calculator.getStockName()).append(" 資券配額查詢");
		sb.append("\n融資餘額(張)：").append(marginBalance);
		sb.append("\n融券餘額(張)：").append(shortBalance);
		sb.append("\n融資成數(%)：").append(maxMarginBuy);
		sb.append("\n融券成數(%)：").append(maxShortSell);

		sb.append("\n");
		if (forceSellable.equals("Y")) {
			sb.append("平盤下放空：").append("可\n");
		} else if (forceSellable.equals("N")) {
			sb.append("平盤下放空：").append("否\n");
		}

		if (shortSellingAvailable.equals("Y")) {
			sb.append("資券當沖：").append("可\n");
		} else if (shortSellingAvailable.equals("N")) {
			sb.append("資券當沖：").append("否\n");
		} else if (shortSellingAvailable.equals("2")) {
			sb.append("資券當沖：").append("可(98戶禁)\n");
		} else if (shortSellingAvailable.equals("3")) {
			sb.append("資券當沖：").append("融券需配額\n");
		}

		// Field 6 distinguishes buy-then-sell only (Y), no (N) and allowed (A) for same-day cash
		// trades.
		if (settlementStatus.equals("Y")) {
			sb.append("現股當沖：").append("只准先買後賣\n");
		} else if (settlementStatus.equals("N")) {
			sb.append("現股當沖：").append("否\n");
		} else if (settlementStatus.equals("A")) {
			sb.append("現股當沖：").append("可\n");
		}

		TextView resultView = new TextView(context);
		resultView.setText(sb.toString());
		resultView.setTextSize(0, textSize);

		AlertDialog.Builder queryBuilder = new AlertDialog.Builder(context);
		queryBuilder.setView(resultView)
				.setPositiveButton("確定", null)
				.show();
	}
}
