package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * abstract class that handles panels with actions to be served
 */
public abstract class AbstractActionPanel
    extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Actions are registered here by their command key. The setters look them up by that key.
     */
    protected final ResourceActionRegistry resources;

    public AbstractActionPanel( ResourceActionRegistry resources )
    {
        this.resources = resources;
    }

    /**
     * add action to a toolbar
     *
     * @param toolbar toolbar the action button should be added to
     * @param action action to add to toolbar
     */
    protected final void addAction( JPanel toolbar, BaseAction action )
    {
        toolbar.add( getOrCreateButton( action ) );
    }

    /**
     * get or create a buitton for the given action.
     *
     * @param action action that needs a button
     * @return One button for the action.
     */
    protected final JButton getOrCreateButton( BaseAction action )
    {
        // An action is registered only once per key. A later call with another instance under the
        // same key still gets the first one registered, though each call creates a new button.
        final String key = action.getActionCommandKey();
        if ( !resources.hasAction( key ) )
        {
            resources.registerAction( action );
        }

        return resources.createButton( key );
    }

    /**
     * set/change enabled state of an action.
     *
     * @param commandkey action key
     * @param isEnable enable the action?
     */
    protected void setActionEnabled( String commandkey, boolean isEnable )
    {
        // An unknown key is ignored without any error.
        if ( resources.hasAction( commandkey ) )
        {
            final BaseAction action = resources.getAction( commandkey );
            if ( action != null )
            {
                action.setEnabled( isEnable );
            }
        }
    }

    /**
     * set/change check state of an action.
     *
     * @param commandkey action key
     * @param isCheckable checkable ?
     */
    protected void setActionChecked( String commandkey, boolean isCheckable )
    {
        if ( resources.hasAction( commandkey ) )
        {
            final BaseAction action = resources.getAction( commandkey );
            if ( action != null )
            {
                // The flag is applied as the checked state of the action.
                action.setSelected( isCheckable );
            }
        }
    }

    /**
     * initialize ui. override and perform initialization here
     *
     * @throws DicomMailTranslatableException in case initialization went wrong
     */
    public void initialize() throws DicomMailTranslatableException
    {
        // no default behaviour
    }

    /**
     * release any handles and references if needed. overwrite to do this.
     * default does nothing.
     */
    public void cleanup()
    {
        // nothing to do by default
    }
}
