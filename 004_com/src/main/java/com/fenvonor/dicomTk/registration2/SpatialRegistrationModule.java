/*
 * Reads and writes the spatial registration data of a DICOM object: content identification (date,
 * time, label, creator, description, instance number), extra point, ROI size and version elements,
 * and a Registration Sequence read as FrameOfReference items, each holding rigid registrations and
 * their matrices. Objects built from existing elements are validated at once by isValid and
 * rejected with InvalidDataException. The building constructor first writes defaults, then the
 * point, the version and one registration, and validates last. copy keeps only the tags in
 * copyTags, and equals compares the module field by field, registrations included.
 */
package com.fenvonor.dicomTk.registration2;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DoubleElement;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.PersonNameValue;
import com.fenvonor.dicomTk.data.StringElement;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.registration3.FrameOfReference;
import com.fenvonor.dicomTk.registration3.MatrixTransform;
import com.fenvonor.dicomTk.registration3.RigidRegistration;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Color;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Spatial registration module of a DICOM object.
 */
public class SpatialRegistrationModule extends DicomObject {
	
    /**
     * Null until getRegistrationList creates it from the Registration Sequence tag; every
     * registration read or write goes through that method.
     */
    private DicomModuleList registrations;             //Registration Sequence
    
    private static Logger logger = LoggerFactory.getInstance("jx.dicomtk.spatialRegistrationModule");

    /**
     * The colour of this registration's landmark marker; no tag of the module holds one, so it
     * stays null (the marker is drawn in the colour of its presentation state).
     */
    private Color markerColor = null;

	/**
	 * Tags kept by copy(). Anything not listed, such as the Instance Number written by
	 * initDefaults, is dropped from a copy. The vector is public, static and mutable, so adding to
	 * it changes what every later copy keeps.
	 */
	public static final Vector copyTags = new Vector();
	
	static {
		copyTags.add(DicomTagNames.TAG_contentDate);
		copyTags.add(DicomTagNames.TAG_contentTime);
		copyTags.add(DicomTagNames.TAG_contentLabel);
		copyTags.add(DicomTagNames.TAG_contentCreatorName);
		copyTags.add(DicomTagNames.TAG_contentDescription);
		copyTags.add(DicomTagNames.TAG_visusPostRegistrationPointPreStudy);
		copyTags.add(DicomTagNames.TAG_visusPostRegistrationPointMainStudy);
		copyTags.add(DicomTagNames.TAG_frameOfReferenceUID);
		copyTags.add(DicomTagNames.TAG_positionReferenceIndicator);
		copyTags.add(DicomTagNames.TAG_registrationSequence);
		copyTags.add(DicomTagNames.TAG_iconImageSequence);
		copyTags.add(DicomTagNames.TAG_visusPostRegistrationROISize);
		copyTags.add(DicomTagNames.TAG_visusRegistrationVersion);
		copyTags.add(DicomTagNames.TAG_visusRegistrationOrder);
	}
    
	/**
	 * Validates right after wrapping, so an element list without a filled Registration Sequence
	 * cannot be wrapped.
	 */
	public SpatialRegistrationModule(DicomElementList list) throws InvalidDataException {
		super(list);
		if (!isValid()) 
			throw new InvalidDataException("Spatial Registration Module is not valid!");
	}
	
	public SpatialRegistrationModule(DicomModule parentModule) throws InvalidDataException {
		super(parentModule);
		if (!isValid()) 
			throw new InvalidDataException("Spatial Registration Module is not valid!");
	}
	
    /**
     * postRegistrationPointPreStudy needs at least three values because index 2 (the slice) is
     * read. A NaN there makes the fallback label the fixed default label instead of a single
     * space. That fallback is written only if no Content Label element exists after initDefaults
     * has stored contentLabel. The point, version 1.1 and the registration are added before
     * validating, because isValid needs a registration with a frame of reference UID, a matrix and
     * a comment.
     */
    public SpatialRegistrationModule(FrameOfReference registration, String contentLabel, 
    									double[] postRegistrationPointPreStudy) throws InvalidDataException {
        super();

        String sUsedContentLabel = " ";
        initDefaults(contentLabel);
		if (Double.isNaN(postRegistrationPointPreStudy[2])) // z value (slice)
			sUsedContentLabel = "JiveX Server";
			
    	try {
    		if (!existsDicomElement(DicomTagNames.TAG_contentLabel)) 
    			setContentLabel(sUsedContentLabel);
    	} catch (InvalidDataException ide) {
    		throw ide;
    	}
    		
    	try {
			setPostRegistrationPointPreStudy(postRegistrationPointPreStudy); 
	        setRegistrationVersion(1.1);
	        addRegistration(registration);
	        if (!isValid()) 
	        	throw new InvalidDataException("This SpatialRegistrationModule is not valid!");
    	} catch (InvalidDataException ide) {
			throw ide;
		}
    }

    /**
     * Date and time both come from the current clock, read as two separate objects one after the
     * other, and each is written through its own DA or TM element.
     */
    public void setDefaultDateTime() {    	
    	Date date = new Date();
    	Calendar calendar = Calendar.getInstance();
    	Date time = calendar.getTime();
    	setContentDate(date);
    	setContentTime(time);
    }

    /**
     * The label is upper-cased by setContentLabel, so a null label throws NullPointerException
     * there.
     */
    private void initDefaults(String contentLabel) throws InvalidDataException {
    	setContentLabel(contentLabel);
		setContentCreatorName(new PersonName("Anonymous"));
		setContentDescription(new String("manual registration"));
		setInstanceNumber(1);
		setDefaultDateTime();
	}

    public void addRegistration(FrameOfReference registration) throws InvalidDataException {
        getRegistrationList().insertItem(registration);
    }
    
    /**
     * Get the registration matrix information from the first registration in the registration vector.
     * @return the values of the transformation matrix
     * @throws InvalidDataException 
     */
    public double[] getRegistrationMatrix() throws InvalidDataException {
        //Get the first Registration
        FrameOfReference currentFrameOfReference = this.getRegistrations().firstElement();
        // Each step takes the first element of its vector. An empty registration list, frame or
        // matrix list throws NoSuchElementException, which isValid turns into false.
        RigidRegistration rigidRegistration = currentFrameOfReference.getRegistrations().firstElement();
        MatrixTransform firstRegistrationMatrix = rigidRegistration.getMatrices().firstElement();
        return firstRegistrationMatrix.getMatrix();
    }

    /**
     * @param index index of the registration within a frame of reference
     * @return the comment of the registration at the given index
     * @throws InvalidDataException 
     */
    public String getFrameOfReferenceUIDAt(int index) throws InvalidDataException {
        // Despite the name, this returns a registration comment. Frames are scanned in order, and
        // the first frame with more than index registrations supplies the comment of its
        // registration at that index. For example, with frames holding 1 and 3 registrations and
        // index 2, the first frame is passed over and the second returns its third comment. A
        // negative index, or no frame that long, gives null.
        Vector<FrameOfReference> referenceFrames = getRegistrations();
        for (Enumeration<FrameOfReference> e = referenceFrames.elements(); e.hasMoreElements(); ) {
        	FrameOfReference currentFrameOfReference = e.nextElement();
        	Vector<RigidRegistration> registrations = currentFrameOfReference.getRegistrations();
        	for (int i=0; i<registrations.size(); i++) {
        		RigidRegistration rigidRegistration = registrations.get(i);
        		try {
        			if (i == index) {
        				return rigidRegistration.getComment();
					}	
				} catch (InvalidDataException ide) {
					throw ide;
				}
        	}
        }
        return null;
	}
               
    public Date getContentDate() {
        return getDate(DicomTagNames.TAG_contentDate);
    }
    public void setContentDate(Date date) {
        insertDicomElement(new ValueRepDA(DicomTagNames.TAG_contentDate, date));
    }
    
    public Date getContentTime() {
        return getDate(DicomTagNames.TAG_contentTime);
    }
    public void setContentTime(Date time) {
        insertDicomElement(new ValueRepTM(DicomTagNames.TAG_contentTime, time));
    }

    public String getContentDescription() throws InvalidDataException {
        return getString(BaseDicomTagNames.TAG_contentDescription);
    }
    public void setContentDescription(String description) throws InvalidDataException {
        insertDicomElement(new LongString(BaseDicomTagNames.TAG_contentDescription, description));
    }
    
    public int getInstanceNumber() throws InvalidDataException {
        return getInt(BaseDicomTagNames.TAG_instanceNumber);
    }
    public void setInstanceNumber(int number) throws InvalidDataException {
        insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_instanceNumber, number));
    }

    public String getContentLabel() throws InvalidDataException {
      
    	// An absent label reads as the fixed default label, so the null check on the label in
    	// isValid fails only if the stored string itself reads as null.
    	if (!existsDicomElement(DicomTagNames.TAG_contentLabel)) 
    	   	return "JiveX Server";
    	
        return getString(BaseDicomTagNames.TAG_contentLabel);
    }
    public void setContentLabel(String label) throws InvalidDataException {
        // DICOM Code String values are upper case, so the label is stored upper-cased and
        // getContentLabel returns it that way; equals compares these stored forms.
        insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_contentLabel, label.toUpperCase()));
    }
    
    public PersonName getContentCreatorName() {
        return getPersonName(DicomTagNames.TAG_contentCreatorName);
    }
    public String getContentCreatorNameAsString() {
    	return getPersonNameAsString(DicomTagNames.TAG_contentCreatorName);
    }
    public void setContentCreatorName(PersonName personName) throws InvalidDataException {
        insertDicomElement(new PersonNameValue(DicomTagNames.TAG_contentCreatorName, personName.getDICOMString()));
    }

    /**
     * Gives the frame of reference UID of the first registration item only. It returns null when
     * there is none or when reading fails, and logs failures as warnings instead of throwing. The
     * registration vector is built twice here.
     */
    public String getRegisteredFrameOfReferenceUID2() {
        String registrationFrameOfReferenceUID = null;
        try {
            if(getRegistrations().isEmpty())
                return null;
            registrationFrameOfReferenceUID = getRegistrations().firstElement().getFrameOfReferenceUid();
        } catch (NoValidValueIndexException e) {
            logger.warn("No FramgeOfReferenceUID found SpatialRegistrationModule::getRegisteredFrameOfReferenceUID()",e);
        } catch (InvalidDataException e) {
            logger.warn("Invalid Data SpatialRegistrationModule::getRegisteredFrameOfReferenceUID()",e);
        }
        return registrationFrameOfReferenceUID;
    }
    
    /**
     * VisusPostRegistrationPointPreStudy
     */
    public boolean hasPostRegistrationPointPreStudy() {
    	if (existsDicomElement(DicomTagNames.TAG_visusPostRegistrationPointPreStudy))
    		return true;
        return false;
    }
    public void setPostRegistrationPointPreStudy(double[] postRegistrationPointPreStudy) throws InvalidDataException{
    	insertDicomElement(new DoubleElement(DicomTagNames.TAG_visusPostRegistrationPointPreStudy, postRegistrationPointPreStudy));
    }

    public double[] getPostRegistrationPointPreStudy() throws InvalidDataException{
    	if (hasPostRegistrationPointPreStudy()) {
	    	// The stored element may be numeric or text. A DoubleElement yields its values
	    	// directly, a StringElement is parsed, and any other element type, or an absent tag,
	    	// gives null.
	    	DicomElement postRegistrationPointPreStudy = getDicomElement(DicomTagNames.TAG_visusPostRegistrationPointPreStudy);
	    	try {
	    		if (postRegistrationPointPreStudy instanceof DoubleElement)
					return ((DoubleElement) postRegistrationPointPreStudy).getDoubleValues();	
			} catch (InvalidDataException ide) {
				throw ide;
			}
			try {
				if (postRegistrationPointPreStudy instanceof StringElement)
					return parseDoubleArray(postRegistrationPointPreStudy);
			} catch (InvalidDataException ide) {
				throw ide;
			}
    	}
		return null;
    }

	private double[] parseDoubleArray(DicomElement postRegistrationPointPreStudy) throws NoValidValueIndexException {
		String[] m1List;
		// With at most one value, the whole point may sit in one backslash-separated string, which
		// the regex splits on each single backslash; for example 1.5\2\3 becomes {1.5, 2.0, 3.0}.
		// With several values, each is parsed on its own. A non-numeric part throws an unchecked
		// NumberFormatException.
		if (postRegistrationPointPreStudy.getValueMultiplication() <= 1)
			m1List = ((StringElement)postRegistrationPointPreStudy).getValueAsString(0).split("\\\\");
		else 
			m1List = ((StringElement)postRegistrationPointPreStudy).getValues();
		double[] result = new double[m1List.length];
		for (int i = 0; i < result.length; i++)
			result[i] = Double.parseDouble(m1List[i]); 
		return result;
	}
    
    /**
     * VisusPostRegistrationPointMainStudy
     */
    public void setPostRegistrationPointMainStudy(double[] postRegistrationPointMainStudy) throws InvalidDataException {
    	insertDicomElement(new DoubleElement(DicomTagNames.TAG_visusPostRegistrationPointMainStudy, postRegistrationPointMainStudy));
    }

    /**
     * Reads the main-study point the same way as the pre-study point, using parseDoubleArray for
     * string elements.
     */
    public double[] getPostRegistrationPointMainStudy() throws InvalidDataException {
    	if (existsDicomElement(DicomTagNames.TAG_visusPostRegistrationPointMainStudy)) {
    		DicomElement postRegistrationPointMainStudy = getDicomElement(DicomTagNames.TAG_visusPostRegistrationPointMainStudy);
	    	try {
	    		if (postRegistrationPointMainStudy instanceof DoubleElement)
					return ((DoubleElement) postRegistrationPointMainStudy).getDoubleValues();	
			} catch (InvalidDataException ide) {
				throw ide;
			}
			try {
				if (postRegistrationPointMainStudy instanceof StringElement)
					return parseDoubleArray(postRegistrationPointMainStudy);
			} catch (InvalidDataException ide) {
				throw ide;
			}
    	}
		return null;
    }
    
    /** 
     * VisusPostRegistrationROISize
     * @throws InvalidDataException 
     */
    
    public void setPostRegistrationROISize(double roiSize) throws InvalidDataException {
    	insertDicomElement(new DoubleElement(DicomTagNames.TAG_visusPostRegistrationROISize, roiSize));
    }
    
    public boolean hasPostRegistrationROISize() {
    	return existsDicomElement(DicomTagNames.TAG_visusPostRegistrationROISize);
    }
    
    /**
     * Returns 0 when the tag is absent, its element is neither a double nor a string element, or
     * its string is not a number.
     */
    public double getPostRegistrationROISize() {
    	double result = 0d;
    	if (hasPostRegistrationROISize()) {
    		try {
				DicomElement ds = getDicomElement(DicomTagNames.TAG_visusPostRegistrationROISize);
				if (ds instanceof DoubleElement) {
					result = ds.getValueAsDouble();
				}
				else if (ds instanceof StringElement) {
					result = Double.parseDouble(ds.getValueAsString(0));
				}
			} catch (NoValidValueIndexException | NumberFormatException e) {
				logger.error(e, e);
			}
    	}
    	return result;
    }
    
    public void setRegistrationVersion(double version) {
    	try {
			insertDicomElement(new DoubleElement(DicomTagNames.TAG_visusRegistrationVersion, version));
		} catch (InvalidDataException e) {
		}
    }
    
    public boolean hasRegistrationVersion() {
    	if (existsDicomElement(DicomTagNames.TAG_visusRegistrationVersion)) return true;
    	return false;
    }
    
    public double getRegistrationVersion() {
    	// When the numeric read yields NaN, the first string value is parsed instead, so "1.1"
    	// gives 1.1. If the element is not a StringElement, or parsing fails, NaN is returned and
    	// a parse error is logged.
    	Double d = getDouble(DicomTagNames.TAG_visusRegistrationVersion);
    	if (Double.isNaN(d.doubleValue())) {
    		// the version may also be stored in a string element
    		DicomElement dicomElement = getDicomElement(DicomTagNames.TAG_visusRegistrationVersion);
    		if (dicomElement instanceof StringElement) {
    			String stringValue = "";
    			try {
    				stringValue = dicomElement.getValueAsString(0); 
    				d = Double.parseDouble(stringValue);
				} catch (Exception e) {
					logger.error("Failed parsing registration version: "+stringValue, e);
				}
    		}
    	}
    	return d;
    }

    /**
     * modifications and data access with registration Module
     */
    private DicomModuleList getRegistrationList() throws InvalidDataException {
		if (registrations == null)
			registrations = createDicomModuleList(DicomTagNames.TAG_registrationSequence);
        return registrations;
    }
    
    public Vector<FrameOfReference> getRegistrations() throws InvalidDataException {        
    	Vector<FrameOfReference> registrations = new Vector<FrameOfReference>();
		try {
			// Each call wraps every sequence item in a new FrameOfReference and caches nothing, so
			// repeated calls repeat the work.
			for (int i = 0; i < getRegistrationList().getNumberOfItems(); i++) 
				registrations.add(new FrameOfReference(getRegistrationList().getItemAt(i)));
		} catch (InvalidDataException ide) {
			throw ide;
		}
       	return registrations;
    }
    
    /**
     * The colour of this registration's landmark marker, or null for the presentation state's.
     */
    public Color getMarkerColor() {
        return markerColor;
    }

    public SpatialRegistrationModule copy() throws InvalidDataException {
    	// The copy holds only the copyTags elements and goes through the validating list
    	// constructor, so it throws InvalidDataException if those tags alone do not form a valid
    	// module.
    	return new SpatialRegistrationModule(DicomElementList.getCopy(this.getDicomElementList(), copyTags));
    }

	public boolean hasIconImageSequence() {
		return existsDicomElement(DicomTagNames.TAG_iconImageSequence);
	}

	@Override
	public boolean equals(Object o) {
		// Only InvalidDataException is caught and turned into false. Unchecked exceptions, such as
		// NoSuchElementException from getRegistrationMatrix on an empty registration, propagate to
		// the caller.
		if (!(o instanceof SpatialRegistrationModule))
			return false;
		SpatialRegistrationModule m;
		try {
			m = (SpatialRegistrationModule)o;
			if (m.getContentDate().compareTo((getContentDate())) != 0)
				return false;
			if (m.getContentTime().compareTo(getContentTime()) != 0)
				return false;
			if (!m.getContentCreatorNameAsString().equals(getContentCreatorNameAsString()))
				return false;
			if (!m.getContentDescription().equals(getContentDescription()))
				return false;
			if (!m.getContentLabel().equals(getContentLabel()))
				return false;
			if (Double.compare(m.getRegistrationVersion(), getRegistrationVersion()) != 0)
				return false;
			if (!m.getRegisteredFrameOfReferenceUID2().equals(getRegisteredFrameOfReferenceUID2()))
				return false;
			if (!Arrays.equals(getRegistrationMatrix(), m.getRegistrationMatrix()))
				return false;
			if (hasRegistrationVersion() != m.hasRegistrationVersion())
				return false;
			if (hasIconImageSequence() != m.hasIconImageSequence())
				return false;
			if (hasPostRegistrationPointPreStudy() != m.hasPostRegistrationPointPreStudy())
				return false;
			try {
				// The main-study point is compared only when the pre-study point is present. If
				// both modules lack it, differing main-study points still compare equal.
				if (hasPostRegistrationPointPreStudy()) {
					if (!Arrays.equals(m.getPostRegistrationPointPreStudy(), getPostRegistrationPointPreStudy())) 
						return false;
					if (!Arrays.equals(m.getPostRegistrationPointMainStudy(), getPostRegistrationPointMainStudy())) 
						return false;
				}
			} catch (InvalidDataException ide) {
				throw ide;
			}
			if (hasPostRegistrationROISize() != m.hasPostRegistrationROISize())
				return false;
			// getPostRegistrationROISize reads 0 for an unparsable size, so two unreadable sizes
			// compare equal here.
			if (hasPostRegistrationROISize() && getPostRegistrationROISize() != m.getPostRegistrationROISize())
				return false;
			if (!getContentCreatorName().equals(m.getContentCreatorName()))
				return false;
			// Each frame of reference here needs an equal frame somewhere in m, in any order; the
			// loop does not check the frames of m against this module.
			for (FrameOfReference frameOfReference : getRegistrations()) {
				boolean foundEquals = false;
				for (FrameOfReference otherFrameOfReference : m.getRegistrations()) {
					if (frameOfReference.equals(otherFrameOfReference))
						foundEquals = true;
				}
				if (!foundEquals)
					return false;
			}
		} catch (InvalidDataException e) {
			logger.error(e, e);
			return false;
		}
		return true;
	}

	/**
	 * checks if this SpatialRegistrationModule is completely filled
	 * @return true if valid, else false
	 */
    public boolean isValid() {
    	try {
    		// The checks run in order and stop at the first failure. Any exception, including
    		// NoSuchElementException from an empty vector, is logged and counts as invalid.
    		String frameOfReferenceId = getRegisteredFrameOfReferenceUID2();
    		if (!StringTool.isDefined(frameOfReferenceId))
    			return false;
    		
    		if (getRegistrations().isEmpty())
    			return false;
    		
    		if (getContentLabel() == null)
    			return false;
    		if (getRegistrationMatrix() == null)
    			return false;
    		
    		// This call returns the comment of the first registration, so a null comment there
    		// makes the module invalid.
    		if (getFrameOfReferenceUIDAt(0) == null)
    			return false;
    		
    	} catch (Exception e) {
    		logger.error(e.getMessage(), e);
    		return false;
    	}
		return true;
	}
	
	
}
