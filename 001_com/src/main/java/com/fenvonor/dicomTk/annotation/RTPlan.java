/*
 * Wraps a DICOM RT plan module and reads its plan attributes, beam sequence and control point
 * sequences. getIsoCenterObjects walks every beam, then each beam's control points, and turns each
 * control point into an IsoCenterPoint through getIsoCenterPoint, which reads the isocenter and
 * surface entry point values. The DicomImage model passed to the constructor is used only by
 * getImages. The referenced structure set UID is cached in a field after the first successful
 * lookup.
 */
package com.fenvonor.dicomTk.annotation;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.dicomTk.model.ImageCollection;

import java.util.Enumeration;
import java.util.Vector;

public class RTPlan extends DicomObject {
	protected static final Logger logger =  LoggerFactory.getInstance("RT");
	/**
	 * Set once in the constructor and may be null, as main passes; getImages checks for that.
	 */
	private final DicomImage model;

	
	/**
	 * @return Returns the model.
	 */
	public DicomImage getModel() {
		return model;
	}

	
	public RTPlan (DicomModule dicomObject, DicomImage model) {
		super (dicomObject);
		this.model = model;
	}

	// RT plan attributes
	public String getPlanLabel() {
		String label = this.getString(DicomTagNames.TAG_rtPlanLabel);
		// A missing label becomes an empty string so callers can display it without a null check;
		// name, description, date and time below follow the same rule.
		if (label == null) label = "";
		return label;
	}

	public String getPlanName() {
		String name = this.getString(DicomTagNames.TAG_rtPlanName);
		if (name == null) name = "";
		return name;
	}
	
	public String getPlanDescription() {
		String desc = this.getString(DicomTagNames.TAG_rtPlanDescription);
		if (desc == null) desc = "";
		return desc;
	}
	
	public String getPlanDate() {
		String d = this.getString(DicomTagNames.TAG_rtPlanDate);
		if (d == null) d = "";
		return d;
	}

	public String getPlanTime() {
		String t = this.getString(DicomTagNames.TAG_rtPlanTime);
		if (t == null) t = "";
		return t;
	}

	public String getPlanGeometry() {
		// Unlike the other attribute getters, there is no empty-string default: this returns null
		// when the tag is absent.
		return this.getString(DicomTagNames.TAG_rtPlanGeometry);
	}

	public boolean isPatientGeometry() {
		boolean b = false;
		// The comparison is exact and case-sensitive, and a null geometry yields false because
		// equals is called on the literal.
		if ("PATIENT".equals(getPlanGeometry())) {
			b = true;
		}
		return b;
	}
	
	public DicomModule getFractionGroup() {
		return this.getDicomModuleFromSequence(DicomTagNames.TAG_fractionGroupSequence);
	}
	
	public DicomSequence getReferencedBeams (DicomModule fractionGroup) {
		// Each sequence getter builds a new DicomSequence around the SQ element on every call and
		// returns null when the element is absent, so callers must null-check.
		if (fractionGroup.existsDicomElement(DicomTagNames.TAG_referencedBeamSequence))
			return new DicomSequence((ValueRepSQ)fractionGroup.getDicomElement(DicomTagNames.TAG_referencedBeamSequence));
		return null;
	}

	public DicomSequence getControlPoints (DicomModule beam) {
		if (beam.existsDicomElement(DicomTagNames.TAG_controlPointSequence))
			return new DicomSequence((ValueRepSQ)beam.getDicomElement(DicomTagNames.TAG_controlPointSequence));
		return null;
	}

	
	/**
	 * @return beam sequence of this object, may be null.
	 */
	public DicomSequence getBeams () {
		if (this.existsDicomElement(DicomTagNames.TAG_beamSequence))
			return new DicomSequence((ValueRepSQ)getDicomElement(DicomTagNames.TAG_beamSequence));
		return null;

	}
	
	/**
	 * @return isocenter, may be null.
	 * @throws InvalidDataException
	 */
	public double [] getIsocenterPosition (DicomModule controlPoint) throws InvalidDataException {
		// An absent element gives null; the cast expects the element to be a DS value.
		ValueRepDS ds = (ValueRepDS)controlPoint.getDicomElement(DicomTagNames.TAG_isocenterPosition);
		return ds == null? null: ds.getDoubleArray();
	}



	public double [] getSurfaceEntryPoint (DicomModule controlPoint) throws InvalidDataException {
		ValueRepDS ds = (ValueRepDS)controlPoint.getDicomElement(DicomTagNames.TAG_surfaceEntryPoint);
		return ds == null? null: ds.getDoubleArray();
	}


	
	/**
	 * @return a list of {@link IsoCenterPoint}s, empty if there is no beam sequence.
	 * @throws Exception
	 */
	public java.util.Vector getIsoCenterObjects () throws Exception {
		if (logger.debugIsEnabled()) logger.debug("RTPlan.getISOCenterObjects()");
		java.util.Vector v = new java.util.Vector();
		DicomSequence beamSequence = this.getBeams();
		// With no beam sequence the result is an empty Vector, not null.
		if (beamSequence == null)	return v;
		
		int units = beamSequence.getItemCount();
		for (int i = 0; i < units; i++) {
			DicomSequence controlPointSeq = this.getControlPoints(beamSequence.getModule(i));
			// Beams without control points are skipped and add nothing.
			if (controlPointSeq == null)
				continue;
			int size = controlPointSeq.getItemCount();
			if (logger.debugIsEnabled()) logger.debug("getISOCenterObjects() - controlPointSequence size: " + size);
			for (int j = 0; j < size; j++) {
				DicomModule controlPoint = controlPointSeq.getModule(j);
				// One entry per control point, in beam order; for example, two beams with 3 and 1
				// control points give 4 entries.
				IsoCenterPoint p = getIsoCenterPoint(controlPoint);
				v.add(p);
			}
		}
		return v;
	}
	
	/**
	 * @param controlPoint
	 * @return the IsoCenterPoint contained in controlPoint.
	 * @throws Exception
	 */
	public IsoCenterPoint getIsoCenterPoint(DicomModule controlPoint)
			throws Exception {
		IsoCenterPoint p = new IsoCenterPoint();
		// Either value is null when its tag is absent from that control point.
		p.setIsoCenter(getIsocenterPosition(controlPoint));
		p.setSurfaceEntryPoint(getSurfaceEntryPoint(controlPoint));
		return p;
	}
		
	public static String getContourImageReferenceUid(DicomModule dicomObject) throws InvalidDataException {
		String uid = null;
		// uid stays null when the contour image sequence yields no module.
		DicomModule cis = dicomObject.getDicomModuleFromSequence(DicomTagNames.TAG_contourImageSequence);
		if (cis != null)
			uid = cis.getString(DicomTagNames.TAG_referencedSOPInstanceUID);
		return uid;
	}
	
	/**
	 * Package-visible cache; a null or empty value makes each call repeat the lookup.
	 */
	String referencedStructureSetUid;
	public String getReferencedStructureSetUidValue(){
		if(referencedStructureSetUid == null || referencedStructureSetUid.equals("")){
			Enumeration enumRefStructureSets;
			try{
				// Any exception during the lookup is logged at debug level, and the method returns
				// null without caching anything.
				enumRefStructureSets = RtReferences.getReferencedUids(this).keys();
			}catch(Exception e){
				if(logger.debugIsEnabled())logger.debug("Error while getting referenced StructureSet UID " + e);
				return null;
			}
			// The first key the enumeration yields is taken as the UID and cached.
			referencedStructureSetUid = (String)enumRefStructureSets.nextElement();
		}
		return referencedStructureSetUid;
	}
	
	/**
	 * simple test driver
	 */
	public static void main (String [] args) {
		try {
			// Reads a fixed local file; any failure is only logged.
			byte [] bytes = FileAccess.getFileLocal("d:/dokumente/rt/testcase/DICOM/PA000001/ST000001/SE000002/IM000001");
			DicomObject dicomObject = new DicomObject(bytes);
			dicomObject.dumpToConsole();
			// A null model means getImages on this instance returns an empty collection.
			RTPlan x = new RTPlan(dicomObject, null);
			Vector v = x.getIsoCenterObjects();
			if (logger.debugIsEnabled()) logger.debug("main(java.lang.String[]) - ###### " + v.size());
			for (int i = 0; i < v.size(); i++) {
				if (logger.debugIsEnabled()) logger.debug("main(java.lang.String[]) - I: " + v.elementAt(i));
			}
		} catch (Exception e) {
			logger.error("main(java.lang.String[])", e);
		}
	}

	/**
	 * The viewer images of this plan: the image model it was created with, none when it has no
	 * model.
	 */
	public ImageCollection getImages() {
		ImageCollection images = new ImageCollection();
		// Each link of the chain is checked, so a missing model, state model or DICOM information
		// yields an empty collection rather than an exception.
		if (model != null && model.getImageStateModel() != null && model.getImageStateModel().getDicomInformation() != null) {
			// Adds the single DICOM information object without sorting.
			images.addImageNoSort(model.getImageStateModel().getDicomInformation());
		}
		return images;
	}
}
