package com.syronex.kernel.twstockservicedata;

/**
 * Holds one group's pause code and trading phase. All three fields default to zero.
 */
public class TRS_WRITE_SKYDEC_FUTURE_STATUS {
	public int Group; // 群組代碼
	public int Pause; // 暫停交易，===0 1便利盤
	public int Status; // 交易階段
}
