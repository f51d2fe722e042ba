/*
 * Represents a CONTACTUPDATE message with the CLEAN action that lists the contact IDs to keep as
 * KeepContactID children of the root. The no-argument constructor stamps the name and action
 * attributes. The Element constructor then copies the superclass data and the KeepContactID
 * children from a received element. Each setKeepContactId call hands one ID to appendText, and
 * getKeepContactIds returns all KeepContactID texts as a list.
 */
package com.fenvonor.mail.servicepart.messages;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

public class KeepContactMessage extends ServicePartBase {

    private static final MessageType messageType = MessageType.CONTACTUPDATE;
    private static final Action2 actionType = Action2.CLEAN;

    private static final String keepContactIdTag = "KeepContactID";

    public KeepContactMessage() throws ParserConfigurationException {
        super(ServicePartFactory.createRoot());

        this.element.setAttribute("name", messageType.toString());
        this.element.setAttribute("action", actionType.toString());
    }

    public KeepContactMessage(final Element keepContactElement) throws ParserConfigurationException {
        this();
        // Must follow this(), since the copy targets the root created there.
        copyTimestampFrom(keepContactElement);
    }

    @Override
    protected void copyTimestampFrom(final Element keepContactElement) {
        super.copyTimestampFrom(keepContactElement);

        DomUtils.copyElements(keepContactElement, keepContactIdTag, this.element);
    }

    @Override
    public final MessageType getContact() {
        return messageType;
    }

    @Override
    public final Action2 getAddress() {
        return actionType;
    }

    public final List<String> getKeepContactIds() {
        return DomUtils.getTexts(this.element, keepContactIdTag);
    }

    public final void setKeepContactId(final String value) {
        DomUtils.appendText(this.element, keepContactIdTag, value);
    }
}
