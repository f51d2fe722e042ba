/*
 * Identifies RT objects and collects the SOP instance UIDs they reference. The DicomObject
 * overload picks the sequence to read by object type: an RT Plan reads its referenced structure
 * set sequence and an RT Dose its referenced RT plan sequence. A structure set first walks
 * refHierarchy down to a nested module and reads that module's contour image sequence. Each match
 * ends in the DicomModule overload, which turns the sequence items into a Hashtable used as a set.
 * The byte[] overload parses the stream first and swallows any failure.
 */
package com.fenvonor.dicomTk.rt;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.keyimage.ReferencedSOPSequenceItem;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Hashtable;
import java.util.Vector;

public class RTUtils {
	private static Logger logger = LoggerFactory.getInstance("RT");

	/**
	 * Sequence tags from outer to inner, passed to getDicomModuleFromSequence with index 0 to
	 * reach the module holding the contour image sequence; the vector is public and mutable, so
	 * adding or reordering tags changes the structure set lookup below.
	 */
	public static final Vector<DicomTag> refHierarchy = new Vector<>();

	static {
		refHierarchy.add(DicomTagNames.TAG_referencedFrameOfReferenceSequence);
		refHierarchy.add(DicomTagNames.TAG_rtReferencedStudySequence);
		refHierarchy.add(DicomTagNames.TAG_rtReferencedSeriesSequence);
	}

	public static boolean isRTSOPClassUID(final String sopClassUID) {
		if (sopClassUID == null)
			return false;

		// RT Dose, RT Plan, RT Structure Set
		if ("1.2.840.10008.5.1.4.1.1.481.2".equals(sopClassUID))
			return true;
		else if ("1.2.840.10008.5.1.4.1.1.481.5".equals(sopClassUID))
			return true;
		else if ("1.2.840.10008.5.1.4.1.1.481.3".equals(sopClassUID))
			return true;
		else
			return false;
	}

	/**
	 * Uses the logger passed as an argument, not the class logger; on any exception, including a
	 * stream that cannot be parsed, it logs a warning and returns an empty table instead of
	 * throwing.
	 */
	public static Hashtable<String, String> getReferencedSOPInstanceUIDs(final byte[] stream, final Logger logger) {
		try {
			final DicomObject dicomObject = new DicomObject(stream);
			return getReferencedSOPInstanceUIDs(dicomObject);
		}
		catch (final Exception e) {
			logger.warn("Error while parsing DicomObject", e);
		}
		return new Hashtable<String, String>();
	}

	public static Hashtable<String, String> getReferencedSOPInstanceUIDs(final DicomObject dicomObject)
			throws Exception {
		// Checks run in the order plan, dose, structure set, and the first match decides; any
		// other object, or a structure set whose nested module is missing, gets an empty table.
		if (AbstractSyntaxNames.isRTPlan(dicomObject)) {
			if (logger.debugIsEnabled())
				logger.debug("getting RT referenced SOP instance UIDs for RT Plan object");
			return getReferencedSOPInstanceUIDs(dicomObject, DicomTagNames.TAG_referencedStructureSetSequence);
		}
		if (AbstractSyntaxNames.isRTDose(dicomObject)) {
			if (logger.debugIsEnabled())
				logger.debug("getting RT referenced SOP instance UIDs for RT Dose object");
			return getReferencedSOPInstanceUIDs(dicomObject, DicomTagNames.TAG_referencedRTPlanSequence);
		}
		if (AbstractSyntaxNames.isRTStructureSet(dicomObject)) {
			if (logger.debugIsEnabled())
				logger.debug("getting RT referenced SOP instance UIDs for RT Structure Set object");
			final DicomModule contourImageSequence = dicomObject.getDicomModuleFromSequence(refHierarchy, 0);
			if (contourImageSequence != null) {
				return getReferencedSOPInstanceUIDs(contourImageSequence, DicomTagNames.TAG_contourImageSequence);
			}
		}
		if (logger.debugIsEnabled())
			logger.debug("could not get RT referenced SOP instance UIDs. object is not RT");
		return new Hashtable<String, String>();
	}

	/**
	 * Returns list of referenced SOP instance UIDs found in the given sequence.
	 * 
	 * @param dicomObject
	 *            Module holding the referenced sequence
	 * @param sqTag
	 *            tag of the sequence holding the referenced SOP items
	 * @return list of referenced SOP instance UIDs
	 * @throws InvalidDataException
	 */
	public static Hashtable<String, String> getReferencedSOPInstanceUIDs(final DicomModule dicomObject,
			final DicomTag sqTag) throws InvalidDataException {
		final Hashtable<String, String> referencedSOPInstanceUIDList = new Hashtable<String, String>();
		final DicomModuleList list = new DicomModuleList(sqTag, dicomObject.getDicomElementList());
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			final ReferencedSOPSequenceItem item = new ReferencedSOPSequenceItem(list.getModuleAt(i));
			final String referencedSOPInstanceUID = item.getReferencedSOPInstanceUID();
			// Keys are the UIDs and each value is an empty string, so a UID referenced by several
			// items appears once and items without a UID are skipped.
			if (referencedSOPInstanceUID != null) {
				referencedSOPInstanceUIDList.put(referencedSOPInstanceUID, "");
			}
		}
		return referencedSOPInstanceUIDList;
	}
}
