/*
 * Builds and reads SOP instance references held in two sequences of a DICOM object: one for series
 * in the current study and one for studies containing other referenced instances. Each sequence
 * list is created on first access and cached in a field, and every add, read and check goes
 * through that accessor. Read methods turn a sequence into a vector of typed items, skipping any
 * index that raises NoValidValueIndexException. The search and validity checks work on those
 * vectors.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.SOPInstanceReferenceMacro;
import com.fenvonor.dicomTk.macro.SeriesInstanceReferenceMacro;
import com.fenvonor.dicomTk.sequence.items.ReferencedSeriesSequenceItem;
import com.fenvonor.dicomTk.sequence.items.StudiesContaingOtherReferencedItem;

import java.util.Vector;

public class CommonInstanceReferenceModule extends DicomObject {

	/**
	 * Created lazily by getReferencedSeriesSequence and null until then, so other code reads it
	 * only through that method.
	 */
	private DicomModuleList referencedSeriesSequence;
	/**
	 * Same lazy creation, through getStudiesContainingOtherReferencedSequence.
	 */
	private DicomModuleList studiesContainingOtherReferencedSequence;

	public CommonInstanceReferenceModule() {
		super();
	}

	public CommonInstanceReferenceModule(DicomElementList dicomElementList) {
		super(dicomElementList);
	}

	public CommonInstanceReferenceModule(DicomModule dicomModule) {
		super(dicomModule);
	}

	/**
	 * Builds one referenced-series item from thisStudy and one other-study item from otherStudy.
	 * Both vectors must be non-empty, because firstElement on an empty Vector throws
	 * NoSuchElementException.
	 */
	public CommonInstanceReferenceModule(Vector<DicomObject> thisStudy, Vector<DicomObject> otherStudy) {
		super();
		// On InvalidDataException the constructor throws an IllegalArgumentException wrapping it.
		try {

			// This study
			ReferencedSeriesSequenceItem thisStudyReference = new ReferencedSeriesSequenceItem();
			// Each object contributes one SOP reference holding its instance UID and class UID.
			for (DicomObject dicomObject : thisStudy) {
				SOPInstanceReferenceMacro sopInstanceReferenceMacro = new SOPInstanceReferenceMacro();
				sopInstanceReferenceMacro.setReferencedSOPInstanceUID(dicomObject.getSOPCommonModule()
						.getSOPInstanceUID());
				sopInstanceReferenceMacro.setReferencedSOPClassUID(dicomObject.getSOPCommonModule()
						.getSOPClassUID());
				thisStudyReference.addSOPInstanceReferencedMacro(sopInstanceReferenceMacro);
			}
			// The series UID comes from the first object alone, so every reference in this item
			// sits under that series.
			thisStudyReference.setReferencedSeriesInstanceUID(thisStudy.firstElement()
					.getSeriesModule()
					.getSeriesInstanceUID());
			addReferencedSeriesSequenceItem(thisStudyReference);

			// Other study
			ReferencedSeriesSequenceItem otherStudyReference = new ReferencedSeriesSequenceItem();
			for (DicomObject dicomObject : otherStudy) {
				SOPInstanceReferenceMacro sopInstanceReferenceMacro = new SOPInstanceReferenceMacro();
				sopInstanceReferenceMacro.setReferencedSOPInstanceUID(dicomObject.getSOPCommonModule()
						.getSOPInstanceUID());
				sopInstanceReferenceMacro.setReferencedSOPClassUID(dicomObject.getSOPCommonModule()
						.getSOPClassUID());
				otherStudyReference.addSOPInstanceReferencedMacro(sopInstanceReferenceMacro);
			}
			otherStudyReference.setReferencedSeriesInstanceUID(otherStudy.firstElement()
					.getSeriesModule()
					.getSeriesInstanceUID());

			// The other study's references are wrapped twice: the series item goes into a
			// SeriesInstanceReferenceMacro, which goes into an item that also carries the study
			// UID of otherStudy's first object.
			SeriesInstanceReferenceMacro seriesInstanceReferenceMacro = new SeriesInstanceReferenceMacro();
			seriesInstanceReferenceMacro.addReferencedSeriesSequenceItem(otherStudyReference);

			StudiesContaingOtherReferencedItem otherReferencedItem = new StudiesContaingOtherReferencedItem();
			otherReferencedItem.setReferencedStudyInstanceUID(otherStudy.firstElement()
					.getStudyModule()
					.getStudyInstanceUID());
			otherReferencedItem.setSeriesInstanceReferenceMacro(seriesInstanceReferenceMacro);
			
			// After this constructor, each of the two sequences holds exactly one item.
			addStudiesContainingOtherReferencedInstancesSequenceItem(otherReferencedItem);

		} catch (InvalidDataException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void addReferencedSeriesSequenceItem(
			ReferencedSeriesSequenceItem seriesSequenceItem) {
		getReferencedSeriesSequence().insertItem(seriesSequenceItem);
	}

	private DicomModuleList getReferencedSeriesSequence() {
		if (referencedSeriesSequence == null) {
			referencedSeriesSequence = createDicomModuleList(BaseDicomTagNames.TAG_referencedSeriesSequence);
		}

		return referencedSeriesSequence;
	}

	/**
	 * Wraps each stored item in a typed ReferencedSeriesSequenceItem. An index that raises
	 * NoValidValueIndexException is skipped, so the vector can be shorter than getNumberOfItems.
	 */
	public Vector<ReferencedSeriesSequenceItem> getReferencedSeriesSequenceAsVector() {
		Vector<ReferencedSeriesSequenceItem> returnVector = new Vector<ReferencedSeriesSequenceItem>();

		for (int i = 0; i < getReferencedSeriesSequence().getNumberOfItems(); i++) {
			try {
				returnVector.add(new ReferencedSeriesSequenceItem(
						getReferencedSeriesSequence().getModuleAt(i)));
			} catch (NoValidValueIndexException e) {
			}
		}

		return returnVector;
	}

	/**
	 * Returns true as soon as any series item in the current-study sequence references the UID,
	 * and false on an empty sequence.
	 */
	public boolean isReferencedSeriesInstanceUID(String seriesInstanceUID) {
		for (ReferencedSeriesSequenceItem sequenceItem : getReferencedSeriesSequenceAsVector()) {
			if (sequenceItem.isReferencedSeriesInstanceUID(seriesInstanceUID)) {
				return true;
			}
		}

		return false;
	}

	public void addStudiesContainingOtherReferencedInstancesSequenceItem(
			StudiesContaingOtherReferencedItem item) {
		getStudiesContainingOtherReferencedSequence().insertItem(item);
	}

	private DicomModuleList getStudiesContainingOtherReferencedSequence() {
		if (studiesContainingOtherReferencedSequence == null) {
			studiesContainingOtherReferencedSequence = createDicomModuleList(BaseDicomTagNames.TAG_studiesContainingOtherReferencedInstancesSequence);
		}

		return studiesContainingOtherReferencedSequence;
	}

	/**
	 * Walks the first other-study item, its referenced series sequence and the referenced series
	 * sequence nested inside that, then returns the first series instance UID found there. Returns
	 * null when any lookup raises NoValidValueIndexException.
	 */
	public String getSeriesUIDfromStudiesContainingOtherReferencedSeriesSequence() {
		DicomModuleList studiesContainingOtherRefSeqence = getStudiesContainingOtherReferencedSequence();
		String seriesUIDMainStudy = null;

		try {
			DicomModule moduleAt = studiesContainingOtherRefSeqence.getModuleAt(0);
			DicomModule refSeriesSeq = moduleAt.getDicomModuleFromSequence(BaseDicomTagNames.TAG_referencedSeriesSequence);
			DicomModule subRefSeriesSeq = refSeriesSeq.getDicomModuleFromSequence(BaseDicomTagNames.TAG_referencedSeriesSequence);

			DicomElement seriesInstanceUID = subRefSeriesSeq.getDicomElement(BaseDicomTagNames.TAG_seriesInstanceUID);
			seriesUIDMainStudy = seriesInstanceUID.getValues()[0];

		} catch (NoValidValueIndexException e) {
			// ignore
		}

		return seriesUIDMainStudy;
	}

	/**
	 * Same conversion as for the series vector, applied to the other-studies sequence; failing
	 * indexes are skipped.
	 */
	public Vector<StudiesContaingOtherReferencedItem> getStudiesContainingOtherReferencedSequenceAsVector() {
		Vector<StudiesContaingOtherReferencedItem> returnVector = new Vector<StudiesContaingOtherReferencedItem>();

		for (int i = 0; i < getStudiesContainingOtherReferencedSequence().getNumberOfItems(); i++) {
			try {
				returnVector.add(new StudiesContaingOtherReferencedItem(
						getStudiesContainingOtherReferencedSequence().getModuleAt(i)));
			} catch (NoValidValueIndexException e) {
			}
		}

		return returnVector;
	}

	/**
	 * Searches only the series references inside other-study items, not the current-study
	 * sequence.
	 */
	public boolean isReferencedSeriesInstanceUIDInOtherStudy(String seriesInstanceUID) {
		for (StudiesContaingOtherReferencedItem referencedItem : getStudiesContainingOtherReferencedSequenceAsVector()) {
			if (referencedItem.getSeriesInstanceReferenceMacro()
					.isReferencedSeriesInstanceUID(seriesInstanceUID)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Matches against the study UID stored on each other-study item.
	 */
	public boolean isReferencedStudyInstanceUID(String studyInstanceUID) {
		for (StudiesContaingOtherReferencedItem referencedItem : getStudiesContainingOtherReferencedSequenceAsVector()) {
			if (referencedItem.isReferencedStudyInstanceUID(studyInstanceUID)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Current-study UIDs come first, then those of each other-study item in order; duplicates are
	 * kept.
	 */
	public Vector<String> getAllRefrencedSOPInstanceUIDs() {
		Vector<String> returnVector = new Vector<String>();

		for (ReferencedSeriesSequenceItem referencedSeriesSequenceItem : getReferencedSeriesSequenceAsVector()) {
			returnVector.addAll(referencedSeriesSequenceItem.getAllReferencedSOPInstanceUIDs());
		}

		for (StudiesContaingOtherReferencedItem studiesContaing : getStudiesContainingOtherReferencedSequenceAsVector()) {
			returnVector.addAll(studiesContaing.getSeriesInstanceReferenceMacro()
					.getAllReferencedSOPInstanceUIDs());
		}

		return returnVector;
	}

	/**
	 * Valid only if at least one sequence has an item and the two together reference at least one
	 * SOP instance. For example, a single series item with no SOP references passes the first
	 * check but fails the second.
	 */
	public boolean isValid() {

		if (getStudiesContainingOtherReferencedSequenceAsVector().isEmpty() && getReferencedSeriesSequenceAsVector().isEmpty()) {
			return false;
		}

		// The references from ReferencedSeriesSequence and the
		// SeriesInstanceReferenceMacro contained in
		// StudiesContainingOtherReferenceInstancesSequence must not all be empty
		if (getAllRefrencedSOPInstanceUIDs().isEmpty()) {
			return false;
		}

		return true;
	}
}
