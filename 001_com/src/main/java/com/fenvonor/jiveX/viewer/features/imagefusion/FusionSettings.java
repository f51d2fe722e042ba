package com.fenvonor.jiveX.viewer.features.imagefusion;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

/**
 * Global default values for image fusion.
 * For ease of use, the settings are implicitly shared by all image fusion instances.
 */

public class FusionSettings {
	/**
	 * Loaded once when the class loads; ApplyScope.toString also reads its labels here.
	 */
	private static final ResourceActionRegistry resourceBundle = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);

	static String getResourceString(String key) {
		return resourceBundle.getText(key);
	}

	/**
	 * These are process-wide statics, so a change applies to every fusion created afterwards, not
	 * to existing layers.
	 */
	private static final double DEFAULT_OPACITY = 0.5;
	private static double opacity = DEFAULT_OPACITY;

	private static final int DEFAULT_LUT_TYPE = 1;
	private static int lutType = DEFAULT_LUT_TYPE;

	private static final ApplyScope DEFAULT_SCOPE = ApplyScope.getDefault();
	private static ApplyScope scope = DEFAULT_SCOPE;

	private static final LutMode DEFAULT_LUT_MODE = LutMode.getDefault();
	private static LutMode lutMode = DEFAULT_LUT_MODE;

	private static final boolean DEFAULT_ALIGN = true;
	private static boolean align = DEFAULT_ALIGN;

	private FusionSettings() {
	}

	/**
	 * Reset all values back to their default values
	 */
	public static void resetDefaults() {
		opacity = DEFAULT_OPACITY;
		lutType = DEFAULT_LUT_TYPE;
		scope = DEFAULT_SCOPE;
		lutMode = DEFAULT_LUT_MODE;
		align = DEFAULT_ALIGN;
	}

	/**
	 * The current opacity
	 */
	public static double getOpacity() {
		return opacity;
	}

	/**
	 * Sets the current opacity for image fusion
	 */
	public static void setOpacity(double opacity) {
		FusionSettings.opacity = opacity;
	}

	/**
	 * LUT type used for new fusion layers
	 */
	public static int getLutType() {
		return lutType;
	}

	/**
	 * Sets the LUT type used for new fusion layers
	 */
	public static void setLutType(int lutType) {
		FusionSettings.lutType = lutType;
	}

	/**
	 * Scope for image fusion (either image or series)
	 */
	public static ApplyScope getScope() {
		return scope;
	}

	/**
	 * Sets the scope for image fusion operations
	 */
	public static void setScope(ApplyScope scope) {
		FusionSettings.scope = scope;
	}

	/**
	 * Current LUT mode (image fusion on/off and LUT handling)
	 */
	public static LutMode getLutMode() {
		return lutMode;
	}

	/**
	 * Sets the current LUT mode
	 */
	public static void setLutMode(LutMode lutMode) {
		FusionSettings.lutMode = lutMode;
	}

	/**
	 * Returns {@code true} if image fusion is currently enabled
	 */
	public static boolean isFusionEnabled() {
		// ONETIME and MULTITIME both count as enabled.
		return !LutMode.OFF.equals(lutMode);
	}

	/**
	 * If set, new fusion layers are slice-aligned
	 */
	public static boolean isAlign() {
		return align;
	}

	/**
	 * Sets the alignment mode for image fusion
	 */
	public static void setAlign(boolean align) {
		FusionSettings.align = align;
	}
}
