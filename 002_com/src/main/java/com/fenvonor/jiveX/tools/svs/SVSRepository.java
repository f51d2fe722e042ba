package com.fenvonor.jiveX.tools.svs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of one repository entry, turned into a runtime config by
 * SVSRepositoryConfig(SVSRepository).
 */
@XmlType(name = "Repository")
@XmlAccessorType(XmlAccessType.FIELD)
public class SVSRepository {

    @XmlAttribute(name = "name", required = true)
    private String name;

    /**
     * Primitive booleans stay false when the attribute is absent. readRepositories, by contrast,
     * defaults editable, addressing and SOAPAction to true.
     */
    @XmlAttribute(name = "editable")
    private boolean editable;

    @XmlAttribute(name = "endpointAddress", required = true)
    private String endpointAddress;

    /**
     * Absent service and port names stay null here; the processor's default names are not applied.
     */
    @XmlAttribute(name = "serviceName")
    private String serviceName;

    @XmlAttribute(name = "portName")
    private String portName;

    @XmlAttribute(name = "addressingEnabled")
    private boolean addressingEnabled;

    @XmlAttribute(name = "useSOAPAction")
    private boolean useSOAPAction;

    /**
     * Copied verbatim as the binding id. "http" is not translated the way readRepositories
     * translates it, and an absent value stays null.
     */
    @XmlAttribute(name = "binding")
    private String binding;

    @XmlAttribute(name = "resourceURL")
    private String resourceURL;

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getEndpointAddress() {
        return this.endpointAddress;
    }

    /**
     * Sets the value of the endpointAddress property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setEndpointAddress(String value) {
        this.endpointAddress = value;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    /**
     * Sets the value of the serviceName property.
     * 
     * @param value
     *            allowed object is String
     * 
     */
    public void setServiceName(String value) {
        this.serviceName = value;
    }

    public String getPortName() {
        return this.portName;
    }

    /**
     * Sets the value of the portName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPortName(String value) {
        this.portName = value;
    }

    public boolean isAddressingEnabled() {
        return this.addressingEnabled;
    }

    /**
     * Sets the value of the addressingEnabled property.
     * 
     */
    public void setAddressingEnabled(boolean value) {
        this.addressingEnabled = value;
    }

    public boolean isUseSOAPAction() {
        return this.useSOAPAction;
    }

    /**
     * Sets the value of the useSOAPAction property.
     * 
     */
    public void setUseSOAPAction(boolean value) {
        this.useSOAPAction = value;
    }

    public String getBinding() {
        return this.binding;
    }

    /**
     * Sets the value of the binding property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setBinding(String value) {
        this.binding = value;
    }

    public boolean isEditable() {
        return this.editable;
    }

    /**
     * Sets the value of the editable property.
     * 
     */
    public void setEditable(boolean value) {
        this.editable = value;
    }

    public String getResourceURL() {
        return this.resourceURL;
    }

    /**
     * Sets the value of the resourceURL property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setResourceURL(String value) {
        this.resourceURL = value;
    }

}
