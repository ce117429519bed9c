/*
 * Loads library NTEvent at class load; writeLog calls into it.
 */
package com.ti.eps.diagnostic.jni;

public class SDANTEvent {
	static {
		System.loadLibrary("NTEvent");
	}
	
	public native void writeLog(String log);
}
