/*
 * Runs a modal dialog in which the user reorders, deletes and re-sorts saved text modules for the
 * result editor, one module type at a time. openTextModuleManager gets a TextModuleInterface for
 * the login server, builds the dialog through getView, fills the list and blocks in showDialog
 * until save or cancel has set result. The full module list is loaded once into textModulesList
 * and shared by the list filler, the move, delete and save commands, so every edit changes that
 * list as well as the visible list model. disposeView drops both the dialog and the loaded list,
 * so the next open rebuilds and reloads them.
 */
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
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TextModuleManagerCtrl {
    /**
     * Logger category shared with TextModuleProvider.
     */
    private static final Logger LOG = LoggerFactory.getInstance("jx.result.textModules");
    /**
     * Combo label keys are this prefix plus a module type; updateTextModules strips it again to
     * get the type to filter on, e.g. "textmoduleType.GROUP" gives "GROUP".
     */
    private static final String TEXTMODULE_TYPE_PREFIX = "textmoduleType.";

    private TextModuleManager view = null;

    private JFrame owner = null;
    private ResultEditorModel resultEditorModel = null;

    private ModelViewAccessInterface modelViewAccess = null;
    private TextModuleInterface tmInterface;
    /**
     * Modules of all types visible to the user, in the order cmdSave numbers them; null until
     * first needed and again after disposeView.
     */
    private List textModulesList = null;
    /**
     * 1 after save, 0 after cancel, -1 while the dialog is open or closed another way.
     */
    private int result = -1;
    /**
     * Never set to true in this class, so SaveAction always goes on to cmdSave.
     */
    private boolean hasChanges = false;

    /**
     * Builds a bare modal dialog with no owner or editor model.
     */
    protected TextModuleManagerCtrl() {
        view = new TextModuleManager();
        view.setModal(true);
    }

    public TextModuleManagerCtrl(ResultEditor resultEditor) {
        owner = SwingTool.getParentJFrame(resultEditor.getResultEditorView());
        resultEditorModel = resultEditor.getResultEditorModel();
    }

    /**
     * Returns 1 if the user saved, 0 if the user cancelled, or -1 if the dialog closed without
     * either command.
     */
    public int openTextModuleManager() {
        // With no editor model, the server name is null and a standard-type config is used.
        tmInterface = TextModuleProvider.getTextModulInterface(
                (resultEditorModel == null) ? null : resultEditorModel.getLoginServerName(),
                (resultEditorModel == null) ?
                        new TextModuleProviderConfig(TextModuleProviderConfig.RESULT_EDITOR_TYPE_STANDARD) :
                        resultEditorModel.getTextModuleProviderConfig()
        );

        getView().getChkSortByName().setSelected(resultEditorModel.getResultConfigBean().isSortTextModulesByName());
        // The first fill sorts by file name; later type changes keep textModulesList order.
        updateTextModules(true);
        ScreenUtilities.moveToMouseMonitorCenter(getView());
        getView().setResizable(false);
        result = -1;
        getView().showDialog();
        // cmdSave and cmdCancel have already disposed the view, so this call mostly clears a list
        // left over from a dialog that closed another way.
        disposeView();
        return result;
    }

    private ModelViewAccessInterface getModelViewAccess() {
        if (modelViewAccess == null) {
            // Built once and kept across rebuilt dialogs, which is why afterInitializeView clears
            // its action bag before adding actions.
            modelViewAccess = new ModelViewAccess(this.getClass(), "resources/TextModule", true);
        }
        return modelViewAccess;
    }

    /**
     * Gives each module an order number that restarts at 1 whenever the type differs from the
     * previous entry's, then renames every module whose file name changed with its new number.
     */
    private void cmdSave() {
        String oldType = "";
        int order = 1;
        // Example: types USER, USER, GROUP get order numbers 1, 2, 1; same-type modules need to be
        // next to each other in textModulesList to share one sequence.
        for (int i = 0; i < textModulesList.size(); i++) {
            TextModule textModule = (TextModule)textModulesList.get(i);
            String oldFileName = textModule.getFileName();
            if (!oldType.equals(textModule.getType())) {
                oldType = textModule.getType();
                order = 1;
            }
            textModule.setOrderNo(order++);
            try {
                String newFileName = textModule.getFileName();
                // The file name is read before and after setOrderNo, so only modules whose number
                // changed are renamed.
                if (!oldFileName.equals(newFileName)) {
                    tmInterface.renameTextModule(oldFileName, newFileName);
                }
            } catch (TextModuleResourceException e) {
                // A failed rename is logged and the loop goes on with the next module.
                LOG.error(e, e);
            }
        }

        resultEditorModel.getResultConfigBean().setSortTextModulesByName(view.getChkSortByName().isSelected());

        // disposeView clears textModulesList, so the loop above has to run first.
        disposeView();
        result = 1;
    }

    private void cmdCancel() {
        disposeView();
        result = 0;
    }

    /**
     * Swaps the selected entry with its neighbour delta places away, in both the visible list and
     * textModulesList. moduleListChanged enables the move buttons only when that neighbour exists.
     */
    private void cmdMove(int delta) {
        JList list = view.getLiTextModules();
        int selected = list.getSelectedIndex();
        DefaultListModel model = (DefaultListModel)list.getModel();
        TextModule selectedModule = ((TextModuleListItem)list.getSelectedValue()).getTextModule();

        // DefaultListModel.set returns the element it replaces, here the neighbour. Example:
        // selection 2, delta -1 puts the selected item at 1 and the old item 1 at 2.
        Object oldValue = model.set(selected+delta, list.getSelectedValue());

        TextModule neighbourModule = ((TextModuleListItem)oldValue).getTextModule();

        model.set(selected, oldValue);
        // The selection follows the moved module, so repeated clicks keep moving the same one.
        list.setSelectedIndex(selected+delta);

        // Both modules are located by identity in the full list, because list indices only count
        // the modules of the shown type.
        int selectedModuleIndex = textModulesList.indexOf(selectedModule);
        int neighbourModuleIndex = textModulesList.indexOf(neighbourModule);
        textModulesList.set(selectedModuleIndex, neighbourModule);
        textModulesList.set(neighbourModuleIndex, selectedModule);
    }

    /**
     * Deletes the selected module after confirmation: first through the provider, then from the
     * list model and textModulesList.
     */
    private void cmdDelete() {
        try {
            // Any return other than 0 leaves the module untouched.
            if (VisusJOptionPane.showConfirmDialog(getView(),
                    modelViewAccess.getResourceString("dialog.delete.message"),
                    modelViewAccess.getResourceString("dialog.delete.title"),
                    0, 3, true,
                    1001) != 0) {
                return;
            }
            JList list = view.getLiTextModules();
            TextModule textModule = ((TextModuleListItem)list.getSelectedValue()).getTextModule();
            // A provider failure throws here, before the module is removed from the list model and
            // textModulesList, so both lists still show it and the status shows the error.
            tmInterface.deleteTextModule(textModule);
            ((DefaultListModel)list.getModel()).removeElementAt(list.getSelectedIndex());
            textModulesList.remove(textModule);
            updateLabel(view.getLbStatus(), "message.delete.OK");
        } catch (IOException e) {
            LOG.error(e, e);
            updateLabel(view.getLbStatus(), "message.delete.Error");
        }
    }

    private void updateLabel(VisusLabel label, String modelKey) {
        modelViewAccess.getLabelBagGUIFactory().updateLabel(label, modelKey);
    }


    /**
     * The combo also fires DESELECTED for the item it leaves; reacting only to SELECTED rebuilds
     * the list once per change.
     */
    private void moduleTypeChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            updateTextModules(false);
        }
    }


    /**
     * Enables the buttons from the current selection. Example: with three items and index 2
     * selected, Up is enabled and Down is not; with one item, only Delete can be enabled.
     */
    private void moduleListChanged() {
        JList list = view.getLiTextModules();
        boolean enoughItems = list.getModel().getSize() > 1;
        boolean selected = (list.getSelectedIndex() > -1);
        boolean isFirst = (list.getSelectedIndex() == 0);
        boolean isLast = (list.getSelectedIndex() == list.getModel().getSize() - 1);
        view.getBtMoveUp().setEnabled(enoughItems && selected && !isFirst);
        view.getBtMoveDown().setEnabled(enoughItems && selected && !isLast);
        view.getBtDelete().setEnabled(selected);
    }



    /**
     * Builds the dialog on first use and after disposeView(). A newly built dialog loads the
     * checkbox from the stored setting.
     */
    private TextModuleManager getView() {
        if (view == null) {
            view = new TextModuleManager(owner);
            afterInitializeView();
            view.getChkSortByName().setSelected(resultEditorModel.getResultConfigBean().isSortTextModulesByName());
        }

        return view;
    }

    /**
     * Sets texts and actions, fills the type combo according to the user's rights and wires the
     * listeners, Save button and Escape key for a newly built dialog.
     */
    private void afterInitializeView() {
        ModelViewAccessInterface modelViewAccess = getModelViewAccess();
        view.setTitle(modelViewAccess.getResourceString("dialog.manage.title"));
        view.getChkSortByName().setText(" " + modelViewAccess.getResourceString("chkSortTextModulesByName.text"));

        // The cached ModelViewAccess outlives the dialog, so the old actions are removed to avoid
        // registering them twice.
        modelViewAccess.getActionBag().removeAllActions();
        modelViewAccess.getActionBag().addAction(new MoveUpAction());
        modelViewAccess.getActionBag().addAction(new MoveDownAction());
        modelViewAccess.getActionBag().addAction(new DeleteAction());
        modelViewAccess.getActionBag().addAction(new SaveAction());
        modelViewAccess.getActionBag().addAction(new CancelAction());
        modelViewAccess.getActionBag().addAction(new SelectSortByNameAction());

        modelViewAccess.updateView(view);

        Vector labels = new Vector();
        LabelBag labelBag = modelViewAccess.getLabelBag();

        // USER is always offered, so the combo is never empty; GROUP needs edit or admin rights,
        // ALL needs admin rights.
        String modelKey = TEXTMODULE_TYPE_PREFIX + "USER";
        labels.addElement(getOrCreateLabelModel(labelBag, modelKey));
        if (UserRights.hasEditRights(resultEditorModel.getUserRights()) ||
            UserRights.hasAdminRights(resultEditorModel.getUserRights())) {
            modelKey = TEXTMODULE_TYPE_PREFIX + "GROUP";
            labels.addElement(getOrCreateLabelModel(labelBag, modelKey));
        }
        if (UserRights.hasAdminRights(resultEditorModel.getUserRights())) {
            modelKey = TEXTMODULE_TYPE_PREFIX + "ALL";
            labels.addElement(getOrCreateLabelModel(labelBag, modelKey));
        }

        view.getCbType().setModel(new DefaultComboBoxModel(labels));
        if (view.getCbType().getItemCount() > 0) {
            // Selected before the listener is added, so this selection does not fill the list;
            // openTextModuleManager does that.
            view.getCbType().setSelectedIndex(0);
        }

        ManagerListener managerListener = new ManagerListener();
        view.getCbType().addItemListener(managerListener);
        view.getLiTextModules().addListSelectionListener(managerListener);

        view.getRootPane().setDefaultButton(view.getBtSave());
        // Escape anywhere in the window runs the Cancel button's action.
        view.getBtCancel().registerKeyboardAction(view.getBtCancel().getAction(),
                view.getBtCancel().getActionCommand(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Reuses an existing label model with the key and only creates and registers a new one if the
     * bag has none.
     */
    private LabelModel getOrCreateLabelModel(LabelBag labelBag, String modelKey)
            throws NoSuchElementException {
        LabelModel label = null;
        if (labelBag.containsLabelModel(modelKey)) {
            label = labelBag.getLabelModel(modelKey);
        } else {
            label = new LabelModel(modelKey);
            labelBag.addLabelModel(label);
        }
        return label;
    }

    /**
     * Refills the visible list with the modules whose type matches the selected combo entry. With
     * sort, they are ordered by file name through a TreeMap, where a repeated file name keeps only
     * the last module; without sort, they keep textModulesList order.
     */
    private void updateTextModules(boolean sort) {
        DefaultListModel listModel = new DefaultListModel();
        LabelModel selectedModel = (LabelModel)getView().getCbType().getSelectedItem();
        String selectedType = selectedModel.getModelKey().substring(TEXTMODULE_TYPE_PREFIX.length());
        List modulesList = getTextModulesList();
        if (sort) {
            TreeMap moduleMap = new TreeMap();
            for (int i = 0; i < modulesList.size(); i++) {
                TextModule textModule = (TextModule)modulesList.get(i);
                if (selectedType.equals(textModule.getType())) {
                    moduleMap.put(textModule.getFileName(), textModule);
                }
            }
            for (Iterator iter = moduleMap.values().iterator(); iter.hasNext();) {
                listModel.addElement(new TextModuleListItem((TextModule)iter.next()));
            }
        } else {
            for (int i = 0; i < modulesList.size(); i++) {
                TextModule textModule = (TextModule)modulesList.get(i);
                if (selectedType.equals(textModule.getType())) {
                    listModel.addElement(new TextModuleListItem(textModule));
                }
            }
        }
        view.getLiTextModules().setModel(listModel);
        moduleListChanged();
        view.getLiTextModules().requestFocus();
    }

    /**
     * Loads lazily with cached=false, so the provider reads its files again on each open instead
     * of reusing its cached list.
     */
    private List getTextModulesList() {
        if (textModulesList == null) {
            textModulesList = tmInterface.getTextModules(
                    resultEditorModel.getUserName(),
                    resultEditorModel.getUserGroupName(),
                    false
            );
        }
        return textModulesList;
    }

    /**
     * Nulling view makes getView build a new dialog next time; nulling the list forces a reload
     * from the provider.
     */
    private void disposeView() {
        if (view != null) {
            getView().setVisible(false);
            getView().dispose();
        }
        textModulesList = null;
        view = null;
    }


    private class SaveAction extends VisusAction {
        private static final long serialVersionUID = 2897306297385774381L;

        protected SaveAction() {
            super("cmdSave");
        }

        public void actionPerformed(ActionEvent e) {
            if (!hasChanges) {
                cmdSave();
            }
        }
    }

    private class CancelAction extends VisusAction {
        private static final long serialVersionUID = -7112130568537389144L;

        protected CancelAction() {
            super("cmdCancel");
        }

        public void actionPerformed(ActionEvent e) {
            cmdCancel();
        }
    }

    private class MoveUpAction extends VisusAction {
        private static final long serialVersionUID = 2257437636437489694L;

        protected MoveUpAction() {
            super("cmdMoveUp");
        }

        public void actionPerformed(ActionEvent e) {
            cmdMove(-1);
        }
    }

    private class MoveDownAction extends VisusAction {
        private static final long serialVersionUID = 7235652448937329246L;

        protected MoveDownAction() {
            super("cmdMoveDown");
        }

        public void actionPerformed(ActionEvent e) {
            cmdMove(+1);
        }
    }

    private class DeleteAction extends VisusAction {
        private static final long serialVersionUID = 2352888253165026538L;

        protected DeleteAction() {
            super("cmdDelete");
        }

        public void actionPerformed(ActionEvent e) {
            cmdDelete();
        }
    }

    private class SelectSortByNameAction extends VisusAction {
        private static final long serialVersionUID = -8490513699220628748L;

        public void actionPerformed(ActionEvent event) {
            super.actionPerformed(event);
        }

        protected SelectSortByNameAction() {
            super("chkSortByName");
        }
    }

    private class ManagerListener implements ItemListener, ListSelectionListener {
        public void itemStateChanged(ItemEvent e) {
            moduleTypeChanged(e);
        }
        public void valueChanged(ListSelectionEvent e) {
            moduleListChanged();
        }
    }


    /**
     * Wraps a module so the JList shows its module name while the commands can still get at the
     * TextModule.
     */
    private static class TextModuleListItem {
        private TextModule textModule = null;

        private TextModuleListItem(TextModule textModule) {
            this.textModule = textModule;
        }

        private TextModule getTextModule() {
            return textModule;
        }

        public String toString() {
            return textModule.getModuleName();
        }
    }
}
