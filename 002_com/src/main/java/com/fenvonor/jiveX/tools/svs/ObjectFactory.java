/*
 * JAXB registry supplying new, empty SVSRepositories and SVSRepository objects through its factory
 * methods.
 */
package com.fenvonor.jiveX.tools.svs;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	public ObjectFactory() {
	}

	public SVSRepositories createSVSRepositories() {
		return new SVSRepositories();
	}

	public SVSRepository createSVSRepository() {
		return new SVSRepository();
	}
}
