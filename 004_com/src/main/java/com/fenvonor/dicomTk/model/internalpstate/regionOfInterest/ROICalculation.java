/*
 * Computes statistics and an area label for the pixels covered by a region-of-interest shape. The
 * setters load pixel data, spacing, unit flags and optional value transforms into fields, and
 * calculate() then reads them all in one pass. calculate() walks the shape's pixel coordinates and
 * picks each value from one of the three raw arrays. Each value is unmasked if the data is
 * unsigned, mapped through the modality LUT, optionally SUV-transformed, then added to a
 * DoubleStats. Min, max, median, average, deviation and two areas go into an ROIStats, whose text
 * is built last from those stored results.
 */
package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest;

import com.fenvonor.dicomTk.imaging.lut.ModalityLut;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;

import java.awt.Point;
import java.text.DecimalFormat;

public class ROICalculation {
	private GeometricShape shape;

	/**
	 * Spacing factors default to 1, so without a setter call the areas equal the shape's own area;
	 * the alt pair feeds the area shown first in the text, the plain pair the one shown in
	 * parentheses.
	 */
	private double currentPixelSpacingX = 1;
	private double currentPixelSpacingY = 1;
	private double altCurrentPixelSpacingX = 1;
	private double altCurrentPixelSpacingY = 1;
	private boolean hasPixelSpacing;
	private boolean shouldAddCorrectedPixelSpacing;
	private boolean isMicrometerUnit;

	/**
	 * Row stride and valid range for lookups; coordinates are checked against these, not against
	 * the array length.
	 */
	private int width;
	private int height;
	/**
	 * Added to every index so one array can hold several frames back to back.
	 */
	private int frameOffset;
	/**
	 * Only one array is read, chosen in the order shorts, bytes, ints; if all are null no values
	 * are collected, but area and text are still produced.
	 */
	private short[] imageData;
	private byte[] imageDataBytes;
	private int[] imageDataInts;
	private boolean unsigned;

	private ModalityLut modLut;
	private SUVTransformation suvTransformation;

	private boolean isRGB;
	private boolean isSuv;
	private String suvCalculationType;
	private boolean isHounsfieldUnit;

	private boolean includeCoordsOutsideOfImage;
	private String dicomCorrectedCaption;

	public void setShape(GeometricShape shape) {
		this.shape = shape;
	}

	public GeometricShape getShape() {
		return shape;
	}

	public void setCurrentPixelSpacing(double currentPixelSpacingX, double currentPixelSpacingY) {
		this.currentPixelSpacingX = currentPixelSpacingX;
		this.currentPixelSpacingY = currentPixelSpacingY;
	}

	public void setAltCurrentPixelSpacing(double currentPixelSpacingX, double currentPixelSpacingY) {
		this.altCurrentPixelSpacingX = currentPixelSpacingX;
		this.altCurrentPixelSpacingY = currentPixelSpacingY;
	}


	public void setHasPixelSpacing(boolean hasPixelSpacing) {
		this.hasPixelSpacing = hasPixelSpacing;
	}

	public void setShouldAddCorrectedPixelSpacing(boolean shouldAddCorrectedPixelSpacing) {
		this.shouldAddCorrectedPixelSpacing = shouldAddCorrectedPixelSpacing;
	}

	public void setMicrometerUnit(boolean isMicrometerUnit) {
		this.isMicrometerUnit = isMicrometerUnit;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setFrameOffset(int frameOffset) {
		this.frameOffset = frameOffset;
	}

	public void setImageDataShorts(short[] imageData) {
		this.imageData = imageData;
	}

	public void setImageDataBytes(byte[] imageData) {
		this.imageDataBytes = imageData;
	}

	public void setImageDataInts(int[] imageData) {
		this.imageDataInts = imageData;
	}

	public void setUnsigned(boolean unsigned) {
		this.unsigned = unsigned;
	}

	public void setModLut(ModalityLut modLut) {
		this.modLut = modLut;
	}

	public void setSuvTransformation(SUVTransformation suvTransformation) {
		this.suvTransformation = suvTransformation;
	}

	public void setRGB(boolean isRGB) {
		this.isRGB = isRGB;
	}

	public void setSuv(boolean isSuv) {
		this.isSuv = isSuv;
	}

	public boolean isSuv() {
		return isSuv;
	}

	public void setSuvCalculationType(String suvType) {
		this.suvCalculationType = suvType;
	}

	public String getSuvCalculationType() {
		return this.suvCalculationType;
	}

	public void setHounsfieldUnit(boolean isHounsfieldUnit) {
		this.isHounsfieldUnit = isHounsfieldUnit;
	}

	public void setDicomCorrectedCaption(String dicomCorrectedCaption) {
		this.dicomCorrectedCaption = dicomCorrectedCaption;
	}

	public void setIncludeCoordsOutsideOfImage(boolean includeCoordsOutsideOfImage) {
		this.includeCoordsOutsideOfImage = includeCoordsOutsideOfImage;
	}

	/**
	 * Needs a non-null shape, since its area is read even when there is no pixel data.
	 */
	public ROIStats calculate() {
		final ROIStats roiStats = new ROIStats();

		final DoubleStats stats = new DoubleStats();
		if (imageData != null || imageDataBytes != null || imageDataInts != null) {
			shape.foreachCoord(new GeometricShape.PointConsumer() {
				@Override
				public void accept(Point point) {
					int x = point.x;
					int y = point.y;

					int value = 0;
					// Outside pixels are either counted as zero or skipped, depending on
					// includeCoordsOutsideOfImage.
					if (x >= 0 && y >= 0 && x < width && y < height) {
						// Example: width 512, frameOffset 262144, point (3, 2) gives 262144 + 3 +
						// 1024 = 263171.
						int index = frameOffset + x + y * width;
						if (imageData != null) {
							value = imageData[index];
						} else if (imageDataBytes != null) {
							value = imageDataBytes[index];
						} else if (imageDataInts != null) {
							value = imageDataInts[index];
						}
					} else if (includeCoordsOutsideOfImage) {
						// coordinates outside of the image count as zero
						value = 0;
					} else {
						return;
					}

					// Undoes sign extension, for example short -1 becomes 65535 and byte -56
					// becomes 200; int data is left as read.
					if (unsigned) {
						if (imageData != null) {
							value = (value & 0xFFFF);
						} else if (imageDataBytes != null) {
							value = (value & 0xFF);
						}
					}
					// The LUT sees the unmasked stored value, and the SUV transform below sees the
					// LUT result.
					if (modLut != null) {
						value = modLut.mapIndex(value);
					}

					if (suvTransformation != null) {
						stats.add(suvTransformation.transform(value));
					} else {
						stats.add(value);
					}
				}
			});
		}

		roiStats.setMin(stats.getMin());
		roiStats.setMax(stats.getMax());
		roiStats.setMedian(stats.getMedian());
		roiStats.setAvg(stats.getAverage());
		roiStats.setStdDev(stats.getStandardDeviation());
		// Spacing is scaled by 1000 on each axis, so area grows by a million; 0.5 x 0.5 spacing
		// over 100 pixels gives 25 or 25,000,000.
		int unitMultiplier = isMicrometerUnit ? 1000 : 1;
		roiStats.setArea(currentPixelSpacingX * unitMultiplier * currentPixelSpacingY * unitMultiplier * shape.getArea());
		roiStats.setAltArea(altCurrentPixelSpacingX * unitMultiplier * altCurrentPixelSpacingY * unitMultiplier * shape.getArea());
        // With no corrected spacing, both areas match, so buildText skips the parenthesised line.
        if(!shouldAddCorrectedPixelSpacing) {
        	roiStats.setAltArea(roiStats.getArea());
        }
		roiStats.setText(buildText(roiStats));

		return roiStats;
	}

	/**
	 * Lays out up to two value lines, then an area line, then an optional corrected-area line.
	 */
	private String buildText(ROIStats roiStats) {
		StringBuffer buf = new StringBuffer(89);

		// Average, deviation and areas always show two decimals; min, max and median show up to
		// two, or three for SUV, so 3.14159 becomes "3.14" or "3.142".
		DecimalFormat f3 = new DecimalFormat("0.00");
		DecimalFormat f2;
		if (this.isSuv) {
			f2 = new DecimalFormat("0.###");
		} else {
			f2 = new DecimalFormat("0.##");
		}

		// Hounsfield wins over SUV; an SUV type not listed here leaves the suffix empty.
		String kindName = "";

		if (isHounsfieldUnit) {
			kindName = " HU";
		} else if (isSuv) {
		    if ("SUVBW".equals(suvCalculationType)) {
		        kindName = " SUVbw";
            } else if ("SUVBSA".equals(suvCalculationType)) {
                kindName = " SUVbsa";
            } else if ("SUVLBM".equals(suvCalculationType)) {
                kindName = " SUVlbm";
            } else if ("SUVPHILIPS".equals(suvCalculationType)) {
                kindName = " SUV Philips";
            }
		}

		// Value lines are left out for RGB images or when min or max is infinite.
		if (!Double.isInfinite(roiStats.getMin()) && !Double.isInfinite(roiStats.getMax()) && !isRGB) {
			buf.append("Avg=").append(f3.format(roiStats.getAvg()));
			buf.append(kindName);
			buf.append("  Min=").append(f2.format(roiStats.getMin()));
			buf.append(kindName);
			buf.append("  Max=").append(f2.format(roiStats.getMax()));
			buf.append(kindName);
			buf.append("\n");

			buf.append("Std.Dev=").append(f3.format(roiStats.getStdDev()));
			buf.append(kindName);
			buf.append("  Median=").append(f2.format(roiStats.getMedian()));
			buf.append(kindName);
			buf.append("\n");
		}

		// Alt area with its unit, then the shape's own pixel-based area string.
		buf.append(f3.format(roiStats.getAltArea()));
		if (!hasPixelSpacing) {
			buf.append(" pixel  /  ");
		} else if (isMicrometerUnit) {
			buf.append(" \u00B5m\u00B2  /  ");
		} else {
			buf.append(" mm\u00B2  /  ");
		}
		buf.append(shape.getAreaString()).append(" pixel\n");
		// Exact double comparison; any difference adds the captioned plain-spacing area.
		if (roiStats.getArea() != roiStats.getAltArea()) {
			buf.append("(" + dicomCorrectedCaption + ": ");
			buf.append(f3.format(roiStats.getArea()));
			if (hasPixelSpacing) {
				if (isMicrometerUnit) {
					buf.append(" \u00B5m\u00B2)");
				} else {
					buf.append(" mm\u00B2)");
				}
			}
		}

		return buf.toString();
	}
}
