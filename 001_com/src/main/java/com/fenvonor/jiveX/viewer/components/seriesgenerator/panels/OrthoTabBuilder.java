package com.fenvonor.jiveX.viewer.components.seriesgenerator.panels;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal.SeriesGeneratorActions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal.RotationIcon;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.views.labeled.LabeledComponent;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesComboBoxEditor;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesSettingsRegistry;
import com.fenvonor.tools.ui.naming.ComponentNames;

/**
 * The builder for the {@link JPanel} containing all UI components used in the Ortho tab of the
 * SeriesGenerator.
 */
public class OrthoTabBuilder {

    /**
     * The controller.
     */
    private SeriesGeneratorDialog controller;

    /**
     * The action manager.
     */
    private ResourceActionRegistry resources;

    /**
     * The string resources.
     */
    private ResourceInterface strings;

    /**
     * The series label description.
     */
    private JLabel seriesDescriptionLabel;

    /**
     * The series description text field.
     */
    private JTextField seriesDescriptionField;

    /**
     * The number model component of the image spacing spinner.
     */
    private SpinnerNumberModel imageSpacingModel;

    /**
     * The number model component of the slab width spinner.
     */
    private SpinnerNumberModel slabWidthModel;

    /**
     * The combo box showing the saved settings.
     */
    private JComboBox seriesComboBox;

    /**
     * The red orientation button.
     * Only one of the orientation buttons can be selected.
     */
    private RotationIcon redButton;

    /**
     * The yellow orientation button.
     * Only one of the orientation buttons can be selected.
     */
    private RotationIcon yellowButton;

    /**
     * the scout saving check box.
     */
    private JCheckBox saveScoutCheckBox;

    /**
     * The sorting check box for the slices.
     */
    private JCheckBox sortingCheckBox;

    /**
     * The series with cut-line check box.
     */
    private JCheckBox cutlineCheckBox;

    /**
     * The progress bar.
     */
    private JProgressBar progressBar;

    /**
     * The label containing the number of slices in the current setting.
     */
    private JLabel numberOfSlicesLabel;

    /**
     * The record button.
     */
    private JButton recordButton;

    /**
     * The preview button.
     */
    private JButton previewButton;

    /**
     * The image spacing field.
     */
    private LabeledComponent imageSpacingField;

    /**
     * The slab width field.
     */
    private LabeledComponent slabWidthField;

    /**
     * The controller of the seriesGenerator ortho tab.
     */
    private SeriesGeneratorActions viewController;

    /**
     * Creates a new instance of {@link OrthoTabBuilder} based on the given controller, action
     * manager and ortho tab viewControllers.
     *
     * @param controller the series generator dialog
     * @param resources the action manager creating the components
     * @param viewController view specific controller, which has access to the model
     */
    public OrthoTabBuilder(SeriesGeneratorDialog controller, ResourceActionRegistry resources,
            SeriesGeneratorActions viewController) {
        this.controller = controller;
        this.resources = resources;
        this.viewController = viewController;
        // The string resources are taken once from the action manager and used for every titled
        // border in this tab.
        strings = resources.getResourceManager();
    }

    /**
     * Builds the Ortho tab with its four sections stacked one per row by the "wrap" layout. The
     * buttons, spinner models, orientation icons and check boxes are assigned only while this
     * runs, so their getters return null until it has been called once. A second call replaces
     * them with new components, while the lazily created progress bar and settings combo box are
     * reused.
     */
    public JPanel createPanel() {
        JPanel panel = resources.createPanel(new CezanneMigLayout("wrap"));
        ComponentNames.nameTab(panel, "OrthoTab");
        panel.add(createSeriesDescriptionPanel(), "pushx, growx");
        panel.add(createSettingsPanel(), "pushx, growx");
        panel.add(createSavedSettingsPanel(), "pushx, growx");
        panel.add(createRecordPanel(), "pushx, growx");
        return panel;
    }

    private JPanel createRecordPanel() {
        JPanel l_OPanel = resources.createPanel(new CezanneMigLayout());
        l_OPanel.setBorder(
                CezanneBorderFactory.createTitledBorder(null, strings.getResourceString("LABEL_RECORDTITLE")));

        // button for recording
        recordButton = resources.createButton("CMD_ORTHORECORD");
        // "sg button" puts the record and preview buttons into one size group so both get the same
        // width.
        l_OPanel.add(recordButton, "pushx, growx, sg button");
        previewButton = resources.createButton("CMD_ORTHOSHOWPREVIEW");
        l_OPanel.add(previewButton, "pushx, growx, sg button");
        // progress bar
        l_OPanel.add(getProgressBar(), "pushx, growx");
        return l_OPanel;
    }

    /**
     * Saved settings row: the combo box of stored ortho settings, followed by the new and delete
     * buttons whose behaviour comes from the action manager commands.
     */
    private JPanel createSavedSettingsPanel() {
        // add the history, store and delete buttons panel
        JPanel l_OPanel = resources.createPanel(new CezanneMigLayout());
        l_OPanel.setBorder(
                CezanneBorderFactory.createTitledBorder(null, strings.getResourceString("LABEL_SAVEDSETTINGS")));

        // combo box for saved settings
        l_OPanel.add(getSettingsComboBox(), "pushx, growx");
        l_OPanel.add(resources.createButton("CMD_ORTHONEWSETTINGS"));
        l_OPanel.add(resources.createButton("CMD_ORTHODELETESETTINGS"));
        return l_OPanel;
    }

    /**
     * The spacing panel and the orientation panel sit side by side. A vertical separator between
     * them grows to the row height. The three option check boxes follow one per row below a
     * horizontal separator.
     */
    JPanel createSettingsPanel() {
        // settings panel
        JPanel settingsPanel = resources.createPanel(new CezanneMigLayout());
        settingsPanel.setBorder(
                CezanneBorderFactory.createTitledBorder(null, strings.getResourceString("LABEL_SETTINGSPANEL")));
        settingsPanel.add(createSpacingPanel());

        JSeparator separator = new JSeparator(JSeparator.VERTICAL);
        settingsPanel.add(separator, "pushy, growy");
        settingsPanel.add(createOrientationPanel(), "pushx, growx, wrap");
        JSeparator separator2 = new JSeparator(JSeparator.HORIZONTAL);
        settingsPanel.add(separator2, "spanx, growx, wrap");

        saveScoutCheckBox = resources.createCheckBox("OPTS_SAVESCOUT");
        // Toggling the scout option only re-applies the ortho changes and does not refresh the
        // generator.
        saveScoutCheckBox.addActionListener((event) -> controller.applyOrthoChanges());
        settingsPanel.add(saveScoutCheckBox, "wrap");

        sortingCheckBox = resources.createCheckBox("OPTS_SORTING");
        // The generator is refreshed first, so applyOrthoChanges runs on the refreshed state.
        sortingCheckBox.addActionListener((event) -> {
            viewController.getGenerator().updateKeyImage();
            controller.applyOrthoChanges();
        });
        settingsPanel.add(sortingCheckBox, "wrap");
        // add the orthoCutLine check box panel
        cutlineCheckBox = resources.createCheckBox("OPTS_SWITCH_VISIBILITY_CUTLINES");
        // Three steps in this order: refresh the generator, apply the check box state, then apply
        // the ortho changes.
        cutlineCheckBox.addActionListener((event) -> {
            viewController.getGenerator().updateKeyImage();
            controller.applyOrthoCheckChanges();
            controller.applyOrthoChanges();
        });
        settingsPanel.add(cutlineCheckBox);
        return settingsPanel;
    }

    /**
     * The two rotation icons share a button group, so selecting one deselects the other.
     */
    JPanel createOrientationPanel() {
        JPanel orientationPanel = resources.createPanel(new CezanneMigLayout());
        orientationPanel.add(resources.createLabel("OPTS_ORIENTATION"), "center, wrap");
        ButtonGroup orientationGroup = new ButtonGroup();
        redButton = new RotationIcon(Color.RED, 30);
        redButton.addActionListener((event) -> {
            viewController.getGenerator().addKeyImage();
            controller.applyOrthoChanges();
            controller.refreshSeries();
        });
        orientationGroup.add(redButton);
        // Red starts selected. setSelected fires no action event, so the initial selection does
        // not call setOrientation.
        redButton.setSelected(true);
        orientationPanel.add(redButton, "split, center");
        yellowButton = new RotationIcon(Color.YELLOW, 30);
        yellowButton.addActionListener((event) -> {
            // Both orientation buttons run the same three calls in the same order.
            viewController.getGenerator().addKeyImage();
            controller.applyOrthoChanges();
            controller.refreshSeries();
        });
        orientationGroup.add(yellowButton);
        orientationPanel.add(yellowButton, "center");
        return orientationPanel;
    }

    JPanel createSpacingPanel() {
        JPanel spacingPanel = resources.createPanel(new CezanneMigLayout());
        // Slab width spinner: starts at 1.0 mm, ranges from 0.2 to 1000 mm, and has an initial
        // step of 0.1.
        slabWidthModel = new SpinnerNumberModel(1.0, 0.2, 1e3, 0.1);
        slabWidthModel.addChangeListener((event) -> {
            double l_dValue = slabWidthModel.getNumber().doubleValue();
            // l_dStepSize = 0.1 auf [0.2, 2mm), 0.5 außen
            double l_dStepSize = 0.1;
            // The step follows the new value. For 1.5 the next step is 0.1, and for 2.0 or 5.0 it
            // is 0.5.
            if (!(l_dValue >= 0.2 && l_dValue < 2)) {
                l_dStepSize = 0.5;
            }
            // SpinnerNumberModel fires a change event only when the step size actually changes.
            // This call therefore re-enters the listener once each time the value crosses the 2 mm
            // boundary, and the rest of the listener then runs twice.
            slabWidthModel.setStepSize(l_dStepSize);
            // While the dialog is busy, the generator is not given the new width. Labels, render
            // states and ortho changes are still updated.
            if (!controller.isBusy()) {
                viewController.getGenerator().updateUpperBound();
            }
            controller.updateOrthoLabels();
            controller.resetRenderStates();
            controller.applyOrthoChanges();
        });
        JSpinner layerSpinner = new JSpinner(slabWidthModel);
        // Shows at most two decimals and drops trailing zeros, so 1.0 appears as "1" and 0.25 as
        // "0.25".
        layerSpinner.setEditor(new JSpinner.NumberEditor(layerSpinner, "0.##"));
        slabWidthField = resources.createViewWithComponent("OPTS_SLABWIDTH", layerSpinner);
        // Both labeled fields join one size group so the two spinners line up.
        spacingPanel.add(slabWidthField, "sg");
        spacingPanel.add(resources.createLabel("OPTS_MM"), "wrap");
        // spinner for image spacing
        imageSpacingModel = new SpinnerNumberModel(1.0, 0.1, 1e3, 0.1);
        // Image spacing ranges from 0.1 to 1000 mm with a fixed 0.1 step. Unlike slab width, a
        // change here does not call updateOrthoLabels.
        imageSpacingModel.addChangeListener((event) -> {
            if (!controller.isBusy()) {
                viewController.getGenerator().updateSpacing();
            }
            controller.resetRenderStates();
            controller.applyOrthoChanges();
        });
        JSpinner imageSpinner = new JSpinner(imageSpacingModel);
        imageSpinner.setEditor(new JSpinner.NumberEditor(imageSpinner, "0.##"));
        imageSpacingField = resources.createViewWithComponent("OPTS_IMAGESPACING", imageSpinner);
        spacingPanel.add(imageSpacingField, "sg");
        spacingPanel.add(resources.createLabel("OPTS_MM"), "wrap");
        // label for image count
        spacingPanel.add(resources.createLabel("OPTS_NUMBEROFSLICES"), "split");
        // This class never sets the text of this label; callers reach it through
        // getNumberOfSlicesLabel.
        numberOfSlicesLabel = new JLabel();
        spacingPanel.add(numberOfSlicesLabel, "pushx, growx");
        return spacingPanel;
    }

    /**
     * The label and text field are taken out of the labeled view so the dialog can reach them
     * through the getters.
     */
    private JPanel createSeriesDescriptionPanel() {
        // label for series description
        JPanel seriesDescriptionPanel = resources.createPanel(new CezanneMigLayout());
        seriesDescriptionPanel.setBorder(CezanneBorderFactory.createTitledBorder(null,
                strings.getResourceString("LABEL_SERIESDESCRIPTION")));
        LabeledComponent seriesDescriptionView = resources.createViewDefault("");
        seriesDescriptionLabel = seriesDescriptionView.getLabel();
        seriesDescriptionField = seriesDescriptionView.getTextField2();
        seriesDescriptionPanel.add(seriesDescriptionView, "pushx, growx");

        return seriesDescriptionPanel;
    }

    /**
     * @return The progress bar, init if needed.
     */
    public JProgressBar getProgressBar() {
        // Created on first use, so the record panel and outside callers get the same instance
        // whichever asks first.
        if (progressBar == null) {
            progressBar = new JProgressBar();
            progressBar.setValue(0);
            progressBar.setStringPainted(true);
        }
        return progressBar;
    }

    /**
     * @return The saved settings combo box, init if needed.
     */
    public JComboBox getSettingsComboBox() {
        if (seriesComboBox == null) {
            // The items are the stored ortho settings at the time of the first call; later
            // registry changes are not reflected here.
            seriesComboBox = new JComboBox<>(SeriesSettingsRegistry.getOrthogonalSettingsMap().values().toArray());
            seriesComboBox.setEditable(true);
            // Clearing the selection before any listener is added leaves the box empty at start,
            // so no saved setting is loaded until one is chosen.
            seriesComboBox.setSelectedItem(null);
            SeriesComboBoxEditor editor = new SeriesComboBoxEditor();
            editor.getEditorComponent().addKeyListener(new KeyAdapter() {

                @Override
                public void keyReleased(KeyEvent e) {
                    // On every key release the editor restyles its font and the dialog
                    // re-evaluates its buttons.
                    editor.updateFontStyle();
                    controller.updateButtons();
                }

            });
            seriesComboBox.setEditor(editor);
            seriesComboBox
                    .addItemListener(e -> {
                        // The listener runs for selection events and also when the selection is
                        // cleared. The null check skips loading when nothing is selected. Settings
                        // are loaded by the item's toString() name.
                        if (seriesComboBox.getSelectedItem() != null) {
                            controller.loadOrthoSettings(seriesComboBox.getSelectedItem().toString());
                        }
                    });

        }
        return seriesComboBox;
    }

    /**
     * @return The text field for the series description.
     */
    public JTextField getSeriesDescriptionField() {
        return seriesDescriptionField;
    }

    /**
     * @return The text field for the series description.
     */
    public JTextField getSeriesDescriptionEditor() {
        // Returns the same field as getSeriesDescriptionField.
        return seriesDescriptionField;
    }

    /**
     * @return The label for the series description.
     */
    public JLabel getSeriesDescriptionLabel() {
        return seriesDescriptionLabel;
    }

    /**
     * @return The image spacing value model.
     */
    public SpinnerNumberModel getImageSpacingModel() {
        return imageSpacingModel;
    }

    /**
     * @return The slab width model.
     */
    public SpinnerNumberModel getSlabWidthModel() {
        return slabWidthModel;
    }

    /**
     * @return The red orientation button.
     */
    public RotationIcon getRedButton() {
        return redButton;
    }

    /**
     * @return The yellow orientation button.
     */
    public RotationIcon getYellowButton() {
        return yellowButton;
    }

    /**
     * @return The save scout check box.
     */
    public JCheckBox getSaveScoutCheckBox() {
        return saveScoutCheckBox;
    }

    /**
     * @return The check box for the slice sorting.
     */
    public JCheckBox getSortingCheckBox() {
        return sortingCheckBox;
    }

    /**
     * @return The series with cut line check box.
     */
    public JCheckBox getCutlineCheckBox() {
        return cutlineCheckBox;
    }

    /**
     * @return The label displaying the number of slices with the current setting.
     */
    public JLabel getNumberOfSlicesLabel() {
        return numberOfSlicesLabel;
    }

    /**
     * @return The record button.
     */
    public JButton getRecordButton() {
        return recordButton;
    }

    /**
     * @return The preview button.
     */
    public JButton getPreviewButton() {
        return previewButton;
    }

    /**
     * @return The image spacing field.
     */
    public LabeledComponent getImageSpacingField() {
        return imageSpacingField;
    }

    /**
     * @return The slab width field.
     */
    public LabeledComponent getSlabWidthField() {
        return slabWidthField;
    }

}
