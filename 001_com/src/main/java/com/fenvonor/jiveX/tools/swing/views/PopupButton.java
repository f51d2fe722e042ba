/*
 * A button that runs its normal action on a click and calls a second menu action when the mouse is
 * held down for a delay. A press schedules a task on a DelayScheduler, and release or leaving the
 * button cancels it. If the delay passes first, the task calls the menu action. The shared
 * popupTask field is guarded by the button's monitor because the task also clears it when it runs.
 * The button reconfigures itself when the global locale changes, adds a resource-based hint to its
 * tooltip and paints a small corner marker.
 */
package com.fenvonor.jiveX.tools.swing.views;

import com.fenvonor.jiveX.tools.swing.actions.ActionKeys;
import com.fenvonor.jiveX.tools.swing.actions.ButtonActionListener;
import com.fenvonor.jiveX.tools.swing.views.widgets.ActionConfigurator;
import com.fenvonor.tools.lang.thread.timer.DelayScheduler;
import com.fenvonor.tools.lang.thread.timer.TimerTask2;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorAdapter;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorListener;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorEvent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button that fires its menu action when it is held pressed for a while.
 */

public class PopupButton
    extends JButton
    implements ActionKeys
{

    public PopupButton( Action a, Action menuAction )
    {
        super();
        
        // Both fields are set before setAction so the locale listener and mouse handler can use
        // them. setAction itself goes through the overridden configurePropertiesFromAction and
        // createActionPropertyChangeListener.
        this.menuAction = menuAction;
        this.action     = a;
        
        resources = new BundleResource( getClass(), "./resources/Resources" );
        
        setAction( a );
        
        localeListener = new LocaleSelectorAdapter()
        {
            public void selectedLocaleChanged( LocaleSelectorEvent localeSelectorEvent )
            {
                configurePropertiesFromAction( action );
            }
        };
        
        // The listener stays registered on the shared LocaleSelector until cancelPopup removes it.
        LocaleSelector.getLocaleSelector().addLocaleSelectorListener( localeListener );
        
        addMouseListener( new MouseAdapter()
        {
            public void mousePressed( final MouseEvent e )
            {
                // A new press first drops any task still pending from an earlier press, so at most
                // one is scheduled.
                cancelPendingPopup();
                
                // The delay is read on every press from a system property and defaults to the
                // current value, 800 at first. A non-numeric value makes parseInt throw, and then
                // no task is scheduled.
                popupLatency = Integer.parseInt( System.getProperty( "com.fenvonor.ui.popupButtonLatency", "" + popupLatency ) );
                
                popupTask = new TimerTask2()
                {
                    public void run()
                    {
                        // Setting enabled to false and then back to its previous value leaves the
                        // action's enabled state as it was.
                        boolean enable = action.isEnabled();
                        action.setEnabled( false );
                        action.setEnabled( enable );
                        
                        try
                        {
                            // The event id carries the pressed mouse button's number from the
                            // press event, and the command comes from the normal action.
                            ActionEvent event = new ActionEvent( PopupButton.this, e.getButton(), (String)action.getValue( Action.ACTION_COMMAND_KEY ) );
                            PopupButton.this.menuAction.actionPerformed( event );
                        }
                        finally
                        {
                            // Cleared in finally so that a later release does not try to cancel a
                            // task that has already run. A newer task scheduled meanwhile is kept.
                            synchronized ( PopupButton.this )
                            {
                                if ( popupTask == this ) popupTask = null;
                            }
                        }
                    }
                };
                popupTimer.schedule( popupTask, popupLatency );
            }
            
            public void mouseReleased( MouseEvent event )
            {
                cancelPendingPopup();
            }
            
            public void mouseExited( MouseEvent event )
            {
                cancelPendingPopup();
            }
            
            private void cancelPendingPopup()
            {
                synchronized ( PopupButton.this )
                {
                    // Only a task not yet cleared is cancelled; a task that has run has already
                    // set the field to null itself.
                    if ( popupTask != null )
                    {
                        popupTask.cancel();
                        popupTask = null;
                    }
                }
            }
        } );        
    }
    
    
    protected PropertyChangeListener createActionPropertyChangeListener( final Action a )
    {
        return( new ButtonActionListener( this, a ) );
    }
    
    protected boolean hasActionListener( Class listenerType, ActionListener listener )
    {
        boolean           isFound   = false;
        final Object[] listeners = listenerList.getListenerList();
        for ( int i = listeners.length - 2; i >= 0; i -= 2 )
        {
            if ( ( listeners[i] == listenerType ) && ( listeners[i + 1] == listener ) )
            {
                isFound = true;
            }
        }
        return( isFound );
    }
    
    @Override
    protected void configurePropertiesFromAction( final Action action )
    {
        ActionConfigurator.configure( this, action );
    }
    
    public void setToolTipText( final String text )
    {
        // Non-null text is wrapped in HTML with a rule and the localized hint stored under
        // TOOLTIP_ADDON_KEY, reloading the resources each time; null clears the tooltip.
        if ( text != null )
        {
            resources = new BundleResource( getClass(), "./resources/Resources" );
            String newText = "<html><body>" + text + "<br><hr>";
            newText += resources.getResourceString( TOOLTIP_ADDON_KEY );
            newText += "</body></html>";
            
            super.setToolTipText( newText );
        }
        else
        {
            super.setToolTipText( text );
        }
    }
    
    public void paint( final Graphics g )
    {
        super.paint( g );
        
        final int buttonWidth = getSize().width;
        final int buttonHeight = getSize().height;
        // The marker scales with the smaller button side. At 30 by 30 px: width 5, x = 30 - 2 - 5
        // = 23, y = 30 - 10 = 20.
        final int width       = Math.min( buttonWidth, buttonHeight ) / 6;
        final int startOffset = 2;
        
        int x = buttonWidth - startOffset - width;
        int y = buttonHeight - 2 * width;
        
        Color cColor = g.getColor();
        
        // just paint a vecor arrow pointing to the bottom right corner
        g.setColor( Color.BLACK );
        
        int i = 0;
        // Draws a stepped triangle of vertical lines, each two pixels shorter and one pixel
        // further right and down; with width 5 the heights are 5, 3 and 1, and i ends at 3.
        for ( int h = width; h > 0; h -= 2 )
        {
            g.drawLine( x + i, y + i, x + i, y + i + h - 1 );
            i++;
        }
        
        // A white edge runs back from the last step to the marker's bottom-left point, which then
        // gets a single gray pixel; the caller's colour is restored afterwards.
        g.setColor( Color.WHITE );
        g.drawLine( x + i, y + i - 1, x, y + width );
        g.setColor( Color.GRAY );
        g.drawLine( x, y + width, x, y + width );
        
        g.setColor( cColor );
    }
    
    /**
     * Only detaches the locale listener; a task already scheduled is not cancelled here.
     */
    public void cancelPopup()
    {
        LocaleSelector.getLocaleSelector().removeLocaleSelectorListener( localeListener );
    }
    
    
    
    private static final String TOOLTIP_ADDON_KEY = "popupButtonTooltipAddon";
    
    private Action               menuAction, action;
    private int                  popupLatency;
    private DelayScheduler popupTimer;
    private TimerTask2          popupTask;
    private ResourceInterface resources;
    private LocaleSelectorListener localeListener;


    {
        // Runs after the JButton constructor and before the constructor body, so each button has
        // its own scheduler and an 800 default delay before any press reads it.
        popupTimer   = new DelayScheduler( "VisusJPopupButton" );
        popupTask    = null;
        popupLatency = 800;
    }
}
