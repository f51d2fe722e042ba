/*
 * Builds the five-tab preferences pane of the thumbnail tree, plus its apply, OK and cancel
 * buttons, from two resource registries: one holds workspace view commands and the other holds the
 * TntConfigCommands keys. createTabs drives the build: each tab method calls small factory methods
 * that create one control from a key. The text field factories also hand their field's document to
 * the shared ThumbnailTreeSettings and load its current format. Those six text views are collected
 * in textViews while the tabs are built; createTabs then gives them all one common label width and
 * empties the list, so sizing must come after every tab exists.
 */
package com.fenvonor.jiveX.viewer.components.tree.config;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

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

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.views.labeled.LabeledComponent;
import com.fenvonor.tools.util.resource.ResourcePath;

/**
 * Helping class for the dialog for setting preferences of the ThumbnailTree.
 */
class TntConfigPanel {
	
	/**
	 * This object is shared with the dialog: text field documents are handed to it, and the combos
	 * take their starting selection from its current values.
	 */
	private ThumbnailTreeSettings settings;
	private ResourceActionRegistry         jiveXResources;
	private ResourceActionRegistry         workspaceResources;
	/**
	 * The six text view factories fill this list during createTabs, and sizeTextViews empties it;
	 * the initial capacity of 6 matches those six views.
	 */
	private List<LabeledComponent>    textViews = new ArrayList<LabeledComponent>(6);
  /**
   * Multiplies the measured label width in sizeTextViews; the constructor always overwrites this
   * default.
   */
  private float                 scale     = 1.0f;

	//--- Constructor  --------------------------------------------------------

	/**
	 * Constructor.
	 */
	public TntConfigPanel(ThumbnailTreeSettings settings, float scale) {
		this.settings           = settings;
		// Two registries are fetched: this one serves every key from TntConfigCommands, while
		// workspaceResources serves the workspace view commands such as tree visibility, side and
		// update-on-traverse.
		this.jiveXResources     = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
		this.workspaceResources = ResourceManager.getRegistry(ResourcePath.VB_WORKSPACE_ACTIONS);
		this.scale              = scale;
	}
	
  //--- thumbnailTreeVisibleBox() -------------------------------------------
	
  private JCheckBox thumbnailTreeVisibleBox() {
    // Built from the workspace registry rather than the dialog's own, because the key belongs to
    // the workspace view commands.
    JCheckBox check = workspaceResources.createCheckBox("CMD_VIEW_THUMBNAILTREE_VISIBLE");
    //- Don't show icons of the view actions.
    check.setIcon(null);
    // All three icon states are cleared; with null icons, Swing falls back to the look and feel's
    // default check box indicator.
    check.setPressedIcon(null);
    check.setSelectedIcon(null);
    return check;
  }

  //--- traverseUpdateBox() -------------------------------------------------
  
  private JCheckBox traverseUpdateBox() {
    return workspaceResources.createCheckBox("CMD_TNT_UPDATE_ON_TRAVERSE");
  }
	
  //--- thumbnailLeftRadio() ------------------------------------------------
  
  private JRadioButton thumbnailLeftRadio() {
    // The left and right radios also come from the workspace registry; thumbnailSidePanel joins
    // them in one ButtonGroup.
    return workspaceResources.createRadioButton("CMD_VIEW_THUMBNAILTREE_LEFT");
  }
	
  //--- thumbnailRightRadio() -----------------------------------------------
  
  private JRadioButton thumbnailRightRadio() {
    return workspaceResources.createRadioButton("CMD_VIEW_THUMBNAILTREE_RIGHT");
  }
	
  //--- thumbnailReducedBox() -----------------------------------------------
  
  private JCheckBox thumbnailReducedBox() {
    return workspaceResources.createCheckBox("CMD_VIEW_THUMBNAILTREE_REDUCED");
  }
	
  //--- fontSizeLabel() -----------------------------------------------------
  
  private JLabel fontSizeLabel() {
    // Uses cmdAdjustFontsize, the same key as the combo beside it, so the label text and the combo
    // come from one resource entry.
    return jiveXResources.createLabel(TntConfigCommands.cmdAdjustFontsize);
  }
	
  //--- fontSizeCombo() -----------------------------------------------------
  
  private JComboBox fontSizeCombo() {
    // The choices come from ThumbnailTreeSettings.getFontSizes, copied into a new Vector for the
    // registry's factory.
    JComboBox combo = jiveXResources.createComboBoxFromVector(
      TntConfigCommands.cmdAdjustFontsize, new Vector(ThumbnailTreeSettings.getFontSizes()));
    // The combo is made editable only for the setSelectedItem call. A non-editable JComboBox
    // ignores a value that is not among its items, while an editable one accepts it as the
    // selection. Switching editing off again stops the user from typing a value.
    combo.setEditable(true);
    combo.setSelectedItem(settings.getThumbnailFontSize());
    combo.setEditable(false);
    return combo;
  }
	
  //--- studyLinebreaksBox() ------------------------------------------------
  
  private JCheckBox studyLinebreaksBox() {
    return jiveXResources.createCheckBox(TntConfigCommands.cmdStudyLinebreaks);
  }
	
  //--- seriesLinebreaksBox() -----------------------------------------------
  
  private JCheckBox seriesLinebreaksBox() {
    return jiveXResources.createCheckBox(TntConfigCommands.cmdSeriesLinebreaks);
  }
	
  //--- patientTextView() ---------------------------------------------------
	
  private LabeledComponent patientTextView() {
    // The label and the text field share the cmdPatientText key; sizeTextViews later measures the
    // label half.
    LabeledComponent lView = jiveXResources.createViewWithLabel(
      jiveXResources.createLabel(TntConfigCommands.cmdPatientText)
    , jiveXResources.createTextField(TntConfigCommands.cmdPatientText)
    );
    // Registered before returning, so that sizeTextViews, which runs at the end of createTabs, can
    // align this label with the other five.
    textViews.add(lView);
    // The field's document becomes the settings' patient document, and the stored patient format
    // is then written as the field's starting text.
    settings.setPatientDocument(lView.getTextField2().getDocument());
    settings.setPatientText(settings.getPatientFormat());
    return lView;
  }
	
  //--- patientTextResetButton() --------------------------------------------
	
  private JButton patientTextResetButton() {
    return jiveXResources.createButton(TntConfigCommands.cmdPatientTextReset);
  }
	
  //--- patientTooltipView() ------------------------------------------------
	
  private LabeledComponent patientTooltipView() {
    LabeledComponent lView = jiveXResources.createViewWithLabel(
      jiveXResources.createLabel(TntConfigCommands.cmdPatientTooltip)
    , jiveXResources.createTextField(TntConfigCommands.cmdPatientTooltip));
    textViews.add(lView);
    // Follows the same steps as the patient text view, but with the secondary patient document and
    // secondary patient format.
    settings.setSecondaryPatientDocument(lView.getTextField2().getDocument());
    settings.setSecondaryPatientText(settings.getSecondaryPatientFormat());
    return lView;
  }
	
  //--- patientTooltipResetButton() -----------------------------------------
	
  private JButton patientTooltipResetButton() {
    return jiveXResources.createButton(TntConfigCommands.cmdPatientTooltipReset);
  }
	
  //--- studyTextView() -----------------------------------------------------
	
  private LabeledComponent studyTextView() {
    LabeledComponent lView = jiveXResources.createViewWithLabel(
      jiveXResources.createLabel(TntConfigCommands.cmdStudyText)
    , jiveXResources.createTextField(TntConfigCommands.cmdStudyText)
    );
    textViews.add(lView);
    // The study text field is bound to the settings' series document and seeded with the series
    // format.
    settings.setSeriesDocument(lView.getTextField2().getDocument());
    settings.setSeriesText(settings.getSeriesFormat());
    return lView;
  }
	
  //--- studyTextResetButton() ----------------------------------------------
	
  private JButton studyTextResetButton() {
    return jiveXResources.createButton(TntConfigCommands.cmdStudyTextReset);
  }
	
  //--- studyTooltipView() --------------------------------------------------
	
  private LabeledComponent studyTooltipView() {
    LabeledComponent lView = jiveXResources.createViewWithLabel(
      jiveXResources.createLabel(TntConfigCommands.cmdStudyTooltip)
    , jiveXResources.createTextField(TntConfigCommands.cmdStudyTooltip));
    textViews.add(lView);
    // The study tooltip field is bound to the settings' image document and seeded with the image
    // format.
    settings.setImageDocument(lView.getTextField2().getDocument());
    settings.setImageText(settings.getImageFormat());
    return lView;
  }
	
  //--- studyTooltipResetButton() -------------------------------------------
	
  private JButton studyTooltipResetButton() {
    return jiveXResources.createButton(TntConfigCommands.cmdStudyTooltipReset);
  }
	
  //--- seriesTextView() ----------------------------------------------------
	
  private LabeledComponent seriesTextView() {
    LabeledComponent lView = jiveXResources.createViewWithLabel(
      jiveXResources.createLabel(TntConfigCommands.cmdSeriesText)
    , jiveXResources.createTextField(TntConfigCommands.cmdSeriesText));
    textViews.add(lView);
    // The series text field is bound to the series description document and seeded with the series
    // description format.
    settings.setSeriesDescriptionDocument(lView.getTextField2().getDocument());
    settings.setSeriesDescriptionText(settings.getSeriesDescriptionFormat());
    return lView;
  }
	
  //--- seriesTextResetButton() ---------------------------------------------
	
  private JButton seriesTextResetButton() {
    return jiveXResources.createButton(TntConfigCommands.cmdSeriesTextReset);
  }
	
  //--- seriesTooltipView() -------------------------------------------------
	
  private LabeledComponent seriesTooltipView() {
    LabeledComponent lView = jiveXResources.createViewWithLabel(
      jiveXResources.createLabel(TntConfigCommands.cmdSeriesTooltip)
    , jiveXResources.createTextField(TntConfigCommands.cmdSeriesTooltip));
    textViews.add(lView);
    // The series tooltip field is bound to the full document and seeded with the full format.
    settings.setFullDocument(lView.getTextField2().getDocument());
    settings.setFullText(settings.getFullFormat());
    return lView;
  }
	
  //--- seriesTooltipResetButton() ------------------------------------------
	
  private JButton seriesTooltipResetButton() {
    return jiveXResources.createButton(TntConfigCommands.cmdSeriesTooltipReset);
  }
	
  //--- colorscaleAutoRadio() -----------------------------------------------
  
  private JRadioButton colorscaleAutoRadio() {
    return jiveXResources.createRadioButton(TntConfigCommands.cmdColorscaleAuto);
  }
	
  //--- colorscaleColorRadio() ----------------------------------------------
  
  private JRadioButton colorscaleColorRadio() {
    return jiveXResources.createRadioButton(TntConfigCommands.cmdColorscaleColor);
  }
	
  //--- colorscaleGreyscaleRadio() ------------------------------------------
  
  private JRadioButton colorscaleGreyscaleRadio() {
    return jiveXResources.createRadioButton(TntConfigCommands.cmdColorscaleGreyscale);
  }
	
  //--- studySortByDateTimeRadio() ------------------------------------------
  
  private JRadioButton studySortByDateTimeRadio() {
    return jiveXResources.createRadioButton(
      TntConfigCommands.cmdStudySortByDateTime);
  }
	
  //--- studySortByDateRadio() ----------------------------------------------
  
  private JRadioButton studySortByDateRadio() {
    return jiveXResources.createRadioButton(
      TntConfigCommands.cmdStudySortByDate);
  }
	
  //--- studySortByInsertionRadio() -----------------------------------------
  
  private JRadioButton studySortByInsertionRadio() {
    return jiveXResources.createRadioButton(
      TntConfigCommands.cmdStudySortByInsertion);
  }
	
  //--- studyShowModalitiesBox() --------------------------------------------
  
  private JCheckBox studyShowModalitiesBox() {
    return jiveXResources.createCheckBox(TntConfigCommands.cmdStudyShowModalities);
  }
	
  //--- seriesHangByClickBox() ----------------------------------------------
  
  private JCheckBox seriesHangByClickBox() {
    return jiveXResources.createCheckBox(TntConfigCommands.cmdSeriesHangByClick);
  }
	
  //--- overviewGeneralBox() ------------------------------------------------
  
  private JCheckBox overviewGeneralBox() {
    return jiveXResources.createCheckBox(TntConfigCommands.cmdOverviewGeneral);
  }
	
  //--- overviewStudyBox() --------------------------------------------------
  
  private JCheckBox overviewStudyBox() {
    return jiveXResources.createCheckBox(TntConfigCommands.cmdOverviewStudy);
  }
	
  //--- overviewSeriesBox() -------------------------------------------------
  
  private JCheckBox overviewSeriesBox() {
    return jiveXResources.createCheckBox(TntConfigCommands.cmdOverviewSeries);
  }
	
  //--- overviewShowDelayLabel() --------------------------------------------
  
  private JLabel overviewShowDelayLabel() {
    return jiveXResources.createLabel(TntConfigCommands.cmdOverviewShowDelay);
  }
	
  //--- overviewHideDelayLabel() --------------------------------------------
  
  private JLabel overviewHideDelayLabel() {
    return jiveXResources.createLabel(TntConfigCommands.cmdOverviewHideDelay);
  }
	
  //--- overviewShowDelayCombo() --------------------------------------------
  
  private JComboBox overviewShowDelayCombo() {
    JComboBox combo = jiveXResources.createComboBoxFromVector(
      TntConfigCommands.cmdOverviewShowDelay
    , new Vector(ThumbnailTreeSettings.getDelayLabels()));
    combo.setEditable(true);
    // formatDelay turns the stored load delay into label form so it can match an entry of
    // getDelayLabels; the editable toggle keeps the value as the selection even if it matches none
    // of them.
    combo.setSelectedItem(ThumbnailTreeSettings.formatDelay(settings.getLoadDelay()));
    combo.setEditable(false);
    return combo;
  }
	
  //--- overviewHideDelayCombo() --------------------------------------------
  
  private JComboBox overviewHideDelayCombo() {
    JComboBox combo = jiveXResources.createComboBoxFromVector(
      TntConfigCommands.cmdOverviewHideDelay
    , new Vector(ThumbnailTreeSettings.getDelayLabels()));
    combo.setEditable(true);
    // The hide delay combo starts from the thumbnail delay, formatted the same way.
    combo.setSelectedItem(ThumbnailTreeSettings.formatDelay(settings.getThumbnailDelay()));
    combo.setEditable(false);
    return combo;
  }
	
  //--- thumbnailPanel() ----------------------------------------------------
	
  private JPanel thumbnailPanel() {
    JPanel rPanel = new JPanel();
		// One growing column with three rows holds visibility, reduced view and
		// update-on-traverse, each stretched to the panel's width.
		rPanel.setLayout(new CezanneMigLayout("", "[grow]", "[][][]"));
		rPanel.add(thumbnailTreeVisibleBox(), "cell 0 0, growx");
		rPanel.add(thumbnailReducedBox(),     "cell 0 1, growx");
		rPanel.add(traverseUpdateBox(),       "cell 0 2, growx");
		return rPanel;
	}
	
  //--- thumbnailSidePanel() ------------------------------------------------
	
  private JPanel thumbnailSidePanel() {
    JPanel rPanel = new JPanel();
		rPanel.setLayout(new CezanneMigLayout("", "[grow]", "[][]"));
    JRadioButton left  = thumbnailLeftRadio();
    JRadioButton right = thumbnailRightRadio();
    // The group makes the left and right radios mutually exclusive; it only links their selection
    // and is not added to the panel.
    ButtonGroup  group = new ButtonGroup();
    group.add(left);
    group.add(right);
		rPanel.add(left, "cell 0 0, growx");
		rPanel.add(right, "cell 0 1, growx");
		return rPanel;
	}
	
  //--- fontSizePanel() -----------------------------------------------------
	
  private JPanel fontSizePanel() {
    JPanel         rPanel = new JPanel();
		// Two growing columns place the label and the combo side by side in row 0.
		rPanel.setLayout(new CezanneMigLayout("", "[grow][grow]", "[][]"));
		rPanel.add(fontSizeLabel(), "cell 0 0, growx");
		rPanel.add(fontSizeCombo(), "cell 1 0, growx");
		return rPanel;
	}
	
  //--- generalTabPanel() ---------------------------------------------------
	
  private JPanel generalTabPanel() {
    JPanel rPanel = new JPanel();
		// Separators in rows 1 and 3 divide the thumbnail, side and font size sub-panels.
		rPanel.setLayout(new CezanneMigLayout("", "[grow]", "[][][][][]"));
		rPanel.add(thumbnailPanel(), "cell 0 0, growx");
		rPanel.add(new JSeparator(), "cell 0 1, growx");
		rPanel.add(thumbnailSidePanel(), "cell 0 2, growx");
		rPanel.add(new JSeparator(), "cell 0 3, growx");
		rPanel.add(fontSizePanel(), "cell 0 4, growx");
		return rPanel;
	}
	
  //--- patientTextPanel() --------------------------------------------------
	
  private JPanel patientTextPanel() {
    JPanel rPanel = new JPanel();
		// With wrap 2, each text view fills column 0 and takes the spare width through pushx. Its
		// reset button keeps its preferred size in column 1, and the next view starts a new row.
		rPanel.setLayout(new CezanneMigLayout("wrap 2"));
		rPanel.add(patientTextView(), "growx, pushx");
		rPanel.add(patientTextResetButton(), "");
		rPanel.add(patientTooltipView(), "growx, pushx");
		rPanel.add(patientTooltipResetButton(), "");
		return rPanel;
	}
	
  //--- patientTabPanel() ---------------------------------------------------
	
  private JPanel patientTabPanel() {
    JPanel rPanel = new JPanel();
		// A single growing cell wraps the text panel so that it spans the tab's full width.
		rPanel.setLayout(new CezanneMigLayout("", "[grow]", "[]"));
		rPanel.add(patientTextPanel(), "cell 0 0, growx");
		return rPanel;
	}
	
  //--- studyModalitiesPanel() ----------------------------------------------
	
  private JPanel studyModalitiesPanel() {
    JPanel rPanel = new JPanel();
		rPanel.setLayout(new CezanneMigLayout("", "[grow]", "[]"));
		rPanel.add(studyShowModalitiesBox(), "cell 0 0, growx");
		return rPanel;
	}
	
  //--- studyLinebreaksPanel() ----------------------------------------------
	
  private JPanel studyLinebreaksPanel() {
    JPanel rPanel = new JPanel();
		rPanel.setLayout(new CezanneMigLayout("", "[grow]", "[]"));
		rPanel.add(studyLinebreaksBox(), "cell 0 0, growx");
		return rPanel;
	}
	
  //--- studySortPanel() ----------------------------------------------------
	
  private JPanel studySortPanel() {
    JPanel  rPanel  = new JPanel();
		rPanel.setLayout(new CezanneMigLayout("", "[grow]", "[][][]"));
    // The radios are created first so that the same instances can go into both the group and the
    // panel.
    JRadioButton sortByDateTime = studySortByDateTimeRadio();
    JRadioButton sortByDate     = studySortByDateRadio();
    JRadioButton sortByInsertion= studySortByInsertionRadio();
    ButtonGroup  group          = new ButtonGroup();
    group.add(sortByDateTime);
    group.add(sortByDate);
    group.add(sortByInsertion);
		rPanel.add(sortByDateTime, "cell 0 0, growx");
		rPanel.add(sortByDate, "cell 0 1, growx");
		rPanel.add(sortByInsertion, "cell 0 2, growx");
		return rPanel;
	}
	
  //--- colorscalePanel() ---------------------------------------------------
	
  private JPanel colorscalePanel() {
    JPanel   rPanel = new JPanel();
		rPanel.setLayout(new CezanneMigLayout("", "[grow]", "[][][]"));
    // As with the sort group, each radio is created once and shared between the ButtonGroup and
    // the panel, which keeps the three choices exclusive.
    JRadioButton auto     = colorscaleAutoRadio();
    JRadioButton color    = colorscaleColorRadio();
    JRadioButton greyscale= colorscaleGreyscaleRadio();
    ButtonGroup  group    = new ButtonGroup();
    group.add(auto);
    group.add(color);
    group.add(greyscale);
		rPanel.add(auto, "cell 0 0, growx");
		rPanel.add(color, "cell 0 1, growx");
		rPanel.add(greyscale, "cell 0 2, growx");
		return rPanel;
	}
	
  //--- studyTextTooltipPanel() ---------------------------------------------
	
  private JPanel studyTextTooltipPanel() {
    JPanel rPanel = new JPanel();
		rPanel.setLayout(new CezanneMigLayout("wrap 2"));
		rPanel.add(studyTextView(), "growx, pushx");
		rPanel.add(studyTextResetButton(), "");
		rPanel.add(studyTooltipView(), "growx, pushx");
		rPanel.add(studyTooltipResetButton(), "");
		return rPanel;
	}
	
  //--- studyTabPanel() -----------------------------------------------------
	
  private JPanel studyTabPanel() {
    JPanel rPanel = new JPanel();
		rPanel.setLayout(new CezanneMigLayout("", "[grow]", "[][][][][]"));

		// The sub-panels go in even rows 0 to 8 with a separator in each odd row between them:
		// text fields, modalities, line breaks, sort order and colour scale.
		rPanel.add(studyTextTooltipPanel(), "cell 0 0, growx");
		rPanel.add(new JSeparator(), "cell 0 1, growx");
		rPanel.add(studyModalitiesPanel(), "cell 0 2, growx");
		rPanel.add(new JSeparator(), "cell 0 3, growx");
		rPanel.add(studyLinebreaksPanel(), "cell 0 4, growx");
		rPanel.add(new JSeparator(), "cell 0 5, growx");
		rPanel.add(studySortPanel(), "cell 0 6, growx");
		rPanel.add(new JSeparator(), "cell 0 7, growx");
		rPanel.add(colorscalePanel(), "cell 0 8, growx");
		return rPanel;
	}
	
  //--- seriesTextTooltipPanel() --------------------------------------------
	
  private JPanel seriesTextTooltipPanel() {
    JPanel rPanel = new JPanel();
		rPanel.setLayout(new CezanneMigLayout("wrap 2"));
		rPanel.add(seriesTextView(), "growx, pushx");
		rPanel.add(seriesTextResetButton(), "");
		rPanel.add(seriesTooltipView(), "growx, pushx");
		rPanel.add(seriesTooltipResetButton(), "");
		return rPanel;
	}
	
  //--- seriesTabPanel() ----------------------------------------------------
	
  private JPanel seriesTabPanel() {
    JPanel rPanel = new JPanel();
		rPanel.setLayout(new CezanneMigLayout("", "[grow]", "[][][][][][][]"));
		// The series tab stacks its text fields, minimum lines, line breaks and hang-by-click in
		// even rows, with a separator in each odd row between them.
		rPanel.add(seriesTextTooltipPanel(), "cell 0 0, growx");
		rPanel.add(new JSeparator(), "cell 0 1, growx");
		rPanel.add(this.seriesMinLinesPanel(), "cell 0 2, growx");
		rPanel.add(new JSeparator(), "cell 0 3, growx");
		rPanel.add(seriesLinebreaksPanel(), "cell 0 4, growx");
		rPanel.add(new JSeparator(), "cell 0 5, growx");
		rPanel.add(seriesHangPanel(), "cell 0 6, growx");
		return rPanel;
	}
	
  //--- seriesMinLinesPanel() -----------------------------------------------
	
  private JPanel seriesMinLinesPanel() {
    JPanel rPanel = new JPanel();
		rPanel.setLayout(new CezanneMigLayout("", "[grow][grow]", "[][]"));
		rPanel.add(seriesMinLinesLabel(), "cell 0 0, growx");
		rPanel.add(seriesMinLinesCombo(), "cell 1 0, growx");
		return rPanel;
	}
	
  //--- seriesMinLinesLabel() -----------------------------------------------
  
  private JLabel seriesMinLinesLabel() {
    return jiveXResources.createLabel(TntConfigCommands.cmdSeriesMinLines);
  }
	
  //--- seriesMinLinesCombo() -----------------------------------------------
  
  private JComboBox seriesMinLinesCombo() {    
    // Uses the same editable toggle as the font size combo, here selecting the settings' column
    // count among the getLevels choices.
    JComboBox combo = jiveXResources.createComboBoxFromVector(
      TntConfigCommands.cmdSeriesMinLines, new Vector(ThumbnailTreeSettings.getLevels()));
    combo.setEditable(true);
    combo.setSelectedItem(settings.getColumnCount());
    combo.setEditable(false);
    return combo;
  }
	
  //--- seriesLinebreaksPanel() ---------------------------------------------
	
  private JPanel seriesLinebreaksPanel() {
    JPanel rPanel = new JPanel();
		rPanel.setLayout(new CezanneMigLayout("", "[grow]", "[]"));
		rPanel.add(seriesLinebreaksBox(), "cell 0 0, growx");
		return rPanel;
	}
	
  //--- seriesHangPanel() ---------------------------------------------------
	
  private JPanel seriesHangPanel() {
    JPanel rPanel = new JPanel();
		rPanel.setLayout(new CezanneMigLayout("", "[grow]", "[]"));
		rPanel.add(seriesHangByClickBox(), "cell 0 0, growx");
		return rPanel;
	}
	
  //--- overviewPanel() -----------------------------------------------------
	
  private JPanel overviewPanel() {
    JPanel rPanel = new JPanel();
		// The first column is a fixed 20 pixels and holds nothing below row 0. The study and
		// series boxes start in column 1, so they sit indented under the general box, which spans
		// all three columns.
		rPanel.setLayout(new CezanneMigLayout("", "[20][grow][grow]", "[][][][]"));
		rPanel.add(overviewGeneralBox(), "cell 0 0, span 3");
		rPanel.add(overviewStudyBox(), "cell 1 1, span 2");
		rPanel.add(overviewSeriesBox(), "cell 1 2, span 2");
		// The delay labels sit in column 1 of rows 4 and 5, and their combos fill the growing
		// column 2 beside them.
		rPanel.add(overviewShowDelayLabel(), "cell 1 4");
		rPanel.add(overviewHideDelayLabel(), "cell 1 5");
		rPanel.add(overviewShowDelayCombo(), "cell 2 4, growx");
		rPanel.add(overviewHideDelayCombo(), "cell 2 5, growx");
		return rPanel;
	}
	
  //--- overviewTabPanel() --------------------------------------------------
	
  private JPanel overviewTabPanel() {
    JPanel rPanel = new JPanel();
		rPanel.setLayout(new CezanneMigLayout("", "[grow]", ""));
		rPanel.add(overviewPanel(), "cell 0 0, growx");
		return rPanel;
	}
	
  //--- createTabs() --------------------------------------------------------
	
  /**
   * Create the panel.
   * 
   * @return tabbed pane.
	 */
	public JTabbedPane createTabs() {
		JTabbedPane rPanel = new JTabbedPane();
		
    // Each tab method builds its controls as it runs, so by the time sizeTextViews is called, all
    // six text views from the patient, study and series tabs are in textViews.
    jiveXResources.addTab(TntConfigCommands.cmdGeneralTab,
      rPanel, generalTabPanel());
    jiveXResources.addTab(TntConfigCommands.cmdPatientTab,
      rPanel, patientTabPanel());
    jiveXResources.addTab(TntConfigCommands.cmdStudyTab,
      rPanel, studyTabPanel());
    jiveXResources.addTab(TntConfigCommands.cmdSeriesTab,
      rPanel, seriesTabPanel());
    jiveXResources.addTab(TntConfigCommands.cmdOverviewTab,
      rPanel, overviewTabPanel());
    
		// A 1x1 minimum lets the pane shrink inside its container instead of being held at the
		// size its tab contents would need.
		rPanel.setMinimumSize(new Dimension(1, 1));
		// This must run after every tab is built, because it measures only the views already
		// collected and then empties the list.
		sizeTextViews();
		return rPanel;
	}
	
  /**
   * Each of these three methods builds a new button from its key on every call; this class keeps
   * no reference, so the caller places the button and wires its action.
   */
  public JButton applyButton() {
	  return jiveXResources.createButton(TntConfigCommands.cmdApply);
	}
	
  public JButton okButton() {
	  return jiveXResources.createButton(TntConfigCommands.cmdOk);
	}
	
  public JButton cancelButton() {
	  return jiveXResources.createButton(TntConfigCommands.cmdCancel);
	}
	
  /**
   * Gives every collected text view the same label width, so the text fields line up at one left
   * edge across all tabs.
   */
  private void sizeTextViews() {
    int maxWidth = 0;
    int width;
    int counter  = 0;
    // Each label's width is its text's pixel width doubled, scaled, truncated to int, plus 5; for
    // example, text 60 pixels wide at scale 1.5 gives (int)(60*2*1.5)+5 = 185.
    for (LabeledComponent tView : textViews) {
      //-- Compute width of the label.
			width = (int)(tView.getLabel().getFontMetrics(tView.getLabel().getFont())
        .stringWidth(tView.getLabel().getText()) * 2 * scale) + 5;
      // Only the widest label counts; with no views, maxWidth stays 0 and the second loop does
      // nothing.
      if (width>maxWidth) {
        maxWidth = width;
      }
    }
    for (LabeledComponent tView : textViews) {
			// The width is forced to the maximum, while each label keeps its own preferred height.
			tView.getLabel().setPreferredSize(
				new Dimension(maxWidth, tView.getLabel().getPreferredSize().height));
			// Every field gets 40 columns, so the field widths also match whatever the label says.
			tView.getTextField2().setColumns(40);
			// Revalidating makes the layout pick up the new preferred sizes.
			tView.revalidate();
		}
		// Emptied so that a later createTabs measures only the views it builds itself.
		textViews.clear();
	}
}
