/*
 * Wraps the DICOM elements of a spatial registration object and offers typed getters and setters
 * for its content fields, registration positions, ROI size, version and registration sequence.
 * Every constructor ends with isValid(), which requires a non-empty registration sequence whose
 * first item has a frame of reference UID, a transformation matrix and a matching comment. The
 * registration sequence list is created once and cached in a field, and each read builds new item
 * wrappers from it. Position, ROI and version readers accept both DS elements and UN elements,
 * parsing the UN text themselves.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepUN;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.sequence.items.MatrixRegistrationSequenceItem;
import com.fenvonor.dicomTk.sequence.items.MatrixSequenceItem;
import com.fenvonor.dicomTk.sequence.items.SpatialRegistrationSequenceItem;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/*************************************************************************
 *  Class SpatialRegistrationModule... 
 *
 *  DICOM Data Structure for Spatial Registration
 */


public class SpatialRegistrationModule extends DicomObject {

	/**
	 * Cached sequence list, filled on first use by getRegistrationSequence(); every insert and
	 * read of registration items goes through this one list.
	 */
	private DicomModuleList registrationSequence;
				
	private static Logger logger								= LoggerFactory.getInstance( "jx.dicomtk.spatialRegistrationModule");


	/**
	 * Tags handed to DicomElementList.getCopy in getCopy(); it is public and static, so any change
	 * to it affects every later copy.
	 */
	public static final Vector tagList						= new Vector();
	
	static {
		tagList.add( DicomTagNames.TAG_contentDate);
		tagList.add( DicomTagNames.TAG_contentTime);
		tagList.add( DicomTagNames.TAG_contentLabel);
		tagList.add( DicomTagNames.TAG_contentCreatorName);
		tagList.add( DicomTagNames.TAG_contentDescription);
		tagList.add( DicomTagNames.TAG_visusPostRegistrationPointPreStudy);
		tagList.add( DicomTagNames.TAG_visusPostRegistrationPointMainStudy);
		tagList.add( DicomTagNames.TAG_frameOfReferenceUID);
		tagList.add( DicomTagNames.TAG_positionReferenceIndicator);
		tagList.add( DicomTagNames.TAG_registrationSequence);
		tagList.add( DicomTagNames.TAG_iconImageSequence);
		tagList.add( DicomTagNames.TAG_visusPostRegistrationROISize);
		tagList.add( DicomTagNames.TAG_visusRegistrationVersion);
		tagList.add( DicomTagNames.TAG_visusRegistrationOrder);

	}



	/*
	 * Constructor wrapping an existing element list; throws if the module is not valid
	 */
	public SpatialRegistrationModule( DicomElementList dicomElementList) throws InvalidDataException 
	{
		super( dicomElementList);
		if (!isValid()) throw new InvalidDataException( "Spatial Registration Module is not valid!"); 
	}


	/*
	 * Constructor wrapping an existing module; throws if the module is not valid
	 */
	public SpatialRegistrationModule( DicomModule dicomModule) throws InvalidDataException 
	{
		super( dicomModule);
		if (!isValid()) throw new InvalidDataException( "Spatial Registration Module is not valid!"); 
	}



	/*
	 * Constructor building a new module from a registration sequence item
	 */
	public SpatialRegistrationModule( 	SpatialRegistrationSequenceItem registrationSequenceItem, 
										String contentLabel, 
										double[] registrationPosition, 
										String contentDescription, 
										String contentCreatorsName) 
		throws InvalidDataException 
	{

		// Label used only if no content label element exists after the description step below; a
		// NaN third coordinate switches it to the fixed server label.
		String desc								= " ";

		// Writes label, creator, description, instance number and the current date/time first;
		// contentLabel is upper-cased there, so a null label throws before anything else is set.
		createRegistrationDescription( contentLabel, contentDescription, contentCreatorsName);
		
		// registrationPosition needs at least three values, or this index throws.
		if (Double.isNaN(registrationPosition[2]))
			desc							= "JiveX Server";
		
		if (!existsDicomElement( DicomTagNames.TAG_contentLabel))
			setContentLabel( desc);

		setPostRegistrationPositionPreStudy( registrationPosition);
		setImageRegistrationVersion( 1.1);
		// The item must be inserted before isValid(), because validity reads the frame of
		// reference UID, matrix and comment from the first registration item.
		addRegistrationSequenceItem( registrationSequenceItem);

		if (!isValid()) throw new InvalidDataException( "This SpatialRegistrationModule is not valid!"); 

	}



	public void createContentDate()
	{

		// Date and time both come from the current clock; the DA and TM elements hold the date
		// part and the time part of these values.
		Date date							= new Date();
		Date time							= Calendar.getInstance().getTime();
		setContentDate( date);
		setContentTime( time);

	}



	private void createRegistrationDescription( 	String contentLabel, 
													String contentDescription, 
													String contentCreatorsName) 
		throws InvalidDataException
	{

		setContentLabel( contentLabel);
		PersonName name						= new PersonName( contentCreatorsName);
		setContentCreatorsName( name);
		setContentDescription( contentDescription);
		// Instance number is always 1 for modules built here.
		setInstanceNumber( 1);
		createContentDate();

	}



	public void addRegistrationSequenceItem( SpatialRegistrationSequenceItem item) 
		throws InvalidDataException
	{
		// Inserting through getRegistrationSequence() creates and caches the sequence list on
		// first use.
		getRegistrationSequence().insertItem( item);
	}



	// uses the first matrix of the first matrix registration item of the first registration item
	public double[] getRegistrationMatrixAsDouble() throws InvalidDataException
	{
		// nehme nur den ersten (!)
		SpatialRegistrationSequenceItem registrationSequenceItem		= getRegistrationSequenceItems().firstElement();
		// Vector.firstElement throws NoSuchElementException when a list is empty, so an empty
		// registration or matrix sequence ends here with an unchecked exception rather than null.
		MatrixRegistrationSequenceItem sequenceItem							= registrationSequenceItem.getMatrixRegistrationSequenceItems().firstElement();
		
		Vector<MatrixSequenceItem> allMatrixSequenceItems = sequenceItem.getAllMatrixSequenceItems();
		return ((ValueRepDS) allMatrixSequenceItems.firstElement().getFrameOfReferenceTransformationMatrix())
				.getDoubleArray();

	}



	/**
	 * registrationIndex counts matrix items within one registration item and restarts at 0 for
	 * each one. Example: items with 1 and 3 matrix items and index 2; the first item only reaches
	 * index 0, the second reaches 2 and returns its third matrix item's comment. A negative index,
	 * or one past every item's size, gives null.
	 */
	public String getRegistrationMatchingValue( int registrationIndex) 
		throws InvalidDataException
	{

		Vector<SpatialRegistrationSequenceItem> registrationSequenceItems		= getRegistrationSequenceItems();
		Iterator<SpatialRegistrationSequenceItem> it							= registrationSequenceItems.iterator();

		while (it.hasNext()) {
			SpatialRegistrationSequenceItem registrationSequenceItem			= it.next();
			Vector<MatrixRegistrationSequenceItem> sequenceItems				= registrationSequenceItem.getMatrixRegistrationSequenceItems();

			int index						= 0;

			for( int i = 0; i < sequenceItems.size(); i++){
				MatrixRegistrationSequenceItem sequenceItem				= sequenceItems.get( i);
		
				if (index == registrationIndex)
					return sequenceItem.getFrameOfReferenceTransformationComment();
				else index++;

			}

		}

		return null;

	}



	public Date getContentDate()
	{
		return ( getDate( DicomTagNames.TAG_contentDate));	
	}



	public void setContentDate( Date contentDate)  
	{ 
		insertDicomElement( new ValueRepDA( DicomTagNames.TAG_contentDate, contentDate)); 
	}



	public Date getContentTime()
	{ 
		return ( getDate( DicomTagNames.TAG_contentTime));	
	}


	public void setContentTime( Date contentTime)  
	{ 
		insertDicomElement( new ValueRepTM( DicomTagNames.TAG_contentTime, contentTime)); 
	}



	public String getContentDescription() throws InvalidDataException 
	{	
		// Reads through the base tag name, while the label and creator methods also use
		// DicomTagNames constants.
		return (getString( BaseDicomTagNames.TAG_contentDescription));
	}



	public void setContentDescription( String value) throws InvalidDataException 
	{ 
		insertDicomElement( new ValueRepLO( BaseDicomTagNames.TAG_contentDescription, value)); 
	}



	public int getInstanceNumber() throws InvalidDataException 
	{
		return (getInt( BaseDicomTagNames.TAG_instanceNumber));
	}

	public void setInstanceNumber( int value) throws InvalidDataException 
	{ 
		insertDicomElement( new ValueRepIS( BaseDicomTagNames.TAG_instanceNumber, value)); 
	}



	public String getContentLabel() throws InvalidDataException 
	{	
		// Because a missing label yields this default, the null check in isValid() only fails when
		// the stored element itself gives back null.
		if (!existsDicomElement( DicomTagNames.TAG_contentLabel)) 		// missing content label defaults to "JiveX Server"
			return ("JiveX Server");
		else
			return (getString( BaseDicomTagNames.TAG_contentLabel));
	}



	public void setContentLabel( String value) throws InvalidDataException 
	{ 
		// Labels are stored upper-cased, so "abc" reads back as "ABC" and equals() compares the
		// upper-cased forms.
		insertDicomElement( new ValueRepCS( BaseDicomTagNames.TAG_contentLabel, value.toUpperCase())); 
	}



	public PersonName getContentCreatorsName()
	{	
		return (getPersonName( DicomTagNames.TAG_contentCreatorName));
	}



	public String getContentCreatorsNameAsString()
	{	
		return (getPersonNameAsString( DicomTagNames.TAG_contentCreatorName));
	}



	public void setContentCreatorsName( PersonName name) throws InvalidDataException 
	{ 
			// The name is stored in its DICOM string form, and getContentCreatorsName() rebuilds a
			// PersonName from that element.
			insertDicomElement( new ValueRepPN( DicomTagNames.TAG_contentCreatorName, 
								name.getDICOMString())); 
	}



	public String getRegisteredFrameOfReferenceUID() 
	{
		String value						= null;

		try {

			// An empty sequence gives null here instead of the NoSuchElementException that
			// firstElement would throw.
			if (getRegistrationSequenceItems().isEmpty()) return null;

			value							= getRegistrationSequenceItems().firstElement().getFrameOfReferenceUID();
	

		} catch (NoValidValueIndexException e) {

			// Both exception types are logged and turned into a null result, so callers must treat
			// null as "no UID".
			logger.warn( "No FramgeOfReferenceUID found " +
				"SpatialRegistrationModule::getRegisteredFrameOfReferenceUID()",e);

		} catch (InvalidDataException e) {

			logger.warn( "Invalid Data " +
				"SpatialRegistrationModule::getRegisteredFrameOfReferenceUID()", e);

		}

		return (value);

	}



	public boolean hasPostRegistrationPosition()
	{
		return existsDicomElement( DicomTagNames.TAG_visusPostRegistrationPointPreStudy);
	}



	public void setPostRegistrationPositionPreStudy( double[] postRegPostion) throws InvalidDataException
	{
				// Always written as DS, even when the element was read earlier as UN.
				insertDicomElement( new ValueRepDS( DicomTagNames.TAG_visusPostRegistrationPointPreStudy,  postRegPostion));

	}



	public double[] getPostRegistrationPositionPreStudy() throws InvalidDataException
	{
		// Returns null when the element is missing or is neither DS nor UN.
		if (hasPostRegistrationPosition())
		{
			DicomElement dicomElement						= getDicomElement( DicomTagNames.TAG_visusPostRegistrationPointPreStudy);
			if (dicomElement instanceof ValueRepDS)
			{
				return ((ValueRepDS)dicomElement).getDoubleArray();
			}
			else if (dicomElement instanceof ValueRepUN)
			{
				return getDoubleArrayFromUN( dicomElement);
			}
		}

		return null;
	}





	// parses the values of an UN element (multi-valued or backslash separated) as doubles
	private double[] getDoubleArrayFromUN( DicomElement dicomElement)
			throws NoValidValueIndexException
	{
		String[] values;
		// With more than one value the UN values are used as they are; otherwise the single value
		// is split on backslashes, e.g. "1.5\2\3" gives {1.5, 2.0, 3.0}. A value that does not
		// parse throws NumberFormatException to the caller.
		if (dicomElement.getValueMultiplication() > 1) {
			values										= ((ValueRepUN)dicomElement).getValues();
		} else {

			values										= ((ValueRepUN)dicomElement).getValueAsString( 0).split( "\\\\");
		}

		double[] doubles								=new double[ values.length];

		for( int i = 0; i < doubles.length; i++)
		{
			doubles[ i]									= Double.parseDouble( values[i]);
		}
		return doubles;
	}



	public void setImageRegistrationPositionMainStudy( double[] postRegPostion) throws InvalidDataException
	{
				insertDicomElement( new ValueRepDS( DicomTagNames.TAG_visusPostRegistrationPointMainStudy,  postRegPostion));
	}



	public double[] getPostRegistrationPositionMainStudy() throws InvalidDataException
	{
		// Same DS/UN handling as the pre-study position, keyed on the main study point tag.
		if (existsDicomElement( DicomTagNames.TAG_visusPostRegistrationPointMainStudy))
		{
			DicomElement dicomElement						= getDicomElement( DicomTagNames.TAG_visusPostRegistrationPointMainStudy);
			if (dicomElement instanceof ValueRepDS)
			{
				return ((ValueRepDS)dicomElement).getDoubleArray();
			}
			else if (dicomElement instanceof ValueRepUN)
			{
				return getDoubleArrayFromUN( dicomElement);
			}
		}

		return null;
	}




	public void setImageRegistrationROISize( double roiInMM) throws InvalidDataException
	{
		insertDicomElement( new ValueRepDS( DicomTagNames.TAG_visusPostRegistrationROISize, roiInMM));
	}



	public boolean hasPostRegistrationROISize()
	{
		return existsDicomElement( DicomTagNames.TAG_visusPostRegistrationROISize);
	}



	public double getPostRegistrationROISize()
	{
		// 0.0 stands for missing, for an element of another type and for a parse failure, so
		// callers cannot tell these apart from a real 0.0.
		if (!hasPostRegistrationROISize())
			return (0.0);

		try
		{
			DicomElement dicomElement						= getDicomElement( DicomTagNames.TAG_visusPostRegistrationROISize);
			if (dicomElement instanceof ValueRepDS)
			{
				return dicomElement.getValueAsDouble();
			}
			else if (dicomElement instanceof ValueRepUN)
			{
				return Double.parseDouble( dicomElement.getValueAsString( 0));
			}
			else
			{
				return 0.0;
			}
		}
		catch (NoValidValueIndexException | NumberFormatException e)
		{
			logger.error( e, e);
			return 0.0;
		}
	}



	public void setImageRegistrationVersion( double version)
	{
		try
		{
			// An InvalidDataException from the insert is dropped, so a failed write leaves the
			// previous version element, if any, in place.
			insertDicomElement( new ValueRepDS( DicomTagNames.TAG_visusRegistrationVersion, version));
		}
		catch (InvalidDataException e)
		{
		}
	}



	public boolean hasImageRegistrationVersion()
	{
		if (existsDicomElement( DicomTagNames.TAG_visusRegistrationVersion))
		{
			return true;
		}
		return false;
	}


	public double getImageRegistrationVersion()
	{
		// A NaN result means the element could not be read as a number; a UN element is then
		// parsed from its first value. If that parse fails, the NaN is returned.
		Double version									= getDouble( DicomTagNames.TAG_visusRegistrationVersion);
		
		if (Double.isNaN( version.doubleValue()))
		{
			// Versuch 2 ...
			DicomElement element						= getDicomElement( DicomTagNames.TAG_visusRegistrationVersion);
			
			if (element instanceof ValueRepUN)
			{
				String value								= "";
				
				try
				{
					value									= element.getValueAsString( 0);

					return Double.parseDouble( value);
				}
				catch (Exception e)
				{
					logger.error( "Failed parsing registration version: " + value, e);
				}
			}
		}
		
		return version;
	}


	private DicomModuleList getRegistrationSequence() throws InvalidDataException
	{
		// Built only on first call; later calls reuse the same list, so inserts and reads see the
		// same items.
		if (registrationSequence == null)
			registrationSequence			= createDicomModuleList( DicomTagNames.TAG_registrationSequence);
		return (registrationSequence);
	}


	public Vector<SpatialRegistrationSequenceItem> getRegistrationSequenceItems() throws InvalidDataException
	{
		// A new Vector with new wrappers on every call, so adding to or removing from the result
		// leaves the sequence unchanged; callers that loop should keep one result rather than call
		// again.
		Vector<SpatialRegistrationSequenceItem> items	= new Vector<SpatialRegistrationSequenceItem>();

		for( int i = 0; i < getRegistrationSequence().size(); i++) {

			items.add( new SpatialRegistrationSequenceItem( getRegistrationSequence().getItemAt( i)));

		}

		return (items);
	}



	public SpatialRegistrationModule getCopy() throws InvalidDataException 
	{
		// tagList is passed as the tag selection, and the result goes through the validating
		// constructor, so copying an invalid module throws InvalidDataException.
		return (new SpatialRegistrationModule( DicomElementList.getCopy(  getDicomElementList(), tagList)));
	}


	 public boolean hasPostRegistrationIcon()
	 {
		 return existsDicomElement( DicomTagNames.TAG_iconImageSequence);
	 }



	@Override
	public boolean equals( Object other) 
	{

		// Fields are compared one by one and the first difference returns false; an
		// InvalidDataException from any getter also gives false. Version uses Double.compare, so
		// two NaN versions count as equal, while the ROI size uses !=.
		if (!(other instanceof SpatialRegistrationModule)) return (false);

		try {

			SpatialRegistrationModule otherModule	= (SpatialRegistrationModule)other;

			if (otherModule.getContentDate().compareTo( getContentDate()) != 0) return (false);

			if (otherModule.getContentTime().compareTo( getContentTime()) != 0) return (false);

			if (!otherModule.getContentCreatorsNameAsString().equals(getContentCreatorsNameAsString())) return (false);

			if (!otherModule.getContentDescription().equals(getContentDescription())) return (false);

			if (!otherModule.getContentLabel().equals(getContentLabel())) return (false);
		
			if (Double.compare(otherModule.getImageRegistrationVersion(), getImageRegistrationVersion()) != 0) return (false);
		
			if (!otherModule.getRegisteredFrameOfReferenceUID().equals(getRegisteredFrameOfReferenceUID())) return (false);
		
			if (!Arrays.equals(getRegistrationMatrixAsDouble(),  otherModule.getRegistrationMatrixAsDouble())) return (false);
		
			if (hasImageRegistrationVersion() != otherModule.hasImageRegistrationVersion()) return (false);
		
			if (hasPostRegistrationIcon() != otherModule.hasPostRegistrationIcon()) return (false);
		
			if (hasPostRegistrationPosition() != otherModule.hasPostRegistrationPosition()) return (false);
		
			// Only the pre-study tag is checked for presence; the main study positions are
			// compared as arrays, and two nulls count as equal.
			if (hasPostRegistrationPosition())
			{
				if (!Arrays.equals(otherModule.getPostRegistrationPositionPreStudy(),  getPostRegistrationPositionPreStudy())) return (false);
				if (!Arrays.equals(otherModule.getPostRegistrationPositionMainStudy(), getPostRegistrationPositionMainStudy())) return (false);
			}
		
			if (hasPostRegistrationROISize() != otherModule.hasPostRegistrationROISize()) return (false);
			if ( (hasPostRegistrationROISize()) && (getPostRegistrationROISize() != otherModule.getPostRegistrationROISize())) return (false);
		
			if (!getContentCreatorsName().equals(otherModule.getContentCreatorsName())) return (false);
		
			// every registration item must have an equal counterpart in the other module
			Iterator it1						= getRegistrationSequenceItems().iterator();
			// Only checks that each item here has some equal item in the other module; extra or
			// repeated items in the other module are not counted.
			while (it1.hasNext()) {
				SpatialRegistrationSequenceItem registrationSequenceItem	= (SpatialRegistrationSequenceItem)it1 .next();
		
				boolean hasEqual				= false;
				Iterator it2					= otherModule.getRegistrationSequenceItems().iterator();
				while (it2.hasNext()) {
		
					SpatialRegistrationSequenceItem otheregistrationSequenceItem	= (SpatialRegistrationSequenceItem)it2.next();
		
					if (registrationSequenceItem.equals( otheregistrationSequenceItem)) hasEqual	= true;
		
				}
				
				if (!hasEqual) return (false);
				
			}
		} catch (InvalidDataException e) {
			
			logger.error( e,e );
			return (false);
		}
		return (true);

	}


	
	/**
	 * Checks run in this order and stop at the first failure; any exception, including
	 * NoSuchElementException from the matrix lookup, is logged and gives false.
	 */
	public boolean isValid() {
		
		try {
			if (!StringTool.isDefined( getRegisteredFrameOfReferenceUID()) ) return false;
			
			if  (getRegistrationSequenceItems().isEmpty()) return false;
			
			if (getContentLabel() == null) return false;

			if (getRegistrationMatrixAsDouble() == null) return false;
				
			// Index 0 picks the first matrix registration item's comment in the first registration
			// item that has one.
			if (getRegistrationMatchingValue( 0) == null) return false; //returns null if not found
			
		} catch (Exception e) {
			
			logger.error( e.getMessage() , e);
			return false;
			
		}
		return (true);


	}
}
