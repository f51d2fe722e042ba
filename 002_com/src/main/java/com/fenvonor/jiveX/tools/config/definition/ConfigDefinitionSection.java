/*
 * One section of the configuration definition: its label attribute and its Attribute child
 * elements, which JAXB binds by field access in document order.
 */
package com.fenvonor.jiveX.tools.config.definition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/*
 * Abschnitt der Konfigurationsdefinition: eine Beschriftung und die Attribute des Abschnitts.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigDefinitionSection {

    /**
     * Stays null when the label attribute is missing from the XML.
     */
    @XmlAttribute(name = "label")
    private String label;

    @XmlElement(name = "Attribute")
    private List<ConfigDefinitionAttribute> attributes = new ArrayList<ConfigDefinitionAttribute>();

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the live list, created empty with the object, so callers can add attributes before
     * marshalling.
     */
    public List<ConfigDefinitionAttribute> getAttributes() {
        return attributes;
    }
}
