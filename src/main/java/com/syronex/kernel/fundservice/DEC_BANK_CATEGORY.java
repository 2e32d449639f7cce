/*
 * Bank category record: an id and a 50-char name buffer.
 */
package com.syronex.kernel.fundservice;

/**
 * 銀行分類資訊
 */
public class DEC_BANK_CATEGORY {
	public DEC_BANK_CATEGORY() {
		CategoryName = new char[50];
	}
	public int	 	InternalID;  // 銀行分類內碼
	public char []	CategoryName;
}
