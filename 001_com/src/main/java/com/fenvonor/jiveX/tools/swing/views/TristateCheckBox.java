/*
 * A check box with three selection states: unselected, undefined and selected. The state lives in
 * a client property, and the button model's selected flag mirrors it. The box listens to its own
 * clicks and advances the state, passing through the undefined state only when tristate is on. The
 * new state is passed to an attached TristateAction, and changes reported by that action come back
 * through actionPropertyChanged. The undefined state is drawn as an extra dot over the check icon.
 */
package com.fenvonor.jiveX.tools.swing.views;

import com.fenvonor.jiveX.tools.resources.core.TristateAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.awt.Palette;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

public class TristateCheckBox
    extends JCheckBox
    implements ActionListener
{
    public TristateCheckBox()
    {
        this( "" );
    }
    
    public TristateCheckBox( final BaseAction action )
    {
        // JCheckBox applies the action before the type check below, so a wrong action type fails
        // only after that setup.
        super( action );
        
        if ( ( action instanceof TristateAction ) == false )
        {
            throw new IllegalArgumentException( "action must be a VisusTristateAction" );
        }
        
        putClientProperty( SELECTION_STATE_KEY, ( (TristateAction)action ).getSelectionState() );
        setUseTristate( ( (TristateAction)action ).isUseTristate() );
        this.addActionListener( this );
    }
    
    public TristateCheckBox( final String s )
    {
        super( s );
        putClientProperty( SELECTION_STATE_KEY, SelectionState.UNSELECTED );
        this.addActionListener( this );
    }
    
    public TristateCheckBox( final String s, final SelectionState selectionState )
    {
        super( s, selectionState == SelectionState.SELECTED ? true : false );
        if ( selectionState == SelectionState.SELECTED )
        {
            this.setSelected( true );
        }
        // A null state leaves the property unset, and getSelectionState then falls back to the
        // model's flag.
        putClientProperty( SELECTION_STATE_KEY, selectionState );
        this.addActionListener( this );
    }
    
    public void setUseTristate( final boolean bool )
    {
        this.useTristate = bool;
    }
    
    public boolean isUseTristate()
    {
        return( useTristate );
    }
    
    /**
     * SELECTED always counts as selected; for the other states the model's flag decides, and
     * setSelectionState and actionPerformed set it to false for both.
     */
    public boolean isSelected()
    {
        if ( getSelectionState() == SelectionState.SELECTED )
        {
            return( true );
        }
        else
        {
            return( super.isSelected() );
        }
    }
    
    public SelectionState getSelectionState()
    {
        // The client property wins when present; otherwise the two-state model flag maps to
        // SELECTED or UNSELECTED.
        if ( getClientProperty( SELECTION_STATE_KEY ) != null )
        {
            return( (SelectionState)getClientProperty( SELECTION_STATE_KEY ) );
        }
        
        if ( super.isSelected() )
        {
            return( SelectionState.SELECTED );
        }
        else
        {
            return( SelectionState.UNSELECTED );
        }
    }
    
    
    /**
     * a alternative manner for the Button to be "pressed"
     * NOTE: current state will be overwriten
     */
    public void setSelectionState( SelectionState selectionState )
    {
        // The model flag is set before the property, so it is true only for SELECTED; UNDEFINED
        // clears it like UNSELECTED.
        if ( selectionState == SelectionState.SELECTED )
        {
            this.setSelected( true );
        }
        else
        {
            this.setSelected( false );
        }
        
        putClientProperty( SELECTION_STATE_KEY, selectionState );
    }
    
    
    /**
     * paints an additional marker over the check icon in the undefined state
     */
    public void paint( final Graphics g )
    {
        super.paint( g );
        
        if ( getSelectionState() != SelectionState.UNDEFINED )
        {
            return;
        }
        
        final Insets insets       = this.getInsets();
        final int    checkIconWidth = getCheckIconWidth();
        final int    size          = checkIconWidth;
        final double scale         = 0.50;
        
        // Example: a 13-pixel check icon gives a 6-pixel dot at offset 13 - 6 - 1 = 6 from the
        // insets, toward the icon's lower right.
        final int reducedWidth = (int)( size * scale );
        
        final int offset = size - ( reducedWidth ) - 1;
        
        g.setColor( isEnabled() ? Palette.PANEL_FOREGROUND : Palette.MENU_ITEM_DISABLED_TEXT );
        g.drawLine( insets.left + 1, insets.top + 1, size, size );
        
        //              x,   y,      w,   h
        g.setColor( isEnabled() ? Palette.SELECTION_BACKGROUND : Palette.MENU_ITEM_DISABLED_TEXT );
        g.fillOval( insets.left + offset, insets.top + offset, reducedWidth, reducedWidth );
        g.setColor( isEnabled() ? Palette.PANEL_FOREGROUND : Palette.MENU_ITEM_DISABLED_TEXT );
        g.drawOval( insets.left + offset, insets.top + offset, reducedWidth, reducedWidth );
    }
    
    /**
     * Measured from the look and feel's CheckBox.icon, loaded once when the class loads, not from
     * this box's own icon.
     */
    public int getCheckIconWidth()
    {
        return( CHECK_ICON.getIconWidth() );
    }
    
    public int getCheckIconHeight()
    {
        return( CHECK_ICON.getIconHeight() );
    }
    
    public void setIcon( Icon icon )
    {
        // A null icon is ignored, so the current icon is kept.
        if ( icon != null )
        {
            super.setIcon( icon );
        }
    }
    
    /**
     * Runs after the click has already toggled the model and then overrides the model with the
     * next state.
     */
    public void actionPerformed( ActionEvent e )
    {
        SelectionState newStatus = null;
        
        // an unselected state also clears the button model's selection
        if ( getSelectionState() == SelectionState.UNSELECTED )
        {
            // Clears the selection the click just applied to an unselected box, so the model
            // matches the stored state before the cycle below.
            this.setSelected( false );
        }
        
        //to next state: deselected -> indeterminate -> selected -> (deselected)
        if ( useTristate )
        {
            // Tristate cycle: SELECTED goes to UNSELECTED, UNSELECTED to UNDEFINED, and UNDEFINED
            // to SELECTED. For example, clicking an unselected box leaves it UNDEFINED with the
            // model flag false.
            if ( getSelectionState() == SelectionState.SELECTED )
            {
                newStatus = SelectionState.UNSELECTED;
                this.setSelected( false );
            }
            else if ( getSelectionState() == SelectionState.UNSELECTED )
            {
                newStatus = SelectionState.UNDEFINED;
                this.setSelected( false );
            }
            else
            {
                newStatus = SelectionState.SELECTED;
                this.setSelected( true );
            }
            putClientProperty( SELECTION_STATE_KEY, newStatus );
        }
        else   // no tristate: just selected or deleselected
        {
            // Two-state mode treats UNDEFINED like UNSELECTED, so a click moves it to SELECTED.
            if ( getSelectionState() == SelectionState.SELECTED )
            {
                newStatus = SelectionState.UNSELECTED;
                putClientProperty( SELECTION_STATE_KEY, SelectionState.UNSELECTED );
                this.setSelected( false );
            }
            else
            {
                newStatus = SelectionState.SELECTED;
                putClientProperty( SELECTION_STATE_KEY, SelectionState.SELECTED );
                this.setSelected( true );
            }
        }
        
        // The new state is pushed to a TristateAction so the action holds the same state as the
        // box.
        if ( getAction() instanceof TristateAction )
        {
            ( (TristateAction)getAction() ).setSelectionState( newStatus );
        }
    }
    
    
    /**
     * Called by AbstractButton when a property of its action changes. For a TristateAction it
     * copies the tristate flag or the selection state named by the property, and it repaints for
     * any property.
     */
    protected void actionPropertyChanged( Action action, String propertyName )
    {
        super.actionPropertyChanged( action, propertyName );
        
        if ( action instanceof TristateAction )
        {
            if ( "UseTristate".equals( propertyName ) )
            {
                setUseTristate( ( (TristateAction)action ).isUseTristate() );
            }
            else if ( "SelectionState".equals( propertyName ) )
            {
                setSelectionState( ( (TristateAction)action ).getSelectionState() );
            }
            this.repaint();
        }
    }

    
    
    /**
     * property key written into the client properties of this button
     */
    private static final String SELECTION_STATE_KEY = "SelectionState";
    private static final String USE_TRISTATE_KEY    = "UseTristate";
    private static final Icon CHECK_ICON;
    
    static
    {
        CHECK_ICON = UIManager.getIcon( "CheckBox.icon" );
    }
    
    
    /**
     * defines if the button is allowed to be in indeterminate state
     */
    private boolean useTristate;
    
    {
        // Tristate is on by default; this initializer runs before the constructor bodies, so the
        // action constructor's setUseTristate overrides it.
        useTristate     = true;
    }
}
