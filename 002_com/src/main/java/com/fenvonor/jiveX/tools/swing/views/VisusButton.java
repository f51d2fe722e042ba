package com.fenvonor.jiveX.tools.swing.views;

import com.fenvonor.jiveX.tools.swing.actions.VisusButtonActionPropertyChangeListener;
import com.fenvonor.jiveX.tools.swing.actions.VisusViewsPropertyNames;
import com.fenvonor.jiveX.tools.swing.views.util.ButtonConfigurator;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Keeps its icon and tooltip in private stores so they can be hidden and shown again. It also
 * keeps its own action field rather than the superclass one.
 */
@Deprecated
public class VisusButton extends JButton implements VisusViewsPropertyNames {
  private Action             action                  = null;
  private PropertyChangeListener actionPropertyChangeListener;
  private Icon                iconStore;
  private boolean             iconVisible;
  private String              tooltipStore;
  private boolean             tooltipVisible;

	/**
	 * Creates a button with no set text or icon.
	 */
	@Deprecated
	public VisusButton() {
		this(null, null);
	}

	/**
	 * Creates a button with an icon.
	 *
	 * @param icon  the Icon image to display on the button
	 */
	@Deprecated
	public VisusButton(Icon icon) {
		this(null, icon);
	}

	/**
	 * Creates a button with text.
	 *
	 * @param text  the text of the button
	 */
	@Deprecated
	public VisusButton(String text) {
		this(text, null);
	}

	/**
	 * Creates a button with text and an icon.
	 *
	 * @param text  the text of the button
	 * @param icon  the Icon image to display on the button
	 */
  @Deprecated
  public VisusButton(String text, Icon icon) {
    super(text, icon);

    // While super runs, iconVisible and tooltipVisible are still false, so the overridden setters
    // only stored the values. Storing the icon again and switching both flags on actually shows
    // them.
    this.iconStore = icon;

    this.iconVisible = true;
    this.setIconVisible(true);

    this.tooltipVisible = true;
    this.setToolTipVisible(true);

  }

  public VisusButton(Action a) {
    this(null, null);
    setAction(a);
  }

  @Override
  public Action getAction() {
    return action;
  }

  @Override
  public void setAction(Action a) {
    // Setting the same action again is a no-op. The old action's listeners are detached before the
    // new ones are attached.
    Action oldValue = getAction();
    if (oldValue != null && oldValue.equals(a)) {
      return;
    }

    if (oldValue != null) {
      listenerList.remove(ActionListener.class, oldValue);
      oldValue.removePropertyChangeListener(actionPropertyChangeListener);
      actionPropertyChangeListener = null;
    }
    action = a;
    configurePropertiesFromAction(action);

    if (action != null) {
      // Don't add if it is already a listener
      if (!isListener(ActionListener.class, action)) {
        addActionListener(action);
      }
      // Reverse linkage:
      actionPropertyChangeListener = createActionPropertyChangeListener(action);
      action.addPropertyChangeListener(actionPropertyChangeListener);
    }
    firePropertyChange("action", oldValue, action);

    revalidate();
    repaint();
  }

  @Override
	public void setIcon(Icon icon) {
		this.iconStore = icon;
		
		if (iconVisible) {
			super.setIcon(icon);
		}
	}
	
	@Override
	public void setToolTipText(String tooltipText) {
		this.tooltipStore = tooltipText;
		
		if (tooltipVisible) {
			super.setToolTipText(tooltipText);
		}
	}

	/**
	 * Hiding passes null to super, but the stored icon is kept and comes back when the icon is
	 * shown again.
	 */
	public void setIconVisible(boolean visible) {
		iconVisible = visible;

		super.setIcon(iconVisible ? iconStore : null);
	}

	public boolean getIconVisible() {
		return iconVisible;
	}
	
	public void setToolTipVisible(boolean visible) {
		tooltipVisible = visible;
		
		super.setToolTipText(tooltipVisible ? tooltipStore : null);
	}
	
	public boolean getToolTipVisible() {
		return tooltipVisible;
	}

	@Override
	protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
		return new VisusButtonActionPropertyChangeListener(this, a);
	}

	/**
	 * listenerList stores pairs, with the class at i and the listener at i+1. Both are matched by
	 * identity.
	 */
	private boolean isListener(Class cls, ActionListener action) {
		boolean isListener = false;
		Object[] listeners = listenerList.getListenerList();
		
		// Scan the listener list last to first for the class/listener pair

		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==cls && listeners[i+1]==action) {
				isListener = true;
			}
		}
		
		return isListener;
	}

	@Override
  protected void configurePropertiesFromAction(Action a) {
		ButtonConfigurator.configurePropertiesFromAction(this, a);
	}
}
