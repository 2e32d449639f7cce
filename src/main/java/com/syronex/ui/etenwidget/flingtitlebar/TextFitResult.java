/*
 * Holds fitText's output: font size, capped width, and one or two lines.
 */
package com.syronex.ui.etenwidget.flingtitlebar;

public class TextFitResult {

	boolean selected = false;
	boolean singleLine = true;
	float textSize = 0;
	int textWidth = 0;
	String line1 = "";
	String line2 = "";
}
