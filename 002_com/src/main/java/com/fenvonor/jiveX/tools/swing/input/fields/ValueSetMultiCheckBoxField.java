/*
 * Multi-choice query input shown as a button that opens an undecorated, non-modal, always-on-top
 * dialog holding a scrollable column of check boxes: one for each concept of a value set, plus a
 * "not set" box for each concept list used. init only reads the no-selection text, and initialize
 * builds the helper, button, dialog, panels and listener list that setValueSet, sortBoxes and
 * itemStateChanged rely on, so initialize must run before them. The dialog hides when it loses
 * focus or when Escape is pressed, and either way stores the time in closeTimestamp. Every check
 * box toggle refreshes the button text through MultiCheckBoxFieldHelper, and getSQLValue and
 * getSelectedCE collect the CEs of checked boxes through the box-to-concept map.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.general.data.svs.model.CE;
import com.fenvonor.jiveX.general.data.svs.model.ConceptListType;
import com.fenvonor.jiveX.general.data.svs.model.DescribedValueSet;
import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedListener;
import com.fenvonor.tools.swing.views.VisusButton;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

public class ValueSetMultiCheckBoxField extends AbstractValueSetField implements ItemListener, MultiCheckboxInterface {

    private static final long serialVersionUID = 8631898490472328655L;
    private JButton button;
    private VisusJDialog selectionDialog;
    private JPanel mainPanel;

    /**
     * Milliseconds since the epoch at which the dialog was last hidden, or 0 if it has never been
     * hidden; getDialogCloseTimestamp exposes it.
     */
    private long closeTimestamp = 0L;

    /**
     * the panel of check boxes
     */
    private JPanel listPanel;
    /**
     * holds the listPanel
     */
    private JScrollPane jScrollPane;
    /**
     * list of checkboxes that are shown when the list of selectable options is opened
     */
    private final List<JCheckBox> checkBoxes = new ArrayList<>();
    /**
     * maps the data from the checkboxes to the CE elements
     */
    private transient Map<JCheckBox, CE> checkBoxConceptMap = new HashMap<>();
    private MultiCheckBoxFieldHelper multiCheckBoxHelper;
    private boolean initialized;
    /**
     * init replaces this default with the MULTICHOICE_ALL resource string before initialize passes
     * it to the helper.
     */
    private String noSelectionText = "all";
    /**
     * the item listeners used
     */
    private transient List<ItemListener> checkBoxItemListeners;
    /**
     * the last key listener used
     */
    private transient KeyListener listener;

    public ValueSetMultiCheckBoxField(boolean notEqualEnabled, Logger logger, ResourceInterface ri) {
        super(notEqualEnabled, logger, ri);
    }

    @Override
    protected void init(boolean notEqualEnabled) {
        this.noSelectionText = ri.getResourceString("MULTICHOICE_ALL");
    }

    public void initialize() {

        this.setLayout(new CezanneFlowLayout(FlowLayout.LEFT, 0, 0));

        // The helper must exist before createButton, which reads the helper's open-panel action.
        this.multiCheckBoxHelper = new MultiCheckBoxFieldHelper(noSelectionText, this);

        this.button = createButton();
        GuiTestID.setComponentID(button, "multiSelection");
        this.button.setMargin(new Insets(0, 3, 0, 3));

        // Sets the initial button text from the current, still empty, check box state.
        this.multiCheckBoxHelper.updateButtonText(false);

        this.selectionDialog = createDialog();
        this.selectionDialog.setUndecorated(true);
        this.selectionDialog.setVisibleInTaskbar(false);
        this.selectionDialog.setModal(false);
        setDialogAlwaysOnTop();
        this.selectionDialog.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        GuiTestID.setComponentID(this.selectionDialog, "selectionDialog");

        this.mainPanel = createMainPanel();

        // Escape, pressed while any component inside mainPanel has focus, hides the dialog just as
        // losing focus does.
        this.mainPanel.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectionDialog.setVisible(false);
                closeTimestamp = System.currentTimeMillis();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        this.selectionDialog.getContentPane().add(this.mainPanel);

        // listPanel must exist before createScrollPane, which wraps this.listPanel as its view.
        this.listPanel = createListPanel();
        this.listPanel.setLayout(new CezanneBoxLayout(this.listPanel, BoxLayout.Y_AXIS));

        this.jScrollPane = createScrollPane();
        // The scroll pane prefers 150 by 200 pixels, and each scroll step moves 15 pixels.
        this.jScrollPane.setPreferredSize(new Dimension(150, 200));
        this.jScrollPane.getVerticalScrollBar().setUnitIncrement(15);
        this.mainPanel.add(this.jScrollPane, BorderLayout.CENTER);
        this.mainPanel.setMinimumSize(new Dimension(100, 2000));

        // Packs only after the content is added, so the dialog is sized to the scroll pane.
        this.selectionDialog.pack();

        this.selectionDialog.addWindowFocusListener(new WindowFocusListener() {

            @Override
            public void windowLostFocus(WindowEvent e) {
                // Clicking anywhere outside the dialog takes away its focus and so closes it.
                selectionDialog.setVisible(false);
                closeTimestamp = System.currentTimeMillis();
            }

            @Override
            public void windowGainedFocus(WindowEvent e) {

            }
        });

        this.add(button);

        ToolTipManager.sharedInstance().registerComponent(this.button);

        // The field itself is the first item listener, so every box created later updates the
        // button text. Listeners added through addCheckBoxItemListener reach only boxes created
        // after they are added.
        this.checkBoxItemListeners = new ArrayList<>();
        this.checkBoxItemListeners.add(this);
        this.initialized = true;
    }

    /**
     * These package-private factories build the parts used by initialize and can be overridden
     * within the package.
     */
    VisusButton createButton() {
        return new VisusButton(this.multiCheckBoxHelper.getOpenPanelAction());
    }

    VisusJDialog createDialog() {
        return new VisusJDialog();
    }

    void setDialogAlwaysOnTop() {
        this.selectionDialog.setAlwaysOnTop(true);
    }

    JPanel createMainPanel() {
        return new JPanel(new CezanneBorderLayout(5, 5));
    }

    JPanel createListPanel() {
        return new JPanel();
    }

    JScrollPane createScrollPane() {
        return new JScrollPane(this.listPanel);
    }

    @Override
    protected JComponent getMainGUIComponent() {
        return this.button;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Runs on both checking and unchecking, so the button text follows every toggle.
        this.multiCheckBoxHelper.updateButtonText(false);
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public SQLValueField getSQLValue() {

        // HashMap iteration order decides the order of the list, not the order shown in the panel.
        List<Object> ceList = new ArrayList<>();
        for (JCheckBox check : this.checkBoxConceptMap.keySet()) {
            if (check.isSelected()) {
                ceList.add(this.checkBoxConceptMap.get(check));
            }
        }

        if (this.replaceHandler != null) {
            // The handler receives the checked CEs with null attributes and auto-wildcard off;
            // without a handler the result is null.
            return this.replaceHandler.getSQLValue(ceList, null, false);
        }
        return null;
    }

    public List<CE> getSelectedCE() {
        List<CE> selectedCEs = new ArrayList<>();
        for (JCheckBox checkBox : checkBoxConceptMap.keySet()) {
            if (checkBox.isSelected()) {
                selectedCEs.add(checkBoxConceptMap.get(checkBox));
            }
        }

        return selectedCEs;
    }

    @Override
    public boolean checkValue() {
        return true;
    }

    @Override
    public boolean hasValue() {
        for (JCheckBox check : this.checkBoxConceptMap.keySet()) {
            if (check.isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        // Each uncheck fires the box's item listeners, so the button text is refreshed box by box.
        for (JCheckBox box : this.checkBoxes) {
            box.setSelected(false);
        }
    }

    @Override
    public int getNumberOfValues() {
        return 1;
    }

    @Override
    public Object getValueAt(int index) throws IndexOutOfBoundsException {
        return null;
    }

    @Override
    public void setValueAt(int index, Object value) throws IndexOutOfBoundsException, IllegalArgumentException {
    }

    @Override
    public void addInputFieldValueChangedListener(InputFieldValueChangedListener l) {
    }

    @Override
    public void removeInputFieldValueChangedListener(InputFieldValueChangedListener l) {
    }

    @Override
    public boolean isResetEnabled() {
        // Always true, since setResetEnabled stores nothing.
        return true;
    }

    @Override
    public void setResetEnabled(boolean resetEnabled) {
    }

    @Override
    public void setAutoWildcard(boolean enabled) {
    }

    @Override
    public boolean isAutoWildcard() {
        return false;
    }

    @Override
    public void allowUserInput(boolean enabled) {
    }

    @Override
    public void setGuiTestName(String guiTestName) {

    }

    @Override
    public long getDialogCloseTimestamp() {
        return closeTimestamp;
    }

    @Override
    public VisusJDialog getSelectionDialog() {
        return selectionDialog;
    }

    @Override
    public JButton getSelectionButton() {
        return button;
    }

    @Override
    public List<JCheckBox> getCheckBoxes() {
        return checkBoxes;
    }

    public Map<JCheckBox, CE> getCheckBoxConceptMap() {
        return checkBoxConceptMap;
    }

    @Override
    public JPanel getCheckBoxPanel() {
        return listPanel;
    }

    /**
     * Rebuilds the panel with the "not set" boxes first and the rest in the helper's comparator
     * order.
     */
    @Override
    public void sortBoxes() {
        listPanel.removeAll();
        List<JCheckBox> emptyBoxes = new ArrayList<>();
        Vector<JCheckBox> newOrder = new Vector<>(this.checkBoxes.size());
        for (JCheckBox box : this.checkBoxes) {
            // Compares the exact label text, so a concept whose display name equals the "not set"
            // label is also placed first.
            if (box.getText().equals(getValueNotSetLabel())) {
                emptyBoxes.add(box);
            } else {
                newOrder.add(box);
            }
        }

        for (JCheckBox emptyBox : emptyBoxes) {
            listPanel.add(emptyBox);
        }
        //sort newOrder
        Collections.sort(newOrder, multiCheckBoxHelper.getMultiCheckBoxComparator());
        for (JCheckBox jCheckBox : newOrder) {
            listPanel.add(jCheckBox);
        }
    }

    @Override
    public void addKeyListener(KeyListener listener) {
        // Only the last listener is kept, so that addKeyListenerLate can attach it to boxes
        // created later; super still registers it on the field itself.
        this.listener = listener;
        super.addKeyListener(listener);
    }


    public JScrollPane getScrollPane() {
        return jScrollPane;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void addCheckBoxItemListener(ItemListener itemListener) {
        this.checkBoxItemListeners.add(itemListener);
    }

    List<ItemListener> getCheckBoxItemListeners() {
        return this.checkBoxItemListeners;
    }

    /**
     * Create the CheckBoxes contained in the MultiCheckBox and adds the name of the checkbox as tooltip. The method
     * clears all CheckBoxes and mapping
     */
    public void setValueSet(DescribedValueSet valueSet) {
        // Clears the boxes, the panel and the map together, so that the three stay in step.
        this.getCheckBoxes().clear();
        this.getCheckBoxPanel().removeAll();
        this.getCheckBoxConceptMap().clear();
        try {
            // The value set's display name stays on NameStack while the boxes are created and is
            // popped in finally, even if an exception is thrown.
            NameStack.push(valueSet.getDisplayName());
            boolean hasLocaleLanguage = hasLanguageMatchingClient(valueSet);
            // Uses the client language if some concept list's locale equals the client locale,
            // otherwise the value set language; e.g. a client "de" with lists "en" and "de" picks
            // "de".
            String lang = hasLocaleLanguage ? getClientLang() : getValueSetLang();
            for (ConceptListType listType : valueSet.getConceptList()) {
                // Lists are then matched by exact string equality, and each matching list adds its
                // own concepts plus its own "not set" box.
                if (listType.getLang().equals(lang)) {
                    this.addNewCheckBoxes(listType);
                }
            }
        } finally {
            NameStack.popName();
        }
        this.sortBoxes();
        this.addKeyListenerLate();
    }

    private boolean hasLanguageMatchingClient(DescribedValueSet valueSet) {
        Locale locale = new Locale(getClientLang());
        return valueSet.getConceptList().stream()
                .anyMatch(clt -> locale.equals(new Locale(clt.getLang())));
    }

    private void addNewCheckBoxes(ConceptListType listType) {
        // Works on a copy, so appending the "not set" CE leaves the concept list itself unchanged.
        List<CE> conceptList = new ArrayList<>(listType.getConcept());
        CE empty = new CE();
        empty.setDisplayName(getValueNotSetLabel());
        empty.setGroup("");
        // The empty group and code "empty" give the "not set" box the GUI test id "empty".
        empty.setCode("empty");
        conceptList.add(empty);
        for (CE ce : conceptList) {

            // add a multiCheckBox to the list
            this.addNewCheckBox(ce);
        }
    }

    private void addNewCheckBox(CE ce) {
        JCheckBox box = new JCheckBox(ce.getDisplayName(), false);

        // The test id is the group followed by the code, with no separator.
        GuiTestID.setComponentID(box, ce.getGroup() + ce.getCode());
        box.setToolTipText(ce.getDisplayName());

        // Listeners are attached while the box is still unchecked, so no item event fires at
        // creation.
        for (ItemListener checkBoxItemListener : this.checkBoxItemListeners) {
            box.addItemListener(checkBoxItemListener);
        }

        this.getCheckBoxes().add(box);
        this.getCheckBoxPanel().add(box);
        this.getCheckBoxConceptMap().put(box, ce);
    }

    private void addKeyListenerLate() {

        // With no key listener set, null is passed, which AWT ignores.
        for (JCheckBox checkBox : checkBoxes) {
            checkBox.addKeyListener(listener);
        }
    }


    public void setFilteredValueSets(String filteredName) {

        // Only the panel is rebuilt; checkBoxes stays complete, so an empty filter shows every box
        // again.
        this.getCheckBoxPanel().removeAll();
        List<JCheckBox> boxes = new ArrayList<>();

        if (StringTool.isDefined(filteredName)) {
            this.checkBoxes.stream().filter(createFilterPredicate(filteredName)).forEachOrdered(checkBox -> {
                // Each box is resolved to the first box in checkBoxes with the same text, ignoring
                // case.
                boxes.add(this.getCheckBoxByName(checkBox));
            });
        } else {
            this.checkBoxes.forEach(checkBox -> {
                boxes.add(this.getCheckBoxByName(checkBox));
            });
        }

        List<JCheckBox> sortedBoxes = this.sortBoxes(boxes);
        for (JCheckBox box : sortedBoxes) {
            getCheckBoxPanel().add(box);
        }

    }

    private Predicate<JCheckBox> createFilterPredicate(String filteredName) {
        return checkBox -> {

            String lowerCaseFilteredName = filteredName.toLowerCase();
            String displayName = checkBox.getText();
            String lowerCaseDisplayName = displayName.toLowerCase();

            // Case-insensitive match: fewer than 3 characters match a prefix, and longer text
            // matches anywhere; e.g. "ab" matches "Abdomen" but not "Slab", while "lab" matches
            // "Slab".
            if (filteredName.length() < 3) {
                return lowerCaseDisplayName.startsWith(lowerCaseFilteredName);
            } else {
                return lowerCaseDisplayName.contains(lowerCaseFilteredName);
            }
        };
    }

    private JCheckBox getCheckBoxByName(JCheckBox checkBox) {
        return getCheckBoxByName(checkBox.getText());
    }

    private JCheckBox getCheckBoxByName(String name) {
        JCheckBox checkBox = null;
        for (JCheckBox box : this.checkBoxes) {
            if (name.equalsIgnoreCase(box.getText())) {
                checkBox = box;
                break;
            }
        }
        // Null when no box has that text.
        return checkBox;
    }

    /**
     * Orders the boxes as the first "not set" box, then the checked boxes, then the unchecked
     * ones, each group in the comparator's order.
     */
    private List<JCheckBox> sortBoxes(List<JCheckBox> checkBoxes) {
        List<JCheckBox> sortedBoxes = new ArrayList<>();
        List<JCheckBox> boxesToSort = new ArrayList<>(checkBoxes);

        Collections.sort(boxesToSort, multiCheckBoxHelper.getMultiCheckBoxComparator());

        for (JCheckBox emptyBox : boxesToSort) {
            if (emptyBox.getText().equals(getValueNotSetLabel())) {
                sortedBoxes.add(emptyBox);
                boxesToSort.remove(emptyBox);
                // Leaving the loop right after remove stops iteration over the modified list,
                // which would otherwise throw ConcurrentModificationException.
                break;
            }
        }

        for (JCheckBox selectedBox : boxesToSort) {
            if (selectedBox.isSelected()) {
                sortedBoxes.add(selectedBox);
            }
        }

        for (JCheckBox unselectedBox : boxesToSort) {
            if (!unselectedBox.isSelected()) {
                sortedBoxes.add(unselectedBox);
            }
        }

        return sortedBoxes;
    }

}
