/*
 * Builds a MessageFramingDescription from a configuration element, starting from the class
 * defaults and overwriting only the attributes the element carries. The three byte attributes are
 * parsed with Byte.decode, and any failure is rethrown as a ConfigurationException naming the
 * attribute and the element path. The trailer flag is read as a boolean under one of two names. A
 * null element gives null rather than a default description.
 */
package com.fenvonor.tools.net.msg;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class MessageFramingDescriptionFactory {
    
    public static final String START_BLOCK = "StartOfText";
    public static final String END_BLOCK = "EndOfText";
    public static final String CARRIAGE_RETURN = "AfterEndOfText";
    public static final String CARRIAGE_RETURN_ENABLE = "HasAfterEtx";
    /**
     * Alternative name for the trailer flag, matching the XML attribute name used in
     * MessageFramingDescription; it is consulted only when HasAfterEtx is absent.
     */
    public static final String CARRIAGE_RETURN_ENABLE_TWO = "EnableAfterEtx";

    /**
     * Erstellt ein MessageFraming Descriptor mit Hilfe einer configuration.
     */

    public static MessageFramingDescription create(ConfigurationElement config) throws ConfigurationException {
        MessageFramingDescription description = null;
        if (config != null) {
            description = new MessageFramingDescription();
            if (config.checkForAttribute(START_BLOCK)) {
                try {
                    String string = config.getStringValue(START_BLOCK);
                    // Byte.decode accepts decimal, 0x or # hex and leading-zero octal within
                    // -128..127, so "0x0B" or "11" works but "0xFF" fails and becomes a
                    // ConfigurationException. A byte above 0x7F must be written negative, e.g.
                    // "-0x80".
                    byte value = Byte.decode(string);
                    description.setStartBlock(value);
                } catch (Exception exception) {
                    throw new ConfigurationException("Illegal Value for " + START_BLOCK + " " + config.getPathToRoot()
                            + ". Reason: " + exception.getMessage());
                }
            }

            if (config.checkForAttribute(END_BLOCK)) {
                try {
                    String string = config.getStringValue(END_BLOCK);
                    byte value = Byte.decode(string);
                    description.setEndBlock(value);
                } catch (Exception exception) {
                    throw new ConfigurationException("Illegal Value for " + END_BLOCK + " " + config.getPathToRoot()
                            + ". Reason: " + exception.getMessage());
                }
            }

            if (config.checkForAttribute(CARRIAGE_RETURN)) {
                try {
                    String string = config.getStringValue(CARRIAGE_RETURN);
                    byte value = Byte.decode(string);
                    description.setCarriageReturn(value);
                } catch (Exception exception) {
                    throw new ConfigurationException(
                            "Illegal Value for " + CARRIAGE_RETURN + " " + config.getPathToRoot() + ". Reason: "
                                    + exception.getMessage());
                }
            }

            // If both names are present, HasAfterEtx wins and EnableAfterEtx is ignored; if
            // neither is present, the default true stays.
            if (config.checkForAttribute(CARRIAGE_RETURN_ENABLE)) {
                boolean value = config.getBooleanValue(CARRIAGE_RETURN_ENABLE);
                description.setCarriageReturnEnable(value);
            } else if (config.checkForAttribute(CARRIAGE_RETURN_ENABLE_TWO)) {
                boolean value = config.getBooleanValue(CARRIAGE_RETURN_ENABLE_TWO);
                description.setCarriageReturnEnable(value);
            }
        }
        return description;
    }
}
