package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ValueSetExtendedType complex type: a value set response in the extended
 * form of the repository.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValueSetExtendedType")
public class ValueSetExtendedType extends ValueSetResponseType {

}
