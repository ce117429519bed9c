/*
 * Builds the HTML report from values set through the static setters of SDADiagnosticUtils and
 * SDAReportDocument, then reads it back to check its text and the zip that SDADiagnosticReport
 * writes around it. Each test starts with removeAllFiles because the zip's file list is static and
 * outlives a test. The class also covers zip entry naming, the error dialog shown when the zip's
 * folder does not exist, and how command output is turned into HTML.
 */
package com.ti.eps.diagnostic.utils;

import static com.ti.eps.diagnostic.FxTestSupport.answerDialog;
import static com.ti.eps.diagnostic.FxTestSupport.assertReported;
import static com.ti.eps.diagnostic.FxTestSupport.report;
import static com.ti.eps.diagnostic.FxTestSupport.zipEntries;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.diagnostic.FxTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipFile;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The saved report: the HTML document and the zip that holds it.
 */
class SDADiagnosticReportTest {

	@TempDir
	File dir;

	@BeforeEach
	void emptyTheZip() {
		SDADiagnosticReport.removeAllFiles();
	}

	@Test
	void reportHoldsResultsProductAndFilesAndGoesIntoTheZip() throws Exception {
		SDADiagnosticUtils.setProductId(53);
		SDADiagnosticUtils.setVersion("4.5.0.1200");
		SDADiagnosticUtils.setLicenseType("Trial");
		SDADiagnosticUtils.setLicensePath("/license/lservrc");
		SDAReportDocument.setAdminResult(true);
		SDAReportDocument.setPingResult(false);
		SDAReportDocument.setApplicationLogs(List.of(new File("/logs/app.log")));
		SDAReportDocument.setPreferencesFiles(List.of(new File("/res/settings.properties")));
		SDAReportDocument.setSystemLogs(List.of(new File("/logs/SystemInfo.nfo")));

		String report = report();
		assertTrue(report.contains("Diagnostic Report for TI-Nspire&#0153; CX Software 4.5.0.1200"));
		assertTrue(report.contains("License type: Trial"));
		assertReported(report, "Admin Privileges", true);
		assertReported(report, "Ping TI Web Service", false);
		for (String path : List.of("/license/lservrc", "/logs/app.log", "/res/settings.properties", "/logs/SystemInfo.nfo")) {
			// Each file is listed as its path between </br> tags.
			assertTrue(report.contains("</br>" + path + "</br>"), path);
		}

		File zip = new File(dir, "report.zip");
		SDADiagnosticReport.setZipLocation(zip);
		assertTrue(SDADiagnosticReport.buildZip());
		try (ZipFile file = new ZipFile(zip)) {
			// The zip's Diagnostic Report.html, decoded as UTF-8, must equal the report as it was
			// read back.
			assertEquals(report, new String(file.getInputStream(file.getEntry("Diagnostic Report.html")).readAllBytes(),
					StandardCharsets.UTF_8));
		}
	}

	@Test
	void zipEntryNames() throws Exception {
		SDADiagnosticReport.addFileToZip(List.of(file("App/logs/a.log"), file("Texas Instruments/Prefs/p.properties"),
				file("x/same.txt"), file("y/same.txt"), file("z/app.lck")));
		File zip = new File(dir, "entries.zip");
		SDADiagnosticReport.setZipLocation(zip);
		assertTrue(SDADiagnosticReport.buildZip());
		// Worked example: a.log goes in as App/a.log and p.properties as Prefs/p.properties. The
		// second same.txt becomes Duplicate of same.txt, and app.lck is left out.
		assertEquals(List.of("App/a.log", "Prefs/p.properties", "same.txt", "Duplicate of same.txt"), zipEntries(zip));
	}

	@Test
	void aZipThatCannotBeWrittenShowsAnError() throws Exception {
		FxTestSupport.startToolkit();
		// The missing folder is never created, so writing the zip fails.
		File zip = new File(dir, "missing/report.zip");
		SDADiagnosticReport.setZipLocation(zip);
		// buildZip shows its error dialog, which holds the JavaFX thread, so it runs as a
		// FutureTask posted with runLater, and its result is read only after the dialog is
		// answered.
		FutureTask<Boolean> build = new FutureTask<>(SDADiagnosticReport::buildZip);
		Platform.runLater(build);
		// The message is the error text, then a colon, a line break and the zip's folder.
		assertEquals(SDADiagnosticStrings.getMessage("error.cannotcreatezip") + ":\n" + zip.getParent(),
				answerDialog("btnRight"));
		assertFalse(build.get());
	}

	@Test
	void commandOutputInHtml() {
		String none = "<b> No Information </b><br>";
		// Null and empty output both give the No Information line; otherwise each line ends in
		// <br> inside a single pre block.
		assertEquals(none, SDAReportDocument.setHTMLOutput(null));
		assertEquals(none, SDAReportDocument.setHTMLOutput(new StringBuilder()));
		assertEquals("<pre>first<br>second<br></pre>", SDAReportDocument.setHTMLOutput(new StringBuilder("first\nsecond\n")));
	}

	private File file(String path) throws Exception {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), path);
		return file;
	}
}
