/*
 * Holds a totals reply made of seven header values and exactly two RANKING_TOTAL records, and
 * converts it to and from an Android Bundle. Unlike the 300-row ranking classes, it keeps its
 * header as its own fields rather than a RANKING_OUTLINE object. Its header keys also differ:
 * "Service", "RetV" and "Date" are ints here. Record keys append the index 0 or 1 to the field
 * name, so the first record's wCOut is "wCOut0". readFromRawData and writeToRawData must name and
 * type every key alike for values to survive a round trip.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_STK_RANKING_TOTAL implements IStockData {

	/**
	 * Stored and transferred as an int. A bundle holding "Service" under another type reads back
	 * 0.
	 */
	public int Service;
	public boolean bSupply;
	public int RetV;
	public int Date;
	public int CSDate;
	public int FSIDate;
	public int dwDataCode;
	/**
	 * Exactly two records, created by the constructor. Both loops are hard-coded to indexes 0 and
	 * 1.
	 */
	public RANKING_TOTAL[] rankingTotal;

	public FS_STK_RANKING_TOTAL() {
		rankingTotal = new RANKING_TOTAL[2];
		for (int i = 0; i < 2; ++i)
			rankingTotal[i] = new RANKING_TOTAL();

	}

	@Override
	public void readFromRawData(Bundle bundle) {
		Service = bundle.getInt("Service");
		bSupply = bundle.getBoolean("bSupply");
		RetV = bundle.getInt("RetV");
		Date = bundle.getInt("Date");
		CSDate = bundle.getInt("CSDate");
		FSIDate = bundle.getInt("FSIDate");

		dwDataCode = bundle.getInt("dwDataCode");

		// Each record carries 14 pairs, each an int keyed w<stem> and a byte keyed by<stem>Leap
		// with the same stem, for example wFrgnDiff0 with byFrgnDiffLeap0.
		for (int i = 0; i < 2; ++i) {
			rankingTotal[i].wCOut = bundle.getInt("wCOut" + i);
			rankingTotal[i].byCOutLeap = bundle.getByte("byCOutLeap" + i);

			rankingTotal[i].wSOut = bundle.getInt("wSOut" + i);
			rankingTotal[i].bySOutLeap = bundle.getByte("bySOutLeap" + i);

			rankingTotal[i].wCTotalOut = bundle.getInt("wCTotalOut" + i);
			rankingTotal[i].byCTotalOutLeap = bundle.getByte("byCTotalOutLeap"
					+ i);

			rankingTotal[i].wSTotalOut = bundle.getInt("wSTotalOut" + i);
			rankingTotal[i].bySTotalOutLeap = bundle.getByte("bySTotalOutLeap"
					+ i);

			rankingTotal[i].wFrgnDiff = bundle.getInt("wFrgnDiff" + i);
			rankingTotal[i].byFrgnDiffLeap = bundle
					.getByte("byFrgnDiffLeap" + i);

			rankingTotal[i].wFrgnTotal = bundle.getInt("wFrgnTotal" + i);
			rankingTotal[i].byFrgnTotalLeap = bundle.getByte("byFrgnTotalLeap"
					+ i);

			rankingTotal[i].wFrgnInvestDiff = bundle.getInt("wFrgnInvestDiff"
					+ i);
			rankingTotal[i].byFrgnInvestDiffLeap = bundle
					.getByte("byFrgnInvestDiffLeap" + i);
			rankingTotal[i].wFrgnInvestTotal = bundle.getInt("wFrgnInvestTotal"
					+ i);
			rankingTotal[i].byFrgnInvestTotalLeap = bundle
					.getByte("byFrgnInvestTotalLeap" + i);

			rankingTotal[i].wFrgnRsdtDiff = bundle.getInt("wFrgnRsdtDiff" + i);
			rankingTotal[i].byFrgnRsdtDiffLeap = bundle
					.getByte("byFrgnRsdtDiffLeap" + i);

			rankingTotal[i].wFrgnRsdtTotal = bundle.getInt("wFrgnRsdtTotal" + i);
			rankingTotal[i].byFrgnRsdtTotalLeap = bundle
					.getByte("byFrgnRsdtTotalLeap" + i);

			rankingTotal[i].wLDiff = bundle.getInt("wLDiff" + i);
			rankingTotal[i].byLDiffLeap = bundle.getByte("byLDiffLeap" + i);

			rankingTotal[i].wLDiffTotal = bundle.getInt("wLDiffTotal" + i);
			rankingTotal[i].byLDiffTotalLeap = bundle
					.getByte("byLDiffTotalLeap" + i);

			rankingTotal[i].wSDiff = bundle.getInt("wSDiff" + i);
			rankingTotal[i].bySDiffLeap = bundle.getByte("bySDiffLeap" + i);

			rankingTotal[i].wSDiffTotal = bundle.getInt("wSDiffTotal" + i);
			rankingTotal[i].bySDiffTotalLeap = bundle
					.getByte("bySDiffTotalLeap" + i);

			// These two ints have no byte partner, so each record contributes 30 keys: 14 int/byte
			// pairs plus these two.
			rankingTotal[i].wSDiffDA = bundle.getInt("wSDiffDA" + i);
			rankingTotal[i].wSDiffDH = bundle.getInt("wSDiffDH" + i);
		}

	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putInt("Service", Service);
		bundle.putBoolean("bSupply", bSupply);
		bundle.putInt("RetV", RetV);
		bundle.putInt("Date", Date);
		bundle.putInt("CSDate", CSDate);
		bundle.putInt("FSIDate", FSIDate);

		bundle.putInt("dwDataCode", dwDataCode);

		// Key strings here must match readFromRawData character for character. A mismatch gives 0
		// on the reading side instead of an error.
		for (int i = 0; i < 2; ++i) {
			bundle.putInt("wCOut" + i, rankingTotal[i].wCOut);
			bundle.putByte("byCOutLeap" + i, rankingTotal[i].byCOutLeap);

			bundle.putInt("wSOut" + i, rankingTotal[i].wSOut);
			bundle.putByte("bySOutLeap" + i, rankingTotal[i].bySOutLeap);

			bundle.putInt("wCTotalOut" + i, rankingTotal[i].wCTotalOut);
			bundle.putByte("byCTotalOutLeap" + i,
					rankingTotal[i].byCTotalOutLeap);

			bundle.putInt("wSTotalOut" + i, rankingTotal[i].wSTotalOut);
			bundle.putByte("bySTotalOutLeap" + i,
					rankingTotal[i].bySTotalOutLeap);

			bundle.putInt("wFrgnDiff" + i, rankingTotal[i].wFrgnDiff);
			bundle.putByte("byFrgnDiffLeap" + i,
					rankingTotal[i].byFrgnDiffLeap);

			bundle.putInt("wFrgnTotal" + i, rankingTotal[i].wFrgnTotal);
			bundle.putByte("byFrgnTotalLeap" + i,
					rankingTotal[i].byFrgnTotalLeap);

			bundle.putInt("wFrgnInvestDiff" + i,
					rankingTotal[i].wFrgnInvestDiff);
			bundle.putByte("byFrgnInvestDiffLeap" + i,
					rankingTotal[i].byFrgnInvestDiffLeap);
			bundle.putInt("wFrgnInvestTotal" + i,
					rankingTotal[i].wFrgnInvestTotal);
			bundle.putByte("byFrgnInvestTotalLeap" + i,
					rankingTotal[i].byFrgnInvestTotalLeap);

			bundle.putInt("wFrgnRsdtDiff" + i, rankingTotal[i].wFrgnRsdtDiff);
			bundle.putByte("byFrgnRsdtDiffLeap" + i,
					rankingTotal[i].byFrgnRsdtDiffLeap);

			bundle.putInt("wFrgnRsdtTotal" + i, rankingTotal[i].wFrgnRsdtTotal);
			bundle.putByte("byFrgnRsdtTotalLeap" + i,
					rankingTotal[i].byFrgnRsdtTotalLeap);

			bundle.putInt("wLDiff" + i, rankingTotal[i].wLDiff);
			bundle.putByte("byLDiffLeap" + i, rankingTotal[i].byLDiffLeap);

			bundle.putInt("wLDiffTotal" + i, rankingTotal[i].wLDiffTotal);
			bundle.putByte("byLDiffTotalLeap" + i,
					rankingTotal[i].byLDiffTotalLeap);

			bundle.putInt("wSDiff" + i, rankingTotal[i].wSDiff);
			bundle.putByte("bySDiffLeap" + i, rankingTotal[i].bySDiffLeap);

			bundle.putInt("wSDiffTotal" + i, rankingTotal[i].wSDiffTotal);
			bundle.putByte("bySDiffTotalLeap" + i,
					rankingTotal[i].bySDiffTotalLeap);

			bundle.putInt("wSDiffDA" + i, rankingTotal[i].wSDiffDA);
			bundle.putInt("wSDiffDH" + i, rankingTotal[i].wSDiffDH);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

	/**
	 * A non-static inner class whose fields are grouped as int/byte pairs, in the same order the
	 * transfer methods handle them.
	 */
	public class RANKING_TOTAL {
		public int wCOut;
		public byte byCOutLeap;
		public int wSOut;
		public byte bySOutLeap;
		
		public int wCTotalOut;
		public byte byCTotalOutLeap;
		public int wSTotalOut;
		public byte bySTotalOutLeap;
	
		public int wFrgnDiff;
		public byte byFrgnDiffLeap;
		public int wFrgnTotal;
		public byte byFrgnTotalLeap;
		
		public int wFrgnInvestDiff;
		public byte byFrgnInvestDiffLeap;
		public int wFrgnInvestTotal;
		public byte byFrgnInvestTotalLeap;
		
		public int wFrgnRsdtDiff;
		public byte byFrgnRsdtDiffLeap;
		public int wFrgnRsdtTotal;
		public byte byFrgnRsdtTotalLeap;
		
		public int wLDiff;
		public byte byLDiffLeap;
		public int wLDiffTotal;
		public byte byLDiffTotalLeap;
		
		public int wSDiff;
		public byte bySDiffLeap;
		public int wSDiffTotal;
		public byte bySDiffTotalLeap;
		
		public int wSDiffDA;
		public int wSDiffDH;
	}
}
