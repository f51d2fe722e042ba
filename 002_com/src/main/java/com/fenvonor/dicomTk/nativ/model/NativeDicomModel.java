/*
 * Root of the tree that the JSON encoder walks, holding the top-level attribute list. Its JAXB
 * annotations map it to a NativeDicomModel XML element with DicomAttribute children.
 */
package com.fenvonor.dicomTk.nativ.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "NativeDicomModel")
@XmlAccessorType(XmlAccessType.FIELD)
public class NativeDicomModel implements Serializable {

    private static final long serialVersionUID = -321687987158L;

    @XmlElement(name = "DicomAttribute")
    private List<NativeDicomAttribute> attributes;

    /**
     * On marshalling, this is written as xml:space="preserve" on the root element.
     */
    @XmlAttribute(name = "space", namespace = XMLConstants.XML_NS_URI)
    private final String space = "preserve";


    /**
     * @return the list of all attributes of this model
     */
    public List<NativeDicomAttribute> getAttributes() {
        // Created lazily, so this never returns null, but calling it makes hasAttributes see a
        // list even when it is empty.
        if (attributes == null) {
            attributes = new ArrayList<>();
        }
        return attributes;
    }

    /**
     * @return true if this model has attributes, false otherwise
     */
    public boolean hasAttributes() {
        return attributes != null && attributes.size() > 0;
    }


    /**
     * Reset this model to default.
     */
    public void reset() {
        // Dropping the list means the next getAttributes call starts from a fresh empty list.
        this.attributes = null;
    }
}
