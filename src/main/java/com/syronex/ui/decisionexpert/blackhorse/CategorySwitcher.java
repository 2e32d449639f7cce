/*
 * Shows a dark-gray row with three columns: a market-and-category name, a yellow value text set by
 * callers, and a button that opens a category picker dialog. Each button press dismisses any open
 * dialog and builds a fresh one around a CategoryPicker. When the picker reports a choice through
 * its handler, a changed market or concept id is stored, the name is rebuilt from the category
 * list of that market, and onSelectionChanged runs before the dialog closes. onMeasure splits the
 * width among the value and switch columns by the weights array. release closes the dialog and
 * drops the child views.
 */
package com.syronex.ui.decisionexpert.blackhorse;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.CategoryPicker;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.QuestionDialogView;

public class CategorySwitcher extends RelativeLayout {
	/**
	 * Gap in density-independent units, turned into pixels as gap * density + 0.5 and truncated;
	 * at density 2 this gives 10.5, so 10 px of right padding.
	 */
	private final int defaultGap = 5;
	private TextView nameView = null;
	private RelativeLayout.LayoutParams nameParams = null;
	private TextView valueView = null;
	private RelativeLayout.LayoutParams valueParams = null;
	private CheckableButton switchButton = null;
	private RelativeLayout.LayoutParams switchParams = null;
	private Dialog dialog = null;
	private Window dialogWindow = null;

	private View.OnClickListener cancelListener = null;
	private QuestionDialogView menuDialog = null;
	private CategoryPicker categoryPicker = null;

	// Width shares of the name, value and switch columns
	private float weights[] = { 0.38f, 0.41f, 0.21f };

	/**
	 * Size used for the last column layout; onMeasure recomputes the column widths only when the
	 * measured size differs from it.
	 */
	private int lastWidth;
	private int lastHeight;

	private int themeId = 0;

	private Context context = null;
	/**
	 * market and conceptId hold the current selection and are compared against the picker's reply;
	 * initialMarket is only passed to the picker as its first tab state.
	 */
	private int initialMarket = 1;
	private int market = 1;
	private int conceptId = 8;

	public CategorySwitcher(Context context, int textTypeFace,
							int textSize)
	{
		super(context);
		setBackgroundColor(Color.DKGRAY);

		this.context = context;

		float dnst = this.context.getApplicationContext().getResources()
		.getDisplayMetrics().density;

		nameView = new TextView(this.context);
		nameView.setGravity(19);
		nameView.setText("");
		nameView.setTextSize(textTypeFace, textSize);
		nameView.setPadding(0, 0, (int) (defaultGap * dnst + 0.5f), 0);
		nameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// nameView keeps wrap_content with no margin, because onMeasure never sizes it, so it
		// simply starts at the left edge under the value column's margin.
		this.addView(nameView, nameParams);

		valueView = new TextView(this.context);
		valueView.setTextColor(Color.YELLOW);
		valueView.setGravity(21);
		valueView.setText("--/-- ");
		valueView.setTextSize(textTypeFace, textSize);
		valueView.setPadding(0, 0, (int) (defaultGap * dnst + 0.5f), 0);
		valueParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(valueView, valueParams);

		ResourceHelper resID = new ResourceHelper(this.context);
		// The dialog style id is looked up once by name and reused for every dialog the button
		// opens.
		themeId = resID.getStyleId("ThemeTransparentDialog");

		switchButton = new CheckableButton(this.context);
		switchButton.setText("換類");
		switchButton.setTextSize(textTypeFace, textSize);
		switchButton.setTextColor(Color.BLACK);
		switchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An earlier dialog still showing is closed first, so the fields refer to one
				// dialog at a time; an exception from dismiss is printed and the new dialog is
				// built anyway.
				try {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				dialog = new Dialog(context, themeId);
				dialog.show();
				dialogWindow = dialog.getWindow();

				menuDialog = null;
				menuDialog = new QuestionDialogView(context);
				menuDialog.setMenuTitle("選擇黑馬股類股");

				categoryPicker = new CategoryPicker(context);
				categoryPicker.applyTabMask(60);
				categoryPicker.setVisibleStockIndex(false);
				// The picker opens on the stored market and concept, so the user starts from the
				// current choice.
				categoryPicker.setTabTouchState(initialMarket, market, conceptId);
				categoryPicker.setHandler(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// The reply carries the market in what and the concept id in arg1; only a
						// real change renames the row and calls the hook, but the dialog closes in
						// either case.
						if (market != msg.what
								|| conceptId != msg.arg1) {
							market = msg.what;
							conceptId = msg.arg1;
							updateName(market, conceptId);
							onSelectionChanged(market, conceptId);
						}

						try {
							if (dialog != null) {
								menuDialog = null;
								dialog.dismiss();
								dialog = null;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						super.handleMessage(msg);
					}
				});

				menuDialog.setView(categoryPicker);

				menuDialog.setPositiveBtnText("取消");
				cancelListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							if (dialog != null) {
								menuDialog = null;
								dialog.dismiss();
								dialog = null;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

				};

				menuDialog.setPositiveBtnOnClickListener(cancelListener);

				menuDialog.onBackPressed();
				dialogWindow.setContentView(menuDialog);
			}
		});

		switchParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(switchButton, switchParams);
	}

	/**
	 * Sets the selection and its name without calling onSelectionChanged, and the next picker
	 * dialog opens on these values.
	 */
	public void setSelection(int newMarket, int newConceptId) {
		market = newMarket;
		conceptId = newConceptId;
		updateName(market, conceptId);
	}

	/**
	 * The name is a market prefix plus the name of the category whose ID matches; market 1 or 2
	 * picks the prefix, and any other market blanks the name. With no matching ID in the list for
	 * that market, only the prefix is shown, e.g. market 2 gives "上櫃" alone.
	 */
	private void updateName(int newMarket, int newConceptId) {
		if (nameView != null) {
			String name = new String("");
			if (newMarket == 1) {
				name += "上市";
			} else if (newMarket == 2) {
				name += "上櫃";
			} else {
				nameView.setText("");
				return;
			}

			CATEGORY_CONCEPT_NAMEX names = new CATEGORY_CONCEPT_NAMEX();
			names.ServiceID = 1;
			names.MarketID = (short) newMarket;
			RTStockNameInfo.GetAllCategoryConcept(names);

			for (int i = 0; i < names.Counter; i++) {
				if (names.GategoryConcept[i].ID == newConceptId) {
					name += String.valueOf(names.GategoryConcept[i].Name);
					break;
				}
			}

			nameView.setText(name);
		}
	}

	/**
	 * The label texts take the given size; the button takes 95% of it, truncated, so 15 becomes
	 * 14.25 and then 14.
	 */
	public void applyTextSize(int textTypeFace, float textSize) {
		double dnst_outer = textSize;
		dnst_outer *= 0.95;
		int dnst_button = (int) dnst_outer;

		if (nameView != null) {
			nameView.setTextSize(textTypeFace, textSize);
		}

		if (valueView != null) {
			valueView.setTextSize(textTypeFace, textSize);
		}

		if (switchButton != null) {
			switchButton.setTextSize(textTypeFace, dnst_button);
		}

		this.invalidate();
	}

	public void setText(String value) {
		if (valueView != null) {
			valueView.setText(value);
		}
	}

	// Hook for subclasses, called after the user picks another category
	protected void onSelectionChanged(int newMarket, int newConceptId) {
		return;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// An unchanged size keeps the column params set earlier.
		if (lastWidth == width && lastHeight == height) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		lastWidth = width;
		lastHeight = height;

		// Each width is truncated separately, so width 333 gives 126, 136 and 69: the value column
		// starts at 126, the switch at 262, and 2 px at the right stay unused.
		int index0 = (int) (width * weights[0]);
		int index1 = (int) (width * weights[1]);
		int index2 = (int) (width * weights[2]);

		if (valueParams != null) {
			valueParams.width = index1;
			valueParams.leftMargin = index0;
			valueParams.height = height;
		}

		if (switchParams != null) {
			switchParams.width = index2;
			switchParams.leftMargin = index0 + index1;
			switchParams.height = height;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * After release the views and params are null, so setText, applyTextSize, updateName and
	 * onMeasure skip their view work.
	 */
	public void release() {
		try {
			if (dialog != null) {
				menuDialog = null;
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.removeAllViews();
		if (nameView != null) {
			nameView = null;
		}

		if (nameParams != null) {
			nameParams = null;
		}

		if (valueView != null) {
			valueView = null;
		}

		if (valueParams != null) {
			valueParams = null;
		}

		if (switchButton != null) {
			switchButton = null;
		}

		if (switchParams != null) {
			switchParams = null;
		}
	}
}
