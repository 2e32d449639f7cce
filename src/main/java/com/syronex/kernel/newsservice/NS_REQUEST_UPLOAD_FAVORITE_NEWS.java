/*
 * Upload payload holding a list of NS_A_FAVORITE_NEWS groups, created empty so entries can be
 * added directly.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

import java.util.ArrayList;

public class NS_REQUEST_UPLOAD_FAVORITE_NEWS extends RequestData {
	public ArrayList<NS_A_FAVORITE_NEWS> data = new ArrayList<NS_A_FAVORITE_NEWS>();
}
