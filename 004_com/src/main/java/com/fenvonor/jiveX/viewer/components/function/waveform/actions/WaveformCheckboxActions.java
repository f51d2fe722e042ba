package com.fenvonor.jiveX.viewer.components.function.waveform.actions;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.render.WaveformRenderer2;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.options.panels.WaveformPanel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Action handler for waveform checkbox controls.
 * Accepts commands from the controls, adjusts the PanelPresentation of the
 * selected viewport and of the selected image states in the related viewing
 * sections, refreshes their viewports, then updates the selected viewport.
 */
public class WaveformCheckboxActions implements Waveform, WaveformResourceKeys, WaveformCommands {
	
	/** Default trace log */
	private final Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	/** Instance of the parent WaveformPanel */
	private final WaveformPanel viewer;
	
	/** A reference to the component's model data */
	private final ModelAccessor component;
	
	/** Model data for the function panel */
	private FunctionHandler models;
	/** Instance of the WaveformActions selector */
	private WaveformActions selector;
	
	/**
	 * Create a new action-handling class for components in the Waveform Controls
	 * Panel. The constructor grabs references to the parent objects and other
	 * required objects, then sets up the controller for use.
	 * @param viewer a reference to the owning WaveformPanel
	 * @param function a reference to the parent FunctionPanelManager
	 * @param selector a reference to the WaveformActions object
	 */
	public WaveformCheckboxActions(
			WaveformPanel viewer,
			FunctionPanelManager function,
			WaveformActions selector) {
		
		this.viewer = viewer;
		component = function.getViewer();
		this.selector = selector;
		// The command target is fetched once here and reused for every image state lookup.
		models = function.getPanelModel().getFunctionHandler();
	}

	/* Apply new 40 Hz filter (checkbox) state to the document images.
	 * The user clicked the filter checkbox. */
	public void set40HzFilter(boolean state) {
		ImageViewportModel viewport =
			component.getWorkspaceModel().getActiveElement();
		
		if (viewport != null) {	
			// Each apply method returns true whenever the image state has a waveform, with no
			// check against the current value. Clicking a checkbox therefore always re-renders,
			// propagates and refreshes. If the selected viewport has no waveform, related sections
			// stay untouched.
			if (apply40HzFilter(viewport.getImageState(), state)) {
				
				// 40 Hz filter was applied. Apply it to the selected image
				// states of the related viewing sections as well.
				for (ViewingSectionModel model :
						selector.findAllLeads(viewport, component)) {
					// Only image states whose image is marked selected are changed. Their results
					// are ignored, and every related section is refreshed even when none of its
					// states was selected.
					for (ImageState imageState : 
							models.getImageStates(
									model.getFirstUnblockedViewport())) {
						if (imageState.getSeries().selected) {
							apply40HzFilter(imageState, state);
						}
					}
				
					// Refresh the viewports.
					model.refreshViewports();
				}
					
				// Update the viewport.
				viewer.getActions().updateViewport(viewport);
			}
		}
	}

	/* Apply new Header View (checkbox) state to the document images.
	 * The user clicked the Header View checkbox. */
	public void setHeaderView(boolean state) {
		ImageViewportModel viewport =
			component.getWorkspaceModel().getActiveElement();
		
		if (viewport != null) {	
			// The same propagation rule as in set40HzFilter applies.
			if (applyHeaderView(viewport.getImageState(), state)) {
				
				// Header View checkbox was applied. Apply it to the related
				// viewing sections as well.
				for (ViewingSectionModel model :
						selector.findAllLeads(viewport, component)) {
					for (ImageState imageState : 
							models.getImageStates(
									model.getFirstUnblockedViewport())) {
						if (imageState.getSeries().selected) {
							applyHeaderView(imageState, state);
						}
					}
				
					// Refresh the viewports.
					model.refreshViewports();
				}
					
				// Update the viewport.
				viewer.getActions().updateViewport(viewport);
			}
		}
	}

	/* Apply new Baseline (checkbox) state to the document images.
	 * The user clicked the baseline checkbox. */
	public void setBaseline(boolean state) {
		ImageViewportModel viewport =
			component.getWorkspaceModel().getActiveElement();
		
		if (viewport != null) {	
			// The same propagation rule as in set40HzFilter applies.
			if (applyBaseline(viewport.getImageState(), state)) {
				
				// Baseline (checkbox) was applied. Apply it to the selected
				// image states of the related viewing sections as well.
				for (ViewingSectionModel model :
						selector.findAllLeads(viewport, component)) {
					for (ImageState imageState : 
							models.getImageStates(
									model.getFirstUnblockedViewport())) {
						if (imageState.getSeries().selected) {
							applyBaseline(imageState, state);
						}
					}
				
					// Refresh the viewports.
					model.refreshViewports();
				}
					
				// Update the viewport.
				viewer.getActions().updateViewport(viewport);
			}
		}
	}

	/* Apply new Cal. Peak Visible (checkbox) state to the document images.
	 * The user clicked the cal. peak checkbox. */
	public void setCalibrationPeak(boolean state) {
		ImageViewportModel viewport =
			component.getWorkspaceModel().getActiveElement();
		
		if (viewport != null) {	
			// The same propagation rule as in set40HzFilter applies.
			if (applyCalibrationPeak(viewport.getImageState(), state)) {
				
				// Calibration peak (checkbox) was applied. Apply it to the
				// selected image states of the related viewing sections as well.
				for (ViewingSectionModel model :
						selector.findAllLeads(viewport, component)) {
					for (ImageState imageState : 
							models.getImageStates(
									model.getFirstUnblockedViewport())) {
						if (imageState.getSeries().selected) {
							applyCalibrationPeak(imageState, state);
						}
					}
				
					// Refresh the viewports.
					model.refreshViewports();
				}
					
				// Update the viewport.
				viewer.getActions().updateViewport(viewport);
			}
		}
	}

	/* Apply new centimeter Grid (checkbox) state to the document images.
	 * The user clicked the centimeter grid checkbox. */
	public void setCentimeterGrid(boolean state) {
		ImageViewportModel viewport =
			component.getWorkspaceModel().getActiveElement();
		
		if (viewport != null) {	
			if (applyCentimeterGrid(viewport.getImageState(), state)) {
				
				// Grid (checkbox) was applied. Apply it to the selected image
				// states of the related viewing sections as well.
				for (ViewingSectionModel model :
						selector.findAllLeads(viewport, component)) {
					for (ImageState imageState : 
							models.getImageStates(
									model.getFirstUnblockedViewport())) {
						if (imageState.getSeries().selected) {
							applyCentimeterGrid(imageState, state);
						}
					}
				
					// Refresh the viewports.
					model.refreshViewports();
				}
					
				// Update the viewport.
				viewer.getActions().updateViewport(viewport);
			}
		}
	}

	/* Apply new 5 millimeter grid (checkbox) state to the document images.
	 * The user clicked the 5 millimeter grid checkbox. */
	public void setFiveMillimeterGrid(boolean state) {
		ImageViewportModel viewport =
			component.getWorkspaceModel().getActiveElement();
		
		// Apply 5 millimeter grid.
		if (viewport != null) {	
			// The same propagation rule as in set40HzFilter applies.
			if (applyFiveMillimeterGrid(viewport.getImageState(), state)) {
				
				// 5 millimeter grid (checkbox) was applied. Apply it to the
				// related viewing sections as well.
				for (ViewingSectionModel model :
						selector.findAllLeads(viewport, component)) {
					for (ImageState imageState : 
							models.getImageStates(
									model.getFirstUnblockedViewport())) {
						if (imageState.getSeries().selected) {
							applyFiveMillimeterGrid(imageState, state);
						}
					}
				
					// Refresh the viewports.
					model.refreshViewports();
				}
					
				// Update the viewport.
				viewer.getActions().updateViewport(viewport);
			}
		}
	}

	/* Apply new millimeter grid (checkbox) state to the document images.
	 * The user clicked the millimeter grid checkbox. */
	public void setMillimeterGrid(boolean state) {
		ImageViewportModel viewport =
			component.getWorkspaceModel().getActiveElement();
		
		if (viewport != null) {	
			if (applyMillimeterGrid(viewport.getImageState(), state)) {
				
				// millimeter grid (checkbox) was applied. Apply it to the
				// related viewing sections as well.
				for (ViewingSectionModel model :
						selector.findAllLeads(viewport, component)) {
					for (ImageState imageState : 
							models.getImageStates(
									model.getFirstUnblockedViewport())) {
						if (imageState.getSeries().selected) {
							applyMillimeterGrid(imageState, state);
						}
					}
				
					// Refresh the viewports.
					model.refreshViewports();
				}
					
				// Update the viewport.
				viewer.getActions().updateViewport(viewport);
			}
		}
	}

	/** The viewer has requested a change in the 40 Hz Filter checkbox. */
	private boolean apply40HzFilter(ImageState imageState, boolean state) {
		// The result is true whenever a waveform exists, whatever the previous state was.
		boolean render = false;
		PanelPresentation waveform	= imageState.getWaveform();
		if (waveform != null) {
			// Log high level trace data if the log level is DEBUG.
			if (logger.debugIsEnabled()) {
				logger.debug("40 Hz filter checkbox state changed.");
			}
			
			ParameterEntry key = waveform.getInfo().getKey();
			// The channel map must hold an entry for the waveform's key, because the channel is
			// used without a null check.
			ChannelState channel = waveform.getLayers().getChannels().get(key);
			channel.setHidden(state);
			// This handler and applyBaseline pass false as the third render argument, where the
			// other handlers pass true. Keep the flags as they are when copying a handler.
			WaveformRenderer2.renderToDocument(
					imageState,
					waveform, 
					false, 
					false);
			render = true;
		}
		return render;
	}

	/** The viewer has requested a change in the Header View checkbox. */
	private boolean applyHeaderView(ImageState imageState, boolean state) {
		boolean render = false;
		PanelPresentation waveform	= imageState.getWaveform();
		if (waveform != null) {
			// Log high level trace data if the log level is DEBUG.
			if (logger.debugIsEnabled()) {
				logger.debug("Header view checkbox state changed.");
			}
			
			// This is a waveform-level setting, unlike the filter, baseline and calibration peak,
			// which change only the channel at the waveform's key.
			waveform.setShowLabels(state);
			WaveformRenderer2.renderToDocument(
					imageState,
					waveform, 
					true, 
					false);
			render = true;
		}
		return render;
	}

	/** The viewer has requested a change in the baseline (checkbox). */
	private boolean applyBaseline(ImageState imageState, boolean state) {
		boolean render = false;
		PanelPresentation waveform	= imageState.getWaveform();
		if (waveform != null) {
			// Log high level trace data if the log level is DEBUG.
			if (logger.debugIsEnabled()) {
				logger.debug("Baseline checkbox state changed.");
			}
			
			ParameterEntry key = waveform.getInfo().getKey();
			ChannelState channel = waveform.getLayers().getChannels().get(key);
			// The checkbox state is written to the channel as given, without inversion.
			channel.setReadOnly(state);
			WaveformRenderer2.renderToDocument(
					imageState,
					waveform, 
					false, 
					false);
			render = true;
		}
		return render;
	}

	/** The viewer has requested a change in the Show Cal. Peak checkbox. */
	private boolean applyCalibrationPeak(ImageState imageState, boolean state) {
		boolean render = false;
		PanelPresentation waveform	= imageState.getWaveform();
		if (waveform != null) {
			// Log high level trace data if the log level is DEBUG.
			if (logger.debugIsEnabled()) {
				logger.debug("Calibration peak checkbox state changed.");
			}
			
			ParameterEntry key = waveform.getInfo().getKey();
			ChannelState channel = waveform.getLayers().getChannels().get(key);
			// This only changes the channel at the waveform's key; other channels of the same
			// waveform keep their value.
			channel.setDirty(state);
			WaveformRenderer2.renderToDocument(
					imageState,
					waveform, 
					true, 
					false);
			render = true;
		}
		return render;
	}

	/** The viewer has requested a change in the centimeter grid checkbox. */
	private boolean applyCentimeterGrid(ImageState imageState, boolean state) {
		boolean render = false;
		PanelPresentation waveform	= imageState.getWaveform();
		if (waveform != null) {
			// Log high level trace data if the log level is DEBUG.
			if (logger.debugIsEnabled()) {
				logger.debug("Centimeter grid checkbox state changed.");
			}
			
			waveform.setShowTitle(state);
			// The three grid handlers are the only ones that pass true as the last render
			// argument.
			WaveformRenderer2.renderToDocument(
					imageState,
					waveform, 
					true, 
					true);
			render = true;
		}
		return render;
	}

	/** The calling function has requested a change in the 5 mm grid checkbox. */
	private boolean applyFiveMillimeterGrid(ImageState imageState, boolean state) {
		boolean render = false;
		PanelPresentation waveform	= imageState.getWaveform();
		if (waveform != null) {
			// Log high level trace data if the log level is DEBUG.
			if (logger.debugIsEnabled()) {
				logger.debug("5 millimeter grid checkbox state changed.");
			}
			
			// This is a waveform-level flag, so every channel of this waveform is affected.
			waveform.setShowScale(state);
			WaveformRenderer2.renderToDocument(
					imageState,
					waveform, 
					true, 
					true);
			render = true;
		}
		return render;
	}

	/** The calling function has requested a change in the 1 mm grid checkbox. */
	private boolean applyMillimeterGrid(ImageState imageState, boolean state) {
		boolean render = false;
		PanelPresentation waveform	= imageState.getWaveform();
		if (waveform != null) {
			// Log high level trace data if the log level is DEBUG.
			if (logger.debugIsEnabled()) {
				logger.debug("Millimeter grid checkbox state changed.");
			}
			
			// This is a waveform-level flag, rendered with the same arguments as the other grid
			// handlers.
			waveform.setShowCursor(state);
			WaveformRenderer2.renderToDocument(
					imageState,
					waveform, 
					true, 
					true);
			render = true;
		}
		return render;
	}

}
