package com.fenvonor.tools.control.license.keys;

/**
 * The Interface LicenseTagTypes.
 */
public interface LicenseTagTypes {
	/** The Constant NONE_TYPE. */
	public final static int NONE_TYPE = -1;

	/* license tags */
	/** The Constant LICENSE_KEY_UID_TYPE. */
	public final static int LICENSE_KEY_UID_TYPE = 0;

	/** The Constant LICENSE_NAME_TYPE. */
	public final static int LICENSE_NAME_TYPE = 1;

	/** The Constant LICENSE_MODEL_TYPE. */
	public final static int LICENSE_MODEL_TYPE = 2;

	/** The Constant EXPIRATION_DATE_TYPE. */
	public final static int EXPIRATION_DATE_TYPE = 3;

	/** The Constant PARENT_KEY_UID_TYPE. */
	public final static int PARENT_KEY_UID_TYPE = 4;

	/** The Constant CHECKSUM_TYPE. */
	public final static int CHECKSUM_TYPE = 5;

	/** The Constant PRODUCT_ID_TYPE. */
	public final static int PRODUCT_ID_TYPE = 6;

	/** The Constant EXPIRATION_VERSION_TYPE. */
	public final static int EXPIRATION_VERSION_TYPE = 7;

	/** The Constant PRODUCT_COUNT_TYPE. */
	public final static int PRODUCT_COUNT_TYPE = 8;

	/** The Constant HARDWARE_ID_TYPE. */
	public final static int HARDWARE_ID_TYPE = 9;

	/** The Constant PRODUCT_EXPIRATION_DATE_TYPE. */
	public final static int PRODUCT_EXPIRATION_DATE_TYPE = 10;

	/** The Constant PRODUCT_EXPIRATION_HARDWARE_ID_TYPE. */
	public final static int PRODUCT_EXPIRATION_HARDWARE_ID_TYPE = 11;

	/** The Constant START_PRODUCT_TYPE. */
	public final static int START_PRODUCT_TYPE = 12;

	/** The Constant END_PRODUCT_TYPE. */
	public final static int END_PRODUCT_TYPE = 13;

	/** The Constant END_KEY_TYPE. */
	public final static int END_KEY_TYPE = 14;

	/** The Constant END_LEGACY_KEY_TYPE. */
	public final static int END_LEGACY_KEY_TYPE = 15;

	/** The Constant SALES_NAME_TYPE. */
	public final static int SALES_NAME_TYPE = 16;

	/** The Constant CREATOR_TYPE. */
	public final static int CREATOR_TYPE = 17;

	/** The Constant CREATION_DATE_TYPE. */
	public final static int CREATION_DATE_TYPE = 18;

	/** The Constant CUSTOMER_EMAIL_TYPE. */
	public final static int CUSTOMER_EMAIL_TYPE = 19;

	/** The Constant CUSTOM_INFO_TYPE. */
	public final static int CUSTOM_INFO_TYPE = 20;

	/** The Constant NO_TAG_NAME. */
	public final static String NO_TAG_NAME = "NO_TAG";

	/** The Constant LICENSE_KEY_UID_NAME. */
	public final static String LICENSE_KEY_UID_NAME = "LICENSE_KEY_UID";

	/** The Constant LICENSE_NAME_NAME. */
	public final static String LICENSE_NAME_NAME = "LICENSE_NAME";

	/** The Constant LICENSE_MODEL_NAME. */
	public final static String LICENSE_MODEL_NAME = "LICENSE_MODEL";

	/** The Constant EXPIRATION_DATE_NAME. */
	public final static String EXPIRATION_DATE_NAME = "EXPIRATION_DATE";

	/** The Constant PARENT_KEY_UID_NAME. */
	public final static String PARENT_KEY_UID_NAME = "PARENT_KEY_UID";

	/** The Constant CHECKSUM_NAME. */
	public final static String CHECKSUM_NAME = "CHECKSUM";

	/** The Constant PRODUCT_ID_NAME. */
	public final static String PRODUCT_ID_NAME = "PRODUCT_ID";

	/** The Constant EXPIRATION_VERSION_NAME. */
	public final static String EXPIRATION_VERSION_NAME = "EXPIRATION_VERSION";

	/** The Constant PRODUCT_COUNT_NAME. */
	public final static String PRODUCT_COUNT_NAME = "PRODUCT_COUNT";

	/** The Constant HARDWARE_ID_NAME. */
	public final static String HARDWARE_ID_NAME = "HARDWARE_ID";

	/** The Constant PRODUCT_EXPIRATION_DATE_NAME. */
	public final static String PRODUCT_EXPIRATION_DATE_NAME = "PRODUCT_EXPIRATION_DATE";

	/** The Constant PRODUCT_EXPIRATION_HARDWARE_ID_NAME. */
	public final static String PRODUCT_EXPIRATION_HARDWARE_ID_NAME = "PRODUCT_EXPIRATION_HARDWARE_ID";

	/** The Constant START_PRODUCT_NAME. */
	public final static String START_PRODUCT_NAME = "START_PRODUCT";

	/** The Constant END_PRODUCT_NAME. */
	public final static String END_PRODUCT_NAME = "END_PRODUCT";

	/** The Constant END_KEY_NAME. */
	public final static String END_KEY_NAME = "END_KEY";

	/** The Constant END_LEGACY_KEY_NAME. */
	public final static String END_LEGACY_KEY_NAME = "END_LEGACY_KEY";

	/** The Constant SALES_NAME_NAME. */
	public final static String SALES_NAME_NAME = "SALES_NAME";

	/** The Constant CREATOR_NAME. */
	public final static String CREATOR_NAME = "CREATOR";

	/** The Constant CREATION_DATE_NAME. */
	public final static String CREATION_DATE_NAME = "CREATION_DATE";

	/** The Constant CUSTOMER_EMAIL_NAME. */
	public final static String CUSTOMER_EMAIL_NAME = "CUSTOMER_EMAIL";

	/** The Constant CUSTOM_INFO_NAME. */
	public final static String CUSTOM_INFO_NAME = "CUSTOM_INFO";

	/** The Constant TAG_NAMES. */
	public final static String[] TAG_NAMES = new String[] { LICENSE_KEY_UID_NAME, LICENSE_NAME_NAME, LICENSE_MODEL_NAME,
			EXPIRATION_DATE_NAME, PARENT_KEY_UID_NAME, CHECKSUM_NAME, PRODUCT_ID_NAME, EXPIRATION_VERSION_NAME,
			PRODUCT_COUNT_NAME, HARDWARE_ID_NAME, PRODUCT_EXPIRATION_DATE_NAME, PRODUCT_EXPIRATION_HARDWARE_ID_NAME,
			START_PRODUCT_NAME, END_PRODUCT_NAME, END_KEY_NAME, END_LEGACY_KEY_NAME, SALES_NAME_NAME, CREATOR_NAME,
			CREATION_DATE_NAME, CUSTOMER_EMAIL_NAME, CUSTOM_INFO_NAME };

	/** The Constant TAG_INDEXES. */
	public final static int[] TAG_INDEXES = new int[] { LICENSE_KEY_UID_TYPE, LICENSE_NAME_TYPE, LICENSE_MODEL_TYPE,
			EXPIRATION_DATE_TYPE, PARENT_KEY_UID_TYPE, CHECKSUM_TYPE, PRODUCT_ID_TYPE, EXPIRATION_VERSION_TYPE,
			PRODUCT_COUNT_TYPE, HARDWARE_ID_TYPE, PRODUCT_EXPIRATION_DATE_TYPE, PRODUCT_EXPIRATION_HARDWARE_ID_TYPE,
			START_PRODUCT_TYPE, END_PRODUCT_TYPE, END_KEY_TYPE, END_LEGACY_KEY_TYPE, SALES_NAME_TYPE, CREATOR_TYPE,
			CREATION_DATE_TYPE, CUSTOMER_EMAIL_TYPE, CUSTOM_INFO_TYPE };
}
