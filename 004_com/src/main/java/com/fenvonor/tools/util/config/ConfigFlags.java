package com.fenvonor.tools.util.config;

/**
 * Switches of the installation, read from Java system properties (-Dname=true) each time they are
 * asked, so a changed property takes effect on the next call. All are off unless set.
 * <ul>
 * <li>jx.flags.charsetCheckDisabled: DICOM readers do not look for the Specific Character Set
 * while parsing.</li>
 * <li>jx.flags.characterSetUpdateDisabled: writing a DICOM object leaves its Specific Character
 * Set as it is.</li>
 * <li>jx.flags.inputFilter: text fields for descriptions accept only a fixed character set.</li>
 * <li>jx.flags.dicomValidation: text fields follow the rules of their DICOM value
 * representation.</li>
 * </ul>
 */
public final class ConfigFlags {

	public static final String CHARSET_CHECK_DISABLED = "jx.flags.charsetCheckDisabled";
	public static final String CHARACTER_SET_UPDATE_DISABLED = "jx.flags.characterSetUpdateDisabled";
	public static final String INPUT_FILTER = "jx.flags.inputFilter";
	public static final String DICOM_VALIDATION = "jx.flags.dicomValidation";

	private ConfigFlags() {
	}

	public static boolean isCharsetCheckDisabled() {
		return Boolean.getBoolean(CHARSET_CHECK_DISABLED);
	}

	public static boolean isCharacterSetUpdateDisabled() {
		return Boolean.getBoolean(CHARACTER_SET_UPDATE_DISABLED);
	}

	public static boolean isInputFilterEnabled() {
		return Boolean.getBoolean(INPUT_FILTER);
	}

	/** The same switch as {@link #isInputFilterEnabled()}. */
	public static boolean isInputFiltered() {
		return isInputFilterEnabled();
	}

	/** The same switch as {@link #isInputFilterEnabled()}: input restricted to a character set. */
	public static boolean isRestrictedCharset() {
		return isInputFilterEnabled();
	}

	public static boolean isDicomValidation() {
		return Boolean.getBoolean(DICOM_VALIDATION);
	}

	/** The same switch as {@link #isDicomValidation()}. */
	public static boolean isStrictMode() {
		return isDicomValidation();
	}
}
