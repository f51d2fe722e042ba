package com.fenvonor.jiveX.general.data.hl7.v2.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The HL7 v2 data type PL (person location).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PL", namespace = "")
public class PL extends DataType {
    private static final long serialVersionUID = 499069160360050183L;

}
