/*
 * A settings panel for choosing one directory. Row 0 holds a description across the full width,
 * and row 1 holds a label, a text field and a select button. The button opens a directory-only
 * chooser that starts at the current selection. Approving a choice stores the File and writes its
 * path into the field. getSelectedPath returns only what the chooser or setSelectedPath stored,
 * never text typed into the field.
 */
package com.fenvonor.dicommail.dv.ui.panels;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.filechooser.VisusFileChooser;
import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;
import com.fenvonor.jiveX.tools.swing.views.labels.LabelTextArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * One path select panel.
 */
public class PathSelectPanel extends DirtyAwarePanel {

	/**
	 * Required for serializable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Puts a 5 pixel margin on every side of each grid cell in this panel.
	 */
	public static final Insets DEFAULT_INSETS = new Insets(5, 5, 5, 5);

	private final ResourceActionRegistry resources;
	private File selectedPath;
	private JButton selectButton;
	private StableBackgroundTextField pathField;

	public PathSelectPanel(ResourceActionRegistry parentResources) {
		this.resources = parentResources;
		initLayout();
	}

	private void initLayout() {
		JLabel label_pathName = resources.createLabel("CONFIG.LABEL.DV_PATH");
		LabelTextArea label_pathDescription = resources.createView2("CONFIG.LABEL.DV_PATH_DESCRIPTION");
		int y = 0;
		//////////////////////////////////////////
		//LAYOUT CODE
		//////////////////////////////////////////
		setSize(300, 800);
		setLayout(new GridBagLayout());
		//----//
		//:: add additional elements (e.g. description labels)
		//creation of constraints is a bit verbose
		//--------------------------------------
		GridBagConstraints con;
		con = new GridBagConstraints();
		con.insets = DEFAULT_INSETS;
		con.anchor = GridBagConstraints.WEST;
		
		con.fill = GridBagConstraints.HORIZONTAL;
		// Spans all three columns of the row below (label, field and button), so the description
		// lines up with the whole input row.
		con.gridwidth = 3;
		con.weightx = 1d;

		con.gridx = 0;
		con.gridy = y;
		add(label_pathDescription, con);
		//--------------------------------------
		y++;
		//--------------------------------------
		//:: add input fields (textfield and select button)		
		//--------------------------------------
		//first label and textfield over several cells
		con = new GridBagConstraints();
		con.insets = DEFAULT_INSETS;
		con.anchor = GridBagConstraints.WEST;

		con.gridx = 0;
		con.gridy = y;
		add(label_pathName, con);
		//--------------------------------------
		con = new GridBagConstraints();
		con.insets = DEFAULT_INSETS;
		//width of textfield expands to a maximum
		con.fill = GridBagConstraints.HORIZONTAL;
		// The field is the only item on row 1 with a weight, so any extra width goes to it. The
		// label and button keep their preferred widths.
		con.weightx = 1d;
		con.gridwidth = 1;
		
		con.gridx = 1;
		con.gridy = y;
		add(getPathField(), con);
		//--------------------------------------
		//last button cell: select button
		con = new GridBagConstraints();
		con.insets = DEFAULT_INSETS;
		//width of button is fixed
		con.fill = GridBagConstraints.HORIZONTAL;
		con.gridwidth = 1;
		
		con.gridx = 2;
		con.gridy = y;
		add(getSelectButton(), con);
		
		// Links the label to the text field, so focus and accessibility tools treat it as the
		// field's label.
		label_pathName.setLabelFor(getPathField());
	}

	/**
	 * text field for the path
	 */
	private StableBackgroundTextField getPathField() {
		if (pathField == null) {
			// 40 columns sets the field's preferred width. The layout can stretch it further.
			pathField = new StableBackgroundTextField(40);
		}
		return pathField;
	}

	/**
	 * creates the select directory button
	 */
	private JButton getSelectButton() {
		if (selectButton == null) {
			String KEY_SELECT = "CONFIG.BUTTON.SELECT_PATH";
			BaseAction selectAction = new BaseAction(KEY_SELECT) {
				/**
				 * Required for serializable.
				 */
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					chooseDirectory();
				}
			};
			// The action is bound under the same key that is then used to create the button.
			resources.bindAction(selectAction);
			selectButton = resources.createButton("CONFIG.BUTTON.SELECT_PATH");
		}
		return selectButton;
	}

	/**
	 * open the "select path" dialog
	 */
	protected void chooseDirectory() {
		final VisusFileChooser jfc = new VisusFileChooser();

		if (selectedPath != null) {
			// Opens the chooser at the last chosen or set directory. If there is none, the
			// chooser's default directory is used.
			jfc.setCurrentDirectory(selectedPath);
		}
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jfc.setMultiSelectionEnabled(false);
		jfc.setDialogTitle(resources.getText("GLOBAL.DIALOG_TITLE.SELECT_DIRECTORY"));
		jfc.setVisible(true);

		// Cancelling or closing the dialog leaves both selectedPath and the field text unchanged.
		if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			selectedPath = jfc.getSelectedFile();
			if (selectedPath != null) {
				getPathField().setText(selectedPath.getPath());
			}
		}
	}

	public final void setSelectedPath(File file) {
		selectedPath = file;
		// Passing null clears the stored path but leaves the field showing its previous text.
		if (selectedPath != null) {
			getPathField().setText(selectedPath.getPath());
		}
	}

	public final File getSelectedPath() {
		return selectedPath;
	}
}
