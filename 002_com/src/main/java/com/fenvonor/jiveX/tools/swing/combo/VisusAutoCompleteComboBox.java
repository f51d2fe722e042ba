package com.fenvonor.jiveX.tools.swing.combo;

import com.fenvonor.tools.collection.Lists;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * ComboBox that provides auto-completion in editor. The editor value is matched against the string representation of the
 * originally provided object list.
 **/
@SuppressWarnings("serial")
public class VisusAutoCompleteComboBox extends JComboBox implements KeyListener {
  /** The text field. */
  protected JTextField textField;

  /** The value list. */
  private transient List<Object> valueList;
  
  /** The matches. */
  private transient Vector<Object> matches = new Vector<>();

  /**
   * Create auto-completing combo box.
   * 
   * @param valueList list of values to present in combo-box
   */
  public VisusAutoCompleteComboBox(List valueList) {
    // The combo starts with every value. valueList is kept so that each filter pass starts from
    // the full list, not from the previous matches.
    super(valueList.toArray());
    this.valueList = valueList;

    setEditable(true);
    // The cast relies on the default editor of an editable combo, which is a JTextField.
    textField = (JTextField) getEditor().getEditorComponent();
    textField.addKeyListener(this);
  }

  /**
   * Update list of values suitable for the current editor value and continue auto-completion with filtered list.
   * 
   * @param e associated KeyEvent
   */
  public void keyReleased(KeyEvent e) {
    // Escape leaves the list as it is, so the popup is not reopened.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      return;
    }
    // Letters, digits and control keys such as Backspace, Delete and Enter refilter. Arrow keys
    // report an undefined char and are ignored.
    if (Character.isLetterOrDigit(e.getKeyChar()) || Character.isISOControl(e.getKeyChar())) {
      filterValueList(e.getKeyCode());
    }
  }

  /**
   * Filter the value list for the current editor value and present the filtered value list in combobox dropdown.
   * 
   * @param key the last key the user typed
   */
  void filterValueList(int key) {
    String text = textField.getText();
    // Text and caret are saved because replacing the model resets the editor to the model's
    // selection.
    int pos = textField.getCaretPosition();
    matches.clear();
    valueList.stream().filter(value -> matches(value, text)).forEach(value -> matches.add(value));
    DefaultComboBoxModel aModel = new DefaultComboBoxModel(matches);
    
    // A model built from a non-empty vector selects its first entry. Clearing the selection keeps
    // that entry from overwriting the typed text; on Enter the confirmed choice is kept instead.
    aModel.setSelectedItem(key == KeyEvent.VK_ENTER ? getSelectedItem() : null);
    setModel(aModel);
    textField.setText(text);
    textField.setCaretPosition(pos);
    if (!matches.isEmpty()) {
      showPopup();
    }
    // Enter still refilters but closes the popup again.
    if (key == KeyEvent.VK_ENTER) {
      hidePopup();
    }
  }

  /**
   * Checks if the string representation of the given value matches the provided pattern. <br>
   * To customize matching, override this method to match based on the provided value's label.
   * 
   * @param value value to be checked for pattern match
   * @param pattern filter pattern
   * @return <code>true</code> is the value's {@link Object#toString()} matches partially the provided pattern.
   */
  protected boolean matches(Object value, String pattern) {
    // Case-insensitive substring match: "ab" matches "Cab", and an empty pattern matches every
    // value.
    return String.valueOf(value).toLowerCase().indexOf(pattern.toLowerCase()) != -1;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
   */
  public void keyTyped(KeyEvent e) {}

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
   */
  public void keyPressed(KeyEvent e) {}

  /**
   * Gets the text field.
   * 
   * @return the text field
   */
  public JTextField getTextField() {
    return textField;
  }

  /**
   * Gets a copy of the current matches list
   * 
   * @return the current matches list
   */
  List<Object> getCurrentMatchesList() {
    // A copy, so the next filter pass does not change lists already handed out.
    ArrayList<Object> list = Lists.newArrayList();
    matches.forEach( e-> list.add(e));
    return list;
  }
}
