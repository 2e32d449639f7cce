/*
 * Turns live-info requests into bit-packed messages, and turns the service's bit-packed replies
 * into reply objects that are passed on through WriteData. OnEncode picks an encoder by message
 * id. Each encoder writes a 4-bit main option and a 4-bit sub option with SetValue, then fields of
 * fixed width or of a width chosen by a 2-bit selector. OnDecode reads the same two 4-bit options
 * with GetValue and dispatches to a decoder. The decoder rebuilds keyword, weather or calendar
 * records, often coding ids and dates as deltas from the previous one, and writes them in batches.
 * Large payloads arrive as a first pack carrying the total sizes, followed by further packs. The
 * buffer, position and size fields carry that state between OnDecode calls until the payload is
 * complete, is inflated if it was compressed, and is fed back through DecodeData.
 */
package com.syronex.kernel.liveinfoservice;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.serviceapi.LI_REQ_CALENDAR;
import com.syronex.kernel.serviceapi.LI_REQ_LOGIN;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class LiveInfoServiceEncDecClient extends ServiceEncDecClient {
	/**
	 * Main option values each encoder writes into the first 4 bits of a request.
	 */
	public static final int MAIN_ENC_OPTION_METEOROLOGY = 0x1;
	public static final int MAIN_ENC_OPTION_CALENDAR = 0x2;
	
	/**
	 * Sub option values written into the second 4 bits; the same number means different things
	 * under different main options, for example 0x2 is SUB_ENC_TW_WEATHER under meteorology but
	 * SUB_ENC_CALENDAR_STOCK under calendar.
	 */
	public static final int SUB_ENC_KEYWORD = 0x1;
	public static final int SUB_ENC_TW_WEATHER = 0x2;
	public static final int SUB_ENC_GLOBAL_WEATHER = 0x3;
	public static final int SUB_ENC_METEOROLOGY_EMPTY = 0x0;
	
	public static final int SUB_ENC_CALENDAR_EMPTY = 0x0;
	public static final int SUB_ENC_CALENDAR_WEEK = 0x1;
	public static final int SUB_ENC_CALENDAR_STOCK = 0x2;
	public static final int SUB_ENC_CALENDAR_UPDATE = 0x3;
	
	public static final int SUB_ENC_SUITABLE_AVOID = 0x4;
	public static final int SUB_ENC_SELECT_SCOPE_HEADLINE = 0x5;
	
	/**
	 * Main option values OnDecode reads from the first 4 bits of a reply; any other value makes
	 * OnDecode return false.
	 */
	public static final int MAIN_DEC_OPTION_KEYWORD = 0x1;
	public static final int MAIN_DEC_OPTION_METEOROLOGY = 0x2;
	public static final int MAIN_DEC_OPTION_CALENDAR = 0x3;
	public static final int MAIN_DEC_OPTION_OTHER = 0x9;

	/**
	 * Reply sub options only have meaning together with their main option, which is why several
	 * share a number: 0x1 is SUB_DEC_TW_CITY under meteorology, SUB_DEC_WEEK_CALENDAR under
	 * calendar and SUB_DEC_ZIP_DATA under the other option. Inside a keyword reply these values
	 * also tag each section, and SUB_DEC_MAX bounds that loop.
	 */
	public static final int SUB_DEC_EMPTY_KEYWORD = 0x0;
	public static final int SUB_DEC_TW_CITY = 0x1;
	public static final int SUB_DEC_TW_WEATHER = 0x1;
	public static final int SUB_DEC_WEATHER = 0x4;
	public static final int SUB_DEC_GLOBAL_WEATHER = 0x2;
	public static final int SUB_DEC_METEOROLOGY_EMPTY = 0x0;	
	public static final int SUB_DEC_SUITABLE_AVOID = 0x3;
	public static final int SUB_DEC_CALENDAR_EMPTY = 0x0;
	public static final int SUB_DEC_WEEK_CALENDAR = 0x1;
	public static final int SUB_DEC_STOCK_CALENDAR = 0x2;
	public static final int SUB_DEC_ADD_CALENDAR = 0x3;
	public static final int SUB_DEC_DEL_CALENDAR = 0x4;
	public static final int SUB_DEC_CHECK_CALENDAR = 0x5;
	public static final int SUB_DEC_AREA_CITY = 0x3;
	public static final int SUB_DEC_PACK_DATA= 0x2; 
	public static final int SUB_DEC_ZIP_DATA= 0x1; 
	public static final int SUB_DEC_CCOMFORINDEX = 0x5;
	public static final int SUB_DEC_AREA = 0x2;
	public static final int SUB_DEC_PUSH_HEADLINE = 0x5;
	public static final int SUB_DEC_SUITABLE_AVOID_KEY_WORD = 0x6;
	public static final int SUB_DEC_HEADLINE_SOURCE = 0x7;
	public static final int SUB_DEC_SELECT_SCOPE_HEADLINE = 0x4;
	public static final int SUB_DEC_PUSH_WEATHER = 0x8;
	public static final int SUB_DEC_CALENDAR = 0x9;
	public static final int SUB_DEC_MAX = 0xA;
	private String logTag = "LiveInfo";
	/**
	 * State of a multi-pack transfer, kept between OnDecode calls: the declared compressed and
	 * decompressed sizes, the write position and the buffers being filled. The zip path and the
	 * plain path share dataPos and totalDataSize, so all packs of one transfer must arrive before
	 * a first pack of either kind starts another.
	 */
	private int totalZipSize = 0;
	private int totalDataSize =0;
	private int dataPos = 0;
	private byte[] zipBuffer = null;
	private byte[] dataBuffer = null;
	/**
	 * Bit reader over a completed payload; it is set only while DecodeData runs over that payload
	 * and is cleared afterwards.
	 */
	private DecodePacketValue decodePacket = null; 
	@Override
	protected void OnEncode(int msg_id, Object data) {
		try {
			KernelLog.d("LiveInfoSQLite", "OnEncode msg id = "+msg_id );
			// Maps the message id to an encoder. An unmapped id writes nothing, and a data object
			// of the wrong type throws ClassCastException, which the catch prints and swallows.
			switch (msg_id) {
				case 1300:
					this.encodeLogin((LI_REQ_LOGIN) data);
					break;
				case 1301:
					this.encodeRange((LI_REQ_RANGE) data);
					break;
				case 1305:
					// The status request has no body, so any data passed with 1305 is ignored.
					this.encodeStatusRequest();
					break;
				case 1306:
					this.encodeCalendar((LI_REQ_CALENDAR) data); 
					break;
				case 1307:
					this.encodeCalendarCode((LI_REQ_CALENDAR_CODE) data);
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected boolean OnDecode() {
		try {
			// Every reply starts with a 4-bit main option; every family except keyword then reads
			// a 4-bit sub option.
			int mOption = (int) this.GetValue(4);
			KernelLog.d(logTag, "OnDecode mainOption = "+mOption);
			switch (mOption) {
                case MAIN_DEC_OPTION_KEYWORD:
                	this.decodeKeywordReply();
                	break;
                case MAIN_DEC_OPTION_METEOROLOGY:
                	int Suboption = (int) this.GetValue(4);
                	KernelLog.d(logTag,"OnDecode SubOption = "+Suboption);
                	// An unlisted sub option reads nothing more, and the call still returns true.
                	switch (Suboption) 
                	{                		
	                	case SUB_DEC_TW_CITY:
	                    	this.decodeTwWeather();
	                    	break;
	                	case SUB_DEC_GLOBAL_WEATHER:
	                		this.decodeGlobalWeatherEmpty();
	                		break;
	                	case SUB_DEC_SUITABLE_AVOID:
	                		this.decodeSuitableAvoidEmpty();
	                		break;
	                	// Neither sub option carries a body; writeStatusReply maps them to two
	                	// different empty notifications.
	                	case SUB_DEC_WEATHER:
	                	case SUB_DEC_CCOMFORINDEX:
	                		this.writeStatusReply(Suboption);
	                		break;
                	}
                    break;
                case MAIN_DEC_OPTION_CALENDAR:
                	int subopt = (int) this.GetValue(4);
                	KernelLog.d(logTag,"OnDecode SubOption = "+subopt);
                	switch (subopt)
                	{                		                	
                		case SUB_DEC_WEEK_CALENDAR:
                			this.decodeWeekCalendar();
                			break;
                		case SUB_DEC_STOCK_CALENDAR:
                			this.decodeStockCalendar();
                			break;
                		case SUB_DEC_ADD_CALENDAR:
                			this.decodeAddCalendar();
                			break;
                		case SUB_DEC_DEL_CALENDAR:
                			this.decodeDelCalendar();
                			break;
                		case SUB_DEC_CHECK_CALENDAR:
                			this.decodeCheckCalendar();
                			break;
                	}
                    break;
                case MAIN_DEC_OPTION_OTHER:
                	int subption = (int) this.GetValue(4);
                	KernelLog.d(logTag,"OnDecode SubOption = "+subption);
                	switch (subption) {
                			case SUB_DEC_ZIP_DATA:
                				this.decodeZipData();
                				break;                			
                			case SUB_DEC_PACK_DATA :
                				this.decodePackData();
                				break;
                		}
                	break;
                default:
                	// unknown main option
                	return false;
            }
		} catch (Exception ex) {
			// Exceptions thrown while decoding are printed and OnDecode still returns true, so
			// only an unknown main option yields false.
			ex.printStackTrace();
		}
		return true;
	}

	private void encodeLogin(LI_REQ_LOGIN data) 
	{
		// The file code is written after a 2-bit width selector: 0 means 24 bits, 1 means 26, 2
		// means 28 and 3 means 30, chosen by the range checks below. For uFileCode 5000 the output
		// is selector 0 then 24 bits, 26 bits in all; decodeKeywordReply reads the same layout
		// back.
		this.SetValue(MAIN_ENC_OPTION_METEOROLOGY, 4); //MAIN_ENC_OPTION
		this.SetValue(SUB_ENC_KEYWORD, 4); 
		if (data.uFileCode < 0x1000000) 
		{
			this.SetValue(0, 2);
			this.SetValue(data.uFileCode, 24);
		} 
		else if (data.uFileCode < 67100864) 
		{
			this.SetValue(1, 2);
			this.SetValue(data.uFileCode, 26);
		} 
		else if (data.uFileCode < 268403456) 
		{
			this.SetValue(2, 2);
			this.SetValue(data.uFileCode, 28);
		} 
		else 
		{
			this.SetValue(3, 2);
			this.SetValue(data.uFileCode, 30);
		}
		// The product type takes the last 3 bits of the request.
		this.SetValue(data.byProductType, 3);
		KernelLog.d("LiveInfoSQLite","encKeyWord FileCode = "+ data.uFileCode);
	}
	
	private void encodeRange(LI_REQ_RANGE data) 
	{
		this.SetValue(MAIN_ENC_OPTION_METEOROLOGY, 4); //MAIN_ENC_OPTION
		this.SetValue(SUB_ENC_TW_WEATHER, 4); //SUB_ENC_OPTION
		// Start and end ids take 5 bits each, a width that holds values 0 to 31.
		this.SetValue(data.StartID, 5);
		this.SetValue(data.EndID, 5);
	}
	
	private void encodeStatusRequest() 
	{
		// Header only: main option calendar with sub option week, and no body.
		this.SetValue(MAIN_ENC_OPTION_CALENDAR, 4); //MAIN_ENC_OPTION
		this.SetValue(SUB_ENC_CALENDAR_WEEK, 4); //SUB_ENC_OPTION
	}
	
	private void encodeCalendar(LI_REQ_CALENDAR data) 
	{
		this.SetValue(MAIN_ENC_OPTION_CALENDAR, 4); //MAIN_ENC_OPTION
		this.SetValue(SUB_ENC_CALENDAR_STOCK, 4); //SUB_ENC_OPTION

		// The stock sequence id uses the same prefix code that decodeStockCalendar reads. Below 64
		// it is selector 0 with 6 bits; below 1024, selector 1 with 10 bits; below 8192, selector
		// 2 with 13 bits; otherwise selector 3 with 15 bits. For 500 that is selector 1 then 10
		// bits, 12 bits in all.
		if (data.uStkSeqID < 64) 
		{
			this.SetValue(0, 2);
			this.SetValue(data.uStkSeqID, 6);
		} 
		else if (data.uStkSeqID < 1024) 
		{
			this.SetValue(1, 2);
			this.SetValue(data.uStkSeqID, 10);
		} 
		else if (data.uStkSeqID < 8192) 
		{
			this.SetValue(2, 2);
			this.SetValue(data.uStkSeqID, 13);
		} 
		else 
		{
			this.SetValue(3, 2);
			this.SetValue(data.uStkSeqID, 15);
		}
		// The start date goes into 7 bits with the flag argument set, the same form the calendar
		// decoders use when they read their base date with GetValue(7, true); the count follows in
		// 7 bits.
		this.SetValue(data.uStartDate, 7, true);
		this.SetValue(data.uCount, 7);
	}
	
	private void encodeCalendarCode(LI_REQ_CALENDAR_CODE data) 
	{
		this.SetValue(MAIN_ENC_OPTION_CALENDAR, 4); //MAIN_ENC_OPTION
		this.SetValue(SUB_ENC_CALENDAR_UPDATE, 4); //SUB_ENC_OPTION
		// The calendar data code is sent in 26 bits, the width every calendar decoder uses to read
		// uDataCode.
		this.SetValue(data.uDataCode, 26);
		KernelLog.d("LiveInfoSQLite","encUpdateCalendar CalendarCode = " + data.uDataCode);
	}
	
	private void decodeKeywordReply() 
	{		
		LI_REPLY_KEYWORD packData = new LI_REPLY_KEYWORD();
		// Mirrors the width selector in encodeLogin; selector 3 reads 30 bits.
		int dwValue = (int) this.GetValue(2);
		switch (dwValue) {
            case 0:
            	packData.uFileCode = (int) this.GetValue(24);
                break;
            case 1:
            	packData.uFileCode = (int) this.GetValue(26);
                break;
            case 2:
            	packData.uFileCode = (int) this.GetValue(28);
                break;
            case 3:
            default:
            	packData.uFileCode = (int) this.GetValue(30);
        }
		// Sections follow, each tagged by a 4-bit sub option; a tag of SUB_DEC_EMPTY_KEYWORD (0),
		// or of SUB_DEC_MAX (10) or above, ends the reply. packData is reused across sections, so
		// its per-section fields are reset first.
		while ((dwValue = ((int) this.GetValue(4))) != SUB_DEC_EMPTY_KEYWORD && dwValue < SUB_DEC_MAX) 
		{
			packData.uSubOption = (byte) dwValue;
			packData.uCityArealID = 0;
			packData.sCityAreal.setLength(0);
			// Area-city sections carry a 3-bit area id and a name of (n + 1) * 2 bytes, where n is
			// read from 3 bits, giving 2 to 16 bytes of UTF-16LE text.
			if (dwValue == SUB_DEC_AREA_CITY) {
				packData.uCityArealID = (byte)GetValue(3);
				long dwLen = ( GetValue(3) + 0x1) * 2;
				byte[] sValue = new byte[1024];
				for (int i = 0; i < dwLen; i++)
					sValue[i] = (byte)GetValue(8);
				String strValue = this.convertByteArrayToString(sValue, (int)dwLen);
				packData.sCityAreal.append(strValue);
			}
			// The record count takes 10 bits. dwValue2 holds the previous id for delta coding and
			// restarts at 0 in each section.
			long dwCount = this.GetValue(10);
			packData.uRecord = 0;
			long dwValue2 = 0L;
			for (int i = 0; i < dwCount; i++) {
				String strValue = "";
				packData.data[packData.uRecord].sKeyWord.setLength(0);
				packData.data[packData.uRecord].sIconURL.setLength(0);
				// With cDiff 0 the id is relative: 1 is added when a previous id exists, then a
				// 2-bit delta. After id 12, a delta of 1 gives 12 + 1 + 1 = 14; with no previous
				// id, a delta of 1 gives 1. With cDiff 1 an absolute 10-bit id is read, and it
				// becomes the new base.
				if (GetValue(1) == 0L) { //cDiff
					if (dwValue2 != 0L)
						dwValue2++;
					dwValue2 += GetValue(2);
					packData.data[packData.uRecord].uID = (short) dwValue2; //uID
				} 
				else 
				{
					packData.data[packData.uRecord].uID = (short) (dwValue2 = this
							.GetValue(10)); //uID
				}
				// The keyword length is a 4-bit n meaning (n + 1) * 2 bytes, 2 to 32, decoded as
				// UTF-16LE up to the first zero code unit.
				long wbyKeyWordSize = (this.GetValue(4) + 0x1) * 2;
				byte[] sValue = new byte[1024];
				for (int j = 0; j < wbyKeyWordSize; j++)
					sValue[j] = (byte)GetValue(8);
				strValue = this.convertByteArrayToString(sValue, (int)wbyKeyWordSize);
				packData.data[packData.uRecord].sKeyWord.append(strValue);
				// Headline-scope (4) and push-weather (8) sections add an icon URL of n + 1 single
				// bytes, with n read from 8 bits; each byte is appended as one char, so the URL
				// has 1 to 256 characters.
				if ( (dwValue == SUB_DEC_SELECT_SCOPE_HEADLINE) || (dwValue == SUB_DEC_PUSH_WEATHER) )  
				{
					long wbyIconURLSize = this.GetValue(8) + 0x1;
					for (int j = 0; j < wbyIconURLSize; j++)
					{
						Long sByte = GetValue(8);
						packData.data[packData.uRecord].sIconURL.append((char)sByte.longValue());
					}
				}
				// Calendar sections (9) add a 10-bit order number to each record.
				if (dwValue == SUB_DEC_CALENDAR) 
				{
					long dwOrderNo = this.GetValue(10);
					packData.data[packData.uRecord].uOrderNo = (short) dwOrderNo;
				}
				packData.uRecord++;

				// When the fixed data array is full, the batch is written and filling restarts at
				// index 0; push-weather sections go out as 1206 and all others as 1200.
				if (packData.uRecord == packData.data.length)
				{
					if(packData.uSubOption == 8)
					{
						this.WriteData(1206,0L,packData);
					}
					else
					{
						this.WriteData(1200,0L,packData);
					}
					packData.uRecord = 0;
				}
			}
			// A partly filled batch is flushed at the end of each section, so no records carry
			// over into the next section.
			if (packData.uRecord > 0) 
			{
				if(packData.uSubOption == 8)
				{
					this.WriteData(1206,0L,packData);
				}
				else
				{
					this.WriteData(1200,0L,packData);
				}
				packData.uRecord = 0;
			}
		}
		// One 1207 with no data follows all sections, whether or not any records were written.
		this.WriteData(1207,
				0L, null);

	}
	
	private void decodeTwWeather() 
	{
		LI_REPLY_TW_WEAHER packData = new LI_REPLY_TW_WEAHER();
		// The announcement date is read as a 2-bit value with the flag set; the minutes follow in
		// 11 bits.
		packData.uAnncDate = (int) this.GetValue(2,true);
		packData.uAnncMinutes = (int) this.GetValue(11);
		// The city count is stored minus one in 5 bits, so there are 1 to 32 cities, and Data must
		// hold that many entries.
		long dwCityCounts = this.GetValue(5) + 1; //uCityCounts
		packData.uCityCounts = (int) dwCityCounts; //uCityCounts
		long dwValue2 = 0L;
		for (int i = 0; i < dwCityCounts; i++) 
		{
			// City ids use the same relative coding as keyword ids: after city 7, a 2-bit delta of
			// 2 gives 7 + 2 + 1 = 10.
			if (GetValue(1) == 0L) //cDiff
			{
				long dwValue = this.GetValue(2);
				if (dwValue2 != 0L)
					dwValue++;
				dwValue2 += dwValue;
			} 
			else {
				dwValue2 = this.GetValue(10);
			}
			packData.Data[i].uCityID = (int) dwValue2; //uCityID
			// The session count is stored minus one in 3 bits, so each city has 1 to 8 sessions;
			// each session is a fixed run of 1+11+10+7+7+7+5+7 = 55 bits.
			long dwSession = this.GetValue(3) + 1; //bySessions
			packData.Data[i].uSessions = (byte) dwSession; //uSessions
			for (int j = 0; j < dwSession; j++) 
			{
				long dwValue = this.GetValue(1);
				packData.Data[i].uForecastDate[j] = (int) dwValue; //uForecastDate[j]
				dwValue = this.GetValue(11); //dwForecastTimeS, 11 bit
				packData.Data[i].uForecastTimeS[j] = (int) dwValue; //uForecastTimeS[j]
				dwValue = this.GetValue(10); //dwForecastTimeE, 10 bit
				packData.Data[i].uForecastTimeE[j] = (int) dwValue; //uForecastTimeE[j]
				dwValue = this.GetValue(7,true); //dwLower, 7 bit
				packData.Data[i].uLower[j] = (int) dwValue; //uLower[j]
				dwValue = this.GetValue(7,true); //dwHigher, 7 bit
				packData.Data[i].uHigher[j] = (int) dwValue; //uHigher[j]
				dwValue = this.GetValue(7); //dwWeatherID, 7 bit
				packData.Data[i].uWeatherID[j] = (int) dwValue; //uWeatherID[j]
				dwValue = this.GetValue(5); //dwComforIndexID, 5 bit
				packData.Data[i].uComforIndexID[j] = (int) dwValue; //uComforIndexID[j]
				dwValue = this.GetValue(7); //dwPrecipitation, 7 bit
				packData.Data[i].uPrecipitation[j] = (int) dwValue; //uPrecipitation[j]
			}
		}
		// All cities go out in a single 1201 write.
		this.WriteData(1201, 0L,
				packData);

	}
	
	/**
	 * Global-weather replies carry no body and produce only a 1202 notification.
	 */
	private void decodeGlobalWeatherEmpty() 
	{
		this.WriteData(1202, 0L, null);
	}
	
	/**
	 * Suitable-avoid replies carry no body and produce only a 1203 notification.
	 */
	private void decodeSuitableAvoidEmpty() 
	{
		this.WriteData(1203, 0L, null);
	}
	
	/**
	 * Sub option 4 maps to 1204 and sub option 5 to 1205; OnDecode routes only those two here.
	 */
	private void writeStatusReply( int subption ) 
	{
		if(subption == SUB_DEC_WEATHER)
			this.WriteData(1204, 0L,	null);
		else if(subption == SUB_DEC_CCOMFORINDEX)
			this.WriteData(1205, 0L,	null);
	}
	
	private void decodeWeekCalendar() 
	{
		LI_REPLY_CALENDAR packData = new LI_REPLY_CALENDAR();
		// Header: a 26-bit data code and a 7-bit count of dates, 0 to 127. A count of 0 writes
		// nothing at all.
		packData.uDataCode = (int) this.GetValue(26);
		long dwCount = this.GetValue(7); //byCount
		KernelLog.d("LiveInfoSQLite","decWeekCalendar begin " + "Count = "+dwCount);
		if (dwCount > 0) 
		{
			// The output is framed under message 1208: uType 1 marks the start, uType 0 the record
			// batches and uType 2 the end.
			packData.uType = 1;
			this.WriteData(1208	,0L	, packData);
			// The base date is read with the flag set; every date below is the base plus a running
			// sum of deltas.
			long dwDate = this.GetValue(7, true);
			packData.uRecord = 0;
			packData.uType = 0;
			boolean bError = false;
			for (int i = 0; i < dwCount; i++) 
			{
				// Unlike ids, date deltas are always added, even in the 10-bit form: a base of 3
				// with deltas 1 then 20 gives dates 4 then 24.
				if (GetValue(1) == 0L) //cDiff
				{
					dwDate += GetValue(2); //dwValue, 2 bit
				} 
				else 
				{
					dwDate += GetValue(10);//dwValue, 10 bit
				}
				// Events of one date: cDiff 0 adds a 3-bit delta to the running event id, cDiff 1
				// replaces it with an 8-bit value. A raw value of 0 in either form ends the list,
				// so a delta of 0 cannot repeat an id.
				long dwEventID = 0L;
				do {
					long dwValue;
					if (GetValue(1) == 0L) //cDiff
					{
						dwValue = GetValue(3); //dwValue, 3 bit
						dwEventID += dwValue;
					} 
					else 
					{
						dwValue = GetValue(8);  //dwValue, 8 bit
						dwEventID = dwValue;
					}
					if (dwValue == 0L)
						break;
					// Stocks of one event, repeated while the trailing cContinue bit is 1. Kind 0
					// is a numeric id: selectors 0 and 1 add 6 or 10 bits to this event's previous
					// stock id, and selectors 2 and 3 replace it with 13 or 15 bits, so after 100
					// a selector-0 value of 5 gives 105. Kind 1 is a name of (n + 1) * 2 bytes,
					// with n read from 5 bits, and sets uStkID to 0.
					long dwStkID = 0L;
					do {
						long dwKind = GetValue(1);
						packData.data[packData.uRecord].sStkName.setLength(0);
						if (dwKind == 0L) 
						{
							switch ((int) GetValue(2)) {
	                        case 0:
	                            dwStkID += GetValue(6);
	                            break;
	                        case 1:
	                            dwStkID += GetValue(10);
	                            break;
	                        case 2:
	                            dwStkID = GetValue(13);
	                            break;
	                        case 3:
	                            dwStkID = GetValue(15);
	                            break;
	                        default:
	                            bError = true;
	                            break;
							}
							packData.data[packData.uRecord].uStkID =((int)dwStkID);
						} 
						else if (dwKind == 1L) 
						{
							long dwStkNameLen = (this.GetValue(5) + 0x1) * 2;
							byte[] sValue = new byte[1024];
							for (int j = 0; j < dwStkNameLen; j++)
								sValue[j] = (byte)GetValue(8);
							String strValue = this.convertByteArrayToString(sValue, (int)dwStkNameLen);
							packData.data[packData.uRecord].sStkName.append(strValue);
							packData.data[packData.uRecord].uStkID = 0;
						}
						if (bError)
							break;
						// Each record carries its own date and event id, so one event with three
						// stocks yields three records.
						packData.data[packData.uRecord].uDate =((int)dwDate);
						packData.data[packData.uRecord].uEventID =((short)dwEventID);

						packData.uRecord++;
						// A full batch is written and cleared before filling continues.
						if (packData.data.length == packData.uRecord) {
							this.WriteData(1208	,0L	, packData);
							packData.ClearData();
						}
					} while (GetValue(1) == 1L); //cContinue, 1 bit
				} while (true);
			}
			// Remaining records go out first, then the uType 2 end marker, which is written even
			// when no records were produced.
			if (packData.uRecord > 0) 
			{
				this.WriteData(1208	,0L	, packData);
				packData.ClearData();
			}
			packData.uType = 2;
			this.WriteData(1208,	0L,	packData);
		}
		KernelLog.d("LiveInfoSQLite","decWeekCalendar end");
	}
	
	private void decodeStockCalendar() 
	{
		LI_REPLY_STK_CALENDAR packData = new LI_REPLY_STK_CALENDAR();
		boolean bError = false;
		long dwValue = 0L;
		// The stock id uses the same prefix code that encodeCalendar writes.
		switch ((int) GetValue(2)) {
            case 0:
                dwValue = GetValue(6);
                break;
            case 1:
            	dwValue = GetValue(10);
                break;
            case 2:
                dwValue = GetValue(13);
                break;
            case 3:
                dwValue = GetValue(15);
                break;
            default:
                bError = true;
                break;
		}
		if (bError)
			return;
		packData.uStkID = (int) dwValue;
		long dwCount = GetValue(7); //byCount
		// Dates and events are coded as in decodeWeekCalendar. Here each event is written at once,
		// as its own 1209 record carrying the current uDate and uEventID, between a uType 1 start
		// and a uType 2 end.
		if (dwCount > 0) 
		{
			packData.uType = 1;
			this.WriteData(1209,0L, packData);
			long dwDate = GetValue(7, true); //wValue, 7bit
			packData.uType = 0;
			for (int i = 0; i < dwCount; i++) 
			{
				if (GetValue(1) == 0L) //cDiff
				{
					dwDate += GetValue(2); //wValue, 2bit
				} 
				else 
				{
					dwDate += GetValue(10); //wValue, 10bit
				}
				packData.uDate = (int) dwDate;
				long dwEventID = 0L;
				do {
					if (GetValue(1) == 0L) //cDiff
					{
						dwValue = GetValue(3); //wValue, 3bit
						dwEventID += dwValue;
					} 
					else 
					{
						dwValue = GetValue(8); //wValue, 8bit
						dwEventID = dwValue;
					}
					if (dwValue == 0)
						break;
					packData.uEventID =((short)dwEventID);
					this.WriteData(1209,	0L, packData);
				} while (true);
			}
			packData.uType = 2;
			this.WriteData(1209,	0L, packData);
		}
	}
	
	private void decodeAddCalendar() 
	{
		LI_REPLY_CALENDAR packData = new LI_REPLY_CALENDAR();
		// Same layout and framing as decodeWeekCalendar under message 1210, with uDel set to 0 for
		// every record; a full batch resets uRecord instead of calling ClearData.
		packData.uDataCode = (int) this.GetValue(26);
		long dwCount = this.GetValue(7); //byCount
		if (dwCount > 0) 
		{
			packData.uType = 1;
			this.WriteData(1210,	0L	, packData);
			long dwDate = this.GetValue(7, true);
			packData.uType = 0;
			packData.uDel = 0;
			packData.uRecord = 0;
			boolean bError = false;
			for (int i = 0; i < dwCount; i++) {
				if (GetValue(1) == 0L) //cDiff
				{
					dwDate += GetValue(2); //dwValue, 2 bit
				} 
				else 
				{
					dwDate += GetValue(10); //dwValue, 10 bit
				}
				long dwEventID = 0L;
				do {
					long dwValue;
					if (GetValue(1) == 0L) //cDiff
					{
						dwValue = GetValue(3); //dwValue, 3 bit
						dwEventID += dwValue;
					} 
					else 
					{
						dwValue = GetValue(8);//dwValue, 8 bit
						dwEventID = dwValue;
					}
					if (dwValue == 0)
						break;
					long dwStkID = 0L;
					do {
						long dwKind = this.GetValue(1);
						packData.data[packData.uRecord].sStkName.setLength(0);
						if (dwKind == 0L) 
						{
							switch ((int) GetValue(2)) 
							{
					            case 0:
					                dwStkID +=GetValue(6);
					                break;
					            case 1:
					            	dwStkID +=GetValue(10);
					                break;
					            case 2:
					                dwStkID = GetValue(13);
					                break;
					            case 3:
					                dwStkID = GetValue(15);
					                break;
					            default:
					                bError = true;
					                break;
							}
		 					packData.data[packData.uRecord].uStkID =((int)dwStkID);
						} 
						else if (dwKind == 1L) 
						{
							long dwStkNameLen = (this.GetValue(5) + 0x1) * 2;
							byte[] sValue = new byte[1024];
							for (int j = 0; j < dwStkNameLen; j++)
								sValue[j] = (byte)GetValue(8);
							String strValue = this.convertByteArrayToString(sValue, (int)dwStkNameLen);
							packData.data[packData.uRecord].sStkName.append(strValue);
							packData.data[packData.uRecord].uStkID = 0;
						}
						if (bError)
							break;
						packData.data[packData.uRecord].uDate = (int)dwDate;
						packData.data[packData.uRecord].uEventID = ((short)dwEventID);
						packData.uRecord++;
						if (packData.data.length == packData.uRecord) {
							this.WriteData(1210,	0L, packData);
							packData.uRecord = 0;
						}
					} while (this.GetValue(1) == 1L); //cContinue
				} while (true);
			}
			if (packData.uRecord > 0) 
			{
				this.WriteData(1210,	0L, packData);
				packData.uRecord = 0;
			}
			packData.uType = 2;
			this.WriteData(1210,	0L, packData);
		}
	}
	
	private void decodeDelCalendar() 
	{
		LI_REPLY_CALENDAR packData = new LI_REPLY_CALENDAR();
		// Like decodeAddCalendar under message 1211, except that each date carries a cDel bit
		// before its events.
		packData.uDataCode = (int) this.GetValue(26);
		long dwCount = this.GetValue(7);
		if (dwCount > 0) 
		{
			packData.uType = 1;
			this.WriteData(1211	,0L	, packData);
			long dwDate = this.GetValue(7, true);
			packData.uType = 0;
			packData.uRecord = 0;
			boolean bError = false;
			for (int i = 0; i < dwCount; i++) 
			{
				if (this.GetValue(1) == 0L) //cDiff
				{
					dwDate += this.GetValue(2); //dwValue, 2 bit
				} 
				else 
				{
					dwDate += this.GetValue(10);//dwValue, 10 bit
				}
				// With cDel 0 the date has no event list: uDel is set to 2, packData is written at
				// once and the next date is read. With cDel 1, uDel is set to 1 and an event list
				// follows.
				if (this.GetValue(1) == 0L) //cDel
				{
					packData.uDel = 2;
					this.WriteData(1211	,0L, packData);
					continue;
				} 
				else 
				{
					packData.uDel = 1;
				}
				long dwEventID = 0L;
				do {
					long dwValue;
					if (this.GetValue(1) == 0L) //cDiff
					{
						dwValue = this.GetValue(3); //dwValue, 3 bit
						dwEventID += dwValue;
					} 
					else 
					{
						dwValue = this.GetValue(8); //dwValue, 8 bit
						dwEventID = dwValue;
					}
					if (dwValue == 0)
						break;
					long dwStkID = 0L;
					do {
						long dwKind = this.GetValue(1);
						packData.data[packData.uRecord].sStkName.setLength(0);
						if (dwKind == 0L) 
						{
							switch ((int) this.GetValue(2)) 
							{
		                        case 0:
		                            dwStkID += this.GetValue(6);
		                            break;
		                        case 1:
		                            dwStkID += this.GetValue(10);
		                            break;
		                        case 2:
		                        	dwStkID = GetValue(13);
		                            break;
		                        case 3:
		                        	dwStkID = GetValue(15);
		                            break;
		                        default:
		                            bError = true;
		                            break;
							}
							packData.data[packData.uRecord].uStkID =((int)dwStkID);
						} 
						else if (dwKind == 1L) 
						{
							long dwStkNameLen = (this.GetValue(5) + 0x1) * 2;
							byte[] sValue = new byte[1024];
							for (int j = 0; j < dwStkNameLen; j++)
								sValue[j] = (byte)GetValue(8);
							String strValue = this.convertByteArrayToString(sValue, (int)dwStkNameLen);
							packData.data[packData.uRecord].sStkName.append(strValue);
							packData.data[packData.uRecord].uStkID = 0;
						}
						if (bError)
							break;
						packData.data[packData.uRecord].uDate =(int)dwDate;
						packData.data[packData.uRecord].uEventID =((short)dwEventID);
						packData.uRecord++;
						if (packData.data.length == packData.uRecord) {
							this.WriteData(1211	,0L	, packData);
							packData.uRecord = 0;
						}
					} while (this.GetValue(1) == 1L); //cContinue
				} while (true);
				if (bError)
					break;
			}
			if (packData.uRecord > 0) 
			{
				this.WriteData(1211	,0L	, packData);
				packData.uRecord = 0;
			}
			packData.uType = 2;
			this.WriteData(1211	,0L	, packData);
		}
	}
	
	private void decodeCheckCalendar() 
	{
		LI_REPLY_CALENDAR packData = new LI_REPLY_CALENDAR();
		// The body is only a 26-bit data code and a 15-bit total record count, sent as one 1212
		// write.
		packData.uDataCode = (int) this.GetValue(26);
		packData.uTotalRecord = (int) this.GetValue(15);
		this.WriteData(1212	,0L	, packData);
	}
	
	private void decodeZipData() 
	{
		// A first-pack bit of 1 starts a new transfer: 32-bit compressed and decompressed sizes,
		// position reset and an empty zip buffer. Sizes of 2^31 or more turn negative in the int
		// cast, and the transfer is abandoned.
		int cFiristPack = (int)this.GetValue(1);
		if( cFiristPack == 1)
		{
			totalZipSize = (int)this.GetValue(32);//wTotalZipSize, 32 bit
			totalDataSize = (int)this.GetValue(32);//wTotalDataSize, 32 bit
			dataPos = 0;
			KernelLog.e(logTag, "deUnZipData TotalZipSize = "+ totalZipSize +", TotalDataSize = "+totalDataSize);
			if (totalZipSize < 0 || totalDataSize < 0)
			{
				totalZipSize = 0;
				totalDataSize = 0;
				zipBuffer = null;
				dataBuffer = null;
				return;
			}
			zipBuffer = new byte[0];
			dataBuffer = null;
		}
		// Each pack holds up to 4095 bytes, with its size given in 12 bits. A pack that would run
		// past the declared compressed size is dropped without its bytes being read, and the
		// position stays where it was.
		int byPackSize = (int)this.GetValue(12);
		if ((dataPos + byPackSize > totalZipSize))
			return;
		// growBuffer doubles the buffer up to one byte past the total, so a run of small packs
		// does not copy the buffer on every call.
		zipBuffer = growBuffer(zipBuffer, dataPos + byPackSize, totalZipSize + 1L);
		for (int i = 0; i < byPackSize; i++)
		{
			zipBuffer[dataPos++] = (byte) GetValue(8);
		}
		KernelLog.d(logTag, "deUnZipData ServerDataSize = "+dataPos+", DataSize = "+ byPackSize );
		// Inflation starts only when the position reaches the declared size exactly.
		if( dataPos == totalZipSize )
		{
			KernelLog.e(logTag, "Start Compress ServerDataSize = "+dataPos+ ", mTotalZipSize = " + totalZipSize );
			this.decompressData();
		}
	}
	
	private void decodePackData() 
	{
		// Same pack framing as decodeZipData, without compression: a first pack gives the 32-bit
		// payload size, and each pack appends up to 4095 bytes.
		int cFiristPack = (int)this.GetValue(1);
		if(cFiristPack == 1)
		{
			totalDataSize = (int)this.GetValue(32);//wTotalDataSize, 32 bit
			dataPos = 0;
			KernelLog.e(logTag, "dePackData TotalDataSize = "+totalDataSize);
			if (totalDataSize < 0)
			{
				totalDataSize = 0;
				dataBuffer = null;
				return;
			}
			dataBuffer = new byte[0];
		}
		int byPackSize = (int)this.GetValue(12);
		if ((dataPos + byPackSize > totalDataSize))
		{
			return;
		}
		dataBuffer = growBuffer(dataBuffer, dataPos + byPackSize, totalDataSize + 1L);
		for (int i = 0; i < byPackSize; i++)
		{
			dataBuffer[dataPos++] = (byte) GetValue(8);
		}
		KernelLog.d(logTag, "dePackData ServerDataSize = "+dataPos+ ", DataSize = "+byPackSize);
		if( dataPos == totalDataSize )
		{
			KernelLog.d(logTag,"dePackData ServerDataSize = "+totalDataSize + " , mDataSize = "+dataPos);
			// The payload gets one spare byte at the end before it is wrapped in
			// DecodePacketValue, which is told the exact size.
			dataBuffer = growBuffer(dataBuffer, totalDataSize + 1, totalDataSize + 1L);
			decodePacket = new DecodePacketValue(totalDataSize,dataBuffer );
			int bitpos  = decodePacket.GetAbsBitPos();
			int bitlen =  totalDataSize * 8;
		    // Decodes embedded messages one after another through DecodeData while at least 8 bits
		    // remain. For a 100-byte payload bitlen is 800, so a message starting at bit 793 is
		    // not tried.
		    while( bitpos+8 <= bitlen)
		    {
				  boolean returnbit = true;
				  returnbit = this.DecodeData(decodePacket);
		          int newBitpos = decodePacket.GetAbsBitPos();
				  // stop when decoding made no progress or failed
				  if ( (bitpos >= newBitpos) || (returnbit == false))
				  {
					   break;
				  }
				  bitpos = newBitpos;
			}
			// Resets the transfer state so that the next first pack starts from scratch.
			decodePacket = null;
			dataPos = 0;
			totalDataSize = 0;
			dataBuffer = null;			
		}
	}
	
	private void decompressData()
	{
		Inflater decompresser = new Inflater(); 
		// Only the first totalZipSize bytes are inflated, because after growBuffer zipBuffer may
		// be one byte longer.
		decompresser.setInput(zipBuffer,0,totalZipSize); 
		long resultLength = 0;
		dataBuffer = new byte[0];
		byte[] chunk = new byte[4096];
		try {
			while (resultLength <= totalDataSize && !decompresser.finished())
			{
				// Each call asks for no more than totalDataSize + 1 minus what is already out, so
				// output stops one byte past the declared size and an oversized stream shows up as
				// a length mismatch. For 10000 declared bytes the requests are 4096, 4096 and then
				// at most 1809.
				int count = decompresser.inflate(chunk, 0, (int) Math.min(chunk.length, totalDataSize + 1L - resultLength));
				// Zero output means the inflater needs more input or a dictionary; breaking out
				// avoids looping forever.
				if (count == 0)
					break;
				dataBuffer = growBuffer(dataBuffer, (int) (resultLength + count), totalDataSize + 1L);
				System.arraycopy(chunk, 0, dataBuffer, (int) resultLength, count);
				resultLength += count;
			}
		} catch (DataFormatException e1) {
			// A corrupt stream sets the length to 0, so the check below fails for any nonzero
			// declared size.
			resultLength = 0;
			e1.printStackTrace();
		} 
		// Releases the native memory held by the Inflater.
		decompresser.end();
		// Decoding runs only when the inflated length equals the declared size exactly, using the
		// same DecodeData loop as decodePackData.
		if( resultLength == totalDataSize)
		{
			KernelLog.d(logTag,"CompressDataHandle decompresser = "+ totalDataSize);
			dataBuffer = growBuffer(dataBuffer, totalDataSize + 1, totalDataSize + 1L);
			decodePacket = new DecodePacketValue((int)resultLength,dataBuffer);
		    int bitpos  = decodePacket.GetAbsBitPos();
		    long bitlen =  8L * resultLength;
		    while( bitpos+8 <= bitlen)
		    {
				  boolean returnbit = true;
				  returnbit = this.DecodeData(decodePacket);
		          int newBitpos = decodePacket.GetAbsBitPos();
				  // stop when decoding made no progress or failed
				  if ( bitpos >= newBitpos  || (returnbit == false))
				  {
					   break;
				  }
				  bitpos = newBitpos;
			}
			decodePacket = null;
		}
		// All transfer state is cleared whether or not decoding ran.
		dataPos = 0;
		totalZipSize = 0;
		totalDataSize = 0;
		zipBuffer = null;
		dataBuffer = null;
	}
	
	/**
	 * Returns buf when it already holds required bytes. Otherwise it copies into a size of at
	 * least required, doubling the old length but not going past limit or Integer.MAX_VALUE. With
	 * limit 1001: length 0 needing 300 gives 300, length 300 needing 450 gives 600, and length 600
	 * needing 900 gives 1001.
	 */
	private static byte[] growBuffer(byte[] buf, int required, long limit)
	{
		if (buf.length >= required)
			return buf;
		long size = Math.max(required, Math.min(2L * buf.length, Math.min(limit, Integer.MAX_VALUE)));
		return Arrays.copyOf(buf, (int) size);
	}
	
	/**
	 * Reads length bytes two at a time as little-endian UTF-16 code units and stops at the first
	 * 0x0000 unit. Callers pass (n + 1) * 2, which is always even. Bytes 41 00 42 00 00 00 give
	 * AB.
	 */
	public String convertByteArrayToString(byte byteArr[],int length) 
	{ 
		String strRet = "";
		byte[] checkBuf = new byte[2];
		for(int i =0 ; i < length ; i+=2)
		{
			checkBuf[1] = byteArr[i+1];
			checkBuf[0] = byteArr[i];
			if( checkBuf[0] == 0 && checkBuf[1] == 0)
			{
				break;
			}
			else
			{ 
				try 
				{
					strRet +=new String(checkBuf, "UTF-16LE");
				} 
				catch (UnsupportedEncodingException e) 
				{
					e.printStackTrace();
				}
			}
		}
        return strRet; 

	}
	/**
	 * Reports the fixed protocol version 5 to the base class.
	 */
	@Override
	public byte GetProtoVersion()
	{
		return ((byte)0x5);
	}
}
