package com.fenvonor.dicomTk.data;

/**
 * DICOM value representation codes. The comments give the length limits from the standard.
 */
public enum ValueRepType {
	AE,  //Application Entity	max. 16 chars
	AS,  //Age String	4 bytes fixed
	AT,  //Attribute Tag	4 bytes fixed
	CS,  //Code String	max 16 chars (bytes)
	DA,  //Date	  8 bytes fixed
	DS,  //Decimal String	max 16 chars (bytes)
	DT,  //Date Time	max. 26 bytes
	FL,  //Floating Point Single	4 bytes fixed
	FD,  //Floating Point Double	8 bytes fixed
	IS,  //Integer String	max 12 chars (bytes)
	LO,  //Long String	max 64 chars (bytes)
	LT,  //Long Text	max 10240 chars (bytes)
	OB,  //Other Byte	N bytes where N > 0 (element with undefined length must be OB)
	OD,  //Other Double	N double words where N > 0 (element with undefined length must be OD)
	OF,  //Other Float	N floats where N > 0 (element with undefined length must be OF)
	OW,  //Other Word	N words where N > 0 (element with undefined length must be OW)
	PN,  //Person Name	max 64 chars (bytes)
	SH,  //Short String	max 16 chars (bytes)
	SL,  //Signed Long	4 bytes fixed
	SQ,  //Sequence of Items
	SS,  //Signed Short	2 bytes fixed
	ST,  //Short Text	max 1024 chars (bytes)
	TM,  //Time	  max. 16 bytes
	UC,  //Unlimited Characters	max 2^32-2
	UI,  //Unique Identifier (UID)	max 64 chars (bytes)
	UL,  //Unsigned Long	4 bytes fixed
	UN,  //Unknown	Any length of bytes 
	UR,  //URI/URL	max. 2^32-2 characters
	US,  //Unsigned Short	2 bytes fixed
	UT;  //Unlimited Text	max 2^32-2 chars
	
	public String value() {
        return name();
    }

    /**
     * Matching ignores case. Null or an unknown code throws IllegalArgumentException.
     */
    public static ValueRepType fromValue(String v) {
        for (ValueRepType c: ValueRepType.values()) {
            if (c.name().equalsIgnoreCase(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException("Unknown value type:" + v);
    }
    
    /**
     * Matching ignores case; null gives false.
     */
    public boolean is(String vr) {
    	return this.value().equalsIgnoreCase(vr);
    }
}
