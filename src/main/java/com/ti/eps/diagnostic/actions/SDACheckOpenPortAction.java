/*
 * Tests one TCP port on a background worker. For 5093 it checks that a local server socket can
 * bind to the port. For 80 and 443 it attempts an HTTP or HTTPS connection to education.ti.com,
 * optionally through a proxy taken from environment variables. When the run is not interrupted,
 * the result is written to SDAReportDocument under that port.
 */
package com.ti.eps.diagnostic.actions;

import com.ti.eps.diagnostic.utils.SDAReportDocument;
import com.ti.et.utils.TILogger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;

public class SDACheckOpenPortAction extends SDAAbstractAction {

	/**
	 * port to test
	 */
	int port;

	/**
	 * Initialize the class to be able to test whether a TCP port is open or free
	 * @param port
	 */
	public SDACheckOpenPortAction(int port) {
		this.port = port;
	}

	@Override
	public synchronized boolean execute() {
		worker = new SDAWorker(this) {
			@Override
			public Object construct() {
				interrupted = false;
				return doWork();
			}
			@Override
			public void finished() {
				if(!interrupted) {
					TILogger.logInfo("SDACheckOpenPortAction", "Finished port " + port);
					// Only ports 80, 443 and 5093 have report entries, and any other port is
					// tested without being recorded.
					if(port == 80) {
						SDAReportDocument.setPort80Result(isPassed());
					} else if(port == 443) {
						SDAReportDocument.setPort443Result(isPassed());
					} else if(port == 5093) {
						SDAReportDocument.setPort5093Result(isPassed());
					}
				}
			}
		};
		worker.start();
		return isPassed();
	}

	@Override
	Object doWork() {
		try {
			setProgress(0);
			// If the port is already bound, the ServerSocket constructor throws an IOException,
			// which is caught below and sets passed to false.
			if(port == 5093) {
				// For 5093 test we open a server socket
				ServerSocket ssocket = new ServerSocket(port);
				setProgress(0.33);
				ssocket.close();
				setProgress(0.66);
				setPassed(true);
			} else {
				// For 80 and 443 we need internet connection
				setPassed(isPortReachable());
			}

			// Interruption is checked only after the test, so the passed value has already been
			// posted by this point.
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
		} catch(InterruptedException e) {
			// Returning here skips progress 1 and, through the interrupted flag, the report
			// update.
			interrupted = true;
			return "Interrupted";
		} catch(IOException e) {
			TILogger.logError(getClass().getName(), "Error Testing port", e);
			setPassed(false);
		}

		setProgress(1);
		return "Done";
	}

	/**
	 * Check if a TCP port is open or not by doing a connection
	 * @return
	 */
	private boolean isPortReachable() {
		
		//check for proxy settings in environment variables
		String proxyAddress = System.getenv("TI.HttpsProxy");
		// The HTTPS proxy variable takes precedence, and the HTTP one is used only when it is
		// unset.
		if (null == proxyAddress) {
			proxyAddress = System.getenv("TI.HttpProxy");
			setProgress(0.055);
		}
		if (null != proxyAddress) {
			// Expects "host:port". For example, "host:8080" splits into host and "8080", while a
			// value with no colon or with extra colons leaves the proxy settings unchanged.
			String [] details = proxyAddress.split(":");
			if (details.length == 2) {
				try {
					String aProxyHost = details[0];
					String aProxyPort = details[1];
					
				    // These are JVM-wide system properties, so they stay set and apply to every
				    // later URL connection in the process.
				    System.setProperty("http.proxyHost", aProxyHost);
				    System.setProperty("http.proxyPort", aProxyPort);
				    System.setProperty("https.proxyHost", aProxyHost);
				    System.setProperty("https.proxyPort", aProxyPort);
			    } catch(Exception e) {
			    	TILogger.logError(getClass().getName(), "Error setting proxy", e);
			    }
			}
		}
		setProgress(0.111);
		String site = "education.ti.com";
		URL url = null;
		try {
			if(port == 80) {
				url = new URL("http://" + site);
			} else if(port == 443) {
				url = new URL("https://" + site);
			}
		} catch (MalformedURLException e) {
			return false;
		}
		setProgress(0.277);
		URLConnection connection = null;
		try {
			connection = url.openConnection();
		} catch (IOException e) {
			return false;
		}
		// Only the connect timeout is set, which is enough because the check calls connect and
		// reads nothing.
		connection.setConnectTimeout(10000);
		HttpURLConnection httpConn = (HttpURLConnection) connection;
		try {
			setProgress(0.888);
			// connect() opens the connection, which for https also includes the TLS handshake,
			// without sending a request. Any IOException, including a 10-second timeout, counts as
			// unreachable.
			httpConn.connect();
		} catch (IOException e) {
			return false;
		}
		// if the connection is ok, disconnect
		httpConn.disconnect();
		return true;
	}

}
