/*
 * Static helpers that copy Action changes onto Swing components, plus one item listener that
 * pushes a toggle button's selection back into a BaseAction. The button classes call syncVisible,
 * syncSelected and handleRepaint from actionPropertyChanged, which carries state from the action
 * to the component. attachSelectionListener carries it the other way. Between them, an action and
 * its toggle buttons stay selected together.
 */
package com.fenvonor.jiveX.tools.resources.components;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

class ActionBinder {

    /**
     * One instance is shared by every button passed to attachSelectionListener and is created on
     * the first call.
     */
    private static SelectionListener selectionListener;

    private static class SelectionListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent evt) {
            // The action is read from the event source, so the single shared listener works for
            // any button it is attached to.
            Action action = ((AbstractButton) evt.getSource()).getAction();

            if (action instanceof BaseAction) {
                int state = evt.getStateChange();

                if (state == ItemEvent.SELECTED) {
                    BaseAction baseAction = (BaseAction) action;

                    // The action is written only when its state differs from the button's, so an
                    // update that came from the action is not pushed back to it again.
                    if (!baseAction.isSelected3()) {
                        baseAction.setSelected3(true);
                    }
                }
                else if (state == ItemEvent.DESELECTED) {
                    BaseAction baseAction = (BaseAction) action;

                    if (baseAction.isSelected3()) {
                        baseAction.setSelected3(false);
                    }
                }
            }
        }
    }

    static void syncVisible(final JComponent component, final Action action, final String propertyName) {
        // This matches only when the caller passes the same String instance as this literal, as
        // with a compile-time constant. An equal string built at runtime is ignored.
        if (propertyName == "visible") { //property name is compared by reference
            if (action instanceof BaseAction) {
                component.setVisible(((BaseAction) action).isVisible());
            }
            else { //handle common case of Action, but visible is set as value.
                Object property = action.getValue("visible");

                // A null or non-Boolean value leaves visibility unchanged.
                if (property instanceof Boolean) component.setVisible((Boolean) property);
            }
        }
    }

    static void handleRepaint(final JComponent component, final String propertyName) {
        if (propertyName == "repaint") { //property name is compared by reference
            component.repaint();
        }

    }

    static void syncSelected(final AbstractButton button, final Action action, final String propertyName) {
        if (propertyName == "SwingSelectedKey") {
            Object property = action.getValue("SwingSelectedKey");

            if (property instanceof Boolean) {
                boolean selected = (Boolean) property;
                // The button is touched only when the two states disagree. A null or non-Boolean
                // value is ignored.
                if (selected != button.isSelected()) button.setSelected(selected);
            }
        }
    }

    static void attachSelectionListener(final AbstractButton button) {
        if (selectionListener == null) selectionListener = new SelectionListener();
        button.addItemListener(selectionListener);
    }
}
