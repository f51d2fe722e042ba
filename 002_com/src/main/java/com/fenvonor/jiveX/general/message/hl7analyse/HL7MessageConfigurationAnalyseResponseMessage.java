/*
 * Holds the outcome of one HL7 message analysis, tied to its request through the request type and
 * message token that the constructors fix for good. The error reason starts as given, or as
 * REASON_OK, and can later be changed directly or through setSegmentEmpty. Each addHl7Information
 * call appends one HL7DatasetInformation entry to a list kept in call order. Getters hand back the
 * stored values, except the message type, which falls back to the UNKNOWN marker.
 */
package com.fenvonor.jiveX.general.message.hl7analyse;

import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.List;

/**
 * A response message for the hl7 message analyse process. The response message
 * contains the information found before and the result of the analyse process.
 * <p>
 * The error reason gives details about the result of the analyse process:<br>
 * {@link #REASON_OK}, the analyse was successfull<br>
 * {@link #REASON_UNKNOWN}, the analyse failed due to an unknown reason<br>
 * {@link #REASON_UNKNOWN_REQUEST_TYPE}, the analyse failed, because the
 * {@link HL7MessageConfigurationAnalyseRequestMessage} type is unknown<br>
 * {@link #REASON_UNKNOWN_JIVE_SERVICE}, the jive service name of the message is
 * unknown<br>
 * {@link #REASON_HL7MSG_NO_SEGMENTS}, the hl7message has no segments<br>
 * 
 */
public class HL7MessageConfigurationAnalyseResponseMessage implements JiveMessage {
    /**
     * The id of the message
     */
    public static final String ID = "HL7MessageConfigurationAnalyseResponseMessage";
    /**
     * Codes held in errorReason; 0 is also written literally by setSegmentEmpty as the reset
     * value.
     */
    public static final int REASON_OK = 0;
    public static final int REASON_UNKNOWN = 1;
    public static final int REASON_UNKNOWN_REQUEST_TYPE = 2;
    public static final int REASON_UNKNOWN_JIVE_SERVICE = 3;
    public static final int REASON_HL7MSG_NO_SEGMENTS = 4;
    /**
     * Returned by getHl7MessageType in place of a message type that StringTool.isDefined does not
     * accept.
     */
    public static final String UNKNOWN = "<UNKNOWN>";

    private int errorReason;
    private final String requestType;
    private final String requestMessageToken;
    private String hl7MessageType;
    private String hl7Action;
    private String hl7Level;
    /**
     * Created once per instance and only ever appended to, so entries keep the order in which they
     * were added.
     */
    private final List<HL7DatasetInformation> hl7DatasetInformation;
    private String errorMessage;
    private boolean segmentEmpty;
    private String fileName;

    public HL7MessageConfigurationAnalyseResponseMessage(final String requestType, final String requestMessageToken) {
        // Delegates with REASON_OK, so a response built this way reports success until a setter
        // changes the reason.
        this(requestType, requestMessageToken, REASON_OK);
    }

    public HL7MessageConfigurationAnalyseResponseMessage(final String requestType, final String requestMessageToken, final int error) {
        this.requestType = requestType;
        this.requestMessageToken = requestMessageToken;
        this.errorReason = error;
        this.hl7DatasetInformation = new ArrayList<HL7DatasetInformation>();
    }

    public void addHl7Information(final String hl7Element, final String database, final String value, final boolean required) {
        // Shorthand that always marks the new entry as not being in error.
        this.addHl7Information(hl7Element, database, value, required, false);
    }

    /**
     * Builds a fresh entry from the five values and appends it, so duplicates are kept as separate
     * entries.
     */
    public void addHl7Information(final String hl7Element, final String database, final String value, final boolean required, final boolean error) {
        final HL7DatasetInformation hl7Dataset = new HL7DatasetInformation();
        hl7Dataset.setHl7Element(hl7Element);
        hl7Dataset.setDatabase(database);
        hl7Dataset.setRequired(required);
        hl7Dataset.setValue(value);
        hl7Dataset.setError(error);
        this.hl7DatasetInformation.add(hl7Dataset);
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this response
     * and in toString.
     */
    public List<HL7DatasetInformation> getHl7DatasetInformation() {
        return hl7DatasetInformation;
    }

    public int getErrorReason() {
        return errorReason;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getRequestMessageToken() {
        return requestMessageToken;
    }

    /**
     * A stored message type that fails StringTool.isDefined is reported as UNKNOWN, while toString
     * prints the raw field.
     */
    public String getHl7MessageType() {
        if (StringTool.isDefined(hl7MessageType)) {
            return hl7MessageType;
        } else {
            return UNKNOWN;
        }
    }

    public String getHl7Action() {
        return hl7Action;
    }

    public String getHl7Level() {
        return hl7Level;
    }

    public void setErrorReason(final int errorReason) {
        this.errorReason = errorReason;
    }

    public void setHl7MessageType(final String hl7MessageType) {
        this.hl7MessageType = hl7MessageType;
    }

    public void setHl7Action(final String hl7Action) {
        this.hl7Action = hl7Action;
    }

    public void setHl7Level(final String hl7Level) {
        this.hl7Level = hl7Level;
    }

    public void setErrorMessage(final String message) {
        errorMessage = message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The flag is stored as passed, and the error reason is first reset to 0 and then set to
     * REASON_HL7MSG_NO_SEGMENTS only for true. For example, a response holding reason 3 ends with
     * reason 0 after a call with false, and with reason 4 after a call with true.
     */
    public void setSegmentEmpty(final boolean hasSegments) {
        segmentEmpty = hasSegments;
        setErrorReason(0);
        if (hasSegments) {
            setErrorReason(REASON_HL7MSG_NO_SEGMENTS);
        }
    }

    public boolean isSegmentsEmpty() {
        return segmentEmpty;
    }

    @Override
    public String toString() {
        // Leaves out segmentEmpty and fileName, and prints hl7MessageType without the UNKNOWN
        // fallback.
        return "HL7MessageConfigurationAnalyseResponseMessage [errorReason=" + errorReason + ", requestType=" + requestType + ", requestMessageToken="
                + requestMessageToken + ", hl7MessageType=" + hl7MessageType + ", hl7Action=" + hl7Action + ", hl7Level=" + hl7Level
                + ", hl7DatasetInformation=" + hl7DatasetInformation + ", errorMessage=" + errorMessage + "]";
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

}
