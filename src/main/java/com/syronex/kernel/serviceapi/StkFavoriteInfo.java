/*
 * Constants naming the favorites content provider's authority, table URI and columns, shared by
 * callers and StkFavoriteProvider.
 */
package com.syronex.kernel.serviceapi;

import android.net.Uri;

public class StkFavoriteInfo {
	public static final String AUTHORITY = "com.syronex.kernel.serviceapi.stkfavoriteprovider";
	public static final String TABLE_NAME = "Favorite";
	public static final String URL = "content://" + AUTHORITY + "/" + TABLE_NAME;
	public static final Uri CONTENT_URI = Uri.parse(URL);
	public static final String COL_ZONE = "Zone";
	/**
	 * Brackets quote the column name because ORDER is an SQL keyword.
	 */
	public static final String COL_ORDER = "[Order]";
	public static final String COL_APID = "Apid";
	public static final String[] favoriteCols = {COL_ZONE, COL_ORDER, COL_APID};
	/**
	 * Index constants match positions in favoriteCols.
	 */
	public static final int ZONE_COL = 0;
	public static final int ORDER_COL = 1;
	public static final int APID_COL = 2;
}
