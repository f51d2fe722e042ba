/*
 * A check box bound to an Action whose checked state is pushed into the BaseAction it carries.
 * Every instance registers the same static item listener. That listener finds the action through
 * the event's source button and sets the action's selected flag to match the new item state.
 * Property copying and the action property listener come through the AbstractButton hooks, using
 * ActionConfigurator and ButtonActionListener.
 */
package com.fenvonor.jiveX.tools.swing.views;

import com.fenvonor.jiveX.tools.swing.actions.ActionKeys;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.ButtonActionListener;
import com.fenvonor.jiveX.tools.swing.views.widgets.ActionConfigurator;

import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * something like s SelectedButton
 */
public class ActionCheckBox
    extends JCheckBox
    implements ActionKeys
{
    @Deprecated
    public ActionCheckBox()
    {
        installItemListener();
        setAction( (Action)null );
    }

    @Deprecated
    public ActionCheckBox( String text, Icon icon )
    {
        super( text, icon );

        installItemListener();
        setAction( (Action)null );
    }

    public ActionCheckBox( Action action )
    {
        installItemListener();
        setAction( action );
    }


    private void installItemListener()
    {
        this.addItemListener( getItemListener() );
    }


    private static ItemListener sharedItemListener = null;

    /**
     * Created on first use and then shared by every instance; it keeps no per-button state, since
     * the button and its action are taken from each event.
     */
    private
    ItemListener getItemListener()
    {
        if ( sharedItemListener == null )
        {
            sharedItemListener = new ItemListener()
            {
                public void itemStateChanged( final ItemEvent e )
                {
                    final Action action = ( (AbstractButton)e.getSource() ).getAction();

                    // Only BaseAction actions are kept in step; any other action, or no action,
                    // leaves the item change unmirrored.
                    if ( action instanceof BaseAction )
                    {
                        int  i           = e.getStateChange();
                        BaseAction selectedAction = (BaseAction)action;

                        // The flag is written only when it differs, so the action is not told
                        // about a value it already has; other state changes are ignored.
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


    protected PropertyChangeListener createActionPropertyChangeListener( final Action a )
    {
        return( new ButtonActionListener( this, a ) );
    }

    /**
     * Looks for a listener of the given type registered as exactly this object, scanning the type
     * and listener pairs backwards by identity.
     */
    protected boolean hasActionListener( Class listenerType, ActionListener listener )
    {
        boolean           isFound   = false;
        final Object[] listeners = listenerList.getListenerList();
        for ( int i = listeners.length - 2; i >= 0;
              i -= 2 )
        {
            if ( ( listeners[i] == listenerType ) && ( listeners[i + 1] == listener ) )
            {
                isFound = true;
            }
        }
        return( isFound );
    }

    @Override
    protected void configurePropertiesFromAction( final Action a )
    {
        ActionConfigurator.configure( this, a );
    }
}
