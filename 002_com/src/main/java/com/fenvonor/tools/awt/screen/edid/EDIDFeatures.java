package com.fenvonor.tools.awt.screen.edid;

/**
 * EDIDFeatures encapsulates the feature support byte (0x18) defined by the VESA standard. It describes key
 * information about the particular features of the device. This includes power management, sRGB color space, use of
 * GTF, etc.
 */
public class EDIDFeatures {

	// Defines the primary use of the display device
	public static final String TYPE_MONOCHROME = "Monochrome";
	public static final String TYPE_RGB_COLOR = "RGB Color";
	public static final String TYPE_NON_RGB_MULTICOLOR = "Non-RGB Multicolor";
	public static final String TYPE_UNDEFINED = "Undefined";

	private boolean standby = false;
	private boolean suspend = false;
	private boolean activeOff = false;
	private String displayType;
	/**
	 * This flag is never changed by the constructor, so it is always true.
	 */
	private boolean rgb444supported = true;
	private boolean yCrCb444supported = false;
	private boolean yCrCb422supported = false;
	private boolean standardColorSpace = false;
	private boolean preferredTimingMode = false;
	private boolean defaultGTFSupported = false;

	public EDIDFeatures(int data) {
		// Determines whether the display supports VESA VSYNC/HSYNC power saving signaling in an active display mode.
		standby = ((data & 0x80) == 0x80);
		this.suspend = ((data & 0x40) == 0x40);
		this.activeOff = ((data & 0x20) == 0x20);

		// First check display type
		int type = (data & 0x18) >> 3;
		if (type == 0) {
			displayType = TYPE_MONOCHROME;
		} else if (type == 1) {
			displayType = TYPE_RGB_COLOR;
			// The YCrCb flags follow from the type value: 0 sets none, 1 sets 4:4:4, 2 sets 4:2:2,
			// 3 sets both.
			yCrCb444supported = true;
		} else if (type == 2) {
			displayType = TYPE_NON_RGB_MULTICOLOR;
			yCrCb422supported = true;
		} else {
			displayType = TYPE_UNDEFINED;
			yCrCb422supported = true;
			yCrCb444supported = true;
		}

		// Determines whether standard sRGB color space is the default color space
		standardColorSpace = ((data & 0x04) == 0x04);

		// Verify if preferred timing mode supported
		preferredTimingMode = ((data & 0x02) == 0x02);

		// Verify if default GTF supported
		defaultGTFSupported = ((data & 0x01) == 0x01);
	}

	public boolean isStandby() {
		return standby;
	}

	public boolean isSuspend() {
		return suspend;
	}

	public boolean isActiveOff() {
		return activeOff;
	}

	public String getDisplayType() {
		return displayType;
	}

	public boolean isRGB444supported() {
		return rgb444supported;
	}

	public boolean isYCrCb444supported() {
		return yCrCb444supported;
	}

	public boolean isYCrCb422supported() {
		return yCrCb422supported;
	}

	public boolean isStandardColorSpace() {
		return standardColorSpace;
	}

	public boolean isPreferredTimingMode() {
		return preferredTimingMode;
	}

	public boolean isDefaultGTFSupported() {
		return defaultGTFSupported;
	}

	private String supported(boolean supported) {
		// Used by toString only.
		return (supported == false ? "not " : "") + "supported";
	}

	/**
	 * The short form lists only the power modes that are supported.
	 */
	public String toShortString() {
		StringBuffer sb = new StringBuffer();

		sb.append("\nDisplay type          : ");
		sb.append(displayType);

		if (standby) {
			sb.append("\nStandBy               : supported");
		}

		if (suspend) {
			sb.append("\nSuspend               : supported");
		}

		if (activeOff) {
			sb.append("\nActiveOff/LowPower    : supported");
		}

		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("\n    StandBy                     : ");
		sb.append(supported(standby));
		sb.append("\n    Suspend                     : ");
		sb.append(supported(suspend));
		sb.append("\n    ActiveOff/LowPower          : ");
		sb.append(supported(activeOff));
		sb.append("\n    Display Type                : ");
		sb.append(displayType);
		sb.append("\n    Standard Color Space        : ");
		// This value and defaultGTFSupported are printed as raw true/false rather than through
		// supported().
		sb.append(standardColorSpace);
		sb.append("\n    Prefered Timing Mode        : ");
		sb.append(supported(preferredTimingMode));
		sb.append("\n    DefaultGTFSupported         : ");
		sb.append(defaultGTFSupported);

		return sb.toString();
	}

}
