package com.syronex.ui.macmd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The stocks related to a commodity, each with its name, code, service, sequence and the decimal
 * places of its price. sort() orders them by stock code.
 */
public class EntryList {

    public static class Entry {
        public String name;
        public String code;
        public int serviceID;
        public int endIndex;
        public byte digits;
    }

    private final ArrayList<Entry> entries = new ArrayList<Entry>();

    public void clear() {
        entries.clear();
    }

    /**
     * Name and code come as the kernel's fixed-size char arrays; the text ends at the first NUL.
     */
    public void add(char[] name, char[] code, int serviceID, int stockSeq, byte digits) {
        Entry entry = new Entry();
        entry.name = toText(name);
        entry.code = toText(code);
        entry.serviceID = serviceID;
        entry.endIndex = stockSeq;
        entry.digits = digits;
        entries.add(entry);
    }

    public int size() {
        return entries.size();
    }

    public Entry getEntry(int index) {
        return entries.get(index);
    }

    public void sort() {
        Collections.sort(entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return a.code.compareTo(b.code);
            }
        });
    }

    private static String toText(char[] chars) {
        int length = 0;
        while (length < chars.length && chars[length] != 0)
            length++;
        return new String(chars, 0, length);
    }
}
