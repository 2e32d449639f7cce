/*
 * Encodes client requests into a packed bit stream and decodes server responses from one, using
 * the SetValue, GetValue and WriteData calls inherited from ServiceEncDecClient. OnEncode picks a
 * writer by application ID and casts the payload to the matching request type. Each writer emits a
 * 4-bit main option and a 4-bit sub option, usually a 5-bit consult ID, and then its fields; many
 * then pad with zero bits to a whole byte. OnDecode reads the same two 4-bit selectors, and
 * several decoders read a further 5-bit consult ID to choose a sub-decoder, which fills a result
 * object and passes it to WriteData with its own result code. Many numbers are preceded by a short
 * selector that picks the value's bit width, and stock sequence lists are often sent as
 * differences from the previous entry.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.serviceapi.ZENTC_BLACK_HORSE_STOCK_DATA;
import com.syronex.kernel.serviceapi.ZENTC_BUYSALL_ITEM;
import com.syronex.kernel.serviceapi.ZENTC_DJ_BUYSALL_LIST;
import com.syronex.kernel.serviceapi.ZENTC_DJ_CONDITION_ITEM;
import com.syronex.kernel.serviceapi.ZENTC_DJ_CONDITION_LIST;
import com.syronex.kernel.serviceapi.ZENTC_DJ_THERMOGRAPH;
import com.syronex.kernel.serviceapi.ZENTC_HSR_BUY_SELL;
import com.syronex.kernel.serviceapi.ZENTC_HSR_HIGH_LOW_RED;
import com.syronex.kernel.serviceapi.ZENTC_HSR_HIGH_LOW_RED_DATA;
import com.syronex.kernel.serviceapi.ZENTC_HSR_LIST;
import com.syronex.kernel.serviceapi.ZENTC_HSR_LONG_SHORT;
import com.syronex.kernel.serviceapi.ZENTC_MONEY_WINNER_DAILY_DATA;
import com.syronex.kernel.serviceapi.ZENTC_THERMOGRAPH_ITEM;
import com.syronex.kernel.serviceapi.ZENTC_TOKEN_INFO;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.kernel.zentcservicedata.DateConvert;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_AFTER_CONSULT_DATA_INFO;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_AFTER_CONSULT_DATA_ITEM;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_AFTER_SERVICE_DATA_ITEM;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_AFTER_STK_LIST;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_AFTER_SUB_SERVICE_DATA_ITEM;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_BLACK_HORSE_LIST;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_CONSULT_DATA_INFO;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_CONSULT_DATA_ITEM;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_CONSULT_DEL;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_CONSULT_STATUS;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_KLINE_HISTORY_LIST;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_LONGCITYLINE;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_MONEY_FIVELINE;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_MONEY_RWGK;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_MONEY_WINNER_DAILY_DATA;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_MONEY_WINNER_DATACODE;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_MONEY_WINNER_HIS_DATA;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_MONEY_WINNER_HIS_DATE_RANGE;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_MONEY_WINNER_STKLIST;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_RGY_LIST_INFO;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_SERVICE_DATA_ITEM;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_SMART_LIST;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_STOCK_GPS;
import com.syronex.kernel.zentcservicedata.ZENTC_WRITE_STOCK_PRICE;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ZentcServiceEncDecClient extends ServiceEncDecClient {

	/**
	 * Marker for a missing 16-bit day value; encodeTokenInfos sends it as the 2-bit selector 0
	 * with no payload after it.
	 */
	public static final short	NA_S16 = -32768; 
	/**
	 * Marker for a missing 32-bit parameter; encodeTokenInfos sends it as the 2-bit selector 0
	 * with no payload after it.
	 */
	public static final int		NA_S32 = 0x80000000; 
	/**
	 * Checked only by decodeFiveLine: while it is true that decoder reads no fields and writes no
	 * result. Because it is static, one setting applies to every instance.
	 */
	public static boolean		gbDecodeUipData = false; 

	// Per token mode: upper limits of symbol type / symbol / period
	static final int[][] symbolLimits =
	{
			{0x3F, 0x3F, 0x0F},
			{0xFF, 0x3F, 0x0F},
			{0xFF, 0xFF, 0xFF},
			{0xFFFF, 0xFFFF, 0xFF}
	};
	// Per token mode: bit widths of symbol type / symbol / period
	static final byte[][] symbolBitWidths =
	{
			{6, 6, 4},
			{8, 6, 4},
			{8, 8, 8},
			{16, 16, 8}
	};
	
	private final int	defaultBitWidth = 8;
	private final int	reservedFlag = 0;
	private final int	maxRangeIndex = 3;
	private final int	codecMode = 1;
	private final int	fallbackValue = 0;

	/**
	 * Protocol version reported to the base class; this codec always returns 8.
	 */
	@Override
	public byte GetProtoVersion()
	{
		return 8;
	}

	/**
	 * No setup is done here, and the creation value is ignored.
	 */
	@Override
	protected void OnCreate(int nValue)
	{
	}

	/**
	 * Routes the application ID to the writer for that request. The caller must pass an object of
	 * the request type named in the cast, or the cast throws ClassCastException. Unknown IDs write
	 * nothing. IDs 30 and 35 share encodePublicWithType and differ only in the data-type width (5
	 * versus 6 bits). IDs 32 and 33 share encodeHsrStock, which takes its sub option from the
	 * request, and ID 37 sends a fixed message that needs no request data.
	 */
	@Override
	protected void OnEncode(int cappID, Object data)
	{
		switch( cappID )
		{
		case 0:
			encodeLogin( (ZENTC_REQUEST_LOGIN) data );
			break;
		case 1:
			encodeSearchData( (ZENTC_REQUEST_SEARCH_DATA) data );
			break;
		case 2:
			encodeSearchDataMode1( (ZENTC_REQUEST_SEARCH_DATA) data );
			break;
		case 7:
			encodeSearchDataMode2( (ZENTC_REQUEST_SEARCH_DATA) data );
			break;
		case 8:
			encodeSmartDataInfo( (ZENTC_REQUEST_SMART_DATA_INFO) data );
			break;
		case 10:
			encodeRgyDataInfo( (ZENTC_REQUEST_RGY_DATA_INFO) data );
			break;
		case 11:
			encodeRgyStopUpdate( (ZENTC_REQUEST_RGY_STOP_UPDATE) data );
			break;
		case 15:
			encodeAfterStkDataInfo( (ZENTC_REQUEST_AFTER_STKDATA_INFO) data );
			break;
		case 19:
			encodeKlineHistoryInfo( (ZENTC_REQUEST_KLINE_HISTORY_INFO) data );
			break;
		case 21:
			encodeMoneyWinnerStkList( (ZENTC_REQUEST_MONEY_WINNER_STK_LIST) data );
			break;
		case 22:
			encodeMoneyWinnerDailyData( (ZENTC_REQUEST_MONEY_WIINER_DAILY_DATA) data );
			break;
		case 23:
			encodeMoneyWinnerHisData( (ZENTC_REQUEST_MONEY_WINNER_HIS_DATA) data );
			break;
		case 24:
			encodeQueenFutures( (ZENTC_REQUEST_QUEEN_FUTURES) data );
			break;
		case 25:
			encodeQueenFuturesSetPush( (ZENTC_REQUEST_QUEEN_FUTURES_SET_PUSH) data );
			break;
		case 26:
			encodeStockGpsRequest( (ZENTC_REQUEST_STOCK_GPS) data );
			break;
		case 27:
			encodeStockGpsQuery( (ZENTC_REQUEST_STOCK_GPS) data );
			break;
		case 28:
			encodeStockGpsUpdate( (ZENTC_REQUEST_STOCK_GPS) data );
			break;
		case 30:
			encodePublicWithType( (ZENTC_REQUEST_PUBLIC) data, 5 );
			break;
		case 31:
			encodeHsrHighLowRed( (ZENTC_REQUEST_HSR_HIGH_LOW_RED) data );
			break;
		case 32:
		case 33:
			encodeHsrStock( (ZENTC_REQUEST_HSR_STOCK) data );
			break;
		case 34:
			encodeHsrUnreg( (ZENTC_REQUEST_HSR_UNREG) data );
			break;
		case 35:
			encodePublicWithType( (ZENTC_REQUEST_PUBLIC) data, 6 );
			break;
		case 36:
			encodePublicRequest( (ZENTC_REQUEST_PUBLIC) data );
			break;
		case 37:
			encodeServiceCheck();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads a 4-bit response ID and a 4-bit sub-response ID, then calls the matching decoder. Only
	 * an unknown response ID returns false. A known response ID whose sub ID has no case returns
	 * true and reads nothing past the two selectors.
	 */
	@Override
	protected boolean OnDecode()
	{
		// Both selectors are read before the switch, so 8 bits are consumed even when the response
		// is not recognised.
		int responseID = (int)GetValue(4);
		int subResponseID = (int)GetValue(4);
		boolean result = true;
		
		switch( responseID )
		{
		case 0:
			switch( subResponseID )
			{
			case 0:
				decodeConsultStatus();
				break;
			case 1:
				decodeConsultDataInfo();
				break;
			case 2:
				decodeConsultDataInfoMode2();
				break;
			case 3:
				decodeConsultDel();
				break;
			case 4:
				decodeAfterConsultData();
				break;
			case 5:
				decodeAfterConsultDataMode2();
				break;
			}
			break;
		case 1:
			switch( subResponseID )
			{
			case 0:
				decodeRwgkOrStockPrice();
				break;
			case 1:
				decodeFiveLine();
				break;
			case 2:
				decodeLongCityLine();
				break;
			}
			break;
		case 9:
			switch( subResponseID )
			{
			case 0:
				decodeSimpleSignal();
				break;
			case 3:
				decodeDataCodeIndex();
				break;
			}
			break;
		case 10:
			switch( subResponseID )
			{
			case 0:
				decodeRgyList();
				break;
			case 1:
				decodeAfterStkList();
				break;
			case 2:
				decodeBlackHorseList();
				break;
			case 3:
				decodeKlineHistoryList();
				break;
			}
			break;
		case 11:
			switch( subResponseID )
			{
			case 0:
				decodeMoneyWinnerStkList();
				break;
			case 1:
				decodeMoneyWinnerDailyData();
				break;
			case 2:
				decodeMoneyWinnerHisData();
				break;
			}
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	/**
	 * Login is 33 bits with no padding: selector 0, then a 4-bit field that is 0 when a data code
	 * is present and 1 when it is zero, then the data code in 25 bits.
	 */
	private void encodeLogin( ZENTC_REQUEST_LOGIN request )
	{
		SetValue(0, 4);
		if(request.nDataCode != 0)
			SetValue(0, 4);
		else
			SetValue(1, 4);
		
		SetValue(request.nDataCode, 25);
	}

	/**
	 * Search request 1/0: a 5-bit consult ID, a 4-bit service ID and a 25-bit data code make 42
	 * bits, with no padding. The Mode1 and Mode2 writers below use the same layout with sub
	 * options 1 and 2.
	 */
	private void encodeSearchData( ZENTC_REQUEST_SEARCH_DATA request )
	{
		SetValue(1, 4);
		SetValue(0, 4);
		SetValue(request.nConsultID, 5);
		SetValue(request.nServiceID, 4);
		SetValue(request.nDataCode, 25);
	}

	private void encodeSearchDataMode1( ZENTC_REQUEST_SEARCH_DATA request)
	{
		SetValue(1, 4);
		SetValue(1, 4);
		SetValue(request.nConsultID, 5);
		SetValue(request.nServiceID, 4);
		SetValue(request.nDataCode, 25);
	}
	
	private void encodeSearchDataMode2( ZENTC_REQUEST_SEARCH_DATA request )
	{
		SetValue(1, 4);
		SetValue(2, 4);
		SetValue(request.nConsultID, 5);
		SetValue(request.nServiceID, 4);
		SetValue(request.nDataCode, 25);
	}

	/**
	 * Writes request 10/0 with a list of market and category pairs, counting every bit in nBitSize
	 * so the last step can pad to a byte. Each entry is a market delta followed by a category
	 * value. The first category after a market change is sent whole, and later ones in the same
	 * market are differences from the previous entry. Example: markets {1,1,2} with categories
	 * {3,5,4} give market deltas 1, 0, 1 and category values 3, 2 (5-3) and 4 (first after the
	 * change). nMarketID and nCategory must each hold at least nCategoryCount entries.
	 */
	private void encodeSmartDataInfo( ZENTC_REQUEST_SMART_DATA_INFO request )
	{
		int nOffset = 0;
		int nBitSize = 0;

		SetValue(10, 4);
		SetValue(0, 4);
		SetValue(request.nConsultID, 5);
		SetValue(request.nServiceID, 4);
		SetValue(request.nReqID, 4);
		SetValue(request.nFavorStockFlag, 1);


		nBitSize += 22; // 4+4+5+4+4+1

		// A 2-bit selector sets the width of the entry count that follows. Example: 20 entries are
		// sent as selector 1 plus 20 in 5 bits, 7 bits in all.
		if (request.nCategoryCount < 8) //3 bits (0~7)
		{
			SetValue(0, 2);
			SetValue(request.nCategoryCount, 3);
			nBitSize += 5;
		}
		else if (request.nCategoryCount < 32) //5 bits (8~31)
		{
			SetValue(1, 2);
			SetValue(request.nCategoryCount, 5);
			nBitSize += 7;
		}
		else if (request.nCategoryCount < 128) //7 bits (32~127)
		{
			SetValue(2, 2);
			SetValue(request.nCategoryCount, 7);
			nBitSize += 9;
		}
		else if (request.nCategoryCount < 512) //9 bits (128~511)
		{
			SetValue(3, 2);
			SetValue(request.nCategoryCount, 9);
			nBitSize += 11;
		}

		// nMarketTemp starts at -1, so any non-negative first market ID counts as a change.
		// nCategoryTemp records whether a whole category value has been sent yet for the current
		// market.
		int nMarketTemp = -1;
		int nCategoryTemp = 0;

		for( int iLoop = 0; iLoop < request.nCategoryCount ; iLoop++ )
		{
			//-------------- Market ----------------
			if (request.nMarketID[iLoop] != nMarketTemp)
			{
				nMarketTemp = request.nMarketID[iLoop];
				if (iLoop != 0)
				{
					// Market IDs are sent as differences from the previous entry, so they are
					// expected in ascending order; the first entry sends its own ID.
					nOffset = request.nMarketID[iLoop] - request.nMarketID[iLoop - 1];
				}
				else
				{
					nOffset = request.nMarketID[iLoop];
				}
				nCategoryTemp = 0;
			}
			else
			{
				// The same market as the previous entry gives a zero delta, which still costs 4
				// bits.
				nOffset = 0;
			}


			// A 1-bit selector gives a 3-bit delta (0) or a 5-bit delta (1). Example: a delta of
			// 10 costs 1+5 = 6 bits.
			if ( nOffset < 8 ) //3 bits (0~7)
			{
				SetValue(0, 1);
				SetValue(nOffset, 3);
				nBitSize +=  4;
			}
			else if (nOffset < 32) // 5 bits (8~31)
			{
				SetValue(1, 1);
				SetValue(nOffset, 5);
				nBitSize +=  6;
			}

			//------------ Category ----------------
			if (request.nCategory[iLoop] == ZentcDataAPI.CATEGORY_ALL)
			{
				// CATEGORY_ALL is sent as the 3-bit code 7 with no value. It leaves nCategoryTemp
				// unchanged, so if no whole category has been sent yet in this market, the next
				// real category is still sent whole.
				SetValue(7, 3);
				nBitSize += 3;
			}
			else
			{
				// The first real category since the market changed is sent whole. Setting
				// nCategoryTemp makes later categories in the same market into deltas.
				if (nCategoryTemp == 0)
				{
					nOffset = request.nCategory[iLoop];
					nCategoryTemp = 1;
				}
				else
				{
					if (iLoop == 0)
						continue;

					// Categories in one market are expected in ascending order. When the
					// difference is negative, this entry's category field is not written at all.
					nOffset = request.nCategory[iLoop] - request.nCategory[iLoop - 1];
					if (nOffset < 0)
						continue;
				}

				//3 bits (4/8/10/14)
				if ( nOffset < 16 )  //4 bits (0~15)
				{
					// Selector codes 0 to 3 pick a 4, 8, 10 or 14-bit value; code 7 is reserved
					// for CATEGORY_ALL. Example: a delta of 300 falls in 256..1023, so it is sent
					// as code 2 plus 10 bits, 13 bits in all.
					SetValue(0, 3);
					SetValue(nOffset, 4);
					nBitSize += 7;
				}
				else if ( nOffset < 256 ) //8 bits (16~255)
				{
					SetValue(1, 3);
					SetValue(nOffset, 8);
					nBitSize += 11;
				}
				else if ( nOffset < 1024 ) //10 bits (256~1023)
				{
					SetValue(2, 3);
					SetValue(nOffset, 10);
					nBitSize += 13;
				}
				else if ( nOffset < 16384 ) //14 bits (1024~16383)
				{
					SetValue(3, 3);
					SetValue(nOffset, 14);
					nBitSize += 17;
				}
			}
		}

		// Pads with zero bits to the next byte boundary. Example: 22+5+4+7 = 38 bits gives
		// 8-(38%8) = 2 padding bits. A total that is already a multiple of 8 gives 8, and the
		// check turns that into no padding.
		int nWidthTemp = 8 - (nBitSize % 8);

		if(nWidthTemp<8)
			SetValue(0, nWidthTemp);
	}


	/**
	 * Same category list as encodeSmartDataInfo, following a header with a 6-bit service ID, the
	 * sort field and the update time.
	 */
	private void encodeRgyDataInfo( ZENTC_REQUEST_RGY_DATA_INFO request )
	{
		int nOffset = 0;
		int nBitSize = 0;

		SetValue(10, 4);
		SetValue(0, 4);
		SetValue(request.nConsultID, 5);
		SetValue(request.nServiceID, 6);
		SetValue(request.nReqID, 4);
		SetValue(request.nSortfieldID, 4);
		SetValue(request.nUpdateTime, 6);
		
		SetValue(request.nFavorStockFlag, 1);

		nBitSize += 34; // 4+4+5+6+4+4+6+1

		if (request.nCategoryCount < 8) //3 bits (0~7)
		{
			SetValue(0, 2);
			SetValue(request.nCategoryCount, 3);
			nBitSize += 5;
		}
		else if (request.nCategoryCount < 32) //5 bits (8~31)
		{
			SetValue(1, 2);
			SetValue(request.nCategoryCount, 5);
			nBitSize += 7;
		}
		else if (request.nCategoryCount < 128) //7 bits (32~127)
		{
			SetValue(2, 2);
			SetValue(request.nCategoryCount, 7);
			nBitSize += 9;
		}
		else if (request.nCategoryCount < 512) //9 bits (128~511)
		{
			SetValue(3, 2);
			SetValue(request.nCategoryCount, 9);
			nBitSize += 11;
		}

		// The market and category steps below are the same as in encodeSmartDataInfo and count
		// their bits the same way.
		int nMarketTemp = -1;
		int nCategoryTemp = 0;

		for( int iLoop = 0; iLoop < request.nCategoryCount ; iLoop++ )
		{
			//-------------- Market ----------------
			if (request.nMarketID[iLoop] != nMarketTemp)
			{
				nMarketTemp = request.nMarketID[iLoop];
				if (iLoop != 0)
				{
					nOffset = request.nMarketID[iLoop] - request.nMarketID[iLoop - 1];
				}
				else
				{
					nOffset = request.nMarketID[iLoop];
				}
				nCategoryTemp = 0;
			}
			else
			{
				nOffset = 0;
			}

			if (nOffset < 8) //3 bits (0~7)
			{
				SetValue(0, 1);
				SetValue(nOffset, 3);
				nBitSize += 4;
			}
			else if (nOffset < 32) // 5 bits (8~31)
			{
				SetValue(1, 1);
				SetValue(nOffset, 5);
				nBitSize += 6;
			}

			//------------ Category ----------------
			if (request.nCategory[iLoop] == ZentcDataAPI.CATEGORY_ALL)
			{
				SetValue(7, 3);
				nBitSize +=  3;
			}
			else
			{
				if (nCategoryTemp == 0)
				{
					nOffset = request.nCategory[iLoop];
					nCategoryTemp = 1;
				}
				else
				{
					if (iLoop == 0)
						continue;

					nOffset = request.nCategory[iLoop] - request.nCategory[iLoop - 1];
					if (nOffset < 0)
						continue;
				}

				//3 bits (4/8/10/14)
				if ( nOffset < 16 )  //4 bits (0~15)
				{
					SetValue(0, 3);
					SetValue(nOffset, 4);
					nBitSize += 7;
				}
				else if ( nOffset < 256 ) //8 bits (16~255)
				{
					SetValue(1, 3);
					SetValue(nOffset, 8);
					nBitSize += 11;
				}
				else if ( nOffset < 1024 ) //10 bits (256~1023)
				{
					SetValue(2, 3);
					SetValue(nOffset, 10);
					nBitSize += 13;
				}
				else if ( nOffset < 16384 ) //14 bits (1024~16383)
				{
					SetValue(3, 3);
					SetValue(nOffset, 14);
					nBitSize += 17;
				}
			}
		}

		// With a 34-bit header, an empty list (count selector plus 3-bit count, 5 bits) totals 39
		// bits, so one padding bit is written.
		int nWidthTemp = 8 - (nBitSize % 8);

		if(nWidthTemp<8)
			SetValue(0, nWidthTemp);
	}
	/**
	 * Push toggle for consult 13 under 10/0: 13 header bits, a 1-bit push flag and 2 zero bits
	 * make exactly 16 bits.
	 */
	private void encodeQueenFuturesSetPush( ZENTC_REQUEST_QUEEN_FUTURES_SET_PUSH request )
	{
		SetValue(10, 4);
		SetValue(0, 4);
		SetValue(13, 5);

		SetValue(request.isPush, 1);
		SetValue(0, 2);
	}
	
	/**
	 * Version request for consult 14: 13 header bits, 6 zero bits, the 8-bit version and 5 zero
	 * bits make 32 bits, so no separate padding step is needed.
	 */
	private void encodeStockGpsRequest( ZENTC_REQUEST_STOCK_GPS request )
	{
		SetValue(10, 4);
		SetValue(0, 4);
		SetValue(14, 5);
		SetValue(0, 6);
		SetValue(request.nVer, 8);
		SetValue(0, 5);
	}
	
	/**
	 * Generic request whose main and sub options come from the request. nNextBitSize sets the
	 * width of the data-type field: 5 for ID 30 and 6 for ID 35 in OnEncode. The 6-bit service
	 * field is written only for consult IDs 18, 19 and 15, with the values 1, 0 and 3.
	 */
	private void encodePublicWithType( ZENTC_REQUEST_PUBLIC request, int nNextBitSize )
	{
		int nBitSize = 0;

		SetValue(request.nMainOption, 4);
		SetValue(request.nSubOption, 4);
		SetValue(request.nConsultID, 5);

		nBitSize += 19; // 4+4+5+6

		if (request.nConsultID == 18)
		{
			SetValue(1, 6);
		}
		else if (request.nConsultID == 19)
		{
			SetValue(0, 6);
		}
		else if (request.nConsultID == 15)
		{
			SetValue(3, 6);
		}
		
		// Example: consult 18 with width 6 gives 19+6 = 25 bits, which is padded with 7 zero bits
		// to 32.
		SetValue(request.nDataType, nNextBitSize);
		nBitSize += nNextBitSize;

		//Byte boundary alignment
		int nWidthTemp = 8 - (nBitSize % 8);
		if(nWidthTemp<8)
			SetValue(0, nWidthTemp);
	}
	/**
	 * Stop request 10/1: a 5-bit consult ID and a 6-bit service ID after the selectors make 19
	 * bits, and no padding is written.
	 */
	private void encodeRgyStopUpdate( ZENTC_REQUEST_RGY_STOP_UPDATE request )
	{
		SetValue(10, 4);
		SetValue(1, 4);
		SetValue(request.nConsultID, 5);
		SetValue(request.nServiceID, 6);
	}

	/**
	 * Request 10/1 with a sub-service ID, up to three one-byte parameters, the same market and
	 * category list as encodeSmartDataInfo and, for consult 16, a token list. nBitSize counts
	 * every field, so the final padding covers all of them.
	 */
	private void encodeAfterStkDataInfo( ZENTC_REQUEST_AFTER_STKDATA_INFO request )
	{
		int nOffset = 0;
		int nBitSize = 0;

		SetValue(10, 4);
		SetValue(1, 4);
		SetValue(request.nConsultID, 5);
		SetValue(request.nServiceID, 6);
		SetValue(request.nSubServiceID, 6);
		// The 2-bit parameter count allows 0 to 3 parameters.
		SetValue(request.nParaCount, 2);

		nBitSize += 27; // 4+4+5+6+6+2
		
		if(request.nParaCount > 0)
		{
			// Writes min(nParaCount, ZENTC_PARAVALUE_NUM) bytes and adds 8 bits to nBitSize for
			// each one.
			for(int i=0;(i< request.nParaCount) && (i< request.ZENTC_PARAVALUE_NUM); i++)
			{
				SetValue(request.nParaValues[i], 8);
				nBitSize+= 8;
			}
		}

		// Here the request ID and the favourite flag come after the parameters, not straight after
		// the service ID as in encodeSmartDataInfo.
		SetValue(request.nReqID, 4);
		SetValue(request.nFavorStockFlag, 1);

		nBitSize += 5; // 4+1

		if (request.nCategoryCount < 8) //3 bits (0~7)
		{
			SetValue(0, 2);
			SetValue(request.nCategoryCount, 3);
			nBitSize += 5;
		}
		else if (request.nCategoryCount < 32) //5 bits (8~31)
		{
			SetValue(1, 2);
			SetValue(request.nCategoryCount, 5);
			nBitSize += 7;
		}
		else if (request.nCategoryCount < 128) //7 bits (32~127)
		{
			SetValue(2, 2);
			SetValue(request.nCategoryCount, 7);
			nBitSize += 9;
		}
		else if (request.nCategoryCount < 512) //9 bits (128~511)
		{
			SetValue(3, 2);
			SetValue(request.nCategoryCount, 9);
			nBitSize += 11;
		}

		// The market and category encoding from here on matches encodeSmartDataInfo.
		int nMarketTemp = -1;
		int nCategoryTemp = 0;

		for( int iLoop = 0; iLoop < request.nCategoryCount ; iLoop++ )
		{
			//-------------- Market ----------------
			if (request.nMarketID[iLoop] != nMarketTemp)
			{
				nMarketTemp = request.nMarketID[iLoop];
				if (iLoop != 0)
				{
					nOffset = request.nMarketID[iLoop] - request.nMarketID[iLoop - 1];
				}
				else
				{
					nOffset = request.nMarketID[iLoop];
				}
				nCategoryTemp = 0;
			}
			else
			{
				nOffset = 0;
			}


			if ( nOffset < 8 ) //3 bits (0~7)
			{
				SetValue(0, 1);
				SetValue(nOffset, 3);
				nBitSize +=  4;
			}
			else if (nOffset < 32) // 5 bits (8~31)
			{
				SetValue(1, 1);
				SetValue(nOffset, 5);
				nBitSize +=  6;
			}

			//------------ Category ----------------
			if (request.nCategory[iLoop] == ZentcDataAPI.CATEGORY_ALL)
			{
				SetValue(7, 3);
				nBitSize += 3;
			}
			else
			{
				if (nCategoryTemp == 0)
				{
					nOffset = request.nCategory[iLoop];
					nCategoryTemp = 1;
				}
				else
				{
					if (iLoop == 0)
						continue;

					nOffset = request.nCategory[iLoop] - request.nCategory[iLoop - 1];
					if (nOffset < 0)
						continue;
				}

				//3 bits (4/8/10/14)
				if ( nOffset < 16 )  //4 bits (0~15)
				{
					SetValue(0, 3);
					SetValue(nOffset, 4);
					nBitSize += 7;
				}
				else if ( nOffset < 256 ) //8 bits (16~255)
				{
					SetValue(1, 3);
					SetValue(nOffset, 8);
					nBitSize += 11;
				}
				else if ( nOffset < 1024 ) //10 bits (256~1023)
				{
					SetValue(2, 3);
					SetValue(nOffset, 10);
					nBitSize += 13;
				}
				else if ( nOffset < 16384 ) //14 bits (1024~16383)
				{
					SetValue(3, 3);
					SetValue(nOffset, 14);
					nBitSize += 17;
				}
			}
		}

		int nWidthTemp;
		
		// Only consult 16 appends tokens. encodeTokenInfos returns the number of bits it wrote, so
		// the padding below includes them.
		if(request.nConsultID == 16)
		{
			nBitSize += encodeTokenInfos(request.nTokenCount, request.tokenCon);
		}
		
		nWidthTemp = 8 - (nBitSize % 8);
		if(nWidthTemp<8)
			SetValue(0, nWidthTemp);
	}

	// Writes the token list and returns the number of bits written
	private int encodeTokenInfos( short nTokenCount, ZENTC_TOKEN_INFO[] tokenInfos )
	{
		// When the count exceeds the array length, a single zero count byte is sent instead of any
		// tokens, and 8 bits are reported back to the caller.
		if ( nTokenCount > tokenInfos.length )
		{
			SetValue(0, 8);
			return 8;
		}

		SetValue(nTokenCount, 8);
		int nBitSize = 8;

		for ( int i = 0; i < nTokenCount; i++ )
		{
			// Smallest mode whose limits fit symbol type, symbol and period
			int nMode = 0;
			// Chooses the first of the four modes whose limits hold all three values. Example:
			// symbol type 100, symbol 10 and period 5 fail mode 0 (100 > 0x3F) but fit mode 1, so
			// the fields take 8, 6 and 4 bits after the 2-bit mode. Values must be within mode 3's
			// limits.
			while ( nMode < 4 && !( tokenInfos[i].u16SymbolType <= symbolLimits[nMode][0]
					&& tokenInfos[i].u16Symbol <= symbolLimits[nMode][1]
					&& tokenInfos[i].u16Period <= symbolLimits[nMode][2] ) )
			{
				nMode++;
			}

			SetValue(nMode, 2);
			nBitSize += 2;
			SetValue(tokenInfos[i].u16SymbolType, symbolBitWidths[nMode][0]);
			nBitSize += symbolBitWidths[nMode][0];
			SetValue(tokenInfos[i].u16Symbol, symbolBitWidths[nMode][1]);
			nBitSize += symbolBitWidths[nMode][1];
			SetValue(tokenInfos[i].u16Period, symbolBitWidths[nMode][2]);
			nBitSize += symbolBitWidths[nMode][2];

			// Days
			short s16Days = tokenInfos[i].s16Days;
			// Days use a 2-bit selector: 0 for NA_S16 with no payload, 1 for a 6-bit value up to
			// 63, 2 for an 8-bit value up to 255, and 3 for a 16-bit value. Negative days also use
			// selector 3 and send their low 16 bits, so -1 is sent as 0xFFFF.
			if ( s16Days == NA_S16 )
			{
				SetValue(0, 2);
				nBitSize += 2;
			}
			else if ( s16Days < 0 )
			{
				SetValue(3, 2);
				SetValue(s16Days & 0xffff, 16);
				nBitSize += 18;
			}
			else if ( s16Days <= 63 )
			{
				SetValue(1, 2);
				SetValue(s16Days, 6);
				nBitSize += 8;
			}
			else if ( s16Days <= 255 )
			{
				SetValue(2, 2);
				SetValue(s16Days, 8);
				nBitSize += 10;
			}
			else
			{
				SetValue(3, 2);
				SetValue(s16Days, 16);
				nBitSize += 18;
			}

			// Parameter
			int s32Para = tokenInfos[i].s32Para;
			// The parameter selector is 0 for NA_S32, 1 for 8 bits up to 255, 2 for 16 bits up to
			// 65535, and 3 for 32 bits. A negative value is sent as its upper half shifted down
			// and then its low 16 bits. That is the same 34-bit cost as the positive 32-bit case.
			if ( s32Para == NA_S32 )
			{
				SetValue(0, 2);
				nBitSize += 2;
			}
			else if ( s32Para < 0 )
			{
				SetValue(3, 2);
				SetValue((~0xffff & s32Para) >> 16, 16);
				SetValue(s32Para & 0xffff, 16);
				nBitSize += 34;
			}
			else if ( s32Para <= 255 )
			{
				SetValue(1, 2);
				SetValue(s32Para, 8);
				nBitSize += 10;
			}
			else if ( s32Para <= 65535 )
			{
				SetValue(2, 2);
				SetValue(s32Para, 16);
				nBitSize += 18;
			}
			else
			{
				SetValue(3, 2);
				SetValue(s32Para, 32);
				nBitSize += 34;
			}
		}

		return nBitSize;
	}

	/**
	 * Request 10/1 for consult 13: a stock sequence with a 2-bit width selector (10, 12, 14 or 16
	 * bits), then a 3-bit K-line type, padded to a byte. Example: sequence 1000 (< 0x400) uses
	 * selector 0 and 10 bits, so 13+12+3 = 28 bits get 4 padding bits.
	 */
	private void encodeQueenFutures( ZENTC_REQUEST_QUEEN_FUTURES request )
	{
		int nBitSize = 13; // 4+4+5

		SetValue(10, 4);
		SetValue(1, 4);
		SetValue(13, 5);

		// StkSeq
		{
			final int nValue = request.nStkSeq;
			if ( nValue < 0x400 )
			{
				SetValue( 0, 2 );
				SetValue( nValue, 0xa );
				nBitSize += 2 + 0xa;
			}
			else if ( nValue < 0x1000 )
			{
				SetValue( 1, 2 );
				SetValue( nValue, 0xc );
				nBitSize += 2 + 0xc;
			}
			else if ( nValue < 0x4000 )
			{
				SetValue( 2, 2 );
				SetValue( nValue, 0xe );
				nBitSize += 2 + 0xe;
			}
			else if ( nValue < 0x10000 )
			{
				SetValue( 3, 2 );
				SetValue( nValue, 0x10 );
				nBitSize += 2 + 0x10;
			}
		}
		
		//K type
		SetValue( request.byKLineType , 0x3);
		nBitSize += 0x3;
		
		//Byte boundary alignment
		int nWidthTemp = 8 - ( nBitSize % 8 );
		if ( nWidthTemp < 8 )
			SetValue( 0, nWidthTemp );
	}

	/**
	 * Request 10/1 for consult 14, asking for one stock's data on one date. The year is sent as an
	 * offset from 2018 in 7 bits, and earlier years are sent as 0; for example, 2023 is sent as 5.
	 * The fields total 56 bits, exactly seven bytes, and the version has only 3 bits here.
	 */
	private void encodeStockGpsQuery( ZENTC_REQUEST_STOCK_GPS request )
	{
		SetValue(10, 4);
		SetValue(1, 4);
		SetValue(14, 5);
		SetValue(0, 6);
		
		SetValue(request.nStkID, 15);

		if(request.nYear >= 2018)
			SetValue(request.nYear - 2018, 7);
		else
			SetValue(0, 7);

		SetValue(request.byMonth, 4);
		SetValue(request.byDay, 5);
		SetValue(request.nVer, 3);
		SetValue(0, 3);
	}
	
	/**
	 * Request 10/1 for consult 15 with the fixed field 3, then a 5-bit count and that many pairs
	 * of a 6-bit service ID and a 16-bit stock ID. Both lists must hold nCount entries. Example:
	 * two pairs give 24+44 = 68 bits and 4 padding bits.
	 */
	private void encodeHsrHighLowRed( ZENTC_REQUEST_HSR_HIGH_LOW_RED request )
	{
		int bitsize = 0;
		
		SetValue(10, 4);
		SetValue(1, 4);
		SetValue(15, 5);
		SetValue(3, 6);
		
		bitsize += 19; // 4+4+5+6
		
		SetValue(request.nCount, 5);
		bitsize += 5;
		
		for(int i=0;i<request.nCount;i++)
		{
			SetValue(request.ServiceIDList[i], 6);
			bitsize += 6;
			SetValue(request.StkIDList[i], 16);
			bitsize +=  16;
		}
		//Byte boundary alignment
		int nWidthTemp = 8 - (bitsize % 8);
		if(nWidthTemp<8)
			SetValue(0, nWidthTemp);
	}
	
	/**
	 * Shared by IDs 32 and 33, with the sub option taken from the request. 19 header bits, 6+16 ID
	 * bits and 7 zero bits make 48 bits, six whole bytes.
	 */
	private void encodeHsrStock( ZENTC_REQUEST_HSR_STOCK request )
	{
		SetValue(10, 4);
		SetValue(request.SubOption, 4);
		SetValue(15, 5);
		SetValue(3, 6);
		
		SetValue(request.ServiceID, 6);
		SetValue(request.StockID, 16);
		
		SetValue(0, 7);
	}
	
	/**
	 * Sub option 4. The 4-bit command type and one zero bit bring the 19 header bits to 24.
	 */
	private void encodeHsrUnreg( ZENTC_REQUEST_HSR_UNREG request )
	{
		SetValue(10, 4);
		SetValue(4, 4);
		SetValue(15, 5);
		SetValue(3, 6);
		
		SetValue(request.nCommandType, 4);
		
		SetValue(0, 1);
	}
	
	/**
	 * Unlike encodePublicWithType, this writes the 6-bit field for every consult ID (1 for 18,
	 * otherwise 0), then a fixed 6-bit data type, the service, the stock and the period. Consult
	 * 18 adds an 8-bit sync ID, giving 55 bits; other consults give 47. Both totals need 1 padding
	 * bit.
	 */
	private void encodePublicRequest( ZENTC_REQUEST_PUBLIC request )
	{
		int nBitSize = 0;

		SetValue(request.nMainOption, 4);
		SetValue(request.nSubOption, 4);

		SetValue(request.nConsultID, 5);
		if (request.nConsultID == 18)
			SetValue(1, 6);
		else
			SetValue(0, 6);

		SetValue(request.nDataType, 6);

		SetValue(request.nServiceID, 6);
		SetValue(request.nStkID, 15);

		SetValue(request.nPeriod, 1);

		nBitSize += 47; // 4+4+5+6+6+6+15+1

		if(request.nConsultID == 18)
		{
			SetValue(request.nSyncID, 8);
			nBitSize += 8;
		}
		
		//Byte boundary alignment
		int nWidthTemp = 8-(nBitSize%8);
		if(nWidthTemp<8)
			SetValue(0, nWidthTemp);
	}
	/**
	 * Request 10/2 with the parameter count fixed at 1 and one parameter byte. Then comes the
	 * stock sequence with a 2-bit selector for 8, 11, 13 or 15 bits. Example: sequence 3000 falls
	 * in 2048..8191, so it takes selector 2 and 13 bits, 45+15 = 60 bits. Consult 16 then adds
	 * tokens, and the total is padded to a byte.
	 */
	private void encodeKlineHistoryInfo( ZENTC_REQUEST_KLINE_HISTORY_INFO request )
	{
		int nBitSize = 0;
		SetValue(10, 4);
		SetValue(2, 4);
		SetValue(request.nConsultID, 5);
		SetValue(request.nServiceID, 6);
		SetValue(request.nSubServiceID, 6);
		SetValue(1, 2);
		SetValue(request.nParaValue, 8);
		SetValue(request.nReqID, 4);
		SetValue(request.nStkServiceID, 6);


		nBitSize += 45; // 4+4+5+6+6+2+8+4+6

		if (request.nStkSeq < 256) //8 bits (0~255)
		{
			SetValue(0, 2);
			SetValue(request.nStkSeq, 8);
			nBitSize += 10;
		}
		else if (request.nStkSeq < 2048) //11 bits (256~2047)
		{
			SetValue(1, 2);
			SetValue(request.nStkSeq, 11);
			nBitSize += 13;
		}
		else if (request.nStkSeq < 8192) //13 bits (2048~8191)
		{
			SetValue(2, 2);
			SetValue(request.nStkSeq, 13);
			nBitSize += 15;
		}
		else if (request.nStkSeq < 32768) //15 bits (8192~32767)
		{
			SetValue(3, 2);
			SetValue(request.nStkSeq, 15);
			nBitSize += 17;
		}

		int nWidthTemp;
		
		if(request.nConsultID == 16)
			{
			nBitSize += encodeTokenInfos(request.nTokenCount, request.tokenCon);
			}
		
		nWidthTemp = 8 - (nBitSize % 8);
		if(nWidthTemp<8)
			SetValue(0, nWidthTemp);
	}

	/**
	 * Same 32-bit layout as encodeStockGpsRequest, but with sub option 2.
	 */
	private void encodeStockGpsUpdate( ZENTC_REQUEST_STOCK_GPS request )
	{
		SetValue(10, 4);
		SetValue(2, 4);
		SetValue(14, 5);
		SetValue(0, 6);
		
		SetValue(request.nVer, 8);
		SetValue(0, 5);
	}
	
	/**
	 * Fixed 24-bit message: selectors 10/2, consult 18, field value 1 and five zero bits; it
	 * carries no request data.
	 */
	private void encodeServiceCheck()
	{
		SetValue(10, 4);
		SetValue(2, 4);
		SetValue(18, 5);
		SetValue(1, 6);
		SetValue(0, 5);
	}

	/**
	 * Request 11/0 for consult 12 with a 4-bit data type; 7 zero bits bring the 17 bits to 24.
	 */
	private void encodeMoneyWinnerStkList( ZENTC_REQUEST_MONEY_WINNER_STK_LIST request )
	{
		SetValue(11, 4);
		SetValue(0, 4);
		SetValue(12, 5);
		SetValue(request.byDataType, 4);
		SetValue(0, 7);
	}
	/**
	 * The count is sent minus one in 5 bits, so 1 to 32 sequences fit. Each sequence in 1..32767
	 * gets the 2-bit selector and 8, 11, 13 or 15 bits. Example: sequences 100 and 3000 give
	 * 18+10+15 = 43 bits and 5 padding bits.
	 */
	private void encodeMoneyWinnerDailyData( ZENTC_REQUEST_MONEY_WIINER_DAILY_DATA request )
	{
		SetValue(11, 4);
		SetValue(1, 4);
		SetValue(12, 5);
		SetValue(request.byCount-1, 5);
		int nBitSize = 18; // 4+4+5+5
		for(int i = 0;i<request.byCount;i++)
		{
			if(request.stkSeqArray[i]>0&&request.stkSeqArray[i]<256)
			{
				SetValue(0, 2);
				nBitSize += 2;
				SetValue(request.stkSeqArray[i], 8);
				nBitSize += 8;
			}
			if(request.stkSeqArray[i]>255&&request.stkSeqArray[i]<2048)
			{
				SetValue(1, 2);
				nBitSize += 2;
				SetValue(request.stkSeqArray[i], 11);
				nBitSize += 11;
			}
			if(request.stkSeqArray[i]>2047&&request.stkSeqArray[i]<8192)
			{
				SetValue(2, 2);
				nBitSize += 2;
				SetValue(request.stkSeqArray[i], 13);
				nBitSize += 13;
			}
			if(request.stkSeqArray[i]>8191&&request.stkSeqArray[i]<32768)
			{
				SetValue(3, 2);
				nBitSize += 2;
				SetValue(request.stkSeqArray[i], 15);
				nBitSize += 15;
			}
		}
		int nWidthTemp = 8 - (nBitSize % 8);
		if(nWidthTemp<8)
			SetValue(0, nWidthTemp);
	}
	/**
	 * Request 11/2: the stock sequence with the same selector widths, then nDate in yyyymmdd form
	 * split into year minus 1980 (7 bits), month (4 bits) and day (5 bits). A 1-bit record type
	 * and a 14-bit record count follow. Example: 20230315 gives year 43, month 3 and day 15.
	 */
	private void encodeMoneyWinnerHisData( ZENTC_REQUEST_MONEY_WINNER_HIS_DATA request )
	{
		SetValue(11, 4);
		SetValue(2, 4);
		SetValue(12, 5);
		int nBitSize = 13; // 4+4+5
		if(request.nStkSeq>0&&request.nStkSeq<256)
		{
			SetValue(0, 2);
			nBitSize += 2;
			SetValue(request.nStkSeq, 8);
			nBitSize += 8;
		}
		if(request.nStkSeq>255&&request.nStkSeq<2048)
		{
			SetValue(1, 2);
			nBitSize += 2;
			SetValue(request.nStkSeq, 11);
			nBitSize += 11;
		}
		if(request.nStkSeq>2047&&request.nStkSeq<8192)
		{
			SetValue(2, 2);
			nBitSize += 2;
			SetValue(request.nStkSeq, 13);
			nBitSize += 13;
		}
		if(request.nStkSeq>8191&&request.nStkSeq<32768)
		{
			SetValue(3, 2);
			nBitSize += 2;
			SetValue(request.nStkSeq, 15);
			nBitSize += 15;
		}
		short year = (short) (request.nDate/10000-1980);
		short month = (short) ((request.nDate%10000)/100);
		short day = (short) ((request.nDate%10000)%100);
		SetValue(year, 7);
		SetValue(month, 4);
		SetValue(day, 5);
		SetValue(request.byRecordType,1);
		nBitSize += 17;//7+4+5+1
		SetValue(request.nRecord, 14, true);
		nBitSize += 14;
		// Example: a sequence of 500 (selector 1, 11 bits) gives 13+13+17+14 = 57 bits, so 7
		// padding bits are written.
		int nWidthTemp = 8 - (nBitSize % 8);
		if(nWidthTemp<8)
			SetValue(0, nWidthTemp);
	}
	
	/**
	 * Reads a 25-bit data code and a 1-bit update flag and passes them on as result 1.
	 */
	private void decodeConsultStatus()
	{
		ZENTC_WRITE_CONSULT_STATUS pWriteData = new ZENTC_WRITE_CONSULT_STATUS();

		pWriteData.nDataCode = (int)GetValue(25);
		pWriteData.nUpdataFlag = (byte)GetValue(1);

		WriteData(1, 0, pWriteData);
	}

	/**
	 * Builds a tree of consults, each with its services, and passes it to WriteData as result 2;
	 * the Mode2 decoder reads the same layout and reports result 3. Counts and name lengths are
	 * sent minus one, so a 5-bit count of 0 means one consult, and a 3-bit length of 7 means eight
	 * characters.
	 */
	private void decodeConsultDataInfo()
	{
		byte twoByteBuffer[] = new byte[2];

		ZENTC_WRITE_CONSULT_DATA_INFO	pWriteData = new ZENTC_WRITE_CONSULT_DATA_INFO();

		pWriteData.nConsultDataCount = (byte)GetValue(5);
		pWriteData.nConsultDataCount++; //1~32
		if (pWriteData.nConsultDataCount > 0)
		{
			pWriteData.pConsultData = new ZENTC_WRITE_CONSULT_DATA_ITEM[pWriteData.nConsultDataCount];
			for (int i = 0; i < pWriteData.nConsultDataCount; i++)
			{
				pWriteData.pConsultData[i] = new ZENTC_WRITE_CONSULT_DATA_ITEM();
			}
		}

		// For Each Consult

		for (int i = 0; i < pWriteData.nConsultDataCount; i++)
		{
			pWriteData.pConsultData[i].nConsultID = (byte)GetValue(5);
			pWriteData.pConsultData[i].nConsultNameLength = (byte)GetValue(3);
			pWriteData.pConsultData[i].nConsultNameLength++;

			for (int j = 0; j < pWriteData.pConsultData[i].nConsultNameLength && j < ZENTC_WRITE_CONSULT_DATA_INFO.CONSULT_NAME_LEN; j++)
			{
				try {
					// Each pass reads two bytes and appends the one character they decode to.
					// Java's UTF-16 decoder treats the pair as big-endian when there is no
					// byte-order mark, so 0x00 0x41 gives "A".
					twoByteBuffer[0] = (byte)GetValue(8);
					twoByteBuffer[1] = (byte)GetValue(8);
	
					pWriteData.pConsultData[i].sConsultName += new String(twoByteBuffer, "UTF-16");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// A 1-bit flag says whether a description follows. Its 11-bit length is sent as is,
			// not minus one, so it can be zero.
			boolean bExist = (1 == (int)GetValue(1));
			if (bExist)
			{
				pWriteData.pConsultData[i].nDescriptionLength = (short)GetValue(11);

				for (int j = 0; j < pWriteData.pConsultData[i].nDescriptionLength && j < ZENTC_WRITE_CONSULT_DATA_INFO.CONSULT_DESCRIPTION_LEN; j++)
				{
					try {
						twoByteBuffer[0] = (byte)GetValue(8);
						twoByteBuffer[1] = (byte)GetValue(8);
						pWriteData.pConsultData[i].sDescription += new String(twoByteBuffer, "UTF-16");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			// Service count minus one in 4 bits gives 1 to 16 services per consult.
			pWriteData.pConsultData[i].nServiceDataCount = (byte)GetValue(4);
			pWriteData.pConsultData[i].nServiceDataCount++; //1~16

			if (pWriteData.pConsultData[i].nServiceDataCount > 0)
			{
				pWriteData.pConsultData[i].pServiceData = new ZENTC_WRITE_SERVICE_DATA_ITEM[pWriteData.pConsultData[i].nServiceDataCount];
				for (int j = 0; j < pWriteData.pConsultData[i].nServiceDataCount; j++)
				{
					pWriteData.pConsultData[i].pServiceData[j] = new ZENTC_WRITE_SERVICE_DATA_ITEM();
				}
			}

			// For Each Service
			for (int j = 0; j < pWriteData.pConsultData[i].nServiceDataCount; j++)
			{
				pWriteData.pConsultData[i].pServiceData[j].nServiceID = (byte)GetValue(4);
				// Service name length minus one in 3 bits gives 1 to 8 characters.
				pWriteData.pConsultData[i].pServiceData[j].nServiceNameLength = (byte)GetValue(3);
				pWriteData.pConsultData[i].pServiceData[j].nServiceNameLength++;

				for (int k = 0; k < pWriteData.pConsultData[i].pServiceData[j].nServiceNameLength && k < ZENTC_WRITE_CONSULT_DATA_INFO.SERVICE_NAME_LEN; k++)
				{
					try {
						twoByteBuffer[0] = (byte)GetValue(8);
						twoByteBuffer[1] = (byte)GetValue(8);

						pWriteData.pConsultData[i].pServiceData[j].sServiceName += new String(twoByteBuffer, "UTF-16");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// The 14-bit condition is present only when the flag is 1; otherwise nCondition
				// keeps the value it was created with.
				pWriteData.pConsultData[i].pServiceData[j].nConditionFlag = (byte)GetValue(1);
	
				if (pWriteData.pConsultData[i].pServiceData[j].nConditionFlag == 1)
					pWriteData.pConsultData[i].pServiceData[j].nCondition = (short)GetValue(14);
			}
		}

		// The tree is taken apart as soon as WriteData returns, so any reference kept past the
		// call sees null entries.
		WriteData(2, 0, pWriteData);

		if (null != pWriteData.pConsultData)
		{
			for (int i = 0; i < pWriteData.nConsultDataCount; i++)
			{
				if (null != pWriteData.pConsultData[i].pServiceData)
				{
					for (int j = 0; j < pWriteData.pConsultData[i].nServiceDataCount; j++)
					{
						pWriteData.pConsultData[i].pServiceData[j] = null;
					}

					pWriteData.pConsultData[i].pServiceData = null;
				}
				pWriteData.pConsultData[i] = null;
			}
			pWriteData.pConsultData = null;
		}
	}

	/**
	 * Reads the same layout as decodeConsultDataInfo and reports it as result 3.
	 */
	private void decodeConsultDataInfoMode2()
	{
		byte twoByteBuffer[] = new byte[2];

		ZENTC_WRITE_CONSULT_DATA_INFO	pWriteData = new ZENTC_WRITE_CONSULT_DATA_INFO();

		pWriteData.nConsultDataCount = (byte)GetValue(5);
		pWriteData.nConsultDataCount++; //1~32
		if (pWriteData.nConsultDataCount > 0)
		{
			pWriteData.pConsultData = new ZENTC_WRITE_CONSULT_DATA_ITEM[pWriteData.nConsultDataCount];
			for (int i = 0; i < pWriteData.nConsultDataCount; i++)
			{
				pWriteData.pConsultData[i] = new ZENTC_WRITE_CONSULT_DATA_ITEM();
			}
		}

		// For Each Consult

		for (int i = 0; i < pWriteData.nConsultDataCount; i++)
		{
			pWriteData.pConsultData[i].nConsultID = (byte)GetValue(5);
			pWriteData.pConsultData[i].nConsultNameLength = (byte)GetValue(3);
			pWriteData.pConsultData[i].nConsultNameLength++;

			for (int j = 0; j < pWriteData.pConsultData[i].nConsultNameLength && j < ZENTC_WRITE_CONSULT_DATA_INFO.CONSULT_NAME_LEN; j++)
			{
				try {
					twoByteBuffer[0] = (byte)GetValue(8);
					twoByteBuffer[1] = (byte)GetValue(8);
	
					pWriteData.pConsultData[i].sConsultName += new String(twoByteBuffer, "UTF-16");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			boolean bExist = (1 == (int)GetValue(1));
			if (bExist)
			{
				pWriteData.pConsultData[i].nDescriptionLength = (short)GetValue(11);

				for (int j = 0; j < pWriteData.pConsultData[i].nDescriptionLength && j < ZENTC_WRITE_CONSULT_DATA_INFO.CONSULT_DESCRIPTION_LEN; j++)
				{
					try {
						twoByteBuffer[0] = (byte)GetValue(8);
						twoByteBuffer[1] = (byte)GetValue(8);
						pWriteData.pConsultData[i].sDescription += new String(twoByteBuffer, "UTF-16");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			pWriteData.pConsultData[i].nServiceDataCount = (byte)GetValue(4);
			pWriteData.pConsultData[i].nServiceDataCount++; //1~16

			if (pWriteData.pConsultData[i].nServiceDataCount > 0)
			{
				pWriteData.pConsultData[i].pServiceData = new ZENTC_WRITE_SERVICE_DATA_ITEM[pWriteData.pConsultData[i].nServiceDataCount];
				for (int j = 0; j < pWriteData.pConsultData[i].nServiceDataCount; j++)
				{
					pWriteData.pConsultData[i].pServiceData[j] = new ZENTC_WRITE_SERVICE_DATA_ITEM();
				}
			}

			// For Each Service
			for (int j = 0; j < pWriteData.pConsultData[i].nServiceDataCount; j++)
			{
				pWriteData.pConsultData[i].pServiceData[j].nServiceID = (byte)GetValue(4);
				pWriteData.pConsultData[i].pServiceData[j].nServiceNameLength = (byte)GetValue(3);
				pWriteData.pConsultData[i].pServiceData[j].nServiceNameLength++;

				for (int k = 0; k < pWriteData.pConsultData[i].pServiceData[j].nServiceNameLength && k < ZENTC_WRITE_CONSULT_DATA_INFO.SERVICE_NAME_LEN; k++)
				{
					try {
						twoByteBuffer[0] = (byte)GetValue(8);
						twoByteBuffer[1] = (byte)GetValue(8);

						pWriteData.pConsultData[i].pServiceData[j].sServiceName += new String(twoByteBuffer, "UTF-16");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				pWriteData.pConsultData[i].pServiceData[j].nConditionFlag = (byte)GetValue(1);
	
				if (pWriteData.pConsultData[i].pServiceData[j].nConditionFlag == 1)
					pWriteData.pConsultData[i].pServiceData[j].nCondition = (short)GetValue(14);
			}
		}

		WriteData(3, 0, pWriteData);

		if (null != pWriteData.pConsultData)
		{
			for (int i = 0; i < pWriteData.nConsultDataCount; i++)
			{
				if (null != pWriteData.pConsultData[i].pServiceData)
				{
					for (int j = 0; j < pWriteData.pConsultData[i].nServiceDataCount; j++)
					{
						pWriteData.pConsultData[i].pServiceData[j] = null;
					}

					pWriteData.pConsultData[i].pServiceData = null;
				}
				pWriteData.pConsultData[i] = null;
			}
			pWriteData.pConsultData = null;
		}
	}

	/**
	 * Reads a count minus one in 5 bits, then a 5-bit consult ID per entry, storing at most
	 * nConsultID.length of them; reported as result 4.
	 */
	private void decodeConsultDel()
	{
		ZENTC_WRITE_CONSULT_DEL pWriteData = new ZENTC_WRITE_CONSULT_DEL();

		pWriteData.nConsultDelCount = (byte)GetValue(5);
		pWriteData.nConsultDelCount++; //1~32

		for (int i = 0; i<pWriteData.nConsultDelCount && i < pWriteData.nConsultID.length; i++)
		{
			pWriteData.nConsultID[i] = (byte)GetValue(5);
		}

		WriteData(4, 0, pWriteData);
	}
	
	/**
	 * Like decodeConsultDataInfo, but service IDs and service counts take 6 bits (1 to 64
	 * services). Each service also adds an image file name and a list of sub-services. Image name
	 * lengths and the sub-service count are sent as is, not minus one, so they can be zero.
	 * Reported as result 14; the Mode2 decoder is identical but reports result 15.
	 */
	private void decodeAfterConsultData()
	{
		byte twoByteBuffer[] = new byte[2];
		ZENTC_WRITE_AFTER_CONSULT_DATA_INFO pWriteData = new ZENTC_WRITE_AFTER_CONSULT_DATA_INFO();

		pWriteData.nConsultDataCount = (byte)GetValue(5);
		pWriteData.nConsultDataCount++; //1~32

		if(pWriteData.nConsultDataCount > 0)
		{
			pWriteData.pConsultData = new ZENTC_WRITE_AFTER_CONSULT_DATA_ITEM[pWriteData.nConsultDataCount];
			for(int i=0;i<pWriteData.nConsultDataCount;i++)
				pWriteData.pConsultData[i] = new ZENTC_WRITE_AFTER_CONSULT_DATA_ITEM();
		}

		// For Each Consult
		for(int i=0; i<pWriteData.nConsultDataCount; i++)
		{
			pWriteData.pConsultData[i].nConsultID = (byte)GetValue(5);
			pWriteData.pConsultData[i].nConsultNameLength = (byte)GetValue(3);
			pWriteData.pConsultData[i].nConsultNameLength++;

			for(int j=0; j<pWriteData.pConsultData[i].nConsultNameLength && j<ZENTC_WRITE_AFTER_CONSULT_DATA_INFO.CONSULT_NAME_LEN; j++)
			{
				try {
					twoByteBuffer[0] = (byte)GetValue(8);
					twoByteBuffer[1] = (byte)GetValue(8);
					
					pWriteData.pConsultData[i].sConsultName += new String(twoByteBuffer, "UTF-16");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			boolean bExist = ( 1 == (int)GetValue(1) );
			if(bExist == true)
			{
				pWriteData.pConsultData[i].nDescriptionLength = (short)GetValue(11);
				for(int j=0; j<pWriteData.pConsultData[i].nDescriptionLength && j<ZENTC_WRITE_AFTER_CONSULT_DATA_INFO.CONSULT_DESCRIPTION_LEN; j++)
				{
					try {
						twoByteBuffer[0] = (byte)GetValue(8);
						twoByteBuffer[1] = (byte)GetValue(8);
						pWriteData.pConsultData[i].sDescription += new String(twoByteBuffer, "UTF-16");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			pWriteData.pConsultData[i].nServiceDataCount = (byte)GetValue(6);
			pWriteData.pConsultData[i].nServiceDataCount++; //1~64

			if(pWriteData.pConsultData[i].nServiceDataCount > 0)
			{
				pWriteData.pConsultData[i].pServiceData = new ZENTC_WRITE_AFTER_SERVICE_DATA_ITEM[pWriteData.pConsultData[i].nServiceDataCount];
				for(int j=0;j<pWriteData.pConsultData[i].nServiceDataCount;j++)
					pWriteData.pConsultData[i].pServiceData[j] = new ZENTC_WRITE_AFTER_SERVICE_DATA_ITEM();
			}

			// For Each Service
			for(int j=0; j<pWriteData.pConsultData[i].nServiceDataCount; j++)
			{
				pWriteData.pConsultData[i].pServiceData[j].nServiceID = (byte)GetValue(6);
				pWriteData.pConsultData[i].pServiceData[j].nServiceNameLength = (byte)GetValue(3);
				pWriteData.pConsultData[i].pServiceData[j].nServiceNameLength++;

				for(int k=0; k<pWriteData.pConsultData[i].pServiceData[j].nServiceNameLength && k<ZENTC_WRITE_AFTER_CONSULT_DATA_INFO.SERVICE_NAME_LEN; k++)
				{
					try {
						twoByteBuffer[0] = (byte)GetValue(8);
						twoByteBuffer[1] = (byte)GetValue(8);
		
						pWriteData.pConsultData[i].pServiceData[j].sServiceName += new String(twoByteBuffer, "UTF-16");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				pWriteData.pConsultData[i].pServiceData[j].nConditionFlag = (byte)GetValue(1);
				if(pWriteData.pConsultData[i].pServiceData[j].nConditionFlag == 1)
					pWriteData.pConsultData[i].pServiceData[j].nCondition = (short)GetValue(14);

				// 4-bit image name length, 0 to 15 characters, with no +1 adjustment.
				pWriteData.pConsultData[i].pServiceData[j].nServiceImageFileNameLength = (byte)GetValue(4);

				for(int k=0; k<pWriteData.pConsultData[i].pServiceData[j].nServiceImageFileNameLength && k<ZENTC_WRITE_AFTER_CONSULT_DATA_INFO.SERVICE_IMAGE_NAME_LEN; k++)
				{
					try {
						twoByteBuffer[0] = (byte)GetValue(8);
						twoByteBuffer[1] = (byte)GetValue(8);
		
						pWriteData.pConsultData[i].pServiceData[j].sServiceImageFileName += new String(twoByteBuffer, "UTF-16");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// Sub-service count in 6 bits, 0 to 63. The array is created only when the count
				// is positive, so with zero pSubServiceData keeps the value it was created with.
				pWriteData.pConsultData[i].pServiceData[j].nSubServiceDataCount = (byte)GetValue(6);

				if (pWriteData.pConsultData[i].pServiceData[j].nSubServiceDataCount > 0)
				{
					pWriteData.pConsultData[i].pServiceData[j].pSubServiceData = new ZENTC_WRITE_AFTER_SUB_SERVICE_DATA_ITEM[pWriteData.pConsultData[i].pServiceData[j].nSubServiceDataCount];
					for (int k = 0; k < pWriteData.pConsultData[i].pServiceData[j].nSubServiceDataCount; k++)
						pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k] = new ZENTC_WRITE_AFTER_SUB_SERVICE_DATA_ITEM();
				}

				for (int k = 0; k < pWriteData.pConsultData[i].pServiceData[j].nSubServiceDataCount; k++)
				{
					pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k].nSubServiceID = (byte)GetValue(6);
					pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k].nSubServiceNameLength = (byte)GetValue(3);
					pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k].nSubServiceNameLength++;

					for (int l = 0; l < pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k].nSubServiceNameLength && l < ZENTC_WRITE_AFTER_CONSULT_DATA_INFO.SUB_SERVICE_NAME_LEN; l++)
					{
						try {
							twoByteBuffer[0] = (byte)GetValue(8);
							twoByteBuffer[1] = (byte)GetValue(8);
			
							pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k].sSubServiceName += new String(twoByteBuffer, "UTF-16");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k].nSubServiceImageFileNameLength = (byte)GetValue(4);

					for (int l = 0; l < pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k].nSubServiceImageFileNameLength
							&& l < ZENTC_WRITE_AFTER_CONSULT_DATA_INFO.SERVICE_IMAGE_NAME_LEN; l++)
					{
						try {
							twoByteBuffer[0] = (byte)GetValue(8);
							twoByteBuffer[1] = (byte)GetValue(8);
			
							pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k].sSubServiceImageFileName += new String(twoByteBuffer, "UTF-16");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// All three levels of the tree are nulled once WriteData returns.
		WriteData(14, 0, pWriteData);

		if (null != pWriteData.pConsultData)
		{
			for (int i = 0; i < pWriteData.nConsultDataCount; i++)
			{
				if (null != pWriteData.pConsultData[i].pServiceData)
				{
					for (int j = 0; j < pWriteData.pConsultData[i].nServiceDataCount; j++)
					{
						if (null != pWriteData.pConsultData[i].pServiceData[j].pSubServiceData)
						{
							for (int k = 0; k < pWriteData.pConsultData[i].pServiceData[j].nSubServiceDataCount; k++)
								pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k] = null;
							pWriteData.pConsultData[i].pServiceData[j].pSubServiceData = null;
						}
						pWriteData.pConsultData[i].pServiceData[j] = null;
					}
					pWriteData.pConsultData[i].pServiceData = null;
				}
				pWriteData.pConsultData[i] = null;
			}
			pWriteData.pConsultData = null;
		}
	}
	
	/**
	 * Same layout as decodeAfterConsultData, reported as result 15.
	 */
	private void decodeAfterConsultDataMode2()
	{
		byte twoByteBuffer[] = new byte[2];
		ZENTC_WRITE_AFTER_CONSULT_DATA_INFO pWriteData = new ZENTC_WRITE_AFTER_CONSULT_DATA_INFO();

		pWriteData.nConsultDataCount = (byte)GetValue(5);
		pWriteData.nConsultDataCount++; //1~32

		if(pWriteData.nConsultDataCount > 0)
		{
			pWriteData.pConsultData = new ZENTC_WRITE_AFTER_CONSULT_DATA_ITEM[pWriteData.nConsultDataCount];
			for(int i=0;i<pWriteData.nConsultDataCount;i++)
				pWriteData.pConsultData[i] = new ZENTC_WRITE_AFTER_CONSULT_DATA_ITEM();
		}

		// For Each Consult
		for(int i=0; i<pWriteData.nConsultDataCount; i++)
		{
			pWriteData.pConsultData[i].nConsultID = (byte)GetValue(5);
			pWriteData.pConsultData[i].nConsultNameLength = (byte)GetValue(3);
			pWriteData.pConsultData[i].nConsultNameLength++;

			for(int j=0; j<pWriteData.pConsultData[i].nConsultNameLength && j<ZENTC_WRITE_AFTER_CONSULT_DATA_INFO.CONSULT_NAME_LEN; j++)
			{
				try {
					twoByteBuffer[0] = (byte)GetValue(8);
					twoByteBuffer[1] = (byte)GetValue(8);
					
					pWriteData.pConsultData[i].sConsultName += new String(twoByteBuffer, "UTF-16");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			boolean bExist = ( 1 == (int)GetValue(1) );
			if(bExist == true)
			{
				pWriteData.pConsultData[i].nDescriptionLength = (short)GetValue(11);
				for(int j=0; j<pWriteData.pConsultData[i].nDescriptionLength && j<ZENTC_WRITE_AFTER_CONSULT_DATA_INFO.CONSULT_DESCRIPTION_LEN; j++)
				{
					try {
						twoByteBuffer[0] = (byte)GetValue(8);
						twoByteBuffer[1] = (byte)GetValue(8);
						pWriteData.pConsultData[i].sDescription += new String(twoByteBuffer, "UTF-16");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			pWriteData.pConsultData[i].nServiceDataCount = (byte)GetValue(6);
			pWriteData.pConsultData[i].nServiceDataCount++; //1~64

			if(pWriteData.pConsultData[i].nServiceDataCount > 0)
			{
				pWriteData.pConsultData[i].pServiceData = new ZENTC_WRITE_AFTER_SERVICE_DATA_ITEM[pWriteData.pConsultData[i].nServiceDataCount];
				for(int j=0;j<pWriteData.pConsultData[i].nServiceDataCount;j++)
					pWriteData.pConsultData[i].pServiceData[j] = new ZENTC_WRITE_AFTER_SERVICE_DATA_ITEM();
			}

			// For Each Service
			for(int j=0; j<pWriteData.pConsultData[i].nServiceDataCount; j++)
			{
				pWriteData.pConsultData[i].pServiceData[j].nServiceID = (byte)GetValue(6);
				pWriteData.pConsultData[i].pServiceData[j].nServiceNameLength = (byte)GetValue(3);
				pWriteData.pConsultData[i].pServiceData[j].nServiceNameLength++;

				for(int k=0; k<pWriteData.pConsultData[i].pServiceData[j].nServiceNameLength && k<ZENTC_WRITE_AFTER_CONSULT_DATA_INFO.SERVICE_NAME_LEN; k++)
				{
					try {
						twoByteBuffer[0] = (byte)GetValue(8);
						twoByteBuffer[1] = (byte)GetValue(8);
		
						pWriteData.pConsultData[i].pServiceData[j].sServiceName += new String(twoByteBuffer, "UTF-16");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				pWriteData.pConsultData[i].pServiceData[j].nConditionFlag = (byte)GetValue(1);
				if(pWriteData.pConsultData[i].pServiceData[j].nConditionFlag == 1)
					pWriteData.pConsultData[i].pServiceData[j].nCondition = (short)GetValue(14);

				pWriteData.pConsultData[i].pServiceData[j].nServiceImageFileNameLength = (byte)GetValue(4);

				for(int k=0; k<pWriteData.pConsultData[i].pServiceData[j].nServiceImageFileNameLength && k<ZENTC_WRITE_AFTER_CONSULT_DATA_INFO.SERVICE_IMAGE_NAME_LEN; k++)
				{
					try {
						twoByteBuffer[0] = (byte)GetValue(8);
						twoByteBuffer[1] = (byte)GetValue(8);
		
						pWriteData.pConsultData[i].pServiceData[j].sServiceImageFileName += new String(twoByteBuffer, "UTF-16");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				pWriteData.pConsultData[i].pServiceData[j].nSubServiceDataCount = (byte)GetValue(6);

				if (pWriteData.pConsultData[i].pServiceData[j].nSubServiceDataCount > 0)
				{
					pWriteData.pConsultData[i].pServiceData[j].pSubServiceData = new ZENTC_WRITE_AFTER_SUB_SERVICE_DATA_ITEM[pWriteData.pConsultData[i].pServiceData[j].nSubServiceDataCount];
					for (int k = 0; k < pWriteData.pConsultData[i].pServiceData[j].nSubServiceDataCount; k++)
						pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k] = new ZENTC_WRITE_AFTER_SUB_SERVICE_DATA_ITEM();
				}

				for (int k = 0; k < pWriteData.pConsultData[i].pServiceData[j].nSubServiceDataCount; k++)
				{
					pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k].nSubServiceID = (byte)GetValue(6);
					pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k].nSubServiceNameLength = (byte)GetValue(3);
					pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k].nSubServiceNameLength++;

					for (int l = 0; l < pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k].nSubServiceNameLength && l < ZENTC_WRITE_AFTER_CONSULT_DATA_INFO.SUB_SERVICE_NAME_LEN; l++)
					{
						try {
							twoByteBuffer[0] = (byte)GetValue(8);
							twoByteBuffer[1] = (byte)GetValue(8);
			
							pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k].sSubServiceName += new String(twoByteBuffer, "UTF-16");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k].nSubServiceImageFileNameLength = (byte)GetValue(4);

					for (int l = 0; l < pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k].nSubServiceImageFileNameLength
							&& l < ZENTC_WRITE_AFTER_CONSULT_DATA_INFO.SERVICE_IMAGE_NAME_LEN; l++)
					{
						try {
							twoByteBuffer[0] = (byte)GetValue(8);
							twoByteBuffer[1] = (byte)GetValue(8);
			
							pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k].sSubServiceImageFileName += new String(twoByteBuffer, "UTF-16");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		WriteData(15, 0, pWriteData);

		if (null != pWriteData.pConsultData)
		{
			for (int i = 0; i < pWriteData.nConsultDataCount; i++)
			{
				if (null != pWriteData.pConsultData[i].pServiceData)
				{
					for (int j = 0; j < pWriteData.pConsultData[i].nServiceDataCount; j++)
					{
						if (null != pWriteData.pConsultData[i].pServiceData[j].pSubServiceData)
						{
							for (int k = 0; k < pWriteData.pConsultData[i].pServiceData[j].nSubServiceDataCount; k++)
								pWriteData.pConsultData[i].pServiceData[j].pSubServiceData[k] = null;
							pWriteData.pConsultData[i].pServiceData[j].pSubServiceData = null;
						}
						pWriteData.pConsultData[i].pServiceData[j] = null;
					}
					pWriteData.pConsultData[i].pServiceData = null;
				}
				pWriteData.pConsultData[i] = null;
			}
			pWriteData.pConsultData = null;
		}
	}

	/**
	 * Consult 1 is read as three parameters and reported as result 9; any other consult is read as
	 * a stock list and reported as result 5. In both cases, data after the update flag is present
	 * only when that flag is 1.
	 */
	private void decodeRwgkOrStockPrice()
	{
		int nIndex = 0;

		byte NWindex = 0;
		byte nConsultID = 0;

		nConsultID = (byte)GetValue(5);

		if(nConsultID == 1)
		{
			ZENTC_WRITE_MONEY_RWGK pWriteData = new ZENTC_WRITE_MONEY_RWGK();

			pWriteData.nConsultID = nConsultID;
			pWriteData.nServiceID = (byte)GetValue(4);
			pWriteData.nUpdateFlag = (byte)GetValue(1);

			if(pWriteData.nUpdateFlag == 1)
			{
				pWriteData.nDataCode = (int)GetValue(25);
				// Each parameter has a 1-bit width selector: 0 for 4 bits (0 to 15) and 1 for 9
				// bits (0 to 511).
				NWindex = (byte)GetValue(1);
				if(NWindex == 0)
				{
					pWriteData.nParameter1 = (short)GetValue(4);
				}
				else if(NWindex == 1)
				{
					pWriteData.nParameter1 = (short)GetValue(9);
				}
				
				NWindex = (byte)GetValue(1);
				if(NWindex == 0)
				{
					pWriteData.nParameter2 = (short)GetValue(4);
				}
				else if(NWindex == 1)
				{
					pWriteData.nParameter2 = (short)GetValue(9);
				}
				
				NWindex = (byte)GetValue(1);
				if(NWindex == 0)
				{
					pWriteData.nParameter3 = (short)GetValue(4);
				}
				else if(NWindex == 1)
				{
					pWriteData.nParameter3 = (short)GetValue(9);
				}
			}

			WriteData(9, 0, pWriteData);
		}
		else
		{
			ZENTC_WRITE_STOCK_PRICE pWriteData = new ZENTC_WRITE_STOCK_PRICE();

			pWriteData.nConsultID = nConsultID;
			pWriteData.nServiceID = (byte)GetValue(4);
			pWriteData.nUpdateFlag = (byte)GetValue(1);

			if(pWriteData.nUpdateFlag == 1)
			{
				pWriteData.nDataCode = (int)GetValue(25);
				// A 2-bit selector gives the stock count a width of 5, 7, 8 or 9 bits.
				NWindex = (byte)GetValue(2);
				if(NWindex == 0)
				{
					pWriteData.nStockCount = (short)GetValue(5);
				}
				else if(NWindex == 1)
				{
					pWriteData.nStockCount = (short)GetValue(7);
				}
				else if(NWindex == 2)
				{
					pWriteData.nStockCount = (short)GetValue(8);
				}
				else if(NWindex == 3)
				{
					pWriteData.nStockCount = (short)GetValue(9);
				}

				// Every listed ID is read to keep the stream position correct, but only the first
				// STOCK_INTERNALID_NUM are stored.
				for(int i=0;i<pWriteData.nStockCount;i++)
				{
					// IDs here are absolute, each with its own 8/11/13/15-bit selector; none is
					// relative to the previous entry.
					NWindex = (byte)GetValue(2);
					if(NWindex == 0)
					{
						nIndex = (short)GetValue(8);
					}
					else if(NWindex == 1)
					{
						nIndex = (short)GetValue(11);
					}
					else if(NWindex == 2)
					{
						nIndex = (short)GetValue(13);
					}
					else if(NWindex == 3)
					{
						nIndex = (short)GetValue(15);
					}
					if(i<ZENTC_WRITE_STOCK_PRICE.STOCK_INTERNALID_NUM)
						pWriteData.nInternalID[i] = (short)nIndex;
				}
			}

			WriteData(5, 0, pWriteData);
		}
	}

	/**
	 * Result 10: service and update flag, and when updated, the data code and an average-day count
	 * in 5 or 10 bits chosen by one selector bit.
	 */
	private void decodeFiveLine()
	{
		byte NWindex = 0;
		if ( !gbDecodeUipData )
		{
			ZENTC_WRITE_MONEY_FIVELINE pWriteData = new ZENTC_WRITE_MONEY_FIVELINE();

			pWriteData.nConsultID = (byte)GetValue(5);
			pWriteData.nServiceID = (byte)GetValue(4);
			pWriteData.nUpdateFlag = (byte)GetValue(1);

			if(pWriteData.nUpdateFlag == 1)
			{
				pWriteData.nDataCode = (int)GetValue(25);

				NWindex = (byte)GetValue(1);
				if(NWindex == 0)
				{
					pWriteData.nAveDays = (short)GetValue(5);
				}
				else if(NWindex == 1)
				{
					pWriteData.nAveDays = (short)GetValue(10);
				}
			}

			WriteData(10, 0, pWriteData);
		}
	}

	/**
	 * Result 11: after the update flag come six values, each with a 1-bit selector for 4 or 9
	 * bits, in the order SLHHV, SLREF, SHLLV, SHREF, HH2HHV, LL2LLV.
	 */
	private void decodeLongCityLine()
	{
		ZENTC_WRITE_LONGCITYLINE pWriteData = new ZENTC_WRITE_LONGCITYLINE();

		byte NWindex = 0;
		pWriteData.nConsultID = (byte)GetValue(5);
		pWriteData.nServiceID = (byte)GetValue(4);
		pWriteData.nUpdateFlag = (byte)GetValue(1);

		if(pWriteData.nUpdateFlag == 1)
		{
			pWriteData.nDataCode = (int)GetValue(25);
			NWindex = (byte)GetValue(1);
			if(NWindex == 0)
			{
				pWriteData.nSLHHV = (short)GetValue(4);
			}
			else if(NWindex == 1)
			{
				pWriteData.nSLHHV = (short)GetValue(9);
			}
			
			NWindex = (byte)GetValue(1);
			if(NWindex == 0)
			{
				pWriteData.nSLREF = (short)GetValue(4);
			}
			else if(NWindex == 1)
			{
				pWriteData.nSLREF = (short)GetValue(9);
			}
			
			NWindex = (byte)GetValue(1);
			if(NWindex == 0)
			{
				pWriteData.nSHLLV = (short)GetValue(4);
			}
			else if(NWindex == 1)
			{
				pWriteData.nSHLLV = (short)GetValue(9);
			}
			
			NWindex = (byte)GetValue(1);
			if(NWindex == 0)
			{
				pWriteData.nSHREF = (short)GetValue(4);
			}
			else if(NWindex == 1)
			{
				pWriteData.nSHREF = (short)GetValue(9);
			}
			
			NWindex = (byte)GetValue(1);
			if(NWindex == 0)
			{
				pWriteData.nHH2HHV = (short)GetValue(4);
			}
			else if(NWindex == 1)
			{
				pWriteData.nHH2HHV = (short)GetValue(9);
			}
			
			NWindex = (byte)GetValue(1);
			if(NWindex == 0)
			{
				pWriteData.nLL2LLV = (short)GetValue(4);
			}
			else if(NWindex == 1)
			{
				pWriteData.nLL2LLV = (short)GetValue(9);
			}
			
		}

		WriteData(11, 0, pWriteData);
	}

	/**
	 * Response 9/0 has no payload and produces result 7 with no data object.
	 */
	private void decodeSimpleSignal()
	{
		WriteData(7, 0, null);
	}

	/**
	 * Result 33 is written only when the update flag is 1, with the 5-bit value as its argument.
	 */
	private void decodeDataCodeIndex()
	{
		int nDataCode = (int)GetValue(5);
		boolean bUpdateFlag = ( 1 == (int)GetValue(1) );
		if( bUpdateFlag )
			WriteData(33, nDataCode, null);
	}

	/**
	 * Chooses by 5-bit consult ID: 3 and 5 give the detailed signal list (result 13), 2 and 4 the
	 * plain ID list (result 12), and 12 a set of flagged data codes (result 19). Consults 13, 14,
	 * 15, 18 and 19 go to their own decoders. Any other consult ID reads nothing more.
	 */
	private void decodeRgyList()
	{
		byte nNW = 0;
		byte nConsultID = 0;

		nConsultID = (byte)GetValue(5);
		
		if(nConsultID == 3 || nConsultID == 5)
		{
			ZENTC_WRITE_RGY_LIST_INFO pWriteData = new ZENTC_WRITE_RGY_LIST_INFO();

			pWriteData.nConsultID = nConsultID;
			pWriteData.nServiceID = (byte)GetValue(6);
			pWriteData.nReplyID = (byte)GetValue(4);

			// 10-bit count; entries are read only while the index is within StockList.
			pWriteData.nInternalIDCount = (short)GetValue(10);

			short idxBase = 0;
			for(int i=0;i<pWriteData.nInternalIDCount && i<pWriteData.StockList.length;i++)
			{
				pWriteData.StockList[i].nServiceID = (byte)GetValue(6);

				nNW = (byte)GetValue(2); //Seq width: 8 / 11 / 13 bits relative, 15 bits absolute

				// Selectors 0 to 2 carry a difference from the previous entry's ID, and selector 3
				// carries a 15-bit absolute ID. Example: absolute 1200 followed by deltas 5 and 20
				// gives IDs 1200, 1205 and 1225. The first entry's value is used as is, whatever
				// its selector.
				boolean bIdxAbsolute = false;
				if (nNW == 0)
				{
					idxBase = (short)GetValue( 0x8, true );
				}
				else if (nNW == 1)
				{
					idxBase = (short)GetValue( 0xb, true );
				}
				else if (nNW == 2)
				{
					idxBase = (short)GetValue( 0xd, true );
				}
				else if (nNW == 3)
				{
					idxBase = (short)GetValue( 0xf );
					bIdxAbsolute = true;
				}

				if ( i != 0 && !bIdxAbsolute )
					pWriteData.StockList[i].nInternalID = (short) (pWriteData.StockList[i-1].nInternalID + idxBase);
				else
					pWriteData.StockList[i].nInternalID = idxBase;
				
				pWriteData.StockList[i].nDataFlag = (byte)GetValue(1);
				pWriteData.StockList[i].OperationIndicatorFlag = (byte) GetValue(1);
				// The 14-bit score is present only when the indicator flag is 1.
				if (pWriteData.StockList[i].OperationIndicatorFlag == 1)
				{
					pWriteData.StockList[i].OperationIndicatorScore = (int)GetValue(14); //Operation Indicator Score
				}
				pWriteData.StockList[i].nSignal = (byte)GetValue(2);	//Signal

				
				// The point value's width is 8, 12, 16 or 32 bits, chosen by a 2-bit selector.
				nNW =(byte) GetValue(2); //SP Price
				if (nNW == 0)
					pWriteData.StockList[i].nPoint = (int)GetValue(8);
				else if (nNW == 1)
					pWriteData.StockList[i].nPoint = (int)GetValue(12);
				else if (nNW == 2)
					pWriteData.StockList[i].nPoint = (int)GetValue(16);
				else if (nNW == 3)
					pWriteData.StockList[i].nPoint = (int)GetValue(32);

				pWriteData.StockList[i].nSignalNumber = (byte) GetValue(3);	//Signal Number

				// Signal times are a running sum: the first entry's value is used as is, and each
				// later value adds its difference to the previous entry's time.
				nNW = (byte)GetValue(2); //Date Diff
				if (nNW == 0)
					idxBase = (short)GetValue( 0x5, true);
				else if (nNW == 1)
					idxBase = (short)GetValue( 0x7, true);
				else if (nNW == 2)
					idxBase = (short)GetValue( 0x9, true);
				else if (nNW == 3)
					idxBase = (short)GetValue( 0xb, true);

				if ( i == 0 )
					pWriteData.StockList[i].nSignalTime = idxBase;
				else
					pWriteData.StockList[i].nSignalTime = (short) (pWriteData.StockList[i-1].nSignalTime + idxBase);

				// The breakthrough price is 6, 10, 16 or 26 bits wide and is stored as read, not
				// added to the previous entry.
				nNW = (byte)GetValue(2); //SP PRICE Diff
				if (nNW == 0)
					pWriteData.StockList[i].nBreakThroughPrice = (int)GetValue( 0x6, true);
				else if (nNW == 1)
					pWriteData.StockList[i].nBreakThroughPrice = (int)GetValue( 0xa, true);
				else if (nNW == 2)
					pWriteData.StockList[i].nBreakThroughPrice = (int)GetValue( 0x10, true);
				else if (nNW == 3)
					pWriteData.StockList[i].nBreakThroughPrice = (int)GetValue( 0x1a, true);
			}
			
			WriteData(13, 0, pWriteData);
		}
		else if(nConsultID == 2 || nConsultID == 4)
		{
			ZENTC_WRITE_SMART_LIST pWriteData = new ZENTC_WRITE_SMART_LIST();

			pWriteData.nConsultID = nConsultID;
			pWriteData.nServiceID = (byte)GetValue(4);
			pWriteData.nReplyID = (byte)GetValue(4); 

			// A 1-bit selector gives the count 8 or 11 bits.
			nNW = (byte)GetValue(1);
			if(nNW == 0)
				pWriteData.nInternalIDCount = (short)GetValue(8);
			else if(nNW == 1)
				pWriteData.nInternalIDCount = (short)GetValue(11);

			short idxBase = 0;
			// IDs follow the same delta and absolute rule as the detailed list above.
			for(int i=0;i<pWriteData.nInternalIDCount && i<pWriteData.nServiceIDList.length && i<pWriteData.internalIDList.length;i++)
			{
				pWriteData.nServiceIDList[i] = (byte)GetValue(6);
				nNW = (byte)GetValue(2); //Seq width: 8 / 11 / 13 bits relative, 15 bits absolute

				boolean bIdxAbsolute = false;
				if (nNW == 0)
				{
					idxBase = (short)GetValue( 0x8, true );
				}
				else if (nNW == 1)
				{
					idxBase = (short)GetValue( 0xb, true );
				}
				else if (nNW == 2)
				{
					idxBase = (short)GetValue( 0xd, true );
				}
				else if (nNW == 3)
				{
					idxBase = (short)GetValue( 0xf );
					bIdxAbsolute = true;
				}

				if ( i != 0 && !bIdxAbsolute )
					pWriteData.internalIDList[i] = (short) (pWriteData.internalIDList[i-1] + idxBase);
				else
					pWriteData.internalIDList[i] = idxBase;
			}
			
			WriteData(12, 0, pWriteData);
		}
		else if(nConsultID == 12)
		{
			ZENTC_WRITE_MONEY_WINNER_DATACODE pWriteData = new ZENTC_WRITE_MONEY_WINNER_DATACODE();

			// Each of the ten low bits of UpdateBit says whether a matching 26-bit code follows,
			// from bit 0 (stock 1) to bit 9 (index code). Fields whose bit is clear are not read
			// and keep the values they were created with. Example: UpdateBit 0x201 reads only
			// stock 1 and the index code.
			short UpdateBit = (short)GetValue(10);
			
			if((UpdateBit & 1)>=1)
				pWriteData.nStock1Code = (int)GetValue(26);
			if((UpdateBit & 2)>=1)
				pWriteData.nStock2Code = (int)GetValue(26);
			if((UpdateBit & 4)>=1)
				pWriteData.nStock3Code = (int)GetValue(26);
			if((UpdateBit & 8)>=1)
				pWriteData.nStock4Code = (int)GetValue(26);
			if((UpdateBit & 16)>=1)
				pWriteData.nStock5Code = (int)GetValue(26);
			if((UpdateBit & 32)>=1)
				pWriteData.nStock6Code = (int)GetValue(26);
			if((UpdateBit & 64)>=1)
				pWriteData.nStock7Code = (int)GetValue(26);
			if((UpdateBit & 128)>=1)
				pWriteData.nStock8Code = (int)GetValue(26);
			if((UpdateBit & 256)>=1)
				pWriteData.nMasDataCode = (int)GetValue(26);
			if((UpdateBit & 512)>=1)
				pWriteData.nIndexDataCode = (int)GetValue(26);
			
			WriteData(19, 0, pWriteData);
		}
		else if(nConsultID == 13)
		{
			decodeQueenFutures();
		}
		else if(nConsultID == 14)
		{
			decodeStockGps();
		}
		else if(nConsultID == 15)
		{
			decodeHsrList();
		}
		else if(nConsultID == 18 || nConsultID == 19)
		{
			decodeDjConditionList(nConsultID);
		}
	}

	/**
	 * Consult IDs 12, 13, 14, 15, 18 and 19 go to their own decoders. Every other consult is read
	 * as a dated list of stocks with sort values and reported as result 16.
	 */
	private void decodeAfterStkList()
	{
		byte nFlag = 0;
		byte nNW = 0;
		byte nConsultID = 0;
		
		nConsultID = (byte)GetValue(5);

		if(nConsultID == 12)
		{
			decodeMoneyWinnerHisDateRange();
		}
		else if(nConsultID == 13)
		{
			decodeQueenFuturesAlt();
		}
		else if (nConsultID == 14)
		{
			decodeStockGpsAlt();
		}
		else if(nConsultID == 15)
		{
			decodeHsrHighLowRedList();
		}
		else if(nConsultID == 18 || nConsultID == 19)
		{
			decodeDjBuysallList(nConsultID);
		}
		else
		{
			ZENTC_WRITE_AFTER_STK_LIST pWriteData = new ZENTC_WRITE_AFTER_STK_LIST();

			pWriteData.nConsultID = nConsultID;
			pWriteData.nServiceID = (byte) GetValue( 6 );
			pWriteData.nReplyID = (byte) GetValue( 4 );

			// The year is a 7-bit offset from 2014; for example, 9 means 2023.
			pWriteData.nDataYear = (short)GetValue(7);
			pWriteData.nDataYear += 2014;
			pWriteData.nDataMonth = (byte)GetValue(4);
			pWriteData.nDataDay = (byte)GetValue(5);

			// The 6-bit sub-service count works only as a flag. When it is positive, one
			// sub-service ID and the list follow; when it is zero, the list stays empty.
			byte nSubServiceCount = (byte)GetValue(6);

			if (nSubServiceCount > 0)
			{
				pWriteData.nSubServiceID = (byte)GetValue(6);

				nNW = (byte)GetValue(1);
				if(nNW == 0)
					pWriteData.nInternalIDCount = (short)GetValue(8);
				else if(nNW == 1)
					pWriteData.nInternalIDCount = (short)GetValue(11);

				int idxBase = 0;

				for(int i=0; i<pWriteData.nInternalIDCount && i<pWriteData.nServiceIDList.length
						&& i<pWriteData.internalIDList.length && i<pWriteData.sortValueList.length; i++)
				{
					pWriteData.nServiceIDList[i] = (byte)GetValue(6);

					nNW = (byte)GetValue(2); //Seq width: 8 / 11 / 13 bits relative, 15 bits absolute

					boolean bIdxAbsolute = false;
					if (nNW == 0)
					{
						idxBase = (int)GetValue( 0x8, true );
					}
					else if (nNW == 1)
					{
						idxBase = (int)GetValue( 0xb, true );
					}
					else if (nNW == 2)
					{
						idxBase = (int)GetValue( 0xd, true );
					}
					else if (nNW == 3)
					{
						idxBase = (int)GetValue( 0xf );
						bIdxAbsolute = true;
					}

					// Same relative and absolute ID rule as in decodeRgyList.
					if ( i != 0 && !bIdxAbsolute )
							pWriteData.internalIDList[i] = (short) (pWriteData.internalIDList[i-1] + idxBase);
					else
							pWriteData.internalIDList[i] = (short)idxBase;

					// For the sort value, selector 0 means zero with no payload; otherwise the
					// value is 10, 20 or 32 bits wide.
					nFlag = (byte) GetValue( 2 ); //Sort value
					if (nFlag == 0)
					{
						idxBase = 0;
					}
					else if (nFlag == 1)
					{
						idxBase = (int)GetValue( 0xa, true );
					}
					else if (nFlag == 2)
					{
						idxBase = (int)GetValue( 0x14, true );
					}
					else if (nFlag == 3)
					{
						idxBase = (int)GetValue( 0x20, true );
					}
					
					pWriteData.sortValueList[i] = idxBase;
				}
			}

			WriteData(16, 0, pWriteData);
		}
	}
	
	/**
	 * Result 25: a stock sequence, a K-line type, the last K-line time, and a list of timestamps,
	 * each sent as minutes since the previous one. The times are rebuilt by adding each delta to a
	 * GregorianCalendar that starts at a base time, so day and month rollovers come out right.
	 */
	private void decodeQueenFutures()
	{
		ZENTC_REQUEST_QUEEN_FUTURES pWriteData
			= new ZENTC_REQUEST_QUEEN_FUTURES();
		
		// StkSeq
		{
			switch ( (int)GetValue( 2 ) )
			{
			case 0:
				pWriteData.nStkSeq = (int)GetValue( 0xa );
				break;
			case 1:
				pWriteData.nStkSeq = (int)GetValue( 0xc );
				break;
			case 2:
				pWriteData.nStkSeq = (int)GetValue( 0xe );
				break;
			case 3:
				pWriteData.nStkSeq = (int)GetValue( 0x10 );
				break;
			}
		}
		
		// The 2-bit value 0 to 3 becomes K-line type 2 to 5.
		pWriteData.byKLineType = (byte)(GetValue( 2 ) + 2);
		
		//LastKLDate
		{
			// Years are 7-bit offsets from 2000.
			pWriteData.LastKLDate.nYear = 2000;
			pWriteData.LastKLDate.nYear += (short)GetValue( 7 );
			pWriteData.LastKLDate.byMonth = (byte)GetValue( 4 );
			pWriteData.LastKLDate.byDay = (byte)GetValue( 5 );
			pWriteData.LastKLDate.byHour = (byte)GetValue( 5 );
			pWriteData.LastKLDate.byMinute = (byte)GetValue( 6 );
		}
		
		pWriteData.nDateCount = (int)GetValue( 9 );
		// Arrays are sized from the 9-bit count, so at most 511 entries.
		pWriteData.DateTimes = new ZENTC_REQUEST_QUEEN_FUTURES.DateTime[pWriteData.nDateCount];
		pWriteData.byFutureTypes = new byte[pWriteData.nDateCount];
		
		int nYear = 2000;
		nYear += (int)GetValue( 7 );
		int nMonth = (int)GetValue( 4 );
		int nDay = (int)GetValue( 5 );
		int nHour = (int)GetValue( 5 );
		int nMinute = (int)GetValue( 6 );

		// Calendar months are zero-based, hence nMonth - 1 here and + 1 when reading back.
		// Example: a base of 2023-03-15 23:50 plus a 15-minute delta gives 2023-03-16 00:05.
		GregorianCalendar calendar = new GregorianCalendar(nYear, nMonth - 1, nDay, nHour, nMinute);
		int nNowMinute = 0;
		for ( int i = 0; i < pWriteData.nDateCount; ++i )
		{
			// Minutes since the previous entry
			switch ( (int)GetValue( 2 ) )
			{
			case 0:
				nNowMinute = (int)GetValue( 6 );
				break;
			case 1:
				nNowMinute = (int)GetValue( 9 );
				break;
			case 2:
				nNowMinute = (int)GetValue( 0xb );
				break;
			case 3:
				nNowMinute = (int)GetValue( 0xe );
				break;
			}
			calendar.add( Calendar.MINUTE, nNowMinute );
			pWriteData.DateTimes[i] = new ZENTC_REQUEST_QUEEN_FUTURES.DateTime();
			pWriteData.DateTimes[i].nYear = (short)calendar.get( Calendar.YEAR );
			pWriteData.DateTimes[i].byMonth = (byte)(calendar.get( Calendar.MONTH ) + 1);
			pWriteData.DateTimes[i].byDay = (byte)calendar.get( Calendar.DAY_OF_MONTH );
			pWriteData.DateTimes[i].byHour = (byte)calendar.get( Calendar.HOUR_OF_DAY );
			pWriteData.DateTimes[i].byMinute = (byte)calendar.get( Calendar.MINUTE );
			// Each timestamp is followed by a 2-bit type.
			pWriteData.byFutureTypes[i] = (byte)GetValue( 2 );
		}
		
		WriteData( 25, 0, pWriteData );
	}

	/**
	 * Result 24 variant: the K-line type is sent as is in 3 bits, and types 0 and 1 carry dates
	 * only, with no hour or minute fields anywhere in the message. The count takes 13 bits (up to
	 * 8191 entries), and each entry starts with a day delta.
	 */
	private void decodeQueenFuturesAlt()
	{
		ZENTC_REQUEST_QUEEN_FUTURES pWriteData
			= new ZENTC_REQUEST_QUEEN_FUTURES();

		// StkSeq
		{
			switch ( (int)GetValue( 2 ) )
			{
			case 0:
				pWriteData.nStkSeq = (int)GetValue( 0xa );
				break;
			case 1:
				pWriteData.nStkSeq = (int)GetValue( 0xc );
				break;
			case 2:
				pWriteData.nStkSeq = (int)GetValue( 0xe );
				break;
			case 3:
				pWriteData.nStkSeq = (int)GetValue( 0x10 );
				break;
			}
		}

		pWriteData.byKLineType = (byte)GetValue( 3 );

		//LastKLDate
		{
			pWriteData.LastKLDate.nYear = 2000;
			pWriteData.LastKLDate.nYear += (short)GetValue( 7 );
			pWriteData.LastKLDate.byMonth = (byte)GetValue( 4 );
			pWriteData.LastKLDate.byDay = (byte)GetValue( 5 );
			// The hour and minute of the last K-line are present only for types above 1.
			if ( pWriteData.byKLineType > 1 )
			{
				pWriteData.LastKLDate.byHour = (byte)GetValue( 5 );
				pWriteData.LastKLDate.byMinute = (byte)GetValue( 6 );
			}
		}

		pWriteData.nDateCount = (int)GetValue( 13 );
		pWriteData.DateTimes = new ZENTC_REQUEST_QUEEN_FUTURES.DateTime[pWriteData.nDateCount];
		pWriteData.byFutureTypes = new byte[pWriteData.nDateCount];

		int nYear = 2000;
		nYear += (int)GetValue( 7 );
		int nMonth = (int)GetValue( 4 );
		int nDay = (int)GetValue( 5 );

		// For date-only types the calendar starts at midnight of the base date.
		GregorianCalendar calendar;
		if ( pWriteData.byKLineType <= 1 )
		{
			calendar = new GregorianCalendar(nYear, nMonth - 1, nDay, 0, 0);
		}
		else
		{
			int nHour = (int)GetValue( 5 );
			int nMinute = (int)GetValue( 6 );
			calendar = new GregorianCalendar(nYear, nMonth - 1, nDay, nHour, nMinute);
		}

		int nPassDays = 0;
		int nNowMinute = 0;
		for ( int i = 0; i < pWriteData.nDateCount; ++i )
		{
			// Days since the previous entry
			switch ( (int)GetValue( 2 ) )
			{
			case 0:
				nPassDays = (int)GetValue( 6 );
				break;
			case 1:
				nPassDays = (int)GetValue( 8 );
				break;
			case 2:
				nPassDays = (int)GetValue( 10 );
				break;
			case 3:
				nPassDays = (int)GetValue( 14 );
				break;
			}
			// The day delta is added first; for intraday types a minute value is read next.
			calendar.add( Calendar.DAY_OF_MONTH, nPassDays );
			pWriteData.DateTimes[i] = new ZENTC_REQUEST_QUEEN_FUTURES.DateTime();
			pWriteData.DateTimes[i].nYear = (short)calendar.get( Calendar.YEAR );
			pWriteData.DateTimes[i].byMonth = (byte)(calendar.get( Calendar.MONTH ) + 1);
			pWriteData.DateTimes[i].byDay = (byte)calendar.get( Calendar.DAY_OF_MONTH );

			if ( pWriteData.byKLineType > 1 )
			{
				// The minute value is 6, 9, 11 or 14 bits wide.
				switch ( (int)GetValue( 2 ) )
				{
				case 0:
					nNowMinute = (int)GetValue( 6 );
					break;
				case 1:
					nNowMinute = (int)GetValue( 9 );
					break;
				case 2:
					nNowMinute = (int)GetValue( 0xb );
					break;
				case 3:
					nNowMinute = (int)GetValue( 0xe );
					break;
				}

				// On a new day the value is the minute of the day, otherwise the minutes since the previous entry
				if ( nPassDays != 0 )
				{
					// Example: a day delta of 1 and minute value 570 set the time to 09:30 on the
					// next day; a day delta of 0 and value 15 add 15 minutes to the previous
					// entry.
					calendar.set( Calendar.HOUR_OF_DAY, nNowMinute / 60 );
					calendar.set( Calendar.MINUTE, nNowMinute % 60 );
				}
				else
				{
					calendar.add( Calendar.MINUTE, nNowMinute );
				}
				pWriteData.DateTimes[i].byHour = (byte)calendar.get( Calendar.HOUR_OF_DAY );
				pWriteData.DateTimes[i].byMinute = (byte)calendar.get( Calendar.MINUTE );
			}
			pWriteData.byFutureTypes[i] = (byte)GetValue( 2 );
		}

		WriteData( 24, 0, pWriteData );
	}

	/**
	 * Result 26: an 8-bit version, then a 12-bit length counted in two-byte characters, which
	 * decodeStringBuffer reads into strDataInfo. The same length is passed to WriteData as its
	 * argument.
	 */
	private void decodeStockGps()
	{
		ZENTC_WRITE_STOCK_GPS pWriteData = new ZENTC_WRITE_STOCK_GPS();
		pWriteData.nVer = (short)GetValue( 8 );

		int nByteSize = (int)GetValue( 12 );
		
		if (nByteSize > 0)
		{
			decodeStringBuffer(pWriteData.strDataInfo, nByteSize);
		}

		WriteData( 26, nByteSize, pWriteData );
	}
	
	private void decodeStockGpsAlt()
	{
		ZENTC_WRITE_STOCK_GPS request = new ZENTC_WRITE_STOCK_GPS();
		request.nStkID = (int)GetValue( 15 );

		// Flag 0 means the date, version and text follow; flag 1 means only the stock ID was sent.
		// The flag is passed to WriteData. The year is an offset from 2018, so 5 means 2023.
		short flag = (short)GetValue( 1 );
		if(flag == 0)
		{
			request.nYear = (short)GetValue( 7);
			request.nYear += 2018;
			request.byMonth = (byte) GetValue( 4 );
			request.byDay = (byte) GetValue( 5 );
			request.nVer = (short)GetValue( 3 );

			int nByteSize = (int)GetValue( 12 );

			if (nByteSize > 0)
			{
				decodeStringBuffer(request.strDataInfo, nByteSize);
			}
		}
		WriteData( 27, flag, request );
	}
	
	private void decodeHsrList()
	{
		ZENTC_HSR_LIST pWriteData = new ZENTC_HSR_LIST();
		int nVer = (int)GetValue(6);
		
		// Version 0 has no body and reports an empty result. From version 1, a 12-bit count of
		// service and stock pairs follows, and a pair is read only while the index is within
		// ServiceList.
		if(nVer >= 1)
		{
			pWriteData.nDataType = (byte)GetValue(5);
			pWriteData.StockCount = (int)GetValue(12);
			for(int i=0;i<pWriteData.StockCount;i++)
			{
				if(pWriteData.ServiceList.length>i)
				{
					pWriteData.ServiceList[i] = (int)GetValue(6);
					pWriteData.StockList[i] = (int)GetValue(16);
				}
			}
		}
		WriteData( 29, 0, pWriteData );
	}
	
	private void decodeDjConditionList(int nConsultID)
	{
		ZENTC_DJ_CONDITION_LIST pWriteData = new ZENTC_DJ_CONDITION_LIST();
		pWriteData.nConsultID = (short) nConsultID;
		pWriteData.nDataType = (byte) GetValue(6);
		// The date is built as yyyymmdd from a 7-bit year offset from 2020, and the time as hhmm.
		// Example: 3, 6, 1 and then 14, 30 give 20230601 and 1430.
		pWriteData.UpdateDate = 20200000;
		pWriteData.UpdateDate += (int)GetValue(7)*10000;
		pWriteData.UpdateDate += (int)GetValue(4)*100;
		pWriteData.UpdateDate += (int)GetValue(5);
		pWriteData.UpdateTime = (int)GetValue(5)*100;
		pWriteData.UpdateTime += (int)GetValue(6);
		pWriteData.StockCount = (int)GetValue(10);

		for(int i=0;i<pWriteData.StockCount;i++)
		{
			ZENTC_DJ_CONDITION_ITEM pItem = new ZENTC_DJ_CONDITION_ITEM();
			pItem.ServiceID = (int)GetValue(6);
			pItem.StockID = (int)GetValue(15);
			pWriteData.DataList.add(pItem);
		}
		// The bit read here follows the list, so it is the message's last field and becomes
		// WriteData's argument for result 35.
		WriteData( 35, GetValue(1), pWriteData );
	}

	/**
	 * Result 30. The 6-bit version controls the fields: version 1 and up carry the basic item,
	 * version 2 adds RedOneCode, and version 3 adds a 3-bit decimal count. The date is yyyymmdd on
	 * a 2018 base. Code arrays are filled to their own lengths, one byte per character, so their
	 * sizes set how many bytes are read.
	 */
	private void decodeHsrHighLowRedList()
	{
		ZENTC_HSR_HIGH_LOW_RED pWriteData = new ZENTC_HSR_HIGH_LOW_RED();
		int nVer = (int)GetValue(6);
		if(nVer >= 1)
		{
			pWriteData.nCount = (int)GetValue(5);				//count	
			pWriteData.nDate = 20180000;
			pWriteData.nDate += (int)GetValue(7)*10000;
			pWriteData.nDate += (int)GetValue(4)*100;
			pWriteData.nDate += (int)GetValue(5);
			pWriteData.nTime = (int)GetValue(5)*100;
			pWriteData.nTime += (int)GetValue(6);

			for(int i=0;i<pWriteData.nCount;i++)
			{
				ZENTC_HSR_HIGH_LOW_RED_DATA pItem = new ZENTC_HSR_HIGH_LOW_RED_DATA();
				pItem.ServiceID = (int)GetValue(6);							//SERVICE ID
				pItem.StockID = (int)GetValue(16);					//Stock ID
				if(nVer >= 3)
				{
					pItem.Decimal = (byte)GetValue(3);				//Decimal
				}
				decodeCharArray( pItem.StockIDCode );
				decodeCharArray( pItem.StockNameCode );

				decodeCharArray( pItem.DealPriceCode );
				pItem.DealPrice = decodeUnsignedValue();

				decodeCharArray( pItem.LowBPCode );
				pItem.LowBP = decodeUnsignedValue();		//Low

				decodeCharArray( pItem.HighBPCode );
				pItem.HighBP = decodeUnsignedValue();		//high

				// RedOne's value comes before its code, the reverse order of the other pairs.
				pItem.RedOne = decodeUnsignedValue();
				if(nVer >= 2)
				{
					decodeCharArray( pItem.RedOneCode );
				}

				pWriteData.DataList.add(pItem);
			}
		}
		WriteData( 30, 0, pWriteData );
	}
	private void decodeDjBuysallList(int nConsultID)
	{
		ZENTC_DJ_BUYSALL_LIST pWriteData = new ZENTC_DJ_BUYSALL_LIST();
		pWriteData.nConsultID = (short) nConsultID;
		pWriteData.nDataType = (byte)GetValue(6);
		pWriteData.nServiceID = (int)GetValue(6);
		pWriteData.nStkID = (int)GetValue(15);
		pWriteData.nPeriod = (byte)GetValue(1);

		// Consult 18 adds an 8-bit sync ID to the header and, for each item, a multi flag and a
		// price with a 2-bit width selector (12, 14, 16 or 22 bits). Other consults' items carry
		// only the date, hour and buy/sell code.
		if(pWriteData.nConsultID == 18)
			pWriteData.nSyncID = (int)GetValue(8);
		else
			pWriteData.nSyncID = 0;
		int nDataCount =  (int)GetValue(10);
		
		pWriteData.DataList.clear();
		for(int i=0;i<nDataCount;i++)
		{
			ZENTC_BUYSALL_ITEM pItem = new ZENTC_BUYSALL_ITEM();
			// Item years are offsets from 2010, so 13 means 2023; after the list, a final bit is
			// passed to WriteData for result 36.
			pItem.Year = (int)GetValue(7) + 2010;
			pItem.Month = (byte)GetValue(4);
			pItem.Day = (byte)GetValue(5);
			pItem.Hour = (byte)GetValue(5);
			pItem.BuySall = (byte)GetValue(2);
			if(pWriteData.nConsultID == 18)
			{
				if((int)GetValue(1) == 0)
					pItem.MultiFlag = false;
				else
					pItem.MultiFlag = true;
				int nTemp = (int)GetValue(2);
				switch(nTemp)
				{
					case 0 : 
						pItem.Price = (int)GetValue(12);
						break;
					case 1 : 
						pItem.Price = (int)GetValue(14);
						break;
					case 2 : 
						pItem.Price = (int)GetValue(16);
						break;
					case 3 : 
						pItem.Price = (int)GetValue(22);
						break;
				}
			}
			pWriteData.DataList.add(pItem);
		}
		WriteData( 36, GetValue(1), pWriteData );
	}

	/**
	 * Fills the whole array with one byte per character; a null array reads nothing.
	 */
	private void decodeCharArray(char[] StringChar)
	{
		if(StringChar != null)
			for(int i=0;i<StringChar.length;i++)
				StringChar[i] = (char)GetValue(8);
	}
	private int decodeUnsignedValue()
	{
		long bits1 = 0	;
		// A 1-bit selector picks a 16-bit or a 32-bit value.
		bits1	= GetValue(1)		;
		if(bits1==0)
			bits1 = GetValue(16);
		else
			bits1 = GetValue(32);

		// Readings above 0x7FFFFFFF are capped at 0x7FFFFFFF before the cast to int; for example,
		// 0xFFFFFFFF comes back as 2147483647.
		if(bits1 > 0x7FFFFFFF)
			bits1 = 0x7FFFFFFF;
		
		return (int)bits1;
	}
	/**
	 * Result 23: a 15-bit stock sequence and a start date with a 1980-based year, then a day count
	 * in 8 or 16 bits chosen by one selector bit.
	 */
	private void decodeMoneyWinnerHisDateRange()
	{
		ZENTC_WRITE_MONEY_WINNER_HIS_DATE_RANGE pWriteData = new ZENTC_WRITE_MONEY_WINNER_HIS_DATE_RANGE();
		pWriteData.nStkSeq = (short)GetValue(15);
		int dateYear = (int)GetValue(7)+1980;
		int dateMonth = (int)GetValue(4);
		int dateDay = (int)GetValue(5);
		int startDate = dateYear*10000+dateMonth*100+dateDay;
		int startDays = DateConvert.LDateToDays(startDate);
		
		pWriteData.nStartDate = startDate;

		int nCount = (int)GetValue(1);
		long passDay = 0;
		switch(nCount)
		{
		case 0:
			passDay = GetValue(8);
			break;
		case 1:
			passDay = GetValue(16);
			break;
		default:
			passDay = 0;
			break;
		}
		// The end date is found by turning the start date into a day number with DateConvert,
		// adding the day count and converting back.
		int endDate = DateConvert.DaysToLDate(startDays + (int)passDay);

		pWriteData.nEndDate = endDate;
		WriteData( 23, 0, pWriteData );
	}
	
	/**
	 * Consults 14, 15 and 18 go to their own decoders; any other consult is read as a dated stock
	 * list and reported as result 17. Each item has many fields, each with a 2-bit width selector,
	 * and certain reserved raw values are replaced by ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA.
	 */
	private void decodeBlackHorseList()
	{
		byte nNW = 0;

		byte nConsultID = 0;

		nConsultID = (byte)GetValue(5);
		if (nConsultID == 14)
		{
			decodeStockGpsVersion();
			return;
		}
		else if(nConsultID == 15)
		{
			decodeHsrLongShortList();
			return;
		}
		else if(nConsultID == 18)
		{
			decodeDjThermographList();
			return;
		}
		
		ZENTC_WRITE_BLACK_HORSE_LIST pWriteData = new ZENTC_WRITE_BLACK_HORSE_LIST();

		pWriteData.nConsultID = nConsultID;
		pWriteData.nServiceID = (byte)GetValue(4);
		pWriteData.nReplyID = (byte)GetValue(4); 

		pWriteData.nDataYear = (short)GetValue(7);
		pWriteData.nDataYear += 2014;
		pWriteData.nDataMonth = (byte)GetValue(4);
		pWriteData.nDataDay = (byte)GetValue(5);

		nNW = (byte)GetValue(1);
		if(nNW == 0)
			pWriteData.nInternalIDCount = (short)GetValue(8);
		else if(nNW == 1)
			pWriteData.nInternalIDCount = (short)GetValue(11);

		// internalIDList is created only when the count is positive.
		if (pWriteData.nInternalIDCount > 0)
		{
			pWriteData.internalIDList = new ZENTC_WRITE_BLACK_HORSE_LIST.ZENTC_WRITE_BH_STOCK_ITEM[pWriteData.nInternalIDCount];
		}
		
		int idxBase = 0;
		for(int i=0; i<pWriteData.nInternalIDCount; i++)
		{
			pWriteData.internalIDList[i] = new ZENTC_WRITE_BLACK_HORSE_LIST.ZENTC_WRITE_BH_STOCK_ITEM();

			// Stock sequences follow the same delta and absolute rule as in decodeRgyList.
			nNW = (byte)GetValue(2);
			boolean bIdxAbsolute = false;
			if (nNW == 0)
			{
				idxBase = (int)GetValue( 0x8, true );
			}
			else if (nNW == 1)
			{
				idxBase = (int)GetValue( 0xb, true );
			}
			else if (nNW == 2)
			{
				idxBase = (int)GetValue( 0xd, true );
			}
			else if (nNW == 3)
			{
				idxBase = (int)GetValue( 0xf );
				bIdxAbsolute = true;
			}

			if ( i != 0 && !bIdxAbsolute )
					pWriteData.internalIDList[i].StockSeq = (short) (pWriteData.internalIDList[i-1].StockSeq + idxBase);
			else
					pWriteData.internalIDList[i].StockSeq = (short)idxBase;

			pWriteData.internalIDList[i].CANGrade = (short)GetValue(4);

			nNW = (byte)GetValue(2);
			if (nNW == 0)
				pWriteData.internalIDList[i].EnterBlackHorse = (int)GetValue( 0x4);
			else if (nNW == 1)
				pWriteData.internalIDList[i].EnterBlackHorse = (int)GetValue( 0x8);
			else if (nNW == 2)
				pWriteData.internalIDList[i].EnterBlackHorse = (int)GetValue( 0xc);
			else if (nNW == 3)
				pWriteData.internalIDList[i].EnterBlackHorse = (int)GetValue( 0x10);

			// A raw 0x8000 becomes NA_DATA here. The 32-bit-capable fields below test for
			// 0x80000000, and the up/down rates test for 0x7fffff.
			if( pWriteData.internalIDList[i].EnterBlackHorse == 0x8000 )
				pWriteData.internalIDList[i].EnterBlackHorse = ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA;

			nNW = (byte)GetValue(2);
			if (nNW == 0)
				pWriteData.internalIDList[i].AverageTurnOver = (int)GetValue( 0x8);
			else if (nNW == 1)
				pWriteData.internalIDList[i].AverageTurnOver = (int)GetValue( 0x10);
			else if (nNW == 2)
				pWriteData.internalIDList[i].AverageTurnOver = (int)GetValue( 0x18);
			else if (nNW == 3)
				pWriteData.internalIDList[i].AverageTurnOver = (int)GetValue( 0x20);

			if( pWriteData.internalIDList[i].AverageTurnOver == 0x80000000 )
				pWriteData.internalIDList[i].AverageTurnOver = ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA;

			pWriteData.internalIDList[i].TCRI = (short)GetValue(4);

			// The TCRI year is an offset from 2014. When both month and day are 0, the year is set
			// to 0 so that an empty date reads as all zeros.
			pWriteData.internalIDList[i].TCRIYear = (short)GetValue(7);
			pWriteData.internalIDList[i].TCRIYear += 2014;

			pWriteData.internalIDList[i].TCRIMonth = (short)GetValue(4);
			pWriteData.internalIDList[i].TCRIDay = (short)GetValue(5);

			if( pWriteData.internalIDList[i].TCRIMonth == 0 && pWriteData.internalIDList[i].TCRIDay == 0 )
				pWriteData.internalIDList[i].TCRIYear = 0;

			nNW = (byte)GetValue(2);
			if (nNW == 0)
				pWriteData.internalIDList[i].EPSPerSeason = (int)GetValue( 0x8, true );
			else if (nNW == 1)
				pWriteData.internalIDList[i].EPSPerSeason = (int)GetValue( 0x10, true );
			else if (nNW == 2)
				pWriteData.internalIDList[i].EPSPerSeason = (int)GetValue( 0x18, true );
			else if (nNW == 3)
				pWriteData.internalIDList[i].EPSPerSeason = (int)GetValue( 0x20, true );

			if( pWriteData.internalIDList[i].EPSPerSeason == 0x80000000 )
				pWriteData.internalIDList[i].EPSPerSeason = ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA;

			nNW = (byte)GetValue(2);
			if (nNW == 0)
				pWriteData.internalIDList[i].OperIncomeRateSeason = (int)GetValue( 0x8, true );
			else if (nNW == 1)
				pWriteData.internalIDList[i].OperIncomeRateSeason =(int) GetValue( 0x10, true );
			else if (nNW == 2)
				pWriteData.internalIDList[i].OperIncomeRateSeason = (int)GetValue( 0x18, true );
			else if (nNW == 3)
				pWriteData.internalIDList[i].OperIncomeRateSeason = (int)GetValue( 0x20, true );

			if( pWriteData.internalIDList[i].OperIncomeRateSeason == 0x80000000 )
				pWriteData.internalIDList[i].OperIncomeRateSeason = ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA;

			nNW = (byte)GetValue(2);
			if (nNW == 0)
				pWriteData.internalIDList[i].OperIncomeRateYear = (int)GetValue( 0x8, true );
			else if (nNW == 1)
				pWriteData.internalIDList[i].OperIncomeRateYear = (int)GetValue( 0x10, true );
			else if (nNW == 2)
				pWriteData.internalIDList[i].OperIncomeRateYear = (int)GetValue( 0x18, true );
			else if (nNW == 3)
				pWriteData.internalIDList[i].OperIncomeRateYear = (int)GetValue( 0x20, true );

			if( pWriteData.internalIDList[i].OperIncomeRateYear == 0x80000000 )
				pWriteData.internalIDList[i].OperIncomeRateYear = ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA;

			nNW = (byte)GetValue(2);
			if (nNW == 0)
				pWriteData.internalIDList[i].NetSalesRateMonth = (int)GetValue( 0x8, true );
			else if (nNW == 1)
				pWriteData.internalIDList[i].NetSalesRateMonth = (int)GetValue( 0x10, true );
			else if (nNW == 2)
				pWriteData.internalIDList[i].NetSalesRateMonth = (int)GetValue( 0x18, true );
			else if (nNW == 3)
				pWriteData.internalIDList[i].NetSalesRateMonth = (int)GetValue( 0x20, true );

			if( pWriteData.internalIDList[i].NetSalesRateMonth == 0x80000000 )
				pWriteData.internalIDList[i].NetSalesRateMonth = ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA;

			nNW = (byte)GetValue(2);
			// The up/down rates use 6, 12, 18 or 24-bit widths.
			if (nNW == 0)
				pWriteData.internalIDList[i].UpDownRateSeason = (int)GetValue( 0x6, true );
			else if (nNW == 1)
				pWriteData.internalIDList[i].UpDownRateSeason = (int)GetValue( 0xc, true );
			else if (nNW == 2)
				pWriteData.internalIDList[i].UpDownRateSeason = (int)GetValue( 0x12, true );
			else if (nNW == 3)
				pWriteData.internalIDList[i].UpDownRateSeason = (int)GetValue( 0x18, true );

			if( pWriteData.internalIDList[i].UpDownRateSeason == 0x7fffff )
				pWriteData.internalIDList[i].UpDownRateSeason = ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA;

			nNW = (byte)GetValue(2);
			if (nNW == 0)
				pWriteData.internalIDList[i].UpDownExtraRateSeason = (int)GetValue( 0x6, true );
			else if (nNW == 1)
				pWriteData.internalIDList[i].UpDownExtraRateSeason = (int)GetValue( 0xc, true );
			else if (nNW == 2)
				pWriteData.internalIDList[i].UpDownExtraRateSeason = (int)GetValue( 0x12, true );
			else if (nNW == 3)
				pWriteData.internalIDList[i].UpDownExtraRateSeason = (int)GetValue( 0x18, true );

			if( pWriteData.internalIDList[i].UpDownExtraRateSeason == 0x7fffff )
				pWriteData.internalIDList[i].UpDownExtraRateSeason = ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA;

		}

		WriteData(17, 0, pWriteData);
	}

	/**
	 * Same layout as decodeStockGps, reached through response 10/2 and reported as result 28.
	 */
	private void decodeStockGpsVersion()
	{
		ZENTC_WRITE_STOCK_GPS pWriteData = new ZENTC_WRITE_STOCK_GPS();
		pWriteData.nVer = (short)GetValue( 8 );

		int nByteSize = (int)GetValue( 12 );
		
		if (nByteSize > 0)
		{
			decodeStringBuffer(pWriteData.strDataInfo, nByteSize);
		}

		WriteData( 28, nByteSize, pWriteData);
	}
	
	/**
	 * Result 31. From version 1, a dated header and a stock are followed by five code and value
	 * pairs for each of the periods K1, K5, K10, K15, K20, K30, K60, Day, Wek and Mth: 50 pairs,
	 * each code a char array and each value from decodeUnsignedValue. Version 3 adds a 3-bit
	 * decimal count before the codes.
	 */
	private void decodeHsrLongShortList()
	{
		ZENTC_HSR_LONG_SHORT pWriteData = new ZENTC_HSR_LONG_SHORT();
		int nVer = (int)GetValue(6);

		if(nVer >= 1)
		{
			pWriteData.nDate = 20180000;
			pWriteData.nDate += (int)GetValue(7)*10000;

			pWriteData.nDate += (int)GetValue(4)*100;
			pWriteData.nDate += (int)GetValue(5);

			pWriteData.nTime = (int)GetValue(5)*100;
			pWriteData.nTime += (int)GetValue(6);

			pWriteData.ServiceID = (int)GetValue(6);
			pWriteData.StockID = (int)GetValue(16);
			if(nVer >= 3)
			{
				pWriteData.Decimal = (byte)GetValue(3);				//Decimal
			}
			decodeCharArray( pWriteData.StockIDCode );
			decodeCharArray( pWriteData.StockNameCode );

			decodeCharArray( pWriteData.K1F1Code );
			pWriteData.K1F1 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K1F2Code );
			pWriteData.K1F2 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K1F3Code );
			pWriteData.K1F3 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K1F4Code );
			pWriteData.K1F4 = decodeUnsignedValue();


			decodeCharArray( pWriteData.K1F5Code );
			pWriteData.K1F5 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K5F1Code );
			pWriteData.K5F1 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K5F2Code );
			pWriteData.K5F2 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K5F3Code );
			pWriteData.K5F3 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K5F4Code );
			pWriteData.K5F4 = decodeUnsignedValue();


			decodeCharArray( pWriteData.K5F5Code );
			pWriteData.K5F5 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K10F1Code );
			pWriteData.K10F1 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K10F2Code );
			pWriteData.K10F2 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K10F3Code );
			pWriteData.K10F3 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K10F4Code );
			pWriteData.K10F4 = decodeUnsignedValue();


			decodeCharArray( pWriteData.K10F5Code );
			pWriteData.K10F5 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K15F1Code );
			pWriteData.K15F1 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K15F2Code );
			pWriteData.K15F2 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K15F3Code );
			pWriteData.K15F3 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K15F4Code );
			pWriteData.K15F4 = decodeUnsignedValue();


			decodeCharArray( pWriteData.K15F5Code );
			pWriteData.K15F5 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K20F1Code );
			pWriteData.K20F1 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K20F2Code );
			pWriteData.K20F2 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K20F3Code );
			pWriteData.K20F3 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K20F4Code );
			pWriteData.K20F4 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K20F5Code );
			pWriteData.K20F5 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K30F1Code );
			pWriteData.K30F1 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K30F2Code );
			pWriteData.K30F2 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K30F3Code );
			pWriteData.K30F3 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K30F4Code );
			pWriteData.K30F4 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K30F5Code );
			pWriteData.K30F5 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K60F1Code );
			pWriteData.K60F1 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K60F2Code );
			pWriteData.K60F2 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K60F3Code );
			pWriteData.K60F3 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K60F4Code );
			pWriteData.K60F4 = decodeUnsignedValue();

			decodeCharArray( pWriteData.K60F5Code );
			pWriteData.K60F5 = decodeUnsignedValue();

			decodeCharArray( pWriteData.DayF1Code );
			pWriteData.DayF1 = decodeUnsignedValue();

			decodeCharArray( pWriteData.DayF2Code );
			pWriteData.DayF2 = decodeUnsignedValue();

			decodeCharArray( pWriteData.DayF3Code );
			pWriteData.DayF3 = decodeUnsignedValue();

			decodeCharArray( pWriteData.DayF4Code );
			pWriteData.DayF4 = decodeUnsignedValue();

			decodeCharArray( pWriteData.DayF5Code );
			pWriteData.DayF5 = decodeUnsignedValue();

			decodeCharArray( pWriteData.WekF1Code );
			pWriteData.WekF1 = decodeUnsignedValue();

			decodeCharArray( pWriteData.WekF2Code );
			pWriteData.WekF2 = decodeUnsignedValue();

			decodeCharArray( pWriteData.WekF3Code );
			pWriteData.WekF3 = decodeUnsignedValue();

			decodeCharArray( pWriteData.WekF4Code );
			pWriteData.WekF4 = decodeUnsignedValue();

			decodeCharArray( pWriteData.WekF5Code );
			pWriteData.WekF5 = decodeUnsignedValue();

			decodeCharArray( pWriteData.MthF1Code );
			pWriteData.MthF1 = decodeUnsignedValue();

			decodeCharArray( pWriteData.MthF2Code );
			pWriteData.MthF2 = decodeUnsignedValue();

			decodeCharArray( pWriteData.MthF3Code );
			pWriteData.MthF3 = decodeUnsignedValue();

			decodeCharArray( pWriteData.MthF4Code );
			pWriteData.MthF4 = decodeUnsignedValue();

			decodeCharArray( pWriteData.MthF5Code );
			pWriteData.MthF5 = decodeUnsignedValue();


		}

		WriteData(31, 0, pWriteData);
	}
	/**
	 * Result 37: a header date and time on a 2020 base, then a 10-bit count of items. Each item
	 * has a year offset from 2019, an 8-bit thermometer value and a 12-bit line value. A final bit
	 * is passed to WriteData.
	 */
	private void decodeDjThermographList()
	{
		ZENTC_DJ_THERMOGRAPH pWriteData = new ZENTC_DJ_THERMOGRAPH();
		pWriteData.UpdateDate = 20200000;
		pWriteData.UpdateDate += (int)GetValue(7)*10000;
		pWriteData.UpdateDate += (int)GetValue(4)*100;
		pWriteData.UpdateDate += (int)GetValue(5);
		pWriteData.UpdateTime = (int)GetValue(5)*100;
		pWriteData.UpdateTime += (int)GetValue(6);
		int nDataCount =  (int)GetValue(10);
		pWriteData.DataList.clear();
		for(int i=0;i<nDataCount;i++)
		{
			ZENTC_THERMOGRAPH_ITEM pItem = new ZENTC_THERMOGRAPH_ITEM();
			pItem.Year = (int)GetValue(7) + 2019;
			pItem.Month = (byte)GetValue(4);
			pItem.Day = (byte)GetValue(5);
			pItem.Thermometer = (int)GetValue(8);
			pItem.WarmCodeLine = (int)GetValue(12);
			pWriteData.DataList.add(pItem);
		}
		WriteData( 37, GetValue(1), pWriteData );
	}
	/**
	 * Consult 15 goes to decodeHsrBuySellList; every other consult is read as a list of dates and
	 * reported as result 18.
	 */
	private void decodeKlineHistoryList()
	{
		byte nNW = 0;

		byte nConsultID = 0;

		nConsultID = (byte)GetValue(5);

		if(nConsultID == 15)
		{
			decodeHsrBuySellList();
			return;
		}
		
		ZENTC_WRITE_KLINE_HISTORY_LIST pWriteData = new ZENTC_WRITE_KLINE_HISTORY_LIST();

		pWriteData.nConsultID = nConsultID;
		pWriteData.nServiceID = (byte)GetValue(6);
		pWriteData.nReplyID = (byte)GetValue(4); 

		pWriteData.nDataYear = (short)GetValue(7);
		pWriteData.nDataYear += 2014;
		pWriteData.nDataMonth = (byte)GetValue(4);
		pWriteData.nDataDay = (byte)GetValue(5);
		// This 6-bit field is read and discarded so that the sub-service ID after it is read from
		// the right position.
		GetValue(6);
		pWriteData.nSubServiceID = (byte)GetValue(6);

		nNW = (byte)GetValue(1);
		if(nNW == 0)
			pWriteData.nDateCount = (short)GetValue(8);
		else if(nNW == 1)
			pWriteData.nDateCount = (short)GetValue(11);

		for(int i=0; i<pWriteData.nDateCount && i<pWriteData.dateList.length; i++)
		{
			// List dates use a 1980 base while the header date uses 2014, so a stored 43 means
			// 2023 here but 2057 in the header.
			pWriteData.dateList[i].nDataYear = (short)GetValue(7);
			pWriteData.dateList[i].nDataYear += (short)1980;

			pWriteData.dateList[i].nDataMonth = (byte)GetValue(4);
			pWriteData.dateList[i].nDataDay = (byte)GetValue(5);

		}
		WriteData(18, 0, pWriteData);
	}

	/**
	 * Result 32: from version 1, a date and time on a 2018 base, a stock, a decimal count from
	 * version 3, and buy and sell prices read by decodeUnsignedValue.
	 */
	private void decodeHsrBuySellList()
	{
		ZENTC_HSR_BUY_SELL pWriteData = new ZENTC_HSR_BUY_SELL();
		int nVer = (int)GetValue(6);

		if(nVer >= 1)
		{
			pWriteData.nDate = 20180000;
			pWriteData.nDate += (int)GetValue(7)*10000;

			pWriteData.nDate += (int)GetValue(4)*100;
			pWriteData.nDate += (int)GetValue(5);

			pWriteData.nTime = (int)GetValue(5)*100;
			pWriteData.nTime += (int)GetValue(6);

			pWriteData.ServiceID = (int)GetValue(6);
			pWriteData.StockID = (int)GetValue(16);
			if(nVer >= 3)
			{
				pWriteData.Decimal = (byte)GetValue(3);				//Decimal
			}
			pWriteData.BuyPrice= decodeUnsignedValue();

			pWriteData.SellPrice= decodeUnsignedValue();
		}

		WriteData(32, 0, pWriteData);
	}
	
	/**
	 * Result 20: the count width is chosen by a 2-bit selector (6, 8, 10 or 12 bits). Absolute IDs
	 * follow, each with its own 8/11/13/15-bit selector, read only while the index is within
	 * internalIDList.
	 */
	private void decodeMoneyWinnerStkList()
	{
		GetValue(5); // consult ID, not used
		ZENTC_WRITE_MONEY_WINNER_STKLIST pWriteData = new ZENTC_WRITE_MONEY_WINNER_STKLIST();
		pWriteData.byDataType = (byte)GetValue(4);
		byte nNW = (byte)GetValue(2);
		if (nNW == 0)
			pWriteData.nInternalIDCount = (short)GetValue(6);
		else if (nNW == 1)
			pWriteData.nInternalIDCount = (short)GetValue(8);
		else if (nNW == 2)
			pWriteData.nInternalIDCount = (short)GetValue(10);
		else if (nNW == 3)
			pWriteData.nInternalIDCount = (short)GetValue(12);
		
		for(int i=0; i<pWriteData.nInternalIDCount && i<pWriteData.internalIDList.length; i++)
		{
			nNW = (byte)GetValue(2);
			if (nNW == 0)
				pWriteData.internalIDList[i] = (short)GetValue(8);
			else if (nNW == 1)
				pWriteData.internalIDList[i] = (short)GetValue(11);
			else if (nNW == 2)
				pWriteData.internalIDList[i] = (short)GetValue(13);
			else if (nNW == 3)
				pWriteData.internalIDList[i] = (short)GetValue(15);
		}
		WriteData( 20, 0, pWriteData );
	}
	/**
	 * Result 21: an ID and five figures for each item. For each figure, selector 0 stores NA_DATA
	 * with no payload, and 1 to 3 pick a width; for example, earn days use 5, 7 or 10 bits.
	 */
	private void decodeMoneyWinnerDailyData()
	{
		GetValue(5); // consult ID, not used
		ZENTC_WRITE_MONEY_WINNER_DAILY_DATA pWriteData = new ZENTC_WRITE_MONEY_WINNER_DAILY_DATA();
		
		byte nNW = 0;
		// byCount is 0 to 31, so there are 1 to 32 items.
		byte byCount = (byte)GetValue(5);
		pWriteData.nCount = (short)(byCount+1);
		pWriteData.InternalData = new ZENTC_WRITE_MONEY_WINNER_DAILY_DATA.ZENTC_DAILY_DATA[pWriteData.nCount];
		for(int i = 0;i<pWriteData.nCount;i++)
		{
			pWriteData.InternalData[i] = new ZENTC_WRITE_MONEY_WINNER_DAILY_DATA.ZENTC_DAILY_DATA();
			nNW = (byte)GetValue(2);
			if (nNW == 0)
				pWriteData.InternalData[i].nInternalID = (short)GetValue(8);
			else if (nNW == 1)
				pWriteData.InternalData[i].nInternalID = (short)GetValue(11);
			else if (nNW == 2)
				pWriteData.InternalData[i].nInternalID = (short)GetValue(13);
			else if (nNW == 3)
				pWriteData.InternalData[i].nInternalID = (short)GetValue(15);
			nNW = (byte)GetValue(2);
			if (nNW == 0)
				pWriteData.InternalData[i].nEarnDays = ZENTC_MONEY_WINNER_DAILY_DATA.NA_DATA;
			else if (nNW == 1)
				pWriteData.InternalData[i].nEarnDays = (int)GetValue(5,true);
			else if (nNW == 2)
				pWriteData.InternalData[i].nEarnDays = (int)GetValue(7,true);
			else if (nNW == 3)
				pWriteData.InternalData[i].nEarnDays = (int)GetValue(10,true);
			nNW = (byte)GetValue(2);
			if (nNW == 0)
				pWriteData.InternalData[i].nTurnPrice = ZENTC_MONEY_WINNER_DAILY_DATA.NA_DATA;
			else if (nNW == 1)
				pWriteData.InternalData[i].nTurnPrice = (int)GetValue(14);
			else if (nNW == 2)
				pWriteData.InternalData[i].nTurnPrice = (int)GetValue(20);
			else if (nNW == 3)
				pWriteData.InternalData[i].nTurnPrice = (int)GetValue(26);
			pWriteData.InternalData[i].byTrentType = (byte) GetValue(3);
			nNW = (byte)GetValue(2);
			if (nNW == 0)
				pWriteData.InternalData[i].nReturnRate = ZENTC_MONEY_WINNER_DAILY_DATA.NA_DATA;
			else if (nNW == 1)
				pWriteData.InternalData[i].nReturnRate = (int)GetValue(20,true);
			else if (nNW == 2)
				pWriteData.InternalData[i].nReturnRate = (int)GetValue(24,true);
			else if (nNW == 3)
				pWriteData.InternalData[i].nReturnRate = (int)GetValue(32,true);
			nNW = (byte)GetValue(2);
			if (nNW == 0)
				pWriteData.InternalData[i].nSuccessRate = ZENTC_MONEY_WINNER_DAILY_DATA.NA_DATA;
			else if (nNW == 1)
				pWriteData.InternalData[i].nSuccessRate = (int)GetValue(19);
			else if (nNW == 2)
				pWriteData.InternalData[i].nSuccessRate = (int)GetValue(21);
			else if (nNW == 3)
				pWriteData.InternalData[i].nSuccessRate = (int)GetValue(32);
			nNW = (byte)GetValue(2);
			if (nNW == 0)
				pWriteData.InternalData[i].nPasReturnRate = ZENTC_MONEY_WINNER_DAILY_DATA.NA_DATA;
			else if (nNW == 1)
				pWriteData.InternalData[i].nPasReturnRate = (int)GetValue(21,true);
			else if (nNW == 2)
				pWriteData.InternalData[i].nPasReturnRate = (int)GetValue(26,true);
			else if (nNW == 3)
				pWriteData.InternalData[i].nPasReturnRate = (int)GetValue(32,true);
		}
		WriteData( 21, 0, pWriteData );
		// Items are nulled once WriteData returns, as in the other list decoders.
		for(int i = 0;i<pWriteData.nCount;i++)
			pWriteData.InternalData[i] = null;
	}
	/**
	 * Result 22: a stock sequence and a 13-bit record count, then for a non-empty list a
	 * 1980-based start date and records that each add a day gap to the previous date and carry a
	 * 1-bit arrow type.
	 */
	private void decodeMoneyWinnerHisData()
	{
		GetValue(5); // consult ID, not used
		ZENTC_WRITE_MONEY_WINNER_HIS_DATA pWriteData = new ZENTC_WRITE_MONEY_WINNER_HIS_DATA();
		byte nNW = (byte)GetValue(2);
		if (nNW == 0)
			pWriteData.nStkSeq = (short)GetValue(8);
		else if (nNW == 1)
			pWriteData.nStkSeq = (short)GetValue(11);
		else if (nNW == 2)
			pWriteData.nStkSeq = (short)GetValue(13);
		else if (nNW == 3)
			pWriteData.nStkSeq = (short)GetValue(15);
		pWriteData.nRecordCount = (int)GetValue(13);
		// A zero count reports at once, without reading a start date.
		if(pWriteData.nRecordCount == 0)
		{
			WriteData( 22, 0, pWriteData );
			return;
		}
		pWriteData.nDates = new int[pWriteData.nRecordCount];
		pWriteData.byArrowType = new byte[pWriteData.nRecordCount];
		int dateYear = (int)GetValue(7)+1980;
		int dateMonth = (int)GetValue(4);
		int dateDay = (int)GetValue(5);
		int startDate = dateYear*10000+dateMonth*100+dateDay;
		int startDays = DateConvert.LDateToDays(startDate);
		for(int i = 0;i<pWriteData.nRecordCount;i++)
		{
			int passDay = 0;
			// The day gap is 5, 7, 10 or 13 bits wide, chosen by a 2-bit selector.
			switch((int)GetValue(2))
			{
			case 0:
				passDay = (short)GetValue(5);
				break;
			case 1:
				passDay = (short)GetValue(7);
				break;
			case 2:
				passDay = (short)GetValue(10);
				break;
			case 3:
				passDay = (short)GetValue(13);
				break;
			}
			pWriteData.nDates[i] = DateConvert.DaysToLDate(startDays + passDay);
			pWriteData.byArrowType[i] = (byte) GetValue(1);
			// Converting the stored date back to a day number makes the next gap count from this
			// record.
			startDays = DateConvert.LDateToDays(pWriteData.nDates[i]);
		}
		WriteData( 22, 0, pWriteData );
		pWriteData.nDates = null;
		pWriteData.byArrowType = null;
	}
	
	/**
	 * Reads lDataLen two-byte characters, that is lDataLen*2 bytes, in chunks of up to 1024 bytes,
	 * and appends each chunk's characters. Example: 600 characters are 1200 bytes, read as one
	 * 1024-byte chunk and one 176-byte chunk. Because 1024 is even, no character is split across
	 * chunks, and the method returns true in every case.
	 */
	boolean decodeStringBuffer(StringBuffer striDataInfo, long lDataLen)
	{
		byte[] buf = new byte[1024];

		long lTempLen = lDataLen * 2;
		long lOffset = 0;
		long lLoop = 0;

		// Clearing first means the buffer holds only this message's text.
		striDataInfo.setLength(0);

		const_loop_l:		for( ; ; ) 
		{
			for( long i = 0; i < buf.length; i++ ) 
			{
				buf[(int) i] = (byte) GetValue(8);
				lLoop = i + 1;
				if( (lOffset + lLoop) == lTempLen )
					break;
			}

			// Only the first lLoop bytes are converted, so bytes left over from a longer earlier
			// chunk are ignored.
			striDataInfo.append(convertByteArrayToString(buf, (int) lLoop));

			lOffset += lLoop;

			if( lOffset >= lTempLen )
				break const_loop_l;

			lLoop = 0;

		}

		return true;
	}
	public String convertByteArrayToString(byte[] byte_i, int len)
	{
		byte[] buf = new byte[2];
		String strValue = "";

		// Takes the bytes in pairs, byte i first and byte i+1 second, and decodes each pair as one
		// UTF-16 character. The i++, i-- and i++ steps plus the loop's own increment move i on by
		// two per pass, so len is expected to be even.
		for( int i = 0; i < len; i++ )
		{
			i++;
			buf[1] = byte_i[i];

			i--;
			buf[0] = byte_i[i];

			i++;


			try {
				strValue += new String(buf, "UTF-16");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return strValue;
	}
}
