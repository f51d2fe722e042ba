package com.fenvonor.jiveX.general.data.hl7.v2.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The HL7 v2 data type XAD (extended address).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XAD", namespace = "")
public class XAD extends DataType {
    private static final long serialVersionUID = 378274406911113143L;

}
