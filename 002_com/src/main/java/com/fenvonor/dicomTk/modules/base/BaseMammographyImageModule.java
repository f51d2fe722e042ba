/*
 * Presents the mammography image module of a DICOM object as typed accessors over the inherited
 * element contents. Each scalar getter returns a string by tag, and each setter wraps its argument
 * in a CS, DS or ST value class before insertDicomElement. The two code sequences are built as
 * DicomModuleList objects on first request and kept in fields. createDefaultModule seeds the five
 * attributes that isValid checks. isValid requires each of them to be present and defined, and it
 * reaches the view code sequence through its lazy getter.
 */
package com.fenvonor.dicomTk.modules.base;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

/**
 * All element storage, lookup and the isDefined checks come from DicomModule.
 */
public class BaseMammographyImageModule extends DicomModule {


	/**
	 * Leaves the contents as the parent's no-argument constructor sets them; createDefaultModule
	 * adds the defaults.
	 */
	public BaseMammographyImageModule() { }

	/**
	 * Wraps an existing element list so the getters read from it directly.
	 */
	public BaseMammographyImageModule(DicomElementList dicomContent) {
		super(dicomContent);
	}

	public BaseMammographyImageModule(DicomModule dm) {
		super(dm);
	}
	
// <editor-fold defaultstate="collapsed" desc=" Mammography Image Module ">
	//       ///////////// Data Methods /////////////       //
	  //////////////////////////////////////////////////
	 //////////////////////////////////////////////////
	//////////////////////////////////////////////////
 //                                                //
//////////////////////////////////////////////////

	// ImageType
	public java.lang.String getImageType() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_imageType);
	}
	public void setImageType(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepCS(BaseDicomTagNames.TAG_imageType,in) );
	}

	// PositionerType
	public java.lang.String getPositionerType() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_positionerType);
	}
	public void setPositionerType(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepCS(BaseDicomTagNames.TAG_positionerType,in) );
	}

	// DistanceSourceToDetector
	public java.lang.String getDistanceSourceToDetector() throws InvalidDataException {
		// Distances and angles are returned as strings, and the setters take strings, so any
		// numeric parsing is left to the caller.
		return this.getString(BaseDicomTagNames.TAG_distanceSourceToDetector);
	}
	public void setDistanceSourceToDetector(java.lang.String in) throws InvalidDataException {
		// Written as a DS (decimal string) element straight from the caller's string; nothing here
		// checks or formats the number.
		this.insertDicomElement( new ValueRepDS(BaseDicomTagNames.TAG_distanceSourceToDetector,in) );
	}

	// DistanceSourceToPatient
	public java.lang.String getDistanceSourceToPatient() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_distanceSourceToPatient);
	}
	public void setDistanceSourceToPatient(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepDS(BaseDicomTagNames.TAG_distanceSourceToPatient,in) );
	}

	// PositionerPrimaryAngle
	public java.lang.String getPositionerPrimaryAngle() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_positionerPrimaryAngle);
	}
	public void setPositionerPrimaryAngle(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepDS(BaseDicomTagNames.TAG_positionerPrimaryAngle,in) );
	}

	// PositionerSecondaryAngle
	public java.lang.String getPositionerSecondaryAngle() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_positionerSecondaryAngle);
	}
	public void setPositionerSecondaryAngle(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepDS(BaseDicomTagNames.TAG_positionerSecondaryAngle,in) );
	}

	// ImageLaterality
	public java.lang.String getImageLaterality() throws InvalidDataException {
		// Image laterality is one of the five attributes that isValid requires to be present and
		// defined.
		return this.getString(BaseDicomTagNames.TAG_imageLaterality);
	}
	public void setImageLaterality(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepCS(BaseDicomTagNames.TAG_imageLaterality,in) );
	}

	// OrganExposed
	public java.lang.String getOrganExposed() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_organExposed);
	}
	public void setOrganExposed(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepCS(BaseDicomTagNames.TAG_organExposed,in) );
	}

	// BreastImplantPresent
	public java.lang.String getBreastImplantPresent() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_breastImplantPresent);
	}
	public void setBreastImplantPresent(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepCS(BaseDicomTagNames.TAG_breastImplantPresent,in) );
	}

	// PartialView
	public java.lang.String getPartialView() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_partialView);
	}
	public void setPartialView(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepCS(BaseDicomTagNames.TAG_partialView,in) );
	}

	// PartialViewDescription
	public java.lang.String getPartialViewDescription() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_partialViewDescription);
	}
	public void setPartialViewDescription(java.lang.String in) throws InvalidDataException {
		// The partial view description is stored as ST, while the other text attributes in this
		// class are CS.
		this.insertDicomElement( new ValueRepST(BaseDicomTagNames.TAG_partialViewDescription,in) );
	}

// <editor-fold defaultstate="collapsed" desc=" Mammography Image Module ">
	//       ///////////// Sequence Methods /////////////       //
	  //////////////////////////////////////////////////
	 //////////////////////////////////////////////////
	//////////////////////////////////////////////////
 //                                                //
//////////////////////////////////////////////////

	// PartialViewCodeSequence
	private DicomModuleList partialViewCodeSequenceSequence = null;
	/**
	 * Built from the tag on the first call, after which the same instance is returned; nothing in
	 * this class resets it.
	 */
	public DicomModuleList getPartialViewCodeSequence() {
		if ( partialViewCodeSequenceSequence == null )
			partialViewCodeSequenceSequence = createDicomModuleList(BaseDicomTagNames.TAG_partialViewCodeSequence);
		return partialViewCodeSequenceSequence;
	}

	// ViewCodeSequence
	private DicomModuleList viewCodeSequenceSequence = null;
	/**
	 * Same lazy pattern; isValid calls this getter, so validating a module also creates and caches
	 * this list.
	 */
	public DicomModuleList getViewCodeSequence() {
		if ( viewCodeSequenceSequence == null )
			viewCodeSequenceSequence = createDicomModuleList(BaseDicomTagNames.TAG_viewCodeSequence);
		return viewCodeSequenceSequence;
	}

// </editor-fold>

	@Override
	public void createDefaultModule() throws InvalidDataException {
		// Image type, positioner type and laterality get empty placeholders, so whether the module
		// then passes isValid depends on how the inherited isDefined treats an empty string.
		this.setImageType("");
		this.setPositionerType("");
		this.setImageLaterality("");
		// Organ exposed is the only attribute given a non-empty default.
		this.setOrganExposed("Breast");
		// Adds the view code sequence through setSequence; isValid checks this tag for presence
		// and passes the list from getViewCodeSequence to isDefined.
		this.setSequence(BaseDicomTagNames.TAG_viewCodeSequence);
	}

	@Override
	public boolean isValid() throws InvalidDataException {
		// All five checks require both presence and a defined value, and the chain stops at the
		// first missing tag before its getter runs. Partial view, its description and code
		// sequence, the distances, the angles and the implant flag are not checked. For example,
		// if isDefined rejects the empty laterality left by createDefaultModule, the result is
		// false and organ exposed is never read.
		return contents.hasDicomElement(BaseDicomTagNames.TAG_imageType) && isDefined(this.getImageType())  		// 1
			   &&
			   contents.hasDicomElement(BaseDicomTagNames.TAG_positionerType) && isDefined(this.getPositionerType())  	// 1C
			   &&
			   contents.hasDicomElement(BaseDicomTagNames.TAG_imageLaterality) && isDefined(this.getImageLaterality())  	// 2
			   &&
			   contents.hasDicomElement(BaseDicomTagNames.TAG_organExposed) && isDefined(this.getOrganExposed())  	// 2
			   &&
			   contents.hasDicomElement(BaseDicomTagNames.TAG_viewCodeSequence) && isDefined(this.getViewCodeSequence())  	// 2
			   ;
	}

}
