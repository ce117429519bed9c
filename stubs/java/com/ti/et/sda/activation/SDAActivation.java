/*
 * Stand-in for TI's SDA core library class
 * com.ti.et.sda.activation.SDAActivation, written from its callers here.
 */
package com.ti.et.sda.activation;

/**
 * An activation session, answering to its listener.
 */
public class SDAActivation {

	private final ActivationListener listener;

	/**
	 * @param listener receives the web service's results
	 */
	public SDAActivation(ActivationListener listener) {
		this.listener = listener;
	}
}
