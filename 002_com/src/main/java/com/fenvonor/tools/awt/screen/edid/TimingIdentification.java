package com.fenvonor.tools.awt.screen.edid;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * TimingIdentification class encapsulates a 2-byte standard timing entry in the EDID data structure. It describes one
 * supported resolution with its aspect ratio and vertical frequency.
 */
public class TimingIdentification {

	// Aspect Ratio Definition
	public static final String RATIO_16_TO_10 = "16:10";
	public static final String RATIO_4_TO_3 = "4:3";
	public static final String RATIO_5_TO_4 = "5:4";
	public static final String RATIO_16_TO_9 = "16:9";
	public static final String RATIO_OTHER = "OTHER";

	private int timingID;

	private int horizontalResolution;
	private int verticalResolution;
	private String aspectRatio;
	private int verticalFrequency;

	/**
	 * Creates a new TimingIdentification by reading 2 bytes from the byte array input stream.
	 * 
	 * @param bais
	 * @param timingID
	 * @throws IOException
	 */
	public TimingIdentification(ByteArrayInputStream bais, int timingID) throws IOException {
		// EDID 1.3 Standard specification is that the X resolution divided by 8 and the subtract 31.
		byte[] rawData = new byte[2];
		// The read count is not checked. If fewer than 2 bytes remain, the unread part of rawData
		// stays 0.
		bais.read(rawData);

		this.timingID = timingID;

		// This is (byte + 31) * 8, e.g. 0x81 = 129 gives 129 * 8 + 248 = 1280.
		horizontalResolution = ((rawData[0] & 0xFF) * 8) + 248;

		// The top two bits of the second byte select the ratio. The value is always 0-3, so one
		// branch always matches. For example, 0x40 gives 1, i.e. 4:3, and 1280 * 3 / 4 = 960
		// (integer division truncates).
		int ar = (rawData[1] & 0xC0) >> 6;
		if (ar == 0) {
			aspectRatio = RATIO_16_TO_10;
			verticalResolution = (horizontalResolution * 10) / 16;
		} else if (ar == 1) {
			aspectRatio = RATIO_4_TO_3;
			verticalResolution = (horizontalResolution * 3) / 4;
		} else if (ar == 2) {
			aspectRatio = RATIO_5_TO_4;
			verticalResolution = (horizontalResolution * 4) / 5;
		} else if (ar == 3) {
			aspectRatio = RATIO_16_TO_9;
			verticalResolution = (horizontalResolution * 9) / 16;
		}

		// The low six bits plus 60 give 60-123 Hz, e.g. 0x40 & 0x3F = 0 gives 60 Hz.
		verticalFrequency = (rawData[1] & 0x3F) + 60;
	}

	/**
	 * Creates an resolution from parameters.
	 * 
	 * @param hRes Horizontal resolution
	 * @param vRes Vertical resolution
	 * @param hz Frequency
	 * @param timingID the id, corresponding with {@link #timingID}.
	 */
	public TimingIdentification(int hRes, int vRes, int hz, int timingID) {
		horizontalResolution = hRes;
		verticalResolution = vRes;
		verticalFrequency = hz;
		this.timingID = timingID;

		// Confirm AspectRatio

		// multiply by 1000 for more accuracy.....
		long tmp = (horizontalResolution * 1000) / verticalResolution;

		// Each ratio matches within a tolerance of ±9 on the scaled value. Anything else becomes
		// OTHER.
		if (Math.abs(tmp - 1600) < 10) {
			aspectRatio = RATIO_16_TO_10;
		} else if (Math.abs(tmp - 1777) < 10) {
			aspectRatio = RATIO_16_TO_9;
		} else if (Math.abs(tmp - 1333) < 10) {
			aspectRatio = RATIO_4_TO_3;
		} else if (Math.abs(tmp - 1250) < 10) {
			aspectRatio = RATIO_5_TO_4;
		} else {
			aspectRatio = RATIO_OTHER;
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("\n    Preset ");
		sb.append(this.timingID);
		sb.append(":");
		sb.append("\n        Horizontal Resolution   : ");
		sb.append(horizontalResolution);
		sb.append("\n        Vertical Resolution     : ");
		sb.append(verticalResolution);
		sb.append("\n        Aspect Ratio            : ");
		sb.append(aspectRatio);
		sb.append("\n        Vertical Frequency      : ");
		sb.append(verticalFrequency);

		return sb.toString();
	}

	/**
	 * Return a string for displaying monitor resolution
	 */
	public String toShortString() {
		StringBuffer sb = new StringBuffer();

		// Values below 1000 (below 100 for Hz) get a leading space so columns line up, e.g. " 800
		// x  600 @  60Hz".
		if (horizontalResolution < 1000) {
			sb.append(" ");
		}
		sb.append(horizontalResolution);

		sb.append(" x ");

		if (verticalResolution < 1000) {
			sb.append(" ");
		}
		sb.append(verticalResolution);

		sb.append(" @ ");

		if (verticalFrequency < 100) {
			sb.append(" ");
		}
		sb.append(verticalFrequency);
		sb.append("Hz");

		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TimingIdentification)) {
			return false;
		}
		TimingIdentification o = (TimingIdentification) obj;

		// timingID is not part of equality, so the same mode from different presets compares
		// equal.
		return (o.getAspectRatio().equals(aspectRatio) && (o.getHorizontalResolution() == horizontalResolution) && (o.getVerticalResolution() == verticalResolution) && (o
				.getVerticalFrequency() == verticalFrequency));
	}

	@Override
	public int hashCode() {
		// The short string contains exactly the resolution and frequency compared in equals, so
		// equal objects hash alike.
		return toShortString().hashCode();
	}

	public int getHorizontalResolution() {
		return horizontalResolution;
	}

	public int getVerticalResolution() {
		return verticalResolution;
	}

	public String getAspectRatio() {
		return aspectRatio;
	}

	public int getVerticalFrequency() {
		return verticalFrequency;
	}
}
