/*
 * Request holding a formula code and one token-info record; Copy writes this object's values into
 * the argument, which must be the same class.
 */
package com.syronex.kernel.stksmartservice;

import com.syronex.kernel.common.RequestData;

public class ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION extends RequestData
{
	public short 					byDataCode;			// 算式序號
	public ST_STKSMART_AH_ENC_TOKEN_INFO	TokenInfo;
	
	public ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION()
	{
		TokenInfo = new ST_STKSMART_AH_ENC_TOKEN_INFO();
	}
	
	@Override
	protected void Copy(RequestData pSource)
	{
		ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION pData = (ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION)pSource;
		pData.byDataCode = byDataCode;
		// Only the source is checked; the target's TokenInfo must already exist, as the
		// constructor ensures.
		if (TokenInfo != null)
		{
			pData.TokenInfo.nConditionNo = TokenInfo.nConditionNo;
			pData.TokenInfo.nTokenNum = TokenInfo.nTokenNum;
			// All 61 token slots are copied whatever nTokenNum says, so both tokenCon arrays need
			// at least 61 entries.
			for (int j=0;j<61;j++)
			{
				pData.TokenInfo.tokenCon[j].u16SymbolType= TokenInfo.tokenCon[j].u16SymbolType;
				pData.TokenInfo.tokenCon[j].u16Symbol	= TokenInfo.tokenCon[j].u16Symbol;
				pData.TokenInfo.tokenCon[j].u16Period	= TokenInfo.tokenCon[j].u16Period;
				pData.TokenInfo.tokenCon[j].s16Days		= TokenInfo.tokenCon[j].s16Days;
				pData.TokenInfo.tokenCon[j].s32Para		= TokenInfo.tokenCon[j].s32Para;
			}
		}
	}
}
