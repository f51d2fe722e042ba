/*
 * Builds the attribute dialog for a graphic annotation on top of the inherited color chooser. It
 * stacks the inherited color panel, a fill check box and the inherited image/display orientation
 * radio panel above the button panel. The graphic object passed in decides which controls stay
 * enabled, both here and later in setValues, and isFilled reads the check box back.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class GraphicAnnotationDialog extends ColorChooserDialog
{

  private AbstractGraphicObject presentationState;
  private JCheckBox             fillCheckBox;

  public GraphicAnnotationDialog(JFrame parent, AbstractGraphicObject psState,
      ModelAccessor model)
  {
    super(parent, model, "CreateGraphicAnnotation");
    // Pushed before any component is named and popped at the end of the constructor, so every name
    // assigned in between is made under this dialog's name.
    NameStack.push("CreateGraphicAnnotation"); //$NON-NLS-1$
    this.presentationState = psState;
    resources = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
    setTitle(resources.getText("psannotattr")); //$NON-NLS-1$
    ComponentNames.nameWindow(this, "CreateGraphicAnnotation"); //$NON-NLS-1$
    JPanel mainPanel = new JPanel(new CezanneMigLayout("fill, wrap 1")); //$NON-NLS-1$
    JPanel stylePanel = new JPanel(new CezanneMigLayout("fill, insets 0, wrap 1, gapy 10")); //$NON-NLS-1$

    stylePanel.add(colorPanel, "growx"); //$NON-NLS-1$
    fillCheckBox = new JCheckBox(resources.getText("CMD_ANNOTFILL.NAME")); //$NON-NLS-1$
    // A non-editable object cannot be filled from here, so the box starts cleared and disabled.
    if (!psState.isEditable()) {
      fillCheckBox.setEnabled(false);
      fillCheckBox.setSelected(false);
    }
    ComponentNames.nameButton(fillCheckBox, "CMD_ANNOTFILL"); //$NON-NLS-1$
    stylePanel.add(fillCheckBox);

    stylePanel.add(radioPanel);
    // Orientation cannot be switched for an object that is not resizable, so both orientation
    // buttons are disabled.
    if (!psState.isResizable()) {
      imageRelativeButton.setEnabled(false);
      displayRelativeButton.setEnabled(false);
    }
    mainPanel.add(stylePanel, "growx"); //$NON-NLS-1$
    // OK only closes the dialog through cancelDialog; the chosen values stay in the controls for
    // the getters.
    okButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        cancelDialog();
      }
    });
    mainPanel.add(buttonPanel, "alignx right"); //$NON-NLS-1$
    this.getContentPane().add(mainPanel);
    NameStack.popName();
  }

  public boolean isFilled()
  {
    return fillCheckBox.isSelected();
  }

  /**
   * Loads values into the controls and stores isVisible in the inherited applied flag. Fill is
   * offered only when isVisible is true and the object is editable; otherwise the box is cleared
   * and disabled, so isFilled then returns false. The two orientation buttons always get opposite
   * states.
   */
  public void setValues(boolean isVisible, boolean filled,
      boolean relativeToImage)
  {
    this.applied = isVisible;
    if (isVisible && presentationState.isEditable()) {
      fillCheckBox.setEnabled(true);
      fillCheckBox.setSelected(filled);

    } else {
      fillCheckBox.setSelected(false);
      fillCheckBox.setEnabled(false);
    }
    imageRelativeButton.setSelected((relativeToImage));
    displayRelativeButton.setSelected(!(relativeToImage));
  }
}
