package com.fenvonor.jiveX.general.data.reporting;

import com.fenvonor.tools.lang.StringTool;

import java.util.HashMap;
import java.util.Vector;

/**
 * Verwaltet die statischen Daten der möglichen States eines Work-Items.
 */
public class ReportRequestStates {

    /**
     * "IP" and "VF" are also task codes in ReportRequestTasks, so a bare code does not show
     * whether it is a state or a task.
     */
    public static final String RS_UNKNOWN = "UN";
    public static final String RS_NEW = "NW";
    public static final String RS_CANCELED = "CA";
    public static final String RS_REPLACED = "RP";
    public static final String RS_IN_PROGRESS = "IP";
    public static final String RS_HOLD = "HD";
    public static final String RS_DISCONTINUED = "DC";
    public static final String RS_ERROR = "ER";
    public static final String RS_SCHEDULED = "SC";
    public static final String RS_SUBMIT = "SU";
    public static final String RS_COMPLETE = "CM";
    public static final String RS_ASSIGNED = "AS";
    public static final String RS_POST_PROCESSING = "PP";
    public static final String RS_VERIFICATION = "VF";

    public static final String DICOM_STATE_SCHEDULED = "SCHEDULED";
    public static final String DICOM_STATE_IN_PROGRESS = "IN PROGRESS";
    public static final String DICOM_STATE_SUSPENDED = "SUSPENDED";
    public static final String DICOM_STATE_COMPLETED = "COMPLETED";
    public static final String DICOM_STATE_DISCONTINUED = "DISCONTINUED";


    /**
     * Static initializers run in textual order, so these fields must stay above the static blocks
     * that fill them. If they were moved below, the add calls would hit null.
     */
    public static final Vector deleteResultStates = new Vector();
    public static final Vector resetRequestStates = new Vector();

    /**
     * This list differs from the double-blind list only by VF. The order here is the order of the
     * returned Vector.
     */
    public static final String[] verificationReadingStates =
        new String[] { RS_NEW, RS_ASSIGNED, RS_IN_PROGRESS, RS_SUBMIT, RS_HOLD, RS_ERROR, RS_VERIFICATION, RS_POST_PROCESSING, RS_COMPLETE };

    public static final String[] doubleBlindReadingStates =
        new String[] { RS_NEW, RS_ASSIGNED, RS_IN_PROGRESS, RS_SUBMIT, RS_HOLD, RS_ERROR, RS_POST_PROCESSING, RS_COMPLETE };

    /**
     * This is the same array instance as doubleBlindReadingStates, not a copy, so an element
     * written through either name shows up in both.
     */
    public static final String[] singleReadingStates = doubleBlindReadingStates;


    //List of states allowed to delete the result
    static {
        deleteResultStates.add(RS_IN_PROGRESS);
        deleteResultStates.add(RS_DISCONTINUED);
        deleteResultStates.add(RS_HOLD);
        deleteResultStates.add(RS_ERROR);
        deleteResultStates.add(RS_CANCELED);
    }

    //List of states allowed to reset the work-item
    static {
        resetRequestStates.add(RS_IN_PROGRESS);
        resetRequestStates.add(RS_ASSIGNED);
        resetRequestStates.add(RS_HOLD);
        resetRequestStates.add(RS_ERROR);
        resetRequestStates.add(RS_DISCONTINUED);
        resetRequestStates.add(RS_CANCELED);
        resetRequestStates.add(RS_VERIFICATION);
    }

    /**
     * This holds every RS_ code including UN, so isAState also accepts "UN".
     */
    private static Vector states;
    private static HashMap reverseDicomStates = new HashMap();
    private static HashMap dicomStates = new HashMap();

    static {
        //Fills the Vector containing all states
        states = new Vector();
        states.add(RS_CANCELED);
        states.add(RS_COMPLETE);
        states.add(RS_ASSIGNED);
        states.add(RS_DISCONTINUED);
        states.add(RS_ERROR);
        states.add(RS_HOLD);
        states.add(RS_IN_PROGRESS);
        states.add(RS_NEW);
        states.add(RS_REPLACED);
        states.add(RS_SCHEDULED);
        states.add(RS_SUBMIT);
        states.add(RS_POST_PROCESSING);
        states.add(RS_VERIFICATION);
        states.add(RS_UNKNOWN);

        //Mapping of Reportflow-States to DICOM-States
        reverseDicomStates.put(RS_NEW, DICOM_STATE_SCHEDULED);
        reverseDicomStates.put(RS_SCHEDULED, DICOM_STATE_SCHEDULED);
        reverseDicomStates.put(RS_IN_PROGRESS, DICOM_STATE_IN_PROGRESS);
        reverseDicomStates.put(RS_HOLD, DICOM_STATE_SUSPENDED);
        reverseDicomStates.put(RS_POST_PROCESSING, DICOM_STATE_COMPLETED);
        reverseDicomStates.put(RS_COMPLETE, DICOM_STATE_COMPLETED);
        reverseDicomStates.put(RS_DISCONTINUED, DICOM_STATE_DISCONTINUED);
        reverseDicomStates.put(RS_CANCELED, DICOM_STATE_DISCONTINUED);
        reverseDicomStates.put(RS_VERIFICATION, DICOM_STATE_IN_PROGRESS);

        //Reverse mapping of DICOM-States to Reportflow-States
        dicomStates.put(DICOM_STATE_SCHEDULED, RS_NEW);
        dicomStates.put(DICOM_STATE_IN_PROGRESS, RS_IN_PROGRESS);
        dicomStates.put(DICOM_STATE_SUSPENDED, RS_HOLD);
        dicomStates.put(DICOM_STATE_COMPLETED, RS_COMPLETE);
        dicomStates.put(DICOM_STATE_DISCONTINUED, RS_DISCONTINUED);
    }


    /**
     * Gibt den DICOM-Status zum internen Reportflow-Request-Status zurück.
     *
     * @param   state  String: Der Reportflow-Request-Status
     *
     * @return  String
     */
    public static String getDicomState(String state) {
        // Any state without a mapping, including null, yields the literal "UNKNOWN". That value is
        // none of the DICOM_STATE_ constants and is rejected by isADicomStatus.
        if (reverseDicomStates.containsKey(state)) {
            return (String)reverseDicomStates.get(state);
        }
        return "UNKNOWN";
    }


    /**
     * Ermittelt den internen Reportflow-Status zum übergebenen DICOM-Status.
     *
     * @param   dicomStatus  String: Der DICOM-Status
     *
     * @return  String
     */
    public static String getStatusByDICOMStatus(String dicomStatus) {
        // Unlike getDicomState, an unknown or null input returns null here. Matching is exact and
        // case-sensitive, so "IN PROGRESS" needs its space.
        if (dicomStates.containsKey(dicomStatus)) {
            return (String)dicomStates.get(dicomStatus);
        }
        return null;
    }


    /**
     * Testet, ob der State in der Liste der gültigen Request-States vorhanden ist.
     *
     * @param   state  String
     *
     * @return  boolean
     */
    public static boolean isAState(String state) {
        return states.contains(state);
    }


    /**
     * Testet, ob der Status in der Liste der gültigen DICOM-Stati vorhanden ist.
     *
     * @param   dicomStatus  String
     *
     * @return  boolean
     */
    public static boolean isADicomStatus(String dicomStatus) {
        return dicomStates.containsKey(dicomStatus);
    }


    /**
     * Liefert die Liste der zum übergebenen Verarbeitungs-Szenario gültigen Request-States.
     *
     * @param   scenario  String
     *
     * @return  Vector
     */
    public static Vector getPredefinedReadingStates(String scenario) {

        // Double-blind is the fallback: any other scenario, including null and names such as
        // "supervisionReading", gets this list.
        Vector list = StringTool.convertToVector(ReportRequestStates.doubleBlindReadingStates);

        if ("verificationReading".equals(scenario)) {
            list = StringTool.convertToVector(ReportRequestStates.verificationReadingStates);
        } else if ("singleReading".equals(scenario)) {
            // This yields the same contents as the fallback, because both arrays are one instance.
            list = StringTool.convertToVector(ReportRequestStates.singleReadingStates);
        }

        return list;
    }

}
