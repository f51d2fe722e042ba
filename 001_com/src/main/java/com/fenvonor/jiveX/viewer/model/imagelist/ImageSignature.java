/*
 * Gathers DICOM attributes of a loaded image into fields that can be compared directly. The
 * constructor runs one loader per attribute, and most loaders store "" or -1.0 when a value is
 * absent. Multi-valued strings, byte dumps and float positions are turned into text for exact
 * comparison. equals requires every field to match exactly, except the angle, which may differ by
 * up to 50. hashCode leaves the angle out, so equal signatures still share a hash.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DoubleElement;
import com.fenvonor.dicomTk.data.FloatElement;
import com.fenvonor.dicomTk.data.UnknownElement;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.math.BigDecimal;

/**
 * Holds DICOM attributes by which images are compared.
 */
public class ImageSignature {
	
	private static final Logger logger = LoggerFactory.getInstance("jx.vb.imageviewer");

	public static final String ECHO_TIME_KEY = "ECHO_TIME";

	/**
	 * Holds -1.0 when the element is absent, so two images both missing it compare equal.
	 */
	private Double echoTime;

	private Double repetitionTime;

	private String patientOrientation;
	private String contrastAgent;
	private String sequenceName;

	/**
	 * A hex byte list, a float dump or "", depending on the element's type.
	 */
	private String elementDump;

	private Double rescaleSlope;
	private String imageType;

	/**
	 * The temporal position identifier, or 1 when the image reports 16 or more temporal positions.
	 */
	private Integer temporalPosition;
	private Double angleValue;
	private String scanOptions;
	/**
	 * Six truncated coordinates joined by '/', or "" when there is no start X.
	 */
	private String planePositions;
	private String triggerTime;

	private String extraDump;

	/**
	 * Create signature for an already loaded image.
	 * Only for images that contains DICOM raw data.
	 *
	 * @param image the image
	 */
	public ImageSignature( DicomImage image ) {
		// 0018 0080 -- Repetition Time
		loadRepetitionTime( image );

		// 0018 0081 -- Echo Time
		loadEchoTime( image );

		// 0008,0008 -- Image Type
		loadImageType( image );

		// 0018,0010 -- ContrastAgent
		loadContrastAgent( image );

		// 0018,0024 -- Sequence Name
		loadSequenceName( image );

		// 0018,1060 -- Trigger Time
		loadTriggerTime( image );

		// 0020,0020 -- PatientOrientation
		loadPatientOrientation( image );

		// 0018,0022 -- Scan Options
		loadScanOptions( image );

		// 2001,1003 -- elementDump
		loadElementDump( image );

		// 0028,1053 -- Rescale Slope
		loadRescaleSlope( image );

		// temporal position
		loadTemporalPosition( image );

		// 0043,1030 -- extra field
		loadExtraDump( image );

		// plane positions
		loadPlanePositions( image );
		
		// angle
		loadAngle( image );
	}

	private void loadAngle( DicomImage image ) {
		// Starting at 0.0 keeps the angle comparable when the orientation code is not four
		// characters long, matches no rule, or its chosen axis is null.
		angleValue = 0.0;
		if (image.orientationCode != null && image.orientationCode.length() == 4){
			Float x = null;
			Float y = null;
			Float z = null;

			x = image.dicomObject.getImagePlaneModule().getAngleX();
			y = image.dicomObject.getImagePlaneModule().getAngleY();
			z = image.dicomObject.getImagePlaneModule().getAngleZ();

			// Only five codes set the angle. A matching code whose chosen axis is null keeps 0.0,
			// because no later branch tests the same code.
			if ("HPFA".equals(image.orientationCode) && z != null) {
				angleValue = z.doubleValue();
			} else if ("HLFR".equals(image.orientationCode) && z != null) {
				angleValue = z.doubleValue();
			} else if ("ALPR".equals(image.orientationCode) && x != null) {
				angleValue = x.doubleValue();
			} else if ("PLAR".equals(image.orientationCode) && z != null) {
				angleValue = z.doubleValue();
			} else if ("LPRA".equals(image.orientationCode) && y != null) {
				angleValue = y.doubleValue();
			}
			
		}
	}

	private void loadPlanePositions( DicomImage image ) {
		planePositions = "";
		Float x = null;
		Float y = null;
		Float z = null;

		x = image.dicomObject.getImagePlaneModule().getStartX();
		y = image.dicomObject.getImagePlaneModule().getStartY();
		z = image.dicomObject.getImagePlaneModule().getStartZ();
		Float x2 = null;
		Float y2 = null;
		Float z2 = null;

		// Only start X is checked, and formatFloat prints any other null coordinate as "null". For
		// example, start (1.5, 2, 3) and end (4, 5, 6) give "1.5/2.0/3.0/4.0/5.0/6.0".
		if (x != null) {
			x2 = image.dicomObject.getImagePlaneModule().getEndX();
			y2 = image.dicomObject.getImagePlaneModule().getEndY();
			z2 = image.dicomObject.getImagePlaneModule().getEndZ();
			planePositions = ImageSignature.formatFloat(x) + "/"
					+ ImageSignature.formatFloat(y) + "/"
					+ ImageSignature.formatFloat(z) + "/"
					+ ImageSignature.formatFloat(x2) + "/"
					+ ImageSignature.formatFloat(y2) + "/"
					+ ImageSignature.formatFloat(z2);
		}
	}

	private void loadExtraDump( DicomImage image ) {
		DicomElement e = image.dicomObject.getDicomElement( 0x431030L);
		if (e != null) {
			extraDump = e.valueDump() + "";
		} else {
			extraDump = "";
		}
	}

	private void loadTemporalPosition( DicomImage image ) {
		// With fewer than 16 positions the identifier is kept; at 16 or more every image gets 1,
		// so this field no longer separates them.
		if (image.dicomObject.getImageModule().getNumberOfTemporalPositions() < 0x10) {
			temporalPosition = image.dicomObject.getImageModule().getTemporalPositionIdentifier();
		} else {
			temporalPosition = 1;
		}
	}

	private void loadRescaleSlope( DicomImage image ) {
		rescaleSlope = image.dicomObject.getImageModule().getRescaleSlopeCorrect();
	}

	private void loadElementDump( DicomImage image ) {
		elementDump = "";
		DicomElement e = image.dicomObject.getDicomElement( 0x20011003L);
		if (e != null) {
			try {
				if (e instanceof UnknownElement) {
					byte[] bs = ((UnknownElement) e).getValueBytes();
					// Each byte is written as unpadded lower-case hex followed by ':', so bytes
					// 0x0A and 0xFF give "a:ff:".
					for (int i = 0; i < bs.length; i++) {
						int ii = bs[i] & 0xff;
						elementDump += Integer.toHexString( ii) + ":";
					}
				} else if (e instanceof DoubleElement) {
					// nothing to dump
				} else if (e instanceof FloatElement) {
					elementDump = e.valueDump();
				}
			} catch (Exception ex) {
				// A failure is logged and keeps whatever was dumped so far.
				logger.warn( "Some minor error occured: " + ex, ex );
			}
		}
	}

	private void loadScanOptions( DicomImage image ) {
		scanOptions = "";
		// Each value is followed by a backslash, so values A and B give "A\B\"; an absent element
		// gives "".
		CodeStringValue scanOptionsElement = (CodeStringValue) image.dicomObject.getDicomElement( BaseDicomTagNames.TAG_scanOptions);
		if (scanOptionsElement != null) {
			String[] scanOptionsValues = scanOptionsElement.getValues();
			if (scanOptionsValues != null) {
				for (int i = 0; i < scanOptionsValues.length; i++) {
					scanOptions += scanOptionsValues[i] + "\\";
				}
			}
		}
	}

	/**
	 * Joined the same way as the scan options.
	 */
	private void loadPatientOrientation( DicomImage image ) {
		patientOrientation = "";
		CodeStringValue patientOrientationElement = (CodeStringValue) image.dicomObject.getDicomElement( BaseDicomTagNames.TAG_patientOrientation);
		if (patientOrientationElement != null) {
			String[] patOrientationValues = patientOrientationElement.getValues();
			if (patOrientationValues != null) {
				for (int i = 0; i < patOrientationValues.length; i++) {
					patientOrientation += patOrientationValues[i] + "\\";
				}
			}
		}

	}

	private void loadTriggerTime( DicomImage image ) {
		triggerTime = image.dicomObject.getString(BaseDicomTagNames.TAG_triggerTime);
		// Absent strings become "" so the equals helpers can call equals without null checks.
		if (triggerTime == null) {
			triggerTime = "";
		}
	}

	private void loadSequenceName( DicomImage image ) {
		sequenceName = image.dicomObject.getString(BaseDicomTagNames.TAG_sequenceName);
		if (sequenceName == null) {
			sequenceName = "";
		}
	}

	private void loadContrastAgent( DicomImage image ) {
		contrastAgent = image.dicomObject.getString(BaseDicomTagNames.TAG_contrastBolusAgent);
		if (contrastAgent == null) {
			contrastAgent = "";
		}
	}

	private void loadImageType( DicomImage image ) {
		CodeStringValue imageTypeElement = (CodeStringValue) image.dicomObject.getDicomElement(BaseDicomTagNames.TAG_imageType);
		if (imageTypeElement != null) {
			imageType = imageTypeElement.valueDump();
		} else {
			imageType = "";
		}
	}

	private void loadEchoTime( DicomImage image ) {
		echoTime = image.dicomObject.getDouble(BaseDicomTagNames.TAG_echoTime);
		if (echoTime == null) {
			echoTime = -1.0;
		}
	}

	private void loadRepetitionTime( DicomImage image ) {
		repetitionTime = image.dicomObject.getDouble(BaseDicomTagNames.TAG_repetitionTime);
		if (repetitionTime == null) {
			repetitionTime = -1.0;
		}
	}
	
	/**
	 * Any field added to equals must also be mixed in here, keeping the fixed 31-multiplier order.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((contrastAgent == null) ? 0 : contrastAgent.hashCode());
		result = prime * result
				+ ((elementDump == null) ? 0 : elementDump.hashCode());
		result = prime * result
				+ ((echoTime == null) ? 0 : echoTime.hashCode());
		result = prime * result
				+ ((planePositions == null) ? 0 : planePositions.hashCode());
		result = prime * result
				+ 0; // angleValue is matched with a tolerance in equals, so it does not contribute here
		result = prime * result
				+ ((imageType == null) ? 0 : imageType.hashCode());
		result = prime
				* result
				+ ((patientOrientation == null) ? 0 : patientOrientation
						.hashCode());
		result = prime
				* result
				+ ((repetitionTime == null) ? 0 : repetitionTime.hashCode());
		result = prime * result
				+ ((rescaleSlope == null) ? 0 : rescaleSlope.hashCode());
		result = prime * result
				+ ((scanOptions == null) ? 0 : scanOptions.hashCode());
		result = prime * result
				+ ((sequenceName == null) ? 0 : sequenceName.hashCode());
		result = prime * result
				+ ((extraDump == null) ? 0 : extraDump.hashCode());
		result = prime
				* result
				+ ((temporalPosition == null) ? 0 : temporalPosition.hashCode());
		result = prime * result
				+ ((triggerTime == null) ? 0 : triggerTime.hashCode());
		return result;
	}

	public boolean equals(final Object obj) {
		if( !(obj instanceof ImageSignature) ) return false;
		
		final ImageSignature o = (ImageSignature) obj;
		// angleValue is never null after construction, because loadAngle starts from 0.0.
		final double angleDiff = Math.abs(this.angleValue.doubleValue()-o.angleValue.doubleValue());
		
		// The groups are joined with &&, so later groups are skipped once one differs.
		boolean result = this.sameElementDumps(o) && this.sameAcquisitionTiming(o)
					&& this.sameOrientation(o) && this.sameProtocol(o);
		
		if( result ) {
			// Differences up to and including 50 pass: angles 10 and 60 match, while 10 and 60.5
			// do not.
			result = !(angleDiff > 50.0);
		}
		
		return result;
	}


	private boolean sameAcquisitionTiming( ImageSignature o ) {

		// The loaders substitute -1.0 or "" for absent values here.
		final boolean consistentRepetitionTime = repetitionTime.equals(o.repetitionTime);	
		final boolean consistentEchoTime = echoTime.equals(o.echoTime);
		final boolean consistentImageType = imageType.equals(o.imageType);
		final boolean consistentTriggerTime = triggerTime.equals(o.triggerTime);
		
		return (consistentRepetitionTime && consistentEchoTime && consistentTriggerTime && consistentImageType);
	}


	private boolean sameElementDumps( ImageSignature o ) {
		
		final boolean hasSameElementDump = elementDump.equals(o.elementDump); 
		final boolean hasSameExtraDump = extraDump.equals(o.extraDump);
		
		return hasSameElementDump && hasSameExtraDump;
	}


	private boolean sameOrientation( ImageSignature o ) {
		final boolean consistentOrientations = patientOrientation.equals(o.patientOrientation);
		final boolean consistentPlanePositions = planePositions.equals(o.planePositions);
		
		return consistentOrientations && consistentPlanePositions;
	}


	private boolean sameProtocol( ImageSignature o ) {
		
		final boolean consistentConstrastAgent = contrastAgent.equals(o.contrastAgent);
		final boolean consistentSequenceName = sequenceName.equals(o.sequenceName);
		final boolean consistentRescaleSlope = rescaleSlope.equals(o.rescaleSlope);
		final boolean consistentTemporalPosition = temporalPosition.equals(o.temporalPosition);
		final boolean consistentScanOptions = scanOptions.equals(o.scanOptions);
		
		
		final boolean result = consistentConstrastAgent && consistentSequenceName && consistentRescaleSlope && consistentTemporalPosition && consistentScanOptions;
		return result;
	}
	
	
	/**
	 * Goes through BigDecimal and keeps at most eight characters, truncating rather than rounding:
	 * 123.45678f gives "123.4567".
	 */
	private static String formatFloat(Float f) {
		if (f == null) {
			return "null";
		}
		String s = (new BigDecimal(f.toString())).toString();
		return s.substring( 0, s.length()<8?s.length():8 );
	}

}
