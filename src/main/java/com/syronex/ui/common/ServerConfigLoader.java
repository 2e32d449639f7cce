/*
 * Decides which stock server the app uses. loadEndpoints reads a server ID from the default shared
 * preferences, falling back to a string resource. It then picks string resources by that ID and
 * the mobile operator code, returns the addresses, and copies them into one static ServerConfig.
 * getServerConfig refreshes that config's serverIp from StockService and hands out a copy, so
 * callers never change the shared instance. connectFastest tries TCP connections to the remote and
 * local addresses on two threads and returns the first host that answered, or the remote IP if
 * neither did.
 */
package com.syronex.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.syronex.kernel.stockservice.StockServerIP;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.etenwidget.GradientToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ServerConfigLoader {
    /**
     * The one shared config instance; loadEndpoints writes into it and getServerConfig returns
     * copies of it.
     */
    static private ServerConfig config        = new ServerConfig();

    /**
     * One thread per address. The caller polls isAlive and, once the thread has finished, reads
     * isReachable.
     */
    public static class SocketProbe extends Thread{
        private String host="0.0.0.0";
        private int port=0;
        private boolean reachable=false;
        Socket socket=new Socket();

        public void start(String host,int port,SocketProbe[] probe){
            if(host!=null){
                this.host=new String(host);
            }
            this.port=port;
            super.start();
        }
        @Override
        public void run() {
            InetSocketAddress socketAddress=new InetSocketAddress(host,port);
            reachable=false;
            try{
                // 3000 ms connect timeout. reachable becomes true only if connect returns; a
                // timeout or any other IOException leaves it false, and the socket is closed
                // either way.
                socket.connect(socketAddress,3000);
                reachable=true;
            }catch (IOException e){
                e.printStackTrace();
                reachable=false;
            }
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        /**
         * Meaningful only after the thread has finished; before that it reads false.
         */
        public boolean isReachable(){
            return reachable;
        }
        public String getHost(){
            return this.host!=null ?new String(this.host):"0.0.0.0";
        }
    }

    /**
     * Snapshot of the selected server. serverIp is set only by getServerConfig; the other fields
     * are set by loadEndpoints.
     */
    static public class ServerConfig implements Cloneable {
        public int serverIndex    = 0;
        public String remoteIp    = null;
        public int remotePort     = 0;
        public String localIp     = null;
        public int localPort      = 0;
        public int pushPort       = 0;
        public String crashInfoServer = null;
        public String webServerPath = null;
        public String serverIp      = null;
        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * super.clone makes a shallow copy; each string field is then replaced with a new String,
         * and null becomes "", so a copy never holds null strings.
         */
        public ServerConfig copy() throws CloneNotSupportedException {
            ServerConfig copy = (ServerConfig)super.clone();

            if(copy.remoteIp != null) {
                copy.remoteIp = new String(remoteIp);
            } else {
                copy.remoteIp = "";
            }

            if(copy.localIp != null) {
                copy.localIp = new String(localIp);
            } else {
                copy.localIp = "";
            }


            if(copy.crashInfoServer != null) {
                copy.crashInfoServer = new String(crashInfoServer);
            } else {
                copy.crashInfoServer = "";
            }

            if(copy.webServerPath != null) {
                copy.webServerPath = new String(webServerPath);
            } else {
                copy.webServerPath = "";
            }

            if(serverIp != null) {
                copy.serverIp = new String(serverIp);
            } else {
                copy.serverIp = "";
            }

            return copy;
        }
    }

    /**
     * getNetworkOperator returns the network's MCC plus MNC, or an empty string when it is
     * unknown.
     */
    static private String getOperatorCode(Context appContext) {
    	TelephonyManager manager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);        	    
        return manager.getNetworkOperator(); 
    }

    /**
     * Resource IDs are looked up through contextForReadingId, while resource values and
     * preferences come from contextForReadingValue. The network-mode flag only controls whether a
     * toast names the chosen server.
     */
    static public ServerEndpoints loadEndpoints(Context contextForReadingId, Context contextForReadingValue, boolean isNoNetworkMode) {
        ServerEndpoints endpoints = new ServerEndpoints();

        Resources resource = contextForReadingId.getResources();
        String packageName = contextForReadingId.getPackageName();
        
    	String operatorCode = getOperatorCode(contextForReadingId);
    	String operatorName = "";
    	// A non-empty code becomes a suffix on resource names. Example: code "12345" makes the
    	// lookup try "Online_Remote_ServerIP_12345" first.
    	if (!operatorCode.equals(""))
    		operatorName = "_" + operatorCode;
    	else
    		operatorName = "";  

        Resources resourceValue = contextForReadingValue.getResources();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contextForReadingValue);

        int serverId = 99;
        // At most two passes. The first uses the stored serverID (99 if absent). If that pass sets
        // no remoteIp, the second reads Default_Server_ID, saves it as serverID and uses it.
        // Example: a stored 99 matches no branch, so the resource default is used and saved.
        for(int index = 0; index < 2; index++) {
            if(index == 0) {
                serverId = preferences.getInt("serverID", 99);
            } else {
                int serverResourceId = resource.getIdentifier("Default_Server_ID", "string", packageName);
                // parseInt throws NumberFormatException if the resource text is not an integer.
                serverId = Integer.valueOf(Integer.parseInt(resourceValue.getString(serverResourceId)));

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("serverID", serverId);
                editor.commit();
            }

            String path = "AskAccountASP_" + serverId;
            int resourceId = resource.getIdentifier(path, "string", packageName);

            // getIdentifier returns 0 when "AskAccountASP_" plus the ID is missing, so a fixed
            // path is used.
            if(resourceId == 0) {
                endpoints.webServerPath = "/SERVICE/STOCK/Touch/TouchRegConfirm.asp";
            } else {
                endpoints.webServerPath = resourceValue.getString(resourceId);
            }
            
            if(serverId == 0) {
                // Online server remote IP
                int resourceOnlineRemoteIP = resource.getIdentifier("Online_Remote_ServerIP"+operatorName,
                        "string", packageName);
                // Only the IP name is checked. Clearing operatorName here makes every later lookup
                // in this call use unsuffixed names. If the suffixed IP exists, the matching PORT
                // and Local resources must exist too, because they are looked up with the same
                // suffix unchecked.
                if(resourceOnlineRemoteIP == 0) {
                    // No resource for this operator: fall back to the default resource names
                    operatorName = "";
                    resourceOnlineRemoteIP = resource.getIdentifier("Online_Remote_ServerIP"+operatorName,
                            "string", packageName);
                }

                String strIP = resourceValue.getString(resourceOnlineRemoteIP);
                // The static config gets the remote address here; endpoints gets the same resource
                // through a separate lookup below.
                config.remoteIp = strIP;

                // Online server remote port
                int resourceOnlineRemoteIDPort = resource.getIdentifier("Online_Remote_ServerPORT"+operatorName,
                        "string", packageName);

                String strPort = resourceValue.getString(resourceOnlineRemoteIDPort);
                config.remotePort = Integer.valueOf(strPort);

                // Online server remote IP
                int resourceOnlineRemoteIP2 = resource.getIdentifier("Online_Remote_ServerIP"+operatorName,
                        "string", packageName);
                String strIP2 = resourceValue.getString(resourceOnlineRemoteIP2);
                endpoints.remoteIp = strIP2;

                // Online server remote port
                int resourceOnlineRemoteIDPort2 = resource.getIdentifier("Online_Remote_ServerPORT"+operatorName,
                        "string", packageName);

                String strPort2 = resourceValue.getString(resourceOnlineRemoteIDPort2);
                endpoints.remotePort = Integer.valueOf(strPort2);

                // Online server local IP
                int resourceOnlineLocalIP = resource.getIdentifier(
                		"Online_Local_ServerIP"+operatorName,
                		"string", packageName);
                String strIP3 = resourceValue.getString(resourceOnlineLocalIP);
                endpoints.localIp = strIP3;

                // Online server local port
                int resourceOnlineLocalPort = resource.getIdentifier("Online_Local_ServerPORT"+operatorName,
                        "string", packageName);
                String strPort4 = resourceValue.getString(resourceOnlineLocalPort);
                endpoints.localPort = Integer.valueOf(strPort4);
            } else if(serverId == 1) {
                // Test server
                if(isNoNetworkMode) {
                    // The toast appears only in no-network mode.
                    GradientToast.makeMessage(contextForReadingId, "測試伺服器", Toast.LENGTH_SHORT).show();
                }

                // Test server remote IP
            	int resourceTestRemoteIP = resource.getIdentifier("Test_Remote_ServerIP"+operatorName,
                        "string", packageName);
            	
            	if(resourceTestRemoteIP == 0) {
            		// No resource for this operator: fall back to the default resource names
                    operatorName = "";
 	                resourceTestRemoteIP = resource.getIdentifier("Test_Remote_ServerIP"+operatorName,
 	                        "string", packageName);
            	}
 	                
                String strIP = resourceValue.getString(resourceTestRemoteIP);
                config.remoteIp = strIP;
                    
                // Test server remote IP
                int resourceTestRemoteIDIP = resource.getIdentifier("Test_Remote_ServerIP"+operatorName,
                        "string", packageName);
                String strIP2 = resourceValue.getString(resourceTestRemoteIDIP);
                endpoints.remoteIp = strIP2;
                
                int resourceTestRemotePort = resource.getIdentifier("Test_Remote_ServerPORT"+operatorName,
                        "string", packageName);
                String strPort2 = resourceValue.getString(resourceTestRemotePort);
                endpoints.remotePort = Integer.valueOf(strPort2);
                // Unlike the online branch, the port is copied into the static config from
                // endpoints.
                config.remotePort = endpoints.remotePort;

                // Test server local IP
                int resourceTestLocalIP = resource.getIdentifier(
                		"Test_Local_ServerIP"+operatorName,
                		"string", packageName);
                String strIP3 = resourceValue.getString(resourceTestLocalIP);
                endpoints.localIp = strIP3;

                // Test server local port
                int resourceTestLocalPort = resource.getIdentifier(
                		"Test_Local_ServerPORT"+operatorName,
                		"string", packageName);
                String strPort4 = resourceValue.getString(resourceTestLocalPort);
                endpoints.localPort = Integer.valueOf(strPort4);
            } else if(serverId == 2) {
                // Customize server
                if(isNoNetworkMode) {
                    GradientToast.makeMessage(contextForReadingId, "自訂伺服器", Toast.LENGTH_SHORT).show();
                }

                // The custom server (ID 2) fills the static config from the Test_* resources,
                // while endpoints takes user-edited preference values.
                int resourceCustomizedRemoteIP = resource.getIdentifier("Test_Remote_ServerIP"+operatorName,
                        "string", packageName);
            	// No resource for this operator: fall back to the default resource names
                if(resourceCustomizedRemoteIP == 0){
                        operatorName = "";
		                resourceCustomizedRemoteIP = resource.getIdentifier(
		                		"Test_Remote_ServerIP"+operatorName,
		                        "string", packageName);
            	}
                	
                String strIP = resourceValue.getString(resourceCustomizedRemoteIP);
                config.remoteIp = strIP;
                config.remotePort = Integer.valueOf(resourceValue.getString(resource.getIdentifier(
                        "Test_Remote_ServerPORT"+operatorName, "string", packageName)));

                // Each default argument is evaluated before the preference is read, through the ID
                // context's Resources. The RD_* resources must therefore exist even when the
                // preferences are set.
                String remoteIP = preferences.getString("editRemoteIP", resource.getString(resource.getIdentifier("RD_Remote_ServerIP", "string", packageName)));
                endpoints.remoteIp = remoteIP;

                Integer remotePort = preferences.getInt("editRemotePort", Integer.valueOf(resource.getString(resource.getIdentifier("RD_Remote_ServerPORT", "string", packageName))));
                endpoints.remotePort = remotePort;

                String localIP = preferences.getString("editLocalIP", resource.getString(resource.getIdentifier("RD_Local_ServerIP", "string", packageName)));
                endpoints.localIp = localIP;

                Integer localPort = preferences.getInt("editLocalPort", Integer.valueOf(resource.getString(resource.getIdentifier("RD_Local_ServerPORT", "string", packageName))));
                endpoints.localPort = localPort;
            }

            // Each of the three branches sets remoteIp. Only an ID other than 0, 1 or 2 leads to
            // the second pass.
            if(endpoints.remoteIp != null) {
                break;
            }
        }

        // The crash server is indexed by serverId; when the array is missing or serverId is not
        // below its length, crashInfoServer stays null.
        int serverResourceId = resource.getIdentifier("CrashInfoServer", "array", packageName);

        if(serverResourceId != 0) {
            String serverArray[] = resource.getStringArray(serverResourceId);
            if(serverId < serverArray.length) {
                endpoints.crashInfoServer = serverArray[serverId];
            }
        }

		// Without a Push_Web_Server_ID resource the push port is 8088.
		int pushPortId = resource.getIdentifier("Push_Web_Server_ID", "string", packageName);
		if (pushPortId != 0) {
			endpoints.pushPort = Integer.parseInt(resourceValue.getString(pushPortId));
		} else {
			endpoints.pushPort = 8088;
		}
		
        // remoteIp and remotePort were already written to the config inside the branch; the
        // remaining fields are copied here from the final pass.
        config.serverIndex = serverId;
        config.webServerPath = endpoints.webServerPath;
        config.crashInfoServer = endpoints.crashInfoServer;
        config.localIp = endpoints.localIp;
        config.localPort = endpoints.localPort;
        config.pushPort = endpoints.pushPort;

        return endpoints;
    }

    /**
     * Any exception from StockService.GetServerIP is ignored, and the previous serverIp is kept.
     */
    static public ServerConfig getServerConfig() {
        StockServerIP stockServerIp = null;
        try {
            stockServerIp = StockService.GetServerIP();
        }catch(Exception ex) {
            ;
        }

        if(stockServerIp != null && stockServerIp.ip != null) {
            // Update server IP from SDK
            config.serverIp = new String(stockServerIp.ip);
        }

        ServerConfig configCopy = null;

        try {
            // ServerConfig implements Cloneable, so super.clone does not throw here and a copy is
            // returned.
            configCopy = config.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return configCopy;
    }

    static public String getAccountErrorMessage(Context context, int errorId) {
    	String strRow = "";
    	
    	// IDs outside 1 to 5 map to 0 and the default message. Example: 7 gives
    	// UserAccount_Default.
    	if (errorId < 1 || errorId > 5)
    		errorId = 0;
    	
    	switch (errorId) {
    	case 0:	// Default        		
        		strRow = "UserAccount_Default";        		
    		break;
    	case 1:	// Relogin
        		strRow = "UserAccount_Relogin";        		
    		break;
    	case 2:	// No exist     		
        		strRow = "UserAccount_NoExist";        		
    		break;
    	case 3:	// Over date        		
        		strRow = "UserAccount_OverDate";        		
    		break;        	 
    	case 4:	// Illegal user           		
        		strRow = "UserAccount_Illegal";        		
    		break;
        case 5:	// System                       
            strRow = "UserAccount_SystemError";        		
    		break;
    	}
		// The chosen string resource must exist, or getString throws.
		int resId = context.getResources().getIdentifier(
				strRow, "string", context.getPackageName()); 
		return context.getResources().getString(resId);
    }

    static public String connectFastest(String remoteIp, int RemotePort, String localIp, int localPort){
        SocketProbe socketProbe[]=new SocketProbe[2];
        for(int i=0;i<socketProbe.length;i++){
            socketProbe[i]=new SocketProbe();
        }

        // Called only to refresh the shared serverIp; the returned copy is not used.
        getServerConfig();

        socketProbe[0].start(remoteIp,RemotePort,socketProbe);
        socketProbe[1].start(localIp,localPort,socketProbe);

        String serverIP=remoteIp;
        boolean selected=false;
        // Blocks the calling thread while polling. Within one pass, the remote probe is checked
        // first, then the 500 ms sleep runs, then the local probe. The first finished probe that
        // is reachable wins, so if both have connected when the remote is checked, the remote host
        // is chosen. Example: the remote is still connecting while the local connects within 1 s,
        // so the first poll that finds the local finished returns the local IP.
        for(;!selected;){
            for(int i=0,count=0;i<socketProbe.length;i++){
                if(!socketProbe[i].isAlive()){
                    count++;
                    if(socketProbe[i].isReachable()){
                        serverIP=socketProbe[i].getHost();
                        selected=true;
                        break;
                    }
                }
                if(count<socketProbe.length){
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else{
                    // All probes finished without a connection: keep the remote IP
                    selected=true;
                    break;
                }
            }
        }
        return serverIP;
    }

    /**
     * Plain result of loadEndpoints. pushPort has no initializer and so starts at 0.
     */
    public static class ServerEndpoints {
        public String remoteIp = null;
        public int remotePort  = 0;
        public String localIp  = null;
        public int localPort   = 0;
        public int pushPort;
        public String crashInfoServer   = null;
        public String webServerPath     = null;
    }
}
