package com.fenvonor.jiveX.general.data.svs.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DocumentRoot complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="DocumentRoot">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <choice maxOccurs="unbounded" minOccurs="0">
 *           <element ref="{}RetrieveValueSetResponse"/>
 *           <element ref="{}RetrieveMultipleValueSetsRequest"/>
 *           <element ref="{}RetrieveMultipleValueSetsResponse"/>
 *           <element ref="{}RetrieveValueSetRequest"/>
 *         </choice>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentRoot", propOrder = { "retrieveMultipleValueSetsRequestOrRetrieveMultipleValueSetsResponseOrRetrieveValueSetRequest" })
public class DocumentRoot {

	// One list carries all four message kinds. On unmarshalling, the element name picks the Java
	// type; on marshalling, the runtime class of each entry picks the element name. Entries keep
	// document order.
	@XmlElements({
			@XmlElement(name = "RetrieveValueSetResponse", type = RetrieveValueSetResponseType.class),
			@XmlElement(name = "RetrieveValueSetRequest", type = RetrieveValueSetRequestType.class),
			@XmlElement(name = "RetrieveMultipleValueSetsRequest", type = RetrieveMultipleValueSetsRequestType.class),
			@XmlElement(name = "RetrieveMultipleValueSetsResponse", type = RetrieveMultipleValueSetsResponseType.class) })
	protected List<Object> retrieveMultipleValueSetsRequestOrRetrieveMultipleValueSetsResponseOrRetrieveValueSetRequest;

	/**
	 * Gets the value of the
	 * retrieveMultipleValueSetsRequestOrRetrieveMultipleValueSetsResponseOrRetrieveValueSetRequest
	 * property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the
	 * retrieveMultipleValueSetsRequestOrRetrieveMultipleValueSetsResponseOrRetrieveValueSetRequest
	 * property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRetrieveMultipleValueSetsRequestOrRetrieveMultipleValueSetsResponseOrRetrieveValueSetRequest()
	 * 		.add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link RetrieveValueSetResponseType } {@link RetrieveValueSetRequestType }
	 * {@link RetrieveMultipleValueSetsRequestType }
	 * {@link RetrieveMultipleValueSetsResponseType }
	 * 
	 * 
	 */
	public List<Object> getRetrieveMultipleValueSetsRequestOrRetrieveMultipleValueSetsResponseOrRetrieveValueSetRequest() {
		// Created on first access so callers can add directly. Only the four types listed above
		// have element names in this mapping, so entries should be limited to them.
		if (retrieveMultipleValueSetsRequestOrRetrieveMultipleValueSetsResponseOrRetrieveValueSetRequest == null) {
			retrieveMultipleValueSetsRequestOrRetrieveMultipleValueSetsResponseOrRetrieveValueSetRequest = new ArrayList<Object>();
		}
		return this.retrieveMultipleValueSetsRequestOrRetrieveMultipleValueSetsResponseOrRetrieveValueSetRequest;
	}

}
