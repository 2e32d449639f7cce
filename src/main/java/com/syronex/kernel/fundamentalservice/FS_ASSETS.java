/*
 * Plain holder for one asset snapshot, keyed by a year and month. It pairs each int amount field
 * with a matching percent field, has no behavior, and every field starts at zero until a caller
 * fills it.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_ASSETS {
	public short wDataYear;
	public byte byDataMonth;
	public int dwCash;
	public int dwCashPercent;
	public int dwShortTermInvest;
	public int dwShortTermInvestPercent;
	public int dwRecvAccAndNote;
	public int dwRecvANPercent;
	public int dwGoodKeptInStock;
	public int dwGoodPercent;
	public int dwFluidAsset;
	public int dwFluidAssetPercent;
	public int dwLongTermInvest;
	public int dwLongTermInvestPercent;
	public int dwFixedAsset;
	public int dwFixedAssetPercent;
	public int dwAssetAmount;
	public int dwAssetAmountPercent;

	public FS_ASSETS() {
		super();
	}
}
