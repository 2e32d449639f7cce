/*
 * Holds a byte category count and seven arrays of IDs, names, parameters and PDA categories, all
 * null until set. NS_MAPPING_TABLE keeps one shared instance of this type.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_NEWS_MAPPING_LIST extends RequestData{

	public byte categoryCount;
	
    public byte []      	sourceID;
    public byte []      	mainCategoryID;
    public byte []      	subCategoryID;
    public String []      	name;
    public String []      	parameter;
    public byte[] PDAMainCategory;
    public byte[] PDASubCategory;
	
	public NS_WRITE_NEWS_MAPPING_LIST() {

	}

	@Override
	protected void Copy(RequestData in_object) {

		super.Copy(in_object);

	}
	
}
