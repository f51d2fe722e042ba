/*
 * Common contract for SR template nodes: reading and writing the template identifier, and reading
 * the node's value type, relationship type and concept name code.
 */
package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

/*
Interface forces to override implementations of SRElements
 - getValueType 
 - getReltationShipType
 */
public interface DicomSRTemplateInterface {
	public void setTemplateIdentifier(String idString) throws InvalidDataException;
	public String getTemplateIdentifier() throws InvalidDataException;
	public String getValueType();
	public String getRelationshipType();
	public DicomCode getConceptNameCode();

}
