/*
 * Builds the Swing dialog where a text module is given a name and a type before it is saved.
 * TextModuleSaveDialogCtrl creates it, fills the type combo box, attaches listeners and actions,
 * and reads the inputs back. The constructor calls initialize, which builds the content pane:
 * plMain sits in the center with the name field, type combo box, status label and separator in a
 * four-row grid, and plBottom sits in the south with the right-aligned buttons. Each component is
 * created on the first call to its getter and reused afterwards, so the layout code and the
 * controller work on the same instances through the protected getters.
 */
package com.fenvonor.jiveX.tools.result.textModule;

import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.tools.swing.combo.VisusJComboBox;
import com.fenvonor.tools.swing.views.VisusButton;
import com.fenvonor.tools.swing.views.VisusTextField;
import com.fenvonor.tools.swing.views.label.VisusLabel;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSeparator;

/**
 * Fenster zum Speichern von Textbausteinen
 */
public class TextModuleSaveDialog extends VisusJDialog {

	private static final long serialVersionUID = 8958058484571060751L;
	private VisusJPanel jContentPane = null;

	private VisusJPanel plBottom = null;

	private VisusButton btSave = null;

	private VisusButton btCancel = null;

	private VisusJPanel plMain = null;

	private VisusLabel lbModuleName = null;

	private VisusTextField tfModuleName = null;

	private VisusLabel lbType = null;

	private JComboBox cbType = null;

	/**
	 * Shows validation messages. It is created inside getPlMain rather than by a getter of its
	 * own, so it stays null until the content pane has been built.
	 */
	private VisusLabel lbStatus = null;

	private JSeparator sepBottom = null;

	/**
	 * This method initializes tfModuleName
	 * 
	 * @return javax.swing.JTextField
	 */
	protected VisusTextField getTfModuleName() {
		if (tfModuleName == null) {
			tfModuleName = new VisusTextField();
		}
		return tfModuleName;
	}

	/**
	 * This method initializes cbType
	 * 
	 * @return javax.swing.JComboBox
	 */
	protected JComboBox getCbType() {
		// Starts with no items. The controller installs a model of LabelModel entries keyed with
		// the textmoduleType prefix and casts every selected item to LabelModel.
		if (cbType == null) {
			cbType = new VisusJComboBox();
		}
		return cbType;
	}

	/**
	 * This method returns lbStatus
	 * 
	 * @return com.fenvonor.jiveX.tools.swing.views.label.VisusLabel
	 */
	protected VisusLabel getLbStatus() {
		// Does not create the label. It relies on getPlMain having run, which the constructor
		// ensures through initialize.
		return lbStatus;
	}

	/**
	 * This method initializes sepBottom
	 * 
	 * @return javax.swing.JSeparator
	 */
	private JSeparator getSepBottom() {
		if (sepBottom == null) {
			sepBottom = new JSeparator();
		}
		return sepBottom;
	}

	/**
	 * This is the main method of this class.<br>
	 * The method starts the controller
	 * 
	 * @param args
	 *            command line arguments
	 */
	public static void main(String[] args) {
		TextModuleSaveDialogCtrl ctrl = new TextModuleSaveDialogCtrl(null);
		TextModule module = new TextModule();
		module.setModuleName("<neu>");
		module.setType("USER");
		module.setOrderNo(0);
		module.setOwner("Schnitzel");
		module.setTextModuleContent("Demobaustein\r\n".getBytes());
		ctrl.openTextModuleSaveDialog(module);
	}

	/**
	 * This is the default constructor
	 * 
	 * @param owner
	 */
	public TextModuleSaveDialog(JFrame owner) {
		super(owner, true);
		GuiTestID.setWindowID(this, "TextModuleSave");
		setHasUIScalingAdapter(true);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setContentPane(getJContentPane());
		// The controller replaces this text with a resource string in afterInitializeView.
		this.setTitle("TextModule Save");
	}

	/**
	 * This method initializes plBottom
	 * 
	 * @return javax.swing.JPanel
	 */
	private VisusJPanel getPlBottom() {
		if (plBottom == null) {
			CezanneFlowLayout cezanneFlowLayout = new CezanneFlowLayout();
			cezanneFlowLayout
					.setAlignment(FlowLayout.RIGHT);
			plBottom = new VisusJPanel();
			plBottom.setLayout(cezanneFlowLayout);
			plBottom.add(getBtSave(), null);
			plBottom.add(getBtCancel(), null);
		}
		return plBottom;
	}

	/**
	 * This method initializes btSave
	 * 
	 * @return javax.swing.JButton
	 */
	protected VisusButton getBtSave() {
		if (btSave == null) {
			btSave = new VisusButton();
			btSave.setText("Speichern");
			// The name equals the command name of the controller's SaveAction. The controller also
			// makes this button the root pane's default button, so Enter triggers it.
			btSave.setName("cmdSave");
		}
		return btSave;
	}

	/**
	 * This method initializes btCancel
	 * 
	 * @return javax.swing.JButton
	 */
	protected VisusButton getBtCancel() {
		if (btCancel == null) {
			btCancel = new VisusButton();
			btCancel.setText("Abbruch");
			// Matches the CancelAction command name. The controller binds Escape in the focused
			// window to this button's action.
			btCancel.setName("cmdCancel");
		}
		return btCancel;
	}

	/**
	 * This method initializes plMain
	 * 
	 * @return javax.swing.JPanel
	 */
	private VisusJPanel getPlMain() {
		if (plMain == null) {
			// Two columns, four rows: row 0 holds the name label and field, row 1 the type label
			// and combo box, row 2 the status label across both columns, and row 3 the separator
			// across both columns.
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridwidth = 2;
			gridBagConstraints11.insets = new Insets(4, 4, 4, 4);
			// Only this row has vertical weight, so extra height goes to row 3. Because of the
			// NORTHWEST anchor, the separator sits at the top of that row and the rows above stay
			// packed.
			gridBagConstraints11.weighty = 1.0D;
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints11.gridy = 3;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.gridwidth = 2;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.gridy = 2;
			lbStatus = new VisusLabel();
			lbStatus.setText("Status");
			lbStatus.setName("message.none");
			// All three sizes are 37 by 19, so changing the status text does not change the
			// preferred size that the grid computes for row 2.
			lbStatus.setMinimumSize(new java.awt.Dimension(37, 19));
			lbStatus.setPreferredSize(new java.awt.Dimension(37, 19));
			lbStatus.setMaximumSize(new java.awt.Dimension(37, 19));
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridy = 1;
			// Column 1 gets all the horizontal weight, here and in gridBagConstraints2, so extra
			// width widens the field and the combo box while the labels keep their preferred
			// width.
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.gridx = 1;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.gridy = 1;
			lbType = new VisusLabel();
			lbType.setText("Typ");
			lbType.setName("label.type");
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.gridx = 1;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.gridy = 0;
			lbModuleName = new VisusLabel();
			lbModuleName.setText("Modulname");
			lbModuleName.setName("label.moduleName");
			plMain = new VisusJPanel();
			plMain.setLayout(new CezanneGridBagLayout());
			// This preferred size sets the form's initial size. The controller makes the dialog
			// non-resizable before showing it.
			plMain.setPreferredSize(new java.awt.Dimension(250, 100));
			plMain.setMinimumSize(new java.awt.Dimension(140, 100));
			plMain.add(lbModuleName, gridBagConstraints1);
			plMain.add(getTfModuleName(), gridBagConstraints2);
			plMain.add(lbType, gridBagConstraints4);
			plMain.add(getCbType(), gridBagConstraints6);
			plMain.add(lbStatus, gridBagConstraints9);
			plMain.add(getSepBottom(), gridBagConstraints11);
		}
		return plMain;
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private VisusJPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new VisusJPanel();
			jContentPane.setLayout(new CezanneBorderLayout());
			// plBottom takes its preferred height at the bottom, and plMain fills the rest.
			jContentPane.add(getPlBottom(), BorderLayout.SOUTH);
			jContentPane.add(getPlMain(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

}
