/*
 * Plain data holder linking an item and a time to the serial number of its first tick at that
 * time.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_TICK_SERIAL_TIME {//時間對應Tick序號
	public int InternalID;
	public int Time;
	public int StartSerial;
};
