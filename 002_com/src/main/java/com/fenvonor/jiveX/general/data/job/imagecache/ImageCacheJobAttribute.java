/*
 * Holds the settings of an image cache job (mode, DICOM level, study UID, series UID and option
 * properties) as entries in the inherited values map, on top of the base job data. The full
 * constructor first checks that the level and study UID are non-empty, then fills the map through
 * the setters. Some setters reject null, and the others remove the entry on null. clone rebuilds
 * an instance from the default constructor and copies the base data and then each field.
 * getJobSpecificKeyData joins the UIDs and the level into the job's key.
 */
package com.fenvonor.jiveX.general.data.job.imagecache;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.props.PropertiesString;
import com.fenvonor.tools.lang.StringTool;

import java.util.Date;

/**
 * Contains information additional to the job data itself,
 * e.g. DICOM-Level and StudyInstanceUID of data to be processed.
 */
public class ImageCacheJobAttribute extends JiveXJobAttribute implements Cloneable, JiveXJobAttributeKey {

	/** 
	 * For Serialization.
	 */
	private static final long serialVersionUID = 2122281113206531864L;
	
	/**
	 * Keys under which the accessors below store each field in the inherited map.
	 */
	public static final String DB_mode					= "cachingMode";
	public static final String DB_dicomLevel 			= "dicomLevel";
	public static final String DB_studyUID 				= "studyInstanceUID";
	public static final String DB_seriesUID				= "seriesInstanceUID";
	public static final String DB_optionProperties		= "optionProperties";
	
	/**
	 * Possible mode values; setMode stores any non-null string, so these are not enforced here.
	 */
	public static final String MODE_CACHE			= "CACHE";
	public static final String MODE_PREFETCH		= "PREFETCH";

	/**
	 * Option key for hanging protocol data.
	 */
	public static final String OPTION_HANGING_PROTOCOL = "HP";
	
	/**
	 * Default constructor.
	 */
	public ImageCacheJobAttribute() {
		super();
	}

	/**
	 * Constructor for ImageCacheJobAttribute.
	 *
	 * @param mode
	 * @param dicomLevel
	 * @param studyInstanceUID
	 * @param seriesInstanceUID
	 * @param loginName
	 * @param jobProcessorDescription
	 * @param sceduledDate
	 * @throws IllegalArgumentException if dicomLevel or studyInstanceUID is null or empty.
	 */
	public ImageCacheJobAttribute( final String mode, final String dicomLevel,
								   final String studyInstanceUID, final String seriesInstanceUID, final String loginName,
								   final JobProcessorDescription jobProcessorDescription, final Date sceduledDate) {
		super(loginName, jobProcessorDescription, sceduledDate);

		// Both values must be non-empty here, although the setters alone accept an empty string;
		// the series UID may be null, which leaves its key absent.
		if(StringTool.isNullOrEmpty( dicomLevel ) || StringTool.isNullOrEmpty( studyInstanceUID ) ) {
			throw new IllegalArgumentException( "Illegal Value for dicomLevel or studyUID: Value ist null or empty." );
		}
		else {
			// setMode throws IllegalArgumentException on null, so a null mode also fails
			// construction, after the base constructor has already run.
			setMode(mode);
			setDicomLevel( dicomLevel );
			setStudyUID( studyInstanceUID );
			setSeriesUID( seriesInstanceUID );
		}
	}
		
	/**
	 * @see com.fenvonor.jiveX.general.data.job.JiveXJobAttribute#clone()
	 * @see java.lang.Cloneable
	 */
	@Override
	public Object clone() {
		final ImageCacheJobAttribute job = new ImageCacheJobAttribute();
		// The default constructor leaves out this class's keys, so each one is copied explicitly
		// after the base attributes.
		copyAttributes( job );
		
		job.setMode( getMode() );
		
		job.setDicomLevel( getDicomLevel() );		
		job.setStudyUID( getStudyUID() );		
		job.setSeriesUID( getSeriesUID() );		

		// getOptionProperties stores an empty option set on this source object if none exists, so
		// the copy always receives a non-null set.
		job.setOptionProperties(getOptionProperties());
		
		return job;
	}
	
	public String getMode() {
		return (String)values.get(DB_mode);
	}
	
	/**
	 * Rejects null; any other string is stored, even one that is neither MODE_CACHE nor
	 * MODE_PREFETCH.
	 */
	public void setMode(final String mode) {
		if( mode == null ) {
			throw new IllegalArgumentException("Invalid mode specified. Value must not be null!");
		}
		
		values.put( DB_mode, mode );
	}

	public String getDicomLevel() {
		return (String)values.get(DB_dicomLevel);
	}
	
	/**
	 * A null argument removes the key instead of storing null, so the getter then returns null;
	 * setSeriesUID follows the same rule.
	 */
	public void setDicomLevel(final String dicomLevel) {
		if(dicomLevel != null) {
			values.put( DB_dicomLevel, dicomLevel );
		}
		else {
			values.remove( DB_dicomLevel );			
		}
	}

	public String getStudyUID() {
		return (String)values.get( DB_studyUID );
	}

	/**
	 * Unlike the level, the study UID cannot be cleared: null throws, while an empty string is
	 * accepted here even though the constructor rejects it.
	 */
	public void setStudyUID(final String studyUID) {
		if( studyUID == null ) {
			throw new IllegalArgumentException( "Invalid StudyInstanceUID specified. Value must not be null!" );
		}
		
		values.put( DB_studyUID, studyUID );
	}
	
	public String getSeriesUID() {
		return (String)values.get( DB_seriesUID );
	}
	
	public void setSeriesUID(final String seriesInstanceUID) {
		if( seriesInstanceUID != null ) {
			values.put( DB_seriesUID, seriesInstanceUID );
		}
		else {
			values.remove( DB_seriesUID );
		}
	}

	/**
	 * Lazy getter: when no set is stored, it creates an empty PropertiesString with '%', stores it
	 * and returns it, so the result is never null and a read can change this attribute.
	 */
	public PropertiesString getOptionProperties() {
		PropertiesString ps = (PropertiesString)getValue( DB_optionProperties );
		if( ps == null ) {
			ps = new PropertiesString('%');
			setOptionProperties( ps );
		}
		return ps;
	}

	public void setOptionProperties(final PropertiesString optionProperties) {
		setValue( DB_optionProperties, optionProperties );
	}

	@Override
	public String toString() {
		// Calls getOptionProperties, so printing a job without options stores an empty option set
		// as a side effect.
		final StringBuilder sb = new StringBuilder( 512 );
		sb.append( super.toString() );
		sb.append( "\nMode: "		).append( getMode()		);
		sb.append( "\nDICOM level: ").append( getDicomLevel() );
		sb.append( "\nStudy Instance UID: " ).append( getStudyUID() );
		sb.append( "\nSeries Instance UID: " ).append( getSeriesUID() );
		sb.append( "\nOption properties: "	 ).append( getOptionProperties() );
		
		return sb.toString();
	}

	
	// JiveXJobAttributeKey
	// --------------------
	/**
	 * @see com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey#getJobSpecificKeyData()
	 */
	@Override
	public StringBuilder getJobSpecificKeyData() {
		// The key is study UID, series UID and level joined by '|', and an absent UID is skipped
		// with its separator; e.g. study "1.2.3", no series and level "STUDY" give "1.2.3|STUDY".
		final StringBuilder key = new StringBuilder();

		if( getStudyUID() != null ) {
			key.append( getStudyUID() ).append( "|" );
		}

		if( getSeriesUID() != null ) {
			key.append( getSeriesUID() ).append( "|" );
		}

		// A null level is appended by StringBuilder as the text "null".
		key.append( getDicomLevel() );
		return key;
	}

}
