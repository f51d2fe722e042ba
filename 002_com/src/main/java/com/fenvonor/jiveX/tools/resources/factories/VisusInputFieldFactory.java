/*
 * Builds VisusInputField instances that wrap a label and a component. A VisusInputFieldType
 * selects the plain class or one of two matrix variants, and each is constructed with
 * modelViewAccess, the action and the resource key. configureComponent sets the GUI test id and
 * the tooltip from the resource key, using resources.objects as format arguments. createComponent
 * always yields a standard field with no label or component.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.views.inputfield.ImageMatrixInputField;
import com.fenvonor.jiveX.tools.swing.views.inputfield.SeriesMatrixInputField;
import com.fenvonor.jiveX.tools.swing.views.inputfield.VisusInputField;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class VisusInputFieldFactory implements VisusComponentFactory {

  /**
   * Passed to every input field constructed here.
   */
  private ModelViewAccess modelViewAccess;
  
  /**
   * Selects which VisusInputField class newVisusInputField instantiates.
   */
  public enum VisusInputFieldType {
    STANDARD,
    IMAGE_MATRIX,
    SERIES_MATRIX
  }
  
  public VisusInputFieldFactory(ModelViewAccess viewModelAccess) {
    super();
    this.modelViewAccess = viewModelAccess;
  }
 
  //------------------------------------------------------------------------------------
  // access to VisusInputField::components
  //------------------------------------------------------------------------------------
  
  
  
  public VisusInputField newVisusInputField(String resourceKey, VisusAction action,
                                            JLabel label,
                                            JComponent component) {
    // Defaults to STANDARD.
    return newVisusInputField(resourceKey, action, label, component, VisusInputFieldType.STANDARD);
  }
  
  public VisusInputField newVisusInputField(String resourceKey, VisusAction action,
                                            JLabel label,
                                            JComponent component,
                                            VisusInputFieldType visusInputFieldType) {
    VisusInputField inputField = null;
    
    // A null visusInputFieldType throws NullPointerException at this switch, because switching on
    // a null enum does so.
    switch(visusInputFieldType) {
    
    case IMAGE_MATRIX:
      inputField = new ImageMatrixInputField(modelViewAccess,
                                             action,
                                             resourceKey,
                                             label, component);
      break;
    case SERIES_MATRIX:
      inputField = new SeriesMatrixInputField(modelViewAccess, 
                                              action, 
                                              resourceKey, label, component);
      break;
    // STANDARD and any other type
    default:
      inputField = new VisusInputField(modelViewAccess,
                                       action,
                                       resourceKey,
                                       label, component);
    }
    
    return inputField;
  }
  
  //------------------------------------------------------------------------------------
  // configure VisusInputField components
  // covers: all parts common for creation and re-configuration (e.g. setting tooltip)
  //------------------------------------------------------------------------------------
  
  public void configureComponent(Component comp, ComponentConfiguration configuration,
                          ComponentFactoryResources resources) {
    
    if(!(comp instanceof VisusInputField)) return;
    
    VisusInputField visusInputBox = (VisusInputField) comp;

    // The tooltip's format arguments come from resources.objects, which must be a String[] or null
    // for the cast to hold.
    GuiTestID.setComponentID(visusInputBox, resources.resourceKey);
    
    JComponentFactory.updateTooltip(visusInputBox, 
                                    resources.resourceKey, 
                                    resources.resources,
                                    (String[]) resources.objects);
  }
  
  public JComponent createComponent(String resourceKey, VisusAction action, ComponentConfiguration configuration,
                                    Object factoryResources) {
    // The configuration and factoryResources arguments play no part. The result is a STANDARD
    // field with null label and null component.
    return newVisusInputField(resourceKey, action, null, null);
  }
}
