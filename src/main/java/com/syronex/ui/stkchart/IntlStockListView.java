/*
 * Hosts a stock quote screen: a title bar for picking a stock, a price bar, a quote view and a
 * floating zone-control overlay, all placed by pixel margins inside one RelativeLayout child. A
 * selection list arrives through setSnapshot, is copied into growable buffers and handed to the
 * active title bar as a DisplayState. The title bar's listener then reports the chosen service id
 * and sequence. These go to the price bar and quote view, and the outer Handler is told with
 * message 1112. Children are rebuilt whenever onMeasure sees a new size. The overlay is driven by
 * animHandler messages, and a settings dialog picks a bidAskType that is kept in
 * SharedPreferences.
 */
package com.syronex.ui.stkchart;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.IntlStockWidget;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.StockRTPriceBar;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBarView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Expected order: setSnapshot and setHandler before the first refresh, pause and resume with the
 * host, and release last. After release the container and buffers are null and the view cannot be
 * laid out again.
 */
public class IntlStockListView extends LinearLayout {
    private Context context = null;
    private int dialogTheme;
    private FlingTitleBar titleBar = null;
    private FlingTitleBarView usTitleBar = null;
    private IntlStockWidget priceBar = null;
    private StockTickView quoteView = null;
    private ZoneControlView floatWindow = null;
    private ContentLayout container = null;
    /**
     * At most one settings dialog exists at a time; onAlarmClick dismisses any open one before
     * creating the next, and release dismisses it too.
     */
    private Dialog settingsDialog = null;
    private Window dialogWindow = null;
    private View.OnClickListener dialogCancelListener = null;
    private QuestionDialogView settingsDialogView = null;
    private SingleChoiceList bidAskOptionView = null;
    private int stopAnimId;
    private int fadeOutAnimId;
    private Handler outerHandler;
    /**
     * Created lazily by updateTitleBar and reused afterwards, so onStockChanged writes into the
     * same object the title bar was given.
     */
    private DisplayState snapshot = null;
    private int bkColor = 0xFF000000;
    private float textSizeA = 16f;
    private float textSizeB = 16f;
    private float textSizeC = 16f;
    private float textSizeD = 16f;
    /**
     * Kept by onWindowVisibilityChanged so resume does nothing while the window is hidden.
     */
    private boolean windowVisible = true;
    /**
     * Zero until onMeasure runs; layoutChildren and refreshQuotes do nothing while either size is
     * zero.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Only the first itemCount entries are meaningful and the rest are zero; capacity is
     * bufferSize, which grows in steps of 1024.
     */
    private int serviceIdBuf[];
    private int stockSeqBuf[];
    private int itemCount;
    private int bufferSize = 1024;
    /**
     * Cleared by the first refresh; later refresh calls only invalidate.
     */
    private boolean initPending = true;
    /**
     * Set when bidAskType differs from what is stored, and cleared by savePreferences and by a
     * successful loadPreferences.
     */
    private boolean prefsDirty = false;
    private boolean usFlag = true;
    /**
     * True only when serviceId is 4 and the name lookup reports AttribID 1.
     */
    private boolean attribSet = false;
    /**
     * Both start at Integer.MIN_VALUE, so the first stock the title bar reports with any other id
     * counts as a change.
     */
    private int serviceId = 0x80000000;
    private int stockSeq = 0x80000000;
    /**
     * Index of the chosen settings option, 0 or 1, defaulting to 1 unless loadPreferences finds a
     * stored value; the quote view gets it only for a service 4 stock without the attribute,
     * otherwise 0.
     */
    private int bidAskType = 1;
    /**
     * When set, closing the settings dialog by a choice also hides the overlay at once.
     */
    private boolean dismissPending = false;

    public IntlStockListView(Context context) {
        this(context, null);
    }

    /**
     * Field initializers, including titleBarListener, run before this body, so the listener given
     * to both title bars is already set. Both title bars are built once and reused by every
     * layout; usFlag decides which one is shown.
     */
    public IntlStockListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        ResourceHelper resFinder = new ResourceHelper(context);
        dialogTheme = resFinder.getStyleId("ThemeTransparentDialog");

        stopAnimId = this.context.getResources().getIdentifier
                ("toolbtn_stop_anim", "drawable", this.context.getPackageName());
        fadeOutAnimId = this.context.getResources().getIdentifier
                ("toolbtn_fade_out", "drawable", this.context.getPackageName());
        usTitleBar = new FlingTitleBarView(this.context, null);
        usTitleBar.setListener(titleBarListener);
        titleBar = new FlingTitleBar(this.context, null);
        titleBar.setListener(titleBarListener);
        container = new ContentLayout(this.context);
        this.addView(container);
        serviceIdBuf = new int[bufferSize];
        stockSeqBuf = new int[bufferSize];
        Arrays.fill(serviceIdBuf, 0);
        Arrays.fill(stockSeqBuf, 0);
        // Before measuring, getWidth normally returns 0; onMeasure overwrites viewWidth with the
        // real size.
        viewWidth = this.getWidth();
        // Loads the stored bidAskType before any quote view exists, so the first layout already
        // uses it.
        loadPreferences();
    }

    public void refresh() {
        if (initPending) {
            if (snapshot == null) {
                updateTitleBar();
            }
            // initPending is cleared even if this returns early for a zero size; the later
            // onMeasure with a real size still lays the children out.
            layoutChildren();
            initPending = false;
            // Message 1112 tells the owner the display changed; it is also sent after quote
            // refreshes and selection changes.
            if (outerHandler != null) {
                Message m = new Message();
                m.what = 1112;
                outerHandler.sendMessage(m);
            }
        } else {
            invalidate();
        }
    }

    public void refreshQuotes() {
        // Skipped before measuring because the child views are only created by layoutChildren
        // after a real size is known.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        if (priceBar != null) {
            priceBar.setStock(serviceId, stockSeq);
        }
        if (quoteView != null) {
            quoteView.setStock(serviceId, stockSeq);
        }
        if (outerHandler != null) {
            Message m = new Message();
            m.what = 1112;
            outerHandler.sendMessage(m);
        }
    }

    public void onSelectionChanged(int serviceId, int stockSeq) {

    }

    public FlingListener titleBarListener = new FlingListener() {
        @Override
        public void onStockChanged(FlingEvent what, int serviceId, int stockSeq) {
            boolean attributeChanged = false;
            // Repeat reports of the current stock are ignored, so nothing below runs and the owner
            // is not notified unless the selection actually moves.
            if (IntlStockListView.this.serviceId != serviceId ||
                    IntlStockListView.this.stockSeq != stockSeq) {
                IntlStockListView.this.serviceId = serviceId;
                IntlStockListView.this.stockSeq = stockSeq;
                // attributeChanged becomes true only when attribSet flips, which decides below
                // whether the list and the quote view's bidAskType are reset.
                if (IntlStockListView.this.serviceId == 4) {
                    INTL_STOCK_NAME intlStockName = new INTL_STOCK_NAME();
                    intlStockName.ServiceID = IntlStockListView.this.serviceId;
                    intlStockName.InternalID = IntlStockListView.this.stockSeq;
                    IntlStockAPI.GetIntlStockName(intlStockName);
                    if (intlStockName.AttribID == 1) {
                        if (!IntlStockListView.this.attribSet) {
                            attributeChanged = true;
                            IntlStockListView.this.attribSet = true;
                        }
                    } else {
                        if (IntlStockListView.this.attribSet) {
                            attributeChanged = true;
                            IntlStockListView.this.attribSet = false;
                        }
                    }
                } else {
                    if (IntlStockListView.this.attribSet) {
                        IntlStockListView.this.attribSet = false;
                        attributeChanged = true;
                    }
                }

                if (IntlStockListView.this.titleBar != null) {
                    // Example: moving from a service 4 stock with AttribID 1 to a service 12 stock
                    // flips attribSet to false. The list then reloads with true, and the quote
                    // view gets the stored bidAskType instead of 0.
                    if (attributeChanged == true) {
                        IntlStockListView.this.snapshot.serviceId = IntlStockListView.this.serviceId;
                        IntlStockListView.this.snapshot.stockSeq = IntlStockListView.this.stockSeq;
                        if (IntlStockListView.this.serviceId == 4 ||
                                IntlStockListView.this.serviceId == 12) {
                            if (IntlStockListView.this.attribSet != true) {
                                IntlStockListView.this.titleBar.loadSelectList
                                        (IntlStockListView.this.snapshot, true);
                            } else {
                                IntlStockListView.this.titleBar.loadSelectList
                                        (IntlStockListView.this.snapshot, false);
                            }
                        } else {
                            IntlStockListView.this.titleBar.loadSelectList
                                    (IntlStockListView.this.snapshot, false);
                        }
                    }
                }

                // The price bar follows every change, whether or not the attribute flipped.
                if (IntlStockListView.this.priceBar != null) {
                    IntlStockListView.this.priceBar.setStock(IntlStockListView.this.serviceId,
                            IntlStockListView.this.stockSeq);
                }
                if (IntlStockListView.this.quoteView != null) {
                    // bidAskType is pushed only when attribSet flipped; otherwise the quote view
                    // keeps its current type and just switches stock.
                    if (attributeChanged == true) {
                        if (IntlStockListView.this.serviceId == 4 ||
                                IntlStockListView.this.serviceId == 12) {
                            if (IntlStockListView.this.attribSet != true) {
                                IntlStockListView.this.quoteView.setBidAskType
                                        (IntlStockListView.this.bidAskType);
                            } else {
                                IntlStockListView.this.quoteView.setBidAskType(0);
                            }
                        } else {
                            IntlStockListView.this.quoteView.setBidAskType(0);
                        }
                    }
                    IntlStockListView.this.quoteView.setStock(IntlStockListView.this.serviceId,
                            IntlStockListView.this.stockSeq);
                }
                if (IntlStockListView.this.outerHandler != null) {
                    Message m = new Message();
                    m.what = 1112;
                    IntlStockListView.this.outerHandler.sendMessage(m);
                }
            }
        }

        @Override
        public void onAlarmClick(FlingEvent what, int serviceId, int stockSeq) {
            // Works from the current selection, not from this method's parameters. It opens the
            // settings dialog only for service 4 stocks without the attribute.
            if (IntlStockListView.this.serviceId == 4) {
                if (IntlStockListView.this.attribSet == true) {
                    return;
                }
                // Closes any dialog still open so two settings dialogs never stack; dismiss
                // failures are only logged.
                try {
                    if (settingsDialog != null) {
                        settingsDialog.dismiss();
                        settingsDialog = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dialogWindow = null;
                dialogCancelListener = null;
                settingsDialogView = null;
                bidAskOptionView = null;

                // The dialog is shown first and its content is attached to its window at the end
                // of this method.
                settingsDialog = new Dialog(context, dialogTheme);
                settingsDialog.show();
                dialogWindow = settingsDialog.getWindow();

                settingsDialogView = new QuestionDialogView(context);
                settingsDialogView.setMenuTitle("顯示設定");

                bidAskOptionView = new SingleChoiceList(context);
                ArrayList<String> items = new ArrayList<String>();
                items.add("不顯示五檔");
                items.add("最佳五檔");
                // Preselects the current bidAskType; list indexes 0 and 1 map directly to
                // bidAskType values.
                bidAskOptionView.setData(items, bidAskType);
                bidAskOptionView.setHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // msg.what is the index picked in the list. Example: with bidAskType 1,
                        // picking index 0 marks prefs dirty, sets the quote view to type 0 and
                        // resets its scroll. Picking 1 again changes nothing but still closes the
                        // dialog.
                        if (bidAskType != msg.what) {
                            prefsDirty = true;
                            if (quoteView != null) {
                                bidAskType = msg.what;
                                quoteView.setBidAskType(bidAskType);
                                quoteView.resetScroll();
                            }
                        }
                        try {
                            if (settingsDialog != null) {
                                settingsDialog.dismiss();
                                settingsDialog = null;
                                // Clearing queued messages and sending 3 hides the overlay
                                // immediately instead of waiting for its timed fade.
                                if (dismissPending == true) {
                                    animHandler.removeCallbacksAndMessages(null);
                                    animHandler.sendEmptyMessage(3);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        super.handleMessage(msg);
                    }
                });
                settingsDialogView.setView(bidAskOptionView);
                settingsDialogView.setPositiveBtnText("取消");
                // The button only closes the dialog and leaves bidAskType unchanged.
                dialogCancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (settingsDialog != null) {
                                settingsDialog.dismiss();
                                settingsDialog = null;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                settingsDialogView.setPositiveBtnOnClickListener(dialogCancelListener);
                settingsDialogView.onBackPressed();
                dialogWindow.setContentView(settingsDialogView);
            }
        }
    };

    /**
     * Messages come from the quote view and overlay, which get this handler in layoutChildren.
     * Timed chain: 1 waits 1000 ms then sends 2; 2 starts the fade-out and sends 3 after 2000 ms;
     * 3 hides the overlay.
     */
    public Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Animation anim;
            switch (msg.what) {
                case 0:
                    // Shows the overlay over the quote view's float rectangle; clearing the queue
                    // first cancels any fade or hide left from an earlier cycle.
                    if (floatWindow != null && quoteView != null) {
                        Rect floatRect = quoteView.getFloatRect();
                        quoteView.setTouchFlag(true);
                        animHandler.removeCallbacksAndMessages(null);
                        anim = AnimationUtils.loadAnimation(context, stopAnimId);
                        floatWindow.setWindowRect(floatRect);
                        floatWindow.setTouchFlag(true);
                        floatWindow.startAnimation(anim);
                        floatWindow.invalidate();
                    }
                    break;
                case 1:
                    if (floatWindow != null) {
                        animHandler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 2:
                    if (floatWindow != null) {
                        animHandler.sendEmptyMessageDelayed(3, 2000);
                        anim = AnimationUtils.loadAnimation(context, fadeOutAnimId);
                        floatWindow.startAnimation(anim);
                    }
                    break;
                case 3:
                    if (floatWindow != null && quoteView != null) {
                        quoteView.setTouchFlag(false);
                        // Drops any still-queued steps so a stale fade cannot start again after
                        // the overlay is hidden.
                        animHandler.removeCallbacksAndMessages(null);
                        floatWindow.setTouchFlag(false);
                        floatWindow.invalidate();
                    }
                    break;
                case 4:
                    // arg1 and arg2 are passed through to the overlay unchanged.
                    if (floatWindow != null) {
                        floatWindow.sendZoneMessage(msg.arg1, msg.arg2);
                    }
                    break;
                case 5:
                    // Codes 5 to 8 scroll the quote view to start, back, forward or end, then keep
                    // the overlay up for another cycle.
                    if (floatWindow != null && quoteView != null) {
                        quoteView.scrollToStart();
                        handleTempPlay();
                    }
                    break;
                case 6:
                    if (floatWindow != null && quoteView != null) {
                        quoteView.scrollBack();
                        handleTempPlay();
                    }
                    break;
                case 7:
                    if (floatWindow != null && quoteView != null) {
                        quoteView.scrollForward();
                        handleTempPlay();
                    }
                    break;
                case 8:
                    if (floatWindow != null && quoteView != null) {
                        quoteView.scrollToEnd();
                        handleTempPlay();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // Shows the float window again and schedules its fade-out
    private void handleTempPlay() {
        quoteView.setTouchFlag(true);
        // Clearing the queue restarts the timer, so repeated scroll commands keep the overlay
        // visible. The fade begins 1000 ms after the last one and hiding follows 2000 ms later.
        animHandler.removeCallbacksAndMessages(null);
        Animation anim = AnimationUtils.loadAnimation(context, stopAnimId);
        floatWindow.setTouchFlag(true);
        floatWindow.startAnimation(anim);
        floatWindow.invalidate();
        animHandler.sendEmptyMessageDelayed(2, 1000);
    }

    /**
     * s.serviceIds and s.stockSeqs must hold at least s.count entries; the current stock is taken
     * from s as well before the title bar is rebuilt.
     */
    public void setSnapshot(DisplayState s) {
        // Zeroing first stops entries past a shorter new list from still showing through
        // getServiceIDBuf.
        Arrays.fill(serviceIdBuf, 0);
        Arrays.fill(stockSeqBuf, 0);
        serviceId = s.serviceId;
        stockSeq = s.stockSeq;
        itemCount = s.count;
        // Growth happens before copying, so the loop below never writes past the arrays.
        if (itemCount > bufferSize) {
            settingBuff(itemCount);
        }
        for (int i = 0; i < itemCount; i++) {
            serviceIdBuf[i] = s.serviceIds[i];
            stockSeqBuf[i] = s.stockSeqs[i];
        }
        updateTitleBar();
    }

    /**
     * Capacity grows in 1024 steps until it covers size, e.g. bufferSize 1024 and size 2500 give
     * 2048 then 3072. Old contents are dropped, which is harmless because setSnapshot refills the
     * arrays right after.
     */
    private void settingBuff(int size) {
        do {
            bufferSize += 1024;
        } while (bufferSize < size);
        serviceIdBuf = null;
        stockSeqBuf = null;
        serviceIdBuf = new int[bufferSize];
        stockSeqBuf = new int[bufferSize];
        Arrays.fill(serviceIdBuf, 0);
        Arrays.fill(stockSeqBuf, 0);
    }

    /**
     * Copies exactly itemCount entries, so the title bar gets arrays sized to the list rather than
     * to the buffer. It then recomputes attribSet and pushes the snapshot to whichever title bar
     * usFlag selects.
     */
    private void updateTitleBar() {
        if (snapshot == null) {
            snapshot = new DisplayState();
        } else {
            snapshot.reset();
        }
        snapshot.serviceId = serviceId;
        snapshot.stockSeq = stockSeq;
        snapshot.count = itemCount;
        snapshot.serviceIds = new int[itemCount];
        snapshot.stockSeqs = new int[itemCount];
        for (int i = 0; i < itemCount; i++) {
            snapshot.serviceIds[i] = serviceIdBuf[i];
            snapshot.stockSeqs[i] = stockSeqBuf[i];
        }
        if (serviceId == 4) {
            INTL_STOCK_NAME intlStockName = new INTL_STOCK_NAME();
            intlStockName.ServiceID = serviceId;
            intlStockName.InternalID = stockSeq;
            IntlStockAPI.GetIntlStockName(intlStockName);
            if (intlStockName.AttribID == 1) {
                attribSet = true;
            } else {
                attribSet = false;
            }
        } else {
            attribSet = false;
        }
        if (usFlag == true) {
            usTitleBar.setStockList(snapshot, false);
        } else {
            // The second loadSelectList argument is true only for a service 4 stock without the
            // attribute.
            if (serviceId == 4) {
                if (attribSet != true) {
                    titleBar.loadSelectList(snapshot, true);
                } else {
                    titleBar.loadSelectList(snapshot, false);
                }
            } else {
                titleBar.loadSelectList(snapshot, false);
            }
        }
    }

    public void setBkColor(int color) {
        // bkColor starts at opaque black without being applied, so passing 0xFF000000 as the first
        // color does not call setBackgroundColor.
        if (bkColor != color) {
            bkColor = color;
            this.setBackgroundColor(bkColor);
        }
    }

    public void setHandler(Handler handler) {
        outerHandler = handler;
    }

    /**
     * Only stored; the sizes reach a quote view the next time layoutChildren creates one.
     */
    public void setFontSizes(float a, float b, float c, float d) {
        this.textSizeA = a;
        this.textSizeB = b;
        this.textSizeC = c;
        this.textSizeD = d;
    }

    /**
     * Takes effect on the next updateTitleBar, layoutChildren or resetTitleBar; a title bar
     * already in the container is not swapped here.
     */
    public void setUSFlag(boolean flag) {
        usFlag = flag;
    }

    /**
     * Stops and recreates the price bar, quote view and overlay on every call, while the two title
     * bars are reused. Example at 480x800 with bar heights 60 and 100: children are 478 wide at
     * left 1. The title bar is at top 1 and the price bar at 62. The quote view and overlay are at
     * 164, 635 high, ending at 799.
     */
    private void layoutChildren() {
        RelativeLayout.LayoutParams layoutParams;
        if (container == null) {
            return;
        }
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        int titleBarHeight = FlingTitleBar.getBarHeight(context);
        int priceBarHeight = StockRTPriceBar.getBarHeight(context);
        int tickerHeight = viewHeight - titleBarHeight - priceBarHeight - 5;
        int viewWidthExt = viewWidth - 2;
        container.removeAllViews();
        if (priceBar != null) {
            priceBar.stop();
            priceBar = null;
        }
        if (quoteView != null) {
            quoteView.stop();
            quoteView = null;
        }
        if (floatWindow != null) {
            floatWindow = null;
        }
        // Recomputed here because layout can run before any title bar event has set it.
        if (serviceId == 4) {
            INTL_STOCK_NAME intlStockName = new INTL_STOCK_NAME();
            intlStockName.ServiceID = serviceId;
            intlStockName.InternalID = stockSeq;
            IntlStockAPI.GetIntlStockName(intlStockName);
            if (intlStockName.AttribID == 1) {
                attribSet = true;
            } else {
                attribSet = false;
            }
        } else {
            attribSet = false;
        }
        priceBar = new IntlStockWidget(context);
        priceBar.setStock(serviceId, stockSeq);
        quoteView = new StockTickView(context);
        quoteView.setHandler(animHandler);
        quoteView.setTextSizes(textSizeA, textSizeB, textSizeC, textSizeD);
        if (serviceId == 4) {
            if (attribSet != true) {
                quoteView.setBidAskType(bidAskType);
            } else {
                quoteView.setBidAskType(0);
            }
        } else {
            quoteView.setBidAskType(0);
        }
        quoteView.setPadding(5, 5, 5, 5);
        quoteView.setStock(serviceId, stockSeq);

        // The overlay covers the same rectangle as the quote view and is added after it, so it is
        // drawn on top.
        floatWindow = new ZoneControlView(context);
        floatWindow.setHandle(animHandler);

        layoutParams = new RelativeLayout.LayoutParams(viewWidthExt, titleBarHeight);
        layoutParams.leftMargin = 1;
        layoutParams.topMargin = 1;
        if (usFlag == true) {
            container.addView(usTitleBar, layoutParams);
        } else {
            container.addView(titleBar, layoutParams);
        }
        layoutParams = new RelativeLayout.LayoutParams(viewWidthExt, priceBarHeight);
        layoutParams.leftMargin = 1;
        layoutParams.topMargin = titleBarHeight + 2;
        container.addView(priceBar, layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(viewWidthExt, tickerHeight);
        layoutParams.leftMargin = 1;
        layoutParams.topMargin = titleBarHeight + priceBarHeight + 4;
        container.addView(quoteView, layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(viewWidthExt, tickerHeight);
        layoutParams.leftMargin = 1;
        layoutParams.topMargin = titleBarHeight + priceBarHeight + 4;
        container.addView(floatWindow, layoutParams);

        this.invalidate();
    }

    public void restartPolling() {
        if (quoteView != null) {
            quoteView.setFollowLatest();
        }
    }

    public int getServiceID() {
        return serviceId;
    }

    public int getStockSeq() {
        return stockSeq;
    }

    public int getCount() {
        return itemCount;
    }

    /**
     * Returns the live buffer itself; its length is the capacity, so only the first getCount()
     * entries count. It is null after release.
     */
    public int[] getServiceIDBuf() {
        return serviceIdBuf;
    }

    public int[] getStockSeqBuf() {
        return stockSeqBuf;
    }

    public void resetTitleBar() {
        if (usFlag == true) {
            if (usTitleBar != null) {
                usTitleBar.refresh();
            }
        } else {
            if (titleBar != null) {
                titleBar.refresh();
            }
        }
    }

    /**
     * The "Data" key marks that preferences exist, letting loadPreferences tell a stored value
     * from a first run. commit writes synchronously, and the method always returns true.
     */
    public boolean savePreferences() {
        if (prefsDirty == false) {
            return true;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("intlstklist", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("Data", true);
        editor.putInt("BidAskType", bidAskType);
        editor.commit();
        prefsDirty = false;
        return true;
    }

    /**
     * With nothing stored, the default bidAskType 1 stays and prefs are marked dirty, so the next
     * savePreferences writes it out; returns whether stored data was found.
     */
    public boolean loadPreferences() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("intlstklist", Context.MODE_PRIVATE);
        boolean hasData = sharedPreferences.contains("Data");
        if (hasData) {
            bidAskType = sharedPreferences.getInt("BidAskType", 1);
            prefsDirty = false;
        } else {
            prefsDirty = true;
        }
        return hasData;
    }

    /**
     * Saves preferences, stops the children and closes any dialog. container and the buffers
     * become null, so later layoutChildren calls return early; only the non-US title bar is
     * released here.
     */
    public void release() {
        titleBar.release();
        savePreferences();
        this.removeAllViews();
        container = null;
        serviceIdBuf = null;
        stockSeqBuf = null;
        if (priceBar != null) {
            priceBar.stop();
        }
        if (quoteView != null) {
            quoteView.stop();
        }
        try {
            if (settingsDialog != null) {
                settingsDialog.dismiss();
                settingsDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dialogWindow = null;
        dialogCancelListener = null;
        settingsDialogView = null;
        bidAskOptionView = null;
    }

    public void resume() {
        // The quote view is not resumed while the window is hidden.
        if (windowVisible == false) {
            return;
        }
        if (quoteView != null) {
            quoteView.resume();
        }
    }

    public void pause() {
        if (quoteView != null) {
            quoteView.suspend();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are read whatever the spec mode; children are rebuilt only when the size changes,
        // so repeated passes at one size keep them.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width;
            viewHeight = height;
            layoutChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == VISIBLE) {
            windowVisible = true;
        } else {
            windowVisible = false;
        }
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * A plain RelativeLayout so the children can be placed by leftMargin and topMargin.
     */
    private class ContentLayout extends RelativeLayout {
        public ContentLayout(Context context) {
            super(context);
        }
    }
}
