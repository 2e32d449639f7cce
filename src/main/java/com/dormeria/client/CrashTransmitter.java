/*
 * Sends crash reports as multipart HTTP POSTs, first to a primary server and then, on failure, to
 * a backup server, and keeps failed reports on disk for a later attempt. sendReport writes a
 * report as a .zip holding the crash XML plus a .params file of upload fields, and posts them. It
 * deletes both files on success, or copies them to the backup directories on failure, then trims
 * the report directory to 1 MB. sendPendingReports scans that directory at startup and sends each
 * stored pair again through sendStoredReports, which rebuilds the fields from the .params file.
 * postMultipart counts an upload as done only when the server answers 200 with the body ok.
 */
package com.dormeria.client;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CrashTransmitter
{
    private String serverUrl;
    private String backupUrl;
    /**
     * Report directory without a trailing slash; paths are joined with a '/' separator.
     */
    private String reportDir = "";

    public CrashTransmitter(String path, String url, String backup)
    {
        this.reportDir = path;
        this.serverUrl = url;
        this.backupUrl = backup;
    }

    /**
     * If the XML cannot be built or zipped, nothing is written or sent, but the directory is still
     * trimmed.
     */
    public void sendReport(String projectName, String packageName, String version, String productNo, String productVersion, String macAddress, String processInfo, String callStack)
    {
        String callStackString = CrashFiles.makeCrashInfoXml2(processInfo, callStack);
        String baseName = CrashFiles.makeFileBaseName(packageName, version, productNo);
        String fileName = baseName + ".xml";
        String callStackFileName = this.reportDir + "/" + baseName + ".zip";
        // The zip entry is named baseName.xml, while the archive on disk is baseName.zip.
        if ((callStackString != null) && (CrashFiles.writeCallStackToZip2(fileName, callStackFileName, callStackString)))
        {
            // These keys become the form fields of the upload. The same map is saved to .params,
            // so a later resend posts the same fields.
            Map<String, String> params = new HashMap();
            params.put("UserAccount", productNo);
            params.put("Project", projectName);
            params.put("Module", packageName);
            params.put("Version", version);
            params.put("FlexromVer", productVersion);

            params.put("OSInfo", Build.DISPLAY);
            params.put("DeviceName", Build.MODEL);
            params.put("MacAddress", macAddress);

            String paramsFileName = this.reportDir + "/" + baseName + ".params";
            // Written before posting, so the report is still on disk for sendPendingReports if the
            // process ends during the upload.
            CrashFiles.writeParamsToFile2(paramsFileName, params);

            // The backup is tried only if the primary fails, and it gets a 10 s connect timeout
            // against the primary's 5 s.
            if ((postMultipart(this.serverUrl, callStackFileName, params, 5000)) || (postMultipart(this.backupUrl, callStackFileName, params, 10000)))
            {
                CrashFiles.deleteFile2(paramsFileName);

                CrashFiles.deleteFile2(callStackFileName);
            }
            else
            {
                // Upload failed on both servers: keep copies in the backup directories
                CrashFiles.backupFile(this.reportDir + "/", baseName + ".params");
                CrashFiles.backupFile(this.reportDir + "/", baseName + ".zip");
            }
            params.clear();
        }
        // 1048576 bytes is 1 MB; the oldest pairs are deleted until the directory fits.
        long size = CrashFiles.trimDirToLimit(this.reportDir, 1048576L);
        Log.d("EtErrorReport", "transmit() files size=" + size);
    }

    public void sendPendingReports(Context context)
    {
        File filePath = new File(this.reportDir);
        Log.d("EtErrorReport", "transmit() file path=" + this.reportDir);
        // Only .params files are listed; each one names its .zip partner.
        String[] fileNames = filePath.list(new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                Log.d("EtErrorReport", "transmit() file=" + name);
                // A name without a dot is taken whole as its extension and is not matched.
                String ext = name.substring(name.lastIndexOf('.') + 1);
                return ext.equals("params");
            }
        });
        // list returns null when the directory is missing or unreadable.
        if (fileNames != null) {
            sendStoredReports(this.reportDir, fileNames);
        }
        else {
            Log.d("EtErrorReport", "transmit() no file");
        }
    }



    /**
     * Builds the multipart/form-data body by hand: one text part per params entry, then the file
     * as part UploadFile, then the closing boundary. It returns true only for HTTP 200 with a body
     * of exactly ok; any IOException, other status or other body gives false.
     */
    private boolean postMultipart(String url, String upFile, Map<String, String> params, int timeout)
    {
        boolean ret = false;
        HttpURLConnection conn = null;
        String ch = "\r\n";
        StringBuilder textString = new StringBuilder();
        String pre = "--";
        // A random UUID serves as the part boundary.
        String BOUNDARY = UUID.randomUUID().toString();
        String result = "";
        int com;
        try
        {
            // Sends only the last path segment as the filename, e.g. dir/a_1_P.zip becomes
            // a_1_P.zip.
            String filename = upFile.substring(upFile.lastIndexOf("/") + 1);
            String tag = "Content-Type: text/plain; charset=UTF-8\r\n" + "Content-Transfer-Encoding: 8bit\r\n" + ch;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each part is --boundary, CRLF, a disposition line naming the field, the content
                // type and encoding lines, a blank line, then the value and CRLF.
                textString.append(pre).append(BOUNDARY).append(ch).append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + ch).append(tag).append(entry.getValue()).append(ch);
            }
            URL mURL = new URL(url);
            conn = (HttpURLConnection)mURL.openConnection();
            // The connect timeout comes from the caller; the read timeout is always 5 s.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(5000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);



            // Getting the output stream opens the connection, so connect failures surface here as
            // IOException.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            dos.write(textString.toString().getBytes());

            String attach = "Content-Disposition: form-data; name=\"UploadFile\"; filename=\"" + filename + "\"" + ch;
            String contentType = "Content-Type: application/octet-stream; charset=UTF-8" + ch + ch;

            dos.write((pre + BOUNDARY + "\r\n" + attach + contentType).getBytes());

            InputStream is = new FileInputStream(upFile);
            try
            {
                byte[] bts = new byte[1024];
                int len;
                while ((len = is.read(bts)) != -1)
                {
                    dos.write(bts, 0, len);
                }
            }
            finally
            {
                is.close();
            }
            // This CRLF ends the file part before the closing boundary.
            dos.write(ch.getBytes());

            // The trailing -- after the boundary marks the end of the multipart body.
            byte[] end_data = (pre + BOUNDARY + "--" + ch).getBytes();
            dos.write(end_data);
            dos.flush();






            // Completes the request and reads the status code.
            com = conn.getResponseCode();
            if (com == 200)
            {
                // The server answers "ok" when the report was accepted
                InputStream inputStream = conn.getInputStream();
                StringBuilder stringBuilder = new StringBuilder();
                // Each byte is read as one char, which is enough to compare a single-byte reply
                // such as ok.
                while ((com = inputStream.read()) != -1) {
                    stringBuilder.append((char)com);
                }
                result = stringBuilder.toString();
                // Requires an exact match, so a reply with a trailing newline counts as a failure.
                if (result.equals("ok"))
                {
                    ret = true;
                    Log.d("EtErrorReport", "sendToServer(" + url + ") ok");
                }
                else
                {
                    Log.d("EtErrorReport", "sendToServer(" + url + ") error: response=" + result);
                }
            }
            else
            {
                Log.d("EtErrorReport", "sendToServer(" + url + ") error: response code=" + com);
            }
        }
        catch (IOException e)
        {
            Log.d("EtErrorReport", "sendToServer(" + url + ") error:" + e.toString());
        }
        finally
        {
            if (conn != null) {
                // Disconnecting in finally releases the connection on every path.
                conn.disconnect();
            }
        }
        return ret;
    }

    /**
     * Sends stored reports one at a time and stops at the first one both servers reject, so it and
     * any later reports wait for the next startup. It returns true only when every listed file was
     * handled. A .params file whose .zip is gone is deleted without being sent.
     */
    private boolean sendStoredReports(String filepath, String[] filenames)
    {
        boolean ret = false;
        try
        {
            Map<String, String> params = new HashMap();
            for (int i = 0; i < filenames.length; i++)
            {
                String paramsFileName = filepath + "/" + filenames[i];
                BufferedReader br = new BufferedReader(new FileReader(paramsFileName));
                String line;
                while ((line = br.readLine()) != null)
                {
                    // Splits each line at the first colon, e.g. Version:1.2:3 gives key Version
                    // and value 1.2:3.
                    params.put(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 1));
                    Log.d("EtErrorReport", "readFileAndSendToServer() " + line.substring(0, line.lastIndexOf(':')) + "=" + line.substring(line.lastIndexOf(':') + 1));
                }
                br.close();

                // Keeps the dot and swaps the extension, so a.params gives a.zip.
                String callStackFilename = filenames[i].substring(0, filenames[i].lastIndexOf('.') + 1) + "zip";
                String callStackFileName = filepath + "/" + callStackFilename;

                File file = new File(callStackFileName);
                if (file.exists())
                {
                    if ((postMultipart(this.serverUrl, callStackFileName, params, 5000)) || (postMultipart(this.backupUrl, callStackFileName, params, 10000)))
                    {
                        CrashFiles.deleteFile2(paramsFileName);

                        CrashFiles.deleteFile2(callStackFileName);

                        // After a successful send, also removes the copies backupFile made in both
                        // backup directories.
                        CrashFiles.deleteFile2(CrashFiles.getSdReportDir() + filenames[i]);
                        CrashFiles.deleteFile2(CrashFiles.getSdReportDir() + callStackFilename);

                        CrashFiles.deleteFile2(CrashFiles.getReportDir() + filenames[i]);
                        CrashFiles.deleteFile2(CrashFiles.getReportDir() + callStackFilename);
                    }
                    else
                    {
                        // Returns false and leaves this pair and the rest on disk.
                        params.clear();
                        return ret;
                    }
                }
                else
                {
                    CrashFiles.deleteFile2(paramsFileName);
                }
                // Clearing keeps one report's fields from carrying into the next report's post.
                params.clear();
            }
            ret = true;
        }
        catch (IOException e)
        {
            // A file that cannot be opened ends the whole pass, and the rest of the list is not
            // tried.
            Log.d("EtErrorReport", "readFileAndSendToServer() open file error:" + e.toString());
        }
        return ret;
    }
}
