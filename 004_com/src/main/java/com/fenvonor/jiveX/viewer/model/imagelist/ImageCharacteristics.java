/*
 * Reads acquisition and geometry values from one DICOM image and defines equality over them. The
 * constructor runs fourteen read methods, each filling one field from the image's DICOM object,
 * most replacing absent data with an empty string, -1 or 0; no field is set anywhere else. equals
 * requires exact matches in four groups (acquisition, extra data, orientation, sequence) plus
 * plane positions within 50 of each other, and hashCode mixes every compared field except plane
 * position.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.data.ByteArrayElement;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DoubleElement;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.math.BigDecimal;

/**
 * This maps the image characteristics of one image
 */
public class ImageCharacteristics {

	/**
	 * Used only by readExtraData, to log a failure while dumping that element without aborting
	 * construction.
	 */
	private final static Logger LOG = LoggerFactory
			.getInstance("jx.vb.imageviewer");

	public static final String ECHO_TIME_KEY = "ECHO_TIME";

	/** Repetition time */
	private Double repetitionTime;

	/** Time after which signal is measured */
	private Double echoTime;

	/** Trigger time */
	private String triggerTime;

	/** Sequence name */
	private String sequenceName;

	/** ContrastAgent */
	private String contrastAgent;

	/** Dump of element 0x20011003 */
	private String extraData;

	/** Image type */
	private String imageType;

	/** Patient orientation */
	private String patientOrientation;

	/** Scan options */
	private String scanOptions;

	/** Rescale slope */
	private Double rescaleSlope;

	/** Temporal position */
	private Integer temporalPosition;

	/** Value of private tag 0x00431030 */
	private String privateTagValue;

	/** Image orientation */
	private String imageOrientation;

	/** Plane position along the axis given by the orientation code */
	private Double planePosition;

	/**
	 * Constructor. Get characteristics from dicom object.
	 * @param pImage dicom image
	 */
	public ImageCharacteristics(final DicomImage pImage) {
		// Each read method sets only its own field from pImage, so their order does not matter;
		// pImage and its dicomObject must be non-null, since the reads dereference them directly.
		this.readRepetitionTime(pImage);
		this.readEchoTime(pImage);
		this.readImageType(pImage);
		this.readContrastAgent(pImage);
		this.readSequenceName(pImage);
		this.readTriggerTime(pImage);
		this.readPatientOrientation(pImage);
		this.readScanOptions(pImage);
		this.readExtraData(pImage);
		this.readRescaleSlope(pImage);
		this.readTemporalPosition(pImage);
		this.readPrivateTag(pImage);
		this.readImageOrientation(pImage);
		this.readPlanePosition(pImage);
	}

	/**
	 * Reads plane position.
	 */
	private void readPlanePosition(final DicomImage pImage) {
		// Zero stays in place for images without a four-letter orientation code, with an unlisted
		// code, or whose chosen coordinate is null, so all such images agree on position in
		// equals.
		this.planePosition = new Double(0);

		if (pImage.orientationCode == null
				|| pImage.orientationCode.length() != 4) {
			return;
		}

		final Float px = pImage.dicomObject.getImagePlaneModule()
				.getPlanePositionX();
		final Float py = pImage.dicomObject.getImagePlaneModule()
				.getPlanePositionY();
		final Float pz = pImage.dicomObject.getImagePlaneModule()
				.getPlanePositionZ();

		// Each listed code picks one coordinate of the plane position: HPFA, HLFR and PLAR use Z,
		// ALPR uses X and LPRA uses Y; the first matching branch wins.
		if ("HPFA".equals(pImage.orientationCode) && (pz != null)) {
			this.planePosition = new Double(pz.doubleValue());
		} else if ("HLFR".equals(pImage.orientationCode) && (pz != null)) {
			this.planePosition = new Double(pz.doubleValue());
		} else if ("ALPR".equals(pImage.orientationCode) && (px != null)) {
			this.planePosition = new Double(px.doubleValue());
		} else if ("PLAR".equals(pImage.orientationCode) && (pz != null)) {
			this.planePosition = new Double(pz.doubleValue());
		} else if ("LPRA".equals(pImage.orientationCode) && (py != null)) {
			this.planePosition = new Double(py.doubleValue());
		}
	}

	private void readImageOrientation(final DicomImage pImage) {
		// Stays empty when the row X cosine is missing; otherwise all six cosines are joined with
		// slashes, e.g. 1, 0, 0, 0, 1, 0 gives 1.0/0.0/0.0/0.0/1.0/0.0, and any other missing
		// value appears as the word null.
		this.imageOrientation = "";
		// 0x0020, 0x0037 (ImageOrientation)
		final Float or1 = pImage.dicomObject.getImagePlaneModule()
				.getOrientationRowX();

		if (or1 != null) {
			final Float or2 = pImage.dicomObject.getImagePlaneModule()
					.getOrientationRowY();
			final Float or3 = pImage.dicomObject.getImagePlaneModule()
					.getOrientationRowZ();
			final Float or4 = pImage.dicomObject.getImagePlaneModule()
					.getOrientationColumnX();
			final Float or5 = pImage.dicomObject.getImagePlaneModule()
					.getOrientationColumnY();
			final Float or6 = pImage.dicomObject.getImagePlaneModule()
					.getOrientationColumnZ();
			this.imageOrientation = formatFloat(or1) + "/" + formatFloat(or2)
					+ "/" + formatFloat(or3) + "/" + formatFloat(or4) + "/"
					+ formatFloat(or5) + "/" + formatFloat(or6);
		}
	}

	/**
	 * Reads the private tag 4395056 (0x00431030).
	 * @param pImage
	 */
	private void readPrivateTag(final DicomImage pImage) {

		final DicomElement elem = pImage.dicomObject
				.getDicomElement(4395056L);

		if (elem != null) {
			// Appending an empty string turns a null dump into the text null instead of leaving
			// the field null.
			this.privateTagValue = elem.valueDump() + "";
		} else {
			this.privateTagValue = "";
		}
	}

	/**
	 * Reads temporal position.
	 */
	private void readTemporalPosition(final DicomImage pImage) {

		// With fewer than 16 temporal positions the image keeps its own identifier; otherwise
		// every image gets 1, so with 20 positions temporal position never separates images, while
		// with 4 positions images at positions 2 and 3 are unequal.
		if (pImage.dicomObject.getImageModule()
				.getNumberOfTemporalPositions() < 16) {
			this.temporalPosition = pImage.dicomObject.getImageModule()
					.getTemporalPositionIdentifier();
		} else {
			this.temporalPosition = 1;
		}
	}

	private void readRescaleSlope(final DicomImage pImage) {
		this.rescaleSlope = new Double(pImage.dicomObject.getImageModule()
				.getRescaleSlopeCorrect());
	}

	private void readExtraData(final DicomImage pImage) {
		// Starts empty, so a missing element, a DoubleElement and any element type not handled
		// below all leave an empty string.
		this.extraData = "";
		final DicomElement elem = pImage.dicomObject
				.getDicomElement(0x20011003L);
		if (elem != null) {
			try {
				if (elem instanceof ByteArrayElement) {
					final ByteArrayElement e = (ByteArrayElement) elem;
					final byte[] bytes = e.getBytes();
					String hexNumber;
					for (int i = 0; i < bytes.length; i++) {
						// Masking with 0xff maps a negative byte to 0..255, and digits are not
						// zero-padded, so bytes 0x0A and 0xFF give a:ff:, each byte followed by a
						// colon.
						hexNumber = Integer.toHexString(bytes[i] & 0xff);
						this.extraData += hexNumber + ":";
					}
				} else if (elem instanceof DoubleElement) {
					// nothing is read from double elements
				} else if (elem instanceof LongString) {
					this.extraData = elem.valueDump();
				}

			} catch (final Exception e) {
				// The failure is only logged; extraData keeps whatever was appended before the
				// exception, and construction continues.
				LOG.warn("Some minor error occured: " + e, e);
			}
		}
	}

	private void readScanOptions(final DicomImage pImage) {
		this.scanOptions = "";
		// The element is cast to CodeStringValue, so one of another type at this tag throws
		// ClassCastException out of the constructor; values are joined with a backslash after
		// each, so A and B give A\B\.
		final CodeStringValue value = (CodeStringValue) pImage.dicomObject
				.getDicomElement(BaseDicomTagNames.TAG_scanOptions);
		if (value != null) {
			final String[] values = value.getValues();
			if (values != null) {
				for (int i = 0; i < values.length; i++) {
					this.scanOptions += values[i] + "\\";
				}
			}
		}
	}

	private void readPatientOrientation(final DicomImage pImage) {
		this.patientOrientation = "";
		// Same joining as readScanOptions; a missing element or null value array leaves an empty
		// string.
		final CodeStringValue value = (CodeStringValue) pImage.dicomObject
				.getDicomElement(BaseDicomTagNames.TAG_patientOrientation);
		if (value != null) {
			final String[] values = value.getValues();
			if (values != null) {
				for (int i = 0; i < values.length; i++) {
					this.patientOrientation += values[i] + "\\";
				}
			}
		}
	}

	private void readTriggerTime(final DicomImage pImage) {
		this.triggerTime = pImage.dicomObject
				.getString(BaseDicomTagNames.TAG_triggerTime);
		// An absent trigger time becomes an empty string, so two images that both lack it still
		// match in matchesAcquisition.
		if (this.triggerTime == null) {
			this.triggerTime = "";
		}
	}

	private void readSequenceName(final DicomImage pImage) {
		this.sequenceName = pImage.dicomObject
				.getString(BaseDicomTagNames.TAG_sequenceName);
		if (this.sequenceName == null) {
			this.sequenceName = "";
		}
	}

	private void readContrastAgent(final DicomImage pImage) {
		this.contrastAgent = pImage.dicomObject
				.getString(BaseDicomTagNames.TAG_contrastBolusAgent);
		if (this.contrastAgent == null) {
			this.contrastAgent = "";
		}
	}

	private void readImageType(final DicomImage pImage) {
		final CodeStringValue value = (CodeStringValue) pImage.dicomObject
				.getDicomElement(BaseDicomTagNames.TAG_imageType);
		if (value != null) {
			this.imageType = value.valueDump();
		} else {
			this.imageType = "";
		}
	}

	private void readEchoTime(final DicomImage pImage) {
		this.echoTime = pImage.dicomObject
				.getDouble(BaseDicomTagNames.TAG_echoTime);
		if (this.echoTime == null) {
			this.echoTime = new Double(-1);
		}
	}

	private void readRepetitionTime(final DicomImage pImage) {
		this.repetitionTime = pImage.dicomObject
				.getDouble(BaseDicomTagNames.TAG_repetitionTime);
		if (this.repetitionTime == null) {
			this.repetitionTime = new Double(-1);
		}
	}

	@Override
	public int hashCode() {
		// Mixes the same thirteen fields that the matches helpers compare, leaving out only
		// planePosition, so objects equal under equals always get the same hash; a null field adds
		// 0.
		final int prime = 31;
		int result = 1;
		result = (prime * result)
				+ ((this.contrastAgent == null) ? 0 : this.contrastAgent
						.hashCode());
		result = (prime * result)
				+ ((this.extraData == null) ? 0 : this.extraData.hashCode());
		result = (prime * result)
				+ ((this.echoTime == null) ? 0 : this.echoTime
						.hashCode());
		result = (prime * result)
				+ ((this.imageOrientation == null) ? 0 : this.imageOrientation
						.hashCode());
		// planePosition is left out, since equals matches it within a tolerance.
		result = (prime * result);
		result = (prime * result)
				+ ((this.imageType == null) ? 0 : this.imageType.hashCode());
		result = (prime * result)
				+ ((this.patientOrientation == null) ? 0
						: this.patientOrientation.hashCode());
		result = (prime * result)
				+ ((this.repetitionTime == null) ? 0 : this.repetitionTime
						.hashCode());
		result = (prime * result)
				+ ((this.rescaleSlope == null) ? 0 : this.rescaleSlope
						.hashCode());
		result = (prime * result)
				+ ((this.scanOptions == null) ? 0 : this.scanOptions.hashCode());
		result = (prime * result)
				+ ((this.sequenceName == null) ? 0 : this.sequenceName
						.hashCode());
		result = (prime * result)
				+ ((this.privateTagValue == null) ? 0 : this.privateTagValue
						.hashCode());
		result = (prime * result)
				+ ((this.temporalPosition == null) ? 0 : this.temporalPosition
						.hashCode());
		result = (prime * result)
				+ ((this.triggerTime == null) ? 0 : this.triggerTime
						.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		// A null argument fails this instanceof test and returns false.
		if (!(obj instanceof ImageCharacteristics)) {
			return false;
		}

		final ImageCharacteristics imc = (ImageCharacteristics) obj;

		// readPlanePosition always sets both positions, so neither is null here; positions 10 and
		// 60 differ by exactly 50 and still pass the check below, while 10 and 60.5 do not.
		final double planePositionDifference = Math.abs(this.planePosition
				.doubleValue() - imc.planePosition.doubleValue());

		// Images whose plane positions differ by more than 50 are not equal.
		if (this.matchesExtra(imc) && this.matchesAcquisition(imc)
				&& this.matchesOrientation(imc)
				&& this.matchesSequence(imc)
				&& !(planePositionDifference > 50)) {
			return true;
		}
		return false;
	}

	private boolean matchesAcquisition(final ImageCharacteristics imc) {
		// Comparisons are exact via equals on this object's fields, so echo times 20.0 and
		// 20.00001 do not match.
		final boolean matchesRep = this.repetitionTime
				.equals(imc.repetitionTime);
		final boolean matchesEcho = this.echoTime.equals(imc.echoTime);
		final boolean matchesType = this.imageType.equals(imc.imageType);
		final boolean matchesTrigger = this.triggerTime
				.equals(imc.triggerTime);

		return matchesRep && matchesEcho && matchesTrigger && matchesType;
	}

	private boolean matchesExtra(final ImageCharacteristics imc) {

		final boolean matchesExtra = this.extraData.equals(imc.extraData);
		final boolean matchesPrivateTag = this.privateTagValue
				.equals(imc.privateTagValue);
		return matchesExtra && matchesPrivateTag;
	}

	private boolean matchesOrientation(final ImageCharacteristics imc) {
		// imageOrientation holds formatFloat's truncated text, so cosines differing only past the
		// eighth character still match.
		final boolean matchesPatOrientation = this.patientOrientation
				.equals(imc.patientOrientation);
		final boolean matchesImageOrientation = this.imageOrientation
				.equals(imc.imageOrientation);

		return matchesPatOrientation && matchesImageOrientation;
	}

	private boolean matchesSequence(final ImageCharacteristics imc) {
		final boolean matchesContrast = this.contrastAgent
				.equals(imc.contrastAgent);
		final boolean matchesSequence = this.sequenceName
				.equals(imc.sequenceName);
		final boolean matchesRescale = this.rescaleSlope
				.equals(imc.rescaleSlope);
		// temporalPosition is the one field here that no read method defaults, so this call relies
		// on getTemporalPositionIdentifier returning non-null.
		final boolean matchesTemporal = this.temporalPosition
				.equals(imc.temporalPosition);
		final boolean matchesScanOptions = this.scanOptions
				.equals(imc.scanOptions);
		return matchesContrast && matchesSequence && matchesRescale
				&& matchesTemporal && matchesScanOptions;
	}

	private static String formatFloat(final Float f) {
		// A null component prints as the word null, keeping the six slots of the orientation
		// string in place.
		if (f == null) {
			return "null";
		}
		// Float.toString may use an exponent; passing it through BigDecimal writes small exponents
		// in plain form, so 1.0E-5 becomes 0.000010.
		String s = new String(new BigDecimal(Float.toString(f.floatValue()))
				.toString());
		// Maximum of 8 chars
		s = s.substring(0, (s.length() < 8) ? s.length() : 8);
		// Cutting at 8 characters truncates without rounding and counts the sign, so 0.70710677
		// becomes 0.707106 and -0.70710677 becomes -0.70710.
		return s;
	}
}
