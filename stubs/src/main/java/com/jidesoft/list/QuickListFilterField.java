// Stand-in for the JIDE Grids quick list filter field (com.jidesoft.list), a commercial library no registry
// serves: a text field over a list model; the display model holds the entries whose text contains the typed
// text (case-insensitive), and is refilled on every edit.
package com.jidesoft.list;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class QuickListFilterField extends JTextField
{
	private static final long serialVersionUID = 1L;

	private final ListModel<?> listModel;
	private final DefaultListModel<Object> displayListModel = new DefaultListModel<>();
	private JList<?> list;

	public QuickListFilterField(ListModel<?> listModel)
	{
		this.listModel = listModel;
		applyFilter();
		getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				applyFilter();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				applyFilter();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				applyFilter();
			}
		});
	}

	public ListModel getListModel()
	{
		return listModel;
	}

	public ListModel getDisplayListModel()
	{
		return displayListModel;
	}

	public void setList(JList<?> list)
	{
		this.list = list;
	}

	private void applyFilter()
	{
		String text = getText() == null ? "" : getText().trim().toLowerCase();
		displayListModel.clear();
		for (int i = 0; i < listModel.getSize(); i++)
		{
			Object element = listModel.getElementAt(i);
			if (text.isEmpty() || String.valueOf(element).toLowerCase().contains(text))
			{
				displayListModel.addElement(element);
			}
		}
	}
}
