/*
 * Status panel that shows one current TaskbarItem in a shared view and keeps the remaining items
 * in a waiting queue. addItem and removeItem change the queue while holding both the panel monitor
 * and the queue lock, then updateDisplay moves the queue head into the view when nothing is
 * current, or resets the view when nothing remains. A popup trigger on the progress bar opens a
 * menu listing the waiting items, each in its own TaskbarItemView built when the menu opens and
 * unbound when it closes.
 */
package com.fenvonor.dicommail.tools.swing.taskbar;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class TaskbarPanel extends DirtyAwarePanel implements TaskbarQueue {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds only waiting items; the item being shown is removed from it when it becomes current.
	 */
	private final CopyOnWriteArrayList<TaskbarItem> queue = new CopyOnWriteArrayList<TaskbarItem>();
	private final TaskbarItemView view = new TaskbarItemView();
	/**
	 * Item bound to view, or null when the panel is idle.
	 */
	private TaskbarItem current;

	protected TaskPopupMenu popupMenu;

	private class TaskPopupMenu extends VisusPopupMenu {
		private static final long serialVersionUID = 1L;
		/**
		 * Row views for the currently open popup; filled on open and emptied on close.
		 */
		final List<TaskbarItemView> rows = new CopyOnWriteArrayList<>();

		public TaskPopupMenu() {
			addPopupMenuListener(new PopupMenuListener() {

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					// buildPopupContent fills rows as a side effect, and the grid is added only if
					// at least one row was made.
					final Component content = buildPopupContent(rows);
					if (rows.size() > 0) {
						popupMenu.add(content);
					}
				}

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					// Unbinding each row detaches its item, so items no longer update row views
					// that are off screen.
					popupMenu.removeAll();
					for (TaskbarItemView item : rows) {
						item.unbind();
					}
					rows.clear();
				}

				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
					// nothing to do
				}
			});
		}
	}

	public TaskbarPanel() {
		buildLayout();
	}

	private void buildLayout() {
		setLayout(new BorderLayout());
		setSize(800, 500);
		add(createButtonPanel(), BorderLayout.WEST);
		add(createProgressPanel(), BorderLayout.CENTER);
		// Both press and release are checked because platforms differ in which event reports the
		// popup trigger.
		view.getProgressBar().addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(final MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopup();
				}
			}

			@Override
			public void mousePressed(final MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopup();
				}
			}
		});
	}

	private DirtyAwarePanel createButtonPanel() {
		final ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.DICOM_MAIL_RESOURCES,false);
		final DirtyAwarePanel buttonPanel = new DirtyAwarePanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Palette.SEPARATOR_BACKGROUND));
		buttonPanel.add(actionManager.createPlainLabel("FILTER.BUTTON.READ_MESSAGES"), BorderLayout.WEST);
		// Together with getLabel in createProgressPanel, this creates the shared view's
		// components, which updateDisplay needs before it can bind an item.
		buttonPanel.add(view.getProgressBar(), BorderLayout.CENTER);
		return buttonPanel;
	}

	private DirtyAwarePanel createProgressPanel() {
		final DirtyAwarePanel progressPanel = new DirtyAwarePanel(new GridBagLayout());
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(0, 5, 0, 5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		constraints.gridx = 0;
		constraints.gridy = 0;
		progressPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Palette.SEPARATOR_BACKGROUND));
		progressPanel.add(view.getLabel(), constraints);
		return progressPanel;
	}

	private JPopupMenu getPopupMenu() {
		// Created on first use, so the panel builds no menu until a popup is requested.
		if (popupMenu == null) {
			popupMenu = new TaskPopupMenu();
			popupMenu.setBorderPainted(true);
		}
		return popupMenu;
	}

	/**
	 * One row per waiting item, numbered from 0; the copy-on-write iterator works on a snapshot,
	 * so items added or removed during the build are not seen.
	 */
	protected Component buildPopupContent(final List<TaskbarItemView> rows) {
		final DirtyAwarePanel grid = new DirtyAwarePanel(new GridBagLayout());
		int row = 0;
		for (TaskbarItem item : queue) {
			rows.add(createRow(grid, item, row++));
		}
		return grid;
	}

	protected void showPopup() {
		if (!queue.isEmpty()) {
			final JProgressBar progressBar = view.getProgressBar();
			// Shifts the menu up so it opens above the bar: bar height 20 with 3 waiting items
			// gives (20 + 10) * 3 + 5 = 95, so y is -95.
			int offset = (progressBar.getHeight() + 10) * (queue.size());
			// padding
			offset += 5;
			getPopupMenu().show(progressBar, -1, offset * -1);
		}
	}

	/**
	 * Progress bar in column 0 and label in column 1 of the given row; setItem comes last because
	 * refresh needs both components.
	 */
	private TaskbarItemView createRow(final DirtyAwarePanel grid, final TaskbarItem item, final int row) {
		final TaskbarItemView itemView = new TaskbarItemView();
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.gridx = 0;
		constraints.gridy = row;
		grid.add(itemView.getProgressBar(), constraints);
		final GridBagConstraints constraints2 = new GridBagConstraints();
		constraints2.insets = new Insets(5, 0, 5, 5);
		constraints2.gridx = 1;
		constraints2.gridy = row;
		constraints2.fill = GridBagConstraints.BOTH;
		grid.add(itemView.getLabel(), constraints2);
		itemView.setItem(item);
		return itemView;
	}

	/**
	 * Closing an open popup fires its close listener, which unbinds the rows; showPopup then
	 * reopens it so the rows are rebuilt from the changed queue, or leaves it closed if the queue
	 * is now empty.
	 */
	private void updateDisplay() {
		boolean restore = false;
		if (popupMenu != null && popupMenu.isVisible()) {
			popupMenu.setVisible(false);
			restore = true;
		}
		// A new item is promoted only when nothing is current; otherwise it waits in the queue.
		if (current == null && !queue.isEmpty()) {
			current = queue.remove(0);
			view.setItem(current);
		}
		if (current == null) {
			view.reset();
		}
		if (restore) {
			showPopup();
		}
	}

	@Override
	public final synchronized void addItem(final TaskbarItem item) {
		synchronized (queue) {
			queue.add(item);
			updateDisplay();
		}
	}

	@Override
	public final synchronized void removeItem(final TaskbarItem item) {
		synchronized (queue) {
			queue.remove(item);
			// Removing the current item detaches and clears it, so updateDisplay promotes the next
			// waiting item or resets the view; a waiting item is simply dropped from the queue by
			// its id.
			if (current != null && current.equals(item)) {
				current.listener = null;
				current = null;
			}
			updateDisplay();
		}
	}
}
