package com.syronex.ui.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syronex.ap.atom.R;
import com.syronex.kernel.contractservicedata.CR_ACCOUNT_INFO;
import com.syronex.kernel.contractservicedata.ContractReturnProcess;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;

import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.gateway.BrokerGateway;

/**
 * Binding a user's broker accounts: the broker (its gateway address from the broker table that the
 * app's setting fills) lists the id's trading accounts, and they are kept on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBindingTest {
	private BrokerGateway gateway;

	@Before
	public void setUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		int port = URI.create(context.getString(R.string.MEGA_FORMAL_GATEWAY_ADDR)).getPort();
		// Tests run in target/work; the data file is the project's stubs/data/broker.txt.
		gateway = new BrokerGateway(port, Path.of("../..").resolve(BrokerGateway.DEFAULT_DATA));
	}

	@After
	public void tearDown() {
		gateway.close();
	}

	@Test(timeout = 60000)
	public void boundAccountsAreListedByType() {
		OrderManager manager = new OrderManager(RuntimeEnvironment.getApplication());
		MyString error = new MyString("");
		assertEquals(PubsDef.ET_RETURN_FAIL, manager.bindAccounts(8, "A123456789", "wrong", error));
		assertEquals("身份證字號或密碼錯誤", error.getValue());

		assertEquals(PubsDef.ET_RETURN_SUCESS, manager.bindAccounts(8, "A123456789", "1234", error));
		Vector<AccountInfo> all = new Vector<AccountInfo>();
		manager.loadAccounts(all);
		assertEquals(3, all.size());
		Vector<AccountInfo> stock = new Vector<AccountInfo>();
		manager.loadStockAccounts(stock);
		assertEquals(1, stock.size());
		assertEquals("0012345", stock.get(0).accountNo);
		assertEquals("7000", stock.get(0).branchCode);
		Vector<AccountInfo> futures = new Vector<AccountInfo>();
		manager.loadFutureAccounts(futures);
		assertEquals("9876543", futures.get(0).accountNo);
		assertEquals("108", futures.get(0).brokerId);

		// The picked account carries what an order needs: branch, id, broker account, password.
		CertificateChecker picked = new CertificateChecker();
		assertEquals(0, manager.getStkActiveAccount(picked));
		assertEquals("7000", picked.issuer);
		assertEquals("A123456789", picked.commonName);
		assertEquals("0012345", picked.email);
		assertEquals("1234", picked.organization);
	}

	/** The fill reports' account list keeps two accounts saved at one broker branch. */
	@Test
	public void twoAccountsAtOneBranchAreBothKeptForTheFillReports() {
		ContractReturnProcess store = new ContractReturnProcess(RuntimeEnvironment.getApplication());
		for (int account : new int[] {12345, 67890}) {
			CR_ACCOUNT_INFO info = new CR_ACCOUNT_INFO();
			info.uBInternalID = 7;
			info.uIDHead = 1;
			info.uAccount = account;
			info.Pwd = "1234";
			store.InsertAccount(info);
		}
		ArrayList<CR_ACCOUNT_INFO> kept = new ArrayList<CR_ACCOUNT_INFO>();
		store.ReadUserAccount(kept);
		assertEquals(2, kept.size());
		assertEquals(67890, kept.get(1).uAccount);
	}
}
