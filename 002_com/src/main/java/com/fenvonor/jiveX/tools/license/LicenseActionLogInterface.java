package com.fenvonor.jiveX.tools.license;

/**
 * Callback for recording changes to license data; the enums limit what can be logged.
 */
public interface LicenseActionLogInterface
{
	public static enum ACTION
	{
		DELETE,
		INSERT,
		UPDATE,
		CANCEL,
		UNCANCEL;
	};

	/**
	 * Constants are used by name, so renaming one changes name() and valueOf results.
	 */
	public static enum TYPE
	{
		CUSTOMER,
		KEY,
		LICENSE,
		VERSION,
		USER,
		PRODUCT,
		MAINTENENCE,
		PARTNER,
		ORDER,
		LICENSEINFO,
		CUSTOMERINFO;
	};

	/**
	 * logs an action performed on a license.
	 * @param action the action DELETE, INSERT, UPDATE, ...
	 * @param type the kind of object the action was performed on (CUSTOMER, KEY, LICENSE, ...)
	 * @param targetLicense the name/number of the license on which the action was performed
	 * @param fieldname the field in the license on which the action was performed ex. Vertrag-Ende
	 * @param value the value of the field
	 */
	public void logAction(ACTION action, TYPE type, String targetLicense, String fieldname, String value);

}
