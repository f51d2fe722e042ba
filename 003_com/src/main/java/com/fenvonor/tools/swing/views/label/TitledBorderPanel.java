package com.fenvonor.tools.swing.views.label;

import com.fenvonor.tools.swing.VisusJPanel;
import com.fenvonor.tools.swing.VisusTitledBorder;
import com.fenvonor.tools.swing.models.label.LabelModel;
import com.fenvonor.tools.util.props.autoremove.AutoRemovePropertyChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.border.Border;

/**
 * specialized JPanel which synchronizes its border title with a LabelModel
 *
 */
public class TitledBorderPanel extends VisusJPanel {
  
  private LabelModel labelModel;
  //  helper for registration as PropertyChangeListener on LabelModel
  private PropertyChangeListener internalPropertyChangeListener = null;
  
  PropertyChangeListener autoRemovePropertyChangeListener;
  VisusTitledBorder titledBorder =  null;
  
  
  public TitledBorderPanel() {
    this(null, null, 0, 0);
  }
  
  
  public TitledBorderPanel(LabelModel model) {
    this(model, null, 0, 0);
  }
  
  /**
   * The no-argument constructors pass a null inner border and 0 for justification and position.
   */
  public TitledBorderPanel(LabelModel model, Border border, int justification, int position) {
    this.titledBorder = new VisusTitledBorder(border, "", justification, position);
    
    setBorder(titledBorder);
    setLabelModel(model);
  }
  
  /**
   * get the label model
   *
   * @return the label model
   */
  public LabelModel getLabelModel() {
    return labelModel;
  }
  
  
  public void setLabelModel(LabelModel model) {
    if (model == this.labelModel) {
      return;
    }
    // remove the auto remove property change listener from the previous model
    if (this.labelModel != null && autoRemovePropertyChangeListener != null) {
      // The wrapper, not the internal listener, is registered on the model, so that reference is
      // removed.
      this.labelModel.removePropertyChangeListener(autoRemovePropertyChangeListener);
      autoRemovePropertyChangeListener = null;
      
      if (model != null) {
        setName(model.getModelKey());
      }
    }
    
    this.labelModel = model;
    // Runs before registration so the title, tooltip and name reflect the new model at once. A
    // null model clears them.
    updateProperties(model);
    if (model != null) {
      autoRemovePropertyChangeListener = new AutoRemovePropertyChangeListener(this, model, getInternalPropertyChangeListener());
      model.addPropertyChangeListener(autoRemovePropertyChangeListener);
    }
  }
  
  /**
   * get InternalPropertyChangeListener.
   *
   * @return a <code>PropertyChangeListener</code> value
   */
  private PropertyChangeListener getInternalPropertyChangeListener() {
    // Created once, so each wrapper forwards to the same listener.
    if (internalPropertyChangeListener == null) {
      internalPropertyChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
          updateProperty(e.getPropertyName(), e.getNewValue());
        }
      };
      
    }
    return internalPropertyChangeListener;
  }
  
  
  /**
   * Calls updateProperty for the supported label model properties to update component.
   *
   * @param model the label model, may be null
   */
  protected void updateProperties(LabelModel model) {
    // Includes "modelKey", so the panel's name always follows the model. Other properties are
    // ignored.
    String[] propNames = {"text", "shortDescription", "modelKey"};
    String propName;
    
    Object propValue = null;
    for (int i = 0; i < propNames.length; i++) {
      propName = propNames[i];
      if (model != null) {
        propValue = model.getProperty(propName);
      }
      // One bad value, such as a non-String title, does not block the remaining properties.
      try {
        updateProperty(propName, propValue);
      } catch (Exception ex) {
        // todo switch to logger
        ex.printStackTrace();
      }
    }
  }
  
  /**
   * Update property.
   *
   * @param name a <code>String</code> value
   * @param value an <code>Object</code> value
   */
  protected void updateProperty(String name, Object value) {
    // update corresponding component property depending on passed name
    // todo use constants
    if (name.equals("text")) {
      titledBorder.setTitle((String) value);
      // The title affects the border's insets and painting, so layout is invalidated and the panel
      // repainted.
      invalidate();
      repaint();
    } else if (name.equals("shortDescription")) {
      setToolTipText((String) value);
    } else if (name.equals("modelKey")) {
      setName((value != null ? (String) value : null));
    }
  }
  
  
}
