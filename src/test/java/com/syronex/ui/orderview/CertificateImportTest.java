package com.syronex.ui.orderview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syronex.ap.atom.R;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.gateway.BrokerGateway;

/**
 * Importing a certificate file (.p12 made by keytool) for a bound account: the password dialog,
 * the copy into the app's certificate folder, and the record that order screens check; and the
 * order password asked before an order.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateImportTest {
	private BrokerGateway gateway;
	private Context context;
	private File p12;
	/**
	 * Stays -1 until a handler or listener reports a code.
	 */
	private int result = -1;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		int port = URI.create(context.getString(R.string.MEGA_FORMAL_GATEWAY_ADDR)).getPort();
		// Tests run in target/work; the data file is the project's stubs/data/broker.txt.
		gateway = new BrokerGateway(port, Path.of("../..").resolve(BrokerGateway.DEFAULT_DATA));
		p12 = new File("order-cert-test.p12");
		// A file left from an earlier run would already hold alias "user", and keytool refuses a
		// duplicate alias, so it would exit non-zero.
		p12.delete();
		// The store and key passwords are both pin1234, the password the successful import types.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keyalg", "RSA", "-keysize", "2048", "-alias", "user", "-dname", "CN=A123456789, O=Test",
				"-validity", "30", "-storetype", "PKCS12", "-keystore", p12.getPath(),
				"-storepass", "pin1234", "-keypass", "pin1234").inheritIO().start();
		assertEquals(0, keytool.waitFor());
	}

	@After
	public void tearDown() {
		gateway.close();
		p12.delete();
	}

	/**
	 * Depth-first, returns the first EditText in child order, or null when the tree holds none.
	 */
	private static EditText findEdit(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = findEdit(((ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	private AlertDialog importWith(OrderManager manager, CertificateChecker account, String password) throws Exception {
		// Kept so the final assertion can tell a newly shown dialog from one left by an earlier
		// import.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		new CertFlowController(context, manager, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result = msg.what;
			}
		}).importCert(account, p12.getAbsolutePath());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		findEdit(prompt.getWindow().getDecorView()).setText(password);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Up to 200 rounds of a 50 ms real sleep, which gives work off the main thread time, plus
		// 20 ms of main-looper time to run what it posts; stops as soon as another dialog replaces
		// the prompt.
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == prompt; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// Fails when no new dialog appeared within the rounds.
		assertTrue(shown != prompt && shown != before);
		return shown;
	}

	@Test(timeout = 60000)
	public void importedCertificateIsKeptForTheAccount() throws Exception {
		OrderManager manager = new OrderManager(context);
		assertEquals(1, manager.bindAccounts(8, "A123456789", "1234", new MyString("")));
		CertificateChecker account = new CertificateChecker();
		manager.getStkActiveAccount(account);
		// A freshly bound account starts at status 0; after a good import it must be positive.
		assertEquals(0, account.getCertStatus(context));

		// A wrong password must leave the stored path empty; a new checker is loaded so the check
		// reads the stored record, not the in-memory account.
		importWith(manager, account, "wrong");
		CertificateChecker reloaded = new CertificateChecker();
		manager.getStkActiveAccount(reloaded);
		assertEquals("", reloaded.certPath);

		// Dismissing and then idling lets callbacks run that follow the dismissal, before the
		// handler's code 1 is checked.
		importWith(manager, account, "pin1234").dismiss();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		manager.getStkActiveAccount(reloaded);
		assertTrue(new File(reloaded.certPath).exists());
		assertTrue(reloaded.getCertStatus(context) > 0);
		assertEquals(1, result);

		// The certificate page lists the account with the certificate's expiry.
		Vector<CertificateChecker> listed = new Vector<CertificateChecker>();
		manager.loadAccountCertificates(listed);
		// The first listed account's expiry text is eight characters long.
		assertEquals(8, listed.get(0).getNotAfter(context).length());
	}

	/** Three wrong order passwords in a row clear the accounts, as the dialog tells, also when it is closed with 取消. */
	@Test(timeout = 60000)
	public void threeWrongPasswordsClearTheAccounts() throws Exception {
		OrderManager manager = new OrderManager(context);
		assertEquals(1, manager.bindAccounts(8, "A123456789", "1234", new MyString("")));
		CertificateChecker account = new CertificateChecker();
		manager.getStkActiveAccount(account);
		PasswordVerifier verifier = new PasswordVerifier(context, manager);
		verifier.setOrderInfo(account);
		verifier.setResultListener(code -> result = code);
		// Each round enters a wrong password, then closes the follow-up dialog: the first two with
		// the positive button, the third with the negative one.
		for (int i = 0; i < 3; i++) {
			verifier.showPasswordDialog();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			findEdit(prompt.getWindow().getDecorView()).setText("wrong");
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(i < 2 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The listener's last code is 2, and no account is left bound.
		assertEquals(2, result);
		assertFalse(manager.hasAccounts());
	}
}
