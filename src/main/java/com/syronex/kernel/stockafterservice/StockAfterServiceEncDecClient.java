/*
 * Encodes K-line request messages into a bit stream and decodes the matching replies, passing each
 * decoded reply object to WriteData with a numeric reply kind. Encoders write a 4-bit main type of
 * 1 and a 4-bit sub type with SetValue(value, bits), then fields whose widths often depend on a
 * 2-bit prefix; decoding reads the same kind of headers through GetValue and dispatches on them.
 * Some replies carry a zlib block, either inline or gathered over several chunked messages; once
 * it is inflated, useInflater, bytePos, bitPos and inflatedLength redirect every GetValue and
 * GetRemainBits call to inflatedBuffer until OnDecode returns. Many field widths depend on
 * serviceId, set in OnCreate, and on protoVersion, which GetProtoVersion overwrites, so both must
 * be in place before a message is coded; volumeTable and the two buffers persist from one message
 * to the next.
 */
package com.syronex.kernel.stockafterservice;

import android.util.Log;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.stockafterservicedata.DateConvert;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class StockAfterServiceEncDecClient extends ServiceEncDecClient
{
	public static final int NOT_EXIST_DATE = 20271230;
	

	//-----------------------------------------------------------------------
	private byte protoVersion = 13;   //协议版本		
	/**
	 * Service number given to OnCreate; it is copied into every reply's byService and selects
	 * field widths and optional fields, with services 19, 28 and 29 handled specially.
	 */
	private byte serviceId;
	/**
	 * Holds received zlib bytes; it is grown when a message needs more room and otherwise reused,
	 * and in chunked mode it is filled piece by piece across several messages.
	 */
	private byte[] compressedBuffer;
	/**
	 * Target of inflation and source of every bit read while useInflater is set.
	 */
	private byte[] inflatedBuffer;
	/**
	 * Cumulative volume table built by a type-0 segment and indexed by later K-line segments; it
	 * is kept between segments and messages, so K-lines index whatever table was built last.
	 */
	private DEAL_VOL_TBL volumeTable = null;
	//-----------------------------------------------------------------------
	private long compressedCapacity;
	/**
	 * With compressedCapacity, records the allocated buffer lengths used to decide when to
	 * reallocate; during chunked reception both instead hold the sizes announced by the first
	 * chunk.
	 */
	private long inflatedCapacity;
	/**
	 * Keeps only the low 32 bits of a read, which covers the widest field any decoder asks for.
	 */
	private Long bitMask = Long.valueOf("4294967295", 10);
	/**
	 * Number of valid bytes in inflatedBuffer while inflated data is read; during chunked
	 * reception it counts the compressed bytes received so far.
	 */
	private long inflatedLength = 0;
	/**
	 * Read cursor into inflatedBuffer: bytePos is the byte index and bitPos the number of bits
	 * already consumed from that byte's most significant end.
	 */
	private int bytePos = 0;
	private int bitPos = 0;
	//-----------------------------------------------------------------------
	private boolean useInflater = false;
	
	
	/**
	 * Must run before any K-line decoding, since the segment decoders dereference volumeTable and
	 * all decoders read serviceId.
	 */
	@Override
	protected void OnCreate(int nService) 
	{
		serviceId	 = (byte)nService;
		volumeTable = new DEAL_VOL_TBL();
	}

	/**
	 * Sets protoVersion as well as returning it: service 29 gets 8, 28 gets 11 and other services
	 * 13, while 30, 17 and 18 only log an error and return whatever version was stored before.
	 * Because encoders and decoders read the field, the value from the last call decides how later
	 * messages are built and parsed.
	 */
	@Override
	public byte GetProtoVersion(int serviceID)
	{
		if(serviceID == 29)
			protoVersion = 8;
		else if(serviceID == 28)
			protoVersion = 11;
		else if (serviceID == 30 || serviceID == 17 || serviceID == 18)
			KernelLog.e("TEKDEC", "Error! Do not call StockAfterServiceEncDecClient for US_STOCK!");
		else
			protoVersion = 13;
		
		return protoVersion;
	}
	
	/**
	 * Picks an encoder from the low 16 bits of nSubType and casts objData to the request class
	 * that encoder expects; a value not listed writes nothing, and a mismatched object type throws
	 * ClassCastException.
	 */
	@Override
	protected void OnEncode(int nSubType, Object objData) 
	{
		switch (nSubType & 0xffff)
		{
		case 1:
			encodeMultiDay((KLINE_ENCODE_MULTIDAY)objData);
			break;
		case 2:	
			encodeLastDay((KLINE_ENCODE_LASTDAY)objData);
			break;
		case 3:	
			encodeFactor((KLINE_ENCODE_FACTOR)objData);
			break;
		case 4:
			encodeSimpleMultiDay((KLINE_ENCODE_MULTIDAY)objData);
			break;
		case 5:			
			encodePvTable((KLINE_ENCODE_PVTABLE)objData);
			break;
		case 6:		
			encodePvTableDate((KLINE_ENCODE_PVTABLE)objData);
			break;
		case 7:		
			encodeMultiDayPeriod((KLINE_ENCODE_MULTIDAY)objData);
			break;
		case 8:				
			encodeHighLow((KLINE_ENCODE_REQUEST_HIGHLOW)objData);
			break;
		case 10:		
			encodeLastDayBrief((KLINE_ENCODE_LASTDAY)objData);
			break;
		}
	}

	/**
	 * Reads the 4-bit main type: 1 goes to the first family of sub-type decoders, 2 to the second,
	 * and anything else reports failure without reading further.
	 */
	@Override
	protected boolean OnDecode() 
	{
		boolean ret = true;
		int nSubType = (int)GetValue(4);
		switch (nSubType)
		{        	
		case 1:	
			decodeByType();
			break;     		
		case 2:	
			decodeDispatch();
			break;
		default:						
			ret = false;
			break;
		}       
		
		// Clearing the flag sends the next message back to the raw stream; decodeCompressInfo
		// calls OnDecode recursively for inflated data, and the reset happens when that nested
		// call returns.
		useInflater = false;
		return ret;
	}

	/**
	 * Writes sub type 1: the stock ID in one of four prefix-coded widths, the K-line type and
	 * flags, then one 26-bit block per request serial. IDs 1..64 are sent as nID-1 in 6 bits,
	 * 65..1088 as nID-65 in 10 bits, up to 8191 raw in 13 bits, and larger raw in 15 bits; for
	 * example nID 100 becomes prefix 1 followed by 35.
	 */
	private void encodeMultiDay(KLINE_ENCODE_MULTIDAY pReq)
	{
		// Years are sent as offsets from 1980 in 7 bits, so an empty serial list or an earlier
		// first year writes nothing at all, not even the header.
		if(!(pReq.vRequestSearial.size()>0 && pReq.vRequestSearial.get(0).nStartYear>=1980))
		{
			Log.e("TEKDEC", "encOneStockMultiDay: Year error.");
			return;
		}

		SetValue(1, 4);	//Request Main Type
		SetValue(1, 4);	//Request Sub Type    

		if (pReq.nID<=64)
		{
			SetValue(0, 2);
			SetValue(pReq.nID-1, 6);
		}
		else if (pReq.nID<=1088)
		{
			SetValue(1, 2);
			SetValue(pReq.nID-65, 10);
		}
		else if (pReq.nID<=8191)
		{
			SetValue(2, 2);
			SetValue(pReq.nID, 13);
		}
		else
		{
			SetValue(3, 2);
			SetValue(pReq.nID, 15);
		}
	
		// The one-bit options field exists only for service 28 from protocol 5 on, and the K-line
		// type widens from 2 to 3 bits at protocol 5; decodeMultiDay tests the same conditions, so
		// both sides must agree on protoVersion.
		if(protoVersion>=5 && serviceId == 28)
			SetValue(pReq.options,1);
		if(protoVersion<=4)
			SetValue(pReq.byKLineType, 2);
		else
			SetValue(pReq.byKLineType, 3);
		// The date-request flag is sent only for K-line types other than 1 and 2.
		if(protoVersion>=5 && pReq.byKLineType!=1 && pReq.byKLineType!=2)
			SetValue(pReq.bDateRequest?1:0, 1);
		SetValue(pReq.byRequestType, 1);

		// Each serial writes year-1980 (7 bits), month (4), day (5), direction (1), record count
		// minus one (8 bits, so 1..256) and a continue bit; the loop stops after the first serial
		// whose bNext is false, so any later entries are not sent.
		for (int i=0; i<pReq.vRequestSearial.size(); i++)
		{
			KLINE_ENCODE_REQUEST_SERIAL pReqSerial = pReq.vRequestSearial.get(i);
			SetValue(pReqSerial.nStartYear-1980, 7);
			SetValue(pReqSerial.byStartMonth, 4);
			SetValue(pReqSerial.byStartDay, 5);
			SetValue(pReqSerial.byForwardType, 1);

			// A count of zero or less is raised to 1 in the request object itself so the
			// count-minus-one field never goes negative.
			if((pReqSerial.nRecords-1)<0)
			{
				pReqSerial.nRecords=1;
			}
			SetValue(pReqSerial.nRecords-1, 8);
			if (pReqSerial.bNext==false)
			{
				SetValue(0, 1);
				break;
			}
			else
			{
				SetValue(1, 1);
			}

		}
	}


	/**
	 * Writes sub type 2 for up to 16 stocks on one date: the smallest ID as an absolute value,
	 * then each ID as a gap from the one before. Sorting rearranges the caller's pID array in
	 * place, and only the first byCount entries are sorted and sent.
	 */
	private void encodeLastDay(KLINE_ENCODE_LASTDAY pReq)
	{
		if(pReq.nYear<1980)
		{
			 Log.e("TEKDEC", "encLastDateMultiStocks: Year error.");
			return;
		}

		SetValue(1, 4);	//Request Main Type
		SetValue(2, 4);	//Request Sub Type
		SetValue(pReq.nYear-1980, 7);
		SetValue(pReq.byMonth, 4);
		SetValue(pReq.byDay, 5);

		// sort pID
		Arrays.sort(pReq.pID,0,pReq.byCount);

		    // The first ID uses wider tiers than encodeMultiDay: 1..256 as id-1 in 8 bits,
		    // 257..2304 as id-257 in 11 bits, then raw 13 or 15 bits.
		    if (pReq.pID[0]<=256)
		    {
		        SetValue(0, 2);
		        SetValue(pReq.pID[0]-1, 8);
		    }
		    else if (pReq.pID[0]<=2304)
		    {
		    	SetValue(1, 2);
		        SetValue(pReq.pID[0]-257, 11);
		    }
		    else if (pReq.pID[0]<=8191)
		    {
		    	SetValue(2, 2);
		    	SetValue(pReq.pID[0], 13);
		    }
			else
			{
				SetValue(3, 2);
				SetValue(pReq.pID[0], 15);
			}
		
		// Count minus one in 4 bits, so byCount must be 1..16 to be sent intact.
		SetValue(pReq.byCount-1, 4);

		long nDiff;
		// Gaps below 64 take 6 bits, below 512 take 9, below 4096 take 12, and larger gaps send
		// the absolute ID in 15 bits instead; the first entry always sends gap 0. Example: IDs 5,
		// 70, 1000 give first ID 4 in 8 bits, then gaps 0, 65 with prefix 1 and 930 with prefix 2.
		for (int i=0; i<pReq.byCount; i++)
		{
			if(i==0)
			{
				nDiff = 0;
			}
			else
			{
				nDiff = pReq.pID[i]-pReq.pID[i-1];
			}
			if (nDiff<64)
			{
				SetValue(0, 2);
				SetValue((int)nDiff, 6);
			}
			else if (nDiff<512)
			{
				SetValue(1, 2);
				SetValue((int)nDiff, 9);
			}
			else if (nDiff<4096)
			{
				SetValue(2, 2);
				SetValue((int)nDiff, 12);
			}
			else
			{
				SetValue(3, 2);
				SetValue(pReq.pID[i], 15);
			}
			// For service 28 at protocol 5 or later each ID carries its own option bit, taken from
			// the matching index of options.
			if(protoVersion>=5 && serviceId == 28)
				SetValue(pReq.options[i],1);
		}
	}

	/**
	 * Writes sub type 3: stock ID, start date, direction and a record count clamped to 1..32 and
	 * sent minus one in 10 bits.
	 */
	private void encodeFactor(KLINE_ENCODE_FACTOR pReq)
	{
		if(pReq.nYear<1980)
		{
			Log.e("TEKDEC", "encFactor: Year error.");
			return;
		}

		SetValue(1, 4);	//Request Main Type
		SetValue(3, 4);	//Request Sub Type
		if (pReq.nID<=64)
		{
			SetValue(0, 2);
			SetValue(pReq.nID-1, 6);
		}
		else if (pReq.nID<=1088)
		{
			SetValue(1, 2);
			SetValue(pReq.nID-65, 10);
		}
		else if (pReq.nID<=8191)
		{
			SetValue(2, 2);
			SetValue(pReq.nID, 13);
		}
		else
		{
			SetValue(3, 2);
			SetValue(pReq.nID, 15);
		}
		SetValue(pReq.nYear-1980, 7);
		SetValue(pReq.byMonth, 4);
		SetValue(pReq.byDay, 5);
		SetValue(pReq.byForwardType, 1);

		// at most 32 records per request, 1 when none is asked for
		long nRecords = 1;
		// iRecords is consumed: it is reset to 0 whenever it was positive, so encoding the same
		// request again asks for one record. Example: 40 becomes 32 and the field carries 31,
		// while 0 or a negative value sends 0 for a single record.
		if(pReq.iRecords > 0)
		{
			if(pReq.iRecords >= 32)	
			{
				nRecords = 32;
				pReq.iRecords = 0;
			}
			else
			{
				nRecords = pReq.iRecords;
				pReq.iRecords = 0;
			}
		}
		SetValue((int)nRecords-1, 10);
		SetValue(0, 1);					//Reserved
	}

	/**
	 * Writes sub type 4: only the stock ID, the optional option bit and a 2-bit K-line type, with
	 * no date or count.
	 */
	private void encodeSimpleMultiDay(KLINE_ENCODE_MULTIDAY pSmpReq)
	{
		SetValue(1, 4);	//Request Main Type
		SetValue(4, 4);	//Request Sub Type
		if (pSmpReq.nID<=64)
		{
			SetValue(0, 2);
			SetValue(pSmpReq.nID-1, 6);
		}
		else if (pSmpReq.nID<=1088)
		{
			SetValue(1, 2);
			SetValue(pSmpReq.nID-65, 10);
		}
		else if (pSmpReq.nID<=8191)
		{
			SetValue(2, 2);
			SetValue(pSmpReq.nID, 13);
		}
		else
		{
			SetValue(3, 2);
			SetValue(pSmpReq.nID, 15);
		}
		if(protoVersion>=5 && serviceId == 28)
			SetValue(pSmpReq.options,1);
		SetValue(pSmpReq.byKLineType, 2);
	}	

	/**
	 * Writes sub type 5: stock ID, a 1-bit period and a yyyymmdd date split into year-1980 (7
	 * bits, from dwDate/10000), month (4 bits, from (dwDate%10000)/100) and day (5 bits, from
	 * dwDate%100).
	 */
	private void encodePvTable(KLINE_ENCODE_PVTABLE pPvReq)
	{
		SetValue(1, 4);	// Request Main Type
		SetValue(5, 4);	// Request Sub Type
		if (pPvReq.nID<=64)
		{
			SetValue(0, 2);
			SetValue(pPvReq.nID-1, 6);
		}
		else if (pPvReq.nID<=1088)
		{
			SetValue(1, 2);
			SetValue(pPvReq.nID-65, 10);
		}
		else if (pPvReq.nID<=8191)
		{
			SetValue(2, 2);
			SetValue(pPvReq.nID, 13);
		}
		else
		{
			SetValue(3, 2);
			SetValue(pPvReq.nID, 15);
		}
		SetValue(pPvReq.byPeriod, 1);
		SetValue(pPvReq.dwDate/10000-1980, 7);
		SetValue((pPvReq.dwDate%10000)/100, 4);
		SetValue(pPvReq.dwDate%100, 5);
	}	

	/**
	 * Writes sub type 6: the same ID and date layout as sub type 5 without the period bit,
	 * followed by dwDays in 9 bits (0..511).
	 */
	private void encodePvTableDate(KLINE_ENCODE_PVTABLE pPvReq)
	{
		SetValue(1, 4);	//Request Main Type
		SetValue(6, 4);	//Request Sub Type
		if (pPvReq.nID<=64)
		{
			SetValue(0, 2);
			SetValue(pPvReq.nID-1, 6);
		}
		else if (pPvReq.nID<=1088)
		{
			SetValue(1, 2);
			SetValue(pPvReq.nID-65, 10);
		}
		else if (pPvReq.nID<=8191)
		{
			SetValue(2, 2);
			SetValue(pPvReq.nID, 13);
		}
		else
		{
			SetValue(3, 2);
			SetValue(pPvReq.nID, 15);
		}
		SetValue(pPvReq.dwDate/10000-1980, 7);
		SetValue((pPvReq.dwDate%10000)/100, 4);
		SetValue(pPvReq.dwDate%100, 5);
		SetValue(pPvReq.dwDays, 9);
	}	

	/**
	 * Writes sub type 7 for minute bars; unlike encodeMultiDay it sends the option bit for service
	 * 28 regardless of protocol and has no year check.
	 */
	private void encodeMultiDayPeriod(KLINE_ENCODE_MULTIDAY pReq)
	{
		int i;

		SetValue(1, 4);	//Request Main Type
		SetValue(7, 4);	//Request Sub Type    

	    if (pReq.nID<=64)
	    {
	        SetValue(0, 2);
	        SetValue(pReq.nID-1, 6);
	    }
	    else if (pReq.nID<=1088)
	    {
	        SetValue(1, 2);
	        SetValue(pReq.nID-65, 10);
	    }
	    else if (pReq.nID<=8191)
	    {
	        SetValue(2, 2);
	        SetValue(pReq.nID, 13);
	    }
	    else
	    {
	        SetValue(3, 2);
	        SetValue(pReq.nID, 15);
	    }
	    
	    if(serviceId == 28)
	    	SetValue(pReq.options,1);

	    // minutes per bar mapped to the 3-bit period code
	    int byKLineType = 0;
	    // Any minute count other than 15, 30 or 60 falls through to code 0, the same code as 5.
	    switch (pReq.byKLineType)
	    {
	    case 5:  byKLineType = 0; break;
	    case 15: byKLineType = 1; break;
	    case 30: byKLineType = 2; break;
	    case 60: byKLineType = 3; break;
	    }
	    SetValue(byKLineType, 3);

		// Serial blocks use the same 26-bit layout and stop rule as in encodeMultiDay.
		for (i=0; i<pReq.vRequestSearial.size(); i++)
		{
			KLINE_ENCODE_REQUEST_SERIAL pReqSerial = pReq.vRequestSearial.get(i);
			
			SetValue(pReqSerial.nStartYear-1980, 7);
			SetValue(pReqSerial.byStartMonth, 4);
			SetValue(pReqSerial.byStartDay, 5);
			SetValue(pReqSerial.byForwardType, 1);

			if((pReqSerial.nRecords-1)<0)
			{
				pReqSerial.nRecords=1;
			}
			
			SetValue(pReqSerial.nRecords-1, 8);
			if (pReqSerial.bNext==false)
			{
				SetValue(0, 1);
				break;
			}
			else
			{
				SetValue(1, 1);
			}

		}
	}

	/**
	 * Writes sub type 8: a base date from the first item, then up to 8 items, each with a date gap
	 * and a sorted list of IDs. Each later date is sent as DateConvert.DateDiff from the previous
	 * item's date minus one; IDs are sent as the smallest one absolute plus gaps. On a gap or ID
	 * too large to encode it logs and returns, leaving a partly written message.
	 */
	private void encodeHighLow(KLINE_ENCODE_REQUEST_HIGHLOW pReq)
	{
		int i, j, byID, lDate, lDateLeap, idLeap;
	   
		SetValue(1, 4);   // Request Main Type
		SetValue(8, 4);   // Request Sub Type
		
		lDate = pReq.itemList.get(0).date;
        SetValue(lDate/10000-1980, 7);
        SetValue((lDate%10000)/100, 4);
        SetValue(lDate%100, 5);
		// Item count minus one in 3 bits, so nRequestCount must be 1..8, and itemList must hold at
		// least that many items.
		SetValue(pReq.nRequestCount-1, 3);
		
		lDateLeap = 0;
		for (i=0; i<pReq.nRequestCount; i++)
		{
			KLINE_ENCODE_REQUEST_HIGHLOW.REQUEST_DATA pData = pReq.itemList.get(i);
			
	        // days since the previous item's date
	        if (i>0)
	        {
	            lDateLeap = DateConvert.DateDiff(lDate, pReq.itemList.get(i).date)-1;
	        }
			
			// Date gap tiers: under 16 in 4 bits, under 64 in 6, under 256 in 8, under 4096 in 12;
			// the first item always sends 0.
			if (lDateLeap<Math.pow(2, 4))
			{
				SetValue(0, 2);
				SetValue(lDateLeap, 4);
			}
			else if (lDateLeap<Math.pow(2, 6))
			{
				SetValue(1, 2);
				SetValue(lDateLeap, 6);
			}
			else if (lDateLeap<Math.pow(2, 8))
			{
				SetValue(2, 2);
				SetValue(lDateLeap, 8);
			}
			else if (lDateLeap<Math.pow(2, 12))
			{
				SetValue(3, 2);
				SetValue(lDateLeap, 12);
			}
			else
			{
				KernelLog.e("TEKDEC", String.format(Locale.TAIWAN, "encKLineHiLo: Encode Error: dateLeap=%d", lDateLeap));
				return;
			}
			
			lDate = pData.date;
			
			// sort ids
			Collections.sort(pData.idList);
			
			// Sorting idList in place first makes the smallest ID the absolute base and keeps
			// every later gap non-negative.
			byID = pData.idList.get(0);
			
		    // Same 8/11/13/15-bit tiers as encodeLastDay, plus an upper bound of 32767 so the
		    // value fits in 15 bits.
		    if (byID<=256)
		    {
		        SetValue(0, 2);
		        SetValue(byID-1, 8);
		    }
		    else if (byID<=2304)
		    {
		        SetValue(1, 2);
		        SetValue(byID-257, 11);
		    }
		    else if (byID<=8191)
		    {
		        SetValue(2, 2);
		        SetValue(byID, 13);
		    }
			else if (byID<=32767)
			{
				SetValue(3, 2);
				SetValue(byID, 15);
			}
			else
		    {
		    	KernelLog.e("TEKDEC", String.format(Locale.TAIWAN, "encKLineHiLo: Encode Error: firstId=%d", byID));
		    	return;
		    }
			
			// idCount goes out in 6 bits (0..63) and drives the loop, so idList must hold at least
			// that many entries; the first entry repeats the base ID as gap 0.
			SetValue(pData.idCount, 6);
			
			for (j=0; j<pData.idCount; j++)
			{
			    int curId = pData.idList.get(j);
				if(j==0)
				{
				    idLeap = 0;
				}
				else
				{
				    idLeap = curId-byID;
				}
		
				// Gaps use 6, 9 or 12 bits; a gap of 4096 or more sends the ID itself in 15 bits
				// and aborts if it exceeds 32767. Example: IDs 10, 20, 5000 send gaps 0 and 10,
				// then absolute 5000.
				if (idLeap<64)
				{
					SetValue(0, 2);
					SetValue(idLeap, 6);
				}
				else if (idLeap<512)
				{
					SetValue(1, 2);
					SetValue(idLeap, 9);
				}
				else if (idLeap<4096)
				{
					SetValue(2, 2);
					SetValue(idLeap, 12);
				}
				else
				{
				    if (curId>32767)
					{
		                KernelLog.e("TEKDEC", String.format(Locale.TAIWAN, "encKLineHiLo: Encode Error: id=%d, idLeap=%d", curId, idLeap));
						return;
					}
					SetValue(3, 2);
					SetValue(curId, 15);
				}
			
				byID = curId;
			}
		}
	}

	/**
	 * Writes sub type 10: date and first ID only, the ID always raw in 15 bits and the year not
	 * range-checked.
	 */
	private void encodeLastDayBrief(KLINE_ENCODE_LASTDAY pReq)
	{
		SetValue(1, 4);	//Request Main Type
		SetValue(10, 4);	//Request Sub Type
		SetValue(pReq.nYear-1980, 7);
		SetValue(pReq.byMonth, 4);
		SetValue(pReq.byDay, 5);
		SetValue(pReq.pID[0], 15);
	}	        

	/**
	 * Second-level dispatch for main type 1 on a 4-bit sub type; sub type 4 reports an empty
	 * result and unlisted values read nothing more.
	 */
	private void decodeByType() {
		int nSubType = (int) GetValue(4);
		switch (nSubType) {
		case 1:
			decodeMultiDay();
			break;
		case 2:
			decodeLastDay();
			break;
		case 3:
			decodeFactor();
			break;
		case 4:
			WriteData(4, 0, null);
			break;
		case 5:
			decodeSingleId();
			break;
		case 6:
			decodeRequestDate();
			break;
		case 7:
		case 8:
			decodePvTable(nSubType);
			break;
		case 9:
			decodeRequestDateRange();
			break;
		case 10:
			decodeMultiDayCompressed();
			break;
		case 11:
			decodeRequestDates();
			break;
		case 12:
			decodeHighLow();
			break;
		case 13:
			decodeKLineBatch();
			break;
		}
	}

	/**
	 * Second-level dispatch for main type 2; sub type 3 carries a compressed chunk that can
	 * re-enter OnDecode once the block is complete.
	 */
	private void decodeDispatch()
	{
		int nSubType = (int) GetValue(4);
		switch (nSubType) {
		case 1:
			decodeMultiDayPlain();
			break;
		case 2:
			decodeKLines(false);
			break;
		case 3:
			decodeCompressInfo();
			break;
		case 4:
			decodeHighLowReply();
			break;
		}
	}

	/**
	 * Decodes a multi-day K-line reply: header fields, an optional inline zlib block, then the
	 * segment stream handled by decodeStockData. After inflation every further read, including
	 * those in decodeStockData, comes from inflatedBuffer.
	 */
	private void decodeMultiDay() {
		KLINE_DECODE pDecReply;
		long nType, lBase, nCount, lTemp;
		int dwDate;
		
		pDecReply = new KLINE_DECODE();
		pDecReply.byService = serviceId;
		
		// Decoded ID tiers differ from encodeMultiDay's: 8 bits plus 1, 11 bits plus 257, then raw
		// 13 or 15 bits.
		nType = GetValue(2);
		switch((int)nType)
		{
		case 0:
			pDecReply.lInternalID = GetValue(8)+1;                            
		break;
		case 1:
			pDecReply.lInternalID = GetValue(11)+257;
		break;
		case 2:
			pDecReply.lInternalID = GetValue(13);
		break;
		case 3:
			pDecReply.lInternalID = GetValue(15);
		break;
    	}
		if(protoVersion>=5 && serviceId == 28)
			pDecReply.options = (int)GetValue(1);
		pDecReply.lKLineType = (int) (protoVersion <= 4 ? GetValue(2) : GetValue(3));
		// One bit is read and discarded to keep the following fields aligned.
		GetValue(1);
		int nYear1980 = (int) GetValue(7);
		// Builds a yyyymmdd integer from the 7-bit year offset, 4-bit month and 5-bit day.
		dwDate = (nYear1980+1980)*10000+(int)(GetValue(4)*100)+(int)GetValue(5);
		// The minimum-date fields are present only when protocol is 5 or later, the type is not 1
		// or 2, and the flag bit is 1; short-circuit evaluation keeps the flag bit from being read
		// in the other cases.
		if(protoVersion>=5 && pDecReply.lKLineType!=1 && pDecReply.lKLineType!=2 && GetValue(1) == 1)
		{
			pDecReply.iMinimumDate = ((int) (GetValue(7)+1980)*10000);
			pDecReply.iMinimumDate += (int)(GetValue(4)*100);
			pDecReply.iMinimumDate += (int)GetValue(5);
		}
		// the rest of the reply may be zlib-compressed
		if(protoVersion>=4 && GetValue(1)==1)
		{
			// lBase is a ratio in percent used to estimate the inflated size as nCount*100/lBase+1
			// bytes; for example 500 compressed bytes with base 25 reserve 2001 bytes.
			lBase = GetValue(7);
			nCount = GetValue(13);
			// Buffers only grow; the capacity fields record the allocated length so later messages
			// can reuse them.
			if(nCount > compressedCapacity)
			{
				compressedBuffer = null;
				compressedBuffer = new byte[(int)nCount+1];
				compressedCapacity = (int)nCount+1;
			}
			int i = 0;
			do
			{
				lTemp = GetValue(8);
				compressedBuffer[i] = (byte)lTemp;
				i++;
			} while (i < nCount);
			lTemp = nCount*100/lBase+1;
			if(lTemp > inflatedCapacity)
			{
				inflatedBuffer = null;
				inflatedBuffer = new byte[(int)lTemp+1];
				inflatedCapacity = (int)lTemp+1;
			}

			// Inflation output is capped at the buffer length; a result of 0, whether from a zlib
			// error or no output, abandons the reply without writing anything.
			lTemp = inflate(inflatedBuffer, compressedBuffer, (int)nCount);
			if(lTemp==0)
			{
				KernelLog.e("TEKDEC", String.format(Locale.TAIWAN, "decOneStockMultiDay: Decode Zip Error:%d", lTemp));
				return;
			}
			// From here on GetValue and GetRemainBits read inflatedBuffer from its first bit;
			// OnDecode clears the flag afterwards.
			useInflater = true;
			inflatedLength = lTemp;
			bytePos = 0;
			bitPos = 0;
		}
		// decodeStockData may already have written full batches and reset the count; only a
		// remaining partial batch is written here.
		pDecReply.lKLineCount = 0;
		decodeStockData(pDecReply, dwDate);
		if (pDecReply.lKLineCount > 0 )
			WriteData(1, 0, pDecReply);

	}

	/**
	 * Decodes a last-day reply: a date and starting ID, then tagged segments until a tag of 3 or
	 * fewer than 2 bits remain. Tag 0 carries 1..16 records, each with an ID gap, volume and
	 * prices; tag 1 moves the current date forward by a day count; tag 2 reads nothing.
	 */
	private void decodeLastDay()
	{
		KLINE_DECODE pDecReply;
		long type, nType, lDate, lDateLeap, nCount, lTempWidth;
		Boolean firstKLine = new Boolean(true);      

		pDecReply = new KLINE_DECODE();
		pDecReply.byService = serviceId;
		
		int nYear1980 = (int) GetValue(7);
		lDate = (nYear1980+1980)*10000L+(int)(GetValue(4)*100L)+GetValue(5);
		
		nType = GetValue(2);
		switch((int)nType)
		{
		case 0:
			pDecReply.lInternalID = GetValue(8)+1;
		break;
		case 1:
			pDecReply.lInternalID = GetValue(11)+257;
		break;
		case 2:
			pDecReply.lInternalID = GetValue(13);
		break;
		case 3:
			pDecReply.lInternalID = GetValue(15);
		break;
		}

		firstKLine.setValue(true);
		while(GetRemainBits()>=2)
		{
			type = GetValue(2);
			if(type == 3)
				break;
			switch ((int)type)
			{
			case 0:
				// Count is 4 bits plus 1, matching the 4-bit count-minus-one the encoder sends.
				nCount = GetValue(4) +1;
				for(int i=0; i<nCount; i++)
				{
					KLINE_DECODE_DATA pData = new KLINE_DECODE_DATA();
					nType = GetValue(2);
					// ID gaps are added to the previous record's ID, which is stored back into
					// lInternalID so the next gap builds on it; tier 3 replaces it with an
					// absolute 15-bit ID. The result is cast to short.
					switch((int)nType)
					{
					case 0:
						lDateLeap = GetValue(6);
						pData.lSeq = (short)(pDecReply.lInternalID+lDateLeap);
					break;
					case 1:
						lDateLeap = GetValue(9);
						pData.lSeq = (short)(pDecReply.lInternalID+lDateLeap);
					break;
					case 2:
						lDateLeap = GetValue(12);
						pData.lSeq = (short)(pDecReply.lInternalID+lDateLeap);
					break;
					case 3:
						pData.lSeq = (short)GetValue(15);
					break;
					}
					pDecReply.lInternalID = pData.lSeq;
					
					if(protoVersion>=5 && serviceId == 28)
						pData.options = (int)GetValue(1);
					
					type = GetValue(2);
					// Volume width by 2-bit tag: 8, 14, 20 or 27 bits.
					switch((int)type)
					{
					case 0:	//8bit
						lTempWidth = GetValue(8);
					break;
					case 1:	//14bit
						lTempWidth = GetValue(14);
					break;
					case 2:	//20bit
						lTempWidth = GetValue(20);
					break;
					default:	//27bit
						lTempWidth = GetValue(27);
					break;
					}
					pData.lVolume = lTempWidth;
					
					// lastClose is passed as 0, so each record's low is its own first value rather
					// than a delta from the previous close; firstKLine only switches the width
					// table after the first record.
					decodePriceDelta(firstKLine, pData, 0);
					
					pData.lDate = (int) lDate;
					pData.lMin = 0;
					
					// The same reply object is written after every record with lKLineCount set to
					// 1, while arrayKLine keeps every record added so far.
					pDecReply.lKLineType = 0;
					pDecReply.lKLineCount = 1;
					pDecReply.arrayKLine.add(pData);
					WriteData(2, 0, pDecReply);
				}
			break;
			case 1:
				// The day-count width is (n+1)*2 bits for a 2-bit n, giving 2, 4, 6 or 8 bits, and
				// the date advances by that many days through a day-number round trip.
				lDateLeap = GetValue((int) ((GetValue(2)+1)*2));
				lDate = DateConvert.DaysToDate(DateConvert.DateToDays((int)lDate)+(int)lDateLeap);
			break;
			}
		}
	}
	
	/**
	 * Decodes adjustment factors for one stock: a starting date turned into a day number, then
	 * tagged segments; tag 1 adds factors, tag 2 skips a large gap, tag 0 does nothing, and tag 3
	 * writes the reply and returns. If the bits run out before tag 3, nothing is written.
	 */
	private void decodeFactor()
	{
		KLINE_DECODE_FACTOR pDecReply;
		long type, lDate, lFactor, lLeap, lDateLeap, vInteger, nCount;      
	

		pDecReply = new KLINE_DECODE_FACTOR();
		pDecReply.byService = serviceId;

		vInteger = GetValue(2);
		switch((int)vInteger)
		{
		case 0:
			pDecReply.lInternalID = GetValue(8)+1;
		break;
		case 1:
			pDecReply.lInternalID = GetValue(11)+257;
		break;
		case 2:
			pDecReply.lInternalID = GetValue(13);
		break;
		case 3:
			pDecReply.lInternalID = GetValue(15);
		break;
		}  

		int nYear1980 = (int) GetValue(7);
		lDate = (nYear1980+1980)*10000L+(int)(GetValue(4)*100L)+GetValue(5);
		// Dates are tracked as day numbers so gaps can be added directly and converted back for
		// each factor.
		lDate = DateConvert.DateToDays((int)lDate);

		pDecReply.byCount = 0;
		boolean bFactorFill = false;
		
		while(GetRemainBits()>=2)
		{
			vInteger = GetValue(2);
			if(vInteger == 3)
			{
				WriteData(3, 0, pDecReply);
				return;
			}
			type = vInteger;
			switch ((int)type)
			{
			case 0:		
			break;
			case 1:
				nCount = GetValue(8);
				// Each factor reads a day gap of 9 bits plus 1 (1..512), a 20-bit factor and a
				// 3-bit value stored as lLeap. Slots continue from byCount; when the array end is
				// reached, writing wraps to slot 0 and overwrites the earliest entries.
				for(int n=0, i=pDecReply.byCount; n<nCount; n++, i++)
				{
					// wrap around when the factor array is full
					if(i >= pDecReply.factor.length)
					{
						bFactorFill = true;
						i=0;
					}
					lDateLeap  = GetValue(9)+1;
					lDate+=lDateLeap;
					pDecReply.factor[i].lDate = DateConvert.DaysToDate((int)lDate);
					lFactor    = GetValue(20);
					pDecReply.factor[i].lFactor = lFactor;
					lLeap      = GetValue(3);
					pDecReply.factor[i].lLeap = lLeap;
				}
				// After a wrap the array is full and slot order no longer follows date order, so
				// byCount becomes the array length and the entries are sorted by date with
				// CompFactor.
				if(bFactorFill)
				{
					pDecReply.byCount = (byte) pDecReply.factor.length;
					Arrays.sort(pDecReply.factor, new CompFactor());
				}
				else
					pDecReply.byCount+=nCount;
			break;
			case 2:
				vInteger = GetValue(2);
				switch ((int)vInteger)
				{
				case 0:
					lDateLeap = GetValue(3)+512;
				break;
				case 1:
					lDateLeap = GetValue(6)+512;
				break;
				case 2:
					lDateLeap = GetValue(9)+512;
				break;
				default:
					lDateLeap = GetValue(12)+512;
				break;
				}
				lDate +=lDateLeap;
			break;
			}
		}
	}

	/**
	 * Reads one record's four prices as a pattern code, a first value and up to three unsigned
	 * deltas, returning the close so the caller can chain the next record from it. The low is the
	 * first value plus lastClose; each pattern then builds open, close and high in its own order,
	 * each step adding a delta to the price before it or copying it. Example for pattern 0:
	 * lastClose 1000 and first value -3 give low 997, then deltas 2, 5 and 1 give open 999, close
	 * 1004 and high 1005.
	 */
	private long decodePriceDelta(Boolean firstEntry, KLINE_DECODE_DATA pKLine, long lastClose) {
		long data, DeltaType;
		byte width;

		// the pattern picks which prices follow the low as deltas and which repeat the previous one
		switch ((int) GetValue(4)) {
		case 0:
			DeltaType = GetValue(2);
			width = bitWidthFor(DeltaType, firstEntry, true);
			// The first value is read unsigned for the first record unless the service is 29, and
			// sign-extended otherwise, so later lows can fall below the previous close.
			data = firstEntry.getValue() ? (serviceId == 29 ? GetValue(width, true) : GetValue(width)) : GetValue(width, true);
			pKLine.lLow = data + lastClose;
			pKLine.lOpen = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lLow;
			pKLine.lClose = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lOpen;
			pKLine.lHigh = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lClose;
			break;
		case 1:
			DeltaType = GetValue(2);
			width = bitWidthFor(DeltaType, firstEntry, true);
			data = firstEntry.getValue() ? (serviceId == 29 ? GetValue(width, true) : GetValue(width)) : GetValue(width, true);
			pKLine.lLow = data + lastClose;
			pKLine.lClose = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lLow;
			pKLine.lOpen = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lClose;
			pKLine.lHigh = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lOpen;
			break;
		case 2:
			DeltaType = GetValue(2);
			width = bitWidthFor(DeltaType, firstEntry, true);
			data = firstEntry.getValue() ? (serviceId == 29 ? GetValue(width, true) : GetValue(width)) : GetValue(width, true);
			pKLine.lLow = data + lastClose;
			pKLine.lOpen = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lLow;
			pKLine.lClose = pKLine.lOpen;
			pKLine.lHigh = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lClose;
			break;
		case 3:
			DeltaType = GetValue(2);
			width = bitWidthFor(DeltaType, firstEntry, true);
			data = firstEntry.getValue() ? (serviceId == 29 ? GetValue(width, true) : GetValue(width)) : GetValue(width, true);
			pKLine.lLow = data + lastClose;
			pKLine.lOpen = pKLine.lLow;
			pKLine.lClose = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lOpen;
			pKLine.lHigh = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lClose;
			break;
		case 4:
			DeltaType = GetValue(2);
			width = bitWidthFor(DeltaType, firstEntry, true);
			data = firstEntry.getValue() ? (serviceId == 29 ? GetValue(width, true) : GetValue(width)) : GetValue(width, true);
			pKLine.lLow = data + lastClose;
			pKLine.lClose = pKLine.lLow;
			pKLine.lOpen = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lClose;
			pKLine.lHigh = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lOpen;
			break;
		case 5:
			DeltaType = GetValue(2);
			width = bitWidthFor(DeltaType, firstEntry, true);
			data = firstEntry.getValue() ? (serviceId == 29 ? GetValue(width, true) : GetValue(width)) : GetValue(width, true);
			pKLine.lLow = data + lastClose;
			pKLine.lClose = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lLow;
			pKLine.lOpen = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lClose;
			pKLine.lHigh = pKLine.lOpen;
			break;
		case 6:
			DeltaType = GetValue(2);
			width = bitWidthFor(DeltaType, firstEntry, true);
			data = firstEntry.getValue() ? (serviceId == 29 ? GetValue(width, true) : GetValue(width)) : GetValue(width, true);
			pKLine.lLow = data + lastClose;
			pKLine.lOpen = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lLow;
			pKLine.lClose = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lOpen;
			pKLine.lHigh = pKLine.lClose;
			break;
		case 7:
			DeltaType = GetValue(2);
			width = bitWidthFor(DeltaType, firstEntry, true);
			data = firstEntry.getValue() ? (serviceId == 29 ? GetValue(width, true) : GetValue(width)) : GetValue(width, true);
			pKLine.lLow = data + lastClose;
			pKLine.lOpen = pKLine.lLow;
			pKLine.lClose = pKLine.lOpen;
			pKLine.lHigh = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lClose;
			break;
		case 8:
			DeltaType = GetValue(2);
			width = bitWidthFor(DeltaType, firstEntry, true);
			data = firstEntry.getValue() ? (serviceId == 29 ? GetValue(width, true) : GetValue(width)) : GetValue(width, true);
			pKLine.lLow = data + lastClose;
			pKLine.lOpen = GetValue(bitWidthFor(GetValue(2), firstEntry, false)) + pKLine.lLow;
			pKLine.lClose = pKLine.lOpen;
			pKLine.lHigh = pKLine.lClose;
			break;
		case 9:
			DeltaType = GetValue(2);
			width = bitWidthFor(DeltaType, firstEntry, true);
			data = firstEntry.getValue() ? (serviceId == 29 ? GetValue(width, true) : GetValue(width)) : GetValue(width, true);
			pKLine.lLow = data + lastClose;
			pKLine.lOpen = pKLine.lLow;
			pKLine.lClose = pKLine.lOpen + GetValue(bitWidthFor(GetValue(2), firstEntry, false));
			pKLine.lHigh = pKLine.lClose;
			break;
		case 10:
			DeltaType = GetValue(2);
			width = bitWidthFor(DeltaType, firstEntry, true);
			data = firstEntry.getValue() ? (serviceId == 29 ? GetValue(width, true) : GetValue(width)) : GetValue(width, true);
			pKLine.lLow = data + lastClose;
			pKLine.lClose = pKLine.lLow;
			pKLine.lOpen = pKLine.lClose + GetValue(bitWidthFor(GetValue(2), firstEntry, false));
			pKLine.lHigh = pKLine.lOpen;
			break;
		// Pattern 11 is a flat bar: all four prices equal the first value plus lastClose.
		case 11:
			DeltaType = GetValue(2);
			width = bitWidthFor(DeltaType, firstEntry, true);
			data = firstEntry.getValue() ? (serviceId == 29 ? GetValue(width, true) : GetValue(width)) : GetValue(width, true);
			data = data + lastClose;
			pKLine.lHigh = data;
			pKLine.lClose = data;
			pKLine.lOpen = data;
			pKLine.lLow = data;
			break;
		}

		// Clearing the shared flag makes every later call in the same reply use the non-first
		// widths; a pattern above 11 leaves the prices untouched but still clears it.
		firstEntry.setValue(false);
		return pKLine.lClose;
	}

	/**
	 * Decodes sub type 5: one 15-bit ID returned as a single record holding only the ID and, for
	 * service 28 from protocol 5, its option bit.
	 */
	void decodeSingleId()
	{
		KLINE_DECODE pDecReply;
		long lID;
	
		pDecReply = new KLINE_DECODE();
		pDecReply.byService = serviceId;

		lID = GetValue(15);
		pDecReply.lInternalID = lID;
		
		pDecReply.lKLineCount = 1;
		KLINE_DECODE_DATA pData = new KLINE_DECODE_DATA();
		pData.lSeq = (short)lID;
		if(protoVersion>=5 && serviceId == 28)
			pData.options = (int)GetValue(1);
		pDecReply.arrayKLine.add(pData);
		WriteData(2, 0, pDecReply);
	}

	/**
	 * Decodes a price-volume table for sub types 7 and 8: header prices and volumes, then a run of
	 * volumes and a run of prices with explicit storage slots. Sub type 7 reads a period bit
	 * giving 1 or 2, while sub type 8 always uses 0.
	 */
	private void decodePvTable(int nSubType) {
		KLINE_DECODE_PVTABLE pReply;
		long type, price, volume, temp;

		pReply = new KLINE_DECODE_PVTABLE();
		pReply.byService = serviceId;
		
		type = GetValue(2);
		// These ID tiers match the encoder's: 6 bits plus 1, 10 bits plus 65, then raw 13 or 15
		// bits.
		switch((int)type)
		{
			case 0:
				pReply.wInternalID = (int) (GetValue(6)+1);					
			break;
			case 1:
				pReply.wInternalID = (int) (GetValue(10)+65);
			break;
			case 2:
				pReply.wInternalID = (int) GetValue(13);
			break;
			case 3:
				pReply.wInternalID = (int) GetValue(15);
			break;
		}  

		if (nSubType == 7)
		{
			if ((byte)GetValue(1) == 0)
				pReply.byPeriod = 1;
			else
				pReply.byPeriod = 2;
		}
		else
		{
			pReply.byPeriod = 0;
		}

		// When bSelf is 0 the last volume is sent explicitly; otherwise it is looked up after both
		// runs are read by matching the last price.
		long bSelf = GetValue(1);
		type = GetValue(2);
		switch((int)type)
		{
			case 0:
				pReply.dwLastPrice = (int) GetValue(10);
			break;
			case 1:
				pReply.dwLastPrice = (int) GetValue(16);
			break;
			case 2:
				pReply.dwLastPrice = (int) GetValue(24);
			break;
			case 3:
				pReply.dwLastPrice = (int) GetValue(32);
			break;
		}  

		if (bSelf==0)
		{
			pReply.dwLastVolume = (int) GetValue(32);
		}

		pReply.dwTotalVolume = (int) GetValue(32);
		pReply.wStartYear = (int) GetValue(7)+1980;
		pReply.wStartMonth = (int) GetValue(4);
		pReply.wStartDay = (int) GetValue(5);
		// shCount is 8 bits, so at most 255 entries.
		pReply.shCount = (short) GetValue(8);

		for (short i=0; i<pReply.shCount; i++)
		{
			if(i==0)
			{
				type = GetValue(2);
				switch((int)type)
				{
					case 0:
						volume = GetValue(10);
					break;
					case 1:
						volume = GetValue(16);
					break;
					case 2:
						volume = GetValue(24);
					break;
					default:
						volume = GetValue(32);
					break;
				}  
				pReply.pdwVolume[(int) i] = (int)volume;
			}
			else
			{
				// After the first volume, tags 0..2 give deltas of 6, 10 or 24 bits added to the
				// previous volume, and tag 3 an absolute 32-bit volume. Example: 500 followed by
				// tag 1 with 40 gives 540.
				type = GetValue(2);
				if (type<=2)
				{	switch((int)type)
					{
						case 0:		//6bit
							temp = GetValue(6);
						break;
						case 1:		//10bit
							temp = GetValue(10);
						break;
						default:	//24bit
							temp = GetValue(24);
						break;
					}  
					temp += pReply.pdwVolume[i-1];
				}
				else
				{
					temp = GetValue(32);
				}
				pReply.pdwVolume[(int) i] = (int)temp;
			}
		}

		// each price is followed by the index it is stored at
		price = 0;
		for (short i=0; i<pReply.shCount; i++)
		{
			if(i==0)
			{
				type = GetValue(2); 
				switch((int)type)
				{
					case 0:		//10bit
						price = GetValue(10);
					break;
					case 1:		//16bit
						price = GetValue(16);
					break;
					case 2:		//24bit
						price = GetValue(24);
					break;
					default:
						price = GetValue(32);
					break;
				}
				price = (int) price;
				temp = GetValue(8);
				// The price goes to the slot named by the stream, not to index i, so prices can be
				// stored in a different order from the volumes.
				pReply.pdwPrice[(int) temp] = (int) price;
			}
			else
			{    
				// Price steps are the field plus 1, so consecutive prices strictly increase unless
				// tag 3 gives an absolute value; example: 100 followed by tag 0 with value 1 gives
				// 102.
				type = GetValue(2);
				if (type<=2)
				{
					switch((int)type)
					{
						case 0:		//2bit
							temp = GetValue(2)+1;
						break;
						case 1:		//4bit
							temp = GetValue(4)+1;
						break;
						default:	//8bit
							temp = GetValue(8)+1;
						break;
					}
					price = (int) (price + temp);
				}
				else
				{
					price = (int) GetValue(32);
				}
				temp = GetValue(8);
				pReply.pdwPrice[(int) temp] =(int) price;
			}
		}

		// The last volume comes from the first index whose stored price equals the last price,
		// pairing it with the volume at that same index.
		if (bSelf != 0 && pReply.shCount>0)
		{
			for (short i=0; i<pReply.shCount; i++)
			{
				if (pReply.pdwPrice[(int) i]==pReply.dwLastPrice)
				{
					pReply.dwLastVolume = pReply.pdwVolume[(int) i];
					break;
				}
			}
			
		} 	

		WriteData(6, 0, pReply);
	}
	
	/**
	 * Redirects reads to the inflated buffer while useInflater is set; otherwise the base class
	 * reads the raw message.
	 */
	@Override
	public long GetValue(int lLite)
    {
		if(useInflater)
			return readBits(lLite, false);
		else
			return super.GetValue(lLite);
    }
    
	@Override
    public long GetValue(int lLite, boolean bMsb)
    {
		if(useInflater)
			return readBits(lLite, bMsb);
		else
			return super.GetValue(lLite, bMsb);
    }
    
    // reads from the inflated buffer instead of the raw stream
    private long readBits(int lLite, boolean bMsb)
    {
    	// Reads lLite bits most-significant-bit first from inflatedBuffer and optionally
    	// sign-extends them. A read that would run past inflatedLength returns 0 and leaves the
    	// cursor where it was. Example: with byte 0xB4 at bitPos 0, a 3-bit read gives 5 and the
    	// following 4-bit read gives 10.
    	int bytePos1 = bytePos, bitPos1 = bitPos;
    	int bitSpace = (bytePos1*8+bitPos1) + lLite;
    	
    	if (bitSpace > inflatedLength*8)
    		return 0;
    	
    	
    	// The cursor is advanced before the bits are gathered; the walk itself uses the local
    	// copies.
    	bytePos = bitSpace/8;
    	bitPos = bitSpace % 8;
    	long outBits = 0;
    	long temp = 0;
    	int needBits = lLite;
    	// Each pass takes the unread low bits of the current byte and shifts them above the bits
    	// still needed; the loop stops when fewer bits are needed than the current byte has left.
    	while(needBits > 0)
    	{
    		int space = 8 - bitPos1;
    		if (needBits < space)
    			break;
    		needBits -= space;
    		
    		temp = inflatedBuffer[bytePos1] << bitPos1;
    		temp = (temp & 0xff) >> bitPos1;
    		outBits |= (temp << needBits);
    		bytePos1++;
    		bitPos1 = (bitPos1 + space)%8;
    	}
    	
    	// The final partial byte supplies its top needBits unread bits, shifted down to the low
    	// end.
    	if(needBits > 0)
    	{
    		temp = inflatedBuffer[bytePos1] << bitPos1;
    		temp = (temp & 0xff) >> (8-needBits);
    		outBits |= temp;
    	}
    	
		outBits = outBits & bitMask;
		
		// Sign extension: if bit lLite-1 is set, every higher bit is set too; for a 7-bit read,
		// 126 becomes -2.
		if(bMsb){
			if((outBits >> (lLite-1)) != 0)
			{
				outBits = outBits | ((~0L) << (lLite-1));
			}
		}
		
    	return outBits;
    }
    
    /**
     * Runs one zlib inflate pass (a zlib header is expected, since nowrap is false) over the first
     * length bytes into dest and returns the byte count produced. Output is limited to dest's
     * length, a DataFormatException is logged and turned into 0, and end() releases the native
     * resources on each call.
     */
    private long inflate(byte[] dest, byte[] source, int length)
    {
    	Inflater decompresser = new Inflater(false);
    	long outSize = 0;
    	decompresser.reset();
 	    decompresser.setInput(source, 0, length);
 	    try {
			outSize = decompresser.inflate(dest);
		} catch (DataFormatException e) {
			KernelLog.e("TEKDEC", "uncompress error:" + e.getMessage());
			outSize = 0;
		}
 	    decompresser.end();	
 	    return outSize;
    }
    
    /**
     * Fills StockTime with trading session times; callers ignore the returned flag and use
     * whatever fields were filled.
     */
    private boolean queryDealTime(STOCK_TIME_DATA StockTime) 
    {
    	return RTStockDataInfo.GetStockDealTime(StockTime);
	}

    /**
     * Decodes the segment stream of a multi-day reply into pKLine until a tag of 3, too few bits,
     * an out-of-range volume index or an error tag. Tag 0 rebuilds volumeTable, tag 1 decodes
     * K-lines that index it, and tag 2 moves the base date; records are written as a batch once
     * lKLineCount reaches the table size, and any rest is left for the caller. Prices chain
     * through lastClose across all segments, and dates through lDate.
     */
    private void decodeStockData(KLINE_DECODE pKLine, int lDate) 
    {
		KLINE_DECODE_DATA pData;
		long type, temp, dateType, lLeap, lDays;
		int lLastMinute, nLongBits, nToDays;
    	Boolean firstKLine = new Boolean(true);
		STOCK_TIME_DATA StockTime = new STOCK_TIME_DATA();

		StockTime.ServiceID = serviceToType(pKLine.byService);
		StockTime.StkSeq = (int) pKLine.lInternalID;
		queryDealTime(StockTime);
		
		STOCK_NAME_INFO pStockName = new STOCK_NAME_INFO();
		
		pStockName.ServiceID = serviceToType(pKLine.byService);
		pStockName.StockSeq = (int) pKLine.lInternalID;
		boolean bStock = RTStockNameInfo.GetStockNameInfo(pStockName);
		// Decoding stops before any segment is read when the stock is unknown or marked deleted,
		// so the caller writes nothing.
		if(!bStock || pStockName.StockName.StockDel == 1) {
			KernelLog.e("TEKDEC", "解碼時找不到此商品:" + pStockName.ServiceID + ", " + pStockName.StockSeq);
			return;
		}

		boolean bChangeByAM = false;
		boolean bFinish = false;
		long lastClose = 0;
		int nForward = 0;
		while(!bFinish)
		{
			if(GetRemainBits()<2)
				return;
			type = GetValue(2);
			if(type == 3)
				break;
			switch ((int)type)
			{
			case 0:	// Build Volume Table
			{
				// The first volume is 0 when the 4-bit width code is 0, otherwise read in code*2+2
				// bits (4..32); later entries are unsigned deltas, so the table never decreases.
				// The entry count is 8 bits plus 1.
				temp = GetValue(4);
				if(temp == 0)
				{
					volumeTable.lVol[0] = 0;
				}
				else
				{
					volumeTable.lVol[0] = GetValue((int) (temp*2+2));
				}
				volumeTable.lVolCount = GetValue(8)+1;
				for(int i=1; i<volumeTable.lVolCount; i++)
				{
					type = GetValue(2);
					switch((int)type)
					{
						case 0:	//8bit
							temp = GetValue(8);
						break;
						case 1:	//16bit
							temp = GetValue(16);
						break;
						case 2:	//24bit
							temp = GetValue(24);
						break;
						default:	//30bit
							temp = GetValue(30);
						break;
					}  
					volumeTable.lVol[i] = volumeTable.lVol[i-1] + temp;
				}
			}
			break;
			case 1:	// K-Lines
			{	
				long nCount = GetValue(8);
				// bits needed for an index into the volume table
				nLongBits = 1;
				// The loop stops at the smallest width whose power of two exceeds lVolCount, at
				// most 9; for a 5-entry table it stops at 3 bits.
				temp = 1;
				for(; nLongBits<=8; nLongBits++)
				{
					temp *= 2;
					if(temp>volumeTable.lVolCount)
						break;
				}
				
				lLastMinute = 0;
				// Records continue numbering from lKLineCount, and the i<255 bound stops adding
				// records at index 255, even though lKLineCount still grows by the full nCount
				// below.
				for(int i=(int)pKLine.lKLineCount; i<nCount+pKLine.lKLineCount && i<255; i++)
				{
					pData = new KLINE_DECODE_DATA();
					pData.lSeq = (short) pKLine.lInternalID;
					dateType = GetValue(2);
					nToDays = DateConvert.DateToDays(lDate);
					// The 2-bit date step is scaled by K-line type: type 0 moves dateType+1 days,
					// types 1, 2, 5, 6 and 7 move dateType days (0 stays on the same day), type 3
					// moves dateType+4 and any other type dateType+28.
					if(pKLine.lKLineType == 0)
					{
						lDays = nToDays + (dateType + 1);
					}
					else if(pKLine.lKLineType == 1 || pKLine.lKLineType == 2
							|| pKLine.lKLineType == 5 || pKLine.lKLineType == 6|| pKLine.lKLineType == 7)
					{
						lDays = nToDays + dateType;
					}
					else if(pKLine.lKLineType == 3)	
						lDays = nToDays + (dateType + 4);
					else
						lDays = nToDays + (dateType + 28);
					lDate = pData.lDate = DateConvert.DaysToDate((int) lDays);

					if(pKLine.lKLineType != 1 && pKLine.lKLineType != 5 && pKLine.lKLineType != 6 && pKLine.lKLineType != 7)
					{
						// Type 2 reads a short 4-bit minute gap or a long form of 11 bits for
						// service 29 from protocol 8 and service 28 from protocol 10, else 9 bits.
						// On the same day the gap adds to the previous minute; after a day change,
						// or after a date move for service 29 from protocol 8, it is an absolute
						// minute, shifted by the AM session start for service 29.
						if(pKLine.lKLineType == 2)
						{
							if(GetValue(1) == 0)
								lLeap = GetValue(4);
							else if(serviceId == 29 && protoVersion >= 8)
								lLeap = GetValue(11);
							else if(serviceId == 28 && protoVersion >= 10)
								lLeap = GetValue(11);
							else
								lLeap = GetValue(9);
							if(dateType == 0 && (serviceId != 29 || protoVersion < 8 || !bChangeByAM))
							{
								pData.lMin = (int) (lLeap + lLastMinute);
							}
							else
							{
								if(serviceId == 29 && protoVersion >= 8)
								{
									lLeap -= StockTime.StkAMStartTime;
									bChangeByAM = false;
								}
								pData.lMin = (int) lLeap;
							}
							lLastMinute = pData.lMin;
						}
						else
						{
							pData.lMin = 0;
						}
					}
					else
					{
						// Bar types 1, 5, 6 and 7 count in units of 5, 15, 30 or 60 minutes; the
						// width of the long leap field depends on service and protocol.
						int minute_exchange;
						if(pKLine.lKLineType == 5) minute_exchange = 15;
						else if(pKLine.lKLineType == 6) minute_exchange = 30;
						else if(pKLine.lKLineType == 7) minute_exchange = 60;
						else minute_exchange = 5;
						long timeType = GetValue(1);
						if(serviceId == 29 && protoVersion >= 8)
						{
							if( timeType == 0)
								lLeap = GetValue(4);
							else
								lLeap = GetValue(11);
						}
						else if(serviceId == 28 && protoVersion >= 8)
						{
							if( timeType == 0)
								lLeap = GetValue(2);
							else if(protoVersion >= 10)
								lLeap = GetValue(11);
							else		
								lLeap = GetValue(9);				
						}
						else if(serviceId == 19)
						{
							if( timeType == 0)
								lLeap = GetValue(2);
							else if(protoVersion < 12)
								lLeap = GetValue(9);
							else
								lLeap = GetValue(11);
						}
						else
						{
							if( timeType == 0)
								lLeap = GetValue(2);
							else if(serviceId < 12)
								lLeap = GetValue(6);
							else
								lLeap = GetValue(11);
						}

						// Same-day bars add leap times the bar size to the previous minute;
						// example: 15-minute bars, previous 45 and leap 2 give 75. Otherwise the
						// minute is absolute, in a form chosen by service, protocol and market;
						// for service 28 from protocol 11 it also depends on whether the previous
						// bar's date step was 0.
						if(dateType == 0 && (serviceId != 29 || protoVersion < 8 || !bChangeByAM))
						{
							pData.lMin = (int) (lLeap*minute_exchange+lLastMinute);
						}
						else if(serviceId == 29 && protoVersion >= 8)
						{
							pData.lMin = (int) (lLeap - StockTime.StkAMStartTime);	// relative to the AM session start
							bChangeByAM = false;
						}
						else if(pData.lDate >= 20161107 && protoVersion >= 9 && 160 <= pStockName.StockName.StockMarket && pStockName.StockName.StockMarket<=162)
							pData.lMin = (int) (minute_exchange*lLeap)+570;						
						else if(serviceId == 28 && protoVersion >= 11)
						{
							if( nForward == 0 )
								pData.lMin = (int) (lLeap-StockTime.StkAMStartTime);
							else
								pData.lMin = (int) (minute_exchange*(lLeap-StockTime.StkAMStartTime));
						}
						else
							pData.lMin = (int) (minute_exchange*lLeap);
						lLastMinute = pData.lMin;
					}
					// The date step is kept for the service-28 branch of the next bar.
					nForward = (int) dateType;
					temp = GetValue(nLongBits);
					// An index above 255 ends the whole decode, discarding this record.
					if(temp > 0xff)
					{
						bFinish = true;
						break;
					}
					pData.lVolume = volumeTable.lVol[(int) temp];

					lastClose = decodePriceDelta(firstKLine, pData, lastClose);

					pKLine.arrayKLine.add(pData);
				}	
				// Once the pending count reaches the table size the reply is written and the count
				// reset; arrayKLine is not cleared here, so later records are added to the same
				// list.
				pKLine.lKLineCount += nCount;
				if(pKLine.lKLineCount >= volumeTable.lVolCount)
				{
					WriteData(1, 0, pKLine);
					pKLine.lKLineCount = 0;
				}
			}
			break;
			case 2:	// Date
			{
				// Date moves use 2, 4, 6 or 8 bits; types 3 and 4 read a signed value and add 4
				// only when it is non-negative, while the other types add 4 to an unsigned value.
				temp = (GetValue(2)+1)*2;
				nToDays = DateConvert.DateToDays(lDate);
				if(pKLine.lKLineType != 4 && pKLine.lKLineType != 3)
				{
					lLeap = GetValue((int) temp) + 4;
				}
				else
				{
					lLeap = GetValue((int) temp, true);
					if(lLeap >= 0)
						lLeap += 4;
				}
				lDate = DateConvert.DaysToDate((int) (nToDays + lLeap));
				// Marks that the next bar's minute must be read as absolute rather than as a
				// same-day gap.
				bChangeByAM = true;
			}
			break;
			default:	// Decode Error
			KernelLog.e("TEKDEC", String.format(Locale.TAIWAN, "decOneStockMultiDay: Decode Error: Type=%d", type));
			bFinish = true;
			break;
			}
		}
	}
    
    /**
     * Decodes the segment stream of the second reply family with the same tags as decodeStockData
     * but wider fields: 12-bit table sizes and counts, a 3-bit decimal position per record and
     * legacy price widths. Batches are written as kind 1 when bDay is set and kind 2 otherwise,
     * and the list is cleared after each write.
     */
    private void decodeStockKLines(boolean bDay, KLINE_DECODE pKLine, int lDate) 
    {
    	KLINE_DECODE_DATA pData;
    	long type, temp, dateType, lLeap, lDays, vol;
    	Boolean firstKLine = new Boolean(true);
		STOCK_TIME_DATA StockTime = new STOCK_TIME_DATA();
		int nLongBits, nToDays, lLastMinute;

		StockTime.ServiceID = serviceToType(pKLine.byService);
		StockTime.StkSeq = (int) pKLine.lInternalID;
		queryDealTime(StockTime);
		
		STOCK_NAME_INFO pStockName = new STOCK_NAME_INFO();

		pStockName.ServiceID = serviceToType(pKLine.byService);
		pStockName.StockSeq = (int) pKLine.lInternalID;
		boolean bStock = RTStockNameInfo.GetStockNameInfo(pStockName);
		if(!bStock || pStockName.StockName.StockDel == 1) {
			KernelLog.e("TEKDEC", "解碼時找不到此商品:" + pStockName.ServiceID + ", " + pStockName.StockSeq);
			return;
		}
		
		boolean bFinish = false;
		long price = 0;
		while(!bFinish)
		{
			// Returning here when fewer than 2 bits remain skips the final flush at the end of
			// this method, leaving pending records to the check in decodeKLines.
			if(GetRemainBits()<2)
				return;
			type = GetValue(2);
			if(type == 3)
				break;
			switch ((int)type)
			{
			case 0:	// Build Volume Table
			{
                temp = GetValue(4);
                if(temp == 0)
                {
                    volumeTable.lVol[0] = 0;
                }
                else
                	volumeTable.lVol[0] = GetValue((int) (temp*2+2));
				// Table size is 12 bits plus 1, so up to 4096 entries, which the width loop below
				// covers with at most 13 bits.
				volumeTable.lVolCount = GetValue(12)+1;
				for(int i=1; i<volumeTable.lVolCount; i++)
				{
					type = GetValue(2);
                    switch((int)type)
                    {
                        case 0:	//8bit
                            temp = GetValue(8,false);
						break;
                        case 1:	//16bit
                            temp = GetValue(16,false);
						break;
                        case 2:	//24bit
                            temp = GetValue(24,false);
						break;
                        default:	//30bit
                            temp = GetValue(30,false);
						break;
                    }  
					volumeTable.lVol[i] = volumeTable.lVol[i-1] + temp;
				}
			}
			break;
			case 1:	// K-Lines
			{	
				int nCount = (int) GetValue(12);
				// bits needed for an index into the volume table
				nLongBits = 1;
				temp = 1;
				for(; nLongBits<=12; nLongBits++)
				{
					temp *= 2;
					if(temp>volumeTable.lVolCount)
						break;
				}
				
				lLastMinute = 0;
				for(int i=0; i<nCount; i++)
				{
					pData = new KLINE_DECODE_DATA();
					dateType = GetValue(2);
					nToDays = DateConvert.DateToDays(lDate);
					
					if(pKLine.lKLineType ==0)
					{
						lDays = nToDays + (dateType + 1);
					}
					else if(pKLine.lKLineType == 3)
					{
						lDays = nToDays + (dateType + 4);
					}
					else if(pKLine.lKLineType == 1 || pKLine.lKLineType == 2
							|| pKLine.lKLineType == 5 || pKLine.lKLineType == 6|| pKLine.lKLineType == 7)
					{
						lDays = nToDays + dateType;
					}
                    else
					{
                    	lDays = nToDays + (dateType + 28);
					}
					pData.lSeq = (short) pKLine.lInternalID;
					lDate = DateConvert.DaysToDate((int) lDays);
					pData.lDate = lDate;
					
					if(pKLine.lKLineType != 1 && pKLine.lKLineType != 5 && pKLine.lKLineType != 6 && pKLine.lKLineType != 7)
					{
						if(pKLine.lKLineType == 2)
						{
							pData.lMin = (int) ((GetValue(1) == 0 ? GetValue(4) : GetValue(9)) + lLastMinute);
							lLastMinute = pData.lMin;
						}
						else
						{
							pData.lMin = 0;
						}
					}
					else
					{
						int minute_exchange = 5;
						if(pKLine.lKLineType == 5) minute_exchange = 15;
						else if(pKLine.lKLineType == 6) minute_exchange = 30;
						else if(pKLine.lKLineType == 7) minute_exchange = 60;
						// Minute gaps are 2 or 11 bits; a nonzero date step makes the bar's minute
						// absolute, otherwise it adds to the previous bar's minute.
						if(GetValue(1) == 0)
							lLeap = GetValue(2);
						else
							lLeap = GetValue(11);
						if(dateType > 0)
							pData.lMin = (int) (minute_exchange*lLeap);
						else
							pData.lMin = (int) (lLeap*minute_exchange + lLastMinute);
						lLastMinute = pData.lMin;
					}
					
					// An index above 4095 ends the decode without storing this record.
					vol = GetValue(nLongBits);
					if(vol > 4095)
					{
						bFinish = true;
						break;
					}
					
					pData.lVolume = volumeTable.lVol[(int) vol];
					pData.byDecimalPos = (byte) GetValue(3);
                    price = decodePriceDeltaLegacy(firstKLine, pData, price);
					pKLine.arrayKLine.add(pData);
				}	
				pKLine.lKLineCount += nCount;
				// A batch is flushed once the list holds at least as many records as the table has
				// entries.
				if(volumeTable.lVolCount <= pKLine.arrayKLine.size())
				{
					if(bDay)
						WriteData(1, 0, pKLine);
					else
						WriteData(2, 0, pKLine);
					pKLine.lKLineCount = 0;
					pKLine.arrayKLine.clear();
				}
			}
			break;
			case 2:	// Date
			{	
				temp = (GetValue(2)+1)*2;
				nToDays = DateConvert.DateToDays(lDate);
				if(pKLine.lKLineType != 4 && pKLine.lKLineType != 3)
				{
					lLeap = GetValue((int) temp) + 4;
				}
				else
				{
					lLeap = GetValue((int) temp, true);
					if(lLeap >= 0)
						lLeap += 4;
				}
				lDate = DateConvert.DaysToDate((int) (nToDays + lLeap));
			}
			break;
			default:	// Decode Error
			KernelLog.e("TEKDEC", String.format(Locale.TRADITIONAL_CHINESE, "decOneStockMultiDay: Decode Error: Type=%d", type));
			bFinish = true;
			break;
			}
		}
		// Writes whatever is left after a tag 3 or an error tag.
		if(pKLine.arrayKLine.size() > 0)
		{
			if(bDay)
				WriteData(1, 0, pKLine);
			else
				WriteData(2, 0, pKLine);
			pKLine.lKLineCount = 0;
			pKLine.arrayKLine.clear();
		}
	}
	
	/**
	 * Returns the bit width of a price field for its 2-bit type. Signed widths serve the low's
	 * first value: service 29 always uses 7, 13, 17 or 32; other services use 8, 14, 18 or 24 for
	 * the first record and afterwards 7, 13, 17 and then 32 from protocol 7 or 21 before it.
	 * Unsigned delta widths are 5, 10, 16 and 20, or 23 for service 19. The trailing -1 is reached
	 * only for a type outside 0..3.
	 */
	private byte bitWidthFor(long DeltaType, Boolean firstEntry, boolean bSigned) 
	{
		if (bSigned) {
			if (serviceId == 29) {
				switch ((int) DeltaType) {
				case 0:
					return 7;
				case 1:
					return 13;
				case 2:
					return 17;
				case 3:
					return 32;
				}
			} else {
				if (firstEntry.getValue()) {
					switch ((int) DeltaType) {
					case 0:
						return 8;
					case 1:
						return 14;
					case 2:
						return 18;
					case 3:
						return 24;
					}
				} else {
					switch ((int) DeltaType) {
					case 0:
						return 7;
					case 1:
						return 13;
					case 2:
						return 17;
					case 3:
						if (protoVersion >= 7)
							return 32;
						else
							return 21;
					}
				}
			}
		} else {
			switch ((int) DeltaType) {
			case 0:
				return 5;
			case 1:
				return 10;
			case 2:
				return 16;
			case 3:
				if (serviceId == 19)
					return 23;
				else
					return 20;
			}
		}

		return (byte)-1;
	}
	
	/**
	 * Legacy widths for every price field: 10, 16, 24 or 32 bits for types 0..3.
	 */
	private byte bitWidthOf(long DeltaType) {
		switch ((int) DeltaType) {
		case 0:
			return 10;
		case 1:
			return 16;
		case 2:
			return 24;
		case 3:
			return 32;
		}

		return (byte)-1;
	}
	
	/**
	 * Same pattern table as decodePriceDelta, but every field uses bitWidthOf, the first record's
	 * low is an absolute unsigned value with no lastClose added, and later lows are signed deltas
	 * from lastClose. Returns the close for chaining.
	 */
	private long decodePriceDeltaLegacy(Boolean firstKLine, KLINE_DECODE_DATA pKLine, long lastClose)
    {
        long deltaType;
        byte width;

        // the pattern picks which prices follow the low as deltas and which repeat the previous one
        switch((int)GetValue(4))
        {
            case 0:
                deltaType = GetValue(2);
                width     = bitWidthOf(deltaType);
                if(firstKLine.getValue())
                    pKLine.lLow = GetValue(width);
                else
                    pKLine.lLow = GetValue(width, true) + lastClose;
                pKLine.lOpen  = GetValue(bitWidthOf(GetValue(2))) + pKLine.lLow;
                pKLine.lClose = GetValue(bitWidthOf(GetValue(2))) + pKLine.lOpen;
                pKLine.lHigh  = GetValue(bitWidthOf(GetValue(2))) + pKLine.lClose;
            break;
            case 1:
                deltaType = GetValue(2);
                width     = bitWidthOf(deltaType);
                if(firstKLine.getValue())
                    pKLine.lLow = GetValue(width);
                else
                    pKLine.lLow = GetValue(width, true) + lastClose;
                pKLine.lClose = GetValue(bitWidthOf(GetValue(2))) + pKLine.lLow;
                pKLine.lOpen  = GetValue(bitWidthOf(GetValue(2))) + pKLine.lClose;
                pKLine.lHigh  = GetValue(bitWidthOf(GetValue(2))) + pKLine.lOpen;
            break;
            case 2:
                deltaType = GetValue(2);
                width     = bitWidthOf(deltaType);
                if(firstKLine.getValue())
                    pKLine.lLow = GetValue(width);
                else
                    pKLine.lLow = GetValue(width, true) + lastClose;
                pKLine.lOpen  = GetValue(bitWidthOf(GetValue(2))) + pKLine.lLow;
                pKLine.lClose = pKLine.lOpen;
                pKLine.lHigh  = GetValue(bitWidthOf(GetValue(2))) + pKLine.lClose;
            break;
            case 3:
                deltaType = GetValue(2);
                width     = bitWidthOf(deltaType);
                if(firstKLine.getValue())
                    pKLine.lLow = GetValue(width);
                else
                    pKLine.lLow = GetValue(width, true) + lastClose;
                pKLine.lOpen  = pKLine.lLow;
                pKLine.lClose = GetValue(bitWidthOf(GetValue(2))) + pKLine.lOpen;
                pKLine.lHigh  = GetValue(bitWidthOf(GetValue(2))) + pKLine.lClose;
            break;
            case 4:
                deltaType = GetValue(2);
                width     = bitWidthOf(deltaType);
                if(firstKLine.getValue())
                    pKLine.lLow = GetValue(width);
                else
                    pKLine.lLow = GetValue(width, true) + lastClose;
                pKLine.lClose = pKLine.lLow;
                pKLine.lOpen  = GetValue(bitWidthOf(GetValue(2))) + pKLine.lClose;
                pKLine.lHigh  = GetValue(bitWidthOf(GetValue(2))) + pKLine.lOpen;
            break;
            case 5:
                deltaType = GetValue(2);
                width     = bitWidthOf(deltaType);
                if(firstKLine.getValue())
                    pKLine.lLow = GetValue(width);
                else
                    pKLine.lLow = GetValue(width, true) + lastClose;
                pKLine.lClose = GetValue(bitWidthOf(GetValue(2))) + pKLine.lLow;
                pKLine.lOpen  = GetValue(bitWidthOf(GetValue(2))) + pKLine.lClose;
                pKLine.lHigh  = pKLine.lOpen;
            break;
            case 6:
                deltaType = GetValue(2);
                width     = bitWidthOf(deltaType);
                if(firstKLine.getValue())
                    pKLine.lLow = GetValue(width);
                else
                    pKLine.lLow = GetValue(width, true) + lastClose;
                pKLine.lOpen  = GetValue(bitWidthOf(GetValue(2))) + pKLine.lLow;
                pKLine.lClose = GetValue(bitWidthOf(GetValue(2))) + pKLine.lOpen;
                pKLine.lHigh  = pKLine.lClose;
            break;
            case 7:
                deltaType = GetValue(2);
                width     = bitWidthOf(deltaType);
                if(firstKLine.getValue())
                    pKLine.lLow = GetValue(width);
                else
                    pKLine.lLow = GetValue(width, true) + lastClose;
                pKLine.lOpen  = pKLine.lLow;
                pKLine.lClose = pKLine.lOpen;
                pKLine.lHigh  = GetValue(bitWidthOf(GetValue(2))) + pKLine.lClose;
            break;
            case 8:
                deltaType = GetValue(2);
                width     = bitWidthOf(deltaType);
                if(firstKLine.getValue())
                    pKLine.lLow = GetValue(width);
                else
                    pKLine.lLow = GetValue(width, true) + lastClose;
                pKLine.lOpen  = GetValue(bitWidthOf(GetValue(2))) + pKLine.lLow;
                pKLine.lClose = pKLine.lOpen;
                pKLine.lHigh  = pKLine.lClose;
            break;
            case 9:
                deltaType = GetValue(2);
                width     = bitWidthOf(deltaType);
                if(firstKLine.getValue())
                    pKLine.lLow = GetValue(width);
                else
                    pKLine.lLow = GetValue(width, true) + lastClose;
                pKLine.lOpen  = pKLine.lLow;
                pKLine.lClose = pKLine.lOpen + GetValue(bitWidthOf(GetValue(2)));
                pKLine.lHigh  = pKLine.lClose;
            break;
            case 10:
                deltaType = GetValue(2);
                width     = bitWidthOf(deltaType);
                if(firstKLine.getValue())
                    pKLine.lLow = GetValue(width);
                else
                    pKLine.lLow = GetValue(width, true) + lastClose;
                pKLine.lClose = pKLine.lLow;
                pKLine.lOpen  = pKLine.lClose + GetValue(bitWidthOf(GetValue(2)));
                pKLine.lHigh  = pKLine.lOpen;
            break;
            case 11:
                deltaType = GetValue(2);
                width     = bitWidthOf(deltaType);
                if(firstKLine.getValue())
                    pKLine.lLow = GetValue(width);
                else
                    pKLine.lLow = GetValue(width, true) + lastClose;
                pKLine.lHigh  = pKLine.lLow;
                pKLine.lClose = pKLine.lLow;
                pKLine.lOpen  = pKLine.lLow;
            break;
        }
        firstKLine.setValue(false);
        return pKLine.lClose;
    }
    
	/**
	 * While inflated data is read, the remaining bits are the inflated length in bits minus the
	 * cursor position.
	 */
	@Override
    public int GetRemainBits()
    {
    	if(useInflater)
    		return (int) ((inflatedLength*8) - (bytePos*8+bitPos));
    	else
    		return super.GetRemainBits();
    }
    
    /**
     * Maps the service number to the service code used for the deal-time and name lookups;
     * unlisted services give 0.
     */
    private byte serviceToType(int ServiceID) 
	{
		switch (ServiceID) {
		case 16:
			return 1;
		case 17:
			return 11;
		case 18:
			return 4;
		case 19:
			return 5;
		case 28:
			return 2;
		case 29:
			return 6;
		case 30:
			return 10;
		default:
			return 0;
		}
	}
    
	/**
	 * Orders factors by date ascending with zero dates after all others, so after sorting a
	 * wrapped factor array the filled slots come first. Both arguments are cast to FACTOR.
	 */
	public static class CompFactor implements Comparator<Object> {
		CompFactor() {
		}

		// empty dates (0) sort last
		@Override
		public int compare(Object o1, Object o2) {
			long d1 = ((FACTOR) o1).lDate;
			long d2 = ((FACTOR) o2).lDate;

			if (d1 == 0 && d2 == 0)
				return 0;
			if (d1 == 0)
			{
				return 1;
			}
			else if (d2 == 0)
			{
				return -1;
			}
			else
			{
				if (d1 < d2)
					return -1;
				else if (d1 > d2)
					return 1;
				else
					return 0;
			}
		}
	}

	/**
	 * Decodes sub type 10, a minute-bar multi-day reply: like decodeMultiDay, but the 3-bit type
	 * code maps 0..3 to K-line types 1, 5, 6 and 7 (other codes give -1), the option bit does not
	 * depend on protocol, there is no minimum-date field and the compression flag is always
	 * present.
	 */
	private void decodeMultiDayCompressed() 
	{
		KLINE_DECODE pDecReply;
		long nType, nTemp, nBase, nCount, nRawSize, lan;
		int dwDate;
		
		
		pDecReply = new KLINE_DECODE();
		pDecReply.byService = serviceId;
		
		nType = GetValue(2);
		switch((int)nType)
		{
		case 0:
			pDecReply.lInternalID = GetValue(8)+1;                            
		break;
		case 1:
			pDecReply.lInternalID = GetValue(11)+257;
		break;
		case 2:
			pDecReply.lInternalID = GetValue(13);
		break;
		case 3:
			pDecReply.lInternalID = GetValue(15);
		break;
    	}

		if(serviceId == 28)
			pDecReply.options = (int)GetValue(1);
		
		nType = GetValue(3);
		switch((int)nType)
		{
		case 0:
			pDecReply.lKLineType = 1;
			break;
		case 1:
			pDecReply.lKLineType = 5;
			break;
		case 2:
			pDecReply.lKLineType = 6;
			break;
		case 3:
			pDecReply.lKLineType = 7;
			break;
		default:
			pDecReply.lKLineType = -1;
			break;
		}

		int nYear1980 = (int) GetValue(7);
		dwDate = (nYear1980+1980)*10000+(int)(GetValue(4)*100)+(int)GetValue(5);
		 
		long bCompressed = GetValue(1);
		if(bCompressed==1)
		{
			// A base of 0 is rejected before it serves as the divisor in the size estimate below.
			nBase = GetValue(7);
			if(nBase==0)
			{
				KernelLog.e("TEKDEC", String.format(Locale.TAIWAN, "decOneStockMultiDay: Decode Zip Error:%d", bCompressed));
				return ;
			}

			nCount = GetValue(13);
			if(nCount > compressedCapacity)
			{
				compressedBuffer = null;
				compressedBuffer = new byte[(int)nCount+1];
				compressedCapacity = (int)nCount+1;
			}

			int i = 0;
			do
			{
				nTemp = GetValue(8);
				compressedBuffer[i] = (byte)nTemp;
				i++;
			} while (i < nCount);

			// Same estimate as decodeMultiDay: nCount*100/nBase+1 bytes.
			nRawSize = nCount*100/nBase+1;
			if(nRawSize > inflatedCapacity)
			{
				inflatedBuffer = null;
				inflatedBuffer = new byte[(int)nRawSize+1];
				inflatedCapacity = (int)nRawSize+1;
			}

			lan = inflate(inflatedBuffer, compressedBuffer, (int)nCount);
			if(lan==0)
			{
				KernelLog.e("TEKDEC", String.format(Locale.TAIWAN, "decOneStockMultiDay: Decode Zip Error:%d", lan));
				return ;
			}
			useInflater = true;
			inflatedLength = lan;
			bytePos = 0;
			bitPos = 0;
		}

		pDecReply.lKLineCount = 0;
		
		decodeStockData(pDecReply, dwDate);
		if (pDecReply.lKLineCount > 0 )
			WriteData(1, 0, pDecReply);
    }
    
    /**
     * Decodes sub type 6: a date range for one stock. The ID widens from 15 to 16 bits at protocol
     * 12, and the K-line type is present from protocol 6, otherwise -1.
     */
    private void decodeRequestDate()
	{
		KLINE_DECODE_REQUEST_DATE pDecReply;

		pDecReply = new KLINE_DECODE_REQUEST_DATE();
		pDecReply.byService = serviceId;

		if(protoVersion<12)
			pDecReply.lInternalID = GetValue(15);
		else
			pDecReply.lInternalID = GetValue(16);
		if(protoVersion>=5 && serviceId == 28)
			pDecReply.options = (int)GetValue(1);
		
		if(protoVersion>=6)
			pDecReply.byKLineType = (byte) GetValue(3);
		else
			pDecReply.byKLineType = -1;

		long nTemp = GetValue(7);
		// A year field of 79 means no range is given: begin becomes 0 and end -1, and no month,
		// day or range fields follow.
		if(nTemp == 79)
		{
			pDecReply.dwDateBegin = 0;
			pDecReply.dwDateEnd = -1;
		}
		else
		{
			pDecReply.dwDateBegin = ((int)nTemp+1980)*10000;
			pDecReply.dwDateBegin += (int)(GetValue(4)*100);
			pDecReply.dwDateBegin += (int)GetValue(5);
			
			// The range is a day count added to the begin date; from protocol 5 a flag bit selects
			// 8 or 16 bits.
			long range = 0;
			if(protoVersion>=5)
			{
				nTemp = GetValue(1);
				if(nTemp == 0)
					range = GetValue(8);
				else
					range = GetValue(16);
			}
			else
			{
				range = GetValue(8);
			}
			pDecReply.dwDateEnd = DateConvert.DaysToDate(DateConvert.DateToDays(pDecReply.dwDateBegin) + (int)range);
		}
		
		WriteData(5, 0, pDecReply);
	}

	/**
	 * Decodes sub type 11: ID, option bit for service 28, a 3-bit minute-bar code mapped to types
	 * 1, 5, 6 or 7, then date ranges chained by a continue bit. Codes 4..7 leave byKLineType unset
	 * by this method.
	 */
	private void decodeRequestDates() 
	{
		KLINE_DECODE_REQUEST_DATE pDecReply;
		long nTemp;
		boolean bDecode;

		pDecReply = new KLINE_DECODE_REQUEST_DATE();
		pDecReply.byService = serviceId;

		pDecReply.lInternalID = GetValue(15);

		if(serviceId == 28)
			pDecReply.options = (int)GetValue(1);
		nTemp=GetValue(3);
		switch((int)nTemp)
		{
		case 0:
			pDecReply.byKLineType = 1;
			break;
		case 1:
			pDecReply.byKLineType = 5;
			break;
		case 2:
			pDecReply.byKLineType = 6;
			break;
		case 3:
			pDecReply.byKLineType = 7;
			break;
		}

		// only the last range is kept
		do
		{
			nTemp = GetValue(7);
			pDecReply.dwDateBegin = ((int)nTemp+1980)*10000;
			pDecReply.dwDateBegin += (int)(GetValue(4)*100);
			pDecReply.dwDateBegin += (int)GetValue(5);

			// One bit per range is read and skipped.
			GetValue(1);

			nTemp = GetValue(8);
			pDecReply.dwDateEnd = DateConvert.DaysToDate((DateConvert.DateToDays(pDecReply.dwDateBegin) + (int)nTemp));
			nTemp = GetValue(1);
			bDecode = nTemp==1?true:false;
		} while(bDecode);
		WriteData(5, 0, pDecReply);
	}

	/**
	 * Decodes sub type 9: a begin date, a direction and a day count, turned into a begin/end pair.
	 */
	private void decodeRequestDateRange() 
	{
		KLINE_DECODE_REQUEST_DATE pDecReply;
		long nTemp;
		boolean bRangeMode;
		boolean bForward;

		pDecReply = new KLINE_DECODE_REQUEST_DATE();
		pDecReply.byService = serviceId;

		pDecReply.lInternalID = GetValue(15);
		if(protoVersion>=5 && serviceId == 28)
			pDecReply.options = (int)GetValue(1);
		pDecReply.byKLineType = (byte) GetValue(3);

		nTemp = GetValue(1);
		bRangeMode = nTemp==1?true:false;

		pDecReply.dwDateBegin = ((int)GetValue(7)+1980)*10000;
		pDecReply.dwDateBegin += (int)(GetValue(4)*100);
		pDecReply.dwDateBegin += (int)GetValue(5);

		nTemp = GetValue(1);
		bForward = nTemp==1?true:false;

		// The count is the field plus 1, except in range mode with type 2, and for backward
		// requests with types other than 0, 3 and 4, which first move begin one day earlier and
		// use the field as is.
		if(bRangeMode)
		{
			if(pDecReply.byKLineType == 2)
				nTemp = GetValue(8);
			else
				nTemp = GetValue(8)+1;
		}
		else if(pDecReply.byKLineType != 0 && pDecReply.byKLineType != 3 && pDecReply.byKLineType != 4)
		{
			if(bForward)
			{
				nTemp = GetValue(8)+1;
			}
			else
			{
				pDecReply.dwDateBegin = DateConvert.DaysToDate(DateConvert.DateToDays(pDecReply.dwDateBegin) - 1);
    			nTemp = GetValue(8);
			}
		}
		else
		{
			nTemp = GetValue(8)+1;
		}

		// Forward requests end nTemp days after begin; backward ones end at begin and start nTemp
		// days earlier. Example: forward type 1 with field 4 ends 5 days after begin; backward
		// type 1 with field 4 ends one day before the sent date and begins 4 days before that.
		if(bForward)
		{
			pDecReply.dwDateEnd = DateConvert.DaysToDate(DateConvert.DateToDays(pDecReply.dwDateBegin) + (int)nTemp);
		}
		else
		{
			int lTemp = DateConvert.DaysToDate(DateConvert.DateToDays(pDecReply.dwDateBegin) - (int)nTemp);
			pDecReply.dwDateEnd = pDecReply.dwDateBegin;
			pDecReply.dwDateBegin = lTemp;
		}

		WriteData(5, 0, pDecReply);
	}

	/**
	 * Decodes sub type 12, the high/low reply: a base date and 1..8 items, each with a date gap, a
	 * starting ID and a list of ID gaps with low and high prices. Items without any IDs are
	 * dropped, and decimal is set to -1 on every entry.
	 */
	private void decodeHighLow()
	{
		KLINE_DECODE_HIGHLOW pReply;
		long nType, lDateLeap, lID, lDelta;
		int lBaseDate, nCount, nIdCount;
		
		pReply = new KLINE_DECODE_HIGHLOW();
		pReply.byService = serviceId;
		
	    lBaseDate = (int) ((GetValue(7)+1980)*10000 + GetValue(4)*100 + GetValue(5));
		
		KLINE_DECODE_HIGHLOW.REPLY_DATA item = pReply.new REPLY_DATA();
		item.date = lBaseDate;
		nCount = (int) (GetValue(3)+1);
		pReply.nRequestCount = (short) nCount;
		
		for (int i=0; i<nCount; i++)
		{
			nType = GetValue(2);
			switch((int)nType)
			{
				case 0:
					lDateLeap = GetValue(4);
				break;
				case 1:
					lDateLeap = GetValue(6);
				break;
				case 2:
					lDateLeap = GetValue(8);   
				break;
				default:
					lDateLeap = GetValue(12);
				break;
			}
			
		    // From the second item on, the date gap is applied to the previous item's date and a
		    // new item object is started.
		    if(i>0)
		    {
		    	lBaseDate = item.date;
		    	item = pReply.new REPLY_DATA();
		    }
		    item.date = DateConvert.DateMove(lBaseDate, (int) lDateLeap);
		    
			nType = GetValue(2);
			switch((int)nType)
			{
				case 0:
					lID = GetValue(8)+1;
				break;
				case 1:
					lID = GetValue(11)+257;
				break;
				case 2:
					lID = GetValue(13);
				break;
				default:
					lID = GetValue(15);
				break;
			}
			nIdCount = (int) GetValue(6);
			item.idCount = nIdCount;
			
			// Each ID gap, including the first, is added to the running ID; tier 3 replaces it
			// with an absolute 15-bit ID.
			for (int j=0; j<nIdCount; j++)
			{
				nType = GetValue(2);	
				switch((int)nType)
				{
				case 0:	//6bit
					lID += GetValue(6);
				break;
				case 1:	//9bit
					lID += GetValue(9);
				break;
				case 2:	//12bit
					lID += GetValue(12);   
				break;
				default:	//15bit
					lID = GetValue(15);
				break;
				}
				
				KLINE_DECODE_HIGHLOW.HIGH_LOW_DATA detail = pReply.new HIGH_LOW_DATA();
				
				detail.stockSeq = (int) lID;
				detail.decimal = -1;
	            
	            nType = GetValue(2);	
				detail.low = (int) (nType == 0 ? GetValue(10) : nType == 1 ? GetValue(16) : nType == 2 ? GetValue(24) : GetValue(32));
	            nType = GetValue(2);	
				// High is sent as a non-negative offset from low in 6, 14, 20 or 32 bits.
				lDelta = nType == 0 ? GetValue(6) : nType == 1 ? GetValue(14) : nType == 2 ? GetValue(20) : GetValue(32);
				detail.high = (int) (detail.low + lDelta);
				
		        item.replyList.add(detail);
			}
			if(nIdCount > 0)
				pReply.itemList.add(item);
		}

		WriteData(7, 0, pReply);
	}

	/**
	 * Decodes sub type 13: 1..32 days, each with 1..32 records of a 15-bit ID and six raw 32-bit
	 * values. The year field uses a different base from the other decoders. lInternalID takes the
	 * first record's ID, lKLineCount ends holding only the last day's count, and everything is
	 * written once at the end.
	 */
	private void decodeKLineBatch()
	{
		KLINE_DECODE pDecReply;
		long nDays, lDate;

		pDecReply = new KLINE_DECODE();
		pDecReply.byService = serviceId;

		nDays = GetValue(5)+1;
		for (int i=0; i<nDays; i++)
		{
			lDate = (GetValue(7)+2018)*10000L+GetValue(4)*100L+GetValue(5);
			pDecReply.lKLineCount = GetValue(5)+1;
			for (int j=0; j<pDecReply.lKLineCount; j++)
			{
				KLINE_DECODE_DATA pData = new KLINE_DECODE_DATA();
				pData.lDate = (int) lDate;
				pData.lSeq = (short) GetValue(15);
				if(pDecReply.lInternalID == 0)
					pDecReply.lInternalID = pData.lSeq;
				pData.lRef = GetValue(32);
				pData.lOpen = GetValue(32);
				pData.lHigh = GetValue(32);
				pData.lLow = GetValue(32);
				pData.lClose = GetValue(32);
				pData.lVolume = GetValue(32);
				pDecReply.arrayKLine.add(pData);
			}
		}
		WriteData(2, 0, pDecReply);
	}

	private void decodeMultiDayPlain() 
	{
		decodeKLines(true);
	}

	/**
	 * Decodes the second family's K-line reply: a 12- or 16-bit ID, 3-bit type, start date and
	 * optional minimum date, then the segment stream via decodeStockKLines. The type is tested
	 * against 2 before ENCODE_DECODE_DEFINE.type2KlineOldType converts it into the values the
	 * segment decoder compares against.
	 */
	private void decodeKLines(boolean bDay) 
	{
		KLINE_DECODE pDecReply;
		int dwDate;
		long vint;
		
		pDecReply = new KLINE_DECODE();
		pDecReply.byService = serviceId;
		
		vint = GetValue(1);
		if(vint == 0)
			pDecReply.lInternalID = GetValue(12);
		else
			pDecReply.lInternalID = GetValue(16);
		pDecReply.lKLineType = (int) GetValue(3);
		int nYear1980 = (int) GetValue(7);
		dwDate = (nYear1980+1980)*10000+(int)(GetValue(4)*100)+(int)GetValue(5);
		if(pDecReply.lKLineType <= 2 && GetValue(1) == 1) {
			pDecReply.iMinimumDate = ((int) (GetValue(7)+1980)*10000);
			pDecReply.iMinimumDate += (int)(GetValue(4)*100);
			pDecReply.iMinimumDate += (int)GetValue(5);
		}
		pDecReply.lKLineType = ENCODE_DECODE_DEFINE.type2KlineOldType((int) pDecReply.lKLineType);
		pDecReply.lKLineCount = 0;
		
		decodeStockKLines(bDay, pDecReply, dwDate);
		// decodeStockKLines resets lKLineCount after each write, so a positive count here means it
		// returned early with records still pending.
		if(pDecReply.lKLineCount>0)
		{
			if(bDay)
				WriteData(1, 0, pDecReply);
			else
				WriteData(2, 0, pDecReply);
		}
	}

	// collects compressed chunks and decodes the inflated data once complete
	private void decodeCompressInfo() 
	{
		// A flag of 0 starts a new block and reads its compressed and inflated sizes, 32 bits
		// each; a flag of 1 continues the current block. While collecting, inflatedLength counts
		// the compressed bytes received so far, so the block spans several messages.
		long vint = GetValue(1);
		boolean bMore = vint == 1;
		
		if(!bMore)
		{
			compressedCapacity = GetValue(32);
			inflatedCapacity = GetValue(32);
			// Sizes that cannot be array lengths drop the block and reset the sizes.
			if(compressedCapacity >= Integer.MAX_VALUE || inflatedCapacity >= Integer.MAX_VALUE)
			{
				KernelLog.e("TEKDEC", String.format(Locale.TAIWAN, "decTwCompressInfo: Size Error:%d, %d", compressedCapacity, inflatedCapacity));
				compressedBuffer = null;
				compressedCapacity = 0;
				inflatedCapacity = 0;
				inflatedLength = 0;
				return;
			}
	   
			compressedBuffer = null;
			compressedBuffer = new byte[(int)compressedCapacity+1];
			inflatedLength = 0;
		}
	    
		// A continuation with no block in progress is ignored.
		if(compressedBuffer == null)
			return;
		
		vint = GetValue(12);
		// Each chunk carries a 12-bit byte count; a chunk that would exceed the announced
		// compressed size drops the block.
		if(inflatedLength + vint > compressedCapacity)
		{
			KernelLog.e("TEKDEC", String.format(Locale.TAIWAN, "decTwCompressInfo: Size Error:%d, %d", inflatedLength + vint, compressedCapacity));
			compressedBuffer = null;
			inflatedLength = 0;
			return;
		}
		int i = 0;
		do
		{
			long temp = GetValue(8);
			compressedBuffer[(int) (inflatedLength+i)] = (byte) temp;			
			i++;
		} while (i < vint);
		
		inflatedLength = inflatedLength + vint;
		
		// When all bytes have arrived the block is inflated into a fresh buffer of the announced
		// size plus one, the reader is switched to it, and OnDecode parses the inflated data as a
		// new message starting at its main type; that call's reset of useInflater ends the
		// redirection.
		if(inflatedLength >= compressedCapacity)
		{
			inflatedBuffer = new byte[(int)inflatedCapacity+1];
			long lan = inflate(inflatedBuffer, compressedBuffer, (int) compressedCapacity);
			if(lan==0)
			{
				KernelLog.e("TEKDEC", String.format(Locale.TAIWAN, "decTwCompressInfo: Decode Zip Error:%d", lan));
				return;
			}
			inflatedLength = lan;
			bytePos = 0;
			bitPos = 0;
			useInflater = true;
			OnDecode();
		}
	}
	
	/**
	 * Decodes sub type 4 of main type 2: a header date and 1..8 items, each with a date gap of 4,
	 * 6, 9 or 12 bits, applied to the header date for the first item and to the previous item's
	 * date after that, and IDs sent absolute in 12 or 16 bits. Each entry carries a 3-bit decimal
	 * and absolute low and high prices; unlike decodeHighLow, items with no IDs are kept.
	 */
	private void decodeHighLowReply()
	{
		KLINE_DECODE_HIGHLOW pReply;
		long nType, lDate, lBaseDate, lDateLeap;
		
		pReply = new KLINE_DECODE_HIGHLOW();
		pReply.byService = serviceId;
		
	    lDate = (GetValue(7)+1980)*10000L;
	    lDate = lDate + (GetValue(4)*100);
	    lDate = lDate + GetValue(5);
		
		pReply.nRequestCount = (short) (GetValue(3)+1);
		
	    lBaseDate = 0;
		for (int i=0; i<pReply.nRequestCount; i++)
		{
			nType = GetValue(2);
			
			KLINE_DECODE_HIGHLOW.REPLY_DATA item = pReply.new REPLY_DATA();

			switch((int)nType)
			{
				case 0:
					lDateLeap = GetValue(4);
				break;
				case 1:
					lDateLeap = GetValue(6);
				break;
				case 2:
					lDateLeap = GetValue(9);   
				break;
				default:
					lDateLeap = GetValue(12);
				break;
			}
			
		    if(i>0)
		    {
		        item.date = DateConvert.DateMove( (int) lBaseDate, (int) lDateLeap);
		    }
		    else
		    {
		        item.date = DateConvert.DateMove( (int) lDate, (int) lDateLeap);
		    }
		    
		    lBaseDate = item.date;
		    
			item.idCount = (int) GetValue(6);
			
			for (int j=0; j<item.idCount; j++)
			{
				KLINE_DECODE_HIGHLOW.HIGH_LOW_DATA detail = pReply.new HIGH_LOW_DATA();
				
	            if( GetValue(1) == 0 )
	            {
	            	detail.stockSeq = (int) GetValue(12);
	            }
	            else
	            {
	            	detail.stockSeq = (int) GetValue(16);
	            }
			
	            detail.decimal = (int) GetValue(3);
				
	            nType = GetValue(2);	
				detail.low = (int) (nType == 0 ? GetValue(10) : nType == 1 ? GetValue(16) : nType == 2 ? GetValue(24) : GetValue(32));
	            nType = GetValue(2);	
				detail.high = (int) (nType == 0 ? GetValue(10) : nType == 1 ? GetValue(16) : nType == 2 ? GetValue(24) : GetValue(32));
				
		        item.replyList.add(detail);
			}
			
			pReply.itemList.add(item);
		}

		WriteData(7, 0, pReply);
	}
}
