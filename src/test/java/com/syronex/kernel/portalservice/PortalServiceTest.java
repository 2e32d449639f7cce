/*
 * Drives PortalService's request encoding and reply decoding, and PortalSocket's receive path,
 * with no server of the kernel's own. payloadOf encodes a request through OnOrderRequest, checks
 * the frame header and leaves the reader at the payload, whose first 8 bits are a command code.
 * The line-test case then feeds a hand-built reply to OnOrderDecode and reads the decoded time
 * back through ReadData. The socket case sends 4400 raw bytes from a loopback server and polls
 * CopyRecvData until they have all arrived.
 */
package com.syronex.kernel.portalservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.ENCODE_RESULT;
import com.syronex.kernel.common.EncodePacketValue;
import com.syronex.kernel.common.ThreadMessageQueue;
import com.syronex.kernel.portalservicedata.PS_READ_LINETEST;
import com.syronex.kernel.portalservicedata.PortalServiceReadDefine;
import com.syronex.kernel.stockservice.PortalSocket;
import com.syronex.kernel.stockservice.StockProcessor;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The portal's line test and service list, as the kernel frames them and DecodePacketValue reads them. */
@RunWith(RobolectricTestRunner.class)
public class PortalServiceTest {
	/**
	 * JUnit makes a new test object for each test, so each test gets its own portal; the codec
	 * tests call Create on it before encoding.
	 */
	private final PortalService portal = new PortalService();

	/** Reads a client frame's header up to its payload: sid 48, protocol version 1, the total length. */
	private DecodePacketValue payloadOf(int request, Object body) {
		ENCODE_RESULT out = new ENCODE_RESULT();
		assertTrue(portal.OnOrderRequest(request, body, out));
		DecodePacketValue frame = new DecodePacketValue(out.len, out.data);
		// The leading 8 bits are skipped without a check.
		frame.GetValue(8);
		assertEquals(48, frame.GetValue(6));
		assertEquals(1, frame.GetValue(6));
		// The 2-bit selector picks the length field's width; selector 2, for example, means a
		// 10-bit length, which must equal the frame's whole byte count out.len.
		int width = new int[] {4, 8, 10, 12}[(int) frame.GetValue(2)];
		assertEquals(out.len, frame.GetValue(width));
		return frame;
	}

	@Test
	public void lineTestRequestIsFramedAndItsReplySetsTheServerTime() {
		portal.Create(new ThreadMessageQueue(), 48, 10048);
		DecodePacketValue request = payloadOf(PortalServiceRequestDefine.LINETEST, null);
		assertEquals(0x92, request.GetValue(8));

		EncodePacketValue reply = new EncodePacketValue(48, (byte) 1);
		// Value and width pairs: the echoed 0x92 code, then a 12-bit year, 4-bit month and 6 bits
		// each for day, hour, minute and second.
		int[][] fields = {{0x92, 8}, {2024, 12}, {5, 4}, {17, 6}, {9, 6}, {30, 6}, {59, 6}};
		for (int[] f : fields)
			reply.SetValue(f[0], f[1]);
		int len = reply.GetEncodeByteLen();
		portal.OnOrderDecode(len, new DecodePacketValue(len, reply.GetEncodeBuffer()));

		PS_READ_LINETEST time = new PS_READ_LINETEST();
		portal.ReadData(PortalServiceReadDefine.LAST_LINETEST, time);
		assertEquals("2024-5-17 9:30:59", time.year + "-" + time.month + "-" + time.day + " " + time.hour + ":" + time.min + ":" + time.second);
		// Only that the stamp is above zero is checked, since its value depends on when the test
		// runs.
		assertTrue(time.lLastRecvLineTestMillis > 0);
	}

	@Test
	public void connectServiceGroupsIdsThatLieWithinFourOfEachOther() {
		portal.Create(new ThreadMessageQueue(), 48, 10048);
		PS_REQUEST_SERVICE ids = new PS_REQUEST_SERVICE((byte) 4);
		ids.ServiceList = new byte[] {1, 2, 6, 40};
		ids.nCount = 4;
		DecodePacketValue request = payloadOf(PortalServiceRequestDefine.CONNECT_SERVICE, ids);
		assertEquals(0x90, request.GetValue(8));
		// group 1: first id 1, two more at gaps 1 and 4; group 2: 40 alone
		long[] expected = {1, 2, 0, 3, 1, 40, 0, 0};
		// Ids 1, 2, 6 go out as 6-bit first id 1, a 2-bit count of 2 more and 2-bit gaps sent one
		// less (2 - 1 → 0, 6 - 2 → 3); 40 - 6 = 34 is too far, so a 1-bit 1 starts group two: id
		// 40, count 0, then a closing 1-bit 0.
		int[] widths = {6, 2, 2, 2, 1, 6, 2, 1};
		for (int i = 0; i < widths.length; i++)
			assertEquals("field " + i, expected[i], request.GetValue(widths[i]));
	}

	/** Replies that come together, more than the portal socket's first buffer holds (4096 bytes), with nothing after them: all are handed on. */
	@Test
	public void repliesThatComeTogetherAreAllHandedOn() throws Exception {
		// Port 0 lets the system pick a free port, and the listener binds to loopback only.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			PortalSocket socket = new PortalSocket(0, new StockProcessor());
			socket.Create();
			socket.Connect(server.getInetAddress().getHostAddress(), server.getLocalPort(), 10000);
			// got has room for all 4400 bytes, and values i cast to byte repeat every 256, so a
			// lost or reordered block shows up in the comparison.
			byte[] replies = new byte[4400], got = new byte[8192];
			for (int i = 0; i < replies.length; i++)
				replies[i] = (byte) i;
			server.accept().getOutputStream().write(replies);
			int len = 0;
			// Polls every 50 ms, appending each read at offset len, until 4400 bytes are in or 3
			// seconds pass; a short total then fails the array comparison.
			for (long until = System.currentTimeMillis() + 3000; len < replies.length && System.currentTimeMillis() < until; Thread.sleep(50))
				len += socket.CopyRecvData(got, len, got.length);
			socket.Destroy();
			assertArrayEquals(replies, Arrays.copyOf(got, len));
		}
	}
}
