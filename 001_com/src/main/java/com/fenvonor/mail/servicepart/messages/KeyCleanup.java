/*
 * Models a key update message with the action CLEAN, whose payload is a list of KeepGPGKeyID
 * children. It shares the KEYUPDATE name with KeyImport, KeyLookup and KeyRemoval, so the action
 * attribute is what tells these four apart. Building from an existing element copies the
 * KeepGPGKeyID children into a fresh root after the base class copy.
 */
package com.fenvonor.mail.servicepart.messages;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

public class KeyCleanup extends ServicePartBase
{
    private static final MessageType messageType = MessageType.KEYUPDATE;
    private static final Action2 action = Action2.CLEAN;
    private static final String KEEP_GPG_KEY_ID_TAG = "KeepGPGKeyID";

    public KeyCleanup() throws ParserConfigurationException
    {
        super(ServicePartFactory.createRoot());
        element.setAttribute("name", messageType.toString());
        element.setAttribute("action", action.toString());
    }

    public KeyCleanup(Element existingNode) throws ParserConfigurationException {
		this();
		copyTimestampFrom(existingNode);
	}

    @Override
    protected void	copyTimestampFrom(Element existingNode) {
        super.copyTimestampFrom(existingNode);
        DomUtils.copyElements(existingNode, KEEP_GPG_KEY_ID_TAG, element);
    }

    @Override
    public final MessageType getContact() {
        return messageType;
    }

    @Override
    public final Action2 getAddress() {
        return action;
    }

    /**
     * Returns every KeepGPGKeyID text as a list, since the tag repeats.
     */
    public final List<String> getKeepGpgKeyIds() {
        return DomUtils.getTexts(element, KEEP_GPG_KEY_ID_TAG);
    }

    /**
     * Each call adds a KeepGPGKeyID through appendText; no method here removes or replaces one.
     */
    public final void addKeepGpgKeyId(String value) {
        DomUtils.appendText(element, KEEP_GPG_KEY_ID_TAG, value);
    }
}
