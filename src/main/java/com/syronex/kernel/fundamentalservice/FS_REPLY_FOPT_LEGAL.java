package com.syronex.kernel.fundamentalservice;

/**
 *		期貨權證資料（FOPT_LEGAL）
 *		包含有成交日期，各法人成交資訊。
 *		此回傳資料為單一資料回覆。
 */

public class FS_REPLY_FOPT_LEGAL {
	public byte	byReplyType;			/* 0=讀取、1=主動回覆 */
	public byte byUsedFields;			/* 資料長度欄位 */
	public byte byFSIType;				/* 回傳資訊類別, see define : FS_INFO_FOPT_LEGAL_XXX */
	public short	wRecord;			/* 資料總筆數 */
	public short wInternalId;			/* 內碼，Fut=130001 */

	/**
	 * Non-static inner class, so rows are created through an outer instance, as the constructor
	 * below does.
	 */
	public class DECODE_FOPY_LEGAL
	{
		public int   wYear;					/* 年  */
		public byte   byMonth;				/* 月  */
		public byte   byDay;				/* 日  */
		/**
		 * Two implied decimals: a stored 12505 means 125.05.
		 */
		public long   lClosePrice; 			/* 收盤價，以'元'為單位，內含二位小數   */
		public long   lTLongVol;			/* 三大法人多方成交量，單位：口         */
		public long	 lTLongValue;			/* 三大法人多方成交值，單位：元         */
		public long   lTShortVol;			/* 三大法人空方成交量，單位：口         */
		public long	 lTShortValue;			/* 三大法人空方成交值，單位：元         */
		public long   lOLongVol;			/* 三大法人多方未沖銷口數，單位：口     */
		public long	 lOLongValue;			/* 三大法人多方未沖銷金額，單位：元     */
		public long   lOShortVol;			/* 三大法人空方未沖銷口數，單位：口     */
		public long	 lOShortValue;			/* 三大法人空方未沖銷金額，單位：元     */
    };

    public DECODE_FOPY_LEGAL[] aryData;							/* 每次回傳資料中，最多可傳回的資訊筆數 */

	public FS_REPLY_FOPT_LEGAL()
	{
		// Creates all 32 rows ahead of decoding; rows left unwritten keep their zero defaults.
		aryData = new DECODE_FOPY_LEGAL[32];
		for (int i = 0; i < 32; i++)
			aryData[i] = new DECODE_FOPY_LEGAL();
	}
};
