/*
 * Exercises the smart-filter conversion of a master selection into a parsed condition record, and
 * the light diagnosis built on stored modes. The row helper fills and enables a preallocated item
 * slot, and each test builds its selection from it before calling SmtFind or the storage classes.
 * One test checks the exact token table toCondition produces and when CheckMasterSelContent
 * accepts a selection. Another saves a selection, round-trips it through the backup JSON and reads
 * the stored record back with SmtFile. The last loads a CSV of modes into SmtLightDB and diagnoses
 * three lights.
 */
package com.syronex.kernel.stksmartfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syronex.kernel.serviceapi.ST_STKSMART_MASTER_SEL;
import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.stkseldb.StockFunctions;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A master selection becomes one smart condition the parser accepts, with each row's M and N in place. */
@RunWith(RobolectricTestRunner.class)
public class SmtFindTest {
	/**
	 * Writes into sel.items[i] in place rather than creating a row, so the items array must
	 * already hold an object at i. The row is returned so callers can change further fields, as
	 * the disabled third row does.
	 */
	private static ST_STKSMART_MASTER_SEL.MASTER_COND row(ST_STKSMART_MASTER_SEL sel, int i, int condID, int m, int n) {
		ST_STKSMART_MASTER_SEL.MASTER_COND c = sel.items[i];
		c.condID = condID;
		c.enable = true;
		c.valueM = m;
		c.valueN = n;
		return c;
	}

	@Test
	public void enabledRowsJoinIntoAParsableCondition() {
		ST_STKSMART_MASTER_SEL sel = new ST_STKSMART_MASTER_SEL();
		sel.masterNo = 2;
		sel.isUnion = true;
		sel.totalItem = 3;
		row(sel, 0, ST_STKSMART_MASTER_SEL.MS_CLOSE_PRICE_RATE_MORE, 3, 700);
		row(sel, 1, ST_STKSMART_MASTER_SEL.MS_FOREIGN_DAY_SELL, 20000, 0);
		// This row counts in totalItem but is disabled, so it adds no tokens: the expected table
		// ends right after the second row.
		row(sel, 2, ST_STKSMART_MASTER_SEL.MS_CAPITAL_MORE, 500, 0).enable = false;
		assertTrue(SmtFind.CheckMasterSelContent(null, sel));

		StkSmartDef.REC_CONDITION rec = SmtFind.toCondition(sel);
		int[][] tokens = new int[rec.nTokenNum][];
		for (int i = 0; i < rec.nTokenNum; i++) {
			StkSmartDef.TOKEN t = rec.pTokenTable[i];
			tokens[i] = new int[] {t.u16SymbolType, t.u16Symbol, t.s16Days, t.s64Para};
		}
		// Row 0's M (3) lands in the first token's s16Days and its N (700) in the fourth token's
		// s64Para. Row 1's M (20000) appears negated as -20000, and its N (0) appears nowhere.
		int none = Integer.MIN_VALUE;
		assertArrayEquals(new int[][] {
				{117, 9, 3, none}, {120, 3, -32768, none}, {113, 0, -32768, none}, {106, 0, -32768, 700},
				{111, 0, -32768, none},
				{120, 202, -32768, none}, {113, 1, -32768, none}, {106, 0, -32768, -20000},
				{122, 0, -32768, none}}, tokens);
		assertTrue(rec.bIsHidden);
		// The same record number 87 is used in the restore test to read the saved selection back.
		assertTrue(rec.nNo == 87);

		sel.items[0].enable = false;
		sel.items[1].enable = false;
		// With both remaining enabled rows switched off, no row is enabled and the selection is
		// rejected.
		assertFalse(SmtFind.CheckMasterSelContent(null, sel));
	}

	/** A backed-up "any of" selection comes back from the restore with its rows still joined by OR. */
	@Test
	public void aRestoredUnionSelectionStillJoinsItsRowsWithOr() {
		Context app = RuntimeEnvironment.getApplication();
		StockFunctions.initializeInstance(app);
		ST_STKSMART_MASTER_SEL sel = new ST_STKSMART_MASTER_SEL();
		sel.masterNo = 2;
		sel.name = "任一";
		sel.isUnion = true;
		sel.totalItem = 2;
		row(sel, 0, ST_STKSMART_MASTER_SEL.MS_CLOSE_PRICE_RATE_MORE, 3, 700);
		row(sel, 1, ST_STKSMART_MASTER_SEL.MS_FOREIGN_DAY_SELL, 20000, 0);
		assertTrue(StockFunctions.saveMasterSel(app, sel));
		// The backup JSON of the saved selection is fed straight back into the restore, and the
		// record is then read from SmtFile.
		assertTrue(StkSmartApi.RestoreWiseSelFromJSONObject(app, StkSmartApi.GetWiseSelJSONObject(app)));

		StkSmartDef.REC_CONDITION rec = new StkSmartDef.REC_CONDITION();
		rec.nNo = 87;
		SmtFile file = new SmtFile(app);
		assertTrue(file.ReadRecord(rec));
		file.Close();
		assertEquals(111, rec.pTokenTable[4].u16SymbolType); // OR, not AND (110), between the two rows
	}

	/** Lights that fit only the rules of the highest stored mode are diagnosed as that mode. */
	@Test
	public void lightsFittingTheHighestModeMatchIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SmtLightDB.initializeInstance(app);
		// Created in the working directory and deleted when the JVM exits.
		File csv = File.createTempFile("stkDiagnosis", ".csv", new File("."));
		csv.deleteOnExit();
		Files.write(csv.toPath(), List.of("版本,20240101", "0,綠5↑,綠5↑,綠5↑", "1,紅5↑,紅5↑,紅5↑"), StandardCharsets.UTF_8);
		assertTrue(SmtLightDB.readCSVFileIntoDB(app, csv.getPath()));
		int[] three = {600, 600, 600};
		// The only match returned is mode 1, the higher of the two stored modes.
		assertArrayEquals(new int[] {1}, SmtLightDB.checkLightDiagnosisMulti(new int[] {3, 3, 3}, new int[3], three, new int[] {2, 2, 2}, true));
	}
}
