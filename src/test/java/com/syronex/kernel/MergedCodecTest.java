/*
 * Builds server replies field by field with EncodePacketValue, wraps each one in a frame and hands
 * it to a kernel service's OnOrderDecode. It then reads the decoded values back through ReadData
 * or the tick client, using the request structs the screens use. The Queue subclass is passed to
 * Create in place of the kernel's queue. Every notification the service raises lands in notices,
 * and every request it posts lands in requests. start must come before send, and each test makes
 * its own service and its own frames.
 */
package com.syronex.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.EncodePacketValue;
import com.syronex.kernel.common.ThreadMessageQueue;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_BASEDATA;
import com.syronex.kernel.fundamentalservice.FundamentalService;
import com.syronex.kernel.ifstockservice.IFStockService;
import com.syronex.kernel.ifstockservicedata.CTWNStkTick;
import com.syronex.kernel.ifstockservicedata.TWNSTK_TICK;
import com.syronex.kernel.serviceapi.FS_READ_PROFIT_TREND;
import com.syronex.kernel.serviceapi.FS_STOCK_FUNDAMENT_DATA;
import com.syronex.kernel.serviceapi.FS_TEK_DIVINTRST_READ;
import com.syronex.kernel.serviceapi.FS_TEK_FNDIN_MTH_READ;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_DEAL_FLAG;
import com.syronex.kernel.twstockservice.TwFutureStockService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Replies built with the kernel's own EncodePacketValue, handed to a service as StockProcessor
 * hands a received frame, come out of the merged codecs into the data clients and are read back
 * with the ids the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class MergedCodecTest {

	/** The kernel's queue as a service sees it: requests are kept, notifications counted. */
	static class Queue extends ThreadMessageQueue {
		/**
		 * Holds the low 16 bits of each notified cid in arrival order; the tests look for an id
		 * with contains.
		 */
		final List<Integer> notices = new ArrayList<>();
		/**
		 * Requests the service posts are only kept here for the test to inspect, not sent
		 * anywhere.
		 */
		final List<Object> requests = new ArrayList<>();

		@Override
		public Context GetAPContext() {
			// The service's Context is the Robolectric application.
			return RuntimeEnvironment.getApplication();
		}

		@Override
		public void PostMessage(int queueId, long function, Object request) {
			requests.add(request);
		}

		@Override
		public void NotifyCallBack(int type, int cid, int param, Object obj) {
			// Masking keeps the low 16 bits of each cid, so the tests compare against plain ids
			// such as 1042.
			notices.add(cid & 0xFFFF);
		}
	}

	/**
	 * JUnit makes a new test instance for each test, so notices and requests start empty every
	 * time.
	 */
	private final Queue queue = new Queue();

	private BaseServiceClient start(BaseServiceClient service, int sid) {
		// Makes the app's files folder under data/data, relative to the working directory, before
		// Create runs. mkdirs just returns false if the folder already exists.
		new java.io.File("data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files").mkdirs();
		// Each test passes the same sid here and to send.
		service.Create(queue, sid, 0);
		return service;
	}

	/** One server frame: 0xF, the 6-bit sid, selector 3, 12-bit end offset, payload, 0xED. */
	private static void send(BaseServiceClient service, int sid, EncodePacketValue out) {
		// Tracing a 10-byte payload: end is 13, the array is 14 bytes, bytes 3 to 12 hold the
		// payload and byte 13 holds 0xED.
		int len = out.GetEncodeByteLen();
		int end = 3 + len;
		byte[] frame = new byte[end + 1];
		System.arraycopy(out.GetEncodeBuffer(), 0, frame, 3, len);
		// The high nibble is 0xF and the low nibble is the top four bits of the 6-bit sid; sid 5
		// gives 0xF0 | 1 = 0xF1.
		frame[0] = (byte) (0xF0 | (sid >> 2));
		// Bits 7-6 hold the sid's low two bits, 0x30 holds selector 3, and the low nibble holds
		// end's top four bits. With sid 5 and end 13 this gives 0x40 | 0x30 | 0 = 0x70.
		frame[1] = (byte) (((sid & 3) << 6) | 0x30 | (end >> 8));
		// The cast keeps end's low eight bits, so end is split 4 + 8 across bytes 1 and 2 and must
		// stay below 4096.
		frame[2] = (byte) end;
		frame[end] = (byte) 0xED;
		DecodePacketValue in = new DecodePacketValue(frame.length, frame);
		// Decoding starts at byte 3, just past the header, and end is passed along as the
		// payload's end offset.
		in.SetStartPos(3, 0);
		service.OnOrderDecode(end, in);
	}

	/** The head of a trade-day data reply: stock 2330, dated this year 03-15. */
	private static void tradeDayOf2330(EncodePacketValue out) {
		// Each SetValue writes a value in the given bit width, and later fields follow in order. A
		// width that differs from what the decoder reads shifts every field after it.
		out.SetValue(1, 4);
		out.SetValue(2, 2);
		out.SetValue(2330, 13);
		out.SetValue(0, 4);
		out.SetValue(3, 4);
		out.SetValue(15, 5);
	}

	/**
	 * The timeout makes a decode that never returns fail the test instead of hanging it.
	 */
	@Test(timeout = 60000)
	public void financeDateTimeReplySetsTheServerClockTheScreensRead() {
		BaseServiceClient service = start(new IFStockService(), 5);
		EncodePacketValue out = new EncodePacketValue(1, (byte) 12);
		out.SetValue(0, 4);			// main stock info
		out.SetValue(1, 4);			// date/time: 2030-01-15 10:20:30, static code 30011501
		// The year is sent as an offset from 2008 in six bits: 2030 - 2008 = 22.
		out.SetValue(2030 - 2008, 6);
		out.SetValue(1, 4);
		out.SetValue(15, 5);
		out.SetValue(10, 5);
		out.SetValue(20, 6);
		out.SetValue(30, 6);
		out.SetValue(30011501, 30);
		send(service, 5, out);

		STOCK_DATA_TRADEDATE date = new STOCK_DATA_TRADEDATE();
		date.StkSeq = 0;
		service.ReadData(1001, date);
		// The trade day reads back as yyyymmdd, so 2030, 1 and 15 become 20300115.
		assertEquals(20300115, date.wTradeDay);
		STOCK_DATA_NOWTIME now = new STOCK_DATA_NOWTIME();
		service.ReadData(1000, now);
		// The time reads back as hhmmss without the seconds: 10:20:30 gives 102000.
		assertEquals(102000, now.wTradeTime);
	}

	@Test(timeout = 60000)
	public void financeTickTotalVolumeRunsOnThroughSubTicks() {
		BaseServiceClient service = start(new IFStockService(), 5);
		EncodePacketValue out = new EncodePacketValue(1, (byte) 12);
		out.SetValue(6, 4);			// history ticks of stock 1, type 2 (deal with bid/ask), serial 0
		out.SetValue(1, 15);
		out.SetValue(2, 3);
		out.SetValue(0, 2);
		out.SetValue(0, 6);
		out.SetValue(570, 11);		// main tick 9:30, price 10, no bid/ask, volume 5, total 100
		out.SetValue(0, 4);
		out.SetValue(10, 6);
		out.SetValue(0, 2);
		out.SetValue(0, 2);
		out.SetValue(0, 2);
		out.SetValue(5, 6);
		out.SetValue(0, 2);
		out.SetValue(100, 12);
		out.SetValue(0, 2);			// one sub-tick: 9:31, volume 7
		out.SetValue(1, 6);
		out.SetValue(0, 2);
		out.SetValue(1, 1);
		out.SetValue(0, 3);
		out.SetValue(0, 2);
		out.SetValue(7, 6);
		out.SetValue(1, 1);			// next main tick: 9:31, price 10, volume 3, no sub-ticks
		out.SetValue(571, 11);
		out.SetValue(0, 4);
		out.SetValue(10, 6);
		out.SetValue(0, 2);
		out.SetValue(0, 2);
		out.SetValue(0, 2);
		out.SetValue(3, 6);
		out.SetValue(0, 2);
		out.SetValue(0, 6);
		out.SetValue(0, 1);
		out.SetValue(0, 1);
		send(service, 5, out);

		CTWNStkTick.GetTickInfo(1);
		TWNSTK_TICK tick = new TWNSTK_TICK();
		CTWNStkTick.GetAllDealTick(1, tick);
		// Totals keep running from the main tick's 100: index 1 reads 100 + 7 = 107 after the
		// sub-tick, and index 2 reads 107 + 3 = 110 after the next main tick.
		assertEquals(107, tick.TotVol);
		CTWNStkTick.GetAllDealTick(2, tick);
		assertEquals(110, tick.TotVol);
	}

	@Test(timeout = 60000)
	public void futuresStatusBlockReachesTheDealFlagRead() {
		BaseServiceClient service = start(new TwFutureStockService(), 6);
		EncodePacketValue out = new EncodePacketValue(1, (byte) 12);
		out.SetValue(10, 4);		// flagged packet
		out.SetValue(13, 4);		// futures data block
		out.SetValue(0, 2);			// status of group 0: level 1, not paused
		out.SetValue(0, 4);
		out.SetValue(1, 1);
		out.SetValue(1, 2);
		out.SetValue(0, 1);
		send(service, 6, out);
		// The futures block raises a notification whose low 16 bits are 1071.
		assertTrue(queue.notices.contains(1071));

		STOCK_DEAL_FLAG flag = new STOCK_DEAL_FLAG();
		// ServiceID 6 matches the sid that the futures service was created with.
		flag.ServiceID = 6;
		service.ReadData(1002, flag);
		assertEquals(1, flag.FutureFlag);
	}

	@Test(timeout = 60000)
	public void capitalReplyIsSavedInTheFundamentalCacheAndReadBack() {
		BaseServiceClient service = start(new FundamentalService(), 21);
		EncodePacketValue out = new EncodePacketValue(1, (byte) 12);
		tradeDayOf2330(out);
		out.SetValue(0, 3);			// one block: capital
		out.SetValue(1, 4);
		out.SetValue(1, 1);
		out.SetValue(77, 20);		// data code
		out.SetValue(0, 1);
		out.SetValue(25930, 18);	// capital
		out.SetValue(0, 1);
		out.SetValue(500, 9);		// fund rate
		out.SetValue(0, 1);
		out.SetValue(-3, 9);		// fund change
		out.SetValue(0, 1);
		out.SetValue(100, 9);		// foreign rate
		out.SetValue(0, 1);
		out.SetValue(4, 9);			// foreign change
		out.SetValue(0, 1);
		out.SetValue(1500, 11);		// director rate
		out.SetValue(0, 1);
		out.SetValue(0, 9);			// director change
		send(service, 21, out);
		assertTrue(queue.notices.contains(1042));

		FS_STOCK_FUNDAMENT_DATA data = new FS_STOCK_FUNDAMENT_DATA();
		data.StkID = 2330;
		data.InfoFlag = 0x02;
		service.ReadData(5, data);
		assertEquals(0, data.RetV);
		assertEquals(25930, data.FndCapitalShare);
		// FndCapital reads back as ten times the capital share sent: 25930 becomes 259300.
		assertEquals(259300, data.FndCapital);
		assertEquals(500, data.FndFundHoldRate);
		assertEquals(-3, data.FndFundHoldRateChg);
		assertEquals(1500, data.FndBossHoldRate);
	}

	@Test(timeout = 60000)
	public void profitTrendReplyOfOneDataItemIsSavedAndReadBack() {
		BaseServiceClient service = start(new FundamentalService(), 21);
		EncodePacketValue out = new EncodePacketValue(1, (byte) 12);
		out.SetValue(5, 4);			// profit trend, mode 1, data code 1234
		out.SetValue(1, 4);
		out.SetValue(1234, 24);
		out.SetValue(2, 2);			// sequence type 2, data item 1 (month income)
		out.SetValue(1, 3);
		out.SetValue(0, 2);			// stock 2, value 300
		out.SetValue(1, 6);
		out.SetValue(3, 2);
		out.SetValue(300, 9);
		out.SetValue(0, 2);			// stock 3, 2 below it
		out.SetValue(2, 6);
		out.SetValue(0, 2);
		out.SetValue(2, 2);
		out.SetValue(2, 2);			// the list's end
		out.SetValue(0, 13);
		send(service, 21, out);
		assertTrue(queue.notices.contains(1042));

		FS_READ_PROFIT_TREND trend = new FS_READ_PROFIT_TREND();
		trend.byService = 1;
		trend.byType = 1;
		// byType 1 matches the data item 1 that the reply carried.
		service.ReadData(33, trend);
		assertTrue(trend.bRet);
		assertEquals(2, trend.item[0][0].wStockSeq);
		assertEquals(300, trend.item[0][0].lValue);
		assertEquals(3, trend.item[0][1].wStockSeq);
		// The second stock's value was sent as 2 below the first, so it reads back as 300 - 2 =
		// 298.
		assertEquals(298, trend.item[0][1].lValue);
	}

	@Test(timeout = 60000)
	public void profitTrendReplyAfterAnIndustriesReplyWithoutDataCodeIsSavedAndReadBack() {
		BaseServiceClient service = start(new FundamentalService(), 21);
		EncodePacketValue out = new EncodePacketValue(1, (byte) 12);
		out.SetValue(7, 4);			// industries trend without a data code, category 0, one stock
		out.SetValue(2, 4);
		out.SetValue(0, 24);
		out.SetValue(0, 5);
		out.SetValue(0, 2);
		out.SetValue(0, 6);
		out.SetValue(0, 2);			// the list's end
		out.SetValue(0, 6);
		// The first reply ends on a trend with no data code, and the profit trend sent next must
		// still be decoded and saved on its own.
		send(service, 21, out);

		out = new EncodePacketValue(1, (byte) 12);
		out.SetValue(5, 4);			// profit trend, mode 1, data code 1234, sequence type 2, data item 1
		out.SetValue(1, 4);
		out.SetValue(1234, 24);
		out.SetValue(2, 2);
		out.SetValue(1, 3);
		out.SetValue(0, 2);			// stock 2, value 300, then the list's end
		out.SetValue(1, 6);
		out.SetValue(3, 2);
		out.SetValue(300, 9);
		out.SetValue(2, 2);
		out.SetValue(0, 13);
		send(service, 21, out);
		assertTrue(queue.notices.contains(1042));

		FS_READ_PROFIT_TREND trend = new FS_READ_PROFIT_TREND();
		trend.byService = 1;
		trend.byType = 1;
		service.ReadData(33, trend);
		assertTrue(trend.bRet);
		// The single stock's value must come through whole, unchanged by the reply that came
		// before.
		assertEquals(300, trend.item[0][0].lValue);
	}

	@Test(timeout = 60000)
	public void monthlyIncomeGrowthAfterAMissingOneIsTakenWhole() {
		BaseServiceClient service = start(new FundamentalService(), 21);
		EncodePacketValue out = new EncodePacketValue(1, (byte) 12);
		tradeDayOf2330(out);
		out.SetValue(0, 3);			// one block: monthly income, data code 77, from March last year
		out.SetValue(6, 4);
		out.SetValue(1, 1);
		out.SetValue(77, 20);
		out.SetValue(1, 4);
		out.SetValue(3, 4);
		out.SetValue(1, 2);			// income 500, no growth rates, no profit
		out.SetValue(500, 10);
		out.SetValue(0, 2);
		out.SetValue(0, 2);
		out.SetValue(0, 2);
		out.SetValue(1, 6);			// one month more: April, income 10 above, growth 2.50%
		out.SetValue(1, 1);
		out.SetValue(1, 2);
		out.SetValue(10, 5);
		out.SetValue(1, 2);
		out.SetValue(250, 11);
		out.SetValue(0, 2);
		out.SetValue(0, 2);
		send(service, 21, out);
		assertTrue(queue.notices.contains(1042));

		FS_TEK_FNDIN_MTH_READ months = new FS_TEK_FNDIN_MTH_READ();
		months.byService = 1;
		months.TekDataSeq = 2330;
		months.TekDataNum = 24;
		service.ReadData(104, months);
		// April's income was sent as 10 above March's 500, so it reads back as 510.
		assertEquals(510, months.TekFndInMthPtr[1].FndOpInMth);
		// March came with no growth rate and reads Integer.MIN_VALUE; April's 250 is then stored
		// as sent rather than built on the missing value.
		assertEquals(Integer.MIN_VALUE, months.TekFndInMthPtr[0].FndOpInMthGrowthPrevMth);
		assertEquals(250, months.TekFndInMthPtr[1].FndOpInMthGrowthPrevMth);
	}

	@Test(timeout = 60000)
	public void dividendsEndingLastYearAreAskedFromThisYear() {
		BaseServiceClient service = start(new FundamentalService(), 21);
		EncodePacketValue out = new EncodePacketValue(1, (byte) 12);
		tradeDayOf2330(out);
		out.SetValue(0, 3);			// one block: the EPS and dividends of last year alone
		out.SetValue(2, 4);
		out.SetValue(1, 1);
		out.SetValue(1, 4);
		out.SetValue(0, 1);
		out.SetValue(120, 9);
		out.SetValue(0, 1);
		out.SetValue(300, 10);
		out.SetValue(0, 1);
		out.SetValue(0, 14);
		out.SetValue(0, 1);
		out.SetValue(0, 14);
		out.SetValue(0, 1);
		send(service, 21, out);
		out = new EncodePacketValue(1, (byte) 12);
		out.SetValue(10, 4);		// the server's data has changed since: update of 2026-03-16
		out.SetValue(1, 4);
		out.SetValue(26, 7);
		out.SetValue(3, 4);
		out.SetValue(16, 5);
		out.SetValue(1, 31);
		// The read that follows is made after this update reply, so the requests it posts reflect
		// both replies.
		send(service, 21, out);

		FS_TEK_DIVINTRST_READ dividends = new FS_TEK_DIVINTRST_READ();
		dividends.byService = 1;
		dividends.TekDataSeq = 2330;
		dividends.bSupply = true;
		service.ReadData(112, dividends);
		// Takes the last posted base-data request whose first sub-type is 13. If none was posted,
		// asked stays null and the asserts below throw a NullPointerException.
		FS_REQUEST_BASEDATA asked = null;
		for (Object request : queue.requests)
			if (request instanceof FS_REQUEST_BASEDATA && ((FS_REQUEST_BASEDATA) request).arrByteSubTypes[0] == 13)
				asked = (FS_REQUEST_BASEDATA) request;
		// The stored StkYear plus 1989 gives the year the asserts work from, and the request must
		// both start and end one year after it.
		int year = dividends.TekDivIntRstPtr[0].StkYear + 1989;
		assertEquals(year + 1, asked.sub0xD.wStartYear);
		assertEquals(year + 1, asked.sub0xD.wEndYear);
	}
}
