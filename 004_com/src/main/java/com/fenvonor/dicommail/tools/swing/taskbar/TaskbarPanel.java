/*
 * Shows one current TaskbarItem in a progress bar and label, keeping further items queued in
 * arrival order. itemAdded and itemRemoved change the queue and call updateCurrent, which promotes
 * the head of the queue once nothing is current and resets the view when nothing is left. A popup
 * trigger on the bar opens a menu listing queued items as rows, built each time it opens and
 * unbound when it closes, so only shown rows receive refresh calls.
 */
package com.fenvonor.dicommail.tools.swing.taskbar;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class TaskbarPanel extends DirtyAwarePanel implements TaskbarListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Queued items only; the current item is taken out of this list when promoted.
	 */
	private final CopyOnWriteArrayList<TaskbarItem> items = new CopyOnWriteArrayList<TaskbarItem>();
	private final TaskbarItemView taskView = new TaskbarItemView();
	private TaskbarItem current;
	protected TaskPopupMenu popupMenu;

	private class TaskPopupMenu extends VisusPopupMenu {
		private static final long serialVersionUID = 1L;
		final List<TaskbarItemView> pendingRows = new CopyOnWriteArrayList<TaskbarItemView>();

		public TaskPopupMenu() {
			addPopupMenuListener(new PopupMenuListener() {
				@Override
				public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
					// Rows are rebuilt from the queue on every opening; the panel is added only if
					// the queue produced rows.
					final Component component = createItemRows(pendingRows);
					if (pendingRows.size() > 0) {
						popupMenu.add(component);
					}
				}

				@Override
				public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
					// Unbinding stops queued items from refreshing rows that are no longer shown.
					popupMenu.removeAll();
					for (final TaskbarItemView row : pendingRows) {
						row.unbind();
					}
					pendingRows.clear();
				}

				@Override
				public void popupMenuCanceled(final PopupMenuEvent e) {
				}
			});
		}
	}

	public TaskbarPanel() {
		super();
		build();
	}

	private void build() {
		setLayout(new BorderLayout());
		setSize(800, 500);
		add(createLeftPanel(), BorderLayout.WEST);
		add(createCenterPanel(), BorderLayout.CENTER);
		taskView.getProgressBar().addMouseListener(new PopupMouseAdapter(this));
	}

	private DirtyAwarePanel createLeftPanel() {
		final ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.DICOM_MAIL_RESOURCES, false);
		final DirtyAwarePanel leftPanel = new DirtyAwarePanel(new BorderLayout());
		leftPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Palette.SEPARATOR_BACKGROUND));
		leftPanel.add(registry.createTextLabel("FILTER.BUTTON.READ_MESSAGES"), BorderLayout.WEST);
		leftPanel.add(taskView.getProgressBar(), BorderLayout.CENTER);
		return leftPanel;
	}

	private DirtyAwarePanel createCenterPanel() {
		final DirtyAwarePanel panel = new DirtyAwarePanel(new GridBagLayout());
		final GridBagConstraints info = new GridBagConstraints();
		info.insets = new Insets(0, 5, 0, 5);
		info.anchor = GridBagConstraints.WEST;
		info.fill = GridBagConstraints.HORIZONTAL;
		info.weightx = 1;
		info.gridx = 0;
		info.gridy = 0;
		panel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Palette.SEPARATOR_BACKGROUND));
		panel.add(taskView.getLabel(), info);
		return panel;
	}

	private JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new TaskPopupMenu();
			popupMenu.setBorderPainted(true);
		}
		return popupMenu;
	}

	protected Component createItemRows(final List<TaskbarItemView> rows) {
		final DirtyAwarePanel panel = new DirtyAwarePanel(new GridBagLayout());
		int i = 0;
		for (final TaskbarItem item : items) {
			rows.add(createRow(panel, item, i++));
		}
		return panel;
	}

	protected void showPopup() {
		if (!items.isEmpty()) {
			final JProgressBar bar = taskView.getProgressBar();
			// open the popup above the progress bar, tall enough for all queued rows
			int y = (bar.getHeight() + 10) * items.size();
			// Example: a 20-pixel bar and three queued items give (20 + 10) * 3 + 5 = 95, so the
			// menu opens 95 pixels above the bar's top and one pixel left of it.
			y += 5;
			getPopupMenu().show(bar, -1, y * -1);
		}
	}

	/**
	 * Bar in column 0 and label filling column 1 of the given grid row; bind comes last because
	 * refresh needs both components created.
	 */
	private TaskbarItemView createRow(final DirtyAwarePanel panel, final TaskbarItem item, final int gridy) {
		final TaskbarItemView view = new TaskbarItemView();
		final GridBagConstraints cons1 = new GridBagConstraints();
		cons1.insets = new Insets(5, 5, 5, 5);
		cons1.gridx = 0;
		cons1.gridy = gridy;
		panel.add(view.getProgressBar(), cons1);
		final GridBagConstraints cons2 = new GridBagConstraints();
		cons2.insets = new Insets(5, 0, 5, 5);
		cons2.gridx = 1;
		cons2.gridy = gridy;
		cons2.fill = GridBagConstraints.BOTH;
		panel.add(view.getLabel(), cons2);
		view.bind(item);
		return view;
	}

	private void updateCurrent() {
		boolean popupWasVisible = false;
		// Hides an open popup first so its rows are rebuilt from the changed queue when it is
		// reopened at the end.
		if (popupMenu != null && popupMenu.isVisible()) {
			popupMenu.setVisible(false);
			popupWasVisible = true;
		}
		// Promotion only happens when nothing is current, so an added item waits behind the
		// current one.
		if (current == null && !items.isEmpty()) {
			current = items.remove(0);
			taskView.bind(current);
		}
		if (current == null) {
			taskView.reset();
		}
		if (popupWasVisible) {
			showPopup();
		}
	}

	@Override
	public final synchronized void itemAdded(final TaskbarItem item) {
		synchronized (items) {
			items.add(item);
			updateCurrent();
		}
	}

	@Override
	public final synchronized void itemRemoved(final TaskbarItem item) {
		synchronized (items) {
			// A current item is no longer in the list, so this finds nothing for it; the id-based
			// equals check below handles that case.
			items.remove(item);
			if (current != null && current.equals(item)) {
				// Detaching the listener keeps the removed item from redrawing the main view
				// before updateCurrent rebinds or resets it.
				current.listener = null;
				current = null;
			}
			updateCurrent();
		}
	}
}
