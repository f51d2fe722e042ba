// Stand-in for the installer framework's list editor (com.valbeza.ui.ListEditor), which no registry serves:
// a Swing list of items.
package com.valbeza.ui;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ListEditor extends JPanel
{
	private final DefaultListModel<Object> model = new DefaultListModel<Object>();

	public ListEditor()
	{
		super(new BorderLayout());
		add(new JScrollPane(new JList<Object>(model)), BorderLayout.CENTER);
	}

	public void setItems(Vector<?> items)
	{
		model.clear();
		for (Object o : items)
		{
			model.addElement(o);
		}
	}

	public Vector<Object> getItems()
	{
		Vector<Object> items = new Vector<Object>();
		for (int i = 0; i < model.size(); i++)
		{
			items.add(model.get(i));
		}
		return items;
	}
}
