/*
 * Keeps its own button list and selected model in place of the inherited ButtonGroup state, and
 * reports selection changes through a PropertyChangeSupport. Listeners subscribe by property: the
 * set listeners hear only when a selection appears where none existed, with the new model as new
 * value. The cleared listeners hear when clearSelection removes a selection, with the old model as
 * old value. Switching directly from one selected model to another fires neither event.
 */
package com.fenvonor.jiveX.tools.swing;

/**
  * ButtonGroup with PropertyChangeListeners.
  *
  * @deprecated  use standard javax.swing.ButtonGroup.
  */
@Deprecated
public class NotifyingButtonGroup extends javax.swing.ButtonGroup {


  /**
   * This list, not the superclass's, backs getElements and getButtonCount.
   */
  protected java.util.Vector buttons = new java.util.Vector();

  javax.swing.ButtonModel selectedModel = null;

  private static final String CLEARED_PROPERTY = "SELECTION_CLEARED";
  private static final String SET_PROPERTY     = "SELECTION_SET";


  /**
   * Events name this group as their source, so one listener can tell several groups apart by
   * getName.
   */
  private java.beans.PropertyChangeSupport changeSupport =
    new java.beans.PropertyChangeSupport( this );

  private final String name;


  public NotifyingButtonGroup( String name ) {
    this.name = name;
  }


  public NotifyingButtonGroup() {
    this.name = "";
  }


  public void add( javax.swing.AbstractButton b ) {
    if (b == null) {
      return;
    }
    buttons.addElement( b );

    // At most one added button stays selected: if the group already has a selection, a newly added
    // selected button is switched off.
    if (b.isSelected()) {
      if (selectedModel == null) {
        selectedModel = b.getModel();
      } else {
        b.setSelected( false );
      }
    }
    // Binding the model to this group routes later model selection changes through the overridden
    // setSelected.
    b.getModel().setGroup( this );
  }


  public void remove( javax.swing.AbstractButton b ) {
    if (b == null) {
      return;
    }
    buttons.removeElement( b );
    // Removing the selected button empties the selection without firing the cleared event.
    if (b.getModel() == selectedModel) {
      selectedModel = null;
    }
    b.getModel().setGroup( null );
  }


  public java.util.Enumeration getElements() {
    return buttons.elements();
  }


  public javax.swing.ButtonModel getSelection() {
    return selectedModel;
  }


  public void setSelected( javax.swing.ButtonModel m, boolean b ) {
    if (b == false) {
      // deselecting the selected model clears the selection
      if ((m != null) && (m == selectedModel)) {
        clearSelection();
      } // selection same as selectedModel
    } else {       // b
      // select a new model
      if ((m != null) && (m != selectedModel)) {
        javax.swing.ButtonModel old = selectedModel;
        // selectedModel already points to m before old is deselected, so a call back into
        // setSelected(old, false) no longer matches it and cannot clear the new selection.
        selectedModel = m;

        if (old != null) {
          old.setSelected( false );
        }

        m.setSelected( true );
        // there was no previous selection...
        if (old == null) {
          // A change from one model to another, where old was not null, fires no set event.
          changeSupport.firePropertyChange( SET_PROPERTY, null, m );
        }
      }     // selection not same as selectedModel
    }
  }


  public boolean isSelected( javax.swing.ButtonModel m ) {
    return (m == selectedModel);
  }


  public int getButtonCount() {
    if (buttons == null) {
      return 0;
    } else {
      return buttons.size();
    }
  }


  public boolean isSelectionEmpty() {
    return null == selectedModel;
  }


  public void clearSelection() {
    if (selectedModel != null) {
      // Notifying Button Group: now FIRE! The selected button model only
      // needs to be transmitted to the listener so it can compare itself.
      javax.swing.ButtonModel old = selectedModel;
      // Nulling first means any call back into setSelected(old, false) finds no match and does not
      // recurse into clearSelection.
      selectedModel = null;   // reason for overriding this method
      old.setSelected( false );
      changeSupport.firePropertyChange( CLEARED_PROPERTY, old, null );
    }
  }


  public void addClearedListener( java.beans.PropertyChangeListener l ) {
    changeSupport.addPropertyChangeListener( CLEARED_PROPERTY, l );
  }


  public void removeClearedListener( java.beans.PropertyChangeListener l ) {
    changeSupport.removePropertyChangeListener( CLEARED_PROPERTY, l );
  }


  public void addSetListener( java.beans.PropertyChangeListener l ) {
    changeSupport.addPropertyChangeListener( SET_PROPERTY, l );
  }


  public void removeSetListener( java.beans.PropertyChangeListener l ) {
    changeSupport.removePropertyChangeListener( SET_PROPERTY, l );
  }


  public String getName() {
    return name;
  }

}
