package com.syronex.kernel.cdmpservice;

import com.syronex.kernel.common.RequestData;

public class CDMP_REQUEST_LOGIN extends RequestData {
	public static final int SERVICE_COUNT_MAX = 256;
	public int nVersion;	//!< 소켓버전
	public short nCategoryCount;	//!< 서비스 카테고리의 개수
	public short nDeviceID;		//!< DeviceID: 0 - Web sock, 1 - Web long poll, 2 - iPhone, 3 - Android, 4 - WP7, 5 - others
	public short nType;			//!< nType의 값에 따라 Category or ServiceNo

	public short nCount;//!< ServiceNo Count
	public short nWarnServiceCount;	//!< 경고창을 띄워서 알려야 할 ServiceNo의 개수
	public short[] serviceNo;
	public short[] warnServiceNo;

	/**
	 * Copies only the RequestData fields, not the counts or the service lists.
	 */
	@Override
	protected void Copy(RequestData v) {
		super.Copy(v);
	}

	/**
	 * Both lists are fixed 256-slot buffers. nCount and nWarnServiceCount give how many leading
	 * entries are used.
	 */
	public CDMP_REQUEST_LOGIN() {
        serviceNo = new short[SERVICE_COUNT_MAX];
        warnServiceNo = new short[SERVICE_COUNT_MAX];
	}

};
