/*
 * Holds the modality, study description and modality name that select a hanging protocol, as a
 * serializable value object. Equality and hashCode both use all three strings.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import java.io.Serializable;

/*****************************************************************************
* <p>
* Diese Klasse beschreibt eine Beschreibung um Hangingprotokoll zu selektieren, 
* dies ist Modalit??tsabh??ngig
******************************************************************************/
public class HangingProtocolCriterium implements Serializable {
	
	private String modality=null;
	private String studyDescription=null;
	private String modalityName=null;

	private static final long serialVersionUID = -3429376184365956067L;

	
	/**
	 * The modality name is set to the empty string, not null, so a criterium built here equals one
	 * built with the three-argument constructor and "" as the name.
	 */
	public HangingProtocolCriterium(String modality,String studyDescription){
		this.modality=modality;
		this.studyDescription=studyDescription;
		this.modalityName="";
	}
	

	/**
	 * Konstruktor
	 * @param modality
	 * @param studyDescription
	 * @param modalityName
	 */
	public HangingProtocolCriterium(String modality,String studyDescription,String modalityName) {
		this.modality=modality;
		this.studyDescription=studyDescription;
		this.modalityName=modalityName;
	}	

	/**
	 * Copies the three references through the getters. Strings are immutable, so the copy shares
	 * no mutable state with its source.
	 */
	public HangingProtocolCriterium(HangingProtocolCriterium hangingProtocolCriterium) {
		this.modality=hangingProtocolCriterium.getModality();
		this.studyDescription=hangingProtocolCriterium.getStudyDescription();
		this.modalityName=hangingProtocolCriterium.getModalityName();
	}

	

	/**
	 * @return Returns the modality.
	 */
	public String getModality() {
		return this.modality;
	}
	

	/**
	 * @param modality The modality to set.
	 */
	public void setModality(String modality) {
		this.modality = modality;
	}

	public String getStudyDescription() {
		return this.studyDescription;
	}
	

	/**
	 * @param studyDescription The studyDescription to set.
	 */
	public void setStudyDescription(String studyDescription) {
		this.studyDescription=studyDescription;
	}	

	
	/**
	 * @return Returns the modalityName.
	 */
	public String getModalityName() {
		
		return this.modalityName;
	}


	/**
	 * @param modalityName The modalityName to set.
	 */
	public void setModalityName(String modalityName) {
		this.modalityName = modalityName;
	}

	public boolean equals(Object object)
	{

		if (object instanceof HangingProtocolCriterium) {
			HangingProtocolCriterium criterium=(HangingProtocolCriterium)object;
			// Equal only when all three fields match. The comparison is called on this object's
			// own fields, so the other object's fields may be null here.
			if (this.modality.equals(criterium.getModality()) && this.studyDescription.equals(criterium.getStudyDescription())&& this.modalityName.equals(criterium.getModalityName())) {
				return true;
			}
			
		}
		return false;
	}	
	
	public int hashCode()
	{
		// Combines the fields with the usual 31 multiplier, and a null field counts as 0. If only
		// modality is set, the result is modality.hashCode() * 31 * 31. If all three are null, it
		// is 0.
		int result = (this.modality == null) ? 0 : this.modality.hashCode();
		result = 31 * result + ((this.studyDescription == null) ? 0 : this.studyDescription.hashCode());
		result = 31 * result + ((this.modalityName == null) ? 0 : this.modalityName.hashCode());
		return result;
	}

	public String toString(){
		// Joins the fields with " : ", and a null field prints as "null".
		return modality+" : "+this.studyDescription+" : "+this.modalityName;
	}

}
