/*
 * An expandable list that renders an array of groups and a jagged array of child rows through an
 * inner adapter. children[g] holds group g's rows, or null when it has none. Group rows show an
 * expander icon, nothing, or a checkbox, depending on GroupItem.type; child rows show only their
 * text. updateData swaps both arrays and notifies the adapter, so callers change the content by
 * passing new arrays. Sizes are given in dp and multiplied by the display density.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Color;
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

public class ExpandableGroupListView extends ExpandableListView{

	public static class  GroupItem
	{
		public String text = "";
		/**
		 * Ticking a type 2 group's box writes back to this field through the row's listener.
		 */
		public byte type = 0x01;   //0:fixed 1:expander 2:multi-select;  with checkbox
		public boolean checked = false;
	}
	
	public static class ChildItem
	{
		public String text = "";
		public short style = 0x00;
		public boolean checked = false;
	}
	
	protected GroupItem[] groups;
	protected ChildItem[][] children;
	private ExpandableListAdapter adapter;  
	/**
	 * Multiplies every dp size; with density 2.0, a 40 dp row is 80 px tall.
	 */
	protected float density;

	public ExpandableGroupListView(Context context, AttributeSet attrs, GroupItem[] group, ChildItem[][] child ) {
		super(context, attrs);
		this.groups = group;
		this.children = child;
		adapter = new ListDataAdapter();
		density = context.getResources().getDisplayMetrics().density;
		// A transparent cache colour hint keeps the list's own background visible while it
		// scrolls.
		this.setCacheColorHint(0x00000000);
		this.setAdapter(adapter);
	}
	
	public void updateData(GroupItem[] group, ChildItem[][] child )
	{
		this.groups = group;
		this.children = child;
		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
	}
	
	public class ListDataAdapter extends BaseExpandableListAdapter
	{

		/**
		 * Returns the child's text, not the ChildItem. It is null when the group's row array is
		 * null, and also null, with a printed stack trace, when an index is out of range.
		 */
		public Object getChild(int groupPosition, int childPosition) {
			try {
				if(children[groupPosition] == null)
					return null;
				else
					return children[groupPosition][childPosition].text;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Ids are plain positions, which hasStableIds reports as stable.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * A null row array counts as zero children, and a bad group index is caught and also gives
		 * 0.
		 */
		public int getChildrenCount(int groupPosition) {
			try {
				if(children[groupPosition] == null)
					return 0;
				else
					return children[groupPosition].length;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}
		
		public TextView createChildView()
		{
			// Child rows are 40 dp tall and indented 40 dp, matching the 40 dp left margin of the
			// group labels.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, (int)(40 * density));
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tv.setTextColor(Color.WHITE);
			tv.setPadding((int)(40 * density), 0, 0, 0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenScaleManager.getInstance().getTextSize(16));			
			return tv;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
				// A new view is built on every call; convertView is never reused.
				TextView item =  createChildView();
				item.setText(getChild(groupPosition, childPosition).toString());	
				return item;
		}

		public Object getGroup(int groupPosition) {
			try {
				return groups[groupPosition];
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public int getGroupCount() {
			return groups.length;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Each group row is a new FrameLayout: a 35 dp icon 5 dp from the left, with the label
			// starting at 40 dp.
			GroupItem group = groups[groupPosition];
			//render view
			FrameLayout view1 = new FrameLayout(getContext());
			ImageView img = new ImageView(getContext());
			FrameLayout.LayoutParams FrameParams = new FrameLayout.LayoutParams((int)(35 * density), (int)(35 * density));
			
			img.setScaleType(ImageView.ScaleType.MATRIX);
			FrameParams.leftMargin = (int)(5 * density);
			view1.addView(img, FrameParams);
			TextView item = new TextView(getContext());
			FrameParams =  new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(40 * density));
			FrameParams.leftMargin = (int)(40 * density);
			item.setText(group.text);
			item.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			item.setTextColor(Color.WHITE);
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(16));
			view1.addView(item,FrameParams);
			// Type 1 picks the expanded or collapsed drawable from isExpanded. Types 0 and 2 hide
			// the icon with INVISIBLE, which keeps its space. Any other value leaves the icon
			// without an image.
			if( group.type == 1)
			{
				if(true == isExpanded)
					img.setImageResource(getContext().getResources().getIdentifier("expander_ic_maximized","drawable",getContext().getPackageName()));
				else
					img.setImageResource(getContext().getResources().getIdentifier("expander_ic_minimized","drawable",getContext().getPackageName()));
			}
			else if(group.type == 0)
			{
				img.setVisibility(View.INVISIBLE);
			}
			else if(group.type == 2)
			{
				img.setVisibility(View.INVISIBLE);
				CheckBox ckBox = new CheckBox(ExpandableGroupListView.this.getContext());
				ckBox.setChecked(group.checked);
				// The tag carries the GroupItem, so the listener updates the item this row was
				// built from.
				ckBox.setTag(group);
				ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
						GroupItem dGroup = (GroupItem)buttonView.getTag();
						dGroup.checked = isChecked;
						
					}				
				});
				FrameParams = new FrameLayout.LayoutParams((int)(35 * density), (int)(35 * density));
				FrameParams.gravity = Gravity.CENTER;
				FrameParams.leftMargin = (int)(90 * density);
				view1.addView(ckBox,FrameParams);
			}
			return view1;
		}

		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Every child row can be selected.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
}
