package com.fenvonor.mail.servicepart.types;

/**
 * Actions a service part can request; the action selects the schema within a message type.
 */
public enum Action2 {
    SET,
    REMOVE,
    GET,
    CLEAN,
    QOSCHECK
}
