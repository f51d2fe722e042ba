package com.fenvonor.jiveX.tools.result.textModule;

import com.fenvonor.jiveX.general.data.user.UserRights;
import com.fenvonor.jiveX.tools.result.editor.ResultEditor;
import com.fenvonor.jiveX.tools.result.editor.ResultEditorModel;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusJOptionPane;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.models.all.ModelViewAccess;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.swing.models.label.LabelModel;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBag;
import com.fenvonor.tools.swing.views.label.VisusLabel;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.lang.StringTool;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Controller fuer das Fenster zum Speichern von Textbausteinen
 */
public class TextModuleSaveDialogCtrl {

	/**
	 * Prefix um den Modelkey des TextModul-Typs zu finden
	 */
	private final static String TEXTMODULE_TYPE_PREFIX = "textmoduleType.";

	/**
	 * Hauptfenster
	 */
	private JFrame owner = null;

	/**
	 * Editor Model
	 */
	private ResultEditorModel resultEditorModel = null;

	/**
	 * Dialog zum Speichern
	 */
	private TextModuleSaveDialog view = null;

	/**
	 * TextModul, das gespeichert werden soll
	 */
	private TextModule textModule = null;

	/**
	 * Ergebnis des Dialogs: 1 = Speichern, 0 = Abbruch
	 */
	private int result = -1;

	/**
	 * Zugriff auf das Model/View
	 */
	private ModelViewAccessInterface modelViewAccess = null;

	/**
	 * Wird gesetzt bei Eingabefehlern
	 */
	private boolean hasErrors = false;

	/**
	 * Zu benutzendes Interface
	 */
	private TextModuleInterface textModuleInterface;

	/**
	 * Hashtable mit den benutzten Modulen
	 */
	private Hashtable moduleList = null;

	/**
	 * Standardkonstruktor
	 * 
	 * @param resultEditor
	 */
	public TextModuleSaveDialogCtrl(ResultEditor resultEditor) {
		super();
		this.owner = SwingTool.getParentJFrame(resultEditor
				.getResultEditorView());
		this.resultEditorModel = resultEditor.getResultEditorModel();
		this.moduleList = new Hashtable();
	}

	/**
	 * Methode zum Oeffnen des Fensters zum Speichern eines Textbausteins
	 * 
	 * @param textmodule
	 * @return ERGEBNIS: Speichern oder Abbruch
	 */
	public int openTextModuleSaveDialog(TextModule textmodule) {
		if (textmodule.getTextModuleContent() == null
				|| textmodule.getTextModuleContent().length == 0) {
			// getView() is the first argument and is evaluated first. It creates the view and sets
			// modelViewAccess through afterInitializeView, so the field is already set when the
			// next two arguments are read.
			VisusJOptionPane.showMessageDialog(getView(),
					modelViewAccess
							.getResourceString("dialog.save.error.noSelection.message"),
					modelViewAccess
							.getResourceString("dialog.save.error.noSelection.title"),
					JOptionPane.ERROR_MESSAGE);
			// Content that is null or empty never opens the dialog and counts as cancel (0).
			return 0;
		}
		textModuleInterface = TextModuleProvider.getTextModulInterface(
				resultEditorModel.getLoginServerName(),
				resultEditorModel.getTextModuleProviderConfig());
		setTextModule(textmodule);
		fillModuleList();
		ScreenUtilities.moveToMouseMonitorCenter(getView());
		getView().setResizable(false);
		// Stays -1 unless Save (1) or Cancel (0) runs, for example when the window is closed from
		// its frame.
		result = -1;
		getView().showDialog();
		// Called again after Save or Cancel have disposed. The null check in disposeView makes the
		// second call do nothing.
		disposeView();
		return result;
	}

	// CHECKSTYLE:OFF
	/**
	 * @return the modelViewAccess
	 */
	private ModelViewAccessInterface getModelViewAccess() {
		if (modelViewAccess == null) {
			modelViewAccess = new ModelViewAccess(this.getClass(),
					"resources/TextModule", true);
		}
		return modelViewAccess;
	}

	// CHECKSTYLE:ON

	/**
	 * Speichert den Textbaustein mit den Eingaben der View; existiert schon
	 * einer gleichen Typs und Namens, wird vorher nach dem Ueberschreiben
	 * gefragt
	 */
	private void cmdSave() {
		// Textmodul aus der View aktualisieren
		TextModule textModule = getTextModule();
		// Gibt es schon einen Baustein mit gleichem Namen und Typ?
		String moduleName = textModule.getType() + "."
				+ textModule.getModuleName();
		// A matching type.name key only leads to a question. fieldChanged lets duplicates through
		// and shows a warning for them.
		if (moduleList.containsKey(moduleName)) {
			int answer = VisusJOptionPane
					.showConfirmDialog(
							getView(),
							modelViewAccess
									.getResourceString("dialog.save.overwrite.message"),
							modelViewAccess
									.getResourceString("dialog.save.overwrite.title"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, true, 1001);
			if (answer != JOptionPane.YES_OPTION) {
				return;
			}
		}
		// Wenn TextModul mit entsprechendem Namen existiert: OrderNo uebernehmen!
		if (moduleList.containsKey(moduleName)) {
			// On overwrite the stored module keeps its existing order number.
			textModule.setOrderNo((Integer) moduleList.get(moduleName));
		}
		textModuleInterface.saveTextModule(textModule);
		disposeView();
		result = 1;
	}

	/**
	 * Beendet das Fenster
	 * 
	 */
	private void cmdCancel() {
		disposeView();
		result = 0;
	}

	/**
	 * Wird immer dann aufgerufen, wenn sich die Daten der View geaendert haben.
	 * Prueft, ob die Eingaben in Ordnung sind
	 */
	private void fieldChanged() {
		String modulName = view.getTfModuleName().getText().trim();
		// The placeholder "<neu>" counts as an empty name.
		if (modulName.equals("<neu>") || !StringTool.isDefined(modulName)) {
			updateLabel(view.getLbStatus(), "message.name.empty");
			hasErrors = true;
			return;
		}
		// / \ : * ? " < > | sind nicht erlaubt im Dateinamen!
		if (modulName.indexOf('/') != -1 || modulName.indexOf('\\') != -1
				|| modulName.indexOf(':') != -1 || modulName.indexOf('*') != -1
				|| modulName.indexOf('?') != -1 || modulName.indexOf('\"') != -1
				|| modulName.indexOf('<') != -1 || modulName.indexOf('>') != -1
				|| modulName.indexOf('|') != -1) {
			updateLabel(view.getLbStatus(), "message.name.illegal");
			hasErrors = true;
			return;
		}
		// Typ
		String type = ((LabelModel) view.getCbType().getSelectedItem())
				.getModelKey().substring(TEXTMODULE_TYPE_PREFIX.length());
		String key = type + "." + modulName;
		if (moduleList.containsKey(key)) {
			updateLabel(view.getLbStatus(), "message.name.exists");
			// An existing name is only a warning. The overwrite question in cmdSave decides.
			hasErrors = false;
			return;
		}
		updateLabel(view.getLbStatus(), "message.none");
		hasErrors = false;
	}

	/**
	 * Updated das uebergebene Label entsprechend des LabelModel-Eintrags mit
	 * key
	 * 
	 * @param label
	 * @param key
	 */
	private void updateLabel(VisusLabel label, String key) {
		modelViewAccess.getLabelBagGUIFactory().updateLabel(label, key);
	}

	/**
	 * Gibt die View zurueck. Wird diese nicht gefunden, wird sie neu
	 * initialisiert. Das hier dann notwendige tuning wird im Anschluss
	 * vorgenommen.
	 * 
	 * @return Dialog zum Speichern
	 */
	private TextModuleSaveDialog getView() {
		if (view == null) {
			view = new TextModuleSaveDialog(owner);
			afterInitializeView();
		}
		return view;
	}

	/**
	 * Actions fuer das Speichern binden
	 * 
	 */
	private void afterInitializeView() {
		ModelViewAccessInterface modelViewAccess = getModelViewAccess();
		view.setTitle(modelViewAccess.getResourceString("dialog.save.title"));
		// ActionBag
		modelViewAccess.getActionBag().removeAllActions();
		modelViewAccess.getActionBag().addAction(new SaveAction());
		modelViewAccess.getActionBag().addAction(new CancelAction());

		// Views updaten. Das kann Actions updaten, die sich wiederum auf Views
		// beziehen:
		modelViewAccess.updateView(view);

		// LabelBag fuer typ bestuecken
		Vector labels = new Vector();
		LabelBag labelBag = modelViewAccess.getLabelBag();

		// Typen zusammenbauen
		String modelKey = TEXTMODULE_TYPE_PREFIX + "USER";
		labels.addElement(getOrCreateLabelModel(labelBag, modelKey));
		if (UserRights.hasEditRights(resultEditorModel.getUserRights())
				|| UserRights.hasAdminRights(resultEditorModel.getUserRights())) {
			modelKey = TEXTMODULE_TYPE_PREFIX + "GROUP";
			labels.addElement(getOrCreateLabelModel(labelBag, modelKey));
		}
		if (UserRights.hasAdminRights(resultEditorModel.getUserRights())) {
			modelKey = TEXTMODULE_TYPE_PREFIX + "ALL";
			labels.addElement(getOrCreateLabelModel(labelBag, modelKey));
		}
		// View zusammenbauen
		view.getCbType().setModel(new DefaultComboBoxModel(labels));

		// One listener covers both text edits and type changes, so the status is rechecked on
		// every change.
		FieldChangeListener fieldListener = new FieldChangeListener();
		view.getTfModuleName().getDocument().addDocumentListener(fieldListener);
		view.getCbType().addItemListener(fieldListener);

		// Default button
		view.getRootPane().setDefaultButton(view.getBtSave());
		// Tasten an den Buttons
		view.getBtCancel().registerKeyboardAction(
				view.getBtCancel().getAction(),
				view.getBtCancel().getActionCommand(),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Liefert den LabelModel-Eintrag zu modelKey aus der labelBag. Wird
	 * dieser nicht gefunden, wird ein neuer angelegt und in die labelBag
	 * eingetragen.
	 * 
	 * @param labelBag:
	 *            LabelBag, aus der der Eintrag geholt werden soll.
	 * @param modelKey:
	 *            Schluessel des gesuchten Eintrags.
	 * @return gewuenschter Eintrag aus der labelBag.
	 * @throws NoSuchElementException
	 */
	private LabelModel getOrCreateLabelModel(LabelBag labelBag, String modelKey) throws NoSuchElementException {
		// Typ suchen / erzeugen
		LabelModel label = null;
		if (labelBag.containsLabelModel(modelKey)) {
			label = labelBag.getLabelModel(modelKey);
		}
		else {
			// A type key that is not in the label bag gets a new, bare entry, so the combo always
			// lists all permitted types.
			label = new LabelModel(modelKey);
			labelBag.addLabelModel(label);
		}
		return label;
	}

	/**
	 * Uebernimmt die Eingaben der View in das Textmodul und gibt es zurueck
	 * 
	 * @return Textmodul
	 */
	private TextModule getTextModule() {
		textModule.setModuleName(getView().getTfModuleName().getText().trim());
		LabelModel label = (LabelModel) getView().getCbType().getSelectedItem();
		textModule.setType(label.getModelKey().substring(TEXTMODULE_TYPE_PREFIX.length()));
		// The owner is replaced only for GROUP and ALL. USER keeps the owner it came with.
		if (textModule.getType().equals("GROUP")) {
			textModule.setOwner(resultEditorModel.getUserGroupName());
		} else if (textModule.getType().equals("ALL")) {
			textModule.setOwner("ALL"); 
		}

		return textModule;
	}

	/**
	 * Setzt das Textmodul
	 * 
	 * @param textModule
	 */
	private void setTextModule(TextModule textModule) {
		this.textModule = textModule;
		getView().getTfModuleName().setText(textModule.getModuleName());
		for (int i = 0; i < getView().getCbType().getItemCount(); i++) {
			LabelModel label = (LabelModel) getView().getCbType().getItemAt(i);
			if (label.getModelKey().equals(TEXTMODULE_TYPE_PREFIX + textModule.getType())) {
				getView().getCbType().setSelectedItem(label);
			}
		}
		view.getTfModuleName().setCaretPosition(0);
		view.getTfModuleName().selectAll();
		view.getTfModuleName().requestFocus();
	}

	/**
	 * Fuellt die Hashtable mit den vorhandenen TextModulen (Schluessel: Typ
	 * und Name, Wert: OrderNo)
	 */
	private void fillModuleList() {
		// Rebuilt on every open. The keys follow the same type.name form that cmdSave and
		// fieldChanged check.
		moduleList.clear();
		Iterator iter = resultEditorModel.getUsedTextModules().iterator();
		while (iter.hasNext()) {
			TextModule textModule = (TextModule) iter.next();
			String key = textModule.getType() + "." + textModule.getModuleName();
			moduleList.put(key, textModule.getOrderNo());
		}

	}

	/**
	 * Action die den Textbaustein speichert
	 * 
	 *
	 */
	private class SaveAction extends VisusAction {

		private static final long serialVersionUID = 41663416759439254L;

		/**
		 * Standardkonstruktor
		 */
		protected SaveAction() {
			super("cmdSave");
		}

		/**
		 * Aktion, die beim betaetigen des Buttons ausgefuehrt wird
		 * 
		 * Es wird versucht die Eingaben zu speichern, wenn keine Fehler
		 * vorhanden sind
		 * 
		 * @param event
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			// Validates again right before saving, because listeners do not fire for an unchanged
			// field.
			fieldChanged();
			if (!hasErrors) {
				cmdSave();
			}
		}
	}

	/**
	 * Action die das Fenster zum Speichern abbricht.
	 * 
	 *
	 */
	private class CancelAction extends VisusAction {

		private static final long serialVersionUID = -2655267213747354262L;

		/**
		 * Standardkonstruktor
		 */
		protected CancelAction() {
			super("cmdCancel");
		}

		/**
		 * Aktion, die beim betaetigen des Buttons ausgefuehrt wird
		 * 
		 * Das Fenster wird ohne Speichern geschlossen
		 * 
		 * @param event
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			cmdCancel();
		}
	}

	/**
	 * Listener zum Ueberpruefen der Eingaben in der View
	 *
	 * 
	 *
	 */
	private class FieldChangeListener implements DocumentListener,
			ItemListener {

		@Override
		public void changedUpdate(DocumentEvent event) {
			fieldChanged();
		}

		@Override
		public void insertUpdate(DocumentEvent event) {
			fieldChanged();
		}

		@Override
		public void removeUpdate(DocumentEvent event) {
			fieldChanged();
		}

		@Override
		public void itemStateChanged(ItemEvent event) {
			fieldChanged();
		}
	}

	/**
	 * Schliesst den Dialog und gibt ihn frei
	 * 
	 */
	private void disposeView() {
		if (this.view != null) {
			getView().setVisible(false);
			getView().dispose();
		}
		// Dropping the view makes the next open build a fresh dialog and bind its actions again.
		this.textModule = null;
		this.view = null;
	}

}
