/*
 * Builds a one-row entry for a sixteen-digit card number spread over four numeric boxes of up to
 * four digits each. The constructor masks the third group on screen and wires watchers that move
 * focus forward when a box fills. setText splits a full number into the boxes, and getString and
 * getLength read them back.
 */
package com.syronex.ui.payonline;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

public class CardNumberView extends TableLayout {
	Context context;
	TableRow row;
	float fontSize;
	EditText[] digitFields;
	
	public CardNumberView(Context context, float fontSize) {
		super(context);
		this.context = context;
		this.fontSize = fontSize;
		digitFields = new EditText[4];
		row = new TableRow(this.context);
		TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// The cast binds before the division, so a fontSize of 18.7 gives 18 / 4 = 4 pixels above
		// and below each box.
		params.setMargins(2, (int) fontSize/4, 2, (int) fontSize/4);
		for (int i = 0; i < 4; i++) {
			digitFields[i] = new EditText(this.context);
			digitFields[i].setWidth((int) (fontSize * 4));
			digitFields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
			digitFields[i].setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
			digitFields[i].setGravity(Gravity.CENTER);
			row.addView(digitFields[i], params);
		}
		row.setGravity(Gravity.CENTER);

		// move focus to the next field once a group of four digits is complete
		digitFields[0].addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {}
			
			@Override
			public void beforeTextChanged(CharSequence cs, int start, 
					int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start,
			          int before, int count) {
              // Focus moves only while the next box is empty, so editing an earlier group of a
              // filled number stays in place; the last box has no watcher.
              if (digitFields[0].getText().toString().length() == 4 && digitFields[1].getText().toString().length() == 0)
            	  digitFields[1].requestFocus();
			}
        });
		digitFields[1].addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {}
			
			@Override
			public void beforeTextChanged(CharSequence cs, int start, 
					int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start,
			          int before, int count) {
              if (digitFields[1].getText().toString().length() == 4 && digitFields[2].getText().toString().length() == 0)
            	  digitFields[2].requestFocus();
			}
        });
		
		
		// Masking changes only the display; getString still returns these digits.
		digitFields[2].setTransformationMethod(PasswordTransformationMethod.getInstance());
		digitFields[2].addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {}
			
			@Override
			public void beforeTextChanged(CharSequence cs, int start, 
					int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start,
			          int before, int count) {
              if (digitFields[2].getText().toString().length() == 4 && digitFields[3].getText().toString().length() == 0)
            	  digitFields[3].requestFocus();
			}
        });
		
		addView(row);
	}
	
	public void setText(String str) {
		// Any other length, including a partly typed number, is ignored and the boxes keep their
		// contents; "1234567812345678" fills "1234", "5678", "1234", "5678".
		if (str.length() != 16) return;
		for (int i = 0; i < 4; i++) {
			digitFields[i].setText(str.substring(i*4, 4 + i*4));
		}
	}
	
	public String getString() {
		String str = new String();
		for (int i = 0; i < 4; i++) {
			// Groups join without padding, so boxes holding "1234", "56", "" and "" give "123456"
			// and the group boundaries are lost.
			str += digitFields[i].getText().toString();
		}
		return str;
	}
	
	public int getLength() {
		int len = 0;
		for (int i = 0; i < 4; i++) {
			// Counts digits across all boxes, from 0 to 16.
			len += digitFields[i].getText().length();
		}
		return len;
	}
}
