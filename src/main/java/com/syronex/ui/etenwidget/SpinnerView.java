/*
 * Builds a custom dropdown-style picker: a layered rounded frame, a white panel and a ListView,
 * with a small triangle drawn by ArrowView marking where it points. Callers configure it with
 * setHandler, setMsg1 and the text setters, then call setItems, which sizes the whole view from
 * the text widths and row count through measureMaxWidth, computeListHeight and updateLayout before
 * filling the adapter. A tap on a row marks it in ItemAdapter and posts a Message to the handler
 * with what set to the row position and arg1 set to the value from setMsg1. The setRect* methods
 * move the arrow and panels, and arrowMode records which one ran so that updateLayout knows
 * whether to reset those positions.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.common.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpinnerView extends RelativeLayout {
    final String logTag = "$$$$$";
    final int maxListNumber = 6;

    // fields
    Context context;

    /**
     * Decides how many list columns setDataSelected and updateLayout use; the view arrays are
     * sized from it once, in initLayout, when it is still 1.
     */
    int listCount = 1; // default list count 1
    RelativeLayout frame;
    TextView frameText;
    RelativeLayout frameContainer;
    TextView frameLabel;
    RelativeLayout listContainer;
    ListView lists[];
    ItemAdapter adapters[];
    int rowStarts[];

    RelativeLayout listWrappers[];

    RelativeLayout fadeContainer;
    TextView fadeLabel;

    boolean rowNumberFixed = false;
    /**
     * Upper bound on visible rows; setItems and setDataSelected overwrite it with the item count
     * when it is larger or zero, so it can only shrink across calls.
     */
    int rowNumber = 5;

    /**
     * 0 or 1 lets updateLayout reset the arrow and panel positions; 3 and 5, set by setRectTop_R
     * and setRectTop_L, make it leave them alone.
     */
    int arrowMode = 0;
    private ArrowView arrow;

    private int layoutWidth = -1;
    private int layoutHeight = -1;
    private int contentWidth = -1;
    private int contentHeight = -1;
    /**
     * Nothing shown here sets this to true, so setItems always recomputes the size when it gets a
     * non-empty list.
     */
    private boolean sizeLocked = false;

    private int leftOffset = 0;
    private int arrowTop = 0;

    Handler handler = null;
    private int messageArg = 0;
    private int selectedIndex = 0;
    /**
     * Both sizes are read when an ItemView is built, so a row view that is already created or
     * recycled keeps the sizes in force at that moment.
     */
    private int itemWidth = 120;
    private int itemHeight = 50;

    private int textUnit = 0;
    private int textSize = 18;

    /**
     * Shared by every instance and pre-incremented, so the first frame gets id 4097 and each later
     * SpinnerView gets the next id.
     */
    static int nextViewId = 4096;

    public SpinnerView(Context context) {
        super(context);
        // Both sizes are still -1 here, so the initial panels get negative sizes until setItems or
        // setLayoutWidth/Height resizes them.
        initLayout(context, layoutWidth, layoutHeight);
    }

    public SpinnerView(Context context, int width, int height) {
        super(context);
        layoutWidth = width;
        layoutHeight = height;
        initLayout(context, layoutWidth, layoutHeight);
    }

    public String getCurString() {
        // Reads from the first column only and returns "" when the selected position is past the
        // end of its items.
        String obj = adapters[0].getCurrentItem();
        return obj;
    }

    private void initLayout(Context context, int width, int height) {
        this.context = context;
        layoutWidth = width;
        layoutHeight = height;
        // Example: a 200x150 view gives a 190x120 content area; the extra 20 off the height is the
        // space above the frame and the arrow row.
        contentWidth = layoutWidth - 10;
        contentHeight = layoutHeight - 10 - 20;

        AppLog.logInfo(logTag, "SpinnerInit: W: " + layoutWidth + " H: " + layoutHeight);

        itemWidth = contentWidth;

        frame = new RelativeLayout(context);
        frame.setId(++nextViewId);

        // Two-stop vertical gradient with a dark grey 1px outline; this is the outer layer, drawn
        // beneath the white panel added next.
        int colors[] = {
                0xc88c9e9f, // top
                0xc8000000 // bottom
        };
        GradientDrawable bkDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bkDrawable.setCornerRadius(6);
        bkDrawable.setStroke(1, Color.DKGRAY);

        frame.setBackgroundDrawable(bkDrawable);

        frameText = new TextView(context);
        frameText.setText("  ");
        frameText.setWidth(layoutWidth);
        frameText.setHeight(layoutHeight);
        frame.addView(frameText);

        LayoutParams param = new LayoutParams(layoutWidth, layoutHeight);
        param.topMargin = 5;
        // Children of a RelativeLayout draw in the order they are added, so frame goes first and
        // the arrow, added last, sits on top.
        addView(frame, param);

        frameContainer = new RelativeLayout(context);

        float[] outerR = new float[] { 6, 6, 6, 6, 6, 6, 6, 6 };
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable dr = new ShapeDrawable(rr);
        dr.getPaint().setColor(Color.WHITE);
        frameContainer.setBackgroundDrawable(dr);

        frameLabel = new TextView(context);
        frameLabel.setText("   ");
        frameLabel.setWidth(contentWidth);
        frameLabel.setHeight(contentHeight);
        frameContainer.addView(frameLabel);

        // The white panel is 20px shorter than the frame and starts 10px down, so a band of the
        // frame gradient stays visible above and below it.
        param = new LayoutParams(layoutWidth, layoutHeight - 20);
        param.topMargin = 10;
        addView(frameContainer, param);

        listContainer = new RelativeLayout(context);

        listWrappers = new RelativeLayout[listCount];

        lists = new ListView[listCount];

        adapters = new ItemAdapter[listCount];

        lists[0] = new ListView(context);

        adapters[0] = new ItemAdapter(context);
        lists[0].setAdapter(adapters[0]);

        lists[0].setDivider(new ColorDrawable(Color.GRAY));
        lists[0].setDividerHeight(1);
        // A transparent cache hint stops the list from painting a solid colour behind its rows
        // while scrolling.
        lists[0].setCacheColorHint(0x00000000);

        lists[0].setScrollbarFadingEnabled(false);
        lists[0].setSelected(false);
        listContainer.addView(lists[0]);
        param = new LayoutParams(contentWidth - 5, contentHeight);
        param.leftMargin = 10;
        param.topMargin = 20;
        addView(listContainer, param);

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's own selection state is not used; the highlight comes from the
                // adapter's selectedPosition, so it must be set and the list redrawn here.
                adapters[0].setSelectedPosition(position);
                adapters[0].notifyDataSetChanged();
                if (handler != null) {
                    Message.obtain();
                    // The handler receives what = clicked row, arg1 = the setMsg1 value and arg2 =
                    // 0, so one handler can tell several spinners apart by arg1.
                    Message msg = handler.obtainMessage(position, messageArg, 0);
                    handler.sendMessage(msg);
                }
            }
        };
        lists[0].setOnItemClickListener(listener);

        fadeContainer = new RelativeLayout(context);
        {
            ShapeDrawable sd2;

            // Only the first four radii, the top-left and top-right corners, are rounded, which
            // gives a strip with a flat bottom edge.
            float[] innerR = new float[] { 6, 6, 6, 6, 0, 0, 0, 0 };
            RoundRectShape rrBc = new RoundRectShape(innerR, null, null);
            sd2 = new ShapeDrawable(rrBc);

            Paint tp2 = sd2.getPaint();
            int gradientColors2[] = {
                    0xbb356a6a, // top
                    0xbbbcdede, // bottom
            };
            // The gradient runs over 5px, the same as the height set on fadeLabel below, so the
            // strip shades from dark to light over its full height at the top of the list.
            Shader gradient2 = new LinearGradient(0, 0, 0, 5, gradientColors2, null, Shader.TileMode.CLAMP);
            tp2.setShader(gradient2);

            fadeContainer.setBackgroundDrawable(sd2);
        }
        param = new LayoutParams(contentWidth, LayoutParams.WRAP_CONTENT);
        param.topMargin = 20;
        addView(fadeContainer, param);

        fadeLabel = new TextView(context);
        fadeLabel.setText("  ");
        fadeLabel.setHeight(5);
        fadeContainer.addView(fadeLabel);

        arrow = new ArrowView(context);
        // Added last at the top-left; updateLayout and the setRect* methods later replace these
        // parameters.
        param = new LayoutParams(60, 60);
        addView(arrow, param);
    }

    public void setRectVisible(int mode) {
        if (arrow != null) {
            arrow.setVisibility(mode);
        }
    }

    public void setRectLeft(int newLeftOffset) {
        leftOffset = newLeftOffset;
        // Mode 1 still falls in updateLayout's reset branch, so a later setItems or
        // setLayoutWidth/Height moves the arrow back to 43x43 at left 0.
        arrowMode = 1;
        if (arrow != null) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(20, 20);
            // The arrow is 20px wide, so subtracting 10 centres it on the requested offset; for
            // example, an offset of 80 gives a left margin of 70.
            param.leftMargin = leftOffset - 10;
            arrow.setLayoutParams(param);
        }
    }

    public void setRectTop_R(int topOffset) {
        arrowTop = topOffset;
        arrowMode = 3;
        if (frameContainer != null) {
            // The panels get the full layout size with no top gap, and the list is inset 5px on
            // each side, because the arrow sits at the right edge rather than above the frame.
            final LayoutParams param1 = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
            frameContainer.setLayoutParams(param1);
        }
        if (listContainer != null) {
            final LayoutParams param1 = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
            param1.leftMargin = 5;
            param1.topMargin = 5;
            listContainer.setLayoutParams(param1);
        }
        if (arrow != null) {
            arrow.setDirection(1);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(20, 20);
            // Places the arrow's left edge 10px inside the right edge, so half of the 20px arrow
            // overlaps the panel.
            param.leftMargin = layoutWidth - 10;
            param.topMargin = arrowTop;
            arrow.setLayoutParams(param);
        }
    }

    public void setRectTop_L(int topOffset) {
        arrowTop = topOffset;
        arrowMode = 5;
        if (frameContainer != null) {
            final LayoutParams param1 = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
            // This mirrors setRectTop_R: the panel shifts right by 10px and the list by 15px to
            // leave room for the arrow at left 0.
            param1.leftMargin = 10;
            frameContainer.setLayoutParams(param1);
        }
        if (listContainer != null) {
            final LayoutParams param1 = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
            param1.leftMargin = 15;
            param1.topMargin = 5;
            listContainer.setLayoutParams(param1);
        }
        if (arrow != null) {
            arrow.setDirection(2);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(20, 20);
            param.leftMargin = 0;
            param.topMargin = arrowTop;
            arrow.setLayoutParams(param);
        }
    }

    public void setRowNumber(int number) {
        // The fixed flag changes only the multi-column split in setDataSelected; the single-column
        // path still clamps rowNumber to the item count.
        rowNumberFixed = true;
        rowNumber = number;
    }

    public void setHandler(Handler msgHandler) {
        handler = msgHandler;
    }

    public void setMsg1(int arg1) {
        messageArg = arg1;
    }

    /**
     * textUnit is handed to TextView.setTextSize(unit, size), while measureMaxWidth and
     * computeListHeight use textSize as a raw pixel size; both settings reach only ItemViews built
     * later.
     */
    public void setTextUnitAndSize(int textUnit, int textSize) {
        this.textUnit = textUnit;
        this.textSize = textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * The widest string, measured at the given pixel size and scaled up for margin, becomes the
     * layout width in setItems.
     */
    public float measureMaxWidth(int textUnit, ArrayList<String> items) {
        float maxWidth = 0;
        TextPaint tp = new TextPaint();
        tp.setTextSize(textUnit);
        for (int i = 0; i < items.size(); i++) {
            String s = items.get(i);
            boolean containChinese = false;
            for (int j = 0; j < s.length(); j++) {
                char ch = s.charAt(j);
                // The flag is set as soon as one character lies in 0x30..0x7a, the ASCII range
                // from '0' to 'z'.
                if ((ch >= 0x30) && (ch <= 0x7a)) {
                    containChinese = true;
                    break;
                }
            }
            float fewerMargin = 1.5f;
            // Strings of at most two characters that set the flag get a factor of 2 instead of
            // 1.5; for example, "OK" measuring 20px counts as 40 rather than 30.
            if (containChinese && s.length() <= 2) {
                fewerMargin = 2;
            }
            if (tp.measureText(s) * fewerMargin > maxWidth) {
                // Nothing is ever subtracted from maxWidth, so an empty list returns 0.
                maxWidth = tp.measureText(s) * fewerMargin;
            }
        }
        return maxWidth;
    }

    public void setLayoutWidth(int width) {
        layoutWidth = width;
        // Uses the current listCount, so any column count passed to updateLayout earlier is kept.
        updateLayout(listCount, layoutWidth, layoutHeight);
    }

    public void setLayoutHeight(int height) {
        layoutHeight = height;
        updateLayout(listCount, layoutWidth, layoutHeight);
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public void setClicked(int index) {
        selectedIndex = index;
        if (listCount == 1) {
            // Works only in single-column mode, and quietly ignores an index at or past the item
            // count.
            if (selectedIndex < adapters[0].getCount()) {
                adapters[0].setSelectedPosition(selectedIndex);
                adapters[0].notifyDataSetChanged();
            }
        }
    }

    public void setListsetSelection(int position) {
        if (listCount == 1) {
            if ((lists[0] != null) && (adapters[0] != null)) {
                // This scrolls the list so the position is at the top; it does not change the
                // highlighted row, which setClicked controls.
                lists[0].setSelection(position);
                adapters[0].notifyDataSetChanged();
            }
        }
    }

    public void setItems(String[] items, int selected) {
        selectedIndex = selected;

        ArrayList<String> itemAL = new ArrayList<String>();
        // Copies the array into a list and hands it to the List overload, which does the sorting
        // and sizing.
        itemAL.addAll(Arrays.asList(items));

        setItems(itemAL, selectedIndex);
    }

    public void setItems(List<String> items, int selected) {
        selectedIndex = selected;

        ArrayList<String> itemAL = new ArrayList<String>();
        for (int i = 0; i < items.size(); i++) {
            itemAL.add(items.get(i));
        }

        // Sorts longest first; equal lengths return 0, and Collections.sort is stable, so those
        // keep their input order. The sorted copy is only used for measuring and row counting.
        Collections.sort(itemAL, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return compareByLength(o1, o2);

            }

            public int compareByLength(String val1, String val2) {

                if (val1.length() > val2.length()) {

                    return -1;

                } else {

                    return val1.length() < val2.length() ? 1 : 0;

                }

            }
        });

        if (items.size() > 0 && (!sizeLocked)) {
            // Example: textSize 18 and five items give layoutHeight = computeListHeight(18, 5) =
            // 220, and the width is the widest item's scaled measurement.
            layoutWidth = (int) measureMaxWidth(textSize, itemAL);

            if (rowNumber > itemAL.size() || rowNumber == 0)
                rowNumber = itemAL.size();
            layoutHeight = (int) computeListHeight(textSize, rowNumber);
            updateLayout(listCount, layoutWidth, layoutHeight);
        }

        // Passes the original, unsorted list, so rows show in the caller's order while the sorted
        // copy is used only for measurement.
        setDataSelected(items);
    }

    /**
     * Set Data Selected.
     */
    private void setDataSelected(List<String> items) {
        int itemNum = items.size();
        // The single-column path is chosen whenever listCount is 1, before the column limit is
        // checked.
        if (listCount == 1 && itemNum > 0) {
            lists[0].setAdapter(adapters[0]);
            ArrayList<String> itemAL = new ArrayList<String>();
            for (int i = 0; i < itemNum; i++) {
                itemAL.add(items.get(i));
            }

            adapters[0].setItems(itemAL, selectedIndex);
            lists[0].setSelection(selectedIndex);
            adapters[0].notifyDataSetChanged();

            if (rowNumber > itemAL.size() || rowNumber == 0)
                rowNumber = itemAL.size();
            // Example: layoutHeight 220 gives a contentHeight of 193 after updateLayout, and with
            // five rows each row is (193 - 10) / 5 = 36px high.
            itemHeight = (contentHeight - 10) / rowNumber;

        } else if ((listCount <= maxListNumber) && (itemNum > 0)) {
            // This is ceiling division; for example, 10 items over 3 columns gives 4 per column,
            // so the columns hold items 0-3, 4-7 and 8-9.
            int _itemNum = itemNum / listCount;
            if (itemNum % listCount != 0) {
                _itemNum += 1;
            }
            if (rowNumberFixed)
                _itemNum = rowNumber;

            // Unlike the single-column branch, this uses layoutHeight rather than contentHeight.
            itemHeight = (layoutHeight - 10) / _itemNum;

            ArrayList<String> itemAL = new ArrayList<String>();

            int index = 0;
            for (int i = 0; i < listCount; i++) {
                itemAL.clear();
                for (int j = index; j < (index + _itemNum); j++) {
                    if (itemNum <= j)
                        break;
                    itemAL.add(items.get(j));
                }
                rowStarts[i] = index;
                int sl = -1;
                if (selectedIndex >= 0 && (selectedIndex >= index) && (selectedIndex < (index + _itemNum))) {
                    // Converts the overall index to a row within this column; for example, with 4
                    // per column, index 5 becomes row 1 of column 1. Columns that do not contain
                    // the selection get -1, so none of their rows match.
                    sl = selectedIndex - _itemNum * i;
                }
                lists[i].setAdapter(adapters[i]);
                adapters[i].setItems(itemAL, sl);
                adapters[i].notifyDataSetChanged();
                index += _itemNum;
            }
        }
    }

    public void updateLayout(int listNum, int width, int height) {
        layoutWidth = width;
        layoutHeight = height;
        // Example: 200x220 gives a 190x193 content area; with listNum 1, itemWidth is 190. listNum
        // must not be zero, because it is a divisor.
        contentWidth = layoutWidth - 5 -5;
        contentHeight = layoutHeight - 27;
        listCount = listNum;

        itemWidth = contentWidth / listCount;

        // Skipped for modes 3 and 5, so the positions set by setRectTop_R or setRectTop_L survive
        // later resizes.
        if (arrowMode == 0 || arrowMode == 1) {
            if (arrow != null) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(43, 43);
                param.leftMargin = 0;
                arrow.setLayoutParams(param);
            }

            if (fadeContainer != null) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(contentWidth, LayoutParams.WRAP_CONTENT);
                param.leftMargin = 5;
                // The fade strip, the white panel and the list share topMargin 23, so the strip
                // overlays the top edge of the list. The frame sits at 18, which leaves a 5px
                // outer border above them.
                param.topMargin = 23;
                fadeContainer.setLayoutParams(param);
            }

            if (frameContainer != null) {
                frameLabel.setWidth(contentWidth);
                frameLabel.setHeight(contentHeight);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(contentWidth, contentHeight);
                param.leftMargin = 5;
                param.topMargin = 23;
                frameContainer.setLayoutParams(param);
            }

            if (listContainer != null) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(contentWidth - 5, contentHeight);
                param.leftMargin = 10;
                param.topMargin = 23;
                listContainer.setLayoutParams(param);
            }

            if (frame != null) {
                frameText.setWidth(layoutWidth);
                frameText.setHeight(layoutHeight);
                RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                param3.topMargin = 18;
                frame.setLayoutParams(param3);
            }
        }

        for (int i = 0; i < listCount; i++) {
            // Column wrappers are only ever allocated as empty slots, so in practice each pass
            // takes this continue.
            if (listWrappers == null || listWrappers[i] == null)
                continue;

            if (i < listCount) {
                listWrappers[i].setVisibility(VISIBLE);
                lists[i].setVisibility(VISIBLE);
                int winWidth = layoutWidth / listCount;
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(winWidth - 10, LayoutParams.WRAP_CONTENT);
                lists[i].setLayoutParams(param);
            } else {
                listWrappers[i].setVisibility(INVISIBLE);
                lists[i].setVisibility(INVISIBLE);
            }
        }
    }

    public void setDataGravity(int gravity) {
        if (listCount == 1) {
            // Gravity.CENTER also zeroes the adapter's left padding; other values keep it.
            adapters[0].setGravity(gravity);
        } else if (listCount <= maxListNumber) {
            for (int i = 0; i < maxListNumber; i++) {
                adapters[i].setGravity(gravity);
            }
        }
    }

    public void setPaddingLeft(int pdLeft) {
        leftOffset = pdLeft;
        if (listCount == 1) {
            adapters[0].setTextPaddingLeft(leftOffset);
        } else if (listCount <= maxListNumber) {
            for (int i = 0; i < maxListNumber; i++) {
                adapters[i].setTextPaddingLeft(leftOffset);
            }
        }
    }

    public float computeListHeight(int textSize, int rowNumber) {
        float tempLayoutHeight;
        // Three to five rows get 40px of padding and any other count gets 30; for example, 18px
        // text gives 220 for 5 rows, 246 for 6 and 102 for 2.
        if ((rowNumber > 2) && (rowNumber <= 5)) {
            tempLayoutHeight = textSize * 2 * rowNumber + 40;
        } else {
            tempLayoutHeight = textSize * 2 * rowNumber + 30;
        }
        return tempLayoutHeight;
    }

    private class ItemAdapter extends BaseAdapter {
        Context context;
        ArrayList<String> items;
        int selectedPosition = 0;

        /**
         * getView applies this value only when it equals Gravity.CENTER; anything else is drawn as
         * CENTER_VERTICAL, so the LEFT bit here has no effect.
         */
        int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        int textPaddingLeft = 10;

        public ItemAdapter(Context context) {
            this.context = context;
            items = new ArrayList<String>();
        }

        public void setItems(ArrayList<String> items, int sel) {
            // Copies the given rows so the caller's list and the adapter do not share storage. A
            // selection of -1 marks no row.
            this.items.clear();
            selectedPosition = sel;
            for (int i = 0; i < items.size(); i++) {
                this.items.add(items.get(i));
            }
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
            if (gravity == Gravity.CENTER) {
                textPaddingLeft = 0;
            }
        }

        public void setTextPaddingLeft(int pdLeft) {
            textPaddingLeft = pdLeft;
        }

        public String getCurrentItem() {
            return (selectedPosition < items.size()) ? items.get(selectedPosition) : "";
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the string; the text is read from items in
            // getView and getCurrentItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView itemView;
            // Recycled views are reused as they are, so sizes set in the ItemView constructor are
            // not refreshed when itemWidth or itemHeight change.
            if (convertView == null) {
                itemView = new ItemView(context);
            } else {
                itemView = (ItemView) convertView;
            }
            if (selectedPosition == position) {
                itemView.highlight.selected = true;
                itemView.highlight.setBackgroundColor(0x00000000);
            } else {
                itemView.highlight.selected = false;
            }

            itemView.label.setText(items.get(position));
            if (gravity == Gravity.CENTER) {
                itemView.label.setGravity(gravity);
            } else {
                itemView.label.setGravity(Gravity.CENTER_VERTICAL);
            }
            // The padding is reapplied on every bind, so a setTextPaddingLeft call reaches
            // recycled rows on the next redraw.
            itemView.label.setPadding(textPaddingLeft, 0, 0, 0);

            return itemView;
        }

        private class ItemView extends RelativeLayout {
            public SelectionHighlight highlight;
            public TextView label = null;

            public ItemView(Context context) {
                super(context);
                this.setBackgroundColor(Color.WHITE);
                highlight = new SelectionHighlight(context);
                // The highlight is 20px narrower and 10px shorter than the row, centred with a 5px
                // top margin, so it sits inset inside the white row background.
                LayoutParams imageParam = new RelativeLayout.LayoutParams(itemWidth - 20, itemHeight - 10);
                imageParam.topMargin = 5;
                imageParam.addRule(CENTER_IN_PARENT);
                addView(highlight, imageParam);

                label = new TextView(context);
                label.setWidth(itemWidth - 20);

                label.setTextColor(Color.BLACK);

                label.setTextSize(textUnit, textSize);

                LayoutParams param = new LayoutParams(itemWidth - 20, itemHeight);
                param.addRule(CENTER_HORIZONTAL);
                addView(label, param);
            }
        }

        private class SelectionHighlight extends RelativeLayout {
            /**
             * getView sets this flag; it is only read when the view is redrawn.
             */
            public boolean selected = false;
            Paint paint = null;
            RectF rect1 = null;
            Shader gradient = null;
            int gradientColors[] = {
                    0xff00ffff, // top
                    0xff40e0d0, // mid
                    0xff00ffff, // bottom
            };
            RectF rect2 = null;

            public SelectionHighlight(Context context) {
                super(context);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                if (paint == null)
                    paint = new Paint();
                paint.setAntiAlias(true);
                if (selected) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(3);
                    paint.setShader(null);
                    paint.setColor(0xff00ced1);
                    if (rect1 == null)
                        rect1 = new RectF(0, 0, this.getWidth(), this.getHeight());
                    canvas.drawRoundRect(rect1, 10f, 10f, paint);

                    paint.setStyle(Paint.Style.FILL);
                    if (gradient == null)
                        gradient = new LinearGradient(0, 0, 0, this.getHeight() - 2, gradientColors, null, Shader.TileMode.CLAMP);
                    paint.setShader(gradient);
                    if (rect2 == null)
                        rect2 = new RectF(2, 2, this.getWidth() - 2, this.getHeight() - 2);
                    canvas.drawRoundRect(rect2, 10f, 10f, paint);
                }

                /* draw the 'super' last */
                super.onDraw(canvas);
            }
        }
    }

    private class ArrowView extends View {
        Paint paint = null;
        Shader gradient = null;
        int gradientColors[] = {
                0xff000000,
                0xc8bcdede,
        };

        Rect rect1 = null;
        Path path = null;
        Paint paint2 = null;

        public ArrowView(Context context) {
            super(context);
        }

        public void setDirection(int mode) {
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (paint == null)
                paint = new Paint();
            paint.setAntiAlias(true);
            if (gradient == null)
                gradient = new LinearGradient(0, 60, 0, 0, gradientColors, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            if (rect1 == null) {
                rect1 = new Rect();
            }
            // The size comes from the visible part of the view, so a partly clipped arrow is drawn
            // to the clipped size.
            getLocalVisibleRect(rect1);

            if (path == null) {
                path = new Path();
            }
            path.reset();
            int width = rect1.right - rect1.left;
            int height = rect1.bottom - rect1.top;
            // For a 20x20 arrow the triangle goes (0,10) to (10,0) to (20,10) and is closed back
            // along y=10, giving an upward-pointing tip.
            path.moveTo(0, height / 2 + 0);
            path.lineTo(width / 2, 0);
            path.lineTo(width, height / 2 + 0);

            path.close();
            canvas.drawPath(path, paint);

            if (paint2 == null)
                paint2 = new Paint();
            paint2.setAntiAlias(true);
            paint2.setColor(0xff444444);
            paint2.setStrokeWidth(2);
            canvas.drawLine(0, height / 2, width / 2, 0, paint2);
            // Outlines only the two upper edges; the second line stops 3px short of the right side
            // and 2px above the base.
            canvas.drawLine(width / 2, 0, width - 3, height / 2 - 2, paint2);

            /* draw the 'super' last */
            super.onDraw(canvas);
        }
    }
}
