/*
 * Builds a dark header bar for a ranking list, with a dropdown of ranking kinds at the left, a
 * dropdown of warrant kinds beside it and a yellow date-or-time label at the right edge. The
 * constructor's order matters: titles and saved selections are loaded before the dropdowns are
 * made, so they open on the saved choices. The font size is read before anything it sizes. Choices
 * reach the RankingListener with a request id that tells the two dropdowns apart, and the chosen
 * kinds and date text are written to the "pref" preferences when the view leaves its window.
 */
package com.syronex.ui.warrant.hotrank;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.StockListHelper;

import java.util.ArrayList;

public class RankingView extends RelativeLayout {

	public interface RankingListener {
		public void onSelectionChanged(int requestID, int selectIndex);
	}

	private Context context;
	private ArrayList<RankItem> items;
	private int rankType;
	private int warrantType;
	private int fontSize;
	private String rankDateTime;

	/**
	 * Distinct ids fixed at construction: the warrant dropdown is placed by the ranking dropdown's
	 * id, and setRankDateOrTime finds the label by its id.
	 */
	private final int rankTypeMenuId = StockListHelper.nextRequestId();
	private final int warrantTypeMenuId = StockListHelper.nextRequestId();
	private final int dateTimeViewId = StockListHelper.nextRequestId();

	private RankingListener listener;

	public RankingView(Context context, RankingListener listener) {
		super(context, null, 0);

		this.context = context;
		this.listener = listener;

		loadItems();
		restorePreferences();
		applyBackground();
		loadFontSize();
		addRankTypeMenu();
		addWarrantTypeMenu();
		addDateTimeView();
	}

	/**
	 * An item's index in this list is its position in the ranking dropdown; getItem and
	 * getRankCount read the same list.
	 */
	private void loadItems() {
		items = new ArrayList<RankItem>();
		RankItem item = new RankItem();
		item.title = "新發行權證";
		item.type = 0;
		items.add(item);

		item = new RankItem();
		item.title = "將到期權證";
		item.type = 1;
		items.add(item);

		item = new RankItem();
		item.title = "成交量排行";
		item.type = 1;
		items.add(item);

		item = new RankItem();
		item.title = "漲幅排行";
		item.type = 2;
		items.add(item);

		item = new RankItem();
		item.title = "跌幅排行";
		item.type = 3;
		items.add(item);

		item = new RankItem();
		item.title = "自營商買超";
		item.type = 5;
		items.add(item);

		item = new RankItem();
		item.title = "自營商賣超";
		item.type = 6;
		items.add(item);

	}

	private void applyBackground() {
		setBackgroundColor(0xff3c3c3c);
	}

	private void loadFontSize() {
		// Scaled from a base of 18 and truncated to whole pixels, which is why labels apply it
		// with COMPLEX_UNIT_PX.
		fontSize = (int) ScreenScaleManager.getInstance().getTextSize(18);
	}

	private void addRankTypeMenu() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			list.add(items.get(i).title);
		}
		ComboSpinner menu = createMenu(list, rankTypeMenuId, rankType);
		menu.setAction(new MenuDialog.SelectionListener() {

			@Override
			public void onItemSelected(int position) {
				notifySelectionChanged(330583677, position);

			}
		});
		RelativeLayout.LayoutParams params = createMenuParams(list);
		params.addRule(ALIGN_PARENT_LEFT);
		menu.setMenuWidth(params.width);
		params.addRule(CENTER_VERTICAL);
		addView(menu, params);
		menu.setGravity(Gravity.CENTER_VERTICAL);
	}

	private void addWarrantTypeMenu() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("全部");
		list.add("認購");
		list.add("認售");
		list.add("牛證");
		list.add("熊證");

		ComboSpinner menu = createMenu(list, warrantTypeMenuId, warrantType);
		menu.setAction(new MenuDialog.SelectionListener() {

			@Override
			public void onItemSelected(int position) {
				// Stored before the listener runs, so getWarrantType already returns the new
				// position inside the callback.
				warrantType = position;
				notifySelectionChanged(330583678, position);
			}
		});
		RelativeLayout.LayoutParams params = createMenuParams(list);
		params.addRule(RIGHT_OF, rankTypeMenuId);
		menu.setMenuWidth(params.width);
		params.addRule(CENTER_VERTICAL);
		addView(menu, params);
		menu.setGravity(Gravity.CENTER_VERTICAL);
	}

	private void addDateTimeView() {
		TextView label = new TextView(context);
		label.setId(dateTimeViewId);
		label.setGravity(Gravity.CENTER_VERTICAL);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		label.setTextColor(0xffffff00);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.leftMargin = 2;
		params.rightMargin = 2;
		params.addRule(ALIGN_PARENT_RIGHT);
		addView(label, params);
	}

	public void setRankDateOrTime(String dateTime) {
		TextView label = (TextView) findViewById(dateTimeViewId);
		label.setText(dateTime);
		label.invalidate();
	}

	private ComboSpinner createMenu(ArrayList<String> list, int id, int selectIndex) {
		String[] array = new String[list.size()];
		list.toArray(array);
		ComboSpinner menu = new ComboSpinner(context, array, 2);
		menu.setId(id);
		menu.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		menu.setSelected(selectIndex);
		return menu;
	}

	/**
	 * Width is the longest title's length plus 2, times the font size. If maxLength gives 5 and
	 * fontSize is 18, the menu is 7 × 18 = 126 px wide, at the bar's full height.
	 */
	private RelativeLayout.LayoutParams createMenuParams(ArrayList<String> titles) {
		int maxWidth = StockListHelper.maxLength(titles) + 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(maxWidth * fontSize,
				LayoutParams.MATCH_PARENT);
		// x offset
		params.leftMargin = 5;
		params.rightMargin = 5;
		params.addRule(CENTER_VERTICAL);
		return params;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Saved before the superclass call, so the next RankingView reading the same preferences
		// opens on these choices.
		savePreferences();
		super.onDetachedFromWindow();
	}

	private void restorePreferences() {
		// When nothing was saved, both dropdowns start on their first entry.
		SharedPreferences preferences = context.getSharedPreferences("pref", 0);
		rankType = preferences.getInt("HOT_RANKINGRANK_TYPE", 0);
		warrantType = preferences.getInt("HOT_RANKINGWARRANT_TYPE", 0);
		rankDateTime = preferences.getString("HOT_RANKINGRANK_DATE_TIME", "");
	}

	private void savePreferences() {
		SharedPreferences.Editor editor = context.getSharedPreferences("pref", 0).edit();
		editor.putInt("HOT_RANKINGRANK_TYPE", rankType);
		editor.putInt("HOT_RANKINGWARRANT_TYPE", warrantType);
		editor.putString("HOT_RANKINGRANK_DATE_TIME", rankDateTime);
		editor.commit();
	}

	private void notifySelectionChanged(int requestID, int selectIndex) {
		if (listener != null) {
			listener.onSelectionChanged(requestID, selectIndex);
		}
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getWarrantType() {
		return warrantType;
	}

	public int getRankType() {
		return rankType;
	}

	public void setRankType(int type) {
		this.rankType = type;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getRankCount() - 1, as
	 * ArrayList.get does.
	 */
	public RankItem getItem(int item) {
		return items.get(item);
	}

	public int getRankCount() {
		return items.size();
	}

	public class RankItem {
		public String title;// 排行項目名稱
		public int type;
	}

}
