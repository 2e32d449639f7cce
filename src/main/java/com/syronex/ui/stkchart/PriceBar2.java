/*
 * Holds one open/high/low/close bar for a span of time, with -1 in every field meaning empty;
 * update folds later samples into it and reset makes it empty again.
 */
package com.syronex.ui.stkchart;

public class PriceBar2 {
    public int firstTime = 0;
    public int lastTime;
    public long close;
    public long open;
    public long high;
    public long low;

    public PriceBar2() {
        this.firstTime = -1;
        this.lastTime = -1;
        this.open = -1;
        this.close = -1;
        this.high = -1;
        this.low = -1;
    }

    public PriceBar2(int time, long open, long close, long high, long low) {
        this.firstTime = time;
        this.lastTime = time;
        this.open = open;
        this.close = close;
        this.high = high;
        this.low = low;
    }

    /**
     * The first sample after empty (firstTime -1) sets every field. Later samples keep open and
     * firstTime, take the new close and lastTime, and only widen high and low. For example, high
     * 10 and low 8, then a sample with high 12 and low 9, gives high 12 and low 8.
     */
    public void update(int time, long open, long close, long high, long low) {
        if (this.firstTime == -1) {
            this.firstTime = time;
            this.lastTime = time;
            this.open = open;
            this.close = close;
            this.high = high;
            this.low = low;
            return;
        }
        this.lastTime = time;
        this.close = close;
        this.high = this.high < high ? high : this.high;
        this.low = this.low > low ? low : this.low;
    }

    public void reset() {
        this.firstTime = -1;
        this.lastTime = -1;
        this.open = -1;
        this.close = -1;
        this.high = -1;
        this.low = -1;
    }
}
