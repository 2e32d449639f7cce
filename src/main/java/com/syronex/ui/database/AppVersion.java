/*
 * Builds the version string from three fixed numbers: 2, 33 and 1 give "2.33.01".
 */
package com.syronex.ui.database;

public class AppVersion {
    public static String getVersion(){
        String version = "";
        int Major = 2;
        int Minor = 33;
        int Phase = 01;
        version = String.format( "%d",Major )+"."+String.format( "%02d",Minor )+"."+String.format( "%02d",Phase );
        return version;
    }
}
