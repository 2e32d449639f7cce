package com.syronex.ui.stklist.kline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syronex.kernel.serviceapi.ZENTC_TOKEN_INFO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules K-line selection and its tracking list rest on. */
@RunWith(RobolectricTestRunner.class)
public class KLineStyleRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static String tokens(List<ZENTC_TOKEN_INFO> list) {
		List<String> out = new ArrayList<>();
		for (ZENTC_TOKEN_INFO t : list)
			out.add(t.u16SymbolType + "/" + t.u16Symbol + "/" + t.s16Days + "/" + t.s32Para);
		return String.join(" ", out);
	}

	/** A drawn bullish trend of two day bars goes to the server as the consult-16 tokens of each bar's shape. */
	@Test
	public void drawnTrendBecomesTokensBarByBar() {
		KLineGroup group = new KLineGroup(context);
		assertTrue("an empty drawing sends no tokens", group.buildTokens(0).isEmpty());
		group.setTrend(0, 1);
		group.items.get(0).setCandle(0, 0, 300, -100, 200);
		group.items.get(1).setCandle(0, 200, 500, 150, 400);
		assertEquals("117/0/2/0 120/505/0/0 110/0/0/0"
				+ " 120/501/0/10 110/0/0/0 120/502/0/10 110/0/0/0 120/500/0/20 110/0/0/0 120/503/0/-20"
				+ " 110/0/0/0 117/0/1/0 120/501/0/10 110/0/0/0 117/0/1/0 120/502/0/5 110/0/0/0 117/0/1/0 120/500/0/20"
				+ " 131/0/0/0", tokens(group.buildTokens(0)));
	}

	/**
	 * The style the selection page saves under "KLineSelList" is the one the tracking page loads
	 * there: both read the same tracking-list key, which follows the pattern's trend and id (the
	 * master-choice page 72 keys by service).
	 */
	@Test
	public void savedStyleGivesTheTrackingListItsKey() {
		KLineStyleItem picked = new KLineStyleItem(context);
		picked.formulaTrend = 1;
		picked.serviceIdEx = 1;
		picked.subServiceIdEx = 6;
		picked.setName(0, "黑三兵");
		picked.saveSettings("KLineSelList");

		KLineStyleItem tracking = new KLineStyleItem(context);
		tracking.loadSettings("KLineSelList");
		assertEquals(0x3D106, tracking.computeFlags(41));
		assertEquals(0x3E501, tracking.computeFlags(72));
		assertEquals("黑三兵", tracking.getDisplayName(0));
		tracking.formulaTrend = 3;
		assertEquals(Integer.MIN_VALUE, tracking.computeFlags(41));
	}
}
