package com.fenvonor.tools.swing.views.label;

import com.fenvonor.tools.swing.VisusJPanel;
import com.fenvonor.tools.swing.border.ResizableTitledBorder;
import com.fenvonor.tools.swing.models.label.LabelModel;
import com.fenvonor.tools.util.props.autoremove.AutoRemovePropertyChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.border.Border;

/**
 * JPanel with a resizable titled border synchronized with a LabelModel.
 * 
 */
public class FoldableTitledBorderPanel extends VisusJPanel {
  
  private LabelModel labelModel;
  //  helper for registration as PropertyChangeListener on LabelModel
  private PropertyChangeListener internalPropertyChangeListener = null;
  
  PropertyChangeListener gcPropertyChangeListener;
  ResizableTitledBorder resizableBorder =  null;
  
  
  public FoldableTitledBorderPanel() {
    this(null, null, 0, 0);
  }
  
  
  public FoldableTitledBorderPanel(LabelModel model) {
    this(model, null, 0, 0);
  }
  
  /**
   * The border is created before the model is set because updateProperty writes the title into
   * resizableBorder.
   */
  public FoldableTitledBorderPanel(LabelModel model, Border border, int justification, int position) {
    this.resizableBorder = new ResizableTitledBorder(this, border, "", justification, position);
    
    setBorder(resizableBorder);
    // Must follow setBorder: the initial "text" update goes straight to resizableBorder.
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
    // Setting the same model again does nothing, so its listener is never registered twice.
    if (model == this.labelModel) {
      return;
    }
    // remove the auto remove property change listener from the previous model
    if (this.labelModel != null && gcPropertyChangeListener != null) {
      // The wrapper, not the internal listener, was added to the model, so the wrapper reference
      // is what must be removed.
      this.labelModel.removePropertyChangeListener(gcPropertyChangeListener);
      gcPropertyChangeListener = null;
    }
    
    this.labelModel = model;
    // Runs even for a null model: null title and tooltip clear the values the previous model left
    // behind.
    updateProperties(model);
    if (model != null) {
      gcPropertyChangeListener = new AutoRemovePropertyChangeListener(this, model, getInternalPropertyChangeListener());
      model.addPropertyChangeListener(gcPropertyChangeListener);
    }
  }
  
  /**
   * get InternalPropertyChangeListener.
   *
   * @return a <code>PropertyChangeListener</code> value
   */
  private PropertyChangeListener getInternalPropertyChangeListener() {
    // Created once, so every wrapper built for this panel forwards to the same listener.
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
    // Only these two properties are pulled. Events for other names fall through updateProperty
    // without effect.
    String[] propNames = {"text", "shortDescription"};
    String propName;
    
    Object propValue = null;
    for (int i = 0; i < propNames.length; i++) {
      propName = propNames[i];
      if (model != null) {
        propValue = model.getProperty(propName);
      }
      // A failing property, such as a non-String value causing a ClassCastException, does not stop
      // the remaining ones.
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
      resizableBorder.setTitle((String) value);
    } else if (name.equals("shortDescription")) {
      setToolTipText((String) value);
    }
  }
  
  
}
