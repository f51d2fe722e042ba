package com.fenvonor.jiveX.general.data;

public enum DocumentType
{
    STABLE, // the document is complete and stable, its internal structure does not at all change
    ONDEMAND; // only the main document part is known, further parts are added over time dynamically

    public String value()
    {
        return name();
    }

    /**
     * Names are matched exactly and case-sensitively; valueOf throws IllegalArgumentException for
     * an unknown name.
     */
    public static DocumentType fromValue(String v)
    {
        return valueOf(v);
    }
}
