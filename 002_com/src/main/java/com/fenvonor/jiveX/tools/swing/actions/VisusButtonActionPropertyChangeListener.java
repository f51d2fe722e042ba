/*
 * Copies property changes from a Swing Action onto the AbstractButton that getTarget returns, with
 * one branch per property name; names it does not recognise are ignored. Events that arrive off
 * the event dispatch thread are posted again with SwingUtilities.invokeLater, so the button is
 * only changed on that thread. If getTarget returns null, the listener removes itself from the
 * action that sent the event.
 */
package com.fenvonor.jiveX.tools.swing.actions;

import com.fenvonor.jiveX.tools.swing.views.util.ButtonConfigurator;
import com.fenvonor.tools.swing.models.VisusAbstractActionPropertyChangeListener;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Action listener which bind the config of a VisusAction to an javax.swing.AbstractButton<BR>
 * <BR>
 */
public class VisusButtonActionPropertyChangeListener extends VisusAbstractActionPropertyChangeListener
        implements VisusViewsPropertyNames {

    /**
     * Log category used to report accelerator values of an unsupported type.
     */
    Logger logger = LoggerFactory.getInstance("jx.gui.action");

    public VisusButtonActionPropertyChangeListener(AbstractButton buttonItem, Action action) {
        super(buttonItem, action);
    }

    /** Event listener delegate method. Here the property change is handled */
    @Override
    public void propertyChange(final PropertyChangeEvent e) {
        String propertyName = e.getPropertyName();
        AbstractButton button = (AbstractButton) getTarget();
        // A null target means the button is gone, so the listener detaches itself from the event's
        // source action and changes nothing.
        if (button == null) {
            /*
             * no target button anymore: unregister this listener from the action
             */
            Action action = (Action) e.getSource();
            action.removePropertyChangeListener(this);
        } else {
            // Swing components must be changed on the event dispatch thread; on any other thread
            // the else branch reposts the same event.
            if (SwingUtilities.isEventDispatchThread()) {
                if (propertyName.equals(Action.NAME)) {
                    String text = (String) e.getNewValue();
                    // Any non-null "notext" client property keeps the button's text as it is, even
                    // when the action's name changes.
                    if (button.getClientProperty("notext") == null) {
                        button.setText(text);
                    }
                } else if (propertyName.equals(Action.SHORT_DESCRIPTION)) {
                    ButtonConfigurator.setToolTipText(button, (Action) e.getSource());
                } else if (propertyName.equals("enabled")) {
                    Boolean enabledState = (Boolean) e.getNewValue();
                    button.setEnabled(enabledState.booleanValue());
                } else if (propertyName.equals(Action.SMALL_ICON)) {
                    Icon icon = (Icon) e.getNewValue();
                    button.setIcon(icon);
                } else if (propertyName.equals(VISIBILITY_PROPERTY)) {
                    // Converting through toString accepts both a Boolean and a String value; for
                    // example, "TRUE" gives true and "yes" gives false.
                    Boolean visibleState = Boolean.valueOf(e.getNewValue().toString());
                    button.setVisible(visibleState.booleanValue());
                } else if (propertyName.equals(Action.ACCELERATOR_KEY)) {
                    // Only plain menu items get an accelerator, because JMenu is a JMenuItem
                    // subclass whose setAccelerator throws an Error.
                    if (button instanceof JMenuItem && !(button instanceof JMenu)) {
                        Object value = e.getNewValue();
                        // The keystroke stays null when the value is null or of an unsupported
                        // type, so the accelerator is cleared in those cases.
                        KeyStroke keyStroke = null;
                        if (value instanceof String) {
                            // The String is parsed with KeyStroke.getKeyStroke, for example
                            // "control S"; text that cannot be parsed also gives null.
                            keyStroke = javax.swing.KeyStroke.getKeyStroke((String) value);
                        } else if (value instanceof KeyStroke) { 
                            keyStroke = (KeyStroke) value;
                        } else if(value != null) {
                            logger.error("unsupported class for keystroke:" + value.getClass());
                        }
                        ((JMenuItem) button).setAccelerator(keyStroke);
                        // The tooltip is rebuilt from the action once the accelerator has changed.
                        ButtonConfigurator.setToolTipText(button, (Action) e.getSource());
                        button.revalidate();
                    }
                } else if (propertyName.equals(Action.MNEMONIC_KEY)) {
                    Integer mnemonic = (Integer) e.getNewValue();
                    button.setMnemonic(mnemonic.intValue());
                } else if (propertyName.equals(SELECTED_ICON)) {
                    Icon icon = (Icon) e.getNewValue();
                    button.setSelectedIcon(icon);
                } else if (propertyName.equals(SELECTED_KEY)) {
                    boolean selected = (Boolean) e.getNewValue();
                    button.setSelected(selected);
                }

            } else {
                // The reposted call runs the whole method again, so the null-target check and the
                // thread check are repeated on the dispatch thread.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        propertyChange(e);
                    }

                });
            }
        }
    }
}
