/*
 * Gives get, set and remove access to the device observer attributes of TID 1004: UID, name,
 * manufacturer, model name, serial number and physical location. Each attribute is its own child
 * item with relationship HAS OBS CONTEXT; the UID is a UIDREF item and the other five are TEXT
 * items, each found by its code through a private lookup method. Setters write through that
 * lookup, and a null or empty value removes the item instead. removeAllItems clears all six at
 * once.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.templates.DeviceObserverIdentifyingAttributes;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;

/**
 * According to DICOM TID 1004<br/>
 */

public class DeviceObserverIdentifyingAttributesImpl extends DicomSRTemplate implements DeviceObserverIdentifyingAttributes{

	public DeviceObserverIdentifyingAttributesImpl(DicomElementList content) {
		super(content);
	}
	/**
	 * Uses the implicit super() and sets no value type, relationship or concept name, unlike the
	 * section templates that fill those in their constructors.
	 */
	public DeviceObserverIdentifyingAttributesImpl() {
	}

	public void setDeviceUID(String uid) throws InvalidDataException {
		// Null and "" are treated the same: both remove the DCM_121012 item, so no item is left
		// holding an empty UID.
		if (uid == null || "".equals(uid)) {
			removeContentItem(BreastImagingCodes.DCM_121012);
		}
		else {
			// The UID is stored with setUID on the UIDREF item, while the other attributes use
			// setTextValue on TEXT items.
			getDeviceUIDItem().getDocumentContentMacroTable().setUID(uid);
		}
	}
	public String getDeviceUID() throws InvalidDataException {
		// Each getter goes through the same lookup as the setter and returns the stored value; no
		// empty-string handling is done on reads.
		return getDeviceUIDItem().getDocumentContentMacroTable().getUID();
	}
	public void setDeviceName(String deviceName) throws InvalidDataException {
		if (deviceName == null || "".equals(deviceName)) {
			removeContentItem(BreastImagingCodes.DCM_121013);
		}
		else {
			getDeviceNameItem().getDocumentContentMacroTable().setTextValue(deviceName);
		}
	}
	public String getDeviceName() throws InvalidDataException {
		return getDeviceNameItem().getDocumentContentMacroTable().getTextValue();
	}
	public void setDeviceManufacturer(String deviceManufacturer) throws InvalidDataException {
		if (deviceManufacturer == null || "".equals(deviceManufacturer)) {
			removeContentItem(BreastImagingCodes.DCM_121014);
		}
		else {
			getDeviceManufacturerItem().getDocumentContentMacroTable().setTextValue(deviceManufacturer);
		}
	}
	public String getDeviceManufacturer() throws InvalidDataException {
		return getDeviceManufacturerItem().getDocumentContentMacroTable().getTextValue();
	}
	public void setDeviceModelName(String deviceModelName) throws InvalidDataException {
		if (deviceModelName == null || "".equals(deviceModelName)) {
			removeContentItem(BreastImagingCodes.DCM_121015);
		}
		else {
			getDeviceModelNameItem().getDocumentContentMacroTable().setTextValue(deviceModelName);
		}
	}
	public String getDeviceModelName() throws InvalidDataException {
		return getDeviceModelNameItem().getDocumentContentMacroTable().getTextValue();
	}
	public void setDeviceSerialNumber(String deviceSerialNumber) throws InvalidDataException {
		if (deviceSerialNumber == null || "".equals(deviceSerialNumber)) {
			removeContentItem(BreastImagingCodes.DCM_121016);
		}
		else {
			getDeviceSerialNumberItem().getDocumentContentMacroTable().setTextValue(deviceSerialNumber);
		}
	}
	public String getDeviceSerialNumber() throws InvalidDataException {
		return getDeviceSerialNumberItem().getDocumentContentMacroTable().getTextValue();
	}
	public void setDevicePhysicalLocation(String devicePhysicalLocation) throws InvalidDataException {
		if (devicePhysicalLocation == null || "".equals(devicePhysicalLocation)) {
			removeContentItem(BreastImagingCodes.DCM_121017);
		}
		else {
			getDevicePhysicalLocationItem().getDocumentContentMacroTable().setTextValue(devicePhysicalLocation);
		}
	}
	public String getDevicePhysicalLocation() throws InvalidDataException {
		return getDevicePhysicalLocationItem().getDocumentContentMacroTable().getTextValue();
	}

	private SRContentNode getDeviceUIDItem() throws InvalidDataException {
		// Each lookup method pairs one code with its value type and the HAS OBS CONTEXT
		// relationship; the setter and getter of an attribute must use the same method so they
		// reach the same item.
		return getTemplateContentItem(this, BreastImagingCodes.DCM_121012, "UIDREF", "HAS OBS CONTEXT");	
	}
	private SRContentNode getDeviceNameItem() throws InvalidDataException {
		return getTemplateContentItem(this, BreastImagingCodes.DCM_121013, "TEXT", "HAS OBS CONTEXT");	
	}
	private SRContentNode getDeviceManufacturerItem() throws InvalidDataException {
		return getTemplateContentItem(this, BreastImagingCodes.DCM_121014, "TEXT", "HAS OBS CONTEXT");	
	}
	private SRContentNode getDeviceModelNameItem() throws InvalidDataException {
		return getTemplateContentItem(this, BreastImagingCodes.DCM_121015, "TEXT", "HAS OBS CONTEXT");	
	}
	private SRContentNode getDeviceSerialNumberItem() throws InvalidDataException {
		return getTemplateContentItem(this, BreastImagingCodes.DCM_121016, "TEXT", "HAS OBS CONTEXT");	
	}
	private SRContentNode getDevicePhysicalLocationItem() throws InvalidDataException {
		return getTemplateContentItem(this, BreastImagingCodes.DCM_121017, "TEXT", "HAS OBS CONTEXT");	
	}
	/**
	 * Will remove all items for the attributes and thus the corresponding elements.
	 */
	public void removeAllItems() throws NoValidValueIndexException {
		// Removes the six attribute items one by one; this method declares
		// NoValidValueIndexException, while the setters declare InvalidDataException.
		removeContentItem(BreastImagingCodes.DCM_121012);
		removeContentItem(BreastImagingCodes.DCM_121013);
		removeContentItem(BreastImagingCodes.DCM_121014);
		removeContentItem(BreastImagingCodes.DCM_121015);
		removeContentItem(BreastImagingCodes.DCM_121016);
		removeContentItem(BreastImagingCodes.DCM_121017);
	}
	public String toString() {
		StringBuffer result = new StringBuffer();

		// Output has the form "( TID 1004, device UID:..., name:..., serial number:...)", and only
		// attributes that are present are included.
		result.append("( TID 1004");
		try {
			// Presence is checked with getContentSequenceItem before the getter is called, so only
			// attributes already in the content sequence are printed; only UID, name and serial
			// number are printed, never manufacturer, model name or location.
			if ((getContentSequenceItem(BreastImagingCodes.DCM_121012) != null) && (getDeviceUID() != null)) {
				result.append(", device UID:"+getDeviceUID());
			}
			if ((getContentSequenceItem(BreastImagingCodes.DCM_121013) != null) && (getDeviceName() != null)) {
				result.append(", name:"+getDeviceName());
			}
			if ((getContentSequenceItem(BreastImagingCodes.DCM_121016) != null) && (getDeviceSerialNumber() != null)) {
				result.append(", serial number:"+getDeviceSerialNumber());
			}
		}
		catch (InvalidDataException e) {}
		// When a getter throws InvalidDataException, the parts already appended are kept and the
		// closing bracket is still added, so toString never throws that exception.
		result.append(")");

		return result.toString();
	}
}
