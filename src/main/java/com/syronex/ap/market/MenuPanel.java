/*
 * Shows the items of an Android Menu as a scrolling list and reports a tapped row's MenuItem to
 * the listener. The constructor builds the list with a left-rounded gradient background and
 * resolves the row layout and view ids by name. The list gets no adapter until showMenu stores a
 * non-empty menu. The adapter and the click handler both read that menu from a static field. Each
 * row is a MenuItemView that inflates the row layout and sets its text size in pixels from the
 * scaled font size.
 */
package com.syronex.ap.market;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;

public class MenuPanel extends FrameLayout {
	
	/**
	 * Static, so every MenuPanel shares it and each constructor call replaces it; the inflater and
	 * resource lookups below come from it.
	 */
	private static Context appContext;
	private OnMenuItemSelectedListener listener = null;
	private float fontSize = 16;
	private int baseFontSize = 22;
	private ListView listView = null;
	/**
	 * Static and shared by all instances: the adapter and the click handler both read it, so the
	 * latest showMenu call on any panel decides what every panel lists.
	 */
	private static Menu currentMenu;
	/**
	 * Resource ids are resolved by name in the constructor; MenuItemView relies on them to inflate
	 * a row and find its icon and text views.
	 */
	private int itemLayoutId = 0;
	private int iconId = 0;
	private int titleId = 0;
	private LayoutInflater inflater;
	private MenuAdapter adapter;
	private ResourceHelper resourceIds;

	public MenuPanel(Context context, OnMenuItemSelectedListener listener) {
		super(context);
		
		appContext = context;
		this.listener = listener;
		inflater = (LayoutInflater) appContext.getSystemService(appContext.LAYOUT_INFLATER_SERVICE);
		// The scaled size of the 22 base, cast to int; rows apply it with COMPLEX_UNIT_PX, so it
		// is a pixel value, not sp.
		fontSize = (int) (ScreenScaleManager.getInstance().getTextSize(baseFontSize));

		resourceIds = new ResourceHelper(appContext);
		itemLayoutId = resourceIds.getLayoutId("sysmenu_item");
		iconId = resourceIds.getViewId("mItemIcon");
		titleId = resourceIds.getViewId("mItemText");
		
		//deprecated setBackgroundDrawable method is used for backward compatibility
		GradientDrawable genratedGradient = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT,
				new int[]{0xFF004060, 0xFF004060, 0xFF004060});
		// The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
		// only the left corners are rounded by 15 px and the right edge stays square.
		genratedGradient.setCornerRadii(new float[]{15, 15, 0, 0, 0, 0, 15, 15});
		genratedGradient.setStroke(6, 0xFF006080);
		
		listView = new ListView(appContext);
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN){
			listView.setBackgroundDrawable(genratedGradient);
		}else{
			listView.setBackground(genratedGradient);
		}
		listView.setDividerHeight(3);
		listView.setVerticalScrollBarEnabled(true);
		listView.setScrollbarFadingEnabled(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Position maps straight to the menu index because the adapter lists items in menu
            	// order with nothing else; the guard covers a missing listener or a menu not yet
            	// shown.
            	if (listener != null && currentMenu != null) {
            		listener.onItemSelected(currentMenu.getItem(position));
            	}
            }
        });

		adapter = new MenuAdapter(appContext);
		// No adapter yet: getCount reads currentMenu, which is null until showMenu stores a menu,
		// so the adapter is attached only there.
		listView.setAdapter(null);
		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.setBackgroundColor(0xff000000);
		this.addView(listView, layoutParams);
	}
	
	public void showMenu(Menu menu) {
		// An empty menu is ignored, and any menu shown before stays in place.
		if (menu.size() <= 0) {
			return;
		}
		currentMenu = menu;
		// Setting the adapter again makes the list rebuild its rows from the newly stored menu,
		// even though the adapter object is the same.
		listView.setAdapter(adapter);
	}
	
	/**
	 * Rows on screen keep their old size; getView reapplies this value only when it creates or
	 * rebinds a row.
	 */
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}
	
	/**
	 * Reads the shared static menu on every call; getItem and getItemId both return the position
	 * itself, not the MenuItem.
	 */
	private class MenuAdapter extends BaseAdapter {
		
		Context context;
		
		public MenuAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return currentMenu.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuItem item = currentMenu.getItem(position);
			String title = (String) item.getTitle();
			Drawable icon = item.getIcon();
			
			MenuItemView view = null;
			// A recycled row is reused by resetting its title and icon; the cast holds because
			// this adapter only ever returns MenuItemView rows.
			if (convertView == null) {
				view = new MenuItemView(context, title, icon);
			} else {
				view = (MenuItemView) convertView;
				view.setTitle(title);
				view.setIcon(icon);
			}
			
			return view;
		}
	}
	
	private class MenuItemView extends LinearLayout {

		private View view;
		private ImageView iconView;
		private TextView titleView;
		
		public MenuItemView(Context context, String title, Drawable icon) {
			super(context);
			
			this.setOrientation(VERTICAL);
			// Inflated with no parent, so the row layout's root layout params are not applied; the
			// inflated tree becomes this view's only child.
			view = inflater.inflate(itemLayoutId, null);
			titleView = (TextView)view.findViewById(titleId);
			titleView.setText(title);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			titleView.setTextColor(0xFFFFFFF0);
			
			iconView = (ImageView)view.findViewById(iconId);
			iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iconView.setImageDrawable(icon);  
			
			this.addView(view);
		}
		
		/**
		 * The font size is reapplied here so that a recycled row picks up a later setFontSize
		 * call.
		 */
		public void setTitle(String title) {
			titleView.setText(title);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		}
		
		public void setIcon(Drawable icon) {
			// A null icon clears whatever image the row already shows.
			if (icon != null) {
		        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		        iconView.setImageDrawable(icon);
			} else {
				iconView.setImageDrawable(null);
			}
		}
	}
	
	/**
	 * Receives the MenuItem at the tapped position of the menu currently shown.
	 */
	public interface OnMenuItemSelectedListener {
		public void onItemSelected(MenuItem item);
	}
}
