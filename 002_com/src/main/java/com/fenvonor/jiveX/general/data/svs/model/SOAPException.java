package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SOAPException complex type: the fault detail of the value set repository
 * (carried by {@link SOAPException_Exception}).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SOAPException")
public class SOAPException {

}
