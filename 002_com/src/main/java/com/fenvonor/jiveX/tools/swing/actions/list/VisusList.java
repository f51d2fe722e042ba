/*
 * A JList over a typed VisusListModel whose entries are shown through a label provider: the inner
 * renderer asks the provider for a display value and hands it to the renderer the list had when
 * constructed. Entry methods delegate to the model, which fires the list data events the view
 * needs.
 */
package com.fenvonor.jiveX.tools.swing.actions.list;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class VisusList<T> extends JList {
	private static final long serialVersionUID = 1L;

	protected VisusListModel<T> model = new VisusListModel<T>();

	private static class Renderer<T> implements ListCellRenderer {

		private ListCellRenderer cellRenderer;
		private VisusListLabelProvider<T> label;

		public Renderer(JList list, VisusListLabelProvider<T> label) {
			// Captures the list's renderer at this moment, before this one replaces it, so the
			// existing look is kept.
			cellRenderer = list.getCellRenderer();
			this.label = label;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Object renderValue = label.getValue((T) value);
			return cellRenderer.getListCellRendererComponent(list, renderValue, index, isSelected, cellHasFocus);
		}

	}

	public VisusList(VisusListLabelProvider<T> labelProvider) {
		this.setModel(model);
		this.setCellRenderer(new Renderer<T>(this, labelProvider));
	}

	public void addEntry(T entry) {
		model.add(entry);
	}

	public boolean addEntries(Collection<T> entries) throws NullPointerException {
		return model.addAll(entries);
	}

	public final void clearEntries() {
		model.clear();
	}

	public T getEntry(int index) throws IndexOutOfBoundsException {
		return model.get(index);
	}

	public List<T> getEntries() {
		return model.getAll();
	}

	public boolean containsEntry(T entry) {
		return model.contains(entry);
	}

	public T getSelectedEntry() {
		int i = getSelectedIndex();
		if (i == -1)
			return null;
		return getEntry(i);
	}

	public void removeEntry(T entry) {
		// Only the first entry equal to the given one is removed; no match does nothing.
		int i = model.indexOf(entry);
		if (i != -1) {
			model.remove(i);
		}
	}
}
