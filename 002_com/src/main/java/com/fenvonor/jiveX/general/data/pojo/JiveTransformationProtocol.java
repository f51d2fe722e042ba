/*
 * Holds one transformation-run record as named column values, kept through the inherited setValue
 * and get*Value calls and keyed by the string constants declared below. COLUMN_NAMES fixes the
 * order of these columns, and both the case-insensitive name lookup and toString walk it. Text
 * setters come in a plain form and a WithCheck form that enforces a length limit first. Timestamps
 * can be set and read either as raw longs or as Dates. equals and hashCode look only at the ID,
 * while isModified compares every column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access tells JAXB to bind fields rather than getters; JAXB never binds the static
 * constants here, so this class adds no bound fields of its own.
 */
@XmlRootElement(name = "JiveTransformationProtocol")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveTransformationProtocol extends DatabaseBaseData {
    private static final long serialVersionUID = 694666653093430387L;

    public static final String TABLE_NAME = "JiveTransformationProtocol";

    /**
     * Each constant is the key under which its value is stored and read, and also an entry of
     * COLUMN_NAMES, so renaming one changes accessor keys, lookup results and toString output
     * together.
     */
    public static final String JIVE_TRANSFORMATION_PROTOCOL_ID = "jiveTransformationProtocolID";
    public static final String PLACER_NUMBER = "placerNumber";
    public static final String MESSAGE_TYPE = "messageType";
    public static final String TRANSFORMATION_CONSUMER_NAME = "transformationConsumerName";
    public static final String TRANSFORMATION_MANAGEMENT_SERVICE = "transformationManagementService";
    public static final String ENDPOINT = "endpoint";
    public static final String DESCRIPTION = "description";
    public static final String STRATEGY_NAME = "strategyName";
    public static final String START_DATE_TIME = "startDateTime";
    public static final String BEFORE_SEND_DATE_TIME = "beforeSendDateTime";
    public static final String AFTER_SEND_DATE_TIME = "afterSendDateTime";
    public static final String END_DATE_TIME = "endDateTime";
    public static final String STATUS = "status";
    public static final String ERROR_MESSAGE = "errorMessage";
    public static final String SIZE_IN = "sizeIn";
    public static final String SIZE_OUT = "sizeOut";

    /**
     * Insertion order here is the order toString prints and the order getCaseSensitiveName
     * searches; a new column needs a constant, an add below, accessors and an isModified check.
     * Copy-on-write iteration sees a snapshot, so concurrent adds do not break a running loop.
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
    static {
        COLUMN_NAMES.add(JIVE_TRANSFORMATION_PROTOCOL_ID);
        COLUMN_NAMES.add(PLACER_NUMBER);
        COLUMN_NAMES.add(MESSAGE_TYPE);
        COLUMN_NAMES.add(TRANSFORMATION_CONSUMER_NAME);
        COLUMN_NAMES.add(TRANSFORMATION_MANAGEMENT_SERVICE);
        COLUMN_NAMES.add(ENDPOINT);
        COLUMN_NAMES.add(DESCRIPTION);
        COLUMN_NAMES.add(STRATEGY_NAME);
        COLUMN_NAMES.add(START_DATE_TIME);
        COLUMN_NAMES.add(BEFORE_SEND_DATE_TIME);
        COLUMN_NAMES.add(AFTER_SEND_DATE_TIME);
        COLUMN_NAMES.add(END_DATE_TIME);
        COLUMN_NAMES.add(STATUS);
        COLUMN_NAMES.add(ERROR_MESSAGE);
        COLUMN_NAMES.add(SIZE_IN);
        COLUMN_NAMES.add(SIZE_OUT);
    }

    public JiveTransformationProtocol() {
        super();
    }

    /**
     * All copying of stored values is left to the superclass constructor; nothing is copied
     * separately here.
     */
    public JiveTransformationProtocol(JiveTransformationProtocol copyFrom) {
        super(copyFrom);
    }

    /**
     * The ID is a primitive long, and equals treats the value 0 as an unassigned ID.
     */
    public void setJiveTransformationProtocolID(long jiveTransformationProtocolID) {
        setValue(JIVE_TRANSFORMATION_PROTOCOL_ID, jiveTransformationProtocolID);
    }

    public long getJiveTransformationProtocolID() {
        return getLongValue(JIVE_TRANSFORMATION_PROTOCOL_ID);
    }

    /**
     * The plain setter stores any length; only the WithCheck variant enforces the limit.
     */
    public void setPlacerNumber(String placerNumber) {
        setValue(PLACER_NUMBER, placerNumber);
    }

    /**
     * Null skips the check and is stored as is. The limit counts String.length() (UTF-16 units):
     * 255 characters pass, 256 throw before setValue, so the previous value stays.
     */
    public void setPlacerNumberWithCheck(String placerNumber) throws IllegalArgumentException {
        if ((placerNumber != null) && (placerNumber.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field placerNumber; limit = 255");
        }
        setValue(PLACER_NUMBER, placerNumber);
    }

    public String getPlacerNumber() {
        return getStringValue(PLACER_NUMBER);
    }

    public void setMessageType(String messageType) {
        setValue(MESSAGE_TYPE, messageType);
    }

    /**
     * messageType shares the shorter 16-character limit with status; a 17-character value throws.
     */
    public void setMessageTypeWithCheck(String messageType) throws IllegalArgumentException {
        if ((messageType != null) && (messageType.length() > 16)) {
            throw new IllegalArgumentException("Value too long for field messageType; limit = 16");
        }
        setValue(MESSAGE_TYPE, messageType);
    }

    public String getMessageType() {
        return getStringValue(MESSAGE_TYPE);
    }

    public void setTransformationConsumerName(String transformationConsumerName) {
        setValue(TRANSFORMATION_CONSUMER_NAME, transformationConsumerName);
    }

    public void setTransformationConsumerNameWithCheck(String transformationConsumerName) throws IllegalArgumentException {
        if ((transformationConsumerName != null) && (transformationConsumerName.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field transformationConsumerName; limit = 255");
        }
        setValue(TRANSFORMATION_CONSUMER_NAME, transformationConsumerName);
    }

    public String getTransformationConsumerName() {
        return getStringValue(TRANSFORMATION_CONSUMER_NAME);
    }

    public void setTransformationManagementService(String transformationManagementService) {
        setValue(TRANSFORMATION_MANAGEMENT_SERVICE, transformationManagementService);
    }

    public void setTransformationManagementServiceWithCheck(String transformationManagementService) throws IllegalArgumentException {
        if ((transformationManagementService != null) && (transformationManagementService.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field transformationManagementService; limit = 255");
        }
        setValue(TRANSFORMATION_MANAGEMENT_SERVICE, transformationManagementService);
    }

    public String getTransformationManagementService() {
        return getStringValue(TRANSFORMATION_MANAGEMENT_SERVICE);
    }

    public void setEndpoint(String endpoint) {
        setValue(ENDPOINT, endpoint);
    }

    public void setEndpointWithCheck(String endpoint) throws IllegalArgumentException {
        if ((endpoint != null) && (endpoint.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field endpoint; limit = 255");
        }
        setValue(ENDPOINT, endpoint);
    }

    public String getEndpoint() {
        return getStringValue(ENDPOINT);
    }

    public void setDescription(String description) {
        setValue(DESCRIPTION, description);
    }

    public void setDescriptionWithCheck(String description) throws IllegalArgumentException {
        if ((description != null) && (description.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field description; limit = 255");
        }
        setValue(DESCRIPTION, description);
    }

    public String getDescription() {
        return getStringValue(DESCRIPTION);
    }

    public void setStrategyName(String strategyName) {
        setValue(STRATEGY_NAME, strategyName);
    }

    public void setStrategyNameWithCheck(String strategyName) throws IllegalArgumentException {
        if ((strategyName != null) && (strategyName.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field strategyName; limit = 255");
        }
        setValue(STRATEGY_NAME, strategyName);
    }

    public String getStrategyName() {
        return getStringValue(STRATEGY_NAME);
    }

    /**
     * The long form goes through the generic setValue, while the Date form below uses the
     * timestamp-specific helper; any unit conversion between the two is done by those inherited
     * helpers.
     */
    public void setStartDateTime(long startDateTime) {
        setValue(START_DATE_TIME, startDateTime);
    }

    public void setStartDateTimeAsDate(Date startDateTime) {
        setTimestampValueAsDate(START_DATE_TIME, startDateTime);
    }

    /**
     * Reads through getTimestampValue rather than getLongValue, so it pairs with
     * timestampValueEquals in isModified.
     */
    public long getStartDateTime() {
        return getTimestampValue(START_DATE_TIME);
    }

    public Date getStartDateTimeAsDate() {
        return getTimestampValueAsDate(START_DATE_TIME);
    }

    public void setBeforeSendDateTime(long beforeSendDateTime) {
        setValue(BEFORE_SEND_DATE_TIME, beforeSendDateTime);
    }

    public void setBeforeSendDateTimeAsDate(Date beforeSendDateTime) {
        setTimestampValueAsDate(BEFORE_SEND_DATE_TIME, beforeSendDateTime);
    }

    public long getBeforeSendDateTime() {
        return getTimestampValue(BEFORE_SEND_DATE_TIME);
    }

    public Date getBeforeSendDateTimeAsDate() {
        return getTimestampValueAsDate(BEFORE_SEND_DATE_TIME);
    }

    public void setAfterSendDateTime(long afterSendDateTime) {
        setValue(AFTER_SEND_DATE_TIME, afterSendDateTime);
    }

    public void setAfterSendDateTimeAsDate(Date afterSendDateTime) {
        setTimestampValueAsDate(AFTER_SEND_DATE_TIME, afterSendDateTime);
    }

    public long getAfterSendDateTime() {
        return getTimestampValue(AFTER_SEND_DATE_TIME);
    }

    public Date getAfterSendDateTimeAsDate() {
        return getTimestampValueAsDate(AFTER_SEND_DATE_TIME);
    }

    public void setEndDateTime(long endDateTime) {
        setValue(END_DATE_TIME, endDateTime);
    }

    public void setEndDateTimeAsDate(Date endDateTime) {
        setTimestampValueAsDate(END_DATE_TIME, endDateTime);
    }

    public long getEndDateTime() {
        return getTimestampValue(END_DATE_TIME);
    }

    public Date getEndDateTimeAsDate() {
        return getTimestampValueAsDate(END_DATE_TIME);
    }

    public void setStatus(String status) {
        setValue(STATUS, status);
    }

    /**
     * Same 16-character limit as messageType; null is accepted and stored.
     */
    public void setStatusWithCheck(String status) throws IllegalArgumentException {
        if ((status != null) && (status.length() > 16)) {
            throw new IllegalArgumentException("Value too long for field status; limit = 16");
        }
        setValue(STATUS, status);
    }

    public String getStatus() {
        return getStringValue(STATUS);
    }

    public void setErrorMessage(String errorMessage) {
        setValue(ERROR_MESSAGE, errorMessage);
    }

    /**
     * Error messages longer than 255 characters throw here rather than being cut short, so a
     * caller logging a long error must shorten it first.
     */
    public void setErrorMessageWithCheck(String errorMessage) throws IllegalArgumentException {
        if ((errorMessage != null) && (errorMessage.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field errorMessage; limit = 255");
        }
        setValue(ERROR_MESSAGE, errorMessage);
    }

    public String getErrorMessage() {
        return getStringValue(ERROR_MESSAGE);
    }

    /**
     * No range check: negative or zero sizes are stored as given.
     */
    public void setSizeIn(long sizeIn) {
        setValue(SIZE_IN, sizeIn);
    }

    public long getSizeIn() {
        return getLongValue(SIZE_IN);
    }

    public void setSizeOut(long sizeOut) {
        setValue(SIZE_OUT, sizeOut);
    }

    public long getSizeOut() {
        return getLongValue(SIZE_OUT);
    }

    /**
     * Linear scan with equalsIgnoreCase, first match wins: "SIZEIN" returns "sizeIn". Unknown
     * names return null, and so does a null argument, since equalsIgnoreCase(null) is false.
     */
    public String getCaseSensitiveName(String columnName) {
        for (String originalName : COLUMN_NAMES) {
            if (originalName.equalsIgnoreCase(columnName)) {
                return originalName;
            }
        }
        return null;
    }

    /**
     * Compares every column in COLUMN_NAMES order and returns true at the first difference, false
     * only when all sixteen match. A null argument counts as modified.
     */
    public boolean isModified(JiveTransformationProtocol compareTo) {
        if (compareTo == null) {
            return true;
        }
        if (getJiveTransformationProtocolID() != compareTo.getJiveTransformationProtocolID()) { return true; }
        // Objects.equals treats two nulls as equal, so a column null on both sides is unchanged,
        // while null against "" counts as a change.
        if (!Objects.equals(getPlacerNumber(), compareTo.getPlacerNumber())) { return true; }
        if (!Objects.equals(getMessageType(), compareTo.getMessageType())) { return true; }
        if (!Objects.equals(getTransformationConsumerName(), compareTo.getTransformationConsumerName())) { return true; }
        if (!Objects.equals(getTransformationManagementService(), compareTo.getTransformationManagementService())) {
            return true;
        }
        if (!Objects.equals(getEndpoint(), compareTo.getEndpoint())) { return true; }
        if (!Objects.equals(getDescription(), compareTo.getDescription())) { return true; }
        if (!Objects.equals(getStrategyName(), compareTo.getStrategyName())) { return true; }
        // Timestamps go through timestampValueEquals instead of !=, so equality follows the
        // inherited rule rather than raw long comparison.
        if (!timestampValueEquals(getStartDateTime(), compareTo.getStartDateTime())) { return true; }
        if (!timestampValueEquals(getBeforeSendDateTime(), compareTo.getBeforeSendDateTime())) { return true; }
        if (!timestampValueEquals(getAfterSendDateTime(), compareTo.getAfterSendDateTime())) { return true; }
        if (!timestampValueEquals(getEndDateTime(), compareTo.getEndDateTime())) { return true; }
        if (!Objects.equals(getStatus(), compareTo.getStatus())) { return true; }
        if (!Objects.equals(getErrorMessage(), compareTo.getErrorMessage())) { return true; }
        // Sizes are plain longs compared with !=; a stored 0 and an unset value both read back
        // through getLongValue.
        if (getSizeIn() != compareTo.getSizeIn()) { return true; }
        if (getSizeOut() != compareTo.getSizeOut()) { return true; }
        return false;
    }

    /**
     * Only the ID feeds the hash, which matches equals. The high and low 32 bits are XOR-folded:
     * ID 5 gives 31 * 1 + 5 = 36. Every record with ID 0 hashes to 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long longValue = getJiveTransformationProtocolID();
        result = prime * result + (int) (longValue ^ (longValue >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof admits subclasses, so a subclass instance with the same nonzero ID compares
        // equal.
        if (!(obj instanceof JiveTransformationProtocol)) {
            return false;
        }
        JiveTransformationProtocol compareTo = (JiveTransformationProtocol) obj;
        // A record with ID 0 equals only itself, via the identity check above. Two distinct
        // unsaved records with identical content are unequal, so a HashSet keeps both.
        if (getJiveTransformationProtocolID() == 0) {
            return false;
        }
        // Any other column may differ and the records are still equal; use isModified to detect
        // content changes.
        if (getJiveTransformationProtocolID() != compareTo.getJiveTransformationProtocolID()) {
            return false;
        }
        return true;
    }

    /**
     * Prints a header line, then one "name: value" line per column in COLUMN_NAMES order. A
     * missing value appears as the text "null", because StringBuilder.append writes null that way.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("JiveTransformationProtocol\n");
        for (String columnName : COLUMN_NAMES) {
            sb.append(columnName);
            sb.append(": ");
            sb.append(getValue(columnName));
            sb.append("\n");
        }
        return sb.toString();
    }
}
