/*
 * Stand-in for TI's SDA core library class
 * com.ti.et.sda.properties.SettingPreferences, written from its callers here:
 * it reads the key licenseConf of settings.properties in the folder given.
 */
package com.ti.et.sda.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A product's settings, read from its preferences folder.
 */
public class SettingPreferences {

	private final Properties settings = new Properties();

	/**
	 * @param folder the product's preferences folder
	 * @throws IOException when settings.properties is there but can't be read
	 */
	public SettingPreferences(String folder) throws IOException {
		File file = new File(folder, "settings.properties");
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				settings.load(in);
			}
		}
	}

	/**
	 * @return the licence configuration, 0 when none is set
	 */
	public int getLicenseConf() {
		return Integer.parseInt(settings.getProperty("licenseConf", "0").trim());
	}
}
