/*
 * Represents an ADDRESSUPDATE message with the CLEAN action that lists the connection IDs to keep
 * as KeepConnectionID children of the root. The no-argument constructor stamps the name and action
 * attributes. The Element constructor also copies the superclass data and the KeepConnectionID
 * children from a received element. IDs are written one per setKeepConnectionId call through
 * appendText and read back together through getKeepConnectionIds.
 */
package com.fenvonor.mail.servicepart.messages;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

public class KeepConnectionMessage extends ServicePartBase {

    private static final MessageType messageType = MessageType.ADDRESSUPDATE;
    private static final Action2 actionType = Action2.CLEAN;

    private static final String keepConnectionIdTag = "KeepConnectionID";

    public KeepConnectionMessage() throws ParserConfigurationException {
        super(ServicePartFactory.createRoot());

        this.element.setAttribute("name", messageType.toString());
        this.element.setAttribute("action", actionType.toString());
    }

    public KeepConnectionMessage(final Element keepConnectionElement) throws ParserConfigurationException {
        this();
        copyTimestampFrom(keepConnectionElement);
    }

    @Override
    protected void copyTimestampFrom(final Element keepConnectionElement) {
        super.copyTimestampFrom(keepConnectionElement);

        // Besides the superclass copy, KeepConnectionID is the only tag taken from the source.
        DomUtils.copyElements(keepConnectionElement, keepConnectionIdTag, this.element);
    }

    @Override
    public final MessageType getContact() {
        return messageType;
    }

    @Override
    public final Action2 getAddress() {
        return actionType;
    }

    public final List<String> getKeepConnectionIds() {

        return DomUtils.getTexts(this.element, keepConnectionIdTag);
    }

    public final void setKeepConnectionId(final String value) {

        DomUtils.appendText(this.element, keepConnectionIdTag, value);
    }
}
