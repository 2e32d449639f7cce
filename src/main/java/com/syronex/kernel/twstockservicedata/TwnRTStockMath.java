/*
 * Sequential little-endian encoder and decoder over a byte array. init sets the buffer and a
 * cursor offset, and each get or set call reads or writes a fixed number of bytes at the cursor
 * and advances it by that many. An instance built with a null buffer needs init before use, and
 * the shared cursor must be repositioned between separate records. Chars are the exception: they
 * are stored high byte first.
 */
package com.syronex.kernel.twstockservicedata;

public class TwnRTStockMath
{
  private int offset = 0;

  private byte[] buffer = null;

  public TwnRTStockMath(byte[] buffer)
  {
    this.buffer = buffer;
    this.offset = 0;
  }

  public void init(byte[] buffer, int offset) {
    this.buffer = buffer;
    this.offset = offset;
  }

  public int getOffset() {
    return this.offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public boolean getBoolean()
  {
    return (byte)(int)readBits(getBooleanSize()) != 0;
  }

  public void getBooleanArray(boolean[] out_values)
  {
    for (int i = 0; i < out_values.length; i++)
      out_values[i] = getBoolean();
  }

  public byte getByte()
  {
    // readBits yields a value from 0 to 255, and the byte cast restores the sign, so 0xFF reads
    // back as -1.
    return (byte)(int)readBits(getByteSize());
  }

  public void getByteArray(byte[] out_values)
  {
    for (int i = 0; i < out_values.length; i++)
      out_values[i] = getByte();
  }

  public char getChar()
  {
    long s = readBits(getCharSize());

    // readBits assembles the two bytes low-first, and this swap makes the result high-byte-first.
    // For example, bytes 0x00 0x41 give s = 0x4100 and return 'A' (0x0041).
    return (char)(int)(((s & 0xFF) << 8) + (s >> 8 & 0xFF));
  }

  public void getCharArray(char[] out_values)
  {
    for (int i = 0; i < out_values.length; i++)
    {
      // Reads the high byte and then the low byte directly, matching getChar's order.
      out_values[i] = (char)(short)((short)((short)(getByte() & 0xFF) << 8) + (short)(getByte() & 0xFF));
    }
  }

  public short getShort()
  {
    return (short)(int)readBits(getShortSize());
  }

  public void getShortArray(short[] out_values)
  {
    for (int i = 0; i < out_values.length; i++)
      out_values[i] = (short)(int)readBits(getShortSize());
  }

  public int getInt()
  {
    return (int)readBits(getIntSize());
  }

  public void getIntArray(int[] out_values)
  {
    for (int i = 0; i < out_values.length; i++)
      out_values[i] = (int)readBits(getIntSize());
  }

  public long getLong()
  {
    return readBits(getLongSize());
  }

  public void getLongArray(long[] out_values)
  {
    for (int i = 0; i < out_values.length; i++)
      out_values[i] = readBits(getLongSize());
  }

  public void setBoolean(boolean value)
  {
    long tmpvalue = value ? 1 : 0;
    writeBits(tmpvalue, getBooleanSize());
  }

  public void setBooleanArray(boolean[] values)
  {
    for (int i = 0; i < values.length; i++)
      setBoolean(values[i]);
  }

  public void setByte(byte value)
  {
    writeBits(value, getByteSize());
  }

  public void setByteArray(byte[] values) {
    for (int i = 0; i < values.length; i++)
      setByte(values[i]);
  }

  public void setChar(char value)
  {
    // Swaps the bytes before the low-first write so the high byte lands first, the inverse of
    // getChar.
    value = (char)(((value & 0xFF) << '\b') + (value >> '\b' & 0xFF));
    writeBits(value, getCharSize());
  }

  public void setCharArray(char[] values)
  {
    for (int i = 0; i < values.length; i++)
    {
      setByte((byte)(values[i] >> '\b'));
      setByte((byte)(values[i] & 0xFF));
    }
  }

  public void setShort(short value)
  {
    writeBits(value, getShortSize());
  }

  public void setShortArray(short[] values)
  {
    for (int i = 0; i < values.length; i++)
      writeBits(values[i], getShortSize());
  }

  public void setInt(int value)
  {
    writeBits(value, getIntSize());
  }

  public void setIntArray(int[] values)
  {
    for (int i = 0; i < values.length; i++)
      writeBits(values[i], getIntSize());
  }

  public void setLong(long value)
  {
    writeBits(value, getLongSize());
  }

  public void setLongArray(long[] values)
  {
    for (int i = 0; i < values.length; i++)
      writeBits(values[i], getLongSize());
  }

  /**
   * Accumulates nbyte bytes, least significant first; for example, bytes 0x34 0x12 give 0x1234.
   * There is no bounds check, so reading past the buffer end throws
   * ArrayIndexOutOfBoundsException.
   */
  private long readBits(int nbyte)
  {
    int count = 0;
    int bit = 0;
    long value = 0L;
    while (count < nbyte) {
      value += (long)(this.buffer[this.offset] & 0xFF) << bit;
      bit += 8;
      count++;
      this.offset += 1;
    }
    return value;
  }

  private void writeBits(long value, int nbyte)
  {
    int count = 0;
    int bit = 0;
    while (count < nbyte) {
      // Emits the low 8 bits of value at each step, so when nbyte is below 8 the higher bits are
      // dropped.
      this.buffer[this.offset] = ((byte)(int)(value >> bit & 255L));
      bit += 8;
      count++;
      this.offset += 1;
    }
  }

  public static int getBooleanSize() {
    return 1;
  }

  public static int getByteSize() {
    return 1;
  }

  public static int getCharSize() {
    return 2;
  }

  public static int getIntSize() {
    return 4;
  }

  public static int getLongSize() {
    return 8;
  }

  public static int getShortSize() {
    return 2;
  }
}
