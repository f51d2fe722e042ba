package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NullFlavor.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="NullFlavor"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="ASKU"/&gt;
 *     &lt;enumeration value="MSK"/&gt;
 *     &lt;enumeration value="NA"/&gt;
 *     &lt;enumeration value="NASK"/&gt;
 *     &lt;enumeration value="NAV"/&gt;
 *     &lt;enumeration value="NI"/&gt;
 *     &lt;enumeration value="NINF"/&gt;
 *     &lt;enumeration value="OTH"/&gt;
 *     &lt;enumeration value="PINF"/&gt;
 *     &lt;enumeration value="TRC"/&gt;
 *     &lt;enumeration value="UNK"/&gt;
 *     &lt;enumeration value="NP"/&gt;
 *     &lt;enumeration value="OP"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "NullFlavor")
@XmlEnum
public enum NullFlavor {

    ASKU,
    MSK,
    NA,
    NASK,
    NAV,
    NI,
    NINF,
    OTH,
    PINF,
    TRC,
    UNK,
    NP,
    OP;

    /**
     * Each constant's XML literal is its Java name, so renaming a constant changes the wire value.
     */
    public String value() {
        return name();
    }

    /**
     * Matching is exact and case-sensitive. An unknown string throws IllegalArgumentException and
     * null throws NullPointerException, both from Enum.valueOf.
     */
    public static NullFlavor fromValue(String v) {
        return valueOf(v);
    }

}
