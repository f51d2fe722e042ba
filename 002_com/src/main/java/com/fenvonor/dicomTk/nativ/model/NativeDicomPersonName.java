package com.fenvonor.dicomTk.nativ.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One person name with up to three component groups, any of which may be null.
 */
@XmlType(name = "PersonName")
@XmlAccessorType(XmlAccessType.FIELD)
public class NativeDicomPersonName implements Serializable {

    private static final long serialVersionUID = -646543168454L;

    /**
     * As a primitive it is always marshalled, and it is 0 when never set.
     */
    @XmlAttribute(name = "number", required = true)
    private int number;

    @XmlElement(name = "Alphabetic")
    private NativeDicomNameComponents alphabetic;

    @XmlElement(name = "Ideographic")
    private NativeDicomNameComponents ideographic;

    @XmlElement(name = "Phonetic")
    private NativeDicomNameComponents phonetic;


    /**
     * @return the index number of this person name
     */
    public int getNumber() {
        return number;
    }

    /**
     * Set the index number of this person name
     *
     * @param number the number to set
     */
    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * @return a default name components for the name, may be null
     */
    public NativeDicomNameComponents getValue() {
        // Groups are preferred in the order alphabetic, ideographic, phonetic. With only
        // ideographic and phonetic set, ideographic is returned; with none set, null is returned.
        if (alphabetic != null) {
            return alphabetic;
        }

        if (ideographic != null) {
            return ideographic;
        }

        if (phonetic != null) {
            return phonetic;
        }

        return null;
    }

    /**
     * @return the alphabetic name components, may be null
     */
    public NativeDicomNameComponents getAlphabetic() {
        return alphabetic;
    }

    /**
     * Set the main value of this person name
     *
     * @param alphabetic the alphabetic components to set
     */
    public void setAlphabetic(NativeDicomNameComponents alphabetic) {
        this.alphabetic = alphabetic;
    }

    /**
     * @return the ideographic name components, may be null
     */
    public NativeDicomNameComponents getIdeographic() {
        return ideographic;
    }

    /**
     * Set the general or native ideographic components for this person name
     *
     * @param ideographic the ideographic components to set
     */
    public void setIdeographic(NativeDicomNameComponents ideographic) {
        this.ideographic = ideographic;
    }

    /**
     * @return the phonetic components of this person name
     */
    public NativeDicomNameComponents getPhonetic() {
        return phonetic;
    }

    /**
     * Set the phonetic components of this person name
     *
     * @param phonetic the phonetic components to use
     */
    public void setPhonetic(NativeDicomNameComponents phonetic) {
        this.phonetic = phonetic;
    }

    /**
     * Reset the name components to default values
     */
    public void reset() {
        // The number returns to 0, the same as a new instance.
        this.number = 0;
        this.alphabetic = null;
        this.ideographic = null;
        this.phonetic = null;
    }
}
