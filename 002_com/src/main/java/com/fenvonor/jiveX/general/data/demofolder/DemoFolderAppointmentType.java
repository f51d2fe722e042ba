package com.fenvonor.jiveX.general.data.demofolder;

/**
 * Appointment Type of Container: part of series, or normal
 * 
 */
public enum DemoFolderAppointmentType {
    /**
     * SERIES holds the appointments of a series, and each of them is a DATE_IN_SERIES.
     */
    SERIES, // encompassing series / holder for appointments in series
    DATE_IN_SERIES, // date/appointment in series
    SINGLE_DATE, // normal date
    SIMPLE_FOLDER, // normal demofolder
}
