/*
 * Request holding a formula code, a list-length byte and exactly five token-info slots. Copy
 * writes this object's values into the argument, which must be the same class.
 */
package com.syronex.kernel.stksmartservice;

import com.syronex.kernel.common.RequestData;

public class ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION extends RequestData
{
	public short						byDataCode;					// 算式序號
	public byte							byTokenListLength;
	public ST_STKSMART_AH_ENC_TOKEN_INFO[]  TokenInfo;					// 5 entries
	
	public ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION()
	{
		// All five slots exist from construction, so Copy can index them without checking each
		// one.
		TokenInfo = new ST_STKSMART_AH_ENC_TOKEN_INFO[5];
		for (int i=0;i<5;i++)
			TokenInfo[i] = new ST_STKSMART_AH_ENC_TOKEN_INFO();
	}
	
	@Override
	protected void Copy(RequestData pSource)
	{
		ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION pData = (ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION)pSource;
		pData.byDataCode = byDataCode;
		pData.byTokenListLength = byTokenListLength;
		if ((pData.TokenInfo != null) && (TokenInfo != null))
		{
			// Every slot and all 61 tokens are copied whatever byTokenListLength or nTokenNum say,
			// so the tokenCon arrays of both objects must hold at least 61 entries.
			for (int i=0;i<5;i++)
			{
				pData.TokenInfo[i].nConditionNo = TokenInfo[i].nConditionNo;
				pData.TokenInfo[i].nTokenNum = TokenInfo[i].nTokenNum;
				for (int j=0;j<61;j++)
				{
					pData.TokenInfo[i].tokenCon[j].u16SymbolType= TokenInfo[i].tokenCon[j].u16SymbolType;
					pData.TokenInfo[i].tokenCon[j].u16Symbol	= TokenInfo[i].tokenCon[j].u16Symbol;
					pData.TokenInfo[i].tokenCon[j].u16Period	= TokenInfo[i].tokenCon[j].u16Period;
					pData.TokenInfo[i].tokenCon[j].s16Days		= TokenInfo[i].tokenCon[j].s16Days;
					pData.TokenInfo[i].tokenCon[j].s32Para		= TokenInfo[i].tokenCon[j].s32Para;
				}
			}
		}
	}
}
