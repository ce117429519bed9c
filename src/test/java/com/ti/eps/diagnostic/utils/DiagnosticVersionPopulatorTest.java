/*
 * Replaces versions.sh in the current folder with small shell scripts and runs the populator on
 * them. One script echoes a ti.sw line built from the product ids it receives as arguments; that
 * line must end up in diagnostic.properties in the diagnostic folder. The other script writes
 * 100000 lines to both stdout and stderr, and both streams must be read in full within 30 seconds.
 */
package com.ti.eps.diagnostic.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * On a Mac, versions.sh gives the installed versions for the product ids.
 */
class DiagnosticVersionPopulatorTest {

	@Test
	void scriptOutputForTheProductIdsBecomesDiagnosticProperties() throws Exception {
		// $1 and $2 receive the product ids, so ids 53 and 36 give the line ti.sw=53;36.
		Files.writeString(Path.of(SDADiagnosticUtils.CURRENT_PATH, "versions.sh"), "echo \"ti.sw=$1;$2\"\n");
		String folder = SDADiagnosticUtils.getAppDataPath().getDiagnosticFolder();
		new File(folder).mkdirs();

		DiagnosticVersionPopulator populator = new DiagnosticVersionPopulator(List.of(53, 36));
		populator.runProcessForPids();
		populator.createDiagnosticProperties();

		assertTrue(populator.isFilePathChanged());
		assertEquals("ti.sw=53;36\n", Files.readString(Path.of(folder, "diagnostic.properties")));
	}

	@Test
	void scriptOutputLargerThanAPipeIsReadWhole() throws Exception {
		Files.writeString(Path.of(SDADiagnosticUtils.CURRENT_PATH, "versions.sh"),
				"seq 100000; seq 100000 >&2\n");
		DiagnosticVersionPopulator populator = new DiagnosticVersionPopulator(List.of(53));
		// The preemptive timeout fails the test if the process blocks on a full pipe, instead of
		// hanging the whole run.
		assertTimeoutPreemptively(Duration.ofSeconds(30), populator::runProcessForPids);
		assertTrue(populator.getEchoMessage().endsWith("\n99999\n100000\n"));
		// Both streams carry the same lines, so the two captured texts must be equal.
		assertEquals(populator.getEchoMessage(), populator.getErrorMessage());
	}
}
