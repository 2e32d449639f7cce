/*
 * Builds a fixed four-row score panel out of absolutely positioned children of a RelativeLayout,
 * which the owner fills through text setters and a note. The constructor derives the row height
 * and icon size, then initViews creates every child once; the setters only change text. The note
 * is read when the question icon is tapped, so the latest setNote value decides whether a dialog
 * with its title and text appears.
 */
package com.syronex.ui.stkanalysis;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.ZENTC_STOCK_GPS_NOTE;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.scale.ScreenScaleManager;

public class ScoreSummaryView  extends RelativeLayout {
	private Context context;
	private TextView titleScoreText;
	private TextView dataScoreText;
	private View questionIcon;
	private View divider;
	private TextView titleDescText;
	private TextView dataDescText;
	/**
	 * Shown in the question-icon dialog; while it is null, a tap on the icon does nothing.
	 */
	private ZENTC_STOCK_GPS_NOTE note;
	private int width;
	private int height;
	/**
	 * A quarter of the panel height; the four rows are stacked at multiples of this value.
	 */
	private int rowHeight;
	private int iconSize;
	private ResourceHelper resources = null;

	private int kThisTextSizeUnit = TypedValue.COMPLEX_UNIT_PX;
	/**
	 * The scale manager returns pixel sizes, which is why kThisTextSizeUnit is COMPLEX_UNIT_PX.
	 */
	private int smallTextSize = (int) ScreenScaleManager.getInstance().getTextSize(12);
	private int largeTextSize = (int) ScreenScaleManager.getInstance().getTextSize(16);
		
	public ScoreSummaryView(Context context, int width, int height) {
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
		
		// Example: a height of 200 gives rowHeight 50, so the rows start at y 0, 50, 101 and 151,
		// and the divider sits at 100.
		rowHeight = (int)(this.height * 0.250);
		// The question icon is a square twice the large text size.
		iconSize = largeTextSize * 2;
		initViews();
	}
	
	private void initViews() {
		if (titleScoreText == null) {
			titleScoreText = new TextView(context);
			titleScoreText.setTextColor(Color.WHITE);
			titleScoreText.setTextSize(kThisTextSizeUnit, smallTextSize);
			titleScoreText.setPadding(10, 0, 0, 0);
			titleScoreText.setWidth(width);
			titleScoreText.setHeight(rowHeight);
			
			LayoutParams params = new LayoutParams(width, rowHeight);
			this.addView(titleScoreText, params);
		}
		
		// This block also creates resources, which the two coloured value boxes below use for
		// their backgrounds, so it must run before them.
		if (questionIcon == null) {
			resources = new ResourceHelper(context);
			questionIcon = new View(context);
			questionIcon.setBackgroundResource(resources.getDrawableId("question_icon"));
			
			LayoutParams params = new LayoutParams(iconSize, iconSize);
			params.topMargin = rowHeight;
			params.leftMargin = 5;
			this.addView(questionIcon, params);
		}
		// The listener is attached outside the null check, and note is read only when the icon is
		// tapped, so it always uses the most recent setNote value.
		questionIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (note != null) {
					// The dialog is shown first, and its window content is then replaced with the
					// custom QuestionDialogView through setContentView.
					AlertDialog dialog = new AlertDialog.Builder(context).create();
					dialog.show();
					Window window = dialog.getWindow();
					QuestionDialogView m_QuestionDialogView = new QuestionDialogView(context);
					m_QuestionDialogView.setMenuTitle(note.Title);

					ScrollView sv = new ScrollView(context);
					sv.setBackgroundColor(Color.BLACK);

					int textSize = (int) ScreenScaleManager.getInstance().getTextSize(16);
					TextView updateText = new TextView(context);
					updateText.setBackgroundColor(Color.BLACK);
					updateText.setPadding(5, 0, 0, 0);
					updateText.setText(note.Note);
					updateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					sv.addView(updateText, params);
					m_QuestionDialogView.setView(sv);

					m_QuestionDialogView.setPositiveBtnText("離開");
					m_QuestionDialogView.setPositiveBtnOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Closes the whole AlertDialog captured from the enclosing click
							// handler.
							dialog.dismiss();
						}
					});

					m_QuestionDialogView.onBackPressed();
					window.setContentView(m_QuestionDialogView);
				}
			}
		});
		
		// Width of the two coloured value boxes, 3.5 times the large text size; a leftMargin of
		// width - baseValue right-aligns them. Example: largeTextSize 40 gives 140, and on a width
		// of 300 the boxes start at x 160.
		int baseValue = (int)(largeTextSize * 3.5);
		if (dataScoreText == null) {
			dataScoreText = new TextView(context);
			dataScoreText.setTextColor(Color.WHITE);
			dataScoreText.setTextSize(kThisTextSizeUnit, largeTextSize);
			dataScoreText.setGravity(Gravity.CENTER);
			dataScoreText.setPadding(0, 10, 0, 0);
			dataScoreText.setWidth(baseValue);
			// Five pixels shorter than the row, leaving a gap below the box.
			dataScoreText.setHeight(rowHeight - 5);
			dataScoreText.setBackgroundResource(resources.getDrawableId("bg_red"));
			
			LayoutParams params = new LayoutParams(baseValue, rowHeight - 5);
			params.topMargin = rowHeight;
			params.leftMargin = (width - baseValue);
			this.addView(dataScoreText, params);
		}
		
		if (divider == null) {
			divider = new View(context);
			// Opaque ARGB colour for a one-pixel line drawn under the second row.
			divider.setBackgroundColor(0xffeec900);
			LayoutParams params = new LayoutParams(width, 1);
			params.topMargin = rowHeight * 2;
			params.leftMargin = 10;
			this.addView(divider, params);
		}
		
		if (titleDescText == null) {
			titleDescText = new TextView(context);
			titleDescText.setTextColor(Color.WHITE);
			titleDescText.setTextSize(kThisTextSizeUnit, smallTextSize);
			titleDescText.setPadding(10, 0, 0, 0);
			titleDescText.setWidth(width);
			titleDescText.setHeight(rowHeight);
			LayoutParams params = new LayoutParams(width, rowHeight);
			// The extra pixel places this row just below the one-pixel divider.
			params.topMargin = rowHeight * 2 + 1;
			this.addView(titleDescText, params);
		}
		
		if (dataDescText == null) {
			dataDescText = new TextView(context);
			dataDescText.setTextColor(Color.WHITE);
			dataDescText.setTextSize(kThisTextSizeUnit, largeTextSize);
			dataDescText.setGravity(Gravity.CENTER);
			dataDescText.setPadding(0, 0, 0, 0);
			dataDescText.setWidth(baseValue);
			dataDescText.setHeight(rowHeight - 5);
			dataDescText.setBackgroundResource(resources.getDrawableId("bg_blue"));
			LayoutParams params = new LayoutParams(baseValue, rowHeight - 5);
			params.topMargin = rowHeight * 3 + 1;
			params.leftMargin = (width - baseValue);
			this.addView(dataDescText, params);
		}
	}
	
	/**
	 * Each setter ignores the call while its view is null; initViews creates all views in the
	 * constructor.
	 */
	public void setTitleSorce(String titleScoreStr) {
		if (null != titleScoreText)
			titleScoreText.setText(titleScoreStr);
	}
	
	public void setDataSorce(String dataScoreStr) {
		if (null != dataScoreText)
			dataScoreText.setText(dataScoreStr);
	}

	public void setTitleSorceDesc(String descStr) {
		if (null != titleDescText)
			titleDescText.setText(descStr);
	}
	
	public void setDataSorceDesc(String descStr) {
		if (null != dataDescText)
			dataDescText.setText(descStr);
	}
	
	public void setNote(ZENTC_STOCK_GPS_NOTE note) {
		this.note = note;
	}
}
