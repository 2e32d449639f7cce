/*
 * Shows a two-level list of white-text rows on a transparent background, built from two public
 * arrays: groups gives one header row per entry, and children[g] gives the rows under header g.
 * The inner StockListAdapter reads both arrays from the enclosing view on every call. Callers that
 * replace the arrays should use setData, which swaps the references and notifies the adapter
 * before returning resetSelection's value. Each header shows an expander icon, a checkbox or no
 * icon, according to GroupItem.type. Ticking a header's checkbox writes the new state back into
 * that GroupItem.checked.
 */
package com.syronex.ui.stklist.alarm;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;

public class ExpandableStockList extends ExpandableListView {

	public static class GroupItem {
		public SpannableString title = new SpannableString("");
		// 0 = no icon, 1 = expander icon, 2 = checkbox
		public byte type = 1;
		/**
		 * The listener set in getGroupView keeps this in step with the header's checkbox, and each
		 * rebuild of the header reads it back to set the box.
		 */
		public boolean checked = false;

	}

	public static class ChildItem {
		public String text = "";
		public int value = 0;
		public boolean checked = false;
	}

	private Context context;
	public GroupItem[] groups;
	/**
	 * Indexed as children[groupPosition][childPosition]; a null outer array or a null inner entry
	 * makes that group report zero children.
	 */
	public ChildItem[][] children;

	private ExpandableListAdapter adapter;

	/**
	 * Pixel sizes are computed once in the constructor from display density; at density 2.0,
	 * iconSize is 70 while rowHeight and textLeftMargin are 80.
	 */
	private int iconSize;
	private int rowHeight;
	private int textSize;
	private int textLeftMargin;
	private float density;

	public ExpandableStockList(Context context) {
		// Starts with one null group and one null child array, so the list shows a single empty
		// header with no children until setData is called.
		this(context, null, new GroupItem[1], new ChildItem[1][]);
	}

	public ExpandableStockList(Context context, AttributeSet attrs,
			GroupItem[] groups, ChildItem[][] children) {
		super(context, attrs);
		this.context = context;

		this.groups = groups;
		this.children = children;

		density = context.getResources().getDisplayMetrics().density;

		// Already scaled to pixels, so it is later applied with COMPLEX_UNIT_PX to keep the
		// platform from scaling it again.
		textSize = (int) ScreenScaleManager.getInstance().getTextSize(16);

		textLeftMargin = (int) (40 * density);
		rowHeight = (int) (40 * density);
		iconSize = (int) (35 * density);

		// A transparent cache hint and a zero divider height let rows draw straight onto the
		// parent's background with no separator lines.
		setCacheColorHint(Color.TRANSPARENT);
		setDividerHeight(0);

		adapter = new StockListAdapter();
		setAdapter(adapter);

		setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				resetSelection();
			}
		});
		setOnGroupCollapseListener(new OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				resetSelection();
			}
		});

	}

	/**
	 * Replaces both arrays by reference and refreshes the list; the value returned is that of
	 * resetSelection, which is -1.
	 */
	public int setData(GroupItem[] groups, ChildItem[][] children) {
		this.groups = groups;
		this.children = children;
		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
		return resetSelection();
	}

	private int resetSelection() {
		int selection = -1;
		return selection;
	}

	/**
	 * Positions double as ids for both groups and children, which is what hasStableIds returning
	 * true relies on.
	 */
	public class StockListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			ChildItem child = null;
			// A null array or an index out of range is swallowed and yields null.
			try {
				child = children[groupPosition][childPosition];
			} catch (Exception e) {
			}
			return child;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int length = 0;
			// A null outer array or a null inner entry, such as the constructor's default
			// children[0], yields 0 instead of throwing.
			try {
				length = children[groupPosition].length;
			} catch (Exception e) {
			}
			return length;
		}

		TextView createRowView() {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					rowHeight);
			TextView view = new TextView(context);
			view.setLayoutParams(lp);
			view.setIncludeFontPadding(false);
			view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			view.setTextColor(Color.WHITE);
			// Left padding equal to rowHeight indents child text past the header's icon column.
			view.setPadding(rowHeight, 0, 0, 0);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Recycled rows always come from createRowView, so convertView can be cast to
			// TextView.
			TextView view = (TextView) convertView;
			if (view == null) {
				view = createRowView();
			}
			view.setText(((ChildItem) getChild(groupPosition, childPosition)).text);
			return view;
		}

		@Override
		public Object getGroup(int groupPosition) {
			GroupItem group = null;
			try {
				group = groups[groupPosition];
			} catch (Exception e) {
			}
			return group;
		}

		@Override
		public int getGroupCount() {
			int length = 0;
			try {
				length = groups.length;
			} catch (Exception e) {
			}
			return length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (groups == null)
				return null;
			GroupItem group = groups[groupPosition];
			// A null entry, such as the one made by the single-argument constructor, renders as an
			// empty FrameLayout.
			if (group == null)
				return new FrameLayout(context);

			// A new header is built on every call and convertView is not reused, so each checkbox
			// is tied only to the group it was created for.
			FrameLayout view = new FrameLayout(context);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					iconSize, iconSize);
			ImageView statusIcon = new ImageView(context);
			statusIcon.setScaleType(ImageView.ScaleType.MATRIX);
			// The icon sits 5 dp from the left edge; the title starts at textLeftMargin (40 dp),
			// which leaves room for the 35 dp icon.
			flp.setMargins((int) (density * 5), 0, 0, 0);
			view.addView(statusIcon, flp);

			AutoFitTextView title = new AutoFitTextView(context);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) (40 * density));

			lp.setMargins(textLeftMargin, 0, 0, 0);

			title.setText(group.title);
			title.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			title.setTextColor(Color.WHITE);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			view.addView(title, lp);

			switch (group.type) {
			case 1:
				// The drawable is looked up by name in the app's own package and changes with
				// isExpanded.
				String iconName = "expander_ic_minimized";
				if (isExpanded) {
					iconName = "expander_ic_maximized";
				}
				statusIcon.setImageResource(context.getResources()
						.getIdentifier(iconName, "drawable",
								context.getPackageName()));
				break;
			case 2:
				// INVISIBLE keeps the icon's space, so the title stays where it is.
				statusIcon.setVisibility(View.INVISIBLE);
				CheckBox checkIcon = new CheckBox(context);
				checkIcon.setChecked(group.checked);
				checkIcon.setTag(group); // 解綁checkbox和單一group
				checkIcon
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								GroupItem item = (GroupItem) buttonView.getTag();
								item.checked = isChecked;
							}
						});
				FrameLayout.LayoutParams flpCheckIcon = new FrameLayout.LayoutParams(
						iconSize, iconSize);

				flpCheckIcon.gravity = android.view.Gravity.CENTER_HORIZONTAL
						| android.view.Gravity.CENTER;
				// Pushes the checkbox 90 dp in from the left edge, which is 180 px at density 2.0.
				flpCheckIcon.leftMargin = (int) (ExpandableStockList.this.density * 90);
				view.addView(checkIcon, flpCheckIcon);
				break;

			case 0:
				// GONE hides the icon, but the title keeps its fixed left margin because the
				// header is a FrameLayout.
				statusIcon.setVisibility(View.GONE);
				break;
			}
			return view;
		}
		
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

}
