package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.actions.SharedActionGroup;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.custom.jidemultifunctionbutton.AnnotationButton;
import com.fenvonor.jiveX.tools.swing.custom.jidemultifunctionbutton.MeasurementAuxiliaryButton;
import com.fenvonor.jiveX.tools.swing.custom.jidemultifunctionbutton.MeasurementButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ImageMatrixButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.SeriesMatrixButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.VisusMultiFunctionButton;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.ui.naming.NameStack;

import java.util.List;

import javax.swing.AbstractButton;

/**
 * Factory responsible for the creation and the configuration of the AbstractButton subclasses which internally use the multifunctionButton concept.<br>
 * They offer a main button, along with dropdown menu items which have further actions. <br>
 * Currently AnnotationButton, MeasurementButton and MeasurementAuxiliaryButton are associated with the JideMultifunctionButtons, and ImageMatrixButton and SeriesMatrixButton are built with the internal MultifunctionButton
 * 
 * 
 */
public class VisusMultiFunctionButtonFactory {

  /** Groups of "identical" buttons : Measure, Measure Auxiliary and Annotation. */
  SharedActionGroup annotationGroup, measurementGroup, measurementAuxGroup;

  /**
   * Creates the matrix button (Image Matrix, Layout Matrix).
   * 
   * @param action the action
   * @param dropdownActionCmds the dropdown action cmds
   * @param modelViewAccess the model view access
   * @param mode the mode
   * @return the abstract button
   */
  public AbstractButton createMatrixButton(VisusAction action, List<String> dropdownActionCmds, ModelViewAccess modelViewAccess,
      VisusMultiFunctionButton.ButtonMode mode) {
    AbstractButton button = null;
    String actionCommandKey = action.getActionCommandKey();
    // The action command key selects the subclass, and any other key gets a plain
    // VisusMultiFunctionButton. The key must not be null, because equals is called on it.
    if (actionCommandKey.equals("CMD_MULTIFUNCTION_IMAGE_MATRIX")) {
      button = new ImageMatrixButton(action, dropdownActionCmds, modelViewAccess, mode);
    } else if (actionCommandKey.equals("CMD_MULTIFUNCTION_LAYOUT_MATRIX")) {
      button = new SeriesMatrixButton(action, dropdownActionCmds, modelViewAccess, mode);
    } else {
      button = new VisusMultiFunctionButton(action, dropdownActionCmds, modelViewAccess, mode);
    }
    return button;
  }

  /**
   * New annotation measurement button.
   * 
   * @param buttonType the button type
   * @param action the action
   * @param dropdownActionCmds the dropdown action cmds
   * @param modelViewAccess the model view access
   * @return the abstract button
   */
  public AbstractButton createAnnotationOrMeasurementButton(String buttonType, VisusAction action, List<String> dropdownActionCmds,
      ModelViewAccess modelViewAccess) {
    AbstractButton button = null;
    // The test context pushed here must be popped exactly once on every path. Known types pop in
    // setNameAndPopGuiTestNDC and the default branch pops directly. A new case has to keep that
    // balance.
    NameStack.push(buttonType);
    // buttonType must not be null, because a switch on a null String throws NullPointerException.
    switch (buttonType) {
      case "CMD_MEASUREMENTS":
        button = new MeasurementButton(modelViewAccess, dropdownActionCmds, action);
        // Every measurement button made by this factory joins the same group and is handed that
        // group. One group exists per factory instance.
        getMeasurementGroup().add((MeasurementButton) button);
        ((MeasurementButton) button).setIdenticalButtonsGroup(getMeasurementGroup());
        // The popup gets buttonType as its test ID. The button itself gets "Main" while buttonType
        // is still on the context.
        GuiTestID.setComponentID(((MeasurementButton) button).getPopupMenu(), buttonType);
        setNameAndPopGuiTestNDC(button);

        break;
      case "CMD_MEASUREMENTS_AUXILIARY":
        button = new MeasurementAuxiliaryButton(modelViewAccess, dropdownActionCmds, action);
        getMeasurementAuxGroup().add((MeasurementAuxiliaryButton) button);
        ((MeasurementAuxiliaryButton) button).setIdenticalButtonsGroup(getMeasurementAuxGroup());
        GuiTestID.setComponentID(((MeasurementAuxiliaryButton) button).getPopupMenu(), buttonType);
        setNameAndPopGuiTestNDC(button);

        break;
      case "CMD_ANNOTATIONS":
        button = new AnnotationButton(modelViewAccess, dropdownActionCmds, action);
        getAnnotationGroup().add((AnnotationButton) button);
        ((AnnotationButton) button).setIdenticalButtonsGroup(getAnnotationGroup());
        GuiTestID.setComponentID(((AnnotationButton) button).getPopupMenu(), buttonType);
        setNameAndPopGuiTestNDC(button);

        break;
      default:
        // An unknown type returns null but still pops the context it pushed.
        NameStack.popName();
        break;
    }

    return button;
  }

  /**
   * Sets the name and pop gui test ndc.
   * 
   * @param button the button
   */
  private void setNameAndPopGuiTestNDC(AbstractButton button) {
    // The ID must be set before the pop so it is registered under the pushed button type.
    GuiTestID.setButtonID(button, "Main");
    NameStack.popName();
  }

  /**
   * Gets the annotation group.
   * 
   * @return the annotation group
   */
  private SharedActionGroup getAnnotationGroup() {
    // The group is created lazily on first use and then reused for the lifetime of this factory.
    if (annotationGroup == null) {
      annotationGroup = new SharedActionGroup();
    }
    return annotationGroup;
  }

  /**
   * Gets the measurement group.
   * 
   * @return the measurement group
   */
  private SharedActionGroup getMeasurementGroup() {
    if (measurementGroup == null) {
      measurementGroup = new SharedActionGroup();
    }
    return measurementGroup;
  }

  /**
   * Gets the measurement aux group.
   * 
   * @return the measurement aux group
   */
  private SharedActionGroup getMeasurementAuxGroup() {
    if (measurementAuxGroup == null) {
      measurementAuxGroup = new SharedActionGroup();
    }
    return measurementAuxGroup;
  }

}
