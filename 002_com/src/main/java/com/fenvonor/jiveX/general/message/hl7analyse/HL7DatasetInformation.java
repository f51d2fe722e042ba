package com.fenvonor.jiveX.general.message.hl7analyse;

import java.io.Serializable;

/**
 * One entry of the analysis of a HL7 message configuration: the HL7 element, the database field
 * it is written to, the value found, whether the element is required and whether it is in error.
 */
public class HL7DatasetInformation implements Serializable {

    private static final long serialVersionUID = -3590731672407711926L;

    private String hl7Element;
    private String database;
    private String value;
    private boolean required;
    private boolean error;

    public void setHl7Element(final String hl7Element) {
        this.hl7Element = hl7Element;
    }

    public void setDatabase(final String database) {
        this.database = database;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public void setRequired(final boolean required) {
        this.required = required;
    }

    public void setError(final boolean error) {
        this.error = error;
    }

}
