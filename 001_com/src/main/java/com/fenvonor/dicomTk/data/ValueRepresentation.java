package com.fenvonor.dicomTk.data;

/**
 * DICOM Value Representations.
 */
public enum ValueRepresentation {
    
    /** 
     * Application Entity. 
     */
    AE, 
    
    /**
     * Age String.
     */
    AS, 
    
    /** Attribute Tag.
     */
    AT, 
    /**
     * Code String. 
     */
    CS, 
    
    /**
     * Date. 
     */
    DA, 
    /**
     * Decimal String. 
     */
    DS, 
    /**
     * Date Time. 
     */
    DT, 
    /**
     * Floating Point Single. 
     */
    FL, 
    /**
     * Floating Point Double. 
     */
    FD, 
    /**
     * Integer String. 
     */
    IS, 
    /**
     * Long String. 
     */
    LO, 
    /**
     * Long Text.
     */
    LT, 
    /**
     * Other Byte. 
     */
    OB, 
    /**
     * Other Double. 
     */
    OD, 
    /**
     * Other Float. 
     */
    OF, 
    /**
     * Other Word. 
     */
    OW, 
    /**
     * Person Name. 
     */
    PN, 
    /**
     * Short String. 
     */
    SH, 
    /**
     * Signed Long. 
     */
    SL, 
    /**
     * Sequence of Items. 
     */
    SQ, 
    /**
     * Signed Short. 
     */
    SS, 
    /**
     * Short Text.
     */
    ST, 
    /**
     * Time.
     */
    TM, 
    /**
     * Unlimited Characters. 
     */
    UC, 
    /**
     * Unique Identifier(UID). 
     */
    UI, 
    /**
     * Unsigned Long. 
     */
    UL, 
    /**
     * Unknown. 
     */
    UN, 
    /**
     * Universal Resource Identifier or Universal Resource Locator (URI/URL). 
     */
    UR, 
    /**
     * Unsigned Short. 
     */
    US, 
    /**
     * Unlimited Text. 
     */
    UT;

    /**
     * The code is the constant name itself, for example "OW".
     */
    public String getCode() {
        return name();
    }

       
    /**
     * The lookup ignores case, so "ui" and "UI" both give UI. Null or an unknown name never yields
     * null: after no constant matches, IllegalArgumentException is thrown.
     */
    public static ValueRepresentation fromName(String name) {
        for (ValueRepresentation valueRep : values()) {
            try {
                if (valueRep.name().equalsIgnoreCase(name)) {
                    return valueRep;
                }
            } catch (IllegalArgumentException ex) {
                throw passThrough(ex);
            }
           
        }
        throw new IllegalArgumentException("Unknown value type:" + name);
    }
    
    /**
     * This is the same comparison that fromName uses, but without throwing: null or an unknown
     * name gives false.
     */
    public boolean matchesName(String name) {
        return getCode().equalsIgnoreCase(name);
    }
    
    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

}
