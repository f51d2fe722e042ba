/*
 * A tabbed pane whose tabs can each be bound to a BaseAction. The action supplies the tab's title
 * and icon, selecting the tab runs the action, and a change of the action's Name property renames
 * the tab. Actions are stored in a table keyed by the tab index written as a decimal string. For
 * that reason, inserting and removing tabs shift the keys to keep them in step with the tab
 * positions. The pane listens both to its own selection changes and to the Name property of each
 * bound action.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VisusTabbedPane extends JTabbedPane implements ChangeListener, PropertyChangeListener {

  /**
   * Maps a tab index as a string, such as "2", to its action. Tabs without an action have no
   * entry, and getActionAt returns null for them.
   */
  private final Hashtable<String, BaseAction> tabActions = new Hashtable<String, BaseAction>();
  private final Logger log = LoggerFactory.getInstance("jx.gui.tabbedpane");  
  
  public VisusTabbedPane() {
    super();
    addChangeListener(this);
  }

  public void addActionTab(BaseAction action, Component tab) {
    
    int index = getTabCount();
    
    if(action.getIcon() != null)
      super.addTab(action.getName(), action.getIcon(), tab);
    else
      super.addTab(action.getName(), tab);
    
    // The tab count was read before the tab was added, so the new tab's index equals the old
    // count.
    tabActions.put("" + index, action);
    action.addPropertyChangeListenerForKey("Name", this);
    
  }

  public void insertActionTab(BaseAction action, Component c, int pos) {
    
    // Moves the entries from the last index down to pos up by one key before inserting. Working
    // from the end avoids overwriting a key that has not moved yet. Example: with 3 tabs and an
    // insert at 1, key 2 becomes 3, then 1 becomes 2, which frees key 1.
    if(getTabCount() > 0 && pos < getTabCount()) {
      for(int i = getTabCount()-1; i >= pos; i--) {
        BaseAction moved = tabActions.remove(i + "");
        if(moved != null) {
          tabActions.put((i+1) + "", moved);
        }
      }
    }
    
    if(action.getIcon() != null)
      super.insertTab(action.getName(), action.getIcon(), c, action.getShortDescription(), pos);
    else
      super.insertTab(action.getName(), null, c, action.getShortDescription(), pos);
    
    tabActions.put(pos + "", action);
    action.addPropertyChangeListenerForKey("Name", this);
    
  }

  /**
   * Renames the tabs of the changed action whose title equals the old name.
   */
  public void propertyChange(PropertyChangeEvent ev) {
    for(int i = 0; i < getTabCount(); i++) {
      // A tab is renamed only if its action is the event source and its title still equals the old
      // name, so a title changed by other means is left as it is.
      if(getActionAt(i) == ev.getSource() && getTitleAt(i).equals(ev.getOldValue())) {
        setTitleAt(i, (String)ev.getNewValue());
      }
    }
  }
  
  public BaseAction getActionAt(int index) {
    return tabActions.get(index + "");
  }

  public void removeTabAt(int index) {

    BaseAction action = tabActions.remove(index+"");

    if(action != null) {
      action.removePropertyChangeListener(this);
    }
    else {
      log.info("Could not remove the propertyChangeListener, because the action is null. Index:" + index);
    }

    // Shifts every later entry down by one key before the tab itself is removed. getTabCount still
    // counts the removed tab here, so the loop reaches the last index.
    for(int i = index+1; i < getTabCount(); i++) {

      action = tabActions.remove(i + "");

      if(action != null) {
        tabActions.put((i-1) + "", action);
      }

    }
    
    super.removeTabAt(index);
  }
  
  public void replaceActionAt(BaseAction action, int index) {
    
    BaseAction oldAction = tabActions.get(index + "");
    
    if(oldAction != null)
      oldAction.removePropertyChangeListenerForKey("Name", this);
    
    tabActions.put(index + "", action);
    action.addPropertyChangeListenerForKey("Name", this);

    setTitleAt(index, action.getName());
    
  } 
  
  public void setTabTooltip(int index, String newTooltip) {
    try {
      super.setToolTipTextAt(index, newTooltip);
      
      // The component tree is described after each tooltip change. Any exception is printed and
      // not rethrown.
      SwingComponentUtils.describeComponentTree(this);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public void stateChanged(ChangeEvent e) {
    
    if(e != null) {

      // Each selection change runs the action mapped to the newly selected index. Nothing runs
      // when that index has no entry, for example -1 when no tab is selected.
      BaseAction action = tabActions.get(getSelectedIndex() + "");
          
      if(action != null) {
        
        action.actionPerformed(new ActionEvent(e.getSource(), 1, "doIt"));
        
      }
      
    }
    
  }
  
}
