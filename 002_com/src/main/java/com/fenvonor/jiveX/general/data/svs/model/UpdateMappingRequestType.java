/*
 * Request that links one CE concept to a value set named by ID and version. JAXB writes the three
 * required elements in propOrder sequence: Concept, valueSetID, valueSetVersion. The fields are
 * package-private and bound directly, so the accessors only pass values through.
 */
package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="UpdateMappingRequestType",propOrder={ "concept","valueSetID","valueSetVersion" })
public class UpdateMappingRequestType {
	
	@XmlElement(name="Concept",required=true)
	CE concept;
	
	@XmlElement(name="valueSetID",required=true)
	String valueSetID;
	
	@XmlElement(name="valueSetVersion",required=true)
	String valueSetVersion;

	public CE getConcept() {
		return concept;
	}

	public void setConcept(CE concept) {
		this.concept = concept;
	}

	public String getValueSetID() {
		return valueSetID;
	}

	public void setValueSetID(String valueSetID) {
		this.valueSetID = valueSetID;
	}

	public String getValueSetVersion() {
		return valueSetVersion;
	}

	public void setValueSetVersion(String valueSetVersion) {
		this.valueSetVersion = valueSetVersion;
	}
	

}
