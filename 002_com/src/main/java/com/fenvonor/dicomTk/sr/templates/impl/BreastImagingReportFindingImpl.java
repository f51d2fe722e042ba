/*
 * Wraps a Finding CODE content item and manages its coded value, its quadrant and clock-face
 * location children, its linear measurements, and lazily built helpers for assessment, supporting
 * evidence and SCOORD annotations. Location codes follow one pattern: a private *Item method looks
 * up the child with HAS PROPERTIES, the getter reads its concept code, and the setter either
 * replaces it or removes the child on null. Linear measurements are tracked in a Vector that
 * changes together with the content sequence only when addLinearMeasurement and
 * removeLinearMeasurement are used.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.templates.BreastImagingAssessment;
import com.fenvonor.dicomTk.sr.templates.BreastImagingReportFinding;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.dicomTk.sr.templates.LinearMeasurement;

import java.util.Vector;

public class BreastImagingReportFindingImpl extends DicomSRTemplate implements BreastImagingReportFinding {
	/**
	 * Built on first request from this finding's element list and reused afterwards.
	 */
	private BreastImagingAssessmentImpl imagingAssessment;
	/**
	 * Cache of the measurements added through this object. It starts empty even when wrapping
	 * existing content, because the content constructor does not scan for measurements.
	 */
	private final Vector linearMeasurements= new Vector();
	private ReferencesToSupportingEvidence reference;
	
	/**
	 * Wraps existing content as is: initialize is not run and linearMeasurements is not filled
	 * from the content.
	 */
	public BreastImagingReportFindingImpl( DicomElementList content ) {
		super( content );
	}
	
	public BreastImagingReportFindingImpl() {
		try {
			this.initialize();
		} catch (InvalidDataException e) {
			this.logger.error("Could not initialize the Breast Imaging Report Finding template.",e);
		}
	}

	/**
	 * Each header attribute is written only when missing, so content that already has one keeps
	 * its value.
	 */
	private void initialize() throws InvalidDataException{
		if(this.getValueType() == null){
			this.setValueType("CODE");
		}
		if(this.getRelationshipType() == null){
			this.setRelationshipType("CONTAINS");
		}
		if(this.getConceptNameSequence()==null
				||this.getConceptNameSequence().getDicomCode() == null){
			this.setConceptNameSequence(new CodeSequenceMacroTable(BreastImagingCodes.Finding));
		}
	}
	
	/**
	 * A null code is ignored and the existing code sequence stays in place.
	 */
	public void setFindingCode(DicomCode code) throws InvalidDataException {
		if(null != code){
			this.setConceptCodeSequence( new CodeSequenceMacroTable( code ) );
		}
	}
	public DicomCode getFindingCode() {
		if(this.getConceptCodeSequence() == null){
			return null;
		}
		return this.getConceptCodeSequence().getDicomCode();
	}
	/**
	 * The assessment shares this finding's element list; its category relationship type is set to
	 * HAS PROPERTIES only when it is first created.
	 */
	public BreastImagingAssessment getBreastImagingAssessment() throws InvalidDataException {
		if(this.imagingAssessment == null ){
			this.imagingAssessment =  new BreastImagingAssessmentImpl(this.getDicomElementList()) ;
			this.imagingAssessment.setAssessmentCategoryRelType("HAS PROPERTIES");
		}
		return this.imagingAssessment; 
	}
	public DicomCode getQuadrantLocationCode() throws InvalidDataException {
		SRContentNode item = this.getQuandrantLocationItem();
		if(item.getConceptCodeSequence() == null){
			return null;
		}
		return item.getConceptCodeSequence().getDicomCode();
	}
	public void setQuadrantLocationCode(DicomCode code) throws InvalidDataException {
		if(code == null){
			this.removeContentItem(BreastImagingCodes.QuadrantLocation);
			return;
		}
		this.getQuandrantLocationItem().setConceptCodeSequence(new CodeSequenceMacroTable(code));
	}
	public DicomCode getClockFaceOrRegionCode() throws InvalidDataException {
		SRContentNode item = this.getClockFaceOrRegionItem();
		if(item.getConceptCodeSequence() == null){
			return null;
		}
		return item.getConceptCodeSequence().getDicomCode();
	}
	public void setClockFaceOrRegionCode(DicomCode code) throws InvalidDataException {
		if(code == null){
			this.removeContentItem(BreastImagingCodes.ClockFaceOrRegion);
			return;
		}
		this.getClockFaceOrRegionItem().setConceptCodeSequence(new CodeSequenceMacroTable(code));
	}
	/**
	 * The duplicate check uses Vector.contains, which compares with equals; an item already in the
	 * list is neither inserted again nor listed twice.
	 */
	public void addLinearMeasurement(LinearMeasurementImpl item) throws InvalidDataException{
		if ( !this.linearMeasurements.contains( item ) ) {
			this.getContentSequence().insertItem(item);
			this.linearMeasurements.add(item);
		}
	}
	/**
	 * An out-of-range index changes nothing: with two measurements, index 2 or -1 is ignored.
	 * Otherwise the entry is taken out of the cache and that same object is removed from the
	 * content sequence.
	 */
	public void removeLinearMeasurement(int index) throws InvalidDataException{
		if ( index >= 0 && index < this.linearMeasurements.size() ) {
			this.getContentSequence().removeItem((LinearMeasurementImpl) this.linearMeasurements.remove(index));
		}
	}
	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to count-1.
	 */
	public LinearMeasurement getLinearMeasurement(int index) throws InvalidDataException{
		return (LinearMeasurement)this.linearMeasurements.get(  index );
	}
	/**
	 * Returns the cache Vector itself, not a copy.
	 */
	public Vector getAllLinearMeasurements(){
		return this.linearMeasurements;
	}
	public int getLinearMeasurementsCount() throws InvalidDataException{
		return this.linearMeasurements.size();
	}
	private SRContentNode getClockFaceOrRegionItem( ) throws InvalidDataException{
		return getTemplateContentItem(this, BreastImagingCodes.ClockFaceOrRegion, "CODE", "HAS PROPERTIES");
	}
	private SRContentNode getQuandrantLocationItem() throws InvalidDataException{
		return getTemplateContentItem(this, BreastImagingCodes.QuadrantLocation, "CODE", "HAS PROPERTIES");
	}
	/**
	 * Wraps every SCOORD-valued child as a BreastImagingAnnotationItem on each call and caches
	 * nothing; an empty result means there are no SCOORD children.
	 */
	public Vector getAllBreastImagingAnnotationItems(){
		Vector result = new Vector();
		Vector annos = this.getContentItemsByValueType( "SCOORD");
		for(int i = 0 ; i < annos.size() ; i ++){
			SRContentNode item = (SRContentNode)annos.get(i); 
			result.add(new BreastImagingAnnotationItem(item.getDicomElementList()));
		}
		return result;
	}
	/**
	 * Created once with this finding as its owner and reused afterwards.
	 */
	public ReferencesToSupportingEvidence getReferencesToSupportingEvidence(){
		if(this.reference == null){
			this.reference = new ReferencesToSupportingEvidence(this);
		}
		return this.reference ;
	}
}
