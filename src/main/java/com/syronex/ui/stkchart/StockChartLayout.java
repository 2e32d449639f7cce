/*
 * Hosts a stock chart screen: a title bar that switches instruments, a price bar or a volume
 * chart, the main chart, and a floating control overlay, all placed by pixel margins inside one
 * relative container. The current instrument is held in serviceId, stockSeq and option, alongside
 * parallel buffers of the instrument list. Those values are mirrored into a DisplayState that
 * feeds the title bar's selection list. Child charts are built only once the view has a measured
 * size, either from onMeasure or from the first refresh, and every rebuild throws the old charts
 * away and creates new ones. mainHandler runs the overlay's touch, fade and reset sequence, while
 * bidAskType holds the bid/ask display choice and is persisted to shared preferences.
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

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.StockRTPriceBar;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Message code 1112 goes to the external handler after a stock change from the title bar, after
 * the first layout build in refresh, and after each refreshData on a sized view.
 */
public class StockChartLayout extends LinearLayout {
    private Context context = null;
    private int themeId = 0;
    private int stopAnimId = 0;
    private int fadeOutAnimId = 0;
    /**
     * The only direct child of this LinearLayout; every other view is positioned inside it with
     * explicit left and top margins.
     */
    private ChartContainer chartContainer = null;
    /**
     * Created once in the constructor and reused; rebuildLayout empties the container and adds
     * this same instance back, so the listener installed below survives rebuilds.
     */
    private FlingTitleBar titleBar = null;
    private StockRTPriceBar priceBar = null;
    private StockChartView2 chartView = null;
    /**
     * Overlay laid over the main chart with the same size and top margin; its touch flag and
     * animations are driven by mainHandler.
     */
    private ZoneControlView floatView = null;
    private StockChartView8 volumeChart = null;
    /**
     * The dialog, its window, the menu view, the choice list and the cancel listener are recreated
     * on every onAlarmClick and set to null on release.
     */
    private Dialog settingDialog = null;
    private Window dialogWindow = null;
    private View.OnClickListener positiveListener = null;
    private QuestionDialogView menuDialog = null;
    private SingleChoiceList settingList = null;
    private Handler externalHandler = null;
    /**
     * Three parallel arrays indexed together: entry i of each describes one list instrument. Only
     * the first count entries are meaningful and the rest stay zero; their length is bufferSize.
     */
    private int[] serviceIdBuf = null;
    private int[] stockSeqBuf = null;
    private int[] optionBuf = null;
    /**
     * Created lazily by syncChartState; onStockChanged writes its current-stock fields directly
     * when the market changes.
     */
    private DisplayState chartState = null;
    private int count = 0;
    private int bkColor = 0xff000000;
    private float weightFirst = 16.0f;
    private float weightSecond = 16.0f;
    private float weightThird = 16.0f;
    private float weightFourth = 16.0f;
    private boolean visible = true;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Starting capacity of the three buffers; settingBuff grows it in steps of 1024 and it never
     * shrinks.
     */
    private int bufferSize = 1024;
    /**
     * True until the first refresh call, which builds the layout and sends the initial 1112
     * message.
     */
    private boolean initPending = true;
    /**
     * Set when bidAskType differs from what is stored, so saveSettings writes only when something
     * changed.
     */
    private boolean settingsDirty = false;
    private boolean financeMode = false;
    private boolean warrantMode = false;
    private boolean isWarrant = false;
    private boolean futureSpread = false;
    /**
     * These sentinels only last until the constructor assigns the default instrument.
     */
    private int serviceId = Integer.MIN_VALUE;
    private int stockSeq = Integer.MIN_VALUE;
    private int option = 0;
    /**
     * Mirrors the index chosen in the settings list: 0 and 1 are always offered, and 2 only for
     * service 6 when it is not a future spread. Defaults to 1 and may be replaced from preferences
     * by loadSettings.
     */
    private int bidAskType = 1;
    /**
     * True while the overlay is in touch mode, between messages 0, 5, 6, 7 or 8 and message 3.
     */
    private boolean animating = false;

    public StockChartLayout(Context context) {
        this(context, null);
    }

    public StockChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.themeId = new ResourceHelper(this.context).getStyleId("ThemeTransparentDialog");
        // getIdentifier returns 0 when no resource has that name; these ids are later passed to
        // AnimationUtils.loadAnimation in mainHandler.
        this.stopAnimId = this.context.getResources().getIdentifier("toolbtn_stop_anim", "drawable", this.context.getPackageName());
        this.fadeOutAnimId = this.context.getResources().getIdentifier("toolbtn_fade_out", "drawable", this.context.getPackageName());

        this.titleBar = new FlingTitleBar(this.context, null);
        this.titleBar.setListener(new FlingListener() {
            @Override
            public void onStockChanged(FlingEvent event, int newServiceId, int newStockSeq) {
                boolean marketChanged = false;
                if (StockChartLayout.this.serviceId != newServiceId || StockChartLayout.this.stockSeq != newStockSeq || StockChartLayout.this.option != event.index) {
                    // Moving into or out of service 5 counts as a market change, since that
                    // service uses a different title list and bid/ask handling below.
                    if (StockChartLayout.this.serviceId != newServiceId && (StockChartLayout.this.serviceId == 5 || newServiceId == 5)) {
                        marketChanged = true;
                    }
                    // For service 1 the warrant flag comes from the name lookup (StockAttrib 2),
                    // and a flip in either direction is a market change. For example, a
                    // non-warrant service 1 stock followed by one with StockAttrib 2 sets
                    // isWarrant and marketChanged together.
                    if (newServiceId == 1) {
                        STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
                        stockInfo.ServiceID = (byte) newServiceId;
                        stockInfo.StockSeq = newStockSeq;
                        RTStockNameInfo.GetStockNameInfo(stockInfo);
                        if (stockInfo.StockName.StockAttrib == 2) {
                            if (!StockChartLayout.this.isWarrant) marketChanged = true;
                            StockChartLayout.this.isWarrant = true;
                        } else {
                            if (StockChartLayout.this.isWarrant) marketChanged = true;
                            StockChartLayout.this.isWarrant = false;
                        }
                    } else {
                        StockChartLayout.this.isWarrant = false;
                    }

                    // The current fields are stored before the lookups and child updates below,
                    // all of which read them.
                    StockChartLayout.this.serviceId = newServiceId;
                    StockChartLayout.this.stockSeq = newStockSeq;
                    StockChartLayout.this.option = event.index;

                    // futureSpread is recomputed for each stock change and is true only for a
                    // service 6 instrument whose name info marks it as a spread.
                    if (StockChartLayout.this.serviceId == 6) {
                        STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
                        stockInfo.ServiceID = (byte) StockChartLayout.this.serviceId;
                        stockInfo.StockSeq = StockChartLayout.this.stockSeq;
                        RTStockNameInfo.GetStockNameInfo(stockInfo);
                        if (stockInfo.StockName.FutureSpread) {
                            StockChartLayout.this.futureSpread = true;
                        } else {
                            StockChartLayout.this.futureSpread = false;
                        }
                    } else {
                        StockChartLayout.this.futureSpread = false;
                    }

                    // The title list is reloaded only on a market change. Only the three
                    // current-stock fields of chartState are updated and its list arrays are left
                    // as they were, so chartState must already exist from an earlier refresh or
                    // loadChartState.
                    if (StockChartLayout.this.titleBar != null && marketChanged == true) {
                        StockChartLayout.this.chartState.serviceId = StockChartLayout.this.serviceId;
                        StockChartLayout.this.chartState.stockSeq = StockChartLayout.this.stockSeq;
                        StockChartLayout.this.chartState.optionCp = StockChartLayout.this.option;
                        // Services other than 1, 6 and 2, and warrants, get the title list built
                        // with false.
                        if ((StockChartLayout.this.serviceId != 1 && StockChartLayout.this.serviceId != 6 && StockChartLayout.this.serviceId != 2) || StockChartLayout.this.isWarrant) {
                            StockChartLayout.this.titleBar.loadSelectList(StockChartLayout.this.chartState, false);
                        } else {
                            StockChartLayout.this.titleBar.loadSelectList(StockChartLayout.this.chartState, true);
                        }
                    }

                    if (StockChartLayout.this.priceBar != null) {
                        StockChartLayout.this.priceBar.setOption(StockChartLayout.this.option);
                        StockChartLayout.this.priceBar.setStock(StockChartLayout.this.serviceId, StockChartLayout.this.stockSeq);
                    }

                    if (StockChartLayout.this.warrantMode == true && StockChartLayout.this.volumeChart != null) {
                        StockChartLayout.this.volumeChart.setStock(StockChartLayout.this.stockSeq);
                    }

                    // The marketChanged and unchanged branches apply the same rule. Finance mode,
                    // service 5 and service 1 warrants show bid/ask type 0 without touching the
                    // stored bidAskType, so the user's choice returns for the next ordinary stock.
                    // Otherwise type 2 is kept only for non-spread service 6.
                    if (StockChartLayout.this.chartView != null) {
                        if (StockChartLayout.this.financeMode == true) {
                            StockChartLayout.this.chartView.setBidAskType(0);
                        } else if (marketChanged == true) {
                            if (StockChartLayout.this.serviceId == 5) {
                                if (StockChartLayout.this.bidAskType != 0) {
                                    StockChartLayout.this.chartView.setBidAskType(0);
                                }
                            } else if (StockChartLayout.this.serviceId == 1 && StockChartLayout.this.isWarrant == true) {
                                if (StockChartLayout.this.bidAskType != 0) {
                                    StockChartLayout.this.chartView.setBidAskType(0);
                                }
                            } else {
                                // Worked example: with bidAskType 2 and new serviceId 1, the type
                                // drops to 1. With service 6 and futureSpread false it stays 2;
                                // with futureSpread true it drops to 1.
                                if (StockChartLayout.this.bidAskType == 2) {
                                    if (StockChartLayout.this.serviceId == 6) {
                                        if (StockChartLayout.this.futureSpread == true) {
                                            StockChartLayout.this.bidAskType = 1;
                                        }
                                    } else {
                                        StockChartLayout.this.bidAskType = 1;
                                    }
                                }
                                StockChartLayout.this.chartView.setBidAskType(StockChartLayout.this.bidAskType);
                            }
                        } else {
                            if (StockChartLayout.this.serviceId == 5 || (StockChartLayout.this.serviceId == 1 && StockChartLayout.this.isWarrant == true)) {
                                if (StockChartLayout.this.bidAskType != 0) {
                                    StockChartLayout.this.chartView.setBidAskType(0);
                                }
                            } else {
                                if (StockChartLayout.this.bidAskType == 2) {
                                    if (StockChartLayout.this.serviceId == 6) {
                                        if (StockChartLayout.this.futureSpread == true) {
                                            StockChartLayout.this.bidAskType = 1;
                                        }
                                    } else {
                                        StockChartLayout.this.bidAskType = 1;
                                    }
                                }
                                StockChartLayout.this.chartView.setBidAskType(StockChartLayout.this.bidAskType);
                            }
                        }

                        // The option is set before setStock here, as in every other place in this
                        // class that loads a stock into a child view.
                        StockChartLayout.this.chartView.setOption(StockChartLayout.this.option);
                        StockChartLayout.this.chartView.setStock(StockChartLayout.this.serviceId, StockChartLayout.this.stockSeq);
                    }

                    if (StockChartLayout.this.externalHandler != null) {
                        Message msg = new Message();
                        msg.what = 1112;
                        StockChartLayout.this.externalHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onAlarmClick(FlingEvent event, int clickedServiceId, int clickedStockSeq) {
                if (StockChartLayout.this.financeMode == true) return;
                if (StockChartLayout.this.serviceId == 5) return;
                if (StockChartLayout.this.serviceId == 1 && StockChartLayout.this.isWarrant == true) return;

                // Any dialog still open is dismissed first; exceptions from dismiss are printed
                // and ignored so a new dialog can still be built.
                try {
                    if (StockChartLayout.this.settingDialog != null) {
                        StockChartLayout.this.settingDialog.dismiss();
                        StockChartLayout.this.settingDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StockChartLayout.this.dialogWindow = null;
                StockChartLayout.this.positiveListener = null;
                StockChartLayout.this.menuDialog = null;
                StockChartLayout.this.settingList = null;

                // The dialog is shown before its window is fetched, and the menu view is set as
                // content at the end, after the list, title and buttons are configured.
                StockChartLayout.this.settingDialog = new Dialog(StockChartLayout.this.context, StockChartLayout.this.themeId);
                StockChartLayout.this.settingDialog.show();
                StockChartLayout.this.dialogWindow = StockChartLayout.this.settingDialog.getWindow();
                StockChartLayout.this.menuDialog = new QuestionDialogView(StockChartLayout.this.context);
                StockChartLayout.this.menuDialog.setMenuTitle("顯示設定");
                StockChartLayout.this.settingList = new SingleChoiceList(StockChartLayout.this.context);

                // Entry positions equal bidAskType values: index 0, index 1, and index 2 only when
                // serviceId is 6 and the stock is not a spread.
                ArrayList<String> dataList = new ArrayList<String>();
                dataList.add("不顯示五檔");
                dataList.add("最佳五檔");

                if (StockChartLayout.this.serviceId == 6) {
                    if (StockChartLayout.this.futureSpread != true) {
                        dataList.add("最佳衍生一檔");
                    }
                }

                // Reduces the value to 1 in exactly the cases where the list has only two entries,
                // so the preselected index always exists. For example, service 1 with a stored 2
                // offers indices 0 and 1, and setData receives 1.
                if (StockChartLayout.this.bidAskType == 2) {
                    if (StockChartLayout.this.serviceId == 6) {
                        if (StockChartLayout.this.futureSpread == true) {
                            StockChartLayout.this.bidAskType = 1;
                        }
                    } else {
                        StockChartLayout.this.bidAskType = 1;
                    }
                }

                StockChartLayout.this.settingList.setData(dataList, StockChartLayout.this.bidAskType);
                // msg.what is treated as the chosen bid/ask value. A new value marks the settings
                // dirty, and it is applied and reloaded only when a chart exists.
                StockChartLayout.this.settingList.setHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (StockChartLayout.this.bidAskType != msg.what) {
                            StockChartLayout.this.settingsDirty = true;
                            if (StockChartLayout.this.chartView != null) {
                                StockChartLayout.this.bidAskType = msg.what;
                                StockChartLayout.this.chartView.setBidAskType(StockChartLayout.this.bidAskType);
                                StockChartLayout.this.chartView.resetAndReload();
                            }
                        }
                        // A choice always closes the dialog. If the overlay was in touch mode, all
                        // pending overlay messages are cleared and message 3 is queued so touch
                        // mode ends right away instead of waiting for the delayed fade.
                        try {
                            if (StockChartLayout.this.settingDialog != null) {
                                StockChartLayout.this.settingDialog.dismiss();
                                StockChartLayout.this.settingDialog = null;
                                if (StockChartLayout.this.animating == true) {
                                    StockChartLayout.this.mainHandler.removeCallbacksAndMessages((Object) null);
                                    StockChartLayout.this.mainHandler.sendEmptyMessage(3);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.handleMessage(msg);
                    }
                });

                StockChartLayout.this.menuDialog.setView(StockChartLayout.this.settingList);
                StockChartLayout.this.menuDialog.setPositiveBtnText("取消");
                // The single button only closes the dialog and leaves bidAskType unchanged.
                StockChartLayout.this.positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (StockChartLayout.this.settingDialog != null) {
                                StockChartLayout.this.settingDialog.dismiss();
                                StockChartLayout.this.settingDialog = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                StockChartLayout.this.menuDialog.setPositiveBtnOnClickListener(StockChartLayout.this.positiveListener);
                StockChartLayout.this.menuDialog.onBackPressed();
                StockChartLayout.this.dialogWindow.setContentView(StockChartLayout.this.menuDialog);
            }
        });

        this.chartContainer = new ChartContainer(this.context);
        this.addView(this.chartContainer);

        // Allocated at the starting capacity of 1024; loadChartState grows them through
        // settingBuff when a larger list arrives.
        this.serviceIdBuf = new int[this.bufferSize];
        this.stockSeqBuf = new int[this.bufferSize];
        this.optionBuf = new int[this.bufferSize];

        // The default instrument is a one-entry list whose first slots hold it, so count 1 matches
        // the buffers.
        this.serviceId = 1;
        this.stockSeq = 97;
        this.count = 1;
        Arrays.fill(this.serviceIdBuf, 0);
        Arrays.fill(this.stockSeqBuf, 0);
        Arrays.fill(this.optionBuf, 0);
        this.serviceIdBuf[0] = this.serviceId;
        this.stockSeqBuf[0] = this.stockSeq;

        // getWidth is 0 before the first layout, and viewHeight is still 0, so rebuildLayout stays
        // a no-op until onMeasure supplies a real size.
        this.viewWidth = this.getWidth();
        // The stored bid/ask choice is read before any chart is built, so the first rebuild uses
        // it.
        this.loadSettings();
    }

    /**
     * The first call syncs the title state if needed, builds the layout and notifies the external
     * handler. initPending is cleared even if the view has no size yet, in which case onMeasure
     * builds the layout later. Later calls only invalidate.
     */
    public void refresh() {
        if (this.initPending == true) {
            if (this.chartState == null) {
                this.syncChartState();
            }
            this.rebuildLayout();
            this.initPending = false;

            if (this.externalHandler != null) {
                Message msg = new Message();
                msg.what = 1112;
                this.externalHandler.sendMessage(msg);
            }
        } else {
            this.invalidate();
        }
    }

    /**
     * Pushes the current instrument to the existing children again without rebuilding them, and
     * does nothing until the view has been measured in both dimensions.
     */
    public void refreshData() {
        if (this.viewWidth != 0 && this.viewHeight != 0) {
            if (this.priceBar != null) {
                this.priceBar.setOption(this.option);
                this.priceBar.setStock(this.serviceId, this.stockSeq);
            }

            if (this.warrantMode == true && this.volumeChart != null) {
                this.volumeChart.setStock(this.stockSeq);
            }

            if (this.chartView != null) {
                this.chartView.setOption(this.option);
                this.chartView.setStock(this.serviceId, this.stockSeq);
            }

            if (this.externalHandler != null) {
                Message msg = new Message();
                msg.what = 1112;
                this.externalHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Grows the capacity in 1024 steps until it reaches minSize. For example, minSize 3000 from
     * 1024 goes to 2048 and then 3072. The do-while adds at least one step, and the old contents
     * are discarded, so callers must refill the buffers.
     */
    private void settingBuff(int minSize) {
        do {
            this.bufferSize += 1024;
        } while(this.bufferSize < minSize);

        this.serviceIdBuf = null;
        this.stockSeqBuf = null;
        this.optionBuf = null;
        this.serviceIdBuf = new int[this.bufferSize];
        this.stockSeqBuf = new int[this.bufferSize];
        this.optionBuf = new int[this.bufferSize];
        Arrays.fill(this.serviceIdBuf, 0);
        Arrays.fill(this.stockSeqBuf, 0);
        Arrays.fill(this.optionBuf, 0);
    }

    /**
     * Rebuilds chartState from the current fields and from the first count buffer entries, copied
     * into fresh arrays of length count, so a count of 0 gives empty arrays. It then reloads the
     * title list and refreshes isWarrant for service 1.
     */
    private void syncChartState() {
        if (this.chartState == null) {
            this.chartState = new DisplayState();
        } else {
            this.chartState.reset();
        }

        this.chartState.serviceId = this.serviceId;
        this.chartState.stockSeq = this.stockSeq;
        this.chartState.optionCp = this.option;
        this.chartState.count = this.count;
        this.chartState.serviceIds = new int[this.count];
        this.chartState.stockSeqs = new int[this.count];
        this.chartState.optionCps = new int[this.count];

        for (int idx = 0; idx < this.count; ++idx) {
            this.chartState.serviceIds[idx] = this.serviceIdBuf[idx];
            this.chartState.stockSeqs[idx] = this.stockSeqBuf[idx];
            this.chartState.optionCps[idx] = this.optionBuf[idx];
        }

        // The second loadSelectList argument is true only outside finance mode for services 1, 6
        // and 2 when the stock is not a warrant; this matches the rule in onStockChanged.
        if (this.financeMode == true) {
            this.titleBar.loadSelectList(this.chartState, false);
        } else {
            if (this.serviceId == 1) {
                STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
                stockInfo.ServiceID = (byte) this.serviceId;
                stockInfo.StockSeq = this.stockSeq;
                RTStockNameInfo.GetStockNameInfo(stockInfo);
                if (stockInfo.StockName.StockAttrib == 2) {
                    this.isWarrant = true;
                } else {
                    this.isWarrant = false;
                }
            } else {
                this.isWarrant = false;
            }

            if ((this.serviceId == 1 || this.serviceId == 6 || this.serviceId == 2) && this.isWarrant == false) {
                this.titleBar.loadSelectList(this.chartState, true);
            } else {
                this.titleBar.loadSelectList(this.chartState, false);
            }
        }
    }

    /**
     * Replaces the current instrument and list with the given state and then rebuilds chartState
     * and the title list. It needs the state's arrays to hold at least state.count entries.
     */
    public void loadChartState(DisplayState state) {
        Arrays.fill(this.serviceIdBuf, 0);
        Arrays.fill(this.stockSeqBuf, 0);
        Arrays.fill(this.optionBuf, 0);
        this.serviceId = state.serviceId;
        this.stockSeq = state.stockSeq;
        this.option = state.optionCp;
        this.count = state.count;

        // When the list exceeds capacity, settingBuff reallocates zeroed buffers large enough
        // before the copy loop writes into them.
        if (this.count > this.bufferSize) {
            this.settingBuff(this.count);
        }

        for (int idx = 0; idx < this.count; ++idx) {
            this.serviceIdBuf[idx] = state.serviceIds[idx];
            this.stockSeqBuf[idx] = state.stockSeqs[idx];
            // Option values are copied only when the current service is 2; for every other service
            // the option buffer holds zeros.
            if (this.serviceId == 2) {
                this.optionBuf[idx] = state.optionCps[idx];
            } else {
                this.optionBuf[idx] = 0;
            }
        }

        this.syncChartState();
    }

    /**
     * The color is applied only when it changes; a volume chart created later by rebuildLayout
     * also receives it.
     */
    public void setBkColor(int color) {
        if (this.bkColor != color) {
            this.bkColor = color;
            this.setBackgroundColor(this.bkColor);
        }
    }

    public void setHandler(Handler handler) {
        this.externalHandler = handler;
    }

    /**
     * These values reach the chart only through setTextSizes in rebuildLayout, so an existing
     * chart keeps its old sizes until the next rebuild.
     */
    public void setWeights(float first, float second, float third, float fourth) {
        this.weightFirst = first;
        this.weightSecond = second;
        this.weightThird = third;
        this.weightFourth = fourth;
    }

    /**
     * Read by rebuildLayout, onStockChanged and onAlarmClick; a change does not rebuild the
     * current chart.
     */
    public void setFinanceFlag(boolean flag) {
        this.financeMode = flag;
    }

    /**
     * Selects the volume-chart layout instead of the price-bar layout on the next rebuildLayout,
     * and enables volume chart updates in the other methods.
     */
    public void setWarrantChartFlag(boolean flag) {
        this.warrantMode = flag;
    }

    /**
     * Runs only with a measured size, and each run stops and drops the previous price bar, volume
     * chart and main chart before creating new ones. Warrant and spread flags are re-read because
     * the instrument may have changed since the last build.
     */
    private void rebuildLayout() {
        if (this.chartContainer != null && this.titleBar != null && this.viewWidth != 0 && this.viewHeight != 0) {
            int titleHeight = FlingTitleBar.getBarHeight(this.context);
            int priceHeight = StockRTPriceBar.getBarHeight(this.context);
            // The chart gets the height left after the two bars and 5 px of gaps. For example,
            // height 800 with a 60 px title and a 100 px price bar gives 635. The title sits at
            // top 1, the price bar at 62 and the chart at 164, ending at 799. Widths lose 2 px,
            // matching the 1 px left margin on each side.
            int chartHeight = this.viewHeight - titleHeight - priceHeight - 5;
            int width = this.viewWidth - 2;
            // The container is emptied first so the reused titleBar can be added again without
            // already having a parent.
            this.chartContainer.removeAllViews();

            if (this.priceBar != null) {
                this.priceBar.release();
                this.priceBar = null;
            }
            if (this.volumeChart != null) {
                this.volumeChart.stop();
                this.volumeChart = null;
            }
            if (this.chartView != null) {
                this.chartView.stopUpdates();
                this.chartView = null;
            }
            if (this.floatView != null) {
                this.floatView = null;
            }

            if (this.serviceId == 1) {
                STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
                stockInfo.ServiceID = (byte) this.serviceId;
                stockInfo.StockSeq = this.stockSeq;
                RTStockNameInfo.GetStockNameInfo(stockInfo);
                if (stockInfo.StockName.StockAttrib == 2) {
                    this.isWarrant = true;
                } else {
                    this.isWarrant = false;
                }
            } else {
                this.isWarrant = false;
            }

            if (this.serviceId == 6) {
                STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
                stockInfo.ServiceID = (byte) this.serviceId;
                stockInfo.StockSeq = this.stockSeq;
                RTStockNameInfo.GetStockNameInfo(stockInfo);
                if (stockInfo.StockName.FutureSpread) {
                    this.futureSpread = true;
                } else {
                    this.futureSpread = false;
                }
            } else {
                this.futureSpread = false;
            }

            int chartTopMargin;
            if (this.warrantMode == false) {
                this.priceBar = new StockRTPriceBar(this.context, null);
                this.priceBar.setOption(this.option);
                this.priceBar.setStock(this.serviceId, this.stockSeq);
                this.chartView = new StockChartView2(this.context);
                this.chartView.setHandler(this.mainHandler);
                this.chartView.setTextSizes(this.weightFirst, this.weightSecond, this.weightThird, this.weightFourth);
                this.chartView.setFinanceFlag(this.financeMode);
                this.chartView.setDataType(1);
                // The same bid/ask rule as in onStockChanged: type 0 for finance mode, service 5
                // and service 1 warrants, otherwise type 2 reduced to 1 unless the stock is a
                // non-spread service 6 instrument.
                if (this.financeMode == true) {
                    this.chartView.setBidAskType(0);
                } else if (this.serviceId == 5) {
                    this.chartView.setBidAskType(0);
                } else if (this.serviceId == 1 && this.isWarrant == true) {
                    this.chartView.setBidAskType(0);
                } else {
                    if (this.bidAskType == 2) {
                        if (this.serviceId == 6) {
                            if (this.futureSpread == true) {
                                this.bidAskType = 1;
                            }
                        } else {
                            this.bidAskType = 1;
                        }
                    }
                    this.chartView.setBidAskType(this.bidAskType);
                }
                this.chartView.setPadding(5, 5, 5, 5);
                this.chartView.setOption(this.option);
                this.chartView.setStock(this.serviceId, this.stockSeq);
                this.floatView = new ZoneControlView(this.context);
                this.floatView.setHandle(this.mainHandler);
                RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(width, titleHeight);
                titleLp.leftMargin = 1;
                titleLp.topMargin = 1;
                this.chartContainer.addView(this.titleBar, titleLp);
                RelativeLayout.LayoutParams priceLp = new RelativeLayout.LayoutParams(width, priceHeight);
                priceLp.leftMargin = 1;
                priceLp.topMargin = titleHeight + 2;
                this.chartContainer.addView(this.priceBar, priceLp);
                RelativeLayout.LayoutParams chartLp = new RelativeLayout.LayoutParams(width, chartHeight);
                chartLp.leftMargin = 1;
                chartLp.topMargin = titleHeight + priceHeight + 4;
                chartTopMargin = chartLp.topMargin;
                this.chartContainer.addView(this.chartView, chartLp);
                // The overlay takes exactly the chart's rectangle and is added after it, so it is
                // drawn on top of the chart.
                RelativeLayout.LayoutParams floatLp = new RelativeLayout.LayoutParams(width, chartHeight);
                floatLp.leftMargin = 1;
                floatLp.topMargin = chartTopMargin;
                this.chartContainer.addView(this.floatView, floatLp);
            } else {
                // In this mode a volume chart replaces the price bar, and the main chart takes the
                // height left below it. Here only finance mode forces bid/ask type 0.
                this.volumeChart = new StockChartView8(this.context);
                this.volumeChart.setBkColor(this.bkColor);
                this.volumeChart.setHandler(this.mainHandler);
                this.volumeChart.setDataType(0);
                this.volumeChart.setDrawLine(false);
                this.volumeChart.setStock(this.stockSeq);
                // The volume chart reports its own height once its stock is set; the main chart
                // gets viewHeight minus the title, this height and 5 px of gaps.
                int volumeHeight = this.volumeChart.getViewHeight();
                int volumeTextHeight = this.viewHeight - titleHeight - volumeHeight - 5;
                this.chartView = new StockChartView2(this.context);
                this.chartView.setHandler(this.mainHandler);
                this.chartView.setTextSizes(this.weightFirst, this.weightSecond, this.weightThird, this.weightFourth);
                this.chartView.setFinanceFlag(this.financeMode);
                this.chartView.setDataType(1);
                if (this.financeMode == true) {
                    this.chartView.setBidAskType(0);
                } else {
                    if (this.bidAskType == 2) {
                        if (this.serviceId == 6) {
                            if (this.futureSpread == true) {
                                this.bidAskType = 1;
                            }
                        } else {
                            this.bidAskType = 1;
                        }
                    }
                    this.chartView.setBidAskType(this.bidAskType);
                }
                this.chartView.setPadding(5, 5, 5, 5);
                this.chartView.setOption(this.option);
                this.chartView.setStock(this.serviceId, this.stockSeq);
                this.floatView = new ZoneControlView(this.context);
                this.floatView.setHandle(this.mainHandler);
                RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(width, titleHeight);
                titleLp.leftMargin = 1;
                titleLp.topMargin = 1;

                this.chartContainer.addView(this.titleBar, titleLp);
                RelativeLayout.LayoutParams volumeLp = new RelativeLayout.LayoutParams(width, volumeHeight);
                volumeLp.leftMargin = 1;
                volumeLp.topMargin = titleHeight + 2;
                this.chartContainer.addView(this.volumeChart, volumeLp);
                RelativeLayout.LayoutParams chartLp2 = new RelativeLayout.LayoutParams(width, volumeTextHeight);
                chartLp2.leftMargin = 1;
                chartLp2.topMargin = titleHeight + volumeHeight + 4;
                chartTopMargin = chartLp2.topMargin;
                this.chartContainer.addView(this.chartView, chartLp2);
                RelativeLayout.LayoutParams floatLp2 = new RelativeLayout.LayoutParams(width, volumeTextHeight);
                floatLp2.leftMargin = 1;
                floatLp2.topMargin = chartTopMargin;
                this.chartContainer.addView(this.floatView, floatLp2);
            }

            this.invalidate();
        }
    }

    /**
     * Has no effect until rebuildLayout has created a chart.
     */
    public void resetChart() {
        if (this.chartView != null) {
            this.chartView.resetToLatest();
        }
    }

    public int getServiceID() {
        return this.serviceId;
    }

    public int getStockSeq() {
        return this.stockSeq;
    }

    public int getOption() {
        return this.option;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * These three return the live buffers and not copies. Their length is the buffer capacity,
     * only the first getCount entries are meaningful, and they become null after release.
     */
    public int[] getServiceIDBuf() {
        return this.serviceIdBuf;
    }

    public int[] getStockSeqBuf() {
        return this.stockSeqBuf;
    }

    public int[] getOptionBuf() {
        return this.optionBuf;
    }

    public void refreshTitle() {
        if (this.titleBar != null) {
            this.titleBar.refresh();
        }
    }

    /**
     * Writes only when settingsDirty is set. The Data key marks that settings exist and BidAskType
     * holds the choice. commit writes synchronously and its result is not checked, so this always
     * returns true.
     */
    public boolean saveSettings() {
        if (this.settingsDirty == false) {
            return true;
        } else {
            SharedPreferences prefs = this.context.getSharedPreferences("stklist", 0);
            SharedPreferences.Editor editor = prefs.edit();
            boolean hasData = true;
            editor.putBoolean("Data", hasData);
            editor.putInt("BidAskType", this.bidAskType);
            editor.commit();
            this.settingsDirty = false;
            return true;
        }
    }

    /**
     * Without the Data marker, the default bidAskType stays and the settings are marked dirty, so
     * the first saveSettings creates the entries. A missing BidAskType key under an existing
     * marker reads as 1.
     */
    public boolean loadSettings() {
        SharedPreferences prefs = this.context.getSharedPreferences("stklist", 0);
        boolean hasData = prefs.contains("Data");
        if (hasData == true) {
            this.bidAskType = prefs.getInt("BidAskType", 1);
            this.settingsDirty = false;
        } else {
            this.settingsDirty = true;
        }
        return hasData;
    }

    /**
     * Settings are saved before the views are torn down. Child charts are stopped, and every
     * queued or delayed mainHandler message is removed so none runs against released views.
     * titleBar must be non-null, which the constructor guarantees.
     */
    public void release() {
        this.titleBar.release();
        this.saveSettings();
        this.removeAllViews();
        this.chartContainer = null;
        this.serviceIdBuf = null;
        this.stockSeqBuf = null;
        this.optionBuf = null;
        if (this.priceBar != null) {
            this.priceBar.release();
        }
        if (this.volumeChart != null) {
            this.volumeChart.stop();
        }
        if (this.chartView != null) {
            this.chartView.stopUpdates();
        }
        this.mainHandler.removeCallbacksAndMessages((Object) null);

        try {
            if (this.settingDialog != null) {
                this.settingDialog.dismiss();
                this.settingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.dialogWindow = null;
        this.positiveListener = null;
        this.menuDialog = null;
        this.settingList = null;
    }

    /**
     * Does nothing while the window is not visible; otherwise it resumes the volume chart in
     * warrant mode and the main chart.
     */
    public void startUpdates() {
        if (this.visible == false) return;
        if (this.warrantMode == true && this.volumeChart != null) {
            this.volumeChart.resume();
        }
        if (this.chartView != null) {
            this.chartView.resume();
        }
    }

    /**
     * Returns early while the window is visible, so children are stopped only after
     * onWindowVisibilityChanged has reported the window hidden.
     */
    public void stopUpdates() {
        if (this.visible == true) return;
        if (this.warrantMode == true && this.volumeChart != null) {
            this.volumeChart.stopIfVisible();
        }
        if (this.chartView != null) {
            this.chartView.stopUpdates();
        }
    }

    /**
     * A change in either measured dimension triggers a full rebuild before the normal measure
     * pass; a repeated measure at the same size leaves the children alone.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidth = MeasureSpec.getSize(widthMeasureSpec);
        int newHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (this.viewWidth != newWidth || this.viewHeight != newHeight) {
            this.viewWidth = newWidth;
            this.viewHeight = newHeight;
            this.rebuildLayout();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // 0 is View.VISIBLE, so any other visibility makes startUpdates a no-op and lets
        // stopUpdates act.
        if (visibility == 0) {
            this.visible = true;
        } else {
            this.visible = false;
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public void onPriceTap(int first, int second) {
    }

    public void setScreenState(int state) {
    }

    /**
     * Plain RelativeLayout so children can be placed by leftMargin and topMargin.
     */
    private class ChartContainer extends RelativeLayout {
        public ChartContainer(Context ctx) {
            super(ctx);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this view. The charts and the overlay post their events here.
     */
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Enters touch mode: the overlay gets the chart's float rectangle and the stop
                // animation, and pending messages are cleared. No fade is scheduled here; that
                // waits for message 1.
                case 0:
                    if (StockChartLayout.this.floatView != null && StockChartLayout.this.chartView != null) {
                        Rect visibleRect = StockChartLayout.this.chartView.getFloatRect();
                        StockChartLayout.this.chartView.setTouchFlag(true);
                        StockChartLayout.this.mainHandler.removeCallbacksAndMessages((Object) null);
                        Animation anim = AnimationUtils.loadAnimation(StockChartLayout.this.context, StockChartLayout.this.stopAnimId);
                        StockChartLayout.this.floatView.setWindowRect(visibleRect);
                        StockChartLayout.this.floatView.setTouchFlag(true);
                        StockChartLayout.this.floatView.startAnimation(anim);
                        StockChartLayout.this.floatView.invalidate();
                        StockChartLayout.this.animating = true;
                    }
                    break;
                // Schedules the fade (message 2) one second later.
                case 1:
                    if (StockChartLayout.this.floatView != null) {
                        StockChartLayout.this.mainHandler.sendEmptyMessageDelayed(2, 1000L);
                    }
                    break;
                // Starts the fade-out animation and schedules the end of touch mode (message 3)
                // two seconds later.
                case 2:
                    if (StockChartLayout.this.floatView != null) {
                        StockChartLayout.this.mainHandler.sendEmptyMessageDelayed(3, 2000L);
                        Animation fade = AnimationUtils.loadAnimation(StockChartLayout.this.context, StockChartLayout.this.fadeOutAnimId);
                        StockChartLayout.this.floatView.startAnimation(fade);
                    }
                    break;
                // Leaves touch mode on both the chart and the overlay and clears anything still
                // queued.
                case 3:
                    if (StockChartLayout.this.floatView != null && StockChartLayout.this.chartView != null) {
                        StockChartLayout.this.chartView.setTouchFlag(false);
                        StockChartLayout.this.mainHandler.removeCallbacksAndMessages((Object) null);
                        StockChartLayout.this.floatView.setTouchFlag(false);
                        StockChartLayout.this.floatView.invalidate();
                        StockChartLayout.this.animating = false;
                    }
                    break;
                // arg1 and arg2 are passed to the overlay unchanged.
                case 4:
                    if (StockChartLayout.this.floatView != null) {
                        StockChartLayout.this.floatView.sendZoneMessage(msg.arg1, msg.arg2);
                    }
                    break;
                // Messages 5 to 8 move the chart first and then enter touch mode like message 0,
                // scheduling the fade themselves. Timeline: the navigation runs at 0 s, the fade
                // starts at 1 s, and touch mode ends at 3 s. A new message restarts this, because
                // removeCallbacksAndMessages drops the pending steps.
                case 5:
                    if (StockChartLayout.this.floatView != null && StockChartLayout.this.chartView != null) {
                        StockChartLayout.this.chartView.scrollToNewest();
                        StockChartLayout.this.chartView.setTouchFlag(true);
                        StockChartLayout.this.mainHandler.removeCallbacksAndMessages((Object) null);
                        Animation anim = AnimationUtils.loadAnimation(StockChartLayout.this.context, StockChartLayout.this.stopAnimId);
                        StockChartLayout.this.floatView.setTouchFlag(true);
                        StockChartLayout.this.floatView.startAnimation(anim);
                        StockChartLayout.this.floatView.invalidate();
                        StockChartLayout.this.animating = true;
                        StockChartLayout.this.mainHandler.sendEmptyMessageDelayed(2, 1000L);
                    }
                    break;
                case 6:
                    if (StockChartLayout.this.floatView != null && StockChartLayout.this.chartView != null) {
                        StockChartLayout.this.chartView.pageBack();
                        StockChartLayout.this.chartView.setTouchFlag(true);
                        StockChartLayout.this.mainHandler.removeCallbacksAndMessages((Object) null);
                        Animation anim = AnimationUtils.loadAnimation(StockChartLayout.this.context, StockChartLayout.this.stopAnimId);
                        StockChartLayout.this.floatView.setTouchFlag(true);
                        StockChartLayout.this.floatView.startAnimation(anim);
                        StockChartLayout.this.floatView.invalidate();
                        StockChartLayout.this.animating = true;
                        StockChartLayout.this.mainHandler.sendEmptyMessageDelayed(2, 1000L);
                    }
                    break;
                case 7:
                    if (StockChartLayout.this.floatView != null && StockChartLayout.this.chartView != null) {
                        StockChartLayout.this.chartView.pageForward();
                        StockChartLayout.this.chartView.setTouchFlag(true);
                        StockChartLayout.this.mainHandler.removeCallbacksAndMessages((Object) null);
                        Animation anim = AnimationUtils.loadAnimation(StockChartLayout.this.context, StockChartLayout.this.stopAnimId);
                        StockChartLayout.this.floatView.setTouchFlag(true);
                        StockChartLayout.this.floatView.startAnimation(anim);
                        StockChartLayout.this.floatView.invalidate();
                        StockChartLayout.this.animating = true;
                        StockChartLayout.this.mainHandler.sendEmptyMessageDelayed(2, 1000L);
                    }
                    break;
                case 8:
                    if (StockChartLayout.this.floatView != null && StockChartLayout.this.chartView != null) {
                        StockChartLayout.this.chartView.jumpToLatest();
                        StockChartLayout.this.chartView.setTouchFlag(true);
                        StockChartLayout.this.mainHandler.removeCallbacksAndMessages((Object) null);
                        Animation anim = AnimationUtils.loadAnimation(StockChartLayout.this.context, StockChartLayout.this.stopAnimId);
                        StockChartLayout.this.floatView.setTouchFlag(true);
                        StockChartLayout.this.floatView.startAnimation(anim);
                        StockChartLayout.this.floatView.invalidate();
                        StockChartLayout.this.animating = true;
                        StockChartLayout.this.mainHandler.sendEmptyMessageDelayed(2, 1000L);
                    }
                    break;
                // Only a different value marks the settings dirty; the chart is not told here,
                // since this message reports a change made elsewhere.
                case 100:
                    // bid/ask display type changed elsewhere; remember it so it gets saved
                    if (StockChartLayout.this.bidAskType != msg.arg1) {
                        StockChartLayout.this.settingsDirty = true;
                        StockChartLayout.this.bidAskType = msg.arg1;
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };
}
