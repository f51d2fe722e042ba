package com.fenvonor.mail.servicepart.types;

/**
 * Kinds of service part; SchemaValidator maps each kind to its own schema family.
 */
public enum MessageType {
    ADDRESSUPDATE,
    KEYUPDATE,
    CONTACTUPDATE,
    TESTTRANSFER,
    PROTOCOL, 
    CONNECTIONUPDATE,
    DISPOSITIONNOTIFICATION, 
    JIVECONFIGURATION
}
