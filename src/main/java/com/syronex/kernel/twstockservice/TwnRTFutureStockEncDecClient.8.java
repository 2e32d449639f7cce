package com.syronex.kernel.twstockservice;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_DATA_ERROR;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_CATEGORY;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_CONTRACT_NAME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_DEAL_PRICE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MARKET_NAME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_STATUS;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_STEP;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_VIRTUAL_MAP;

/**
 * Decodes bit-packed quote messages read through GetValue and writes each decoded record with
 * WriteData: 6001 for minute ticks, 7000 for deal prices and 9002 for a failed message.
 */
public class TwnRTFutureStockEncDecClient extends ServiceEncDecClient {
    
    private TRS_WRITE_SKYDEC_STOCK_CATEGORY			    category;
    private TRS_WRITE_SKYDEC_STOCK_CONTRACT_NAME           contractName;
    private TRS_WRITE_SKYDEC_STOCK_STEP                  stepData;
    private TRS_WRITE_SKYDEC_STOCK_STATUS                statusData;
    private TRS_WRITE_SKYDEC_STOCK_MARKET_NAME             marketName;
    private TRS_WRITE_SKYDEC_STOCK_VIRTUAL_MAP			    virtualMap;
    private TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK             currentTick,minuteTickBackupData;
    private TRS_WRITE_SKYDEC_STOCK_DEAL_PRICE               dealPrice;
        
    private static long                 baseSerial;
    private static long                 endIndex;     
    private static long                 lastRecordCount;
    
    private static long                 errorCode;
    
    private static long                 firstMessageType;
    
    private static long                 messageType;
    
    private static long                 internalId;
    
    /* Decodes the minute ticks; serials skipped in the stream are filled with the previous tick */
    private boolean decodeMinuteTicks(){
        // Writes one 6001 record for every serial from baseSerial through endIndex, plus a final
        // record with TickEndFlag set. Returns false if the reader ran past the end of its bits.
        long serial;
        long priceRange;
        long pattern;
        long lowPrice = Integer.MIN_VALUE;
        long price2 = Integer.MIN_VALUE;
        long price3 = Integer.MIN_VALUE;
        long price4 = Integer.MIN_VALUE;
        long diffRange = 0;
        long volume;
        long extraCount;
        boolean initLastTick =true; 
        // The gap-fill record never receives prices: Open, High, Low and Close stay MIN_VALUE and
        // Volume stays 0. Only StartSerial and Time move, so every skipped serial is written as an
        // empty minute.
        minuteTickBackupData.InternalID = (int) internalId;
        minuteTickBackupData.StartSerial = (int) baseSerial;
        minuteTickBackupData.TickEndFlag = false;
        minuteTickBackupData.Time = (short) baseSerial;
        minuteTickBackupData.Open = Integer.MIN_VALUE;
        minuteTickBackupData.High = Integer.MIN_VALUE;
        minuteTickBackupData.Low = Integer.MIN_VALUE;
        minuteTickBackupData.Close = Integer.MIN_VALUE;
        minuteTickBackupData.Volume=0;
        currentTick.TickEndFlag = false;
        // Low and Close start at 0, so the first tick's signed low delta is read as an absolute
        // price.
        currentTick.Low = 0;
        currentTick.Close = 0;  
        do{
            currentTick.InternalID = (int) internalId;
            // Serials are 11 bits wide (0 to 2047), so the casts to int and short cannot truncate.
            serial = GetValue(11);
            currentTick.StartSerial = (int) serial;
            currentTick.Time =  (short) serial;
            // A first serial of 2047 means the message holds no ticks. Serials baseSerial through
            // endIndex are filled, but nothing is filled when endIndex equals baseSerial. The
            // break skips to the final fill, which then has nothing left to write.
            if(initLastTick && serial == 2047){
                if(endIndex >  minuteTickBackupData.StartSerial){
                    do{
                        WriteData(6001, 0, minuteTickBackupData);
                        minuteTickBackupData.StartSerial++;
                        minuteTickBackupData.Time++;
                    }while(endIndex >=  minuteTickBackupData.StartSerial);
                }
                break;
            }else if(initLastTick){
                initLastTick = false;
                // For the first tick the record is written before the increment, so baseSerial
                // itself is filled. With baseSerial 0 and a first serial of 3, serials 0, 1 and 2
                // are written.
                if(currentTick.StartSerial > minuteTickBackupData.StartSerial){
                    do{
                        WriteData(6001, 0, minuteTickBackupData);
                        minuteTickBackupData.StartSerial++;
                        minuteTickBackupData.Time++;
                    } while(currentTick.StartSerial > minuteTickBackupData.StartSerial);
                }
            }else if(currentTick.StartSerial > minuteTickBackupData.StartSerial + 1){
                do {
                    minuteTickBackupData.StartSerial++;
                    minuteTickBackupData.Time++;
                    WriteData(6001, 0, minuteTickBackupData);
                } while(currentTick.StartSerial > minuteTickBackupData.StartSerial + 1);

            }
            // The backup must trail the last real serial so the next gap is measured from it.
            minuteTickBackupData.StartSerial = currentTick.StartSerial;
            minuteTickBackupData.Time = currentTick.Time;
            // The 2-bit price range is consumed even when the pattern carries no prices.
            priceRange = GetValue(2);
            pattern = GetValue(4);
            // Patterns above 12 read no price fields at all.
            if(pattern > 12){
                currentTick.Open = Integer.MIN_VALUE;
                currentTick.High = Integer.MIN_VALUE;
                currentTick.Low = Integer.MIN_VALUE;
                currentTick.Close = Integer.MIN_VALUE;
               
            }
            else {
                
                // The low price is a signed delta from the previous tick's Close, with a width of
                // 6, 10, 16 or 26 bits.
                if(pattern < 12){
                    switch ((int)priceRange){
                        case 0:
                            lowPrice = GetValue(6,true);
                            break;
                        case 1:
                            lowPrice = GetValue(10,true);
                            break;
                        case 2:
                            lowPrice = GetValue(16,true);
                            break;
                        case 3:
                            lowPrice = GetValue(26,true);
                            break;
                    }
                    lowPrice = currentTick.Close + lowPrice;
                }
                // The pattern sets how many prices follow the low: 0 to 1 give four, 2 to 6 give
                // three, 7 to 10 give two, 11 gives only the low, and 12 gives none.
                if(pattern < 11){
                    diffRange = GetValue(2);
                    switch ((int)diffRange){
                        case 0:
                            price2 = GetValue(1);  
                            break;
                        case 1:
                            price2 = GetValue(2);
                            break;
                        case 2:
                            price2 = GetValue(5);
                            break;
                        case 3:
                            price2 = GetValue(16); 
                            break;
                    }           
                    // The added 1 keeps the prices strictly increasing, low < price2 < price3 <
                    // price4. With a low of 500, diffRange 0 and bits 1, 0, 1, the prices are 502,
                    // 503 and 505.
                    price2 = price2 + lowPrice + 1;    
                }
                // price3 and price4 reuse the width chosen by diffRange for price2.
                if(pattern < 7){
                    switch ((int)diffRange){
                        case 0:
                            price3 = GetValue(1);
                            break;
                        case 1:
                            price3 = GetValue(2);
                            break;
                        case 2:
                            price3 = GetValue(5);
                            break;
                        case 3:
                            price3 = GetValue(16);
                            break;
                    }
                    price3 = price3 + price2 + 1;
                }
                if(pattern < 2){
                    switch ((int)diffRange){
                        case 0:
                            price4 = GetValue(1);
                            break;
                        case 1:
                            price4 = GetValue(2);
                            break;
                        case 2:
                            price4 = GetValue(5);
                            break;
                        case 3:
                            price4 = GetValue(16);
                            break;
                    }
                    price4 = price4 + price3 + 1;
                }
                
                // Variables that this pattern did not read still hold earlier values, so each case
                // uses only the prices its pattern read.
                switch((int)pattern) {
                    case 0 : currentTick.Open = (int) price2;
                             currentTick.High = (int) price4;
                             currentTick.Low = (int) lowPrice;
                             currentTick.Close = (int) price3;
                             break;
                    case 1 : currentTick.Open = (int) price3;
                             currentTick.High = (int) price4;
                             currentTick.Low = (int) lowPrice;
                             currentTick.Close = (int) price2;
                             break;
                    case 2 : currentTick.Open = (int) price2;
                             currentTick.High = (int) price3;
                             currentTick.Low = (int) lowPrice; 
                             currentTick.Close = (int) price2;                                       
                             break;
                    case 3 : currentTick.Open = (int) lowPrice;
                             currentTick.High = (int) price3;
                             currentTick.Low = (int) lowPrice;
                             currentTick.Close = (int) price2;
                             break;
                    case 4 : currentTick.Open = (int) price2;
                             currentTick.High = (int) price3;
                             currentTick.Close = currentTick.Low = (int) lowPrice;
                             break;
                    case 5 : currentTick.High = currentTick.Open = (int) price3;
                             currentTick.Low = (int) lowPrice;
                             currentTick.Close = (int) price2;
                             break;
                    case 6 : currentTick.Open = (int) price2;
                             currentTick.High = (int) price3;
                             currentTick.Low = (int) lowPrice;
                             currentTick.Close = (int) price3;
                             break;
                    case 7 : currentTick.Open = (int) lowPrice;
                             currentTick.High = (int) price2;
                             currentTick.Low = (int) lowPrice;
                             currentTick.Close = (int) lowPrice;
                             break;
                    case 8 : currentTick.Open = (int) price2;
                             currentTick.High = (int) price2;
                             currentTick.Low = (int) lowPrice;
                             currentTick.Close = (int) price2;
                             break;
                    case 9 : currentTick.Open = (int) lowPrice;
                             currentTick.High = (int) price2;
                             currentTick.Low = (int) lowPrice;
                             currentTick.Close = (int) price2;
                             break;
                    case 10: currentTick.High = currentTick.Open = (int) price2;
                             currentTick.Close = currentTick.Low = (int) lowPrice;
                             break;
                    case 11: currentTick.Open = currentTick.High = 
                             currentTick.Low = currentTick.Close = (int) lowPrice;
                             break;
                    case 12: currentTick.Open = Integer.MIN_VALUE;
                             currentTick.High = Integer.MIN_VALUE;
                             currentTick.Low = Integer.MIN_VALUE;
                             currentTick.Close = Integer.MIN_VALUE;
                             break;
                }
            }
            // The volume width is chosen by 2 bits: 6, 10, 16 or 32.
            switch((int)GetValue(2)){
                case 0 : volume = GetValue(6);
                         break;
                case 1 : volume = GetValue(10);
                         break;
                case 2 : volume = GetValue(16);
                         break;
                case 3 : volume = GetValue(32);
                         break;
                default: volume = serial;
                         break;
            }
            currentTick.Volume = (int) volume;
            // Up to 511 compact ticks follow this one. They are written after it and each one
            // advances the serial.
            extraCount = GetValue(9);
            WriteData(6001, 0, currentTick);
            if(extraCount != 0){
                // One flag chooses the step width for all compact ticks: 5 bits, or 1 bit.
                long longStep = GetValue(1);
                for(int idx = 0 ; idx < extraCount ; ++idx){
                    long step;
                    if(longStep != 0) 
                        step = GetValue(5);
                    else
                        step = GetValue(1);
                    // A serial advances by step + 1, so a 1-bit step moves 1 or 2 minutes. From
                    // 200, a step of 1 gives 202 and 201 is gap-filled.
                    currentTick.StartSerial += (int)( step + 1);
                    currentTick.Time += (short)(step + 1);
                    if(currentTick.StartSerial > minuteTickBackupData.StartSerial + 1){
                        do {
                            minuteTickBackupData.StartSerial++;
                            minuteTickBackupData.Time++;
                            WriteData(6001, 0, minuteTickBackupData);
                        } while(currentTick.StartSerial > minuteTickBackupData.StartSerial + 1);
        
                    }
                    minuteTickBackupData.StartSerial = currentTick.StartSerial;
                    minuteTickBackupData.Time = currentTick.Time;
                    pattern = GetValue(4);
                    if(pattern < 12){
                        // The compact low is a 2-bit signed delta from the previous tick's Low,
                        // not from its Close.
                        long lowDiff = GetValue(2,true);
                        lowPrice = currentTick.Low + lowDiff;
                    }
                    if(pattern < 11){
                        // Compact price differences are 2 bits wide and use the same +1 chain.
                        price2 = GetValue(2) + lowPrice + 1;
                    }
                    if(pattern < 7){
                        price3 = GetValue(2) + price2 + 1;
                    }
                    if(pattern < 2){
                        price4 = GetValue(2) + price3 + 1;
                    }
                    // This switch has no case 12. A pattern of 12 or above therefore reads no
                    // prices and leaves the previous tick's Open, High, Low and Close in place.
                    switch((int)pattern) {
                        case 0 : currentTick.Open = (int) price2;
                                 currentTick.High = (int) price4;
                                 currentTick.Low = (int) lowPrice;
                                 currentTick.Close = (int) price3;
                                 break;
                        case 1 : currentTick.Open = (int) price3;
                                 currentTick.High = (int) price4;
                                 currentTick.Low = (int) lowPrice;
                                 currentTick.Close = (int) price2;
                                 break;
                        case 2 : currentTick.Open = (int) price2;
                                 currentTick.High = (int) price3;
                                 currentTick.Low = (int) lowPrice; 
                                 currentTick.Close = (int) price2;                                       
                                 break;
                        case 3 : currentTick.Open = (int) lowPrice;
                                 currentTick.High = (int) price3;
                                 currentTick.Low = (int) lowPrice;
                                 currentTick.Close = (int) price2;
                                 break;
                        case 4 : currentTick.Open = (int) price2;
                                 currentTick.High = (int) price3;
                                 currentTick.Close = currentTick.Low = (int) lowPrice;
                                 break;
                        case 5 : currentTick.High = currentTick.Open = (int) price3;
                                 currentTick.Low = (int) lowPrice;
                                 currentTick.Close = (int) price2;
                                 break;
                        case 6 : currentTick.Open = (int) price2;
                                 currentTick.High = (int) price3;
                                 currentTick.Low = (int) lowPrice;
                                 currentTick.Close = (int) price3;
                                 break;
                        case 7 : currentTick.Open = (int) lowPrice;
                                 currentTick.High = (int) price2;
                                 currentTick.Low = (int) lowPrice;
                                 currentTick.Close = (int) lowPrice;
                                 break;
                        case 8 : currentTick.Open = (int) price2;
                                 currentTick.High = (int) price2;
                                 currentTick.Low = (int) lowPrice;
                                 currentTick.Close = (int) price2;
                                 break;
                        case 9 : currentTick.Open = (int) lowPrice;
                                 currentTick.High = (int) price2;
                                 currentTick.Low = (int) lowPrice;
                                 currentTick.Close = (int) price2;
                                 break;
                        case 10: currentTick.High = currentTick.Open = (int) price2;
                                 currentTick.Close = currentTick.Low = (int) lowPrice;
                                 break;
                        case 11: currentTick.Open = currentTick.High = 
                                 currentTick.Low = currentTick.Close = (int) lowPrice;
                                 break;
                    }
                    switch((int)GetValue(2)){
                        case 0 : volume = GetValue(6);
                                 break;
                        case 1 : volume = GetValue(10);
                                 break;
                        case 2 : volume = GetValue(16);
                                 break;
                        case 3 : volume = GetValue(32);
                                 break;
                        default: volume = step;
                                 break;
                    }
                    currentTick.Volume = (int) volume;
                    WriteData(6001, 0, currentTick);
                }
            }
            // An overrun returns false without the end record. Ticks already written stay written.
            if(GetRemainBits() < 0)
                return false;
        }while(GetValue(1) == 1);
        
        // Fills after the last tick up to endIndex inclusive. A last tick at 300 with endIndex 302
        // writes 301 and 302.
        if(endIndex > minuteTickBackupData.StartSerial){
            do{
                ++minuteTickBackupData.StartSerial;
                ++minuteTickBackupData.Time;
                WriteData(6001, 0 , minuteTickBackupData);
            }while(endIndex >= minuteTickBackupData.StartSerial + 1);
        }
        // The end record repeats the last tick's fields with TickEndFlag set.
        currentTick.TickEndFlag = true;
        WriteData(6001, 0 , currentTick);
        return true;
    }
   
    private boolean decodeMessage() {
         
        messageType = GetValue(4); /* Read the 4-bit message type */
        
        // Only the first type seen after firstMessageType was set to -1 is kept.
        if(firstMessageType == -1)
            firstMessageType = messageType;
        
            boolean ret=false;
            // Types other than 1, 2, 4 and 8 leave ret false and take the error path.
            switch((int) messageType) {   /* The decoding function according to the message type read */
                case 0x01:
                    ret = decodeDealPrice(); 
                    break;
                case 0x02:
                    ret = readFutureGroups();
                    break;
                
                case 0x04:             
                    ret = readMarketInfo();
                    break;
                    
                case 0x08:
                    ret = readTickSerialTimes();
                    break;
            }         
            if(!ret){
            	// The name-error record is written only when errorCode is 0 or 1.
            	if(errorCode == 0 || errorCode == 1) {
            	    TRS_WRITE_SKYDEC_DATA_ERROR error = new TRS_WRITE_SKYDEC_DATA_ERROR();
						error.NameError = true;
						this.WriteData(9002, 0, error);
            	}
            }
            return ret;
   
    }
    


    /**
     * Reads a 15-bit starting id and a 6-bit record count (0 to 63), then writes one 7000 record
     * per entry and a final record with EndFlag set.
     */
    private boolean decodeDealPrice() {
        long v1,v2,v3;
        int refRange;
        v1 = 0;
        dealPrice.EndFlag = false;
        v2 = GetValue(0xf);
        v3 = GetValue(6);
        
        for(int idx = 0 ; idx < v3 ; ++idx) {
            
            switch((int) GetValue(2)) {
            
                case 0x0:  /* 6-bit id increment */
                           v1 = GetValue(6);
                           // Ids are mostly deltas from the previous id. A start of 1000 followed
                           // by a 6-bit delta of 5 gives 1005. Mode 3 replaces the id outright.
                           v2 += v1;
                           break;
                case 0x01: /* 9-bit id increment */
                           v1 = GetValue(9);
                           v2 += v1;
                           break;
                case 0x02: /* 12-bit id increment */
                           v1 = GetValue(0xc);
                           v2 += v1;
                           break;
                case 0x03: /* 15-bit absolute id */
                           v1 = GetValue(0xf);
                           v2 = v1;
                           break;
            }
            
            
            dealPrice.InternalID =(int) v2;
            
            /* The range read here is also used for the stop prices */
            refRange = (int) GetValue(2);
            switch(refRange) {			    
                case 0x0:  /* 10-bit reference price */
                		   v1 = GetValue(10,true);
                		   break;
                case 0x01: /* 12-bit reference price */
                		   v1 =  GetValue(12,true);
                		   break;
                case 0x02: /* 16-bit reference price */
                		   v1 =  GetValue(16,true);
                		   break;
                case 0x03: /* 32-bit reference price */
                		   v1 =  GetValue(32,true);
                		   break;
            }
		
	    
            // Zero means no reference price (MIN_VALUE). A positive value is stored one higher
            // than the price, so a raw 101 becomes 100. A negative value is kept as read.
            if (v1 > 0)
                dealPrice.RefPrice = (int)v1 - 1;
            else if (v1 < 0)
                dealPrice.RefPrice = (int)v1;
            else
                dealPrice.RefPrice = Integer.MIN_VALUE;
            
            if(GetValue(1) == 1) { /* Up/down limit information present */
                dealPrice.Limit = true;
                // The stop price widths follow the reference range: 7, 10, 14 or 20 bits,
                // unsigned. The up price is read before the down price.
                if(GetValue(1) == 0) {  /* Explicit up/down stop prices follow */
                    dealPrice.LimitOperation=false;
                    
                    switch(refRange) {
		                 
		                case 0x0:  /* 7 bits */
		                		   v1 =  GetValue(7);
		                		   break;
		                case 0x01: /* 10 bits */
		                		   v1 = GetValue(10);
		                		   break;
		                case 0x02: /* 14 bits */
		                		   v1 = GetValue(14);
		                		   break;
		                case 0x03: /* 20 bits */
		                		   v1 = GetValue(20);
		                		   break;
                    }	                
                    dealPrice.UpStopPrice = v1;
                    
                    switch(refRange) {
                    
		                case 0x0:  /* 7 bits */
		                		   v1 = GetValue(7);
		                		   break;
		                case 0x01: /* 10 bits */
		                		   v1 = GetValue(10);
		                		   break;
		                case 0x02: /* 14 bits */
		                		   v1 = GetValue(14);
		                		   break;
		                case 0x03: /* 20 bits */
		                		   v1 = GetValue(20);
		                		   break;
                    
                    }
                    
                    dealPrice.DownStopPrice = v1;
                }
                else {  /* No explicit stop prices */
                    // With this flag set both stop prices are written as 0.
                    dealPrice.LimitOperation = true;
                    dealPrice.UpStopPrice = 0;
                    dealPrice.DownStopPrice = 0;
                }
            }
            else
                dealPrice.Limit = false;
            
            if(GetValue(1) == 1) { /* Deal price present */
                switch((int)GetValue(2)) {
                    case 0x0:  /* 6 bits */
                    		   v1 = GetValue(6,true);
                    		   break;
                    case 0x01: /* 10 bits */
                    		   v1 = GetValue(10,true);
                    		   break;
                    case 0x02: /* 16 bits */
                    		   v1 = GetValue(16,true);
                    		   break;
                    case 0x03: /* 24 bits */
                    		   v1 = GetValue(24,true);
                    		   break;
                }
                		   
                // The deal price is signed and stored as read, without adding the reference price.
                dealPrice.Price = (int)v1;
            }
            else {
                dealPrice.Price = Integer.MIN_VALUE;
            }
            WriteData(7000, 0, dealPrice);
        }
        // Bits are checked only after the loop, so any records already sent stay written even when
        // false is returned.
        if(GetRemainBits() < 0)
            return false;
        // The end record repeats the last entry's fields. With a count of 0 it carries whatever
        // dealPrice held before.
        dealPrice.EndFlag = true;
        WriteData(7000, 0, dealPrice);    
        return true;
    }

}
