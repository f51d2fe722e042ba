/*
 * Holds one extended composite identifier with six components: a number, a check digit, a check
 * digit scheme, an assigning authority and an assigning facility held as HD objects, and an
 * identifier type code. The string constructor keeps only the text before the first '~' and splits
 * it on the component separator. It passes components 3 and 5 to the HD string constructor, which
 * splits them again on the subcomponent separator. toString reverses this, joining HD parts with
 * '&' and components with '^', and drops trailing empty components.
 */
package com.fenvonor.jiveX.general.data.hl7.v2.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CX", namespace = "")
public class CX extends DataType {
    private static final long serialVersionUID = -1992217346064568737L;

    @XmlElement(name = "Number")
    private String number;

    @XmlAttribute(name = "checkDigit")
    private String checkDigit;

    @XmlAttribute(name = "checkDigitScheme")
    private String checkDigitScheme;

    @XmlElement(name = "AssigningAuthority")
    private HD assigningAuthority;

    @XmlAttribute(name = "identifierTypeCode")
    private String identifierTypeCode;

    @XmlElement(name = "AssigningFacility")
    private HD assigningFacility;

    public CX() {
    }

    /**
     * A null value leaves every field null. String.split drops trailing empty pieces, so missing
     * trailing components stay null, while empty ones in the middle become "". Example:
     * "123^^^AUTH&1.2&ISO^MR" gives number "123", checkDigit "", checkDigitScheme "", an authority
     * HD with namespace "AUTH", universal id "1.2" and type "ISO", and identifierTypeCode "MR".
     * The facility stays null, and any pieces past the sixth are ignored.
     */
    public CX(String value) {
        if (value != null) {
            if (value.indexOf("~") != -1) {
                value = value.substring(0, value.indexOf("~"));
            }

            // The separator is escaped because split takes a regular expression and '^' is a regex
            // anchor.
            String[] values = value.split("\\" + COMPONENT_SEP);
            int i = 0;
            for (String string : values) {
                switch (i) {
                case 0:
                    this.number = string;
                    break;
                case 1:
                    this.checkDigit = string;
                    break;
                case 2:
                    this.checkDigitScheme = string;
                    break;
                case 3:
                    this.assigningAuthority = new HD(string);
                    break;
                case 4:
                    this.identifierTypeCode = string;
                    break;
                case 5:
                    this.assigningFacility = new HD(string);
                    break;
                default:
                    break;
                }
                i++;
            }
        }
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCheckDigit() {
        return checkDigit;
    }

    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    public String getCheckDigitScheme() {
        return checkDigitScheme;
    }

    public void setCheckDigitScheme(String checkDigitScheme) {
        this.checkDigitScheme = checkDigitScheme;
    }

    /**
     * On the first call with no authority set, this creates and stores an empty HD, so callers can
     * chain setters without a null check. After that the field is no longer null, so equals
     * returns false against a CX whose authority is still null, even though both print the same
     * text.
     */
    public HD getAssigningAuthority() {
        if (this.assigningAuthority == null) {
            this.assigningAuthority = new HD();
        }
        return assigningAuthority;
    }

    public void setAssigningAuthority(HD assigningAuthority) {
        this.assigningAuthority = assigningAuthority;
    }

    /**
     * Parses the string with the HD constructor, so "NS&1.2&ISO" fills namespace, universal id and
     * type. A null argument gives an HD with all fields null rather than a null field.
     */
    public void setAssigningAuthority(String assigningAuthority) {
        this.assigningAuthority = new HD(assigningAuthority);
    }

    /**
     * An identifier code for the identifier type; idTypeCode tables are HL7 table
     * 203
     * 
     * @return
     */
    public String getIdentifierTypeCode() {
        return identifierTypeCode;
    }

    public void setIdentifierTypeCode(String identifierTypeCode) {
        this.identifierTypeCode = identifierTypeCode;
    }

    /**
     * Creates the facility lazily in the same way as getAssigningAuthority, with the same effect
     * on equals and hashCode.
     */
    public HD getAssigningFacility() {
        if (this.assigningFacility == null) {
            this.assigningFacility = new HD();
        }
        return assigningFacility;
    }

    public void setAssigningFacility(HD assigningFacility) {
        this.assigningFacility = assigningFacility;
    }

    public void setAssigningFacility(String assigningFacility) {
        this.assigningFacility = new HD(assigningFacility);
    }

    @Override
    public String toString() {
        // Null fields print as empty, and both HD components are rendered with '&' between their
        // parts. Example: with number "871159" and type code "DL" set and nothing else, this
        // builds "871159^^^^DL^" before trimming.
        String returnValue = nonNull(this.number) + COMPONENT_SEP + nonNull(this.checkDigit) + COMPONENT_SEP
                + nonNull(this.checkDigitScheme) + COMPONENT_SEP
                + nonNull(this.assigningAuthority == null ? null : this.assigningAuthority.toString(SUBCOMPONENT_SEP))
                + COMPONENT_SEP + nonNull(this.identifierTypeCode) + COMPONENT_SEP
                + nonNull(this.assigningFacility == null ? null : this.assigningFacility.toString(SUBCOMPONENT_SEP));
        // Strips trailing separators one at a time, turning "871159^^^^DL^" into "871159^^^^DL".
        // An object with every field empty prints as "". Reparsing the result gives "" rather than
        // null for empty inner components, so the reparsed object need not equal the original.
        while (returnValue.endsWith(COMPONENT_SEP)) {
            returnValue = returnValue.substring(0, returnValue.length() - COMPONENT_SEP.length());
        }
        return returnValue;
    }

    @Override
    public int hashCode() {
        // Folds the six fields with multiplier 31, counting null as 0. These are the same fields
        // equals compares, so equal objects get equal hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((assigningAuthority == null) ? 0 : assigningAuthority.hashCode());
        result = prime * result + ((assigningFacility == null) ? 0 : assigningFacility.hashCode());
        result = prime * result + ((checkDigit == null) ? 0 : checkDigit.hashCode());
        result = prime * result + ((checkDigitScheme == null) ? 0 : checkDigitScheme.hashCode());
        result = prime * result + ((identifierTypeCode == null) ? 0 : identifierTypeCode.hashCode());
        result = prime * result + ((number == null) ? 0 : number.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class match is required, so a subclass instance never equals a plain CX.
        if (getClass() != obj.getClass())
            return false;
        CX other = (CX) obj;
        if (assigningAuthority == null) {
            if (other.assigningAuthority != null)
                return false;
        } else if (!assigningAuthority.equals(other.assigningAuthority))
            return false;
        if (assigningFacility == null) {
            if (other.assigningFacility != null)
                return false;
        } else if (!assigningFacility.equals(other.assigningFacility))
            return false;
        if (checkDigit == null) {
            if (other.checkDigit != null)
                return false;
        } else if (!checkDigit.equals(other.checkDigit))
            return false;
        if (checkDigitScheme == null) {
            if (other.checkDigitScheme != null)
                return false;
        } else if (!checkDigitScheme.equals(other.checkDigitScheme))
            return false;
        if (identifierTypeCode == null) {
            if (other.identifierTypeCode != null)
                return false;
        } else if (!identifierTypeCode.equals(other.identifierTypeCode))
            return false;
        if (number == null) {
            if (other.number != null)
                return false;
        } else if (!number.equals(other.number))
            return false;
        return true;
    }

    /**
     * Demonstration entry point: parses a sample identifier and prints its number and type code,
     * then builds a second identifier through setters and prints its serialized form.
     */
    public static void main(String[] args) {
        String test = "DDS-46876^^^DDS&1.3.6.1.4.1.12559.11.1.4.1.2&ISO" + COMPONENT_SEP + "PI";
        CX cx = new CX(test);

        System.out.println(cx.getNumber() + " - " + cx.getIdentifierTypeCode());
        cx = new CX();
        cx.setNumber("871159");
        cx.setAssigningAuthority("DDS&1.2.3.4.5.6.7&JX");
        cx.setIdentifierTypeCode("DL");
        System.out.println(cx);
    }
}
