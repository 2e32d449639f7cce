/*
 * Holds a group list made of a type byte, a count, and a fixed array of MACMD_GROUP_LIMIT (20)
 * GROUP_BASE entries, each with a name buffer and a short.
 */
package com.syronex.kernel.macmdservice;

public class GROUP_BASE_DATA {

    public byte                                 Type;
    public byte											GroupCounts;
    /**
     * Always 20 long after construction, whatever GroupCounts holds, so loops must stay within
     * both bounds.
     */
    public GROUP_BASE_DATA.GROUP_BASE[]	Group;

    /**
     * Inner, non-static class, so every GROUP_BASE needs an enclosing GROUP_BASE_DATA instance, as
     * the constructor below provides.
     */
    public class GROUP_BASE {

        public StringBuffer GroupName;
        public short InternalIDLeap;

        public GROUP_BASE() {
            // Starts as an empty buffer rather than null so that appends work at once.
            this.GroupName = new StringBuffer("");
        }
    }

    public GROUP_BASE_DATA() {
        this.Group = new GROUP_BASE[MacmdServiceDefine.MACMD_GROUP_LIMIT];
        // Fills every slot up front, so no array element is null after construction.
        for (int i = 0; i < MacmdServiceDefine.MACMD_GROUP_LIMIT; i++) {
            this.Group[i] = new GROUP_BASE();
        }
    }

}
