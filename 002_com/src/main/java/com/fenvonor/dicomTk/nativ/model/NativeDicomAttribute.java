package com.fenvonor.dicomTk.nativ.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The DicomAttribute element encapsulates all relevant information of
 * a DICOM data element within a single or multiple item of a sequence
 */
@XmlType(name = "DicomAttribute")
@XmlAccessorType(XmlAccessType.FIELD)
public class NativeDicomAttribute implements Serializable {

    private static final long serialVersionUID = -98741321L;
    @XmlAttribute(name = "privateCreator")
    private String privateCreator;

    @XmlAttribute(name = "keyword", required = true)
    private String name;

    @XmlAttribute(name = "vr", required = true)
    private String vr;

    /**
     * With field access, JAXB writes this field directly and bypasses setTag, so tags read from
     * XML are not checked.
     */
    @XmlAttribute(name = "tag", required = true)
    private String tag;

    @XmlElement(name = "Value")
    private List<NativeDicomValue> values;

    @XmlElement(name = "Item")
    private List<NativeDicomSequenceItem> items;

    @XmlElement(name = "BulkData")
    private NativeDicomBulkData bulkData;

    @XmlElement(name = "InlineBinary")
    private NativeDicomInlineBinary inlineBinary;

    @XmlElement(name = "PersonName")
    private List<NativeDicomPersonName> persons;

    /**
     * Create empty attribute
     */
    public NativeDicomAttribute() {

    }

    /**
     * Create attribute using tag
     *
     * @param tag the tag of the attribute to set
     */
    public NativeDicomAttribute(String tag) {
        // Goes through setTag, so a malformed tag is already rejected at construction.
        setTag(tag);
    }

    /**
     * @return the tag of this attribute
     */
    public String getTag() {
        return tag;
    }

    /**
     * Set the tag of this attribute
     *
     * @param tag the tag to set
     * @throws IllegalArgumentException if the tag is not eight hexadecimal digits
     */
    public void setTag(String tag) {
        // null is allowed so a tag can be cleared. Otherwise exactly eight hex digits in either
        // case are needed: "0008ABcd" passes, while "(0008,ABCD)" or a seven-digit tag fails.
        if (tag != null && !tag.matches("[0-9a-fA-F]{8}")) {
            throw new IllegalArgumentException("Invalid tag '" + tag + "'");
        }
        this.tag = tag;
    }

    /**
     * @return the keyword of this attribute, may be null
     */
    public String getName() {
        return this.name;
    }

    /**
     * Set the keyword of this attribute
     *
     * @param keyword the keyword to set
     */
    public void setName(String keyword) {
        this.name = keyword;
    }

    /**
     * @return the VR value of this attribute. See {@link ValueRepType} for details.
     */
    public String getVR() {
        return vr;
    }

    /**
     * Set the VR value of this attribute. See {@link ValueRepType} for details.
     *
     * @param vr the vr value to set
     */
    public void setVR(String vr) {
        this.vr = vr;
    }

    /**
     * @return the number of values this attribute has
     */
    public int valueSize() {
        // Unlike getValues, this never creates the list, so calling it does not change state.
        return (this.values != null) ? this.values.size() : 0;
    }

    /**
     * @return the list of values for this attribute
     */
    public List<NativeDicomValue> getValues() {
        // The list is created on first access, so this never returns null and callers may add to
        // the result directly.
        if (values == null) {
            values = new ArrayList<>();
        }
        return values;
    }

    /**
     * @return true if this attribute has items, false otherwise
     */
    public boolean hasItems() {
        // Tests without allocating, whereas getItems would create an empty list.
        return items != null && !items.isEmpty();
    }

    /**
     * @return the list of items of this attribute
     */
    public List<NativeDicomSequenceItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * @return the list of persons of this attribute
     */
    public List<NativeDicomPersonName> getPersons() {
        if (persons == null) {
            persons = new ArrayList<>();
        }
        return persons;
    }

    /**
     * @return true if this attribute has bulk data, false otherwise
     */
    public boolean hasBulkData() {
        // Only presence is checked, so bulk data without a URI still counts.
        return bulkData != null;
    }

    /**
     * @return the bulk data of this attribute
     */
    public NativeDicomBulkData getBulkData() {
        return bulkData;
    }

    /**
     * Set the bulk data of this attribute
     *
     * @param bulkData the bulk data to set
     */
    public void setBulkData(NativeDicomBulkData bulkData) {
        this.bulkData = bulkData;
    }

    /**
     * @return true if this attribute contains inline binary, false otherwise
     */
    public boolean hasInlineBinary() {
        // Only presence counts, so an inline binary with an empty value still returns true here.
        return inlineBinary != null;
    }

    /**
     * @return the inline binary to this attribute
     */
    public NativeDicomInlineBinary getInlineBinary() {
        return inlineBinary;
    }

    /**
     * Set the inline binary value to this attribute
     *
     * @param bin the inline binary value to set
     */
    public void setInlineBinary(NativeDicomInlineBinary bin) {
        this.inlineBinary = bin;
    }

    /**
     * Reset this attribute to the default state
     */
    public void reset() {
        // setTag is skipped because it accepts null anyway. Afterwards the lazy getters start
        // again with new empty lists.
        this.tag = null;
        this.vr = null;
        this.name = null;
        this.privateCreator = null;
        this.values = null;
        this.items = null;
        this.persons = null;
        this.bulkData = null;
        this.inlineBinary = null;
    }

    /**
     * @param creator the creator to set
     */
    public void setPrivateCreator(String creator) {
        this.privateCreator = creator;
    }

    /**
     * @return the private creator of this attribute, may be null
     */
    public String getPrivateCreator() {
        return privateCreator;
    }

    @Override
    public String toString() {
        // Values and person names are not printed; items, bulk data and inline binary appear only
        // as flags.
        return "NativeDicomAttribute "
                + "[tag=" + tag + ", "
                + "vr=" + vr + ", "
                + "name=" + name + ", "
                + "privateCreator=" + privateCreator + ", "
                + "hasItems()=" + hasItems() + ", "
                + "hasBulkData()=" + hasBulkData() + ", "
                + "hasInlineBinary()=" + hasInlineBinary()
                + "]";
    }
}
