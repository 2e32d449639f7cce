package com.syronex.kernel.fundamentalservice;

/**
 * Plain holder with no logic. The rate and change fields are shorts.
 */
public class FS_STKBASE_CONTENT_STOCK {
	public int dwDataCode;
	
	public int dwDate;//变更日期
	public int dwCapital;//实收资本(万元)
	public short wFundRate;//基本投资比例
	public short wFundChange;//基金投资比异
	public short wForeignRate;//外资比例
	public short wForeignChange;//外资变异
	public short wDirectorRate;//董监事比例
	public short wDirectorChange;//董监事变异	
}
