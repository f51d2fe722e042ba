/*
 * Creates combo boxes of three kinds, each bound to a VisusAction: a VisusComboViewer driven by a
 * label provider, a plain JComboBox over a Vector, and an auto-complete box over a Vector. Every
 * creator builds the box and then calls configureComponent. That call takes its resource key from
 * the action's command key, which sets the GUI test id and the tooltip. createComponent picks the
 * kind from the runtime type of factoryResources. Because of this, a caller passes either a
 * VisusComboLabelProvider or a Vector.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.combo.VisusAutoCompleteComboBox;
import com.fenvonor.tools.swing.combo.VisusComboLabelProvider;
import com.fenvonor.tools.swing.combo.VisusComboViewer;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class VisusComboBoxFactory implements VisusComponentFactory {
  
  /**
   * Source of the resource interface used for tooltips. It is only read when a box is configured.
   */
  private ModelViewAccess modelViewAccess;
  
  public VisusComboBoxFactory(ModelViewAccess viewModelResources) {
    super();
    this.modelViewAccess = viewModelResources;
  }
  
  //------------------------------------------------------------------------------------
  // access to ComboBox::components
  //------------------------------------------------------------------------------------
  
  public VisusComboViewer newVisusComboBox(VisusAction action, VisusComboLabelProvider comboLabelProvider) {
    // Unsorted by default.
    return newVisusComboBox(action, comboLabelProvider, false);
  }
  
  public VisusComboViewer newVisusComboBox(VisusAction action, VisusComboLabelProvider comboLabelProvider, boolean sort) {
    VisusComboViewer comboViewer = createVisusComboBox(action, ComponentConfiguration.COMBOBOX_TEXT, comboLabelProvider, sort);
    return comboViewer;
  }
  
  public JComboBox newComboBox(VisusAction action, Vector items) {
    JComboBox comboBox = createComboBox(action, ComponentConfiguration.COMBOBOX_TEXT, items);
    return comboBox;
  }
  
  public JComboBox newAutoComboBox(VisusAction action, Vector items) {
    JComboBox comboBox = createAutoComboBox(action, ComponentConfiguration.COMBOBOX_TEXT, items);
    return comboBox;
  }
  
  //------------------------------------------------------------------------------------
  // creation of ComboBox::components
  //------------------------------------------------------------------------------------
  
  private VisusComboViewer createVisusComboBox(VisusAction action,
                                               ComponentConfiguration configuration,
                                               VisusComboLabelProvider comboLabelProvider,
                                               boolean sort) {
    // The action must be non-null here, because the resource key for configuration is read from
    // action.getActionCommandKey().
    VisusComboViewer comboViewer = null;
    switch(configuration) {
      
    case COMBOBOX_TEXT: 
      comboViewer = new VisusComboViewer(comboLabelProvider, sort, action);
      break;
      
    default: // no valid combination
      break;
    }
    
    if(comboViewer != null) {
      configureComponent(comboViewer, configuration, 
                         new ComponentFactoryResources(action.getActionCommandKey(),
                                                       action, 
                                                       modelViewAccess.getResourceInterface()));
    }
    
    return comboViewer;
  }
  
  private JComboBox createComboBox(VisusAction action,
                                   ComponentConfiguration configuration,
                                   Vector items) {
    JComboBox comboBox = null;
    switch(configuration) {
      
    case COMBOBOX_TEXT: 
      comboBox = new JComboBox(items);
      // The action is attached after construction, so the items from the Vector are already in the
      // model when Swing applies the action's properties.
      comboBox.setAction(action);
      break;
      
    default: // no valid combination
      break;
    }
    
    if(comboBox != null) {
      configureComponent(comboBox, configuration, 
                         new ComponentFactoryResources(action.getActionCommandKey(),
                                                       action, 
                                                       modelViewAccess.getResourceInterface()));
    }
    
    return comboBox;
  }
  
  private JComboBox createAutoComboBox(VisusAction action,
                                       ComponentConfiguration configuration,
                                       Vector items) {
    // Unlike createComboBox, a null action or null items yields null instead of a box.
    if(action == null || items == null) return null;
    
    JComboBox comboBox = null;
    switch(configuration) {
      
    // NOTE: only COMBOBOX_TEXT is possible here
    case COMBOBOX_TEXT: 
      comboBox = new VisusAutoCompleteComboBox(items);
      comboBox.setAction(action);
      break;
      
    default: // no valid combination
      break;
    }
    
    if(comboBox != null) {
      configureComponent(comboBox, configuration, 
                         new ComponentFactoryResources(action.getActionCommandKey(),
                                                       action, 
                                                       modelViewAccess.getResourceInterface()));
    }
    
    return comboBox;
  }
  
  //------------------------------------------------------------------------------------
  // configure ComboBox components
  // covers: all parts common for creation and re-configuration (e.g. setting tooltip)
  //------------------------------------------------------------------------------------
  

  @Override
  public void configureComponent(Component comp,
                                 ComponentConfiguration configuration,
                                 ComponentFactoryResources resources) {
    
    // Components that are not combo boxes are left unchanged, so the method can be called on any
    // component.
    if(!(comp instanceof JComboBox)) return;
    
    JComboBox comboBox = (JComboBox) comp;
    
    // Both the test id and the tooltip use resources.action's command key rather than
    // resources.resourceKey. This means resources must have been built with the constructor that
    // sets the action.
    GuiTestID.setJComboBoxID(comboBox, resources.action.getActionCommandKey());
    
    JComponentFactory.updateTooltip(comboBox, 
                                    resources.action.getActionCommandKey(), 
                                    resources.action, 
                                    resources.resources);
  }
  
  public JComponent createComponent(String resourceKey, VisusAction action, 
                                    ComponentConfiguration configuration,
                                    Object factoryResources) {
    
    // factoryResources is one of Vector, VisusComboLabelProvider

    if(factoryResources instanceof VisusComboLabelProvider) {
      VisusComboLabelProvider comboLabelProvider = (VisusComboLabelProvider) factoryResources;
      return newVisusComboBox(action, comboLabelProvider);
    } else 
      if(factoryResources instanceof Vector) {
        return newComboBox(action, (Vector) factoryResources);
      } else 
    return new JComboBox();
  }
}
