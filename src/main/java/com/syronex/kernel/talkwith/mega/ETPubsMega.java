/*
 * Passes a fixed PubsDef broker constant as the first ETPubs constructor argument and forwards the
 * caller's other four values unchanged.
 */
package com.syronex.kernel.talkwith.mega;

import com.syronex.kernel.talkwith.ETPubs;
import com.syronex.kernel.talkwith.PubsDef;

public class ETPubsMega extends ETPubs {
	
	public ETPubsMega(int BrokerSeqID, String strCGIPath, String strRequestPath, String strAccount) {
		super(PubsDef.BROKER_SEQ_ID_BISC_STOCK, BrokerSeqID, strCGIPath, strRequestPath, strAccount);
	}
}
