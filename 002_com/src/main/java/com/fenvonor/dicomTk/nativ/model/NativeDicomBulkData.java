package com.fenvonor.dicomTk.nativ.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Refers to binary data kept outside the document. The uri is how that data is reached, and the
 * uuid may be null.
 */
@XmlType(name = "BulkData")
@XmlAccessorType(XmlAccessType.FIELD)
public class NativeDicomBulkData implements Serializable {

    private static final long serialVersionUID = -13546489431L;

    @XmlAttribute(name = "uuid")
    private String uuid;

    @XmlAttribute(name = "uri")
    private String uri;


    /**
     * @return the UUID of the bulk data, may be null
     */
    public String getUUID() {
        return uuid;
    }

    /**
     * Set the UUID for this bulk data.
     *
     * @param uuid the UUID to set
     */
    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    /**
     * @return the URI for accessing this bulk data
     */
    public String getURI() {
        return this.uri;
    }

    /**
     * Set the URI that can be used to access this bulk data out of the document.
     *
     * @param uri the URI to set
     */
    public void setURI(String uri) {
        this.uri = uri;
    }

    /**
     * Reset the bulk data to default
     */
    public void reset() {
        // Both fields return to null, the same state as a new instance.
        this.uri = null;
        this.uuid = null;
    }
}
