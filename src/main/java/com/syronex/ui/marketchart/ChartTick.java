package com.syronex.ui.marketchart;

/**
 * One pixel slot of the minute chart: the minute it shows (-1 while empty), the running buy, sale
 * and deal totals up to that minute, that minute's buy-sale difference and its running sum.
 */
public class ChartTick {
    public int time;
    public long buySum;
    public long saleSum;
    public long dealSum;
    public long diff;
    public long cumDiff;

    public ChartTick(int time, long buySum, long saleSum, long dealSum, long diff, long cumDiff) {
        set(time, buySum, saleSum, dealSum, diff, cumDiff);
    }

    public void set(int time, long buySum, long saleSum, long dealSum, long diff, long cumDiff) {
        this.time = time;
        this.buySum = buySum;
        this.saleSum = saleSum;
        this.dealSum = dealSum;
        this.diff = diff;
        this.cumDiff = cumDiff;
    }

    /** Empties the slot, as a new one starts. */
    public void reset() {
        set(-1, -1, -1, -1, 0, 0);
    }
}
