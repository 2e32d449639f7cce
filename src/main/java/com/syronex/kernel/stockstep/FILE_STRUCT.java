package com.syronex.kernel.stockstep;

/**
 * A service's step-table header, one CheckInfos row: valid when checkSum is the sum of the other
 * three fields.
 */
public class FILE_STRUCT {
	public short version;
	public long marketCode;
	public long stepTableMaxSize;
	public long checkSum;
}
