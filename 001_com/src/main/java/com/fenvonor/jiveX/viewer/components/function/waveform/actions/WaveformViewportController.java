/*
 * Connects a waveform panel to the function panel manager. It can launch the diagnosis editor for
 * the viewer's model accessor. On updateViewport it pushes an image viewport model into the
 * waveform panel of each function host that has one, and only afterwards resets that viewport's
 * cine loop. The manager and host given at construction are kept and exposed through getters.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.actions;

import com.fenvonor.dicomTk.waveform.WaveformHandler;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels.WaveformPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class WaveformViewportController implements WaveformHandler,	WaveformResourceKeys, WaveformCommands {

	private Logger logger = LoggerFactory.getInstance("jx.gui.waveform"); //$NON-NLS-1$

	private WaveformPanel host;
	private ViewerBean action;

	private FunctionPanelManager function;
	
	/**
	 * The viewer bean is taken from the manager once, at construction, and is used for every
	 * editor launch.
	 */
	public WaveformViewportController(WaveformPanel host, FunctionPanelManager function) {
		this.function=function;
		this.host=host;
		this.action=function.getViewerBean();
	}

	public void startEditor() {
		WaveformDiagnosisEditorActions.getInstance(action.getModelAccessor()).actionPerformed(null);
	}

	public WaveformPanel getHost() {
		return host;
	}

	public FunctionPanelManager getFunction() {
		return function;
	}
	
	/** 
	 * Passes the viewport model to all function panels and then resets
	 * the viewport's cine loop.
	 */
	public void updateViewport(ImageViewportModel viewport) {
		updateFunctionPanels(viewport);
		viewport.resetCineLoop();

	}

	private void updateFunctionPanels(ImageViewportModel viewport) {
		// The loop variable hides the host field, so inside the loop host means a function host
		// from the manager, not this controller's panel. Hosts whose waveform panel is null are
		// skipped.
		for(FunctionHost host:this.function.getFunctions()) {
			if(host.getWaveformPanel()!=null) {
				if(logger.debugIsEnabled()) {
					logger.debug("Updating function panels with image viewport Model." + viewport.toString());
				}
				host.getWaveformPanel().updateWaveform(viewport);
			}
		}
	}

}
