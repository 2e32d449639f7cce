/*
 * Shows a strip of drop-down menus above an OptionBoardView and keeps the user's choices for each
 * view mode across sessions. The chosen main type, the group codes and the name id are held in
 * fields. Spinner callbacks change those fields and pass each change to the live board. relayout
 * rebuilds the whole strip and a new board when the main type or the measured size changes.
 * saveSelection and restoreSelection copy the selection to and from per-mode slots in a
 * LayoutMetrics object, which the preference methods persist. The constructor loads those slots,
 * the first update restores them, and release saves them.
 */
package com.syronex.ui.aftermarket;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_READ_FOPT_NAME;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.text.DecimalFormat;

public class AfterAnalysisView extends LinearLayout {
	/**
	 * Name of the SharedPreferences file. In the keys below, OP keys serve option mode and FU keys
	 * serve futures mode, and the first digit is mainType plus one.
	 */
	private static final String PREF_NAME = "afteranalysis";
	private static final String PREF_DATA = "Data";
	private static final String PREF_OPTION_MAIN = "OPMainType";
	private static final String PREF_FUTURE_MAIN = "FUMainType";
	private static final String PREF_OPTION_1_1 = "OPSubType11";
	private static final String PREF_OPTION_1_2 = "OPSubType12";
	private static final String PREF_OPTION_1_3 = "OPSubType13";
	private static final String PREF_FUTURE_1_1 = "FUSubType11";
	private static final String PREF_FUTURE_1_2 = "FUSubType12";
	private static final String PREF_FUTURE_1_3 = "FUSubType13";
	private static final String PREF_OPTION_2_1 = "OPSubType21";
	private static final String PREF_OPTION_2_2 = "OPSubType22";
	private static final String PREF_OPTION_2_3 = "OPSubType23";
	private static final String PREF_FUTURE_2_1 = "FUSubType21";
	private static final String PREF_FUTURE_2_2 = "FUSubType22";
	private static final String PREF_FUTURE_2_3 = "FUSubType23";
	private static final String PREF_OPTION_3_1 = "OPSubType31";
	private static final String PREF_OPTION_3_2 = "OPSubType32";
	private static final String PREF_OPTION_3_3 = "OPSubType33";
	private static final String PREF_FUTURE_3_1 = "FUSubType31";
	private static final String PREF_FUTURE_3_2 = "FUSubType32";
	private static final String PREF_FUTURE_3_3 = "FUSubType33";
	/**
	 * Option main type 3 keeps only a name id, so it has a single key.
	 */
	private static final String PREF_OPTION_4_1 = "OPSubType41";
	private static final String PREF_OPTION_5_1 = "OPSubType51";
	private static final String PREF_OPTION_5_2 = "OPSubType52";
	private static final String PREF_OPTION_5_3 = "OPSubType53";

	/**
	 * Board that draws the data. It is destroyed and replaced on every relayout, and it is null
	 * until the first one.
	 */
	private OptionBoardView analysisView = null;
	/**
	 * Plain RelativeLayout, used both as the root container added to this view and as the spinner
	 * strip placed inside it.
	 */
	private class Panel extends RelativeLayout{
		public Panel(Context context) {
			super(context);
		}
	}
	/**
	 * Root container. relayout returns at once while it is null, which is the case after release.
	 */
	private Panel topPanel;
	/**
	 * Grey spinner strip. relayout adds it back to topPanel with the height the current main type
	 * needs.
	 */
	private Panel bottomPanel;

	private Context context;
	private MenuDialogSpinner mainTypeSpinner = null;
	private MenuDialogSpinner investorSpinner = null;
	private MenuDialogSpinner tradeRankSpinner = null;
	private MenuDialogSpinner measureSpinner = null;
	private MenuDialogSpinner daySpinner = null;
	/**
	 * Recreated by buildNameSpinner on each relayout because its entries depend on mainType and
	 * optionMode. It is null until then, which is why setTextSizes checks it.
	 */
	private MenuDialogSpinner nameSpinner = null;
	/**
	 * Right-aligned label at the strip's lower right. relayout sets its unit text, and
	 * updateHandler may replace that with a two-part date.
	 */
	private TextView valueLabel = null;
	/**
	 * The pattern "#00" pads to at least two digits, so 5 becomes "05".
	 */
	private DecimalFormat decimalFormat;

	private String[] mainTypeNames = null;
	private String[] investorNames = null;
	private String[] tradeRankNames = null;
	private String[] measureNames = null;
	private String[] dayNames = null;

	private String[] nameLabels = null;
	/**
	 * Parallel to nameLabels: menu index i selects nameIds[i]. After buildNameSpinner it holds at
	 * least one entry.
	 */
	private int[] nameIds = null;

	private int bkColor = 0xFF000000;
	/**
	 * These four sizes are handed to each new board. labelTextSize and spinnerTextSize also size
	 * the label and the spinner rows in relayout.
	 */
	private float cellWidthRatio = 16;
	private float cellHeightRatio = 16;
	private float labelTextSize = 16;
	private float spinnerTextSize = 16;
	/**
	 * Follows window visibility through onWindowVisibilityChanged.
	 */
	private boolean visible = true;
	/**
	 * Last measured size. It stays zero until onMeasure runs, and relayout builds nothing while
	 * either value is zero.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * Lets update restore the saved selection and build the layout only once.
	 */
	private boolean firstLayout = true;
	/**
	 * True when SelectionStore reports mode 4. It picks the main menu length, the name filters,
	 * the label suffixes and which slots of settings are used.
	 */
	private boolean optionMode = false;
	private int mainType = 0;    // 0-4
	private int subType1 = 10;   // investor selection, 10-13
	private int subType2 = 20;   // trader rank selection, 20-23
	private int subType3 = 30;   // volume / open interest, 30-31
	private int subType4 = 41;   // day range, 40-43
	private int nameId = -1;     // internal id of the selected name

	/**
	 * Holds saved selections, one group of fields per mode and main type, written by saveSelection
	 * and persisted by the preference methods. The field names do not describe what is stored in
	 * them.
	 */
	private LayoutMetrics settings;

	/**
	 * Given to each new board in relayout. A positive arg1 is shown as two two-digit parts: 1231
	 * gives 12/31 and 305 gives 03/05. Zero or a negative value leaves the label unchanged.
	 */
	public Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if(message.arg1 > 0) {
				int sDate = message.arg1 / 100;
				int sTime = message.arg1 % 100;
				String dateTimeString = decimalFormat.format(sDate);
				dateTimeString += "/";
				dateTimeString += decimalFormat.format(sTime);
				valueLabel.setText(dateTimeString);
			}
			super.handleMessage(message);
		}
	};

	/**
	 * Tears down and rebuilds the spinner strip and the board from the current fields, so every
	 * selection field must be set before this is called.
	 */
	private void relayout() {
		int spX1, spX2, spX3;
		int LegX, LegY;
		int panelHeight;

		// Returns early after release, or before a measure pass has supplied a size.
		if (topPanel == null)
			return;
		if ((viewWidth == 0) || (viewHeight == 0))
			return;

		// With the default text size of 16, each spinner row is 24 pixels high.
		int spinnerHeight1 = (int) (spinnerTextSize * 3 / 2);
		int spinnerHeight2 = (int) (spinnerTextSize * 3 / 2);

		// spinner widths: two fifths, two fifths and one fifth of the view
		spX1 = viewWidth / 5 * 2 - 2;
		// For a width of 1003, the division runs first: 1003/5 = 200. The two wide spinners then
		// get 398 pixels and the narrow one gets 198.
		spX2 = viewWidth / 5 * 2 - 2;
		spX3 = viewWidth / 5 - 2;

		// Emptying both panels first lets the same spinner objects be added again; Android refuses
		// to add a child that still has a parent.
		topPanel.removeAllViews();
		bottomPanel.removeAllViews();

		// The old board is destroyed, not reused. The new one is configured from the current
		// fields further down.
		if (analysisView != null) {
			analysisView.destroy();
			analysisView = null;
		}

		// Must run before the board is built, because it turns nameId into a valid entry that
		// configure then receives.
		buildNameSpinner();

		// Spinner indexes are the codes modulo 10; for example, subType4 41 selects index 1, the
		// second day entry.
		mainTypeSpinner.setMenuSelected(mainType);
		investorSpinner.setMenuSelected(subType1 % 10);
		tradeRankSpinner.setMenuSelected(subType2 % 10);
		measureSpinner.setMenuSelected(subType3 % 10);
		daySpinner.setMenuSelected(subType4 % 10);

		// Types 0 to 2 use two rows. The main, group and day spinners sit on top, the name spinner
		// sits below, and the label sits at the lower right.
		if (mainType == 0) 
		{
			// With 24-pixel rows this comes to 52; the extra pixels are the one-pixel margins
			// around the rows.
			panelHeight = spinnerHeight1 + spinnerHeight2 + 4;

			// Spinner (交易口數)
			mainTypeSpinner.setSpinnerFixedSize(spX1, spinnerHeight1);
			RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(spX1, spinnerHeight1);
			mainParams.topMargin = 1;
			mainParams.leftMargin = 1;
			bottomPanel.addView(mainTypeSpinner, mainParams);

			// Spinner (三大法人/外資/投信/自營商)
			investorSpinner.setSpinnerFixedSize(spX2, spinnerHeight1);
			RelativeLayout.LayoutParams investorParams = new RelativeLayout.LayoutParams(spX2, spinnerHeight1);
			investorParams.topMargin = 1;
			// Each column starts after the widths to its left plus a small gap; for example, 398 +
			// 3 = 401 for the second column.
			investorParams.leftMargin = spX1 + 3;
			bottomPanel.addView(investorSpinner, investorParams);

			// Spinner (5日/10日/20日/30日)
			daySpinner.setSpinnerFixedSize(spX3, spinnerHeight1);
			RelativeLayout.LayoutParams dayParams = new RelativeLayout.LayoutParams(spX3, spinnerHeight1);
			dayParams.topMargin = 1;
			dayParams.leftMargin = spX2 + spX1 + 5;
			bottomPanel.addView(daySpinner, dayParams);

			// Spinner (names)
			nameSpinner.setSpinnerFixedSize(spX1, spinnerHeight2);
			RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(spX1, spinnerHeight2);
			nameParams.topMargin = spinnerHeight1 + 2;
			nameParams.leftMargin = 1;
			bottomPanel.addView(nameSpinner, nameParams);

			// Label (口數)
			LegY = (int) (labelTextSize * 3 / 2);
			LegX = (int) (labelTextSize * 3);
			valueLabel.setText("口數");
			RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LegX, LegY);
			// Pins the label to the bottom and right edges. With a 52-pixel strip and 16-pixel
			// text, the label is 24 high and starts at 27.
			labelParams.topMargin = panelHeight - LegY - 1;
			labelParams.leftMargin = viewWidth - LegX - 1;
			bottomPanel.addView(valueLabel, labelParams);
		} 
		else if (mainType == 1) 
		{
			panelHeight = spinnerHeight1 + spinnerHeight2 + 4;

			// Spinner (未平倉口數)
			mainTypeSpinner.setSpinnerFixedSize(spX1, spinnerHeight1);
			RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(spX1, spinnerHeight1);
			mainParams.topMargin = 1;
			mainParams.leftMargin = 1;
			bottomPanel.addView(mainTypeSpinner, mainParams);

			// Spinner (三大法人/外資/投信/自營商)
			investorSpinner.setSpinnerFixedSize(spX2, spinnerHeight1);
			RelativeLayout.LayoutParams investorParams = new RelativeLayout.LayoutParams(spX2, spinnerHeight1);
			investorParams.topMargin = 1;
			investorParams.leftMargin = spX1 + 3;
			bottomPanel.addView(investorSpinner, investorParams);

			// Spinner (5日/10日/20日/30日)
			daySpinner.setSpinnerFixedSize(spX3, spinnerHeight1);
			RelativeLayout.LayoutParams dayParams = new RelativeLayout.LayoutParams(spX3, spinnerHeight1);
			dayParams.topMargin = 1;
			dayParams.leftMargin = spX2 + spX1 + 5;
			bottomPanel.addView(daySpinner, dayParams);

			// Spinner (names)
			nameSpinner.setSpinnerFixedSize(spX1, spinnerHeight2);
			RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(spX1, spinnerHeight2);
			nameParams.topMargin = spinnerHeight1 + 2;
			nameParams.leftMargin = 1;
			bottomPanel.addView(nameSpinner, nameParams);

			// Label (口數)
			LegY = (int) (labelTextSize * 3 / 2);
			LegX = (int) (labelTextSize * 3);
			valueLabel.setText("口數");
			RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LegX, LegY);
			labelParams.topMargin = panelHeight - LegY - 1;
			labelParams.leftMargin = viewWidth - LegX - 1;
			bottomPanel.addView(valueLabel, labelParams);
		} 
		else if (mainType == 2) 
		{
			panelHeight = spinnerHeight1 + spinnerHeight2 + 4;

			// Spinner (大額交易未沖銷)
			mainTypeSpinner.setSpinnerFixedSize(spX1, spinnerHeight1);
			RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(spX1, spinnerHeight1);
			mainParams.topMargin = 1;
			mainParams.leftMargin = 1;
			bottomPanel.addView(mainTypeSpinner, mainParams);

			// Spinner (前五大交易人/前十大交易人/...)
			tradeRankSpinner.setSpinnerFixedSize(spX2, spinnerHeight1);
			RelativeLayout.LayoutParams rankParams = new RelativeLayout.LayoutParams(spX2, spinnerHeight1);
			rankParams.topMargin = 1;
			rankParams.leftMargin = spX1 + 3;
			bottomPanel.addView(tradeRankSpinner, rankParams);

			// Spinner (5日/10日/20日/30日)
			daySpinner.setSpinnerFixedSize(spX3, spinnerHeight1);
			RelativeLayout.LayoutParams dayParams = new RelativeLayout.LayoutParams(spX3, spinnerHeight1);
			dayParams.topMargin = 1;
			dayParams.leftMargin = spX2 + spX1 + 5;
			bottomPanel.addView(daySpinner, dayParams);

			// Spinner (names)
			nameSpinner.setSpinnerFixedSize(spX1, spinnerHeight2);
			RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(spX1, spinnerHeight2);
			nameParams.topMargin = spinnerHeight1 + 2;
			nameParams.leftMargin = 1;
			bottomPanel.addView(nameSpinner, nameParams);

			// Label (部位數(%))
			LegY = (int) (labelTextSize * 3 / 2);
			// Wider than in types 0 and 1 because this unit text is longer.
			LegX = (int) (labelTextSize * 5);
			valueLabel.setText("部位數(%)");
			RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LegX, LegY);
			labelParams.topMargin = panelHeight - LegY - 1;
			labelParams.leftMargin = viewWidth - LegX - 1;
			bottomPanel.addView(valueLabel, labelParams);
		} 
		else if (mainType == 3) 
		{
			// Type 3 has a single row: the main spinner and the name spinner side by side, with
			// the label showing a date.
			panelHeight = spinnerHeight1 + 2;

			// Spinner (序列未平倉分布)
			mainTypeSpinner.setSpinnerFixedSize(spX1, spinnerHeight1);
			RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(spX1, spinnerHeight1);
			mainParams.topMargin = 1;
			mainParams.leftMargin = 1;
			bottomPanel.addView(mainTypeSpinner, mainParams);

			// Spinner (names)
			nameSpinner.setSpinnerFixedSize(spX2, spinnerHeight1);
			RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(spX2, spinnerHeight1);
			nameParams.topMargin = 1;
			nameParams.leftMargin = spX1 + 3;
			bottomPanel.addView(nameSpinner, nameParams);

			// Label (date)
			LegY = (int) (labelTextSize * 3 / 2);
			LegX = (int) (labelTextSize * 3);
			// Placeholder shown until updateHandler receives a positive date value.
			valueLabel.setText("99/99");
			RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LegX, LegY);
			labelParams.topMargin = panelHeight - LegY - 1;
			labelParams.leftMargin = viewWidth - LegX - 1;
			bottomPanel.addView(valueLabel, labelParams);
		} 
		else if (mainType == 4) 
		{
			// Type 4 has one row with the measure and day spinners. No name spinner or label is
			// added, although nameId is still resolved.
			panelHeight = spinnerHeight1 + 2;

			// Spinner (台指選P/C比)
			mainTypeSpinner.setSpinnerFixedSize(spX1, spinnerHeight1);
			RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(spX1, spinnerHeight1);
			mainParams.topMargin = 1;
			mainParams.leftMargin = 1;
			bottomPanel.addView(mainTypeSpinner, mainParams);

			// Spinner (成交量/未平倉量)
			measureSpinner.setSpinnerFixedSize(spX2, spinnerHeight1);
			RelativeLayout.LayoutParams measureParams = new RelativeLayout.LayoutParams(spX2, spinnerHeight1);
			measureParams.topMargin = 1;
			measureParams.leftMargin = spX1 + 3;
			bottomPanel.addView(measureSpinner, measureParams);

			// Spinner (5日/10日/20日/30日)
			daySpinner.setSpinnerFixedSize(spX3, spinnerHeight1);
			RelativeLayout.LayoutParams dayParams = new RelativeLayout.LayoutParams(spX3, spinnerHeight1);
			dayParams.topMargin = 1;
			dayParams.leftMargin = spX1 + spX2 + 5;
			bottomPanel.addView(daySpinner, dayParams);
		} 
		else
			panelHeight = 0;

		// The board receives every code and the name id here. Later single changes reach it
		// through its setters from the spinner callbacks.
		analysisView = new OptionBoardView(context);
		analysisView.setBkColor(bkColor);
		analysisView.setHandler(updateHandler);
		analysisView.setTextSizes(cellWidthRatio, cellHeightRatio, labelTextSize, spinnerTextSize);
		analysisView.setOptionFlag(optionMode);
		analysisView.configure(mainType, subType1, subType2, subType3, 
							   subType4, nameId);

		// selection panel on top, board below it
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(viewWidth, panelHeight);
		topPanel.addView(bottomPanel, panelParams);

		// The board fills the remaining height below the strip, less one pixel.
		RelativeLayout.LayoutParams boardParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight - panelHeight - 1);
		boardParams.topMargin = panelHeight;
		topPanel.addView(analysisView, boardParams);

		invalidate();
	}

	/**
	 * Does nothing before the first relayout has built a board.
	 */
	public void refreshBoard() {
		if (analysisView != null)
			analysisView.refresh();
	}   

	/**
	 * Loads the name list through StkBasicApi and keeps the entries whose flag suits mainType and
	 * optionMode. It then builds a new name spinner over the kept entries.
	 */
	private void buildNameSpinner() {
		FS_READ_FOPT_NAME nameList = new FS_READ_FOPT_NAME();
		int okNum = 0, oks = 0;
		String sText;
		int[] nameID1 = null;
		String[] NameInfo1 = null;

		StkBasicApi.ReadFOptNameList(nameList);
		if (nameList.wCount > 0) {
			// The arrays are sized for the full list. oks counts the kept entries, which are later
			// copied into arrays of exact size.
			nameID1 = new int[nameList.wCount];
			NameInfo1 = new String[nameList.wCount];

			// Types 0 and 1 filter on the FSI flags and type 2 on the Trade flags, each in its
			// option or futures variant; kept labels get the matching suffix.
			if (mainType == 0) {
				for (okNum = 0, oks = 0; okNum < nameList.wCount; okNum++) {
					if (optionMode) {
						if (nameList.strNameInfo[okNum].bOptionFSI == false)
							continue;
						else {
							nameID1[oks] = nameList.strNameInfo[okNum].wInternalID;
							sText = nameList.strNameInfo[okNum].sName.toString();
							NameInfo1[oks] = sText + "選擇權";
						}
					} else {
						if (nameList.strNameInfo[okNum].bFuturesFSI == false)
							continue;
						else {
							nameID1[oks] = nameList.strNameInfo[okNum].wInternalID;
							sText = nameList.strNameInfo[okNum].sName.toString();
							NameInfo1[oks] = sText + "期";
						}
					}
					oks++;
				}
			} else if (mainType == 1) {
				for (okNum = 0, oks = 0; okNum < nameList.wCount; okNum++) {
					if (optionMode) {
						if (nameList.strNameInfo[okNum].bOptionFSI == false)
							continue;
						else {
							nameID1[oks] = nameList.strNameInfo[okNum].wInternalID;
							sText = nameList.strNameInfo[okNum].sName.toString();
							NameInfo1[oks] = sText + "選擇權";
						}
					} else {
						if (nameList.strNameInfo[okNum].bFuturesFSI == false)
							continue;
						else {
							nameID1[oks] = nameList.strNameInfo[okNum].wInternalID;
							sText = nameList.strNameInfo[okNum].sName.toString();
							NameInfo1[oks] = sText + "期";
						}
					}
					oks++;
				}
			} else if (mainType == 2) {
				for (okNum = 0, oks = 0; okNum < nameList.wCount; okNum++) {
					if (optionMode) {
						if (nameList.strNameInfo[okNum].bOptionTrade == false)
							continue;
						else {
							nameID1[oks] = nameList.strNameInfo[okNum].wInternalID;
							sText = nameList.strNameInfo[okNum].sName.toString();
							NameInfo1[oks] = sText + "選擇權";
						}
					} else {
						if (nameList.strNameInfo[okNum].bFuturesTrade == false)
							continue;
						else {
							nameID1[oks] = nameList.strNameInfo[okNum].wInternalID;
							sText = nameList.strNameInfo[okNum].sName.toString();
							NameInfo1[oks] = sText + "期";
						}
					}
					oks++;
				}
			} else if (mainType == 3) {
				// Types 3 and 4 keep entries only in option mode. In futures mode oks stays 0, so
				// the fallback entry is used.
				for (okNum = 0, oks = 0; okNum < nameList.wCount; okNum++) {
					if (optionMode) {
						if (nameList.strNameInfo[okNum].bOptionShort == true) {
							nameID1[oks] = nameList.strNameInfo[okNum].wInternalID;
							sText = nameList.strNameInfo[okNum].sName.toString();
							NameInfo1[oks] = sText + "選擇權";
							oks++;
						}
					}
				}
			} else if (mainType == 4) {
				for (okNum = 0, oks = 0; okNum < nameList.wCount; okNum++) {
					if (optionMode) {
						if (nameList.strNameInfo[okNum].bTCallPut == true) {
							nameID1[oks] = nameList.strNameInfo[okNum].wInternalID;
							sText = nameList.strNameInfo[okNum].sName.toString();
							NameInfo1[oks] = sText + "選擇權";
							oks++;
						}
					}
				}
			}
		}

		nameIds = null;
		nameLabels = null;

		// Fallback when nothing matched or the list was empty: a single entry with id 1.
		if ((oks <= 0) || (nameID1 == null) || (NameInfo1 == null)) {
			nameIds = new int[1];
			nameIds[0] = 1;

			nameLabels = new String[1];
			if(optionMode)
				nameLabels[0] = "台指選擇權";
			else
				nameLabels[0] = "台指期";
		} else {
			nameIds = new int[oks];
			nameLabels = new String[oks];
			for (int i = 0; i < oks; i++) {
				nameIds[i] = nameID1[i];
				nameLabels[i] = NameInfo1[i];
			}
		}

		nameSpinner = null;
		// A fresh spinner is built each time because its labels depend on the filtered list;
		// relayout has already removed the old one from the strip.
		nameSpinner = new MenuDialogSpinner(context);

		nameSpinner.setGravity(Gravity.CENTER_VERTICAL);
		nameSpinner.setSpinnerType(3);

		nameSpinner.setSpinnerShowAllText(true);
		nameSpinner.setSpinnerTextSize((int) spinnerTextSize);
		nameSpinner.setSpinnerLineWidth(25);
		nameSpinner.setMenuTextSize((int)spinnerTextSize);

		nameSpinner.setMenuLabels(0, nameLabels);
		nameSpinner.setMenuCallBackHandler(new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				default:
					// Indexes at or beyond the current nameIds length are ignored.
					if (message.what < nameIds.length) {
						nameId = nameIds[message.what];
						if (analysisView != null)
							analysisView.setNameID(nameId);
					}
					break;
				}
				super.handleMessage(message);
			}
		});

		// Keeps the previous nameId selected if it is still in the new list.
		int pk = -1;
		for (okNum = 0; okNum < oks; okNum++) {  
			if (nameId == nameIds[okNum]) {
				pk = okNum;
				break;
			}
		}

		// When nameId is -1 or not in the list, the first entry is chosen and nameId takes its id.
		// With the fallback list, oks is 0, so pk stays -1 and nameId becomes 1.
		if ((nameId == -1) || (pk == -1)) {
			pk = 0;
			nameId = nameIds[0];  
		}

		nameSpinner.setMenuSelected(pk);
	}

	public int getNameID() {
		return nameId;
	}

	/**
	 * Returns Integer.MIN_VALUE while no board exists.
	 */
	public int getSeq() {
		if (analysisView != null)
			return analysisView.getSeq();

		return Integer.MIN_VALUE;
	}

	public AfterAnalysisView(Context context) {
		this(context, null);
	}

	/**
	 * Builds every spinner except the name spinner, each with a callback that updates the
	 * selection fields, then loads the saved slots. Nothing is placed on screen until relayout.
	 */
	public AfterAnalysisView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// Mode 4 from SelectionStore switches on option mode, which decides the main menu length
		// and the name filters.
		if (SelectionStore.getMode() == 4)
			optionMode = true;
		else
			optionMode = false;

		int count = 0;
		decimalFormat = new DecimalFormat("#00");

		topPanel = new Panel(context);
		addView(topPanel);

		bottomPanel = new Panel(context);
		bottomPanel.setBackgroundColor(0xFF424242);
		
		// 主選單 mainTypeSpinner
		if (optionMode) {
			// Option mode offers five main types and futures mode only the first three, so this
			// menu keeps futures mainType within 0 to 2.
			mainTypeNames = new String[5];
			mainTypeNames[count++] = "交易口數";
			mainTypeNames[count++] = "未平倉口數";
			mainTypeNames[count++] = "大額交易未沖銷";
			mainTypeNames[count++] = "序列未平倉分布";
			mainTypeNames[count++] = "台指選P/C比";
		} else {
			mainTypeNames = new String[3];
			mainTypeNames[count++] = "交易口數";
			mainTypeNames[count++] = "未平倉口數";
			mainTypeNames[count++] = "大額交易未沖銷";
		}
		mainTypeSpinner = new MenuDialogSpinner(context);

		mainTypeSpinner.setGravity(Gravity.CENTER_VERTICAL);
		mainTypeSpinner.setSpinnerType(3);

		mainTypeSpinner.setSpinnerShowAllText(true);
		mainTypeSpinner.setSpinnerTextSize((int) spinnerTextSize);
		mainTypeSpinner.setSpinnerLineWidth(25);
		mainTypeSpinner.setMenuTextSize((int) spinnerTextSize);

		mainTypeSpinner.setMenuLabels(0, mainTypeNames);
		// Choosing a different main type saves the old type's selection, switches type, restores
		// the new type's saved selection and rebuilds. Saving must come before the switch, or the
		// old values would land in the new type's slot. Picking the current type does nothing.
		mainTypeSpinner.setMenuCallBackHandler(new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case 0:
					if (mainType != 0) {
						saveSelection(false);
						mainType = 0;
						restoreSelection(false);
						relayout();
					}
					break;
				case 1:
					if (mainType != 1) {
						saveSelection(false);
						mainType = 1;
						restoreSelection(false);
						relayout();
					}
					break;
				case 2:
					if (mainType != 2) {
						saveSelection(false);
						mainType = 2;
						restoreSelection(false);
						relayout();
					}
					break;
				case 3:
					if (mainType != 3) {
						saveSelection(false);
						mainType = 3;
						restoreSelection(false);
						relayout();
					}
					break;
				case 4:
					if (mainType != 4) {
						saveSelection(false);
						mainType = 4;
						restoreSelection(false);
						relayout();
					}
					break;
				}
				super.handleMessage(message);
			}
		});
		mainTypeSpinner.setMenuSelected(mainType);
		// 法人 investorSpinner
		{
			investorNames = new String[4];
			investorNames[0] = "三大法人";
			investorNames[1] = "外資";
			investorNames[2] = "投信";
			investorNames[3] = "自營商";

			investorSpinner = new MenuDialogSpinner(context);

			investorSpinner.setGravity(Gravity.CENTER_VERTICAL);
			investorSpinner.setSpinnerType(3);

			investorSpinner.setSpinnerShowAllText(true);
			investorSpinner.setSpinnerTextSize((int) spinnerTextSize);
			investorSpinner.setSpinnerLineWidth(25);
			investorSpinner.setMenuTextSize((int) spinnerTextSize);

			investorSpinner.setMenuLabels(0, investorNames);
			investorSpinner.setMenuCallBackHandler(new Handler() {
				@Override
				public void handleMessage(Message message) {
					// Adding 10 turns the menu index into the investor code, so index 2 gives 12.
					// Only an actual change is passed to the board.
					switch (message.what + 10) {
					case 10:
						if (subType1 != 10) {
							subType1 = 10;
							if (analysisView != null)
								analysisView.setSubType1(subType1);
						}
						break;
					case 11:
						if (subType1 != 11) {
							subType1 = 11;
							if (analysisView != null)
								analysisView.setSubType1(subType1);
						}
						break;
					case 12:
						if (subType1 != 12) {
							subType1 = 12;
							if (analysisView != null)
								analysisView.setSubType1(subType1);
						}
						break;
					case 13:
						if (subType1 != 13) {
							subType1 = 13;
							if (analysisView != null)
								analysisView.setSubType1(subType1);
						}
						break;
					}
					super.handleMessage(message);
				}
			});
			investorSpinner.setMenuSelected(subType1 % 10);
		}
		// 交易人 tradeRankSpinner
		{
			tradeRankNames = new String[4];
			tradeRankNames[0] = "前五大交易人";
			tradeRankNames[1] = "前十大交易人";
			tradeRankNames[2] = "前五大特定法人";
			tradeRankNames[3] = "前十大特定法人";

			tradeRankSpinner = new MenuDialogSpinner(context);

			tradeRankSpinner.setGravity(Gravity.CENTER_VERTICAL);
			tradeRankSpinner.setSpinnerType(3);

			tradeRankSpinner.setSpinnerShowAllText(true);
			tradeRankSpinner.setSpinnerTextSize((int) spinnerTextSize);
			tradeRankSpinner.setSpinnerLineWidth(25);
			tradeRankSpinner.setMenuTextSize((int) spinnerTextSize);

			tradeRankSpinner.setMenuLabels(0, tradeRankNames);
			tradeRankSpinner.setMenuCallBackHandler(new Handler() {
				@Override
				public void handleMessage(Message message) {
					// Same pattern with an offset of 20 for the rank code; index 3 gives 23.
					switch (message.what + 20) {
					case 20:
						if (subType2 != 20) {
							subType2 = 20;
							if (analysisView != null)
								analysisView.setSubType2(subType2);
						}
						break;
					case 21:
						if (subType2 != 21) {
							subType2 = 21;
							if (analysisView != null)
								analysisView.setSubType2(subType2);
						}
						break;
					case 22:
						if (subType2 != 22) {
							subType2 = 22;
							if (analysisView != null)
								analysisView.setSubType2(subType2);
						}
						break;
					case 23:
						if (subType2 != 23) {
							subType2 = 23;
							if (analysisView != null)
								analysisView.setSubType2(subType2);
						}

						break;
					}
					super.handleMessage(message);
				}
			});
			tradeRankSpinner.setMenuSelected(subType2 % 10);
		}

		// 部位量 measureSpinner
		{
			measureNames = new String[2];
			measureNames[0] = "成交量";
			measureNames[1] = "未平倉量";

			measureSpinner = new MenuDialogSpinner(context);

			measureSpinner.setGravity(Gravity.CENTER_VERTICAL);
			measureSpinner.setSpinnerType(3);

			measureSpinner.setSpinnerShowAllText(true);
			measureSpinner.setSpinnerTextSize((int) spinnerTextSize);
			measureSpinner.setSpinnerLineWidth(25);
			measureSpinner.setMenuTextSize((int) spinnerTextSize);

			measureSpinner.setMenuLabels(0, measureNames);
			measureSpinner.setMenuCallBackHandler(new Handler() {
				@Override
				public void handleMessage(Message message) {
					// Offset of 30 for the measure code; index 1 gives 31.
					switch (message.what + 30) {
					case 30:
						if (subType3 != 30) {
							subType3 = 30;
							if (analysisView != null)
								analysisView.setSubType3(subType3);
						}
						break;
					case 31:
						if (subType3 != 31) {
							subType3 = 31;
							if (analysisView != null)
								analysisView.setSubType3(subType3);
						}
						break;
					}
					super.handleMessage(message);
				}
			});
			measureSpinner.setMenuSelected(subType3 % 10);
		}      

		// 天期 daySpinner
		{
			dayNames = new String[4];
			dayNames[0] = "5日";
			dayNames[1] = "10日";
			dayNames[2] = "20日";
			dayNames[3] = "30日";

			daySpinner = new MenuDialogSpinner(context);

			daySpinner.setGravity(Gravity.CENTER_VERTICAL);
			daySpinner.setSpinnerType(3);
			daySpinner.setSpinnerShowAllText(true);
			daySpinner.setSpinnerTextSize((int) spinnerTextSize);
			daySpinner.setSpinnerLineWidth(25);
			daySpinner.setMenuTextSize((int) spinnerTextSize);

			daySpinner.setMenuLabels(0, dayNames);
			daySpinner.setMenuCallBackHandler(new Handler() {
				@Override
				public void handleMessage(Message message) {
					// Offset of 40 for the day code; index 0 gives 40.
					switch (message.what + 40) {
					case 40:
						if (subType4 != 40) {
							subType4 = 40;
							if (analysisView != null)
								analysisView.setSubType4(subType4);
						}
						break;
					case 41:
						if (subType4 != 41) {
							subType4 = 41;
							if (analysisView != null)
								analysisView.setSubType4(subType4);
						}
						break;
					case 42:
						if (subType4 != 42) {
							subType4 = 42;
							if (analysisView != null)
								analysisView.setSubType4(subType4);
						}
						break;
					case 43:
						if (subType4 != 43) {
							subType4 = 43;
							if (analysisView != null)
								analysisView.setSubType4(subType4);
						}
						break;
					}
					super.handleMessage(message);
				}
			});
			daySpinner.setMenuSelected(subType4 % 10);
		}
   
		valueLabel = new TextView(context);
		valueLabel.setGravity(Gravity.RIGHT);
		valueLabel.setTextColor(0xFFE8E840);
		valueLabel.setTextScaleX(0.8f);
		// The size is given in pixels, matching the pixel arithmetic in relayout.
		valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);

		// Must exist before loadPreferences, which fills it in.
		settings = new LayoutMetrics();

		viewWidth = getWidth();

		// This only fills settings. The selection fields keep their initial values until update
		// restores them.
		loadPreferences();
	}

	/**
	 * The first call restores mainType and its selection from settings and builds the layout;
	 * later calls only redraw.
	 */
	public void update() {
		if(firstLayout) {
			// Set spinner content selections based on prefs
			restoreSelection(true);
			relayout();
			firstLayout = false;
		}
		else
			invalidate();
	}
    
	/**
	 * Only this view's background changes at once. The board picks up bkColor when relayout builds
	 * the next one.
	 */
	public void setBkColor(int bkColor) {
		if (this.bkColor != bkColor) {
			this.bkColor = bkColor;
			setBackgroundColor(this.bkColor);
		}
	}

	/**
	 * Updates the spinners and the label immediately, but the stored sizes reach the layout and
	 * the board only at the next relayout.
	 */
	public void setTextSizes(float cellWidthRatio, float cellHeightRatio,
			float labelTextSize, float spinnerTextSize) {
		this.cellWidthRatio = cellWidthRatio;
		this.cellHeightRatio = cellHeightRatio;
		this.labelTextSize = labelTextSize;
		this.spinnerTextSize = spinnerTextSize;

		// Update all of the spinner text sizes
		mainTypeSpinner.setSpinnerTextSize((int)spinnerTextSize);
		mainTypeSpinner.setMenuTextSize((int)spinnerTextSize);
		investorSpinner.setSpinnerTextSize((int)spinnerTextSize);
		investorSpinner.setMenuTextSize((int)spinnerTextSize);
		tradeRankSpinner.setSpinnerTextSize((int)spinnerTextSize);
		tradeRankSpinner.setMenuTextSize((int)spinnerTextSize);
		measureSpinner.setSpinnerTextSize((int)spinnerTextSize);
		measureSpinner.setMenuTextSize((int)spinnerTextSize);
		daySpinner.setSpinnerTextSize((int)spinnerTextSize);
		daySpinner.setMenuTextSize((int)spinnerTextSize);
		if(nameSpinner != null) {
			nameSpinner.setSpinnerTextSize((int)spinnerTextSize);
			nameSpinner.setMenuTextSize((int)spinnerTextSize);
		}
    
		valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.labelTextSize);
	}

	public void setHandler(Handler h) {
	}

	public void onLayoutChanged(int w, int h) {
	}
    
	public void setScreenState(int aState) {
	}

	/**
	 * Copies the current selection into the settings slot for the current mode and main type;
	 * passing true also saves mainType. Only the codes a type uses are saved; for example, option
	 * type 3 keeps just nameId.
	 */
	public void saveSelection(boolean stream) {
		if(optionMode) {
			if(stream)
				settings.leftMargin = mainType;
			switch(mainType) {
			case 0:
				settings.nameWidth = subType1;
				settings.nameHeight = subType4;
				settings.priceWidth = nameId;
				break;
			case 1:
				settings.volumeWidth = subType1;
				settings.volumeHeight = subType4;
				settings.amountWidth = nameId;
				break;
			case 2:
				settings.tradeWidth = subType2;
				settings.tradeHeight = subType4;
				settings.tradeSpacing = nameId;
				break;
			case 3:
				settings.statusWidth = nameId;
				break;
			case 4:
				settings.statusHeight = subType3;
				settings.statusOffset = subType4;
				settings.statusMargin = nameId;
				break;
			}
		}
		else {
			if(stream)
				settings.topMargin = mainType;
			// Futures mode has slots only for types 0 to 2, so any other mainType saves nothing
			// here.
			switch(mainType) {
			case 0:
				settings.priceHeight = subType1;
				settings.changeWidth = subType4;
				settings.changeHeight = nameId;
				break;
			case 1:
				settings.amountX = subType1;
				settings.amountHeight = subType4;
				settings.rowSpacing = nameId;
				break;
			case 2:
				settings.tradeOffset = subType2;
				settings.statusSpacing = subType4;
				settings.flags = nameId;
				break;
			}
		}
	}

	/**
	 * Reverses saveSelection and moves any existing spinners to the restored indexes. It does not
	 * rebuild the layout, so callers run relayout afterwards.
	 */
	public void restoreSelection(boolean stream) {
		if(optionMode) {
			if(stream)
				mainType = settings.leftMargin;
			switch(mainType) {
			case 0:
				subType1 = settings.nameWidth;
				subType4 = settings.nameHeight;
				nameId = settings.priceWidth;
				if(investorSpinner != null)
					investorSpinner.setMenuSelected(subType1 % 10);
				if(daySpinner != null)
					daySpinner.setMenuSelected(subType4 % 40);
				break;
			case 1:
				subType1 = settings.volumeWidth;
				subType4 = settings.volumeHeight;
				nameId = settings.amountWidth;
				if(investorSpinner != null)
					investorSpinner.setMenuSelected(subType1 % 10);
				if(daySpinner != null)
					daySpinner.setMenuSelected(subType4 % 40);
				break;
			case 2:
				subType2 = settings.tradeWidth;
				subType4 = settings.tradeHeight;
				nameId = settings.tradeSpacing;
				if(tradeRankSpinner != null)
					tradeRankSpinner.setMenuSelected(subType2 % 20);
				if(daySpinner != null)
					daySpinner.setMenuSelected(subType4 % 40);
				break;
			// Type 3 stores only the name id, so the group codes keep their current values.
			case 3:
				nameId = settings.statusWidth;
				break;
			case 4:
				subType3 = settings.statusHeight;
				subType4 = settings.statusOffset;
				nameId = settings.statusMargin;
				if(measureSpinner != null)
					measureSpinner.setMenuSelected(subType3 % 30);
				if(daySpinner != null)
					daySpinner.setMenuSelected(subType4 % 40);
				break;
			}
		}
		else {
			if(stream)
				mainType = settings.topMargin;
			switch(mainType) {
			case 0:
				subType1 = settings.priceHeight;
				subType4 = settings.changeWidth;
				nameId = settings.changeHeight;
				if(investorSpinner != null)
					investorSpinner.setMenuSelected(subType1 % 10);
				if(daySpinner != null)
					daySpinner.setMenuSelected(subType4 % 40);
				break;
			case 1:
				subType1 = settings.amountX;
				subType4 = settings.amountHeight;
				nameId = settings.rowSpacing;
				if(investorSpinner != null)
					investorSpinner.setMenuSelected(subType1 % 10);
				if(daySpinner != null)
					daySpinner.setMenuSelected(subType4 % 40);
				break;
			case 2:
				subType2 = settings.tradeOffset;
				subType4 = settings.statusSpacing;
				nameId = settings.flags;
				if(tradeRankSpinner != null)
					tradeRankSpinner.setMenuSelected(subType2 % 20);
				if(daySpinner != null)
					daySpinner.setMenuSelected(subType4 % 40);
				break;
			}
		}
	}

	/**
	 * Writes every slot in settings for both modes. Only what saveSelection last put into settings
	 * is persisted, and the method always returns true.
	 */
	public boolean savePreferences() {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		// Marker key checked by loadPreferences. It is written on every save, so the next load
		// reports that stored values exist.
		editor.putBoolean(PREF_DATA, true);

		editor.putInt(PREF_OPTION_MAIN, settings.leftMargin);
		editor.putInt(PREF_FUTURE_MAIN, settings.topMargin);

		editor.putInt(PREF_OPTION_1_1, settings.nameWidth);
		editor.putInt(PREF_OPTION_1_2, settings.nameHeight);
		editor.putInt(PREF_OPTION_1_3, settings.priceWidth);
		editor.putInt(PREF_FUTURE_1_1, settings.priceHeight);
		editor.putInt(PREF_FUTURE_1_2, settings.changeWidth);
		editor.putInt(PREF_FUTURE_1_3, settings.changeHeight);

		editor.putInt(PREF_OPTION_2_1, settings.volumeWidth);
		editor.putInt(PREF_OPTION_2_2, settings.volumeHeight);
		editor.putInt(PREF_OPTION_2_3, settings.amountWidth);
		editor.putInt(PREF_FUTURE_2_1, settings.amountX);
		editor.putInt(PREF_FUTURE_2_2, settings.amountHeight);
		editor.putInt(PREF_FUTURE_2_3, settings.rowSpacing);

		editor.putInt(PREF_OPTION_3_1, settings.tradeWidth);
		editor.putInt(PREF_OPTION_3_2, settings.tradeHeight);
		editor.putInt(PREF_OPTION_3_3, settings.tradeSpacing);
		editor.putInt(PREF_FUTURE_3_1, settings.tradeOffset);
		editor.putInt(PREF_FUTURE_3_2, settings.statusSpacing);
		editor.putInt(PREF_FUTURE_3_3, settings.flags);

		editor.putInt(PREF_OPTION_4_1, settings.statusWidth);

		editor.putInt(PREF_OPTION_5_1, settings.statusHeight);
		editor.putInt(PREF_OPTION_5_2, settings.statusOffset);
		editor.putInt(PREF_OPTION_5_3, settings.statusMargin);

		// commit writes before returning, and its result is not checked.
		editor.commit();

		return true;
	}

	/**
	 * The result reports whether the PREF_DATA marker exists. Any value not stored takes its
	 * fallback default. The fallback defaults match the field initial values: groups 10/20/30, day 41,
	 * and name -1, which means take the first name.
	 */
	public boolean loadPreferences() {
		boolean result = false;

		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		result = prefs.contains(PREF_DATA);
		{
			// Values are read even without the marker, so a first run gets the defaults; the main
			// type defaults to 0 in both modes.
			settings.leftMargin = prefs.getInt(PREF_OPTION_MAIN, 0);
			settings.topMargin = prefs.getInt(PREF_FUTURE_MAIN, 0);

			settings.nameWidth = prefs.getInt(PREF_OPTION_1_1, 10);
			settings.nameHeight = prefs.getInt(PREF_OPTION_1_2, 41);
			settings.priceWidth = prefs.getInt(PREF_OPTION_1_3, -1);
			settings.priceHeight = prefs.getInt(PREF_FUTURE_1_1, 10);
			settings.changeWidth = prefs.getInt(PREF_FUTURE_1_2, 41);
			settings.changeHeight = prefs.getInt(PREF_FUTURE_1_3, -1);

			settings.volumeWidth = prefs.getInt(PREF_OPTION_2_1, 10);
			settings.volumeHeight = prefs.getInt(PREF_OPTION_2_2, 41);
			settings.amountWidth = prefs.getInt(PREF_OPTION_2_3, -1);
			settings.amountX = prefs.getInt(PREF_FUTURE_2_1, 10);
			settings.amountHeight = prefs.getInt(PREF_FUTURE_2_2, 41);
			settings.rowSpacing = prefs.getInt(PREF_FUTURE_2_3, -1);

			settings.tradeWidth = prefs.getInt(PREF_OPTION_3_1, 20);
			settings.tradeHeight = prefs.getInt(PREF_OPTION_3_2, 41);
			settings.tradeSpacing = prefs.getInt(PREF_OPTION_3_3, -1);
			settings.tradeOffset = prefs.getInt(PREF_FUTURE_3_1, 20);
			settings.statusSpacing = prefs.getInt(PREF_FUTURE_3_2, 41);
			settings.flags = prefs.getInt(PREF_FUTURE_3_3, -1);

			settings.statusWidth = prefs.getInt(PREF_OPTION_4_1, -1);

			settings.statusHeight = prefs.getInt(PREF_OPTION_5_1, 30);
			settings.statusOffset = prefs.getInt(PREF_OPTION_5_2, 41);
			settings.statusMargin = prefs.getInt(PREF_OPTION_5_3, -1);
		}
		return result;
	}

	/**
	 * Saves the current selection including mainType, persists it, then destroys the board and
	 * removes all views. Afterwards topPanel is null, so relayout returns at once.
	 */
	public void release() {
		saveSelection(true);
		savePreferences();

		if(analysisView != null)
			analysisView.destroy();
		removeAllViews();
		topPanel = null;
	}
  
	public void onPause() {
		if(!visible) {
		}
	}

	public void onStop() {
		// Persists settings as they are now; the live selection reaches them only through
		// saveSelection.
		savePreferences();
		if(visible) {
		}
	}

	/**
	 * Rebuilds only when the measured size differs from the last one, so repeated passes at the
	 * same size do not recreate the board.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if((viewWidth != width) || (viewHeight != height)) {
			viewWidth = width;
			viewHeight = height;

			relayout();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Keeps the visible flag in step with the window.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if(visibility == View.VISIBLE)
			visible = true;
		else
			visible = false;

		super.onWindowVisibilityChanged(visibility);
	}
}
