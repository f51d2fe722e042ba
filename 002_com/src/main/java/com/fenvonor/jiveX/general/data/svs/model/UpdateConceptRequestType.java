/*
 * Request body with one required Concept element of type CE. JAXB binds the package-private field
 * directly, and the accessors only get and set it.
 */
package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="UpdateConceptRequestType",propOrder={ "concept" })
public class UpdateConceptRequestType {
	
	@XmlElement(name="Concept",required=true)
	CE concept;

	public CE getConcept() {
		return concept;
	}

	public void setConcept(CE concept) {
		this.concept = concept;
	}
	

}
