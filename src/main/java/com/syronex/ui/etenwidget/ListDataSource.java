package com.syronex.ui.etenwidget;

/**
 * A list of selectable records, such as the item bar under a page: pages fill it with a menu table
 * and set the focused position.
 */
public interface ListDataSource {

    /**
     * One menu entry: its code (a button id of MenuConfig), the icon drawable names for the normal
     * and dimmed state, and the label shown under the icon.
     */
    public static class RecordInfo implements Cloneable {
        private final short code;
        private final String name;
        private final String value;
        private final String unit;

        public RecordInfo(short code, String name, String value, String unit) {
            this.code = code;
            this.name = name;
            this.value = value;
            this.unit = unit;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getUnit() {
            return unit;
        }

        public RecordInfo copy() throws CloneNotSupportedException {
            return (RecordInfo) clone();
        }
    }

    void setItems(RecordInfo[] items);

    /**
     * Shows only the records whose flag is true; records past the end of the flags are shown.
     */
    void setItemsWithFlags(RecordInfo[] items, boolean[] flags);

    /**
     * Focuses the record at this position of the shown records.
     */
    void setMode(int position);

    int getCount();
}
