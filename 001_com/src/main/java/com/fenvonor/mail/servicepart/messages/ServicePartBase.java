package com.fenvonor.mail.servicepart.messages;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

import org.w3c.dom.Element;

/**
 * The base class for service parts. This class operates on a DOM
 * instance.
 * 
 */
public abstract class ServicePartBase {
    private static final String ALNUM_PATTERN = "[a-zA-Z0-9]";
    private static final String ALNUM_DASH_PATTERN = "[a-zA-Z0-9-]";
    /**
     * One letter or digit, optionally followed by up to 61 letters, digits or dashes and a final
     * letter or digit. That allows 1 to 63 characters with no dash at either end. "a-1" matches,
     * while "-a" and "a-" do not.
     */
    public static final String SYSTEM_ID_PATTERN = ALNUM_PATTERN + "(" + ALNUM_DASH_PATTERN + "{0,61}" + ALNUM_PATTERN + ")?";
    
    /** The root element of ServicePart */
    public static final String ROOT_TAG = "ServicePart";
    /** Custom fields enclosing element. */
    static final String CUSTOM_TAG = "Custom";   
    
    /** ServicePart root element attribute tags in format. */
    private static final String TIMESTAMP_TAG = "timestamp";
    public static final String ACTION_TAG = "action";
    public static final String NAME_TAG = "name";
    
    protected Element element;
    /**
     * systemId and sentTime live only in this object and are never written into the element, so
     * anything rebuilt from the element alone loses them.
     */
    private String systemId;
    private long sentTime;
    
    /**
     * This constructor reuses an existing root {@link Element}, possibly
     * prepared to some degree.
     * 
     * @param root
     *            The root element to start with.
     */
    ServicePartBase(Element root) {
        this.element = root;
    }
    
    /**
     * Copy the timestamp attribute of the given source element, if present,
     * overwriting our own timestamp.
     * 
     * @param source
     *            The source element to copy the timestamp from.
     */
    protected void copyTimestampFrom(Element source) {
        // A source without a timestamp leaves the current one unchanged.
        DomUtils.copyAttribute(source, TIMESTAMP_TAG, this.element);
    }
    
    /**
     * Provide the {@link Element} instance that represents the stuff of this
     * type.
     * 
     * @return Returns the container element.
     */
    public final Element getElement() {
        return this.element;
    }
    
    /**
     * This is an ID that is not part of the element content; it is only kept
     * in this object.
     * 
     * @return Returns the system's ID set inside.
     */
    public final String getSystemId() {
        return this.systemId;
    }
    
    /**
     * Add the ID to this object. The ID is not part of the element content.
     * It must match SYSTEM_ID_PATTERN: letters, digits and dashes, and it may
     * not start or end with a dash. Null unassigns the ID.
     * 
     * @param systemId
     *            The new ID to assign or unassign.
     */
    public final void setSystemId(String systemId) throws IllegalArgumentException {
        // matches() tests the whole string against the pattern, not a substring.
        if (null != systemId && !systemId.matches(SYSTEM_ID_PATTERN)) {
            throw new IllegalArgumentException("Invalid character at system ID! The ID must "
                    + "contain 1-64 characters from type [a-zA-Z0-9-].");
        }
        this.systemId = systemId;
    }
    
    /**
     * @return Returns the sent time in ms, or 0 if none was set.
     */
    public final long getSentTime() {
        return this.sentTime;
    }
    
    /**
     * The setter for the sent time. As there is no reasonable check
     * possible, we accept even negative values.
     */
    public final void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }
    
    /**
     * @return Returns the contact view of this service part.
     */
    public abstract MessageType getContact();
    
    /**
     * @return Returns the address view of this service part.
     */
    public abstract Action2 getAddress();
    
    /**
     * Attribute name of the root element.
     * 
     * @return Returns the string value of the attribute.
     */
    public final String getName() {
        // Null when absent. The attribute is found ignoring case.
        return DomUtils.getAttributeOr(this.element, ServicePartBase.NAME_TAG, null);
    }
    
    /**
     * Attribute action of the root element.
     * 
     * @return Returns the string value of the attribute.
     */
    public final String getAction() {
        return DomUtils.getAttributeOr(this.element, ServicePartBase.ACTION_TAG, null);
    }
    
    /**
     * Attribute timestamp Timestamp of the creation of this ServicePart in UTC
     * format (yyyy-MM-dd'T'HH:mm:ss'Z').
     * 
     * @return Returns the string value of the attribute.
     */
    public final String getTimestamp() {
        return DomUtils.getAttributeOr(this.element, ServicePartBase.TIMESTAMP_TAG, null);
    }
    
    public final void setTimestamp(String value) {
        // Null is ignored, so an existing timestamp cannot be removed through this setter.
        if (null != value) {
            this.element.setAttribute(TIMESTAMP_TAG, value);
        }
    }
    
    @Override
    public String toString() {
        // Only name and action are shown to keep the output short.
        StringBuilder result = new StringBuilder();
        // A missing name or action prints as "null".
        result.append("[ServicePart: Name=");
        result.append(getName());
        result.append(" Action=");
        result.append(getAction());
        result.append(']');
        return result.toString();
    }
}
