/*
 * Converts between prices and step numbers using per-service tables of price ranges, and aligns
 * prices to valid ticks. All state lives in the static m_pStepTBL. Class initialisation fills it
 * from built-in rows. Each constructor rebuilds it, stamps each slot's version, then replaces a
 * slot from stored data through StockStepDataAdapter only when that data is newer and its checksum
 * holds. The two static loaders overwrite a slot directly from caller rows. Every conversion maps
 * a service code to a slot through toServiceIndex, picks a table by ID and walks its ranges in
 * order, taking the first range whose end bound covers the value.
 */
package com.syronex.kernel.stockstep;

import android.content.Context;
import android.database.SQLException;

public class CStkStep
{
	/**
	 * Shared by every instance and every static method. Class initialisation fills it with the
	 * built-in tables, and each constructor replaces it with a freshly built table, so rows loaded
	 * earlier through LoadMarketStepInfo or the static loaders are dropped.
	 */
	public static TABLE_OF_STEP_ALL m_pStepTBL = buildDefaultTable();

	private StockStepDataAdapter dataAdapter = null;

	public CStkStep(Context context)
	{
		// The adapter must exist before PriceStepInit runs, because the loads there open it once
		// per service.
		dataAdapter = new StockStepDataAdapter(context);
		m_pStepTBL = buildDefaultTable();
		this.PriceStepInit();
	}

	private static int toServiceIndex(int serviceId)
	{
		// The code must be a key of SERVICE_STEPIDX_MAPPING; a mapped 1 becomes slot 0, and a
		// mapped 0 or less gives a negative slot that every caller in this class rejects.
		Integer idx = StockStepDef.SERVICE_STEPIDX_MAPPING.get(serviceId);
		return idx - 1; // mapping is 1 based, array index = 0 based
	}

	protected boolean PriceStepInit()
	{
		if (m_pStepTBL == null)
			return false;
		// Stamps each slot's version from ServiceVersion before the loads below, which accept
		// stored data only when its version is higher; buildDefaultTable left these versions at 0.
		this.CreateDefaultStep(FIX_STEPTABLE_VALUE.mixedMarketStepTables, FIX_STEPTABLE_VALUE.mixedMarketStepTables.length, 1); // default table
		this.CreateDefaultStep(FIX_STEPTABLE_VALUE.extendedStepTables, FIX_STEPTABLE_VALUE.extendedStepTables.length, 2); // default table
		this.CreateDefaultStep(FIX_STEPTABLE_VALUE.futuresStepTables, FIX_STEPTABLE_VALUE.futuresStepTables.length, 3);

		this.CreateDefaultStep(FIX_STEPTABLE_VALUE.defaultStepTables, FIX_STEPTABLE_VALUE.defaultStepTables.length, 5); // default table
		this.CreateDefaultStep(FIX_STEPTABLE_VALUE.compactStepTables, FIX_STEPTABLE_VALUE.compactStepTables.length, 6); // default table
		this.CreateDefaultStep(FIX_STEPTABLE_VALUE.minimalStepTables, FIX_STEPTABLE_VALUE.minimalStepTables.length, 41); // default table

		// Each false result is ignored, so a service with no usable stored data keeps its built-in
		// rows and this method still returns true.
		this.LoadMarketStepInfo(1);
		this.LoadMarketStepInfo(2);
		this.LoadMarketStepInfo(3);
		this.LoadMarketStepInfo(5);
		this.LoadMarketStepInfo(6);
		this.LoadMarketStepInfo(41);

		return true;
	}

	/**
	 * Sets only the slot's version and table count; the rows already in the slot are left as they
	 * are.
	 */
	protected boolean CreateDefaultStep(TABLE_PRICE_TO_STEP_TOT[] tOfSteps, int lengthOfTOfSteps, int wSvc)
	{
		int wService = CStkStep.toServiceIndex(wSvc);
		if (m_pStepTBL == null || wSvc <= 0 || wService < 0)
			return false;
		if (wService >= DEFINITION_STEPTABLE.TABLE_PRICE_STEP_SERVICE_MAX)
		{
			return false;
		}

		// Use service index, not service code, as offset base.
		m_pStepTBL.services[wService].fileVersion = ServiceVersion.m_ServiceVersion[wService]; // file version
		m_pStepTBL.services[wService].stepTableCount = lengthOfTOfSteps;
		return true;
	}

	/**
	 * Same header update as CreateDefaultStep, applied to a table still being built instead of
	 * m_pStepTBL.
	 */
	private static boolean fillStepEntry(TABLE_OF_STEP_ALL table, TABLE_PRICE_TO_STEP_TOT[] stepTables, int stepTableLength, int wSvc)
	{
		int wService = CStkStep.toServiceIndex(wSvc);
		if (wService >= DEFINITION_STEPTABLE.TABLE_PRICE_STEP_SERVICE_MAX || wSvc <= 0 || wService < 0)
		{
			return false;
		}
		else
		{
			// Use service index, not service code, as offset base.
			table.services[wService].fileVersion = ServiceVersion.m_ServiceVersion[wService]; // file version
			table.services[wService].stepTableCount = stepTableLength;
			return true;
		}
	}

	private static TABLE_OF_STEP_ALL buildDefaultTable()
	{
		TABLE_OF_STEP_ALL table = new TABLE_OF_STEP_ALL();

		// These version stamps are reset to 0 by fillDefaultSteps below, and the counts are
		// replaced by the lengths in allStepTables.
		fillStepEntry(table, FIX_STEPTABLE_VALUE.mixedMarketStepTables, FIX_STEPTABLE_VALUE.mixedMarketStepTables.length, 1); // default table
		fillStepEntry(table, FIX_STEPTABLE_VALUE.extendedStepTables, FIX_STEPTABLE_VALUE.extendedStepTables.length, 2); // default table
		fillStepEntry(table, FIX_STEPTABLE_VALUE.futuresStepTables, FIX_STEPTABLE_VALUE.futuresStepTables.length, 3);

		fillStepEntry(table, FIX_STEPTABLE_VALUE.defaultStepTables, FIX_STEPTABLE_VALUE.defaultStepTables.length, 5); // default table
		fillStepEntry(table, FIX_STEPTABLE_VALUE.compactStepTables, FIX_STEPTABLE_VALUE.compactStepTables.length, 6); // default table
		fillStepEntry(table, FIX_STEPTABLE_VALUE.minimalStepTables, FIX_STEPTABLE_VALUE.minimalStepTables.length, 41); // default table

		fillDefaultSteps(table, 1);
		fillDefaultSteps(table, 2);
		fillDefaultSteps(table, 3);
		fillDefaultSteps(table, 5);
		fillDefaultSteps(table, 6);
		fillDefaultSteps(table, 41);

		return table;
	}

	//------------
	public boolean LoadMarketStepInfo(int wSvc)
	{
		// Replaces one slot from storage only when the stored header checks out; any SQLException
		// is printed and then treated as missing data.
		int wService = CStkStep.toServiceIndex(wSvc);
		if (wService < 0 || wService >= DEFINITION_STEPTABLE.TABLE_PRICE_STEP_SERVICE_MAX || wSvc <= 0)
			return false;
		boolean bOK = true;
		FILE_STRUCT fileStruct = null;
		try
		{
			dataAdapter.open();
			fileStruct = dataAdapter.loadMarketStepInfo(wSvc);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		// Placed after the catch, so the adapter is closed whether or not the query threw.
		dataAdapter.close();
		// reject missing data, a bad checksum or a version that is not newer
		if (fileStruct == null || fileStruct.checkSum != (fileStruct.version + fileStruct.stepTableMaxSize + fileStruct.marketCode) || fileStruct.version <= m_pStepTBL.services[wService].fileVersion)
		{
			// Example: version 4, stepTableMaxSize 10 and marketCode 2 pass only with checkSum 16,
			// and only if the slot's current version is below 4.
			bOK = false;
		}
		else
		{
			_STEPTABLE[] pSTfromFile = null;
			try
			{
				dataAdapter.open();
				pSTfromFile = dataAdapter.loadStepInfo(wSvc);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			dataAdapter.close();

			if (pSTfromFile != null)
			{
				// The header is written before the rows, and stepTableCount takes stepTableMaxSize
				// even when fewer rows arrive than it names.
				m_pStepTBL.services[wService].fileInfo = fileStruct.marketCode;
				m_pStepTBL.services[wService].fileVersion = fileStruct.version;
				m_pStepTBL.services[wService].stepTableCount = (int) fileStruct.stepTableMaxSize;
				long wStepTableCount = fileStruct.stepTableMaxSize;
				// Copies at most the smallest of the header size, the rows returned and
				// TABLE_PRICE_STEP_ID_MAX; ranges per row stop at TABLE_PRICE_STEP_COUNT_MAX.
				for (int wID = 0; wID < wStepTableCount && wID < pSTfromFile.length && wID < DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX; wID++)
				{
					m_pStepTBL.services[wService].stepTables[wID].hasData = pSTfromFile[wID].bHasData;
					m_pStepTBL.services[wService].stepTables[wID].dotNum = pSTfromFile[wID].byDotNum;
					m_pStepTBL.services[wService].stepTables[wID].rangeCount = pSTfromFile[wID].byStepRangeCount;
					for (int byPos = 0; byPos < pSTfromFile[wID].byStepRangeCount && byPos < DEFINITION_STEPTABLE.TABLE_PRICE_STEP_COUNT_MAX; byPos++)
					{
						m_pStepTBL.services[wService].stepTables[wID].ranges[byPos].stepSize = pSTfromFile[wID].nLeapRealValue[byPos];
						m_pStepTBL.services[wService].stepTables[wID].ranges[byPos].startPrice = pSTfromFile[wID].nStartRealValue[byPos];
						m_pStepTBL.services[wService].stepTables[wID].ranges[byPos].endPrice = pSTfromFile[wID].nEndRealValue[byPos];
						m_pStepTBL.services[wService].stepTables[wID].ranges[byPos].startStep = pSTfromFile[wID].nStartValue[byPos];
						m_pStepTBL.services[wService].stepTables[wID].ranges[byPos].endStep = pSTfromFile[wID].nEndValue[byPos];
					}
				}
			}
			else
			{
				// With no rows the slot keeps its previous contents, including its version, and
				// the method reports false.
				bOK = false;
			}
		}

		return bOK;
	}

	private static boolean fillDefaultSteps(TABLE_OF_STEP_ALL table, int serviceCode)
	{
		// The default rows are fetched before the index check, so a code that maps outside the
		// slots still triggers the fetch.
		_STEPTABLE[] pSTfromFile = loadDefaultStepInfo(serviceCode);
		int wService = CStkStep.toServiceIndex(serviceCode);
		if (wService < 0 || wService >= DEFINITION_STEPTABLE.TABLE_PRICE_STEP_SERVICE_MAX || serviceCode <= 0)
			return false;
		// Use service index, not service code, as offset base.
		table.services[wService].fileInfo = 0; // file content info
		table.services[wService].fileVersion = 0; // file version
		// The count comes from allStepTables by slot, not from the fetched rows, and the copy
		// below has no limits, so the fetched array must hold at least that many rows, each with
		// no more ranges than the slot's table has room for.
		table.services[wService].stepTableCount = FIX_STEPTABLE_VALUE.allStepTables[wService].length; // save IDs count

		// With no default rows the header is still set, but no rows are copied.
		if (pSTfromFile != null)
		{
			long wStepTableCount = table.services[wService].stepTableCount;
			for (int wID = 0; wID < wStepTableCount; wID++)
			{
				table.services[wService].stepTables[wID].hasData = pSTfromFile[wID].bHasData;
				table.services[wService].stepTables[wID].dotNum = pSTfromFile[wID].byDotNum;
				table.services[wService].stepTables[wID].rangeCount = pSTfromFile[wID].byStepRangeCount;
				for (int byPos = 0; byPos < pSTfromFile[wID].byStepRangeCount; byPos++)
				{
					table.services[wService].stepTables[wID].ranges[byPos].stepSize = pSTfromFile[wID].nLeapRealValue[byPos];
					table.services[wService].stepTables[wID].ranges[byPos].startPrice = pSTfromFile[wID].nStartRealValue[byPos];
					table.services[wService].stepTables[wID].ranges[byPos].endPrice = pSTfromFile[wID].nEndRealValue[byPos];
					table.services[wService].stepTables[wID].ranges[byPos].startStep = pSTfromFile[wID].nStartValue[byPos];
					table.services[wService].stepTables[wID].ranges[byPos].endStep = pSTfromFile[wID].nEndValue[byPos];
				}
			}
		}

		return true;
	}

	/**
	 * Overwrites a slot with caller rows and sets version 0, so any stored table with a positive
	 * version replaces it on the next LoadMarketStepInfo. Returns true whenever the rows are
	 * non-null and the code maps to a slot; errors inside are only printed.
	 */
	public static boolean SyncStaticMarketStepInfoFromService(_STEPTABLE[] pSTfromFile, int wSvc)
	{
		int wService = CStkStep.toServiceIndex(wSvc);
		if (pSTfromFile == null || wService < 0 || wService >= DEFINITION_STEPTABLE.TABLE_PRICE_STEP_SERVICE_MAX || wSvc <= 0)
			return false;

		try
		{
			// Use service index, not service code, as offset base.
			m_pStepTBL.services[wService].fileInfo = 0; // file SYNC code
			m_pStepTBL.services[wService].fileVersion = 0; // file version
			// The count records the full array length even when more than TABLE_PRICE_STEP_ID_MAX
			// rows arrive; only the first TABLE_PRICE_STEP_ID_MAX rows are copied.
			m_pStepTBL.services[wService].stepTableCount = pSTfromFile.length; // save IDs count

			if (pSTfromFile != null)
			{
				long wStepTableCount = m_pStepTBL.services[wService].stepTableCount;
				int wID = 0;
				for (; wID < wStepTableCount && wID < DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX; wID++)
				{
					m_pStepTBL.services[wService].stepTables[wID].hasData = pSTfromFile[wID].bHasData;
					m_pStepTBL.services[wService].stepTables[wID].dotNum = pSTfromFile[wID].byDotNum;
					m_pStepTBL.services[wService].stepTables[wID].rangeCount = pSTfromFile[wID].byStepRangeCount;
					for (int byPos = 0; byPos < pSTfromFile[wID].byStepRangeCount && byPos < DEFINITION_STEPTABLE.TABLE_PRICE_STEP_COUNT_MAX; byPos++)
					{
						m_pStepTBL.services[wService].stepTables[wID].ranges[byPos].stepSize = pSTfromFile[wID].nLeapRealValue[byPos];
						m_pStepTBL.services[wService].stepTables[wID].ranges[byPos].startPrice = pSTfromFile[wID].nStartRealValue[byPos];
						m_pStepTBL.services[wService].stepTables[wID].ranges[byPos].endPrice = pSTfromFile[wID].nEndRealValue[byPos];
						m_pStepTBL.services[wService].stepTables[wID].ranges[byPos].startStep = pSTfromFile[wID].nStartValue[byPos];
						m_pStepTBL.services[wService].stepTables[wID].ranges[byPos].endStep = pSTfromFile[wID].nEndValue[byPos];
					}
				}
			}
		}
		catch (Exception wle)
		{
			// An exception midway leaves the slot partly overwritten, with its header already
			// reset.
			wle.printStackTrace();
		}

		return true;
	}

	/**
	 * Same effect as SyncStaticMarketStepInfoFromService: version 0, count from the array length,
	 * rows clamped to the table limits, exceptions printed and true returned.
	 */
	public static boolean LoadStaticMarketStepInfoFromAP(_STEPTABLE[] pSTfromFile, int wSvc)
	{
		int wService = CStkStep.toServiceIndex(wSvc);
		if (pSTfromFile == null || wService < 0 || wService >= DEFINITION_STEPTABLE.TABLE_PRICE_STEP_SERVICE_MAX || wSvc <= 0)
			return false;

		try
		{
			// Use service index, not service code, as offset base.
			m_pStepTBL.services[wService].fileInfo = 0; // file SYNC code
			m_pStepTBL.services[wService].fileVersion = 0; // file version
			m_pStepTBL.services[wService].stepTableCount = pSTfromFile.length;

			if (pSTfromFile != null)
			{
				long wStepTableCount = m_pStepTBL.services[wService].stepTableCount;
				int wID = 0;
				for (; wID < wStepTableCount && wID < DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX; wID++)
				{
					m_pStepTBL.services[wService].stepTables[wID].hasData = pSTfromFile[wID].bHasData;
					m_pStepTBL.services[wService].stepTables[wID].dotNum = pSTfromFile[wID].byDotNum;
					m_pStepTBL.services[wService].stepTables[wID].rangeCount = pSTfromFile[wID].byStepRangeCount;
					for (int byPos = 0; byPos < pSTfromFile[wID].byStepRangeCount && byPos < DEFINITION_STEPTABLE.TABLE_PRICE_STEP_COUNT_MAX; byPos++)
					{
						m_pStepTBL.services[wService].stepTables[wID].ranges[byPos].stepSize = pSTfromFile[wID].nLeapRealValue[byPos];
						m_pStepTBL.services[wService].stepTables[wID].ranges[byPos].startPrice = pSTfromFile[wID].nStartRealValue[byPos];
						m_pStepTBL.services[wService].stepTables[wID].ranges[byPos].endPrice = pSTfromFile[wID].nEndRealValue[byPos];
						m_pStepTBL.services[wService].stepTables[wID].ranges[byPos].startStep = pSTfromFile[wID].nStartValue[byPos];
						m_pStepTBL.services[wService].stepTables[wID].ranges[byPos].endStep = pSTfromFile[wID].nEndValue[byPos];
					}
				}
			}
		}
		catch (Exception wle)
		{
			wle.printStackTrace();
		}

		return true;
	}

	public static _STEPTABLE[] loadDefaultStepInfo(int wSvc)
	{
		// Static delegation, so the built-in rows can be read without an instance and without
		// opening the adapter here.
		return StockStepDataAdapter.loadDefaultStepInfo(wSvc);
	}

	//----------------------------

	public static int StkDifStepToPrice(int wPrice, int wDifStep, byte bySteptableID, int wSvc)
	{
		// Example table with two ranges: the first has startPrice 0, endPrice 1000, startStep 0,
		// endStep 100 and stepSize 10; the second has startPrice 1000, endPrice 5000, startStep
		// 100, endStep 180 and stepSize 50. Price 1234 gives step 104, plus 2 is 106, which maps
		// back to 1300, so the price is aligned down to the tick grid before it moves.
		int wTemp = StkPriceToStep(wPrice, bySteptableID, wSvc);
		wTemp += wDifStep;
		wTemp = StkStepToPrice(wTemp, bySteptableID, wSvc);
		return wTemp;
	}

	public static int StkDifStepRefpToPrice(int wRefPrice, int wDifStep, byte bySteptableID, int wSvc)
	{
		// wRefPrice is used as a step number: it is added to wDifStep directly, with no
		// price-to-step conversion before StkStepToPrice.
		int wTemp = wRefPrice;
		wTemp += wDifStep;

		wTemp = StkStepToPrice(wTemp, bySteptableID, wSvc);

		return wTemp;
	}

	//-------------------------------------
	public static int StkDifPriceToStep(int wRefPrice, int wP, byte bySteptableID, int wSvc)
	{
		// With the example table, reference 1000 (step 100) and price 1234 (step 104) give 4.
		return CStkStep.StkPriceToStep(wP, bySteptableID, wSvc) - CStkStep.StkPriceToStep(wRefPrice, bySteptableID, wSvc);
	}

	//-------------------------------------
	public static int StkStepToPrice(int wStep, byte bySteptableID, int wSvc)
	{
		// Works on the absolute step and restores the sign at the end, so step -104 gives -1200
		// with the example table.
		int wSvcPos = CStkStep.toServiceIndex(wSvc);
		boolean bMinus = false;
		int wAbsStep = wStep;
		if (wStep < 0)
		{
			bMinus = true;
			wAbsStep = Math.abs(wStep);
		}
		// An unknown service or a table ID at or above TABLE_PRICE_STEP_ID_MAX yields 0, while the
		// later fallbacks return the step unchanged.
		if (m_pStepTBL == null || wSvc <= 0 || bySteptableID >= DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX || wSvcPos < 0)
			return 0;
		if (wSvcPos >= DEFINITION_STEPTABLE.TABLE_PRICE_STEP_SERVICE_MAX)
			return wStep;
		if (bySteptableID >= m_pStepTBL.services[wSvcPos].stepTableCount)
			return wStep;

		int byCount = m_pStepTBL.services[wSvcPos].stepTables[bySteptableID].rangeCount;

		if (byCount <= 0)
			return wStep;

		int wTemp;
		TABLE_PRICE_TO_STEP_ONE[] tOfSteps = m_pStepTBL.services[wSvcPos].stepTables[bySteptableID].ranges;
		// The first range whose endStep is at least the step wins; a step past the last endStep
		// falls through and is returned as it is.
		for (int byPos = 0; byPos < byCount && byPos < tOfSteps.length; byPos++)
		{
			if (wAbsStep <= tOfSteps[byPos].endStep)
			{
				// price = startPrice + (step - startStep) * stepSize, so step 104 in the second
				// example range gives 1000 + 4 * 50 = 1200.
				wTemp = wAbsStep - tOfSteps[byPos].startStep;
				wTemp *= tOfSteps[byPos].stepSize;
				wTemp += tOfSteps[byPos].startPrice;

				// restore the sign of the input
				if (bMinus)
					wTemp = (0 - wTemp);

				return wTemp;
			}
		}

		return wStep;
	}

	// Number of valid decimals of a price: the step table's dot number
	// minus the trailing zeros of the step unit in the matching range.
	public static int StkValidDecimalFromDownStopPrice(int downStopPrice, byte stepTableIdx, int service)
	{
		int wSvcPos = CStkStep.toServiceIndex(service);
		if (m_pStepTBL == null || wSvcPos < 0)
			return 2; // return default!

		byte dotNum = CStkStep.StkGetDotNum(service, stepTableIdx);
		if (dotNum < 0 || dotNum >= 0xFF)
			return 2; // return default!

		// The price is turned into a step first, so the range is chosen by endStep, as in
		// StkStepToPrice.
		int step = StkPriceToStep(downStopPrice, stepTableIdx, service);
		int valueUnit = 1; // default step unit
		// If no range matches, or the slot or table is out of reach, the unit stays 1, which has
		// no trailing zeros, so the result is dotNum itself.
		if (wSvcPos < DEFINITION_STEPTABLE.TABLE_PRICE_STEP_SERVICE_MAX && stepTableIdx < m_pStepTBL.services[wSvcPos].stepTableCount)
		{
			byte byCount = m_pStepTBL.services[wSvcPos].stepTables[stepTableIdx].rangeCount;

			if (byCount > 0)
			{
				TABLE_PRICE_TO_STEP_ONE[] tOfSteps = m_pStepTBL.services[wSvcPos].stepTables[stepTableIdx].ranges;
				for (int byPos = 0; byPos < byCount; byPos++)
				{
					if (step <= tOfSteps[byPos].endStep)
					{
						valueUnit = tOfSteps[byPos].stepSize;
						break;
					}
				}
			}
		}

		String strUnit = Integer.toString(valueUnit);
		int nValueDotNum = 0;
		// Counts the trailing zeros of the step unit: with dotNum 2, unit 50 has one zero and
		// gives 1 decimal, unit 100 gives 0, and unit 1000 gives -1, which is clamped to 0 below.
		for (int i = strUnit.length() - 1; i >= 0; i--)
		{
			if (strUnit.charAt(i) == '0')
			{
				nValueDotNum++;
			}
			else
				break;
		}

		nValueDotNum = dotNum - nValueDotNum;
		if (nValueDotNum <= 0)
			nValueDotNum = 0;

		return nValueDotNum;
	}

	//-------------------------------------
	public static int StkPriceToStep(int wP, byte bySteptableID, int wSvc)
	{
		// Mirror of StkStepToPrice: the range is chosen by endPrice, and step = startStep + (price
		// - startPrice) / stepSize with integer division, so 1234 gives 100 + 234 / 50 = 104 and
		// the remainder 34 is dropped.
		int wSvcPos = CStkStep.toServiceIndex(wSvc);
		boolean bMinus = false;
		int wAbsPrice = wP;
		if (wP < 0)
		{
			bMinus = true;
			wAbsPrice = Math.abs(wP);
		}

		if (m_pStepTBL == null || wSvc <= 0 || bySteptableID >= DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX || wSvcPos < 0)
			return 0;
		if (wSvcPos >= DEFINITION_STEPTABLE.TABLE_PRICE_STEP_SERVICE_MAX)
			return wP;
		if (bySteptableID >= m_pStepTBL.services[wSvcPos].stepTableCount)
			return wP;

		int byCount = m_pStepTBL.services[wSvcPos].stepTables[bySteptableID].rangeCount;

		if (byCount <= 0)
			return wP;

		int wTemp;
		TABLE_PRICE_TO_STEP_ONE[] tOfSteps = m_pStepTBL.services[wSvcPos].stepTables[bySteptableID].ranges;
		for (int byPos = 0; byPos < byCount; byPos++)
		{
			// A price equal to a range's endPrice belongs to that range: 1000 gives step 100 from
			// the first example range, which matches StkStepToPrice on step 100.
			if (wAbsPrice <= tOfSteps[byPos].endPrice)
			{
				wTemp = wAbsPrice - tOfSteps[byPos].startPrice;
				// Any range reached here needs a nonzero stepSize.
				wTemp /= tOfSteps[byPos].stepSize;
				wTemp += tOfSteps[byPos].startStep;

				// restore the sign of the input
				if (bMinus)
					wTemp = (0 - wTemp);

				return wTemp;
			}
		}

		return wP;
	}

	public static int StockStopPrice(int wRefPrice, int wPrice, byte dwBidAsk, byte bySteptableID, int wSvc)
	{
		// wPrice is an offset in thousandths of wRefPrice. The work is done on prices scaled by
		// 1000 and held in a long, so the product is computed in 64 bits.
		int wSvcPos = CStkStep.toServiceIndex(wSvc);
		long wTemp, wPriceML;

		if (m_pStepTBL == null || wSvc <= 0 || wSvcPos < 0)
			return 0;

		// Only dwBidAsk 1 adds the offset; 0 and every other value subtract it.
		boolean bChangePriceMode = (dwBidAsk == 1) ? true : false;

		if (bChangePriceMode)
			wPriceML = (long) wRefPrice * (1000 + wPrice);
		else
			wPriceML = (long) wRefPrice * (1000 - wPrice);

		if (wSvcPos < DEFINITION_STEPTABLE.TABLE_PRICE_STEP_SERVICE_MAX && bySteptableID < m_pStepTBL.services[wSvcPos].stepTableCount)
		{
			int byCount = m_pStepTBL.services[wSvcPos].stepTables[bySteptableID].rangeCount;

			if (byCount > 0)
			{
				TABLE_PRICE_TO_STEP_ONE[] tOfSteps = m_pStepTBL.services[wSvcPos].stepTables[bySteptableID].ranges;
				for (int byPos = 0; byPos < byCount; byPos++)
				{
					if (wPriceML <= ((long) tOfSteps[byPos].endPrice * 1000))
					{
						// dwBidAsk 0 rounds up to the next multiple of stepSize, and every other
						// value rounds down. Multiples are counted from 0, not from the range's
						// startPrice.
						if (dwBidAsk == 0)
							wPriceML += (tOfSteps[byPos].stepSize * 1000 - 1);

						// Example with ref 1200, offset 100 and stepSize 50: mode 1 gives
						// 1,320,000, rounded down to 1,300,000, so 1300. Mode 0 gives 1,080,000,
						// plus 49,999 is 1,129,999, rounded down to 1,100,000, so 1100.
						wPriceML -= (wPriceML % (tOfSteps[byPos].stepSize * 1000));

						break;
					}
				}
			}
		}

		// With no matching range the scaled value is only truncated by this division, with no tick
		// alignment.
		wTemp = (wPriceML / 1000);

		return (int) wTemp;
	}

	public static int StockRePrice(int wPrice, byte dwBidAsk, byte bySteptableID, int wSvc)
	{
		// Aligns a price to its range's tick: dwBidAsk 0 rounds up and other values round down, so
		// 1234 with stepSize 50 becomes 1250 or 1200. A price past the last endPrice, or an
		// unusable table, leaves the price unchanged.
		int wSvcPos = CStkStep.toServiceIndex(wSvc);
		int wTemp, wPriceML;

		if (m_pStepTBL == null || wSvc <= 0 || wSvcPos < 0)
			return 0;

		wPriceML = wPrice;

		if (wSvcPos < DEFINITION_STEPTABLE.TABLE_PRICE_STEP_SERVICE_MAX && bySteptableID < m_pStepTBL.services[wSvcPos].stepTableCount)
		{
			int byCount = m_pStepTBL.services[wSvcPos].stepTables[bySteptableID].rangeCount;

			if (byCount > 0)
			{
				TABLE_PRICE_TO_STEP_ONE[] tOfSteps = m_pStepTBL.services[wSvcPos].stepTables[bySteptableID].ranges;
				for (int byPos = 0; byPos < byCount; byPos++)
				{
					if (wPriceML <= (tOfSteps[byPos].endPrice))
					{
						// A zero stepSize makes the result 0 instead of being used as a divisor.
						if (tOfSteps[byPos].stepSize == 0)
							return 0;
						if (dwBidAsk == 0)
							wPriceML += (tOfSteps[byPos].stepSize - 1);

						wPriceML -= (wPriceML % (tOfSteps[byPos].stepSize));

						break;
					}
				}
			}
		}

		wTemp = (wPriceML);

		return wTemp;
	}

	public static byte StkGetDotNum(int wSvc, byte wID)
	{
		// -1 marks a bad service code, an unusable slot or table ID, or a table with hasData
		// false; StkValidDecimalFromDownStopPrice maps that to its default of 2.
		if (wSvc <= 0)
			return (byte) -1;
		int wSvcPos = CStkStep.toServiceIndex(wSvc);
		if (wSvcPos < 0)
			return (byte) -1;

		if (wSvcPos < DEFINITION_STEPTABLE.TABLE_PRICE_STEP_SERVICE_MAX)
			if (wID < m_pStepTBL.services[wSvcPos].stepTableCount)
				if (m_pStepTBL.services[wSvcPos].stepTables[wID].hasData)
					return m_pStepTBL.services[wSvcPos].stepTables[wID].dotNum;
		return (byte) -1;
	}

	public boolean updateStepTable(int serviceCode, FILE_STRUCT fileStruct, _STEPTABLE[] stepTables)
	{
		// Returns false when the adapter throws SQLException, and the adapter is closed either
		// way. m_pStepTBL is not touched here; LoadMarketStepInfo is the method in this class that
		// reads stored rows into it.
		boolean ret = false;
		try
		{
			dataAdapter.open();
			ret = dataAdapter.updateStepTable(serviceCode, fileStruct, stepTables);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		dataAdapter.close();
		return ret;
	}
}
