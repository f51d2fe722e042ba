/*
 * Applies panel-level waveform settings (signal type, layout preset, compact view and the Cabrera
 * setup flag) to the active viewport's presentation. It then applies them to each selected image
 * state in the sections found by findAllLeads, re-rendering each one and refreshing sections and
 * panel. Each public method stops after the active state if its private change method returns
 * false, so a missing waveform, or an unchanged signal type or layout, touches nothing else.
 * Signal type and layout changes reach only states whose waveforms match the active one by
 * WaveformUtils checks. Compact view and Cabrera setup go to every selected state.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.actions;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.model.ChannelSettings;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.model.WaveformBlock;
import com.fenvonor.dicomTk.waveform.render.WaveformRenderer2;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.options.panels.WaveformPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;

/**
 * Sets the Waveform Settings by using the Waveform Panel.
 */
public class WaveformSettingsActions implements Waveform, WaveformResourceKeys, WaveformCommands {

  private final Logger log = LoggerFactory.getInstance("jx.gui.waveform");

  private final WaveformPanel panel;

  private final ModelAccessor viewerPane;

  /**
   * Finds the viewing sections that receive propagated settings.
   */
  private WaveformActions waveformGroups;

  /**
   * Supplies the image states for a section's first unblocked viewport.
   */
  private FunctionHandler waveformIndex;

  //Constructor

  public WaveformSettingsActions(WaveformPanel panel, FunctionPanelManager functionContext, WaveformActions waveformGroups) {
    this.panel = panel;
    this.viewerPane = functionContext.getViewer();
    this.waveformGroups = waveformGroups;
    this.waveformIndex = functionContext.getPanelModel().getFunctionHandler();
  }

  public void applySignalType(ParameterEntry signalType) {
    ImageViewportModel selectedViewport = viewerPane.getWorkspaceModel().getActiveElement();
    if (selectedViewport == null)
      return;

    ImageState state = selectedViewport.getImageState();
    if (!changeSignalType(state, signalType))
      return;

    List<ViewingSectionModel> sections = waveformGroups.findAllLeads(selectedViewport, viewerPane);

    for (ViewingSectionModel leadSection : sections) {
      List<ImageState> imageStates = waveformIndex.getImages(leadSection.getFirstUnblockedViewport());

      for (ImageState sectionState : imageStates) {

        if (sectionState.getSeries().selected) {
          // Only states with the same channels as the active waveform get the new signal type,
          // because the type selects which block and channel state are used afterwards.
          if (WaveformUtils.hasSameChannels(state.getWaveform(), sectionState.getWaveform()))
            changeSignalType(sectionState, signalType);
        }

      }

      leadSection.refreshViewports();
    }

    panel.getActions().refresh(selectedViewport);
  }

  public void applyLayoutPreset(LeadLayout layoutPreset) {
    ImageViewportModel selectedViewport = viewerPane.getWorkspaceModel().getActiveElement();
    if (selectedViewport == null)
      return;

    ImageState state = selectedViewport.getImageState();
    if (!changeLayoutPreset(state, layoutPreset))
      return;

    List<ViewingSectionModel> sections = waveformGroups.findAllLeads(selectedViewport, viewerPane);

    for (ViewingSectionModel leadSection : sections) {
      List<ImageState> imageStates = waveformIndex.getImages(leadSection.getFirstUnblockedViewport());

      for (ImageState sectionState : imageStates) {
        if (sectionState.getSeries().selected) {
          // The layout preset spreads only to states whose leads match the active waveform's
          // leads.
          if (WaveformUtils.hasSameLeads(state.getWaveform(), sectionState.getWaveform()))
            changeLayoutPreset(sectionState, layoutPreset);
        }
      }

      leadSection.refreshViewports();
    }

    panel.getActions().refresh(selectedViewport);
    // The diagnosis window is refreshed after the panel, since a new layout can change which leads
    // are shown.
    panel.refreshDiagnosisWindow();
  }

  /**
   * Propagates the channel state's visible flag for the current signal type to every selected
   * state, with no channel or lead match required.
   */
  public void setCompactView(boolean visible) {
    ImageViewportModel selectedViewport = viewerPane.getWorkspaceModel().getActiveElement();
    if (selectedViewport == null)
      return;

    ImageState state = selectedViewport.getImageState();
    if (!changeCompactView(state, visible))
      return;

    List<ViewingSectionModel> sections = waveformGroups.findAllLeads(selectedViewport, viewerPane);

    for (ViewingSectionModel leadSection : sections) {
      List<ImageState> imageStates = waveformIndex.getImages(leadSection.getFirstUnblockedViewport());

      for (ImageState sectionState : imageStates) {
        if (sectionState.getSeries().selected) {
          changeCompactView(sectionState, visible);
        }
      }

      leadSection.refreshViewports();
    }

    panel.refreshDiagnosisWindow();
    panel.getActions().refresh(selectedViewport);
  }

  /**
   * Propagates the channel state's locked flag in the same way as setCompactView.
   */
  public void setCabreraSetup(boolean locked) {
    ImageViewportModel selectedViewport = viewerPane.getWorkspaceModel().getActiveElement();
    if (selectedViewport == null)
      return;

    ImageState state = selectedViewport.getImageState();
    if (!changeCabreraSetup(state, locked))
      return;

    List<ViewingSectionModel> sections = waveformGroups.findAllLeads(selectedViewport, viewerPane);

    for (ViewingSectionModel leadSection : sections) {
      List<ImageState> imageStates = waveformIndex.getImages(leadSection.getFirstUnblockedViewport());

      for (ImageState sectionState : imageStates) {
        if (sectionState.getSeries().selected) {
          changeCabreraSetup(sectionState, locked);
        }
      }

      leadSection.refreshViewports();
    }

    panel.getActions().refresh(selectedViewport);
    panel.refreshDiagnosisWindow();
  }

  /**
   * Treats the new entry as unchanged when both its key and value match the current ones ignoring
   * case: for example, key "a" with value "X" equals key "A" with value "x". In that case it
   * returns false, and nothing is rendered or propagated. A null entry or a missing waveform also
   * returns false.
   */
  private boolean changeSignalType(ImageState state, ParameterEntry newValue) throws OutOfMemoryError {
    PanelPresentation presentation = state.getWaveform();
    if (presentation == null || newValue == null)
      return false;

    ParameterEntry oldValue = presentation.getInfo().getSignalType();
    if ((newValue.getValue().equalsIgnoreCase(oldValue.getValue()))
            && (newValue.getKey().equalsIgnoreCase(oldValue.getKey())))
      return false;

    presentation.getInfo().setSignalType(newValue);

    if (log.debugIsEnabled())
      log.debug("Signal type changed.");

    WaveformRenderer2.renderToDocument(state, presentation, true, false);

    return true;
  }

  private boolean changeLayoutPreset(ImageState state, LeadLayout newValue) throws OutOfMemoryError {
    boolean changed = false;

    PanelPresentation presentation = state.getWaveform();
    if (presentation != null) {

      ParameterEntry signalType = presentation.getInfo().getSignalType();
      WaveformBlock block = presentation.getInfo().getBlock(signalType);
      ChannelState leadState = presentation.getLayers().getChannelMap().get(signalType);
      ChannelSettings leadSettings = leadState.getSettings();

      // changedValues is true when there is nothing to apply, which is a null preset or one equal
      // to the current settings.
      boolean changedValues = (newValue == null || newValue.equals(leadSettings));

      if (!changedValues) {
        // Settings are replaced before updateLeadChannels runs, because it reads the height from
        // the new settings.
        leadState.setSettings(newValue);

        if (log.debugIsEnabled())
          log.debug("Layout preset changed.");

        //Update Lead Channels
        updateLeadChannels(block, leadState);

        WaveformRenderer2.renderToDocument(state, presentation, true, false);

        changed = true;
      }

    }

    return changed;
  }

  /**
   * Returns false only when there is no waveform; otherwise it always sets the flag and
   * re-renders, even if the value is unchanged.
   */
  private boolean changeCompactView(ImageState state, boolean visible) throws OutOfMemoryError {
    PanelPresentation presentation = state.getWaveform();
    if (presentation == null)
      return false;

    if (log.debugIsEnabled())
      log.debug("Compact view checkbox state changed.");

    ParameterEntry signalType = presentation.getInfo().getSignalType();
    ChannelState leadState = presentation.getLayers().getChannelMap().get(signalType);
    leadState.setVisible(visible);

    WaveformRenderer2.renderToDocument(state, presentation, true, false);

    return true;
  }

  /**
   * Same pattern as changeCompactView, but it sets the channel state's locked flag.
   */
  private boolean changeCabreraSetup(ImageState state, boolean locked) throws OutOfMemoryError {
    PanelPresentation presentation = state.getWaveform();
    if (presentation == null)
      return false;

    if (log.debugIsEnabled())
      log.debug("Cabrera setup checkbox state changed.");

    ParameterEntry signalType = presentation.getInfo().getSignalType();
    ChannelState leadState = presentation.getLayers().getChannelMap().get(signalType);
    leadState.setLocked(locked);

    WaveformRenderer2.renderToDocument(state, presentation, true, false);

    return true;
  }

  /**
   * Sets the visibility of the leads at block entries 1, 6 and 10, looked up by title, from the
   * layout height. Height 1 shows entry 1 and hides entries 6 and 10, and height 3 shows all
   * three. Height 0 or below hides all three, and any other positive height leaves them unchanged;
   * for example, a height of 2 changes none of them. A null channel state or null settings returns
   * before any change.
   */
  private void updateLeadChannels(WaveformBlock block, ChannelState leadState) {
    if (leadState == null || leadState.getSettings() == null)
      return;

    int height = leadState.getSettings().getHeight();

    if (height > 0) {

      if (height == 1) {
        String leadTitle = block.getEntry(1).getTitle();
        leadState.getOptions().get(leadTitle).setVisible(true);
        leadTitle = block.getEntry(6).getTitle();
        leadState.getOptions().get(leadTitle).setVisible(false);
        leadTitle = block.getEntry(10).getTitle();
        leadState.getOptions().get(leadTitle).setVisible(false);
      }

      else if (height == 3) {
        String leadTitle = block.getEntry(1).getTitle();
        leadState.getOptions().get(leadTitle).setVisible(true);
        leadTitle = block.getEntry(6).getTitle();
        leadState.getOptions().get(leadTitle).setVisible(true);
        leadTitle = block.getEntry(10).getTitle();
        leadState.getOptions().get(leadTitle).setVisible(true);
      }

    }
    else {
      String leadTitle = block.getEntry(1).getTitle();
      leadState.getOptions().get(leadTitle).setVisible(false);
      leadTitle = block.getEntry(6).getTitle();
      leadState.getOptions().get(leadTitle).setVisible(false);
      leadTitle = block.getEntry(10).getTitle();
      leadState.getOptions().get(leadTitle).setVisible(false);
    }

  }

}
