/*
 * Stand-in for SafeNet Sentinel RMS (com.sfnt.rms.structs.Int32Buffer), written from its callers
 * here: a licence system that holds no licence and refuses every one.
 */
package com.sfnt.rms.structs;

/**
 * A 32-bit integer field of a licence structure.
 */
public class Int32Buffer {

	private int value;

	/**
	 * @return the value
	 */
	public int get() {
		return value;
	}

	/**
	 * @param value the new value
	 */
	public void set(int value) {
		this.value = value;
	}
}
