package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JTabbedPane that updates the actions automatically: the amount of actions equals the
 * amount of panels.
 */
public class ActionTabbedPane extends JTabbedPane implements ChangeListener, PropertyChangeListener
{
    /**
     * Keys are tab indices as decimal strings. Every insert and remove must shift them so that
     * they stay equal to the tab positions.
     */
    private final Hashtable<String, BaseAction> actionsByIndex = new Hashtable<String, BaseAction>();
    private final Logger logger = LoggerFactory.getInstance("jx.gui.tabbedpane");

    /**
     * Constructor for ActionTabbedPane. Installs one
     * <tt>ChangeListener</tt> which updates the corresponding
     * <tt>Actions</tt>.
     */
    public ActionTabbedPane()
    {
        super();
        // The pane listens to itself: selecting a tab performs that tab's action.
        addChangeListener(this);
    }

    /*##########################################################
     * Action Methods
     ##########################################################*/

    /**
     * Adds a component and action represented by a title (and/or icon in
     * the action) to the end of the tabscrollpane. This method
     * will register a <tt>PropertyChangeListener</tt>, so
     * that the action name &#x2014; as the only property; at
     * this point &#x2014; will be dynamically updated, if someone
     * on the outside of this tabbedpane changes some of the Action
     * properties.
     *
     * @param action the action
     * @param component the component
     */
    public void addAction(BaseAction action, Component component)
    {
        // Hint: the tab index to be handed out equals the last index here!
        int tabIndex = getTabCount();

        if (action.getSwingLargeIcon() != null)
        {
            // Adding the first tab selects it and fires stateChanged before the action is stored
            // below, so that action is not performed for this initial selection.
            super.addTab(action.getName(), action.getSwingLargeIcon(), component);
        }
        else
        {
            super.addTab(action.getName(), component);
        }
        actionsByIndex.put("" + tabIndex, action);

        // register a ValueChangeListener

        action.addPropertyChangeListenerForKey(Action.NAME, this);
    }

    /**
     * Inserts a component and action represented by a title (and/or icon in
     * the action) at a specified index. This method
     * will register a <tt>PropertyChangeListener</tt>, so
     * that the action name &#x2014; as the only property; at
     * this point &#x2014; will be dynamically updated, if someone
     * on the outside of this tabscrollpane changes some of the Action
     * properties.
     *
     * @param action the action
     * @param component the component
     * @param index the index
     */
    public void insertAction(BaseAction action, Component component, int index)
    {
        // Shifts keys from the end down to index so no entry is overwritten before it has moved.
        // Example: tabs 0..2, insert at 1 moves 2 -> 3, then 1 -> 2.
        if (getTabCount() > 0 && index < getTabCount())
        {
            for (int i = getTabCount() - 1; i >= index; i--)
            {
                final BaseAction a = actionsByIndex.remove("" + i);
                if (a != null)
                {
                    actionsByIndex.put("" + (i + 1), a);
                }
            }
        }

        if (action.getSwingLargeIcon() != null)
        {
            super.insertTab(action.getName(), action.getSwingLargeIcon(), component, action.getLongDescription(), index);
        }
        else
        {
            super.insertTab(action.getName(), null, component, action.getLongDescription(), index);
        }

        actionsByIndex.put("" + index, action);

        // register a ValueChangeListener (on "name" changes)

        action.addPropertyChangeListenerForKey(Action.NAME, this);
    }

    /*##########################################################
     * PropertyChangeListener Methods
     ##########################################################*/

    /**
     * Whenever e.g. the value of Action.NAME or another property changes for certain action,
     * we need to update all occurancies in tabs for this action.
     *
     * @param evt the PropertyChangeEvent
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        for (int tabIndex = 0; tabIndex < getTabCount(); tabIndex++)
        {
            // Tabs are matched by their mapped action and current title, so only tabs of the
            // changed action that show the old name are renamed.
            if (getAction(tabIndex) == evt.getSource() && getTitleAt(tabIndex).equals(evt.getOldValue()))
            {
                setTitleAt(tabIndex, (String) evt.getNewValue());
            }
        }
    }

    /*##########################################################
     * Other/Overridden Methods
     ##########################################################*/

    /**
     * Returns the <tt>Action</tt> corresponding to the tab within this
     * container that is specified by <tt>index</tt>. Returns
     * <tt>null</tt>, when there is no action mapped, or this tab
     * does not exist.
     *
     * @param index the index
     *
     * @return the action
     */
    public BaseAction getAction(int index)
    {
        return actionsByIndex.get("" + index);
    }

    /**
     * Override super implementation to clean action map.
     * @see javax.swing.JTabbedPane#removeTabAt(int)
     */
    @Override
    public void removeTabAt(int index)
    {
        // The key shift runs before super.removeTabAt, while getTabCount still counts the removed
        // tab. Example: remove 1 of 4 moves 2 -> 1 and 3 -> 2.
        final BaseAction act = actionsByIndex.remove("" + index);
        if (act != null)
        {
            act.removePropertyChangeListener(this);
        }
        else
        {
            logger.info("Could not remove the propertyChangeListener, because the action is null. Index:" + index);
        }
        for (int j = index + 1; j < getTabCount(); j++)
        {
            final BaseAction a = actionsByIndex.remove("" + j);
            if (a != null)
            {
                actionsByIndex.put("" + (j - 1), a);
            }
        }
        super.removeTabAt(index);
    }

    /**
     * replaces the Action on a specified index. The Tab will not be replaced,
     * just its Action (matching through the index).
     *
     * @param act the Action to replace with
     * @param index the index
     */
    public void replaceAction(BaseAction act, int index)
    {
        BaseAction previousAction = actionsByIndex.get("" + index);
        if (previousAction != null)
        {
            previousAction.removePropertyChangeListenerForKey(Action.NAME, this);
        }
        // Only the map entry and the title change; the tab's component stays.
        actionsByIndex.put("" + index, act);
        act.addPropertyChangeListenerForKey(Action.NAME, this);

        setTitleAt(index, act.getName());
    }

    /**
     * Sets the tooltip text at a given index.
     *
     * @param index
     *            the index
     * @param text
     *            the tooltip text
     */
    public void setTooltipAt(int index, String text)
    {
        try
        {
            super.setToolTipTextAt(index, text);
            // An invalid index throws IndexOutOfBoundsException in setToolTipTextAt; it is printed
            // and not rethrown.
            SwingTool.reregisterToolTip(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*##########################################################
     * Change Method (ChangeListener)
     ##########################################################*/

    /**
     * Calls the actionPerformed Method of the Action that is Mapped at
     * the index that is selected when an change occurs.
     *
     * @param e
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
        if (e != null)
        {
            // With no tab selected the index is -1, which is never a key, so nothing is performed.
            BaseAction act = actionsByIndex.get("" + getSelectedIndex());
            if (act != null)
            {
                act.actionPerformed(new ActionEvent(e.getSource(), 1, "doIt"));
            }
        }
    }
}
