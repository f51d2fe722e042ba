package com.fenvonor.jiveX.viewer.components.matrixselection.view;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton2;
import com.fenvonor.jiveX.tools.swing.views.labeled.LabeledComponent;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.AbstractMatrixActionModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionListener;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.NumberUtils;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.set.MatrixDim;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Basic Matrix Panel view to edit a MatrixSelectionModel. The view is organized
 * as follows
 * 
 * MatrixSelectionPanel | +-MultiFunctionButton | +-Columns | Label | Text | +-Rows |
 * Label | Text
 * 
 * That is, a MultiFunctionButton is used as corner widget; the
 * text fields display the column and row counts.
 * 
 * 
 */
public abstract class AbstractMatrixPanel extends JPanel implements ActionListener {

   private static final long serialVersionUID = 1L;
   private static Logger logger = LoggerFactory.getInstance( "jx.vb.matrix.view" ); //$NON-NLS-1$
   /**
    * The command of the image matrix dropdown button
    */
   private static final String IMAGE_MATRIX_CMD = "CMD_HP_MULTIFUNCTION_IMAGE_MATRIX"; //$NON-NLS-1$

   /**
    * The dropdown button offering the matrix layout commands.
    */
   MultiFunctionButton2 multiFunctionButton;

   /** The Label for Columns */
   private JLabel columnLabel;
   /** The Label for Rows */
   private JLabel rowLabel;
   /** TextField to edit the column count */
   JTextField columnsField;
   /** TextField to edit the row count */
   JTextField rowsField;
   /**
    * The MatrixSelectionModel we edit. Might be NULL
    */
   private MatrixSelectionModel matrixModel;

   /** Last known column count, used to roll back invalid edits */
   private int lastCols;
   /** Last known row count, used to roll back invalid edits */
   private int lastRows;

   /** The button action model that handles the button behaviour */
   protected AbstractMatrixActionModel matrixButtons = null;

   /**
    * Whether dual monitor support is active
    */
   private boolean dualMonitor;

   /**
    * Handles the FocusEvents. -- Selects the content of the TextFields, when it
    * gains focus. -- Updates model, when columns or rows textfields loses focus
    */
   private FocusListener focusListener = new FocusListener() {
      public void focusGained( FocusEvent e ) {
         // Selecting all lets a typed value replace the old count.
         if ( e.getSource() instanceof JTextField ) {
            ( (JTextField) e.getSource() ).selectAll();
         }
      }

      public void focusLost( FocusEvent e ) {
         if ( e.getSource() instanceof JTextField ) {
            JTextField textField = (JTextField) e.getSource();
            if ( textField == columnsField || textField == rowsField ) {
               commitEdits();
            }
         }
      }
   };
   /**
    * Listen to changes to the matrixmodel and reflect in the view Handles
    * external changes to the matrix dim
    */
   private MatrixSelectionListener modelListener = new MatrixModelListener( this );

   /**
    * The registry to handle actions, buttons and labels
    */
   protected ResourceActionRegistry registry;

   /**
    * Setup a view for the given MatrixSelectionModel
    * 
    * @param model
    *           - the model. Might be null, in which case the view will be
    *           disabled
    * @param registry
    */
   public AbstractMatrixPanel( final MatrixSelectionModel model, ResourceActionRegistry registry ) {
      super();
      this.registry = registry;
      // Subclasses create matrixButtons here, so this must run before setDualMonitor. It is called
      // while the subclass is still being constructed, so the subclass's own field initializers
      // have not run yet.
      bindResources( registry );
      // Needs matrixButtons from bindResources. If it is still null, the failure is only logged
      // and the flag is kept.
      setDualMonitor( true );
      // Runs before initComponents, so the text field and dropdown branches are skipped here.
      // initComponents then fills the fields from the model itself.
      setModel2( model );
      initComponents();
   }

   /**
    * Set the model we edit. Can be set to null to disable (see setEnabled).
    */
   public void setModel2( final MatrixSelectionModel model ) {

      // Setting the same model again returns here, so the listener is not registered twice. A
      // panel built with a null model also returns here during construction.
      if ( model == matrixModel ) {
         return;
      }
      if ( matrixModel != null ) {
         matrixModel.removeListener( modelListener );
      }
      matrixModel = model;
      if ( matrixModel != null ) {
         matrixModel.addListener( modelListener );
      }

      // dim stays null for a null model or a model without a dim. Both fields are then cleared and
      // disabled.
      MatrixDim dim = null;
      if ( matrixModel != null ) {
         dim = matrixModel.getDim();
      }

      if ( columnsField != null ) {
         columnsField.setEnabled( dim != null );
         columnsField.setText( dim == null ? "" : String.valueOf( dim.getCols() ) ); //$NON-NLS-1$
      }
      if ( rowsField != null ) {
         rowsField.setEnabled( dim != null );
         rowsField.setText( dim == null ? "" : String.valueOf( dim.getRows() ) ); //$NON-NLS-1$
      }
      try {
         if ( matrixButtons != null ) {
            matrixButtons.updateEnabled();
         }
         if ( dim != null ) {
            // Command names put columns first: 3 columns and 2 rows give CMD_SETMATRIX_3X2. A dim
            // with no matching option, like 6X1, leaves the current selection unchanged.
            String commandName = "CMD_SETMATRIX_" + dim.getCols() + "X" + dim.getRows(); //$NON-NLS-1$ //$NON-NLS-2$
            if ( multiFunctionButton != null ) {
               if ( multiFunctionButton.isKnownName( commandName ) ) {
                  multiFunctionButton.selectName( commandName );
               }
            }
         }
      }
      catch ( Exception e ) {
         // Failures in the button model or dropdown are only logged, so the model switch and field
         // updates above still stand.
         logger.error( "setModel().validateMatrixButtons failed:" + e, e ); //$NON-NLS-1$
      }
   }

   /**
    * @return - the model we edit. Might be null
    */
   public MatrixSelectionModel getModel() {
      return matrixModel;
   }

   public void dispose() {
      // Detaches the model listener and clears the fields before the button model is released.
      setModel2( null );
      matrixButtons.release();
   }

   /**
    * Create UI components
    */
   protected void initComponents() {
      // wrap 3 and the explicit wrap after the column view put the columns and rows views on two
      // rows. The dropdown spans both rows beside them through spany.
      setLayout( new CezanneMigLayout( "center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3" ) ); //$NON-NLS-1$

      // 2) the button panel
      List<String> commands = createCommandList();
      // The action must be registered under IMAGE_MATRIX_CMD before the dropdown is created for
      // that command. The registry must return a MultiFunctionButton2, or the cast fails.
      registry.register( new ActionBase( IMAGE_MATRIX_CMD ) );
      multiFunctionButton = (MultiFunctionButton2) registry.createDropdownButton( IMAGE_MATRIX_CMD, commands );
      add( multiFunctionButton, "center, spany, growy" ); //$NON-NLS-1$
      // 3) the matrix text fields
      ResourceActionRegistry r = ResourceManager.getRegistry( ResourceKey.VB_MATRIX );
      columnLabel = r.createLabel( "MATRIX_X" ); //$NON-NLS-1$
      String columnString = ""; //$NON-NLS-1$
      if ( matrixModel != null && matrixModel.getDim() != null ) {
         columnString = String.valueOf( matrixModel.getDim().getCols() );
      }
      columnsField = new JTextField( columnString, 2 );
      columnsField.setEnabled( matrixModel != null && matrixModel.getDim() != null );
      LabeledComponent columnView = registry.createView( columnLabel, columnsField );
      // Both Enter and focus loss commit, so an edit is applied whichever way the user leaves the
      // field.
      columnsField.addActionListener( this );
      columnsField.addFocusListener( focusListener );
      rowLabel = r.createLabel( "MATRIX_Y" ); //$NON-NLS-1$
      String rowString = ""; //$NON-NLS-1$
      if ( matrixModel != null && matrixModel.getDim() != null ) {
         rowString = String.valueOf( matrixModel.getDim().getRows() );
      }
      rowsField = new JTextField( rowString, 2 );
      rowsField.setEnabled( matrixModel != null && matrixModel.getDim() != null );
      LabeledComponent rowView = registry.createView( rowLabel, rowsField );
      rowsField.addActionListener( this );
      rowsField.addFocusListener( focusListener );
      // 4) component names
      ComponentNamer.setTextComponentName( columnsField, "MatrixColumns" ); //$NON-NLS-1$
      ComponentNamer.setTextComponentName( rowsField, "MatrixRows" ); //$NON-NLS-1$

      add( columnView, "wrap" ); //$NON-NLS-1$
      add( rowView );
   }

   /**
    * Creates list comands for the view config from the below list.
    *
    * @return The list with input image matrix formats.
    */
   private List<String> createCommandList() {
      // Each entry follows CMD_SETMATRIX_<cols>X<rows>, the same pattern setModel2 and
      // MatrixUpdateTask build to select an option. The list order is the order passed to the
      // dropdown.
      List<String> theMultiMatrixCommands = new ArrayList<String>();

      theMultiMatrixCommands.add( "CMD_SETMATRIX_1X1" );
      theMultiMatrixCommands.add( "CMD_SETMATRIX_2X1" );
      theMultiMatrixCommands.add( "CMD_SETMATRIX_1X2" );
      theMultiMatrixCommands.add( "CMD_SETMATRIX_2X2" );
      theMultiMatrixCommands.add( "CMD_SETMATRIX_2X3" );
      theMultiMatrixCommands.add( "CMD_SETMATRIX_3X2" );
      theMultiMatrixCommands.add( "CMD_SETMATRIX_3X3" );
      theMultiMatrixCommands.add( "CMD_SETMATRIX_3X1" );
      theMultiMatrixCommands.add( "CMD_SETMATRIX_1X3" );
      theMultiMatrixCommands.add( "CMD_SETMATRIX_4X4" );
      theMultiMatrixCommands.add( "CMD_SETMATRIX_4X3" );
      theMultiMatrixCommands.add( "CMD_SETMATRIX_3X4" );
      theMultiMatrixCommands.add( "CMD_SETMATRIX_5X5" );
      theMultiMatrixCommands.add( "CMD_SETMATRIX_5X4" );
      theMultiMatrixCommands.add( "CMD_SETMATRIX_4X5" );

      return theMultiMatrixCommands;
   }

   /**
    * @param resourceRegistry
    */
   protected abstract void bindResources(ResourceActionRegistry resourceRegistry);

   /*
    * (non-Javadoc)
    * 
    * @see java.awt.Component#setEnabled(boolean)
    */
   @Override
   public void setEnabled( boolean aFlag ) {
      // Requires initComponents to have run, since all five components are null before that.
      multiFunctionButton.setEnabled( aFlag );
      columnsField.setEnabled( aFlag );
      rowsField.setEnabled( aFlag );
      columnLabel.setEnabled( aFlag );
      rowLabel.setEnabled( aFlag );
      if ( !aFlag ) {
         columnsField.setText( "" ); //$NON-NLS-1$
         rowsField.setText( "" ); //$NON-NLS-1$
      }
      else {
         // Enabling reads the current dim, so a model with a dim must be set first.
         rowsField.setText( "" + matrixModel.getDim().getRows() ); //$NON-NLS-1$
         columnsField.setText( "" + matrixModel.getDim().getCols() ); //$NON-NLS-1$
      }
   }

   /**
    * Handles action events on the Textfields
    * 
    * (non-Javadoc)
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   public void actionPerformed( ActionEvent e ) {
      if ( e.getSource() instanceof JTextField ) {
         JTextField textField = (JTextField) e.getSource();
         if ( textField == columnsField || textField == rowsField ) {
            commitEdits();
         }
      }
   }

   /**
    * Validate the entered values. Fall back to the last used column/row
    * counts
    */
   private synchronized void commitEdits() {
      // The snapshot is taken first so every rollback below restores the model's current dim, not
      // a stale one. Requires a model with a dim.
      refreshCache();
      int cols = lastCols;
      int rows = lastRows;

      // Non-numeric text keeps the last count. Values below 1 or above getMaxCols also fall back:
      // with 2 columns and a maximum of 5, typing 7 shows 2 again.
      if ( NumberUtils.isInteger( columnsField.getText() ) ) {
         cols = Integer.parseInt( columnsField.getText() );
         if ( cols < 1 ) {
            cols = lastCols;
         }
         if ( cols > matrixModel.getMaxCols() ) {
            cols = lastCols;
         }
      }
      // Written back at once so the field shows the count actually used.
      columnsField.setText( cols + "" ); //$NON-NLS-1$

      if ( NumberUtils.isInteger( rowsField.getText() ) ) {
         rows = Integer.parseInt( rowsField.getText() );
         if ( rows < 1 ) {
            rows = lastRows;
         }
         if ( rows > matrixModel.getMaxRows() ) {
            rows = lastRows;
         }
      }
      rowsField.setText( rows + "" ); //$NON-NLS-1$
      // Each count can be valid on its own while the pair is rejected. Both fields then revert,
      // even the one that passed. setDim takes rows first.
      if ( matrixModel.isAllowed( rows, cols ) ) {
         matrixModel.setDim( rows, cols );
      }
      else {
         int l = lastRows;
         int c = lastCols;
         // no, rollback..
         columnsField.setText( c + "" ); //$NON-NLS-1$
         rowsField.setText( l + "" ); //$NON-NLS-1$
      }
   }

   /** Save last matrix dim */
   final void refreshCache() {
      // Called from commitEdits and also from the model listener, on whichever thread notifies.
      lastCols = matrixModel.getDim().getCols();
      lastRows = matrixModel.getDim().getRows();
   }

   /**
    * @return true, if dual monitor support is given
    */
   public boolean isDualMonitor() {
      return dualMonitor;
   }
   
   /**
    * dual monitor support
    */
   @SuppressWarnings( "javadoc" )
   public void setDualMonitor( boolean setActive ) {
      // Stored before the call so isDualMonitor reports the request even if updating the buttons
      // fails.
      this.dualMonitor = setActive;
      try {
         matrixButtons.setAllEnabled( setActive );
      }
      catch ( Exception e ) {
         logger.error( "setDualMonitorMatrixButtonState() failed:" + e, e ); //$NON-NLS-1$
      }

   }
}
