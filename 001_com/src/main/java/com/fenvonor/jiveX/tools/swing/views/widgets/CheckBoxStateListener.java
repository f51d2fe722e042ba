/*
 * Copies a button's item selection onto its BaseAction's selected3 flag whenever the button's
 * action is a BaseAction. Other actions are ignored, and one shared instance can serve every
 * button.
 */
package com.fenvonor.jiveX.tools.swing.views.widgets;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * Keeps the selection state of a button's {@link BaseAction} in sync with the button.
 */
public class CheckBoxStateListener implements ItemListener {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ItemListener instance = null;

    public void itemStateChanged(final ItemEvent e) {

        AbstractButton btn = (AbstractButton)e.getSource();
        Action action = btn.getAction();
        if (action instanceof BaseAction) {

            int state = e.getStateChange();
            BaseAction baction = (BaseAction)action;
            if (state == ItemEvent.SELECTED) {
                // The flag is written only when it differs from the new state, so a change that is
                // already in step triggers no redundant update.
                if (!baction.isSelected3()) {
                    baction.setSelected3(true);
                }
            } else if (state == ItemEvent.DESELECTED) {
                if (baction.isSelected3()) {
                    baction.setSelected3(false);
                }
            }

        }
    }

    /**
     * singleton
     *
     * @return   member instance of {@link CheckBoxStateListener}
     */
    public static ItemListener getInstance() {
        if (instance == null) {
            instance = new CheckBoxStateListener();
        }

        return instance;

    }

}
