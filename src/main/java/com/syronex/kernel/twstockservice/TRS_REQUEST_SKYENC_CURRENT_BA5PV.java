/*
 * Request payload that carries one product's internal ID on top of the shared RequestData base.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_CURRENT_BA5PV extends RequestData
{
	public int		InternalID;			/* 商品ID */
}
