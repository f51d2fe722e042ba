/*
 * Template contract for the language and country codes of a content item and its descendants; of
 * the getters, only getCountry declares InvalidDataException.
 */
package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

public interface LanguageOfContentItemsAndDescendants  extends DicomSRTemplateInterface 
{


	
	public void setCountry(DicomCode country) throws InvalidDataException;

	public void setLanguage(DicomCode languageCode) throws InvalidDataException;

	public DicomCode getLanguage();
	
	public DicomCode getCountry() throws InvalidDataException;

}
