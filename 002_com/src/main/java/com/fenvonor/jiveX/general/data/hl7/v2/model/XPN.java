package com.fenvonor.jiveX.general.data.hl7.v2.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The HL7 v2 data type XPN (extended person name).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XPN", namespace = "")
public class XPN extends DataType {
    private static final long serialVersionUID = 386346133017148501L;

}
