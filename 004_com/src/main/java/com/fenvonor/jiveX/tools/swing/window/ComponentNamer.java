package com.fenvonor.jiveX.tools.swing.window;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

/**
 * The ComponentNamer supports a consistent naming scheme for
 * components. An appropriate prefix will be chosen based on the
 * component type and put in front of the name qualified by the
 * current NameScope.
 */
public class ComponentNamer {

    private static Logger LOG = LoggerFactory.getInstance("jx.gui.guitest");

    /**
     * Sets the component name according to the rules defined in
     * this class and the current NameScope.
     *
     * @param button the component to be named
     * @param localName language neutral local name of that component
     */
    public static void setButtonName(AbstractButton button, String localName) {
        // Subclasses are tested before their parents: JMenu, JRadioButtonMenuItem and
        // JCheckBoxMenuItem extend JMenuItem, and JRadioButton and JCheckBox extend JToggleButton.
        // Plain buttons keep Btn_.
        String prefix = "Btn_";
        if (button instanceof JMenuItem) {
            if (button instanceof JMenu) {
                prefix = "Menu_";
            } else if (button instanceof JRadioButtonMenuItem) {
                prefix = "RadioItem_";
            } else if (button instanceof JCheckBoxMenuItem) {
                prefix = "CheckItem_";
            } else {
                prefix = "Item_";
            }
        } else if (button instanceof JToggleButton) {
            if (button instanceof JRadioButton) {
                prefix = "RadioBtn_";
            } else if (button instanceof JCheckBox) {
                prefix = "CheckBtn_";
            } else {
                prefix = "ToggleBtn_";
            }
        }
        // Example: a JCheckBox named FILE_OPEN in scope Viewer becomes CheckBtn_Viewer.FileOpen.
        button.setName(prefix + qualify(localName));
    }

    /**
     * Sets component name according to the rules defined in this class
     * and the current NameScope.
     *
     * @param component the component to be named
     * @param localName the language neutral component name
     */
    public static void setComponentName(Component component, String localName) {
        // Each type gets its own prefix through the matching setter. Any other component,
        // including plain panels, becomes Component_ followed by the qualified name.
        if (component instanceof AbstractButton) {
            setButtonName( (AbstractButton) component, localName);
        } else if (component instanceof JLabel) {
            setLabelName( (JLabel) component, localName);
        } else if (component instanceof JFileChooser) {
            setFileChooserName( (JFileChooser) component, localName);
        } else if (component instanceof JComboBox) {
            setComboBoxName( (JComboBox) component, localName);
        } else if (component instanceof JPopupMenu) {
            setPopupMenuName( (JPopupMenu) component, localName);
        } else if (component instanceof JScrollBar) {
            setScrollBarName( (JScrollBar) component, localName);
        } else if (component instanceof JSlider) {
            setSliderName( (JSlider) component, localName);
        } else if (component instanceof JTable) {
            setTableName( (JTable) component, localName);
        } else if (component instanceof JTree) {
            setTreeName( (JTree) component, localName);
        } else if (component instanceof JProgressBar) {
            setProgressBarName( (JProgressBar) component, localName);
        } else if (component instanceof JTabbedPane) {
            setTabbedPaneName( (JTabbedPane) component, localName);
        } else if (component instanceof JTextComponent) {
            setTextComponentName( (JTextComponent) component, localName);
        } else if (component instanceof JList) {
            setListName( (JList) component, localName);
        } else if (component instanceof Window) {
            setWindowName( (Window) component, localName);
        } else {
            component.setName("Component_" + qualify(localName));
        }
    }

    /**
     * Sets the component name according to the passed prefix and the current
     * NameScope.
     *
     * @param component JComponent
     * @param prefix name prefix
     * @param localName localname
     */
    public static void setPrefixedName(JComponent component, String prefix, String localName) {
        // The underscore is added here, so pass the prefix without it: prefix Pnl gives Pnl_
        // followed by the qualified name.
        component.setName(prefix + "_" + qualify(localName));
    }

    /**
     * Same as label.setName("Lbl_"+qualify(localName));
     */
    public static void setLabelName(JLabel label, String localName) {
        label.setName("Lbl_" + qualify(localName));
    }

    /**
     * Sets the window name with the prefix "Frm_" for frames, "Dlg_" for
     * dialogs and "Win_" otherwise.
     */
    public static void setWindowName(Window window, String localName) {
        // JFrame and JDialog get Frm_ and Dlg_ through their AWT parents; other windows, such as
        // JWindow, get Win_.
        String prefix = "Win_";
        if (window instanceof Frame) {
            prefix = "Frm_";
        } else if (window instanceof Dialog) {
            prefix = "Dlg_";
        }
        window.setName(prefix + qualify(localName));
    }

    /**
     * Same as fileChooser.setName("FC_"+qualify(localName));
     */
    public static void setFileChooserName(JFileChooser fileChooser, String localName) {
        fileChooser.setName("FC_" + qualify(localName));
    }

    /**
     * Same as comboBox.setName("Combo_"+qualify(localName));
     */
    public static void setComboBoxName(JComboBox comboBox, String localName) {
        comboBox.setName("Combo_" + qualify(localName));
    }

    /**
     * Same as menu.setName("Popup_"+qualify(localName));
     */
    public static void setPopupMenuName(JPopupMenu menu, String localName) {
        menu.setName("Popup_" + qualify(localName));
    }

    /**
     * Same as scroller.setName("SB_"+qualify(localName));
     */
    public static void setScrollBarName(JScrollBar scroller, String localName) {
        scroller.setName("SB_" + qualify(localName));
    }

    /**
     * Same as slider.setName("SL_"+qualify(localName));
     */
    public static void setSliderName(JSlider slider, String localName) {
        slider.setName("SL_" + qualify(localName));
    }

    /**
     * Same as table.setName("Table_"+qualify(localName));
     */
    public static void setTableName(JTable table, String localName) {
        table.setName("Table_" + qualify(localName));
    }

    /**
     * Same as tree.setName("Tree_"+qualify(localName));
     */
    public static void setTreeName(JTree tree, String localName) {
        tree.setName("Tree_" + qualify(localName));
    }

    /**
     * Same as progressBar.setName("Progress_"+qualify(localName));
     */
    public static void setProgressBarName(JProgressBar progressBar, String localName) {
        progressBar.setName("Progress_" + qualify(localName));
    }

    /**
     * Same as component.setName("Tab_"+qualify(localName));
     *
     * @param component JComponent
     */
    public static void setTabName(JComponent component, String localName) {
        component.setName("Tab_" + qualify(localName));
    }

    /**
     * Same as tabPane.setName("TP_"+qualify(localName));
     *
     * @param tabPane JTabbedPane
     */
    public static void setTabbedPaneName(JTabbedPane tabPane, String localName) {
        tabPane.setName("TP_" + qualify(localName));
    }

    /**
     * Sets the name with the prefix "TF_" for text fields, "TA_" for text
     * areas, "TED_" for editor panes and "JText_" otherwise.
     *
     * @param component JComponent
     * @param localName String
     */
    public static void setTextComponentName(JTextComponent component, String localName) {
        String prefix="JText_";
        // JPasswordField and JFormattedTextField extend JTextField and get TF_; JTextPane extends
        // JEditorPane and gets TED_.
        if (component instanceof JTextField) {
            prefix = "TF_";
        } else if (component instanceof JTextArea) {
            prefix = "TA_";
        } else if (component instanceof JEditorPane) {
            prefix = "TED_";
        }
        component.setName(prefix + qualify(localName));
    }

    /**
     * Same as list.setName("List_"+qualify(localName));
     *
     * @param list JList
     * @param localName String
     */
    public static void setListName(JList list, String localName) {
        list.setName("List_" + qualify(localName));
    }

    /**
     * Same as setButtonName(menuItem, localName);
     */
    public static void setMenuItemName(JMenuItem menuItem, String localName) {
        setButtonName( (AbstractButton) menuItem, localName);
    }

    /**
     * Access method for current fully qualified scope of passed name.
     *
     * @param localName name within current scope to be qualified
     * @return string current qualified name within the scope
     */
    public static String qualify(String localName) {
        // Only a non-empty scope adds a dot: scope Viewer and OK_BUTTON give Viewer.OkButton,
        // while an empty scope gives OkButton. For a null name, the result ends in the text null.
        String qualified = NameScope.currentScope();
        if (qualified.length() != 0) {
            qualified = qualified + ".";
        }
        return qualified + toCamelCase(localName);
    }

    /**
     * Converts separated names to camel case. Names without an underscore or dot are returned
     * unchanged, case included; null yields null.
     */
    private static String toCamelCase(String localName) {
        if (localName == null) {
            // The exception is only built when a warning would be logged. It is logged, never
            // thrown, so callers still get null.
            if (!LOG.warnIsEnabled()) {
                return null;
            }
            IllegalArgumentException ior = new IllegalArgumentException("null value for localname");
            ior.fillInStackTrace();
            LOG.warn(ior, ior);
            return null;
        } else if (localName.indexOf('_') == -1 && localName.indexOf('.') == -1) {
            return localName;
        }

        // Lowercases first so each token keeps only its initial capital, and drops a leading cmd_
        // prefix. Example: CMD_FILE.OPEN_RECENT becomes FileOpenRecent.
        String simplifiedString = localName.toLowerCase();
        if (simplifiedString.startsWith("cmd_")) {
            simplifiedString = simplifiedString.substring(4);
        }
        StringBuffer sb = new StringBuffer(simplifiedString.length());

        // Underscore and dot both split, and runs of separators produce no empty tokens, so a__b
        // gives AB.
        StringTokenizer stok = new StringTokenizer(simplifiedString, "_.", false);
        while (stok.hasMoreTokens()) {
            String s = stok.nextToken();
            if (s != null && s.length() != 0) {
                sb.append(Character.toUpperCase(s.charAt(0)));
                sb.append(s.substring(1));
            }
        }
        return sb.toString();
    }

    /**
     * Logs a warning with stack trace if the component has no name yet.
     * Skipped if the system property ensureComponentName.disabled is true.
     *
     * @param component component to be validated
     * @param locName localname of that component
     */
    public static void ensureName(Component component, String locName) {
        // Boolean.getBoolean is true only when the property is set to true, ignoring case; a null
        // component is skipped silently.
        if (Boolean.getBoolean("ensureComponentName.disabled")
            || component == null) {
            return;
        }
        if (component.getName() != null) {
            // someone has set a component name
            return;
        }
        // The exception is only logged, never thrown. It carries locName as its message and a
        // stack trace showing the call path to ensureName.
        IllegalArgumentException ior = new IllegalArgumentException(locName);
        ior.fillInStackTrace();
        LOG.warn(ior, ior);
    }

    public static void assignName(Component component, String localName) {
        setComponentName(component, localName);
    }
}
