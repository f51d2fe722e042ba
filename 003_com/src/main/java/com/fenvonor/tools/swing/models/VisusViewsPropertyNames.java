/*
 * Shared property keys for action values and for the listener that copies them onto buttons. The
 * accelerator and mnemonic strings equal Swing's Action key values.
 */
package com.fenvonor.tools.swing.models;

public interface VisusViewsPropertyNames {


	String VISIBILITY_PROPERTY = "visible";
	String ACCELERATOR_KEY     = "AcceleratorKey";
	String MNEMONIC_KEY        = "MnemonicKey";
	String SELECTED_KEY        = "selected";



	String ORIGINAL_ICON               ="OriginalIcon";
	String SELECTED_ICON               ="SelectedIcon";
	String ORIGINAL_SELECTED_ICON      ="OriginalSelectedIcon";
	String PRESSED_ICON                ="PressedIcon";
	String ORIGINAL_PRESSED_ICON       ="OriginalPressedIcon";

}
