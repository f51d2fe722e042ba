/*
 * Recomputes an image's display lookup tables from the settings held in a DicomImagePixelStatus
 * and stores each result back into it through its setters. Each entry point does work only when
 * isRecalculate() reports true, and returns whether it did. The byte path first rebuilds the GSDF
 * table from the shared calibration and then builds the 8-bit table from it, the short path builds
 * a 16-bit table, and the int path builds an RGB byte table. In the byte and short paths an active
 * VOI LUT takes the place of the window center and width.
 */
package com.fenvonor.dicomTk.imaging.lut;

public class LUTCalculator {

	/**
	 * Only static methods are offered, so no instances are made.
	 */
	private LUTCalculator() {
		super();
	}

	/**
	 * Same as calcLutByte(status, true), so the stored padding values are honoured.
	 */
	public static boolean calcLutByte(final DicomImagePixelStatus dicomImagePixelStatus) {
		return calcLutByte(dicomImagePixelStatus, true);
	}

	public static boolean calcLutByte(final DicomImagePixelStatus dicomImagePixelStatus, final boolean applyPadding) {
		if (dicomImagePixelStatus.isRecalculate()) {

			// The GSDF must be set before the table is built, because createVOILUT8Bit reads
			// getGSDF() and so picks up the table just sized to the VOI LUT range.
			if (dicomImagePixelStatus.voilutIsActive()) {
				dicomImagePixelStatus.setGSDF(LUTProcessor.processMonintorLuminances8Bit(DicomImagePixelStatus.calibration, dicomImagePixelStatus.getPresentationLUT(), dicomImagePixelStatus.getGSDF(), dicomImagePixelStatus.getVOILUT().getRange()));
				dicomImagePixelStatus.setLut8(LUTProcessor.createVOILUT8Bit(dicomImagePixelStatus.getVOILUT(), dicomImagePixelStatus.getLut8(), dicomImagePixelStatus.getGSDF(), dicomImagePixelStatus.getPresentationLUT(), dicomImagePixelStatus.isUnsignedPixelData(), dicomImagePixelStatus.getPixelValueOffset(), dicomImagePixelStatus.isDisplayInverted(), dicomImagePixelStatus.getPixelRangeDif(), dicomImagePixelStatus.getModalityLUT()));
			} else {
				final double upper = LUTProcessor.getWindowCenterUpper(dicomImagePixelStatus.getDicomWindow());
				final double lower = LUTProcessor.getWindowCenterLower(dicomImagePixelStatus.getDicomWindow());
				// The GSDF is sized to the whole-number span of the window: upper 200.7 and lower
				// 100.2 give 200 - 100 + 1 = 101 entries.
				dicomImagePixelStatus.setGSDF(LUTProcessor.processMonintorLuminances8Bit(DicomImagePixelStatus.calibration, dicomImagePixelStatus.getPresentationLUT(), dicomImagePixelStatus.getGSDF(), (int) upper - (int) lower + 1));
				// Without padding, Integer.MAX_VALUE is passed for both value and range in place
				// of the stored padding settings.
				final int pixelPaddingValue = (applyPadding ? dicomImagePixelStatus.getPixelPaddingValue() : Integer.MAX_VALUE);
				final int pixelPaddingRange = (applyPadding ? dicomImagePixelStatus.getPixelPaddingRange() : Integer.MAX_VALUE);
				dicomImagePixelStatus.setLut8(LUTProcessor.processVOILUT8Bit(dicomImagePixelStatus.getLut8(), dicomImagePixelStatus.getGSDF(), dicomImagePixelStatus.getPresentationLUT(), dicomImagePixelStatus.getDicomWindow().getWidth(), dicomImagePixelStatus.getDicomWindow().getCenter(), dicomImagePixelStatus.getPixelValueOffset(), dicomImagePixelStatus.isDisplayInverted(), dicomImagePixelStatus.getPixelRangeDif(), dicomImagePixelStatus.getModalityLUT(), dicomImagePixelStatus.getVOILUTIntegrated(), dicomImagePixelStatus.getWindowShape(), pixelPaddingValue, pixelPaddingRange));
			}

			return true;
		}
		return false;
	}

	public static boolean calcLutShort(final DicomImagePixelStatus dicomImagePixelStatus) {
		return calcLutShort(dicomImagePixelStatus, true);
	}

	public static boolean calcLutShort(final DicomImagePixelStatus dicomImagePixelStatus, final boolean applyPadding) {
		if (dicomImagePixelStatus.isRecalculate()) {

			// Unlike the byte path, the GSDF is not rebuilt here; the table already held in the
			// status is passed on as it is.
			if (dicomImagePixelStatus.voilutIsActive())
				dicomImagePixelStatus.setLut16(LUTProcessor.createVOILUT16Bit(dicomImagePixelStatus.getVOILUT(), dicomImagePixelStatus.getLut16(), dicomImagePixelStatus.getGSDF(), dicomImagePixelStatus.getPresentationLUT(), dicomImagePixelStatus.isUnsignedPixelData(), dicomImagePixelStatus.getPixelValueOffset(), dicomImagePixelStatus.isDisplayInverted(), dicomImagePixelStatus.getPixelRangeDif(), dicomImagePixelStatus.getModalityLUT()));
			else {
				final double upper = LUTProcessor.getWindowCenterUpper(dicomImagePixelStatus.getDicomWindow());
				final double lower = LUTProcessor.getWindowCenterLower(dicomImagePixelStatus.getDicomWindow());
				final int pixelPaddingValue = (applyPadding ? dicomImagePixelStatus.getPixelPaddingValue() : Integer.MAX_VALUE);
				final int pixelPaddingRange = (applyPadding ? dicomImagePixelStatus.getPixelPaddingRange() : Integer.MAX_VALUE);
				// The window path passes null in the GSDF slot and hands over the lower and upper
				// window bounds themselves.
				dicomImagePixelStatus.setLut16(LUTProcessor.processVOILUT12Bit(dicomImagePixelStatus.getLut16(), null, dicomImagePixelStatus.getPresentationLUT(), lower, upper, dicomImagePixelStatus.getDicomWindow().getWidth(), dicomImagePixelStatus.getDicomWindow().getCenter(), dicomImagePixelStatus.isUnsignedPixelData(), dicomImagePixelStatus.getPixelValueOffset(), dicomImagePixelStatus.isDisplayInverted(), dicomImagePixelStatus.getPixelRangeDif(), dicomImagePixelStatus.getModalityLUT(), dicomImagePixelStatus.getVOILUTIntegrated(), dicomImagePixelStatus.getWindowShape(), pixelPaddingValue, pixelPaddingRange));
			}

			return true;
		}
		return false;
	}

	/**
	 * Pixel padding and the VOI LUT are not consulted here; the RGB table depends only on the
	 * window and the inversion flag.
	 */
	public static boolean calcLutInt(final DicomImagePixelStatus dicomImagePixelStatus) {
		if (dicomImagePixelStatus.isRecalculate()) {

			final double upper = LUTProcessor.getWindowCenterUpper(dicomImagePixelStatus.getDicomWindow());
			final double lower = LUTProcessor.getWindowCenterLower(dicomImagePixelStatus.getDicomWindow());
			final double center = dicomImagePixelStatus.getDicomWindow().getCenter();
			final double window = dicomImagePixelStatus.getDicomWindow().getWidth();
			final byte[] lutRGB = LUTProcessor.createLutRGB(dicomImagePixelStatus.getLutRGB(), center, window, lower, upper, dicomImagePixelStatus.isDisplayInverted());

			dicomImagePixelStatus.setLutRGB(lutRGB);

			return true;
		}
		return false;
	}
}
