/*
 * A PageContainer that also remembers the container it was opened from. destroy clears that
 * back-reference before the base teardown, so getPageParent returns null afterwards.
 */
package com.syronex.ui.stockpage;

import android.app.Activity;
import android.content.Context;

public class ChildStockPage extends PageContainer {
	private PageContainer pageParent;

	public ChildStockPage(PageContainer pageParent, Activity activity, Context context, PageContainer.PageListener parentListener, int x, int y) {
		super(activity, context, parentListener, x, y);
		this.pageParent = pageParent;
	}

	@Override
	public void destroy(){
		pageParent = null;
		super.destroy();
	}

	public PageContainer getPageParent() {
		return pageParent;
	}

}
