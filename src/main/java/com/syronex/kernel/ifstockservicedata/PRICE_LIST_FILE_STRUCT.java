/*
 * Packs one record, a flag byte followed by four 4-byte numbers stored low byte first (two prices,
 * a count and a volume), into a 17-byte array and back. SetBytes rejects any array whose length is
 * not exactly GetSize(), and GetBytes allocates a new array on each call.
 */
package com.syronex.kernel.ifstockservicedata;

public class PRICE_LIST_FILE_STRUCT {
    public static int GetSize() {
	return (1 + NUM_SIZE * 3 + 4);
    }

    public boolean SetBytes(byte[] data) {
	if (data.length != GetSize()) {
	    return false;
	}

	flag = data[0];

	priceA = 0;
	for (int i = 0; i < NUM_SIZE; i++) {
	    // Masking stops bytes of 0x80 or more from sign-extending; in a long, bytes FF FF FF FF
	    // read as 4294967295, not -1.
	    long b = data[1 + i] & 0x00ff;
	    priceA += b << (i * 8);
	}

	priceB = 0;
	for (int i = 0; i < NUM_SIZE; i++) {
	    // H_NUM_SIZE is 5, so priceB starts right after the flag and the 4 bytes of priceA.
	    long b = data[H_NUM_SIZE + i] & 0x00ff;
	    priceB += b << (i * 8);
	}

	count = 0;
	for (int i = 0; i < NUM_SIZE; i++) {
	    // count is an int, so the compound add narrows the long sum and a top byte of 0x80 or more
	    // makes count negative.
	    long b = data[(NUM_SIZE * 2 + 1) + i] & 0x00ff;
	    count += b << (i * 8);
	}

	volume = 0;
	for (int i = 0; i < NUM_SIZE; i++) {
	    long b = data[(NUM_SIZE * 3 + 1) + i] & 0x00ff;
	    volume += b << (i * 8);
	}

	return true;
    }

    public byte[] GetBytes() {
	byte[] data = new byte[GetSize()];

	int index = 0;

	data[index] = flag;
	index++;

	for (int i = 0; i < NUM_SIZE; i++) {
	    // Shifting and masking keep only the low 32 bits; higher bits of a long price are not
	    // stored.
	    long b = priceA >> (i * 8);
	    b = b & 0x00ff;
	    data[index + i] = (byte) b;
	}
	index += NUM_SIZE;
	for (int i = 0; i < NUM_SIZE; i++) {
	    long b = priceB >> (i * 8);
	    b = b & 0x00ff;
	    data[index + i] = (byte) b;
	}
	index += NUM_SIZE;
	for (int i = 0; i < NUM_SIZE; i++) {
	    long b = count >> (i * 8);
	    b = b & 0x00ff;
	    data[index + i] = (byte) b;
	}

	index += NUM_SIZE;
	for (int i = 0; i < NUM_SIZE; i++) {
	    long b = volume >> (i * 8);
	    b = b & 0x00ff;
	    data[index + i] = (byte) b;
	}

	return data;
    }

    private byte flag = 0;
    private long priceA = 0;
    private long priceB = 0;
    private int count = 0;

    private long volume = 0;

    private static final int NUM_SIZE = 4;
    private static final int H_NUM_SIZE = (1 + NUM_SIZE);
}
