/*
 * Builds the JAXB bindings for the photo service. The no-argument factory methods hand out empty
 * instances of the request, response and data classes in this package. The value-taking methods
 * wrap a value in a JAXBElement tied to a global element name in the service namespace. A
 * JAXBContext created for this package reads the @XmlRegistry class to learn which classes and
 * top-level element names exist. Nothing here holds state apart from the fixed QName constants
 * that the wrapping methods share.
 */
package com.fenvonor.jiveX.general.data.photo;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
    

    private final static QName _String_QNAME = new QName("urn:com.fenvonor.foto.service.impl", "string");
    private final static QName _WorklistItem_QNAME = new QName("urn:com.fenvonor.foto.service.impl", "WorklistItem");
    private final static QName _Study_QNAME = new QName("urn:com.fenvonor.foto.service.impl", "Study");
    private final static QName _ArrayOfWorklistItem_QNAME = new QName("urn:com.fenvonor.foto.service.impl", "ArrayOfWorklistItem");
    private final static QName _LoginData_QNAME = new QName("urn:com.fenvonor.foto.service.impl", "LoginData");
    private final static QName _Boolean_QNAME = new QName("urn:com.fenvonor.foto.service.impl", "boolean");
    private final static QName _ArrayOfString_QNAME = new QName("urn:com.fenvonor.foto.service.impl", "ArrayOfString");
    
    public ObjectFactory() {
    }
    
    /**
     * The no-argument create methods only call the public constructors, so every field of the
     * returned object is unset. Callers fill the objects through their setters before marshalling.
     */
    public VerifyLogin createVerifyLogin() {
        return new VerifyLogin();
    }

    public LoginData createLoginData() {
        return new LoginData();
    }

    public GetNewStudyInstanceUIDResponse createGetNewStudyInstanceUIDResponse() {
        return new GetNewStudyInstanceUIDResponse();
    }

    public GetVersionResponse createGetVersionResponse() {
        return new GetVersionResponse();
    }

    public GetNewStudyInstanceUID createGetNewStudyInstanceUID() {
        return new GetNewStudyInstanceUID();
    }

    public Study createStudy() {
        return new Study();
    }

    public GetNewSeriesInstanceUID createGetNewSeriesInstanceUID() {
        return new GetNewSeriesInstanceUID();
    }

    public GetNewSeriesInstanceUIDResponse createGetNewSeriesInstanceUIDResponse() {
        return new GetNewSeriesInstanceUIDResponse();
    }

    public GetNewSOPInstanceUIDsResponse createGetNewSOPInstanceUIDsResponse() {
        return new GetNewSOPInstanceUIDsResponse();
    }

    public ArrayOfString createArrayOfString() {
        return new ArrayOfString();
    }

    public GetVersion createGetVersion() {
        return new GetVersion();
    }

    public IsConfigurationEditor createIsConfigurationEditor() {
        return new IsConfigurationEditor();
    }

    public GetNewSOPInstanceUIDs createGetNewSOPInstanceUIDs() {
        return new GetNewSOPInstanceUIDs();
    }

    public IsLicenseAvailableResponse createIsLicenseAvailableResponse() {
        return new IsLicenseAvailableResponse();
    }

    public SaveStudyImage createSaveStudyImage() {
        return new SaveStudyImage();
    }

    public GetListItemsResponse createGetListItemsResponse() {
        return new GetListItemsResponse();
    }

    public GetListItems createGetListItems() {
        return new GetListItems();
    }

    public VerifyLoginResponse createVerifyLoginResponse() {
        return new VerifyLoginResponse();
    }

    /**
     * Overloaded with createWorklistItem(WorklistItem) further down: this method makes the bean,
     * and that one wraps an existing bean as a WorklistItem element.
     */
    public WorklistItem createWorklistItem() {
        return new WorklistItem();
    }

    public SaveStudyImageResponse createSaveStudyImageResponse() {
        return new SaveStudyImageResponse();
    }

    public ListArchivedSOPInstanceUIDs createListArchivedSOPInstanceUIDs() {
        return new ListArchivedSOPInstanceUIDs();
    }

    public IsConfigurationEditorResponse createIsConfigurationEditorResponse() {
        return new IsConfigurationEditorResponse();
    }

    public ListArchivedSOPInstanceUIDsResponse createListArchivedSOPInstanceUIDsResponse() {
        return new ListArchivedSOPInstanceUIDsResponse();
    }

    public GetWorklistItemsResponse createGetWorklistItemsResponse() {
        return new GetWorklistItemsResponse();
    }

    public ArrayOfWorklistItem createArrayOfWorklistItem() {
        return new ArrayOfWorklistItem();
    }

    public TechnicalFault createTechnicalFault() {
        return new TechnicalFault();
    }

    public GetWorklistItems createGetWorklistItems() {
        return new GetWorklistItems();
    }

    public IsLicenseAvailable createIsLicenseAvailable() {
        return new IsLicenseAvailable();
    }

    public KeyValuePair createKeyValuePair() {
        return new KeyValuePair();
    }

    /**
     * Wraps a bare String as a global string element of the service namespace. The null scope
     * argument marks the declaration as global rather than local to an enclosing type, and a null
     * value makes the element report isNil() as true.
     */
    @XmlElementDecl(namespace = "urn:com.fenvonor.foto.service.impl", name = "string")
    public JAXBElement<String> createString(String value) {
        return new JAXBElement<String>(_String_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "urn:com.fenvonor.foto.service.impl", name = "WorklistItem")
    public JAXBElement<WorklistItem> createWorklistItem(WorklistItem value) {
        return new JAXBElement<WorklistItem>(_WorklistItem_QNAME, WorklistItem.class, null, value);
    }

    @XmlElementDecl(namespace = "urn:com.fenvonor.foto.service.impl", name = "Study")
    public JAXBElement<Study> createStudy(Study value) {
        return new JAXBElement<Study>(_Study_QNAME, Study.class, null, value);
    }

    @XmlElementDecl(namespace = "urn:com.fenvonor.foto.service.impl", name = "ArrayOfWorklistItem")
    public JAXBElement<ArrayOfWorklistItem> createArrayOfWorklistItem(ArrayOfWorklistItem value) {
        return new JAXBElement<ArrayOfWorklistItem>(_ArrayOfWorklistItem_QNAME, ArrayOfWorklistItem.class, null, value);
    }

    @XmlElementDecl(namespace = "urn:com.fenvonor.foto.service.impl", name = "LoginData")
    public JAXBElement<LoginData> createLoginData(LoginData value) {
        return new JAXBElement<LoginData>(_LoginData_QNAME, LoginData.class, null, value);
    }

    /**
     * Takes the boxed Boolean so that a missing value can be carried. The element is named boolean
     * but lives in the service namespace, so it is distinct from the XML Schema type of the same
     * name.
     */
    @XmlElementDecl(namespace = "urn:com.fenvonor.foto.service.impl", name = "boolean")
    public JAXBElement<Boolean> createBoolean(Boolean value) {
        return new JAXBElement<Boolean>(_Boolean_QNAME, Boolean.class, null, value);
    }

    /**
     * Wraps a list holder under the element name ArrayOfString. The JAXBElement keeps a reference
     * to the object passed in, so later changes to it show up when the element is marshalled.
     */
    @XmlElementDecl(namespace = "urn:com.fenvonor.foto.service.impl", name = "ArrayOfString")
    public JAXBElement<ArrayOfString> createArrayOfString(ArrayOfString value) {
        return new JAXBElement<ArrayOfString>(_ArrayOfString_QNAME, ArrayOfString.class, null, value);
    }

}
