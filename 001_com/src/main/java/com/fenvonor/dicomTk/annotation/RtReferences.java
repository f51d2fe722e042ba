/*
 * Finds the SOP instance UIDs that an RT Plan, RT Dose or RT Structure Set object references. The
 * UIDs are returned as the keys of a Hashtable whose values are empty strings. getReferencedUids
 * chooses the sequence by the object's class. For a plan it reads the referenced structure sets,
 * for a dose the referenced plans. For a structure set it reads the contour image sequence inside
 * the module reached through RT_REFERENCE_TAGS. collectReferencedUids then walks that sequence
 * item by item. Any other object, or a parse failure in getReferencedUidsFromBytes, gives an empty
 * table.
 */
package com.fenvonor.dicomTk.annotation;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.SopClassUids;
import com.fenvonor.dicomTk.keyobject.ReferencedInstance;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Hashtable;
import java.util.Vector;

/** Collects the SOP instance UIDs referenced by RT Plan, RT Dose and RT Structure Set objects.
 */
public class RtReferences {

	private static Logger LOG = LoggerFactory.getInstance("RT");

	/**
	 * The three sequence tags, in this order, that the structure-set branch passes to
	 * getDicomModuleFromSequence to reach the module holding the contour image sequence.
	 */
	public static final Vector<DicomTag> RT_REFERENCE_TAGS;

	static {
		RT_REFERENCE_TAGS = new Vector<DicomTag>();
		RT_REFERENCE_TAGS.add(DicomTagNames.TAG_referencedFrameOfReferenceSequence);
		RT_REFERENCE_TAGS.add(DicomTagNames.TAG_rtReferencedStudySequence);
		RT_REFERENCE_TAGS.add(DicomTagNames.TAG_rtReferencedSeriesSequence);
	}


	/**
	 * Exact string match against three fixed SOP class UIDs; null or any other value gives false.
	 */
	public static boolean isReferencingSopClass(String sopClassUid) {

		if (sopClassUid == null) return false;

		if ("1.2.840.10008.5.1.4.1.1.481.2".equals(sopClassUid))  return true;
		if ("1.2.840.10008.5.1.4.1.1.481.5".equals(sopClassUid))  return true;
		if ("1.2.840.10008.5.1.4.1.1.481.3".equals(sopClassUid))  return true;

		return false;
	}

	/**
	 * Parse errors are logged to the caller's logger, not LOG, and give an empty table. A caller
	 * therefore cannot tell a failure apart from an object with no references.
	 */
	public static Hashtable<String, String> getReferencedUidsFromBytes(byte[] data, Logger log) {
		try {
			DicomObject obj = new DicomObject(data);
			return getReferencedUids(obj);
		}
		catch (Exception ex) {
			log.warn("Error while parsing DicomObject", ex);
		}
		return new Hashtable();
	}

	public static Hashtable<String, String> getReferencedUids(DicomObject dicObj) throws Exception {

		if(SopClassUids.isRtPlan(dicObj)) {

			if (LOG.debugIsEnabled())
				LOG.debug("getting RT referenced SOP instance UIDs for RT Plan object");

			return collectReferencedUids(dicObj, DicomTagNames.TAG_referencedStructureSetSequence);
		}

		else if (SopClassUids.isRtDose(dicObj)) {

			 if (LOG.debugIsEnabled())
				 LOG.debug("getting RT referenced SOP instance UIDs for RT Dose object");

			 return collectReferencedUids(dicObj, DicomTagNames.TAG_referencedRTPlanSequence);
		}

		else if (SopClassUids.isRtStructureSet(dicObj)) {

			if (LOG.debugIsEnabled())
				LOG.debug("getting RT referenced SOP instance UIDs for RT Structure Set object");

			// Index 0 asks for the first matching item.
			DicomModule mod = dicObj.getDicomModuleFromSequence(RT_REFERENCE_TAGS, 0);

			// When no module is found, control falls through to the non-RT debug message and an
			// empty table.
			if(mod != null)
				return collectReferencedUids(mod, DicomTagNames.TAG_contourImageSequence );
		}

		if (LOG.debugIsEnabled())
			LOG.debug("could not get RT referenced SOP instance UIDs. object is not RT");

		return new Hashtable();
	}



	public static Hashtable<String, String> collectReferencedUids(DicomModule mod, DicomTag sqTag) throws InvalidDataException {

		Hashtable<String, String> result = new Hashtable<String, String>();

		// The sequence is read from the module's element list.
		DicomSequence seq = new DicomSequence(sqTag, mod.getDicomElementList());

		int i = 0;
		int nItems = seq.count();
		while (i < nItems) {
			ReferencedInstance ri = new ReferencedInstance(seq.getModule(i));

			String sopInstUid = ri.getSopInstanceUid();
			// Items without a UID are skipped. Because UIDs are keys, a UID listed twice appears
			// once.
			if(sopInstUid != null)
				result.put(sopInstUid, "");

			i++;
		}

		return result;
	}


}
