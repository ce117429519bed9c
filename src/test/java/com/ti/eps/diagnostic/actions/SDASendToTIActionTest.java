/*
 * Overrides sendMail so that it records the mailto URI instead of opening a mail client, then runs
 * the action twice: once before the zip exists and once after writing it. The first body must
 * carry the zip-not-found message and hold no raw space. The second must name the zip's absolute
 * path. Both subjects carry the local host name and today's date as yyyy-MM-dd.
 */
package com.ti.eps.diagnostic.actions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.diagnostic.utils.SDADiagnosticReport;
import com.ti.eps.diagnostic.utils.SDADiagnosticStrings;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SDASendToTIActionTest {

	@TempDir
	File dir;

	@Test
	void mailNamesTheSavedZipOrSaysThatNoneWasFound() throws Exception {
		List<String> mails = new ArrayList<>();
		SDASendToTIAction action = new SDASendToTIAction() {
			@Override
			public boolean sendMail(String uri) {
				// List.add always returns true, so sendMail reports success.
				return mails.add(uri);
			}
		};
		File zip = new File(dir, "Diagnostics.zip");
		SDADiagnosticReport.setZipLocation(zip);
		action.execute();
		Files.writeString(zip.toPath(), "saved");
		action.execute();

		// Spaces in the subject appear as %20, which keeps the URI valid.
		String start = "mailto:support@vendor.example?subject=Service%20Request:%20Diagnostics_"
				+ InetAddress.getLocalHost().getHostName() + "_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())
				+ "&body=[";
		assertTrue(mails.get(0).startsWith(start + SDADiagnosticStrings.getMessage("email.body.zipnotfound") + "]"), mails.get(0));
		assertFalse(mails.get(0).contains(" "), "a mailto: URI holds no space");
		assertTrue(mails.get(1).startsWith(start + SDADiagnosticStrings.getMessage("email.body") + zip.getAbsolutePath() + "]"),
				mails.get(1));
	}
}
