/*
 * Empty reply body for saveStudyImage: it has no fields, so the reply is only the bare
 * saveStudyImageResponse element.
 */
package com.fenvonor.jiveX.general.data.photo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "saveStudyImageResponse")
public class SaveStudyImageResponse {
    
}
