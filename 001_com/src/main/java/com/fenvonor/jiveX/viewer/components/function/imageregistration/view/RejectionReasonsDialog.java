/*
 * Shows a list of reasons in a single-column table inside an always-on-top dialog, built and
 * displayed as soon as the object is constructed. The constructor removes duplicate reasons and
 * then builds the dialog on the viewer's image list window. Both the Ok button and the window's
 * close control dispose the dialog.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.view;

import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class RejectionReasonsDialog {
	/**
	 * Resources for the labels.
	 */
	protected IconResourceManager resources = ResourceCache.getBundle(ResourcePath.VB_REGISTRATION);	
	private Vector<String> reasons = new Vector<String>();
	private ScalingDialog dialog;	
	/**
	 * The scroll pane and its panel are 50 pixels smaller each way: 850 by 250.
	 */
	private final int DIALOG_WIDTH = 900;
	private final int DIALOG_HEIGHT = 300;
			
	/**
	 * This dialog shows the reasons for cancellation
	 */
	public RejectionReasonsDialog(MainAccessor modelProvider, Vector<String> aReasons) {		
		// distinct keeps the first occurrence in order, so A, B, A becomes A, B; the caller's
		// vector is not modified.
		reasons = new Vector<String>(aReasons.stream().distinct().collect(Collectors.toList()));		
		showDialog(modelProvider.getImageList().getWindow());
	}
	
	private void showDialog(Frame parentFrame) {
		//Layout
		CezanneMigLayout layout = new CezanneMigLayout("", "", "[]5[]");

		// Create dialog
		dialog = new ScalingDialog(parentFrame, resources.lookup("LABEL_IMAGE_REGISTRATION_ABORT_DIALOG"), false);
		dialog.setLayout(layout);
		dialog.setAlwaysOnTop(true);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
		// Names given between this push and the popName below are scoped under this dialog's name;
		// the pop happens before the dialog is shown.
		NameStack.push("AutoRegAbortDialog");
		ComponentNames.nameComponent(dialog, "Dialog");

		//CREATE PANEL =======================================================	
		JPanel panelReason = createReasonsPanel();
		dialog.add(panelReason, "cell 0 0");
		
		//== Ok Button ===========================================================
		JButton okButton = new JButton("Ok");
		ComponentNames.nameButton(okButton, "Ok");
		// Ok closes and disposes the dialog.
		okButton.addActionListener(e -> {
			dialog.setEnabled(false);
			dialog.dispose();
		});
			
		dialog.add(okButton, "cell 0 1, center");
		
		NameStack.popName();
		// Packing first gives the dialog its size before it is positioned relative to the parent
		// and shown.
		dialog.pack();
		dialog.setRelativeToParent();
		dialog.setVisible(true);
		dialog.requestFocus();
	}

	/**
	 * This method  generates a TablePanel.
	 */
	private JPanel createReasonsPanel() {
		// fill Column title.
		Vector columnNames = new Vector();
		columnNames.add(resources.lookup("LABEL_REJECTION_REASONS_COLUMN_HEADER"));

		//fill rows with reasons
		Vector tableData = new Vector();		
		for (int i = 0; i < reasons.size(); i++) {
			Vector<String> row = new Vector<String>();
			row.add(reasons.get(i));
			tableData.add(row);
		}		
		// The initial 1 by 2 shape is replaced by setDataVector, leaving one column and one row
		// per reason.
		DefaultTableModel model = new DefaultTableModel(1,2);
		model.setDataVector(tableData, columnNames);	
		
		VisusJTable table = new VisusJTable(model);
		ComponentNames.nameComponent(table, "AbortReasonTable");
		
		//SCROLL PANE
		JPanel panelReason = new JPanel();
		JScrollPane scrollPane = new JScrollPane(table);		
		scrollPane.setPreferredSize(new Dimension(DIALOG_WIDTH-50, DIALOG_HEIGHT-50));

		panelReason.add(scrollPane, "growx");
		panelReason.setPreferredSize(new Dimension(DIALOG_WIDTH-50, DIALOG_HEIGHT-50));
		// Stretches the table to the scroll pane's height even when there are few reasons.
		table.setFillsViewportHeight(true);
		return panelReason;	
	}
}
