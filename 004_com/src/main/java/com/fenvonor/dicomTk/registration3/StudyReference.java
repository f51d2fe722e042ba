package com.fenvonor.dicomTk.registration3;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 * Sub-item describing a study that is referenced by the
 * parent Spatial Registration IOD.
 * Contains a 1:n mapping for referenced series objects.
 * 
 *
 */
public class StudyReference extends DicomModule {

	public StudyReference() {
		super();
	}
	
	/**
	 * Creates a new empty study reference item and inserts the given element list.
	 * @param list
	 */
	public StudyReference(DicomElementList list) {
		super(list);
	}

	/**
	 * Creates a new study reference item from the given module.
	 * @param mod
	 */
	public StudyReference(DicomModule mod) {
		super(mod);
	}

	/**
	 * Add a ReferencedInstances to this study.
	 * @param series
	 */
	public void addReferencedSeries(ReferencedInstances series) {
		// Appends the series item to the Referenced Series Sequence of this study item.
		this.addDicomModule(DicomTagNames.TAG_referencedSeriesSequence, series);
	}
	
	/**
	 * Set attribute value for element
	 * @param uid
	 * @throws InvalidDataException
	 */
	public void setStudyInstanceUid(String uid) throws InvalidDataException {
		
		this.insertDicomElement(new ValueRepUI(DicomTagNames.TAG_studyInstanceUID, uid));
		
	}


	/**
	 * Get attribute value for element
	 * @return
	 */
	public String getStudyInstanceUid() {
		return getString(DicomTagNames.TAG_studyInstanceUID);
	}

	/**
	 * Convenience method to check whether the "Study Instance UID" attribute of this module
	 * matches a given UID string. If not, invalid referenced studies can be
	 * easily detected.
	 * @param uid the StudyUID to check against
	 * @return true if matches, otherwise false
	 */
	public boolean matchesStudyUid(String uid) {
		
		// Exact, case-sensitive comparison. A null uid throws NullPointerException.
		if(uid.equals(this.getStudyInstanceUid()))
				return true;
		else
			return false;
		
	}
	
	/**
	 * Returns the first ReferencedInstances item in this item.
	 * @return the first referenced series containers
	 */
	public ReferencedInstances getReferencedSeries() {
		// A new container is built on every call.
		return new ReferencedInstances(getDicomModuleFromSequence(DicomTagNames.TAG_referencedSeriesSequence));
	}
	
	/**
	 * Equal when the series item from getReferencedSeries and the study UID match. Other series
	 * items in the sequence do not affect equality.
	 */
	public boolean equals(Object obj) {
		
		if(!(obj instanceof StudyReference))
			return false;
		else {
			StudyReference other = (StudyReference) obj;
			
			// The series item is compared before the study UID, so a series mismatch returns false
			// without reading the UIDs.
			if(!other.getReferencedSeries().equals(this.getReferencedSeries()))
				return false;
			
			if(!other.getStudyInstanceUid().equals(this.getStudyInstanceUid()))
				return false;
		
		}
		
		return true;
	}

}
