/*
 * The three states a TristateCheckbox cycles through; UNDEFINED is the in-between one.
 */
package com.fenvonor.jiveX.tools.swing.views;

public enum Tristate {
    UNSELECTED, UNDEFINED, SELECTED;
}
