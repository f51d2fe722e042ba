/*
 * Decodes ten bytes of colour chromaticity data from a stream into eight x/y coordinates, each
 * between 0 and 1023/1024. The constructor reads all the bytes in one pass and the getters return
 * the stored values. isRGBNearlyEqual compares the three primaries, and toString lists all eight
 * values. The stream must already be positioned at the first low-bits byte, because nothing is
 * skipped or checked.
 */
package com.fenvonor.tools.awt.screen.edid;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ChromaInformation {

	/**
	 * One step of the 10-bit scale. Every coordinate is a multiple of 1/1024, so a difference
	 * below this value holds only when the two 10-bit values are identical.
	 */
	static final double EPS = Math.pow(2, -10);

	private double redX;
	private double redY;
	private double greenX;
	private double greenY;
	private double blueX;
	private double blueY;
	private double whiteX;
	private double whiteY;

	public ChromaInformation(final ByteArrayInputStream bais) throws IOException {
		final byte[] lowRGBW = new byte[2];
		final byte[] highRGBW = new byte[8];
		// The two bytes of low bits come first, then the eight high bytes. If the stream runs
		// short, unread array entries stay zero.
		bais.read(lowRGBW);
		bais.read(highRGBW);
		// Each coordinate is the high byte shifted up two bits plus a two-bit pair from a low
		// byte, scaled by 1/1024. For example, a high byte of 0xA0 (160) with the pair 01 gives
		// 641/1024 ≈ 0.626. lowRGBW[0] holds the pairs for red and green from the top bits down,
		// and lowRGBW[1] holds those for blue and white.
		redX = (((highRGBW[0] & 0xFF) << 2) | ((lowRGBW[0] & 0xC0) >> 6)) / 1024.0;
		redY = (((highRGBW[1] & 0xFF) << 2) | ((lowRGBW[0] & 0x30) >> 4)) / 1024.0;
		greenX = (((highRGBW[2] & 0xFF) << 2) | ((lowRGBW[0] & 0x0C) >> 2)) / 1024.0;
		greenY = (((highRGBW[3] & 0xFF) << 2) | (lowRGBW[0] & 0x03)) / 1024.0;
		blueX = (((highRGBW[4] & 0xFF) << 2) | ((lowRGBW[1] & 0xC0) >> 6)) / 1024.0;
		blueY = (((highRGBW[5] & 0xFF) << 2) | ((lowRGBW[1] & 0x30) >> 4)) / 1024.0;
		whiteX = (((highRGBW[6] & 0xFF) << 2) | ((lowRGBW[1] & 0x0C) >> 2)) / 1024.0;
		whiteY = (((highRGBW[7] & 0xFF) << 2) | (lowRGBW[1] & 0x03)) / 1024.0;
	}

	public double getRedX() {
		return redX;
	}

	public double getRedY() {
		return redY;
	}

	public double getGreenX() {
		return greenX;
	}

	public double getGreenY() {
		return greenY;
	}

	public double getBlueX() {
		return blueX;
	}

	public double getBlueY() {
		return blueY;
	}

	public double getWhiteX() {
		return whiteX;
	}

	public double getWhiteY() {
		return whiteY;
	}

	/**
	 * True only when red, green and blue share the same coordinates; white is not compared.
	 */
	public boolean isRGBNearlyEqual() {
		final boolean redGreenEqual = (Math.abs(redX - greenX) < EPS) && (Math.abs(redY - greenY) < EPS);
		final boolean greenBlueEqual = (Math.abs(greenX - blueX) < EPS) && (Math.abs(greenY - blueY) < EPS);
		final boolean blueRedEqual = (Math.abs(blueX - redX) < EPS) && (Math.abs(blueY - redY) < EPS);
		return redGreenEqual && greenBlueEqual && blueRedEqual;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append("Chroma Information: ");
		sb.append("\n    Channel - Red   X           : ");
		sb.append(redX);
		sb.append("\n    Channel - Red   Y           : ");
		sb.append(redY);
		sb.append("\n    Channel - Green X           : ");
		sb.append(greenX);
		sb.append("\n    Channel - Green Y           : ");
		sb.append(greenY);
		sb.append("\n    Channel - Blue  X           : ");
		sb.append(blueX);
		sb.append("\n    Channel - Blue  Y           : ");
		sb.append(blueY);
		sb.append("\n    Channel - White X           : ");
		sb.append(whiteX);
		sb.append("\n    Channel - White Y           : ");
		sb.append(whiteY);
		return sb.toString();
	}
}
