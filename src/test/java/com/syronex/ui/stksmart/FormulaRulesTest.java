package com.syronex.ui.stksmart;

import static org.junit.Assert.assertEquals;

import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.ui.etenwidget.search.StockSearcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules formula picking (F7) and the search page (B2) rest on. */
@RunWith(RobolectricTestRunner.class)
public class FormulaRulesTest {

	/** A condition's tokens read back as the text the condition list shows: fields, comparisons, numbers in hundredths. */
	@Test
	public void conditionTokensReadAsText() {
		StkSmartDef.TOKEN[] tokens = {
				new StkSmartDef.TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE),
				new StkSmartDef.TOKEN(113, 0, 0, 0, -32768, Integer.MIN_VALUE),
				new StkSmartDef.TOKEN(106, 0, 0, 0, -32768, 850),
				new StkSmartDef.TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE),
				new StkSmartDef.TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE),
				new StkSmartDef.TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE),
				new StkSmartDef.TOKEN(113, 3, 0, 0, -32768, Integer.MIN_VALUE),
				new StkSmartDef.TOKEN(106, 0, 0, 0, -32768, 100),
				new StkSmartDef.TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE) };
		assertEquals("5日均價＞8.5而且1日前的日收盤價≦1",
				ConditionTextFormatter.formatTokens(tokens, 200, -1, null, -1, 0, RuntimeEnvironment.getApplication()));
	}

	/** The search page's mode picks its list and whether a pick edits the watch list or returns a stock. */
	@Test
	public void searchModeChoosesListAndPurpose() {
		// 0: edit the stock watch list; 3: pick a stock for another page, searching at once
		assertEquals(0, StockSearcher.classifyService(0));
		assertEquals(1, StockSearcher.mapTypeWithFilter(0, null));
		assertEquals(1, StockSearcher.classifyService(3));
		assertEquals(1, StockSearcher.classifyLocation(3));
		// 5: edit the fund group; 8: pick a fund
		assertEquals(2, StockSearcher.mapTypeWithFilter(5, null));
		assertEquals(0, StockSearcher.classifyService(5));
		assertEquals(1, StockSearcher.classifyService(8));
		// a warrant-only filter lists warrants
		assertEquals(3, StockSearcher.mapTypeWithFilter(0, new short[] { 5 }));
	}
}
