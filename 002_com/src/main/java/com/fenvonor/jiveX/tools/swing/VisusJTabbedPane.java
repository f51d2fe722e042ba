/*
 * Tab pane that binds a VisusAction to each tab, keyed by the tab's index written as a decimal
 * string. Adding, inserting and removing tabs through the methods here shift those keys so each
 * key follows its tab's current position. Each bound action gets a "Name" listener that retitles
 * its tab. The pane listens to its own selection changes and runs the action of the newly selected
 * tab. Tabs added through the inherited String-based add methods get no entry, so lookups for them
 * return null.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.swing.models.VisusAction;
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

public class VisusJTabbedPane extends JTabbedPane implements
		ChangeListener,
		PropertyChangeListener {

	/**
	 * Keys such as "0" and "1" are tab positions; every operation that moves tabs must move these
	 * entries to match.
	 */
	private final Hashtable<String, VisusAction> actions;
	private final Logger						 logger;

	public VisusJTabbedPane() {
		super();
		this.actions = new Hashtable<String, VisusAction>();
		this.logger = LoggerFactory.getInstance("jx.gui.tabbedpane");
		// Self-registration makes stateChanged run on every change of the selected tab.
		this.addChangeListener(this);
	}

	public void addTab(VisusAction action, Component component) {
		// Read before adding, since the new tab lands at the end and the old count is its
		// position.
		int index = this.getTabCount();
		if (action.getIcon() != null)
			super.addTab(action.getName(), action.getIcon(), component);
		else
			super.addTab(action.getName(), component);

		// Stored only after super.addTab. For the first tab, the selection event fired while
		// adding finds no action yet, so that action is not run then.
		this.actions.put(index + "", action);
		action.addPropertyChangeListener("Name", this);
	}

	public void insertTab(VisusAction action, Component component, int index) {
		// Walks from the last tab down to index, moving each key up by one so no entry is
		// overwritten. For example, with three tabs and index 1, "2" moves to "3" and then "1" to
		// "2", freeing "1". An index equal to the tab count skips the shift and appends.
		if (this.getTabCount() > 0 && index < this.getTabCount()) {
			for (int i = this.getTabCount() - 1; i >= index; i--) {
				VisusAction moved = this.actions.remove(i + "");
				if (moved != null)
					this.actions.put((i + 1) + "", moved);
			}
		}
		if (action.getIcon() != null)
			super.insertTab(action.getName(), action.getIcon(), component, action.getLongDescription(), index);
		else
			super.insertTab(action.getName(), null, component, action.getLongDescription(), index);

		this.actions.put(index + "", action);
		action.addPropertyChangeListener("Name", this);
	}

	/**
	 * Registered only for the "Name" property, so the new value is cast to String; an action bound
	 * to several tabs renames each of them.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		for (int i = 0; i < this.getTabCount(); i++) {
			String title = this.getTitleAt(i);
			// Only tabs of the changed action whose title equals the old name are renamed.
			if (getActionForTab(i) == evt.getSource() && title.equals(evt.getOldValue()))
				this.setTitleAt(i, (String) evt.getNewValue());
		}
	}

	public VisusAction getActionForTab(int index) {
		return this.actions.get(index + "");
	}

	@Override
	public void removeTabAt(int index) {
		// Drops the listener of the removed tab's action, then moves each later key down by one
		// before the superclass removes the tab. For example, removing tab 1 of four moves "2" to
		// "1" and "3" to "2". Because the tab still exists here, getTabCount still counts it and
		// the loop covers every later tab.
		VisusAction action = actions.remove("" + index);
		if (action != null)
			action.removePropertyChangeListener("Name", this);
		else
			logger.info("Could not remove the propertyChangeListener, because the action is null. Index:" + index);

		for (int i = index + 1; i < this.getTabCount(); i++) {
			action = actions.remove("" + i);
			if (action != null)
				actions.put("" + (i - 1), action);
		}

		super.removeTabAt(index);
	}

	public void setActionAt(VisusAction action, int index) {
		// The previous action, if any, stops renaming this tab before the new one is bound.
		// setTitleAt throws for an index that is not a current tab, after the map has already been
		// updated.
		VisusAction va = actions.get("" + index);
		if (va != null)
			va.removePropertyChangeListener("Name", this);
		actions.put("" + index, action);
		action.addPropertyChangeListener("Name", this);
		this.setTitleAt(index, action.getName());
	}

	public void setTooltipAt(int index, String toolTipText) {
		// Failures such as an out-of-range index are printed and not rethrown, so callers see no
		// exception.
		try {
			super.setToolTipTextAt(index, toolTipText);
			SwingTool.registerWithVisusTooltipManager(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*******************************************************************************************************
	 * ChangeListener
	 ******************************************************************************************************/

	@Override
	public void stateChanged(ChangeEvent e) {
		if (e != null) {
			// getSelectedIndex is -1 when no tab is selected; key "-1" is never stored, so nothing
			// runs. Otherwise the action gets a new ActionEvent with id 1 and command "doIt",
			// sourced from the pane.
			final VisusAction va = this.actions.get(this.getSelectedIndex() + "");
			if (va != null)
				va.actionPerformed(new ActionEvent(e.getSource(), 1, "doIt"));
		}
	}
}
