/*
 * Stand-in for SafeNet Sentinel RMS (com.sfnt.rms.structs.CodeT), written from its callers
 * here: a licence system that holds no licence and refuses every one.
 */
package com.sfnt.rms.structs;

/**
 * The fields of a decoded licence code.
 */
public class CodeT {

	public final Int32Buffer death_day = new Int32Buffer();
	public final Int32Buffer death_month = new Int32Buffer();
	public final Int32Buffer death_year = new Int32Buffer();
	public final Int32Buffer licType = new Int32Buffer();
	public final Int32Buffer[] client_locking_crit = { new Int32Buffer() };

	/**
	 * @param allocate whether the structure gets its own storage; this
	 *        stand-in always holds its fields itself
	 */
	public CodeT(boolean allocate) {
	}
}
