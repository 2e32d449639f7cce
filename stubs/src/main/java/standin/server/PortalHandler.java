// Stand-in for the portal service (sid 48) of the market-data server: answers the line test with
// the time and, on CONNECT_SERVICE, runs the on-connect push of each listed service it serves
// (as PortalServiceEncDecClient encodes and decodes them).
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class PortalHandler implements ServiceHandler {
	static final int SID = 48;

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		switch ((int) in.GetValue(8)) {
		case 0x92: // LINETEST
			LocalDateTime now = LocalDateTime.now();
			c.send(SID, new BitWriter().put(0x92, 8).put(now.getYear(), 12).put(now.getMonthValue(), 4)
					.put(now.getDayOfMonth(), 6).put(now.getHour(), 6).put(now.getMinute(), 6).put(now.getSecond(), 6));
			break;
		case 0x90: // CONNECT_SERVICE
			for (int sid : serviceList(in)) {
				ServiceHandler h = c.handler(sid);
				if (h != null && sid != SID)
					h.onConnect(c);
			}
			break;
		default:
			break;
		}
	}

	/** Groups of up to 4 ascending ids: first id in 6-bit chunks, 2-bit count-1, 2-bit gaps-1, 1-bit more. */
	static List<Integer> serviceList(DecodePacketValue in) {
		List<Integer> ids = new ArrayList<>();
		do {
			int sid = 0;
			int chunk;
			do {
				chunk = (int) in.GetValue(6);
				sid += chunk;
			} while (chunk == 63);
			ids.add(sid);
			int more = (int) in.GetValue(2);
			for (int i = 0; i < more; i++) {
				sid += (int) in.GetValue(2) + 1;
				ids.add(sid);
			}
		} while (in.GetValue(1) == 1);
		return ids;
	}
}
