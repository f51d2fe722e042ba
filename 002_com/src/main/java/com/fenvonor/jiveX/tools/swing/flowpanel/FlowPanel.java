/*
 * Shows entries as a vertical, scrollable column in which each entry adds a header row (its action
 * panel) and a content row, and at most one entry is selected. Entries live in a FlowPanelModel
 * that notifies this panel as its Observer: DATA_CHANGED rebuilds every row, and UPDATE_VISIBILITY
 * only lays the view out again. A header click calls the entry's actionPerformed, then
 * actionSelect, then setSelectedElement, which hides the old content, shows the new one, fires
 * UPDATE_VISIBILITY and later scrolls the selection into view. Selection listeners are told only
 * after the state has changed.
 */
package com.fenvonor.jiveX.tools.swing.flowpanel;

import com.fenvonor.jiveX.tools.swing.util.GridBagUtil;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class FlowPanel<T extends FlowPanelEntry> extends JPanel implements
		Observer {

	private static final long serialVersionUID = 1L;

	private final JPanel view;
	private final JPanel spacer;
	private final JScrollPane jScrollPane;
	private final FlowPanelModel<T> model;
	/**
	 * Holds each listener at most once, because addSelectionListener skips a listener that is
	 * already present.
	 */
	private final List<ActionListener> selectionListener;

	private Comparator<T> comparator;

	private T selected;

	/**
	 * Selection event id.
	 */
	public static final int SELECTION_EVENT = 1;

	public FlowPanel() {
		final CezanneGridBagLayout layout = new CezanneGridBagLayout();
		// The single column takes all extra width, so rows stretch to the viewport width and the
		// horizontal scrollbar can stay off.
		layout.columnWeights = new double[] { 1.0 };
		view = new JPanel(layout);
		spacer = new JPanel();
		model = new FlowPanelModel<T>();
		model.addObserver(this);
		selected = null;

		selectionListener = new ArrayList<ActionListener>(1);
		jScrollPane = new JScrollPane(view);
		jScrollPane
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		setLayout(new CezanneBorderLayout());
		setPreferredSize(new Dimension(120, 30));
		add(jScrollPane, BorderLayout.CENTER);
	}

	public void addSelectionListener(final ActionListener actionListener) {
		if (!selectionListener.contains(actionListener)) {
			selectionListener.add(actionListener);
		}
	}

	public void removeSelectionListener(final ActionListener actionListener) {
		selectionListener.remove(actionListener);
	}

	@Override
	public void update(final Observable modelIn, final Object arg) {
		// Compared by identity with the model's constant object, which the model passes as it is.
		if (FlowPanelModel.UPDATE_VISIBILITY == arg) {
			view.doLayout();
		} else {
			// Each entry uses two rows, the header at 2i and the content at 2i+1. For 3 entries
			// that gives rows 0 to 5, and the spacer fills row 6 so it takes the leftover height
			// below the entries.
			int rowIndex = 0;
			view.removeAll();

			// The model hands out a copy, so sorting changes only the display order and not the
			// model's order.
			final List<T> allElements = model.getAllElements();
			if (comparator != null) {
				Collections.sort(allElements, comparator);
			}

			for (final FlowPanelEntry<?> floatingEntry : allElements) {
				final JComponent contentComponent = floatingEntry
						.getContentComponent();

				// The rebuild resets visibility from the entry's own flags, which can hide the
				// selected entry's content.
				contentComponent.setVisible(floatingEntry.isContentVisible());
				// Registration lets the entry's actionPerformed call back into actionSelect on
				// this panel.
				floatingEntry.registerFlowPanel(this);
				view.add(floatingEntry.getFlowActionPanel(), GridBagUtil
						.createWithoutInsets(rowIndex++, 0));
				view.add(contentComponent, GridBagUtil.createWithoutInsets(
						rowIndex++, 0));
			}
			view.add(spacer, GridBagUtil.createFillConstraintsWithoutInsets(
					rowIndex, 0));
			view.doLayout();
		}
	}

	public final FlowActionPanel getFlowActionPanel(final T element) {
		return element.getFlowActionPanel();
	}

	public void setComparator(final Comparator<T> comparator) {
		this.comparator = comparator;
	}

	public void addElement(final T addElement) {
		// Clearing selected first makes setSelectedElement see a change and show the old selection
		// again after the rebuild has reset its content visibility.
		final T oldSelected = selected;
		selected = null;
		model.addElement(addElement);
		if (oldSelected != null) {
			setSelectedElement(oldSelected);
		}
	}

	public T getElement(final int index) {
		return model.getElement(index);
	}

	public List<T> getAllElements() {
		return model.getAllElements();
	}

	public void removeElement(final T element) {
		final T oldSelected = selected;
		// A removed entry that was selected is hidden first. After removal the model no longer
		// finds it (index -1 gives null), so the selection stays empty.
		if (oldSelected != null && oldSelected == element) {
			oldSelected.hideContentPanel();
		}
		selected = null;
		model.removeElement(element);
		if (oldSelected != null) {
			setSelectedElement(oldSelected);
		}
	}

	public T getSelectedElement() {
		return selected;
	}

	/**
	 * Handles entry selection.
	 * 
	 * @param entry
	 *            The entry that has been selected.
	 */
	void actionSelect(final FlowPanelEntry<?> entry) {
		// Listeners are notified even when the entry was already selected and setSelectedElement
		// did nothing.
		final ActionEvent actionEvent = new ActionEvent(this, SELECTION_EVENT,
				"SELECT");
		setSelectedElement(entry);

		for (final ActionListener l : selectionListener) {
			l.actionPerformed(actionEvent);
		}
	}

	public void setSelectedElement(final FlowPanelEntry<?> entryIn) {
		// Selecting the current entry again does nothing, not even a model notification.
		if (entryIn != selected) {
			if (selected != null) {
				selected.hideContentPanel();
				selected = null;
			}
			if (entryIn != null) {
				// The entry is looked up through the model, so an entry the model does not hold
				// gives index -1, getElement returns null, and the selection ends up empty.
				final int indexOfElement = model.getIndexOfElement(entryIn);

				final T element = model.getElement(indexOfElement);
				if (element != null) {
					selected = element;
					selected.showContentPanel();
				}
			}
			// The model notification triggers update, whose doLayout applies the changed content
			// visibility.
			model.selectionChanged();
			if (selected != null) {
				// Runs after the events already queued. It reads selected again because the
				// selection may have been cleared or changed by then.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						final T current = selected;
						if (current == null) {
							return;
						}
						final Rectangle aRect = new Rectangle(current
								.getContentComponent().getSize());
						final FlowActionPanel actionPanel = current
								.getFlowActionPanel();
						// The rectangle is in the content's coordinates and is stretched upward to
						// include the header. For example, a 24-pixel header and 100-pixel content
						// give y = -24 and height 124.
						aRect.y = -(actionPanel.getHeight());
						aRect.height += actionPanel.getHeight();
						current.getContentComponent().scrollRectToVisible(
								aRect);
					}
				});
			}
		}
	}
}
