/*
 * Shows a two-level chooser inside an AlertDialog. It lists root names first, and tapping one
 * swaps in that root's children, taken from a SparseArray keyed by root index, plus a back row.
 * selectedIndex is -1 while the root level is shown and otherwise holds the open root index. The
 * list click handler, the title click handler, show and selectItem all read and rewrite it
 * together with the adapter's mode and items. Picking a child reports the root and child indexes
 * to the listener and dismisses the dialog, and setCategories must run before any list is shown.
 */
package com.syronex.ui.etenwidget.category;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

public class CategoryDialog {
    private Context context;
    private ResourceHelper resources;
    private AlertDialog dialog;
    private CategoryAdapter adapter;
    private OnSelectListener selectListener;
    
    private ArrayList<String> categories = new ArrayList<String>();
    /**
     * Child lists are keyed by root position, and a root with no entry gives null from get.
     */
    private SparseArray<ArrayList<String>> subCategories = new SparseArray<ArrayList<String>>();

    private TextView titleView;
    private ListView listView;
    /**
     * -1 means the root level is listed.
     */
    private int selectedIndex = 0;
    private int selectedChild = 0;
    
    private int textSize = (int) ScreenScaleManager.getInstance().getTextSize(18);
    private String rootTitle = "國際金融";
    
    public interface OnSelectListener {
        public void onSelect(int which, int subitem);
    }
    
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// resetTitle sets selectedIndex to 0 through resetSelection, so the -1 assignment
			// below has to come after it.
			if (selectedIndex != -1) {
				adapter.setMode(1);
				adapter.setHighlight(-1);
				adapter.setItems(categories);
				resetTitle();
				selectedIndex = -1;
				selectedChild = 0;
			}
		}
    };
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// At root level, the tapped position opens that root's children.
			if (selectedIndex == -1) {
				selectedIndex = position;
				
				String title = rootTitle + "》" + categories.get(position);
				titleView.setText(title);
				
				adapter.setMode(2);
				adapter.setItems(subCategories.get(position));
				
			} else if (position >= subCategories.get(selectedIndex).size()) { // 回上頁：Change the mode
				// 回上頁也把rootTitle復原成一開始的值
				resetTitle();
				// This must follow resetTitle, which sets selectedIndex to 0. The branch is
				// reached for a row at or past the child count, which is the adapter's extra back
				// row: with three children, that is position 3.
				selectedIndex = -1;
				adapter.setHighlight(-1);
				adapter.setMode(1);
				adapter.setItems(categories);
				
			} else {
				// Without a listener, a child tap neither reports nor closes the dialog.
				if (selectListener != null) {
					selectListener.onSelect(selectedIndex, position);
					dialog.dismiss();
				}
			}
		}
    };
    
    private View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};

    public CategoryDialog(Context context) {
        this.context = context;
        this.resources = new ResourceHelper(context);
        buildDialog();
    }

    @SuppressWarnings("deprecation")
	private void buildDialog() {
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // Rows take 83% of the screen width, and their height is textSize × 1.5: a text size of 20
        // px gives 30 px rows.
        int itemWidth = (int) (screen.widthPixels * 0.83f);
        int itemHeight = (int) scaleSize(textSize);

        dialog = new AlertDialog.Builder(context).create();

        View customView = View.inflate(context, resources.getLayoutId("eten_category_list"), null);

        titleView = (TextView) customView.findViewById(resources.getViewId("etenCategoryListTitle"));
        listView = (ListView) customView.findViewById(resources.getViewId("etenCategoryListView"));

        // 選單的背景
		GradientDrawable gdDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xC88C9E9F, 0xC8000000 });
		gdDrawable.setCornerRadius(6f);
		gdDrawable.setStroke(1, 0xFF444444);
		
		// Title 的 Background
		GradientDrawable gdTitle = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFF4D4D4D, 0xFF0C0C0C });
		gdTitle.setCornerRadius(0f);
		gdTitle.setStroke(2, 0xFF737475);
		
        titleView.setBackgroundDrawable(gdTitle);
        
        listView.setDivider(new ColorDrawable(Color.GRAY));
        listView.setDividerHeight(1);
        listView.setBackgroundDrawable(gdDrawable);
        
        // The outer view is 90% by 80% of the screen, and its positive button only dismisses the
        // dialog.
        QuestionDialogView mainMenu = new QuestionDialogView(context, (int) (screen.widthPixels * 0.9f), (int) (screen.heightPixels * 0.8f));
		mainMenu.setView(customView);
		mainMenu.setMenuTitle("國際金融指標切換");
		mainMenu.setPositiveBtnText("取消");
		mainMenu.setPositiveBtnOnClickListener(cancelListener);
		mainMenu.onBackPressed();

		// The dialog shows mainMenu, which wraps the inflated list layout.
		dialog.setView(mainMenu);
		
        titleView.setHeight(itemHeight);
		
		// Add TextSize for title
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        
        titleView.setText(rootTitle);
        titleView.setOnClickListener(titleClickListener);

        adapter = new CategoryAdapter(context, itemWidth, itemHeight, textSize);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

	/**
	 * Restores the root title and, through resetSelection, sets selectedIndex to 0; callers then
	 * set -1 themselves.
	 */
	private void resetTitle() {
		rootTitle = "國際金融";
		titleView.setText(rootTitle);
		resetSelection();
	}

	private void resetSelection() {
		selectedIndex = 0;
		selectedChild = 0;
	}

    public void setSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Reloads the root list only when the root level is current. Otherwise the adapter keeps
     * whatever selectItem or a tap last put there.
     */
    public void show() {
    	if (selectedIndex == -1) {
    		adapter.setMode(1);
    		adapter.setItems(categories);
    	}
    	
        dialog.show();
    }

    /**
     * Keeps both references; index i of parents pairs with key i of children.
     */
    public void setCategories(ArrayList<String> parents, SparseArray<ArrayList<String>> children) {
        categories = parents;
        subCategories = children;
    }
    
    /**
     * Opens root which with child subItem highlighted. A value of -1 for which only records the
     * state and changes no view.
     */
    public void selectItem(int which, int subItem) {
    	selectedIndex = which;
    	selectedChild = subItem;
    	
    	if (which != -1) {
    		adapter.setMode(2);
    		adapter.setItems(subCategories.get(which));
    		adapter.setHighlight(selectedChild);
    		
    		String title = rootTitle + "》" + categories.get(which);
    		titleView.setText(title);
    		
    		// Scrolling waits for the next layout pass and is then posted once more, so
    		// setSelection runs after the list has measured its new rows. The listener removes
    		// itself, so it fires once per call.
    		listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					if (Build.VERSION.SDK_INT >= 16)
						listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					else
						listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					
					listView.post(new Runnable() {
						
						@Override
						public void run() {
							listView.setSelection(selectedChild);
						}
					});
					
				}
			});
    	}
    }
    
    /**
     * For example, 18 gives 27.
     */
    private float scaleSize(int sp) {
        return sp * 1.5f;
    }
}
