/*
 * A wrapping row of checkboxes, one per data value, used as a multi-select input field, optionally
 * followed by a "not" label and checkbox that mark the selection as negated. Each box shows a
 * label, and mappingLabelDaten maps that label back to the data value, so every value lookup goes
 * through the box's current text. The panel is the item listener of each box, the not-equal box
 * included, and turns every item state change into an InputFieldValueChangedEvent for its
 * registered listeners. All constructors end in init, which builds the boxes from parallel lists.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.tools.swing.input.InputField;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedEvent;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedListener;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.ui.naming.NameStack;

import de.pixopia.cezanne.util.WrapLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class CheckboxField extends JPanel implements InputField, ItemListener
{

  private static final long             serialVersionUID    = 6027850438628136830L;
  /**
   * Boxes in list order; index positions in getValueAt, setValueAt and getCheckBoxAt refer to this
   * vector.
   */
  private Vector<JCheckBox>             boxen               = new Vector<JCheckBox>();

  /**
   * Keyed by label, so two boxes with the same label share the value put last: labels "A","A" for
   * values "1","2" both resolve to "2".
   */
  private HashMap<String, String>       mappingLabelDaten   = new HashMap<String, String>();
  private EventListenerList             listenrList;

  private boolean                       resetEnabled        = true;
  private boolean                       autoWildcard       = true;

  /**
   * Null unless notEqualEnabled was passed to init; isNotEqualEnabled tests exactly this.
   */
  private JCheckBox                     notEqualBox;
  private JLabel                        notEqualLabel;

  /**
   * @param daten
   */
  public CheckboxField (List<String> daten)
  {
    // With only data given, each value doubles as label and tooltip, nothing starts selected, auto
    // wildcard is on and no not-equal box is created.
    List<Boolean> selectedValues = new ArrayList<Boolean>();
    for (int i = 0; i < daten.size (); i++)
    {
      selectedValues.add(Boolean.FALSE);
    }

    init (null, daten, daten, daten, selectedValues, true, false);
  }

  /**
   * @param daten
   */
  public CheckboxField (List<String> daten, List<Boolean> selectedValues)
  {
    this (daten, daten, selectedValues);
  }

  /**
   * @param daten
   * @param labels
   *          beschrifung
   */
  public CheckboxField (List<String> daten, List<String> labels, List<Boolean> selectedValues)
  {
    this (daten, labels, daten, selectedValues, true, false);
  }

  /**
   * @param daten
   * @param labels
   * @param tooltips
   */
  public CheckboxField (List<String> daten, List<String> labels, List<String> tooltips, List<Boolean> selectedValues, boolean autoWildcard,
      boolean notEqualEnabled)
  {
    this (null, daten, labels, tooltips, selectedValues, autoWildcard, notEqualEnabled);
  }
  
  /**
   * @param fieldName
   * @param daten
   * @param labels
   * @param tooltips
   */
  public CheckboxField (String fieldName, List<String> daten, List<String> labels, List<String> tooltips, List<Boolean> selectedValues, boolean autoWildcard,
      boolean notEqualEnabled)
  {
    init(fieldName, daten, labels, tooltips, selectedValues, autoWildcard, notEqualEnabled);
  }
  
  private void init(String fieldName, List<String> daten, List<String> labels, List<String> tooltips, List<Boolean> selectedValues, boolean autoWildcard,
      boolean notEqualEnabled)
  {
    listenrList = new EventListenerList ();

    this.autoWildcard = autoWildcard;
    // The field name stays pushed only while the components are created and is popped at the end
    // of init.
    NameStack.push(fieldName);

    setLayout (new WrapLayout (0, 3, 0));

    // The lists are read in parallel by index, so labels, tooltips and selectedValues need at
    // least as many entries as daten, else get throws IndexOutOfBoundsException.
    for (int i = 0; i < daten.size (); i++)
    {
      String label = labels.get (i);
      String tooltip = tooltips.get (i);
      String value = daten.get (i);
      this.mappingLabelDaten.put (label, value);
      
      Boolean elementAt = selectedValues.get (i);
      // A null selection entry leaves the box unselected.
      JCheckBox box = new JCheckBox (label, elementAt != null ? elementAt.booleanValue () : false);
      box.setToolTipText (tooltip);
      this.boxen.addElement (box);
      add (box);
      // Registered after the initial selection is set, so building the boxes fires no change
      // events.
      box.addItemListener (this);
    }
    
    if (notEqualEnabled)
    {
      this.notEqualBox = new JCheckBox ("", false);
      GuiTestID.setComponentID(notEqualBox, "notEqualCheckBox");
      this.notEqualBox.addItemListener (this);
      this.notEqualLabel = new JLabel ("  not ");
      GuiTestID.setComponentID(notEqualLabel, "notEqualLabel");
      this.notEqualLabel.setLabelFor (notEqualBox);
      // Clicking the "not" label with the left button toggles the box, which in turn fires a
      // change event through itemStateChanged.
      this.notEqualLabel.addMouseListener (new MouseAdapter ()
      {
        @Override
        public void mouseClicked (MouseEvent e)
        {
          if (SwingUtilities.isLeftMouseButton (e)) notEqualBox.setSelected (!notEqualBox.isSelected ());
        }
      });

      add (notEqualLabel);
      add (notEqualBox);
    }
    
    NameStack.popName();

  }

  public void setNotEqualsLabel (String label)
  {
    // A null label becomes empty text; the label is padded with two spaces before and one after,
    // and nothing changes when the not-equal box is absent.
    String lbl = label == null ? "" : label.trim ();
    if (isNotEqualEnabled ())
      notEqualLabel.setText ("  " + lbl + " ");
  }

  public JCheckBox getCheckBoxAt (int index)
  {
    return boxen.elementAt (index);
  }

  /**
   * Returns the internal vector itself, so changes to it affect this field.
   */
  public Vector<JCheckBox> getCheckboxen ()
  {
    return this.boxen;
  }

  /**
   * Resolves each selected box's text through the label map; the not-equal box is not in boxen and
   * is never collected.
   */
  public Vector<String> getSelectedCheckboxValues ()
  {
    Vector<String> temp = new Vector<String> ();
    for (JCheckBox box : this.boxen)
    {
      if (box.isSelected ())
      {
        temp.addElement (this.mappingLabelDaten.get (box.getText ()));
      }
    }
    return temp;
  }

  @Override
  public void addKeyListener (KeyListener l)
  {
    for (JCheckBox box : this.boxen)
    {
      box.addKeyListener (l);
    }
  }

  /**
   * Checkbox only implementation of abtract method.<br>
   * resets every checkbox to be unselected
   */
  @Override
  public void reset ()
  {
    // Each box that changes state fires its own change event through itemStateChanged.
    for (JCheckBox box : this.boxen)
    {
      box.setSelected (false);
    }
    if (this.notEqualBox != null)
      this.notEqualBox.setSelected (false);
  }

  /**
   * @return true if at least one checkbox is selected
   */
  @Override
  public boolean hasValue ()
  {
    // Selecting only the not-equal box does not count as a value.
    if (getSelectedCheckboxValues ().size () != 0)
      return true;
    else
      return false;
  }

  /**
   * InputField interface implementation
   */
  @Override
  public JComponent getJComponent ()
  {
    return this;
  }

  @Override
  public int getNumberOfValues ()
  {
    // Counts the value boxes only; the not-equal box is not included.
    return boxen.size ();
  }

  /**
   * @param values
   *          list of checkbox values to select
   */
  public void setValues (Vector<String> values)
  {
    // Only selects: boxes matching none of the listed values keep their state.
    for (String value : values)
    {
      for (JCheckBox box : this.boxen)
      {
        if (this.mappingLabelDaten.get (box.getText ()).equals (value))
        {
          box.setSelected (true);
        }
      }
    }
  }

  @Override
  public Object getValueAt (int index) throws IndexOutOfBoundsException
  {
    if (index < 0 || index >= getNumberOfValues ())
    {
      throw new IndexOutOfBoundsException ("IllegalValue for index: " + index);
    }
    // Despite the variable name, this holds the data value mapped from the box's label.
    String label = this.mappingLabelDaten.get (boxen.elementAt (index).getText ());
    
    if (boxen.elementAt (index).isSelected ()) return label;
    else return "";
  }

  @Override
  public void setValueAt (int index, Object value) throws IndexOutOfBoundsException, IllegalArgumentException
  {
    if (index < 0 || index >= getNumberOfValues ())
    {
      throw new IndexOutOfBoundsException ("IllegalValue for index: " + index);
    }
    String label = this.mappingLabelDaten.get (boxen.elementAt (index).getText ());
    // The value must equal the data value behind that box; a match only selects, never deselects.
    if (!label.equals (value)) throw new IllegalArgumentException ("Illegal Value: " + value);
    boxen.elementAt (index).setSelected (true);

  }

  @Override
  public void addInputFieldValueChangedListener (InputFieldValueChangedListener l)
  {
    listenrList.add (InputFieldValueChangedListener.class, l);

  }

  @Override
  public void removeInputFieldValueChangedListener (InputFieldValueChangedListener l)
  {
    listenrList.remove (InputFieldValueChangedListener.class, l);

  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public void removeAllListners ()
  {
    Object[] listeners = listenrList.getListenerList ();
    // Pairs of class and listener are removed from the end backwards.
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      listenrList.remove ( (Class) listeners[i], (EventListener) listeners[i + 1]);
    }

  }

  protected void fireEvent (InputFieldValueChangedEvent e)
  {
    Object[] listeners = listenrList.getListenerList ();
    // Walks the pairs from the end, so the most recently added listener is notified first.
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == InputFieldValueChangedListener.class)
      {
        ( (InputFieldValueChangedListener) listeners[i + 1]).valueChanged (e);
      }
    }
  }

  @Override
  public void itemStateChanged (ItemEvent e)
  {
    // Every box, the not-equal box included, reaches this on both selecting and deselecting, and
    // the event does not say which box changed.
    fireEvent (new InputFieldValueChangedEvent (this));
  }

  @Override
  public boolean checkValue ()
  {
    return true;
  }

  /**
   * @return the resetEnabled
   */
  @Override
  public boolean isResetEnabled ()
  {
    return resetEnabled;
  }

  /**
   * @param resetEnabled
   */
  @Override
  public void setResetEnabled (boolean resetEnabled)
  {
    this.resetEnabled = resetEnabled;
  }

  // interface implementations from InputField
  /**
   * @param enabled
   */
  @Override
  public void setAutoWildcard (boolean enabled)
  {
    this.autoWildcard = enabled;
  }

  @Override
  public boolean isAutoWildcard ()
  {
    return this.autoWildcard;
  }

  /* (non-Javadoc)
   * @see com.fenvonor.jiveX.tools.swing.input.InputField#allowUserInput(boolean)
   */
  @Override
  public void allowUserInput (boolean enabled)
  {
    // Only the value boxes are switched here.
    for (JCheckBox box : boxen)
    {
      box.setEnabled(enabled);
    }
  }

  /* (non-Javadoc)
   * @see com.fenvonor.jiveX.tools.swing.input.InputField#setGuiTestName(java.lang.String)
   */
  @Override
  public void setGuiTestName (String guiTestName)
  {
    for (JCheckBox jCheckBox : boxen)
    {
      // Each box ID is the given name, a dot and the box label.
      String localName = guiTestName + "." + jCheckBox.getText();
      GuiTestID.setButtonID(jCheckBox, localName);
    }
  }
  
  public boolean isNotEqualEnabled()
  {
    return notEqualBox != null;
  }

  public void setNotEqualSelected (boolean selected)
  {
    if (isNotEqualEnabled())
      notEqualBox.setSelected (selected);
  }
  
  public boolean isNotEqualsSelected()
  {
    // False when the not-equal box was never created.
    return notEqualBox != null && notEqualBox.isSelected ();
  }
}
