/*
 * Shows a non-editable combo box built from parallel value and label vectors, optionally followed
 * by a "not" label and checkbox. init puts a "*" wildcard entry at index 0, then one item per
 * value, and records each value's label in a map. Picking an entry or toggling the checkbox calls
 * fireEvent, which notifies the registered value-changed listeners. Items compare by value only,
 * so a freshly built item can select the matching model entry whatever its label. The wildcard at
 * index 0 counts as "no value" for hasValue and reset.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.tools.swing.combo.VisusJComboBox;
import com.fenvonor.jiveX.tools.swing.input.InputField;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedEvent;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedListener;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.ui.naming.NameStack;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * <p>Title: ComboBoxField</p>
 * <p>Description: nicht editierbares ComboBoxField mit Wert/Bezeichnung-Eintraegen</p>
 */
public class ComboBoxField extends JPanel implements InputField {

  private static final long serialVersionUID = -536485357645830751L;

  public static final String NO_VALUE = " ";

  /**
   * Replaced in init by a combo built over the filled model.
   */
  private JComboBox box = new VisusJComboBox();
  /**
   * Value to label, used by setValueAt. A duplicate value keeps only its last label here, though
   * both items stay in the model.
   */
  private HashMap<String, String> mappingLabelDaten = new HashMap<String, String>();
  /**
   * Created in init, so listeners can only be added after construction.
   */
  private EventListenerList listenrList;

  /**
   * Only stored and returned in this class.
   */
  private boolean resetEnabled = true;
  private boolean autoWildcard = false;
  private JCheckBox notEqualBox;
  private JLabel notEqualLabel;



  /**
   * @param daten beinhaltet die Eintraege
   * @param labels beinhaltet die korrespondierenden Bezeichnungen
   * @param selectedItem zu selectierender Item
   * @param notEqualEnabled Not-Equal Check-Box einblenden oder nicht
   */
  public ComboBoxField(Vector<String> daten, Vector<String> labels, String selectedItem, boolean notEqualEnabled) {
    // The placeholder label does not matter, because equals compares values only, so the model
    // entry with this value gets selected.
    init(daten, labels, notEqualEnabled);
    box.setSelectedItem(new ComboBoxFieldItem(selectedItem, NO_VALUE));
  }


  /**
   * @param daten Daten fuer die Combobox
   */
  public ComboBoxField(Vector<String> daten) {
    // Values double as their own labels; with no explicit selection the first model entry, the
    // wildcard, stays selected.
    init(daten, daten, false);
  }

  /**
   * Initialisierung
   * @param daten beinhaltet die Eintraege
   * @param labels beinhaltet die korrespondierenden Bezeichnungen
   * @param notEqualEnabled Not-Equal Check-Box einblenden oder nicht
   */
  private void init(Vector<String> daten, Vector<String> labels, boolean notEqualEnabled) {

    // daten must hold at least one entry, or get(0) throws, and labels needs at least as many
    // entries as daten.
    DefaultComboBoxModel dcbm = new DefaultComboBoxModel();
    NameStack.push(daten.get(0));
    listenrList = new EventListenerList();

    //Default-Wildcard
    dcbm.addElement(new ComboBoxFieldItem("*", NO_VALUE));

    this.setLayout(new CezanneGridBagLayout());
    this.setFocusable(true);
    // For example daten [A, B] with labels [Alpha, Beta] gives the model "*", A/Alpha, B/Beta,
    // where the combo shows the labels.
    for(int i = 0; i < daten.size(); i++){
      String label = labels.elementAt(i);
      String value = daten.elementAt(i);
      mappingLabelDaten.put(value, label);
      dcbm.addElement(new ComboBoxFieldItem(value, label));
    }

    box = new VisusJComboBox(dcbm);
    GuiTestID.setComponentID(box, "comboBoxField");
    box.setEditable(false);
    box.setFocusable(true);
    // The combo reports the old item as DESELECTED and the new one as SELECTED;
    // handleItemStateChanged forwards only the second, so each pick fires once.
    box.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        handleItemStateChanged(e);
      }
    });

    // Column 0 with weight 1 gives the combo all extra width; the label and checkbox sit in
    // columns 1 and 2 at their natural size.
    GridBagConstraints cons = new GridBagConstraints(
        0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    this.add(box, cons);

    if (notEqualEnabled) {
      notEqualBox = new JCheckBox("", false);
      GuiTestID.setComponentID(notEqualBox, "notEqualBox");
      // Both checking and unchecking the box fire an event.
      notEqualBox.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          fireEvent(new InputFieldValueChangedEvent(ComboBoxField.this));
        }
      });
      notEqualLabel = new JLabel("  not ");
      GuiTestID.setComponentID(notEqualLabel, "notEqualLabel");
      notEqualLabel.setLabelFor(notEqualBox);
      // Clicking the label flips the checkbox, whose item listener then fires the value-changed
      // event.
      notEqualLabel.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          if (SwingUtilities.isLeftMouseButton(e)) {
            notEqualBox.setSelected(!notEqualBox.isSelected());
          }
        }
      });

      cons = new GridBagConstraints(
          1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
      add(notEqualLabel, cons);

      cons = new GridBagConstraints(
          2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
      add(notEqualBox, cons);

    }

    // Pops the name pushed at the start of init, so the two stay paired even when the not-equal
    // part is skipped.
    NameStack.popName();
  }

  /**
   * Setzt die Beschriftung fuer die Not-Equals Checkbox
   * @param label Text
   */
  public void setNotEqualsLabel(String label) {
    // A null label becomes blank; the text gets padding of two spaces before it and one after, and
    // nothing happens if there is no checkbox.
    String lbl = (label == null ? "" : label.trim());
    if (isNotEqualEnabled()) {
      notEqualLabel.setText("  " + lbl + " ");
    }
  }


  protected void handleItemStateChanged(ItemEvent e) {
    if ((e.getStateChange() == ItemEvent.SELECTED)) {
      fireEvent(new InputFieldValueChangedEvent(this));
    }
  }

  /**
   * @return den dedizierten Wert aus dem Mapping
   */
  public String getSelectedValue() {
    // Returns "*" while the wildcard is selected.
    return ((ComboBoxFieldItem)box.getSelectedItem()).value;
  }


  @Override
  public void reset() {
    // Each real change, of the selection or of the checked state, fires its own value-changed
    // event.
    box.setSelectedIndex(0);
    if (notEqualBox != null) {
      notEqualBox.setSelected(false);
    }
  }

  @Override
  public void allowUserInput(boolean state) {
    box.setEnabled(state);
    if (notEqualBox != null) {
      notEqualBox.setEnabled(state);
    }
  }

  @Override
  public boolean hasValue() {
    return box.getSelectedIndex() > 0;
  }

  @Override
  public JComponent getJComponent() {
    return this;
  }

  @Override
  public int getNumberOfValues() {
    return 1;
  }

  @Override
  public Object getValueAt(int index) throws IndexOutOfBoundsException {
    // The index is ignored, since the field holds a single value.
    return ((ComboBoxFieldItem)box.getSelectedItem()).value;
  }

  @Override
  public void setValueAt(int index, Object value) throws IndexOutOfBoundsException, IllegalArgumentException {

    // Only index 1 is accepted here.
    if(index != 1)
      throw new IndexOutOfBoundsException("IllegalValue for index: "+index);

    //leeren Eintrag beruecksichtigen
    if(!mappingLabelDaten.containsKey(value))
      value = "*";

    // The label only fills the probe item; matching is by value. For example with {A=Alpha}, value
    // "Z" becomes "*", gets the label "null" unless "*" is mapped, and still selects the wildcard
    // entry.
    String label = String.valueOf(mappingLabelDaten.get(value));
    box.setSelectedItem(new ComboBoxFieldItem(String.valueOf(value), label));

  }

  @Override
  public void addInputFieldValueChangedListener(InputFieldValueChangedListener l) {
    listenrList.add(InputFieldValueChangedListener.class, l);
  }

  @Override
  public void removeInputFieldValueChangedListener(InputFieldValueChangedListener l) {
    listenrList.remove(InputFieldValueChangedListener.class, l);
  }

  @Override
  public synchronized void addKeyListener(KeyListener l) {
    // Key listeners go to the combo, which holds the focus, rather than to this panel.
    box.addKeyListener(l);
  }

  @Override
  public synchronized void removeKeyListener(KeyListener l) {
    box.removeKeyListener(l);
  }

  public void removeAllListners() {
    // The array holds class/listener pairs; removing builds a new internal array, so this fetched
    // copy stays intact while the loop walks it.
    Object[] listeners = listenrList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      listenrList.remove((Class)listeners[i], (EventListener)listeners[i + 1]);
    }
  }


  protected void fireEvent(InputFieldValueChangedEvent e) {
    // Walks the pairs from the end, so the most recently added listener is notified first.
    Object[] listeners = listenrList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == InputFieldValueChangedListener.class) {
        ((InputFieldValueChangedListener)listeners[i + 1]).valueChanged(e);
      }
    }
  }

  @Override
  public boolean checkValue() {
    return true;
  }


  /**
   *  Feldobjekt fuer Eintraege, stellt einen Wert/Beschreibung Eintrag dar
   */
  class ComboBoxFieldItem {

    public String value;
    public String desc;

    public ComboBoxFieldItem(String value, String desc) {
      this.value = value;
      this.desc = desc;
    }

    @Override
    public String toString() {
      return desc;
    }

    @Override
    public boolean equals(Object obj) {
      return (obj instanceof ComboBoxFieldItem && ((ComboBoxFieldItem) obj).value.equals(value));
    }

    @Override
    public int hashCode() {
      return value.hashCode();
    }

  }

  @Override
  public boolean isResetEnabled() {
    return resetEnabled;
  }

  @Override
  public void setResetEnabled(boolean resetEnabled) {
    this.resetEnabled = resetEnabled;
  }

  @Override
  public boolean isAutoWildcard() {
    return autoWildcard;
  }

  @Override
  public void setAutoWildcard(boolean autoWildcard) {
    this.autoWildcard = autoWildcard;
  }


  @Override
  public void setGuiTestName(String name) {
    GuiTestID.setJComboBoxID(box, name);
  }

  /**
   * @return true, wenn Not-Equal Check-Box angezeigt wird
   */
  public boolean isNotEqualEnabled() {
    // The checkbox exists only when notEqualEnabled was passed to the constructor, so this also
    // guards every checkbox access.
    return notEqualBox != null;
  }

  /**
   * Selektiert bzw. de-selektiert Not-Equal Box
   * @param selected true, Box wird aktiviert
   */
  public void setNotEqualSelected(boolean selected) {
    if (isNotEqualEnabled()) {
      notEqualBox.setSelected(selected);
    }
  }

  /**
   * @return true, "not" ist selektiert
   */
  public boolean isNotEqualsSelected() {
    return (notEqualBox != null && notEqualBox.isSelected());
  }


}
