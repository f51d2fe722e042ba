/*
 * Holds a hierarchic designator of three parts: namespace id, universal id and universal id type.
 * The string constructor keeps the text before the first '~' and splits on '&'. toString(String)
 * joins the parts with a separator chosen by the caller and trims trailing ones, which lets an
 * enclosing type such as CX pick the separator. isValid accepts a designator that has a namespace
 * id, or one that has both a universal id and its type.
 */
package com.fenvonor.jiveX.general.data.hl7.v2.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HD", namespace = "")
@XmlSeeAlso(value = { EI.class })
public class HD extends DataType {
    private static final long serialVersionUID = 1679936553831561754L;

    // The fields are protected so that EI's constructor and toString can read and set them
    // directly.
    @XmlElement(name = "namespaceID")
    protected String namespaceID;

    @XmlElement(name = "universalID")
    protected String universalID;

    @XmlElement(name = "universalIDType")
    protected String universalIDType;

    public HD() {
    }

    // A null value leaves all fields null. split drops trailing empty pieces, so "LAB" sets only
    // namespaceID, while "&1.2&ISO" leaves namespaceID "" and sets the other two. Pieces past the
    // third are ignored.
    public HD(String value) {
        if (value != null) {
            if (value.indexOf(REPETITOR) != -1) { // nur der erste vorkommende wert
                value = value.substring(0, value.indexOf(REPETITOR));
            }

            String[] values = value.split("\\" + SUBCOMPONENT_SEP);
            int i = 0;
            for (String string : values) {
                switch (i) {
                case 0:
                    this.namespaceID = string;
                    break;
                case 1:
                    this.universalID = string;
                    break;
                case 2:
                    this.universalIDType = string;
                    break;
                default:
                    break;
                }
                i++;
            }
        }
    }

    public String getNamespaceID() {
        return namespaceID;
    }

    /**
     * Gibt den verwendeten Schlüßel für die "id"-Komponente an
     * 
     * @param namespaceID
     */
    public void setNamespaceID(String namespaceID) {
        this.namespaceID = namespaceID;
    }

    public String getUniversalID() {
        return universalID;
    }

    /**
     * mögliches Wertformat OID
     * 
     * @param universalID
     */
    public void setUniversalID(String universalID) {
        this.universalID = universalID;
    }

    public String getUniversalIDType() {
        return universalIDType;
    }

    /**
     * mögliches Wertformat = ISO nach ISO TR 12300
     * 
     * @param universalIDType
     */
    public void setUniversalIDType(String universalIDType) {
        this.universalIDType = universalIDType;
    }

    @Override
    public String toString() {
        return this.toString(SUBCOMPONENT_SEP);
    }

    // Null parts print as empty and trailing separators are removed. Namespace "LAB" alone prints
    // "LAB", universal id "1.2" with type "ISO" prints "&1.2&ISO", and an HD with all fields null
    // prints "".
    public String toString(String subSep) {
        String returnValue = DataType.nonNull(this.namespaceID) + subSep + DataType.nonNull(this.universalID) + subSep
                + DataType.nonNull(this.universalIDType);
        while (returnValue.endsWith(subSep)) {
            returnValue = returnValue.substring(0, returnValue.length() - subSep.length());
        }
        return returnValue;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, counting null as 0, so equal designators get equal
        // hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.namespaceID == null) ? 0 : this.namespaceID.hashCode());
        result = prime * result + ((this.universalID == null) ? 0 : this.universalID.hashCode());
        result = prime * result + ((this.universalIDType == null) ? 0 : this.universalIDType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class match keeps an HD from equaling an EI that has the same three parts.
        if (getClass() != obj.getClass())
            return false;
        HD other = (HD) obj;
        if (this.namespaceID == null) {
            if (other.namespaceID != null)
                return false;
        } else if (!this.namespaceID.equals(other.namespaceID))
            return false;
        if (this.universalID == null) {
            if (other.universalID != null)
                return false;
        } else if (!this.universalID.equals(other.universalID))
            return false;
        if (this.universalIDType == null) {
            if (other.universalIDType != null)
                return false;
        } else if (!this.universalIDType.equals(other.universalIDType))
            return false;
        return true;
    }

    public boolean isValid() {
        // Example: namespaceID "LAB" alone is valid, and universalID "1.2" without a type is not.
        // An empty string counts as missing, through defined.
        return defined(this.namespaceID) || (defined(this.universalID) && (defined(this.universalIDType)));
    }
}
