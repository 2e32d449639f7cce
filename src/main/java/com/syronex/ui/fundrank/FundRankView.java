/*
 * Hosts one of two FundRankUI panels, built with type byte 0 or 1, and shows only the active one,
 * filling this layout. switchApType tears down the current panel and creates the other, passing it
 * the column metrics, any pending filter list and the sync flag held here. A file store keeps the
 * active type, so passing -1 restores the last saved choice. Each panel writes sync changes back
 * into fundSyncType, which is how that flag carries over from one panel to the next.
 */
package com.syronex.ui.fundrank;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.syronex.ui.common.AppLog;

import java.io.IOException;

public class FundRankView extends RelativeLayout {
    private Context context = null;
    private boolean useCache = false;
    private int pageSize = 0;
    private int cycleType = 0;
    private int sortOrder = 0;
    /**
     * Column metrics reach a panel only when switchApType creates it, so setColumnMetrics must be
     * called before the switch to take effect.
     */
    private int firstColumnWidth = 0;
    private int columnTextSize = 0;
    private float textScaleX = 0.82F;
    private VersionedFileStore store = null;
    private final int typeTwo = 1;
    private final int typeNone = -1;
    private final int typeTwoAlias = 1;
    private final int typeOne = 0;
    /**
     * Active panel type: -1 before the first switch, then 0 or 1; writeBody stores this value.
     */
    private int apType;
    /**
     * Type read back from the store and kept within 0..1; switchApType uses it when given -1.
     */
    private int savedApType;
    private FundRankUI panelTwo;
    private FundRankUI panelOne;
    /**
     * Filter ids waiting for panel type 1, cleared once handed to that panel.
     */
    private int[] filterIds;
    /**
     * Shared between panels: each panel's onVisibilityChanged writes it, and a newly created panel
     * reads it to choose between applying its theme and requesting a sync.
     */
    private boolean fundSyncType;
    private Handler handler;

    public FundRankView(Context context, Handler handler, boolean useCache, int cycleType, int sortOrder, int pageSize) {
        super(context);
        this.apType = -1;
        this.savedApType = 0;
        this.panelTwo = null;
        this.panelOne = null;
        this.filterIds = null;
        this.fundSyncType = false;
        this.handler = handler;
        this.context = context;
        this.useCache = useCache;
        this.cycleType = cycleType;
        this.sortOrder = sortOrder;
        this.pageSize = pageSize;
        // The store's header holds an int 0 and its body a single int, the panel type.
        this.store = new VersionedFileStore(this.context, "Fund", "FundRankCtrl.dat", 1) {
            @Override
            protected void writeHeader() {
                try {
                    this.randomAccessFile.writeInt(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void readBody() {
                try {
                    FundRankView.this.savedApType = this.randomAccessFile.readInt();
                    // Any value outside 0..1 read from the file falls back to type 0.
                    if (FundRankView.this.savedApType < 0 || FundRankView.this.savedApType > 1) {
                        FundRankView.this.savedApType = 0;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void writeBody() {
                try {
                    this.randomAccessFile.writeInt(FundRankView.this.apType);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        };
        // Loading happens in the constructor, before any call to switchApType can read
        // savedApType.
        this.store.loadData();
    }

    /**
     * Clears this layout's children first, then destroys and drops the panel of the given type;
     * for -1 only the children are removed.
     */
    private void releasePanel(int type) {
        this.removeAllViews();
        switch (type) {
            case 0:
                if (this.panelOne != null) {
                    this.panelOne.destroy();
                    this.panelOne.removeAllViews();
                    this.panelOne = null;
                }
                break;
            case 1:
                if (this.panelTwo != null) {
                    this.panelTwo.destroy();
                    this.panelTwo.removeAllViews();
                    this.panelTwo = null;
                }
        }

    }

    public void switchApType(int type, boolean refresh) {
        // -1 means restore the saved type.
        if (type == -1) {
            type = this.savedApType;
        }

        // Out-of-range types and the already active type are ignored, so repeating a call with the
        // same type keeps the current panel and its state.
        if (type >= 0 && type <= 1 && type != this.apType) {
            // The old panel is destroyed before apType changes, so only one panel exists at a
            // time.
            this.releasePanel(this.apType);
            this.apType = type;
            switch (this.apType) {
                case 0:
                    if (this.panelOne == null) {
                        this.panelOne = new FundRankUI(this.context, this.handler, this.useCache, (byte) 0, this.cycleType, this.sortOrder, this.pageSize) {
                            @Override
                            protected void onVisibilityChanged(boolean synced) {
                                super.onVisibilityChanged(synced);
                                FundRankView.this.fundSyncType = synced;
                            }
                        };
                        this.panelOne.setSizes(this.firstColumnWidth, this.columnTextSize, this.textScaleX);
                        this.addView(this.panelOne, new LayoutParams(-1, -1));
                        this.panelOne.setVisibility(View.VISIBLE);
                        // If a sync has already been reported, the new panel takes the flag and
                        // applies its theme with the caller's refresh value; otherwise it is asked
                        // to start a sync.
                        if (this.fundSyncType) {
                            this.panelOne.setFundSyncType(this.fundSyncType);
                            this.panelOne.applyTheme(refresh);
                        } else {
                            this.panelOne.requestFundSync();
                        }
                    }
                    break;
                case 1:
                    if (this.panelTwo == null) {
                        this.panelTwo = new FundRankUI(this.context, this.handler, this.useCache, (byte) 1, this.cycleType, this.sortOrder, this.pageSize) {
                            @Override
                            protected void onVisibilityChanged(boolean synced) {
                                super.onVisibilityChanged(synced);
                                FundRankView.this.fundSyncType = synced;
                            }
                        };
                        this.panelTwo.setSizes(this.firstColumnWidth, this.columnTextSize, this.textScaleX);
                        this.addView(this.panelTwo, new LayoutParams(-1, -1));
                        // Pending filter ids are applied once and then dropped, so a later panel
                        // does not reuse them.
                        if (this.filterIds != null) {
                            this.panelTwo.setFilterList(this.filterIds);
                            this.filterIds = null;
                        }

                        this.panelTwo.setVisibility(View.VISIBLE);
                        if (this.fundSyncType) {
                            this.panelTwo.setFundSyncType(this.fundSyncType);
                            this.panelTwo.applyTheme(refresh);
                        } else {
                            this.panelTwo.requestFundSync();
                        }
                    }
            }

        }
    }

    public int getApType() {
        return this.apType;
    }

    public void setFundSyncType(boolean fundSyncType) {
        this.fundSyncType = fundSyncType;
    }

    /**
     * Null is ignored. When panel type 1 is active and exists, the ids go straight to it;
     * otherwise they wait for that panel to be created in switchApType.
     */
    public void setFilterID(int[] filterIds) {
        if (filterIds != null) {
            this.filterIds = filterIds;
            if (this.apType == 1 && this.panelTwo != null) {
                this.panelTwo.setFilterList(this.filterIds);
                this.filterIds = null;
            }

        }
    }

    public boolean getFundSyncType() {
        return this.fundSyncType;
    }

    /**
     * Returns null when no panel of the active type exists, including before the first switch.
     */
    public int[] getCurrentFundCycle() {
        int type = this.apType;
        int[] cycle = null;
        switch (type) {
            case 0:
                if (this.panelOne != null) {
                    cycle = this.panelOne.getCurrentFundCycle();
                }
                break;
            case 1:
                if (this.panelTwo != null) {
                    cycle = this.panelTwo.getCurrentFundCycle();
                }
        }

        return cycle;
    }

    public void setColumnMetrics(int firstColumnWidth, int columnTextSize, float textScaleX) {
        this.firstColumnWidth = firstColumnWidth;
        this.columnTextSize = columnTextSize;
        this.textScaleX = textScaleX;
    }

    /**
     * Forces a theme refresh on the active panel only.
     */
    public void refreshPanel() {
        switch (this.apType) {
            case 0:
                if (this.panelOne != null) {
                    this.panelOne.applyTheme(true);
                }
                break;
            case 1:
                if (this.panelTwo != null) {
                    this.panelTwo.applyTheme(true);
                }
        }

    }

    /**
     * Children are removed and the store is saved before it is released and nulled; then both
     * panels are destroyed, whichever one is active.
     */
    public void destroy() {
        AppLog.logDebug("FundRankAP", "onDestroy");
        this.removeAllViews();
        if (this.store != null) {
            this.store.saveData();
            this.store.release();
            this.store = null;
        }

        if (this.panelTwo != null) {
            this.panelTwo.destroy();
            this.panelTwo = null;
        }

        if (this.panelOne != null) {
            this.panelOne.destroy();
            this.panelOne = null;
        }

    }

    public void onResume() {

    }

    public void onPause() {

    }
}
