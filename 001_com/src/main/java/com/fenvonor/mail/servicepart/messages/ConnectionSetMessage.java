/*
 * Represents an ADDRESSUPDATE message with the SET action that describes one connection. Mail
 * server, port, ID, display name, e-mail address and GPG key ID sit as children of a Connection
 * element, and an optional Network value sits under a separate Custom element. The no-argument
 * constructor stamps the name and action attributes, and the Element constructor then copies the
 * superclass data and the six Connection children from a received element. Each string getter
 * looks up Connection and returns null when it is missing. Each Connection setter fetches or
 * creates Connection and hands its tag together with keys to setTextInOrder.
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

public class ConnectionSetMessage extends ServicePartBase {

    private static final MessageType messageType = MessageType.ADDRESSUPDATE;
    private static final Action2 actionType = Action2.SET;

    private static final String connectionTag = "Connection";
    private static final String idTag = "ID";
    private static final String displayConnectionNameTag = "DisplayConnectionName";
    private static final String mailserverTag = "Mailserver";
    private static final String portTag = "Port";
    private static final String emailAddressTag = "EmailAddress";
    private static final String gpgKeyIdTag = "GPGKeyID";

    private static final String networkTag = "Network";

    /**
     * Lists the six Connection child tags in the sequence Mailserver, Port, ID,
     * DisplayConnectionName, EmailAddress, GPGKeyID. Each Connection setter passes it to
     * setTextInOrder with the tag it writes, and copyTimestampFrom copies the tags in this same
     * sequence. Network is not in it because it lives under Custom.
     */
    private static final List<String> keys = new ArrayList<>(8);

    static {
        keys.add(mailserverTag);
        keys.add(portTag);
        keys.add(idTag);
        keys.add(displayConnectionNameTag);
        keys.add(emailAddressTag);
        keys.add(gpgKeyIdTag);
    }

    public ConnectionSetMessage() throws ParserConfigurationException {
        super(ServicePartFactory.createRoot());

        this.element.setAttribute("name", messageType.toString());
        this.element.setAttribute("action", actionType.toString());
    }

    public ConnectionSetMessage(final Element connectionSetElement) throws ParserConfigurationException {
        this();
        copyTimestampFrom(connectionSetElement);
    }

    @Override
    protected void copyTimestampFrom(final Element connectionSetElement) {
        super.copyTimestampFrom(connectionSetElement);

        final Element connectionElement = DomUtils.findElement(connectionSetElement, connectionTag);
        // Returning early keeps this message free of an empty Connection element when the source
        // has none; only the superclass data is copied in that case.
        if (connectionElement == null) {
            return;
        }

        final Element copyConnectionElement = DomUtils.getOrCreateElement(this.element, connectionTag);

        // The six calls run in the same sequence as keys, and only these six tags are read from
        // the source Connection.
        DomUtils.copyElements(connectionElement, mailserverTag, copyConnectionElement);
        DomUtils.copyElements(connectionElement, portTag, copyConnectionElement);
        DomUtils.copyElements(connectionElement, idTag, copyConnectionElement);
        DomUtils.copyElements(connectionElement, displayConnectionNameTag, copyConnectionElement);
        DomUtils.copyElements(connectionElement, emailAddressTag, copyConnectionElement);
        DomUtils.copyElements(connectionElement, gpgKeyIdTag, copyConnectionElement);
    }

    @Override
    public final MessageType getContact() {
        return messageType;
    }

    @Override
    public final Action2 getAddress() {
        return actionType;
    }

    public final String getId() {
        final Element connectionElement = DomUtils.findElement(this.element, connectionTag);

        if (connectionElement != null) {
            return DomUtils.getText(connectionElement, idTag);
        }

        // Returns null when Connection is missing, and the other string getters below behave the
        // same way.
        return null;
    }

    /**
     * Like the other Connection setters, this fetches or creates Connection before writing, so the
     * first setter call on a fresh message adds that element.
     */
    public final void setId(final String value) {

        DomUtils.setTextInOrder(
                DomUtils.getOrCreateElement(this.element, connectionTag),
                idTag,
                keys,
                value
        );
    }

    public final String getDisplayConnectionName() {
        final Element connectionElement = DomUtils.findElement(this.element, connectionTag);

        if (connectionElement != null) {
            return DomUtils.getText(connectionElement, displayConnectionNameTag);
        }

        return null;
    }

    public final void setDisplayConnectionName(final String value) {

        DomUtils.setTextInOrder(
                DomUtils.getOrCreateElement(this.element, connectionTag),
                displayConnectionNameTag,
                keys,
                value
        );
    }

    public final void setEmailAddress(final String value) {

        DomUtils.setTextInOrder(
                DomUtils.getOrCreateElement(this.element, connectionTag),
                emailAddressTag,
                keys,
                value
        );
    }

    public final String getEmailAddress() {
        final Element connectionElement = DomUtils.findElement(this.element, connectionTag);

        if (connectionElement != null) {
            return DomUtils.getText(connectionElement, emailAddressTag);
        }

        return null;
    }

    public final void setGpgKeyId(final String value) {

        DomUtils.setTextInOrder(
                DomUtils.getOrCreateElement(this.element, connectionTag),
                gpgKeyIdTag,
                keys,
                value
        );
    }

    public final String getGpgKeyId() {
        final Element connectionElement = DomUtils.findElement(this.element, connectionTag);

        if (connectionElement != null) {
            return DomUtils.getText(connectionElement, gpgKeyIdTag);
        }

        return null;
    }

    public final String getMailserver() {
        final Element connectionElement = DomUtils.findElement(this.element, connectionTag);

        if (connectionElement != null) {
            return DomUtils.getText(connectionElement, mailserverTag);
        }

        return null;
    }

    public final void setMailserver(final String value) {
        DomUtils.setTextInOrder(
                DomUtils.getOrCreateElement(this.element, connectionTag),
                mailserverTag,
                keys,
                value
        );
    }

    /**
     * Returns -1 when Connection or Port is absent. Otherwise it parses the text: a Port of 993
     * gives 993, while non-numeric text makes Integer.valueOf throw NumberFormatException. The
     * Integer result is unboxed to int on return.
     */
    public final int getPort() {
        final Element connectionElement = DomUtils.findElement(this.element, connectionTag);

        if (connectionElement != null) {
            final String portText = DomUtils.getText(connectionElement, portTag);

            if (portText != null) {
                return Integer.valueOf(portText);
            }
        }

        return -1;
    }

    public final void setPort(final int value) {
        // Values of zero or below are never written, so setPort(0) or setPort(-1) leaves any
        // existing Port untouched and creates no Connection element. -1 is also what getPort
        // reports for a missing port.
        if (value > 0) {
            DomUtils.setTextInOrder(
                    DomUtils.getOrCreateElement(this.element, connectionTag),
                    portTag,
                    keys,
                    Integer.toString(value)
            );
        }
    }

    public final String getNetwork() {
        // Reads Network from the Custom element under the root, not from Connection.
        return DomUtils.getText(
                DomUtils.findElement(this.element, "Custom"),
                networkTag
        );
    }

    public final void setNetwork(final String value) {
        // A non-null value is written under Custom, which is fetched or created first. Null
        // removes the Network children instead.
        if (value != null) {
            DomUtils.setText(
                    DomUtils.getOrCreateElement(this.element, "Custom"),
                    networkTag,
                    value
            );
        } else {
            // Custom itself stays in place after the removal, and nothing happens when Custom does
            // not exist.
            final Element networkElement = DomUtils.findElement(this.element, "Custom");
            if (networkElement != null) {
                DomUtils.removeChildElements(networkElement, networkTag);
            }
        }
    }
}
