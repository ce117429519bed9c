/*
 * Stand-in for TI's SDA core library class com.ti.et.sda.sfnt.SfntProperties,
 * written from its callers here.
 */
package com.ti.et.sda.sfnt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The licensing settings: rmscaffe.properties of the working directory, when
 * there is one.
 */
public class SfntProperties {

	private final Properties properties = new Properties();

	private SfntProperties() {
	}

	/**
	 * @return the settings read from rmscaffe.properties, or none
	 * @throws UncheckedIOException when the file is there but can't be read
	 */
	public static SfntProperties createSfntProperties() {
		SfntProperties sfnt = new SfntProperties();
		File file = new File(System.getProperty("user.dir"), "rmscaffe.properties");
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				sfnt.properties.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return sfnt;
	}

	/**
	 * @return the settings
	 */
	public Properties getProperties() {
		return properties;
	}
}
