/*
 * Keeps one candle for each of three period indexes in two linked forms. One form is open, high,
 * low and close; the other is upper (high above the body), lower (low below the body), physical
 * (close minus open) and close, plus a per-period amplitude. Each setter fills both forms from
 * one, and the extend and clamp methods change an existing candle by passing adjusted prices back
 * through setCandle. loadFromPrefs and saveToPrefs store all three periods under keys made from
 * the field name, the given key and the period index.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.content.SharedPreferences;

public class CandleStore {

    private Context context;

    private int[] open;
    private int[] high;
    private int[] low;
    private int[] close;
    
    private int[] upper;
    private int[] lower;
    private int[] physical;
    
    private int[] amplitude;

    /**
     * Starting amplitude for each period index; reset and loadFromPrefs fall back to it, and
     * setScaledCandle divides it by the matching MAX_AMPLITUDES entry.
     */
    public final static int DEFAULT_AMPLITUDES[] = {
        2000,
        3000,
        5000,
    };

    /**
     * For index 0 the scale is 2000 / 5000 = 0.4.
     */
    public final static int MAX_AMPLITUDES[] = {
        5000,
        7000,
        10000,
    };

    public CandleStore(Context context) {
        this.context = context;
        this.open = new int[3];
        this.high = new int[3];
        this.low = new int[3];
        this.close = new int[3];

        this.upper = new int[3];
        this.lower = new int[3];
        this.physical = new int[3];
        
        this.amplitude = new int[3];
        this.amplitude[0] = DEFAULT_AMPLITUDES[0];
        this.amplitude[1] = DEFAULT_AMPLITUDES[1];
        this.amplitude[2] = DEFAULT_AMPLITUDES[2];
    }
    
    public boolean isEmpty(int period) {
        boolean empty = true;
        // Most methods reduce the period with % 3, so index 3 maps back to 0.
        period = period % 3;
        // Only the four prices decide emptiness; shadows, body and amplitude are not checked.
        if(this.open[period] != 0
            || this.high[period] != 0
            || this.low[period] != 0
            || this.close[period] != 0) {
            empty = false;
        }
        return empty;
    }

    public void setAmplitude(int period, int value) {
        period = period % 3;
        this.amplitude[period] = value;
    }

    public int getAmplitude(int period) {
        period = period % 3;
        return this.amplitude[period];
    }

    public int getOpen(int period) {
        period = period % 3;
        return this.open[period];
    }

    public int getHigh(int period) {
        period = period % 3;
        return this.high[period];
    }

    public int getLow(int period) {
        period = period % 3;
        return this.low[period];
    }
    
    public int getClose(int period) {
        period = period % 3;
        return this.close[period];
    }

    public int getUpper(int period) {
        period = period % 3;
        return this.upper[period];
    }

    public int getLower(int period) {
        period = period % 3;
        return this.lower[period];
    }

    public int getPhysical(int period) {
        period = period % 3;
        return this.physical[period];
    }

    public int getMaxAbsValue(int period) {
    	period = period % 3;
        int value = 0;
        // Compares magnitudes, so a negative price counts by size: open 3 and low -7 give 7.
        value = Math.abs(this.open[period]);
        value = Math.max(value, Math.abs(this.high[period]));
        value = Math.max(value, Math.abs(this.low[period]));
        value = Math.max(value, Math.abs(this.close[period]));
        return value;
    }

    public void reset(int period) {
        period = period % 3;
        this.open[period] = 0;
        this.high[period] = 0;
        this.low[period] = 0;
        this.close[period] = 0;
        
        this.upper[period] = 0;
        this.lower[period] = 0;
        this.physical[period] = 0;
        
        // Amplitude goes back to its default, not to zero.
        this.amplitude[period] = DEFAULT_AMPLITUDES[period];
    }

    public void setCandle(int period, int open, int high, int low, int close) {
        period = period % 3;
        // maxLimit is the lowest of low, open and close, and minLimit the highest of high, open
        // and close; they are stored as low and high, so the stored range encloses open and close.
        int maxLimit = Math.min(low, Math.min(open, close));
        int minLimit = Math.max(high, Math.max(open, close));
        open = Math.min(minLimit, open);
        open = Math.max(maxLimit, open);
        close = Math.min(minLimit, close);
        close = Math.max(maxLimit, close);

        this.open[period] = open;
        this.high[period] = minLimit;
        this.low[period] = maxLimit;
        this.close[period] = close;

        // The shadows are measured from the body top and bottom, whichever of open and close they
        // are. For open 10, high 8, low 5, close 12, this gives high 12, low 5, upper 0, lower 5
        // and physical 2.
        if(close > open) {
            this.upper[period] = minLimit - close;
            this.lower[period] = open - maxLimit;
        } else {
            this.upper[period] = minLimit - open;
            this.lower[period] = close - maxLimit;
        }
        this.physical[period] = close - open;
    }

    public void setRawCandle(int period, int upper, int lower, int physical, int close) {
        period = period % 3;
        
        this.close[period] = close;
        this.upper[period] = upper;
        this.lower[period] = lower;
        this.physical[period] = physical;

        // Rebuilds the prices from the body. A zero or positive body puts close on top, so high is
        // upper above close. A negative body puts open on top: close 10, physical -4, upper 2 and
        // lower 1 give open 14, high 16 and low 9.
        if(physical == 0) {
            this.open[period] = close;
            this.high[period] = upper + close;
            this.low[period] = close - lower;
        } else if(physical > 0) {
            this.open[period] = close - physical;
            this.high[period] = upper + close;
            this.low[period] = this.open[period] - lower;
        } else {
            this.open[period] = close - physical;
            this.high[period] = upper + this.open[period];
            this.low[period] = close - lower;
            
        }
    }

    public void setScaledCandle(int period, int upper, int lower, int physical, int close) {
        period = period % 3;
        // Each input is scaled and then truncated by the int cast: for period 0, an upper of 7
        // becomes 7 * 0.4 = 2.8, stored as 2.
        float scale = (float) DEFAULT_AMPLITUDES[period] / (float) MAX_AMPLITUDES[period];
        setRawCandle(period, (int)(upper * scale), (int)(lower * scale), (int)(physical * scale), (int)(close * scale));
    }

    public void loadFromPrefs(String key) {
        SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        for(int i = 0; i < 3; i++) {
            // The preferences file is named by key, and each entry is field name + key + index,
            // the same layout saveToPrefs writes; missing entries read as 0, or as the default
            // amplitude.
            String prefix = key + String.valueOf(i);
            this.open[i] = prefs.getInt("open" + prefix, 0);
            this.high[i] = prefs.getInt("high" + prefix, 0);
            this.low[i] = prefs.getInt("low" + prefix, 0);
            this.close[i] = prefs.getInt("close" + prefix, 0);

            this.upper[i] = prefs.getInt("upper" + prefix, 0);
            this.lower[i] = prefs.getInt("lower" + prefix, 0);
            this.physical[i] = prefs.getInt("physical" + prefix, 0);
            this.amplitude[i] = prefs.getInt("amplitude" + prefix, DEFAULT_AMPLITUDES[i]);
        }
    }

    public void saveToPrefs(String key) {
        SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for(int i = 0; i < 3; i++) {
            String prefix = key + String.valueOf(i);
            editor.putInt("open" + prefix, this.open[i]);
            editor.putInt("high" + prefix, this.high[i]);
            editor.putInt("low" + prefix, this.low[i]);
            editor.putInt("close" + prefix, this.close[i]);

            editor.putInt("upper" + prefix, this.upper[i]);
            editor.putInt("lower" + prefix, this.lower[i]);
            editor.putInt("physical" + prefix, this.physical[i]);
            editor.putInt("amplitude" + prefix, this.amplitude[i]);
        }
        // commit writes synchronously before returning.
        editor.commit();
    }
    
    public void extendWithOpen(int period, int open) {
        // These four methods index the arrays without % 3, so the period must already be 0 to 2.
        // Here the high and low widen to include the new open.
        int high = this.high[period];
        int low = this.low[period];
        int close = this.close[period];

        setCandle(period, open, Math.max(open, high), Math.min(open, low), close);
    }
    
    public void clampHigh(int period, int high) {
        int open = this.open[period];
        int low = this.low[period];
        int close = this.close[period];
        // Caps every price at the new high: open 5, high 10, low 3 and close 9 with a cap of 8
        // become 5, 8, 3 and 8.
        setCandle(period, Math.min(high, open), high, Math.min(high, low), Math.min(high, close));
    }
    
    public void clampLow(int period, int low) {
        int open = this.open[period];
        int high = this.high[period];
        int close = this.close[period];

        // Raises every price to at least the new low, the mirror of clampHigh.
        setCandle(period, Math.max(low, open), Math.max(low, high), low, Math.max(low, close));
    }
    
    public void extendWithClose(int period, int close) {
        int open = this.open[period];
        int high = this.high[period];
        int low = this.low[period];

        // Replaces close and widens the high and low to include it.
        setCandle(period, open, Math.max(close, high), Math.min(close, low), close);
    }
    
}
