/*
 * Installs a process-wide uncaught exception handler. It turns each crash into a report sent by
 * CrashTransmitter, then passes the crash to the handler that was in place before. init creates
 * one instance under a class lock, with a double-checked volatile field, and registers it. The
 * constructor collects app and device details, resolves the primary and backup server URLs,
 * creates the private report directory and starts a thread that resends reports left from earlier
 * runs. The resend thread and the crash path hold the same lock, so a crash report waits for a
 * running resend and the two never use the transmitter at the same time.
 */
package com.dormeria.client;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class CrashReporter
        implements Thread.UncaughtExceptionHandler
{
    /**
     * Checked on each crash and changed through setEnabled. When false, crashes go straight to the
     * previous handler with no report.
     */
    private boolean enabled;
    private String projectName;
    private String packageName;
    private String version;
    private String productNo;
    private String productVersion;
    private String processName;
    private String macAddress;
    /**
     * The handler that was in place before init. Every crash is passed to it after reporting, so
     * the usual termination still happens.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private CrashTransmitter transmitter;
    /**
     * volatile, so the unlocked first checks in init and setEnabled see a fully built instance.
     */
    private static volatile CrashReporter instance = null;
    /**
     * The primary upload address, tried first with a 5 s connect timeout.
     */
    private String serverUrl = null;
    /**
     * Tried only when the post to serverUrl fails.
     */
    private String backupUrl = null;

    /**
     * Serializes the startup resend and crash-time sends, which share one transmitter and one
     * report directory.
     */
    private Object lock = new Object();

    /**
     * context is the application context passed by init. An empty pvr means the product version is
     * read from system properties, and an empty server means the addresses come from the config
     * file or the built-in defaults.
     */
    private CrashReporter(Context context, String pn, String ver, String pno, String pvr, String server)
    {
        this.projectName = pn;
        this.packageName = context.getPackageName();
        this.version = ver;
        this.processName = getProcessName(context);
        this.productNo = pno;
        this.macAddress = getMacAddress2(context);
        this.enabled = true;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // pvr must not be null; init rejects null before calling here.
        if (pvr.length() == 0)
        {
            this.productVersion = getFlexromVersion2();
        }
        else
        {
            this.productVersion = pvr;
        }

        // An explicit server address is used for both the primary and the backup post.
        if ((server == null) || (server.length() == 0))
        {
            // No server given: read the config file, then fall back to the built-in addresses
            loadConfig();
            // Each address falls back on its own, so a config file with only one of its two tags
            // keeps the built-in value for the other.
            if ((this.serverUrl == null) || (this.serverUrl.isEmpty()))
            {
                this.serverUrl = "http://crashreports.example/crashinforeceiver/CrashInfoReceiver.php";
            }
            if ((this.backupUrl == null) || (this.backupUrl.isEmpty()))
            {
                this.backupUrl = "http://172.16.168.178/crashinforeceiver/CrashInfoReceiver.php";
            }
        }
        else
        {
            this.serverUrl = server;
            this.backupUrl = server;
        }

        // Reports are first written to the app's private files directory; the external directories
        // only hold backup copies.
        String filesPath = context.getFilesDir().getAbsolutePath();
        String filepath = filesPath + "/eterrorreport";
        new File(filepath).mkdir();

        Log.d("EtErrorReport", "ServerUrl=" + this.serverUrl);
        Log.d("EtErrorReport", "ServerApn=" + this.backupUrl);
        Log.d("EtErrorReport", "FilePath=" + filepath);
        Log.d("EtErrorReport", "ProjectName=" + this.projectName);
        Log.d("EtErrorReport", "PackageName=" + this.packageName);
        Log.d("EtErrorReport", "Version=" + this.version);
        Log.d("EtErrorReport", "ProductNo=" + this.productNo);
        Log.d("EtErrorReport", "ProductVersion=" + this.productVersion);
        Log.d("EtErrorReport", "ProcessName=" + this.processName);
        Log.d("EtErrorReport", "MacAddress=" + this.macAddress);

        this.transmitter = new CrashTransmitter(filepath, this.serverUrl, this.backupUrl);
        // Running the resend on its own thread keeps its network and file I/O off the thread that
        // called init.
        new Thread(new Runnable()
        {
            public void run()
            {
                synchronized (lock) {
                    transmitter.sendPendingReports(context);
                }
            }
        }).start();
    }

    /**
     * Runs on the crashing thread. The stack trace is captured here, then sent on a second thread
     * that this one joins, so the default handler, which normally ends the process, runs only
     * after the upload has been tried.
     */
    public void uncaughtException(Thread thread, Throwable tr)
    {
        if (this.enabled)
        {
            StringWriter callStackStringWriter = new StringWriter();
            PrintWriter exceptionWriter = new PrintWriter(callStackStringWriter);
            // printStackTrace also writes the chain of causes.
            tr.printStackTrace(exceptionWriter);

            // Becomes the ProcessInfo element of the crash XML, with CRLF between the process and
            // thread lines.
            final String processInfo = "ProcessName = " + this.processName + "\r\nThreadId = " + thread.getId() + ", ThreadName = " + thread.getName();
            final String callStack = callStackStringWriter.toString();
            exceptionWriter.close();

            // A separate thread lets the network post run even when the crash happened on the main
            // thread, where Android forbids network access.
            Thread reportThread = new Thread(new Runnable()
            {
                @Override
                public void run(){
                    synchronized (lock) {
                        CrashReporter.this.transmitter.sendReport(projectName, packageName, version, productNo, productVersion, macAddress, processInfo, callStack);
                    }
                }
            });
            reportThread.start();
            try {
                // join waits for the send to finish, including any wait for the lock while the
                // startup resend holds it; postMultipart's timeouts bound each post.
                reportThread.join();
            } catch (InterruptedException e) {
                // If interrupted, the default handler runs while the report may still be in
                // progress.
                Log.d("EtErrorReport", "uncaughtException() interrupted: " + e.toString());
            }
        }
        else
        {
            Log.d("EtErrorReport", "uncaughtException() disable");
        }
        this.defaultHandler.uncaughtException(thread, tr);
    }

    /**
     * Matches this process's pid against the running app processes and returns that process's
     * name, or empty when none matches.
     */
    private String getProcessName(Context mContext)
    {
        int currentPId = android.os.Process.myPid();
        ActivityManager am = (ActivityManager)mContext.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> taskList = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = taskList.iterator();
        while (iterator.hasNext()){
            ActivityManager.RunningAppProcessInfo taskInfo = iterator.next();
            if (taskInfo.pid == currentPId) {
                return taskInfo.processName;
            }
        }
        return "";
    }

    private void applyEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Runs getprop and keeps the value from the line that starts with the ro.build.flexrom.id
     * prefix, dropping the closing bracket. For example, [ro.build.flexrom.id]: [01_5.2.1] gives
     * 5.2.1. If several lines match, the last one wins; if none match or the command fails, the
     * result is empty.
     */
    private String getFlexromVersion2() {
        String left = "[ro.build.flexrom.id]: [01_";
        String flexromVer = "";
        try
        {
            Process p = Runtime.getRuntime().exec("getprop");
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null)
            {
                // Compares only the prefix length, so a shorter line just fails the match.
                if (line.regionMatches(0, left, 0, left.length())) {
                    flexromVer = line.substring(left.length(), line.length() - 1);
                    Log.d("EtErrorReport", "Flexrom Version: " + flexromVer);
                }
            }
            reader.close();
        }
        catch (IOException e)
        {
            Log.d("EtErrorReport", "getFlexromVersion() error: " + e.toString());
        }


        return flexromVer;
    }

    // Reads the server addresses from EtConfig.xml on the SD card, or else on external storage
    private void loadConfig()
    {
        try
        {
            String read_xml_path = CrashFiles.getSdCardPath() + "EtConfig.xml";
            Boolean isexist = new File(read_xml_path).exists();
            // The SD card file takes precedence; external storage is checked only when it is
            // absent.
            if (!isexist) {
                read_xml_path = CrashFiles.getExternalDir() + "EtConfig.xml";
                isexist = new File(read_xml_path).exists();
            }
            if (isexist) {
                Log.d("EtErrorReport", "Read Config~~~");
                String domain = null;
                String ip = null;
                Document doc = null;
                FileInputStream fIn = null;
                try {
                    fIn = new FileInputStream(read_xml_path);

                    InputStreamReader isr = new InputStreamReader(fIn);
                    BufferedReader bufreader = new BufferedReader(isr);
                    // Reads the file one char at a time with the default charset.
                    StringBuffer sb = new StringBuffer();
                    while (true) {
                        int chars = bufreader.read();
                        if (chars > -1) {
                            sb.append((char) chars);
                        } else {
                            bufreader.close();
                            break;
                        }
                    }

                    String allLine = sb.toString();
                    // An empty file is not parsed; domain and ip stay null, so the built-in
                    // defaults apply.
                    if (!allLine.equals("")) {
                        allLine = allLine.trim();
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        // Entity references are left unexpanded.
                        dbFactory.setExpandEntityReferences(false);
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        doc = dBuilder.parse(new ByteArrayInputStream(allLine.getBytes("UTF-8")));
                        doc.getDocumentElement().normalize();
                        // Only the first matching element is read, and only the value of its first
                        // child node. If that child is not a text node its value is null, and the
                        // setting is ignored.
                        if (doc.getElementsByTagName("PortalUrl_domain").getLength() > 0 && doc.getElementsByTagName("PortalUrl_domain").item(0).hasChildNodes()) {
                            domain = doc.getElementsByTagName("PortalUrl_domain").item(0).getChildNodes().item(0).getNodeValue();
                        }
                        if (doc.getElementsByTagName("PortalUrl_ip").getLength() > 0 && doc.getElementsByTagName("PortalUrl_ip").item(0).hasChildNodes()) {
                            ip = doc.getElementsByTagName("PortalUrl_ip").item(0).getChildNodes().item(0).getNodeValue();
                        }
                    }
                }
                catch (IOException e) {
                    Log.d("EtErrorReport", "loadConfig() error: " + e.toString());
                }
                catch (ParserConfigurationException e) {
                    Log.d("EtErrorReport", "loadConfig() error: " + e.toString());
                }
                catch (SAXException e) {
                    Log.d("EtErrorReport", "loadConfig() error: " + e.toString());
                }
                finally {
                    // On success bufreader.close has already closed this stream; closing it again
                    // has no effect.
                    if (fIn != null) {
                        try {
                            fIn.close();
                        } catch (IOException e) {
                        }
                    }
                }

                // A domain such as host:8080 becomes
                // host:8080/crashinforeceiver/CrashInfoReceiver.php; the slash is added only when
                // missing.
                if ((domain != null) && (!domain.isEmpty()))
                {
                    if (!domain.endsWith("/"))
                    {
                        domain = domain + "/";
                    }
                    this.serverUrl = (domain + "crashinforeceiver/CrashInfoReceiver.php");
                }
                if ((ip != null) && (!ip.isEmpty()))
                {
                    if (!ip.endsWith("/"))
                    {
                        ip = ip + "/";
                    }
                    this.backupUrl = (ip + "crashinforeceiver/CrashInfoReceiver.php");
                }
            }
        }
        catch (NullPointerException e) {
            // A NullPointerException during the lookup is logged, and the addresses keep their
            // current values.
            Log.d("EtErrorReport", "loadConfig() error: " + e.toString());
        }
    }

    /**
     * Returns the Wi-Fi MAC address with colons removed, e.g. a1:b2:c3 becomes a1b2c3, or empty
     * when it is unavailable.
     */
    private String getMacAddress2(Context context)
    {
        String mac = "";
        try {
            WifiManager wifiMan = (WifiManager)context.getSystemService("wifi");

            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            String macAddress = wifiInfo.getMacAddress();
            if (macAddress != null) {
                mac = macAddress.replace(":", "");
            }
        } catch (NullPointerException e) {
        }
        return mac;
    }

    /**
     * Returns false if any argument is null or the package info cannot be read. It returns true
     * once an instance exists, including when an earlier call created it, and then this call's
     * arguments are ignored.
     */
    public static boolean init(Context context, String projectName, String productNo, String productVersion, String url)
    {
        if ((context == null) || (projectName == null) || (productNo == null) || (productVersion == null) || (url == null)) {
            return false;
        }
        if (instance == null)
        {
            synchronized (CrashReporter.class)
            {
                if (instance == null)
                {
                    // The application context is used so that the long-lived instance holds no
                    // Activity.
                    Context ctx = context.getApplicationContext();
                    PackageManager pm = ctx.getPackageManager();
                    String pn = ctx.getPackageName();
                    try
                    {
                        PackageInfo pi = pm.getPackageInfo(pn, 0);
                        instance = new CrashReporter(ctx, projectName, pi.versionName, productNo, productVersion, url);
                        // Replaces the default handler; the constructor has already saved the
                        // previous one for chaining.
                        Thread.setDefaultUncaughtExceptionHandler(instance);
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Does nothing before init has created the instance.
     */
    public static void setEnabled(boolean enabled)
    {
        if (instance != null) {
            synchronized (CrashReporter.class)
            {
                if (instance != null) {
                    instance.applyEnabled(enabled);
                }
            }
        }
    }
}
