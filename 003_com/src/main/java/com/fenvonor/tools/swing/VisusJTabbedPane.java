package com.fenvonor.tools.swing;

import com.fenvonor.jiveX.tools.swing.ResizeComponentInterface;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.models.VisusAction;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Adds functionality to the JTabbedPane. It stores {@link VisusAction} per each added tab
 * and shows the visual information with icons and descriptions.
 */
public class VisusJTabbedPane
        extends JTabbedPane
        implements ChangeListener, PropertyChangeListener, ResizeComponentInterface {

    /**
     * Keys are tab indices as decimal strings, so key "i" must always belong to tab i. Every
     * insert and removal below shifts the keys to keep this true.
     */
    private final Hashtable<String, VisusAction> actions = new Hashtable<String, VisusAction>();
    private final Logger logger = LoggerFactory.getInstance("jx.gui.tabbedpane");

    /**
     * Standard ctor.
     */
    public VisusJTabbedPane() {

        // Listens to its own selection changes, so selecting a tab fires the action stored for it
        // (see stateChanged).
        addChangeListener(this);
    }

    /**
     * This method adds a component as tab to the tab pane.
     * In addition it saves the {@link VisusAction} so later changes in the taps text will be notified.
     * @param action the action, which belongs to the tab.
     * @param cmp the component, which will be added to the tabbed pane.
     */

    public void addTab(VisusAction action, Component cmp) {

        // Read before super.addTab, so it equals the index the appended tab receives.
        int index = getTabCount();

        if (action.getIcon() != null) {
            super.addTab(action.getName(), action.getIcon(), cmp);
        }
        else {
            super.addTab(action.getName(), cmp);
        }
        actions.put("" + index, action);
        // Only "Name" changes are observed; propertyChange copies them into the tab titles.
        action.addPropertyChangeListener("Name", this);
    }

    /**
     * This method inserts a component as tab to the tab pane at the given position.
     * In addition it saves the {@link VisusAction} so later changes in the taps text will be notified.
     * @param action the action, which belongs to the tab.
     * @param cmp the component, which will be added to the tab pane.
     * @param position the position, where the component will be added.
     */
    public void insertTab(VisusAction action, Component cmp, int position) {

        // Tabs from position onwards are moved up one key, starting at the highest so no entry is
        // overwritten. With 3 tabs and position 1: "2"->"3", then "1"->"2", which frees "1". A
        // position at or past the end shifts nothing.
        if (getTabCount() > 0 && position < getTabCount()) {
            for (int i = getTabCount() - 1; i >= position; i--) {
                VisusAction moved = actions.remove("" + i);
                if (moved != null) {
                    actions.put("" + (i + 1), moved);
                }
            }
        }

        if (action.getIcon() != null) {
            super.insertTab(action.getName(), action.getIcon(), cmp, action.getLongDescription(), position);
        }
        else {
            super.insertTab(action.getName(), null, cmp, action.getLongDescription(), position);
        }

        actions.put("" + position, action);
        action.addPropertyChangeListener("Name", this);
    }

    /**
     * This method is called whenever an old action updates its name. This will update the text of the component.
     * @param evt the event, which stores information about the changed name.
     */
    public void propertyChange(PropertyChangeEvent evt) {

        // Tabs are matched by their action and current title, so only tabs of the changed action
        // whose title equals the old name are renamed.
        for (int i = 0; i < getTabCount(); i++) {
            String title = getTitleAt(i);
            if (getActionForTab(i) == evt.getSource() && title.equals(evt.getOldValue())) {
                setTitleAt(i, (String) evt.getNewValue());
            }
        }
    }

    /**
     * This method returns the action assigned to a tab.
     * @param index the index of the tab.
     * @return the action.
     */
    public VisusAction getActionForTab(int index) {

        return actions.get("" + index);
    }

    /**
     * This overrides the removeTabAt method, to delete the saved action assigned to this tab.
     * @param index the index of the tab.
     */
    public void removeTabAt(int index) {

        // This runs before super.removeTabAt, so getTabCount below still counts the removed tab
        // and the loop reaches the last key.
        VisusAction action = actions.remove("" + index);
        if (action != null) {
            action.removePropertyChangeListener("Name", this);
        }
        else {
        	logger.info("Could not remove the propertyChangeListener, because the action is null. Index:" + index);
        }
        // Later entries move down one key. Removing tab 1 of 4 gives "2"->"1" and "3"->"2".
        for (int i = index + 1; i < getTabCount(); i++) {
            action = actions.remove("" + i);
            if (action != null) {
                actions.put("" + (i - 1), action);
            }
        }
        super.removeTabAt(index);

    }

    /**
     * This method resets the new action at a given index.
     * @param action the action.
     * @param index the index of a tab.
     */
    public void setActionAt(VisusAction action, int index) {

        VisusAction va = actions.get("" + index);
        if (va != null) {
            va.removePropertyChangeListener("Name", this);
        }
        // Replaces whatever action was stored under this index, and the tab title follows the new
        // action's name.
        actions.put("" + index, action);
        action.addPropertyChangeListener("Name", this);

        setTitleAt(index, action.getName());
    }

    /**
     * This method calls the static SwingTool method registerWithVisusTooltipManager(JTabbedPane) for triggering mouseEvents for tooltips
     * @param index
     * @param toolTipText
     */
    public void setTooltipAt(int index, String toolTipText) {
    	try {
    	    super.setToolTipTextAt(index, toolTipText);
            // Registration is repeated on every call.
            SwingTool.registerWithVisusTooltipManager(this);
    	}
    	catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Overrides the stateChanges method to call the action, which is assigned to this tab.
     * @param e the changeEvent
     */
    public void stateChanged(ChangeEvent e) {

        if (e != null) {
            // getSelectedIndex is -1 when nothing is selected. The action fires with id 1 and
            // command "doIt".
            VisusAction va = actions.get("" + getSelectedIndex());
            if (va != null) {
                va.actionPerformed(new ActionEvent(e.getSource(), 1, "doIt"));
            }
        }
    }

	/**
	 * @see com.fenvonor.tools.swing.ResizeComponentInterface#modifyComponentFontAndIconSize(int, int, boolean, boolean)
	 */
	public void modifyComponentFontAndIconSize(int newFontSizeDiff, int defaultFontSize, boolean boldForComponent, boolean isIconReq) {
		
		Font f = SwingTool.createModifiedFont(this, newFontSizeDiff, defaultFontSize, boldForComponent);
        if (f != null) {
        	setFont(f);
        }

		for (int i = 0; i < getTabCount(); i++) {
			SwingTool.modifyComponentFontAndIconSize(getComponentAt(i), newFontSizeDiff, defaultFontSize, boldForComponent, isIconReq);
			
			// modify icon
			String actionKey = String.valueOf(i);				
			// Icons are only swapped when isIconReq is false. A positive size difference uses the
			// action's icon, while zero or a negative difference restores the original icon. A
			// null icon leaves the tab unchanged.
			if (!isIconReq &&
				actions.get(actionKey) != null) {
				Icon icon = null;
				if (newFontSizeDiff > 0) {
					if (actions.get(actionKey).getIcon() != null) {
						icon = actions.get(actionKey).getIcon();
					}
				}
				else {
					if (actions.get(actionKey).getOriginalIcon() != null) {
						icon = actions.get(actionKey).getOriginalIcon();
					}					
				}
				if (icon != null) {
					setIconAt(i, icon);
				}
			}
		}
	}
}
