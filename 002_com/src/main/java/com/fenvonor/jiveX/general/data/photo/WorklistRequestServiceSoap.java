/*
 * Service endpoint interface for the SOAP 1.1 port; JAX-WS builds a proxy from it when
 * WorklistRequestService.getWorklistRequestServiceSoap is called, and each call marshals its
 * arguments into the named request wrapper bean and reads the result from the response wrapper
 * bean. Every operation except getVersion takes LoginData as its first argument and declares
 * TechnicalFault_Exception. The identifier operations fit together by type: the string from
 * getNewStudyInstanceUID can be passed as studyInstanceUID to getNewSeriesInstanceUID, and a
 * series identifier can in turn be passed to getNewSOPInstanceUIDs.
 */
package com.fenvonor.jiveX.general.data.photo;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The name and namespace must match the WSDL port type. XmlSeeAlso adds ObjectFactory to the JAXB
 * context, so element types reached only through the factory are known when marshalling.
 */
@WebService(targetNamespace = "urn:com.fenvonor.foto.service.impl", name = "WorklistRequestServiceSoap")
@XmlSeeAlso({ObjectFactory.class})
public interface WorklistRequestServiceSoap {

    // The whole WorklistItem is sent as inputRequest; its fields are optional in the schema, so
    // JAXB leaves out each one that is null. The className in each wrapper annotation must name an
    // existing bean whose properties match the WebParam names, since those names become the XML
    // element names.
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/getWorklistItems")
    @WebResult(name = "getWorklistItemsResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "getWorklistItems", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetWorklistItems")
    @ResponseWrapper(localName = "getWorklistItemsResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetWorklistItemsResponse")
    public com.fenvonor.jiveX.general.data.photo.ArrayOfWorklistItem getWorklistItems(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        com.fenvonor.jiveX.general.data.photo.LoginData loginData,
        @WebParam(name = "inputRequest", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        com.fenvonor.jiveX.general.data.photo.WorklistItem inputRequest
    ) throws TechnicalFault_Exception;

    // Without a Oneway annotation, a void method still waits for the empty saveStudyImageResponse
    // element, so server faults reach the caller. JAXB sends imageData as base64 text unless MTOM
    // is turned on through a feature; the order of the annotations makes no difference.
    @RequestWrapper(localName = "saveStudyImage", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.SaveStudyImage")
    @ResponseWrapper(localName = "saveStudyImageResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.SaveStudyImageResponse")
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/saveStudyImage")
    public void saveStudyImage(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        com.fenvonor.jiveX.general.data.photo.LoginData loginData,
        @WebParam(name = "study", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        com.fenvonor.jiveX.general.data.photo.Study study,
        @WebParam(name = "imageData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        byte[] imageData
    ) throws TechnicalFault_Exception;

    // The result is a plain String taken from getNewStudyInstanceUIDResult; this interface puts no
    // rule on its format.
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/getNewStudyInstanceUID")
    @WebResult(name = "getNewStudyInstanceUIDResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "getNewStudyInstanceUID", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetNewStudyInstanceUID")
    @ResponseWrapper(localName = "getNewStudyInstanceUIDResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetNewStudyInstanceUIDResponse")
    public java.lang.String getNewStudyInstanceUID(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        com.fenvonor.jiveX.general.data.photo.LoginData loginData
    ) throws TechnicalFault_Exception;

    // Because serialNo is a primitive int it is always sent, and a caller that has no value sends
    // 0.
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/getNewSeriesInstanceUID")
    @WebResult(name = "getNewSeriesInstanceUIDResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "getNewSeriesInstanceUID", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetNewSeriesInstanceUID")
    @ResponseWrapper(localName = "getNewSeriesInstanceUIDResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetNewSeriesInstanceUIDResponse")
    public java.lang.String getNewSeriesInstanceUID(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        com.fenvonor.jiveX.general.data.photo.LoginData loginData,
        @WebParam(name = "studyInstanceUID", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        java.lang.String studyInstanceUID,
        @WebParam(name = "serialNo", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        int serialNo
    ) throws TechnicalFault_Exception;

    // The result comes back inside the ArrayOfString wrapper type instead of a Java list;
    // numberOfImages, like serialNo, is a primitive int that is always sent.
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/getNewSOPInstanceUIDs")
    @WebResult(name = "getNewSOPInstanceUIDsResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "getNewSOPInstanceUIDs", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetNewSOPInstanceUIDs")
    @ResponseWrapper(localName = "getNewSOPInstanceUIDsResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetNewSOPInstanceUIDsResponse")
    public com.fenvonor.jiveX.general.data.photo.ArrayOfString getNewSOPInstanceUIDs(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        com.fenvonor.jiveX.general.data.photo.LoginData loginData,
        @WebParam(name = "seriesInstanceUID", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        java.lang.String seriesInstanceUID,
        @WebParam(name = "numberOfImages", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        int numberOfImages
    ) throws TechnicalFault_Exception;

    // Takes only the login data and a study identifier string, and returns the strings inside an
    // ArrayOfString.
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/listArchivedSOPInstanceUIDs")
    @WebResult(name = "listArchivedSOPInstanceUIDsResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "listArchivedSOPInstanceUIDs", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.ListArchivedSOPInstanceUIDs")
    @ResponseWrapper(localName = "listArchivedSOPInstanceUIDsResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.ListArchivedSOPInstanceUIDsResponse")
    public com.fenvonor.jiveX.general.data.photo.ArrayOfString listArchivedSOPInstanceUIDs(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        com.fenvonor.jiveX.general.data.photo.LoginData loginData,
        @WebParam(name = "studyInstanceUID", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        java.lang.String studyInstanceUID
    ) throws TechnicalFault_Exception;

    // getVersion is the only operation without LoginData and without a declared fault, so a server
    // fault here reaches the caller as an unchecked SOAPFaultException instead of
    // TechnicalFault_Exception.
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/getVersion")
    @WebResult(name = "versionResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "getVersion", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetVersion")
    @ResponseWrapper(localName = "getVersionResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetVersionResponse")
    public java.lang.String getVersion();

    // The login name is sent as its own string next to loginData; the primitive boolean result is
    // unwrapped from isConfigurationEditorResult.
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/isConfigurationEditor")
    @WebResult(name = "isConfigurationEditorResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "isConfigurationEditor", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.IsConfigurationEditor")
    @ResponseWrapper(localName = "isConfigurationEditorResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.IsConfigurationEditorResponse")
    public boolean isConfigurationEditor(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        com.fenvonor.jiveX.general.data.photo.LoginData loginData,
        @WebParam(name = "loginName", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        java.lang.String loginName
    ) throws TechnicalFault_Exception;

    // The license name travels as the plain string element name, and the answer comes back as a
    // primitive boolean.
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/isLicenseAvailable")
    @WebResult(name = "isLicenseAvailableResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "isLicenseAvailable", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.IsLicenseAvailable")
    @ResponseWrapper(localName = "isLicenseAvailableResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.IsLicenseAvailableResponse")
    public boolean isLicenseAvailable(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        com.fenvonor.jiveX.general.data.photo.LoginData loginData,
        @WebParam(name = "name", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        java.lang.String name
    ) throws TechnicalFault_Exception;

    // Both filter values are free strings that the server interprets; this interface does not
    // restrict them.
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/getListItems")
    @WebResult(name = "getListItemsResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "getListItems", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetListItems")
    @ResponseWrapper(localName = "getListItemsResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetListItemsResponse")
    public com.fenvonor.jiveX.general.data.photo.ArrayOfString getListItems(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        com.fenvonor.jiveX.general.data.photo.LoginData loginData,
        @WebParam(name = "itemType", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        java.lang.String itemType,
        @WebParam(name = "stationAETitle", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        java.lang.String stationAETitle
    ) throws TechnicalFault_Exception;

    // Success shows only as a normal return, and failure as TechnicalFault_Exception. The
    // SOAPAction value ends in VerifyLogin with a capital V while the wrapper element is
    // verifyLogin; the header carries the action string exactly as written, so keep its case as it
    // is.
    @RequestWrapper(localName = "verifyLogin", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.VerifyLogin")
    @ResponseWrapper(localName = "verifyLoginResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.VerifyLoginResponse")
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/VerifyLogin")
    public void verifyLogin(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        com.fenvonor.jiveX.general.data.photo.LoginData loginData
    ) throws TechnicalFault_Exception;
}
