/*
 * Builds the three columns of a fund table. Column 0 is always the name, and columns 1 and 2 get a
 * pair of return periods or risk measures chosen by colType and colSpec. After choosing metrics,
 * createColumns writes each column's weight from WEIGHTS into the enum constants themselves and
 * records a column count in the static columnCount. Both are shared state, visible to every
 * caller.
 */
package com.syronex.ui.fundbaseinfo;

public class FundColumnLayout {
	public static class FundColumn {
		private FundMetric[] metrics = null;

		public FundMetric[] getMetrics() {
			return metrics;
		}
	}

	/**
	 * Static, so it holds the value from the most recent createColumns call across all instances:
	 * 4 for the period layout, 2 otherwise.
	 */
	public static byte columnCount = 1;
	
	/*
	 * 一個月、三個月/六個月、九個月/一年、二年/三年、五年
	 * 年均報酬率 / 年標準差
	 * 
	 * beta / sharp
	 */
	public FundColumn[] createColumns(byte colType, byte colSpec) {
		FundColumn[] columns = new FundColumn[3];
		for (int i = 0; i < columns.length; ++i)
			columns[i] = new FundColumn();

		columns[0].metrics = new FundMetric[1];
		columns[0].metrics[0] = FundMetric.NAME;

		// colType 0 pairs return periods by colSpec 0 to 3; any other colType takes the risk
		// branch with colSpec 0 or 1.
		if (colType == 0) {
			columnCount = 4;
			if (colSpec == 0) {
				columns[1].metrics = new FundMetric[1];
				columns[1].metrics[0] = FundMetric.ONE_MONTH;

				columns[2].metrics = new FundMetric[1];
				columns[2].metrics[0] = FundMetric.THREE_MONTH;
			} else if (colSpec == 1) {
				columns[1].metrics = new FundMetric[1];
				columns[1].metrics[0] = FundMetric.SIX_MONTH;
				
				
				columns[2].metrics = new FundMetric[1];
				columns[2].metrics[0] = FundMetric.NINE_MONTH;
			}else if (colSpec == 2) {
			columns[1].metrics = new FundMetric[1];
			columns[1].metrics[0] = FundMetric.ONE_YEAR;
			
			
			columns[2].metrics = new FundMetric[1];
			columns[2].metrics[0] = FundMetric.TWO_YEAR;
			
		} else if (colSpec == 3) {
			columns[1].metrics = new FundMetric[1];
			columns[1].metrics[0] = FundMetric.THREE_YEAR;
			
			
			columns[2].metrics = new FundMetric[1];
			columns[2].metrics[0] = FundMetric.FIVE_YEAR;
		} 
	} else {
		columnCount = 2;
		if (colSpec == 0) {
			columns[1].metrics = new FundMetric[1];
			columns[1].metrics[0] = FundMetric.YEAR_AVERAGE;

			columns[2].metrics = new FundMetric[1];
			columns[2].metrics[0] = FundMetric.YEAR_STANDARD;
		} else if (colSpec == 1) {
			columns[1].metrics = new FundMetric[1];
			columns[1].metrics[0] = FundMetric.SHARPE;

			columns[2].metrics = new FundMetric[1];
			columns[2].metrics[0] = FundMetric.BETA;
		}
	}

	// Only colType is range-checked, so colSpec must index a row for that type. Example: colType
	// 0, colSpec 2 sets NAME to 0.70 and ONE_YEAR and TWO_YEAR to 0.50.
	if (WEIGHTS.length > colType && WEIGHTS[colType][colSpec].length == columns.length) {
		for (int i = 0; i < columns.length; ++i) {
			if (columns[i].metrics == null)
				continue;
			for (int j = 0; j < columns[i].metrics.length; ++j)
				columns[i].metrics[j].setValue(WEIGHTS[colType][colSpec][i]);
		}
	}

	return columns;
}

/**
 * Indexed [colType][colSpec][column]; each innermost row needs three entries to match the columns
 * built above.
 */
public final static float[][][] WEIGHTS = { 
	{

		{ 0.70f, 0.50f, 0.50f},
		{ 0.70f, 0.50f, 0.50f},

		
		
		{ 0.70f, 0.50f, 0.50f}, 
		
		{ 0.70f, 0.50f, 0.50f},
		
		}, { // 績效
	
	{ 0.70f, 0.50f, 0.50f }, // 平均
	{ 0.70f, 0.50f, 0.50f } // 夏普
			
} };
}
