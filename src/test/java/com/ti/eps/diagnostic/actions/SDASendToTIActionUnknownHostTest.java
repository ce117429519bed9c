package com.ti.eps.diagnostic.actions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Send to TI on a machine whose host name does not resolve: a JVM of its own,
 * whose name lookups read a hosts file without it.
 */
class SDASendToTIActionUnknownHostTest {

	@TempDir
	File dir;

	@Test
	void aHostNameThatDoesNotResolveIsLeftOutOfTheSubject() throws Exception {
		File hosts = new File(dir, "hosts");
		// The hosts file lists only localhost, so the machine's own name does not resolve.
		Files.writeString(hosts.toPath(), "127.0.0.1 localhost\n");
		// This must be set before any name lookup in this JVM, hence a JVM of its own.
		System.setProperty("jdk.net.hosts.file", hosts.getAbsolutePath());
		List<String> mails = new ArrayList<>();
		SDASendToTIAction action = new SDASendToTIAction() {
			@Override
			public boolean sendMail(String uri) {
				return mails.add(uri);
			}
		};
		assertTrue(action.execute());
		// The two underscores enclose an empty host name.
		assertTrue(mails.get(0).startsWith("mailto:support@vendor.example?subject=Service%20Request:%20Diagnostics__"),
				mails.get(0));
	}
}
