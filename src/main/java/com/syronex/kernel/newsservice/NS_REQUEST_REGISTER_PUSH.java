/*
 * Push registration payload: a self-select flag, a request type, one source, category and
 * sub-category triple, and a level-1 flag. Further triples go in three byte arrays, with their
 * count kept in a separate byte field; Copy just calls super.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_REGISTER_PUSH extends RequestData {
	public byte selfSelectFlag;
	public byte requestType;
	public byte sourceID;
	public byte categoryID;
	public byte subCategoryID;
	public byte level1NewsFlag;
	public byte countofSubCategory;
	public byte[] moreSourceID;
	public byte[] moreCategoryID;
	public byte[] moreSubCategoryID;
	
	@Override
	protected void Copy(RequestData dest) {
		super.Copy(dest);
	}	
}
