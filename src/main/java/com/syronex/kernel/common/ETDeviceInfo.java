/*
 * Holds device model names grouped into lists and tells whether the running device's Build.MODEL
 * equals one of the names in a list. Each check scans one list in order and returns true at the
 * first equal entry, or false if none is equal. compareTo == 0 means the whole string must match
 * with the same case, so "et100" or "ET100A" matches nothing. The checks read Build.MODEL on every
 * call and keep no cached result.
 */
package com.syronex.kernel.common;

import android.os.Build;

public class ETDeviceInfo {
	
	public static final String MODEL_ETEN_EP100 = "EP100";
	public static final String MODEL_ETEN_EP120 = "EP120";
	public static final String MODEL_ETEN_EP150 = "EP150";
	public static final String MODEL_ETEN_EP160 = "EP160";		
	
	public static final String MODEL_ETEN_ET100 = "ET100";
	public static final String MODEL_ETEN_ET120 = "ET120";
	public static final String MODEL_ETEN_ET200 = "ET200";
	public static final String MODEL_ETEN_ET300 = "ET300";
	public static final String MODEL_ETEN_ET320 = "ET320";
	public static final String MODEL_ETEN_ET350 = "ET350";
	public static final String MODEL_ETEN_ET530 = "ET530";	
	public static final String MODEL_ETEN_ET630 = "ET630";
	public static final String MODEL_ETEN_ET650 = "ET650";
	
	public static final String MODEL_ETEN_ET550 = "ET550";		
	public static final String MODEL_ETEN_ET560 = "ET560";
	public static final String MODEL_ETEN_ET660 = "ET660";
	public static final String MODEL_ETEN_ET680 = "ET680";	
	

	public static final String MODEL_ETEN_PILOT =  "A101";
	
	public static final String AIO_DEVICE =  "da2";
	public static final String AIO_MODEL =  "DA222HQL";
	public static final String AIO_DA241HL = "DA241HL";

	public static final String MODEL_GPLUS_GN800 =  "GN800";
	public static final String MODEL_GPLUS_GN810 =  "GN810";
	public static final String MODEL_GPLUS_N930 =  "GPLUS N930";

	public static final String MODEL_KPT_A45Q =  "A45Q";
	
	  /**
	   * No method in this class reads this list. GN800 and GN810 appear only here.
	   */
	  public static final String[] ARY_MODELS_BUILD_IN_PRELOAD = {
		  MODEL_GPLUS_GN800,MODEL_GPLUS_GN810,
		  MODEL_ETEN_ET100, MODEL_ETEN_ET120,
		  MODEL_ETEN_ET200, MODEL_ETEN_ET300,
		  MODEL_ETEN_ET350
	        };
	  
	  /**
	   * Holds the same eight names in the same order as ARY_INITTHREAD_UNSUPPORT, so isTTSSupport
	   * and isInitThreadUnsupport currently give the same answer. Editing one list does not change
	   * the other.
	   */
	  public static final String[] ARY_TTS_SUPPORT = {
		  MODEL_ETEN_ET100, MODEL_ETEN_ET120,
		  MODEL_ETEN_ET200, MODEL_ETEN_ET300,
		  MODEL_ETEN_ET350,
		  MODEL_ETEN_PILOT,
		  AIO_MODEL,AIO_DA241HL 
	        };
	  
	  /**
	   * The widest list: it holds every EP, ET, pilot and AIO model constant except AIO_DEVICE.
	   * checkIfEtenPhone is therefore true for every model the other two checks accept, and for
	   * more besides.
	   */
	  public static final String[] ARY_ETEN_MODELS = {
		  MODEL_ETEN_ET100, MODEL_ETEN_ET120,
		  MODEL_ETEN_ET200, MODEL_ETEN_ET300,
		  MODEL_ETEN_ET320, MODEL_ETEN_ET350,
		  MODEL_ETEN_ET530, MODEL_ETEN_ET630,		  		  		  		  
		  MODEL_ETEN_PILOT, MODEL_ETEN_EP100,
		  AIO_MODEL, AIO_DA241HL,
		  MODEL_ETEN_EP120, MODEL_ETEN_EP150,		  		  
		  MODEL_ETEN_EP160,
		  
		  MODEL_ETEN_ET550,
		  MODEL_ETEN_ET650,		  
		  MODEL_ETEN_ET560, MODEL_ETEN_ET660,
		  MODEL_ETEN_ET680

	  };

	  /**
	   * Read only by isInitThreadUnsupport.
	   */
	  public static final String[] ARY_INITTHREAD_UNSUPPORT = {
		  MODEL_ETEN_ET100, MODEL_ETEN_ET120,
		  MODEL_ETEN_ET200, MODEL_ETEN_ET300,
		  MODEL_ETEN_ET350,
		  MODEL_ETEN_PILOT,
		  AIO_MODEL,AIO_DA241HL 
	        };
	
	public static final boolean checkIfEtenPhone() {
        for (int i=0; i<ARY_ETEN_MODELS.length; i++) {
        	if (Build.MODEL.compareTo(ARY_ETEN_MODELS[i]) == 0) {
        		return true;
        	}        	
        }

        return false;
    }
	
	public static final boolean isTTSSupport() {
        for (int i=0; i<ARY_TTS_SUPPORT.length; i++) {
        	if (Build.MODEL.compareTo(ARY_TTS_SUPPORT[i]) == 0) {
        		return true;
        	}        	
        }

        return false;
    }
	
	public static final boolean isInitThreadUnsupport(){
		for(int i=0; i<ARY_INITTHREAD_UNSUPPORT.length; i++){
			if(Build.MODEL.compareTo(ARY_INITTHREAD_UNSUPPORT[i]) ==0){
				return true;
			}
		}
		
		return false;
	}
	

	
}
