/*
 * Keeps one security's price bars and several per-day side series, reads them from the TekDataAPI,
 * StkBasicApi and ZentcDataAPI services, and computes indicator lines through StkSmartApi into
 * reusable result slots. readBars must run first. It copies at most 720 records from the k-line
 * list, which the service returns newest first, into bars with the oldest first. The margin,
 * foreign, OTC and fund readers, buildHaBars and buildTrendStates all align their rows to those
 * bars or derive them from them. Indicator results go either into currentSlot through calcCurrent,
 * or into calcCache keyed by indicator id through calcCached, which reuses pooled slots and skips
 * the work when the parameters have not changed. The DataSource callback supplies the period
 * selector, period mode, price digits and the security. release empties everything and nulls the
 * caches, so the object must not be used after it.
 */
package com.syronex.ui.stktech;

import android.content.Context;
import android.graphics.Color;

import com.syronex.kernel.serviceapi.FS_TEK_FNDIN_MTH_READ;
import com.syronex.kernel.serviceapi.FS_TEK_JRDPERSON_READ;
import com.syronex.kernel.serviceapi.FS_TEK_MARGINBOND_READ;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.serviceapi.TEK_DIV_ADJUST_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.serviceapi.ZENTC_KLINE_HISTORY_LIST;
import com.syronex.kernel.serviceapi.ZENTC_MONEY_WINNER_DAILY_DATA;
import com.syronex.kernel.serviceapi.ZENTC_MONEY_WINNER_HIS_DATA;
import com.syronex.kernel.serviceapi.ZENTC_QUEEN_FUTURES_HIS_DATA;
import com.syronex.kernel.serviceapi.ZENTC_TOKEN_INFO;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.ui.stktech.baseframe.BaseStockPageContext;
import com.syronex.ui.stktech.queenfutures.QueenFuturesPresenter;
import com.syronex.ui.stktech.queenfutures.QueenFuturesRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Its fixed-size buffers (bars, haBars, trendStates and each slot's value rows) all hold 720
 * entries, the same cap readBars puts on bars. This keeps a bar index valid in every derived
 * series.
 */
public class TechDataSource {
    /**
     * Each Cal* call leaves its output inside this calculator, and the output is fetched
     * afterwards with GetCalValueCnt and GetCalValue. A calculation and its read-back must
     * therefore run back to back, with no other Cal* call between them.
     */
    protected StkSmartApi calcApi = null;

    /**
     * Filled by readBars with the oldest bar at index 0. Entries are reused across reads, so only
     * the first barCount entries are meaningful.
     */
    protected StkSmartDef.AWSTIU_DATA_FMT[] bars = null;
    /**
     * Set only on the futures path of readBars; case 38 of computeByType reads it to pick the
     * start record of its MACD range.
     */
    private short startPos = 0;
    protected short barCount = 0;

    /**
     * marginBonds, foreignHoldings, otcInstitutional and fundOpenInterest are each aligned to
     * bars. Row n matches bars[i + n], where i is the first bar whose date the service returned,
     * and each array's count equals its row count.
     */
    private StkSmartDef.BTLOUR_DATA_FMT[] marginBonds = null;
    private short marginBondCount = 0;

    private StkSmartDef.TWFSTU_DATA_FMT[] foreignHoldings = null;
    private short foreignCount = 0;

    private StkSmartDef.OTCSITD_DATA_FMT[] otcInstitutional = null;
    private short otcCount = 0;

    private StkSmartDef.FNDIN_MTH_DATA_FMT[] fundOpenInterest = null;
    private short fundCount = 0;

    /**
     * Holds both the request parameters and the raw result list of the last full k-line read. The
     * list is ordered newest first, and getKLineData may trim it in place.
     */
    private TEK_STK_DATA_READ_ALL klineData = null;
    private ZENTC_KLINE_HISTORY_LIST klineHistory = null;

    /**
     * Derived from bars by buildHaBars; haCount gives the number of valid rows.
     */
    private StkSmartDef.AWSTIU_DATA_FMT[] haBars = null;
    private short haCount = 0;

    /**
     * Derived from bars by buildTrendStates; trendCount gives the number of valid rows.
     */
    private TrendPoint[] trendStates = null;
    private short trendCount = 0;

    /**
     * Null until readMoneyWinnerHistory succeeds. getMoneyWinnerHistory swaps null for an empty
     * array.
     */
    private ArrowMarker[] moneyWinnerHistory = null;
    private DisplayRow dailyInfo = null;

    /**
     * Created lazily, and only for page variant 5 or by getFuturesInfo. readBars and getKLineData
     * read its request to cut off older k-line records.
     */
    protected ChartController futuresSource = null;

    /**
     * Maps an indicator id to the slot holding its last result. Slots leave freeSlots when first
     * cached and go back to it in clearCalcCache.
     */
    private TreeMap<Integer, CalcSlot> calcCache = new TreeMap<>();
    private ArrayList<CalcSlot> freeSlots = new ArrayList<>();
    /**
     * This initializer runs createSlot before the constructor body, so currentSlot exists even
     * before the pool is filled.
     */
    protected CalcSlot currentSlot = createSlot();

    protected DataSource dataSource = null;
    private Context context = null;

    /**
     * Overridable factory. It sets currentSlot as well as returning the slot, so the assignment in
     * the field initializer just stores the same object twice.
     */
    protected CalcSlot createSlot() {
        currentSlot = new CalcSlot();
        return currentSlot;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Prefills the pool with four slots, so the first four distinct indicators cached by
     * calcCached do not allocate.
     */
    public TechDataSource(Context context) {
        this.context = context;
        this.calcApi = new StkSmartApi(this.context);
        for (int i = 0; i < 4; i++) {
            freeSlots.add(new CalcSlot());
        }
    }

    /**
     * Copies all six fields, hour and minute included. It does nothing when either side is null or
     * both are the same object.
     */
    public static void copyDate(StkSmartDef.DATE_FMT dst, StkSmartDef.DATE_FMT src) {
        if (src == null || dst == null) return;
        if (src == dst) return;

        dst.yyHigh = src.yyHigh;
        dst.yyLow = src.yyLow;

        dst.mm = src.mm;
        dst.dd = src.dd;

        dst.hh = src.hh;
        dst.nn = src.nn;
    }

    /**
     * Zeroes every field, hour and minute too. A zeroed date gives a key of 0 in dateKey and
     * compareDates.
     */
    public static void clearDate(final StkSmartDef.DATE_FMT date) {
        if (date == null) return;

        date.yyHigh = 0;
        date.yyLow = 0;

        date.mm = 0;
        date.dd = 0;

        date.hh = 0;
        date.nn = 0;
    }

    /**
     * Rebuilds the year from its two 128-based parts, then forms a year*10000 + month*100 + day
     * key and ignores hour and minute. For example, yyHigh 7, yyLow 104, mm 3 and dd 5 give year
     * 7*128 + 104 = 1000 and key 10000305. Null gives 0.
     */
    public static int dateKey(final StkSmartDef.DATE_FMT date) {
        if (date != null) {
            int yy = date.yyHigh * 128 + date.yyLow;
            return (yy * 10000 + date.mm * 100 + date.dd);
        }

        return 0;
    }

    /**
     * Builds the same kind of key from a service record, adding 1989 to StkYear for the year part.
     * fillVolume relies on this matching dateKey for equal days. Null gives 0.
     */
    public static int tekDateKey(TEK_STK_DATA data) {
        int result = 0;
        if (data != null) {
            int year = data.StkYear + 1989;
            result = year * 10000 + data.StkMonth * 100 + data.StkDay;
        }
        return result;
    }

    /*
     * 比较两个日期的大小，日、周、月周期不比较小时和分钟
     */
    public static int compareDates(StkSmartDef.DATE_FMT date1, StkSmartDef.DATE_FMT date2, byte type) {
        // A null on either side reports the first date as later (1), so a null never compares
        // equal, not even to another null.
        if (date1 == null || date2 == null) {
            return 1;
        }

        if (date1 == date2) {
            return 0;
        }

        // Uses the same key layout as dateKey, plus an hour*100 + minute value used to break ties.
        // For example, 14:05 gives 1405.
        int yywwdd1 = (date1.yyHigh * 128 + date1.yyLow) * 10000 + date1.mm * 100 + date1.dd;
        int hhnn1 = date1.hh * 100 + date1.nn;

        int yywwdd2 = (date2.yyHigh * 128 + date2.yyLow) * 10000 + date2.mm * 100 + date2.dd;
        int hhnn2 = date2.hh * 100 + date2.nn;

        // Selectors 0 to 2 are the ones mapPeriod gives no minute size. Their time parts are
        // dropped, so two bars on the same day compare equal whatever their hour.
        if (type == 0 || type == 1 || type == 2)  {
            hhnn1 = 0;
            hhnn2 = 0;
        }

        if (yywwdd1 > yywwdd2) {
            return 1;
        }

        if (yywwdd1 < yywwdd2) {
            return -1;
        }

        if (hhnn1 > hhnn2) {
            return 1;
        }

        if (hhnn1 < hhnn2) {
            return -1;
        }

        return 0;
    }

    /**
     * Clears the bar and side data, then the cache and pool, and finally nulls the cache, pool,
     * current slot, data source and calculator. Every calc method dereferences these, so none may
     * be called after release.
     */
    public void release() {
        clearBars();
        clearMarginBonds();
        clearForeignHoldings();
        clearOtcInstitutional();
        clearFundOpenInterest();
        clearKlineHistory();
        clearKLine();

        // The futures source is reset only when the page level is -1, the same level at which
        // readBars applies the futures cutoff.
        if (StkTech.pageSettings.getLevel() == -1) {
            this.futuresSource.reset();
        }

        if (calcCache != null) {
            this.calcCache.clear();
        }

        if (freeSlots != null) {
            freeSlots.clear();
        }

        calcCache = null;
        freeSlots = null;
        currentSlot = null;
        dataSource = null;
        calcApi = null;
    }

    /**
     * Return codes: 3 for a null argument or no bars, 2 when the date is later than the last bar,
     * 1 when it is earlier than the first bar, and 0 when a position has been written to pos[0].
     * The date type is passed through to compareDates, so for selectors 0 to 2 only the day
     * matters.
     */
    public byte searchBar(final StkSmartDef.DATE_FMT date, short[] pos, byte type) {
        if (date == null || pos == null || bars == null || barCount <= 0) {
            return 3;
        }

        // The two ends are checked first, so the search below only runs when the date lies
        // strictly between bars[0] and the last bar.
        int comp1 = compareDates(date, bars[barCount - 1].dataDate, type);
        if (comp1 > 0) {
            return 2;
        }
        else if (comp1 == 0) {
            pos[0] = (short)(barCount - 1);
            return 0;
        }
        else {
            int comp2 = compareDates(date, bars[0].dataDate, type);
            if (comp2 < 0) {
                return 1;
            }
            else if (comp2 == 0) {
                pos[0] = 0;
                return 0;
            }
            else {
                // Bisection keeps low below the date and high above it. Without an exact hit it
                // stops when the two are adjacent and reports high, the first bar later than the
                // date. For example, with bar keys 1,3,5,7,9 and target 4: middle 2 (key 5) moves
                // high to 2 and middle to 1; key 3 moves low to 1; now high-low is 1, so pos[0]
                // becomes 2.
                boolean found = false;
                short low = 0;
                short high = (short)(barCount - 1);
                short middle = (short)(barCount / 2);

                while (!found) {
                    int comp = compareDates(date, bars[middle].dataDate, type);
                    if (comp == 0) {
                        found = true;
                        pos[0] = middle;
                    }
                    else if (comp > 0) {
                        low = middle;
                        middle += (high - middle) / 2;
                    }
                    else if (comp < 0) {
                        high = middle;
                        middle -= (middle - low) / 2;
                    }

                    if (high - low == 1) {
                        found = true;
                        pos[0] = high;
                        break;
                    }
                }

                return 0;
            }
        }
    }

    /**
     * Always recomputes into the single shared currentSlot, with no caching. param_count becomes
     * the slot's line count, which computeIndicator uses as type, and count parameters are copied.
     * The slot holds seven parameters, so count must not exceed 7.
     */
    public boolean calcCurrent(byte indicator, byte param_count, float[] params, byte count) {
        currentSlot.type = param_count;
        for (int i = 0; i < count; i++) {
            currentSlot.params[i] = params[i];
        }
        return currentSlot.computeIndicator(indicator);
    }

    /**
     * Each cached slot is zeroed and put back in the pool before the map is emptied, so the slots
     * are reused rather than dropped. currentSlot is zeroed too but stays current, and no slot is
     * ever placed in both the map and the pool.
     */
    public void clearCalcCache() {
        Iterator<Map.Entry<Integer, TechDataSource.CalcSlot>> iter = this.calcCache.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, TechDataSource.CalcSlot> entry = iter.next();
            entry.getValue().type = 0;
            Arrays.fill(entry.getValue().params, 0.0f);
            Arrays.fill(entry.getValue().counts, (short)0);
            for (int i = 0; i < 7; i++) {
                Arrays.fill(entry.getValue().values[i], 0.0f);
            }
            freeSlots.add(entry.getValue());
        }

        this.calcCache.clear();

        currentSlot.type = 0;
        Arrays.fill(currentSlot.params, 0.0f);
        Arrays.fill(currentSlot.counts, (short)0);
        for (int i = 0; i < 7; i++) {
            Arrays.fill(currentSlot.values[i], 0.0f);
        }
    }

    /**
     * On a cache hit with the same line count and the same first count parameters, it returns true
     * at once without recomputing. It does this even if the earlier computation had failed. On a
     * miss it takes the first pooled slot, or allocates one if the pool is empty. For example, two
     * calls of (15, 3, {9,3,3}, 3) compute once. A later call with {9,3,5} recomputes in place,
     * inside the same cached slot.
     */
    public boolean calcCached(short indicator, byte param_count, float[] params, byte count, boolean isUser) {
        CalcSlot slot = this.calcCache.get((int)indicator);
        if (slot == null) {
            slot = freeSlots.isEmpty() ? null : freeSlots.get(0);
            if (slot != null) {
                freeSlots.remove(slot);
            }
            else {
                slot = new CalcSlot();
            }
        }
        else if (param_count == slot.type) {
            int i = 0;
            for (i = 0; i < count && params[i] == slot.params[i]; i++) {
                ;
            }

            if (i == count) {
                return true;
            }
        }

        slot.type = param_count;
        for (int i = 0; i < count; i++) {
            slot.params[i] = params[i];
        }

        // The slot is stored under the indicator id whether or not computeByType succeeded, so a
        // failed result stays cached until its parameters change or the cache is cleared.
        boolean result = slot.computeByType(indicator, isUser);
        if (!this.calcCache.containsKey((int)indicator)) {
            this.calcCache.put((int)indicator, slot);
        }

        return result;
    }

    /**
     * Reads from currentSlot, which calcCurrent fills. Index 0 to 6 selects a line, and any other
     * index gives 0.
     */
    public short getValueCount(byte index) {
        return currentSlot.getCount(index);
    }

    /**
     * Returns 0 when the indicator was never cached through calcCached, or when the index is
     * outside 0 to 6.
     */
    public short getCachedValueCount(short indicator, byte index) {
        TechDataSource.CalcSlot slot = this.calcCache.get((int) indicator);
        if (slot == null) return 0;
        return slot.getCount(index);
    }

    /**
     * Returns the slot's own row array, not a copy. It holds 720 entries, but only the matching
     * count is meaningful, and the next computation in that slot overwrites it.
     */
    public float[] getValues(byte index) {
        return currentSlot.getValues(index);
    }

    /**
     * Returns null when the indicator is not cached or the index is outside 0 to 6; otherwise it
     * returns the cached slot's live row.
     */
    public float[] getCachedValues(short indicator, byte index) {
        TechDataSource.CalcSlot slot = this.calcCache.get((int) indicator);
        if (slot == null) return null;
        return slot.getValues(index);
    }

    /**
     * Drops only the four bar-aligned side series. bars, klineData and the calc cache stay, so the
     * side series must be read again before indicators 36, 40 to 53 and 60 to 65 show anything.
     */
    public void resetCounts() {
        this.clearMarginBonds();
        this.clearForeignHoldings();
        this.clearOtcInstitutional();
        this.clearFundOpenInterest();
    }

    /**
     * Empties the result list before dropping the request, so the next readBars or readKLineCount
     * starts with a fresh request object.
     */
    public void clearKLine() {
        if (this.klineData != null) {
            this.klineData.TekDataPtr.clear();
            this.klineData.TekDataPtr = null;
            this.klineData = null;
        }
    }

    /**
     * Unlike readBars, which reuses entries, this drops the whole array. The next readBars
     * allocates a new 720-entry array.
     */
    private void clearBars() {
        if (bars != null) {
            int n = bars.length;
            for (int i = 0; i < n; i++) {
                if (bars[i] != null) {
                    bars[i] = null;
                }
            }

            bars = null;
        }

        barCount = 0;
    }

    private void clearMarginBonds() {
        if (marginBonds != null) {
            int n = marginBonds.length;
            for (int i = 0; i < n; i++) {
                if (marginBonds[i] != null) {
                    marginBonds[i] = null;
                }
            }

            marginBonds = null;
        }

        marginBondCount = 0;
    }

    private void clearForeignHoldings() {
        if (foreignHoldings != null) {
            int n = foreignHoldings.length;
            for (int i = 0; i < n; i++) {
                if (foreignHoldings[i] != null) {
                    foreignHoldings[i] = null;
                }
            }

            foreignHoldings = null;
        }

        foreignCount = 0;
    }

    private void clearOtcInstitutional() {
        if (otcInstitutional != null) {
            int n = otcInstitutional.length;
            for (int i = 0; i < n; i++) {
                if (otcInstitutional[i] != null) {
                    otcInstitutional[i] = null;
                }
            }

            otcInstitutional = null;
        }

        otcCount = 0;
    }

    private void clearFundOpenInterest() {
        if (fundOpenInterest != null) {
            int n = fundOpenInterest.length;
            for (int i = 0; i < n; i++) {
                if (fundOpenInterest[i] != null) {
                    fundOpenInterest[i] = null;
                }
            }

            fundOpenInterest = null;
        }

        fundCount = 0;
    }

    private void clearKlineHistory() {
        if (klineHistory != null) {
            klineHistory = null;
        }
    }

    // Binary search over k-line data sorted newest first; returns 0 when nothing matches
    private int findKlineIndex(ArrayList<TEK_STK_DATA> data, int n, int date, int time, int frame) {
        // mapPeriod gives a nonzero minute size only for intraday selectors. In that mode a match
        // needs both date and hhmm time equal; otherwise the date alone decides.
        boolean min = frame > 0;
        int bottom = 0;
        int top = n - 1;
        while (bottom <= top) {
            int mid = (bottom + top) / 2;
            // Dividing and remultiplying by 128 gives back the same year. midDate is therefore
            // just a (StkYear+1989)*10000 + month*100 + day key, comparable with the dateStart and
            // dateEnd values readBars passes in.
            int year = (data.get(mid).StkYear + 1989) / 128;
            int yearLow = (data.get(mid).StkYear + 1989) % 128;

            int midDate = (year * 128 + yearLow) * 10000 + data.get(mid).StkMonth * 100 + data.get(mid).StkDay;
            int midTime = data.get(mid).StkHour * 100 + data.get(mid).StkMin;
            if (midDate == date && (!min || midTime == time)) {
                return mid;
            }
            else {
                // great means the record at mid is later than the target. Later records sit at
                // lower indices, so the search moves to higher indices.
                boolean great = false;
                if (min) {
                    if (midDate == date) {
                        if (midTime > time) {
                            great = true;
                        }
                    }
                    else if (midDate > date) {
                        great = true;
                    }
                }
                else {
                    if (midDate > date) {
                        great = true;
                    }
                }

                if (great) {
                    bottom = mid + 1;
                }
                else {
                    top = mid - 1;
                }
            }
        }

        return 0;
    }

    /**
     * For page variant 5 with a futures source, it first removes from klineData every record older
     * than the cutoff date that readBars stored in the request's position. For intraday selectors
     * (3 and up) it also removes same-day records whose hhmm is below the stored count. For
     * example, with count 930, a same-day 900 record is dropped and a 930 record is kept. The list
     * is trimmed in place, so getKLineCount drops to match.
     */
    public TEK_STK_DATA_READ_ALL getKLineData() {
        if (StkTech.pageSettings.getVariant() == 5 && getFuturesSource() != null) {
            QueenFuturesRequest params = (QueenFuturesRequest) getFuturesSource().load();
            Iterator<TEK_STK_DATA> it = klineData.TekDataPtr.iterator();
            while (it.hasNext()) {
                TEK_STK_DATA dt = it.next();
                int date = (dt.StkYear + 1989) * 10000 + dt.StkMonth * 100 + dt.StkDay;
                int time = dt.StkHour * 100 + dt.StkMin;

                // For date-only selectors the time is never compared, because the same-day branch
                // below also requires a selector of 3 or more.
                if (dataSource.getMarketType() < 3) {
                    time = -1;
                }

                if (date < params.getPosition()){
                    it.remove();
                }
                else if (dataSource.getMarketType() >= 3 && date == params.getPosition()) {
                    if (time < params.getCount()) {
                        it.remove();
                    }
                }
            }
        }

        return klineData;
    }

    /**
     * Counts what is left in the result list, after any trimming by getKLineData, not the
     * TekDataPos the service reported. klineData must already exist.
     */
    public short getKLineCount() {
        return (short)klineData.TekDataPtr.size();
    }

    public StkSmartDef.AWSTIU_DATA_FMT[] getBars() {
        return bars;
    }

    public short getBarCount() {
        return barCount;
    }

    public StkSmartDef.AWSTIU_DATA_FMT[] getHaBars() {
        return haBars;
    }

    public short getHaCount() {
        return haCount;
    }

    public TrendPoint[] getTrendStates() {
        return trendStates;
    }

    public short getTrendCount() {
        return trendCount;
    }

    public ZENTC_KLINE_HISTORY_LIST getKlineHistory() {
        return klineHistory;
    }

    /**
     * Selectors 0, 1 and 2 become periods 0, 1 and 2 with no minute size. Selectors 3 to 7 all
     * become period 3, with minute sizes 1, 5, 15, 30 and 60; for example, 5 gives period 3 and
     * minute 15. Any other selector leaves both arrays untouched, and callers pass freshly
     * allocated arrays, so those stay 0.
     */
    public static void mapPeriod(byte type, short[] period, short[] minute) {
        switch (type) {
            case 0:
                period[0] = 0;
                minute[0] = 0;
                break;
            case 1:
                period[0] = 1;
                minute[0] = 0;
                break;
            case 2:
                period[0] = 2;
                minute[0] = 0;
                break;
            case 3:
                period[0] = 3;
                minute[0] = 1;
                break;
            case 4:
                period[0] = 3;
                minute[0] = 5;
                break;
            case 5:
                period[0] = 3;
                minute[0] = 15;
                break;
            case 6:
                period[0] = 3;
                minute[0] = 30;
                break;
            case 7:
                period[0] = 3;
                minute[0] = 60;
                break;
        }
    }

    /**
     * Makes no service call. It returns the TekDataNum held by klineData after the last read, or 0
     * from a freshly created request when none exists yet.
     */
    public short readKLineCount(StkTechUtils.SignalState param, boolean supplyData, boolean supplyWeight, boolean mergePeriod, boolean sameTime) {
        short[] period = new short[1];
        short[] minute = new short[1];

        TechDataSource.mapPeriod(dataSource.getMarketType(), period, minute);
        if (klineData == null) {
            klineData = new TEK_STK_DATA_READ_ALL();
        }

        return klineData.TekDataNum;
    }

    /**
     * Asks the service for a single record (position 1, count 1, end -1) and writes its date and
     * time into the given date, splitting the year into 128-based parts. It returns 1 on success
     * and 0 when nothing came back. It also sets barCount to 0, so callers must run readBars again
     * before bar-based work.
     */
    public short readLatestDate(StkTechUtils.SignalState param, boolean weightData, StkSmartDef.DATE_FMT date, boolean mergePeriod)
    {
        TEK_STK_DATA_READ readDate = new TEK_STK_DATA_READ();
        short[] period = new short[1];
        short[] minute = new short[1];
        barCount = 0;
        TechDataSource.mapPeriod(this.dataSource.getMarketType(), period, minute);
        readDate.TekSupplyData = false;
        readDate.TekDataSeq = param.value;
        readDate.byService = param.type;
        readDate.TekPeriod = period[0];
        readDate.TekMinute = minute[0];
        readDate.TekDataPos = 1;
        readDate.TekDataNum = 1;
        readDate.TekWeightingData = weightData;
        readDate.TekDateStart = 0;
        readDate.TekMinStart = 0;
        readDate.IsMergePeriod = mergePeriod;
        readDate.TekDateEnd = -1;
        readDate.TekMinEnd = 0;
        // Service 2 needs an option type: 1 when param.level is 1, and 2 for any other level.
        if (2 == param.type) {
            readDate.OptionType = 1 == param.level ? (byte)1 : (byte)2;
        }

        StkTechUtils.TextCompare.compareNames("stktech", "readLatestAWSTIUDate:TekDataAPI.TekDataRead-start");
        TekDataAPI.TekDataRead(readDate);
        if (readDate.TekDataNum <= 0) {
            StkTechUtils.TextCompare.compareNames("stktech", "readLatestAWSTIUDate:TekDataAPI.TekDataRead-(0)");
            return 0;
        }

        StkTechUtils.TextCompare.compareNames("stktech", "readLatestAWSTIUDate:TekDataAPI.TekDataRead-end");
        // The year is stored as quotient and remainder by 128. For example, a year of 1000 becomes
        // yyHigh 7 and yyLow 104, which dateKey joins back together.
        date.yyHigh = (byte)((readDate.TekDataPtr[0].StkYear + 1989) / 128);
        date.yyLow = (byte)((readDate.TekDataPtr[0].StkYear + 1989) % 128);
        date.mm = readDate.TekDataPtr[0].StkMonth;
        date.dd = readDate.TekDataPtr[0].StkDay;
        date.hh = readDate.TekDataPtr[0].StkHour;
        date.nn = readDate.TekDataPtr[0].StkMin;

        return 1;
    }

    /**
     * Requests every k-line record (position and count 0 on input). The service then reports the
     * number of records in TekDataPos. Up to 720 of them are copied into bars, oldest first,
     * ending at the newest record or at the requested end date. The start-date and end-date
     * arguments select the window, and a 0/0 start with a -1/0 end means the newest records.
     */
    public short readBars(StkTechUtils.SignalState param, boolean weightData, short flag, int dateStart, int timeStart, int dateEnd, int timeEnd, boolean supplyData, boolean mergePeriod) {
        boolean first = true;
        short[] period = new short[1];
        short[] minute = new short[1];
        TechDataSource.mapPeriod(dataSource.getMarketType(), period, minute);
        if (klineData == null) {
            klineData = new TEK_STK_DATA_READ_ALL();
        }

        klineData.TekSupplyData = supplyData;
        klineData.IsMergePeriod = mergePeriod;
        klineData.TekPeriodEndOnly = false;
        klineData.TekWeightingData = weightData;
        klineData.TekDataSeq = param.value;
        klineData.byService = param.type;
        klineData.TekPeriod = period[0];
        klineData.TekMinute = minute[0];
        klineData.TekDataPos = 0;
        klineData.TekDataNum = 0;
        if (2 == param.type) {
            klineData.OptionType = 1 == param.level ? (byte)1 : (byte)2;
        }

        TekDataAPI.TekDataReadAllKLine(klineData);

        // With no records, barCount becomes 0 but the old bar objects stay in the array, ready for
        // reuse.
        if (klineData.TekDataPos <= 0) {
            barCount = 0;
            return barCount;
        }

        // Allocated once. Entries are created on first use and overwritten on each later read.
        if (bars == null) {
            bars = new StkSmartDef.AWSTIU_DATA_FMT[720];
        }

        int data_len = 720;

        // The window size is the smaller of 720 and the record count. For example, 1000 records
        // give 720 bars, and 300 records give 300.
        int total = data_len > klineData.TekDataPos ? klineData.TekDataPos : data_len;

        TEK_STK_DATA date0 = klineData.TekDataPtr.get(0);
        TEK_STK_DATA dateX = klineData.TekDataPtr.get(klineData.TekDataPos - 1);
        byte year0 = date0.StkYear;
        int yearLow0 = (date0.StkYear + 1989) % 128;
        byte yearX = dateX.StkYear;
        int yearLowX = (dateX.StkYear + 1989) % 128;
        int index0;
        // In the default range, copying starts at index total-1 and walks down to index 0. bars[0]
        // is then the oldest of the newest total records, and the last bar is the newest record.
        if (dateStart == 0 && timeStart == 0 && dateEnd == -1 && timeEnd == 0) {
            index0 = total - 1;
        }
        else if (dateStart == 0 && timeStart == 0) {
            // With only an end date, the window is placed so that it finishes at the matching
            // record found. If that runs past the oldest record, the window shrinks. For example,
            // with 800 records and found 100, index0 would be 819, so total becomes 700 and index0
            // 799.
            int found = this.findKlineIndex(klineData.TekDataPtr, klineData.TekDataPos, dateEnd, timeEnd, minute[0]);
            index0 = total - 1 + found;
            if (index0 >= klineData.TekDataPos) {
                total = klineData.TekDataPos - found;
                index0 = klineData.TekDataPos - 1;
            }
        }
        else if (dateEnd == -1 && timeEnd == 0) {
            index0 = this.findKlineIndex(klineData.TekDataPtr, klineData.TekDataPos, dateStart, timeStart, minute[0]);
        }
        else {
            index0 = 0;
        }

        // If the start index would leave fewer than total records to copy, it is moved to total-1.
        // For example, a start found at index 50 with total 720 becomes 719, so the copy falls
        // back to the newest records.
        if (total > index0) {
            index0 = total - 1;
        }

        // Only the futures path below changes startPos, so it stays 0 for every other page.
        this.startPos = 0;
        int i = 0;

        // i counts bars written and index0 walks from older to newer records. In the futures path
        // a skipped record decrements index0 without advancing i, so skipping costs no bar slots.
        while (i < total) {
            if (bars[i] == null) {
                bars[i] = new StkSmartDef.AWSTIU_DATA_FMT();
            }

            // Clearing first matters because date-only selectors never write hh and nn below.
            // Without it, times from an earlier intraday read would remain in reused bars.
            TechDataSource.clearDate(bars[i].dataDate);

            // On the futures page at level -1, records older than the first date in the futures
            // history are skipped. That date and hhmm are stored in the request's position and
            // count, so getKLineData can apply the same cutoff to klineData later. An empty
            // history clears the k-line list and stops filling.
            if (StkTech.pageSettings.getVariant() == 5 && futuresSource != null && StkTech.pageSettings.getLevel() == -1) {
                QueenFuturesRequest params = ((QueenFuturesPresenter)futuresSource).getParams();
                ZENTC_QUEEN_FUTURES_HIS_DATA data = params.getData();
                if (data.nDateCount <= 0) {
                    klineData.TekDataPtr.clear();
                    break;
                }

                if (index0 < 0 || data.DateTimes == null) {
                    break;
                }

                int date = (klineData.TekDataPtr.get(index0).StkYear + 1989) * 10000 + klineData.TekDataPtr.get(index0).StkMonth * 100 + klineData.TekDataPtr.get(index0).StkDay;
                int time = klineData.TekDataPtr.get(index0).StkHour * 100 + klineData.TekDataPtr.get(index0).StkMin;
                ZENTC_QUEEN_FUTURES_HIS_DATA.DateTime dateTime = data.DateTimes[0];
                int queenDate = dateTime.nYear * 10000 + dateTime.byMonth * 100 + dateTime.byDay;
                int queenTime = dateTime.byHour * 100 + dateTime.byMinute;

                params.setPosition(queenDate);
                params.setCount(queenTime);

                if (date < queenDate) {
                    index0--;
                    continue;
                } else if (first && dataSource.getMarketType() < 3) {
                    this.startPos = (short)(index0 + 1);
                    first = false;
                }

                if (dataSource.getMarketType() >= 3) {
                    if (date == queenDate && time < queenTime) {
                        index0--;
                        continue;
                    } else if (first) {
                        this.startPos = (short) (index0 + 1);
                        first = false;
                    }
                }
            }

            // Hour and minute are copied only for intraday selectors, matching the date-only rule
            // in compareDates for selectors 0 to 2.
            if (dataSource.getMarketType() >= 3) {
                bars[i].dataDate.hh = klineData.TekDataPtr.get(index0).StkHour;
                bars[i].dataDate.nn = klineData.TekDataPtr.get(index0).StkMin;
            }
            bars[i].dataDate.yyHigh = (byte)((klineData.TekDataPtr.get(index0).StkYear + 1989) / 128);
            bars[i].dataDate.yyLow = (byte)((klineData.TekDataPtr.get(index0).StkYear + 1989) % 128);

            bars[i].dataDate.mm = klineData.TekDataPtr.get(index0).StkMonth;
            bars[i].dataDate.dd = klineData.TekDataPtr.get(index0).StkDay;

            bars[i].ulopenPrice = klineData.TekDataPtr.get(index0).StkOpen;
            bars[i].ulhighPrice = klineData.TekDataPtr.get(index0).StkHigh;
            bars[i].ullowPrice = klineData.TekDataPtr.get(index0).StkLow;
            bars[i].ulclosePrice = klineData.TekDataPtr.get(index0).StkClose;
            bars[i].ulvolume = klineData.TekDataPtr.get(index0).StkVol;

            index0--;
            i++;
        }

        // This can be below total when the futures path stops early, so later code must use
        // barCount, not the requested window size.
        barCount = (short)i;
        return barCount;
    }

    /**
     * Builds smoothed candles from bars. Close is the mean of open, high, low and close. Open is
     * the mean of the previous smoothed open and close, or of the bar's own open and smoothed
     * close on the first bar. High and low widen the bar's range to include that open. For
     * example, O10 H16 L8 C14 gives close 12, open 11, high 16 and low 8. It needs readBars to
     * have run.
     */
    public short buildHaBars() {
        haCount = 0;
        if (dataSource == null) return 0;

        if (haBars == null) {
            haBars = new StkSmartDef.AWSTIU_DATA_FMT[720];
        }

        for (int i = 0; i < barCount; i++) {
            if (haBars[haCount] == null) {
                haBars[haCount] = new StkSmartDef.AWSTIU_DATA_FMT();
            }

            TechDataSource.copyDate(haBars[haCount].dataDate, bars[i].dataDate);

            haBars[haCount].ulvolume = bars[i].ulvolume;

            haBars[haCount].ulclosePrice = (bars[i].ulopenPrice + bars[i].ulhighPrice + bars[i].ullowPrice + bars[i].ulclosePrice) / 4;

            if (i == 0) {
                haBars[haCount].ulopenPrice = (bars[i].ulopenPrice + haBars[haCount].ulclosePrice) / 2;
            }
            else {
                haBars[haCount].ulopenPrice = (haBars[haCount - 1].ulopenPrice + haBars[haCount - 1].ulclosePrice) / 2;
            }

            haBars[haCount].ulhighPrice = Math.max(bars[i].ulhighPrice, haBars[haCount].ulopenPrice);
            haBars[haCount].ullowPrice = Math.min(bars[i].ullowPrice, haBars[haCount].ulopenPrice);

            haCount++;
        }

        return haCount;
    }

    /**
     * Tracks a price band from closes. The first bar's band is just its close. A close above the
     * previous bar's high or below its low starts a new band, from the previous upper bound to
     * this close, flagged out of trend. Any other close keeps the previous band, flagged in trend.
     * For example, closes 10, then 13 against a prior high of 12, give bands [10,10] and then
     * [10,13].
     */
    public short buildTrendStates() {
        trendCount = 0;
        if (dataSource == null) return 0;

        if (trendStates == null) {
            trendStates = new TrendPoint[720];
        }

        for (int i = 0; i < barCount; i++) {
            if (trendStates[trendCount] == null) {
                trendStates[trendCount] = new TrendPoint();
            }

            TechDataSource.copyDate(trendStates[trendCount].date, bars[i].dataDate);

            if (i == 0) {
                trendStates[trendCount].lowBound = trendStates[trendCount].highBound = bars[i].ulclosePrice;
                trendStates[trendCount].inTrend = true;
            }
            else {
                if (bars[i].ulclosePrice > bars[i - 1].ulhighPrice || bars[i].ulclosePrice < bars[i - 1].ullowPrice) {
                    trendStates[trendCount].lowBound = trendStates[trendCount - 1].highBound;
                    trendStates[trendCount].highBound = bars[i].ulclosePrice;
                    trendStates[trendCount].inTrend = false;
                }
                else {
                    trendStates[trendCount].lowBound = trendStates[trendCount - 1].lowBound;
                    trendStates[trendCount].highBound = trendStates[trendCount - 1].highBound;
                    trendStates[trendCount].inTrend = true;
                }
            }

            trendCount++;
        }

        return trendCount;
    }

    /**
     * Only service type 1 and date-only selectors (below 3) have this data. Up to 720 service
     * records in the date range are matched by day onto the existing bars, so readBars must run
     * first. Output rows start at the first bar with a matching record and cover every later bar.
     * The return value is that row count, or 0.
     */
    public short readMarginBond(StkTechUtils.SignalState param, int dateStart, int dateEnd, boolean supplyData) {
        FS_TEK_MARGINBOND_READ readBond = null;
        if (dataSource == null) {
            return 0;
        }

        clearMarginBonds();
        if (1 != param.type) {
            return 0;
        }

        if (dataSource.getMarketType() >= 3) {
            return 0;
        }

        short[] period = new short[1];
        short[] minute = new short[1];
        TechDataSource.mapPeriod(dataSource.getMarketType(), period, minute);
        readBond = new FS_TEK_MARGINBOND_READ();

        readBond.TekDataSeq = param.value;
        readBond.byService = param.type;
        readBond.TekPeriod = period[0];
        readBond.bSupply = supplyData;
        readBond.TekInfoFlag = -1;
        readBond.TekDataNum = 720;
        readBond.TekDateStart = dateStart;
        readBond.TekDateEnd = dateEnd;
        StkTechUtils.TextCompare.compareNames("stktech", "StkBasicApi.ReadTekMarginbond:start");
        StkBasicApi.ReadTekMarginbond(readBond);
        StkTechUtils.TextCompare.compareNames("stktech", "StkBasicApi.ReadTekMarginbond:end");
        if (readBond.TekDataNum <= 0) {
            return 0;
        }

        if (barCount != 0 && bars != null) {
            int date_ref = 0;
            int date2 = 0;
            int i = 0;
            int m = 0;

            for (i = 0; i < barCount; i++) {
                // Bar keys are year*10000 + month*100 + day, built from the 128-based year parts.
                // Service keys add 1989 to StkYear and must land on the same scale to match.
                date_ref = bars[i].dataDate.yyHigh * 128 + bars[i].dataDate.yyLow;
                date_ref = 10000 * date_ref + bars[i].dataDate.mm * 100 + bars[i].dataDate.dd;

                for (m = 0; m < readBond.TekDataNum; m++) {
                    date2 = (readBond.TekMarginBondPtr[m].StkYear + 1989) * 10000 + readBond.TekMarginBondPtr[m].StkMonth * 100 + readBond.TekMarginBondPtr[m].StkDay;
                    if (date2 == date_ref) {
                        break;
                    }
                }

                // Stops at the first bar that has any matching record; all earlier bars get no
                // row.
                if (m < readBond.TekDataNum) {
                    break;
                }
            }

            if (i >= barCount) {
                return 0;
            }
            else {
                marginBonds = new StkSmartDef.BTLOUR_DATA_FMT[barCount - i];

                int n = 0;
                for (int k = i; k < barCount; k++) {
                    date_ref = bars[k].dataDate.yyHigh * 128 + bars[k].dataDate.yyLow;
                    date_ref = 10000 * date_ref + bars[k].dataDate.mm * 100 + bars[k].dataDate.dd;

                    marginBonds[n] = new StkSmartDef.BTLOUR_DATA_FMT();

                    marginBonds[n].dataDate.yyLow = bars[k].dataDate.yyLow;
                    marginBonds[n].dataDate.yyHigh = bars[k].dataDate.yyHigh;
                    marginBonds[n].dataDate.mm = bars[k].dataDate.mm;
                    marginBonds[n].dataDate.dd = bars[k].dataDate.dd;

                    marginBonds[n].bExist = false;
                    // Integer.MIN_VALUE widened to long marks a missing value. computeByType
                    // checks each field against it and plots 3.40282E19F in its place.
                    marginBonds[n].ulCOut = -2147483648L;
                    marginBonds[n].ulSOut = -2147483648L;

                    int j;
                    // The search resumes from the last matched record instead of index 0, so
                    // matching relies on the records running in the same date order as bars. A
                    // record earlier than that position is not found again.
                    for (j = m; j < readBond.TekDataNum; j++) {
                        date2 = (readBond.TekMarginBondPtr[j].StkYear + 1989) * 10000 + readBond.TekMarginBondPtr[j].StkMonth * 100 + readBond.TekMarginBondPtr[j].StkDay;
                        if (date2 == date_ref) {
                            m = j;
                            break;
                        }
                    }

                    if (j < readBond.TekDataNum) {
                        marginBonds[n].ulCLimit = readBond.TekMarginBondPtr[m].Limit;
                        marginBonds[n].ulSLimit = readBond.TekMarginBondPtr[m].Limit;
                        marginBonds[n].uloffset = -2147483648L;
                        marginBonds[n].ulVolume = bars[k].ulvolume;

                        // A row counts as present if any of the three totals is set. All three are
                        // copied even then, so a single field can still hold the missing marker,
                        // and readers test each field.
                        if (readBond.TekMarginBondPtr[m].MarginTotal != Integer.MIN_VALUE ||
                                readBond.TekMarginBondPtr[m].BondSaleTotal != Integer.MIN_VALUE ||
                                readBond.TekMarginBondPtr[m].MarginBondOffset != Integer.MIN_VALUE) {
                            marginBonds[n].bExist = true;
                            marginBonds[n].ulCOut = (long) readBond.TekMarginBondPtr[m].MarginTotal;
                            marginBonds[n].ulSOut = (long) readBond.TekMarginBondPtr[m].BondSaleTotal;
                            marginBonds[n].uloffset = (long) readBond.TekMarginBondPtr[m].MarginBondOffset;
                        }
                    }

                    n++;
                }

                marginBondCount = (short) n;
                return marginBondCount;
            }
        }
        else {
            return 0;
        }
    }

    /**
     * Same alignment as readMarginBond: service type 1, date-only selectors, and up to 720 records
     * matched by day onto bars. Unlike readMarginBond, each bar's lookup restarts at record 0, so
     * record order does not matter.
     */
    public short readForeignHolding(StkTechUtils.SignalState param, int dateStart, int dateEnd, boolean supplyData) {
        FS_TEK_JRDPERSON_READ readPerson = null;

        if (dataSource == null) return 0;

        clearForeignHoldings();
        if (1 != param.type) return 0;
        if (dataSource.getMarketType() >= 3) return 0;

        short[] period = new short[1];
        short[] minute = new short[1];
        TechDataSource.mapPeriod(dataSource.getMarketType(), period, minute);

        readPerson = new FS_TEK_JRDPERSON_READ();

        readPerson.TekDataSeq = param.value;
        readPerson.byService = param.type;
        readPerson.TekPeriod = period[0];
        readPerson.TekDateStart = dateStart;
        readPerson.TekDateEnd = dateEnd;
        readPerson.TekDataNum = 720;
        readPerson.TekInfoFlag = -32767;
        readPerson.bSupply = supplyData;
        StkTechUtils.TextCompare.compareNames("stktech", "StkBasicApi.ReadTekJrdperson:start");
        StkBasicApi.ReadTekJrdperson(readPerson);
        StkTechUtils.TextCompare.compareNames("stktech", "StkBasicApi.ReadTekJrdperson:end");

        int date_ref = 0;
        int date2 = 0;
        int i = 0;
        int m = 0;

        if (readPerson.TekDataNum <= 0) {
            return 0;
        }

        if (barCount != 0 && bars != null) {
            for (i = 0; i < barCount; i++) {
                date_ref = bars[i].dataDate.yyHigh * 128 + bars[i].dataDate.yyLow;
                date_ref = 10000 * date_ref + bars[i].dataDate.mm * 100 + bars[i].dataDate.dd;

                for (m = 0; m < readPerson.TekDataNum; m++) {
                    date2 = (readPerson.TekJrdPersonPtr[m].StkYear + 1989) * 10000 + readPerson.TekJrdPersonPtr[m].StkMonth * 100 + readPerson.TekJrdPersonPtr[m].StkDay;
                    if (date2 == date_ref) {
                        break;
                    }
                }

                if (m < readPerson.TekDataNum) {
                    break;
                }
            }

            if (i >= barCount) {
                return 0;
            }

            foreignHoldings = new StkSmartDef.TWFSTU_DATA_FMT[barCount - i];
            int n = 0;
            for (int k = i; k < barCount; k++) {
                date_ref = bars[k].dataDate.yyHigh * 128 + bars[k].dataDate.yyLow;
                date_ref = 10000 * date_ref + bars[k].dataDate.mm * 100 + bars[k].dataDate.dd;

                foreignHoldings[n] = new StkSmartDef.TWFSTU_DATA_FMT();

                foreignHoldings[n].dataDate.yyLow = bars[k].dataDate.yyLow;
                foreignHoldings[n].dataDate.yyHigh = bars[k].dataDate.yyHigh;
                foreignHoldings[n].dataDate.mm = bars[k].dataDate.mm;
                foreignHoldings[n].dataDate.dd = bars[k].dataDate.dd;

                foreignHoldings[n].bExist = false;
                foreignHoldings[n].ulFrgnInstVol = -2147483648L;
                // Missing-ratio marker. Case 61 of computeByType compares against exactly this
                // float.
                foreignHoldings[n].fFrgnRatio = -2.1474836E09F;
                foreignHoldings[n].lFDif = -2147483648L;

                int j;
                for (j = 0; j < readPerson.TekDataNum; j++) {
                    date2 = (readPerson.TekJrdPersonPtr[j].StkYear + 1989) * 10000
                            + readPerson.TekJrdPersonPtr[j].StkMonth * 100 + readPerson.TekJrdPersonPtr[j].StkDay;

                    if (date2 == date_ref) {
                        m = j;
                        break;
                    }
                }

                if (j < readPerson.TekDataNum) {
                    if (Integer.MIN_VALUE != readPerson.TekJrdPersonPtr[m].JrdPersonTotal
                            || Integer.MIN_VALUE != readPerson.TekJrdPersonPtr[m].JrdPersonDiff) {
                        foreignHoldings[n].bExist = true;

                        if (Integer.MIN_VALUE != readPerson.TekJrdPersonPtr[m].JrdPersonTotal) {
                            foreignHoldings[n].ulFrgnInstVol = readPerson.TekJrdPersonPtr[m].JrdPersonTotal;

                            // The hold rate is scaled by 1/100 (2534 becomes 25.34) and is set
                            // only when the total is present. A result above 100 is replaced with
                            // 3.40282E19F, the same value plotted for gaps.
                            if (readPerson.TekJrdPersonPtr[m].TwfHoldRate != Integer.MIN_VALUE) {
                                foreignHoldings[n].fFrgnRatio = readPerson.TekJrdPersonPtr[m].TwfHoldRate / 100.0f;
                            }

                            if (foreignHoldings[n].fFrgnRatio > 100.0) {
                                foreignHoldings[n].fFrgnRatio = 3.40282E19F;
                            }
                        }

                        if (Integer.MIN_VALUE != readPerson.TekJrdPersonPtr[m].JrdPersonDiff) {
                            foreignHoldings[n].lFDif = readPerson.TekJrdPersonPtr[m].JrdPersonDiff;
                        }
                    }
                }

                n++;
            }

            foreignCount = (short) n;
            return foreignCount;
        }
        else {
            return 0;
        }
    }

    /**
     * Needs three service reads of the same range that differ only in TekInfoFlag (-32767, -32766
     * and -32764), and returns 0 if any of them is empty. Rows are aligned by the dates of the
     * second read. The index found there is used on all three result arrays, so the three lists
     * must share their layout.
     */
    public short readOtcInstitutional(StkTechUtils.SignalState param, int dateStart, int dateEnd, boolean supplyData) {
        FS_TEK_JRDPERSON_READ readPerson = null;
        FS_TEK_JRDPERSON_READ readPerson2 = null;
        if (dataSource == null) {
            return 0;
        }
        this.clearOtcInstitutional();

        if (1 != param.type) {
            return 0;
        }

        if (dataSource.getMarketType() >= 3) {
            return 0;
        }

        short[] period = new short[1];
        short[] minute = new short[1];
        TechDataSource.mapPeriod(dataSource.getMarketType(), period, minute);

        readPerson = new FS_TEK_JRDPERSON_READ();

        readPerson.TekDataSeq = param.value;
        readPerson.byService = param.type;
        readPerson.TekPeriod = period[0];
        readPerson.TekDateStart = dateStart;
        readPerson.TekDateEnd = dateEnd;
        readPerson.TekDataNum = 720;
        readPerson.TekInfoFlag = -32767;
        readPerson.bSupply = supplyData;

        StkTechUtils.TextCompare.compareNames("stktech", "StkBasicApi.ReadTekJrdperson:start");
        StkBasicApi.ReadTekJrdperson(readPerson);
        StkTechUtils.TextCompare.compareNames("stktech", "StkBasicApi.ReadTekJrdperson:end");
        if (readPerson.TekDataNum <= 0) {
            return 0;
        }

        readPerson2 = new FS_TEK_JRDPERSON_READ();
        readPerson2.TekDataSeq = param.value;
        readPerson2.byService = param.type;
        readPerson2.TekPeriod = period[0];
        readPerson2.TekDateStart = dateStart;
        readPerson2.TekDateEnd = dateEnd;
        readPerson2.TekDataNum = 720;
        readPerson2.TekInfoFlag = -32766;
        readPerson2.bSupply = false;

        FS_TEK_JRDPERSON_READ readPerson3 = new FS_TEK_JRDPERSON_READ();
        readPerson3.TekDataSeq = param.value;
        readPerson3.byService = param.type;
        readPerson3.TekPeriod = period[0];
        readPerson3.TekDateStart = dateStart;
        readPerson3.TekDateEnd = dateEnd;
        readPerson3.TekDataNum = 720;
        readPerson3.TekInfoFlag = -32764;
        readPerson3.bSupply = false;

        StkTechUtils.TextCompare.compareNames("stktech", "StkBasicApi.ReadTekJrdperson:start");
        StkBasicApi.ReadTekJrdperson(readPerson2);
        StkTechUtils.TextCompare.compareNames("stktech", "StkBasicApi.ReadTekJrdperson:end");
        if (readPerson2.TekDataNum <= 0) {
            return 0;
        }

        StkTechUtils.TextCompare.compareNames("stktech", "StkBasicApi.ReadTekJrdperson:start");
        StkBasicApi.ReadTekJrdperson(readPerson3);
        StkTechUtils.TextCompare.compareNames("stktech", "StkBasicApi.ReadTekJrdperson:end");
        if (readPerson3.TekDataNum <= 0) {
            return 0;
        }

        if (barCount != 0 && this.bars != null) {
            int date_ref = 0;
            int date2 = 0;
            int i = 0;
            // dealrData fills lIDif, selfData fills lSDif and allData fills lFDif. Case 65 of
            // computeByType sums all three and plots a gap unless each one is present.
            FS_TEK_JRDPERSON_READ.TEK_JRDPERSON_DATA[] dealrData = readPerson2.TekJrdPersonPtr;
            FS_TEK_JRDPERSON_READ.TEK_JRDPERSON_DATA[] selfData = readPerson3.TekJrdPersonPtr;
            FS_TEK_JRDPERSON_READ.TEK_JRDPERSON_DATA[] allData = readPerson.TekJrdPersonPtr;
            int m = 0;
            for (i = 0; i < this.barCount; i++) {
                date_ref = this.bars[i].dataDate.yyHigh * 128 + this.bars[i].dataDate.yyLow;
                date_ref = 10000 * date_ref + this.bars[i].dataDate.mm * 100 + this.bars[i].dataDate.dd;

                for (m = 0; m < readPerson2.TekDataNum; m++) {
                    date2 = (dealrData[m].StkYear + 1989) * 10000 + dealrData[m].StkMonth * 100 + dealrData[m].StkDay;
                    if (date2 == date_ref) {
                        break;
                    }
                }

                if (m < readPerson2.TekDataNum) {
                    break;
                }
            }

            if (i >= this.barCount) {
                return 0;
            }

            this.otcInstitutional = new StkSmartDef.OTCSITD_DATA_FMT[barCount - i];

            int n = 0;
            for (int k = i; k < this.barCount; k++) {
                date_ref = bars[k].dataDate.yyHigh * 128 + bars[k].dataDate.yyLow;
                date_ref = 10000 * date_ref + bars[k].dataDate.mm * 100 + bars[k].dataDate.dd;

                otcInstitutional[n] = new StkSmartDef.OTCSITD_DATA_FMT();

                otcInstitutional[n].dataDate.yyLow = bars[k].dataDate.yyLow;
                otcInstitutional[n].dataDate.yyHigh = bars[k].dataDate.yyHigh;
                otcInstitutional[n].dataDate.mm = bars[k].dataDate.mm;
                otcInstitutional[n].dataDate.dd = bars[k].dataDate.dd;

                otcInstitutional[n].bExist = false;
                otcInstitutional[n].lIDif = -2147483648L;
                otcInstitutional[n].lSDif = -2147483648L;
                otcInstitutional[n].lFDif = -2147483648L;

                int j;
                for (j = 0; j < readPerson2.TekDataNum; j++) {
                    date2 = (dealrData[j].StkYear + 1989) * 10000 + dealrData[j].StkMonth * 100 + dealrData[j].StkDay;
                    if (date2 == date_ref) {
                        m = j;
                        break;
                    }
                }

                if (j < readPerson2.TekDataNum) {
                    // A row exists if any of the three differences is set, and each field is
                    // copied only when its own value is present.
                    if (Integer.MIN_VALUE != dealrData[m].JrdPersonDiff
                            || Integer.MIN_VALUE != selfData[m].JrdPersonDiff
                            || Integer.MIN_VALUE != allData[m].JrdPersonDiff) {
                        otcInstitutional[n].bExist = true;
                        if (Integer.MIN_VALUE != dealrData[m].JrdPersonDiff) {
                            otcInstitutional[n].lIDif = (long) dealrData[m].JrdPersonDiff;
                        }

                        if (Integer.MIN_VALUE != selfData[m].JrdPersonDiff) {
                            otcInstitutional[n].lSDif = (long) selfData[m].JrdPersonDiff;
                        }

                        if (Integer.MIN_VALUE != allData[m].JrdPersonDiff) {
                            otcInstitutional[n].lFDif = (long) allData[m].JrdPersonDiff;
                        }
                    }
                }

                n++;
            }

            otcCount = (short) n;
            return otcCount;
        }
        else {
            return 0;
        }
    }

    /**
     * Only services 1, 9 and 2 with selector 0 get data. Otherwise the history stays null and 0 is
     * returned. dataSource must be set, because it is used without a null check. Up to 720 markers
     * are requested, and the count the service leaves in nCount sizes the array.
     */
    public short readMoneyWinnerHistory(StkTechUtils.SignalState param, int stkServiceID, int stkSeq, int endDate, boolean supplyData) {
        moneyWinnerHistory = null;
        if (1 != stkServiceID && 9 != stkServiceID && 2 != stkServiceID) {
            return 0;
        }

        if (dataSource.getMarketType() != 0) {
            return 0;
        }

        ZENTC_MONEY_WINNER_HIS_DATA param_moneyWinnerHis = new ZENTC_MONEY_WINNER_HIS_DATA();
        param_moneyWinnerHis.bSupplyData = supplyData;
        param_moneyWinnerHis.nStkSeq = param.value;
        param_moneyWinnerHis.nEndDate = endDate;
        param_moneyWinnerHis.nCount = 720;
        ZentcDataAPI.GetMoneyWinnerHisData(param_moneyWinnerHis);

        moneyWinnerHistory = new ArrowMarker[param_moneyWinnerHis.nCount];
        for (int i = 0; i < param_moneyWinnerHis.nCount; i++) {
            ArrowMarker marker = new ArrowMarker();

            // Each packed value splits into date = value / 10000 and time = value % 10000. For
            // example, 4561230 gives date 456 and time 1230.
            marker.date = param_moneyWinnerHis.nDates[i] / 10000;
            marker.time = param_moneyWinnerHis.nDates[i] % 10000;
            marker.arrowType = param_moneyWinnerHis.byArrowTypes[i];

            moneyWinnerHistory[i] = marker;
        }

        return param_moneyWinnerHis.nCount;
    }

    /**
     * Never returns null. An empty array stands for no read or a rejected read.
     */
    ArrowMarker[] getMoneyWinnerHistory() {
        if (moneyWinnerHistory == null) {
            moneyWinnerHistory = new ArrowMarker[0];
        }

        return moneyWinnerHistory;
    }

    /**
     * Resets dailyInfo to a fresh row first, so every early exit leaves the row's default markers.
     * Every path returns 0, so callers read the outcome through getDailyInfo. Only service type 1,
     * services 1, 9 and 2, and selector 0 get data.
     */
    public short readDailyInfo(StkTechUtils.SignalState param, int stkServiceID) {
        dailyInfo = new DisplayRow();
        if (param.type != 1) {
            return 0;
        }

        if (1 != stkServiceID && 9 != stkServiceID && 2 != stkServiceID) {
            return 0;
        }

        if (dataSource.getMarketType() != 0) {
            return 0;
        }

        ZENTC_MONEY_WINNER_DAILY_DATA param_DailyInfo = new ZENTC_MONEY_WINNER_DAILY_DATA();
        param_DailyInfo.byCount = 1;
        // The request carries one entry, keyed by the security's internal sequence number.
        param_DailyInfo.InternalData[0].nInternalID = param.value;
        ZentcDataAPI.GetMoneyWinnerDailyData(param_DailyInfo);

        // Every entry writes into the same row, so with more than one entry the last one wins. An
        // entry flagged for recovery stops the whole fill.
        for (int i = 0; i < param_DailyInfo.byCount; i++) {
            if (param_DailyInfo.InternalData[i].bNeed2Recovery) {
                return 0;
            }

            // The month/day label is taken from the last four digits and zero-padded. For example,
            // a value ending in 0305 gives "03/05".
            int mmdd = param_DailyInfo.nDate % 10000;
            int mm = mmdd / 100;
            String date1 = "";
            if (mm >= 10) {
                date1 += "";
            }
            else {
                date1 += "0";
            }
            date1 += mm;

            date1 += "/";

            int dd = mmdd % 100;

            if (dd >= 10) {
                date1 += "";
            }
            else {
                date1 += "0";
            }
            date1 += dd;

            dailyInfo.dateLabel = date1;

            // A missing or zero day count shows "---" in white. A negative count shows the "跌破"
            // label with its absolute value in green, and a positive count shows the "突破" label in
            // red.
            if (param_DailyInfo.InternalData[i].nEarnDays == ZENTC_MONEY_WINNER_DAILY_DATA.NA_DATA) {
                dailyInfo.stateLabel = "---";
                dailyInfo.stateColor = Color.WHITE;
            }
            else if (param_DailyInfo.InternalData[i].nEarnDays < 0) {
                dailyInfo.stateLabel = "跌破" + Math.abs(param_DailyInfo.InternalData[i].nEarnDays) + "天";
                dailyInfo.stateColor = Color.GREEN;
            }
            else if (param_DailyInfo.InternalData[i].nEarnDays > 0) {
                dailyInfo.stateLabel = "突破" + param_DailyInfo.InternalData[i].nEarnDays + "天";
                dailyInfo.stateColor = Color.RED;
            }
            else {
                dailyInfo.stateLabel = "---";
                dailyInfo.stateColor = Color.WHITE;
            }

            // Trend codes 1 and 2 are drawn red, 4 and 5 green, and 3 and 6 white. Code 0 and any
            // unknown code show "---" in white.
            switch (param_DailyInfo.InternalData[i].byTrentType) {
                case 1:
                    dailyInfo.trendLabel = "偏多";
                    dailyInfo.trendColor = Color.RED;

                    break;
                case 2:
                    dailyInfo.trendLabel = "中空短多";
                    dailyInfo.trendColor = Color.RED;

                    break;
                case 3:
                    dailyInfo.trendLabel = "多方盤整";
                    dailyInfo.trendColor = Color.WHITE;

                    break;
                case 4:
                    dailyInfo.trendLabel = "偏空";
                    dailyInfo.trendColor = Color.GREEN;

                    break;
                case 5:
                    dailyInfo.trendLabel = "中多短空";
                    dailyInfo.trendColor = Color.GREEN;
                    break;

                case 6:
                    dailyInfo.trendLabel = "空方盤整";
                    dailyInfo.trendColor = Color.WHITE;

                    break;
                case 0:
                default:
                    dailyInfo.trendLabel = "---";
                    dailyInfo.trendColor = Color.WHITE;
                    break;
            }

            // Missing or zero values get Float.MIN_VALUE and white. The row's defaults are
            // Float.MAX_VALUE, so the two markers tell "read but empty" apart from "never read".
            // Non-zero values are red when positive and green when negative.
            if (param_DailyInfo.InternalData[i].nTurnPrice != ZENTC_MONEY_WINNER_DAILY_DATA.NA_DATA && param_DailyInfo.InternalData[i].nTurnPrice != 0) {
                if (param_DailyInfo.InternalData[i].nTurnPrice > 0) {
                    dailyInfo.turnPriceColor = Color.RED;
                }

                else if (param_DailyInfo.InternalData[i].nTurnPrice < 0) {
                    dailyInfo.turnPriceColor = Color.GREEN;
                }
                else {
                    dailyInfo.turnPriceColor = Color.WHITE;
                }

                // The turn price is stored in hundredths: 1234 becomes 12.34.
                dailyInfo.turnPrice = param_DailyInfo.InternalData[i].nTurnPrice * 0.01f;
            }
            else {
                dailyInfo.turnPrice = Float.MIN_VALUE;
                dailyInfo.turnPriceColor = Color.WHITE;
            }

            if (param_DailyInfo.InternalData[i].nReturnRate != ZENTC_MONEY_WINNER_DAILY_DATA.NA_DATA && param_DailyInfo.InternalData[i].nReturnRate != 0) {
                if (param_DailyInfo.InternalData[i].nReturnRate > 0) {
                    dailyInfo.returnRateColor = Color.RED;
                }

                else if (param_DailyInfo.InternalData[i].nReturnRate < 0) {
                    dailyInfo.returnRateColor = Color.GREEN;
                }
                else {
                    dailyInfo.returnRateColor = Color.WHITE;
                }

                // Rates are stored in ten-thousandths: 250 becomes 0.025. The success rate and the
                // rate below use the same scale.
                dailyInfo.returnRate = param_DailyInfo.InternalData[i].nReturnRate * 0.0001f;
            }
            else {
                dailyInfo.returnRate = Float.MIN_VALUE;
                dailyInfo.returnRateColor = Color.WHITE;
            }

            if (param_DailyInfo.InternalData[i].nSuccessRate != ZENTC_MONEY_WINNER_DAILY_DATA.NA_DATA && param_DailyInfo.InternalData[i].nSuccessRate != 0) {
                if (param_DailyInfo.InternalData[i].nSuccessRate > 0) {
                    dailyInfo.successRateColor = Color.RED;
                }
                else if (param_DailyInfo.InternalData[i].nSuccessRate < 0) {
                    dailyInfo.successRateColor = Color.GREEN;
                }
                else {
                    dailyInfo.successRateColor = Color.WHITE;
                }

                dailyInfo.successRate = param_DailyInfo.InternalData[i].nSuccessRate * 0.0001f;
            }
            else {
                dailyInfo.successRate = Float.MIN_VALUE;
                dailyInfo.successRateColor = Color.WHITE;
            }

            if (param_DailyInfo.InternalData[i].nPasReturnRate != ZENTC_MONEY_WINNER_DAILY_DATA.NA_DATA && param_DailyInfo.InternalData[i].nPasReturnRate != 0) {
                if (param_DailyInfo.InternalData[i].nPasReturnRate > 0) {
                    dailyInfo.pasReturnRateColor = Color.RED;
                }
                else if (param_DailyInfo.InternalData[i].nPasReturnRate < 0) {
                    dailyInfo.pasReturnRateColor = Color.GREEN;
                }
                else {
                    dailyInfo.pasReturnRateColor = Color.WHITE;
                }

                dailyInfo.pasReturnRate = param_DailyInfo.InternalData[i].nPasReturnRate * 0.0001f;
            }
            else {
                dailyInfo.pasReturnRate = Float.MIN_VALUE;
                dailyInfo.pasReturnRateColor = Color.WHITE;
            }
        }

        return 0;
    }

    /**
     * Does nothing unless the page variant is 5. Otherwise it creates the futures presenter on
     * first use, passes it the active flag, the selector and the security's sequence number, and
     * then sets it active or inactive.
     */
    public void initFuturesSource(StkTechUtils.SignalState param, boolean active) {
        int marketType = BaseStockPageContext.pageSettings.getVariant();
        if (marketType != 5) return;

        if (this.futuresSource == null) {
            this.futuresSource = new QueenFuturesPresenter();
        }

        this.futuresSource.update(active, dataSource.getMarketType(), param.value);
        this.futuresSource.setActive(active);
    }

    /**
     * Creates the presenter if needed and returns its current request, which is also where
     * readBars stores the cutoff date and time.
     */
    QueenFuturesRequest getFuturesInfo() {
        if (futuresSource == null) {
            futuresSource = new QueenFuturesPresenter();
        }

        return (QueenFuturesRequest)futuresSource.load();
    }

    public ChartController getFuturesSource() {
        return futuresSource;
    }

    /**
     * Only service type 1 with selector 2 has this data, and rows are matched to bars by year and
     * month alone. Bars sharing a year and month therefore map to the same record, and every row's
     * day is set to 1 after copying.
     */
    public short readFundOpenInterest(StkTechUtils.SignalState param, boolean supplyData) {
        if (dataSource == null) {
            return 0;
        }

        clearFundOpenInterest();

        if (1 != param.type) {
            return 0;
        }

        if (2 != dataSource.getMarketType()) {
            return 0;
        }

        FS_TEK_FNDIN_MTH_READ readOpenInterest = new FS_TEK_FNDIN_MTH_READ();

        readOpenInterest.TekDataSeq = param.value;
        readOpenInterest.byService = param.type;
        readOpenInterest.TekDataNum = 720;
        readOpenInterest.TekInfoFlag = -32768;
        readOpenInterest.bSupply = supplyData;
        StkTechUtils.TextCompare.compareNames("stktech", "StkBasicApi.ReadTekFndinMth:start");
        StkBasicApi.ReadTekFndinMth(readOpenInterest);
        StkTechUtils.TextCompare.compareNames("stktech", "StkBasicApi.ReadTekFndinMth:end");
        if (readOpenInterest.TekDataNum <= 0) {
            return 0;
        }

        if (barCount != 0 && bars != null) {
            int date_ref = 0;
            int date2 = 0;
            int i = 0;
            int m = 0;
            for (i = 0; i < barCount; i++) {
                date_ref = bars[i].dataDate.yyHigh * 128 + bars[i].dataDate.yyLow;
                // The key is year*100 + month, so the day plays no part in the match.
                date_ref = 100 * date_ref + bars[i].dataDate.mm;

                for (m = 0; m < readOpenInterest.TekDataNum; m++) {
                    date2 = (readOpenInterest.TekFndInMthPtr[m].StkYear + 1989) * 100 + readOpenInterest.TekFndInMthPtr[m].StkMonth;
                    if (date2 == date_ref) {
                        break;
                    }
                }

                if (m < readOpenInterest.TekDataNum) {
                    break;
                }
            }

            if (i >= barCount) {
                return 0;
            }

            fundOpenInterest = new StkSmartDef.FNDIN_MTH_DATA_FMT[barCount - i];
            int n = 0;
            for (int k = i; k < barCount; k++) {
                date_ref = bars[k].dataDate.yyHigh * 128 + bars[k].dataDate.yyLow;
                date_ref = 100 * date_ref + bars[k].dataDate.mm;

                fundOpenInterest[n] = new StkSmartDef.FNDIN_MTH_DATA_FMT();

                fundOpenInterest[n].dataDate.yyLow = bars[k].dataDate.yyLow;
                fundOpenInterest[n].dataDate.yyHigh = bars[k].dataDate.yyHigh;
                fundOpenInterest[n].dataDate.mm = bars[k].dataDate.mm;
                fundOpenInterest[n].dataDate.dd = bars[k].dataDate.dd;
                fundOpenInterest[n].dataDate.dd = 1;

                fundOpenInterest[n].bExist = false;
                fundOpenInterest[n].lFndOpInMth = -2147483648L;

                int j;
                for (j = 0; j < readOpenInterest.TekDataNum; j++) {
                    date2 = (readOpenInterest.TekFndInMthPtr[j].StkYear + 1989) * 100 + readOpenInterest.TekFndInMthPtr[j].StkMonth;
                    if (date2 == date_ref) {
                        m = j;
                        break;
                    }
                }

                if (j < readOpenInterest.TekDataNum) {
                    if (Integer.MIN_VALUE != readOpenInterest.TekFndInMthPtr[m].FndOpInMth) {
                        fundOpenInterest[n].bExist = true;

                        fundOpenInterest[n].lFndOpInMth = (long) readOpenInterest.TekFndInMthPtr[m].FndOpInMth;
                    }
                }

                n++;
            }

            fundCount = (short) n;
            return fundCount;
        }
        else {
            return 0;
        }
    }

    /**
     * Reuses one history list across calls. When the list already exists and bFlag is true, its
     * date count is zeroed before the request. Selectors 1 and 2 are passed as parameter value 1
     * or 2, and any other selector as 0. With tokens, consult ID 16 is used and the tokens are
     * attached; without them, ID 8. dataSource must be set.
     */
    public short readKlineHistory(StkTechUtils.SignalState param, byte nServiceID, byte nSubServiceID, ZENTC_TOKEN_INFO[] tokenCon, boolean bFlag) {
        int paramValue = 0;
        if (klineHistory == null) {
            klineHistory = new ZENTC_KLINE_HISTORY_LIST();
        }
        else if (true == bFlag) {
            klineHistory.nDateCount = 0;
        }

        if (1 == dataSource.getMarketType()) {
            paramValue = 1;
        }
        else if (2 == dataSource.getMarketType()) {
            paramValue = 2;
        }

        if (tokenCon != null){
            klineHistory.nConsultID = 16;
            klineHistory.tokenCon = tokenCon;
            klineHistory.nTokenCount = (short)tokenCon.length;
        }
        else {
            klineHistory.nConsultID = 8;
        }

        klineHistory.nServiceID = nServiceID;
        klineHistory.nSubServiceID = nSubServiceID;
        klineHistory.bFlag = bFlag;
        klineHistory.nParaValue = (byte)paramValue;
        klineHistory.nStkServiceID = param.type;
        klineHistory.nStkSeq = param.value;
        ZentcDataAPI.GetKLineHistoryList(klineHistory);

        return klineHistory.nDateCount;
    }

    boolean getTwFactor(TEK_DIV_ADJUST_READ param) {
        return TekDataAPI.TekDataGetTwFactor(param);
    }

    /**
     * Never returns null. Before any read, a fresh default row is returned, and it is not stored.
     */
    public DisplayRow getDailyInfo() {
        return dailyInfo == null ? new DisplayRow() : dailyInfo;
    }

    /**
     * One result set: up to seven lines of up to 720 values, each with its own count. type holds
     * how many lines the caller asked for, and params holds up to seven inputs. It reads the
     * enclosing object's bars, side series, calculator and data source, so it only works while
     * they are set.
     */
    protected class CalcSlot {
        protected float[][] values;
        protected short[] counts;
        public byte type;
        public float[] params;

        /**
         * Lines are indexed 0 to 6. Any other index gives 0 here and null from getValues.
         */
        public short getCount(byte index) {
            if (index < 0 || index > 6) return 0;
            return this.counts[index];
        }

        public float[] getValues(byte index) {
            if (index < 0 || index > 6) return null;
            return this.values[index];
        }

        protected CalcSlot() {
            this.values = new float[7][720];
            this.counts = new short[7];
            this.type = 0;
            this.params = new float[7];
        }

        // Hook for subclasses; nothing to reset here
        protected void reset() {

        }

        /**
         * Used for margin indicators 51 and 52. For selectors 1 and 2 it overwrites each margin
         * row's volume with the volume of the k-line record on the same day, from klineData, which
         * may be longer than the 720-bar window. It returns true whenever the k-line list is
         * non-empty, even if no row matched. getKLineData may trim that list on the futures page.
         */
        private boolean fillVolume(StkSmartDef.BTLOUR_DATA_FMT[] allBonds, short bondCount) {
            if (allBonds == null || bondCount == 0) return false;

            byte marketType = dataSource.getMarketType();
            if (1 != marketType && 2 != marketType) {
                return false;
            }

            StkTechUtils.TextCompare.compareText("stktech", "TechDataSource TAOCalcResult:changeVolume mDataSource.readAllAWSTIUData1");
            // readKLineCount makes no service call here; it only ensures klineData exists before
            // getKLineData reads its list.
            readKLineCount(dataSource.getSourceParam(), false, true, true, false);

            TEK_STK_DATA_READ_ALL allDataLocal = getKLineData();
            int allDataNum = allDataLocal.TekDataPtr.size();
            if (allDataNum == 0) {
                return false;
            }

            for (int i = 0; i < bondCount; i++) {
                int mLongTotalTempDate = dateKey(allBonds[i].dataDate);
                int k = 0;
                for (k = 0; k < allDataNum; k++) {
                    if (mLongTotalTempDate == tekDateKey(allDataLocal.TekDataPtr.get(k))) {
                        break;
                    }
                }

                if (k < allDataNum) {
                    allBonds[i].ulVolume = allDataLocal.TekDataPtr.get(k).StkVol;
                }
            }

            StkTechUtils.TextCompare.compareText("stktech", "TechDataSource TAOCalcResult:changeVolume mDataSource.readAllAWSTIUData2");
            readKLineCount(dataSource.getSourceParam(), false, true, false, false);

            return true;
        }

        /**
         * Copies volume from the bar with the same date into each margin row. The selector is
         * passed as the compareDates type, so for selectors 0 to 2 only the day has to match. Rows
         * with no matching bar keep their volume.
         */
        private void fillVolumeFrom(StkSmartDef.BTLOUR_DATA_FMT[] allBonds, short bondCount, StkSmartDef.AWSTIU_DATA_FMT[] allBars, short barsCount) {
            if (allBonds == null || bondCount == 0) return;
            if (allBars == null || barsCount == 0) return;

            for (int i = 0; i < bondCount; i++) {
                int k = 0;
                for (k = 0; k < barsCount; k++) {
                    if (compareDates(allBonds[i].dataDate, allBars[k].dataDate, dataSource.getMarketType()) == 0) {
                        break;
                    }
                }

                if (k < barsCount) {
                    allBonds[i].ulVolume = allBars[k].ulvolume;
                }
            }
        }

        /**
         * Puts bar volumes back after fillVolume, so after CalMargin the margin rows again hold
         * the volumes readMarginBond gave them.
         */
        private void fillVolumeFromBars(StkSmartDef.BTLOUR_DATA_FMT[] allBonds, short bondCount) {
            fillVolumeFrom(allBonds, bondCount, bars, barCount);
        }

        /**
         * Every line is zeroed before dispatch, so a failed call leaves empty lines, not stale
         * ones. It returns false without data or bars, and false for -1 after calling reset. Ids 1
         * to 8 each run one calculator call and copy back type lines. Ids 0, 66 and 67 fall
         * through to the per-period loop below.
         */
        public boolean computeIndicator(byte indicator) {
            if (dataSource == null) {
                return false;
            }

            if (bars == null) {
                return false;
            }

            for (int k = 0; k < 7; k++) {
                Arrays.fill(values[k], 0.0f);
                counts[k] = 0;
            }

            boolean result;
            int value_cnt = 0;
            // Case 0 only breaks out of the switch, so it reaches the per-period loop just as 66
            // and 67 do. Every other id handled here returns from inside its own case.
            if (indicator != 66 && indicator != 67) {
                switch (indicator) {
                    case -1:
                        reset();
                        return false;
                    case 0:
                        break;
                    case 1:
                        result = calcApi.CalAverage(bars, barCount, (int)params[0], dataSource.getPriceDigits());
                        if (!result) {
                            counts[6] = 0;
                            counts[5] = 0;
                            counts[4] = 0;
                            counts[3] = 0;
                            counts[2] = 0;
                            counts[1] = 0;
                            counts[0] = 0;
                            return result;
                        }

                        value_cnt = calcApi.GetCalValueCnt(0);
                        if (value_cnt > 0) {
                            float[] calcResult = new float[720];
                            int value_cnt_temp = calcApi.GetCalValue(0, calcResult, value_cnt);
                            short count = (short)value_cnt_temp;
                            int index = 0;
                            float ratio = 1.0f;
                            for (int i = 0; i < type / 2; i++) {
                                counts[index] = count;
                                ratio += params[1] / 100.0f;
                                for (int j = 0; j < count; j++) {
                                    values[index][j] = calcResult[j] * ratio;
                                }
                                index++;
                            }

                            counts[index] = count;
                            // The base line is stored by reference, so that row now points at
                            // calcResult instead of the slot's own array. The scaled copies above
                            // were taken before this.
                            values[index++] = calcResult;
                            ratio = 1.0f;
                            for (int i = 0; i < type / 2; i++) {
                                counts[index] = count;
                                ratio -= params[2] / 100.0f;
                                for (int j = 0; j < count; j++) {
                                    values[index][j] = calcResult[j] * ratio;
                                }
                                index++;
                            }
                        }

                        return result;
                    case 2:
                        result = calcApi.CalBBands(bars, barCount, (int)params[0], params[1], params[2], dataSource.getPriceDigits());
                        if (!result) {
                            counts[2] = 0;
                            counts[1] = 0;
                            counts[0] = 0;
                            return result;
                        }

                        // The caller's line count (type) decides how many result lines are copied
                        // back. A line the calculator reports as empty keeps the count 0 set at
                        // the start.
                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }

                        return result;
                    case 3:
                        result = calcApi.CalCDP(bars, barCount, dataSource.getPriceDigits());
                        if (!result) {
                            counts[4] = 0;
                            counts[3] = 0;
                            counts[2] = 0;
                            counts[1] = 0;
                            counts[0] = 0;
                            return result;
                        }

                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }

                        return result;
                    case 4:
                        result = calcApi.CalThreePass(bars, barCount, dataSource.getPriceDigits());
                        if (!result) {
                            counts[2] = 0;
                            counts[1] = 0;
                            counts[0] = 0;
                            return result;
                        }

                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }

                        return result;
                    case 5:
                        result = calcApi.CalAlligator(bars, barCount, dataSource.getPriceDigits());
                        if (!result) {
                            counts[2] = 0;
                            counts[1] = 0;
                            counts[0] = 0;
                            return result;
                        }

                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }

                        return result;
                    case 6:
                        result = calcApi.CalSAR(bars, barCount, (int)params[0], params[1], params[2], dataSource.getPriceDigits());
                        if (!result) {
                            counts[2] = 0;
                            counts[1] = 0;
                            counts[0] = 0;
                            return result;
                        }

                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }

                        return result;
                    case 7:
                        result = calcApi.CalMIKE(bars, barCount, (int)params[0], dataSource.getPriceDigits());
                        if (!result) {
                            counts[5] = 0;
                            counts[4] = 0;
                            counts[3] = 0;
                            counts[2] = 0;
                            counts[1] = 0;
                            counts[0] = 0;
                            return result;
                        }

                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }

                        return result;
                    case 8:
                        result = calcApi.CalPUBU(bars, barCount, (int)params[0], (int)params[1], (int)params[2], (int)params[3], (int)params[4], (int)params[5], dataSource.getPriceDigits());
                        if (!result) {
                            counts[5] = 0;
                            counts[4] = 0;
                            counts[3] = 0;
                            counts[2] = 0;
                            counts[1] = 0;
                            counts[0] = 0;
                            return result;
                        }

                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }

                        return result;
                    default:
                        return false;
                }
            }

            // Moving averages over the shown date range, one line per period in params
            result = false;
            for (int i = 0; i < type; i++) {
                int startDate = 0;
                int startTime = 0;
                int endDate = 0;
                int endTime = 0;
                if (barCount > 0) {
                    startDate = (bars[0].dataDate.yyHigh * 128 + bars[0].dataDate.yyLow) * 10000 + bars[0].dataDate.mm * 100 + bars[0].dataDate.dd;
                    startTime = bars[0].dataDate.hh * 100 + bars[0].dataDate.nn;
                    endDate = (bars[barCount - 1].dataDate.yyHigh * 128 + bars[barCount - 1].dataDate.yyLow) * 10000 + bars[barCount - 1].dataDate.mm * 100 + bars[barCount - 1].dataDate.dd;
                    endTime = bars[barCount - 1].dataDate.hh * 100 + bars[barCount - 1].dataDate.nn;
                }

                result = calcApi.CalAverage(startDate, startTime, endDate, endTime, (int)params[i], dataSource.getPriceDigits());
                if (!result) {
                    counts[i] = 0;
                }
                else {
                    value_cnt = calcApi.GetCalValueCnt(0);
                    if (value_cnt > 0 && values[i] != null) {
                        short count = (short)calcApi.GetCalValue(0, values[i], value_cnt);
                        counts[i] = count;
                    }
                }
            }

            return result;
        }

        /**
         * Dispatches on indicator id for the cached path. Price and volume studies run through the
         * calculator. Ids 36, 40 to 42 and 60 to 65 copy the side series read earlier, and 43 to
         * 53 run the margin calculation. Ids above 100 run user formulas after the switch. Every
         * line is zeroed first, as in computeIndicator.
         */
        public boolean computeByType(short indicator, boolean isUser) {
            if (dataSource == null) {
                return false;
            }

            if (bars == null) {
                return false;
            }

            for (int k = 0; k < 7; k++) {
                Arrays.fill(values[k], 0.0f);
                counts[k] = 0;
            }

            byte marketType = dataSource.getMarketType();
            // Period mode 0 is passed to CalMargin as its flag for the special service period.
            boolean bSpecSerPeriod = (0 == dataSource.getPeriodMode());
            boolean result = false;
            int value_cnt = 0;
            switch (indicator) {
                case 11:
                    result = false;
                    // One run per requested line, with params[i] as the period. Results are
                    // fetched through the RGY count getter, with the flag set to true.
                    for (int i = 0; i < type; i++) {
                        result = calcApi.CalAHKeyVal(bars, barCount, (int)params[i], dataSource.getPriceDigits());
                        if (!result) {
                            counts[i] = 0;
                        }
                        else {
                            value_cnt = calcApi.GetRGYCalValueCnt(0);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(0, values[i], value_cnt, true);
                                counts[i] = count;
                            }
                        }
                    }

                    break;
                case 12:
                    result = calcApi.CalRGYSignal(bars, barCount, (int)params[0], dataSource.getPriceDigits());
                    if (!result) {
                        counts[2] = 0;
                        counts[1] = 0;
                        counts[0] = 0;
                    }
                    else {
                        // Exactly three lines are fetched whatever type says. The third line uses
                        // the false flag, and the first two use true.
                        for (int i = 0; i < 3; i++) {
                            value_cnt = calcApi.GetRGYCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                if (i == 2) {
                                    short count = (short)calcApi.GetCalValue(i, values[i], value_cnt, false);
                                    counts[i] = count;
                                }
                                else {
                                    short count = (short)calcApi.GetCalValue(i, values[i], value_cnt, true);
                                    counts[i] = count;
                                }
                            }
                        }
                    }

                    break;
                case 13:
                    result = false;
                    for (int i = 0; i < type; i++) {
                        int startDate = 0;
                        int startTime = 0;
                        int endDate = 0;
                        int endTime = 0;
                        if (barCount > 0) {
                            startDate = (bars[0].dataDate.yyHigh * 128 + bars[0].dataDate.yyLow) * 10000 + bars[0].dataDate.mm * 100 + bars[0].dataDate.dd;
                            startTime = bars[0].dataDate.hh * 100 + bars[0].dataDate.nn;
                            endDate = (bars[barCount - 1].dataDate.yyHigh * 128 + bars[barCount - 1].dataDate.yyLow) * 10000 + bars[barCount - 1].dataDate.mm * 100 + bars[barCount - 1].dataDate.dd;
                            endTime = bars[barCount - 1].dataDate.hh * 100 + bars[barCount - 1].dataDate.nn;
                        }

                        // Volume averages use the calculator's separate X result store, so they
                        // are read back with GetCalValueCntX and GetCalValueX rather than the
                        // indexed getters.
                        result = calcApi.CalVolumeAveX(startDate, startTime, endDate, endTime, (int)params[i]);
                        if (!result) {
                            counts[i] = 0;
                        }
                        else {
                            value_cnt = calcApi.GetCalValueCntX();
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValueX(values[i], value_cnt);
                                counts[i] = count;
                            }
                        }
                    }

                    break;
                case 14:
                    result = false;
                    for (int i = 0; i < type; i++) {
                        int startDate = 0;
                        int startTime = 0;
                        int endDate = 0;
                        int endTime = 0;
                        if (barCount > 0) {
                            startDate = (bars[0].dataDate.yyHigh * 128 + bars[0].dataDate.yyLow) * 10000 + bars[0].dataDate.mm * 100 + bars[0].dataDate.dd;
                            startTime = bars[0].dataDate.hh * 100 + bars[0].dataDate.nn;
                            endDate = (bars[barCount - 1].dataDate.yyHigh * 128 + bars[barCount - 1].dataDate.yyLow) * 10000 + bars[barCount - 1].dataDate.mm * 100 + bars[barCount - 1].dataDate.dd;
                            endTime = bars[barCount - 1].dataDate.hh * 100 + bars[barCount - 1].dataDate.nn;
                        }

                        result = calcApi.CalRSI(startDate, startTime, endDate, endTime, (int)params[i]);
                        if (!result) {
                            counts[i] = 0;
                        }
                        else {
                            value_cnt = calcApi.GetCalValueCnt(0);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(0, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }
                    }

                    break;
                case 15:
                    result = calcApi.CalKD(bars, barCount, (int)params[0], (int)params[1], (int)params[2]);
                    if (!result) {
                        counts[2] = 0;
                        counts[1] = 0;
                        counts[0] = 0;
                    }
                    else {
                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }
                    }

                    break;
                case 16:
                    result = calcApi.CalKDJ(bars, barCount, (int)params[0], (int)params[1], (int)params[2], (int)params[3]);
                    if (!result) {
                        counts[2] = 0;
                        counts[1] = 0;
                        counts[0] = 0;
                    }
                    else {
                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }
                    }

                    break;
                case 17:
                    result = calcApi.CalFastKD(bars, barCount, (int)params[0], (int)params[1]);
                    if (!result) {
                        counts[2] = 0;
                        counts[1] = 0;
                        counts[0] = 0;
                    }
                    else {
                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }
                    }

                    break;
                case 18: {
                    int dayStart = 0;
                    int daySeed = 0;
                    int dayEnd = 0;
                    int timeEnd = 0;
                    if (barCount > 0) {
                        // The range spans the first to the last bar, with hhmm times; the three
                        // parameters are the MACD inputs.
                        dayStart = (bars[0].dataDate.yyHigh * 128 + bars[0].dataDate.yyLow) * 10000 + ( bars[0].dataDate.mm * 100 + bars[0].dataDate.dd );
                        daySeed = (bars[0].dataDate.hh * 100 + bars[0].dataDate.nn );
                        dayEnd = (bars[barCount - 1].dataDate.yyHigh * 128 + bars[barCount - 1].dataDate.yyLow) * 10000 + (bars[barCount - 1].dataDate.mm * 100 + bars[barCount - 1].dataDate.dd);
                        timeEnd = (bars[barCount - 1].dataDate.hh * 100 + bars[barCount - 1].dataDate.nn);
                    }
                    result = calcApi.CalMACD(dayStart, daySeed, dayEnd, timeEnd, (int)params[0], (int)params[1], (int)params[2], dataSource.getPriceDigits());
                    if (!result) {
                        counts[2] = 0;
                        counts[1] = 0;
                        counts[0] = 0;
                    }
                    else {
                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }
                    }

                    break;
                }
                case 19:
                    result = calcApi.CalOBVX(bars, barCount);
                    if (!result) {
                        counts[0] = 0;
                    }
                    else {
                        value_cnt = calcApi.GetCalValueCntX();
                        if (value_cnt > 0 && values[0] != null) {
                            short count = (short)calcApi.GetCalValueX(values[0], value_cnt);
                            counts[0] = count;
                        }
                    }

                    break;
                case 20:
                    result = calcApi.CalBias(bars, barCount, (int)params[0], (int)params[1]);
                    if (!result) {
                        counts[2] = 0;
                        counts[1] = 0;
                        counts[0] = 0;
                    }
                    else {
                        for (int i = 0; i < type - 1; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }

                        if (counts[0] >= counts[1]) {
                            int prev_count = counts[0] - counts[1];
                            counts[2] = counts[1];
                            for (int i = 0; i < counts[2]; i++) {
                                values[2][i] = values[0][i + prev_count] - values[1][i];
                            }
                        }
                        else if (counts[0] < counts[1]) {
                            int prev_count = counts[1] - counts[0];
                            counts[2] = counts[0];
                            for (int i = 0; i < counts[2]; i++) {
                                values[2][i] = values[0][i] - values[1][i + prev_count];
                            }
                        }
                    }

                    break;
                case 21:
                    result = calcApi.CalMTM(bars, barCount, (int)params[0], (int)params[1], dataSource.getPriceDigits());
                    if (!result) {
                        counts[1] = 0;
                        counts[0] = 0;
                    }
                    else {
                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }
                    }

                    break;
                case 22:
                    result = calcApi.CalOSC(bars, barCount, (int)params[0], (int)params[1]);
                    if (!result) {
                        counts[1] = 0;
                        counts[0] = 0;
                    }
                    else {
                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }
                    }

                    break;
                case 23:
                    result = calcApi.CalDMI(bars, barCount, (int)params[0]);
                    if (!result) {
                        counts[2] = 0;
                        counts[1] = 0;
                        counts[0] = 0;
                    }
                    else {
                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }
                    }

                    break;
                case 24:
                    result = calcApi.CalPercentR(bars, barCount, (int)params[0], (int)params[1]);
                    if (!result) {
                        counts[1] = 0;
                        counts[0] = 0;
                    }
                    else {
                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }
                    }

                    break;
                case 25:
                    result = calcApi.CalPSY(bars, barCount, (int)params[0], (int)params[1]);
                    if (!result) {
                        counts[2] = 0;
                        counts[1] = 0;
                        counts[0] = 0;
                    }
                    else {
                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }
                    }

                    break;
                case 26:
                    result = calcApi.CalAR(bars, barCount, (int)params[0]);
                    if (!result) {
                        counts[0] = 0;
                    }
                    else {
                        value_cnt = calcApi.GetCalValueCnt(0);
                        if (value_cnt > 0 && values[0] != null) {
                            short count = (short)calcApi.GetCalValue(0, values[0], value_cnt);
                            counts[0] = count;
                        }
                    }

                    result = calcApi.CalBR(bars, barCount, (int)params[1]);
                    if (!result) {
                        counts[1] = 0;
                    }
                    else {
                        value_cnt = calcApi.GetCalValueCnt(0);
                        if (value_cnt > 0 && values[1] != null) {
                            short count = (short)calcApi.GetCalValue(0, values[1], value_cnt);
                            counts[1] = count;
                        }
                    }

                    break;
                case 27:
                    result = calcApi.CalCCI(bars, barCount, (int)params[0], (int)params[1]);
                    if (!result) {
                        counts[1] = 0;
                        counts[0] = 0;
                    }
                    else {
                        for (int i = 0; i < type; i++) {
                            value_cnt = calcApi.GetCalValueCnt(i);
                            if (value_cnt > 0 && values[i] != null) {
                                short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                counts[i] = count;
                            }
                        }
                    }

                    break;
                case 28:
                    result = calcApi.CalVRX(bars, barCount, (int)params[0]);
                    if (!result) {
                        counts[0] = 0;
                    }
                    else {
                        value_cnt = calcApi.GetCalValueCntX();
                        if (value_cnt > 0 && values[0] != null) {
                            short count = (short)calcApi.GetCalValueX(values[0], value_cnt);
                            counts[0] = count;
                        }
                    }

                    break;
                case 29:
                    result = calcApi.CalBBI(bars,barCount, (int)params[0], (int)params[1], (int)params[2], (int)params[3], dataSource.getPriceDigits());
                    if (!result) {
                        counts[0] = 0;
                    }
                    else {
                        int count = calcApi.GetCalValueCnt(0);
                        if (count > 0 && values[0] != null) {
                            short count1 = (short)calcApi.GetCalValue(0, values[0], count);
                            counts[0] = count1;
                        }
                    }

                    break;
                case 30:
                    result = calcApi.CalROC(bars, barCount, (int)params[0]);
                    if (!result) {
                        counts[0] = 0;
                    }
                    else {
                        value_cnt = calcApi.GetCalValueCnt(0);
                        if (value_cnt > 0 && values[0] != null) {
                            short count = (short)calcApi.GetCalValue(0, values[0], value_cnt);
                            counts[0] = count;
                        }
                    }

                    break;
                case 31:
                    result = calcApi.CalEMV(bars, barCount, (int)params[0]);
                    if (!result) {
                        counts[0] = 0;
                    }
                    else {
                        value_cnt = calcApi.GetCalValueCnt(0);
                        if (value_cnt > 0 && values[0] != null) {
                            short count = (short)calcApi.GetCalValue(1, values[0], value_cnt);
                            counts[0] = count;
                        }
                    }

                    break;
                case 32:
                    result = calcApi.CalACC(bars, barCount, (int)params[0], dataSource.getPriceDigits());
                    if (!result) {
                        counts[0] = 0;
                    }
                    else {
                        value_cnt = calcApi.GetCalValueCnt(0);
                        if (value_cnt > 0 && values[0] != null) {
                            short count = (short)calcApi.GetCalValue(0, values[0], value_cnt);
                            counts[0] = count;
                        }
                    }

                    break;
                case 34:
                    result = calcApi.CalCowherd(bars, barCount);
                    if (!result) {
                        counts[0] = 0;
                    }
                    else {
                        value_cnt = calcApi.GetCalValueCnt(0);
                        if (value_cnt > 0 && values[0] != null) {
                            short count = (short)calcApi.GetCalValue(0, values[0], value_cnt);
                            counts[0] = count;
                        }
                    }

                    break;
                case 35:
                    result = calcApi.CalGirlWeaver(bars, barCount);
                    if (!result) {
                        counts[0] = 0;
                    }
                    else {
                        value_cnt = calcApi.GetCalValueCnt(0);
                        if (value_cnt > 0 && values[0] != null) {
                            short count = (short)calcApi.GetCalValue(0, values[0], value_cnt);
                            counts[0] = count;
                        }
                    }

                    break;
                case 36:
                    counts[0] = 0;
                    if (values[0] != null) {
                        for (int i = 0; i < fundCount; i++) {
                            if (fundOpenInterest[i].bExist && -2147483648L != fundOpenInterest[i].lFndOpInMth)   {
                                values[0][i] = fundOpenInterest[i].lFndOpInMth;
                            }
                            else {
                                values[0][i] = 3.40282E19F;
                            }
                        }
                        counts[0] = fundCount;
                        result = true;
                    }
                    else {
                        result = false;
                    }

                    break;
                case 38:
                    // MACD with fixed inputs 12, 26 and 4 whose start comes from the k-line list
                    // rather than bars when fewer than 720 bars were read. startIndex = 720 -
                    // barCount + startPos - 1, reset to the oldest record when out of range. For
                    // example, barCount 700 and startPos 30 give index 49.
                    if (barCount > 0) {
                        int startDate;
                        int startTime;
                        if (720 == barCount) {
                            startDate = (bars[0].dataDate.yyHigh * 128 + bars[0].dataDate.yyLow) * 10000 + (bars[0].dataDate.mm * 100 + bars[0].dataDate.dd);
                            startTime = (bars[0].dataDate.hh * 100 + bars[0].dataDate.nn);
                        }
                        else {
                            int startIndex = klineData.TekDataPos - 1;
                            if (barCount < 720) {
                                startIndex = 720 - barCount + startPos - 1;
                            }
                            if (startIndex >= klineData.TekDataPos || startIndex < 0) {
                                startIndex = klineData.TekDataPos - 1;
                            }

                            int startYear = klineData.TekDataPtr.get(startIndex).StkYear + 1989;
                            int startMonth = klineData.TekDataPtr.get(startIndex).StkMonth;
                            int startDay = klineData.TekDataPtr.get(startIndex).StkDay;
                            // Dividing and remultiplying by 128 leaves the year unchanged, so the
                            // key is year*10000 + month*100 + day, as for the bars.
                            startDate = ((startYear / 128) * 128 + startYear % 128) * 10000 + startMonth * 100 + startDay;

                            int startHour = klineData.TekDataPtr.get(startIndex).StkHour;
                            int startMin = klineData.TekDataPtr.get(startIndex).StkMin;
                            startTime = startHour * 100 + startMin;
                        }

                        int endDate = (bars[barCount - 1].dataDate.yyHigh * 128 + bars[barCount - 1].dataDate.yyLow) * 10000 + (bars[barCount - 1].dataDate.mm * 100 + bars[barCount - 1].dataDate.dd);
                        int endTime = (bars[barCount - 1].dataDate.hh * 100 + bars[barCount - 1].dataDate.nn);
                        result = calcApi.CalMACD(startDate, startTime, endDate, endTime, 12, 26, 4, dataSource.getPriceDigits());
                        if (!result) {
                            counts[2] = 0;
                            counts[1] = 0;
                            counts[0] = 0;
                        }
                        else {
                            for (int i = 0; i < type; i++) {
                                value_cnt = calcApi.GetCalValueCnt(i);
                                if (value_cnt > 0 && values[i] != null) {
                                    short count = (short)calcApi.GetCalValue(i, values[i], value_cnt);
                                    counts[i] = count;
                                }
                            }
                        }
                    }
                    else {
                        counts[2] = 0;
                        counts[1] = 0;
                        counts[0] = 0;
                        result = false;
                    }

                    break;
                case 40:
                    // Ids 40, 41 and 42 plot margin totals, bond sale totals and offsets one to
                    // one with marginBonds. A row lacking the field gets 3.40282E19F so that it
                    // draws as a gap.
                    counts[0] = 0;
                    if (values[0] != null) {
                        for (int i = 0; i < marginBondCount; i++) {
                            if (marginBonds[i].bExist && -2147483648L != marginBonds[i].ulCOut)   {
                                values[0][i] = marginBonds[i].ulCOut;
                            }
                            else {
                                values[0][i] = 3.40282E19F;
                            }
                        }
                        counts[0] = marginBondCount;
                        result = true;
                    }
                    else {
                        result = false;
                    }

                    break;
                case 41:
                    counts[0] = 0;
                    if (values[0] != null) {
                        for (int i = 0; i < marginBondCount; i++) {
                            if (marginBonds[i].bExist && -2147483648L != marginBonds[i].ulSOut)   {
                                values[0][i] = marginBonds[i].ulSOut;
                            }
                            else {
                                values[0][i] = 3.40282E19F;
                            }
                        }
                        counts[0] = marginBondCount;
                        result = true;
                    }
                    else {
                        result = false;
                    }

                    break;
                case 42:
                    counts[0] = 0;
                    if (values[0] != null) {
                        for (int i = 0; i < marginBondCount; i++) {
                            if (marginBonds[i].bExist && -2147483648L != marginBonds[i].uloffset)   {
                                values[0][i] = marginBonds[i].uloffset;
                            }
                            else {
                                values[0][i] = 3.40282E19F;
                            }
                        }
                        counts[0] = marginBondCount;
                        result = true;
                    }
                    else {
                        result = false;
                    }

                    break;
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53: {
                    // Ids 43 to 53 map to calculation kinds 4 to 14 in order.
                    byte k = 0;
                    boolean fillFromBars = false;
                    switch (indicator) {
                    case 43:
                        k = 4;
                        break;
                    case 44:
                        k = 5;
                        break;
                    case 45:
                        k = 6;
                        break;
                    case 46:
                        k = 7;
                        break;
                    case 47:
                        k = 8;
                        break;
                    case 48:
                        k = 9;
                        break;
                    case 49:
                        k = 10;
                        break;
                    case 50:
                        k = 11;
                        break;
                    case 51:
                        k = 12;
                        // For kinds 12 and 13 on selectors 1 and 2, margin volumes are first
                        // replaced with k-line volumes. Once the calculation is done they are
                        // restored from bars.
                        if ((1 == marketType || 2 == marketType) && fillVolume(marginBonds, marginBondCount)) {
                            fillFromBars = true;
                        }
                        break;
                    case 52:
                        k = 13;
                        if ((1 == marketType || 2 == marketType) && fillVolume(marginBonds, marginBondCount)) {
                            fillFromBars = true;
                        }
                        break;
                    case 53:
                        k = 14;
                        break;
                    default:
                        k = 0;
                        break;
                    }
                    counts[0] = 0;
                    // CalMargin reads the margin rows as they stand at this moment, so the volume
                    // swap above must happen before this call and the restore after it.
                    result = calcApi.CalMargin(marginBonds, marginBondCount, k, bSpecSerPeriod);
                    if (true == result) {
                        value_cnt = calcApi.GetCalValueCnt(0);
                        if (value_cnt > 0 && values[0] != null) {
                            short count = (short)calcApi.GetCalValue(0, values[0], value_cnt);
                            counts[0] = count;
                        }
                    }

                    if (fillFromBars) {
                        fillVolumeFromBars(marginBonds, marginBondCount);
                    }

                    break;
                }
                case 60:
                    counts[0] = 0;
                    if (values[0] != null) {
                        // Ids 60 to 62 plot foreign holding volume, ratio and difference. The
                        // ratio's missing marker is the float value that readForeignHolding used.
                        for (int i = 0; i < foreignCount; i++) {
                            if (foreignHoldings[i].bExist && -2147483648L != foreignHoldings[i].ulFrgnInstVol)   {
                                values[0][i] = foreignHoldings[i].ulFrgnInstVol;
                            }
                            else {
                                values[0][i] = 3.40282E19F;
                            }
                        }
                        counts[0] = foreignCount;
                        result = true;
                    }
                    else {
                        result = false;
                    }

                    break;
                case 61:
                    counts[0] = 0;
                    if (values[0] != null) {
                        for (int i = 0; i < foreignCount; i++) {
                            if (foreignHoldings[i].bExist && -2.1474836E09F != foreignHoldings[i].fFrgnRatio)   {
                                values[0][i] = foreignHoldings[i].fFrgnRatio;
                            }
                            else {
                                values[0][i] = 3.40282E19F;
                            }
                        }
                        counts[0] = foreignCount;
                        result = true;
                    }
                    else {
                        result = false;
                    }

                    break;
                case 62:
                    counts[0] = 0;
                    if (values[0] != null) {
                        for (int i = 0; i < foreignCount; i++) {
                            if (foreignHoldings[i].bExist && -2147483648L != foreignHoldings[i].lFDif)   {
                                values[0][i] = foreignHoldings[i].lFDif;
                            }
                            else {
                                values[0][i] = 3.40282E19F;
                            }
                        }
                        counts[0] = foreignCount;
                        result = true;
                    }
                    else {
                        result = false;
                    }

                    break;
                case 63:
                    counts[0] = 0;
                    if (values[0] != null) {
                        for (int i = 0; i < otcCount; i++) {
                            if (otcInstitutional[i].bExist && -2147483648L != otcInstitutional[i].lIDif)   {
                                values[0][i] = otcInstitutional[i].lIDif;
                            }
                            else {
                                values[0][i] = 3.40282E19F;
                            }
                        }
                        counts[0] = otcCount;
                        result = true;
                    }
                    else {
                        result = false;
                    }

                    break;
                case 64:
                    counts[0] = 0;
                    if (values[0] != null) {
                        for (int i = 0; i < otcCount; i++) {
                            if (otcInstitutional[i].bExist && -2147483648L != otcInstitutional[i].lSDif)   {
                                values[0][i] = otcInstitutional[i].lSDif;
                            }
                            else {
                                values[0][i] = 3.40282E19F;
                            }
                        }
                        counts[0] = otcCount;
                        result = true;
                    }
                    else {
                        result = false;
                    }

                    break;
                case 65:
                    counts[0] = 0;
                    if (values[0] != null) {
                        for (int i = 0; i < otcCount; i++) {
                            // The combined line needs all three differences. If any one is
                            // missing, the row is plotted as a gap rather than a partial sum.
                            if (otcInstitutional[i].bExist && -2147483648L != otcInstitutional[i].lFDif
                                    && -2147483648L != otcInstitutional[i].lIDif
                                    && -2147483648L != otcInstitutional[i].lSDif)   {
                                values[0][i] = otcInstitutional[i].lFDif +
                                        otcInstitutional[i].lIDif +
                                        otcInstitutional[i].lSDif;
                            }
                            else {
                                values[0][i] = 3.40282E19F;
                            }
                        }
                        counts[0] = otcCount;
                        result = true;
                    }
                    else {
                        result = false;
                    }

                    break;
                default:
                    counts[2] = 0;
                    counts[1] = 0;
                    counts[0] = 0;
                    result = false;
                    break;
            }

            // Indicators above 100 are user-defined formulas
            if (indicator > 100) {
                // User formula number indicator - 100 runs with the security's service and
                // sequence, the bar count, and a date-only range from the first to the last bar.
                // Date-only selectors pass the mapped period and intraday selectors pass the
                // minute size. The returned flag keeps the false set by the default case, so
                // callers see the output through counts[0].
                short local_period = 0;
                short[] period = new short[1];
                short[] minute = new short[1];
                TechDataSource.mapPeriod(dataSource.getMarketType(), period, minute);
                local_period = dataSource.getMarketType() <= 2 ? period[0] : minute[0];
                int startDate = 0;
                int endDate = 0;
                if (barCount > 0) {
                    StkSmartDef.DATE_FMT startDt = bars[0].dataDate;
                    StkSmartDef.DATE_FMT endDt = bars[barCount - 1].dataDate;
                    startDate = (startDt.yyHigh * 128 + startDt.yyLow) * 10000 + (startDt.mm * 100 + startDt.dd);
                    endDate = (endDt.yyHigh * 128 + endDt.yyLow) * 10000 + (endDt.mm * 100 + endDt.dd);
                }
                StkTechUtils.SignalState sourceParam = dataSource.getSourceParam();
                calcApi.CalUserDefine(context, indicator - 100, sourceParam.type, sourceParam.value, local_period, barCount, isUser, startDate, endDate);
                int count = calcApi.GetCalValueCnt(0);
                if (count > 0) {
                    if (values[0] != null) {
                        short userCount = (short)calcApi.GetCalValue(0, values[0], count);
                        counts[0] = userCount;
                    }
                }
                else {
                    counts[0] = 0;
                }
            }

            return result;
        }
    }

    /**
     * getMarketType also serves as the period selector given to mapPeriod and compareDates. Values
     * 0 to 2 give date-only bars and 3 to 7 minute bars, which is why so many reads test for below
     * 3 or for 3 and up.
     */
    public interface DataSource {
        byte getMarketType();
        byte getPeriodMode();
        int getPriceDigits();
        StkTechUtils.SignalState getSourceParam();
    }

    /**
     * One row per bar from buildTrendStates, holding the band's bounds and whether the close
     * stayed inside the previous bar's range.
     */
    public class TrendPoint {
        public StkSmartDef.DATE_FMT date;
        public long lowBound;
        public long highBound;
        public boolean inTrend;

        public TrendPoint() {
            this.date = new StkSmartDef.DATE_FMT();
        }
    }

    /**
     * The float fields default to Float.MAX_VALUE and the colors to 0 until readDailyInfo fills
     * them. Fields found missing during a read get Float.MIN_VALUE and white instead.
     */
    public class DisplayRow  {
        public String dateLabel;

        public String stateLabel;
        public int stateColor = 0;

        public float turnPrice = Float.MAX_VALUE;
        public int turnPriceColor = 0;

        public String trendLabel;
        public int trendColor = 0;

        public float returnRate = Float.MAX_VALUE;
        public int returnRateColor = 0;

        public float successRate = Float.MAX_VALUE;
        public int successRateColor = 0;

        public float pasReturnRate = Float.MAX_VALUE;
        public int pasReturnRateColor = 0;
    }

    /**
     * One money-winner signal: date and time split from a packed service value, plus the arrow
     * kind as the service reported it.
     */
    public class ArrowMarker {
        public int date = 0;
        public int time = 0;
        public byte arrowType = 0;
    }
}
