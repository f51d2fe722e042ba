/*
 * Declares the JAX-WS endpoint interface for two repository reads: fetching one value set, or
 * several, from a request. With the bare parameter style, each request object is the whole SOAP
 * body and the reply comes back through an OUT Holder instead of a return value. The XmlSeeAlso
 * entry adds ObjectFactory to the JAXB context that the runtime builds for this interface.
 */
package com.fenvonor.jiveX.tools.svs;

import com.fenvonor.jiveX.general.data.svs.model.RetrieveMultipleValueSetsRequestType;
import com.fenvonor.jiveX.general.data.svs.model.RetrieveMultipleValueSetsResponseType;
import com.fenvonor.jiveX.general.data.svs.model.RetrieveValueSetRequestType;
import com.fenvonor.jiveX.general.data.svs.model.RetrieveValueSetResponseType;
import com.fenvonor.jiveX.general.data.svs.model.SOAPException_Exception;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Holder;

/**
 * The port type name and namespace bind proxies of this interface to the matching port type in the
 * service description. Only RetrieveValueSet declares SOAPException_Exception, so a fault from
 * RetrieveMultipleValueSets does not arrive as that checked type.
 */
@WebService(name = "ValueSetRepository_PortType", targetNamespace = "urn:ihe:iti:svs:2008")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    ObjectFactory.class
})
public interface ValueSetRepositoryPortType {


    /**
     * 
     * @param retrieveValueSetRequest
     * @param retrieveValueSetResponse
     * @throws SOAPException_Exception
     */
    @WebMethod(operationName = "ValueSetRepository_RetrieveValueSet", action = "urn:ihe:iti:2008:RetrieveValueSet")
    public void valueSetRepositoryRetrieveValueSet(
        @WebParam(name = "RetrieveValueSetRequest", targetNamespace = "urn:ihe:iti:svs:2008", partName = "body")
        RetrieveValueSetRequestType retrieveValueSetRequest,
        @WebParam(name = "RetrieveValueSetResponse", targetNamespace = "urn:ihe:iti:svs:2008", mode = WebParam.Mode.OUT, partName = "body")
        Holder<RetrieveValueSetResponseType> retrieveValueSetResponse)
        throws SOAPException_Exception
    ;

    /**
     * 
     * @param retrieveMultipleValueSetsRequest
     * @param retrieveMultipleValueSetsResponse
     */
    @WebMethod(operationName = "ValueSetRepository_RetrieveMultipleValueSets", action = "urn:ihe:iti:2008:RetrieveMultipleValueSets")
    public void valueSetRepositoryRetrieveMultipleValueSets(
        @WebParam(name = "RetrieveMultipleValueSetsRequest", targetNamespace = "urn:ihe:iti:svs:2008", partName = "body")
        RetrieveMultipleValueSetsRequestType retrieveMultipleValueSetsRequest,
        @WebParam(name = "RetrieveMultipleValueSetsResponse", targetNamespace = "urn:ihe:iti:svs:2008", mode = WebParam.Mode.OUT, partName = "body")
        Holder<RetrieveMultipleValueSetsResponseType> retrieveMultipleValueSetsResponse);

}
