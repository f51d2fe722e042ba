package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Links RtConfigDialog to the RTConfig of the viewer's display settings. It fills the controls
 * from the config (loadConfig), enables dependent controls (updateEnabledStates), and writes the
 * controls back on OK (saveToConfig), tracking edits in the modified flag.
 */
public class RtConfigDialogController {

	/**
	 * Referenz auf den Dialog, den dieser Controller steuert.
	 */
	private RtConfigDialog dialog;

	/**
	 * Referenz auf den Viewer, der dieser Konfigurationsdialog konfigurieren
	 * darf.
	 */
	private ModelAccessor viewer;

	/**
	 * Flag, das anzeigt, ob innerhalb dieses Dialogs etwas geändert wurde.
	 */
	private boolean modified = false;

	/**
	 * Resourcen aus dem Dialog
	 */
	private IconResourceManager resources;

	/**
	 * Actiongruppen aus dem Dialog
	 */
	private ResourceActionRegistry actions;

	/**
	 * Merker, wie der Dialog geschlossen wurde.
	 */
	private int result = JOptionPane.CLOSED_OPTION;
	
	/**
	 * Referenz auf die RT-Einstellungen
	 */
	private RTConfig config;

	/**
	 * DokumentenListener, der jede Änderung in einem TextField durchgibt und das Flag
	 * "modified" entsprechend setzt.
	 *
	 */
	private DocumentListener documentListener = new DocumentListener() {
		@Override
		public void insertUpdate(DocumentEvent e) {
			setModified(true);
		}
		@Override
		public void removeUpdate(DocumentEvent e) {
			setModified(true);
		}
		@Override
		public void changedUpdate(DocumentEvent e) {
			// changedUpdate reports attribute changes rather than text changes. It also marks the
			// dialog, so any document event counts as a modification.
			setModified(true);
		}
	};
	
	/**
	 * ItemListener, der jede Änderung in ComboBoxen durchgibt und das Flag
	 * "modified" entsprechend setzt.
	 *
	 */
	private ItemListener itemListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent itemEvent) {
			// A combo box change fires DESELECTED for the old item and SELECTED for the new one.
			// Counting only SELECTED still marks the dialog once per change.
			if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
				setModified(true);
			}
		}
	};
	
	/**
	 * ActionListener, der jede Änderung in Radiobuttons durchgibt und das Flag
	 * "modified" entsprechend setzt.
	 *
	 */
	private ActionListener actionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// The enabled states are recomputed before marking, so dependent fields follow the
			// radio button at once, the same as the registered radio actions do.
			updateEnabledStates();
			setModified(true);
		}
	};

	/**
	 * Konstruktor für die Controllerklasse des Dialogs. Dieser speichert Referenzen auf das
	 * übergebene Dialogfenster und den Viewer, liest die RT-Einstellungen aus und
	 * registriert anschließend die Aktionen des Bundles.
	 *
	 * @param rtConfigDialog Pointer auf den Dialog, der diesem Controller zugrunde liegt
	 * @param viewer Viewerfenster, fuer den die Einstellungen gelten
	 */
	public RtConfigDialogController(RtConfigDialog rtConfigDialog,
									ModelAccessor viewer)
	throws Exception {
		this.dialog = rtConfigDialog;
		this.viewer = viewer;

		// Einstellungen auslesen
		config = viewer.getMainAccessor().getViewerModel().getDisplaySettings();
		
		// actions must be assigned before registerActions runs, which dereferences it for every
		// register call. resources comes from the same bundle and supplies the colour chooser
		// titles.
		actions = ResourceManager.getRegistry(ResourcePath.VB_RT_CONFIG);
		resources = actions.getResourceManager();

		// The callbacks registered here read dialog and config, both of which are assigned above.
		registerActions();
	}

	/**
	 * Initialisiert Werte des Dialogfensters neu
	 */
	public void reload() {
		// This reads the same config object that OK writes to, so after Cancel it restores the
		// last saved state into the controls.
		loadConfig(config);
	}

	/**
	 * Wenn modifiziert wurde, diese Methode mit true aufrufen, ansonsten mit
	 * false auf alle Faelle dann, wenn neu geladen wurde.
	 *
	 * @param modified true -> modifiziert
	 */
	void setModified(boolean modified) {
		// Besides the listeners and actions, writeColor also sets this to true, so loadConfig can
		// leave it true.
		this.modified = modified;
	}

	/**
	 * @return Viewer
	 */
	public ModelAccessor getViewer() {
		return viewer;
	}

	/**
	 * Listener, um fuer alle Textfelder eine Aenderung der Werte zu erkennen
	 */
	public DocumentListener getDocumentListener() {
		return documentListener;
	}

	/**
	 * Listener, um fuer alle ComboBoxen eine Aenderung der Werte zu erkennen
	 */
	public ItemListener getItemListener() {
		return itemListener;
	}

	/**
	 * Action-Listener fuer alle Radio-Buttons
	 */
	public ActionListener getActionListener() {
		return actionListener;
	}

	/**
	 * Bei allen Aktionen des Rt-Bundles registriert man nun die Actionlistener.
	 */
	private void registerActions() {

		/**
		 * Wenn der Ok-Button betaetigt wird, muessen die Informationen
		 * zwingend uebernommen werden. Verlasen kann man diesen Dialog dann
		 * natuerlich auch.
		 */
		actions.register(new BaseAction( "CMD_RT_CFG_DLG_OK") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// zuerst die Werte im Model anpassen
				if (modified) {
					// Saving depends only on the flag. Changes that reached the controls without
					// setModified(true) are not written, and the config object stays untouched.
					saveToConfig(config);
				}
				// Merker, dass dieser Config-Dialog ok war.
				result = JOptionPane.OK_OPTION;

				// Fenster schliessen
				dialog.dispose();
			}
		});

		/**
		 * Wenn der Cancel-Button betaetigt wird, muessen die Informationen
		 * nicht uebernommen werden.
		 */
		actions.register(new BaseAction("CMD_RT_CFG_DLG_CANCEL") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Merker, dass dieser Config-Dialog cancel'd wurde.
				result = JOptionPane.CANCEL_OPTION;

				// Fenster schliessen
				dialog.dispose();
			}
		});

		// Auch die Radio-Buttons der Dialogfenster muessen einen Actionlistener
		// bekommen

		actions.register(new BaseAction("CMD_HP_RT_SHOWLOCALMAX") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Every option toggle recomputes the enabled states first, so the controls that
				// depend on it follow immediately. It then marks the dialog so OK will save.
				updateEnabledStates();
				setModified(true);
			}
		});

		actions.register(new BaseAction("CMD_HP_RT_SHOWGLOBALMAX") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateEnabledStates();
				setModified(true);
			}
		});

		actions.register(new BaseAction("CMD_HP_RT_SHOWREFPOINT") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateEnabledStates();
				setModified(true);
			}
		});

		actions.register(new BaseAction("CMD_HP_RT_LOCALMAXCOLOR") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateEnabledStates();
				setModified(true);
			}
		});

		actions.register(new BaseAction("CMD_HP_RT_GLOBALMAXCOLOR") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateEnabledStates();
				setModified(true);
			}
		});

		/**
		 * Diese Aktionen sollen die Farbauswahldialoge oeffnen. Daher
		 * sind verschiedene Aktionen notwendig.
		 */
		actions.register(new BaseAction("CMD_HP_RT_SETLOCALMAXCOLOR") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// das Textfeld mit dem alten Farbwert holen
				JTextField tf = dialog.getTextField("CMD_HP_RT_HTMLCOLORCODELOCALMAX");
				// This reads the current field text so that the chooser starts from the colour
				// already entered.
				String hexColorString = tf.getText();

				// nachsehen, ob das Textfeld definiert
				if (!StringTool.isDefined(hexColorString)) {
					// ansonsten einfach auf Schwarz setzen
					hexColorString = "0";
				}
				// die Farbe erzeugen, die diesem Wert zugewiesen ist.
				Color colorValue = Color.decode("#" + hexColorString);
				// den FarbAuswahlDialog oeffnen
				colorValue = JColorChooser.showDialog(dialog,
					resources.getResourceString("rtLocalMaxColorChooserTitle"),
												colorValue);
				// und - falls ok - den neuen Wert verwenden der ausgewaehlten Farbe verwenden.
				if (colorValue != null) {
					// Same encoding as writeColor: the mask drops alpha so the value stays
					// positive and has at most six hex digits, then the field is padded below.
					hexColorString = Integer.toString(colorValue.getRGB() & 0xFFFFFF, 16);
					// mit 0-en auf 6 Stellen bringen
					String tmpStr = "000000" + hexColorString;
					// Pads to six digits. For example, red 0xFF0000 already gives "ff0000"
					// unchanged, while green 0x00FF00 gives "ff00" and becomes "00ff00".
					hexColorString = tmpStr.substring(tmpStr.length() - 6);
					// setzen dieser neuen Farbe im Textfeld
					tf.setText(hexColorString);

					// setzen, dass sich am Dialog etwas geändert hat
					setModified(true);
				}
			}
		});

		actions.register(new BaseAction("CMD_HP_RT_SETGLOBALMAXCOLOR") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// das Textfeld mit dem alten Farbwert holen
				JTextField tf = dialog.getTextField("CMD_HP_RT_HTMLCOLORCODEGLOBALMAX");
				String hexColorString = tf.getText();

				// nachsehen, ob das Textfeld undefiniert
				if (!StringTool.isDefined(hexColorString)) {
					// ansonsten einfach auf Schwarz setzen
					hexColorString = "0";
				}
				// die Farbe erzeugen, die diesem Wert zugewiesen ist.
				Color colorValue = Color.decode("#" + hexColorString);
				// den FarbAuswahlDialog oeffnen
				colorValue = JColorChooser.showDialog(dialog,
					resources.getResourceString("rtGlobalMaxColorChooserTitle"),
					colorValue);
				// und - falls ok - den Wert der ausgewaehlten Farbe verwenden.
				if (colorValue != null) {
					hexColorString = Integer.toString(colorValue.getRGB() & 0xFFFFFF, 16);
					// mit 0-en auf 6 Stellen bringen
					String tmpStr = "000000" + hexColorString;
					hexColorString = tmpStr.substring(tmpStr.length() - 6);
					// setzen dieser neuen Farbe im Textfeld
					tf.setText(hexColorString);

					// setzen, dass sich am Dialog etwas geändert hat
					setModified(true);
				}
			}
		});

		actions.register(new BaseAction("CMD_HP_RT_SETREFPOINTCOLOR") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// das Textfeld mit dem alten Farbwert holen
				JTextField tf = dialog.getTextField("CMD_HP_RT_HTMLCOLORCODEREFPOINT");
				String hexColorString = tf.getText();

				// nachsehen, ob das Textfeld undefiniert
				if (!StringTool.isDefined(hexColorString)) {
					// ansonsten einfach auf Schwarz setzen
					hexColorString = "0";
				}
				// die Farbe erzeugen, die diesem Wert zugewiesen ist.
				Color colorValue = Color.decode("#" + hexColorString);
				// den FarbAuswahlDialog oeffnen
				colorValue = JColorChooser.showDialog(dialog,
					resources.getResourceString("rtRefPointColorChooserTitle"),
					colorValue);
				// und - falls ok - den Wert der ausgewaehlten Farbe verwenden.
				if (colorValue != null) {
					hexColorString = Integer.toString(colorValue.getRGB() & 0xFFFFFF, 16);
					// mit 0-en auf 6 Stellen bringen
					String tmpStr = "000000" + hexColorString;
					hexColorString = tmpStr.substring(tmpStr.length() - 6);
					// setzen dieser neuen Farbe im Textfeld
					tf.setText(hexColorString);

					// setzen, dass sich am Dialog etwas geändert hat
					setModified(true);
				}
			}
		});

		/**
		 * Diese Aktionen aktualisieren die Aktivierungszustaende und setzen
		 * den Modified-Status auf "wahr".
		 */
		actions.register(new BaseAction("CMD_HP_RT_HTMLCOLORCODELOCALMAX") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateEnabledStates();
				setModified(true);
			}
		});

		actions.register(new BaseAction("CMD_HP_RT_HTMLCOLORCODEGLOBALMAX") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateEnabledStates();
				setModified(true);
			}
		});

		actions.register(new BaseAction("CMD_HP_RT_HTMLCOLORCODEREFPOINT") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateEnabledStates();
				setModified(true);
			}
		});

		actions.register(new BaseAction("CMD_HP_RT_SETREFERENCEVALUE") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateEnabledStates();
				setModified(true);
			}
		});

		actions.register(new BaseAction("CMD_HP_RT_SELECTCOLORTABLE") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateEnabledStates();
				setModified(true);
			}
		});

		actions.register(new BaseAction("CMD_HP_RT_DISPLAYVALUESINUNIT") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateEnabledStates();
				setModified(true);
			}
		});

		actions.register(new BaseAction("CMD_HP_RT_SHOWCONTENTAFTERLOADING") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateEnabledStates();
				setModified(true);
			}
		});

		actions.register(new BaseAction("CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAME") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateEnabledStates();
				setModified(true);
			}
		});

		actions.register(new BaseAction("CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHES") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateEnabledStates();
				setModified(true);
			}
		});

		actions.register(new BaseAction("CMD_HP_RT_IGNORECASEINPATTERN") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateEnabledStates();
				setModified(true);
			}
		});

		actions.register(new BaseAction("CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCT") {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateEnabledStates();
				setModified(true);
			}
		});
	}

	/**
	 * Innerhalb dieser Methode werden die Dialogelemente abhaengig von den
	 * gewaehlten Einstellungen aktiviert bzw. deaktiviert.
	 */
	protected void updateEnabledStates() {

		// This is reused by every block below, and each block reassigns it before use, so no state
		// leaks from one option to the next.
		boolean isEnabled;

		// Local Max
		{
			// Der Anzeigeparameter der lokalen Maxima kann nur geaendert werden,
			// wenn sich in der Farbeinstellungsaktion nicht um ein "undefined"
			// handelt. Ansonsten werden die zugehoerigen Elemente deaktiviert.

			// die erste Aktion die getestet wird, ist diese
			String cmd = "CMD_HP_RT_SHOWLOCALMAX";
			// per Tag wird die uebergeordnete Aktion ermittelt ...
			// ... und wenn hier auf "undefined" gesetzt wurde, werden die zugehoerigen Elemente deaktiviert
			isEnabled = actions.getAction(cmd).isSelected3();

			// Radio Buttons en- bzw disablen
			dialog.getRadioButton("CMD_HP_RT_SHOWLOCALMAXENABLED").setEnabled(isEnabled);
			dialog.getRadioButton("CMD_HP_RT_SHOWLOCALMAXDISABLED").setEnabled(isEnabled);

			// Nur wenn uebergeordnet "selected3" gilt, muss man sich um den Status der konkreten Moeglichkeit kuemmern.
			if (isEnabled) {
				// Past this point, isEnabled means "option handled and set to show". The colour
				// field and its chooser button are active only then.
				isEnabled = dialog.getRadioButton("CMD_HP_RT_SHOWLOCALMAXENABLED").isSelected();
			}

			JTextField textField = dialog.getTextField("CMD_HP_RT_HTMLCOLORCODELOCALMAX");
			// Both enabled and editable are cleared, so a disabled colour field neither accepts
			// typing nor looks active.
			textField.setEnabled(isEnabled);
			textField.setEditable(isEnabled);

			dialog.getButton("CMD_HP_RT_SETLOCALMAXCOLOR").setEnabled(isEnabled);
		}

		// Global Max
		{
			// Der Anzeigeparameter der globalen Maxima kann nur geaendert werden,
			// wenn sich in der Farbeinstellungsaktion nicht um ein "undefined"
			// handelt. Ansonsten werden die zugehoerigen Elemente deaktiviert.

			// die Aktion die getestet wird, ist diese
			String cmd = "CMD_HP_RT_SHOWGLOBALMAX";
			// per Tag wird die uebergeordnete Aktion ermittelt ...
			// ... und wenn hier auf "undefined" gesetzt wurde, werden die zugehoerigen Elemente deaktiviert
			isEnabled = actions.getAction(cmd).isSelected3();

			// Radio Buttons en- bzw disablen
			dialog.getRadioButton("CMD_HP_RT_SHOWGLOBALMAXENABLED").setEnabled(isEnabled);
			dialog.getRadioButton("CMD_HP_RT_SHOWGLOBALMAXDISABLED").setEnabled(isEnabled);

			// Nur wenn uebergeordnet "selected3" gilt, muss man sich um den Status der konkreten Moeglichkeit kuemmern.
			if (isEnabled) {
				isEnabled = dialog.getRadioButton("CMD_HP_RT_SHOWGLOBALMAXENABLED").isSelected();
			}

			JTextField textField = dialog.getTextField("CMD_HP_RT_HTMLCOLORCODEGLOBALMAX");
			textField.setEnabled(isEnabled);
			textField.setEditable(isEnabled);

			dialog.getButton("CMD_HP_RT_SETGLOBALMAXCOLOR").setEnabled(isEnabled);
		}

		// Ref Points
		{
			// Der Anzeigeparameter der Referenz-Punkte kann nur geaendert werden,
			// wenn sich in der Farbeinstellungsaktion nicht um ein "undefined"
			// handelt. Ansonsten werden die zugehoerigen Elemente deaktiviert.

			// die Aktion die getestet wird, ist diese
			String cmd = "CMD_HP_RT_SHOWREFPOINT";
			// per Tag wird die uebergeordnete Aktion ermittelt ...
			// ... und wenn hier auf "undefined" gesetzt wurde, werden die zugehoerigen Elemente deaktiviert
			isEnabled = actions.getAction(cmd).isSelected3();

			// Radio Buttons en- bzw disablen
			dialog.getRadioButton("CMD_HP_RT_SHOWREFPOINTENABLED").setEnabled(isEnabled);
			dialog.getRadioButton("CMD_HP_RT_SHOWREFPOINTDISABLED").setEnabled(isEnabled);

			// Nur wenn uebergeordnet "selected3" gilt, muss man sich um den Status der konkreten Moeglichkeit kuemmern.
			if (isEnabled) {
				isEnabled = dialog.getRadioButton("CMD_HP_RT_SHOWREFPOINTENABLED").isSelected();
			}

			JTextField textField = dialog.getTextField("CMD_HP_RT_HTMLCOLORCODEREFPOINT");
			textField.setEnabled(isEnabled);
			textField.setEditable(isEnabled);

			dialog.getButton("CMD_HP_RT_SETREFPOINTCOLOR").setEnabled(isEnabled);
		}

		// Reference Value Acquisition
		{
			// Hier muessen die zwei Textfelder und eingehend die Radio Buttons
			// angepasst werden, sodass die korrekten Einstellungen vorgenommen werden.

			// die Aktion die getestet wird, ist diese
			String cmd = "CMD_HP_RT_SETREFERENCEVALUE";
			// per Tag wird die uebergeordnete Aktion ermittelt ...
			// ... und wenn hier auf "undefined" gesetzt wurde, werden die zugehoerigen Elemente deaktiviert
			isEnabled = actions.getAction(cmd).isSelected3();

			// Nun sind alle vier Radiobuttons gleich zu behandeln:
			dialog.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL1").setEnabled(isEnabled);
			// All four method radios follow the parent option alone. Only the text fields
			// additionally depend on which method is chosen.
			dialog.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL2").setEnabled(isEnabled);
			dialog.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL3").setEnabled(isEnabled);
			dialog.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL4").setEnabled(isEnabled);

			// Nun die Textfelder richtig einstellen:
			JTextField tf1 = dialog.getTextField("CMD_HP_RT_SETREFERENCEVALUETF1");
			{
				// TF1 belongs to method 1 only and is editable only while REFSEL1 is selected. TF2
				// below follows REFSEL2 in the same way.
				boolean tfEnabled = isEnabled && dialog.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL1").isSelected();
				tf1.setEnabled(tfEnabled);
				tf1.setEditable(tfEnabled);
			}

			JTextField tf2 = dialog.getTextField("CMD_HP_RT_SETREFERENCEVALUETF2");
			{
				boolean tfEnabled = isEnabled && dialog.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL2").isSelected();
				tf2.setEnabled(tfEnabled);
				tf2.setEditable(tfEnabled);
			}
		}

		// Select Color Table
		{
			// die Aktion die getestet wird, ist diese
			String cmd = "CMD_HP_RT_SELECTCOLORTABLE";
			// per Tag wird die uebergeordnete Aktion ermittelt ...
			// ... und wenn hier auf "undefined" gesetzt wurde, werden die zugehoerigen Elemente deaktiviert
			isEnabled = actions.getAction(cmd).isSelected3();
			// Neud zu setzen ist da die richtige Combo-Box:

			dialog.getComboBox("CMD_HP_RT_SELECTCOLORTABLECB").setEnabled(isEnabled);
		}

		// Display Values in Unit
		{
			// die Aktion die getestet wird, ist diese
			String cmd = "CMD_HP_RT_DISPLAYVALUESINUNIT";
			// per Tag wird die uebergeordnete Aktion ermittelt ...
			// ... und wenn hier auf "undefined" gesetzt wurde, werden die zugehoerigen Elemente deaktiviert
			isEnabled = actions.getAction(cmd).isSelected3();
			// Neud zu setzen ist da die richtige Combo-Box:

			dialog.getComboBox("CMD_HP_RT_DISPLAYVALUESINUNITCB").setEnabled(isEnabled);
		}

		// Display Content After Loading
		{
			// die Aktion die getestet wird, ist diese
			String cmd = "CMD_HP_RT_SHOWCONTENTAFTERLOADING";
			// per Tag wird die uebergeordnete Aktion ermittelt ...
			// ... und wenn hier auf "undefined" gesetzt wurde, werden die zugehoerigen Elemente deaktiviert
			isEnabled = actions.getAction(cmd).isSelected3();

			// Radio Buttons en- bzw disablen
			dialog.getRadioButton("CMD_HP_RT_SHOWCONTENTAFTERLOADINGENABLED").setEnabled(isEnabled);
			// This option has no dependent field, so only its two radio buttons follow the parent
			// action.
			dialog.getRadioButton("CMD_HP_RT_SHOWCONTENTAFTERLOADINGDISABLED").setEnabled(isEnabled);
		}

		// Don't Display Description If Equal to Name
		{
			// die Aktion die getestet wird, ist diese
			String cmd = "CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAME";
			// per Tag wird die uebergeordnete Aktion ermittelt ...
			// ... und wenn hier auf "undefined" gesetzt wurde, werden die zugehoerigen Elemente deaktiviert
			isEnabled = actions.getAction(cmd).isSelected3();

			// Radio Buttons en- bzw disablen
			dialog.getRadioButton("CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAMEENABLED").setEnabled(isEnabled);
			dialog.getRadioButton("CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAMEDISABLED").setEnabled(isEnabled);
		}

		// Don't Display Name and Description if Pattern Matches
		{
			// die Aktion die getestet wird, ist diese
			String cmd = "CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHES";
			// per Tag wird die uebergeordnete Aktion ermittelt ...
			// ... und wenn hier auf "undefined" gesetzt wurde, werden die zugehoerigen Elemente deaktiviert
			isEnabled = actions.getAction(cmd).isSelected3();

			// Radio Buttons en- bzw disablen
			dialog.getRadioButton("CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHESENABLED").setEnabled(isEnabled);
			dialog.getRadioButton("CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHESDISABLED").setEnabled(isEnabled);

			// Nur wenn uebergeordnet "selected3" gilt, muss man sich um den Status der konkreten Moeglichkeit kuemmern.
			if (isEnabled) {
				isEnabled = dialog.getRadioButton("CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHESENABLED").isSelected();
			}

			JTextField textField = dialog.getTextField("CMD_HP_RT_PATTERN");
			textField.setEnabled(isEnabled);
			textField.setEditable(isEnabled);

			// The ignore-case checkbox is usable only while the pattern option is handled and set
			// to ENABLED.
			dialog.getCheckBox("CMD_HP_RT_IGNORECASEINPATTERN").setEnabled(isEnabled);
			
			// Nur wenn uebergeordnet "selected3" gilt, muss man sich um den Status der konkreten Moeglichkeit kuemmern.
			if (isEnabled) {
				// The ignore-case radios need both conditions: the pattern is active, and the
				// ignore-case action itself is isSelected3.
				isEnabled = actions.getAction("CMD_HP_RT_IGNORECASEINPATTERN").isSelected3();
			}

			dialog.getRadioButton("CMD_HP_RT_IGNORECASEINPATTERNENABLED").setEnabled(isEnabled);
			dialog.getRadioButton("CMD_HP_RT_IGNORECASEINPATTERNDISABLED").setEnabled(isEnabled);
		}

		// Don't display ROI Name if not referenced in current CT
		{
			// die Aktion die getestet wird, ist diese
			String cmd = "CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCT";
			// per Tag wird die uebergeordnete Aktion ermittelt ...
			// ... und wenn hier auf "undefined" gesetzt wurde, werden die zugehoerigen Elemente deaktiviert
			isEnabled = actions.getAction(cmd).isSelected3();

			// Radio Buttons en- bzw disablen
			dialog.getRadioButton("CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCTENABLED").setEnabled(isEnabled);
			dialog.getRadioButton("CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCTDISABLED").setEnabled(isEnabled);
		}
	}

	/**
	 * Ergebnis des Config-Dialogs.
	 * @return Ergebnis des Config-Dialogs
	 */
	public int getResult() {
		// This is one of the JOptionPane constants OK_OPTION, CANCEL_OPTION or CLOSED_OPTION (the
		// initial value).
		return result;
	}

	/**
	 * Werte aus Dialog in die Einstellungen uebernehmen. Werte, die nichts
	 * beinhalten, werden auf null gesetzt und spaeter nicht mehr beruecksichtigt
	 * werden.
	 *
	 * @param config Einstellungs-Referenz, die Werte aus Dialog halten soll
	 */
	public void saveToConfig(RTConfig config) {
		// Fehlersituation
		if (config == null) {
			// Each option is tri-state. When its isSelected3 action is off, the value becomes
			// null, meaning "not handled"; otherwise it becomes the Boolean or Integer chosen in
			// the dialog.
			throw new IllegalArgumentException("rtConfig reference empty");
		}

		// Ok, Config vorhanden

		// Farbtabelle soll aktiviert werden?
		if (actions.getAction("CMD_HP_RT_SELECTCOLORTABLE").isSelected3()) {
			// Es soll benutzt werden - daher Index merken
			Integer ix = dialog.getComboBox("CMD_HP_RT_SELECTCOLORTABLECB").getSelectedIndex();
			// ... und im Viewer einstellen.
			config.setColorTable(ix, true);
		}
		else {
			// nicht benutzen
			config.setColorTable(null, false);
		}

		// Referenzwertakquisition soll aktiviert werden?
		if (actions.getAction("CMD_HP_RT_SETREFERENCEVALUE").isSelected3()) {

			// Hole die Radiobuttons, um die richtige Methode herauszufinden.
			JRadioButton rb1 = dialog.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL1");
			JRadioButton rb2 = dialog.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL2");
			JRadioButton rb3 = dialog.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL3");
			JRadioButton rb4 = dialog.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL4");

			// If no radio button is selected although the option is on, none of the branches runs
			// and the config keeps its earlier type and parameter.
			if (rb1.isSelected())
			{
				JTextField tb = dialog.getTextField("CMD_HP_RT_SETREFERENCEVALUETF1");
				config.setReferenceValueAcquisitionType(Integer.valueOf(1));
				// The text is stored unchecked and may be empty. loadConfig puts it back into TF1
				// only when the type is 1.
				config.setReferenceValueAcquisitionParam(tb.getText());
			}
			else
			if (rb2.isSelected())
			{
				JTextField tb = dialog.getTextField("CMD_HP_RT_SETREFERENCEVALUETF2");
				config.setReferenceValueAcquisitionType(Integer.valueOf(2));
				config.setReferenceValueAcquisitionParam(tb.getText());
			}
			else
			if (rb3.isSelected())
			{
				config.setReferenceValueAcquisitionType(Integer.valueOf(3));
				config.setReferenceValueAcquisitionParam(null);
			}
			else
			if (rb4.isSelected())
			{
				config.setReferenceValueAcquisitionType(Integer.valueOf(4));
				config.setReferenceValueAcquisitionParam(null);
			}
		}
		else {
			// nicht benutzen
			config.setReferenceValueAcquisitionType(null);
			config.setReferenceValueAcquisitionParam(null);
		}

		// Werte in Einheiten anzeigen?
		if (actions.getAction("CMD_HP_RT_DISPLAYVALUESINUNIT").isSelected3()) {
			// Es soll benutzt werden - daher Index merken
			Integer ix = dialog.getComboBox("CMD_HP_RT_DISPLAYVALUESINUNITCB").getSelectedIndex();
			// ... und im Viewer einstellen.
			config.setDisplayValuesInUnits(ix);
		}
		else {
			// nicht benutzen
			config.setDisplayValuesInUnits(null);
		}


		// Local Max
		{
			String cmd = "CMD_HP_RT_SHOWLOCALMAX";
			// Es soll mitbehandeltelt werden?
			if (actions.getAction(cmd).isSelected3()) {
				// Je nach Buttons anzeigen oder auch nicht
				JRadioButton jrbTmpYes = dialog.getRadioButton("CMD_HP_RT_SHOWLOCALMAXENABLED");
				if (jrbTmpYes.isSelected()) {
					config.setShowLocalMax(true);
					// The colour is written only when showing is on. When showing is off or not
					// handled, the config keeps whatever colour it had before.
					config.setLocalMaxColor(readColor("CMD_HP_RT_HTMLCOLORCODELOCALMAX"));
				}
				else {
					config.setShowLocalMax(false);
				}
			}
			else {
				// nicht benutzen
				config.setShowLocalMax(null);
			}
		}



		// Global Max
		{
			String cmd = "CMD_HP_RT_SHOWGLOBALMAX";
			// Es soll mitbehandeltelt werden?
			if (actions.getAction(cmd).isSelected3()) {
				// Je nach Buttons anzeigen oder auch nicht
				JRadioButton jrbTmpYes = dialog.getRadioButton("CMD_HP_RT_SHOWGLOBALMAXENABLED");
				if (jrbTmpYes.isSelected()) {
					config.setShowGlobalMax(true);
					config.setGlobalMaxColor(readColor("CMD_HP_RT_HTMLCOLORCODEGLOBALMAX"));
				}
				else {
					config.setShowGlobalMax(false);
				}
			}
			else {
				// nicht benutzen
				config.setShowGlobalMax(null);
			}
		}

		// Ref Points
		{
			String cmd = "CMD_HP_RT_SHOWREFPOINT";
			// Es soll mitbehandeltelt werden?
			if (actions.getAction(cmd).isSelected3()) {
				// Je nach Buttons anzeigen oder auch nicht
				JRadioButton jrbTmpYes = dialog.getRadioButton("CMD_HP_RT_SHOWREFPOINTENABLED");
				if (jrbTmpYes.isSelected()) {
					config.setShowRefPoint(true);
					config.setRefPointColor(readColor("CMD_HP_RT_HTMLCOLORCODEREFPOINT"));
				}
				else {
					config.setShowRefPoint(false);
				}
			}
			else {
				// nicht benutzen
				config.setShowRefPoint(null);
			}
		}
		
		// Show Content After Loading
		{
			String cmd = "CMD_HP_RT_SHOWCONTENTAFTERLOADING";
			// Es soll mitbehandeltelt werden?
			if (actions.getAction(cmd).isSelected3()) {
				// Je nach Buttons anzeigen oder auch nicht
				JRadioButton jrbTmpYes = dialog.getRadioButton("CMD_HP_RT_SHOWCONTENTAFTERLOADINGENABLED");
				if (jrbTmpYes.isSelected()) {
					config.setShowContentAfterLoading(true);
				}
				else {
					config.setShowContentAfterLoading(false);
				}
			}
			else {
				// nicht benutzen
				config.setShowContentAfterLoading(null);
			}
		}
		
		// Don't Display Description If Equal to Name
		{
			// die Aktion die getestet wird, ist diese
			String cmd = "CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAME";
			// Es soll mitbehandeltelt werden?
			if (actions.getAction(cmd).isSelected3()) {
				// Je nach Buttons anzeigen oder auch nicht
				JRadioButton jrbTmpYes = dialog.getRadioButton("CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAMEENABLED");
				if (jrbTmpYes.isSelected()) {
					config.setDontDisplayDescriptionIfEqualToName(true);
				}
				else {
					config.setDontDisplayDescriptionIfEqualToName(false);
				}
			}
			else {
				// nicht benutzen
				config.setDontDisplayDescriptionIfEqualToName(null);
			}
		}

		// Don't Display Name and Description if Pattern Matches
		{
			String cmd = "CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHES";
			// Es soll mitbehandeltelt werden?
			if (actions.getAction(cmd).isSelected3()) {
				// Je nach Buttons anzeigen oder auch nicht
				JRadioButton jrbTmpYes = dialog.getRadioButton("CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHESENABLED");
				if (jrbTmpYes.isSelected()) {
					config.setDontDisplayNameAndDescriptionIfPatternMatches(true);
					// Pattern and ignore-case are written only in this branch. When the option is
					// switched off or not handled, the config keeps its previous pattern and
					// ignore-case values.
					config.setPattern(dialog.getTextField("CMD_HP_RT_PATTERN").getText());
					
					// Wenn ergaenzend zum Patternmuster ingnoriert werden soll, ob Gross- oder 
					// Kleinbuchstaben vorliegen: 
					if(actions.getAction("CMD_HP_RT_IGNORECASEINPATTERN").isSelected3())
					{
						jrbTmpYes = dialog.getRadioButton("CMD_HP_RT_IGNORECASEINPATTERNENABLED");
					
						if (jrbTmpYes.isSelected())
							config.setIgnoreCaseInPattern(true);
					
						else
							config.setIgnoreCaseInPattern(false);
					}
					else
						config.setIgnoreCaseInPattern(null);
				}
				else {
					config.setDontDisplayNameAndDescriptionIfPatternMatches(false);
				}
			}
			else {
				// nicht benutzen
				config.setDontDisplayNameAndDescriptionIfPatternMatches(null);
			}
		}

		// Don't display ROI Name if not referenced in current CT
		{
			// die Aktion die getestet wird, ist diese
			String cmd = "CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCT";
			// Es soll mitbehandeltelt werden?
			if (actions.getAction(cmd).isSelected3()) {
				// Je nach Buttons anzeigen oder auch nicht
				JRadioButton jrbTmpYes = dialog.getRadioButton("CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCTENABLED");
				if (jrbTmpYes.isSelected()) {
					config.setDontDisplayROINameIfNotReferencedInCurrentCT(true);
				}
				else {
					config.setDontDisplayROINameIfNotReferencedInCurrentCT(false);
				}
			}
			else {
				// nicht benutzen
				config.setDontDisplayROINameIfNotReferencedInCurrentCT(null);
			}
		}
	}

	/**
	 * Hilfsmethode, um bei Initalisierung die Config-Werte richtig in den Dialog zu bekommen.
	 *
	 * @param config Einstellungen mit den zu initialisierenden Werten
	 */
	public void loadConfig(RTConfig config) {
		
		// Colortable:
		{
			// The config must not be null; the first getter call dereferences it. Each block maps
			// a null value to isSelected3 false and a non-null Boolean or Integer to isSelected3
			// true plus the matching radio or index. This is the inverse of saveToConfig.
			if(config.getColorTable() != null)
			{
				String cmd = "CMD_HP_RT_SELECTCOLORTABLE";
				actions.getAction(cmd).setSelected3(true);
				Integer selectedIx = config.getColorTable();
				JComboBox jcb = dialog.getComboBox("CMD_HP_RT_SELECTCOLORTABLECB");
				// The stored index comes from getSelectedIndex in saveToConfig, so it can be -1
				// (no selection), which clears the selection here. An index beyond the current
				// items makes JComboBox throw IllegalArgumentException.
				jcb.setSelectedIndex(selectedIx.intValue());
			}
			else
			{
				String cmd = "CMD_HP_RT_SELECTCOLORTABLE";
				actions.getAction(cmd).setSelected3(false);
				JComboBox jcb = dialog.getComboBox("CMD_HP_RT_SELECTCOLORTABLECB");
				// When the option is not handled, the combo box is still reset to its first entry,
				// so enabling the option later starts from index 0.
				jcb.setSelectedIndex(0);
			}
		}
		
		// Reference value acquisition:
		{
			if(config.getReferenceValueAcquisitionType() != null)
			{
				String cmd = "CMD_HP_RT_SETREFERENCEVALUE";
				actions.getAction(cmd).setSelected3(true);
				// Unboxing cannot meet null here because the enclosing branch checked the value.
				int refValueAcquMeth = config.getReferenceValueAcquisitionType();
				// The radio key is built from the stored type, so the type must be 1 to 4, exactly
				// the values saveToConfig writes. Any other number names a button that does not
				// exist.
				dialog.getRadioButton("CMD_HP_RT_SETREFERENCEVALUEREFSEL" + refValueAcquMeth).setSelected(true);
				
				// in jedem Fall: Alle Textfelder hernehmen, entleeren und setzen wenn
				// noetig.
				JTextField jtf;
				// Both fields are emptied first, so a parameter from an earlier load cannot remain
				// in the field of the other method.
				jtf = dialog.getTextField("CMD_HP_RT_SETREFERENCEVALUETF1");
				if (jtf != null) jtf.setText("");
				jtf = dialog.getTextField("CMD_HP_RT_SETREFERENCEVALUETF2");
				if (jtf != null) jtf.setText("");

				// Only types 1 and 2 have a parameter, held in TF1 and TF2 respectively;
				// saveToConfig stores null for types 3 and 4. Both fields were cleared just above,
				// so the one that does not match always ends up empty.
				if(refValueAcquMeth < 3) // 3 und 4 haben keine Parameter
				{					
					String param = config.getReferenceValueAcquisitionParam();
					
					cmd = "CMD_HP_RT_SETREFERENCEVALUETF" + refValueAcquMeth;
					jtf = dialog.getTextField(cmd);
					if (jtf != null) jtf.setText(param);
				}
			}
			else
			{
				String cmd = "CMD_HP_RT_SETREFERENCEVALUE";
				actions.getAction(cmd).setSelected3(false);
				// in jedem Fall: Alle Textfelder hernehmen und entleeren.
				JTextField jtf;
				jtf = dialog.getTextField("CMD_HP_RT_SETREFERENCEVALUETF1");
				if (jtf != null) jtf.setText("");
				jtf = dialog.getTextField("CMD_HP_RT_SETREFERENCEVALUETF2");
				if (jtf != null) jtf.setText("");
			}
		}
		
		// Values in units:
		{
			if(config.getDisplayValuesInUnits() != null)
			{
				String cmd = "CMD_HP_RT_DISPLAYVALUESINUNIT";
				actions.getAction(cmd).setSelected3(true);
				Integer selectedIx = config.getDisplayValuesInUnits();
				JComboBox jcb = dialog.getComboBox("CMD_HP_RT_DISPLAYVALUESINUNITCB");
				// The same index rules apply as for the colour table: -1 clears the selection, and
				// an out-of-range index throws.
				jcb.setSelectedIndex(selectedIx.intValue());
			}
			else
			{
				String cmd = "CMD_HP_RT_DISPLAYVALUESINUNIT";
				actions.getAction(cmd).setSelected3(false);
				JComboBox jcb = dialog.getComboBox("CMD_HP_RT_DISPLAYVALUESINUNITCB");
				jcb.setSelectedIndex(0);
			}
		}
		
		// Display Local Maximum:
		{
			if(config.getShowLocalMax() != null)
			{
				String cmd = "CMD_HP_RT_SHOWLOCALMAX";
				actions.getAction(cmd).setSelected3(true);
				
				// Jetzt muss es an dieser Stelle darauf verzweigen, was mit den 
				// Daten jeweils geschehen soll.
				
				if(config.getShowLocalMax())
				{
					dialog.getRadioButton("CMD_HP_RT_SHOWLOCALMAXENABLED").setSelected(true);
					writeColor("CMD_HP_RT_HTMLCOLORCODELOCALMAX", config.getLocalMaxColor());
				}
				else
				{
					dialog.getRadioButton("CMD_HP_RT_SHOWLOCALMAXDISABLED").setSelected(true);
					// With showing off, the colour field is emptied even if the config still holds
					// a colour.
					writeColor("CMD_HP_RT_HTMLCOLORCODELOCALMAX", null);
				}
			}
			else
			{
				String cmd = "CMD_HP_RT_SHOWLOCALMAX";
				actions.getAction(cmd).setSelected3(false);
				writeColor("CMD_HP_RT_HTMLCOLORCODELOCALMAX", null);
			}
		}
		
		// Display Global Maximum:
		{
			if(config.getShowGlobalMax() != null)
			{
				String cmd = "CMD_HP_RT_SHOWGLOBALMAX";
				actions.getAction(cmd).setSelected3(true);
				
				// Jetzt muss es an dieser Stelle darauf verzweigen, was mit den 
				// Daten jeweils geschehen soll.
				
				if(config.getShowGlobalMax())
				{
					dialog.getRadioButton("CMD_HP_RT_SHOWGLOBALMAXENABLED").setSelected(true);
					writeColor("CMD_HP_RT_HTMLCOLORCODEGLOBALMAX", config.getGlobalMaxColor());					
				}
				else
				{
					dialog.getRadioButton("CMD_HP_RT_SHOWGLOBALMAXDISABLED").setSelected(true);
					writeColor("CMD_HP_RT_HTMLCOLORCODEGLOBALMAX", null);
				}
			}
			else
			{
				String cmd = "CMD_HP_RT_SHOWGLOBALMAX";
				actions.getAction(cmd).setSelected3(false);
				writeColor("CMD_HP_RT_HTMLCOLORCODEGLOBALMAX", null);
			}
		}
		
		// Display Ref Points:
		{
			if(config.getShowRefPoint() != null)
			{
				String cmd = "CMD_HP_RT_SHOWREFPOINT";
				actions.getAction(cmd).setSelected3(true);
				
				// Jetzt muss es an dieser Stelle darauf verzweigen, was mit den 
				// Daten jeweils geschehen soll.
				
				if(config.getShowRefPoint())
				{
					dialog.getRadioButton("CMD_HP_RT_SHOWREFPOINTENABLED").setSelected(true);
					writeColor("CMD_HP_RT_HTMLCOLORCODEREFPOINT", config.getRefPointColor());					
				}
				else
				{
					dialog.getRadioButton("CMD_HP_RT_SHOWREFPOINTDISABLED").setSelected(true);
					writeColor("CMD_HP_RT_HTMLCOLORCODEREFPOINT", null);
				}
			}
			else
			{
				String cmd = "CMD_HP_RT_SHOWREFPOINT";
				actions.getAction(cmd).setSelected3(false);
				writeColor("CMD_HP_RT_HTMLCOLORCODEREFPOINT", null);
			}
		}
		
		// Show Content After Loading:
		{
			if(config.getShowContentAfterLoading() != null)
			{
				String cmd = "CMD_HP_RT_SHOWCONTENTAFTERLOADING";
				actions.getAction(cmd).setSelected3(true);
				
				// Jetzt muss es an dieser Stelle darauf verzweigen, was mit den 
				// Daten jeweils geschehen soll.
				
				if(config.getShowContentAfterLoading())
				{
					dialog.getRadioButton("CMD_HP_RT_SHOWCONTENTAFTERLOADINGENABLED").setSelected(true);					
				}
				else
				{
					dialog.getRadioButton("CMD_HP_RT_SHOWCONTENTAFTERLOADINGDISABLED").setSelected(true);					
				}
			}
			else
			{
				String cmd = "CMD_HP_RT_SHOWCONTENTAFTERLOADING";
				actions.getAction(cmd).setSelected3(false);
			}
		}
		
		// Don't Display Description If Equal to Name:
		{
			if(config.getDontDisplayDescriptionIfEqualToName() != null)
			{
				String cmd = "CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAME";
				actions.getAction(cmd).setSelected3(true);
				
				// Jetzt muss es an dieser Stelle darauf verzweigen, was mit den 
				// Daten jeweils geschehen soll.
				
				if(config.getDontDisplayDescriptionIfEqualToName())
				{
					dialog.getRadioButton("CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAMEENABLED").setSelected(true);					
				}
				else
				{
					dialog.getRadioButton("CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAMEDISABLED").setSelected(true);					
				}
			}
			else
			{
				String cmd = "CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAME";
				actions.getAction(cmd).setSelected3(false);
			}
		}
		
		// Don't display Name and Desc if Pattern matches:
		{
			if(config.getDontDisplayNameAndDescriptionIfPatternMatches() != null)
			{
				String cmd = "CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHES";
				actions.getAction(cmd).setSelected3(true);
				
				// Jetzt muss es an dieser Stelle darauf verzweigen, was mit den 
				// Daten jeweils geschehen soll.
				
				if(config.getDontDisplayNameAndDescriptionIfPatternMatches())
				{
					dialog.getRadioButton("CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHESENABLED").setSelected(true);		
					
					JTextField jtf;
					jtf = dialog.getTextField("CMD_HP_RT_PATTERN");
					// The pattern is shown only in the ENABLED branch. Both other branches empty
					// the field.
					if (jtf != null) jtf.setText(config.getPattern());
					
					// Ignore-case is restored only while the pattern option is ENABLED. Otherwise
					// its action state is left as it was.
					if(config.getIgnoreCaseInPattern() != null)
					{
						String cmdIgnoreCase = "CMD_HP_RT_IGNORECASEINPATTERN";
						actions.getAction(cmdIgnoreCase).setSelected3(true);
					
						if (config.getIgnoreCaseInPattern())
							dialog.getRadioButton("CMD_HP_RT_IGNORECASEINPATTERNENABLED").setSelected(true);
					
				
						else
							dialog.getRadioButton("CMD_HP_RT_IGNORECASEINPATTERNDISABLED").setSelected(true);
					
					}
					else
					{
						String cmdIgnoreCase = "CMD_HP_RT_IGNORECASEINPATTERN";
						actions.getAction(cmdIgnoreCase).setSelected3(false);
					}	
				}
				else
				{
					dialog.getRadioButton("CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHESDISABLED").setSelected(true);					
					
					// Textfeld mit Pattern leeren
					JTextField jtf = dialog.getTextField("CMD_HP_RT_PATTERN");
					if (jtf != null) jtf.setText("");
				}
			}
			else
			{
				String cmd = "CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHES";
				actions.getAction(cmd).setSelected3(false);
				
				// Textfeld mit Pattern leeren
				JTextField jtf = dialog.getTextField("CMD_HP_RT_PATTERN");
				if (jtf != null) jtf.setText("");
			}
		}
		
		// Don't display ROI Name if not referenced in current CT:
		{
			if(config.getDontDisplayROINameIfNotReferencedInCurrentCT() != null)
			{
				String cmd = "CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCT";
				actions.getAction(cmd).setSelected3(true);
				
				// Jetzt muss es an dieser Stelle darauf verzweigen, was mit den 
				// Daten jeweils geschehen soll.
				
				if(config.getDontDisplayROINameIfNotReferencedInCurrentCT())
				{
					dialog.getRadioButton("CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCTENABLED").setSelected(true);					
				}
				else
				{
					dialog.getRadioButton("CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCTDISABLED").setSelected(true);					
				}
			}
			else
			{
				String cmd = "CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCT";
				actions.getAction(cmd).setSelected3(false);
			}
		}

		// This must come after all the selections above, because it reads the isSelected3 states
		// and radio selections to decide which controls are enabled.
		updateEnabledStates();
	}


	/**
	 * Farbe von einem bestimmten Textfeld lesen und zurueckgeben.
	 *
	 * @param key ActionKey fuer das Textfeld, aus dem die Farbe gewonnen werden soll
	 * @return Farbe, die definiert wurde
	 */
	private Color readColor(String key) {
		// Das Textfeld zum ActionKey holen.
		JTextField jtf = dialog.getTextField(key);
		// A missing field yields null, and the caller stores that null as the colour in the
		// config. Empty text reads as black ("#0"). Text that is not hex makes Color.decode throw
		// NumberFormatException, which aborts saveToConfig partway through.
		if (jtf == null) return null;

		String strColor = jtf.getText();

		// nachsehen, ob das Textfeld leer ist
		if (!StringTool.isDefined(strColor)) {
			// ansonsten einfach auf Schwarz setzen
			strColor = "0";
		}
		// die Farbe erzeugen, die diesem Wert zugewiesen ist.
		Color colorValue = Color.decode("#" + strColor);

		return colorValue;
	}

	/**
	 * Farbe in bestimmtes Textfeld schreiben.
	 *
	 * @param key ActionKey fuer das Textfeld, in das die Farbe gebracht werden soll
	 * @param color Farbe, die hinein muss
	 */
	private void writeColor(String key, Color color) {
		// Das Textfeld zum ActionKey holen.
		JTextField jtf = dialog.getTextField(key);
		// The colour is stored as six hex digits without "#", matching what readColor and the
		// chooser actions read back. A null colour writes an empty field, which readColor later
		// reads as black. If the field does not exist, the method returns before touching the
		// modified flag.
		if (jtf == null) return;

		// den neuen Wert verwenden der ausgewaehlten Farbe verwenden.
		String hexColorString = "";
		if (color != null) {
			// The mask drops the alpha byte that getRGB puts in the top eight bits. Without it an
			// opaque colour is a negative int, and Integer.toString would produce a leading minus
			// sign. For example, 0xFF0000FF masked gives 0xFF.
			hexColorString = Integer.toString(color.getRGB() & 0xFFFFFF, 16);
			// mit 0-en auf 6 Stellen bringen
			String tmpStr = "000000" + hexColorString;
			// Pads to exactly six hex digits so the text round-trips through Color.decode. For
			// example, blue gives "ff"; "000000ff" then keeps its last six characters, "0000ff".
			hexColorString = tmpStr.substring(tmpStr.length() - 6);
		}

		// setzen dieser neuen Farbe im Textfeld
		jtf.setText(hexColorString);

		// und den Dialog als veraendert deklarieren ...
		setModified(true);
	}
}
