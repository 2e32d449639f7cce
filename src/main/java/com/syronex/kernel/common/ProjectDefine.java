/*
 * Build settings: stage constants, kernel variant ids with KERNEL_VERSION choosing one, version
 * numbers and strings, a lookup from variant id to display name, and feature flags. The static
 * final constants are compile-time values that the compiler inlines into code that reads them. The
 * non-final static fields can be changed at run time.
 */
package com.syronex.kernel.common;

import android.util.SparseArray;

public class ProjectDefine
{
    public static final int	ALPHA							= 1;
    public static final int	BETA							= 2;
    public static final int	FINAL							= 3;
    public static final int	KERNEL_MAZINGER					= 1;
    public static final int	KERNEL_IRONHIDE					= 2;
    public static final int	KERNEL_BUMBLEBEE				= 3;
    public static final int	KERNEL_BROKER					= 4;
    public static final int	KERNEL_PILOT					= 5;
    public static final int	KERNEL_EP1						= 6;
    public static final int KERNEL_EMINI					= 7;
    public static final int KERNEL_ATOM						= 8;
    public static final int KERNEL_CAPTAIN					= 9;
    public static final int ET_VERSION_TEST_STAGE			= FINAL;
    public static final int	KERNEL_VERSION					= KERNEL_ATOM;
    public static final int	ET_VERSION						= 383;
    public static final boolean FUNC_SUPPORT_SMARKET        = false;
    public static final String ProjectName                  = "EP1";
    public static final String ProductName                  = "Acme股市底層 Sparkkernel";
    public static final int	VERSION_MAJOR					= 3;
    public static final int VERSION_MINOR					= 83;
    public static final int VERSION_SUB						= 12;
    /**
     * The integration version parts start at 0 and are mutable.
     */
    public static int nIntgVersionMajor						= 0;
    public static int nIntgVersionMinor						= 0;
    public static int nIntgVersionSub   					= 0;
    public static int nIntgVersionState					    = 0;
    public static final String VersionNo					= "R12";
	public static final String	ET_VERSION_BUILD_TIME		= "2021.03/04 18:00";
	/**
	 * Keyed by the KERNEL_ constants. KERNEL_BUMBLEBEE and KERNEL_BROKER get no entry, so
	 * SparseArray.get returns null for them.
	 */
	public static SparseArray<String> StrProjectName        = new SparseArray<String>();
    static
    {
    	// The field initializer runs before this block because it appears first in the class. Keys
    	// are appended in ascending order, which lets SparseArray.append add each one at the end
    	// instead of searching and inserting.
    	StrProjectName.clear();
    	StrProjectName.append(KERNEL_MAZINGER, "M-Stock Touch");
    	StrProjectName.append(KERNEL_IRONHIDE, "智富機");
    	StrProjectName.append(KERNEL_PILOT, "股得利");
    	StrProjectName.append(KERNEL_EP1, "股聚機");
    	StrProjectName.append(KERNEL_EMINI, "股聚機機上盒");
    	StrProjectName.append(KERNEL_ATOM, "股金寶");
    	StrProjectName.append(KERNEL_CAPTAIN, "點指將軍");
    }
    
    // Sub System
    public static boolean FUNC_SUPPORT_ADVANCE               = false;
    /**
     * Copies the value of FUNC_SUPPORT_ADVANCE at class initialization. Assigning
     * FUNC_SUPPORT_ADVANCE later changes neither this flag nor FUNC_SUPPORT_AP_STKORDER.
     */
    public static boolean FUNC_SUPPORT_AP_OPTION             = FUNC_SUPPORT_ADVANCE;
    public static boolean FUNC_SUPPORT_AP_INTLFINANCE        = true;
    public static boolean FUNC_SUPPORT_AP_STKINFORANK        = false;
    public static boolean FUNC_SUPPORT_AP_STKRTFILTER        = false;
    public static boolean FUNC_SUPPORT_AP_STKHOTRANK         = false;
    public static boolean FUNC_SUPPORT_AP_STKLIST            = false;
    public static boolean FUNC_SUPPORT_AP_STKORDER           = FUNC_SUPPORT_ADVANCE;
    public static boolean FUNC_SUPPORT_AP_MACMD              = false;
    public static boolean FUNC_SUPPORT_AP_STKTREND           = true;
    public static boolean FUNC_SUPPORT_AP_STKINFO            = true;
    public static boolean FUNC_SUPPORT_AP_NEWS               = true;    
    public static boolean FUNC_SUPPORT_AP_RSSNEWS            = true;    
    public static boolean FUNC_SUPPORT_AP_TECHANALYSIS       = true;
}
