/**
 * Binds this package's elements to urn:ihe:iti:svs:2008, namespace-qualified.
 */
@XmlSchema(namespace = "urn:ihe:iti:svs:2008", elementFormDefault = XmlNsForm.QUALIFIED)
package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
