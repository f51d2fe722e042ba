package com.fenvonor.dicommail.data;

/**
 * Results of the attempt to change the current DICOM Mail configuration.
 */
public enum DicomMailConfigurationChangeStatus
{
    /** When the issue successfully changed the configuration */
    OK,

    /**
     * The attempt to change the configuration failed.
     */
    ERROR,

    /**
     * The change request was not applied.
     */
    IGNORED
}
