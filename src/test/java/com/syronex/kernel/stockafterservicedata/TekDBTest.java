/*
 * Tests TekDB, the day-bar store, and TekFileDWM, the file it writes through. open() initializes
 * and opens the singleton before each test, and close() closes and deletes it afterwards, so every
 * test starts from an empty store. The shared STOCK_NAME_INFO names the stock every save and read
 * refers to. dayBars builds a KLINE_DECODE whose prices all come from each bar's date, and read
 * issues a TEK_STK_DATA_READ and asserts that it succeeds. The tests cover the stored date bounds
 * and newest-first reads, the per-stock line info written by replaceKLines, and the low of a day
 * written after a wide-range day.
 */
package com.syronex.kernel.stockafterservicedata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.stockafterservice.KLINE_DECODE;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_DATA;
import com.syronex.kernel.stockstep.CStkStep;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The TW day-bar store the K-line reads and their backfill requests rest on. */
@RunWith(RobolectricTestRunner.class)
public class TekDBTest {
    private final STOCK_NAME_INFO name = new STOCK_NAME_INFO();

    @Before
    public void open() {
        TekDB.initializeInstance(RuntimeEnvironment.getApplication());
        // Every test reaches the store through getInstance, so initializeInstance must come before
        // open.
        TekDB.getInstance().open();
        name.ServiceID = 1;
        name.StockSeq = 2330;
        name.StockName.StockID = "2330".toCharArray();
        name.StockName.StockName = "TSMC".toCharArray();
    }

    @After
    public void close() {
        TekDB.getInstance().close();
        // The store is deleted after it is closed, so the next test's open starts without earlier
        // bars.
        TekDB.delete(RuntimeEnvironment.getApplication());
    }

    private static KLINE_DECODE dayBars(int... dates) {
        KLINE_DECODE kline = new KLINE_DECODE();
        kline.byService = 16;
        kline.lKLineType = 0;
        kline.lInternalID = 2330;
        for (int date : dates) {
            KLINE_DECODE_DATA bar = new KLINE_DECODE_DATA();
            bar.lDate = date;
            // Every price is the date's last two digits, so the bar for day 15 has open, high, low
            // and close of 15, which the tests check as StkClose.
            bar.lOpen = bar.lHigh = bar.lLow = bar.lClose = date % 100;
            bar.lVolume = 10;
            kline.arrayKLine.add(bar);
        }
        // The count is kept equal to the number of bars added above.
        kline.lKLineCount = dates.length;
        return kline;
    }

    private TEK_STK_DATA_READ read(int num, int start, int end) {
        TEK_STK_DATA_READ read = new TEK_STK_DATA_READ();
        read.byService = 16;
        read.TekDataSeq = 2330;
        read.TekDataNum = (short) num;
        read.TekDateStart = start;
        read.TekDateEnd = end;
        // The assertion sits inside the helper, so a failed read stops the test at the call site.
        assertTrue(TekDB.getInstance().readStkData(read, name));
        return read;
    }

    @Test
    public void storedDayBarsComeBackNewestFirstWithinTheAskedRange() {
        // Before anything is saved there are no bounds, and null is returned rather than an empty
        // pair.
        assertNull(TekDB.getInstance().ReadBoundsDate(1, 2330, 0, 0));
        assertTrue(TekDB.getInstance().saveKLines(dayBars(20240513, 20240514, 20240515)));

        // The bounds are the first and last stored dates.
        assertArrayEquals(new int[]{20240513, 20240515}, TekDB.getInstance().ReadBoundsDate(1, 2330, 0, 0));
        // Start 0 with end -1 asks for the newest bars. Asking for 2 of 3 bars returns the last
        // two, with the newest at index 0 and TekDataPos holding the count.
        TEK_STK_DATA_READ newest = read(2, 0, -1);
        assertEquals(2, newest.TekDataPos);
        assertEquals(20240515, TekKline.mGET_DATE(newest.TekDataPtr[0]));
        assertEquals(20240514, TekKline.mGET_DATE(newest.TekDataPtr[1]));
        assertEquals(15, newest.TekDataPtr[0].StkClose);
        // An end date caps the range: a request for up to 10 bars ending at the middle day returns
        // only the two days on or before it.
        TEK_STK_DATA_READ upTo = read(10, 0, 20240514);
        assertEquals(2, upTo.TekDataPos);
        assertEquals(20240514, TekKline.mGET_DATE(upTo.TekDataPtr[0]));
    }

    @Test
    public void aStocksLastDayLineIsEmptyUntilStoredForItsSaveDate() {
        TEK_LINE_INFO line = new TEK_LINE_INFO();
        // Before anything is stored the call still succeeds, leaving SaveDate at 0 while StockID
        // is filled from the name info.
        assertTrue(TekDB.getInstance().upsertLineInfo(line, name, false));
        assertEquals(0, line.SaveDate);
        assertEquals("2330", line.StockID);

        ArrayList<STOCK_NAME_INFO> names = new ArrayList<>();
        names.add(name);
        // The third argument becomes SaveDate, kept apart from the bar's own date, which is stored
        // as LastDate.
        assertTrue(TekDB.getInstance().replaceKLines(dayBars(20240515), names, 20240516));
        TEK_LINE_INFO stored = new TEK_LINE_INFO();
        assertTrue(TekDB.getInstance().upsertLineInfo(stored, name, false));
        assertEquals(20240516, stored.SaveDate);
        assertEquals(20240515, stored.LastDate);
        assertEquals(15, stored.StkClose);
    }

    /** A day stored after a wide-range day (its close kept as steps above its low) comes back at its own low. */
    @Test
    public void aDayAfterAWideRangeDayKeepsItsLow() {
        // Uses a file of its own under the app's files directory, and Init must run before it is
        // written.
        TekFileDWM file = new TekFileDWM(null, new File(RuntimeEnvironment.getApplication().getFilesDir(), "TekDay.dat").getPath(), (byte) 1, (byte) 0, 3000);
        file.Init();
        KLINE_DECODE wide = dayBars(20240513, 20240514);
        KLINE_DECODE_DATA bar = wide.arrayKLine.get(1);
        bar.lOpen = bar.lLow = 10;
        bar.lHigh = 300;
        // The second day spans 10 to 300 and closes at 200, far above its low.
        bar.lClose = 200;
        assertTrue(file.WriteData(wide, name));
        KLINE_DECODE next = dayBars(20240515);
        bar = next.arrayKLine.get(0);
        // The next day is flat at 200, so its low must not be shifted by the previous day's wide
        // range.
        bar.lOpen = bar.lHigh = bar.lLow = bar.lClose = 200;
        assertTrue(file.WriteData(next, name));

        TEK_STK_DATA_READ read = new TEK_STK_DATA_READ();
        read.byService = 1;
        read.TekDataSeq = 2330;
        read.TekDataNum = 10;
        read.TekDateEnd = -1;
        // Reads as of the day after the last bar, converted to a day count.
        assertTrue(file.ReadData(read, name, DateConvert.DateToDays(20240516)));
        int low = 0;
        // The flat day is looked up by date, because its position in TekDataPtr is not asserted.
        for (int i = 0; i < read.TekDataPtr.length; i++)
            if (TekKline.mGET_DATE(read.TekDataPtr[i]) == 20240515)
                low = read.TekDataPtr[i].StkLow;
        // The expected value is 200 passed through StkStepToPrice with these arguments, not the
        // raw 200.
        assertEquals(CStkStep.StkStepToPrice(200, (byte) 0, 1), low);
    }
}
