package com.fenvonor.tools.awt.screen.edid;

/**
 * VideoInputDefinition encapsulates the video input definition bits as defined by the VESA standard. Byte 20 (0x14)
 * defines the interface characteristics of the monitor as either digital or analog signaling.
 */
public class VideoInputDefinition {

	// ---- if input is DIGITAL ----
	// Defines whether input signals are digital or analog
	private boolean isDigital;

	// Defines the color bit depth that the monitor controller can produce in analog RGB or
	// the input color bit depth for digital displays
	private int colorBitDepth;

	private boolean interfaceNotDefined = false;

	// Defines the interface the digital signals of the monitor support
	private boolean dviSupported = false;
	private boolean hdmiaSupported = false;
	private boolean hdmibSupported = false;
	private boolean mddiSupported = false;
	private boolean displayPortSupported = false;

	private boolean isDFP1XCompatible = false;

	// ---- if input is ANALOG ----

	// Defines the video signal levels supported by the monitor per VESA standard.

	private double[] videoLevel;

	// Defines if setup is expected to be blanked during blanking period.
	private boolean blankToBlankSetup;

	// Defines if monitor can support separate HSync and VSync analog signals
	private boolean separateSyncs;

	// Defines if composite syncs are supported by the monitor
	private boolean compositeSync;

	// Defines if syncs over green is supported by the monitor
	private boolean syncOnGreen;

	// Defines if Serration VSync is required by the monitor
	private boolean serrationVSync;

	public VideoInputDefinition(int data) {
		// The array is always allocated, so getVideoLevel never returns null. For digital input it
		// stays {0.0, 0.0}.
		this.videoLevel = new double[2];
		this.isDigital = ((data & 0x80) == 0x80);

		if (this.isDigital) {
			// Read the interface & colorBitDepth

			int dataAnd0x70 = (data & 0x70) >> 4;
			switch (dataAnd0x70) {
			case 1:
				this.colorBitDepth = 6;
				break;
			case 2:
				this.colorBitDepth = 8;
				break;
			case 3:
				this.colorBitDepth = 10;
				break;
			case 4:
				this.colorBitDepth = 12;
				break;
			case 5:
				this.colorBitDepth = 14;
				break;
			case 6:
				this.colorBitDepth = 16;
				break;
			default:
				this.colorBitDepth = 8;
				break;
			}

			// The low nibble is compared for exact values, so at most one of these flags is true.
			// Values 6-15 leave all of them false.
			this.interfaceNotDefined = ((data & 0x0F) == 0x00);
			this.dviSupported = ((data & 0x0F) == 0x01);
			this.hdmiaSupported = ((data & 0x0F) == 0x02);
			this.hdmibSupported = ((data & 0x0F) == 0x03);
			this.mddiSupported = ((data & 0x0F) == 0x04);
			this.displayPortSupported = ((data & 0x0F) == 0x05);

			// This tests bit 0 alone, so it is true for every odd low nibble (0x01, 0x03, 0x05,
			// ...) whatever the interface flags say.
			this.isDFP1XCompatible = ((data & 0x01) == 0x01);
		} else {
			// Bits 6-5 select the signal level pair. The four cases cover every value, e.g. 0x20
			// gives 0.714 / 0.286.
			if ((data & 0x60) == 0x00) {
				this.videoLevel[0] = 0.7d;
				this.videoLevel[1] = 0.3d;
			} else if ((data & 0x60) == 0x20) {
				this.videoLevel[0] = 0.714d;
				this.videoLevel[1] = 0.286d;
			} else if ((data & 0x60) == 0x40) {
				this.videoLevel[0] = 1.0d;
				this.videoLevel[1] = 0.4d;
			} else if ((data & 0x60) == 0x60) {
				this.videoLevel[0] = 0.7d;
				this.videoLevel[1] = 0.0d;
			}

			// Bits 4-0 give the analog sync flags. For digital input these stay false, and for
			// analog input colorBitDepth stays 0.
			this.blankToBlankSetup = ((data & 0x10) == 0x10);
			this.separateSyncs = ((data & 0x08) == 0x08);
			this.compositeSync = ((data & 0x04) == 0x04);
			this.syncOnGreen = ((data & 0x02) == 0x02);
			this.serrationVSync = ((data & 0x01) == 0x01);
		}
	}

	public boolean isDigital() {
		return this.isDigital;
	}

	public boolean isDFP1XCompatible() {
		return isDFP1XCompatible;
	}

	public boolean isInterfaceNotDefined() {
		return interfaceNotDefined;
	}

	public boolean isDVISupported() {
		return dviSupported;
	}

	public boolean isHDMIASupported() {
		return hdmiaSupported;
	}

	public boolean isHDMIBSupported() {
		return hdmibSupported;
	}

	public boolean isMDDISupported() {
		return mddiSupported;
	}

	public boolean isDisplayPortSupported() {
		return displayPortSupported;
	}

	public int getColorBitDepth() {
		return colorBitDepth;
	}

	public double[] getVideoLevel() {
		return videoLevel;
	}

	public boolean isBlankToBlankSetup() {
		return blankToBlankSetup;
	}

	public boolean isSeparateSyncs() {
		return separateSyncs;
	}

	public boolean isCompositeSync() {
		return compositeSync;
	}

	public boolean isSyncOnGreen() {
		return syncOnGreen;
	}

	public boolean isSerrationVSync() {
		return serrationVSync;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("Video Input Definition: ");

		sb.append("\n    Input mode                  : ");
		// Only the fields that belong to the current input mode are printed.
		if (isDigital) {
			sb.append("Digital");
			sb.append("\n    DFP 1.x compatible          : ");
			sb.append(this.isDFP1XCompatible);

		} else {
			sb.append("Analog");
			sb.append("\n    Video level                 : ");
			sb.append(this.videoLevel[0]);
			sb.append(", ");
			sb.append(this.videoLevel[1]);
			sb.append("\n    Blank to blank setup        : ");
			sb.append(this.isBlankToBlankSetup());
			sb.append("\n    Separate syncs              : ");
			sb.append(this.separateSyncs);
			sb.append("\n    Composite sync              : ");
			sb.append(this.compositeSync);
			sb.append("\n    Sync on green               : ");
			sb.append(this.syncOnGreen);
			sb.append("\n    Serration VSync             : ");
			sb.append(this.serrationVSync);
		}

		return sb.toString();
	}

}
