/*
 * Shows a fixed three-row list of indicator values read from the static MacmdConfig settings and
 * product state. Each row shows either a name, a value and a change, or, in bordered form, a
 * label, a center caption and a price. QuoteListView owns one QuoteAdapter; callers give it a
 * pixel size through setRange before rows are built, then call refresh so the adapter rebinds
 * every visible row from the current static data. The adapter builds a row view only when no
 * recycled one is offered, lays it out from the stored size, and on every bind pushes labels,
 * colors and numbers into it, while FitTextView shrinks or wraps names to fit their column.
 */
package com.syronex.ui.macmd;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.scale.ScreenScaleManager;

/**
 * 用于显示多项指标明细的列表视图，显示各指标的名称和当前值。
 */
public class QuoteListView extends ListView {
	/**
	 * Created once in the constructor. Its stored width and height are read only when a row view
	 * is first built.
	 */
	private QuoteAdapter adapter= null;
	/**
	 * Context used to create the child layouts and row views.
	 */
	private Context context = null;
	
	/**
	 * View-level mode read by the adapter's isEnabled. The constructor keeps it at 0 and hands its
	 * own mode argument to the adapter.
	 */
	private byte mode = 0;
	
	
	public QuoteListView(Context context, byte mode) {
		super(context);
		this.context = context;
		this.mode = 0;
		// The adapter kind is 0, so getView creates and binds every row through the ValueRowView
		// path.
		adapter = new QuoteAdapter(mode, (byte) 0);
		setAdapter(adapter);		
	}
	
	/**
	 * 设置当前叠加指标列表视图的尺寸大小
	 * @param width int, 宽度，像素为单位
	 * @param height int, 高度，像素为单位
	 */
	public void setRange(int width, int height)
	{
		// Only stores the size. getView lays a row out once when it creates it, so rows built
		// earlier keep the old layout.
		adapter.setSize(width, height);
	}
	
	/**
	 * 刷新当前叠加指标视图内容。包括更新指标标签、配色以及数值
	 */
	public void refresh()
	{
		// Makes the ListView call getView again for the visible rows, which rereads MacmdConfig
		// and productState. This is how new quotes reach the screen.
		adapter.notifyDataSetChanged();	
	}
	
	/**
	 * Three-column row showing a name, a value and its change against the previous close, colored
	 * by direction.
	 */
	class ValueRowView extends LinearLayout
	{
		private FitTextView nameText;
		private PriceTextView valueText;
		private PriceTextView changeText;
		/**
		 * Filled in by layoutColumns and read by setName when fitting the name. It is 0 until
		 * layout has run.
		 */
		private int firstColumnWidth = 0;
		private int rowHeight = 0;

		private GradientDrawable bgDrawable;
		
		private final byte nameTextSize = 18;
		private final byte valueTextSize = 18;
		
		private int[] columnWidths = new int[3];

		public ValueRowView(Context context, int bgColor, boolean useGradient)
		{
			super(context);
			
			nameText = new FitTextView(context);
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(nameTextSize));
			// fitText relies on these parameters, so they must be set before the first setName
			// call.
			nameText.setFitParams((int) ScreenScaleManager.getInstance().getTextSize(nameTextSize), 0.82f);
			nameText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameText.setTextScaleX(0.82f);

			valueText = new PriceTextView(context);
			valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(valueTextSize));
			valueText.setTextColor(Theme.neutralColor);
			// Placeholder shown until the first setValue call.
			valueText.setText("----");
			valueText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			valueText.setTextScaleX(0.82f);
			valueText.setPadding(3, 0, 0, 0);

			changeText = new PriceTextView(context);
			changeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(valueTextSize));
			changeText.setTextColor(Theme.neutralColor);
			changeText.setText("----");
			changeText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			changeText.setTextScaleX(0.82f);
			changeText.setPadding(3, 0, 0, 0);
			
			// The adapter asks for a gradient only on odd rows in night mode; other rows get the
			// solid color it passes in.
			if (useGradient)
			{
				if (bgDrawable == null)
				{
					bgDrawable = Theme.createBackgroundGradient();
				}
				setBackgroundDrawable(bgDrawable);
			}
			else
			{
				setBackgroundColor(bgColor);
			}
		}

		/**
		 * 处理行布局，分左中右三个部分
		 * @param width Total width of this row
		 * @param height
		 */
		public void layoutColumns(int width, int height)
		{
			setOrientation(LinearLayout.VERTICAL);
			
			// Integer division gives the remainder to the last column. For example, width 100
			// gives the columns 33, 33 and 34.
			columnWidths[0] = columnWidths[1] = width/3;
			columnWidths[2] = width - columnWidths[0] - columnWidths[1];
			
			// Each call adds another horizontal row holding the same three text views, so getView
			// calls it only once, right after constructing the view.
			LinearLayout ll = new LinearLayout(QuoteListView.this.context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout.LayoutParams llParams = null;			

			llParams = new LinearLayout.LayoutParams(columnWidths[0], height);
			llParams.gravity = Gravity.CENTER_VERTICAL;
			ll.addView(nameText, llParams );
			
			llParams = new LinearLayout.LayoutParams(columnWidths[1], height);
			llParams.gravity = Gravity.CENTER_VERTICAL;
			ll.addView(valueText, llParams);

			llParams = new LinearLayout.LayoutParams(columnWidths[2], height);
			llParams.gravity = Gravity.CENTER_VERTICAL;
			ll.addView(changeText, llParams);
					
			rowHeight = height;
			firstColumnWidth = columnWidths[0];

			addView(ll);
		}

		public void setName(String name, int textColor)
		{
			// Longer names get narrower glyphs: six or more characters use 0.56, five use 0.68,
			// and shorter names use 0.82. fitText may then still shrink the size or wrap the name.
			if (name.length() >= 6)
			{
				nameText.setTextScaleX(0.56f);
			}
			else if (name.length() >= 5)
			{
				nameText.setTextScaleX(0.68f);
			}
			else if (name.length() >= 4)
			{
				nameText.setTextScaleX(0.82f);
			}
			else
			{
				nameText.setTextScaleX(0.82f);
			}
			nameText.setTextColor(textColor);
			nameText.fitText(name, firstColumnWidth, rowHeight);
		}
		
		public void setValue(int value, int preClose, int decimal_place)
		{
			// The scale is picked from the raw value before any decimal shift.
			// Math.abs(Integer.MIN_VALUE) stays negative, so the missing-value marker falls into
			// the 0.86 branch.
			if (Math.abs(value) >= 10000000)
			{
				valueText.setTextScaleX(0.66f);
			}
			else if (Math.abs(value) >= 100000)
			{
				valueText.setTextScaleX(0.72f);
			}
			else
			{
				valueText.setTextScaleX(0.86f);
			}
			
			// Sign and color both come from the unshifted value. The value is compared with
			// preClose: above gives accentColor, below gives positiveColor, and equal stays
			// neutral.
			int sign = value > 0 ? 1 : (value < 0 ? -1 : 0);
			int color = Theme.neutralColor;
			if (value > preClose)
				color = Theme.accentColor;
			else if (value < preClose)
				color = Theme.positiveColor;
			
			//过滤发回来的无效数据
			if(value == 0 && preClose == 0 && decimal_place == 0)
			{
				valueText.resetState();
				return;
			}
			
			// Drops the decimals once the integer part reaches five digits. For example, 1234567
			// with 2 places gives 12345, so the value becomes 12345 with 0 places. 123456 gives
			// 1234, so it is kept with 2 places.
			if (value != Integer.MIN_VALUE && preClose != Integer.MIN_VALUE)
			{
				int real_value = shiftDecimal(value, decimal_place);
				if (Math.abs(real_value) >= 10000)
				{
					value = real_value;
					decimal_place = 0;
				}
			}

			if (value == Integer.MIN_VALUE || preClose == Integer.MIN_VALUE)
			{
				valueText.setTextColor(Theme.neutralColor);
				valueText.setText("----");
			}
			else if (Math.abs(value) >= 10000000)
			{
				valueText.setLabelText(value/1000 + "", color);					
			}
			else if (sign == 0)
			{
				valueText.setChangeScaledColored(
						1, 
						1,
						1,
						decimal_place,
						color, decimal_place);
			}
			else if (sign > 0)
			{
				// Positive values go through setScaledValue. Zero and negative values go through
				// setChangeScaledColored, and a negative value is passed as its magnitude plus one
				// in the second argument.
				valueText.setScaledValue(value, true, decimal_place, color, decimal_place);
			}
			else if (sign < 0)
			{
				valueText.setChangeScaledColored(
						1, 
						Math.abs(value)+1,
						1,
						decimal_place,
						color, decimal_place);
			}
		}
		
		//按小数位数缩小数值
		private int shiftDecimal(int value, int decimal_place)
		{
			// Divides by 10 to the power of decimal_place. Integer division truncates toward zero,
			// so -12345 with 2 places gives -123.
			int shifter = 1;
			for (int i = 0; i < decimal_place; i++)
				shifter *= 10;
			return value / shifter;
		}
		
		public void setChange(int value, int preClose, int decimal_place)
		{
			// When either input is Integer.MIN_VALUE this difference is meaningless. Before the
			// placeholder branch it is used only for color and text scale.
			int change = value - preClose;
			int color = Theme.neutralColor;
			if (change > 0)
				color = Theme.accentColor;
			else if (change < 0)
				color = Theme.positiveColor;
			
			if (Math.abs(change) >= 10000000)
			{
				changeText.setTextScaleX(0.6f);
			}
			else if (Math.abs(change) >= 100000)
			{
				changeText.setTextScaleX(0.7f);
			}
			else
			{
				changeText.setTextScaleX(0.86f);
			}

			//过滤发回来的无效数据
			if(value == 0 && preClose == 0 && decimal_place == 0)
			{
				changeText.resetState();
				return;
			}
			
			// Example: value 2000000, preClose 500000 and 2 places give a change of 1500000.
			// Shifted, that is 15000, which reaches the threshold, so it is shown as 15000 with no
			// decimals.
			if (value != Integer.MIN_VALUE && preClose != Integer.MIN_VALUE)
			{
				int real_value = shiftDecimal(change, decimal_place);
				if (Math.abs(real_value) >= 10000)
				{
					change = real_value;
					decimal_place = 0;
				}
			}

			if (value == Integer.MIN_VALUE || preClose == Integer.MIN_VALUE)
			{
				changeText.setTextColor(Theme.neutralColor);
				changeText.setText("----");
			}
			else if (Math.abs(change) >= 10000000)
			{
				changeText.setLabelText(change / 1000 + "", color);					
			}
			else if (change == 0)
			{
				changeText.setChangeScaledColored(
							1, 
							1,
							1,
							decimal_place,
							color, decimal_place);
			}
			else if (change > 0)
			{
				// A positive change goes in the first argument as change+1, and a negative change
				// goes in the second argument as its magnitude plus one. Zero passes 1 in both.
				changeText.setChangeScaledColored(
							change + 1, 
							1,
							1,
							decimal_place,
							color, decimal_place);
			}
			else if (change < 0)
			{
				changeText.setChangeScaledColored(
						1, 
						Math.abs(change) + 1,
						1,
						decimal_place,
						color, decimal_place);
			}
		}
	}
	
	/**
	 * Three text cells framed by divider lines on top, bottom, left and right. The frame is shown
	 * only while the row is selected.
	 */
	class BorderedRowView extends LinearLayout
	{
		private FitTextView leftText;
		private TextView centerText;
		private PriceTextView rightText;
		private int columnWidth = 0;
		private int rowHeight = 0;
		private Context context;
		
		private final byte leftTextSize = 18;
		private final byte centerTextSize = 18;
		private final byte rightTextSize = 18;
		private final byte dividerThickness = 2;
		
		/**
		 * Index 0 is the top line, 1 the left edge, 2 the right edge and 3 the bottom line.
		 * layoutCells places them in that order.
		 */
		private View[] dividers;
		private GradientDrawable backgroundDrawable;
		
		public BorderedRowView(Context context, int bgColor, boolean useGradient)
		{
			super(context);
			this.context = context;
			
			dividers = new View[4];

			leftText = new FitTextView(context);
			leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					ScreenScaleManager.getInstance().getTextSize(leftTextSize));
			leftText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			leftText.setTextScaleX(0.82F);
			leftText.setSingleLine(true);

			centerText = new TextView(context);
			centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					ScreenScaleManager.getInstance().getTextSize(centerTextSize));
			centerText.setGravity(Gravity.CENTER);
			centerText.setTextScaleX(0.82f);
			centerText.setSingleLine(true);

			rightText = new PriceTextView(context);
			rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					ScreenScaleManager.getInstance().getTextSize(rightTextSize));
			rightText.setTextColor(Theme.neutralColor);
			rightText.setText("----");
			rightText.setTextScaleX(0.82f);
			rightText.setPadding(3, 0, 0, 0);
			rightText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			
			if (useGradient)
			{
				if (backgroundDrawable == null)
				{
					backgroundDrawable = Theme.createBackgroundGradient();
				}
				setBackgroundDrawable(backgroundDrawable);
			}
			else
			{
				setBackgroundColor(bgColor);
			}
			
			// All four dividers share warnColor.
			for (int i=0; i<4; i++)
			{
				dividers[i] = new View(context);
				dividers[i].setBackgroundColor(Theme.warnColor);
			}
		}

		/**
		 * 处理行布局，分左中右三个部分
		 * @param width
		 * @param height
		 */
		public void layoutCells(int width, int height)
		{
			removeAllViews();
			setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llParams = null;

			llParams = new LinearLayout.LayoutParams(width, dividerThickness);
			addView(dividers[0], llParams);
			
			int cellHeight = 0;
			int firstColumnWidth = 0;
			int secondColumnWidth = 0;
			int thirdColumnWidth = 0;
			
			// Each side divider takes 2 px from the width and each horizontal divider takes 2 px
			// from the height. For example, width 100 and height 60 give 96 px inside: 32 for
			// left, 32 for center, 32 for right, with 56-px cells. Width 101 gives 32, 32 and 33.
			firstColumnWidth = width - 2*dividerThickness;
			secondColumnWidth = firstColumnWidth/3;
			thirdColumnWidth = firstColumnWidth - secondColumnWidth*2;
			cellHeight = height - 2*dividerThickness;
			rowHeight = height;
			// setLeftText fits its text to this width and the full row height.
			columnWidth = secondColumnWidth;

			LinearLayout ll1 = new LinearLayout(context);
			ll1.setOrientation(LinearLayout.HORIZONTAL);
			
			llParams = new LinearLayout.LayoutParams(dividerThickness, cellHeight);
			ll1.addView(dividers[1], llParams);
			
			llParams = new LinearLayout.LayoutParams(secondColumnWidth, cellHeight);
			llParams.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
			ll1.addView(leftText, llParams );
			
			llParams = new LinearLayout.LayoutParams(secondColumnWidth, cellHeight);
			llParams.gravity=Gravity.CENTER;
			ll1.addView(centerText, llParams);

			
			llParams = new LinearLayout.LayoutParams(thirdColumnWidth, cellHeight);
			llParams.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
			ll1.addView(rightText, llParams);
					
			llParams = new LinearLayout.LayoutParams(dividerThickness, cellHeight);
			ll1.addView(dividers[2], llParams);

			llParams = new LinearLayout.LayoutParams(width, cellHeight);
			addView(ll1);
			
			llParams = new LinearLayout.LayoutParams(width, dividerThickness);
			addView(dividers[3], llParams);
		}

		public void setLeftText(String text, int textColor)
		{
			leftText.setTextColor(textColor);
			leftText.fitText(text, columnWidth, rowHeight);
		}
		
		public void setCenterText(String text, int textColor)
		{
			// Captions of four or more characters get slightly narrower glyphs, 0.82 instead of
			// 0.86.
			if (text.length() >= 4)
			{
				centerText.setTextScaleX(0.82f);
			}
			else
			{
				centerText.setTextScaleX(0.86f);
			}
			centerText.setTextColor(textColor);
			centerText.setText(text);
		}

		public void setSelected(boolean selected)
		{	
			// INVISIBLE keeps the dividers' space, so the cells do not shift when selection
			// changes.
			if (selected)
			{
				for (int i=0; i<4; i++)
				{
					dividers[i].setVisibility(View.VISIBLE);
				}
			}
			else
			{
				for (int i=0; i<4; i++)
				{
					dividers[i].setVisibility(View.INVISIBLE);
				}
			}
		}
		
		//按小数位数缩小数值
		private int shiftDecimal(int value, int decimal_place)
		{
			int shifter = 1;
			for (int i = 0; i < decimal_place; i++)
				shifter *= 10;
			return value / shifter;
		}
		
		public void setValues(int value, int preClose, int decimal_place)
		{
			// Background mode follows the theme's night mode on every bind, even when the value is
			// then reset.
			if (Theme.nightMode) rightText.setBgMode(true);
			else rightText.setBgMode(false);
			//过滤发回来的无效数据
			if(value == 0 && preClose == 0 && decimal_place == 0)
			{
				rightText.resetState();
				return;
			}
			
			// A missing value or close is passed to setPricePair as value -1 together with the
			// given preClose.
			if (value == Integer.MIN_VALUE || preClose == Integer.MIN_VALUE)
			{
				rightText.setPricePair(-1, preClose, true, decimal_place);
				return;
			}

			if (value != Integer.MIN_VALUE && preClose != Integer.MIN_VALUE)
			{
				int real_value = shiftDecimal(value, decimal_place);
				if (Math.abs(real_value) >= 10000)
				{
					value = real_value;
					// The close is shifted together with the value so both stay on the same scale.
					// For example, 1234567 and 1200000 with 2 places become 12345 and 12000 with 0
					// places.
					preClose = shiftDecimal(preClose, decimal_place);
					decimal_place = 0;
				}
			}
			// The scale is picked from the signed value, so any negative value gets 0.86.
			if(value >= 10000000) rightText.setTextScaleX(0.66f);
			else if(value >= 100000) rightText.setTextScaleX(0.72f);
			else rightText.setTextScaleX(0.86f);
			if(Math.abs(value) >= 10000000)
			{
				int color = Theme.neutralColor;
				if (value > preClose)
					color = Theme.accentColor;
				else if (value < preClose)
					color = Theme.positiveColor;
				// Shown in thousands as a label, colored by comparing the shifted value with the
				// shifted close.
				rightText.setLabelText(value / 1000 + "", color);
			}
			else
			{
				rightText.setPricePair(value, preClose, true, decimal_place);
			}
		}
	}
	
	class QuoteAdapter extends BaseAdapter
	{
		private int totalWidth;
		private int totalHeight;

		/**
		 * mode selects which slice of the configuration a row reads, and kind selects between
		 * value rows and bordered rows.
		 */
		private byte mode = 0;
		private byte kind =0;

		public QuoteAdapter(byte mode,byte kind)
		{
			this.mode = mode;
			this.kind = kind;
		}
		public void setSize(int width, int height)
		{
			this.totalWidth = width;
			this.totalHeight = height;
		}
		
		public boolean isEnabled(int position)
		{
			// True only when the outer view's mode is nonzero and this adapter's mode is not 1.
			return QuoteListView.this.mode != 0 && mode != 1;
		}

		public int getCount() 
		{
			return 3;
		}
		
		public long getItemId(int position) 
		{
			// Ids continue across modes. For example, mode 1, position 2 gives id 5.
			return position + mode * 3;
		}
		
		public Object getItem(int position) 
		{
			return null;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			int bgColor = 0;
			boolean useGradient = false;

			// Even rows use a solid chartBackground. Odd rows use shadowColor, or a gradient in
			// night mode.
			if (position % 2 == 0)
			{
				bgColor = Theme.chartBackground;
				useGradient = false;
			}
			else
			{
				bgColor = Theme.shadowColor;
				useGradient = Theme.nightMode;
			}
			
			// Each row gets a third of the height after 3 px are taken off. For example, 300 gives
			// (300-3)/3 = 99.
			int cellHeight = (totalHeight-3)/3;

			View reuseView = convertView;
			// A recycled view is reused as it is, keeping the background and size it got when
			// created. The row type created here must match the cast in the binding branch below.
			if (reuseView == null)
			{
				if (kind == 0 || mode == 1)
				{
					convertView = new ValueRowView(context, bgColor, useGradient);
					((ValueRowView)convertView).layoutColumns(totalWidth, cellHeight);
				}
				else
				{
					convertView = new BorderedRowView(context, bgColor, useGradient);
					((BorderedRowView)convertView).layoutCells(totalWidth, cellHeight);
				}
			}
			if(kind == 0)
			{
				ValueRowView gui = (ValueRowView)convertView;
				byte select = MacmdConfig.config.type;
				// Mode 0 reads entries 0 to 2 of the selection and product slots, and mode 1 reads
				// entries 3 to 5.
				int index = position + mode*3;

				// Rows past the selected count get an empty name and the all-zero triple, which
				// resets their value and change.
				if (index < MacmdConfig.config.selectedCount[select])
				{
					MacdSettings.Record record = MacmdConfig.config.selected[select][index];
					gui.setName(record.label.toString(), Theme.maColors[index]);
					byte decimal = record.level;
					// Values are pushed only when product state exists with a positive internalId.
					// Otherwise the row keeps what it showed before.
					if (MacmdConfig.productState != null && MacmdConfig.productState.internalId > 0)
					{
						gui.setValue(MacmdConfig.productState.selectedSlots[index], 
								MacmdConfig.productState.candidateSlots[index],
								decimal);

						gui.setChange(MacmdConfig.productState.selectedSlots[index], 
								MacmdConfig.productState.candidateSlots[index],
								decimal);
					}
				}
				else
				{
					gui.setName("", Theme.maColors[index]);
					gui.setValue(0, 0, 0);
					gui.setChange(0, 0, 0);
				}
			}
			else
			{
				if (mode == 0)
				{
					BorderedRowView gui = (BorderedRowView)convertView;

					if (position < MacmdConfig.dataCache.count)
					{
						MacdSettings.Record r = MacmdConfig.dataCache.items[position];
						int c = Theme.lineColors[0];

						gui.setLeftText(r.label.toString(), c);
						if (r.kind == 0)
							gui.setCenterText("", c);
						else if (r.kind == 1)
							gui.setCenterText("", c);
						else if (r.kind == 2)
							gui.setCenterText("", c);
						else
							gui.setCenterText("", c);
						
						byte decimalPlace = r.level;

						// Only the row whose position equals refreshMode is framed and given live
						// numbers, always from slot 0. The other rows are reset with the all-zero
						// triple.
						if (MacmdConfig.refreshMode == position)
						{
							gui.setSelected(true);
							if (MacmdConfig.productState != null && MacmdConfig.productState.internalId > 0)
							{
								gui.setValues(MacmdConfig.productState.selectedSlots[0], 
										MacmdConfig.productState.candidateSlots[0],
										decimalPlace);
							}
							else
							{
								gui.setValues(0, 0, 0);
							}
						}
						else
						{
							gui.setSelected(false);
							gui.setValues(0, 0, 0);
						}
					}
					else
					{
						int c = Theme.lineColors[position];

						gui.setLeftText("", c);
						c = Theme.chartBackground;
						gui.setCenterText("", c);
						gui.setValues(0, 0, 0);
					}
				}
				else if (mode == 1)
				{
					ValueRowView gui = (ValueRowView)convertView;
					byte select = MacmdConfig.savedConfig.type;
					// This branch reads entries 1 to 3 of the saved configuration.
					int index = position + 1;
					if (index < MacmdConfig.savedConfig.selectedCount[select])
					{
						MacdSettings.Record record = MacmdConfig.savedConfig.selected[select][index];
						gui.setName(record.label.toString(), Theme.lineColors[index]);
						byte decimal = record.level;
						if (MacmdConfig.productState != null && MacmdConfig.productState.internalId > 0)
						{
							gui.setValue(MacmdConfig.productState.selectedSlots[index], 
									MacmdConfig.productState.candidateSlots[index],
									decimal);

							gui.setChange(MacmdConfig.productState.selectedSlots[index], 
									MacmdConfig.productState.candidateSlots[index],
									decimal);
						}
						else
						{
							// Integer.MIN_VALUE makes both the value and the change show the
							// "----" placeholder in neutral color.
							gui.setValue(Integer.MIN_VALUE, Integer.MIN_VALUE, decimal);
							gui.setChange(Integer.MIN_VALUE, Integer.MIN_VALUE, decimal);
						}
					}
					else
					{
						gui.setName("", Theme.lineColors[index]);
						gui.setValue(0, 0, 0);
						gui.setChange(0, 0, 0);
					}
				}
			}
			return convertView;
		}
	}
	
	/**
	 * TextView that shows a string on one line at the largest size that fits, or splits it into
	 * two lines when it does not fit.
	 */
	public class FitTextView extends TextView
	{
		private int maxTextSize;
		private float textScaleX;
		
		public FitTextView(Context context) 
		{
			super(context);
		}
		
		public void setFitParams(int maxTextSize, float textScaleX)
		{
			this.maxTextSize = maxTextSize;
			this.textScaleX = textScaleX;
		}
		
		/*
		 * 尝试以一行的方式显示输入的字符串，如果显示不下，则采用两行的方式显示，并自动调整字体的大小
		 */
		public void fitText(String text, int width, int height)
		{
			StringBuffer sb = new StringBuffer(text);
			// Largest size, from maxTextSize down to half of it, at which the text is narrower
			// than the column.
			int firstLine = findFontSize(sb.toString(), width, maxTextSize, textScaleX);

			int charWidth = (int)measureTextWidth(sb.toString(), firstLine, textScaleX);
			int textSize = firstLine;
			if (charWidth > width )
			{
				// An empty string measures 0 wide, so this returns firstLine whenever height/2 is
				// positive. The string is then split at its middle: "ABCDEFG" becomes "ABC" and
				// "DEFG".
				textSize = findFontSize("", height/2, firstLine, textScaleX);
				//auto wrap line if not fit 
				sb.insert(sb.length()/2, "\n");
			}
			SpannableStringBuilder ssb = new SpannableStringBuilder(sb.toString());
			// AbsoluteSizeSpan with an int size is in pixels and applies to the whole text,
			// overriding the view's own text size.
			ssb.setSpan(new AbsoluteSizeSpan(textSize), 0, sb.length(), 
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			setText(ssb);
		}
		
		private int findFontSize(String string, int width, int fontSize, float scaleX)
		{
			int result = fontSize;
			// Example: fontSize 20 tries sizes 20 down to 11 and returns the first one narrower
			// than width, or 10 if none fits. A width of 0 or less returns fontSize unchanged.
			int minSize = (int)(fontSize*0.50);
			
			if (width > 0)
			{
				for (int size = fontSize; size > minSize; size--)
				{
					int charWidth = (int)measureTextWidth(string.toString(), size, scaleX);
					if (charWidth < width)
					{
						return size;
					}			
				}
				
				result = minSize;
			}

			return result;
		}
		
		private float measureTextWidth(String str, int textSize, float scaleX)
		{
			// Builds a new Paint on each call with the given scale and size. measureText returns
			// the advance width, which the center alignment does not change.
			Paint p = new Paint();
			p.setTextScaleX(scaleX);
			p.setTextSize(textSize);
			p.setAntiAlias(true);
			p.setTextAlign(Paint.Align.CENTER);
			p.setStyle(Paint.Style.FILL);
		    float w = p.measureText(str);// 文本长度 (像素为单位)
		    
		    return w;
		}
	}
}
