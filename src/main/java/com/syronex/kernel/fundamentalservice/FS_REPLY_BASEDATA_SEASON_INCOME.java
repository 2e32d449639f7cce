/*
 * Reply record with a 64-row seasonal table that the constructor allocates in full. wRecordCount
 * is separate from the table length.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BASEDATA_SEASON_INCOME
{
	public class FS_REPLY_SEASON_INCOME
	{
		public int		wYear;
		public byte 	bySeason;
		public long 	lTR307;
		public int 	dwStockPrice;
		public long 	lYearCompleteRate;
		/**
		 * Despite its dw prefix this field is a double, unlike the other numeric fields of the
		 * row.
		 */
		public double 	dwQTRGrowRate;
		public long 	lYearEPS;
		public long		lQTREPS;
		public long 	lPriceTR307;
	}

	public int		wInternalId;
	public int 		wDate;
	public int 		wRecordCount;
	public int 		dwDataCode;
	public FS_REPLY_SEASON_INCOME SeasonIncome[] = new FS_REPLY_SEASON_INCOME[64];

	public FS_REPLY_BASEDATA_SEASON_INCOME()
	{
		for (int i=0; i<64; i++)
			SeasonIncome[i] = new FS_REPLY_SEASON_INCOME();
	}
}
