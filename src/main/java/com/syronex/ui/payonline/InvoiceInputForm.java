/*
 * Collects invoice details for one of four invoice types picked with radio buttons whose ids run
 * from 1000 to 1003, each id minus 1000 indexing invoiceTypeNames. The constructor creates every
 * control once and prefills the carrier and heart-code fields from the "UserPayRequest"
 * preferences. setInvoiceInputLayout then rebuilds the visible children for the chosen type,
 * reusing the same label and input views with wording for that type. The owning panel fills fields
 * through the setters, reads them through the getters, and calls savePreferences to keep the codes
 * for later forms.
 */
package com.syronex.ui.payonline;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class InvoiceInputForm extends LinearLayout {
	/**
	 * Offset of the last laid-out radio id from 1000; it stays 0 until setInvoiceInputLayout runs.
	 */
	int invoiceTypeIndex;
	Context context;
	float textSize;

	TextView typeLabel;
	RadioGroup typeGroup;
	RadioButton[] typeButtons;
	String[] invoiceTypeNames = { "捐贈", "二聯式電子", "二聯式紙本", "三聯式紙本" };
	TextView titleLabel;
	EditText titleInput;
	TextView taxIdLabel;
	EditText taxIdInput;
	TextView addressLabel;
	EditText addressInput;
	TextView carrierLabel;
	EditText carrierInput;
	TextView heartLabel;
	EditText heartInput;
	CheckBox donateCheckBox = null;

	/**
	 * Read once from preferences in the constructor; savePreferences writes the flag but never
	 * updates this field.
	 */
	boolean invoiceUploaded;

	SharedPreferences prefs;

	public InvoiceInputForm(Context context, float textSize) {
		super(context);

		this.context = context;
		this.textSize = textSize;
		this.setOrientation(LinearLayout.VERTICAL);

		typeButtons = new RadioButton[4];
		typeLabel = new TextView(this.context);
		titleLabel = new TextView(this.context);
		taxIdLabel = new TextView(this.context);
		addressLabel = new TextView(this.context);
		carrierLabel = new TextView(this.context);
		heartLabel = new TextView(this.context);

		carrierInput = new EditText(this.context);
		carrierInput.setSingleLine();
		// The carrier code is limited to 8 characters and, unlike the other inputs, keeps the
		// default text size.
		carrierInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

		prefs = this.context.getSharedPreferences("UserPayRequest", Context.MODE_PRIVATE);
		String sPhoneCode = prefs.getString("PhoneCode", "");

		// Read PhoneCode from Preference
		if (sPhoneCode.length() != 0) {
			// Prefilled only when a saved value exists, so an empty preference leaves the field
			// blank.
			carrierInput.setText(sPhoneCode);
		}

		heartInput = new EditText(this.context);
		heartInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Heart code accepts digits only, up to 7, while the 3-digit minimum is enforced in the
		// panel's validateInput.
		heartInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
		String sHeartCode = prefs.getString("HeartCode", "");

		// Read HeartCode from Preference
		if (sHeartCode.length() != 0) {
			heartInput.setText(sHeartCode);
		}

		invoiceUploaded = prefs.getBoolean("IsInvoiceUploaded", false);

		if (donateCheckBox == null) {
			donateCheckBox = new CheckBox(this.context);
		}
		donateCheckBox.setText("預設捐贈創世基金會，愛心碼919。");
		donateCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		donateCheckBox.setChecked(true);

		// Each toggle rebuilds the donation layout, so the heart-code field appears only while the
		// box is unchecked.
		donateCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setInvoiceInputLayout(1000);
			}
		});

		typeGroup = new RadioGroup(this.context);
		for (int counter = 0; counter < 4; counter++) {
			typeButtons[counter] = new RadioButton(this.context);
			typeButtons[counter].setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
			typeButtons[counter].setText(invoiceTypeNames[counter]);
			// Ids 1000 to 1003 are the values setInvoiceInputLayout, savePreferences and the
			// panel's checks compare against.
			typeButtons[counter].setId(1000 + counter);
			typeGroup.addView(typeButtons[counter]);
		}
		// This check runs before the listener is attached, so no layout is built here and the form
		// stays empty until setInvoiceInputLayout is called.
		typeGroup.check(1000);
		typeGroup
			.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					setInvoiceInputLayout(checkedId);
				}
			});

		titleInput = new EditText(this.context);
		titleInput.setSingleLine();
		titleInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(63) });
		titleInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize));
		titleInput.setHint("請輸入發票抬頭");

		taxIdInput = new EditText(this.context);
		taxIdInput.setSingleLine();
		taxIdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		taxIdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		taxIdInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
		taxIdInput.setHint("請輸入統一編號8碼數字");

		addressInput = new EditText(this.context);
		addressInput.setSingleLine();
		addressInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(255) });
		addressInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
		addressInput.setHint("請輸入發票地址");

		typeLabel.setText("發票開立方式");
		titleLabel.setText("發票抬頭");
		taxIdLabel.setText("統一編號");
		addressLabel.setText("發票地址");
		carrierLabel.setText("行動載具");
		heartLabel.setText("愛心碼");

		carrierInput.setHint("請輸入行動載具號碼");
		heartInput.setHint("請輸入愛心碼3~7碼數字");
	}

	/**
	 * Clears and re-adds all children on each call, so the type label and group always come first,
	 * and an id outside 1000 to 1003 shows only those two. The title and address labels are
	 * shared, so cases 1001 to 1003 reset their text and hints every time.
	 */
	public void setInvoiceInputLayout(int checkedId) {
		this.removeAllViews();
		addView(typeLabel);
		addView(typeGroup);

		// E.g. checkedId 1002 gives index 2, which getstrInvoiceType maps to invoiceTypeNames[2].
		invoiceTypeIndex = checkedId - 1000;

		switch (checkedId) {
		case 1000: // 捐贈
			addView(donateCheckBox);
			if (!donateCheckBox.isChecked()) {
				addView(heartLabel);
				addView(heartInput);
			}
			break;
		case 1001: // 二聯式電子
			addView(carrierLabel);
			addView(carrierInput);
			titleLabel.setText("聯絡人");
			titleInput.setHint("請輸入聯絡人");
			addView(titleLabel);
			addView(titleInput);
			addressLabel
					.setText("聯絡地址\n(非行動載具請寫可寄送發票之郵件地址)");
			addressInput.setHint("請輸入聯絡地址或寄送發票地址");
			addView(addressLabel);
			addView(addressInput);
			break;
		case 1002: // 二聯式紙本
			titleLabel.setText("收件人");
			titleInput.setHint("請輸入收件人");
			addView(titleLabel);
			addView(titleInput);
			addressLabel.setText("寄送地址:請輸入可寄送郵件地址，以便寄送發票。");
			addressInput.setHint("請輸入寄送地址");
			addView(addressLabel);
			addView(addressInput);
			break;
		case 1003: // 三聯式紙本
			titleLabel.setText("發票抬頭");
			titleInput.setHint("請輸入發票抬頭");
			addView(titleLabel);
			addView(titleInput);
			addView(taxIdLabel);
			addView(taxIdInput);
			addressLabel.setText("發票地址");
			addressInput.setHint("請輸入發票地址");
			addView(addressLabel);
			addView(addressInput);
			break;
		}
	}

	/**
	 * Stores the heart code only for id 1000 and the carrier code only for id 1001, each only when
	 * non-empty, so an empty field never overwrites a saved value, and commit writes
	 * synchronously. The uploaded flag is set to true on every call.
	 */
	public void savePreferences() {
		if (typeGroup.getCheckedRadioButtonId() - 1000 == 0) {
			if (heartInput.getText().length() != 0) {
				prefs.edit()
						.putString("HeartCode", heartInput.getText().toString())
						.commit();
			}
		} else if (typeGroup.getCheckedRadioButtonId() - 1000 == 1) {
			if (carrierInput.getText().length() != 0) {
				prefs.edit()
						.putString("PhoneCode",
								carrierInput.getText().toString()).commit();
			}
		}
		prefs.edit().putBoolean("IsInvoiceUploaded", true).commit();
	}

	/**
	 * set values to the controls in InvoiceInputForm
	 */
	public void setRadioCheck(int checkedId) {
		typeGroup.check(checkedId);
	}
	
	public void setCBHeartCode(boolean isChecked)
	{
		donateCheckBox.setChecked(isChecked);
	}
	
	public void setTextInvoiceTitle(String title)
	{
		titleInput.setText(title);
	}
	
	public void setTextInvoiceIdno(String idNo)
	{
		taxIdInput.setText(idNo);
	}
	
	public void setTextInvoiceAddress(String address)
	{
		addressInput.setText(address);
	}
	
	public void setTextPhoneCode(String phoneCode)
	{
		carrierInput.setText(phoneCode);
	}
	
	public void setTextHeartCode(String heart)
	{
		heartInput.setText(heart);
	}
	
	/**
	 * get values from the controls in InvoiceInputForm
	 */
	public boolean getCBHeartCode()
	{
		return donateCheckBox.isChecked();
	}

	public int getCheckedRadioButtonId()
	{
		return typeGroup.getCheckedRadioButtonId();
	}
	
	public Editable getTextInvoiceTitle()
	{
		return titleInput.getText();
	}

	public Editable getTextInvoiceIdno()
	{
		return taxIdInput.getText();
	}
	
	public Editable getTextInvoiceAddress()
	{
		return addressInput.getText();
	}
	
	public Editable getTextPhoneCode()
	{
		return carrierInput.getText();
	}
	
	public Editable getTextHeartCode()
	{
		return heartInput.getText();
	}
	
	public String getstrInvoiceType()
	{
		// Only the upper bound is checked: index 3 returns the last name, while 4 or more returns
		// null.
		if (invoiceTypeIndex < invoiceTypeNames.length)
		{
			return invoiceTypeNames[invoiceTypeIndex];
		}
		else
		{
			return null;
		}	
	}
	
	public int getInvoiceType()
	{
		return invoiceTypeIndex;
	}
	
	public boolean getIsInvoiceUploaded()
	{
		return invoiceUploaded;
	}
}
