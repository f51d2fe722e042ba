/*
 * Represents one breast-imaging finding in a report: a coded finding and assessment, location,
 * laterality, recommendation, measured size, a distance value, attached annotations, and the user
 * and task that go with it. A static block fills lookup tables that translate between the BI-RADS
 * assessment codes, an internal integer value per code and a printable category label.
 * getBiradValue, getTextPrefix and isBiradGreater work on these internal values. Annotations keep
 * a back-reference to their finding, which addAnnotation, removeAnnotation and setAnnotations set
 * or clear as the list changes. areSame compares two findings by content rather than by ID.
 */
package com.fenvonor.jiveX.general.data.reporting.model.impl;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.breastimaging.IReportAnnotation;
import com.fenvonor.dicomTk.sr.breastimaging.IReportFinding;
import com.fenvonor.dicomTk.sr.breastimaging.ReportAnnotation;
import com.fenvonor.jiveX.general.data.reporting.model.IReportUser;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ReportFinding implements IReportFinding, Cloneable, Serializable
{
	private static final long serialVersionUID = -9865465731434L;
	
	/**
	 * Maps the internal assessment value to its printed category label. The internal values are
	 * not in category order: 9 is category 4, while 4, 5 and 8 are 4a, 4b and 4c, and 6 and 7 are
	 * 5 and 6.
	 */
	public static final Hashtable<Integer, String> biradPrefix = new Hashtable<Integer, String>();
	/**
	 * The internal values from category 3 upward, in category order.
	 */
	public static final List<Integer> assessmentValues = new ArrayList<Integer>();
	/**
	 * All eleven assessment codes in category order; the list grows past its initial capacity of
	 * nine.
	 */
	public static final List<DicomCode> assessmentCodes = new ArrayList<DicomCode>(9);
	/**
	 * Lists the internal values in ascending category order, from -1 for unassessed up to 7 for
	 * category 6. isBiradGreater compares positions in this list, not the raw integers.
	 */
	public static final List<Integer> biradValues = new ArrayList<Integer>();
	/**
	 * Code-to-value lookup; biradCodes below holds exactly the inverse mapping.
	 */
	public static final Hashtable<DicomCode, Integer> assessmentCodeMap = new Hashtable<DicomCode, Integer>();
	public static final Hashtable<Integer, DicomCode> biradCodes = new Hashtable<Integer, DicomCode>();

	private long id = 0;
	private long resultDataID;
	private DicomCode assessment = null;
	private DicomCode finding = null;
	private List annotationList = new ArrayList();
	private String locationCode = null;
	private String recommendationSchema;
	private String recommendationCode;
	private double measuredValue;
	private double mamilaDistance;
	private String locationSchema;
	private String lateralitySchema;
	private String lateralityCode;
	private int findingManuallyChanged = 0;

	/**
	 * Transient, so it is not serialized and reads back as false after deserialization. The copy
	 * constructor does not copy it either.
	 */
	private transient boolean missingPatientOrientation;
	
	private IReportUser user;
	private String task;

	static
	{
		biradPrefix.put(-1, "-1");
		biradPrefix.put(0, "0");
		biradPrefix.put(1, "1");
		biradPrefix.put(2, "2");
		biradPrefix.put(3, "3");
		biradPrefix.put(9, "4");
		biradPrefix.put(4, "4a");
		biradPrefix.put(5, "4b");
		biradPrefix.put(8, "4c");
		biradPrefix.put(6, "5");
		biradPrefix.put(7, "6");

		biradValues.add(-1);
		biradValues.add(0);
		biradValues.add(1);
		biradValues.add(2);
		biradValues.add(3);
		biradValues.add(9);
		biradValues.add(4);
		biradValues.add(5);
		biradValues.add(8);
		biradValues.add(6);
		biradValues.add(7);

		assessmentValues.add(3);
		assessmentValues.add(9);
		assessmentValues.add(4);
		assessmentValues.add(5);
		assessmentValues.add(8);
		assessmentValues.add(6);
		assessmentValues.add(7);

		assessmentCodes.add(BreastImagingCodes.BIRAD_UN);
		assessmentCodes.add(BreastImagingCodes.BIRAD_0);
		assessmentCodes.add(BreastImagingCodes.BIRAD_1);
		assessmentCodes.add(BreastImagingCodes.BIRAD_2);
		assessmentCodes.add(BreastImagingCodes.BIRAD_3);
		assessmentCodes.add(BreastImagingCodes.BIRAD_4);
		assessmentCodes.add(BreastImagingCodes.BIRAD_4a);
		assessmentCodes.add(BreastImagingCodes.BIRAD_4b);
		assessmentCodes.add(BreastImagingCodes.BIRAD_4c);
		assessmentCodes.add(BreastImagingCodes.BIRAD_5);
		assessmentCodes.add(BreastImagingCodes.BIRAD_6);

		assessmentCodeMap.put(BreastImagingCodes.BIRAD_UN, -1);
		assessmentCodeMap.put(BreastImagingCodes.BIRAD_0, 0);
		assessmentCodeMap.put(BreastImagingCodes.BIRAD_1, 1);
		assessmentCodeMap.put(BreastImagingCodes.BIRAD_2, 2);
		assessmentCodeMap.put(BreastImagingCodes.BIRAD_3, 3);
		assessmentCodeMap.put(BreastImagingCodes.BIRAD_4, 9);
		assessmentCodeMap.put(BreastImagingCodes.BIRAD_4a, 4);
		assessmentCodeMap.put(BreastImagingCodes.BIRAD_4b, 5);
		assessmentCodeMap.put(BreastImagingCodes.BIRAD_4c, 8);
		assessmentCodeMap.put(BreastImagingCodes.BIRAD_5, 6);
		assessmentCodeMap.put(BreastImagingCodes.BIRAD_6, 7);

		biradCodes.put(-1, BreastImagingCodes.BIRAD_UN);
		biradCodes.put(0, BreastImagingCodes.BIRAD_0);
		biradCodes.put(1, BreastImagingCodes.BIRAD_1);
		biradCodes.put(2, BreastImagingCodes.BIRAD_2);
		biradCodes.put(3, BreastImagingCodes.BIRAD_3);
		biradCodes.put(9, BreastImagingCodes.BIRAD_4);
		biradCodes.put(4, BreastImagingCodes.BIRAD_4a);
		biradCodes.put(5, BreastImagingCodes.BIRAD_4b);
		biradCodes.put(8, BreastImagingCodes.BIRAD_4c);
		biradCodes.put(6, BreastImagingCodes.BIRAD_5);
		biradCodes.put(7, BreastImagingCodes.BIRAD_6);
	}
	
	public ReportFinding()
	{
	}

	public ReportFinding(DicomCode finding, DicomCode assessment)
	{
		this.finding = finding;
		this.assessment = assessment;
	}
	
	/**
	 * Copies every persistent field except user and task. The annotation list is a new list
	 * holding the same annotation objects. This constructor does not call setFinding on them, so
	 * it leaves their back-references as they were. A null argument throws NullPointerException.
	 */
	public ReportFinding(ReportFinding finding){
		this.id = finding.id;
		this.resultDataID = finding.resultDataID;
		this.assessment = finding.assessment;
		this.finding = finding.finding;
		
		this.annotationList = new ArrayList();
		Iterator it = finding.annotationList.iterator();
		while(it.hasNext()){
			annotationList.add(it.next());
		}
		
		this.locationCode = finding.locationCode;
		this.recommendationSchema = finding.recommendationSchema;
		this.recommendationCode = finding.recommendationCode;
		this.measuredValue = finding.measuredValue;
		this.mamilaDistance = finding.mamilaDistance;
		this.locationSchema = finding.locationSchema;
		this.lateralitySchema = finding.lateralitySchema;
		this.lateralityCode = finding.lateralityCode;
		this.findingManuallyChanged = finding.findingManuallyChanged;
	}

	public void setID(long id)
	{
		this.id = id;
	}
	
	/**
	 * Translates the assessment code into the internal value, matching assessmentCodeMap. A null
	 * or unrecognized code gives -1, the same value as BIRAD_UN.
	 */
	@Override
	public int getBiradValue()
	{
		if (assessment == null)
		{
			return -1;
		}
		
		if (assessment.equals(BreastImagingCodes.BIRAD_UN)){
        return -1;
    }else if (assessment.equals(BreastImagingCodes.BIRAD_0)){
        return 0;
    }else if (assessment.equals(BreastImagingCodes.BIRAD_1)){
        return 1;
    }else if (assessment.equals(BreastImagingCodes.BIRAD_2)){
        return 2;
    }else if (assessment.equals(BreastImagingCodes.BIRAD_3)){
        return 3;
    }else if (assessment.equals(BreastImagingCodes.BIRAD_4)){
        return 9;
    }else if (assessment.equals(BreastImagingCodes.BIRAD_4a)){
        return 4;
    }else if (assessment.equals(BreastImagingCodes.BIRAD_4b)){
        return 5;
    }else if (assessment.equals(BreastImagingCodes.BIRAD_4c)){
        return 8;
    }else if (assessment.equals(BreastImagingCodes.BIRAD_5)){
        return 6;
    }else if (assessment.equals(BreastImagingCodes.BIRAD_6)){
        return 7;
    }

		return -1;
	}
	
	public void setResultDataID(long resultDataID)
	{
		this.resultDataID = resultDataID;
	}
	
	public void setAssessment(DicomCode assessment)
	{
		this.assessment = assessment;
	}
	
	@Override
	public DicomCode getAssessment()
	{
		return assessment;
	}
	
	public void setFinding(DicomCode finding)
	{
		this.finding = finding;
	}
	
	@Override
	public DicomCode getFinding()
	{
		return finding;
	}
	
	/**
	 * An annotation already in the list, judged by equals, is ignored. Otherwise the annotation is
	 * pointed back at this finding and then appended. Because of the cast, any implementation
	 * other than ReportAnnotation throws ClassCastException.
	 */
	public void addAnnotation(IReportAnnotation annotation)
	{
		if(!annotationList.contains(annotation))
		{
			((ReportAnnotation)annotation).setFinding(this);
			annotationList.add(annotation);
		}
	}
	
	/**
	 * The back-reference is cleared only when the annotation was actually in the list, so removing
	 * an annotation that belongs elsewhere leaves its finding untouched.
	 */
	public boolean removeAnnotation(IReportAnnotation annotation){
		boolean removed = annotationList.remove(annotation);	
		if(removed){
			((ReportAnnotation)annotation).setFinding(null);
		}		
		return removed;		
	}
	
	/**
	 * Points every element back at this finding and then adopts the given list itself, so later
	 * changes to that list show up here. Elements must be ReportAnnotation, and a null list throws
	 * NullPointerException.
	 */
	public void setAnnotations(List annotationList){
		for(int i = 0; i < annotationList.size(); i++){
			((ReportAnnotation)annotationList.get(i)).setFinding(this);
		}
		this.annotationList = annotationList;
	}
	
	public void setLocationCode(String locationCode)
	{
		this.locationCode = locationCode;
	}

	public void setRecommendationSchema(String recommendationSchema)
	{
		this.recommendationSchema = recommendationSchema;
	}

	public void setRecommendationCode(String recommendationCode)
	{
		this.recommendationCode = recommendationCode;
	}
	
	public void setMeasuredValue(double measuredValue)
	{
		this.measuredValue = measuredValue;
	}
	
	public void setLocationSchema(String locationSchema)
	{
		this.locationSchema = locationSchema;
	}
	
	public void setTask(String task) {
		this.task = task;		
	}
	
	public String getTask() {
		return task;
	}
	
	public void setUser(IReportUser user){
		this.user = user;
	}
	
	public IReportUser getUser(){
		return user;
	}

	public void setLateralitySchema(String lateralitySchema)
	{
		this.lateralitySchema = lateralitySchema;
	}
	
	public void setLateralityCode(String lateralityCode)
	{
		this.lateralityCode = lateralityCode;
	}
	
	public void setMamilaDistance(double mamilaDistance){
		this.mamilaDistance = mamilaDistance;
	}

	@Override
	public double getMamilaDistanceValue() {
		return mamilaDistance;
	}
	
	@Override
	public List getAnnotations()
	{
		return annotationList;
	}
	
	@Override
	public long getID()
	{
		return id;
	}

	@Override
	public String getLateralityCode()
	{
		return lateralityCode;
	}

	@Override
	public String getLateralitySchema()
	{
		return lateralitySchema;
	}

	@Override
	public String getLocationCode()
	{
		return locationCode;
	}

	@Override
	public String getLocationSchema()
	{
		return locationSchema;
	}

	@Override
	public double getMeasuredValue()
	{
		return measuredValue;
	}

	@Override
	public String getRecommendationCode()
	{
		return recommendationCode;
	}

	@Override
	public String getRecommendationSchema()
	{
		return recommendationSchema;
	}

	@Override
	public long getResultDataID() {
		return resultDataID;
	}
	
	/**
	 * Does not call super.clone. It returns a copy built by the copy constructor, so user, task
	 * and the orientation flag are not carried over.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {		
		return new ReportFinding(this);
	}

	/**
	 * Looks up the label for the current assessment. For example, BIRAD_4b gives value 5 and label
	 * "4b". The fallback returns the label stored for -1.
	 */
	public String getTextPrefix()
	{
		Integer intern = Integer.valueOf(getBiradValue());
		if (biradPrefix.containsKey(intern))
			return biradPrefix.get(intern);

		return biradPrefix.get(Integer.valueOf(-1));
	}
	
	/**
	 * Compares positions in biradValues. For BIRAD_4b (value 5, index 7) against birad 9 (category
	 * 4, index 5), 7 > 5 gives true. A birad not in the list has index -1, so any finding counts
	 * as greater than it.
	 */
	@Override
	public boolean isBiradGreater(int birad) {	
		return biradValues.indexOf(getBiradValue()) > biradValues.indexOf(birad);
	}
	
	@Override
	public boolean isMissingPatientOrientation() {
		return missingPatientOrientation;
	}

	public void setMissingPatientOrientation(boolean missing) {
		this.missingPatientOrientation = missing;
	}

	/**
	 * Compares assessment, finding, laterality code, location code and location schema, treating
	 * two nulls as equal in each case. ID, result ID, laterality and recommendation schemas, and
	 * annotations are not compared.
	 */
	@Override
	public boolean areSame(Object obj, boolean checkSizeAndDistance) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ReportFinding other = (ReportFinding) obj;
		if (assessment == null) {
			if (other.assessment != null)
				return false;
		} else if (!assessment.equals(other.assessment))
			return false;
		if (finding == null) {
			if (other.finding != null)
				return false;
		} else if (!finding.equals(other.finding))
			return false;
		if (lateralityCode == null) {
			if (other.lateralityCode != null)
				return false;
		} else if (!lateralityCode.equals(other.lateralityCode))
			return false;
		if (locationCode == null) {
			if (other.locationCode != null)
				return false;
		} else if (!locationCode.equals(other.locationCode))
			return false;
		
		if (locationSchema == null) {
			if (other.locationSchema != null)
				return false;
		} else if (!locationSchema.equals(other.locationSchema))
			return false;
		
		// Only when asked, also compares distance, size and recommendation code. The doubles are
		// compared by bit pattern, so NaN matches NaN but 0.0 and -0.0 differ. The two numeric
		// mismatches are logged as warnings before returning false; a recommendation mismatch is
		// not logged.
		if(checkSizeAndDistance){
			if (Double.doubleToLongBits(mamilaDistance) != Double.doubleToLongBits(other.mamilaDistance)){
				LoggerFactory.getInstance(this.getClass().getPackage().getName()).warn("Findings mismatch in mamila distance. distance1='" + mamilaDistance + "',distance2='" + other.mamilaDistance + "'");								
				return false;
			}
			if (Double.doubleToLongBits(measuredValue) != Double.doubleToLongBits(other.measuredValue)){
				LoggerFactory.getInstance(this.getClass().getPackage().getName()).warn("Findings mismatch in measured size. size1='" + measuredValue + "',size2='" + other.measuredValue + "'");								
				return false;	
			}		
			
			if (recommendationCode == null) {
					if (other.recommendationCode != null)
							return false;
			} else if (!recommendationCode.equals(other.recommendationCode))
					return false;			
		}

		return true;
	}
	
	@Override
	public String toString() {
		// The annotation count is shown as 0 when the list is null.
		return "{Finding: id=" + getID() + ", assessment=" + getAssessment()
				+ ", finding=" + getFinding() + ", annotations="+(getAnnotations()!= null ? "" + getAnnotations().size():"0") + ", location="+getLocationCode() + ", laterality="+ getLateralityCode() +"}";
	}

	/**
	 * Despite the "is" prefix, returns the stored int unchanged; its default is 0.
	 */
	@Override
	public int isFindingManuallyChanged() {
		return findingManuallyChanged;
	}

	public void setFindingManuallyChanged(int findingManuallyChanged) {
		this.findingManuallyChanged = findingManuallyChanged;
	}
}
