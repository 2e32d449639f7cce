/*
 * Runs ETPubsMega against a local BrokerGateway that listens on the port of the app's gateway
 * address string. Before each test, keytool writes a fresh RSA PKCS#12 keystore, which the
 * connector uses to sign orders. One test submits an order, finds it in the order query, cancels
 * it and sees the query come back empty. The other checks three failures and their error texts: a
 * wrong account password, a wrong keystore password, and a closed gateway.
 */
package com.syronex.kernel.talkwith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syronex.ap.atom.R;
import com.syronex.kernel.talkwith.mega.ETPubsMega;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.gateway.BrokerGateway;

/**
 * The connectors' common base against the broker gateway stand-in, at the address the app's
 * setting gives: a signed order is taken, shows in the order query, and a cancel takes it out.
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerGatewayOrderTest {
	/**
	 * Created per test in setUp and closed in tearDown.
	 */
	private BrokerGateway gateway;
	private String url;
	private File p12;

	@Before
	public void setUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Only the port is taken from this address, so the gateway listens exactly where
		// setCGIPath later points the connector.
		url = context.getString(R.string.MEGA_FORMAL_GATEWAY_ADDR);
		// Tests run in target/work; the data file is the project's stubs/data/broker.txt.
		gateway = new BrokerGateway(URI.create(url).getPort(), Path.of("../..").resolve(BrokerGateway.DEFAULT_DATA));
		// Only a unique temporary path is wanted; the empty file is deleted so that keytool
		// creates the keystore itself rather than finding an empty file there.
		p12 = File.createTempFile("order-test", ".p12");
		Files.delete(p12.toPath());
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keyalg", "RSA", "-keysize", "2048", "-alias", "user", "-dname", "CN=A123456789, O=Test",
				"-validity", "30", "-storetype", "PKCS12", "-keystore", p12.getPath(),
				"-storepass", "pin1234", "-keypass", "pin1234").inheritIO().start();
		// Waits for keytool to finish and requires exit code 0, so the keystore exists before any
		// order is signed.
		assertEquals(0, keytool.waitFor());
	}

	@After
	public void tearDown() {
		gateway.close();
		p12.delete();
	}

	/**
	 * Builds a buy/sell-0 order for stock 2330 on 20240102 with 1000 shares per lot. For example,
	 * order(2, 5850000) is 2 × 1000 = 2000 shares, as the query row checks, at price 5850000
	 * unchanged.
	 */
	private static StockOrderDetail order(long lots, long price) {
		StockOrderDetail d = new StockOrderDetail();
		d.m_StockID = "2330";
		d.m_strDate = "20240102";
		d.setBuySell((byte) 0);
		d.nVolume = lots;
		d.nUnit = 1000;
		d.nPrice = price;
		return d;
	}

	@Test(timeout = 60000)
	public void placedOrderShowsInQueryAndCancelTakesItOut() {
		ETPubsMega pubs = new ETPubsMega(0, "", "", "");
		pubs.setCGIPath(url);
		String account = "A123456789&0012345";

		assertEquals(PubsDef.ET_RETURN_SUCESS, pubs.ETStkSubmitOrder("7000", account, "1234", p12.getPath(), "pin1234", order(2, 5850000)));
		// The submit reply splits on '@': field 2 is the new order number and field 3 must be
		// "0!".
		String[] reply = pubs.getRetMsg().split("@");
		assertEquals("0!", reply[3]);
		String orderNo = reply[2];
		// The first packet the gateway received must name the function and carry Q7 and Q9, the
		// signature and certificate serial fields in the layout TwcaSignTest builds.
		String packet = gateway.received().get(0);
		assertTrue(packet.startsWith("|FN=StkSubmitOrder|"));
		assertTrue(packet.contains("|Q7=") && packet.contains("|Q9="));

		assertEquals(PubsDef.ET_RETURN_SUCESS, pubs.ETStkQueryOrder("7000", account, "1234", "20240102", 1));
		// Query replies put the row count before the first '!' and then one row per '!', with
		// fields split on '@'.
		String[] rows = pubs.getRetMsg().split("!");
		assertEquals("1", rows[0]);
		String[] row = rows[1].split("@");
		assertEquals(orderNo, row[1]);
		assertEquals("2330", row[3]);
		assertEquals("2000", row[4]);
		assertEquals("5850000", row[8]);

		StockOrderDetail cancel = order(2, 5850000);
		cancel.nCancelOrChange = (byte) PubsDef.ET_CANCEL_ORDER;
		// The cancel names its target by the order number from the submit reply, joined with '&'
		// to the stock name.
		cancel.m_SerialNo = orderNo + "&台積電";
		assertEquals(PubsDef.ET_RETURN_SUCESS, pubs.ETCancelChangeOrder("7000", account, "1234", p12.getPath(), "pin1234", cancel));
		assertEquals(PubsDef.ET_RETURN_SUCESS, pubs.ETStkQueryOrder("7000", account, "1234", "20240102", 1));
		// Count 0 with no rows, so the cancelled order no longer shows.
		assertEquals("0!", pubs.getRetMsg());
	}

	@Test(timeout = 60000)
	public void wrongPasswordAndUnreachableGatewayFail() {
		ETPubsMega pubs = new ETPubsMega(0, "", "", "");
		pubs.setCGIPath(url);
		// The wrong account password is rejected with an error text. The wrong keystore password
		// fails while signing, and the closed gateway fails the connection.
		assertEquals(PubsDef.ET_RETURN_FAIL, pubs.ETStkSubmitOrder("7000", "A123456789&0012345", "bad", p12.getPath(), "pin1234", order(1, 5850000)));
		assertEquals("密碼錯誤", pubs.getErrorMsg());
		assertEquals(PubsDef.ET_RETURN_FAIL, pubs.ETStkSubmitOrder("7000", "A123456789&0012345", "1234", p12.getPath(), "wrong", order(1, 5850000)));
		assertEquals("GenerateCertSignPacket()簽章失敗", pubs.getErrorMsg());
		gateway.close();
		assertEquals(PubsDef.ET_RETURN_FAIL, pubs.ETStkQueryOrder("7000", "A123456789&0012345", "1234", "20240102", 1));
		assertEquals("[GATEWAY]主機連線失敗", pubs.getErrorMsg());
	}
}
