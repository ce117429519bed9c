/*
 * Stand-in for TI's SDA core library class
 * com.ti.et.sda.activation.ActivationResultEvent, written from its callers here.
 */
package com.ti.et.sda.activation;

/**
 * The answer of the activation web service.
 */
public class ActivationResultEvent {

	/**
	 * How the web service answered.
	 */
	public enum StatusCode {
		OK, SERVER_ERROR
	}

	private final StatusCode statusCode;

	/**
	 * @param statusCode how the web service answered
	 */
	public ActivationResultEvent(StatusCode statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @return how the web service answered
	 */
	public StatusCode getStatusCode() {
		return statusCode;
	}
}
