package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_WARRANT_SERVICE_INFO {
/**
 * Equals Integer.MIN_VALUE and marks int fields that carry no data.
 */
public static final int DATA_NA =		-2147483648;

	public int wCount;						/* 本次回傳的資料數 */

	public class SERVICE_INFO
	{
		public int	IID;			/* 存續權證IID */
		public short    TargetIID;		/* 掛牌標的IID */
		public int	ThisVol;		/* 委託量 */
		public int	OutVol;			/* 成交量 */
		public int	ComRate;		/* 權證比例 */
		public long	ComPrice;		/* 行使價格 */
		public int	ExpDate;		/* 到期日 */
		public int	AddDate;		/* 新發行日期 */
		public short NewDays;		/* 新發行天數 */
		public short	RemainDays;		/* 剩餘天數 */
		public int	Call;			/* 認購/售否(True): True = Call */
		public int	Avolt;			/* A價位(標的證券履約價格/現股價格) */
		public int	Aivolt;			/* AI價位(現股價格/標的證券履約價格) */
		public long	Leverage;		/* 槓桿值 */
	}

	public SERVICE_INFO[] array;			/* 存續權證資訊 */

	public FS_REPLY_WARRANT_SERVICE_INFO()
	{
		wCount = 0;
		// All 1024 rows are created up front, so decoding writes in place. wCount starts at 0
		// until a reply is read.
		array = new SERVICE_INFO[1024];
		for (int i = 0; i < array.length; i++)
			array[i] = new SERVICE_INFO();
	}
};
