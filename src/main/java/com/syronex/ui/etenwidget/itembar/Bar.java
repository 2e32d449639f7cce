/*
 * Declares an item bar that is both a widget controller and a list data source, and reports each
 * selection through BarListener with its position and record.
 */
package com.syronex.ui.etenwidget.itembar;

import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.WidgetController;

public interface Bar extends WidgetController, ListDataSource {
	public interface BarListener {
		public void onItemSelected(int position, RecordInfo info);
	}

	public void setListener(BarListener listener);
}
