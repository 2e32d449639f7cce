/*
 * Lets the user pick a whole number from 1 to maxValue with a seek bar, minus and plus buttons,
 * and an editable number field, under a label showing the range. The seek bar counts from zero, so
 * its progress is kept at the value minus one. Each control writes currentValue and then the
 * field's text. getValue reads back the field, not currentValue, so callers get whatever the user
 * typed there.
 */
package com.syronex.ui.stksmart;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class RangePicker extends RelativeLayout {
	TextView titleLabel;
	SeekBar seekBar;
	EditText valueInput;
	TextView rangeLabel;
	Button plusButton;
	Button minusButton;
	
	float textSize = 26;
	int maxValue = 0;
	int currentValue = 0;
	
	public RangePicker(Context context,int currentValue, int maxValue, String label, float textSize) {
		super(context);
		RelativeLayout.LayoutParams rllp;
		
		int btn_minus = context.getResources().getIdentifier("btn_minus","drawable", context.getPackageName());
		int btn_plus = context.getResources().getIdentifier("btn_plus","drawable", context.getPackageName());
		
		this.textSize = textSize;
		this.maxValue = maxValue;
		this.currentValue = currentValue;
		// 1, 2, 3....
		rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rangeLabel = new TextView(context);
		// Fixed ids let the BELOW, RIGHT_OF and LEFT_OF rules below refer to these views, so they
		// must stay distinct within this layout.
		rangeLabel.setId(34567);
		rangeLabel.setTextColor(Color.WHITE);
		rangeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)this.textSize);
		rangeLabel.setText(String.format("範圍(1-%d, 1)", maxValue));
		rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(rangeLabel, rllp);
		
		// 按鈕減
		minusButton = new Button(context);
		minusButton.setId(34568);
		minusButton.setBackgroundResource(btn_minus);
		minusButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Decrementing and then clamping keeps the value at least 1; at 1, a tap leaves it
				// at 1.
				RangePicker.this.currentValue--;
				if(RangePicker.this.currentValue<=1) {
					RangePicker.this.currentValue=1;
				}
				// seekBar is assigned later in the constructor, but this runs only on a tap, when
				// it already exists. When the progress changes, onProgressChanged also writes the
				// same value, so the text is set twice.
				seekBar.setProgress(RangePicker.this.currentValue-1);
				valueInput.setText(""+ (RangePicker.this.currentValue));
			}
		});
		rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rllp.addRule(RelativeLayout.BELOW, rangeLabel.getId());
        addView(minusButton, rllp);
		
		// 按鈕加
		plusButton = new Button(context);
		plusButton.setId(34569);
		plusButton.setBackgroundResource(btn_plus);
		plusButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(valueInput==null) return;
				RangePicker.this.currentValue++;
				// At maxValue a tap leaves the value unchanged; for maxValue 10 and value 10, the
				// increment gives 11 and the clamp restores 10.
				if(RangePicker.this.currentValue>=RangePicker.this.maxValue) {
					RangePicker.this.currentValue=RangePicker.this.maxValue;
				}
				
				seekBar.setProgress(RangePicker.this.currentValue-1);
				valueInput.setText(""+ (RangePicker.this.currentValue));
			}
		});
		rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rllp.addRule(RelativeLayout.CENTER_VERTICAL);
		rllp.addRule(RelativeLayout.BELOW, rangeLabel.getId());
        addView(plusButton, rllp);
		
		seekBar = new SeekBar(context);
		seekBar.setId(34570);
		// Maps values 1..maxValue onto progress 0..maxValue-1; for example, maxValue 10 and
		// currentValue 4 give max 9 and progress 3.
		seekBar.setMax(maxValue-1);
		seekBar.setProgress(currentValue-1); // 0, 1, 2, 3....
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// valueInput is created after this listener is attached, so the guard skips
				// updates until it exists.
				if(valueInput==null) return;
				// Progress 0 maps back to value 1, keeping the field within 1 to maxValue while
				// the bar moves.
				RangePicker.this.currentValue = progress+1;
				valueInput.setText(""+(RangePicker.this.currentValue));
			}
		});
		rllp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The bar fills the width between the two buttons, all three placed below the range label.
		rllp.addRule(RelativeLayout.RIGHT_OF, minusButton.getId());
		rllp.addRule(RelativeLayout.LEFT_OF, plusButton.getId());
		rllp.addRule(RelativeLayout.BELOW, rangeLabel.getId());
		addView(seekBar, rllp);
		
		valueInput = new EditText(context);
		valueInput.setId(34571);
		valueInput.setText(""+(currentValue));
		valueInput.setTextColor(Color.RED);
		valueInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)this.textSize);
		rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.BELOW, minusButton.getId());
		rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(valueInput, rllp);
		
        titleLabel = new TextView(context);
        titleLabel.setId(34572);
        titleLabel.setText(label);
        titleLabel.setTextColor(Color.WHITE);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)this.textSize);
		rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title sits to the right of the number field on the same row, under the buttons.
		rllp.addRule(RelativeLayout.RIGHT_OF, valueInput.getId());
		rllp.addRule(RelativeLayout.BELOW, minusButton.getId());
        addView(titleLabel, rllp);
	}
	
	public int getValue() {
		int value = 0;
		String str = valueInput.getText().toString();
		try {
			// Typed text is returned as parsed, without clamping to 1..maxValue; for input "abc"
			// or an empty field the parse fails and 0 is returned.
			value = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			value = 0;
		}
		return value;
	}
	
    
}
