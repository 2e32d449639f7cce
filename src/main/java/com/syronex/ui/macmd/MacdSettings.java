package com.syronex.ui.macmd;

import java.io.Serializable;

public class MacdSettings implements Serializable
{
    public byte[] minutes = new byte[2];
    public byte chartMode;
    public byte[] offsets = new byte[2];
    public Record[][] entriesA;
    public Record[][] entriesB;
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
        entriesA = new Record[2][6];
        entriesB = new Record[2][30];
    }
}
