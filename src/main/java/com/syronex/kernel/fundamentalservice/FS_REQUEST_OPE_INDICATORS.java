package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.RequestData;

// [0x0006] 營運指標 (1) (C/S)
public class FS_REQUEST_OPE_INDICATORS extends RequestData {
}
