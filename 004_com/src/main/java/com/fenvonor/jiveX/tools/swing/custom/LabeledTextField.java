/*
 * Joins a label and a text field in one panel, the label under the "Before" constraint and the
 * field under "Center". Text, document, column, editing and selection calls go only to the field,
 * while tooltip and enabled state go to both children.
 */
package com.fenvonor.jiveX.tools.swing.custom;

import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * A text field with a label in front.
 *
 */
public class LabeledTextField extends JPanel
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Built with the instance so it already exists when the constructor names it; the field is
   * created inside the constructor instead.
   */
  private final JLabel label = new JLabel();
  private final JTextField field;

  /**
   * Constructor: panel layout, labeled/named textfield
   */
  public LabeledTextField(String labelName)
  {
    super(new CezanneBorderLayout());
    ComponentNamer.setLabelName(label, labelName);
    this.field = new JTextField();
    ComponentNamer.setTextComponentName(field, labelName);

    add(label, "Before");
    add(field, "Center");
    
  }
  
  public void setLabel(String text) {
    label.setText(text);
  }
  
  /**
   * Only the two children get the tooltip, so hovering either shows it; the panel's own tooltip
   * stays unset because super is not called.
   */
  public void setToolTipText(String tooltip)
  {
    label.setToolTipText(tooltip);
    field.setToolTipText(tooltip);
  }
  
  /**
   * After this the field shows and edits the given document, and getText and setText work on its
   * content.
   */
  public void setDocument(Document doc) {
    field.setDocument(doc);
  }
  
  public Document getDocument() {
    return field.getDocument();
  }
  
  public void setColumns(int columns) {
    field.setColumns(columns);
  }
  
  public void setText(String text) {
    field.setText(text);
  }
  
  public String getText() {
    return field.getText();
  }
  
  public void setEditable(boolean editable) {
    field.setEditable(editable);
  }
  
  public boolean isEditable() {
    return field.isEditable();
  }
  
  public void select(int startpos, int endpos) {
    field.select(startpos, endpos);
  }
  
  public void selectAll() {
    field.selectAll();
  }

  /**
   * JPanel does not pass its enabled state on to children, so both are set here before the panel's
   * own property changes.
   */
  @Override
  public void setEnabled(boolean enabled)
  {
    label.setEnabled(enabled);
    field.setEnabled(enabled);
    super.setEnabled(enabled);
  }
}
