/*
 * Abstract base for the HL7 model types. It supplies the component, subcomponent and repetition
 * separators, plus two string helpers that subclasses use when parsing and printing. @XmlSeeAlso
 * registers the listed subclasses with JAXB.
 */
package com.fenvonor.jiveX.general.data.hl7.v2.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataType", namespace = "")
@XmlSeeAlso(value = { CX.class, EI.class, HD.class, PL.class, XAD.class, XPN.class })
public abstract class DataType implements Serializable {
    public static final String COMPONENT_SEP = "^";

    public static final String SUBCOMPONENT_SEP = "&";

    public static final String REPETITOR = "~";

    private static final long serialVersionUID = 5104850809767856002L;

    protected static String nonNull(String value) {
        return value == null ? "" : value;
    }

    // Treats both null and "" as undefined; HD.isValid relies on this when checking its parts.
    protected static boolean defined(String value) {
        return value != null && !"".equals(value);
    }

    // Uses Object identity hashing and equality; CX, EI, HD and XTN each override both methods
    // with field-based versions.
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
