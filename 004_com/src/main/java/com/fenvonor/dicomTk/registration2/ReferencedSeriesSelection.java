/*
 * Keeps two DICOM sequences on the object and creates each on first use: a top-level Referenced
 * Series Sequence and a Studies Containing Other Referenced Instances Sequence, whose items each
 * nest their own series references. The convenience constructor fills both sequences from two
 * lists of loaded objects. The getters build fresh wrapper vectors from the sequence items on
 * every call, and the contains and UID methods scan those vectors. Only the two sequence lists are
 * cached, so every query wraps all items again.
 */
package com.fenvonor.dicomTk.registration2;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.keyobject.ReferencedInstance;
import com.fenvonor.dicomTk.registration3.ReferencedInstances;
import com.fenvonor.dicomTk.registration3.StudyReference;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

import java.util.Vector;

public class ReferencedSeriesSelection extends DicomObject {
    /**
     * Both list fields stay null until their getter first creates them from the matching sequence
     * tag, so adding and reading share one list per field.
     */
    private DicomModuleList referencedSeries;
    private DicomModuleList studyReferences;
    

    public ReferencedSeriesSelection() {
    }
    
    public ReferencedSeriesSelection(DicomElementList list) {
        super(list);
    }
    public ReferencedSeriesSelection(DicomModule parentModule) {
        super(parentModule);
    }

    /**
     * Both vectors must be non-empty, since Vector.firstElement throws NoSuchElementException when
     * empty. Each object is filed under the series UID of its vector's first object. For example,
     * three images from series A and one from B passed as series give one item with four instances
     * and A's UID.
     */
    public ReferencedSeriesSelection(Vector<DicomObject> series, Vector<DicomObject> studies) { 
        try {
            ReferencedInstances referencedSeries = new ReferencedInstances();
            for(DicomObject imageRef: series) {
                ReferencedInstance instance = new ReferencedInstance();
                instance.setSopClassUid(imageRef.getSOPCommonModule().getSOPClassUID());
                instance.setSopInstanceUid(imageRef.getSOPCommonModule().getSOPInstanceUID());
                referencedSeries.addInstance(instance);
            }
            referencedSeries.setSeriesUid(series.firstElement().getSeriesModule().getSeriesInstanceUID());
            addReferencedSeries(referencedSeries);

            ReferencedInstances otherSeries = new ReferencedInstances();
            for(DicomObject imageRef : studies) {
                ReferencedInstance otherInstance = new ReferencedInstance();
                otherInstance.setSopClassUid(imageRef.getSOPCommonModule().getSOPClassUID());
                otherInstance.setSopInstanceUid(imageRef.getSOPCommonModule().getSOPInstanceUID());
                otherSeries.addInstance(otherInstance);
            }
            otherSeries.setSeriesUid(studies.firstElement().getSeriesModule().getSeriesInstanceUID());
            StudyReference studyReference = new StudyReference();
            // The study UID is likewise taken from the first object of studies only.
            studyReference.setStudyInstanceUid(studies.firstElement().getStudyModule().getStudyInstanceUID());
            // The study item holds its referenced series in its own Referenced Series Sequence.
            studyReference.addReferencedSeries(otherSeries);
            addStudy(studyReference);
        } catch (InvalidDataException e) {
            // Data errors from the source objects surface as an unchecked
            // IllegalArgumentException, so callers need no throws clause.
            throw new IllegalArgumentException(e);
        }
    }
    
    public void addReferencedSeries(ReferencedInstances referencedSeries) {
        getReferencedSeriesList().insertItem(referencedSeries);
    }
    
    /**
     * Methods operating on related series.  Construction of the related series is efficient only upon user-request.  
     */
    private DicomModuleList getReferencedSeriesList() {
        if(referencedSeries == null)
            referencedSeries = createDicomModuleList(BaseDicomTagNames.TAG_referencedSeriesSequence);
        return referencedSeries;
    }

    public Vector<ReferencedInstances> getReferencedSeries() {
        Vector<ReferencedInstances> result = new Vector<ReferencedInstances>();
        // The list size and each item are fetched again on every pass. An item whose wrapping
        // throws NoValidValueIndexException is silently left out, so the result can be shorter
        // than the sequence.
        for(int i = 0; i < getReferencedSeriesList().size(); i++) {
            try {
                result.add(new ReferencedInstances(getReferencedSeriesList().getModuleAt(i)));
            } catch (NoValidValueIndexException e) {
            }
        }
        return result;
    }

    /**
     * Rebuilds the whole vector on each call. It checks only top-level series, not series nested
     * in study items; containsNestedSeries covers those.
     */
    public boolean containsSeries(String uid) {
        for(ReferencedInstances r: getReferencedSeries()) {
            if(r.matchesSeriesUid(uid))
                return true;
        }
        return false;
    }
    
    public void addStudy(StudyReference study) {
        getStudyReferenceList().insertItem(study);
    }

    private DicomModuleList getStudyReferenceList() {
        if(studyReferences == null)
            studyReferences = createDicomModuleList(BaseDicomTagNames.TAG_studiesContainingOtherReferencedInstancesSequence);
        return studyReferences;
    }

    public String getFirstSeriesInstanceUID() {
        String uid = null;
        DicomModuleList studyReferencesList = getStudyReferenceList();
        try {
            // Reads the nested Referenced Series Sequence of the first study item, not the
            // top-level one, and takes the first value of its Series Instance UID; a missing index
            // leaves uid null.
            DicomModule container1 = studyReferencesList.getModuleAt(0).getDicomModuleFromSequence(BaseDicomTagNames.TAG_referencedSeriesSequence);
            DicomElement elem = container1.getDicomElement(BaseDicomTagNames.TAG_seriesInstanceUID);
            uid = elem.getValues()[0];
        } catch(NoValidValueIndexException e) {
        }
        return uid;
    }

    public Vector<StudyReference> getStudies() {
        Vector<StudyReference> result = new Vector<StudyReference>();
        for(int i = 0; i < getStudyReferenceList().size(); i++) {
            try {
                result.add(new StudyReference(getStudyReferenceList().getModuleAt(i)));
            } catch(NoValidValueIndexException e) {
            }
        }
        return result;
    }

    public boolean containsNestedSeries(String seriesUid) {
        for(StudyReference r: getStudies()) {
            if(r.getReferencedSeries().matchesSeriesUid(seriesUid))
                return true;
        }
        return false;
    }

    public boolean containsStudy(String uid) {
        for(StudyReference r: getStudies()) {
            if(r.matchesStudyUid(uid))
                return true;
        }
        return false;
    }
    
    /**
     * Top-level instance UIDs come first, then those nested under each study, in sequence order;
     * duplicates are kept.
     */
    public Vector<String> getAllReferencedUIDs() {
    	Vector<String> uids = new Vector<String>();
		for (ReferencedInstances r : getReferencedSeries()) {
			uids.addAll(r.getInstanceUids());
		}
		for (StudyReference r : getStudies()) {
			uids.addAll(r.getReferencedSeries().getInstanceUids());
		}
    	return uids;
    }

	public boolean hasReferences() {
		// The second check catches items that exist but hold no instances; for example, one series
		// item with zero instances and no studies gives false.
		if (getStudies().isEmpty() && getReferencedSeries().isEmpty())
			return false;
		Vector<String> allReferencedUIDs = getAllReferencedUIDs();
		if(allReferencedUIDs.isEmpty())
			return false;
		return true;
	}
}
