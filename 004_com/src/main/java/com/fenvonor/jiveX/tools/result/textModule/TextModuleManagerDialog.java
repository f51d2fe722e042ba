/*
 * Builds the Swing layout of a text module manager dialog and exposes its controls through
 * protected getters. No listeners or actions are attached here, so any behaviour has to be wired
 * by code that uses those getters. Each constructor calls initLayout once, which builds the
 * content panel, and that panel builds the center grid and the button row. Each control is created
 * on the first call to its getter and cached in its field. The center grid holds the type
 * selector, the module list with move and delete buttons beside it, a status line, a sort checkbox
 * and a separator, while save and cancel sit right-aligned below.
 */
package com.fenvonor.jiveX.tools.result.textModule;

import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.tools.swing.views.DialogButton;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundLabel;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * The manager dialog for TextModules: a list of modules with buttons to move
 * and delete entries.
 */
public class TextModuleManagerDialog extends ScalingDialog {
    private static final long serialVersionUID = 863728048413897014L;
    private DirtyAwarePanel contentPanel = null;
    private DirtyAwarePanel buttonPanel = null;
    private DirtyAwarePanel centerPanel = null;
    private JComboBox typeComboBox = null;
    /**
     * The three labels have no getters that create them; they are created inside
     * createCenterPanel, so they stay null until the center panel is built.
     */
    private BoundLabel moduleNameLabel = null;
    private BoundLabel typeLabel = null;
    private BoundLabel statusLabel = null;
    private DialogButton saveButton = null;
    private DialogButton cancelButton = null;
    private DialogButton moveUpButton = null;
    private DialogButton deleteButton = null;
    private DialogButton moveDownButton = null;
    private JSeparator separator = null;
    private JScrollPane listScrollPane = null;
    private JList moduleList = null;
    private JCheckBox sortCheckBox = null;

    /**
     * Creates the dialog without owner.
     */
    public TextModuleManagerDialog() {
        super();
        // Both constructors end in initLayout, so all controls exist before construction returns
        // and getStatusLabel no longer returns null.
        initLayout();
    }

    /**
     * Creates the dialog for the given owner.
     */
    public TextModuleManagerDialog(JFrame owner) {
        super(owner, true);
        initLayout();
    }

    private void initLayout() {
        setDpiScaled(true);
        setContentPane(createContentPanel());
        setTitle("TextModule Manager");
    }

    private DirtyAwarePanel getButtonPanel() {
        if (buttonPanel == null) {
            // Right alignment places save and cancel at the right edge of the bottom row, in the
            // order they are added: save first, then cancel.
            CezanneFlowLayout layout = new CezanneFlowLayout();
            layout.setAlignment(FlowLayout.RIGHT);
            buttonPanel = new DirtyAwarePanel();
            buttonPanel.setLayout(layout);
            buttonPanel.add(getSaveButton(), null);
            buttonPanel.add(getCancelButton(), null);
        }
        return buttonPanel;
    }

    protected DialogButton getSaveButton() {
        if (saveButton == null) {
            saveButton = new DialogButton();
            saveButton.setText("Speichern");
            // The name cmdSave is the same string the save controller passes to its SaveAction,
            // and cmdCancel below matches its CancelAction.
            saveButton.setName("cmdSave");
        }
        return saveButton;
    }

    protected DialogButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new DialogButton();
            cancelButton.setText("Abbruch");
            cancelButton.setName("cmdCancel");
        }
        return cancelButton;
    }

    private DirtyAwarePanel createCenterPanel() {
        // The null check makes the grid get built only once; the constraint objects are local and
        // are used only during this single build.
        if (centerPanel == null) {
            // Grid plan, columns 0 to 2: row 0 holds the type label in column 0 and the combo box
            // in column 1, and row 1 holds the module name label over columns 0 and 1. Rows 2 to 4
            // hold the list over columns 0 and 1, with the move up, move down and delete buttons
            // stacked in column 2. Rows 5, 6 and 7 hold the status label, the sort checkbox and
            // the separator, each across all three columns.
            GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
            // The list fills both ways and, with weightx and weighty of 1.0, takes extra width and
            // shares extra height with the separator row; gridheight 3 lets it run beside all
            // three buttons.
            gridBagConstraints14.fill = GridBagConstraints.BOTH;
            gridBagConstraints14.gridy = 2;
            gridBagConstraints14.weightx = 1.0;
            gridBagConstraints14.weighty = 1.0;
            gridBagConstraints14.gridwidth = 2;
            gridBagConstraints14.gridheight = 3;
            gridBagConstraints14.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints14.gridx = 0;
            GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
            gridBagConstraints13.gridx = 2;
            gridBagConstraints13.insets = new Insets(4, 4, 4, 4);
            // The column 2 buttons use horizontal fill with a NORTHWEST anchor, so they share the
            // column width and keep to the top of their cells.
            gridBagConstraints13.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints13.gridy = 3;
            GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            gridBagConstraints12.gridx = 2;
            gridBagConstraints12.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints12.gridy = 4;
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 2;
            gridBagConstraints11.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints11.gridy = 2;
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.gridx = 0;
            gridBagConstraints8.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints8.gridwidth = 3;
            gridBagConstraints8.anchor = GridBagConstraints.WEST;
            gridBagConstraints8.gridy = 5;
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.gridx = 0;
            gridBagConstraints7.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints7.gridwidth = 3;
            gridBagConstraints7.anchor = GridBagConstraints.WEST;
            gridBagConstraints7.gridy = 6;
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            // The separator takes row 7 and spans all 3 columns, with weighty 1.0 and
            // anchored NORTHWEST.
            gridBagConstraints6.gridx = 0;
            gridBagConstraints6.gridwidth = 3;
            gridBagConstraints6.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints6.weighty = 1.0;
            gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints6.gridy = 7;
            // The label is fixed at 37 by 19 as minimum, preferred and maximum size. Its name
            // message.none is the same key the save controller passes to setStatus for a valid
            // name.
            statusLabel = new BoundLabel();
            statusLabel.setText("Status");
            statusLabel.setName("message.none");
            statusLabel.setMinimumSize(new Dimension(37, 19));
            statusLabel.setPreferredSize(new Dimension(37, 19));
            statusLabel.setMaximumSize(new Dimension(37, 19));
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            // The combo box gets weightx 1.0, so column 1 widens when the dialog grows while the
            // type label in column 0 keeps its own width.
            gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints5.gridwidth = 1;
            gridBagConstraints5.gridy = 0;
            gridBagConstraints5.weightx = 1.0;
            gridBagConstraints5.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints5.anchor = GridBagConstraints.WEST;
            gridBagConstraints5.gridx = 1;
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints4.anchor = GridBagConstraints.WEST;
            gridBagConstraints4.gridy = 0;
            typeLabel = new BoundLabel();
            typeLabel.setText("Typ");
            typeLabel.setName("label.type");
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.gridwidth = 2;
            gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints3.anchor = GridBagConstraints.WEST;
            gridBagConstraints3.gridy = 1;
            moduleNameLabel = new BoundLabel();
            moduleNameLabel.setText("Modulname");
            moduleNameLabel.setName("label.moduleName");

            centerPanel = new DirtyAwarePanel();
            centerPanel.setLayout(new CezanneGridBagLayout());
            // 350 by 100 serves as both preferred and minimum size; the whole content panel is set
            // to 350 by 300, and the center gets the height the button row leaves.
            centerPanel.setPreferredSize(new Dimension(350, 100));
            centerPanel.setMinimumSize(new Dimension(350, 100));
            // Each component is paired with the constraint built for its cell above; the getters
            // called here create the combo box, list, buttons, checkbox and separator on first
            // use.
            centerPanel.add(typeLabel, gridBagConstraints4);
            centerPanel.add(getTypeComboBox(), gridBagConstraints5);
            centerPanel.add(moduleNameLabel, gridBagConstraints3);
            centerPanel.add(getListScrollPane(), gridBagConstraints14);
            // The constraint numbers do not follow row order: 11 is row 2, 13 is row 3 and 12 is
            // row 4, so on screen the order is up, down, delete.
            centerPanel.add(getMoveUpButton(), gridBagConstraints11);
            centerPanel.add(getMoveDownButton(), gridBagConstraints13);
            centerPanel.add(getDeleteButton(), gridBagConstraints12);
            centerPanel.add(statusLabel, gridBagConstraints8);
            centerPanel.add(getSortCheckBox(), gridBagConstraints7);
            centerPanel.add(getSeparator(), gridBagConstraints6);
        }
        return centerPanel;
    }

    private DirtyAwarePanel createContentPanel() {
        if (contentPanel == null) {
            contentPanel = new DirtyAwarePanel();
            contentPanel.setLayout(new CezanneBorderLayout());
            Dimension size = new Dimension(350, 300);
            contentPanel.setPreferredSize(size);
            contentPanel.setMinimumSize(size);
            // In the border layout the center grid takes all space the SOUTH button row does not
            // use.
            contentPanel.add(createCenterPanel(), BorderLayout.CENTER);
            contentPanel.add(getButtonPanel(), BorderLayout.SOUTH);
        }
        return contentPanel;
    }

    protected JComboBox getTypeComboBox() {
        if (typeComboBox == null) {
            // A PopupSafeComboBox is created but returned as a JComboBox, so callers use only the
            // JComboBox API.
            typeComboBox = new PopupSafeComboBox();
        }
        return typeComboBox;
    }

    protected BoundLabel getStatusLabel() {
        // Unlike the other getters, this one creates nothing and returns the field set in
        // createCenterPanel, which the constructors have already run.
        return statusLabel;
    }

    private JSeparator getSeparator() {
        if (separator == null) {
            separator = new JSeparator();
        }
        return separator;
    }

    protected DialogButton getMoveUpButton() {
        if (moveUpButton == null) {
            moveUpButton = new DialogButton();
            moveUpButton.setName("cmdMoveUp");
            moveUpButton.setText("Hoch");
        }
        return moveUpButton;
    }

    protected DialogButton getDeleteButton() {
        if (deleteButton == null) {
            deleteButton = new DialogButton();
            deleteButton.setName("cmdDelete");
            deleteButton.setText("Löschen");
        }
        return deleteButton;
    }

    protected DialogButton getMoveDownButton() {
        if (moveDownButton == null) {
            moveDownButton = new DialogButton();
            moveDownButton.setName("cmdMoveDown");
            moveDownButton.setText("Runter");
        }
        return moveDownButton;
    }
    /**
     * This method initializes listScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getListScrollPane() {
        if (listScrollPane == null) {
            listScrollPane = new JScrollPane();
            // The list becomes the viewport view so it scrolls when entries exceed the visible
            // height; getModuleList returns this same list on later calls.
            listScrollPane.setViewportView(getModuleList());
        }
        return listScrollPane;
    }

    /**
     * This method initializes moduleList
     *
     * @return javax.swing.JList
     */
    protected JList getModuleList() {
        if (moduleList == null) {
            moduleList = new JList();
            // Only one entry can be selected at a time.
            moduleList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        }
        return moduleList;
    }

    /**
     * This method initializes sortCheckBox
     *
     * @return javax.swing.JCheckBox
     */
    protected JCheckBox getSortCheckBox() {
        if (sortCheckBox == null) {
            sortCheckBox = new JCheckBox("Sort textmodules by name");
            sortCheckBox.setName("chkSortByName");
        }
        return sortCheckBox;
    }

    /**
     * Starts the demo of the manager.
     */
    public static void main(String[] args) {
        // "Instrument" main for test purposes
        System.setProperty("isDemo", "true");
        // The property is set before the demo is created, so any code that reads isDemo while
        // building or showing the demo sees true.
        TextModuleManagerDemo demo = new TextModuleManagerDemo();
        demo.showDemo();
    }
}
