/*
 * Wraps a parsed DICOM module as a radiotherapy plan and reads plan attributes from it. Text
 * attributes come back as empty strings when missing, and nested sequences (beams, their control
 * points, referenced beams) come back as DicomModuleList wrappers or null. getISOCenterObjects
 * walks every beam and then each of its control points, turning each control point into an
 * RTPlanBeam that holds its isocenter position and surface entry point. The first referenced
 * structure set UID is looked up through RTUtils and kept in a field, so later calls return it
 * without another lookup.
 */
package com.fenvonor.dicomTk.rt;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;

import java.util.Enumeration;
import java.util.Vector;

public class RTPlan extends DicomObject {

	/**
	 * Static, so it is shared by every instance and by main; debug calls are wrapped in
	 * debugIsEnabled checks so their message strings are only built when debug output is on.
	 */
	protected static final Logger logger = LoggerFactory.getInstance("RT");

	public DicomInformation getDicomInformation() {
		return dicomInformation;
	}

	/**
	 * Stored exactly as passed to the constructor, with no null check; main passes null here.
	 */
	private final DicomInformation dicomInformation;

	public RTPlan(DicomModule dicomModule,
			final DicomInformation dicomInformation) {

		super(dicomModule);

		this.dicomInformation = dicomInformation;

	}

	public String getLabel() {
		// A missing label yields "" rather than null, so callers can display or compare it without
		// a null check; the next four getters follow the same rule.
		String label = getString(DicomTagNames.TAG_rtPlanLabel);
		if (label == null) {
			label = "";
		}
		return label;
	}

	public String getName() {
		String name = getString(DicomTagNames.TAG_rtPlanName);
		if (name == null) {
			name = "";
		}
		return name;
	}

	public String getDescription() {
		String description = getString(DicomTagNames.TAG_rtPlanDescription);
		if (description == null) {
			description = "";
		}
		return description;
	}

	public String getDate() {
		String date = getString(DicomTagNames.TAG_rtPlanDate);
		if (date == null) {
			date = "";
		}
		return date;
	}

	public String getTime() {
		String time = getString(DicomTagNames.TAG_rtPlanTime);
		if (time == null) {
			time = "";
		}
		return time;
	}

	public String getGeometry() {
		// Unlike the text getters above, this returns null when the geometry element is absent.
		return getString(DicomTagNames.TAG_rtPlanGeometry);
	}

	public boolean isGeometryPatient() {
		// The literal is on the left of equals, so a null geometry gives false instead of
		// throwing.
		if ("PATIENT".equals(getGeometry())) {
			return true;
		}
		return false;
	}

	public DicomModule getFractionGroupSequence() {
		return getDicomModuleFromSequence(DicomTagNames.TAG_fractionGroupSequence);
	}


	/**
	 * Returns the ReferencedBeamSequence from the given FractionGroupSequence.
	 *
	 * @param fractionGroupSequenceItem
	 * @return
	 */
	public DicomModuleList getReferencedBeamSequence(DicomModule fractionGroupSequenceItem) {
		// Returns null, not an empty list, when the element is absent, so callers have to check
		// for null before iterating.
		if (fractionGroupSequenceItem.existsDicomElement(DicomTagNames.TAG_referencedBeamSequence)) {
			return new DicomModuleList(
					(ValueRepSQ) fractionGroupSequenceItem
					.getDicomElement(DicomTagNames.TAG_referencedBeamSequence));
		}
		return null;
	}

	/**
	 * Returns the ControlPointSequence from the given BeamSequence.
	 *
	 * @param beamSequenceItem
	 * @return
	 */
	public DicomModuleList getControlPointSequence(DicomModule beamSequenceItem) {
		// A null result here means the beam has no control points; getISOCenterObjects checks for
		// it and skips that beam.
		if (beamSequenceItem.existsDicomElement(DicomTagNames.TAG_controlPointSequence)) {
			return new DicomModuleList(
					(ValueRepSQ) beamSequenceItem
					.getDicomElement(DicomTagNames.TAG_controlPointSequence));
		}
		return null;
	}

	public DicomModuleList getBeamSequence() {
		// Reads the beam sequence from this plan's own elements, and returns null when the plan
		// has none.
		if (this.existsDicomElement(DicomTagNames.TAG_beamSequence)) {
			return new DicomModuleList(
					(ValueRepSQ) this
					.getDicomElement(DicomTagNames.TAG_beamSequence));
		}
		return null;
	}

	/**
	 * Gets the isocenter position from the given control point sequence item.
	 *
	 * @param controlPointSeqenceItem The control point sequence item the isocenter position is read from
	 *
	 * @return The isocenter position values, or null if the element is missing
	 * @throws InvalidDataException
	 */
	public double[] getIsoCenterPosition(DicomModule controlPointSeqenceItem)
	throws InvalidDataException {
		ValueRepDS currentElement = (ValueRepDS) controlPointSeqenceItem
		.getDicomElement(DicomTagNames.TAG_isocenterPosition);
		// A missing element gives null, so a control point without an isocenter still produces an
		// RTPlanBeam, with a null position.
		if (currentElement == null) {
			return null;
		} else {
			return currentElement.getDoubleArray();
		}
	}

	/**
	 * Gets the surface entry point from the given control point sequence item.
	 *
	 * @param controlPointSeqenceItem The control point sequence item the surface entry point is read from
	 *
	 * @return The surface entry point values, or null if the element is missing
	 * @throws InvalidDataException
	 */
	public double[] getSurfaceEntryPoint(DicomModule controlPointSeqenceItem)
	throws InvalidDataException {
		ValueRepDS currentElement = (ValueRepDS) controlPointSeqenceItem
		.getDicomElement(DicomTagNames.TAG_surfaceEntryPoint);
		// Same null handling as the isocenter lookup: a missing surface entry point leaves that
		// field of the RTPlanBeam null.
		if (currentElement == null) {
			return null;
		} else {
			return currentElement.getDoubleArray();
		}
	}

	/**
	 * Reads the referenced SOP Instance UID from the ContourImageSequence of the given ContourSequenceItem.
	 *
	 * @param contourSequenceItem
	 * @return
	 * @throws InvalidDataException
	 */
	public static String getSOPInstanceUID(DicomModule contourSequenceItem)
	throws InvalidDataException {
		DicomModule contourImage = contourSequenceItem.getDicomModuleFromSequence(
				DicomTagNames.TAG_contourImageSequence);
		// Only the module that getDicomModuleFromSequence returns is read. If there is none, the
		// result is null without looking up the UID at all.
		if (contourImage != null) {
			return contourImage.getString(DicomTagNames.TAG_referencedSOPInstanceUID);
		}
		return null;
	}


	public java.util.Vector getISOCenterObjects()
	throws Exception {

		if (logger.debugIsEnabled())
			logger.debug("RTPlan.getISOCenterObjects()");

		// The result is always a Vector, never null. It stays empty when the plan has no beam
		// sequence.
		Vector returnValue = new Vector();

		DicomModuleList beamSequence = this.getBeamSequence();

		if (beamSequence == null) {
			return returnValue;
		}

		int size = beamSequence.getNumberOfItems();

		// One entry is added per control point, not per beam. For example, two beams with 3 and 2
		// control points give 5 RTPlanBeam entries, and a beam with no control point sequence adds
		// nothing.
		for (int i = 0; i < size; i++) {

			DicomModule beamSequenceItem = beamSequence.getModuleAt(i);

			DicomModuleList controlPointSequence = this.getControlPointSequence(beamSequenceItem);

			if (controlPointSequence != null)
			{
				int sizeControlPoint = controlPointSequence.getNumberOfItems();

				if (logger.debugIsEnabled())
					logger.debug("getISOCenterObjects() - controlPointSequence size: "
							+ sizeControlPoint);

				for (int j = 0; j < sizeControlPoint; j++) {
					DicomModule controlPointSequenceItem = controlPointSequence
					.getModuleAt(j);
					returnValue.add(this.getRTPlanBeam(controlPointSequenceItem));
				}

			}
		}

		return returnValue;
	}


	public RTPlanBeam getRTPlanBeam(DicomModule controlPointSequenceItem) throws Exception {
		RTPlanBeam rtPlanBeam = new RTPlanBeam();
		// Each getter may return null, and both values come from the same control point item.
		rtPlanBeam.setIsoCenterPosition(getIsoCenterPosition(controlPointSequenceItem));
		rtPlanBeam.setSurfaceEntryPoint(getSurfaceEntryPoint(controlPointSequenceItem));
		return rtPlanBeam;
	}


	/**
	 * Holds the result of the first successful lookup. Null or "" both count as not cached, so a
	 * failed or empty lookup is retried on the next call.
	 */
	String firstRefStructureSetSOPInstanceUID; // cached after the first lookup
	public String getFirstReferencedStructureSetSOPInstanceUID() {
		if (firstRefStructureSetSOPInstanceUID != null
				&& !firstRefStructureSetSOPInstanceUID.equals("") )
			return firstRefStructureSetSOPInstanceUID;

		Enumeration e;
		try {

			// Takes the keys of the map that RTUtils builds for this plan. Any exception from that
			// call is logged at debug level only and turns into a null result, and it is not
			// cached.
			e = RTUtils.getReferencedSOPInstanceUIDs(this).keys();

		} catch (Exception e1) {
			if (logger.debugIsEnabled())
				logger.debug("Error while getting referenced StructureSet UID "+e1);
			return null;
		}

		if (!e.hasMoreElements())
			return null;

		// Only the first key the enumeration yields is kept; any other referenced UIDs are
		// ignored.
		firstRefStructureSetSOPInstanceUID = (String)e.nextElement();
		return firstRefStructureSetSOPInstanceUID;

	}


	/**
	 * Reads a DICOM file from a fixed local path, dumps it to the console and wraps it with no
	 * DicomInformation. It then logs the count and each RTPlanBeam through its toString, and logs
	 * any exception at error level.
	 */
	public static void main (String[] argv) {
		try {
			byte fileBytes[]=FileAccess.getFileLocal("d:/dokumente/rt/testcase/DICOM/PA000001/ST000001/SE000002/IM000001");
			DicomObject dicomObject=new DicomObject(fileBytes);
			dicomObject.dumpToConsole();
			RTPlan set=new RTPlan(dicomObject,null);
			java.util.Vector x = set.getISOCenterObjects();
			if (logger.debugIsEnabled())
				logger.debug("main(java.lang.String[]) - ###### "+x.size());
			for (int i=0;i<x.size();i++) {
				if (logger.debugIsEnabled())
					logger.debug("main(java.lang.String[]) - I: "+ x.elementAt(i));
			}
		}
		catch (Exception ex) {
			logger.error("main(java.lang.String[])", ex);
		}
	}

}
