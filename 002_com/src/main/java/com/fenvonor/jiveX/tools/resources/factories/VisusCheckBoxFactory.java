/*
 * Builds check boxes and tristate check boxes bound to a VisusAction, and configures them through
 * the inherited configureComponent. Each configure call gets the resource key, the action and the
 * resource interface taken from modelViewAccess. The public new... methods fix the configuration,
 * and createComponent chooses among them by configuration. Text-only check boxes have their icon
 * cleared after configuration, so no icon is shown even if one was applied while configuring.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.views.TristateCheckbox;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class VisusCheckBoxFactory extends VisusAbstractButtonFactory {
  
  public VisusCheckBoxFactory(ModelViewAccess viewModelAccess) {
    super(viewModelAccess);
  }
  
  //------------------------------------------------------------------------------------
  // access to CheckBox::components
  //------------------------------------------------------------------------------------
  
  private AbstractButton createCheckBox(String resourceKey, 
                                        VisusAction action,
                                        ComponentConfiguration configuration) {
    // Stays null for any configuration other than the two checkbox ones, and null is then returned
    // without configuring anything.
    AbstractButton checkBox = null;
    switch(configuration) {
      
    case CHECKBOX_TEXT:
    case CHECKBOX_ICON_TEXT:
      checkBox = new JCheckBox(action);
      break;
      
    default: // not defined CheckBox configurations
      break;
    }
    
    if(checkBox != null) {
      configureComponent(checkBox, configuration, new ComponentFactoryResources(resourceKey, action, 
                                                                                modelViewAccess.getResourceInterface()));
      // Runs after configureComponent so it overrides any icon set there. For example,
      // CHECKBOX_TEXT (hasText true, hasIcon false) ends with no icon, while CHECKBOX_ICON_TEXT
      // keeps its icon.
      if(configuration.hasText() && !(configuration.hasIcon())) {
        checkBox.setIcon(null);
      }      
    }
    
    return checkBox;
  }
  
  
  private AbstractButton createTristateCheckBox(String resourceKey, 
                                                VisusAction action) {
    // A tristate box is always configured as CHECKBOX_TEXT, so its icon is cleared in the same way
    // as a plain text check box.
    AbstractButton checkBox = new TristateCheckbox(action);
    configureComponent(checkBox, 
                       ComponentConfiguration.CHECKBOX_TEXT, 
                       new ComponentFactoryResources(resourceKey, action, 
                                                     modelViewAccess.getResourceInterface()));
    checkBox.setIcon(null);
    return checkBox;
  }
  
  public JCheckBox newCheckBox(String resourceKey,
                               VisusAction action) {
    // The cast holds because CHECKBOX_TEXT always reaches the JCheckBox branch of createCheckBox,
    // so the result is never null here.
    return (JCheckBox) createCheckBox(resourceKey, action, ComponentConfiguration.CHECKBOX_TEXT);
  }
 
  public TristateCheckbox newTristateCheckBox(String resourceKey,
                                              VisusAction action) {
    return (TristateCheckbox) createTristateCheckBox(resourceKey, action);
  }

  public JCheckBox newIconCheckBox(String resourceKey,
                                   VisusAction action) {
    return (JCheckBox) createCheckBox(resourceKey, action, ComponentConfiguration.CHECKBOX_ICON_TEXT);
  }
    
  @Override
  public JComponent createComponent(String resourceKey, VisusAction action, ComponentConfiguration configuration,
                                    Object factoryResources) {
    // Only the two checkbox configurations are handled; tristate boxes cannot be obtained through
    // this method.
    switch(configuration) {
    
    case CHECKBOX_TEXT: 
      return newCheckBox(resourceKey, action);
      
    case CHECKBOX_ICON_TEXT: 
      return newIconCheckBox(resourceKey, action);
      
    default: // no valid combination of concrete object and enum configuration
      return null;
    }
  }
}
