/*
 * Builds lookup tables that turn stored pixel values into display greys, as bytes (0..255) or
 * 12-bit shorts (0..4095). Entry i stands for the input i + min. That input first passes through
 * an optional modality LUT. It then goes through a VOI or presentation table, or through a window
 * centre and width shaped as a linear, sigmoid, logarithmic or inverse logarithmic curve, and
 * finally through an optional GSDF table. mapBytes and mapShorts pick the builder. A passed array
 * is reused only when its length fits and is otherwise replaced, so callers must keep the returned
 * array.
 */
package com.fenvonor.dicomTk.imaging.lut;

import com.fenvonor.dicomTk.util.DicomByteUtils;
import com.fenvonor.dicomTk.util.DicomWindow;

public final class WindowLut implements LutConstants {

	/**
	 * Returns null when the kernel has no weights; otherwise returns a GSDF byte table built from
	 * the kernel. Its size is depth, or DicomByteUtils.bitPowers at the presentation bit depth
	 * when a presentation LUT is given. A passed table of that size is returned unchanged, without
	 * refilling, so its content must already match the kernel.
	 */
	public static final byte[] ensureBuffer(ObservableKernel kernel, PresentationLut presentationLut, byte[] lut, int depth) {
		if (kernel.getWeights() != null) {
			if (presentationLut == null) {
				if (lut == null || lut.length != depth) {
					lut = new byte[depth];
					GsdfLut.buildByteLut(lut, kernel);
				}
			} else if (lut == null || lut.length != DicomByteUtils.bitPowers[presentationLut.bitDepth]) {
				lut = new byte[DicomByteUtils.bitPowers[presentationLut.bitDepth]];
				GsdfLut.buildByteLut(lut, kernel);
			}
		} else {
			lut = null;
		}
		return lut;
	}

	public final static byte[] mapBytes(byte[] lut, byte[] gsdfLut, PresentationLut presentation, double minGrey,
			double maxGrey, int minDefault, boolean invert, int length, ModalityLut modalityLut, VoiLut voiLut,
			int modality, int displayStart, int displayEnd) {

		// minGrey and maxGrey fill buildByteLut's window width and centre parameters by position,
		// and modality selects its curve.
		return buildByteLut(lut, minGrey, maxGrey, minDefault, invert, length, modalityLut, presentation, voiLut,
				modality, displayStart, displayEnd, gsdfLut);
	}

	public final static short[] mapShorts(short[] lut, short[] gsdfLut, PresentationLut presentation, double firstValue,
			double lastValue, double min, double max, boolean isColor, int minDefault, boolean invert, int length,
			ModalityLut modalityLut, VoiLut voiLut, int modality, int displayStart, int displayEnd) {

		// With no presentation LUT, a missing GSDF table leads to buildShortLut (min and max act
		// as width and centre, modality as the curve), and a present one leads to
		// mapShortsByTable. Any presentation LUT leads to buildShortLutFromPalette, with the
		// bounds truncated to int and min passed as its window width.
		if (presentation == null) {
			if (gsdfLut == null) {
				return buildShortLut(lut, min, max, minDefault, invert, length, modalityLut, voiLut, modality,
						displayStart, displayEnd);
			} else {
				return mapShortsByTable(lut, gsdfLut, firstValue, lastValue, minDefault, invert, length, modalityLut);
			}
		} else {
			return buildShortLutFromPalette(lut, gsdfLut, (int) firstValue, (int) lastValue, min, minDefault, invert,
					length, modalityLut, presentation, isColor);
		}
	}

	/**
	 * Copies GSDF entries for inputs inside (firstValue, lastValue] and clamps the rest to 0 or
	 * 4095, swapped when inverted. Example: with firstValue 100 and lastValue 355, input 101 reads
	 * gsdfLut[1], or gsdfLut[255] when inverted (356 - 101). So gsdfLut needs lastValue -
	 * firstValue + 1 entries.
	 */
	public static final short[] mapShortsByTable(short[] lut, short[] gsdfLut, double firstValue, double lastValue,
			int minDefault, boolean invert, int length, ModalityLut modalityLut) {

		if (lut == null || lut.length != length) {
			lut = new short[length];
		}

		int index, value;
		int min = minDefault;
		int firstYalueI = -(int) firstValue;
		int lastYalueI = (int) lastValue + 1;
		int bottomVal, topVal;

		if (invert) {
			bottomVal = 4095;
			topVal = 0;
		} else {
			bottomVal = 0;
			topVal = 4095;
		}

		for (int i = 0; i < length; i++) {

			if (modalityLut != null) {
				index = modalityLut.mapInt(i + min);
			} else {
				index = i + min;
			}

			// An input equal to firstValue takes the bottom value, so with whole-number bounds
			// gsdfLut[0] is never read.
			if (index <= firstValue) {
				lut[i] = (short) bottomVal;
			} else {
				if (index <= lastValue) {
					if (invert) {
						value = lastYalueI - index;
					} else {
						value = index + firstYalueI;
					}
					lut[i] = gsdfLut[value];
				} else {
					lut[i] = (short) topVal;
				}
			}
		}

		return lut;
	}

	/**
	 * Builds a byte table of at least 256 entries; a smaller greys count is raised to 256.
	 * function 1, 2 and 3 select the sigmoid, logarithmic and inverse logarithmic curves only when
	 * there is no VOI and no presentation LUT; otherwise the linear window runs. Each branch then
	 * indexes gsdfLut by the unsigned byte, so gsdfLut needs 256 entries.
	 */
	public final static byte[] buildByteLut(byte[] lut, double windowWidth, double windowCenter, int minGrey,
			boolean invert, int greys, ModalityLut modalityLut, PresentationLut presentation, VoiLut voiLut, int function,
			int start, int end, byte[] gsdfLut) {

		byte lastval, firstVal;
		int value;

		if (greys < 256) {
			greys = 256;
		}
		if (lut == null || lut.length != greys) {
			lut = new byte[greys];
		}

		// Byte -1 is 0xFF, so inputs below the window give 0 and inputs above give 255, swapped
		// when inverted.
		if (invert) {
			firstVal = -1;
			lastval = 0;
		} else {
			firstVal = 0;
			lastval = -1;
		}

		// sigmoid curve
		if (function == 1 && voiLut == null && presentation == null) {

			double sorted;
			double constant;
			int min = -1;

			for (int i = 0; i < greys; i++) {

				if (modalityLut != null) {
					constant = modalityLut.mapDouble(i + minGrey);
				} else {
					constant = i + minGrey;
				}

				// The logistic curve has no cut-offs, so its ends only approach 0 and 255.
				// Example: an input at the centre gives exp(0) = 1, and 255 / 2 truncates to 127.
				sorted = Math.exp((constant - windowCenter) * -4.0 / windowWidth);
				if (invert) {
					// & binds after the subtraction, so this is (-1 - v) & 0xff, which is 255 - v;
					// 127 becomes 128.
					lut[i] = (byte) (-1 - ((int) (255.0 / (1.0 + sorted))) & 0xff);
				} else {
					lut[i] = (byte) (((int) (255.0 / (1.0 + sorted))) & 0xff);
				}
				if (gsdfLut != null) {
					lut[i] = gsdfLut[lut[i] & 0xff];
				}
			}

		// logarithmic curve
		} else if (function == 2 && voiLut == null && presentation == null) {

			// The cut-offs, slope and intercept form a ramp r that maps lowerCut to 0 and upperCut
			// to 255.
			double lowerCut = lowerBound(windowCenter, windowWidth);
			double upperCut = upperBound(windowCenter, windowWidth);

			double slope = 255.0 / (windowWidth - 1);
			double intercept = -(windowCenter - 0.5) * slope + 255.0 / 2.0;
			double minValue = -1;

			// An identity modality LUT is dropped so the raw i + minGrey is used.
			if (modalityLut != null && modalityLut.isIdentity()) {
				modalityLut = null;
			}

			final double a = 255.0 / 2.0;
			final double b = 255.0 / Math.log(10.0);
			final double c = 0.03529411764705882;

			for (int i = 0; i < greys; i++) {
				if (modalityLut != null) {
					minValue = modalityLut.mapDouble(i + minGrey);
				} else {
					minValue = i + minGrey;
				}

				if (minValue <= lowerCut) {
					lut[i] = firstVal;
				} else if (minValue <= upperCut) {
					// r = 0 gives log(1) = 0, and r = 255 gives a log argument of 10, so the
					// output is 255. Midway, r = 127.5 gives about 188, lifting the mid greys.
					value = (int) (b * Math.log(1.0 + c * (minValue * slope + intercept)));
					if (invert) {
						lut[i] = (byte) (255 - value & 0xff);
					} else {
						lut[i] = (byte) (value & 0xff);
					}
				} else {
					lut[i] = lastval;
				}
				if (gsdfLut != null) {
					lut[i] = gsdfLut[lut[i] & 0xff];
				}
			}

		// inverse logarithmic curve
		} else if (function == 3 && voiLut == null && presentation == null) {

			double lowerCut = lowerBound(windowCenter, windowWidth);
			double upperCut = upperBound(windowCenter, windowWidth);

			double slope = 255.0 / (windowWidth - 1);
			double intercept = -(windowCenter - 0.5) * slope + 255.0 / 2.0;
			double minValue = -1;

			if (modalityLut != null && modalityLut.isIdentity()) {
				modalityLut = null;
			}

			final double a = 255.0 / 2;
			final double b = 255.0 / Math.log(10);
			final double c = 0.03529411764705882;

			for (int i = 0; i < greys; i++) {
				if (modalityLut != null) {
					minValue = modalityLut.mapDouble(i + minGrey);
				} else {
					minValue = i + minGrey;
				}

				if (minValue <= lowerCut) {
					lut[i] = firstVal;
				} else if (minValue <= upperCut) {
					// Mirror of the logarithmic curve: r = 0 still gives 0 and r = 255 gives 255,
					// but r = 127.5 gives about 66.
					value = (int) (255.0 - b * Math.log(1 + c * (255.0 - (minValue * slope + intercept))));
					if (invert) {
						lut[i] = (byte) (255 - value & 0xff);
					} else {
						lut[i] = (byte) (value & 0xff);
					}
				} else {
					lut[i] = lastval;
				}
				if (gsdfLut != null) {
					lut[i] = gsdfLut[lut[i] & 0xff];
				}
			}

		// linear
		} else {

			double lowerCut = lowerBound(windowCenter, windowWidth);
			double upperCut = upperBound(windowCenter, windowWidth);

			// Example: centre 128 and width 256 give lowerCut 0, upperCut 255, slope 1 and
			// intercept 0, so input 100 maps to 100.
			double slope = 255.0 / (windowWidth - 1);
			double intercept = -(windowCenter - 0.5) * slope + 255.0 / 2.0;
			double level;

			if (modalityLut != null && modalityLut.isIdentity()) {
				modalityLut = null;
			}

			for (int i = 0; i < greys; i++) {
				if (modalityLut != null) {
					level = modalityLut.mapDouble(i + minGrey);
				} else {
					level = i + minGrey;
				}

				// Only this branch applies the VOI and then the presentation lookup, each
				// truncating the level to int first.
				if (voiLut != null) {
					level = voiLut.lookup((int) level);
				}
				if (presentation != null) {
					level = presentation.lookup((int) level);
				}

				if (level <= lowerCut) {
					lut[i] = firstVal;
				} else if (level <= upperCut) {
					if (invert) {
						lut[i] = (byte) (255 - ((int) (level * slope + intercept)) & 0xff);
					} else {
						lut[i] = (byte) (((int) (level * slope + intercept)) & 0xff);
					}
				} else {
					lut[i] = lastval;
				}
				if (gsdfLut != null) {
					lut[i] = gsdfLut[lut[i] & 0xff];
				}
			}
		}

		// Runs after the GSDF mapping, so cleared entries stay 0 whatever the inversion.
		clearByteRange(lut, minGrey, start, end);

		return lut;
	}

	/**
	 * Zeroes the entries for inputs from start to end inclusive, taken in either order. It
	 * subtracts min to get indices and clamps them to the table. start equal to Integer.MAX_VALUE
	 * disables it, and end equal to Integer.MAX_VALUE clears only start. Example: min -1024, start
	 * 0 and end 100 clear indices 1024..1124, and a range wholly outside the table clears nothing.
	 */
	public static final void clearByteRange(byte[] lut, int min, int start, int end) {
		if (start != Integer.MAX_VALUE) {
			int start2 = start;
			int end2 = start;
			int length = lut.length;
			if (end != Integer.MAX_VALUE) {
				if (end > start2) {
					end2 = end;
				} else {
					start2 = end;
				}
			}
			start2 = start2 - min;
			end2 = end2 - min;
			start2 = Math.max(0, start2);
			end2 = Math.min(end2, length - 1);
			for (int i = start2; i <= end2; i++) {
				lut[i] = 0;
			}
		}
	}

	public static final void clearShortRange(short[] lut, int min, int start, int end) {
		if (start != Integer.MAX_VALUE) {
			int start2 = start;
			int end2 = start;
			int length = lut.length;
			if (end != Integer.MAX_VALUE) {
				if (end > start2) {
					end2 = end;
				} else {
					start2 = end;
				}
			}
			start2 = start2 - min;
			end2 = end2 - min;
			start2 = Math.max(0, start2);
			end2 = Math.min(end2, length - 1);
			for (int i = start2; i <= end2; i++) {
				lut[i] = 0;
			}
		}
	}

	/**
	 * Short version of buildByteLut with outputs 0..4095. greys is used as given, and every curve,
	 * the sigmoid included, applies the VOI LUT. There is no presentation lookup, no GSDF step and
	 * no dropping of an identity modality LUT.
	 */
	public final static short[] buildShortLut(short[] lut, double windowWidth, double windowCenter, int min,
			boolean invert, int greys, ModalityLut modalityLut, VoiLut voiLut, int function, int start, int end) {

		short lastval, firstVal;

		if (lut == null || lut.length != greys) {
			lut = new short[greys];
		}

		if (invert) {
			firstVal = 4095;
			lastval = 0;
		} else {
			firstVal = 0;
			lastval = 4095;
		}

		// sigmoid curve
		if (function == 1) {

			double saveval, constant;
			double upperLimit = 4095;

			for (int i = 0; i < greys; i++) {

				if (modalityLut != null) {
					constant = modalityLut.mapDouble(i + min);
				} else {
					constant = i + min;
				}

				if (voiLut != null) {
					constant = voiLut.lookup((int) constant);
				}

				saveval = Math.exp((constant - windowCenter) * -4.0 / windowWidth);
				if (invert) {
					lut[i] = (short) (4095 - ((int) (upperLimit / (1.0 + saveval))) & 0xffff);
				} else {
					lut[i] = (short) (((int) (upperLimit / (1.0 + saveval))) & 0xffff);
				}
			}

		// logarithmic curve
		} else if (function == 2) {

			double lowerCut = lowerBound(windowCenter, windowWidth);
			double upperCut = upperBound(windowCenter, windowWidth);

			double upperLimit = 4095;
			double slope = upperLimit / (windowWidth - 1);
			double intercept = -(windowCenter - 0.5) * slope + upperLimit / 2;
			double minValue = -1;

			final double a = upperLimit / 2;
			final double b = upperLimit / Math.log(10);
			// The same log shape scaled to 4095: r = 4095 gives a log argument of 10, so the
			// output reaches 4095.
			final double c = 0.002197802197802198;

			for (int i = 0; i < greys; i++) {
				if (modalityLut != null) {
					minValue = modalityLut.mapDouble(i + min);
				} else {
					minValue = i + min;
				}

				if (voiLut != null) {
					minValue = voiLut.lookup((int) minValue);
				}

				if (minValue <= lowerCut) {
					lut[i] = firstVal;
				} else if (minValue <= upperCut) {
					int valuex = (int) (b * Math.log(1.0 + c * (minValue * slope + intercept)));
					if (invert) {
						lut[i] = (short) (((int) upperLimit - valuex) & 0xffff);
					} else {
						lut[i] = (short) ((valuex) & 0xffff);
					}
				} else {
					lut[i] = lastval;
				}
			}

		// inverse logarithmic curve
		} else if (function == 3) {

			double lowerCut = lowerBound(windowCenter, windowWidth);
			double upperCut = upperBound(windowCenter, windowWidth);

			double upperLimit = 4095;
			double slope = upperLimit / (windowWidth - 1);
			double intercept = -(windowCenter - 0.5) * slope + upperLimit / 2;
			double minValue = -1;

			final double a = upperLimit / 2;
			final double b = upperLimit / Math.log(10);
			final double c = 0.002197802197802198;

			for (int i = 0; i < greys; i++) {
				if (modalityLut != null) {
					minValue = modalityLut.mapDouble(i + min);
				} else {
					minValue = i + min;
				}

				if (voiLut != null) {
					minValue = voiLut.lookup((int) minValue);
				}

				if (minValue <= lowerCut) {
					lut[i] = firstVal;
				} else if (minValue <= upperCut) {
					int valuex = (int) (upperLimit - b * Math.log(1 + c * (upperLimit - (minValue * slope + intercept))));
					if (invert) {
						lut[i] = (short) (((int) upperLimit - valuex) & 0xffff);
					} else {
						lut[i] = (short) ((valuex) & 0xffff);
					}
				} else {
					lut[i] = lastval;
				}
			}

		// linear
		} else {

			double lowerCut = lowerBound(windowCenter, windowWidth);
			double upperCut = upperBound(windowCenter, windowWidth);

			double upperLimit = 4095;
			// Example: centre 2048 and width 4096 give slope 1 and intercept 0, so 0..4095 maps
			// onto itself.
			double slope = upperLimit / (windowWidth - 1);
			double intercept = -(windowCenter - 0.5) * slope + upperLimit / 2;
			double value = -1;

			for (int i = 0; i < greys; i++) {
				if (modalityLut != null) {
					value = modalityLut.mapDouble(i + min);
				} else {
					value = i + min;
				}

				if (voiLut != null) {
					value = voiLut.lookup((int) value);
				}

				if (value <= lowerCut) {
					lut[i] = firstVal;
				} else if (value <= upperCut) {
					if (invert) {
						lut[i] = (short) (((int) upperLimit - (int) (value * slope + intercept)) & 0xffff);
					} else {
						lut[i] = (short) (((int) (value * slope + intercept)) & 0xffff);
					}
				} else {
					lut[i] = lastval;
				}
			}
		}

		clearShortRange(lut, min, start, end);

		return lut;
	}

	/**
	 * Maps inputs through presentation.values, which must not be null, into a table of length + 1
	 * entries. Inputs below firstValue take entry 0 and those above lastValue the last entry,
	 * swapped when inverted. Inputs between are scaled by mp = values.length / windowWidth.
	 * Without gsdfLut the value is shifted right by bitDepth - 8, so 12-bit 4095 becomes 255; with
	 * gsdfLut the value indexes it instead.
	 */
	public static final short[] buildShortLutFromPalette(short[] source, short[] gsdfLut, int firstValue,
			int lastValue, double windowWidth, int min, boolean invert, int length, ModalityLut modalityLut,
			PresentationLut presentation, boolean isColor) {

		int index;
		double level;
		if (source == null) {
			source = new short[length + 1];
		} else {
			if (source.length != length + 1) {
				source = new short[length + 1];
			}
		}

		int[] pval = presentation.values;
		int firstYalueI = -firstValue;
		int secondValue = lastValue;
		int entries = pval.length - 1;
		int topVal, bottomVal;

		if (invert) {
			topVal = 0;
			bottomVal = entries;
		} else {
			bottomVal = 0;
			topVal = entries;
		}

		double mp = (pval.length / windowWidth);
		int shift = presentation.bitDepth - 8;

		if (isColor) {
			presentation.firstMapped = (short) presentation.firstMapped;
		}

		for (int i = 0; i <= length; i++) {

			if (modalityLut != null) {
				level = modalityLut.mapDouble(i + min);
			} else {
				level = i + min;
			}

			if (level < firstValue) {
				index = bottomVal;
			} else {
				if (level <= secondValue) {
					if (invert) {
						index = entries - (int) ((level + firstYalueI) * mp);
					} else {
						index = (int) ((level + firstYalueI) * mp);
					}
				} else {
					index = topVal;
				}
			}

			int value = pval[index];

			if (gsdfLut == null) {
				if (shift > 0)
					value >>= shift;
			} else
				value = gsdfLut[value];

			source[i] = (short) (value & 0xffff);
		}

		gsdfLut = null;

		return source;
	}

	/**
	 * Paired with windowWidth, this gives a centre and width whose lowerBound and upperBound
	 * return min and max. Example: min 0 and max 255 give centre 128 and width 256.
	 */
	public final static double rangeCenter(double min, double max) {
		return ((max + min) / 2.0) + 0.5;
	}

	public final static double windowWidth(double min, double max) {
		return max - min + 1;
	}

	/**
	 * Get lower limit of window
	 * 
	 * @return double
	 */
	public static final double lowerBound(double center, double width) {
		// center - 0.5 is the midpoint and width - 1 the span, so centre 128 and width 256 cover
		// 0..255.
		double lower = (center - 0.5) - ((width - 1) / 2.0);
		return lower;
	}

	/**
	 * Get upper limit of window
	 * 
	 * @return double
	 */
	public static final double upperBound(double center, double width) {
		double upper = (center - 0.5) + ((width - 1) / 2.0);
		return upper;
	}

	/**
	 * Get number of displayable values
	 * 
	 * @param min
	 *            double
	 * @param max
	 *            double
	 * @return double
	 */
	public static double rangeWidth(double min, double max) {
		return max - min + 1;
	}

	/**
	 * @param min
	 *            double
	 * @param max
	 *            double
	 * @return double
	 */
	public static double rangeMidpoint(double min, double max) {
		// Equals rangeCenter, since (max + min + 1) / 2 is (max + min) / 2 + 0.5.
		return (max + min + 1) / 2.0;
	}

	/** The upper limit of this DICOM window */
	public static double windowUpperBound(DicomWindow window) {
		double winVal = (window.getCenter() - 0.5) + ((window.getWidth() - 1) / 2.0);
		return winVal;
	}

	/** The lower limit of this DICOM window */
	public static double windowLowerBound(DicomWindow window) {
		return (window.getCenter() - 0.5) - ((window.getWidth() - 1) / 2.0);
	}

	/**
	 * Builds a 12-bit table through voiLut.table. Each input goes through the modality LUT and is
	 * then looked up at its offset from firstValue, clamped at both ends. The looked-up value is
	 * then scaled so the table's smallest to largest outputs span 0..4095, or it is passed through
	 * presentation.values or pixelGsdf. The array holds length + 2 entries, but the loop writes
	 * only the first length.
	 */
	public static short[] buildShortPixels(VoiLut voiLut, short[] volatileLut, byte[] pixelGsdf,
			PresentationLut presentation, boolean isLut, int min, boolean invert, int length, ModalityLut modalityLut) {

		int originV, topY, bottomY;
		int index, value;

		originV = voiLut.table[0];
		topY = voiLut.table[voiLut.table.length - 1];

		// The scan leaves top holding the smallest table value and bottom the largest. Because of
		// their starting values, bottom is never below 0 and top never above 65536.
		int top = 65536;
		int bottom = 0;
		for (int i = 0; i < voiLut.table.length; i++) {
			if (voiLut.table[i] > bottom) {
				bottom = voiLut.table[i];
			}
			if (voiLut.table[i] < top) {
				top = voiLut.table[i];
			}
		}
		topY = top;
		bottomY = bottom;

		if (!isLut) {
			voiLut.firstValue = (short) voiLut.firstValue;
		}

		double pow = Math.pow(2.0, voiLut.bitDepth);
		// Example: table values 0..255 give range 256 and a scale of about 16.06, so 255 maps to
		// 4095. With linearRange the range is 2^bitDepth instead.
		double range = (bottomY - topY + 1);
		if (voiLut.linearRange) {
			range = pow;
		}
		double scale = 4095.0 / (range - 1);

		double mp = 0;
		int shift = 0;

		if (volatileLut == null || volatileLut.length != length + 2) {
			volatileLut = new short[length + 2];
		}

		if (presentation != null) {
			// mp turns a VOI output into an index into presentation.values.
			mp = (double) presentation.values.length / DicomByteUtils.bitPowers[voiLut.bitDepth];
			shift = presentation.bitDepth - 8;
		}

		for (int i = 0; i < length; i++) {
			// modality
			if (modalityLut != null) {
				index = modalityLut.mapInt(i + min);
			} else {
				index = i + min;
			}

			// voilut
			if (index < voiLut.firstValue) {
				value = (short) voiLut.table[0];
			} else {
				// An input at or above bottomY, the largest table output, takes that value without
				// a lookup; offsets past the table end take the last entry.
				if (index >= bottomY) {
					value = bottomY;
				} else {
					if ((index - voiLut.firstValue) >= voiLut.table.length) {
						value = voiLut.table[voiLut.table.length - 1];
					} else {
						value = voiLut.table[index - voiLut.firstValue];
					}
				}
			}

			if (value < topY) {
				volatileLut[i] = 0;
			} else {
				if (index <= bottomY) {

					if (presentation == null) {
						if (pixelGsdf == null) {
							if (invert) {
								value = (short) ((short) (4095.0 - (((double) (value - topY)) * scale)) & 0xffff);
							} else {
								value = (short) ((short) (((double) (value - topY)) * scale) & 0xffff);
							}
							volatileLut[i] = (short) value;
						} else {
							if (invert) {
								// Inverted reads count down from 2^bitDepth - 1, while normal
								// reads count up from topY, so pixelGsdf must cover both index
								// ranges.
								volatileLut[i] = (short) (pixelGsdf[(int) pow - value - 1] & 0xff);
							} else {
								volatileLut[i] = (short) (pixelGsdf[value - topY] & 0xff);
							}
						}
						// Paletted
					} else {

						value = presentation.values[(int) (((double) value) * mp)];

						if (pixelGsdf == null) {
							if (shift > 0) {
								value >>= shift;
							}
						} else {
							value = pixelGsdf[value] & 0xff;
						}

						volatileLut[i] = (short) (value & 0xffff);
					}

				} else {
					// -1 marks inputs above bottomY, apart from the 0..4095 outputs.
					volatileLut[i] = -1;
				}
			}
		}

		return volatileLut;
	}

	/**
	 * Byte version of buildShortPixels, scaling to 0..255 into a table of exactly length entries.
	 * The GSDF table used is whatever ensureBuffer returns for the shared ImageFrame.kernel, with
	 * the VOI output range as depth. Inputs above bottomY take 255, or 0 when inverted.
	 */
	public final static byte[] buildBytePixels(VoiLut voiLut, byte[] lut, byte[] pixelGsdf, PresentationLut presentation,
			boolean isPalette, int min, boolean invert, int length, ModalityLut modalityLut) {

		int index, value;

		int originV = voiLut.table[0];
		int topY = voiLut.table[voiLut.table.length - 1];
		int bottomY;

		int top = 65536;
		int bottom = 0;
		for (int i = 0; i < voiLut.table.length; i++) {
			if (voiLut.table[i] > bottom) {
				bottom = voiLut.table[i];
			}
			if (voiLut.table[i] < top) {
				top = voiLut.table[i];
			}
		}

		topY = top;
		bottomY = bottom;

		if (!isPalette) {
			voiLut.firstValue = (short) voiLut.firstValue;
		}

		double pow = Math.pow(2.0, voiLut.bitDepth);
		double range = (bottomY - topY + 1);
		if (voiLut.linearRange) {
			range = pow;
		}

		double scale = 255.0 / (range - 1);

		pixelGsdf = ensureBuffer(ImageFrame.kernel, presentation, pixelGsdf, (int) range);

		double mp = 0;
		int shift = 0;

		if (lut == null || lut.length != length) {
			lut = new byte[length];
		}

		if (presentation != null) {
			mp = (double) presentation.values.length / DicomByteUtils.bitPowers[voiLut.bitDepth];
			shift = presentation.bitDepth - 8;
		}

		for (int i = 0; i < length; i++) {
			// modality
			if (modalityLut != null) {
				index = modalityLut.mapInt(i + min);
			} else {
				index = i + min;
			}

			// voilut
			if (index < voiLut.firstValue) {
				value = (short) voiLut.table[0];
			} else {
				// Strict here, where the short version uses >=, so an input equal to bottomY is
				// looked up in the table.
				if (index > bottomY) {
					value = bottomY;
				} else {
					if ((index - voiLut.firstValue) >= voiLut.table.length) {
						value = voiLut.table[voiLut.table.length - 1];
					} else {
						value = voiLut.table[index - voiLut.firstValue];
					}
				}
			}

			if (value < topY) {
				lut[i] = (byte) 0;
			} else {
				if (index <= bottomY) {
					if (presentation == null) {
						if (pixelGsdf == null) {
							if (invert) {
								value = (byte) ((byte) (255.0 - (((double) (value - topY)) * scale)) & 0xff);
							} else {
								value = (byte) ((byte) (((double) (value - topY)) * scale) & 0xff);
							}
							lut[i] = (byte) value;
						} else {
							if (invert) {
								lut[i] = pixelGsdf[(int) pow - value - 1];
							} else {
								lut[i] = pixelGsdf[value - topY];
							}
						}
					} else {
						value = presentation.values[(int) (((double) value) * mp)];
						if (pixelGsdf == null) {
							if (shift > 0) {
								value >>= shift;
							}
						} else {
							value = pixelGsdf[value];
						}
						lut[i] = (byte) (value & 0xff);
					}
				} else {
					if (invert) {
						lut[i] = (byte) 0;
					} else {
						lut[i] = (byte) 255;
					}
				}
			}
		}

		return lut;
	}

	/**
	 * Fixed 256-entry table over inputs 0..255: inputs at or below minGrey give 0, those above
	 * maxGrey give 255, and others follow the rounded window ramp. Only a null lut is replaced, so
	 * a passed array needs at least 256 entries. Example: centre 128 and width 256 map input 128
	 * to round(255 * (0.5 / 255 + 0.5)) = 128.
	 */
	public final static byte[] buildLinearByteLut(byte[] lut, double windowCenter, double windowWidth, double minGrey,
			double maxGrey, boolean invert) {

		if (lut == null) {
			lut = new byte[256];
		}

		if (invert) {
			for (int i = 0; i < 256; i++) {
				// Inversion stores the value computed for i at entry 255 - i, mirroring the table
				// end to end.
				int y = 255 - i;
				if (i <= minGrey)
					lut[y] = (byte) 0;
				else if (i > maxGrey)
					lut[y] = (byte) 255;
				else
					lut[y] = (byte) Math
							.round(255.0 * (((i - (windowCenter - 0.5)) / (windowWidth - 1)) * 1.0 + 0.5));
			}
		} else {
			for (int i = 0; i < 256; i++) {
				if (i <= minGrey)
					lut[i] = (byte) 0;
				else if (i > maxGrey)
					lut[i] = (byte) 255;
				else
					lut[i] = (byte) Math
							.round(255.0 * (((i - (windowCenter - 0.5)) / (windowWidth - 1)) * 1.0 + 0.5));
			}
		}
		return lut;
	}

}
