package com.landator.mds.server.transport.websocket;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.landator.commons.StreamUtils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Holds keystore settings only; each call builds a new SSL context from them.
 */
@Singleton
public final class WebSocketSSLContextProvider {
	
	private static final String PROTOCOL = "TLS";
	
	private final String keyStorePath;
	private final String keyStorePassword;
	
	/**
	 * A provider for SSL contexts used in the WebSocket server
	 * @param keyStorePath the keystore or certificate used for the server.
	 * @param keyStorePassword the password for the keystore
	 */
	@Inject 
	public WebSocketSSLContextProvider(
			@Named("mds.keystore.path") String keyStorePath,  
			@Named("mds.keystore.password") String keyStorePassword) {
		
		this.keyStorePath = keyStorePath;
		this.keyStorePassword = keyStorePassword;
	}
	
	public SSLContext getServerSSLContext() {
		SSLContext serverContext = null;
		try {
			// Uses the JVM's configured key manager algorithm, falling back to SunX509 when none
			// is set.
			String algorithm = Security.getProperty("ssl.KeyManagerFactory.algorithm");
			if (algorithm == null) {
				algorithm = "SunX509";
			}
	
			KeyStore ks = KeyStore.getInstance("JKS");
			// The path is resolved as a resource, and the keystore must be JKS; the same password
			// unlocks the store and its keys.
			InputStream in = StreamUtils.getResourceAsStream(keyStorePath);
			ks.load(in, keyStorePassword.toCharArray());
	
			// Set up key manager factory to use our key store
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(algorithm);
			kmf.init(ks, keyStorePassword.toCharArray());
	
			// Initialize the SSLContext to work with our key managers.
			serverContext = SSLContext.getInstance(PROTOCOL);
			// Null trust managers and random source take JSSE defaults; no client certificates are
			// requested here.
			serverContext.init(kmf.getKeyManagers(), null, null);
		} catch (Exception e) {
			// Any load or init failure surfaces as one unchecked exception.
			throw new RuntimeException(
					"Failed to initialize server-side SSL context", e);
		}
		
		return serverContext;
	}
}
