/*
 * Names the property events LabelModel fires and the keys its getProperty accepts. PROPERTY_NAMES
 * lists seven of the eight names and leaves out MESSAGE_OBJECTS, for which LabelModel fires no
 * event.
 */
package com.fenvonor.jiveX.tools.swing.actions.label;

/**
 * Define Property Names and Arrays for PropertyChangeListener Events of LabelModel
 *
 */
public interface LabelModelKeys {
    public static final String VISIBLE = "visible";
    public static final String ENABLED = "enabled";
    public static final String ICON = "icon";
    public static final String MODEL_KEY = "modelKey";
    public static final String TEXT = "text";
    public static final String SHORT_DESCRIPTION = "shortDescription";
    public static final String MNEMONIC_KEY = "mnemonicKey";
    public static final String MESSAGE_OBJECTS = "messageObjects";
    public static final String[] PROPERTY_NAMES = new String[] {
            MODEL_KEY, ICON, MNEMONIC_KEY, SHORT_DESCRIPTION, TEXT, VISIBLE, ENABLED
    };
}
