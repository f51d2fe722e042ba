/*
 * Models an observer context: an observer type code item plus either person or device identifying
 * attributes, both built over this template's own element list. The type lives in a child CODE
 * item that getObserverTypeItem creates on demand, so even a read such as getObserverType can add
 * it. setObserverType writes the code and swaps which wrapper is held, clearing the dropped
 * wrapper's items first. initialize applies the same switch from the stored type, and falls back
 * to person when the stored type is neither person nor device.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.SRDicomCodes;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.templates.DeviceObserverIdentifyingAttributes;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.dicomTk.sr.templates.ObserverContext;
import com.fenvonor.dicomTk.sr.templates.PersonObserverIdentifyingAttributes;

public class ObserverContextImpl extends DicomSRTemplate implements
		ObserverContext {

	/**
	 * Set only while the observer type is person; it wraps the same element list as this template.
	 */
	private PersonObserverIdentifyingAttributesImpl observerPersonAttributes;

	/**
	 * Set only while the observer type is device, and likewise built over the shared element list.
	 */
	private DeviceObserverIdentifyingAttributes observerDeviceAttributes;

	/**
	 * Runs initialize, then explicitly sets the person type so a new context always starts as a
	 * person observer; failures are logged and not rethrown.
	 */
	public ObserverContextImpl() {
		super();

		try {
			initialize();
			setObserverType(BreastImagingCodes.Observer_Type_Person);
		} catch (InvalidDataException e) {
			logger.error("Could not initialise the ObserverContext template.",
					e);
		}
	}

	/**
	 * For existing content, the stored observer type decides which wrapper is built; a failure is
	 * logged and not rethrown.
	 */
	public ObserverContextImpl(DicomElementList content) {
		super(content);
		try {
			initialize();
		} catch (InvalidDataException e) {
			logger.error("Could not initialise the ObserverContext template.",
					e);
		}
	}

	private void initialize() throws InvalidDataException {

		DicomCode code = getObserverType();

		if (BreastImagingCodes.Observer_Type_Person.equals(code)) {
			// check for device
			if (this.observerDeviceAttributes != null) {
				this.observerDeviceAttributes.removeAllItems();
				this.observerDeviceAttributes = null;
			}
			this.observerPersonAttributes = new PersonObserverIdentifyingAttributesImpl(
					getDicomElementList());
		} else if (BreastImagingCodes.Observer_Type_Device.equals(code)) {
			// check for person
			if (this.observerPersonAttributes != null) {
				this.observerPersonAttributes.removeAllItems();
				this.observerPersonAttributes = null;
			}
			this.observerDeviceAttributes = new DeviceObserverIdentifyingAttributesImpl(
					getDicomElementList());
		} else {
			// no observer type set yet, default to person
			setObserverType(BreastImagingCodes.Observer_Type_Person);
		}
	}

	/**
	 * The code is written before the wrappers are switched. Any code other than person or device
	 * updates the stored item but leaves both attribute fields as they were.
	 */
	public void setObserverType(DicomCode code) throws InvalidDataException {
		getObserverTypeItem().setConceptCodeSequence(
				new CodeSequenceMacroTable(code));
		if (BreastImagingCodes.Observer_Type_Person.equals(code)) {
			// Either switch clears the old observer's items before its wrapper is dropped.
			if (this.observerDeviceAttributes != null) {
				this.observerDeviceAttributes.removeAllItems();
			}
			this.observerDeviceAttributes = null;
			this.observerPersonAttributes = new PersonObserverIdentifyingAttributesImpl(
					getDicomElementList());
		} else if (BreastImagingCodes.Observer_Type_Device.equals(code)) {
			if (this.observerPersonAttributes != null) {
				this.observerPersonAttributes.removeAllItems();
			}
			this.observerPersonAttributes = null;
			this.observerDeviceAttributes = new DeviceObserverIdentifyingAttributesImpl(
					getDicomElementList());
		}
	}

	public DicomCode getObserverType() throws InvalidDataException {
		if (getObserverTypeItem().getConceptCodeSequence() != null) {
			return getObserverTypeItem().getConceptCodeSequence()
					.getDicomCode();
		}
		return null;
	}

	/**
	 * Returns false instead of propagating when the observer type cannot be read.
	 */
	public boolean isDeviceContext() {
		try {
			return SRDicomCodes.Observer_Type_Device.equals(getObserverType());
		} catch (InvalidDataException e) {
			return false;
		}
	}

	/**
	 * When missing, inserts a CODE item with relationship HAS OBS CONTEXT, then returns the result
	 * of a fresh lookup by the same concept code.
	 */
	public SRContentNode getObserverTypeItem() throws InvalidDataException {
		if (getContentSequenceItem(BreastImagingCodes.Observer_Type) == null) {
			getContentSequence()
					.insertItem(
							createNewContentSequenceItem(
									BreastImagingCodes.Observer_Type, "CODE",
									"HAS OBS CONTEXT"));
		}
		return getContentSequenceItem(BreastImagingCodes.Observer_Type);
	}

	public PersonObserverIdentifyingAttributes getPersonObserverAttributes() {
		return this.observerPersonAttributes;
	}

	/**
	 * Returns the same field as getPersonObserverAttributes, but typed as the implementation
	 * class.
	 */
	public PersonObserverIdentifyingAttributesImpl getPersonObserverIdentifyingAttributesImpl() {
		return this.observerPersonAttributes;
	}

	public DeviceObserverIdentifyingAttributes getDeviceObserverAttributes() {
		return this.observerDeviceAttributes;
	}

	/**
	 * If reading the type throws InvalidDataException, the remaining parts are skipped but the
	 * closing parenthesis is still appended.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("( TID 1002");
		try {
			if (getObserverType() != null) {
				result.append(", observert type:" + getObserverType());
			}
			if (this.observerPersonAttributes != null) {
				result.append("[person:"
						+ this.observerPersonAttributes.toString() + "]");
			}
			if (this.observerDeviceAttributes != null) {
				result.append("[device:"
						+ this.observerDeviceAttributes.toString() + "]");
			}
		} catch (InvalidDataException e) {
			// nothing
		}
		result.append(")");
		return result.toString();
	}

}
