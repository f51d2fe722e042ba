/*
 * Holds the property names that LabelModel uses as event names when it fires changes and as keys
 * in getProperty. Listeners compare incoming event names against these constants.
 */
package com.fenvonor.jiveX.tools.swing.actions.label;

//##########################################################################
//##########################################################################

public interface LabelModelConst {
    
//##########################################################################

    public static final String PROP_MODEL_KEY = "modelKey";    
    public static final String PROP_ICON      = "icon";
    /**
     * Names the event for the int mnemonic, which getProperty returns boxed.
     */
    public static final String PROP_MNEMONIC_KEY = "mnemonicKey";
    public static final String PROP_SHORT_DESCRIPTION = "shortDescription";
    public static final String PROP_TEXT = "text";
    public static final String PROP_VISIBLE = "visible";
    public static final String PROP_ENABLED = "enabled";
    /**
     * getProperty answers to this name, but no setter in LabelModel fires an event under it.
     */
    public static final String PROP_MESSAGE_OBJECTS = "messageObjects";
    
    /**
     * Lists the seven names above, leaving out PROP_MESSAGE_OBJECTS.
     */
    public static final String[] ALL_PROPERTY_NAMES = {
        PROP_MODEL_KEY,
        PROP_ICON,
        PROP_MNEMONIC_KEY,
        PROP_SHORT_DESCRIPTION,
        PROP_TEXT,
        PROP_VISIBLE,
        PROP_ENABLED            
    };

//##########################################################################
}

//##########################################################################
//##########################################################################
