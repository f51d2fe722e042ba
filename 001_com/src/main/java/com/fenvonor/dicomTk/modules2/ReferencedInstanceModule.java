/*
 * Maintains two reference sequences in a DICOM object. One is a referenced series sequence that
 * holds series items directly. The other is a sequence of studies, each holding further referenced
 * series. Both sequences are wrapped lazily in cached DicomSequence fields, so the add methods and
 * the queries share that cached state. Every read builds a fresh list of typed wrappers from the
 * sequence items, and the has and contains checks scan those lists in order, returning true on the
 * first match.
 */
package com.fenvonor.dicomTk.modules2;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.modules.ReferencedSeriesModule;
import com.fenvonor.dicomTk.modules.SopReferenceModule;
import com.fenvonor.dicomTk.sequence.registration.ReferencedSeriesList;
import com.fenvonor.dicomTk.sequence.registration.ReferencedStudy;

import java.util.Vector;

public class ReferencedInstanceModule extends DicomObject {

	/**
	 * Cached wrapper for the referenced series sequence; it stays null until
	 * getReferencedSeriesList first runs, so it is read only through that method.
	 */
	private DicomSequence referencedSeries;
	/**
	 * Cached wrapper for the studies sequence; it stays null until getStudiesList first runs.
	 */
	private DicomSequence studies;
	
	public ReferencedInstanceModule() {
		super();
	}
	
	public ReferencedInstanceModule(DicomElementList list) {
		super(list);
	}
	
	public ReferencedInstanceModule(DicomModule list) {
		super(list);
	}

	/**
	 * Both vectors must be non-empty, because the series UIDs and the study UID come from the
	 * first element via Vector.firstElement, which throws NoSuchElementException on an empty
	 * vector. The images become a directly referenced series, and the original images become a
	 * series nested in one referenced study. If a setter throws InvalidDataException, construction
	 * stops there and the object keeps only what was added before it.
	 */
	public ReferencedInstanceModule(Vector<DicomObject> images, Vector<DicomObject> originalImages) {
		super();
		try {
			ReferencedSeriesList series1 = new ReferencedSeriesList();
			for (DicomObject object : images){
				SopReferenceModule referencedObject = new SopReferenceModule();
				referencedObject.setReferencedSOPInstanceUID(object.getSOPCommonModule().getSOPInstanceUID());
				referencedObject.setReferencedSOPClassUID(object.getSOPCommonModule().getSOPClassUID());
				series1.addReferencedInstance(referencedObject);
			}
			// Every image is filed under the first image's series UID, so the vector is expected
			// to hold a single series.
			series1.setSeriesUid(images.firstElement().getSeriesModule().getSeriesInstanceUID());
			addReferencedSeries(series1);
			
			ReferencedSeriesList series2 = new ReferencedSeriesList();
			for (DicomObject object : originalImages){
				SopReferenceModule referencedObject = new SopReferenceModule();
				referencedObject.setReferencedSOPInstanceUID(object.getSOPCommonModule().getSOPInstanceUID());
				referencedObject.setReferencedSOPClassUID(object.getSOPCommonModule().getSOPClassUID());
				series2.addReferencedInstance(referencedObject);
			}
			series2.setSeriesUid(originalImages.firstElement().getSeriesModule().getSeriesInstanceUID());
			// Unlike the first group, this series is wrapped in a ReferencedSeriesModule, which is
			// the form study.addReferencedSeries receives.
			ReferencedSeriesModule ref2 = new ReferencedSeriesModule();
			ref2.addReferencedSeries(series2);
			ReferencedStudy study = new ReferencedStudy();
			study.setStudyUid(originalImages.firstElement().getStudyModule().getStudyInstanceUID());
			study.addReferencedSeries(ref2);
			addStudy(study);			
		}
		catch (InvalidDataException e){}
	}
	
	public void addReferencedSeries(ReferencedSeriesList study2) {
		getReferencedSeriesList().setModule(study2);
	}
	
	/**
	 * Creates the wrapper on first use from the module list for the referenced series tag and
	 * caches it, so every later add and read works on the same wrapper.
	 */
	private DicomSequence getReferencedSeriesList() {
		if (referencedSeries == null){
			referencedSeries = new DicomSequence(createDicomModuleList(BaseDicomTagNames.TAG_referencedSeriesSequence).getModuleDicomElement());
		}
		
		return referencedSeries;
	}
	
	public Vector<ReferencedSeriesList> getReferencedSeries(){
		Vector<ReferencedSeriesList> list = new Vector<ReferencedSeriesList>();
		
		// Items whose getModule throws NoValidValueIndexException are skipped, so the result can
		// be shorter than getItemCount; a new vector is built on every call.
		for (int i = 0; i < getReferencedSeriesList().getItemCount(); i++){
			try {
				list.add(new ReferencedSeriesList(getReferencedSeriesList().getModule(i)));
			} catch (NoValidValueIndexException e) {
			}
		}
	
		return list;
	}

	public boolean hasReferencedSeries(String uid){
		for (ReferencedSeriesList series2 : getReferencedSeries()){
			if (series2.matchesSeriesUid(uid)) return true;
		}
		return false;
	}
	
	public void addStudy(ReferencedStudy study2) {
		getStudiesList().setModule(study2);
	}

	/**
	 * Uses the same lazy creation and caching as getReferencedSeriesList, here for the studies
	 * sequence.
	 */
	private DicomSequence getStudiesList() {
		if (studies == null){
			studies = new DicomSequence(createDicomModuleList(BaseDicomTagNames.TAG_studiesContainingOtherReferencedInstancesSequence).getModuleDicomElement());
		}
		
		return studies;
	}

	/**
	 * Returns the series instance UID found in the nested referenced series sequences
	 * of the first referenced study, or null if none is present.
	 */
	public String getSeriesInstanceUID2(){
		DicomSequence sq = getStudiesList();
		try {
			// Descends twice through the referenced series tag, from the study item into its
			// series module and then into that module's own sequence, and takes only the first
			// value of the series instance UID there.
			return sq.getModule(0).
				   getDicomModuleFromSequence(BaseDicomTagNames.TAG_referencedSeriesSequence).
				   getDicomModuleFromSequence(BaseDicomTagNames.TAG_referencedSeriesSequence).
				   getDicomElement(BaseDicomTagNames.TAG_seriesInstanceUID).getValues()[0];
		} catch (NoValidValueIndexException e) {
			return null;
		}
	}

	public Vector<ReferencedStudy> getStudies(){
		Vector<ReferencedStudy> list = new Vector<ReferencedStudy>();
		
		for (int i = 0; i < getStudiesList().getItemCount(); i++){
			try {
				list.add(new ReferencedStudy(getStudiesList().getModule(i)));
			} catch (NoValidValueIndexException e) {
			}
		}
	
		return list;
	}
	
	/**
	 * Searches only the series nested in studies, so instances held in the direct referenced
	 * series sequence are not found here, unlike in getReferencedInstanceUIDs.
	 */
	public boolean containsInstance(String instanceUID){
		for (ReferencedStudy study : getStudies()){
			if (study.getReferencedSeries().getInstanceUIDs().contains(instanceUID)) return true;	
		}
		return false;
	}

	public boolean hasStudy(String uid){
		for (ReferencedStudy series2 : getStudies()){
			if (series2.matchesStudyUid(uid)) return true;
		}
		return false;
	}
	
	/**
	 * Collects UIDs from the direct series first and then from the studies, keeping duplicates:
	 * one direct series with A and B plus one study with B gives [A, B, B].
	 */
	public Vector<String> getReferencedInstanceUIDs() {
		Vector<String> instanceUIDs = new Vector<String>();
		
		for (ReferencedSeriesList seriesList : getReferencedSeries()){
			instanceUIDs.addAll(seriesList.getReferencedUids());
		}
		
		for (ReferencedStudy study : getStudies()){
			instanceUIDs.addAll(study.getReferencedSeries().getInstanceUIDs());
		}
		
		return instanceUIDs;
	}

	/**
	 * The first check avoids gathering UIDs when both sequences are empty. The second returns
	 * false even when items exist but none lists an instance, for example a series item carrying
	 * only a series UID.
	 */
	public boolean hasReferences(){
		if (getStudies().isEmpty() && getReferencedSeries().isEmpty()) return false;
		if (getReferencedInstanceUIDs().isEmpty()) return false;
		return true;
	}
}
