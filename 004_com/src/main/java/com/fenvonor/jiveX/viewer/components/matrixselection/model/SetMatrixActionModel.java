/*
 * A concrete action model that offers fixed matrix sizes from 1x1 to 5x5. defineCommands fills the
 * table of command names and Dimensions, and createActions registers one SetMatrixAction per row
 * in the registry. When fired, each action asks the view's current model to take its size.
 */
package com.fenvonor.jiveX.viewer.components.matrixselection.model;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.matrixselection.view.AbstractMatrixPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Action model for matrix selectors realizing the common 'set matrix size' commands
 */
public class SetMatrixActionModel extends AbstractMatrixActionModel
{
    public SetMatrixActionModel( AbstractMatrixPanel _view, ResourceActionRegistry resSrc )
    {
        super( _view, resSrc );
    }

    @Override
    protected void defineCommands()
    {
        // Each Dimension is (width, height), read as columns then rows: Dimension(3, 4) means 4
        // rows by 3 columns. The command strings are the registry keys that updateEnabled and
        // setAllEnabled use to look actions up.
        actions = new Object[][]
        { 
                { "CMD_SETMATRIX_1X1", new Dimension( 1, 1 ) },
                { "CMD_SETMATRIX_1X2", new Dimension( 1, 2 ) },
                { "CMD_SETMATRIX_1X3", new Dimension( 1, 3 ) },
                { "CMD_SETMATRIX_2X1", new Dimension( 2, 1 ) },
                { "CMD_SETMATRIX_2X2", new Dimension( 2, 2 ) },
                { "CMD_SETMATRIX_2X3", new Dimension( 2, 3 ) },
                { "CMD_SETMATRIX_3X1", new Dimension( 3, 1 ) },
                { "CMD_SETMATRIX_3X2", new Dimension( 3, 2 ) },
                { "CMD_SETMATRIX_3X3", new Dimension( 3, 3 ) },
                { "CMD_SETMATRIX_3X4", new Dimension( 3, 4 ) },
                { "CMD_SETMATRIX_4X3", new Dimension( 4, 3 ) },
                { "CMD_SETMATRIX_4X4", new Dimension( 4, 4 ) },
                { "CMD_SETMATRIX_4X5", new Dimension( 4, 5 ) },
                { "CMD_SETMATRIX_5X4", new Dimension( 5, 4 ) },
                { "CMD_SETMATRIX_5X5", new Dimension( 5, 5 ) } };
    }

    @Override
    protected void createActions()
    {
        for ( int i = 0; i < actions.length; i++ )
        {
            // Actions are registered in table order; this runs from the base constructor right
            // after defineCommands has set actions.
            resourceSource.register(new SetMatrixAction( actions[ i ] ));
        }
    }

    /**
     * An inner, not static, class, so it reads the enclosing model's view when it fires rather
     * than when it was built.
     */
    class SetMatrixAction extends ActionBase
    {
        Dimension size;

        SetMatrixAction( Object[] entry )
        {
            super( (String) entry[ 0 ] );
            size = (Dimension) entry[ 1 ];
        }
        
        @Override
        public void setAccelerator(KeyStroke keyStroke)
        {
            // Stores the keystroke under Action.ACCELERATOR_KEY, where Swing menu items built from
            // the action look for it.
            putValue(Action.ACCELERATOR_KEY, keyStroke);
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            int rows = size.height;
            int cols = size.width;            
            if( view != null )
            {
                MatrixSelectionModel model = view.getModel();
                
                if( model != null )
                {
                    // The result of setDim is ignored: a size the model refuses, such as 5x5 on a
                    // model whose maxima are 4, leaves the selection as it was.
                    model.setDim( rows, cols );
                }
            }
        }
    }
}
