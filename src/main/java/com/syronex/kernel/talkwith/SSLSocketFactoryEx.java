/*
 * Builds TLS sockets whose server-certificate check runs a date check on the leaf certificate and
 * then the platform's default trust store, while the parent factory supplies hostname
 * verification. The constructor must finish initializing sslContext before either createSocket
 * method is used, because both draw their sockets from it.
 */
package com.syronex.kernel.talkwith;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryEx extends SSLSocketFactory
{
	/**
	 * Created during field initialization, before the constructor body runs, and not usable until
	 * init runs at the end of the constructor.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
	public SSLSocketFactoryEx(KeyStore clientKeyStore) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException
	{
		super(clientKeyStore);
		// system trust store, used to verify the server chain
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the platform's default trust anchors.
		tmf.init((KeyStore) null);
		X509TrustManager found = null;
		for (TrustManager manager : tmf.getTrustManagers())
		{
			if (manager instanceof X509TrustManager)
			{
				found = (X509TrustManager) manager;
				break;
			}
		}
		final X509TrustManager systemTrustManager = found;
		TrustManager tm = new X509TrustManager()
		{
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
			{
			}
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
			{
				try
				{
					// Checks only the first certificate's dates, then checks the whole chain
					// against the default trust store. Any exception from either step becomes one
					// CertificateException, which aborts the handshake.
					chain[0].checkValidity();
					systemTrustManager.checkServerTrusted(chain, authType);
				}
				catch (Exception e)
				{
					throw new CertificateException("Certificate not valid or trusted.");
				}
			}
			public X509Certificate[] getAcceptedIssuers()
			{
				return null;
			}
		};
		// Key managers are null, so this context sends no client certificate; the keystore
		// argument reaches only the parent constructor.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
			UnknownHostException
	{
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// Throws IOException on a host mismatch, so the caller never receives a socket for the
		// wrong host.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
	@Override
	public Socket createSocket() throws IOException
	{
		return sslContext.getSocketFactory().createSocket();
	}
}
