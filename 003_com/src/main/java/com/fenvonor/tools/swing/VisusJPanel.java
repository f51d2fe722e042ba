/*
 * Extends JPanel to record whether it has painted, to keep a dirty flag that fires a property
 * change, and to resolve its locale from system properties. With com.fenvonor.debugGridBagLayout
 * set, each JComponent added with GridBagConstraints gets its grid cell as tooltip.
 */
package com.fenvonor.tools.swing;

import com.fenvonor.tools.core.lang.ArrayUtils;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.LayoutManager;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class VisusJPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public static final String PROPERTY_DIRTY = "PROPERTY_DIRTY";

	/**
	 * Read once when the class loads; changing the property later has no effect.
	 */
	static final private boolean DEBUG_GRID_BAG_LAYOUT = Boolean.getBoolean("com.fenvonor.debugGridBagLayout");

	protected boolean painted = false;

	protected boolean isDirty = false;

	public VisusJPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public VisusJPanel(LayoutManager layout) {
		super(layout);
	}

	public VisusJPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public VisusJPanel() {
		super();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Set after the first paint and never reset.
		painted = true;
	}

	public boolean wasPainted() {
		return painted;
	}

	protected void setDirty(boolean isDirty) {
		// Fires only on a real change, and before the field is updated, so a listener calling
		// isDirty still sees the old value.
		if (this.isDirty != isDirty) {
			firePropertyChange(PROPERTY_DIRTY, this.isDirty, isDirty);
			this.isDirty = isDirty;
		}
	}

	public final void resetDirty() {
		// Clears the flag without firing PROPERTY_DIRTY.
		this.isDirty = false;
	}

	public boolean isDirty() {
		return this.isDirty;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public int indexOf(Component comp) {
		Component[] components = getComponents();

		for (int i = 0; i < components.length; i++) {
			// Matches by equals and returns the first index, or -1 when comp is not a child.
			if (components[i].equals(comp))
				return i;
		}
		return -1;
	}

	@Override
	public Locale getLocale() {
		// com.fenvonor.ui.language overrides the locale, and "default" means user.language. A value
		// not found among the ISO language codes falls back to the JVM default locale.
		String language = System.getProperty("com.fenvonor.ui.language", super.getLocale().toString());
		if ("default".equalsIgnoreCase(language)) {
			language = System.getProperty("user.language");
		}
		// Only the part before the first underscore is checked against the ISO codes: "de_CH"
		// gives Locale("de", "CH"), "de" gives Locale("de"), and "xx" gives the JVM default.
		if ((language != null) && ArrayUtils.isStringInArray(Locale.getISOLanguages(), language.split("_")[0])) {
			if (language.indexOf("_") != -1) {
				String[] l = language.split("_");
				return new Locale(l[0], l[1]);
			} else {
				return new Locale(language);
			}
		} else {
			return Locale.getDefault();
		}
	}

	public boolean isLeftToRight() {
		// Orientation follows the locale resolved above, so the language property also decides
		// left-to-right.
		Locale currentLocale = getLocale();
		return ComponentOrientation.getOrientation(currentLocale).isLeftToRight();
	}

	public void add(Component comp, Object constraints) {
		// in grid bag debug mode, show the cell position as tooltip
		if (DEBUG_GRID_BAG_LAYOUT && (constraints instanceof GridBagConstraints) && (comp instanceof JComponent)) {
			GridBagConstraints gbc = (GridBagConstraints) constraints;
			JComponent con = (JComponent) comp;
			// For example "name x=0 y=2 w=1 h=1"; this replaces any tooltip the component already
			// had.
			String text = con.getName() + " x=" + gbc.gridx + " y=" + gbc.gridy + " w=" + gbc.gridwidth + " h=" + gbc.gridheight;
			con.setToolTipText(text);
		}
		super.add(comp, constraints);
	}
}
