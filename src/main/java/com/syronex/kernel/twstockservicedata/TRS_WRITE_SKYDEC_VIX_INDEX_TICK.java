/*
 * Plain data holder for one index tick: its serial, time and index value, plus a flag marking the
 * end of a tick run.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_VIX_INDEX_TICK {//VIX指數Tick
	public int StartSerial;
	public int Time;
	public int Index;
	public boolean TickEndFlag;
};
