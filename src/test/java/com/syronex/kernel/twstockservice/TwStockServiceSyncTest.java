package com.syronex.kernel.twstockservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.ENCODE_RESULT;
import com.syronex.kernel.common.EncodePacketValue;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.common.ThreadMessageQueue;
import com.syronex.kernel.generalservicedata.GeneralIndexAllTick;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.twstockservicedata.TwnRTIndexAllTick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: the TW stock service (sid 1) syncs names and delivers quotes. Server frames are built with
 * the kernel's own EncodePacketValue in the layout TwnRTStockEncDecClient decodes, handed to the
 * service as StockProcessor hands a received frame, and read back with the ids RTStockNameInfo
 * (1101) and RTStockDataInfo (1201) read.
 */
@RunWith(RobolectricTestRunner.class)
public class TwStockServiceSyncTest {

	/** The kernel's queue as the service sees it: requests are posted, notifications called back. */
	static class Queue extends ThreadMessageQueue {
		final List<Object[]> requests = new ArrayList<>();
		final List<Integer> notices = new ArrayList<>();

		@Override
		public Context GetAPContext() {
			return RuntimeEnvironment.getApplication();
		}

		@Override
		public void PostMessage(int queueId, long function, Object request) {
			requests.add(new Object[] { (int) function, request });
		}

		@Override
		public void NotifyCallBack(int type, int cid, int param, Object obj) {
			notices.add(cid & 0xFFFF);
		}

		int count(int function) {
			int n = 0;
			for (Object[] r : requests)
				if ((int) r[0] == function)
					n++;
			return n;
		}
	}

	private Queue queue;
	private TwStockService service;
	private EncodePacketValue out;

	@Before
	public void startService() {
		Context context = RuntimeEnvironment.getApplication();
		File dir = new File("data/data/" + context.getPackageName() + "/files/Service01");
		dir.mkdirs();
		for (File f : dir.listFiles())
			f.delete();
		queue = new Queue();
		service = new TwStockService();
		service.Create(queue, 1, 0);
	}

	private void begin() {
		out = new EncodePacketValue(1, (byte) 12);
	}

	private void bits(int value, int len) {
		out.SetValue(value, len);
	}

	private void chars(String s) {
		for (char c : s.toCharArray()) {
			bits(c >> 8, 8);
			bits(c & 0xFF, 8);
		}
	}

	// One server frame: 0xF, sid 1, selector 3, 12-bit end offset, payload, 0xED.
	private void send() {
		int len = out.GetEncodeByteLen();
		byte[] frame = new byte[3 + len + 1];
		System.arraycopy(out.GetEncodeBuffer(), 0, frame, 3, len);
		int end = 3 + len;
		frame[0] = (byte) 0xF0;
		frame[1] = (byte) (0x40 | 0x30 | (end >> 8));
		frame[2] = (byte) end;
		frame[end] = (byte) 0xED;
		DecodePacketValue in = new DecodePacketValue(frame.length, frame);
		in.SetStartPos(3, 0);
		service.OnOrderDecode(end, in);
	}

	private void pushDateTime() {
		begin();
		bits(0, 4);
		bits(1, 4);		// DATE_TIME
		bits(15, 6);	// 2025
		bits(6, 4);
		bits(13, 5);
		bits(15, 6);	// static code 2025-06-13, code 1
		bits(6, 4);
		bits(13, 5);
		bits(1, 6);
		bits(1, 2);		// open
		bits(0, 1);
		send();
	}

	// Markets, one category, one step table, a stock and an index, then DATA_END with the counts.
	private void sendSync(int totalStocks) {
		begin();
		bits(0, 4);
		bits(0, 4);		// MARKET: delete all, count follows
		bits(25061301, 30);
		bits(5, 3);
		bits(0, 2);
		bits(2, 13);
		bits(1, 1);
		bits(7, 4);		// MARKET_NAME 0 and 1
		bits(0, 2);
		bits(1, 2);
		bits(0, 1);
		bits(1, 2);
		chars("上市");
		bits(1, 1);
		bits(1, 2);
		chars("上櫃");
		bits(1, 1);
		bits(3, 4);		// CATEGORY 24 in market 0
		bits(0, 3);
		bits(24, 10);
		bits(0, 10);
		bits(0, 1);
		bits(0, 2);
		bits(0, 6);
		bits(0, 1);
		bits(2, 4);
		chars("半導體");
		bits(1, 1);
		bits(5, 4);		// STEP table 1 (index 0): 0.5 from 500 up
		bits(15, 6);
		bits(6, 4);
		bits(13, 5);
		bits(0, 5);
		bits(0, 5);
		bits(0, 4);
		bits(-1, 4);
		bits(5, 10);
		bits(0, 4);
		bits(500, 10);
		bits(0, 4);
		bits(1023, 10);
		bits(0, 1);

		bits(1, 4);		// NAME_INFO sub 1, names
		bits(1, 4);
		bits(1, 2);
		bits(0, 15);
		bits(0, 3);		// market 0, category 24, step 0, stock
		bits(24, 10);
		bits(0, 5);
		bits(0, 4);
		bits(0, 9);
		bits(0, 1);
		bits(2330, 15);
		bits(4, 3);
		for (char c : "2330".toCharArray())
			bits(26 + c - '0', 6);
		bits(2, 5);
		chars("台積電");
		bits(1, 1);
		bits(1000, 16);
		bits(0, 1);
		bits(1, 1);
		bits(0, 3);		// market 0, category 0, step 0, index
		bits(0, 10);
		bits(0, 5);
		bits(2, 4);
		bits(0, 9);
		bits(0, 1);
		bits(5, 15);
		bits(3, 3);
		for (char c : "TSE".toCharArray())
			bits(c - 'A', 6);
		bits(3, 5);
		chars("加權指數");
		bits(0, 6);
		bits(0, 1);

		bits(9, 4);		// DATA_END
		bits(3, 4);
		bits(2, 2);
		bits(0, 10);
		bits(1, 10);
		bits(totalStocks, 15);
		send();
	}

	@Test(timeout = 60000)
	public void syncedNameAndQuoteReachTheReaders() {
		pushDateTime();
		assertEquals("DATE_TIME with no stored code asks for the static code", 1, queue.count(0));
		sendSync(2);
		assertTrue("sync OK", queue.notices.contains(1060));

		STOCK_NAME_INFO name = new STOCK_NAME_INFO();
		name.ServiceID = 1;
		name.StockSeq = 2330;
		service.ReadData(1101, name);
		assertEquals("台積電", String.valueOf(name.StockName.StockName));
		assertEquals("2330", String.valueOf(name.StockName.StockID));

		// The screen subscribes; the queued request is encoded as StockProcessor does.
		StockBroadcastFilter filter = new StockBroadcastFilter();
		filter.nServiceID = 1;
		filter.nStkIDList = new int[] { 2330 };
		filter.sStkCount = 1;
		filter.lFilterValue = 1;
		service.OnBroadcastFilter(filter);
		assertEquals(1, queue.count(100));
		Object quotation = null;
		for (Object[] r : queue.requests)
			if ((int) r[0] == 100)
				quotation = r[1];
		assertTrue(service.OnOrderRequest(100, quotation, new ENCODE_RESULT()));

		begin();
		bits(7, 4);		// QUOTATION_INFO for reply id 1: group 5 (OHLC, record and in/out volume), slot 0
		bits(1, 8);
		bits(1, 1);
		bits(5, 4);
		bits(1, 1);
		bits(0, 8);
		bits(0, 8);
		bits(1, 1);		// ref 580.0 = index 160, sent +1, limits 10 steps each way
		bits(2, 2);
		bits(161, 16);
		bits(1, 1);
		bits(0, 1);
		bits(10, 14);
		bits(10, 14);
		bits(0, 2);		// 5 deals, last at 09:30
		bits(5, 9);
		bits(570, 11);
		bits(0, 4);		// OHLC pattern 0: low +0, then +2 (open), +5 (close), +6 (high)
		bits(1, 2);
		bits(0, 2);
		bits(0, 6);
		bits(0, 2);
		bits(1, 2);
		bits(0, 2);
		bits(2, 2);
		bits(0, 2);
		bits(0, 2);
		bits(0, 2);		// record volume 3, outer 700, total 1200
		bits(3, 6);
		bits(0, 2);
		bits(0, 6);
		bits(1, 1);
		bits(0, 2);
		bits(700, 11);
		bits(0, 2);
		bits(1200, 12);
		bits(2, 2);		// bid one step under the close, ask at the close, sent +1
		bits(-1, 10);
		bits(1, 10);
		bits(0, 2);
		bits(30, 6);
		bits(20, 6);
		bits(0, 1);
		send();
		assertTrue("quote ready for 2330", queue.notices.contains(1013));

		STOCK_DATA data = new STOCK_DATA();
		data.ServiceID = 1;
		data.StkSeq = 2330;
		data.InfoFlag = 0x1 | 0x4 | 0x10 | 0x20 | 0x40 | 0x200 | 0x8000;
		service.ReadData(1201, data);
		assertEquals(5800, data.Refp);
		assertEquals(5810, data.Open);
		assertEquals(5830, data.High);
		assertEquals(5800, data.Low);
		assertEquals(5825, data.Close);
		assertEquals(5850, data.UpStop);
		assertEquals(5750, data.DownStop);
		assertEquals(5820, data.Bid);
		assertEquals(5825, data.Ask);
		assertEquals(30, data.BidShare);
		assertEquals(1200, data.VolTot);
		assertEquals(500, data.VolInSide);
		assertEquals(700, data.VolOutSide);
	}

	@Test(timeout = 60000)
	public void aQuotationRequestForAFullListAsksForEveryStock() {
		// 128 stocks, the most one request holds: its byte count reads -128
		TRS_REQUEST_SKYENC_STOCK_QUOTATION quotation = new TRS_REQUEST_SKYENC_STOCK_QUOTATION();
		quotation.RequestID = 1;
		for (int i = 0; i < 128; i++) {
			quotation.quotationInfo[i].InternalID = 1101 + i;
			quotation.quotationInfo[i].RelativeID = (byte) i;
			quotation.Count++;
		}
		ENCODE_RESULT result = new ENCODE_RESULT();
		assertTrue(service.OnOrderRequest(100, quotation, result));
		// each stock goes out as its relative id and its id's step, two bytes at least
		assertTrue("request of " + result.len + " bytes", result.len > 2 * 128);
	}

	@Test(timeout = 60000)
	public void countMismatchAtDataEndAsksAgainWithoutSyncOk() {
		pushDateTime();
		sendSync(3);
		assertFalse(queue.notices.contains(1060));
		assertEquals("the static code is asked for again", 2, queue.count(0));
	}

	@Test(timeout = 60000)
	public void indexTicksCountToTheHighestIndexWritten() {
		String dir = "data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files/Service01";
		TwnRTIndexAllTick ticks = new TwnRTIndexAllTick(1, dir);
		// index 2047 of the block's 0..3960 is written, then an earlier index
		ticks.AddTickItem(5, 2047, (short) 1120, 0, 0, 0, 1700000, 10, 10, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0);
		assertEquals(2048, ticks.GetIndexDealCount(5));
		ticks.AddTickItem(5, 10, (short) 831, 0, 0, 0, 1690000, 10, 10, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0);
		assertEquals(2048, ticks.GetIndexDealCount(5));
		// the general service's store of the same file, rebuilt empty
		GeneralIndexAllTick general = new GeneralIndexAllTick(null, 0, dir, true);
		general.AddTickItem(1, 5, 2047, (short) 1120, (short) 0, 0, 0, 0, 1700000, 10, 10, 0, 0, 0, 0, 0, 0, 0);
		assertEquals(2048, general.GetIndexDealCount(1, 5));
	}
}
