/*
 * Stand-in for SafeNet Sentinel RMS (com.sfnt.rms.structs.FeatureInfo), written from its callers
 * here: a licence system that holds no licence and refuses every one.
 */
package com.sfnt.rms.structs;

/**
 * The fields of a licensed feature.
 */
public class FeatureInfo {

	private static final int SIZE = 512;

	public final Int32Buffer structSz = new Int32Buffer();
	public final Int32Buffer isGraceLicense = new Int32Buffer();
	public final NativeStringBuffer feature_name = new NativeStringBuffer();

	/**
	 * @return the size of the structure, in bytes
	 */
	public int size() {
		return SIZE;
	}
}
