/*
 * A check box menu item that holds its own BaseAction field and keeps the action's selected flag
 * in step with the item's checked state. setAction lets ActionConfigurator copy the action's
 * properties onto the item. It then installs the action as a click listener and a
 * SelectedButtonActionListener as its property listener. All instances share one static item
 * listener that reads the action back through the event source, so it sees this class's getAction.
 */
package com.fenvonor.jiveX.tools.swing.views;

import com.fenvonor.jiveX.tools.swing.actions.ActionKeys;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.SelectedButtonActionListener;
import com.fenvonor.jiveX.tools.swing.views.widgets.ActionConfigurator;

import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * This class implements a proxy to JCheckBoxMenuItem Class
 */
public class ActionCheckBoxMenuItem
    extends JCheckBoxMenuItem
    implements ActionKeys
{

    public ActionCheckBoxMenuItem()
    {
        action               = null;

        installItemListener();
    }

    @Deprecated
    public ActionCheckBoxMenuItem( String text )
    {
        super( text );

        installItemListener();
        action = null;
    }

    /**
     * Built on the no-argument constructor so the item listener is installed before the action is
     * attached.
     */
    public ActionCheckBoxMenuItem( BaseAction action )
    {
        this();
        setAction( action );
    }


    private void installItemListener()
    {
        this.addItemListener( getItemListener() );
    }


    private static ItemListener sharedItemListener = null;

    private
    ItemListener getItemListener()
    {
        // Created on first use and shared by all instances; since getAction is overridden, the
        // listener sees the BaseAction given to setAction(BaseAction).
        if ( sharedItemListener == null )
        {
            sharedItemListener = new ItemListener()
            {
                public void itemStateChanged( final ItemEvent e )
                {
                    final Action action = ( (AbstractButton)e.getSource() ).getAction();

                    if ( action instanceof BaseAction )
                    {
                        int  i           = e.getStateChange();
                        BaseAction selectedAction = (BaseAction)action;

                        // Copies the item state into the action only when they differ; events
                        // other than SELECTED or DESELECTED are ignored.
                        if ( i == ItemEvent.SELECTED )
                        {
                            if ( selectedAction.isSelected3() == false )
                            {
                                selectedAction.setSelected3( true );
                            }
                        }
                        else if ( i == ItemEvent.DESELECTED )
                        {
                            if ( selectedAction.isSelected3() )
                            {
                                selectedAction.setSelected3( false );
                            }
                        }
                    }
                }
            };
        }
        return( sharedItemListener );
    }


    public Action getAction()
    {
        return( action );
    }

    /**
     * This overload takes a BaseAction and stores it in this class's field; the inherited
     * setAction(Action) is a separate method that does not update that field.
     */
    public void setAction( BaseAction a )
    {
        Action oldValue = getAction();
        // Setting an equal action again returns without touching listeners or firing an event.
        if ( ( oldValue != null ) && oldValue.equals( a ) )
        {
            return;
        }

        if ( oldValue != null )
        {
            listenerList.remove( ActionListener.class, oldValue );
            oldValue.removePropertyChangeListener( actionPropertyChangedListener );
            actionPropertyChangedListener = null;
        }

        action = a;
        configurePropertiesFromAction( action );

        if ( action != null )
        {
            // Keeps the same action from being registered twice as a click listener, which would
            // make it run twice per click.
            if ( !hasActionListener( ActionListener.class, action ) )
            {
                addActionListener( action );
            }
            actionPropertyChangedListener = createActionPropertyChangeListener( action );
            action.addPropertyChangeListener( actionPropertyChangedListener );
        }

        firePropertyChange( "action", oldValue, action );
        revalidate();
        repaint();
    }

    protected PropertyChangeListener createActionPropertyChangeListener( Action action )
    {
        return( new SelectedButtonActionListener( this, action ) );
    }

    /**
     * Scans the listener list's type and listener pairs from the end, comparing both by identity.
     */
    private boolean hasActionListener( Class c1, ActionListener c2 )
    {
        boolean hit = false;

        Object[] listeners = listenerList.getListenerList();
        for ( int i = listeners.length - 2;
              i >= 0;
              i -= 2 )
        {
            if ( ( listeners[i] == c1 ) && ( listeners[i + 1] == c2 ) )
            {
                hit = true;
            }
        }
        return( hit );
    }

    @Override
    protected void configurePropertiesFromAction( Action a )
    {
        ActionConfigurator.configure( this, a );
    }


    private Action               action;
    private PropertyChangeListener actionPropertyChangedListener;
}
