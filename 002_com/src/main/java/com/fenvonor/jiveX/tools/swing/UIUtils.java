package com.fenvonor.jiveX.tools.swing;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Utility class for getting e.g. JFrame references for common S/W components.
 * 
 */
public class UIUtils {
	/**
	 * Constructor
	 */
	private UIUtils() {
		//simply a static utility class
	}
	
	/**
	 * Gets the JFrame for any component by searching the ancestors until a JFrame
	 * object is encountered
	 * 
	 * @param component The component to use as the anchor for the frame search.
	 * @return The parent frame of the component or null of no frame is found.
	 */
	public static JFrame getJFrame (Container component) {
		if (component != null) {
			// getAncestorOfClass starts at the parent, so the component itself never matches. A
			// JFrame passed in returns its enclosing JFrame or null.
			return (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, component);
		} else {
			return null;
		}
	}

	/**
	 * Gets the Frame for any component by searching the ancestors until a Frame
	 * object is encountered
	 * 
	 * @param component The component to use as the anchor for the frame search.
	 * @return The parent frame of the component or null of no frame is found.
	 */
	public static final Frame getFrame(Component component) {
		if (component != null) {
			// Any Frame subclass matches, including JFrame. The component itself is not checked.
			return (Frame) SwingUtilities.getAncestorOfClass(Frame.class,
					component);
		} else {
			return null;
		}
	}
	
	/**
	 * Gets the Dialog for any component by searching the ancestors until a Dialog
	 * object is encountered
	 * 
	 * @param component The component to use as the anchor for the dialog search.
	 * @return The parent dialog of the component or null of no dialog is found.
	 */
	public static Dialog getDialog(Component component) {
		if (component != null) {
			// A JDialog is a Dialog, so it is found as well. The component itself is not checked.
			return (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, component);
		} else {
			return null;
		}
	}
	
	/**
	 * Gets the Window for any component by searching the ancestors until a Window
	 * object is encountered
	 * 
	 * @param component The component to use as the anchor for the window search
	 * @return The parent Window of the Component or null if the component is null
	 */
	public static Window getWindow(Component component) {
		if (component != null) {
			// Returns the nearest enclosing Window of any kind, frame or dialog alike. Returns
			// null when the component has no window ancestor.
			return SwingUtilities.getWindowAncestor(component);
		} else {
			return null;
		}
	}

	/**
	 * Wraps panels into another panel in order to add insets around the
	 * original panel.
	 * 
	 * @param panel 
	 * @return the wrapped panel
	 */
	public static final VisusJPanel addInsets(JComponent panel) {
		VisusJPanel panSpacer = new VisusJPanel(new CezanneGridBagLayout());

		// Weight 1 with BOTH fill lets the wrapped panel take all the space in the spacer, leaving
		// 12 px on every side.
		GridBagConstraints cons = new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(12, 12, 12, 12), 0, 0);

		panSpacer.add(panel, cons);

		return panSpacer;
	}

	/**
	 * Create a panel with a label and a horizontal line behind.
	 * 
	 * @param label
	 *            The label for use in the titled separator.
	 * @return A panel with a label and a horizontal line behind.
	 */
	public static final VisusJPanel createTitledSeperator(JLabel label) {

		VisusJPanel panel = new VisusJPanel(new CezanneGridBagLayout());
		JSeparator separator = new JSeparator();
		GridBagConstraints constraints;
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 0;
		constraints.gridx = 0;
		// The label keeps its natural size in column 0.
		panel.add(label, constraints);

		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridy = 0;
		constraints.gridx = 1;
		// The separator takes all extra width, so the line runs from the label to the right edge.
		constraints.weightx = 1.0;
		// Links the label to the separator as its labelled component.
		label.setLabelFor(separator);
		panel.add(separator, constraints);
		return panel;
	}

	/**
	 * Attempt to call dispose on a dialog to prevent memory leaks.
	 * 
	 * @param dialog
	 *            The dialog to dispose.
	 */
	public static final void disposeDialog(JDialog dialog) {
		if (dialog != null) {
			dialog.dispose();
		}
	}

	/**
	 * Utility method to set the necessary styles and bounds for an
	 * input field for a FenvoNor application.
	 */
	public static void setVisusInputFieldStyle(JLabel label, JComponent component) {
		label.setLabelFor(component);
		// Resolves to the JComponent overload, so the label gets the same input-field style as the
		// component.
		setVisusInputFieldStyle(label);
		setVisusInputFieldStyle(component);
	}

	/**
	 * Utility method to set the necessary styles and bounds for an
	 * input field for a FenvoNor application.
	 * Note that the layout manager must appropriate set the height
	 * of the item after this method is called.
	 */
	public static void setVisusInputFieldStyle(JComponent component) {
		VisusLafControl.get().setStyle(component, ":visuslaf:VisusInputField");
	}
	
	/**
	 * @return the font specification for e.g. JLabel objects
	 */
	public static Font getLabelFont() {
		// Falls back to a fresh JLabel's font when the look and feel defines no Label.font.
		Font font = UIManager.getDefaults().getFont("Label.font");
		if (font == null) {
			font = (new JLabel()).getFont();
		}
		return font;
	}


	/**
	 * @return the color specified for e.g. JLabel foreground objects
	 */
	public static Color getLabelForeground() {
		Color color = UIManager.getDefaults().getColor("Label.foreground");
		
		if (color == null) {
			// Falls back to a fresh JLabel's foreground when the look and feel defines no
			// Label.foreground.
			color = (new JLabel()).getForeground();
		}
		return color;
	}

}
