/*
 * Lets the user edit a smart-select setting: which market scope to watch and two condition flags.
 * The constructor reads the starting scope and flags from an SA_READ_SMART_INF, and applySettings
 * writes the current choices back into one. Group positions are laid out in order: the scope
 * groups come first, then one check row per CHECK_TYPES entry, then a single button row at
 * expandIndex. The inner GroupAdapter renders these rows from the outer fields selectedMarket,
 * messageUpdateChecked and backgroundMonitorChecked. Child clicks change selectedMarket through
 * onChildSelected, check rows report back through onItemChecked, and expand, collapse and button
 * clicks are forwarded to the ExpandListener.
 */
package com.syronex.ui.stocksmartselect;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.SA_READ_SMART_INF;

public class StockExpandList extends ExpandableListView implements CheckConditionView.OnItemCheckListener {
    /**
     * Holds a single group with three scopes, so getChildrenCount gives that group three child
     * rows, and getGroupTitle appends the selected scope's label to its name.
     */
    private static final MarketScopeGroup[] GROUPS = new MarketScopeGroup[]{
            new MarketScopeGroup("\u76E3\u63A7\u5546\u54C1", new MarketScope[]{
                    MarketScope.TSE_ALL, MarketScope.OTC_ALL, MarketScope.USER_STOCK_ALL
            })
    };

    /**
     * The order here fixes the group positions: entry 0 is drawn at firstCheckIndex and entry 1 at
     * firstCheckIndex + 1.
     */
    private static final SmartConditionType[] CHECK_TYPES = new SmartConditionType[]{
            SmartConditionType.MESSAGE_UPDATE, SmartConditionType.BACKGROUND_MONITOR
    };

    private class ChildHolder {
        TextView label;
    }

    private class GroupHolder {
        ImageView icon;
        TextView title;
    }

    /**
     * Adapter over the outer list's fields. It keeps no data of its own beyond two pixel sizes
     * derived from the expander icon and the text size.
     */
    private class GroupAdapter extends BaseExpandableListAdapter {
        private int indentWidth; //一階-向右縮排的寬度
        private int rowHeight;

        /**
         * Class constructor
         */
        private GroupAdapter() {
            super();
            // With inJustDecodeBounds set, only the drawable's outWidth and outHeight are filled
            // in and no bitmap is kept, so the icon size is read cheaply.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(
                    getResources(),
                    getContext().getResources().getIdentifier("expander_ic_maximized", "drawable",
                            getContext().getPackageName()),
                    options);
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // The indent is the scaled icon width plus about half the text size, which roughly
            // covers the icon plus its two textSize/4 margins, so child labels, check rows and the
            // button line up after the icon. Example: a 20 px icon at density 2.0 with textSize 24
            // gives 40 + 48/4 = 52 px.
            this.indentWidth = ((int) (imageWidth * metrics.density)) + (StockExpandList.this.textSize * 2) / 4; //一階-向右縮排的寬度
            // Group rows are the scaled icon height plus 2 px. For example, a 16 px icon at
            // density 2.0 gives a 34 px row.
            this.rowHeight = ((int) (imageHeight * metrics.density)) + 2;
        }

        /**
         * 取得index對應的群組名稱
         *
         * @param index index
         * @return index對應的群組名稱
         */
        private String getGroupTitle(int index) {
            // Scans every MarketScope for the code in selectedMarket and leaves the title empty if
            // none matches. If the group name is empty, only the scope label is returned;
            // positions past the scope groups get an empty string.
            if (index < GROUPS.length) {
                String title = "";

                for (MarketScope scope : MarketScope.values()) {
                    if (selectedMarket == scope.getCode()) {
                        title = scope.getLabel();
                        break;
                    }
                }

                return GROUPS[index].getName().length() > 0 ?
                        String.format("%s - %s", GROUPS[index].getName(), title) :
                        title;
            } else {
                return "";
            }
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getGroupCount() {
            // With one scope group and two check types this is 1 + (2 - 1 + 1) + 1 = 4: the scope
            // group at 0, check rows at 1 and 2, and the button row at 3.
            return GROUPS.length +
                    (StockExpandList.this.lastCheckIndex - StockExpandList.this.firstCheckIndex + 1) + 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group holding exactly one scope is shown without children. Check rows and the
            // button row never have children.
            return groupPosition < GROUPS.length ?
                    (GROUPS[groupPosition].getScopeCount() == 1 ? 0 : GROUPS[groupPosition].getScopeCount()) : 0;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getItemAt(groupPosition, childPosition);
        }

        public MarketScope getItemAt(int groupPosition, int childPosition) {
            // Returns null for any position outside GROUPS or past the group's scope count.
            // getChildView and onChildSelected both rely on that null check.
            return groupPosition < GROUPS.length && childPosition < GROUPS[groupPosition].getScopeCount() ?
                    GROUPS[groupPosition].getScope(childPosition) : null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View convertView2;

            // Scope-group rows are built fresh on every call and convertView is not reused, so the
            // expander icon and title always reflect the current state.
            if (groupPosition < GROUPS.length) {
                GroupHolder holder = new GroupHolder();
                convertView2 = new LinearLayout(getContext());
                //設定寬高
                int height = rowHeight;

                //First Level row
                AbsListView.LayoutParams parentParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, height);
                ((LinearLayout)convertView2).setOrientation(LinearLayout.HORIZONTAL);
                convertView2.setLayoutParams(parentParams);

                //Prepare icon
                LinearLayout.LayoutParams iconCoord = new LinearLayout.LayoutParams(
                        AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.MATCH_PARENT);
                // A quarter of the text size on each side of the icon. This is the spacing that
                // indentWidth accounts for.
                int padding = StockExpandList.this.textSize / 4;
                iconCoord.setMargins(padding, 0, padding, 0);
                holder.icon = new ImageView(getContext());
                holder.icon.setScaleType(ImageView.ScaleType.CENTER);
                ((LinearLayout)convertView2).addView(holder.icon, iconCoord);

                //Prepare title
                holder.title = new TextView(getContext());
                holder.title.setTextColor(StockExpandList.this.textColor);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, StockExpandList.this.textSize);
                holder.title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams titleCoord = new LinearLayout.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                ((LinearLayout)convertView2).addView(holder.title, titleCoord);

                ((LinearLayout)convertView2).setTag(holder);
                //Show data
                holder.title.setText(getGroupTitle(groupPosition));
                // The icon resource follows the expanded state passed in by the list, so each
                // expand or collapse redraw swaps the image.
                if (isExpanded) {
                    holder.icon.setImageResource(getContext().getResources()
                            .getIdentifier("expander_ic_maximized", "drawable", getContext().getPackageName()));
                } else {
                    holder.icon.setImageResource(getContext().getResources()
                            .getIdentifier("expander_ic_minimized", "drawable", getContext().getPackageName()));
                }
            } else if (groupPosition >= StockExpandList.this.firstCheckIndex &&
                    groupPosition <= StockExpandList.this.lastCheckIndex) {
                //監控條件
                SmartConditionType checkItem = CHECK_TYPES[groupPosition - StockExpandList.this.firstCheckIndex];
                // The outer list is passed as the OnItemCheckListener, so toggling this row calls
                // onItemChecked, which updates the matching flag field.
                CheckConditionView item = new CheckConditionView(getContext(), StockExpandList.this.style,
                        checkItem, StockExpandList.this);
                // The checked state comes from the outer flags each time the row is rebuilt, so a
                // toggle survives notifyDataSetChanged.
                item.setChecked(StockExpandList.this.isChecked(checkItem));
                item.setPadding(indentWidth, 0, 10, 0);
                item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                convertView2 = item;
            } else if (groupPosition == StockExpandList.this.expandIndex) {
                FrameLayout panel = new FrameLayout(StockExpandList.this.getContext());
                convertView2 = panel;
                final Button button = new Button(StockExpandList.this.getContext());
                button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StockExpandList.this.textSize);
                button.setText("\u76E3\u63A7\u689D\u4EF6");
                button.setPadding(10, 10, 10, 10);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only clicks on this button are forwarded, and nothing happens when no
                        // listener was given.
                        if (v == button && StockExpandList.this.listener != null) {
                            listener.onButtonClick(v);
                        }
                    }
                });

                FrameLayout.LayoutParams coord = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The left margin equals indentWidth, so the button starts at the same x position
                // as the check rows' left padding.
                coord.setMargins(indentWidth, 10, 10, 10);
                panel.addView(button, coord);
                convertView2.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            } else {
                // Any position not covered above falls back to whatever convertView was passed in,
                // which may be null.
                convertView2 = convertView;
            }

            return convertView2;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            //取得目前所選的選項, 並更新字串的格式
            if (groupPosition < GROUPS.length && childPosition < GROUPS[groupPosition].getScopeCount()) {
                ChildHolder holder;

                // Child rows are recycled: a new row and ChildHolder are made only when
                // convertView is null, otherwise the label is recovered from the tag. The row
                // height is twice the text size, e.g. 48 px for textSize 24.
                if (convertView == null) {
                    holder = new ChildHolder();
                    final int rowHeight = StockExpandList.this.textSize * 2;
                    AbsListView.LayoutParams rowParams = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, rowHeight);
                    convertView = new LinearLayout(getContext());
                    ((LinearLayout) convertView).setOrientation(LinearLayout.HORIZONTAL);
                    convertView.setLayoutParams(rowParams);
                    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    labelParams.setMargins(indentWidth, 0, 0, 0);
                    holder.label = new TextView(getContext());
                    holder.label.setTextColor(StockExpandList.this.textColor);
                    holder.label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, StockExpandList.this.textSize);

                    ((LinearLayout) convertView).addView(holder.label, labelParams);

                    convertView.setTag(holder);
                } else {
                    holder = (ChildHolder) convertView.getTag();
                }

                MarketScope item = getItemAt(groupPosition, childPosition);
                TextView label = holder.label;
                if (item != null) {
                    // The scope whose code equals selectedMarket gets a marker appended to its
                    // label, so re-binding after a selection moves the marker to the new choice.
                    if (item.getCode() == selectedMarket) {
                        label.setText(item.getLabel() + "  \u221A");
                    } else {
                        label.setText(item.getLabel());
                    }
                } else {
                    label.setText("");
                }
            }

            // For positions outside the guard, convertView is returned untouched, without binding.
            return convertView;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            // Expand and collapse events are only forwarded to the listener; the adapter keeps no
            // state about them.
            if (StockExpandList.this.listener != null) {
                StockExpandList.this.listener.onCollapsed();
            }
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            if (StockExpandList.this.listener != null) {
                StockExpandList.this.listener.onExpanded();
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Callbacks to the owner of the list: the group expanded, the button row was clicked, or the
     * group collapsed.
     */
    interface ExpandListener {
        void onExpanded();

        void onButtonClick(View view);

        void onCollapsed();
    }

    private ExpandListener listener; //Expand list內部處理完成後要回報上層的接聽者
    private int firstCheckIndex;
    private int lastCheckIndex;
    /**
     * The three indices are derived once in the constructor from the GROUPS and CHECK_TYPES
     * lengths and are not changed afterwards.
     */
    private int expandIndex; //監控條件按鈕所在的group

    private CheckConditionView.ItemStyle style;
    private int textColor;
    private int textSize;
    private boolean touchEnabled = true;
    private GroupAdapter adapter;

    //下列兩個分別為即時訊息與背景監控的選取狀態
    private boolean messageUpdateChecked;
    private boolean backgroundMonitorChecked;

    //下列為市場/類股範圍的群組的選取狀態
    private byte selectedMarket;

    /**
     * Class constructor
     */
    public StockExpandList(Context context, ExpandListener listener, int textColor, int textSize, SA_READ_SMART_INF inf) {
        super(context);

        //Field initialization
        this.listener = listener;
        this.textColor = textColor;
        this.textSize = textSize;
        this.style = new CheckConditionView.ItemStyle(textSize, textColor);
        // With one group and two check types: firstCheckIndex = 1, lastCheckIndex = 1 - 1 + 2 = 2,
        // and expandIndex = 3.
        this.firstCheckIndex = GROUPS.length;
        this.lastCheckIndex = this.firstCheckIndex - 1 + CHECK_TYPES.length;
        this.expandIndex = this.lastCheckIndex + 1;
        // Removes the built-in group indicator, because scope-group rows draw their own expander
        // icon.
        this.setGroupIndicator(null);

        //狀況還原與初始化
        selectedMarket = MarketScope.USER_STOCK_ALL.getCode();
        //取得市場/類股的範圍
        if (inf.uCount >= 1) {
            // Only the first Market/Category pair is inspected. When uCount is 0, or the pair
            // matches neither case, selectedMarket stays USER_STOCK_ALL.
            if (inf.Market[0] == 0 && inf.Category[0] == 1024) {
                selectedMarket = MarketScope.TSE_ALL.getCode();
            } else if (inf.Market[0] == 1 && inf.Category[0] == 1024) {
                selectedMarket = MarketScope.OTC_ALL.getCode();
            }
        }
        //取得即時訊息與背景監控的選取狀態
        messageUpdateChecked = inf.StartFlag[1];
        // StartFlag index 1 holds the message-update flag and index 0 the background-monitor flag.
        // applySettings writes them back at the same indices.
        backgroundMonitorChecked = inf.StartFlag[0];

        // The adapter has to be created after textSize is set, because its constructor reads
        // textSize to compute indentWidth.
        adapter = new GroupAdapter();
        this.setAdapter(adapter);

        //選取子項目時更新市場/類股範圍
        this.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                onChildSelected(groupPosition, childPosition);
                return false;
            }
        });
    }

    public void onListUpdated() {
    }

    //處理監控觸發的條件選項
    private boolean isChecked(SmartConditionType checkItem) {
        // The decision is made by comparing codes. Any type other than the two known ones reports
        // unchecked.
        return checkItem.getCode() == SmartConditionType.MESSAGE_UPDATE.getCode() ?
                messageUpdateChecked : checkItem.getCode() == SmartConditionType.BACKGROUND_MONITOR.getCode() ?
                backgroundMonitorChecked : false;
    }

    //選取條件
    private void onChildSelected(int groupPosition, int childPosition) {
        // Ignores positions outside the scope groups and null items. Any of the three scopes
        // replaces selectedMarket, so at most one is selected. notifyDataSetChanged then redraws
        // the group title and the child markers.
        if (adapter != null && groupPosition < GROUPS.length) {
            MarketScope item = adapter.getItemAt(groupPosition, childPosition);

            if (item != null) {
                if (item.getCode() == MarketScope.TSE_ALL.getCode() ||
                        item.getCode() == MarketScope.OTC_ALL.getCode() ||
                        item.getCode() == MarketScope.USER_STOCK_ALL.getCode()) {
                    //市場/類股範圍的三個選項只能選一個
                    selectedMarket = item.getCode();
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 當監控條件Check view被選取時, 評估是新的選項還是由勾選改為取消勾選或反之.
     *
     * @param checkView checkView
     * @param selected  新狀態. 如果是 true, 表示所選擇的 view 需要改為打勾; false則要由打勾轉為不打勾
     */
    @Override
    public void onItemChecked(CheckConditionView checkView, boolean selected) {
        // Matches the row's type by code. Check rows of any other type leave both flags unchanged.
        if (checkView.getCheckItem().getCode() == SmartConditionType.MESSAGE_UPDATE.getCode()) {
            //即時訊息
            messageUpdateChecked = selected;
        } else if (checkView.getCheckItem().getCode() == SmartConditionType.BACKGROUND_MONITOR.getCode()) {
            //背景監控
            backgroundMonitorChecked = selected;
        }
    }

    /**
     * 套用目前的選項值, 使生效
     *
     * @param inf inf
     */
    public void applySettings(SA_READ_SMART_INF inf) {
        // TSE_ALL and OTC_ALL replace Market and Category with new one-element arrays, market 0 or
        // 1, category 1024. These are the same pairs the constructor recognises. USER_STOCK_ALL
        // sets byStockFlag 1 and uCount 0 and leaves the arrays as they were.
        if (selectedMarket == MarketScope.TSE_ALL.getCode()) {
            inf.byStockFlag = 0;
            inf.uCount = 1;
            inf.Market = new int[1];
            inf.Market[0] = 0;
            inf.Category = new int[1];
            inf.Category[0] = 1024;
        } else if (selectedMarket == MarketScope.OTC_ALL.getCode()) {
            inf.byStockFlag = 0;
            inf.uCount = 1;
            inf.Market = new int[1];
            inf.Market[0] = 1;
            inf.Category = new int[1];
            inf.Category[0] = 1024;
        } else if (selectedMarket == MarketScope.USER_STOCK_ALL.getCode()) {
            inf.byStockFlag = 1;
            inf.uCount = 0;
        }

        //下列兩個分別為即時訊息與背景監控的選取狀態
        inf.StartFlag[1] = messageUpdateChecked;
        inf.StartFlag[0] = backgroundMonitorChecked;
    }

    //touchEnabled 為 false 時不攔截觸控事件; 發生例外時也不攔截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return this.touchEnabled && super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }
}
