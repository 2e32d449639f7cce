/*
 * Order-entry panel for international stocks. The user picks an account, one of two markets, a
 * stock, side, price, quantity, ANY/AON and an optional GTC expiry, then sends the order.
 * stockHandler is registered with StockService in the constructor and passes quote messages to
 * refreshQuoteView. That method paints the quote views and, on the first usable price, fills the
 * price field and starts queryStockUnit for lot and tick sizes. Sending runs validateOrder,
 * getAlertDialog (which snapshots the form into orderDetail), submitOrder and submitOrderAsync;
 * the worker's outcome comes back through shared returnCode and message fields and a posted
 * runnable.
 */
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.syronex.kernel.accountservicedata._BmsApi;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_BROADCAST;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME_ENG;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_SEQ_ID;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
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
import com.syronex.ui.database.BrokerStatus;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.etenwidget.StatusDialog;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The panel is a vertical LinearLayout whose only child is a ScrollView. All content sits in
 * mainLayout as horizontal rows taken from the rows array. Every view is created in code by
 * buildLayout, which the constructor calls.
 */
public class OrderPanel2 extends LinearLayout {

    private LinearLayout mainLayout;
    private LinearLayout scrollContent;
    /**
     * Rows by index as buildLayout fills them: 0 account menu (only when accounts exist), 1 market
     * menu, 2 stock code and name, 3 buy/sell, 4 price, 5 quantity, 6 ANY/AON, 7 GTC, 8 quote
     * headings, 9 quote values, 10 submit and reference price, 11 to 14 spacers. Entries 5 to 7
     * are set to null when their row is removed and are rebuilt later, so every loop over this
     * array must skip nulls.
     */
    private LinearLayout[] rows;

    private Button anyButton;
    private Button aonButton;
    private TextView gtcLabel;
    private TextView expiryLabel;
    private CheckableButton expiryDateField;

    private Button limitTab;
    private Button marketTab;
    private Button stopTab;

    private LinearLayout minUnitBox;
    private LinearLayout minUnitLabelRow;
    private LinearLayout minUnitValueRow;
    private TextView jumpLabel;
    private TextView jumpValue;
    private TextView minUnitLabel;
    private TextView minUnitValue;
    private TextView timeLabel;
    private TextView timeValue;

    private TextView buyInfoView;
    private TextView sellInfoView;
    private TextView matchInfoView;
    private TextView yesterdayView;

    private Button modeButtonA;
    private Button modeButtonB;
    private Button modeButtonC;
    private Button modeButtonD;
    private Button buyButton;
    private Button sellButton;
    private Button stopDownButton;
    private Button flatButton;
    private Button lastPriceButton;
    private Button stopUpButton;
    private Button priceUpButton;
    private Button priceDownButton;
    private Button qtyUpButton;
    private Button qtyDownButton;
    private Button submitButton;

    /**
     * Created only by showPriceRows. Its progress is an offset in price steps above lowerBound,
     * which the change listener turns back into a price.
     */
    private SeekBar volumeSeekBar;
    private EditText stockCodeEdit;
    private EditText priceEdit;
    private EditText quantityEdit;

    private TextView stockNameView;
    private TextView priceLabel;
    private TextView hintView;

    private LinearLayout jumpBox;
    private LinearLayout jumpLabelRow;
    private LinearLayout jumpValueRow;

    int measuredWidth = 0;
    int measuredHeight = 0;
    int nameWidth = 0;

    private Context context = null;
    /**
     * Broker session used for account loading, font sizes, stock and trade-unit queries, logon and
     * sending. It is passed in by the caller and never replaced.
     */
    private OrderManager tradingSession = null;
    /**
     * Quote source for the current stock. subscribeBroadcast and unsubscribeBroadcast replace it
     * with a new instance for the code and market then shown, and formatPriceText reads its
     * decimal count.
     */
    private IntlStockQuote stockData = null;
    /**
     * Supplies the deal unit, price-step conversions and stop prices used by the hint text, the
     * seek bar, the quick price buttons and applyEnteredPrice.
     */
    private OrderStockInfo stockDetail = null;
    /**
     * Filled by setOrderDetail while the confirmation dialog is built. The order sent is therefore
     * the form as it stood when the dialog opened, not when Confirm is pressed.
     */
    private StockOrderDetail orderDetail = null;

    private StatusDialog progressDialog = null;
    private AlertDialog alertDialog = null;
    public AlertDialog confirmDialog = null;

    /**
     * Order side: -1 none chosen, 0 buy, 1 sell. It drives button colors in styleOrderButton, row
     * tints in applyRowBackground and the confirmation dialog title.
     */
    byte side = -1;
    /**
     * Order type: -1 none, 0 ANY, 1 AON. It is copied into orderDetail.nAnyorAon and checked
     * against the 100-share minimum in validateOrder.
     */
    byte anyAonMode = -1;
    /**
     * Which tab is active: limitTab (0), marketTab (1) or stopTab (2). Value 2 also changes the
     * quantity cap in setVolume and how modeButtonA is styled.
     */
    byte priceMode = 0;
    /**
     * Set by the mode buttons: modeAClick sets 3, modeBClick 1 and modeCClick 2. The reset and tab
     * handlers return it to 0.
     */
    byte subMode = 0;
    byte marketFlag = 0;
    byte tradeMode = 0;
    byte productKind = 0;
    byte conditionMode = 0;

    private int minWidth = 640;
    private int minHeight = 400;
    /**
     * Integer.MIN_VALUE means stockHandler is not registered yet. The constructor registers it
     * once and keeps the id StockService returns.
     */
    private int stockHandlerId = Integer.MIN_VALUE;

    /**
     * Upper bound applied by setVolume: 499 normally, or the deal unit minus one when priceMode is
     * 2.
     */
    int volumeLimit = 499;
    /**
     * Lot and tick sizes come from the reply parsed in onQueryDone, and 0 means not known yet.
     * Both are reset to 0 on a market switch. The +/- handlers are gated on the matching label
     * text, not on these values.
     */
    int lotSize = 0;
    float tickSize = 0;
    /**
     * Last price written by formatPriceText, as a long in the quote's scaled units.
     */
    long lastPrice = Integer.MIN_VALUE;
    long priceCacheA = Integer.MIN_VALUE;
    long priceCacheB = Integer.MIN_VALUE;
    long priceCacheC = Integer.MIN_VALUE;
    long priceCacheD = 0;
    long upperBound = 0;
    long lowerBound = 0;
    long priceCacheE = 0;
    long priceCacheF = 0;
    long maxValue = 2147483646;

    int cellSpacing = 10;
    int pendingIndex = -1;
    int accountIndex = -1;
    int stockSeq = -1;
    /**
     * Result of the latest background broker call. Worker threads write it, and the posted
     * runnables onOrderReturn and onQueryDone read it on the handler thread. A second call started
     * before the first is handled overwrites it.
     */
    int returnCode = 0;
    /**
     * 1 when the dialog comes from the submit button or the first list item, 0 for the second list
     * item. It is passed to setOrderDetail.
     */
    int dialogMode = 1;
    int orderMode = 0;
    int marketCode = 0;

    /**
     * Controls whether the submit button shows its active style and whether submitOrder proceeds.
     * formatPriceText sets it true, and updateSubmitStyle forces it false whenever no account
     * exists.
     */
    boolean formValid = false;
    /**
     * Whether the price field has been auto-filled from the quote for the current stock.
     * subscribeBroadcast and showPriceRows clear it, so the next quote refresh fills the field and
     * starts a trade-unit query.
     */
    boolean priceFilled = false;
    boolean pendingFlag = false;

    String stockKey = null;
    String packageName = null;
    Resources resources = null;
    /**
     * Credentials of the active account as loaded by loadActiveAccount. Querying and sending read
     * its issuer, common name, email, organization, certType, certificate path and password,
     * locality and flags. It is replaced with a new instance when the account menu changes.
     */
    CertificateChecker orderRequest = new CertificateChecker();
    Vector<AccountInfo> accounts = new Vector<AccountInfo>();

    /**
     * Both handlers bind to the looper of the thread that constructs the panel. Worker threads
     * post result runnables through them to get back onto that thread.
     */
    final Handler uiHandler = new Handler();
    final Handler resultHandler = new Handler();
    /**
     * Output buffers filled by the broker calls: resultMessage on success, errorMessage on
     * failure. Every query and send shares them.
     */
    private MyString resultMessage = new MyString("");
    private MyString errorMessage = new MyString("");

    float titleTextSize = 18.0F;
    float textSize = 18.0F;
    float largeTextSize = 18.0F;
    float menuTextSize = 18.0F;

    int labelWidth = 45;
    float hintTextSize = 13.0F;
    int horizontalPadding = 5;
    /**
     * Overwritten with 15 in buildLayout, the length of rows; loops use it as their bound.
     */
    int rowCount = 5 + 5;
    int valueWidth = 40;
    int buttonHeight = 35;
    int fieldHeight = 40;
    int priceFieldWidth = 90;
    int stockCodeWidth = 90;
    int submitWidth = 100;
    float iconSize = 20.0F;

    private OrderBookView pendingTask = null;
    ComboSpinner marketMenu = null;
    private CheckBox gtcCheckBox = null;
    private PriceTextView bidQuote = null;
    private PriceTextView askQuote = null;
    private PriceTextView lastQuote = null;
    private PriceTextView refQuote = null;

    String textBufferA = "";
    String textBufferB = "";
    String textBufferC = "";
    /**
     * Text of the last send outcome. onOrderReturn sets it to 已送出, 傳送中 or 委託失敗.
     */
    String statusText = "保留";
    public boolean initialized = false;
    boolean resumed = false;
    ComboSpinner accountMenu = null;
    int priceDecimals = 2;
    /**
     * True after the limit-down, flat or limit-up quick buttons fill the price. Manual entry, the
     * seek bar, the last-price button and the ask quote clear it.
     */
    boolean fromQuickOrder = false;

    /**
     * The index into this array equals marketIndex. marketIndex + 1 is the market number passed to
     * IntlStockQuote and queryTradeUnit.
     */
    String[] marketNames = new String[]{"美股", "港股"};
    int marketIndex = 0;
    private boolean gtcEnabled = false;
    DatePickerDialog datePicker = null;
    /**
     * GTC expiry as an eight-digit integer. Every display path cuts it 4-2-2 around dashes, so it
     * must keep exactly eight digits.
     */
    int gtcDate = 0;

    /**
     * Receives message codes in arg1: 1003 from a tap on the stock code field, 1100 from
     * notifyParentDone, and 1101 when the user answers yes to the order-query prompt. For 1003 and
     * 1100, arg2 carries marketIndex.
     */
    private Handler parentHandler;

    /**
     * The date picker exists from buildLayout on. expiryDateField is enabled only while GTC is
     * checked, so taps arrive only in that state.
     */
    private OnClickListener datePickClick = new OnClickListener() {
        public void onClick(final View v) {
            if (OrderPanel2.this.datePicker != null) {
                OrderPanel2.this.datePicker.show();
            }

        }
    };
    /**
     * Mirrors the checkbox into gtcEnabled, enables the date field to match and restyles it.
     * Calling setChecked with the value the box already holds does not notify listeners again, so
     * this does not recurse.
     */
    private CompoundButton.OnCheckedChangeListener gtcToggleListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            OrderPanel2.this.gtcEnabled = isChecked;
            OrderPanel2.this.gtcCheckBox.setChecked(OrderPanel2.this.gtcEnabled);
            OrderPanel2.this.expiryDateField.setEnabled(OrderPanel2.this.gtcEnabled);
            OrderPanel2.this.updateGtcStyle();
        }
    };
    /**
     * A tap on the bid heading or value copies the bid into the price field. For market 0 the
     * service states checked are 6 and 5, otherwise 9 and 8; if neither is 1 the tap is ignored.
     * This is the same gate setQuotePriceInfo uses before filling the quote views.
     */
    private OnClickListener buyInfoClick = new OnClickListener() {
        public void onClick(final View v) {
            if (OrderPanel2.this.marketIndex == 0) {
                if (_BmsApi.GetServiceState(6) != 1 && _BmsApi.GetServiceState(5) != 1) {
                    return;
                }
            } else if (_BmsApi.GetServiceState(9) != 1 && _BmsApi.GetServiceState(8) != 1) {
                return;
            }

            // -2.147483648E9 is Integer.MIN_VALUE as a double, the no-price marker. Zero is
            // skipped too, and the view must already have been enabled by setQuotePriceInfo.
            if (OrderPanel2.this.bidQuote.isEnabled() && OrderPanel2.this.stockData.getBidPrice() != -2.147483648E9D && OrderPanel2.this.stockData.getBidPrice() != 0.0D) {
                OrderPanel2.this.formatPriceText((long) OrderPanel2.this.stockData.getBidPrice());
            }

        }
    };
    /**
     * Same gating as the bid handler. Unlike that handler, this one also clears fromQuickOrder
     * before copying the ask.
     */
    private OnClickListener sellInfoClick = new OnClickListener() {
        public void onClick(final View v) {
            if (OrderPanel2.this.marketIndex == 0) {
                if (_BmsApi.GetServiceState(6) != 1 && _BmsApi.GetServiceState(5) != 1) {
                    return;
                }
            } else if (_BmsApi.GetServiceState(9) != 1 && _BmsApi.GetServiceState(8) != 1) {
                return;
            }

            if (OrderPanel2.this.askQuote.isEnabled() && OrderPanel2.this.stockData.getAskPrice() != -2.147483648E9D && OrderPanel2.this.stockData.getAskPrice() != 0.0D) {
                OrderPanel2.this.fromQuickOrder = false;
                OrderPanel2.this.formatPriceText((long) OrderPanel2.this.stockData.getAskPrice());
            }

        }
    };
    /**
     * Copies the last traded (close) price, using the same service-state and no-price checks as
     * the bid and ask handlers.
     */
    private OnClickListener matchInfoClick = new OnClickListener() {
        public void onClick(final View v) {
            if (OrderPanel2.this.marketIndex == 0) {
                if (_BmsApi.GetServiceState(6) != 1 && _BmsApi.GetServiceState(5) != 1) {
                    return;
                }
            } else if (_BmsApi.GetServiceState(9) != 1 && _BmsApi.GetServiceState(8) != 1) {
                return;
            }

            if (OrderPanel2.this.lastQuote.isEnabled() && OrderPanel2.this.stockData.getClosePrice() != -2.147483648E9D && OrderPanel2.this.stockData.getClosePrice() != 0.0D) {
                OrderPanel2.this.formatPriceText((long) OrderPanel2.this.stockData.getClosePrice());
            }

        }
    };
    /**
     * Copies the reference price. Unlike the other three quote taps it skips the service-state
     * check and relies only on refQuote being enabled.
     */
    private OnClickListener yesterdayClick = new OnClickListener() {
        public void onClick(final View v) {
            if (OrderPanel2.this.refQuote.isEnabled() && OrderPanel2.this.stockData.getRefPrice() != -2.147483648E9D && OrderPanel2.this.stockData.getRefPrice() != 0.0D) {
                OrderPanel2.this.formatPriceText((long) OrderPanel2.this.stockData.getRefPrice());
            }

        }
    };
    /**
     * Stops broadcasts for the current stock, then sends 1003 with the market in arg2 to the
     * parent handler.
     */
    private OnClickListener stockSearchClick = new OnClickListener() {
        public void onClick(final View v) {
            OrderPanel2.this.unsubscribeBroadcast();
            if (OrderPanel2.this.parentHandler != null) {
                final Message msg = Message.obtain();
                msg.arg1 = 1003;
                msg.arg2 = OrderPanel2.this.marketIndex;
                OrderPanel2.this.parentHandler.sendMessage(msg);
            }

        }
    };
    /**
     * Only what 1001 is handled. arg1 packs a service id and a message id, and arg2 is decoded
     * with the same message-id accessor to give the stock sequence.
     */
    public Handler stockHandler = new Handler() {
        public void handleMessage(final Message msg) {
            if (msg.what == 1001) {
                final int serviceId = StockMessage.GetServiceID(msg.arg1);
                final int messageId = StockMessage.GetMessageID(msg.arg1);
                // Only services 10, 9, 11 and 3 are handled; any other message goes straight to
                // the base handler.
                if (serviceId == 10 || serviceId == 9 || serviceId == 11 || serviceId == 3) {
                    final int stockSeq = StockMessage.GetMessageID(msg.arg2);
                    // Message 3003 is a name update. The English name is fetched and fitted into
                    // stockNameView with the same sizing rule selectStock uses.
                    if (messageId == 3003) {
                        final INTL_STOCK_NAME stockName = new INTL_STOCK_NAME();
                        AppLog.logError("Order", "[DB_DATA_STOCK_NAME_ENG]");
                        stockName.ServiceID = serviceId;
                        stockName.InternalID = stockSeq;
                        IntlStockAPI.GetIntlStockName(stockName);
                        final String englishName = stockName.StockNameEng;
                        int nameLength = englishName.length();
                        // Names over 50 characters get a view 1.8 times the button height. Shorter
                        // names get 1.5 times and have their length halved before wrapText; for
                        // example, 30 characters passes 15.
                        if (nameLength > 50) {
                            OrderPanel2.this.stockNameView.setHeight((int) ((double) OrderPanel2.this.buttonHeight * 1.8D));
                        } else {
                            nameLength = (int) ((double) nameLength * 0.5D);
                            OrderPanel2.this.stockNameView.setHeight((int) ((double) OrderPanel2.this.buttonHeight * 1.5D));
                        }

                        // wrapText starts from size 18 and the width from onMeasure. Its code
                        // field is used as the text size and its message as the wrapped text.
                        final BrokerStatus wrapped = TextInputUtil.wrapText(18, nameLength, OrderPanel2.this.nameWidth, englishName);
                        OrderPanel2.this.stockNameView.setTextSize(0, wrapped.code);
                        OrderPanel2.this.stockNameView.setText(wrapped.message);
                    } else {
                        // Any other message is a data update. The message's sequence is turned
                        // back into a code, and the view refreshes only if the sequence is
                        // non-zero and the code matches the non-empty code on screen. Updates for
                        // other stocks are ignored.
                        final String stockCode = OrderPanel2.this.stockCodeEdit.getText().toString();
                        final INTL_STOCK_SEQ_ID stockId = new INTL_STOCK_SEQ_ID();
                        stockId.ServiceID = serviceId;
                        stockId.StockSeq = stockSeq;
                        stockId.Type = 1;
                        IntlStockAPI.GetIntlStockSeqID(stockId);
                        final String updatedCode = stockId.StockID;
                        if (stockCode.compareTo("") != 0 && stockSeq != 0 && stockCode.compareTo(updatedCode) == 0) {
                            OrderPanel2.this.refreshQuoteView();
                        }
                    }
                }
            }

            super.handleMessage(msg);
        }
    };
    private OnClickListener modeTabClick = new OnClickListener() {
        public void onClick(final View v) {
            // orderMode 5 pins the stop-style look on modeButtonA and hides the C and D buttons,
            // plus B under conditionMode 1.
            if (OrderPanel2.this.orderMode == 5) {
                OrderPanel2.this.priceMode = 0;
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.limitTab, true, 0);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.stopTab, false, 2);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonA, true, 3);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonC, false, 1);
                OrderPanel2.this.modeButtonC.setVisibility(4);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonD, false, 2);
                OrderPanel2.this.modeButtonD.setVisibility(4);
                if (OrderPanel2.this.conditionMode == 1) {
                    OrderPanel2.this.modeButtonB.setVisibility(4);
                }

                if (OrderPanel2.this.stockCodeEdit.getText().toString().compareTo("") != 0) {
                    // marketCode 11 uses a different unit word in the hint; every other case uses
                    // 股. -65536 is opaque red.
                    if (OrderPanel2.this.marketCode == 11) {
                        OrderPanel2.this.hintView.setText("1單位為" + String.valueOf(OrderPanel2.this.stockDetail.getDealUnit()) + "台錢");
                    } else {
                        OrderPanel2.this.hintView.setText("1單位為" + String.valueOf(OrderPanel2.this.stockDetail.getDealUnit()) + "股");
                    }

                    OrderPanel2.this.hintView.setTextColor(-65536);
                }

                OrderPanel2.this.hintView.setVisibility(0);
            } else {
                // Coming from the stop tab, this restores the mode buttons that tab hid.
                if (OrderPanel2.this.priceMode == 2) {
                    OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonA, true, 0);
                    OrderPanel2.this.modeButtonC.setVisibility(0);
                    OrderPanel2.this.modeButtonD.setVisibility(0);
                }

                if (OrderPanel2.this.conditionMode == 1) {
                    OrderPanel2.this.modeButtonB.setVisibility(0);
                }

                OrderPanel2.this.priceMode = 0;
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.limitTab, true, 0);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.marketTab, false, 1);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.stopTab, false, 2);
                if (OrderPanel2.this.stockCodeEdit.getText().toString().compareTo("") != 0) {
                    OrderPanel2.this.hintView.setText("1單位為" + String.valueOf(OrderPanel2.this.stockDetail.getDealUnit()) + "股");
                    OrderPanel2.this.hintView.setTextColor(-65536);
                }

                OrderPanel2.this.hintView.setVisibility(0);
            }

            // showPriceRows does nothing if the rows already exist, and setVolume returns early
            // when no stock is chosen.
            OrderPanel2.this.showPriceRows();
            OrderPanel2.this.setVolume(1);
            OrderPanel2.this.refreshQuoteView();
        }
    };
    /**
     * Market tab: priceMode becomes 1, hidePriceRows removes rows 5 to 7, and quantity resets to
     * 1. Under conditionMode 1, modeButtonB is hidden, so subMode 3 falls back to 0.
     */
    private OnClickListener sellTabClick = new OnClickListener() {
        public void onClick(final View v) {
            if (OrderPanel2.this.priceMode == 2) {
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonA, true, 0);
                OrderPanel2.this.modeButtonC.setVisibility(0);
                OrderPanel2.this.modeButtonD.setVisibility(0);
            }

            if (OrderPanel2.this.conditionMode == 1) {
                OrderPanel2.this.modeButtonB.setVisibility(4);
                if (OrderPanel2.this.subMode == 3) {
                    OrderPanel2.this.subMode = 0;
                    OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonA, true, 0);
                    OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonB, false, 0);
                }
            }

            OrderPanel2.this.priceMode = 1;
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.limitTab, false, 0);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.marketTab, true, 1);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.stopTab, false, 2);
            if (OrderPanel2.this.stockCodeEdit.getText().toString().compareTo("") != 0) {
                OrderPanel2.this.hintView.setText("1單位為" + String.valueOf(OrderPanel2.this.stockDetail.getDealUnit()) + "股");
                OrderPanel2.this.hintView.setTextColor(-65536);
            }

            OrderPanel2.this.hidePriceRows();
            OrderPanel2.this.setVolume(1);
        }
    };
    /**
     * Stop tab: priceMode becomes 2, which lowers the quantity cap in setVolume to the deal unit
     * minus one. The hint states a unit of 1, and modeButtonC and D are hidden.
     */
    private OnClickListener stopTabClick = new OnClickListener() {
        public void onClick(final View v) {
            OrderPanel2.this.priceMode = 2;
            if (OrderPanel2.this.stockCodeEdit.getText().toString().compareTo("") != 0) {
                OrderPanel2.this.hintView.setText("1單位為1股");
                OrderPanel2.this.hintView.setTextColor(-65536);
            }

            OrderPanel2.this.hintView.setVisibility(0);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.limitTab, false, 0);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.marketTab, false, 1);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.stopTab, true, 2);
            if (OrderPanel2.this.conditionMode == 1) {
                OrderPanel2.this.modeButtonB.setVisibility(4);
                if (OrderPanel2.this.subMode == 3) {
                    OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonB, false, 0);
                }
            }

            // subMode resets to 0 even outside conditionMode 1.
            OrderPanel2.this.subMode = 0;
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonA, true, 3);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonC, false, 1);
            OrderPanel2.this.modeButtonC.setVisibility(4);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonD, false, 2);
            OrderPanel2.this.modeButtonD.setVisibility(4);
            OrderPanel2.this.showPriceRows();
            OrderPanel2.this.setVolume(1);
            OrderPanel2.this.refreshQuoteView();
        }
    };
    /**
     * Clears the sub-mode and restyles the mode buttons. With priceMode 2 or orderMode 5,
     * modeButtonA gets the stop-style look.
     */
    private OnClickListener modeTabReset = new OnClickListener() {
        public void onClick(final View v) {
            OrderPanel2.this.subMode = 0;
            if (OrderPanel2.this.priceMode == 2) {
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonA, true, 3);
            } else {
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonA, true, 0);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonB, false, 1);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonC, false, 1);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonD, false, 2);
            }

            if (OrderPanel2.this.orderMode == 5) {
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonA, true, 3);
            }

        }
    };
    /**
     * Sets subMode 3 and forces the sell side, repainting the buy/sell buttons and row tints.
     */
    private OnClickListener modeAClick = new OnClickListener() {
        public void onClick(final View v) {
            OrderPanel2.this.subMode = 3;
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonA, false, 0);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonB, true, 1);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonC, false, 1);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonD, false, 2);
            OrderPanel2.this.side = 1;
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.buyButton, false, 0);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.sellButton, true, 2);
            OrderPanel2.this.applyRowBackground();
            // For productKind 2 the quick buttons are relabeled 跌停 and 現價, matching what
            // stopDownClick and stopUpClick fill for that kind. The typed price is then
            // re-applied.
            if (OrderPanel2.this.productKind == 2) {
                OrderPanel2.this.stopDownButton.setText("跌停");
                OrderPanel2.this.stopUpButton.setText("現價");
                OrderPanel2.this.applyEnteredPrice();
            }

        }
    };
    /**
     * modeBClick and modeCClick only move the highlight and set subMode to 1 or 2; nothing else
     * changes.
     */
    private OnClickListener modeBClick = new OnClickListener() {
        public void onClick(final View v) {
            OrderPanel2.this.subMode = 1;
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonA, false, 0);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonB, false, 1);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonC, true, 1);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonD, false, 2);
        }
    };
    private OnClickListener modeCClick = new OnClickListener() {
        public void onClick(final View v) {
            OrderPanel2.this.subMode = 2;
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonA, false, 0);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonB, false, 1);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonC, false, 1);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.modeButtonD, true, 2);
        }
    };

    /**
     * Choosing buy also settles ANY/AON: an unset mode (-1) becomes ANY. updateGtcStyle runs
     * because the date field's look depends on whether a side is chosen.
     */
    private OnClickListener buyTypeClick = new OnClickListener() {
        public void onClick(final View v) {
            OrderPanel2.this.side = 0;
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.buyButton, true, 0);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.sellButton, false, 0);
            // The ANY/AON buttons are repainted because their colors follow the new side.
            if (OrderPanel2.this.anyAonMode == 0) {
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.anyButton, true, 0);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.aonButton, false, 0);
            } else if (OrderPanel2.this.anyAonMode == 1) {
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.anyButton, false, 0);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.aonButton, true, 0);
            } else {
                OrderPanel2.this.anyAonMode = 0;
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.anyButton, true, 0);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.aonButton, false, 0);
            }

            OrderPanel2.this.updateGtcStyle();
            OrderPanel2.this.applyRowBackground();
        }
    };
    /**
     * Same as the buy handler, but with side 1.
     */
    private OnClickListener sellTypeClick = new OnClickListener() {
        public void onClick(final View v) {
            OrderPanel2.this.side = 1;
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.buyButton, false, 0);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.sellButton, true, 0);
            if (OrderPanel2.this.anyAonMode == 0) {
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.anyButton, true, 0);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.aonButton, false, 0);
            } else if (OrderPanel2.this.anyAonMode == 1) {
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.anyButton, false, 0);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.aonButton, true, 0);
            } else {
                OrderPanel2.this.anyAonMode = 0;
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.anyButton, true, 0);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.aonButton, false, 0);
            }

            OrderPanel2.this.updateGtcStyle();
            OrderPanel2.this.applyRowBackground();
        }
    };

    /**
     * Picking ANY or AON before any side defaults the side to buy, so validateOrder's side check
     * cannot fail after this tap.
     */
    private OnClickListener anyClick = new OnClickListener() {
        public void onClick(final View v) {
            if (OrderPanel2.this.side == -1) {
                OrderPanel2.this.side = 0;
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.buyButton, true, 0);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.sellButton, false, 0);
            }

            OrderPanel2.this.anyAonMode = 0;
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.anyButton, true, 0);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.aonButton, false, 0);
            OrderPanel2.this.applyRowBackground();
        }
    };
    private OnClickListener aonClick = new OnClickListener() {
        public void onClick(final View v) {
            if (OrderPanel2.this.side == -1) {
                OrderPanel2.this.side = 0;
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.buyButton, true, 0);
                OrderPanel2.this.styleOrderButton(OrderPanel2.this.sellButton, false, 0);
            }

            OrderPanel2.this.anyAonMode = 1;
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.anyButton, false, 0);
            OrderPanel2.this.styleOrderButton(OrderPanel2.this.aonButton, true, 0);
            OrderPanel2.this.applyRowBackground();
        }
    };
    /**
     * Leaving the price field normalises the typed price through applyEnteredPrice, and
     * priceKeyListener does the same on Enter.
     */
    private OnFocusChangeListener priceFocusListener = new OnFocusChangeListener() {
        public void onFocusChange(final View v, final boolean hasFocus) {
            if (!hasFocus) {
                OrderPanel2.this.fromQuickOrder = false;
                OrderPanel2.this.applyEnteredPrice();
            }

        }
    };
    private OnKeyListener priceKeyListener = new OnKeyListener() {
        public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            // Action 0 is ACTION_DOWN and key 66 is KEYCODE_ENTER. Returning false lets the edit
            // text still handle the key.
            if (event.getAction() == 0 && keyCode == 66) {
                OrderPanel2.this.fromQuickOrder = false;
                OrderPanel2.this.applyEnteredPrice();
            }

            return false;
        }
    };
    /**
     * Limit-down quick button; it does nothing without a stock. For productKind 2 it fills the
     * limit-up price when buying and limit-down otherwise; for other kinds it always fills
     * limit-down.
     */
    private OnClickListener stopDownClick = new OnClickListener() {
        public void onClick(final View v) {
            final String stockCode = OrderPanel2.this.stockCodeEdit.getText().toString();
            if (stockCode.compareTo("") == 0) {
                return;
            }

            OrderPanel2.this.fromQuickOrder = true;
            final STOCK_DATA quote = OrderPanel2.this.stockDetail.getStockData();
            if (stockCode.compareTo("") != 0) {
                if (OrderPanel2.this.productKind == 2) {
                    if (OrderPanel2.this.side == 0) {
                        OrderPanel2.this.formatPriceText(quote.UpStop);
                    } else {
                        OrderPanel2.this.formatPriceText(quote.DownStop);
                    }
                } else {
                    OrderPanel2.this.formatPriceText(quote.DownStop);
                }
            }

        }
    };
    /**
     * Fills the reference price from stockDetail and marks the price as quick-filled.
     */
    private OnClickListener flatClick = new OnClickListener() {
        public void onClick(final View v) {
            if (OrderPanel2.this.stockCodeEdit.getText().toString().compareTo("") == 0) {
                return;
            }

            OrderPanel2.this.fromQuickOrder = true;
            final STOCK_DATA quote = OrderPanel2.this.stockDetail.getStockData();
            OrderPanel2.this.formatPriceText(quote.Refp);
        }
    };
    /**
     * Fills the last price. Unlike the other quick buttons, it clears fromQuickOrder.
     */
    private OnClickListener lastPriceClick = new OnClickListener() {
        public void onClick(final View v) {
            if (OrderPanel2.this.stockCodeEdit.getText().toString().compareTo("") == 0) {
                return;
            }

            OrderPanel2.this.fromQuickOrder = false;
            final STOCK_DATA quote = OrderPanel2.this.stockDetail.getStockData();
            OrderPanel2.this.formatPriceText(quote.Close);
        }
    };
    /**
     * Limit-up quick button. For productKind 2 it fills the close price instead, which is why
     * modeAClick relabels it 現價.
     */
    private OnClickListener stopUpClick = new OnClickListener() {
        public void onClick(final View v) {
            final String stockCode = OrderPanel2.this.stockCodeEdit.getText().toString();
            if (stockCode.compareTo("") == 0) {
                return;
            }

            OrderPanel2.this.fromQuickOrder = true;
            final STOCK_DATA quote = OrderPanel2.this.stockDetail.getStockData();
            if (stockCode.compareTo("") != 0) {
                if (OrderPanel2.this.productKind == 2) {
                    OrderPanel2.this.formatPriceText(quote.Close);
                } else {
                    OrderPanel2.this.formatPriceText(quote.UpStop);
                }
            }

        }
    };
    /**
     * Maps seek-bar progress to a price: the step index of lowerBound plus progress, turned back
     * into a price and written through formatPriceText.
     */
    private SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            if (fromUser) {
                OrderPanel2.this.fromQuickOrder = false;
            }

            // Only user drags can warn, and only when the limit flag is not 1. Reaching either
            // bound shows a toast saying other prices need +/- or typing.
            if (fromUser && OrderPanel2.this.stockDetail.getPriceLimit() != 1) {
                if (OrderPanel2.this.stockDetail.stepToPrice(OrderPanel2.this.stockDetail.priceToStep(OrderPanel2.this.lowerBound) + progress) >= OrderPanel2.this.upperBound || OrderPanel2.this.stockDetail.stepToPrice(OrderPanel2.this.stockDetail.priceToStep(OrderPanel2.this.lowerBound) + progress) <= OrderPanel2.this.lowerBound) {
                    GradientToast.makeText(OrderPanel2.this.context, "如要其他價格,請使用+-或手動輸入", 1).show();
                }
            }

            // Runs for every progress change, including ones made in code, so setting progress
            // programmatically also rewrites the price field.
            OrderPanel2.this.formatPriceText((long) OrderPanel2.this.stockDetail.stepToPrice(progress + OrderPanel2.this.stockDetail.priceToStep(OrderPanel2.this.lowerBound)));
        }

        public void onStartTrackingTouch(final SeekBar seekBar) {
            AppLog.logDebug("Order", "[onStartTrackingTouch]");
        }

        public void onStopTrackingTouch(final SeekBar seekBar) {
            AppLog.logDebug("Order", "[onStopTrackingTouch]");
        }
    };
    /**
     * Adds one tick to the typed price. It is gated on jumpValue, which stays ---- until
     * onQueryDone writes a tick size. Any parse failure writes 0.
     */
    private OnClickListener priceUpClick = new OnClickListener() {
        public void onClick(final View v) {
            if (!OrderPanel2.this.jumpValue.getText().toString().equals("----")) {
                String priceText = "0";

                try {
                    priceText = OrderPanel2.this.priceEdit.getText().toString();
                    final String tickSizeText = String.valueOf(OrderPanel2.this.tickSize);
                    final Pattern pattern = Pattern.compile("\\.");

                    // Counts decimals by splitting on a dot. Text with no dot gives one element,
                    // so the index throws and the count falls back to 0.
                    int inputDigits;
                    try {
                        inputDigits = pattern.split(priceText)[1].length();
                    } catch (Exception e) {
                        inputDigits = 0;
                    }

                    int tickDigits;
                    try {
                        tickDigits = pattern.split(tickSizeText)[1].length();
                    } catch (Exception e) {
                        tickDigits = 0;
                    }

                    // drop decimals finer than the tick size
                    int extraDigits = inputDigits - tickDigits;
                    // Example: "12.345" with tick 0.01 has one extra digit and is cut to "12.34"
                    // before stepping.
                    if (extraDigits > 0) {
                        String trimmed = priceText;

                        // Cuts one trailing character per extra digit.
                        for (int k = 0; k < extraDigits; ++k) {
                            trimmed = trimmed.substring(0, trimmed.length() - 1);
                        }

                        priceText = trimmed;
                    }

                    // The sum is scaled to an integer and split into whole and fractional parts.
                    // The 1e-6 absorbs float error: tick 0.01f is slightly below 0.01, so "12.34"
                    // gives (12.34 + 0.0099999998 + 0.000001) × 100 = 1235.0001, truncated to 1235
                    // and shown as 12.35. A tick with more than four decimals leaves the trimmed
                    // text unchanged.
                    if (tickDigits == 4) {
                        priceText = String.format("%d.%04d", (int) ((Double.parseDouble(priceText) + (double) OrderPanel2.this.tickSize + 1.0E-6D) * 10000.0D) / 10000, (int) ((Double.parseDouble(priceText) + (double) OrderPanel2.this.tickSize + 1.0E-6D) * 10000.0D) % 10000);
                    } else if (tickDigits == 3) {
                        priceText = String.format("%d.%03d", (int) ((Double.parseDouble(priceText) + (double) OrderPanel2.this.tickSize + 1.0E-6D) * 1000.0D) / 1000, (int) ((Double.parseDouble(priceText) + (double) OrderPanel2.this.tickSize + 1.0E-6D) * 1000.0D) % 1000);
                    } else if (tickDigits == 2) {
                        priceText = String.format("%d.%02d", (int) ((Double.parseDouble(priceText) + (double) OrderPanel2.this.tickSize + 1.0E-6D) * 100.0D) / 100, (int) ((Double.parseDouble(priceText) + (double) OrderPanel2.this.tickSize + 1.0E-6D) * 100.0D) % 100);
                    } else if (tickDigits == 1) {
                        priceText = String.format("%d.%d", (int) ((Double.parseDouble(priceText) + (double) OrderPanel2.this.tickSize + 1.0E-6D) * 10.0D) / 10, (int) ((Double.parseDouble(priceText) + (double) OrderPanel2.this.tickSize + 1.0E-6D) * 10.0D) % 10);
                    }
                } catch (Exception e) {
                    priceText = "0";
                }

                OrderPanel2.this.priceEdit.setText(priceText);
            }
        }
    };
    /**
     * Mirror of priceUpClick that subtracts one tick, with the same trimming and the same 1e-6
     * bias.
     */
    private OnClickListener priceDownClick = new OnClickListener() {
        public void onClick(final View v) {
            String priceText = "0";
            if (!OrderPanel2.this.jumpValue.getText().toString().equals("----")) {
                try {
                    priceText = OrderPanel2.this.priceEdit.getText().toString();
                    final String tickSizeText = String.valueOf(OrderPanel2.this.tickSize);
                    final Pattern pattern = Pattern.compile("\\.");

                    int inputDigits;
                    try {
                        inputDigits = pattern.split(priceText)[1].length();
                    } catch (Exception e) {
                        inputDigits = 0;
                    }

                    int tickDigits;
                    try {
                        tickDigits = pattern.split(tickSizeText)[1].length();
                    } catch (Exception e) {
                        tickDigits = 0;
                    }

                    // drop decimals finer than the tick size
                    int extraDigits = inputDigits - tickDigits;
                    if (extraDigits > 0) {
                        String trimmed = priceText;

                        for (int k = 0; k < extraDigits; ++k) {
                            trimmed = trimmed.substring(0, trimmed.length() - 1);
                        }

                        priceText = trimmed;
                    }

                    // scaled stays 0 when no branch matches, so the negative check below acts only
                    // on stepped results.
                    int scaled = 0;
                    if (tickDigits == 4) {
                        // Same scaling as priceUpClick, with one tick subtracted.
                        scaled = (int) ((Double.parseDouble(priceText) - (double) OrderPanel2.this.tickSize + 1.0E-6D) * 10000.0D);
                        priceText = String.format("%d.%04d", scaled / 10000, scaled % 10000);
                    } else if (tickDigits == 3) {
                        scaled = (int) ((Double.parseDouble(priceText) - (double) OrderPanel2.this.tickSize + 1.0E-6D) * 1000.0D);
                        priceText = String.format("%d.%03d", scaled / 1000, scaled % 1000);
                    } else if (tickDigits == 2) {
                        scaled = (int) ((Double.parseDouble(priceText) - (double) OrderPanel2.this.tickSize + 1.0E-6D) * 100.0D);
                        priceText = String.format("%d.%02d", scaled / 100, scaled % 100);
                    } else if (tickDigits == 1) {
                        scaled = (int) ((Double.parseDouble(priceText) - (double) OrderPanel2.this.tickSize + 1.0E-6D) * 10.0D);
                        priceText = String.format("%d.%d", scaled / 10, scaled % 10);
                    }

                    // never go below zero
                    if (scaled < 0) {
                        // Example: "0.00" with tick 0.05 gives (0 − 0.05 + 0.000001) × 100 =
                        // −4.9999, truncated to −4, so the field becomes 0.
                        priceText = "0";
                    }
                } catch (Exception e) {
                    priceText = "0";
                }

                OrderPanel2.this.priceEdit.setText(priceText);
            }
        }
    };
    private OnFocusChangeListener qtyFocusListener = new OnFocusChangeListener() {
        public void onFocusChange(final View v, final boolean hasFocus) {
        }
    };
    private OnKeyListener qtyKeyListener = new OnKeyListener() {
        public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            event.getAction();
            return false;
        }
    };
    /**
     * Moves the quantity up to the next lot multiple. It is gated on minUnitValue, which shows
     * ---- until onQueryDone runs. With lot 100: 50 becomes 100, 300 becomes 400, and 250 is cut
     * to 200 and then becomes 300. Non-numeric text becomes one lot.
     */
    private OnClickListener qtyUpClick = new OnClickListener() {
        public void onClick(final View v) {
            if (!OrderPanel2.this.minUnitValue.getText().toString().equals("----")) {
                int qty;
                try {
                    qty = Integer.parseInt(OrderPanel2.this.quantityEdit.getText().toString());
                    if (qty < OrderPanel2.this.lotSize) {
                        qty = OrderPanel2.this.lotSize;
                    } else if (qty % OrderPanel2.this.lotSize == 0) {
                        qty += OrderPanel2.this.lotSize;
                    } else {
                        qty -= qty % OrderPanel2.this.lotSize;
                        qty += OrderPanel2.this.lotSize;
                    }
                } catch (Exception e) {
                    qty = OrderPanel2.this.lotSize;
                }

                OrderPanel2.this.quantityEdit.setText(String.valueOf(qty));
            }
        }
    };
    /**
     * Moves down to the previous lot multiple, but never below one lot. With lot 100: 300 gives
     * 200, and 100 reaches 0 and is reset to 100. 250 is cut to 200 and becomes 100, and 150
     * reaches 0 and is reset to 100.
     */
    private OnClickListener qtyDownClick = new OnClickListener() {
        public void onClick(final View v) {
            if (!OrderPanel2.this.minUnitValue.getText().toString().equals("----")) {
                int qty;
                try {
                    qty = Integer.parseInt(OrderPanel2.this.quantityEdit.getText().toString());
                    if (qty < OrderPanel2.this.lotSize) {
                        qty = OrderPanel2.this.lotSize;
                    } else if (qty % OrderPanel2.this.lotSize == 0) {
                        qty -= OrderPanel2.this.lotSize;
                        if (qty == 0) {
                            qty = OrderPanel2.this.lotSize;
                        }
                    } else {
                        qty -= qty % OrderPanel2.this.lotSize;
                        qty -= OrderPanel2.this.lotSize;
                        if (qty == 0) {
                            qty = OrderPanel2.this.lotSize;
                        }
                    }
                } catch (Exception e) {
                    qty = OrderPanel2.this.lotSize;
                }

                OrderPanel2.this.quantityEdit.setText(String.valueOf(qty));
            }
        }
    };
    /**
     * validateOrder shows its own message on failure. The confirmation dialog is built fresh on
     * each tap with dialogMode 1, and exceptions from show() are swallowed.
     */
    private OnClickListener submitClick = new OnClickListener() {
        public void onClick(final View v) {
            if (!OrderPanel2.this.validateOrder(false)) {
                return;
            }

            OrderPanel2.this.dialogMode = 1;
            final AlertDialog dlg = OrderPanel2.this.getAlertDialog();

            try {
                dlg.show();
            } catch (Exception e) {
            }

        }
    };
    /**
     * Handles a pick in the list built by getPreDialog. It closes the stored alert dialog if there
     * is one, maps the first row to dialogMode 1 and the second to 0, then opens the confirmation
     * dialog.
     */
    private AdapterView.OnItemClickListener accountItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (OrderPanel2.this.alertDialog != null) {
                try {
                    OrderPanel2.this.alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (position == 0) {
                OrderPanel2.this.dialogMode = 1;
            } else {
                OrderPanel2.this.dialogMode = 0;
            }

            final AlertDialog dlg = OrderPanel2.this.getAlertDialog();

            try {
                dlg.show();
            } catch (Exception e) {
            }

        }
    };

    /**
     * Receives the PasswordVerifier outcome from showConfirmFlow. Result 1 sends the order and 2
     * tells the parent the panel is done; anything else does nothing.
     */
    private PasswordVerifier.ResultListener marketSelectCallback = new PasswordVerifier.ResultListener() {
        public void onResult(final int result) {
            switch (result) {
                case 0:
                default:
                    break;
                case 1:
                    OrderPanel2.this.submitOrderAsync();
                    break;
                case 2:
                    OrderPanel2.this.notifyParentDone();
            }

        }
    };
    /**
     * submitOrderAsync posts this to uiHandler, so onOrderReturn runs on the handler's thread
     * after the worker has written returnCode and the message buffers.
     */
    final Runnable orderReturnRunnable = new Runnable() {
        public void run() {
            OrderPanel2.this.onOrderReturn();
        }
    };
    /**
     * On what 1, and only if accounts exist, reloads the active account into the current
     * orderRequest and stores its index.
     */
    public Handler accountHandler = new Handler() {
        public void handleMessage(final Message msg) {
            if (msg.what == 1 && OrderPanel2.this.accounts.size() > 0) {
                OrderPanel2.this.accountIndex = OrderPanel2.this.tradingSession.reloadActiveAccount(OrderPanel2.this.orderRequest);
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Runs the broker's stock-info query for the current code on a worker thread. With no code, it
     * instead shows one of two prompts, chosen by the broker id in certType.
     */
    private OnClickListener stockQueryClick = new OnClickListener() {
        public void onClick(final View v) {
            if (OrderPanel2.this.stockCodeEdit.getText().toString().compareTo("") == 0) {
                if (Integer.parseInt(OrderPanel2.this.orderRequest.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_MASTERLINK) {
                    GradientToast.makeText(OrderPanel2.this.context, "請輸入股票代號後重新查詢", 1).show();
                } else {
                    GradientToast.makeText(OrderPanel2.this.context, "請選擇查詢商品", 1).show();
                }

            } else {
                OrderPanel2.this.progressDialog = new StatusDialog(OrderPanel2.this.context, "查詢資料中...");
                OrderPanel2.this.progressDialog.show2();
                (new Thread() {
                    public void run() {
                        try {
                            final String customerId = OrderPanel2.this.orderRequest.issuer;
                            final String account = OrderPanel2.this.orderRequest.commonName + "&" + OrderPanel2.this.orderRequest.email;
                            OrderPanel2.this.tradingSession.setBrokerId(OrderPanel2.this.orderRequest.certType);
                            OrderPanel2.this.returnCode = OrderPanel2.this.tradingSession.queryStockInfo(customerId, account, OrderPanel2.this.orderRequest.organization, OrderPanel2.this.stockDetail.getStockCode(), OrderPanel2.this.resultMessage, OrderPanel2.this.errorMessage);
                            // The reply goes through queryRunnable to onQueryDone, which parses it
                            // in the same lot@tick form as the trade-unit query.
                            OrderPanel2.this.resultHandler.post(OrderPanel2.this.queryRunnable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (OrderPanel2.this.progressDialog != null) {
                                OrderPanel2.this.progressDialog.hide2();
                            }

                            OrderPanel2.this.progressDialog = null;
                        }

                    }
                }).start();
            }
        }
    };
    /**
     * Shared by stockQueryClick and queryStockUnit; both post it to resultHandler.
     */
    final Runnable queryRunnable = new Runnable() {
        public void run() {
            OrderPanel2.this.onQueryDone();
        }
    };

    /**
     * Sizes are derived from the session's font sizes before buildLayout, which reads them. With
     * text size 18: labelWidth 36 + 5 = 41, submitWidth 90, valueWidth 28, fieldHeight 36, and
     * buttonHeight 32 (18 × 1.8 = 32.4, truncated). Accounts are loaded first so buildLayout knows
     * whether to add the account row.
     */
    public OrderPanel2(final Context context, final OrderManager tradingSession, final Handler handler) {
        super(context);
        // Orientation 1 is vertical; the panel's only child is the ScrollView added at the end of
        // buildLayout.
        this.setOrientation(1);
        this.context = context;
        this.tradingSession = tradingSession;
        this.parentHandler = handler;
        this.setMinimumWidth(this.minWidth);
        this.setMinimumHeight(this.minHeight);
        final float density = this.context.getResources().getDisplayMetrics().density;
        Log.d("Order", "[m_fDensity]" + density);
        final int vWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        final int vHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        Log.d("Order", "[vWidth]" + vWidth);
        Log.d("Order", "[vHeight]" + vHeight);
        this.titleTextSize = this.tradingSession.titleFontSize;
        this.textSize = this.tradingSession.textFontSize;
        // largeTextSize is one below the session's large font, and priceFieldWidth is four times
        // it. For example, a large font of 21 gives 20 and 80, and buildLayout then sets
        // stockCodeWidth to 1.6 times that, 128.
        this.largeTextSize = this.tradingSession.largeFontSize - 1.0F;
        this.hintTextSize = this.tradingSession.hintFontSize;
        this.menuTextSize = this.tradingSession.menuFontSize;
        this.priceFieldWidth = (int) (this.largeTextSize * 4.0F);
        this.labelWidth = (int) (2.0F * this.textSize) + 5;
        this.submitWidth = (int) (5.0F * this.textSize);
        this.valueWidth = (int) ((double) this.textSize * 1.6D);

        this.fieldHeight = (int) (2.0F * this.textSize);
        this.buttonHeight = (int) ((double) this.textSize * 1.8D);
        this.iconSize = this.textSize;
        this.tradingSession.loadIntlAccounts(this.accounts);
        // loadActiveAccount fills orderRequest from the active account and returns its index,
        // which buildLayout preselects in the account menu.
        this.accountIndex = this.tradingSession.loadActiveAccount(this.orderRequest);
        this.buildLayout();
        // The sentinel check means the handler is registered only once per panel.
        if (this.stockHandlerId == Integer.MIN_VALUE) {
            this.stockHandlerId = StockService.AddHandler(this.stockHandler);
        }

        this.initialized = true;
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Only a width change recomputes nameWidth, the space left beside the stock code field. For
     * example, width 720 with stockCodeWidth 128 gives 592; wrapText later uses this to fit names.
     */
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int wSize = MeasureSpec.getSize(widthMeasureSpec);
        final int hSize = MeasureSpec.getSize(heightMeasureSpec);
        this.measuredHeight = hSize;
        if (wSize != this.measuredWidth) {
            this.measuredWidth = wSize;
            this.nameWidth = this.measuredWidth - this.stockCodeWidth;
            this.stockNameView.setWidth(this.nameWidth);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Creates every row and control in index order and adds them to mainLayout, which sits inside
     * scrollContent inside a ScrollView added to this panel. It reads the broker order setting
     * twice to preset the side and ANY/AON. It ends by tinting the rows to match the side.
     */
    private void buildLayout() {
        this.packageName = this.context.getPackageName();
        this.resources = this.context.getResources();
        this.stockData = new IntlStockQuote();
        this.mainLayout = new LinearLayout(this.context);
        this.mainLayout.setOrientation(1);
        this.mainLayout.setBackgroundColor(-11579569);
        this.mainLayout.setLayoutParams(new LayoutParams(-1, -2, 17.0F));
        this.scrollContent = new LinearLayout(this.context);
        this.scrollContent.setOrientation(1);
        this.scrollContent.setBackgroundColor(-11579569);
        this.scrollContent.setLayoutParams(new LayoutParams(-1, -2, 17.0F));
        // rowCount becomes 15 here; rows 11 to 14 end up as empty spacers.
        this.rows = new LinearLayout[this.rowCount = 5 + 10];

        int index;
        for (index = 0; index < this.rowCount; ++index) {
            this.rows[index] = new LinearLayout(this.context);
            this.rows[index].setOrientation(0);
            this.rows[index].setBackgroundColor(-11579569);
            this.rows[index].setLayoutParams(new LayoutParams(-1, -2, 17.0F));
        }

        // Row 0 is added only when at least one account exists.
        if (this.accounts.size() > 0) {
            final String[] accountLabels = new String[this.accounts.size()];

            for (index = 0; index < this.accounts.size(); ++index) {
                String suffix = "";
                // Each label is broker, account number and name; account type 3 gets a (複) suffix.
                if (this.accounts.get(index).accountType == 3) {
                    suffix = "(複)";
                }

                accountLabels[index] = this.accounts.get(index).brokerName + " " + this.accounts.get(index).accountNo + " " + this.accounts.get(index).accountName + suffix;
            }

            this.accountMenu = new ComboSpinner(this.context, accountLabels, 2);
            this.accountMenu.setLabelTextSize(0, (int) menuTextSize);
            this.accountMenu.setSelected(this.accountIndex);
            // Choosing an account makes it active in the session and reloads a fresh orderRequest
            // from it, so later queries and sends use the new credentials.
            MenuDialog.SelectionListener accountListener = new MenuDialog.SelectionListener() {
                public void onItemSelected(final int selected) {
                    OrderPanel2.this.tradingSession.setActiveAccount(selected);
                    OrderPanel2.this.orderRequest = new CertificateChecker();
                    OrderPanel2.this.accountIndex = OrderPanel2.this.tradingSession.loadActiveAccount(OrderPanel2.this.orderRequest);
                }
            };
            this.accountMenu.setAction(accountListener);
            this.accountMenu.setLayoutParams(new LayoutParams(-1, -2, 81.0F));
            LinearLayout.LayoutParams accountParams = new LayoutParams(-1, -2);
            accountParams.gravity = 17;
            this.rows[0].addView(this.accountMenu);
            this.mainLayout.addView(this.rows[0]);
        }

        this.marketMenu = new ComboSpinner(this.context, this.marketNames, 2);
        this.marketMenu.setLabelTextSize(0, (int) menuTextSize);
        this.marketMenu.setMenuWidth((int) (this.menuTextSize * 6.0F));
        this.marketMenu.setSelected(this.marketIndex);
        MenuDialog.SelectionListener marketListener = new MenuDialog.SelectionListener() {
            public void onItemSelected(final int selected) {
                // Only a real change reacts. Index 0 calls switchToUsMarket and any other index
                // calls switchToHkMarket; both clear the stock and quote views.
                if (OrderPanel2.this.marketIndex != selected) {
                    OrderPanel2.this.marketIndex = selected;
                    if (OrderPanel2.this.marketIndex == 0) {
                        OrderPanel2.this.switchToUsMarket();
                    } else {
                        OrderPanel2.this.switchToHkMarket();
                    }
                }

            }
        };
        this.marketMenu.setAction(marketListener);
        // Row 1 starts white, but applyRowBackground at the end of buildLayout retints every row
        // by side anyway.
        this.rows[1].setBackgroundColor(-1);
        LayoutParams params = new LayoutParams(-1, -2);
        this.rows[1].addView(this.marketMenu, params);
        this.rows[1].setPadding(5, 5, 5, 2);
        this.mainLayout.addView(this.rows[1]);
        this.stockCodeEdit = new EditText(this.context);
        // Input type 0 (TYPE_NULL) stops typing into the field. Code fills it through selectStock
        // or loadSelectedStock, and a tap asks the parent for a stock.
        this.stockCodeEdit.setInputType(0);
        this.stockCodeEdit.setOnClickListener(this.stockSearchClick);
        this.stockCodeWidth = (int) ((double) this.priceFieldWidth * 1.6D);
        this.stockCodeEdit.setWidth(this.stockCodeWidth);
        this.stockCodeEdit.setHeight(this.buttonHeight);
        this.stockCodeEdit.setTextSize(0, this.largeTextSize);
        this.stockCodeEdit.setGravity(17);
        this.stockCodeEdit.setCursorVisible(false);
        this.stockCodeEdit.requestFocus();
        this.stockNameView = new TextView(this.context);
        this.stockNameView.setText("");
        this.stockNameView.setTextColor(-16776961);
        this.stockNameView.setSingleLine(false);
        this.stockNameView.setPadding(5, 0, 0, 0);
        this.stockNameView.setTextSize(0, this.textSize);
        this.stockNameView.setGravity(17);
        this.stockNameView.setHeight((int) ((double) this.buttonHeight * 1.5D));

        this.rows[2].setBackgroundColor(-1);
        this.rows[2].addView(this.stockCodeEdit);
        params = new LayoutParams(-2, -2);
        this.rows[2].addView(this.stockNameView);
        this.rows[2].setPadding(5, 0, 5, 0);
        this.mainLayout.addView(this.rows[2]);
        this.buyButton = new Button(this.context);
        this.buyButton.setId(0);
        this.buyButton.setLayoutParams(new LayoutParams(-1, -2, 81.0F));
        this.buyButton.setText("買");
        this.buyButton.setHeight(this.buttonHeight);
        this.buyButton.setTextSize(0, this.textSize);
        this.buyButton.setOnClickListener(this.buyTypeClick);
        this.sellButton = new Button(this.context);
        this.sellButton.setId(1);
        this.sellButton.setLayoutParams(new LayoutParams(-1, -2, 81.0F));
        this.sellButton.setText("賣");
        this.sellButton.setHeight(this.buttonHeight);
        this.sellButton.setTextSize(0, this.textSize);
        this.sellButton.setOnClickListener(this.sellTypeClick);
        this.styleOrderButton(this.sellButton, false, 0);
        this.rows[3].addView(this.buyButton);
        this.rows[3].addView(this.sellButton);
        this.rows[3].setPadding(5, 2, 5, 2);
        this.mainLayout.addView(this.rows[3]);
        // Broker order setting 0 leaves no side chosen, 1 presets buy and 2 presets sell. Other
        // values leave the field default of -1.
        final int orderSetting = Settings2.loadPublicOrder(this.context).getBrokerOrder();
        AppLog.logInfo("Order", "[IntBrokerOrderSetting]" + orderSetting);
        if (orderSetting == 0) {
            this.side = -1;
            this.styleOrderButton(this.buyButton, false, 0);
            this.styleOrderButton(this.sellButton, false, 0);
        } else if (orderSetting == 1) {
            this.side = 0;
            this.styleOrderButton(this.buyButton, true, 0);
            this.styleOrderButton(this.sellButton, false, 0);
        } else if (orderSetting == 2) {
            this.side = 1;
            this.styleOrderButton(this.buyButton, false, 0);
            this.styleOrderButton(this.sellButton, true, 0);
        }

        this.priceEdit = new EditText(this.context);
        this.priceEdit.setText("");
        this.priceEdit.setLayoutParams(new LayoutParams(-1, -2, 17.0F));
        TextInputUtil.setupEditText(this.priceEdit, false, 9, 6);
        this.priceEdit.setTextSize(0, this.largeTextSize);
        this.priceEdit.setGravity(17);
        this.priceEdit.setHint("請輸入價格");
        this.priceEdit.setCursorVisible(true);
        final int plusRes = this.context.getResources().getIdentifier("btn_plus", "drawable", this.context.getPackageName());
        this.priceUpButton = new Button(this.context);
        this.priceUpButton.setHeight(this.buttonHeight);
        this.priceUpButton.setWidth(this.buttonHeight);
        this.priceUpButton.setGravity(17);
        this.priceUpButton.setPadding(5, 1, 5, 1);
        this.priceUpButton.setOnClickListener(this.priceUpClick);
        this.priceUpButton.setBackgroundResource(plusRes);
        final int minusRes = this.context.getResources().getIdentifier("btn_minus", "drawable", this.context.getPackageName());
        this.priceDownButton = new Button(this.context);
        this.priceDownButton.setHeight(this.buttonHeight);
        this.priceDownButton.setWidth(this.buttonHeight);
        this.priceDownButton.setGravity(17);
        this.priceDownButton.setPadding(5, 1, 5, 1);
        this.priceDownButton.setOnClickListener(this.priceDownClick);
        this.priceDownButton.setBackgroundResource(minusRes);
        this.jumpLabel = new TextView(this.context);
        this.jumpLabel.setText("跳動點");
        this.jumpLabel.setTextColor(-16777216);
        this.jumpLabel.setLayoutParams(new LayoutParams(-2, -2, 17.0F));
        this.jumpLabel.setGravity(17);
        this.jumpLabel.setWidth(this.labelWidth);
        this.jumpLabel.setPadding(0, 0, 5, 0);
        this.jumpLabel.setTextSize(0, this.textSize);
        this.jumpValue = new TextView(this.context);
        this.jumpValue.setText("----");
        this.jumpValue.setLayoutParams(new LayoutParams(-2, -2, 17.0F));
        this.jumpValue.setGravity(17);
        this.jumpValue.setTextColor(-16777216);
        this.jumpValue.setWidth(this.labelWidth);
        this.jumpValue.setPadding(0, 0, 5, 0);
        this.jumpValue.setTextSize(0, this.textSize);
        this.jumpBox = new LinearLayout(this.context);
        this.jumpBox.setOrientation(1);
        this.jumpBox.setLayoutParams(new LayoutParams(-1, -1, 17.0F));
        this.jumpLabelRow = new LinearLayout(this.context);
        this.jumpLabelRow.setOrientation(0);
        this.jumpLabelRow.setLayoutParams(new LayoutParams(-1, -1, 17.0F));
        this.jumpLabelRow.addView(this.jumpLabel);
        this.jumpValueRow = new LinearLayout(this.context);
        this.jumpValueRow.setOrientation(0);
        this.jumpValueRow.setLayoutParams(new LayoutParams(-1, -1, 17.0F));
        this.jumpValueRow.addView(this.jumpValue, new LayoutParams(-1, -1, 17.0F));
        this.jumpBox.addView(this.jumpLabelRow);
        this.jumpBox.addView(this.jumpValueRow);
        // Row 4 holds the price entry, the - and + buttons, and the tick-size box, whose value
        // stays ---- until onQueryDone.
        this.rows[4].addView(this.priceEdit);
        this.rows[4].addView(this.priceDownButton);
        this.rows[4].addView(this.priceUpButton);
        this.rows[4].setPadding(5, 2, 5, 2);
        this.rows[4].addView(this.jumpBox);
        this.mainLayout.addView(this.rows[4]);
        this.quantityEdit = new EditText(this.context);
        TextInputUtil.setupEditText(this.quantityEdit, false, 10, 2);
        this.quantityEdit.setOnFocusChangeListener(this.qtyFocusListener);
        this.quantityEdit.setOnKeyListener(this.qtyKeyListener);
        this.quantityEdit.setTextSize(0, this.largeTextSize);
        this.quantityEdit.setLayoutParams(new LayoutParams(-1, -2, 17.0F));
        this.quantityEdit.setPadding(0, 0, 0, 0);
        this.quantityEdit.setGravity(17);
        this.quantityEdit.setCursorVisible(true);
        // Starts at 0, so onQueryDone treats it as empty and fills in one lot.
        this.quantityEdit.setText("0");
        this.quantityEdit.setHint("請輸入股數");
        final int qtyPlusRes = this.context.getResources().getIdentifier("btn_plus", "drawable", this.context.getPackageName());
        this.qtyUpButton = new Button(this.context);
        this.qtyUpButton.setHeight(this.buttonHeight);
        this.qtyUpButton.setWidth(this.buttonHeight);
        this.qtyUpButton.setGravity(17);
        this.qtyUpButton.setPadding(1, 1, 1, 1);
        this.qtyUpButton.setOnClickListener(this.qtyUpClick);
        this.qtyUpButton.setBackgroundResource(qtyPlusRes);
        final int qtyMinusRes = this.context.getResources().getIdentifier("btn_minus", "drawable", this.context.getPackageName());
        this.qtyDownButton = new Button(this.context);
        this.qtyDownButton.setHeight(this.buttonHeight);
        this.qtyDownButton.setWidth(this.buttonHeight);
        this.qtyDownButton.setGravity(17);
        this.qtyDownButton.setPadding(1, 1, 1, 1);
        this.qtyDownButton.setOnClickListener(this.qtyDownClick);
        this.qtyDownButton.setBackgroundResource(qtyMinusRes);
        this.minUnitLabel = new TextView(this.context);
        this.minUnitLabel.setText("最小單位");
        this.minUnitLabel.setTextColor(-16777216);
        this.minUnitLabel.setGravity(17);
        this.minUnitLabel.setPadding(0, 0, 5, 0);
        this.minUnitLabel.setTextSize(0, this.textSize);
        this.minUnitLabel.setLayoutParams(new LayoutParams(-1, -1, 17.0F));
        this.minUnitValue = new TextView(this.context);
        this.minUnitValue.setText("----");
        this.minUnitValue.setTextColor(-16777216);
        this.minUnitValue.setGravity(17);
        this.minUnitValue.setPadding(0, 0, 5, 0);
        this.minUnitValue.setTextSize(0, this.textSize);
        this.minUnitValue.setLayoutParams(new LayoutParams(-1, -1, 17.0F));
        this.minUnitBox = new LinearLayout(this.context);
        this.minUnitBox.setOrientation(1);
        this.minUnitBox.setLayoutParams(new LayoutParams(-1, -1, 17.0F));
        this.minUnitLabelRow = new LinearLayout(this.context);
        this.minUnitLabelRow.setOrientation(0);
        this.minUnitLabelRow.setLayoutParams(new LayoutParams(-1, -1, 17.0F));
        this.minUnitLabelRow.addView(this.minUnitLabel);
        this.minUnitValueRow = new LinearLayout(this.context);
        this.minUnitValueRow.setOrientation(0);
        this.minUnitValueRow.setLayoutParams(new LayoutParams(-1, -1, 17.0F));
        this.minUnitValueRow.addView(this.minUnitValue, new LayoutParams(-1, -1, 17.0F));
        this.minUnitBox.addView(this.minUnitLabelRow);
        this.minUnitBox.addView(this.minUnitValueRow);
        this.rows[5].addView(this.quantityEdit);
        this.rows[5].addView(this.qtyDownButton);
        this.rows[5].addView(this.qtyUpButton);
        this.rows[5].addView(this.minUnitBox);
        this.rows[5].setPadding(5, 2, 5, 2);
        this.mainLayout.addView(this.rows[5]);
        // The ANY/AON preset follows the same broker setting: 0 selects neither, 1 ANY, 2 AON.
        this.anyButton = new Button(this.context);
        this.anyButton.setId(6);
        this.anyButton.setLayoutParams(new LayoutParams(-1, -2, 0.5F));
        this.anyButton.setText("ANY");
        this.anyButton.setHeight(this.buttonHeight);
        this.anyButton.setTextSize(0, this.textSize);
        this.anyButton.setOnClickListener(this.anyClick);
        this.aonButton = new Button(this.context);
        this.aonButton.setId(7);
        this.aonButton.setLayoutParams(new LayoutParams(-1, -2, 0.5F));
        this.aonButton.setText("AON");
        this.aonButton.setHeight(this.buttonHeight);
        this.aonButton.setTextSize(0, this.textSize);
        this.aonButton.setOnClickListener(this.aonClick);
        if (orderSetting == 0) {
            this.anyAonMode = -1;
            this.styleOrderButton(this.anyButton, false, 0);
            this.styleOrderButton(this.aonButton, false, 0);
        } else if (orderSetting == 1) {
            this.anyAonMode = 0;
            this.styleOrderButton(this.anyButton, true, 0);
            this.styleOrderButton(this.aonButton, false, 0);
        } else if (orderSetting == 2) {
            this.anyAonMode = 1;
            this.styleOrderButton(this.anyButton, false, 0);
            this.styleOrderButton(this.aonButton, true, 0);
        }

        this.rows[6].addView(this.anyButton);
        this.rows[6].addView(this.aonButton);
        this.rows[6].setPadding(5, 2, 5, 2);
        this.mainLayout.addView(this.rows[6]);
        // GTC row: a checkbox, an expiry label and a date field that is enabled only while the box
        // is checked.
        this.gtcLabel = new TextView(this.context);
        this.gtcLabel.setText("長效單");
        this.gtcLabel.setTextColor(-16777216);
        this.gtcLabel.setLayoutParams(new LayoutParams(-2, -2));
        this.gtcLabel.setPadding(0, 0, 5, 0);
        this.gtcLabel.setTextSize(0, this.textSize);
        this.gtcCheckBox = new CheckBox(this.context);
        this.gtcCheckBox.setText("");
        this.gtcCheckBox.setTextSize(0, this.textSize);
        this.gtcCheckBox.setLayoutParams(new LayoutParams(-2, -2));
        this.gtcCheckBox.setOnCheckedChangeListener(this.gtcToggleListener);
        this.gtcCheckBox.setChecked(this.gtcEnabled);
        this.expiryLabel = new TextView(this.context);
        this.expiryLabel.setText("截止日");
        this.expiryLabel.setTextColor(-16777216);
        this.expiryLabel.setLayoutParams(new LayoutParams(-2, -2));
        this.expiryLabel.setPadding(35, 0, 5, 0);
        this.expiryLabel.setTextSize(0, this.textSize);
        this.expiryDateField = new CheckableButton(this.context);
        // Today's date as an eight-digit integer, shown 4-2-2 with dashes. The date picker reports
        // changes to ExpiryDateHandler.
        this.gtcDate = TextInputUtil.getTodayAsInt();
        final String dateText = String.valueOf(this.gtcDate);
        final String displayDate = dateText.substring(0, 4) + "-" + dateText.substring(4, 6) + "-" + dateText.substring(6, 8);
        this.datePicker = new DatePickerDialog(this.context);
        this.datePicker.setHandler(new OrderPanel2.ExpiryDateHandler());
        this.expiryDateField.setText(displayDate);
        this.expiryDateField.setLayoutParams(new LayoutParams(-1, -1));
        this.expiryDateField.setTextSize(0, this.textSize);
        this.expiryDateField.setPadding(5, 5, 5, 5);
        this.expiryDateField.setGravity(17);
        this.expiryDateField.setTextColor(-16777216);
        this.expiryDateField.setBackgroundColor(-4868683);
        this.expiryDateField.setEnabled(this.gtcEnabled);
        this.expiryDateField.setOnClickListener(this.datePickClick);
        this.rows[7].addView(this.gtcLabel);
        this.rows[7].addView(this.gtcCheckBox);
        this.rows[7].addView(this.expiryLabel);
        this.rows[7].addView(this.expiryDateField);
        this.rows[7].setPadding(5, 5, 5, 5);
        this.mainLayout.addView(this.rows[7]);
        // Row 8 holds headings for time, bid, ask and last. The three price headings are tappable
        // and copy the matching price.
        this.timeLabel = new TextView(this.context);
        this.timeLabel.setText("報價時間");
        this.timeLabel.setGravity(17);
        this.timeLabel.setTextColor(-16777216);
        this.timeLabel.setLayoutParams(new LayoutParams(-1, -2, 1.0F));
        this.timeLabel.setTextSize(0, this.textSize);
        this.buyInfoView = new TextView(this.context);
        this.buyInfoView.setText("買進");
        this.buyInfoView.setGravity(17);
        this.buyInfoView.setTextColor(-16777216);
        this.buyInfoView.setOnClickListener(this.buyInfoClick);
        this.buyInfoView.setLayoutParams(new LayoutParams(-1, -2, 1.0F));
        this.buyInfoView.setTextSize(0, this.textSize);
        this.sellInfoView = new TextView(this.context);
        this.sellInfoView.setText("賣出");
        this.sellInfoView.setTextColor(-16777216);
        this.sellInfoView.setOnClickListener(this.sellInfoClick);
        this.sellInfoView.setLayoutParams(new LayoutParams(-1, -2, 1.0F));
        this.sellInfoView.setGravity(17);
        this.sellInfoView.setTextSize(0, this.textSize);
        this.matchInfoView = new TextView(this.context);
        this.matchInfoView.setText("成交");
        this.matchInfoView.setGravity(17);
        this.matchInfoView.setTextColor(-16777216);
        this.matchInfoView.setOnClickListener(this.matchInfoClick);
        this.matchInfoView.setLayoutParams(new LayoutParams(-1, -2, 1.0F));
        this.matchInfoView.setTextSize(0, this.textSize);
        this.rows[8].addView(this.timeLabel);
        this.rows[8].addView(this.buyInfoView);
        this.rows[8].addView(this.sellInfoView);
        this.rows[8].addView(this.matchInfoView);
        this.rows[8].setPadding(5, 5, 5, 5);
        this.mainLayout.addView(this.rows[8]);
        this.timeValue = new TextView(this.context);
        this.timeValue.setText("----");
        this.timeValue.setGravity(17);
        this.timeValue.setTextColor(-16777216);
        this.timeValue.setLayoutParams(new LayoutParams(-1, -2, 1.0F));
        this.timeValue.setTextSize(0, this.textSize);
        // Quote values stay empty until setQuotePriceInfo fills and enables them. Taps on them use
        // the same handlers as the headings.
        this.bidQuote = new PriceTextView(this.context);
        this.bidQuote.setText("");
        this.bidQuote.setTextColor(-1);
        this.bidQuote.setTextSize(0, this.textSize);
        this.bidQuote.setOnClickListener(this.buyInfoClick);
        this.bidQuote.setLayoutParams(new LayoutParams(-1, -2, 1.0F));
        this.bidQuote.setGravity(17);
        this.askQuote = new PriceTextView(this.context);
        this.askQuote.setText("");
        this.askQuote.setTextColor(-1);
        this.askQuote.setOnClickListener(this.sellInfoClick);
        this.askQuote.setLayoutParams(new LayoutParams(-1, -2, 1.0F));
        this.askQuote.setTextSize(0, this.textSize);
        this.askQuote.setGravity(17);
        this.lastQuote = new PriceTextView(this.context);
        this.lastQuote.setText("");
        this.lastQuote.setTextColor(-1);
        this.lastQuote.setOnClickListener(this.matchInfoClick);
        this.lastQuote.setTextSize(0, this.textSize);
        this.lastQuote.setLayoutParams(new LayoutParams(-1, -2, 1.0F));
        this.lastQuote.setGravity(17);
        this.rows[9].addView(this.timeValue);
        this.rows[9].addView(this.bidQuote);
        this.rows[9].addView(this.askQuote);
        this.rows[9].setPadding(5, 2, 5, 2);
        this.rows[9].addView(this.lastQuote);
        this.mainLayout.addView(this.rows[9]);
        // The button is styled inactive first. formValid is then set true and updateSubmitStyle
        // picks the real look, which stays inactive if there are no accounts.
        this.submitButton = new Button(this.context);
        this.submitButton.setTextSize(0, this.textSize);
        this.submitButton.setWidth((int) ((double) this.submitWidth * 1.6D));
        this.submitButton.setHeight(this.buttonHeight);
        this.styleOrderButton(this.submitButton, false, 0);
        this.submitButton.setLayoutParams(new LayoutParams(-2, -2));
        this.submitButton.setText("確認送出");
        this.formValid = true;
        this.updateSubmitStyle();
        this.submitButton.setOnClickListener(this.submitClick);
        this.yesterdayView = new TextView(this.context);
        this.yesterdayView.setText("昨收");
        this.yesterdayView.setTextColor(-16777216);
        this.yesterdayView.setOnClickListener(this.yesterdayClick);
        this.yesterdayView.setLayoutParams(new LayoutParams(-2, -2));
        this.yesterdayView.setPadding(20, 2, 5, 2);
        this.yesterdayView.setTextSize(0, this.textSize);
        this.refQuote = new PriceTextView(this.context);
        this.refQuote.setText("");
        this.refQuote.setTextColor(-1);
        this.refQuote.setOnClickListener(this.yesterdayClick);
        this.refQuote.setTextSize(0, this.textSize);
        this.refQuote.setLayoutParams(new LayoutParams(-1, -2));
        this.rows[10].setPadding(5, 2, 5, 2);
        this.rows[10].addView(this.submitButton);
        this.rows[10].addView(this.yesterdayView);
        this.rows[10].addView(this.refQuote);
        this.mainLayout.addView(this.rows[10]);
        // Four empty rows, each one text line high, pad the bottom of the scroll area.
        final TextView spacer1 = new TextView(this.context);
        spacer1.setTextSize(0, this.textSize);
        this.rows[11].addView(spacer1);
        this.mainLayout.addView(this.rows[11]);
        final TextView spacer2 = new TextView(this.context);
        spacer2.setTextSize(0, this.textSize);
        this.rows[12].addView(spacer2);
        this.mainLayout.addView(this.rows[12]);
        final TextView spacer3 = new TextView(this.context);
        spacer3.setTextSize(0, this.textSize);
        this.rows[13].addView(spacer3);
        this.mainLayout.addView(this.rows[13]);
        final TextView spacer4 = new TextView(this.context);
        spacer4.setTextSize(0, this.textSize);
        this.rows[14].addView(spacer4);
        this.mainLayout.addView(this.rows[14]);
        this.scrollContent.addView(this.mainLayout);
        final ScrollView scrollView = new ScrollView(this.context);
        scrollView.setLayoutParams(new LayoutParams(-1, -1));
        scrollView.setHorizontalScrollBarEnabled(true);
        scrollView.addView(this.scrollContent);
        this.addView(scrollView);
        final InputMethodManager imm = (InputMethodManager) this.context.getSystemService("input_method");
        imm.hideSoftInputFromWindow(this.quantityEdit.getWindowToken(), 0);
        // Tints the rows for the preset side; rows created above got a dark default fill.
        this.applyRowBackground();
    }

    /**
     * Resets the panel for market 0. It clears the stock, name, price, quantity and quote views,
     * re-applies the side preset and zeroes the lot and tick sizes. If rows 6 and 7 are both null,
     * it rebuilds them as the ANY/AON and GTC rows.
     */
    private void switchToUsMarket() {
        this.stockCodeEdit.setText("");
        this.stockNameView.setText("");
        final int orderSetting = Settings2.loadPublicOrder(this.context).getBrokerOrder();
        if (orderSetting == 0) {
            this.side = -1;
            this.styleOrderButton(this.buyButton, false, 0);
            this.styleOrderButton(this.sellButton, false, 0);
        } else if (orderSetting == 1) {
            this.side = 0;
            this.styleOrderButton(this.buyButton, true, 0);
            this.styleOrderButton(this.sellButton, false, 0);
        } else if (orderSetting == 2) {
            this.side = 1;
            this.styleOrderButton(this.buyButton, false, 0);
            this.styleOrderButton(this.sellButton, true, 0);
        }

        this.unsubscribeBroadcast();
        this.priceEdit.setText("");
        this.jumpValue.setText("----");
        this.quantityEdit.setText("");
        this.minUnitValue.setText("----");
        this.timeValue.setText("----");
        this.bidQuote.resetState();
        this.bidQuote.setEnabled(false);
        this.askQuote.resetState();
        this.askQuote.setEnabled(false);
        this.lastQuote.resetState();
        this.lastQuote.setEnabled(false);
        this.refQuote.resetState();
        this.refQuote.setEnabled(false);
        // Zeroing these stops validateOrder from checking multiples of the previous stock's lot.
        this.lotSize = 0;
        this.tickSize = 0.0F;
        // Both rows are rebuilt only when both are missing. GTC starts unchecked and the expiry
        // resets to today.
        if (this.rows[6] == null && this.rows[7] == null) {
            this.rows[6] = new LinearLayout(this.context);
            this.rows[6].setOrientation(0);
            this.rows[6].setBackgroundColor(-11579569);
            this.rows[6].setLayoutParams(new LayoutParams(-1, -2, 17.0F));
            this.anyButton = new Button(this.context);
            this.anyButton.setId(6);
            this.anyButton.setLayoutParams(new LayoutParams(-1, -2, 0.5F));
            this.anyButton.setText("ANY");
            this.anyButton.setHeight(this.buttonHeight);
            this.anyButton.setTextSize(0, this.textSize);
            this.anyButton.setOnClickListener(this.anyClick);
            this.aonButton = new Button(this.context);
            this.aonButton.setId(7);
            this.aonButton.setLayoutParams(new LayoutParams(-1, -2, 0.5F));
            this.aonButton.setText("AON");
            this.aonButton.setHeight(this.buttonHeight);
            this.aonButton.setTextSize(0, this.textSize);
            this.aonButton.setOnClickListener(this.aonClick);
            if (orderSetting == 0) {
                this.anyAonMode = -1;
                this.styleOrderButton(this.anyButton, false, 0);
                this.styleOrderButton(this.aonButton, false, 0);
            } else if (orderSetting == 1) {
                this.anyAonMode = 0;
                this.styleOrderButton(this.anyButton, true, 0);
                this.styleOrderButton(this.aonButton, false, 0);
            } else if (orderSetting == 2) {
                this.anyAonMode = 1;
                this.styleOrderButton(this.anyButton, false, 0);
                this.styleOrderButton(this.aonButton, true, 0);
            }

            this.rows[6].addView(this.anyButton);
            this.rows[6].addView(this.aonButton);
            this.rows[6].setPadding(5, 2, 5, 2);
            // Inserted at fixed child positions 6 and 7 of mainLayout, the positions the rows held
            // when first built.
            this.mainLayout.addView(this.rows[6], 6);
            this.rows[7] = new LinearLayout(this.context);
            this.rows[7].setOrientation(0);
            this.rows[7].setBackgroundColor(-11579569);
            this.rows[7].setLayoutParams(new LayoutParams(-1, -2, 17.0F));
            this.gtcLabel = new TextView(this.context);
            this.gtcLabel.setText("長效單");
            this.gtcLabel.setTextColor(-16777216);
            this.gtcLabel.setLayoutParams(new LayoutParams(-2, -2));
            this.gtcLabel.setPadding(0, 0, 5, 0);
            this.gtcLabel.setTextSize(0, this.textSize);
            this.gtcCheckBox = new CheckBox(this.context);
            this.gtcCheckBox.setText("");
            this.gtcCheckBox.setTextSize(0, this.textSize);
            this.gtcCheckBox.setLayoutParams(new LayoutParams(-2, -2));
            this.gtcCheckBox.setOnCheckedChangeListener(this.gtcToggleListener);
            this.gtcEnabled = false;
            this.gtcCheckBox.setChecked(this.gtcEnabled);
            this.expiryLabel = new TextView(this.context);
            this.expiryLabel.setText("截止日");
            this.expiryLabel.setTextColor(-16777216);
            this.expiryLabel.setLayoutParams(new LayoutParams(-2, -2));
            this.expiryLabel.setPadding(15, 0, 5, 0);
            this.expiryLabel.setTextSize(0, this.textSize);
            this.expiryDateField = new CheckableButton(this.context);
            this.gtcDate = TextInputUtil.getTodayAsInt();
            final String dateText = String.valueOf(this.gtcDate);
            final String displayDate = dateText.substring(0, 4) + "-" + dateText.substring(4, 6) + "-" + dateText.substring(6, 8);
            this.datePicker = new DatePickerDialog(this.context);
            this.datePicker.setHandler(new OrderPanel2.ExpiryDateHandler());
            this.expiryDateField.setText(displayDate);
            this.expiryDateField.setLayoutParams(new LayoutParams(-1, -1));
            this.expiryDateField.setTextSize(0, this.textSize);
            this.expiryDateField.setPadding(5, 0, 0, 0);
            this.expiryDateField.setGravity(17);
            this.expiryDateField.setTextColor(-16777216);
            this.expiryDateField.setBackgroundColor(-4868683);
            this.expiryDateField.setEnabled(this.gtcEnabled);
            this.expiryDateField.setOnClickListener(this.datePickClick);
            this.rows[7].addView(this.gtcLabel);
            this.rows[7].addView(this.gtcCheckBox);
            this.rows[7].addView(this.expiryLabel);
            this.rows[7].addView(this.expiryDateField);
            this.rows[7].setPadding(5, 5, 5, 5);
            this.mainLayout.addView(this.rows[7], 7);
            // The new rows start with the dark default fill, so they are retinted to match the
            // side.
            this.applyRowBackground();
        }

    }

    /**
     * Public, so callers can switch directly; it sets marketIndex and the menu itself before
     * clearing. Market 1 has no ANY/AON or GTC rows, so rows 6 and 7 are detached from their
     * parent and set to null.
     */
    public void switchToHkMarket() {
        this.marketIndex = 1;
        this.marketMenu.setSelected(this.marketIndex);
        this.stockCodeEdit.setText("");
        this.stockNameView.setText("");
        final int orderSetting = Settings2.loadPublicOrder(this.context).getBrokerOrder();
        if (orderSetting == 0) {
            this.side = -1;
            this.styleOrderButton(this.buyButton, false, 0);
            this.styleOrderButton(this.sellButton, false, 0);
        } else if (orderSetting == 1) {
            this.side = 0;
            this.styleOrderButton(this.buyButton, true, 0);
            this.styleOrderButton(this.sellButton, false, 0);
        } else if (orderSetting == 2) {
            this.side = 1;
            this.styleOrderButton(this.buyButton, false, 0);
            this.styleOrderButton(this.sellButton, true, 0);
        }

        this.unsubscribeBroadcast();
        this.priceEdit.setText("");
        this.jumpValue.setText("----");
        this.quantityEdit.setText("");
        this.minUnitValue.setText("----");
        this.timeValue.setText("----");
        this.bidQuote.resetState();
        this.bidQuote.setEnabled(false);
        this.askQuote.resetState();
        this.askQuote.setEnabled(false);
        this.lastQuote.resetState();
        this.lastQuote.setEnabled(false);
        this.refQuote.resetState();
        this.refQuote.setEnabled(false);
        this.lotSize = 0;
        this.tickSize = 0.0F;
        ViewGroup parent;
        if (this.rows[6] != null) {
            parent = (ViewGroup) this.rows[6].getParent();
            parent.removeView(this.rows[6]);
            this.rows[6] = null;
        }

        if (this.rows[7] != null) {
            parent = (ViewGroup) this.rows[7].getParent();
            parent.removeView(this.rows[7]);
            this.rows[7] = null;
        }

        // Retints the remaining rows for the side preset just applied.
        this.applyRowBackground();
    }

    /**
     * With GTC on and a side chosen the field is white. With GTC on and no side it gets the
     * disabled-stroke drawable. With GTC off it gets the same fill it had when built.
     */
    private void updateGtcStyle() {
        if (this.gtcEnabled) {
            if (this.side != -1) {
                this.expiryDateField.setBackgroundColor(-1);
            } else {
                int disabledRes = this.context.getResources().getIdentifier("button_bg_stroke_disable", "drawable", this.context.getPackageName());
                this.expiryDateField.setBackgroundResource(disabledRes);
            }
        } else {
            this.expiryDateField.setBackgroundColor(-4868683);
        }

    }

    /**
     * Paints a button according to the current side, not the button. Selected gives a red fill for
     * buy or blue for sell, with white text. Unselected gives the buy or sell stroke drawable with
     * red or blue text, or the disabled stroke when no side is chosen. With no side, a selected
     * button keeps its background and gets text color 0.
     */
    private void styleOrderButton(final Button button, final boolean selected, final int position) {
        int textColor = 0;
        if (selected) {
            switch (this.side) {
                case 0:
                    button.setBackgroundColor(-65536);
                    textColor = -1;
                    break;
                case 1:
                    button.setBackgroundColor(-16776961);
                    textColor = -1;
                default:
                    break;
            }
        } else {
            switch (this.side) {
                case 0:
                    button.setBackgroundResource(this.context.getResources().getIdentifier("button_bg_stroke_buy", "drawable", this.context.getPackageName()));
                    textColor = -65536;
                    break;
                case 1:
                    button.setBackgroundResource(this.context.getResources().getIdentifier("button_bg_stroke_sell", "drawable", this.context.getPackageName()));
                    textColor = -16776961;
                    break;
                default:
                    button.setBackgroundResource(this.context.getResources().getIdentifier("button_bg_stroke_disable", "drawable", this.context.getPackageName()));
                    textColor = -5395027;
            }
        }

        button.setTextColor(textColor);
        button.setPadding(5, 5, 5, 5);
    }

    /**
     * Gives the submit button a rounded state-list background. It shows a two-color gradient when
     * enabled and idle and a four-stop gradient when pressed, each spanning buttonHeight
     * vertically with CLAMP.
     */
    private void setOrderButtonStyle(final Button button) {
        final float round = 5.0F;
        final float[] outerR = new float[]{round, round, round, round, round, round, round, round};
        final StateListDrawable drawable = new StateListDrawable();
        final LinearGradient gradientA = new LinearGradient(0.0F, 0.0F, 0.0F, (float) this.buttonHeight, -620407, -53454, Shader.TileMode.CLAMP);
        button.setTextColor(-1);
        final LinearGradient gradientB = new LinearGradient(0.0F, 0.0F, 0.0F, (float) this.buttonHeight, new int[]{-576464, -53454, -620407, -48064}, new float[]{0.0F, 0.5F, 0.5F, 1.0F}, Shader.TileMode.CLAMP);
        final ShapeDrawable pressedShape = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        pressedShape.getPaint().setShader(gradientB);
        pressedShape.setPadding(5, 5, 5, 5);
        final ShapeDrawable normalShape = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        // Negative attribute ids mean that state must be absent, so a focused button matches
        // neither entry.
        drawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_focused, -android.R.attr.state_pressed}, normalShape);
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed, -android.R.attr.state_focused}, pressedShape);
        normalShape.getPaint().setShader(gradientA);
        normalShape.setPadding(5, 5, 5, 5);
        button.setBackgroundDrawable(drawable);
    }

    /**
     * With no accounts, formValid is forced false and the submit button looks inactive.
     */
    private void updateSubmitStyle() {
        if (this.accounts.size() == 0) {
            this.formValid = false;
        }

        if (this.formValid) {
            this.setOrderButtonStyle(this.submitButton);
        } else {
            this.styleOrderButton(this.submitButton, false, 3);
        }

    }

    /**
     * Tints every existing row by side: one color for buy, another for sell, white when no side is
     * chosen. Rows that were removed and set to null are skipped.
     */
    void applyRowBackground() {
        int color;
        switch (this.side) {
            case 0:
                color = -9748;
                break;
            case 1:
                color = -3874305;
                break;
            default:
                color = -1;
        }

        for (int k = 0; k < this.rowCount; ++k) {
            if (this.rows[k] != null) {
                this.rows[k].setBackgroundColor(color);
            }
        }

    }

    /**
     * Entry point for a prefilled order. orderMode must be set before loadSelectedStock, which
     * picks market 0 for mode 1 and market 1 for any other mode. The side is forced to sell and
     * the type to ANY, and the quantity is written last.
     */
    public void prepareOrder(final int orderMode, final int stockSeq, final int quantity) {
        this.orderMode = orderMode;
        this.stockSeq = stockSeq;
        this.loadSelectedStock();
        this.side = 1;
        this.styleOrderButton(this.buyButton, false, 0);
        this.styleOrderButton(this.sellButton, true, 2);
        this.anyAonMode = 0;
        this.styleOrderButton(this.anyButton, true, 0);
        this.styleOrderButton(this.aonButton, false, 0);
        ViewGroup parent;
        // orderMode 2 removes the ANY/AON and GTC rows, the same rows the market-1 layout lacks.
        if (this.orderMode == 2) {
            if (this.rows[6] != null) {
                parent = (ViewGroup) this.rows[6].getParent();
                parent.removeView(this.rows[6]);
                this.rows[6] = null;
            }

            if (this.rows[7] != null) {
                parent = (ViewGroup) this.rows[7].getParent();
                parent.removeView(this.rows[7]);
                this.rows[7] = null;
            }
        }

        this.applyRowBackground();
        this.quantityEdit.setText(String.valueOf(quantity));
    }

    /**
     * Does nothing for sequence 0. Otherwise it resolves the sequence to a code and name through
     * the service chosen by orderMode, writes a zero price, sizes the name, then subscribes to
     * broadcasts for the new code.
     */
    private void loadSelectedStock() {
        if (this.stockSeq != 0) {
            INTL_STOCK_SEQ_ID stockId = new INTL_STOCK_SEQ_ID();
            INTL_STOCK_NAME intlName = new INTL_STOCK_NAME();
            String stockCode;
            String displayName;
            if (this.orderMode == 1) {
                this.marketIndex = 0;
                this.marketMenu.setSelected(this.marketIndex);
                stockId.ServiceID = 10;
                stockId.StockSeq = this.stockSeq;
                stockId.Type = 1;
                IntlStockAPI.GetIntlStockSeqID(stockId);
                stockCode = stockId.StockID;
                intlName.ServiceID = stockId.ServiceID;
                intlName.InternalID = stockId.StockSeq;
                IntlStockAPI.GetIntlStockName(intlName);
                // NameAttrib 1 selects the English name; otherwise the local name is used.
                if (intlName.NameAttrib == 1) {
                    displayName = intlName.StockNameEng;
                } else {
                    displayName = intlName.StockName;
                }

                if (displayName.isEmpty()) {
                    INTL_STOCK_NAME_ENG stockNameEng = new INTL_STOCK_NAME_ENG();
                    stockNameEng.ServiceID = stockId.ServiceID;
                    stockNameEng.InternalID = stockId.StockSeq;
                    IntlStockAPI.GetIntlStockNameEng(stockNameEng);
                }

                // Market 0 prices start at 0.0000 and market 1 at 0.00; the field is overwritten
                // once a quote arrives.
                this.priceEdit.setText("0.0000");
            } else {
                this.marketIndex = 1;
                this.marketMenu.setSelected(this.marketIndex);
                stockId.ServiceID = 11;
                stockId.StockSeq = this.stockSeq;
                stockId.Type = 1;
                IntlStockAPI.GetIntlStockSeqID(stockId);
                stockCode = stockId.StockID;
                intlName.ServiceID = stockId.ServiceID;
                intlName.InternalID = stockId.StockSeq;
                IntlStockAPI.GetIntlStockName(intlName);
                displayName = intlName.StockName;
                this.priceEdit.setText("0.00");
            }

            this.stockCodeEdit.setText(stockCode);
            // Same sizing rule as the 3003 branch of stockHandler.
            int nameLength = displayName.length();
            if (nameLength > 50) {
                this.stockNameView.setHeight((int) ((double) this.buttonHeight * 1.8D));
            } else {
                nameLength = (int) ((double) nameLength * 0.5D);
                this.stockNameView.setHeight((int) ((double) this.buttonHeight * 1.5D));
            }

            final BrokerStatus wrapped = TextInputUtil.wrapText(18, nameLength, this.nameWidth, displayName);
            this.stockNameView.setTextSize(0, wrapped.code);
            this.stockNameView.setText(wrapped.message);
            this.subscribeBroadcast();
        }
    }

    /**
     * Same loading as loadSelectedStock, but the market is passed in (0 or other). The quote
     * fields are cleared before subscribing, so old values do not linger.
     */
    public void selectStock(final int stockId, final int market) {
        if (stockId != 0) {
            INTL_STOCK_SEQ_ID seqId = new INTL_STOCK_SEQ_ID();
            INTL_STOCK_NAME nameResult = new INTL_STOCK_NAME();
            String stockCode;
            String stockName;
            if (market == 0) {
                this.marketIndex = 0;
                this.marketMenu.setSelected(this.marketIndex);
                seqId.ServiceID = 10;
                seqId.StockSeq = stockId;
                seqId.Type = 1;
                IntlStockAPI.GetIntlStockSeqID(seqId);
                stockCode = seqId.StockID;
                nameResult.ServiceID = seqId.ServiceID;
                nameResult.InternalID = seqId.StockSeq;
                IntlStockAPI.GetIntlStockName(nameResult);
                if (nameResult.NameAttrib == 1) {
                    stockName = nameResult.StockNameEng;
                } else {
                    stockName = nameResult.StockName;
                }

                if (stockName.isEmpty()) {
                    INTL_STOCK_NAME_ENG engResult = new INTL_STOCK_NAME_ENG();
                    engResult.ServiceID = seqId.ServiceID;
                    engResult.InternalID = seqId.StockSeq;
                    IntlStockAPI.GetIntlStockNameEng(engResult);
                    AppLog.logError("Order", "[INTL_STOCK_NAME_ENG]");
                }

                this.priceEdit.setText("0.0000");
            } else {
                this.marketIndex = 1;
                this.marketMenu.setSelected(this.marketIndex);
                seqId.ServiceID = 11;
                seqId.StockSeq = stockId;
                seqId.Type = 1;
                IntlStockAPI.GetIntlStockSeqID(seqId);
                stockCode = seqId.StockID;
                nameResult.ServiceID = seqId.ServiceID;
                nameResult.InternalID = seqId.StockSeq;
                IntlStockAPI.GetIntlStockName(nameResult);
                stockName = nameResult.StockName;
                this.priceEdit.setText("0.00");
            }

            this.stockCodeEdit.setText(stockCode);
            int nameLen = stockName.length();
            if (nameLen > 50) {
                this.stockNameView.setHeight((int) ((double) this.buttonHeight * 1.8D));
            } else {
                nameLen = (int) ((double) nameLen * 0.5D);
                this.stockNameView.setHeight((int) ((double) this.buttonHeight * 1.5D));
            }

            final BrokerStatus formatted = TextInputUtil.wrapText(18, nameLen, this.nameWidth, stockName);
            this.stockNameView.setTextSize(0, formatted.code);
            this.stockNameView.setText(formatted.message);
            this.clearQuoteFields();
            this.subscribeBroadcast();
        }
    }

    /**
     * Enabled states are left alone. The quantity is emptied so that onQueryDone refills it with
     * one lot.
     */
    private void clearQuoteFields() {
        this.jumpValue.setText("----");
        this.minUnitValue.setText("----");
        this.timeValue.setText("----");
        this.bidQuote.resetState();
        this.askQuote.resetState();
        this.lastQuote.resetState();
        this.refQuote.resetState();
        this.quantityEdit.setText("");
    }

    /**
     * Starts broadcasts for the code in the field by sending one request entry with Request true.
     */
    private void subscribeBroadcast() {
        final String stockCode = this.stockCodeEdit.getText().toString();
        // Recreating the quote object from the code and market number (marketIndex + 1) drops data
        // from the previous stock.
        this.stockData = new IntlStockQuote(stockCode, this.marketIndex + 1);
        INTL_STOCK_BROADCAST[] broadcasts = new INTL_STOCK_BROADCAST[]{new INTL_STOCK_BROADCAST()};
        broadcasts[0].ServiceID = (byte) this.stockData.getServiceId();
        broadcasts[0].Count = 1;
        broadcasts[0].StockSeq = new int[1];
        broadcasts[0].StockSeq[0] = this.stockData.getStockSeq();
        broadcasts[0].Request = true;
        IntlStockAPI.GetIntlStockBroadcast(broadcasts[0]);
        // Clearing priceFilled before refreshQuoteView makes the first usable price fill the field
        // and trigger queryStockUnit.
        this.priceFilled = false;
        this.refreshQuoteView();
    }

    /**
     * Sends the same request with Request false for the code still in the field. With an empty
     * field it returns without sending.
     */
    private void unsubscribeBroadcast() {
        String stockCode = this.stockCodeEdit.getText().toString();
        if (stockCode.isEmpty()) {
            return;
        } else {
            this.stockData = new IntlStockQuote(stockCode, this.marketIndex + 1);
            INTL_STOCK_BROADCAST[] broadcasts = new INTL_STOCK_BROADCAST[]{new INTL_STOCK_BROADCAST()};
            broadcasts[0].ServiceID = (byte) this.stockData.getServiceId();
            broadcasts[0].Count = 1;
            broadcasts[0].StockSeq = new int[1];
            broadcasts[0].StockSeq[0] = this.stockData.getStockSeq();
            broadcasts[0].Request = false;
            IntlStockAPI.GetIntlStockBroadcast(broadcasts[0]);
        }
    }

    /**
     * Normalises the typed price; a parse failure returns silently. Allowed decimals come from the
     * step table for the quote's sequence, and longer input is cut with a warning. The scaled
     * value must survive a round trip through priceToStep and stepToPrice, or the method returns
     * without rewriting the field.
     */
    private void applyEnteredPrice() {
        String priceStr = this.priceEdit.getText().toString();
        float priceVal = 0.0F;
        long scaled;
        if (priceStr.compareTo("") != 0) {
            try {
                priceVal = Float.parseFloat(priceStr);
            } catch (Exception parseError) {
                return;
            }

            STOCK_DATA quote = this.stockDetail.getStockData();
            STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
            nameInfo.ServiceID = 1;
            nameInfo.StockSeq = quote.StkSeq;
            RTStockNameInfo.GetStockNameInfo(nameInfo);
            this.priceDecimals = CStkStep.StkGetDotNum(1, nameInfo.StockName.StockStep);
            int dotIndex = priceStr.indexOf(".");
            if (dotIndex != -1) {
                int decimals = priceStr.length() - dotIndex - 1;
                // Example: "12.345" with 2 allowed decimals has 3, so it is cut to substring(0, 2
                // + 2 + 1) = "12.34".
                if (decimals > this.priceDecimals) {
                    priceVal = Float.parseFloat(priceStr.substring(0, dotIndex + this.priceDecimals + 1));
                    GradientToast.makeText(this.context, "價格小數位數輸入錯誤！", 1).show();
                    AppLog.logDebug("Order", "[fPrice]" + priceVal);
                }
            }

            scaled = OrderStockInfo.toScaledLong(priceVal, this.priceDecimals);
            int stepIndex = this.stockDetail.priceToStep((long) (int) scaled);
            if (this.stockDetail.stepToPrice(stepIndex) != scaled) {
                return;
            }
        } else {
            // Empty input becomes 0.00 and is then rewritten by formatPriceText(0) in the quote's
            // own format.
            this.priceEdit.setText("0.00");
            scaled = 0L;
        }

        this.formatPriceText(scaled);
    }

    /**
     * Writes a starting quantity; with no stock it changes nothing. The cap is the deal unit minus
     * one for priceMode 2, otherwise 499. Above the cap a toast shows and the cap is used, and 0
     * becomes 1. For example, 600 in limit mode becomes 499.
     */
    private void setVolume(final int qty) {
        if (this.stockCodeEdit.getText().toString().compareTo("") == 0) {
            return;
        }

        if (this.priceMode == 2) {
            this.volumeLimit = this.stockDetail.getDealUnit() - 1;
        } else {
            this.volumeLimit = 499;
        }

        int limit = this.volumeLimit;
        int adjusted = qty;
        if (qty > limit) {
            GradientToast.makeText(this.context, "超過499，請再確認後，重新輸入！", 1).show();
            adjusted = limit;
        }

        if (adjusted == 0) {
            adjusted = 1;
        }

        this.quantityEdit.setText(String.valueOf(adjusted));
    }

    /**
     * Paints the quotes, then picks a reference price: the close if present, else the reference
     * price, else the no-price marker.
     */
    private void refreshQuoteView() {
        INTL_STOCK_DATA intlStockData = this.stockData.getStockData();
        setQuotePriceInfo(intlStockData);
        long reference;
        if (intlStockData.Close != Integer.MIN_VALUE) {
            reference = intlStockData.Close;
        } else if (intlStockData.RefPrice != Integer.MIN_VALUE) {
            reference = intlStockData.RefPrice;
        } else {
            reference = Integer.MIN_VALUE;
        }

        // Only the first usable price per subscription is auto-filled. The text formatPriceText
        // returns is read back to build the trade-unit query price.
        if (!this.priceFilled && reference != -2147483648L) {
            this.priceFilled = true;
            String formatted = this.formatPriceText(reference);
            // Scales to four decimals, so "12.34" gives 12.34 × 10000 = 123400.
            int priceUnit = (int) (Float.parseFloat(formatted) * 10000.0F);
            this.queryStockUnit(priceUnit);
        }

    }

    /**
     * Shows a progress dialog and, on a worker thread, asks the broker for lot and tick size at
     * the given price, passing market number marketIndex + 1. The reply reaches onQueryDone
     * through queryRunnable, and the dialog is hidden in finally either way.
     */
    private void queryStockUnit(final int priceUnit) {
        this.progressDialog = new StatusDialog(this.context, "查詢中...");
        this.progressDialog.show2();
        (new Thread() {
            public void run() {
                try {
                    OrderPanel2.this.returnCode = PubsDef.ET_RETURN_SUCESS;
                    if (OrderPanel2.this.returnCode == PubsDef.ET_RETURN_SUCESS) {
                        final String customerId = OrderPanel2.this.orderRequest.issuer;
                        final String account = OrderPanel2.this.orderRequest.commonName + "&" + OrderPanel2.this.orderRequest.email;
                        OrderPanel2.this.tradingSession.setBrokerId(OrderPanel2.this.orderRequest.certType);
                        // The stock code is read from the field when the thread runs, not when the
                        // query was started.
                        OrderPanel2.this.returnCode = OrderPanel2.this.tradingSession.queryTradeUnit(customerId, account, OrderPanel2.this.orderRequest.organization, OrderPanel2.this.stockCodeEdit.getText().toString(), OrderPanel2.this.marketIndex + 1, priceUnit, OrderPanel2.this.resultMessage, OrderPanel2.this.errorMessage);
                    }

                    OrderPanel2.this.resultHandler.post(OrderPanel2.this.queryRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (OrderPanel2.this.progressDialog != null) {
                        OrderPanel2.this.progressDialog.hide2();
                    }

                    OrderPanel2.this.progressDialog = null;
                }

            }
        }).start();
    }

    /**
     * Fills the bid, ask, last and reference views from a snapshot. It does nothing if neither of
     * the market's two service states is 1 or if the reference price is missing. Decimals come
     * from the quote object and are adjusted by trimScale through the shared SequenceEntry.
     */
    private void setQuotePriceInfo(final INTL_STOCK_DATA stockSnapshot) {
        if (this.marketIndex == 0) {
            if (_BmsApi.GetServiceState(6) != 1 && _BmsApi.GetServiceState(5) != 1) {
                return;
            }
        } else if (_BmsApi.GetServiceState(9) != 1 && _BmsApi.GetServiceState(8) != 1) {
            return;
        }

        long close = stockSnapshot.Close;
        long refPrice = stockSnapshot.RefPrice;
        long bid = stockSnapshot.BidPrice;
        long ask = stockSnapshot.AskPrice;
        long upStop = stockSnapshot.UpStopPrice;
        long downStop;
        // The limit-down price is read only when PriceLimit is 1; otherwise 0 is passed on.
        if (stockSnapshot.PriceLimit == 1) {
            downStop = stockSnapshot.DownStopPrice;
        } else {
            downStop = 0L;
        }

        if (refPrice == Integer.MIN_VALUE) {
            return;
        }

        int decimals = this.stockData.getDotNum();
        SequenceEntry entry = new SequenceEntry();
        // With PriceLimit 0, each price is colored by comparison with the reference: one color
        // when equal, red when above, another when below.
        if (stockSnapshot.PriceLimit == 0) {
            if (bid != Integer.MIN_VALUE) {
                entry.count = decimals;
                entry.timestamp = bid;
                // trimScale adjusts timestamp (the price) and count (its decimals) in place, so
                // each price resets both before the call.
                TextInputUtil.trimScale(entry);
                if (bid == refPrice) {
                    this.bidQuote.setValue(entry.timestamp, true, entry.count, -10185235);
                } else if (bid > refPrice) {
                    this.bidQuote.setValue(entry.timestamp, true, entry.count, -65536);
                } else {
                    this.bidQuote.setValue(entry.timestamp, true, entry.count, -16740096);
                }

                this.bidQuote.setEnabled(true);
            }

            if (ask != Integer.MIN_VALUE) {
                entry.count = decimals;
                entry.timestamp = ask;
                TextInputUtil.trimScale(entry);
                if (ask == refPrice) {
                    this.askQuote.setValue(entry.timestamp, true, entry.count, -10185235);
                } else if (ask > refPrice) {
                    this.askQuote.setValue(entry.timestamp, true, entry.count, -65536);
                } else {
                    this.askQuote.setValue(entry.timestamp, true, entry.count, -16740096);
                }

                this.askQuote.setEnabled(true);
            }

            if (close != Integer.MIN_VALUE) {
                entry.count = decimals;
                entry.timestamp = close;
                TextInputUtil.trimScale(entry);
                if (close == refPrice) {
                    this.lastQuote.setValue(entry.timestamp, true, entry.count, -10185235);
                } else if (close > refPrice) {
                    this.lastQuote.setValue(entry.timestamp, true, entry.count, -65536);
                } else {
                    this.lastQuote.setValue(entry.timestamp, true, entry.count, -16740096);
                }

                this.lastQuote.setEnabled(true);
            }

            if (refPrice != Integer.MIN_VALUE) {
                entry.count = decimals;
                entry.timestamp = refPrice;
                TextInputUtil.trimScale(entry);
                this.refQuote.setValue(entry.timestamp, true, entry.count, -16776961);
                this.refQuote.setEnabled(true);
            }
        } else {
            // Under a price limit, values below the reference get the below color directly. The
            // rest are colored by setPrice against the reference, limit-up and limit-down prices.
            if (bid != Integer.MIN_VALUE) {
                entry.count = decimals;
                entry.timestamp = bid;
                TextInputUtil.trimScale(entry);
                if (bid < refPrice) {
                    this.bidQuote.setValue(entry.timestamp, true, entry.count, -16740096);
                } else {
                    this.bidQuote.setPrice(entry.timestamp, refPrice, upStop, downStop, true, entry.count);
                }

                this.bidQuote.setEnabled(true);
            }

            if (ask != Integer.MIN_VALUE) {
                entry.count = decimals;
                entry.timestamp = ask;
                TextInputUtil.trimScale(entry);
                if (ask < refPrice) {
                    this.askQuote.setValue(entry.timestamp, true, entry.count, -16740096);
                } else {
                    this.askQuote.setPrice(entry.timestamp, refPrice, upStop, downStop, true, entry.count);
                }

                this.askQuote.setEnabled(true);
            }

            if (close != Integer.MIN_VALUE) {
                entry.count = decimals;
                entry.timestamp = close;
                TextInputUtil.trimScale(entry);
                if (close < refPrice) {
                    this.lastQuote.setValue(entry.timestamp, true, entry.count, -16740096);
                } else {
                    this.lastQuote.setPrice(entry.timestamp, refPrice, upStop, downStop, true, entry.count);
                }

                this.lastQuote.setEnabled(true);
            }

            if (refPrice != Integer.MIN_VALUE) {
                entry.count = decimals;
                entry.timestamp = refPrice;
                TextInputUtil.trimScale(entry);
                this.refQuote.setValue(entry.timestamp, true, entry.count, -16776961);
                this.refQuote.setEnabled(true);
            }
        }

        // The time updates only when at least one of bid, ask or close is present. Time is in
        // minutes: 570 becomes 9 and 30, shown as 09:30, and 0 shows --:--.
        if (bid != Integer.MIN_VALUE || ask != Integer.MIN_VALUE || close != Integer.MIN_VALUE) {
            int quoteTime = stockSnapshot.Time;
            if (quoteTime != 0) {
                int hours = quoteTime / 60;
                int minutes = quoteTime % 60;
                String timeText = String.format("%02d:%02d", new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes)});
                this.timeValue.setText(timeText);
            } else {
                this.timeValue.setText("--:--");
            }
        }

    }

    /**
     * Removes rows 5, 6 and 7 from mainLayout and sets them to null. If any of the three is
     * already null, nothing is removed, which keeps the three in step.
     */
    private void hidePriceRows() {
        if (this.rows[5] == null || this.rows[6] == null || this.rows[7] == null) {
            return;
        }

        this.mainLayout.removeView(this.rows[5]);
        this.mainLayout.removeView(this.rows[6]);
        this.mainLayout.removeView(this.rows[7]);
        this.rows[5] = null;
        this.rows[6] = null;
        this.rows[7] = null;
    }

    /**
     * Only when all three are null, rebuilds rows 5 to 7 as price entry with -/+, a seek bar, and
     * four quick price buttons. The new price field and buttons replace the old references, so
     * later code and listeners work on the new views.
     */
    private void showPriceRows() {
        if (this.rows[5] == null && this.rows[6] == null && this.rows[7] == null) {
            this.rows[5] = new LinearLayout(this.context);
            this.rows[5].setOrientation(0);
            this.rows[5].setBackgroundColor(-11579569);
            this.rows[5].setLayoutParams(new LayoutParams(-1, -2, 17.0F));
            this.priceLabel = new TextView(this.context);
            this.priceLabel.setText("價格");
            this.priceLabel.setTextColor(-16777216);
            this.priceLabel.setWidth(this.labelWidth);
            this.priceLabel.setPadding(0, 0, 5, 0);
            this.priceLabel.setTextSize(0, this.textSize);
            int downRes = this.context.getResources().getIdentifier("btn_minus", "drawable", this.context.getPackageName());
            this.priceDownButton = new Button(this.context);
            this.priceDownButton.setHeight(this.buttonHeight);
            this.priceDownButton.setWidth(this.buttonHeight);
            this.priceDownButton.setGravity(17);
            this.priceDownButton.setPadding(1, 1, 1, 1);
            this.priceDownButton.setOnClickListener(this.priceDownClick);
            this.priceDownButton.setBackgroundResource(downRes);
            this.priceEdit = new EditText(this.context);
            this.priceEdit.setText("0.0");
            TextInputUtil.setupEditText(this.priceEdit, false, 7, 1);
            this.priceEdit.setOnFocusChangeListener(this.priceFocusListener);
            this.priceEdit.setOnKeyListener(this.priceKeyListener);
            this.priceEdit.setWidth(this.priceFieldWidth);
            this.priceEdit.setHeight(this.fieldHeight);
            this.priceEdit.setTextSize(0, this.largeTextSize);
            this.priceEdit.setPadding(0, 0, 0, 0);
            this.priceEdit.setGravity(17);
            this.priceEdit.setCursorVisible(true);
            int upRes = this.context.getResources().getIdentifier("btn_plus", "drawable", this.context.getPackageName());
            this.priceUpButton = new Button(this.context);
            this.priceUpButton.setHeight(this.buttonHeight);
            this.priceUpButton.setWidth(this.buttonHeight);
            this.priceUpButton.setGravity(17);
            this.priceUpButton.setPadding(1, 1, 1, 1);
            this.priceUpButton.setOnClickListener(this.priceUpClick);
            this.priceUpButton.setBackgroundResource(upRes);
            this.rows[5].addView(this.priceLabel);
            this.rows[5].addView(this.priceDownButton);
            this.rows[5].addView(this.priceEdit);
            this.rows[5].addView(this.priceUpButton);
            this.rows[5].setPadding(0, 2, 5, 2);
            // Child positions 5 to 7 are the slots hidePriceRows emptied.
            this.mainLayout.addView(this.rows[5], 5);
            this.rows[6] = new LinearLayout(this.context);
            this.rows[6].setOrientation(0);
            this.rows[6].setBackgroundColor(-11579569);
            this.rows[6].setLayoutParams(new LayoutParams(-1, -2, 17.0F));
            this.volumeSeekBar = new SeekBar(this.context);
            this.volumeSeekBar.setOnSeekBarChangeListener(this.volumeSeekListener);
            this.volumeSeekBar.setPadding(5, 5, 20, 5);
            this.volumeSeekBar.setLayoutParams(new LayoutParams(-1, -2, 1.0F));
            this.rows[6].addView(this.volumeSeekBar);
            this.rows[6].setPadding(this.labelWidth, 2, 5, 2);
            this.mainLayout.addView(this.rows[6], 6);
            this.rows[7] = new LinearLayout(this.context);
            this.rows[7].setOrientation(0);
            this.rows[7].setBackgroundColor(-11579569);
            this.rows[7].setLayoutParams(new LayoutParams(-1, -2, 17.0F));
            this.stopDownButton = new Button(this.context);
            this.stopDownButton.setId(2);
            this.stopDownButton.setLayoutParams(new LayoutParams(-1, -2, 81.0F));
            this.stopDownButton.setText("跌停");
            this.stopDownButton.setHeight(this.buttonHeight);
            this.stopDownButton.setTextSize(0, this.textSize);
            this.stopDownButton.setOnClickListener(this.stopDownClick);
            this.styleOrderButton(this.stopDownButton, true, 0);
            this.flatButton = new Button(this.context);
            this.flatButton.setId(3);
            this.flatButton.setLayoutParams(new LayoutParams(-1, -2, 81.0F));
            this.flatButton.setText("平盤");
            this.flatButton.setHeight(this.buttonHeight);
            this.flatButton.setTextSize(0, this.textSize);
            this.flatButton.setOnClickListener(this.flatClick);
            this.styleOrderButton(this.flatButton, false, 1);
            this.lastPriceButton = new Button(this.context);
            this.lastPriceButton.setId(4);
            this.lastPriceButton.setLayoutParams(new LayoutParams(-1, -2, 81.0F));
            this.lastPriceButton.setText("現價");
            this.lastPriceButton.setHeight(this.buttonHeight);
            this.lastPriceButton.setTextSize(0, this.textSize);
            this.lastPriceButton.setOnClickListener(this.lastPriceClick);
            this.styleOrderButton(this.lastPriceButton, false, 1);
            this.stopUpButton = new Button(this.context);
            this.stopUpButton.setId(5);
            this.stopUpButton.setLayoutParams(new LayoutParams(-1, -2, 81.0F));
            this.stopUpButton.setText("漲停");
            this.stopUpButton.setHeight(this.buttonHeight);
            this.stopUpButton.setTextSize(0, this.textSize);
            this.stopUpButton.setOnClickListener(this.stopUpClick);
            this.styleOrderButton(this.stopUpButton, false, 2);
            this.rows[7].addView(this.stopDownButton);
            this.rows[7].addView(this.flatButton);
            this.rows[7].addView(this.lastPriceButton);
            this.rows[7].addView(this.stopUpButton);
            this.rows[7].setPadding(this.labelWidth, 2, 5, 2);
            this.mainLayout.addView(this.rows[7], 7);
            // The rows are created with a dark fill and retinted here to match the side.
            // priceFilled and fromQuickOrder are reset for the new field.
            this.applyRowBackground();
            this.priceFilled = false;
            this.fromQuickOrder = false;
        }

    }

    /**
     * The single path for writing a price. It records lastPrice, formats with the quote's decimal
     * count, writes the field, marks the form valid and restyles submit. It returns the text,
     * which refreshQuoteView parses.
     */
    private String formatPriceText(final long price) {
        this.lastPrice = price;
        int decimals = this.stockData.getDotNum();
        String text = this.stockData.formatPrice(decimals, price);
        this.priceEdit.setText(text);
        this.formValid = true;
        this.updateSubmitStyle();
        return text;
    }

    /**
     * Checks in order: a stock is chosen, a price is present and above zero, a quantity is
     * present, AON orders have at least 100, the quantity is a lot multiple when the lot is known,
     * and a side is chosen. Each failure shows its own message and returns false.
     */
    private boolean validateOrder(final boolean confirm) {
        if (this.stockCodeEdit.getText().toString().compareTo("") == 0) {
            GradientToast.makeText(this.context, "請選擇下單商品！", 1).show();
            return false;
        }

        String priceText = this.priceEdit.getText().toString();
        if (priceText.length() == 0) {
            GradientToast.makeText(this.context, "請輸入價格！", 1).show();
            return false;
        }

        if (Float.parseFloat(priceText) <= 0.0F) {
            GradientToast.makeText(this.context, "價格須為大於零的數字！", 1).show();
            return false;
        }

        String qtyText = this.quantityEdit.getText().toString();
        if (qtyText.length() == 0) {
            GradientToast.makeText(this.context, "請輸入數量！", 1).show();
            return false;
        }

        int qty = Integer.parseInt(qtyText);
        // AON with fewer than 100 shares, for example 50, is rejected with a dialog rather than a
        // toast.
        if (1 == this.anyAonMode && qty < 100) {
            TextView message = new TextView(this.context);
            message.setText("AON委託不得低於100股，且不得繼續下單。");
            message.setTextSize(0, this.tradingSession.textFontSize);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("訊息通知");
            builder.setView(message).setPositiveButton("確定", null).show();
            return false;
        }

        int lot = this.lotSize;
        // Lot 0 means unknown and skips the check. With lot 100, a quantity of 250 leaves 50 and
        // is rejected.
        if (lot > 0 && qty % lot != 0) {
            TextView message = new TextView(this.context);
            message.setText("委託數量需為" + this.lotSize + "的倍數");
            message.setTextSize(0, this.tradingSession.textFontSize);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("訊息通知");
            builder.setView(message).setPositiveButton("確定", null).show();
            return false;
        }

        if (this.side == -1) {
            GradientToast.makeText(this.context, "請選擇買賣別！", 1).show();
            return false;
        }

        return true;
    }

    /**
     * Builds a single-choice list of 當日 and 預約 with the first item checked. Picks go to
     * accountItemClick, which sets dialogMode and opens the confirmation dialog.
     */
    private AlertDialog getPreDialog() {
        ListView listView = new ListView(this.context);
        listView.setOnItemClickListener(this.accountItemClick);
        ArrayAdapter adapter = new ArrayAdapter(this.context, android.R.layout.simple_list_item_single_choice, new String[]{"當日", "預約"});
        listView.setAdapter(adapter);
        listView.setChoiceMode(1);
        listView.setItemsCanFocus(true);
        listView.setItemChecked(0, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setView(listView);
        builder.setTitle("請選擇當日/預約");
        return builder.create();
    }

    /**
     * Builds the confirmation dialog from the current form. It has market, code, name, side, price
     * and quantity rows, tinted like the panel rows, plus type and GTC rows for market 0 only.
     * Confirm calls submitOrder and cancel does nothing.
     */
    private AlertDialog getAlertDialog() {
        ScrollView scroll = new ScrollView(this.context);
        scroll.setLayoutParams(new LayoutParams(-1, -1));
        scroll.setHorizontalScrollBarEnabled(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        LinearLayout container = new LinearLayout(this.context);
        container.setMinimumWidth(this.minWidth / 2);
        container.setOrientation(1);
        container.setBackgroundColor(-11579569);
        container.setLayoutParams(new LayoutParams(-1, -2, 17.0F));
        int bgColor;
        String actionLabel;
        // side is 0 or 1 here, because validateOrder rejects -1 before this is built.
        if (this.side == 0) {
            actionLabel = "買進";
            bgColor = -9748;
        } else {
            actionLabel = "賣出";
            bgColor = -3874305;
        }

        LinearLayout marketRow = new LinearLayout(this.context);
        marketRow.setBackgroundColor(bgColor);
        marketRow.setPadding(20, 0, 0, 0);
        TextView marketLabel = new TextView(this.context);
        marketLabel.setText("市場:");
        marketLabel.setTextSize(0, this.textSize);
        marketLabel.setTextColor(-16777216);
        marketRow.addView(marketLabel);
        TextView marketValue = new TextView(this.context);
        if (this.marketIndex == 0) {
            marketValue.setText("美股");
        } else {
            marketValue.setText("港股");
        }

        marketValue.setTextSize(0, this.textSize);
        marketValue.setTextColor(-16777216);
        marketRow.addView(marketValue);
        container.addView(marketRow);
        LinearLayout codeRow = new LinearLayout(this.context);
        codeRow.setBackgroundColor(bgColor);
        codeRow.setPadding(20, 0, 0, 0);
        TextView codeLabel = new TextView(this.context);
        codeLabel.setText("代碼:");
        codeLabel.setTextSize(0, this.textSize);
        codeLabel.setTextColor(-16777216);
        codeRow.addView(codeLabel);
        String stockCode = this.stockCodeEdit.getText().toString();
        TextView codeValue = new TextView(this.context);
        codeValue.setText(stockCode);
        codeValue.setTextSize(0, this.textSize);
        codeValue.setTextColor(-16777216);
        codeRow.addView(codeValue);
        container.addView(codeRow);
        LinearLayout nameRow = new LinearLayout(this.context);
        nameRow.setBackgroundColor(bgColor);
        nameRow.setPadding(20, 0, 0, 0);
        TextView nameLabel = new TextView(this.context);
        nameLabel.setText("商品:");
        nameLabel.setTextSize(0, this.textSize);
        nameLabel.setTextColor(-16777216);
        nameRow.addView(nameLabel);
        TextView nameValue = new TextView(this.context);
        nameValue.setText(this.stockNameView.getText().toString());
        nameValue.setTextSize(0, this.textSize);
        nameValue.setTextColor(-16777216);
        nameRow.addView(nameValue);
        container.addView(nameRow);
        LinearLayout sideRow = new LinearLayout(this.context);
        sideRow.setBackgroundColor(bgColor);
        sideRow.setPadding(20, 0, 0, 0);
        TextView sideLabel = new TextView(this.context);
        sideLabel.setText("買賣:");
        sideLabel.setTextSize(0, this.textSize);
        sideLabel.setTextColor(-16777216);
        sideRow.addView(sideLabel);
        TextView sideValue = new TextView(this.context);
        sideValue.setTextSize(0, this.textSize);
        sideValue.setTextColor(-16777216);
        int sideColor;
        if (this.side == 0) {
            sideColor = -65536;
            actionLabel = "買進";
        } else if (this.side == 1) {
            sideColor = -16744193;
            actionLabel = "賣出";
        } else {
            sideColor = 0;
        }

        sideValue.setTextColor(sideColor);
        sideValue.setText(actionLabel);
        sideRow.addView(sideValue);
        container.addView(sideRow);
        LinearLayout priceRow = new LinearLayout(this.context);
        priceRow.setBackgroundColor(bgColor);
        priceRow.setPadding(20, 0, 0, 0);
        TextView priceLabel = new TextView(this.context);
        priceLabel.setText("價格:");
        priceLabel.setTextSize(0, this.textSize);
        priceLabel.setTextColor(-16777216);
        priceRow.addView(priceLabel);
        TextView priceValue = new TextView(this.context);
        priceValue.setTextSize(0, this.textSize);
        priceValue.setTextColor(-16777216);
        priceValue.setText(this.priceEdit.getText().toString());
        priceRow.addView(priceValue);
        container.addView(priceRow);
        LinearLayout qtyRow = new LinearLayout(this.context);
        qtyRow.setBackgroundColor(bgColor);
        qtyRow.setPadding(20, 0, 0, 0);
        TextView qtyLabel = new TextView(this.context);
        qtyLabel.setText("股數:");
        qtyLabel.setTextSize(0, this.textSize);
        qtyLabel.setTextColor(-16777216);
        qtyRow.addView(qtyLabel);
        TextView qtyValue = new TextView(this.context);
        qtyValue.setTextSize(0, this.textSize);
        qtyValue.setTextColor(-16777216);
        qtyValue.setText(this.quantityEdit.getText().toString());
        qtyRow.addView(qtyValue);
        container.addView(qtyRow);
        LinearLayout typeRow;
        TextView typeLabel;
        // Only market 0 shows the ANY/AON type and the GTC expiry, matching the rows that layout
        // keeps.
        if (this.marketIndex == 0) {
            typeRow = new LinearLayout(this.context);
            typeRow.setBackgroundColor(bgColor);
            typeRow.setPadding(20, 0, 0, 0);
            typeLabel = new TextView(this.context);
            typeLabel.setText("類別:");
            typeLabel.setTextSize(0, this.textSize);
            typeLabel.setTextColor(-16777216);
            typeRow.addView(typeLabel);
            TextView typeValue = new TextView(this.context);
            typeValue.setTextSize(0, this.textSize);
            typeValue.setTextColor(-16777216);
            if (this.anyAonMode == 0) {
                typeValue.setText("ANY(接受部分成交)");
            } else {
                typeValue.setText("AON(限定整筆成交)");
            }

            typeRow.addView(typeValue);
            container.addView(typeRow);
            if (this.gtcEnabled) {
                LinearLayout gtcRow = new LinearLayout(this.context);
                gtcRow.setBackgroundColor(bgColor);
                gtcRow.setPadding(20, 0, 0, 0);
                TextView gtcRowLabel = new TextView(this.context);
                gtcRowLabel.setText("GTC長效單截止日期:");
                gtcRowLabel.setTextSize(0, this.textSize);
                gtcRowLabel.setTextColor(-16777216);
                gtcRow.addView(gtcRowLabel);
                String dateText = String.valueOf(this.gtcDate);
                String displayDate = dateText.substring(0, 4) + "-" + dateText.substring(4, 6) + "-" + dateText.substring(6, 8);
                TextView gtcRowValue = new TextView(this.context);
                gtcRowValue.setTextSize(0, this.textSize);
                gtcRowValue.setTextColor(-16777216);
                gtcRowValue.setText(displayDate);
                gtcRow.addView(gtcRowValue);
                container.addView(gtcRow);
            }
        }

        builder.setView(container);
        // orderDetail is captured here, so later edits to the form do not reach the order.
        this.setOrderDetail((byte) this.dialogMode);
        builder.setTitle("確認" + actionLabel);
        builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                OrderPanel2.this.submitOrder();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
            }
        });
        return builder.create();
    }

    /**
     * Copies into a new StockOrderDetail: the code, today's date string, side, market letter (U
     * for 0, H otherwise), quantity, price, ANY/AON and, with GTC on, the expiry.
     */
    private void setOrderDetail(final byte mode) {
        this.orderDetail = new StockOrderDetail();
        this.orderDetail.m_StockID = this.stockCodeEdit.getText().toString();
        this.orderDetail.m_strDate = TextInputUtil.getRocDateString();
        this.orderDetail.setBuySell(this.side);
        if (this.marketIndex == 0) {
            this.orderDetail.cMarket = 'U';
        } else {
            this.orderDetail.cMarket = 'H';
        }

        // validateOrder has already checked that the quantity text is non-empty.
        this.orderDetail.nVolume = Integer.parseInt(this.quantityEdit.getText().toString());
        // The price text is parsed with 4 as the decimals argument, whatever the market's display
        // decimals.
        this.orderDetail.nPrice = IntlStockQuote.parsePrice(this.priceEdit.getText().toString(), 4);
        this.orderDetail.nAnyorAon = this.anyAonMode;
        if (this.gtcEnabled) {
            this.orderDetail.m_strGTCEndDate = String.valueOf(this.gtcDate);
        }

    }

    /**
     * Opens the password check; its result arrives in marketSelectCallback.
     */
    private void showConfirmFlow() {
        PasswordVerifier verifier = new PasswordVerifier(this.context, this.tradingSession);
        verifier.setResultListener(this.marketSelectCallback);
        verifier.setOrderInfo(this.orderRequest);
        verifier.showPasswordDialog();
    }

    /**
     * Checks before sending: an account must exist, the certificate status must be positive (0 and
     * negative values each get their own message), and formValid must hold.
     */
    private void submitOrder() {
        if (this.accounts.size() == 0) {
            GradientToast.makeText(this.context, "請至帳務管理新增帳號", 1).show();
            return;
        }

        int certStatus = this.orderRequest.getCertStatus(this.context);
        if (certStatus == 0) {
            GradientToast.makeText(this.context, "憑證不存在，無法下單，請至憑證管理完成憑證操作!", 1).show();
            return;
        }

        if (certStatus < 0) {
            GradientToast.makeText(this.context, "此憑證已過期，無法下單，請至憑證完成憑證操作!", 1).show();
            return;
        }

        if (!this.formValid) {
            return;
        }

        // On the session's first run the password check comes first; otherwise the order is sent
        // at once.
        if (this.tradingSession.isFirstRun()) {
            this.showConfirmFlow();
        } else {
            this.submitOrderAsync();
        }

    }

    /**
     * Sends on a worker thread. After any logon succeeds, the order is checked, session settings
     * are copied from orderRequest, and the order is sent.
     */
    private void submitOrderAsync() {
        this.progressDialog = new StatusDialog(this.context, "委託單傳送中...");
        this.progressDialog.show2();
        (new Thread() {
            public void run() {
                try {
                    OrderPanel2.this.returnCode = PubsDef.ET_RETURN_SUCESS;
                    // When flags is 0, a primary or secondary logon is done first, chosen by
                    // broker type; other broker types skip it.
                    if (OrderPanel2.this.orderRequest.flags == 0) {
                        int brokerType = BrokerCodes.isSpecialBroker(Integer.parseInt(OrderPanel2.this.orderRequest.certType));
                        if (brokerType == 2) {
                            OrderPanel2.this.returnCode = OrderPanel2.this.tradingSession.logonSecondary(OrderPanel2.this.orderRequest, OrderPanel2.this.errorMessage);
                        } else if (brokerType == 1) {
                            OrderPanel2.this.returnCode = OrderPanel2.this.tradingSession.logonPrimary(OrderPanel2.this.orderRequest, OrderPanel2.this.errorMessage);
                        }
                    }

                    if (OrderPanel2.this.returnCode == PubsDef.ET_RETURN_SUCESS) {
                        String customerId = OrderPanel2.this.orderRequest.issuer;
                        String account = OrderPanel2.this.orderRequest.commonName + "&" + OrderPanel2.this.orderRequest.email;
                        // A check result of 0 returns from run without posting
                        // orderReturnRunnable, so no outcome is shown, though finally still hides
                        // the progress dialog.
                        if (OrderPanel2.this.tradingSession.checkOrder(OrderPanel2.this.orderRequest, OrderPanel2.this.orderDetail, true) == 0) {
                            return;
                        }

                        OrderPanel2.this.tradingSession.setBrokerId(OrderPanel2.this.orderRequest.certType);
                        OrderPanel2.this.tradingSession.setLocality(OrderPanel2.this.orderRequest.locality);
                        Log.d("Order", "[mCurActiveAccount.m_MyCertKeySet]");
                        OrderPanel2.this.tradingSession.setCertKeySet(OrderPanel2.this.orderRequest.certData);
                        OrderPanel2.this.returnCode = OrderPanel2.this.tradingSession.sendOrder(customerId, account, OrderPanel2.this.orderRequest.organization, OrderPanel2.this.orderRequest.certPath, OrderPanel2.this.orderRequest.certPassword, OrderPanel2.this.orderDetail, OrderPanel2.this.resultMessage, OrderPanel2.this.errorMessage);
                    }

                    // Posted even if logon failed, so onOrderReturn reports the logon error from
                    // errorMessage.
                    OrderPanel2.this.uiHandler.post(OrderPanel2.this.orderReturnRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (OrderPanel2.this.progressDialog != null) {
                        OrderPanel2.this.progressDialog.hide2();
                    }

                    OrderPanel2.this.progressDialog = null;
                }

            }
        }).start();
    }

    /**
     * On success, asks whether to query orders: yes sends 1101 to the parent and no calls
     * notifyParentDone. On failure it shows the error, marks the status as sending or failed, and
     * calls notifyParentDone.
     */
    private void onOrderReturn() {
        if (this.returnCode == PubsDef.ET_RETURN_SUCESS) {
            String result = this.resultMessage.getValue();
            Log.d("Order", "[onOrderReturn][S]" + result);
            // A result containing @ splits into several parts and gets a generic sent message; any
            // other result text is shown as-is.
            String prompt = Pattern.compile("@").split(result).length > 1 ? "委託單已傳送\n是否進行委託查詢?" : result + "\n是否進行委託查詢?";
            this.statusText = "已送出";
            DialogInterface.OnClickListener answerListener = new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    // -2 is BUTTON_NEGATIVE (否) and -1 is BUTTON_POSITIVE (是); both clear
                    // confirmDialog.
                    switch (which) {
                        case -2:
                            OrderPanel2.this.confirmDialog = null;
                            OrderPanel2.this.notifyParentDone();
                            break;
                        case -1:
                            OrderPanel2.this.confirmDialog = null;
                            if (OrderPanel2.this.parentHandler != null) {
                                Message msg = Message.obtain();
                                msg.arg1 = 1101;
                                OrderPanel2.this.parentHandler.sendMessage(msg);
                            }
                    }

                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            TextView promptView = new TextView(this.context);
            promptView.setText(prompt);
            promptView.setTextSize(0, this.textSize);
            promptView.setTextColor(-1);
            TableLayout table = new TableLayout(this.context);
            table.setStretchAllColumns(true);
            table.addView(promptView);
            builder.setView(table);

            try {
                this.confirmDialog = builder.setPositiveButton("是", answerListener).setNegativeButton("否", answerListener).show();
            } catch (Exception e) {
            }
        } else {
            String error = this.errorMessage.getValue();
            Log.d("Order", "[onOrderReturn][E]" + error);
            // An error containing 委託單傳送中!! counts as still sending rather than failed.
            if (error.indexOf("委託單傳送中!!") != -1) {
                this.statusText = "傳送中";
                GradientToast.makeText(this.context, error, 1).show();
            } else {
                this.statusText = "委託失敗";
                GradientToast.makeText(this.context, "委託失敗!" + error, 1).show();
            }

            this.notifyParentDone();
        }

    }

    /**
     * Sends 1100 with the market index in arg2.
     */
    private void notifyParentDone() {
        if (this.parentHandler != null) {
            Message msg = Message.obtain();
            msg.arg1 = 1100;
            msg.arg2 = this.marketIndex;
            this.parentHandler.sendMessage(msg);
        }

    }

    /**
     * Runs on resultHandler's thread after either broker query. On failure it toasts the error. On
     * success, positive values update lotSize and tickSize, while the labels show the raw parts
     * either way.
     */
    public void onQueryDone() {
        if (this.returnCode != PubsDef.ET_RETURN_SUCESS) {
            GradientToast.makeText(this.context, this.errorMessage.getValue(), 1).show();
        } else if (this.returnCode == PubsDef.ET_RETURN_SUCESS) {
            // result is "<lot size>@<tick size>"
            String result = this.resultMessage.getValue();
            String[] parts = Pattern.compile("@").split(result);
            if (!parts[0].isEmpty() && Integer.parseInt(parts[0]) > 0) {
                this.lotSize = Integer.parseInt(parts[0]);
            }

            if (!parts[1].isEmpty() && Float.parseFloat(parts[1]) > 0.0F) {
                this.tickSize = Float.parseFloat(parts[1]);
            }

            this.jumpValue.setText(parts[1]);
            this.minUnitValue.setText(parts[0]);
            // An empty or zero quantity is replaced by one lot, for example 100.
            if (this.quantityEdit.getText().toString().isEmpty() || Integer.parseInt(this.quantityEdit.getText().toString()) == 0) {
                this.quantityEdit.setText(parts[0]);
            }
        } else {
            GradientToast.makeText(this.context, this.errorMessage.getValue(), 1).show();
        }

    }

    /**
     * Receives the date picker's result. On what 1 it reads the picked eight-digit date and, if it
     * differs, stores it and shows it 4-2-2 with dashes.
     */
    class ExpiryDateHandler extends Handler {
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {
                int pickedDate = OrderPanel2.this.datePicker.getDateValue();
                if (OrderPanel2.this.gtcDate != pickedDate) {
                    OrderPanel2.this.gtcDate = pickedDate;
                    String dateText = String.valueOf(OrderPanel2.this.gtcDate);
                    String displayDate = dateText.substring(0, 4) + "-" + dateText.substring(4, 6) + "-" + dateText.substring(6, 8);
                    OrderPanel2.this.expiryDateField.setText(displayDate);
                }
            }

            super.handleMessage(msg);
        }
    }
}
