/*
 * Stand-in for SafeNet Sentinel RMS (com.sfnt.rms.structs.NativeStringBuffer), written from its callers
 * here: a licence system that holds no licence and refuses every one.
 */
package com.sfnt.rms.structs;

/**
 * A text field of a licence structure.
 */
public class NativeStringBuffer {

	private static final int SIZE = 256;

	private String value = "";

	/**
	 * @return the text
	 */
	public String get() {
		return value;
	}

	/**
	 * @return the room of the field, in bytes
	 */
	public int size() {
		return SIZE;
	}
}
