package com.fenvonor.jiveX.tools.swing.views.widgets;

import com.fenvonor.jiveX.tools.swing.views.TristateCheckBox;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Helper for adding action listeners to check boxes.
 */
public class CheckBoxListeners {

    private CheckBoxListeners(){
        // helper only
    }
    
    /**
     * add a listener to checkbox. If checkbox is a tristate, ensure that listener is added before
     * 'tristates own actionlistener'
     *
     * @param checkBox  the check box, may be null
     * @param listener  the listener to add
     */
    public static void addListener(JCheckBox checkBox, ActionListener listener) {
        // A TristateCheckBox is found among its own action listeners by identity. It is removed
        // and re-added so the new listener is registered ahead of it.
        if (checkBox instanceof TristateCheckBox) {
            // insert before tristate 
            
            ActionListener tristateListener = null;
            for (ActionListener baseListener : checkBox.getActionListeners()) {
                if (baseListener == checkBox) {
                    tristateListener = baseListener;
                }
            }
            
            if (tristateListener != null) {
                checkBox.removeActionListener(tristateListener);
                checkBox.addActionListener(listener);
                checkBox.addActionListener(tristateListener);
            } else {
                // Without a self-registered listener, this is a plain add.
                checkBox.addActionListener(listener);
            }
        } else if (checkBox != null) {
            checkBox.addActionListener(listener);
        }
    }
    
    
}
