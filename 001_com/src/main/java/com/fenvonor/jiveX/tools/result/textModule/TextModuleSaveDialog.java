/*
 * Builds the Swing layout of a dialog for saving one text module. It holds a text field beside the
 * module name label, a type combo box, a status label, a separator, and right-aligned save and
 * cancel buttons. The only constructor needs an owner frame; it names the window through
 * ComponentNames, enables scaling and then runs initialize, which builds the main panel and,
 * through it, the form and button panels. Child components come from lazy getters that create them
 * on first call. The protected getters return those same instances to outside code, and the demo
 * main hands a sample TextModule to a TextModuleSaveController.
 */
package com.fenvonor.jiveX.tools.result.textModule;

import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.tools.swing.views.ActionButton;
import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundLabel;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSeparator;

public class TextModuleSaveDialog extends ScalingDialog {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 8958058484571060751L;

    /**
     * This is the default Panel used for this modal dialog.
     */
    private DirtyAwarePanel mainPanel = null;

    /** the panel with the two default buttons. */
    private DirtyAwarePanel buttonPanel = null;

    /** the button to start the saving. */
    private ActionButton saveButton = null;

    /** the button to get out of this form. */
    private ActionButton cancelButton = null;

    /** the panel containing the type and moduleName. */
    private DirtyAwarePanel formPanel = null;

    /**
     * the instance label holding the moduleName.
     */
    private BoundLabel moduleNameLabel = null;

    /** the instance to type something in. */
    private StableBackgroundTextField typeSelector = null;

    /**
     * the instance label displaying the type.
     */
    private BoundLabel typeLabel = null;

    /** the type chooser. */
    private JComboBox typeComboBox = null;

    /**
     * the instance label displaying the current status of this dialog.
     */
    private BoundLabel statusLabel = null;

    /**
     * the horizontal line below the status label.
     */
    private JSeparator separator = null;

    /**
     * Text field created on first call. buildFormPanel puts it in column 1 of row 0, beside the
     * module name label, with weightx 1.0 so it takes the extra width.
     */
    protected StableBackgroundTextField getTypeSelector() {
        if (this.typeSelector == null) {
            this.typeSelector = new StableBackgroundTextField();
        }
        return this.typeSelector;
    }

    /**
     * Type chooser created on first call and placed in column 1 of row 1 beside the type label,
     * also with weightx 1.0.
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
        // Returns the field set in buildFormPanel. The constructor reaches that method through
        // initialize, so the result is null only before initialize runs.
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
     * this is a demo.
     *
     * @param args the args
     */
    public static void main(String[] args) {

        TextModuleSaveController con = new TextModuleSaveController(null);

        TextModule textModule = new TextModule();
        textModule.setName("<neu>");
        textModule.setOwner("USER");
        textModule.setType(0);
        textModule.setDescription("Schnitzel");
        // getBytes() without a charset encodes with the platform default charset, so the stored
        // bytes depend on the machine running the demo; the text ends with a CR LF pair.
        textModule.setContent("Demobaustein\r\n".getBytes());

        con.showDialog(textModule);

    }

    /**
     * Creates a modal dialog owned by the given frame.
     *
     * @param designerFrame the owner frame
     */
    public TextModuleSaveDialog(final JFrame designerFrame) {
        super(designerFrame, true);
        // The window is named before initialize adds any children. Scaling is switched on before
        // the content pane is set, the same order TextModuleManagerDialog.initialize uses.
        ComponentNames.nameWindow(this, "TextModuleSave");
        setScalingEnabled(true);
        initialize();
    }

    /**
     * Initializer of the Dialog.
     */
    private void initialize() {
        this.setContentPane(buildMainPanel());
        this.setTitle("TextModule Save");
    }

    /**
     * Right-aligned flow panel with save first and cancel second, in add order; it is built once
     * and then reused.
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
     * Lays out a two-column grid of four rows. Row 0 holds the module name label and the text
     * field, and row 1 the type label and combo box. Row 2 holds the status label and row 3 the
     * separator, each spanning both columns. Every cell has 4-pixel insets. The panel is built
     * once and then returned from the cached field.
     */
    private DirtyAwarePanel buildFormPanel() {

        if (this.formPanel == null) {

            GridBagConstraints separatorConstraints = new GridBagConstraints();
            separatorConstraints.gridx = 0;
            separatorConstraints.gridwidth = 2;
            separatorConstraints.insets = new Insets(4, 4, 4, 4);
            // The separator is the only cell with weighty, so all extra height goes to row 3. With
            // NORTHWEST anchor and HORIZONTAL fill the line stays just below the status label, and
            // the rows above keep their preferred heights at the top.
            separatorConstraints.weighty = 1.0;
            separatorConstraints.fill = GridBagConstraints.HORIZONTAL;
            separatorConstraints.anchor = GridBagConstraints.NORTHWEST;
            separatorConstraints.gridy = 3;

            GridBagConstraints statusLabelConstraints = new GridBagConstraints();
            statusLabelConstraints.gridx = 0;
            statusLabelConstraints.insets = new Insets(4, 4, 4, 4);
            statusLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
            statusLabelConstraints.gridwidth = 2;
            statusLabelConstraints.anchor = GridBagConstraints.WEST;
            statusLabelConstraints.gridy = 2;
            this.statusLabel = new BoundLabel();
            statusLabel.setText("Status");
            statusLabel.setName("message.none");
            // Fixed at 37 by 19. With the insets the status row is 19 + 8 = 27 pixels high, and
            // HORIZONTAL fill across both columns can still stretch its width.
            statusLabel.setMinimumSize(new Dimension(37, 19));
            statusLabel.setPreferredSize(new Dimension(37, 19));
            statusLabel.setMaximumSize(new Dimension(37, 19));
            GridBagConstraints typeComboBoxConstraints = new GridBagConstraints();
            typeComboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
            typeComboBoxConstraints.gridy = 1;
            typeComboBoxConstraints.weightx = 1.0;
            typeComboBoxConstraints.insets = new Insets(4, 4, 4, 4);
            typeComboBoxConstraints.anchor = GridBagConstraints.WEST;
            typeComboBoxConstraints.gridx = 1;
            GridBagConstraints typeLabelConstraints = new GridBagConstraints();
            typeLabelConstraints.gridx = 0;
            typeLabelConstraints.insets = new Insets(4, 4, 4, 4);
            typeLabelConstraints.anchor = GridBagConstraints.WEST;
            typeLabelConstraints.gridy = 1;
            this.typeLabel = new BoundLabel();
            typeLabel.setText("Typ");
            typeLabel.setName("label.type");
            GridBagConstraints typeSelectorConstraints = new GridBagConstraints();
            typeSelectorConstraints.fill = GridBagConstraints.HORIZONTAL;
            typeSelectorConstraints.gridy = 0;
            typeSelectorConstraints.weightx = 1.0;
            typeSelectorConstraints.insets = new Insets(4, 4, 4, 4);
            typeSelectorConstraints.anchor = GridBagConstraints.WEST;
            typeSelectorConstraints.gridx = 1;
            GridBagConstraints moduleNameConstraints = new GridBagConstraints();
            moduleNameConstraints.gridx = 0;
            moduleNameConstraints.insets = new Insets(4, 4, 4, 4);
            moduleNameConstraints.anchor = GridBagConstraints.WEST;
            moduleNameConstraints.gridy = 0;
            this.moduleNameLabel = new BoundLabel();
            moduleNameLabel.setText("Modulname");
            moduleNameLabel.setName("label.moduleName");
            this.formPanel = new DirtyAwarePanel();
            formPanel.setLayout(new CezanneGridBagLayout());
            // The preferred width is 250 but the minimum is 140, so the form can shrink narrower
            // than it prefers; the height is 100 for both.
            formPanel.setPreferredSize(new Dimension(250, 100));
            formPanel.setMinimumSize(new Dimension(140, 100));
            formPanel.add(moduleNameLabel, moduleNameConstraints);
            formPanel.add(getTypeSelector(), typeSelectorConstraints);
            formPanel.add(typeLabel, typeLabelConstraints);
            formPanel.add(getTypeComboBox(), typeComboBoxConstraints);
            formPanel.add(statusLabel, statusLabelConstraints);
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
        // No preferred or minimum size is set on this main panel, unlike the 350 by 300 in
        // TextModuleManagerDialog. The button panel goes to SOUTH and the form to CENTER.
        if (mainPanel == null) {
            mainPanel = new DirtyAwarePanel();
            mainPanel.setLayout(new CezanneBorderLayout());
            mainPanel.add(buildButtonPanel(), BorderLayout.SOUTH);
            mainPanel.add(buildFormPanel(), BorderLayout.CENTER);
        }
        return mainPanel;
    }

}
