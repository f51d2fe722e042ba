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

public class SwingUtil {
	private SwingUtil() { }

    /**
     * These ancestor lookups return null for a null component instead of throwing.
     */
    public static JFrame getParentFrame(Container component)
    {
        if (component != null)
        {
            // Finds only a JFrame. A component inside a dialog, or not yet added to a window,
            // yields null.
            return (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, component);
        }
        else
        {
            return null;
        }
    }

    public static final Frame getComponentFrame(Component compoent)
	{
		if (compoent != null) {
			// Unlike getParentFrame, this also matches plain AWT frames.
			return (Frame) SwingUtilities.getAncestorOfClass(Frame.class,
					compoent);
		} else {
			return null;
		}
	}

	public static Dialog getAncestorDialog(Component component)
	{
	    if (component != null)
	    {
	        return (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, component);
	    }
	    else
	    {
	        return null;
	    }
	}

	/**
	 * finds the window containing the given component. The result is
	 * null if the component is null or has no window ancestor.
	 */
    public static Window getWindowAncestor(Component component)
    {
        if (component != null)
        {
            return SwingUtilities.getWindowAncestor(component);
        }
        else
        {
            return null;
        }
    }

    /**
	 * Wrap the given component in a panel with predefined padding.
	 *
	 * @param component
	 *            the component to wrap in inside the panels padding
	 */
	public final static DirtyAwarePanel wrapInPanel(JComponent component)
	{
		DirtyAwarePanel paddingPanel = new DirtyAwarePanel(
				new CezanneGridBagLayout());

		// Uses a 12-pixel inset on every side. Weights 1/1 with BOTH fill give the component all
		// the remaining space.
		paddingPanel.add(component, new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(12, 12, 12, 12), 0, 0));
		return paddingPanel;
	}

	/**
	 * Generate a panel containing a joined label and separator
	 *
	 *
	 * @param label
	 *            JLabel the label
	 * @return JPanel the panel containing both label and separator
	 */
	public final static DirtyAwarePanel labelWithSeparator(JLabel label)
	{
		DirtyAwarePanel capsulingPanel = new DirtyAwarePanel(
				new CezanneGridBagLayout());
		JSeparator separator = new JSeparator();
		GridBagConstraints c;

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.gridx = 0;
		// The label stays at its natural size in column 0.
		capsulingPanel.add(label, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 1;
		// weightx 1 with HORIZONTAL fill lets the separator take the remaining width to the right
		// of the label.
		c.weightx = 1.0;
		label.setLabelFor(separator);
		capsulingPanel.add(separator, c);

		return capsulingPanel;
	}

	/**
	 * disposes a dialog easing code of empty branches.
	 *
	 * @param dialog
	 *            the dialog to dispose
	 */
	public final static void disposeDialog(JDialog dialog)
	{
		if (dialog != null)
		{
			dialog.dispose();
		}
	}

    public static void linkLabel(JLabel label, JComponent controlComponent)
    {
        // The label and the control get the same input style, so they look paired.
        label.setLabelFor(controlComponent);
        applyInputStyle(label);
        applyInputStyle(controlComponent);
    }

    public static void applyInputStyle(JComponent comp)  {
        VisusLafControl.get().setStyle(comp, ":visuslaf:VisusInputField");
    }

    /**
     * The font used for plain labels without any style. The plain labels are typically used to describe other labeled elements.
     *
     * @return The font the labels are using when no style/appearance is applied.
     */
    public static Font getLabelFont()
    {
        // Looked up on every call, so a look and feel change is picked up.
        Font f = UIManager.getDefaults().getFont("Label.font");

        if (f == null)
        {
            // try to get the label font from instance
            f = new JLabel().getFont();
        }

        return f;
    }

    /**
     * The foreground color used for plain labels without any style. The plain labels are typically used to describe other labeled elements.
     *
     * @return The color the labels are using when no style/appearance is applied.
     */
    public static Color getLabelForeground()
    {
        Color c = UIManager.getDefaults().getColor("Label.foreground");

        if (c == null)
        {
            // try to get the label foreground from instance
            c = new JLabel().getForeground();
        }

        return c;
    }
}
