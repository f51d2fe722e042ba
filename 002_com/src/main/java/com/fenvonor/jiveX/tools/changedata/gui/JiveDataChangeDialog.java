/*
 * Builds a dialog that lists the recorded data changes of one study or series in a table, with a
 * close button underneath. The constructor fetches the resource access for the change-data group
 * and shares it with the title lookup, the table model and the close button. It then builds the
 * table, which assigns the table viewer, adds the button panel, packs, and only then gives the
 * change list to the viewer. Closing hides the dialog without disposing it.
 */
package com.fenvonor.jiveX.tools.changedata.gui;

import com.fenvonor.jiveX.general.data.changedata.JiveDataChange;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.VisusJTableRenderer;
import com.fenvonor.jiveX.tools.swing.VisusMouseWheelScrollPane;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.table.VisusTableViewer;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JiveDataChangeDialog extends VisusJDialog
{
////////////////////////////////////////////////////////////////////////////////

	private static final long			serialVersionUID = 1L;

	/**
	 * Shared by the title lookup, the table model's headers and the close action and button.
	 */
	private final ModelViewAccess		mva;
	/**
	 * Stays null until createTable assigns it, so the constructor must build the table before it
	 * sets the elements.
	 */
	private VisusTableViewer<JiveDataChange>		tableView;

////////////////////////////////////////////////////////////////////////////////

	public JiveDataChangeDialog(Window parent, String dataType, String uid,
												List<JiveDataChange> changes)
	{
		super(parent, DEFAULT_MODALITY_TYPE);

		this.mva = ResourceManager.getModelViewAccess(
										 ModelViewAccessGroups.JIVE_DATA_CHANGE,
										 false);

		setTitle(getDialogTitle(dataType, uid));
		setLayout(new CezanneBorderLayout());

		// This has to run before tableView.setElements below, because createTable is what assigns
		// tableView.
		add(createTable(), BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.SOUTH);

		// Packing happens before any rows exist, so the size comes from the fixed 900x500 scroll
		// pane rather than from the table contents.
		pack();
		tableView.setElements(changes);
	}

////////////////////////////////////////////////////////////////////////////////

	private class CloseAction extends VisusAction
	{
		private static final long	serialVersionUID = 1L;

		//----------------------------------------------------------------------

		public CloseAction()
		{
			// The same key is later read back through getActionCommandKey to have mva create the
			// close button.
			super("CMD_CLOSE");
		}

		//----------------------------------------------------------------------

		@Override
		public void actionPerformed(ActionEvent event)
		{
			JiveDataChangeDialog.this.setVisible(false);
		}
	}

////////////////////////////////////////////////////////////////////////////////

	private class StringRenderer extends JLabel implements TableCellRenderer
	{
		private static final long		serialVersionUID = 1L;

		//----------------------------------------------------------------------

		@Override
		public Component getTableCellRendererComponent(JTable table,
										Object value, boolean isSelected,
										boolean hasFocus, int row, int column)
		{

			// The colours come from the selection state on every call, because the reused label
			// still holds the previous cell's colours.
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			}
			else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
			// Without this a JLabel does not paint its background, and the selection colour would
			// not show.
			setOpaque(true);
			setFont(table.getFont());
			// Keeps the text at the top when rows are taller than one line of text.
			setVerticalAlignment(TOP);
			// A null value is shown as the text "null".
			setText(String.valueOf(value));
			return this;
		}
	}

////////////////////////////////////////////////////////////////////////////////

	private String getDialogTitle(String dataType, String uid)
	{
		String title;
		// Only the exact string "Study" selects the study title; any other type, including null,
		// gets the series title.
		if ("Study".equals(dataType)) {
			title = mva.getResourceString("titleStudy");
		}
		else {
			title = mva.getResourceString("titleSeries");
		}
		// Puts the uid into the placeholder; for example, "Changes of ${uid}" with uid "1.2.3"
		// becomes "Changes of 1.2.3".
		title = StringTool.replaceAllString(title, "${uid}", uid);
		return title;
	}

	//--------------------------------------------------------------------------

	private Component createTable()
	{
		JiveDataChangeTableModel	model = new JiveDataChangeTableModel(mva);
		VisusJTable					table = new VisusJTable();

		GuiTestID.setJTableID(table, "JiveDataChange");
		tableView = new VisusTableViewer<JiveDataChange>(table, model);
		// The model reports byte[] for columns 4 and 5, so the old and new data columns use this
		// renderer, while columns 0 to 3 use StringRenderer.
		table.setDefaultRenderer(byte[].class,
								new VisusJTableRenderer(true,
										new JiveDataChangeTableCellRenderer()));
		table.setDefaultRenderer(String.class, 	new StringRenderer());


		// Used as the actual, preferred and minimum size of the scroll pane, so pack cannot make
		// the table area smaller than this.
		Dimension			size = new Dimension(900,500);

		VisusMouseWheelScrollPane	tableScrollPane =
									new VisusMouseWheelScrollPane(table);

		JPanel	top = new JPanel(new CezanneBorderLayout());

		tableScrollPane.setSize(size);
		tableScrollPane.setPreferredSize(size);
		tableScrollPane.setMinimumSize(size);

		top.add(tableScrollPane, BorderLayout.CENTER);

		return top;
	}

	//--------------------------------------------------------------------------

	private Component createButtonPanel()
	{
		JPanel			buttonPanel = new JPanel();
		CloseAction		closeAction = new CloseAction();

		// The action is registered first so that createButton below can find it by its command
		// key.
		mva.addAction(closeAction);

        buttonPanel.setLayout(new CezanneBoxLayout(buttonPanel, 2));
		buttonPanel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 10, 10, 10));

		// The glue takes up the free space, which pushes the close button to the right edge.
		buttonPanel.add(Box.createHorizontalGlue());

		buttonPanel.add(mva.createButton(closeAction.getActionCommandKey()));

		return buttonPanel;
	}

////////////////////////////////////////////////////////////////////////////////

}
