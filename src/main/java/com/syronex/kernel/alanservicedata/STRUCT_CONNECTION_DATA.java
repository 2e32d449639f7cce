/*
 * Holds the values exchanged for one connection session: a version, a sync ID, a long user ID, a
 * return date and a boolean return code. clear() restores the constructor's zero and false
 * defaults, so one instance can be reused across attempts.
 */
package com.syronex.kernel.alanservicedata;

public class STRUCT_CONNECTION_DATA
{
    public int Version;
    public int SyncID;			// 로그인 동기화 ID == 클라이언트 생성
    public long UserID;			// 로그인 성공시,자동발급된 UserID
    public int ReturnDate;		// 요구 정보의 기준일자 - 재요청시 사용.
    public boolean ReturnCode;        // 서버 수신처리 시 Code오류 입니다
    //-----------------------------------------------------------------------------------------------
    public STRUCT_CONNECTION_DATA()
    {
        Version = 0;
        SyncID = 0;
        UserID = 0;
        ReturnDate = 0;
        ReturnCode = false;
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void clear()
    {
        Version = 0;
        SyncID = 0;
        UserID = 0;
        ReturnDate = 0;
        ReturnCode = false;
    }
    //=================================================================================================
}
