/*
 * Shared base for node configurations. It holds the name, the two timeouts and the names of the
 * SAML and SSL configurations, which JAXB binds from attributes of the subclass element.
 * Subclasses add their own attributes and call appendString from their toString to include these
 * common values.
 */
package com.fenvonor.jiveX.general.data.affinityDomain;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Contains the code which is common to all {@link NodeConfiguration}
 * implementations. Can be extended to avoid redundant code.
 */
@XmlAccessorType (XmlAccessType.FIELD)
public abstract class DefaultNodeConfiguration implements NodeConfiguration
{
    // readTimeout also keeps this value when the XML omits the attribute, because the field
    // initializer runs before JAXB fills the fields.
    public static final int DEFAULT_READ_TIMEOUT=30000;
    
    @XmlAttribute(name = "name")
    protected String name;

    // No initializer, so a missing timeout attribute leaves 0, whereas readTimeout falls back to
    // DEFAULT_READ_TIMEOUT.
    @XmlAttribute(name = "timeout")
    protected int timeout;

    @XmlAttribute(name = "readTimeout")
    protected int readTimeout = DEFAULT_READ_TIMEOUT;

    @XmlAttribute(name = "samlConfigurationName")
    protected String samlConfigName;

    @XmlAttribute(name = "sslConfigurationName")
    protected String sslConfigurationName;

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public int getTimeout()
    {
        return timeout;
    }

    @Override
    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    @Override
    public String getSamlConfigName()
    {
        return samlConfigName;
    }

    @Override
    public void setSamlConfigName(String samlConfigName)
    {
        this.samlConfigName = samlConfigName;
    }

    @Override
    public String getSslConfigurationName()
    {
        return sslConfigurationName;
    }

    @Override
    public void setSslConfigurationName(String sslConfigurationName)
    {
        this.sslConfigurationName = sslConfigurationName;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
    
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
    
    // Every entry starts with a comma and a space, so the caller writes its own text first. With
    // timeout unset and the default read timeout, the output ends with ", timeout=0,
    // readTimeout=30000".
    public void appendString(StringBuilder sb)
    {
        sb.append(", sslConfigurationName=" + this.sslConfigurationName);
        sb.append(", samlConfig=" + this.samlConfigName);
        sb.append(", timeout=" + this.timeout);    
        sb.append(", readTimeout=" + this.readTimeout);
        
    }
}
