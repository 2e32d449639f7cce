/*
 * Holds short ids for kernel items: MAIN_ ids for top-level items and SUB_ ids listed beneath
 * them. They are compile-time constants, which Java copies into the classes that use them, so a
 * changed value reaches those classes only when they are recompiled.
 */
package com.syronex.kernel.common;

public class MazApIdDefine {
	
    /* Top-level Maz kernel items */
    public static final short MAIN_OPTION                              = 0x0001;
    /**
     * The MAIN_ ids run without a gap from 0x0001 to 0x0019, that is 1 to 25, and MAIN_ADS and
     * MAIN_WIDGET continue with 26 and 27. Every value from 1 to 27 is therefore already taken by
     * one top-level id.
     */
    public static final short MAIN_INTLFIANCE                          = 0x0002;
        /**
         * Child ids restart at 0x0001 in each group, so one number names several items; for
         * example, 1 is SUB_INTLFIANCE_INDEX, SUB_MACMD_CMD, SUB_NEWS_FIANCE and
         * SUB_OPTIONS_INDEX. A child id only identifies an item when read together with its MAIN_
         * id.
         */
        public static final short SUB_INTLFIANCE_INDEX                  = 0x0001;
        public static final short SUB_INTLFIANCE_EXCHANGE              = 0x0002;
        public static final short SUB_INTLFIANCE_FUTURE                        = 0x0003;
        public static final short SUB_INTLFIANCE_USSTOCK               = 0x0004;
    /**
     * The SUB_STKINFORANK_ children are not declared here but further down, below
     * MAIN_NEWS_STKRSS.
     */
    public static final short MAIN_STKINFORANK             			   = 0x0003;
    public static final short MAIN_STKRTFILTER                         = 0x0004;
    public static final short MAIN_STKHOTRANK                          = 0x0005;
    public static final short MAIN_STKLIST                                     = 0x0006;
    public static final short MAIN_MACMD                                       = 0x0007;
    	/**
    	 * Ten children numbered 0x0001 to 0x000A, where 0x000A is 10.
    	 */
    	public static final short SUB_MACMD_CMD         			   = 0x0001; 
    	public static final short SUB_MACMD_MAC   			   = 0x0002; 
    	public static final short SUB_MACMD_CMDDAY         			   = 0x0003; 
    	public static final short SUB_MACMD_CMDWEEK  		   = 0x0004; 
    	public static final short SUB_MACMD_CMDMONTH             = 0x0005; 
    	public static final short SUB_MACMD_MACMONTH         		   = 0x0006; 
    	public static final short SUB_MACMD_UPPER         			   = 0x0007; 
    	public static final short SUB_MACMD_LOWER  			   = 0x0008; 
    	public static final short SUB_MACMD_CLEAR         			   = 0x0009; 
    	public static final short SUB_MACMD_MOVEPRICE         			   = 0x000A; 
    /**
     * Each of the two news groups has a single child, and both children have the value 0x0001.
     */
    public static final short MAIN_NEWS_FIANCE                          = 0x0008;
        public static final short SUB_NEWS_FIANCE                       = 0x0001;
    public static final short MAIN_NEWS_ANNOUNCE                        = 0x0009;
        public static final short SUB_NEWS_ANNOUNCE                 = 0x0001;
    /**
     * No children follow MAIN_SYSTEM directly. The SUB_SYSTEM_ ids come after MAIN_ORDER_VOICE,
     * and their values 1 to 6 carry nothing that ties them to either MAIN_ id.
     */
    public static final short MAIN_SYSTEM                                = 0x000A;
    public static final short MAIN_ORDER_VOICE                           = 0x000B;
    	public static final short SUB_SYSTEM_ORDER         			   = 0x0001; 
    	public static final short SUB_SYSTEM_WIDGET   			   = 0x0002; 
    	public static final short SUB_SYSTEM_LENGTHOFSERVICE         			   = 0x0003; 
    	public static final short SUB_SYSTEM_DATERESET         			   = 0x0004; 
    	public static final short SUB_SYSTEM_LAW         			   = 0x0005; 
    	public static final short SUB_SYSTEM_EXPLANATION         			   = 0x0006; 
    public static final short MAIN_ORDER_NET                              = 0x000C;
    public static final short MAIN_STKSEL_EDIT                               = 0x000D;
	/**
	 * These three children sit at the outer indentation but follow MAIN_STKSEL_EDIT and are
	 * numbered 1 to 3 like any child group.
	 */
	public static final short SUB_MAIN_STKSEL_EDIT_EDIT             = 0x0001;
	public static final short SUB_MAIN_STKSEL_EDIT_CSTOCK       = 0x0002;
	public static final short SUB_MAIN_STKSEL_EDIT_CCATE         = 0x0003;
    /**
     * MAIN_GROUP_SWITCH through MAIN_STKTREND, 0x000E to 0x0015, have no child ids in this class.
     */
    public static final short MAIN_GROUP_SWITCH                               = 0x000E;
    public static final short MAIN_MAINLIST_SWITCH                               = 0x000F;
    public static final short MAIN_STKALARM_SETUP                               = 0x0010;
    public static final short MAIN_STKSORT_SWITCH                           	= 0x0011;
    public static final short MAIN_STKCHART                               			= 0x0012;
    public static final short MAIN_STKDEAL_LIST                              = 0x0013;
    public static final short MAIN_STKPRICE_TABLE                               = 0x0014;
    public static final short MAIN_STKTREND                               = 0x0015;
    public static final short MAIN_TECHANALYSIS                               = 0x0016;
    	/**
    	 * Ten children from 0x0001 to 0x000A; the last, SUB_TECHANALYSIS_LAWMAN, is 10.
    	 */
    	public static final short SUB_TECHANALYSIS_DAY			= 0x0001;
    	public static final short SUB_TECHANALYSIS_WEEK			= 0x0002;	
    	public static final short SUB_TECHANALYSIS_MOUTH			= 0x0003;	
    	public static final short SUB_TECHANALYSIS_5MINS			= 0x0004;	
    	public static final short SUB_TECHANALYSIS_15MINS			= 0x0005;	
    	public static final short SUB_TECHANALYSIS_30MINS			= 0x0006;	
    	public static final short SUB_TECHANALYSIS_60MINS			= 0x0007;
    	public static final short SUB_TECHANALYSIS_INDIVATOR			= 0x0008;
    	public static final short SUB_TECHANALYSIS_FUDPCE			= 0x0009;
    	public static final short SUB_TECHANALYSIS_LAWMAN			= 0x000A;
    public static final short MAIN_STKBASEINFO                              = 0x0017;
    	/**
    	 * Eight children, 1 to 8.
    	 */
    	public static final short SUB_STKBASEINFO_BASE			= 0x0001;
    	public static final short SUB_STKBASEINFO_MARGIN			= 0x0002;	
    	public static final short SUB_STKBASEINFO_LEGAL			= 0x0003;	
    	public static final short SUB_STKBASEINFO_INCOME			= 0x0004;	
    	public static final short SUB_STKBASEINFO_DIVIDEND			= 0x0005;	
    	public static final short SUB_STKBASEINFO_BROKERINOUT			= 0x0006;	
    	public static final short SUB_STKBASEINFO_FINANCE			= 0x0007;
    	public static final short SUB_STKBASEINFO_WARRANT			= 0x0008;
    public static final short MAIN_NEWS_STKRSS                             = 0x0018;
    	/**
    	 * Six children, 1 to 6, declared under MAIN_NEWS_STKRSS even though their names match
    	 * MAIN_STKINFORANK.
    	 */
    	public static final short SUB_STKINFORANK_MARGIN			= 0x0001;
    	public static final short SUB_STKINFORANK_LEGAL			= 0x0002;	
    	public static final short SUB_STKINFORANK_INCOME			= 0x0003;	
    	public static final short SUB_STKINFORANK_MAINPOW			= 0x0004;	
    	public static final short SUB_STKINFORANK_DIVIDEND			= 0x0005;	
    	public static final short SUB_STKINFORANK_TOTAL			= 0x0006;	
    /**
     * Highest hex MAIN_ id, 0x0019 = 25.
     */
    public static final short MAIN_STKALARM_STKSETUP                     = 0x0019;

    /* Second-level options children */
    public static final short SUB_OPTIONS_INDEX 				    = 1;
    /**
     * The options children are written in decimal, 1 to 7, the same numbers the hex child groups
     * use.
     */
    public static final short SUB_OPTIONS_ELECTRONICS               = 2;
    public static final short SUB_OPTIONS_FINANCE                   = 3;
    public static final short SUB_OPTIONS_OTC                       = 4;
    public static final short SUB_OPTIONS_MORGAN                    = 5;
    public static final short SUB_OPTIONS_INDEX_NO_FINANCE 			= 6;
    public static final short SUB_OPTIONS_GOLD 			= 7;

    /**
     * 26 follows 0x0019 (25), here in decimal notation, and MAIN_WIDGET is 27.
     */
    public static final short MAIN_ADS                              = 26;
    public static final short MAIN_WIDGET                              = 27;
}
