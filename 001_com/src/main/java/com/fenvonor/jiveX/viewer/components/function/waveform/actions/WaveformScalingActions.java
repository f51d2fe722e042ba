package com.fenvonor.jiveX.viewer.components.function.waveform.actions;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.ItemLabel;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.MeasureSettingImpl;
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

/**
 * Provides actions on scaling waveform.
 */
public class WaveformScalingActions implements WaveformDisplayConstants, WaveformResourceKeys, WaveformCommands {

	/** For logging. */
	private Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	/** Function context. */
	private FunctionPanelManager context;

	/** Graphical interface containing waveform control elements. */
	private WaveformPanel view;

	/** Bean current viewer. */
	private ModelAccessor viewer;

	/** Access to current image states. */
	private FunctionHandler dataSource;

	/** For finding identical annotations. */
	private WaveformActions selector;

	/**
	 * Waveform scaling actions.
	 * 
	 * @param view {@link WaveformPanel}.
	 * @param context the function context
	 * @param selector method to identify identical annotations
	 */
	public WaveformScalingActions(WaveformPanel view, FunctionPanelManager context, WaveformActions selector) {
		this.context = context;
		this.view = view;
		this.viewer = context.getViewer();
		this.selector = selector;
		// The function handler is looked up once here and reused on every later call to find the
		// image states of the collected viewing sections.
		dataSource = context.getPanelModel().getFunctionHandler();
	}

	/**
	 * Set X scaling.
	 * 
	 * @param setting the setting
	 */
	public void setXScaling(MeasureSettingImpl setting) {
		ImageViewportModel viewport = viewer.getWorkspaceModel().getActiveElement();
		if (viewport != null) {
			ImageState imageState = viewport.getImageState();
			// Only a changed setting on the focused state leads to propagation and refresh; an
			// equal or null setting leaves everything untouched.
			if (applyXScaling(imageState, setting)) {
				for (ViewingSectionModel annotations : selector.collectAnnotations(viewport, viewer)) {
					for (ImageState linked : dataSource.getImageStates(annotations.getFirstUnblockedViewport())) {
						if (linked.getSeries().showEcg) {
							// Linked states already holding this setting are skipped by the
							// equality check in applyXScaling.
							applyXScaling(linked, setting);
						}
					}
					annotations.refreshViewports();
				}
				// Update waveform display.
				view.getWaveformActions().updateViewport(viewport);
			}
		}
	}

	/**
	 * Set global gain.
	 * 
	 * @param setting the new setting
	 */
	public void setGlobalGain(MeasureSettingImpl setting) {
		ImageViewportModel viewport = viewer.getWorkspaceModel().getActiveElement();
		if (viewport != null) {
			ImageState imageState = viewport.getImageState();
			// Same pattern as X scaling: the focused state decides whether linked states and
			// viewports are updated.
			if (applyGlobalGain(imageState, setting)) {
				for (ViewingSectionModel annotations : selector.collectAnnotations(viewport, viewer)) {
					for (ImageState linked : dataSource.getImageStates(annotations.getFirstUnblockedViewport())) {
						if (linked.getSeries().showEcg) {
							applyGlobalGain(linked, setting);
						}
					}
					annotations.refreshViewports();
				}
				// Update waveform display.
				view.getWaveformActions().updateViewport(viewport);
			}
		}
	}

	/**
	 * Set Y spacing.
	 * 
	 * @param setting the new setting
	 */
	public void setYSpacing(MeasureSettingImpl setting) {
		ImageViewportModel viewport = viewer.getWorkspaceModel().getActiveElement();
		if (viewport != null) {
			ImageState imageState = viewport.getImageState();
			// Same pattern as X scaling, for the Y spacing.
			if (applyYSpacing(imageState, setting)) {
				for (ViewingSectionModel annotations : selector.collectAnnotations(viewport, viewer)) {
					for (ImageState linked : dataSource.getImageStates(annotations.getFirstUnblockedViewport())) {
						if (linked.getSeries().showEcg) {
							applyYSpacing(linked, setting);
						}
					}
					annotations.refreshViewports();
				}
				// Update waveform display.
				view.getWaveformActions().updateViewport(viewport);
			}
		}
	}

	/**
	 * Checkbox changed state.
	 * 
	 * @param setting the new setting
	 */
	public void setGlobalSettingsChecked(boolean setting) {
		ImageViewportModel viewport = viewer.getWorkspaceModel().getActiveElement();
		if (viewport != null) {
			ImageState imageState = viewport.getImageState();
			// applyGlobalSettings returns true whenever a waveform exists, so linked states and
			// the dialog are refreshed even if the flag already had this value.
			if (applyGlobalSettings(imageState, setting)) {
				for (ViewingSectionModel annotations : selector.collectAnnotations(viewport, viewer)) {
					for (ImageState linked : dataSource.getImageStates(annotations.getFirstUnblockedViewport())) {
						if (linked.getSeries().showEcg) {
							applyGlobalSettings(linked, setting);
						}
					}
					annotations.refreshViewports();
				}
				// Update waveform display.
				view.getWaveformActions().updateViewport(viewport);
				// Of these setters, only this one rebuilds the dialog after the display update.
				view.populateDialog();
			}
		}
	}

	/**
	 * Set auto gain.
	 * 
	 * @param selected the selected
	 */
	public void setAutoGain(boolean selected) {
		setAutoScaling(true, selected);
	}

	/**
	 * Set auto spacing.
	 * 
	 * @param selected the selected
	 */
	public void setAutoSpacing(boolean selected) {
		setAutoScaling(false, selected);
	}

	/**
	 * Tune the scaling in terms of the context menus. The given alternatives
	 * are: auto gain / auto spacing
	 * 
	 * @param horizontal select the auto settings
	 * @param selected set auto gain
	 */
	public void setAutoScaling(boolean horizontal, boolean selected) {
		// Changes only the focused waveform: linked image states are not updated and nothing is
		// re-rendered before the display update.
		ImageViewportModel viewport = context.getViewer().getWorkspaceModel().getActiveElement();
		if (viewport != null) {
			ImageState imageState = viewport.getImageState();
			// Selecting one automatic mode turns the other off, so after a selection at most one
			// of X and Y auto scale is set.
			if (selected) {
				if (horizontal) {
					imageState.getWaveform().setModified(true);
					imageState.getWaveform().setLoaded(false);
				} else {
					imageState.getWaveform().setLoaded(true);
					imageState.getWaveform().setModified(false);
				}
			} else {
				// Switch off only the given auto scaling.
				if (horizontal) {
					imageState.getWaveform().setModified(false);
				} else {
					imageState.getWaveform().setLoaded(false);
				}
			}
			// Update waveform display.
			view.getWaveformActions().updateViewport(viewport);
		}
	}

	/**
	 * Apply X scaling.
	 * 
	 * @param imageState the image state
	 * @param setting the setting
	 * @return true if changed
	 * @throws OutOfMemoryError if JRE runs out of memory
	 */
	private boolean applyXScaling(ImageState imageState, MeasureSettingImpl setting) throws OutOfMemoryError {
		Waveform waveform = imageState.getWaveform();
		// A null setting or a missing waveform counts as no change, so the caller skips linked
		// states and refresh.
		if (waveform != null && setting != null) {
			MeasurementKey currentKey = waveform.getProcessingSettings().getDefaultSignalType();
			ChannelState channelState = waveform.getMeasurementSet().getChannels().get(currentKey);
			// Only apply changed settings.
			ItemLabel currentScale = channelState.getSpeed();
			// The new setting is compared with the current scaling of the channel state, so
			// repeating the same choice does not re-render.
			if (!setting.equals(currentScale)) {
				if (logger.debugIsEnabled()) {
					logger.debug("X scaling changed.");
				}
				// Change scaling of current item.
				channelState.setSpeed(setting);
				// Update waveform model.
				WaveformBuilder.renderEcg(imageState, waveform, true, false);
				return true;
			}
		}
		return false;
	}

	/**
	 * Apply global gain.
	 * 
	 * @param imageState the image state
	 * @param setting the setting
	 * @return true if changed
	 * @throws OutOfMemoryError if JRE runs out of memory
	 */
	private boolean applyGlobalGain(ImageState imageState, MeasureSettingImpl setting) throws OutOfMemoryError {
		Waveform waveform = imageState.getWaveform();
		if (waveform != null && setting != null) {
			MeasurementKey currentKey = waveform.getProcessingSettings().getDefaultSignalType();
			ChannelState channelState = waveform.getMeasurementSet().getChannels().get(currentKey);
			// Only apply changed settings.
			ItemLabel currentScale = channelState.getGain();
			// Same equality guard as for X scaling, on the global gain of the current measurement
			// key.
			if (!setting.equals(currentScale)) {
				if (logger.debugIsEnabled()) {
					logger.debug("Global gain changed.");
				}
				// Change scaling of current item.
				channelState.setGain(setting);
				// Update waveform model.
				WaveformBuilder.renderEcg(imageState, waveform, true, false);
				return true;
			}
		}
		return false;
	}

	/**
	 * Apply Y spacing.
	 * 
	 * @param imageState the image state
	 * @param setting the setting
	 * @return true if changed
	 * @throws OutOfMemoryError if JRE runs out of memory
	 */
	private boolean applyYSpacing(ImageState imageState, MeasureSettingImpl setting) throws OutOfMemoryError {
		Waveform waveform = imageState.getWaveform();
		if (waveform != null && setting != null) {
			MeasurementKey currentKey = waveform.getProcessingSettings().getDefaultSignalType();
			ChannelState channelState = waveform.getMeasurementSet().getChannels().get(currentKey);
			// Only apply changed settings.
			ItemLabel currentScale = channelState.getSpacing();
			// Same equality guard, on the Y spacing of the current measurement key.
			if (!setting.equals(currentScale)) {
				if (logger.debugIsEnabled()) {
					logger.debug("Y spacing changed.");
				}
				// Change scaling of current item.
				channelState.setSpacing(setting);
				// Update waveform model.
				WaveformBuilder.renderEcg(imageState, waveform, true, false);
				return true;
			}
		}
		return false;
	}

	/**
	 * Apply global settings.
	 * 
	 * @param imageState the image state
	 * @param selected if selected
	 * @return true if changed
	 * @throws OutOfMemoryError if JRE runs out of memory
	 */
	private boolean applyGlobalSettings(ImageState imageState, boolean selected) throws OutOfMemoryError {
		Waveform waveform = imageState.getWaveform();
		if (waveform != null) {
			if (logger.debugIsEnabled()) {
				logger.debug("Global settings checkbox state changed.");
			}
			MeasurementKey currentKey = waveform.getProcessingSettings().getDefaultSignalType();
			ChannelState channelState = waveform.getMeasurementSet().getChannels().get(currentKey);
			// Stored without comparing to the old value, so the method reports a change whenever a
			// waveform is present.
			channelState.setGlobalSettings(selected);
			// Update waveform model.
			WaveformBuilder.renderEcg(imageState, waveform, true, false);
			return true;
		}
		return false;
	}

}
