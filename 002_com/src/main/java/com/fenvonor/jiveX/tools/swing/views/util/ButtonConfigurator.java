/*
 * Copies an Action's properties onto an AbstractButton: name, visibility, text, icons, enabled
 * state, mnemonic, tooltip, selection and, for plain menu items, the accelerator. A null action
 * resets the button to disabled defaults instead. setToolTipText is public and is also the tooltip
 * step of configurePropertiesFromAction. It combines the short description with the accelerator
 * text for buttons that are not menu items. Any exception while copying is wrapped in a
 * RuntimeException that names the property being processed.
 */
package com.fenvonor.jiveX.tools.swing.views.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class ButtonConfigurator {
    private static Logger logger = LoggerFactory.getInstance("jx.gui.general.buttonconfig");

    public static void configurePropertiesFromAction(
            AbstractButton button,
            Action action) {
        // Without an action there is nothing to copy, so the button gets neutral defaults and is
        // disabled.
        if (action == null) {
            setDefaultProperties(button);
            return;
        }

        // Name holen für Debugzwecke
        String localName = (String) action.getValue(Action.ACTION_COMMAND_KEY);
        // The command key serves as both the test id and the component name, and further down it
        // becomes the fallback text of an empty menu item.
        GuiTestID.setButtonID(button, localName);

        // Den namen ueberschreiben wir auf jedenfall mit einem debug-mode technischen name.
        button.setName(localName);

        // Each step assigns propertyName before it reads its value, so the catch block can report
        // which property failed.
        String propertyName = "";
        try {

            //Set the button's visibility
            propertyName = "visible";
            Object value = action.getValue(propertyName);
            // A missing "visible" value means visible; a String value goes through getBoolean, so
            // only "true" (any case) counts as true.
            if (value != null) {
                boolean isVisible = getBoolean(value);
                if (isVisible != button.isVisible()) {
                    button.setVisible(isVisible);
                }
            } else {
                button.setVisible(true);
            }

            // hideActionText is read from the button's client properties, not from the action, and
            // it suppresses both the text and the mnemonic.
            propertyName = "hideActionText";
            value = button.getClientProperty(propertyName);
            boolean hideActionText = (value != null && getBoolean(value));

            //The button's text
            propertyName = Action.NAME;
            value = action.getValue(propertyName);
            // Any non-null "notext" client property suppresses the text, whatever its value.
            if (value != null && !hideActionText && button.getClientProperty("notext") == null) {
                button.setText((String) value);
            } else {
                button.setText(null);
            }

            //Set the button's icon
            propertyName = Action.SMALL_ICON;

            // primary is smallicon
            value = action.getValue(propertyName);
            // SMALL_ICON wins; LARGE_ICON_KEY is only the fallback, and a non-Icon value there is
            // cast directly and ends in the RuntimeException below.
            if (value instanceof Icon) {
                button.setIcon((Icon) value);

                // than we check if there is a xl-icon defined
            } else if (action.getValue(Action.LARGE_ICON_KEY) != null) {
                Icon icon = (Icon) action.getValue(Action.LARGE_ICON_KEY);
                button.setIcon(icon);

                // if no, we simply put down a null
            } else {
                button.setIcon(null);
            }

            //Set the button's selected icon
            propertyName = "SelectedIcon";
            value = action.getValue(propertyName);
            // Selected and pressed icons are only set when the action supplies one; otherwise the
            // button keeps the icon it already had.
            if (value instanceof Icon) {
                button.setSelectedIcon((Icon) value);
            }

            //Set the button's pressed icon
            propertyName = "PressedIcon";
            value = action.getValue(propertyName);
            if (value instanceof Icon) {
                button.setPressedIcon((Icon) value);
            }

            //Set the button's enabled state
            boolean isEnabled = action.isEnabled();
            // The setter is only called when the state actually differs.
            if (button.isEnabled() != isEnabled) {
                button.setEnabled(isEnabled);
            }

            // Mnemonic
            propertyName = Action.MNEMONIC_KEY;
            value = action.getValue(propertyName);
            // The mnemonic may be an Integer key code or a decimal String, e.g. "83" gives 83. A
            // non-numeric String fails in parseInt, and other types leave the current mnemonic
            // unchanged.
            if (value != null && !hideActionText) {
                if (value instanceof Integer) {
                    int mvalue = ((Integer) value).intValue();
                    button.setMnemonic(mvalue);
                } else if (value instanceof String) {
                    button.setMnemonic(Integer.parseInt((String) value));
                }
            } else {
                // if there is no mnemonic in the value, we simply set mnemonic to 0.
                button.setMnemonic(0);
            }

            //Set the button's short description
            propertyName = Action.SHORT_DESCRIPTION;
            // propertyName is switched to SHORT_DESCRIPTION so a failure inside setToolTipText is
            // reported under that name.
            setToolTipText(button, action);

            //Set the button's selected state
            if (button instanceof JToggleButton ||
                    button instanceof JCheckBoxMenuItem ||
                    button instanceof JRadioButtonMenuItem) {

                // Only selectable button types take SELECTED_KEY; a missing value clears the
                // selection.
                propertyName = Action.SELECTED_KEY;
                value = action.getValue(propertyName);
                if (value != null) {
                    boolean isSelected = getBoolean(value);
                    if (isSelected != button.isSelected()) {
                        button.setSelected(isSelected);
                    }
                } else {
                    button.setSelected(false);
                }
            }

            // Spezialitaet fuer jMenuItems

            if (button instanceof JMenuItem) {
                // A JMenu gets no accelerator, so it is skipped.
                if (button instanceof JMenu) {
                    //ah, this is a JMenu: bad idea: we may present no accelerator on a jMenu
                } else {
                    propertyName = Action.ACCELERATOR_KEY;
                    value = action.getValue(propertyName);
                    JMenuItem menuItem = (JMenuItem) button;
                    if ((value instanceof String) ||
                            (value instanceof KeyStroke)) {
                        KeyStroke keyStroke = null;
                        if (value instanceof String) {
                            // A String is parsed as a KeyStroke description such as "control S";
                            // an unparseable one yields null and clears the accelerator.
                            keyStroke = KeyStroke.getKeyStroke((String) value);
                        } else {
                            keyStroke = (KeyStroke) value;
                        }
                        if (keyStroke == null) {   // removing the old accelerator.
                            menuItem.setAccelerator(null);
                        }
                        else if (!keyStroke.equals(menuItem.getAccelerator())) {
                            menuItem.setAccelerator(keyStroke);
                        }
                    } else {
                        if (value != null) {
                            logger.error("unsupported keystroke class for accelerator:" + value + " class=" + value.getClass() + " action=" + action.getValue(Action.ACTION_COMMAND_KEY));
                        }
                        // Any other value type is logged and the accelerator is cleared.
                        menuItem.setAccelerator(null);
                    }

                    // An item with no text falls back to its component name, the command key set
                    // above.
                    if(menuItem.getText() == null || menuItem.getText().isEmpty()) {
                        // there is no text on the menuItem, use the component name (the action command key).
                        menuItem.setText(menuItem.getName());
                    }
                }
            }
        } catch (Exception e) {
            // The message combines the action's NAME with the failing property, e.g.
            // "Save.MnemonicKey".
            throw new RuntimeException("failed to process property\"" + action.getValue(Action.NAME) + "." + propertyName + "\"", e);
        }
    }

    /**
     * Defaults mirror the empty state of each step in configurePropertiesFromAction, with the
     * button left visible but disabled.
     */
    private static void setDefaultProperties(AbstractButton button) {
        button.setText(null);
        button.setEnabled(false);
        button.setToolTipText(null);
        button.setVisible(true);
        button.setMnemonic(0);
        button.setIcon(null);
        if (button instanceof JToggleButton ||
                button instanceof JCheckBoxMenuItem ||
                button instanceof JRadioButtonMenuItem) {
            button.setSelected(false);
        }
        if (button instanceof JMenuItem) {
            if (button instanceof JMenu) {
            } else {
                JMenuItem menuItem = (JMenuItem) button;
                menuItem.setAccelerator(null);
            }
        }
    }

    /**
     * Builds "description [accelerator]". Menu items get no bracketed part because their
     * accelerator is set directly. An empty result removes the tooltip.
     */
    public static void setToolTipText(AbstractButton button, Action action) {
        String propertyName = Action.SHORT_DESCRIPTION;
        StringBuffer sb = null;
        Object o = action.getValue(propertyName);
        if (o != null) {
            sb = new StringBuffer(64);
            sb.append(o.toString());
        }

        o = action.getValue(Action.ACCELERATOR_KEY);

        // The accelerator is accepted as a String or a KeyStroke, parsed the same way as for menu
        // items.
        if ((o instanceof String || o instanceof KeyStroke) && !(button instanceof JMenuItem)) {
            if (sb == null) {
                sb = new StringBuffer();
            }
            KeyStroke accelerator;
            if (o instanceof String) {
                accelerator = KeyStroke.getKeyStroke(o.toString());
            } else {
                accelerator = (KeyStroke) o;
            }
            if (accelerator != null) {
                // A space separates the description from the bracket only when a description
                // exists.
                if (sb.length() != 0) {
                    sb.append(' ');
                }
                String acceleratorText = "";
                int modifiers = accelerator.getModifiers();
                // Modifier text is followed by the look-and-feel delimiter, defaulting to "+". In
                // an English locale "control S" on a button described "Save" gives "Save
                // [Ctrl+S]".
                if (modifiers > 0) {
                    acceleratorText = KeyEvent.getKeyModifiersText(modifiers);
                    String acceleratorDelimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
                    if (acceleratorDelimiter == null) {
                        acceleratorDelimiter = "+";
                    }
                    acceleratorText += acceleratorDelimiter;
                }
                int keyCode = accelerator.getKeyCode();
                // A key code of 0 marks a typed-character keystroke, so its key char is shown
                // instead.
                if (keyCode != 0) {
                    acceleratorText += KeyEvent.getKeyText(keyCode);
                } else {
                    acceleratorText += accelerator.getKeyChar();
                }
                sb.append('[');
                sb.append(acceleratorText);
                sb.append(']');
            }
        }
        // An empty builder, for example from an accelerator that would not parse, clears the
        // tooltip rather than showing "".
        if (sb != null && sb.length() > 0) {
            button.setToolTipText(sb.toString());
        } else {
            button.setToolTipText(null);
        }
    }


    /**
     * Any value that is not a Boolean is cast to String, so other types throw ClassCastException.
     */
    private static boolean getBoolean(Object o) {
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue();
        } else {
            return Boolean.parseBoolean((String) o);
        }
    }
}
