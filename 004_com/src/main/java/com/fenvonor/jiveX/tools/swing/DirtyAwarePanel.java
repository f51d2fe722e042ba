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
 * This class is centralized JPanel to display. It intercepts
 * the JPanel request to get the locale of the application with
 * for the current language selected.
 */
public class DirtyAwarePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/** Property name for notifying external property listeners. */
	public static final String DIRTY_PROPERTY = "PROPERTY_DIRTY";
	/**
	 * Read once, when the class loads, from a system property.
	 */
	private static final boolean DEBUG_GRID_BAG_LAYOUT = Boolean.getBoolean( "com.fenvonor.debugGridBagLayout" );

	/**
	 * Set to true after every paint; nothing in this class resets it.
	 */
	protected boolean repainted = true;
	protected boolean dirty = false;

	public DirtyAwarePanel( LayoutManager layout, boolean isDoubleBuffered )
	{
		super( layout, isDoubleBuffered );
	}

	public DirtyAwarePanel( LayoutManager layout )
	{
		super( layout );
	}

	public DirtyAwarePanel( boolean isDoubleBuffered )
	{
		super( isDoubleBuffered );
	}

	public DirtyAwarePanel()
	{
		super();
	}

	@Override
	public void paint( Graphics g )
	{
		super.paint( g );
		repainted = true;
	}

	public boolean isRepainted()
	{
		return repainted;
	}

	/**
	 * Declares this panel dirty.
	 * 
	 * If this method encounters a dirty state change, it
	 * will fire a PROPERTY_DIRTY property event.
	 * 
	 * By default, this panel does not listen to events of
	 * its children.
	 * 
	 * @param b New dirty state
	 */
	public void setDirty( boolean b )
	{
		if (dirty != b)
		{
			// Fired before the field changes, so a listener that calls isDirty during the event
			// still sees the old state.
			firePropertyChange( DIRTY_PROPERTY, dirty, b );
			dirty = b;
		}
	}

	/**
	 * Clears the dirty flag of this panel.
	 */
	public final void clearDirty()
	{
		// Unlike setDirty(false), this fires no event.
		dirty = false;
	}

	/**
	 * Checks whether this panel contains open,
	 * e.g. unapplied changes.
	 * 
	 * @return True, if this panel is dirty, false otherwise.
	 */
	public boolean isDirty()
	{
		return dirty;
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	public int indexOf( Component c )
	{
		Component[] components = getComponents();
		// The index follows the getComponents order; -1 means the component is absent.
		for (int i = 0; i < components.length; i++)
		{
			if (components[i].equals( c ))
			{
				return i;
			}
		}
		return -1;
	}

    @Override
    public Locale getLocale()
    {
        // Always returns the application's selected locale, so setLocale has no effect on the
        // result.
        return LocaleSelector.getLocaleSelector().getSelectedLocale();
    }

    // if the debug flag is set, the tooltip with the grid bag constraints will be displayed to the user
    @Override
    public void add( Component comp, Object constraints )  
    {
        // Replaces any existing tooltip, and only for JComponents that carry GridBagConstraints.
        if (DEBUG_GRID_BAG_LAYOUT &&
            constraints instanceof GridBagConstraints &&
            comp instanceof JComponent)
        {
            GridBagConstraints gbc = (GridBagConstraints)constraints;
            JComponent jc = (JComponent)comp;
            jc.setToolTipText(jc.getName()+" x="+gbc.gridx+" y="+gbc.gridy+" w="+gbc.gridwidth+" h="+gbc.gridheight);
        } 
        super.add( comp, constraints );
    }
}
