package com.fenvonor.jiveX.general.data.photo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfWorklistItem complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfWorklistItem", propOrder = {
        "worklistItem"
})
public class ArrayOfWorklistItem {

    // nillable lets the list hold null entries, which marshal as elements marked xsi:nil.
    @XmlElement(name = "WorklistItem", nillable = true)
    protected List<WorklistItem> worklistItem;

    /**
     * Gets the value of the worklistItem property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the worklistItem property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWorklistItem().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WorklistItem }
     *
     *
     */
    public List<WorklistItem> getWorklistItem() {
        // Created lazily so callers always get a list, even when the unmarshalled XML had no
        // WorklistItem elements. Callers add items through this same reference.
        if (worklistItem == null) {
            worklistItem = new ArrayList<>();
        }
        return this.worklistItem;
    }

}
