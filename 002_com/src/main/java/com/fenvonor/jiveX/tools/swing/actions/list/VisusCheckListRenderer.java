package com.fenvonor.jiveX.tools.swing.actions.list;

import com.fenvonor.jiveX.tools.swing.views.VisusCheckBox;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Wraps another cell renderer: for each row it lays out a checkbox, reflecting that row in the
 * check selection model, beside the delegate's component, and copies the delegate's colours so the
 * whole row shares one background.
 */
public class VisusCheckListRenderer extends JPanel implements ListCellRenderer {

	private ListCellRenderer delegate;
	private ListSelectionModel checkSelectionModel;

	public VisusCheckListRenderer(ListCellRenderer renderer, ListSelectionModel checkSelectionModel) {
		this.delegate = renderer;
		this.checkSelectionModel = checkSelectionModel;
		setLayout(new CezanneBorderLayout());
		setOpaque(true);
		setBorder(CezanneBorderFactory.createEmptyBorder(2, 2, 0, 2));
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The same panel is returned for every row, so the previous row's checkbox and component
		// must be removed before adding new ones.
		removeAll();
		Component c = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		setBackground(c.getBackground());
		setForeground(c.getForeground());

		VisusCheckBox checkBox = new VisusCheckBox();
		// Transparent so the background copied from the delegate shows behind the box.
		checkBox.setOpaque(false);
		checkBox.setSelected(checkSelectionModel.isSelectedIndex(index));
		checkBox.setEnabled(list.isEnabled());

		checkBox.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent me) {
				if (me.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(me)) {
					me.consume();
				}
			}
		});

		add(checkBox, "West");
		add(c, "Center");
		return this;
	}
}
