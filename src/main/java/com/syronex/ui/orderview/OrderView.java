package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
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
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.etenwidget.StatusDialog;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Holds its whole UI in one ScrollView child added by buildViews. The constructor runs buildViews
 * before applyPriceModeLayout and applyLayoutByType because both restyle and re-lay-out buttons
 * that buildViews creates, and they would find null fields if run earlier.
 */
public class OrderView extends LinearLayout {

    // Container views and the order sheet rows.
    private LinearLayout orderPanel;
    /**
     * Holds orderPanel above the five-level quote table and is the only child of the ScrollView,
     * so both scroll together.
     */
    private LinearLayout scrollContent;
    /**
     * Twelve rows created in buildViews. Entries 5, 6 and 7 are set to null while the after-hours
     * tab has removed them, so refreshButtonColors skips null entries and updateSeekBarRange only
     * touches rows 5 and 7 when the order type is not after hours.
     */
    private LinearLayout[] rowLayouts;

    // Order-condition buttons: whole/after-hours/odd lot and spot/sell-first/margin/short.
    private Button wholeShareButton, afterHoursButton, oddLotButton;
    private Button spotButton, spotSellButton, marginButton, shortButton;

    // Buy/sell toggle and the price-preset buttons below the slider.
    private Button buyButton, sellButton, limitDownButton, flatButton, lastPriceButton, limitUpButton;
    private Button pricePlusButton, priceMinusButton;
    private Button volumePlusButton, volumeMinusButton;

    /**
     * Its background is chosen by updateConfirmStyle: the active order style once hasQuote is
     * true, otherwise the plain fully rounded style.
     */
    private Button confirmButton;
    // Margin/short quota query button.
    private Button certButton;

    /**
     * Progress counts ticks above lowerLimit and the maximum is the tick distance between
     * lowerLimit and upperLimit. addBandRows replaces this object with a new SeekBar when it
     * rebuilds row 6, so nothing should hold the old reference.
     */
    private SeekBar priceSeekBar;
    /**
     * Its input type is none, so it only displays the code; tapping it asks the caller to pick a
     * stock. Empty text means no stock is loaded, and many handlers and setVolume return early on
     * that.
     */
    private EditText stockCodeEdit;
    /**
     * Shows the price in decimal form as written by setPrice. addBandRows replaces it with a new
     * EditText and sets its listeners again, so code that cached this field would write to a
     * detached view.
     */
    private EditText priceEdit;
    /**
     * Quantity in lots for whole lot and after hours, in shares for odd lot; setVolume clamps what
     * it writes to between 1 and maxVolume.
     */
    private EditText volumeEdit;
    private TextView stockNameView;
    /**
     * Shows the stock name. applyPendingSelection and loadStockBySeq switch it to the smaller
     * nameFontSize for names longer than nameLengthLimit when isAlwaysAllowed reports 1 for the
     * broker.
     */
    private TextView productLabel;
    private TextView tradeLabel;
    private TextView typeLabel;
    private TextView buySellLabel;
    private TextView priceLabel;
    private TextView unitLabel;
    /**
     * Red hint with the lot size, for example "1單位為1000股" when getDealUnit returns 1000, or
     * "1單位為1股" in odd lot.
     */
    private TextView unitHintView;
    /**
     * Filled with stockCalc.getDayTradingStatus() by updateQuoteLabels.
     */
    private TextView unitValueView;
    /**
     * Added to row 9 only when OrderManager.flagF is set; updateQuoteLabels then fills it with the
     * currency name.
     */
    private TextView currencyView;
    private TextView tipView;
    // The quote summary box next to the confirm button.
    private LinearLayout quoteBox;
    private LinearLayout quoteRowTop;
    private LinearLayout quoteRowBottom;
    /**
     * The three labels here and the three value cells below share the same click listeners, so
     * tapping a label or its value applies the same bid, ask or last price.
     */
    private TextView buyInText;
    private TextView sellOutText;
    private TextView dealText;

    private Context context = null;
    /**
     * The OrderManager passed to the constructor. It supplies font sizes, the account list and
     * handler registration, and performs the queryCreditQuota, prepareOrder and submitOrder calls
     * made from the worker threads.
     */
    private OrderManager accountService = null;
    /**
     * Quote and tick helper for the current stock. loadStockInfo replaces it with a new
     * OrderStockInfo on each stock load, so other methods always read it through this field rather
     * than keeping their own copy.
     */
    private OrderStockInfo stockCalc = null;
    /**
     * Filled by setOrderDetail each time the summary dialog is built, then read by sendOrderAsync
     * for submission and by computeOrderCode for its market check.
     */
    private StockOrderDetail orderDetail = null;

    // Blocking modal shown while a request runs on a worker thread.
    private StatusDialog progressDialog = null;
    /**
     * The same-day/reservation list dialog, kept in a field so preDialogItemClick can dismiss it
     * before opening the summary.
     */
    private AlertDialog preDialog = null;
    /**
     * The dialog that reports a sent order. It is cleared when either of its buttons is pressed,
     * and destroyView dismisses it if still open.
     */
    public AlertDialog confirmDialog = null;

    // Buy = 0 / sell = 1 / unset = -1.
    byte buySell = (byte) 0;
    // 0 whole lot, 1 after hours, 2 odd lot.
    byte orderType = (byte) 0;
    // 0 spot, 1 margin, 2 short, 3 sell first.
    byte orderClass = (byte) 0;
    // 0 typed price, 1 limit down, 2 flat, 3 limit up.
    byte priceType = (byte) 0;
    /**
     * Result of computeOrderCode, passed to the caller as arg2 when the user asks to open the
     * order query.
     */
    byte orderCode = 0;
    // Layout of the price-preset buttons for the current broker.
    byte marketType = 0;
    // 1 when the broker offers the sell-first button.
    byte brokerType = 0;

    /**
     * Minimum size of this view; getAlertDialog also uses half of minWidth as the summary table's
     * minimum width.
     */
    private int minWidth = 640;
    private int minHeight = 400;
    /**
     * StockService handler id. Integer.MIN_VALUE means not registered yet, which the constructor
     * checks before adding stockNameHandler; destroyView removes it by this id.
     */
    private int priceHandlerId = Integer.MIN_VALUE;
    /**
     * Largest quantity, recomputed by setVolume each call: 499 lots, or one share below a lot in
     * odd lot, e.g. 999 for a 1000-share lot.
     */
    int maxVolume = 499;
    /**
     * Last price applied by setPrice, in the scaled integer units the tick helpers use (with two
     * decimals, 12.35 is 1235). The +/- buttons step from this value rather than from the field
     * text.
     */
    long currentPrice = Integer.MIN_VALUE;
    long lastPrice = Integer.MIN_VALUE;
    long bidPrice = Integer.MIN_VALUE;
    long askPrice = Integer.MIN_VALUE;
    long prevClose = 0;
    /**
     * Price band in scaled units, set by refreshPriceLimits. Both being 0 means no usable quote
     * yet, and the +/- buttons ignore clicks in that state.
     */
    long upperLimit = 0;
    long lowerLimit = 0;
    /**
     * Tick indexes of the limit prices, written only when the stock has a price limit. The +/-
     * buttons clamp to them when getPriceLimit reports 1.
     */
    long upperStep = 0;
    long lowerStep = 0;
    /**
     * Ceiling for the + button when the stock has no price limit.
     */
    long maxPrice = 2147483646L;
    // Number of ticks around the reference price when there is no price limit.
    int priceTick = 10;
    /**
     * Id from accountService.registerHandler, handed back to unregisterHandler in destroyView.
     */
    int accountHandlerId = -1;
    int accountIndex = -1;
    // Stock sequence number requested by an external caller.
    int pendingSeq = -1;
    /**
     * Written on worker threads by the quota query and the order send, and read on the UI thread
     * by showQuotaSummary and onOrderReturn once the posted Runnable runs.
     */
    int returnCode = 0;
    // 1 same-day order, 0 reservation.
    int dateMode = 1;
    /**
     * Market of the current stock. Market 5 switches the form to a whole-lot/odd-lot, spot-only
     * layout, treats the stock as unlimited for the slider, and replaces the no-limit warning with
     * broker checks.
     */
    int market = 0;
    /**
     * Stock attribute. Value 11 changes the unit wording in the hints and the summary, and hides
     * the odd-lot tab in market 5.
     */
    int attrib = 0;
    /**
     * Set true when setPrice applies a price. sendOrder returns without sending while it is false,
     * and updateConfirmStyle picks the confirm button's look from it.
     */
    boolean hasQuote = false;
    // Set once the working price has been filled for the current stock.
    boolean priceInitialized = false;
    boolean suppressSeekProgram = false;
    String packageName = null;
    String packageNameText = null;
    Resources resources = null;
    /**
     * Active account and certificate data. The account picker replaces it with a new object, and
     * its certType string is parsed as a broker code by many checks, several of which catch the
     * parse failure and some of which do not.
     */
    CertificateChecker accountInfo = new CertificateChecker();
    /**
     * Filled once by the constructor. An empty list makes applyStockSelection ignore stocks, keeps
     * hasQuote false and makes sendOrder ask the user to add an account.
     */
    Vector<AccountInfo> accountList = new Vector<AccountInfo>();
    // Both handlers post back to the UI thread.
    final Handler uiHandler = new Handler();
    final Handler workHandler = new Handler();
    // Result and error message buffers shared with the broker bridge.
    private MyString sendResult = new MyString("");
    private MyString sendError = new MyString("");
    /**
     * Defaults only; the constructor overwrites the font sizes from accountService and derives the
     * sizes below from them.
     */
    float fontSizeBig = 18.0F;
    float fontSizeBase = 18.0F;
    float fontSizeInput = 18.0F;
    float fontSizeSmall = 18.0F;
    int labelWidth = 45;
    float nameFontSize = 13.0F;
    int nameLengthLimit = 5;
    int rowCount = 10;
    int buttonSize = 40;
    int buttonHeight = 35;
    int inputHeight = 40;
    int inputWidth = 90;
    int confirmWidth = 100;
    float baseTextSize = 20.0F;
    /**
     * Five-level quote table shown under the form. It receives the three value cells of the quote
     * box in its constructor and its clicks arrive in selectFivePrice.
     */
    private OrderBookView fivePriceView = null;
    private PriceTextView fiveBuyCell = null;
    private PriceTextView fiveMidCell = null;
    private PriceTextView fiveSellCell = null;
    String stockNameText = "";
    String stockNameSub = "";
    String stockCodeText = "";
    String statusText = "\u4fdd\u7559";
    /**
     * Set true at the end of the constructor, once all views exist and both handlers are
     * registered.
     */
    public boolean ready = false;
    boolean quoteLoaded = false;
    /**
     * Account picker in row 0; it exists only when at least one account was loaded before
     * buildViews ran.
     */
    ComboSpinner sellPicker = null;
    /**
     * Decimal places of the current stock's tick table. commitPrice refreshes it, and
     * validateOrder uses it to scale the typed price, so validation relies on a commitPrice having
     * run first.
     */
    int priceDecimals = 2;
    // Set when a price-preset button was pressed.
    boolean manualPrice = false;

    // "Buy" quote cell: set the order price to the live bid.
    private View.OnClickListener buyQuoteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Integer.MIN_VALUE and 0 both mean no bid, and the tap is ignored. manualPrice is
            // cleared so setPrice records priceType 0 and the typed number is sent instead of a
            // preset type.
            if (stockCalc.getBidPrice() != Integer.MIN_VALUE && stockCalc.getBidPrice() != 0) {
                manualPrice = false;
                setPrice(stockCalc.getBidPrice());
            }
        }
    };
    // "Sell" quote cell: set the order price to the live ask.
    private View.OnClickListener sellQuoteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same guard for the ask: a missing or zero ask leaves the price untouched.
            if (stockCalc.getAskPrice() != Integer.MIN_VALUE && stockCalc.getAskPrice() != 0) {
                manualPrice = false;
                setPrice(stockCalc.getAskPrice());
            }
        }
    };

    // "Trade" quote cell: set the order price to the last deal price.
    private View.OnClickListener dealQuoteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The last trade price comes from getClosePrice; as with bid and ask, a missing or
            // zero value is ignored.
            if (stockCalc.getClosePrice() != Integer.MIN_VALUE && stockCalc.getClosePrice() != 0) {
                manualPrice = false;
                setPrice(stockCalc.getClosePrice());
            }
        }
    };

    // Stock-code field: stop the quote broadcast and tell the caller.
    private View.OnClickListener stockCodeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The running subscription is cancelled while the code field still holds the old
            // stock; loadStockInfo subscribes again when the next stock arrives. arg1 1001 tells
            // the caller that the code field was tapped.
            cancelPriceBroadcast();
            if (callerHandler != null) {
                Message msg = Message.obtain();
                msg.arg1 = 1001;
                msg.arg2 = 0;
                callerHandler.sendMessage(msg);
            }
        }
    };

    // Refreshes the price band when a quote update arrives for the stock in the code field.
    public Handler stockNameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 packs a service id and a message id, split with StockMessage helpers; arg2
            // carries the stock sequence, extracted with the same message-id helper.
            if (msg.what == 1001) {
                int svr = StockMessage.GetServiceID(msg.arg1);
                int type = StockMessage.GetMessageID(msg.arg1);
                int seq = StockMessage.GetMessageID(msg.arg2);
                // Only message ids 1013 to 1015 from service 1 are handled. The sequence is turned
                // into a code and compared with the field, so an update for another stock, or any
                // update while the field is empty or the sequence is 0, leaves the band untouched.
                if (svr == 1 && (type == 1013 || type == 1014 || type == 1015)) {
                    String prevText = stockCodeEdit.getText().toString();
                    STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
                    nameInfo.ServiceID = 1;
                    nameInfo.StockSeq = seq;
                    RTStockNameInfo.GetStockNameInfo(nameInfo);
                    String newText = new String(nameInfo.StockName.StockID);
                    if (prevText.compareTo("") != 0 && seq != 0 && prevText.compareTo(newText) == 0)
                        refreshPriceLimits();
                }
            }
            // The base handler still runs for every message, handled or not.
            super.handleMessage(msg);
        }
    };

    // "Whole lot" tab.
    private View.OnClickListener wholeShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Market 5 has no after-hours tab, so only whole lot and odd lot are restyled. Margin,
            // short and sell-first stay hidden and spot keeps all four corners rounded (position
            // 3) because it is the only class button shown.
            if (market == 5) {
                orderType = (byte) 0;
                styleButton(wholeShareButton, true, 0);
                styleButton(oddLotButton, false, 2);
                styleButton(spotButton, true, 3);
                styleButton(marginButton, false, 1);
                marginButton.setVisibility(View.INVISIBLE);
                styleButton(shortButton, false, 2);
                shortButton.setVisibility(View.INVISIBLE);
                if (brokerType == 1)
                    spotSellButton.setVisibility(View.INVISIBLE);
                if (stockCodeEdit.getText().toString().compareTo("") != 0) {
                    // Attribute 11 uses a different unit word in the hint; every other attribute
                    // counts in shares.
                    if (attrib == 11) {
                        unitHintView.setText("1單位為" + String.valueOf(stockCalc.getDealUnit()) + "台錢");
                    } else {
                        unitHintView.setText("1單位為" + String.valueOf(stockCalc.getDealUnit()) + "股");
                    }
                    unitHintView.setTextColor(Color.RED);
                }
                unitHintView.setVisibility(View.VISIBLE);
            }
            else {
                // Coming back from odd lot: restore the class buttons.
                if (orderType == (byte) 2) {
                    styleButton(spotButton, true, 0);
                    marginButton.setVisibility(View.VISIBLE);
                    shortButton.setVisibility(View.VISIBLE);
                }
                // On a sell-first broker the sell-first button returns, since it is only offered
                // for whole-lot orders.
                if (brokerType == 1)
                    spotSellButton.setVisibility(View.VISIBLE);
                orderType = (byte) 0;
                styleButton(wholeShareButton, true, 0);
                styleButton(afterHoursButton, false, 1);
                styleButton(oddLotButton, false, 2);
                if (stockCodeEdit.getText().toString().compareTo("") != 0) {
                    unitHintView.setText("1單位為" + String.valueOf(stockCalc.getDealUnit()) + "股");
                    unitHintView.setTextColor(Color.RED);
                }
                unitHintView.setVisibility(View.VISIBLE);
            }
            // addBandRows rebuilds rows 5 to 7 only if after hours had removed them, and it clears
            // priceInitialized, so the following refreshPriceLimits writes the close or reference
            // price into the new price field. setVolume resets the quantity to 1 with the
            // whole-lot cap of 499.
            addBandRows();
            setVolume(1);
            refreshPriceLimits();
        }
    };

    // "After hours" tab: fixed-price session, so the price rows are removed.
    private View.OnClickListener afterHoursClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaving odd lot restores the spot styling and shows the margin and short buttons
            // that oddLotClick hid.
            if (orderType == (byte) 2) {
                styleButton(spotButton, true, 0);
                marginButton.setVisibility(View.VISIBLE);
                shortButton.setVisibility(View.VISIBLE);
            }
            // After hours has no sell-first option.
            if (brokerType == 1) {
                spotSellButton.setVisibility(View.INVISIBLE);
                // An active sell-first choice falls back to spot, because after hours does not
                // offer it.
                if (orderClass == 3) {
                    orderClass = 0;
                    styleButton(spotButton, true, 0);
                    styleButton(spotSellButton, false, 0);
                }
            }
            orderType = (byte) 1;
            styleButton(wholeShareButton, false, 0);
            styleButton(afterHoursButton, true, 1);
            styleButton(oddLotButton, false, 2);
            if (stockCodeEdit.getText().toString().compareTo("") != 0) {
                unitHintView.setText("1單位為" + String.valueOf(stockCalc.getDealUnit()) + "股");
                unitHintView.setTextColor(Color.RED);
            }
            // removeBandRows drops the price, slider and preset rows. updateSeekBarRange then
            // skips them because orderType is already 1.
            removeBandRows();
            setVolume(1);
            updateSeekBarRange();
        }
    };

    // "Odd lot" tab: unit-1 orders, spot only.
    private View.OnClickListener oddLotClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // orderType must be 2 before setVolume below, which derives maxVolume from it as
            // dealUnit - 1.
            orderType = (byte) 2;
            if (stockCodeEdit.getText().toString().compareTo("") != 0) {
                unitHintView.setText("1單位為1股");
                unitHintView.setTextColor(Color.RED);
            }
            unitHintView.setVisibility(View.VISIBLE);
            styleButton(wholeShareButton, false, 0);
            styleButton(afterHoursButton, false, 1);
            styleButton(oddLotButton, true, 2);
            if (brokerType == 1) {
                spotSellButton.setVisibility(View.INVISIBLE);
                if (orderClass == 3) {
                    styleButton(spotSellButton, false, 0);
                }
            }
            // Odd lot allows spot only, so any margin, short or sell-first choice is reset here
            // and those buttons are hidden.
            orderClass = (byte) 0;
            styleButton(spotButton, true, 3);
            styleButton(marginButton, false, 1);
            marginButton.setVisibility(View.INVISIBLE);
            styleButton(shortButton, false, 2);
            shortButton.setVisibility(View.INVISIBLE);
            addBandRows();
            setVolume(1);
            refreshPriceLimits();
        }
    };

    // "Spot" class button.
    private View.OnClickListener spotClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            orderClass = (byte) 0;
            // In odd lot the other class buttons are hidden, so spot is drawn with all corners
            // rounded; otherwise all four class buttons are restyled as one group.
            if (orderType == (byte) 2) {
                styleButton(spotButton, true, 3);
            } else {
                styleButton(spotButton, true, 0);
                styleButton(spotSellButton, false, 1);
                styleButton(marginButton, false, 1);
                styleButton(shortButton, false, 2);
            }
            // Market 5 also shows spot alone, so it gets the fully rounded style after the group
            // restyle above.
            if (market == 5) {
                styleButton(spotButton, true, 3);
            }
        }
    };
    // "Sell first" class button; forces the sell side.
    private View.OnClickListener spotSellClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sell-first forces the sell side and restyles the side tabs; buyClick refuses to
            // switch back to buy while orderClass is 3 on a sell-first broker.
            orderClass = 3;
            styleButton(spotButton, false, 0);
            styleButton(spotSellButton, true, 1);
            styleButton(marginButton, false, 1);
            styleButton(shortButton, false, 2);
            buySell = (byte) 1;
            styleButton(buyButton, false, 0);
            styleButton(sellButton, true, 2);
            refreshButtonColors();
            // In preset mode 2 the left preset shows the chosen side's limit price, so its label
            // is swapped, and the typed price is committed again so setPrice re-evaluates the
            // highlighted preset.
            if (marketType == 2) {
                limitDownButton.setText("跌停");
                limitUpButton.setText("現價");
                commitPrice();
            }
        }
    };
    // "Margin" class button.
    private View.OnClickListener marginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the class and its buttons change; side, price and volume stay as they are.
            orderClass = (byte) 1;
            styleButton(spotButton, false, 0);
            styleButton(spotSellButton, false, 1);
            styleButton(marginButton, true, 1);
            styleButton(shortButton, false, 2);
        }
    };
    // "Short" class button.
    private View.OnClickListener shortClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            orderClass = (byte) 2;
            styleButton(spotButton, false, 0);
            styleButton(spotSellButton, false, 1);
            styleButton(marginButton, false, 1);
            styleButton(shortButton, true, 2);
        }
    };

    // "Buy" tab; blocked while sell-first is selected.
    private View.OnClickListener buyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On a sell-first broker with sell-first selected the tap is ignored, because that
            // class requires the sell side.
            if (brokerType == 1 && orderClass == 3)
                return;
            buySell = (byte) 0;
            styleButton(buyButton, true, 0);
            styleButton(sellButton, false, 2);
            refreshButtonColors();
            // Buying in preset mode 2 labels the left preset with limit up, then recommits the
            // typed price so the preset highlight follows.
            if (marketType == 2) {
                limitDownButton.setText("漲停");
                limitUpButton.setText("現價");
                commitPrice();
            }
        }
    };
    // "Sell" tab.
    private View.OnClickListener sellClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Selling needs no guard: every class accepts the sell side.
            buySell = (byte) 1;
            styleButton(buyButton, false, 0);
            styleButton(sellButton, true, 2);
            refreshButtonColors();
            if (marketType == 2) {
                limitDownButton.setText("跌停");
                limitUpButton.setText("現價");
                commitPrice();
            }
        }
    };

    // Commit the typed price when the price field loses focus.
    private View.OnFocusChangeListener volumeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Clearing manualPrice first means a typed price that equals a limit or flat price is
            // still sent as a plain number, not as a preset type.
            if (!hasFocus) {
                manualPrice = false;
                commitPrice();
            }
        }
    };
    // Enter performs the same commit as losing focus.
    private View.OnKeyListener priceKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning false lets the EditText still process the Enter key after the price is
            // committed.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                manualPrice = false;
                commitPrice();
            }
            return false;
        }
    };

    // "Limit down" preset.
    private View.OnClickListener limitDownClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens without a stock. manualPrice true before setPrice lets setPrice
            // record a preset priceType, which setOrderDetail sends instead of a numeric price.
            String stkId = stockCodeEdit.getText().toString();
            if (stkId.compareTo("") == 0)
                return;
            manualPrice = true;
            STOCK_DATA stkData = stockCalc.getStockData();
            if (stkId.compareTo("") != 0) {
                if (marketType == 2) {
                    // In this layout the button shows limit up for buy and limit down for sell.
                    if (buySell == (byte) 0)
                        setPrice(stkData.UpStop);
                    else
                        setPrice(stkData.DownStop);
                } else
                    setPrice(stkData.DownStop);
            }
        }
    };
    // "Flat" preset: reference price.
    private View.OnClickListener flatClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (stockCodeEdit.getText().toString().compareTo("") == 0)
                return;
            manualPrice = true;
            STOCK_DATA stkData = stockCalc.getStockData();
            // The flat preset applies the reference price Refp; in mode 0 setPrice then records
            // priceType 2 when Refp is not also the limit-down price.
            setPrice(stkData.Refp);
        }
    };
    // "Last price" preset.
    private View.OnClickListener lastPriceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (stockCodeEdit.getText().toString().compareTo("") == 0)
                return;
            manualPrice = true;
            STOCK_DATA stkData = stockCalc.getStockData();
            // Applies the last trade price; setPrice always records priceType 0 for it, so the
            // number itself is sent.
            setPrice(stkData.Close);
        }
    };
    // "Limit up" preset.
    private View.OnClickListener limitUpClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String stkID = stockCodeEdit.getText().toString();
            if (stkID.compareTo("") == 0)
                return;
            manualPrice = true;
            STOCK_DATA stkData = stockCalc.getStockData();
            if (stkID.compareTo("") != 0) {
                // In mode 2 this right-hand button is labelled as the current price, so it applies
                // the last trade price; in other modes it applies limit up.
                if (marketType == 2)
                    setPrice(stkData.Close);
                else
                    setPrice(stkData.UpStop);
            }
        }
    };

    // The seek bar position is the tick offset from the lower limit.
    private SeekBar.OnSeekBarChangeListener priceSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setPrice calls setProgress, which can re-enter this callback with fromUser false
            // when the position changes. The nested setPrice finishes first and the outer call
            // then overwrites currentPrice and the field with its own price.
            if (fromUser) {
                manualPrice = false;
            }
            // For a stock without a hard limit the band is only priceTick ticks either side of the
            // reference, so dragging to either end warns that other prices need +/- or typing.
            if (fromUser && stockCalc.getPriceLimit() != 1
                    && (stockCalc.stepToPrice(stockCalc.priceToStep(lowerLimit) + progress) >= upperLimit
                    || stockCalc.stepToPrice(stockCalc.priceToStep(lowerLimit) + progress) <= lowerLimit)) {
                GradientToast.makeMessage(context, "如要其他價格,請使用+-或手動輸入", 1).show();
            }
            // Progress is a tick offset: with lowerLimit on tick 40 and progress 3, the applied
            // price is stepToPrice(43).
            setPrice(stockCalc.stepToPrice(progress + stockCalc.priceToStep(lowerLimit)));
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

    // "+" steps one tick up.
    private View.OnClickListener pricePlusClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both limits 0 means no quote has arrived yet, so the click is ignored.
            if (upperLimit != 0L || lowerLimit != 0L) {
                manualPrice = false;
                // With a hard limit the price stops at the upper limit's tick; without one it
                // stops at maxPrice. Otherwise it moves up by exactly one tick of the stock's tick
                // table.
                if (stockCalc.getPriceLimit() == 1) {
                    if (currentPrice >= stockCalc.stepToPrice(upperStep)) {
                        setPrice(stockCalc.stepToPrice(upperStep));
                    } else {
                        setPrice(stockCalc.stepToPrice(stockCalc.priceToStep(currentPrice) + 1));
                    }
                } else if (currentPrice >= maxPrice) {
                    setPrice(maxPrice);
                } else {
                    setPrice(stockCalc.stepToPrice(stockCalc.priceToStep(currentPrice) + 1));
                }
            }
        }
    };
    // "-" steps one tick down.
    private View.OnClickListener priceMinusClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (upperLimit != 0L || lowerLimit != 0L) {
                manualPrice = false;
                // With a hard limit the price stops at the lower limit's tick; without one it
                // stops at 0.
                if (stockCalc.getPriceLimit() == 1) {
                    if (currentPrice <= stockCalc.stepToPrice(lowerStep))
                        setPrice(stockCalc.stepToPrice(lowerStep));
                    else
                        setPrice(stockCalc.stepToPrice(stockCalc.priceToStep(currentPrice) - 1));
                } else if (currentPrice <= 0L) {
                    setPrice(0L);
                } else {
                    setPrice(stockCalc.stepToPrice(stockCalc.priceToStep(currentPrice) - 1));
                }
            }
        }
    };

    // Commit the typed volume when the volume field loses focus.
    private View.OnFocusChangeListener priceFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Attached to the volume field: leaving it applies the typed quantity through
            // setVolume.
            if (!hasFocus)
                commitVolume();
        }
    };
    private View.OnKeyListener volumeKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter applies the quantity like losing focus; returning false leaves the key to the
            // EditText.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                commitVolume();
            }
            return false;
        }
    };
    private View.OnClickListener volumePlusClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A non-numeric field, such as empty text, makes parseInt throw; setVolume(0) then
            // writes 1. The local limit of 999 is tightened by setVolume to maxVolume.
            try {
                int volume = Integer.parseInt(volumeEdit.getText().toString());
                int next = volume < 999 ? volume + 1 : volume;
                setVolume(next);
            } catch (Exception e) {
                setVolume(0);
            }
        }
    };
    // Long press jumps to the maximum volume.
    private View.OnLongClickListener volumePlusLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // maxVolume holds whatever the last setVolume computed: 499, or dealUnit - 1 in odd
            // lot. Returning true consumes the long press so no click follows.
            setVolume(maxVolume);
            return true;
        }
    };
    private View.OnClickListener volumeMinusClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int volume = Integer.parseInt(volumeEdit.getText().toString());
                // 1 drops to 0, which setVolume raises back to 1; 0 or below becomes 1 directly.
                if (volume > 0) {
                    volume--;
                } else {
                    volume = 1;
                }
                setVolume(volume);
            } catch (Exception e) {
                setVolume(0);
            }
        }
    };
    // Long press resets the volume to 1.
    private View.OnLongClickListener volumeMinusLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            setVolume(1);
            // Returning false leaves the long press unconsumed, so the normal click handler can
            // also run when the finger lifts.
            return false;
        }
    };
    private View.OnClickListener confirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Text still being edited in the price and volume fields is applied before validation,
            // since focus may not have left them yet.
            commitPrice();
            commitVolume();
            // A false result can mean a warning dialog was opened; its confirm button calls
            // showOrderDialog itself, so the flow may still continue.
            if (!validateOrder(false))
                return;
            showOrderDialog();
        }
    };
    // Same-day / reservation choice.
    private AdapterView.OnItemClickListener preDialogItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            // Dismissal failures are only logged so the summary dialog still opens.
            if (preDialog != null) {
                try {
                    preDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The first list entry maps to dateMode 1 and any other to 0; getAlertDialog copies
            // this into orderDetail.nTradeType through setOrderDetail.
            if (pos == 0)
                dateMode = 1;
            else
                dateMode = 0;

            AlertDialog dialog = getAlertDialog();
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
    };
    /**
     * Result 1 sends the order, 2 tells the caller the flow has ended, and 0 or any other value
     * does nothing.
     */
    private PasswordVerifier.ResultListener certListener = new PasswordVerifier.ResultListener() {
        @Override
        public void onResult(int result) {
            if (result != 0) {
                if (result != 1) {
                    if (result == 2) {
                        notifyCaller();
                    }
                } else {
                    sendOrderAsync();
                }
            }
        }
    };
    /**
     * Posted by sendOrderAsync so onOrderReturn runs on the UI thread after the worker has stored
     * returnCode and filled the result buffers.
     */
    final Runnable postReceiptTask = new Runnable() {
        @Override
        public void run() {
            onOrderReturn();
        }
    };
    public Handler accountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message what 1 from OrderManager re-resolves the active account's index, but only
            // when accounts exist.
            if (msg.what == 1 && accountList.size() > 0) {
                accountIndex = accountService.resolveAccountIndex(accountInfo);
            }
            super.handleMessage(msg);
        }
    };

    // Queries the margin/short quota of the current stock.
    private View.OnClickListener queryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a stock the query is refused with a hint chosen by the broker id; a certType
            // that does not parse skips the hint silently.
            if (stockCodeEdit.getText().toString().compareTo("") == 0) {
                try {
                    if (Integer.parseInt(accountInfo.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_MASTERLINK) {
                        GradientToast.makeMessage(context, "請輸入股票代號後重新查詢", 1).show();
                    } else {
                        GradientToast.makeMessage(context, "請選擇查詢商品", 1).show();
                    }
                } catch (Exception e) {
                }
                return;
            }

            // The dialog is opened here on the UI thread and closed from the worker's finally
            // block.
            progressDialog = new StatusDialog(context, "查詢資料中...");
            progressDialog.show2();

            Thread dataThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // The issuer, the name and e-mail pair and the organization of accountInfo
                        // are passed as certificate and display data, and the broker code is set
                        // on OrderManager before the query.
                        String cert = accountInfo.issuer;
                        String display = accountInfo.commonName + "&" + accountInfo.email;
                        accountService.setBrokerCode(accountInfo.certType);
                        returnCode =
                                accountService.queryCreditQuota(
                                        cert, display, accountInfo.organization,
                                        stockCalc.getStockCode(),
                                        sendResult, sendError);
                        // The summary is posted only when the query returns. An exception posts
                        // only an error message, and the progress dialog still closes.
                        workHandler.post(postQuotaTask);
                    } catch (Exception e) {
                        e.printStackTrace();
                        workHandler.post(new Runnable() {
                            public void run() {
                                GradientToast.makeMessage(context, "查詢失敗", 1).show();
                            }
                        });
                    }
                    finally {
                        // Runs on success and on failure alike; the field is nulled so a later
                        // request creates its own dialog.
                        if (progressDialog != null)
                            progressDialog.hide2();
                        progressDialog = null;
                    }
                }
            };
            dataThread.start();
        }
    };

    /**
     * Posted by the quota worker so showQuotaSummary reads returnCode and the buffers on the UI
     * thread.
     */
    final Runnable postQuotaTask = new Runnable() {
        @Override
        public void run() {
            showQuotaSummary();
        }
    };

    /**
     * Receives arg1 codes: 1001 for a tap on the code field, 0 for an account change or an ended
     * flow, and 10 to open the order query with orderCode in arg2. It may be null, and each send
     * checks for that.
     */
    private Handler callerHandler;

    public OrderView(Context context, OrderManager accTop, Handler handler) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        this.accountService = accTop;
        this.callerHandler = handler;

        setMinimumWidth(minWidth);
        setMinimumHeight(minHeight);

        Log.d("Order", "[m_fDensity]" + this
                .context.getResources().getDisplayMetrics().density);
        int vWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        int vHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        Log.d("Order", "[vWidth]" + vWidth);
        Log.d("Order", "[vHeight]" + vHeight);
        fontSizeBig = this.accountService.fontSizeLarge;
        fontSizeBase = this.accountService.fontSizeNormal;
        // Input text is one unit smaller than the input base size.
        fontSizeInput = this.accountService.fontSizeInputBase - 1.0F;
        nameFontSize = this.accountService.fontSizeName;
        fontSizeSmall = this.accountService.fontSizeSmall;

        // Sizes scale with the fonts. With fontSizeBase 20: labels 45 wide, confirm 100 wide,
        // buttonSize 32, inputs 40 high and buttons 36 high; with an input base of 20, inputs are
        // 76 wide.
        inputWidth = (int) (fontSizeInput * 4.0F);
        labelWidth = (int) (fontSizeBase * 2.0F) + 5;
        confirmWidth = (int) (fontSizeBase * 5.0F);

        buttonSize = (int) (fontSizeBase * 1.6D);
        inputHeight = (int) (fontSizeBase * 2.0F);

        buttonHeight = (int) (fontSizeBase * 1.8D);
        baseTextSize = fontSizeBase;

        // The account list and index must be loaded before buildViews, which fills the picker from
        // accountList and preselects accountIndex.
        accountService.fillAccountList(accountList);
        accountIndex = this.accountService.findAccountIndex(accountInfo);

        // buildViews creates every widget; the two layout methods after it only restyle and resize
        // those widgets, so the order matters.
        buildViews();
        applyPriceModeLayout();
        applyLayoutByType();

        // Registers stockNameHandler once for quote messages; destroyView removes it by the
        // returned id.
        if (priceHandlerId == Integer.MIN_VALUE)
            priceHandlerId = StockService.AddHandler(stockNameHandler);

        // accountHandler will re-resolve the account index when OrderManager sends message 1.
        accountHandlerId = accountService.registerHandler(accountHandler);
        ready = true;
    }

    // Shows or hides the sell-first button depending on the broker.
    private void applyLayoutByType() {
        // The broker type is read only when accounts exist; a certType that does not parse sets 0,
        // which collapses the sell-first button.
        if (accountList.size() > 0) {
            try {
                brokerType = BrokerCodes.requiresPasswordChange(
                        Integer
                                .parseInt(accountInfo.certType));
            } catch (Exception e) {
                brokerType = (byte) 0;
            }
        }
        // Type 0 gives sell-first zero weight and zero width instead of hiding it, so the other
        // three class buttons share the row evenly.
        if (brokerType == 0) {
            spotButton.setLayoutParams(new LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 81.0F));
            spotSellButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, 0.0F));
            spotSellButton.setWidth(0);
            marginButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 81.0F));
            shortButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 81.0F));
            // A sell-first choice cannot survive on a broker without that class, so spot is
            // restored.
            if (orderClass == 3) {
                // Leaving sell-first: revert to spot.
                orderClass = (byte) 0;
                styleButton(spotButton, true, 0);
                styleButton(spotSellButton, false, 1);
                styleButton(marginButton, false, 1);
                styleButton(shortButton, false, 2);
            }
        } else if (brokerType == 1) {
            spotButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 81.0F));
            LayoutParams spotParams = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 81.0F);
            spotSellButton.setLayoutParams(spotParams);
            // Sell-first is visible only in whole lot; after hours and odd lot hide it.
            if (orderType == 0) {
                spotSellButton.setVisibility(View.VISIBLE);
            } else
                spotSellButton.setVisibility(View.INVISIBLE);
            marginButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 81.0F));
            shortButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 81.0F));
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

    /**
     * Builds every widget and row, then assembles them into the scrollable
     * order sheet.
     */
    private void buildViews() {
        packageNameText = context.getPackageName();
        resources = context.getResources();
        // An OrderStockInfo without a code exists until loadStockInfo replaces it, so listeners
        // can call stockCalc before any stock is chosen.
        stockCalc = new OrderStockInfo();

        orderPanel = new LinearLayout(context);
        orderPanel.setOrientation(LinearLayout.VERTICAL);
        orderPanel.setBackgroundColor(-11579569);
        LinearLayout.LayoutParams numOrderParams =
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 17.0F);
        orderPanel.setLayoutParams(numOrderParams);

        scrollContent = new LinearLayout(context);
        scrollContent.setOrientation(LinearLayout.VERTICAL);
        scrollContent.setBackgroundColor(-11579569);
        LayoutParams orderParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, 17.0F);
        scrollContent.setLayoutParams(orderParams);

        // The sheet is laid out as twelve rows, top to bottom.
        rowCount = 12;
        rowLayouts = new LinearLayout[rowCount];
        for (int i = 0; i < rowCount; i++) {
            rowLayouts[i] = new LinearLayout(context);
            rowLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
            rowLayouts[i].setBackgroundColor(-11579569);
            LayoutParams rowParams = new LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 17.0F);
            rowLayouts[i].setLayoutParams(rowParams);
        }

        // Without accounts row 0 is never added, so the panel starts with the stock row.
        if (accountList.size() > 0) {
            String[] arrAccount = new String[accountList.size()];
            for (int i = 0; i < accountList.size(); i++) {
                // Accounts with certFlag 1 get a suffix marking a certificate; each entry joins
                // number, name and type with spaces.
                String certSuffix = accountList.get(i).certFlag == 1 ? "(證)" : "";
                arrAccount[i] = accountList.get(i).accountNo + " " +
                        accountList.get(i).accountName + " " + accountList.get(i).accountType +
                        certSuffix;
            }

            // Row 0: account picker.
            sellPicker = new ComboSpinner(context, arrAccount, 2);
            sellPicker.setLabelTextSize(0, (int) fontSizeSmall);
            sellPicker.setSelected(accountIndex);
            MenuDialog.SelectionListener imageSpinnerListener = new MenuDialog.SelectionListener() {
                @Override
                public void onItemSelected(int itemID) {
                    // Switches the account in OrderManager, builds a new accountInfo for it and
                    // re-resolves its index, then sends arg1 0 to the caller.
                    accountService.selectAccount(itemID);
                    accountInfo = new CertificateChecker();
                    accountIndex = accountService.findAccountIndex(accountInfo);
                    if (callerHandler != null) {
                        Message msg = Message.obtain();
                        msg.arg1 = 0;
                        msg.arg2 = 0;
                        callerHandler.sendMessage(msg);
                    }
                }
            };
            sellPicker.setAction(imageSpinnerListener);
            sellPicker.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 81.0F));
            LinearLayout.LayoutParams spinParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            spinParams.gravity = Gravity.CENTER;
            rowLayouts[0].addView(sellPicker);
            orderPanel.addView(rowLayouts[0]);
        }

        // Row 1: stock-code label, code input, product name, quota query.
        stockNameView = new TextView(context);
        stockNameView.setText("商品");
        stockNameView.setTextColor(Color.BLACK);
        stockNameView.setWidth(labelWidth);
        stockNameView.setPadding(0, 0, 5, 0);
        stockNameView.setTextSize(0, fontSizeBase);
        stockCodeEdit = new EditText(context);
        // Input type none keeps the soft keyboard away; the field is filled only by the
        // stock-loading methods.
        stockCodeEdit.setInputType(InputType.TYPE_NULL);
        stockCodeEdit.setOnClickListener(stockCodeClick);
        stockCodeEdit.setWidth(inputWidth);
        stockCodeEdit.setHeight(buttonHeight);
        stockCodeEdit.setTextSize(0, fontSizeInput);
        stockCodeEdit.setPadding(0, 0, 0, 0);
        stockCodeEdit.setGravity(Gravity.CENTER);
        stockCodeEdit.setCursorVisible(false);
        stockCodeEdit.requestFocus();
        productLabel = new TextView(context);
        productLabel.setText("");
        productLabel.setTextColor(Color.BLUE);
        productLabel.setPadding(0, 0, 5, 0);
        productLabel.setTextSize(0, fontSizeBase);
        certButton = new Button(context);
        certButton.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 81.0F));
        certButton.setText("資券");
        certButton.setHeight(buttonHeight);
        certButton.setTextSize(0, fontSizeBase);
        certButton.setPadding(0, 0, 5, 0);
        certButton.setOnClickListener(queryClick);
        styleButton(certButton, true, 1);
        // The quota button shows only when isAlwaysAllowed reports 1 for the broker; a certType
        // that does not parse leaves it visible.
        try {
            if (BrokerCodes.isAlwaysAllowed(Integer.parseInt(accountInfo.certType)) == 1)
                certButton.setVisibility(View.VISIBLE);
            else
                certButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
        rowLayouts[1].setBackgroundColor(Color.WHITE);
        rowLayouts[1].addView(stockNameView);
        rowLayouts[1].addView(stockCodeEdit);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rowLayouts[1].addView(productLabel, nameParams);
        rowLayouts[1].addView(certButton);
        rowLayouts[1].setPadding(1, 2, 5, 2);
        orderPanel.addView(rowLayouts[1]);

        // Row 2: trade-mode tabs (whole lot / after hours / odd lot).
        tradeLabel = new TextView(context);
        tradeLabel.setText("交易");
        tradeLabel.setTextColor(Color.BLACK);
        tradeLabel.setWidth(labelWidth);
        tradeLabel.setPadding(0, 0, 5, 0);
        tradeLabel.setTextSize(0, fontSizeBase);

        wholeShareButton = new Button(context);
        wholeShareButton.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 81.0F));
        wholeShareButton.setText("整股");
        wholeShareButton.setHeight(buttonHeight);
        wholeShareButton.setTextSize(0, fontSizeBase);
        wholeShareButton.setOnClickListener(wholeShareClick);
        // Whole lot starts selected, matching the initial orderType 0.
        styleButton(wholeShareButton, true, 0);

        afterHoursButton = new Button(context);
        afterHoursButton.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 81.0F));
        afterHoursButton.setText("盤後");
        afterHoursButton.setHeight(buttonHeight);
        afterHoursButton.setTextSize(0, fontSizeBase);
        afterHoursButton.setOnClickListener(afterHoursClick);
        styleButton(afterHoursButton, false, 1);

        oddLotButton = new Button(context);
        oddLotButton.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 81.0F));
        oddLotButton.setText("零股");
        oddLotButton.setHeight(buttonHeight);
        oddLotButton.setTextSize(0, fontSizeBase);
        oddLotButton.setOnClickListener(oddLotClick);
        styleButton(oddLotButton, false, 2);

        rowLayouts[2].addView(tradeLabel);
        rowLayouts[2].addView(wholeShareButton);
        rowLayouts[2].addView(afterHoursButton);
        rowLayouts[2].addView(oddLotButton);
        rowLayouts[2].setPadding(1, 2, 5, 2);
        orderPanel.addView(rowLayouts[2]);

        // Row 3: order-class tabs (spot / sell first / margin / short).
        typeLabel = new TextView(context);
        typeLabel.setText("種類");
        typeLabel.setTextColor(Color.BLACK);
        typeLabel.setWidth(labelWidth);
        typeLabel.setPadding(0, 0, 5, 0);
        typeLabel.setTextSize(0, fontSizeBase);

        spotButton = new Button(context);
        spotButton.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 81.0F));
        spotButton.setText("現股");
        spotButton.setHeight(buttonHeight);
        spotButton.setTextSize(0, fontSizeBase);
        spotButton.setOnClickListener(spotClick);
        styleButton(spotButton, true, 0);

        spotSellButton = new Button(context);
        LayoutParams sellParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, 81.0F);
        spotSellButton.setLayoutParams(sellParams);
        spotSellButton.setText("現先賣");
        spotSellButton.setHeight(buttonHeight);
        spotSellButton.setTextSize(0, fontSizeBase);
        spotSellButton.setOnClickListener(spotSellClick);
        // Sell-first starts unselected; applyLayoutByType collapses or shows it for the broker
        // afterwards.
        styleButton(spotSellButton, false, 1);

        marginButton = new Button(context);
        marginButton.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 81.0F));
        marginButton.setText("融資");
        marginButton.setHeight(buttonHeight);
        marginButton.setTextSize(0, fontSizeBase);
        marginButton.setOnClickListener(marginClick);
        styleButton(marginButton, false, 1);

        shortButton = new Button(context);
        shortButton.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 81.0F));
        shortButton.setText("融券");
        shortButton.setHeight(buttonHeight);
        shortButton.setTextSize(0, fontSizeBase);
        shortButton.setOnClickListener(shortClick);
        styleButton(shortButton, false, 2);

        rowLayouts[3].addView(typeLabel);
        rowLayouts[3].addView(spotButton);
        rowLayouts[3].addView(spotSellButton);
        rowLayouts[3].addView(marginButton);
        rowLayouts[3].addView(shortButton);
        rowLayouts[3].setPadding(0, 2, 5, 2);
        orderPanel.addView(rowLayouts[3]);

        // Row 4: buy/sell toggle.
        buySellLabel = new TextView(context);
        buySellLabel.setText("買賣");
        buySellLabel.setTextColor(Color.BLACK);
        buySellLabel.setWidth(labelWidth);
        buySellLabel.setPadding(0, 0, 5, 0);
        buySellLabel.setTextSize(0, fontSizeBase);

        buyButton = new Button(context);
        // The id selects the button's color in styleButton.
        buyButton.setId(0);
        buyButton.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 81.0F));
        buyButton.setText("買");
        buyButton.setHeight(buttonHeight);
        buyButton.setTextSize(0, fontSizeBase);
        buyButton.setOnClickListener(buyClick);

        sellButton = new Button(context);
        // Id 1 selects the sell color in styleButton; the preset buttons use ids 2 to 5 for their
        // own colors.
        sellButton.setId(1);
        sellButton.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 81.0F));
        sellButton.setText("賣");
        sellButton.setHeight(buttonHeight);
        sellButton.setTextSize(0, fontSizeBase);
        sellButton.setOnClickListener(sellClick);
        styleButton(sellButton, false, 2);

        rowLayouts[4].addView(buySellLabel);
        rowLayouts[4].addView(buyButton);
        rowLayouts[4].addView(sellButton);
        rowLayouts[4].setPadding(0, 2, 5, 2);
        orderPanel.addView(rowLayouts[4]);

        // Initial buy/sell side from the saved setting: 0 none, 1 buy, 2 sell.
        int mode = Settings2.loadPublicOrder(context).getBrokerOrder();
        AppLog.logError("Order", "[IntBrokerOrderSetting]" + mode);
        // Mode 0 leaves the side unset: buySell -1 makes validateOrder demand a side, and
        // refreshButtonColors keeps its fallback color for the rows.
        if (mode == 0) {
            buySell = (byte) -1;
            styleButton(buyButton, false, 0);
        } else if (mode == 1) {
            buySell = (byte) 0;
            styleButton(buyButton, true, 0);
            styleButton(sellButton, false, 2);
        } else if (mode == 2) {
            buySell = (byte) 1;
            styleButton(buyButton, false, 0);
            styleButton(sellButton, true, 2);
        }

        // Row 5: price entry with -/+ steppers.
        priceLabel = new TextView(context);
        priceLabel.setText("價格");
        priceLabel.setTextColor(Color.BLACK);
        priceLabel.setWidth(labelWidth);
        priceLabel.setPadding(0, 0, 5, 0);
        priceLabel.setTextSize(0, fontSizeBase);

        // Drawables are looked up by name at runtime; a missing name yields id 0.
        int imageID = context.getResources()
                .getIdentifier("btn_minus", "drawable",
                        context.getPackageName());
        priceMinusButton = new Button(context);
        priceMinusButton.setHeight(buttonHeight);
        priceMinusButton.setWidth(buttonHeight);
        priceMinusButton.setGravity(Gravity.CENTER);
        priceMinusButton.setPadding(1, 1, 1, 1);
        priceMinusButton.setOnClickListener(priceMinusClick);
        priceMinusButton.setBackgroundResource(imageID);

        priceEdit = new EditText(context);
        priceEdit.setText("0.0");
        TextInputUtil.setupEditText(priceEdit, false, 7, 1);
        // The price field gets volumeFocusListener and priceKeyListener, and both call
        // commitPrice.
        priceEdit.setOnFocusChangeListener(volumeFocusListener);
        priceEdit.setOnKeyListener(priceKeyListener);
        priceEdit.setWidth(inputWidth);
        priceEdit.setHeight(inputHeight);
        priceEdit.setTextSize(0, fontSizeInput);
        priceEdit.setPadding(0, 0, 0, 0);
        priceEdit.setGravity(Gravity.CENTER);
        priceEdit.setCursorVisible(true);

        imageID = context.getResources()
                .getIdentifier("btn_plus", "drawable",
                        context.getPackageName());
        pricePlusButton = new Button(context);
        pricePlusButton.setHeight(buttonHeight);
        pricePlusButton.setWidth(buttonHeight);
        pricePlusButton.setGravity(Gravity.CENTER);
        pricePlusButton.setPadding(1, 1, 1, 1);
        pricePlusButton.setOnClickListener(pricePlusClick);
        pricePlusButton.setBackgroundResource(imageID);

        rowLayouts[5].addView(priceLabel);
        rowLayouts[5].addView(priceMinusButton);
        rowLayouts[5].addView(priceEdit);
        rowLayouts[5].addView(pricePlusButton);
        rowLayouts[5].setPadding(0, 2, 5, 2);
        orderPanel.addView(rowLayouts[5]);

        // Row 6: the price SeekBar.
        priceSeekBar = new SeekBar(context);
        priceSeekBar.setOnSeekBarChangeListener(priceSeekListener);
        priceSeekBar.setPadding(5, 5, 20, 5);
        priceSeekBar.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 1.0f));
        rowLayouts[6].addView(priceSeekBar);
        // Left padding equal to labelWidth lines the slider up with the inputs of the labelled
        // rows.
        rowLayouts[6].setPadding(labelWidth, 2, 5, 2);
        orderPanel.addView(rowLayouts[6]);

        // Row 7: price presets (limit down / flat / last / limit up).
        limitDownButton = new Button(context);
        limitDownButton.setId(2);
        limitDownButton.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 81.0F));
        limitDownButton.setText("跌停");
        limitDownButton.setHeight(buttonHeight);
        limitDownButton.setTextSize(0, fontSizeBase);
        limitDownButton.setOnClickListener(limitDownClick);
        // All four presets start unselected; setPrice highlights the one matching the applied
        // price.
        styleButton(limitDownButton, false, 0);

        flatButton = new Button(context);
        flatButton.setId(3);
        flatButton.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 81.0F));
        flatButton.setText("平盤");
        flatButton.setHeight(buttonHeight);
        flatButton.setTextSize(0, fontSizeBase);
        flatButton.setOnClickListener(flatClick);
        styleButton(flatButton, false, 1);

        lastPriceButton = new Button(context);
        lastPriceButton.setId(4);
        lastPriceButton.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 81.0F));
        lastPriceButton.setText("現價");
        lastPriceButton.setHeight(buttonHeight);
        lastPriceButton.setTextSize(0, fontSizeBase);
        lastPriceButton.setOnClickListener(lastPriceClick);
        styleButton(lastPriceButton, false, 1);

        limitUpButton = new Button(context);
        limitUpButton.setId(5);
        limitUpButton.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 81.0F));
        limitUpButton.setText("漲停");
        limitUpButton.setHeight(buttonHeight);
        limitUpButton.setTextSize(0, fontSizeBase);
        limitUpButton.setOnClickListener(limitUpClick);
        styleButton(limitUpButton, false, 2);

        rowLayouts[7].addView(limitDownButton);
        rowLayouts[7].addView(flatButton);
        rowLayouts[7].addView(lastPriceButton);
        rowLayouts[7].addView(limitUpButton);
        rowLayouts[7].setPadding(labelWidth, 2, 5, 2);
        orderPanel.addView(rowLayouts[7]);

        // Row 8: quantity with -/+ steppers.
        unitLabel = new TextView(context);
        unitLabel.setText("單位");
        unitLabel.setTextColor(Color.BLACK);
        unitLabel.setWidth(labelWidth);
        unitLabel.setPadding(0, 0, 5, 0);
        unitLabel.setTextSize(0, fontSizeBase);

        imageID = context.getResources()
                .getIdentifier("btn_minus", "drawable",
                        context.getPackageName());
        volumeMinusButton = new Button(context);
        volumeMinusButton.setHeight(buttonHeight);
        volumeMinusButton.setWidth(buttonHeight);
        volumeMinusButton.setGravity(Gravity.CENTER);
        volumeMinusButton.setPadding(1, 1, 1, 1);
        volumeMinusButton.setOnClickListener(volumeMinusClick);
        volumeMinusButton.setOnLongClickListener(volumeMinusLongClick);
        volumeMinusButton.setBackgroundResource(imageID);

        volumeEdit = new EditText(context);
        // The volume field gets priceFocusListener and volumeKeyListener, both of which call
        // commitVolume.
        TextInputUtil.setupEditText(volumeEdit, false, 3, 2);
        volumeEdit.setOnFocusChangeListener(priceFocusListener);
        volumeEdit.setOnKeyListener(volumeKeyListener);
        volumeEdit.setWidth(inputWidth);
        volumeEdit.setHeight(inputHeight);
        volumeEdit.setTextSize(0, fontSizeInput);
        volumeEdit.setPadding(0, 0, 0, 0);
        volumeEdit.setGravity(Gravity.CENTER);
        volumeEdit.setCursorVisible(true);
        volumeEdit.setText("1");

        imageID = context.getResources()
                .getIdentifier("btn_plus", "drawable",
                        context.getPackageName());
        volumePlusButton = new Button(context);
        volumePlusButton.setHeight(buttonHeight);
        volumePlusButton.setWidth(buttonHeight);
        volumePlusButton.setGravity(Gravity.CENTER);
        volumePlusButton.setPadding(1, 1, 1, 1);
        volumePlusButton.setOnClickListener(volumePlusClick);
        volumePlusButton.setOnLongClickListener(volumePlusLongClick);
        volumePlusButton.setBackgroundResource(imageID);

        rowLayouts[8].addView(unitLabel);
        rowLayouts[8].addView(volumeMinusButton);
        rowLayouts[8].addView(volumeEdit);
        rowLayouts[8].addView(volumePlusButton);
        rowLayouts[8].setPadding(0, 2, 5, 2);
        orderPanel.addView(rowLayouts[8]);

        // Row 9: lot-size hint, stock info and currency.
        unitHintView = new TextView(context);
        unitHintView.setText("");
        unitHintView.setTextColor(Color.RED);
        unitHintView.setLayoutParams(
                new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, 80.0F));
        unitHintView.setPadding(0, 0, 0, 0);
        unitHintView.setTextSize(0, fontSizeBase * 0.75f);
        rowLayouts[9].addView(unitHintView);
        unitValueView = new TextView(context);
        unitValueView.setText("");
        unitValueView.setTextColor(Color.RED);
        unitValueView.setLayoutParams(
                new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, 80.0F));
        unitValueView.setPadding(5, 0, 0, 0);
        unitValueView.setTextSize(0, fontSizeBase * 0.75f);
        rowLayouts[9].addView(unitValueView);
        orderPanel.addView(rowLayouts[9]);
        currencyView = new TextView(context);
        currencyView.setText("");
        currencyView.setTextColor(Color.RED);
        currencyView.setLayoutParams(
                new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, 80.0F));
        currencyView.setPadding(5, 0, 0, 0);
        currencyView.setTextSize(0, fontSizeBase * 0.75f);
        if (OrderManager.flagF)
            rowLayouts[9].addView(currencyView);

        // Row 10: the send button and the quote box.
        confirmButton = new Button(context);
        confirmButton.setTextSize(0, fontSizeBase);
        confirmButton.setWidth(confirmWidth);
        // The confirm button is one and a half button heights tall.
        confirmButton.setHeight((int) (buttonHeight * 1.5d));
        styleButton(confirmButton, false, 1);
        confirmButton.setText("確認送出");
        // updateConfirmStyle replaces the style just set; with hasQuote false it draws the plain
        // style with all corners rounded.
        updateConfirmStyle();
        confirmButton.setOnClickListener(confirmClick);
        rowLayouts[10].setPadding(5, 2, 5, 20);
        rowLayouts[10].addView(confirmButton);

        quoteBox = new LinearLayout(context);
        quoteBox.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams quoteBoxParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, 17.0F);
        quoteBox.setLayoutParams(quoteBoxParams);

        quoteRowTop = new LinearLayout(context);
        quoteRowTop.setOrientation(LinearLayout.HORIZONTAL);
        quoteRowTop.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT, 17.0F));

        buyInText = new TextView(context);
        buyInText.setText("買進");
        buyInText.setGravity(Gravity.CENTER);
        buyInText.setTextColor(Color.BLACK);
        // Tapping the bid label applies the bid price through buyQuoteClick.
        buyInText.setOnClickListener(buyQuoteClick);
        buyInText.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 1.0F));
        buyInText.setTextSize(0, fontSizeBase);

        sellOutText = new TextView(context);
        sellOutText.setText("賣出");
        sellOutText.setTextColor(Color.BLACK);
        sellOutText.setOnClickListener(sellQuoteClick);
        sellOutText.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 1.0F));
        sellOutText.setGravity(Gravity.CENTER);
        sellOutText.setTextSize(0, fontSizeBase);

        dealText = new TextView(context);
        dealText.setText("成交");
        dealText.setGravity(Gravity.CENTER);
        dealText.setTextColor(Color.BLACK);
        dealText.setOnClickListener(dealQuoteClick);
        dealText.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT, 1.0F));
        dealText.setTextSize(0, fontSizeBase);

        quoteRowTop.addView(buyInText);
        quoteRowTop.addView(sellOutText);
        quoteRowTop.addView(dealText);

        quoteRowBottom = new LinearLayout(context);
        quoteRowBottom.setOrientation(LinearLayout.HORIZONTAL);
        quoteRowBottom.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT, 17.0F));

        fiveBuyCell = new PriceTextView(context);
        fiveBuyCell.setText("");
        fiveBuyCell.setTextColor(Color.WHITE);
        fiveBuyCell.setTextSize(0, fontSizeBase);
        // The three value cells reuse the header listeners in order: left applies the bid, middle
        // the ask, right the last trade price.
        fiveBuyCell.setOnClickListener(buyQuoteClick);
        fiveBuyCell.setGravity(Gravity.CENTER);

        fiveMidCell = new PriceTextView(context);
        fiveMidCell.setText("");
        fiveMidCell.setTextColor(Color.WHITE);
        fiveMidCell.setOnClickListener(sellQuoteClick);
        fiveMidCell.setTextSize(0, fontSizeBase);
        fiveMidCell.setGravity(Gravity.CENTER);

        fiveSellCell = new PriceTextView(context);
        fiveSellCell.setText("");
        fiveSellCell.setTextColor(Color.WHITE);
        fiveSellCell.setOnClickListener(dealQuoteClick);
        fiveSellCell.setTextSize(0, fontSizeBase);
        fiveSellCell.setGravity(Gravity.CENTER);

        quoteRowBottom.addView(fiveBuyCell, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 17.0F));
        quoteRowBottom.addView(fiveMidCell, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 17.0F));
        quoteRowBottom.addView(fiveSellCell, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 17.0F));

        quoteBox.addView(quoteRowTop);
        quoteBox.addView(quoteRowBottom);
        rowLayouts[10].addView(quoteBox);

        orderPanel.addView(rowLayouts[10]);

        // Row 11: tip about the five-level quotes.
        tipView = new TextView(context);
        tipView.setText("小提醒：點選五檔價格該價位可帶入價格欄位");

        tipView.setTextColor(Color.BLACK);
        tipView.setLayoutParams(
                new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, 80.0F));
        tipView.setPadding(0, 0, 0, 0);
        tipView.setTextSize(0, fontSizeBase * 0.75f);
        rowLayouts[11].addView(tipView);

        orderPanel.addView(rowLayouts[11]);

        // Five-level quote table; a click fills the price field.
        fivePriceView = new OrderBookView(context, fontSizeBig,
                fiveBuyCell, fiveMidCell, fiveSellCell);
        fivePriceView.setClickListener(new OrderBookView.OrderClickListener() {
            @Override
            public void onOrderClick(int position, int sortType) {
                Log.d("Order", "[FivePriceOnClick]: " + position + "," + sortType);
                // position is passed on as the side and sortType as the level index.
                selectFivePrice(position, sortType);
            }
        });

        // The form sits above the five-level table in one vertical layout, and both scroll
        // together.
        scrollContent.addView(orderPanel);
        scrollContent.addView(fivePriceView);

        ScrollView orderScroll = new ScrollView(context);
        orderScroll.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        orderScroll.setHorizontalScrollBarEnabled(true);
        orderScroll.addView(scrollContent);

        addView(orderScroll);

        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Asks the input method to hide the keyboard for the volume field's window.
        imm.hideSoftInputFromWindow(volumeEdit.getWindowToken(), 0);
        // Paints all rows with the color of the side loaded from the saved setting.
        refreshButtonColors();
    }

    /**
     * Gives a button a rounded gradient background. Position picks the
     * rounded corners: 0 left, 1 none, 2 right, 3 all.
     */
    private void styleButton(Button btn, boolean selected, int position) {

        // Eight radii, two per corner, in the order top-left, top-right, bottom-right, bottom-left
        // as RoundRectShape expects; 5 px rounds a corner, so position 0 rounds only the left
        // side.
        float[] arrFloat;
        if (position == 0) {
            arrFloat = new float[]{5, 5, 0, 0, 0, 0, 5, 5};
        } else if (position == 1) {
            arrFloat = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        } else if (position == 2) {
            arrFloat = new float[]{0, 0, 5, 5, 5, 5, 0, 0};
        } else if (position == 3) {
            arrFloat = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
        } else {
            // Any other position gives null radii, drawn as square corners.
            arrFloat = null;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();

        LinearGradient miniGradient;
        // With flagI set, a selected button's two-color gradient is picked by its view id and its
        // text turns black, while an unselected one gets one shared gradient with white text.
        // Buttons without an explicit id fall to the last selected branch.
        if (OrderManager.flagI) {
            if (selected) {
                if (btn.getId() == 0)
                    // buy
                    miniGradient = new LinearGradient(0, 0, 0, this.buttonHeight,
                            -35467, -65536, Shader.TileMode.CLAMP);
                else if (btn.getId() == 1)
                    // sell
                    miniGradient = new LinearGradient(0, 0, 0, this.buttonHeight,
                            -10046465, -16744193, Shader.TileMode.CLAMP);
                else if (btn.getId() == 2)
                    // limit down
                    miniGradient = new LinearGradient(0, 0, 0, this.buttonHeight,
                            -16721152, -16740096, Shader.TileMode.CLAMP);
                else if (btn.getId() == 3)
                    // flat
                    miniGradient = new LinearGradient(0, 0, 0, this.buttonHeight,
                            -7829368, -12369085, Shader.TileMode.CLAMP);
                else if (btn.getId() == 4)
                    // last price
                    miniGradient = new LinearGradient(0, 0, 0, this.buttonHeight,
                            -9163, -2510080, Shader.TileMode.CLAMP);
                else if (btn.getId() == 5)
                    // limit up
                    miniGradient = new LinearGradient(0, 0, 0, this.buttonHeight,
                            -65536, -5373952, Shader.TileMode.CLAMP);
                else
                    miniGradient = new LinearGradient(0, 0, 0, this.buttonHeight,
                            -17333, -31726, Shader.TileMode.CLAMP);
                btn.setTextColor(Color.BLACK);
            } else {
                miniGradient = new LinearGradient(0, 0, 0, this.buttonHeight,
                        -2039584, -5395027, Shader.TileMode.CLAMP);
                btn.setTextColor(Color.WHITE);
            }
        }
        else {
            if (selected) {
                // Without flagI the gradients have four stops with two at 0.5, which draws a hard
                // edge halfway down the button.
                miniGradient = new LinearGradient(0, 0, 0, this.buttonHeight,
                        new int[]{-7829368, -11053227, -12237501, -12369085},
                        new float[]{0.0F, 0.5F, 0.5F, 1.0F}, Shader.TileMode.CLAMP);
                btn.setTextColor(-7741474);
            }
            else {
                miniGradient = new LinearGradient(0, 0, 0, this.buttonHeight,
                        new int[]{-5263441, -7960954, -8816263, -8947849},
                        new float[]{0.0F, 0.5F, 0.5F, 1.0F}, Shader.TileMode.CLAMP);
                btn.setTextColor(-723724);
            }
        }
        // The pressed-state gradient is the same for every button and state.
        LinearGradient ontGradient = new LinearGradient(0, 0, 0, this.buttonHeight,
                new int[]{-12237501, -12369085, -7829368, -11053227},
                new float[]{0.0F, 0.5F, 0.5F, 1.0F}, Shader.TileMode.CLAMP);

        ShapeDrawable inShape = new ShapeDrawable(
                new RoundRectShape(arrFloat, null, null));
        inShape.getPaint().setShader(ontGradient);
        inShape.setPadding(5, 5, 5, 5);

        ShapeDrawable ontPress = new ShapeDrawable(
                new RoundRectShape(arrFloat, null, null));

        // Both entries require the enabled and unfocused states, differing only in pressed; a
        // focused or disabled button matches neither entry and gets no background from this list.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_focused, -android.R.attr.state_pressed}, ontPress);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed, -android.R.attr.state_focused}, inShape);

        // The shader can be set after addState because the list keeps the same drawable object.
        ontPress.getPaint().setShader(miniGradient);
        ontPress.setPadding(5, 5, 5, 5);

        btn.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * The confirm button's active style: all corners rounded, white text, and its own normal and
     * pressed gradients.
     */
    private void setOrderButtonStyle(Button btn) {

        float[] arrFloat = new float[]{5, 5, 5, 5, 5, 5, 5, 5};

        StateListDrawable stateListDrawable = new StateListDrawable();

        LinearGradient miniGradient = new LinearGradient(0, 0, 0, this.buttonHeight,
                -620407, -53454, Shader.TileMode.CLAMP);
        btn.setTextColor(Color.WHITE);

        LinearGradient ontGradient = new LinearGradient(0, 0, 0, this.buttonHeight,
                new int[]{-576464, -53454, -620407, -48064},
                new float[]{0.0F, 0.5F, 0.5F, 1.0F}, Shader.TileMode.CLAMP);

        ShapeDrawable inShape = new ShapeDrawable(
                new RoundRectShape(arrFloat, null, null));
        inShape.getPaint().setShader(ontGradient);
        inShape.setPadding(5, 5, 5, 5);

        ShapeDrawable ontPress = new ShapeDrawable(
                new RoundRectShape(arrFloat, null, null));

        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_focused, -android.R.attr.state_pressed}, ontPress);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed, -android.R.attr.state_focused}, inShape);

        ontPress.getPaint().setShader(miniGradient);
        ontPress.setPadding(5, 5, 5, 5);

        btn.setBackgroundDrawable(stateListDrawable);
    }

    private void updateConfirmStyle() {
        // With no accounts hasQuote is forced false, so the button never takes the active style
        // and sendOrder would refuse to send.
        if (accountList.size() == 0) {
            hasQuote = false;
        }
        if (hasQuote) {
            setOrderButtonStyle(confirmButton);
        } else {
            styleButton(confirmButton, false, 3);
        }
    }

    // Paints the rows in the buy or sell color.
    void refreshButtonColors() {
        // Buy and sell each have their own color; with buySell -1 the initial value is kept.
        int color = -1;
        if (buySell == (byte) 0)
            color = -9748;
        else if (buySell == (byte) 1)
            color = -3874305;

        // Rows 5 to 7 are null while removed for after hours and are skipped.
        for (int i = 0; i < rowCount; i++) {
            if (rowLayouts[i] != null)
                rowLayouts[i].setBackgroundColor(color);
        }
    }

    /**
     * Applies a stock chosen in a picker.
     */
    public void applyStockSelection(int stkService, int market, int stkSeq, int listedType) {
        // Without accounts the selection is ignored, so the form stays empty.
        if (accountList.size() == 0)
            return;
        // Only service 1 and markets 1, 2 and 5 are accepted; the sequence goes into pendingSeq
        // and is consumed at once by applyPendingSelection.
        if (stkService == 1) {
            if (market == 1 || market == 2) {
                pendingSeq = stkSeq;
                this.market = market;
                this.attrib = listedType;
                applyPendingSelection();
            }
            if (market == 5) {
                pendingSeq = stkSeq;
                this.market = market;
                this.attrib = listedType;
                applyPendingSelection();
            }
        }
    }

    // Applies an order handed in from outside. Mode 0: spot (a negative volume
    // means buy), 1: margin sell, 2: short buy. The volume is in shares.
    public void applyPushedOrder(int stkService, int market, int stkSeq, int volume, int mode, int stkType) {
        // Market, sequence and attribute are taken as given, without the account and market checks
        // of applyStockSelection.
        this.market = market;
        this.pendingSeq = stkSeq;
        this.attrib = stkType;
        // applyPendingSelection resets the form to whole lot and spot, so all mode-specific
        // styling below must come after it.
        applyPendingSelection();

        if (mode == 0) {
            // Mode 0 takes the side from the sign: a volume of -3000 means buy 3000 shares, 3000
            // means sell 3000.
            if (volume < 0) {
                buySell = (byte) 0;
                styleButton(buyButton, true, 0);
                styleButton(sellButton, false, 2);
                volume = -volume;
            } else {
                buySell = (byte) 1;
                styleButton(buyButton, false, 0);
                styleButton(sellButton, true, 2);
            }
            refreshButtonColors();
            if (marketType == 2) {
                limitDownButton.setText("跌停");
                limitUpButton.setText("現價");
                commitPrice();
            }
        } else if (mode == 1) {
            buySell = (byte) 1;
            styleButton(buyButton, false, 0);
            styleButton(sellButton, true, 2);
            refreshButtonColors();
            if (marketType == 2) {
                limitDownButton.setText("跌停");
                limitUpButton.setText("現價");
                commitPrice();
            }
            // Mode 1 is a margin sell; the class is set after the side so the class buttons keep
            // their margin styling.
            orderClass = 1;
            styleButton(spotButton, false, 0);
            styleButton(marginButton, true, 1);
            styleButton(shortButton, false, 2);
        } else if (mode == 2) {
            // Mode 2 is a short buy: buy side with class 2.
            buySell = (byte) 0;
            styleButton(buyButton, true, 0);
            styleButton(sellButton, false, 2);
            refreshButtonColors();
            if (marketType == 2) {
                limitDownButton.setText("漲停");
                limitUpButton.setText("現價");
                commitPrice();
            }
            orderClass = 2;
            styleButton(spotButton, false, 0);
            styleButton(marginButton, false, 1);
            styleButton(shortButton, true, 2);
        }
        // A new OrderStockInfo for the code now in the field supplies the lot size.
        int unit = new OrderStockInfo(stockCodeEdit.getText().toString()).getDealUnit();
        // At least one lot: order in whole lots.
        if (volume >= unit) {
            // Integer division drops the remainder: 2500 shares with a 1000-share lot becomes 2
            // lots.
            setVolume(volume / unit);
        } else {
            // Less than a lot: switch to odd lot.
            orderType = (byte) 2;
            if (stockCodeEdit.getText().toString().compareTo("") != 0) {
                unitHintView.setText("1單位為1股");
                unitHintView.setTextColor(Color.RED);
            }
            unitHintView.setVisibility(View.VISIBLE);
            styleButton(wholeShareButton, false, 0);
            styleButton(afterHoursButton, false, 1);
            styleButton(oddLotButton, true, 2);
            orderClass = 0;
            styleButton(spotButton, true, 3);
            styleButton(spotSellButton, false, 1);
            spotSellButton.setVisibility(View.INVISIBLE);
            styleButton(marginButton, false, 1);
            marginButton.setVisibility(View.INVISIBLE);
            styleButton(shortButton, false, 2);
            shortButton.setVisibility(View.INVISIBLE);
            // setVolume runs after orderType is 2, so the cap is dealUnit - 1; 400 shares stays
            // 400.
            setVolume(volume);
        }
    }

    // Shows the stock given by pendingSeq.
    private void applyPendingSelection() {
        // -1 means nothing pending; it is reset after use, so a repeat call does nothing.
        if (pendingSeq != -1) {
            STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
            stockNameInfo.ServiceID = 1;
            stockNameInfo.StockSeq = pendingSeq;
            RTStockNameInfo.GetStockNameInfo(stockNameInfo);
            stockCodeEdit.setText(new String(stockNameInfo.StockName.StockID));
            // Long names take the smaller nameFontSize only when isAlwaysAllowed reports 1 for the
            // broker, the same flag that shows the quota button in the same row.
            if (new String(stockNameInfo.StockName.StockName).length() <= nameLengthLimit || BrokerCodes.isAlwaysAllowed(Integer.parseInt(accountInfo.certType)) != 1)
                productLabel.setTextSize(0, fontSizeBase);
            else
                productLabel.setTextSize(0, nameFontSize);
            productLabel.setText(new String(stockNameInfo.StockName.StockName));
            // Rows 5 to 7 are restored before loadStockInfo, whose refreshPriceLimits sets the
            // first price into the rebuilt field; applyTradeModeLayout then resets to whole lot
            // and spot.
            addBandRows();
            loadStockInfo();
            pendingSeq = -1;
            applyTradeModeLayout();
        }
    }

    public void loadStockBySeq(int stkSeq) {
        // Sequence 0 is ignored. Market and attribute come from the stock's name record here,
        // while the other entry points receive them as arguments.
        if (stkSeq != 0) {
            STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
            stockNameInfo.ServiceID = 1;
            stockNameInfo.StockSeq = stkSeq;
            RTStockNameInfo.GetStockNameInfo(stockNameInfo);

            this.market = stockNameInfo.StockName.StockMarket;
            this.attrib = stockNameInfo.StockName.StockAttrib;
            stockCodeEdit.setText(new String(stockNameInfo.StockName.StockID));
            if (new String(stockNameInfo.StockName.StockName).length() <= nameLengthLimit || BrokerCodes.isAlwaysAllowed(Integer.parseInt(accountInfo.certType)) != 1)
                productLabel.setTextSize(0, fontSizeBase);
            else
                productLabel.setTextSize(0, nameFontSize);
            productLabel.setText(new String(stockNameInfo.StockName.StockName));
            priceEdit.setText("0.00");
            addBandRows();
            // Here the trade layout is reset before loadStockInfo, so its setVolume and slider
            // update run against the previous stockCalc and are redone by loadStockInfo's band
            // refresh.
            applyTradeModeLayout();
            loadStockInfo();
        }
    }

    private void updateQuoteLabels() {
        // Outside odd lot the hint shows the lot size; odd lot always shows one share per unit.
        if (orderType != 2) {
            if (attrib == 11)
                unitHintView.setText("1單位為" + Integer.toString(stockCalc.getDealUnit()) + "台錢");
            else
                unitHintView.setText("1單位為" + Integer.toString(stockCalc.getDealUnit()) + "股");
        } else {
            unitHintView.setText("1單位為1股");
        }
        unitValueView.setText(stockCalc.getDayTradingStatus());
        if (OrderManager.flagF)
            currencyView.setText("幣別:" + stockCalc.getCurrencyName());
        unitHintView.setTextColor(Color.RED);
    }

    // Loads the stock in the code field and subscribes to its quotes.
    private void loadStockInfo() {
        String stkCode = stockCodeEdit.getText().toString();

        // A new OrderStockInfo replaces the old one, so the unit hint and band below come from the
        // new stock.
        stockCalc = new OrderStockInfo(stkCode);
        updateQuoteLabels();

        STOCK_SEQ_INFO stockSeqInfo = new STOCK_SEQ_INFO();
        stockSeqInfo.ServiceID = 1;
        stockSeqInfo.StrStkID = stkCode.toCharArray();
        // The code is turned into a sequence number, which the broadcast filter needs.
        RTStockNameInfo.GetStockSeqInfoByStrStkID(stockSeqInfo);

        StockBroadcastFilter[] broadcastFilters = {new StockBroadcastFilter()};
        broadcastFilters[0].nServiceID = 1;
        // Filter value -1 subscribes this one stock; cancelPriceBroadcast sends the same filter
        // with 0.
        broadcastFilters[0].lFilterValue = -1L;
        broadcastFilters[0].sStkCount = 1;
        broadcastFilters[0].nStkIDList = new int[1];
        broadcastFilters[0].nStkIDList[0] = stockSeqInfo.StockSeq;
        StockService.BroadcastFilter(1, broadcastFilters);

        // Clearing both flags lets refreshPriceLimits write the close or reference price as the
        // first working price.
        priceInitialized = false;
        manualPrice = false;
        refreshPriceLimits();
    }

    // Stops the quote broadcast for the stock in the code field.
    private void cancelPriceBroadcast() {
        // The sequence is looked up from the code currently in the field, so this must run before
        // the field changes to another stock.
        String strStockID = stockCodeEdit.getText().toString();
        STOCK_SEQ_INFO stockSeqInfo = new STOCK_SEQ_INFO();
        stockSeqInfo.ServiceID = 1;
        stockSeqInfo.StrStkID = strStockID.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(stockSeqInfo);

        StockBroadcastFilter[] broadcastFilters = {new StockBroadcastFilter()};
        broadcastFilters[0].nServiceID = 1;
        broadcastFilters[0].lFilterValue = 0L;
        broadcastFilters[0].sStkCount = 1;
        broadcastFilters[0].nStkIDList = new int[1];
        broadcastFilters[0].nStkIDList[0] = stockSeqInfo.StockSeq;
        StockService.BroadcastFilter(1, broadcastFilters);
    }

    // Resets the trade and class buttons for the current market.
    private void applyTradeModeLayout() {

        // Both branches force whole lot and spot; since this runs on every stock load, each new
        // stock starts as a whole-lot spot order.
        if (market == 5) {
            // No after-hours tab; spot only.
            wholeShareButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            oddLotButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            afterHoursButton.setLayoutParams(
                    new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, 0.0F));
            afterHoursButton.setWidth(0);
            // Attribute 11 in market 5 also hides the odd-lot tab.
            if (attrib == 11)
                oddLotButton.setVisibility(View.INVISIBLE);
            else
                oddLotButton.setVisibility(View.VISIBLE);
            orderType = 0;
            styleButton(wholeShareButton, true, 0);
            styleButton(oddLotButton, false, 2);
            orderClass = 0;
            styleButton(spotButton, true, 3);
            styleButton(marginButton, false, 1);
            marginButton.setVisibility(View.INVISIBLE);
            if (brokerType == 1) {
                styleButton(spotSellButton, false, 1);
                spotSellButton.setVisibility(View.INVISIBLE);
            }
            styleButton(shortButton, false, 2);
            shortButton.setVisibility(View.INVISIBLE);
        } else {
            wholeShareButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            afterHoursButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            oddLotButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            orderType = 0;
            styleButton(wholeShareButton, true, 0);
            styleButton(afterHoursButton, false, 1);
            styleButton(oddLotButton, false, 2);
            orderClass = 0;
            styleButton(spotButton, true, 0);
            styleButton(marginButton, false, 1);
            marginButton.setVisibility(View.VISIBLE);
            if (brokerType == 1) {
                styleButton(spotSellButton, false, 1);
                spotSellButton.setVisibility(View.VISIBLE);
            }
            styleButton(shortButton, false, 2);
            shortButton.setVisibility(View.VISIBLE);
            unitHintView.setVisibility(View.VISIBLE);
        }
        // Both branches end with volume 1 and a fresh slider range for the reset trade mode.
        setVolume(1);
        updateSeekBarRange();
    }

    // Lays out the price-preset buttons for the broker's preset mode.
    private void applyPriceModeLayout() {
        // The mode comes from the broker code only when accounts exist; otherwise it stays 0, the
        // four-button layout.
        if (accountList.size() > 0)
            marketType = BrokerCodes.getBrokerLevel(
                    Integer.parseInt(accountInfo.certType));
        if (marketType == 0) {
            limitDownButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            flatButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            lastPriceButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            limitUpButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            limitDownButton.setText("跌停");
            limitUpButton.setText("漲停");
        } else if (marketType == 1) {
            // No flat button.
            limitDownButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            lastPriceButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            limitUpButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            flatButton.setLayoutParams(
                    new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, 0.0F));
            flatButton.setWidth(0);
            limitDownButton.setText("跌停");
            limitUpButton.setText("漲停");
        } else if (marketType == 2) {
            // Two buttons: the side's limit price and the current price.
            limitDownButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            limitUpButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            // Mode 2's left preset is the chosen side's limit: limit up for buy, limit down for
            // sell.
            if (buySell == (byte) 0) {
                limitDownButton.setText("漲停");
                limitUpButton.setText("現價");
            } else {
                limitDownButton.setText("跌停");
                limitUpButton.setText("現價");
            }
            lastPriceButton.setLayoutParams(
                    new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, 0.0F));
            lastPriceButton.setWidth(0);
            flatButton.setLayoutParams(
                    new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, 0.0F));
            flatButton.setWidth(0);
        }
        // Recommitting the typed price updates the preset highlight for the new layout.
        commitPrice();
    }

    /**
     * Parses the typed price, cuts extra decimals with a warning and applies
     * it when it lies on a valid tick.
     */
    private void commitPrice() {
        // An empty field becomes 0.00 and price 0 is applied; text that is not a number leaves
        // everything unchanged.
        String strPrice = priceEdit.getText().toString();
        long largeNum;
        if (strPrice.compareTo("") != 0) {
            float calcPrice;
            try {
                calcPrice = Float.parseFloat(strPrice);
            } catch (Exception e) {
                return;
            }

            STOCK_DATA stockData = stockCalc.getStockData();
            STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
            stockNameInfo.ServiceID = 1;
            stockNameInfo.StockSeq = stockData.StkSeq;
            RTStockNameInfo.GetStockNameInfo(stockNameInfo);
            // Decimal places come from the stock's tick table; with 2, "12.345" is cut to "12.34"
            // and a warning toast appears.
            priceDecimals = CStkStep.StkGetDotNum(1, stockNameInfo.StockName.StockStep);
            int i = strPrice.indexOf(".");
            if (i != -1) {
                if (strPrice.length() - i - 1 > priceDecimals) {
                    calcPrice = Float.parseFloat(strPrice.substring(0, i + priceDecimals + 1));
                    GradientToast.makeMessage(context, "價格小數位數輸入錯誤！", 1).show();
                    AppLog.logDebug("Order", "[fPrice]" + calcPrice);
                }
            }
            // toScaledLong turns the float into the scaled integer units used by setPrice and the
            // tick helpers.
            largeNum = OrderStockInfo.toScaledLong(calcPrice, priceDecimals);
            // Converting to a tick and back checks the tick grid; a price between ticks is dropped
            // without a message.
            int step = stockCalc.priceToStep((int) largeNum);
            // Ignore prices that do not fall on a tick.
            if (stockCalc.stepToPrice(step) != largeNum)
                return;
        } else {
            priceEdit.setText("0.00");
            largeNum = 0L;
        }

        setPrice(largeNum);
    }

    private void commitVolume() {
        // Empty text becomes 1 before setVolume applies the limits.
        String strVolume = volumeEdit.getText().toString();
        int vol;
        if (strVolume.compareTo("") != 0) {
            vol = Integer.parseInt(strVolume);
        } else {
            vol = 1;
            volumeEdit.setText("1");
        }
        setVolume(vol);
    }

    private void setVolume(int volNum) {
        // Nothing is written while no stock is loaded, so the field keeps whatever text it has.
        if (stockCodeEdit.getText().toString().compareTo("") == 0)
            return;
        // Odd lots are limited to one share below a lot.
        if (orderType == 2)
            maxVolume = stockCalc.getDealUnit() - 1;
        else {
            maxVolume = 499;
        }
        // Over the cap the value is clamped to maxVolume and a warning toast appears.
        if (volNum > maxVolume) {
            GradientToast.makeMessage(context, "超過499，請再確認後，重新輸入！", 1).show();
            volNum = maxVolume;
        }
        // Zero becomes 1, so the field never shows 0 after this call.
        if (volNum == 0)
            volNum = 1;
        volumeEdit.setText(String.valueOf(volNum));
    }

    // Recomputes the price band from the current quote.
    private void refreshPriceLimits() {
        // Reads the latest quote and tick data through stockCalc.
        STOCK_DATA stockData = stockCalc.getStockData();
        STOCK_NAME_INFO stockNameInfo = stockCalc.getStockNameInfo();

        if (stockData.PriceLimit == 0) {
            // No price limit: a band of priceTick ticks around the close or reference price.
            if (stockData.Close != Integer.MIN_VALUE) {
                // Example: the close on tick 100 and priceTick 10 give a band from the price of
                // tick 90 to that of tick 110.
                upperLimit = stockCalc.stepToPrice(stockCalc.priceToStep(stockData.Close) + priceTick);
                lowerLimit = stockCalc.stepToPrice(stockCalc.priceToStep(stockData.Close) - priceTick);
            } else if (stockData.Refp != Integer.MIN_VALUE) {
                upperLimit = stockCalc.stepToPrice(stockCalc.priceToStep(stockData.Refp) + priceTick);
                lowerLimit = stockCalc.stepToPrice(stockCalc.priceToStep(stockData.Refp) - priceTick);
            } else {
                upperLimit = 0;
                lowerLimit = 0;
            }
            // A band reaching below zero is clamped to 0.
            if (lowerLimit < 0)
                lowerLimit = 0;
        } else {
            // With a limit the band is the day's limit prices, and upperStep/lowerStep store their
            // tick indexes for the +/- buttons.
            upperLimit = stockData.UpStop;
            lowerLimit = stockData.DownStop;
            upperStep = CStkStep.StkPriceToStep((int) stockData.UpStop,
                    stockNameInfo.StockName.StockStep,
                    stockNameInfo.ServiceID);
            lowerStep = CStkStep.StkPriceToStep((int) stockData.DownStop,
                    stockNameInfo.StockName.StockStep,
                    stockNameInfo.ServiceID);
        }
        // The slider range must follow the new band before setPrice below positions the slider.
        updateSeekBarRange();
        // Null while buildViews is still running, before the table exists.
        if (fivePriceView != null) {
            fivePriceView.setTextPriceInfoNew(stockData);
        }
        // The first quote fills the price with the close, else the reference price.
        int initPrice = Integer.MIN_VALUE;
        if (stockData.Close != Integer.MIN_VALUE)
            initPrice = (int) stockData.Close;
        else if (stockData.Refp != Integer.MIN_VALUE)
            initPrice = (int) stockData.Refp;
        // Only the first usable quote after a stock load or row rebuild sets the price, and not
        // once a preset button chose one; later quotes only move the band.
        if (!priceInitialized && initPrice != Integer.MIN_VALUE && (!manualPrice))
        {
            priceInitialized = true;
            setPrice(initPrice);
        }
    }

    // Sets the SeekBar range and the visibility of the price rows.
    private void updateSeekBarRange() {
        int limitType;
        // -1 marks no stock loaded; market 5 is then forced to 0 and treated as unlimited.
        if (stockCodeEdit.getText().toString().compareTo("") != 0)
            limitType = stockCalc.getPriceLimit();
        else
            limitType = -1;
        if (market == 5)
            limitType = 0;
        // After hours has its rows removed, so nothing here applies in that mode.
        if (orderType != 1) {
            // Limit type 0: the slider spans the priceTick band and the two limit presets are
            // hidden, since there is no limit to apply.
            if (limitType == 0) {
                priceSeekBar.setMax(stockCalc.priceToStep(upperLimit) -
                        stockCalc.priceToStep(lowerLimit));
                limitDownButton.setVisibility(View.INVISIBLE);
                limitUpButton.setVisibility(View.INVISIBLE);
            } else {
                // Limit type 1 spans the day's limits; any other type keeps the current slider
                // range.
                if (limitType == 1) {
                    priceSeekBar.setMax(stockCalc.priceToStep(upperLimit) -
                            stockCalc.priceToStep(lowerLimit));
                    priceSeekBar.setVisibility(View.VISIBLE);
                }

                // Children of rows 5 and 7 are made visible again, undoing the hidden limit
                // presets after an unlimited stock.
                int nublen = rowLayouts[5].getChildCount();
                for (int j = 0; j < nublen; j++) {
                    rowLayouts[5].getChildAt(j).setVisibility(View.VISIBLE);
                }

                nublen = rowLayouts[7].getChildCount();
                for (int j = 0; j < nublen; j++) {
                    rowLayouts[7].getChildAt(j).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Removes the price, slider and preset rows.
    private void removeBandRows() {
        // Acts only when all three rows exist; nulling the entries tells addBandRows to rebuild
        // them.
        if (rowLayouts[5] != null
                && rowLayouts[6] != null
                && rowLayouts[7] != null) {
            orderPanel.removeView(rowLayouts[5]);
            orderPanel.removeView(rowLayouts[6]);
            orderPanel.removeView(rowLayouts[7]);
            rowLayouts[5] = null;
            rowLayouts[6] = null;
            rowLayouts[7] = null;
        }
    }

    // Rebuilds the price, slider and preset rows.
    private void addBandRows() {
        // Builds new rows and widgets only when all three were removed, so calling this while they
        // exist does nothing.
        if (rowLayouts[5] == null
                && rowLayouts[6] == null
                && rowLayouts[7] == null) {
            rowLayouts[5] = new LinearLayout(context);
            rowLayouts[5].setOrientation(LinearLayout.HORIZONTAL);
            rowLayouts[5].setBackgroundColor(-11579569);
            rowLayouts[5].setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 17.0F));
            priceLabel = new TextView(context);
            priceLabel.setText("價格");
            priceLabel.setTextColor(Color.BLACK);
            priceLabel.setWidth(labelWidth);
            priceLabel.setPadding(0, 0, 5, 0);
            priceLabel.setTextSize(0, fontSizeBase);

            int imageID = context.getResources()
                    .getIdentifier("btn_minus", "drawable",
                            context.getPackageName());
            priceMinusButton = new Button(context);
            priceMinusButton.setHeight(buttonHeight);
            priceMinusButton.setWidth(buttonHeight);
            priceMinusButton.setGravity(Gravity.CENTER);
            priceMinusButton.setPadding(1, 1, 1, 1);
            priceMinusButton.setOnClickListener(priceMinusClick);
            priceMinusButton.setBackgroundResource(imageID);

            priceEdit = new EditText(context);
            priceEdit.setText("0.0");
            TextInputUtil.setupEditText(priceEdit, false, 7, 1);
            priceEdit.setOnFocusChangeListener(volumeFocusListener);
            priceEdit.setOnKeyListener(priceKeyListener);
            priceEdit.setWidth(inputWidth);
            priceEdit.setHeight(inputHeight);
            priceEdit.setTextSize(0, fontSizeInput);
            priceEdit.setPadding(0, 0, 0, 0);
            priceEdit.setGravity(Gravity.CENTER);
            priceEdit.setCursorVisible(true);

            imageID = context.getResources()
                    .getIdentifier("btn_plus", "drawable",
                            context.getPackageName());
            pricePlusButton = new Button(context);
            pricePlusButton.setHeight(buttonHeight);
            pricePlusButton.setWidth(buttonHeight);
            pricePlusButton.setGravity(Gravity.CENTER);
            pricePlusButton.setPadding(1, 1, 1, 1);
            pricePlusButton.setOnClickListener(pricePlusClick);
            pricePlusButton.setBackgroundResource(imageID);

            rowLayouts[5].addView(priceLabel);
            rowLayouts[5].addView(priceMinusButton);
            rowLayouts[5].addView(priceEdit);
            rowLayouts[5].addView(pricePlusButton);
            rowLayouts[5].setPadding(0, 2, 5, 2);
            // Rows go back at child indexes 5, 6 and 7 of orderPanel.
            orderPanel.addView(rowLayouts[5], 5);

            rowLayouts[6] = new LinearLayout(context);
            rowLayouts[6].setOrientation(LinearLayout.HORIZONTAL);
            rowLayouts[6].setBackgroundColor(-11579569);
            rowLayouts[6].setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 17.0F));
            priceSeekBar = new SeekBar(context);
            priceSeekBar.setOnSeekBarChangeListener(priceSeekListener);
            priceSeekBar.setPadding(5, 5, 20, 5);
            priceSeekBar.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 1.0f));
            rowLayouts[6].addView(priceSeekBar);
            rowLayouts[6].setPadding(labelWidth, 2, 5, 2);
            orderPanel.addView(rowLayouts[6], 6);

            rowLayouts[7] = new LinearLayout(context);
            rowLayouts[7].setOrientation(LinearLayout.HORIZONTAL);
            rowLayouts[7].setBackgroundColor(-11579569);
            rowLayouts[7].setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 17.0F));
            limitDownButton = new Button(context);
            limitDownButton.setId(2);
            limitDownButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            limitDownButton.setText("跌停");
            limitDownButton.setHeight(buttonHeight);
            limitDownButton.setTextSize(0, fontSizeBase);
            limitDownButton.setOnClickListener(limitDownClick);
            // The rebuilt limit-down preset starts styled as selected, unlike in buildViews, until
            // setPrice restyles the presets.
            styleButton(limitDownButton, true, 0);

            flatButton = new Button(context);
            flatButton.setId(3);
            flatButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            flatButton.setText("平盤");
            flatButton.setHeight(buttonHeight);
            flatButton.setTextSize(0, fontSizeBase);
            flatButton.setOnClickListener(flatClick);
            styleButton(flatButton, false, 1);

            lastPriceButton = new Button(context);
            lastPriceButton.setId(4);
            lastPriceButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            lastPriceButton.setText("現價");
            lastPriceButton.setHeight(buttonHeight);
            lastPriceButton.setTextSize(0, fontSizeBase);
            lastPriceButton.setOnClickListener(lastPriceClick);
            styleButton(lastPriceButton, false, 1);

            limitUpButton = new Button(context);
            limitUpButton.setId(5);
            limitUpButton.setLayoutParams(
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 81.0F));
            limitUpButton.setText("漲停");
            limitUpButton.setHeight(buttonHeight);
            limitUpButton.setTextSize(0, fontSizeBase);
            limitUpButton.setOnClickListener(limitUpClick);
            styleButton(limitUpButton, false, 2);

            rowLayouts[7].addView(limitDownButton);
            rowLayouts[7].addView(flatButton);
            rowLayouts[7].addView(lastPriceButton);
            rowLayouts[7].addView(limitUpButton);
            rowLayouts[7].setPadding(labelWidth, 2, 5, 2);
            orderPanel.addView(rowLayouts[7], 7);
            // Reapplies the broker's preset layout to the new buttons and repaints the side color
            // onto the new rows.
            applyPriceModeLayout();
            refreshButtonColors();
            // Clearing the flags lets the next refreshPriceLimits fill the new price field.
            priceInitialized = false;
            manualPrice = false;
        }
    }

    // Shows the price with the stock's decimals, moves the slider and marks the matching preset.
    private void setPrice(long price) {
        // Returns without change while no stock is loaded or when the price is the no-value marker
        // Integer.MIN_VALUE.
        String strCode = stockCalc.getStockCode();
        String resultPrice = "";

        if (strCode.compareTo("") == 0)
            return;
        if (price == Integer.MIN_VALUE)
            return;

        // The slider clamps to the band: inside it, the tick offset from lowerLimit; at or above
        // upperLimit, the maximum; at or below lowerLimit, 0.
        if (price < upperLimit && price > lowerLimit) {
            priceSeekBar.setProgress(stockCalc.priceToStep(price) - stockCalc.priceToStep(lowerLimit));
        } else if (price >= upperLimit) {
            priceSeekBar.setProgress(stockCalc.priceToStep(upperLimit) -
                    stockCalc.priceToStep(lowerLimit));
        } else if (price <= lowerLimit) {
            priceSeekBar.setProgress(0);
        }

        currentPrice = price;
        STOCK_DATA stockData = stockCalc.getStockData();
        currentPrice = price;

        STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
        stockNameInfo.ServiceID = 1;
        stockNameInfo.StockSeq = stockData.StkSeq;
        RTStockNameInfo.GetStockNameInfo(stockNameInfo);
        byte decimal;
        // With 2 decimals 1234 shows as "12.34", with 1 decimal 123 shows as "12.3"; any other
        // count leaves the field empty.
        decimal = CStkStep.StkGetDotNum(1, stockNameInfo.StockName.StockStep);
        if (decimal == 2)
            resultPrice = String.format("%d.%02d", price / 100, price % 100);
        else if (decimal == 1)
            resultPrice = String.format("%d.%01d", price / 10, price % 10);
        priceEdit.setText(resultPrice);
        // All presets are drawn unselected before the matching one is highlighted.
        styleButton(limitDownButton, false, 0);
        styleButton(flatButton, false, 1);
        styleButton(lastPriceButton, false, 1);
        styleButton(limitUpButton, false, 2);

        // The preset price type is only kept when a preset button set the price.
        if (marketType == 0) {
            // Mode 0 checks limit down, flat, limit up, then last price, and the first match wins,
            // so a close equal to a limit lights only the limit preset.
            if (stockData.DownStop == price) {
                styleButton(limitDownButton, true, 0);
                if (manualPrice)
                    priceType = 1;
                else
                    priceType = 0;
            } else if (stockData.Refp == price) {
                styleButton(flatButton, true, 1);
                if (manualPrice)
                    priceType = 2;
                else
                    priceType = 0;
            } else if (stockData.UpStop == price) {
                styleButton(limitUpButton, true, 2);
                if (manualPrice)
                    priceType = 3;
                else
                    priceType = 0;
            } else if (stockData.Close == price) {
                styleButton(lastPriceButton, true, 1);
                priceType = 0;
            } else
                priceType = 0;
        } else if (marketType == 1) {
            // Mode 1 has no flat preset and highlights a limit preset only after a preset click; a
            // typed limit price equal to the close lights last price with priceType 0.
            if (manualPrice && stockData.DownStop == price) {
                styleButton(limitDownButton, true, 0);
                priceType = 1;
            } else if (manualPrice && stockData.UpStop == price) {
                styleButton(limitUpButton, true, 2);
                priceType = 3;
            } else if (stockData.Close == price) {
                styleButton(lastPriceButton, true, 1);
                priceType = 0;
            } else
                priceType = 0;
        }
        // Any applied price, including 0 from an empty field, marks the order as priced for
        // sendOrder and updateConfirmStyle. Mode 2 leaves priceType unchanged.
        hasQuote = true;
        updateConfirmStyle();
    }

    // A click in the five-level table: side 1 takes the bid, 2 the ask at the given level.
    private void selectFivePrice(int side, int indexID) {
        // The five-level book is read again from the data service for the stock in the code field.
        String strStockID = stockCodeEdit.getText().toString();
        STOCK_SEQ_INFO stockSeqInfo = new STOCK_SEQ_INFO();
        STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();

        stockSeqInfo.ServiceID = 1;
        stockSeqInfo.StrStkID = strStockID.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(stockSeqInfo);

        stockNameInfo.ServiceID = 1;
        stockNameInfo.StockSeq = stockSeqInfo.StockSeq;
        RTStockNameInfo.GetStockNameInfo(stockNameInfo);

        STOCK_FIVE_BIDASK fiveBestInfo = new STOCK_FIVE_BIDASK();
        fiveBestInfo.ServiceID = 1;
        fiveBestInfo.StkSeq = stockNameInfo.StockSeq;
        fiveBestInfo.Option = 0;
        RTStockDataInfo.GetStockBest5Info(fiveBestInfo);

        int result;
        // indexID indexes the five-level price arrays. A side other than 1 or 2, or an empty
        // level, yields 0, which is ignored like the no-price marker.
        if (side == 1)
            result = (int) fiveBestInfo.FivBidPrc[indexID];
        else if (side == 2)
            result = (int) fiveBestInfo.FivAskPrc[indexID];
        else
            result = 0;

        // The marker Integer.MIN_VALUE and 0 are both ignored; manualPrice is cleared so the
        // number itself is sent.
        if (result != Integer.MIN_VALUE && result != 0) {
            manualPrice = false;
            setPrice(result);
        }
    }

    // Some brokers first ask for same-day or reservation.
    private void showOrderDialog() {
        // When isAlwaysSupported reports 1 the user first chooses same-day or reservation; every
        // other broker goes straight to the summary as same-day (dateMode 1).
        if (BrokerCodes.isAlwaysSupported(Integer.parseInt(accountInfo.certType)) == 1) {
            preDialog = getPreDialog();
            preDialog.show();
        }
        else {
            dateMode = 1;

            AlertDialog dialog = getAlertDialog();
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    private AlertDialog getPreDialog() {
        // A single-choice list with two entries; a click closes the dialog and opens the summary.
        ListView preList = new ListView(context);
        preList.setOnItemClickListener(preDialogItemClick);

        preList.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice,
                new String[]{"\u7576\u65e5", "\u9810\u7d04"}));
        preList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        preList.setItemsCanFocus(true);
        // The first entry is pre-checked, and choosing it sets dateMode 1.
        preList.setItemChecked(0, true);

        AlertDialog.Builder preDialog = new AlertDialog.Builder(context);
        preDialog.setView(preList);
        preDialog.setTitle("請選擇當日/預約");
        return preDialog.create();
    }

    // Validates the order fields. Warnings that need a confirmation are shown
    // as a dialog unless fromExternal is set.
    private boolean validateOrder(boolean fromExternal) {
        // Checks run in order: stock, price present and numeric, positive price unless after
        // hours, volume present, volume cap, side chosen, then limit or market rules.
        if (stockCodeEdit.getText().toString().compareTo("") == 0) {
            GradientToast.makeMessage(context, "\u8acb\u9078\u64c7\u4e0b\u55ae\u5546\u54c1\uff01", 1).show();
            return false;
        }

        String strPrice = priceEdit.getText().toString();
        if (strPrice.length() == 0) {
            GradientToast.makeMessage(context, "請輸入價格！", 1).show();
            return false;
        }
        int nPrice;
        try {
            // The price is scaled with priceDecimals from the last commitPrice; a field that does
            // not parse fails without a message.
            nPrice = (int) OrderStockInfo.toScaledLong(Float.parseFloat(strPrice), priceDecimals);
        } catch (Exception e) {
            return false;
        }

        // After hours allows price 0, since it trades at a fixed price.
        if (orderType != 1 && nPrice <= 0) {
            GradientToast.makeMessage(context, "\u50f9\u683c\u9808\u70ba\u5927\u65bc\u96f6\u7684\u6578\u5b57\uff01", 1).show();
            return false;
        }

        String strVolume = volumeEdit.getText().toString();
        if (strVolume.length() == 0) {
            GradientToast.makeMessage(context, "\u8acb\u8f38\u5165\u6578\u91cf\uff01", 1).show();
            return false;
        }

        int volume;
        int nUnit;
        try {
            volume = Integer.parseInt(strVolume);
            nUnit = stockCalc.getDealUnit();
        } catch (Exception e) {
            return false;
        }
        // Whole lot and after hours cap at 499; odd lot caps at dealUnit - 1, e.g. 999 for
        // 1000-share lots, and a unit of 0 skips that check.
        if (2 != orderType) {
            if (volume > 499) {
                GradientToast.makeMessage(context, "\u59d4\u8a17\u6578\u91cf\u4e0d\u5f97\u5927\u65bc499\u5f35\uff01", 1).show();
                return false;
            }
        } else if (nUnit > 0 && volume > nUnit - 1) {
            String strWarn = String.format("\u96f6\u80a1\u59d4\u8a17\u6578\u91cf\u4e0d\u5f97\u5927\u65bc%d\u80a1\uff01",
                    Integer.valueOf(stockCalc.getDealUnit() - 1));
            GradientToast.makeMessage(context, strWarn, 1).show();
            return false;
        }

        // -1 comes from the saved setting with no default side.
        if (buySell == -1) {
            GradientToast.makeMessage(context, "\u8acb\u9078\u64c7\u8cb7\u8ce3\u5225\uff01", 1).show();
            return false;
        }
        // With a hard limit, a price outside it asks for confirmation; with fromExternal true the
        // check passes without asking.
        if (stockCalc.getPriceLimit() == 1) {
            if (!stockCalc.isPriceWithinLimit(nPrice)) {
                String strWarn = String.format("\u50f9\u683c\u8d85\u904e\u7576\u65e5\u6f32\u8dcc\u505c\u50f9,\n\u8acb\u78ba\u8a8d\u662f\u5426\u9001\u51fa\uff01\n(\u5982\u6709\u7591\u554f\u8acb\u6d3d\u5238\u5546\u71df\u696d\u54e1)");
                if (!fromExternal) {
                    AlertDialog warnDialog = buildConfirmDialog(strWarn);
                    try {
                        warnDialog.show();
                    } catch (Exception e) {
                    }
                    return false;
                }
            }
        } else if (market == 5) {
            if (BrokerCodes.isAlwaysSupported(Integer.parseInt(accountInfo.certType)) == 0) {
                GradientToast.makeMessage(context,
                        "\u76ee\u524d\u4e0d\u652f\u63f4\u6b64\u5238\u5546\u8208\u6ac3\u4e0b\u55ae\uff01", 1).show();
                return false;
            }
            if (attrib == 11 && BrokerCodes.isAlwaysSupported(Integer.parseInt(accountInfo.certType)) == 0) {
                GradientToast.makeMessage(context,
                        "\u76ee\u524d\u4e0d\u652f\u63f4\u6b64\u5238\u5546\u9ec3\u91d1\u73fe\u8ca8\u4e0b\u55ae\uff01", 1).show();
                return false;
            }
        } else {
            String strWarn = String.format("\u672c\u5546\u54c1\u7121\u6f32\u8dcc\u5e45\u9650\u5236,\n\u8acb\u518d\u6b21\u78ba\u5b9a\u662f\u5426\u9001\u51fa\u59d4\u8a17\u55ae\uff1f\n(\u65b0\u4e0a\u5e02\u6ac3\u80a1\u7968\u524d\u4e94\u65e5\u548c\u90e8\u4efd\u5883\u5916ETF\u7121\u6f32\u8dcc\u5e45\u9650\u5236)");
            if (!fromExternal) {
                AlertDialog warnDialog = buildConfirmDialog(strWarn);
                try {
                    warnDialog.show();
                } catch (Exception e) {
                }
                return false;
            }
        }

        return true;
    }

    // Warning dialog; confirming continues with the order dialog.
    private AlertDialog buildConfirmDialog(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("警告");
        dialog.setMessage(msg);
        // Confirming goes straight to showOrderDialog; these warnings come from the last checks,
        // so all earlier checks have already passed.
        dialog.setPositiveButton("確認", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface confirmDialog, int whichButton) {
                if (confirmDialog != null) {
                    try {
                        confirmDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showOrderDialog();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface confirmDialog, int whichButton) {}
        });

        return dialog.create();
    }

    // Order summary dialog; confirming sends the order.
    private AlertDialog getAlertDialog() {
        ScrollView orderScroll = new ScrollView(context);
        orderScroll.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        orderScroll.setHorizontalScrollBarEnabled(true);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        TableLayout detailTbl = new TableLayout(context);
        detailTbl.setStretchAllColumns(true);
        detailTbl.setMinimumWidth(minWidth / 2);

        String str;

        // The background follows buySell; any value other than 0 gets the sell color.
        if (buySell == 0) {
            detailTbl.setBackgroundColor(-9748);
            str = "買進";
        } else {
            detailTbl.setBackgroundColor(-3874305);
            str = "賣出";
        }

        TableRow nameRow = new TableRow(context);
        TextView tvBeanName = null;
        TextView tvBeanContent = null;

        tvBeanName = new TextView(context);
        tvBeanName.setText("股名:");
        tvBeanName.setTextSize(0, fontSizeBase);
        tvBeanName.setTextColor(Color.BLACK);
        tvBeanName.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
        nameRow.addView(tvBeanName);

        tvBeanContent = new TextView(context);
        tvBeanContent.setText(stockCalc.getStockName());
        tvBeanContent.setTextSize(0, fontSizeBase);
        tvBeanContent.setTextColor(Color.BLACK);
        nameRow.addView(tvBeanContent);

        detailTbl.addView(nameRow);

        TableRow codeRow = new TableRow(context);
        tvBeanName = new TextView(context);
        tvBeanName.setText("代碼:");
        tvBeanName.setTextSize(0, fontSizeBase);
        tvBeanName.setTextColor(Color.BLACK);
        tvBeanName.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
        codeRow.addView(tvBeanName);

        String strID = stockCodeEdit.getText().toString();
        tvBeanContent = new TextView(context);
        tvBeanContent.setText(strID);
        tvBeanContent.setTextSize(0, fontSizeBase);
        tvBeanContent.setTextColor(Color.BLACK);
        codeRow.addView(tvBeanContent);

        detailTbl.addView(codeRow);

        TableRow tradeRow = new TableRow(context);
        tvBeanName = new TextView(context);
        tvBeanName.setText("交易:");
        tvBeanName.setTextSize(0, fontSizeBase);
        tvBeanName.setTextColor(Color.BLACK);
        tvBeanName.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
        tradeRow.addView(tvBeanName);

        tvBeanContent = new TextView(context);
        tvBeanContent.setTextSize(0, fontSizeBase);
        tvBeanContent.setTextColor(Color.BLACK);

        // The trade row names the trade mode: whole lot, after hours or odd lot.
        if (orderType == 0)
            tvBeanContent.setText("整股");
        else if (orderType == 1)
            tvBeanContent.setText("盤後");
        else if (orderType == 2)
            tvBeanContent.setText("零股");

        tradeRow.addView(tvBeanContent);
        detailTbl.addView(tradeRow);

        TableRow clsRow = new TableRow(context);
        tvBeanName = new TextView(context);
        tvBeanName.setText("種類:");
        tvBeanName.setTextSize(0, fontSizeBase);
        tvBeanName.setTextColor(Color.BLACK);
        tvBeanName.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
        clsRow.addView(tvBeanName);

        tvBeanContent = new TextView(context);
        tvBeanContent.setTextSize(0, fontSizeBase);
        tvBeanContent.setTextColor(Color.BLACK);

        // The class text also becomes the dialog title.
        int classColor;
        // Class and side combine into one label; sell-first with buy keeps the earlier buy/sell
        // text and color 0.
        if (orderClass == 0 && buySell == 0) {
            str = "現買";
            classColor = -65536;
        } else if (orderClass == 0 && buySell == 1) {
            str = "現賣";
            classColor = -16744193;
        } else if (orderClass == 1 && buySell == 0) {
            str = "資買";
            classColor = -65536;
        } else if (orderClass == 1 && buySell == 1) {
            str = "資賣";
            classColor = -16744193;
        } else if (orderClass == 2 && buySell == 0) {
            str = "券買";
            classColor = -65536;
        } else if (orderClass == 2 && buySell == 1) {
            str = "券賣";
            classColor = -16744193;
        } else if (orderClass == 3 && buySell == 1) {
            str = "現先賣";
            classColor = -16744193;
        } else {
            classColor = 0;
        }
        tvBeanContent.setTextColor(classColor);
        tvBeanContent.setText(str);
        clsRow.addView(tvBeanContent);
        detailTbl.addView(clsRow);

        TableRow priceRow = new TableRow(context);
        tvBeanName = new TextView(context);
        tvBeanName.setText("價格:");
        tvBeanName.setTextSize(0, fontSizeBase);
        tvBeanName.setTextColor(Color.BLACK);
        tvBeanName.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
        priceRow.addView(tvBeanName);

        tvBeanContent = new TextView(context);
        tvBeanContent.setTextSize(0, fontSizeBase);
        tvBeanContent.setTextColor(Color.BLACK);

        String priceStr;
        // After hours forces priceType 0 and shows a fixed-price label; market 5 always shows the
        // typed price; otherwise a preset type shows the preset's name instead of the number.
        if (orderType == 1) {
            priceType = 0;
            priceStr = "盤後定價";
        } else if (stockCalc.getMarketId() == 5)
            priceStr = priceEdit.getText().toString();
        else {
            if (priceType == 0)
                priceStr = priceEdit.getText().toString();
            else if (priceType == 1)
                priceStr = "跌停價";
            else if (priceType == 2)
                priceStr = "平盤價";
            else if (priceType == 3)
                priceStr = "漲停價";
            else
                priceStr = "";
        }

        // With flagF the currency name follows the price.
        tvBeanContent.setText(OrderManager.flagF ? priceStr + "(" + stockCalc.getCurrencyName() + ")" : priceStr);
        priceRow.addView(tvBeanContent);
        detailTbl.addView(priceRow);

        TableRow qtyRow = new TableRow(context);
        tvBeanName = new TextView(context);
        tvBeanName.setText("單位:");
        tvBeanName.setTextSize(0, fontSizeBase);
        tvBeanName.setTextColor(Color.BLACK);
        tvBeanName.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
        qtyRow.addView(tvBeanName);

        tvBeanContent = new TextView(context);
        tvBeanContent.setTextSize(0, fontSizeBase);
        tvBeanContent.setTextColor(Color.BLACK);

        // Odd lot counts one share per unit; otherwise the lot size is shown with the unit word
        // for attribute 11 or shares.
        if (orderType == 2)
            tvBeanContent.setText(volumeEdit.getText().toString() + "  (1單位為1股)");
        else
            tvBeanContent.setText(volumeEdit.getText().toString() + "  (1單位為" + String.valueOf(stockCalc.getDealUnit())
                    + ((attrib == 11) ? "錢)" : "股)"));
        qtyRow.addView(tvBeanContent);
        detailTbl.addView(qtyRow);
        // Only certType 20 gets the same-day/reservation row, and only then is the table wrapped
        // in orderScroll.
        if (Integer.parseInt(accountInfo.certType) == 20) {
            TableRow dateRow = new TableRow(context);
            tvBeanName = new TextView(context);
            tvBeanName.setTextSize(0, fontSizeBase);
            tvBeanName.setTextColor(Color.BLACK);
            tvBeanName.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
            tvBeanName.setVisibility(View.VISIBLE);

            if (dateMode == 1)
                tvBeanName.setText("\u7576\u65e5 ");
            else if (dateMode == 0)
                tvBeanName.setText("\u9810\u7d04 ");
            dateRow.addView(tvBeanName);

            TextView tvBeanName2 = new TextView(context);
            tvBeanName2.setTextSize(0, fontSizeBase);
            tvBeanName2.setTextColor(Color.BLACK);
            tvBeanName2.setVisibility(View.VISIBLE);

            tvBeanName2.setText("\u59d4\u8a17\u55ae");
            dateRow.addView(tvBeanName2);
            detailTbl.addView(dateRow);
            orderScroll.addView(detailTbl);
            dialog.setView(orderScroll);
        }
        // Sell-first orders at this broker carry a day-trade notice.
        if (str.equals("現先賣") && (Integer.parseInt(accountInfo.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_SINOPAC)) {
            LinearLayout message = new LinearLayout(context);
            TextView tvBeanName2 = new TextView(context);
            tvBeanName2.setSingleLine(false);
            tvBeanName2.setTextSize(0, fontSizeBase);
            tvBeanName2.setTextColor(Color.RED);
            tvBeanName2.setVisibility(View.VISIBLE);
            tvBeanName2.setText("注意! 本筆為先賣後買當日沖銷委託，倘若成交，請務必於本日收盤前完成反向沖銷。");
            message.addView(tvBeanName2);
            detailTbl.addView(message);
            orderScroll.addView(detailTbl);
            dialog.setView(orderScroll);

        } else {
            // The scroll wrapper is used only if a branch above already put the table in it.
            dialog.setView(detailTbl.getParent() == orderScroll ? orderScroll : detailTbl);
        }

        // orderDetail is filled from the form while the summary is built, before the user
        // confirms.
        setOrderDetail((byte) dateMode);
        dialog.setTitle("確認" + str);
        dialog.setPositiveButton("確認", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming runs sendOrder, which checks accounts, certificate and hasQuote
                // before sending.
                sendOrder();
            }
        });

        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface confirmDialog, int whichButton) {}
        });

        return dialog.create();
    }

    // Collects the order fields into orderDetail.
    private void setOrderDetail(byte dateMode) {
        orderDetail = new StockOrderDetail();
        orderDetail.m_StockID = stockCodeEdit.getText().toString();
        // The order date comes from TextInputUtil.getRocDateString.
        orderDetail.m_strDate = TextInputUtil.getRocDateString();
        orderDetail.nTradeType = dateMode;
        orderDetail.setBuySell(buySell);
        orderDetail.setMarket((byte) stockCalc.getMarketId());
        orderDetail.setOrderClass(orderClass);
        orderDetail.setOrderType(orderType);
        orderDetail.nUnit = stockCalc.getDealUnit();
        orderDetail.nVolume = Integer.parseInt(volumeEdit.getText().toString());
        // A numeric price is stored only for priceType 0, passed through toScaledLong with 4
        // places; preset types send the type alone.
        if (priceType == 0) {
            float price =
                    Float.parseFloat(priceEdit.getText().toString());
            orderDetail.nPrice = OrderStockInfo.toScaledLong(price, 4);
        }
        orderDetail.setPriceType(priceType);
    }

    /**
     * Opens the password dialog; certListener receives its result and decides whether to send.
     */
    private void startCertification() {
        PasswordVerifier passwordVerifier = new PasswordVerifier(context, accountService);
        passwordVerifier.setResultListener(certListener);
        passwordVerifier.setOrderInfo(accountInfo);
        passwordVerifier.showPasswordDialog();
    }

    // Sends the order on a worker thread and posts the result to the UI thread.
    private void sendOrderAsync() {
        // The dialog opens here on the UI thread and is closed in the worker's finally block.
        progressDialog = new StatusDialog(context, "委託單傳送中...");
        progressDialog.show2();
        Thread dataThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Starting from success lets accounts without the pre-step go straight to
                    // submission.
                    returnCode = PubsDef.ET_RETURN_SUCESS;
                    // With flags 0, brokers classed 2 or 1 by isSpecialBroker run a buy or sell
                    // pre-call first, and its return code decides whether the order is submitted.
                    if (accountInfo.flags == 0) {
                        int specialBrokerModel = BrokerCodes.isSpecialBroker(
                                Integer.parseInt(accountInfo.certType));
                        if (specialBrokerModel == 2)
                            returnCode = accountService.sendBuyOrder(accountInfo, sendError);
                        else if (specialBrokerModel == 1)
                            returnCode = accountService.sendSellOrder(accountInfo, sendError);
                    }

                    if (returnCode == PubsDef.ET_RETURN_SUCESS) {
                        String cert = accountInfo.issuer;
                        String display = accountInfo.commonName + "&" + accountInfo.email;
                        // A 0 from prepareOrder ends the thread without posting a result; only the
                        // progress dialog closes.
                        if (accountService.prepareOrder(accountInfo, orderDetail, true) == 0)
                            return;
                        // Broker, branch and certificate data are set on OrderManager before
                        // submitOrder.
                        accountService.setBrokerCode(accountInfo.certType);
                        accountService.setBranchCode(accountInfo.locality);
                        Log.d("Order", "[mCurActiveAccount.m_MyCertKeySet]");
                        accountService.setCertData(accountInfo.certData);
                        returnCode =
                                accountService.submitOrder(
                                        cert, display, accountInfo.organization,
                                        accountInfo.certPath,
                                        accountInfo.certPassword, orderDetail,
                                        sendResult, sendError);
                    }
                    // An exception thrown before this line means onOrderReturn never runs; a
                    // failure message is shown instead. The progress dialog is closed in either case.
                    uiHandler.post(postReceiptTask);
                } catch (Exception e) {
                    e.printStackTrace();
                    uiHandler.post(new Runnable() {
                        public void run() {
                            GradientToast.makeMessage(context, "委託失敗!", 1).show();
                        }
                    });
                }
                finally {
                    // Runs for success, failure and the early return alike.
                    if (progressDialog != null)
                        progressDialog.hide2();
                    progressDialog = null;
                }
            }
        };
        dataThread.start();
    }

    private void sendOrder() {
        // Without accounts the user is told to add one and nothing is sent.
        if (accountList.size() == 0) {
            GradientToast.makeMessage(context, "請至帳務管理新增帳號", 1).show();
            return;
        }
        // Status 0 and negative values each stop with their own toast; only positive values
        // continue.
        int certStatus = accountInfo.getCertStatus(context);
        if (certStatus == 0) {
            GradientToast.makeMessage(context,
                    "\u6191\u8b49\u4e0d\u5b58\u5728\uff0c\u7121\u6cd5\u4e0b\u55ae\uff0c\u8acb\u81f3\u6191\u8b49\u7ba1\u7406\u5b8c\u6210\u6191\u8b49\u64cd\u4f5c!",
                    1).show();
            return;
        }
        if (certStatus < 0) {
            GradientToast.makeMessage(context,
                    "\u6b64\u6191\u8b49\u5df2\u904e\u671f\uff0c\u7121\u6cd5\u4e0b\u55ae\uff0c\u8acb\u81f3\u6191\u8b49\u5b8c\u6210\u6191\u8b49\u64cd\u4f5c!",
                    1).show();
            return;
        }
        // Without an applied price nothing is sent, and no message is shown.
        if (!hasQuote)
            return;

        // On the first run the password dialog comes first; later runs send directly.
        if (accountService.isFirstRun())
            startCertification();
        else
            sendOrderAsync();
    }

    // Shows the result of a sent order.
    private void onOrderReturn() {
        // Success reads the result buffer; failure reads the error buffer.
        if (returnCode == PubsDef.ET_RETURN_SUCESS) {
            String value = sendResult.getValue();
            Log.d("Order", "[onOrderReturn][S]" + value);

            // The reply is split on '@'. The first field is matched against two fixed message
            // prefixes of 11 and 10 characters, which show a query question without setting
            // orderCode.
            String[] values = Pattern.compile("@").split(value);
            String displayMessage;
            if (values[0].length() >= 11 && values[0].substring(0, 11)
                    .compareTo("\u975e\u8a72\u76e4\u5225\u76e4\u4e2d\u6216\u9810\u7d04\u6642\u9593") == 0) {
                displayMessage = "\u975e\u8a72\u76e4\u5225\u76e4\u4e2d\u6216\u9810\u7d04\u6642\u9593\n\u662f\u5426\u9032\u884c\u59d4\u8a17\u67e5\u8a62?";
            } else if (values[0].length() >= 10 && values[0].substring(0, 10)
                    .compareTo("\u8a72\u80a1\u7968\u975e\u4e0a\u5e02\u4e0a\u6ac3\u80a1\u7968") == 0) {
                displayMessage = "\u8a72\u80a1\u7968\u975e\u4e0a\u5e02\u4e0a\u6ac3\u80a1\u7968\n\u662f\u5426\u9032\u884c\u59d4\u8a17\u67e5\u8a62?";
            } else if (values.length > 3) {
                if (values[3].compareTo("0!") == 0)
                    orderCode = computeOrderCode(0);
                else
                    orderCode = computeOrderCode(1);

                // For one broker id, the second field is parsed as a number, added to 19110000 and
                // stored in accountService.brokerIndex.
                if (Integer.parseInt(accountInfo.certType) ==
                        ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST) {
                    String index = values[1];
                    accountService.brokerIndex = 19110000 + Integer.parseInt(index);
                }
                displayMessage = "\u59d4\u8a17\u55ae\u5df2\u50b3\u9001\n\u662f\u5426\u9032\u884c\u59d4\u8a17\u67e5\u8a62?";
            } else {
                // Any other reply is shown as is, followed by the query question.
                displayMessage = value + "\n\u662f\u5426\u9032\u884c\u59d4\u8a17\u67e5\u8a62?";
            }

            statusText = "\u5df2\u9001\u51fa";

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes sends arg1 10 with orderCode; No sends the arg1 0 notice.
                    switch (which) {
                        // Yes: ask the caller to show the order query.
                        case DialogInterface.BUTTON_POSITIVE:
                            confirmDialog = null;
                            if (callerHandler != null) {
                                Message msg = Message.obtain();
                                msg.arg1 = 10;
                                msg.arg2 = orderCode;
                                callerHandler.sendMessage(msg);
                            }
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            confirmDialog = null;
                            notifyCaller();
                            break;
                        default:
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            TextView messageView = new TextView(context);
            messageView.setText(displayMessage);
            messageView.setTextSize(0, fontSizeBase);
            messageView.setTextColor(Color.WHITE);
            TableLayout messageTable = new TableLayout(context);
            messageTable.setStretchAllColumns(true);
            messageTable.addView(messageView);
            builder.setView(messageTable);
            try {
                confirmDialog = builder.setPositiveButton("\u662f", listener)
                        .setNegativeButton("\u5426", listener).show();
            } catch (Exception e) {
            }
        } else {
            // On failure the error buffer is shown; one fixed in-progress text is shown as is, any
            // other with a failure prefix, and the caller is notified either way.
            String displayMessage = sendError.getValue();
            Log.d("Order", "[onOrderReturn][E]" + displayMessage);
            if (displayMessage.indexOf("\u59d4\u8a17\u55ae\u50b3\u9001\u4e2d!!") != -1) {
                statusText = "\u50b3\u9001\u4e2d";
                GradientToast.makeMessage(context, displayMessage, 1).show();
            } else {
                statusText = "\u59d4\u8a17\u5931\u6557";
                GradientToast.makeMessage(context, "\u59d4\u8a17\u5931\u6557!" + displayMessage, 1).show();
            }
            notifyCaller();
        }
    }

    // Order code for the order query page; infoCode 0 and 1 come from the order result.
    private byte computeOrderCode(int infoCode) {
        // Broker class 0: infoCode 1 maps whole lot, after hours and odd lot to 0, 2 and 4;
        // infoCode 0 maps after hours to 3, odd lot to 5, and whole lot falls through to 1.
        byte brokerClass = BrokerCodes.getBrokerClass(Integer.parseInt(accountInfo.certType));
        int code = 5;
        if (brokerClass == 0) {
            if (infoCode != 0) {
                if (orderType == 0)
                    return 0;
                if (orderType == 1)
                    return 2;
                if (orderType == 2)
                    return 4;
                return 0;
            }
            if (orderType != 0) {
                if (orderType == 1)
                    return 3;
                if (orderType == 2)
                    return (byte) code;
                return 0;
            }
        } else {
            // Class 2: infoCode 0 gives 1, 3 or 5 for whole lot, after hours and odd lot, any
            // other code gives 0, 2 or 4; market 'X' in orderDetail overrides with 7 or 6.
            if (brokerClass == 2) {
                if (infoCode == 0) {
                    if (orderType == 0)
                        code = 1;
                    else if (orderType == 1)
                        code = 3;
                    else if (orderType != 2)
                        code = 0;
                    if (orderDetail.cMarket == 'X')
                        code = 7;
                    return (byte) code;
                }
                if (orderType != 0) {
                    if (orderType == 1)
                        code = 2;
                    else if (orderType == 2)
                        code = 4;
                    else
                        code = 0;
                } else {
                    code = 0;
                }
                if (orderDetail.cMarket == 'X')
                    code = 6;
                return (byte) code;
            }
            // Class 1 returns 1 only for odd lot; every other class or order type gives 0.
            if (brokerClass != 1 || orderType != 2)
                return 0;
        }
        return 1;
    }

    /**
     * Sends arg1 0 and arg2 0 to the caller, the same message the account picker sends, to signal
     * the flow has ended.
     */
    private void notifyCaller() {
        if (callerHandler != null) {
            Message msg = Message.obtain();
            msg.arg1 = 0;
            msg.arg2 = 0;
            callerHandler.sendMessage(msg);
        }
    }

    // Releases the quote subscription and handlers and clears the view.
    public void destroyView() {
        Log.d("Order", "[OnDestroyView]");
        // Unsubscribes while the code field still holds the stock.
        cancelPriceBroadcast();
        // Failures removing handlers are ignored, so the dialog and views are still cleaned up.
        try {
            StockService.RemoveHandler(priceHandlerId);
            accountService.unregisterHandler(accountHandlerId);
        } catch (Exception e) {
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        removeAllViews();
    }

    // Shows the margin/short quota returned by the query.
    public void showQuotaSummary() {
        // On failure only the error text is shown.
        if (returnCode != PubsDef.ET_RETURN_SUCESS) {
            GradientToast.makeMessage(context, sendError.getValue(), 1).show();
            return;
        }
        Pattern pattern = Pattern.compile("@");
        String value = sendResult.getValue();
        String spotDayTradeText = "";
        // '!' is removed and the rest split on '@' into up to eight fields, in the order of the
        // locals below; a missing field becomes empty.
        String[] fields = pattern.split(value.replace("!", ""));
        String stockId;
        try {
            stockId = fields[0];
        } catch (Exception e) {
            stockId = new String("");
        }
        String marginBalance;
        try {
            marginBalance = fields[1];
        } catch (Exception e) {
            marginBalance = new String("");
        }
        String shortBalance;
        try {
            shortBalance = fields[2];
        } catch (Exception e) {
            shortBalance = new String("");
        }
        String marginRatio;
        try {
            marginRatio = fields[3];
        } catch (Exception e) {
            marginRatio = new String("");
        }
        // For one broker id, a margin ratio of "-1" or an empty one is replaced by a fixed label.
        if (Integer.parseInt(accountInfo.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_MASTERLINK) {
            if (marginRatio.equals("-1")) {
                marginRatio = "\u8cc70";
            } else if (marginRatio.equals("")) {
                marginRatio = "\u505c\u8cc7";
            }
        }
        String shortRatio;
        try {
            shortRatio = fields[4];
        } catch (Exception e) {
            shortRatio = new String("");
        }
        String creditDayTrade;
        try {
            creditDayTrade = fields[5];
        } catch (Exception e) {
            creditDayTrade = new String("");
        }
        String spotDayTrade;
        try {
            spotDayTrade = fields[6];
        } catch (Exception e) {
            spotDayTrade = new String("");
        }
        String shortBelowFlat;
        try {
            shortBelowFlat = fields[7];
        } catch (Exception e) {
            shortBelowFlat = new String("");
        }
        new String("");
        String summary = stockId + " " + stockCalc.getStockName() + " \u8cc7\u5238\u914d\u984d\u67e5\u8a62\n\u878d\u8cc7\u9918\u984d(\u5f35)\uff1a"
                + marginBalance + "\n\u878d\u5238\u9918\u984d(\u5f35)\uff1a" + shortBalance + "\n\u878d\u8cc7\u6210\u6578(%)\uff1a" + marginRatio
                + "\n\u878d\u5238\u6210\u6578(%)\uff1a" + shortRatio + "\n";
        // Flags map Y and N, and for credit day trade also 2 and 3, to fixed texts; any other
        // value adds no line.
        summary = summary + (shortBelowFlat.equals("Y")
                ? "\u5e73\u76e4\u4e0b\u653e\u7a7a\uff1a" + "\u53ef\n"
                : shortBelowFlat.equals("N")
                ? "\u5e73\u76e4\u4e0b\u653e\u7a7a\uff1a" + "\u5426\n" : "");
        summary = summary + (creditDayTrade.equals("Y")
                ? "\u8cc7\u5238\u7576\u6c96\uff1a" + "\u53ef\n"
                : creditDayTrade.equals("N")
                ? "\u8cc7\u5238\u7576\u6c96\uff1a" + "\u5426\n"
                : creditDayTrade.equals("2")
                ? "\u8cc7\u5238\u7576\u6c96\uff1a" + "\u53ef(98\u6236\u7981)\n"
                : creditDayTrade.equals("3")
                ? "\u8cc7\u5238\u7576\u6c96\uff1a" + "\u878d\u5238\u9700\u914d\u984d\n" : "");
        // The spot day-trade flag maps Y, N and A to three texts; any other value adds nothing.
        if (spotDayTrade.equals("Y")) {
            spotDayTradeText = "\u73fe\u80a1\u7576\u6c96\uff1a" + "\u53ea\u51c6\u5148\u8cb7\u5f8c\u8ce3\n";
        } else if (spotDayTrade.equals("N")) {
            spotDayTradeText = "\u73fe\u80a1\u7576\u6c96\uff1a" + "\u5426\n";
        } else if (spotDayTrade.equals("A")) {
            spotDayTradeText = "\u73fe\u80a1\u7576\u6c96\uff1a" + "\u53ef\n";
        }
        summary = summary + spotDayTradeText;
        TextView summaryView = new TextView(context);
        summaryView.setText(summary);
        summaryView.setTextSize(0, fontSizeBase);
        // The summary is shown in a plain dialog with one dismiss button.
        new AlertDialog.Builder(context).setView(summaryView).setPositiveButton("\u78ba\u5b9a", null).show();
    }
}
