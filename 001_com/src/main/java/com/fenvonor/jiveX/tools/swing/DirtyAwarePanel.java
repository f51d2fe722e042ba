package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.LayoutManager;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel that emits information to interested listeners if the
 * content of this panel has been modified. Actually modified
 * means that {@link #setDirty(boolean)} has been called and
 * indicated this event.
 */
public class DirtyAwarePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** An event will be sent if isDirty() changes its value. */
	public static final String DIRTY_PROPERTY= "PROPERTY_DIRTY";
	
	/** Set this system property to "true" to show the
	 * GridBagConstraints of added components as their tooltips.
	 */
	private static final boolean DEBUG_GRID_BAG= Boolean.getBoolean("com.fenvonor.debugGridBagLayout");
	
	/** True if this pane was actually painted.
	 */
	protected boolean repainted= false;

	/** True after a value change.
	 */
	protected boolean dirty= false;

	public DirtyAwarePanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public DirtyAwarePanel(LayoutManager layout) {
		super(layout);
	}

	public DirtyAwarePanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public DirtyAwarePanel() {
		super();
	}
	
	/**
	 * Indicate if this pane was effectively visible by recording
	 * its repainting.
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Set after each paint. It starts as false and is never reset here.
		repainted= true;
	}
	
	public boolean isRepainted() {
		return repainted;
	}

	/**
	 * To be called by customizers if a gui value
	 * has changed.
	 * @param dirty
	 */
	protected void setDirty(boolean dirty) {
		if(this.dirty != dirty) {
			// Fires before storing, so listeners calling isDirty() during the event still see the
			// old value. Setting an equal value fires nothing.
			firePropertyChange(DIRTY_PROPERTY, this.dirty, dirty);
			this.dirty= dirty;
		}
	}

	/**
	 * Clears the dirty flag without firing a property change.
	 */
	public final void clearDirty() {
		// No event is fired, so listeners keep the last dirty state they were told.
		dirty= false;
	}

	/**
	 * @return the dirty
	 */
	public boolean isDirty() {
		return dirty;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Determine a component inside this content pane gui.
	 * @param component the searched component
	 * @return the index, or -1 if not found
	 */
	public int indexOfComponent(Component component) {
		Component components[]= getComponents();
		
		for(int i= 0; i < components.length; i++) {
			// Matches with equals and returns the first equal index.
			if(components[i].equals(component)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the locale selected in the LocaleSelector.
	 */
	@Override
	public Locale getLocale() {
		// Ignores any locale set on the panel and always returns the LocaleSelector choice.
		return LocaleSelector.getLocaleSelector().getSelectedLocale();
	}
	
	/**
	 * Adds the component; in GridBag debug mode its constraints
	 * are shown as its tooltip.
	 */
	@Override
	public void add(Component comp, Object constraints) {
		// The flag is read once at class load. The generated tooltip replaces any existing one.
		if(DEBUG_GRID_BAG) {
			if(constraints instanceof GridBagConstraints) {
				if(comp instanceof JComponent) {
					GridBagConstraints gridBagConstraints= (GridBagConstraints)constraints;
					JComponent jComponent= (JComponent)comp;
					jComponent.setToolTipText(jComponent.getName()
							+ " x=" + gridBagConstraints.gridx
							+ " y=" + gridBagConstraints.gridy
							+ " w=" + gridBagConstraints.gridwidth
							+ " h=" + gridBagConstraints.gridheight
							);
				}
			}
		}
		super.add(comp, constraints);
	}
}
