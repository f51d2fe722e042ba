/*
 * Declares access to one template entry: its content, relation, value and unit codes, a
 * LinearMeasurement container, and an indexed list of NumericContentItem entries. Its ContentValue
 * item and a ProcedureEvidence template item can be reached through it.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.ad.annotations.LinearMeasurement;
import com.fenvonor.dicomTk.sr.ad.annotations.ProcedureEvidence;

import java.util.Vector;

public interface TemplateAccess
{
	void setContentCode(DicomCode value) throws InvalidDataException;
	/**
	 * Unlike the other getters here, getContentCode declares no checked exception.
	 */
	DicomCode getContentCode();
	ContentValue getContentItem() throws InvalidDataException;
	DicomCode getRelationCode() throws InvalidDataException;
	void setValueCode(DicomCode value) throws InvalidDataException;
	DicomCode getValueCode() throws InvalidDataException;
	void setUnitCode(DicomCode value) throws InvalidDataException;
	void setContainer(LinearMeasurement value) throws InvalidDataException;
	void removeEntryAt(int index) throws InvalidDataException;
	/**
	 * Entries are addressed by index; getEntryCount gives how many exist.
	 */
	NumericContentItem getEntryAt(int index) throws InvalidDataException;
	Vector getEntries();
	int getEntryCount() throws InvalidDataException;
	ProcedureEvidence getTemplateItem() throws InvalidDataException;	
}
