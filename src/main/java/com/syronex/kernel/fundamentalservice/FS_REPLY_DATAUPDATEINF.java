/*
 * Carries update information for one market, category and stock, and converts between two packed
 * int codes and per-category flag bytes. TransformValue(true) unpacks wUpdateCode into twelve
 * stock flags and wFOptCode into seven futures and options flags, taking bits from the low end
 * through readBits and the bitBuffer field. TransformValue(false) rebuilds both codes from the
 * flags with packBits in the reverse order, so the two directions agree. InitialValue resets IDs,
 * dates, codes and flags before the object is reused.
 */
package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.KernelLog;

//-----------------------------------------------------
//		Update Information
//-----------------------------------------------------
public class FS_REPLY_DATAUPDATEINF{
	public int wMarketID;           // 市場代號
	public int wCategoryID;			// 類別代碼
	public int wInternalId;			// 個股內部代號
	public int wDate;				// 日期
	public int wType;				// 盤別代碼

	public int wUpdateCode;			// 更新資訊代碼
	public byte byLegalFlag;	        //	法人動態
	public byte byRankLegalFlag;	    //	法人排行
	public byte byBasicFlag;			//	基本資料、營收動態、財務報表
	public byte byDividendFlag;		//	除權除息
	public byte byFndWarrantFlag;		//	標的權證
	public byte byRankIncomeFlag;		//	營收排行、除權除息排行
	public byte byMarginFlag;		    //	資券動態
	public byte byRankMarginFlag;	    //	資券排行
	public byte byBrokerInOutFlag;	//	券商進出
	public byte byRankMainPowerFlag;	//	主力排行
	public byte byRankTotalFlag;		//	總計
	public byte byForeignFlag;		//	外資排行
	
	public int wFOptCode;			//	期貨選擇權更新資訊代碼
	public byte byFuturesLegal;		//	期貨法人
	public byte byOptionLegal;		//	選擇權法人
	public byte byFuturesBlockTrade;	//	大額期貨交易人
	public byte byOptionBlockTrade;	//	大額選擇權交易人
	public byte byTCallPutFlag;		//	賣買權資訊(多空比率)
	public byte byOShortFlag;			//	選擇權交易人多空比(近期統計)
	public byte byTOptFlag;			//	選擇權各月份履約價委託量資訊

	public int wFOptDate;	//	期貨契約日期
	
	/**
	 * Scratch state for decoding: TransformValue loads a code here, and each readBits call removes
	 * the bits it returns.
	 */
	private int bitBuffer;
	
	public FS_REPLY_DATAUPDATEINF(){
		
	}
	
	public void TransformValue(boolean bDecode) {    
        if (bDecode) {
        	// A zero or negative code skips decoding, so the stock flags keep whatever values they
        	// already had; call InitialValue first to start from zeros.
        	if (wUpdateCode > 0) // DataCode 沒有異動的話就不填，因此如果為0就不填        	
        	{
        		this.bitBuffer = wUpdateCode;
                // Fields come off the low end first, three bits for this one. Example: code 13 is
                // binary 1101, which gives byLegalFlag 5 and byRankLegalFlag 1, with every later
                // flag 0.
                this.byLegalFlag = (byte)readBits(3);//法人動態
                this.byRankLegalFlag = (byte)readBits(3);//法人排行
                this.byBasicFlag = (byte)readBits(3);//基本資料, 營收動態, 財務報表
                this.byDividendFlag = (byte)readBits(3);//除權除息
                this.byFndWarrantFlag = (byte)readBits(3);//標的權證
                this.byRankIncomeFlag = (byte)readBits(3);//營收排行, 除權除息排行
                this.byMarginFlag = (byte)readBits(2);//資券動態
                this.byRankMarginFlag = (byte)readBits(2);//資券排行
                this.byBrokerInOutFlag = (byte)readBits(2);//券商進出
                this.byRankMainPowerFlag = (byte)readBits(2);//主力排行
                this.byRankTotalFlag = (byte)readBits(3);//總計
                // The twelve widths total 31 bits, so the last flag, byForeignFlag, reads bits 29
                // and 30.
                this.byForeignFlag = (byte)readBits(2);//外資排行
        	}
                   
            // 期貨選擇權Flag  
        if (wFOptCode > 0) // DataCode 沒有異動的話就不填，因此如果為0就不填        	
        	{
	            // The futures and options code holds seven 2-bit fields, 14 bits in all, read from
	            // the low end in the order below.
	            this.bitBuffer = wFOptCode;
	            this.byFuturesLegal = (byte)readBits(2);//期貨法人
	            this.byOptionLegal = (byte)readBits(2);//選擇權法人
	            this.byFuturesBlockTrade = (byte)readBits(2); // 期貨大額交易人
	            this.byOptionBlockTrade = (byte)readBits(2); // 選擇權大額交易人
	            this.byTCallPutFlag = (byte)readBits(2);//賣買權資訊(多空比率)
	            this.byOShortFlag = (byte)readBits(2);//選擇權交易人多空比(近期統計)
	            this.byTOptFlag = (byte)readBits(2);//選擇權各月份履約價委託量資訊
            }
        }
        else
        {	
        	// Encoding pushes flags in the reverse of the decode order: each packBits call shifts
        	// the earlier flags up, so byForeignFlag ends in the top bits and byLegalFlag in the
        	// lowest, matching what readBits takes first. Example: byRankLegalFlag 1 and
        	// byLegalFlag 5, with the others 0, give (1 << 3) ^ 5 = 13. Each flag must be
        	// non-negative and fit its width, or it alters the bits of the fields packed before
        	// it.
        	wUpdateCode = 0;
        	wUpdateCode = packBits(wUpdateCode, byForeignFlag, 2);
        	wUpdateCode = packBits(wUpdateCode, byRankTotalFlag, 3);
        	wUpdateCode = packBits(wUpdateCode, byRankMainPowerFlag, 2);
        	wUpdateCode = packBits(wUpdateCode, byBrokerInOutFlag, 2);
        	wUpdateCode = packBits(wUpdateCode, byRankMarginFlag, 2);
        	wUpdateCode = packBits(wUpdateCode, byMarginFlag, 2);
        	wUpdateCode = packBits(wUpdateCode, byRankIncomeFlag, 3);
        	wUpdateCode = packBits(wUpdateCode, byFndWarrantFlag, 3);
        	wUpdateCode = packBits(wUpdateCode, byDividendFlag, 3);
        	wUpdateCode = packBits(wUpdateCode, byBasicFlag, 3);
        	wUpdateCode = packBits(wUpdateCode, byRankLegalFlag, 3);
        	wUpdateCode = packBits(wUpdateCode, byLegalFlag, 3);
                    
            // 期貨選擇權Flag  
        	wFOptCode = 0;
        	wFOptCode = packBits(wFOptCode, byTOptFlag ,2);
        	wFOptCode = packBits(wFOptCode, byOShortFlag, 2);
        	wFOptCode = packBits(wFOptCode, byTCallPutFlag, 2);
        	wFOptCode = packBits(wFOptCode, byOptionBlockTrade, 2);
        	wFOptCode = packBits(wFOptCode, byFuturesBlockTrade, 2);
        	wFOptCode = packBits(wFOptCode, byOptionLegal, 2);
        	wFOptCode = packBits(wFOptCode, byFuturesLegal, 2);
        }
        
        // Logging runs after either direction and shows wUpdateCode and the stock flags only.
        KernelLog.d("StkBase", "TransformValue Flag = " + bDecode + " DataCode: " + wUpdateCode);

        KernelLog.d("StkBase", "日期:  " + wDate + " Type: " + wType);
        
        KernelLog.d("StkBase", "法人動態 Flag: " + byLegalFlag);
        KernelLog.d("StkBase", "法人排行 Flag: " + byRankLegalFlag);
        KernelLog.d("StkBase", "基本資料, 營收動態, 財務報表 Flag: " + byBasicFlag);
        KernelLog.d("StkBase", "除權除息 Flag: " + byDividendFlag);
        KernelLog.d("StkBase", "標的權證 Flag: " + byFndWarrantFlag);
        KernelLog.d("StkBase", "營收排行, 除權除息排行 Flag: " + byRankIncomeFlag);
        KernelLog.d("StkBase", "資券動態 Flag: " + byMarginFlag);
        KernelLog.d("StkBase", "資券排行 Flag: " + byRankMarginFlag);
        KernelLog.d("StkBase", "券商進出 Flag: " + byBrokerInOutFlag);
        KernelLog.d("StkBase", "主力排行 Flag: " + byRankMainPowerFlag);
        KernelLog.d("StkBase", "總計 Flag: " + byRankTotalFlag);
        KernelLog.d("StkBase", "外資排行 Flag: " + byForeignFlag);
    }// end TransformValue()
	
	// *******************************************************************
	//
	//  功能說明：更新資訊 操作初始化
	//  參數說明：市場代號, 類別代碼, 個股內部代號
	//  回傳值  ：無
	//
	// *******************************************************************
	public void InitialValue(int nMarketID,int nCategoryID,int nInternalId)    
	{    
		// Sets the identity fields and zeroes both dates, both codes and all nineteen flags; wType
		// is left unchanged.
		this.wMarketID = nMarketID;
		this.wCategoryID = nCategoryID;
		this.wInternalId = nInternalId;
		this.wDate = 0;
		this.wFOptDate = 0;

		this.wUpdateCode = 0;
		this.byBasicFlag = 0;	
		this.byMarginFlag = 0;		
		this.byLegalFlag = 0;		    
		this.byBrokerInOutFlag = 0;	
		this.byDividendFlag = 0;
		this.byFndWarrantFlag = 0;
		this.byRankMarginFlag = 0;	
		this.byRankLegalFlag = 0;	    
		this.byRankMainPowerFlag = 0;	
		this.byRankIncomeFlag = 0;	
		this.byRankTotalFlag = 0;		
		this.byForeignFlag = 0;			
		this.wFOptCode = 0;

		this.byFuturesLegal = 0;		
		this.byOptionLegal = 0;		    
		this.byFuturesBlockTrade = 0;	
		this.byOptionBlockTrade = 0;	
		this.byTCallPutFlag = 0;		
		this.byOShortFlag = 0;			
		this.byTOptFlag = 0;		
    }// end void InitialValue()
	
	// *******************************************************************
	//
	//  功能說明：讀取Bit資料
	//  參數說明：Bit長度  (範例: 2代表取 2bits)
	//  回傳值  ：數值
	//
	// *******************************************************************
    private int readBits(int length)
    {
        // divLeft becomes 2 to the power length, so divLeft - 1 is a mask of the low length bits;
        // length 3 gives 8 and mask 7.
        int divLeft = 1;

        for (int i = 0; i < length; i++)
        {
            divLeft *= 2;
        }

        int returnValue = bitBuffer;
        // The arithmetic shift drops the returned bits, so the next call starts at the following
        // field.
        bitBuffer = returnValue >> length;

        // Subtraction binds tighter than &, so this is returnValue & (divLeft - 1).
        return returnValue & divLeft - 1;
    }// end int readBits()
    
    /**
     * Shifts the given buffer left by length and XORs value into the cleared low bits, which acts
     * as OR when value fits. Its bitBuffer parameter hides the field, so the field is untouched.
     */
    private int packBits(  int bitBuffer, int value, int length)
    {
    	  // Make room for the new data by left shifting
    			  bitBuffer <<= length;

    	  // XOR the value into the lowest bits
    	  bitBuffer ^= value;

    	  // Return the updated buffer
    	  return bitBuffer;
    }
    
}// end FS_REPLY_DATAUPDATEINF
