/*
 * Builds and immediately shows a dialog for choosing which of three stored dial numbers to use and
 * for editing those numbers. When the primary service is running, it also offers a default
 * buy/sell side for securities orders and, unless AppInfo.getMaxRetryCount() returns 22 or 23, for
 * futures/options orders. The constructor loads DialPhoneSetting and OrderSetting through
 * Settings2. buildViews then creates every row, and initDialog wraps the content in a
 * QuestionDialogView with OK and Cancel buttons. Touch listeners keep the dial index, voucherType
 * and expiryType in step with the radios, and the OK handler is the only place that persists them.
 */
package com.syronex.ui.etenwidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.config.AppServices;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.Settings2;
import com.syronex.ui.common.Settings2.DialPhoneSetting;
import com.syronex.ui.common.Settings2.OrderSetting;
import com.syronex.ui.scale.ScreenScaleManager;

/**
 * No RadioGroup is used and each radio sits in its own row or among plain views, so every touch
 * listener clears the sibling radios by hand. Touch listeners run for each MotionEvent of a
 * gesture (down, move, up), so their bodies are written to be repeatable.
 */
public class OrderSettingsDialog extends Dialog {
	private Context appContext;
	private LinearLayout contentLayout;
	/**
	 * The suffixes 1 to 3 line up across these four groups. The nth radio, label and input sit in
	 * phoneRow n and stand for dial index n-1 and phone number slot n-1.
	 */
	RadioButton phoneRadio1, phoneRadio2, phoneRadio3;
	TextView phoneLabel1, phoneLabel2, phoneLabel3;
	EditText phoneInput1, phoneInput2, phoneInput3;
	LinearLayout phoneRow1, phoneRow2, phoneRow3;
	TextView phoneTitle, voucherTitle, expiryTitle;
	/**
	 * Loaded fresh in buildViews. Radio touches change its dial index in memory, but it reaches
	 * storage only through save() in the OK handler's success branch, so Cancel drops those
	 * changes.
	 */
	private DialPhoneSetting phoneSettings;
	private OrderSetting orderSettings;
	private QuestionDialogView dialogFrame = null;
	/**
	 * Row captions, indexed 0 to 2 to match the three phone rows.
	 */
	private static String[] groupNames = { "第一組", "第二組", "第三組" };
	TextView voucherDefaultTypeLabel, expiryDefaultTypeLabel;
	LinearLayout voucherTypeRow, expiryTypeRow;
	RadioButton voucherNoneRadio, voucherBuyRadio, voucherSellRadio;
	TextView voucherNoneLabel, voucherBuyLabel, voucherSellLabel;
	RadioButton expiryNoneRadio, expiryBuyRadio, expirySellRadio;
	TextView expiryNoneLabel, expiryBuyLabel, expirySellLabel;
	/**
	 * The value 0 selects the none radio, 1 selects buy and 2 selects sell, as the touch handlers
	 * set them. It starts from getBrokerOrder and is written back on OK even when the securities
	 * section was never built, which leaves the stored value unchanged.
	 */
	private int voucherType = 0;
	/**
	 * Same 0/1/2 scheme as voucherType, taken from getFutureOptionOrder. It is saved on OK whether
	 * or not the futures/options rows were shown.
	 */
	private int expiryType = 0;
	/**
	 * Both builders are created on first use and kept. Each show call resets their title, message
	 * and buttons before showing a new alert.
	 */
	AlertDialog.Builder invalidPhoneBuilder;
	AlertDialog.Builder exitConfirmBuilder;
	ResourceHelper resourceLoader;

	/**
	 * Returns the painted width of text at the given pixel size plus a margin of 15 plus the size
	 * itself. For example, a size of 30 and a measured width of 150 give 195.
	 */
	private float measureTextWidth(float size, String text) {
		TextPaint t = new TextPaint();
		t.setTextSize(size);
		return t.measureText(text) + 15 + size;
	}

	public OrderSettingsDialog(Context context) {
		// The theme is looked up by name at runtime. If no such style exists, getIdentifier
		// returns 0 and Dialog falls back to its default theme.
		super(context, context.getResources().getIdentifier("ThemeTransparentDialog", "style", context.getPackageName()));
		this.appContext = context;
		resourceLoader = new ResourceHelper(context);
		// buildViews must run first, because initDialog attaches contentLayout and reads the phone
		// fields in its button handlers.
		buildViews();
		initDialog();
	}

	private void buildViews() {

		// Each view is created only while its field is still null, so the fields persist across
		// calls, but the rows and listeners below are added again on every run.
		if (null == phoneRow1) {
			phoneRow1 = new LinearLayout(appContext);
		}
		if (null == phoneRow2) {
			phoneRow2 = new LinearLayout(appContext);
		}
		if (null == phoneRow3) {
			phoneRow3 = new LinearLayout(appContext);
		}
		if (null == contentLayout) {
			contentLayout = new LinearLayout(appContext);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
		}
		if (null == phoneRadio1) {
			phoneRadio1 = new RadioButton(appContext);
		}
		if (null == phoneRadio2) {
			phoneRadio2 = new RadioButton(appContext);
		}
		if (null == phoneRadio3) {
			phoneRadio3 = new RadioButton(appContext);
		}

		if (null == phoneLabel1) {
			phoneLabel1 = new TextView(appContext);
		}
		if (null == phoneLabel2) {
			phoneLabel2 = new TextView(appContext);
		}
		if (null == phoneLabel3) {
			phoneLabel3 = new TextView(appContext);
		}

		if (null == phoneInput1) {
			phoneInput1 = new EditText(appContext);
		}
		if (null == phoneInput2) {
			phoneInput2 = new EditText(appContext);
		}
		if (null == phoneInput3) {
			phoneInput3 = new EditText(appContext);
		}

		// Both settings objects are read from storage here, so each new dialog starts from the
		// last saved values.
		phoneSettings = com.syronex.ui.common.Settings2.loadTelPhoneOrder(appContext);
		orderSettings = com.syronex.ui.common.Settings2.loadPublicOrder(appContext);
		voucherType = orderSettings.getBrokerOrder();
		expiryType = orderSettings.getFutureOptionOrder();

		// Title
		if (null == phoneTitle) {
			phoneTitle = new TextView(appContext);
		}
		phoneTitle.setText("電話下單設定");
		phoneTitle.setTextColor(0xFFFFC000);
		phoneTitle.setTypeface(Typeface.DEFAULT_BOLD);
		phoneTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenScaleManager.getInstance().getTextSize(25));
		phoneTitle.setGravity(Gravity.CENTER);
		contentLayout.addView(phoneTitle);

		// Maps the stored dial index 0, 1 or 2 to its radio. Any other value checks the first
		// radio and sets the index to 0 in memory only. For example, a stored 5 becomes 0 and
		// stays 0 in storage until OK saves it.
		if (phoneSettings.getDialIndex() == 0) {
			phoneRadio1.setChecked(true);
		} else if (phoneSettings.getDialIndex() == 1) {
			phoneRadio2.setChecked(true);
		} else if (phoneSettings.getDialIndex() == 2) {
			phoneRadio3.setChecked(true);
		} else {
			phoneRadio1.setChecked(true);
			phoneSettings.setDialIndex((byte) 0);
		}

		phoneRadio1.setButtonDrawable(resourceLoader.getDrawableId("radio_button"));
		phoneRadio2.setButtonDrawable(resourceLoader.getDrawableId("radio_button"));
		phoneRadio3.setButtonDrawable(resourceLoader.getDrawableId("radio_button"));

		// set contentLayout size.
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// The content size is 76% of the screen width (0.8 × 0.95) and 72% of the height (0.9 ×
		// 0.8), so it fits inside the 80% × 90% frame made in initDialog. On a 1080×1920 screen
		// this gives 820×1382.
		contentLayout.setLayoutParams(
				new LayoutParams((int) (metrics.widthPixels * 0.8 * 0.95), (int) (metrics.heightPixels * 0.9 * 0.80)));
		// phone 1
		RelativeLayout.LayoutParams phoneRadio1Param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Returning false lets the radio's own click handling still check it. The listener clears
		// the other two radios and records dial index 0.
		phoneRadio1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				phoneRadio2.setChecked(false);
				phoneRadio3.setChecked(false);
				phoneSettings.setDialIndex((byte) 0);
				// When the chosen slot is still empty, the listener makes its input focusable
				// again, since it may have been disabled below, then focuses it and raises the
				// soft keyboard so the user can type the number at once.
				if (phoneInput1.getText().toString().equals("")) {
					phoneInput1.setFocusable(true);
					phoneInput1.setFocusableInTouchMode(true);
					// 请求获得焦点
					phoneInput1.requestFocus();

					InputMethodManager imm = (InputMethodManager) phoneInput1.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(phoneInput1, 0);
				}
				return false;
			}

		});
		// Ids 1 to 9 are assigned by hand to the radios, labels and inputs. Only the label ids 4
		// to 6 are referenced again, by the inputs' layout rules.
		phoneRadio1.setId(1);
		phoneRadio1.setPadding(3, 9, 0, 9);
		phoneRow1.addView(phoneRadio1, phoneRadio1Param);

		// phone 2
		RelativeLayout.LayoutParams phoneRadio2Param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		phoneRadio2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				phoneRadio1.setChecked(false);
				phoneRadio3.setChecked(false);
				phoneSettings.setDialIndex((byte) 1);
				if (phoneInput2.getText().toString().equals("")) {
					phoneInput2.setFocusable(true);
					phoneInput2.setFocusableInTouchMode(true);
					// 请求获得焦点
					phoneInput2.requestFocus();

					InputMethodManager imm = (InputMethodManager) phoneInput2.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(phoneInput2, 0);
				}
				return false;
			}

		});
		phoneRadio2.setId(2);
		phoneRadio2.setPadding(3, 9, 0, 9);
		phoneRow2.addView(phoneRadio2, phoneRadio2Param);

		// phone 3
		RelativeLayout.LayoutParams phoneRadio3Param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		phoneRadio3.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				phoneRadio1.setChecked(false);
				phoneRadio2.setChecked(false);
				phoneSettings.setDialIndex((byte) 2);
				if (phoneInput3.getText().toString().equals("")) {
					phoneInput3.setFocusable(true);
					phoneInput3.setFocusableInTouchMode(true);
					// 请求获得焦点
					phoneInput3.requestFocus();

					InputMethodManager imm = (InputMethodManager) phoneInput3.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(phoneInput3, 0);
				}
				return false;
			}

		});
		phoneRadio3.setId(3);
		phoneRadio3.setPadding(3, 9, 0, 9);
		phoneRow3.addView(phoneRadio3, phoneRadio3Param);

		RelativeLayout.LayoutParams phoneLabel1Param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Id 4 is the anchor named by phoneInput1Param's RIGHT_OF and ALIGN_TOP rules. Labels 2
		// and 3 serve inputs 2 and 3 in the same way through ids 5 and 6.
		phoneLabel1.setId(4);
		phoneLabel1.setText(groupNames[0]);
		phoneLabel1.setTextColor(Color.WHITE);
		phoneLabel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		phoneLabel1.setPadding(0, 9, 0, 9);
		phoneRow1.addView(phoneLabel1, phoneLabel1Param);

		RelativeLayout.LayoutParams phoneLabel2Param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		phoneLabel2.setId(5);
		phoneLabel2.setText(groupNames[1]);
		phoneLabel2.setTextColor(Color.WHITE);
		phoneLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		phoneRow2.addView(phoneLabel2, phoneLabel2Param);
		phoneLabel2.setPadding(0, 9, 0, 9);

		RelativeLayout.LayoutParams phoneLabel3Param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		phoneLabel3.setId(6);
		phoneLabel3.setText(groupNames[2]);
		phoneLabel3.setTextColor(Color.WHITE);
		phoneLabel3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		phoneRow3.addView(phoneLabel3, phoneLabel3Param);
		phoneLabel3.setPadding(0, 9, 0, 9);

		// Phone Number 1
		RelativeLayout.LayoutParams phoneInput1Param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		phoneInput1.setId(7);
		// The single-argument setTextSize uses sp units, so the size here is 17sp.
		phoneInput1.setTextSize(17);
		// A numeric keyboard, a single line and the 10-character LengthFilter below limit what can
		// be typed into each number field.
		phoneInput1.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneInput1.setSingleLine(true);

		// getPhoneNumbers() must hold at least three entries, because slots 0 to 2 are read
		// directly into the three inputs.
		phoneInput1.setText(phoneSettings.getPhoneNumbers()[0]);
		phoneInput1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		phoneRow1.addView(phoneInput1, phoneInput1Param);
		// The rules are added to the params object after addView. They refer to label id 4, so the
		// label must keep that id.
		phoneInput1Param.addRule(RelativeLayout.RIGHT_OF, 4);
		phoneInput1Param.addRule(RelativeLayout.ALIGN_TOP, 4);

		// Phone Number2
		RelativeLayout.LayoutParams phoneInput2Param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		phoneInput2.setId(8);
		phoneInput2.setTextSize(17);
		phoneInput2.setSingleLine(true);
		phoneInput2.setInputType(InputType.TYPE_CLASS_NUMBER);

		phoneInput2.setText(phoneSettings.getPhoneNumbers()[1]);
		phoneInput2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		phoneRow2.addView(phoneInput2, phoneInput2Param);
		phoneInput2Param.addRule(RelativeLayout.RIGHT_OF, 5);
		phoneInput2Param.addRule(RelativeLayout.ALIGN_TOP, 5);

		// Phone Number3
		RelativeLayout.LayoutParams phoneInput3Param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		phoneInput3.setId(9);
		phoneInput3.setTextSize(17);
		phoneInput3.setSingleLine(true);
		phoneInput3.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneInput3.setText(phoneSettings.getPhoneNumbers()[2]);
		phoneInput3.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		phoneRow3.addView(phoneInput3, phoneInput3Param);
		phoneInput3Param.addRule(RelativeLayout.RIGHT_OF, 6);
		phoneInput3Param.addRule(RelativeLayout.ALIGN_TOP, 6);

		contentLayout.addView(phoneRow1);
		contentLayout.addView(phoneRow2);
		contentLayout.addView(phoneRow3);

		// If any number is already stored, all three inputs are made unfocusable, so the dialog
		// does not open with a field focused and the keyboard up. Touching an input or an empty
		// row's radio restores focusability.
		if (!phoneInput1.getText().toString().equals("") || !phoneInput2.getText().toString().equals("")
				|| !phoneInput3.getText().toString().equals("")) {
			phoneInput1.setFocusable(false);
			phoneInput2.setFocusable(false);
			phoneInput3.setFocusable(false);
		}

		// requestFocus runs before focusability is restored, so it can fail on the first event of
		// a touch. Later events of the same gesture reach this listener again and find the view
		// focusable. Returning false keeps the EditText's normal touch handling.
		phoneInput1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				phoneInput1.requestFocus();
				phoneInput1.setFocusable(true);
				phoneInput1.setFocusableInTouchMode(true);
				return false;
			}

		});

		phoneInput2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				phoneInput2.requestFocus();
				phoneInput2.setFocusable(true);
				phoneInput2.setFocusableInTouchMode(true);
				return false;
			}

		});

		phoneInput3.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				phoneInput3.requestFocus();
				phoneInput3.setFocusable(true);
				phoneInput3.setFocusableInTouchMode(true);
				return false;
			}

		});

		// The securities section, and the futures/options section nested inside it, are built only
		// while AppServices reports the primary service as running. Otherwise only the phone rows
		// are shown.
		if (AppServices.isPrimaryServiceRunning()) {

			// Voucher settings
			// Title
			if (null == voucherTitle) {
				voucherTitle = new TextView(appContext);
			}
			voucherTitle.setText("證券下單設定");
			voucherTitle.setTextColor(0xFFFFC000);
			voucherTitle.setTypeface(Typeface.DEFAULT_BOLD);
			

			// The title keeps the scaled size for 25 unless its padded width exceeds 80% of the
			// screen width. In that case the loop below shrinks it.
			float labelSize = ScreenScaleManager.getInstance().getTextSize(25);
			int measuredWidth = (int) measureTextWidth(labelSize, "證券下單設定");
			int windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;
			
			// shrink the title by 10% steps until it fits within 80% of the screen width
			if( measuredWidth > windowWidth * 0.8 ){
				// The size is truncated to an integer before shrinking, so each step works on
				// whole pixels.
				int labelSizeInt  = (int)ScreenScaleManager.getInstance().getTextSize(25);
				
				do{
					// Each pass cuts the size by 10% and truncates it. For example, 40 becomes 36,
					// then 32 (from 32.4), then 28. The loop re-measures after each cut and
					// continues until the padded width falls strictly below 80% of the screen
					// width.
					labelSizeInt = (int)(0.90*(double)labelSizeInt);

					labelSize = (float) labelSizeInt;
					
					measuredWidth = (int) measureTextWidth(labelSize, "證券下單設定");
					
					windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;
				}while((double)windowWidth*0.8 <= (float)measuredWidth);
				
				// Pixel units are used so that the computed size is applied exactly as measured.
				voucherTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						labelSize);
			}else{
				voucherTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ScreenScaleManager.getInstance().getTextSize(25));
			}
			voucherTitle.setGravity(Gravity.CENTER);
			contentLayout.addView(voucherTitle);

			// Default buy sell
			if (null == voucherDefaultTypeLabel) {
				voucherDefaultTypeLabel = new TextView(appContext);
			}
			voucherDefaultTypeLabel.setText("預設買賣別");
			voucherDefaultTypeLabel.setTextColor(Color.WHITE);
			voucherDefaultTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			voucherDefaultTypeLabel.setGravity(Gravity.LEFT);
			contentLayout.addView(voucherDefaultTypeLabel);

			if (null == voucherTypeRow) {
				voucherTypeRow = new LinearLayout(appContext);
			}
			if (null == voucherNoneRadio) {
				voucherNoneRadio = new RadioButton(appContext);
			}
			if (null == voucherBuyRadio) {
				voucherBuyRadio = new RadioButton(appContext);
			}
			if (null == voucherSellRadio) {
				voucherSellRadio = new RadioButton(appContext);
			}
			if (null == voucherNoneLabel) {
				voucherNoneLabel = new TextView(appContext);
			}
			if (null == voucherBuyLabel) {
				voucherBuyLabel = new TextView(appContext);
			}
			if (null == voucherSellLabel) {
				voucherSellLabel = new TextView(appContext);
			}

			voucherNoneRadio.setButtonDrawable(resourceLoader.getDrawableId("radio_button"));
			voucherBuyRadio.setButtonDrawable(resourceLoader.getDrawableId("radio_button"));
			voucherSellRadio.setButtonDrawable(resourceLoader.getDrawableId("radio_button"));

			// A voucherType outside 0 to 2 checks none of the three radios and leaves voucherType
			// unchanged, so OK writes the same value back.
			if (voucherType == 0) {
				voucherNoneRadio.setChecked(true);
				voucherBuyRadio.setChecked(false);
				voucherSellRadio.setChecked(false);
			} else if (voucherType == 1) {
				voucherNoneRadio.setChecked(false);
				voucherBuyRadio.setChecked(true);
				voucherSellRadio.setChecked(false);
			} else if (voucherType == 2) {
				voucherNoneRadio.setChecked(false);
				voucherBuyRadio.setChecked(false);
				voucherSellRadio.setChecked(true);
			}
			voucherNoneRadio.setPadding(3, 9, 0, 9);
			// Each of the three handlers checks its own radio, clears the other two and stores 0,
			// 1 or 2 in voucherType. Returning false keeps the radio's default touch handling.
			voucherNoneRadio.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {

					voucherNoneRadio.setChecked(true);
					voucherBuyRadio.setChecked(false);
					voucherSellRadio.setChecked(false);
					voucherType = 0;
					return false;
				}

			});

			voucherBuyRadio.setPadding(3, 9, 0, 9);
			voucherBuyRadio.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {

					voucherNoneRadio.setChecked(false);
					voucherBuyRadio.setChecked(true);
					voucherSellRadio.setChecked(false);
					voucherType = 1;
					return false;
				}

			});

			voucherSellRadio.setPadding(3, 9, 0, 9);
			voucherSellRadio.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {

					voucherNoneRadio.setChecked(false);
					voucherBuyRadio.setChecked(false);
					voucherSellRadio.setChecked(true);
					voucherType = 2;
					return false;
				}

			});

			// The row reads radio, label, radio, label, radio, label. Every item except the first
			// radio gets a 5-pixel left margin to separate the pairs.
			LinearLayout.LayoutParams noneRadioLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			voucherTypeRow.addView(voucherNoneRadio, noneRadioLayout);
			voucherNoneLabel.setText("不帶");
			voucherNoneLabel.setTextColor(Color.WHITE);
			voucherNoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			voucherNoneLabel.setPadding(0, 9, 0, 9);

			LinearLayout.LayoutParams noneLabelLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			noneLabelLayout.leftMargin = 5;
			voucherTypeRow.addView(voucherNoneLabel, noneLabelLayout);

			LinearLayout.LayoutParams buyRadioLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			buyRadioLayout.leftMargin = 5;
			voucherTypeRow.addView(voucherBuyRadio, buyRadioLayout);
			voucherBuyLabel.setText("買進");
			voucherBuyLabel.setTextColor(Color.WHITE);
			voucherBuyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			voucherBuyLabel.setPadding(0, 9, 0, 9);

			LinearLayout.LayoutParams buyLabelLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			buyLabelLayout.leftMargin = 5;
			voucherTypeRow.addView(voucherBuyLabel, buyLabelLayout);

			LinearLayout.LayoutParams sellRadioLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			sellRadioLayout.leftMargin = 5;
			voucherTypeRow.addView(voucherSellRadio, sellRadioLayout);
			voucherSellLabel.setText("賣出");
			voucherSellLabel.setTextColor(Color.WHITE);
			voucherSellLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			voucherSellLabel.setPadding(0, 9, 0, 9);

			LinearLayout.LayoutParams sellLabelLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			sellLabelLayout.leftMargin = 5;
			voucherTypeRow.addView(voucherSellLabel, sellLabelLayout);

			contentLayout.addView(voucherTypeRow);

			// Expiry settings
			// Title
			if (null == expiryTitle) {
				expiryTitle = new TextView(appContext);
			}

			// The futures/options title, label and radio row are added only when
			// getMaxRetryCount() returns neither 22 nor 23. expiryType is still loaded and saved
			// in every case.
			if (AppInfo.getMaxRetryCount() != 22 && AppInfo.getMaxRetryCount() != 23) {
				expiryTitle.setText("期選下單設定");
				expiryTitle.setTextColor(0xFFFFC000);
				expiryTitle.setTypeface(Typeface.DEFAULT_BOLD);
				expiryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ScreenScaleManager.getInstance().getTextSize(25));
				expiryTitle.setGravity(Gravity.CENTER);
				contentLayout.addView(expiryTitle);

				// Default buy sell
				if (null == expiryDefaultTypeLabel) {
					expiryDefaultTypeLabel = new TextView(appContext);
				}
				expiryDefaultTypeLabel.setText("預設買賣別");
				expiryDefaultTypeLabel.setTextColor(Color.WHITE);
				expiryDefaultTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				expiryDefaultTypeLabel.setGravity(Gravity.LEFT);
				contentLayout.addView(expiryDefaultTypeLabel);
				if (null == expiryTypeRow) {
					expiryTypeRow = new LinearLayout(appContext);
				}
				if (null == expiryNoneRadio) {
					expiryNoneRadio = new RadioButton(appContext);
				}
				if (null == expiryBuyRadio) {
					expiryBuyRadio = new RadioButton(appContext);
				}
				if (null == expirySellRadio) {
					expirySellRadio = new RadioButton(appContext);
				}
				if (null == expiryNoneLabel) {
					expiryNoneLabel = new TextView(appContext);
				}
				if (null == expiryBuyLabel) {
					expiryBuyLabel = new TextView(appContext);
				}
				if (null == expirySellLabel) {
					expirySellLabel = new TextView(appContext);
				}

				expiryNoneRadio.setButtonDrawable(resourceLoader.getDrawableId("radio_button"));
				expiryBuyRadio.setButtonDrawable(resourceLoader.getDrawableId("radio_button"));
				expirySellRadio.setButtonDrawable(resourceLoader.getDrawableId("radio_button"));

				// Follows the same mapping as the voucher radios. A value outside 0 to 2 leaves
				// all three unchecked.
				if (expiryType == 0) {
					expiryNoneRadio.setChecked(true);
					expiryBuyRadio.setChecked(false);
					expirySellRadio.setChecked(false);
				} else if (expiryType == 1) {
					expiryNoneRadio.setChecked(false);
					expiryBuyRadio.setChecked(true);
					expirySellRadio.setChecked(false);
				} else if (expiryType == 2) {
					expiryNoneRadio.setChecked(false);
					expiryBuyRadio.setChecked(false);
					expirySellRadio.setChecked(true);
				}
				expiryNoneRadio.setPadding(3, 9, 0, 9);
				// These listeners mirror the voucher ones and write expiryType with 0, 1 or 2.
				expiryNoneRadio.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {

						expiryNoneRadio.setChecked(true);
						expiryBuyRadio.setChecked(false);
						expirySellRadio.setChecked(false);
						expiryType = 0;
						return false;
					}

				});

				expiryBuyRadio.setPadding(3, 9, 0, 9);
				expiryBuyRadio.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {

						expiryNoneRadio.setChecked(false);
						expiryBuyRadio.setChecked(true);
						expirySellRadio.setChecked(false);
						expiryType = 1;
						return false;
					}

				});

				expirySellRadio.setPadding(3, 9, 0, 9);
				expirySellRadio.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {

						expiryNoneRadio.setChecked(false);
						expiryBuyRadio.setChecked(false);
						expirySellRadio.setChecked(true);
						expiryType = 2;
						return false;
					}

				});

				LinearLayout.LayoutParams noneExpiryRadioLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				expiryTypeRow.addView(expiryNoneRadio, noneExpiryRadioLayout);
				expiryNoneLabel.setText("不帶");
				expiryNoneLabel.setTextColor(Color.WHITE);
				expiryNoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				expiryNoneLabel.setPadding(0, 9, 0, 9);

				LinearLayout.LayoutParams noneExpiryLabelLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				noneExpiryLabelLayout.leftMargin = 5;
				expiryTypeRow.addView(expiryNoneLabel, noneExpiryLabelLayout);

				LinearLayout.LayoutParams expiryBuyRadioLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				expiryBuyRadioLayout.leftMargin = 5;
				expiryTypeRow.addView(expiryBuyRadio, expiryBuyRadioLayout);
				expiryBuyLabel.setText("買進");
				expiryBuyLabel.setTextColor(Color.WHITE);
				expiryBuyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				expiryBuyLabel.setPadding(0, 9, 0, 9);

				LinearLayout.LayoutParams expiryBuyLabelLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				expiryBuyLabelLayout.leftMargin = 5;
				expiryTypeRow.addView(expiryBuyLabel, expiryBuyLabelLayout);

				LinearLayout.LayoutParams sellExpiryRadioLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				sellExpiryRadioLayout.leftMargin = 5;
				expiryTypeRow.addView(expirySellRadio, sellExpiryRadioLayout);
				expirySellLabel.setText("賣出");
				expirySellLabel.setTextColor(Color.WHITE);
				expirySellLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				expirySellLabel.setPadding(0, 9, 0, 9);

				LinearLayout.LayoutParams sellExpiryLabelLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				sellExpiryLabelLayout.leftMargin = 5;
				expiryTypeRow.addView(expirySellLabel, sellExpiryLabelLayout);

				contentLayout.addView(expiryTypeRow);
			}
		}
	}

	/**
	 * Shown by the OK handler when the checked slot is empty but another slot holds a number.
	 * Order settings have already been saved by then; only the phone numbers are left unsaved.
	 */
	private void showInvalidPhoneDialog() {
		if (invalidPhoneBuilder == null) {
			invalidPhoneBuilder = new AlertDialog.Builder(appContext);
		}
		invalidPhoneBuilder.setTitle("提醒");
		invalidPhoneBuilder.setMessage("您並未選擇有效的電話號碼，按繼續回上一頁編輯，按離開沿用上一次紀錄");
		// The positive button has an empty handler, so the alert simply closes and the settings
		// dialog stays open for editing.
		invalidPhoneBuilder.setPositiveButton("繼續", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		invalidPhoneBuilder.setNegativeButton("離開", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This calls the outer dialog's dismiss(), so the settings dialog closes without
				// saving the phone numbers.
				dismiss();
			}
		});
		invalidPhoneBuilder.show();
	}

	
	
	/**
	 * Shown by the OK handler when all three number fields are empty.
	 */
	private void showExitConfirmDialog() {
		if (exitConfirmBuilder == null) {
			exitConfirmBuilder = new AlertDialog.Builder(appContext);
		}
		exitConfirmBuilder.setTitle("提醒");
		exitConfirmBuilder.setMessage("您目前沒有儲存任何號碼，確定要結束編輯?");
		exitConfirmBuilder.setPositiveButton("繼續", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		exitConfirmBuilder.setNegativeButton("離開", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closes the settings dialog itself. The stored phone numbers and dial index are
				// left as they were.
				dismiss();
			}
		});
		exitConfirmBuilder.show();
	}
	
	
	// 初始化選單
	private void initDialog() {
		// Android requires requestWindowFeature to run before the window's content is set and the
		// dialog is shown, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 實體螢幕的 DPI
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		if (null == dialogFrame) {
			// The frame is 80% of the screen width and 90% of its height, created only once per
			// dialog instance.
			dialogFrame = new QuestionDialogView(appContext, (int) (metrics.widthPixels * 0.8),
					(int) (metrics.heightPixels * 0.90));
		}
		dialogFrame.setNoMenuTitle(true); // 設置選單中不輸出標題
		contentLayout.setBackgroundColor(Color.BLACK);
		dialogFrame.setView(contentLayout); // 放置內容到選單中
		// Calling show() here means that constructing the dialog is enough to display it.
		// getWindow() is read afterwards, and the frame is set as its content at the end of this
		// method.
		this.show(); // 顯示選單
		Window dialogWindow = getWindow(); // 獲取選單窗口
		// 設置選單是兩個按鈕
		dialogFrame.setTwoButton(true);
		// 設置正面按鈕
		dialogFrame.setPositiveBtnText("確定");
		// 設置反面按鈕
		dialogFrame.setNegativeBtnText("取消");

		// 設定正面按鈕點擊事件
		dialogFrame.setPositiveBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Order settings are saved first and unconditionally, so the buy/sell defaults are
				// kept even if the phone checks below keep the dialog open.
				orderSettings.setBrokerOrder(voucherType);
				orderSettings.setFutureOptionOrder(expiryType);
				orderSettings.save();

				// When all three number fields are empty, the exit confirmation is shown and focus
				// with the keyboard goes to the field of whichever radio is checked.
				if (phoneInput1.getText().toString().equals("") && phoneInput2.getText().toString().equals("")
						&& phoneInput3.getText().toString().equals("")) {
					showExitConfirmDialog();
					if (phoneRadio1.isChecked()) {
						phoneInput1.requestFocus();
						InputMethodManager imm = (InputMethodManager) phoneInput1.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(phoneInput1, 0);
					} else if (phoneRadio2.isChecked()) {
						phoneInput2.requestFocus();
						InputMethodManager imm = (InputMethodManager) phoneInput2.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(phoneInput2, 0);
					} else if (phoneRadio3.isChecked()) {
						phoneInput3.requestFocus();
						InputMethodManager imm = (InputMethodManager) phoneInput3.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(phoneInput3, 0);
					}
				} else {

					// The checked slot must hold a number. For example, with radio 2 checked,
					// input 1 holding a number and input 2 empty, the invalid-phone alert appears
					// and input 2 receives focus.
					if (phoneRadio1.isChecked() && phoneInput1.getText().toString().equals("")) {
						showInvalidPhoneDialog();
						phoneInput1.requestFocus();
						InputMethodManager imm = (InputMethodManager) phoneInput1.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(phoneInput1, 0);
					} else if (phoneRadio2.isChecked() && phoneInput2.getText().toString().equals("")) {
						showInvalidPhoneDialog();
						phoneInput2.requestFocus();
						InputMethodManager imm = (InputMethodManager) phoneInput2.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(phoneInput2, 0);
					} else if (phoneRadio3.isChecked() && phoneInput3.getText().toString().equals("")) {
						showInvalidPhoneDialog();
						phoneInput3.requestFocus();
						InputMethodManager imm = (InputMethodManager) phoneInput3.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(phoneInput3, 0);
					} else {
						// All three slots are written, including empty ones that are not selected,
						// then saved together with the dial index set by the radio touches, and
						// the dialog closes.
						phoneSettings.setPhoneNumber(0, phoneInput1.getText().toString());
						phoneSettings.setPhoneNumber(1, phoneInput2.getText().toString());
						phoneSettings.setPhoneNumber(2, phoneInput3.getText().toString());
						phoneSettings.save();
						dismiss(); // 取消選單
					}
				}
			}
		});

		// 设置反面按钮点击事件
		dialogFrame.setNegativeBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel closes the dialog without saving the phone settings or the order
				// settings, so any radio changes made in this session are lost.
				dismiss(); // 取消选单
			}
		});

		dialogFrame.onBackPressed();
		// 将选单设置在窗口中
		dialogWindow.setContentView(dialogFrame);
	}
}
