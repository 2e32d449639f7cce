/*
 * Keeps a process-wide table in a singleton, with one row per service holding its connection
 * state, its address and its byte counters. Rows stay sorted by service ID, and every updater
 * creates a row on first use. Each public method locks the singleton, so updates from different
 * threads are serialized, and getDataList hands out cloned rows as a snapshot. The per-connection
 * counters are zeroed on a new connection or by clearTransmission, while the since-open totals are
 * never reset here. The Command classes wrap a status request, a reconnect and a counter clear so
 * that executeCommand can run them.
 */
package com.syronex.kernel.stockservice;

import java.util.LinkedList;
import java.util.ListIterator;

public class StockServerTransmissionStatistics {
	public interface Command {
		void execute();
	}
	public static class RequestServerStatusCommand implements Command {
		@Override
		public void execute() {
			StockService.Request(48, 154, null);
		}
	}

	public static class DisReConnectCommand implements Command {
		@Override
		public void execute() {
			StockService.DisReConnect();
		}
	}

	public static class ClearTransmissionCommand implements Command {
		@Override
		public void execute() {
			StockServerTransmissionStatistics.clearTransmission();
		}
	}

	/**
	 * The commands hold no state, so one shared instance of each is enough.
	 */
	public static final RequestServerStatusCommand REQUEST_SERVER_STATUS_COMMAND = new RequestServerStatusCommand();
	public static final DisReConnectCommand DIS_RE_CONNECT_COMMAND = new DisReConnectCommand();
	public static final ClearTransmissionCommand CLEAR_TRANSMISSION_COMMAND = new ClearTransmissionCommand();
	
	public static class DataRow implements Cloneable {
		
		public short serviceID;
		public String serviceName;
		public boolean connected;
		public String ip;
		public int port;
		public long sendBytesOfThisConnection;
		public long recvBytesOfThisConnection;
		public long sendBytesFromAppOpen;
		public long recvBytesFromAppOpen;
		
		public DataRow(){
			serviceID = 0;
			// getOrCreateRow treats this exact placeholder as an unresolved name and replaces it,
			// so both places must keep the same text.
			serviceName = "未知服務";
			connected = false;
			ip = "0.0.0.0";
			port = 0;
			sendBytesOfThisConnection = 0;
			recvBytesOfThisConnection = 0;
			sendBytesFromAppOpen = 0;
			recvBytesFromAppOpen = 0;
		}
		
		public String toString(){
			return new String("sid=" + serviceID + ", name=" + serviceName + ", connected=" + connected +
					", ip=" + ip + ", port=" + port + ", send=" + sendBytesOfThisConnection + ", recv=" + recvBytesOfThisConnection
					+ ", sendTot=" + sendBytesFromAppOpen + ", recvTot=" + recvBytesFromAppOpen);
		}

		/**
		 * All other fields are primitives copied by super.clone; the strings get fresh references.
		 */
		public DataRow clone() throws CloneNotSupportedException {
			DataRow row = (DataRow)super.clone();
			if (ip != null) row.ip = new String(ip);
			if (serviceName != null) row.serviceName = new String(serviceName);
			return row;
		}
	};
	
	/**
	 * Created eagerly, and its monitor is the lock for all access to the table.
	 */
	private static StockServerTransmissionStatistics instance = new StockServerTransmissionStatistics();
	public LinkedList<DataRow> list = new LinkedList<DataRow>();
	private StockServerTransmissionStatistics(){
	}
	
	private String getServiceName(short serviceID){
		String name;
		switch (serviceID) {
			case 0:name="帳號主機";break;
			case 1:name="台股主機";break;
			case 2:name="選擇權";break;
			case 5:name="國際金融";break;
			case 6:name="期貨";break;
			case 15:name="即時精選";break;
			case 16:name="台股盤後";break;
			case 19:name="國際金融技術分析";break;
			case 20:name="總經原物料";break;
			case 21:name="基本資料";break;
			case 24:name="選股寶鑑";break;
			case 27:name="產業關聯";break;
			case 28:name="選擇權技術分析";break;
			case 29:name="期貨技術分析";break;
			case 32:name="新聞";break;
			case 37:name="生活資訊";break;
			case 38:name="投顧";break;
			case 40:name="基金";break;
			case 48:name="Portal Server";break;
			case 49:name="點閱率";break;
			// Unknown IDs get a hex label; for example, 7 gives Service_0x07.
			default:name=String.format("Service_0x%02X", serviceID);break;
		}
		
		return name;
	}
	
	// Rows are kept ordered by serviceID
	private DataRow getOrCreateRow(short serviceID){
		DataRow row = null;
		// Taking the lock again from the static methods works because Java monitors are reentrant.
		synchronized (getInstance()) {
			boolean found = false;
			int count = list.size();
			// If no larger ID is found, index stays at the list size and the new row is appended.
			int index = count;
			ListIterator<DataRow> ir = list.listIterator();
			if (ir != null)
			{
				while (ir.hasNext())
				{
					// nextIndex is read before next(), so it is the position of elem. For IDs 1, 5
					// and 20, a request for 6 stops at 20 with index 2, which gives 1, 5, 6, 20.
					int next = ir.nextIndex();
					DataRow elem = ir.next();
					if (serviceID == elem.serviceID)
					{
						row = elem;
						found = true;
						break;
					}
					else if (serviceID < elem.serviceID)
					{
						index = next;
						break;
					}
				}
				if (false == found)
				{
					row = new DataRow();
					list.add(index, row);
				}
				row.serviceID = serviceID;
				// Only the placeholder name is replaced, so a resolved name is kept.
				if (row.serviceName.equals("未知服務")) {
					row.serviceName = getServiceName(serviceID);
				}
			}
		}

		return row;
	}

	/**
	 * Zeroes only the per-connection counters and leaves the since-open totals and the connected
	 * flags alone.
	 */
	private void resetConnectionBytes() {
		synchronized (getInstance()) {
			ListIterator<DataRow> ir = list.listIterator();
			if (ir != null)
			{
				while (ir.hasNext())
				{
					DataRow elem = ir.next();
					elem.sendBytesOfThisConnection = 0;
					elem.recvBytesOfThisConnection = 0;
				}
			}
		}
	}

	public static void setIPPort(short serviceID, String ip, int port){
		synchronized (getInstance()) {
			DataRow row = getInstance().getOrCreateRow(serviceID);
			row.serviceID = serviceID;
			// A null ip keeps the previous address, but the port is always overwritten.
			if(ip != null){
				row.ip = new String(ip);
			}
			row.port = port;
		}
	}
	
	public static void addService(short serviceID){
		synchronized (getInstance()) {
			// Creates a default row so that the service is listed before any traffic.
			getInstance().getOrCreateRow(serviceID);
		}
	}
	
	public static DataRow[] getDataList(){
		DataRow[] rows = null;
		synchronized (getInstance()) {
			// An empty table gives null, not an empty array.
			if (getInstance().list.size() > 0)
			{
				rows = new DataRow[getInstance().list.size()];
				getInstance().list.toArray(rows);
				for (int i = 0; i < rows.length; i++) {
					try {
						// The clones let callers read rows without the lock while the counters
						// keep changing.
						rows[i] = rows[i].clone();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return rows;
	}
	
	public static void addSendBytes(short serviceID, long nBytes){
		synchronized (getInstance()) {
			DataRow row = getInstance().getOrCreateRow(serviceID);
			row.sendBytesOfThisConnection += nBytes;
			row.sendBytesFromAppOpen += nBytes;
		}
	}
	
	public static void addRecvBytes(short serviceID, long nBytes){
		synchronized (getInstance()) {
			DataRow row = getInstance().getOrCreateRow(serviceID);
			row.recvBytesOfThisConnection += nBytes;
			row.recvBytesFromAppOpen += nBytes;
		}
	}
	
	public static void setConnected(short serviceID){
		synchronized (getInstance()) {
			DataRow row = getInstance().getOrCreateRow(serviceID);
			// Only the change from disconnected zeroes the per-connection counters, so repeated
			// calls keep counting.
			if (!row.connected)
			{
				row.connected = true;
				row.sendBytesOfThisConnection = 0;
				row.recvBytesOfThisConnection = 0;
			}
		}
	}
	
	public static void setDisConnected(short serviceID){
		synchronized (getInstance()) {
			DataRow row = getInstance().getOrCreateRow(serviceID);
			// The counters are kept, so the last connection's bytes stay visible until the next
			// connect.
			row.connected = false;
		}
	}

	private static void clearTransmission(){
		synchronized (getInstance()) {
			getInstance().resetConnectionBytes();
		}
	}

	public static void executeCommand(Command command) {
		// No lock is taken here; the command runs on the caller's thread.
		command.execute();
	}

	private static StockServerTransmissionStatistics getInstance(){
		return instance;
	}

}
