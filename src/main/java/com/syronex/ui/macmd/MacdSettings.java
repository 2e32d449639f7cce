/*
 * Serializable settings: a type, period and range mode, an overlay flag, and two rows of Record
 * tables, with 6 selected and 30 candidate slots per row, plus per-row byte arrays selectedCount
 * and candidateCount.
 */
package com.syronex.ui.macmd;

import java.io.Serializable;

public class MacdSettings implements Serializable
{
    public byte[] selectedCount = new byte[2];
    public byte type;
    public byte[] candidateCount = new byte[2];
    public Record[][] selected;
    public Record[][] candidates;
    public byte period;
    public byte rangeMode;
    public boolean overlayEnabled;

    public static class Record implements Serializable
    {
        public int index;
        public byte kind;
        public byte level;
        public StringBuffer label = new StringBuffer();
        public int start;
        public int end;

        @Override
        public Object clone() throws CloneNotSupportedException
        {
            return copy();
        }

        /**
         * Copies every field and gives the copy its own StringBuffer, so editing one label leaves
         * the other unchanged. clone returns the same copy without calling Object.clone.
         */
        public Record copy()
        {
            Record clonedItem = new Record();
            clonedItem.index = index;
            clonedItem.kind = kind;
            clonedItem.level = level;
            clonedItem.label = new StringBuffer();
            clonedItem.label.append(label);
            clonedItem.start = start;
            clonedItem.end = end;
            return clonedItem;
        }
    }

    public MacdSettings()
    {
        selected = new Record[2][6];
        candidates = new Record[2][30];
    }
}
