/*
 * Carries a multi-segment K-line request: ID, type, request kind and a vector of serial entries,
 * each with a start date, direction and record count. The constructor creates the vector empty.
 * Copy gives the target a new vector of new entry objects, so later edits to this object's entries
 * do not reach the copy. An empty source vector yields an empty target vector.
 */
package com.syronex.kernel.stockafterservice;

import com.syronex.kernel.common.RequestData;

import java.util.Vector;

public class KLINE_ENCODE_MULTIDAY extends RequestData
{
    public int           nID;
    public int           options;
    public boolean       bDateRequest;
    public Vector <KLINE_ENCODE_REQUEST_SERIAL> vRequestSearial = null;
    public byte           byKLineType;
    public byte           byRequestType;

	public  KLINE_ENCODE_MULTIDAY() {
		vRequestSearial = new Vector <KLINE_ENCODE_REQUEST_SERIAL>();
	}

	@Override
	protected void Copy(RequestData kEncode) {
        KLINE_ENCODE_MULTIDAY kDecode = (KLINE_ENCODE_MULTIDAY)kEncode;
        kDecode.nID  =  this.nID;
        kDecode.byKLineType  = this.byKLineType;
        kDecode.byRequestType  = this.byRequestType;
        kDecode.bDateRequest  = this.bDateRequest;
        // Replacing the target's vector, rather than adding to it, means old entries in the target
        // are dropped instead of mixed with the copied ones.
        kDecode.vRequestSearial = new Vector <KLINE_ENCODE_REQUEST_SERIAL>();
        for (int i = 0; i < vRequestSearial.size(); i++) {
            KLINE_ENCODE_REQUEST_SERIAL s = new KLINE_ENCODE_REQUEST_SERIAL();
            s.nStartYear = this.vRequestSearial.get(i).nStartYear;
            s.byStartMonth =this.vRequestSearial.get(i).byStartMonth;
            s.byStartDay =this.vRequestSearial.get(i).byStartDay;
            s.byForwardType =this.vRequestSearial.get(i).byForwardType;
            s.nRecords =this.vRequestSearial.get(i).nRecords;
            s.bNext =this.vRequestSearial.get(i).bNext;
            kDecode.vRequestSearial.add(s);
        }
    }

}
