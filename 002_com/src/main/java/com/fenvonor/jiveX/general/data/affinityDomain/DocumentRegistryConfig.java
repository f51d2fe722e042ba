/*
 * Describes a document registry node: its register endpoint, stored-query endpoint and home
 * community ID come from XML attributes, on top of the common node settings. The notification
 * broker config name is excluded from XML binding, so it is null after unmarshalling until code
 * sets it. toString lists the registry fields and then the inherited ones.
 */
package com.fenvonor.jiveX.general.data.affinityDomain;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Connection parameters of a Document Registry.
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "Registry")
public class DocumentRegistryConfig extends DefaultNodeConfiguration {
    private static final long serialVersionUID = -7549852121078182226L;
    
    @XmlAttribute(name = "homeCommunityID")
    private String homeCommunityID;

    @XmlAttribute(name = "registerEndpoint")
    private String registerDSEndpoint;

    @XmlAttribute(name = "queryEndpoint")
    private String storedQueryEndpoint;

    // XmlTransient keeps this field out of both reading and writing XML.
    @XmlTransient
    private String notificationBrokerConfigName;

    // JAXB needs a no-argument constructor to create the object before it fills the fields.
    public DocumentRegistryConfig() {}

    // Sets only the inherited name; the endpoints stay null and readTimeout keeps its default.
    public DocumentRegistryConfig(String name) {
        this.name = name;
    }

    public String getRegisterDSEndpoint() {
        return registerDSEndpoint;
    }
    
    public void setRegisterDSEndpoint(String registerDSEndpoint) {
        this.registerDSEndpoint = registerDSEndpoint;
    }
    
    public String getStoredQueryEndpoint() {
        return storedQueryEndpoint;
    }
    
    public void setStoredQueryEndpoint(String storedQueryEndpoint) {
        this.storedQueryEndpoint = storedQueryEndpoint;
    }

    public String getNotificationBrokerConfigName() {
        return notificationBrokerConfigName;
    }

    public void setNotificationBrokerConfigName(String notificationBrokerConfigName) {
        this.notificationBrokerConfigName = notificationBrokerConfigName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DocumentRegistryConfig [name =" + this.name);
        sb.append(", registerDSEndpoint=" + this.registerDSEndpoint);
        sb.append(", storedQueryEndpoint=" + this.storedQueryEndpoint);
        sb.append(", homeCommunityID=" + this.homeCommunityID);
        sb.append(", notificationBrokerConfig=" + this.notificationBrokerConfigName);
        // Called after the registry fields, so the common values follow them and the closing
        // bracket comes last.
        super.appendString(sb);
        sb.append("]");
        return sb.toString();
    }
}
