/*
 * Provides a dialog for entering a window preset: a name, a modality, and a window center and
 * width. Center, width and modality are prefilled from an ImageState when one is given. getPreset
 * parses the four fields into a WindowPreset and returns null when any field is missing or a
 * number fails to parse. The same check enables or disables the OK action after each key release.
 * OK, Cancel, Escape and Enter with a valid preset all hide the dialog, but only OK and a valid
 * Enter set the result code that callers read with getResultCode.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.WindowPreset;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.GridBagUtil;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.FilteredDocument;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Simple dialog that allows to enter data for a windowing preset.
 **/
@SuppressWarnings("serial")
public class WindowPresetDialog extends ScalingDialog {

	private transient IconResourceManager strings;
	private transient ResourceActionRegistry resourceManager;

	private StableBackgroundTextField	presetNameField;
	private StableBackgroundTextField	modalityField;
	private StableBackgroundTextField	centerField;
	private StableBackgroundTextField	widthField;
	

	private transient ImageState model;
	/**
	 * Starts at 0 and is set to 1 by OK or a valid Enter. Nothing resets it to 0 afterwards.
	 */
	private int resultCode = 0;

	/**
	 * One listener is shared by all four fields. It re-evaluates OK on every key release, then
	 * hides the dialog on Escape with no result. Enter is accepted only when getPreset() yields a
	 * preset, so Enter on an incomplete form does nothing.
	 */
	private transient KeyListener keyListener = new KeyAdapter() {
		@Override
		public void keyReleased(KeyEvent e) {
			updateOkButton();
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				WindowPresetDialog.this.setVisible(false);
			}
			if (e.getKeyCode() == KeyEvent.VK_ENTER ) {
				if (getPreset()!=null) {
					resultCode = 1;
					WindowPresetDialog.this.setVisible(false);
				}
			}
		}
	};

	/* ---------------------------------------- constructor ---------------------------------------- */

	public WindowPresetDialog(JFrame owner, ImageState model) {
		super(owner, true);
		
		// Balanced by popName near the end of the constructor, after every named component has
		// been created.
		NameStack.push("WindowsPresetEdit" );
		ComponentNames.nameComponent((Component) this, "Dialog" );
		
		this.model = model;
		this.setCursor(CursorFactory.getDefaultCursor());

		// The buttons, labels and title text all come from the VB_FUNCTION_PANEL registry.
		// bindActions runs before the buttons are created from the same keys.
		resourceManager = ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL);
		strings = resourceManager.getResourceManager();

		bindActions();
		
		setTitle(strings.lookup("CMD_WINDOWPRESETEDITTITLE"));
		JPanel	buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT));
		buttons.add(resourceManager.createButton("CMD_EDITWINDOWPRESETOK"));
		buttons.add(resourceManager.createButton("CMD_EDITWINDOWPRESETCANCEL"));
		add(buttons, BorderLayout.SOUTH);

		getContentPane().add(buildPanel());
		getContentPane().add(buttons, BorderLayout.SOUTH);

		presetNameField.requestFocus();
		pack();
		setResizable(false);
		
		NameStack.popName();
		
		// Runs last because it needs the fields from buildPanel, and updateOkButton needs the OK
		// action from bindActions.
		loadFromModel();
	}

	/* ---------------------------------------- dialog construction ---------------------------------------- */

	protected void bindActions() {
		// The actions live in the bundle's ResourceActionRegistry, so those left by an earlier dialog are
		// removed and the buttons act on this instance; the OK key alone stands for both.
		if (resourceManager.hasAction("CMD_EDITWINDOWPRESETOK")) {
			resourceManager.removeAction("CMD_EDITWINDOWPRESETOK");
			resourceManager.removeAction("CMD_EDITWINDOWPRESETCANCEL");
		}

		resourceManager.addAction(new BaseAction("CMD_EDITWINDOWPRESETOK") {
			@Override
			public void actionPerformed(ActionEvent e) {
				resultCode = 1;
				WindowPresetDialog.this.setVisible(false);
			}
		});

		resourceManager.addAction(new BaseAction("CMD_EDITWINDOWPRESETCANCEL") {
			@Override
			public void actionPerformed(ActionEvent e) {
				WindowPresetDialog.this.setVisible(false);
			}
		});
	}

	protected JPanel buildPanel() {
		JPanel		panel = new JPanel( new CezanneGridBagLayout());
		panel.setBorder(CezanneBorderFactory.createEmptyBorder(5, 5, 5, 5));

		presetNameField = new StableBackgroundTextField(12);
		// The name field allows letters in both cases, '*', digits, space and -+#()@:=, with 16
		// passed as the length argument.
		final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ*" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ*".toLowerCase()+"0123456789 -+#()@:=";
		presetNameField.setDocument(new FilteredDocument(chars, 16));
		ComponentNames.nameComponent((Component) presetNameField, "PresetName");
		panel.add(resourceManager.createLabel("psdescription"), GridBagUtil.createConstraints(0, 0));
		panel.add(presetNameField, GridBagUtil.createConstraints(1, 0));

		modalityField = new StableBackgroundTextField(5);
		// Modality uses the same letter set with '*' removed, leaving only A-Z.
		final String modality_chars = StringTool.replaceString("ABCDEFGHIJKLMNOPQRSTUVWXYZ*", "*", "");
		modalityField.setDocument(new FilteredDocument( modality_chars, true, 5 ));
		ComponentNames.nameComponent((Component) modalityField, "Modality");
		panel.add(resourceManager.createLabel("LABEL_MODALITY"), GridBagUtil.createConstraints(0, 1));
		panel.add(modalityField, GridBagUtil.createConstraints(1, 1));

		widthField = new StableBackgroundTextField(5);
		// Width allows no minus sign, while center does. Both filters let a comma through, but
		// Double.parseDouble rejects it, so getPreset then returns null and OK stays disabled.
		widthField.setDocument(new FilteredDocument("0123456789.,", 7));
		ComponentNames.nameComponent((Component) widthField, "WindowWidth");
		panel.add(resourceManager.createLabel("CMD_WIDTH_TEXTFIELD_LABEL.NAME"), GridBagUtil.createConstraints(0, 2));
		panel.add(widthField, GridBagUtil.createConstraints(1, 2));

		centerField = new StableBackgroundTextField(5);
		centerField.setDocument(new FilteredDocument("0123456789.,-", 7));
		ComponentNames.nameComponent((Component) centerField, "WindowCenter");
		panel.add(resourceManager.createLabel("CMD_CENTER_TEXTFIELD_LABEL.NAME"), GridBagUtil.createConstraints(0, 3));
		panel.add(centerField, GridBagUtil.createConstraints(1, 3));

		presetNameField.addKeyListener(keyListener);
		modalityField.addKeyListener(keyListener);
		centerField.addKeyListener(keyListener);
		widthField.addKeyListener(keyListener);
		return panel;
	}

	/* ---------------------------------------- model transfer ---------------------------------------- */

	public void setWindowPreset(WindowPreset preset) {
		// setText fires no key events, so the OK state has to be updated explicitly here.
		presetNameField.setText( preset.getName());
		modalityField.setText( preset.getModality() );
		centerField.setText("" + preset.getWindow().getCenter());
		widthField.setText("" + preset.getWindow().getWidth());
		updateOkButton();
	}

	protected void loadFromModel() {
		if (model != null) {

			// The name field is not filled, so OK stays disabled until the user types a name. With
			// a null model, all fields stay empty.
			centerField.setText("" + model.getDicomImage().getWindow().getCenter());
			widthField.setText("" + model.getDicomImage().getWindow().getWidth());

			modalityField.setText( model.getSeries().modality );
		}

		updateOkButton();
		presetNameField.requestFocus();
	}

	/**
	 * Checks center and width first, then modality and name. For example, center "-600", width
	 * "1500", modality "CT" and name "Lung" give a preset, while a width of "1,5" fails to parse
	 * and gives null. This runs on every key release through updateOkButton.
	 */
	public WindowPreset getPreset() {
		DicomWindow	window;
		if (!StringTool.isDefined(centerField.getText()) || !StringTool.isDefined(widthField.getText())) return null;
		// Any exception from parsing or from the DicomWindow constructor results in null.
		try {
			double c = Double.parseDouble(centerField.getText());
			double w = Double.parseDouble(widthField.getText());
			window = new DicomWindow(c, w);
		} catch (Exception ex) {
			return null;
		}

		if (!StringTool.isDefined(modalityField.getText())) return null;
		if (!StringTool.isDefined(presetNameField.getText())) return null;
		return new WindowPreset(window, modalityField.getText(), presetNameField.getText());
	}

	protected void updateOkButton() {
		// Requires bindActions to have registered the OK action in this registry.
		resourceManager.getAction("CMD_EDITWINDOWPRESETOK").setEnabled( getPreset() != null);
	}

	/* ---------------------------------------- override methods ---------------------------------------- */

	@Override
	public void setVisible(boolean visible) {
		// Hiding clears the model and detaches the key listener from all four fields. After that,
		// key releases no longer update OK or react to Enter and Escape.
		if (visible==false) {
			model = null;
			presetNameField.removeKeyListener(keyListener);
			modalityField.removeKeyListener(keyListener);
			centerField.removeKeyListener(keyListener);
			widthField.removeKeyListener(keyListener);
		}
		super.setVisible(visible);
	}

	public int getResultCode() {
		return resultCode;
	}
}
