// Stand-in for the market-data server's side of one app connection: splits the app's request
// frames (check byte, service id chunks, version, length), hands each to its service's handler,
// and frames the answers the way StockProcessor.decodeRecvBuffer reads them (0xF ... 0xED).
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public class Connection implements Runnable {
	/** Payload bits per answer frame: the length field is 12 bits at most, header and end byte included. */
	static final int MAX_PAYLOAD_BITS = 4000 * 8;

	private final StandInServer server;
	private final Socket socket;
	private final Map<Integer, ServiceHandler> handlers = new TreeMap<>();
	/** The requests of the services a test holds (StandInServer.hold), answered in order once let go. */
	private final ExecutorService held = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "standin-held");
		t.setDaemon(true);
		return t;
	});
	private byte[] buf = new byte[4096];
	private int len;

	Connection(StandInServer server, Socket socket, Map<Integer, Supplier<ServiceHandler>> services) {
		this.server = server;
		this.socket = socket;
		services.forEach((sid, make) -> handlers.put(sid, make.get()));
	}

	public StandInServer server() {
		return server;
	}

	public MarketData data() {
		return server.data();
	}

	/** This connection's handler of a service, or null when the stand-in does not serve it. */
	public ServiceHandler handler(int sid) {
		return handlers.get(sid);
	}

	@Override
	public void run() {
		try (Socket s = socket) {
			s.setSoTimeout(500);
			InputStream in = s.getInputStream();
			long nextTick = System.currentTimeMillis() + server.pushMillis();
			while (true) {
				try {
					if (len == buf.length)
						buf = Arrays.copyOf(buf, buf.length * 2);
					int n = in.read(buf, len, buf.length - len);
					if (n < 0)
						break;
					len += n;
					readFrames();
				} catch (SocketTimeoutException e) {
					// no request: time for the pushes
				}
				if (System.currentTimeMillis() >= nextTick) {
					for (ServiceHandler h : handlers.values())
						h.onTick(this);
					nextTick = System.currentTimeMillis() + server.pushMillis();
				}
			}
		} catch (IOException e) {
			// the app closed the link (its second socket does so at once)
		}
		server.closed(this);
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void readFrames() throws IOException {
		while (len >= 4) {
			DecodePacketValue head = new DecodePacketValue(len, buf);
			head.SetStartPos(1, 0);
			int sid = 0;
			int chunk;
			do {
				chunk = (int) head.GetValue(6);
				sid += chunk;
			} while (chunk == 63 && head.GetAbsBitPos() + 6 <= len * 8);
			head.GetValue(6); // the service's protocol version
			int width = new int[] { 4, 8, 10, 12 }[(int) head.GetValue(2)];
			if (head.GetAbsBitPos() + width > len * 8)
				return;
			int frameLen = (int) head.GetValue(width);
			if (frameLen * 8 < head.GetAbsBitPos()) {
				drop(1); // not a frame start
				continue;
			}
			if (frameLen > len)
				return;
			DecodePacketValue in = new DecodePacketValue(frameLen, Arrays.copyOf(buf, frameLen));
			in.SetStartPos(head.GetBytePos(), head.GetBitPos());
			drop(frameLen);
			ServiceHandler h = handlers.get(sid);
			CountDownLatch hold = server.held(sid);
			if (h != null && hold != null)
				held.execute(() -> answerHeld(hold, h, in));
			else if (h != null)
				h.onRequest(this, in);
		}
	}

	private void answerHeld(CountDownLatch hold, ServiceHandler h, DecodePacketValue in) {
		try {
			hold.await();
			h.onRequest(this, in);
		} catch (InterruptedException | IOException e) {
			// the test ended, or the app closed the link
		}
	}

	private void drop(int n) {
		System.arraycopy(buf, n, buf, 0, len - n);
		len -= n;
	}

	/** Sends one message (a reply type and its body) of a service. */
	public void send(int sid, BitWriter message) throws IOException {
		send(sid, List.of(message));
	}

	/**
	 * Sends messages of a service, as many in one frame as fit. The app decodes a frame's messages
	 * one after another, so a message never spans two frames.
	 */
	public synchronized void send(int sid, List<BitWriter> messages) throws IOException {
		BitWriter payload = new BitWriter();
		for (BitWriter m : messages) {
			if (payload.bitLength() > 0 && payload.bitLength() + m.bitLength() > MAX_PAYLOAD_BITS) {
				writeFrame(sid, payload);
				payload = new BitWriter();
			}
			payload.append(m);
		}
		if (payload.bitLength() > 0)
			writeFrame(sid, payload);
	}

	private void writeFrame(int sid, BitWriter payload) throws IOException {
		BitWriter head = new BitWriter().put(0xF, 4).putChunks(sid);
		int[] widths = { 6, 8, 10, 12 };
		int sel = 0;
		int endOffset;
		while (true) {
			endOffset = (head.bitLength() + 2 + widths[sel] + payload.bitLength() + 7) / 8;
			if (endOffset < (1 << widths[sel]))
				break;
			if (sel == 3) // the app would read a wrapped length
				throw new IllegalArgumentException("a frame of " + endOffset + " bytes: its length outgrows 12 bits");
			sel++;
		}
		head.put(sel, 2).put(endOffset, widths[sel]).append(payload);
		byte[] frame = Arrays.copyOf(head.toBytes(), endOffset + 1);
		frame[endOffset] = (byte) 0xED;
		OutputStream out = socket.getOutputStream();
		out.write(frame);
		out.flush();
	}
}
