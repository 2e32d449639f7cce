/*
 * Bank record holding two int ids and an 80-char name buffer.
 */
package com.syronex.kernel.fundservice;

/**
 * 銀行資訊
 */
public class DEC_BANK_BASEINFO {
	public int	 		InternalID;  // 銀行內碼
	public int	 		CategoryID;  // 銀行分類內碼
	public char []      BankName = new char[80];

	public DEC_BANK_BASEINFO(){
	}
}
