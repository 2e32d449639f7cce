/*
 * Search request payload holding a type byte, a search string, three byte id lists with their byte
 * count, and a byte title count; Copy calls super only.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_SEARCH_RT_NEWS_STRING extends RequestData {

	public byte searialType;
	public byte countOfSubCategory;
	public String searchString;
	
	public byte[] listSourceID;
	public byte[] listCategoryID;
	public byte[] listSubCategoryID;
	public byte searchTitleCount;
	
	
	@Override
	protected void Copy(RequestData dest) {
		super.Copy(dest);
	}	
}
