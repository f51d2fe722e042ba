package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;
import com.fenvonor.dicomTk.sr.content.TextContentItem;

/**
 * TID 1004 "Device Observer Identification".
 */
public class DeviceObserverIdentificationTemplate extends ContentItemBase implements TextContentItem {

	/**
	 * A constructor used for the input part of a document builder.
	 */
	public DeviceObserverIdentificationTemplate() {
		super();
	}

	/**
	 * A constructor usually used behind the scenes to wrap an existing DICOM Element List with
	 * this class. Do not use this constructor unless you know exactly what you are doing.
	 * 
	 * @param delist the underlying DICOM Element List that is being wrapped by this class
	 */
	public DeviceObserverIdentificationTemplate(DicomElementList delist) {
		super(delist);
	}

	/**
	 * Sets the device UID; a null or empty value removes the item.
	 * 
	 * @throws InvalidDataException 
	 */
	@Override
	public void setDeviceUid(String uid) throws InvalidDataException {
		// Null and "" both remove the item instead of storing an empty UID.
		if (uid == null || "".equals(uid)) {
			removeByConcept(BreastImagingCodes.DCM_121012);
			return;
		}

		getDeviceUidItem().getItemValue().setUid(uid);
	}

	@Override
	public String getDeviceUid() throws InvalidDataException {
		// Reading adds an empty UIDREF item when none exists, so getters can change the document.
		return getDeviceUidItem().getItemValue().getUid();
	}

	/**
	 * Sets the name; a null or empty value removes the item.
	 */
	@Override
	public void setName(String name) throws InvalidDataException {
		if (name == null || "".equals(name)) {
			removeByConcept(BreastImagingCodes.DCM_121013);
			return;
		}

		getNameItem().getItemValue().setText(name);
	}

	@Override
	public String getName() throws InvalidDataException {
		// Like the other getters, this one creates the item if it is missing.
		return getNameItem().getItemValue().getText();
	}

	/**
	 * Sets the model; a null or empty value removes the item.
	 * 
	 * @throws InvalidDataException 
	 */
	@Override
	public void setModel(String model) throws InvalidDataException {
		if (model == null || "".equals(model)) {
			removeByConcept(BreastImagingCodes.DCM_121014);
			return;
		}

		getModelItem().getItemValue().setText(model);
	}

	@Override
	public String getModel() throws InvalidDataException {
		return getModelItem().getItemValue().getText();
	}

	/**
	 * Sets the software version; a null or empty value removes the item.
	 * 
	 * @throws InvalidDataException 
	 */
	@Override
	public void setSoftwareVersion(String sw_version) throws InvalidDataException {
		if (sw_version == null || "".equals(sw_version)) {
			removeByConcept(BreastImagingCodes.DCM_121015);
			return;
		}

		getSoftwareVersionItem().getItemValue().setText(sw_version);
	}

	/**
	 * @throws InvalidDataException 
	 */
	@Override
	public String getSoftwareVersion() throws InvalidDataException {
		return getSoftwareVersionItem().getItemValue().getText();
	}

	/**
	 * Sets the serial number; a null or empty value removes the item.
	 * 
	 * @throws InvalidDataException 
	 */
	@Override
	public void setSerialNumber(String serial_number) throws InvalidDataException {
		if (serial_number == null || "".equals(serial_number)) {
			removeByConcept(BreastImagingCodes.DCM_121016);
			return;
		}

		getSerialNumberItem().getItemValue().setText(serial_number);
	}

	/**
	 * @throws InvalidDataException 
	 */
	@Override
	public String getSerialNumber() throws InvalidDataException {
		return getSerialNumberItem().getItemValue().getText();
	}

	/**
	 * Sets the instance UID; a null or empty value removes the item.
	 * 
	 * @throws InvalidDataException 
	 */
	@Override
	public void setInstanceUid(String uid) throws InvalidDataException {
		if (uid == null || "".equals(uid)) {
			removeByConcept(BreastImagingCodes.DCM_121017);
			return;
		}

		getInstanceUidItem().getItemValue().setText(uid);
	}

	@Override
	public String getInstanceUid() throws InvalidDataException {
		return getInstanceUidItem().getItemValue().getText();
	}

	/**
	 * Returns the device UID item that is used inside this sub template.
	 * 
	 * @throws InvalidDataException 
	 */

	private ContentItem getDeviceUidItem() throws InvalidDataException {
		// The device UID item is UIDREF. The other fields are TEXT.
		return findOrAddItem(this, BreastImagingCodes.DCM_121012, "UIDREF", "HAS OBS CONTEXT");
	}

	/**
	 * Returns the name item that is used inside this sub template.
	 * 
	 * @throws InvalidDataException 
	 */
	private ContentItem getNameItem() throws InvalidDataException {
		return findOrAddItem(this, BreastImagingCodes.DCM_121013, "TEXT", "HAS OBS CONTEXT");
	}

	/**
	 * Returns the model item that is used inside this sub template.
	 * 
	 * @throws InvalidDataException 
	 */
	private ContentItem getModelItem() throws InvalidDataException {
		return findOrAddItem(this, BreastImagingCodes.DCM_121014, "TEXT", "HAS OBS CONTEXT");
	}

	/**
	 * Returns the software version item that is used inside this sub template.
	 * 
	 * @throws InvalidDataException 
	 */
	private ContentItem getSoftwareVersionItem() throws InvalidDataException {
		return findOrAddItem(this, BreastImagingCodes.DCM_121015, "TEXT", "HAS OBS CONTEXT");
	}

	/**
	 * Returns the serial number item that is used inside this sub template.
	 * 
	 * @throws InvalidDataException 
	 */
	private ContentItem getSerialNumberItem() throws InvalidDataException {
		return findOrAddItem(this, BreastImagingCodes.DCM_121016, "TEXT", "HAS OBS CONTEXT");
	}

	/**
	 * Returns the instance UID item that is used inside this sub template.
	 * 
	 * @throws InvalidDataException 
	 */
	private ContentItem getInstanceUidItem() throws InvalidDataException {
		return findOrAddItem(this, BreastImagingCodes.DCM_121017, "TEXT", "HAS OBS CONTEXT");
	}

	/**
	 * Clear all items inside this sub template.
	 * @throws NoValidValueIndexException 
	 */
	@Override
	public void clearAllItems() throws NoValidValueIndexException {
		// Removes all six concepts. Any getter called afterwards adds its item again.
		removeByConcept(BreastImagingCodes.DCM_121012);
		removeByConcept(BreastImagingCodes.DCM_121013);
		removeByConcept(BreastImagingCodes.DCM_121014);
		removeByConcept(BreastImagingCodes.DCM_121015);
		removeByConcept(BreastImagingCodes.DCM_121016);
		removeByConcept(BreastImagingCodes.DCM_121017);
	}

	/**
	 * Represents the sub template as a string.
	 */
	@Override
	public String toString() {
		// The getters add any missing device UID, name or serial number items, so each is only
		// called when its item already exists. Model and software version are not shown.
		StringBuffer sb = new StringBuffer();
		sb.append("( TID 1004");
		try {
			if (findItemByConcept(BreastImagingCodes.DCM_121012) != null && getDeviceUid() != null)
				sb.append(", " + "device UID" + ":" + getDeviceUid());
			try {
				if (findItemByConcept(BreastImagingCodes.DCM_121013) != null && getName() != null)
					sb.append(", " + "name" + ":" + getName());
			} catch (InvalidDataException e) {
				// Rethrown to the outer catch, which stops output at this field and keeps what was
				// appended so far.
				throw e;
			}
			try {
				if (findItemByConcept(BreastImagingCodes.DCM_121016) != null && getSerialNumber() != null)
					sb.append(", " + "serial number" + ":" + getSerialNumber());
			} catch (InvalidDataException e) {
				throw e;
			}
		} catch (InvalidDataException e) {
			// the representation stays incomplete
		}

		sb.append(")");

		return sb.toString();
	}

}
