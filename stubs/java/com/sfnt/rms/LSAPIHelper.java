/*
 * Stand-in for SafeNet Sentinel RMS (com.sfnt.rms.LSAPIHelper), written from its callers
 * here: a licence system that holds no licence and refuses every one.
 */
package com.sfnt.rms;

import com.sfnt.rms.exception.LicenseEnforcementException;
import com.sfnt.rms.structs.FeatureInfo;

import java.util.Properties;

/**
 * The licence client: it starts, and holds no licence.
 */
public class LSAPIHelper {

	/**
	 * @param properties the licensing settings
	 */
	public void init(Properties properties) {
	}

	/**
	 * @return 0, the status of a client that started
	 * @throws LicenseEnforcementException never here
	 */
	public int VLSinitialize() throws LicenseEnforcementException {
		return 0;
	}

	/**
	 * @param server the licence server to ask, or "no-net"
	 * @return 0, the status of a setting taken
	 * @throws LicenseEnforcementException never here
	 */
	public int VLSsetContactServer(String server) throws LicenseEnforcementException {
		return 0;
	}

	/**
	 * Reads the licensed feature at an index.
	 *
	 * @throws LicenseEnforcementException always: no licence is held
	 */
	public int VLSgetFeatureInfo(String featureName, String version, int index, String server,
			FeatureInfo featureInfo) throws LicenseEnforcementException {
		throw new LicenseEnforcementException("No licence is held at index " + index);
	}
}
