package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_DATA_ERROR;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_CATEGORY;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_CONTRACT_NAME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_DATE_TIME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MAIN_CONTRACT_CATEGORY;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MARKET;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MARKET_NAME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_NAME_FUTURE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_STATUS;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_STEP;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_VIRTUAL_MAP;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_VIX_TIME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_WORK_TIME;

import java.util.Arrays;

/**
 * Decodes bit-packed futures reference data into reused TRS_WRITE_SKYDEC_* objects and passes each
 * filled record to WriteData with a numeric type code. Every reader pulls its fields in wire
 * order, so moving any GetValue call shifts all later fields.
 */
public class TwnRTFutureStockEncDecClient extends ServiceEncDecClient
{
    private DecodePacketValue packetDecoder;
	private static long lastBidAskTime;
	private static long lastPriceTime;
	private static long compressedLength;
	private static long lastRecordCount;
	private static long bytesFilled;
	private static long lastMinuteTime;
	private static long errorCode;
	private static long firstMessageType;
	private static long errorDetail;
	private static long messageType;
	/**
	 * This field is static, like the other counters, so it is shared by every instance of the
	 * client.
	 */
	private static long lastStaticKey = -1L;
	private static long internalId;
	private static long futureMarketId;
	private static byte[] decodeBuffer;
	private TRS_WRITE_SKYDEC_STOCK_MARKET marketData;
	private TRS_WRITE_SKYDEC_STOCK_DATE_TIME dateTimeData;
	private TRS_WRITE_SKYDEC_STOCK_WORK_TIME workTimeData;
	private TRS_WRITE_SKYDEC_STOCK_CATEGORY category;
	private TRS_WRITE_SKYDEC_STOCK_CONTRACT_NAME contractName;
	private TRS_WRITE_SKYDEC_STOCK_STEP stepData;
	private TRS_WRITE_SKYDEC_STOCK_STATUS statusData;
	private TRS_WRITE_SKYDEC_STOCK_MARKET_NAME marketNameData;
	private TRS_WRITE_SKYDEC_STOCK_VIRTUAL_MAP virtualMap;
	private TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE  topBottomRate;
	private TRS_WRITE_SKYDEC_STOCK_MAIN_CONTRACT_CATEGORY mainContractCategory;
	private TRS_WRITE_SKYDEC_STOCK_VIX_TIME vixTimeData;
	private TRS_WRITE_SKYDEC_STOCK_NAME_FUTURE nameFutureData;
	private TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE nameChangeData;
	private static long lastFutureTime;
	private static long lastNameTime;
	
	// Decodes records one after another while each is followed by a set continuation bit
	private boolean dispatchRecord()
	{
		// The result stays false if the type is outside 0 to 11, which ends the loop.
		boolean result = false;
		long dataRemaining = 0L;
		do
		{
			// A 4-bit type selects the reader. After a successful record, a single bit says
			// whether another record follows.
			messageType = GetValue(4);
			if (firstMessageType == -1)
                firstMessageType = messageType;
            switch((int)messageType)
            {
            case 0:
            	result = readMarket();
            	break;
            case 1:
            	result = readDateTime();
            	break;
            case 2:
            	result = readWorkTime();
            	break;
            case 3:
            	result = readCategory();
            	break;
            case 4:
            	result = readContractName();
            	break;
            case 5:
            	result = readStep();
            	break;
            case 6:
            	result = readStatus();
            	break;
            case 7:
            	result = readMarketName();
            	break;
            case 8:
            	result = readVirtualMap();
            	break;
            case 9:
            	result = readTopBottomRate();
            	break;
            case 10:
            	result = readMainContract();
            	break;
            case 11:
            	result = readVixTime();
            	break;
            default:
            	result = false;
            	break;
            }
            if(result)
            {
            	dataRemaining = GetValue(1);
            } else {
            	// A 9002 name error is written only while errorCode is 0 or 1.
            	if((errorCode == 0L) || (errorCode == 1L))
                {
            		TRS_WRITE_SKYDEC_DATA_ERROR error = new TRS_WRITE_SKYDEC_DATA_ERROR();
            		error.NameError = true;
            		WriteData(9002, 0L, error);
                }
                // Decoding stops at the first failed record, and the remaining bits are not read.
                break;
            }
		}while(dataRemaining == 1L);
		return result;
	}
	
	private boolean readMarket()
	{
		marketData.StaticCode = (int)GetValue(30);
		// Of these three flag bits, 4 marks deletion of all stocks and 1 says a total stock count
		// follows.
		long temp = GetValue(3);
		if((temp & 4)!= 0L)
            marketData.DeleteAllStock = true;
        else{
        	marketData.DeleteAllStock = false;
        }
        if(marketData.DeleteAllStock)
        	logStructAndCheck((short)1, (int)errorCode, (int)errorDetail, (int)lastStaticKey, 0, 0);
        	if(lastStaticKey != -1L)
        		lastStaticKey = -1L;
        	if((temp & 1)!= 0L)
        	{
        		// The two selector bits pick a width. For example, selector 2 reads a 15-bit
        		// count, allowing up to 32767 stocks.
        		long tempStockCount = GetValue(2);
        		long temp2 = 0L;
        		// The two bits select the width of the total stock count
        		switch((int)tempStockCount)
        		{
        		case 0:
        			temp2 = GetValue(13);
        			break;
        		case 1:
        			temp2 = GetValue(14);
        			break;
        		case 2:
        			temp2 = GetValue(15);
        			break;
        		case 3:
        			temp2 = GetValue(16);
        			break;
        		}
        		marketData.TotalStockCount = (int)temp2;
        		marketData.UpdateTotalCount = true;
        	} else {
        		marketData.UpdateTotalCount = false;
        	}
        	// A negative remainder means the reads ran past the end of the data, so the record is
        	// dropped instead of written.
        	if(GetRemainBits() < 0)
                return false;
        	WriteData(1001, 0L, marketData);
        	return true;
	}
	
	private boolean readDateTime()
	{
		// Years are 6-bit offsets from 2010.
		dateTimeData.DateYear = (int)GetValue(6) + 2010;
		dateTimeData.DateMonth =(int)GetValue(4);
		dateTimeData.DateDay = (int)GetValue(5);
        dateTimeData.StaticCodeYear = (int)GetValue(6) + 2010;
        dateTimeData.StaticCodeMonth = (int)GetValue(4);
        dateTimeData.StaticCodeDay = (int)GetValue(5);
        dateTimeData.StaticCode = (int)GetValue(6);
        dateTimeData.Status = (int)GetValue(2);
        if(GetRemainBits() < 0)
            return false;
        WriteData(1000, 0L, dateTimeData);
        return true;
	}
	
	private boolean readWorkTime()
	{
		// The count is stored minus one, giving 1 to 4 sessions, one for each of the four
		// open/close slots.
		workTimeData.WorkCount = (int)GetValue(2) + 1;
		long stockInfo = 0L;
		if(workTimeData.WorkCount > 4)
		{
			logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, 0, 0);
            return false;
		}
		int index = 0;
		while(index < workTimeData.WorkCount) 
		{
			// Each session is an 11-bit open time followed by an 11-bit close time.
			stockInfo = (int)GetValue(11);
			long temp2 = GetValue(11);
			long temp = index;
			switch((int)temp)
			{
			case 0:
				workTimeData.OpenTradeTime1 = (int)stockInfo;
				workTimeData.CloseTradeTime1 = (int)temp2;
				break;
			case 1:
				workTimeData.OpenTradeTime2 = (int)stockInfo;
				workTimeData.CloseTradeTime2 = (int)temp2;
				break;
			case 2:
				workTimeData.OpenTradeTime3 = (int)stockInfo;
				workTimeData.CloseTradeTime3 = (int)temp2;
				break;
			case 3:
				workTimeData.OpenTradeTime4 = (int)stockInfo;
				workTimeData.CloseTradeTime4 = (int)temp2;
				break;
			}
			index++;
		}
		workTimeData.MarketMask = (int)GetValue(8);
		if(GetRemainBits() < 0)
			return false;
		WriteData(1003, 0L, this.workTimeData);
		return true;
	}
	
	private boolean readCategory()
	{
		category.MarketID = (int)GetValue(3);
        // A 10-bit starting ID and a count stored minus one, so 1 to 1024 categories follow.
        long category_id = GetValue(10);
        long temp = GetValue(10);
        for(long index = 0; index < (temp + 1L);index++)
        {
        	// Each entry adds a 0 or 1 bit to the previous ID. For example, base 40 followed by
        	// bits 1, 0, 1 yields IDs 41, 41 and 42.
        	category_id += GetValue(1);
        	category.CategoryID = (int)category_id;
        	category.Attrib = (int)GetValue(2);
        	category.MainCategoryID = (int)GetValue(6);
        	if(GetValue(1) == 1L)
        		category.PMFlag = true;
        		else
        			category.PMFlag = false;
        	// The length is stored minus one, giving 1 to 16 characters.
        	long nameLength = GetValue(4) + 1L;
        	if((nameLength > 16L) || (nameLength < 0L))
            {
            	logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, 0, 0);
                return false;
            }
        	// The same object is reused for every entry, so the name is cleared first; otherwise a
        	// longer earlier name would leave its tail behind a shorter one.
        	Arrays.fill(category.CategoryName, '\0');
        	for(long index2 = 0; index2 < nameLength ; index2++)
        	{
        		// Each character is two bytes with the high byte first. For example, 0x12 then
        		// 0x34 gives 0x1234.
        		long temp3 = GetValue(8) * 256 + GetValue(8);
        		category.CategoryName[(int)index2] = (char)temp3;
        	}
        	if(GetRemainBits() < 0)
                return false;
        	WriteData(1004, 0L, this.category);
        }
        return true;
	}
	
	private boolean readContractName()
	{
		// These fields are reset only once, before the loop. ContractGroup keeps the previous
		// entry's value whenever the trade-time bit is clear.
		contractName.ContractGroup = 0;
        contractName.ExternalID = 0;
        contractName.TradeTimeFlag = false;
        long stockId = GetValue(10);
        long stocket_count = GetValue(10);
        for(int i = 0; i < (stocket_count + 1L);i++)
        {
        	stockId += GetValue(1);
        	contractName.ContractIndex = (int)stockId;
        	// Up to 7 code characters are allowed, and the slot after the last one gets a '\0'
        	// terminator, so ContractID needs at least 8 entries.
        	long nameSize = GetValue(3);
        	if((nameSize > 7L) || (nameSize < 0L))
            {
                logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, 0, 0);
                return false;
            }
        	// Codes 0-25 stand for 'A'-'Z', higher codes for the digits '0'-'9'
        	for(int j = 0; j < nameSize; j++)
        	{
        		// For example, 2 gives 'C' and 27 gives '1'.
        		long value = GetValue(6);
        		if(value < 26L)
                    contractName.ContractID[j] = (char)(65L + value);
                else
                    contractName.ContractID[j] = (char)(48L + value - 26L);
        	}
        	contractName.ContractID[(int)nameSize] = '\0';
        	contractName.Attrib =(int)GetValue(2);
        	contractName.ServiceID = (int)GetValue(6);
        	contractName.StockID = (int)GetValue(15);
        	long contractCount = GetValue(5);
        	contractName.ContractCount = (int)contractCount;
        	// A 5-bit count allows up to 31 pairs, and the cap of 32 keeps the index within
        	// stockContract.
        	for(int j = 0; ((j < contractCount) && (j < 32));j++)
        	{
        		contractName.stockContract[j].MarketID = (int)GetValue(3);
        		contractName.stockContract[j].CategoryID = (int)GetValue(8);
        	}
        	// The length is stored minus two, giving 2 to 9 name characters.
        	long temp2 = GetValue(3) + 2;
        	if((temp2 > 9) || (temp2 < 0))
            {
                logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, 0, 0);
                return false;
            }
        	Arrays.fill(contractName.ContractName, '\0');
        	for(int j = 0; j < temp2; j++)
        	{
        		nameSize = GetValue(8) * 256 + GetValue(8);
        		contractName.ContractName[j] = (char)nameSize;
        	}
        	if(GetValue(1) == 1L)
        	{
        		contractName.TradeTimeFlag = true;
                contractName.ContractGroup = (short)GetValue(4);
                // The session count is stored minus one, giving 1 to 4 sessions, one per slot
                // below.
                nameSize = GetValue(2) + 1;
                contractName.WorkCount = (int)nameSize;
                for(int j = 0; j < nameSize;j++)
                {
                	long openTime = (int)GetValue(11);
                	long stockInfo = GetValue(11);
                	switch(j)
                	{
                	case 0:
                		contractName.OpenTradeTime1= (int)openTime;
                        contractName.CloseTradeTime1 = (int)stockInfo;
                        break;
                    case 1:
                    	contractName.OpenTradeTime2= (int)openTime;
                        contractName.CloseTradeTime2 = (int)stockInfo;
                        break;
                    case 2:
                    	contractName.OpenTradeTime3= (int)openTime;
                        contractName.CloseTradeTime3 = (int)stockInfo;
                        break;
                    case 3:
                    	contractName.OpenTradeTime4= (int)openTime;
                        contractName.CloseTradeTime4 = (int)stockInfo;
                        break;
                	}
                }
        	} else {
        		// All session slots are zeroed so no times carry over from an earlier contract.
        		contractName.TradeTimeFlag = false;
        		contractName.WorkCount = 0;
                contractName.OpenTradeTime1 = 0;
                contractName.CloseTradeTime1 = 0;
                contractName.OpenTradeTime2 = 0;
                contractName.CloseTradeTime2 = 0;
                contractName.OpenTradeTime3 = 0;
                contractName.CloseTradeTime3 = 0;
                contractName.OpenTradeTime4 = 0;
                contractName.CloseTradeTime4 = 0;
        	}
        	if(GetValue(1) == 1L)
        	{
        		contractName.PMFlag = true;
        		long groupPM = GetValue(4);
        		contractName.ContractGroupPM = (int)groupPM;
        		if(GetValue(1)==1L)
        		{
        			contractName.TradeTimePMFlag = true;
        			long timePM = GetValue(11);
        			contractName.OpenTradeTimePM = (int)timePM;
        			timePM = GetValue(11);
        			contractName.CloseTradeTimePM = (int)timePM;
        		} else {
        			contractName.TradeTimePMFlag = true; 
                    contractName.OpenTradeTimePM = 0;
                    contractName.CloseTradeTimePM = 0;
        		}
        	} else {
	            contractName.PMFlag = false;
	            contractName.TradeTimePMFlag = false;
	            contractName.ContractGroupPM = 0;
	            contractName.OpenTradeTimePM = 0;
	            contractName.CloseTradeTimePM = 0;
        	}
        	if(GetRemainBits() < 0)
                return false;
        	WriteData(1005, 0L, contractName);
        }
        return true;
	}
	
	private boolean readStep()
	{
		stepData.StepYear = (int)GetValue(6) + 2010;
		stepData.StepMonth = (int)GetValue(4);
		stepData.StepDay = (int)GetValue(5);
		// This is the base step ID. Each step increments it before use, so the first step gets the
		// base plus one.
		long temp = GetValue(5);
		// 1 to 32 steps follow.
		long temp2 = GetValue(5) + 1L;
		long index = 0L;
		while(index < temp2)
		{
			temp = temp + 1;
			stepData.StepID = (int)temp;
			// 1 to 16 price ranges follow. Each holds three pairs of a 4-bit value and a 10-bit
			// value.
			long rangeCount = (int)GetValue(4) + 1;
			stepData.PriceRangeCount = (int)rangeCount;
			if((rangeCount > 16) || (rangeCount < 0))
            {
                logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, 0, 0);
                return false;
            }
			for(int i = 0; i < rangeCount; i++)
			{
				stepData.PriceRange[i].StepLeap = (int)GetValue(4, true);
				stepData.PriceRange[i].Step = (int)GetValue(10);
				stepData.PriceRange[i].StartPriceLeap = (int)GetValue(4, true);
                stepData.PriceRange[i].StartPrice = (int)GetValue(10);
                stepData.PriceRange[i].EndPriceLeap = (int)GetValue(4, true);
                stepData.PriceRange[i].EndPrice = (int)GetValue(10);
			}
			if(GetRemainBits() < 0)
                return false;
			WriteData(1006, 0L, stepData);
			index++;
		}
		return true;
	}
	
	private boolean readStatus()
	{
		statusData.Group = (int)GetValue(4);
        statusData.DateYear = (int)GetValue(6) + 2010;
        statusData.DateMonth = (int)GetValue(4);
        statusData.DateDay = (int)GetValue(5);
        statusData.Status = (int)GetValue(2);
        if(GetRemainBits() < 0)
            return false;
        WriteData(1007, 0L, statusData);
        return true;
	}
	
	private boolean readMarketName()
	{
		// A 2-bit base market ID is followed by a count of 1 to 4 names. Each name adds a 0 or 1
		// bit to the ID.
		long market_id = GetValue(2);
		long market_count = GetValue(2);
		for(long index = 0; index < (market_count + 1L); index++)
		{
			market_id += GetValue(1);
			marketNameData.MarketID = (int)market_id;
			// Each name has 1 to 4 two-byte characters.
			long temp2 = GetValue(2) + 1;
			if((temp2 > 4) || (temp2 < 0))
            {
                logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, 0, 0);
                return false;
            }
			Arrays.fill(marketNameData.MarketName, '\0');
			for(long i = 0; i < temp2; i++)
			{
				long temp = 256 * GetValue(8) + GetValue(8);
				marketNameData.MarketName[(int)i] = (char)temp;
			}
			if(GetRemainBits() < 0)
                return false;
			WriteData(1002, 0L, marketNameData);
		}
		return true;
	}
	
	private boolean readVirtualMap()
	{
		// The count is stored as is, so zero writes no mapping.
		long temp = GetValue(10);
		for(long index = 0; index < temp; index++)
		{
			long seq = GetValue(15);
			virtualMap.RealSeq = (int)seq;
			seq = GetValue(15);
			virtualMap.VirtualSeq = (int)seq;
			if (GetRemainBits() < 0)
				return false;
			WriteData(1008, 0L, virtualMap);
		}
		return true;
	}
	
	private boolean readTopBottomRate()
	{
		long hasBottomRate = GetValue(1);
		long temp = GetValue(7);
		topBottomRate.TopRate = (int)temp;
		if(hasBottomRate == 1L)
		{
			temp = GetValue(7);
			topBottomRate.BottomRate = (int)temp;
		} else
			topBottomRate.BottomRate = topBottomRate.TopRate;
		if(GetRemainBits() < 0)
            return false;
		WriteData(1009, 0L, topBottomRate);
		return true;
	}
	
	private boolean readMainContract()
	{
		// The count may be zero, in which case nothing is written.
		long temp = GetValue(6);
		for(long index = 0; index < temp;index++)
		{
			long mainContractId = GetValue(6);
			mainContractCategory.MainContractID = (int)mainContractId;
			// The length is stored minus two, giving 2 to 17 characters.
			long nameLength = GetValue(4)+2L;
			if((nameLength > 17L) || (nameLength < 0L))
            {
                logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, 0, 0);
                return false;
            }
			Arrays.fill(mainContractCategory.MainName, '\0');
			for(int i = 0; i < nameLength; i++)
			{
				long nameChar = GetValue(8)*256+GetValue(8);
				mainContractCategory.MainName[i] = (char)nameChar;
			}
			if(GetRemainBits() < 0)
                return false;
			WriteData(1010, 0L, mainContractCategory);
		}
		return true;
	}
	
	private boolean readVixTime()
	{
		long temp = GetValue(11);
		vixTimeData.StartTime = (int)temp;
		temp = GetValue(11);
		vixTimeData.EndTime = (int)temp;
		if(GetRemainBits()<0)
			return false;
		WriteData(1011, 0, vixTimeData);
		return true;
	}
	
	/**
	 * Only type 1 is accepted. A 2-bit mask says which blocks follow: bit 2 a name change block,
	 * bit 1 future blocks for 1 to 4 markets.
	 */
	private boolean readNameRecords()
	{
		boolean result = true;
		long temp2 = 0L;
		messageType = GetValue(4);
		if(firstMessageType == -1L)
			firstMessageType = messageType;
		switch((int)messageType)
		{
		case 1:
			temp2 = GetValue(2);
			if((temp2 & 2L) != 0L)
			{
				// internalId is static and is the base for the offsets read in readNameChange and
				// readNameFuture, so it must be set before either of them runs.
				internalId = GetValue(15);
				result = readNameChange();
			}
			if((temp2 & 1L) != 0L)
			{
				temp2 = GetValue(2) + 1L;
				internalId = GetValue(15);
				long index = 0L;
				while(index < temp2)
				{
					futureMarketId = GetValue(2);
                    result = readNameFuture();
                    index++;
				}
			}
			break;
		default:
			result = false;
			break;
		}
		if(!result)
        {
            if(errorCode == 0L || errorCode == 1L) {
                TRS_WRITE_SKYDEC_DATA_ERROR error = new TRS_WRITE_SKYDEC_DATA_ERROR();
                error.NameError = true;
                this.WriteData(9002, 0L, error);
            }
        }        
		return result;
	}
	
	private boolean readNameChange()
	{
		long nameStockCount;
        do
        {
        	// Each block holds 1 to 512 IDs, and a trailing bit after the block says whether
        	// another follows.
        	nameStockCount = GetValue(9) + 1L;
        	nameChangeData.Status = 0;
        	for(int index = 0; index < nameStockCount; index++)
        	{
        		// A set bit carries a full internal ID, otherwise an offset from the previous one
        		if(GetValue(1) == 1L)
        			internalId = GetValue(15);
        		else
        			internalId = internalId + GetValue(9);
        		nameChangeData.InternalID = (int)internalId;
        		if(GetRemainBits() < 0)
                    return false;
        		WriteData(2001, 0L, nameChangeData);
        	}
        } while(GetValue(1) == 1L);
        return true;
	}
	
	private boolean readNameFuture()
	{
		long temp;
        long temp2;
		do
		{
			nameFutureData.MarketID = (int)futureMarketId;
			// Attrib is fixed at 7 for every future record.
			nameFutureData.Attrib = 7;
			temp = GetValue(5);
			nameFutureData.StepID = (int)temp;
			temp2 = GetValue(10);
			// Each block holds 1 to 512 contracts.
			temp = GetValue(9) + 1;
			for(long index = 0; index < temp; index++)
			{
				// A set bit gives a full 10-bit contract index, and a clear bit a 3-bit offset
				// from the previous index.
				if(GetValue(1) == 1L)
					temp2 = GetValue(10);
				else
					temp2 = temp2 + GetValue(3);
				nameFutureData.ContractIndex = (int)temp2;
				long categoryId = GetValue(10);
				nameFutureData.CategoryID = (int)categoryId;
				// Each contract has 1 to 8 futures.
				long futureCount = GetValue(3) + 1L;
				for(long index2 = 0; index2 < futureCount; index2++)
				{
					// The flag sense is the reverse of readNameChange: here a set bit means a
					// 3-bit offset from the previous ID (100 plus 5 gives 105), and a clear bit
					// means a full 15-bit ID.
					if(GetValue(1) == 1L)
	                    internalId = internalId + GetValue(3);
	                else
	                    internalId = GetValue(15);
					nameFutureData.InternalID = (int)internalId;
					long value = GetValue(4);
					nameFutureData.ExtID = (int)value;
					value = GetValue(4);
					nameFutureData.FutureYear = (int)value;
					value = GetValue(4);
					nameFutureData.FutureMonth = (int)value;
					// A set bit adds the spread fields. Otherwise they are zeroed so an earlier
					// spread does not carry over.
					if(GetValue(1) == 1L)
					{
						nameFutureData.FutureSpread = true;
						value = GetValue(4);
						nameFutureData.SpreadExtID = (int)value;
						value = GetValue(4);
						nameFutureData.FarExpdateYear = (int)value;
						value = GetValue(4);
						nameFutureData.FarExpdateMonth = (int)value;
					} else {
						nameFutureData.FutureSpread = false;
                        nameFutureData.SpreadExtID = 0;
                        nameFutureData.FarExpdateYear = 0;
                        nameFutureData.FarExpdateMonth = 0;
					}
					if(GetRemainBits() < 0)
                        return false;
					WriteData(2000, 0L, nameFutureData);
				}
			}
		} while(GetValue(1) == 1L);
		return true;
	}
}
