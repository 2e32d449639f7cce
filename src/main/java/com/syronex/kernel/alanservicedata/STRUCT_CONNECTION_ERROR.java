package com.syronex.kernel.alanservicedata;

/**
 * ErrorCode has no initializer, so a new instance holds 0, which the convention below reads as
 * success.
 */
public class STRUCT_CONNECTION_ERROR
{
    //ErrorCode = 0 : 성공. ErrorCode > 0 로그인 시 에러
    public static final int UNKNOWN_OBJECT = 1;    // 로그인 시도 오브젝트가 알수 없는 상태 입니다.
    public static final int LOGIN_TIMEOUT = 2;        // 로그인 중 시간 초과로, 시도 실패 했습니다.
    public static final int LOGIN_FAIL = 3;        // 로그인 중, 기타 사유에 의해 시도가 실패되었습니다.
    public static final int SERVER_CONNECT_FAIL = 4;        // 알랜 서버에 접속 하지 못했습니다.
    public static final int NO_ACCOUNT = 5;        // 알랜 계정이 존재 하지 않습니다.
    public static final int ACCOUNT_EXPIRED = 6;        // 알랜 계정 구독 상태가 만료 입니다.
    public static final int PASSWORD_FAIL = 7;        // 비밀번호가 틀렸습니다. 확인후 다시 시도 해 주세요
    public static final int PRODUCT_FAIL = 8;        // 서비스 이용이 불가능합니다.
    /**
     * At 99 this value falls in the positive range, so it counts as a login error.
     */
    public static final int ERROR_FAIL = 99;

    //ErrorCode < 0 : 요구 정보 문의 에러 - 재 로그인 필요.
    public static final int DATA_LOGIN_FAIL = -1;        // 로그인 FAIL. 재시도 해 주세요..
    public static final int DATA_CURRENT_PRICE_FAIL = -2;
    public static final int DATA_HISTORY_PRICE_FAIL = -3;
    public static final int DATA_FORECAST_PRICE_FAIL = -4;
    public static final int DATA_COMMENT_FAIL = -5;
    public static final int DATA_TOP10_FAIL = -6;
    public static final int DATA_GLOBAL_MACRO_FORECAST_FAIL = -7;
    public static final int DATA_GLOBAL_MACRO_HISTORY_FAIL = -8;
    public static final int DATA_PDF_LINK_FAIL = -9;
    public static final int DATA_SERVICE_INFO_FAIL = -10;

    public int ErrorCode;
}
