package com.fenvonor.jiveX.viewer.features.annotation.report;

/**
 * Names of commands or actions that the parent component can use to add the report feature features to the editor
 * component.
 *
 */
public class ReportCommands {

    /**
     * The ids below are the names under which ReportActionBinder registers its actions in the
     * annotation resource bundle and later removes them. They are package-private, so only this
     * package uses them. The three SHOW_ ids form one exclusive group of check actions.
     */
    private ReportCommands() {
        // no instances allowed
    }

    /**
     * Selects annotation types of interest.
     */
    static final String SELECT_FINDING_TYPE_CMD = "CMD_SR_SELECT_FINDING_TYPE";

    /**
     * Selects the annotation marker before the centered element in the selected annotation types.
     */
    static final String PREV_ANNO_ELEM_CMD = "CMD_SR_PREV_ANNO_ELEM";

    /**
     * Selects the annotation marker after the centered element in the selected annotation types.
     */
    static final String NEXT_ANNO_ELEM_CMD = "CMD_SR_NEXT_ANNO_ELEM";

    /**
     * Moves to the previous referenced image and selects its last marker of the selected annotation types.
     */
    static final String PREV_ANNO_STACK_CMD = "CMD_SR_PREV_ANNO_STACK";

    /**
     * Moves to the next referenced image and selects its first marker of the selected annotation types.
     */
    static final String NEXT_ANNO_STACK_CMD = "CMD_SR_NEXT_ANNO_STACK";

    /**
     * Selects a specific annotation marker.
     */
    static final String SELECT_FINDING_CMD = "CMD_SR_SELECT_FINDING";

    /**
     * Displays all markers.
     */
    static final String SHOW_ALL_CMD = "CMD_SR_SHOW_ALL";

    /**
     * Displays confirmed markers.
     */
    static final String SHOW_CONFIRMED_CMD = "CMD_SR_SHOW_CONFIRMED";

    /**
     * Displays all markers except rejected ones.
     */
    static final String SHOW_NOTREJECTED_CMD = "CMD_SR_SHOW_NOTREJECTED";

    /**
     * Selects the report author.
     */
    static final String SELECT_LOGIN_NAME_CMD = "CMD_SR_SELECT_LOGIN_NAME";
}
