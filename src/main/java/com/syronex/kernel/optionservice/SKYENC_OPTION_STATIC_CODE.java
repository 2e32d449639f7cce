/*
 * Request holding a date, UpdateFlag, StaticCode and two boolean flags; Copy writes all eight
 * fields from this object into another instance of the same type, and the cast throws
 * ClassCastException for any other RequestData type.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.RequestData;

public class SKYENC_OPTION_STATIC_CODE extends RequestData {
    public int DateYear,
            DateMonth,
            DateDay,
    UpdateFlag,

    StaticCode;

    public boolean DataFlag,
            CommodityFlag;

    @Override
    protected void Copy(RequestData data) {
        SKYENC_OPTION_STATIC_CODE theClass =
                (SKYENC_OPTION_STATIC_CODE) data;
        theClass.DataFlag = DataFlag;
        theClass.CommodityFlag = CommodityFlag;

        theClass.UpdateFlag = UpdateFlag;
        theClass.DateYear = DateYear;
        theClass.DateMonth = DateMonth;
        theClass.DateDay = DateDay;
        theClass.StaticCode = StaticCode;

    }

}
