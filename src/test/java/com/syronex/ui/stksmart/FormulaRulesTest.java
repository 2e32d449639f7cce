package com.syronex.ui.stksmart;

import static org.junit.Assert.assertEquals;

import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.ui.etenwidget.search.StockSearcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules formula picking and the search page rest on. */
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

	/** A full formula (61 slots) whose last clause is a spread template folds it to one token, the end mark right after it. */
	@Test
	public void fullFormulaFoldsItsLastTemplate() {
		StkSmartDef.TOKEN[] tokens = new StkSmartDef.TOKEN[StkSmartDef.MAX_INPUT_TOKEN];
		int n = 0;
		// 10 clauses "5日均價＞8.5而且" and 2 clauses "1日前的日收盤價≦1而且" fill slots 0 to 49
		for (int c = 0; c < 12; c++) {
			if (c >= 10)
				tokens[n++] = new StkSmartDef.TOKEN(117, 0, 0, 0, 1, Integer.MIN_VALUE);
			tokens[n++] = c < 10 ? new StkSmartDef.TOKEN(121, 1, 0, 0, 5, Integer.MIN_VALUE) : new StkSmartDef.TOKEN(120, 3, 0, 0, -32768, Integer.MIN_VALUE);
			tokens[n++] = new StkSmartDef.TOKEN(113, c < 10 ? 0 : 3, 0, 0, -32768, Integer.MIN_VALUE);
			tokens[n++] = new StkSmartDef.TOKEN(106, 0, 0, 0, -32768, c < 10 ? 850 : 100);
			tokens[n++] = new StkSmartDef.TOKEN(110, 0, 0, 0, -32768, Integer.MIN_VALUE);
		}
		for (StkSmartDef.TOKEN t : TokenEditorView.templatesOption3)
			tokens[n++] = new StkSmartDef.TOKEN(t.u16SymbolType, t.u16Symbol, 0, 0, t.u16SymbolType == 117 ? 3 : -32768, t.s64Para);
		tokens[n] = new StkSmartDef.TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE);
		assertEquals(52, TokenEditorView.collapseTemplates(tokens));
		assertEquals(202, tokens[50].u16SymbolType);
		assertEquals(3, tokens[50].s16Days);
		assertEquals(122, tokens[51].u16SymbolType);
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
