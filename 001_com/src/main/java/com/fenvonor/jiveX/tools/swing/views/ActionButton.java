/*
 * A deprecated JButton variant that keeps the icon and tooltip text it is given and shows them
 * only while their visibility flags are on, so they can be hidden and restored later. It also
 * tracks its own Action. setAction registers the action once as an ActionListener and attaches a
 * property listener that follows changes to the action. ActionConfigurator copies the action's
 * properties onto the button.
 */
package com.fenvonor.jiveX.tools.swing.views;

import com.fenvonor.jiveX.tools.swing.actions.ActionKeys;
import com.fenvonor.jiveX.tools.swing.actions.ButtonActionListener;
import com.fenvonor.jiveX.tools.swing.views.widgets.ActionConfigurator;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * instead of class <code>JButton</code> this class allowes to
 * switch off icons and tooltips
 */

@Deprecated
public class ActionButton
    extends JButton
    implements ActionKeys
{
    @Deprecated
    public ActionButton()
    {
        this( null, null );
    }

    @Deprecated
    public ActionButton( Icon i )
    {
        this( null, i );
    }

    @Deprecated
    public ActionButton( String text )
    {
        this( text, null );
    }

    @Deprecated
    public ActionButton( String text, Icon i )
    {
        // iconVisible is still false while the JButton constructor runs, so any call to the
        // overridden setIcon during it only stores the icon. setIconVisible(true) below then
        // applies the stored icon, and setToolTipVisible(true) does the same for the stored
        // tooltip.
        super( text, i );

        icon = i;
        iconVisible = true;
        setIconVisible( true );
        toolTipVisible = true;
        setToolTipVisible( true );
    }

    public ActionButton( Action a )
    {
        this();
        setAction( a );
    }

    /**
     * Returns this class's own action field, which setAction maintains, rather than the one held
     * by AbstractButton.
     */
    public Action getAction()
    {
        return( action );
    }

    public void setAction( Action a )
    {
        Action oldValue = getAction();
        // Setting an action equal to the current one returns early, with no listener changes and
        // no event.
        if ( ( oldValue != null ) && oldValue.equals( a ) )
        {
            return;
        }
        
        // The old action is detached both as a click listener and from the property listener
        // before the new one is installed.
        if ( oldValue != null )
        {
            listenerList.remove( ActionListener.class, oldValue );
            oldValue.removePropertyChangeListener( actionPropertyListener );
            actionPropertyListener = null;
        }
        
        action = a;
        configurePropertiesFromAction( action );
        
        if ( action != null )
        {
            // The duplicate check keeps an action that is already registered from being called
            // twice per click.
            if ( !hasActionListener( ActionListener.class, action ) )
            {
                addActionListener( action );
            }
            // Reverse linkage:
            actionPropertyListener = createActionPropertyChangeListener( action );
            action.addPropertyChangeListener( actionPropertyListener );
        }
        
        // Listeners see the action change only after the button has been reconfigured from the new
        // action.
        firePropertyChange( "action", oldValue, action );
        revalidate();
        repaint();
    }

    /**
     * The icon is always remembered so setIconVisible(true) can restore it; it reaches the button
     * only while icons are visible.
     */
    public void setIcon( final Icon icon )
    {
        this.icon = icon;
        if ( iconVisible )
        {
            super.setIcon( icon );
        }
    }

    /**
     * stores the tooltip text and shows it only if tooltips are visible
     */
    public void setToolTipText( final String toolTipText )
    {
        this.toolTipText = toolTipText;
        if ( toolTipVisible )
        {
            super.setToolTipText( toolTipText );
        }
    }

    /**
     * sets visibles of the Icon
     */
    public void setIconVisible( final boolean visible )
    {
        iconVisible = visible;
        // Hiding passes null to the button while the stored icon remains, so switching back shows
        // the last icon set.
        super.setIcon( ( iconVisible ) ? icon : null );
    }

    /**
     * gets the visible state of the icon
     */
    public boolean isIconVisible()
    {
        return( iconVisible );
    }

    /**
     * sets the visible state of the tooltip
     */
    public void setToolTipVisible( final boolean visible )
    {
        toolTipVisible = visible;
        // As with icons, hiding clears the shown tooltip but keeps the stored text for later.
        super.setToolTipText( ( toolTipVisible ) ? toolTipText : null );
    }

    /**
     * gets the visible state of tooltips
     */
    public boolean isToolTipVisible()
    {
        return( toolTipVisible );
    }

    private Action                   action                 = null;
    private PropertyChangeListener   actionPropertyListener = null;
    private Icon                     icon;
    private String                   toolTipText;
    private boolean                  iconVisible;
    private boolean                  toolTipVisible;
    
    
    protected PropertyChangeListener createActionPropertyChangeListener( Action a )
    {
        return( new ButtonActionListener( this, a ) );
    }
    
    /**
     * The listener list stores alternating type and listener entries, so the scan steps by two
     * from the last pair and compares both by identity; an equal but distinct listener does not
     * count.
     */
    private boolean hasActionListener( Class listenerType, ActionListener listener )
    {
        boolean           isFound   = false;
        final Object[] listeners = listenerList.getListenerList();
        for ( int i = listeners.length - 2; i >= 0;
              i -= 2 )
        {
            if ( ( listeners[i] == listenerType ) &&
                 ( listeners[i + 1] == listener ) )
            {
                isFound = true;
            }
        }
        return( isFound );
    }

    @Override
    protected void configurePropertiesFromAction( Action action )
    {
        ActionConfigurator.configure( this, action );
    }
}
