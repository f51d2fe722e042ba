/*
 * Represents a CONTACTUPDATE message with the REMOVE action that carries contact IDs as ContactID
 * children of the root. It is built the same way as the contact GET message. The no-argument
 * constructor stamps the name and action attributes, and the Element constructor copies the
 * superclass data and the ContactID children from a received element.
 */
package com.fenvonor.mail.servicepart.messages;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

public class ContactIdRemoveMessage extends ServicePartBase {

    private static final MessageType messageType = MessageType.CONTACTUPDATE;
    private static final Action2 actionType = Action2.REMOVE;

    private static final String contactIdTag = "ContactID";

    public ContactIdRemoveMessage() throws ParserConfigurationException {
        super(ServicePartFactory.createRoot());

        this.element.setAttribute("name", messageType.toString());
        this.element.setAttribute("action", actionType.toString());
    }

    public ContactIdRemoveMessage(final Element contactIdRemoveElement) throws ParserConfigurationException {
        this();
        copyTimestampFrom(contactIdRemoveElement);
    }

    @Override
    protected void copyTimestampFrom(final Element contactIdRemoveElement) {
        super.copyTimestampFrom(contactIdRemoveElement);

        // Apart from the superclass copy, ContactID is the only tag read from the source.
        DomUtils.copyElements(contactIdRemoveElement, contactIdTag, this.element);
    }

    @Override
    public final MessageType getContact() {
        return messageType;
    }

    @Override
    public final Action2 getAddress() {
        return actionType;
    }

    public final List<String> getContactIds() {
        return DomUtils.getTexts(this.element, contactIdTag);
    }

    public final void setContactId(final String value) {
        // Each call hands one ID to appendText, and getContactIds returns all of them as a list.
        DomUtils.appendText(this.element, contactIdTag, value);
    }
}
