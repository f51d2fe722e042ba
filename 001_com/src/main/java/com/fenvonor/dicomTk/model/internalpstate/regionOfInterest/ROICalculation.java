/*
 * Computes region-of-interest statistics and a display caption for one image frame. Callers first
 * set the shape, the image size, the frame offset, one pixel array and the value mapping, spacing
 * and unit flags through the setters, then call calculate. calculate gathers the value of each
 * shape coordinate into a DoubleStats, copies min, max, median, average and standard deviation
 * into an ROIStats, scales the shape area by the pixel spacing, and finally formats all of it
 * through buildText. The shape must be set before calculate runs, because its area is read even
 * when no pixel array is present.
 */
package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest;

import com.fenvonor.dicomTk.imaging.lut.ModalityLut;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;

import java.awt.Point;
import java.text.DecimalFormat;

public class ROICalculation {

	// input values for this calculation of statistics
	private GeometricShape shape;
	/**
	 * Spacing defaults to 1.0, so without real spacing the area equals the shape's area in pixels.
	 */
	private double currentPixelSpacingX = 1.0, currentPixelSpacingY = 1.0;
	/**
	 * This spacing yields the alternate area, which is printed first in the caption.
	 */
	private double altCurrentPixelSpacingX = 1.0, altCurrentPixelSpacingY = 1.0;
	private boolean hasPixelSpacing;
	private boolean shouldAddCorrectedPixelSpacing;
	private boolean isMicrometerUnit;
	/**
	 * The pixel (x, y) is read at frameOffset + x + y * width, a row-major layout with the current
	 * frame starting at frameOffset.
	 */
	private int width, height, frameOffset;
	/**
	 * Only one array is read: shorts take priority, then bytes, then ints.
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

	public void setAltCurrentPixelSpacing(double altCurrentPixelSpacingX, double altCurrentPixelSpacingY) {
		this.altCurrentPixelSpacingX = altCurrentPixelSpacingX;
		this.altCurrentPixelSpacingY = altCurrentPixelSpacingY;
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

	public void setImageDataBytes(byte[] imageDataBytes) {
		this.imageDataBytes = imageDataBytes;
	}

	public void setImageDataInts(int[] imageDataInts) {
		this.imageDataInts = imageDataInts;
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
		return this.isSuv;
	}

	public void setSuvCalculationType(String suvCalculationType) {
		this.suvCalculationType = suvCalculationType;
	}

	public String getSuvCalculationType() {
		return this.suvCalculationType;
	}

	public void setHounsfieldUnit(boolean isHounsfieldUnit) {
		this.isHounsfieldUnit = isHounsfieldUnit;
	}

	public void setDicomCorrectedCaption(String correctedCaption) {
		this.dicomCorrectedCaption = correctedCaption;
	}

	public void setIncludeCoordsOutsideOfImage(boolean includeCoordsOutsideOfImage) {
		this.includeCoordsOutsideOfImage = includeCoordsOutsideOfImage;
	}

	public ROIStats calculate() {
		ROIStats res = new ROIStats();
		DoubleStats pixelStats = new DoubleStats();
		collectPixelStatsValues(pixelStats);
		// calc pixel statistics
		res.setMin(pixelStats.getMin());
		res.setMax(pixelStats.getMax());
		res.setMedian(pixelStats.getMedian());
		res.setAvg(pixelStats.getAverage());
		res.setStdDev(pixelStats.getStandardDeviation());
		// calc area
		int spaceFactor = isMicrometerUnit ? 1000 : 1; // micrometer
		res.setArea(currentPixelSpacingX * spaceFactor * currentPixelSpacingY * spaceFactor * shape.getArea());
		res.setAltArea(altCurrentPixelSpacingX * spaceFactor * altCurrentPixelSpacingY * spaceFactor * shape.getArea());
		// Making both areas equal suppresses the corrected-area line in buildText.
		if (!shouldAddCorrectedPixelSpacing) {
			res.setAltArea(res.getArea());
		}
		res.setText(buildText(res));
		return res;
	}

	/**
	 * When no pixel array is set, nothing is added: min stays +infinity, max stays -infinity, and
	 * median, average and standard deviation come out as 0.
	 */
	protected void collectPixelStatsValues(final DoubleStats pixelStats) {
		if (imageData != null || imageDataBytes != null || imageDataInts != null) {
			shape.foreachCoord(new GeometricShape.PointConsumer() {
				@Override
				public void accept(Point p) {
					int x = p.x;
					int y = p.y;
					int val = 0;
					// Points outside the image are either skipped or counted as 0. A 0 still
					// passes through the mask, the LUT and the SUV transformation.
					if (x < 0 || y < 0 || x >= width || y >= height) {
						if (includeCoordsOutsideOfImage)
							val = 0;
						else
							return;
					} else {
						if (imageData != null) {
							val = imageData[frameOffset + x + y * width];

						} else if (imageDataBytes != null) {
							val = imageDataBytes[frameOffset + x + y * width];
						} else if (imageDataInts != null) {
							val = imageDataInts[frameOffset + x + y * width];
						}
					}
					// The mask undoes Java's sign extension for unsigned data; for example, byte
					// 0x8A reads as -118 and becomes 138. Int arrays are not masked.
					if (unsigned) {
						if (imageData != null) {
							val = val & 0x00ffff; // FFFFFF8A -> 0000FF8A
						} else if (imageDataBytes != null) {
							val = val & 0x0000ff; // FFFFFF8A -> 0000008A
						}
					}
					if (modLut != null) {
						val = modLut.mapInt(val);
					}
					// The SUV transformation receives the value after the modality LUT has been
					// applied.
					if (suvTransformation != null) {
						pixelStats.add(suvTransformation.transform(val));
					} else {
						pixelStats.add(val);
					}
				}
			});
		}
	}

	private String buildText(ROIStats res) {
		StringBuilder res2 = new StringBuilder(89);
		DecimalFormat df2 = new DecimalFormat("0.00");
		DecimalFormat df3;
		// Min, max and median get up to three decimals for SUV and two otherwise, while average
		// and standard deviation always show two.
		if (isSuv) {
			df3 = new DecimalFormat("0.###");
		} else {
			df3 = new DecimalFormat("0.##");
		}
		String unit = "";
		// Hounsfield units take precedence over SUV, and an unrecognised SUV type leaves the unit
		// empty.
		if (isHounsfieldUnit) {
			unit = " HU";
		} else if (isSuv) {
			if ("SUVBW".equals(suvCalculationType))
				unit = " SUVbw";
			else if ("SUVBSA".equals(suvCalculationType))
				unit = " SUVbsa";
			else if ("SUVLBM".equals(suvCalculationType))
				unit = " SUVlbm";
			else if ("SUVPHILIPS".equals(suvCalculationType))
				unit = " SUV Philips";
		}
		// Infinite bounds mean no samples were collected; RGB images also skip the statistics
		// lines.
		if (!Double.isInfinite(res.getMin()) && !Double.isInfinite(res.getMax()) && !isRGB) {
			res2.append("Avg=").append(df2.format(res.getAvg()));
			res2.append(unit);
			res2.append("  Min=").append(df3.format(res.getMin()));
			res2.append(unit);
			res2.append("  Max=").append(df3.format(res.getMax()));
			res2.append(unit);
			res2.append("\n");
			res2.append("Std.Dev=").append(df2.format(res.getStdDev()));
			res2.append(unit);
			res2.append("  Median=").append(df3.format(res.getMedian()));
			res2.append(unit);
			res2.append("\n");
		}
		// The output reads, for example, "25.00 mm²  /  100 pixel": the alternate area in physical
		// units, then the shape's own pixel area string.
		res2.append(df2.format(res.getAltArea()));
		if (!hasPixelSpacing) {
			res2.append(" pixel");
			res2.append("  /  ");
		} else if (isMicrometerUnit) {
			res2.append(" \u00B5m\u00B2");
			res2.append("  /  ");
		} else {
			res2.append(" mm\u00B2");
			res2.append("  /  ");
		}
		res2.append(shape.getAreaString()).append(" pixel").append("\n");
		// The doubles are compared exactly, so this line appears only when corrected spacing is
		// enabled and the two spacing products differ.
		if (res.getArea() != res.getAltArea()) {
			res2.append("(" + this.dicomCorrectedCaption + ": ");
			res2.append(df2.format(res.getArea()));
			if (hasPixelSpacing) {
				if (isMicrometerUnit) {
					res2.append(" \u00B5m\u00B2)");
				} else {
					res2.append(" mm\u00B2)");
				}
			}
		}
		return res2.toString();
	}

}
