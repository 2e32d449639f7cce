/*
 * Shows a two-level list: groups come from a GroupItem array, and the rows under each group come
 * from the ChildItem array at the same index. The inner GroupListAdapter reads the outer view's
 * groups and children fields directly. setData swaps both arrays and then notifies the adapter to
 * rebuild. Group rows are built fresh on each call. Each holds an expander image and a title and,
 * for indicatorType 2, a checkbox that writes its state back into the GroupItem. Child rows are
 * single white text lines. All sizes are in dp multiplied by density.
 */
package com.syronex.ui.database;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.syronex.ui.scale.ScreenScaleManager;

public class GroupListView extends ExpandableListView{

    /**
     * 里表条目项
     */
    public static class ChildItem {
        public String text = "";
        public short level = 0;
        public boolean selected = false;
    }

    /**
     * 组条目项
     */
    public static class GroupItem {
        public String title = "";

        /**
         * 1、展开箭头; 0:无; 2:复选框
         */
        public byte indicatorType = 1;

        /**
         * 当前是否已选中 ;用于复选框
         */
        public boolean checked = false;

        /**
         * 当前组的深度
         */
        public short depth = 0;
    }

    /**
     * 组集合
     */
    protected GroupItem[] groups;

    /**
     * 嵌套子集合
     */
    protected ChildItem[][] children;

    /**
     * Pixels per dp; at 2.0, a 40 dp row is 80 pixels high.
     */
    protected float density;// 分辨率系数

    /**
     * Kept as the interface type; setData casts it back to BaseExpandableListAdapter to call
     * notifyDataSetChanged.
     */
    private ExpandableListAdapter adapter;

    /**
     * 类似于树图样式的列表布局
     *
     * @param context
     * @param attrs
     * @param groups
     * @param children
     */
    public GroupListView(Context context, AttributeSet attrs, GroupItem[] groups,
                         ChildItem[][] children) {
        super(context, attrs);
        this.groups = groups;
        this.children = children;
        adapter = new GroupListAdapter();
        density = context.getResources().getDisplayMetrics().density;
        // A zero hint stops the list from painting a solid color behind rows while scrolling, so
        // the background shows through.
        setCacheColorHint(0x0);
        setAdapter(adapter);
    }

    /**
     * 更新数据
     */
    public void setData(GroupItem[] groups, ChildItem[][] children) {
        // children[i] must line up with groups[i]. A shorter children array is caught in
        // getChildrenCount, which gives those groups no rows.
        this.groups = groups;
        this.children = children;
        ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
    }

    public class GroupListAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            try {
                // A null row array returns null. An out-of-range index is caught, printed, and
                // also returns null.
                if (children[groupPosition] == null) {
                    return null;
                }
                return children[groupPosition][childPosition].text;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child IDs are their positions within the group, which hasStableIds reports as
            // stable.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null entry or a missing index gives 0 rows instead of throwing.
            try {
                if (children[groupPosition] == null) {
                    return 0;
                }
                return children[groupPosition].length;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        public TextView createChildView() {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, (int) (40 * density));
            TextView view = new TextView(getContext());
            view.setLayoutParams(lp);
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            view.setTextColor(Color.WHITE);
            view.setPadding((int) (40 * density), 0, 0, 0);
            // Unit 0 is the pixel unit, so the value from ScreenScaleManager is used as raw
            // pixels.
            view.setTextSize(0, ScreenScaleManager.getInstance().getTextSize(16));
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A new TextView is built on every call; convertView is not reused.
            TextView view = createChildView();
            view.setText(getChild(groupPosition, childPosition).toString());
            return view;
        }

        @Override
        public int getGroupCount() {
            return groups.length;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // No bounds check is made here, unlike getGroup.
            GroupItem item = groups[groupPosition];

            FrameLayout layout = new FrameLayout(getContext());

            // 展开箭头
            ImageView indicator = new ImageView(getContext());
            // The expander image is a 35 dp square placed 5 dp from the left edge.
            FrameLayout.LayoutParams lpIndicator = new FrameLayout.LayoutParams(
                    (int) (35 * density), (int) (35 * density));
            indicator.setScaleType(ScaleType.MATRIX);
            lpIndicator.leftMargin = (int) (5 * density);
            layout.addView(indicator, lpIndicator);

            // 文本
            TextView titleView = new TextView(getContext());
            FrameLayout.LayoutParams lpTitle = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, (int) (40 * density));
            lpTitle.leftMargin = (int) (40 * density);
            titleView.setText(item.title);
            titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(0, ScreenScaleManager.getInstance().getTextSize(16));

            layout.addView(titleView, lpTitle);

            if (1 == item.indicatorType) {
                if (true == isExpanded) {
                    // 展开
                    indicator.setImageResource(getContext().getResources()
                            .getIdentifier("expander_ic_maximized", "drawable",
                                    getContext().getPackageName()));
                }
                else {
                    // 折缩
                    indicator.setImageResource(getContext().getResources()
                            .getIdentifier("expander_ic_minimized", "drawable",
                                    getContext().getPackageName()));
                }
            }
            else if (0 == item.indicatorType) {
                // INVISIBLE keeps the image's space, so the title stays at its 40 dp offset.
                indicator.setVisibility(View.INVISIBLE);
            }
            else if (2 == item.indicatorType) {
                indicator.setVisibility(View.INVISIBLE);
                CheckBox checkBox = new CheckBox(getContext());
                // The checked state is set before the listener is attached, so restoring it does
                // not fire the listener. The listener then writes changes to the GroupItem held in
                // the tag, and rebuilt rows read that value again.
                checkBox.setChecked(item.checked);
                checkBox.setTag(item);
                checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        ((GroupItem) buttonView.getTag()).checked = isChecked;
                    }
                });

                FrameLayout.LayoutParams lpCheck = new FrameLayout.LayoutParams(
                        (int) (35 * density), (int) (35 * density));
                lpCheck.gravity = Gravity.CENTER;
                // The checkbox sits 90 dp from the left, inside the title's area.
                lpCheck.leftMargin = (int) (90 * density);
                layout.addView(checkBox, lpCheck);
            }

            return layout;
        }

        @Override
        public boolean hasStableIds() {
            // Group IDs are the identity hashes of the GroupItem objects and child IDs are
            // positions, so the IDs follow objects rather than indexes.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public Object getGroup(int groupPosition) {
            try {
                return groups[groupPosition];
            } catch (Exception e) {
                // An out-of-range index is printed, and null is returned.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // A GroupItem object passed again through setData keeps the same ID.
            return System.identityHashCode(groups[groupPosition]);
        }

    }

}
