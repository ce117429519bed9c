/*
 * Runs the log collection check against files the tests create, then inspects the report's file
 * list and the zip built from it. The first test writes app.log into the first application's log
 * folder. It expects that log and a SystemInfo.nfo beside it in the report, and under the
 * application's folder in the zip. The second test fakes a Mac os.name and checks that System.out
 * is still the same stream after the run.
 */
package com.ti.eps.diagnostic.actions;

import static com.ti.eps.diagnostic.FxTestSupport.assertReported;
import static com.ti.eps.diagnostic.FxTestSupport.report;
import static com.ti.eps.diagnostic.FxTestSupport.run;
import static com.ti.eps.diagnostic.FxTestSupport.zipEntries;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.diagnostic.FxTestSupport;
import com.ti.eps.diagnostic.utils.SDADiagnosticReport;
import com.ti.eps.diagnostic.utils.SDADiagnosticUtils;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SDACollectLogsActionTest {

	@TempDir
	File dir;

	@Test
	void collectsLicencePreferencesApplicationLogsAndSystemInformation() throws Exception {
		FxTestSupport.startToolkit();
		SDADiagnosticUtils.setProductId(53);
		SDADiagnosticUtils.setVersion("4.5.0.1200");
		SDADiagnosticUtils.setUserAppDataFolder(SDADiagnosticUtils.getAppDataPath().getLogPath());
		String app = SDADiagnosticUtils.getAppLogsFolder().get(0);
		File logs = new File(SDADiagnosticUtils.getAppLogsPath(app));
		logs.mkdirs();
		Files.writeString(new File(logs, "app.log").toPath(), "started\n");

		run(new SDACollectLogsAction());

		String report = report();
		assertReported(report, "Collect logs", true);
		for (File file : List.of(new File(logs, "app.log"), new File(logs, "SystemInfo.nfo"))) {
			assertTrue(report.contains(file.getAbsolutePath()), file.getName());
		}
		// The zip goes into JUnit's temporary folder; buildZip packs the files collected by the
		// run above.
		File zip = new File(dir, "logs.zip");
		SDADiagnosticReport.setZipLocation(zip);
		SDADiagnosticReport.buildZip();
		assertTrue(zipEntries(zip).containsAll(
				List.of("lservrc", "settings.properties", app + "/app.log", app + "/SystemInfo.nfo")), zipEntries(zip).toString());
	}

	@Test
	void onAMacTheSystemProfileLeavesTheConsoleAlone() throws Exception {
		FxTestSupport.startToolkit();
		SDADiagnosticUtils.setProductId(53);
		// Kept so it can be compared by identity afterwards: the Mac branch must not leave
		// System.out replaced.
		PrintStream console = System.out;
		String os = System.getProperty("os.name");
		System.setProperty("os.name", "Mac OS X");
		try {
			run(new SDACollectLogsAction());
		} finally {
			// Restored in finally so that later tests on this JVM see the real OS name.
			System.setProperty("os.name", os);
		}
		assertSame(console, System.out);
	}
}
