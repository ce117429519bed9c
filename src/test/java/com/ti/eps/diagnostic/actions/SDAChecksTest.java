/*
 * Runs each check through FxTestSupport.run, which starts it on the JavaFX thread and waits until
 * it has finished. It then rebuilds the HTML report and reads that check's Passed or Failed cell.
 * The toolkit is started once for the class, and product 53 is set before each test because the
 * admin check's result depends on the product id held in SDADiagnosticUtils. Checks that depend on
 * the network or a port are steered with a local HTTP server, a system property or a held server
 * socket.
 */
package com.ti.eps.diagnostic.actions;

import static com.ti.eps.diagnostic.FxTestSupport.assertReported;
import static com.ti.eps.diagnostic.FxTestSupport.await;
import static com.ti.eps.diagnostic.FxTestSupport.onFx;
import static com.ti.eps.diagnostic.FxTestSupport.report;
import static com.ti.eps.diagnostic.FxTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.ti.eps.diagnostic.FxTestSupport;
import com.ti.eps.diagnostic.commands.EthernetBehavior;
import com.ti.eps.diagnostic.commands.TcpBehavior;
import com.ti.eps.diagnostic.utils.SDADiagnosticUtils;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each check's result, as the report records it.
 */
class SDAChecksTest {

	@BeforeAll
	static void start() {
		FxTestSupport.startToolkit();
	}

	@BeforeEach
	void reportOnAProduct() {
		SDADiagnosticUtils.setProductId(53);
	}

	@Test
	void adminPrivilegesNeedTheProductsWritableLicenceFile() throws Exception {
		SDADiagnosticUtils.setProductId(36); // stubs/ProgramData holds no licence file for it
		run(new SDACheckAdminPrivilegesAction());
		assertReported(report(), "Admin Privileges", false);
		SDADiagnosticUtils.setProductId(53);
		run(new SDACheckAdminPrivilegesAction());
		assertReported(report(), "Admin Privileges", true);
	}

	@Test
	void pingPassesOnlyWhenTheWebServiceAnswers() throws Exception {
		// Port 0 lets the system pick a free port; the handler answers every request with status
		// 200, and -1 means no response body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			// The ping check is pointed at the local server through this property, so it must
			// pass.
			System.setProperty("sda.activation.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
			run(new SDAPingTIServerAction());
			assertReported(report(), "Ping TI Web Service", true);
		} finally {
			server.stop(0);
		}
		// Cleared only after the server has stopped; the check against its default address is then
		// expected to fail.
		System.clearProperty("sda.activation.url");
		run(new SDAPingTIServerAction());
		assertReported(report(), "Ping TI Web Service", false);
	}

	@Test
	void port5093PassesWhenFreeAndFailsWhenHeld() throws Exception {
		run(new SDACheckOpenPortAction(5093));
		assertReported(report(), "Port 5093 open", true);
		// Binding 5093 here makes the check find the port in use, so it reports Failed;
		// try-with-resources frees the port before the next test.
		try (ServerSocket held = new ServerSocket(5093)) {
			run(new SDACheckOpenPortAction(5093));
			assertReported(report(), "Port 5093 open", false);
		}
	}

	@Test
	void aPortCheckStoppedWhileItRunsRecordsNoResult() throws Exception {
		// Leaves Failed in the report first, so that the later assertion can tell a written result
		// from none.
		try (ServerSocket held = new ServerSocket(5093)) {
			run(new SDACheckOpenPortAction(5093));
		}
		SDACheckOpenPortAction check = new SDACheckOpenPortAction(5093);
		synchronized (SDAWorkerController.class) { // holds the check where it registers as in progress
			onFx(check::execute);
			check.worker.interrupt(); // as Cancel does
		}
		// Waits until progress has passed one half and the check has left the in-progress set. The
		// port is free by now, so a recorded result would read Passed instead of the Failed left
		// by the first run.
		await(() -> check.progressProperty.get() > 0.5 && !SDAWorkerController.inProgressActions.contains(check));
		assertReported(report(), "Port 5093 open", false);
	}

	@Test
	void tcpAndEthernetListingsGoIntoTheReport() throws Exception {
		run(new SDACheckNetworkInfoAction(new TcpBehavior()));
		run(new SDACheckNetworkInfoAction(new EthernetBehavior()));
		String report = report();
		assertReported(report, "TCP information", true);
		assertReported(report, "Ethernet information", true);
		// The listing may begin with either header; (?s) lets .* span the report's line breaks.
		assertTrue(report.matches("(?s).*<b>TCP Output</b><br><pre>(Active Internet|Netid).*"), "netstat's listing");
		// The first interface in ip addr's listing is the loopback, lo.
		assertTrue(report.matches("(?s).*<b>Ethernet Card</b><br><pre>1: lo: .*"), "ip addr's listing");
	}
}
