/*
 * Rewrites the K-line selection lists in StkTraceDB for every style in groups 0 and 1 of the
 * source list. For each style and each j from 0 to 2, it reads the list stored under the style's
 * compound key and the list stored under its packed service/sub-service key. It merges the two,
 * letting compound-key entries win, and writes the result back under the compound key. saveAll
 * initialises the database singleton before either group fetches and opens it.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;

import com.syronex.kernel.serviceapi.STK_KLINESEL_ITEM;
import com.syronex.kernel.stkseldb.StkTraceDB;

import java.util.ArrayList;

public class KLineSelectionSaver
{
	private KLineStyleList source;
	private Context context;

	public KLineSelectionSaver(Context context) { this.context = context; }

	public void setSource(KLineStyleList source)
	{
		this.source = source;
	}

	public void saveAll()
	{
		StkTraceDB.initializeInstance(context);
		saveGroupZero();
		saveGroupOne();
	}

	private void saveGroupZero()
	{
		KLineStyleList list = source;
		if (list == null) return;
		ArrayList<KLineStyleItem> styles = list.getStyles(0);
		if (styles == null || styles.isEmpty()) return;

		StkTraceDB myDB = StkTraceDB.getInstance();
		myDB.open();

		for (int i = 0; i < styles.size(); i++) {
			for (int j = 0; j < 3; j++) {
				KLineStyleItem item = styles.get(i);
				byte sid = item.serviceIdEx;
				byte sub = item.subServiceIdEx;
				int compoundKey = item.computeFlags(0);
				ArrayList<STK_KLINESEL_ITEM> fixedList = new ArrayList<STK_KLINESEL_ITEM>();
				ArrayList<STK_KLINESEL_ITEM> dynList = new ArrayList<STK_KLINESEL_ITEM>();
				myDB.readKLineSelList(0, compoundKey, j, fixedList);
				// The packed key puts sid above the low byte of sub, e.g. sid 2 and sub 5 give
				// 0x205 = 517; sid is not masked, so a negative byte sign-extends into a negative
				// key.
				myDB.readKLineSelList(0, sid << 8 | (sub & 0xFF), j, dynList);
				ArrayList<STK_KLINESEL_ITEM> postList = mergeSelections(fixedList, dynList);
				myDB.saveKLineSelList(compoundKey, j, postList);
			}
		}
		myDB.close();
	}

	/**
	 * Works like saveGroupZero, but with group 1 styles and computeFlags(1); the first argument of
	 * each read stays 0.
	 */
	private void saveGroupOne()
	{
		KLineStyleList list = source;
		if (list == null) return;
		ArrayList<KLineStyleItem> styles = list.getStyles(1);
		if (styles == null || styles.isEmpty()) return;

		StkTraceDB myDB = StkTraceDB.getInstance();
		myDB.open();

		for (int i = 0; i < styles.size(); i++) {
			for (int j = 0; j < 3; j++) {
				KLineStyleItem item = styles.get(i);
				byte sid = item.serviceIdEx;
				byte sub = item.subServiceIdEx;
				int compoundKey = item.computeFlags(1);
				ArrayList<STK_KLINESEL_ITEM> fixedList = new ArrayList<STK_KLINESEL_ITEM>();
				ArrayList<STK_KLINESEL_ITEM> dynList = new ArrayList<STK_KLINESEL_ITEM>();
				myDB.readKLineSelList(0, compoundKey, j, fixedList);
				myDB.readKLineSelList(0, sid << 8 | (sub & 0xFF), j, dynList);
				ArrayList<STK_KLINESEL_ITEM> postList = mergeSelections(fixedList, dynList);
				myDB.saveKLineSelList(compoundKey, j, postList);
			}
		}
		myDB.close();
	}

	// Items of overlay replace matching items (same service and stock) in base; others are appended
	private ArrayList<STK_KLINESEL_ITEM> mergeSelections(ArrayList<STK_KLINESEL_ITEM> overlay, ArrayList<STK_KLINESEL_ITEM> base)
	{
		// When one side is empty the other list itself is returned, not a copy, and the caller
		// saves it as is.
		if (overlay == null || overlay.isEmpty()) return base;
		if (base == null || base.isEmpty()) return overlay;

		ArrayList<STK_KLINESEL_ITEM> merged = new ArrayList<STK_KLINESEL_ITEM>();
		merged.addAll(base);

		for (int i = 0; i < overlay.size(); i++) {
			STK_KLINESEL_ITEM newItem = overlay.get(i);
			boolean exists = false;
			for (int j = 0; j < merged.size(); j++) {
				STK_KLINESEL_ITEM existing = merged.get(j);
				// Matching uses serviceID and stockSeq, e.g. base [(1,10),(1,11)] with overlay
				// [(1,11)',(2,10)] gives [(1,10),(1,11)',(2,10)]; a repeated overlay key replaces
				// the copy merged just before it.
				if (existing.serviceID == newItem.serviceID && existing.stockSeq == newItem.stockSeq) {
					merged.set(j, newItem);
					exists = true;
					break;
				}
			}
			if (!exists) merged.add(newItem);
		}

		return merged;
	}
}
