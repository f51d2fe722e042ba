package com.fenvonor.mail.servicepart.types;

/**
 * Fixed set of categories a message recipient can belong to.
 */
public enum RecipientType {
    MEDICAL,
    TECHNICAL,
    ADMINISTRATION,
    DOCTOR
}
