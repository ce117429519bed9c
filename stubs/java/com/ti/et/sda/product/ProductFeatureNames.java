/*
 * Stand-in for TI's SDA core library class
 * com.ti.et.sda.product.ProductFeatureNames, written from its callers here.
 * Its product table is the stand-in's own: ids 33 to 62, named as
 * SDADiagnosticUtils.getAppLogsFolder groups them. Setting: system property
 * sda.shareData, the folder that holds each product's shared data folder.
 */
package com.ti.et.sda.product;

/**
 * The names and folders of the product chosen with {@link #initForProductId}.
 */
public final class ProductFeatureNames {

	private static final int FIRST_ID = 33;

	private static final String NSPIRE = "TI-Nspire\u2122 ";
	private static final String NAVIGATOR = "Navigator\u2122 ";
	private static final String SMARTVIEW = "TI-SmartView\u2122 ";
	private static final String CHINA = " China";

	/**
	 * Product titles by id, from 33 to 62.
	 */
	private static final String[] TITLES = {
		NSPIRE + "Software", NSPIRE + "CAS Software", NSPIRE + "Teacher Software",
		NSPIRE + "CAS Teacher Software", NSPIRE + NAVIGATOR + "Teacher Software",
		SMARTVIEW + "84", SMARTVIEW + "73", SMARTVIEW + "83", SMARTVIEW + "College",
		SMARTVIEW + "30X", SMARTVIEW + "34",
		NSPIRE + "Software" + CHINA, NSPIRE + "CAS Software" + CHINA,
		NSPIRE + "Teacher Software" + CHINA, NSPIRE + "CAS Teacher Software" + CHINA,
		NSPIRE + NAVIGATOR + "NC Teacher Software", NSPIRE + NAVIGATOR + "Teacher Software" + CHINA,
		NSPIRE + NAVIGATOR + "NC Teacher Software" + CHINA,
		SMARTVIEW + "CE 83", SMARTVIEW + "CE 84",
		NSPIRE + "CX Software", NSPIRE + "CX CAS Software", NSPIRE + "CX Teacher Software",
		NSPIRE + "CX CAS Teacher Software", NSPIRE + "CX " + NAVIGATOR + "Teacher Software",
		NSPIRE + "CX Software" + CHINA, NSPIRE + "CX CAS Software" + CHINA,
		NSPIRE + "CX Teacher Software" + CHINA, NSPIRE + "CX CAS Teacher Software" + CHINA,
		NSPIRE + "CX " + NAVIGATOR + "Teacher Software" + CHINA,
	};

	private static String title;

	private ProductFeatureNames() {
	}

	/**
	 * Chooses the product.
	 *
	 * @param productId product id, from 33 to 62
	 * @throws IllegalArgumentException for any other id
	 */
	public static synchronized void initForProductId(int productId) {
		title = titleOf(productId);
	}

	/**
	 * @return the chosen product's title, with its trademark signs
	 */
	public static synchronized String getProductTitleNameWithTM() {
		return title;
	}

	/**
	 * @return the chosen product's shared data folder under sda.shareData
	 */
	public static synchronized String getFullShareDataFolder() {
		return System.getProperty("sda.shareData", "") + "/" + title.replace("\u2122", "");
	}

	/**
	 * @param productId product id
	 * @return whether the id is the Chinese edition of a product
	 */
	public static boolean isProductIDForChina(int productId) {
		return titleOf(productId).endsWith(CHINA);
	}

	private static String titleOf(int productId) {
		if (productId < FIRST_ID || productId >= FIRST_ID + TITLES.length) {
			throw new IllegalArgumentException("Unknown product id: " + productId);
		}
		return TITLES[productId - FIRST_ID];
	}
}
