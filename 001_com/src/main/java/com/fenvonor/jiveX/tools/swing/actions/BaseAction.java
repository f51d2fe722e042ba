package com.fenvonor.jiveX.tools.swing.actions;

import com.fenvonor.tools.lang.ObjectHelper;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * Base class for GUI actions. An action is identified by its action command
 * key and keeps its visual state (name, icons, descriptions, visibility,
 * selection, lock) as action values.
 */
public class BaseAction
    extends AbstractAction
{
  private static final long serialVersionUID = 1L;

  /**
   * Enabled state saved while the action is locked.
   */
  protected boolean savedEnabled;

  /**
   * While locked, the action stays disabled.
   */
  protected boolean locked;

  /**
   * Key for the object that localized this action.
   */
  public static final String LOCALIZED_BY_KEY = "LOCALIZED_BY";

  /**
   * Stays null unless setParent is called.
   */
  protected BaseAction parent;

  /**
   * Constructor with an actionCommandKey for identification.
   * 
   * @param actionCommandKey
   *          The key to identify (must not be <code>null</code>)
   */
  public BaseAction(String actionCommandKey)
  {
    super();
    // Equality is based on this key, so it is required up front.
    ObjectHelper.requireNonNull(actionCommandKey,
        "Missing action command key!");
    // Unlocking restores enabled unless a lock saved another state.
    this.savedEnabled = true;
    this.locked = false;
    this.putValue(ACTION_COMMAND_KEY, actionCommandKey);
  }

  /**
   * Constructor with an actionCommandKey and icon (SwingLargeIconKey)
   * 
   * @param actionCommandKey
   * @param icon
   */
  public BaseAction(String actionCommandKey, Icon icon)
  {
    this(actionCommandKey);
    if (icon != null)
    {
      // A null icon leaves LARGE_ICON_KEY unset instead of storing null.
      this.setSwingLargeIcon(icon);
    }
  }

  /**
   * Does nothing; subclasses supply the behaviour.
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    // NOP
  }

  /**
   * @return true if the action is a state (toggle) action
   */
  public boolean isState()
  {
    return false;
  }

  public void setName(String name)
  {
    this.putValue(Action.NAME, name);
  }

  public String getName()
  {
    return (String) this.getValue(Action.NAME);
  }

  /**
   * Only stores the flag; isVisible also needs isConfigured to be true.
   */
  public void setVisible2(boolean visible)
  {
    this.putValue(ActionKeys.VISIBLE_KEY, Boolean.valueOf(visible));
  }

  public void setVisibleInViewer(boolean visible)
  {
    this.putValue(ActionKeys.VISIBLE_IN_VIEWER_KEY, Boolean.valueOf(visible));
  }

  /**
   * Visible only when configured and not hidden by an explicit false; a missing or non-Boolean
   * value does not hide it.
   */
  public boolean isVisible()
  {
    Object visible = getValue(ActionKeys.VISIBLE_KEY);
    if (visible instanceof Boolean)
    {
      return (((Boolean) visible).booleanValue() ? isConfigured() : false);
    }
    else
    {
      return isConfigured();
    }
  }

  public boolean isVisibleInViewer()
  {
    Object visible = getValue(ActionKeys.VISIBLE_IN_VIEWER_KEY);
    if (visible instanceof Boolean)
    {
      return ((Boolean) visible).booleanValue();
    }
    else
    {
      return false;
    }
  }

  /**
   * Never returns null: a missing value gives the empty string, while a non-String value throws.
   */
  public String getShortDescription()
  {
    Object name = getValue(Action.SHORT_DESCRIPTION);
    if (name == null)
    {
      return "";
    }
    return (String) name;
  }

  public void setShortDescription(String shortDescription)
  {
    this.putValue(Action.SHORT_DESCRIPTION, shortDescription);
  }

  /**
   * Same null handling as getShortDescription.
   */
  public String getLongDescription()
  {
    Object name = getValue(LONG_DESCRIPTION);
    if (name == null)
    {
      return "";
    }
    return (String) name;
  }

  public void setLongDescription(String longDescription)
  {
    this.putValue(Action.LONG_DESCRIPTION, longDescription);
  }

  /**
   * Null when unset. ButtonActionListener accepts a String accelerator, but this getter throws on
   * one.
   */
  public KeyStroke getAcceleratorKey()
  {
    Object key = getValue(ACCELERATOR_KEY);
    return (KeyStroke) key;
  }

  public void setAcceleratorKey(KeyStroke keyStroke)
  {
    this.putValue(ACCELERATOR_KEY, keyStroke);
  }

  /**
   * returns the large icon
   * 
   * @return
   */
  public Icon getSwingLargeIcon()
  {
    return (Icon) getValue(Action.LARGE_ICON_KEY);
  }

  /**
   * sets the large icon
   * 
   * @param icon
   */
  public void setSwingLargeIcon(Icon icon)
  {
    this.putValue(Action.LARGE_ICON_KEY, icon);
  }

  public Icon getSmallIcon()
  {
    return (Icon) getValue(Action.SMALL_ICON);
  }

  public void setSmallIcon(Icon icon)
  {
    this.putValue(Action.SMALL_ICON, icon);
  }

  public Icon getSelectedIcon()
  {
    return (Icon) getValue(ActionKeys.SELECTED_ICON_KEY);
  }

  public void setSelectedIcon(Icon icon)
  {
    this.putValue(ActionKeys.SELECTED_ICON_KEY, icon);
  }

  public boolean hasSelectedIcon()
  {
    return (getSelectedIcon() != null);
  }

  public Icon getPressedIcon()
  {
    return (Icon) getValue(ActionKeys.PRESSED_ICON_KEY);
  }

  public void setPressedIcon(Icon icon)
  {
    this.putValue(ActionKeys.PRESSED_ICON_KEY, icon);
  }

  public boolean hasPressedIcon()
  {
    return (getPressedIcon() != null);
  }

  /**
   * @return the action command key
   * @see #getActionCommandKey()
   */
  public String getActionCommand2()
  {
    return getActionCommandKey();
  }

  /**
   * @return the action command key
   */
  public String getActionCommandKey()
  {
    return (String) getValue(Action.ACTION_COMMAND_KEY);
  }

  /**
   * @return the action command key
   * @see #getActionCommandKey()
   */
  public String getCommand()
  {
    return getActionCommandKey();
  }

  /**
   * @return the action command key
   * @see #getActionCommandKey()
   */
  public String getActionId()
  {
    return getActionCommandKey();
  }

  /**
   * set the actioncommand for event handling
   */
  public void setActionCommandKey(String actionCommand)
  {
    this.putValue(Action.ACTION_COMMAND_KEY, actionCommand);
  }

  public void setSelected(boolean selected)
  {
    setSelected3(selected);
  }

  public void setSelectedState(boolean selected)
  {
    setSelected3(selected);
  }

  public boolean isSelected()
  {
    return isSelected3();
  }

  public void setSelected3(boolean selected)
  {
    this.putValue(ActionKeys.SWING_SELECTED_KEY, Boolean.valueOf(selected));
  }

  /**
   * A missing or non-Boolean value is replaced by FALSE, so this getter can fire a property
   * change.
   */
  public boolean isSelected3()
  {
    Object selected = getValue(ActionKeys.SWING_SELECTED_KEY);
    if (selected instanceof Boolean)
    {
      return ((Boolean) selected).booleanValue();
    }
    else
    {
      putValue(ActionKeys.SWING_SELECTED_KEY, Boolean.FALSE);
      return false;
    }
  }

  public void addPropertyChangeListenerForKey(String key,
      PropertyChangeListener listener)
  {
    // AbstractAction creates changeSupport only when a listener is first added, so it may not
    // exist yet.
    if (this.changeSupport == null)
    {
      this.changeSupport = new SwingPropertyChangeSupport(this);
    }
    this.changeSupport.addPropertyChangeListener(key, listener);
  }

  public void removePropertyChangeListenerForKey(String key,
      PropertyChangeListener listener)
  {
    // No support object means no listener was registered, so there is nothing to remove.
    if (this.changeSupport != null)
    {
      this.changeSupport.removePropertyChangeListener(key, listener);
    }
  }

  /**
   * Locks the action: disables it and restores the saved enabled state when
   * unlocked.
   */
  public void setLocked(boolean locked)
  {
    // Repeating the same value does nothing, so savedEnabled is never overwritten with the locked,
    // disabled state.
    if (this.isLocked() != locked)
    {
      this.locked = locked;
      if (this.locked)
      {
        // Restored on unlock. Example: enabled, lock, setEnabled(false) is dropped, unlock gives
        // enabled again.
        this.savedEnabled = isEnabled();
        // Calls super because the overridden setEnabled ignores changes once locked is set.
        super.setEnabled(false);
      }
      else
      {
        super.setEnabled(savedEnabled);
      }
    }
  }

  /**
   * Checks whether the action is locked
   */
  public boolean isLocked()
  {
    return locked;
  }

  /**
   * Sets the enabled state of this action. Ignored while the action is locked.
   */
  @Override
  public void setEnabled(boolean newValue)
  {
    // Check whether enable is permitted
    if (!this.locked)
    {
      super.setEnabled(newValue);
    }
  }

  /**
   * Toggles the repaint value so that listeners get notified.
   */
  public void toggleRepaint()
  {
    Object repaint = getValue(ActionKeys.REPAINT_KEY);
    boolean newState = true;
    if (repaint instanceof Boolean)
    {
      newState = !((Boolean) repaint).booleanValue();
    }
    // The first call stores true and each later call flips it, so every call fires a change.
    putValue(ActionKeys.REPAINT_KEY, newState);
  }

  /**
   * 0 when unset; a non-Integer value throws.
   */
  public int getMnemonic()
  {
    Object mnemonic = getValue(MNEMONIC_KEY);
    if (mnemonic != null)
    {
      return ((Integer) mnemonic).intValue();
    }
    return 0;
  }

  /**
   * sets the mnemonic from the given integer
   * 
   * @param mnemonic
   */
  public void setMnemonic(int mnemonic)
  {
    putValue(MNEMONIC_KEY, Integer.valueOf(mnemonic));
  }

  /**
   * returns the parent of a sub action
   * 
   * @return
   */
  public BaseAction getParent()
  {
    return this.parent;
  }

  /**
   * sets the given action as parent
   * 
   * @param parent
   */
  public void setParent(BaseAction parent)
  {
    this.parent = parent;
  }

  /**
   * Determines if the action has been configured.
   * 
   * @return
   */
  public boolean isConfigured()
  {
    // Always true here; isVisible depends on it, so an override returning false hides the action.
    return true;
  }

  /**
   * Returns a readable but not localized dump of what this action currently
   * looks like.
   */
  @Override
  public String toString()
  {
    String state = "VisusAction:";
    state += "\ncommand    = " + getActionCommandKey();
    state += "\nisState    = " + isState();
    state += "\nvisible    = " + isVisible();
    state += "\nselected   = " + isSelected3();
    state += "\nlocked     = " + isLocked();
    state += "\nenabled    = " + isEnabled();
    state += "\nconfigured = " + isConfigured();
    state += "\nlocalized  = " + isLocalized();
    return state;
  }

  /**
   * Equal when the command keys are equal, whatever the other values are.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj != null && obj instanceof BaseAction)
    {
      BaseAction other = (BaseAction) obj;
      if (other.getActionCommandKey() == null &&
          getActionCommandKey() == null)
      {
        return true;
      }
      if (getActionCommandKey() != null &&
          getActionCommandKey().equals(other.getActionCommandKey()))
      {
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * Consistent with equals: based on the command key only.
   */
  @Override
  public int hashCode()
  {
    String key = getActionCommandKey();
    return key == null ? 0 : key.hashCode();
  }

  public Object getLocalizedBy()
  {
    return getValue(LOCALIZED_BY_KEY);
  }

  public void setLocalizedBy(Object task)
  {
    putValue(LOCALIZED_BY_KEY, task);
  }

  /**
   * Any non-null LOCALIZED_BY value counts as localized.
   */
  public boolean isLocalized()
  {
    return getValue(LOCALIZED_BY_KEY) != null;
  }

  /**
   * Key for the resource key, when it differs from the action command key.
   */
  public static final String RESOURCE_KEY = "ResourceKey";

  /**
   * Key for the general icon (besides the small and the large one).
   */
  public static final String ICON = "Icon";

  /**
   * Key for the flag that keeps the buttons of an invisible action shown.
   */
  public static final String ALWAYS_SHOWN = "alwaysShown";

  /**
   * @return the key the resources of this action are read under; the action
   *         command key unless another one was set
   */
  public String getResourceKey()
  {
    Object key = getValue(RESOURCE_KEY);
    if (key instanceof String)
    {
      return (String) key;
    }
    return getActionCommandKey();
  }

  public void setResourceKey(String resourceKey)
  {
    putValue(RESOURCE_KEY, resourceKey);
  }

  public Icon getIcon()
  {
    return (Icon) getValue(ICON);
  }

  public void setIcon(Icon icon)
  {
    putValue(ICON, icon);
  }

  /**
   * @return true if the action can be started by its accelerator
   */
  public boolean isShortcutEnabled()
  {
    return getAcceleratorKey() != null && isEnabled();
  }

  /**
   * @return true if the buttons of the action stay shown even while the
   *         action is invisible
   */
  public boolean isAlwaysShown()
  {
    return Boolean.TRUE.equals(getValue(ALWAYS_SHOWN));
  }

  /**
   * Tells whether the action can be offered in the current context;
   * subclasses restrict it.
   */
  public boolean isAvailable()
  {
    return true;
  }

}
