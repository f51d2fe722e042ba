package com.fenvonor.jiveX.tools.swing.views.util;

import com.fenvonor.jiveX.tools.swing.views.TristateCheckbox;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Diverse nuetzliche Funktionen die mit Tristate-Checkboxen zu tun haben.
 */
public class TristateCheckboxTools {
    /**
     * Static helpers only; no instances.
     */
    private TristateCheckboxTools() {
    }

    /**
     * Ueber diese Methode sollen alle ActionListener gesetzt werden, die etwas mit
     * der Checkbox zu tun haben.<br>
     * <br>
     * Ist die Checkbox eine TristateCheckbox, die selbst als ActionListener registriert ist,
     * so wird sie nach dem neuen Listener erneut registriert, sodass sie in der
     * Listener-Liste hinter dem neuen Listener steht.
     *
     * @param c JCheckBox; bei <i>null</i> passiert nichts.
     * @param l ActionListener, der hinzugefuegt wird.
     */
    public static void addActionListener(JCheckBox c, ActionListener l) {
        if (c instanceof TristateCheckbox) {

            ActionListener theCheckBoxItself = null;        // die TristateCheckbox selbst, falls sie als ActionListener registriert ist
            ActionListener[] existingListeners = c.getActionListeners();
            for (ActionListener listener : existingListeners) {
                // Identity check: only the checkbox itself, not an equal listener, is moved.
                if (listener == c) {
                    theCheckBoxItself = listener;
                }
            }

            // Removing and re-adding the checkbox keeps it as the most recently added listener,
            // behind the new one.
            if (theCheckBoxItself != null) {                    // Checkbox entfernen, neuen Listener anhaengen und Checkbox wieder dahinter setzen
                c.removeActionListener(theCheckBoxItself);
                c.addActionListener(l);
                c.addActionListener(theCheckBoxItself);
            } else {
                c.addActionListener(l);
            }
        } else if (c != null) {
            // For a null checkbox nothing happens.
            c.addActionListener(l);
        }
    }
}
