/*
 * Builds the Swing controls of a series generator tab and exposes them through getters for the
 * dialog to read and update. createPanel stacks four titled sections: description, settings, saved
 * settings, and record. Most listeners follow one pattern: they tell
 * generatorContext.getGenerator() what changed, then call back into the ReconstructionDialog to
 * reapply the change and refresh views or series. Only the progress bar and settings combo box are
 * created lazily by their getters; every other control getter returns null until createPanel has
 * run.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.panel;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar.OrthoActions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar.OrientationButton;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ReconstructionDialog;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesGeneratorSettings;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesComboBoxEditor;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.tools.swing.views.labeled.LabeledComponent;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;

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

public class SeriesGeneratorPanel {

    /**
     * Package-private so EditorKeyAdapter can reach it as panel.generator.
     */
    ReconstructionDialog generator;
    private ResourceActionRegistry resources;
    private ResourceInterface resourceStrings;
    private JLabel descriptionLabel;
    private JTextField descriptionField;

    private SpinnerNumberModel imageSpacingModel;
    private SpinnerNumberModel slabWidthModel;
    private JComboBox settingsComboBox;
    private OrientationButton redButton;
    private OrientationButton yellowButton;
    private JCheckBox saveScoutCheckBox;
    private JCheckBox sortingCheckBox;
    private JCheckBox cutlinesCheckBox;
    private JProgressBar progressBar;
    private JLabel sliceCountLabel;
    private JButton recordButton;
    private JButton previewButton;
    private LabeledComponent imageSpacingView;
    private LabeledComponent slabWidthView;
    /**
     * Supplies the generator object that listeners notify before the dialog reapplies changes.
     */
    private OrthoActions generatorContext;

    public SeriesGeneratorPanel(final ReconstructionDialog generator, ResourceActionRegistry resources, OrthoActions generatorContext) {
        this.generator = generator;
        this.resources = resources;
        this.generatorContext = generatorContext;
        resourceStrings = resources.getResourceManager();
    }

    /**
     * Calling this again builds new section panels and overwrites the component fields, but reuses
     * the lazily made progress bar and combo box; Swing then moves those two into the new panels.
     */
    public JPanel createPanel() {
        JPanel panel = resources.createPanel(new CezanneMigLayout("wrap"));
        ComponentNamer.setTabName(panel, "OrthoTab");
        panel.add( createDescriptionPanel(), "pushx, growx");
        panel.add( createSettingsPanel(), "pushx, growx");
        panel.add( createSavedSettingsPanel(), "pushx, growx");
        panel.add( createRecordPanel(), "pushx, growx");
        return panel;
    }

    private JPanel createRecordPanel() {
        JPanel panel = resources.createPanel(new CezanneMigLayout());

        panel.setBorder(CezanneBorderFactory.createTitledBorder(null, resourceStrings.getResourceString("LABEL_RECORDTITLE")));
        recordButton  = resources.createButton("CMD_ORTHORECORD");
        // The shared size group "button" gives record and preview equal sizes.
        panel.add(recordButton ,"pushx, growx, sg button");

        previewButton  = resources.createButton("CMD_ORTHOSHOWPREVIEW");
        panel.add(previewButton ,"pushx, growx, sg button");

        panel.add(getProgressBar(), "pushx, growx");
        return panel;
    }

    /**
     * No listeners are attached here, so what the new and delete buttons do depends only on what
     * resources.createButton binds to each command key.
     */
    private JPanel createSavedSettingsPanel() {
        JPanel panel = resources.createPanel(new CezanneMigLayout());
        panel.setBorder(CezanneBorderFactory.createTitledBorder(null, resourceStrings.getResourceString("LABEL_SAVEDSETTINGS")));
        panel.add(getSettingsComboBox(), "pushx, growx");

        JButton newSettingsButton = resources.createButton("CMD_ORTHONEWSETTINGS");
        panel.add(newSettingsButton);

        JButton deleteSettingsButton = resources.createButton("CMD_ORTHODELETESETTINGS");
        panel.add(deleteSettingsButton);
        return panel;
    }

    /**
     * Layout: spacing panel, vertical separator, orientation panel ending the first row, a
     * full-width horizontal separator, then one check box per row.
     */
    JPanel createSettingsPanel() {

        JPanel panel = resources.createPanel(new CezanneMigLayout());
        panel.setBorder(CezanneBorderFactory.createTitledBorder(null, resourceStrings.getResourceString("LABEL_SETTINGSPANEL")));

        panel.add(createSpacingPanel());

        panel.add(new JSeparator(JSeparator.VERTICAL), "pushy, growy");

        panel.add(createOrientationPanel(), "pushx, growx, wrap");

        panel.add(new JSeparator(JSeparator.HORIZONTAL), "spanx, growx, wrap");

        saveScoutCheckBox = resources.createCheckBox("OPTS_SAVESCOUT");
        // Unlike the other two options, this one does not notify the generator; it only reapplies
        // the change.
        saveScoutCheckBox.addActionListener(e -> generator.applyOrthoChange());
        panel.add(saveScoutCheckBox, "wrap");

        sortingCheckBox = resources.createCheckBox("OPTS_SORTING");
        sortingCheckBox.addActionListener(e -> {
            generatorContext.getGenerator().optionsChanged();
            generator.applyOrthoChange();
        });
        panel.add(sortingCheckBox, "wrap");

        cutlinesCheckBox = resources.createCheckBox("OPTS_SWITCH_VISIBILITY_CUTLINES");
        // The series flag is updated before the change is reapplied, so applyOrthoChange sees the
        // new flag.
        cutlinesCheckBox.addActionListener(e -> {
            generatorContext.getGenerator().optionsChanged();
            generator.updateSeriesFlag();
            generator.applyOrthoChange();
        });
        panel.add(cutlinesCheckBox);
        return panel;

    }


    JPanel createOrientationPanel() {

        JPanel panel = resources.createPanel(new CezanneMigLayout());
        panel.add(resources.createLabel("OPTS_ORIENTATION"), "center, wrap");

        // The group keeps exactly one orientation selected; setSelected on red does not fire its
        // ActionListener, so the default selection notifies nobody.
        ButtonGroup buttonGroup = new ButtonGroup();

        redButton = new OrientationButton(Color.RED, 30);
        redButton.addActionListener(e -> {
            generatorContext.getGenerator().orientationChanged();
            generator.applyOrthoChange();
            generator.refreshSeries();
        });
        buttonGroup.add(redButton);
        redButton.setSelected(true);
        panel.add(redButton, "split, center");


        yellowButton = new OrientationButton(Color.YELLOW, 30);
        // Same handler as red; it passes nothing identifying which button was clicked, so
        // receivers must read the selection from the buttons themselves.
        yellowButton.addActionListener(e -> {
            generatorContext.getGenerator().orientationChanged();
            generator.applyOrthoChange();
            generator.refreshSeries();
        });
        buttonGroup.add(yellowButton);
        panel.add(yellowButton, "center");


        return panel;
    }

    JPanel createSpacingPanel()
    {
        JPanel panel = resources.createPanel(new CezanneMigLayout());

        // Starts at 1.0 mm, ranges 0.2 to 1000, initial step 0.1.
        slabWidthModel = new SpinnerNumberModel(1.0, 0.2, 1000, 0.1);
        slabWidthModel.addChangeListener(e -> {

            double value = slabWidthModel.getNumber().doubleValue();

            // Step adapts to the value: from 1.9 up gives 2.0, the step becomes 0.5, so the next
            // step up gives 2.5; from 2.0 down gives 1.5, then the step is back to 0.1.
            // setStepSize fires another change event when the step actually changes, so the
            // listener then runs a second time; on that pass the step is unchanged and it stops.
            if(value >= 0.2 && value < 2.0)
                slabWidthModel.setStepSize(0.1);
            else
                slabWidthModel.setStepSize(0.5);

            // While generation is in progress the generator is not told of the new width, but
            // labels, views and the reapply still run.
            if(generator.isInProgress()==false)
                generatorContext.getGenerator().slabWidthChanged();
            generator.updateLabels();
            generator.refreshViews();
            generator.applyOrthoChange();
        });

        JSpinner slabWidthSpinner = new JSpinner(slabWidthModel);
        // The pattern shows at most two decimals, e.g. 1.0 as 1 and 1.25 as 1.25.
        slabWidthSpinner.setEditor(new JSpinner.NumberEditor(slabWidthSpinner, "0.##"));

        slabWidthView = resources.createView("OPTS_SLABWIDTH", slabWidthSpinner);
        panel.add(slabWidthView, "sg");
        panel.add(resources.createLabel("OPTS_MM"), "wrap");


        // Minimum 0.1 with a fixed step of 0.1; unlike slab width this listener does not call
        // updateLabels.
        imageSpacingModel = new SpinnerNumberModel(1.0, 0.1, 1000, 0.1);
        imageSpacingModel.addChangeListener(e -> {

            if(generator.isInProgress()==false)
                generatorContext.getGenerator().imageSpacingChanged();
            generator.refreshViews();
            generator.applyOrthoChange();
        });

        JSpinner imageSpacingSpinner = new JSpinner(imageSpacingModel);
        imageSpacingSpinner.setEditor(new JSpinner.NumberEditor(imageSpacingSpinner, "0.##"));
        imageSpacingView = resources.createView("OPTS_IMAGESPACING", imageSpacingSpinner);
        panel.add(imageSpacingView, "sg");
        panel.add(resources.createLabel("OPTS_MM"), "wrap");

        // split puts the caption and the count in one cell; the count label starts empty and is
        // filled through getSliceCountLabel.
        panel.add(resources.createLabel("OPTS_NUMBEROFSLICES"), "split");
        sliceCountLabel = new JLabel();
        panel.add(sliceCountLabel, "pushx, growx");

        return panel;
    }

    private JPanel createDescriptionPanel()
    {
        JPanel descriptionPanel = resources.createPanel(new CezanneMigLayout());
        descriptionPanel.setBorder(CezanneBorderFactory.createTitledBorder(null, resourceStrings.getResourceString("LABEL_SERIESDESCRIPTION")));
        // Label and text field are taken out of the view so the getters can return them directly.
        LabeledComponent descriptionView = resources.createTextFieldView(""); //$NON-NLS-1$
        descriptionLabel = descriptionView.getLabel();
        descriptionField = descriptionView.getTextField2();
        descriptionPanel.add(descriptionView, "pushx, growx");
        return descriptionPanel;
    }


    /**
     * Created once and reused on every call, starting at 0 with its string painted (by default a
     * percentage).
     */
    public JProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = new JProgressBar();
            progressBar.setValue(0);
            progressBar.setStringPainted(true);
        }
        return progressBar;
    }


    public JComboBox getSettingsComboBox() {
        if (settingsComboBox == null) {
            // Items are taken from the orthogonal settings entries once, when the box is first
            // built; the selection is cleared so no preset shows, and the item listener is added
            // afterwards, so the clearing applies nothing.
            settingsComboBox = new JComboBox(SeriesGeneratorSettings.getOrthogonalEntries().values().toArray());
            settingsComboBox.setEditable(true);
            settingsComboBox.setSelectedItem(null);

            final SeriesComboBoxEditor editor = new SeriesComboBoxEditor();
            // Typing in the editable field goes through EditorKeyAdapter, which refreshes the
            // editor's font style and the dialog's buttons.
            editor.getEditorComponent().addKeyListener(new EditorKeyAdapter(this, editor));

            settingsComboBox.setEditor(editor);
            // Reads the box's current selection rather than the event's item and skips null, so
            // clearing the box applies nothing; the item's toString text is what applyOrthoPreset
            // receives.
            settingsComboBox.addItemListener(e -> {
                if (settingsComboBox.getSelectedItem() != null) {
                    generator.applyOrthoPreset(settingsComboBox.getSelectedItem().toString());
                }
            });
        }
        return settingsComboBox;
    }



    /**
     * Returns the same field as getDescriptionTextField.
     */
    public JTextField getDescriptionField() {
        return descriptionField;
    }

    public JTextField getDescriptionTextField() {
        return descriptionField;
    }

    public JLabel getDescriptionLabel()
    {
        return descriptionLabel;
    }

    public SpinnerNumberModel getImageSpacingModel() {
        return imageSpacingModel;
    }

    public SpinnerNumberModel getSlabWidthModel() {
        return slabWidthModel;
    }

    /**
     * Red and yellow share one ButtonGroup, so callers can test either button's selection to learn
     * the orientation.
     */
    public OrientationButton getRedButton() {
        return redButton;
    }

    public OrientationButton getYellowButton() {
        return yellowButton;
    }

    public JCheckBox getSaveScoutCheckBox() {
        return saveScoutCheckBox;
    }

    public JCheckBox getSortingCheckBox() {
        return sortingCheckBox;
    }

    public JCheckBox getCutlinesCheckBox() {
        return cutlinesCheckBox;
    }

    public JLabel getSliceCountLabel() {
        return sliceCountLabel;
    }

    public JButton getRecordButton() {
        return recordButton;
    }

    public JButton getPreviewButton() {
        return previewButton;
    }

    public LabeledComponent getImageSpacingView() {
        return imageSpacingView;
    }

    public LabeledComponent getSlabWidthView() {
        return slabWidthView;
    }
}
