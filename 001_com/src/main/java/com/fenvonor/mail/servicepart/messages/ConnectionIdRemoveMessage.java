/*
 * Represents an ADDRESSUPDATE message with the REMOVE action that carries connection IDs under a
 * single Connection element. Construction stamps the name and action attributes on a fresh root.
 * The Element constructor then copies the superclass data and the Connection/ID children from a
 * received element. getConnectionIds reads the IDs back, and the setters write into the Connection
 * element they fetch or create on first use.
 */
package com.fenvonor.mail.servicepart.messages;

import java.util.Collections;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

public class ConnectionIdRemoveMessage extends ServicePartBase {

    private static final MessageType messageType = MessageType.ADDRESSUPDATE;
    private static final Action2 actionType = Action2.REMOVE;

    private static final String connectionTag = "Connection";
    private static final String idTag = "ID";

    public ConnectionIdRemoveMessage() throws ParserConfigurationException {
        super(ServicePartFactory.createRoot());

        this.element.setAttribute("name", messageType.toString());
        this.element.setAttribute("action", actionType.toString());
    }

    public ConnectionIdRemoveMessage(final Element connectionIdRemoveElement) throws ParserConfigurationException {
        this();
        copyTimestampFrom(connectionIdRemoveElement);
    }

    @Override
    protected void copyTimestampFrom(final Element connectionIdRemoveElement) {
        super.copyTimestampFrom(connectionIdRemoveElement);

        final Element connectionElement = DomUtils.findElement(connectionIdRemoveElement, connectionTag);

        // Connection is created in this message only when the source has one. A source without
        // Connection therefore yields a message with no Connection element at all.
        if (connectionElement != null) {

            DomUtils.copyElements(
                    connectionElement,
                    idTag,
                    DomUtils.getOrCreateElement(this.element, connectionTag)
            );
        }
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

        // Returns an empty list rather than null when no Connection exists, unlike the get and
        // request messages that also read Connection/ID.
        return Collections.emptyList();
    }

    /**
     * Passes the value to setText, whereas setConnectionId passes it to appendText.
     */
    @Deprecated
    public final void setConnectionIdLegacy(final String value) {
        final Element connectionElement = DomUtils.getOrCreateElement(this.element, connectionTag);

        if (connectionElement != null) {
            DomUtils.setText(connectionElement, idTag, value);
        }
    }

    public final void setConnectionId(final String value) {
        final Element connectionElement = DomUtils.getOrCreateElement(this.element, connectionTag);

        if (connectionElement != null) {
            DomUtils.appendText(connectionElement, idTag, value);
        }
    }
}
