/*
 * Minimal FTP client over a single control socket. connect must succeed first; changeDirectory,
 * setBinaryMode and downloadFile then each send one command and check the reply code, and quit
 * closes the socket. The public methods are synchronized, so commands from different threads never
 * interleave on the shared reader and writer.
 */
package com.syronex.ui.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.StringTokenizer;

public class FtpClient {
	private Socket socket = null;
	private BufferedReader reader = null;
	private BufferedWriter writer = null;

	/**
	 * Logs in in three steps: it expects a 220 greeting, a 331 reply to USER, then a 230 reply to
	 * PASS. A bad reply closes the socket and throws.
	 */
	public synchronized boolean connect(String hostname, int port, String userName, String password) throws IOException {
		// Make sure we are not already connected
		if (this.socket != null)
			throw new IOException("FTP ENGINE is already connected. Disconnect first.");

		// Create a socket to read/write to the server
		try {
			this.socket = new Socket();
			InetSocketAddress sockaddr = new InetSocketAddress(hostname, port);
			// The connect timeout is one second; a timeout returns false instead of throwing.
			this.socket.connect(sockaddr, 1000);
		}
		catch (SocketTimeoutException e) {
			closeSocket();
			return false;
		}
		catch (IOException e) {
			closeSocket();
			throw e;
		}

		this.reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
		this.writer = new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream()));
		
		// Wait for the response
		String response = null;
		if ((response = readResponse()) == null) return false;
		// Only a reply that starts with the code followed by a space is accepted.
		if (!response.startsWith("220 ")) {
			closeSocket();
			throw new IOException("FTP ENGINE received an unknown response when connecting to the FTP server: " + response);
		}
		sendCommand("USER " + userName);
		response = readResponse();
		if (response == null || !response.startsWith("331 ")) {
			closeSocket();
			throw new IOException("FTP ENGINE received an unknown response after sending the user: " + response);
		}
		sendCommand("PASS " + password);
		if (!(response = readResponse()).startsWith("230 ")) {
			closeSocket();
			throw new IOException("FTP ENGINE was unable to log in with the supplied password: " + response);
		}

		return true;
	}

	public synchronized void quit() throws IOException {
		// Try to send a QUIT command
		try {
			sendCommand("QUIT");
		}
		finally {
			// The socket is closed even if sending QUIT fails.
			closeSocket();
		}
	}

	private void closeSocket() {
		if (this.socket != null) {
			try {
				this.socket.close();
			}
			catch (IOException e) {
				AppLog.logError("FTP Engine", "could not close socket");
			}
		}
		// Clearing the reference lets a later connect pass the already-connected check; errors
		// while closing are logged and ignored.
		this.socket = null;
	}

	public synchronized boolean changeDirectory(String dir) throws IOException {
		sendCommand("CWD " + dir);
		String response = readResponse();
		// Returns true only for a 250 reply.
		return response.startsWith("250 ");
	}

	/**
	 * Uses passive mode: PASV returns h1,h2,h3,h4,p1,p2 in parentheses. The first four numbers
	 * form the data host and the port is p1*256+p2; for example 19,136 gives 5000.
	 */
	public synchronized boolean downloadFile(String source, String destination) throws IOException {
		sendCommand("PASV");
		String response = readResponse();
		if (!response.startsWith("227 ")) {
			throw new IOException("FTP ENGINE could not request passive mode: " + response);
		}

		String ip = null;
		int port = -1;
		int opening = response.indexOf('(');
		// If there is no '(' then opening is -1 and the search starts at 0.
		int closing = response.indexOf(')', opening + 1);
		if (closing > 0) {
			String dataLink = response.substring(opening + 1, closing);
			StringTokenizer tokenizer = new StringTokenizer(dataLink, ",");

			try {
				ip = tokenizer.nextToken() + "." + tokenizer.nextToken() + "." +
				tokenizer.nextToken() + "." + tokenizer.nextToken();
				port = Integer.parseInt(tokenizer.nextToken()) * 256 +
				Integer.parseInt(tokenizer.nextToken());
			}
			catch (Exception e) {
				throw new IOException("FTP ENGINE received bad data link information: " + response);
			}

		}

		// ip stays null when the reply has no parentheses.
		if (ip == null) {
			throw new IOException("FTP ENGINE received bad data link information: " + response);
		}

		sendCommand("RETR " + source);
		// The data connection opens after RETR is sent and before the 150 reply is read.
		Socket dataSocket = new Socket(ip, port);
		if (!(response = readResponse()).startsWith("150 ")) {
			dataSocket.close();
			throw new IOException(
					"FTP ENGINE was not allowed to download the file: " + response);
		}

		BufferedInputStream input = new BufferedInputStream(dataSocket.getInputStream());
		try {
			BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(new File(destination)));
			try {
				byte[] buffer = new byte[4096];
				int len;
				// Copies in 4096-byte chunks until the data stream ends.
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
				}
				output.flush();
			}
			finally {
				output.close();
			}
		}
		finally {
			input.close();
		}

		// The closing 226 reply, read after the data socket is closed, confirms the transfer.
		response = readResponse();
		return response.startsWith("226 ");
	}

	public synchronized boolean setBinaryMode() throws IOException {
		sendCommand("TYPE I");
		String response = readResponse();
		return response.startsWith("200 ");
	}

	private void sendCommand(String command) throws IOException {
		if (this.socket == null) {
			throw new IOException("FTP ENGINE is not connected.");
		}
		try {
			if (this.writer != null) {
				// FTP commands end with CRLF.
				this.writer.write(command + "\r\n");
				this.writer.flush();
			} else {
				AppLog.logError("FTP Engine", "writer is null");
			}
		}
		catch (IOException e) {
			// After a write failure the socket reference is dropped, so later commands report that
			// the client is not connected.
			this.socket = null;
			throw e;
		}
	}

	private String readResponse() throws IOException {
		// Returns null when there is no reader or when the stream has ended.
		if (this.reader != null)
			return this.reader.readLine();
		else
			return null;
	}
}
