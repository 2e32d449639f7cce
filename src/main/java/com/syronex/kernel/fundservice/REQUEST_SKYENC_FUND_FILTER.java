/*
 * Builds a fund-screening request from a READ_FUND_FILTER. The constructor turns thirteen numeric
 * criteria into FilterRange slots, each stored as sign, integer value and decimal scale. It sets
 * one Mask bit per active slot, then appends manager or stock text criteria through
 * insertFilterString. That method both records a typed string item and rewrites slot 0 with its
 * mask bit, so it relies on FilterData already being allocated. Logging goes through
 * FundAndroidAPI.Log with the FundSqlite tag.
 */
package com.syronex.kernel.fundservice;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.fundservicedata.FUND_FILTER_FLAG;
import com.syronex.kernel.fundservicedata.FundAndroidAPI;
import com.syronex.kernel.serviceapi.READ_FUND_FILTER;

import java.util.ArrayList;
import java.util.List;

public class REQUEST_SKYENC_FUND_FILTER extends RequestData {

    /**
     * Thirteen range slots in the order of the Mask bits below; slot i is active when bit 1 << i
     * is set, so slot 2 is Ret1M and maps to 0x0004.
     */
    public FilterRange[] FilterData;
    /*
     *   0x0001 : UpDn_Flag
     *   0x0002 : Scope_Flag
     *   0x0004 : Ret1M_Flag
     *   0x0008 : Ret3M_Flag
     *   0x0010 : Ret6M_Flag
     *   0x0020 : Ret9M_Flag
     *   0x0040 : Ret1Y_Flag
     *   0x0080 : Ret2Y_Flag
     *   0x0100 : Ret3Y_Flag
     *   0x0200 : Ret5Y_Flag
     *   0x0400 : StdDivY_Flag
     *   0x0800 : Beta_M_Flag
     *   0x1000 : Sharp_M_Flag
    */
    public int Mask;

    /**
     * Copied unchanged from the source filter by the constructor.
     */
    public int SortType;

    /**
     * Kind of a text criterion; getValue gives the numeric code 1 to 10, and the enum's default
     * toString gives the name written to the log.
     */
    public enum TYPE
    {
        FundArea(1),
        FundCompany(2),
        FundType(3),
        FundCoin(4),
        FundObjective(5),
        FundRegion(6),
        FundZone(7),
        FundRisk(8),
        FundManager(9),
        FundStock(10);

        int value;
        TYPE(int value) {this.value = value;}
        public int getValue(){return this.value;}
    }

    /**
     * One text or numeric criterion; as a non-static inner class each item is tied to the request
     * instance that creates it.
     */
    public class FUND_FILTER_STRING
    {
        public TYPE Type;
        public int Value;
        public String Str;
    }

    public List<FUND_FILTER_STRING> FilterString;

    /**
     * Appends a typed criterion and logs str, or value when str is null. It then sets slot 0 to a
     * GE bound of 0 and sets mask bit 0x0001, replacing whatever the constructor put in slot 0.
     * FilterData must already hold FilterRange objects, or the slot 0 access throws.
     */
    public void insertFilterString(TYPE type, int value, String str)
    {
        // Created lazily here as well, so calls made while the list is null still work.
        if (FilterString == null)
        {
            FilterString = new ArrayList<>();
        }

        FUND_FILTER_STRING item = new FUND_FILTER_STRING();
        item.Type = type;
        item.Value = value;
        item.Str = str;

        FilterString.add(item);

        if (str != null)
        {
            FundAndroidAPI.Log("FundSqlite", "Filter " + type.toString() + ": " + str);
        }
        else
        {
            FundAndroidAPI.Log("FundSqlite", "Filter " + type.toString() + ": " + value);
        }

        // With small 0, log10 gives negative infinity and the digit test falls into the first
        // branch, so slot 0 encodes value 0, scale 2, non-negative. Large is left alone because
        // the flag is GE.
        FilterData[0].setRange(0, 0, FUND_FILTER_FLAG.GE);
        Mask |= 0x0001;
    }

    /**
     * Allocates all thirteen slots before filling them, so every index is non-null even for unused
     * criteria. It then builds Mask from the flags and only then adds string criteria. That order
     * matters because insertFilterString writes slot 0 and bit 0x0001 after the mask loop.
     */
    public REQUEST_SKYENC_FUND_FILTER(READ_FUND_FILTER filter)
    {
        SortType = filter.SortType;
        // Starts empty, so the list is non-null even when no text criterion is given.
        FilterString = new ArrayList<>();

        FilterData = new FilterRange[13];
        for (int i = 0; i < FilterData.length; i++)
        {
            FilterData[i] = new FilterRange();
        }

        FilterData[0].setRange(filter.UpDn_Small, filter.UpDn_Large, filter.UpDn_Flag);
        FilterData[1].setRange(filter.Scope_Small, filter.Scope_Large, filter.Scope_Flag);
        FilterData[2].setRange(filter.Ret1M_Small, filter.Ret1M_Large, filter.Ret1M_Flag);
        FilterData[3].setRange(filter.Ret3M_Small, filter.Ret3M_Large, filter.Ret3M_Flag);
        FilterData[4].setRange(filter.Ret6M_Small, filter.Ret6M_Large, filter.Ret6M_Flag);
        FilterData[5].setRange(filter.Ret9M_Small, filter.Ret9M_Large, filter.Ret9M_Flag);
        FilterData[6].setRange(filter.Ret1Y_Small, filter.Ret1Y_Large, filter.Ret1Y_Flag);
        FilterData[7].setRange(filter.Ret2Y_Small, filter.Ret2Y_Large, filter.Ret2Y_Flag);
        FilterData[8].setRange(filter.Ret3Y_Small, filter.Ret3Y_Large, filter.Ret3Y_Flag);
        FilterData[9].setRange(filter.Ret5Y_Small, filter.Ret5Y_Large, filter.Ret5Y_Flag);
        FilterData[10].setRange(filter.StdDivY_Small, filter.StdDivY_Large, filter.StdDivY_Flag);
        FilterData[11].setRange(filter.Beta_M_Small, filter.Beta_M_Large, filter.Beta_M_Flag);
        FilterData[12].setRange(filter.Sharp_M_Small, filter.Sharp_M_Large, filter.Sharp_M_Flag);

        if (filter.Scope_Flag != FUND_FILTER_FLAG.NONE)
            FundAndroidAPI.Log("FundSqlite", "Scope(" + filter.Scope_Small + ", "
                    + filter.Scope_Large + ")");
        if (filter.Ret1M_Flag != FUND_FILTER_FLAG.NONE)
            FundAndroidAPI.Log("FundSqlite", "Ret1M(" + filter.Ret1M_Small + ", "
                    + filter.Ret1M_Large + ")");
        if (filter.Ret3M_Flag != FUND_FILTER_FLAG.NONE)
            FundAndroidAPI.Log("FundSqlite", "Ret3M(" + filter.Ret3M_Small + ", "
                    + filter.Ret3M_Large + ")");
        if (filter.Ret6M_Flag != FUND_FILTER_FLAG.NONE)
            FundAndroidAPI.Log("FundSqlite", "Ret6M(" + filter.Ret6M_Small + ", "
                    + filter.Ret6M_Large + ")");
        if (filter.Ret9M_Flag != FUND_FILTER_FLAG.NONE)
            FundAndroidAPI.Log("FundSqlite", "Ret9M(" + filter.Ret9M_Small + ", "
                    + filter.Ret9M_Large + ")");
        if (filter.Ret1Y_Flag != FUND_FILTER_FLAG.NONE)
            FundAndroidAPI.Log("FundSqlite", "Ret1Y(" + filter.Ret1Y_Small + ", "
                    + filter.Ret1Y_Large + ")");
        if (filter.Ret2Y_Flag != FUND_FILTER_FLAG.NONE)
            FundAndroidAPI.Log("FundSqlite", "Ret2Y(" + filter.Ret2Y_Small + ", "
                    + filter.Ret2Y_Large + ")");
        if (filter.Ret3Y_Flag != FUND_FILTER_FLAG.NONE)
            FundAndroidAPI.Log("FundSqlite", "Ret3Y(" + filter.Ret3Y_Small + ", "
                    + filter.Ret3Y_Large + ")");
        if (filter.Ret5Y_Flag != FUND_FILTER_FLAG.NONE)
            FundAndroidAPI.Log("FundSqlite", "Ret5Y(" + filter.Ret5Y_Small + ", "
                    + filter.Ret5Y_Large + ")");
        if (filter.StdDivY_Flag != FUND_FILTER_FLAG.NONE)
            FundAndroidAPI.Log("FundSqlite", "StdDivY(" + filter.StdDivY_Small + ", "
                    + filter.StdDivY_Large + ")");
        if (filter.Beta_M_Flag != FUND_FILTER_FLAG.NONE)
            FundAndroidAPI.Log("FundSqlite", "Beta_M(" + filter.Beta_M_Small + ", "
                    + filter.Beta_M_Large + ")");
        if (filter.Sharp_M_Flag != FUND_FILTER_FLAG.NONE)
            FundAndroidAPI.Log("FundSqlite", "Sharp_M(" + filter.Sharp_M_Small + ", "
                    + filter.Sharp_M_Large + ")");

        // Bit i mirrors slot i; Mask starts at 0. With only Ret1M and Sharp_M active it becomes
        // 0x0004 | 0x1000 = 0x1004.
        for (int i = 0; i < FilterData.length; i++)
        {
            if (FilterData[i].flag != FUND_FILTER_FLAG.NONE)
                Mask |= 0x01 << i;
        }

        // Text goes through String.valueOf and trim, which drops leading and trailing characters
        // at or below space, NUL included; the numeric value is fixed at 0.
        if (filter.FundManagerName != null) {
            insertFilterString(TYPE.FundManager, 0, String.valueOf(filter.FundManagerName).trim());
        }

        if (filter.FundStockID != null) {
            insertFilterString(TYPE.FundStock, 0, String.valueOf(filter.FundStockID).trim());
        }
    }

    /**
     * One bound pair in sign-magnitude fixed point: the number is value / 10^scale, negated when
     * the matching Negative field is 1.
     */
    class FilterRange
    {
        public FUND_FILTER_FLAG flag;
        public int smallNegative;
        public int smallValue;
        public int smallScale;
        public int largeNegative;
        public int largeValue;
        public int largeScale;

        /**
         * Stores the flag, then encodes small unless the flag is LE and large unless it is GE. A
         * GE slot therefore carries only a lower bound and an LE slot only an upper one. NONE
         * encodes nothing, and any skipped fields keep their earlier values.
         */
        public void setRange(float small, float large, FUND_FILTER_FLAG flag)
        {
            this.flag = flag;

            if (this.flag != FUND_FILTER_FLAG.NONE)
            {
                if (flag != FUND_FILTER_FLAG.LE)
                {
                    // The sign is split off first so that the digit count and scaling work on the
                    // magnitude.
                    if (small < 0)
                    {
                        smallNegative = 1;
                        small = -1 * small;
                    }
                    else
                    {
                        smallNegative = 0;
                    }

                    // digit is the count of integer digits for magnitudes of 1 or more. Below 1 it
                    // comes out 1 or less, and for 0 the cast of negative infinity still lands in
                    // the first branch.
                    int digit = (int) Math.log10(small) + 1;
                    // Up to three integer digits keep two decimals, and extra decimals are cut
                    // rather than rounded: 12.5 becomes value 1250, scale 2.
                    if (digit <= 3)
                    {
                        smallValue = (int)(small * 100);
                        smallScale = 2;
                    }
                    else if (digit > 4)
                    {
                        smallValue = (int)small;
                        smallScale = 0;
                    }
                    else
                    {
                        smallScale = 5 - digit;
                        double d = small * (Math.pow(10, smallScale));
                        smallValue = (int)d;
                    }
                }

                // The upper bound uses the same encoding as the lower one.
                if (flag != FUND_FILTER_FLAG.GE)
                {
                    if (large < 0)
                    {
                        largeNegative = 1;
                        large = -1 * large;
                    }
                    else
                    {
                        largeNegative = 0;
                    }
                    int digit = (int)Math.log10(large) + 1;
                    if (digit <= 3)
                    {
                        largeValue = (int)(large * 100);
                        largeScale = 2;
                    }
                    else if (digit > 4)
                    {
                        largeValue = (int)large;
                        largeScale = 0;
                    }
                    else
                    {
                        largeScale = 5 - digit;
                        double d = large * (Math.pow(10, largeScale));
                        largeValue = (int)d;
                    }
                }
            }
        }
    }
}
