/*
 * Base for action models that tie a table of matrix-size commands to actions in a
 * ResourceActionRegistry and keep those actions' enabled state in step with the view's
 * MatrixSelectionModel. The constructor calls defineCommands to fill actions and then
 * createActions to register one action per entry, so subclasses must fill the table first. Each
 * actions row is a pair of a command string and a Dimension, with width read as columns and height
 * as rows. updateEnabled rechecks every entry against the current model, while setAllEnabled
 * switches a subset of the entries without consulting the model.
 */
package com.fenvonor.jiveX.viewer.components.matrixselection.model;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.matrixselection.view.AbstractMatrixPanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Dimension;

/**
 * Abstract base class for action models for matrix selectors (SetMatrixActionModel is the main example)
 */
public abstract class AbstractMatrixActionModel
{
    
    private static Logger logger = LoggerFactory.getInstance( "jx.vb.matrix.actionmodel" );

    /**
     * Rows of {command string, Dimension}; the command string is the key used to look the action
     * up in resourceSource.
     */
    protected Object[][] actions;

    private ResourceInterface resources = null;

    protected AbstractMatrixPanel view = null;
    protected ResourceActionRegistry resourceSource;

    public AbstractMatrixActionModel( AbstractMatrixPanel _view, ResourceActionRegistry resSrc )
    {
        view = _view;
        
        resourceSource = resSrc;

        try
        {
            // Runs inside the superclass constructor, before any subclass field initializers, so
            // implementations may rely only on fields of this class such as actions, view and
            // resourceSource.
            defineCommands();

            resources = new BundleResource( "com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

            createActions();
        }
        catch ( Exception e )
        {
            // Failures are logged, not rethrown, so construction still completes even if the table
            // or the actions were not fully set up.
            logger.fatal( "failed to initialize " + this.getClass().getName() + ":" + e, e );
        }
    }
    
    public void release()
    {
        if (resources != null)
        {
            resources = null;
        }
    }

    protected abstract void createActions();

    public void setAllEnabled( boolean value ) throws Exception
    {
        for ( int i = 0; i < actions.length; i++ )
        {
            Dimension d = (Dimension) actions[ i ][ 1 ];
            // Only entries with an odd width are switched: Dimension(3, 2) has width 3 and is set,
            // while Dimension(2, 3) has width 2 and keeps its state.
            if ( d.width % 2 != 0 )
            {
                resourceSource.getAction( (String) actions[ i ][ 0 ] ).setEnabled(value);
            }
        }
    }

    public void updateEnabled() throws Exception
    {
        MatrixSelectionModel model = view.getModel();

        for ( int i = 0; i < actions.length; i++ )
        {
            String command = (String) actions[ i ][ 0 ];
            Dimension d = (Dimension) actions[ i ][ 1 ];

            BaseAction a = resourceSource.getAction(command);

            // A missing model disables every action; otherwise height is passed as rows and width
            // as cols, so Dimension(1, 2) is checked as 2 rows by 1 column.
            if ( model == null || !model.isAllowed( d.height, d.width ) )
            {
                a.setEnabled(false);
            }
            else
            {
                a.setEnabled(true);
            }
        }
    }

    protected abstract void defineCommands();
}
