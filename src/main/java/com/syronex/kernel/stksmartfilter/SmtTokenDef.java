/*
 * Validates stored condition records before they are accepted as user-defined formulas, and finds
 * how many price decimals a stock uses. CanBeUserDefinedFormula reads one record through the
 * shared SmtFile and then runs three checks in order: a token-sequence scan, a recursive walk of
 * references between conditions that rejects cycles and nesting past five levels, and a recursive
 * walk that requires all period-bearing tokens to agree. The two recursive checks share the static
 * condition buffer, stack and depth flag, which the top call allocates and drops before it
 * returns.
 */
package com.syronex.kernel.stksmartfilter;

import android.content.Context;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.stockstep.CStkStep;

import java.util.Locale;

public class SmtTokenDef
{
	/**
	 * Scratch record shared by both recursive checks; each nested call reads its own record into
	 * it, so a caller must reload its record after recursing.
	 */
	private static StkSmartDef.REC_CONDITION condition = null;
	/**
	 * Condition numbers along the current reference chain; entry nLevel-1 holds the number read at
	 * that level.
	 */
	private static int[] condNoStack = null;
	/**
	 * Set when a recursive check passes level five; the top call of isInfiniteCycleExist reads it
	 * to choose which error to log.
	 */
	private static boolean bTooDeep = false;
	/**
	 * One reader shared by every instance and static method, created lazily wherever it is first
	 * needed.
	 */
	private static SmtFile m_pSmtFile = null;

    public static class SPEEDUP_TABLE
	{
        byte byType;
        int  nPosition;

        SPEEDUP_TABLE() {}

        public void initial()
		{
            byType = 0;
            nPosition = 0;
        }
    }

	/**
	 * Only the first instance creates the shared SmtFile; later instances reuse it whatever
	 * context they pass.
	 */
	public SmtTokenDef(Context ctx)
	{
		if (m_pSmtFile == null)
		{
			m_pSmtFile = new SmtFile(ctx);
		}
	}
	
	/**
	 * Needs at least two tokens. Scans up to the 122 token: a 101 seen first accepts, a 110 to 113
	 * seen first rejects, and reaching 122 accepts. Example: types 101, 110, 122 give true; types
	 * 110, 101, 122 give false.
	 */
	static boolean CheckTokenSequence(StkSmartDef.REC_CONDITION pCond)
	{
		int  nIndex;

		if (pCond.nTokenNum < 2)
			return false;

		//Scan the tokens up to the terminating token (122)
		for (nIndex=0; pCond.pTokenTable[nIndex].u16SymbolType != 122; nIndex++)
		{
			if (pCond.pTokenTable[nIndex].u16SymbolType == 101)
				return true;
			
			switch (pCond.pTokenTable[nIndex].u16SymbolType)
			{
			case 110:
			case 111:
			case 112:
			case 113:
				return false;
			}
		}

		return true;
	}
	
	public boolean CanBeUserDefinedFormula(Context ctx, int nCondNo)
	{
		// One-element out parameter that isDataTypeDifferent fills with the period the formula is
		// held to.
		short[] nPeriod=new short[1];
		StkSmartDef.REC_CONDITION pCond;

		pCond = new StkSmartDef.REC_CONDITION();

		pCond.nType = 1;
		pCond.nNo = nCondNo;

		if (m_pSmtFile == null)
		{
			m_pSmtFile = new SmtFile(ctx);
		}

		boolean bRead = m_pSmtFile.ReadRecord(pCond);
		
		// The file is closed before the checks run; each recursive check rereads record nCondNo
		// itself instead of reusing pCond.
		if (m_pSmtFile != null)
			m_pSmtFile.Close();

		if (!bRead)
			return false;
		
		if (!CheckTokenSequence(pCond))
			return false;
		
		if (isInfiniteCycleExist(ctx, nCondNo, 1))
			return false;
	
		if (isDataTypeDifferent(ctx, nCondNo, 1, nPeriod))
			return false;

		return true;
	}

	/**
	 * Returns true when a reference token leads back to a condition already on the current path,
	 * when nesting passes five levels, or when a read fails. Example: if 3 refers to 7 and 7
	 * refers to 3, level 1 stores 3, level 2 stores 7, finds 3 at entry 0 and returns true up the
	 * chain. Call it with nLevel 1, because deeper levels use the buffers that call allocates.
	 */
	static boolean isInfiniteCycleExist(Context ctx, int nCondNo, int nLevel)
	{
		int nI;
	
		// Level six reads nothing; it returns true at once and leaves bTooDeep set, so the top
		// call logs the depth message.
		if (nLevel > 5)
		{
			bTooDeep = true;
			return true;
		}
	
		bTooDeep = false;
	
		if (nLevel == 1)
		{	//First time enter this function
			condition = null;
			condNoStack = null;

			condition = new StkSmartDef.REC_CONDITION();

			condNoStack = new int[101]; 
			if (condition == null || condNoStack == null)
			{
				condition = null;
				condNoStack = null;
				return true;	//Return true when out of memory
			}
		}
	
		condition.nType = 1;
		condition.nNo = nCondNo;
	
		if (m_pSmtFile ==  null)
		{
			m_pSmtFile = new SmtFile(ctx);
		}

		if (m_pSmtFile == null)
		{
			String msg = String.format(Locale.TRADITIONAL_CHINESE,"SmtFile=null, CondNo=%d, ", nCondNo);
			for(nI=0;nI<condition.nTokenNum;nI++)
			msg += String.format(Locale.TRADITIONAL_CHINESE, "(%d, %d, %d)", nI, condition.pTokenTable[nI].u16SymbolType, condition.pTokenTable[nI].u16Symbol);
			throw new RuntimeException(msg);
		}
		
		if (condition == null)
		{
			String msg = String.format(Locale.TRADITIONAL_CHINESE,"pCond=null, CondNo=%d", nCondNo);
			throw new RuntimeException(msg);
		}	
		if (!m_pSmtFile.ReadRecord(condition))
		{
			if (nLevel == 1)	//First time enter this function
			{
				condition = null;
				condNoStack = null;
			}
			 
			return true;
		}
	
		condNoStack[nLevel-1] = nCondNo;	//Mark at stack
	
		// At most 61 tokens are scanned; a record with no 122 among them falls through to return
		// false.
		for (nI=0; nI<61; nI++)
		{
			StkSmartDef.TOKEN pToken;	

			pToken = condition.pTokenTable[nI];

			if (pToken.u16SymbolType == 105)	//Token refers to another condition (number in s16Days)
			{
				int nK;
				// Only entries 0 to nLevel-1, the ancestors on this path, are compared, so a
				// condition that two separate branches both reference is not a cycle.
				for (nK = 0; nK < nLevel; nK++)
				{
					if (condNoStack[nK] == pToken.s16Days)
					{
						// Stores the repeated number one slot deeper so that the top call's walk
						// over the stack reaches it.
						condNoStack[nLevel] = pToken.s16Days;
		
						if (nLevel == 1)	//First time enter this function
						{
							condition = null;
							condNoStack = null;
							if (m_pSmtFile != null)
							m_pSmtFile.Close();
						}
						 
						return true;	//Return true if found cycle
					}
				}
	
				if (isInfiniteCycleExist(ctx, pToken.s16Days, nLevel+1))	//Recursive
				{
					if (nLevel == 1)
					{
						if (bTooDeep == false)
						{
							// Walks the recorded chain until an entry is zero or negative,
							// rereading each record; a failed read returns true without logging.
							for(nK=0; nK<=100; nK++)
							{
								if (condNoStack[nK] <= 0)
									break;
	
								condition.nType = 1;
								condition.nNo = condNoStack[nK];
		
								if (!m_pSmtFile.ReadRecord(condition))
								{
									condition = null;
									condNoStack = null;
									if (m_pSmtFile != null)
									m_pSmtFile.Close();
									return true;
								}
							}
							KernelLog.e("SmtTokenDef", "IsInfiniteCycleExist: InfiniteCycleExist!"); 
						}
						else
							KernelLog.e("SmtTokenDef", "IsInfiniteCycleExist: Condition Too Deep! Max=5"); 

					}
						
					if (nLevel == 1)	//First time enter this function
					{
						condition = null;
						condNoStack = null;
						if (m_pSmtFile != null)
						m_pSmtFile.Close();
					}
					 
					return true;
				}
	
				if (m_pSmtFile == null)
				{
					String msg = String.format(Locale.TRADITIONAL_CHINESE,"SmtFile=null, CondNo=%d, ", nCondNo);
					for(nK=0;nK<condition.nTokenNum;nK++)
					msg += String.format(Locale.TRADITIONAL_CHINESE, "(%d, %d, %d)", nK, condition.pTokenTable[nK].u16SymbolType, condition.pTokenTable[nK].u16Symbol);
					throw new RuntimeException(msg);
				}
				
				if (condition == null)
				{
					String msg = String.format(Locale.TRADITIONAL_CHINESE,"pCond=null, CondNo=%d", nCondNo);
					throw new RuntimeException(msg);
				}	
				// The recursive call reused the shared buffer, so this level reloads its own
				// record before the scan continues at nI + 1.
				condition.nType = 1;
				condition.nNo = nCondNo;
				if (!m_pSmtFile.ReadRecord(condition))
				{
					if (nLevel == 1)	//First time enter this function
					{
						condition = null;
						condNoStack = null;
						if (m_pSmtFile != null)
						m_pSmtFile.Close();
					}
					 
					KernelLog.e("SmtTokenDef", "IsInfiniteCycleExist: ReadRecord error!");
					return true;
				}
			}
			else if (pToken.u16SymbolType == 122)	//End of token list
			{
				condNoStack[nLevel-1] = 0; 		//Clear stack
			}
	
			// Reaching 122 means no cycle was found under this condition; only the top call
			// releases the buffers and closes the file.
			if (pToken.u16SymbolType == 122)
			{
				if (nLevel == 1)
				{
					condition = null;
					condNoStack = null;
					if (m_pSmtFile != null)
					m_pSmtFile.Close();

				}
				 
				return false;
			}
		}
	
		if (nLevel == 1)
		{
			condition = null;
			condNoStack = null;
			if (m_pSmtFile != null)
			m_pSmtFile.Close();
		}
		 
		return false;	
	}
	
	/**
	 * Returns true when tokens of type 119 to 121 in nCondNo, or in any condition it references,
	 * disagree on period, on a read error, or past five levels. nForcePeriod[0] starts at -1 and
	 * takes the period of the first such token for every level. Example: a 120 with period 5 sets
	 * it to 5, a later 121 with period 5 passes, and a later 119 fails because a 119 requires the
	 * value 0.
	 */
	static boolean isDataTypeDifferent(Context ctx, int nCondNo, int nLevel, short[] nForcePeriod)
	{
		int nI;
		boolean bFindError = false;
		StkSmartDef.TOKEN pToken[]=null;
	
		// Without the out array no check runs and the result is false.
		if (nForcePeriod==null)
			return false;
	
		if (nLevel > 5)
		{
			bTooDeep = true;
			return true;
		}
	
		bTooDeep = false;
	
		if (nLevel == 1)	//First time enter this function
		{	
			nForcePeriod[0] = -1; 
	
			condition = new StkSmartDef.REC_CONDITION();
			if (condition == null)
			{
				KernelLog.e("SmtTokenDef", "IsDataTypeDifferent: Out of memory!");
				bFindError = true;	//Return true when out of memory
			}
		}
	
		if (!bFindError)
		{
			condition.nType = 1;
			condition.nNo = nCondNo;
		
			if (m_pSmtFile ==  null)
			{
				m_pSmtFile = new SmtFile(ctx);
			}
		
			if (!m_pSmtFile.ReadRecord(condition))
			{
				KernelLog.e("SmtTokenDef", "IsDataTypeDifferent: ReadRecord error!");
				bFindError = true;
			}
		
			if (m_pSmtFile != null)
				m_pSmtFile.Close();
	
			pToken = condition.pTokenTable;	
		}

		// There is no fixed bound; the loop ends only on an error or at the 122 token.
		for (nI=0; ; nI++)
		{		
			if (bFindError)
				break;
	
			switch (pToken[nI].u16SymbolType)
			{
			case 105: //Token refers to another condition (number in s16Days)
				if (isDataTypeDifferent(ctx, pToken[nI].s16Days, nLevel+1, nForcePeriod))
					bFindError = true;
				else
				{
					// Reloads this level's record, which the recursive call overwrote, before the
					// scan continues.
					condition.nNo = nCondNo;
	
					if (!m_pSmtFile.ReadRecord(condition))
					{
						KernelLog.e("SmtTokenDef", "IsDataTypeDifferent: ReadRecord error!");
					
						bFindError = true;
					}
				
					if (m_pSmtFile != null)
						m_pSmtFile.Close();
				}
				break;
			case 119:
			case 120:
			case 121:
				if (nForcePeriod[0] == -1)	//First time come here
					nForcePeriod[0] = pToken[nI].u16Period;
				else
				{
					if (pToken[nI].u16SymbolType == 119)
					{
						if (nForcePeriod[0] != 0)
							bFindError = true;
					}
					else
					{
						if (nForcePeriod[0] != pToken[nI].u16Period)
							bFindError = true;
					}
				}
				break;
			}
	
			if (pToken[nI].u16SymbolType == 122)	//End of token list
				break;
		}
	
	
	
		// Only the top call drops the shared buffer; nForcePeriod keeps its period for the caller.
		if (nLevel == 1)
		{
			condition = null;
		}
		 
		return bFindError;
	}

	/**
	 * Service 2 uses the option lookup and passes StockType to StkGetDotNum; every other service
	 * passes StockStep. nStockNo is narrowed to short, and a StockSeq of 0 after the lookup counts
	 * as not found.
	 */
	public static int GetPriceDecimalNum(byte bServiceID, int nStockNo)
	{
	//Returns 2 when the stock is not found
		STOCK_NAME_INFO SI = new STOCK_NAME_INFO();
		SI.ServiceID=bServiceID;
		SI.StockSeq=(short)nStockNo;
		if (bServiceID==2)
			RTStockNameInfo.GetOptionStockNameInfo(SI);
		else
			RTStockNameInfo.GetStockNameInfo(SI);
		
		if (SI.StockSeq==0)
			return 2;
		return CStkStep.StkGetDotNum(bServiceID, bServiceID==2?SI.StockName.StockType:SI.StockName.StockStep);	
	};
}
