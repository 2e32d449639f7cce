/*
 * Shows a modal help dialog that explains the price-alert rules as a numbered, scrollable list.
 * The constructor sets the title and creates the hosting AlertDialog, and show() can then be
 * called any number of times. Each show() dismisses any earlier showing, shows the AlertDialog,
 * and rebuilds the content. The rebuilt content is a black ScrollView holding one TextView per
 * rule, plus an exit button that dismisses it. This whole view is then installed as the dialog
 * window's content.
 */
package com.syronex.ui.etenwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.ui.scale.ScreenScaleManager;

public class PriceRuleDialog extends QuestionDialogView {


	private Context context2;
	private AlertDialog dialog;
	/**
	 * Read once from the scale manager when the instance is initialised. It is applied in pixel
	 * units and passed, cast to int, as the last argument of each numbered-list call.
	 */
	private float textSize9 = ScreenScaleManager.getInstance().getTextSize(17);
	public PriceRuleDialog(Context context,int serviceId, int stockSeq) {
		super(context);
		this.context2 = context;
		setMenuTitle("到價規則說明");
		createDialog();
	}
	
	/**
	 * Touches outside the dialog do not close it, so it closes only through the exit button or an
	 * explicit dismiss().
	 */
	private void createDialog() {
		dialog = new AlertDialog.Builder(context2).create();
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Adds seven rows in a fixed order. Each row has the same width and text size, and most rows
	 * use the same grey colour. The third argument to buildNumberedList is the number displayed,
	 * which gives the sequence 1, 2, 3, 4, then 1, 2 for the two formula rows, then 5. The two
	 * formula rows also use a different colour and a different second argument.
	 */
	private void buildContent() {
		
		LinearLayout contentLayout = new LinearLayout(context2);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		TextView tv1 = new TextView(context2);
		tv1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize9);
		tv1.setTextColor(-2894893);
		String[] content1 = new String[]{"獲利價、停損價:為向上/下穿價後警 示一次，待下次穿價警示第二次， 以此類推"};
		CharSequence sequencedText = NumberedListBuilder.buildNumberedList(content1, 745345086, 1, (int) textSize9);
		tv1.setText(sequencedText);
		contentLayout.addView(tv1);
		
		TextView tv2 = new TextView(context2);
		tv2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize9);
		tv2.setTextColor(-2894893);
		String[] content2 = new String[]{"爆總量:設定後僅提示一次"};
		CharSequence sequencedText2 = NumberedListBuilder.buildNumberedList(content2, 745345086, 2, (int) textSize9);
		tv2.setText(sequencedText2);
		contentLayout.addView(tv2);
		
		TextView tv3 = new TextView(context2);
		tv3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize9);
		tv3.setTextColor(-2894893);
		String[] content3 = new String[]{"日漲幅、日跌幅:為向上/下穿越條件 後警示一次，待下次穿越條件警示 第二次，以此類推"};
		CharSequence sequencedText3 = NumberedListBuilder.buildNumberedList(content3, 745345086, 3, (int) textSize9);
		tv3.setText(sequencedText3);
		contentLayout.addView(tv3);
		
		TextView tv4 = new TextView(context2);
		tv4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize9);
		tv4.setTextColor(-2894893);
		String[] content4 = new String[]{"上漲價、下跌價:為向上/下穿越條件 後警示一次，待下次穿越條件警示 第二次，以此類推"};
		CharSequence sequencedText4 = NumberedListBuilder.buildNumberedList(content4, 745345086, 4, (int) textSize9);
		tv4.setText(sequencedText4);
		contentLayout.addView(tv4);
		
		TextView tv5 = new TextView(context2);
		tv5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize9);
		tv5.setTextColor(-1128192);
		String[] content5 = new String[]{"上漲價到價為:參考價+設定之上漲值"};
		CharSequence sequencedText5 = NumberedListBuilder.buildNumberedList(content5, 745345085, 1, (int) textSize9);
		tv5.setText(sequencedText5);
		contentLayout.addView(tv5);
		
		TextView tv6 = new TextView(context2);
		tv6.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv6.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize9);
		tv6.setTextColor(-1128192);
		String[] content6 = new String[]{"下跌價到價為:參考價-設定之下跌值"};
		CharSequence sequencedText6 = NumberedListBuilder.buildNumberedList(content6, 745345085, 2, (int) textSize9);
		tv6.setText(sequencedText6);
		contentLayout.addView(tv6);
		
		TextView tv7 = new TextView(context2);
		tv7.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv7.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize9);
		tv7.setTextColor(-2894893);
		String[] content7 = new String[]{"盤中瞬間巨量:單量 >= (5 日均量的 2%)"};
		CharSequence sequencedText7 = NumberedListBuilder.buildNumberedList(content7, 745345086, 5, (int) textSize9);
		tv7.setText(sequencedText7);
		contentLayout.addView(tv7);
		
		// The scroll view fills its parent while the inner layout wraps its height, so a long list
		// scrolls instead of being clipped.
		ViewGroup.LayoutParams contentViewlayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        ScrollView sView = new ScrollView(context2);
        sView.setLayoutParams (contentViewlayout);
        sView.setBackgroundColor(Color.BLACK);		
		sView.addView(contentLayout);
		
		setPositiveBtnText("離開");
		setPositiveBtnOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
		
		// This runs after dialog.show() in show(), so the showing dialog's window has its content
		// replaced with this whole view.
		setView(sView);
		onBackPressed();
		dialog.getWindow().setContentView(this);
	}
	
	/**
	 * Dismissing first keeps repeated calls from stacking. Every call builds a fresh ScrollView
	 * and set of rows. Any exception is printed and not rethrown.
	 */
	public void show() {
		
		this.dismiss();
		try {
			dialog.show();
			buildContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Exceptions from dismissing are swallowed silently.
	 */
	public void dismiss() {
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
}
