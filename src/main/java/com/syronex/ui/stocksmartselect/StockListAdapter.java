/*
 * Adapts a list of PriceState items into rows with three columns: a name/code label, a price
 * PriceTextView, and a third text cell. Each row is a HighlightRow that draws a border when its
 * item reports isCurrent. getView creates or reuses a row and registers the row's RowHolder as the
 * item's listener. This lets refreshRow and refreshAll rebind visible rows directly through
 * item.getListener() without asking the list view to rebuild. setListWidth, setColumnCount and
 * setTextSizes should be called before rows are created, because column widths, row height and
 * font sizes are read when a row is built.
 */
package com.syronex.ui.stocksmartselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.ui.etenwidget.PriceTextView;

import java.util.List;

public class StockListAdapter extends BaseAdapter {
    /**
     * Row container that remembers the item it currently shows. getView swaps that item when the
     * row is recycled.
     */
    private class HighlightRow extends LinearLayout {
        private Paint paint = new Paint();
        private PriceState item = null;

        public HighlightRow(Context context, PriceState item) {
            super(context);
            this.item = item;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The children are drawn first, so the highlight border is painted over the cell
            // backgrounds.
            super.dispatchDraw(canvas);

            if (item == null) {
                return;
            }

            if (true == item.isCurrent()) {
                canvas.save();
                paint.setColor(SelectColors.colorOf(24));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                // With a 2 px stroke and a 1 px inset, the border stays inside the row's measured
                // bounds.
                canvas.drawRect(1, 1, getMeasuredWidth() - 2, getMeasuredHeight() - 2, paint);
                canvas.restore();
            }

            return;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            return;
        }
    }

    private Context context = null;
    private List<PriceState> items = null;
    private int listWidth = 0;
    private int rowHeight = 0;
    /**
     * Default pixel sizes, used until setTextSizes replaces them.
     */
    private int nameTextSize = 22;
    private int priceTextSize = 16;
    private int volumeTextSize = 22;
    private float density = 0;
    private int columnCount = 1;

    /**
     * Class constructor
     */
    public StockListAdapter(Context context, List<PriceState> items) {
        super();
        this.context = context;
        this.items = items;
        density = context.getApplicationContext().getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    //將單筆資料繫結到該列的顯示元件
    private void bindRow(int position, final PriceState item, RowHolder holder) {
        // Fills the three cells in order: name with optional suffix, price with limit colouring,
        // then the third value. getView calls it for new and reused rows, and the refresh methods
        // call it through the stored listener.
        int nameColumnActualLength = 0;
        { //Name
            // The 10 dp subtracted matches the label's left padding set in getView, rounded to the
            // nearest pixel. For example, density 2.0 gives 20.5, which truncates to 20.
            int nameWidth = SmartSelectView.nameWidthOf(this.listWidth) -
                    ((int) (10 * this.density + 0.5f));

            nameColumnActualLength = item.inputBuffer.length();
            StringBuffer item2String = new StringBuffer(item.inputBuffer + " " + item.displayBuffer);

            // Codes six characters or longer drop the display suffix entirely and show only
            // inputBuffer, shrunk or split to fit.
            if (nameColumnActualLength >= 6) {
                item2String.setLength(0);

                //如果名字長度太長, 就需要字體變小 -or- 分成兩行
                StringBuffer txtString = new StringBuffer(item.inputBuffer);
                int fontSize = fitTextSize(txtString.toString(), nameWidth, this.nameTextSize, 1.0f);

                // fitTextSize bottoms out at half the maximum size. If even that is wider than the
                // column, the text is split at the middle, e.g. a 7-character string gets a line
                // break after index 3. The font is then re-fitted so one wide glyph fits within
                // half the row height, which can only keep or shrink the size.
                if (((int) measureText(txtString.toString(), fontSize, 1.0f)) > nameWidth) {
                    //名字無法在一行內顯示完全, 就要分兩行
                    fontSize = fitTextSize("台", this.rowHeight / 2, fontSize, 1.0f);
                    txtString.insert(txtString.length() / 2, "\n");
                }

                SpannableStringBuilder txtSpan = new SpannableStringBuilder(txtString.toString());
                txtSpan.setSpan(new AbsoluteSizeSpan(fontSize), 0, txtString.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                holder.label.setText(txtSpan);
            } else {
                SpannableStringBuilder txtSpan = new SpannableStringBuilder(item2String);

                // The suffix, with its leading space, is measured at priceTextSize and subtracted
                // from the width available to the code, so both parts fit on one line. An empty
                // suffix reserves nothing.
                int length = 0;
                if (!item.displayBuffer.equals("")) {
                    length = (int) measureText(" " + item.displayBuffer.toString(), this.priceTextSize, 1.0f);
                }
                int fontSize = fitTextSize(item.inputBuffer.toString(), nameWidth - length,
                        this.nameTextSize, 1.0f);
                txtSpan.setSpan(new AbsoluteSizeSpan(fontSize), 0, nameColumnActualLength,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                if (!item.displayBuffer.equals("")) {
                    // The suffix span starts at nameColumnActualLength, which is the separating
                    // space, so the space also takes the smaller size and colour 30.
                    txtSpan.setSpan(new AbsoluteSizeSpan(this.priceTextSize), nameColumnActualLength,
                            item2String.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    txtSpan.setSpan(new ForegroundColorSpan(SelectColors.colorOf(30)), nameColumnActualLength,
                            item2String.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                holder.label.setText(txtSpan);
            }
        }

        { // 價格
            long refPrice = item.getRefPrice();

            // Integer.MIN_VALUE marks a missing reference price. The derived prices are then
            // forced to the same marker instead of being computed.
            long control1Price = refPrice == Integer.MIN_VALUE ? Integer.MIN_VALUE :
                    item.getOffsetRefPrice();
            long upStopPrice = refPrice == Integer.MIN_VALUE ? Integer.MIN_VALUE :
                    item.getUpStopPrice();
            long dnStopPrice = refPrice == Integer.MIN_VALUE ? Integer.MIN_VALUE :
                    item.getDownStopPrice();

            holder.control.setBgMode(SelectColors.isHighContrast());
            // The background is cleared on every bind because rows are recycled. Otherwise a limit
            // colour from a previous item would remain.
            holder.control.setBackgroundColor(0);

            // Limit colouring applies only when priceLimit is 1 and the offset price equals a stop
            // price: colour 21 behind an up-stop match, colour 22 behind a down-stop match.
            if ((1 == item.priceLimit) && (control1Price != Integer.MIN_VALUE) && (control1Price == upStopPrice)) {
                holder.control.setScaledValue(control1Price, true, item.mode, SelectColors.colorOf(20), item.extraFlag);
                holder.control.setBackgroundColor(SelectColors.colorOf(21));
            } else if ((1 == item.priceLimit) && (control1Price != Integer.MIN_VALUE) && (control1Price == dnStopPrice)) {
                holder.control.setScaledValue(control1Price, true, item.mode, SelectColors.colorOf(20), item.extraFlag);
                holder.control.setBackgroundColor(SelectColors.colorOf(22));
            } else if(control1Price == Integer.MIN_VALUE) {
                holder.control.setPricePairScaled(control1Price, refPrice, true, item.mode, item.extraFlag);
            } else {
                // A positive offset price is shown against the reference price. Zero or a negative
                // value is shown as 0 in colour 23.
                if (control1Price > 0) {
                    holder.control.setPricePairScaled(control1Price, refPrice, true, item.mode, item.extraFlag);
                } else {
                    holder.control.setScaledValue(0, true, item.mode, SelectColors.colorOf(23), item.extraFlag);
                }
            }
        }

        {
            holder.value.setText(item.outputBuffer);
        }
    }

    // 在指定寬度內, 由最大字級往下找出可容納字串的文字大小
    private int fitTextSize(String text, int rectWidth, int maxFontSize, float scale) {
        // Tries sizes from maxFontSize down to just above half of it and returns the first whose
        // width is strictly less than rectWidth, otherwise half the maximum. Example: max 22 tries
        // 22 down to 12 and falls back to 11. A rectWidth of zero or less returns maxFontSize
        // untouched.
        int mimisizeOfFont = maxFontSize/2;

        if (rectWidth > 0) {
            for (int i = maxFontSize; i > mimisizeOfFont; i--) {
                int measureWidth = (int) measureText(text.toString(), i, scale);
                if (measureWidth < rectWidth) {
                    return i;
                }
            }

            return mimisizeOfFont;
        }
        return maxFontSize;
    }

    private float measureText(String string, int fontSize, float scale) {
        // A new Paint is configured on each call, so the width depends only on the arguments; the
        // alignment setting does not change the measured width.
        Paint paint = new Paint();
        paint.setTextScaleX(scale);
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);

        return paint.measureText(string);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PriceState item = this.items.get(position);
        RowHolder holder;

        // New rows take the name and price widths from SmartSelectView, and the third column gets
        // the rest of listWidth. The row height comes from setColumnCount, so both setters must
        // run first.
        if (convertView == null) {
            int nameColumnWidth = SmartSelectView.nameWidthOf(this.listWidth);
            int dealColumnWidth = SmartSelectView.dealWidthOf(this.listWidth);

            //新建與初始化RowHolder
            holder = new RowHolder();
            // The row is created around this position's item so its first draw can already show
            // the highlight.
            convertView = new HighlightRow(this.context, item);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT, this.rowHeight));

            { //Name 名稱與代號
                holder.label = new TextView(this.context);
                holder.label.setBackgroundColor(Color.TRANSPARENT);
                holder.label.setText("----");
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.nameTextSize);
                holder.label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                holder.label.setTextColor(SelectColors.colorOf(15));
                holder.label.setPadding((int) (10 * this.density + 0.5f), 0, 0, 0);
                ((ViewGroup) convertView).addView(holder.label, new LinearLayout.LayoutParams(
                        nameColumnWidth, LinearLayout.LayoutParams.MATCH_PARENT));

            }

            { // 價格
                holder.control = new PriceTextView(this.context);
                holder.control.setBackgroundColor(Color.TRANSPARENT);
                holder.control.setText("-----");
                holder.control.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.volumeTextSize);
                holder.control.setTextScaleX(0.82f);
                holder.control.setTextScaleY(this.volumeTextSize / 2);
                holder.control.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                holder.control.setPadding(0, 0, (int) (10 * this.density + 0.5f), 0);
                holder.control.setTextColor(SelectColors.colorOf(16));
                ((LinearLayout) convertView).addView(holder.control, new LinearLayout.LayoutParams(
                        dealColumnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            {
                // 第三欄 - 以像素單位作為大小
                holder.value = new PriceTextView(this.context);
                holder.value.setBackgroundColor(Color.TRANSPARENT);
                holder.value.setText("");
                holder.value.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.volumeTextSize);
                holder.value.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
                holder.value.setPadding(0, 0, (int) (10 * this.density + 0.5f), 0);
                holder.value.setSingleLine();
                holder.value.setTextColor(SelectColors.colorOf(17));
                ((LinearLayout) convertView).addView(holder.value, new LinearLayout.LayoutParams(
                        this.listWidth - nameColumnWidth - dealColumnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
            HighlightRow row = (HighlightRow) convertView;
            // On reuse, the previously shown item loses its listener only if that listener is
            // still this holder. This stops it rebinding into a row that now shows another item,
            // without clearing a listener another row has since taken.
            if (row.item != null && row.item != item && row.item.getListener() == holder) {
                row.item.setListener(null);
            }
            row.item = item;
        }

        //資料的更新接聽者
        item.setListener(holder);

        //奇偶列使用不同背景色
        if (position % 2 == 0) {
            // Even positions use colour 19 and odd positions colour 18. The colour is set on every
            // bind because recycled rows keep their previous colour.
            convertView.setBackgroundColor(SelectColors.colorOf(19));
        } else {
            convertView.setBackgroundColor(SelectColors.colorOf(18));
        }

        //繫結資料
        bindRow(position, item, holder);

        return convertView;
    }

    public void setListWidth(int listWidth) {
        this.listWidth = listWidth;
    }

    /**
     * Row height is the available height divided by columnCount, plus one pixel. For example, 600
     * with 10 gives 61. A columnCount of 0 throws ArithmeticException.
     */
    public void setColumnCount(int height, int columnCount) {
        // 取得每一列的高度
        this.columnCount = columnCount;
        this.rowHeight = height / this.columnCount;
        this.rowHeight += 1;
        return;
    }

    public void setTextSizes(int nameTextSize, int priceTextSize, int volumeTextSize) {
        this.nameTextSize = nameTextSize;
        this.priceTextSize = priceTextSize;
        this.volumeTextSize = volumeTextSize;
    }

    /**
     * 重繪某筆特定的資料項目
     *
     * @param stkSeq 要重繪的股票序號
     */
    public void refreshRow(int stkSeq) {
        // Rebinds every item whose stkSeq matches and whose listener is set, so items without a
        // bound row are skipped and duplicate sequence numbers are all refreshed.
        if (this.items == null) {
            return;
        }

        for (int i = 0; i < this.items.size(); i++) {
            PriceState item = items.get(i);

            if (item == null) {
                continue;
            }

            if (stkSeq == item.stkSeq) {
                if (item.getListener() != null) {
                    bindRow(i, item, item.getListener());
                }
            }
        }
    }

    /**
     * 重繪所有資料項目
     */
    public void refreshAll() {
        // Same as refreshRow but for every non-null item that currently has a holder, without
        // going through notifyDataSetChanged.
        if (this.items == null) {
            return;
        }

        for (int i = 0; i < this.items.size(); i++) {
            PriceState item = items.get(i);

            if (item == null) {
                continue;
            }

            if (item.getListener() != null) {
                bindRow(i, item, item.getListener());
            }

        }
    }

    /**
     * 清除列表資料全部的資料
     */
    public void clearItems() {
        // Resets each item in place. The list keeps its size, and no change notification is sent
        // from here.
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++)
            {
                PriceState item = this.items.get(i);
                item.reset();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than stocks.
        return position;
    }

}
