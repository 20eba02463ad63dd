package com.teltera.dao.http;

import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The one HttpClient every request goes through, over a shared connection pool.
 */
public class HttpClientManager {
	private static final PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager();
	private static final HttpClient httpClient;

	static {
		connectionManager.setMaxTotal(20);
		connectionManager.setDefaultMaxPerRoute(20);
		httpClient = HttpClients.custom().setConnectionManager(connectionManager).build();
	}

	public static HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Closes pooled connections that have expired or sat idle for 30 s.
	 */
	public static void closeUnuseConnection() {
		connectionManager.closeExpiredConnections();
		connectionManager.closeIdleConnections(30, TimeUnit.SECONDS);
	}
}
