/*
 * Empty reply body for verifyLogin; the bare verifyLoginResponse element carries no result fields.
 */
package com.fenvonor.jiveX.general.data.photo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "verifyLoginResponse")
public class VerifyLoginResponse {    
}
