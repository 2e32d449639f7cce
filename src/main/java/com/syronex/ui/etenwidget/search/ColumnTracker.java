package com.syronex.ui.etenwidget.search;

/**
 * The column layout last chosen for a result grid: the category shown, the number of columns and
 * the number of entries.
 */
public class ColumnTracker {
	private static int category;
	private static int columnCount;
	private static int itemCount;

	public static void updateColumnInfo(int category, int columnCount, int itemCount) {
		ColumnTracker.category = category;
		ColumnTracker.columnCount = columnCount;
		ColumnTracker.itemCount = itemCount;
	}
}
