/*
 * Adapts a list of SelectItemPro rows into grid cells built from GridViewItemLayout, marking each
 * row that also appears in selectedItems with a pushed background and its 1-based position in that
 * list. Data changes reach the view only after setBoardView, since notifyDataSetChanged first
 * passes the board's column count and the item count to GridViewItemLayout and asks the board to
 * update its columns.
 */
package com.syronex.ui.stksel;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.ui.common.AppLog;

import java.util.ArrayList;

/**
 * 選股列表顯示元件
 * 繼承 BaseAdapter。
 * 負責將資料源(ArrayList<SelectItemPro>)轉為列表項目 View
 */
public final class StockListAdapter extends BaseAdapter {
	private float itemTextSize = 16;
	private float countTextSize = 12;
	private Context context;
	private int nameTextId;
	private int indexTextId;
	private int bgResId;
	private int bgPushResId;
	/**
	 * Filled from the second constructor argument; the order in this list gives the number shown
	 * on a pushed cell.
	 */
	public ArrayList<SelectItemPro> selectedItems;
	/**
	 * Filled from the third constructor argument; these are the rows the grid shows.
	 */
	public ArrayList<SelectItemPro> items;
	private StockBoardView boardView;
	/**
	 * Sequence numbers whose cells use the alternate text color instead of white.
	 */
	protected ArrayList<Short> highlightedSeqs = new ArrayList<>();

	/**
	 * @param dataSource 資料源
	 * @param items 使用者選股表列
	 */
	public StockListAdapter(Context context, ArrayList<SelectItemPro> items,
			ArrayList<SelectItemPro> dataSource) {
		super();
		this.context = context;

		Context appContext = this.context.getApplicationContext();
		nameTextId = appContext.getResources().getIdentifier(
				"StockNameText", "id", appContext.getPackageName());
		indexTextId = appContext.getResources().getIdentifier(
				"StockIndexText", "id", appContext.getPackageName());
		bgResId = appContext.getResources().getIdentifier(
				"stock_bg", "drawable", appContext.getPackageName());
		bgPushResId = appContext.getResources().getIdentifier(
				"stock_bg_push2", "drawable", appContext.getPackageName());
		selectedItems = items;
		this.items = dataSource;
	}

	public void setBoardView(StockBoardView boardView) {
		this.boardView = boardView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Without a board the call is dropped, including the base notification, so nothing redraws
		// until setBoardView.
		if (boardView == null)
			return;
		GridViewItemLayout.setGridSize(1, boardView.getNumColumns(), getCount());
		boardView.updateColumns();
		super.notifyDataSetChanged();
	}

	public void setTextSizes(float stockTextSize, float seqTextSize) {
		itemTextSize = stockTextSize;
		countTextSize = seqTextSize;
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewItemLayout item;
		if (convertView == null) {
			item = new GridViewItemLayout(context);
			convertView = item;
			item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			item.setCurrent(1);
			item.mainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
			convertView.setTag(nameTextId, item.mainView);
			convertView.setTag(indexTextId, item.subtitleView);
		} else {
			item = (GridViewItemLayout) convertView;
			// Reused cells get their child views back from tags keyed by the looked-up resource
			// IDs.
			item.mainView = (GridViewItemLayout.AutoSizeTextView) item.getTag(nameTextId);
			item.subtitleView = (TextView) item.getTag(indexTextId);
		}
		// A position past the data returns the cell unchanged.
		if (position >= items.size())
			return convertView;
		int checkedIndex = 0;

		// Services 10 and 9 show the stock ID, every other service the stock name.
		String currText = items.get(position).serviceID == 10
				|| items.get(position).serviceID == 9 ? items.get(position).stockID
				: items.get(position).stockName;
		boolean shouldUpdateText = true;
		// Keep the current text when it only differs by the line break already inserted at breakIndex.
		if (items.get(position).serviceID == 40 && item.mainView.breakIndex >= 0) {
			String testText = item.mainView.getText().toString();

			// Example: name ABCDEF with breakIndex 3 while the view shows ABC, a line break, then
			// DEF compares equal, so the text and its size are kept.
			if (item.mainView.breakIndex < currText.length() && testText.length() > item.mainView.breakIndex && testText.charAt(item.mainView.breakIndex) == '\n') {
				StringBuilder sb = new StringBuilder(currText);
				sb.insert(item.mainView.breakIndex, '\n');
				shouldUpdateText = testText.compareTo(sb.toString()) != 0;
			}
		}

		if (shouldUpdateText) {
			item.mainView.setText(currText);
			item.mainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
		}
		// An empty label on a row with a positive sequence is logged with its service and sequence
		// and shown as ----.
		if (item.mainView.getText().equals("") && items.get(position).stockSeq > 0) {
			AppLog.logError("SERVICE/SEQ", String.format("%d/%d"
					, items.get(position).serviceID
					, items.get(position).stockSeq));
			item.mainView.setText("----");
		}
		boolean isPushed = false;
		final int count = selectedItems.size();
		// Matches on service and sequence; a match at selectedItems index 2 sets checkedIndex to
		// 3, the number shown on the cell.
		for (int i = 0; i < count; i++) {
			if (items.get(position).serviceID == selectedItems.get(i).serviceID
					&& items.get(position).stockSeq == selectedItems.get(i).stockSeq
					&& items.get(position).stockSeq > 0) {
				checkedIndex = i + 1;
				isPushed = true;
				break;
			}
		}

		item.mainView.setTextColor(0xFFFFFFFF);
		item.subtitleView.setTextColor(0xFFFFFFFF);
		if (isPushed) {
			convertView.setBackgroundResource(bgPushResId);
			item.subtitleView.setText(String.valueOf(checkedIndex));
			item.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
			item.subtitleView.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundResource(bgResId);
			item.subtitleView.setVisibility(View.GONE);
		}
		// Applied after the white reset, so highlighting takes effect over both pushed and normal
		// cells.
		if (highlightedSeqs.contains(items.get(position).stockSeq)) {
			item.mainView.setTextColor(0xFFB0D1DA);
			item.subtitleView.setTextColor(0xFFB0D1DA);

		}
		convertView.requestLayout();
		convertView.forceLayout();
		return convertView;
	}

	/**
	 * Service-40 lists skip measuring. Otherwise one scratch cell is measured at each position
	 * with exact width itemSize and exact height 4 times itemTextSize in px (applyDimension
	 * returns a px value unchanged), e.g. 64 px for text size 16.
	 */
	public void measureItems(int itemSize) {
		if (items.size() > 0 && items.get(0).serviceID == 40)
			return;
		GridViewItemLayout measureItem = new GridViewItemLayout(context);
		final int widthSpec = View.MeasureSpec.makeMeasureSpec(itemSize
				, View.MeasureSpec.EXACTLY);
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX
						, 4.0f * itemTextSize, metrics)
				, View.MeasureSpec.EXACTLY);

		for (int i = 0; i < items.size(); i++) {
			measureItem.setPosition(i);
			measureItem.requestLayout();
			measureItem.measure(widthSpec, heightSpec);
		}
	}
}
