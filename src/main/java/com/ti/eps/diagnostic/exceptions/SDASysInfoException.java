/*
 * Checked exception whose message is also stored in its own field, read back through getError.
 */
package com.ti.eps.diagnostic.exceptions;

public class SDASysInfoException extends Exception {

	/**
	 * Serial Version ID
	 */
	private static final long serialVersionUID = -640787687418640884L;
	
	private String strMessage;
	
	public SDASysInfoException () {
		super();
		// getMessage stays null here, while getError returns this fallback text.
		strMessage = "Unknown Error";
	}
	
	public SDASysInfoException (String strMsg) {
		super(strMsg);
		strMessage = strMsg;
	}
	
	public SDASysInfoException (String strMsg, Throwable throwable) {
		super(strMsg, throwable);
		strMessage = strMsg;
	}
	
	public String getError () {
		return strMessage;
	}
}
