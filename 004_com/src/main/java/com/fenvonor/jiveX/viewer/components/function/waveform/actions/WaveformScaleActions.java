package com.fenvonor.jiveX.viewer.components.function.waveform.actions;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.LeadSpacing;
import com.fenvonor.dicomTk.waveform.model.LeadSpacingModel;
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
 * Action handler for waveform scale controls.
 * Accepts commands from the controls, adjusts the waveform of the selected
 * viewport and of the selected image states in the related viewing sections,
 * refreshes their viewports, then updates the selected viewport.
 */
public class WaveformScaleActions implements Waveform, WaveformResourceKeys, WaveformCommands {
	
	/** Default trace log */
	private final Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	/** Reference to the parent FunctionPanelManager */
	private final FunctionPanelManager function;
	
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
	public WaveformScaleActions(
			WaveformPanel viewer,
			FunctionPanelManager function,
			WaveformActions selector) {
		
		// The function manager is kept only so applyFlagPair can look up the viewer again on each
		// call; the other handlers use the cached component.
		this.function = function;
		this.viewer = viewer;
		component = function.getViewer();
		this.selector = selector;
		// The command target is fetched once here, so every later lookup of image states goes
		// through this same object.
		models = function.getPanelModel().getFunctionHandler();
	}
	
	/* An X scaling spinner value changed. */
	public void setXScale(LeadSpacingModel xScale) {
		ImageViewportModel viewport =
			component.getWorkspaceModel().getActiveElement();
		if (viewport != null) {
			// Related sections are updated only when the selected viewport's own state really
			// changed. A null waveform, a null model or an equal value stops the whole change,
			// even if related states differ.
			if (applyXScale(viewport.getImageState(), xScale)) {
				
				// Scaling was applied. Apply it to the selected image states
				// of the related viewing sections as well.
				for (ViewingSectionModel model :
						selector.findAllLeads(viewport, component)) {
					// Only image states whose image is marked selected get the value. Their
					// results are ignored, and each section is refreshed even when none of its
					// states changed.
					for (ImageState imageState : 
							models.getImageStates(
									model.getFirstUnblockedViewport())) {
						if (imageState.getSeries().selected) {
							applyXScale(imageState, xScale);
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
	
	/* The global gain value changed. */
	public void setGlobalGain(LeadSpacingModel gain) {
		ImageViewportModel viewport =
			component.getWorkspaceModel().getActiveElement();
		if (viewport != null) {
			// The same rule as in setXScale applies: nothing propagates unless the selected
			// viewport's gain differed.
			if (applyGlobalGain(viewport.getImageState(), gain)) {
				
				// Gain was applied. Apply it to the selected image states
				// of the related viewing sections as well.
				for (ViewingSectionModel model :
						selector.findAllLeads(viewport, component)) {
					for (ImageState imageState : 
							models.getImageStates(
									model.getFirstUnblockedViewport())) {
						if (imageState.getSeries().selected) {
							applyGlobalGain(imageState, gain);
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

	
	/** The Y spacing spinner value changed. */
	public void setYSpacing(LeadSpacingModel spacing) {
		
		ImageViewportModel viewport =
			component.getWorkspaceModel().getActiveElement();
		if (viewport != null) {
			// The same rule as in setXScale applies: nothing propagates unless the selected
			// viewport's Y spacing differed.
			if (applyYSpacing(viewport.getImageState(), spacing)) {
				
				// Spacing was applied. Apply it to the selected image states
				// of the related viewing sections as well.
				for (ViewingSectionModel model :
						selector.findAllLeads(viewport, component)) {
					for (ImageState imageState : 
							models.getImageStates(
									model.getFirstUnblockedViewport())) {
						if (imageState.getSeries().selected) {
							applyYSpacing(imageState, spacing);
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
	
	/** The Global Settings checkbox state changed. */
	public void setGlobalSettings(boolean state) {
		
		ImageViewportModel viewport =
			component.getWorkspaceModel().getActiveElement();
		if (viewport != null) {
			// applyGlobalSettings returns true whenever a waveform exists, so this propagates and
			// refreshes even when the checkbox state is unchanged.
			if (applyGlobalSettings(viewport.getImageState(), state)) {
				
				// Setting was applied. Apply it to the selected image states
				// of the related viewing sections as well.
				for (ViewingSectionModel model :
						selector.findAllLeads(viewport, component)) {
					for (ImageState imageState : 
							models.getImageStates(
									model.getFirstUnblockedViewport())) {
						if (imageState.getSeries().selected) {
							applyGlobalSettings(imageState, state);
						}
					}
				
					// Refresh the viewports.
					model.refreshViewports();
				}
					
				// Update the viewport.
				viewer.getActions().updateViewport(viewport);
				
				// Refresh waveform diagnosis view
				viewer.refreshDiagnosisWindow();
				
			}
		}
	}

	/**
	 * Applies the flag pair with the "on" option for the given mode.
	 * 
	 * @param isDiagnosisMode whether diagnosis mode is selected
	 */		
	public void setFlagOn(boolean isDiagnosisMode) {
		applyFlagPair(true, isDiagnosisMode);
	}

	/**
	 * Applies the flag pair with the "off" option for the given mode.
	 * 
	 * @param isDiagnosisMode whether diagnosis mode is selected
	 */
	public void setFlagOff(boolean isDiagnosisMode) {
		applyFlagPair(false, isDiagnosisMode);
	}

	/**
	 * Sets the enabled and highlighted flags of the selected viewport's
	 * waveform. In diagnosis mode one flag is set and the other cleared;
	 * otherwise only one of the flags is cleared.
	 * 
	 * @param isOn selects which of the two flags is affected
	 * @param isDiagnosisMode whether diagnosis mode is selected
	 */
	public void applyFlagPair(boolean isOn, boolean isDiagnosisMode) {

		// Unlike the other handlers, this changes only the selected viewport and does not touch
		// related viewing sections.
		ImageViewportModel viewport =
			function.getViewer().getWorkspaceModel().getActiveElement();
		if(viewport != null && viewport.getImageState().getWaveform() != null) {
			ImageState imageState = viewport.getImageState();
			if(isDiagnosisMode){
				if(isOn){
					imageState.getWaveform().setEnabled(true);
					imageState.getWaveform().setHighlighted(false);
				}
				else{
					imageState.getWaveform().setHighlighted(true);
					imageState.getWaveform().setEnabled(false);
				}
			}
			else{
				if(isOn)
					imageState.getWaveform().setEnabled(false);
				else
					imageState.getWaveform().setHighlighted(false);	
			}
			
			// Update the viewport.
			viewer.getActions().updateViewport(viewport);
		}
	}
	
	/** X scaling has been changed. Adjust the image. */
	private boolean applyXScale(ImageState imageState, LeadSpacingModel xScale){
		boolean redraw = false;
		PanelPresentation waveform	= imageState.getWaveform();
		if(waveform != null && xScale != null){
			// The channel map must hold an entry for the waveform's key, because the channel is
			// used without a null check.
			ParameterEntry key	= waveform.getInfo().getKey();
			ChannelState channel = waveform.getLayers().getChannels().get(key);
			LeadSpacing spacing = channel.getSpacing();
			// Comparing with the current spacing skips the re-render. The false result also stops
			// callers from propagating a value that is already set.
			if(!xScale.equals(spacing)){
				if(logger.debugIsEnabled()) logger.debug("X scaling changed.");
				channel.setSpacing(xScale);

				// Rendering happens once per changed image state, so one spinner change can render
				// several times.
				WaveformRenderer2.renderToDocument(
						imageState, 
						waveform,
						true, 
						false);
				redraw = true;
			}
		}
		// True only when the value differed and was rendered.
		return redraw;
	}

	/** Global gain has been changed. Adjust the image. */
	private boolean applyGlobalGain(ImageState imageState, LeadSpacingModel gain){
		boolean redraw = false;
		PanelPresentation waveform	= imageState.getWaveform();
		if(waveform != null && gain != null){
			ParameterEntry key	= waveform.getInfo().getKey();
			ChannelState channel = waveform.getLayers().getChannels().get(key);
			// Global gain lives in the alternate spacing slot. It is compared and replaced
			// independently of the X scale spacing.
			LeadSpacing spacing = channel.getAltSpacing();
			if(!gain.equals(spacing)){
				if(logger.debugIsEnabled()) logger.debug("Global gain changed.");
				channel.setAltSpacing(gain);
				
				WaveformRenderer2.renderToDocument(
						imageState, 
						waveform,
						true, 
						false);
				redraw = true;
			}
		}
		return redraw;
	}
	
	/** Y spacing has been changed. Adjust the image. */
	private boolean applyYSpacing(ImageState imageState, LeadSpacingModel spacing){
		boolean redraw = false;
		PanelPresentation waveform	= imageState.getWaveform();
		if(waveform != null && spacing != null){
			ParameterEntry key	= waveform.getInfo().getKey();
			ChannelState channel = waveform.getLayers().getChannels().get(key);
			// Y spacing uses the default spacing slot, separate from the two slots used for X
			// scale and gain.
			LeadSpacing yRatio   = channel.getDefaultSpacing();
			if(!spacing.equals(yRatio)){
				if(logger.debugIsEnabled()) logger.debug("Y spacing changed.");
				channel.setDefaultSpacing(spacing);
				
				WaveformRenderer2.renderToDocument(
						imageState, 
						waveform,
						true, 
						false);
				redraw = true;
			}
		}
		return redraw;
	}
	
	
	/** Global Settings checkbox has changed. Adjust the image. */
	private boolean applyGlobalSettings(ImageState imageState, boolean globalGainState){
		boolean redraw = false;
		PanelPresentation waveform	= imageState.getWaveform();
		// No equality check is made here, so this always re-renders and reports a change when a
		// waveform is present.
		if(waveform != null){
			if(logger.debugIsEnabled()) logger.debug("Global settings checkbox state changed.");
			ParameterEntry key	= waveform.getInfo().getKey();
			ChannelState channel = waveform.getLayers().getChannels().get(key);
			channel.setUseGlobalSettings(globalGainState);
			
			WaveformRenderer2.renderToDocument(
					imageState, 
					waveform,
					true, 
					false);
			redraw = true;
		}
		return redraw;
	}

}
