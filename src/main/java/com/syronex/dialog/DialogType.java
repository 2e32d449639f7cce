/*
 * Lists the settings menu entries, each with a byte code, a title and a description. DialogFactory
 * dispatches on getCode(), so each code must stay unique. The phone-order description is fixed
 * once when the enum initialises, so later changes in AppServices.isPrimaryServiceRunning() do not
 * alter it.
 */
package com.syronex.dialog;

import com.syronex.config.AppServices;

public enum DialogType {
   /**
    * UNDEFINE takes -1, outside the 0 to 13 range used by the other entries; EXIT_APP alone sits
    * at 99.
    */
   UNDEFINE((byte)-1, "未定義", "未定義"),
   PHONE_ORDER((byte)0, "下單設定", "設定電話下單撥號號碼"),
   BATTERY_WARNING((byte)1, "電量提醒設定", "設定開啟或關閉提示"),
   OFF_LINE_PUSH((byte)2, "推播設定", "設定推播服務"),
   DATA_CLEAR((byte)3, "資料重整", "清除下載的資料內容"),
   VERSION_LAW_DECLARE((byte)4, "版權與法律宣告", "揭示版權與法律內容說明"),
   VERSION_UPDATE((byte)5, "版本更新", "程式版本檢查與線上升級"),
   NEWS_BROADCAST((byte)6, "系統公告", "系統公告"),
   SERVICE_DEADLINE((byte)7, "服務期限", "服務期限與版本資訊"),
   MEMBER_SHIP((byte)8, "會員註冊/登錄", "新會員註冊與既有會員重新登入"),
   PAY_ONLINE((byte)9, "線上繳費", "會員付費方案查詢與線上刷卡繳費"),
   FUNCTION_SETTING((byte)10, "功能設定", "系統操作介面相關設定"),
   SERVICE_INTRO((byte)11, "服務介紹", "詳細服務介紹說明"),
   DAREN_WEB((byte)12, "範例投資顧問(股)公司", "王大明分析師和範例股票APP介紹"),
   JUSTIN_WEB((byte)13, "範例投資顧問(股)公司", "李小華分析師介紹"),
   EXIT_APP((byte)99, "離開", "結束應用程式");

   private final byte code;
   private final String title;
   private final String description;

   private DialogType(byte code, String title, String baseDescription) {
      this.code = code;
      this.title = title;
      // the phone order entry also mentions the default buy/sell side when the service is available
      if (this.title == "下單設定" && AppServices.isPrimaryServiceRunning()) {
         this.description = baseDescription + "與預設下單買賣別";
      } else {
         this.description = baseDescription;
      }

   }

   /**
    * The byte widens to int with its sign kept, so UNDEFINE returns -1 rather than 255.
    */
   public int getCode() {
      return this.code;
   }

   public String getTitle() {
      return this.title;
   }

   public String getDescription() {
      return this.description;
   }
}
