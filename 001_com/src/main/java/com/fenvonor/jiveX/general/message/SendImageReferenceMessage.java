/*
 * Mutable message holding image reference data: target directory or directories, receiver id,
 * image range and counts, flavor, study and series UIDs. Fields are public and are set directly by
 * callers, except the request counters and the connection name, which go through accessors.
 * toString builds a one-line summary for logging. The connection name is transient, so it is never
 * serialized and is null on the receiving side until it is set again.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.tools.lang.StringTool;

/**
 * This message is exchanged for all ImageDistribution specific messages.<br>
 */

public class SendImageReferenceMessage implements JiveMessage{

	public String directoryName;

    public String []directoryNames = null;

	public int receiverID;

    public int firstImageNumber = 0;

    public int numberOfImages = 0;

	public int totalImages = 0;

	public String imageFlavor = "dicom";

    /**
     * -1 means not set; this stays until setNumberOfRequest is called.
     */
    private int numberOfRequest = -1;

    /**
     * -1 until setRequestNumber is called; together with numberOfRequest it can describe part n of
     * m.
     */
    private int requestNumber = -1;

	public int []imageRefs;

	public String studyInstanceUID;

	public String seriesInstanceUID;

	static final private long serialVersionUID = -1423981229423417733L;

    /**
     * Transient: kept out of Java serialization, so after deserialization this is null.
     */
    private transient String connectionName = null;

    public String toString(){

        StringBuffer sb = new StringBuffer("SendImageReferenceMessage -") ;
        sb.append("   receiverID: ").append(this.receiverID);
        sb.append(" firstImageNumber: ").append(this.firstImageNumber);
        sb.append(" studyInstanceUID: ").append(this.studyInstanceUID);
        sb.append(" seriesInstanceUID: ").append(this.seriesInstanceUID);
        sb.append(" totalImages: ").append(this.totalImages);
        // Only the length of imageRefs is printed, and the null check avoids a
        // NullPointerException when no references are set.
        if(this.imageRefs==null){
            sb.append(" imageRefs = null");
        }
        else{
            sb.append(" imageRefs.length: ").append(this.imageRefs.length);
        }
        sb.append(" numberOfImages: ").append(this.numberOfImages);
        // When directoryNames is set it takes precedence, joined with ";", and directoryName is
        // then left out of the output.
        if(this.directoryNames != null ) {
            sb.append(" directoryNames: ").append(StringTool.concat(this.directoryNames, ";"));
        }else{
            sb.append(" directoryName: ").append(this.directoryName);
        }
        sb.append(" imageFlavor: ").append(this.imageFlavor);
        return sb.toString();
    }

    public int getNumberOfRequest(){ return this.numberOfRequest; }

    public void setNumberOfRequest( final int newNumberOfRequest ){ this.numberOfRequest = newNumberOfRequest; }

    public int getRequestNumber(){ return this.requestNumber; }

    public void setRequestNumber( final int newRequestNumber ){ this.requestNumber = newRequestNumber; }

    public void setConnectionName( final String newConnectionName )
    {
        this.connectionName = newConnectionName;
    }

    public String getConnectionName()
    {
        return this.connectionName;
    }
}
