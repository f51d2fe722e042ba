/*
 * Groups the series of DICOM images that belong to one study UID and routes each inserted image to
 * its series by SeriesInstanceUID. Two lists are kept side by side. `series` is in ascending UID
 * order for series created through insertImage. `insertionOrderedSeries` is in arrival order, with
 * SR-modality series kept at the end. Every insertion or removal clears the filtered-index cache,
 * because the cached positions would no longer hold. As a DataAccessAdapter, the study answers
 * key/value queries by merging the values of its series with its own study-level attributes.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionEvaluator;
import com.fenvonor.tools.collection.DataAccessAdapter;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Stream;

public class Study implements DataAccessAdapter {
	
	/**
	 * Set once at construction; the one-argument constructor leaves it null.
	 */
	private final String jiveServer;
	private Vector<Series> series;
	private Vector<Series> insertionOrderedSeries;
	
	private Patient patient;
	
	private String patientsName;
	private String patientsSex;
	private String patientsBirthdate;
	private String patientsId;
	private String patientIdentifier;
	private String studyInstanceUID;
	private Date studyDate = null;
	/**
	 * Maps a tab-joined key of the filter arguments of getOrderedSeriesIndex to its result;
	 * results of -1 are cached as well.
	 */
	private Hashtable<String,Integer> cachedOrderedSeries = new Hashtable<String,Integer>();
	
	private Map<String, Vector<Object>> studyAttributes = new HashMap<>();
	
	private boolean newerThanMainStudy = false;
	
	/**
	 * Konstruktor for a new study.
	 * 
	 * @param _studyInstanceUID
	 */
	public Study(String _studyInstanceUID) {
		this( null, _studyInstanceUID );
	}
	
	/**
	 * Konstruktor for a new study.
	 * 
	 * @param _studyInstanceUID
	 */
	public Study(String jiveServer, String _studyInstanceUID) {
		this.jiveServer = jiveServer;
		this.studyInstanceUID = _studyInstanceUID;
		this.series = new Vector<Series>();
		this.insertionOrderedSeries = new Vector<Series>();
	}
	
	/**
	 * Inserts an image into the series with the seriesUID. If the series does not exists yet
	 * it is created and the image is inserted in the new series.
	 * 
	 * @param dinfo The DicomInformation Object of the image to insert in the study.
	 * 
	 * @return <code>true</code> if the series already existed, else the result of inserting the image into the new series.
	 */
	public boolean insertImage( DicomInformation dinfo ) {
		// A series found here by exact UID takes the image and the method reports true, whatever
		// the series returns.
		Series oldSeries = getSeries( dinfo.seriesUID );
		if( oldSeries != null ) {
			oldSeries.insertImage( dinfo );
			return true;
		}
		
		for (int i = 0; i < series.size(); i++) {
			Series s = series.elementAt(i);
			// Series without a UID, and images without one, take no part in the sort, so an image
			// with a null UID always ends up in a series appended at the end.
			if( dinfo.seriesUID == null || s.getSeriesInstanceUID() == null ) {
				continue;
			}
			if( dinfo.seriesUID.compareTo( s.getSeriesInstanceUID() ) == 0 ){
				return s.insertImage( dinfo );
			}
			else if( dinfo.seriesUID.compareTo( s.getSeriesInstanceUID() ) < 0)
			{
				Series newseries;
				
				newseries = createNewSeries(dinfo);
				
				insertSeries( newseries, i );
				return newseries.insertImage( dinfo );
			}
		}
		
		Series newseries = createNewSeries(dinfo);
		
		insertSeries( newseries );
		return newseries.insertImage( dinfo );
		
	}

	private Series createNewSeries(DicomInformation dinfo) {
		Series newseries;
		
		// An MPR image brings its own series object, which is used as is without being bound to
		// this study; any other image with a series gets a new series built from it; otherwise
		// modality and SOP class are taken from the image.
		if (dinfo.series != null && dinfo.isMPR()) {
			newseries = dinfo.series;
		} else if (dinfo.series != null) {
			newseries = new Series(dinfo.series, dinfo.seriesUID);
			newseries.setStudy(this);
		} else {
			newseries = new Series(this, dinfo.seriesUID);
			newseries.setModality(dinfo.modality);
			newseries.setSOPClassUID(dinfo.sopClassUID);
		}
		return newseries;
	}
	
	/**
	 * Collects the original SeriesInstanceUID of each series, or the series' own
	 * SeriesInstanceUID if it has no images.
	 */
	public Vector<String> getOriginalSeriesInstanceUIDs() {
		return getOriginalSeriesInstanceUIDs( false );
	}
	
	/**
	 * Collects the original SeriesInstanceUID of each series, or the series' own
	 * SeriesInstanceUID if it has no images.
	 * 
	 * @param excludeMPRs if <code>true</code>, series whose first image is an MPR are skipped
	 */
	public Vector<String> getOriginalSeriesInstanceUIDs( boolean excludeMPRs ) {
		Vector<String> returnValue = new Vector<String>();
		
		for (int i = 0; i < series.size(); i++) {
			Series s = getSeries( i );
			
			if( s.getNumberOfDicomImages() == 0 ) {
				returnValue.add( s.getSeriesInstanceUID() );
			}
			else if( !excludeMPRs || !s.getDicomImage( 0 ).isMPR() ) {
				returnValue.add( s.getDicomImage( 0 ).getOriginalSeriesUID() );
			}
		}
		
		return returnValue; 
	}
	
	/**
	 * Appends without regard to UID order, unlike insertImage.
	 */
	public void insertSeries(Series s) {
		series.addElement(s); 
		insertOrderedSeriesHelper( s );
	}
	
	public void insertSeries(Series s, int position) {
		series.add(position,s);
		
		insertOrderedSeriesHelper( s );
	}
	
	/**
	 * Position of `s` in the ordered list: it is appended if the list is empty, if `s` is an SR
	 * series with images, or if the last series is not SR; otherwise it goes in front of the first
	 * SR series, so [CT, SR] plus MR gives [CT, MR, SR].
	 */
	private void insertOrderedSeriesHelper( Series s ) {
		cachedOrderedSeries.clear();
		
		if (insertionOrderedSeries.size() == 0 || (s.hasImages() && "SR".equals(s.getModality()))) {
			insertionOrderedSeries.addElement(s);
		} else {
			// Keep SR Series at the end
			Series lastSeries = insertionOrderedSeries.lastElement();
			if (lastSeries != null && "SR".equals(lastSeries.getModality())) {
				int ns = insertionOrderedSeries.size();
				// The last element is SR, so this loop always finds an SR series and inserts.
				for (int i = 0; i < ns; i++) {	
					Series ser = insertionOrderedSeries.get(i);
					if ("SR".equals(ser.getModality())) {
						insertionOrderedSeries.add(i,s);
						break;
					}
				}
			}
			else {
				insertionOrderedSeries.addElement(s);
			}
		}
	}
	
	/**
	 * Also empties the removed series of its images; once the last series is gone, study-level
	 * attributes are dropped too.
	 */
	public void removeSeries( Series s ) {
		cachedOrderedSeries.clear();
		series.removeElement( s );
		insertionOrderedSeries.removeElement( s );
		s.removeAllDicomImages();
		if(series.isEmpty()){
			studyAttributes.clear();
		}
	}
	
	public void removeAllSeries(){
		cachedOrderedSeries.clear();
		while( series.size() > 0 )
		{
			Series s = series.elementAt(0);
			s.removeAllDicomImages();
			series.removeElement(s);
			insertionOrderedSeries.removeElement(s);
		}
		studyAttributes.clear();
	}
	
	public int getNumberOfSeries() {
		return series.size();
	}

	public Series getSeries(int index) {
		return series.elementAt(index);
	}

	public Series getOrderedSeries(int index) {
		return insertionOrderedSeries.elementAt(index);
	}

	/**
	 * A null argument matches the first series that has no UID; the result is null when nothing
	 * matches.
	 */
	public Series getSeries( String seriesInstanceUID ) {
		for (int i = 0; i < series.size(); i++) {
			Series s = getSeries(i);
			if (seriesInstanceUID == null && s.getSeriesInstanceUID()==null) {
				return s; // matches a series without SeriesInstanceUID
			}
			else if( s.getSeriesInstanceUID() != null && s.getSeriesInstanceUID().equals( seriesInstanceUID ) )
			{
				return s;
			}
		}

		return null;
	}
	
	/**
	 * Returns Integer.MIN_VALUE for a study with no series; each series must have a first image to
	 * read its number from.
	 */
	public int getHighestSeriesNumber() {	
		int maxSeriesNumber = Integer.MIN_VALUE;
		
		for( int i = 0; i < getNumberOfSeries(); i++ ) {
			
			Series series = getSeries( i );
			int seriesNumber = series.first().dicomObj.getSeriesModule().getSeriesNumber() ;
			if( seriesNumber > maxSeriesNumber ) {
				maxSeriesNumber = seriesNumber;
			}
		}
		
		return maxSeriesNumber;
	}
	
	public boolean containsOriginalSeriesUID( String seriesInstanceUID )
	{
		return getSeriesWithOriginalSeriesUID( seriesInstanceUID ) != null;
	}
	
	/**
	 * Two passes, so a series whose own UID matches wins over a series that merely holds an image
	 * with that original series UID.
	 */
	public final Series getSeriesWithOriginalSeriesUID( String seriesInstanceUID )
	{
		for (int i = 0; i < series.size(); i++) {
			Series s = getSeries(i);
			if( s.getSeriesInstanceUID() != null && s.getSeriesInstanceUID().equals( seriesInstanceUID ) )
			{
				return s;
			}
		}
		
		for (int i = 0; i < series.size(); i++) {
			Series s = getSeries(i);
			
			int n = s.getNumberOfDicomImages();
			for( int j = 0; j < n; j++ ) {
				DicomInformation dinfo = s.getDicomImage(j);
				if( dinfo.getOriginalSeriesUID() != null && dinfo.getOriginalSeriesUID().equals( seriesInstanceUID ) )
				{
					return s;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Null when the study has no series or its first series has no images.
	 */
	public DicomInformation firstImage() {
		if( getNumberOfSeries() > 0 && getSeries( 0 ).getNumberOfDicomImages() > 0 ) {
			return getSeries( 0 ).first();
		}
		
		return null;
	}

	/**
	 * Index in UID order, or -1; null matches a series without a UID.
	 */
	public int getSeriesIndex( String seriesInstanceUID ) {
		for (int i = 0; i < series.size(); i++) {
			Series s = getSeries(i);
			if (seriesInstanceUID== null && s.getSeriesInstanceUID()==null) {
				return i;
			}
			else if( s.getSeriesInstanceUID() != null && s.getSeriesInstanceUID().equals( seriesInstanceUID ) )
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Index in insertion order, or -1.
	 */
	public int getOrderedSeriesIndex( String seriesInstanceUID ) {
		
		for (int i = 0; i < insertionOrderedSeries.size(); i++) {
			Series s = getOrderedSeries(i);
			if (seriesInstanceUID== null && s.getSeriesInstanceUID()==null) {
				return i;
			}
			else if( s.getSeriesInstanceUID() != null && s.getSeriesInstanceUID().equals( seriesInstanceUID ) )
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the position of the matching series counted only among series passing the modality,
	 * description and criteria filters. For example, with ordered [CT a, MR b, CT c], modality
	 * "CT" and UID c, series a is counted, so the result is 1.
	 */
	public int getOrderedSeriesIndex(String seriesInstanceUID, String modality, String seriesDescription, List<Criterion> selectedCriteria) {
		Integer cachedIndex;
		
		// The cache key is built from the raw arguments, before empty values are turned into
		// wildcards.
		String hash = seriesInstanceUID + "\t" + modality + "\t" + seriesDescription;
		if (selectedCriteria!=null && !selectedCriteria.isEmpty()) {
			for (Criterion criterion : selectedCriteria) {
				hash = hash + "\t" + criterion.toString();
			}
		}
		
		cachedIndex = cachedOrderedSeries.get(hash);
		if (cachedIndex != null) {
			return cachedIndex;
		}
		int index = 0;
		
		// An empty or null modality or description becomes "*", a wildcard that matches anything;
		// descriptions are compared in lower case.
		if (modality == null || modality.length() == 0) {
			modality = "*";
		}
		if (seriesDescription == null || seriesDescription.length() == 0) {
			seriesDescription = "*";
		} else {
			seriesDescription = seriesDescription.toLowerCase();
		}
		
		boolean studyHasGivenSeriesDescription;
		boolean seriesContainsModality;
		
		int numOfSeries = insertionOrderedSeries.size();
		for (int i = 0; i < numOfSeries; i++) { 
			Series s = getOrderedSeries(i);
			seriesContainsModality = StringTool.matchWildCardPiped(s.getModality(), modality);

			// Requires every ordered series to hold at least one image.
			String thisSeriesDesc = s.getDicomImage(0).seriesDescription;
			if (thisSeriesDesc == null) {
				thisSeriesDesc = "*";
			} else {
				thisSeriesDesc = thisSeriesDesc.toLowerCase();
			}
			studyHasGivenSeriesDescription = StringTool.matchWildCardPiped(thisSeriesDesc, seriesDescription);
			
			boolean matchesCriterion = true;
			
			if (selectedCriteria != null && !selectedCriteria.isEmpty()) {
				final Series series = s;
				// Adapts the series to the lookup interface so that each selected criterion is
				// tested against that series' keys and values.
				matchesCriterion = CriterionEvaluator.isAllCriteriaMet(new com.fenvonor.tools.collect.Lookup() {
					public boolean contains(String lookup) { return series.hasKey(lookup); }
					public boolean isValid(String lookup) { return series.hasValue(lookup); }
					public java.util.Vector<Object> getValues(String lookup) { return series.getValues(lookup); }
				}, selectedCriteria);	
			} 
			
			// The null-UID case returns the raw position i and ignores the filters.
			if (seriesInstanceUID== null && s.getSeriesInstanceUID()==null) {
				cachedIndex = i;
				cachedOrderedSeries.put(hash, cachedIndex);
				return i;
			}
			else if( s.getSeriesInstanceUID() != null && s.getSeriesInstanceUID().equals( seriesInstanceUID ) && seriesContainsModality && studyHasGivenSeriesDescription && matchesCriterion )
			{
				cachedIndex = index;
				cachedOrderedSeries.put(hash, cachedIndex);
				return index;
			}
			
			if (seriesContainsModality && studyHasGivenSeriesDescription && matchesCriterion) {
				index++;
			}
		}

		cachedIndex = -1;
		cachedOrderedSeries.put(hash, cachedIndex);
		return -1;
	}
	
	/**
	 * Neighbours are taken from the UID-ordered list and found with equals; the result is null at
	 * either end or when `s` is not in the study.
	 */
	public Series getNextSeries( Series s ) {
		for (int i = 0; i < series.size(); i++) {
			Series next = series.elementAt(i);
			if( next.equals( s ) ) {
				if( i + 1 < series.size() ) {
					return series.elementAt( i + 1 );
				}
				
				return null;
			}
		}
		
		return null;
	}

	public Series getPreviousSeries( Series s ) {
		for (int i = series.size() - 1; i >= 0; i--) {
			Series next = series.elementAt(i);
			if( next.equals( s ) ) {
				if( i - 1 >= 0 ) {
					return series.elementAt( i - 1 );
				}
				
				return null;
			}
		}
		
		return null;
	}
	
	public final String getJiveServer()
	{
		return jiveServer;
	}
	
	public String getStudyInstanceUID() {
		return studyInstanceUID;
	}
	
	public void setPatientIdentifier( String patientIdentifier )
	{
		this.patientIdentifier = patientIdentifier;
	}
	
	public String getPatientIdentifier()
	{
		return patientIdentifier;
	}
	
	public void setPatientsName( String name ) {
		patientsName = name;
	}
	
	public final String getPatientsName()
	{
		return patientsName;
	}
	
	public void setPatientsId( String patientsId ) {
		this.patientsId = patientsId;
	}
	
	public String getPatientsId()
	{
		return patientsId;
	}
	
	public void setPatientsSex( String sex )
	{
		patientsSex =sex;
	}
	
	public String getPatientsSex() {
		return patientsSex;
	}
	
	public void setPatientsBirthdate( String date )
	{
		patientsBirthdate = date;
	}
	
	public String getPatientsBirthdate() {
		return patientsBirthdate;
	}
	
	public Patient getPatient() {
		return patient;
	}
	
	public void setPatient( Patient patient ){
		this.patient = patient;
	}
	
	public ImageCollection createImageCollection() {
		ImageCollection returnValue = new ImageCollection();
		for (int i = 0; i < series.size(); i++) {
			Series next = series.elementAt(i);
			returnValue.addImageCollection(next);
		}
		
		return returnValue;
	}
	
	public final Date getStudyDate() {
		return studyDate;
	}
	
	public void setStudyDate( Date studyDate )
	{
		this.studyDate = studyDate;
	}
	
	public void setNewerThanMainStudy( boolean newerThanMainStudy )
	{
		this.newerThanMainStudy = newerThanMainStudy;
	}
	
	public boolean isNewerThanMainStudy() {
		return newerThanMainStudy;
	}

	@Override
	public String toString() {
		return "Study [series=" + series + "]";
	}
	
	/**
	 * A value already stored under the key is not added again.
	 */
	public void addValue(String key, Object value) {	
		Vector<Object> attributes = null;
		if (studyAttributes.containsKey(key)) {
			attributes = studyAttributes.get(key);
		}
		else{
			attributes = new Vector<Object>();
		}
		
		if (!attributes.contains(value)) {
			attributes.add(value);
			studyAttributes.put(key, attributes);
		}
	}

	@Override
	public boolean hasValue(String key) {

		// A key has a value if any series has one, or if the study-level map holds a non-null
		// entry for it.
		Iterator iterator = series.iterator();

		while (iterator.hasNext()) {
			Series serie = (Series) iterator.next();
			if (serie.hasValue(key)) {
				return true;
			}
		}
		return (studyAttributes.containsKey(key) && studyAttributes.get(key) != null);
	}

	@Override
	public Vector<Object> getValues(String key) {
		Vector<Object> returnVector = new Vector<Object>();
		
		Iterator iterator = series.iterator();
		
		while (iterator.hasNext()) {
			Series tempSeries = (Series) iterator.next();
			// A series' values are added as one block unless every one of them is already present.
			if (!returnVector.containsAll(tempSeries.getValues(key))) {
				returnVector.addAll(tempSeries.getValues(key));
			}		
		}
		
		
		if (studyAttributes.containsKey(key)) {
			Vector<Object> vector = studyAttributes.get(key);
			Iterator iterator1 = vector.iterator();
			while (iterator1.hasNext()) {
				Object object = iterator1.next();
				if (!returnVector.contains(object)) {
					returnVector.add(object);
				}
			}
		}
		
		// The merged vector replaces the study-level entry for the key, so later hasKey and
		// hasValue calls see it at study level even when it is empty.
		studyAttributes.put(key, returnVector);
		return returnVector;
	}

	@Override
	public boolean hasKey(String key) {
		Iterator iterator = series.iterator();

		while (iterator.hasNext()) {
			Series serie = (Series) iterator.next();
			if (serie.hasKey(key)) {
				return true;
			}
		}
		return studyAttributes.containsKey(key);
	}
	
	/**
	 * Only the first image of each series is checked, and every series must have one.
	 */
	public boolean containsOutdatedSeries(){
		for (int i = 0; i < getNumberOfSeries(); i++) {
			Series series = getSeries(i);
			
		      if(series.first().isOutOfDate()) return true;
		}
		return false;
	}
	
	/**
	 * Returns the internal vector itself; changes made through it bypass the ordered list and the
	 * cache.
	 */
	public Vector<Series> getAllSeries() {
		return series;
	}
	
	public Stream<Series> seriesStream() {
		return series.stream();
	}
	
	/**
	 * Images come out series by series in UID order, gathered into a new list.
	 */
	public Collection<DicomInformation> getAllImages() {
		
		Collection<DicomInformation> allImages = new ArrayList<>();

		for (Series ser : this.series) {
			Collections.addAll(allImages, ser.getList().toArray(new DicomInformation[0]));
		}
		
		return allImages;
	}
}
