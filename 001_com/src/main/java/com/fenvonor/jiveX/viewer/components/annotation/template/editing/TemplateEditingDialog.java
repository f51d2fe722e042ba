/*
 * Lets the user stage template creations, edits and removals in a modal three-tab dialog and
 * commit them with one save. Each tab's button validates its inputs, records the change on the
 * AnnotationChanges service through markAdded or toggleRemoved, and shows it in the editing and
 * removal combo boxes at once. The save button turns on with the first staged change. Save calls
 * the service's save and then reset, while cancel or closing the window calls only reset; both
 * clear every field. Each time the dialog is shown, the combo boxes are refilled from
 * getAnnotations and any initial text goes into the creation text area.
 */
package com.fenvonor.jiveX.viewer.components.annotation.template.editing;

import com.fenvonor.jiveX.client.session.SessionInfo;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.components.annotation.template.combo.TemplateComboBox;
import com.fenvonor.jiveX.viewer.components.annotation.template.dialog.TemplateWarningDialogs;
import com.fenvonor.jiveX.viewer.components.template.model.Template;
import com.fenvonor.jiveX.viewer.components.template.model.TemplateVisibility;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

/** This dialog allows the user to:
 * - create
 * - edit
 * - delete
 * templates of the connected template service.
 */
public class TemplateEditingDialog extends JDialog {

    /**
     * Width in columns of the three template text areas, which wrap lines and scroll vertically.
     */
    private static final int TEXT_AREA_COLUMNS = 35;
    /**
     * Width of every name area and also the length of the prototype name built in
     * createPrototypeTemplate, so name fields and combo boxes are sized from the same count of 15.
     */
    private static final int NAME_FIELD_COLUMNS = 15;
    /**
     * Prepended to log messages; the only message logged is the fallback in selectedVisibility.
     */
    private static final String LOG_PREFIX = "TemplateEditingDialog: ";

    /**
     * Obtained in the constructor from the view model's type id. These helpers are transient
     * because JDialog is serializable, which keeps them out of its serialized form.
     */
    private transient Logger logger;
    /**
     * Source of all labels, icons and tooltips, taken from the VB_JIVEX_RV registry.
     */
    private transient ResourceActionRegistry textResources;
    
    /**
     * Holds staged changes until save: markAdded and toggleRemoved record them, isNameTaken and
     * the isChanged family check them, getAnnotations lists the templates to show, and save and
     * reset end a session.
     */
    transient AnnotationChanges templateService;
    private transient TextAnnotationConfig viewModel;
    private transient SessionInfo sessionInfo;
    /**
     * Shows the warnings for missing input, an existing name and an unchanged edit; every rejected
     * action returns right after one of these without touching the service.
     */
    private transient TemplateWarningDialogs feedback;

    /**
     * Bound to Enter and Tab in a name area so those keys move focus to the paired text area
     * instead of being typed into the one-row field.
     */
    class MoveFocusAction extends AbstractAction {

        /**
         * Used as the key in both the input map and the action map; the same key in different text
         * areas causes no clash because each area has its own maps.
         */
        private String actionName = "MoveFocusForwardAction";
        private Component focusTarget;

        public MoveFocusAction(Component focusTarget) {
            this.focusTarget = Objects.requireNonNull(focusTarget);
        }

        public String getActionName() {
            return actionName;
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            focusTarget.requestFocusInWindow();
        }
    }

    /**
     * Set true by onSave and false by onCancel, so it reflects the most recent close; reading it
     * before any close gives false.
     */
    private boolean saved = false;

    // regular gui elements and their buttons
    transient Map<TemplateVisibility, JCheckBox> creationVisibility;
    /**
     * Creation tab controls. The creation visibility group starts with USER selected and returns
     * to it on every reset.
     */
    JButton createButton;
    JTextArea creationNameArea;
    JTextArea creationTextArea;

    /**
     * Editing tab controls; the fields stay disabled and empty until a template is picked in
     * editingTemplates.
     */
    JTextArea editingNameArea;
    JTextArea editingTextArea;
    JButton editButton;
    transient Map<TemplateVisibility, JCheckBox> editingVisibility;
    TemplateComboBox editingTemplates;

    /**
     * Removal tab controls; the name and text areas and the visibility boxes only display the
     * picked template, and only removeButton acts.
     */
    TemplateComboBox removalTemplates;
    JButton removeButton;
    JTextArea removalNameArea;
    JTextArea removalTextArea;
    transient Map<TemplateVisibility, JCheckBox> removalVisibility;

    /**
     * Save starts disabled and is enabled by enableSave after the first staged change; cancel is
     * always enabled.
     */
    JButton saveButton;
    JButton cancelButton;

    /**
     * Text put into the creation text area each time the dialog is shown; empty means the area
     * keeps its current content.
     */
    transient Optional<String> initialText = Optional.empty();

    public TemplateEditingDialog(AnnotationChanges templateService, TextAnnotationConfig viewModel, SessionInfo sessionInfo,
            Window parentWindow, TemplateWarningDialogs feedback) {
        super(parentWindow);
        this.textResources = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
        this.templateService = templateService;
        this.viewModel = viewModel;
        this.sessionInfo = sessionInfo;
        this.feedback = feedback;
        logger = LoggerFactory.getInstance(viewModel.getTypeId());
        // Must run after the assignments above, because building the tabs reads textResources and
        // viewModel.
        buildUi();
    }

    /** Informs the provider if the user has saved any modifications made in this dialog to the
     *  connected template service.
     * 
     * @return Returns true if changes have been saved. Returns false if nothing has been saved.
     *         This method always returns false as long as the user was not able to show the current dialog at least once.
     */
    public boolean isSaved() {
        return saved;
    }

    @Override
    public void setVisible(boolean visible) {
        // Showing reloads both combo boxes from the service and clears the edit and removal fields
        // before the dialog becomes visible; hiding goes straight to the superclass.
        if (visible) {
            reloadTemplates();
            // Applied after reloadTemplates, which leaves the creation fields alone, so the text
            // stays until the user changes it or the dialog is reset.
            if (initialText.isPresent()) {
                creationTextArea.setText(initialText.get());
            }
        }
        super.setVisible(visible);
    }

    public void setInitialText(String text) {
        // Null becomes an empty Optional, so a later show leaves the creation text as it is.
        initialText = Optional.ofNullable(text);
    }

    private void buildUi() {
        // Every nameComponent call made while building runs between this push and the pop at the
        // end of the method.
        NameStack.push("TextAnnotationTemplateEditingDialog");
        ComponentNames.nameComponent(this, "DialogWindow");

        // Modal, so a caller of setVisible(true) waits until the dialog is hidden and can then
        // read isSaved.
        setModalityType(DEFAULT_MODALITY_TYPE);
        setLayout(new CezanneMigLayout("fill"));

        // Closing through the window frame counts as cancel: staged changes are reset and saved
        // becomes false.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                onCancel();
                super.windowClosing(e);
            }

        });

        Component creationEditingOrRemovalTabs = createTabbedPane();
        // The glue row separates the tabs from the save and cancel row that createButtons adds
        // next.
        add(creationEditingOrRemovalTabs, "wrap");
        add(Box.createHorizontalGlue(), "wrap");
        createButtons();
        // Runs after both tabs exist because it may hide the ALL boxes of the creation and editing
        // groups.
        updateVisibilityOptions();
        NameStack.popName();
    }

    private Component createTabbedPane() {
        
        JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        ComponentNames.nameComponent(tabbedPane, "TabbedPane");
        
        // CREATION TAB
        Component createTemplatePanel = createCreationPanel();
        // Tabs carry only an icon and a tooltip; their titles are empty strings.
        tabbedPane.addTab("", 
                textResources.getResourceManager().getIcon("TEXT_ANNOTATION_TEMPLATE_CREATION_TAB"),
                createTemplatePanel,
                textResources.getResourceManager().getTooltip("TEXT_ANNOTATION_TEMPLATE_CREATION_TAB"));

        // EDITING TAB
        Component editTemplatePanel = createEditingPanel();
        tabbedPane.addTab("", 
                textResources.getResourceManager().getIcon("TEXT_ANNOTATION_TEMPLATE_EDITING_TAB"),
                editTemplatePanel, 
                textResources.getResourceManager().getTooltip("TEXT_ANNOTATION_TEMPLATE_EDITING_TAB") );
        
        // REMOVAL TAB
        Component removeTemplatePanel = createRemovalPanel();
        tabbedPane.addTab("",
                textResources.getResourceManager().getIcon("TEXT_ANNOTATION_TEMPLATE_DELETE_TAB"),
                removeTemplatePanel,
                textResources.getResourceManager().getTooltip("TEXT_ANNOTATION_TEMPLATE_DELETE_TAB"));
        return tabbedPane;
    }

    private Component createCreationPanel() {


        JPanel createPanel = new JPanel(new CezanneMigLayout());


        // Header text is wrapped in HTML bold tags, which JLabel renders as formatted text.
        JLabel creationHeader = new JLabel("<html><b>" + textResources.getText("TEXT_ANNOTATION_CREATE_TEMPLATE_HEADER") + "</b></html>");
        ComponentNames.nameComponent(creationHeader, "CreationHeader");
        
        creationVisibility = createVisibilityBoxes();
        // USER is the preselected default for new templates; the button group allows at most one
        // box selected at a time.
        creationVisibility.get(TemplateVisibility.USER).setSelected(true);

        JLabel creationNameHeader = new JLabel(textResources.getText("TEXT_ANNOTATION_TEMPLATE_NAME_HEADER"));
        creationNameArea = new JTextArea(1, NAME_FIELD_COLUMNS);
        ComponentNames.nameComponent(creationNameArea, "CreationNameTextField");
        
        // Neither scroll bar is shown for the one-row name area.
        final int scrollbarVert = ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER;
        final int scrollbarHori = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER;
        JScrollPane creationNameAreaScrolls = new JScrollPane(creationNameArea, scrollbarVert, scrollbarHori);

        JLabel creationTextHeader = new JLabel(textResources.getText("TEXT_ANNOTATION_TEMPLATE_TEXT_HEADER"));
        // Two visible rows with line wrap and an always-present vertical scroll bar, so long text
        // grows downward and never sideways.
        creationTextArea = new JTextArea(2, TEXT_AREA_COLUMNS);
        ComponentNames.nameComponent(creationTextArea, "CreationTextTextarea");
        creationTextArea.setLineWrap(true);
        JScrollPane creationTextAreaScrolls = new JScrollPane(creationTextArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, scrollbarHori);


        // Enter and Tab in the name area move focus to the text area; the text area keeps the
        // default handling of both keys.
        bindTabKeys(creationNameArea, creationTextArea);

        
        createButton = new JButton(textResources.getText("TEXT_ANNOTATION_CREATE_TEMPLATE_BUTTON_TEXT"));
        // Reads the fields at click time, so what createTemplate validates is whatever the user
        // has typed by then.
        createButton.addActionListener((action) -> {
            createTemplate(
                    creationNameArea.getText(),
                    creationTextArea.getText(),
                    selectedVisibility(creationVisibility));
        });
        ComponentNames.nameComponent(createButton, "CreationButton");


        createPanel.add(creationHeader, "wrap");
        // skip 1 leaves the first column empty so the three boxes share the second column above
        // the text header; the other tabs put their combo box in that first cell instead.
        createPanel.add(creationVisibility.get(TemplateVisibility.USER), "skip 1, split 3");
        createPanel.add(creationVisibility.get(TemplateVisibility.GROUP));
        createPanel.add(creationVisibility.get(TemplateVisibility.ALL), "wrap");

        createPanel.add(creationNameHeader);
        createPanel.add(creationTextHeader, "wrap");

        createPanel.add(creationNameAreaScrolls, "aligny center");
        createPanel.add(creationTextAreaScrolls);
        createPanel.add(createButton, "sizegroup  button, alignx right, aligny center, wrap");
        return createPanel;
    }

    private Component createEditingPanel() {
        
        JPanel editPanel = new JPanel(new CezanneMigLayout());
        
        
        JLabel editHeader = new JLabel("<html><b>" + textResources.getText("TEXT_ANNOTATION_EDIT_TEMPLATE_HEADER") + "</b></html>");
        ComponentNames.nameComponent(editHeader, "EditingHeader");
        
        // Created with no box selected; fillEditingFields selects the one matching the picked
        // template.
        editingVisibility = createVisibilityBoxes();
        
        JLabel templateNameHeader = new JLabel(textResources.getText("TEXT_ANNOTATION_TEMPLATE_NAME_HEADER"));
        editingNameArea = new JTextArea(1, NAME_FIELD_COLUMNS);
        ComponentNames.nameComponent(editingNameArea, "EditingNameTextField");
        
        final int scrollbarVert = ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER;
        final int scrollbarHori = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER;
        JScrollPane templateNameAreaScrolls = new JScrollPane(editingNameArea, scrollbarVert, scrollbarHori);

        JLabel templateTextHeader = new JLabel(textResources.getText("TEXT_ANNOTATION_TEMPLATE_TEXT_HEADER"));
        editingTextArea = new JTextArea(2, TEXT_AREA_COLUMNS);
        ComponentNames.nameComponent(editingTextArea, "EditingTextTextarea");
        editingTextArea.setLineWrap(true);
        JScrollPane templateTextAreaScrolls = new JScrollPane(editingTextArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, scrollbarHori);

        bindTabKeys(editingNameArea, editingTextArea);

        editButton = new JButton(textResources.getText("TEXT_ANNOTATION_EDIT_TEMPLATE_BUTTON_TEXT"));
        editButton.addActionListener((action) -> {
            // With no selection the cast yields null, which updateTemplate rejects with the
            // missing-parameter warning.
            updateTemplate(
                    (Template) editingTemplates.getSelectedItem(),
                    editingNameArea.getText(),
                    editingTextArea.getText(),
                    selectedVisibility(editingVisibility));
        });
        ComponentNames.nameComponent(editButton, "EditingButton");


        // Must run after the visibility boxes, both areas and editButton exist, since it touches
        // each of them; the tab starts disabled and empty.
        setEditingEnabled(false);

        // Starts empty; reloadTemplates fills it whenever the dialog is shown.
        editingTemplates = new TemplateComboBox(new Template[0], viewModel.getSelectionLabel());
        ComponentNames.nameComponent(editingTemplates, "EditingTemplateDropDownBox");
        editingTemplates.setEditable(false);
        // The prototype makes the combo box size its cells from one fixed value rather than from
        // the list contents, so its width doesn't follow the templates added or removed.
        editingTemplates.setPrototypeDisplayValue(createPrototypeTemplate());
        editingTemplates.addItemListener((ItemEvent event) -> {
            // Only selection events refill the fields; the deselection fired by
            // setSelectedIndex(-1) is ignored and the reset methods clear the fields instead.
            if (event.getStateChange() == ItemEvent.SELECTED) {
                fillEditingFields((Template) editingTemplates.getSelectedItem());
            }
        });

        editPanel.add(editHeader, "wrap");
        editPanel.add(editingTemplates, "growx");
        editPanel.add(editingVisibility.get(TemplateVisibility.USER), "split 3");
        editPanel.add(editingVisibility.get(TemplateVisibility.GROUP));
        editPanel.add(editingVisibility.get(TemplateVisibility.ALL), "wrap");

        editPanel.add(templateNameHeader);
        editPanel.add(templateTextHeader, "wrap");

        editPanel.add(templateNameAreaScrolls, "aligny center");
        editPanel.add(templateTextAreaScrolls);
        editPanel.add(editButton, "sizegroup  button, alignx right, aligny center, wrap");
        return editPanel;

    }

    /**
     * Switches the whole editing tab on or off and always clears both areas, so a caller that
     * fills them must do so after enabling, as fillEditingFields does.
     */
    private void setEditingEnabled(boolean enable) {
        editingVisibility.values().forEach((box) -> {
            box.setEnabled(enable);
        });
        editingNameArea.setEditable(enable);
        editingNameArea.setText("");
        editingTextArea.setEditable(enable);
        editingTextArea.setText("");
        editButton.setEnabled(enable);
    }

    private Component createRemovalPanel() {
        JPanel removalPanel = new JPanel(new CezanneMigLayout());

        JLabel removalHeader = new JLabel("<html><b>" + textResources.getText("TEXT_ANNOTATION_REMOVE_TEMPLATE_HEADER") + "</b></html>");
        ComponentNames.nameComponent(removalHeader, "RemovalHeader");


        removalVisibility = createVisibilityBoxes();
        // Disabled for good; these boxes only show the picked template's visibility.
        removalVisibility.values().forEach((box) -> box.setEnabled(false));

        JLabel removalNameHeader = new JLabel(textResources.getText("TEXT_ANNOTATION_TEMPLATE_NAME_HEADER"));
        removalNameArea = new JTextArea(1, NAME_FIELD_COLUMNS);
        ComponentNames.nameComponent(removalNameArea, "RemovalTemplateNameTextField");
        // Not focusable, so the user can't type into the removal areas; they only display the
        // picked template.
        removalNameArea.setFocusable(false);
        
        final int scrollbarVert = ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER;
        final int scrollbarHori = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER;
        JScrollPane removalNameAreaScrolls = new JScrollPane(removalNameArea, scrollbarVert, scrollbarHori);

        JLabel removalTextHeader = new JLabel(textResources.getText("TEXT_ANNOTATION_TEMPLATE_TEXT_HEADER"));
        removalTextArea = new JTextArea(2, TEXT_AREA_COLUMNS);
        ComponentNames.nameComponent(removalTextArea, "RemovalTemplateTextTextarea");
        removalTextArea.setFocusable(false);
        JScrollPane removalTextAreaScrolls = new JScrollPane(removalTextArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, scrollbarHori);

        removeButton = new JButton(textResources.getText("TEXT_ANNOTATION_REMOVE_TEMPLATE_BUTTON_TEXT"));
        removeButton.addActionListener((action) -> {
            Template template = (Template) removalTemplates.getSelectedItem();
            removeTemplate(template);
        });
        // Stays disabled until fillRemovalFields runs for a picked template, so the click handler
        // passes a selected item.
        removeButton.setEnabled(false);
        ComponentNames.nameComponent(removeButton, "RemovalButton");

        removalTemplates = new TemplateComboBox(new Template[0],
                viewModel.getSelectionLabel());
        removalTemplates.setEditable(false);
        removalTemplates.setPrototypeDisplayValue(createPrototypeTemplate());
        ComponentNames.nameComponent(removalTemplates, "RemovalTemplateDropDownBox");
        removalTemplates.addItemListener((ItemEvent event) -> {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                fillRemovalFields((Template) removalTemplates.getSelectedItem());
            }
        });

        removalPanel.add(removalHeader, "wrap");
        removalPanel.add(removalTemplates, "growx");
        removalPanel.add(removalVisibility.get(TemplateVisibility.USER), "split 3");
        removalPanel.add(removalVisibility.get(TemplateVisibility.GROUP));
        removalPanel.add(removalVisibility.get(TemplateVisibility.ALL), "wrap");
        removalPanel.add(removalNameHeader);
        removalPanel.add(removalTextHeader, "wrap");
        removalPanel.add(removalNameAreaScrolls, "aligny center");
        removalPanel.add(removalTextAreaScrolls);
        removalPanel.add(removeButton, "sizegroup  button, alignx right, aligny center, span, wrap");
        return removalPanel;
    }

    private void createButtons() {
        saveButton = new JButton(textResources.getResourceManager().getIcon("TEXT_ANNOTATION_SAVE_BUTTON"));
        saveButton.setToolTipText(textResources.getResourceManager().getTooltip("TEXT_ANNOTATION_SAVE_BUTTON"));
        // onSave commits and clears state before the dialog hides, so a modal caller that resumes
        // sees isSaved return true.
        saveButton.addActionListener((ActionEvent e) -> {
            onSave();
            setVisible(false);
        });
        saveButton.setEnabled(false);
        ComponentNames.nameComponent(saveButton, "OkButton");

        cancelButton = new JButton(textResources.getResourceManager().getIcon("TEXT_ANNOTATION_CANCEL_BUTTON"));
        cancelButton.setToolTipText(textResources.getResourceManager().getTooltip("TEXT_ANNOTATION_CANCEL_BUTTON"));
        cancelButton.addActionListener((ActionEvent e) -> {
            onCancel();
            setVisible(false);
        });
        ComponentNames.nameComponent(cancelButton, "CancelButton");

        // split 2 and span put save and cancel together, centered in one row across the dialog's
        // width.
        add(saveButton, "split 2, span, alignx center, sizegroup button");
        add(cancelButton, "sizegroup button, wrap");
    }

    /**
     * Builds a placeholder with 15 'X' characters as both name and text and CONFIGURATION_VALUE
     * visibility; it only sizes the combo boxes and is never added to their lists.
     */
    private Template createPrototypeTemplate() {
        StringBuilder prototypeName = new StringBuilder();
        final int stripLength = NAME_FIELD_COLUMNS;
        for (int i = 0; i < stripLength; i++) {
            prototypeName.append('X');
        }
        String prototypeString = prototypeName.toString();
        return new Template(prototypeString, prototypeString, TemplateVisibility.CONFIGURATION_VALUE,
                "prototypeDisplayValue", "prototypeDisplayValue");
    }

    /**
     * Binds keys only on the given area; the focus target gets no new bindings.
     */
    private void bindTabKeys(JTextArea textArea, Component nextFocusComponent) {
        MoveFocusAction moveForwardAction = new MoveFocusAction(nextFocusComponent);
        String actionName = moveForwardAction.getActionName();
        // The no-argument input map is the WHEN_FOCUSED one, so these bindings apply only while
        // this area has focus.
        textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), actionName);
        textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), actionName);
        textArea.getActionMap().put(actionName, moveForwardAction);
    }
    
    /**
     * Each call makes a new ButtonGroup, so the three tabs choose independently; the EnumMap
     * iterates the boxes in the enum's declaration order.
     */
    private Map<TemplateVisibility, JCheckBox> createVisibilityBoxes() {
        ButtonGroup exclusiveButtons = new ButtonGroup();
        Map<TemplateVisibility, JCheckBox> boxes = new EnumMap<>(TemplateVisibility.class);
        JCheckBox userbox = new JCheckBox(textResources.getText("TEXT_ANNOTATION_TEMPLATE_VISIBILITY_USER"));
        exclusiveButtons.add(userbox);
        boxes.put(TemplateVisibility.USER, userbox);
        JCheckBox groupbox = new JCheckBox(textResources.getText("TEXT_ANNOTATION_TEMPLATE_VISIBILITY_GROUP"));
        exclusiveButtons.add(groupbox);
        boxes.put(TemplateVisibility.GROUP, groupbox);
        JCheckBox allbox = new JCheckBox(textResources.getText("TEXT_ANNOTATION_TEMPLATE_VISIBILITY_ALL"));
        exclusiveButtons.add(allbox);
        boxes.put(TemplateVisibility.ALL, allbox);
        return boxes;
    }

    /**
     * Returns the key of the first selected box in map order, and the button group allows at most
     * one. With none selected, as in the editing tab before a template sets one, it logs an error
     * and falls back to USER.
     */
    private TemplateVisibility selectedVisibility(Map<TemplateVisibility, JCheckBox> boxes) {
        Optional<TemplateVisibility> selected = boxes.entrySet().stream()
        .filter((entry) -> {
            return entry.getValue().isSelected();
        })
        .map((entry) -> {
            return entry.getKey();
        })
        .findFirst();
        if (selected.isPresent()) {
            return selected.get();
        } else {
            logger.error(LOG_PREFIX 
                    + "Template visibility determination failed. Default visibility user will be applied");
            return TemplateVisibility.USER;
        }
    }

    /**
     * setEditingEnabled(true) clears the areas first, so they are filled after it.
     */
    private void fillEditingFields(Template template) {
        setEditingEnabled(true);
        editingNameArea.setText(template.getName());
        editingTextArea.setText(template.getText());
        // Selecting the matching box deselects the previous one through the tab's button group.
        editingVisibility.get(template.getVisibility()).setSelected(true);
    }

    /**
     * Leaves editability unchanged; it only fills the read-only view and enables removal.
     */
    private void fillRemovalFields(Template template) {
        removalNameArea.setText(template.getName());
        removalTextArea.setText(template.getText());
        removalVisibility.get(template.getVisibility()).setSelected(true);
        removeButton.setEnabled(true);
    }

    private void createTemplate(String name, String text, TemplateVisibility visibility) {
        // A whitespace-only name or text fails, for example a name of three spaces, and nothing is
        // staged.
        if(!isValidInput(name, text, visibility)) {
            feedback.showMissingParameterWarning();
            return;
        }
        // Name and text are stored trimmed; the session content and token come from the current
        // SessionInfo.
        Template template = new Template(name.trim(), text.trim(),
                visibility, sessionInfo.getContent(), sessionInfo.getSessionToken());
        // isNameTaken is the duplicate test here; a match shows the already-exists warning and adds
        // nothing.
        if(templateService.isNameTaken(template)) {
            feedback.showAlreadyExistsWarning();
            return;
        }
        // The new template appears in both combo boxes at once, before any save.
        addTemplate(template);
        // Only name and text are cleared; the visibility choice stays for the next creation.
        creationNameArea.setText("");
        creationTextArea.setText("");
        enableSave();
    }

    private void updateTemplate(Template template, String name, String text, TemplateVisibility visibility) {
        // A null template covers a click with nothing selected.
        if(!isValidInput(name, text, visibility) || template == null) {
            feedback.showMissingParameterWarning();
            return;
        }
        // The replacement is built like a new template, from trimmed values and the current
        // session data.
        Template newVersion = new Template(name.trim(), text.trim(), visibility,
            sessionInfo.getContent(), sessionInfo.getSessionToken());
        // isChanged compares the picked template with the replacement; an edit that leaves
        // everything equal stops here with a warning.
        if(!templateService.isChanged(template, newVersion)) {
            feedback.showNotChangedWarning();
            return;
        }
        // The taken-name test runs only when name or visibility differ; an edit that changes only
        // the text skips it and goes straight to replacement.
        if((templateService.isNameChanged(template, newVersion)
                || templateService.isVisibilityChanged(template, newVersion))
                && templateService.isNameTaken(newVersion)) {
            feedback.showAlreadyExistsWarning();
            return;
        }
        // An edit is staged as a removal of the old template followed by an addition of the new
        // one, so both combo boxes lose the old entry and gain the new.
        removeFromService(template);
        addTemplate(newVersion);
        // Clearing the selection and disabling the tab keeps the user off the replaced template,
        // which is no longer in the lists.
        editingTemplates.setSelectedIndex(-1);
        setEditingEnabled(false);
        enableSave();
    }

    private void removeTemplate(Template template) {
        // Removal goes through toggleRemoved just as edits do, then the read-only view is cleared
        // and the button waits for another pick.
        removeFromService(template);
        removalNameArea.setText("");
        removalTextArea.setText("");
        removalTemplates.setSelectedIndex(-1);
        removeButton.setEnabled(false);
        enableSave();
    }

    /**
     * Stages the addition on the service and shows it in both combo boxes, keeping the lists in
     * step with the staged state.
     */
    private void addTemplate(Template template) {
        templateService.markAdded(template);
        addToLists(template);
    }

    private void removeFromService(Template template) {
        // toggleRemoved is the only removal call on the service, used by both remove and edit.
        templateService.toggleRemoved(template);
        removeFromLists(template);
    }

    private void addToLists(Template template) {
        editingTemplates.addItem(template);
        removalTemplates.addItem(template);
    }

    private void removeFromLists(Template template) {
        editingTemplates.removeItem(template);
        removalTemplates.removeItem(template);
    }

    /**
     * All three values must be non-null, and name and text must each hold a non-blank character;
     * the trimming here serves only the check.
     */
    private boolean isValidInput(String name, String text, TemplateVisibility visibility) {
        return (name != null && !name.trim().isEmpty())
                && (text != null && !text.trim().isEmpty())
                && (visibility != null);
    }

    /**
     * When the view model allows deleting templates every option stays; otherwise the ALL box of
     * the creation and editing tabs is hidden.
     */
    void updateVisibilityOptions() {
        if (viewModel.canDeleteTemplates()) {
            return;
        }
        hideAllVisibility();
    }

    private void hideAllVisibility() {
        creationVisibility.get(TemplateVisibility.ALL).setVisible(false);
        editingVisibility.get(TemplateVisibility.ALL).setVisible(false);
    }

    private void enableSave() {
        // Enabling goes one way here; only resetDialog disables the button again.
        if (!saveButton.isEnabled()) {
            saveButton.setEnabled(true);
        }
    }

    void reloadTemplates() {
        // Both combo boxes are rebuilt from one array in the same order, replacing whatever they
        // held.
        Template[] templates = templateService.getAnnotations();
        editingTemplates.removeAllItems();
        removalTemplates.removeAllItems();
        Arrays.stream(templates).forEach((template) -> {
            editingTemplates.addItem(template);
            removalTemplates.addItem(template);
        });
        // Clearing the selection and resetting both tabs after the refill leaves them empty and
        // disabled whatever the refill selected.
        editingTemplates.setSelectedIndex(-1);
        removalTemplates.setSelectedIndex(-1);
        resetEditingFields();
        resetRemovalFields();
    }

    /**
     * Discards every staged change through the service's reset and clears all tabs.
     */
    private void onCancel() {
        saved = false;
        resetDialog();
    }

    private void onSave() {
        // save commits the staged changes; resetDialog then still calls reset, the same step
        // cancel uses.
        saved = true;
        templateService.save();
        resetDialog();
    }

    /**
     * Shared end of save and cancel: resets the service, restores every tab to its starting state
     * and disables save.
     */
    private void resetDialog() {    
        templateService.reset();
        resetCreationFields();
        resetEditingFields();
        resetRemovalFields();        
        saveButton.setEnabled(false);
    }

    private void resetCreationFields() {
        // Restores USER as the default visibility for the next creation.
        creationVisibility.get(TemplateVisibility.USER).setSelected(true);
        creationNameArea.setText("");
        creationTextArea.setText("");
    }

    /**
     * Enables briefly, clears the selection and areas, and ends disabled, the same state
     * createEditingPanel starts in.
     */
    private void resetEditingFields() {
        setEditingEnabled(true);
        editingTemplates.setSelectedIndex(-1);
        editingNameArea.setText("");
        editingTextArea.setText("");
        setEditingEnabled(false);
    }
    
    private void resetRemovalFields() {
        // Restores the removal tab's controls to enabled, with the areas empty and not focusable,
        // nothing selected and the remove button off.
        removalTemplates.setEnabled(true);
        removalTemplates.setSelectedIndex(-1);
        removalNameArea.setEnabled(true);
        removalNameArea.setText("");
        removalNameArea.setFocusable(false);
        removalTextArea.setEnabled(true);
        removalTextArea.setText("");
        removalTextArea.setFocusable(false);
        removeButton.setEnabled(false);
    }

}
