/*
 * Builds the series layout section of the general panel and keeps its fields current. The
 * constructor creates a SeriesMatrixFieldPanel and a list-menu multi-function button from the icon
 * source's layout names. It then registers one SeriesPanelListener on the VB_Focus and General
 * groups; release undoes both registrations and disposes the field panel and button. createPanel
 * stacks a mode-dependent top panel, a separator and the save, delete and autofit buttons.
 * Percentage fields are created lazily and are filled only for a layout shown in a 1x1 matrix.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton;
import com.fenvonor.jiveX.viewer.components.hangingmatrix.LayoutIconSource;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.set.MatrixDim;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Builds the series layout controls of the general panel.
 */
class SeriesPanel {

  /**
   * Built once by createButtonsPanel; getButtonsPanel returns this cached panel on later calls.
   */
  private JPanel editButtonsPanel;

  private ResourceActionRegistry resources;

  private ViewerConfig layoutContext;

  /**
   * Package-visible so SeriesPanelListener can refresh its column and row fields directly.
   */
  MatrixFieldPanel matrixFieldPanel;

  private GeneralPanelModel owner;

  private MultiFunctionButton multiFunctionButton;

  /**
   * Null until getPercentageFields is first called; while null, updateSeriesLayout leaves
   * everything unchanged.
   */
  PercentageTextFields percentageFields;

  /**
   * The same listener instance is passed to register and unregister, so release removes exactly
   * what the constructor added.
   */
  private final NamedPropertyListener listener = new SeriesPanelListener(this);

  SeriesPanel(GeneralPanelModel owner) {
    this.owner = owner;
    resources = ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT);
    layoutContext = owner.getViewerConfig();

    initSeriesList();

    EventRegistry.register(RVEventGroup.VB_Focus, listener);
    EventRegistry.register(RVEventGroup.General, listener);
  }

  JPanel createPanel() {
    JPanel panel = new JPanel(new CezanneMigLayout("insets 0 n 0 n, fill"));
    panel.add(createTopPanel(), "growx, wrap");
    panel.add(new JSeparator(SwingConstants.HORIZONTAL), "growx, wrap");
    panel.add(createSeriesButtonsPanel(), "growx, wrap");
    return panel;
  }

  /**
   * Create list of series templates.
   */
  private void initSeriesList() {
    matrixFieldPanel = new SeriesMatrixFieldPanel(owner);

    List<String> layoutNames = LayoutIconSource.getInstance().getLayoutNames();
    // The actions for each layout name are detached from the resource registry before the button
    // listing those names is created.
    resources.detachActions(layoutNames);

    createMultiFunctionButton(layoutNames);
  }

  private JPanel createTopPanel() {
    // In edit mode the top shows the multi-function button with the edit buttons; otherwise it
    // shows the button beside the column and row labels.
    return layoutContext.isEditMode() ? createLeftPanel() : createMatrixFieldsPanel();
  }

  private JPanel createLeftPanel() {
    JPanel panel = new JPanel(new CezanneMigLayout("insets 0, fill", "[][]", "[][]"));
    panel.add(createMultiButtonPanel(), "cell 0 0, spanx 2");
    panel.add(getButtonsPanel(), "cell 0 1, spanx 2, left");
    return panel;
  }

  private JPanel createMultiButtonPanel() {
    JPanel panel =
              new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1, wrap 4, gapx 5, gapy 4"));
    panel.add(multiFunctionButton);
    // Row mode offers the new-row-layout command, otherwise the new-column-layout command.
    JButton button = layoutContext.isRowMode() ? resources.createButton("CMD_CREATE_NEW_ROW_LAYOUT")
                                               : resources.createButton("CMD_CREATE_NEW_COLUMN_LAYOUT");
    panel.add(button);
    panel.add(resources.createToggleButton("CMD_EDIT_LAYOUT_MODE"));
    return panel;
  }

  private JPanel createMatrixFieldsPanel() {
    JPanel panel = new JPanel(new CezanneMigLayout("insets 0, fill"));
    // Only the labels are added beside the button; the column and row text fields are named for
    // lookup but not placed in this panel.
    panel.add(multiFunctionButton, "left, spany, growy");

    panel.add(matrixFieldPanel.getColumnsLabel(), "wrap");
    panel.add(matrixFieldPanel.getRowsLabel(), "wrap");
    ComponentNames.nameComponent(matrixFieldPanel.getColumnsField(), "MatrixColumns");
    ComponentNames.nameComponent(matrixFieldPanel.getRowsField(), "MatrixRows");

    return panel;
  }

  private JPanel getButtonsPanel() {
    if (editButtonsPanel == null) {
      return createButtonsPanel();
    } else {
      return editButtonsPanel;
    }
  }

  private JPanel createButtonsPanel() {
    // The grid has six rows: column and row labels with the X and Y percentage fields in rows 0
    // and 1, a separator in row 2, undo and redo in row 3, row add and remove in row 4, and column
    // add and remove in row 5.
    editButtonsPanel = new JPanel(new CezanneMigLayout("insets 0", "[][]", "[][][][][][]"));

    JPanel addRowButtons = new JPanel(new CezanneMigLayout("insets 0"));
    addRowButtons.add(resources.createActionButton("CMD_ADD_ROW"));
    addRowButtons.add(resources.createActionButton("CMD_REMOVE_ROW"));

    JPanel addColumnButtons = new JPanel(new CezanneMigLayout("insets 0"));
    addColumnButtons.add(resources.createActionButton("CMD_ADD_COLUMN"));
    addColumnButtons.add(resources.createActionButton("CMD_REMOVE_COLUMN"));

    JPanel undoButtons = new JPanel(new CezanneMigLayout("insets 0"));
    undoButtons.add(resources.createActionButton("CMD_UNDO_LAYOUT"));
    undoButtons.add(resources.createActionButton("CMD_REDO_LAYOUT"));

    JLabel labelRows = resources.createLabel("LABEL_ROW");
    JLabel labelColumns = resources.createLabel("LABEL_COLUMN");

    // This must run after editButtonsPanel is assigned above, because it adds into that panel.
    addMatrixFields();

    editButtonsPanel.add(new JSeparator(SwingConstants.HORIZONTAL), "cell 0 2, spanx 2, growx, pushx");

    editButtonsPanel.add(undoButtons, "cell 1 3");

    editButtonsPanel.add(labelRows, "cell 0 4, left");
    editButtonsPanel.add(addRowButtons, "cell 1 4");
    editButtonsPanel.add(labelColumns, "cell 0 5");

    editButtonsPanel.add(addColumnButtons, "cell 1 5");
    return editButtonsPanel;
  }

  /**
   * Add matrix column and row fields.
   */
  private void addMatrixFields() {
    // The columns label pairs with the X percentage field and the rows label with the Y field; the
    // shared size group f1 gives these cells equal sizes.
    editButtonsPanel.add(matrixFieldPanel.getColumnsLabel(), "cell 0 0, sg f1");
    editButtonsPanel.add(getPercentageFields().getXField(), "cell 1 0, sg f1, grow, push");
    editButtonsPanel.add(matrixFieldPanel.getRowsLabel(), "cell 0 1, sg f1");
    editButtonsPanel.add(getPercentageFields().getYField(), "cell 1 1, sg f1, grow, push");
    ComponentNames.nameComponent(matrixFieldPanel.getColumnsField(), "MatrixColumns");
    ComponentNames.nameComponent(matrixFieldPanel.getRowsField(), "MatrixRows");
    ComponentNames.nameComponent(getPercentageFields().getXField(), "PercentageX");
    ComponentNames.nameComponent(getPercentageFields().getYField(), "PercentageY");
  }

  /**
   * The first call also syncs the new fields with the current layout and selected viewport, so
   * they show values without waiting for an event.
   */
  PercentageTextFields getPercentageFields() {
    if (percentageFields == null) {
      percentageFields = new PercentageTextFields();
      syncPercentageFields();
    }

    return percentageFields;
  }

  private void syncPercentageFields() {
    ViewingSectionLayoutManager lm = ViewingSectionLayoutManager.getInstance();
    ScrollableViewingSection vieweing = lm.getViewerContext();
    Layout layout = lm.getCurrentLayout();

    // The fields are synced only when both a viewing section and a current layout exist; the
    // selected viewport's model supplies the matrix dimensions.
    if (vieweing != null && layout != null) {
      ImageViewport viewport = vieweing.getSelectedViewport();
      ImageViewportModel model = viewport.getModel();
      updateSeriesLayout(model, layout);
    }
  }

  private void createMultiFunctionButton(List<String> layouts) {
    multiFunctionButton = (MultiFunctionButton)
        resources.createListMenuButton("CMD_MULTIFUNCTION_LAYOUT_MATRIX", layouts);
  }

  void updateSeriesLayout(ImageViewportModel model, Layout layout) {
    final MatrixDim md = model.getViewingSection().getMatrixDim().getDimension();

    if (percentageFields == null) {
      return;
    }

    // Example: a layout shown in a 1x1 matrix fills the fields from that workspace's cell ratios,
    // while a 2x2 matrix or a null layout clears them.
    if (layout != null && md.getCols() == 1 && md.getRows() == 1) {
      percentageFields.updateFromLayout(model.getViewingSection().getWorkspace(), layout);
    } else {
      percentageFields.clearFields();
    }
  }

  private JPanel createSeriesButtonsPanel() {
    JPanel buttonsSeries =
              new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));

    buttonsSeries.add(resources.createButton("CMD_LAYOUT_SERIES_SAVE"));
    buttonsSeries.add(resources.createButton("CMD_LAYOUT_SERIES_DELETE"));
    buttonsSeries.add(resources.createToggleButton("CMD_LAYOUT_SERIES_AUTOFIT"));

    return buttonsSeries;
  }

  protected MatrixFieldPanel getMatrixFieldPanel() {
    return matrixFieldPanel;
  }

  /**
   * This has to be called when the panel is discarded; until then the listener stays registered
   * with EventRegistry.
   */
  void release() {
    EventRegistry.unregister(RVEventGroup.VB_Focus, listener);
    EventRegistry.unregister(RVEventGroup.General, listener);
    matrixFieldPanel.release();
    multiFunctionButton.dispose();
  }

  public MultiFunctionButton getMultiFunctionButton() {
    return multiFunctionButton;
  }
}
