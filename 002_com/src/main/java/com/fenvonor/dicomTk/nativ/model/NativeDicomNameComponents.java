package com.fenvonor.dicomTk.nativ.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One component group (alphabetic, ideographic or phonetic) of a person name in the Native
 * DICOM Model: family name, given name, middle name, prefix and suffix. The DICOM string form
 * joins them by '^' in that order ("Doe^John^^Dr"), without trailing empty components.
 */
@XmlType(name = "PersonNameComponents")
@XmlAccessorType(XmlAccessType.FIELD)
public class NativeDicomNameComponents implements Serializable {

    private static final long serialVersionUID = -28374652394L;

    @XmlElement(name = "FamilyName")
    private String familyName;

    @XmlElement(name = "GivenName")
    private String givenName;

    @XmlElement(name = "MiddleName")
    private String middleName;

    @XmlElement(name = "NamePrefix")
    private String namePrefix;

    @XmlElement(name = "NameSuffix")
    private String nameSuffix;

    public NativeDicomNameComponents() {
    }

    /**
     * Splits a component group in DICOM form ("Family^Given^Middle^Prefix^Suffix").
     * @param fullName the component group, e.g. "Doe^John"
     */
    public NativeDicomNameComponents(String fullName) {
        if (fullName == null) {
            return;
        }
        String[] parts = fullName.split("\\^", -1);
        familyName = part(parts, 0);
        givenName = part(parts, 1);
        middleName = part(parts, 2);
        namePrefix = part(parts, 3);
        nameSuffix = part(parts, 4);
    }

    private static String part(String[] parts, int index) {
        return index < parts.length && parts[index].length() > 0 ? parts[index] : null;
    }

    /**
     * @return the components joined by '^' in DICOM order, trailing empty ones left out
     */
    public String getFullName() {
        String[] parts = { familyName, givenName, middleName, namePrefix, nameSuffix };
        int last = parts.length - 1;
        while (last >= 0 && (parts[last] == null || parts[last].length() == 0)) {
            last--;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= last; i++) {
            if (i > 0) {
                sb.append('^');
            }
            if (parts[i] != null) {
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public String getNameSuffix() {
        return nameSuffix;
    }

    public void setNameSuffix(String nameSuffix) {
        this.nameSuffix = nameSuffix;
    }
}
