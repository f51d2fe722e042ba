/*
 * Turns the waveform display checkboxes (40 Hz filter, header, baseline, calibration peak and
 * three grids) into changes on ECG waveforms. Each public apply method reads the active viewport
 * and hands its image state to the matching private setter. Only when that setter finds a waveform
 * does the method repeat the setting on the ECG image states of the sections that the
 * WaveformActions collaborator returns, refreshing each section before it updates the active
 * viewport. Each setter changes a flag on the waveform or on its default signal channel, then
 * re-renders through WaveformBuilder. All state lives in objects reached through the collaborators
 * captured at construction.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.actions;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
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

public class WaveformCheckboxActions implements WaveformDisplayConstants,
        WaveformResourceKeys, WaveformCommands {
	/**
	 * The setters log to this category, and only when debug output is enabled.
	 */
	private Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	private WaveformPanel waveformView;
	private ModelAccessor viewerPanel;
	/**
	 * Supplies the viewing sections that a change on the active viewport is copied to.
	 */
	private WaveformActions sectionProvider;
	/**
	 * Supplies the image states shown in a section's first unblocked viewport.
	 */
	private FunctionHandler imageProvider;
	
	/**
	 * The viewer and the function handler are read from the manager once, here, so any later
	 * replacement in the manager is not seen by this object.
	 */
	public WaveformCheckboxActions(WaveformPanel waveformView,
			FunctionPanelManager leadsProvider,
			WaveformActions sectionProvider) {
		super();
		this.waveformView = waveformView;
		this.viewerPanel = leadsProvider.getViewer();
		this.sectionProvider = sectionProvider;
		this.imageProvider = leadsProvider.getPanelModel().getFunctionHandler();
	}

	public void applyFortyHzFilter(boolean selected) {

		// With no active viewport the checkbox change is ignored.
		ImageViewportModel imageViewportModel = viewerPanel
				.getWorkspaceModel().getActiveElement();

		if (imageViewportModel != null) {
			// The setter returns false when the active image state has no waveform. In that case
			// no other section is touched and nothing is refreshed or updated.
			if (setFortyHzFilter(imageViewportModel.getImageState(),
					selected)) {
				// update all other sections
				for (ViewingSectionModel model : sectionProvider.collectAnnotations(
						imageViewportModel, viewerPanel)) {
					// Only the image states of the section's first unblocked viewport are changed.
					// The setter's result is ignored, so states without a waveform are skipped.
					for (ImageState imageState : imageProvider
							.getImageStates(model.getFirstUnblockedViewport())) {
						// Series not flagged for ECG display keep their current setting.
						if (imageState.getSeries().showEcg) {
							setFortyHzFilter(imageState, selected);
						}
					}
					// Refresh only after every state of the section has been changed, so the
					// viewports show the new value.
					model.refreshViewports();
				}
				// The active viewport is updated last; its own state was already re-rendered by
				// the setter above.
				waveformView.getWaveformActions().updateViewport(
						imageViewportModel);
			}
		}
	}

	public void applyHeaderView(boolean selected) {

		ImageViewportModel imageViewportModel = viewerPanel
				.getWorkspaceModel().getActiveElement();

		// The same flow as the 40 Hz filter, but the header flag is set on the whole waveform
		// rather than on one channel.
		if (imageViewportModel != null) {
			if (setHeaderView(imageViewportModel.getImageState(), selected)) {
				// update all other sections
				for (ViewingSectionModel model : sectionProvider.collectAnnotations(
						imageViewportModel, viewerPanel)) {
					for (ImageState imageState : imageProvider
							.getImageStates(model.getFirstUnblockedViewport())) {
						if (imageState.getSeries().showEcg) {
							setHeaderView(imageState, selected);
						}
					}
					model.refreshViewports();
				}
				waveformView.getWaveformActions().updateViewport(
						imageViewportModel);
			}
		}
	}

	public void applyBaseline(boolean selected) {

		ImageViewportModel imageViewportModel = viewerPanel
				.getWorkspaceModel().getActiveElement();

		if (imageViewportModel != null) {
			// The same flow as the 40 Hz filter; baseline visibility is also a per-channel flag.
			if (setBaseline(imageViewportModel.getImageState(), selected)) {
				// update all other sections
				for (ViewingSectionModel model : sectionProvider.collectAnnotations(
						imageViewportModel, viewerPanel)) {
					for (ImageState imageState : imageProvider
							.getImageStates(model.getFirstUnblockedViewport())) {
						if (imageState.getSeries().showEcg) {
							setBaseline(imageState, selected);
						}
					}
					model.refreshViewports();
				}
				waveformView.getWaveformActions().updateViewport(
						imageViewportModel);
			}
		}
	}

	public void applyCalibrationPeak(boolean selected) {

		ImageViewportModel imageViewportModel = viewerPanel
				.getWorkspaceModel().getActiveElement();

		if (imageViewportModel != null) {
			if (setCalibrationPeak(imageViewportModel.getImageState(),
					selected)) {
				// update all other sections
				for (ViewingSectionModel model : sectionProvider.collectAnnotations(
						imageViewportModel, viewerPanel)) {
					for (ImageState imageState : imageProvider
							.getImageStates(model.getFirstUnblockedViewport())) {
						if (imageState.getSeries().showEcg) {
							setCalibrationPeak(imageState, selected);
						}
					}
					model.refreshViewports();
				}
				waveformView.getWaveformActions().updateViewport(
						imageViewportModel);
			}
		}
	}

	public void applyCentimeterGrid(boolean selected) {

		ImageViewportModel imageViewportModel = viewerPanel
				.getWorkspaceModel().getActiveElement();

		if (imageViewportModel != null) {
			if (setCentimeterGrid(imageViewportModel.getImageState(),
					selected)) {
				// update all other sections
				for (ViewingSectionModel model : sectionProvider.collectAnnotations(
						imageViewportModel, viewerPanel)) {
					for (ImageState imageState : imageProvider
							.getImageStates(model.getFirstUnblockedViewport())) {
						if (imageState.getSeries().showEcg) {
							setCentimeterGrid(imageState, selected);
						}
					}
					model.refreshViewports();
				}
				waveformView.getWaveformActions().updateViewport(
						imageViewportModel);
			}
		}
	}

	public void applyFiveMmGrid(boolean selected) {

		ImageViewportModel imageViewportModel = viewerPanel
				.getWorkspaceModel().getActiveElement();

		if (imageViewportModel != null) {
			if (setFiveMmGrid(imageViewportModel.getImageState(),
					selected)) {
				// update all other sections
				for (ViewingSectionModel model : sectionProvider.collectAnnotations(
						imageViewportModel, viewerPanel)) {
					for (ImageState imageState : imageProvider
							.getImageStates(model.getFirstUnblockedViewport())) {
						if (imageState.getSeries().showEcg) {
							setFiveMmGrid(imageState, selected);
						}
					}
					model.refreshViewports();
				}
				waveformView.getWaveformActions().updateViewport(
						imageViewportModel);
			}
		}
	}

	public void applyMillimeterGrid(boolean selected) {

		ImageViewportModel imageViewportModel = viewerPanel
				.getWorkspaceModel().getActiveElement();

		if (imageViewportModel != null) {
			ImageState imageState = imageViewportModel.getImageState();

			// The active state is held in a local, so the loop variable is named imageState2 to
			// keep the two apart.
			if (setMillimeterGrid(imageState, selected)) {
				// update all other sections
				for (ViewingSectionModel model : sectionProvider.collectAnnotations(
						imageViewportModel, viewerPanel)) {
					for (ImageState imageState2 : imageProvider
							.getImageStates(model.getFirstUnblockedViewport())) {
						if (imageState2.getSeries().showEcg) {
							setMillimeterGrid(imageState2, selected);
						}
					}
					model.refreshViewports();
				}
				waveformView.getWaveformActions().updateViewport(
						imageViewportModel);
			}
		}
	}

	/**
	 * Returns false, without changing or rendering anything, when the state has no waveform.
	 * Otherwise it sets the filter and renders with both flags false, as setBaseline does.
	 */
	private boolean setFortyHzFilter(ImageState imageState, boolean selected) {
		
		Waveform waveform = imageState.getWaveform();

		if (waveform == null) {
			return false;
		}

		if (logger.debugIsEnabled()) {
			logger.debug("40 Hz filter checkbox state changed.");
		}

		// Only the channel keyed by the default signal type is changed; other channels keep their
		// filter setting.
		MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
		waveform.getMeasurementSet().getChannels().get(key)
		.setFortyHzFilterEnabled(selected);
		WaveformBuilder.renderEcg(imageState, waveform, false,
				false);

		return true;

	}

	/**
	 * The header flag belongs to the whole waveform. It renders with the first flag true and the
	 * second false, as setCalibrationPeak does.
	 */
	private boolean setHeaderView(ImageState imageState, boolean selected) {
		
		Waveform waveform = imageState.getWaveform();

		if (waveform == null) {
			return false;
		}
		if (logger.debugIsEnabled()) {
			logger.debug("Header view checkbox state changed.");
		}
		
		waveform.setHeaderVisible(selected);
		WaveformBuilder.renderEcg(imageState, waveform, true, false);
		
		return true;
		
	}

	/**
	 * Like setFortyHzFilter, it changes only the default signal channel and renders with both
	 * flags false.
	 */
	private boolean setBaseline(ImageState imageState, boolean selected) {
		
		Waveform waveform = imageState.getWaveform();

		if (waveform == null) {
			return false;
		}
		
		if (logger.debugIsEnabled()) {
			logger.debug("Baseline checkbox state changed.");
		}

		MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
		waveform.getMeasurementSet().getChannels().get(key)
		.setBaselineVisible(selected);
		WaveformBuilder.renderEcg(imageState, waveform, false,
				false);
		
		return true;
		
	}

	/**
	 * The peak flag is per channel, like the filter and the baseline, but rendering uses the first
	 * flag true and the second false.
	 */
	private boolean setCalibrationPeak(ImageState imageState, boolean selected) {
		
		Waveform waveform = imageState.getWaveform();

		if (waveform == null) {
			return false;
		}
		
		if (logger.debugIsEnabled()) {
			logger.debug("Calibration peak checkbox state changed.");
		}

		MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
		waveform.getMeasurementSet().getChannels().get(key)
		.setCalibrationPeakVisible(selected);
		WaveformBuilder.renderEcg(imageState, waveform, true, false);
		
		return true;
		
	}

	/**
	 * The three grid setters differ only in which waveform-wide grid flag they set. They are the
	 * only setters here that render with both flags true.
	 */
	private boolean setCentimeterGrid(ImageState imageState, boolean selected) {
		
		Waveform waveform = imageState.getWaveform();

		if (waveform == null) {
			return false;
		}

		if (logger.debugIsEnabled()) {
			logger.debug("Centimeter grid checkbox state changed.");
		}

		waveform.setCentimeterGridVisible(selected);
		WaveformBuilder.renderEcg(imageState, waveform, true, true);
		
		return true;
		
	}

	/**
	 * Same pattern as setCentimeterGrid, applied to the 5 mm grid flag.
	 */
	private boolean setFiveMmGrid(ImageState imageState, boolean selected) {
		
		Waveform waveform = imageState.getWaveform();

		if (waveform == null) {
			return false;
		}

		if (logger.debugIsEnabled()) {
			logger.debug("5 millimeter grid checkbox state changed.");
		}

		waveform.setFiveMmGridVisible(selected);
		WaveformBuilder.renderEcg(imageState, waveform, true, true);
		
		return true;
		
	}

	/**
	 * Same pattern as setCentimeterGrid, applied to the millimeter grid flag. A false result
	 * leaves the callers' loops untouched.
	 */
	private boolean setMillimeterGrid(ImageState imageState, boolean selected) {
		
		Waveform waveform = imageState.getWaveform();

		if (waveform == null) {
			return false;
		}

		if (logger.debugIsEnabled()) {
			logger.debug("Millimeter grid checkbox state changed.");
		}

		waveform.setMillimeterGridVisible(selected);
		WaveformBuilder.renderEcg(imageState, waveform, true, true);
		
		return true;
		
	}
	
	
}
