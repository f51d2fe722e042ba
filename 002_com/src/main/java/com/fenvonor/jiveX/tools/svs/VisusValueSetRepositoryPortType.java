/*
 * Extends the base repository interface with read-all and write operations, and it is the type
 * SVSSoapClient asks for its port as, so one proxy serves both the inherited retrieve calls and
 * these. Each operation follows the same bare pattern: a request object forms the SOAP body, the
 * reply returns through an OUT Holder, and the operation name and action on each method pick what
 * the server runs. RetrieveAllValueSets is the only operation without a request part, and it
 * shares its reply type with RetrieveMultipleValueSets. The two read-all operations declare no
 * SOAPException_Exception while every write operation does, which is why the client's write
 * methods declare it.
 */
package com.fenvonor.jiveX.tools.svs;

import com.fenvonor.jiveX.general.data.svs.model.InsertConceptRequestType;
import com.fenvonor.jiveX.general.data.svs.model.InsertConceptResponseType;
import com.fenvonor.jiveX.general.data.svs.model.InsertDescribedValueSetRequestType;
import com.fenvonor.jiveX.general.data.svs.model.InsertDescribedValueSetResponseType;
import com.fenvonor.jiveX.general.data.svs.model.InsertMappingRequestType;
import com.fenvonor.jiveX.general.data.svs.model.InsertMappingResponseType;
import com.fenvonor.jiveX.general.data.svs.model.RetrieveAllConceptsRequestType;
import com.fenvonor.jiveX.general.data.svs.model.RetrieveAllConceptsResponseType;
import com.fenvonor.jiveX.general.data.svs.model.RetrieveMultipleValueSetsResponseType;
import com.fenvonor.jiveX.general.data.svs.model.SOAPException_Exception;
import com.fenvonor.jiveX.general.data.svs.model.UpdateConceptRequestType;
import com.fenvonor.jiveX.general.data.svs.model.UpdateConceptResponseType;
import com.fenvonor.jiveX.general.data.svs.model.UpdateDescribedValueSetRequestType;
import com.fenvonor.jiveX.general.data.svs.model.UpdateDescribedValueSetResponseType;
import com.fenvonor.jiveX.general.data.svs.model.UpdateMappingRequestType;
import com.fenvonor.jiveX.general.data.svs.model.UpdateMappingResponseType;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Holder;

/**
 * The annotation repeats the parent's port type name and namespace, so the proxy matches the same
 * port type in the service description. SVSSoapClient creates the port with this interface and the
 * configured port name, not with the fixed port name that ValueSetRepositoryService uses. Adding
 * an operation means keeping its operation name, action and element names in step with what the
 * server expects, because the runtime uses them to build and dispatch each message.
 */
@WebService(name = "ValueSetRepository_PortType", targetNamespace = "urn:ihe:iti:svs:2008")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({ObjectFactory.class})
public interface VisusValueSetRepositoryPortType extends ValueSetRepositoryPortType
{

	/**
	 * @param retrieveMultipleValueSetsResponse
	 */
	@WebMethod(operationName = "ValueSetRepository_RetrieveAllValueSets", action = "urn:ihe:iti:2008:RetrieveAllValueSets")
	public void valueSetRepositoryRetrieveAllValueSets(@WebParam(name = "RetrieveMultipleValueSetsResponse", targetNamespace = "urn:ihe:iti:svs:2008", mode = WebParam.Mode.OUT, partName = "body") Holder<RetrieveMultipleValueSetsResponseType> retrieveMultipleValueSetsResponse);

	/**
	 * @param parameters
	 * @param retrieveAllConceptsResponse
	 */
	@WebMethod(operationName = "ValueSetRepository_RetrieveAllConcepts", action = "urn:ihe:iti:2008:RetrieveAllConcepts")
	public void valueSetRepositoryRetrieveAllConcepts(@WebParam(name = "RetrieveAllConceptsRequest", targetNamespace = "urn:ihe:iti:svs:2008", partName = "body") RetrieveAllConceptsRequestType parameters,
			@WebParam(name = "RetrieveAllConceptsResponse", targetNamespace = "urn:ihe:iti:svs:2008", mode = WebParam.Mode.OUT, partName = "body") Holder<RetrieveAllConceptsResponseType> retrieveAllConceptsResponse);

	/**
	 * @param parameters
	 * @param insertDescribedValueSetResponse
	 * @throws SOAPException_Exception
	 */
	@WebMethod(operationName = "ValueSetRepository_InsertDescribedValueSet", action = "urn:ihe:iti:2008:InsertDescribedValueSet")
	public void valueSetRepositoryInsertDescribedValueSet(
			@WebParam(name = "InsertDescribedValueSetRequest", targetNamespace = "urn:ihe:iti:svs:2008", partName = "body") InsertDescribedValueSetRequestType parameters,
			@WebParam(name = "InsertDescribedValueSetResponse", targetNamespace = "urn:ihe:iti:svs:2008", mode = WebParam.Mode.OUT, partName = "body") Holder<InsertDescribedValueSetResponseType> insertDescribedValueSetResponse)
			throws SOAPException_Exception;

	/**
	 * @param parameters
	 * @param updateDescribedValueSetResponse
	 * @throws SOAPException_Exception
	 */
	@WebMethod(operationName = "ValueSetRepository_UpdateDescribedValueSet", action = "urn:ihe:iti:2008:UpdateDescribedValueSet")
	public void valueSetRepositoryUpdateDescribedValueSet(@WebParam(name = "UpdateDescribedValueSetRequest", targetNamespace = "urn:ihe:iti:svs:2008", partName = "body") UpdateDescribedValueSetRequestType parameters,
			@WebParam(name = "UpdateDescribedValueSetResponse", targetNamespace = "urn:ihe:iti:svs:2008", mode = WebParam.Mode.OUT, partName = "body") Holder<UpdateDescribedValueSetResponseType> updateDescribedValueSetResponse)
			throws SOAPException_Exception;

	/**
	 * @param parameters
	 * @param insertConceptResponse
	 * @throws SOAPException_Exception
	 */
	@WebMethod(operationName = "ValueSetRepository_InsertConcept", action = "urn:ihe:iti:2008:InsertConcept")
	public void valueSetRepositoryInsertConcept(@WebParam(name = "InsertConceptRequest", targetNamespace = "urn:ihe:iti:svs:2008", partName = "body") InsertConceptRequestType parameters,
			@WebParam(name = "InsertConceptResponse", targetNamespace = "urn:ihe:iti:svs:2008", mode = WebParam.Mode.OUT, partName = "body") Holder<InsertConceptResponseType> insertConceptResponse)
			throws SOAPException_Exception;

	/**
	 * @param parameters
	 * @param updateConceptResponse
	 * @throws SOAPException_Exception
	 */
	@WebMethod(operationName = "ValueSetRepository_UpdateConcept", action = "urn:ihe:iti:2008:UpdateConcept")
	public void valueSetRepositoryUpdateConcept(@WebParam(name = "UpdateConceptRequest", targetNamespace = "urn:ihe:iti:svs:2008", partName = "body") UpdateConceptRequestType parameters,
			@WebParam(name = "UpdateConceptResponse", targetNamespace = "urn:ihe:iti:svs:2008", mode = WebParam.Mode.OUT, partName = "body") Holder<UpdateConceptResponseType> updateConceptResponse)
			throws SOAPException_Exception;

	/**
	 * @param parameters
	 * @param insertMappingResponse
	 * @throws SOAPException_Exception
	 */
	@WebMethod(operationName = "ValueSetRepository_InsertMapping", action = "urn:ihe:iti:2008:InsertMapping")
	public void valueSetRepositoryInsertMapping(@WebParam(name = "InsertMappingRequest", targetNamespace = "urn:ihe:iti:svs:2008", partName = "body") InsertMappingRequestType parameters,
			@WebParam(name = "InsertMappingResponse", targetNamespace = "urn:ihe:iti:svs:2008", mode = WebParam.Mode.OUT, partName = "body") Holder<InsertMappingResponseType> insertMappingResponse)
			throws SOAPException_Exception;

	/**
	 * @param parameters
	 * @param updateMappingResponse
	 * @throws SOAPException_Exception
	 */
	@WebMethod(operationName = "ValueSetRepository_UpdateMapping", action = "urn:ihe:iti:2008:UpdateMapping")
	public void valueSetRepositoryUpdateMapping(@WebParam(name = "UpdateMappingRequest", targetNamespace = "urn:ihe:iti:svs:2008", partName = "body") UpdateMappingRequestType parameters,
			@WebParam(name = "UpdateMappingResponse", targetNamespace = "urn:ihe:iti:svs:2008", mode = WebParam.Mode.OUT, partName = "body") Holder<UpdateMappingResponseType> updateMappingResponse)
			throws SOAPException_Exception;

}
