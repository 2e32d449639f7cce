/*
 * Drives a chart page for a selected stock or stock list: it reads the selection mode from
 * SelectionStore into at most one of the is...Type flags, derives text sizes and a background
 * colour, configures the title bar and the style selector, and then builds and feeds a StockChart2
 * view. After that, three Handlers carry events back in: serviceHandler receives stock and
 * rotation changes reported by the chart view, loadingHandler receives the end of audio playback,
 * and refreshHandler receives results from the favorite dialog. The current serviceId, stockSeq
 * and chartOption are shared by these paths and are written back to SelectionStore when the page
 * is hidden, refreshed or its style changes. onStockPageInit must run first, because it sets the
 * context, sizes and flags that buildChartView, the menus and the dialogs read.
 */
package com.syronex.ui.stkchart;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.syronex.config.AppInfo;
import com.syronex.config.MenuConfig;
import com.syronex.dialog.FunctionSettingDialog;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_MP3_URL;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.ImageShareHelper;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.common.StockSelectionLoader;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.AudioPlayerDialog;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.PhoneOrderDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.facebookmanager.FaceBookManager;
import com.syronex.ui.stklist.TraceListSaver;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.ArrayList;

/**
 * Handles stock-chart screen lifecycle and UI delegation.
 * Supports single stock, index, futures, bond, overseas, and list modes.
 */
public class StockChart extends BaseStockPage {
    /**
     * Host activity and page context are only filled in by onStockPageInit, so dialogs, toasts,
     * sharing and clearRateSettings rely on that call having happened first.
     */
    private Activity activity;
    private Context context;
    // Auto rotate flag
    private boolean autoRotate = true;
    // Rotate enabled flag
    private boolean rotateEnabled = false;
    // Display state
    private DisplayState stockSelection;
	// Service ID
    private int serviceId = Integer.MIN_VALUE;
	// Stock seq.
    private int stockSeq = Integer.MIN_VALUE;
    /**
     * Created lazily by menu item 5 and reused afterwards; teardown only drops the reference.
     */
    private PhoneOrderDialog optionDialog = null;
	// Favorite dialog
    private AlertDialog2 favoriteDialog = null;
    // AudioPlayer
    private AudioPlayerDialog audioPlayer = null;
    /**
     * Created lazily by buildChartView and reused on later builds; onPageTeardown releases it and
     * sets it to null, which is why the callbacks test it before use.
     */
    private StockChart2 chartView = null; // Main chart view
    private String themeName = ""; // Theme name
    private String defaultThemeName = "Atom"; // Default theme name
    /**
     * These eight sizes are computed in onStockPageInit and handed to the chart through
     * setTextSizes and setMargins in buildChartView; they stay 0 until then.
     */
    private float rowHeight; // Text size
    private float rowHeightPadded;
    private float volumeRowHeight;
    private float textHeight;
    private float indexRowHeight;
    private float indexRowPadded;
    private float labelHeight;
    private float labelTextHeight;
    /**
     * 1 when hostAllowsPage() is true, else 0; it picks the size-fitting branch in init and
     * decides which page mode the handlers and teardown restore.
     */
    private int screenState = 0; // Screen state
    private int backgroundColor = Color.BLACK;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Taken from the page params' itemId; the values 1, 12, 31 and 97 make buildChartView filter
     * the selection list before showing it.
     */
    private int pageType5 = 0;
    /**
     * -1 means no style code is stored; buildChartView then picks a default from the type flag and
     * saves it. Codes are divided by 100 to form the chart command.
     */
    private int chartType = -1;
    /**
     * Last option value reported by the chart; it is saved alongside the stock only on option
     * pages.
     */
    private int chartOption = 0;
	
    /**
     * Starts true and, in list mode, is cleared in init for service 5 or for service 1 with
     * StockAttrib 2; serviceHandler recomputes it when the chart changes stock. When false, the
     * selector hides the button with code 604.
     */
    private boolean isStockWithoutDetail = true;
    /**
     * Only consulted by onExit, where it allows the title bar to be locked.
     */
    private boolean isDefaultTheme = true;
    /**
     * When SelectionStore is ready, each flag is set from one distinct mode value (modes 24 to 26
     * and 27 to 29 each map to one flag), so at most one of them is true; otherwise they keep
     * their previous values.
     */
    private boolean isStockType = false;
    private boolean isBondType = false;
    private boolean isOptionType = false;
    private boolean isStockListType = false;
    private boolean isFinanceType = false;
    private boolean isFutureType = false;
    private boolean isForexType = false;
    private boolean isFundType = false;
    private boolean isWarrantListType = false;
    private boolean isIndexType = false;
    private boolean isEtfType = false;
    private boolean isCommodityType = false;
    private boolean isWarrantType = false;
    private boolean isSpotType = false;
    private boolean isOverseasType = false;
    private boolean isOnlineType = false;
    private boolean isSpecialType = false;
	private boolean isOtherType = false;
	
    /**
     * Given to the favorite dialog as its result handler; message 2001 removes the chart's title
     * bar, any other message only reaches the default handling.
     */
    public Handler refreshHandler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 2001:
               	if (chartView != null) {
               		chartView.destroyTitleBar();
            	}
    			break;
    		}
    		super.handleMessage(msg);
		}
    };
    
    /**
     * Given to AudioPlayerDialog; 5001 reports that playback ended. A nonzero arg1 is an error
     * code turned into a toast text, then the player is closed and the page mode that
     * onVoicePrepare changed is restored.
     */
    public Handler loadingHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 5001:
    			if (msg.arg1 != 0) {
        			GradientToast.makeMessage(context, AudioPlayerDialog.errorText(msg.arg1), Toast.LENGTH_LONG).show();    				
    			}
    			if (audioPlayer != null) {
    				audioPlayer.close();
    				audioPlayer = null;
    			}
                // Same mode choice as onPageResult: auto rotation gives mode 4; otherwise
                // screenState 0 gives mode 1 and screenState 1 gives mode 0.
                if (autoRotate) {
                    setPageMode(4);
                } else {
                    if (screenState == 0) {
                        setPageMode(1);
                    } else {
                        setPageMode(0);
                    }
                }
    			break;
    		}
    		super.handleMessage(msg);
    	}
    };
	
	/**
	 * Overriding dispatchMessage means every message, including posted Runnables, goes through
	 * this method instead of the usual handleMessage path; only what codes 1112 and 1113 do has
	 * any effect.
	 */
	public Handler serviceHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// 1112: the chart view moved to another stock, so the page pulls its service, sequence
			// and option back into the shared fields.
			if (msg.what == 1112) {
				if (chartView != null) {
					boolean isWarrant = false;
					// Kept so that a plain stock page rebuilds its selector only when the service
					// actually changed.
					int oldServiceId = serviceId;
					serviceId = chartView.getServiceID();
					stockSeq = chartView.getStockSeq();
					chartOption = chartView.getOption();
					// In list mode the entry counts as "without detail" for service 1 unless
					// StockAttrib is 2, and for any service other than 1 and 5. For example
					// service 5 gives false, so code 604 is hidden.
					if (isStockListType) {
						if (serviceId == 1) {
							STOCK_NAME_INFO info = new STOCK_NAME_INFO();
							info.ServiceID = (byte)serviceId;
							info.StockSeq = stockSeq;
							RTStockNameInfo.GetStockNameInfo(info);
							if (info.StockName.StockAttrib != 2) {
								isWarrant = true;
							}
						} else if (serviceId != 5) {
							isWarrant = true;
						}
						// The selector is rebuilt only when the flag flips, not on every stock
						// change.
						if (isStockWithoutDetail != isWarrant) {
							isStockWithoutDetail = isWarrant;
							updateOptionMenuState(isStockWithoutDetail);
						}
					} else if (serviceId != oldServiceId){
						// Service 5 gets a reduced button set, so a service change on a stock page
						// needs a fresh selector.
						if (isStockType) {
							getSelectedIndex2();
						}
					}
				}
			} else if (msg.what == 1113) {
				// 1113 toggles between modes when rotation is allowed; note the mapping is the
				// reverse of the non-auto choice in loadingHandler (screenState 0 gives mode 0
				// here).
				if (rotateEnabled) {
					if (screenState == 0) {
						setPageMode(0);
					} else {
						setPageMode(1);
					}
				}
			}
		}
	};

    /**
     * Sets up all page state in a fixed order: type flags and selection, screen metrics and
     * rotation, text sizes, theme, then title bar, selector and finally the chart view itself.
     */
    @Override
    protected void onStockPageInit(int capacity) {
		GridCell pageCell = getPageParams();
		if (pageCell != null) {
			pageType5 = pageCell.itemId;
		} else {
			pageType5 = 0;
		}
		// When the store is not ready the flags keep their old values and stockSelection becomes
		// null, so buildChartView sets no stocks on the chart.
		if (SelectionStore.isReady()) {
            int mode = SelectionStore.getMode();
    		if (mode == 2) {
    			isStockType = true;
    		} else {
    			isStockType = false;
    		}
    		if (mode == 3) {
    			isBondType = true;
    		} else {
    			isBondType = false;
    		}
    		if (mode == 4) {
    			isOptionType = true;
    		} else {
    			isOptionType = false;
    		}
    		if (mode == 5) {
    			isStockListType = true;
    		} else {
    			isStockListType = false;
    		}
    		if (mode == 6) {
    			isFinanceType = true;
    		} else {
    			isFinanceType = false;
    		}
    		if (mode == 7) {
    			isFutureType = true;
    		} else {
    			isFutureType = false;
    		}
    		if (mode == 8) {
    			isForexType = true;
    		} else {
    			isForexType = false;
    		}
    		if (mode == 9) {
    			isFundType = true;
    		} else {
    			isFundType = false;
    		}
    		if (mode == 17) {
    			isWarrantListType = true;
    		} else {
    			isWarrantListType = false;
    		}
    		if (mode == 10) {
    			isIndexType = true;
    		} else {
    			isIndexType = false;
    		}
    		if (mode == 11) {
    			isEtfType = true;
    		} else {
    			isEtfType = false;
    		}
    		if (mode == 12) {
    			isCommodityType = true;
    		} else {
    			isCommodityType = false;
    		}
    		if (mode == 13) {
    			isWarrantType = true;
    		} else {
    			isWarrantType = false;
    		}
    		if (mode == 15) {
    			isSpotType = true;
    		} else {
    			isSpotType = false;
    		}
    		if (mode == 16) {
    			isOverseasType = true;
    		} else {
    			isOverseasType = false;
    		}
    		if (mode == 18) {
    			isOnlineType = true;
    		} else {
    			isOnlineType = false;
    		}
    		if (mode == 24 || mode == 25 || mode == 26) {
    			isSpecialType = true;
    		} else {
    			isSpecialType = false;
    		}
    		if (mode == 27 || mode == 28 || mode == 29) {
    			isOtherType = true;
    		} else {
    			isOtherType = false;
    		}
			// stockSelection is the snapshot that buildChartView later passes to the chart or
			// filters; serviceId and stockSeq start from its current entry.
			stockSelection = new DisplayState();
			SelectionStore.copySnapshotTo(stockSelection);
			serviceId = stockSelection.serviceId;
			stockSeq = stockSelection.stockSeq;
			// Same rule as in serviceHandler, except that here the flag can only be cleared, never
			// set back to true.
			if (isStockListType) {
				if (serviceId == 1) {
					STOCK_NAME_INFO info = new STOCK_NAME_INFO();
					info.ServiceID = (byte)serviceId;
					info.StockSeq = stockSeq;
					RTStockNameInfo.GetStockNameInfo(info);
					if (info.StockName.StockAttrib == 2) {
						isStockWithoutDetail = false;
					}
				} else if (serviceId == 5) {
					isStockWithoutDetail = false;
				}
			}
		} else {
			stockSelection = null;
		}
		// Read whether or not the store is ready; -1 leads buildChartView to choose a default
		// style.
		chartType = SelectionStore.getIndex();
        setAutoRefresh(true);
		if (hostAllowsPage()) {
			screenState = 1;
		} else {
			screenState = 0;
		}
		// Market mode 1 switches the chart background to white; every other mode keeps black.
		if (getMarketMode() == 1) {
			backgroundColor = Color.WHITE;
		} else {
			backgroundColor = Color.BLACK;
		}
		activity = getHostActivity();
		context = getPageContext();
		screenWidth = getPageViewWidth();
		screenHeight = getPageViewHeight();
		// The realtime-view setting decides whether the page starts in mode 4 and whether
		// loadingHandler and onPageResult return to it.
		autoRotate = FunctionSettingDialog.isRealtimeViewEnabled(context);
        // Warrant pages are fixed in mode 1 with rotation turned off; all other pages allow
        // rotation.
        if (isWarrantType) {
        	setPageMode(1);
        	rotateEnabled = false;
        } else {
        	if (autoRotate) {
        		setPageMode(4);
        	}
        	rotateEnabled = true;
        }
		// Needed height for eleven rows of size c is c/2 + 1 + (c + 3) * 11 + 2, truncated to int.
		// If getScaledSize(18) returned 30, that is 15 + 1 + 363 + 2 = 381, so a page of 800 grows
		// and a page of 300 shrinks.
		if (screenState == 1) {
			int textStyle = 18;
			float charHeight;
			// Pick the largest text size whose 11 rows still fit into the page height
			charHeight = getScaledSize(textStyle);
			// If we can't fill the available space yet, use the next size up.
			if (screenHeight > (int)(charHeight / 2.0F + 1.0F +
					(charHeight + 3.0F) * 11.0F + 2.0F)) {
				// Grows one style step at a time until the page height drops below the needed
				// height, then steps back, so textStyle ends at the largest step whose rows fit.
				boolean done = false;
				do {
					charHeight = getScaledSize(++textStyle);
					// Just after we're too big fits best.
					if (screenHeight < (int)(charHeight / 2.0F + 1.0F +
							(charHeight + 3.0F) * 11.0F + 2.0F)) {
						done = true;
						// Back up to the one that fits
						charHeight = getScaledSize(--textStyle);
					}
				} while (!done);
			} else {
				// Shrink until the rows fit
				boolean done = false;
				// Shrinks one step at a time and stops at the first style whose needed height is
				// below the page height.
				do {
					charHeight = getScaledSize(--textStyle);
					if (screenHeight > (int)(charHeight / 2.0F + 1.0F +
							(charHeight + 3.0F) * 11.0F + 2.0F)) {
						done = true;
					}
				} while (!done);
			}
			// From here textStyle is the chosen style step, which the volume row size below is
			// derived from.
			rowHeight = charHeight; // Text size.
			// Add padding between the lines of text.
			rowHeightPadded = rowHeight + 3;
			// Volume height is a small integer fraction character height
			if ((textStyle % 3) > 0) {
				// The style step is rounded up to a multiple of 3, divided by 3 and doubled: style
				// 19 or 20 gives (6 + 1) * 2 = 14, style 21 gives 14, style 18 gives 12.
				volumeRowHeight = getScaledSize((textStyle / 3 + 1) * 2);
			} else {
				volumeRowHeight = getScaledSize((textStyle / 3) * 2);
			}
			textHeight = getScaledSize(24);
        	indexRowHeight = getScaledSize(15);
        	indexRowPadded = indexRowHeight + 3;
        	labelHeight = getScaledSize(12);
        	labelTextHeight = getScaledSize(24);
		} else {
			// Pages with screenState 0 skip the fitting and use fixed style steps.
			rowHeight = getScaledSize(17);
			// Add padding between the lines of text.
			rowHeightPadded = rowHeight + 3;
			volumeRowHeight = getScaledSize(12);
			textHeight = getScaledSize(24);
			indexRowHeight = getScaledSize(12);
			indexRowPadded = indexRowHeight + 3;
			labelHeight = getScaledSize(12);
			labelTextHeight = getScaledSize(24);
		}
		// Read theme
		themeName = AppInfo.getProductName();
		if (themeName.equals(defaultThemeName)) {
			isDefaultTheme = true;
		} else {
			isDefaultTheme = false;
		}
        // Order matters: the title bar and selector are set while chartType may still be -1, and
        // buildChartView fills in the default afterwards; both read the type flags and
        // isStockWithoutDetail set above.
        onExit();
        getStyleType();
        // The click listener passed here does nothing.
        renderView(buildChartView(), new ViewClickListener() {
            @Override
            public void onViewClick(View sourceView) {
            }
        });
    }

    @Override
    protected void onPageTeardown() {
    	// Removing a pending 5001 keeps loadingHandler from closing a player or changing the mode
    	// after the page is gone.
    	loadingHandler.removeMessages(5001);
    	if (audioPlayer != null) {
    		audioPlayer.close();
    		audioPlayer = null;
    	}
    	if (chartView != null) {
    		chartView.release();
            chartView = null;
    	}
    	optionDialog = null;
    	if (favoriteDialog != null) {
    		favoriteDialog.dismissDialog();
    		favoriteDialog = null;
    	}
    	// Pages sized with the fitting path hand back with mode 1.
    	if (screenState == 1) {
			setPageMode(1);
    	}
    }

    /**
     * Called when another page returns; it restores the page mode first, then applies a stock
     * picked there, if any.
     */
    @Override
    protected void onPageResult(int requestCode, int res, Bundle b) {
        if (autoRotate) {
            setPageMode(4);
        } else {
            if (screenState == 0) {
                setPageMode(1);
            } else {
                setPageMode(0);
            }
        }
        // Bundle.getInt yields 0 for a missing key, so a result without ServiceID or StockSeq
        // changes nothing.
        if (b == null) {
        	return;
        }
        int sid = b.getInt("ServiceID");
        int seq = b.getInt("StockSeq");
        int market = b.getInt("stockMarket");
        int category = b.getInt("stockCategory");
        if (sid != 0 && seq != 0) {
        	String conceptCategory = "";
        	boolean sectorFlag = false;
        	// Service 1 with market 253 is loaded as an industry selection using conceptCategory
        	// instead of market and category.
        	if (sid == 1 && market == 253) {
        		conceptCategory = b.getString("conceptCategory");
        		sectorFlag = true;
        	}
        	if (chartView != null) {
        		DisplayState displayState;
        		if (!sectorFlag) {
        			displayState = StockSelectionLoader.loadSelection(
                			(short)1, sid, seq, market, category);
        		} else {
        			displayState = StockSelectionLoader.loadIndustrySelection(sid, seq, conceptCategory);
        		}
        		// The new selection is stored under the current style code before the chart takes
        		// it, so the store and chart agree.
        		SelectionStore.setIndexedSnapshot(chartType, displayState);
        		chartView.setStockSelectionAndRemember(displayState, true);
        		chartView.applySelectionChange();
        	}
        }
    }

    @Override
    protected void onPageShown() {
        if (chartView != null) {
            chartView.pauseViews();
        }
    }

    /**
     * Saves the stock being shown so that it can be restored later; option pages also save
     * chartOption.
     */
    @Override
    protected void onPageHidden() {
		if (isOptionType) {
			SelectionStore.setTripleBounds(serviceId, stockSeq, chartOption);
		} else {
			SelectionStore.setBounds(serviceId, stockSeq);
		}
        if (chartView != null) {
            chartView.suspendViews();
        }
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
        item.getId();
    }

    /**
     * Captures the chart as a bitmap and uploads it through FaceBookManager.
     */
    @Override
    protected void onRefreshDonePrepare() {
    	// Share the result with facebook
    	if (chartView != null) {
			// Destroying the old cache and disabling caching before buildDrawingCache makes
			// getDrawingCache return the bitmap built just now from the current frame rather than
			// a stale one.
			chartView.destroyDrawingCache();
			chartView.setDrawingCacheEnabled(false);
			chartView.buildDrawingCache();
			Bitmap bitmap = chartView.getDrawingCache();
			FaceBookManager fb = new FaceBookManager(context, activity);
			fb.UploadPhoto(bitmap);
    	}
    }

    /**
     * Same bitmap capture as onRefreshDonePrepare, but the bitmap goes to ImageShareHelper; menu
     * item 11 also lands here.
     */
    @Override
    protected void onPrintPrepare() {
    	if (chartView != null) {
			chartView.destroyDrawingCache();
			chartView.setDrawingCacheEnabled(false);
			chartView.buildDrawingCache();
			Bitmap bitmap = chartView.getDrawingCache();
			new ImageShareHelper(context).shareBitmap(bitmap);
    	}
    }

    @Override
    protected void onUpdatePrepare() {
	    // Opens page 4 with flag 2, passing mode 3 and the attribute list {-1, 2} in the cell's
	    // bundle.
	    Bundle b = new Bundle();
	    b.putInt("MODE", 3);
	    short[] attribs = {-1, 2};
	    b.putShortArray("ATTRIBUTE", attribs);
    	GridCell cell = new GridCell(6, 0, 0, 0, b);
    	navigateToWithFlag(4, cell, 2);
    }

    @Override
    protected void onMenuPrepare() {
    	// Shows the add dialog for the user's current group; menu items 4 and 13 do the same.
    	byte currentGroup = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
        showDialog(serviceId, stockSeq, currentGroup);
    }

    @Override
    protected void onRefreshPrepare() {
		// The current stock is saved before navigating to page 73 so that the target and the
		// return path can read it.
		if (isOptionType) {
			SelectionStore.setTripleBounds(serviceId, stockSeq, chartOption);
		} else {
			SelectionStore.setBounds(serviceId, stockSeq);
		}
        navigateToWithFlag(73, null, 1);
    }

    @Override
    protected void onCommandPrepare() {
        // Adds the one stock on screen to the trace list; serviceId and stockSeq are narrowed to
        // byte and short to fit SelectItem.
        ArrayList<SelectItem> selectedList = new ArrayList<SelectItem>();
        SelectItem selStock = new SelectItem();
        selStock.serviceID = (byte)serviceId;
        selStock.stockSeq = (short)stockSeq;
        selectedList.add(selStock);
        new TraceListSaver(context, null).addSelectedItems(selectedList);
    }

    @Override
    protected void onVoicePrepare() {
        boolean playOK = false;
		// Only service 1 asks for an MP3 URL; other services, NoData or an empty URL end in the
		// "no data" toast.
		if (serviceId == 1) {
			STOCK_MP3_URL mp3URL = new STOCK_MP3_URL();
			mp3URL.ServiceID = (byte)serviceId;
			mp3URL.StkSeq = stockSeq;
			RTStockNameInfo.GetStockMP3URL(mp3URL);
        	if (!mp3URL.NoData && mp3URL.MP3URL.length() > 0) {
        		// Mode 1 is set for playback; loadingHandler restores the previous mode when 5001
        		// arrives.
        		setPageMode(1);
        		String Filename = mp3URL.StockName + " " + mp3URL.StockID;
        		// One player is reused across calls until playback ends or the page is torn down.
        		if (audioPlayer == null) {
        			audioPlayer = new AudioPlayerDialog(context, loadingHandler);
        		}
        		audioPlayer.startPlayback(mp3URL.MP3URL, mp3URL.TxtURL, Filename, screenWidth, screenHeight);
        		playOK = true;
        	}
        }
        if (playOK == false) {
        	GradientToast.makeMessage(context, "此商品無此資訊", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected boolean onSelectionChanged(int idx, ListDataSource.RecordInfo info) {
		// Without a chart there is nothing to save, so the change is ignored.
		if (chartView == null) {
			return false;
		}
		chartView.saveState();
		// The chosen style code is stored together with the current stock before deciding where to
		// show it.
		int newStyleType = info.getCode();
		if (isOptionType) {
			SelectionStore.setIndexAndTripleBounds(newStyleType, serviceId, stockSeq, chartOption);
		} else {
			SelectionStore.setIndexAndBounds(newStyleType, serviceId, stockSeq);
		}
		// The listed codes are the default style codes that getStyleType selects for each page
		// type, so they stay on this page; any other code opens the page MenuConfig maps it to.
		// The method returns false on every path.
		switch (newStyleType) {
		// Styles shown inside this chart page
		case 201:
		case 302:
		case 401:
		case 601:
		case 701:
		case 902:
		case 1002:
		case 1102:
		case 1301:
		case 1402:
		case 1601:
		case 5101:
		case 5201:
		case 5302:
		case 5402:
		case 5502:
			break;
		default:
			int pageType = MenuConfig.getPageType(newStyleType);
			navigateTo(pageType, new GridCell(6));
			break;
		}
        return false;
    }

    @Override
    protected void onCreateMenu(FlagPair flagPair, Menu menu) {
    	// Only in list mode with a futures entry (service 6) whose FutureSpread is set does the
    	// menu shrink to the three-item form.
    	int futureSpread = 0;
    	if (isStockListType) {
    		if (chartView != null) {
    			int sid = chartView.getServiceID();
    			int seq = chartView.getStockSeq();
    			if (sid == 6) {
					STOCK_NAME_INFO info = new STOCK_NAME_INFO();
					info.ServiceID = (byte)sid;
					info.StockSeq = seq;
					RTStockNameInfo.GetStockNameInfo(info);
					if (info.StockName.FutureSpread) {
						futureSpread = 1;
					}
    			}
    		}
    	}
        menu.clear();
        int[] items;
        // Each array holds menu item ids handled in onMenuItemSelected: 11 print, 4 and 13 add to
        // group, 6 favorite, 5 option dialog, 3 and 8 reload. For example a forex page gets {11,
        // 8, 5}.
        if (isOptionType|| isOnlineType) {
        	int[] o = { 11, 3, 5 };
        	items = o;
        } else if (isStockListType) {
			if (futureSpread == 1) {
	        	int[] o = { 11, 3, 5 };
            	items = o;
			} else {
		        int[] o = { 11, 4, 6, 3, 5 };
		        items = o;
			}
        } else if (isFinanceType) {
        	int[] o = { 11, 3, 5 };
        	items = o;
        } else if (isForexType || isWarrantListType || isIndexType || isOverseasType) {
            int[] o = { 11, 8, 5 };
            items = o;
        } else if (isSpecialType) {
            int[] o = { 11, 13, 3, 5 };
            items = o;
        } else if (isOtherType) {
            int[] o = { 11, 4, 3, 5 };
            items = o;
        } else {
            int[] o = { 11, 4, 6, 3, 5 };
            items = o;
        }
        // The items are added afresh after menu.clear(), so rebuilding does not duplicate entries.
        SideMenuBuilder.addMenuItems(getHostContext(), menu, items);
        flagPair.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair flagPair, Menu menu) {
		flagPair.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair flagPair, MenuItem item) {
		// Every branch ends by keeping the flag pair expanded.
		switch (item.getItemId()) {
		// Print
		case 11:
			onPrintPrepare();
			break;
		// Dialog that appears from the option context menu, select group for entry
		case 6:
			// The favorite dialog is created once and reports its result to refreshHandler, which
			// removes the title bar.
			if (favoriteDialog == null) {
				favoriteDialog = new AlertDialog2(context);
			}
			favoriteDialog.setResultHandler(refreshHandler);
			favoriteDialog.showAlertDialog(serviceId, stockSeq);
			break;
		// Add to the current group
		case 4:
		case 13:
			byte currentGroup = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
			showDialog(serviceId, stockSeq, currentGroup);
			break;
		case 5:
			if (optionDialog == null) {
				optionDialog = new PhoneOrderDialog(context);
			}
			optionDialog.checkAndShow();
			break;
		// Clear and reload the stock data
		case 3:
		case 8:
	        // Clears and reloads data for the single stock on screen: non-option pages first
	        // request chart supply with period 0 and the previous day's OHLCV read, then the
	        // real-time data of the one-entry list is reloaded and the chart redrawn.
	        RELOAD_STOCK_LIST params = new RELOAD_STOCK_LIST();
	        TEK_STK_DATA_SUPPLY supplyParams = new TEK_STK_DATA_SUPPLY();
	        TEK_STK_YESTERDAY_READ yesTradingVolParams = new TEK_STK_YESTERDAY_READ();
	        if (isOptionType == false) {
				supplyParams.byService = (byte)serviceId;
				supplyParams.TekDataSeq = (short)stockSeq;
				supplyParams.TekPeriod = 0;
				TekDataAPI.TekDataSingleStockSupply(supplyParams);
	    		yesTradingVolParams.byService = (byte)serviceId;
	    		yesTradingVolParams.bSupply = false;
	    		// Writes the first slot of the arrays held by the parameter objects, matching
	    		// iCount and Count of 1.
	    		yesTradingVolParams.pYData[0].TekDataSeq = (short)stockSeq;
	    		yesTradingVolParams.iCount = 1;
	    		TekDataAPI.TekDataYesterdayOHLCVRead(yesTradingVolParams);

	        }
	        params.ServiceID = (byte)serviceId;
	        params.Count = 1;
	    	params.IDList[0] = stockSeq;
	    	RTStockDataInfo.ReloadStockData(params);
	        chartView.refresh();
			GradientToast.makeMessage(context, "清除完成資料回補中, 請稍待!", Toast.LENGTH_SHORT).show();
			break;
		}
		flagPair.setExpanded(true);
    }

    /**
     * Configures the top ConfigSetter for the page type: item 5001 gets a per-type label and the
     * type picks the shadowed, outlined, read-only, animated and slot-15 flags.
     */
    private void onExit() {
        ConfigSetter top = getStockView();
        boolean wasExpanded;
        if (top != null) {
        	int titleStyle;
        	// Locking applies only with the default theme on plain stock, future, forex, fund,
        	// warrant-list or index pages, or when no type flag is set.
        	if (isDefaultTheme == true && !isBondType && !isOptionType && !isStockListType && !isFinanceType && !isEtfType &&
            		!isCommodityType && !isWarrantType && !isSpotType && !isOverseasType && !isOnlineType &&
            		!isSpecialType && !isOtherType) {
        		titleStyle = 1;
        	} else {
        		titleStyle = 0;
        	}
        	wasExpanded = true;
        	top.setExpanded(wasExpanded);
            if (titleStyle == 1) {
            	top.setLocked(true);
            }
        	if (isBondType) {
        		top.setItem(new ConfigSetter.ItemInfo(5001, "承銷個股"));
        	} else if (isOptionType || isStockListType || isFinanceType) {
        		top.setItem(new ConfigSetter.ItemInfo(5001, "商品資訊"));
        		if (isStockListType || isFinanceType) {
        			top.setShadowed(true);
        		}
        		if (isOptionType || isStockListType) {
        			top.setReadOnly(true);
        		}
        	} else if (isFutureType || isSpotType) {
        		// Future and spot pages prefer the label stored in SelectionStore and fall back to
        		// the fixed text when it is null.
        		String desc = SelectionStore.getLabel();
        		if (desc != null) {
            		top.setItem(new ConfigSetter.ItemInfo(5001, desc));        			
        		} else {
            		top.setItem(new ConfigSetter.ItemInfo(5001, "個股資訊")); 
        		}
        		top.setOutlined(true);
        		top.setReadOnly(true);
        	} else if (isFundType) {
        		top.setItem(new ConfigSetter.ItemInfo(5001, "選股資訊")); 
        		top.setOutlined(true);
        		top.setReadOnly(true);
        	} else if (isForexType || isWarrantListType || isIndexType || isOverseasType) {
        		top.setItem(new ConfigSetter.ItemInfo(5001, "追蹤資訊"));
        		top.setShadowed(true);
        		top.setReadOnly(true);
        	} else if (isWarrantType) {
        		top.setItem(new ConfigSetter.ItemInfo(5001, "權證資訊"));
        		top.setSlot15State(true);
        		top.setShadowed(true);
        		top.setReadOnly(true);
        	} else if (isOnlineType) {
        		top.setItem(new ConfigSetter.ItemInfo(5001, "個股資訊"));
        	} else {
        		top.setItem(new ConfigSetter.ItemInfo(5001, "個股資訊"));
        		if (isEtfType || isCommodityType) {
        			top.setShadowed(true);
        		} else {
        			top.setAnimated(true);
        			top.setReadOnly(true);
        		}
        	}
        }
    }

    /**
     * Fills the style selector with the button set for the page and selects one entry. With no
     * stored style it uses the type's default code; with a stored style it uses that code's group.
     */
    private void getStyleType() {
    	ListDataSource styleType = getSelector();
        if (styleType != null) {
        	if (chartType == -1) {
	        	if (isBondType) {
	        		styleType.setItems(MenuConfig.underwritingButtons);
	        		styleType.setMode(MenuConfig.indexOfButton(302));
	        	} else if (isOptionType) {
	        		styleType.setItems(MenuConfig.optionButtons);
	        		styleType.setMode(MenuConfig.indexOfButton(401));
	        	} else if (isStockListType) {
	        		// When the entry has detail, the futures set is shown with code 604 hidden,
	        		// and the selected index is found among the visible buttons.
	        		if (isStockWithoutDetail) {
	        			styleType.setItems(MenuConfig.futuresButtons);
	        			styleType.setMode(MenuConfig.indexOfButton(601));
	        		} else {
	        			int count = MenuConfig.futuresButtons.length;
	        			boolean[] visible = new boolean[count];
	        			for (int i = 0; i < count; i++) {
	        				if (MenuConfig.futuresButtons[i].getCode() != 604) {
	        					visible[i] = true;
	        				} else {
	        					visible[i] = false;
	        				}
	        			}
        	    		styleType.setItemsWithFlags(MenuConfig.futuresButtons, visible);
	        			styleType.setMode(MenuConfig.indexOfVisibleButton(601, visible));
	        		}
	        	} else if (isFinanceType) {
	        		styleType.setItems(MenuConfig.simpleButtons);
	        		styleType.setMode(MenuConfig.indexOfButton(701));
	        	} else if (isFutureType) {
	        		styleType.setItems(MenuConfig.klineButtons);
	        		styleType.setMode(MenuConfig.indexOfButton(902));
	        	} else if (isForexType) {
	        		styleType.setItems(MenuConfig.trackButtons);
	        		styleType.setMode(MenuConfig.indexOfButton(5302));
	        	} else if (isFundType) {
	        		styleType.setItems(MenuConfig.klineSelButtons);
	        		styleType.setMode(MenuConfig.indexOfButton(1002));
	        	} else if (isWarrantListType) {
	        		styleType.setItems(MenuConfig.trackAnalysisButtons);
	        		styleType.setMode(MenuConfig.indexOfButton(5502));
	        	} else if (isIndexType) {
	        		styleType.setItems(MenuConfig.trackSimpleButtons);
	        		styleType.setMode(MenuConfig.indexOfButton(1102));
	        	} else if (isEtfType) {
	        		styleType.setItems(MenuConfig.stockPriceButtons);
	        		styleType.setMode(MenuConfig.indexOfButton(5201));
	        	} else if (isCommodityType) {
	        		styleType.setItems(MenuConfig.warrantButtons);
	        		styleType.setMode(MenuConfig.indexOfButton(5101));
	        	} else if (isWarrantType) {
	        		styleType.setItems(MenuConfig.brokerButtons);
	        		styleType.setMode(MenuConfig.indexOfButton(1301));
	        	} else if (isSpotType) {
	        		styleType.setItems(MenuConfig.fundListButtons);
	        		styleType.setMode(MenuConfig.indexOfButton(1402));
	        	} else if (isOverseasType) {
	        		styleType.setItems(MenuConfig.trackListButtons);
	        		styleType.setMode(MenuConfig.indexOfButton(5402));
	        	} else if (isOnlineType) {
	        		styleType.setItems(MenuConfig.futureAhButtons);
	        		styleType.setMode(MenuConfig.indexOfButton(1601));
	        	} else if (isSpecialType || isOtherType) {
	        		styleType.setItems(MenuConfig.stockButtons);
	        		styleType.setMode(MenuConfig.indexOfButton(201));
	        	} else {
	        		// Service 5 stock pages show only codes 201, 202, 203 and entries with code
	        		// -1.
	        		if (serviceId != 5) {
	                	styleType.setItems(MenuConfig.stockButtons);
	                	styleType.setMode(MenuConfig.indexOfButton(201));
	        		} else {
	        			int code, count = MenuConfig.stockButtons.length;
	        			boolean[] visible = new boolean[count];
	        			for (int i = 0; i < count; i++) {
	        				code = MenuConfig.stockButtons[i].getCode();
	        				if (code == 201 || code == 202 ||
	        						code == 203 || code == -1) {
	        					visible[i] = true;
	        				} else {
	        					visible[i] = false;
	        				}
	        			}
        	    		styleType.setItemsWithFlags(MenuConfig.stockButtons, visible);
	        			styleType.setMode(MenuConfig.indexOfVisibleButton(201, visible));
	        		}
	        	}
        	} else {
        		// A stored style in group 2 gets the same service-5 reduction; group 6 gets the
        		// 604 rule; every other group shows its full set.
        		if (MenuConfig.getGroupId(chartType) == 2) {
        			if (serviceId != 5) {
	        			styleType.setItems(MenuConfig.getButtons(chartType));
	        			styleType.setMode(MenuConfig.indexOfButton(chartType));
	        		} else {
	        			int code, count = MenuConfig.stockButtons.length;
	        			boolean[] visible = new boolean[count];
	        			for (int i = 0; i < count; i++) {
	        				code = MenuConfig.stockButtons[i].getCode();
	        				if (code == 201 || code == 202 ||
	        						code == 203 || code == -1) {
	        					visible[i] = true;
	        				} else {
	        					visible[i] = false;
	        				}
	        			}
        	    		styleType.setItemsWithFlags(MenuConfig.getButtons(chartType), visible);
	        			styleType.setMode(MenuConfig.indexOfVisibleButton(chartType, visible));
	        		}
        		} else {
        			if (MenuConfig.getGroupId(chartType) == 6) {
        				if (isStockWithoutDetail) {
    	        			styleType.setItems(MenuConfig.getButtons(chartType));
    	        			styleType.setMode(MenuConfig.indexOfButton(chartType));
    	        		} else {
    	        			int count = MenuConfig.futuresButtons.length;
    	        			boolean[] visible = new boolean[count];
    	        			for (int i = 0; i < count; i++) {
    	        				if (MenuConfig.futuresButtons[i].getCode() != 604) {
    	        					visible[i] = true;
    	        				} else {
    	        					visible[i] = false;
    	        				}
    	        			}
            	    		styleType.setItemsWithFlags(MenuConfig.getButtons(chartType), visible);
    	        			styleType.setMode(MenuConfig.indexOfVisibleButton(chartType, visible));
    	        		}
        			} else {
            			styleType.setItems(MenuConfig.getButtons(chartType));
            			styleType.setMode(MenuConfig.indexOfButton(chartType));
        			}
        		}
        	}
        }
    }
    
    /**
     * Rebuilds the selector for the stored style after serviceHandler sees a service change on a
     * stock page, applying the service-5 reduction where needed.
     */
    private void getSelectedIndex2() {
    	ListDataSource styleType = getSelector();
        if (styleType != null) {
        	if (serviceId != 5) {
    			styleType.setItems(MenuConfig.getButtons(chartType));
    			styleType.setMode(MenuConfig.indexOfButton(chartType));
    		} else {
    			int code, count = MenuConfig.stockButtons.length;
    			boolean[] visible = new boolean[count];
    			for (int i = 0; i < count; i++) {
    				code = MenuConfig.stockButtons[i].getCode();
    				if (code == 201 || code == 202 ||
    						code == 203 || code == -1) {
    					visible[i] = true;
    				} else {
    					visible[i] = false;
    				}
    			}
	    		styleType.setItemsWithFlags(MenuConfig.getButtons(chartType), visible);
    			styleType.setMode(MenuConfig.indexOfVisibleButton(chartType, visible));
    		}
        }
    }
    
    /**
     * The parameter receives isStockWithoutDetail and hides the field of the same name: true shows
     * the full set, false hides code 604.
     */
    private void updateOptionMenuState(boolean isStockType) {
    	ListDataSource styleType = getSelector();
        if (styleType != null) {
    		if (isStockType) {
    			styleType.setItems(MenuConfig.getButtons(chartType));
    			styleType.setMode(MenuConfig.indexOfButton(chartType));
    		} else {
    			int count = MenuConfig.futuresButtons.length;
    			boolean[] visible = new boolean[count];
    			for (int i = 0; i < count; i++) {
    				if (MenuConfig.futuresButtons[i].getCode() != 604) {
    					visible[i] = true;
    				} else {
    					visible[i] = false;
    				}
    			}
	    		styleType.setItemsWithFlags(MenuConfig.getButtons(chartType), visible);
    			styleType.setMode(MenuConfig.indexOfVisibleButton(chartType, visible));
    		}
        }
    }
	
    /**
     * Applies the page state to the chart view and returns it for rendering. Calling it again
     * reuses the existing view.
     */
    public View buildChartView() {
        if (chartView == null) {
            chartView = new StockChart2 (context);
        }
        chartView.setScreenState(screenState);
        chartView.setWarrantChartFlag(isWarrantType);
		if (stockSelection != null) {
			// For these page types the selection list is filtered: deleted entries (StockDel 1)
			// are dropped, as are service-1 entries with StockAttrib 2.
			if (pageType5 == 1 ||
					pageType5 == 12 ||
					pageType5 == 31 ||
					pageType5 == 97) {
				int count = 0;
				// Arrays are sized for the full list and only the first count slots are filled.
				// Example: entries (1, a, attrib 2), (1, b, deleted), (5, c) leave count 1 with
				// [5] and [c].
				int[] tempServiceIds = new int[stockSelection.count];
				int[] tempStockSeqs = new int[stockSelection.count];
				// The current stock is taken from the snapshot even if the filter removes it from
				// the list.
				serviceId = stockSelection.serviceId;
				stockSeq = stockSelection.stockSeq;
				for (int i = 0; i < stockSelection.count; i++) {
					STOCK_NAME_INFO info = new STOCK_NAME_INFO();
					info.ServiceID = (byte)stockSelection.serviceIds[i];
					info.StockSeq = stockSelection.stockSeqs[i];
					RTStockNameInfo.GetStockNameInfo(info);
					if (info.StockName.StockDel == 1) {
						continue;
					}
					if (stockSelection.serviceIds[i] == 1) {
						if (info.StockName.StockAttrib != 2) {
							tempServiceIds[count] = stockSelection.serviceIds[i];
							tempStockSeqs[count] = stockSelection.stockSeqs[i];
						} else {
							continue;
						}
					} else {
						tempServiceIds[count] = stockSelection.serviceIds[i];
						tempStockSeqs[count] = stockSelection.stockSeqs[i];
					}
					count++;
				}
				// The filtered list is written back to the store whether or not anything survived.
				SelectionStore.setSnapshotFromArrays(serviceId, stockSeq, count, tempServiceIds, tempStockSeqs);
				if (count > 0) {
					chartView.setStocks(serviceId, stockSeq, count, tempServiceIds, tempStockSeqs);
				} else {
					// Nothing left to show, fall back to a default stock
					tempServiceIds = new int[1];
					// With nothing left, the chart falls back to the one entry service 1, sequence
					// 97, which also becomes the current stock.
					tempStockSeqs = new int[1];
					tempServiceIds[0] = serviceId = 1;
					tempStockSeqs[0] = stockSeq = 97;
					chartView.setStocks(serviceId, stockSeq, 1, tempServiceIds, tempStockSeqs);
				}
			} else {
				// An empty selection is not passed to the chart.
				if (stockSelection.count > 0) {
					chartView.setStockSelection(stockSelection);
				}
			}
		}
        chartView.setBkColor(backgroundColor);
        chartView.setTextSizes(rowHeight, rowHeightPadded, volumeRowHeight, textHeight);
        chartView.setMargins(indexRowHeight, indexRowPadded, labelHeight, labelTextHeight);
        chartView.setHandler(serviceHandler);
        chartView.setAutoRotateFlag(autoRotate);
        chartView.setRotateFlag(rotateEnabled);
        chartView.setFinanceFlag(isFinanceType);
        chartView.setOptionFlag(isOptionType);
        // Choosing a default style also stores it, sends its command with true and clears the
        // saved rate settings. Warrant pages keep -1, so -1 is stored and -1 / 100 sends command
        // 0.
        if (chartType == -1) {
        	if (isBondType) {
        		chartType = 302;
        	} else if (isOptionType) {
        		chartType = 401;
        	} else if (isStockListType) {
        		chartType = 601;
        	} else if (isFinanceType) {
        		chartType = 701;
        	} else {
            	if (isFutureType) {
            		chartType = 902;
            	} else if (isForexType) {
            		chartType = 5302;
            	} else if (isFundType) {
            		chartType = 1002;
            	} else if (isWarrantListType) {
            		chartType = 5502;
            	} else if (isIndexType) {
            		chartType = 1102;
            	} else if (isEtfType) {
            		chartType = 5201;
            	} else if (isCommodityType) {
            		chartType = 5101;
            	} else if (isWarrantType) {
            		// Warrant pages leave the chart type unset
            	} else if (isSpotType) {
            		chartType = 1402;
            	} else if (isOverseasType) {
            		chartType = 5402;
            	} else if (isOnlineType) {
            		chartType = 1601;
            	} else {
            		chartType = 201;
        		}
        	}
			SelectionStore.setIndex(chartType);
			chartView.setCommand(chartType / 100, true);
			clearRateSettings();
        } else {
        	// A stored style is sent as its code divided by 100 with false, e.g. 5302 gives 53.
        	chartView.setCommand(chartType / 100, false);
        }
        // The chart receives the page dimensions before the refresh draws it.
        chartView.onSelectionChanged(screenWidth, screenHeight);
        chartView.refresh();
        return chartView;
    }

	/**
	 * Wipes every entry in the "stkrate" preferences file and writes the change synchronously with
	 * commit. The result starts as true and never changes, and commit's own result is not checked.
	 */
	public boolean clearRateSettings() {
		boolean result = true;
		SharedPreferences prefs = context.getSharedPreferences("stkrate", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
		return result;
	}
}
