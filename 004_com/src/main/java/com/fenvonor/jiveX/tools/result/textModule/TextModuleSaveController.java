package com.fenvonor.jiveX.tools.result.textModule;

import com.fenvonor.jiveX.general.data.user.UserRights;
import com.fenvonor.jiveX.tools.result.editor.EditorCommands;
import com.fenvonor.jiveX.tools.result.editor.ResultEditor;
import com.fenvonor.jiveX.tools.swing.DialogOptionPane;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.jiveX.tools.swing.actions.label.model.LabelModelRegistry;
import com.fenvonor.jiveX.tools.swing.actions.resource.ResourceActions;
import com.fenvonor.jiveX.tools.swing.actions.resource.ResourceSource;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundLabel;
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
 * The controller for the Save-Dialog
 */
public class TextModuleSaveController {

	/**
	 * The Prefix of the LabelModel Internal name which stores the type in the main combo box
	 */
	private static final String TYPE_PREFIX = "textmoduleType.";

	/**
	 * The frame which will be the parent of the dialog
	 */
	private JFrame frame = null;

	/**
	 * The editor we have been called from
	 */
	private ResultEditor editor = null;

	/**
	 * The SaveDialog itself. Lazy initialized
	 */
	private TextModuleSaveDialog saveDialog = null;

	/**
	 * The currently edited TextModule (we need this as a field
	 * to enable a complex update when the user has made final decisions.
	 */
	private TextModule currentModule = null;

	/**
	 * The final return value
	 */
	private int result = -1;

	/**
	 * The resource bundle of the dialog
	 */
	private ResourceSource bundle = null;

	/**
	 * The store the module is saved to
	 */
	private TextModuleStore store;

	/**
	 * Set by the name validation when the entered name is empty or contains
	 * illegal characters.
	 */
	private boolean nameInvalid = false;

	/**
	 * This contains the list of all existing modules where the key is the
	 * combined key scope.identifier of a module and the order where the module
	 * is found.
	 */
	private Hashtable existingModules;

	/**
	 * Create a controller for the Editor
	 * @param _editor the parent of the dialog
	 */
	public TextModuleSaveController(EditorCommands _editor) {
		frame = SwingComponentUtils.getParentFrame(_editor.getComponent());
		editor = _editor.getEditor();
		existingModules = new Hashtable();
	}

	/**
	 * Open dialog and let the user select the target position. The given
	 * TextModule is filled with the users options and saved.
	 * @param tm the TextModule reference which will be filled whith the result of
	 * the users options.
	 * @return 1 if the module was saved, 0 if the user cancelled or the module
	 * has no content, -1 if the dialog was left otherwise
	 */
	public int showSaveDialog(TextModule tm) {
		// A null or empty content shows a message and returns 0 before any store is created or the
		// form is filled. getDialog() is evaluated before the bundle.getString arguments, and it
		// initializes bundle, so bundle is set when its strings are read.
		if ((tm.getContent() == null) || (tm.getContent().length == 0)) {
			DialogOptionPane.showMessageDialog(getDialog(), bundle.getString("dialog.save.error.noSelection.message"), bundle.getString("dialog.save.error.noSelection.title"), JOptionPane.OK_OPTION);
			return 0;
		}
		// The store is created on every call from the editor's current text module settings.
		store = TextModuleService.createStore(editor.getTextModuleName(), editor.getTextModule());
		fillForm(tm);
		loadExisting();
		ScreenUtilities.moveToMouseMonitorCenter(getDialog());
		getDialog().setResizable(false);
		// Reset so that leaving the dialog other than by Save or Cancel reports -1. performSave
		// sets 1 and cancelDialog sets 0.
		result = -1;
		getDialog().showDialog();
		// Save and Cancel have already closed the dialog at this point. A second call then only
		// clears the fields, because saveDialog is already null.
		closeDialog();
		return result;
	}

	private ResourceSource getBundle() {
		if (bundle == null) {
			bundle = new ResourceActions(this.getClass(), "resources/TextModule", true);
		}
		return bundle;
	}

	/**
	 * This is called by the save button, after validation took place.
	 */
	private void performSave() {
		TextModule tm = collectInput();
		// Uses the same "scope.name" key format as loadExisting and validateName, for example
		// "GROUP.Findings".
		String key = tm.getScope() + "." + tm.getName();
		if (existingModules.containsKey(key)) {
			// Any answer but Yes (No or closing the dialog) returns with the dialog still open and
			// result unchanged, so the user can choose another name.
			if (DialogOptionPane.showOverwriteDialog(getDialog(), bundle.getString("dialog.save.overwrite.message"), bundle.getString("dialog.save.overwrite.title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, true, 1001) != JOptionPane.YES_OPTION) {
				return;
			}
		}
		if (existingModules.containsKey(key)) {
			// An overwritten module keeps the order of the one it replaces, so its position in the
			// list does not change.
			tm.setOrder(((Integer)existingModules.get(key)).intValue());
		}
		store.deleteTextModule(tm);
		// closeDialog clears currentModule, but tm still holds the module, and the caller's object
		// has already been filled by collectInput.
		closeDialog();
		result = 1;
	}

	/**
	 * Called by the cancel button.
	 */
	private void cancelDialog() {
		closeDialog();
		result = 0;
	}

	/**
	 * Called on each change of the name field or the type selection.
	 * Check if the name is valid and show the result in the status label.
	 */
	private void validateName() {
		String name = saveDialog.getNameField().getText().trim();
		// The trimmed name is checked, and the placeholder "<neu>" counts as empty.
		if ((name.equals("<neu>")) || (!StringTool.isDefined(name))) {
			setStatus(saveDialog.getStatusLabel(), "message.name.empty");
			nameInvalid = true;
			return;
		}
		// These are the characters that Windows does not allow in file names. Module names may end
		// up as file names, for example with RTF_EXTENSION.
		if (
			(name.indexOf('/') != -1)
				|| (name.indexOf('\\') != -1)
				|| (name.indexOf(':') != -1)
				|| (name.indexOf('*') != -1)
				|| (name.indexOf('\u003F') != -1)
				|| (name.indexOf('\"') != -1)
				|| (name.indexOf('\u003C') != -1)
				|| (name.indexOf('>') != -1)
				|| (name.indexOf('|') != -1)) {
			setStatus(saveDialog.getStatusLabel(), "message.name.illegal");
			nameInvalid = true;
			return;
		}
		LabelModel scopeItem = (LabelModel)saveDialog.getTypeComboBox().getSelectedItem();
		// Drops the combo key prefix: "textmoduleType.USER" with the name "A" gives "USER.A".
		String key = scopeItem.getKey().substring(TYPE_PREFIX.length()) + "." + name;
		if (existingModules.containsKey(key)) {
			setStatus(saveDialog.getStatusLabel(), "message.name.exists");
			// An existing name only produces a warning. nameInvalid stays false, so Save goes on
			// to the overwrite prompt.
			nameInvalid = false;
			return;
		}
		setStatus(saveDialog.getStatusLabel(), "message.none");
		nameInvalid = false;
	}

	private void setStatus(BoundLabel label, String key) {
		bundle.getTranslator().setLabelText(label, key);
	}

	/**
	 * Action of the save button
	 */
	private class SaveAction extends ActionBase {
		private static final long serialVersionUID = 41663416759439254L;

		protected SaveAction() {
			super("cmdSave");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The name is validated again on click, so the decision uses the current field and
			// combo state.
			validateName();
			if (!nameInvalid) {
				performSave();
			}
		}
	}

	/**
	 * Action of the cancel button
	 */
	private class CancelAction extends ActionBase {
		private static final long serialVersionUID = -2655267213747354262L;

		protected CancelAction() {
			super("cmdCancel");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			cancelDialog();
		}
	}

	/**
	 * Lazy get the SaveDialomg. Instanciate if necessary
	 * @return the save dialog
	 */
	private TextModuleSaveDialog getDialog() {
		if (saveDialog == null) {
			saveDialog = new TextModuleSaveDialog(frame);
			initDialog();
		}
		return saveDialog;
	}

	/**
	 * UI initialization part.
	 */
	private void initDialog() {
		ResourceSource res = getBundle();
		saveDialog.setTitle(res.getString("dialog.save.title"));
		// The bundle outlives the dialog, which is recreated after every close. Clearing it stops
		// Save and Cancel actions from piling up across dialog instances.
		res.getActions().clear();
		res.getActions().addAction(new SaveAction());
		res.getActions().addAction(new CancelAction());
		res.installOn(saveDialog);
		Vector model = new Vector();
		LabelModelRegistry registry = res.getLabelModels();
		// USER is always offered. GROUP needs edit or admin rights, and ALL needs admin rights.
		LabelModel item = findOrCreateItem(registry, TYPE_PREFIX + TextModuleStore.SCOPE_USER);
		model.addElement(item);
		if (UserRights.hasEditRights(editor.getHeader()) || UserRights.hasAdminRights(editor.getHeader())) {
			item = findOrCreateItem(registry, TYPE_PREFIX + TextModuleStore.SCOPE_GROUP);
			model.addElement(item);
		}
		if (UserRights.hasAdminRights(editor.getHeader())) {
			item = findOrCreateItem(registry, TYPE_PREFIX + TextModuleStore.SCOPE_ALL);
			model.addElement(item);
		}
		saveDialog.getTypeComboBox().setModel(new DefaultComboBoxModel(model));
		// A single listener covers both typing and type changes, so the status always matches the
		// current name and scope pair.
		InputListener listener = new InputListener();
		saveDialog.getNameField().getDocument().addDocumentListener(listener);
		saveDialog.getTypeComboBox().addItemListener(listener);
		saveDialog.getRootPane().setDefaultButton(saveDialog.getSaveButton());
		// Escape triggers the cancel action from anywhere in the window.
		saveDialog.getCancelButton().registerKeyboardAction(
			saveDialog.getCancelButton().getAction(),
			saveDialog.getCancelButton().getActionCommand(),
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Return the label model registered under the key, registering a new one
	 * if there is none yet.
	 */
	private LabelModel findOrCreateItem(
		LabelModelRegistry registry,
		String key)
		throws NoSuchElementException {
		LabelModel item = null;
		// Label models are reused across dialog instances instead of being registered twice under
		// the same key.
		if (registry.containsLabelModel(key)) {
			item = registry.getLabelModel(key);
		} else {
			item = new LabelModel(key);
			registry.addLabelModel(item);
		}
		return item;
	}

	/**
	 * Listener on name and selection. Validates the name after each input.
	 */
	private class InputListener implements DocumentListener, ItemListener {

		@Override
		public void changedUpdate(DocumentEvent e) {
			validateName();
		}
		@Override
		public void insertUpdate(DocumentEvent e) {
			validateName();
		}
		@Override
		public void removeUpdate(DocumentEvent e) {
			validateName();
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			validateName();
		}
	}

	/**
	 * Read the entries of the gui and return them in a TextModule structure.
	 *
	 * @return the TextModule as it was filled by the contrller for the dialog.
	 */
	private TextModule collectInput() {
		currentModule.setName(getDialog().getNameField().getText().trim());
		LabelModel type = (LabelModel)getDialog().getTypeComboBox().getSelectedItem();
		currentModule.setScope(type.getKey().substring(TYPE_PREFIX.length()));
		return currentModule;
	}

	/**
	 * Distribute the values of the given TextModule into the according gui components
	 */
	private void fillForm(TextModule tm) {
		// The caller's TextModule is kept and later changed in place by collectInput.
		currentModule = tm;
		getDialog().getNameField().setText(tm.getName());
		getDialog().getTypeComboBox().setSelectedItem(findOrCreateItem(getBundle().getLabelModels(), TYPE_PREFIX + tm.getScope()));
		saveDialog.getNameField().setCaretPosition(0);
		saveDialog.getNameField().selectAll();
		saveDialog.getNameField().requestFocus();
	}

	/**
	 * Collect the scope.name keys of all modules of the editor together with
	 * their order.
	 */
	private void loadExisting() {
		// The list is rebuilt on every call from the editor's items. If a key appears twice, the
		// order of the last one wins.
		existingModules.clear();
		for (Iterator it = editor.getItems().iterator(); it.hasNext();) {
			TextModule tm = (TextModule)it.next();
			String key = tm.getScope() + "." + tm.getName();
			existingModules.put(key, tm.getOrder());
		}
	}

	/**
	 * Hide and dispose the dialog and remove the references to it and to the
	 * edited module.
	 */
	private void closeDialog() {
		if (saveDialog != null) {
			getDialog().setVisible(false);
			getDialog().dispose();
		}
		currentModule = null;
		// Nulling saveDialog makes getDialog build a fresh dialog on the next call.
		saveDialog = null;
	}
}
