/*
 * Applies the signal type, layout preset, compact view and Cabrera choices from the waveform panel
 * to the image in the active viewport, then copies each choice to images in other viewing
 * sections. Each public apply method first changes the active image through a private helper,
 * which re-renders the ECG and reports whether anything changed. Only when the helper returns true
 * does the method ask WaveformActions.collectAnnotations for the other sections, apply the same
 * helper to the eligible images of each one, refresh them, and then update the active viewport.
 * The helpers all work on the channel state keyed by the waveform's current default signal type,
 * so a layout or view change lands on whichever signal type is selected at that moment.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.actions;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.ChannelStyle;
import com.fenvonor.dicomTk.waveform.model.GridLayout2;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.LeadLayout2;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.render.WaveformBuilder;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels.WaveformPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;

/**
 * @brief Dieser Controller ist dafuer zustaendig, alle Operationen, die auf Anzeige von Waveform-basierenden Operationen zu basieren vorzunehmen und durchzufuehren.
 * 
 */
public class LayoutActionHandler implements WaveformDisplayConstants, WaveformResourceKeys, WaveformCommands
{
	
	private Logger logger = LoggerFactory.getInstance("jx.gui.waveform");
	
	private WaveformPanel panel;
	private ModelAccessor viewer;
	private WaveformActions waveformActions;
	/**
	 * Used only to list the image states shown in a section's first unblocked viewport.
	 */
	private FunctionHandler leads;
	
	/**
	 * The viewer and function handler are read from the manager once here and kept for the life of
	 * this handler.
	 */
	public LayoutActionHandler(final WaveformPanel panel, final FunctionPanelManager function, final WaveformActions waveformActions)
	{
		this.panel = panel;
		viewer = function.getViewer();
		this.waveformActions = waveformActions;
		leads = function.getPanelModel().getFunctionHandler();
	}
	
	/**
	 * Apply a change of the signal type and modify the waveform accordingly.
	 * 
	 * @param prop Selected property
	 */
	public void applySignalType(final MeasurementKey prop)
	{
		// With no active viewport the call does nothing and shows no message.
		final ImageViewportModel viewport = viewer.getWorkspaceModel().getActiveElement();
		if (viewport != null)
		{
			final ImageState image = viewport.getImageState();
			// Syncing runs only if the selected image was actually changed. Then each image of the
			// other sections follows, but only if its series has showEcg set and its waveform has
			// the same channels as the selected one.
			if (changeSignalType(image, prop))
			{
				// This overload passes true for alwaysHideStandardButtons, so the list stays empty
				// unless the active viewport is linked, and it then holds only other sections
				// whose isLoading is true; the active section is never in it.
				final List<ViewingSectionModel> listAnno = waveformActions.collectAnnotations(viewport, viewer); //Collect the other sections to sync
				for (final ViewingSectionModel sectionBean : listAnno)
				{
					for (final ImageState imageState : leads.getImageStates(sectionBean.getFirstUnblockedViewport()))
					{
						if (imageState.getSeries().showEcg)
						{
							if (WaveformUtils.hasSameChannels(image.getWaveform(), imageState.getWaveform()))
							{
								changeSignalType(imageState, prop);
							}
						}
					}
					// Each collected section is refreshed even when none of its images changed.
					sectionBean.refreshViewports();
				}
				// Unlike the other three apply methods, this one does not repopulate the panel's
				// dialog.
				panel.getWaveformActions().updateViewport(viewport);
			}
		}
	}
	
	/**
	 * Apply a change of the layout preset and modify the waveform accordingly.
	 * 
	 * @param layout Selected property
	 */
	public void applyLayoutPreset(final LeadLayout2 layout)
	{
		final ImageViewportModel viewport = viewer.getWorkspaceModel().getActiveElement();
		if (viewport != null)
		{
			final ImageState image = viewport.getImageState();
			// A change counts only when the chosen preset differs by equals from the channel's
			// current settings.
			if (changeLayoutPreset(image, layout))
			{
				final List<ViewingSectionModel> listAnno = waveformActions.collectAnnotations(viewport, viewer); //Collect the other sections to sync
				for (final ViewingSectionModel sectionBean : listAnno)
				{
					for (final ImageState imageState : leads.getImageStates(sectionBean.getFirstUnblockedViewport()))
					{
						if (imageState.getSeries().showEcg)
						{
							// Layout sync compares leads, while signal type sync compares
							// channels.
							if (WaveformUtils.hasSameLeads(image.getWaveform(), imageState.getWaveform()))
							{
								changeLayoutPreset(imageState, layout);
							}
						}
					}
					sectionBean.refreshViewports();
				}
				panel.getWaveformActions().updateViewport(viewport);
				panel.populateDialog();
			}
		}
	}
	
	/**
	 * Schaltet die kompakte Ansicht um.
	 * 
	 * @param enabled New state information
	 */
	public void applyCompactView(final boolean enabled)
	{
		final ImageViewportModel viewport = viewer.getWorkspaceModel().getActiveElement();
		if (viewport != null)
		{
			final ImageState image = viewport.getImageState();
			// setCompactView reports true whenever the image has a waveform, even if the flag
			// already had this value, so every toggle re-renders and syncs the other sections.
			if (setCompactView(image, enabled))
			{
				final List<ViewingSectionModel> listAnno = waveformActions.collectAnnotations(viewport, viewer); //Collect the other sections to sync
				for (final ViewingSectionModel sectionBean : listAnno)
				{
					for (final ImageState imageState : leads.getImageStates(sectionBean.getFirstUnblockedViewport()))
					{
						// Compact and Cabrera flags are copied to every image whose series has showEcg set, with
						// no channel or lead comparison.
						if (imageState.getSeries().showEcg)
						{
							setCompactView(imageState, enabled);
						}
					}
					sectionBean.refreshViewports();
				}
				// Here the dialog is refilled before the viewport update, the reverse of the order
				// in the layout and Cabrera methods.
				panel.populateDialog();
				panel.getWaveformActions().updateViewport(viewport);
			}
		}
	}
	
	/**
	 * Schaltet die Cabrera-Anordnung um.
	 * 
	 * @param enabled New state information
	 */
	public void applyCabreraSetup(final boolean enabled)
	{
		final ImageViewportModel viewport = viewer.getWorkspaceModel().getActiveElement();
		if (viewport != null)
		{
			final ImageState image = viewport.getImageState();
			// As with the compact view, any image that has a waveform counts as changed, so the
			// sync runs on every toggle.
			if (setCabreraSetup(image, enabled))
			{
				final List<ViewingSectionModel> listAnno = waveformActions.collectAnnotations(viewport, viewer); //Collect the other sections to sync
				for (final ViewingSectionModel sectionBean : listAnno)
				{
					for (final ImageState imageState : leads.getImageStates(sectionBean.getFirstUnblockedViewport()))
					{
						if (imageState.getSeries().showEcg)
						{
							setCabreraSetup(imageState, enabled);
						}
					}
					sectionBean.refreshViewports();
				}
				panel.getWaveformActions().updateViewport(viewport);
				panel.populateDialog();
			}
		}
	}
	
	/**
	 * Returns false without rendering when the image has no waveform or prop is null; the current
	 * default signal type must not be null, because its value and label are read.
	 */
	private boolean changeSignalType(final ImageState image, final MeasurementKey prop)
	{
		boolean changed = false;
		final Waveform waveform = image.getWaveform();
		if (waveform != null && prop != null)
		{
			final MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
			// Value and label are compared ignoring case, so a key that differs only in letter
			// case counts as unchanged and is not rendered again.
			if (!prop.getValue().equalsIgnoreCase(key.getValue()) || !prop.getLabel().equalsIgnoreCase(key.getLabel()))
			{
				waveform.getProcessingSettings().setDefaultSignalType(prop);
				if (logger.debugIsEnabled())
				{
					logger.debug("Signal type changed.");
				}
				// The setting is stored before rendering, so the render already uses the new
				// signal type.
				WaveformBuilder.renderEcg(image, waveform, true, false);
				changed = true;
			}
		}
		return changed;
	}
	
	/**
	 * The channel state is taken from the measurement set by the current default signal type and
	 * is dereferenced before layout is checked, so that map needs an entry for the key even when
	 * layout is null.
	 */
	private boolean changeLayoutPreset(final ImageState image, final LeadLayout2 layout)
	{
		final Waveform waveform = image.getWaveform();
		boolean changed = false;
		if (waveform != null)
		{
			final MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
			// This lead layout maps segment indices to lead names for updateLeadFlags.
			final LeadLayout leadlayout = waveform.getProcessingSettings().getDataBySignalType(key);
			final ChannelState state = waveform.getMeasurementSet().getChannels().get(key);
			final GridLayout2 currentLayout = state.getSettings();
			// A null layout, or one equal to the current settings, leaves the channel untouched
			// and returns false.
			if (layout != null && !layout.equals(currentLayout))
			{
				// The new settings must be stored before updateLeadFlags, which reads the column
				// count from them.
				state.setSettings(layout);
				if (logger.debugIsEnabled())
				{
					logger.debug("Layout preset changed.");
				}
				updateLeadFlags(leadlayout, state);
				WaveformBuilder.renderEcg(image, waveform, true, false);
				changed = true;
			}
		}
		return changed;
	}
	
	/**
	 * Only a missing waveform returns false; otherwise the flag is written and the image
	 * re-rendered.
	 */
	private boolean setCompactView(final ImageState image, final boolean state)
	{
		boolean changed = false;
		final Waveform waveform = image.getWaveform();
		if (waveform != null)
		{
			if (logger.debugIsEnabled())
			{
				logger.debug("Compact view checkbox state changed.");
			}
			final MeasurementKey prop = waveform.getProcessingSettings().getDefaultSignalType();
			// The channel map must hold an entry for the default signal type, or the next line
			// fails.
			final ChannelState signalState = waveform.getMeasurementSet().getChannels().get(prop);
			signalState.setCompactView(state);
			WaveformBuilder.renderEcg(image, waveform, true, false);
			changed = true;
		}
		return changed;
	}
	
	private boolean setCabreraSetup(final ImageState image, final boolean state)
	{
		boolean changed = false;
		final Waveform waveform = image.getWaveform();
		if (waveform != null)
		{
			if (logger.debugIsEnabled())
			{
				logger.debug("Cabrera setup checkbox state changed.");
			}
			final MeasurementKey prop = waveform.getProcessingSettings().getDefaultSignalType();
			// Same lookup as in setCompactView; the Cabrera flag is stored on the channel of the
			// current signal type.
			final ChannelState signalState = waveform.getMeasurementSet().getChannels().get(prop);
			signalState.setCabreraView(state);
			WaveformBuilder.renderEcg(image, waveform, true, false);
			changed = true;
		}
		return changed;
	}
	
	/**
	 * Shows or hides the three leads named by segments 1, 6 and 10 of the lead layout, based on
	 * the column count of the new settings; every one of those labels must be a key in
	 * getLeadsByName.
	 */
	private void updateLeadFlags(final LeadLayout leadlayout, final ChannelState state)
	{
		if (state != null && state.getSettings() != null)
		{
			// Example: a column count of 1 shows segment 1 and hides 6 and 10; 3 shows all three;
			// 0 or a negative value hides all three; any other positive value, such as 2, leaves
			// all three as they were.
			final int columns = state.getSettings().getAdditional();
			if (columns > 0)
			{
				if (columns == 1)
				{
					String leadLabel = leadlayout.getSegment(1).getLabel();
					state.getLeadsByName().get(leadLabel).setVisible(true);
					leadLabel = leadlayout.getSegment(6).getLabel();
					state.getLeadsByName().get(leadLabel).setVisible(false);
					leadLabel = leadlayout.getSegment(10).getLabel();
					state.getLeadsByName().get(leadLabel).setVisible(false);
				}
				else if (columns == 3)
				{
					String leadLabel = leadlayout.getSegment(1).getLabel();
					state.getLeadsByName().get(leadLabel).setVisible(true);
					leadLabel = leadlayout.getSegment(6).getLabel();
					state.getLeadsByName().get(leadLabel).setVisible(true);
					leadLabel = leadlayout.getSegment(10).getLabel();
					state.getLeadsByName().get(leadLabel).setVisible(true);
				}
			}
			else
			{
				String leadLabel = leadlayout.getSegment(1).getLabel();
				state.getLeadsByName().get(leadLabel).setVisible(false);
				leadLabel = leadlayout.getSegment(6).getLabel();
				state.getLeadsByName().get(leadLabel).setVisible(false);
				leadLabel = leadlayout.getSegment(10).getLabel();
				state.getLeadsByName().get(leadLabel).setVisible(false);
			}
		}
	}
}
