/*
 * Wraps the root XML element, whose repeated AffinityDomain children unmarshal into a list of
 * AffinityDomainConfig. When no list was bound, the getter replaces it with an empty one and keeps
 * it, so iteration and additions work on a document with no domains. toString joins the text of
 * each entry.
 */
package com.fenvonor.jiveX.general.data.affinityDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root model class holding all Affinity Domain Configurations.
 */

@XmlRootElement(name = "AffinityDomainConfigurations")
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "AffinityDomainConfigurations")
public class AffinityDomainConfigs implements Serializable
{
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "AffinityDomain", required = true)
    private List<AffinityDomainConfig> affinityDomainConfigurations;

    public List<AffinityDomainConfig> getAffinityDomainConfigs()
    {
        // Stores the new list in the field, so later calls and any additions by callers share it.
        if(affinityDomainConfigurations == null) {
            affinityDomainConfigurations = new ArrayList<>();
        }
        return affinityDomainConfigurations;
    }

    public void setAffinityDomainConfigs(List<AffinityDomainConfig> affinityDomainConfigs)
    {
        this.affinityDomainConfigurations = affinityDomainConfigs;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        // No separator is added because each entry's text already begins and ends with a newline.
        for (AffinityDomainConfig config : getAffinityDomainConfigs())
        {
            sb.append(config.toString());
        }
        return sb.toString();
    }

}
