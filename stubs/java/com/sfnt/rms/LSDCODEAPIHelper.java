/*
 * Stand-in for SafeNet Sentinel RMS (com.sfnt.rms.LSDCODEAPIHelper), written from its callers
 * here: a licence system that holds no licence and refuses every one.
 */
package com.sfnt.rms;

import com.sfnt.rms.exception.LicenseDecodeException;
import com.sfnt.rms.structs.CodeT;
import com.sfnt.rms.structs.Handle32;
import com.sfnt.rms.structs.Int32Buffer;
import com.sfnt.rms.structs.NativeStringBuffer;

import java.util.Properties;

/**
 * The licence code decoder: it starts, and decodes no code.
 */
public class LSDCODEAPIHelper {

	/**
	 * Status returned for a licence code that is not valid.
	 */
	public static final int VLScg_INVALID_CODE = 1;

	/**
	 * @param properties the licensing settings
	 */
	public void init(Properties properties) {
	}

	/**
	 * Opens a decoding session.
	 *
	 * @param handle the session's handle
	 * @throws LicenseDecodeException never here
	 */
	public void VLScgInitialize(Handle32 handle) throws LicenseDecodeException {
	}

	/**
	 * Decodes a licence code.
	 *
	 * @return {@link #VLScg_INVALID_CODE} for every code
	 * @throws LicenseDecodeException never here
	 */
	public int VLScgDecodeLicenseExt(Handle32 handle, String licenseCode, NativeStringBuffer message,
			Int32Buffer errorCode, CodeT codeT) throws LicenseDecodeException {
		return VLScg_INVALID_CODE;
	}
}
