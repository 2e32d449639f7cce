package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_DATAUPDATEINF;
import com.syronex.kernel.serviceapi.SA_TYPE_OBJ;

/**
 * Decides, per data type and market, whether fundamental data must be fetched again by comparing
 * the server's update info with the status saved on the client, and records the new status once
 * data has been taken. dataUpdateInfo, requestInfo and baseFileProcess must be set before either
 * method runs.
 */
public class FundamentalServiceDataClient extends BaseDataClient
{
    static int sharedValue;
    
    int counter = 0;
    
    /* 서버 업데이트 정보 */
    private FS_REPLY_DATAUPDATEINF dataUpdateInfo = null;
    
    /* 펀더멘탈 파일 */
    private FS_StkBaseFileProcess  baseFileProcess;
    
    /* 클라이언트 요청 정보 */
    private FS_REQUEST_INF requestInfo = null;
    
    /* 마지막으로 읽은 요청 ID (wMarketID 7) */
    private short flags = 0x0000;
    
    /* 업데이트 여부 체크 */
    private boolean isUpdateRequired(
        int    wType,       // package의 Type
        int    wMarketID,   // Market ID
        int    wCategoryID, // Category ID
        int    wInternalId, // 종목
        byte   bySort,
        byte   bySortField
        )
    {
        // Returns true (update needed) unless the saved status is shown to be current. Unlisted
        // types, missing update info and futures/option markets other than 0 or 1 all end with
        // true.
        KernelLog.w("StkBaseKernel", "checkRequestInf Type = " + wType + " MarketID = " + wMarketID+ " CategoryID = " +wCategoryID+ " StkId = " +wInternalId );
        boolean bReturnFlag = true;    
    
        // Without server info or a request buffer nothing can be compared, so the data is treated
        // as stale.
        if( dataUpdateInfo == null || requestInfo == null )
        {
            return bReturnFlag;
        }
        
        // These fields key the lookup done by ReadUpdateStatus and must be set before the read.
        requestInfo.wMarketID = wMarketID;
        requestInfo.wCategoryID = wCategoryID;
        requestInfo.wInternalId = wInternalId;
        requestInfo.bySort = bySort;
        requestInfo.bySortField = bySortField;
        requestInfo.wType = wType;
        // Cleared so that a date or code left in requestInfo by an earlier call cannot produce a
        // false match.
        requestInfo.byCode = 0;
        requestInfo.wDate = 0;
        
        // Client Update Time을 읽어온다
        baseFileProcess.ReadUpdateStatus(requestInfo);
    
        // 현재 Type에 맞는 Update Time과  Client Type에 맞는 Update Time을 비교한다.
        switch (wType) 
        {
            case 17:
            case 18:
            case 19:
            case 22:
            case 23:
            case 24:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            // Current only when both the date and this type's flag equal the saved values. For
            // example, server date 20 with flag 3 against saved date 20 with flag 2 still needs an
            // update.
            if (    dataUpdateInfo.wDate == requestInfo.wDate && 
                dataUpdateInfo.byBasicFlag    == requestInfo.byCode     )
            {
                bReturnFlag = false;
            }
            KernelLog.w("StkBaseKernel", "CapitalFlag SERVER = "+ dataUpdateInfo.byBasicFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);
        break;
            case 20:
            case 64:
            case 65:
            if (    dataUpdateInfo.wDate == requestInfo.wDate  &&
                    dataUpdateInfo.byMarginFlag  == requestInfo.byCode) 
            {
                bReturnFlag = false;            
            }
            KernelLog.w("StkBaseKernel", "MarginFlag SERVER = "+ dataUpdateInfo.byMarginFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);
        break;
            case 21:
            case 66:
            case 67:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                dataUpdateInfo.byLegalFlag    == requestInfo.byCode  ) 
            {
                bReturnFlag = false;
                    
            }
                KernelLog.w("StkBaseKernel", "LegalFlag SERVER = "+ dataUpdateInfo.byLegalFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                                
        break;
            case 59:
            if (    dataUpdateInfo.wDate == requestInfo.wDate && 
                    dataUpdateInfo.byForeignFlag    == requestInfo.byCode ) 
            {
                bReturnFlag = false;    
            }
            KernelLog.w("StkBaseKernel", "ForeignFlag SERVER = "+ dataUpdateInfo.byForeignFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                
        break;    
            case 25:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                    dataUpdateInfo.byDividendFlag    == requestInfo.byCode   )
            {
                bReturnFlag = false;              
            }        
            KernelLog.w("StkBaseKernel", "DividendFlag SERVER = "+ dataUpdateInfo.byDividendFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                
        break;
            case 28:
            case 29:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                    dataUpdateInfo.byFndWarrantFlag    == requestInfo.byCode   )
            {
                bReturnFlag = false;                  
            }    
            KernelLog.w("StkBaseKernel", "FndWarrantFlag SERVER = "+ dataUpdateInfo.byFndWarrantFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                
        break;
            case 27:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                    dataUpdateInfo.byBrokerInOutFlag    == requestInfo.byCode   )
            {
                bReturnFlag = false;                  
            }    
            KernelLog.w("StkBaseKernel", "BrokerInOutFlag SERVER = "+ dataUpdateInfo.byBrokerInOutFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);
        break;
            case 49:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                    dataUpdateInfo.byRankMarginFlag    == requestInfo.byCode   )
            {
                // Ranking types need one more check. With date and flag unchanged, market 7 still
                // updates when the request id has changed, and other markets get false here. Type
                // 55 skips this check.
                bReturnFlag =  isRankReqIdChanged(wMarketID, requestInfo.wReqId);
            }    
            KernelLog.w("StkBaseKernel", "RankMarginFlag SERVER = "+ dataUpdateInfo.byRankMarginFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);
        break;
            case 50:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                    dataUpdateInfo.byRankLegalFlag    == requestInfo.byCode   )
            {
                bReturnFlag =  isRankReqIdChanged(wMarketID, requestInfo.wReqId);
            }
            KernelLog.w("StkBaseKernel", "RankLegalFlag SERVER = "+ dataUpdateInfo.byRankLegalFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                        
        break;        
            case 51:
            case 52:
            case 53:
            case 56:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                    dataUpdateInfo.byRankIncomeFlag    == requestInfo.byCode   )
            {
                bReturnFlag =  isRankReqIdChanged(wMarketID, requestInfo.wReqId);
            }    
            KernelLog.w("StkBaseKernel", "RankIncomeFlag SERVER = "+ dataUpdateInfo.byRankIncomeFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);
        break;
            case 54:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                dataUpdateInfo.byRankMainPowerFlag    == requestInfo.byCode )
            {
                bReturnFlag =  isRankReqIdChanged(wMarketID, requestInfo.wReqId);
            }
            KernelLog.w("StkBaseKernel", "RankMainPowerFlag SERVER = "+ dataUpdateInfo.byRankMainPowerFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                        
        break; 
            case 55:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                    dataUpdateInfo.byRankTotalFlag    == requestInfo.byCode)
            {
                bReturnFlag = false;
            }
            KernelLog.w("StkBaseKernel", "RankTotalFlag SERVER = "+ dataUpdateInfo.byRankTotalFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);
        break;
            // Futures/option types compare wFOptDate instead of wDate. Market 0 uses the futures
            // flag and market 1 the option flag; any other market keeps the result true.
            case 177:
            if( requestInfo.wMarketID == 0 )
            {
                if (    dataUpdateInfo.wFOptDate == requestInfo.wDate &&
                        dataUpdateInfo.byFuturesLegal    == requestInfo.byCode ) 
                {
                    bReturnFlag = false;                    
                }
                KernelLog.w("StkBaseKernel", "FuturesLegal SERVER = "+ dataUpdateInfo.byFuturesLegal + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                
            }
            else if( requestInfo.wMarketID == 1 )    
            {
                if (    dataUpdateInfo.wFOptDate == requestInfo.wDate &&
                        dataUpdateInfo.byOptionLegal    == requestInfo.byCode ) 
                {
                    bReturnFlag = false;                    
                }
                KernelLog.w("StkBaseKernel", "OptionLegal SERVER = "+ dataUpdateInfo.byOptionLegal + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                
            } 
        break;
            case 178:
            if( requestInfo.wMarketID == 0 )
            {
                if (    dataUpdateInfo.wFOptDate == requestInfo.wDate &&
                        dataUpdateInfo.byFuturesBlockTrade    == requestInfo.byCode ) 
                {
                    bReturnFlag = false;                    
                }
                KernelLog.w("StkBaseKernel", "FuturesBlockTrade SERVER = "+ dataUpdateInfo.byFuturesBlockTrade + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                
            }
            else if( requestInfo.wMarketID == 1 )
            {
                if (    dataUpdateInfo.wFOptDate == requestInfo.wDate &&
                        dataUpdateInfo.byOptionBlockTrade    == requestInfo.byCode ) 
                {
                    bReturnFlag = false;                    
                }
                KernelLog.w("StkBaseKernel", "OptionBlockTrade SERVER = "+ dataUpdateInfo.byOptionBlockTrade + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);
            } 
        break;
            case 181:
            if (    dataUpdateInfo.wFOptDate == requestInfo.wDate &&
                    dataUpdateInfo.byTOptFlag    == requestInfo.byCode ) 
            {
                   bReturnFlag = false;
            }
            KernelLog.w("StkBaseKernel", "TOpt SERVER = "+ dataUpdateInfo.byTOptFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);        
        break;
            case 179:
            if (    dataUpdateInfo.wFOptDate == requestInfo.wDate &&
                    dataUpdateInfo.byTCallPutFlag    == requestInfo.byCode ) 
            {
                bReturnFlag = false;
            }
            KernelLog.w("StkBaseKernel", "TCallPut SERVER = "+ dataUpdateInfo.byTCallPutFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);
        break;
            case 180:
            if (    dataUpdateInfo.wFOptDate == requestInfo.wDate &&
                    dataUpdateInfo.byOShortFlag    == requestInfo.byCode ) 
            {
                bReturnFlag = false;               
            }
            KernelLog.w("StkBaseKernel", "OShort SERVER = "+ dataUpdateInfo.byOShortFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);        
        break;    
            // These types ignore dates. Once prepareRequest has saved byCode as 1, they are not
            // requested again.
            case 3074:      
            if(requestInfo.byCode >= 1)
            {
                bReturnFlag = false;     
            }
        break;    
          
            case 3075: 
            if(requestInfo.byCode >= 1)
            {
                bReturnFlag = false;    
                    
            }
        break;
        case 3076:
            if(requestInfo.byCode >= 1)
            {
                bReturnFlag = false;
            }
        break;
        // Unlisted types always report that an update is needed.
        default :
        break;
        }

        return bReturnFlag;
    }
       
    // 업데이트 상태 저장
    private boolean prepareRequest (
        int    wType,       // package의 Type
        int    wMarketID,   // Market ID
        int    wCategoryID, // Category ID
        int    wInternalId, // 종목
        byte   bySort,
        byte   bySortField
        )
    {
        // Saves the server's current date and this type's flag as the client status, so the next
        // isUpdateRequired call finds a match. Unlike isUpdateRequired, it does not check
        // dataUpdateInfo or requestInfo for null. Always returns true.
        requestInfo.wMarketID = wMarketID;
        requestInfo.wCategoryID = wCategoryID;        
        requestInfo.wInternalId = wInternalId;        
        requestInfo.bySort = bySort;
        requestInfo.bySortField = bySortField;
        requestInfo.wType = wType;
        // Read first so that fields this method does not set keep their saved values when written
        // back.
        baseFileProcess.ReadUpdateStatus(requestInfo);
        
        // Default date. Types 177 to 181 replace it below with wFOptDate, the same field
        // isUpdateRequired compares for them.
        requestInfo.wDate = dataUpdateInfo.wDate;
        
        // flags holds the id last read by isRankReqIdChanged. That check must run before this save
        // for market 7 to store the current id.
        if(wMarketID == 7)
        {
            requestInfo.wReqId = flags;
        }
        else 
        {
            requestInfo.wReqId = 0;
        }
    
        // Keep this mapping in step with the switch in isUpdateRequired, since that method
        // compares against exactly the fields saved here.
        switch (wType) 
        {
            case  17:
            case  18:
            case  19:
            case  22:
            case  23:
            case  24:
            case  33:
            case  34:
            case  35:
            case  36:
            case  37:
                requestInfo.byCode    =  dataUpdateInfo.byBasicFlag;
                break;
            case  21:
            case  66:
            case  67:
                requestInfo.byCode    =  dataUpdateInfo.byLegalFlag;
                break;
            case  20:
            case  64:
            case  65:
                requestInfo.byCode    =  dataUpdateInfo.byMarginFlag;
                break;
            case  59:
                requestInfo.byCode    =  dataUpdateInfo.byForeignFlag;
                break;
            case  25:
                requestInfo.byCode    =  dataUpdateInfo.byDividendFlag;
                break;            
            case  28:
            case  29:
                requestInfo.byCode    =  dataUpdateInfo.byFndWarrantFlag;
                break;
            case  27:
                requestInfo.byCode    =  dataUpdateInfo.byBrokerInOutFlag;
                break;
            case 49:
                requestInfo.byCode    =  dataUpdateInfo.byRankMarginFlag;
                break;                
            case 50:
                requestInfo.byCode    =  dataUpdateInfo.byRankLegalFlag;
                break;
            case 51:
            case 52:
            case 53:
            case 56:
                requestInfo.byCode    =  dataUpdateInfo.byRankIncomeFlag;
                break;
            case 54:
                requestInfo.byCode    =  dataUpdateInfo.byRankMainPowerFlag;
                break;
            case 55:
                requestInfo.byCode    =  dataUpdateInfo.byRankTotalFlag;
                break;
            case 177:
                requestInfo.wDate     =  dataUpdateInfo.wFOptDate;        
                // For a market other than 0 or 1, byCode keeps the value read from the file while
                // the date still becomes wFOptDate.
                if(requestInfo.wMarketID == 0)
                {
                    requestInfo.byCode = dataUpdateInfo.byFuturesLegal;                                    
                }
                else  if(requestInfo.wMarketID == 1)
                {
                    requestInfo.byCode = dataUpdateInfo.byOptionLegal;   
                }                
                break;
            case 178:
                requestInfo.wDate     =  dataUpdateInfo.wFOptDate;        
                if( requestInfo.wMarketID == 0 )                                             
                {
                    requestInfo.byCode = dataUpdateInfo.byFuturesBlockTrade;                                    
                }
                else if( requestInfo.wMarketID == 1 )
                {
                    requestInfo.byCode = dataUpdateInfo.byOptionBlockTrade;   
                }                
                break;
            case 181:            
                requestInfo.wDate     =  dataUpdateInfo.wFOptDate;        
                requestInfo.byCode    =  dataUpdateInfo.byTOptFlag;
                break;
            case 179:
                requestInfo.wDate     =  dataUpdateInfo.wFOptDate; 
                requestInfo.byCode    =  dataUpdateInfo.byTCallPutFlag;
                break;
            case 180:            
                requestInfo.wDate     =  dataUpdateInfo.wFOptDate;        
                requestInfo.byCode    =  dataUpdateInfo.byOShortFlag;
                break;       
            // The fixed value 1 satisfies the byCode >= 1 test in isUpdateRequired.
            case 3074:     
                requestInfo.byCode    =  1;
                break; 
            case 3075:
                requestInfo.byCode    =  1;
                break;
            case 3076:  
                requestInfo.byCode    =  1;
                break;
            // Unlisted types keep the byCode read from the file; only the date and request id
            // change.
            default :
                break;
        }
        baseFileProcess.SaveUpdateStatus(requestInfo);
        
        return true;
    }
    
    /**
     * Only market 7 tracks a request id; other markets always return false. The read also
     * overwrites flags, which prepareRequest later saves as wReqId. For example, saved id 4
     * against current 5 returns true. After prepareRequest saves 5, the next check returns false.
     */
    private boolean isRankReqIdChanged(int marketId,int reqId)
    {
         boolean bReturnFlag = false;
    
        if(marketId == 7)
        {                
            SA_TYPE_OBJ typeObj = new SA_TYPE_OBJ();
            // The current id arrives in typeObj.Short.
            ReadData(15, 80, typeObj);
            flags = typeObj.Short;
    
            bReturnFlag = (reqId != flags) ? true : false;
        }
        return bReturnFlag;
    }
}
