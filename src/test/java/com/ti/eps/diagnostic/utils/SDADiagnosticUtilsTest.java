/*
 * Tests that SDADiagnosticUtils learns the installed products and versions either from
 * diagnostic.properties in its current path or from launcher parameters. It also checks that the
 * logs folder name follows the version's leading digit, and where logs and preferences go for each
 * group of product ids. The utils hold static state, so every test starts from an empty product
 * list, no properties and no launcher parameters.
 */
package com.ti.eps.diagnostic.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ti.eps.diagnostic.model.DiagnosticParameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The start data, and the folders where a product's logs and preferences are.
 */
class SDADiagnosticUtilsTest {

	/**
	 * The state is static and outlives each test, so it is reset before every test to keep one
	 * test's products out of the next.
	 */
	@BeforeEach
	void forgetStartData() {
		SDADiagnosticUtils.productIdList.clear();
		SDADiagnosticUtils.properties = null;
		SDADiagnosticUtils.setLauncherParameters(null);
	}

	@Test
	void startDataFromDiagnosticPropertiesOrLauncherParameters() throws Exception {
		Files.writeString(Path.of(SDADiagnosticUtils.CURRENT_PATH, "diagnostic.properties"),
				"ti.sw=53;36\nti.version=4.5.0.1200;3.9.0.455\n");
		SDADiagnosticUtils.initTISWversions();
		SDADiagnosticUtils.initTIInstalledSW();
		assertArrayEquals(new String[] { SDADiagnosticUtils.getProductName(53), SDADiagnosticUtils.getProductName(36) },
				SDADiagnosticUtils.getSWList());
		assertEquals(List.of(53, 36), SDADiagnosticUtils.getProductIdList());
		assertEquals("3.9.0.455", SDADiagnosticUtils.getTISWVersion(1));

		// Once the start data is forgotten, the launcher alone must yield one product, 33, at
		// index 0 with version 3.2.0.10.
		forgetStartData();
		DiagnosticParameters launcher = new DiagnosticParameters();
		launcher.setLaucherProductId(33);
		launcher.setLauncherVersion("3.2.0.10");
		SDADiagnosticUtils.setLauncherParameters(launcher);
		SDADiagnosticUtils.initTISWversions();
		SDADiagnosticUtils.initTIInstalledSW();
		assertArrayEquals(new String[] { SDADiagnosticUtils.getProductName(33) }, SDADiagnosticUtils.getSWList());
		assertEquals(List.of(33), SDADiagnosticUtils.getProductIdList());
		assertEquals("3.2.0.10", SDADiagnosticUtils.getTISWVersion(0));
	}

	@Test
	void logsFolderTakesTheSuffixOfTheMajorVersion() {
		// Each pair is a version and its expected key suffix. A leading 3 gives .major and a
		// leading 2 gives .minor; any other start gives none, as "3beta" and "beta" show.
		String[][] suffixes = { { "3.9.0.455", ".major" }, { "2.1.0.7", ".minor" }, { "1.7.2", "" }, { "3", ".major" },
				{ "2", ".minor" }, { "1", "" }, { "3beta", ".major" }, { "beta", "" } };
		SDADiagnosticUtils.setProductId(33);
		for (String[] suffix : suffixes) {
			SDADiagnosticUtils.setVersion(suffix[0]);
			assertEquals(List.of(SDADiagnosticStrings.getMessage("app.logsfolder.name.nspire" + suffix[1])),
					SDADiagnosticUtils.getAppLogsFolder(), suffix[0]);
		}
	}

	@Test
	void logsAndPreferencesPathsByProductRange() {
		// Ids 38 and 43 keep logs under the docs folder. Ids 51 and 52 use the system logs folder
		// with a trailing slash. Ids 37, 44 and 53 keep both under app data.
		SDADiagnosticUtils.setUserAppDataFolder("/appdata");
		SDADiagnosticUtils.setUserDocsFolder("/docs");
		for (int productId : new int[] { 38, 43 }) {
			SDADiagnosticUtils.setProductId(productId);
			assertEquals("/docs/app/logs", SDADiagnosticUtils.getAppLogsPath("app"));
			assertEquals("/docs/app", SDADiagnosticUtils.getAppPrefsPath("app"));
		}
		for (int productId : new int[] { 51, 52 }) {
			SDADiagnosticUtils.setProductId(productId);
			assertEquals(SDADiagnosticUtils.getSystemLogsFolder() + "/app/", SDADiagnosticUtils.getAppLogsPath("app"));
			assertEquals("/appdata/Texas Instruments/app", SDADiagnosticUtils.getAppPrefsPath("app"));
		}
		for (int productId : new int[] { 37, 44, 53 }) {
			SDADiagnosticUtils.setProductId(productId);
			assertEquals("/appdata/Texas Instruments/app/logs", SDADiagnosticUtils.getAppLogsPath("app"));
			assertEquals("/appdata/Texas Instruments/app", SDADiagnosticUtils.getAppPrefsPath("app"));
		}
	}
}
