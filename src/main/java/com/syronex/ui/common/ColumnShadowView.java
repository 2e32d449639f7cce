/*
 * Image view that stretches a drawable named column_shadow, found by name in the app's resources,
 * to fill its bounds using FIT_XY.
 */
package com.syronex.ui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ColumnShadowView extends ImageView {

	public ColumnShadowView(Context context) {
		super(context);
		
		int resid = context.getResources().getIdentifier("column_shadow","drawable",context.getPackageName());
		Drawable drawable = context.getResources().getDrawable(resid);
		setScaleType(ScaleType.FIT_XY);
		setImageDrawable(drawable);
	}

}
