/*
 * Stand-in for TI's SDA core library class com.ti.et.utils.TIResourceBundle,
 * written from its callers here.
 */
package com.ti.et.utils;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * A resource bundle that answers from the bundle it wraps.
 */
public class TIResourceBundle extends ResourceBundle {

	private final ResourceBundle bundle;

	/**
	 * @param bundle the bundle to answer from
	 */
	public TIResourceBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	@Override
	protected Object handleGetObject(String key) {
		return bundle.getObject(key);
	}

	@Override
	public Enumeration<String> getKeys() {
		return bundle.getKeys();
	}
}
