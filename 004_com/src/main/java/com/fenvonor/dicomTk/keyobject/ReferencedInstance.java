package com.fenvonor.dicomTk.keyobject;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomImageObject;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ApplicationEntityValue;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.UniqueIdentifierElement;

/**
 * @DICOM Module-:ReferencedInstance
 * 
 * 
 */
public class ReferencedInstance extends DicomModule {

	/**
	 * Creates an ReferencedInstance using the given DicomElementlist.
	 * 
	 * @param dicomElementList
	 *            The Dicom element list which shall be used for this
	 *            instance.
	 * 
	 */
	public ReferencedInstance(final DicomElementList dicomElementList) {
		super(dicomElementList);
	}

	/**
	 * Creates an ReferencedInstance upon the given DicomModule.
	 * 
	 * @param module
	 *            the dicom module list which should be used
	 */
	public ReferencedInstance(final DicomModule module) {
		// Built on the given module's element list rather than on the module object.
		super(module.getDicomElementList());
	}

	/**
	 * Creates an empty ReferencedInstance.
	 */
	public ReferencedInstance() {
		super();
	}
    
	/**
     * Creates a new ReferencedInstance that references the given image.
     * 
     * @param imageObject
     *            the image reference
     * @throws InvalidDataException
     *             if the given reference is not valid for dicom.
     */
    public ReferencedInstance(final DicomImageObject imageObject) 
    throws InvalidDataException {
        // The implicit no-argument super call runs first, so the reference is written into a new
        // empty module. An invalid reference makes the constructor throw.
        setReference(imageObject);
    }

	
	/**
	 * Gets the value of the "Referenced SOP Class UID" element.
	 * 
	 * @return the value of the "Referenced SOP Class UID" element
	 */
	public String getReferencedSopClassUid() {
		String value = this.getString(BaseDicomTagNames.TAG_referencedSOPClassUID);
		return value;
	}

	/**
	 * Sets the value of the "Referenced SOP Class UID" element with the given
	 * string.
	 * 
	 * @param value
	 *            the value to set into the element
	 * @throws InvalidDataException
	 *             if the given UID is not valid
	 */
	public void setReferencedSopClassUid(final String value)
			throws InvalidDataException {
		// The value is checked by UniqueIdentifierElement, which may throw InvalidDataException.
		this.insertDicomElement(new UniqueIdentifierElement(
				BaseDicomTagNames.TAG_referencedSOPClassUID, value));
	}
    
	
	/**
	 * Sets the value of the "Retrieve AE Title" element with the given string.
	 * 
	 * @param value
	 *            the value to set into the element
	 * @throws InvalidDataException
	 *             if the given value is not valid
	 */
	public void setRetrieveAeTitle(final String value)
			throws InvalidDataException {
		// The value is checked by ApplicationEntityValue, which may throw InvalidDataException.
		this.insertDicomElement(new ApplicationEntityValue(
				BaseDicomTagNames.TAG_retrieveAETitle, value));
	}
	
	/**
	 * Sets the value of the "Instance Availability" element with the given
	 * string.
	 * 
	 * @param value
	 *            the value to set into the element
	 * @throws InvalidDataException
	 *             if the given value is not valid
	 */
	public void setInstanceAvailability(final String value)
			throws InvalidDataException {
		// The value is checked by CodeStringValue, which may throw InvalidDataException.
		this.insertDicomElement(new CodeStringValue(
				BaseDicomTagNames.TAG_instanceAvailability, value));
	}
	

	/**
	 * Gets the value of the "Referenced SOP Instance UID" element.
	 * 
	 * @return the value of the "Referenced SOP Instance UID" element
	 */
	public String getReferencedSopInstanceUid() {
		String value = this.getString(BaseDicomTagNames.TAG_referencedSOPInstanceUID);
		return value;
	}

	/**
	 * Sets the value of the "Referenced SOP Instance UID" element with the
	 * given string.
	 * 
	 * @param sopInstUid
	 *            the value to set into the element
	 * @throws InvalidDataException
	 *             if the given UID is not valid
	 */
	public void setReferencedSopInstanceUid(final String sopInstUid)
			throws InvalidDataException {		
		this.insertDicomElement(new UniqueIdentifierElement(
				BaseDicomTagNames.TAG_referencedSOPInstanceUID,
				sopInstUid));
	}
	
	/**
	 * Sets the reference to the given DicomImageObject.The reference will be
	 * set to the image UID and the SOP class UID.
	 * 
	 * @param imageObject
	 *            the image reference.
	 * @throws InvalidDataException
	 *             if the given image reference is not valid.
	 */
    public void setReference(final DicomImageObject imageObject)
            throws InvalidDataException {
        // The instance UID is written first; if the class UID is then rejected, the new instance
        // UID stays in place.
        setReferencedSopInstanceUid(imageObject
                .getReferencedSopInstanceUid());
        setReferencedSopClassUid(imageObject
                .getReferencedSopClassUid());
    }

    /**
     * Returns the referenced DICOM image object. This object holds the
     * Referenced SOP Instance UID and the Referenced SOP Class UID.
     * 
     * @return the referenced DICOM image object.
     */
    public DicomImageObject getReference() {
        // A new object is built from the current element values on every call, instance UID first
        // and class UID second.
        return new DicomImageObject(getReferencedSopInstanceUid(),
                getReferencedSopClassUid());
    }
}
