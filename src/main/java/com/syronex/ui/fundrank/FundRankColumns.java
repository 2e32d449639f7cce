/*
 * Builds the column layout for one page of the fund ranking view. buildColumns fills four column
 * slots: slot 0 holds the name or six title fields depending on the view style, and slots 1 to 3
 * hold fields chosen by page number. It then copies that page's row of columnWeights onto every
 * field it placed. The weights are set on the shared RankColumn constants, so each call changes
 * them for every later reader, and the most recent call decides their values.
 */
package com.syronex.ui.fundrank;

public class FundRankColumns {

	/**
	 * One row per page number and one weight per column slot; buildColumns skips weighting when a
	 * row's length differs from its four slots.
	 */
	public static final float[][] columnWeights = {
		{1.1f, 0.5f, 0.55f, 0.50f},
		{1.1f, 0.5f, 0.50f, 0.60f},
		{1.1f, 0.5f, 0.50f, 0.50f}
	};
	
	private static final RankColumn[] defaultColumns = {RankColumn.PRICE_CHANGE, RankColumn.PRICE_RATIO, RankColumn.COST, RankColumn.YEAR_STANDARD, 
		RankColumn.SHARPE, RankColumn.BETA, 
		RankColumn.THREE_MONTH, RankColumn.ONE_YEAR, RankColumn.THREE_YEAR, RankColumn.FIVE_YEAR};

	/**
	 * Returns the static array itself, so page 0's slot 3 shares it with every caller.
	 */
	public RankColumn[] getDefaultColumns() {
		return defaultColumns;
	}
	
	public static class ColumnSpec {
		
		private RankColumn[] fields;
		
		public RankColumn[] getFields() {
			return fields;
		}
	}
	
	public ColumnSpec[] buildColumns(byte viewStyle, byte pageNumber) {
		ColumnSpec[] columns = new ColumnSpec[4];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new ColumnSpec();
		}
		// viewStyle 1 shows a single NAME field; any other value shows the six title fields.
		if (viewStyle == 1)
			columns[0].fields = new RankColumn[]{RankColumn.NAME};
		else
			columns[0].fields = new RankColumn[]{RankColumn.TITLE1, RankColumn.TITLE2, RankColumn.TITLE3,
				RankColumn.TITLE4, RankColumn.TITLE5, RankColumn.TITLE6};

		if (pageNumber == 0) {
			columns[1].fields = new RankColumn[]{RankColumn.UPDATED};
			columns[2].fields = new RankColumn[]{RankColumn.PRICE};
			columns[3].fields = getDefaultColumns();
		}
		else if (pageNumber == 1) {
			columns[1].fields = new RankColumn[]{RankColumn.SHARPE};
			columns[2].fields = new RankColumn[]{RankColumn.BETA};
			columns[3].fields = new RankColumn[]{RankColumn.YEAR_STANDARD};
		}
		else if (pageNumber == 2) {
			columns[1].fields = new RankColumn[]{RankColumn.THREE_MONTH};
			columns[2].fields = new RankColumn[]{RankColumn.ONE_YEAR};
			columns[3].fields = new RankColumn[]{RankColumn.THREE_YEAR};
		}
		
		// Page numbers with no weight row (3 and above) return unweighted, and their slots 1 to 3
		// keep null fields.
		if (columnWeights.length <= pageNumber || columnWeights[pageNumber].length != columns.length)
			return columns;
		
		// For example, page 1 gives NAME or the titles 1.1, SHARPE 0.5, BETA 0.50 and
		// YEAR_STANDARD 0.60; on page 0 all ten default fields get 0.50.
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].fields == null) continue;
			for (int j = 0; j < columns[i].fields.length; j++)
				columns[i].fields[j].setWeight(columnWeights[pageNumber][i]);
		}
		return columns;
	}
	
}
