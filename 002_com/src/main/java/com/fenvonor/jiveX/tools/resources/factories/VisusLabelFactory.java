/*
 * Creates JLabels whose text, icon or small icon, tooltip and GUI test id are all looked up in
 * Resources by one resource key. createLabel accepts only the four label configurations and
 * returns null for any other. configureComponent applies the icon before the text, so a missing
 * icon throws NoSuchElementException before the text or tooltip are set. changeText replaces only
 * the text of an existing label, and only when the new key has a name.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.Component;
import java.util.NoSuchElementException;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class VisusLabelFactory implements VisusComponentFactory {

  private ModelViewAccess modelViewAccess;
  
  public VisusLabelFactory(ModelViewAccess viewModelAccess) {
    this.modelViewAccess = viewModelAccess;
  }
  
  //------------------------------------------------------------------------------------
  // access to Label::components
  //------------------------------------------------------------------------------------
  
  public JLabel newLabel(String resourceKey) throws NoSuchElementException {
    return createLabel(resourceKey, ComponentConfiguration.LABEL_TEXT);
  }
  
  /**
   * Throws NoSuchElementException when the key has no icon in the resources.
   */
  public JLabel newIconLabel(String resourceKey) throws NoSuchElementException {
    return createLabel(resourceKey, ComponentConfiguration.LABEL_ICON);
  }
  
  /**
   * Also throws NoSuchElementException when no small icon exists; the exception is unchecked, so
   * it is not declared here.
   */
  public JLabel newSmallIconLabel(String resourceKey) {
    return createLabel(resourceKey, ComponentConfiguration.LABEL_SMALLICON);
  }
  
  public JLabel newTextLabel(String resourceKey) throws NoSuchElementException {
    return createLabel(resourceKey, ComponentConfiguration.LABEL_TEXT);
  }
  
  /**
   * A key without a name leaves the current text in place, and the tooltip and icon stay as they
   * are.
   */
  public void changeText(JLabel label, String newResourceKey, Resources resources) {
    String text = resources.getName(newResourceKey);
    if(text != null) {
      label.setText(text);
    }
  }
  
  private void updateText(JLabel label, 
                          String string,
                          Resources resources,
                          String ... edits) {
    // If the key has a name, it is formatted with the edits, when present, before it is set. If it
    // has no name, the text falls back to getResourceString. A null String[] passed as the varargs
    // arrives as edits == null, so createLabel's labels, built with objects null, get the
    // unformatted name.
    String name = resources.getName(string);
    if (name != null)
    {
      if (edits != null)
      {
        name = resources.getResourceFormatter().format(name, (Object[]) edits);
      }
      label.setText(name);
    }
    else
    {
      String nameIntern = resources.getResourceString(string);
      label.setText(nameIntern);
    }
  }
  
  private void updateIcon(JLabel label, 
                          String string,
                          Resources resources) {
    // The exception leaves the label without an icon. Because configureComponent calls this before
    // updateText, the text and tooltip are not set either.
    if(resources.containsIcon(string)) {
      label.setIcon(resources.getIcon(string));
    } else {
      throw new NoSuchElementException("No ICON defined for " + string);
    }
  }
  
  private void updateSmallIcon(JLabel label, 
                               String iconName,
                               Resources resources) {
    if(resources.containsSmallIcon(iconName)) {
      label.setIcon(resources.getSmallIcon(iconName));
    } else {
      throw new NoSuchElementException("No ICON defined for " + iconName);
    }
  }
  
  private JLabel createLabel(String resourceKey, ComponentConfiguration configuration) {
    JLabel label = null;
    switch(configuration) {
    
    case LABEL_ICON_TEXT:
    case LABEL_ICON:
    case LABEL_SMALLICON:
    case LABEL_TEXT:
      label = new JLabel();
      break;
      
    default: // not defined Label configurations
      break;
    }
    
    // The second ComponentFactoryResources constructor is used, so action and objects are null and
    // the text is set without format arguments.
    if(label != null) {
      configureComponent(label, configuration, 
                         new ComponentFactoryResources(resourceKey, 
                                                       modelViewAccess.getResourceInterface(),
                                                       null));
    }
    
    return label;
  }
  
  //------------------------------------------------------------------------------------
  // configure Label components
  // covers: all parts common for creation and re-configuration (e.g. setting tooltip)
  //------------------------------------------------------------------------------------
  
  @Override
  public void configureComponent(Component comp,
                                 ComponentConfiguration configuration,
                                 ComponentFactoryResources resources) {
    
    if(!(comp instanceof JLabel)) return;
    
    JLabel label = (JLabel) comp;
    
    GuiTestID.setLabelID(label, resources.resourceKey);
    
    // The full-size icon takes precedence, and the small icon is used only when hasIcon is false.
    // For example, LABEL_ICON_TEXT loads the icon and then the text, while LABEL_SMALLICON (false,
    // false, true) loads only the small icon.
    if(configuration.hasIcon()) {
      updateIcon(label, resources.resourceKey, resources.resources);
    }
    else if(configuration.hasSmallIcon()) {
      updateSmallIcon(label, resources.resourceKey, resources.resources);
    }

    if(configuration.hasText()) {
      updateText(label, resources.resourceKey, resources.resources, (String[]) resources.objects);
    }
    
    JComponentFactory.updateTooltip(label, 
                                    resources.resourceKey, 
                                    resources.resources,
                                    (String[]) resources.objects);
  }
  
  public JComponent createComponent(String resourceKey, VisusAction action, ComponentConfiguration configuration,
                                    Object factoryResources) {
    // Returns null for any non-label configuration. The action and factoryResources do not reach
    // createLabel.
    return createLabel(resourceKey, configuration);
  }
}
