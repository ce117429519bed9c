/*
 * Stand-in for SafeNet Sentinel RMS (com.sfnt.rms.exception.LicenseDecodeException), written from its callers
 * here: a licence system that holds no licence and refuses every one.
 */
package com.sfnt.rms.exception;

/**
 * A licence code could not be decoded.
 */
public class LicenseDecodeException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message why the code could not be decoded
	 */
	public LicenseDecodeException(String message) {
		super(message);
	}
}
