package com.syronex.kernel.cdmpservice;

import com.syronex.kernel.common.RequestData;

public class CDMP_REQUEST_AD_READ_DATA extends RequestData{
	public static final int AD_READDATA_COUNT_MAX = 500;
	public int nCount;	//!< 읽음 표시한 광고의 개수, 개수만큼 DateTimes에 읽음표시한 광고 콘텐츠의 번호와 읽은 시각의 리스트가 있음

	CDMP_REQUEST_AD_READ_DATETIME[] readDateTimes;

	@Override
	protected void Copy(RequestData v) {
		super.Copy(v);
	}

    /**
     * Preallocates all 500 entries so callers fill slots in place. Only the first nCount entries
     * are meaningful.
     */
    public CDMP_REQUEST_AD_READ_DATA() {
        readDateTimes = new CDMP_REQUEST_AD_READ_DATETIME[AD_READDATA_COUNT_MAX];
        for( int i = 0; i < AD_READDATA_COUNT_MAX; i++ )
            readDateTimes[i] = new CDMP_REQUEST_AD_READ_DATETIME();
    }
}
