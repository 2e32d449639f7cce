/*
 * Forwards alarm, linked-selection, ranking, smart-selection and AI-push requests to the stock
 * service, always under group 15. Each request method checks the shared static binder: while it is
 * null, the request goes straight to StockService.ReadData with the bare command code and the raw
 * object. Once a binder is set, the request goes through the binder instead, with 0x1000000 added
 * to the code and any data wrapped in IStockRemoteData. GetJSONObject and RestoreFromJSONObject
 * convert the smart-selection settings to and from flat JSON keys. A RemoteException is only
 * printed, so it never reaches the caller.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

import org.json.JSONException;
import org.json.JSONObject;

public class StkAlarmApi {
  /**
   * Shared by every static method: its null test decides, on each call, which of the two dispatch
   * paths a request takes.
   */
  private static StockBinder binder;

  /**
   * Being static, the new value applies to every later call from any caller, and passing null
   * sends later requests back to the direct StockService path.
   */
  public static void SetBinder(StockBinder reply) {
    binder = reply;
  }

  /**
   * 警示通知系統正式啟動
   */
  public static boolean StartAlarm() {
    // Both branches send the same command: 0 on the direct path and 0x1000000 through the binder.
    // A RemoteException is printed and true is returned anyway, as in the other request methods
    // below.
    try {
      if (binder == null) {
        StockService.ReadData(15, 0, null);
      } else {
        binder.ReadData(15, 0x1000000, null);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 查詢警示系統訂閱清單
   */
  public static boolean CheckStkAlarmList() {
    try {
      if (binder == null) {
        StockService.ReadData(15, 1, null);
      } else {
        binder.ReadData(15, 0x1000001, null);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 請求警示通知條件資訊
   */
  public static boolean AlarmInf(SA_READ_ALARM_SET SetData) {
    // SetData goes as is on the direct path and wrapped on the binder path, so command 7 becomes
    // 0x1000007.
    try {
      if (binder == null) {
        StockService.ReadData(15, 7, SetData);
      } else {
        binder.ReadData(15, 0x1000007, new IStockRemoteData(SetData));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 請求警示通知歷史清單
   */
  public static boolean ReqHistoryList(short wTypeFlag) {
    // The caller's flag is packed into a new request object, which is the only data sent with
    // command 3.
    SA_REQUEST_HISTORYLIST ah = new SA_REQUEST_HISTORYLIST();
    ah.wTypeFlag = wTypeFlag;
    try {
      if (binder == null) {
        StockService.ReadData(15, 3, ah);
      } else {
        binder.ReadData(15, 0x1000003, new IStockRemoteData(ah));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 請求警示通知歷史記錄
   */
  public static boolean ReqHistoryData(SA_REQUEST_STK_LIST StkList) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 4, StkList);
      } else {
        binder.ReadData(15, 0x1000004, new IStockRemoteData(StkList));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 讀取警示系統的訂閱清單
   */
  public static boolean ReadStkAlarmList(SA_READ_ALARM_INF ai) {
    // The binder offset is added to larger codes in the same way: 46 becomes 0x100002e.
    try {
      if (binder == null) {
        StockService.ReadData(15, 46, ai);
      } else {
        binder.ReadData(15, 0x100002e, new IStockRemoteData(ai));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 讀取警示系統的歷史表
   */
  public static boolean ReadHistoryList(SA_REPLY_HISTORY_LIST HisList) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 43, HisList);
      } else {
        binder.ReadData(15, 0x100002b, new IStockRemoteData(HisList));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 讀取警示系統歷史資訊
   */
  public static boolean ReadHistoryData(SA_REPLY_REQ_DATA StkList) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 44, StkList);
      } else {
        binder.ReadData(15, 0x100002c, new IStockRemoteData(StkList));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 讀取警示系統的啟始時間
   */
  public static boolean ReadAlarmTime(SA_ALARM_TIME AlarmTime) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 45, AlarmTime);
      } else {
        binder.ReadData(15, 0x100002d, new IStockRemoteData(AlarmTime));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 連動開始
   */
  public static boolean SetRealTimeSelect(SA_REQUEST_STKCHOICES StkList) {
    // Command 11 carries the stock list, and StopRealTimeSelect sends command 12 with no data.
    try {
      if (binder == null) {
        StockService.ReadData(15, 11, StkList);
      } else {
        binder.ReadData(15, 0x100000b, new IStockRemoteData(StkList));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 連動結束
   */
  public static boolean StopRealTimeSelect() {
    try {
      if (binder == null) {
        StockService.ReadData(15, 12, null);
      } else {
        binder.ReadData(15, 0x100000c, null);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 讀取連動資訊
   */
  public static boolean ReadRealTimeSelect(SA_READ_CHOICES2 RTData) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 58, RTData);
      } else {
        binder.ReadData(15, 0x100003a, new IStockRemoteData(RTData));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 起始排行
   */
  public static boolean RankStart(SA_REQUEST_RANKSTART_AP RankAp) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 16, RankAp);
      } else {
          binder.ReadData(15, 0x1000010, new IStockRemoteData(RankAp));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 更新排行資訊
   */
  public static boolean MarketType(boolean bType) {
    try {
      // true maps to Int 1 and false to Int 0, and that value is sent with command 8.
      SA_TYPE_OBJ TypeData = new SA_TYPE_OBJ();
      if (bType) {
        TypeData.Int = 1;
      } else {
        TypeData.Int = 0;
      }
      if (binder == null) {
        StockService.ReadData(15, 8, TypeData);
      } else {
        binder.ReadData(15, 0x1000008, new IStockRemoteData(TypeData));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 換頁排行
   */
  public static boolean RankChangePage(SA_REQUEST_RANKPAGE_AP RankAp) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 17, RankAp);
      } else {
          binder.ReadData(15, 0x1000011, new IStockRemoteData(RankAp));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 停止排行
   */
  public static boolean RankStop() {
    try {
      if (binder == null) {
        StockService.ReadData(15, 18, null);
      } else {
          binder.ReadData(15, 0x1000012, null);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 排行請求(權證版)
   */
  public static boolean RankWarrantStart(SA_REQUEST_RANKSTART_WARRANT_AP RankAp) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 19, RankAp);
      } else {
          binder.ReadData(15, 0x1000013, new IStockRemoteData(RankAp));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 讀取排行列表
   */
  public static boolean ReadRankList(SA_READ_RANK_LIST List) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 61, List);
      } else {
        binder.ReadData(15, 0x100003d, new IStockRemoteData(List));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 讀取智慧選股訂閱表
   */
  public static boolean SmartSelect(SA_READ_SMART_INF TypeData) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 21, TypeData);
      } else {
          binder.ReadData(15, 0x1000015, new IStockRemoteData(TypeData));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 重讀智慧選股表
   */
  public static boolean SmartChangeType(SA_REQUEST_SMART_CHANGE TypeData) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 22, TypeData);
      } else {
          binder.ReadData(15, 0x1000016, new IStockRemoteData(TypeData));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 重載智慧選股
   */
  public static boolean SmartDefault() {
    try {
      if (binder == null) {
        StockService.ReadData(15, 23, null);
      } else {
        binder.ReadData(15, 0x1000017, null);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 停止智慧選股連動
   */
  public static boolean SmartStop(SA_REQUEST_SMART_STOP SmartStop) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 24, SmartStop);
      } else {
          binder.ReadData(15, 0x1000018, new IStockRemoteData(SmartStop));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 關閉智慧選股模式(只能由Smart Select呼叫)
   */
  public static boolean SmartCloseScreen(SA_REQUEST_SMART_STOP SmartStop) {
    // Uses command 26 with the same stop-object type that SmartStop sends under command 24.
    try {
      if (binder == null) {
        StockService.ReadData(15, 26, SmartStop);
      } else {
          binder.ReadData(15, 0x100001a, new IStockRemoteData(SmartStop));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 讀取智慧選股清單
   */
  public static boolean ReadSmartList(SA_REPLY_SMART_DATA MapData) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 66, MapData);
      } else {
        binder.ReadData(15, 0x1000042, new IStockRemoteData(MapData));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 讀取智慧選股資訊
   */
  public static boolean ReadSmartInf(SA_READ_SMART_INF TypeData) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 67, TypeData);
      } else {
          binder.ReadData(15, 0x1000043, new IStockRemoteData(TypeData));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * 取得智慧選股檔
   */
  public static JSONObject GetJSONObject() {
      // Stays null if the call throws a RemoteException, because the object is only created after
      // the call, so callers can receive null.
      JSONObject json = null;
      try {
          SA_READ_SMART_INF TypeData = new SA_READ_SMART_INF();
          if (binder == null) {
              StockService.ReadData(15, 67, TypeData);
          } else {
              binder.ReadData(15, 0x1000043, new IStockRemoteData(TypeData));
          }
          // Built from TypeData as it stands after the call. A JSONException partway leaves only
          // the keys put so far, and that partial object is still returned.
          json = new JSONObject();
          try {
              json.put("FileVer", TypeData.FileVer);
              json.put("byStockFlag", TypeData.byStockFlag);
              json.put("uMusicFlag", TypeData.uMusicFlag);
              if (TypeData.StartFlag != null) {
                  // Assumes StartFlag holds at least two entries.
                  json.put("StartFlag0", TypeData.StartFlag[0]);
                  json.put("StartFlag1", TypeData.StartFlag[1]);
              }
              if (TypeData.SmartData != null) {
                  if (TypeData.SmartData[0] != null && TypeData.SmartData[0].ConditionMap != null && TypeData.SmartData[0].ConditionValue != null) {
                      // Entry i of the first set is stored under ConditionMap1 and ConditionValue1
                      // with i appended, so i = 3 gives ConditionMap13 and ConditionValue13.
                      // ConditionValue is indexed by ConditionMap's length, so it must be at least
                      // that long.
                      json.put("Condition1Count", TypeData.SmartData[0].ConditionMap.length);
                      for (int i = 0; i < TypeData.SmartData[0].ConditionMap.length; i++) {
                          json.put("ConditionMap1" + i, TypeData.SmartData[0].ConditionMap[i]);
                          json.put("ConditionValue1" + i, TypeData.SmartData[0].ConditionValue[i]);
                      }
                  }
                  if (TypeData.SmartData[1] != null && TypeData.SmartData[1].ConditionMap != null && TypeData.SmartData[1].ConditionValue != null) {
                      // The second set uses the same scheme with the digit 2 (for example
                      // ConditionMap20) and its own count key.
                      json.put("Condition2Count", TypeData.SmartData[1].ConditionMap.length);
                      for (int i = 0; i < TypeData.SmartData[1].ConditionMap.length; i++) {
                          json.put("ConditionMap2" + i, TypeData.SmartData[1].ConditionMap[i]);
                          json.put("ConditionValue2" + i, TypeData.SmartData[1].ConditionValue[i]);
                      }
                  }
              }
          } catch (JSONException e) {
              e.printStackTrace();
          }
      } catch (RemoteException e) {
          e.printStackTrace();
      }
      return json;
  }

  /**
   * 存回智慧選股檔
   */
  public static boolean RestoreFromJSONObject(JSONObject json) {
      try {
          // A fresh object is filled, so only arrays that a new SA_READ_SMART_INF already holds
          // receive values. Where such an array is null, the matching JSON keys are never read.
          SA_READ_SMART_INF TypeData = new SA_READ_SMART_INF();
          try {
              // A missing or mistyped key stops reading here, and nothing is sent to the service.
              TypeData.FileVer = json.getInt("FileVer");
              // The int is narrowed to a byte, which keeps its low 8 bits: 300 becomes 44.
              TypeData.byStockFlag = (byte) json.getInt("byStockFlag");
              TypeData.uMusicFlag = json.getInt("uMusicFlag");
              if (TypeData.StartFlag != null) {
                  TypeData.StartFlag[0] = json.getBoolean("StartFlag0");
                  TypeData.StartFlag[1] = json.getBoolean("StartFlag1");
              }
              if (TypeData.SmartData != null) {
                  if (TypeData.SmartData[0] != null && TypeData.SmartData[0].ConditionMap != null && TypeData.SmartData[0].ConditionValue != null) {
                      // Reading stops at the smaller of the stored count and the array length. A
                      // count of 12 with a 10-entry array reads keys 0 to 9 only, and entries past
                      // a smaller count keep the new object's values.
                      int cnt = json.getInt("Condition1Count");
                      for (int i = 0; i < cnt && i < TypeData.SmartData[0].ConditionMap.length; i++) {
                          TypeData.SmartData[0].ConditionMap[i] = json.getBoolean("ConditionMap1" + i);
                          TypeData.SmartData[0].ConditionValue[i] = json.getInt("ConditionValue1" + i);
                      }
                  }
                  if (TypeData.SmartData[1] != null && TypeData.SmartData[1].ConditionMap != null && TypeData.SmartData[1].ConditionValue != null) {
                      int cnt = json.getInt("Condition2Count");
                      for (int i = 0; i < cnt && i < TypeData.SmartData[1].ConditionMap.length; i++) {
                          TypeData.SmartData[1].ConditionMap[i] = json.getBoolean("ConditionMap2" + i);
                          TypeData.SmartData[1].ConditionValue[i] = json.getInt("ConditionValue2" + i);
                      }
                  }
              }
          } catch (JSONException e) {
              e.printStackTrace();
              return false;
          }
          // This runs only when every key was read.
          if (binder == null) {
              StockService.ReadData(15, 27, TypeData);
          } else {
              // Command 27, sent as 0x100001b through the binder, carries the rebuilt settings. A
              // RemoteException here is printed and true is still returned.
              binder.ReadData(15, 0x100001b, new IStockRemoteData(TypeData));
          }
      } catch (RemoteException e) {
          e.printStackTrace();
      }
      return true;
  }

  /**
   * Hands SmartData to command 68, sent as 0x1000044 through the binder.
   */
  public static boolean ReadSmartFilePath(SA_TYPE_OBJ SmartData) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 68, SmartData);
      } else {
        binder.ReadData(15, 0x1000044, new IStockRemoteData(SmartData));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Sends command 25 with no data. SmartDefault does the same with command 23.
   */
  public static boolean ReReadSmartFile() {
    try {
      if (binder == null) {
        StockService.ReadData(15, 25, null);
      } else {
          binder.ReadData(15, 0x1000019, null);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Sends the same command, 19, with the same data type as RankWarrantStart.
   */
  public static boolean ReqRankWarrant(SA_REQUEST_RANKSTART_WARRANT_AP RankWarrant) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 19, RankWarrant);
      } else {
          binder.ReadData(15, 0x1000013, new IStockRemoteData(RankWarrant));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Command 63 on the direct path, 0x100003f through the binder.
   */
  public static boolean ReadRankWarrant(SA_READ_RANK_WARRANT_LIST Warrant) {
    try {
      if (binder == null) {
        StockService.ReadData(15, 63, Warrant);
      } else {
          binder.ReadData(15, 0x100003f, new IStockRemoteData(Warrant));
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * AI推播訂閱
   */
  public static boolean AiPushOnOff(boolean OnOff) {
    // On selects 102 and off selects 103, so the binder path sends 0x1000066 or 0x1000067. The
    // initial 0 is always replaced.
    int CmdID = 0;
    if (!OnOff) {
      CmdID = 103;
    } else {
      CmdID = 102;
    }
    try {
      if (binder == null) {
        StockService.ReadData(15, (0 + CmdID), null);
      } else {
          binder.ReadData(15, (0x1000000 + CmdID), null);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return true;
  }

}
