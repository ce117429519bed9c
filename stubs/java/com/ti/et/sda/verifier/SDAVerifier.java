/*
 * Stand-in for TI's SDA core library class
 * com.ti.et.sda.verifier.SDAVerifier, written from its callers here.
 */
package com.ti.et.sda.verifier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Verifies the named jars found on the class path: a tampered signed jar
 * throws a SecurityException.
 */
public class SDAVerifier {

	private final List<String> jarNames;

	/**
	 * @param jarNames file names of the jars to verify
	 */
	public SDAVerifier(List<String> jarNames) {
		this.jarNames = jarNames;
	}

	/**
	 * Opens each named jar of the class path with verification on and reads
	 * every entry, which checks its signature.
	 */
	public void verifyClasses() {
		byte[] buffer = new byte[8192];
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File file = new File(entry);
			if (!file.isFile() || !jarNames.contains(file.getName())) {
				continue;
			}
			try (JarFile jar = new JarFile(file, true)) {
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					try (InputStream in = jar.getInputStream(entries.nextElement())) {
						while (in.read(buffer) != -1) {
							// reading checks the entry's digest
						}
					}
				}
			} catch (IOException e) {
				throw new SecurityException("Cannot verify " + file, e);
			}
		}
	}
}
