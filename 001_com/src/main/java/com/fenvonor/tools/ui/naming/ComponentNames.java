/*
 * Assigns Swing and AWT component names of the form type prefix plus qualified name, such as
 * "TF_Main.UserName". buildQualifiedName joins the calling thread's current NameStack name with a
 * camel-cased local name, so a caller pushes a NameStack name before naming components under it
 * and pops it afterwards. nameComponent picks the specific namer from the runtime type. ensureName
 * only logs a warning when a component has no name.
 */
package com.fenvonor.tools.ui.naming;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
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
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

public class ComponentNames {
	/**
	 * Receives the warnings from toCamelCase and ensureName.
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.gui.guitest");

	private ComponentNames() {
	}

	public static void nameButton(AbstractButton button, String localName) {
		String prefix;
		// JMenu, JRadioButtonMenuItem and JCheckBoxMenuItem all extend JMenuItem, so they are
		// tested first and plain "Item_" is the last choice. Example: a JCheckBox with local name
		// "cmd_save_file" while NameStack holds "Main" becomes "CheckBtn_Main.SaveFile".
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
		} else {
			prefix = "Btn_";
		}

		button.setName(prefix + buildQualifiedName(localName));
	}

	public static void nameComponent(Component comp, String localName) {
		// The first matching instanceof wins, so the order of these checks decides the prefix; a
		// type not listed gets "Component_".
		if (comp instanceof AbstractButton) {
			nameButton((AbstractButton) comp, localName);
		} else if (comp instanceof JLabel) {
			nameLabel((JLabel) comp, localName);
		} else if (comp instanceof JFileChooser) {
			nameFileChooser((JFileChooser) comp, localName);
		} else if (comp instanceof JComboBox) {
			nameComboBox((JComboBox) comp, localName);
		} else if (comp instanceof JPopupMenu) {
			namePopupMenu((JPopupMenu) comp, localName);
		} else if (comp instanceof JScrollBar) {
			nameScrollBar((JScrollBar) comp, localName);
		} else if (comp instanceof JSlider) {
			nameSlider((JSlider) comp, localName);
		} else if (comp instanceof JSpinner) {
			nameSpinner((JSpinner) comp, localName);
		} else if (comp instanceof JTable) {
			nameTable((JTable) comp, localName);
		} else if (comp instanceof JTree) {
			nameTree((JTree) comp, localName);
		} else if (comp instanceof JProgressBar) {
			nameProgressBar((JProgressBar) comp, localName);
		} else if (comp instanceof JTabbedPane) {
			nameTabbedPane((JTabbedPane) comp, localName);
		} else if (comp instanceof JTextComponent) {
			nameTextComponent((JTextComponent) comp, localName);
		} else if (comp instanceof JList) {
			nameList((JList) comp, localName);
		} else if (comp instanceof Window) {
			nameWindow((Window) comp, localName);
		} else if (comp instanceof JPanel) {
			namePanel((JPanel) comp, localName);
		} else {
			comp.setName("Component_" + buildQualifiedName(localName));
		}
	}

	/**
	 * The local name is kept verbatim in front, and only the suffix is qualified and camel-cased:
	 * ("Ok", "cmd_apply") with an empty NameStack gives "Ok_Apply".
	 */
	public static void nameWithSuffix(JComponent component, String localName, String suffix) {
		component.setName(localName + "_" + buildQualifiedName(suffix));
	}

	public static void nameLabel(JLabel label, String localName) {
		label.setName("Lbl_" + buildQualifiedName(localName));
	}

	public static void namePanel(JPanel panel, String localName) {
		panel.setName("Panel_" + buildQualifiedName(localName));
	}

	public static void nameWindow(Window window, String localName) {
		// Frame and Dialog both extend Window; any other window keeps "Win_".
		String prefix = "Win_";
		if (window instanceof Frame) {
			prefix = "Frm_";
		} else if (window instanceof Dialog) {
			prefix = "Dlg_";
		}
		window.setName(prefix + buildQualifiedName(localName));
	}

	public static void nameFileChooser(JFileChooser comp, String localName) {
		comp.setName("FC_" + buildQualifiedName(localName));
	}

	public static void nameComboBox(JComboBox comp, String localName) {
		comp.setName("Combo_" + buildQualifiedName(localName));
	}

	public static void namePopupMenu(JPopupMenu comp, String localName) {
		comp.setName("Popup_" + buildQualifiedName(localName));
	}

	public static void nameScrollBar(JScrollBar component, String localName) {
		final String newName = "SB_" + buildQualifiedName(localName);
		component.setName(newName);
		// Only direct JButton children are renamed, each with the bar's name plus a count of
		// buttons seen so far, e.g. "SB_Main.Vert0" then "SB_Main.Vert1"; other children keep
		// their names.
		Component[] children = component.getComponents();
		int i = 0;
		for (final Component element : children) {
			if (element instanceof JButton) {
				element.setName(newName + i);
				i++;
			}
		}

	}

	public static void nameSlider(JSlider slider, String localName) {
		slider.setName("SL_" + buildQualifiedName(localName));
	}

	public static void nameSpinner(JSpinner spinner, String localName) {
		spinner.setName("Spin_" + buildQualifiedName(localName));
	}

	public static void nameTable(JTable table, String localName) {
		table.setName("Table_" + buildQualifiedName(localName));
	}

	public static void nameTree(JTree tree, String localName) {
		tree.setName("Tree_" + buildQualifiedName(localName));
	}

	public static void nameProgressBar(JProgressBar component, String localName) {
		component.setName("Progress_" + buildQualifiedName(localName));
	}

	/**
	 * nameComponent never calls this, so a tab's content has to be passed here explicitly.
	 */
	public static void nameTab(JComponent comp, String localName) {
		comp.setName("Tab_" + buildQualifiedName(localName));
	}

	public static void nameTabbedPane(JTabbedPane tp, String localName) {
		tp.setName("TP_" + buildQualifiedName(localName));
	}

	public static void nameTextComponent(JTextComponent comp, String localName) {
		String prefix = "JText_";
		// Subclasses share their parent's prefix, so a JPasswordField gets "TF_" and a JTextPane
		// gets "TED_".
		if (comp instanceof JTextField) {
			prefix = "TF_";
		} else if (comp instanceof JTextArea) {
			prefix = "TA_";
		} else if (comp instanceof JEditorPane) {
			prefix = "TED_";
		}

		comp.setName(prefix + buildQualifiedName(localName));
	}

	public static void nameList(JList list, String localName) {
		list.setName("List_" + buildQualifiedName(localName));
	}

	public static void nameMenuItem(JMenuItem item, String localName) {
		nameButton(item, localName);
	}

	public static String buildQualifiedName(String localName) {
		String currentName = NameStack.currentName();
		String qualifiedName;
		// The dot is added only for a non-empty stack name; currentName returns an empty string
		// when the thread has no frames, so the local name then stands alone.
		if (currentName != null && currentName.length() != 0) {
			qualifiedName = currentName + ".";
		} else {
			qualifiedName = "";
		}

		// A null local name comes back from toCamelCase as null and is appended as the text
		// "null".
		qualifiedName += toCamelCase(localName);

		return qualifiedName;
	}

	private static String toCamelCase(String localName) {
		// A null name is reported as a warning with a stack trace, built only when warnings are
		// enabled, instead of throwing.
		if (localName == null) {
			if (logger.warnIsEnabled()) {
				Exception ex = new IllegalArgumentException("null value for localname");
				ex.fillInStackTrace();
				logger.warn(ex, ex);
			}
			return null;
		}

		// Without '_' or '.' the name is returned exactly as given, case included, so "fileList"
		// stays "fileList".
		if (localName.indexOf('_') == -1 && localName.indexOf('.') == -1) {
			// name seems already converted to camelcase
			// give back this name unchanged.
			return localName;
		}

		// Lower-casing first means "FILE_LIST" and "file_list" both become "FileList", and "CMD_"
		// is stripped like "cmd_".
		String l = localName.toLowerCase();
		// remove cmd_ prefix
		if (l.startsWith("cmd_")) {
			l = l.substring(4);
		}

		StringBuilder sb = new StringBuilder(l.length());
		// Dots also act as separators and are dropped, so "main.list" becomes "MainList"; repeated
		// delimiters yield no empty tokens.
		StringTokenizer st = new StringTokenizer(l, "_.", false);

		while (st.hasMoreTokens()) {
			// upper case the first character
			String t = st.nextToken();
			if (t != null && t.length() != 0) {
				sb.append(Character.toUpperCase(t.charAt(0)));
				sb.append(t.substring(1));
			}
		}
		String after = sb.toString();

		return after;
	}

	public static void ensureName(Component comp, String msgPrefix) {
		// Setting the system property ensureComponentName.disabled to "true" turns the check off;
		// the property is read on every call.
		final boolean disabled = Boolean.getBoolean("ensureComponentName.disabled");
		if (disabled) {
			return;
		}

		if (comp == null) {
			return;
		}

		String name = comp.getName();
		// An unnamed component is only reported, with msgPrefix as the message, and the method
		// returns normally.
		if (name == null) {
			Exception ex = new IllegalArgumentException(msgPrefix);
			ex.fillInStackTrace();
			logger.warn(ex, ex);
		}
	}
}
