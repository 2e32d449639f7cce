/*
 * Request payload made of a short internal id and an int time value.
 */
package com.syronex.kernel.ifstockservice;

import com.syronex.kernel.common.RequestData;

public class SKYENC_FIN_TICKSERIAL_BY_TIME extends RequestData {
    public short wInternalID;
    public int Time;
}
