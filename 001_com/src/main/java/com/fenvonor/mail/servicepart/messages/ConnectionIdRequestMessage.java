/*
 * Represents an ADDRESSUPDATE message with the GET action that lists connection IDs inside a
 * Connection element. The no-argument constructor stamps the name and action attributes on a new
 * root. The Element constructor additionally copies the superclass data and the Connection/ID
 * children from a received element through copyChild. Getters and setters share that root, and
 * setConnectionId fetches or creates Connection before adding an ID.
 */
package com.fenvonor.mail.servicepart.messages;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

public class ConnectionIdRequestMessage extends ServicePartBase {

    private static final MessageType messageType = MessageType.ADDRESSUPDATE;
    private static final Action2 actionType = Action2.GET;

    private static final String connectionTag = "Connection";
    private static final String idTag = "ID";

    public ConnectionIdRequestMessage() throws ParserConfigurationException {
        super(ServicePartFactory.createRoot());

        this.element.setAttribute("name", messageType.toString());
        this.element.setAttribute("action", actionType.toString());
    }

    public ConnectionIdRequestMessage(final Element connectionIdRequestElement) throws ParserConfigurationException {
        this();
        // Must follow this(), because the copy writes into the root element that the no-argument
        // constructor creates.
        copyTimestampFrom(connectionIdRequestElement);
    }

    @Override
    protected void copyTimestampFrom(final Element connectionIdRequestElement) {
        super.copyTimestampFrom(connectionIdRequestElement);

        DomUtils.copyChild(connectionIdRequestElement, connectionTag, idTag, this.element);
    }

    @Override
    public final MessageType getContact() {
        return ConnectionIdRequestMessage.messageType;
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

        // Returns null rather than an empty list when no Connection element is present, so callers
        // must check before iterating.
        return null;
    }

    public final void setConnectionId(final String value) {
        final Element connectionElement = DomUtils.getOrCreateElement(this.element, connectionTag);

        if (connectionElement != null) {
            DomUtils.appendText(connectionElement, idTag, value);
        }
    }
}
