/*
 * Declares a structured-report content item that carries coded context: event, purpose, modality,
 * site, laterality, device and status codes, plus an event date. Apart from getEventCode, every
 * accessor can throw InvalidDataException.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

import java.util.Date;

public interface ConceptValue extends ContentItem
{
	void setEventCode(DicomCode value) throws InvalidDataException;
	DicomCode getEventCode();
	/**
	 * Read-only here, since the interface declares no setter for the meaning code.
	 */
	DicomCode getMeaningCode() throws InvalidDataException;
	void setPurposeCode(DicomCode value) throws InvalidDataException;
	DicomCode getPurposeCode() throws InvalidDataException;
	void setModalityCode(DicomCode value) throws InvalidDataException;
	DicomCode getModalityCode() throws InvalidDataException;
	void setSiteCode(DicomCode value) throws InvalidDataException;
	DicomCode getSiteCode() throws InvalidDataException;
	/**
	 * Laterality can be set through this interface but not read back; no getter is declared.
	 */
	void setLateralityCode(DicomCode value) throws InvalidDataException;
	void setDeviceCode(DicomCode value) throws InvalidDataException;
	DicomCode getDeviceCode() throws InvalidDataException;
	void setStatusCode(DicomCode value) throws InvalidDataException;
	DicomCode getStatusCode() throws InvalidDataException;
	/**
	 * The event date is the single non-coded value in this interface.
	 */
	Date getEventDate() throws InvalidDataException;
	void setEventDate(Date value) throws InvalidDataException;
}
