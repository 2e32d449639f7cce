/*
 * Mutable record for one category entry, with two reserved category codes and a comparison that
 * ignores selection and name.
 */
package com.syronex.kernel.stkseldb;

public final class CategoryItem {
	/**
	 * Reserved codes at the top of the short range: 32766 for CATEGORY_ALL, 32767 for
	 * CATEGORY_SELF.
	 */
	public final static short CATEGORY_ALL = Short.MAX_VALUE - 1;
	public final static short CATEGORY_SELF = Short.MAX_VALUE;

	public boolean selected;
	public byte market;
	public short category;
	public String name;
	public boolean AMPMFlag;
	public boolean OptPMFlag;

	public CategoryItem() {
	}

	public CategoryItem(boolean bSelected, byte by, short sh, String str,
			boolean AMPM, boolean OptPM) {
		selected = bSelected;
		market = by;
		category = sh;
		name = str;

		AMPMFlag = AMPM;
		OptPMFlag = OptPM;
	}

	/**
	 * Matches on market, category and both flags only; it does not override equals, so collections
	 * still compare items by identity.
	 */
	public boolean equalsObject(Object obj) {
		if (this == obj)
			return true;

		if (obj instanceof CategoryItem) {
			CategoryItem oobj = (CategoryItem) obj;
			return (market == oobj.market && category == oobj.category
					&& AMPMFlag == oobj.AMPMFlag && OptPMFlag == oobj.OptPMFlag);
		}

		return false;
	}

}
