/*
 * Computes region-of-interest statistics over one frame of pixel data. Callers configure the
 * buffers, geometry, spacing and unit flags through setters, then call calculate. Each pixel the
 * shape reports inside is read, optionally masked as unsigned, mapped through the modality LUT and
 * the SUV transform, and accumulated into DoubleStats. Area is then derived from pixel spacing and
 * the shape's area, and buildText turns the results into a multi-line caption. A shape must be set
 * before calculate, since its area is read even when no image buffer is set.
 */
package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest;

import com.fenvonor.dicomTk.imaging.lut.ModalityLUT;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;

import java.awt.Point;
import java.text.DecimalFormat;

public class ROICalculation {

	private GeometricShape shape;

	/**
	 * Spacing defaults to 1.0, so if no spacing is set the area equals the shape's own pixel area.
	 */
	private double currentPixelSpacingX = 1.0;
	private double currentPixelSpacingY = 1.0;
	
	/**
	 * Second spacing pair, used only for altArea. It reaches the result only when
	 * shouldAddCorrectedPixelSpacing is true.
	 */
	private double altCurrentPixelSpacingX = 1.0;
	private double altCurrentPixelSpacingY = 1.0;

	private boolean hasPixelSpacing;

	private boolean shouldAddCorrectedPixelSpacing;

	private boolean isMicrometerUnit;

	private int width;
	private int height;

	/**
	 * Index of the frame's first sample in the buffer: pixel (x,y) is read at frameOffset + x +
	 * y*width.
	 */
	private int frameOffset;

	/**
	 * Per pixel, the short buffer wins over bytes and bytes win over ints, so only the first
	 * non-null buffer in that order is ever read.
	 */
	private short[] imageData;
	private byte[] imageDataBytes;
	private int[] imageDataInts;
	private boolean unsigned;

	private ModalityLUT modLut;
	private SUVTransformation suvTransformation;
	private boolean isRGB;
	private boolean isSuv;
	private String suvCalculationType;
	private boolean isHounsfieldUnit;

	/**
	 * When false, shape coordinates off the image are skipped. When true, they count as raw value
	 * 0, which still passes through the LUT and SUV steps.
	 */
	private boolean includeCoordsOutsideOfImage;
	
	private String dicomCorrectedCaption;

	public ROICalculation() {
	}

	public void setShape(GeometricShape shape) {
		this.shape = shape;
	}
	
	public GeometricShape getShape() {
		return this.shape;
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

	public void setImageDataBytes(byte[] imageDataB) {
		this.imageDataBytes = imageDataB;
	}

	public void setImageDataInts(int[] imageDataInt) {
		this.imageDataInts = imageDataInt;
	}

	public void setUnsigned(boolean unsigned) {
		this.unsigned = unsigned;
	}

	public void setModLut(ModalityLUT modLut) {
		this.modLut = modLut;
	}

	public void setSuvTransformation(SUVTransformation finalTransformation) {
		this.suvTransformation = finalTransformation;
	}

	public void setRGB(boolean isRGB) {
		this.isRGB = isRGB;
	}

	public void setSuv(boolean isSUV) {
		this.isSuv = isSUV;
	}

	public boolean isSuv() {
		return isSuv;
	}

	public void setSuvCalculationType(String suvCalculationType) {
		this.suvCalculationType = suvCalculationType;
	}
	
	public String getSuvCalculationType() {
		return suvCalculationType;
	}

	public void setHounsfieldUnit(boolean isHounsfieldUnit) {
		this.isHounsfieldUnit = isHounsfieldUnit;
	}

	public void setDicomCorrectedCaption(String dicomCorrectedCaption) {
		this.dicomCorrectedCaption = dicomCorrectedCaption;
	}

	public void setIncludeCoordsOutsideOfImage(
			boolean includeCoordsOutsideOfImage) {
		this.includeCoordsOutsideOfImage = includeCoordsOutsideOfImage;
	}

	/**
	 * Each spacing is scaled by unitFactor before multiplying by the shape's area. For example,
	 * 0.5 x 0.5 spacing over a 100-pixel shape gives 25, and with the micrometer flag it gives
	 * 500*500*100 = 25,000,000.
	 */
	public ROIStats calculate() {

		ROIStats roiResults = new ROIStats();

		DoubleStats stats = new DoubleStats();

		collectPixelStatsValues(stats);

		roiResults.setMin(stats.getMin());
		roiResults.setMax(stats.getMax());
		roiResults.setMedian(stats.getMedian());
		roiResults.setAvg(stats.getAverage());
		roiResults.setStdDev(stats.getStandardDeviation());

		int unitFactor = isMicrometerUnit ? 1000 : 1;
		roiResults.setArea(currentPixelSpacingX * unitFactor * currentPixelSpacingY * unitFactor * shape.getArea());
		roiResults.setAltArea(altCurrentPixelSpacingX * unitFactor * altCurrentPixelSpacingY * unitFactor * shape.getArea());

		// Without correction, altArea mirrors area, so buildText sees them as equal and omits its
		// corrected-area line.
		if (!shouldAddCorrectedPixelSpacing) {
			roiResults.setAltArea(roiResults.getArea());
		}
		roiResults.setText(buildText(roiResults));

		return roiResults;
	}
	
	/**
	 * If all three buffers are null, no value is added and stats stays as the caller passed it.
	 */
	protected void collectPixelStatsValues(final DoubleStats stats) {

		if (imageData != null || imageDataBytes != null || imageDataInts != null) {

			shape.foreachCoord(new GeometricShape.PointVisitor() {
				@Override
				public void visit(Point coord) {

					int px = coord.x;
					int py = coord.y;

                    int value;
                    // The check uses width and height only, so negative or too-large coordinates
                    // never index the buffer; frameOffset must place the whole frame inside the
                    // array.
                    if (px >= 0 && py >= 0 && px < width && py < height) {
						if (ROICalculation.this.imageData != null) {
							value = ROICalculation.this.imageData[frameOffset + px + py * width];
						} else if (imageDataBytes != null) {
							value = imageDataBytes[frameOffset + px + py * width];
						} else if (imageDataInts != null) {
							value = imageDataInts[frameOffset + px + py * width];
						} else {
							value = 0;
						}
					} else {
                        if (!includeCoordsOutsideOfImage) {
                            return;
                        }
                        value = 0;
					}

					// Widening a short or byte sign-extends it, so the mask restores the stored
					// unsigned value: short -1 becomes 65535 and byte -128 becomes 128. Int
					// samples are never masked.
					if (unsigned) {
						if (ROICalculation.this.imageData != null) {
							value = value & 0xFFFF;
						} else if (imageDataBytes != null) {
							value = value & 0xFF;
						}
					}

					if (modLut != null) {
						value = modLut.calcPixelValue(value);
					}

					// The SUV transform receives the LUT's output, not the raw sample.
					if (suvTransformation != null) {
						stats.add(suvTransformation.transform(value));
					} else {
						stats.add(value);
					}
				}
			});
		}
	}

	/**
	 * The statistics block is written only when min and max are finite and the image is not RGB.
	 * The area line is always written: altArea in physical units (or "pixel" without spacing),
	 * then the shape's pixel description.
	 */
	private String buildText(ROIStats roiResults) {
		StringBuilder sb = new StringBuilder(89);

		DecimalFormat df1 = new DecimalFormat("0.00");
		DecimalFormat df2;

		// SUV min, max and median keep up to three decimals, other modes up to two. Average and
		// standard deviation always show two fixed decimals.
		if (isSuv) {
			df2 = new DecimalFormat("0.###");
		} else {
			df2 = new DecimalFormat("0.##");
		}

		// Hounsfield takes precedence over SUV. A null or unrecognised SUV type leaves no unit
		// suffix.
		String unit = "";
		if (isHounsfieldUnit) {
			unit = " " + "HU";
		} else if (isSuv) {
			if ("SUVBW".equals(suvCalculationType)) {
				unit = " " + "SUVbw";
			} else if ("SUVBSA".equals(suvCalculationType)) {
				unit = " " + "SUVbsa";
			} else if ("SUVLBM".equals(suvCalculationType)) {
				unit = " " + "SUVlbm";
			} else if ("SUVPHILIPS".equals(suvCalculationType)) {
				unit = " " + "SUV Philips";
			}
		}

		if (!Double.isInfinite(roiResults.getMin()) && !Double.isInfinite(roiResults.getMax()) && !isRGB) {

			sb.append("Avg=").append(df1.format(roiResults.getAvg()));
			sb.append(unit);
			sb.append("  ");

			sb.append("Min=").append(df2.format(roiResults.getMin()));
			sb.append(unit);
			sb.append("  ");

			sb.append("Max=").append(df2.format(roiResults.getMax()));
			sb.append(unit);
			sb.append("\n");

			sb.append("Std.Dev=").append(df1.format(roiResults.getStdDev()));
			sb.append(unit);
			sb.append("  ");

			sb.append("Median=").append(df2.format(roiResults.getMedian()));
			sb.append(unit);
			sb.append("\n");
		}

		sb.append(df1.format(roiResults.getAltArea()));

		if (!hasPixelSpacing) {
			sb.append(" pixel  /  ");

		} else if(isMicrometerUnit) {
			sb.append(" \u00B5m\u00B2  /  ");
			
		} else {
			sb.append(" mm\u00B2  /  ");
		}

		sb.append(shape.getAreaString()).append(" pixel\n");

		// Appears only when correction made altArea differ from area. It then reports the
		// uncorrected area, adding a unit only when pixel spacing is known.
		if (roiResults.getArea() != roiResults.getAltArea()) {
			sb.append("(" + dicomCorrectedCaption + ": ");
			sb.append(df1.format(roiResults.getArea()));

			if(hasPixelSpacing) {
				if(isMicrometerUnit) {
					sb.append(" \u00B5m\u00B2)");
					
				} else {
					sb.append(" mm\u00B2)");
				}
			}
		}

		return sb.toString();
	}
}
