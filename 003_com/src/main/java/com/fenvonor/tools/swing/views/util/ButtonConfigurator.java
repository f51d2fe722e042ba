/*
 * Copies an Action's properties onto a Swing button or menu item: name, visibility, text, icons,
 * enabled state, mnemonic, tooltip, selection and accelerator. configurePropertiesFromAction reads
 * the values from the action and writes them to the button, and falls back to setDefaultProperties
 * when the action is null. setToolTipText builds the tooltip from the short description plus a
 * bracketed accelerator. getBoolean accepts both Boolean and String values. An exception while
 * handling a property is rethrown, naming the action and the property being processed at the time.
 */
package com.fenvonor.tools.swing.views.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.ChainedRuntimeException;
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

/**
 * Utility class for configuring JButtons and derived classes from Actions.
 * 
 */

public class ButtonConfigurator
{
    private static Logger logger = LoggerFactory.getInstance("jx.gui.general.buttonconfig");
    
    public static void configurePropertiesFromAction(AbstractButton button, Action action)
    {
        if (action == null) {
            setDefaultProperties(button);
            return;
        }
        
        final String localName = (String) action.getValue(Action.ACTION_COMMAND_KEY);
        GuiTestID.setButtonID(button, localName);
        button.setName(localName);
        
        // Tracks the step in progress; it is reassigned before each property read so the catch
        // block can say which property failed.
        String propertyName = ""; //$NON-NLS-1$
        
        try {
             
            
            propertyName = "visible";
            Object value = action.getValue("visible");
            if (value != null) {
                boolean b = getBoolean(value);
                if (b != button.isVisible()) {
                    button.setVisible(b);
                }
            } else {
                button.setVisible(true);  // <= visible is default
            }

            // hideActionText comes from the button's client property, not from the action; when
            // true it clears both the text and the mnemonic below.
            propertyName = "hideActionText";
            value = button.getClientProperty("hideActionText");
            boolean hideActionText = ((value != null) && getBoolean(value));

            propertyName = Action.NAME;
            value = action.getValue(Action.NAME);
            // The text is cleared when the action has no NAME, when hideActionText is set, or when
            // the button has a "notext" client property with any value.
            if (value == null || hideActionText || button.getClientProperty("notext") != null)
            {
                button.setText(null);
            }
            else {
                button.setText((String) value);
            }

            propertyName = Action.SMALL_ICON;
            value = action.getValue(Action.SMALL_ICON);
            // A missing or non-Icon SMALL_ICON clears the icon, so an icon from an earlier
            // configuration does not remain.
            if (value instanceof Icon) 
            {
                button.setIcon((Icon) value);
            } else {
                button.setIcon(null);
            }

            propertyName = "SelectedIcon";
            value = action.getValue("SelectedIcon");
            // Unlike SMALL_ICON, the selected and pressed icons are only ever set here and are
            // never cleared when the action lacks them.
            if (value instanceof Icon) {
                button.setSelectedIcon((Icon) value);
            }

            propertyName = "PressedIcon";
            value = action.getValue("PressedIcon");
            if (value instanceof Icon) {
                button.setPressedIcon((Icon) value);
            }
  
            boolean enabled = action.isEnabled();
            if (button.isEnabled() != enabled)
                button.setEnabled(enabled);

            
            propertyName = Action.MNEMONIC_KEY;
            value = action.getValue(Action.MNEMONIC_KEY);
            // An Integer is used as the key code directly, and a String is parsed as a decimal
            // number, so "77" gives 77. A non-numeric string throws NumberFormatException, which
            // reaches the catch below. Values of any other type leave the mnemonic unchanged.
            if (value != null && !hideActionText) {
                if (value instanceof Integer) {
                    final int mvalue = ((Integer) value).intValue();
                    button.setMnemonic(mvalue);
                } else if (value instanceof String) {
                    button.setMnemonic(Integer.parseInt((String) value));
                }
            } else {
                button.setMnemonic(0); // <= remove old mnemonic
            }

            propertyName = Action.SHORT_DESCRIPTION;
            setToolTipText(button, action);

            // Selection is synced only for toggle buttons and checkbox or radio menu items; a
            // missing "selected" value means deselected.
            if (button instanceof JToggleButton ||
                button instanceof JCheckBoxMenuItem ||
                button instanceof JRadioButtonMenuItem)
            {
                propertyName = "selected";
                value = action.getValue("selected");
                if (value != null) {
                    boolean selected = getBoolean(value);
                    if (selected != button.isSelected()) {
                        button.setSelected(selected);
                    }
                } else {
                    button.setSelected(false);
                }
            }

            // JMenu is excluded because Swing's JMenu.setAccelerator throws an Error.
            if (button instanceof JMenuItem && !(button instanceof JMenu)) {
                propertyName = Action.ACCELERATOR_KEY;
                value = action.getValue(Action.ACCELERATOR_KEY);
                
                final JMenuItem menuItem = (JMenuItem) button;
                KeyStroke keyStroke = null;
                if (value instanceof String || value instanceof KeyStroke) {
                    if (value instanceof String) {
                        // KeyStroke.getKeyStroke(String) returns null for a string it cannot
                        // parse, which then clears the accelerator.
                        keyStroke = KeyStroke.getKeyStroke((String) value);
                    }  else {
                        keyStroke = (KeyStroke) value;
                    }
                    if (keyStroke == null) {
                        menuItem.setAccelerator(null);
                    } else if (! keyStroke.equals(menuItem.getAccelerator())) {
                        menuItem.setAccelerator(keyStroke);
                    }
                } else {
                    if (value != null) {
                        // A value of any other type is logged and the accelerator cleared, instead
                        // of failing the whole configuration.
                        logger.error("unsupported keystroke class for accelerator:" + value +
                                    " class=" + value.getClass() + " action=" + action.getValue(Action.ACTION_COMMAND_KEY));
                    }
                    menuItem.setAccelerator(null);
                }
            }
        }
        catch (Exception e) 
        {
            // Produces messages such as failed to process property"Open.visible", wrapping the
            // original exception.
            throw new ChainedRuntimeException("failed to process property\"" + action.getValue(Action.NAME) + "." + propertyName + "\"", e);
        } 
    }
    
    /**
     * Puts the button into a visible but disabled state with no text, tooltip, mnemonic, icon,
     * selection or accelerator; the name and the selected and pressed icons are left untouched.
     */
    private static void setDefaultProperties(AbstractButton button)
    {
        button.setText(null);
        button.setEnabled(false);
        button.setToolTipText(null);
        button.setVisible(true);
        button.setMnemonic(0);
        button.setIcon(null);

        if ((button instanceof JToggleButton) ||
            (button instanceof JCheckBoxMenuItem) ||
            (button instanceof JRadioButtonMenuItem))
        {
            button.setSelected(false);
        }

        if (button instanceof JMenuItem && !(button instanceof JMenu)) {
            ((JMenuItem)button).setAccelerator(null);
        }
    }
    
    /**
     * Public so callers can refresh just the tooltip. For example, description "Save" with
     * accelerator "ctrl S" on a JButton gives "Save [Ctrl+S]" under the default delimiter.
     */
    public static void setToolTipText(AbstractButton button, Action action)
    {
        final String propertyName = Action.SHORT_DESCRIPTION;
        StringBuffer sb = null;
        Object o = action.getValue(propertyName);
        
        if (o != null) {
            sb = new StringBuffer(64);
            sb.append(o.toString());
        }
        
        o = action.getValue(Action.ACCELERATOR_KEY);
        
        // Menu items are skipped here because the accelerator was already applied to them above.
        if ((o instanceof String || o instanceof KeyStroke) && ! (button instanceof JMenuItem)) {
            KeyStroke accelerator;
            if (sb == null)
                sb = new StringBuffer();
        
            if (o instanceof String) {
                accelerator = KeyStroke.getKeyStroke(o.toString());
            } else {
                accelerator = (KeyStroke)o;
            }
            
            if (accelerator != null) {
                if (sb.length() != 0) {
                    sb.append(' ');
                }
                String acceleratorText = "";
                int modifiers = accelerator.getModifiers();
                // When no modifier bits are set, the text is just the key, for example "[F5]".
                if (modifiers > 0) {
                    acceleratorText = KeyEvent.getKeyModifiersText(modifiers);
                    // The delimiter comes from the current look and feel and falls back to "+"
                    // when it defines none.
                    String acceleratorDelimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
                    if (acceleratorDelimiter == null) {
                        acceleratorDelimiter = "+";
                    }
                    acceleratorText += acceleratorDelimiter;
                }

                int keyCode = accelerator.getKeyCode();
                // Typed-character keystrokes have key code 0, so the character itself is shown
                // instead of a key name.
                if (keyCode != 0) {
                    acceleratorText += KeyEvent.getKeyText(keyCode);
                } else {
                    acceleratorText += accelerator.getKeyChar();
                }

                sb.append('['); sb.append(acceleratorText); sb.append(']');
            }
        }
        
        // An empty buffer, for example an empty description and no accelerator, clears the tooltip
        // instead of showing an empty one.
        if (sb != null && sb.length() > 0) {
            button.setToolTipText(sb.toString());
        } else {
            button.setToolTipText(null);
        }
    }
 
    /**
     * A value that is neither Boolean nor String throws ClassCastException, which the caller's
     * catch turns into a ChainedRuntimeException. A String counts as true only if it equals
     * "true", ignoring case.
     */
    private static boolean getBoolean(Object o) 
    {
        if (o instanceof Boolean)
            return ((Boolean)o).booleanValue();
        else
            return Boolean.parseBoolean((String)o);
    }
}
