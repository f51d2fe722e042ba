/*
 * Builds the Swing tabbed pane that configures the thumbnail tree, with General, Patient, Study,
 * Series and Overview tabs, plus separate Apply, OK and Cancel buttons for the caller to place.
 * Every control comes from one of two string-keyed resource registries: workspace action keys for
 * the visibility, reduced mode and side choices, and TntConfigConstants keys for everything else.
 * Each text or tooltip field hands its Document to the shared ThumbnailTreeSettings object as it
 * is created, and it is also collected in textPanels. buildTabbedPane builds all tabs first and
 * then calls updatePreviewWidths, which aligns the collected labels and empties the list.
 */
package com.fenvonor.jiveX.viewer.components.tree.config;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.views.labeled.LabeledComponent;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;

/**
 * An instance keeps the settings object and font scale it was constructed with; each
 * buildTabbedPane call creates a fresh set of components bound to that same settings object.
 */
class TntConfigPanel {

  private ThumbnailTreeSettings settings;

  private ResourceActionRegistry viewResources;
  private ResourceActionRegistry actionResources;

  /**
   * Filled by the six text and tooltip field factories while the tabs are built, then read and
   * cleared by updatePreviewWidths; the initial capacity matches those six fields.
   */
  private List<LabeledComponent> textPanels = new ArrayList<>(6);

  /**
   * Multiplies the measured label text width in updatePreviewWidths; 1.0 leaves the measurement
   * unscaled.
   */
  private float fontScale = 1.0f;

  public TntConfigPanel(ThumbnailTreeSettings pSettings, float pFontScale) {
    settings = pSettings;
    // viewResources supplies every control keyed by TntConfigConstants, and actionResources
    // supplies the controls keyed by CMD_VIEW_THUMBNAILTREE_* names.
    viewResources = ResourceManager.getRegistry(ResourceKey.VB_JIVEX_RV);
    actionResources = ResourceManager.getRegistry(ResourceKey.VB_WORKSPACE_ACTIONS);
    fontScale = pFontScale;
  }

  /**
   * General Tab
   */

  private JCheckBox thumbnailVisibleBox() {
    // Comes from the action registry with a workspace action key, unlike the controls of the other
    // tabs, which all come from viewResources.
    return actionResources.createCheckBox("CMD_VIEW_THUMBNAILTREE_VISIBLE");
  }

  /**
   * Each call returns a new button; thumbnailSidePanel pairs left and right in one ButtonGroup.
   */
  private JRadioButton thumbnailLeftButton() {
    return actionResources.createRadioButton("CMD_VIEW_THUMBNAILTREE_LEFT");
  }

  private JRadioButton thumbnailRightButton() {
    return actionResources.createRadioButton("CMD_VIEW_THUMBNAILTREE_RIGHT");
  }

  private JCheckBox thumbnailReducedBox() {
    return actionResources.createCheckBox("CMD_VIEW_THUMBNAILTREE_REDUCED");
  }

  // Font Size

  private JLabel fontSizeLabel() {
    return viewResources.createLabel(TntConfigConstants.CMD_TNTCFG_ADJUST_FONTSIZE);
  }

  private JComboBox fontSizeCombo() {
    // The combo is editable only while the stored size is selected. An uneditable JComboBox
    // ignores setSelectedItem for a value that is not in its list, so this lets a stored size
    // outside getFontSizes() still appear. Turning editing off again leaves the user to pick only
    // from the list.
    JComboBox fontSizeCombo = viewResources.createComboBox(
        TntConfigConstants.CMD_TNTCFG_ADJUST_FONTSIZE, new Vector(
            ThumbnailTreeSettings.getFontSizes()));
    fontSizeCombo.setEditable(true);
    fontSizeCombo.setSelectedItem(settings.getFontSize());
    fontSizeCombo.setEditable(false);
    return fontSizeCombo;
  }

  // LineBreaks

  private JCheckBox studyLineBreaksBox() {
    return viewResources
        .createCheckBox(TntConfigConstants.CMD_TNTCFG_STUDYLINEBREAKS);
  }

  private JCheckBox seriesLineBreaksBox() {
    return viewResources.createCheckBox(TntConfigConstants.CMD_TNTCFG_SERIESLINEBREAKS);
  }

  /**
   * Patient Tab
   */

  private LabeledComponent patientTextField() {
    // Pattern shared by all six text field factories: build the label and the field from the same
    // key, record the pair in textPanels for width alignment, give settings the field's Document,
    // then call the matching apply method with the stored value. The Document is registered before
    // the apply call, so that call already runs with this new field bound.
    LabeledComponent labeled = viewResources.createLabeledComponent(viewResources
        .createLabel(TntConfigConstants.CMD_TNTCFG_PATIENT_TEXT), viewResources
        .createTextField(TntConfigConstants.CMD_TNTCFG_PATIENT_TEXT));
    textPanels.add(labeled);
    settings.setPatientTextDocument(labeled.getTextField2().getDocument());
    settings.applyPatientText(settings.getPatientText());
    return labeled;
  }

  private JButton patientTextResetButton() {
    // Created from its key alone; nothing here links it to the neighbouring text field, and
    // patientPanel places the two together only through layout order.
    return viewResources.createButton(TntConfigConstants.CMD_TNTCFG_PATIENT_TEXT_RESET);
  }

  private LabeledComponent patientTooltipField() {
    LabeledComponent labeled = viewResources.createLabeledComponent(viewResources
        .createLabel(TntConfigConstants.CMD_TNTCFG_PATIENT_TOOLTIP), viewResources
        .createTextField(TntConfigConstants.CMD_TNTCFG_PATIENT_TOOLTIP));
    textPanels.add(labeled);
    // Same order as patientTextField: the document is registered first, and apply then runs with
    // the stored tooltip.
    settings.setPatientTooltipDocument(labeled.getTextField2().getDocument());
    settings.applyPatientTooltip(settings.getPatientTooltip());
    return labeled;
  }

  private JButton patientTooltipResetButton() {
    return viewResources
        .createButton(TntConfigConstants.CMD_TNTCFG_PATIENT_TOOLTIP_RESET);
  }

  /**
   * Study Tab
   */

  /* Text & Tooltip */

  private LabeledComponent studyTextField() {
    LabeledComponent labeled = viewResources.createLabeledComponent(viewResources
        .createLabel(TntConfigConstants.CMD_TNTCFG_STUDY_TEXT), viewResources
        .createTextField(TntConfigConstants.CMD_TNTCFG_STUDY_TEXT));
    textPanels.add(labeled);
    // Each build hands settings a new document, so the settings object follows the most recently
    // built study text field.
    settings.setStudyTextDocument(labeled.getTextField2().getDocument());
    settings.applyStudyText(settings.getStudyText());
    return labeled;
  }

  private JButton studyTextResetButton() {
    return viewResources.createButton(TntConfigConstants.CMD_TNTCFG_STUDY_TEXT_RESET);
  }

  private LabeledComponent studyTooltipField() {
    LabeledComponent labeled = viewResources.createLabeledComponent(viewResources
        .createLabel(TntConfigConstants.CMD_TNTCFG_STUDY_TOOLTIP), viewResources
        .createTextField(TntConfigConstants.CMD_TNTCFG_STUDY_TOOLTIP));
    textPanels.add(labeled);
    // Same steps as studyTextField, but it uses the study tooltip key and the tooltip methods of
    // settings.
    settings.setStudyTooltipDocument(labeled.getTextField2().getDocument());
    settings.applyStudyTooltip(settings.getStudyTooltip());
    return labeled;
  }

  private JButton studyTooltipResetButton() {
    return viewResources
        .createButton(TntConfigConstants.CMD_TNTCFG_STUDY_TOOLTIP_RESET);
  }

  /* Color Scale */

  private JRadioButton colorScaleAutoButton() {
    // Each call returns a new, ungrouped button; colorScalePanel puts all three into one group.
    return viewResources.createRadioButton(TntConfigConstants.CMD_TNTCFG_COLORSCALE_AUTO);
  }

  private JRadioButton colorScaleColorButton() {
    return viewResources.createRadioButton(TntConfigConstants.CMD_TNTCFG_COLORSCALE_COLOR);
  }

  private JRadioButton colorScaleGreyscaleButton() {
    return viewResources
        .createRadioButton(TntConfigConstants.CMD_TNTCFG_COLORSCALE_GREYSCALE);
  }

  /* Miscellaneous */

  private JCheckBox studySortByDateBox() {
    return viewResources
        .createCheckBox(TntConfigConstants.CMD_TNTCFG_STUDY_SORTBYDATE);
  }

  private JCheckBox studyShowModalitiesBox() {
    return viewResources.createCheckBox(TntConfigConstants.CMD_TNTCFG_STUDY_SHOWMODALITIES);
  }

  /**
   * Series Tab
   */

  private LabeledComponent seriesTextField() {
    LabeledComponent textField = viewResources.createLabeledComponent(viewResources
        .createLabel(TntConfigConstants.CMD_TNTCFG_SERIES_TEXT), viewResources
        .createTextField(TntConfigConstants.CMD_TNTCFG_SERIES_TEXT));
    textPanels.add(textField);
    // Same sequence as the patient and study factories: add to textPanels, bind the document, then
    // apply the stored series text.
    settings.setSeriesTextDocument(textField.getTextField2().getDocument());
    settings.applySeriesText(settings.getSeriesText());
    return textField;
  }

  private JButton seriesTextResetButton() {
    return viewResources.createButton(TntConfigConstants.CMD_TNTCFG_SERIES_TEXT_RESET);
  }

  private LabeledComponent seriesTooltipField() {
    LabeledComponent tooltipField = viewResources.createLabeledComponent(viewResources
        .createLabel(TntConfigConstants.CMD_TNTCFG_SERIES_TOOLTIP), viewResources
        .createTextField(TntConfigConstants.CMD_TNTCFG_SERIES_TOOLTIP));
    textPanels.add(tooltipField);
    // The tooltip document is bound before applySeriesTooltip runs, as in every other field
    // factory.
    settings.setSeriesTooltipDocument(tooltipField.getTextField2().getDocument());
    settings.applySeriesTooltip(settings.getSeriesTooltip());
    return tooltipField;
  }

  private JButton seriesTooltipResetButton() {
    return viewResources
        .createButton(TntConfigConstants.CMD_TNTCFG_SERIES_TOOLTIP_RESET);
  }

  /**
   * Overview Tab
   */

  private JCheckBox overviewGeneralBox() {
    return viewResources
        .createCheckBox(TntConfigConstants.CMD_TNTCFG_OVERVIEWGENERAL);
  }

  private JCheckBox overviewStudyBox() {
    return viewResources.createCheckBox(TntConfigConstants.CMD_TNTCFG_OVERVIEWSTUDY);
  }

  private JCheckBox overviewSeriesBox() {
    return viewResources.createCheckBox(TntConfigConstants.CMD_TNTCFG_OVERVIEWSERIES);
  }

  private JLabel overviewShowDelayLabel() {
    return viewResources.createLabel(TntConfigConstants.CMD_TNTCFG_OVERVIEWSHOWDELAY);
  }

  private JLabel overviewHideDelayLabel() {
    return viewResources.createLabel(TntConfigConstants.CMD_TNTCFG_OVERVIEWHIDEDELAY);
  }

  private JComboBox overviewShowDelayCombo() {
    JComboBox showDelayCombo =
        viewResources.createComboBox(
            TntConfigConstants.CMD_TNTCFG_OVERVIEWSHOWDELAY, new Vector(
                ThumbnailTreeSettings.getDelays()));
    showDelayCombo.setEditable(true);
    // getDelayItem converts the stored show delay into the item form that getDelays() lists. The
    // same editable toggle as in fontSizeCombo lets a value missing from the list be selected
    // before editing is switched off.
    showDelayCombo.setSelectedItem(ThumbnailTreeSettings
        .getDelayItem(settings.getOverviewShowDelay()));
    showDelayCombo.setEditable(false);
    return showDelayCombo;
  }

  private JComboBox overviewHideDelayCombo() {
    JComboBox hideDelayCombo =
        viewResources.createComboBox(
            TntConfigConstants.CMD_TNTCFG_OVERVIEWHIDEDELAY, new Vector(
                ThumbnailTreeSettings.getDelays()));
    hideDelayCombo.setEditable(true);
    // Same steps as the show delay combo, driven by the hide delay setting.
    hideDelayCombo.setSelectedItem(ThumbnailTreeSettings
        .getDelayItem(settings.getOverviewHideDelay()));
    hideDelayCombo.setEditable(false);
    return hideDelayCombo;
  }

  /*
   * Panels
   */

  // General Panel

  private JPanel generalPanel() {
    JPanel generalPanel = new JPanel();
    // init layout manager
    generalPanel.setLayout(new CezanneMigLayout("", "[grow]", "[][]"));
    // add components
    generalPanel.add(thumbnailVisibleBox(), "cell 0 0, growx");
    // The side radio buttons are kept out of this panel; generalTab adds them separately, below a
    // separator.
    generalPanel.add(thumbnailReducedBox(), "cell 0 1, growx");
    // return panel
    return generalPanel;
  }

  // Thumbnail side Panel

  private JPanel thumbnailSidePanel() {
    JPanel thumbnailSidePanel = new JPanel();
    // init layout manager
    thumbnailSidePanel.setLayout(new CezanneMigLayout("", "[grow]", "[][]"));
    // find components
    JRadioButton leftButton = thumbnailLeftButton();
    JRadioButton rightButton = thumbnailRightButton();
    // create ButtonGroup
    ButtonGroup sideButtonGroup = new ButtonGroup();
    // add the radiobuttons, so they are a group (not selectable at the same
    // time
    sideButtonGroup.add(leftButton);
    sideButtonGroup.add(rightButton);
    // add components
    thumbnailSidePanel.add(leftButton, "cell 0 0, growx");
    thumbnailSidePanel.add(rightButton, "cell 0 1, growx");
    // return panel
    return thumbnailSidePanel;
  }

  // Font Size Panel

  private JPanel fontSizePanel() {
    JPanel fontSizePanel = new JPanel();
    // init layout manager
    fontSizePanel.setLayout(new CezanneMigLayout("", "[grow][grow]", "[][]"));
    // add components
    fontSizePanel.add(fontSizeLabel(), "cell 0 0, growx");
    fontSizePanel.add(fontSizeCombo(), "cell 1 0, growx");
    // return panel
    return fontSizePanel;
  }

  /*-
   * -----------------
   * -- Tab Panels --
   * -----------------
   */

  // General Tab

  private JPanel generalTab() {
    JPanel generalTab = new JPanel();

    // Rows alternate between content and separators: general check boxes, then side buttons, then
    // font size.
    generalTab.setLayout(new CezanneMigLayout("", "[grow]",
    // @formatter:off
        "[]"
      + "[]"
      + "[]"
      + "[]"
      + "[]"
    ));
    // @formatter:on
    generalTab.add(generalPanel(), "cell 0 0, growx");
    generalTab.add(new JSeparator(), "cell 0 1, growx");
    generalTab.add(thumbnailSidePanel(), "cell 0 2, growx");
    generalTab.add(new JSeparator(), "cell 0 3, growx");
    generalTab.add(fontSizePanel(), "cell 0 4, growx");

    return generalTab;
  }

  /**
   * Patient Tab
   */
  private JPanel patientPanel() {
    JPanel patientPanel = new JPanel();
    // init layout manager
    patientPanel.setLayout(new CezanneMigLayout("wrap 2"));
    // add components
    patientPanel.add(patientTextField(), "growx, pushx");
    patientPanel.add(patientTextResetButton(), "");
    patientPanel.add(patientTooltipField(), "growx, pushx");
    patientPanel.add(patientTooltipResetButton(), "");
    // return panel
    return patientPanel;
  }

  private JPanel patientTab() {
    JPanel patientTab = new JPanel();
    // The patient tab only wraps patientPanel in a single growing column.
    patientTab.setLayout(new CezanneMigLayout("", "[grow]", "[]"));
    patientTab.add(patientPanel(), "cell 0 0, growx");
    return patientTab;
  }

  /**
   * Study Tab
   */

  private JPanel studyModalitiesPanel() {
    // The modalities, line break and sort panels each hold one check box in a single growing
    // column, so each can sit between separators in studyTab.
    JPanel studyModalitiesPanel = new JPanel();
    studyModalitiesPanel.setLayout(new CezanneMigLayout("", "[grow]", "[]"));
    studyModalitiesPanel.add(studyShowModalitiesBox(), "cell 0 0, growx");
    return studyModalitiesPanel;
  }

  private JPanel studyLineBreaksPanel() {
    JPanel studyLineBreaksPanel = new JPanel();
    studyLineBreaksPanel.setLayout(new CezanneMigLayout("", "[grow]", "[]"));
    studyLineBreaksPanel.add(studyLineBreaksBox(), "cell 0 0, growx");
    return studyLineBreaksPanel;
  }

  private JPanel studySortPanel() {
    JPanel studySortPanel = new JPanel();
    studySortPanel.setLayout(new CezanneMigLayout("", "[grow]", "[]"));
    studySortPanel.add(studySortByDateBox(), "cell 0 0, growx");
    return studySortPanel;
  }

  // color scale Panel

  private JPanel colorScalePanel() {
    JPanel colorScalePanel = new JPanel();
    // init layout manager
    colorScalePanel.setLayout(new CezanneMigLayout("", "[grow]", "[][][]"));
    // find components
    JRadioButton colorScaleAutoButton = colorScaleAutoButton();
    JRadioButton colorScaleColorButton = colorScaleColorButton();
    JRadioButton colorScaleGreyscaleButton = colorScaleGreyscaleButton();
    // create ButtonGroup
    ButtonGroup colorScaleButtonGroup = new ButtonGroup();
    // add the radiobuttons, so they are a group (not selectable at the same
    // time)
    colorScaleButtonGroup.add(colorScaleAutoButton);
    colorScaleButtonGroup.add(colorScaleColorButton);
    colorScaleButtonGroup.add(colorScaleGreyscaleButton);
    // add components
    colorScalePanel.add(colorScaleAutoButton, "cell 0 0, growx");
    colorScalePanel.add(colorScaleColorButton, "cell 0 1, growx");
    colorScalePanel.add(colorScaleGreyscaleButton, "cell 0 2, growx");
    // return panel
    return colorScalePanel;
  }

  /* Text & Tooltip */
  private JPanel studyTextPanel() {
    JPanel studyTextPanel = new JPanel();
    // init layout manager
    studyTextPanel.setLayout(new CezanneMigLayout("wrap 2"));
    // add components
    studyTextPanel.add(studyTextField(), "growx, pushx");
    studyTextPanel.add(studyTextResetButton(), "");
    studyTextPanel.add(studyTooltipField(), "growx, pushx");
    studyTextPanel.add(studyTooltipResetButton(), "");
    // return panel
    return studyTextPanel;
  }

  /**
   * Study Tab
   */

  private JPanel studyTab() {
    JPanel studyTab = new JPanel();

    // Content panels sit in the even rows and separators in the odd rows: text fields, modalities,
    // line breaks, sort order, then colour scale.
    studyTab.setLayout(new CezanneMigLayout("", "[grow]",
    // @formatter:off
        "[]"
      + "[]"
      + "[]"
      + "[]"
      + "[]"
    ));
    // @formatter:on
    studyTab.add(studyTextPanel(), "cell 0 0, growx");
    studyTab.add(new JSeparator(), "cell 0 1, growx");
    studyTab.add(studyModalitiesPanel(), "cell 0 2, growx");
    studyTab.add(new JSeparator(), "cell 0 3, growx");
    studyTab.add(studyLineBreaksPanel(), "cell 0 4, growx");
    studyTab.add(new JSeparator(), "cell 0 5, growx");
    studyTab.add(studySortPanel(), "cell 0 6, growx");
    studyTab.add(new JSeparator(), "cell 0 7, growx");
    studyTab.add(colorScalePanel(), "cell 0 8, growx");

    return studyTab;
  }

  /**
   * Series Tab
   */

  private JPanel seriesTextPanel() {
    JPanel seriesTextPanel = new JPanel();
    // init layout manager
    seriesTextPanel.setLayout(new CezanneMigLayout("wrap 2"));
    // add components
    seriesTextPanel.add(seriesTextField(), "growx, pushx");
    seriesTextPanel.add(seriesTextResetButton(), "");
    seriesTextPanel.add(seriesTooltipField(), "growx, pushx");
    seriesTextPanel.add(seriesTooltipResetButton(), "");
    // return panel
    return seriesTextPanel;
  }

  private JPanel seriesTab() {
    JPanel seriesTab = new JPanel();
    // init layout manager
    seriesTab.setLayout(new CezanneMigLayout("", "[grow]", "[]"));
    // add components
    seriesTab.add(seriesTextPanel(), "cell 0 0, growx");
    seriesTab.add(new JSeparator(), "cell 0 1, growx");
    seriesTab.add(seriesLineBreaksPanel(), "cell 0 2, growx");
    // return panel
    return seriesTab;
  }

  private JPanel seriesLineBreaksPanel() {
    JPanel seriesLineBreaksPanel = new JPanel();
    seriesLineBreaksPanel.setLayout(new CezanneMigLayout("", "[grow]", "[]"));
    seriesLineBreaksPanel.add(seriesLineBreaksBox(), "cell 0 0, growx");
    return seriesLineBreaksPanel;
  }

  /**
   * Overview Tab
   */

  private JPanel overviewPanel() {
    JPanel overviewPanel = new JPanel();

    // Column 0 is a fixed narrow strip. The general box spans all three columns starting there,
    // while the study and series boxes and the delay rows start in column 1, which indents them
    // under the general box.
    overviewPanel.setLayout(new CezanneMigLayout("", "[20][grow][grow]", ""
    // @formatter:off
        // Row 1
      + "[]"
        // Row 2
      + "[]"
        // Row 3
      + "[]"
        // Row 4
      + "[]"
    ));
    // @formatter:on
    overviewPanel.add(overviewGeneralBox(), "cell 0 0, span 3");
    overviewPanel.add(overviewStudyBox(), "cell 1 1, span 2");
    overviewPanel.add(overviewSeriesBox(), "cell 1 2, span 2");
    // Labels in column 1 and growing combos in column 2 share rows 4 and 5, forming label and
    // value pairs.
    overviewPanel.add(overviewShowDelayLabel(), "cell 1 4");
    overviewPanel.add(overviewHideDelayLabel(), "cell 1 5");
    overviewPanel.add(overviewShowDelayCombo(), "cell 2 4, growx");
    overviewPanel.add(overviewHideDelayCombo(), "cell 2 5, growx");

    return overviewPanel;
  }

  private JPanel overviewTab() {
    JPanel overviewTab = new JPanel();

    // Only wraps overviewPanel so that it can stretch across the tab's width.
    overviewTab.setLayout(new CezanneMigLayout("", "[grow]", ""));
    overviewTab.add(overviewPanel(), "cell 0 0, growx");

    return overviewTab;
  }

  /*
   * Final build method
   */

  public JTabbedPane buildTabbedPane() {
    // Tabs appear in the order they are added here. Building each tab fills textPanels and rebinds
    // the settings documents, so calling this method again moves those bindings to the new fields.
    JTabbedPane configTabbedPane = new JTabbedPane();

    viewResources.addTab(TntConfigConstants.CMD_TNTCFG_GENERALTAB,
        configTabbedPane, generalTab());
    viewResources.addTab(TntConfigConstants.CMD_TNTCFG_PATIENTTAB,
        configTabbedPane, patientTab());
    viewResources.addTab(TntConfigConstants.CMD_TNTCFG_STUDYTAB, configTabbedPane,
        studyTab());
    viewResources.addTab(TntConfigConstants.CMD_TNTCFG_SERIESTAB, configTabbedPane,
        seriesTab());
    viewResources.addTab(TntConfigConstants.CMD_TNTCFG_OVERVIEWTAB,
        configTabbedPane, overviewTab());

    // Without this, the pane's minimum size comes from its tabs' content and can stop a
    // surrounding container from shrinking it.
    configTabbedPane.setMinimumSize(new Dimension(1, 1));

    // Must come after every addTab call, because only then has textPanels received all the fields;
    // calling it earlier would align some labels or none.
    updatePreviewWidths();

    return configTabbedPane;
  }

  /*
   * Buttons
   */

  public JButton applyButton() {
    // The three dialog buttons are built fresh on each call and are not part of the tabbed pane,
    // so the caller lays them out.
    return viewResources.createButton(TntConfigConstants.CMD_TNTCFG_APPLY);
  }

  public JButton okButton() {
    return viewResources.createButton(TntConfigConstants.CMD_TNTCFG_OK);
  }

  public JButton cancelButton() {
    return viewResources.createButton(TntConfigConstants.CMD_TNTCFG_CANCEL);
  }

  /*
   * Miscellaneous
   */

  // gives all text field labels the width of the widest one, then forgets the fields
  private void updatePreviewWidths() {
    // With an empty textPanels, maxWidth stays 0 and the second loop does nothing.
    int maxWidth = 0;
    int spare = 0;

    for (LabeledComponent labeled : textPanels) {
      // The width is the label text's pixel width, doubled, scaled by fontScale, truncated to int,
      // plus 5. For example, text 60 px wide at fontScale 1.5 gives 60 × 2 × 1.5 = 180, then 180 +
      // 5 = 185.
      int width =
          (int) (labeled.getLabel().getFontMetrics(labeled.getLabel().getFont())
              .stringWidth(labeled.getLabel().getText()) * 2 * fontScale) + 5;
      if (width > maxWidth) {
        maxWidth = width;
      }
    }

    for (LabeledComponent labeled : textPanels) {
      // Only the width is forced; the height is kept from the label's current preferred size.
      labeled.getLabel().setPreferredSize(
          new Dimension(maxWidth, labeled.getLabel().getPreferredSize().height));

      // Forty columns set each field's preferred width from its font, so all six fields get the
      // same width.
      labeled.getTextField2().setColumns(40);
      // Revalidating makes the layout pick up the new preferred sizes.
      labeled.revalidate();
    }

    // After clearing, a later buildTabbedPane measures only the fields it creates itself.
    textPanels.clear();
  }
}
