/*
 * Client factory for the worklist SOAP service, built on JAX-WS Service. The static block parses
 * the default WSDL URL once and, if that fails, keeps the wrapped exception instead of failing
 * class loading. The constructors that take no URL get the default through __getWsdlLocation, so a
 * bad default only surfaces when one of them runs; the others take the caller's WSDL location and
 * optionally a service name. The getters then hand out typed port proxies for the SOAP 1.1 and
 * SOAP 1.2 endpoints, with or without WebServiceFeatures.
 */
package com.fenvonor.jiveX.general.data.photo;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

/**
 * The name and namespace here repeat those in the QName constant below; change both together or
 * the annotation and the runtime lookup will disagree.
 */
@WebServiceClient(name = "WorklistRequestService", 
                  wsdlLocation = "file:/W:/cvs_head/quellen/src/com/fenvonor/jiveX/general/data/photo/WorklistRequestService.wsdl",
                  targetNamespace = "urn:com.fenvonor.foto.service.impl") 
public class WorklistRequestService extends Service {

    /**
     * After the static block, exactly one of these two fields is non-null: the URL on success, or
     * the wrapped exception on a MalformedURLException.
     */
    private final static URL WORKLISTREQUESTSERVICE_WSDL_LOCATION;
    private final static WebServiceException WORKLISTREQUESTSERVICE_EXCEPTION;
    private final static QName WORKLISTREQUESTSERVICE_QNAME = new QName("urn:com.fenvonor.foto.service.impl", "WorklistRequestService");
    static {
        // Temporaries are needed because each static final can be assigned only once, and the
        // try/catch cannot assign a final on both paths.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("file:/W:/cvs_head/quellen/src/com/fenvonor/jiveX/general/data/photo/WorklistRequestService.wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        WORKLISTREQUESTSERVICE_WSDL_LOCATION = url;
        WORKLISTREQUESTSERVICE_EXCEPTION = e;
    }

    /**
     * Throws the stored WebServiceException here if the default WSDL URL could not be built.
     */
    public WorklistRequestService() {
        super(__getWsdlLocation(), WORKLISTREQUESTSERVICE_QNAME);
    }

    public WorklistRequestService(WebServiceFeature... features) {
        super(__getWsdlLocation(), WORKLISTREQUESTSERVICE_QNAME, features);
    }

    /**
     * A caller-supplied location bypasses the default URL and its stored exception; the service
     * name stays the default one.
     */
    public WorklistRequestService(URL wsdlLocation) {
        super(wsdlLocation, WORKLISTREQUESTSERVICE_QNAME);
    }

    public WorklistRequestService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, WORKLISTREQUESTSERVICE_QNAME, features);
    }

    /**
     * Both values come from the caller, so this can bind any service described in the given WSDL.
     */
    public WorklistRequestService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public WorklistRequestService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }
    
    /**
     * 
     * @return
     *     returns WorklistRequestServiceSoap
     */
    @WebEndpoint(name = "WorklistRequestServiceSoap")
    public WorklistRequestServiceSoap getWorklistRequestServiceSoap() {
        // The port QName must name a port in the loaded WSDL; otherwise Service.getPort throws
        // WebServiceException.
        return super.getPort(new QName("urn:com.fenvonor.foto.service.impl", "WorklistRequestServiceSoap"), WorklistRequestServiceSoap.class);
    }

    /**
     * 
     * @return
     *     returns WorklistRequestServiceSoap
     */
    @WebEndpoint(name = "WorklistRequestServiceSoap")
    public WorklistRequestServiceSoap getWorklistRequestServiceSoap(WebServiceFeature... features) {
        return super.getPort(new QName("urn:com.fenvonor.foto.service.impl", "WorklistRequestServiceSoap"), WorklistRequestServiceSoap.class, features);
    }

    /**
     * 
     * @return
     *     returns WorklistRequestServiceSoap12
     */
    @WebEndpoint(name = "WorklistRequestServiceSoap12")
    public WorklistRequestServiceSoap12 getWorklistRequestServiceSoap12() {
        // Same lookup as the SOAP 1.1 getter, but under the Soap12 port name and returning the
        // separate Soap12 interface type.
        return super.getPort(new QName("urn:com.fenvonor.foto.service.impl", "WorklistRequestServiceSoap12"), WorklistRequestServiceSoap12.class);
    }

    /**
     * 
     * @return
     *     returns WorklistRequestServiceSoap12
     */
    @WebEndpoint(name = "WorklistRequestServiceSoap12")
    public WorklistRequestServiceSoap12 getWorklistRequestServiceSoap12(WebServiceFeature... features) {
        return super.getPort(new QName("urn:com.fenvonor.foto.service.impl", "WorklistRequestServiceSoap12"), WorklistRequestServiceSoap12.class, features);
    }

    // Rethrows a failure from building the default WSDL URL at class load.
    private static URL __getWsdlLocation() {
        // Checked on every call, so each default-location constructor fails in the same way, not
        // only the first.
        if (WORKLISTREQUESTSERVICE_EXCEPTION != null) {
            throw WORKLISTREQUESTSERVICE_EXCEPTION;
        }
        return WORKLISTREQUESTSERVICE_WSDL_LOCATION;
    }

}
