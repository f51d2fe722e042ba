/*
 * Builds and reads a service-part message whose root carries the CONNECTIONUPDATE name and the GET
 * action. The message holds a Connection element with ID children, plus ContactID and GPGKeyID
 * elements directly under the root. The no-argument constructor creates the root and stamps those
 * two attributes. The Element constructor runs it first, then uses copyTimestampFrom to copy the
 * superclass data and the three element groups from a received element. Getters read texts back
 * from the same root element the setters write into, so a parsed message and a built one are
 * accessed the same way.
 */
package com.fenvonor.mail.servicepart.messages;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

public class ConnectionGetMessage extends ServicePartBase {

    private static final MessageType messageType = MessageType.CONNECTIONUPDATE;
    private static final Action2 actionType = Action2.GET;

    private static final String connectionTag = "Connection";
    private static final String idTag = "ID";
    protected static final String contactIdTag = "ContactID";
    private static final String gpgKeyIdTag = "GPGKeyID";

    /**
     * Holds Connection, ContactID and GPGKeyID in that sequence. Each setter passes it to DomUtils
     * together with the tag it writes.
     */
    private static final List<String> keys = new ArrayList<>(3);

    static {
        keys.add(connectionTag);
        keys.add(contactIdTag);
        keys.add(gpgKeyIdTag);
    }

    public ConnectionGetMessage() throws ParserConfigurationException {
        super(ServicePartFactory.createRoot());

        this.element.setAttribute("name", messageType.toString());
        this.element.setAttribute("action", actionType.toString());
    }

    public ConnectionGetMessage(final Element connectionGetElement) throws ParserConfigurationException {
        this();
        // Runs after this(), so the root and its name and action attributes already exist when the
        // source children are copied in.
        copyTimestampFrom(connectionGetElement);
    }

    @Override
    protected void copyTimestampFrom(final Element connectionGetElement) {
        super.copyTimestampFrom(connectionGetElement);

        // Connection IDs go through copyChild with both the Connection and ID tags. ContactID and
        // GPGKeyID are copied as direct children of the root.
        DomUtils.copyChild(connectionGetElement, connectionTag, idTag, this.element);

        DomUtils.copyElements(connectionGetElement, contactIdTag, this.element);
        DomUtils.copyElements(connectionGetElement, gpgKeyIdTag, this.element);
    }

    @Override
    public final MessageType getContact() {
        return messageType;
    }

    @Override
    public final Action2 getAddress() {
        return actionType;
    }

    public final List<String> getConnectionIds() {
        final Element connectionElement = DomUtils.findElement(this.element, connectionTag);

        if (connectionElement != null) {
            return DomUtils.getTexts(connectionElement, idTag);
        }

        // Returns null rather than an empty list when no Connection element exists, so callers
        // must check before iterating.
        return null;
    }

    public final void setConnectionId(final String value) {
        final Element connectionElement = DomUtils.getOrInsertElement(this.element, connectionTag, keys);

        if (connectionElement != null) {
            // Each call hands one value to appendText. getConnectionIds then reads every ID text
            // under Connection back as a list.
            DomUtils.appendText(connectionElement, idTag, value);
        }
    }

    public final List<String> getContactIds() {
        return DomUtils.getTexts(this.element, contactIdTag);
    }

    public final void setContactId(final String value) {
        DomUtils.insertText(this.element, contactIdTag, keys, value);
    }

    public final List<String> getGpgKeyIds() {
        return DomUtils.getTexts(this.element, gpgKeyIdTag);
    }

    public final void setGpgKeyId(final String value) {
        DomUtils.insertText(this.element, gpgKeyIdTag, keys, value);
    }
}
