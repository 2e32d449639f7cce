/*
 * Adapts a list of stock rank items into table rows for an Android list view, building each row in
 * code as a bordered horizontal layout of one auto-fitting name cell and four right-aligned value
 * cells. The owner configures the adapter through setColumnWidths, setRowSize and setTextStyle,
 * supplies data with setItems, and then calls refresh or setColumnMode to re-bind. getView creates
 * a row only when no recycled view is given and caches its cells in a holder stored as the view's
 * tag. On every bind it reapplies widths, text size, stripe colors and border flags, then fills
 * the four value cells from item fields chosen by columnMode.
 */
package com.syronex.ui.rank;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The five cells of each row map to columnWidths entries 0 to 4, so widths must be set before the
 * first getView call.
 */
public class RankAdapter4 extends BaseAdapter {
    private final int       fixedColumns = 3;
    /**
     * Needs at least five entries; a null array or a shorter one makes getView throw on its first
     * bind.
     */
    private int[]           columnWidths;
    private Context         context = null;// 增加context变量
    /**
     * Applied in raw pixels, not scaled units, because getView passes TypedValue.COMPLEX_UNIT_PX.
     */
    private int             textSize = 18;
    private float           textScale = 0.82f;
    /**
     * Both default to 0 until setRowSize is called, so rows built earlier get zero-sized layout
     * params.
     */
    private int             rowHeight;
    private int             rowWidth;
    private int stripeColor = 0xFF272727;
    private int plainColor = 0xFF3C3C3C;
    private int textColor = 0xFFFFFFFF;
    private int borderColor = 0xFFD3D3D3;
    /**
     * When true, the constructor replaces the four colors below with white and light gray
     * backgrounds, black text and a dark gray border, and even rows get a gradient instead of
     * plainColor.
     */
    private boolean darkTheme = false;
    
    /**
     * Cached as the row view's tag, so a recycled row is re-bound without searching its children.
     */
    private class RankRowHolder {
        BorderLinearLayout  rowLayout;
        AutoFitTextView     nameCell;
        BorderedTextView    firstCell;
        BorderedTextView    secondCell;
        BorderedTextView    thirdCell;
        TextView            lastCell;
    }

    private final int   reserved = 0;
    /**
     * 0 shows margin and short change with their rates, 1 shows changes with used amounts, and 2
     * shows offset, credit short rate, limit and marks; any other value leaves the cell text from
     * the last bind.
     */
    private int         columnMode = 0;
    /**
     * Display density used to turn a 3dp padding into pixels, e.g. density 2.0 gives (int)(6.0 +
     * 0.5) = 6 px.
     */
    private float       density;
    private ArrayList<RankAnalysisView.StockRankItem> items = new ArrayList<RankAnalysisView.StockRankItem>();


    /**
     * Views are later built with the application context taken here, and the theme colors are
     * fixed at construction; they cannot be switched afterwards.
     */
    public RankAdapter4(Context con, boolean darkTheme) {
        // 在上下文里界定数据
        this.context = con.getApplicationContext();
        this.density = con.getApplicationContext().getResources().getDisplayMetrics().density;
        this.darkTheme = darkTheme;
        if(this.darkTheme)
        {
            this.stripeColor = 0xFFFFFFFF;
            this.plainColor = 0xFFE7E7E7;
            this.textColor = 0xFF000000;
            this.borderColor = 0xFF4F4F4F;
        }
    }


    /**
     * Does not notify the list view, so callers must call refresh or setColumnMode afterwards for
     * the new rows to appear.
     */
    public void setItems(ArrayList<RankAnalysisView.StockRankItem> itemData) {
        // 替换列表数据
        if (items == null)
        {
            items = new ArrayList<RankAnalysisView.StockRankItem>();
        }
        else
        {
            items.clear();
        }

        // The elements are copied into the adapter's own list, so later changes to the passed list
        // are not seen; a null argument throws here.
        items.addAll(itemData);
    }

    @Override
    public int getCount() {
        // 返回设置的总数
        if (items != null)
        {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // 返回项数据
        if (items != null)
        {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // 返回项ID
        return position;
    }

    /**
     * Cells are created only for a fresh row, but all widths, text sizes, colors, border flags and
     * texts are set on every call, because a recycled row still carries the settings of whatever
     * position it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取视图
        RankRowHolder holder;
        // The outer RelativeLayout holds the bordered row at the fixed rowWidth by rowHeight size,
        // so the row keeps that size whatever the list gives the item.
        if (convertView == null)
        {
            holder = new RankRowHolder();
            RelativeLayout layout = new RelativeLayout(context);
            holder.rowLayout = new BorderLinearLayout(context);
            holder.rowLayout.setBackgroundColor(0);
            holder.rowLayout.borderColor = this.borderColor;

            holder.nameCell = new AutoFitTextView(context);
            holder.nameCell.setText("----");
            holder.nameCell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            holder.nameCell.setTextColor(textColor);
            // Left padding on the name cell and right padding on the value cells, both 3dp, keep
            // text clear of the cell borders.
            holder.nameCell.setPadding((int)(3.0f * density + 0.5f), 0, 0, 0);
            holder.nameCell.setHeight(rowHeight);
            holder.nameCell.borderColor = this.borderColor;
            
            // One params object is shared by all five cells; the actual widths come from setWidth
            // calls during each bind.
            LinearLayout.LayoutParams cellPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            holder.rowLayout.addView(holder.nameCell, cellPar);
            
            holder.firstCell = new BorderedTextView(context);
            holder.firstCell.setText("-----");
            holder.firstCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            holder.firstCell.setPadding(0, 0, (int)(3.0f * density + 0.5f), 0);
            holder.firstCell.setTextColor(textColor);
            holder.firstCell.setSingleLine();
            holder.firstCell.setHeight(rowHeight);
            holder.firstCell.borderColor = this.borderColor;
            holder.rowLayout.addView(holder.firstCell, cellPar);
            
            holder.secondCell = new BorderedTextView(context);
            holder.secondCell.setText("-----");
            holder.secondCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            holder.secondCell.setPadding(0, 0, (int)(3.0f * density + 0.5f), 0);
            holder.secondCell.setTextColor(textColor);
            holder.secondCell.setSingleLine();
            holder.secondCell.setHeight(rowHeight);
            holder.secondCell.borderColor = this.borderColor;
            holder.rowLayout.addView(holder.secondCell, cellPar);
            
            holder.thirdCell = new BorderedTextView(context);
            holder.thirdCell.setText("-----");
            holder.thirdCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            holder.thirdCell.setPadding(0, 0, (int)(3.0f * density + 0.5f), 0);
            holder.thirdCell.setTextColor(textColor);
            holder.thirdCell.setSingleLine();
            holder.thirdCell.setHeight(rowHeight);
            holder.thirdCell.borderColor = this.borderColor;
            holder.rowLayout.addView(holder.thirdCell, cellPar);
            
            holder.lastCell = new TextView(context);
            holder.lastCell.setText("-----");
            holder.lastCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            holder.lastCell.setPadding(0, 0, (int)(3.0f * density + 0.5f), 0);
            holder.lastCell.setTextColor(textColor);
            holder.lastCell.setHeight(rowHeight);
            holder.rowLayout.addView(holder.lastCell, cellPar);

            // Uses the row size from setRowSize at creation time only, so a later size change
            // affects only newly built rows.
            RelativeLayout.LayoutParams layoutPar = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
            
            layout.addView(holder.rowLayout, layoutPar);
            convertView = layout;
            // The holder is looked up again from this tag in the else branch when the list view
            // passes a recycled row back.
            convertView.setTag(holder);
        }
        else {
            // 获取 holder 对象
            holder = (RankRowHolder) convertView.getTag();
        }
        
        // Only the last item gets border flag 2; every other row is reset to 0 because a recycled
        // row may have been last before.
        if(position == (this.items.size()-1))
            holder.rowLayout.borderFlags = 2;
        else
            holder.rowLayout.borderFlags = 0;
         
        // 设置显示文字
        holder.nameCell.setWidth(columnWidths[0]);
        holder.firstCell.setWidth(columnWidths[1]);
        holder.secondCell.setWidth(columnWidths[2]);
        holder.thirdCell.setWidth(columnWidths[3]);
        holder.lastCell.setWidth(columnWidths[4]);

        // Text size and horizontal scale are reapplied on every bind so changes from setTextStyle
        // reach recycled rows; the name cell also gets them as fit parameters for its own
        // shrinking.
        holder.nameCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        holder.nameCell.setFitParams(this.textSize, textScale);
        holder.nameCell.setTextScaleX(this.textScale);

        holder.firstCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        holder.firstCell.setTextScaleX(this.textScale);

        holder.secondCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        holder.secondCell.setTextScaleX(this.textScale);

        holder.thirdCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        holder.thirdCell.setTextScaleX(this.textScale);

        holder.lastCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        holder.lastCell.setTextScaleX(this.textScale);

        // Odd positions use the stripe color and even positions the plain color, giving
        // alternating row shading.
        if(position % 2 == 1)
            convertView.setBackgroundColor(stripeColor);
        else
        {
            if(darkTheme)
            {
                // Light gray to white to light gray, left to right, giving even rows a lit center
                // when the darkTheme flag is set.
                GradientDrawable gWhite = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0xFFE7E7E7, 0xFFFFFFFF , 0xFFE7E7E7 } );
                convertView.setBackgroundDrawable(gWhite);
            }
            else
            {
                convertView.setBackgroundColor(plainColor);
            }
        }
        
        // The fitting width excludes the 3dp left padding, so the name is measured against the
        // space actually left for text.
        holder.nameCell.setFittedText(items.get(position).stockName, columnWidths[0] - (int)(3.0f * density + 0.5f), rowHeight);
        
        // Integer.MIN_VALUE in any numeric field means no value, and that cell shows four dashes
        // instead.
        if(this.columnMode == 0)
        {
            if(this.items.get(position).marginChange != Integer.MIN_VALUE)
                holder.firstCell.setText(formatValue(this.items.get(position).marginChange));
            else
                holder.firstCell.setText("----");
            
            if(this.items.get(position).marginChangeRate != Integer.MIN_VALUE)
            {
                // Rates are kept in hundredths and shown with fewer decimals as they grow: below
                // 10000 two decimals, e.g. 1234 gives "12.34", while 1230 gives 12.3 printed as
                // "12.3" plus a padded "0" to make "12.30"; any negative rate also takes this
                // branch.
                if(this.items.get(position).marginChangeRate < 10000)
                {
                    if(this.items.get(position).marginChangeRate % 10 == 0)
                        holder.secondCell.setText(String.valueOf((float)(this.items.get(position).marginChangeRate / 100.0)) + "0");
                    else
                        holder.secondCell.setText(String.valueOf((float)(this.items.get(position).marginChangeRate / 100.0)));
                }
                else if(this.items.get(position).marginChangeRate < 100000)
                {
                    // For 10000 to 99999 one decimal is kept by first dropping the last digit,
                    // e.g. 12345 gives 1234, then 123.4.
                    int chg = this.items.get(position).marginChangeRate / 10;
                    holder.secondCell.setText(String.valueOf((float)(chg / 10.0)));
                }
                else
                {
                    // From 100000 up no decimals are shown; integer division truncates, e.g.
                    // 123456 gives "1234".
                    int chg = this.items.get(position).marginChangeRate;
                    holder.secondCell.setText(String.valueOf(chg / 100));
                }
            }
            else
                holder.secondCell.setText("----");
            
            if(this.items.get(position).shortChange != Integer.MIN_VALUE)
                holder.thirdCell.setText(formatValue(this.items.get(position).shortChange));
            else
                holder.thirdCell.setText("----");
            
            if(this.items.get(position).shortChangeRate != Integer.MIN_VALUE)
            {
                if(this.items.get(position).shortChangeRate < 10000)
                {
                    if(this.items.get(position).shortChangeRate % 10 == 0)
                        holder.lastCell.setText(String.valueOf((float)(this.items.get(position).shortChangeRate / 100.0)) + "0");
                    else
                        holder.lastCell.setText(String.valueOf((float)(this.items.get(position).shortChangeRate / 100.0)));
                }
                else if(this.items.get(position).shortChangeRate < 100000)
                {
                    int chg = this.items.get(position).shortChangeRate / 10;
                    holder.lastCell.setText(String.valueOf((float)(chg / 10.0)));
                }
                else
                {
                    int chg = this.items.get(position).shortChangeRate;
                    holder.lastCell.setText(String.valueOf(chg / 100));
                }
            }
            else
                holder.lastCell.setText("----");
        }
        else if(this.columnMode == 1)
        {
            if(this.items.get(position).marginChange != Integer.MIN_VALUE)
                holder.firstCell.setText(formatValue(this.items.get(position).marginChange));
            else
                holder.firstCell.setText("----");

            if(this.items.get(position).marginUsed != Integer.MIN_VALUE)
                holder.secondCell.setText(formatValue(this.items.get(position).marginUsed));
            else
                holder.secondCell.setText("----");
            
            if(this.items.get(position).shortChange != Integer.MIN_VALUE)
                holder.thirdCell.setText(formatValue(this.items.get(position).shortChange));
            else
                holder.thirdCell.setText("----");

            if(this.items.get(position).shortUsed != Integer.MIN_VALUE)
                holder.lastCell.setText(formatValue(this.items.get(position).shortUsed));
            else
                holder.lastCell.setText("----");
        }
        else if(this.columnMode == 2)
        {
            // Mode 2 formats its rate cell with the same three-tier hundredths rule as mode 0, and
            // its last cell shows plain text.
            if(this.items.get(position).offset != Integer.MIN_VALUE)
                holder.firstCell.setText(formatValue(this.items.get(position).offset));            
            else
                holder.firstCell.setText("----");
            
            if(this.items.get(position).creditShortRate != Integer.MIN_VALUE)
            {
                if(this.items.get(position).creditShortRate < 10000)
                {
                    if(this.items.get(position).creditShortRate % 10 == 0)
                        holder.secondCell.setText(String.valueOf((float)(this.items.get(position).creditShortRate / 100.0)) + "0");
                    else
                        holder.secondCell.setText(String.valueOf((float)(this.items.get(position).creditShortRate / 100.0)));
                }
                else if(this.items.get(position).creditShortRate < 100000)
                {
                    int chg = this.items.get(position).creditShortRate / 10;
                    holder.secondCell.setText(String.valueOf((float)(chg / 10.0)));
                }
                else
                {
                    int chg = this.items.get(position).creditShortRate;
                    holder.secondCell.setText(String.valueOf(chg / 100));
                }
            }
            else
                holder.secondCell.setText("----");
            
            if(this.items.get(position).limit != Integer.MIN_VALUE)
                holder.thirdCell.setText(formatValue(this.items.get(position).limit));            
            else
                holder.thirdCell.setText("----");
            
            // The marks text is set directly with no dash placeholder, so an empty value leaves
            // the cell blank.
            holder.lastCell.setText(this.items.get(position).marks);
        }
        
        return convertView;
    }

    /**
     * 更新刷新界面
     *
     * */
    public void refresh() {
        // Makes the list view re-run getView for visible rows, which is how new data, widths and
        // text styles take effect.
        notifyDataSetChanged();
    }
    
    /**
     * Values are printed in full unless their magnitude reaches ten million, so a narrow cell does
     * not overflow.
     */
    private String formatValue(long value)
    {
        // Large values become thousands with a K suffix, truncating toward zero, e.g. 12345678
        // gives "12345K" and -12345678 gives "-12345K".
        if(value >= 10000000 || value <= -10000000)
        {
            return String.valueOf(value / 1000) + "K";
        }
        else
        {
            return String.valueOf(value);
        }
            
    }


    // 对建立者的设置方法
    public void setColumnWidths(int[] widths) {
        // The array is stored as given, not copied, so later edits by the caller show on the next
        // bind.
        this.columnWidths = widths;
    }

    public void setTextStyle(int style, int fontSize, int color, float scale) {
        // Only the size and scale are stored here, and they are used by later binds.
        this.textSize = fontSize;
        this.textScale = scale;
    }

    public void setRowSize(int height, int width) {
        // These feed the outer layout params when a row is first built, so they should be set
        // before the list first draws.
        this.rowHeight = height;
        this.rowWidth = width;
    }

    public void setColumnMode(int mode) {
        // Triggers a re-bind at once, so visible rows switch to the new set of value fields
        // without a separate refresh call.
        this.columnMode = mode;
        this.refresh();
    }
}
