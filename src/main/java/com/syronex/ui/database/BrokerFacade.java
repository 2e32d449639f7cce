/*
 * Routes stock, sub-brokerage (SB), futures and certificate calls to one of several per-broker
 * connector objects. initBroker builds the connector for one broker id and stores it in that
 * broker's own field, with the given CGI path and, for some brokers, the Android context.
 * selectBroker then points activePubs at the matching field. Every other method forwards to
 * activePubs, or returns a fallback when it is null: ET_RETURN_FAIL, a fixed unsupported-broker
 * message, an empty string, or nothing. The needed order is initBroker(x), then selectBroker(x),
 * then operations; selecting a broker that was never initialised leaves activePubs null.
 */
package com.syronex.ui.database;

import android.content.Context;

import com.syronex.kernel.talkwith.ETPubs;
import com.syronex.kernel.talkwith.FutOrderDetail;
import com.syronex.kernel.talkwith.ProtocolDef;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.kernel.talkwith.StockOrderDetail;
import com.syronex.kernel.talkwith.capital.ETPubsCapital;
import com.syronex.kernel.talkwith.entrust.ETPubsEntrustTwca;
import com.syronex.kernel.talkwith.esun.ETPubsEsunTwca;
import com.syronex.kernel.talkwith.fubon.ETPubsFubonTwca;
import com.syronex.kernel.talkwith.ibts.ETPubsIBTS;
import com.syronex.kernel.talkwith.masterlink.ETPubsMasterLinkFscaSD;
import com.syronex.kernel.talkwith.mega.ETPubsMega;
import com.syronex.kernel.talkwith.sinopac.ETPubsSinoPacTwca;

public class BrokerFacade {
	/**
	 * Fixed at construction and passed as the first constructor argument to whichever connector
	 * initBroker builds. The String brokerId parameters on the forwarding methods shadow this
	 * field and go to the connector instead.
	 */
	private int brokerId;
	//交易所用
	private ETPubs activePubs=null;
	/**
	 * One field per supported broker. Each stays null until initBroker is called with that
	 * broker's id, and activePubs only ever holds one of these fields' values or null.
	 */
	private ETPubsMega megaPubs=null;
	private ETPubsMasterLinkFscaSD masterLinkPubs=null;
	private ETPubsIBTS ibtsPubs=null;
	private ETPubsCapital capitalPubs=null;
	private ETPubsEsunTwca esunPubs=null;
	private ETPubsFubonTwca fubonPubs=null;
	
	private ETPubsSinoPacTwca sinoPacPubs=null;
	
	private ETPubsEntrustTwca entrustPubs=null;
	
	/**
	 * Only stores the number; no connector exists until initBroker runs.
	 */
	public BrokerFacade(int num) {
		brokerId=num;	
	}
	
	/**
	 * Builds a connector for the given broker with empty strings for the last three constructor
	 * arguments, and sets its CGI path. This does not touch activePubs, so re-initialising the
	 * selected broker leaves activePubs on the old object until selectBroker is called again. An
	 * id that matches no branch creates nothing and reports no error.
	 */
	public void initBroker(int broker, String CGIPath, Context context){
		// No connector is built here, so selectBroker for this id sets activePubs to null and
		// every later call takes its fallback.
		if(broker==ProtocolDef.STOCK_TALKWITH_BROKERID_YUANTA){
			// Yuanta has no connector
		} else if (broker==ProtocolDef.STOCK_TALKWITH_BROKERID_CAPITAL) {
			capitalPubs=new ETPubsCapital(brokerId, "","","");
			capitalPubs.setCGIPath(CGIPath);
		} else if (broker==ProtocolDef.STOCK_TALKWITH_BROKERID_SINOPAC) {
			sinoPacPubs=new ETPubsSinoPacTwca(brokerId, "","","");
			sinoPacPubs.setCGIPath(CGIPath);
			
			// Only SinoPac, Fubon, Esun and Entrust receive the context; the Capital, Mega,
			// MasterLink and IBTS connectors get just the CGI path.
			sinoPacPubs.setContext(context);
		} else if (broker==ProtocolDef.STOCK_TALKWITH_BROKERID_BISC) {
			megaPubs=new ETPubsMega(brokerId, "","","");
			megaPubs.setCGIPath(CGIPath);
		} else if (broker==ProtocolDef.STOCK_TALKWITH_BROKERID_MASTERLINK) {
			masterLinkPubs=new ETPubsMasterLinkFscaSD(brokerId, "","","");
			masterLinkPubs.setCGIPath(CGIPath);
		} else if (broker==ProtocolDef.STOCK_TALKWITH_BROKERID_FUBON) {
			fubonPubs=new ETPubsFubonTwca(brokerId, "","","");
			fubonPubs.setCGIPath(CGIPath);
			fubonPubs.setContext(context);
		} else if (broker==ProtocolDef.STOCK_TALKWITH_BROKERID_ESUN) {
			esunPubs=new ETPubsEsunTwca(brokerId, "","","");
			esunPubs.setCGIPath(CGIPath);
			esunPubs.setContext(context);
			
			
		} else if (broker==ProtocolDef.STOCK_TALKWITH_BROKERID_IBTS) {
			ibtsPubs=new ETPubsIBTS(brokerId, "","","");
			ibtsPubs.setCGIPath(CGIPath);
			
		} else if(broker==ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST){
			entrustPubs = new ETPubsEntrustTwca(brokerId, "","","");
			entrustPubs.setCGIPath(CGIPath);
			entrustPubs.setContext(context);
			
		}
	}
	
	/**
	 * Returns the active connector's message, or the fixed unsupported-broker text when activePubs
	 * is null. The fixed text also appears for a broker that was selected but never initialised.
	 */
	public String getErrorMsg(){
		if(activePubs!=null)
			return activePubs.getErrorMsg();
		else
			return "目前不支援此券商";
	}
	
	/**
	 * Same fallback as getErrorMsg, but for the connector's return message rather than its error
	 * message.
	 */
	public String getRetMsg(){
		if(activePubs!=null)
			return activePubs.getRetMsg();
		else
			return "目前不支援此券商";
	}
	
	/**
	 * Maps the id to the same field that initBroker fills, for example BISC to megaPubs. Yuanta
	 * and any unknown id both leave no active connector. Adding a broker needs a matching branch
	 * here and in initBroker, or it can be built but never selected.
	 */
	public void selectBroker(int broker){
		if(broker==ProtocolDef.STOCK_TALKWITH_BROKERID_YUANTA){
			activePubs=null;
		} else if (broker==ProtocolDef.STOCK_TALKWITH_BROKERID_CAPITAL) {
			activePubs=capitalPubs;
		} else if (broker==ProtocolDef.STOCK_TALKWITH_BROKERID_SINOPAC) {
			activePubs=sinoPacPubs;
		} else if (broker==ProtocolDef.STOCK_TALKWITH_BROKERID_BISC) {
			activePubs=megaPubs;
		} else if (broker==ProtocolDef.STOCK_TALKWITH_BROKERID_MASTERLINK) {
			activePubs=masterLinkPubs;
		} else if (broker==ProtocolDef.STOCK_TALKWITH_BROKERID_FUBON) {
			activePubs=fubonPubs;
		} else if (broker==ProtocolDef.STOCK_TALKWITH_BROKERID_ESUN) {
			activePubs=esunPubs;
		} else if (broker==ProtocolDef.STOCK_TALKWITH_BROKERID_IBTS) {
			activePubs=ibtsPubs;
		} else if(broker==ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST){
			activePubs=entrustPubs;
		}else{
			activePubs=null;
		}
	}
		
	/**
	 * Applies only to the connector active now, and does nothing when none is active. A value set
	 * before selectBroker is therefore not carried over to the broker chosen later.
	 */
	public void setCertCheckSum(String sum){
		if(activePubs!=null)
			activePubs.setCertCheckSum(sum);		
	}
	
	public void setCertKeySet(String keyset){
		if(activePubs!=null)
			activePubs.setCertKeySet(keyset);	
	}
	
	/**
	 * Like the certificate setters, this changes only the current connector, so it must be called
	 * after selectBroker.
	 */
	public void setServerIP(String ip){
		if(activePubs!=null)
			activePubs.setServerIP(ip);	
	}
	
	/**
	 * Returns ET_RETURN_FAIL when nothing is active. Callers cannot tell this case apart from the
	 * connector's own failure by the return code alone.
	 */
	public int refreshBranch(String CGIPath){
		if(activePubs!=null){
			return activePubs.refreshBranch(CGIPath);
		}
		else return PubsDef.ET_RETURN_FAIL;
	}
	
	public int refreshBrokers(String CGIPath){
		if(activePubs!=null){
			return activePubs.refreshBrokers(CGIPath);
		}
		else return PubsDef.ET_RETURN_FAIL;
	}
	
	/**
	 * The brokerId parameter shadows the field, so the caller's String id is what the connector
	 * receives here and in the forwarding methods below.
	 */
	public int getTotalAccount(String brokerId,String account,String id){
		if(activePubs!=null){
			return activePubs.ETGetTotalAccount(brokerId, account, id);
		}
		else return PubsDef.ET_RETURN_FAIL;
	}
	
	public int auth(String brokerId,String accID,String passWD){
		if(activePubs!=null){
			return activePubs.ETauth(brokerId, accID, passWD);
		}
		else return PubsDef.ET_RETURN_FAIL;
	}
	
	public int changePassword(String brokerId,String accID,String passWD,String newPassWD,int type){
		if(activePubs!=null){
			return activePubs.ETchangePassword(brokerId, accID, passWD, newPassWD, type);
		}
		else return PubsDef.ET_RETURN_FAIL;
	}
	
	/**
	 * ret starts as ET_RETURN_FAIL, but both branches settle the result, so this behaves like the
	 * other forwarders.
	 */
	public int registerCert(String id){
		int ret=PubsDef.ET_RETURN_FAIL;
		if(activePubs!=null){
			ret=activePubs.ETRegisterCert(id);
		}else return PubsDef.ET_RETURN_FAIL;
		return ret;
	}
	
	public int getCert(String id){
		if(activePubs!=null){
			return activePubs.ETGetCert(id);
		}else return PubsDef.ET_RETURN_FAIL;
	}
	
	/**
	 * The order object is passed through as given; any changes the connector makes to it are
	 * visible to the caller.
	 */
	public int submitStockOrder(String brokerId,String accId,String passwd,String id,String pin,StockOrderDetail order){
		if(activePubs!=null){
			return activePubs.ETStkSubmitOrder(brokerId, accId, passwd, id, pin,order);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	/**
	 * SB-prefixed methods route to the connector's ETSB counterparts, with the same arguments and
	 * the same null fallback.
	 */
	public int submitStockSBOrder(String brokerId,String accId,String passwd,String id,String pin,StockOrderDetail order){
		if(activePubs!=null){
			return activePubs.ETSBStkSubmitOrder(brokerId, accId, passwd, id, pin,order);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	/**
	 * The stock code is a long here, unlike the String identifiers used elsewhere, and is
	 * forwarded unchanged.
	 */
	public int getSBStockInfo(String brokerId,String accId,String passwd,String certId,int orderType,long code){
		if(activePubs!=null)
			return activePubs.ETSBGetStockInfo(brokerId, accId, passwd, certId, orderType, code);
		else return PubsDef.ET_RETURN_FAIL;
	}
	
	public int cancelChangeOrder(String brokerId,String accId,String passwd,String id,String pin,StockOrderDetail order){
		if(activePubs!=null){
			return activePubs.ETCancelChangeOrder(brokerId, accId, passwd, id, pin, order);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int cancelChangeSBOrder(String brokerId,String accId,String passwd,String id,String pin,StockOrderDetail order){
		if(activePubs!=null){
			return activePubs.ETCancelChangeSBOrder(brokerId, accId, passwd, id, pin, order);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int queryStockOrder(String brokerId,String accId,String passwd,String id,int queryType){
		if(activePubs!=null){
			return activePubs.ETStkQueryOrder(brokerId, accId, passwd, id, queryType);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int querySBStockOrder(String brokerId,String accId,String passwd,int orderType,int subno){
		if(activePubs!=null){
			return activePubs.ETSBStkQueryOrder(brokerId, accId, passwd, orderType,subno);
		}else return PubsDef.ET_RETURN_FAIL;
	}
	
	/**
	 * The start and end strings are forwarded unchanged, with no format or range check in this
	 * class.
	 */
	public int queryHistorySBStockOrder(String brokerId,String accId,String passwd,int orderType,String start,String end){
		if(activePubs!=null){
			return activePubs.ETSBHistoryStkQueryOrder(brokerId, accId, passwd, orderType,start,end);
		}else return PubsDef.ET_RETURN_FAIL;
	}
	
	public int querySBStockGTCOrder(String brokerId,String accId,String passwd){
		if(activePubs!=null){
			return activePubs.ETSBStkGTCQueryOrder(brokerId, accId, passwd);
		}else return PubsDef.ET_RETURN_FAIL;
	}
	
	public int queryStockReply(String brokerId,String accId,String passwd,String id,String pin){
		if(activePubs!=null){
			return activePubs.ETStkQueryReply(brokerId, accId, passwd, id, pin);
		}else return PubsDef.ET_RETURN_FAIL;
	}
	
	public int querySBStockReply(String brokerId,String accId,String passwd,int orderType){
		if(activePubs!=null){
			return activePubs.ETSBStkQueryReply(brokerId, accId, passwd, orderType);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int queryHistorySBStockReply(String brokerId,String accId,String passwd,int orderType,String start,String end){
		if(activePubs!=null){
			return activePubs.ETSBHistoryStkQueryReply(brokerId, accId, passwd, orderType, start, end);
		}else return PubsDef.ET_RETURN_FAIL;
	}
	
	public int querySBWithdraw(String brokerId,String accId,String passwd){
		if(activePubs!=null){
			return activePubs.ETSBQueryWithdraw(brokerId, accId, passwd);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int querySBStockInventory(String brokerId,String accId,String passwd,int pageNum){
		if(activePubs!=null){
			return activePubs.ETSBStkQueryInventory(brokerId, accId, passwd,pageNum);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	/**
	 * Arguments keep their order. A reordering here would silently send the amount or bank fields
	 * into the wrong slots, because every parameter is a String.
	 */
	public int applySBWithdraw(String brokerId,String id,String psswd,String sec,String amt,String bankId,String bankAccId,String pin){
		if(activePubs!=null){
			return activePubs.ETSBWithdrawApply(brokerId, id, psswd, sec, amt, bankId, bankAccId, pin);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	/**
	 * Takes the same arguments as applySBWithdraw plus withdrawNo, which is inserted after sec in
	 * the connector call.
	 */
	public int deleteSBWithdraw(String brokerId,String id,String psswd,String sec,String withdrawNo,String amt,String bankId,String bankAccId,String pin){
		if(activePubs!=null){
			return activePubs.ETSBWithdrawDelete(brokerId, id, psswd,sec,withdrawNo,amt,bankId, bankAccId, pin);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	/**
	 * The type value is forwarded as given, and the result is ET_RETURN_FAIL when nothing is
	 * selected.
	 */
	public int queryStockInventoryNew(String brokerId,String accId,String passwd,int type){
		if(activePubs!=null){
			return activePubs.ETStkQueryInventoryNew(brokerId, accId, passwd,type);
		}else return PubsDef.ET_RETURN_FAIL;
	}
	
	public int querySBStockBankRemain(String brokerId,String accId,String passwd,int reQ,int pageNum){
		if(activePubs!=null){
			return activePubs.ETSBStkQueryBankRemain(brokerId,accId,passwd,reQ,pageNum);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int stockPayment(String brokerId,String accId,String passwd,String id,String pin){
		if(activePubs!=null){
			return activePubs.ETStkPayment(brokerId, accId, passwd, id, pin);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int sbStockPayment(String brokerId,String accId,String passwd,String id,String pin,int orderType){
		if(activePubs!=null){
			return activePubs.ETSBStkPayment(brokerId, accId, passwd, id, pin, orderType);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int stockMaintenanceRatio(String brokerId,String accId,String passwd){
		if(activePubs!=null){
			return activePubs.ETStkMaintenanceRatio(brokerId, accId, passwd);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	/**
	 * reQ is forwarded unchanged, here and in the other reQ-taking forwarders.
	 */
	public int unrealizedIncomeStatement(String brokerId,String accId,String passwd,int reQ){
		if(activePubs!=null){
			return activePubs.ETStkUnrealizedIncomeStatement(brokerId, accId, passwd,reQ);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int realizedIncomeStatement(String brokerId,String accId,String passwd,int reQ){
		if(activePubs!=null){
			return activePubs.ETStkRealizedIncomeStatement(brokerId, accId, passwd,reQ);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int queryBankRemain(String brokerId,String accId,String passwd){
		if(activePubs!=null){
			return activePubs.ETQueryBankRemain(brokerId, accId, passwd);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int queryCreditInfo(String brokerId,String accId,String passwd,String certId){
		if(activePubs!=null){
			return activePubs.ETqueryCreditInfo(brokerId, accId, passwd,certId);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	/**
	 * Futures calls take a FutOrderDetail and a comm string instead of the stock PIN. They follow
	 * the same fallback pattern.
	 */
	public int submitFutOrder(String brokerId,String accId,String passwd,String comm,String certId,FutOrderDetail order){
		if(activePubs!=null){
			return activePubs.ETFutSubmitOrder(brokerId, accId, passwd, comm, certId, order);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int cancelChangeFutOrder(String brokerId,String accId,String passwd,String comm,String certId,FutOrderDetail order){
		if(activePubs!=null){
			return activePubs.ETFutCancelChangeOrder(brokerId, accId, passwd, comm, certId, order);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int queryFutOrder(String brokerId,String accId,String passwd,String id,int queryType){
		if(activePubs!=null){
			return activePubs.ETFutQueryOrder(brokerId, accId, passwd, id, queryType);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int queryFutInventory(String brokerId,String accId,String passwd){
		if(activePubs!=null){
			return activePubs.ETFutQueryInventory(brokerId, accId, passwd);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}	
	
	public int queryFutReply(String brokerId,String accId,String passwd,String id,String pin){
		if(activePubs!=null){
			return activePubs.ETFutQueryReply(brokerId, accId, passwd, id, pin);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int queryFutFinance(String brokerId,String accId,String passwd,int reQ){
		if(activePubs!=null){
			return activePubs.ETFutQueryFinance(brokerId, accId, passwd,reQ);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	/**
	 * Certificate lifecycle calls forward certId, comm, id, password and keyset unchanged. The
	 * renew call maps to ETReNewCert.
	 */
	public int applyCert(String certId,String comm,String id,String psswd,String keyset){
		if(activePubs!=null){
			return activePubs.ETApplyCert(certId, comm, id, psswd, keyset);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int revokeCert(String certId,String comm,String id,String psswd,String keyset){
		if(activePubs!=null){
			return activePubs.ETRevokeCert(certId, comm, id, psswd, keyset);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int renewCert(String certId,String comm,String id,String psswd,String keyset){
		if(activePubs!=null){
			return activePubs.ETReNewCert(certId, comm, id, psswd, keyset);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	public int getCertStatus(String certId){
		if(activePubs!=null){
			return activePubs.ETGetCertStatus(certId);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}
	
	/**
	 * Forwards to the connector's ETInstallCertOK, so the install check is decided entirely by the
	 * selected broker's connector.
	 */
	public int checkCertInstalled(String certId){
		if(activePubs!=null){
			return activePubs.ETInstallCertOK(certId);
		}else return PubsDef.ET_RETURN_FAIL;
		
	}	
	
	/**
	 * Returns an empty string rather than a failure code when nothing is active, because the
	 * result is a String.
	 */
	public String getLocalIP(){
		if(activePubs!=null)
			return activePubs.GetLocalIP();
		else return "";		
	}
	
	public int openCert(String certId){
		if(activePubs!=null)
			return activePubs.ETOpenCert(certId);
		else return PubsDef.ET_RETURN_FAIL;
	}
	
	/**
	 * Returns ET_RETURN_FAIL when no connector is active. Otherwise the connector decides the
	 * result from the brokerId, appId and info values passed through.
	 */
	public int getProjectID(String brokerId,String appId,int info){
		if(activePubs!=null)
			return activePubs.getProjectID(brokerId, appId,info);			
		else return PubsDef.ET_RETURN_FAIL;		
	}

}
