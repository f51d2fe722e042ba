/*
 * Reports that a requested data set, identified by uid, was not found, and can also mark the end
 * of a transmission. Callers set the filter flags, type name and request ID directly through
 * public fields. The uid and end-of-transmission flag are set only through the constructors.
 */
package com.fenvonor.jiveX.general.message;

public class DataSetNotFoundMessage implements JiveMessage {

    private static final long serialVersionUID = 4889270240900005523L;

    public boolean noKeyImagesFlag = false;
    public boolean noCompressedImagesFlag = false;
    public String genericDataTypeName = "DONT_CARE" ;
    public boolean addImages = false ;

    String uid;
    /**
     * No setter exists, so only the two boolean-taking constructors can make this true.
     */
    private boolean setEndOfTransmission = false;

    public String requestID = "";

    public DataSetNotFoundMessage() {
        super() ;
    }

    public DataSetNotFoundMessage(String uid) {
        this.uid = uid;
    }

    public DataSetNotFoundMessage(String uid, boolean setEOT) {
        this.uid = uid;
        setEndOfTransmission = setEOT;
    }

    public DataSetNotFoundMessage(boolean setEOT) {
        setEndOfTransmission = setEOT;
    }

    /**
     * does this message indicate the end of transmission?
     *
     * @return boolean
     */
    public boolean isSetEndOfTransmission() {
        return setEndOfTransmission;
    }

    /**
     * get the requested UID.
     *
     * @return String
     */
    public String getUID() {
        return uid;
    }

    public String toString() {
        // Type, flags and requestID are printed only when one of the two no-images flags is set;
        // uid "x" with both flags false gives "DataSetNotFoundMessage[uid:x]". addImages is never
        // printed.
        return "DataSetNotFoundMessage[uid:"+ uid +
            ((noKeyImagesFlag || noCompressedImagesFlag ) ?
                "|dataType:" + genericDataTypeName + "|noKeyImages:" + noKeyImagesFlag +  "|noCompressedImages:" + noCompressedImagesFlag + "|requestID:" + requestID : "") +
            "]" ;
    }
}
