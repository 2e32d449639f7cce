/*
 * Builds a vertical panel of six fund filter rows, each a label plus a button that opens a pick
 * list loaded from FundDataInfo for service 40. Construction restores the last saved filter IDs
 * from the Prefs_Fund preferences into filterRequest.fCategory, fetches every category list for
 * the saved area, builds the rows and shows the matching names. Picking an area resets the other
 * five filter IDs to -1, refetches lists 1 to 5 for the new area and toggles the objective and
 * zone buttons; picking any other row only records that item's ID. getResultBundle saves the
 * current IDs and returns them keyed Filter0 to Filter5.
 */
package com.syronex.ui.stksel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.kernel.fundservicedata.FUND_CATEGORY_TYPE;
import com.syronex.kernel.serviceapi.FundDataInfo;
import com.syronex.kernel.serviceapi.READ_FUND_CATEGORY;
import com.syronex.kernel.serviceapi.READ_FUND_CATEGORY_FUND;

import java.util.ArrayList;

public class FundFilterView extends LinearLayout {
	/**
	 * Row captions in filter order; index i here matches categoryLists index i, valueButtons index
	 * i and the Filter i result key.
	 */
	static final String[] labels = { "國內國外", "基金類型", "投資標的", "投資地區",
			"投資風險"
			, "基金公司"
	};

	/**
	 * Only its length, six, is read; it bounds each per-filter loop.
	 */
	public static final int[] filterIndexes = new int[] { 0, 1, 2, 3, 4
			, 5
	};

	private Context context = null;
	private LinearLayout[] rows = null;
	private TextView[] labelViews = null;
	private FitTextButton[] valueButtons = null;
	/**
	 * buildViews colors labels with this field, which the constructor leaves at white; the
	 * constructor's textColor argument is not stored.
	 */
	private int textColor = 0xFFFFFFFF;

	private float textSize;

	/**
	 * Dropped and rebuilt on every button click, while dialogAdapter is created once and then
	 * cleared and refilled per click.
	 */
	private AlertDialog.Builder dialogBuilder = null;
	private ArrayAdapter<String> dialogAdapter = null;

	/**
	 * One list per filter, indexed as labels; each item keeps the server CategoryID in categoryId
	 * and the filter index in categoryType.
	 */
	private ArrayList<ArrayList<CategoryItem2>> categoryLists;

	/**
	 * Holds the six selected filter IDs in fCategory, -1 meaning none; the dialog, label refresh,
	 * preferences and result bundle all read or write it.
	 */
	private READ_FUND_CATEGORY_FUND filterRequest = null;
	/**
	 * Sent as FilterArea when fetching lists 1 to 5. Restore sets it from the saved area ID; the
	 * area dialog sets it to the picked row's position in the area list.
	 */
	private int areaIndex = 0;

	public FundFilterView(Context context, int textColor, float textSize) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		this.textSize = textSize;
		// Order matters: lists and restored IDs must exist before buildViews, whose refreshLabels
		// reads both, and updateAreaButtons needs the buttons buildViews creates.
		loadCategories();
		buildViews(context, textColor);
		updateAreaButtons();
	}

	private void loadCategories() {
		if (categoryLists == null)
			categoryLists = new ArrayList<ArrayList<CategoryItem2>>();

		categoryLists.clear();

		if(filterRequest==null)
			filterRequest = new READ_FUND_CATEGORY_FUND();
		filterRequest.ServiceID = 40;

		// Must run before the loop because it sets areaIndex, which the sub-list requests use as
		// FilterArea.
		restorePreferences();

		for (int i = 0; i < filterIndexes.length; i++) {
			// Grows categoryLists to six entries on first use; later calls reuse and clear the
			// existing lists.
			if(categoryLists.size()<=i)
				categoryLists.add(new ArrayList<CategoryItem2>());
			ArrayList<CategoryItem2> categoryList = categoryLists.get(i);

			categoryList.clear();

			READ_FUND_CATEGORY fc = new READ_FUND_CATEGORY();
			fc.ServiceID = 40;

			switch (i) {
			// The area list is fetched without a FilterArea; every other list is filtered by the
			// current area.
			case 0:
				fc.CategoryType = FUND_CATEGORY_TYPE.FUND_AREA_LIST;
				break;
			case 1:
				fc.FilterArea = areaIndex;
				fc.CategoryType = FUND_CATEGORY_TYPE.FUND_TYPE_LIST;
				break;
			case 2:
				fc.FilterArea = areaIndex;
				fc.CategoryType = FUND_CATEGORY_TYPE.FUND_OBJECTIVE_LIST;
				break;
			case 3:
				fc.FilterArea = areaIndex;
				fc.CategoryType = FUND_CATEGORY_TYPE.FUND_ZONE_LIST;
				break;
			case 4:
				fc.FilterArea = areaIndex;
				fc.CategoryType = FUND_CATEGORY_TYPE.FUND_RISK_LIST;
				break;
			case 5:
				fc.FilterArea = areaIndex;
				fc.CategoryType = FUND_CATEGORY_TYPE.FUND_COMPANY_LIST;
				break;
			}
			// On failure the list stays empty, which refreshLabels shows as ---. fc.Count is
			// narrowed to short, so a count above 32767 wraps negative and adds nothing.
			if (FundDataInfo.GetCategoryList(fc)) {
				short size = (short) fc.Count;
				for (short p = 0; p < size; p++)
					categoryList.add(new CategoryItem2(-2,
							new String(fc.Category[p].CategoryName), 1,
							i,
							fc.Category[p].CategoryID, 0, 0,40, 0));
			}
		}
	}

	private void buildViews(Context context, int textColor) {
		final int labelCount = labels.length;
		// Seven rows for six labels: rows 0 to 4 hold a label and its button, row 5 holds only the
		// last label, and row 6 holds only button 5, so valueIndex lags i by one on the last row.
		rows = new LinearLayout[labelCount + 1];

		labelViews = new TextView[labelCount];
		valueButtons = new FitTextButton[labelCount];

		// Height 0 with weight 1 makes the seven rows share the panel height equally.
		LayoutParams rowp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1.0f);
		LayoutParams labelp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		LayoutParams valuep = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		int labelIndex = 0;
		int valueIndex = 0;
		for (int i = 0; i < (labelCount + 1); i++) {
			rows[i] = new LinearLayout(context);
			rows[i].setOrientation(LinearLayout.HORIZONTAL);
			rows[i].setLayoutParams(rowp);

			if (i < labelCount) {
				labelViews[labelIndex] = new TextView(context);
				labelViews[labelIndex].setLayoutParams(labelp);
				labelViews[labelIndex].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize);
				labelViews[labelIndex].setTextColor(this.textColor);
				labelViews[labelIndex].setText(labels[labelIndex] + "：");
				labelViews[labelIndex].setGravity(Gravity.CENTER_VERTICAL);
				rows[i].addView(labelViews[labelIndex]);
				labelIndex++;
			}
			if (i != (labelCount - 1)) {
				valueButtons[valueIndex] = new FitTextButton(context);

				valueButtons[valueIndex].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize);
				valueButtons[valueIndex].setLayoutParams(valuep);
				// The tag is the filter index the click handler reads to choose the list and the
				// fCategory field to set.
				valueButtons[valueIndex].setTag(valueIndex);

				valueButtons[valueIndex].setSingleLine();

				valueButtons[valueIndex].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						final Button button = (Button) v;
						final int valueIndex = (Integer) button.getTag();
						// Any earlier builder is dropped so each click starts a fresh dialog
						// carrying only this click's adapter and listener.
						if (FundFilterView.this.dialogBuilder != null) {
							try {
								FundFilterView.this.dialogBuilder = null;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if (FundFilterView.this.dialogBuilder == null)
							FundFilterView.this.dialogBuilder = new AlertDialog.Builder(
									FundFilterView.this.context);
						if (FundFilterView.this.dialogAdapter == null)
							FundFilterView.this.dialogAdapter = new ArrayAdapter<String>(
									FundFilterView.this.context, android.R.layout.select_dialog_item);
						FundFilterView.this.dialogAdapter.clear();
						// items is captured by the selection listener, so which indexes the same
						// list the dialog was filled from.
						final ArrayList<CategoryItem2> items = categoryLists.get(valueIndex);
						for (int i = 0; i < items.size(); i++)
							FundFilterView.this.dialogAdapter.add(items.get(i).name);

						FundFilterView.this.dialogBuilder.setNegativeButton("取消", null);
						FundFilterView.this.dialogBuilder.setAdapter(
								FundFilterView.this.dialogAdapter, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										String selectString = FundFilterView.this.dialogAdapter
												.getItem(which);
										button.setText(selectString);
										switch (valueIndex) {
										case 0:
											// Area choice stores the area's ID, takes its row
											// position as areaIndex and clears the other five IDs
											// to -1 before refetching.
											FundFilterView.this.filterRequest.fCategory.AreaFilterID = items.get(which).categoryId;
											areaIndex = which;
											filterRequest.fCategory.TypeFilterID = filterRequest.fCategory.ObjectiveFilterID = filterRequest.fCategory.ZoneFilterID = filterRequest.fCategory.RiskFilterID = filterRequest.fCategory.CompanyFilterID = -1;
											// reloadSubCategories then sets TypeFilterID to the
											// first type's ID, and refreshLabels relabels every
											// button from the IDs, so rows 2 to 5 show --- unless
											// one of their items has ID -1.
											reloadSubCategories();
											updateAreaButtons();

											refreshLabels();
											break;
										case 1:
											FundFilterView.this.filterRequest.fCategory.TypeFilterID = items.get(which).categoryId;
											break;
										case 2:

											FundFilterView.this.filterRequest.fCategory.ObjectiveFilterID = items.get(which).categoryId;
											break;
										case 3:
											FundFilterView.this.filterRequest.fCategory.ZoneFilterID = items.get(which).categoryId;
											break;
										case 4:
											FundFilterView.this.filterRequest.fCategory.RiskFilterID = items.get(which).categoryId;
											break;
										case 5:
											FundFilterView.this.filterRequest.fCategory.CompanyFilterID = items.get(which).categoryId;
											break;
										}
									}
						});

						// A failure to show is printed and otherwise ignored, leaving the button
						// text unchanged.
						try {
							FundFilterView.this.dialogBuilder.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				rows[i].addView(valueButtons[valueIndex]);
				valueIndex++;
			}
			addView(rows[i]);
		}
		refreshLabels();
	}

	/**
	 * Sets each button to the name of the first item whose categoryId equals that filter's
	 * selected ID, or --- when the list is empty or nothing matches. Example: TypeFilterID 7 with
	 * item IDs 3, 7, 9 shows the second item's name.
	 */
	private void refreshLabels() {
		final int totalCount = filterIndexes.length;
		for (int i = 0; i < totalCount; i++) {
			if(categoryLists ==null ||categoryLists.get(i)==null ||categoryLists.get(i).size()<=0){
				valueButtons[i].setText("---");
				continue;
			}
			ArrayList<CategoryItem2> items = categoryLists.get(i);
			boolean isMatched = false;

			for(int p=0;p<items.size();p++){
				// The nested conditional only picks the fCategory field for index i, area at 0
				// through company at 5, and compares it with this item's categoryId.
				if(i!=0?(i!=1?(i!=2?(i!=3?(i!=4?(i==5?
						filterRequest.fCategory.CompanyFilterID==items.get(p).categoryId
						:false):filterRequest.fCategory.RiskFilterID==items.get(p).categoryId):
							filterRequest.fCategory.ZoneFilterID==items.get(p).categoryId):
								filterRequest.fCategory.ObjectiveFilterID==items.get(p).categoryId):
							filterRequest.fCategory.TypeFilterID==items.get(p).categoryId):
						filterRequest.fCategory.AreaFilterID==items.get(p).categoryId?true:isMatched){
					isMatched = true;
				}
				if(isMatched){
					valueButtons[i].setText(items.get(p).name);
					break;
				}
			}
			if(!isMatched)
				valueButtons[i].setText("---");
			else
				continue;
		}
	}

	private void updateAreaButtons() {
		// Area ID 0, the value restore falls back to, enables the objective button (2) and
		// disables the zone button (3); any other area flips both.
		if(filterRequest.fCategory.AreaFilterID==0){
			valueButtons[2].setEnabled(true);
			valueButtons[3].setEnabled(false);
		}else{
			valueButtons[2].setEnabled(false);
			valueButtons[3].setEnabled(true);
		}
	}

	/**
	 * Refetches lists 1 to 5 for the current areaIndex, leaving the area list as is, and shows
	 * each list's first name on its button. The first type returned becomes TypeFilterID; the
	 * other IDs stay as the caller set them.
	 */
	private void reloadSubCategories() {
		for(int i=0;i<=5;i++){
			if(i==0)
				continue;
			ArrayList<CategoryItem2> categoryList = categoryLists.get(i);

			// Cleared before the fetch, so if the fetch fails this list stays empty and the method
			// returns without touching the later lists or their buttons.
			categoryList.clear();

			READ_FUND_CATEGORY fc = new READ_FUND_CATEGORY();
			fc.ServiceID = 40;

			switch (i) {
			case 1:
				fc.FilterArea = areaIndex;
				fc.CategoryType = FUND_CATEGORY_TYPE.FUND_TYPE_LIST;
				break;
			case 2:
				fc.FilterArea = areaIndex;
				fc.CategoryType = FUND_CATEGORY_TYPE.FUND_OBJECTIVE_LIST;
				break;
			case 3:
				fc.FilterArea = areaIndex;
				fc.CategoryType = FUND_CATEGORY_TYPE.FUND_ZONE_LIST;
				break;
			case 4:
				fc.FilterArea = areaIndex;
				fc.CategoryType = FUND_CATEGORY_TYPE.FUND_RISK_LIST;
				break;
			case 5:
				fc.FilterArea = areaIndex;
				fc.CategoryType = FUND_CATEGORY_TYPE.FUND_COMPANY_LIST;
				break;
			}
			if (!FundDataInfo.GetCategoryList(fc)) {
				return;
			}
				short size = (short) fc.Count;
				for (short p = 0; p < size; p++)
				{
					if(i==1 && p==0)
						filterRequest.fCategory.TypeFilterID = fc.Category[p].CategoryID;
					categoryList.add(new CategoryItem2(-2,
							new String(fc.Category[p].CategoryName), 1,
							i,
							fc.Category[p].CategoryID, 0, 0,40, 0));
				}
			if(categoryLists!=null&&categoryLists.get(i)!=null&&categoryLists.get(i).size()>0)
				valueButtons[i].setText(categoryLists.get(i).get(0).name);
			else
				valueButtons[i].setText("---");
		}
	}

	public void setHandler(Handler handler) {
	}

	/**
	 * Persists the IDs first so the next view restores them, then returns each fCategory ID under
	 * Filter0 to Filter5, where -1 means no selection.
	 */
	public Bundle getResultBundle() {
		savePreferences();
		Bundle bundle = new Bundle();
		for (int i = 0; i < FundFilterView.filterIndexes.length; i++) {
			int id = -1;
			switch (i) {
			case 0:
				id = FundFilterView.this.filterRequest.fCategory.AreaFilterID;
				break;
			case 1:
				id = FundFilterView.this.filterRequest.fCategory.TypeFilterID;
				break;
			case 2:
				id = FundFilterView.this.filterRequest.fCategory.ObjectiveFilterID;
				break;
			case 3:
				id = FundFilterView.this.filterRequest.fCategory.ZoneFilterID;
				break;
			case 4:
				id = FundFilterView.this.filterRequest.fCategory.RiskFilterID;
				break;
			case 5:
				id = FundFilterView.this.filterRequest.fCategory.CompanyFilterID;
				break;
			}
			String key = "Filter" + i;
			bundle.putInt(key, id);
		}
		return bundle;
	}

	private void savePreferences(){
		// apply writes asynchronously; the keys PrefCol_SelectItemNo0 to PrefCol_SelectItemNo5
		// match those restorePreferences reads.
		SharedPreferences.Editor edit = context.getSharedPreferences("Prefs_Fund", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < filterIndexes.length; i++) {
			int id = 0;
			switch (i) {
			case 0:
				id = filterRequest.fCategory.AreaFilterID;
				break;
			case 1:
				id = filterRequest.fCategory.TypeFilterID;
				break;
			case 2:
				id = filterRequest.fCategory.ObjectiveFilterID;
				break;
			case 3:
				id = filterRequest.fCategory.ZoneFilterID;
				break;
			case 4:
				id = filterRequest.fCategory.RiskFilterID;
				break;
			case 5:
				id = filterRequest.fCategory.CompanyFilterID;
				break;
			}
			edit.putInt("PrefCol_SelectItemNo" +i, id);
		}
		edit.apply();
	}


	/**
	 * Missing keys read as -1, no selection, except the area, where -1 becomes 0, so areaIndex is
	 * never -1 after a restore.
	 */
	private void restorePreferences(){
		SharedPreferences pref = context.getSharedPreferences("Prefs_Fund", Context.MODE_PRIVATE);
		for (int i = 0; i < filterIndexes.length; i++) {
			int id = pref.getInt("PrefCol_SelectItemNo" +i,-1);
			switch (i) {
			case 0:
				if (id == -1)
					id = 0;
				areaIndex = id;
				filterRequest.fCategory.AreaFilterID = id;
				break;
			case 1:
				filterRequest.fCategory.TypeFilterID = id;
				break;
			case 2:
				filterRequest.fCategory.ObjectiveFilterID = id;
				break;
			case 3:
				filterRequest.fCategory.ZoneFilterID = id;
				break;
			case 4:
				filterRequest.fCategory.RiskFilterID = id;
				break;
			case 5:
				filterRequest.fCategory.CompanyFilterID = id;
				break;
			}
		}
	}

	/**
	 * Button that shrinks its own text to fit its width each time it draws.
	 */
	public static class FitTextButton extends Button {
		private Paint paint;

		public FitTextButton(Context context) {
			super(context);
		}

		// Shrinks the text size until the text fits the button width, then centers it vertically.
		private void fitText(String text, int width) {
			// A width of 0, as before layout, skips fitting.
			if (width > 0) {
				if (this.paint == null)
					this.paint = new Paint();
				this.paint.set(getPaint());
				// Starts from the text bounds at the current size and steps the size down 1 px at
				// a time, re-summing per-character widths, until the total fits; e.g. size 20 text
				// 120 px wide in a 100 px space drops a pixel per pass until the sum is at most
				// 100.
				int availableWidth = width - getPaddingLeft() - getPaddingRight();
				int textLen = 0;
				float sizes[] = new float[text.length()];
				Rect rect = new Rect();
				this.paint.getTextBounds(text, 0, text.length(), rect);
				float size = getTextSize();
				int height = getHeight();
				int measure = rect.width();
				while (measure > availableWidth) {
					size -= 1.0f;
					this.paint.setTextSize(size);
					textLen = this.paint.getTextWidths(text, sizes);
					measure = 0;
					for (int i = 0; i < textLen; i++)
						measure = (int) (measure + sizes[i]);
				}
				setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				// textLen is nonzero only when the loop shrank the text; then equal top and bottom
				// padding center the new font height in the button height.
				if (textLen > 0) {
					Paint.FontMetrics metrics = this.paint.getFontMetrics();
					int textHeight = (int) ((metrics.bottom - metrics.top) + 1.0f);
					int padding = (height - textHeight) / 2;
					setPadding(0, padding, 0, padding);
				}
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			String text = getText().toString();
			int widget = getWidth();
			// Runs after drawing, so a shrunk size or new padding shows on the next draw.
			fitText(text, widget);
		}

	}
}
