/*
 * A read-only, word-wrapping text area styled like a label mirrors the properties of a LabelModel.
 * setLabelModel detaches the listener from the previous model and pushes every name in
 * LabelModelConst.ALL_PROPERTY_NAMES through updateProperty. It then registers an
 * AutoRemovePropertyChangeListener that wraps one lazily created internal listener, so later model
 * events reach updateProperty. updateProperty maps each name to a component setter and logs names
 * it does not know. setFont also keeps a TitledBorder's title font in step with the text font.
 */
package com.fenvonor.tools.swing.views.label;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.models.label.LabelModel;
import com.fenvonor.tools.swing.models.label.LabelModelConst;
import com.fenvonor.tools.util.props.autoremove.AutoRemovePropertyChangeListener;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class MultiLineLabel extends JTextArea {

  private static Logger logger = LoggerFactory.getInstance( "jx.client.gui.label" );

  private LabelModel labelModel;

  //	helper for registration as PropertyChangeListener on LabelModel
  private PropertyChangeListener internalPropertyChangeListener = null;

  /**
   * Wrapper currently registered on labelModel; it is kept so the same instance can be removed
   * when the model changes.
   */
  PropertyChangeListener autoRemovePropertyChangeListener;

  public MultiLineLabel() {
    this( (LabelModel) null );
  }

  public MultiLineLabel(String text) {
    this( (LabelModel) null );
    // The null model has already set the text to null, so this text replaces it.
    setText( text );
  }

  public MultiLineLabel(LabelModel model) {
    // Colors come from the look-and-feel Label defaults so the text area blends in like a JLabel.
    Color bgc = UIManager.getDefaults().getColor("Label.background");
    Color fgc = UIManager.getDefaults().getColor("Label.foreground");

    setEditable( false );
    setOpaque( false );
    setForeground( fgc );
    setBackground( bgc );
    setLineWrap( true );
    setWrapStyleWord( true );

    Font border_font = UIManager.getDefaults().getFont( "Label.font" );
    // Falls back to a plain JLabel's font when the defaults have no Label.font entry.
    if( border_font == null ) {
      border_font = new JLabel().getFont();
    }
    setFont( border_font );

    // Runs after styling, so the model's values are applied on top of the defaults above.
    setLabelModel( model );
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
    // Passing the current model again returns early, so no second listener is registered on it.
    if( model == this.labelModel ) {
      return;
    }
    // remove the auto remove property change listener from the previous model
    if( this.labelModel != null && autoRemovePropertyChangeListener != null ) {
      this.labelModel.removePropertyChangeListener( autoRemovePropertyChangeListener );
      autoRemovePropertyChangeListener = null;
    }

    this.labelModel = model;
    // Properties are pushed before the listener is added; with a null model each property gets
    // null, which clears the text, sets visible and enabled to true and clears the name.
    updateProperties( model );
    if( model != null ) {
      autoRemovePropertyChangeListener = new AutoRemovePropertyChangeListener( this, model, getInternalPropertyChangeListener() );
      model.addPropertyChangeListener( autoRemovePropertyChangeListener );
    }
  }

  /**
   * get InternalPropertyChangeListener.
   *
   * @return a <code>PropertyChangeListener</code> value
   */
  private PropertyChangeListener getInternalPropertyChangeListener() {
    // Created once and reused across model changes, so each wrapper delegates to the same
    // updateProperty callback.
    if( internalPropertyChangeListener == null ) {
      internalPropertyChangeListener = new PropertyChangeListener() {
        public void propertyChange( PropertyChangeEvent e ) {
          updateProperty( e.getPropertyName(), e.getNewValue() );
        }
      };

    }
    return internalPropertyChangeListener;
  }

  /**
   * Calls updateProperty for all label model properties to update component.
   *
   * @param model the label model, may be null
   */
  protected void updateProperties( LabelModel model ) {
    String[] propNames = LabelModelConst.ALL_PROPERTY_NAMES;
    // With a null model this stays null for every name; otherwise it is reassigned on each pass.
    Object propValue = null;
    for( int i = 0; i < propNames.length; i++ ) {
      String propName = propNames[i];
      if( model != null ) {
        propValue = model.getProperty( propName );
      }
      try {
        updateProperty( propName, propValue );
      }
      catch( Exception ex ) {
        // A failing property, such as a value of the wrong type, is logged, and the remaining
        // properties are still applied.
        logger.error( "updateProperty(" + propName + ","+propValue+")failed:"+ex,ex );
      }
    }
  }

  /**
   * Update property.
   *
   * @param name a <code>String</code> value
   * @param value an <code>Object</code> value
   */
  protected void updateProperty( String name, Object value ) {
    // update corresponding component property depending on passed name
    // todo use constants
  	if( name.equals("text") ) {
      setText((String) value );
    }
    else if( name.equals( "icon" ) ) {
      ; // icons are not shown by this component
    }
    else if( name.equals( "mnemonicKey" ) ) {
      ; // mnemonics are not shown by this component
    }
    else if( name.equals( "shortDescription" ) ) {
      setToolTipText((String) value );
    }
    else if( name.equals( "visible" ) ) {
      // A null value counts as true, so the component stays visible when the model has no value.
      setVisible( value == null ? true : ((Boolean) value).booleanValue() );
    }
    else if( name.equals( "enabled" ) ) {
      setEnabled( value == null ? true : ((Boolean) value).booleanValue() );
    }
    else if( name.equals( "modelKey" ) ) {
      setName( (value != null ? (String) value : null) );
    }
    else {
      logger.warn( "* Property not supported by VisusLabel:" + name );
    }
  }

  public void setFont( Font f ) {
    super.setFont( f );
    // Only a TitledBorder gets the new font; any other border, or none, is left unchanged.
    Border b = getBorder();
    if( b instanceof TitledBorder ) {
      ((TitledBorder) b).setTitleFont( getFont() );
    }
  }
}
