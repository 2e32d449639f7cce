/*
 * Request fields read by encodeSingleProduct and encodeMultiProduct; PriceType and StartDayWeek
 * are only written by the multi-product encoder. Copy writes each field into the target, which
 * must be a REQUEST_SINGLE_PRODUCT or the cast fails.
 */
package com.syronex.kernel.macmdservice;

import com.syronex.kernel.common.RequestData;

/**
 * 请求单家公司商品单则经营封包数据结构
 *
 */
public class REQUEST_SINGLE_PRODUCT extends RequestData{
	public byte Type, DataType, RequestType, PriceType ;
	public short InternalID;
	public byte StartYear, StartMonth, StartDayWeek;
	public byte ForwardType;
	public short Records;

	/**
	 * @see com.syronex.kernel.common.RequestData#Copy(com.syronex.kernel.common.RequestData)
	 */
	@Override
	protected void Copy(RequestData data){
		REQUEST_SINGLE_PRODUCT p = (REQUEST_SINGLE_PRODUCT)data;
		p.Type = this.Type;
		p.InternalID = this.InternalID;
		p.DataType = this.DataType;
		p.RequestType = this.RequestType;
		p.PriceType = this.PriceType;
		p.StartYear = this.StartYear;
		p.StartMonth = this.StartMonth;
		p.StartDayWeek = this.StartDayWeek;
		p.ForwardType = this.ForwardType;
		p.Records = this.Records;
	}
}
