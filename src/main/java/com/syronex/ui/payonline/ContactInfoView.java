/*
 * Builds a fixed, scrollable contact page with a highlighted title, a block of store and payment
 * instructions, and a centred back button that posts a message through PayOnline.sendMessage.
 */
package com.syronex.ui.payonline;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.ui.common.AtomStyleButton;

public class ContactInfoView extends ScrollView {
	private Context context;
	private float textSize;
	LinearLayout layout = null;
	private TextView titleView;
	private TextView infoView;
	private AtomStyleButton backButton;

	public ContactInfoView(Context context, float textSize) {
		super(context);
		this.context = context;
		this.textSize = textSize;
		// A ScrollView holds only one direct child, so every view goes into this vertical layout,
		// which is added to the scroll view last.
		layout = new LinearLayout(this.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this.context);
		titleView.setText("全省範例門市");
		// Title and button text are 1.2 times the base size, given in raw pixels.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.textSize * 1.2));
		titleView.setTextColor(0xffeec900);
		titleView.setGravity(Gravity.CENTER);
		infoView = new TextView(this.context);
		infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		// The line breaks and leading spaces in this text supply its own indentation.
		infoView.setText("繳款方式：臨櫃辦理，客戶必需提供服務註冊之會員帳號【註冊門號】。\n\n  —台北\n    台北市範例區範例路1號1樓\n    TEL：(02)0000-0000\n");
		backButton = new AtomStyleButton(this.context);
		// These FrameLayout params are replaced when the button is added below with LinearLayout
		// params, which centre it.
		backButton.setLayoutParams(new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT
		));
		backButton.setText("返回前頁");
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.textSize * 1.2));
		backButton.setGravity(Gravity.CENTER);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// back to the main panel
				PayOnline.sendMessage(1, 0, 0, null);
			}
		});
		layout.addView(titleView);
		layout.addView(infoView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
		);
		params.gravity= Gravity.CENTER;
		layout.addView(backButton, params);
		addView(layout);
	}
}
