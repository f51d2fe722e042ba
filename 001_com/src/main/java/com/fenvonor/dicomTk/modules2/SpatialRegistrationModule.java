/*
 * Models a spatial registration as a DICOM object holding content metadata (date, time, label,
 * creator, description, instance number), pre and main study points, an ROI size, a registration
 * version and a registration sequence of FrameOfReference items. Every constructor ends by running
 * isValid, which needs a frame of reference UID, at least one registration item, a transformation
 * matrix and a comment on the first registration. An invalid module therefore makes construction
 * throw InvalidDataException. The readers for points, ROI size and version accept typed decimal
 * string elements as well as unknown elements, whose text they parse. copy keeps only the
 * copyTagList tags, and equals compares field by field and then the frames of reference.
 */
package com.fenvonor.dicomTk.modules2;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.PersonNameValue;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.UnknownElement;
import com.fenvonor.dicomTk.sequence.registration.FrameOfReference;
import com.fenvonor.dicomTk.sequence.registration.SpatialRegistration;
import com.fenvonor.dicomTk.sequence.registration.TransformationMatrix;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class SpatialRegistrationModule extends DicomObject{

	/**
	 * Cached sequence wrapper, read only through getRegistrationSequence, which creates it on
	 * first use.
	 */
	private DicomSequence registrationSequence;
	
	private static Logger logger = LoggerFactory.getInstance("jx.dicomtk.spatialRegistrationModule");

	/**
	 * Tags that copy carries over. The vector is public, static and modifiable, so any change to
	 * it applies to every later copy. Instance number is not listed here.
	 */
	public static final Vector copyTagList = new Vector();
	
	static {
		copyTagList.add(DicomTagNames.TAG_contentDate);
		copyTagList.add(DicomTagNames.TAG_contentTime);
		copyTagList.add(DicomTagNames.TAG_contentLabel);
		copyTagList.add(DicomTagNames.TAG_contentCreatorName);
		copyTagList.add(DicomTagNames.TAG_contentDescription);
		copyTagList.add(DicomTagNames.TAG_visusPostRegistrationPointPreStudy);
		copyTagList.add(DicomTagNames.TAG_visusPostRegistrationPointMainStudy);
		copyTagList.add(DicomTagNames.TAG_frameOfReferenceUID);
		copyTagList.add(DicomTagNames.TAG_positionReferenceIndicator);
		copyTagList.add(DicomTagNames.TAG_registrationSequence);
		copyTagList.add(DicomTagNames.TAG_iconImageSequence);
		copyTagList.add(DicomTagNames.TAG_visusPostRegistrationROISize);
		copyTagList.add(DicomTagNames.TAG_visusRegistrationVersion);
		copyTagList.add(DicomTagNames.TAG_visusRegistrationOrder);
	}

	/**
	 * Creates the module from the given element list and checks that it is valid.
	 */
	public SpatialRegistrationModule(DicomElementList list) throws InvalidDataException{
		super(list);
		// Validation runs after super has loaded the list, so a list missing any isValid
		// requirement is rejected here.
		if (!isValid()){
			throw new InvalidDataException("Spatial Registration Module is not valid!");
		}
	}

	public SpatialRegistrationModule(DicomModule list) throws InvalidDataException{
		super(list);
		if (!isValid()){
			throw new InvalidDataException("Spatial Registration Module is not valid!");
		}
	}

	/**
	 * prePoint needs at least three entries because index 2 is read, and a NaN there switches the
	 * owner to a fixed server value. label must not be null, since setContentLabel upper-cases it.
	 */
	public SpatialRegistrationModule(FrameOfReference register, String label, double[] prePoint, String description, String creatorName) throws InvalidDataException {
		String owner = " ";

		// Sets label, creator, description, instance number 1 and the current date and time before
		// any other step.
		initialize(label, description, creatorName);
		
		// Use DICOM Server as owner
		if (Double.isNaN(prePoint[2])) owner = "JiveX Server";
		
		try {
			// The owner value becomes the label only if no content label element exists at this
			// point.
			if (!existsDicomElement(DicomTagNames.TAG_contentLabel)) setContentLabel(owner);
			setPreStudyPoint(prePoint);
			// Every module built by this constructor carries registration version 1.1.
			setRegistrationVersion(1.1);
			addRegistrationItem(register);
			// Validation comes last because isValid needs the registration item added on the line
			// before.
			if (!isValid()) throw new InvalidDataException("This SpatialRegistrationModule is not valid!");
		} catch (InvalidDataException x) {
			throw x;
		}
	}
	
	/*
	 * Set content date/time to now.
	 */
	public void setCurrentDateTime() {
		// Date and time come from two separate clock reads, so they can differ by the milliseconds
		// between the reads; each value is then stored in its own date or time element.
		Date currentDate = new Date();

		Calendar cal = Calendar.getInstance();
    	Date currentTime = cal.getTime();

		setContentDate(currentDate);
		setContentTime(currentTime);
	}

	private void initialize(String label, String description, String creatorName) throws InvalidDataException {
		setContentLabel(label);
		// The creator string is wrapped in PersonName, and setContentCreatorName stores its DICOM
		// string form.
		setContentCreatorName(new PersonName(creatorName));
		setContentDescription(description);
		setInstanceNumber(1);
		setCurrentDateTime();
	}
	
	public void addRegistrationItem(FrameOfReference frameOfReference) throws InvalidDataException{
		getRegistrationSequence().setModule(frameOfReference);
	}
	
	/**
	 * Takes the first element at each level: the first frame of reference, its first registration,
	 * that registration's first transformation cast to TransformationMatrix, and the matrix
	 * element cast to DecimalStringElement. An empty vector at any level makes Vector.firstElement
	 * throw NoSuchElementException, which isValid catches and treats as invalid.
	 */
	public double[] getTransformationMatrix() throws InvalidDataException{
		FrameOfReference frame = getRegistrationItems().firstElement();
		SpatialRegistration sr = frame.getRegistrations().firstElement();
		Vector transformations = sr.getTransformations();
		TransformationMatrix matrix = (TransformationMatrix) transformations.firstElement();
		DecimalStringElement ds = (DecimalStringElement)matrix.getMatrixElement();
		return ds.getDoubles();
	}
	
	/**
	 * Returns a registration's comment rather than a value looked up by UID. The index restarts at
	 * 0 in each frame, so with frames holding 1 and 3 registrations, position 2 gives the third
	 * registration of the second frame, and position 3 gives null.
	 */
	public String getReferencedUIDAt(int position) throws InvalidDataException{
		Enumeration fors = getRegistrationItems().elements();
		while (fors.hasMoreElements()){
			FrameOfReference frame = (FrameOfReference) fors.nextElement();
			Vector registrations = frame.getRegistrations();

			for (int i = 0; i < registrations.size(); i++){
				SpatialRegistration sr = (SpatialRegistration) registrations.get(i);
				try {
					if (i == position) return sr.getComment();
				} catch (InvalidDataException e) {
					throw e;
				}
			}
		}
		return null;
	}
	
	public Date getContentDate(){
		return getDate(DicomTagNames.TAG_contentDate);
	}
	
	public void setContentDate(Date date){
		insertDicomElement(new ValueRepDA(DicomTagNames.TAG_contentDate, date));
	}
	
	public Date getContentTime(){
		return getDate(DicomTagNames.TAG_contentTime);
	}
	
	public void setContentTime(Date time){
		insertDicomElement(new ValueRepTM(DicomTagNames.TAG_contentTime, time));
	}
	
	public String getContentDescription() throws InvalidDataException{
		return getString(BaseDicomTagNames.TAG_contentDescription);
	}
	
	public void setContentDescription(String description) throws InvalidDataException{
		insertDicomElement(new LongString(BaseDicomTagNames.TAG_contentDescription, description));
	}
	
	public int getInstanceNumber() throws InvalidDataException{
		return getInt(BaseDicomTagNames.TAG_instanceNumber);
	}
	
	public void setInstanceNumber(int number) throws InvalidDataException{
		insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_instanceNumber, number));
	}
	
	public String getContentLabel() throws InvalidDataException{
			// An absent element yields a fixed default, so this returns no null for a missing
			// label, and the null check in isValid passes without one.
			if (!existsDicomElement(DicomTagNames.TAG_contentLabel)) return "JiveX Server";
		return getString(BaseDicomTagNames.TAG_contentLabel);
	}
	
	public void setContentLabel(String label) throws InvalidDataException{
		// The label is upper-cased before it is stored as a code string, so reads return the
		// upper-case form; a null label throws NullPointerException.
		insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_contentLabel, label.toUpperCase()));
	}
	
	public PersonName getContentCreatorName(){
		return getPersonName(DicomTagNames.TAG_contentCreatorName);
	}
	
	public String getContentCreatorNameAsString(){
		return getPersonNameAsString(DicomTagNames.TAG_contentCreatorName);
	}
	
	public void setContentCreatorName(PersonName name) throws InvalidDataException{
		// A null name throws NullPointerException when getDICOMString is called.
		PersonNameValue personNameValue = new PersonNameValue(DicomTagNames.TAG_contentCreatorName, name.getDICOMString());
		insertDicomElement(personNameValue);
	}
	
	public String getRegisteredFrameOfReferenceUID2(){
		// Returns null when there are no registration items or when reading the first frame fails.
		// Failures are logged as warnings instead of thrown, so isValid sees them as an undefined
		// UID.
		String uid = null;
		try {
			if (getRegistrationItems().isEmpty()) return null;
			FrameOfReference frame = getRegistrationItems().firstElement();
			uid = frame.getFrameOfReferenceUid();
		} catch (NoValidValueIndexException e) {
			logger.warn("No FramgeOfReferenceUID found SpatialRegistrationModule::getRegisteredFrameOfReferenceUID()", e);
		} catch (InvalidDataException x){
			logger.warn("Invalid Data SpatialRegistrationModule::getRegisteredFrameOfReferenceUID()", x);
		}
		
		return uid;
	}
	
	/**
	 * Returns true if the pre study point element exists.
	 */
	public boolean hasPreStudyPoint(){
		return existsDicomElement(DicomTagNames.TAG_visusPostRegistrationPointPreStudy);
	}
	
	/**
	 * Sets the pre study point.
	 */
	public void setPreStudyPoint(double[] point) throws InvalidDataException{
		insertDicomElement(new DecimalStringElement(DicomTagNames.TAG_visusPostRegistrationPointPreStudy, point));
	}
	
	/**
	 *  Returns the pre study point, or null if it is not present.
	 */
	public double[] getPreStudyPoint() throws InvalidDataException{
		// Two element types are decoded: a DecimalStringElement directly, and an UnknownElement by
		// parsing its text. Any other type, like an absent element, yields null. The catch blocks
		// rethrow unchanged.
		if (hasPreStudyPoint()){
			DicomElement pointElement = getDicomElement(DicomTagNames.TAG_visusPostRegistrationPointPreStudy);
			try{
				if (pointElement instanceof DecimalStringElement){
					return ((DecimalStringElement)pointElement).getDoubles();
				}
			} catch (InvalidDataException x){
				throw x;
			}
			try{
				if (pointElement instanceof UnknownElement){
					return parseDoubleArray(pointElement);
				}
			} catch (InvalidDataException x){
				throw x;
			}
		}
		return null;
	}
	
	/**
	 * Several stored values are parsed one by one. A single value is split on the backslash that
	 * separates DICOM values, so 1.5\2\-3 becomes {1.5, 2.0, -3.0}. A non-numeric part throws the
	 * unchecked NumberFormatException to the caller.
	 */
	private double[] parseDoubleArray(DicomElement pointElement)
			throws NoValidValueIndexException {
		String[] values;
		if (pointElement.getValueMultiplication() > 1){
			values = ((UnknownElement)pointElement).getValues();
		} else {
			values = ((UnknownElement)pointElement).getValueAsString(0).split("\\\\");
		}

		double[] doubles = new double[values.length];
			for (int i = 0; i < doubles.length; i ++){
				doubles[i] = Double.parseDouble(values[i]);
			}
		return doubles;
	}
	
	/**
	 * Sets the main study point.
	 */
	public void setMainStudyPoint(double[] point) throws InvalidDataException{
		insertDicomElement(new DecimalStringElement(DicomTagNames.TAG_visusPostRegistrationPointMainStudy, point));
	}
	
	/**
	 *  Returns the main study point, or null if it is not present.
	 */
	public double[] getMainStudyPoint() throws InvalidDataException{
		// Uses the same decoding as getPreStudyPoint, here for the main study point.
		if (existsDicomElement(DicomTagNames.TAG_visusPostRegistrationPointMainStudy)){
			DicomElement pointElement = getDicomElement(DicomTagNames.TAG_visusPostRegistrationPointMainStudy);
			try{
				if (pointElement instanceof DecimalStringElement){
					return ((DecimalStringElement)pointElement).getDoubles();
				}
			} catch (InvalidDataException x){
				throw x;
			}
			
			try{
				if (pointElement instanceof UnknownElement){
					return parseDoubleArray(pointElement);
				}
			} catch (InvalidDataException x){
				throw x;
			}
		}
		return null;
	}

	/**
	 * Sets the ROI Size (SSS)
	 */
	public void setROISize(double sss) throws InvalidDataException{
		insertDicomElement(new DecimalStringElement(DicomTagNames.TAG_visusPostRegistrationROISize, sss));
	}

	public boolean hasROISize(){
		return existsDicomElement(DicomTagNames.TAG_visusPostRegistrationROISize);
	}
	
	/**
	 * Returns the ROI Size (SSS), or 0.0 if it is not present.
	 */
	public double getROISize(){
		// Also returns 0.0 when the element has another type or its text is not a number, with the
		// error logged rather than thrown. A stored 0.0 then looks like a missing size, so
		// hasROISize tells the two apart.
		if (hasROISize()){
			try {
				DicomElement sssElement = getDicomElement(DicomTagNames.TAG_visusPostRegistrationROISize);
				if (sssElement instanceof DecimalStringElement){
					return sssElement.getValueAsDouble();
				} else if (sssElement instanceof UnknownElement){
					return Double.parseDouble(sssElement.getValueAsString(0));
				}
			} catch (NoValidValueIndexException | NumberFormatException e) {
				logger.error(e, e);
			}	
		}
		return 0.0;
	}
	
	/**
	 * Set the registration version
	 */
	public void setRegistrationVersion(double version){
		try {
			// InvalidDataException is caught, so the method declares none; when it happens the
			// element constructor has failed and no version element is inserted.
			insertDicomElement(new DecimalStringElement(DicomTagNames.TAG_visusRegistrationVersion, version));
		} catch (InvalidDataException x){
		}
	}

	/**
	 * Returns true if SpatialRegistrationModule has a VisusRegistrationVersion
	 */
	public boolean hasRegistrationVersion(){
		if (existsDicomElement(DicomTagNames.TAG_visusRegistrationVersion)) return true;
		else return false;
	}
	
	/**
	 * Returns the registration version
	 */
	public double getRegistrationVersion(){
		// getDouble gives NaN when the value is not readable as a number, and only then is an
		// UnknownElement's first value parsed as text. If that parse fails, the error is logged
		// and NaN is returned.
		Double version = getDouble(DicomTagNames.TAG_visusRegistrationVersion);
		if (Double.isNaN(version)){
			DicomElement vElement = getDicomElement(DicomTagNames.TAG_visusRegistrationVersion);
			if (vElement instanceof UnknownElement){
				String val = "";
				try {
					val = vElement.getValueAsString(0);
					return Double.parseDouble(val);
				} catch (Exception e){
					logger.error("Failed parsing registration version: " + val, e);
				}
			}
		}
		return version;
	}

	/**
	 * Returns the SpatialRegistrationModule's Registration Sequence created if non existant 
	 */
	private DicomSequence getRegistrationSequence() throws InvalidDataException{
			// Created once and cached, so additions and reads share one wrapper for the
			// registration sequence.
			if (registrationSequence == null){
				registrationSequence = new DicomSequence(createDicomModuleList(DicomTagNames.TAG_registrationSequence).getModuleDicomElement());
			}
		
		return registrationSequence;
	}
	
	public Vector<FrameOfReference> getRegistrationItems() throws InvalidDataException{
		// Builds a new Vector on every call by wrapping each sequence item in a FrameOfReference;
		// the catch rethrows unchanged.
		Vector<FrameOfReference> list = new Vector<FrameOfReference>();
		
		try {
			for (int i = 0; i < getRegistrationSequence().getItemCount(); i++){
				list.add(new FrameOfReference(getRegistrationSequence().getItem(i)));
			}
		} catch (InvalidDataException x){
			throw x;
		}
		
		return list;
	}

	public SpatialRegistrationModule copy() throws InvalidDataException{
		// Copies only copyTagList tags and passes the result through the validating constructor,
		// so a copy that fails isValid throws InvalidDataException.
		return new SpatialRegistrationModule(DicomElementList.getCopy(getDicomElementList(), copyTagList));
	}

	public boolean hasIconImageSequence() {
		return existsDicomElement(DicomTagNames.TAG_iconImageSequence);
	}
	
	public boolean equals(Object obj) {
			if (!(obj instanceof SpatialRegistrationModule)) return false;
		try{
			// The checks run in a fixed order and return false at the first difference; an
			// InvalidDataException from any of them is logged and also gives false.
			SpatialRegistrationModule compare = (SpatialRegistrationModule) obj;
			
			// ContentDate
			if (compare.getContentDate().compareTo(getContentDate()) != 0) return false;
			
			// ContentTime
			if (compare.getContentTime().compareTo(getContentTime()) != 0) return false;
			
			// ContentCreatorName
			if (!compare.getContentCreatorNameAsString().equals(getContentCreatorNameAsString())) return false;
	
			// ContentDescription
			if (!compare.getContentDescription().equals(getContentDescription())) return false;
	
			// ContentLabel
			if (!compare.getContentLabel().equals(getContentLabel())) return false;
	
			// RegistrationVersion
			if (Double.compare(compare.getRegistrationVersion(), getRegistrationVersion()) != 0) return false;
			
			// Registered Frame of Reference UID
			if (!compare.getRegisteredFrameOfReferenceUID2().equals(getRegisteredFrameOfReferenceUID2())) return false;
	
			// TransformationMatrix
			if (!Arrays.equals(getTransformationMatrix(), compare.getTransformationMatrix())) return false;
			
			//Has Registration Version
			if (hasRegistrationVersion() != compare.hasRegistrationVersion()) return false;
			
			//Has icon image sequence?
			if (hasIconImageSequence() != compare.hasIconImageSequence()) return false;
			
			//Has pre study point?
			if (hasPreStudyPoint() != compare.hasPreStudyPoint()) return false;
			
			//Compare pre study point and main study point
			try{
				// The main study point is compared only inside this branch, that is, only when a
				// pre study point exists.
				if (hasPreStudyPoint()){
					if (!Arrays.equals(compare.getPreStudyPoint(), getPreStudyPoint())) return false;
					if (!Arrays.equals(compare.getMainStudyPoint(), getMainStudyPoint())) return false;
				}
			} catch (InvalidDataException x) {
				throw x;
			}
			
			//Compare ROISize
			if (hasROISize() != compare.hasROISize()) return false;
			
				if (hasROISize()){
					// ROI sizes are compared with exact double equality and no tolerance.
					if (getROISize() != compare.getROISize()) return false;
				}
	
			//Compare content creator name
			if (!getContentCreatorName().equals(compare.getContentCreatorName())) return false;
						
			//Find all FrameOfReference from both spatial registrations
			Iterator iterator = getRegistrationItems().iterator();
			// Each frame here must equal some frame in compare. The check does not run the other
			// way, so frames found only in compare do not cause false.
			while (iterator.hasNext()) {
				FrameOfReference original = (FrameOfReference) iterator.next();
				boolean found = false;
				Iterator compIterator = compare.getRegistrationItems().iterator();
				while (compIterator.hasNext()) {
					FrameOfReference compareTo = (FrameOfReference) compIterator.next();
					if (original.equals(compareTo)) found = true;
				}
				if (!found) return false;
			}
		} catch (InvalidDataException x){
			logger.error(x, x);
			return false;
		}
		return true;
	}
	
	public boolean isValid(){
		try{
			// The checks run in this order. Any exception, including NoSuchElementException from
			// an empty vector or a failed cast, is logged and gives false.
			if (!StringTool.isDefined(getRegisteredFrameOfReferenceUID2())) return false;
			if ((getRegistrationItems() == null) || (getRegistrationItems().isEmpty())) return false;
			if (getContentLabel() == null) return false;
			if (getTransformationMatrix() == null) return false;
			// Requires a non-null comment on the first registration of the first frame, which the
			// transformation matrix check has already required to exist.
			if (getReferencedUIDAt(0) == null) return false;
		} catch (Exception x){
			logger.error(x.getMessage(), x);
			return false;
		}
		return true;
	}
}
