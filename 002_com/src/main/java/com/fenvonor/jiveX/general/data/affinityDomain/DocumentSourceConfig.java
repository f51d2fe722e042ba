/*
 * Describes a document source node, identified by a required sourceID attribute on top of the
 * common node settings. AffinityDomainConfig finds sources by name, ignoring case, or by this ID,
 * exactly. The IHE header flag is set only in code, since it is excluded from XML binding.
 */
package com.fenvonor.jiveX.general.data.affinityDomain;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "Source")
public class DocumentSourceConfig extends DefaultNodeConfiguration {
    
    @XmlAttribute(name = "sourceID", required = true)
    private String sourceID;

    @XmlTransient
    private boolean iheHeaderEnabled;

    public DocumentSourceConfig() {}

    // The second argument becomes the source ID, so new DocumentSourceConfig("src", "1.2.3") is
    // found by getSourceConfigById("1.2.3").
    public DocumentSourceConfig(String name, String uniqueID) {
        this.name = name;
        this.sourceID = uniqueID;
    }
    
    public boolean isIHEHeaderEnabled() {
        return iheHeaderEnabled;
    }

    public void setIHEHeaderEnabled(boolean enabled) {
        iheHeaderEnabled = enabled;
    }

    public String getSourceID() {
        return sourceID;
    }

    public void setSourceID(String sourceID) {
        this.sourceID = sourceID;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("DocumentSourceConfig [");
        // Common values come first, then the source ID and the closing bracket.
        super.appendString(buffer);

        buffer.append(", sourceID=");
        buffer.append(this.sourceID);
        buffer.append("]");
        return buffer.toString();
    }
    
}
