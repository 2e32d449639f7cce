/*
 * Keeps one mapping list in a static field, shared by all callers; it is null until
 * setMappingTable replaces it.
 */
package com.syronex.kernel.newsservicedata;

public class NS_MAPPING_TABLE {
	public static NS_WRITE_NEWS_MAPPING_LIST mappingTable = null;
	
	public static void setMappingTable(NS_WRITE_NEWS_MAPPING_LIST inMappingTable){
		mappingTable = inMappingTable;
	}
	
}
