package com.fenvonor.dicommail.ui.utils;

/**
 * This enumeration represents all possible Participant types.
 */
public enum ParticipantKind {
    /**
     * Declaration order fixes ordinal() and the order of values().
     */
    ORGANISATION, HOSPITAL, DEPARTMENT, PERSON;
}
