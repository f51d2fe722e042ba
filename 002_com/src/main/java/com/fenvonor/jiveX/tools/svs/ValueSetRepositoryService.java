package com.fenvonor.jiveX.tools.svs;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * JAX-WS service bound to the repository namespace. The URL given to the constructor is read as a
 * WSDL document, and the service name must be declared in it.
 */
@WebServiceClient(name = "ValueSetRepository_Service", targetNamespace = "urn:ihe:iti:svs:2008")
public class ValueSetRepositoryService
    extends Service
{

    public ValueSetRepositoryService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * 
     * @return
     *     returns ValueSetRepositoryPortType
     */
    @WebEndpoint(name = "ValueSetRepository_PortTypePort")
    public ValueSetRepositoryPortType getValueSetRepositoryPortTypePort() {
        // Uses the fixed port name from the annotation and no features. SVSSoapClient uses neither
        // port getter.
        return super.getPort(new QName("urn:ihe:iti:svs:2008", "ValueSetRepository_PortTypePort"), ValueSetRepositoryPortType.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code>
     *     parameter will have their default values.
     * @return
     *     returns ValueSetRepositoryPortType
     */
    @WebEndpoint(name = "ValueSetRepository_PortTypePort")
    public ValueSetRepositoryPortType getValueSetRepositoryPortTypePort(WebServiceFeature... features) {
        return super.getPort(new QName("urn:ihe:iti:svs:2008", "ValueSetRepository_PortTypePort"), ValueSetRepositoryPortType.class, features);
    }

}
