/*
 * Parses one 18-byte display descriptor from a stream and renders it as text. The constructor
 * reads the two-byte clock first. A nonzero clock selects the timing layout, whose raw bytes are
 * kept and mostly decoded only in toString. A zero clock selects a tagged layout, whose type byte
 * picks a text field or the frequency and clock limits. The getters return the decoded values and
 * leave 0 or null for fields that the block's type did not set. Both branches consume 18 bytes, so
 * consecutive blocks can be read from one stream in order.
 */
package com.fenvonor.tools.awt.screen.edid;

import com.fenvonor.tools.lang.StringTool;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class DescriptorBlock {
	private int blockID;
	/**
	 * Set only by the timing branch of the constructor; toString uses it to choose between the
	 * timing report and the tagged-block report.
	 */
	boolean foundPixelClock = false;
	private int pixelClock;
	private int maxPixelClock;
	private byte[] horizontalActive = new byte[1];
	private byte[] horizontalBlanking = new byte[1];
	private byte[] horizontalABHigh = new byte[1];
	private byte[] verticalActive = new byte[1];
	private byte[] verticalBlanking = new byte[1];
	private byte[] verticalABHigh = new byte[1];
	private byte[] horizontalSyncOffset = new byte[1];
	private byte[] horizontalSyncPulse = new byte[1];
	private byte[] verticalSync = new byte[1];
	private byte[] hvSyncHigh = new byte[1];
	private int horizontalImageSizeMM;
	private int verticalImageSizeMM;
	private byte[] horizontalBorder = new byte[1];
	private byte[] verticalBorder = new byte[1];
	private byte[] miscFlags = new byte[1];

	/**
	 * Receives the single bytes skipped on either side of the type byte; the second read
	 * overwrites the first.
	 */
	private byte[] reserved = new byte[1];
	/**
	 * Stays 0x00 for timing blocks. In the tagged branch it holds the result of read(), which is
	 * -1 at the end of the stream and then matches no known type.
	 */
	private int blockType = 0x00;
	/**
	 * Holds the 13 payload bytes of a tagged block; for timing blocks it stays all zero.
	 */
	private byte[] blockBuffer = new byte[13];

	private String monitorSerialNumber = null;
	private String customASCIIString = null;
	private String monitorName = null;
	private int minVFreq;
	private int maxVFreq;
	private int minHFreq;
	private int maxHFreq;

	public DescriptorBlock(final ByteArrayInputStream bais, final int blockID) throws IOException {
		this.blockID = blockID;
		final byte[] tmp = new byte[2];
		bais.read(tmp);
		// tmp[1] is used as the high byte. Integer division truncates, so a raw value of 14850
		// gives 148.
		final int rawPixelClock = ((tmp[1] & 0xFF) << 8) | (tmp[0] & 0xFF);
		pixelClock = rawPixelClock / 100;
		// A zero raw clock marks a non-timing descriptor. Its type byte follows one reserved byte.
		if (rawPixelClock != 0) {
			foundPixelClock = true;

			// The ten single-byte reads follow the fixed field order of the timing layout. Each
			// array keeps its raw byte, and toString joins the low bytes with their shared
			// high-bit nibbles or pairs.
			bais.read(horizontalActive);
			bais.read(horizontalBlanking);
			bais.read(horizontalABHigh);
			bais.read(verticalActive);
			bais.read(verticalBlanking);
			bais.read(verticalABHigh);
			bais.read(horizontalSyncOffset);
			bais.read(horizontalSyncPulse);
			bais.read(verticalSync);
			bais.read(hvSyncHigh);

			// Image sizes
			final byte[] tempH1 = new byte[3];
			// The three bytes are, in order, the horizontal size low byte, the vertical size low
			// byte, and a byte whose upper and lower nibbles hold the high bits of the horizontal
			// and vertical sizes.
			bais.read(tempH1);
			bais.read(horizontalBorder);
			bais.read(verticalBorder);
			bais.read(miscFlags);

			// Each size is a 12-bit value in millimetres. For example, the bytes 0x10, 0x20, 0x21
			// give a horizontal size of (2 << 8) | 16 = 528 and a vertical size of (1 << 8) | 32 =
			// 288.
			horizontalImageSizeMM = (((tempH1[2] & 0xF0) >> 4) << 8) | (tempH1[0] & 0xFF);
			verticalImageSizeMM = ((tempH1[2] & 0x0F) << 8) | (tempH1[1] & 0xFF);

		} else {
			// is it a different block type?
			bais.read(reserved);
			// After the two clock bytes the reads run reserved, type, reserved, then 13 payload
			// bytes, for 18 bytes in all.
			blockType = bais.read();
			bais.read(reserved);

			bais.read(blockBuffer);

			if (blockType == 0xFF) {
				// The whole 13-byte buffer becomes the string, decoded with the platform default
				// charset, so any padding bytes after the text are kept.
				monitorSerialNumber = new String(blockBuffer);
			} else if (blockType == 0xFE) {
				customASCIIString = new String(blockBuffer);
			} else if (blockType == 0xFC) {
				monitorName = new String(blockBuffer);
			} else if (blockType == 0xFD) {
				minVFreq = blockBuffer[0] & 0xFF;
				maxVFreq = blockBuffer[1] & 0xFF;
				minHFreq = blockBuffer[2] & 0xFF;
				maxHFreq = blockBuffer[3] & 0xFF;
				// The limit byte is stored in units of 10, so a byte of 17 gives 170, which
				// toString prints as MHz.
				maxPixelClock = (blockBuffer[4] & 0xFF) * 10;
			}
		}
	}

	public String getMonitorSerialNumber() {
		return monitorSerialNumber;
	}

	public String getMonitorName() {
		return monitorName;
	}

	public int getMaximumPixelClock() {
		return maxPixelClock;
	}

	public int getMinVFreq() {
		return minVFreq;
	}

	public int getMaxVFreq() {
		return maxVFreq;
	}

	public int getMinHFreq() {
		return minHFreq;
	}

	public int getMaxHFreq() {
		return maxHFreq;
	}

	public int getHorizontalImageSizeMM() {
		return horizontalImageSizeMM;
	}

	public int getVerticalImageSizeMM() {
		return verticalImageSizeMM;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append("DescriptorBlock ");
		sb.append(blockID);

		// Types that have no dedicated field, from 0xFB down to 0xF8 and any other value, are
		// printed as hex of the raw payload.
		if (!foundPixelClock) {
			sb.append("\n    Block Type");
			if (blockType == 0xFF) {
				sb.append("                  : Monitor Serial Number");
				sb.append("\n    Block Value                 : ");
				sb.append(monitorSerialNumber);
			} else if (blockType == 0xFE) {
				sb.append("                  : ASCII String");
				sb.append("\n    Block Value                 : ");
				sb.append(customASCIIString);
			} else if (blockType == 0xFC) {
				sb.append("                  : Monitor Name");
				sb.append("\n    Block Value                 : ");
				sb.append(monitorName);
			} else if (blockType == 0xFD) {
				sb.append("                  : Monitor Range Limits");
				sb.append("\n    Vertical Frequency          : ");
				sb.append(minVFreq);
				sb.append(" - ");
				sb.append(maxVFreq);
				sb.append(" Hz");
				sb.append("\n    Horizontal Frequency        : ");
				sb.append(minHFreq);
				sb.append(" - ");
				sb.append(maxHFreq);
				sb.append(" kHz");
				sb.append("\n    Maximum Pixel Clock         : ");
				sb.append(maxPixelClock);
				sb.append(" MHz");
			} else if (blockType == 0xFB) {
				sb.append("                  : Color Point Data");
				sb.append("\n    Block Value                 : ");
				sb.append(StringTool.byteArraytoHexString(blockBuffer));
			} else if (blockType == 0xFA) {
				sb.append("                  : Standard Timing Data");
				sb.append("\n    Block Value                 : ");
				sb.append(StringTool.byteArraytoHexString(blockBuffer));
			} else if (blockType == 0xF9) {
				sb.append("                  : Currently Undefined");
				sb.append("\n    Block Value                 : ");
				sb.append(StringTool.byteArraytoHexString(blockBuffer));
			} else if (blockType == 0xf8) {
				sb.append("                  : Defined by manufacturer");
				sb.append("\n    Block Value                 : ");
				sb.append(StringTool.byteArraytoHexString(blockBuffer));
			} else {
				sb.append("                  : NON STANDARD CONFORM DATA");
				sb.append("\n    Block Value                 : ");
				sb.append(StringTool.byteArraytoHexString(blockBuffer));
			}

		} else {
			sb.append("\n    Pixel Clock                 : ");
			sb.append(pixelClock);
			sb.append(" MHz");
			sb.append("\n    Horizontal Active           : ");
			// Each active and blanking count is 12 bits. The upper nibble of the shared high byte
			// gives the top bits of the active count, and the lower nibble gives those of the
			// blanking count. For example, a high nibble of 3 with a low byte of 32 gives 3 * 256
			// + 32 = 800.
			sb.append(((((horizontalABHigh[0] & 0xF0) >> 4) << 8) + (horizontalActive[0] & 0xFF)));
			sb.append(" Pixels");
			sb.append("\n    Vertical Active             : ");
			sb.append(((((verticalABHigh[0] & 0xF0) >> 4) << 8) + (verticalActive[0] & 0xFF)));
			sb.append(" Pixels");
			sb.append("\n    Horizontal Blanking         : ");
			sb.append(((((horizontalABHigh[0] & 0x0F) << 8) + (horizontalBlanking[0] & 0xFF))));
			sb.append(" Pixels");
			sb.append("\n    Vertical Blanking           : ");
			sb.append(((((verticalABHigh[0] & 0x0F) << 8) + (verticalBlanking[0] & 0xFF))));
			sb.append(" Lines");
			sb.append("\n    Horizontal Sync Offset      : ");
			// hvSyncHigh packs four two-bit high parts, from the top: horizontal offset,
			// horizontal pulse, vertical offset and vertical pulse. The horizontal values become
			// 10 bits wide. The vertical ones combine with a nibble of verticalSync into 6-bit
			// values.
			sb.append(((((hvSyncHigh[0] & 0xC0) >> 6) << 8) + (horizontalSyncOffset[0] & 0xFF)));
			sb.append(" Pixels");
			sb.append("\n    Horizontal Sync Pulse Width : ");
			sb.append(((((hvSyncHigh[0] & 0x30) >> 4) << 8) + (horizontalSyncPulse[0] & 0xFF)));
			sb.append(" Pixels");
			sb.append("\n    Vertical Sync Offset        : ");
			sb.append(((((hvSyncHigh[0] & 0x0C) >> 2) << 4) | ((verticalSync[0] & 0xF0) >> 4)));
			sb.append(" Lines");
			sb.append("\n    Vertical Sync Pulse Width   : ");
			sb.append((((hvSyncHigh[0] & 0x03) << 4) | (verticalSync[0] & 0x0F)));
			sb.append(" Lines");

			sb.append("\n    Horizontal Image Size       : ");
			sb.append(horizontalImageSizeMM);
			sb.append(" mm");
			sb.append("\n    Vertical Image Size         : ");
			sb.append(verticalImageSizeMM);
			sb.append(" mm");

			sb.append("\n    Horizontal Border           : ");
			sb.append((horizontalBorder[0] & 0xFF));
			sb.append(" mm");
			sb.append("\n    Vertical Border             : ");
			sb.append((verticalBorder[0] & 0xFF));
			sb.append(" mm");

			sb.append("\n    Interlaced                  : ");
			// Interlaced needs bit 0x80. Stereo is reported when either bit of 0x60 is set, and
			// separate sync only when both bits of 0x18 are set.
			sb.append(((miscFlags[0] & 0x80) == 0x80));
			sb.append("\n    Stereo                      : ");
			sb.append(((miscFlags[0] & 0x60) != 0x00));
			sb.append("\n    Separate Sync               : ");
			sb.append(((miscFlags[0] & 0x18) == 0x18));

			// V-Sync: Positive:0x04 Negative:0x00
			sb.append("\n    Vertical Sync               : ");
			sb.append((((miscFlags[0] & 0x04) != 0x00) ? "positive" : "negative"));
			// H-Sync: Positive:0x02 Negative:0x00
			sb.append("\n    Horizontal Sync             : ");
			sb.append((((miscFlags[0] & 0x02) != 0x00) ? "positive" : "negative"));

			// Display stereo mode
			if ((miscFlags[0] & 0x60) != 0x00) {
				sb.append("\n    Stereo Mode                 : ");
				sb.append(miscFlags[0] & 0x01);
			}
		}
		return sb.toString();
	}
}
