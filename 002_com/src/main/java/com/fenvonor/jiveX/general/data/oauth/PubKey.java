/*
 * Pairs a computer identifier with a public key string, maps both as required attributes of the
 * XML type PublicKey, and compares instances by value on those two fields.
 */
package com.fenvonor.jiveX.general.data.oauth;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PublicKey")
@XmlAccessorType(XmlAccessType.FIELD)
public class PubKey implements Serializable {

    @XmlAttribute(name = "computerID", required = true)
    private String computerID;

    @XmlAttribute(name = "key", required = true)
    private String key;

    public PubKey() {
    }

    public PubKey(String computerID, String key) {
        this.computerID = computerID;
        this.key = key;
    }

    public String getComputerID() {
        return computerID;
    }

    public void setComputerID(String computerID) {
        this.computerID = computerID;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "PubKey [computerID=" + computerID + ", key=" + key + "]";
    }

    /**
     * Hashes the same two fields that equals compares, so equal keys hash alike; changing either
     * field after the object is added to a hash set or map leaves it stored under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(computerID, key);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Needs an exact class match, so a subclass instance is never equal to a PubKey even when
        // its fields are the same.
        if (getClass() != obj.getClass())
            return false;
        PubKey other = (PubKey) obj;
        return Objects.equals(computerID, other.computerID) && Objects.equals(key, other.key);
    }

}
