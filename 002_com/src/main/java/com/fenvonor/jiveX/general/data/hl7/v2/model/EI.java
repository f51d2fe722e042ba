/*
 * Extends HD with an entity identifier placed before the three HD subcomponents. The string
 * constructor cuts at the first repetition separator and splits on '&'. toString(String) writes
 * the four parts back with the given separator and trims trailing separators. equals and hashCode
 * build on HD's versions and add the entity identifier, while the inherited isValid ignores it.
 */
package com.fenvonor.jiveX.general.data.hl7.v2.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EI", namespace = "")
public class EI extends HD implements Serializable {
    private static final long serialVersionUID = -79189179817L;

    @XmlElement(name = "EntityIdentifier")
    private String entityIdentifier;

    public EI() {
    }

    /**
     * Assigns by position without using the HD string constructor, so every part sits one place
     * later than in HD. Example: "ORD7&LAB&1.2&ISO" gives entity identifier "ORD7", namespace
     * "LAB", universal id "1.2" and type "ISO". Trailing empty pieces are dropped by split, and
     * pieces past the fourth are ignored.
     */
    public EI(String value) {
        if (value != null) {
            // nur der erste vorkommende wert
            if (value.indexOf(DataType.REPETITOR) != -1) {
                value = value.substring(0, value.indexOf(DataType.REPETITOR));
            }

            String[] values = value.split("\\" + SUBCOMPONENT_SEP);
            int i = 0;
            for (String string : values) {
                switch (i) {
                case 0:
                    this.entityIdentifier = string;
                    break;
                case 1:
                    this.namespaceID = string;
                    break;
                case 2:
                    this.universalID = string;
                    break;
                case 3:
                    this.universalIDType = string;
                    break;
                default:
                    break;
                }
                i++;
            }
        }
    }

    public String getEntityIdentifier() {
        return entityIdentifier;
    }

    public void setEntityIdentifier(String entityIdentifier) {
        this.entityIdentifier = entityIdentifier;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from HD's hash of the three inherited fields, then folds in the entity identifier
        // last.
        int result = super.hashCode();
        result = prime * result + ((this.entityIdentifier == null) ? 0 : this.entityIdentifier.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // HD.equals already rejects null and other classes and compares the inherited fields, so
        // only the entity identifier is left to check.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        EI other = (EI) obj;
        if (this.entityIdentifier == null) {
            if (other.entityIdentifier != null)
                return false;
        } else if (!this.entityIdentifier.equals(other.entityIdentifier))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return this.toString(SUBCOMPONENT_SEP);
    }

    @Override
    public String toString(String subsep) {
        String returnValue = DataType.nonNull(this.entityIdentifier) + subsep
                + DataType.nonNull(this.namespaceID) + subsep + DataType.nonNull(this.universalID) + subsep
                + DataType.nonNull(this.universalIDType);
        while (returnValue.endsWith(subsep)) {
            returnValue = returnValue.substring(0, returnValue.length() - subsep.length());
        }
        return returnValue;
    }
}
