/*
 * Holds chart layout sizes as static values shared by all callers; setSizes replaces five of them,
 * while variant and lineWidth keep their defaults.
 */
package com.syronex.ui.stkbaseinfo;

public class ChartSizes {
	static int variant = 0;

	static float headerHeight = 20.0f;
	static float rowHeight = 16.0f;
	static float columnWidth = 45.0f;
	static float labelWidth = 45.0f;
	static float lineWidth = 0.75f;
	static float cornerRadius = 8.0f;
	
	/**
	 * Argument order is header height, row height, column width, label width, corner radius.
	 */
	public static void setSizes(float h, float r, float c, float l, float s) {
		headerHeight = h;
		rowHeight = r;
		columnWidth = c;
		labelWidth = l;
		cornerRadius = s;		
	}

	public static int getVariant() {
		return variant;
	}

	public static float getHeaderHeight() {
		return headerHeight;
	}

	public static float getRowHeight() {
		return rowHeight;
	}

	public static float getLineWidth() {
		return lineWidth;
	}
}
