// Stand-in for one service of the market-data server: each service id the app talks to gets one
// class that decodes its requests and encodes its answers from the data file.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;

public interface ServiceHandler {
	/** One request frame of this service; in stands at its payload. */
	void onRequest(Connection c, DecodePacketValue in) throws IOException;

	/** The portal's CONNECT_SERVICE named this service: send what its data server sends first. */
	default void onConnect(Connection c) throws IOException {
	}

	/** Runs every few seconds while the connection is open, for the update pushes. */
	default void onTick(Connection c) throws IOException {
	}
}
