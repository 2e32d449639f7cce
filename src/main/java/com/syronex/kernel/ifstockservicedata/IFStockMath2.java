/*
 * A cursor over a byte array that reads and writes booleans, bytes, chars, shorts, ints and longs,
 * moving the shared offset forward by each value's width. Numbers go through readValue and
 * writeValue, which put the least significant byte first, while chars are stored high byte first.
 * The static size getters give the widths callers use to size buffers, and init points a reused
 * instance at a new buffer and start index. No bounds are checked, so running past the end throws
 * ArrayIndexOutOfBoundsException.
 */
package com.syronex.kernel.ifstockservicedata;

public class IFStockMath2 {
    public IFStockMath2(byte[] buf) {
	buffer = buf;
	offset = 0;
    }

    public void init(byte[] buf, int index) {
	buffer = buf;
	offset = index;
    }

    public int getOffset() {
	return offset;
    }

    public void setOffset(int index) {
	offset = index;
    }

    public boolean getBoolean() {
	// Any nonzero byte reads as true, while setBoolean only ever writes 0 or 1.
	return ((byte) readValue(1) == 0) ? false : true;
    }

    public static int getBooleanSize() {
	return 1;
    }

    public void getBooleanArray(boolean[] ba) {
	for (int i = 0; i < ba.length; i++) {
	    ba[i] = getBoolean();
	}
    }

    public byte getByte() {
	return (byte) readValue(1);
    }

    public static int getByteSize() {
	return 1;
    }

    public void getByteArray(byte[] ba) {
	for (int i = 0; i < ba.length; i++) {
	    ba[i] = getByte();
	}
    }

    public char getChar() {
	// readValue puts the first byte in the low half, so swapping makes it the high half: bytes
	// 0x12 0x34 give 0x3412 from readValue and char 0x1234 here, the same order getCharArray
	// reads.
	long value = readValue(2);
	long c1 = (value & 0x00ff) << 8;
	long c2 = (value >> 8) & 0x00ff;
	return (char) (c1 + c2);
    }

    public static int getCharSize() {
	return 2;
    }

    public void getCharArray(char[] ca) {
	for (int i = 0; i < ca.length; i++) {
	    short c1 = (short) ((getByte() & 0x00ff) << 8);
	    short c2 = (short) (getByte() & 0x00ff);
	    ca[i] = (char) (c1 + c2);
	}
    }

    public short getShort() {
	// The cast keeps the low 16 bits, so bytes 0xFF 0xFF become 0xFFFF and read as -1; getInt
	// narrows to 32 bits the same way.
	return (short) readValue(2);
    }

    public static int getShortSize() {
	return 2;
    }

    public void getShortArray(short[] sa) {
	for (int i = 0; i < sa.length; i++) {
	    sa[i] = (short) readValue(2);
	}
    }

    public int getInt() {
	return (int) readValue(4);
    }

    public static int getIntSize() {
	return 4;
    }

    public void getIntArray(int[] ia) {
	for (int i = 0; i < ia.length; i++) {
	    ia[i] = (int) readValue(4);
	}
    }

    public long getLong() {
	return readValue(8);
    }

    public static int getLongSize() {
	return 8;
    }

    public void getLongArray(long[] la) {
	for (int i = 0; i < la.length; i++) {
	    la[i] = readValue(8);
	}
    }

    public void setBoolean(boolean value) {
	writeValue((value == false) ? 0 : 1, 1);
    }

    public void setBooleanArray(boolean[] ba) {
	for (int i = 0; i < ba.length; i++) {
	    setBoolean(ba[i]);
	}
    }

    public void setByte(byte value) {
	writeValue(value, 1);
    }

    public void setByteArray(byte[] ba) {
	for (int i = 0; i < ba.length; i++) {
	    setByte(ba[i]);
	}
    }

    public void setChar(char value) {
	// Swapping before the low-first write puts the high byte first, so char 0x1234 is stored as
	// 0x12 then 0x34, matching setCharArray.
	long c1 = (value & 0x00ff) << 8;
	long c2 = (value >> 8) & 0x00ff;
	writeValue((char) (c1 + c2), 2);
    }

    public void setCharArray(char[] ca) {
	for (int i = 0; i < ca.length; i++) {
	    setByte((byte) (ca[i] >> 8));
	    setByte((byte) (ca[i] & 0x00ff));
	}
    }

    public void setShort(short value) {
	writeValue(value, 2);
    }

    public void setShortArray(short[] sa) {
	for (int i = 0; i < sa.length; i++) {
	    writeValue(sa[i], 2);
	}
    }

    public void setInt(int value) {
	writeValue(value, 4);
    }

    public void setIntArray(int[] ia) {
	for (int i = 0; i < ia.length; i++) {
	    writeValue(ia[i], 4);
	}
    }

    public void setLong(long value) {
	writeValue(value, 8);
    }

    public void setLongArray(long[] la) {
	for (int i = 0; i < la.length; i++) {
	    writeValue(la[i], 8);
	}
    }

    private long readValue(int byteCount) {
	int shift = 0;
	long v = 0;
	for (int i = 0; i < byteCount; i++) {
	    byte b = buffer[offset];
	    // Masking to 0..255 keeps a byte of 0x80 or more from sign-extending into higher bits;
	    // with 8 bytes the last one lands in bits 56–63, so the long is negative when its top bit
	    // is set.
	    v = v + (((long) (b & 0x00ff)) << shift);
	    shift += 8;
	    offset++;
	}
	return v;
    }

    private void writeValue(long value, int byteCount) {
	int shift = 0;
	for (int i = 0; i < byteCount; i++) {
	    // For byteCount under 8 the higher bytes of value are dropped, so setInt(-1) writes four
	    // 0xFF bytes.
	    byte b = (byte) ((value >> shift) & 0x00ff);
	    buffer[offset] = b;
	    shift += 8;
	    offset++;
	}
    }

    private int offset = 0;
    private byte[] buffer = null;
}
