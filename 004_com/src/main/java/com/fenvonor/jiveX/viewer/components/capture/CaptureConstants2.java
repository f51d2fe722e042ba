/*
 * String keys and two integer options shared by the capture components. CaptureControlModel uses
 * the first, previous, next, add and dialog keys as the names of the actions it builds.
 */
package com.fenvonor.jiveX.viewer.components.capture;

/**
 * Define internal consts needed for Capture Components.
 * 
 */
public interface CaptureConstants2 {
    /**
     * Fields of an interface are implicitly public, static and final, so these values act as
     * compile-time constants for every class that implements or names the interface.
     */
    final static String captureOrderUp = "CAPTURE_ORDER_UP";
    final static String captureOrderDown = "CAPTURE_ORDER_DOWN";
    final static String captureTrash = "CAPTURE_TRASH";
    final static String captureEdit = "CAPTURE_EDIT";

    final static String captureResetSorting = "CAPTURE_RESETSORTING";
    final static String captureCloseDlg = "CAPTURE_CLOSE_DLG";

    /**
     * captureAdd, captureFirst, captureNext, capturePrev and captureDlg are passed as action keys
     * in CaptureControlModel.createActions. Changing a value changes the key the action is
     * registered under.
     */
    final static String captureAdd = "CAPTURE_ADD";
    final static String captureFirst = "CAPTURE_FIRST";

    final static String captureNext = "CAPTURE_NEXT";
    final static String capturePrev = "CAPTURE_PREV";
    final static String captureDlg = "CAPTURE_DLG";
    final static String captureActiveIndex = "CAPTURE_ACTIVEINDEX";

    final static String ownCaptures = "owncaptures";
    final static String allCaptures = "allcaptures";

    final static String seriesIcon = "seriesICO";
    final static String capturesModeRefImg = "CAPTURES_MODE_REFIMG";
    final static String capturesModeRefSer = "CAPTURES_MODE_REFSER";
    final static String capturesModeRefStu = "CAPTURES_MODE_REFSTU";
    final static String capturesModeAll = "CAPTURES_MODE_ALL";

    final static String txtPatient = "TXT_PATIENT";
    final static String txtStudy = "TXT_STUDY";

    final static int optionOne = 1;
    final static int optionTwo = 2;

}
