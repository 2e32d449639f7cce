/*
 * Keeps an in-memory model of 16 master slots and moves it to and from files in the app's private
 * files directory. MasterData holds each slot's entry list (count, type, index, enabled and
 * available flags), while one SampleSet per slot holds 8-byte rows whose two 4-byte halves are
 * big-endian ints, with FC_MASTER marking a half that is still unset. Readers such as getValue and
 * formatEntry pick a row by type and index, and when a half is unset they fall back to base
 * numbers parsed from comma-separated descriptor strings in the ConditionTable, which also
 * supplies the display text. save writes the slot data and all sample rows to two files,
 * saveSample and loadSample move a single slot through a third file, and reload compares disk
 * state with memory and then puts the memory state back.
 */
package com.syronex.ui.decisionexpert.masterchoice;

import android.content.Context;

import com.syronex.ui.common.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Master choice data management class.
 * Handles storage and retrieval for 16 master selections.
 */
public class MasterChoice {

    // ========== SampleSet inner class ==========
    public class SampleSet {
        /**
         * Rows used when an entry's type is 0; like every table here, each 8-byte row stores the
         * primary value in bytes 0-3 and the secondary value in bytes 4-7, most significant byte
         * first.
         */
        byte[][] mainTable = new byte[8][8];   // 8 entries × 8 bytes
        /**
         * Type 1 rows; in the formatters, the secondary value of rows 2 and 3 is shown divided by
         * 100 with one decimal.
         */
        byte[][] subTable = new byte[6][8];    // 6 entries × 8 bytes
        /**
         * Type 2 rows, the largest table; at 40 rows × 8 bytes it makes up 320 of the 576 bytes
         * each slot occupies on disk.
         */
        byte[][] wideTable = new byte[40][8];  // 40 entries × 8 bytes
        /**
         * Type 3 rows.
         */
        byte[][] shortTable = new byte[12][8]; // 12 entries × 8 bytes
        /**
         * Rows for type 4 and for any other type code, since every selector in the class falls
         * through to this table.
         */
        byte[][] endTable = new byte[6][8];    // 6 entries × 8 bytes

        /**
         * Sets every byte of all 72 rows to 0x80, so each 4-byte half reads back as 0x80808080,
         * equal to FC_MASTER, and getters report the descriptor's base or alternate base instead
         * of a stored number.
         */
        public void fillDefault() {
            for (int j = 0; j < 8; j++) {
                for (int i = 0; i < 8; i++) {
                    mainTable[i][j] = (byte) 0x80;
                }
                for (int i = 0; i < 6; i++) {
                    subTable[i][j] = (byte) 0x80;
                }
                for (int i = 0; i < 40; i++) {
                    wideTable[i][j] = (byte) 0x80;
                }
                for (int i = 0; i < 12; i++) {
                    shortTable[i][j] = (byte) 0x80;
                }
                for (int i = 0; i < 6; i++) {
                    endTable[i][j] = (byte) 0x80;
                }
            }
        }
    }

    // ========== MasterData inner class ==========
    public class MasterData {
        /**
         * Slot names, left null by reset; save and saveSample do not write them, and reload does
         * not compare them.
         */
        String[] names = new String[16];
        /**
         * Number of used entry positions per slot; removeEntry shifts only positions below this
         * count.
         */
        byte[] counts = new byte[16];
        /**
         * Per slot and entry position, the table selector (0 main, 1 sub, 2 wide, 3 short,
         * anything else end) used by formatEntry and removeEntry.
         */
        byte[][] types = new byte[16][16];
        /**
         * Per slot and entry position, the row within the table chosen by types.
         */
        byte[][] indexes = new byte[16][16];
        /**
         * isEnabled treats only a stored 1 as enabled.
         */
        byte[] enabled = new byte[16];
        /**
         * Per slot and entry position; reset and clearSlot set every cell to 1, and isAvailable
         * treats any nonzero byte as available.
         */
        byte[][] available = new byte[16][16];

        /**
         * Returns copy() directly and never calls Object.clone, so it does not throw even though
         * MasterData does not implement Cloneable.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * Builds a new MasterData and copies every array element, so the copy's nested arrays are
         * separate from this one's while the name strings are shared references; reload relies on
         * this to snapshot state before reset replaces it.
         */
        public MasterData copy() {
            MasterData c = new MasterData();
            for (int i = 0; i < 16; i++) {
                c.names[i] = this.names[i];
                c.counts[i] = this.counts[i];
                c.enabled[i] = this.enabled[i];
            }
            for (int i = 0; i < 16; i++) {
                for (int j = 0; j < 16; j++) {
                    c.types[i][j] = this.types[i][j];
                    c.indexes[i][j] = this.indexes[i][j];
                    c.available[i][j] = this.available[i][j];
                }
            }
            return c;
        }
    }

    // ========== Constants ==========
    public static int FC_MASTER = 0x80808080;

    // ========== Instance Fields ==========
    public MasterData data;
    private ArrayList<SampleSet> samples;
    private ConditionTable labels;
    private boolean dirty;

    // ========== Constructor ==========
    public MasterChoice() {
        // The label tables must exist before any getter runs, because every value read parses a
        // descriptor from them.
        labels = new ConditionTable();
        dirty = false;
        // reset gives the new object 16 default slots, so getters work before load is ever called.
        reset();
    }

    // ========== Instance Methods ==========

    public void setDirty(boolean b) {
        // While true, reload returns true at once without reading the disk.
        dirty = b;
    }

    public void reset() {
        // A fresh MasterData starts with zero counts, types, indexes and enabled flags and null
        // names; only available is filled below.
        data = new MasterData();
        // Initialize available to 1 for all master and entry positions
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                data.available[i][j] = (byte) 1;
            }
        }
        // Create 16 default SampleSets
        samples = new ArrayList<SampleSet>();
        // One SampleSet per slot, so the list index matches masterIdx everywhere else in the
        // class.
        for (int i = 0; i < 16; i++) {
            SampleSet ss = new SampleSet();
            ss.fillDefault();
            samples.add(ss);
        }
    }

    public void load(Context context) {
        // Reads slots 0 to 15 in order through the store, handing it this instance each time.
        MasterChoiceStore store = new MasterChoiceStore(context);
        for (int i = 0; i < 16; i++) {
            store.readMasterSel(i, this);
        }
    }

    public void save(Context context) {
        // File 1: masterdat.dat (configuration data)
        byte[] config = new byte[16 + (16 * 16) + (16 * 16) + 16 + (16 * 16)];
        String dataPath = context.getFilesDir().getAbsolutePath() + "/masterdat.dat";

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dataPath);
            int offset = 0;

            // counts
            for (int i = 0; i < 16; i++) {
                config[offset++] = data.counts[i];
            }

            // types
            for (int i = 0; i < 16; i++) {
                for (int j = 0; j < 16; j++) {
                    config[offset++] = data.types[i][j];
                }
            }

            // indexes
            for (int i = 0; i < 16; i++) {
                for (int j = 0; j < 16; j++) {
                    config[offset++] = data.indexes[i][j];
                }
            }

            // enabled
            for (int i = 0; i < 16; i++) {
                config[offset++] = data.enabled[i];
            }

            // available
            for (int i = 0; i < 16; i++) {
                for (int j = 0; j < 16; j++) {
                    config[offset++] = data.available[i][j];
                }
            }

            fos.write(config);

        } catch (IOException e) {
            // A write failure is only logged, and the method still goes on to write the sample
            // file afterwards.
            e.printStackTrace();
        } finally {
            AppUtil.closeQuietly(fos);
        }

        // File 2: masterval.dat (sample definitions)
        saveValues(context);
    }

    public boolean hasSavedSample(Context context) {
        // Only the file's existence is checked; loadSample additionally requires the full 626-byte
        // length.
        String dataPath = context.getFilesDir().getAbsolutePath() + "/mastersample.dat";
        File file = new File(dataPath);
        return file.exists();
    }

    public void saveSample(Context context, int index) {
        String dataPath = context.getFilesDir().getAbsolutePath() + "/mastersample.dat";
        // 50 bytes of slot data (count, 16 types, 16 indexes, enabled, 16 available) are followed
        // by the 576-byte SampleSet block, 626 bytes in all. The file holds one slot and is
        // overwritten on each call, and the slot index itself is not stored, so loadSample can put
        // it into any slot.
        byte[] config = new byte[1 + 16 + 16 + 1 + 16 + (8*8) + (6*8) + (40*8) + (12*8) + (6*8)];

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dataPath);
            int offset = 0;

            config[offset++] = data.counts[index];
            for (int i = 0; i < 16; i++) {
                config[offset++] = data.types[index][i];
            }
            for (int i = 0; i < 16; i++) {
                config[offset++] = data.indexes[index][i];
            }
            config[offset++] = data.enabled[index];
            for (int i = 0; i < 16; i++) {
                config[offset++] = data.available[index][i];
            }

            // The row blocks follow in the same order and sizes as in saveValues, so this part
            // matches one 576-byte slot there.
            SampleSet ss = samples.get(index);
            // mainTable: 8 × 8 bytes
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    config[offset++] = ss.mainTable[i][j];
                }
            }
            // subTable: 6 × 8 bytes
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 8; j++) {
                    config[offset++] = ss.subTable[i][j];
                }
            }
            // wideTable: 40 × 8 bytes
            for (int i = 0; i < 40; i++) {
                for (int j = 0; j < 8; j++) {
                    config[offset++] = ss.wideTable[i][j];
                }
            }
            // shortTable: 12 × 8 bytes
            for (int i = 0; i < 12; i++) {
                for (int j = 0; j < 8; j++) {
                    config[offset++] = ss.shortTable[i][j];
                }
            }
            // endTable: 6 × 8 bytes
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 8; j++) {
                    config[offset++] = ss.endTable[i][j];
                }
            }

            fos.write(config);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean loadSample(Context context, int index) {
        String dataPath = context.getFilesDir().getAbsolutePath() + "/mastersample.dat";
        // Same 626-byte layout as saveSample; the two must change together.
        byte[] config = new byte[1 + 16 + 16 + 1 + 16 + (8*8) + (6*8) + (40*8) + (12*8) + (6*8)];

        if (!new File(dataPath).exists()) {
            return false;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(dataPath);
            int total = 0;
            int n;
            // read may return fewer bytes than asked for, so the loop keeps reading until the
            // buffer is full or the stream ends.
            while (total < config.length && (n = fis.read(config, total, config.length - total)) > 0) {
                total += n;
            }
            // A short file returns false before any field is assigned, so the slot keeps its
            // previous contents.
            if (total < config.length) {
                return false;
            }

            int offset = 0;

            data.counts[index] = config[offset++];
            for (int i = 0; i < 16; i++) {
                data.types[index][i] = config[offset++];
            }
            for (int i = 0; i < 16; i++) {
                data.indexes[index][i] = config[offset++];
            }
            data.enabled[index] = config[offset++];
            for (int i = 0; i < 16; i++) {
                data.available[index][i] = config[offset++];
            }

            // The existing SampleSet object is filled in place, so any reference already held to
            // it sees the loaded rows.
            SampleSet ss = samples.get(index);
            // mainTable: 8 × 8 bytes
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    ss.mainTable[i][j] = config[offset++];
                }
            }
            // subTable: 6 × 8 bytes
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 8; j++) {
                    ss.subTable[i][j] = config[offset++];
                }
            }
            // wideTable: 40 × 8 bytes
            for (int i = 0; i < 40; i++) {
                for (int j = 0; j < 8; j++) {
                    ss.wideTable[i][j] = config[offset++];
                }
            }
            // shortTable: 12 × 8 bytes
            for (int i = 0; i < 12; i++) {
                for (int j = 0; j < 8; j++) {
                    ss.shortTable[i][j] = config[offset++];
                }
            }
            // endTable: 6 × 8 bytes
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 8; j++) {
                    ss.endTable[i][j] = config[offset++];
                }
            }

            samples.set(index, ss);
            return true;
        } catch (IOException e) {
            // Read errors can only arise in the loop above, before any field is assigned, so
            // returning false here leaves the slot unchanged.
            e.printStackTrace();
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void saveValues(Context context) {
        String dataPath = context.getFilesDir().getAbsolutePath() + "/masterval.dat";
        // Each slot takes 576 bytes (72 rows × 8), so slot m starts at m × 576; within it the main
        // rows occupy 0-63, sub 64-111, wide 112-431, short 432-527 and end 528-575, for 9216
        // bytes in total.
        byte[] defs = new byte[16 * 576]; // 16 masters * 576 bytes each

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dataPath);
            int offset = 0;

            for (int m = 0; m < 16; m++) {
                SampleSet ss = samples.get(m);

                // mainTable: 8 × 8 bytes
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < 8; j++) {
                        defs[offset++] = ss.mainTable[i][j];
                    }
                }

                // subTable: 6 × 8 bytes
                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < 8; j++) {
                        defs[offset++] = ss.subTable[i][j];
                    }
                }

                // wideTable: 40 × 8 bytes
                for (int i = 0; i < 40; i++) {
                    for (int j = 0; j < 8; j++) {
                        defs[offset++] = ss.wideTable[i][j];
                    }
                }

                // shortTable: 12 × 8 bytes
                for (int i = 0; i < 12; i++) {
                    for (int j = 0; j < 8; j++) {
                        defs[offset++] = ss.shortTable[i][j];
                    }
                }

                // endTable: 6 × 8 bytes
                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < 8; j++) {
                        defs[offset++] = ss.endTable[i][j];
                    }
                }
            }

            fos.write(defs);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Splits labels.ruleParams[typeCode][indexCode] into code, level, base and step, then, when
     * parseAlt is set, four alternate fields. Each field is read up to the comma that follows it,
     * so the string needs a comma after every field parsed, or substring or Integer.parseInt
     * throws; for example "1,2,30,5,4,6,70,8," gives base 30 and altBase 70.
     */
    private void parseDescriptor(int typeCode, int indexCode, boolean parseAlt, CellValues out) {
        String raw = labels.ruleParams[typeCode][indexCode];
        int sep = 0, prev;
        sep = raw.indexOf(',');
        out.code = Integer.parseInt(raw.substring(0, sep).trim());
        prev = sep + 1;
        sep = raw.indexOf(',', prev);
        out.level = Integer.parseInt(raw.substring(prev, sep).trim());
        prev = sep + 1;
        sep = raw.indexOf(',', prev);
        out.base = Integer.parseInt(raw.substring(prev, sep).trim());
        prev = sep + 1;
        sep = raw.indexOf(',', prev);
        out.step = Integer.parseInt(raw.substring(prev, sep).trim());
        if (parseAlt) {
            // prev now points at the first alternate field; each later start index is one past the
            // comma ending the field before it, and each substring below ends one position before
            // the next start.
            prev = sep + 1;
            sep = raw.indexOf(',', prev);
            int altCodeEnd = sep;
            int altCodeStart = sep + 1;
            sep = raw.indexOf(',', altCodeStart);
            int altLevelStart = sep + 1;
            sep = raw.indexOf(',', altLevelStart);
            int altBaseStart = sep + 1;
            sep = raw.indexOf(',', altBaseStart);
            int altStepStart = sep + 1;
            // Alternate values are only present when a separator follows the fourth field
            if (altCodeEnd != -1) {
                out.altCode = Integer.parseInt(raw.substring(prev, altCodeStart - 1).trim());
                out.altLevel = Integer.parseInt(raw.substring(altCodeStart, altLevelStart - 1).trim());
                out.altBase = Integer.parseInt(raw.substring(altLevelStart, altBaseStart - 1).trim());
                out.altStep = Integer.parseInt(raw.substring(altBaseStart, altStepStart - 1).trim());
            }
        }
    }

    /**
     * Holds the numbers parsed from one descriptor; fields that are not parsed keep their default
     * 0, so altBase is 0 when parseAlt is false or when no comma follows the step field.
     */
    public class CellValues {
        int code;
        int level;
        int base;
        int step;
        int altCode;
        int altLevel;
        int altBase;
        int altStep;
    }

    /**
     * Reads bytes 0-3 of the chosen row as a big-endian int: bytes 00 00 01 2C give 300. entryIdx
     * picks the table (0-3, anything else the end table) and subIdx the row, and an out-of-range
     * subIdx throws ArrayIndexOutOfBoundsException.
     */
    public int getValue(int masterIdx, int entryIdx, int subIdx) {
        SampleSet ss = samples.get(masterIdx);
        int value = 0;

        if (entryIdx == 0) {
            value = (ss.mainTable[subIdx][3] & 0xFF) | ((ss.mainTable[subIdx][2] & 0xFF) << 8) | ((ss.mainTable[subIdx][1] & 0xFF) << 16) | ((ss.mainTable[subIdx][0] & 0xFF) << 24);
        } else if (entryIdx == 1) {
            value = (ss.subTable[subIdx][3] & 0xFF) | ((ss.subTable[subIdx][2] & 0xFF) << 8) | ((ss.subTable[subIdx][1] & 0xFF) << 16) | ((ss.subTable[subIdx][0] & 0xFF) << 24);
        } else if (entryIdx == 2) {
            value = (ss.wideTable[subIdx][3] & 0xFF) | ((ss.wideTable[subIdx][2] & 0xFF) << 8) | ((ss.wideTable[subIdx][1] & 0xFF) << 16) | ((ss.wideTable[subIdx][0] & 0xFF) << 24);
        } else if (entryIdx == 3) {
            value = (ss.shortTable[subIdx][3] & 0xFF) | ((ss.shortTable[subIdx][2] & 0xFF) << 8) | ((ss.shortTable[subIdx][1] & 0xFF) << 16) | ((ss.shortTable[subIdx][0] & 0xFF) << 24);
        } else {
            value = (ss.endTable[subIdx][3] & 0xFF) | ((ss.endTable[subIdx][2] & 0xFF) << 8) | ((ss.endTable[subIdx][1] & 0xFF) << 16) | ((ss.endTable[subIdx][0] & 0xFF) << 24);
        }

        CellValues cv = new CellValues();
        // The descriptor is parsed on every call, even when the stored value is used, so it must
        // be well-formed for every readable cell.
        parseDescriptor(entryIdx, subIdx, false, cv);

        // A stored value equal to FC_MASTER, which is -2139062144 as a signed int, cannot be told
        // apart from an unset half and always yields base.
        return (value == FC_MASTER) ? cv.base : value;
    }

    /**
     * Reads the secondary value (bytes 4-7) of an entry.
     * Returns the descriptor's alternate base when the stored value is unset.
     */
    public int getSecondaryValue(int masterIdx, int entryIdx, int subIdx) {
        // Same table selection as getValue, but over bytes 4-7; the descriptor is parsed with its
        // alternate fields, so it needs all eight comma-terminated fields.
        SampleSet ss = samples.get(masterIdx);
        int secVal = 0;

        if (entryIdx == 0) {
            secVal = (ss.mainTable[subIdx][7] & 0xFF) | ((ss.mainTable[subIdx][6] & 0xFF) << 8)
                    | ((ss.mainTable[subIdx][5] & 0xFF) << 16) | ((ss.mainTable[subIdx][4] & 0xFF) << 24);
        } else if (entryIdx == 1) {
            secVal = (ss.subTable[subIdx][7] & 0xFF) | ((ss.subTable[subIdx][6] & 0xFF) << 8)
                    | ((ss.subTable[subIdx][5] & 0xFF) << 16) | ((ss.subTable[subIdx][4] & 0xFF) << 24);
        } else if (entryIdx == 2) {
            secVal = (ss.wideTable[subIdx][7] & 0xFF) | ((ss.wideTable[subIdx][6] & 0xFF) << 8)
                    | ((ss.wideTable[subIdx][5] & 0xFF) << 16) | ((ss.wideTable[subIdx][4] & 0xFF) << 24);
        } else if (entryIdx == 3) {
            secVal = (ss.shortTable[subIdx][7] & 0xFF) | ((ss.shortTable[subIdx][6] & 0xFF) << 8)
                    | ((ss.shortTable[subIdx][5] & 0xFF) << 16) | ((ss.shortTable[subIdx][4] & 0xFF) << 24);
        } else {
            secVal = (ss.endTable[subIdx][7] & 0xFF) | ((ss.endTable[subIdx][6] & 0xFF) << 8)
                    | ((ss.endTable[subIdx][5] & 0xFF) << 16) | ((ss.endTable[subIdx][4] & 0xFF) << 24);
        }

        CellValues cv = new CellValues();
        parseDescriptor(entryIdx, subIdx, true, cv);

        return (secVal == FC_MASTER) ? cv.altBase : secVal;
    }

    /**
     * Splits both ints into big-endian bytes, mainValue into bytes 0-3 and secondValue into bytes
     * 4-7 of the chosen row, the exact inverse of getValue and getSecondaryValue; 300 is stored as
     * 00 00 01 2C, and passing FC_MASTER for either half marks it unset again, so getters fall
     * back to the descriptor.
     */
    public void setValue(int masterIdx, int entryIdx, int subIdx, int mainValue, int secondValue) {
        SampleSet ss = samples.get(masterIdx);
        byte b03 = (byte) ((mainValue >> 24) & 0xFF);
        byte b02 = (byte) ((mainValue >> 16) & 0xFF);
        byte b01 = (byte) ((mainValue >> 8) & 0xFF);
        byte b00 = (byte) (mainValue & 0xFF);

        byte b13 = (byte) ((secondValue >> 24) & 0xFF);
        byte b12 = (byte) ((secondValue >> 16) & 0xFF);
        byte b11 = (byte) ((secondValue >> 8) & 0xFF);
        byte b10 = (byte) (secondValue & 0xFF);

        if (entryIdx == 0) {
            ss.mainTable[subIdx][0] = b03;
            ss.mainTable[subIdx][1] = b02;
            ss.mainTable[subIdx][2] = b01;
            ss.mainTable[subIdx][3] = b00;

            ss.mainTable[subIdx][4] = b13;
            ss.mainTable[subIdx][5] = b12;
            ss.mainTable[subIdx][6] = b11;
            ss.mainTable[subIdx][7] = b10;
        } else if (entryIdx == 1) {
            ss.subTable[subIdx][0] = b03;
            ss.subTable[subIdx][1] = b02;
            ss.subTable[subIdx][2] = b01;
            ss.subTable[subIdx][3] = b00;

            ss.subTable[subIdx][4] = b13;
            ss.subTable[subIdx][5] = b12;
            ss.subTable[subIdx][6] = b11;
            ss.subTable[subIdx][7] = b10;
        } else if (entryIdx == 2) {
            ss.wideTable[subIdx][0] = b03;
            ss.wideTable[subIdx][1] = b02;
            ss.wideTable[subIdx][2] = b01;
            ss.wideTable[subIdx][3] = b00;

            ss.wideTable[subIdx][4] = b13;
            ss.wideTable[subIdx][5] = b12;
            ss.wideTable[subIdx][6] = b11;
            ss.wideTable[subIdx][7] = b10;
        } else if (entryIdx == 3) {
            ss.shortTable[subIdx][0] = b03;
            ss.shortTable[subIdx][1] = b02;
            ss.shortTable[subIdx][2] = b01;
            ss.shortTable[subIdx][3] = b00;

            ss.shortTable[subIdx][4] = b13;
            ss.shortTable[subIdx][5] = b12;
            ss.shortTable[subIdx][6] = b11;
            ss.shortTable[subIdx][7] = b10;
        } else {
            ss.endTable[subIdx][0] = b03;
            ss.endTable[subIdx][1] = b02;
            ss.endTable[subIdx][2] = b01;
            ss.endTable[subIdx][3] = b00;

            ss.endTable[subIdx][4] = b13;
            ss.endTable[subIdx][5] = b12;
            ss.endTable[subIdx][6] = b11;
            ss.endTable[subIdx][7] = b10;
        }
    }

    /**
     * Unlike getValue, the row is found indirectly: entry position entryIdx of slot masterIdx
     * supplies the type (table) and index (row), and both halves of that row are read. With an
     * empty period prefix the text is prefix + description + value; otherwise it is prefix + value
     * + description + secondary value, and a unit label is appended in both cases.
     */
    public String formatEntry(int masterIdx, int entryIdx) {
        byte typeIdx = data.types[masterIdx][entryIdx];
        // Both bytes are used directly as array indexes, so stored indexes must lie within the
        // chosen table's row count (8, 6, 40, 12 or 6).
        byte indexIdx = data.indexes[masterIdx][entryIdx];
        SampleSet ss = samples.get(masterIdx);

        int value = 0;
        int code = 0;

        if (typeIdx == 0) {
            value = (ss.mainTable[indexIdx][3] & 0xFF) | ((ss.mainTable[indexIdx][2] & 0xFF) << 8)
                    | ((ss.mainTable[indexIdx][1] & 0xFF) << 16) | ((ss.mainTable[indexIdx][0] & 0xFF) << 24);
            code = (ss.mainTable[indexIdx][7] & 0xFF) | ((ss.mainTable[indexIdx][6] & 0xFF) << 8)
                    | ((ss.mainTable[indexIdx][5] & 0xFF) << 16) | ((ss.mainTable[indexIdx][4] & 0xFF) << 24);
        } else if (typeIdx == 1) {
            value = (ss.subTable[indexIdx][3] & 0xFF) | ((ss.subTable[indexIdx][2] & 0xFF) << 8)
                    | ((ss.subTable[indexIdx][1] & 0xFF) << 16) | ((ss.subTable[indexIdx][0] & 0xFF) << 24);
            code = (ss.subTable[indexIdx][7] & 0xFF) | ((ss.subTable[indexIdx][6] & 0xFF) << 8)
                    | ((ss.subTable[indexIdx][5] & 0xFF) << 16) | ((ss.subTable[indexIdx][4] & 0xFF) << 24);
        } else if (typeIdx == 2) {
            value = (ss.wideTable[indexIdx][3] & 0xFF) | ((ss.wideTable[indexIdx][2] & 0xFF) << 8)
                    | ((ss.wideTable[indexIdx][1] & 0xFF) << 16) | ((ss.wideTable[indexIdx][0] & 0xFF) << 24);
            code = (ss.wideTable[indexIdx][7] & 0xFF) | ((ss.wideTable[indexIdx][6] & 0xFF) << 8)
                    | ((ss.wideTable[indexIdx][5] & 0xFF) << 16) | ((ss.wideTable[indexIdx][4] & 0xFF) << 24);
        } else if (typeIdx == 3) {
            value = (ss.shortTable[indexIdx][3] & 0xFF) | ((ss.shortTable[indexIdx][2] & 0xFF) << 8)
                    | ((ss.shortTable[indexIdx][1] & 0xFF) << 16) | ((ss.shortTable[indexIdx][0] & 0xFF) << 24);
            code = (ss.shortTable[indexIdx][7] & 0xFF) | ((ss.shortTable[indexIdx][6] & 0xFF) << 8)
                    | ((ss.shortTable[indexIdx][5] & 0xFF) << 16) | ((ss.shortTable[indexIdx][4] & 0xFF) << 24);
        } else {
            value = (ss.endTable[indexIdx][3] & 0xFF) | ((ss.endTable[indexIdx][2] & 0xFF) << 8)
                    | ((ss.endTable[indexIdx][1] & 0xFF) << 16) | ((ss.endTable[indexIdx][0] & 0xFF) << 24);
            code = (ss.endTable[indexIdx][7] & 0xFF) | ((ss.endTable[indexIdx][6] & 0xFF) << 8)
                    | ((ss.endTable[indexIdx][5] & 0xFF) << 16) | ((ss.endTable[indexIdx][4] & 0xFF) << 24);
        }

        CellValues cv = new CellValues();
        String valueStr;
        String codeStr;

        // An empty period prefix marks a single-value entry, so the alternate fields are neither
        // parsed nor shown and codeStr stays null.
        if (labels.periodPrefixes[typeIdx][indexIdx].length() == 0) {
            parseDescriptor(typeIdx, indexIdx, false, cv);
            codeStr = null;
        } else {
            parseDescriptor(typeIdx, indexIdx, true, cv);

            // Only sub rows 2 and 3 are shown as hundredths with one decimal, so 1250 becomes
            // "12.5"; the fallback altBase is substituted before this division and is scaled the
            // same way.
            boolean isDecimal = (typeIdx == 1) && (indexIdx == 2 || indexIdx == 3);
            if (code == FC_MASTER) {
                code = cv.altBase;
            }
            codeStr = isDecimal ? new java.text.DecimalFormat("0.0").format(code / 100.0F) : String.valueOf(code);
        }

        // An unset primary half shows the descriptor's base rather than the raw sentinel number.
        if (value == FC_MASTER) {
            valueStr = String.valueOf(cv.base);
        } else {
            valueStr = String.valueOf(value);
        }

        String result;
        if (labels.periodPrefixes[typeIdx][indexIdx].length() != 0) {
            result = labels.periodPrefixes[typeIdx][indexIdx] + valueStr + labels.ruleDescriptions[typeIdx][indexIdx] + codeStr;
        } else {
            result = labels.periodPrefixes[typeIdx][indexIdx] + labels.ruleDescriptions[typeIdx][indexIdx] + valueStr;
        }

        // The unit comes from unitLabels at the index stored in labels.typeCodes for this cell,
        // not at typeIdx itself.
        result += labels.unitLabels[labels.typeCodes[typeIdx][indexIdx]];
        return result;
    }

    /**
     * Formats a single entry. When limit is greater than 1, appends "且…"
     * if singleMode is set, otherwise "或…".
     */
    public String formatEntryDetailed(int masterIdx, int limit, int entryIdx, boolean singleMode) {
        // Same lookup as formatEntry: entry position entryIdx supplies the table and row, and both
        // halves of that row are read.
        byte typeCode = data.types[masterIdx][entryIdx];
        byte itemIdx = data.indexes[masterIdx][entryIdx];
        SampleSet ss = samples.get(masterIdx);

        int intVal = 0;
        int decVal = 0;

        if (typeCode == 0) {
            intVal = (ss.mainTable[itemIdx][3] & 0xFF) | ((ss.mainTable[itemIdx][2] & 0xFF) << 8)
                    | ((ss.mainTable[itemIdx][1] & 0xFF) << 16) | ((ss.mainTable[itemIdx][0] & 0xFF) << 24);
            decVal = (ss.mainTable[itemIdx][7] & 0xFF) | ((ss.mainTable[itemIdx][6] & 0xFF) << 8)
                    | ((ss.mainTable[itemIdx][5] & 0xFF) << 16) | ((ss.mainTable[itemIdx][4] & 0xFF) << 24);
        } else if (typeCode == 1) {
            intVal = (ss.subTable[itemIdx][3] & 0xFF) | ((ss.subTable[itemIdx][2] & 0xFF) << 8)
                    | ((ss.subTable[itemIdx][1] & 0xFF) << 16) | ((ss.subTable[itemIdx][0] & 0xFF) << 24);
            decVal = (ss.subTable[itemIdx][7] & 0xFF) | ((ss.subTable[itemIdx][6] & 0xFF) << 8)
                    | ((ss.subTable[itemIdx][5] & 0xFF) << 16) | ((ss.subTable[itemIdx][4] & 0xFF) << 24);
        } else if (typeCode == 2) {
            intVal = (ss.wideTable[itemIdx][3] & 0xFF) | ((ss.wideTable[itemIdx][2] & 0xFF) << 8)
                    | ((ss.wideTable[itemIdx][1] & 0xFF) << 16) | ((ss.wideTable[itemIdx][0] & 0xFF) << 24);
            decVal = (ss.wideTable[itemIdx][7] & 0xFF) | ((ss.wideTable[itemIdx][6] & 0xFF) << 8)
                    | ((ss.wideTable[itemIdx][5] & 0xFF) << 16) | ((ss.wideTable[itemIdx][4] & 0xFF) << 24);
        } else if (typeCode == 3) {
            intVal = (ss.shortTable[itemIdx][3] & 0xFF) | ((ss.shortTable[itemIdx][2] & 0xFF) << 8)
                    | ((ss.shortTable[itemIdx][1] & 0xFF) << 16) | ((ss.shortTable[itemIdx][0] & 0xFF) << 24);
            decVal = (ss.shortTable[itemIdx][7] & 0xFF) | ((ss.shortTable[itemIdx][6] & 0xFF) << 8)
                    | ((ss.shortTable[itemIdx][5] & 0xFF) << 16) | ((ss.shortTable[itemIdx][4] & 0xFF) << 24);
        } else {
            intVal = (ss.endTable[itemIdx][3] & 0xFF) | ((ss.endTable[itemIdx][2] & 0xFF) << 8)
                    | ((ss.endTable[itemIdx][1] & 0xFF) << 16) | ((ss.endTable[itemIdx][0] & 0xFF) << 24);
            decVal = (ss.endTable[itemIdx][7] & 0xFF) | ((ss.endTable[itemIdx][6] & 0xFF) << 8)
                    | ((ss.endTable[itemIdx][5] & 0xFF) << 16) | ((ss.endTable[itemIdx][4] & 0xFF) << 24);
        }

        CellValues cv = new CellValues();
        String decDisplay;

        if (labels.periodPrefixes[typeCode][itemIdx].length() == 0) {
            parseDescriptor(typeCode, itemIdx, false, cv);
            decDisplay = null;
        } else {
            parseDescriptor(typeCode, itemIdx, true, cv);

            boolean flag = (typeCode == 1) && (itemIdx == 2 || itemIdx == 3);
            // An unset secondary half shows altBase as is, without the hundredths scaling applied
            // to stored values of sub rows 2 and 3.
            if (decVal == FC_MASTER) {
                decDisplay = String.valueOf(cv.altBase);
            } else {
                decDisplay = flag ? new java.text.DecimalFormat("0.0").format(decVal / 100.0F) : String.valueOf(decVal);
            }
        }

        String intDisplay;
        if (intVal == FC_MASTER) {
            intDisplay = String.valueOf(cv.base);
        } else {
            intDisplay = String.valueOf(intVal);
        }

        String builder;
        if (labels.periodPrefixes[typeCode][itemIdx].length() != 0) {
            builder = labels.periodPrefixes[typeCode][itemIdx] + intDisplay + labels.ruleDescriptions[typeCode][itemIdx] + decDisplay;
        } else {
            builder = labels.periodPrefixes[typeCode][itemIdx] + labels.ruleDescriptions[typeCode][itemIdx] + intDisplay;
        }

        builder += labels.unitLabels[labels.typeCodes[typeCode][itemIdx]];

        // Only a limit of 2 or more adds a marker; limit is not used for anything else.
        if (limit > 1) {
            if (singleMode) {
                builder += "且…";
            } else {
                builder += "或…";
            }
        }

        return builder;
    }

    // ========== Accessor Methods ==========

    public int getCount(int masterIdx) {
        // A null data yields 0 rather than an exception, and the stored signed byte is widened, so
        // a count set to 200 reads back as -56.
        if (data != null) {
            return (int) data.counts[masterIdx];
        }
        return 0;
    }

    public void setCount(int masterIdx, int count) {
        if (data != null) {
            // The cast keeps only the low 8 bits: 256 stores 0 and 200 stores -56.
            data.counts[masterIdx] = (byte) count;
        }
    }

    public boolean isEnabled(int masterIdx) {
        if (data != null) {
            // clearSlot stores 1 here, while reset leaves 0, so a slot is disabled until it is
            // cleared or set.
            return data.enabled[masterIdx] == 1;
        }
        return false;
    }

    public void setEnabled(int masterIdx, boolean val) {
        if (data != null) {
            data.enabled[masterIdx] = (byte) (val ? 1 : 0);
        }
    }

    public boolean isAvailable(int masterIdx, int entryIdx) {
        if (data != null) {
            // When data is null this defaults to true, the opposite of isEnabled's false.
            return data.available[masterIdx][entryIdx] != 0;
        }
        return true;
    }

    public void removeEntry(int masterIdx, int entryIdx) {
        // Nothing happens when the slot is empty. For example, with count 4, removing position 1
        // copies positions 2 and 3 into 1 and 2 and drops the count to 3; position 3 keeps its old
        // bytes but now lies beyond the count.
        if (data.counts[masterIdx] > 0) {
            // Shift the entries after the removed one to the left
            int lastIdx = data.counts[masterIdx] - 1; // Last entry index before removal
            int idx = entryIdx;
            while (idx < lastIdx) {
                // Load value from idx+1 (the next entry that will move up)
                int nextIdx = idx + 1;
                byte nextType = data.types[masterIdx][nextIdx];
                byte nextIndex = data.indexes[masterIdx][nextIdx];
                byte nextAvail = data.available[masterIdx][nextIdx];
                // The value is read and written back at the same (type, index) cell. Values live
                // in the SampleSet keyed by table and row, not by entry position, so only types,
                // indexes and available actually move. The raw stored halves are copied, so an
                // unset cell still reads as FC_MASTER afterwards.
                int nextMainVal = readRawHalf(masterIdx, nextType, nextIndex, 0);
                int nextSecondVal = readRawHalf(masterIdx, nextType, nextIndex, 4);

                // Store to current idx (shift left effect)
                data.types[masterIdx][idx] = nextType;
                data.indexes[masterIdx][idx] = nextIndex;
                data.available[masterIdx][idx] = nextAvail;
                setValue(masterIdx, nextType, nextIndex, nextMainVal, nextSecondVal);
                idx++;
            }
            data.counts[masterIdx]--;
        }
    }

    /**
     * Returns one big-endian half of a row, starting at byte start (0 for the primary value, 4 for
     * the secondary), with the same table selection as getValue but without substituting the
     * descriptor base for FC_MASTER.
     */
    private int readRawHalf(int masterIdx, int entryIdx, int subIdx, int start) {
        SampleSet ss = samples.get(masterIdx);
        byte[] row = entryIdx == 0 ? ss.mainTable[subIdx] : entryIdx == 1 ? ss.subTable[subIdx]
                : entryIdx == 2 ? ss.wideTable[subIdx] : entryIdx == 3 ? ss.shortTable[subIdx] : ss.endTable[subIdx];
        return ((row[start] & 0xFF) << 24) | ((row[start + 1] & 0xFF) << 16)
                | ((row[start + 2] & 0xFF) << 8) | (row[start + 3] & 0xFF);
    }

    public void clearSlot(int masterIdx) {
        // Empties the slot's entry list and makes it enabled with every position available; its
        // SampleSet rows and name are left as they are.
        data.counts[masterIdx] = 0;
        for (int j = 0; j < 16; j++) {
            data.types[masterIdx][j] = 0;
        }
        for (int j = 0; j < 16; j++) {
            data.indexes[masterIdx][j] = 0;
        }
        data.enabled[masterIdx] = 1;
        for (int j = 0; j < 16; j++) {
            data.available[masterIdx][j] = 1;
        }
    }

    /**
     * Returns the live object, so changes through it affect what save writes; after reload the
     * field holds the snapshot copy, so a reference returned earlier no longer matches it.
     */
    public MasterData getData() {
        return this.data;
    }

    /**
     * Check if master choice data changed (reload from persistent store).
     * If dirty is set, always return true (assume modified).
     * Otherwise, reload from disk and compare with current values.
     *
     * @param context Android context
     * @return true if data has changed, false if unchanged
     */
    public boolean reload(Context context) {
        // A pending change is reported without touching the disk or the current state.
        if (this.dirty) {
            return true;
        }

        // Save current state
        MasterData oldData = this.data.copy();
        ArrayList<SampleSet> oldSamples = this.samples;

        // Reload from persistent store
        reset();
        // The stored state is read on top of fresh defaults, so any field the store does not set
        // compares as its reset value.
        load(context);

        // Compare counts, types, indexes
        boolean changed = false;
        // Checks stop at the first difference, and names are not compared.
        if (!java.util.Arrays.equals(oldData.counts, this.data.counts)) {
            changed = true;
        } else {
            for (int i = 0; i < 16; i++) {
                if (!java.util.Arrays.equals(oldData.types[i], this.data.types[i]) ||
                    !java.util.Arrays.equals(oldData.indexes[i], this.data.indexes[i])) {
                    changed = true;
                    break;
                }
            }
        }

        // Compare enabled and available
        if (!changed && !java.util.Arrays.equals(oldData.enabled, this.data.enabled)) {
            changed = true;
        } else if (!changed) {
            for (int i = 0; i < 16; i++) {
                if (!java.util.Arrays.equals(oldData.available[i], this.data.available[i])) {
                    changed = true;
                    break;
                }
            }
        }

        // Compare sample sets
        if (!changed) {
            // Every row of all five tables in all 16 slots is compared byte for byte until one
            // differs.
            for (int k = 0; k < 16 && !changed; k++) {
                for (int i = 0; i < 8; i++) {
                    if (!java.util.Arrays.equals(oldSamples.get(k).mainTable[i], this.samples.get(k).mainTable[i])) {
                        changed = true;
                        break;
                    }
                }
                if (!changed) {
                    for (int i = 0; i < 6; i++) {
                        if (!java.util.Arrays.equals(oldSamples.get(k).subTable[i], this.samples.get(k).subTable[i])) {
                            changed = true;
                            break;
                        }
                    }
                }
                if (!changed) {
                    for (int i = 0; i < 40; i++) {
                        if (!java.util.Arrays.equals(oldSamples.get(k).wideTable[i], this.samples.get(k).wideTable[i])) {
                            changed = true;
                            break;
                        }
                    }
                }
                if (!changed) {
                    for (int i = 0; i < 12; i++) {
                        if (!java.util.Arrays.equals(oldSamples.get(k).shortTable[i], this.samples.get(k).shortTable[i])) {
                            changed = true;
                            break;
                        }
                    }
                }
                if (!changed) {
                    for (int i = 0; i < 6; i++) {
                        if (!java.util.Arrays.equals(oldSamples.get(k).endTable[i], this.samples.get(k).endTable[i])) {
                            changed = true;
                            break;
                        }
                    }
                }
            }
        }

        // Restore old state
        restore(oldData, oldSamples);

        // The values loaded from disk are discarded: memory goes back to the snapshot whatever the
        // result, so reload only reports differences and never applies them.
        return changed;
    }

    /**
     * Restore data and samples from another instance.
     */
    private void restore(MasterData restoredData, ArrayList<SampleSet> restoredSamples) {
        // data becomes the snapshot copy, not the object held before reload.
        this.data = restoredData;
        this.samples = restoredSamples;
    }
}
