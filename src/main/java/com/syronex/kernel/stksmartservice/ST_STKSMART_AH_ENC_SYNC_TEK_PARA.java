/*
 * Request holding a formula code, a default bit mask, a data selector and MAX sets of indicator
 * parameters. Copy writes this object's values into the argument, which must be the same class,
 * copying the nested arrays element by element so that the target keeps its own objects.
 */
package com.syronex.kernel.stksmartservice;

import com.syronex.kernel.common.RequestData;

public class ST_STKSMART_AH_ENC_SYNC_TEK_PARA extends RequestData
{
	/**
	 * Public and not final; the constructor sizes TekPara with it and Copy loops to it on both
	 * objects, so both must have been built while MAX had its current value.
	 */
	public static int MAX = 8;
	public short						byDataCode;
	public byte							byWhichIsDefault;		// Bit Flag, If Which bit is ON, 表示那個指標組目前的使用者參數等於 Default 值, 無須記錄
	public short						byWhichData;		//0: News Default, 1: Tech Default, 2: News Data, 3: Tech Data
	public ST_STKSMART_AH_ENC_TEK_PARA_INFO[] TekPara;// MAX = 8
	public ST_STKSMART_AH_ENC_SYNC_TEK_PARA()
	{
		TekPara = new ST_STKSMART_AH_ENC_TEK_PARA_INFO[MAX];
		for (int i=0;i<MAX;i++)
			TekPara[i] = new ST_STKSMART_AH_ENC_TEK_PARA_INFO();
	}
	
	@Override
	protected void Copy(RequestData pSource)
	{
		ST_STKSMART_AH_ENC_SYNC_TEK_PARA pData = (ST_STKSMART_AH_ENC_SYNC_TEK_PARA)pSource;
		pData.byDataCode = byDataCode;
		pData.byWhichIsDefault = byWhichIsDefault;
		pData.byWhichData = byWhichData;
		// Only the source array is checked; the target's TekPara must also hold MAX entries.
		if (TekPara != null)
		{
			for (int i=0;i<MAX;i++)
			{
				// Fixed indices are copied: three entries of TekMA and TekMACD, and two of TekMV,
				// TekRSI, TekMTM and TekOSC, so those arrays need at least that length in both
				// objects; the remaining fields are assigned whole.
				pData.TekPara[i].TekMA[0] = TekPara[i].TekMA[0];
				pData.TekPara[i].TekMA[1] = TekPara[i].TekMA[1];
				pData.TekPara[i].TekMA[2] = TekPara[i].TekMA[2];
				pData.TekPara[i].TekMV[0] = TekPara[i].TekMV[0];
				pData.TekPara[i].TekMV[1] = TekPara[i].TekMV[1];
				pData.TekPara[i].TekRSI[0] = TekPara[i].TekRSI[0];
				pData.TekPara[i].TekRSI[1] = TekPara[i].TekRSI[1];
				pData.TekPara[i].TekKD = TekPara[i].TekKD;
				pData.TekPara[i].TekMACD[0] = TekPara[i].TekMACD[0];
				pData.TekPara[i].TekMACD[1] = TekPara[i].TekMACD[1];
				pData.TekPara[i].TekMACD[2] = TekPara[i].TekMACD[2];
				pData.TekPara[i].TekBias = TekPara[i].TekBias;
				pData.TekPara[i].TekMTM[0] = TekPara[i].TekMTM[0];
				pData.TekPara[i].TekMTM[1] = TekPara[i].TekMTM[1];
				pData.TekPara[i].TekOSC[0] = TekPara[i].TekOSC[0];
				pData.TekPara[i].TekOSC[1] = TekPara[i].TekOSC[1];
				pData.TekPara[i].TekDMI = TekPara[i].TekDMI;
				pData.TekPara[i].TekR = TekPara[i].TekR;
				pData.TekPara[i].TekPSY = TekPara[i].TekPSY;
				pData.TekPara[i].TekAR = TekPara[i].TekAR;
				pData.TekPara[i].TekBR = TekPara[i].TekBR;
			}
		}
	}
}
