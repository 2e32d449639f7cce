/*
 * Checks that a mass ranking written by FS_StkBaseFileProcess comes back whole when read into a
 * fresh object that carries only the same key. The store is opened before the save and read and
 * closed after them.
 */
package com.syronex.kernel.fundamentalservicedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mass rankings' store: a ranking is kept under its trend, market and type and read back by them. */
@RunWith(RobolectricTestRunner.class)
public class TrendMassStoreTest {

	/** Trend 1 (chips), market 0, type 2. */
	private static FS_READ_TREND_MASS mass() {
		FS_READ_TREND_MASS mass = new FS_READ_TREND_MASS();
		mass.byTrend = 1;
		mass.byType = 2;
		return mass;
	}

	@Test
	public void massRankingIsSavedAndReadBackByItsTrend() {
		FS_StkBaseFileProcess store = new FS_StkBaseFileProcess(RuntimeEnvironment.getApplication());
		FS_READ_TREND_MASS saved = mass();
		saved.dwDataCode = 1234;
		// Item j gets id j + 1 and value 100 - j, so the last item, j = 19, holds id 20 and value
		// 81, as checked below.
		for (int j = 0; j < 20; j++) {
			saved.items[j].wInternalId = (short) (j + 1);
			saved.items[j].lValue = 100 - j;
		}
		// read starts with only the key fields set, so its data code and items can come only from
		// the store.
		FS_READ_TREND_MASS read = mass();
		store.open();
		assertTrue(store.SaveTrendMass(saved));
		assertTrue(store.ReadTrendMass(read));
		store.close();
		assertEquals(1234, read.dwDataCode);
		assertEquals(20, read.items[19].wInternalId);
		assertEquals(81, read.items[19].lValue);
	}
}
