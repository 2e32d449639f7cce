package com.syronex.ui.stksel;

import java.util.ArrayList;

/**
 * Data holder. Each constructor fills a different subset of fields, and the rest keep their
 * defaults.
 */
public final class CategoryItem2 {
	String code;
	String label;
	byte serviceId;
	short flags;
	short rank;
	short extra;
	short groupId = 0;
	int type = 0;
	ArrayList<String> subItems = null;
	short filterArea = 0;
	short categoryType = 0;
	short filterId = 0;
	short ownerId = 0;
	short parentId = 0;


	CategoryItem2() {
		code = "";
		label = "";
		flags = 0;
		rank = 0;
		extra = 0;
		serviceId = 0;
	}

	CategoryItem2(int part, int svr_stock, int order, String code, String label, int tabIdx) {
		this.code = code;
		this.label = label;
		serviceId = (byte) part;
		flags = (short) svr_stock;
		rank = (short) order;
		type = tabIdx;
	}

	CategoryItem2(int part, int rank, String label, int tabPrice) {
		this.label = label;
		this.rank = (short) rank;
		serviceId = (byte) part;
		type = tabPrice;
	}

	CategoryItem2(int part, int svr_stock, String code, String label) {
		this.code = code;
		serviceId = (byte) part;
		this.label = label;
		flags = (short) svr_stock;
	}

	CategoryItem2(int part, int svr_stock, String code, String label, int tab) {
		this.code = code;
		this.label = label;
		serviceId = (byte) part;
		flags = (short) svr_stock;
		type = tab;
	}

	CategoryItem2(int part, int svr_stock, String code, String label, short groupId,int tab) {
		this.code = code;
		this.label = label;
		serviceId = (byte) part;
		flags = (short) svr_stock;
		this.groupId = groupId;
		type = tab;
	}

	CategoryItem2(int part, int svr_stock, short rank, short extra, String code, String label, int tab) {
		this.code = code;
		serviceId = (byte) part;
		this.label = label;
		flags = (short) svr_stock;
		this.rank = rank;
		this.extra = extra;
		type = tab;
	}
	/**
	 * Arguments land in fields by position, not by name: pos to type, state to filterArea, listNo
	 * to categoryType, itemPos to filterId, filterId to ownerId, isRoot to parentId, region to
	 * serviceId, stockId to flags. Narrowing wraps values outside the short range, or outside -128
	 * to 127 for serviceId.
	 */
	CategoryItem2(int pos, String label, int state, int listNo, int itemPos, int filterId, int isRoot, int region, int stockId) {
		this.type = pos;
		this.label = label;
		this.filterArea = (short)state;
		this.categoryType = (short)listNo;
		this.filterId = (short)itemPos;
		this.ownerId = (short)filterId;
		this.parentId = (short)isRoot;
		this.serviceId = (byte)region;
		this.flags = (short)stockId;
	}
	/**
	 * Copies code and label into new strings and copies every scalar field. subItems is not copied
	 * and stays null.
	 */
	CategoryItem2(CategoryItem2 other){
		this.code = new String(other.code);
		this.label = new String(other.label);
		this.flags = other.flags;
		this.rank = other.rank;
		this.extra = other.extra;
		this.serviceId = other.serviceId;
		this.groupId = other.groupId;
		this.type = other.type;
		this.filterArea = other.filterArea;
		this.categoryType = other.categoryType;
		this.filterId = other.filterId;
		this.ownerId = other.ownerId;
		this.parentId = other.parentId;
	}
}
