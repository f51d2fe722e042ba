/*
 * Holds the connection settings for one value set repository on top of the ServiceConfig fields.
 * Both constructors fix the namespace to the IHE SVS namespace and the SOAP action to
 * RetrieveValueSet. Settings either come from a JAXB-read SVSRepository or are filled in field by
 * field after the no-argument constructor.
 */
package com.fenvonor.jiveX.tools.svs;

import com.fenvonor.tools.net.soap.ServiceConfig;

public class SVSRepositoryConfig extends ServiceConfig {
	public static final String ACTION_URN_IHE_ITI_2008_RETRIEVE_VALUE_SET = "urn:ihe:iti:2008:RetrieveValueSet";
	public static final String NAMESPACE_URN_IHE_ITI_SVS_2008 = "urn:ihe:iti:svs:2008";

	public static final String BINDING_HTTP = "http";
	public static final String BINDING_REST = "rest";
	public static final String BINDING_SOAP = "soap";

	private String resourceURL = null;

	public SVSRepositoryConfig(SVSRepository repos) {

		this.serviceName = repos.getServiceName();
		this.portName = repos.getPortName();
		this.endpointAddress = repos.getEndpointAddress();
		// The binding string is copied as written, so "http" stays "http" here instead of being
		// turned into a binding URI.
		this.bindingID = repos.getBinding();
		this.useSOAPAction = repos.isUseSOAPAction();
		this.addressingEnabled = repos.isAddressingEnabled();
		this.namespace = NAMESPACE_URN_IHE_ITI_SVS_2008;
		this.soapAction = ACTION_URN_IHE_ITI_2008_RETRIEVE_VALUE_SET;
		this.resourceURL=repos.getResourceURL();
	}

	/**
	 * Construct the SVS configuration
	 */
	public SVSRepositoryConfig() {
		this.serviceName = null;
		this.portName = null;
		this.endpointAddress = null;
		this.namespace = NAMESPACE_URN_IHE_ITI_SVS_2008;
		// Default SOAP 1.2 over HTTP binding, kept when the config names neither http nor rest.
		this.bindingID = "http://www.w3.org/2003/05/soap/bindings/HTTP/";
		this.soapAction = ACTION_URN_IHE_ITI_2008_RETRIEVE_VALUE_SET;
	}

	public void setResourceURL(String resourceURL) {
		this.resourceURL = resourceURL;
	}

	public String getResourceURL() {
		return this.resourceURL;
	}
}
