/*
 * Maps two-letter workflow task codes to DICOM task codes and back, and lists the tasks of each
 * named reading scenario. The static block fills the three maps once when the class loads, and
 * every method only reads them, so each result depends on nothing but the argument. The forward
 * map also holds codes with a null value: getDicomCode and isTaskSupported treat these as having
 * no DICOM code, while isATask still accepts them. Two scenario names, verificationReading and
 * singleReading, are also recognized by ReportRequestStates.getPredefinedReadingStates, which uses
 * them to choose a state list.
 */
package com.fenvonor.jiveX.general.data.reporting;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.tools.lang.StringTool;

import java.util.HashMap;
import java.util.List;

/**
 * Verwaltet die Liste der Workitem Tasks.
 */
public class ReportRequestTasks {

    public static final String TASK_UNKNOWN = "UN";
    public static final String TASK_INTERPRETION = "IP";
    public static final String TASK_VERIFICATION = "VF";
    public static final String TASK_DICTATION = "DT";
    public static final String TASK_TRANSCRIPTION = "TR";
    public static final String TASK_REVIEW = "RV";
    public static final String TASK_COMPARISON = "CP";
    public static final String TASK_CODING = "CD";
    public static final String TASK_SUPERVISION = "SV";
    public static final String TASK_CONSENSUS = "CC";

    public static final DicomCode CODE_INTERPRETATION = new DicomCode("110005", "Interpretation", "DCM");
    public static final DicomCode CODE_REPORT_VERIFICATION = new DicomCode("110007", "Report Verification", "DCM");
    public static final DicomCode CODE_DICTATION = new DicomCode("110011", "Dictation", "DCM");
    public static final DicomCode CODE_TRANSCRIPTION = new DicomCode("110006", "Transcription", "DCM");
    public static final DicomCode CODE_CONSENSUS = new DicomCode("99_RWCONS", "Consensus", "99_VISUS");
    public static final DicomCode CODE_SUPERVISION = new DicomCode("99_RWSUPER", "Supervision", "99_VISUS");
    /**
     * Not put into either map, so getRequestTask returns null for it.
     */
    public static final DicomCode CODE_NO_SUBSEQUENT_WORKITEMS = new DicomCode("110009", "No subsequent Workitems", "DCM");

    /**
     * Keys are scenario names matched exactly and case-sensitively through String equality; values
     * are the task lists built in the static block.
     */
    private static final HashMap scenarioMap = new HashMap();
    private static final HashMap tasks = new HashMap();
    /**
     * Reverse map keyed by DicomCode: a code built elsewhere finds its task only if DicomCode's
     * equals and hashCode treat it as the same key as one of these constants.
     */
    private static final HashMap codes = new HashMap();

    static {

        // Null values keep these four codes known to isATask while isTaskSupported reports them as
        // unsupported; for example TASK_REVIEW gives isATask true, isTaskSupported false and
        // getDicomCode null.
        tasks.put(TASK_UNKNOWN, null);
        tasks.put(TASK_INTERPRETION, CODE_INTERPRETATION);
        tasks.put(TASK_VERIFICATION, CODE_REPORT_VERIFICATION);
        tasks.put(TASK_DICTATION, CODE_DICTATION);
        tasks.put(TASK_TRANSCRIPTION, CODE_TRANSCRIPTION);
        tasks.put(TASK_COMPARISON, null);
        tasks.put(TASK_REVIEW, null);
        tasks.put(TASK_CODING, null);
        tasks.put(TASK_SUPERVISION, CODE_SUPERVISION);
        tasks.put(TASK_CONSENSUS, CODE_CONSENSUS);

        codes.put(CODE_INTERPRETATION, TASK_INTERPRETION);
        codes.put(CODE_REPORT_VERIFICATION, TASK_VERIFICATION);
        codes.put(CODE_DICTATION, TASK_DICTATION);
        codes.put(CODE_TRANSCRIPTION, TASK_TRANSCRIPTION);
        codes.put(CODE_SUPERVISION, TASK_SUPERVISION);
        codes.put(CODE_CONSENSUS, TASK_CONSENSUS);

        // Five scenarios are registered; any other name makes isValidScenario false and
        // getReadingTasksFromScenario return null.
        scenarioMap.put("doubleBlindReading",
                        StringTool.convertToList(new String[] { TASK_INTERPRETION, TASK_SUPERVISION, TASK_CONSENSUS }));

        scenarioMap.put("singleReading", StringTool.convertToList(new String[] { TASK_INTERPRETION }));

        scenarioMap.put("supervisionReading", StringTool.convertToList(new String[] { TASK_INTERPRETION, TASK_SUPERVISION }));

        scenarioMap.put("verificationReading", StringTool.convertToList(new String[] { TASK_INTERPRETION, TASK_VERIFICATION }));

        // externalTriggered is the only scenario that lists both TASK_SUPERVISION and
        // TASK_VERIFICATION.
        scenarioMap.put("externalTriggered",
                        StringTool.convertToList(new String[] { TASK_INTERPRETION, TASK_SUPERVISION, TASK_VERIFICATION,
                                    TASK_CONSENSUS }));
    }


    /**
     * Ermittelt zum übergebenen Kurzcode den dazu gültigen DICOM-Task-Code. Ist keiner vorhanden, wird ein null zurückgegeben.
     *
     * @param   shortCode  String
     *
     * @return  DicomCode
     */
    public static DicomCode getDicomCode(String shortCode) {
        // Returns null both for a code mapped to null and for a code absent from the map, so null
        // alone does not tell these apart; isATask does.
        return (DicomCode)tasks.get(shortCode);
    }


    /**
     * Testet, ob der übergebene Task vom System unterstützt wird.
     *
     * @param   shortCode  String
     *
     * @return  boolean
     */
    public static boolean isTaskSupported(String shortCode) {
        // A key present with a null value and a missing key both yield false.
        return tasks.get(shortCode) != null;
    }


    /**
     * Testet, ob der übergebene Kurzcode als gültiges Task-Code vorhanden ist.
     *
     * @param   shortCode  String
     *
     * @return  boolean
     */
    public static boolean isATask(String shortCode) {
        return tasks.containsKey(shortCode);
    }


    /**
     * Ermittelt den zum übergebenen DICOM-Code zugehörigen Task-Code.
     *
     * @param   workitemCode  DicomCode
     *
     * @return  String
     */
    public static String getRequestTask(DicomCode workitemCode) {
        // Yields null for CODE_NO_SUBSEQUENT_WORKITEMS and for any code that does not match one of
        // the six reverse entries.
        return (String)codes.get(workitemCode);
    }


    /**
     * Testet, ob das übergebene Szenario gültig ist.
     *
     * @param   readingScenario  String
     *
     * @return  boolean
     */
    public static boolean isValidScenario(String readingScenario) {
        return scenarioMap.containsKey(readingScenario);
    }


    /**
     * Gibt die Liste mit den Reading-Schritten zum Szenario zurück.
     *
     * @param   readingScenario  String
     *
     * @return  List
     */
    public static List getReadingTasksFromScenario(String readingScenario) {
        if (isValidScenario(readingScenario)) {
            // Returns the list held in the map rather than a new one per call, so if that list can
            // be modified, a caller's change shows in later calls for the same scenario.
            return (List)scenarioMap.get(readingScenario);
        }

        return null;
    }

}
