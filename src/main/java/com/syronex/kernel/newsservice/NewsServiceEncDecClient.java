/*
 * Converts request objects into a bit-packed wire format for a news service and turns incoming
 * bit-packed messages back into news records. OnEncode picks an encoder by request id, and each
 * encoder writes a command header and then fields of fixed bit widths through SetValue. OnDecode
 * reads a 4-bit main command and a 4-bit sub-command through GetValue and hands off to a decoder;
 * most decoders report their results through WriteData under numeric codes. The day from the
 * latest update-date message is kept in a shared Calendar, which later titles and day offsets use,
 * so that message affects only messages decoded after it. Long contents can span several packets:
 * their chunks collect in a shared ContentBuffer until the last one arrives, and are then joined,
 * inflated when needed, and converted to text by convertByteArrayToString.
 */
package com.syronex.kernel.newsservice;

import android.os.Build;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.newsservicedata.NS_GET_NEWS_CONTENT;
import com.syronex.kernel.newsservicedata.NS_GET_RT_NEWS_TITLE;
import com.syronex.kernel.newsservicedata.NS_SEARCH_HISTORY_NEWS;
import com.syronex.kernel.newsservicedata.NS_SEARCH_HISTORY_NEWS_CONTENT;
import com.syronex.kernel.newsservicedata.NS_SEARCH_RT_NEWS;
import com.syronex.kernel.newsservicedata.NS_WRITE_FUND_NEWS_CONTENT;
import com.syronex.kernel.newsservicedata.NS_WRITE_HIS_CATEGORY_CONTENT;
import com.syronex.kernel.newsservicedata.NS_WRITE_HIS_NEWS;
import com.syronex.kernel.newsservicedata.NS_WRITE_LOGIN_RESULT;
import com.syronex.kernel.newsservicedata.NS_WRITE_NEWS;
import com.syronex.kernel.newsservicedata.NS_WRITE_NEWS_CATEGORY_INFO;
import com.syronex.kernel.newsservicedata.NS_WRITE_NEWS_COUNT;
import com.syronex.kernel.newsservicedata.NS_WRITE_NEWS_COUNT_ITEM;
import com.syronex.kernel.newsservicedata.NS_WRITE_NEWS_DATE;
import com.syronex.kernel.newsservicedata.NS_WRITE_NEWS_MAPPING_LIST;
import com.syronex.kernel.newsservicedata.NS_WRITE_PRELOAD_ADD;
import com.syronex.kernel.newsservicedata.NS_WRITE_PRELOAD_ADD_CATEGORY;
import com.syronex.kernel.newsservicedata.NS_WRITE_PRELOAD_ADD_NEWS;
import com.syronex.kernel.newsservicedata.NS_WRITE_PRELOAD_DEL;
import com.syronex.kernel.newsservicedata.NS_WRITE_PRELOAD_DEL_CATEGORY;
import com.syronex.kernel.serviceapi.NewsDataAPI;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Fields are read and written strictly in order through the inherited GetValue and SetValue, so
 * each decoder must consume exactly the bits its message carries, or every later field shifts; the
 * calls with an extra true argument are used for the fields the code treats as signed steps.
 */
public class NewsServiceEncDecClient extends ServiceEncDecClient {

	/**
	 * Holds the chunks of the content currently being received. decodeRtNewsContentFirst,
	 * decodeHistoryNewsContent and decodeCategoryContent reset it, decodeRtNewsContentNext appends
	 * to it, and assembleNewsContent reads it.
	 */
	private ContentBuffer contentBuffer = new ContentBuffer();
	/**
	 * Reused holder for real-time news content; decodeRtNewsContentFirst resets it, and
	 * assembleNewsContent puts the text in it when the pending content type is 19.
	 */
	private NS_GET_NEWS_CONTENT newsContent = new NS_GET_NEWS_CONTENT();
	/**
	 * Reused holder for history content; decodeHistoryNewsContent resets it and adds one pair, and
	 * assembleNewsContent fills that pair for content type 26.
	 */
	private NS_SEARCH_HISTORY_NEWS_CONTENT
		historyContent = new NS_SEARCH_HISTORY_NEWS_CONTENT();
	/**
	 * Holder that receives the assembled text when the pending content type is 40.
	 */
	private NS_WRITE_FUND_NEWS_CONTENT
		fundContent = new NS_WRITE_FUND_NEWS_CONTENT();
	/**
	 * Reused holder for category content; decodeCategoryContent resets and fills its header
	 * fields, and assembleNewsContent sets its text for content type 53.
	 */
	private NS_WRITE_HIS_CATEGORY_CONTENT
		categoryContent = new NS_WRITE_HIS_CATEGORY_CONTENT();
	/**
	 * Starts at the current time. decodeNewsDate overwrites its year, month and day, and every
	 * decoder that stamps dates or steps back by a day offset reads from it.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Sent in 8 bits by the favourite requests and compared by the verify decoders with the 8-bit
	 * value in their replies; a reply carrying another value is rejected.
	 */
	private int authCode = 0;

	public NewsServiceEncDecClient() {

	}

	@Override
	public byte GetProtoVersion() {
		return 8;
	}

	/**
	 * Returns true for every pair, so every decoded title passes; the title decoders call it as
	 * their only filter before reporting.
	 */
	private boolean isCategoryAllowed(byte mainID, byte subID) {
		return true;
	}

	@Override
	protected void OnCreate(int from) {
	}

	/**
	 * The id chooses the encoder and fromData is cast to that encoder's request type, so an id
	 * paired with the wrong object type throws ClassCastException. An id that is not listed writes
	 * nothing.
	 */
	@Override
	protected void OnEncode(int from, Object fromData) {

		// Prints the id in hex, so id 37 appears as 0x25.
		KernelLog.d("NewsService", String.format("OnEncode: id=0x%02x", from));

		switch (from) {
			case 6:
				encodePing();
				break;
			case 2:
				encodeLoginNew((NS_REQUEST_LOGIN_NEW) fromData);
				break;
			case 37:
				encodeQueryRtNewsCount((NS_REQUEST_QUERY_RT_NEWS_COUNT) fromData);
				break;
			case 16:
				encodeRegisterPush((NS_REQUEST_REGISTER_PUSH) fromData);
				break;
			case 1:
				encodeLogin((NS_REQUEST_LOGIN) fromData);
				break;
			case 33:
				encodeQueryRtNewsTitle((NS_REQUEST_QUERY_RT_NEWS_TITLE) fromData);
				break;
			case 34:
				encodeQueryRtNewsContent((NS_REQUEST_QUERY_RT_NEWS_CONTENT) fromData);
				break;
			case 35:
				encodeQueryHistoryNewsTitle((NS_REQUEST_QUERY_HISTORY_NEWS_TITLE) fromData);
				break;
			case 36:
				encodeQueryHistoryNewsContent((NS_REQUEST_QUERY_HISTORY_NEWS_CONTENT) fromData);
				break;
			case 38:
				encodeRtNewsTitle((NS_REQUEST_RT_NEWS_TITLE) fromData);
				break;
			case 65:
				encodeQueryPreloadData((NS_REQUEST_QUERY_PRELOAD_DATA) fromData);
				break;
			case 49:
				encodeSearchRtNews((NS_REQUEST_SEARCH_RT_NEWS_STRING) fromData);
				break;
			case 50:
				encodeSearchHistoryNewsContain((NS_REQUEST_SEARCH_HISTORY_NEWS_CONTAIN) fromData);
				break;
			case 54:
				encodeSearchStockNews((NS_REQUEST_SEARCH_STOCK_NEWS)fromData);
				break;
			case 81:
				encodeFundSearchNews((NS_REQUEST_FUND_SEARCH_NEWS)fromData);
				break;
			case 82:
				encodeFundSearchNewsTitle((NS_REQUEST_FUND_SEARCH_NEWS_TITLE)fromData);
				break;
			case 83:
				encodeFundSearchNewsContent((NS_REQUEST_FUND_SEARCH_NEWS_CONTENT)fromData);
				break;
			case 96:
				encodeSetHisNewsCount((NS_REQUEST_SET_HIS_NEWS_COUNT)fromData);
				break;
			case 97:
				encodeHisNewsDateAndCount((NS_REQUEST_HIS_NEWS_DATE_AND_COUNT)fromData);
				break;
			case 98:
				encodeHistoryNewsTitle((NS_REQUEST_HISTORY_NEWS_TITLE)fromData);
				break;
			case 99:
				encodeHisCategoryContent((NS_REQUEST_HIS_CATEGORY_CONTENT)fromData);
				break;
			case 100:
				encodeUploadFavoriteNews((NS_REQUEST_UPLOAD_FAVORITE_NEWS)fromData);
				break;
			case 101:
				encodeFavoriteType((NS_REQUEST_FAVO_TYPE)fromData);
				break;
			// Ids 101 and 102 both take NS_REQUEST_FAVO_TYPE; their encoders differ only in the
			// sub-command they write.
			case 102:
				encodeFavoriteTypeExtended((NS_REQUEST_FAVO_TYPE)fromData);
				break;
		}
	}

	/**
	 * Returns false for main 0 sub 0, for main 6 subs 0 to 2, for an unknown main command, and
	 * when a decoder that returns a boolean returns false. A known main command with an unknown
	 * sub-command returns true without reading any more bits.
	 */
	@Override
	protected boolean OnDecode() {

		byte MainCmd = (byte) GetValue(4);
		byte SubCmd = (byte) GetValue(4);
		// Prints the two parts as hex digits side by side, so main 1 sub 4 logs as 0x14.
		KernelLog.d("NewsService", String.format("OnDecode: id=0x%x%x", MainCmd, SubCmd));

		switch (MainCmd) {
			case 0:
				switch (SubCmd) {
					case 0x00:
						return false;
					case 0x01:
						decodeLoginResult();
						break;
					case 0x02:
						decodeNewsCategoryInfo();
						break;
					case 0x03:
						decodePlaceholder();
						break;
					case 0x04:
						decodePlaceholderTwo();
						break;
					case 0x05:
						decodeNewsMappingList();
						break;
					case 0x06:
						decodeCompressFlag();
						break;
					case 0x07:
						// Reads no payload bits and calls NewsDataAPI.sendLogin(0, 0).
						NewsDataAPI.sendLogin(0, 0);
						break;
				}
				break;
			case 1:
				switch (SubCmd) {
					case 0x00:
						// The calendar update made here affects only title and history messages
						// decoded after it.
						decodeNewsDate();
						break;
					case 0x01:
						decodeNewsCount();
						break;
					case 0x02:
						decodeRtNewsByMode();
						break;
					case 0x03:
						decodeRtNewsContentFirst();
						break;
					case 0x04:
						// Returns false when the chunk sequence number does not match the content
						// that is pending.
						return decodeRtNewsContentNext();
					case 0x05:
						decodeFavoriteNews();
						break;
				}
				break;
			case 3:
				switch (SubCmd) {
					case 0x00:
						return decodePushRtNews();
				}
				break;
			case 4:
				switch (SubCmd) {
					case 0x02:
						decodeSearchRtNewsResult();
						break;
					case 0x03:
						decodeSearchHistoryNewsResult();
						break;
					case 0x07:
						decodeSearchRtNewsCompact();
						break;
				}
				break;
			case 2:
				switch (SubCmd) {
					case 0x02:
						decodeHistoryNewsContent();
						break;
					case 0x01:
						decodeSearchHistoryNews();
						break;
				}
				break;
			case 5:
				switch (SubCmd) {
					case 0x00:
						decodePreloadDelete();
						break;
					case 0x01:
						decodePreloadAdd();
						break;
					case 0x04:
						decodePreloadDone();
						break;
					case 0x02:
						decodePreloadAddWithFlags();
						break;
					case 0x03:
						decodePreloadDeleteNoSerial();
						break;
				}
				break;
			case 6:
				switch (SubCmd) {

					case 0x00:
					case 0x01:
					case 0x02:
						return false;

				}
				break;
			case 7:
				switch (SubCmd) {
					case 0x00:
						decodeAckCount();
						break;
					case 0x01:
						decodeHisNewsDates();
						break;
					case 0x02:
						decodeFavoriteDetail();
						break;
					case 0x03:
						decodeCategoryContent();
						break;
					case 0x04:
						return decodeVerifyLogin();
					case 0x05:
						return decodeVerifyLoginResult();
					case 0x06:
						return decodeVerifyFavorites();
				}
				break;
			default:
				return false;
		}

		return true;
	}

	/**
	 * Login request: the 8-bit command value 1, then the category code and the mapping-table code
	 * in 30 bits each, the device id in 8 bits, and the version in 30 bits.
	 */
	private void encodeLogin(NS_REQUEST_LOGIN param) {

		SetValue(1, 8);
		SetValue(param.NewsCategoryCode, 30);
		SetValue(param.NewsMappingTableCode, 30);
		SetValue(param.DeviceID, 8);
		SetValue(param.NewsAPVeriosn, 30);
	}

	/**
	 * Writes the 8-bit command value 2 and the 8-bit device id.
	 */
	private void encodeLoginNew(NS_REQUEST_LOGIN_NEW param) {
		SetValue(2, 8);
		SetValue(param.DeviceID, 8);
	}

	/**
	 * Writes the 8-bit command value 6 followed by a single set bit.
	 */
	private void encodePing() {
		SetValue(6, 8);
		SetValue(1, 1);
	}

	/**
	 * Register-push request: after the 4-bit 1 and 4-bit 0 header come three 1-bit flags, the
	 * middle one fixed at 0, and a 3-bit requestType. The type sets how deep the category path
	 * goes: 0 writes nothing, 1 the source, 2 source and category, 3 adds the sub-category, and 4
	 * adds a 6-bit count followed by that many further triples.
	 */
	private void encodeRegisterPush(NS_REQUEST_REGISTER_PUSH param) {

		SetValue(1, 4);
		SetValue(0, 4);
		SetValue(param.selfSelectFlag, 1);
		SetValue(0, 1);
		SetValue(param.level1NewsFlag, 1);
		SetValue(param.requestType, 3);

		switch (param.requestType) {
			case 0:
				break;
			case 1:
				SetValue(param.sourceID, 4);
				break;
			case 2:
				SetValue(param.sourceID, 4);
				SetValue(param.categoryID, 6);
				break;
			case 3:
				SetValue(param.sourceID, 4);
				SetValue(param.categoryID, 6);
				SetValue(param.subCategoryID, 7);
				break;
			case 4:
				SetValue(param.sourceID, 4);
				SetValue(param.categoryID, 6);
				SetValue(param.subCategoryID, 7);
				SetValue(param.countofSubCategory, 6);
				// moreSourceID, moreCategoryID and moreSubCategoryID are read by index up to
				// countofSubCategory, so each array needs at least that many entries.
				for (int i = 0; i < param.countofSubCategory; ++i) {
					SetValue(param.moreSourceID[i], 4);
					SetValue(param.moreCategoryID[i], 6);
					SetValue(param.moreSubCategoryID[i], 7);
				}
				break;
		}
	}

	/**
	 * Real-time title query: header 2/1, a 16-bit start serial, the count as a signed 5-bit field
	 * and a 3-bit serial type. Types 1 to 3 append a 4-bit source, a 6-bit category and a 7-bit
	 * sub-category in growing depth; any other type appends nothing.
	 */
	private void encodeQueryRtNewsTitle(NS_REQUEST_QUERY_RT_NEWS_TITLE param) {

		SetValue(2, 4);

		SetValue(1, 4);
		SetValue(param.startSerial, 16);
		SetValue(param.newsCount, 5, true);
		SetValue(param.serailType, 3);

		switch (param.serailType) {
			case 1:
				SetValue(param.sourceID, 4);
				break;
			case 2:
				SetValue(param.sourceID, 4);
				SetValue(param.categoryID, 6);
				break;
			case 3:
				SetValue(param.sourceID, 4);
				SetValue(param.categoryID, 6);
				SetValue(param.subCategoryID, 7);
				break;
		}

	}

	/**
	 * Content query for one serial: header 2/2, the 16-bit serial, a 3-bit type and then the same
	 * source and category path as the title query. Type 0 writes a single zero bit there instead.
	 */
	private void encodeQueryRtNewsContent(NS_REQUEST_QUERY_RT_NEWS_CONTENT param) {

		SetValue(2, 4);

		SetValue(2, 4);
		SetValue(param.serial, 16);
		SetValue(param.serialType, 3);

		switch (param.serialType) {
			case 0:
				SetValue(0, 1);
				break;
			case 1:
				SetValue(param.sourceID, 4);
				break;
			case 2:
				SetValue(param.sourceID, 4);
				SetValue(param.categoryID, 6);
				break;
			case 3:
				SetValue(param.sourceID, 4);
				SetValue(param.categoryID, 6);
				SetValue(param.subCategoryID, 7);
				break;
		}

	}

	/**
	 * History title query: the first serial is sent whole in 16 bits along with a 5-bit count.
	 * Every later serial is sent as a signed difference from the one before it, each preceded by a
	 * 2-bit width code.
	 */
	private void encodeQueryHistoryNewsTitle(NS_REQUEST_QUERY_HISTORY_NEWS_TITLE param) {

		SetValue(2, 4);
		SetValue(3, 4);

		SetValue(param.dateLeap, 6);

		SetValue(param.newsTitleSerial[0], 16);
		SetValue(param.newsTitleCount, 5);

		// With a single serial only the base and the count are written. With more than one, the
		// base is written again as a zero difference in the narrowest form.
		if (param.newsTitleCount > 1) {
			int a = param.newsTitleSerial[0];
			for (int b = 0; b < param.newsTitleCount; b++) {
				if (b == 0) {
					SetValue(0, 2);
					SetValue(0, 5, true);
				} else {
					// Worked example: serials 100, 103 and 250 give code 0 with 0, then code 0
					// with 3 in 5 bits, then code 2 with 147 in 10 bits, because 147 is outside
					// the 8-bit range of -128 to 127.
					int c = param.newsTitleSerial[b] - a;
					KernelLog.d("NewsService", "" + c);
					a = param.newsTitleSerial[b];
					// The ranges are signed and half-open: 5 bits hold -16 to 15, 8 bits -128 to
					// 127, 10 bits -512 to 511 and 14 bits -8192 to 8191.
					if (c < 16 && c >= -16) {
						SetValue(0, 2);
						SetValue(c, 5, true);
					} else if (c < 128 && c >= -128) {
						SetValue(1, 2);
						SetValue(c, 8, true);
					} else if (c < 512 && c >= -512) {
						SetValue(2, 2);
						SetValue(c, 10, true);
					} else if (c < 8192 && c >= -8192) {
						SetValue(3, 2);
						SetValue(c, 14, true);
					}
				}
			}
		}
	}

	/**
	 * History content query: it uses the same base-and-differences scheme as the title query, but
	 * the count is always written and the loop starts at the second serial, so the base gets no
	 * zero-difference entry.
	 */
	private void encodeQueryHistoryNewsContent( NS_REQUEST_QUERY_HISTORY_NEWS_CONTENT param )
	{

		SetValue(
			2, 4 );
		SetValue(
			4, 4 );

		SetValue( param.dateLeap, 6 );

		SetValue( param.newsContentSerial[0], 16 );

		{
			SetValue( param.newsContentCount, 5 );
			int a = param.newsContentSerial[0];
			// A count of 0 or 1 sends no differences; for serials 50 and 53 the single difference
			// 3 goes out as code 0 with 3 in 5 bits.
			for ( int b = 1; b < param.newsContentCount; ++b )
			{
				int c = param.newsContentSerial[b] - a;
				a = param.newsContentSerial[b];
				if ( c < 16 && c >= -16 ) {
					SetValue( 0, 2 );
					SetValue( c, 5, true );
				} else if ( c < 128 && c >= -128 ) {
					SetValue( 1, 2 );
					SetValue( c, 8, true );
				} else if ( c < 512 && c >= -512 ) {
					SetValue( 2, 2 );
					SetValue( c, 10, true );
				} else if ( c < 8192 && c >= -8192 ) {
					SetValue( 3, 2 );
					SetValue( c, 14, true );
				}
			}
		}
	}

	/**
	 * Real-time count query: header 2/5 and a push flag. Only when the flag is 1 does a 6-bit
	 * count follow, with one source, main and sub triple for each entry.
	 */
	private void encodeQueryRtNewsCount(NS_REQUEST_QUERY_RT_NEWS_COUNT param) {

		SetValue(2, 4);
		SetValue(5, 4);
		SetValue(param.pushFlag, 1);

		if (param.pushFlag == 1) {
			SetValue(param.countOfSubCategories, 6);
			for (int i = 0; i < param.countOfSubCategories; ++i) {
				SetValue(param.sourceID[i], 4);
				SetValue(param.mainCategoryID[i], 6);
				SetValue(param.subCategoryID[i], 7);
			}
		}
	}

	/**
	 * Real-time text search: the search string is sent as Big5 bytes after a 5-bit byte count,
	 * followed by the result count minus one in 4 bits and the 3-bit serial type.
	 */
	private void encodeSearchRtNews(NS_REQUEST_SEARCH_RT_NEWS_STRING param) {

		SetValue(3, 4);
		SetValue(1, 4);

		byte[] big5code = null;
		try {
			big5code = param.searchString.getBytes("Big5");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		// The loop sends length bytes, each in 8 bits, after the 5-bit count field.
		byte length = (byte) big5code.length;
		SetValue(length, 5);
		for (int i = 0; i < length; i++) {
			SetValue(big5code[i], 8);
		}

		// The count is sent minus one, so 1 to 16 results fit in 4 bits; a count of 5 goes out as
		// 4.
		SetValue(param.searchTitleCount - 1, 4);
		SetValue(param.searialType, 3);

		switch (param.searialType) {
			case 1:
				SetValue(param.listSourceID[0], 4);
				break;
			case 2:
				SetValue(param.listSourceID[0], 4);
				SetValue(param.listCategoryID[0], 6);
				break;
			case 3:
				SetValue(param.listSourceID[0], 4);
				SetValue(param.listCategoryID[0], 6);
				SetValue(param.listSubCategoryID[0], 7);
				break;
			// Type 4 writes entry 0 of the lists as the first path, then countOfSubCategory, then
			// entries 1 onward. The count includes that first entry, so a count of 3 sends entries
			// 1 and 2 after it.
			case 4:
				SetValue(param.listSourceID[0], 4);
				SetValue(param.listCategoryID[0], 6);
				SetValue(param.listSubCategoryID[0], 7);
				SetValue(param.countOfSubCategory, 6);
				for (int i = 1; i < param.countOfSubCategory; ++i) {
					SetValue(param.listSourceID[i], 4);
					SetValue(param.listCategoryID[i], 6);
					SetValue(param.listSubCategoryID[i], 7);
				}
				break;
		}
	}


	/**
	 * History text search: header 3/2, the Big5 search string with a 5-bit byte count, and the
	 * number of titles wanted in 5 bits, sent as is rather than minus one.
	 */
	private void encodeSearchHistoryNewsContain( NS_REQUEST_SEARCH_HISTORY_NEWS_CONTAIN param )
	{

		SetValue(
			3, 4 );
		SetValue(
			2, 4 );

		byte[] big5code = null;
		try {
			big5code = param.searchString.getBytes(
				"Big5" );
		} catch ( UnsupportedEncodingException e ) {

			e.printStackTrace();
		}

		byte length = (byte) big5code.length;
		SetValue( length, 5 );
		for ( int i = 0; i < length; i++ ) {
			SetValue( big5code[i], 8 );
		}
		SetValue( param.searchTitleCount, 5 );
	}
	/**
	 * Stock news search: header 3/6, a 4-bit title count sent as is, the path chosen by
	 * serialType, and arrCount further triples. Then comes the stock list size minus one in 8
	 * bits, with each stock id in 17 bits.
	 */
	private void encodeSearchStockNews(NS_REQUEST_SEARCH_STOCK_NEWS param) {
		SetValue(3,4);
		SetValue(6,4);

		SetValue(param.searchTitleCount,4);
		SetValue(param.serialType,3);
		switch (param.serialType) {
			case 1:
				SetValue(param.sourceID, 4);
				break;
			case 2:
				SetValue(param.sourceID, 4);
				SetValue(param.categoryID, 6);
				break;
			case 3:
				SetValue(param.sourceID, 4);
				SetValue(param.categoryID, 6);
				SetValue(param.subCategoryID, 7);
				break;
		}
		// The extra triples are written without a count field of their own, one for each arrCount
		// entry.
		if(param.arrCount!=0) {
			for (int i = 0; i < param.arrCount; i++) {
				SetValue(param.arrSourceID[i], 4);
				SetValue(param.arrCategoryID[i], 6);
				SetValue(param.arrSubCategoryID[i], 7);
			}
		}

		// Sending the size minus one lets 1 to 256 ids fit in 8 bits; a list of 3 ids sends 2.
		SetValue(param.CountOfStockIDList-1,8);
		for(int x=0; x<param.CountOfStockIDList; x++)
			SetValue(param.StockIDList[x],17);
	}
	/**
	 * Preload query: header 4/1 and preloadDataCode in 30 bits.
	 */
	private void encodeQueryPreloadData(NS_REQUEST_QUERY_PRELOAD_DATA param) {

		SetValue(4, 4);
		SetValue(1, 4);

		SetValue(param.preloadDataCode, 30);
	}

	/**
	 * Fund search: header 5/1 and the title count in 4 bits.
	 */
	private void encodeFundSearchNews( NS_REQUEST_FUND_SEARCH_NEWS param )
	{

		SetValue(
			5, 4 );
		SetValue(
			1, 4 );

		SetValue( param.searchTitleCount, 4 );
	}

	/**
	 * Fund title query: header 5/2, a signed 12-bit start serial and a 4-bit count. Each serial
	 * then follows as a signed difference from the one before it; the first difference is measured
	 * from startSerial.
	 */
	private void encodeFundSearchNewsTitle( NS_REQUEST_FUND_SEARCH_NEWS_TITLE param )
	{

		SetValue(
			5, 4 );
		SetValue(
			2, 4 );

		SetValue(
			param.startSerial, 12, true );

		SetValue(
			param.newsTitleCount, 4 );
		if ( param.newsTitleCount > 0 ) {
			for ( int i = 0; i < param.newsTitleCount; i++ )
			{
				if ( i == 0 )
				{
					// A 1-bit code picks the width: 0 means 6 signed bits covering -32 to 31, and
					// 1 means 12 signed bits. With start 500 and serials 510 and 600, the first
					// goes out as 0 and 10, the second as 1 and 90.
					int offset = param.arrSerials[i] - param.startSerial;
					if ( offset < 32 && offset >= -32 ) {
						SetValue(
							0, 1 );
						SetValue(
							offset, 6, true );
					} else {
						SetValue(
							1, 1 );
						SetValue(
							offset, 12, true );
					}
				} else
				{
					int offset = param.arrSerials[i] - param.arrSerials[i - 1];
					if ( offset < 32 && offset >= -32 ) {
						SetValue(
							0, 1 );
						SetValue(
							offset, 6, true );
					} else {
						SetValue(
							1, 1 );
						SetValue(
							offset, 12, true );
					}
				}
			}
		}
	}

	/**
	 * Fund content query: header 5/3 and the serial in 12 bits.
	 */
	private void encodeFundSearchNewsContent( NS_REQUEST_FUND_SEARCH_NEWS_CONTENT param )
	{

		SetValue(
			5, 4 );
		SetValue(
			3, 4 );

		SetValue( param.serial, 12 );
	}

	/**
	 * History count setting: header 6/0 and a 3-bit code, where 50, 100 and 150 become 0, 1 and 2.
	 * decodeAckCount maps these codes back the same way.
	 */
	private void encodeSetHisNewsCount( NS_REQUEST_SET_HIS_NEWS_COUNT param )
	{

		SetValue(
			6, 4 );
		SetValue(
			0, 4 );

		switch ( param.count )
		{
			case 50:
				SetValue(
					0, 3 );
				break;
			case 100:
				SetValue(
					1, 3 );
				break;
			case 150:
				SetValue(
					2, 3 );
				break;
			default:
				break;
		}
	}

	/**
	 * Header 6/1, the source, main and sub ids, and a closing zero bit.
	 */
	private void encodeHisNewsDateAndCount( NS_REQUEST_HIS_NEWS_DATE_AND_COUNT param )
	{

		SetValue(
			6, 4 );
		SetValue(
			1, 4 );

		SetValue(
			param.sourceID, 4 );
		SetValue(
			param.mainID, 6 );
		SetValue(
			param.subID, 7 );

		SetValue(
			0, 1 );
	}

	/**
	 * History category content request: header 6/3, the category path, the day offset in a width
	 * chosen by a 2-bit code, and the 10-bit sub serial.
	 */
	private void encodeHisCategoryContent( NS_REQUEST_HIS_CATEGORY_CONTENT param )
	{

		SetValue(
			6, 4 );
		SetValue(
			3, 4 );

		SetValue(
			param.sourceID, 4 );
		SetValue(
			param.categoryID, 6 );
		SetValue(
			param.subCategoryID, 7 );

		// date
		if ( param.dateLeap >= 0 && param.dateLeap <= 7 )
		{
			// Day offset widths: 0 to 7 in 3 bits, 8 to 63 in 6, 64 to 255 in 8 and 256 to 2047 in
			// 11. An offset of 40 goes out as code 1 followed by 40 in 6 bits.
			SetValue(
				0, 2 );
			SetValue(
				param.dateLeap, 3 );
		} else if ( param.dateLeap >= 8 && param.dateLeap <= 63 )
		{
			SetValue(
				1, 2 );
			SetValue(
				param.dateLeap, 6 );
		} else if ( param.dateLeap >= 64 && param.dateLeap <= 255 )
		{
			SetValue(
				2, 2 );
			SetValue(
				param.dateLeap, 8 );
		} else if ( param.dateLeap >= 256 && param.dateLeap <= 2047 )
		{
			SetValue(
				3, 2 );
			SetValue(
				param.dateLeap, 11 );
		}
		// The sub serial follows the date in a fixed 10 bits.
		SetValue(
			param.subSerial, 10 );
	}

	/**
	 * Favourite upload: header 6/4, then the device model and the literal tag, each as Big5 bytes
	 * after a 6-bit length minus one, then authCode and a 10-bit group count. Each group follows
	 * with its category path and a run of dates. The caller's serial lists are consumed: each one
	 * is sorted in place and emptied as its entries are written.
	 */
	private void encodeUploadFavoriteNews( NS_REQUEST_UPLOAD_FAVORITE_NEWS param)
	{
		SetValue(
				6, 4);
		SetValue(
				4, 4);

		byte[] modelCode = null;
		byte modelLength;
		try {
			modelCode = Build.MODEL.getBytes("Big5");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		modelLength = (byte) modelCode.length;
		// Sending the length minus one lets 1 to 64 bytes fit in 6 bits; a 7-character ASCII model
		// sends 6.
		SetValue(modelLength-1, 6);
		for (int i = 0; i < modelLength; i++) {
			SetValue(modelCode[i], 8);
		}

		byte[] tagCode = null;
		try {
			tagCode = "EP1".getBytes("Big5");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The cast applies to the length before the subtraction, so the tag's 3 bytes send 2.
		SetValue((byte) tagCode.length-1, 6);
		for (byte b : tagCode) {
			SetValue(b, 8);
		}

		SetValue(authCode, 8);
		int size = param.data.size();
		SetValue(size, 10);

		// An empty upload ends right after the zero count.
		if (size == 0)
			return;

		for (int i = 0; i < param.data.size(); ++i) {
			NS_A_FAVORITE_NEWS one = param.data.get(i);

			SetValue(one.sourceID, 4);
			SetValue(one.mainCategoryID, 6);
			SetValue(one.subCategoryID, 7);

			// Each date uses a 2-bit width code: 0 to 7 in 3 bits, 8 to 31 in 6, 32 to 255 in 8
			// and 256 to 2047 in 11. The 6-bit form here stops at 31, whereas
			// encodeHisCategoryContent's goes to 63.
			for (int j = 0; j < one.date.size(); ++j) {
				NS_ONE_DATE_FAVORITE_NEWS oneDay = one.date.get(j);

				if (oneDay.date >= 0 && oneDay.date <= 7) {
					SetValue((byte) 0, 2);
					SetValue(oneDay.date, 3);
				} else if (oneDay.date >= 8 && oneDay.date <= 31) {
					SetValue((byte) 1, 2);
					SetValue(oneDay.date, 6);
				} else if (oneDay.date >= 32 && oneDay.date <= 255) {
					SetValue((byte) 2, 2);
					SetValue(oneDay.date, 8);
				} else if (oneDay.date >= 256 && oneDay.date <= 2047) {
					SetValue((byte) 3, 2);
					SetValue(oneDay.date, 11);
				}

				// Sorting in ascending order keeps every difference non-negative, which the
				// unsigned 4-bit and 8-bit forms below require.
				Collections.sort(oneDay.serials, serialComparator);

				// Each date must hold at least one serial, because get(0) is read before the loop.
				// The smallest serial is written whole in 10 bits and then once more as a zero
				// difference, so the first entry always takes code 0 with four zero bits.
				int nPrev = oneDay.serials.get(0).serials;
				SetValue(nPrev, 10);

				// Worked example for serials 5, 9, 300: 5 in 10 bits; 0 and 0, then 1 because 9 is
				// within 255 of 5; 0 and 4, then 0 because 300 is more than 255 past 9. The 291
				// gap puts 300 back and writes a date-continuation 1. The same date then starts
				// over: its code and value, 300 in 10 bits, 0 and 0, a 0, and the closing date bit
				// 0.
				while (oneDay.serials.size() > 0) {
					NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS oneNews = oneDay.serials.remove(0);
					int nSerialDef = oneNews.serials - nPrev;
					if (nSerialDef >= 0 && nSerialDef <= 15) {
						SetValue((byte) 0, 1);
						SetValue(nSerialDef, 4);
					} else if (nSerialDef >= 16 && nSerialDef <= 255) {
						SetValue((byte) 1, 1);
						SetValue(nSerialDef, 8);
					} else {
						// gap too large: put the news back and write this date again
						oneDay.serials.add(0, oneNews);
						--j;
						break;
					}
					nPrev = oneNews.serials;

					// After each entry, one bit says whether the next serial follows on the same
					// date line: 1 when it is at most 255 past this one, 0 when it is further or
					// when the list is empty.
					if (oneDay.serials.size() > 0) {
						NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS firstNew
								= oneDay.serials.get(0);

						int idOfNextNews = firstNew.serials;
						if (idOfNextNews - nPrev <= 255) {
							SetValue((byte) 1, 1);
						} else {
							SetValue((byte) 0, 1);
						}
					} else {
						SetValue((byte) 0, 1);
					}
				}

				// One bit after each date's run says whether another date follows in this group.
				// The restart path leaves j one below the same date, so this bit is 1 there.
				if (j < one.date.size() - 1) {
					SetValue((byte) 1, 1);
				} else {
					SetValue((byte) 0, 1);
				}
			}
		}
	}

	/**
	 * Orders favourite entries by ascending serials; encodeUploadFavoriteNews sorts with it before
	 * taking differences.
	 */
	static Comparator<NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS>
	serialComparator = new Comparator<NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS>()
	{

		@Override
		public int compare(NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS o1,
			NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS o2) {
			return compareSerials( o1, o2 );
		}

		public int compareSerials(NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS n1,
				NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS n2) {
			if (n1.serials < n2.serials) {
				return -1;
			} else if (n1.serials > n2.serials) {
				return 1;
			} else {
				return 0;
			}
		}
	};

	/**
	 * Favourite type request: header 6/5, the same model, tag and authCode prefix as the upload,
	 * then mType in 2 bits.
	 */
	private void encodeFavoriteType( NS_REQUEST_FAVO_TYPE param )
	{
		SetValue(
			6, 4 );
		SetValue(
			5, 4 );

		byte[] modelCode = null;
		byte modelLength;
		try {
			modelCode = Build.MODEL.getBytes("Big5");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		modelLength = (byte) modelCode.length;
		SetValue(modelLength-1, 6);
		for (int i = 0; i < modelLength; i++) {
			SetValue(modelCode[i], 8);
		}

		byte[] tagCode = null;
		try {
			tagCode = "EP1".getBytes("Big5");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		SetValue((byte) tagCode.length-1, 6);
		for (byte b : tagCode) {
			SetValue(b, 8);
		}

		SetValue(authCode, 8);
		SetValue(param.mType, 2);
	}

	/**
	 * Writes the same bits as encodeFavoriteType except for sub-command 6 in the header.
	 */
	private void encodeFavoriteTypeExtended( NS_REQUEST_FAVO_TYPE param )
	{
		SetValue(
			6,
			4 );
		SetValue(
			6,
			4 );

		byte[] modelCode = null;
		byte modelLength;
		try {
			modelCode = Build.MODEL.getBytes( "Big5" );
		} catch ( UnsupportedEncodingException e ) {
			e.printStackTrace();
		}

		modelLength = (byte) modelCode.length;
		SetValue(
			modelLength - 1,
			6 );
		for ( int i = 0; i < modelLength; i++ ) {
			SetValue(
				modelCode[i],
				8 );
		}

		byte[] tagCode = null;
		try {
			tagCode = "EP1".getBytes( "Big5" );
		} catch ( UnsupportedEncodingException e ) {
			e.printStackTrace();
		}

		SetValue(
			(byte) tagCode.length - 1,
			6 );
		for ( byte b : tagCode ) {
			SetValue(
				b,
				8 );
		}

		SetValue(
			authCode,
			8 );
		SetValue(
			param.mType,
			2 );
	}

	/**
	 * History title request for one date: header 6/2, the category path, and the date with the
	 * same width codes as the favourite upload. Then come the first serial in 10 bits and every
	 * serial, the first included, as a difference from the one before it followed by a
	 * continuation bit.
	 */
	private void encodeHistoryNewsTitle( NS_REQUEST_HISTORY_NEWS_TITLE param )
	{
		SetValue(
			6, 4 );
		SetValue(
			2, 4 );

		SetValue(
			param.sourceID, 4 );
		SetValue(
			param.mainCategoryID, 6 );
		SetValue(
			param.subCategoryID, 7 );

		if ( param.date.date >= 0 && param.date.date <= 7 )
		{
			SetValue(
				(byte) 0, 2 );
			SetValue(
				param.date.date, 3 );
		} else if ( param.date.date >= 8 && param.date.date <= 31 )
		{
			SetValue(
				(byte) 1, 2 );
			SetValue(
				param.date.date, 6 );
		} else if ( param.date.date >= 32 && param.date.date <= 255 )
		{
			SetValue(
				(byte) 2, 2 );
			SetValue(
				param.date.date, 8 );
		} else if ( param.date.date >= 256 && param.date.date <= 2047 )
		{
			SetValue(
				(byte) 3, 2 );
			SetValue(
				param.date.date, 11 );
		}

		// Needs at least one serial. Worked example for 20, 25, 60: 20 in 10 bits; 0 and 0, then
		// 1; 0 and 5, then 1; 1 and 35 in 8 bits, then 0. Entries are taken in list order without
		// sorting, so the caller must supply them ascending to keep the differences in the
		// unsigned ranges.
		int nPrev = param.date.serials.get(0).serials;
		SetValue(nPrev, 10);
		for ( int b = 0; b < param.date.serials.size(); ++b )
		{
			NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS news = param.date.serials.get( b );
			int nSerialDef = news.serials - nPrev;
			if ( nSerialDef >= 0 && nSerialDef <= 15 )
			{
				SetValue(
					(byte) 0, 1 );
				SetValue(
					nSerialDef, 4 );
			} else if ( nSerialDef >= 16 && nSerialDef <= 255 )
			{
				SetValue(
					(byte) 1, 1 );
				SetValue(
					nSerialDef, 8 );
			}
			nPrev = news.serials;

			if ( b < param.date.serials.size() - 1 )
			{
				SetValue(
					(byte) 1, 1 );
			} else
			{
				SetValue(
					(byte) 0, 1 );
			}
		}
	}

	/**
	 * Real-time title request listing serials: header 2/6, the path chosen by serialType, the
	 * first serial in 16 bits and the count in 8 bits.
	 */
	private void encodeRtNewsTitle( NS_REQUEST_RT_NEWS_TITLE param )
	{
		SetValue(
			2, 4 );
		SetValue(
			6, 4 );

		SetValue(
			param.serialType, 3 );

		switch ( param.serialType )
		{
			case 0:    //all source
				break;
			case 1:    //one source
				SetValue(
					param.sourceID, 4 );
				break;
			case 2:    //source + main_category
				SetValue(
					param.sourceID, 4 );
				SetValue(
					param.mainCategoryID, 6 );
				break;
			case 3:    //source + main_category + sub_category
				SetValue(
					param.sourceID, 4 );
				SetValue(
					param.mainCategoryID, 6 );
				SetValue(
					param.subCategoryID, 7 );
				break;
			default:
				break;
		}

		int serialCount = param.date.serials.size();
		int nPrev = param.date.serials.get( 0 ).serials;
		SetValue( nPrev, 16 );
		SetValue(
			serialCount, 8 );
		// A single serial needs nothing more. Otherwise every serial, the first included, follows
		// as a difference from the one before it.
		if ( 1 == serialCount )
		{ return; }

		for ( int b = 0; b < serialCount; ++b )
		{
			NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS news = param.date.serials.get( b );
			int nDef = news.serials - nPrev;
			// Widths by 2-bit code: 0 to 3 in 2 bits, 4 to 31 in 5, 32 to 255 in 8 and 256 to
			// 16383 in 14. Serials 1000, 1002 and 1040 send 1000 and count 3, then 0 with 0, 0
			// with 2, and 2 with 38 in 8 bits.
			if ( nDef >= 0 && nDef <= 3 )
			{
				SetValue(
					0, 2 );
				SetValue(
					nDef, 2 );
			} else if ( nDef >= 4 && nDef <= 31 )
			{
				SetValue(
					1, 2 );
				SetValue(
					nDef, 5 );
			} else if ( nDef >= 32 && nDef <= 255 ) {
				SetValue( 2, 2 );
				SetValue( nDef, 8 );
			} else if ( nDef >= 256 && nDef <= 16383 ) {
				SetValue( 3, 2 );
				SetValue( nDef, 14 );
			}
			nPrev = news.serials;
		}
	}

	/**
	 * Login reply: the category code and the mapping-table code in 30 bits each, with two 1-bit
	 * flags between them, reported under code 1.
	 */
	private void decodeLoginResult()
	{
		NS_WRITE_LOGIN_RESULT result = new NS_WRITE_LOGIN_RESULT();

		result.newsCategoryCode = (int) GetValue( 30 );
		result.updateFlag = (byte) GetValue( 1 );
		result.newMappingTableFlag = (byte) GetValue( 1 );
		result.newMappingTableCode = (int) GetValue( 30 );


		WriteData(
			1,
			0,
			result );
	}

	/**
	 * Walks a nested category tree of sources, their main categories and their sub-categories,
	 * where each entry is an id followed by a name. Control bits after each entry choose between a
	 * relative next id, an explicit next id, or moving up a level.
	 */
	private void decodeNewsCategoryInfo()
	{
		String detail = "";
		NS_WRITE_NEWS_CATEGORY_INFO newsCateInfo = new NS_WRITE_NEWS_CATEGORY_INFO();
		byte[] temp = new byte[2];
		int loop_of_2nd_layer = 0;
		int loop_of_3rd_layer = 0;
		int loop_of_4th_layer = 0;

		sourceLoop:
		while ( true )
		{
			//第1個layer,sourceID
			newsCateInfo.sourceID = (byte) GetValue( 4 );

			sourceNameLoop:
			while ( true )
			{
				//第1個layer,sourceName
				detail = "";
				// The 3-bit field is one less than the number of two-byte characters, so 0 to 7
				// means 1 to 8 characters.
				loop_of_2nd_layer = (byte) GetValue( 3 );

				for ( int i = 0; i < loop_of_2nd_layer + 1; i++ )
				{
					// The first byte read goes into the low position, and UTF-16 without a
					// byte-order mark decodes big-endian, so the bytes 41 00 on the wire give
					// U+0041.
					temp[1] = (byte) GetValue( 8 );
					temp[0] = (byte) GetValue( 8 );

					try {
						detail += new String( temp, "UTF-16" );
					} catch ( UnsupportedEncodingException e ) {
						e.printStackTrace();
					}
				}
				newsCateInfo.sourceName = detail;

				while ( true )
				{
					//第2個layer,MainCategoryID
					newsCateInfo.mainCategoryID = (byte) GetValue( 5 );

					while ( true )
					{
						//第2個layer,MainCategoryName
						detail = "";
						// Main category names use a 4-bit length minus one, so they hold up to 16
						// characters.
						loop_of_3rd_layer = (byte) GetValue( 4 );

						for ( int i = 0; i < loop_of_3rd_layer + 1; i++ )
						{
							temp[1] = (byte) GetValue( 8 );
							temp[0] = (byte) GetValue( 8 );

							try {
								detail += new String( temp, "UTF-16" );
							} catch ( UnsupportedEncodingException e ) {
								e.printStackTrace();
							}
						}
						newsCateInfo.mainCategoryName = detail;

						// A set bit means this main category has sub-categories listed next.
						if ( (byte) GetValue( 1 ) == 1 )
						{
							subLoop:
							while ( true )
							{
								//第3個layer,SubCategoryID
								newsCateInfo.subCategoryID = (byte) GetValue( 5 );

								while ( true )
								{
									//第3個layer,SubCategoryName
									detail = "";
									// Sub-category names also use a 4-bit length minus one.
									loop_of_4th_layer = (byte) GetValue( 4 );
									for ( int i = 0; i < loop_of_4th_layer + 1; i++ )
									{
										temp[1] = (byte) GetValue( 8 );
										temp[0] = (byte) GetValue( 8 );

										try {
											detail += new String( temp, "UTF-16" );
										} catch ( UnsupportedEncodingException e ) {
											e.printStackTrace();
										}
									}
									newsCateInfo.subCategoryName = detail;

									// next sub category, ID relative to the previous one
									if ( (byte) GetValue( 1 ) == 1 )
									{
										// The next sub-category id is the current one plus the
										// following bit plus one, so a 0 steps by 1 and a 1 steps
										// by 2.
										newsCateInfo.subCategoryID += (byte) GetValue( 1 ) + 1;
										continue;
									}
									// next sub category with its own ID
									if ( (byte) GetValue( 1 ) == 1 ) { break; }
									// With both continuation bits clear, the sub-category list
									// ends and control returns to the main-category checks; a set
									// second bit instead reads a fresh 5-bit id.
									break subLoop;
								}
							}
						}

						// next main category, ID relative to the previous one
						if ( (byte) GetValue( 1 ) == 1 )
						{
							// The main category id steps the same way, by the next bit plus one.
							newsCateInfo.mainCategoryID += (byte) GetValue( 1 ) + 1;
							continue;
						}
						// next main category with its own ID
						if ( (byte) GetValue( 1 ) == 1 ) { break; }
						// next source, ID relative to the previous one
						if ( (byte) GetValue( 1 ) == 1 )
						{
							// A relative next source skips reading a new source id and goes
							// straight to the source name.
							newsCateInfo.sourceID += (byte) GetValue( 1 ) + 1;
							continue sourceNameLoop;
						}
						// next source with its own ID
						if ( (byte) GetValue( 1 ) == 1 ) { continue sourceLoop; }
						// Reached only when all four continuation bits are clear, which ends the
						// tree.
						return;
					}
				}
			}
		}
	}

	/**
	 * Reads one or more batches of category mappings. Each batch is reported under code 5, and a
	 * final null is reported under code 6 once a clear continuation bit ends the list.
	 */
	private void decodeNewsMappingList() {

		byte[] temp = new byte[2];
		NS_WRITE_NEWS_MAPPING_LIST mapList = new NS_WRITE_NEWS_MAPPING_LIST();
		int listCount = 0;

		do {
			// The 7-bit count plus one gives 1 to 128 entries per batch.
			listCount = (int) GetValue(7);
			listCount = listCount + 1;

			mapList.categoryCount = (byte) listCount;
			mapList.sourceID = new byte[listCount];
			mapList.mainCategoryID = new byte[listCount];
			mapList.subCategoryID = new byte[listCount];
			mapList.PDAMainCategory = new byte[listCount];
			mapList.PDASubCategory = new byte[listCount];
			mapList.name = new String[listCount];
			mapList.parameter = new String[listCount];

			for (int i = 0; i < listCount; i++) {
				String detail = "";
				mapList.sourceID[i] = (byte) (GetValue(4));
				mapList.mainCategoryID[i] = (byte) (GetValue(6));
				mapList.subCategoryID[i] = (byte) (GetValue(7));
				mapList.PDAMainCategory[i] = (byte) (GetValue(6));
				mapList.PDASubCategory[i] = (byte) (GetValue(7));
				// Byte count of the name text. Half of it is the number of two-byte characters,
				// read low byte first like the category names.
				byte detailLength = (byte) GetValue(6);

				for (int j = 0; j < detailLength / 2; j++) {
					temp[1] = (byte) GetValue(8);
					temp[0] = (byte) GetValue(8);

					try {
						detail += new String(temp, "UTF-16");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// The text before the first semicolon becomes the name and the rest becomes the
				// parameter, so "News;12" gives name "News" and parameter "12". Text without a
				// semicolon gets an empty parameter.
				boolean boo = detail.contains(";");

				if ( boo )
				{
					//取名稱與參數
					int detailLen = detail.length();
					int detailPos = 0;

					for ( int detailCount = 0; detailCount < detailLen; detailCount++ )
					{
						if ( detail.charAt( detailCount ) == ';' )
						{
							detailPos = detailCount;
							break;
						}
					}
					mapList.name[i] = detail.substring( 0, detailPos );
					mapList.parameter[i] = detail.substring( detailPos + 1, detailLen );
				} else {
					mapList.name[i] = detail;
					mapList.parameter[i] = "";
				}

			}

			WriteData(
				5,
				0,
				mapList );
		} while ( (byte) GetValue( 1 ) == 1 );

		WriteData(
			6,
			0,
			null );
	}

	/**
	 * Reads and logs one flag bit and keeps nothing.
	 */
	private void decodeCompressFlag()
	{
		byte compress = (byte) GetValue( 1 );
		KernelLog.d("News", String.format("decodeCompressFlag:compress=%d",(int)compress));
	}

	/**
	 * Update date: a 4-bit source, a 6-bit year counted from 2000, a 4-bit month and a 5-bit day.
	 * The date is stored in the shared calendar and reported under code 16.
	 */
	private void decodeNewsDate()
	{
		String text1 = "";

		NS_WRITE_NEWS_DATE newsDate = new NS_WRITE_NEWS_DATE();
		newsDate.sourceID = (byte) GetValue( 4 );
		newsDate.year = (byte) GetValue( 6 );
		newsDate.month = (byte) GetValue( 4 );
		newsDate.day = (byte) GetValue( 5 );

		text1 = "更新日期 SourceID:" + newsDate.sourceID + " / Year:2" + 0 + newsDate.year + " / Month:" + newsDate.month
			+ " / Day:" + newsDate.day;
		KernelLog.d("NewsService", text1);

		//存更新日期
		calendar.set(
			2000 + newsDate.year, newsDate.month - 1, newsDate.day );

		// The calendar set above stores month - 1 because Calendar months start at 0, so a month
		// field of 4 becomes index 3. From here on, the title and history decoders read their
		// year, month and day from it.
		WriteData(
			16,
			0,
			newsDate );

	}

	/**
	 * Per-category counts: a 6-bit number of items, each with its path, an optional list of 10-bit
	 * modified serials and an optional count. A missing count is reported as -1.
	 */
	private void decodeNewsCount() {

		NS_WRITE_NEWS_COUNT newsCount = new NS_WRITE_NEWS_COUNT();
		// Copies the login category setting from the static NewsService field at decode time.
		newsCount.loginClientMainCategory = NewsService.loginClientMainCategory;

		byte countIDLength = (byte) GetValue(6);
		newsCount.countItem = new NS_WRITE_NEWS_COUNT_ITEM[countIDLength];

		for (int i = 0; i < countIDLength; i++) {
			newsCount.countItem[i] = new NS_WRITE_NEWS_COUNT_ITEM();
			newsCount.countItem[i].sourceID = (byte) GetValue(4);
			newsCount.countItem[i].categoryID = (byte) GetValue(6);
			newsCount.countItem[i].subCategoryID = (byte) GetValue(7);
			if (GetValue(1) == 1) {
				byte mlength = (byte) GetValue(6);
				newsCount.countItem[i].modifyCount = mlength;
				newsCount.countItem[i].modifyList = new int[mlength];
				short[] mserial = new short[mlength];
				for (int ii = 0; ii < mlength; ii++) {
					mserial[ii] = (short) GetValue(10);
					newsCount.countItem[i].modifyList[ii] = mserial[ii];
				}
			}

			if (GetValue(1) == 1) {
				// Count format 1 holds 0 to 63 in 6 bits and format 2 adds 64 to a 10-bit value,
				// so the two ranges join up: a raw 5 in format 2 means 69. Format 0 means a count
				// of zero.
				byte countFormat = (byte) GetValue(2);
				short count = 0;

				switch (countFormat) {
					case 0:
						break;
					case 1:
						count = (short) GetValue(6);
						break;
					case 2:
						count = (short) (GetValue(10) + 64);
						break;
					default:
						break;
				}

				newsCount.countItem[i].formatOfNewsCount = countFormat;
				newsCount.countItem[i].newsCount = count;
			} else {
				newsCount.countItem[i].newsCount = -1;
			}
		}

		WriteData(
			17,
			0,
			newsCount );
	}

	/**
	 * A 3-bit mode says how much of each title header is sent in full. Mode 0 sends everything for
	 * every title; modes 1 to 3 send progressively more of the path once and only steps per title.
	 * Modes 4 to 7 read nothing further.
	 */
	private void decodeRtNewsByMode() {

		byte mode = (byte) GetValue(3);
		switch (mode) {
			case 0:
				decodeRtNewsBase();
				break;
			case 1:
				decodeRtNewsRelativeSerial();
				break;
			case 2:
				decodeRtNewsDualDelta();
				break;
			case 3:
				decodeRtNewsWideDelta();
				break;
		}

	}

	/**
	 * Mode 0: a start time, then for each title a signed 2-bit time step, the full path, three
	 * serials, a level, optional stock ids and the title. Each accepted title is reported alone
	 * under code 18, and all of them together under code 20 when there is at least one.
	 */
	private void decodeRtNewsBase() {

		NS_GET_RT_NEWS_TITLE newsTitle = new NS_GET_RT_NEWS_TITLE();
		int len = 0;

		byte buffer[] = new byte[4096];

		// Start time in 11 bits; the 16 bits after it are read and dropped.
		short nTime = (short) GetValue(11);
		GetValue(16);
		short timeLeap;
		byte detailCompress;
		byte detailLengthFormat;
		do {
			NS_WRITE_NEWS news = new NS_WRITE_NEWS();
			// Times add up: a start of 600 with steps 1, 0 and -1 gives 601, 601 and 600.
			timeLeap = (short) GetValue(2, true);
			nTime = (short) (nTime + timeLeap);
			// Date fields come from the shared calendar, so they show the last decoded update
			// date, or today if none has arrived; Calendar months are zero-based, hence the + 1.
			news.year = (short) (calendar.get(Calendar.YEAR));
			news.month = (short) (calendar.get(Calendar.MONTH));
			news.month = (short) (news.month + 1);
			news.day = (short) (calendar.get(Calendar.DAY_OF_MONTH));
			news.time = nTime;
			news.sourceID = (byte) GetValue(4);
			news.mainCategoryID = (byte) GetValue(6);
			news.subCategoryID = (byte) GetValue(7);
			news.serials = (int) GetValue(16);
			news.mainSerials = (int) GetValue(16);
			news.subSerials = (short) GetValue(10);
			news.level = (byte) GetValue(3);
			news.haveStockIDFlag = (byte) GetValue(1);
			if (news.haveStockIDFlag == 1) {
				// The 8-bit count plus one gives 1 to 256 ids, each 20 bits.
				long n = GetValue(8) + 1;
				news.countOfStockIDList = (short) n;
				news.StockIDList = new int[news.countOfStockIDList];
				for (int j = 0; j < news.countOfStockIDList; j++) {
					news.StockIDList[j] = (int) GetValue(20);
				}
			} else {
				news.countOfStockIDList = 0;
			}
			news.hasNewsContain = (byte) GetValue(1);

			detailCompress = (byte) GetValue(1);
			detailLengthFormat = (byte) GetValue(2);

			// A 2-bit format picks the width of the title byte count: 4, 6, 9 or 12 bits. The
			// largest length is 4095, so it always fits the 4096-byte buffer.
			switch (detailLengthFormat) {
				case 0:
					len = (int) GetValue(4);
					break;
				case 1:
					len = (int) GetValue(6);
					break;
				case 2:
					len = (int) GetValue(9);
					break;
				case 3:
					len = (int) GetValue(12);
					break;
			}

			for (int i = 0; i < len; i++) {
				buffer[i] = (byte) GetValue(8);
			}

			boolean haveContainCharacter[] = new boolean[1];
			haveContainCharacter[0] = false;
			// A compressed title inflates the whole 4096-byte buffer; the inflater stops at the
			// end of the deflate stream, so leftover bytes past len are not used. A compressed
			// title of length 0 ends the method without reporting anything, including titles
			// already collected.
			if (1 == detailCompress) {
				if (len == 0) return;
				byte[] inflaterData = inflatePayload(buffer);
				news.title = convertByteArrayToString(inflaterData, inflaterData.length, haveContainCharacter);
			} else {
				news.title = convertByteArrayToString(buffer, len, haveContainCharacter);
			}

			boolean isAllowed = isCategoryAllowed(news.mainCategoryID, news.subCategoryID);

			if (isAllowed == true) {
				WriteData(
						18,
						0,
						news);

				newsTitle.news.add(news);
			}
		} while (GetValue(1) == 1);

		if (newsTitle.news.size() > 0) {
			WriteData(20,
					0, newsTitle);
		}
	}

	/**
	 * Mode 1: one source for all titles, and a running serial instead of a serial sent with each
	 * title. The running serial starts at the 16-bit value in the header.
	 */
	private void decodeRtNewsRelativeSerial() {

		NS_GET_RT_NEWS_TITLE newsTitle = new NS_GET_RT_NEWS_TITLE();
		int n = 0;

		byte buffer[] = new byte[4096];

		short nTime = (short) GetValue(11);
		GetValue(16);
		int newsLatestSerial = (int) GetValue(16);

		byte firstNewsSourceID = (byte) GetValue(4);

		short timeLeap;
		byte detailCompress;
		byte detailLengthFormat;
		do {
			NS_WRITE_NEWS news = new NS_WRITE_NEWS();
			timeLeap = (short) GetValue(2, true);
			nTime = (short) (nTime + timeLeap);
			news.year = (short) (calendar.get(Calendar.YEAR));
			news.month = (short) (calendar.get(Calendar.MONTH));
			news.month = (short) (news.month + 1);
			news.day = (short) (calendar.get(Calendar.DAY_OF_MONTH));
			news.time = nTime;
			news.sourceID = firstNewsSourceID;
			news.mainCategoryID = (byte) GetValue(6);
			news.subCategoryID = (byte) GetValue(7);

			// Only the sign of this 4-bit field is used. A negative value moves the running serial
			// back by 2 before it is used, and each title then adds 1, so running 100 with a
			// negative field gives 98 and leaves 99.
			byte newsId = (byte) GetValue(4, true);
			if (newsId < 0) {
				newsLatestSerial -= 2;
			}
			news.serials = newsLatestSerial;
			news.mainSerials = (int) GetValue(16);
			news.subSerials = (short) GetValue(10);
			++newsLatestSerial;

			news.level = (byte) GetValue(3);
			news.haveStockIDFlag = (byte) GetValue(1);
			if (news.haveStockIDFlag == 1) {
				long nn = GetValue(8) + 1;
				news.countOfStockIDList = (short) nn;
				news.StockIDList = new int[news.countOfStockIDList];
				for (int j = 0; j < news.countOfStockIDList; j++) {
					news.StockIDList[j] = (int) GetValue(20);
				}
			} else {
				news.countOfStockIDList = 0;
			}
			news.hasNewsContain = (byte) GetValue(1);

			detailCompress = (byte) GetValue(1);
			detailLengthFormat = (byte) GetValue(2);

			switch (detailLengthFormat) {
				case 0:
					n = (int) GetValue(4);
					break;
				case 1:
					n = (int) GetValue(6);
					break;
				case 2:
					n = (int) GetValue(9);
					break;
				case 3:
					n = (int) GetValue(12);
					break;
			}

			for (int i = 0; i < n; i++) {
				buffer[i] = (byte) GetValue(8);
			}

			boolean hasCharacter[] = new boolean[1];
			hasCharacter[0] = false;
			if (1 == detailCompress) {
				if (n == 0) return;
				byte[] inflaterData = inflatePayload(buffer);
				news.title = convertByteArrayToString(inflaterData, inflaterData.length, hasCharacter);
			} else {
				news.title = convertByteArrayToString(buffer, n, hasCharacter);
			}

			boolean isAllowed = isCategoryAllowed(news.mainCategoryID, news.subCategoryID);

			if (isAllowed == true) {
				WriteData(
						18,
						0,
						news);

				newsTitle.news.add(news);
			}
		} while (GetValue(1) == 1);

		if (newsTitle.news.size() > 0) {
			WriteData(20,
					0, newsTitle);
		}
	}

	/**
	 * Mode 2: the source and main category are shared, the latest serial moves by a signed 4-bit
	 * step, and the main serial runs up by one per title.
	 */
	private void decodeRtNewsDualDelta() {

		NS_GET_RT_NEWS_TITLE newsTitle = new NS_GET_RT_NEWS_TITLE();
		int n = 0;

		byte buffer[] = new byte[4096];

		short nTime = (short) GetValue(11);
		GetValue(16);
		int newsLatestSerial = (int) GetValue(16);
		int newsMainSerial = (int) GetValue(16);

		byte firstNewsSourceID = (byte) GetValue(4);
		byte firstNewNsMainCategoryID = (byte) GetValue(6);

		short timeLeap;
		byte detailCompress;
		byte detailLengthFormat;

		{
			do {
				NS_WRITE_NEWS news = new NS_WRITE_NEWS();
				timeLeap = (short) GetValue(2, true);
				nTime = (short) (nTime + timeLeap);
				news.year = (short) (calendar.get(Calendar.YEAR));
				news.month = (short) (calendar.get(Calendar.MONTH));
				news.month = (short) (news.month + 1);
				news.day = (short) (calendar.get(Calendar.DAY_OF_MONTH));
				news.time = nTime;
				news.sourceID = firstNewsSourceID;
				news.mainCategoryID = firstNewNsMainCategoryID;
				news.subCategoryID = (byte) GetValue(7);

				// A signed 6-bit field that is read and not used.
				GetValue(6, true);
				byte newsId = (byte) GetValue(4, true);
				// The latest serial adds the step itself, while the main serial uses only its
				// sign. A negative step moves the main serial back by 2 before use, then it gains
				// 1 afterwards, so main 50 with step -1 gives 48 and leaves 49.
				newsLatestSerial += newsId;
				if (newsId < 0) {
					newsMainSerial -= 2;
				}
				news.serials = newsLatestSerial;
				news.mainSerials = newsMainSerial;
				news.subSerials = (short) GetValue(10);
				++newsMainSerial;

				news.level = (byte) GetValue(3);
				news.haveStockIDFlag = (byte) GetValue(1);
				if (news.haveStockIDFlag == 1) {
					long nn = GetValue(8) + 1;
					news.countOfStockIDList = (short) nn;
					news.StockIDList = new int[news.countOfStockIDList];
					for (int j = 0; j < news.countOfStockIDList; j++) {
						news.StockIDList[j] = (int) GetValue(20);
					}
				} else {
					news.countOfStockIDList = 0;
				}
				news.hasNewsContain = (byte) GetValue(1);

				detailCompress = (byte) GetValue(1);
				detailLengthFormat = (byte) GetValue(2);

				if (detailLengthFormat == 0) {
					n = (int) GetValue(4);
				} else if (detailLengthFormat == 1) {
					n = (int) GetValue(6);
				} else if (detailLengthFormat == 2) {
					n = (int) GetValue(9);
				} else if (detailLengthFormat == 3) {
					n = (int) GetValue(12);
				}

				for (int i = 0; i < n; i++) {
					buffer[i] = (byte) GetValue(8);
				}

				boolean container[] = new boolean[1];
				container[0] = false;
				if (1 == detailCompress) {
					if (n == 0) return;
					byte[] inflaterData = inflatePayload(buffer);
					news.title = convertByteArrayToString(inflaterData, inflaterData.length, container);
				} else {
					news.title = convertByteArrayToString(buffer, n, container);
				}

				boolean isCategoryFlag = isCategoryAllowed(news.mainCategoryID, news.subCategoryID);

				if (isCategoryFlag == true) {
					WriteData(
							18,
							0,
							news);

					newsTitle.news.add(news);
				}
			} while (GetValue(1) == 1);

			if (newsTitle.news.size() > 0) {
				WriteData(20,
						0, newsTitle);
			}
		}
	}

	/**
	 * Mode 3: the whole path is shared, and every step sent with a title carries a 1-bit width
	 * choice, 0 for the narrow signed form and 1 for the wide one.
	 */
	private void decodeRtNewsWideDelta() {
		NS_GET_RT_NEWS_TITLE newsTitle = new NS_GET_RT_NEWS_TITLE();
		int n = 0;

		byte buffer[] = new byte[4096];

		short nTime = (short) GetValue(11);
		GetValue(16);
		int newsLatestSerial = (int) GetValue(16);
		int newsMainSerial = (int) GetValue(16);
		short newsSubSerial = (short) GetValue(10);

		byte firstNewsSourceID = (byte) GetValue(4);
		byte firstNewMainCategoryID = (byte) GetValue(6);
		byte firstSubCategoryID = (byte) GetValue(7);

		short timeLeap;
		short newsLatestLeap;
		short newsMainLeap;
		byte detailCompress;
		byte detailLengthFormat;
		do {
			NS_WRITE_NEWS news = new NS_WRITE_NEWS();

			news.year = (short) (calendar.get(Calendar.YEAR));
			news.month = (short) (calendar.get(Calendar.MONTH));
			news.month = (short) (news.month + 1);
			news.day = (short) (calendar.get(Calendar.DAY_OF_MONTH));

			// Time step: 5 signed bits, covering -16 to 15, or 11 signed bits.
			timeLeap = (GetValue(1) == 0) ? (short) GetValue(5, true) : (short) GetValue(11, true);
			nTime = (short) (nTime + timeLeap);
			news.time = nTime;

			// A step of 7 or 14 signed bits that is read and dropped.
			if (GetValue(1) == 0) {
				GetValue(7, true);
			} else {
				GetValue(14, true);
			}

			// The latest serial step takes 6 or 12 signed bits; the main serial step below takes 5
			// or 10.
			newsLatestLeap = (GetValue(1) == 0) ? (short) GetValue(6, true) : (short) GetValue(12, true);
			newsLatestSerial += newsLatestLeap;

			newsMainLeap = (GetValue(1) == 0) ? (short) GetValue(5, true) : (short) GetValue(10, true);
			newsMainSerial += newsMainLeap;

			// The sub serial runs up by one per title and steps back by 2 when the main step is
			// negative, just as the main serial does in mode 2.
			if (newsMainLeap < 0) {
				newsSubSerial -= 2;
			}
			news.serials = newsLatestSerial;
			news.mainSerials = newsMainSerial;
			news.subSerials = newsSubSerial;
			++newsSubSerial;

			news.sourceID = firstNewsSourceID;
			news.mainCategoryID = firstNewMainCategoryID;
			news.subCategoryID = firstSubCategoryID;

			news.level = (byte) GetValue(3);
			news.haveStockIDFlag = (byte) GetValue(1);
			if (news.haveStockIDFlag == 1) {
				long nn = GetValue(8) + 1;
				news.countOfStockIDList = (short) nn;
				news.StockIDList = new int[news.countOfStockIDList];
				for (int j = 0; j < news.countOfStockIDList; j++) {
					news.StockIDList[j] = (int) GetValue(20);
				}
			} else {
				news.countOfStockIDList = 0;
			}
			news.hasNewsContain = (byte) GetValue(1);

			detailCompress = (byte) GetValue(1);
			detailLengthFormat = (byte) GetValue(2);

			if (detailLengthFormat == 0) {
				n = (int) GetValue(4);
			} else if (detailLengthFormat == 1) {
				n = (int) GetValue(6);
			} else if (detailLengthFormat == 2) {
				n = (int) GetValue(9);
			} else if (detailLengthFormat == 3) {
				n = (int) GetValue(12);
			}

			for (int i = 0; i < n; i++) {
				buffer[i] = (byte) GetValue(8);
			}

			boolean container[] = new boolean[1];
			container[0] = false;
			if (1 == detailCompress) {
				if (n == 0) return;
				byte[] inflaterData = inflatePayload(buffer);
				news.title = convertByteArrayToString(inflaterData, inflaterData.length, container);
			} else {
				news.title = convertByteArrayToString(buffer, n, container);
			}

			boolean isCategoryFlag = isCategoryAllowed(news.mainCategoryID, news.subCategoryID);

			if (isCategoryFlag == true) {
				WriteData(
						18,
						0,
						news);

				newsTitle.news.add(news);
			}
		} while (GetValue(1) == 1);

		if (newsTitle.news.size() > 0) {
			WriteData(20,
					0, newsTitle);
		}
	}

	/**
	 * First chunk of a real-time content: resets the shared holders, reads the path, the three
	 * serials, the compress bit and one chunk, then either records the next sequence or assembles
	 * the content at once.
	 */
	private void decodeRtNewsContentFirst() {
		newsContent.reset();

		newsContent.sourceID = (byte) GetValue(4);
		newsContent.mainCategory = (byte) GetValue(6);
		newsContent.subCategory = (byte) GetValue(7);

		newsContent.serials = (int) GetValue(16);
		newsContent.mainSerials = (int) GetValue(16);
		newsContent.subSerials = (short) GetValue(10);

		byte compress = (byte) GetValue(1);
		short cantPackageSize = 0;
		// Chunk size width by 2-bit code: 6, 8, 10 or 12 bits; the chunk array is sized exactly to
		// it.
		byte compressHead = (byte) GetValue(2);
		switch (compressHead) {
			case 0:
				cantPackageSize = (short) GetValue(6);
				break;
			case 1:
				cantPackageSize = (short) GetValue(8);
				break;
			case 2:
				cantPackageSize = (short) GetValue(10);
				break;
			case 3:
				cantPackageSize = (short) GetValue(12);
				break;
		}

		byte buffer[] = new byte[cantPackageSize];
		for (int x = 0; x < cantPackageSize; x++) {
			buffer[x] = (byte) GetValue(8);
		}
		// A set bit means more chunks follow, and the 8-bit value read next must match the first
		// field of the next continuation packet.
		byte bufferIndex = (byte) GetValue(1);

		contentBuffer.reset();
		contentBuffer.compressed = compress != 0;
		contentBuffer.chunks.add(buffer);
		// Type 19 tells assembleNewsContent to put the text in newsContent and report it under
		// code 19.
		contentBuffer.contentType = 19;

		if (bufferIndex == 1) {
			contentBuffer.sequence = (short) GetValue(8);
		} else {
			assembleNewsContent();
		}
	}

	/**
	 * Continuation chunk: rejects a packet whose 8-bit sequence differs from the pending one. It
	 * does not change contentType or the compress setting from the first chunk, so it also
	 * continues contents begun by decodeHistoryNewsContent and decodeCategoryContent.
	 */
	private boolean decodeRtNewsContentNext() {
		short bufferIndex = (short) GetValue(8);
		if (contentBuffer.sequence != bufferIndex) {
			return false;
		}
		// The compress bit of later chunks is read and ignored; the first chunk's setting applies
		// to the whole content.
		GetValue(1);

		short cantPackageSize = 0;
		byte compressHead = (byte) GetValue(2);
		switch (compressHead) {
			case 0:
				cantPackageSize = (short) GetValue(6);
				break;
			case 1:
				cantPackageSize = (short) GetValue(8);
				break;
			case 2:
				cantPackageSize = (short) GetValue(10);
				break;
			case 3:
				cantPackageSize = (short) GetValue(12);
				break;
		}

		byte buffer[] = new byte[cantPackageSize];
		for (int x = 0; x < cantPackageSize; x++) {
			buffer[x] = (byte) GetValue(8);
		}
		byte mbufferIndex = (byte) GetValue(1);
		contentBuffer.chunks.add(buffer);

		if (mbufferIndex == 1) {
			// Each chunk announces the sequence of the chunk after it, so the chunks must arrive
			// in order.
			contentBuffer.sequence = (short) GetValue(8);
		} else {
			assembleNewsContent();
		}
		return true;
	}

	/**
	 * Joins every chunk in arrival order into one array, turns it into text and hands it to the
	 * holder chosen by contentType, reporting it under that same number. With no chunks it does
	 * nothing, and an unknown type reports nothing.
	 */
	private void assembleNewsContent() {

		int size = contentBuffer.chunks.size();
		if (size == 0) {
			return;
		}
		int totalSize = 0;
		for (int i = 0; i < size; ++i) {
			totalSize += contentBuffer.chunks.get(i).length;
		}

		byte completeContent[] = new byte[totalSize];
		int offset = 0;
		for (int i = 0; i < size; ++i) {

			byte chunk[] = contentBuffer.chunks.get(i);
			System.arraycopy(chunk, 0, completeContent, offset, chunk.length);
			offset += chunk.length;
		}

		// For type 40, trailing zero bytes are dropped. This only shortens the length passed to
		// the uncompressed conversion, because the compressed path inflates the whole array.
		if (40 == contentBuffer.contentType) {
			for (int i = totalSize - 1; i >= 0; --i) {
				if (completeContent[i] == 0) {
					--totalSize;
				} else { break; }
			}
		}

		String text = "";
		boolean haveContainCharacter[] = new boolean[1];
		haveContainCharacter[0] = false;
		// The content is inflated once, after joining, so a deflate stream may run across chunk
		// boundaries.
		if (contentBuffer.compressed) {
			byte[] inflaterData = inflatePayload(completeContent);
			text = convertByteArrayToString(inflaterData, inflaterData.length, haveContainCharacter);
		} else {
			text = convertByteArrayToString(completeContent, totalSize, haveContainCharacter);
		}

		if (19 == contentBuffer.contentType) {

			newsContent.content = text;
			// Becomes 1 when convertByteArrayToString met control character 3 or 4 inside a marked
			// section, otherwise 0.
			newsContent.IsContentWebLink = (short) (haveContainCharacter[0] ? 1 : 0);

			WriteData(
					contentBuffer.contentType,
					0,
					newsContent);

		} else if (26 == contentBuffer.contentType) {

			// decodeHistoryNewsContent adds exactly one pair before assembly, and the text goes
			// into that first pair.
			historyContent.pairSerialContent.get(0).content = text;

			WriteData(
					contentBuffer.contentType,
					0,
					historyContent);

		} else if (40 == contentBuffer.contentType) {

			fundContent.content = text;

			WriteData(
					contentBuffer.contentType,
					0,
					fundContent);

		} else if (53 == contentBuffer.contentType) {

			categoryContent.content = text;

			WriteData(
					contentBuffer.contentType,
					0,
					categoryContent);
		}
	}

	/**
	 * Favourite list reply: a 3-bit flag says how much of the path is present, followed by an
	 * 8-bit count, a start time and a 16-bit start serial, and each entry adds unsigned time and
	 * serial steps. Each entry is reported under code 51 as soon as it is parsed, and the whole
	 * group under code 52 at the end.
	 */
	private void decodeFavoriteNews() {
		NS_A_FAVORITE_NEWS oneFavorite = new NS_A_FAVORITE_NEWS();
		NS_ONE_DATE_FAVORITE_NEWS dayFavorite = new NS_ONE_DATE_FAVORITE_NEWS();
		oneFavorite.date.add(dayFavorite);

		byte flagOfCategory = (byte) GetValue(3);
		switch (flagOfCategory) {
			case 0:
				break;
			case 1:
				oneFavorite.sourceID = (byte) GetValue(4);
				break;
			case 2:
				oneFavorite.sourceID = (byte) GetValue(4);
				oneFavorite.mainCategoryID = (byte) GetValue(6);
				break;
			case 3:
				oneFavorite.sourceID = (byte) GetValue(4);
				oneFavorite.mainCategoryID = (byte) GetValue(6);
				oneFavorite.subCategoryID = (byte) GetValue(7);
				break;
			default:
				break;
		}

		dayFavorite.date = 0;

		short totalCount = (short) GetValue(8);
		// A count of zero ends the method with nothing reported, not even the empty group.
		if (totalCount == 0) { return; }

		short preTime = (short) GetValue(11);
		int serverSerial = (int) GetValue(16);

		byte buffer[] = new byte[4096];
		short len = 0;
		short timeLeap = 0;
		short serialLeap = 0;

		for (int i = 0; i < totalCount; ++i) {

			NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS newNews
				= new NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS();
			dayFavorite.serials.add(newNews);

			byte timeFlag = (byte) GetValue(2);
			// Time step: code 0 means no change; codes 1 to 3 read 5, 8 or 11 unsigned bits.
			switch (timeFlag) {
				case 0:
					timeLeap = 0;
					break;
				case 1:
					timeLeap = (short) GetValue(5);
					break;
				case 2:
					timeLeap = (short) GetValue(8);
					break;
				case 3:
					timeLeap = (short) GetValue(11);
					break;
			}
			preTime += timeLeap;
			newNews.time = preTime;

			byte serialFlag = (byte) GetValue(2);
			// Serial step: 2, 5, 8 or 14 unsigned bits by code, so even code 0 reads a 2-bit step,
			// unlike the time field. A start of 1000 with steps 1 and 20 gives 1001 and 1021.
			switch (serialFlag) {
				case 0:
					serialLeap = (short) GetValue(2);
					break;
				case 1:
					serialLeap = (short) GetValue(5);
					break;
				case 2:
					serialLeap = (short) GetValue(8);
					break;
				case 3:
					serialLeap = (short) GetValue(14);
					break;
				default:
					break;
			}
			serverSerial += serialLeap;
			newNews.serials = serverSerial;
			newNews.level = (short) GetValue(3);
			newNews.haveStockIDFlag = (short) GetValue(1);
			short countOfStockIDList = 0;
			if (newNews.haveStockIDFlag == 1) {
				long nn = GetValue(8) + 1;
				countOfStockIDList = (short) nn;
				newNews.StockIDList = new int[countOfStockIDList];
				for (int j = 0; j < countOfStockIDList; j++) {
					newNews.StockIDList[j] = (int) GetValue(20);
				}
			}
			newNews.countOfStockIDList = countOfStockIDList;
			newNews.hasNewsContain = (byte) GetValue(1);

			byte compress = (byte) GetValue(1);
			byte compressHead = (byte) GetValue(2);
			switch (compressHead) {
				case 0:
					len = (short) GetValue(4);
					break;
				case 1:
					len = (short) GetValue(6);
					break;
				case 2:
					len = (short) GetValue(9);
					break;
				case 3:
					len = (short) GetValue(12);
					break;
			}

			for (int bi = 0; bi < len; ++bi) {
				buffer[bi] = (byte) GetValue(8);
			}

			boolean haveCharacter[] = new boolean[1];
			haveCharacter[0] = false;
			if (1 == compress) {
				if (len == 0) {
					return;
				}
				byte[] inflaterData = inflatePayload(buffer);
				String text = convertByteArrayToString(inflaterData, inflaterData.length, haveCharacter);

				newNews.title = text;
			} else {
				String text = convertByteArrayToString(buffer, len, haveCharacter);
				newNews.title= text;
			}

			WriteData(
					51,
					0,
					newNews);
		}

		WriteData(
				52,
				0,
				oneFavorite );
	}

	/**
	 * History title list for one day: a 6-bit day offset back from the update date, a start time
	 * and a start serial, then titles with signed time and serial steps until a clear continuation
	 * bit. Titles are reported one by one under code 27 and, if there are any, together under code
	 * 28.
	 */
	private void decodeSearchHistoryNews()
	{
		NS_SEARCH_HISTORY_NEWS news = new NS_SEARCH_HISTORY_NEWS();

		Calendar nowCalendar = Calendar.getInstance();
		byte dateLeap = 0;
		short timeLeap = 0;
		byte serialsFlag = 0;
		int serialLeap = 0;
		short len = 0;

		byte header = (byte) GetValue(6);
		dateLeap = header;

		// Copies only the year, month and day of the update date, then steps back dateLeap days;
		// Calendar carries the step across month and year boundaries.
		nowCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		nowCalendar.add(Calendar.DAY_OF_MONTH, -dateLeap);

		news.year = (short) nowCalendar.get(Calendar.YEAR);
		news.month = (short) (nowCalendar.get(Calendar.MONTH) + 1);
		news.day = (short) nowCalendar.get(Calendar.DAY_OF_MONTH);

		// get Ini Time
		short Ini_Time = (short) GetValue(11);
		short beforeDecomposeTime = Ini_Time;
		// get So serial
		int S_o_serial = (int) GetValue(16);
		int beforeDecomposeSerial = S_o_serial;

		short tempTitleCount = 0;
		byte buffer[] = new byte[4096];
		boolean haveCharacter[] = new boolean[1];

		do {
			++tempTitleCount;
			NS_WRITE_NEWS titleNews = new NS_WRITE_NEWS();
			titleNews.year = news.year;
			titleNews.month = news.month;
			titleNews.day = news.day;

			byte timeFlag = (byte) GetValue(2);
			short c = 0;
			// Code 0 means no time change; codes 1 to 3 read 5, 8 or 11 signed bits.
			switch (timeFlag) {
				case 0:
					timeLeap = 0;
					break;
				case 1:
					c = (short) GetValue(5, true);
					break;
				case 2:
					c = (short) GetValue(8, true);
					break;
				case 3:
					c = (short) GetValue(11, true);
					break;
			}
			timeLeap = c;
			beforeDecomposeTime += timeLeap;
			titleNews.time = beforeDecomposeTime;

			serialsFlag = (byte) GetValue(2);
			// Serial step: 5, 8, 10 or 14 signed bits by code.
			switch (serialsFlag) {
				case 0:
					serialLeap = (short) GetValue(5, true);
					break;
				case 1:
					serialLeap = (short) GetValue(8, true);
					break;
				case 2:
					serialLeap = (short) GetValue(10, true);
					break;
				case 3:
					serialLeap = (short) GetValue(14, true);
					break;
			}
			beforeDecomposeSerial += serialLeap;
			titleNews.serials = beforeDecomposeSerial;

			titleNews.level = (byte) GetValue(3);
			titleNews.haveStockIDFlag = (short) GetValue(1);
			if (titleNews.haveStockIDFlag == 1) {
				long ln = (GetValue(8) + 1);
				short countOfIDList = (short) ln;
				titleNews.StockIDList = new int[countOfIDList];
				for (int j = 0; j < countOfIDList; j++) {
					titleNews.StockIDList[j] = (int) GetValue(20);
				}
			}
			titleNews.hasNewsContain = (byte) GetValue(1);

			byte decomposeFlag = (byte) GetValue(1);
			byte decomposeLengthFlag = (byte) GetValue(2);
			switch (decomposeLengthFlag) {
				case 0:
					len = (short) GetValue(4);
					break;
				case 1:
					len = (short) GetValue(6);
					break;
				case 2:
					len = (short) GetValue(9);
					break;
				case 3:
					len = (short) GetValue(12);
					break;
			}

			for (int x = 0; x < len; x++) {
				buffer[x] = (byte) GetValue(8);
			}

			haveCharacter[0] = false;

			if (1 == decomposeFlag) {
				if (len == 0) {
					return;
				}
				byte[] test = inflatePayload(buffer);
				String text = convertByteArrayToString(test, test.length, haveCharacter);
				titleNews.title = text;
			} else {
				String text = convertByteArrayToString(buffer, len, haveCharacter);
				titleNews.title = text;
			}

			WriteData(
					27,
					0,
					titleNews);

			news.news.add(titleNews);
		} while (GetValue(1) == 1);

		news.Count = tempTitleCount;
		if (news.news.size() > 0) {
			WriteData(
					28,
					0,
					news);
		}
	}

	/**
	 * History content, possibly split into chunks: the serial is a 16-bit base plus a signed step,
	 * and the date is a 6-bit day offset from the update date. The chunk handling matches
	 * decodeRtNewsContentFirst, with content type 26.
	 */
	private void decodeHistoryNewsContent() {
		historyContent.reset();

		byte dateLeap = (byte) GetValue(6);
		int newsSerial = (int) GetValue(16);

		Calendar calendar1 = Calendar.getInstance();
		calendar1.set(
			calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ) );
		calendar1.add(
			Calendar.DAY_OF_MONTH, -dateLeap );

		historyContent.year = (short) calendar1.get(
			Calendar.YEAR );
		historyContent.month = (short) ( calendar1.get(
			Calendar.MONTH ) + 1 );
		historyContent.day = (short) calendar1.get(
			Calendar.DAY_OF_MONTH );

		byte flagNewsSerial = (byte) GetValue(2);

		short newsSerialLeap = 0;
		switch ( flagNewsSerial )
		{
			case 0:
				newsSerialLeap = (short) GetValue(5, true);
				break;
			case 1:
				newsSerialLeap = (short) GetValue(8, true);
				break;
			case 2:
				newsSerialLeap = (short) GetValue(10, true);
				break;
			case 3:
				newsSerialLeap = (short) GetValue(14, true);
				break;
		}
		// A base of 500 with a step of -3 gives serial 497.
		int serialTag = newsSerial + newsSerialLeap;

		byte i = 0;
		short newsLength = 0;
		i = (byte) GetValue(1);

		byte k = 0;
		k = (byte) GetValue(2);
		switch ( k )
		{
			case 0:
				newsLength = (short) GetValue(6);
				break;
			case 1:
				newsLength = (short) GetValue(8);
				break;
			case 2:
				newsLength = (short) GetValue(10);
				break;
			case 3:
				newsLength = (short) GetValue(12);
				break;
		}
		short len = newsLength;


		byte[] buffer = new byte[len];
		for (int x = 0; x < newsLength; x++) {
			buffer[x] = (byte) GetValue(8);
		}
		byte l = (byte) GetValue(1);

		contentBuffer.reset();
		contentBuffer.compressed = i != 0;
		contentBuffer.chunks.add(buffer);
		contentBuffer.contentType = 26;

		historyContent.addPair(
			serialTag, null );

		if (l == 1) {
			contentBuffer.sequence = (short) GetValue(8);
		} else {
			assembleNewsContent();
		}
		// One more bit is read after the chunk data on both paths.
		GetValue(1);
	}

	/**
	 * Pushed title: one full header, with its time field placed after the stock list, reported
	 * under both code 18 and code 22. It returns false for a compressed title of length 0.
	 */
	private boolean decodePushRtNews() {
		NS_WRITE_NEWS news = new NS_WRITE_NEWS();
		KernelLog.d("NewsService", "push RT News");
		boolean haveCharacter[] = new boolean[1];

		byte buffer[] = new byte[4096];

		// 3 leading bits are read and dropped, and so are 16 bits after the path.
		GetValue(3);
		news.sourceID = (byte) GetValue(4);
		news.mainCategoryID = (byte) GetValue(6);
		news.subCategoryID = (byte) GetValue(7);
		GetValue(16);
		news.serials = (int) GetValue(16);
		news.mainSerials = (int) GetValue(16);
		news.subSerials = (short) GetValue(10);
		news.level = (byte) GetValue(3);
		news.haveStockIDFlag = (byte) GetValue(1);

		// Text used only in the error message below.
		String msg="sourceID="+news.sourceID+"mainCategoryID="+news.mainCategoryID+"subCategoryID="+news.subCategoryID;
		msg+="serials"+news.subSerials;

		if (news.haveStockIDFlag == 1) {
			long n = GetValue(8) + 1;
			news.countOfStockIDList = (short) n;

			if ( news.countOfStockIDList <= 256 ) {
				news.StockIDList = new int[news.countOfStockIDList];
				for ( int j = 0; j < news.countOfStockIDList; j++ ) {
					news.StockIDList[j] = (int) GetValue(
						20 );
				}
			} else
			{
				throwDecodeError( msg+"countOfStockIDList > 256" );
				return false;
			}
		} else {
			news.countOfStockIDList = 0;
		}

		news.time = (short) GetValue(11);
		news.year = (short) (calendar.get(Calendar.YEAR));
		news.month = (short) (calendar.get(Calendar.MONTH));
		news.month = (short) (news.month + 1);
		news.day = (short) (calendar.get(Calendar.DAY_OF_MONTH));

		news.hasNewsContain = (byte) GetValue(1);
		news.popAlarmFlag = (byte) GetValue(1);

		byte detailCompress = (byte) GetValue(1);
		short len = 0;

		byte detailLengthFormat = (byte) GetValue(2);
		switch (detailLengthFormat)
		{
			case 0:
				len = (short) GetValue(4);
				break;
			case 1:
				len = (short) GetValue(6);
				break;
			case 2:
				len = (short) GetValue(9);
				break;
			case 3:
				len = (short) GetValue(12);
				break;
		}

		for (int i = 0; i < len; i++) {
			buffer[i] = (byte) GetValue(8);
		}

		haveCharacter[0] = false;
		if (1 == detailCompress) {
			if (len == 0) {
				return false;
			}
			byte[] inflaterData = inflatePayload(buffer);
			String text = convertByteArrayToString(inflaterData, inflaterData.length, haveCharacter);
			news.title = text;
		} else {
			String text = convertByteArrayToString(buffer, len, haveCharacter);
			news.title = text;
		}

		WriteData(18, 0, news);
		WriteData(22, 0, news);
		return true;
	}

	/**
	 * Always throws, so the decode call ends with a RuntimeException carrying summary.
	 */
	void throwDecodeError( String summary )
	{
		throw new RuntimeException( summary );
	}

	/**
	 * Real-time search result: an 8-bit count, then for each result a 16-bit serial and a detail
	 * bit, with a full header and title following when the bit is set. Each result is reported
	 * under code 23, and the list under code 21, which is sent even when it is empty.
	 */
	private void decodeSearchRtNewsResult()
	{
		NS_SEARCH_RT_NEWS news = new NS_SEARCH_RT_NEWS();
		boolean haveContainCharacter[] = new boolean[1];
		short searchNewsCount = 0;
		int len = 0;

		byte buffer[] = new byte[4096];

		searchNewsCount = (short) GetValue(8);
		news.Count = searchNewsCount;
		if ( searchNewsCount != 0 )
		{
			for (int i = 0; i < searchNewsCount; i++)
			{
				NS_WRITE_NEWS oneSearchNews = new NS_WRITE_NEWS();
				oneSearchNews.serials = (int) GetValue( 16 );
				byte haveDetailed = (byte) GetValue( 1 );

				oneSearchNews.year = (short) ( calendar.get(
					Calendar.YEAR ) );
				oneSearchNews.month = (short) ( calendar.get(
					Calendar.MONTH ) );
				oneSearchNews.month = (short) ( oneSearchNews.month + 1 );
				oneSearchNews.day = (short) ( calendar.get(
					Calendar.DAY_OF_MONTH ) );

				if (haveDetailed == 1)
				{
					// With details, the serial is read again and replaces the one read first.
					oneSearchNews.serials = (int) GetValue( 16 );
					oneSearchNews.mainSerials = (int) GetValue( 16 );
					oneSearchNews.subSerials = (short) GetValue( 10 );
					oneSearchNews.time = (short) GetValue( 11 );
					oneSearchNews.sourceID = (byte) GetValue( 4 );
					oneSearchNews.mainCategoryID = (byte) GetValue( 6 );
					oneSearchNews.subCategoryID = (byte) GetValue( 7 );
					oneSearchNews.level = (byte) GetValue( 3 );
					oneSearchNews.haveStockIDFlag = (byte) GetValue( 1 );

					if ( oneSearchNews.haveStockIDFlag == 1 )
					{
						long n = GetValue( 8 ) + 1;
						oneSearchNews.countOfStockIDList = (short) n;
						oneSearchNews.StockIDList = new int[oneSearchNews.countOfStockIDList];
						for ( int j = 0; j < oneSearchNews.countOfStockIDList; j++ )
						{
							oneSearchNews.StockIDList[j] = (int) GetValue( 20 );
						}
					} else
					{
						oneSearchNews.countOfStockIDList = 0;
					}

					oneSearchNews.hasNewsContain = (byte) GetValue( 1 );
					byte detailCompress = (byte) GetValue( 1 );

					byte detailLength = (byte) GetValue( 2 );
					switch ( detailLength )
					{
						case 0:
							len = (short) GetValue( 4 );
							break;
						case 1:
							len = (short) GetValue( 6 );
							break;
						case 2:
							len = (short) GetValue( 9 );
							break;
						case 3:
							len = (short) GetValue( 12 );
							break;
					}

					for ( int j = 0; j < len; j++ )
					{
						buffer[j] = (byte) GetValue( 8 );
					}

					haveContainCharacter[0] = false;
					if ( 1 == detailCompress )
					{
						if ( len == 0 )
						{ return; }
						byte[] test = inflatePayload( buffer );
						String text = convertByteArrayToString( test, test.length, haveContainCharacter );
						oneSearchNews.title = text;
					} else
					{
						String text = convertByteArrayToString( buffer, len, haveContainCharacter );
						oneSearchNews.title = text;
					}
				}
				WriteData( 23, 0, oneSearchNews );
				news.news.add( oneSearchNews );
				// One trailing bit per result is read and dropped.
				GetValue( 1 );
			}
		}
		WriteData( 21, 0, news );
	}

	/**
	 * History search result: a 5-bit count and, for each result, the path, serials and a 9-bit day
	 * offset; optional details carry the time, level, stock ids and title. Each result is reported
	 * under code 24 and the list under code 25.
	 */
	private void decodeSearchHistoryNewsResult() {
		NS_SEARCH_HISTORY_NEWS news = new NS_SEARCH_HISTORY_NEWS();
		int len = 0;
		byte buffer[] = new byte[4096];
		Calendar nowTime = Calendar.getInstance();					//今日
		byte Count = (byte)GetValue(5);								//Search Result size
		news.Count = Count;
		for (int i = 0; i < Count; i++) {
			NS_WRITE_NEWS oneSearchNews = new NS_WRITE_NEWS();

			oneSearchNews.sourceID = (byte)GetValue(4);
			oneSearchNews.serials = (int) GetValue(16);
			oneSearchNews.mainCategoryID = (byte)GetValue(6);
			oneSearchNews.subCategoryID = (byte)GetValue(7);
			oneSearchNews.mainSerials = (int) GetValue(16);
			oneSearchNews.subSerials = (short) GetValue(10);
			short days = (short) GetValue(9);
			// The Calendar is reset to the update date for every result before stepping back, so
			// the offsets do not add up across results.
			nowTime.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			nowTime.add(Calendar.DAY_OF_MONTH, -days);
			oneSearchNews.year = (short) nowTime.get(Calendar.YEAR);
			oneSearchNews.month = (short) (nowTime.get(Calendar.MONTH) + 1);
			oneSearchNews.day = (short) nowTime.get(Calendar.DAY_OF_MONTH);

			byte hasDetail = (byte) GetValue(1);

			if (hasDetail == 1)
			{
				oneSearchNews.time = (short) GetValue( 11 );

				oneSearchNews.level = (byte) GetValue( 3 );
				oneSearchNews.haveStockIDFlag = (byte) GetValue( 1 );
				if ( oneSearchNews.haveStockIDFlag == 1 ) {
					long n = GetValue( 8 ) + 1;
					short count = (short) n;
					oneSearchNews.StockIDList = new int[count];
					for ( int j = 0; j < count; j++ ) {
						oneSearchNews.StockIDList[j] = (int) GetValue( 20 );
					}
				}

				oneSearchNews.hasNewsContain = (byte) GetValue( 1 );
				boolean needDecode = GetValue( 1 ) == 1;

				byte lengthFormat = (byte) GetValue( 2 );
				switch ( lengthFormat ) {
					case 0:
						len = (int) GetValue( 4 );
						break;
					case 1:
						len = (int) GetValue( 6 );
						break;
					case 2:
						len = (int) GetValue( 9 );
						break;
					case 3:
						len = (int) GetValue( 12 );
						break;
				}

				for (int j = 0; j < len; ++j) {
					buffer[j] = (byte) GetValue(8);
				}

				String text;
				boolean haveCharacter[] = new boolean[1];
				haveCharacter[0] = false;
				if ( needDecode )
				{
					if ( len == 0 )
					{ return; }
					byte[] test = inflatePayload( buffer );
					text = convertByteArrayToString( test, test.length, haveCharacter );
				} else
				{
					text = convertByteArrayToString( buffer, len, haveCharacter );
				}
				oneSearchNews.title = text;
			}

			WriteData( 24, 0, oneSearchNews );
			news.news.add( oneSearchNews );
			GetValue( 1 );
		}

		WriteData( 25, 0, news );
	}

	/**
	 * Compact real-time search result with a 12-bit count. With metadata, the stock id list is
	 * always present, so haveStockIDFlag is forced to 1 and no flag bit is read. Codes 29 and 30
	 * carry each result and the list.
	 */
	private void decodeSearchRtNewsCompact()
	{
		NS_SEARCH_RT_NEWS news = new NS_SEARCH_RT_NEWS();
		boolean haveContainCharacter[] = new boolean[1];
		short searchNewsCount = 0;
		int len = 0;

		byte buffer[] = new byte[4096];

		searchNewsCount = (short) GetValue(12);
		news.Count = searchNewsCount;
		if ( searchNewsCount != 0 ) {
			for (int i = 0; i < searchNewsCount; ++i) {

				NS_WRITE_NEWS oneSearchNews = new NS_WRITE_NEWS();
				oneSearchNews.serials = (int) GetValue(16);

				byte hasMetaInfo = (byte) GetValue(1);
				if (hasMetaInfo == 1) {
					oneSearchNews.mainSerials = (int) GetValue(16);
					oneSearchNews.subSerials = (short) GetValue(10);
					oneSearchNews.year = (short) (calendar.get(Calendar.YEAR));
					oneSearchNews.month = (short) (calendar.get(Calendar.MONTH));
					oneSearchNews.month = (short) (oneSearchNews.month + 1);
					oneSearchNews.day = (short) (calendar.get(Calendar.DAY_OF_MONTH));
					oneSearchNews.time = (short) GetValue(11);

					oneSearchNews.sourceID = (byte) GetValue(4);
					oneSearchNews.mainCategoryID = (byte) GetValue(6);
					oneSearchNews.subCategoryID = (byte) GetValue(7);
					oneSearchNews.level = (byte) GetValue(3);
					oneSearchNews.haveStockIDFlag = 1;

					long n = GetValue(8) + 1;
					oneSearchNews.countOfStockIDList = (short) n;
					oneSearchNews.StockIDList = new int[oneSearchNews.countOfStockIDList];
					for (int j = 0; j < oneSearchNews.countOfStockIDList; ++j) {
						oneSearchNews.StockIDList[j] = (int) GetValue(20);
					}

					oneSearchNews.hasNewsContain = (byte) GetValue(1);
					byte compress = (byte) GetValue(1);
					byte lengthFlag = (byte) GetValue(2);
					switch (lengthFlag) {
						case 0:
							len = (short) GetValue(4);
							break;
						case 1:
							len = (short) GetValue(6);
							break;
						case 2:
							len = (short) GetValue(9);
							break;
						case 3:
							len = (short) GetValue(12);
							break;
						default:
							break;
					}

					for (int j = 0; j < len; ++j) {
						buffer[j] = (byte) GetValue(8);
					}

					String text = "";
					haveContainCharacter[0] = false;
					if (1 == compress) {
						if (len == 0) { return;}
						byte[] test = inflatePayload(buffer);
						text = convertByteArrayToString(test, test.length, haveContainCharacter);
					} else {
						text = convertByteArrayToString(buffer, len, haveContainCharacter);
					}
					oneSearchNews.title = text;
				}

				WriteData(29, 0, oneSearchNews);
				news.news.add(oneSearchNews);
				GetValue(1);
			}
		}

		WriteData(30, 0, news);
	}

	/**
	 * Preload delete: a 30-bit data code and up to 127 category entries. Each entry has main and
	 * sub ids in 5 bits each and an 8-bit delete count followed by that many 8-bit serials. The
	 * result is reported under code 32.
	 */
	private void decodePreloadDelete() {
		NS_WRITE_PRELOAD_DEL delNews = new NS_WRITE_PRELOAD_DEL();

		delNews.dataCode = (int) GetValue(30);
		delNews.subCategoryCount = (byte) GetValue(7);
		if ( delNews.subCategoryCount > 0 ) {
			delNews.subList = new NS_WRITE_PRELOAD_DEL_CATEGORY[delNews.subCategoryCount];
			for (int b = 0; b < delNews.subCategoryCount; b++) {
				delNews.subList[b] = new NS_WRITE_PRELOAD_DEL_CATEGORY();
				delNews.subList[b].mainID = (byte) GetValue(5);
				delNews.subList[b].subID = (byte) GetValue(5);
				delNews.subList[b].deleteCount = (short) GetValue(8);
				// A count of 255 or 0 carries no serial list.
				if ( delNews.subList[b].deleteCount != (short) 255 && delNews.subList[b].deleteCount > 0) {
					delNews.subList[b].serial = new short[delNews.subList[b].deleteCount];
					for (int c = 0; c < delNews.subList[b].deleteCount; ++c) {
						delNews.subList[b].serial[c] = (short) GetValue(8);
					}
				}
			}
		}

		WriteData(
			32,
			0,
			delNews);

		// Drops the entry references once the report has been sent.
		for ( int b = 0; b < delNews.subCategoryCount; ++b )
		{
			if ( delNews.subList[b] != null ) {
				if ( delNews.subList[b].serial != null ) {
					delNews.subList[b].serial = null;
				}
				delNews.subList[b] = null;
			}
		}
	}

	/**
	 * Preload add: for each category entry, a list of news items, each with an 8-bit serial and
	 * order, a title and a content, either of which may be compressed. Title lengths use 4, 6, 9
	 * or 12 bits and content lengths 6, 8, 10 or 12. The result is reported under code 33.
	 */
	private void decodePreloadAdd() {
		byte buffer[] = new byte[4096];
		NS_WRITE_PRELOAD_ADD addNews = new NS_WRITE_PRELOAD_ADD();

		addNews.dataCode = (int) GetValue(30);
		addNews.subCategoryCount = (byte) GetValue(7);
		short len = 0;
		byte detailCompress = 0;
		byte lengthFormat = 0;
		if (addNews.subCategoryCount > 0) {
			addNews.subList = new NS_WRITE_PRELOAD_ADD_CATEGORY[addNews.subCategoryCount];
			for (int b = 0; b < addNews.subCategoryCount; b++) {

				addNews.subList[b] = new NS_WRITE_PRELOAD_ADD_CATEGORY();
				addNews.subList[b].mainID = (byte) GetValue(5);
				addNews.subList[b].subID = (byte) GetValue(5);
				addNews.subList[b].addCount = (short) GetValue(8);

				if (addNews.subList[b].addCount > 0) {
					addNews.subList[b].newsList = new NS_WRITE_PRELOAD_ADD_NEWS[addNews.subList[b].addCount];
					for (int c = 0; c < addNews.subList[b].addCount; c++) {

						addNews.subList[b].newsList[c] = new NS_WRITE_PRELOAD_ADD_NEWS();
						addNews.subList[b].newsList[c].serial = (short) GetValue(8);
						addNews.subList[b].newsList[c].order = (byte) GetValue(8);

						detailCompress = (byte) GetValue(1);
						len = 0;
						lengthFormat = (byte) GetValue(2);
						switch (lengthFormat) {
							case 0:
								len = (short) GetValue(4);
								break;
							case 1:
								len = (short) GetValue(6);
								break;
							case 2:
								len = (short) GetValue(9);
								break;
							case 3:
								len = (short) GetValue(12);
								break;
						}

						for (int x1 = 0; x1 < len; ++x1) {
							buffer[x1] = (byte) GetValue(8);
						}

						String text = "";
						boolean haveCharacter[] = new boolean[1];
						haveCharacter[0] = false;
						if (1 == detailCompress) {
							if (len == 0) { return;}
							byte[] test = inflatePayload(buffer);
							text = convertByteArrayToString(test, test.length, haveCharacter);
						} else {
							text = convertByteArrayToString(buffer, len, haveCharacter);
						}
						addNews.subList[b].newsList[c].title = text;

						byte contentCompress = (byte) GetValue(1);
						short contentLen = 0;
						byte contentLengthFormat = (byte) GetValue(2);
						switch (contentLengthFormat) {
							case 0:
								contentLen = (short) GetValue(6);
								break;
							case 1:
								contentLen = (short) GetValue(8);
								break;
							case 2:
								contentLen = (short) GetValue(10);
								break;
							case 3:
								contentLen = (short) GetValue(12);
								break;
						}

						// Content bytes go into a fresh 4096-byte array, which the largest 12-bit
						// length of 4095 fits.
						byte[] mBuffer = new byte[4096];
						for (int x2 = 0; x2 < contentLen; ++x2) {
							mBuffer[x2] = (byte) GetValue(8);
						}

						String mText = "";
						haveCharacter[0] = false;
						if (1 == contentCompress) {
							if (contentLen == 0) { return;}
							byte[] test = inflatePayload(mBuffer);
							mText = convertByteArrayToString(test, test.length, haveCharacter);
						} else {
							mText = convertByteArrayToString(mBuffer, contentLen, haveCharacter);
						}
						addNews.subList[b].newsList[c].content = mText;

						// A set bit here is followed by 8 bits that are read and dropped.
						byte old_compress = (byte) GetValue(1);
						if (1 == old_compress) {
							GetValue(8);
						}
					}
				}
			}
		}

		WriteData(
				33,
				0,
				addNews);

		for ( int i = 0; i < addNews.subCategoryCount; i++ ) {
			if ( addNews.subList[i] != null ) {
				for ( int j = 0; j < addNews.subList[i].addCount; ++j ) {
					if ( addNews.subList[i].newsList[j] != null ) {
						addNews.subList[i].newsList[j].title = null;
						addNews.subList[i].newsList[j].content = null;
						addNews.subList[i].newsList[j] = null;
					}
				}
				addNews.subList[i] = null;
			}
		}
	}

	/**
	 * Preload add with presence bits: the order, title and content each follow a 1-bit flag, so an
	 * item may carry any subset of them. The trailing extra bit is read only when content is
	 * present. The result is reported under code 34.
	 */
	private void decodePreloadAddWithFlags()
	{
		byte buffer[] = new byte[4096];
		NS_WRITE_PRELOAD_ADD addNews = new NS_WRITE_PRELOAD_ADD();

		addNews.dataCode = (int) GetValue(30);
		addNews.subCategoryCount = (byte) GetValue(7);
		short len = 0;
		byte detailCompress = 0;
		byte lengthFormat = 0;
		if ( addNews.subCategoryCount > 0 ) {
			addNews.subList = new NS_WRITE_PRELOAD_ADD_CATEGORY[addNews.subCategoryCount];
			for ( int b = 0; b < addNews.subCategoryCount; b++ ) {

				addNews.subList[b] = new NS_WRITE_PRELOAD_ADD_CATEGORY();
				addNews.subList[b].mainID = (byte) GetValue(
					5 );
				addNews.subList[b].subID = (byte) GetValue(
					5 );
				addNews.subList[b].addCount = (short) GetValue(
					8 );

				if ( addNews.subList[b].addCount > 0 ) {
					addNews.subList[b].newsList = new NS_WRITE_PRELOAD_ADD_NEWS[addNews.subList[b].addCount];
					for ( int c = 0; c < addNews.subList[b].addCount; ++c ) {

						addNews.subList[b].newsList[c] = new NS_WRITE_PRELOAD_ADD_NEWS();
						addNews.subList[b].newsList[c].serial = (short) GetValue(
							8 );

						addNews.subList[b].newsList[c].isOrder = (byte) GetValue(1);
						if ( addNews.subList[b].newsList[c].isOrder == 1 ) {
							addNews.subList[b].newsList[c].order = (byte) GetValue(
								8 );
						}

						addNews.subList[b].newsList[c].isTitle = (byte) GetValue(1);
						if ( addNews.subList[b].newsList[c].isTitle == 1 ) {
							detailCompress = (byte) GetValue(1);
							len = 0;
							lengthFormat = (byte) GetValue(2);
							switch ( lengthFormat ) {
								case 0:
									len = (short) GetValue(4);
									break;
								case 1:
									len = (short) GetValue(6);
									break;
								case 2:
									len = (short) GetValue(9);
									break;
								case 3:
									len = (short) GetValue(12);
									break;
							}

							for ( int x1 = 0; x1 < len; ++x1 ) {
								buffer[x1] = (byte) GetValue(8);
							}

							String text = "";
							boolean haveCharacter[] = new boolean[1];
							haveCharacter[0] = false;
							if ( 1 == detailCompress ) {
								if ( len == 0 ) { return; }
								byte[] test = inflatePayload( buffer );
								text = convertByteArrayToString( test, test.length, haveCharacter );
							} else {
								text = convertByteArrayToString( buffer, len, haveCharacter );
							}
							addNews.subList[b].newsList[c].title = text;
						}

						addNews.subList[b].newsList[c].isContent = (byte) GetValue(1);
						if ( addNews.subList[b].newsList[c].isContent == 1 ) {
							byte contentCompress = (byte) GetValue(1);
							short contentLen = 0;
							byte contentLengthFormat = (byte) GetValue(2);
							switch ( contentLengthFormat ) {
								case 0:
									contentLen = (short) GetValue(6);
									break;
								case 1:
									contentLen = (short) GetValue(8);
									break;
								case 2:
									contentLen = (short) GetValue(10);
									break;
								case 3:
									contentLen = (short) GetValue(12);
									break;
							}

							byte[] mBuffer = new byte[4096];
							for (int x2 = 0; x2 < contentLen; ++x2) {
								mBuffer[x2] = (byte) GetValue(8);
							}

							String mText = "";
							boolean haveCharacter[] = new boolean[1];
							haveCharacter[0] = false;
							if ( 1 == contentCompress ) {
								if ( contentLen == 0 ) { return; }
								byte[] test = inflatePayload( mBuffer );
								mText = convertByteArrayToString( test, test.length, haveCharacter );
							} else {
								mText = convertByteArrayToString( mBuffer, contentLen, haveCharacter );
							}
							addNews.subList[b].newsList[c].content = mText;

							byte old_compress = (byte) GetValue(1);
							if ( 1 == old_compress ) {
								GetValue( 8 );
							}
						}
					}
				}
			}
		}

		WriteData(
			34,
			0,
			addNews);

		for ( int i = 0; i < addNews.subCategoryCount; i++ ) {
			if ( addNews.subList[i] != null ) {
				for ( int j = 0; j < addNews.subList[i].addCount; ++j ) {
					if ( addNews.subList[i].newsList[j] != null ) {
						addNews.subList[i].newsList[j].title = null;
						addNews.subList[i].newsList[j].content = null;
						addNews.subList[i].newsList[j] = null;
					}
				}
				addNews.subList[i] = null;
			}
		}
	}

	/**
	 * Preload delete without serial lists: each entry ends after its 8-bit count. The result is
	 * reported under code 35.
	 */
	private void decodePreloadDeleteNoSerial() {

		NS_WRITE_PRELOAD_DEL delNews = new NS_WRITE_PRELOAD_DEL();

		delNews.dataCode = (int) GetValue(30);
		delNews.subCategoryCount = (byte) GetValue(7);
		if ( delNews.subCategoryCount > 0 ) {
			delNews.subList = new NS_WRITE_PRELOAD_DEL_CATEGORY[delNews.subCategoryCount];
			for ( int b = 0; b < delNews.subCategoryCount; b++ ) {

				delNews.subList[b] = new NS_WRITE_PRELOAD_DEL_CATEGORY();
				delNews.subList[b].mainID = (byte) GetValue(5);
				delNews.subList[b].subID = (byte) GetValue(5);
				delNews.subList[b].deleteCount = (short) GetValue(8);
			}
		}

		WriteData(
			35,
			0,
			delNews);

		for ( int b = 0; b < delNews.subCategoryCount; ++b )
		{
			if ( delNews.subList[b] != null ) {
				if ( delNews.subList[b].serial != null ) {
					delNews.subList[b].serial = null;
				}
				delNews.subList[b] = null;
			}
		}
	}

	/**
	 * The 30-bit code is passed as the second WriteData argument, with no object.
	 */
	private void decodePreloadDone() {

		int preloadCode = (int) GetValue(30);
		WriteData(
			36,
			preloadCode,
			null );
	}

	/**
	 * Maps the 3-bit code back to 50, 100 or 150, the counts that encodeSetHisNewsCount sends as
	 * 0, 1 and 2; other codes give 0. Reported under code 54.
	 */
	private void decodeAckCount()
	{
		int count = (int) GetValue(
			3 );
		long myCount = 0;
		switch ( count )
		{
			case 0:
				myCount = (long) 50;
				break;
			case 1:
				myCount = (long) 100;
				break;
			case 2:
				myCount = (long) 150;
				break;
			default:
				myCount = 0;
				break;
		}
		WriteData(
			54,
			myCount,
			null );
	}

	/**
	 * History dates for one category: an 8-bit number of days, each with a day offset in a width
	 * set by a 2-bit code and a 10-bit count. Each day's serial list is filled with 1 up to count
	 * rather than read from the message.
	 */
	private void decodeHisNewsDates()
	{
		NS_WRITE_HIS_NEWS news = new NS_WRITE_HIS_NEWS();
		short leap = 0;

		news.sourceID = (byte) GetValue( 4 );
		news.mainID = (byte) GetValue( 6 );
		news.subID = (byte) GetValue( 7 );

		news.count = (byte) GetValue( 8 );
		news.data = new ArrayList<NS_WRITE_HIS_NEWS.NS_WRITE_HIS_DATE_NEWS>();

		// The mask turns the signed byte back into 0 to 255, so a count of 200 still loops 200
		// times.
		for ( int x = 0; x < ( news.count & 0xFF ); ++x )
		{
			NS_WRITE_HIS_NEWS.NS_WRITE_HIS_DATE_NEWS oneNews = new NS_WRITE_HIS_NEWS.NS_WRITE_HIS_DATE_NEWS();
			byte leapByte = (byte) GetValue(
				2 );
			switch ( leapByte )
			{
				case 0:
					leap = (short) GetValue(
						3 );
					break;
				case 1:
					leap = (short) GetValue(
						6 );
					break;
				case 2:
					leap = (short) GetValue(
						8 );
					break;
				case 3:
					leap = (short) GetValue(
						11 );
					break;
			}

			// This local Calendar hides the field, so this.calendar is used to supply the update
			// date.
			Calendar calendar = Calendar.getInstance();
			calendar.set(
				this.calendar.get( Calendar.YEAR ), this.calendar.get( Calendar.MONTH ),
				this.calendar.get( Calendar.DAY_OF_MONTH ) );
			calendar.add(
				Calendar.DAY_OF_MONTH, -leap );

			oneNews.year = (short) calendar.get(
				Calendar.YEAR );
			oneNews.month = (short) ( calendar.get(
				Calendar.MONTH ) + 1 );
			oneNews.day = (short) calendar.get(
				Calendar.DAY_OF_MONTH );
			oneNews.count = (short) GetValue(
				10 );

			oneNews.serial = new short[oneNews.count];
			// A count of 4 gives serials 1, 2, 3 and 4.
			for ( int y = 1; y < oneNews.count + 1; ++y )
			{
				oneNews.serial[y - 1] = (short) y;
			}

			news.data.add(
				oneNews );
		}

		WriteData(
			55,
			0,
			news );
	}

	/**
	 * Favourite detail for one date: an explicit path, a date value with a 2-bit width code, an
	 * 8-bit count, a start time and a 10-bit start serial; serial steps use a 1-bit code for 4 or
	 * 8 bits. Entries are reported under code 51 and the group under code 52, as in
	 * decodeFavoriteNews.
	 */
	private void decodeFavoriteDetail()
	{
		NS_A_FAVORITE_NEWS oneFavorite = new NS_A_FAVORITE_NEWS();
		NS_ONE_DATE_FAVORITE_NEWS dayFavorite = new NS_ONE_DATE_FAVORITE_NEWS();
		oneFavorite.date.add( dayFavorite );

		short value = 0;

		oneFavorite.sourceID = (byte) GetValue(4);
		oneFavorite.mainCategoryID = (byte) GetValue(6);
		oneFavorite.subCategoryID = (byte) GetValue(7);

		byte flag = (byte) GetValue(2);
		switch ( flag )
		{
			case 0:
				value = (short) GetValue(3);
				break;
			case 1:
				value = (short) GetValue(6);
				break;
			case 2:
				value = (short) GetValue(8);
				break;
			case 3:
				value = (short) GetValue(11);
				break;
		}

		dayFavorite.date = value;

		short totalCount = (short) GetValue(8);
		if ( totalCount == 0 )
		{ return; }

		short preTime = (short) GetValue(11);
		// The start serial here is 10 bits, against 16 in decodeFavoriteNews.
		short serverSerial = (short) GetValue(10);

		byte buffer[] = new byte[4096];
		short len = 0;
		short timeLeap = 0;
		short serialLeap = 0;

		for ( int i = 0; i < totalCount; ++i )
		{
			NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS newNews = new NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS();
			dayFavorite.serials.add( newNews );

			byte timeFlag = (byte) GetValue(2);
			switch ( timeFlag )
			{
				case 0:
					timeLeap = 0;
					break;
				case 1:
					timeLeap = (short) GetValue(5);
					break;
				case 2:
					timeLeap = (short) GetValue(8);
					break;
				case 3:
				{
					timeLeap = (short) GetValue(11);
					break;
				}
			}
			preTime += timeLeap;
			newNews.time = preTime;

			byte serialFlag = (byte) GetValue(1);
			switch ( serialFlag )
			{
				case 0:
					serialLeap = (short) GetValue(4);
					break;
				case 1:
					serialLeap = (short) GetValue(8);
					break;
			}

			serverSerial += serialLeap;
			newNews.serials = serverSerial;
			newNews.level = (short) GetValue(3);
			newNews.haveStockIDFlag = (short) GetValue(1);
			short countOfStockIDList = 0;
			if ( newNews.haveStockIDFlag == 1 )
			{
				long nn = GetValue(8) + 1;
				countOfStockIDList = (short) nn;
				newNews.StockIDList = new int[countOfStockIDList];
				for ( int j = 0; j < countOfStockIDList; j++ )
				{
					newNews.StockIDList[j] = (int) GetValue(20);
				}
			}
			newNews.countOfStockIDList = countOfStockIDList;
			newNews.hasNewsContain = (byte) GetValue(1);

			byte compress = (byte) GetValue(1);
			byte compressHead = (byte) GetValue(2);
			switch ( compressHead )
			{
				case 0:
					len = (short) GetValue(4);
					break;
				case 1:
					len = (short) GetValue(6);
					break;
				case 2:
					len = (short) GetValue(9);
					break;
				case 3:
					len = (short) GetValue(12);
					break;
			}

			for ( int bi = 0; bi < len; ++bi )
			{
				buffer[bi] = (byte) GetValue(
					8 );
			}

			boolean haveCharacter[] = new boolean[1];
			haveCharacter[0] = false;
			if ( 1 == compress )
			{
				if ( len == 0 ) { return; }
				byte[] test = inflatePayload(
					buffer );
				String text = convertByteArrayToString(
					test, test.length, haveCharacter );
				newNews.title = text;
			} else
			{
				String text = convertByteArrayToString(
					buffer, len, haveCharacter );
				newNews.title = text;
			}

			WriteData(
				51,
				0,
				newNews );
		}

		WriteData(
			52,
			0,
			oneFavorite );
	}

	/**
	 * Category content, possibly split into chunks: the path, a day offset, a 10-bit sub serial,
	 * then one chunk handled as in decodeRtNewsContentFirst with content type 53.
	 */
	private void decodeCategoryContent()
	{
		categoryContent.reset();

		categoryContent.sourceID = (byte) GetValue(4);
		categoryContent.mainCategoryID = (byte) GetValue(6);
		categoryContent.subCategoryID = (byte) GetValue(7);

		byte flag = (byte) GetValue(2);
		switch ( flag )
		{
			case 0:
				categoryContent.dateLeap = (short) GetValue(3);
				break;
			case 1:
				categoryContent.dateLeap = (short) GetValue(6);
				break;
			case 2:
				categoryContent.dateLeap = (short) GetValue(8);
				break;
			case 3:
				categoryContent.dateLeap = (short) GetValue(11);
				break;
		}

		Calendar calendar1 = Calendar.getInstance();
		calendar1.set(
			calendar.get( Calendar.YEAR ),
			calendar.get( Calendar.MONTH ),
			calendar.get( Calendar.DAY_OF_MONTH ) );
		calendar1.add(
			Calendar.DAY_OF_MONTH, -categoryContent.dateLeap );

		categoryContent.year = (short) calendar1.get(
			Calendar.YEAR );
		categoryContent.month = (short) ( calendar1.get(
			Calendar.MONTH ) + 1 );
		categoryContent.day = (short) calendar1.get(
			Calendar.DAY_OF_MONTH );

		categoryContent.subSerial = (short) GetValue(10);

		byte compress = (byte) GetValue(1);
		byte compressHead = (byte) GetValue(2);
		short cantPackageSize = 0;
		switch ( compressHead )
		{
			case 0:
				cantPackageSize = (short) GetValue(6);
				break;
			case 1:
				cantPackageSize = (short) GetValue(8);
				break;
			case 2:
				cantPackageSize = (short) GetValue(10);
				break;
			case 3:
				cantPackageSize = (short) GetValue(12);
				break;
		}

		byte buffer[] = new byte[cantPackageSize];
		for ( int x = 0; x < cantPackageSize; x++ )
		{
			buffer[x] = (byte) GetValue(
				8 );
		}
		byte bufferIndex = (byte) GetValue(1);

		contentBuffer.reset();
		contentBuffer.compressed = compress != 0;
		contentBuffer.chunks.add(
			buffer );
		contentBuffer.contentType = 53;

		if ( bufferIndex == 1 )
		{
			contentBuffer.sequence = (short) GetValue(8);
		} else
		{
			assembleNewsContent();
		}
	}

	/**
	 * Checks that the reply matches this device: the model text, the tag text and the 8-bit code
	 * must equal Build.MODEL, "EP1" and authCode, as sent by the favourite requests. On a match,
	 * the 1-bit login value is reported under code 41; the first mismatch returns false and stops
	 * reading.
	 */
	private boolean decodeVerifyLogin()
	{
		String model = "";
		byte[] inData = new byte[2];
		byte len = 0;
		String str;

		// The 6-bit length plus one mirrors the length minus one that the encoders write.
		len = (byte) GetValue(6);
		len++;

		for ( int b = 0; b < len; b++ )
		{
			// Each byte becomes one character through ByteArrayToString with a zero second byte. A
			// byte above 0x7F is not valid UTF-8 on its own and comes back as the replacement
			// character, so only ASCII text can compare equal.
			inData[0] = (byte) GetValue(
				8 );
			str = ByteArrayToString(
				inData );
			model = model + str.charAt(
				0 );
		}

		if ( !model.equals(Build.MODEL) ) { return false; }

		byte[] inDataNo = new byte[2];
		String infoValue = "";
		str = "";
		byte lenNo = 0;

		lenNo = (byte) GetValue(6);
		lenNo++;

		for ( int b = 0; b < lenNo; b++ )
		{
			inDataNo[0] = (byte) GetValue(
				8 );
			str = ByteArrayToString(
				inDataNo );
			infoValue = infoValue + str.charAt(
				0 );
		}

		if ( !infoValue.equals( "EP1" ) ) { return false; }

		int a = (int) GetValue(8);
		if ( a != authCode ) { return false; }

		int login = (int) GetValue(1);
		WriteData(
			41, login, null );

		return true;
	}

	/**
	 * Performs the same device check as decodeVerifyLogin, then reads a 2-bit sub flag and a value
	 * in 4, 8, 12 or 18 bits chosen by a 2-bit code. Sub flag 1 reports the value under code 48;
	 * any other flag reports it under code 49.
	 */
	private boolean decodeVerifyLoginResult()
	{
		String model = "";
		byte[] inData = new byte[2];
		byte len = 0;
		String str;

		len = (byte) GetValue(6);
		len++;

		for ( int b = 0; b < len; b++ )
		{
			inData[0] = (byte) GetValue(
				8 );
			str = ByteArrayToString(
				inData );
			model = model + str.charAt(
				0 );
		}

		if ( !model.equals(Build.MODEL) ) { return false; }

		byte[] inDataNo = new byte[2];
		String infoValue = "";
		str = "";
		byte lenNo = 0;

		lenNo = (byte) GetValue(6);
		lenNo++;

		for ( int b = 0; b < lenNo; b++ )
		{
			inDataNo[0] = (byte) GetValue(
				8 );
			str = ByteArrayToString(
				inDataNo );
			infoValue = infoValue + str.charAt(
				0 );
		}

		if ( !infoValue.equals( "EP1" ) ) { return false; }

		int sequence = (int) GetValue(8);
		if ( sequence != authCode ) { return false; }

		byte sub_flag = (byte) GetValue(2);

		int value = 0;
		byte i = 0;
		i = (byte) GetValue(2);
		switch ( i )
		{
			case 0:
				value = (int) GetValue(4);
				break;
			case 1:
				value = (int) GetValue(8);
				break;
			case 2:
				value = (int) GetValue(12);
				break;
			case 3:
				value = (int) GetValue(18);
				break;
		}

		if ( 1 == sub_flag )
		{
			WriteData(
				48, value, null );
		} else
		{
			WriteData(
				49, value, null );
		}

		return true;
	}

	/**
	 * Performs the same device check, then drops 2 bits and reads a 10-bit group count. Each group
	 * holds its path and dates, and each date a serial run, mirroring what
	 * encodeUploadFavoriteNews writes. The result is reported under code 50 with the group count
	 * as its value.
	 */
	private boolean decodeVerifyFavorites()
	{
		String model = "";
		byte[] inData = new byte[2];
		byte len = 0;
		String str;

		len = (byte) GetValue(6);
		len++;

		for ( int b = 0; b < len; b++ )
		{
			inData[0] = (byte) GetValue(
				8 );
			str = ByteArrayToString(
				inData );
			model = model + str.charAt(
				0 );
		}

		if ( !model.equals(Build.MODEL) ) { return false; }

		byte[] inDataNo = new byte[2];
		String infoValue = "";
		str = "";
		byte lenNo = 0;

		lenNo = (byte) GetValue(6);
		lenNo++;

		for ( int b = 0; b < lenNo; b++ )
		{
			inDataNo[0] = (byte) GetValue(
				8 );
			str = ByteArrayToString(
				inDataNo );
			infoValue = infoValue + str.charAt(
				0 );
		}

		if ( !infoValue.equals( "EP1" ) ) { return false; }

		int watch = (int) GetValue(8);
		if ( watch != authCode ) { return false; }

		GetValue(2);
		int packageSize = (int) GetValue(10);
		int requestFavorites = packageSize;

		// A zero count also reports code 50 with no object, before the empty result below.
		if ( requestFavorites == 0 )
		{
			int value = packageSize;
			WriteData(
				50, value, null );
		}

		NS_REQUEST_UPLOAD_FAVORITE_NEWS news2 = new NS_REQUEST_UPLOAD_FAVORITE_NEWS();

		for ( int i = 0; i < requestFavorites; i++ )
		{
			NS_A_FAVORITE_NEWS favoriteNews2 = new NS_A_FAVORITE_NEWS();
			favoriteNews2.sourceID = (byte) GetValue(4);
			favoriteNews2.mainCategoryID = (byte) GetValue(6);
			favoriteNews2.subCategoryID = (byte) GetValue(7);

			while ( true )
			{
				NS_ONE_DATE_FAVORITE_NEWS dayFavorite = new NS_ONE_DATE_FAVORITE_NEWS();

				short value = 0;

				// Date width codes 0 to 3 read 3, 6, 8 or 11 bits; the date is then stepped back
				// that many days from the update date.
				byte flagOfDate = (byte) GetValue(2);
				switch ( flagOfDate )
				{
					case 0:
						value = (short) GetValue(3);
						break;
					case 1:
						value = (short) GetValue(6);
						break;
					case 2:
						value = (short) GetValue(8);
						break;
					case 3:
						value = (short) GetValue(11);
						break;
					default:
						break;
				}
				dayFavorite.date = value;

				Calendar calendar = Calendar.getInstance();
				calendar.set(
					this.calendar.get( Calendar.YEAR ), this.calendar.get( Calendar.MONTH ),
					this.calendar.get( Calendar.DAY_OF_MONTH ) );
				calendar.add(
					Calendar.DAY_OF_MONTH, -value );

				dayFavorite.year = (short) calendar.get(
					Calendar.YEAR );
				dayFavorite.month = (short) ( calendar.get(
					Calendar.MONTH ) + 1 );
				dayFavorite.day = (short) calendar.get(
					Calendar.DAY_OF_MONTH );

				// the first serial is absolute, the following ones are offsets
				short baseSerial = (short) GetValue(10);
				short serverSerial = 0;
				int b = 0;
				byte serverFlag = 0;

				do
				{
					short serialLeap = 0;
					// Every entry reads a width bit and a step, the first included; for the first
					// entry the step is read but the base serial is used instead. A base of 40
					// with later steps 3 and 20 gives 40, 43 and 63.
					serverFlag = (byte) GetValue(1);
					switch ( serverFlag )
					{
						case 0:
							serialLeap = (short) GetValue(4);
							break;
						case 1:
							serialLeap = (short) GetValue(8);
							break;
					}

					if ( b == 0 )
					{
						serverSerial = baseSerial;
					} else
					{
						serverSerial += serialLeap;
					}

					NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS serialOfNews = new NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS();
					serialOfNews.serials = serverSerial;
					dayFavorite.serials.add(
						serialOfNews );
					b++;
				}
				while ( (byte) GetValue(1) == 1 );

				favoriteNews2.date.add(
					dayFavorite );

				// A clear bit after a date's run ends the dates of this group.
				if ( (byte) GetValue(1) != 1 ) { break; }
			}

			news2.data.add(
				favoriteNews2 );
		}

		WriteData(
			50, requestFavorites, news2 );

		return true;
	}

	/**
	 * Main 0 sub-commands 3 and 4 read no fields here.
	 */
	private void decodePlaceholder()
	{
	}

	private void decodePlaceholderTwo()
	{
	}

	/**
	 * Decodes the first two bytes of inData as UTF-8, so inData needs at least two entries. The
	 * verify decoders pass a byte followed by a zero and keep only the first character.
	 */
	public String ByteArrayToString(byte[] inData)
	{
		String str = "";
		try
		{
			byte[] a = new byte[2];
			a[0] = inData[0];
			a[1] = inData[1];
			str = new String(a, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Inflates a zlib stream from in, 1024 bytes at a time, into a growing stream and returns the
	 * output. An empty input returns the untouched 1024-byte zero array. On a DataFormatException
	 * the bytes inflated so far are kept and returned.
	 */
	private byte[] inflatePayload(byte[] in) {
		Inflater decompresser = new Inflater();
		decompresser.setInput(in);

		byte[] result = new byte[1024];
		byte[] bs = result;
		int size = in.length;
		if (size > 0) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			try {
				while (!decompresser.finished()) {
					int bytesDecompressed;
					bytesDecompressed = decompresser.inflate(buffer);
					stream.write(buffer, 0, bytesDecompressed);
				}
			} catch (DataFormatException e) {
				KernelLog.d("NewsService", e.getLocalizedMessage());
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				try {
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
			bs = stream.toByteArray();
		}
		// Frees the inflater's native memory whether or not any data was inflated.
		decompresser.end();
		return bs;
	}

	/**
	 * Turns pairs of bytes into characters with the first byte as the low half, so 41 00 gives
	 * U+0041; an odd last byte is dropped. A 001A character opens or closes a marked section and
	 * is itself kept in the output. Inside a section, the first control character from 1 to 4
	 * passes through unchanged, and 3 or 4 also sets containFlag[0]; other characters have their
	 * low byte recomputed from the pairs ahead.
	 */
	public static String convertByteArrayToString(byte input[], int length, boolean containFlag[]) {

		byte composeBuffer[] = new byte[2];
		String result = "";

		boolean unicodeEntrance = false;
		boolean simplePrint = false;
		boolean controlWritten = false;
		int lastPoint = 0;

		for (int i = 0; i < length; i = i + 2) {
			composeBuffer[1] = input[i];
			if (i + 1 == length) {
				break;
			}
			composeBuffer[0] = input[i + 1];
			simplePrint = false;
			// 0x1A switches the marked section on and off, except right after the previous switch
			if (composeBuffer[1] == 0x1A && composeBuffer[0] == 0
					&& (lastPoint != i - 4 || unicodeEntrance == false)) {
				// The lastPoint test blocks a toggle when the previous switch was exactly two
				// pairs back inside an open section; that 001A pair is then handled as ordinary
				// section text.
				unicodeEntrance = !unicodeEntrance;
				try {
					result += new String(composeBuffer, "UTF-16");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e2) {
					e2.printStackTrace();
				}
				lastPoint = i;
				simplePrint = true;
				// Cleared so that the first control character after each switch passes through
				// unchanged.
				controlWritten = false;
			}

			if (simplePrint == false) {
				if (unicodeEntrance) {
					if ((composeBuffer[1] == 1 || composeBuffer[1] == 2 || composeBuffer[1] == 3 || composeBuffer[1] == 4)
						&& composeBuffer[0] == 0 && !controlWritten) {
						try {
							result += new String(composeBuffer, "UTF-16");
							if (composeBuffer[1] == 3 || composeBuffer[1] == 4) {
								containFlag[0] = true;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e2) {
							e2.printStackTrace();
						}
						controlWritten = true;
					} else {
						// the low byte drops by one for each following pair with a non-zero high byte
						int lowByte = composeBuffer[1];
						// Worked example: inside a section, pair 06 4E is at i, and pairs 10 4E,
						// 20 00 and 30 4E are at i+4, i+6 and i+8, with the input ending there.
						// The scan, which skips the pair at i+2, lowers the low byte to 5 and then
						// 4 for the two non-zero high bytes, widens its limit from 6 to 7 for the
						// zero one, and stops at the end, giving U+4E04. A low byte of 0x80 or
						// more is negative here, so no scan runs.
						int scanLimit = lowByte;
						for (int j = 0; j < scanLimit; j += 2) {
							if (i + j + 5 >= length) {
								break;
							}
							composeBuffer[1] = input[i + j + 4];
							composeBuffer[0] = input[i + j + 5];
							if (composeBuffer[0] == 0) {
								scanLimit++;
							}
							if (composeBuffer[0] != 0) {
								lowByte--;
							}
						}
						composeBuffer[1] = (byte) lowByte;
						composeBuffer[0] = input[i + 1];
						try {
							result += new String(composeBuffer, "UTF-16");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e2) {
							e2.printStackTrace();
						}
					}
				} else {
					try {
						result += new String(composeBuffer, "UTF-16");
					} catch (UnsupportedEncodingException exception) {
						exception.printStackTrace();
					} catch (IllegalArgumentException e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		// an unclosed marked section: decode the whole input as plain text
		if (unicodeEntrance) {
			result = "";
			for (int i = 0; i < length; i = i + 2) {

				composeBuffer[1] = input[i];
				if (i + 1 == length) {
					break;
				}
				composeBuffer[0] = input[i + 1];

				try {
					result += new String(composeBuffer, "UTF-16");
				} catch (UnsupportedEncodingException exception) {
					exception.printStackTrace();
				}
			}
		}
		return result;
	}

	// collects the chunks of a content that arrives in several packets
	private class ContentBuffer {
		/**
		 * Chunks in arrival order; assembleNewsContent joins them.
		 */
		public ArrayList<byte[]> chunks = new ArrayList<>();
		/**
		 * Taken from the first chunk's compress bit and used for the whole content.
		 */
		public boolean compressed = false;
		/**
		 * The sequence the next continuation packet must carry; -1 when nothing is pending.
		 */
		public int sequence = -1;
		/**
		 * Chooses the holder and the WriteData code in assembleNewsContent: 19, 26, 40 or 53. The
		 * reset value -1 matches none of them, so assembly reports nothing.
		 */
		public int contentType = -1;

		public ContentBuffer() {
			reset();
		}

		/**
		 * Called at each first chunk, so a new content discards any unfinished one.
		 */
		public void reset() {
			chunks.clear();
			compressed = false;
			sequence = -1;
			contentType = -1;
		}
	}
} /* class NewsServiceEncDecClient */
