// Stand-in for the market-data server's bit packer: writes fields most significant bit first, bit
// after bit with no byte alignment, as the app's DecodePacketValue reads them.
package standin.server;

import java.io.ByteArrayOutputStream;

public class BitWriter {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private int cur;
	private int used;

	/** Writes the low len bits of v (len up to 32); negative values go out as two's complement. */
	public BitWriter put(long v, int len) {
		for (int i = len - 1; i >= 0; i--) {
			cur = (cur << 1) | (int) ((v >> i) & 1);
			if (++used == 8) {
				bytes.write(cur);
				cur = 0;
				used = 0;
			}
		}
		return this;
	}

	public BitWriter put(boolean b) {
		return put(b ? 1 : 0, 1);
	}

	/** A service id as 6-bit chunks: 63 means another chunk follows (70 goes out as 63, 7). */
	public BitWriter putChunks(int v) {
		while (v >= 63) {
			put(63, 6);
			v -= 63;
		}
		return put(v, 6);
	}

	/** A 2-bit selector for the first width that holds v, then v in that width. */
	public BitWriter putSized(long v, int... widths) {
		int sel = 0;
		while (sel < widths.length - 1 && (v < 0 || v >= (1L << widths[sel])))
			sel++;
		return put(sel, 2).put(v, widths[sel]);
	}

	/** As putSized, for a signed value read back with sign extension. */
	public BitWriter putSizedSigned(long v, int... widths) {
		int sel = 0;
		while (sel < widths.length - 1 && (v >= (1L << (widths[sel] - 1)) || v < -(1L << (widths[sel] - 1))))
			sel++;
		return put(sel, 2).put(v, widths[sel]);
	}

	/** UTF-16 characters, high byte first. */
	public BitWriter putChars(String s) {
		for (int i = 0; i < s.length(); i++)
			put(s.charAt(i), 16);
		return this;
	}

	public BitWriter append(BitWriter other) {
		byte[] b = other.bytes.toByteArray();
		for (byte x : b)
			put(x & 0xff, 8);
		return put(other.cur, other.used);
	}

	public int bitLength() {
		return bytes.size() * 8 + used;
	}

	/** The bits written so far, the last byte zero-padded. */
	public byte[] toBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(bytes.toByteArray());
		if (used > 0)
			out.write(cur << (8 - used));
		return out.toByteArray();
	}
}
