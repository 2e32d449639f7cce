/*
 * Plain field holder for one index quote on a given date. It has date parts, a decimal setting, an
 * end flag, open/high/low/price, change values and two flow codes, with no behaviour of its own.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_AFTER_INDEX_DATA {

    /**
     * Constants 0 to 3; nothing in this class checks Flow against them.
     */
    public final static int FLOW_INDEX_0			= 0;
    public final static int FLOW_INDEX_1			= 1;
    public final static int FLOW_INDEX_2			= 2;
    public final static int FLOW_INDEX_3			= 3;

    /**
     * Constants 0 to 4; CurrentFlow is a plain int and is not range-checked here.
     */
    public final static int CURRENT_FLOW_INDEX_0	= 0;
    public final static int CURRENT_FLOW_INDEX_1	= 1;
    public final static int CURRENT_FLOW_INDEX_2	= 2;
    public final static int CURRENT_FLOW_INDEX_3	= 3;
    public final static int CURRENT_FLOW_INDEX_4	= 4;

    public int Index;					//* 指數代號
    public int DateYear;		   		//* 年
    public int DateMonth;		   		//* 月
    public int DateDay;				//* 日
    public int Decimal;
    public boolean EndFlag;			//* 數據結束標識
    public int Open;
    public int High;
    public int Low;
    public int Price;
    public int UpDownPrice;
    public int UpDownRange;
    public int Flow;
    public int CurrentFlow;
}
