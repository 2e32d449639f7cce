/*
 * Holds one chart tick: an index, a time, open, last, high, low, reference price, volume and
 * change, with -1 as the unset value after the no-argument constructor or reset. update and
 * updateVolume fill an unset item on their first call and afterwards merge new data into it, so
 * repeated calls fold into one item.
 */
package com.syronex.ui.marketchart;

public class TickItem {
    /**
     * Both constructors overwrite this default; TickChartView treats an index of 0 as no tick.
     */
    public int index = 0;
    public int time;
    public long open;
    public long last;
    public long high;
    public long low;
    public long refPrice;
    public long volume;
    public long change;
    public boolean dirty;

    public TickItem() {
        index = -1;
        time = -1;
        open = -1;
        last = -1;
        high = -1;
        low = -1;
        refPrice = -1;
        volume = -1;
        change = -1;
        dirty = false;
    }

    public TickItem(int index, long open, long last, long high, long low, long refPrice, long volume, long change) {
        this.index = index;
        // Time is set to the index here and in both update methods.
        this.time = index;
        this.open = open;
        this.last = last;
        this.high = high;
        this.low = low;
        this.refPrice = refPrice;
        this.volume = volume;
        this.change = change;
    }

    public void update(int index, long open, long last, long high, long low, long refPrice, long volume, long change) {
        // An index of -1 marks an unset item, so the first call copies every value.
        if(this.index == -1) {
            this.index = index;
            this.time = index;
            this.open = open;
            this.last = last;
            this.high = high;
            this.low = low;
            this.refPrice = refPrice;
            this.volume = volume;
            this.change = change;
        } else {
            // Later calls keep index, open and reference price and replace time, last, volume and
            // change.
            this.time = index;
            this.last = last;
            // High and low only widen: high 105 then 103 stays 105, low 98 then 97 becomes 97.
            this.high = high <= this.high ? this.high : high;
            this.low = low >= this.low ? this.low : low;
            this.volume = volume;
            this.change = change;
        }
    }

    public void setVolume(long volume) {
        this.volume = volume;
        // Setting volume alone marks change as unset with -1.
        this.change = -1L;
    }

    public void updateVolume(int index, long volume, long change) {
        // Fills only index, time, volume and change; price fields keep their values.
        if(this.index == -1) {
            this.index = index;
            this.time = index;
            this.volume = volume;
            this.change = change;
        } else {
            this.time = index;
            this.volume = volume;
            this.change = change;
        }
    }

    /**
     * The flag is only stored here; reset and the no-argument constructor clear it.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Returns every field to the unset state of the no-argument constructor.
     */
    public void reset() {
        index = -1;
        time = -1;
        open = -1;
        last = -1;
        high = -1;
        low = -1;
        refPrice = -1;
        volume = -1;
        change = -1;
        dirty = false;
    }
}
