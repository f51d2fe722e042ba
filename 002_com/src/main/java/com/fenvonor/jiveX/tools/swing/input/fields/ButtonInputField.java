/*
 * A panel of toggle buttons, one per configured child element, that acts as a multi-select input
 * field. readConfig turns each child into a state action carrying its name as "value" and its
 * labelText (defaulting to the name) as caption, and derives the two grid dimensions. initButtons
 * then builds one toggle button per action through an ActionBagGUIFactory and lays them out in
 * that grid, so readConfig must run first. Selection state lives in the actions: reading and
 * writing values goes through them, and each real change of an action's selection fires an
 * InputFieldValueChangedEvent to the registered listeners.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.models.actionbag.ActionBag;
import com.fenvonor.tools.swing.models.actionbag.ActionBagGUIFactory;
import com.fenvonor.jiveX.tools.swing.input.InputField;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedEvent;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedListener;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.Point;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

/**
 * <pre>
 * Gridlayout of ToggleButtons with following configuration options:
 * 
 * &lt;ButtonInputField matrix=&quot;2-3&quot;&gt;
 *   &lt;Button name=&quot;1&quot; labelText=&quot;One&quot; /&gt;
 *   &lt;Button name=&quot;2&quot; labelText=&quot;Two&quot; /&gt;
 *   &lt;Button name=&quot;3&quot; labelText=&quot;Three&quot; /&gt;
 * &lt;/ButtonInputField&gt;
 * </pre>
 */
public class ButtonInputField extends VisusJPanel implements InputField
{
  private static final long serialVersionUID = -6182071486385193978L;

  /**
   * constants for the field names (XML-tags, XML-attributes, ...)
   */
  private static final String CFG_LABEL_TEXT = "labelText";
  private static final String CFG_NAME = "name";
  private static final String CFG_COLS = "cols";
  private static final String CFG_MATRIX = "matrix";

  /**
   * Created in the constructor before readConfig, because the anonymous actions call fireEvent,
   * which reads this list.
   */
  private EventListenerList listenerList;

  private boolean resetEnabled = true;
  private boolean autoWildcard = false;
  
  /**
   * Parallel to actions: the button at position i was created for the action at position i.
   */
  private List<JToggleButton> buttons;
  
  private List<VisusAction> actions;

  private ActionBag actionBag;

  /**
   * Grid dimensions: x comes from matrix or cols, y from matrix, and readConfig derives whichever
   * is still zero.
   */
  private Point m;

  public ButtonInputField (ConfigurationElement config) throws ConfigurationException
  {
    super();

    listenerList = new EventListenerList ();
    
    // readConfig must come first, since initButtons needs the actions, the bag and both grid
    // dimensions.
    readConfig(config);
    
    initButtons();
    
    // Keeps any border the superclass already applied and adds a 5-pixel empty border only when
    // there is none.
    if (getBorder() == null)
    {
      setBorder(CezanneBorderFactory.createEmptyBorder(5, 5, 5, 5));
    }
  }

  private void readConfig (ConfigurationElement config) throws ConfigurationException
  {
    actions = new ArrayList<VisusAction> ();
    actionBag = new ActionBag();

    m = new Point();

    if (config != null)
    {
      if (config.checkForAttribute (CFG_MATRIX))
      {
        // A two-element matrix gives x and y in order, for example elements "2" and "3" yield x=2,
        // y=3; other lengths are ignored, and a non-numeric element makes Integer.valueOf throw
        // NumberFormatException.
        String[] matrix = config.getAttributeAsStringArray(CFG_MATRIX);
        if (matrix != null)
        {
          if (matrix.length == 2 )
          {
            m.x = Integer.valueOf(matrix[0]);
            m.y = Integer.valueOf(matrix[1]);
          }
        }
      }
      if (config.checkForAttribute (CFG_COLS))
      {
        // A cols attribute overrides any x taken from matrix and is read with the bounds 1 and 10.
        m.x = config.getIntValueMinMax(CFG_COLS, 1, 10);
      }

      Vector<ConfigurationElement> children = config.getAllChildren();

      for (ConfigurationElement child : children)
      {
        String name = child.getStringValue(CFG_NAME);

        // state action that fires an InputFieldValueChangedEvent whenever its selection changes
        VisusAction action = new VisusAction("btn_" + name)
        {
          private static final long serialVersionUID = 1L;

          @Override
          public boolean isStateAction () { return true; } 

          // Fires only when the selection actually changes, so selecting an already selected
          // action again stays silent.
          @Override public void setSelected(boolean b)
          {
            boolean old = isSelected();
            super.setSelected(b);
            if (old != isSelected ())
            {
              ButtonInputField.this.fireEvent(new InputFieldValueChangedEvent (ButtonInputField.this));
            }
          }
        };
        // The child's name is what getSelectedValues and getValueAt report; the label text only
        // affects display.
        action.putValue ("value", name);
        action.setName(child.getStringValue(CFG_LABEL_TEXT, name));
        action.setLongDescription(action.getName());
        actions.add(action);

        // If an earlier child already produced this command key, the bag keeps that first action,
        // while this one is still appended to actions.
        if (!actionBag.containsAction(action.getActionCommandKey()))
        {
          actionBag.addAction(action);
        }
      }
    }
    // Without x, it is the action count divided by y, or by 2 when y is unset, but at least 1;
    // five actions and no matrix give x = max(1, 5/2) = 2.
    if (m.x == 0)
    {
      m.x = Math.max(1, actions.size() / (m.y > 0 ? m.y : 2 ));
    }
    // y is the action count divided by x, rounded up: five actions with x=2 give 5/2 + 1 = 3.
    if (m.y == 0)
    {
      m.y = actions.size() % m.x == 0 ? actions.size() / m.x : actions.size() / m.x + 1;
    }
  }

  private void initButtons ()
  {
    buttons = new ArrayList<JToggleButton>();

    setLayout (new CezanneGridLayout(m.x, m.y, 5, 5));

    ActionBagGUIFactory factory = new ActionBagGUIFactory(actionBag);

    for (VisusAction action : actions)
    {
      String actionName = action.getActionCommandKey();
      // The factory is given the action's command key, the same key under which the bag stores its
      // actions.
      JToggleButton  button = factory.createToggleButton(actionName, true, true); 
      buttons.add (button);
      add (button);
    }
  }
  
  /**
   * Key listeners go to each toggle button created in initButtons instead of to the panel itself.
   */
  @Override
  public void addKeyListener (KeyListener l)
  {
    for (JToggleButton button : buttons)
    {
      button.addKeyListener(l);
    }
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
    return autoWildcard;
  }

  @Override
  public JComponent getJComponent ()
  {
    return this;
  }

  @Override
  public boolean checkValue ()
  {
    return true;
  }

  /**
   * Collects the "value" of each selected action in configuration order; an empty vector means
   * nothing is selected.
   */
  public Vector<String> getSelectedValues ()
  {
    Vector<String> values = new Vector<String>();
    for (VisusAction action : actions)
    {
      if (action.isSelected())
        values.add((String) action.getValue("value"));
    }
    return values;
  }

  /**
   * Only adds selections: values not listed keep their state, unknown values match nothing, and
   * each newly selected action fires its own change event.
   */
  public void setValues(Vector<String> values)
  {
    for (String value : values)
    {
      for (VisusAction action : actions)
      {
        if (action.getValue("value").equals(value))
        {
          action.setSelected(true);
        }
      }
    }
  }

  @Override
  public boolean hasValue ()
  {
    for (VisusAction action : actions)
    {
      if (action.isSelected ())
        return true;
    }
    return false;
  }

  @Override
  public void reset ()
  {
    // With reset disabled the selection is left untouched.
    if (isResetEnabled())
    {
      for (VisusAction action : actions)
      {
        action.setSelected(false);
      }
    }
  }

  /**
   * @return the number of buttons
   */
  @Override
  public int getNumberOfValues ()
  {
    return actions.size();
  }

  @Override
  public Object getValueAt (int index) throws IndexOutOfBoundsException
  {
    if (index < 0 || index >= getNumberOfValues())
    {
      throw new IndexOutOfBoundsException("IllegalValue for index: " + index);
    }
    VisusAction action = actions.get(index);
    // An unselected button reads as the empty string, not null.
    return action.isSelected() ? action.getValue ("value") : "";
  }

  @Override
  public void setValueAt (int index, Object value) throws IndexOutOfBoundsException,
                                                  IllegalArgumentException
  {
    if (index < 0 || index >= getNumberOfValues())
    {
      throw new IndexOutOfBoundsException("IllegalValue for index: " + index);
    }
    VisusAction action = actions.get(index);
    // The value must equal the button's configured name; this call can only select, never
    // deselect.
    if (!action.getValue("value").equals(value))
      throw new IllegalArgumentException("Illegal Value: " + value + " for index #" + index);
    action.setSelected(true);
  }

  @Override
  public void addInputFieldValueChangedListener (InputFieldValueChangedListener l)
  {
    listenerList.add(InputFieldValueChangedListener.class, l);
  }

  @Override
  public void removeInputFieldValueChangedListener (InputFieldValueChangedListener l)
  {
    listenerList.remove(InputFieldValueChangedListener.class, l);
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public void removeAllListners ()
  {
    Object[] listeners = listenerList.getListenerList();
    // EventListenerList stores class and listener as alternating entries, so stepping back by two
    // from the last pair removes each registration.
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      listenerList.remove( (Class) listeners[i], (EventListener)listeners[ i + 1]);
    }

  }
  protected void fireEvent (InputFieldValueChangedEvent e)
  {
    Object[] listeners = listenerList.getListenerList();
    // Walks the pairs from the end, so the most recently added listener is notified first.
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == InputFieldValueChangedListener.class)
      {
          ((InputFieldValueChangedListener) listeners[i + 1]).valueChanged(e);
      }
    }
  }

  @Override
  public void allowUserInput (boolean enabled)
  {
    for (JToggleButton button : buttons)
    {
      button.setEnabled(enabled);
    }
  }
  
  @Override
  public void setGuiTestName (String guiTestName)
  {
    for (JToggleButton button : buttons)
    {
      // Each button ID is the given name, a dot and the button's text.
      String localName = guiTestName + "." + button.getText();
      GuiTestID.setButtonID(button, localName);
    }
  }
}
