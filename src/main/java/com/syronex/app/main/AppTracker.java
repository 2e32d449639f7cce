/*
 * Multidex-enabled Application subclass holding process-wide static state: a session counter and
 * the current screen id and index.
 */
package com.syronex.app.main;

public class AppTracker extends androidx.multidex.MultiDexApplication {
   public static int sessionCount;
   private static int currentScreenId;
   private static int currentScreenIndex;

   public static void setCurrentScreen(int screenId, int screenIndex) {
      currentScreenId = screenId;
      currentScreenIndex = screenIndex;
   }
}
