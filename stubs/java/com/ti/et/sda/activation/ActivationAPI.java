/*
 * Stand-in for TI's SDA core library class
 * com.ti.et.sda.activation.ActivationAPI, written from its callers here. It
 * validates and activates nothing: it only tells whether the web service at
 * the URL of system property sda.activation.url answers an HTTP request.
 */
package com.ti.et.sda.activation;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The TI activation web service.
 */
public final class ActivationAPI {

	private static final int TIMEOUT_MILLIS = 5000;

	private static SDAActivation activation;

	private ActivationAPI() {
	}

	/**
	 * Starts a session with the web service.
	 *
	 * @param sdaActivation the session
	 */
	public static synchronized void init(SDAActivation sdaActivation) {
		activation = sdaActivation;
	}

	/**
	 * @return true when the web service answers an HTTP request, false when
	 *         sda.activation.url is unset or does not answer
	 */
	public static boolean isWebServiceEnabled() {
		String url = System.getProperty("sda.activation.url", "");
		if (url.isEmpty()) {
			return false;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			int code = connection.getResponseCode();
			connection.disconnect();
			return code > 0;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}
}
