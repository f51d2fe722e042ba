/*
 * Describes a document repository node. Its unique ID, home community ID, and provide-and-register
 * and retrieve endpoints are read from XML attributes alongside the common node settings.
 * AffinityDomainConfig searches its repositories by name, ignoring case, and by this unique ID,
 * exactly. The IHE header flag is not bound to XML, so it is false after unmarshalling until code
 * sets it.
 */
package com.fenvonor.jiveX.general.data.affinityDomain;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "Repository")
public class DocumentRepoConfig extends DefaultNodeConfiguration {

    private static final long serialVersionUID = -1680908541472868193L;

    // This is the value AffinityDomainConfig compares exactly in
    // getRepositoryConfigByRepositoryUniqueID.
    @XmlAttribute(name = "repositoryUniqueId", required = true)
    private String repositoryUniqueId;

    @XmlAttribute(name = "homeCommunityId")
    private String homeCommunityId;

    @XmlAttribute(name = "provideAndRegisterEndpoint")
    private String provideAndRegisterEndpoint;
    
    @XmlAttribute(name = "retrieveEndpoint")
    private String retrieveDSEndpoint;
    
    // Primitive and transient, so it starts false on every instance, whether created in code or
    // unmarshalled.
    @XmlTransient
    private boolean iheHeaderEnabled;

    public DocumentRepoConfig() {}

    // Fills only the name and unique ID; the endpoints and home community ID stay null.
    public DocumentRepoConfig(String name, String uniqueID) {
        this.name = name;
        this.repositoryUniqueId = uniqueID;
    }

    public String getRepositoryUniqueId() {
        return repositoryUniqueId;
    }
    
    public void setRepositoryUniqueId(String repositoryUniqueId) {
        this.repositoryUniqueId = repositoryUniqueId;
    }    
    
    public String getProvideAndRegisterEndpoint() {
        return provideAndRegisterEndpoint;
    }
    
    public void setProvideAndRegisterEndpoint(String provideAndRegisterEndpoint) {
        this.provideAndRegisterEndpoint = provideAndRegisterEndpoint;
    }    
    
    public String getRetrieveDSEndpoint() {
        return retrieveDSEndpoint;
    }
    
    public void setRetrieveDSEndpoint(String retrieveDSEndpoint) {
        this.retrieveDSEndpoint = retrieveDSEndpoint;
    }
    
    public boolean isIHEHeaderEnabled() {
        return iheHeaderEnabled;
    }
    
    public void setIHEHeaderEnabled(boolean enabled) {
        iheHeaderEnabled = enabled;
    }
    
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("DocumentRepoConfig [");
        // Common node values are written before the repository fields, the reverse of the order
        // DocumentRegistryConfig uses.
        super.appendString(buffer);

        buffer.append(", homeCommunityId=");
        buffer.append(this.homeCommunityId);
        buffer.append(", provideAndRegisterEndpoint=");
        buffer.append(this.provideAndRegisterEndpoint);
        buffer.append(", repositoryUniqueId=");
        buffer.append(this.repositoryUniqueId);
        buffer.append(", retrieveDSEndpoint=");
        buffer.append(this.retrieveDSEndpoint);
        buffer.append("]");
        return buffer.toString();
    }
    
}
