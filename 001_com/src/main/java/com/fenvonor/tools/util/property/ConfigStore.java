package com.fenvonor.tools.util.property;

/**
 * Property store.
 */
public final class ConfigStore {

	/** Key for the name of the product. */
	public static final String PRODUCT_NAME = "PROP_PRODUCT_NAME";
	/** Key for the version of the product. */
	public static final String PRODUCT_VERSION = "PROP_PRODUCT_VERSION";
	/** Key for an information telling if the product has consumed a license. */
	public static final String CONSUME_LICENSE = "PROP_PRODUCT_CONSUME_LICENSE";
	/** Key for a unique identifier for the product. */
	public static final String PRODUCT_ID = "PROP_PRODUCT_ID";
	/** Key for information whether the product is a release candidate. */
	public static final String PRODUCT_RC = "PROP_PRODUCT_RC";
	/** Key for the release date of the product. */
	public static final String RELEASE_DATE = "PROP_RELEASE_DATE";

	/**
	 * @return the actual configuration store.
	 */
	public static LayeredProperties instance() {
		// Returns the one shared store for the whole process, created when the class is loaded; it
		// holds no base and no layers until callers set them.
		return STORE;
	}

	/** The property store. */
	private static final LayeredProperties STORE = new LayeredProperties();

	/** Prevents the instantiation. */
	private ConfigStore() {
		// empty
	}

}
