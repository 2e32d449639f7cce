package com.syronex.kernel.fundamentalservice;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.DateConvert;
import com.syronex.kernel.fundamentalservicedata.FundamentalServiceDataClient;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_CMTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_JRDPERSON;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MTH_INCOME;

/**
 * Decodes fundamental-service ranking replies from a packed stream and hands each filled result to
 * WriteData. Every GetValue and readStockDelta call consumes the stream in order, so reads must
 * not be reordered, skipped or added.
 */
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {
    private static boolean initialized = false;

    /**
     * Row 0 is read in full with signed values. For rows 1 to count, the column named by
     * bySortField is an unsigned step from the previous row. Every other column is read as a
     * signed absolute value.
     */
    private boolean decodeStkRankingJrdPerson()
    {
        FS_STK_RANKING_JRDPERSON jrdPerson = new FS_STK_RANKING_JRDPERSON();
        long c, count;
        int i;
        
        // dwDataCode must be read before row 0's stock id, because that is its place in the
        // stream. wDate is only derived from it and consumes nothing.
        c = GetValue(20);
        jrdPerson.input.dwDataCode = (int) c;

        jrdPerson.jrdPerson[0].wInternalId = readStockDelta(true);
        jrdPerson.input.wDate = FundamentalServiceDataClient.DataCodeToDate(jrdPerson.input.dwDataCode);

        // A selector from GetValue(2) picks the size of the next read. Here selector 0 still reads
        // a value, unlike the income decoders where 0 means zero.
        c = GetValue(2);
        if (c == 0)
        	c = GetValue(10, true);
        else if (c == 1)
        	c = GetValue(14, true);
        else if (c == 2)
        	c = GetValue(20, true);
        else
        	c = GetValue(24, true);
        jrdPerson.jrdPerson[0].lFDiff = c;

        c = GetValue(2);
        if (c == 0)
        	c = GetValue(10, true);
        else if (c == 1)
        	c = GetValue(14, true);
        else if (c == 2)
        	c = GetValue(20, true);
        else
        	c = GetValue(24, true);
        jrdPerson.jrdPerson[0].lSDiff = c;

        c = GetValue(2);
        if (c == 0)
        	c = GetValue(10, true);
        else if (c == 1)
        	c = GetValue(14, true);
        else if (c == 2)
        	c = GetValue(20, true);
        else
        	c = GetValue(24, true);
        jrdPerson.jrdPerson[0].lIDiff = c;

        // lTotalDiff uses sizes one larger than the other diff columns (11/15/21/25 against
        // 10/14/20/24).
        c = GetValue(2);
        if (c == 0)
        	c = GetValue(11, true);
        else if (c == 1)
        	c = GetValue(15, true);
        else if (c == 2)
        	c = GetValue(21, true);
        else
        	c = GetValue(25, true);
        jrdPerson.jrdPerson[0].lTotalDiff = c;

        // dwFrgnIndVol and wFrgnRatio are read without the signed flag in row 0 and in every later
        // row.
        c = GetValue(2);
        if (c == 0)
        	c = GetValue(12);
        else if (c == 1)
        	c = GetValue(20);
        else if (c == 2)
        	c = GetValue(24);
        else
        	c = GetValue(30);
        jrdPerson.jrdPerson[0].dwFrgnIndVol = (int) c;

        c = GetValue(2);
        if (c == 0)
        	c = GetValue(4);
        else if (c == 1)
        	c = GetValue(7);
        else if (c == 2)
        	c = GetValue(10);
        else
        	c = GetValue(14);
        jrdPerson.jrdPerson[0].wFrgnRatio = (int) c;
        
        // bySortField selects which column is step-coded below: 0 lFDiff, 1 lSDiff, 2 lIDiff, 3
        // lTotalDiff, 4 dwFrgnIndVol, 5 wFrgnRatio. Any other value leaves every column absolute.
        c = GetValue(3);
        jrdPerson.input.bySortField = (byte) c;
        c = GetValue(1);
        jrdPerson.input.bySort = (byte) c;

        c = GetValue(3);
        jrdPerson.input.byMarketId = (byte) c;
        // Market 7 carries no category in the stream, so wCategory keeps its default.
        if (jrdPerson.input.byMarketId != 7)
        {
            c = GetValue(9);
            jrdPerson.input.wCategory = (int) c;
        }
        c = GetValue(15);
        jrdPerson.input.wStartTop = (int) c;

        // The loop stops at index 299 even when count is larger, so the arrays are never indexed
        // past 299.
        count = GetValue(5);
        for(i = 1; (i <= count) && (i < 300); i++)
        {
			jrdPerson.jrdPerson[i].wInternalId = readStockDelta(true);

			// The selector is read before the sort-field test. Both branches share one size table
			// and differ only in signedness and in whether the value is a step.
			c = GetValue(2);
            if (jrdPerson.input.bySortField == 0)
			{
				if (c == 0)
					c = GetValue(10);
				else if (c == 1)
					c = GetValue(14);
				else if (c == 2)
					c = GetValue(20);
				else
					c = GetValue(24);

				// The direction of the step follows bySort: 0 subtracts and anything else adds.
				// For example, previous 500 with step 20 gives 480 when bySort is 0 and 520
				// otherwise.
				if (jrdPerson.input.bySort == 0)
					jrdPerson.jrdPerson[i].lFDiff = jrdPerson.jrdPerson[i-1].lFDiff -c;
				else
					jrdPerson.jrdPerson[i].lFDiff = jrdPerson.jrdPerson[i-1].lFDiff +c;
			}else
			{
				if (c == 0)
					c = GetValue(10, true);
				else if (c == 1)
					c = GetValue(14, true);
				else if (c == 2)
					c = GetValue(20, true);
				else
					c = GetValue(24, true);

				jrdPerson.jrdPerson[i].lFDiff = c;
			}

			c = GetValue(2);
            if (jrdPerson.input.bySortField == 1)
            {
				if (c == 0)
					c = GetValue(10);
				else if (c == 1)
					c = GetValue(14);
				else if (c == 2)
					c = GetValue(20);
				else
					c = GetValue(24);

				if (jrdPerson.input.bySort == 0)
					jrdPerson.jrdPerson[i].lSDiff = jrdPerson.jrdPerson[i-1].lSDiff - c;
				else
					jrdPerson.jrdPerson[i].lSDiff = jrdPerson.jrdPerson[i-1].lSDiff + c;
			}else
			{
				if (c == 0)
					c = GetValue(10, true);
				else if (c == 1)
					c = GetValue(14, true);
				else if (c == 2)
					c = GetValue(20, true);
				else
					c = GetValue(24, true);

				jrdPerson.jrdPerson[i].lSDiff = c;
			}

			c = GetValue(2);
            if (jrdPerson.input.bySortField == 2)
            {
				if (c == 0)
					c = GetValue(10);
				else if (c == 1)
					c = GetValue(14);
				else if (c == 2)
					c = GetValue(20);
				else
					c = GetValue(24);

				if (jrdPerson.input.bySort == 0)
					jrdPerson.jrdPerson[i].lIDiff = jrdPerson.jrdPerson[i-1].lIDiff - c;
				else
					jrdPerson.jrdPerson[i].lIDiff = jrdPerson.jrdPerson[i-1].lIDiff + c;
            }else
			{
				if (c == 0)
					c = GetValue(10, true);
				else if (c == 1)
					c = GetValue(14, true);
				else if (c == 2)
					c = GetValue(20, true);
				else
					c = GetValue(24, true);

				jrdPerson.jrdPerson[i].lIDiff = c;
            }

            c = GetValue(2);
            if (jrdPerson.input.bySortField == 3)
            {
				if (c == 0)
					c = GetValue(11);
				else if (c == 1)
					c = GetValue(15);
				else if (c == 2)
					c = GetValue(21);
				else
					c = GetValue(25);

				if (jrdPerson.input.bySort == 0)
					jrdPerson.jrdPerson[i].lTotalDiff = jrdPerson.jrdPerson[i-1].lTotalDiff - c;
				else
					jrdPerson.jrdPerson[i].lTotalDiff = jrdPerson.jrdPerson[i-1].lTotalDiff + c;
			}else
			{
				if (c == 0)
					c = GetValue(11, true);
				else if (c == 1)
					c = GetValue(15, true);
				else if (c == 2)
					c = GetValue(21, true);
                else
					c = GetValue(25, true);

				jrdPerson.jrdPerson[i].lTotalDiff = c;
			}

            // The same size table applies whether or not this column is the sort field. Only how c
            // is applied differs.
            c = GetValue(2);
			if (c == 0)
				c = GetValue(12);
			else if (c == 1)
				c = GetValue(20);
			else if (c == 2)
				c = GetValue(24);
			else
				c = GetValue(30);

			if (jrdPerson.input.bySortField == 4)
			{
				if (jrdPerson.input.bySort == 0)
					jrdPerson.jrdPerson[i].dwFrgnIndVol = jrdPerson.jrdPerson[i-1].dwFrgnIndVol - (int) c;
				else
					jrdPerson.jrdPerson[i].dwFrgnIndVol = jrdPerson.jrdPerson[i-1].dwFrgnIndVol + (int) c;
			}else
				jrdPerson.jrdPerson[i].dwFrgnIndVol = (int) c;

            c = GetValue(2);
			if (c == 0)
				c = GetValue(4);
			else if (c == 1)
				c = GetValue(7);
			else if (c == 2)
				c = GetValue(10);
			else
				c = GetValue(14);
			if (jrdPerson.input.bySortField == 5)
			{
				if (jrdPerson.input.bySort == 0)
					jrdPerson.jrdPerson[i].wFrgnRatio = jrdPerson.jrdPerson[i-1].wFrgnRatio - (int) c;
				else
					jrdPerson.jrdPerson[i].wFrgnRatio = jrdPerson.jrdPerson[i-1].wFrgnRatio + (int) c;
			}else
				jrdPerson.jrdPerson[i].wFrgnRatio = (int) c; 
        }
        // nRetV counts row 0 plus the count read above.
        jrdPerson.input.nRetV = (short) (count + 1);
        
        WriteData(50, 0, jrdPerson);
        
    	return true;
    }

    /**
     * Decodes monthly income rankings. Year and month are rebuilt from a running YearMonth value.
     * A selector of 0 means the value is zero and nothing more is read.
     */
    private boolean decodeStkRankingMthIncome()
    {
        FS_STK_RANKING_MTH_INCOME mthIncome = new FS_STK_RANKING_MTH_INCOME();
    	FS_TRADEDAY Date = new FS_TRADEDAY();
    	long c, count;
    	int Year, YearMonth, i;
    	
    	// Date.dwInt is read on the next line, so this call must come before it.
    	WriteData(240, 0, Date);
    	// Year keeps the digits above the last four; 123456 / 10000 gives 12.
    	Year = (Date.dwInt/ 10000);
    	
        c = GetValue(20);
        mthIncome.input.dwDataCode = (int) c;

        mthIncome.mthIncome[0].wInternalId = readStockDelta(true);
        mthIncome.input.wDate = FundamentalServiceDataClient.DataCodeToDate(mthIncome.input.dwDataCode);

        c = GetValue(4);
        // The stream carries a year offset below Year, not the year itself.
        mthIncome.mthIncome[0].wYear = Year- (int) c;
        c = GetValue(4);
        mthIncome.mthIncome[0].byMonth = (byte) c;
        // YearMonth packs year and month as year*100 + month; year 12 and month 3 give 1203.
        YearMonth = mthIncome.mthIncome[0].wYear* 100+ mthIncome.mthIncome[0].byMonth;
        
        // Selector 0 leaves c at 0, so lIncome becomes 0 without another read.
        c = GetValue(2);
        if (c != 0)
        {
        	if (c == 1)
        		c = GetValue(10, true);
        	else if (c == 2)
        		c = GetValue(13, true);
        	else
        		c = GetValue(24, true);
        }
        mthIncome.mthIncome[0].lIncome = c;

        c = GetValue(2);
        if (c != 0)
        {
        	if (c == 1)
        		c = GetValue(11, true);
        	else if (c == 2)
        		c = GetValue(14, true);
        	else
        		c = GetValue(32, true);
        }
        mthIncome.mthIncome[0].lIncomeGrowRate = c;

        c = GetValue(2);
        if (c != 0)
        {
        	if (c == 1)
        		c = GetValue(11, true);
        	else if (c == 2)
        		c = GetValue(14, true);
        	else
        		c = GetValue(32, true);
        }
        mthIncome.mthIncome[0].lLastIncomeGrowRate = c;

        
        // Here bySortField selects the step-coded column: 0 month, 1 lIncome, 2 lIncomeGrowRate, 3
        // lLastIncomeGrowRate. It is read with GetValue(4), not GetValue(3) as in the person
        // ranking.
        c = GetValue(4);
        mthIncome.input.bySortField = (byte) c;
        c = GetValue(1);
        mthIncome.input.bySort = (byte) c;

        c = GetValue(3);
        mthIncome.input.byMarketId = (byte) c;
        if (mthIncome.input.byMarketId != 7)
        {
            c = GetValue(9);
            mthIncome.input.wCategory = (int) c;
        }
        c = GetValue(15);
        mthIncome.input.wStartTop = (int) c;

        count = GetValue(5);
        for(i = 1; (i <= count) && (i < 300); i++)
        {
	        mthIncome.mthIncome[i].wInternalId = readStockDelta(true);
	
	        // YearMonth carries over from the previous row in both branches. Even the non-sorted
	        // case applies a signed month difference to the last row's month rather than a full
	        // date.
	        c = GetValue(2);
	        if (mthIncome.input.bySortField == 0)
	        {
		        if (c != 0)
		        {
			        if (c == 1)
			        	c = GetValue(2);
			        else if (c == 2)
			        	c = GetValue(4);
			        else
			        	c = GetValue(8);
		        }
		        if (mthIncome.input.bySort == 0)
		        	YearMonth = DateConvert.MonthDifToYearMonth(YearMonth, -(int)c);
		        else
		        	YearMonth = DateConvert.MonthDifToYearMonth(YearMonth, (int)c);
	        }else
	        {
		        if (c != 0)
		        {
			        if (c == 1)
			        	c = GetValue(2, true);
			        else if (c == 2)
			        	c = GetValue(4, true);
			        else
			        	c = GetValue(8, true);
		        }
		        YearMonth = DateConvert.MonthDifToYearMonth(YearMonth, (int)c);
	        }
        	// Splits YearMonth back out: 1203 gives wYear 12 and byMonth 3.
        	mthIncome.mthIncome[i].wYear = YearMonth/ 100;
        	mthIncome.mthIncome[i].byMonth = (byte) (YearMonth% 100);
	
	        c = GetValue(2);
	        if (mthIncome.input.bySortField == 1)
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(10);
			        else if (c == 2)
				        c = GetValue(13);
			        else
				        c = GetValue(24);
		        }
		        // Same step rule as elsewhere: bySort 0 subtracts from the previous row, and any
		        // other value adds to it.
		        if (mthIncome.input.bySort == 0)
			        mthIncome.mthIncome[i].lIncome = mthIncome.mthIncome[i-1].lIncome - c;
		        else
			        mthIncome.mthIncome[i].lIncome = mthIncome.mthIncome[i-1].lIncome + c;
	        }else
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(10, true);
			        else if (c == 2)
				        c = GetValue(13, true);
			        else
				        c = GetValue(24, true);
		        }
		        mthIncome.mthIncome[i].lIncome = c;
	        }
	
	        c = GetValue(2);
	        if (mthIncome.input.bySortField == 2)
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(11);
			        else if (c == 2)
				        c = GetValue(14);
			        else
				        c = GetValue(32);
		        }
		        if (mthIncome.input.bySort == 0)
			        mthIncome.mthIncome[i].lIncomeGrowRate = mthIncome.mthIncome[i-1].lIncomeGrowRate - c;
		        else
			        mthIncome.mthIncome[i].lIncomeGrowRate = mthIncome.mthIncome[i-1].lIncomeGrowRate + c;
	        }else
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(11, true);
			        else if (c == 2)
				        c = GetValue(14, true);
			        else
				        c = GetValue(32, true);
		        }
		        mthIncome.mthIncome[i].lIncomeGrowRate = c;
	        }
	
	        c = GetValue(2);
	        if (mthIncome.input.bySortField == 3)
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(11);
			        else if (c == 2)
				        c = GetValue(14);
			        else
				        c = GetValue(32);
		        }
		        if (mthIncome.input.bySort == 0)
			        mthIncome.mthIncome[i].lLastIncomeGrowRate = mthIncome.mthIncome[i-1].lLastIncomeGrowRate - c;
		        else
			        mthIncome.mthIncome[i].lLastIncomeGrowRate = mthIncome.mthIncome[i-1].lLastIncomeGrowRate + c;
	        }else
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(11, true);
			        else if (c == 2)
				        c = GetValue(14, true);
			        else
				        c = GetValue(32, true);
		        }
		        mthIncome.mthIncome[i].lLastIncomeGrowRate = c;
	        }
        }
        // As in the person ranking, nRetV is count + 1 to include row 0.
        mthIncome.input.nRetV = (short) (count + 1);
        
        WriteData(51, 0, mthIncome);
        
        return true;
    }

    /**
     * Decodes cumulative monthly income rankings. The layout is the same as
     * decodeStkRankingMthIncome, but with lYearIncome and lYearCompleteRate, and with sort fields
     * numbered 4 to 7.
     */
    private boolean decodeStkRankingCmthIncome()
    {
        FS_STK_RANKING_CMTH_INCOME cmthIncome = new FS_STK_RANKING_CMTH_INCOME();
        FS_TRADEDAY Date = new FS_TRADEDAY();
        long c, count;
    	int Year, YearMonth, i;
    	
    	// Date.dwInt is read next, so this call must come first.
    	WriteData(240, 0, Date);
    	Year = (Date.dwInt/ 10000);
    
        c = GetValue(20);
        cmthIncome.input.dwDataCode = (int) c;

        cmthIncome.cmthIncome[0].wInternalId = readStockDelta(true);
        cmthIncome.input.wDate = FundamentalServiceDataClient.DataCodeToDate(cmthIncome.input.dwDataCode);

        c = GetValue(4);
        cmthIncome.cmthIncome[0].wYear = Year- (int) c;
        c = GetValue(4);
        cmthIncome.cmthIncome[0].byMonth = (byte)  c;
        YearMonth = cmthIncome.cmthIncome[0].wYear* 100+ cmthIncome.cmthIncome[0].byMonth;

        c = GetValue(2);
        if (c != 0)
        {
        	if (c == 1)
        		c = GetValue(10, true);
        	else if (c == 2)
        		c = GetValue(13, true);
        	else
        		c = GetValue(24, true);
        }
        cmthIncome.cmthIncome[0].lYearIncome = c;

        c = GetValue(2);
        if (c != 0)
        {
        	if (c == 1)
        		c = GetValue(11, true);
        	else if (c == 2)
        		c = GetValue(14, true);
        	else
        		c = GetValue(32, true);
        }
        cmthIncome.cmthIncome[0].lLastIncomeGrowRate = c;

        c = GetValue(2);
        // lYearCompleteRate tops out at size 17, where the grow-rate columns use 32.
        if (c != 0)
        {
        	if (c == 1)
        		c = GetValue(11, true);
        	else if (c == 2)
        		c = GetValue(14, true);
        	else
        		c = GetValue(17, true);
        }
        cmthIncome.cmthIncome[0].lYearCompleteRate = c;

        // bySortField selects the step-coded column: 4 month, 5 lYearIncome, 6
        // lLastIncomeGrowRate, 7 lYearCompleteRate. Values 0 to 3 leave every column absolute.
        c = GetValue(4);
        cmthIncome.input.bySortField = (byte) c;
        c = GetValue(1);
        cmthIncome.input.bySort = (byte)  c;

        c = GetValue(3);
        cmthIncome.input.byMarketId = (byte)  c;
        if (cmthIncome.input.byMarketId != 7)
        {
            c = GetValue(9);
            cmthIncome.input.wCategory = (int) c;
        }
        c = GetValue(15);
        cmthIncome.input.wStartTop = (int) c;

        count = GetValue(5);
        for(i = 1; (i <= count) && (i < 300); i++)
        {
	        cmthIncome.cmthIncome[i].wInternalId = readStockDelta(true);
	
	        c = GetValue(2);
	        if (cmthIncome.input.bySortField == 4)
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(2);
			        else if (c == 2)
				        c = GetValue(4);
			        else
				        c = GetValue(8);
		        }
		        if (cmthIncome.input.bySort == 0)
		        	YearMonth = DateConvert.MonthDifToYearMonth(YearMonth, -(int)c);
		        else
		        	YearMonth = DateConvert.MonthDifToYearMonth(YearMonth, (int)c);
	        }else
	        {
		        // When the month is not the sort field, the signed difference is still applied to
		        // the previous row's YearMonth.
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(2, true);
			        else if (c == 2)
				        c = GetValue(4, true);
			        else
				        c = GetValue(8, true);
		        }
		        YearMonth = DateConvert.MonthDifToYearMonth(YearMonth, (int)c);
	        }
        	cmthIncome.cmthIncome[i].wYear = YearMonth/ 100;
        	cmthIncome.cmthIncome[i].byMonth = (byte)(YearMonth% 100);
	
	        c = GetValue(2);
	        if (cmthIncome.input.bySortField == 5)
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(10);
			        else if (c == 2)
				        c = GetValue(13);
			        else
				        c = GetValue(24);
		        }
		        if (cmthIncome.input.bySort == 0)
			        cmthIncome.cmthIncome[i].lYearIncome = cmthIncome.cmthIncome[i-1].lYearIncome - c;
		        else
			        cmthIncome.cmthIncome[i].lYearIncome = cmthIncome.cmthIncome[i-1].lYearIncome + c;
	        }else
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(10, true);
			        else if (c == 2)
				        c = GetValue(13, true);
			        else
				        c = GetValue(24, true);
		        }
		        cmthIncome.cmthIncome[i].lYearIncome = c;
	        }
	
	        c = GetValue(2);
	        if (cmthIncome.input.bySortField == 6)
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(11);
			        else if (c == 2)
				        c = GetValue(14);
			        else
				        c = GetValue(32);
		        }
		        if (cmthIncome.input.bySort == 0)
			        cmthIncome.cmthIncome[i].lLastIncomeGrowRate = cmthIncome.cmthIncome[i-1].lLastIncomeGrowRate - c;
		        else
			        cmthIncome.cmthIncome[i].lLastIncomeGrowRate = cmthIncome.cmthIncome[i-1].lLastIncomeGrowRate + c;
	        }else
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(11, true);
			        else if (c == 2)
				        c = GetValue(14, true);
			        else
				        c = GetValue(32, true);
		        }
		        cmthIncome.cmthIncome[i].lLastIncomeGrowRate = c;
	        }
	
	        c = GetValue(2);
	        if (cmthIncome.input.bySortField == 7)
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(11);
			        else if (c == 2)
				        c = GetValue(14);
			        else
				        c = GetValue(17);
		        }
		        if (cmthIncome.input.bySort == 0)
			        cmthIncome.cmthIncome[i].lYearCompleteRate = cmthIncome.cmthIncome[i-1].lYearCompleteRate - c;
		        else
			        cmthIncome.cmthIncome[i].lYearCompleteRate = cmthIncome.cmthIncome[i-1].lYearCompleteRate + c;
	        }else
	        {
		        if (c != 0)
		        {
			        if (c == 1)
				        c = GetValue(11, true);
			        else if (c == 2)
				        c = GetValue(14, true);
			        else
				        c = GetValue(17, true);
		        }
		        cmthIncome.cmthIncome[i].lYearCompleteRate = c;
	        }
        }
        // Counts row 0 plus the rows announced by count.
        cmthIncome.input.nRetV = (short)(count + 1);
        
        WriteData(52, 0, cmthIncome);
        return true;
    }
}
