/*
 * Adapts a list of RankView5.PowerEntry records into ListView rows made entirely in code, each
 * with a name cell followed by three numeric cells for buy, sell and net amounts. The caller must
 * call setColumnWidths and setRowSize before the first getView, because new rows read the widths
 * and row height from those fields. setItems replaces the data, and refresh then redraws the list.
 * Each row's views are cached in a RankRowHolder kept in the row's tag, so recycled rows skip
 * construction and are only rebound.
 */
package com.syronex.ui.rank;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class RankAdapter3 extends BaseAdapter {

   /**
    * Caches the child views of one row so a recycled row can be rebound without searching its view
    * tree.
    */
   private class RankRowHolder {
      BorderLinearLayout rowLayout;
      AutoFitTextView rankText;
      BorderedTextView scoreText;
      BorderedTextView valueText;
      TextView changeText;
   }

   private final int columnCount = 3;
   /**
    * Read only while building a new row, at indices 0 through 3, so it must hold at least four
    * widths by then.
    */
   private int[] columnWidths;
   /**
    * Applied with unit 0 (pixels) on every bind, so a later setTextStyle also reaches recycled
    * rows.
    */
   private int textSize;
   private float textScale = 0.82f;
   private float density;
   private int oddRowColor = -14211289;
   private int evenRowColor = -12829636;
   private int textColor = -1;
   private int cellColor = -2894893;
   private int positiveColor = -1237980;
   private int negativeColor = -16711936;
   private int neutralColor = -10185235;
   private boolean darkTheme;
   private int rowHeight;
   private int rowWidth;
   private Context context;

   private final int headerRows = 0;

   private ArrayList<RankView5.PowerEntry> items;

   /**
    * Keeps the application context rather than the given one, and reads the screen density used to
    * turn 3dp of padding into pixels. When darkTheme is true, the preset palette is swapped for
    * the dark set.
    */
   public RankAdapter3(Context context, boolean darkTheme) {
      this.textSize = 18;
      this.darkTheme = false;
      this.context = null;
      this.items = new ArrayList<>();
      this.context = context.getApplicationContext();
      this.density = context.getApplicationContext().getResources().getDisplayMetrics().density;
      this.darkTheme = darkTheme;
      if (this.darkTheme) {
         this.oddRowColor = -1;
         this.evenRowColor = -1579033;
         this.textColor = -16777216;
         this.cellColor = -11579569;
         this.positiveColor = -1237980;
         this.negativeColor = -16738304;
         this.neutralColor = -10185235;
      }

   }

   /**
    * Copies the entries into the adapter's own list, so later changes to the caller's list are not
    * seen. It does not notify the view, so refresh must follow. A null list throws from addAll.
    */
   public void setItems(ArrayList<RankView5.PowerEntry> list) {
      if (this.items == null) {
         this.items = new ArrayList<>();
      } else {
         this.items.clear();
      }

      this.items.addAll(list);
   }

   @Override
   public int getCount() {
      return this.items != null ? this.items.size() : 0;
   }

   @Override
   public Object getItem(int position) {
      return this.items != null ? this.items.get(position) : null;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      RankRowHolder holder;
      View row;
      // Only new rows are sized. Widths and heights set here are not updated when a row is
      // recycled.
      if (convertView == null) {
         holder = new RankRowHolder();
         row = new RelativeLayout(this.context);
         holder.rowLayout = new BorderLinearLayout(this.context);
         holder.rowLayout.setBackgroundColor(0);
         holder.rowLayout.borderColor = this.cellColor;
         holder.rankText = new AutoFitTextView(this.context);
         holder.rankText.setText("----");
         holder.rankText.setGravity(19);
         holder.rankText.setTextColor(this.textColor);
         // Rounds 3dp to whole pixels, for example density 2.0 gives 6.5, which is cast to 6.
         holder.rankText.setPadding((int)(3.0F * this.density + 0.5F), 0, 0, 0);
         holder.rankText.setHeight(this.rowHeight);
         holder.rankText.setWidth(this.columnWidths[0]);
         holder.rankText.borderColor = this.cellColor;
         // Each cell wraps its content in width and matches the row in height. One params object
         // is shared by all four cells.
         LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(-2, -1);
         holder.rowLayout.addView(holder.rankText, cellParams);
         holder.scoreText = new BorderedTextView(this.context);
         holder.scoreText.setText("-----");
         holder.scoreText.setWidth(this.columnWidths[1]);
         holder.scoreText.setGravity(21);
         holder.scoreText.setPadding(0, 0, (int)(3.0F * this.density + 0.5F), 0);
         holder.scoreText.setTextColor(this.textColor);
         holder.scoreText.setSingleLine();
         holder.scoreText.setHeight(this.rowHeight);
         holder.scoreText.borderColor = this.cellColor;
         holder.rowLayout.addView(holder.scoreText, cellParams);
         holder.valueText = new BorderedTextView(this.context);
         holder.valueText.setText("-----");
         holder.valueText.setWidth(this.columnWidths[2]);
         holder.valueText.setGravity(21);
         holder.valueText.setPadding(0, 0, (int)(3.0F * this.density + 0.5F), 0);
         holder.valueText.setTextColor(this.textColor);
         holder.valueText.setSingleLine();
         holder.valueText.setHeight(this.rowHeight);
         holder.valueText.borderColor = this.cellColor;
         holder.rowLayout.addView(holder.valueText, cellParams);
         holder.changeText = new TextView(this.context);
         holder.changeText.setText("-----");
         holder.changeText.setWidth(this.columnWidths[3]);
         holder.changeText.setGravity(21);
         holder.changeText.setPadding(0, 0, (int)(3.0F * this.density + 0.5F), 0);
         holder.changeText.setTextColor(this.textColor);
         holder.changeText.setHeight(this.rowHeight);
         holder.rowLayout.addView(holder.changeText, cellParams);
         // The row layout gets the fixed size set by setRowSize inside a RelativeLayout wrapper.
         RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(this.rowWidth, this.rowHeight);
         ((ViewManager)row).addView(holder.rowLayout, rowParams);
         row.setTag(holder);
      } else {
         holder = (RankRowHolder)convertView.getTag();
         row = convertView;
      }

      // the last row gets a different border
      if (position == this.items.size() - 1) {
         holder.rowLayout.borderFlags = 2;
      } else {
         holder.rowLayout.borderFlags = 0;
      }

      // Size and scale are reapplied on every bind rather than only at creation, so style changes
      // reach recycled rows too.
      holder.rankText.setTextSize(0, this.textSize);
      holder.rankText.setFitParams(this.textSize, this.textScale);
      holder.rankText.setTextScaleX(this.textScale);
      holder.scoreText.setTextSize(0, this.textSize);
      holder.scoreText.setTextScaleX(this.textScale);
      holder.valueText.setTextSize(0, this.textSize);
      holder.valueText.setTextScaleX(this.textScale);
      holder.changeText.setTextSize(0, this.textSize);
      holder.changeText.setTextScaleX(this.textScale);
      // Rows alternate by position: odd positions use oddRowColor. Even positions get a new
      // three-stop horizontal gradient in the dark theme, or evenRowColor otherwise.
      if (position % 2 == 1) {
         row.setBackgroundColor(this.oddRowColor);
      } else if (this.darkTheme) {
         row.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-1579033, -1, -1579033}));
      } else {
         row.setBackgroundColor(this.evenRowColor);
      }

      // The name is fitted to the first column minus its left padding, at the row height.
      holder.rankText.setFittedText(this.items.get(position).name, this.columnWidths[0] - (int)(3.0F * this.density + 0.5F), this.rowHeight);
      // Integer.MIN_VALUE marks a missing amount, which is shown as a dash placeholder instead of
      // a number.
      if (this.items.get(position).buyAmount != Integer.MIN_VALUE) {
         holder.scoreText.setText(this.formatValue(this.items.get(position).buyAmount));
      } else {
         holder.scoreText.setText("----");
      }

      if (this.items.get(position).sellAmount != Integer.MIN_VALUE) {
         holder.valueText.setText(this.formatValue(this.items.get(position).sellAmount));
      } else {
         holder.valueText.setText("----");
      }

      // The same minimum-int marker, compared as a long. Only a present net amount is colored by
      // its sign.
      if (this.items.get(position).netAmount != -2147483648L) {
         holder.changeText.setText(this.formatValue(this.items.get(position).netAmount));
         // A recycled row may carry the last row's color, so every branch sets the color again,
         // including the missing case.
         if (this.items.get(position).netAmount > 0L) {
            holder.changeText.setTextColor(this.positiveColor);
         } else if (this.items.get(position).netAmount < 0L) {
            holder.changeText.setTextColor(this.negativeColor);
         } else {
            holder.changeText.setTextColor(this.neutralColor);
         }
      } else {
         holder.changeText.setText("----");
         holder.changeText.setTextColor(this.textColor);
      }

      return row;
   }

   /**
    * Must be called after setItems so the list view asks for rows again.
    */
   public void refresh() {
      this.notifyDataSetChanged();
   }

   // values of a million or more in magnitude are shown in thousands
   private String formatValue(long value) {
      // Division truncates toward zero, so 2,500,000 gives "2500K", -1,234,567 gives "-1234K", and
      // 999,999 stays "999999".
      return value >= 1000000L || value <= -1000000L ? String.valueOf(value / 1000L) + "K" : String.valueOf(value);
   }

   /**
    * Stores the caller's array itself, so later edits to it affect rows built afterwards.
    */
   public void setColumnWidths(int[] widths) {
      this.columnWidths = widths;
   }

   /**
    * Only size and scale are kept. The other two arguments are ignored.
    */
   public void setTextStyle(int reserved, int size, int reservedSize, float scale) {
      this.textSize = size;
      this.textScale = scale;
   }

   /**
    * Must be set before rows are built; existing rows keep the size they were given.
    */
   public void setRowSize(int height, int width) {
      this.rowHeight = height;
      this.rowWidth = width;
   }
}
