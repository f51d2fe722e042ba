/*
 * Builds the Swing layout of a text module manager window with a type chooser, a single-selection
 * list in a scroll pane, move up, move down and delete buttons beside it, a status label, a
 * sort-by-name checkbox, and save and cancel buttons. Each constructor runs initialize, which
 * builds the main panel. That call builds the form and button panels, whose lazy getters create
 * each child on first call and reuse it afterwards. No listeners are wired here. The protected
 * getters return the same component instances that are on screen, which is how code outside this
 * class reaches them.
 */
package com.fenvonor.jiveX.tools.result.textModule;

import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.tools.swing.views.ActionButton;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundLabel;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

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
import javax.swing.ListSelectionModel;

public class TextModuleManagerDialog extends ScalingDialog {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 863728048413897014L;

    /**
     * This is the default Panel used for this modal dialog.
     */
    private DirtyAwarePanel mainPanel = null;

    /** the panel with the two default buttons. */
    private DirtyAwarePanel buttonPanel = null;

    /** the panel containing the type and moduleName. */
    private DirtyAwarePanel formPanel = null;

    /** the type chooser. */
    private JComboBox typeComboBox = null;

    /**
     * the instance label holding the moduleName.
     */
    private BoundLabel moduleNameLabel = null;

    /**
     * the instance label displaying the type.
     */
    private BoundLabel typeLabel = null;

    /**
     * the instance label displaying the current status of this dialog.
     */
    private BoundLabel statusLabel = null;

    /** the button to start the saving. */
    private ActionButton saveButton = null;

    /** the button to get out of this form. */
    private ActionButton cancelButton = null;

    /**
     * the move up button.
     */
    private ActionButton moveUpButton = null;

    /**
     * the delete button.
     */
    private ActionButton deleteButton = null;

    /**
     * the move down button.
     */
    private ActionButton moveDownButton = null;

    /**
     * the horizontal line below the status label.
     */
    private JSeparator separator = null;

    /**
     * Created by getScrollPane on first call, with the text module list as its viewport view; it
     * fills the list area of the form grid.
     */
    private JScrollPane scrollPane = null;

    /**
     * Shared by getScrollPane and the protected getter, so both refer to the one list instance
     * shown inside the scroll pane.
     */
    private JList textModuleList = null;

    /**
     * Placed on row 6 of the form grid, spanning all three columns below the status label.
     */
    private JCheckBox sortByNameCheckBox = null;

    /**
     * This property holds the instance of the scrollPane.
     * 
     * It is used for displaying the list of all {@link TextModule}s.
     * 
     * @return the instance of JScrollPane
     */
    private JScrollPane getScrollPane() {
        // The first call builds the scroll pane and, through getTextModuleList, the list inside
        // it. buildFormPanel adds it to the form, so later calls return the instance already on
        // screen.
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
            scrollPane.setViewportView(getTextModuleList());
        }
        return scrollPane;
    }

    /**
     * This property holds the instance of the list to display all textmodules.
     * 
     * @return the textmoduleslist
     */
    protected JList getTextModuleList() {
        if (textModuleList == null) {
            textModuleList = new JList();
            // With single selection at most one text module entry is selected at a time, so the
            // list's selected index or value describes the whole selection.
            textModuleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        }
        return textModuleList;
    }

    /**
     * This property holds the instance for the checkbox to sort the
     * textmodules.
     * 
     * @return the sort checkbox
     */
    protected JCheckBox getSortByNameCheckBox() {
        if (sortByNameCheckBox == null) {
            sortByNameCheckBox = new JCheckBox("Sort textmodules by name");
            // The component name is separate from the visible caption, so looking the checkbox up
            // by name does not depend on the caption text.
            sortByNameCheckBox.setName("chkSortByName");
        }
        return sortByNameCheckBox;
    }

    /**
     * this is a demo.
     *
     * @param args the arguments
     */
    public static void main(String[] args) {
        // The property is set before the application object is created, so anything that reads it
        // during construction or start already sees the demo flag.
        System.setProperty("isDemo", "true");

        // init application
        TextModuleApplication application = new TextModuleApplication();
        application.start();
    }

    /**
     * Creates a PopupSafeComboBox on first call. It sits in column 1 of row 0 with weightx 1.0, so
     * it takes the extra width beside the type label.
     */
    protected JComboBox getTypeComboBox() {

        if (typeComboBox == null) {

            typeComboBox = new PopupSafeComboBox();
        }
        return typeComboBox;
    }

    /**
     * This property holds the status label of this dialog.
     * 
     * @return the instance of status label.
     */
    protected BoundLabel getStatusLabel() {
        // The label is not created lazily here; it is built inside buildFormPanel, which the
        // constructors reach through initialize, so this returns null only before initialize has
        // run.
        return statusLabel;
    }

    /**
     * This property holds the instance of the horizontal line below the status
     * label.
     * 
     * @return a horizontal line.
     */
    private JSeparator getSeparator() {
        if (separator == null) {
            separator = new JSeparator();
        }
        return separator;
    }

    /**
     * This property holds an instance of the move up button.
     * 
     * @return an ActionButton for moving textmodules up in the list.
     */
    protected ActionButton getMoveUpButton() {

        // Created on first call. In the form grid it sits in column 2, row 2, level with the first
        // of the three rows the list spans.
        if (moveUpButton == null) {
            moveUpButton = new ActionButton();
            moveUpButton.setName("cmdMoveUp");
            moveUpButton.setText("Hoch");
        }
        return moveUpButton;
    }

    /**
     * Delete button, created on first call and placed in column 2, row 4, the last of the three
     * rows the list spans.
     */
    protected ActionButton getDeleteButton() {

        if (deleteButton == null) {
            deleteButton = new ActionButton();
            deleteButton.setName("cmdDelete");
            deleteButton.setText("L\u00f6schen");
        }
        return deleteButton;
    }

    /**
     * Created on first call and placed in column 2, row 3, between move up and delete. The
     * on-screen order is therefore up, down, delete, even though the getters are declared up,
     * delete, down.
     */
    protected ActionButton getMoveDownButton() {

        if (moveDownButton == null) {
            moveDownButton = new ActionButton();
            moveDownButton.setName("cmdMoveDown");
            moveDownButton.setText("Runter");
        }
        return moveDownButton;
    }

    /**
     * This is the default constructor.
     */
    public TextModuleManagerDialog() {
        // Builds the dialog without an owner frame; all components exist once initialize returns.
        super();
        initialize();
    }

    /**
     * Creates a modal dialog owned by the given frame.
     *
     * @param designerFrame the owner frame
     */
    public TextModuleManagerDialog(final JFrame designerFrame) {
        super(designerFrame, true);
        initialize();
    }

    /**
     * Initializer of the Dialog.
     */
    private void initialize() {
        // Scaling is enabled before the content pane is installed, the same order
        // TextModuleSaveDialog's constructor uses.
        setScalingEnabled(true);
        // buildMainPanel creates the whole component tree, including the status label that
        // getStatusLabel returns.
        this.setContentPane(buildMainPanel());
        this.setTitle("TextModule Manager");
    }

    /**
     * Right-aligned flow panel holding save first and cancel second, in add order. It is built
     * once and then reused.
     */
    private DirtyAwarePanel buildButtonPanel() {
        if (buttonPanel == null) {
            CezanneFlowLayout p = new CezanneFlowLayout();
            p.setAlignment(FlowLayout.RIGHT);
            this.buttonPanel = new DirtyAwarePanel();
            this.buttonPanel.setLayout(p);
            this.buttonPanel.add(getSaveButton(), null);
            this.buttonPanel.add(getCancelButton(), null);
        }
        return this.buttonPanel;
    }

    /**
     * Save button, created on first call and added first to the button panel.
     */
    protected ActionButton getSaveButton() {
        if (saveButton == null) {
            saveButton = new ActionButton();
            saveButton.setText("Speichern");
            saveButton.setName("cmdSave");
        }
        return saveButton;
    }

    /**
     * Cancel button, created on first call and added second to the button panel.
     */
    protected ActionButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new ActionButton();
            cancelButton.setText("Abbruch");
            cancelButton.setName("cmdCancel");
        }
        return cancelButton;
    }

    /**
     * Lays out the form on a grid of three columns and eight rows. Row 0 holds the type label and
     * combo box, and row 1 the module name label across columns 0 to 1. Rows 2 to 4 hold the list
     * in columns 0 to 1, with up, down and delete in column 2. Rows 5, 6 and 7 hold the status
     * label, the sort checkbox and the separator, each spanning all columns. Every cell has
     * 4-pixel insets. The panel is built once, and later calls return the cached one.
     */
    private DirtyAwarePanel buildFormPanel() {
        if (this.formPanel == null) {

            GridBagConstraints scrollListConstraints = new GridBagConstraints();
            scrollListConstraints.fill = GridBagConstraints.BOTH;
            scrollListConstraints.gridy = 2;
            scrollListConstraints.weightx = 1.0;
            // The list and the separator both have weighty 1.0, so extra vertical space is shared
            // between the list rows and the separator row rather than going to the list alone.
            scrollListConstraints.weighty = 1.0;
            scrollListConstraints.gridwidth = 2;
            scrollListConstraints.gridheight = 3;
            scrollListConstraints.insets = new Insets(4, 4, 4, 4);
            scrollListConstraints.gridx = 0;

            GridBagConstraints downButtonConstraints = new GridBagConstraints();
            downButtonConstraints.gridx = 2;
            downButtonConstraints.insets = new Insets(4, 4, 4, 4);
            // Column 2 has no weightx, so the buttons stay narrow. HORIZONTAL fill stretches each
            // to the column width, which makes all three as wide as the widest.
            downButtonConstraints.anchor = GridBagConstraints.NORTHWEST;
            downButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
            downButtonConstraints.gridy = 3;

            GridBagConstraints deleteButtonConstraints = new GridBagConstraints();
            deleteButtonConstraints.gridx = 2;
            deleteButtonConstraints.insets = new Insets(4, 4, 4, 4);
            deleteButtonConstraints.anchor = GridBagConstraints.NORTHWEST;
            deleteButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
            deleteButtonConstraints.gridy = 4;

            GridBagConstraints upButtonConstraints = new GridBagConstraints();
            upButtonConstraints.gridx = 2;
            upButtonConstraints.insets = new Insets(4, 4, 4, 4);
            upButtonConstraints.anchor = GridBagConstraints.NORTHWEST;
            upButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
            upButtonConstraints.gridy = 2;

            GridBagConstraints statusLabelConstraints = new GridBagConstraints();
            statusLabelConstraints.gridx = 0;
            statusLabelConstraints.insets = new Insets(4, 4, 4, 4);
            statusLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
            statusLabelConstraints.gridwidth = 3;
            statusLabelConstraints.anchor = GridBagConstraints.WEST;
            statusLabelConstraints.gridy = 5;

            GridBagConstraints showSortCheckboxConstraints = new GridBagConstraints();
            showSortCheckboxConstraints.gridx = 0;
            showSortCheckboxConstraints.insets = new Insets(4, 4, 4, 4);
            showSortCheckboxConstraints.fill = GridBagConstraints.HORIZONTAL;
            showSortCheckboxConstraints.gridwidth = 3;
            showSortCheckboxConstraints.anchor = GridBagConstraints.WEST;
            showSortCheckboxConstraints.gridy = 6;

            GridBagConstraints separatorConstraints = new GridBagConstraints();
            separatorConstraints.gridx = 0;
            separatorConstraints.gridwidth = 3;
            separatorConstraints.insets = new Insets(4, 4, 4, 4);
            separatorConstraints.weighty = 1.0;
            separatorConstraints.fill = GridBagConstraints.HORIZONTAL;
            separatorConstraints.anchor = GridBagConstraints.NORTHWEST;
            separatorConstraints.gridy = 7;

            statusLabel = new BoundLabel();
            statusLabel.setText("Status");
            statusLabel.setName("message.none");
            // Minimum, preferred and maximum are all 37 by 19. With insets of 4 on each side the
            // status row needs 19 + 8 = 27 pixels of height, while HORIZONTAL fill across three
            // columns can widen it past 37 pixels.
            statusLabel.setMinimumSize(new Dimension(37, 19));
            statusLabel.setPreferredSize(new Dimension(37, 19));
            statusLabel.setMaximumSize(new Dimension(37, 19));
            GridBagConstraints typeConstraints = new GridBagConstraints();
            typeConstraints.fill = GridBagConstraints.HORIZONTAL;
            typeConstraints.gridwidth = 1;
            typeConstraints.gridy = 0;
            typeConstraints.weightx = 1.0;
            typeConstraints.insets = new Insets(4, 4, 4, 4);
            typeConstraints.anchor = GridBagConstraints.WEST;
            typeConstraints.gridx = 1;
            GridBagConstraints typeLabelConstraints = new GridBagConstraints();
            typeLabelConstraints.gridx = 0;
            typeLabelConstraints.insets = new Insets(4, 4, 4, 4);
            typeLabelConstraints.anchor = GridBagConstraints.WEST;
            typeLabelConstraints.gridy = 0;
            typeLabel = new BoundLabel();
            typeLabel.setText("Typ");
            typeLabel.setName("label.type");
            GridBagConstraints moduleNameConstraints = new GridBagConstraints();
            moduleNameConstraints.gridx = 0;
            moduleNameConstraints.fill = GridBagConstraints.HORIZONTAL;
            moduleNameConstraints.gridwidth = 2;
            moduleNameConstraints.insets = new Insets(4, 4, 4, 4);
            moduleNameConstraints.anchor = GridBagConstraints.WEST;
            moduleNameConstraints.gridy = 1;
            moduleNameLabel = new BoundLabel();
            moduleNameLabel.setText("Modulname");
            moduleNameLabel.setName("label.moduleName");
            this.formPanel = new DirtyAwarePanel();
            formPanel.setLayout(new CezanneGridBagLayout());
            // Preferred and minimum size are both 350 by 100. The main panel sets 350 by 300, so
            // this form in CENTER and the button panel in SOUTH share that height.
            formPanel.setPreferredSize(new Dimension(350, 100));
            formPanel.setMinimumSize(new Dimension(350, 100));
            formPanel.add(typeLabel, typeLabelConstraints);
            formPanel.add(getTypeComboBox(), typeConstraints);
            formPanel.add(moduleNameLabel, moduleNameConstraints);
            formPanel.add(getScrollPane(), scrollListConstraints);
            formPanel.add(getMoveUpButton(), upButtonConstraints);
            formPanel.add(getMoveDownButton(), downButtonConstraints);
            formPanel.add(getDeleteButton(), deleteButtonConstraints);
            formPanel.add(statusLabel, statusLabelConstraints);
            formPanel.add(getSortByNameCheckBox(), showSortCheckboxConstraints);
            formPanel.add(getSeparator(), separatorConstraints);

        }
        return this.formPanel;
    }

    /**
     * This method initializes main panel.
     *
     * @return the main panel
     */
    private DirtyAwarePanel buildMainPanel() {
        // Built once. The form panel in CENTER takes the room left after the button panel is
        // placed in SOUTH.
        if (mainPanel == null) {
            mainPanel = new DirtyAwarePanel();
            mainPanel.setLayout(new CezanneBorderLayout());

            Dimension dimension = new Dimension(350, 300);

            mainPanel.setPreferredSize(dimension);
            mainPanel.setMinimumSize(dimension);

            mainPanel.add(buildFormPanel(), BorderLayout.CENTER);
            mainPanel.add(buildButtonPanel(), BorderLayout.SOUTH);
        }
        return mainPanel;
    }

}
