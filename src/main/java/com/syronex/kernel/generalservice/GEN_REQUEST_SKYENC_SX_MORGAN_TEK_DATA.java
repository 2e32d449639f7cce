/*
 * A request payload holding one date, as day and month bytes plus a short year.
 */
package com.syronex.kernel.generalservice;

import com.syronex.kernel.common.RequestData;

public class GEN_REQUEST_SKYENC_SX_MORGAN_TEK_DATA extends RequestData
{
    public byte DateDay;
    public byte DateMonth;
    public short DateYear;
}
