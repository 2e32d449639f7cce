/*
 * Sets TextView sizes in pixels, scaled through ScreenScaleManager. The level-based setters pick a
 * row of the size table by level and a column by text role. The small and large setters take their
 * sizes from NewsCategories.titleSizes instead.
 */
package com.syronex.ui.newswealth;

import android.util.TypedValue;
import android.widget.TextView;

import com.syronex.ui.scale.ScreenScaleManager;

public class NewsTextSize {
	/**
	 * Rows are levels 0 to 7 and columns are text roles; each value is an unscaled size.
	 */
	private static final int[][] levelSizes = new int[][]
		{{10, 8, 10, 10, 11, 10},
		{11, 9, 11, 11, 12, 11},
		{12, 10, 12, 12, 14, 12},
		{14, 12, 14, 14, 16, 14},
		{16, 14, 16, 16, 18, 16},
		{18, 16, 18, 18, 20, 18},
		{22, 20, 22, 22, 24, 22},
		{24, 22, 24, 24, 26, 24}
	};
	/**
	 * Callers must keep level between 0 and this value, 7, or the row lookup throws.
	 */
	public static final int maxLevel = levelSizes.length - 1;

	/**
	 * These are computed at class load, so ScreenScaleManager must be ready before this class is
	 * first used.
	 */
	private static final float titleSizeSmall = ScreenScaleManager.getInstance().getTextSize(18);

	private static final float subtitleSize = ScreenScaleManager.getInstance().getTextSize(16);


	private static final float bodySize = ScreenScaleManager.getInstance().getTextSize(18);

	private static final float captionSize = ScreenScaleManager.getInstance().getTextSize(18);

	private static final float headingSize = ScreenScaleManager.getInstance().getTextSize(20);

	private static final float labelSize = ScreenScaleManager.getInstance().getTextSize(18);

	private static final float largeSize = ScreenScaleManager.getInstance().getTextSize(22);

	private static final float menuSize = ScreenScaleManager.getInstance().getTextSize(20);

	private static final float wideSize = ScreenScaleManager.getInstance().getTextSize(22);

	private static final float dateSize = ScreenScaleManager.getInstance().getTextSize(22);

	private static final float hugeSize = ScreenScaleManager.getInstance().getTextSize(24);

	private static final float stockSize = ScreenScaleManager.getInstance().getTextSize(22);

	
	private static void applyTextSize(TextView view, int index, int level) {
		// For example, level 3 with the body column (index 2) reads 14, which is scaled before it
		// is applied.
		int[] array = levelSizes[level];
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(array[index]));
	}
	
	public static void setTitleTextSize(TextView view, int level) {
		applyTextSize(view, 0, level);
	}

	public static void setSubtitleTextSize(TextView view, int level) {
		applyTextSize(view, 1, level);
	}
	
	public static void setBodyTextSize(TextView view, int level) {
		applyTextSize(view, 2, level);
	}
	
	public static void setStockTextSize(TextView view, int level) {
		applyTextSize(view, 3, level);
	}
	
		
	public static void setSmallTextSize(TextView view) {
		// The float size is cut to whole pixels before it is applied.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) NewsCategories.titleSizes[0]);
	}
	
	public static void setLargeTextSize(TextView view) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) NewsCategories.titleSizes[1]);
	}

	
}
