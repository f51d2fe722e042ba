/*
 * Root of the configuration definition XML. JAXB binds each Section child element, in document
 * order, to one entry of the sections list.
 */
package com.fenvonor.jiveX.tools.config.definition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/*
 * Definition der Konfiguration: die Abschnitte in ihrer Reihenfolge.
 */
@XmlRootElement(name = "ConfigDefinition")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigDefinition {

    @XmlElement(name = "Section")
    private List<ConfigDefinitionSection> sections = new ArrayList<ConfigDefinitionSection>();

    /**
     * Returns the live list, created with the object. Adding to it changes what is marshalled.
     */
    public List<ConfigDefinitionSection> getSections() {
        return sections;
    }
}
