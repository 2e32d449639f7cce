package com.syronex.kernel.cdmpservice;

import com.syronex.kernel.common.RequestData;

/**
 * A request carrying only one content number on top of the RequestData fields.
 */
public class CDMP_REQUEST_AD_CONTEXT extends RequestData{
	public int nADContentNo;		///< 광고 Content 일련 번호( 0 이면 사용안함, 0이 아니라면 이전 Request 에서 받은 Content 일련 번호)
}
