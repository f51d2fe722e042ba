package com.fenvonor.tools.swing.views.label;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.models.label.LabelModel;
import com.fenvonor.tools.swing.models.label.LabelModelConst;
import com.fenvonor.tools.util.props.autoremove.AutoRemovePropertyChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Keeps the tab of a component in a JTabbedPane synchronized with a LabelModel.
 *
 */
public class TabbedPaneLabel {

  private static Logger logger = LoggerFactory.getInstance( "jx.gui.tabbedpanelabel" );

  private LabelModel labelModel;

  /**
   * Weak references, so this object does not keep the pane or component alive. The getters return
   * null once they are collected.
   */
  private WeakReference tabbedPaneReference = null;
  private WeakReference componentReference = null;

  //	helper for registration as PropertyChangeListener on LabelModel
  private PropertyChangeListener internalPropertyChangeListener = null;

  private PropertyChangeListener autoRemovePropertyChangeListener;


  /**
   * Add the component as a new tab to the tabbed pane, labeled by the model.
   *
   */
  public TabbedPaneLabel( JTabbedPane tabbedPane, LabelModel model, JComponent component ) {
    // With any null argument, nothing is added and no model is set. The object stays inert.
    if( tabbedPane == null || component == null || model == null ) {
      logger.error( "invalid null argument:" + (tabbedPane == null ? " tabbedPane=null" : "") + (component == null ? " component=null" : "")
              + (model == null ? " labelModel=null" : "") + " . Failed to create Tab." );
      return;
    }
    setTabbedPane( tabbedPane );
    setComponent( component );

    // The tab must exist before setLabelModel. Otherwise getComponentIndex returns -1 and the
    // initial properties are dropped.
    tabbedPane.add( component );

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

  public void setLabelModel( LabelModel model ) {
    if( model == this.labelModel ) {
      return;
    }
    // remove autoRemovePropertyChangeListener from previous model
    unregister();

    this.labelModel = model;
    updateProperties( model );
    if( model != null ) {
      // The wrapper is tied to the tab's component rather than to this object.
      autoRemovePropertyChangeListener = new AutoRemovePropertyChangeListener( getComponent(), model, getInternalPropertyChangeListener(), true );
      model.addPropertyChangeListener( autoRemovePropertyChangeListener );
    }
  }

  /**
   * remove autoRemovePropertyChangeListener from the current model.
   */
  private void unregister() {
    // labelModel itself is kept. Only the listener registration is dropped.
    LabelModel oldModel = this.labelModel;
    if( oldModel != null && autoRemovePropertyChangeListener != null ) {
      oldModel.removePropertyChangeListener( autoRemovePropertyChangeListener );
      autoRemovePropertyChangeListener = null;
    }
  }

  /**
   * get InternalPropertyChangeListener.
   *
   * @return a <code>PropertyChangeListener</code> value
   */
  private PropertyChangeListener getInternalPropertyChangeListener() {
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
   * Calls updateProperty for all label model properties to update the tab.
   *
   * @param model the label model, may be null
   */
  protected void updateProperties( LabelModel model ) {
    String[] propNames = LabelModelConst.ALL_PROPERTY_NAMES;
    Object propValue = null;
    for( int i = 0; i < propNames.length; i++ ) {
      String propName = propNames[i];
      if( model != null ) {
        propValue = model.getProperty( propName );
      }
      // One failing property is logged and the rest still reach the tab.
      try {
        updateProperty( propName, propValue );
      }
      catch( Exception ex ) {
        logger.error( "updateProperties failed:" + ex, ex );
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
    // The index is -1 if the pane was collected or the component is no longer a tab. The update is
    // then skipped silently.
    int index = getComponentIndex();
    if( index < 0 ) {
      return;
    }
    JTabbedPane tabbedPane = getTabbedPane();
    // update corresponding component property depending on passed name
    // todo use constants
    if( name.equals( "text" ) ) {
      tabbedPane.setTitleAt( index, ((String) value) );
    }
    else if( name.equals( "icon" ) ) {
      tabbedPane.setIconAt( index, (Icon) value );
    }
    else if( name.equals( "mnemonicKey" ) ) {
      // A null mnemonic becomes 0.
      int mnemonic = ((value != null) ? ((Integer) value).intValue() : 0);
      tabbedPane.setMnemonicAt( index, mnemonic );
    }
    else if( name.equals( "shortDescription" ) ) {
      tabbedPane.setToolTipTextAt( index, (String) value );
    }
    else if( name.equals( "visible" ) ) {
      // Accepted so it does not trigger the warning. A tab has no visibility of its own here.
      ; // visibility is not applied to the tab
    }
    else if( name.equals( "enabled" ) ) {
      // This enables or disables only this tab, not the whole tabbed pane. A null value counts as
      // true.
      tabbedPane.setEnabledAt( index, value == null ? true : ((Boolean) value).booleanValue() );
    }
    else if( name.equals( "modelKey" ) ) {
      // The model key names the tabbed pane, not the tab's component.
      tabbedPane.setName( (value != null ? (String) value : null) );
    }
    else {
      logger.warn( "property \"" + name + "\" not supported by " + this.getClass().getName() + "." );
    }
  }

  private int getComponentIndex() {
    JTabbedPane tabbedPane = getTabbedPane();
    JComponent component = getComponent();

    // tabbed pane was garbage collected
    if( tabbedPane == null ) {
      unregister();
      return -1;
    }
    int index = tabbedPane.indexOfComponent( component );
    return index;
  }

  public JTabbedPane getTabbedPane() {
    if( tabbedPaneReference == null ) {
      return null;
    }
    JTabbedPane ref = (JTabbedPane) tabbedPaneReference.get();
    return ref;
  }

  public void setTabbedPane( JTabbedPane tabbedPane ) {
    tabbedPaneReference = new WeakReference( tabbedPane );
  }

  public JComponent getComponent() {
    if( componentReference == null ) {
      return null;
    }
    return (JComponent) componentReference.get();
  }

  public void setComponent( JComponent component ) {
    componentReference = new WeakReference( component );
  }

}
