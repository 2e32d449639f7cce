package com.syronex.ui.database;

import static com.syronex.kernel.talkwith.ProtocolDef.*;

public class BrokerCodes {

	public static int isSupportedBroker(int code) {
		if (code == STOCK_TALKWITH_BROKERID_BISC) return 1;
		if (code == STOCK_TALKWITH_BROKERID_BISCFUT) return 1;
		if (code == STOCK_TALKWITH_BROKERID_FUBON) return 1;
		if (code == STOCK_TALKWITH_BROKERID_FUBONFUT) return 1;
		if (code == STOCK_TALKWITH_BROKERID_ESUN) return 1;
		if (code == STOCK_TALKWITH_BROKERID_ESUNFUT) return 1;
		if (code == STOCK_TALKWITH_BROKERID_KGI) return 1;
		if (code == STOCK_TALKWITH_BROKERID_KGIFUT) return 1;
		if (code == STOCK_TALKWITH_BROKERID_IBTS) return 1;
		if (code == STOCK_TALKWITH_BROKERID_IBTSFUT) return 1;
		if (code == STOCK_TALKWITH_BROKERID_ENTRUST) return 1;
		if (code == STOCK_TALKWITH_BROKERID_CAPITAL) return 1;
		if (code == STOCK_TALKWITH_BROKERID_CAPITALFUT) return 1;
		return 0;
    }

	public static int isSpecialBroker(int code) {
		if (code == STOCK_TALKWITH_BROKERID_IBTS) return 1;
		if (code == STOCK_TALKWITH_BROKERID_CAPITAL) return 1;
		if (code == STOCK_TALKWITH_BROKERID_CAPITALFUT) return 1;
		if (code == STOCK_TALKWITH_BROKERID_KGI) return 1;
		if (code == STOCK_TALKWITH_BROKERID_KGIFUT) return 1;
		if (code == STOCK_TALKWITH_BROKERID_GCSC) return 1;
		if (code == STOCK_TALKWITH_BROKERID_GCSCFUT) return 1;
		if (code == STOCK_TALKWITH_BROKERID_SINOPAC) return 1;
		if (code == STOCK_TALKWITH_BROKERID_SINOPACFUT) return 1;
		if (code == STOCK_TALKWITH_BROKERID_MASTERLINK) return 1;
		if (code == STOCK_TALKWITH_BROKERID_MASTERLINKFUT) return 1;
		return 0;
    }

	public static int getBrokerType(int code) {
		if (code == STOCK_TALKWITH_BROKERID_IBTS) return 1;
		if (code == STOCK_TALKWITH_BROKERID_MASTERLINK) return 1;
		if (code == STOCK_TALKWITH_BROKERID_MASTERLINKFUT) return 1;
		if (code == STOCK_TALKWITH_BROKERID_ESUN) return 3;
		if (code == STOCK_TALKWITH_BROKERID_ESUNFUT) return 3;
		if (code == STOCK_TALKWITH_BROKERID_FUBON) return 3;
		if (code == STOCK_TALKWITH_BROKERID_FUBONFUT) return 3;
		if (code == STOCK_TALKWITH_BROKERID_ENTRUST) return 3;
		if (code == STOCK_TALKWITH_BROKERID_SINOPAC) return 3;
		if (code == STOCK_TALKWITH_BROKERID_SINOPACFUT) return 3;
		if (code == STOCK_TALKWITH_BROKERID_BISC) return 4;
		if (code == STOCK_TALKWITH_BROKERID_BISCFUT) return 4;
		if (code == STOCK_TALKWITH_BROKERID_CAPITAL) return 4;
		if (code == STOCK_TALKWITH_BROKERID_CAPITALFUT) return 4;
		return 0;
    }

	/**
	 * Get the certificate file extension for a broker's .pfx or .p12 format.
	 */
	public static String getCertExtension(int brokerId) {
		if(brokerId == STOCK_TALKWITH_BROKERID_BISC || brokerId == STOCK_TALKWITH_BROKERID_ESUN) {
			return ".p12";
		}else {
			return ".pfx";
		}
	}

	/**
	 * Determine the login mode for a broker ID.
	 * Returns 0 for default, 2 for ESUN, Fubon, Entrust and Sinopac brokers.
	 */
	public static int getLoginMode(int brokerId) {
		if (brokerId == STOCK_TALKWITH_BROKERID_ESUNFUT || brokerId == STOCK_TALKWITH_BROKERID_ESUN
		 || brokerId == STOCK_TALKWITH_BROKERID_FUBON || brokerId == STOCK_TALKWITH_BROKERID_FUBONFUT
		 || brokerId == STOCK_TALKWITH_BROKERID_ENTRUST || brokerId == STOCK_TALKWITH_BROKERID_SINOPAC
		 || brokerId == STOCK_TALKWITH_BROKERID_SINOPACFUT) {
			return 2;
		}
		return 0;
	}

	/**
	 * Whether this broker ID is IBTS type.
	 */
	public static byte isIbtsBroker(int brokerId) {
		return brokerId == STOCK_TALKWITH_BROKERID_IBTS ? (byte)1 : 0;
	}

	/**
	 * Return a broker class/level identifier.
	 */
	public static byte getBrokerLevel(int brokerCode) {
		if (brokerCode == STOCK_TALKWITH_BROKERID_MASTERLINK
				|| brokerCode == STOCK_TALKWITH_BROKERID_ESUN) {
			return 1;
		}
		if (brokerCode == STOCK_TALKWITH_BROKERID_GCSC) {
			return 2;
		}
		return 0;
	}

	/**
	 * Returns byte 1 for specific broker IDs, 2 for BISC.
	 */
	public static byte getBrokerClass(int brokerCode) {
		if (brokerCode == STOCK_TALKWITH_BROKERID_MASTERLINK ||
			brokerCode == STOCK_TALKWITH_BROKERID_CAPITAL ||
			brokerCode == STOCK_TALKWITH_BROKERID_FUBON ||
			brokerCode == STOCK_TALKWITH_BROKERID_SINOPAC ||
			brokerCode == STOCK_TALKWITH_BROKERID_GCSC ||
			brokerCode == STOCK_TALKWITH_BROKERID_ENTRUST) {
			return 1;
		}
		if (brokerCode == STOCK_TALKWITH_BROKERID_BISC) {
			return 2;
		}
		return 0;
	}

	/**
	 * Returns byte 1 for BISC, IBTS and Entrust brokers.
	 */
	public static byte isTradableBroker(int brokerType) {
		if (brokerType == STOCK_TALKWITH_BROKERID_BISC ||
			brokerType == STOCK_TALKWITH_BROKERID_IBTS ||
			brokerType == STOCK_TALKWITH_BROKERID_ENTRUST) {
			return 1;
		}
		return 0;
	}

	/**
	 * Parse a broker code string into a numeric broker kind.
	 */
	public static int parseBrokerCodeKind(byte type, String codeStr) {
		int code = 0;
		try {
			code = Integer.parseInt(codeStr);
		} catch (NumberFormatException e) {
			// ignore
		}
		if (type == 2) {
			if (code == STOCK_TALKWITH_BROKERID_BISC || code == STOCK_TALKWITH_BROKERID_IBTS
					|| code == STOCK_TALKWITH_BROKERID_CAPITAL || code == STOCK_TALKWITH_BROKERID_ESUN) {
				return 1;
			}
			if (code == STOCK_TALKWITH_BROKERID_FUBON) {
				return 2;
			}
			if (code == STOCK_TALKWITH_BROKERID_MASTERLINK || code == STOCK_TALKWITH_BROKERID_GCSC) {
				return -1;
			}
		} else {
			if (code == STOCK_TALKWITH_BROKERID_BISC || code == STOCK_TALKWITH_BROKERID_IBTS
					|| code == STOCK_TALKWITH_BROKERID_MASTERLINK || code == STOCK_TALKWITH_BROKERID_CAPITAL
					|| code == STOCK_TALKWITH_BROKERID_KGI || code == STOCK_TALKWITH_BROKERID_SINOPAC
					|| code == STOCK_TALKWITH_BROKERID_ENTRUST) {
				return 0;
			}
			if (code == STOCK_TALKWITH_BROKERID_ESUN || code == STOCK_TALKWITH_BROKERID_GCSC) {
				return 1;
			}
			if (code == STOCK_TALKWITH_BROKERID_FUBON) {
				return 2;
			}
		}
		return 0;
    }

	/**
	 * Whether this is an ESUN, Entrust or Sinopac broker.
	 */
	public static byte isEsunOrMasterlinkFut(int brokerId) {
		if (brokerId == STOCK_TALKWITH_BROKERID_ESUN || brokerId == STOCK_TALKWITH_BROKERID_ENTRUST
				|| brokerId == STOCK_TALKWITH_BROKERID_SINOPAC) {
			return 1;
		}
		return 0;
	}

	/**
	 * Whether this is an Entrust broker type.
	 */
	public static byte isEntrustBroker(int brokerId) {
		return brokerId == STOCK_TALKWITH_BROKERID_ENTRUST ? (byte)1 : 0;
	}

	/**
	 * Whether this is the IBTS code.
	 */
	public static byte isIbtsCode(int brokerCode) {
		return brokerCode == STOCK_TALKWITH_BROKERID_IBTS ? (byte)1 : 0;
	}

	/**
	 * IBTS alternate code check.
	 */
	public static byte isIbtsAltCode(int brokerCode) {
		return brokerCode == STOCK_TALKWITH_BROKERID_IBTS ? (byte)1 : 0;
	}

	/**
	 * Whether this is a Capital, Sinopac or BISC broker.
	 */
	public static byte isCapitalGroupBroker(int brokerId) {
		if (brokerId == STOCK_TALKWITH_BROKERID_CAPITAL || brokerId == STOCK_TALKWITH_BROKERID_SINOPAC
				|| brokerId == STOCK_TALKWITH_BROKERID_BISC) {
			return 1;
		}
		return 0;
	}

	/**
	 * Whether this is a Fubon, Capital, Sinopac or BISC broker.
	 */
	public static byte isFubonGroupBroker(int code) {
		if (code == STOCK_TALKWITH_BROKERID_FUBON || code == STOCK_TALKWITH_BROKERID_CAPITAL
				|| code == STOCK_TALKWITH_BROKERID_SINOPAC || code == STOCK_TALKWITH_BROKERID_BISC) {
			return 1;
		}
		return 0;
	}

	/**
	 * Whether this broker code is exactly Fubon or Capital.
	 */
	public static byte isFubonCapitalBroker(int brokerId) {
		if (brokerId == STOCK_TALKWITH_BROKERID_FUBON || brokerId == STOCK_TALKWITH_BROKERID_CAPITAL) {
			return 1;
		}
		return 0;
	}

	/**
	 * Whether this broker type is Entrust.
	 */
	public static byte isEntrustLoginType(int brokerType) {
		return brokerType == STOCK_TALKWITH_BROKERID_ENTRUST ? (byte)1 : 0;
	}

	/**
	 * Whether this broker type is Entrust.
	 */
	public static byte isEntrustOrderType(int brokerType) {
		return brokerType == STOCK_TALKWITH_BROKERID_ENTRUST ? (byte)1 : 0;
	}

	/**
	 * Whether this broker type is Entrust.
	 */
	public static byte isEntrustQueryType(int brokerType) {
		return brokerType == STOCK_TALKWITH_BROKERID_ENTRUST ? (byte)1 : 0;
	}

	/**
	 * Get the password label string for a broker.
	 */
	public static String getPasswordLabel(int brokerId) {
		String label;
		if (brokerId == STOCK_TALKWITH_BROKERID_BISC || brokerId == STOCK_TALKWITH_BROKERID_BISCFUT) {
			label = "\u5238\u5546\u767b\u5165\u5bc6\u78bc";
		} else if (brokerId == STOCK_TALKWITH_BROKERID_KGI || brokerId == STOCK_TALKWITH_BROKERID_KGIFUT) {
			label = "\u7db2\u8def\u767b\u5165\u5bc6\u78bc";
		} else if (brokerId == STOCK_TALKWITH_BROKERID_IBTS) {
			label = "\u6191\u8b49\u5bc6\u78bc";
		} else if (brokerId == STOCK_TALKWITH_BROKERID_ESUN || brokerId == STOCK_TALKWITH_BROKERID_ESUNFUT) {
			label = "\u6191\u8b49\u5bc6\u78bc";
		} else {
			label = "\u4e0b\u55ae\u5bc6\u78bc";
		}
		return label;
	}

	/**
	 * Whether this broker requires certificate-based login.
	 */
	public static byte requiresCertLogin(int brokerId) {
		if (brokerId == STOCK_TALKWITH_BROKERID_KGI) return 1;
		if (brokerId == STOCK_TALKWITH_BROKERID_MASTERLINK) return 1;
		if (brokerId == STOCK_TALKWITH_BROKERID_CAPITAL) return 1;
		return 0;
	}

	/**
	 * Whether this broker requires password change on login.
	 */
	public static byte requiresPasswordChange(int brokerId) {
		if (brokerId == STOCK_TALKWITH_BROKERID_KGI) return 1;
		if (brokerId == STOCK_TALKWITH_BROKERID_ENTRUST) return 1;
		if (brokerId == STOCK_TALKWITH_BROKERID_SINOPAC) return 1;
		if (brokerId == STOCK_TALKWITH_BROKERID_FUBON) return 1;
		if (brokerId == STOCK_TALKWITH_BROKERID_CAPITAL) return 1;
		return 0;
	}

	/**
	 * Get the broker code string length.
	 */
	public static int getBrokerCodeLength(int brokerId) {
		if (brokerId == STOCK_TALKWITH_BROKERID_FUBON || brokerId == STOCK_TALKWITH_BROKERID_FUBONFUT
				|| brokerId == STOCK_TALKWITH_BROKERID_CAPITAL || brokerId == STOCK_TALKWITH_BROKERID_CAPITALFUT
				|| brokerId == STOCK_TALKWITH_BROKERID_SINOPAC || brokerId == STOCK_TALKWITH_BROKERID_SINOPACFUT) {
			return 12;
		}
		if (brokerId == STOCK_TALKWITH_BROKERID_ENTRUST) return 8;
		return 10;
	}

	/**
	 * Whether this broker is Sinopac or Entrust.
	 */
	public static byte isSinopacEntrustBroker(int brokerId) {
		return (byte)(brokerId == STOCK_TALKWITH_BROKERID_SINOPAC || brokerId == STOCK_TALKWITH_BROKERID_ENTRUST ? 1 : 0);
	}

	/**
	 * Whether this broker type is Entrust.
	 */
	public static byte isEntrustAccountType(int brokerType) {
		return brokerType == STOCK_TALKWITH_BROKERID_ENTRUST ? (byte)1 : 0;
	}

	/**
	 * Whether this broker is Entrust.
	 */
	public static byte isEntrustSessionType(int brokerId) {
		return brokerId == STOCK_TALKWITH_BROKERID_ENTRUST ? (byte)1 : 0;
	}

	/**
	 * Get the byte futures broker code.
	 */
	public static byte getFuturesBrokerCode(int code) {
		if (code == STOCK_TALKWITH_BROKERID_MASTERLINKFUT || code == STOCK_TALKWITH_BROKERID_ESUNFUT
				|| code == STOCK_TALKWITH_BROKERID_KGIFUT) {
			return 1;
		}
		if (code == STOCK_TALKWITH_BROKERID_BISCFUT) return 2;
		if (code == STOCK_TALKWITH_BROKERID_SINOPACFUT) return 3;
		return 0;
	}

	/**
	 * Return the futures broker group from broker code.
	 */
	public static byte getFuturesBrokerGroup(int brokerCode) {
		if (brokerCode == STOCK_TALKWITH_BROKERID_IBTSFUT) return 1;
		if (brokerCode == STOCK_TALKWITH_BROKERID_CAPITALFUT) return 3;
		if (brokerCode == STOCK_TALKWITH_BROKERID_ESUNFUT) return 2;
		if (brokerCode == STOCK_TALKWITH_BROKERID_MASTERLINKFUT) return 1;
		if (brokerCode == STOCK_TALKWITH_BROKERID_FUBONFUT) return 1;
		return 0;
	}

	/**
	 * Whether this is a BISC or Sinopac futures type.
	 */
	public static byte isBiscOrSinopacFut(int brokerCode) {
		if (brokerCode == STOCK_TALKWITH_BROKERID_BISCFUT || brokerCode == STOCK_TALKWITH_BROKERID_SINOPACFUT) {
			return 1;
		}
		return 0;
	}

	/**
	 * Whether this is an ESUN or Masterlink futures type.
	 */
	public static byte isEsunOrMasterlinkFutSimple(int brokerId) {
		if (brokerId == STOCK_TALKWITH_BROKERID_ESUNFUT) return 1;
		if (brokerId == STOCK_TALKWITH_BROKERID_MASTERLINKFUT) return 1;
		return 0;
	}

	/**
	 * Parse Fubon futures code - returns 2 if the parsed code is specifically Fubon futures.
	 */
	public static int parseFubonFutCode(String codeStr) {
		int code = 0;
		try {
			code = Integer.parseInt(codeStr);
		} catch (NumberFormatException e) {
			// ignore
		}
		if (code == STOCK_TALKWITH_BROKERID_FUBONFUT) {
			return 2;
		}
		return 0;
	}

	/**
	 * Whether this is a futures type that uses BISC or Sinopac.
	 */
	public static byte isBiscSinopacFutures(int brokerType) {
		if (brokerType == STOCK_TALKWITH_BROKERID_BISCFUT || brokerType == STOCK_TALKWITH_BROKERID_SINOPACFUT) {
			return 1;
		}
		return 0;
	}

	/**
	 * Whether this is Fubon futures specifically.
	 */
	public static byte isFubonFutures(int code) {
		if (code == STOCK_TALKWITH_BROKERID_FUBONFUT) {
			return 1;
		}
		return 0;
	}

	public static byte isAlwaysAllowed(int type) { return 1; }
	public static byte isAlwaysAvailable(int type) { return 1; }
	public static byte isAlwaysEnabled(int type) { return 1; }
	public static byte isAlwaysSupported(int type) { return 1; }

	/**
	 * Certificate library of a broker: 1 ChangingTec (CGUtils), 2 TWCA, 0 the app's own PKCS#12
	 * reader.
	 */
	public static int getCertLibType(int brokerId) {
		if (brokerId == STOCK_TALKWITH_BROKERID_KGI || brokerId == STOCK_TALKWITH_BROKERID_KGIFUT
				|| brokerId == STOCK_TALKWITH_BROKERID_MASTERLINK || brokerId == STOCK_TALKWITH_BROKERID_MASTERLINKFUT) {
			return 1;
		}
		if (getLoginMode(brokerId) == 2) return 2;
		return 0;
	}

	/** Which inventory quantity a broker reports as the holding: 0 the first. */
	public static int getQuantityMode(int brokerId) { return 0; }

	/** How a reduced quantity is sent: 0 the reduction itself. */
	public static int resolveVolumeMode(byte orderType, String brokerId) { return 0; }

	public static int getChangeLotMode(String brokerId) { return 0; }

	/** Group 1 brokers take no automatic open/close. */
	public static byte getAutoOpenCloseGroup(int brokerId) { return 0; }
}
