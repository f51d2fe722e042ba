package com.fenvonor.jiveX.general.data.reporting;

import java.rmi.RemoteException;

/**
 * Eine spezialisierte RemoteException zur Übermittlung von
 * ReportWorkflow-spezifischen Exceptions. Diese Implementierung
 * unterstützt die Übergabe von ReportWorkflowException-Codes, die
 * eine Fehlerfall-spezifische Behandlung ermöglichen.
 *
 */
public class ReportWorkflowException
        extends RemoteException {
    /**
     * Defaultwert eines nicht übergebenen Fehler-Codes
     */
    public static final String ERR_CODE_UNKNOWN = "ERR_CODE_UNKNOWN";

    /**
     * Der eventuell übergebene Fehler-Code
     */
    private String errCode = ERR_CODE_UNKNOWN;

    /**
     * Default ctor
     */
    public ReportWorkflowException() {
        // errCode is passed as null here, so getErrorCode returns ERR_CODE_UNKNOWN.
        this("", null, null);
    }

    /**
     * Ctor mit übergebener Meldung und evtl. übergebener Ursache.
     *
     * @param message Meldungstext
     * @param cause Ursache
     */
    public ReportWorkflowException(String message, Throwable cause) {
        // This constructor keeps ERR_CODE_UNKNOWN. RemoteException appends the
        // cause's message to getMessage.
        super(message, cause);
    }

    /**
     * Ctor mit übergebener Meldung.
     *
     * @param message Meldungstext
     */
    public ReportWorkflowException(String message) {
        this(message, (String) null, null);
    }

    /**
     * Ctor mit übergebener Meldung und Fehler-Code.
     *
     * @param message String
     * @param errCode String
     */
    public ReportWorkflowException(String message, String errCode) {
        this(message, errCode, null);
    }

    /**
     * Ctor mit übergebener Meldung, Fehler-Code und evtl. übergebener Ursache.
     *
     * @param message Meldungstext
     * @param errCode optionaler Fehler-Code
     * @param cause optionale Ursache
     */
    public ReportWorkflowException(String message, String errCode,
                                   Throwable cause) {
        super(message, cause);
        // The default is kept when errCode is null.
        this.errCode = errCode != null ? errCode : ERR_CODE_UNKNOWN;
    }

    /**
     * Liefert den Fehlercode.
     *
     * @return String
     */
    public String getErrorCode() {
        // The result is ERR_CODE_UNKNOWN when no error code was passed.
        return this.errCode;
    }

}
