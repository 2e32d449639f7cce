/*
 * Fills an Android Menu with side-menu items, using two static SparseArrays that map item ids to
 * titles and to drawable names resolved through ResourceHelper. addMenuItems builds the menu from
 * ids the caller passes in. buildMenuForState picks a fixed id set for a numbered screen state,
 * and some states change that set when AppInfo.getMaxRetryCount() returns 22 or 23. Both methods
 * clear the menu first. Each item's menu id is the same number used as its key in the arrays, so
 * selection handling can match on those ids.
 */
package com.syronex.ui.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.Menu;

import com.syronex.config.AppInfo;

public class SideMenuBuilder {
	
	/**
	 * Public and mutable; ids 4 and 10 carry the same title but stay separate items for selection
	 * handling.
	 */
	public static SparseArray<String> menuTitles = new SparseArray<String>();
	
	public static SparseArray<String> menuIconNames;
	
	static {
		menuTitles.clear();
		
		// Keys are appended in ascending order with 101 last, which SparseArray.append handles
		// without re-sorting.
		menuTitles.append(1, "資料重整");
		menuTitles.append(2, "系統");
		menuTitles.append(3, "單股回補");
		menuTitles.append(4, "加入自選");
		menuTitles.append(5, "電話下單");
		menuTitles.append(6, "警示設定");
		menuTitles.append(7, "重新查詢");
		menuTitles.append(8, "資料清除");
		menuTitles.append(9, "清除選股");
		menuTitles.append(10, "加入自選");
		menuTitles.append(11, "傳送分享");
		menuTitles.append(12, "功能說明");
		menuTitles.append(13, "加入即時");

		menuTitles.append(101, "離開");
		
		
		
		// Icons are keyed by the same ids as the titles; ids 3, 7 and 8 share one icon, and 4, 10
		// and 13 share another.
		menuIconNames = new SparseArray<String>();
		menuIconNames.clear();
		
		menuIconNames.append(1, "sidemenu_rearrange");
		menuIconNames.append(2, "sidemenu_system");
		menuIconNames.append(3, "sidemenu_recover");
		menuIconNames.append(4, "sidemenu_add_selfstk");
		menuIconNames.append(5, "sidemenu_tel_order");
		menuIconNames.append(6, "sidemenu_alarm_setup");
		menuIconNames.append(7, "sidemenu_recover");
		menuIconNames.append(8, "sidemenu_recover");
		menuIconNames.append(9, "sidemenu_rearrange");//清除選股
		menuIconNames.append(10, "sidemenu_add_selfstk");//加入自選
		menuIconNames.append(11, "sidemenu_share");// 傳送分享
		menuIconNames.append(12, "sidemenu_info");// 功能說明
		menuIconNames.append(13, "sidemenu_add_selfstk");// 加入即時

		menuIconNames.append(101, "sidemenu_exit");
	}
	
	/**
	 * Nothing happens, and the menu is not even cleared, if the array is empty or the context is
	 * null; for example, ids {1,101} give a refresh item and an exit item.
	 */
	public static void addMenuItems(Context c, Menu menu, int[] menuItemIds) {
		
		int menuIconId = 0;
		int menuItemCount = menuItemIds.length;
		
		if (menuItemCount > 0 && c != null) {
			ResourceHelper resourceHelper = new ResourceHelper(c);
			
			menu.clear();
			
			for (int i = 0; i < menuItemCount; ++i) {
				int menuId = menuItemIds[i];
				// An id missing from the arrays yields null from both lookups.
				String iconName = menuIconNames.get(menuId);
				String menuTitle = menuTitles.get(menuId);
				menuIconId = resourceHelper.getDrawableId(iconName);
				
				// Every item uses group 0 and order 0, so the menu shows items in the order they
				// are added.
				menu.add(0, menuId, 0, menuTitle).setIcon(menuIconId);
				
			}
			
		}
		
	}
	
	// Fills the menu with the side-menu items for the given screen state.
	public static void buildMenuForState(Context context, final Menu menu, int menuState) {
		
		final ResourceHelper resourceHelper = new ResourceHelper(context);
		
		menu.clear();
		
		// Each case adds its items in display order; states not listed fall to the default of
		// refresh, system and exit.
		switch (menuState) {
		
			case 1:
				// Returning 23 here leaves only the single recover item, because the break inside
				// the if skips the rest of the case.
				if (AppInfo.getMaxRetryCount() == 23) {
					menu.add(0, 3, 0, menuTitles.get(3)).setIcon(resourceHelper.getDrawableId("sidemenu_recover"));
					break;
				}
				menu.add(0, 4, 0, menuTitles.get(4)).setIcon(resourceHelper.getDrawableId("sidemenu_add_selfstk"));
				menu.add(0, 6, 0, menuTitles.get(6)).setIcon(resourceHelper.getDrawableId("sidemenu_alarm_setup"));
				menu.add(0, 3, 0, menuTitles.get(3)).setIcon(resourceHelper.getDrawableId("sidemenu_recover"));
				break;
				
			// Like the default, but with the recover item in place of refresh.
			case 2:
				menu.add(0, 3, 0, menuTitles.get(3)).setIcon(resourceHelper.getDrawableId("sidemenu_recover"));
				menu.add(0, 2, 0, menuTitles.get(2)).setIcon(resourceHelper.getDrawableId("sidemenu_system"));
				menu.add(0, 101, 0, menuTitles.get(101)).setIcon(resourceHelper.getDrawableId("sidemenu_exit"));
				break;
				
			case 3:
				// Returning 22 adds item 13 instead of 4 and leaves out the alarm item; 23 keeps
				// item 4 and also leaves it out.
				if (AppInfo.getMaxRetryCount() == 22) {
					menu.add(0, 13, 0, menuTitles.get(13)).setIcon(resourceHelper.getDrawableId("sidemenu_add_selfstk"));
					menu.add(0, 3, 0, menuTitles.get(3)).setIcon(resourceHelper.getDrawableId("sidemenu_recover"));
					menu.add(0, 5, 0, menuTitles.get(5)).setIcon(resourceHelper.getDrawableId("sidemenu_tel_order"));
					break;
				}
				if (AppInfo.getMaxRetryCount() == 23) {
					menu.add(0, 4, 0, menuTitles.get(4)).setIcon(resourceHelper.getDrawableId("sidemenu_add_selfstk"));
					menu.add(0, 3, 0, menuTitles.get(3)).setIcon(resourceHelper.getDrawableId("sidemenu_recover"));
					menu.add(0, 5, 0, menuTitles.get(5)).setIcon(resourceHelper.getDrawableId("sidemenu_tel_order"));
					break;
				}
				menu.add(0, 4, 0, menuTitles.get(4)).setIcon(resourceHelper.getDrawableId("sidemenu_add_selfstk"));
				menu.add(0, 6, 0, menuTitles.get(6)).setIcon(resourceHelper.getDrawableId("sidemenu_alarm_setup"));
				menu.add(0, 3, 0, menuTitles.get(3)).setIcon(resourceHelper.getDrawableId("sidemenu_recover"));
				menu.add(0, 5, 0, menuTitles.get(5)).setIcon(resourceHelper.getDrawableId("sidemenu_tel_order"));
				break;
				
			// Same items as state 6.
			case 4:
				menu.add(0, 3, 0, menuTitles.get(3)).setIcon(resourceHelper.getDrawableId("sidemenu_recover"));
				menu.add(0, 5, 0, menuTitles.get(5)).setIcon(resourceHelper.getDrawableId("sidemenu_tel_order"));
				break;
				
			// Like state 2, but with item 7 in place of recover.
			case 5:
				menu.add(0, 7, 0, menuTitles.get(7)).setIcon(resourceHelper.getDrawableId("sidemenu_recover"));
				menu.add(0, 2, 0, menuTitles.get(2)).setIcon(resourceHelper.getDrawableId("sidemenu_system"));
				menu.add(0, 101, 0, menuTitles.get(101)).setIcon(resourceHelper.getDrawableId("sidemenu_exit"));
				break;
				
			case 6:
				menu.add(0, 3, 0, menuTitles.get(3)).setIcon(resourceHelper.getDrawableId("sidemenu_recover"));
				menu.add(0, 5, 0, menuTitles.get(5)).setIcon(resourceHelper.getDrawableId("sidemenu_tel_order"));
				break;
				
			case 7:
				menu.add(0, 4, 0, menuTitles.get(4)).setIcon(resourceHelper.getDrawableId("sidemenu_add_selfstk"));
				menu.add(0, 3, 0, menuTitles.get(3)).setIcon(resourceHelper.getDrawableId("sidemenu_recover"));
				break;
				
			// Item 8 shares the recover icon with items 3 and 7.
			case 8:
				menu.add(0, 8, 0, menuTitles.get(8)).setIcon(resourceHelper.getDrawableId("sidemenu_recover"));
				menu.add(0, 5, 0, menuTitles.get(5)).setIcon(resourceHelper.getDrawableId("sidemenu_tel_order"));
				break;
				
			case 9:
				menu.add(0, 9, 0, menuTitles.get(9)).setIcon(resourceHelper.getDrawableId("sidemenu_rearrange"));
				menu.add(0, 5, 0, menuTitles.get(5)).setIcon(resourceHelper.getDrawableId("sidemenu_tel_order"));
				break;
				
			// States 10, 11 and 12 build identical menus, using add item 10 rather than 4.
			case 10:
				menu.add(0, 10, 0, menuTitles.get(10)).setIcon(resourceHelper.getDrawableId("sidemenu_add_selfstk"));
				menu.add(0, 6, 0, menuTitles.get(6)).setIcon(resourceHelper.getDrawableId("sidemenu_alarm_setup"));
				menu.add(0, 3, 0, menuTitles.get(3)).setIcon(resourceHelper.getDrawableId("sidemenu_recover"));
				break;
				
			case 11:
				menu.add(0, 10, 0, menuTitles.get(10)).setIcon(resourceHelper.getDrawableId("sidemenu_add_selfstk"));
				menu.add(0, 6, 0, menuTitles.get(6)).setIcon(resourceHelper.getDrawableId("sidemenu_alarm_setup"));
				menu.add(0, 3, 0, menuTitles.get(3)).setIcon(resourceHelper.getDrawableId("sidemenu_recover"));
				break;
				
			case 12:
				menu.add(0, 10, 0, menuTitles.get(10)).setIcon(resourceHelper.getDrawableId("sidemenu_add_selfstk"));
				menu.add(0, 6, 0, menuTitles.get(6)).setIcon(resourceHelper.getDrawableId("sidemenu_alarm_setup"));
				menu.add(0, 3, 0, menuTitles.get(3)).setIcon(resourceHelper.getDrawableId("sidemenu_recover"));
				break;
				
			// Only the recover item.
			case 13:
				menu.add(0, 3, 0, menuTitles.get(3)).setIcon(resourceHelper.getDrawableId("sidemenu_recover"));
				break;
				
			// Also covers state 0 and any negative or unknown state.
			default:
				menu.add(0, 1, 0, menuTitles.get(1)).setIcon(resourceHelper.getDrawableId("sidemenu_rearrange"));
				menu.add(0, 2, 0, menuTitles.get(2)).setIcon(resourceHelper.getDrawableId("sidemenu_system"));
				menu.add(0, 101, 0, menuTitles.get(101)).setIcon(resourceHelper.getDrawableId("sidemenu_exit"));
				break;
		}
	}
}
