/*
 * Holds the parameters of an image creation job (DICOM level, UID, root, target, image type list,
 * key image flag and option properties) as entries in the inherited values map, on top of the base
 * job data. The full constructor requires a non-null level and UID and then fills the map through
 * the setters, which remove an entry on null. clone rebuilds an instance from the default
 * constructor and copies the base data and then every field. The job key consists of the DICOM UID
 * alone.
 */
package com.fenvonor.jiveX.general.data.job.imagecreation;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.props.PropertiesString;
import com.fenvonor.tools.lang.StringTool;

import java.util.Date;

public class ImageCreationJobAttribute extends JiveXJobAttribute implements Cloneable, JiveXJobAttributeKey {
	
	static final long serialVersionUID = 2222281913206532864L;
	
	/**
	 * Keys under which the accessors below store each field in the inherited map.
	 */
	public static final String DB_dicomLevel				= "dicomLevel";
	public static final String DB_dicomUid					= "dicomUid";
	public static final String DB_dicomRoot					= "dicomRoot";
	public static final String DB_imageTypeList				= "imageTypeList";
	public static final String DB_target 					= "target";
	public static final String DB_keyImage 					= "keyImage";
	public static final String DB_optionProperties			= "optionProperties";
	/**
	 * The only target value that setTarget stores without recording an error message.
	 */
	public static final String TARGET_VALUE_DB				= "Database";
		
	/**
	 * Default constructor for ImageCreationJobAttribute.
	 */
	public ImageCreationJobAttribute() {
		super();
	}

	/**
	 * Constructor for ImageCreationJobAttribute.
	 *  
	 * @param dicomLevel
	 * @param dicomUid
	 * @param dicomRoot
	 * @param target
	 * @param imageTypeList
	 * @param loginName
	 * @param jobProcessorDescription
	 * @param scheduledDate
	 * @throws IllegalArgumentException if dicomLevel or dicomUid is null.
	 */
	public ImageCreationJobAttribute(final String dicomLevel, final String dicomUid, final String dicomRoot, final String target, 
								     final String[] imageTypeList, final String loginName, 
								     final JobProcessorDescription jobProcessorDescription, final Date scheduledDate) {
		super( loginName, jobProcessorDescription, scheduledDate );

		// Only null is rejected; empty strings pass into the map unchanged.
		if( dicomUid == null || dicomLevel == null) {
			throw new IllegalArgumentException( "Illegal Value for dicomLevel or dicomUid. Value ist null or with length 0" );
		}
		else {
			setDicomLevel( dicomLevel );
			setDicomRoot( dicomRoot );
			// An unknown target does not fail construction: setTarget records an error message but
			// still stores the value.
			setTarget( target );
			setDicomUid( dicomUid );
			setImageTypeList( imageTypeList );
		}
	}
	
	
	/**
	 * @see com.fenvonor.jiveX.general.data.job.JiveXJobAttribute#clone()
	 * @see java.lang.Cloneable
	 */
	@Override
	public Object clone() {
		final ImageCreationJobAttribute job = new ImageCreationJobAttribute();
		copyAttributes( job );
		
		job.setDicomLevel( getDicomLevel() );		
		job.setDicomRoot( getDicomRoot() );		
		job.setTarget( getTarget() );
		job.setDicomUid( getDicomUid() );
		job.setImageTypeList( getImageTypeList() );
		
		// getKeyImage returns a Boolean or null, so the Boolean overload is chosen and an unset
		// flag stays unset on the copy instead of becoming false.
		job.setKeyImage( getKeyImage() );
		
		// getOptionProperties stores an empty set on this source object if none exists, so the
		// copy always receives a non-null set.
		job.setOptionProperties( getOptionProperties() );
		
		return job;
	}
	
	/**
	 * @return the key image flag, or null if not set.
	 */
	public Boolean getKeyImage() {
		return (Boolean)values.get( DB_keyImage );
	}
	
	/**
	 * An absent flag reads as false, while getKeyImage would return null.
	 */
	public boolean isKeyImage() {
		// key image may not be set
		if( !values.containsKey( DB_keyImage ) ) {
			return false;			
		}
		else {
			return getKeyImage().booleanValue();
		}
	}
	
	/**
	 * The primitive is autoboxed, so this overload always stores a flag and cannot clear it; the
	 * Boolean overload removes it on null.
	 */
	public void setKeyImage( final boolean keyImage ) {
		values.put( DB_keyImage, keyImage );
	}

	public void setKeyImage( final Boolean keyImage ) {
		if( keyImage != null ) {
			values.put( DB_keyImage, keyImage );
		}
		else {
			values.remove( DB_keyImage );
		}
	}
	
	public String getDicomLevel() {
		return (String)values.get(DB_dicomLevel);
	}
	
	public void setDicomLevel(final String dicomLevel) {
		if(dicomLevel != null) {
			values.put( DB_dicomLevel, dicomLevel);
		}
		else {
			values.remove( DB_dicomLevel );			
		}
	}

	/**
	 * @return the optionProperties
	 */
	public PropertiesString getOptionProperties() {
		// Lazy getter: with no stored set it creates an empty PropertiesString with '%', stores it
		// and returns it, so the result is never null.
		PropertiesString ps = (PropertiesString)getValue( DB_optionProperties );
		if( ps == null ) {
			ps = new PropertiesString('%');
			setOptionProperties( ps );
		}
		return ps;
	}

	/**
	 * @param optionProperties the optionProperties to set
	 */
	public void setOptionProperties(final PropertiesString optionProperties) {
		setValue( DB_optionProperties, optionProperties );
	}

	public String[] getImageTypeList() {
		return (String[])values.get( DB_imageTypeList );
	}
	
	public void setImageTypeList(final String[] imageTypeList) {
		if(imageTypeList != null) {
			values.put( DB_imageTypeList, imageTypeList);
		}
		else {
			values.remove( DB_imageTypeList);			
		}
	}
	
	public String getDicomRoot() {
		return (String)values.get(DB_dicomRoot);
	}
	
	public void setDicomRoot(final String dicomRoot) {
		if(dicomRoot != null) {
			values.put( DB_dicomRoot, dicomRoot );
		}
		else {
			values.remove( DB_dicomRoot );			
		}
	}
	
	public String getTarget() {
		return (String)values.get(DB_target);
	}
	
	/**
	 * Any non-null target is stored; a value other than TARGET_VALUE_DB, e.g. "Archive", only sets
	 * the base error message and does not throw.
	 */
	public void setTarget(final String target) {
		if(target != null) {
			if( !TARGET_VALUE_DB.equals( target ) ) {
				setErrorMessage( "Invalid target specified: \""+ target +"\"" );
			}
			values.put( DB_target, target );
		}
		else {
			values.remove( DB_target );			
		}
	}

	public String getDicomUid() {
		return (String)values.get(DB_dicomUid);
	}
	
	public void setDicomUid(final String dicomUid) {
		if(dicomUid != null) {
			values.put( DB_dicomUid, dicomUid);
		}
		else {
			values.remove( DB_dicomUid );			
		}
	}
	
	@Override
	public String toString() {
		// Option properties and the key image flag are left out, so printing does not create an
		// empty option set.
		return new StringBuilder(256).append( super.toString() )
		.append( "\nTarget: " 		).append( getTarget() )
		.append( "\nImageTypeList: ").append( StringTool.createString(getImageTypeList(), "/") )
		.append( "\ndicomRoot: "	).append( getDicomRoot() )
		.append( "\ndicomUid: "	).append( getDicomUid() )
        .append( ", dicomLevel: ").append( getDicomLevel() )
		.toString();
	}

	// JiveXJobAttributeKey
	// --------------------
	/** 
	 * @see com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey#getJobSpecificKeyData()
	 */
	@Override
	public StringBuilder getJobSpecificKeyData() {
		// Only the UID forms the key, so jobs for one UID with different levels or targets get the
		// same key; a missing UID appends "null".
		final StringBuilder key = new StringBuilder();
		key.append( getDicomUid() );
		return key;
	}	
	
}
