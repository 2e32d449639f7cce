/*
 * Builds the four column groups for a stock list screen; the group count comes from the length of
 * columnRatios. Group 0 always holds the name column. Groups 1 to 3 are filled from the display
 * mode, and screenKind matters only in mode 1. Each call returns new group objects, but mode 1 on
 * screen kind 7 hands out the one shared extraColumns array.
 */
package com.syronex.ui.analysis;

public class ColumnPlanner {
    public static class ColumnGroup {
        private StockColumn[] columns;
        public StockColumn[] getColumns() {
            return columns;
        }
    }

    /**
     * Only the length is read here: four entries give four groups, indexed 0 to 3 in
     * buildColumnGroups.
     */
    public static final float[] columnRatios = {1.4f, 1.1f, 1.0f, 1.2f};


    private static final StockColumn[] extraColumns = {
            StockColumn.NO_NAME,
            StockColumn.VOLUME_TOTAL
    };
    /**
     * Returns the static array itself, so any change to its elements is seen by every later call.
     */
    private StockColumn[] getExtraColumns() {
        return extraColumns;
    }
    /**
     * For a columnMode other than 1, 3 or 4, groups 1 to 3 keep null columns, so callers must
     * expect getColumns() to return null. For example, mode 1 on screen kind 7 gives [NAME],
     * [CLOSE_PRICE], [PRICE_CHANGE], [NO_NAME, VOLUME_TOTAL].
     */
    public ColumnGroup[] buildColumnGroups(byte screenKind, byte columnMode) {
        int groupCount = columnRatios.length;
        ColumnGroup[] groups = new ColumnGroup[groupCount];
        for (int index = 0; index < groupCount; ++index) {
            groups[index] = new ColumnGroup();
        }

        // First group is always the stock name
        groups[0].columns = new StockColumn[] { StockColumn.NAME };

        // Handle the rest based on display mode
        if (columnMode == 1) {
            // Closing price, price change and volume
            groups[1].columns = new StockColumn[] { StockColumn.CLOSE_PRICE };
            groups[2].columns = new StockColumn[] { StockColumn.PRICE_CHANGE };
            if (screenKind == (byte)7) {
                groups[3].columns = getExtraColumns();
            } else {
                groups[3].columns = new StockColumn[] { StockColumn.VOLUME_TOTAL };
            }
        } else if (columnMode == 3) {
            // Buy/Sell
            groups[1].columns = new StockColumn[] { StockColumn.BUY_PRICE };
            groups[2].columns = new StockColumn[] { StockColumn.SELL_PRICE };
            groups[3].columns = new StockColumn[] { StockColumn.CLOSE_PRICE };
        } else if (columnMode == 4) {
            // Open/High/Low
            groups[1].columns = new StockColumn[] { StockColumn.OPEN_PRICE };
            groups[2].columns = new StockColumn[] { StockColumn.HIGH_PRICE };
            groups[3].columns = new StockColumn[] { StockColumn.LOW_PRICE };
        }
        return groups;
    }
}
