/*
 * Holds seven CandleStore series, each with three slots, plus a trend and a sideways amplitude per
 * slot, and persists them to SharedPreferences under a caller-given key. Most methods reduce slot
 * numbers modulo 3. copySlot and replaceItem move candle values between slots or series and
 * rescale them by amplitude ratios. buildTokens turns the leading non-empty series of a slot into
 * a ZENTC_TOKEN_INFO command list: optional trend tokens, then per-bar tokens separated by marker
 * tokens, and a closing type-131 token.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.content.SharedPreferences;

import com.syronex.kernel.serviceapi.ZENTC_TOKEN_INFO;

import java.util.ArrayList;

public class KLineGroup {
    /**
     * Series in bar order; the constructor and loadSettings always fill it with seven entries, and
     * countLeading and buildTokens read it from index 0.
     */
    public ArrayList<CandleStore> items;
    private Context context;

    /**
     * Trend code per slot; buildTokens handles 1, 2 and 3, and any other value, including the
     * default 0, adds no trend tokens.
     */
    private int[] trends;
    /**
     * Sideways amplitude per slot, default 20; buildTokens sends ten times this value when the
     * trend is 3.
     */
    private int[] sidewayAmplitudes;

    public KLineGroup(Context c) {
        context = c;

        trends = new int[3];
        sidewayAmplitudes = new int[3];

        for (int i = 0; i < 3; i++) {
            trends[i] = 0;
            sidewayAmplitudes[i] = 20;
        }

        items = new ArrayList<CandleStore>();
        items.clear();

        for (int i = 0; i < 7; i++) {
            CandleStore series = new CandleStore(context);
            items.add(series);
        }
    }

    /**
     * Applies the constructor defaults for missing values and replaces the list with seven series
     * loaded from key plus index, key0 to key6; the stored KBarData_count is not read back.
     */
    public void loadSettings(String key) {
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        for (int i = 0; i < 3; i++) {
            String k = String.valueOf(i);
            trends[i] = sp.getInt("trend" + k, 0);
            sidewayAmplitudes[i] = sp.getInt("sidewayAmplitude" + k, 20);
        }

        items = new ArrayList<CandleStore>();
        int n = 7;
        for (int i = 0; i < n; i++) {
            CandleStore series = new CandleStore(context);
            series.loadFromPrefs(key + String.valueOf(i));
            items.add(series);
        }
    }

    /**
     * Each series saves itself under key plus its index; KBarData_count records how many were
     * written, 0 when the list is empty.
     */
    public void saveSettings(String key) {
        SharedPreferences.Editor sp = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < 3; i++) {
            String k = String.valueOf(i);
            sp.putInt("trend" + k, trends[i]);
            sp.putInt("sidewayAmplitude" + k, sidewayAmplitudes[i]);
        }

        int n = 0;
        if (items != null && !items.isEmpty()) {
            n = items.size();
            for (int i = 0; i < n; i++) {
                items.get(i).saveToPrefs(key + String.valueOf(i));
            }
        }
        sp.putInt("KBarData_count", n);
        sp.commit();
    }

    /**
     * True when no series exists or every series is empty in slot; unlike the other methods, slot
     * is not reduced modulo 3 here.
     */
    public boolean isAllSatisfied(int slot) {
        if (items == null || items.isEmpty()) {
            return true;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty(slot)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts series from index 0 up to the first empty one; emptiness flags false, false, true,
     * false give 2, so non-empty series after a gap are ignored.
     */
    public int countLeading(int slot) {
        slot %= 3;
        int count = 0;
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isEmpty(slot)) {
                    break;
                }
                count++;
            }
        }
        return count;
    }

    public void resetSlot(int slot) {
        slot %= 3;
        trends[slot] = 0;
        sidewayAmplitudes[slot] = 20;
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).reset(slot);
            }
        }
    }

    /**
     * Result is never below the slot's default amplitude, since each series' amplitude and maximum
     * absolute value only raise it.
     */
    public int maxValue(int slot) {
        slot %= 3;

        int maxValue = CandleStore.DEFAULT_AMPLITUDES[slot];
        if (items == null) {
            return maxValue;
        }

        for (int i = 0; i < items.size(); i++) {
            CandleStore item = items.get(i);
            int A = item.getAmplitude(slot);
            int B = item.getMaxAbsValue(slot);
            maxValue = Math.max(Math.max(maxValue, A), B);
        }
        return maxValue;
    }

    public void setTrend(int slot, int trend) {
        trends[slot % trends.length] = trend;
    }

    public int getTrend(int slot) {
        return trends[slot % trends.length];
    }

    public void setSidewayAmplitude(int slot, int amplitude) {
        sidewayAmplitudes[slot % sidewayAmplitudes.length] = amplitude;
    }

    public int getSidewayAmplitude(int slot) {
        return sidewayAmplitudes[slot % sidewayAmplitudes.length];
    }

    /**
     * index must be a valid list position; the series gets the slot's default amplitude and an
     * all-zero candle.
     */
    public void resetItem(int slot, int index) {
        slot %= 3;
        CandleStore item = items.get(index);
        item.setAmplitude(slot, CandleStore.DEFAULT_AMPLITUDES[slot]);
        item.setCandle(slot, 0, 0, 0, 0);
        items.set(index, item);
    }

    /**
     * Both maxima are taken before anything changes. Candles are scaled by maxValue(to) /
     * maxValue(from): with maxima 100 and 200, an open of 50 becomes 100. Amplitudes are not
     * copied.
     */
    public void copySlot(int from, int to) {
        from %= 3;
        to %= 3;

        int MA = maxValue(from);
        int MB = maxValue(to);
        trends[to] = trends[from];
        sidewayAmplitudes[to] = sidewayAmplitudes[from];

        if (items == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            CandleStore series = items.get(i);
            int open = series.getOpen(from);
            int high = series.getHigh(from);
            int low = series.getLow(from);
            int close = series.getClose(from);
            // The int casts truncate each scaled value toward zero.
            float ratio = (float) MB / MA;
            series.setCandle(to,
                    (int) (ratio * open),
                    (int) (ratio * high),
                    (int) (ratio * low),
                    (int) (ratio * close));
        }
    }

    /**
     * Writes newSeries' candle into the series at index, scaled from newSeries' amplitude to the
     * existing one. A null series or an out-of-range index changes nothing. An existing amplitude
     * of 50 and a new one of 100 give a ratio of 0.5, so a close of 80 becomes 40.
     */
    public void replaceItem(int slot, int index, CandleStore newSeries) {
        if (newSeries == null) {
            return;
        }
        if (items == null || index < 0 || index >= items.size()) {
            return;
        }
        slot %= 3;
        CandleStore series = items.get(index);

        int A = newSeries.getAmplitude(slot);
        int B = series.getAmplitude(slot);

        // A non-positive amplitude on either side falls back to the slot default, which also keeps
        // the divisor from being zero.
        if (B <= 0) {
            B = CandleStore.DEFAULT_AMPLITUDES[slot];
        }
        if (A <= 0) {
            A = CandleStore.DEFAULT_AMPLITUDES[slot];
        }

        float ratio = (float) B / A;

        series.setCandle(slot,
                (int) (ratio * newSeries.getOpen(slot)),
                (int) (ratio * newSeries.getHigh(slot)),
                (int) (ratio * newSeries.getLow(slot)),
                (int) (ratio * newSeries.getClose(slot)));
        // The stored amplitude is the possibly substituted B, so a series whose amplitude was
        // non-positive ends up with the slot default.
        series.setAmplitude(slot, B);
    }

    /**
     * Type-110 token with all other fields zero; buildTokens places it between commands.
     */
    public static ZENTC_TOKEN_INFO createMarkerToken() {
        ZENTC_TOKEN_INFO token = new ZENTC_TOKEN_INFO();
        token.u16SymbolType = 110;
        token.u16Symbol = 0;
        token.u16Period = 0;
        token.s16Days = 0;
        token.s32Para = 0;
        return token;
    }

    /**
     * Returns an empty list when countLeading finds no leading non-empty series; otherwise the
     * list always ends with the type-131 token.
     */
    public ArrayList<ZENTC_TOKEN_INFO> buildTokens(int slot) {
        ArrayList<ZENTC_TOKEN_INFO> tokens = new ArrayList<ZENTC_TOKEN_INFO>();

        int nBar = countLeading(slot);
        if (nBar == 0) {
            return tokens;
        }

        //  Set trend ...
        int tr = getTrend(slot);
        // Each handled trend emits a type-117 token carrying nBar, then a type-120 token with 505,
        // 506 or 504, the last with ten times the sideways amplitude, then a marker.
        switch (tr) {
            case 1:
                tokens.add(newToken(117, 0, slot, nBar, 0));
                tokens.add(newToken(120, 505, slot, 0, 0));
                tokens.add(createMarkerToken());
                break;
            case 2:
                tokens.add(newToken(117, 0, slot, nBar, 0));
                tokens.add(newToken(120, 506, slot, 0, 0));
                tokens.add(createMarkerToken());
                break;
            case 3:
                int _amplitude = 10 * getSidewayAmplitude(slot);
                tokens.add(newToken(117, 0, slot, nBar, 0));
                tokens.add(newToken(120, 504, slot, 0, _amplitude));
                tokens.add(createMarkerToken());
                break;
        }

        if (items != null) {
            for (int i = 0; i < nBar; i++) {
                CandleStore series = items.get(i);
                CandleStore nextSeries = null;
                // nextSeries is set for every counted bar except the last, so the last bar gets no
                // 503 close-difference token.
                if (nBar > 1 && i < nBar - 1) {
                    nextSeries = items.get(i + 1);
                }
                if (series != null && !series.isEmpty(slot)) {

                    // i is below nBar, which never exceeds the list size, so every bar after the
                    // first starts with a marker.
                    if (i != 0 && i <= items.size() - 1) {
                        tokens.add(createMarkerToken()); // Add a marker to separate kbars
                    }

                    if (i != 0) {
                        tokens.add(newToken(117, 0, slot, i, 0)); // Select kbar index
                    }
                    // Upper, lower and physical values are sent after integer division by 10, so
                    // 1234 becomes 123.
                    tokens.add(newToken(120, 501, slot, 0, series.getUpper(slot) / 10));
                    tokens.add(createMarkerToken());

                    if (i != 0) {
                        tokens.add(newToken(117, 0, slot, i, 0)); // Select kbar index
                    }
                    tokens.add(newToken(120, 502, slot, 0, series.getLower(slot) / 10));
                    tokens.add(createMarkerToken());

                    if (i != 0) {
                        tokens.add(newToken(117, 0, slot, i, 0)); // Select kbar index
                    }
                    tokens.add(newToken(120, 500, slot, 0, series.getPhysical(slot) / 10));
                    if (nextSeries != null) { // series is not last item
                        tokens.add(createMarkerToken());
                        if (i != 0) {
                            tokens.add(newToken(117, 0, slot, i, 0)); // Select kbar index
                        }
                        // Each close is divided by 10 before subtracting: closes 1234 and 1100
                        // give 123 - 110 = 13.
                        tokens.add(newToken(120, 503, slot, 0, series.getClose(slot) / 10 - nextSeries.getClose(slot) / 10));
                    }
                }
            }
        }
        tokens.add(newToken(131, 0, slot, 0, 0));

        return tokens;
    }

    /**
     * Every field except s32Para is narrowed to short.
     */
    private ZENTC_TOKEN_INFO newToken(int u16SymbolType, int u16Symbol, int u16Period, int s16Days, int s32Para) {
        ZENTC_TOKEN_INFO token = new ZENTC_TOKEN_INFO();
        token.u16SymbolType = (short) u16SymbolType;
        token.u16Symbol = (short) u16Symbol;
        token.u16Period = (short) u16Period;
        token.s16Days = (short) s16Days;
        token.s32Para = s32Para;
        return token;
    }
}
