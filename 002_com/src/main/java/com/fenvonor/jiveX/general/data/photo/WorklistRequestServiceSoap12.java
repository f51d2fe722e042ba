/*
 * Declares the SOAP contract for fetching worklist items, allocating study, series and SOP
 * instance UIDs, storing study images, and querying login, license, list and version data. Each
 * method maps to a SOAP action in the urn:com.fenvonor.foto.service.impl namespace. Its arguments
 * and result travel inside the request and response wrapper classes named in its annotations.
 * Every call except getVersion takes a LoginData and declares TechnicalFault_Exception. The UID
 * methods chain through their parameters: the string from getNewStudyInstanceUID can be passed to
 * getNewSeriesInstanceUID, and that result can be passed to getNewSOPInstanceUIDs with a
 * numberOfImages count.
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
 * Web service that owns methods for requesting worklists and storing new images.
 * 
 */
@WebService(name = "WorklistRequestServiceSoap12", targetNamespace = "urn:com.fenvonor.foto.service.impl")
@XmlSeeAlso({
    // Listing ObjectFactory makes JAXB add it, and the classes its factory methods reference, to
    // the binding context built for this interface. The wrapper and data types used below, such as
    // GetWorklistItems, LoginData and ArrayOfString, can then be marshalled and unmarshalled. The
    // wrapper classes are also named directly in each method's @RequestWrapper and
    // @ResponseWrapper, so the class names given there must match classes in this package.
    ObjectFactory.class
})
public interface WorklistRequestServiceSoap12 {


    /**
     * Returns a list of items which is convenient for worklist representation.
     * 
     * @param inputRequest
     * @param loginData
     * @return
     *     returns com.fenvonor.jiveX.general.data.photo.ArrayOfWorklistItem
     * @throws TechnicalFault_Exception
     */
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/getWorklistItems")
    @WebResult(name = "getWorklistItemsResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "getWorklistItems", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetWorklistItems")
    @ResponseWrapper(localName = "getWorklistItemsResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetWorklistItemsResponse")
    public ArrayOfWorklistItem getWorklistItems(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        LoginData loginData,
        @WebParam(name = "inputRequest", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        WorklistItem inputRequest)
        throws TechnicalFault_Exception
    ;

    /**
     * Saves a new study or image on the image database
     * @param imageData
     * @param study
     * @param loginData
     * @throws TechnicalFault_Exception
     */
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/saveStudyImage")
    @RequestWrapper(localName = "saveStudyImage", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.SaveStudyImage")
    @ResponseWrapper(localName = "saveStudyImageResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.SaveStudyImageResponse")
    public void saveStudyImage(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        LoginData loginData,
        @WebParam(name = "study", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        Study study,
        @WebParam(name = "imageData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        byte[] imageData)
        throws TechnicalFault_Exception
    ;

    /**
     * @return
     *     returns java.lang.String
     * @throws TechnicalFault_Exception
     * @param loginData
     */
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/getNewStudyInstanceUID")
    @WebResult(name = "getNewStudyInstanceUIDResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "getNewStudyInstanceUID", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetNewStudyInstanceUID")
    @ResponseWrapper(localName = "getNewStudyInstanceUIDResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetNewStudyInstanceUIDResponse")
    public String getNewStudyInstanceUID(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        LoginData loginData)
        throws TechnicalFault_Exception
    ;

    /**
     * @param serialNo
     * @return
     *     returns java.lang.String
     * @throws TechnicalFault_Exception
     * @param loginData
     * @param studyInstanceUID
     */
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/getNewSeriesInstanceUID")
    @WebResult(name = "getNewSeriesInstanceUIDResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "getNewSeriesInstanceUID", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetNewSeriesInstanceUID")
    @ResponseWrapper(localName = "getNewSeriesInstanceUIDResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetNewSeriesInstanceUIDResponse")
    public String getNewSeriesInstanceUID(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        LoginData loginData,
        @WebParam(name = "studyInstanceUID", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        String studyInstanceUID,
        @WebParam(name = "serialNo", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        int serialNo)
        throws TechnicalFault_Exception
    ;

    /**
     * @param seriesInstanceUID
     * @return
     *     returns com.fenvonor.jiveX.general.data.photo.ArrayOfString
     * @throws TechnicalFault_Exception
     * @param numberOfImages
     * @param loginData
     */
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/getNewSOPInstanceUIDs")
    @WebResult(name = "getNewSOPInstanceUIDsResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "getNewSOPInstanceUIDs", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetNewSOPInstanceUIDs")
    @ResponseWrapper(localName = "getNewSOPInstanceUIDsResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetNewSOPInstanceUIDsResponse")
    public ArrayOfString getNewSOPInstanceUIDs(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        LoginData loginData,
        @WebParam(name = "seriesInstanceUID", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        String seriesInstanceUID,
        @WebParam(name = "numberOfImages", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        int numberOfImages)
        throws TechnicalFault_Exception
    ;

    // Returns a boolean for loginName. loginName is sent as its own element beside loginData, so
    // the name being asked about need not be the one whose credentials authenticate the call. The
    // result travels as the isConfigurationEditorResult element inside
    // IsConfigurationEditorResponse. The @WebParam and @WebResult names, not the Java parameter
    // names, are what goes on the wire. Renaming a Java parameter is therefore harmless, while
    // changing an annotation name changes the message format the service sees.
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/isConfigurationEditor")
    @WebResult(name = "isConfigurationEditorResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "isConfigurationEditor", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.IsConfigurationEditor")
    @ResponseWrapper(localName = "isConfigurationEditorResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.IsConfigurationEditorResponse")
    public boolean isConfigurationEditor(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        LoginData loginData,
        @WebParam(name = "loginName", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        String loginName)
        throws TechnicalFault_Exception
    ;

    // Has the same shape as isConfigurationEditor, but the queried value goes in an element called
    // simply name, and the boolean comes back as isLicenseAvailableResult. A failure reaches the
    // caller as the declared TechnicalFault_Exception rather than as a false return. A false
    // result therefore still means the call itself completed, and callers need to handle the two
    // outcomes separately.
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/isLicenseAvailable")
    @WebResult(name = "isLicenseAvailableResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "isLicenseAvailable", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.IsLicenseAvailable")
    @ResponseWrapper(localName = "isLicenseAvailableResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.IsLicenseAvailableResponse")
    public boolean isLicenseAvailable(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        LoginData loginData,
        @WebParam(name = "name", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        String name)
        throws TechnicalFault_Exception
    ;

    /**
     * @param itemType
     * @param stationAETitle
     * @return
     *     returns com.fenvonor.jiveX.general.data.photo.ArrayOfString
     * @throws TechnicalFault_Exception
     * @param loginData
     */
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/getListItems")
    @WebResult(name = "getListItemsResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "getListItems", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetListItems")
    @ResponseWrapper(localName = "getListItemsResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetListItemsResponse")
    public ArrayOfString getListItems(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        LoginData loginData,
        @WebParam(name = "itemType", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        String itemType,
        @WebParam(name = "stationAETitle", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        String stationAETitle)
        throws TechnicalFault_Exception
    ;

    /**
     * @throws TechnicalFault_Exception
     * @param loginData
     */
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/VerifyLogin")
    @RequestWrapper(localName = "verifyLogin", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.VerifyLogin")
    @ResponseWrapper(localName = "verifyLoginResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.VerifyLoginResponse")
    public void verifyLogin(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        LoginData loginData)
        throws TechnicalFault_Exception
    ;

    /**
     * @param studyInstanceUID
     * @return
     *     returns com.fenvonor.jiveX.general.data.photo.ArrayOfString
     * @throws TechnicalFault_Exception
     * @param loginData
     */
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/listArchivedSOPInstanceUIDs")
    @WebResult(name = "listArchivedSOPInstanceUIDsResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "listArchivedSOPInstanceUIDs", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.ListArchivedSOPInstanceUIDs")
    @ResponseWrapper(localName = "listArchivedSOPInstanceUIDsResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.ListArchivedSOPInstanceUIDsResponse")
    public ArrayOfString listArchivedSOPInstanceUIDs(
        @WebParam(name = "loginData", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        LoginData loginData,
        @WebParam(name = "studyInstanceUID", targetNamespace = "urn:com.fenvonor.foto.service.impl")
        String studyInstanceUID)
        throws TechnicalFault_Exception
    ;

    /**
     * Returns the version of the system.
     *     It is not required to log in to the server.
     * 
     * @return
     *     returns java.lang.String
     */
    @WebMethod(action = "urn:com.fenvonor.foto.service.impl/getVersion")
    @WebResult(name = "versionResult", targetNamespace = "urn:com.fenvonor.foto.service.impl")
    @RequestWrapper(localName = "getVersion", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetVersion")
    @ResponseWrapper(localName = "getVersionResponse", targetNamespace = "urn:com.fenvonor.foto.service.impl", className = "com.fenvonor.jiveX.general.data.photo.GetVersionResponse")
    public String getVersion();

}
