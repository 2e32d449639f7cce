/*
 * Holds five string slots, s1 to s5; Copy adds nothing beyond the parent's copy.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_TEST extends RequestData{

	public String s1;
	public String s2;
	public String s3;
	public String s4;
	public String s5;

	public NS_WRITE_TEST() {

	}
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);
	}
}
