/*
 * Stores the parameters of a distribution job for one study as entries in the inherited values
 * map, keyed by the DB_ constants: source and target, patient, study UID, move type, creator and
 * two optional counts. Each setter writes its key, or removes it when given null or, for the
 * counts, a value that is not positive. As a result, a getter returns either a stored value or
 * null, or -1 for the counts. clone and both string methods read everything back through the same
 * getters.
 */
package com.fenvonor.jiveX.general.data.job.masc;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

public class MascDistributionJobAttribute extends JiveXJobAttribute implements Cloneable {
	static final long serialVersionUID = 8285481913206522865L;
	/**
	 * Keys in the values map; each accessor pair below reads and writes its own key.
	 */
	public static final String DB_target = "target";
	public static final String DB_source = "source";
	public static final String DB_creator = "creator";
	public static final String DB_patientID = "patientID";
	public static final String DB_patientsName = "patientsName";
	public static final String DB_studyInstanceUID = "studyInstanceUID";
	public static final String DB_moveType = "moveType";
	public static final String DB_imageCount = "imageCount";
	public static final String DB_nrOfPreexams = "nrOfPreexams";
	public static final String DB_studyDate = "studyDate";
	
	/**
	 * Sets none of this class's keys itself, so clone can start from this instance and fill it.
	 */
	public MascDistributionJobAttribute() {
		super();
	}
	
	/**
	 * Passes login name, processor description and scheduled date to the superclass, then each
	 * setter stores its argument, and a null argument leaves that key absent. The counts are not
	 * taken here, so getImageCount and getNrOfPreexams return -1 until they are set.
	 */
	public MascDistributionJobAttribute(String source, String target, String creator,
			                            String studyInstanceUID,String patientID,
			                            String moveType,
			                            String loginName, 
			                            JobProcessorDescription jobProcessorDescription, 
			                            Date sceduledDate) {
		super(loginName, jobProcessorDescription, sceduledDate);
		setStudyInstanceUID(studyInstanceUID);
		setTarget(target);
		setSource(source);
		setCreator(creator);
		setPatientID(patientID);
		setMoveType(moveType);
	}
	
	/**
	 * Builds a fresh instance instead of calling Object.clone, copies the inherited attributes
	 * with copyAttributes, then sets each field from this object's getter. Example: an unset image
	 * count reads as -1, and setImageCount(-1) removes the key, so the copy keeps it absent
	 * instead of storing -1.
	 */
	public Object clone(){
		MascDistributionJobAttribute  job = new MascDistributionJobAttribute();
		
		// super
		copyAttributes(job);
		
		job.setTarget(getTarget());
		job.setStudyInstanceUID(getStudyInstanceUID());
		job.setMoveType(getMoveType());
		job.setSource(getSource());
		job.setCreator(getCreator());
		job.setPatientID(getPatientID());
		job.setImageCount(getImageCount());
		job.setNrOfPreexams(getNrOfPreexams());
        return job;
    }
	
	/**
	 * Adds one line after the superclass text; string concatenation prints any unset field as
	 * null.
	 */
	public String toString(){
		StringBuffer returnString = new StringBuffer( super.toString() + 
				                   "\nSource: "+ getSource()+ ", " +
				                   "Target: " + getTarget() + ", " +
				                   "patientID: " + getPatientID() + ", " +
				                   "studyInstanceUID: "+getStudyInstanceUID() + ", " +
				                   "moveType: "+getMoveType() + ", " +
				                   "creator: " + getCreator()	
				                  
				                  );
     	return returnString.toString();
	}
	/**
	 * Builds the superclass text plus one line of source, target, patient, study, move type and
	 * creator, the same layout toString uses.
	 */
	public String toShortString(){
		StringBuffer returnString = new StringBuffer( super.toString() + 
				                   "\nSource: "+ getSource()+ ", " +
				                   "Target: " + getTarget() + ", " +
				                   "patientID: " + getPatientID() + ", " +
				                   "studyInstanceUID: "+getStudyInstanceUID() + ", " +
				                   "moveType: "+getMoveType() + ", " +
				                   "creator: " + getCreator()	
				                  );
     	return returnString.toString();
	}
	public String getTarget() {
		// The cast expects a String, which setTarget always stores for this key; an absent key
		// gives null.
		return (String) values.get(DB_target);
	}

	public void setTarget(String target) {
		if(target != null) values.put(DB_target, target);
		else values.remove(DB_target);
	}

	public String getSource() {
		return (String) values.get(DB_source);
	}

	public void setSource(String source) {
		if(source != null) values.put(DB_source, source);
		else values.remove(DB_source);
	}

	public String getPatientID() {
		return (String) values.get(DB_patientID);
	}

	public void setPatientID(String patientID) {
		if(patientID != null) values.put(DB_patientID, patientID);
		else values.remove(DB_patientID);
	}
	public String getCreator() {
		return (String) values.get(DB_creator);
	}

	public void setCreator(String creator) {
		if(creator != null) values.put(DB_creator, creator);
		else values.remove(DB_creator);
	}
	
	public String getStudyInstanceUID() {
		return (String) values.get(DB_studyInstanceUID);
	}

	public void setStudyInstanceUID(String studyInstanceUID) {
		if(studyInstanceUID != null) values.put(DB_studyInstanceUID, studyInstanceUID);
		else values.remove(DB_studyInstanceUID);
	}
	
	public String getMoveType() {
		return (String) values.get(DB_moveType);
	}

	public void setMoveType(String moveType) {
		if(moveType != null) values.put(DB_moveType, moveType);
		else values.remove(DB_moveType);
	}

	/**
	 * The containsKey check keeps a missing entry from being unboxed as null; -1 means no count,
	 * because the setter never stores zero or a negative number.
	 */
	public int getImageCount() {
		if (values.containsKey(DB_imageCount))
		return ((Integer) values.get(DB_imageCount)).intValue();
		else return -1;
	}

	public int getNrOfPreexams() {
		if (values.containsKey(DB_nrOfPreexams))
		return ((Integer) values.get(DB_nrOfPreexams)).intValue();
		else return -1;
	}
	
	/**
	 * Keeps only positive counts: setImageCount(5) stores 5, while setImageCount(0) removes the
	 * key, so getImageCount then returns -1, not 0.
	 */
	public void setImageCount(int count) {
		if (count > 0)
			values.put(DB_imageCount, new Integer(count));
		else values.remove(DB_imageCount);
	}

	/**
	 * Same rule as setImageCount: nr 3 is stored, and nr 0 or below clears the key, which then
	 * reads back as -1.
	 */
	public void setNrOfPreexams(int nr) {
		if (nr > 0)
			values.put(DB_nrOfPreexams, new Integer(nr));
		else values.remove(DB_nrOfPreexams);
	}
}
