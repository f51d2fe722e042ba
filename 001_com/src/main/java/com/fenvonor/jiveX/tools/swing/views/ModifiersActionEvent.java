/*
 * An ActionEvent with id 0 and a placeholder source whose modifier flags are kept in its own
 * field, so they can be changed after the event is built.
 */
package com.fenvonor.jiveX.tools.swing.views;

import java.awt.event.ActionEvent;

/**
 * an ActionEvent whose modifiers can be set after creation
 */
public class ModifiersActionEvent
    extends ActionEvent
{
    public ModifiersActionEvent()
    {
        super( new Object(), 0, "" );
    }

    public ModifiersActionEvent( String command )
    {
        super( new Object(), 0, command );
    }

    public void setModifiers( int value )
    {
        modifiers = value;
    }

    public int getModifiers()
    {
        return( modifiers );
    }

    private int modifiers = 0;
}
