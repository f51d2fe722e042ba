package com.fenvonor.jiveX.viewer.components.matrixselection.view;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.window.NameScope;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.SetMatrixActionModel;

/**
 * Panel to enter the Image Matrix setting
 * 
 * 
 */
public class ImageMatrixPanel extends AbstractMatrixPanel {

   
   /**
    * Create a panel for a given data model
    * @param model - the model, or null, then the panel is disabled.
    * @param registry 
    */
   public ImageMatrixPanel( MatrixSelectionModel model, ResourceActionRegistry registry ) {
      super( model, registry );
   }

   @Override
   protected void initComponents() {
      // Names set in super.initComponents, such as MatrixColumns, are created inside the
      // ImageMatrix scope. finally closes the scope even if building fails.
      NameScope.beginScope( "ImageMatrix" ); //$NON-NLS-1$
      try {

         super.initComponents();
      }
      finally {
         NameScope.endScope();
      }
   }

   protected void createButtons() {
      matrixButtons = new SetMatrixActionModel( this, registry );
   }
   
   @Override
   protected void bindResources( ResourceActionRegistry resourceRegistry ) {
      // Called from the super constructor before any field of this class is initialized. It must
      // set matrixButtons so setDualMonitor can use it.
      matrixButtons = new SetMatrixActionModel( this, resourceRegistry );
   }

   @Override
   public void dispose() {
      super.dispose();
   }


}
