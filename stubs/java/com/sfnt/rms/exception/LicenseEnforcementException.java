/*
 * Stand-in for SafeNet Sentinel RMS (com.sfnt.rms.exception.LicenseEnforcementException), written from its callers
 * here: a licence system that holds no licence and refuses every one.
 */
package com.sfnt.rms.exception;

/**
 * A licence request was refused.
 */
public class LicenseEnforcementException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message why the request was refused
	 */
	public LicenseEnforcementException(String message) {
		super(message);
	}
}
