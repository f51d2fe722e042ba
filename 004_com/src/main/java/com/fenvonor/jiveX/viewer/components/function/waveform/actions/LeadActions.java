/*
 * Propagates per-lead edits made in the waveform panel (colour, visibility and order) from the
 * active viewport's image state to every selected image state in the sections returned by
 * findAllLeads. Each presentation is re-rendered, then each section's viewports and the panel are
 * refreshed. The colour and visibility setters first edit the active state through a private
 * change method and stop if it reports no waveform, so other sections are touched only when the
 * active image has one. Lead order is read from the panel's table model and applied as
 * channel-setting values plus per-entry visibility. Block flags are then compared to set the
 * panel's compare states.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.actions;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.model.ChannelDescriptor;
import com.fenvonor.dicomTk.waveform.model.ChannelSettings;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.model.TraceSettings;
import com.fenvonor.dicomTk.waveform.model.WaveformBlock;
import com.fenvonor.dicomTk.waveform.render.WaveformRenderer2;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.options.panels.WaveformPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies lead colour, visibility and order changes from the waveform panel.
 */
public class LeadActions implements Waveform, WaveformResourceKeys, WaveformCommands {

  private final Logger log = LoggerFactory.getInstance("jx.gui.waveform");

  private final WaveformPanel panel;

  private final ModelAccessor viewerPane;

  /**
   * Finds the viewing sections that receive propagated lead changes.
   */
  private WaveformActions waveformGroups;

  /**
   * Supplies the image states for a section's first unblocked viewport.
   */
  private FunctionHandler waveformIndex;
  private FunctionPanelManager functionContext;

  //Constructor

  public LeadActions(WaveformPanel panel, FunctionPanelManager functionContext, WaveformActions waveformGroups) {
    this.panel = panel;
    this.viewerPane = functionContext.getViewer();
    this.waveformGroups = waveformGroups;
    this.waveformIndex = functionContext.getPanelModel().getFunctionHandler();
    this.functionContext = functionContext;
  }

  /**
   * Recolours lead leadIndex in the active viewport, then in each selected image state of the lead
   * sections; if the active state has no waveform presentation, nothing else is changed or
   * refreshed.
   */
  public void setLeadColor(int leadIndex, Color color) {
    ImageViewportModel selectedViewport = viewerPane.getWorkspaceModel().getActiveElement();
    if (selectedViewport == null)
      return;

    ImageState ourState = selectedViewport.getImageState();
    if (!changeLeadColor(ourState, leadIndex, color))
      return;

    List<ViewingSectionModel> sections = waveformGroups.findAllLeads(selectedViewport, viewerPane);

    for (ViewingSectionModel leadSection : sections) {
      List<ImageState> imageStates = waveformIndex.getImages(leadSection.getFirstUnblockedViewport());

      for (ImageState sectionState : imageStates) {
        // Only image states whose series is flagged selected are changed; the rest of the section
        // is left as is.
        if (sectionState.getSeries().selected) {
          changeLeadColor(sectionState, leadIndex, color);
        }
      }

      // Refreshes once per section, after all of that section's states have been updated.
      leadSection.refreshViewports();
    }

    panel.getActions().refresh(selectedViewport);
  }

  /**
   * Same propagation path as setLeadColor, but toggles the lead's visibility instead of its
   * colour.
   */
  public void setLeadVisibility(int leadIndex, boolean visible) {
    ImageViewportModel selectedViewport = viewerPane.getWorkspaceModel().getActiveElement();
    if (selectedViewport == null)
      return;

    ImageState ourState = selectedViewport.getImageState();
    if (!changeLeadVisibility(ourState, leadIndex, visible))
      return;

    List<ViewingSectionModel> sections = waveformGroups.findAllLeads(selectedViewport, viewerPane);

    for (ViewingSectionModel leadSection : sections) {
      List<ImageState> imageStates = waveformIndex.getImages(leadSection.getFirstUnblockedViewport());

      for (ImageState sectionState : imageStates) {
        if (sectionState.getSeries().selected) {
          changeLeadVisibility(sectionState, leadIndex, visible);
        }
      }

      leadSection.refreshViewports();
    }

    panel.getActions().refresh(selectedViewport);
  }

  /**
   * Only re-renders the active viewport's presentation; no lead setting is changed here and other
   * sections are not updated.
   */
  public void setLeadGain() {
    ImageViewportModel selectedViewport = viewerPane.getWorkspaceModel().getActiveElement();
    if (selectedViewport == null)
      return;

    ImageState state = selectedViewport.getImageState();

    PanelPresentation presentation = state.getWaveform();
    if (presentation != null) {

      if (log.debugIsEnabled())
        log.debug("Lead gain changed.");

      WaveformRenderer2.renderToDocument(state, presentation, true, false);
    }

    panel.getActions().refresh(selectedViewport);
  }

  /**
   * Finds the trace at leadIndex in the block for the current signal type, then sets the colour on
   * the channel option keyed by that trace's title, so the option is found by title rather than by
   * position. Returns false only when the state has no waveform. Unlike the other render calls in
   * this class, the render here passes false as its first flag.
   */
  private boolean changeLeadColor(ImageState state, int leadIndex, Color color) throws OutOfMemoryError {
    PanelPresentation presentation = state.getWaveform();
    if (presentation == null)
      return false;

    if (log.debugIsEnabled())
      log.debug("Lead color of lead " + leadIndex + " changed.");

    ParameterEntry signalType = presentation.getInfo().getSignalType();
    WaveformBlock block = presentation.getInfo().getBlock(signalType);
    ChannelState leadState = presentation.getLayers().getChannelMap().get(signalType);

    TraceSettings trace = block.getEntry(leadIndex);
    leadState.getOptions().get(trace.getTitle()).setColor(color);

    WaveformRenderer2.renderToDocument(state, presentation, false, false);

    return true;
  }

  /**
   * Same lookup as changeLeadColor (index to trace title to channel option), but it sets
   * visibility and renders with true as the first flag.
   */
  private boolean changeLeadVisibility(ImageState state, int leadIndex, boolean visible) throws OutOfMemoryError {
    PanelPresentation presentation = state.getWaveform();
    if (presentation == null)
      return false;

    if (log.debugIsEnabled())
      log.debug("Lead visibility of lead " + leadIndex + " changed to " + visible + ".");

    ParameterEntry signalType = presentation.getInfo().getSignalType();
    WaveformBlock block = presentation.getInfo().getBlock(signalType);
    ChannelState leadState = presentation.getLayers().getChannelMap().get(signalType);

    TraceSettings trace = block.getEntry(leadIndex);
    leadState.getOptions().get(trace.getTitle()).setVisible(visible);

    WaveformRenderer2.renderToDocument(state, presentation, true, false);

    return true;
  }

  public void commitLeadOrder() {
    saveLeadOrder();
    panel.showDiagnosis();
  }

  /**
   * Takes the new lead sequence from the rows of the table's delegate model, reading each
   * descriptor's getOrder value. For example, rows holding orders 2, 0, 1 give the indexes [2, 0,
   * 1]. It then applies that sequence to the active state and the selected section states, and
   * updates the panel's compare states.
   */
  public void saveLeadOrder() {
    ImageViewportModel selectedViewport = functionContext.getViewer().getWorkspaceModel().getActiveElement();
    if (selectedViewport == null)
      return;

    ImageState state = selectedViewport.getImageState();
    if (state == null)
      return;

    // No null check here, so the active image state must carry a waveform presentation.
    PanelPresentation presentation = state.getWaveform();

    ParameterEntry signalType = presentation.getInfo().getSignalType();
    WaveformBlock block = presentation.getInfo().getBlock(signalType);
    List<Integer> leadIndexes = new ArrayList();
    List<Boolean> visibilities = new ArrayList();

    SortedTableModel model = (SortedTableModel) panel.getTable().getModel();

    // Flags are captured before any edit, so the check at the end can tell whether the new order
    // changed them.
    int flags = block.getFlags();

    for (ChannelDescriptor desc : model.getDelegateModel().getAllElements()) {
      leadIndexes.add(desc.getOrder());
      visibilities.add(desc.isHidden());
      // Each block entry's visibility is set from the descriptor's isHidden value, the same value
      // recorded in visibilities.
      block.getEntry(desc.getOrder()).setVisible(desc.isHidden());
    }

    // Both arrays are shared by every state the order is applied to, and their positions
    // correspond one to one.
    Integer[] indexes = leadIndexes.toArray(new Integer[0]);
    Boolean[] visibles = visibilities.toArray(new Boolean[0]);

    applyLeadOrder(state, indexes, visibles);

    List<ViewingSectionModel> sections = waveformGroups.findAllLeads(selectedViewport, viewerPane);

    for (ViewingSectionModel leadSection : sections) {
      List<ImageState> imageStates = waveformIndex.getImages(leadSection.getFirstUnblockedViewport());

      for (ImageState sectionState : imageStates) {
        if (sectionState.getSeries().selected) {
          applyLeadOrder(sectionState, indexes, visibles);
        }
      }

      leadSection.refreshViewports();
    }

    // Compares block flags twice: once with findLeads given false and once with true. The two
    // results decide which compare options the panel enables.
    boolean canApplyThisSection = canApplyLeadOrder(false, state, selectedViewport);
    boolean canApplyAllSections = canApplyLeadOrder(true, state, selectedViewport);
    panel.setCompareStates(canApplyThisSection, canApplyAllSections);
    panel.getActions().refresh(selectedViewport);

    if (block.getFlags() != flags)
      panel.refreshDiagnosisWindow();
  }

  /**
   * Writes the index sequence into the channel settings for the current signal type and sets each
   * listed entry's visibility from the same position in the parallel array. Entries not in the
   * list keep their visibility. Both arrays must be at least as long as leadIndexes.
   */
  private void applyLeadOrder(ImageState state, Integer[] leadIndexes, Boolean[] visibilities) {
    PanelPresentation presentation = state.getWaveform();
    ParameterEntry signalType = presentation.getInfo().getSignalType();
    WaveformBlock block = presentation.getInfo().getBlock(signalType);
    ChannelState leadState = presentation.getLayers().getChannelMap().get(signalType);
    ChannelSettings leadSettings = leadState.getSettings();

    if (!leadState.isHidden()) {
      leadSettings.setValues(leadIndexes);
    }
    else {
      leadSettings.setValues(leadIndexes);
    }

    for (int n = 0; n < leadIndexes.length; n++) {
      block.getEntry(leadIndexes[n]).setVisible(visibilities[n]);
    }

    WaveformRenderer2.renderToDocument(state, presentation, true, false);
  }

  /**
   * The panel's compact view is updated first, then the order is saved and the diagnosis is shown.
   */
  public void refreshLeadOrder() {
    panel.updateCompactView();
    saveLeadOrder();
    panel.showDiagnosis();
  }

  /**
   * The target row is one above the selection, clamped at 0; with the top row selected, the target
   * equals the current row.
   */
  public void moveLeadUp() {
    int sel = panel.getTable().getSelectedRow();
    if (sel > 0)
      sel--;
    moveSelectedLead(sel);
  }

  /**
   * The target row is one below the selection, clamped at the last row: with 5 rows and row 4
   * selected, the target stays 4.
   */
  public void moveLeadDown() {
    VisusJTable table = panel.getTable();
    SortedTableModel model = (SortedTableModel) table.getModel();
    int sel = table.getSelectedRow();
    if (sel < model.getRowCount() - 1)
      sel++;
    moveSelectedLead(sel);
  }

  /**
   * Maps the selected view row to its model row with getOriginalRowNumber and moves that single
   * row in the delegate model to newIndex. It then reselects the row by mapping newIndex back to a
   * view row. Finally it saves, so the new order is applied straight away.
   */
  private void moveSelectedLead(int newIndex) {
    VisusJTable table = panel.getTable();
    int selectedIndex = table.getSelectedRow();
    int selRow = ((SortedTableModel) table.getModel()).getOriginalRowNumber(selectedIndex);
    ((SortedTableModel) table.getModel()).getDelegateModel().moveRow(selRow, selRow, newIndex);
    table.changeSelection(((SortedTableModel) table.getModel()).getSortedRowNumber(newIndex), 0, false, true);
    saveLeadOrder();
  }

  /**
   * Re-renders the active presentation as it stands and refreshes the panel; it expects an active
   * viewport whose image state has a waveform.
   */
  public void refreshLeadRender() {
    ImageViewportModel selectedViewport = functionContext.getViewer().getWorkspaceModel().getActiveElement();
    ImageState state = selectedViewport.getImageState();

    PanelPresentation presentation = state.getWaveform();

    WaveformRenderer2.renderToDocument(state, presentation, true, false);

    panel.getActions().refresh(selectedViewport);

  }

  /**
   * Returns true when each selected image state in the sections from findLeads has the same block
   * flags as the given state, and false at the first mismatch. With no sections or no selected
   * states it returns true. Unlike the propagation loops, it gets its states through
   * getImagesInSection.
   */
  private boolean canApplyLeadOrder(boolean withAllSections, ImageState state, ImageViewportModel selectedViewport) {
    PanelPresentation presentation = state.getWaveform();
    ParameterEntry signalType = presentation.getInfo().getSignalType();
    WaveformBlock block = presentation.getInfo().getBlock(signalType);
    int flags = block.getFlags();

    List<ViewingSectionModel> sections = waveformGroups.findLeads(withAllSections, selectedViewport, viewerPane);

    for (ViewingSectionModel leadSection : sections) {
      List<ImageState> imageStates = waveformIndex.getImagesInSection(leadSection.getFirstUnblockedViewport());

      for (ImageState sectionState : imageStates) {
        if (sectionState.getSeries().selected) {
          PanelPresentation presentation2 = sectionState.getWaveform();
          ParameterEntry signalType2 = presentation2.getInfo().getSignalType();
          WaveformBlock block2 = presentation2.getInfo().getBlock(signalType2);
          int flags2 = block2.getFlags();

          if (flags != flags2) {
            return false;
          }

        }
      }

    }

    return true;
  }

}
