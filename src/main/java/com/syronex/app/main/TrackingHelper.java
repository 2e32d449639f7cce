/*
 * Sends analytics events through MainActivity's analytics instance and builds stock labels from
 * the stock-name APIs. trackEvent does nothing until setActivity has stored a non-null activity.
 * It logs only when AppInfo.getMaxRetryCount() returns 12 and the analytics instance exists.
 */
package com.syronex.app.main;

import android.app.Activity;
import android.os.Bundle;

import com.syronex.config.AppInfo;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;

public class TrackingHelper {
   private static Activity activity;

   public static void setActivity(Activity newActivity) {
      activity = newActivity;
   }

   public static void trackEvent(String category, String action, String label) {
      if (AppInfo.getMaxRetryCount() != 12) {
         return;
      }

      if (activity == null) {
         return;
      }

      if (MainActivity.getAnalytics() != null) {
         Bundle bundle = new Bundle();
         bundle.putString("category", category);
         bundle.putString("action", action);
         bundle.putString("label", label);
         // Every event goes out under the single name "atom_event", with category, action and
         // label carried as bundle strings.
         MainActivity.getAnalytics().logEvent("atom_event", bundle);
      }
   }

   /**
    * Returns the ID and the name joined by a space; for example, service 10 fills an
    * INTL_STOCK_NAME and joins its StockID and StockName.
    */
   public static String getStockName(int serviceId, int stockId) {
      String result;
      // service IDs 9 to 12 are looked up through the international stock API
      if (serviceId >= 9 && serviceId <= 12) {
         INTL_STOCK_NAME name = new INTL_STOCK_NAME();
         name.ServiceID = (byte)serviceId;
         name.InternalID = stockId;
         name.StockName = "";
         name.StockID = "";
         IntlStockAPI.GetIntlStockName(name);
         result = name.StockID + " " + name.StockName;
      } else {
         STOCK_NAME_INFO info = new STOCK_NAME_INFO();
         info.ServiceID = (byte)serviceId;
         info.StockSeq = stockId;
         RTStockNameInfo.GetStockNameInfo(info);
         // For entries with StockAttrib 2, only the name is returned, without the ID prefix.
         if (info.StockName.StockAttrib != 2) {
            result = new String(info.StockName.StockID) + " " + new String(info.StockName.StockName);
         } else {
            result = "" + new String(info.StockName.StockName);
         }
      }

      return result;
   }
}
