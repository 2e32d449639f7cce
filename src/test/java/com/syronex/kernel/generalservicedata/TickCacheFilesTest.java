package com.syronex.kernel.generalservicedata;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The general service's tick caches keep each stock's ticks in their own files and places. */
@RunWith(RobolectricTestRunner.class)
public class TickCacheFilesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder(new File("."));

	/** A TSE stock of code 16384 + 100 does not share the index entry, and so the ticks, of the type 5 stock of code 100. */
	@Test
	public void bidAskTicksOfOneStockStayOffAnotherTypesStock() throws Exception {
		String dir = folder.getRoot().getPath();
		GeneralStockBidAskTick cache = new GeneralStockBidAskTick(null, 0, dir, true);
		cache.AddTickItem(5, 100, 0, tick(1000));
		cache.AddTickItem(1, 16384 + 100, 0, tick(900));
		cache.Close();
		GEN_STRUCT_STOCK_BID_ASK_TICK got = new GEN_STRUCT_STOCK_BID_ASK_TICK();
		new GeneralStockBidAskTick(null, 0, dir, false).GetAllDealTick(5, 100, 0, got);
		assertEquals(1000, got.Time);
	}

	/** Two price/volume stores of other folders each save into their own folder. */
	@Test
	public void priceVolumeStoresSaveIntoTheirOwnFolders() throws Exception {
		String dirA = folder.newFolder("a").getPath();
		String dirB = folder.newFolder("b").getPath();
		GeneralStockTick a = new GeneralStockTick(null, 1, dirA, false);
		new GeneralStockTick(null, 1, dirB, false);
		a.SavePriceVolumeTmp(1, 343, 5000, 10);
		a.SavePriceVolumeSeq(1, 343, (short) 2);
		a.Close();
		assertEquals(2, new GeneralStockTick(null, 1, dirA, false).GetPriceVolumeStatus(1, 343));
		assertEquals(0, new GeneralStockTick(null, 1, dirB, false).GetPriceVolumeStatus(1, 343));
	}

	private static GEN_STRUCT_STOCK_BID_ASK_TICK tick(int time) {
		GEN_STRUCT_STOCK_BID_ASK_TICK tick = new GEN_STRUCT_STOCK_BID_ASK_TICK();
		tick.UsedFg = true;
		tick.Time = (short) time;
		return tick;
	}
}
