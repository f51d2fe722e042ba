/*
 * Drives the dialog that saves a text module under a name and a type. showDialog rejects modules
 * without content, fetches the store for the editor's user and body part, fills the dialog,
 * records the editor's existing modules by type and name, and then blocks while the dialog is
 * modal. Every edit of the name or change of type revalidates the name. Save stores the module
 * after confirming any overwrite and sets result 1, and Cancel sets 0. The dialog is built lazily
 * and released on close, so each showing gets a fresh one.
 */
package com.fenvonor.jiveX.tools.result.textModule;

import com.fenvonor.jiveX.general.data.user.UserRights;
import com.fenvonor.jiveX.tools.result.editor.EditorCommandHandler;
import com.fenvonor.jiveX.tools.result.editor.EditorController;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.binding.ActionBinder;
import com.fenvonor.jiveX.tools.swing.actions.binding.ActionBinderBase;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.jiveX.tools.swing.actions.label.bag.LabelModelBag;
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

public class TextModuleSaveController
{
	//----------------------------------------------------------------------------
	//-- Nested Classes

	private static final String TYPE_PREFIX = "textmoduleType.";

	// event handlers
	private class SaveAction extends BaseAction
	{
		private static final long serialVersionUID = 41663416759439254L;

		// constructor        
		protected SaveAction()
		{
			super("cmdSave");
		}

		// operation
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Validates again at save time so the current name is checked even if it was never
			// edited.
			validateName();
			if(!invalidName)
			{
				saveModule();
			}
		}
	}

	private class CancelAction extends BaseAction
	{
		private static final long serialVersionUID = -2655267213747354262L;

		// constructor        
		protected CancelAction()
		{
			super("cmdCancel");
		}

		// operation
		@Override
		public void actionPerformed(ActionEvent e)
		{
			cancel();
		}
	}

	// listens to changes in the dialog
	private class ChangeTracker implements DocumentListener, ItemListener
	{

		@Override
		public void changedUpdate(DocumentEvent e)
		{
			validateName();
		}

		@Override
		public void insertUpdate(DocumentEvent e)
		{
			validateName();
		}

		@Override
		public void removeUpdate(DocumentEvent e)
		{
			validateName();
		}

		@Override
		public void itemStateChanged(ItemEvent e)
		{
			validateName();
		}
	}

	//----------------------------------------------------------------------------
	//-- Members

	private JFrame frame = null;
	private EditorController editor = null;
	private TextModuleSaveDialog dialog = null;
	private TextModule textModule = null;
	/**
	 * Stays -1 (DEFAULT_OPTION) until Save sets 1 or Cancel sets 0. If the dialog closes any other
	 * way, showDialog returns -1.
	 */
	private int result = JOptionPane.DEFAULT_OPTION;
	private ActionBinder actionBundle = null;
	/**
	 * Set by validateName and read by SaveAction. Only an empty, "<neu>" or illegal name blocks
	 * saving; a duplicate name does not.
	 */
	private boolean invalidName = false;
	private TextModuleStore store;
	/**
	 * Maps "type.name" keys, such as "GROUP.Knee", to module ids. It is rebuilt from the editor's
	 * modules on every showDialog.
	 */
	private Hashtable existingNames = null;

	//----------------------------------------------------------------------------
	//-- Constructor

	public TextModuleSaveController(EditorCommandHandler commandHandler)
	{
		// parent frame
		frame =  SwingTool.getAncestorFrame(commandHandler.getComponent());
		editor = commandHandler.getController();
		// init control lists
		existingNames = new Hashtable();
	}

	public int showDialog(TextModule textModule)
	{
		// Null or empty content cannot be saved. An error message is shown with the dialog as its
		// parent, and 0 is returned without showing the dialog.
		if (textModule.getContent() == null
				|| textModule.getContent().length == 0)
		{
			VisusOptionPane.showMessageDialog(getDialog(),
					actions().getString("dialog.save.error.noSelection.message"),
					actions().getString("dialog.save.error.noSelection.title"),
					0);
			return 0;
		}

		// Fetched on each call, using the editor's user name and body part at that moment.
		store = TextModuleDialogFactory.getTextModuleStore(editor.getUserName(), editor.getBodyPart());

		// init dialog
		fillDialog(textModule);
		loadExistingNames();

		// show dialog
		ScreenUtilities.centerOnScreen(getDialog());
		getDialog().setResizable(false);
		// Reset so that a result from an earlier showing does not carry into this one.
		result = JOptionPane.DEFAULT_OPTION;
		getDialog().showModal();

		// After Save or Cancel the dialog is already released. closeDialog does nothing to a null
		// dialog, so calling it again here only clears the references.
		closeDialog();
		return result;
	}

	//----------------------------------------------------------------------------
	//-- Private

	/**
	 * get the action bundle of the text module resources
	 * @return instance of ActionBinder
	 */
	private ActionBinder actions()
	{
		if(actionBundle == null)
		{
			// Created once and reused by every later dialog. It supplies the strings, label models
			// and action list.
			actionBundle = new ActionBinderBase(getClass(), "resources/TextModule", true);
		}
		return actionBundle;
	}

	/**
	 * stores the module entered in the dialog, asking before an existing one is overwritten
	 */
	private void saveModule()
	{
		TextModule textModuleData = collectModule();
		// Uses the same key format as loadExistingNames: type USER and name Knee give "USER.Knee".
		String key = textModuleData.getType() + "." + textModuleData.getName();
		// Any confirm result other than 0 declines the overwrite. Nothing is stored and the dialog
		// stays open.
		if(existingNames.containsKey(key)
				&& VisusOptionPane.showConfirmDialog(getDialog(),
						actions().getString("dialog.save.overwrite.message"),
						actions().getString("dialog.save.overwrite.title"),
						0, 3,
						true, 1001) != 0)
		{
			return;
		}
		// After a confirmed overwrite, the module takes the existing entry's id, so the store
		// receives the id of the module being replaced.
		if (existingNames.containsKey(key))
		{
			textModuleData.setId((Integer)existingNames.get(key));
		}

		store.storeTextModule(textModuleData);

		// hide dialog
		closeDialog();
		// remember result
		result = 1;
	}

	/**
	 * closes the dialog without saving
	 */
	private void cancel()
	{
		// hide dialog
		closeDialog();
		// remember result
		result = 0;
	}

	/**
	 * checks if the textModule already exists and marks this in the gui
	 */
	private void validateName()
	{
		// get name from dialog
		String name = dialog.getTypeSelector().getText().trim();
		// A trimmed name that is empty, undefined or the placeholder "<neu>" counts as no name.
		if(!name.equals("<neu>") && StringTool.isDefined(name))
		{
			// Any of these nine characters marks the name illegal and blocks saving.
			if(name.indexOf('/') != -1 || name.indexOf('\\') != -1
					|| name.indexOf(':') != -1 || name.indexOf('*') != -1 
					|| name.indexOf('?') != -1 || name.indexOf('"') != -1 
					|| name.indexOf('<') != -1 || name.indexOf('>') != -1 
					|| name.indexOf('|') != -1)
			{
				showMessage(dialog.getStatusLabel(), "message.name.illegal");
				invalidName = true;
			}
			else
			{
				// Stripping the "textmoduleType." prefix from the selected item's key gives the
				// type, so "textmoduleType.GROUP" with name Knee gives "GROUP.Knee".
				String item = ((LabelModel)dialog.getTypeComboBox().getSelectedItem()).getKey().substring(TYPE_PREFIX.length()) + "." + name;
				if(existingNames.containsKey(item))
				{
					showMessage(dialog.getStatusLabel(), "message.name.exists");
					// An existing name only shows a warning. Saving stays allowed, and saveModule
					// asks before overwriting.
					invalidName = false;
				}
				else
				{
					showMessage(dialog.getStatusLabel(), "message.none");
					invalidName = false;
				}
			}
		}
		else
		{
			showMessage(dialog.getStatusLabel(), "message.name.empty");
			invalidName = true;
		}
	}

	/**
	 * shows an info for status purpose
	 * 
	 * @param label
	 * @param key
	 */
	private void showMessage(BoundLabel label, String key)
	{
		actions().getLabelFactory().applyLabel(label, key);
	}

	//----------------------------------------------------------------------------
	//-- Private

	private TextModuleSaveDialog getDialog()
	{
		// Built on the first use after each close, so initDialog runs once for each dialog
		// instance.
		if(dialog == null)
		{
			// create dialog
			dialog = new TextModuleSaveDialog(frame);
			// init dialog
			initDialog();
		}
		return dialog;
	}

	private void initDialog()
	{
		ActionBinder actions = actions();
		// title
		dialog.setTitle(actions.getString("dialog.save.title"));
		// buttons

		actions.getActions().clear();
		// The binder is shared across dialogs, so its action list is cleared first and only this
		// dialog's Save and Cancel are bound.
		actions.getActions().add(new SaveAction());
		actions.getActions().add(new CancelAction());
		actions.bindContainer(dialog);
		// text type
		Vector items = new Vector();
		LabelModelBag labels = actions.getLabelModels();
		// Every user may save as USER. GROUP needs edit or admin rights, and ALL needs admin
		// rights.
		items.addElement(getOrCreateLabel(labels, TYPE_PREFIX + TextModuleStore.TYPE_USER));
		if (UserRights.hasEditRights(editor.getUser())
			|| UserRights.hasAdminRights(editor.getUser()))
		{
			items.addElement(getOrCreateLabel(labels, TYPE_PREFIX + TextModuleStore.TYPE_GROUP));
		}
		if (UserRights.hasAdminRights(editor.getUser()))
		{
			items.addElement(getOrCreateLabel(labels, TYPE_PREFIX + TextModuleStore.TYPE_ALL));
		}
		dialog.getTypeComboBox().setModel(new DefaultComboBoxModel(items));
		// change listeners
		ChangeTracker tracker = new ChangeTracker();
		// Both text edits and type changes rerun validateName, because the duplicate check depends
		// on both type and name.
		dialog.getTypeSelector().getDocument().addDocumentListener(tracker);
		dialog.getTypeComboBox().addItemListener(tracker);
		// default
		dialog.getRootPane().setDefaultButton(dialog.getSaveButton());
		// cancel
		dialog.getCancelButton().registerKeyboardAction(dialog.getCancelButton().getAction(), dialog.getCancelButton().getActionCommand(), 
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 *
	 * @param labels
	 * @param key of the label to use
	 * @return LabelModel
	 */
	private LabelModel getOrCreateLabel(LabelModelBag labels, String key) throws NoSuchElementException
	{
		LabelModel label = null;
		// Returns the bag's model for the key, or creates and registers one. This way initDialog
		// and fillDialog get their models for the same key from the same bag.
		if(labels.hasLabelModel(key))
		{
			label = labels.getLabelModel(key);
		}
		else
		{
			label = new LabelModel(key);
			labels.addLabelModel(label);
		}
		return label;
	}

	private TextModule collectModule()
	{
		// Writes the name and type into the module that was passed to showDialog, so the caller's
		// own instance is changed.
		textModule.setName(getDialog().getTypeSelector().getText().trim());
		LabelModel item = (LabelModel)getDialog().getTypeComboBox().getSelectedItem();
		textModule.setType(item.getKey().substring(TYPE_PREFIX.length()));
		return textModule;
	}

	/**
	 * fill the save dialog with the needed data
	 * @param textModule text module instance to be saved
	 */
	private void fillDialog(TextModule textModule)
	{
		this.textModule = textModule;
		getDialog().getTypeSelector().setText(textModule.getName());
		// Preselects the module's current type, taking its label from the same bag that filled the
		// combo box.
		getDialog().getTypeComboBox().setSelectedItem(getOrCreateLabel(actions().getLabelModels(), TYPE_PREFIX + textModule.getType()));
		dialog.getTypeSelector().setCaretPosition(0);
		// Selecting the whole text lets typing replace the proposed name.
		dialog.getTypeSelector().selectAll();
		dialog.getTypeSelector().requestFocus();
	}

	/**
	 * load the names of the existing modules for control purpose
	 */
	private void loadExistingNames()
	{
		// Cleared first so that names from an earlier showing do not remain. When two modules
		// share a key, the id of the later one wins.
		existingNames.clear();
		Iterator existing = editor.getTextModules().iterator();
		while (existing.hasNext())
		{
			TextModule module = (TextModule)existing.next();
			String item = module.getType() + "." + module.getName();
			existingNames.put(item, module.getId());
		}
	}

	/**
	 * hides and releases the dialog
	 */
	private void closeDialog()
	{
		if(dialog != null)
		{
			// close dialog
			getDialog().setVisible(false);
			getDialog().dispose();
		}
		// Dropping the dialog reference makes the next getDialog call build and initialize a new
		// dialog.
		textModule = null;
		dialog = null;
	}

	//----------------------------------------------------------------------------
}
