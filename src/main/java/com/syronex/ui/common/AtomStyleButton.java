package com.syronex.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * customize the AtomStyleButton class.
 * to override Button View can use background image.
 */
public class AtomStyleButton extends Button {
	private ResourceHelper resourceHelper;
	
	/**
	 * constructor.
	 * 
	 * @param context
	 *            context.
	 * @param attrs
	 *            attribute.
	 */
	public AtomStyleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStyle(context);
	}

	/**
	 * constructor.
	 * 
	 * @param context
	 *            context.
	 */
	public AtomStyleButton(Context context) {
		super(context);
		initStyle(context);
	}

	/**
	 * Both constructors apply this style. The background is resolved by the name "atombtn_bg", so
	 * a drawable with that name must exist; padding is in pixels.
	 */
	private void initStyle(Context context) {
		resourceHelper = new ResourceHelper(context);
		this.setBackgroundDrawable(getResources().getDrawable(resourceHelper.getDrawableId("atombtn_bg")));
		this.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
		this.setTextColor(Color.WHITE);
		this.setPadding(5, 0, 5, 0);
	}
}
