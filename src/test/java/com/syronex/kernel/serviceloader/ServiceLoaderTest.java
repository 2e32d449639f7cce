/*
 * Checks the Atom service loader's table against the id-to-client mapping. For every slot, the id
 * it reports must map to a client of the same class as the object stored in that slot. The preload
 * list is then filtered down to the ids the table holds, and that filtered order must equal the
 * slot order. Lookups one past the last slot return null.
 */
package com.syronex.kernel.serviceloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syronex.kernel.accountservice.AccountService;
import com.syronex.kernel.clientinfoservice.ClientInfoService;
import com.syronex.kernel.intlstockservice.IntlStockService;
import com.syronex.kernel.portalservice.PortalService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Atom service table: each preloaded id gets a fresh client of the class the mapping names. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLoaderTest {
	@Test
	public void atomPreloadsTheMappedClientsInListOrder() {
		ServiceLoaderImpAtom atom = new ServiceLoaderImpAtom();
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < atom.getServiceCount(); i++) {
			int id = atom.getServiceID(i);
			ids.add(id);
			// Only classes are compared, so a newly built client from createServiceClient is
			// enough to check the stored object's type.
			assertEquals(ServiceIDObjectMapping.createServiceClient(id).getClass(), atom.getServiceObject(i).getClass());
		}
		List<Integer> preloaded = new ArrayList<>();
		for (int id : atom.createPreLoadList())
			if (ids.contains(id))
				preloaded.add(id);
		// Preloaded ids that the table lacks are dropped first, so only the relative order of the
		// shared ids is checked.
		assertEquals(preloaded, ids);
		assertTrue(atom.getServiceObject(ids.indexOf(0)) instanceof AccountService);
		assertTrue(atom.getServiceObject(ids.indexOf(48)) instanceof PortalService);
		assertTrue(atom.getServiceObject(ids.indexOf(49)) instanceof ClientInfoService);
		// the HK real-time id 3 gets the international client, as its pair 11
		assertTrue(atom.getServiceObject(ids.indexOf(3)) instanceof IntlStockService);
		// The index getServiceCount is one past the last slot.
		assertNull(atom.getServiceObject(atom.getServiceCount()));
	}
}
