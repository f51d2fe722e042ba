/*
 * Builds lookup tables that turn a stored pixel value, taken as table index plus pixelValueOffset,
 * into an 8-bit (0..255) or 12-bit (0..4095) display value. Each builder walks every index and
 * maps it through the modality LUT when one is given, and then through a VOI or presentation LUT
 * when present. It then applies a window as a linear, sigmoid, logarithmic or mirrored-logarithmic
 * curve, clamps values outside the window to the end colours, and may remap the result through a
 * GSDF table. Passed-in tables are reused when their size fits; otherwise a new one is returned,
 * so callers must keep the returned array. Some methods zero the pixel-padding entries afterwards
 * or write firstMappedValue back onto the LUT object they were given.
 */
package com.fenvonor.dicomTk.imaging.lut;

import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.DicomWindow;

/**
 * Builds the lookup tables that map stored pixel values to display values.
 */
public final class LUTProcessor implements LUTProperties {

	/**
	 * Returns a GSDF table only when the calibration has monitor luminances, otherwise null.
	 * Without a presentation LUT the table has lutWidth entries; with one, its size is the
	 * DicomUtils.pot2 entry for plut.bitsUsed. A passed-in table of the right length is returned
	 * as is, without calling GSDF.buildLUT8Bit again. calibration must be non-null.
	 */
	public static final byte[] processMonintorLuminances8Bit(
			final Calibration calibration, final PresentationLUTObject plut,
			byte[] gsdfLUT, final int lutWidth) {

			// A null result makes the 8-bit builders skip their GSDF remapping step.
			if (calibration.getMonitorLuminances() != null) {
				if (plut == null) {
					if ((gsdfLUT == null) || (gsdfLUT.length != lutWidth)) {
						gsdfLUT = new byte[lutWidth];
						GSDF.buildLUT8Bit(gsdfLUT,
								calibration);
					}
				} else {
					if ((gsdfLUT == null)
							|| (gsdfLUT.length != DicomUtils.pot2[plut.bitsUsed])) {
						gsdfLUT = new byte[DicomUtils.pot2[plut.bitsUsed]];
						GSDF.buildLUT8Bit(gsdfLUT,
								calibration);
					}
				}
			} else {
				gsdfLUT = null;
			}
			
			return gsdfLUT;
	}
	
	/**
	 * Passes everything straight to createCompleteLUT8Bit in that method's argument order, so the
	 * GSDF table, window shape and padding all take effect there.
	 */
	public static final byte[] processVOILUT8Bit(byte[] lut,
			byte[] gsdfLUT, final PresentationLUTObject plut,
			final double winWidth, final double winCenter,
			final int pixelValueOffset, final boolean isDisplayInverted,
			final int pixelRange, final ModalityLUT modLut,
			final VOILUTObject integratedVoiLut, final int windowShape,
			final int pixelPaddingValue, final int pixelPaddingRange) {

		return createCompleteLUT8Bit(lut, winWidth, winCenter, pixelValueOffset,
							isDisplayInverted, pixelRange, modLut,
							plut, integratedVoiLut, windowShape, 
							pixelPaddingValue, pixelPaddingRange, gsdfLUT);
	}


	/**
	 * Chooses one of three 12-bit paths. With no presentation LUT and no GSDF table,
	 * createVOILUT12Bit applies the window shape, VOI LUT and padding. With only a GSDF table, the
	 * GSDF table is indexed linearly between lower and upper, and window shape, centre and padding
	 * are not used. With a presentation LUT, lower and upper are truncated to int, and winWidth
	 * sets the presentation-LUT scale.
	 */
	public static final short[] processVOILUT12Bit(short[] lut,
			final short[] gsdfLUT, final PresentationLUTObject plut,
			final double lower, final double upper, final double winWidth,
			final double winCenter, final boolean isUnsignedPixelData,
			final int pixelValueOffset, final boolean isDisplayInverted,
			final int pixelRange, final ModalityLUT modLut,
			final VOILUTObject integratedVoiLut, final int windowShape,
			final int pixelPaddingValue, final int pixelPaddingRange) {
		if (plut == null) {
			if (gsdfLUT == null) {
				return createVOILUT12Bit(lut, winWidth, winCenter, pixelValueOffset,
								isDisplayInverted, pixelRange, modLut,
								integratedVoiLut, windowShape, pixelPaddingValue, pixelPaddingRange);
			} else {
				return processVOILUTNOPresentationLUTGSDF12Bit(lut, gsdfLUT,
						lower, upper, pixelValueOffset,
						isDisplayInverted, pixelRange, modLut);
			}
        } else {
            return processVOILUTPresentationLUT12Bit(lut, gsdfLUT,
            		(int)lower, (int)upper, winWidth, pixelValueOffset,
					isDisplayInverted, 
					pixelRange, modLut, plut, 
					isUnsignedPixelData);
        }
	}


	/**
	 * Values at or below lower map to col1 and values above upper map to col2. Values in between
	 * read the GSDF table at their distance from lower, or from upper + 1 when inverted. For lower
	 * = 100 and upper = 1123, i = 101 reads gsdfLUT[1] normally and gsdfLUT[1023] when inverted.
	 * With integral bounds, the indices run from 1 to upper - lower, so gsdfLUT needs at least
	 * upper - lower + 1 entries.
	 */
	public static final short[] processVOILUTNOPresentationLUTGSDF12Bit(
			short[] lut, final short[] gsdfLUT, final double lower,
			final double upper, final int pixelValueOffset,
			final boolean isInverted, final int pixelRange,
			final ModalityLUT modLut) {
		short col1 = 0;
		short col2 = 4095;
		int i;
		// The table holds exactly pixelRange entries, one per stored value from pixelValueOffset
		// upward.
		if (lut == null || lut.length != pixelRange) {
			lut = new short[pixelRange];
		}
		
		// Precomputed so the loop needs one add or subtract per entry; both are truncated toward
		// zero by the int cast.
		int minusLower = -(int)lower;
		int upperPlus1 = (int)upper + 1;

		if (isInverted) {
			col1 = 4095;
			col2 = 0;
		}
			
			for (int j = 0; j < pixelRange; j++) {
				if (modLut != null) {
					// The int form of the modality mapping is used here, whereas the other
					// builders call calcPixelValueDouble.
					i = modLut.calcPixelValue(j + pixelValueOffset);
				} else {
					i = j + pixelValueOffset;
				}

				if (i <= lower) {
					lut[j] = col1;
				} else if (i <= upper) {
					if (isInverted) {
						lut[j] = gsdfLUT[upperPlus1 - i];
					} else {
						lut[j] = gsdfLUT[i + minusLower];
					}
				} else {
					lut[j] = col2;
				}
			}
		return lut;

	}

	
	/**
	 * Creates the complete 8 bit lookup table: applies the modality, VOI and presentation LUTs,
	 * the window shape, the optional GSDF table and the pixel padding.
	 */
	public static final byte[] createCompleteLUT8Bit(
			byte[] lut, final double winWidth, final double winCenter,
			final int pixelValueOffset, final boolean isInverted,
			int pixelRange, ModalityLUT modLut,
			final PresentationLUTObject plut, final VOILUTObject voilut,
			final int windowShape, final int pixelPaddingValue, final int pixelPaddingRange, final byte[] gsdfLUT) {


		// Ranges below 256 are widened to 256 entries, so a range of 100 still yields a 256-entry
		// table whose higher indices are also filled.
		if (pixelRange < 256) {
			pixelRange = 256;
		}
		
		if (lut == null || lut.length != pixelRange) {
			lut = new byte[pixelRange];
		}

		byte col1;
		byte col2;

		if (isInverted) {
			col1 = (byte) 0xFF;
			col2 = (byte) 0x00;
		} else {
			col1 = (byte) 0x00;
			col2 = (byte) 0xFF;
		}

		
		// The sigmoid and the two logarithmic shapes are used only when neither a VOI nor a
		// presentation LUT is given. Any other combination, or any other shape code, takes the
		// linear branch, which is the only one that applies those LUTs.
		if (windowShape == 1 && voilut == null
				&& plut == null) { // sigmoid
			byte max = (byte) 0xFF;
			int j;
			double i;
			double intermediate;

			for (j = 0; j < pixelRange; j++) {
				if (modLut != null) {
					i = modLut.calcPixelValueDouble(j + pixelValueOffset);
				} else {
					i = j + pixelValueOffset;
				}

				// Sigmoid output is 255 / (1 + e^(-4(i - c)/w)), with no clamping at the window
				// edges. At i = c it gives 127 (128 inverted); at i = c + w/2, e^-2 ≈ 0.135 gives
				// 224.
				intermediate = Math.exp(-4.0 * (i - winCenter) / winWidth);
				if (isInverted) {
					lut[j] = (byte) ((max - (int) (255.0 / (1.0 + intermediate))) & 0xFF);
				} else {
					lut[j] = (byte) ((int) (255.0 / (1.0 + intermediate)) & 0xFF);
				}
				if (gsdfLUT != null) {
					// The GSDF table is indexed by the unsigned 0..255 output, so it needs at
					// least 256 entries.
					lut[j] = gsdfLUT[lut[j] & 0xFF];
				}

			}

		} else if (windowShape == 2 && voilut == null
				&& plut == null) { // logarithmic
			final double lower = getWindowCenterLower(winCenter, winWidth);
			final double upper = getWindowCenterUpper(winCenter, winWidth);

			int j;
			double i;
			double intermediate;

			// The linear ramp i * removeDivision + number equals 255 * ((i - (c - 0.5)) / (w - 1)
			// + 0.5). For c = 40 and w = 400, lower = -160 gives 0 and upper = 239 gives 255.
			final double width1 = winWidth - 1.0;
			final double center05 = winCenter - 0.5;
			final double removeDivision = 255.0 / width1;
			final double intermediate2 = center05 * removeDivision;
			final double number = (255.0 / 2) - intermediate2;
			// Together these give 255 * log10(1 + 9x/255), which maps ramp value 0 to 0 and 255 to
			// 255. The midpoint 127.5 becomes about 188.8, so dark values are lifted.
			double loga = 255.0 / Math.log(10.0);
			double logb = 9.0 / 255;

			// A modality LUT that reports itself neutral is dropped, so the loop uses index plus
			// offset directly. Only the local parameter is cleared; the caller's object is
			// untouched.
			if (modLut != null) {
				if (modLut.isNeutralLUT()) {
					modLut = null;
				}
			}

			for (j = 0; j < pixelRange; j++) {
				if (modLut != null) {
					i = modLut.calcPixelValueDouble(j + pixelValueOffset);
				} else {
					i = j + pixelValueOffset;
				}

				if (i <= lower) {
					lut[j] = col1;
				} else if (i <= upper) {
					intermediate = (i * removeDivision) + number;
					intermediate = loga
							* Math.log(1 + (logb * intermediate));

					if (isInverted) {
						// Because & binds more loosely than -, this is (255 - value) & 0xFF.
						lut[j] = (byte) (255 - (int) intermediate & 0xFF);
					} else {
						lut[j] = (byte) ((int) intermediate & 0xFF);
					}

				} else {
					lut[j] = col2;
				}
				if (gsdfLUT != null) {
					lut[j] = gsdfLUT[lut[j] & 0xFF];
				}
			}

		} else if (windowShape == 3
				&& voilut == null && plut == null) { // mirrored logarithmic
			final double lower = getWindowCenterLower(winCenter, winWidth);
			final double upper = getWindowCenterUpper(winCenter, winWidth);

			double i;
			int j;
			double intermediate;

			final double width1 = winWidth - 1.0;
			final double center05 = winCenter - 0.5;
			final double removeDivision = 255.0 / width1;
			final double intermediate2 = center05 * removeDivision;
			final double number = (255.0 / 2) - intermediate2;
			double loga = 255.0 / Math.log(10.0);
			double logb = 9.0 / 255;

			if (modLut != null) {
				if (modLut.isNeutralLUT()) {
					modLut = null;
				}
			}

			for (j = 0; j < pixelRange; j++) {
				if (modLut != null) {
					i = modLut.calcPixelValueDouble(j + pixelValueOffset);
				} else {
					i = j + pixelValueOffset;
				}

				if (i <= lower) {
					lut[j] = col1;
				} else if (i <= upper) {
					intermediate = (i * removeDivision) + number;
					// This is the mirror of the logarithmic curve: 255 - 255 * log10(1 + 9(255 -
					// x)/255). The ends still map to 0 and 255, but the midpoint 127.5 becomes
					// about 66.2, so dark values are pressed down.
					intermediate = 255 - loga
							* Math.log(1 + (logb * (255 - intermediate)));

					if (isInverted) {
						lut[j] = (byte) (255 - (int) intermediate & 0xFF);
					} else {
						lut[j] = (byte) ((int) intermediate & 0xFF);
					}

				} else {
					lut[j] = col2;
				}
				if (gsdfLUT != null) {
					lut[j] = gsdfLUT[lut[j] & 0xFF];
				}
			}

		} else { // linear

			final double lower = getWindowCenterLower(winCenter, winWidth);
			final double upper = getWindowCenterUpper(winCenter, winWidth);

			double i;
			int j;

			final double width1 = winWidth - 1.0;
			final double center05 = winCenter - 0.5;
			final double removeDivision = 255.0 / width1;
			final double intermediate2 = center05 * removeDivision;
			final double number = (255.0 / 2) - intermediate2;

			if (modLut != null) {
				if (modLut.isNeutralLUT()) {
					modLut = null;
				}
			}

			for (j = 0; j < pixelRange; j++) {
				if (modLut != null) {
					i = modLut.calcPixelValueDouble(j + pixelValueOffset);
				} else {
					i = j + pixelValueOffset;
				}
				// The VOI and then the presentation LUT are applied to the truncated value before
				// windowing, so lower and upper are compared against their output rather than
				// against the stored value.
				if (voilut != null) {
					i = voilut.calcPixelValue((int) i);
				}
				if (plut != null) {
					i = plut.calcPixelValue((int) i);
				}

				if (i <= lower) {
					lut[j] = col1;
				} else if (i <= upper) {
					if (isInverted) {
						lut[j] = (byte) (255 - (int) ((i * removeDivision) + number) & 0xFF);
					} else {
						lut[j] = (byte) (((int) ((i * removeDivision) + number)) & 0xFF);
					}
				} else {
					lut[j] = col2;
				}
				if (gsdfLUT != null) {
					lut[j] = gsdfLUT[lut[j] & 0xFF];
				}
			}
		}

		// Padding runs after every shape and after the GSDF remapping, so padded entries end up 0
		// even when the display is inverted.
		setPadding(lut, pixelValueOffset, pixelPaddingValue, pixelPaddingRange);
		return lut;

	}

	
	/**
	 * Integer.MAX_VALUE marks an absent padding value or range. The padding value and the range
	 * end are ordered into min and max, shifted by the offset into table indices, and clipped to
	 * the table. For value -2000, range -1000 and offset -2048, indices 48..1048 are zeroed. If
	 * the clipped span is empty, nothing is written. lut must be non-null when a padding value is
	 * set.
	 */
	public static final void setPadding(byte[] lut, final int 
			pixelValueOffset, final int pixelPaddingValue, final int pixelPaddingRange) {
		if (pixelPaddingValue != Integer.MAX_VALUE) {
			int min = pixelPaddingValue;
			int max = pixelPaddingValue;

			if (pixelPaddingRange != Integer.MAX_VALUE) {
				if (pixelPaddingRange > min) {
					max = pixelPaddingRange;
				} else {
					min = pixelPaddingRange;
				}
			}
									
			min -= pixelValueOffset;
			max -= pixelValueOffset;
			min = Math.max(0, min);
			max = Math.min(max, lut.length-1);
			for (int j = min; j <= max; j++) {
				lut[j] = (byte) 0;
			}
		}
	}

	
	/**
	 * Follows the same rules as the byte version, writing short zeros into a 12-bit table.
	 */
	public static final void setPadding(short[] lut, final int 
			pixelValueOffset, final int pixelPaddingValue,
							final int pixelPaddingRange) {
		if (pixelPaddingValue != Integer.MAX_VALUE) {
			int min = pixelPaddingValue;
			int max = pixelPaddingValue;

			if (pixelPaddingRange != Integer.MAX_VALUE) {
				if (pixelPaddingRange > min) {
					max = pixelPaddingRange;
				} else {
					min = pixelPaddingRange;
				}
			}
									
			min -= pixelValueOffset;
			max -= pixelValueOffset;
			min = Math.max(0, min);
			max = Math.min(max, lut.length -1);
			for (int j = min; j <= max; j++) {
				lut[j] = (short) 0;
			}
		}
	}

	/**
	 * Builds the 12-bit counterpart of the windowed table with outputs 0..4095 and exactly
	 * pixelRange entries, with no 256-entry minimum and no GSDF step. Unlike the 8-bit builder,
	 * every shape here applies integratedVoiLut before windowing. At i = c the sigmoid gives 2047.
	 */
	public static final short[] createVOILUT12Bit(short[] lut,
			final double winWidth, final double winCenter,
			final int pixelValueOffset, final boolean isInverted,
			final int pixelRange, final ModalityLUT modLut,
			final VOILUTObject integratedVoiLut, final int windowShape,
			final int pixelPaddingValue, final int pixelPaddingRange) {

		if (lut == null || lut.length != pixelRange) {
			lut = new short[pixelRange];
		}

		short col1;
		short col2;
		if (isInverted) {
			col1 = 0xfff;
			col2 = 0;
		} else {
			col1 = 0;
			col2 = 0xfff;
		}

		if (windowShape == 1) { // sigmoid
			
			short max = 0xfff;
			int j;
			double i;
			double intermediate;

			//Scale output range to 12 bit

			double outputRange = 4095.0;

			for (j = 0; j < pixelRange; j++) {
				if (modLut != null) {
					i = modLut.calcPixelValueDouble(j + pixelValueOffset);
				} else {
					i = j + pixelValueOffset;
				}

				if (integratedVoiLut != null) {
					i = integratedVoiLut.calcPixelValue((int) i);
				}

				intermediate = Math.exp(-4.0 * (i - winCenter) / winWidth);
				if (isInverted) {
					// Because & binds more loosely than -, this is (4095 - value) & 0xFFFF.
					lut[j] = (short) (max - (int) (outputRange / (1.0 + intermediate)) & 0xFFFF);
				} else {
					lut[j] = (short) ((int) (outputRange / (1.0 + intermediate)) & 0xFFFF);
				}


			}

		} else if (windowShape == 2) { // logarithmic
			final double lower = getWindowCenterLower(winCenter, winWidth);
			final double upper = getWindowCenterUpper(winCenter, winWidth);

			int j;
			double i;
			double intermediate;

			final double width1 = winWidth - 1.0;
			final double center05 = winCenter - 0.5;
			// These are the same ramp constants as the 8-bit builder, scaled to 4095, so lower
			// maps to 0 and upper to 4095.
			final double removeDivision = 4095.0 / width1;
			final double intermediate2 = center05 * removeDivision;
			final double number = (4095.0 / 2) - intermediate2;
			double loga = 4095.0 / Math.log(10.0);
			double logb = 9.0 / 4095;

			for (j = 0; j < pixelRange; j++) {
				if (modLut != null) {
					i = modLut.calcPixelValueDouble(j + pixelValueOffset);
				} else {
					i = j + pixelValueOffset;
				}

				if (integratedVoiLut != null) {
					i = integratedVoiLut.calcPixelValue((int) i);
				}

				if (i <= lower) {
					lut[j] = col1;
				} else if (i <= upper) {
					intermediate = (i * removeDivision) + number;
					intermediate = loga
							* Math.log(1 + (logb * intermediate));

					if (isInverted) {
						lut[j] = (short) (4095 - (int) intermediate & 0xFFFF);
					} else {
						lut[j] = (short) ((int) intermediate & 0xFFFF);
					}

				} else {
					lut[j] = col2;
				}
			}

		} else if (windowShape == 3) { // mirrored logarithmic
			final double lower = getWindowCenterLower(winCenter, winWidth);
			final double upper = getWindowCenterUpper(winCenter, winWidth);

			double i;
			int j;
			double intermediate;

			final double width1 = winWidth - 1.0;
			final double center05 = winCenter - 0.5;
			final double removeDivision = 4095.0 / width1;
			final double intermediate2 = center05 * removeDivision;
			final double number = (4095.0 / 2) - intermediate2;
			double loga = 4095.0 / Math.log(10.0);
			double logb = 9.0 / 4095;

			for (j = 0; j < pixelRange; j++) {
				if (modLut != null) {
					i = modLut.calcPixelValueDouble(j + pixelValueOffset);
				} else {
					i = j + pixelValueOffset;
				}

				if (integratedVoiLut != null) {
					i = integratedVoiLut.calcPixelValue((int) i);
				}

				if (i <= lower) {
					lut[j] = col1;
				} else if (i <= upper) {
					intermediate = (i * removeDivision) + number;
					intermediate = 4095 - loga
							* Math.log(1 + (logb * (4095 - intermediate)));

					if (isInverted) {
						lut[j] = (short) (4095 - (int) intermediate & 0xFFFF);
					} else {
						lut[j] = (short) ((int) intermediate & 0xFFFF);
					}

				} else {
					lut[j] = col2;
				}
			}

		} else { // linear

			final double lower = getWindowCenterLower(winCenter, winWidth);
			final double upper = getWindowCenterUpper(winCenter, winWidth);

			double i;
			int j;

			final double width1 = winWidth - 1.0;
			final double center05 = winCenter - 0.5;
			final double removeDivision = 4095.0 / width1;
			final double intermediate2 = center05 * removeDivision;
			final double number = (4095.0 / 2) - intermediate2;

			for (j = 0; j < pixelRange; j++) {
				if (modLut != null) {
					i = modLut.calcPixelValueDouble(j + pixelValueOffset);
				} else {
					i = j + pixelValueOffset;
				}

				if (integratedVoiLut != null) {
					i = integratedVoiLut.calcPixelValue((int) i);
				}

				if (i <= lower) {
					lut[j] = col1;
				} else if (i <= upper) {
					if (isInverted) {
						lut[j] = (short) (4095 - (int) ((i * removeDivision) + number) & 0xFFFF);
					} else {
						lut[j] = (short) (((int) ((i * removeDivision) + number)) & 0xFFFF);
					}
				} else {
					lut[j] = col2;
				}
			}
		}

		setPadding(lut, pixelValueOffset, pixelPaddingValue, pixelPaddingRange);
		return lut;

	}


	/* 12 BIT -------------------------------------------------------------- */
	public static final short[] processVOILUTPresentationLUT12Bit(short[] lut,
			final short[] gsdfLUT, final int minpixelvalue, final int maxpixelvalue,
			final double windowWidth, final int pixelValueOffset, 
			final boolean isInvertedAndNotIsMono, final int pixelRange, 
			final ModalityLUT modLut, final PresentationLUTObject plut,
			final boolean isUnsignedPixelData) {
		// The table has pixelRange + 1 entries, and the loop below runs up to and including
		// pixelRange.
		if (lut == null) {
			lut = new short[pixelRange + 1];
		} else if (lut.length != pixelRange+1) {
			lut = new short[pixelRange+1];
		}
		
		int[] plutplut = plut.plut;
		double i;
		int result;
		final int minusMinpixelvalue = -minpixelvalue;
		int col1;
		final int plutplutLengthMinus1 = plutplut.length-1;
        // Out-of-window values take the first or last presentation-LUT entry, swapped when
        // inverted.
        int col2 = plutplutLengthMinus1;
        
		if (isInvertedAndNotIsMono) {
			col1 = col2;
			col2 = 0;
        } else {
        	col1 = 0;
        }
		// A value i inside the window reads plut entry (i - minpixelvalue) * plutScale. For a
		// 4096-entry plut, min 0 and windowWidth 1024, i = 1023 reads entry 4092. The index stays
		// below the plut length only while maxpixelvalue - minpixelvalue is less than windowWidth.
		double plutScale = plutplut.length / windowWidth;

		// Without a GSDF table, presentation-LUT output is shifted down to 8 bits. With bitsUsed
		// 12, the shift is 4, so 4095 becomes 255. No shift is applied when bitsUsed is 8 or less.
		int bitShift = plut.bitsUsed - 8;
		if (isUnsignedPixelData) {
			// Narrows plut.firstMappedValue to the short range in place, so 40000 becomes -25536.
			// The change stays on the caller's object.
			plut.firstMappedValue = (short) plut.firstMappedValue;
		}
		for (int j = 0; j <= pixelRange; j++) {
			if (modLut != null) {
				i = modLut.calcPixelValueDouble(j+pixelValueOffset);
			} else {
				i = j + pixelValueOffset;
			}
			
			if (i < minpixelvalue) {
				result = col1;
			} else if (i <= maxpixelvalue) {
				if (isInvertedAndNotIsMono) {
					result = plutplutLengthMinus1 - (int) ((i+minusMinpixelvalue) * plutScale);
				} else {
					result = (int) ((i+minusMinpixelvalue) * plutScale);
				}
			} else {
				result = col2;
			}

			result = plutplut[result]; 
			if (gsdfLUT == null) {
				if (bitShift > 0) {
					result >>= bitShift;
				}
			} else {
				// The short GSDF table is indexed by the presentation-LUT output, so it must be
				// longer than the largest plut entry.
				result = gsdfLUT[result];
			}
			lut[j] = (short)(result & 0xFFFF);
           
		}
		plutplut = null;
		return lut;
	}


	/**
	 * This is the inverse of getWindowCenterLower and getWindowCenterUpper. Bounds -160 and 239
	 * give centre 40.
	 */
	public static final double getWindowCenterRange(final double lower, final double upper) {
		return ((lower + upper) / 2.0) + 0.5;
	}
	
	/**
	 * Bounds -160 and 239 give width 400.
	 */
	public static final double getWindowWidthRange(final double lower, final double upper) {
		return upper - lower + 1.0;
	}
	
	/**
	 * The bounds are (c - 0.5) minus or plus (w - 1)/2. For c = 40 and w = 400 that is -160 and
	 * 239, a span of exactly w - 1.
	 */
	public static final double getWindowCenterLower(final double windowCenter, final double windowWidth) {
		return ((windowCenter - 0.5) - ((windowWidth - 1.0) / 2.0));
	}
	
	public static final double getWindowCenterUpper(final double windowCenter, final double windowWidth ) {
		return ((windowCenter - 0.5) + ((windowWidth - 1.0) / 2.0));
	}
	
	/**
	 * Applies the same formula as the double-argument overloads, using the window's getCenter and
	 * getWidth.
	 */
	public static double getWindowCenterUpper(final DicomWindow dicomWindow) { 
		return ((dicomWindow.getCenter() - 0.5) + ((dicomWindow.getWidth() - 1.0)/2.0)); 
	} 

	public static double getWindowCenterLower(final DicomWindow dicomWindow) { 
		return ((dicomWindow.getCenter() - 0.5) - ((dicomWindow.getWidth() - 1.0)/2.0)); 
	} 
	
	/* 16 BIT -------------------------------------------------------------- */
	public static final short[] createVOILUT16Bit(final VOILUTObject voilut,
			short[] lut, final byte[] gsdfLUT, final PresentationLUTObject plut, 
			final boolean isUnsignedPixelData,final int pixelValueOffset, 
			final boolean isInvertedXORisMono, final int pixelRange,
			final ModalityLUT modalityLUT) {
		int i;
		int j;
		// The first and last entries are overwritten below by the smallest and greatest entries of
		// the VOI table.
		int lower = voilut.voilut[0];
		int upper = voilut.voilut[voilut.voilut.length -1];
		int smallestLUTvalue = 65536;
		int greatestLUTvalue = 0;
		for (i=0;i< voilut.voilut.length;i++) {
			if (voilut.voilut[i] > greatestLUTvalue) {greatestLUTvalue = voilut.voilut[i];}
			if (voilut.voilut[i] < smallestLUTvalue) {smallestLUTvalue = voilut.voilut[i];}
		}

		lower = smallestLUTvalue;
		upper = greatestLUTvalue;

		// For signed data, firstMappedValue is narrowed to short in place on the caller's VOI
		// object.
		if (!isUnsignedPixelData) {
			voilut.firstMappedValue = (short) voilut.firstMappedValue;
		}
		
		// output range of the VOI LUT
		int lutOutputRange = (int)Math.pow(2.0,voilut.bitsUsed);
		
		// The width comes from the span of the table's entries, or from 2 to the power bitsUsed
		// when voiLutIsDicomConform is set. Entries from 0 to 4095 give width 4096 and a 12-bit
		// scale of exactly 1.
		int voiwidth = (upper - lower) + 1;
		if (voilut.voiLutIsDicomConform) {
			voiwidth = lutOutputRange;
		}
		
		// scale the output to 12 bits
		double scale = 4095.0 / (voiwidth - 1);

		int min = lower;

		int index = 0;

		
		// The table has pixelRange + 2 entries, but the loop writes only indices 0 to pixelRange -
		// 1.
		if (lut == null || lut.length != pixelRange + 2) {
			lut = new short[pixelRange + 2];
		}

		double scale1 = 0;
		int bitShift = 0;

		// scale1 maps a VOI output onto a presentation-LUT index by the ratio of the plut length
		// to the DicomUtils.pot2 entry for voilut.bitsUsed.
		if (plut != null) {
			scale1 = (double) plut.plut.length / DicomUtils.pot2[voilut.bitsUsed];
			bitShift = plut.bitsUsed - 8;
		}

		for (int h = 0; h < pixelRange; h++) {
			if (modalityLUT != null) {
				i = modalityLUT.calcPixelValue(h + pixelValueOffset);
			} else {
				i = h + pixelValueOffset;
			}

			// Values below firstMappedValue take the first table entry, and values at or above
			// upper take upper itself. Other values read the entry at i - firstMappedValue, or the
			// last entry past the table's end. With firstMappedValue -1024, i = 0 reads entry
			// 1024.
			if (i < voilut.firstMappedValue) {
				j = (short) voilut.voilut[0];
			} else if (i >= upper) {
				j = upper;
			} else {
				if (i - voilut.firstMappedValue >= voilut.voilut.length) {
					// pixel values beyond the end of the VOI LUT map to its last entry
					j = voilut.voilut[voilut.voilut.length - 1];
				} else {
					j = voilut.voilut[i - voilut.firstMappedValue];
				}
			}

			// VOI outputs below the smallest table entry become 0, and pixel values above upper
			// become 65535.
			if (j < min) {
				lut[h] = (short) 0;
			} else if (i <= upper) {
				if (plut == null) {
					if (gsdfLUT == null) {
						if (isInvertedXORisMono) {
							lut[h] = (short) ((short) (int) (4095.0 - (j - lower)
									* scale) & 0xFFFF);
						} else {
							lut[h] = (short) ((short) (int) ((j - lower) * scale) & 0xFFFF);
						}
					} else {

						if (isInvertedXORisMono) {
							// The GSDF index is the VOI output's distance from lower, or is
							// counted back from the top of the output range when inverted. The
							// byte result is masked to 0..255.
							index = (lutOutputRange - j - 1);

						} else {
							index = (j - lower);

						} 
						lut[h] = (short) (gsdfLUT[index] & 0xFF);

					}
				} else {
					// VOI output is scaled onto the presentation LUT, and its result is then
					// either shifted to 8 bits or remapped through GSDF.
					int mappedTo = (int) (j * scale1);
					mappedTo = plut.plut[mappedTo];
					if (gsdfLUT == null) {
						if (bitShift > 0) {
							mappedTo >>= bitShift;
						}
					} else {
						mappedTo = gsdfLUT[mappedTo] & 0xFF;
					}
					lut[h] = (short) (mappedTo & 0xFFFF);
				}
			} else {
				lut[h] = (short)65535;
			} 

		}

		return lut;

	}
	


	/* 8 BIT -------------------------------------------------------------- */
	public static final byte[] createVOILUT8Bit(final VOILUTObject voilut,
			byte[] lut, byte[] gsdfLUT, final PresentationLUTObject plut, 
			final boolean isUnsignedPixelData,final int pixelValueOffset, 
			final boolean isInvertedXORisMono, final int pixelRange,
			final ModalityLUT modalityLUT) {
		// Builds the 8-bit twin of createVOILUT16Bit. Its table has exactly pixelRange entries,
		// and pixel values above upper take 255, or 0 when inverted, instead of an all-ones value.
		int i;
		int j;
		int lower = voilut.voilut[0];
		int upper = voilut.voilut[voilut.voilut.length -1];
		int smallestLUTvalue = 65536;
		int greatestLUTvalue = 0;
		for (i=0;i< voilut.voilut.length;i++) {
			if (voilut.voilut[i] > greatestLUTvalue) {greatestLUTvalue = voilut.voilut[i];}
			if (voilut.voilut[i] < smallestLUTvalue) {smallestLUTvalue = voilut.voilut[i];}
		}

		lower = smallestLUTvalue;
		upper = greatestLUTvalue;

		if (!isUnsignedPixelData) {
			voilut.firstMappedValue = (short) voilut.firstMappedValue;
		}
		
		// output range of the VOI LUT
		int lutOutputRange = (int)Math.pow(2.0,voilut.bitsUsed);
		
		int voiwidth = (upper - lower) + 1;
		if (voilut.voiLutIsDicomConform) {
			voiwidth = lutOutputRange;
		}
		
		// 8-bit output scale: a VOI width of 256 gives scale 1, so outputs run 0..255.
		double scale = 255.0 / (voiwidth - 1);
		
		
		
		final int max1 = 0xFF;

		int col1 = 0;
		int col2 = 255;

		int min = lower;

		int index = 0;



		// The GSDF table is rebuilt or cleared from the static DicomImagePixelStatus.calibration
		// with voiwidth entries, or with the plut-derived size when a presentation LUT is present.
		// The caller's own reference is not updated, because Java passes the array reference by
		// value.
		gsdfLUT = processMonintorLuminances8Bit(DicomImagePixelStatus.calibration, 
				plut, gsdfLUT, voiwidth);
		
		
		if (lut == null || lut.length != pixelRange) {
			lut = new byte[pixelRange];
		}

		double scale1 = 0;
		int bitShift = 0;

		if (plut != null) {
			scale1 = (double) plut.plut.length / DicomUtils.pot2[voilut.bitsUsed];
			bitShift = plut.bitsUsed - 8;
		}

		for (int h = 0; h < pixelRange; h++) {
			if (modalityLUT != null) {
				i = modalityLUT.calcPixelValue(h + pixelValueOffset);
			} else {
				i = h + pixelValueOffset;
			}

			if (i < voilut.firstMappedValue) {
				j = (short) voilut.voilut[0];
			} else if (i > upper) {
				j = upper;
			} else {
				if (i - voilut.firstMappedValue <  voilut.voilut.length) {
					j = voilut.voilut[i - voilut.firstMappedValue];
				} else {
					// pixel values beyond the end of the VOI LUT map to its last entry
					j = voilut.voilut[voilut.voilut.length -1];
				}
			}
			
			

			if (j < min) {
				lut[h] = (byte) 0;
			} else if (i <= upper) {
				if (plut == null) {
					if (gsdfLUT == null) {
						if (isInvertedXORisMono) {
							lut[h] = (byte) ((byte) (int) (255.0 - (j - lower)
									* scale) & max1);
						} else {
							lut[h] = (byte) ((byte) (int) ((j - lower) * scale) & max1);
						}
					} else {
						if (isInvertedXORisMono) {
							index = (lutOutputRange - j - 1);
						} else {
							index = (j - lower);
						} 
						// Same GSDF indexing as the 16-bit builder, but the byte is stored as is.
						lut[h] = gsdfLUT[index];
					}
				} else {
					int mappedTo = (int) (j * scale1);
					mappedTo = plut.plut[mappedTo];
					if (gsdfLUT == null) {
						if (bitShift > 0) {
							mappedTo >>= bitShift;
						}
					} else {
						mappedTo = gsdfLUT[mappedTo];
					}
					lut[h] = (byte) (mappedTo & max1);
				}
			} else {
				if (isInvertedXORisMono) {
					lut[h] = (byte) col1;
				} else {
					lut[h] = (byte) col2;
				}
			}

		}

		return lut;

	}

	

	/**
	 * Builds a 256-entry RGB channel table. A non-null table is reused whatever its length, so it
	 * must hold at least 256 entries. Inputs at or below min give 0, and inputs above max give -1,
	 * which is 0xFF as an unsigned byte. Values in between are rounded from the window ramp. When
	 * inverted, entry 255 - j receives the value for j, so the table is mirrored.
	 */
	public static final byte[] createLutRGB(byte[] lut,
			final double center,
			final double window, final double min, final double max, 
			final boolean isInverted) {

		if (lut == null) {
			lut = new byte[256];
		}

		double i;
		int j;

		if (isInverted) {
			for (j = 0; j < 256; j++) {
				i = 255 - j;
				if (j <= min) {
					lut[(int) i] = 0;
				} else if (j > max) {
					lut[(int) i] = -1;
				} else {
					lut[(int) i] = (byte) Math
							.round(255.0 * (((j - (center - 0.5)) / (window - 1.0)) + 0.5));
				}
			}
		} else {
			for (j = 0; j < 256; j++) {
				if (j <= min) {
					lut[j] = 0;
				} else if (j > max) {
					lut[j] = -1;
				} else {
					// For centre 128 and window 256, j = 128 gives 255 * (0.5/255 + 0.5) = 128.
					// Results above 127 are stored as negative Java bytes.
					lut[j] = (byte) Math
							.round(255.0 * (((j - (center - 0.5)) / (window - 1.0)) + 0.5));
				}
			}
		}

		return lut;

	}
	
	//NUK - begin
	public static double getNUKWindowWidth(final double lower, final double upper) {
		// Gives the same result as getWindowWidthRange: bounds 0 and 255 give 256.
		return upper - lower + 1.0;
	}
	
	public static double getNUKWindowCenter(final double lower, final double upper) {
		// Algebraically equal to getWindowCenterRange: bounds 0 and 255 give (255 + 1) / 2 = 128.
		return ((upper+lower) + 1.0) / 2;
	}
	
	//NUK - end
}
