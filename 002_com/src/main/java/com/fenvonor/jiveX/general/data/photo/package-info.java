/**
 * Puts this package's JAXB elements in the service namespace, with local elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "urn:com.fenvonor.foto.service.impl", elementFormDefault = XmlNsForm.QUALIFIED)
package com.fenvonor.jiveX.general.data.photo;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
