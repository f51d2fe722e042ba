/*
 * A dialog that shows a list of string values in a grid inside a scroll pane, with one close
 * button below. The constructor builds everything: it names the window, wraps the values in a
 * ValueGridTable, and takes the button label from the dicom dump resource registry. Pressing the
 * button only hides the dialog.
 */
package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A dialog to view significant tags in a DICOM Object or other 
 * data carrier structure.
 * 
 */
public class DicomDumpDialog extends ScalingDialog 
		implements ActionListener {
	private ValueGridTable model = null;
	private ResourceActionRegistry resourceBundle;
	private JButton closeButton;

	/**
	 * Create the dialog
	 */
	public DicomDumpDialog(Frame frame, String title,
			String[] values) {
		super(frame, title, true);
		setScalingEnabled(true);
		setScaled(true);
		ComponentNames.nameWindow(this, "DICOMDumpValue");
		this.model = new ValueGridTable(values);
		WheelScrollPane wheelScrollPane = new WheelScrollPane(this.model);
		this.getContentPane().add(BorderLayout.CENTER,wheelScrollPane);
		JPanel buttonBar = new JPanel(new CezanneFlowLayout());
		this.resourceBundle = ResourceManager.getRegistry(ResourcePath.DICOMDUMP);
		IconResourceManager resources = this.resourceBundle.getResourceManager();
		this.closeButton = new JButton(resources.getResourceString("close"));
		this.closeButton.addActionListener(this);
		buttonBar.add(this.closeButton);
		this.getContentPane().add( BorderLayout.SOUTH, buttonBar);
		// Pack sizes the dialog from the preferred sizes of the table and the button bar, so it
		// must run after both are added.
		this.pack();
	}

	/**
	 * Action method for all buttons.
	 */
	@Override
	public void actionPerformed(ActionEvent e)  {
		// The close button is the only registered source, so the event is not checked. The dialog
		// is hidden but not disposed.
		setVisible(false);
	}
}
