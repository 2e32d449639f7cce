/*
 * Shared integer constants for stock base-file processing: ranking types and limits, block type
 * codes, broker in-out status codes, sizes and update times.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_StkBaseFileProcessDef {
    public static final int RANKING_NUM_LIMIT			= 300;

    /**
     * Nine, matching the ranking types RANKING_TYPE_MARGIN_SHORT through RANKING_TYPE_WARRANT,
     * values 0 to 8 below.
     */
    public static final int RANKIGN_TYPE_TOTAL_NUM = 9;
    /**
     * These values overlap numerically with the ranking types, for example 1 is also
     * RANKING_TYPE_LEGAL_PERSON, so the surrounding code decides which set a value belongs to.
     */
    public static final int BROKER_TYPE = 1;
    public static final int FOPT_TYPE = 2;
    public static final int BROKER_IN_OUT_TYPE = 3;
    public static final int RANKING_MARKET_SELFDATA = 7;

    /**
     * Contiguous values 0 through 8, so each can index a table of RANKIGN_TYPE_TOTAL_NUM entries.
     */
    public static final int RANKING_TYPE_MARGIN_SHORT = 0;
    public static final int RANKING_TYPE_LEGAL_PERSON = 1;
    public static final int RANKING_TYPE_MONTHLY_INCOME = 2;
    public static final int RANKING_TYPE_COUNT_MONTHLY_INCOME = 3;
    public static final int RANKING_TYPE_SEASON_INCOME = 4;
    public static final int RANKING_TYPE_MAIN_POWER = 5;
    public static final int RANKING_TYPE_TOTAL = 6;
    public static final int RANKING_TYPE_DIVIDEND_RIGHT = 7;
    public static final int RANKING_TYPE_WARRANT = 8;

    public static final int RANKING_MAX_NAME_LENGTH		= 32;
    /**
     * 0xFFFF is 65535, the largest unsigned 16-bit value; stored in a Java short it reads as -1
     * unless masked with 0xFFFF before comparison.
     */
    public static final int RANKING_STOCK_NA 			= 0xFFFF;

    /**
     * Block type codes are not contiguous: 0, 1, 18, 20 to 24, 27 to 29, 147 and 148, so they
     * cannot index a dense array directly.
     */
    public static final int BLOCK_TYPE_NA = 0;
    public static final int BLOCK_TYPE_INDEX = 1;
    public static final int BLOCK_TYPE_MARGIN_SHORT = 20;
    public static final int BLOCK_TYPE_LEGAL_PERSON = 21;
    public static final int BLOCK_TYPE_MONTHLY_INCOME = 22;
    public static final int BLOCK_TYPE_COUNT_MONTHLY_INCOME = 23;
    public static final int BLOCK_TYPE_SEASON_INCOME = 24;
    public static final int BLOCK_TYPE_BROKER_INOUT = 27;
    public static final int BLOCK_TYPE_BASE_ANALYSIS = 28;
    public static final int BLOCK_TYPE_STOCK_CHART = 29;
    public static final int BLOCK_TYPE_EPS = 18;
    public static final int BLOCK_TYPE_MONTHLY_COINCOME = 147;
    public static final int BLOCK_TYPE_COUNT_MONTHLY_COINCOME = 148;

    /**
     * Status codes from 0 for success up to 6, with each nonzero value naming one kind of failure.
     */
    public static final int BROKER_INOUT_DATA_ERROR	= 6;
    public static final int BROKER_INOUT_READ_FILE_FAILED = 5;
    public static final int BROKER_INOUT_NO_BLOCK = 4;
    public static final int BROKER_INOUT_NO_INDEX = 3;
    public static final int BROKER_INOUT_NAME_FAILED = 2;
    public static final int BROKER_INOUT_NO_DATA = 1;
    public static final int BROKER_INOUT_OK = 0;

    public static final int MAX_STOCK_DATA_LEN = 3072;
    public static final int BLOCK_BASE_ANALYSIS_CONTENT_NUM = 8;
    public static final int MAX_WISDOM_STORE_NUM		 = 5;

    public static final int MAX_EPS_BLOCK_NUM = 128;
    public static final int DEFAULT_HISTORY_BLOCK_SIZE = 256;
    public static final int PATTERN_LENGTH				 = 4;
    public static final int DATA_UPDATE_TIME_1	= 1730;
    public static final int DATA_UPDATE_TIME_2 = 2300;
    public static final int DATA_UPDATE_HOUR_1 = 14;
    public static final int DATA_UPDATE_HOUR_2 = 19;
    /**
     * Integer pair where 1 means the block continues and 0 means it does not; compare against
     * these names rather than bare literals.
     */
    public static final int BLOCK_IS_CONTINUE = 1;
    public static final int BLOCK_NO_CONTINUE = 0;
}
