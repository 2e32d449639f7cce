package com.syronex.ui.stksel;

import java.util.ArrayList;

/**
 * Data holder. Each constructor fills a different subset of fields, and the rest keep their
 * defaults.
 */
public final class CategoryItem2 {
	String stockId;
	String name;
	byte serviceId;
	short stockSeq;
	short market;
	short category;
	short conceptCategory = 0;
	int rowType = 0;
	ArrayList<String> parentIds = null;
	short level = 0;
	short categoryType = 0;
	short categoryId = 0;
	short subCategoryId = 0;
	short mainFlag = 0;


	CategoryItem2() {
		stockId = "";
		name = "";
		stockSeq = 0;
		market = 0;
		category = 0;
		serviceId = 0;
	}

	CategoryItem2(int part, int svr_stock, int order, String code, String label, int tabIdx) {
		this.stockId = code;
		this.name = label;
		serviceId = (byte) part;
		stockSeq = (short) svr_stock;
		market = (short) order;
		rowType = tabIdx;
	}

	CategoryItem2(int part, int rank, String label, int tabPrice) {
		this.name = label;
		this.market = (short) rank;
		serviceId = (byte) part;
		rowType = tabPrice;
	}

	CategoryItem2(int part, int svr_stock, String code, String label) {
		this.stockId = code;
		serviceId = (byte) part;
		this.name = label;
		stockSeq = (short) svr_stock;
	}

	CategoryItem2(int part, int svr_stock, String code, String label, int tab) {
		this.stockId = code;
		this.name = label;
		serviceId = (byte) part;
		stockSeq = (short) svr_stock;
		rowType = tab;
	}

	CategoryItem2(int part, int svr_stock, String code, String label, short groupId,int tab) {
		this.stockId = code;
		this.name = label;
		serviceId = (byte) part;
		stockSeq = (short) svr_stock;
		this.conceptCategory = groupId;
		rowType = tab;
	}

	CategoryItem2(int part, int svr_stock, short rank, short extra, String code, String label, int tab) {
		this.stockId = code;
		serviceId = (byte) part;
		this.name = label;
		stockSeq = (short) svr_stock;
		this.market = rank;
		this.category = extra;
		rowType = tab;
	}
	/**
	 * Arguments land in fields by position, not by name: pos to rowType, state to level, listNo
	 * to categoryType, itemPos to categoryId, filterId to subCategoryId, isRoot to mainFlag, region
	 * to serviceId, stockId to stockSeq. Narrowing wraps values outside the short range, or outside -128
	 * to 127 for serviceId.
	 */
	CategoryItem2(int pos, String label, int state, int listNo, int itemPos, int filterId, int isRoot, int region, int stockId) {
		this.rowType = pos;
		this.name = label;
		this.level = (short)state;
		this.categoryType = (short)listNo;
		this.categoryId = (short)itemPos;
		this.subCategoryId = (short)filterId;
		this.mainFlag = (short)isRoot;
		this.serviceId = (byte)region;
		this.stockSeq = (short)stockId;
	}
	/**
	 * Copies stockId and name into new strings (null stays null) and copies every scalar field. parentIds is not copied
	 * and stays null.
	 */
	CategoryItem2(CategoryItem2 other){
		this.stockId = other.stockId == null ? null : new String(other.stockId);
		this.name = other.name == null ? null : new String(other.name);
		this.stockSeq = other.stockSeq;
		this.market = other.market;
		this.category = other.category;
		this.serviceId = other.serviceId;
		this.conceptCategory = other.conceptCategory;
		this.rowType = other.rowType;
		this.level = other.level;
		this.categoryType = other.categoryType;
		this.categoryId = other.categoryId;
		this.subCategoryId = other.subCategoryId;
		this.mainFlag = other.mainFlag;
	}
}
