/*
 * Declares access to a labelled, optionally required list of template entries. Entries are read by
 * index as TemplateAccess, and items can be added as BreastImagingReportFinding values, removed
 * and counted. A document and a LateralityItem layout come with the list.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.sr.ad.annotations.BreastImagingReportFinding;

import java.util.Vector;

public interface ItemListAccess
{
	LateralityItem getLayout() throws InvalidDataException;
	/**
	 * The only method here that declares NoValidValueIndexException instead of
	 * InvalidDataException.
	 */
	void setDocument(ConceptValue value) throws NoValidValueIndexException;
	ConceptValue getDocument() throws InvalidDataException;
	void setTemplateItem(BreastImagingReportFinding value) throws InvalidDataException;
	void removeItemAt(int index) throws InvalidDataException;
	TemplateAccess getItemAt(int index) throws InvalidDataException; 
	Vector getItems();
	int getItemCount() throws InvalidDataException;
	boolean isRequired() throws InvalidDataException;
	void setRequired(boolean value) throws InvalidDataException;
	String getLabel() throws InvalidDataException;
	void setLabel(String value) throws InvalidDataException;
}
