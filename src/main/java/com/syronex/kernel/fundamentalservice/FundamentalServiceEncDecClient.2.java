package com.syronex.kernel.fundamentalservice;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;

/**
 * Encodes fundamental-service requests into the bit stream with SetValue(value, bits) and decodes
 * broker replies with GetValue(bits). Every field width and field order here has to match the
 * peer's layout bit for bit.
 */
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {

    private static boolean		bInit = false;
    private static byte[]		g_pBits;
    private static long			g_dwBits;

    private void encodeBaseDataSub5(FS_REQUEST_BASEDATA request_basedata)
    {
        SetValue(request_basedata.sub0x5.nDataType,2);
        // The year is sent as an offset from 1980 in 7 bits, so offsets 0 through 127 fit.
        SetValue(request_basedata.sub0x5.wStartYear - 1980,7);
        SetValue(request_basedata.sub0x5.byStartMonth,4);
        SetValue(request_basedata.sub0x5.byStartDay,5);
		if (request_basedata.sub0x5.bIsForeignVol == true)
			SetValue(1,1);
		else
			SetValue(0,1);
		if (request_basedata.sub0x5.bIsForeignRate == true)
			SetValue(1,1);
		else
			SetValue(0,1);
		if (request_basedata.sub0x5.bIsForeignBuySell == true)
			SetValue(1,1);
		else
			SetValue(0,1);
		if (request_basedata.sub0x5.bIsSelfBuySell == true)
			SetValue(1,1);
		else
			SetValue(0,1);
		if (request_basedata.sub0x5.bIsTrustBuySell == true)
			SetValue(1,1);
		else
			SetValue(0,1);
		if (request_basedata.sub0x5.bIsThreeCorpBuySell == true)
			SetValue(1,1);
		else
			SetValue(0,1);
        SetValue(request_basedata.sub0x5.byRequestType,1);
        // nRecords may be negative, hence the absolute value. Magnitudes up to 255 go in 9 bits
        // behind a 0 flag, and larger ones in 16 bits behind a 1.
        if (Math.abs(request_basedata.sub0x5.nRecords) <= 255) {
            SetValue(0, 1);
            SetValue(request_basedata.sub0x5.nRecords, 9, true);
        }
        else {
            SetValue(1, 1);
            SetValue(request_basedata.sub0x5.nRecords, 16, true);
        }
    }

    private void encodeBaseDataSub6(FS_REQUEST_BASEDATA request_basedata)
    {
        FS_TRADEDAY trday = new FS_TRADEDAY();
        WriteData(240, 0, trday);
        // Integer division by 10000 drops the last four decimal digits of dwInt, leaving the year
        // when it holds year, month and day as digits.
        int	cYear = trday.dwInt / 10000;
        // 1048575 is the largest 20-bit value. A larger code is sent as 0, and the request keeps
        // that 0.
        if( request_basedata.sub0x6.dwDataCode > 1048575 )
                request_basedata.sub0x6.dwDataCode = 0;
        SetValue( request_basedata.sub0x6.dwDataCode,20);
        // Years go out as offsets back from the current year in 4 bits, reaching at most 15 years
        // back.
        SetValue( cYear - request_basedata.sub0x6.wStartYear,4);
        SetValue( request_basedata.sub0x6.byStartPeriod,4);
        SetValue( cYear - request_basedata.sub0x6.wEndYear,4);
        SetValue( request_basedata.sub0x6.byEndPeriod,4);
    }

    private void encodeBaseDataSub7(FS_REQUEST_BASEDATA request_basedata)
    {
        FS_TRADEDAY trday = new FS_TRADEDAY();
        WriteData(240, 0, trday);
        int	cYear = trday.dwInt / 10000;
        if (request_basedata.sub0x7.dwDataCode > 1048575)
            request_basedata.sub0x7.dwDataCode = 0;
        SetValue(request_basedata.sub0x7.dwDataCode, 20);
        SetValue(cYear - request_basedata.sub0x7.wStartYear, 4);
        SetValue(request_basedata.sub0x7.byStartPeriod, 4);
        SetValue(cYear - request_basedata.sub0x7.wEndYear, 4);
        SetValue(request_basedata.sub0x7.byEndPeriod, 4);
    }

    private void encodeBaseDataSub8(FS_REQUEST_BASEDATA request_basedata)
    {
        FS_TRADEDAY trday = new FS_TRADEDAY();
        WriteData(240, 0, trday);
        int	cYear = trday.dwInt / 10000;
        if (request_basedata.sub0x8.dwDataCode > 1048575)
            request_basedata.sub0x8.dwDataCode = 0;
        SetValue(request_basedata.sub0x8.dwDataCode, 20);
        SetValue(cYear - request_basedata.sub0x8.wStartYear, 4);
        // Periods 1 to 4 are sent as 0 to 3 in 2 bits.
        SetValue(request_basedata.sub0x8.byStartPeriod - 1, 2);
        SetValue(cYear - request_basedata.sub0x8.wEndYear, 4);
        SetValue(request_basedata.sub0x8.byEndPeriod - 1, 2);
    }

    private void encodeBaseDataSub9(FS_REQUEST_BASEDATA request_basedata)
    {
        SetValue( request_basedata.sub0x9.dwDataCode,20);
    }

    private void encodeBaseDataSubA(FS_REQUEST_BASEDATA request_basedata)
    {
        FS_TRADEDAY trday = new FS_TRADEDAY();
        WriteData(240, 0, trday);
        int	cYear = trday.dwInt / 10000;
        // Years before 2006 are raised to 2006, and a zero month or day becomes 1. These defaults
        // are written back into the request.
        if( request_basedata.sub0xA.wDataYear < 2006 )
                request_basedata.sub0xA.wDataYear = 2006;
        SetValue(cYear - request_basedata.sub0xA.wDataYear,4);
        if( request_basedata.sub0xA.byDataMonth == 0 )
                request_basedata.sub0xA.byDataMonth = 1;
        SetValue( request_basedata.sub0xA.byDataMonth,4);
        if( request_basedata.sub0xA.byDataDay == 0 )
                request_basedata.sub0xA.byDataDay = 1;
        SetValue( request_basedata.sub0xA.byDataDay,5);
        SetValue( request_basedata.sub0xA.byTopCount,4);
    }

    private void encodeBaseDataSubB(FS_REQUEST_BASEDATA request_basedata)
    {
        FS_TRADEDAY trday = new FS_TRADEDAY();
        WriteData(240, 0, trday);
        int	cYear = trday.dwInt / 10000;
        // A zero year defaults to 15 years back, the largest offset the 4-bit field holds.
        if( request_basedata.sub0xB.wDataYear ==0)
            request_basedata.sub0xB.wDataYear = cYear - 15;
        SetValue(cYear - request_basedata.sub0xB.wDataYear,4);
        if( request_basedata.sub0xB.byDataMonth ==0)
                request_basedata.sub0xB.byDataMonth = 1;
        SetValue( request_basedata.sub0xB.byDataMonth,4);
        if( request_basedata.sub0xB.byDataDay ==0)
                request_basedata.sub0xB.byDataDay = 1;
        SetValue( request_basedata.sub0xB.byDataDay,5);
    }

    private void encodeBaseDataSubC(FS_REQUEST_BASEDATA request_basedata)
    {
        FS_TRADEDAY trday = new FS_TRADEDAY();
        WriteData(240, 0, trday);
        int	cYear = trday.dwInt / 10000;
        if( request_basedata.sub0xC.wDataYear < 2006 )
                request_basedata.sub0xC.wDataYear = 2006;
        SetValue(cYear - request_basedata.sub0xC.wDataYear,4);
        if( request_basedata.sub0xC.byDataMonth == 0 )
                request_basedata.sub0xC.byDataMonth = 1;
        SetValue( request_basedata.sub0xC.byDataMonth,4);
        if( request_basedata.sub0xC.byDataDay == 0 )
                request_basedata.sub0xC.byDataDay = 1;
        SetValue( request_basedata.sub0xC.byDataDay,5);
    }

    private void encodeBaseDataSubD(FS_REQUEST_BASEDATA request_basedata)
    {
        FS_TRADEDAY trday = new FS_TRADEDAY();
        WriteData(240, 0, trday);
        int	cYear = trday.dwInt / 10000;
        // Start years before 2000 are raised to 2000. The offset back from the current year uses 7
        // bits, so up to 127 years.
        if( request_basedata.sub0xD.wStartYear < 2000)
                request_basedata.sub0xD.wStartYear = 2000;
        SetValue( cYear - request_basedata.sub0xD.wStartYear,7);
    }
    /**
     * Writes request kind 2 and the internal id, then each sub-option as a 4-bit type followed by
     * a 20-bit code.
     */
    private boolean encodeFinancialStatements(FS_REQUEST_FINANCIAL_STATEMENTS request_financial_statements)
    {
        SetValue(2, 4);
        encodeInternalId(request_financial_statements.dwInternalId);
        // The count goes out minus one in 3 bits, so 1 to 8 sub-options fit.
        SetValue(request_financial_statements.bySubOptionCount - 1, 3);
        for (int i = 0; i < request_financial_statements.bySubOptionCount; i++) {
            SetValue(request_financial_statements.arrByteSubTypes[i], 4);
            switch (request_financial_statements.arrByteSubTypes[i]) {
                case 1: // 資產表
                    KernelLog.e("StkBaseKernel","encFinancialStatements 資產表 StockID = " + request_financial_statements.sub0x1);
                    SetValue(request_financial_statements.sub0x1, 20);
                    break;
                case 2: // 負債表
                    KernelLog.e("StkBaseKernel","encFinancialStatements 負債表 StockID = " + request_financial_statements.sub0x1);
                    SetValue(request_financial_statements.sub0x2, 20);
                    break;
                case 3: // 損益表
                    KernelLog.e("StkBaseKernel","encFinancialStatements 損益表 StockID = " + request_financial_statements.sub0x1);
                    SetValue(request_financial_statements.sub0x3, 20);
                    break;
                case 4: // 現金流量
                    KernelLog.e("StkBaseKernel","encFinancialStatements 現金流量 StockID = " + request_financial_statements.sub0x1);
                    SetValue(request_financial_statements.sub0x4, 20);
                    break;
                case 5: // 財務比率
                    KernelLog.e("StkBaseKernel","encFinancialStatements 財務比率 StockID = " + request_financial_statements.sub0x1);
                    SetValue(request_financial_statements.sub0x5, 20);
                    break;
                default:
                    // An unknown type returns false after the earlier fields have already been
                    // written.
                    return false;
            }
        }
        return true;
    }

    private boolean encodeRanking(FS_REQUEST_RANKING request_ranking)
    {
        SetValue(3, 4);
        SetValue(request_ranking.bySubOption,4);
        // -1 and codes above 15 take the 20-bit form behind a 1 flag, with -1 sent as 0. Codes 0
        // to 15 take the 4-bit form behind a 0 flag.
        if (request_ranking.dwDataCode == -1) {
            SetValue(1,1);
            SetValue(0,20);
        }
        else if (request_ranking.dwDataCode > 15) {
            SetValue(1,1);
            SetValue(request_ranking.dwDataCode,20);
        }
        else {
            SetValue(0,1);
            SetValue(request_ranking.dwDataCode,4);
        }

        // Sub-option 7 sends only the 1-bit market type and returns true without start, count or
        // sort fields.
        if (request_ranking.bySubOption == 0x07)
        { // 產業五大ＭＩＮ排行榜
            SetValue(request_ranking.byMarketType,1);
        }
        else {
            if (request_ranking.bySubOption == 0x09)
            { // 機構投資人買賣超排行榜
                SetValue(request_ranking.byMarketId,1);
            }
            else {
                SetValue( request_ranking.byMarketId ,3);	//排除期貨排行榜禁止傳送目前帶入之分類值
                // Markets 5 and 7 send no category.
                if( (request_ranking.byMarketId != 5) && (request_ranking.byMarketId != 7))
                    SetValue( request_ranking.wCategoryId ,9);
            }
            // The start position uses a 2-bit class: 0 sends nothing more, below 32 uses 5 bits,
            // below 1024 uses 10 bits, and anything else uses 15 bits. For example, 40 becomes
            // class 2 with 40 in 10 bits.
            if (request_ranking.wStartTop == 0)
                SetValue(0,2);
            else if (request_ranking.wStartTop < 32)
            {
                SetValue(1,2);
                SetValue(request_ranking.wStartTop,5);
            }
            else if (request_ranking.wStartTop < 1024)
            {
                SetValue(2,2);
                SetValue(request_ranking.wStartTop,10);
            }
            else
            {
                SetValue(3,2);
                SetValue(request_ranking.wStartTop,15);
            }
            // Counts 1 to 32 go out as 0 to 31 in 5 bits.
            SetValue(request_ranking.byTopCount -1,5);
            SetValue(request_ranking.bySort,1);

            // The width of the sort field depends on the sub-option, so each sub-option needs its
            // own case here.
            switch (request_ranking.bySubOption)
            {
                case 0x01: // 指數排行榜
                    SetValue(request_ranking.bySortField,4);
                    break;

                case 0x02: // 產業指數排行榜
                    SetValue( request_ranking.bySortField,3);
                    break;

                case 0x03: // 權證排行榜
                    SetValue( request_ranking.bySortField ,4);
                    break;

                case 0x04: // 國內期貨排行榜
                    SetValue( request_ranking.bySortField ,4);
                    break;

                case 0x05: // 期貨選擇權排行榜
                    SetValue( request_ranking.bySortField ,4);
                    break;

                case 0x06: // 最佳五個轉折交易日排行榜
                    SetValue( request_ranking.bySortField ,2);
                    break;

                case 0x08: //證券大小戶排行榜
                    SetValue(request_ranking.bySortField ,4);
                    break;

                case 0x09:
                    SetValue(request_ranking.bySortField ,4);
                    break;

                case 0x0A: // 期貨大小戶排行榜
                    SetValue(request_ranking.bySortField ,4);
                    break;

                case 0x0B: //權證主力買賣超排行榜
                    SetValue( request_ranking.bySortField ,3);
                    break;

                default:
                    // Unknown sub-options return false after the shared fields have already been
                    // written.
                    return false;
            }
        }

        return true;
    }

    private void encodeTrendStock(FS_REQUEST_TREND_STOCK request_trend_stock)
    {
        // The first 4 bits carry the request kind, 4 here; the trend requests use kinds 4 through
        // 7.
        SetValue(0x04,4);
        SetValue(request_trend_stock.bySubOption,4);
        SetValue(request_trend_stock.dwDataCode,24);
        encodeInternalId(request_trend_stock.wInternalId);
    }

    private void encodeTrendProfitChips(FS_REQUEST_TREND_PROFIT_CHIPS request_trend_profit_chips)
    {
        SetValue(0x05,4);
        SetValue(request_trend_profit_chips.bySubOption,4);
        SetValue(request_trend_profit_chips.dwDataCode,24);
        SetValue(request_trend_profit_chips.byMarketId,1);
        SetValue(request_trend_profit_chips.bySequenceType,1);
        // The 3-bit data item follows only for sequence type 1.
        if (request_trend_profit_chips.bySequenceType == 1)
            SetValue(request_trend_profit_chips.byDataItem,3);
    }

    private void encodeTrendProfitChipsV2(FS_REQUEST_TREND_PROFIT_CHIPS request_trend_profit_chips)
    {
        // Same layout as encodeTrendProfitChips except for request kind 6.
        SetValue(0x06,4);
        SetValue(request_trend_profit_chips.bySubOption,4);
        SetValue(request_trend_profit_chips.dwDataCode,24);
        SetValue(request_trend_profit_chips.byMarketId,1);
        SetValue(request_trend_profit_chips.bySequenceType,1);
        if (request_trend_profit_chips.bySequenceType == 1)
            SetValue(request_trend_profit_chips.byDataItem,3);
    }

    private void encodeTrendIndustry(FS_REQUEST_TREND_INDUSTRY request_trend_industry)
    {
        SetValue(0x07,4);
        SetValue(request_trend_industry.bySubOption,4);
        SetValue(request_trend_industry.dwDataCode,24);
        if (request_trend_industry.bySubOption != 0x01)
        {
            SetValue(request_trend_industry.bySort,5);

            int	byStartIndex = 0, byFlag = 0;

            // a leading 0x03FF category marks the request as carrying the user's own stocks
            if (request_trend_industry.range.arrCategory[0].category == 0x03FF)
            {
                // This writes back into the caller's request, so bySaveSelf stays 1 afterwards.
                request_trend_industry.bySaveSelf = 1;
                byStartIndex = 1;
                byFlag = 1;
            }

            SetValue(request_trend_industry.bySaveSelf,1);

            // The count sent excludes the marker entry. For example, 9 entries behind a marker
            // send 8, which needs the 5-bit class.
            if (request_trend_industry.range.count-byStartIndex < 8)
            {
                SetValue(0,2);
                SetValue(request_trend_industry.range.count-byStartIndex,3);
            }
            else if (request_trend_industry.range.count-byStartIndex < 32)
            {
                SetValue(1,2);
                SetValue(request_trend_industry.range.count-byStartIndex,5);
            }
            else if (request_trend_industry.range.count-byStartIndex < 128)
            {
                SetValue(2,2);
                SetValue(request_trend_industry.range.count-byStartIndex,7);
            }
            else if (request_trend_industry.range.count-byStartIndex < 512)
            {
                SetValue(3,2);
                SetValue(request_trend_industry.range.count-byStartIndex,9);
            }
            for(int i=0; i<request_trend_industry.range.count; i++){
                if (byFlag != 0 && i == 0)
                    continue;
                byte nCurrentMarket = request_trend_industry.range.arrCategory[i].market;
                // With the 0x03FF marker skipped, index 1 is written as the first, absolute entry,
                // so no difference is ever taken against the marker.
                if (i==0||(byFlag != 0 && i==1))
                {
                    if (request_trend_industry.range.arrCategory[i].market < 8)
                    {
                        SetValue(0,1);
                        SetValue(request_trend_industry.range.arrCategory[i].market,3);
                    }
                    else
                    {
                        SetValue(1,1);
                        SetValue(request_trend_industry.range.arrCategory[i].market,5);
                    }
                    // 0x0400 is sent as the bare escape class 7 with no value bits, checked ahead
                    // of the size tests.
                    if (request_trend_industry.range.arrCategory[i].category == 0x0400)
                    { // 加入分類 去除上市
                        SetValue(7,3);
                    }
                    else if (request_trend_industry.range.arrCategory[i].category < 16)
                    {
                        SetValue(0,3);
                        SetValue(request_trend_industry.range.arrCategory[i].category,4);
                    }
                    else if (request_trend_industry.range.arrCategory[i].category < 256)
                    {
                        SetValue(1,3);
                        SetValue(request_trend_industry.range.arrCategory[i].category,8);
                    }
                    else if (request_trend_industry.range.arrCategory[i].category < 1024)
                    {
                        SetValue(2,3);
                        SetValue(request_trend_industry.range.arrCategory[i].category,10);
                    }
                    else if (request_trend_industry.range.arrCategory[i].category < 16384)
                    {
                        SetValue(3,3);
                        SetValue(request_trend_industry.range.arrCategory[i].category,14);
                    }
                }
                else
                {
                    int nCategoryDiff = 0;
                    // The market goes out as a difference from the previous entry, and the
                    // category as a difference only within the same market. Both are size-tested
                    // only from above, so entries must ascend by market and then by category. For
                    // (1,5) followed by (1,20), the second entry sends market 0 in 3 bits and
                    // category 15 in 4 bits.
                    int nMarketDiff = request_trend_industry.range.arrCategory[i].market - request_trend_industry.range.arrCategory[i-1].market;
                    if (nMarketDiff < 8)
                    {
                        SetValue(0,1);
                        SetValue(nMarketDiff,3);
                    }
                    else
                    {
                        SetValue(1,1);
                        SetValue(nMarketDiff,5);
                    }
                    if (nMarketDiff == 0)
                        nCategoryDiff = request_trend_industry.range.arrCategory[i].category - request_trend_industry.range.arrCategory[i-1].category;
                    else
                        nCategoryDiff = request_trend_industry.range.arrCategory[i].category;

                    if (request_trend_industry.range.arrCategory[i].category == 0x0400)
                    { // 加入分類 去除上市
                        SetValue(7,3);
                    }
                    else if (nCategoryDiff < 16)
                    {
                        SetValue(0,3);
                        SetValue(nCategoryDiff,4);
                    }
                    else if (nCategoryDiff < 256)
                    {
                        SetValue(1,3);
                        SetValue(nCategoryDiff,8);
                    }
                    else if (nCategoryDiff < 1024)
                    {
                        SetValue(2,3);
                        SetValue(nCategoryDiff,10);
                    }
                    else if (nCategoryDiff < 16384)
                    {
                        SetValue(3,3);
                        SetValue(nCategoryDiff,14);
                    }
                }
            }

        }
        else
        {
            // Sub-option 1 sends only the first entry: the market in 1 bit and the category in 7,
            // with no sort, count or list.
            SetValue(request_trend_industry.range.arrCategory[0].market,1);
            SetValue(request_trend_industry.range.arrCategory[0].category,7);
        }
    }
    private void encodeWisdomMultiChoice(Object request)
    {
        FS_REQUEST_WISDOM_MULTI_CHOICE request_wisdom_mul = (FS_REQUEST_WISDOM_MULTI_CHOICE)request;
        SetValue(0x8,4);
        SetValue(request_wisdom_mul.bySubOption,4);
        // Sub-option 1 sends only the kind and the sub-option; sub-option 2 appends the selection
        // details.
        if (request_wisdom_mul.bySubOption == 0x01) { // 取得分類資訊
            // nothing to do
        }
        else if (request_wisdom_mul.bySubOption == 0x02)
        { // 執行智慧選股
            encodeWisdomMultiChoiceDetails(request);
        }
    }
    boolean encodeWisdomMultiChoiceDetails(Object request)
    {
        FS_REQUEST_WISDOM_MULTI_CHOICE request_wisdom_mul = (FS_REQUEST_WISDOM_MULTI_CHOICE)request;

        SetValue(request_wisdom_mul.bySelfStock,1);

        // The category count uses a 2-bit class selecting 3, 5, 7 or 9 bits, and counts of 128 and
        // above all take the 9-bit form.
        if (request_wisdom_mul.wCateCnt < 8)
        {
            SetValue(0,2);
            SetValue(request_wisdom_mul.wCateCnt,3);
        }
        else if (request_wisdom_mul.wCateCnt < 32)
        {
            SetValue(1,2);
            SetValue(request_wisdom_mul.wCateCnt,5);
        }
        else if (request_wisdom_mul.wCateCnt < 128)
        {
            SetValue(2,2);
            SetValue(request_wisdom_mul.wCateCnt,7);
        }
        else
        {
            SetValue(3,2);
            SetValue(request_wisdom_mul.wCateCnt,9);
        }

        // The first category is sent absolute. Later ones are sent as differences from the
        // previous entry, and the category is absolute again when the market changes.
        for (int i = 0; i < request_wisdom_mul.wCateCnt; i++)
        {
            if (i == 0)
            {
                if (request_wisdom_mul.category[i].byMarket < 8)
                {
                    SetValue(0,1);
                    SetValue(request_wisdom_mul.category[i].byMarket,3);
                }
                else
                {
                    SetValue(1,1);
                    SetValue(request_wisdom_mul.category[i].byMarket,5);
                }
                if (request_wisdom_mul.category[i].wCategory == 0x0400)
                { // 加入分類 去除上市
                    SetValue(7,3);
                }
                else if (request_wisdom_mul.category[i].wCategory < 16)
                {
                    SetValue(0,3);
                    SetValue(request_wisdom_mul.category[i].wCategory,4);
                }
                else if (request_wisdom_mul.category[i].wCategory < 256)
                {
                    SetValue(1,3);
                    SetValue(request_wisdom_mul.category[i].wCategory,8);
                }
                else if (request_wisdom_mul.category[i].wCategory < 1024)
                {
                    SetValue(2,3);
                    SetValue(request_wisdom_mul.category[i].wCategory,10);
                }
                else
                {
                    SetValue(3,3);
                    SetValue(request_wisdom_mul.category[i].wCategory,14);
                }
            }
            else
            {
                int	nCategoryDiff;
                boolean	bSameMarket = true;
                if (request_wisdom_mul.category[i].byMarket == request_wisdom_mul.category[i-1].byMarket)
                    bSameMarket = true;
                else
                    bSameMarket = false;
                if (request_wisdom_mul.category[i].byMarket - request_wisdom_mul.category[i-1].byMarket < 8)
                {
                    SetValue(0,1);
                    SetValue(request_wisdom_mul.category[i].byMarket - request_wisdom_mul.category[i-1].byMarket,3);
                }
                else
                {
                    SetValue(1,1);
                    SetValue(request_wisdom_mul.category[i].byMarket - request_wisdom_mul.category[i-1].byMarket,5);
                }
                // For later entries, 0x0400 skips the category difference entirely, but the market
                // difference is still sent.
                if (request_wisdom_mul.category[i].wCategory == 0x0400)
                { // 加入分類 去除上市
                    SetValue(7,3);
                }
                else
                {
                    if (bSameMarket == true)
                        nCategoryDiff = request_wisdom_mul.category[i].wCategory - request_wisdom_mul.category[i-1].wCategory;
                    else
                        nCategoryDiff = request_wisdom_mul.category[i].wCategory;

                    if (nCategoryDiff < 16)
                    {
                        SetValue(0,3);
                        SetValue(nCategoryDiff,4);
                    }
                    else if (nCategoryDiff < 256)
                    {
                        SetValue(1,3);
                        SetValue(nCategoryDiff,8);
                    }
                    else if (nCategoryDiff < 1024)
                    {
                        SetValue(2,3);
                        SetValue(nCategoryDiff,10);
                    }
                    else
                    {
                        SetValue(3,3);
                        SetValue(nCategoryDiff,14);
                    }
                }
            }
        }
        SetValue(request_wisdom_mul.bySetCondition,1);
        // 6 bits allow up to 63 conditions.
        SetValue(request_wisdom_mul.byConditionCnt,6);
        // Each condition sends a 2-bit group code, followed by a value only when the code is
        // nonzero.
        for (int i = 0; i < request_wisdom_mul.byConditionCnt; i++)
        {
            // 判斷各個條件
            SetValue(request_wisdom_mul.arrCondition[i].byCondition,2); //group condition
            if(request_wisdom_mul.arrCondition[i].byCondition != 0)
            {
                // Values use a 2-bit class with signed widths of 4, 12, 20 or 32 bits. For
                // example, -9 falls outside -8..7 and goes out as class 1 in 12 bits.
                if (request_wisdom_mul.arrCondition[i].iValue >= -8 &&
                        request_wisdom_mul.arrCondition[i].iValue <= 7)
                {
                    SetValue(0,2);
                    SetValue(request_wisdom_mul.arrCondition[i].iValue,4,true);
                }
                else if (request_wisdom_mul.arrCondition[i].iValue >= -2048 &&
                        request_wisdom_mul.arrCondition[i].iValue <= 2047)
                {
                    SetValue(1,2);
                    SetValue(request_wisdom_mul.arrCondition[i].iValue,12,true);
                }
                else if (request_wisdom_mul.arrCondition[i].iValue >= -524288 &&
                        request_wisdom_mul.arrCondition[i].iValue <= 524287)
                {
                    SetValue(2,2);
                    SetValue(request_wisdom_mul.arrCondition[i].iValue,20,true);
                }
                else	{
                    SetValue(3,2);
                    SetValue(request_wisdom_mul.arrCondition[i].iValue,32,true);
                }
            }
        }
        return true;
    }

    /**
     * Ids are written with a 2-bit size class: 1 to 64 as id-1 in 6 bits, 65 to 1088 as id-65 in
     * 10 bits, up to 8191 unchanged in 13 bits, and anything larger in 15 bits. For example, 100
     * becomes class 1 with 35, and 5000 becomes class 2 with 5000.
     */
    private void encodeInternalId(int wInternalId)
    {
        if (wInternalId <= 64)
        {
            SetValue(0,2);
            SetValue(wInternalId-1,6);
        }
        else if (wInternalId <= 64+1024)
        {
            SetValue(1,2);
            SetValue(wInternalId-65,10);
        }
        else if (wInternalId <= 8191)
        {
            SetValue(2,2);
            SetValue(wInternalId,13);
        }
        else
        {
            SetValue(3,2);
            SetValue(wInternalId,15);
        }
    }

    /**
     * Reads one broker reply. Each width below depends on the fields read before it, so the read
     * order cannot change.
     */
    private boolean decodeBrokerReply()
    {
        int pValue;
        int dwValue;
        long lValue;
        boolean bReplyFull = false;
        FS_REPLY_BROKER_BRANCH pReply = new FS_REPLY_BROKER_BRANCH();
        FS_TRADEDAY trday = new FS_TRADEDAY();
        // Broker
        bReplyFull = (GetValue(1) == 1);
        // A 1 here is followed by a 20-bit static code; a 0 leaves the static code at 0.
        lValue = GetValue(1);
        if (lValue == 1) {
            pReply.dwStaticCode = (int)GetValue(20);
            dwValue = pReply.dwStaticCode;
        } else {
            dwValue = (int)lValue;
            pReply.dwStaticCode = dwValue;
        }
        // This 13-bit value is passed unchanged to every branch and delete-list reader in the
        // loop.
        dwValue =(int)GetValue(13);
        pValue = dwValue;
        for (;;)
        {
            byte byOperator = (byte) GetValue(2);
            // A non-full reply ends at the first zero operator without reading a count. A full
            // reply still reads one, which is compared with the trade day below.
            if (byOperator == 0 && !bReplyFull)
                break;
            lValue = GetValue(2);
            if (lValue == 0)
            {
                lValue = GetValue(3);
            }
            else if (lValue == 1)
            {
                lValue = GetValue(6);
            }
            else if (lValue == 2)
            {
                lValue = GetValue(10);
            }
            else
            {
                lValue = GetValue(13);
            }
            // The count field holds one less than the item count, so a zero field still means one
            // item. The 2-bit class picks 3, 6, 10 or 13 bits; for example, class 1 with 63 gives
            // 64 items.
            dwValue = (int)lValue + 1;
            if (byOperator == 0)
            {
                // in a full reply a zero operator ends the list and carries the trade day
                if (lValue != 0)
                {
                    trday.dwInt = 0;
                    WriteData(9, 0, trday);
                    // When the value differs from the trade day fetched through WriteData(9, ...),
                    // WriteData(6, ...) is issued. Clearing bReplyFull also suppresses the closing
                    // WriteData(4, ...).
                    if (lValue != trday.dwInt)
                    {
                        trday.dwInt = 0;
                        WriteData(6, 0, trday);
                        bReplyFull = false;
                    }
                }
                break;
            }
            if (byOperator == 1)
            {
                readBrokerBranches(pValue, dwValue, 1, pReply.dwStaticCode, pReply);
            }
            else if (byOperator == 2)
            {
                readBrokerBranches(pValue, dwValue, 2, pReply.dwStaticCode, pReply);
            }
            else if (byOperator == 3)
            {
                FS_REPLY_DELETE_LIST pDeletion = new FS_REPLY_DELETE_LIST();

                // The array is sized to the decoded count before reading and dropped after
                // WriteData has taken it.
                pDeletion.wDeleteID = new int[dwValue];
                readDeleteList(pValue, dwValue, pDeletion);
                WriteData(3, 0, pDeletion);
                pDeletion.wDeleteID = null;
            }
        }

        // Only a full reply whose closing value matched the trade day, or was zero, reaches this
        // call.
        if (bReplyFull == true)
        {
            trday.dwInt = 0;
            WriteData(4, 0, trday);
        }
        return true;
    }

}
