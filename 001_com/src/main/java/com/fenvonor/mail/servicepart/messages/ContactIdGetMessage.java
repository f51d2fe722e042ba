/*
 * Represents a CONTACTUPDATE message with the GET action that lists contact IDs as ContactID
 * children directly under the root element. The no-argument constructor stamps the name and action
 * attributes. The Element constructor then copies the superclass data and the ContactID children
 * from a received element. setContactId passes one ID per call to appendText, and getContactIds
 * reads all ContactID texts back as a list.
 */
package com.fenvonor.mail.servicepart.messages;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

public class ContactIdGetMessage extends ServicePartBase {

    private static final MessageType messageType = MessageType.CONTACTUPDATE;
    private static final Action2 actionType = Action2.GET;

    private static final String contactIdTag = "ContactID";

    public ContactIdGetMessage() throws ParserConfigurationException {
        super(ServicePartFactory.createRoot());

        this.element.setAttribute("name", messageType.toString());
        this.element.setAttribute("action", actionType.toString());
    }

    public ContactIdGetMessage(final Element contactIdGetElement) throws ParserConfigurationException {
        this();
        // Runs after this(), so the copied ContactID children land in the root that already
        // carries the name and action attributes.
        copyTimestampFrom(contactIdGetElement);
    }

    @Override
    protected void copyTimestampFrom(final Element contactIdGetElement) {
        super.copyTimestampFrom(contactIdGetElement);

        DomUtils.copyElements(contactIdGetElement, contactIdTag, this.element);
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
        DomUtils.appendText(this.element, contactIdTag, value);
    }
}
