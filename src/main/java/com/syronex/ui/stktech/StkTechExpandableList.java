/*
 * Shows a two-level list of titled groups with text children, held in a groups array and a
 * children array indexed by group position. The inner adapter reads both arrays of the enclosing
 * view directly, so setItems only swaps the references and tells the adapter to rebuild. Every row
 * view is built anew on each call and sized in pixels from the display density and a scaled text
 * size. A group's checkbox writes its state back into the GroupItem it shows.
 */
package com.syronex.ui.stktech;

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

import com.syronex.config.AppServices;
import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.ui.scale.ScreenScaleManager;

public class StkTechExpandableList extends ExpandableListView {
	private String packageName;
	protected float density;
	public static class GroupItem {
		public String title;	
		//style 0:no indicator, 1:expander indicator (default), 2:checkbox indicator
		public byte style;
		/**
		 * Read only for style 2, where it seeds the checkbox and is then updated by that checkbox.
		 */
		public boolean checked;
		public GroupItem() {
			title = "";
			style = 1;
			checked = false;
		}
	}
	public static class ChildItem {
		public String text;
		public short index;
		public boolean enabled;
		public ChildItem() {
			text = "";
			index = 0;
			enabled = false;
		}	
	}
	/**
	 * Ids are plain positions, and missing or out-of-range entries give empty text, zero children
	 * or a null group instead of an exception leaving the adapter.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {  
        @Override  
        public Object getChild(int groupPosition, int childPosition) {
        	try {
        		// A null child array builds a RuntimeException with the array length, package name
        		// and service state; the catch below prints it and the method returns an empty
        		// string.
        		if (children[groupPosition] == null) {
        			if (children[groupPosition] == null) {
        				throw new RuntimeException("children count = " + children.length + " packageName = " + packageName
        						+ " ServiceIndex = " + (int) BmsData.GetServiceState(AppServices.getTypeTwo()));
        			}
        			return "";
        		}
        		return children[groupPosition][childPosition].text;
         	} catch (Exception e) {
    			e.printStackTrace();
    			return "";
    		}
         }
        @Override  
        public long getChildId(int groupPosition, int childPosition) {  
        	return childPosition;
        }
        @Override  
        public int getChildrenCount(int groupPosition) {
        	try {
            	// A group with a null child array reports zero children and expands to nothing; an
            	// index past the array end lands in the catch and also gives 0.
            	if(children[groupPosition]==null) return 0;  
                return children[groupPosition].length; 
        	} catch (Exception e) {
    			e.printStackTrace();
    			return 0;
    		}
        }  
        TextView createChildView() {  
            // Rows are 40 density units tall, converted to pixels by hand: at density 2.0 that
            // gives an 80 px height and, below, an 80 px left padding.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(  
                    ViewGroup.LayoutParams.FILL_PARENT, (int)(40*density));  
              
            TextView textView = new TextView(getContext());  
            textView.setLayoutParams(lp);  
             //Here able to set the child item Alignment.  
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);  
            textView.setTextColor(Color.WHITE);  
            textView.setPadding((int)(40*density), 0, 0, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            return textView;  
        }  
        @Override  
        public View getChildView(int groupPosition, int childPosition,  
                boolean isLastChild, View convertView, ViewGroup parent) {  
            // convertView is ignored, so a new TextView is created on every bind.
            TextView textView = createChildView();  
            textView.setText(getChild(groupPosition, childPosition).toString());  
            return textView;  
        }  
  
        @Override  
        public Object getGroup(int groupPosition) {
        	try {
        		return groups[groupPosition];
        	} catch (Exception e) {
    			e.printStackTrace();
    			return null;
    		}
        }  
        @Override  
        public int getGroupCount() {  
            return groups.length;  
        }  
        @Override  
        public long getGroupId(int groupPosition) {  
        	return groupPosition;
        }  
  
        @Override  
        public View getGroupView(int groupPosition, boolean isExpanded,  
                View convertView, ViewGroup parent) {  
        	GroupItem group = groups[groupPosition];
        	if (group == null) return null;
        	FrameLayout layout = new FrameLayout(getContext());
        	ImageView imageView = new ImageView(getContext());
        	// The 35-unit icon starts 5 units from the left and the title 40 units in, so the
        	// title begins right at the icon's edge (5 + 35 = 40).
        	FrameLayout.LayoutParams imP = new FrameLayout.LayoutParams((int)(35*density), (int)(35*density));
        	imageView.setScaleType(ImageView.ScaleType.MATRIX);
        	imP.leftMargin=(int)(5*density);
        	layout.addView(imageView, imP);
  
        	TextView textView = new TextView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(40*density));
            lp.leftMargin=(int)(40*density);
            textView.setText(group.title);  
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);  
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            layout.addView(textView, lp);
            // Style 1 looks up the expanded or collapsed drawable by resource name at run time; a
            // style other than 0, 1 or 2 leaves the icon visible with no image.
            if (1 == group.style) {
	            if (isExpanded) {  
	            	imageView.setImageResource(StkTechExpandableList.this.getContext().getResources()  
	            			.getIdentifier("expander_ic_maximized", "drawable",  
	                                StkTechExpandableList.this.getContext().getPackageName()));
	            } else {  
	            	imageView.setImageResource(StkTechExpandableList.this.getContext().getResources()  
	            			.getIdentifier("expander_ic_minimized", "drawable",  
	                                StkTechExpandableList.this.getContext().getPackageName()));
	            }
            } else if (0 == group.style) {
            	imageView.setVisibility(INVISIBLE);
            } else if (2 == group.style) {
            	imageView.setVisibility(INVISIBLE);
            	CheckBox checkBox = new CheckBox(getContext());
            	checkBox.setChecked(group.checked);
            	// The GroupItem is the tag, so the listener updates that object; since each
            	// rebuild reads group.checked, the box keeps its state when the row is recreated.
            	checkBox.setTag(group);
            	checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						((GroupItem)(buttonView.getTag())).checked = isChecked;
					}
				});
            	FrameLayout.LayoutParams cklp = new FrameLayout.LayoutParams((int)(35*density), (int)(35*density));
            	cklp.gravity = Gravity.CENTER;
            	// With centre gravity in a FrameLayout, the 90-unit left margin shifts the box
            	// that far right of the horizontal centre.
            	cklp.leftMargin = (int)(90*density);
            	layout.addView(checkBox, cklp);
            }
            return layout;  
        }  
        @Override  
        public boolean isChildSelectable(int groupPosition, int childPosition) {  
            return true;  
        }  
        @Override  
        public boolean hasStableIds() {  
            return true;  
        }  
    }
	/**
	 * Both arrays are the caller's own references; children[g] holds the rows of groups[g].
	 */
	protected GroupItem groups[];
	protected ChildItem children[][];
    public StkTechExpandableList(Context context, AttributeSet attrs, GroupItem groups[], ChildItem children[][]) {  
        super(context, attrs);  
        // Used only in the diagnostic message built by getChild.
        packageName = context.getPackageName();
        // The arrays are set before setAdapter, so the adapter has data when it is attached.
        this.groups = groups;
        this.children = children;
        adapter = new ExpandableAdapter();
        density = context.getResources().getDisplayMetrics().density;        
        textSize = (int)ScreenScaleManager.getInstance().getTextSize(16);
        // A cache color hint of 0 is transparent, so the list paints no solid color behind rows
        // while scrolling.
        setCacheColorHint(0);
        setAdapter(adapter);  
    }
    private int textSize;
    private ExpandableListAdapter adapter;
    /**
     * The new children array must line up with the new groups, since the adapter indexes both by
     * the same group position.
     */
    public void setItems(GroupItem groups[], ChildItem children[][]) {
        this.groups = groups;
        this.children = children;
    	((BaseExpandableListAdapter)adapter).notifyDataSetChanged();
    }
}
